/*
 * Builds the indication sub-services around one manager and itself provides locking, numbering and
 * peak-cursor moves. The constructor creates the cursor-creation, computing, log and relocation
 * services, plus a lock node that starts at true. numberAllIndications assigns ids in two passes
 * and then asks the manager to reorder its list. moveCursorToPeakSelection copies an indication's
 * peak measurement into its view's probe cursors.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.CaptureCursorIndicationCreation;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.CaptureIndicationComputingService;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureIndicationCursorCreationService;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectable;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicationService implements ICaptureIndicationService, ICaptureIndicationLockedService{

	public final ICaptureIndicationManager indicationManager;
	public final ICaptureIndicationCursorCreationService serviceCursorCreation;
	public final ICaptureIndicationComputingService serviceComputing;
	public final ICaptureIndicationLog captureIndicationLog;
	/**
	 * The value is inverted relative to the name: locked() writes false and unlocked() writes
	 * true, so true means that editing is unlocked.
	 */
	public final INode<Boolean> lockedOnJobInProgressNode;
	public final CaptureIndicationRecalageService indicationRecalageService;

	public CaptureIndicationService(ICaptureIndicationManager indicationManager) {
		this.indicationManager = indicationManager;
		serviceCursorCreation= new CaptureCursorIndicationCreation(indicationManager);
		serviceComputing= new CaptureIndicationComputingService(indicationManager);
		captureIndicationLog = new CaptureIndicationLog(indicationManager);
		lockedOnJobInProgressNode =  NodeFactory.getInstance().createExternalNode(true);
		indicationRecalageService = new CaptureIndicationRecalageService(indicationManager);
	}

	/**
	 * Only the relocation service holds dependencies to release here.
	 */
	public void release() {
		indicationRecalageService.release();
	}

	@Override
	public ICaptureIndicationPositionningService getIndicationPositionningService() {
		return indicationRecalageService;
	}

	@Override
	public ICaptureIndicationLockedService getIndicationLockedService() {
		return this;
	}

	@Override
	public void unlocked() {
		lockedOnJobInProgressNode.setValue(true);
	}

	@Override
	public void locked() {
		lockedOnJobInProgressNode.setValue(false);
	}

	@Override
	public IRONode<Boolean> getLockedOnJobInProgressNode() {
		return lockedOnJobInProgressNode;
	}

	@Override
	public ICaptureIndicationLog getCaptureIndicationLog() {
		return captureIndicationLog;
	}

	@Override
	public ICaptureIndicationCursorCreationService getCursorIndicationCreationService() {
		return serviceCursorCreation;
	}

	@Override
	public ICaptureIndicationComputingService getIndicationComputingService() {
		return serviceComputing;
	}

	/**
	 * First pass, in model order: each top-level original indication gets the next id of one
	 * counter (1, 2, 3…), and its children get ids from a second counter. Children that share an
	 * identifier are numbered once; later ones keep their old id. Second pass: top-level G-segment
	 * indications continue the second counter. Example: A has child C and duplicate D of C; B has
	 * no children. A gets 1, C gets 1, D is skipped, B gets 2, and a G-segment G gets 2.
	 */
	@Override
	public void numberAllIndications() {
		List<ICaptureIndicationSelectable> list = indicationManager.getIndicationModel().getIndicationAccessor().getCaptureIndications();
		int groupId = 0;
		int gSegNumber = 0;
		// The list spans all parents, so a child identifier seen under an earlier parent is not
		// numbered again.
		List<String> identifiantList = new ArrayList<>();
		for (int i = 0 ; i < list.size() ; i++) {
			ICaptureIndicationSelectable indicationSelectable = list.get(i);
			ICaptureIndication indication = indicationSelectable.getCaptureIndication();

			//ONLY_ORIGINAL_INDICATION
			if (!CaptureIndicationTools.isGSegmentIndication(indication)) {

				if (!indicationManager.getIndicationGroup().hasParent(indication)) {
					indication.setId(groupId + 1);
					groupId++;

					//Duplicata
					if (indicationManager.getIndicationGroup().hasChild(indication)) {
						for (ICaptureIndication childIndication : indicationManager.getIndicationGroup().getChilds(indication)) {

							String parentIdentifieur = childIndication.getIdentifiant();
							// A duplicate is counted by its parent's identifier, so it shares a
							// number slot with the indication it copies.
							if (childIndication instanceof CaptureIndicationDuplicate) {
								parentIdentifieur = ((CaptureIndicationDuplicate)(childIndication)).getIdentifiantParent();
							}

							if (!identifiantList.contains(parentIdentifieur)) {
								childIndication.setId(gSegNumber + 1);
								gSegNumber++;
							}

							if (childIndication instanceof CaptureIndicationDuplicate) {
								identifiantList.add(((CaptureIndicationDuplicate)(childIndication)).getIdentifiantParent());
							} else {
								identifiantList.add(childIndication.getIdentifiant());
							}

						}
					}

				}
			}
		}

		//ONLY_GSEGMENT_INDICATION
		for (ICaptureIndication indication : indicationManager.getIndications()) {
			if (CaptureIndicationTools.isGSegmentIndication(indication) && !indicationManager.getIndicationGroup().hasParent(indication)) {
				indication.setId(gSegNumber + 1);
				gSegNumber++;
			}
		}
		((CaptureIndicationManager)indicationManager).reorderlistImpactIndications();
	}

	@Override
	public void lockedAllIndications() {
		// The shared lock node is updated before the indications themselves.
		locked();
		for (ICaptureIndication indication : indicationManager.getIndications()) {
			indication.setLocked(true);
		}
	}

	@Override
	public void unlockedAllIndications() {
		unlocked();
		for (ICaptureIndication indication : indicationManager.getIndications()) {
			indication.setLocked(false);
		}
	}

	@Override
	public void moveCursorToPeakSelection(ICaptureIndication indication) {
		if(indication == null) {
			return;
		}
		IIbstViewContext viewContext = indication.getIbstViewContext();
		CapturePeakMeasureOperator peakOperator = indication.getOperatorService().getOperator(CapturePeakMeasureOperator.class);
		if(peakOperator != null) {
			IRONode<ICapturePeakMeasure> peakNode = peakOperator.getPeakMeasureNode();
			if(peakNode.getValue() != null) {
				ICapturePeakMeasure peakMeasure = peakNode.getValue();
				viewContext.getProbeQteCurseur(6).setValue(peakMeasure.getIncrement());
				viewContext.getProbeQteCurseur(7).setValue(peakMeasure.getBalayage());
				viewContext.getProbeQteCurseur(2).setValue((double)peakMeasure.getNumSequence());
				viewContext.getProbeQteCurseur(3).setValue((double)peakMeasure.getNumTir());
				viewContext.getProbeQteCurseur(12).setValue(peakMeasure.getAmpMaxValue());

				// Example: a peak time of 4.0 with a view time offset of 1.5 gives 5.5, which is
				// used both for the cursor and for the drag below.
				double time = peakMeasure.getTps()+(double)viewContext.getTimeOffsetNode().getValue();
				viewContext.getProbeQteCurseur(10).setValue(time);

				// The drag happens only if a cursor behaviour exists for this salvo and gate.
				RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().getCursorDataBehaviour(indication.getSalvoId(), indication.getGateId()).ifPresent( behaviour ->{
					behaviour.dragOnCursorType(EnumDimension.Shot, CaptureIndicationTools.getShotId(viewContext,peakMeasure.getNumSequence(),peakMeasure.getNumTir()), EnumDimension.Soundpath, time);
				});
				// Makes the indication's salvo and gate the current ones in the global context.
				DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().setValue(indication.getSalvoId());
				DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().setValue(indication.getGateId());

			}
		}
	}

}
