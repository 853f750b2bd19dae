/*
 * Drives the gate edition bar. At install it hides Cancel and binds the linearized selector to the
 * context. The linearized controls are shown only while a computed node allows it. Apply switches
 * back to Analysis mode and clears the selected gate, and Settings opens the settings popup. The
 * context comes from the acquisition start presenter's view-scan provider and is validated when
 * the bar is left. A trigger re-selects the edited gate each time the current rafale index
 * changes.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.GateContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.editionBars.UiGateEditionBar;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.acquisition.ViewScanProvider;
import fr.pelnenia.impact.uimodel.Porte;

import java.util.Set;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiGateEditionBarPr extends AGateEditionBarPr<UiGateEditionBar, GateContext> {

	private IRONode<Boolean> showLinearizeNode;
	private AMultiInvalidationTrigger gateSelectionTrigger;

	public UiGateEditionBarPr(UiGateEditionBar component) {
		super(component);
	}

	@Override
	public void install() {
		super.install();
		getComponent().getCancelButton().setVisible(false);
		addSynchro(getContext().getLinearizedNode().createSynchro(getComponent().getLinearizedSelector(), "selectedItem"));
		addSynchro(getShowLinearizeNode().createUniSynchro(getComponent().getLinearizedLabel(), "visible"));
		addSynchro(getShowLinearizeNode().createUniSynchro(getComponent().getLinearizedSelector(), "visible"));
		addAction("Acquisition_GateEdition_Close", getComponent().getApplyButton());
		addAction("Acquisition_GateEditionSettings", getComponent().getSettingsButton());
		addActivityUpdate(getGateSelectionTrigger());
		// Invalidated right after registration so the gate selection is computed once at install,
		// not only after the first rafale change.
		getGateSelectionTrigger().invalidate();
	}

	/**
	 * Keeps the global current gate index if it is among the selected salvo gates; otherwise the
	 * set's iterator picks the first element. The set must not be empty, because iterator().next()
	 * throws NoSuchElementException on an empty set.
	 */
	public void setSelecteGateKey() {
		int currentGateIndex = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue();
		Set<Integer> selectedIdKeys = getContext().getSelectedSalvoGateIdSetNode().getValue();
		if (selectedIdKeys.contains(currentGateIndex))
			getContext().getSelectedGateIdNode().setValue(currentGateIndex);
		else {
			getContext().getSelectedGateIdNode().setValue(selectedIdKeys.iterator().next());
		}
	}

	public void resetSelectedGateKey() {
		getContext().getSelectedGateIdNode().setValue(null);
	}

	/**
	 * Built once. The node depends on the synchronization node of each gate slot and on the
	 * electronic scan angle, and asks ImpactView2DTools to recompute whenever any of them changes.
	 */
	public IRONode<Boolean> getShowLinearizeNode() {
		if (showLinearizeNode == null) {
			RafaleNode rafaleModel = getContext().getRafaleNode();
			PortesNode portesModel = rafaleModel.getPortesNode();
			DoublePropertyNode angleNode = rafaleModel.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getAngleNode();
			showLinearizeNode = new AComputeNode<Boolean>(Boolean.class, this) {
				{
					ListPropertyNode listPorteNode = portesModel.getListPorteNode();
					// Loops over every slot up to the hardware gate maximum, not only the gates in
					// use, so a change to any slot triggers a recompute.
					for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax())) {
						addDependency(((PorteNode) listPorteNode.getNodeAt(Porte.class, i)).getSynchronizationNode());
					}
					addDependency(angleNode);
					// The qualified this is needed here, because plain this inside the anonymous
					// class is the compute node itself.
					UiGateEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return ImpactView2DTools.getShowLinearize(rafaleModel);
				}
			};
		}
		return showLinearizeNode;
	}

	@EventTopicSubscriber(topic = "Acquisition_GateEdition_Close")
	public void onGateEditionClose(String topic, Object value) {
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Analysis);
		// Clearing the selected gate id to null happens after the mode change back to Analysis.
		resetSelectedGateKey();
	}

	@EventTopicSubscriber(topic = "Acquisition_GateEditionSettings")
	public void onGateEditionSettings(String topic, Object value) {
		getFrameImpact().putPanel(getComponent().getSettingsPopup());
	}

	@Override
	public void leaveRoutine() {
		// Leaving always commits the context. The bar has no undo path of its own, since install
		// hides Cancel.
		getContext().validate();
	}

	@Override
	public GateContext createContext() {
		// Uses the acquisition start presenter's view-scan provider, so gate edits act on the same
		// cursor and gate managers as that view.
		ViewScanProvider provider = getPresenter(getFrameImpact().getUiImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class).getViewScanProvider();
		return new GateContext(provider.getCursorNodeManager(), provider.getGateNodeManager(), this);
	}
	
	public AMultiInvalidationTrigger getGateSelectionTrigger() {
		if (gateSelectionTrigger == null)
			gateSelectionTrigger = new AMultiInvalidationTrigger(this) {
				{
					addDependency(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty());
				}

				@Override
				public void invalidated() {
					setSelecteGateKey();
				}
			};
		return gateSelectionTrigger;
	}
}
