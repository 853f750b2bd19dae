/*
 * Presenter for the preparation/verification screen that reacts to three equipment-edit topics by
 * opening the component's wizard in the matching mode: Transducer, Codeur or Piece. Before opening
 * the wizard, the probe handler calls save() on several nodes of the impact model tree and on each
 * transducer node visited by ForEachProcedures. The scanner handler saves only the prep-verif
 * codeur node, and the specimen handler saves nothing. The model initialisation and validation
 * hooks are empty.
 */
package fr.pelnenia.impact.presenter.prepverif;

import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.presenter.tools.APresenter;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiPrepVerifPr extends APresenter<UiPrepVerif> {

	public UiPrepVerifPr(IGlobalContext context, UiPrepVerif uiPrepVerif) {

		super(context, uiPrepVerif);
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void validateModel() {
	}

	@EventTopicSubscriber(topic = "Equipment_EditProbe")
	public void onModifierSonde(final String topic, final Object event) {

		// The save() calls run in the listed order: the offset reference map before its parent
		// layout acquisition node, then the transducer-related nodes.
		getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getMapTransducerReferenceNode().save();
		getContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().save();
		getContext().getImpactNode().getCalibrationNode().getRafalesNode().save();
		getContext().getImpactNode().getPrepVerifNode().getTransducersNode().save();
		getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().save();
		// Walks the transducer nodes through ForEachProcedures and saves each one; returning
		// CONTINUE lets the walk go on to the remaining items.
		ForEachProcedures.transducerNodes(new ForEachProcedures.IForEachProcess<TransducerNode>() {
			@Override
			public ForEachProcedures.IForEachProcess.ProcessState processItem(TransducerNode item) {
				item.save();
				return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
			}
		});
		getComponent().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
	}

	@EventTopicSubscriber(topic = "Equipment_EditScanner")
	public void onModifierCodeur(final String topic, final Object event) {

		getCodeurNode().save();
		getComponent().showProcess(UiPrepVerif.PrepVerifWizardType.Codeur, true);
	}

	/**
	 * Reaches the codeur node through getFacade(), whereas the probe handler goes through
	 * getContext().
	 */
	private CodeurNode getCodeurNode() {
		return getFacade().getImpactNode().getPrepVerifNode().getCodeurNode();
	}

	@EventTopicSubscriber(topic = "Equipment_EditSpecimen")
	public void onModifierPiece(final String topic, final Object event) {

		// Unlike the two other handlers, opens the Piece wizard without saving any node first.
		getComponent().showProcess(UiPrepVerif.PrepVerifWizardType.Piece, true);
	}
}
