/*
 * Runs a settings popup of view display checkboxes and keeps each checkbox two-way bound to a
 * Boolean node. Most settings go through a SwitchedNode keyed on whether the model mode is
 * Acquisition_Enregistrement or Relecture. In those modes the node is the current rafale's entry
 * in a list held by the layout acquisition node, and otherwise it is a node of the global context.
 * Nodes are built lazily by getters and cached in fields, so the constraints, synchros and compute
 * nodes that ask for one all share the same instance. install registers visibility constraints,
 * the validate action, the synchros and a trigger that recomputes the curve checkbox; entryRoutine
 * runs that recomputation too, and the validate topic removes the panel from the frame.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.ViewToolsContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.AVGNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.gui.editionBars.UiViewToolsSettingPopup;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiViewToolsSettingPopupPr extends AContextPresenter<UiViewToolsSettingPopup, ViewToolsContext> {

	/**
	 * Each node field stays null until its getter first runs, and is reused after that; reading a
	 * field directly instead of calling its getter can give null.
	 */
	private INode<Boolean> isAcquisitionOrRelectureModeNode;
	private INode<Boolean> gatesDisplayNode;
	private IRONode<Boolean> gatesDisplayVisibleNode;
	private INode<Boolean> globalGatesDisplayNode;
	private INode<Boolean> dacDisplayNode;
	private INode<Boolean> globalDacDisplayNode;
	private INode<Boolean> cursorInfoDisplayNode;
	private INode<Boolean> globalCursorInfoDisplayNode;
	private INode<Boolean> cursorLabelDisplayNode;
	private INode<Boolean> globalCursorLabelDisplayNode;
	private INode<Boolean> zoomLinkedNode;
	private INode<Boolean> paletteShowedNode;
	private IRONode<Boolean> paletteShowedVisibleNode;
	private IRONode<Boolean> fftInfoDisplayVisibleNode;
	private INode<Boolean> fftInfoDisplayNode;

	public UiViewToolsSettingPopupPr(IGlobalContext globalContext, UiViewToolsSettingPopup component) {
		super(component);
	}

	/**
	 * Holds true only for Acquisition_Enregistrement and Relecture, and is recomputed whenever the
	 * global model mode node changes; several switched nodes and visibility rules below are keyed
	 * on it.
	 */
	private IRONode<Boolean> getIsAcquisitionOrRelectureModeNode() {
		if (isAcquisitionOrRelectureModeNode == null) {
			isAcquisitionOrRelectureModeNode = new AComputeNode<Boolean>(Boolean.class) {
				{
					addDependency(DefaultContext.getGlobalContext().getModelModeNode());
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					boolean isAcquisitionOrRelecture = false;
					ModelMode value = DefaultContext.getGlobalContext().getModelModeNode().getValue();
					if (value == ModelMode.Acquisition_Enregistrement || value == ModelMode.Relecture) {
						isAcquisitionOrRelecture = true;
					}
					return isAcquisitionOrRelecture;
				}
			};
		}
		return isAcquisitionOrRelectureModeNode;
	}

	/**
	 * With mode Relecture the key is true, so the gates checkbox reads and writes the current
	 * rafale's flag; in any other mode it targets the global gates display node.
	 */
	private INode<Boolean> getGlobalGatesDisplayNode() {
		if (globalGatesDisplayNode == null) {
			globalGatesDisplayNode = new SwitchedNode<Boolean, Boolean>(Boolean.class, getIsAcquisitionOrRelectureModeNode()) {
				{
					addRefNode(true, getGatesDisplayNode());
					addRefNode(false, DefaultContext.getGlobalContext().getGatesDisplayNode());
				}
			};
		}
		return globalGatesDisplayNode;
	}

	/**
	 * ListElementNode picks the element of the layout's gates list at the current rafale index, so
	 * changing the index moves the binding to another rafale's flag.
	 */
	private INode<Boolean> getGatesDisplayNode() {
		if (gatesDisplayNode == null) {
			gatesDisplayNode = new ListElementNode<>(Boolean.class, getLayoutAcquisitionNode().getGatesDisplayNode(), DefaultContext
					.getGlobalContext().getCurrentRafaleIndexProperty());
		}
		return gatesDisplayNode;
	}

	/**
	 * Hidden outside acquisition and relecture modes, and also in Acquisition_Enregistrement when
	 * the current rafale is TFM; a TFM rafale in Relecture keeps the checkbox visible.
	 */
	private IRONode<Boolean> getGatesDisplayVisibleNode() {
		if (gatesDisplayVisibleNode == null) {
			gatesDisplayVisibleNode = new AComputeNode<Boolean>(Boolean.class) {
				{
					addDependency(getCurrentRafaleNode());
					addDependency(DefaultContext.getGlobalContext().getModelModeNode());
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					boolean visible = true;
					ModelMode value = DefaultContext.getGlobalContext().getModelModeNode().getValue();
					if (!getIsAcquisitionOrRelectureModeNode().getValue() || (value == ModelMode.Acquisition_Enregistrement && getCurrentRafaleNode()
							.getIsTfmNode().getValue())) {
						visible = false;
					}
					return visible;
				}
			};
		}
		return gatesDisplayVisibleNode;
	}

	/**
	 * Mirrors the acquisition-or-relecture node, so the FFT checkbox shows only in those two
	 * modes.
	 */
	private IRONode<Boolean> getFftInfoDisplayVisibleNode() {
		if (fftInfoDisplayVisibleNode == null) {
			fftInfoDisplayVisibleNode = new AComputeNode<Boolean>(Boolean.class) {
				{
					addDependencies(getIsAcquisitionOrRelectureModeNode());
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return getIsAcquisitionOrRelectureModeNode().getValue();
				}
			};
		}
		return fftInfoDisplayVisibleNode;
	}

	/**
	 * In acquisition or relecture the curve checkbox targets the per-rafale DAC flag; otherwise it
	 * targets the global assistant AVG display node.
	 */
	private INode<Boolean> getGlobalDacDisplayNode() {
		if (globalDacDisplayNode == null) {
			globalDacDisplayNode = new SwitchedNode<Boolean, Boolean>(Boolean.class, getIsAcquisitionOrRelectureModeNode()) {
				{
					addRefNode(true, getDacDisplayNode());
					addRefNode(false, DefaultContext.getGlobalContext().getAssistantAVGDisplayNode());
				}
			};

		}
		return globalDacDisplayNode;
	}

	private INode<Boolean> getDacDisplayNode() {
		if (dacDisplayNode == null) {
			dacDisplayNode = new ListElementNode<>(Boolean.class, getLayoutAcquisitionNode().getDacDisplayNode(), DefaultContext
					.getGlobalContext().getCurrentRafaleIndexProperty());
		}
		return dacDisplayNode;
	}

	/**
	 * Not switched on mode: it is always the per-rafale element, and outside the two modes its
	 * checkbox is hidden by a constraint in addGuiConstraints.
	 */
	private INode<Boolean> getFftInfoDisplayNode() {
		if (fftInfoDisplayNode == null) {
			fftInfoDisplayNode = new ListElementNode<>(Boolean.class, getLayoutAcquisitionNode().getFftInfoDisplayNode(),
					DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty());
		}
		return fftInfoDisplayNode;
	}

	/**
	 * Sets both the visibility and the label of the curve checkbox imperatively rather than
	 * through a node, which is why install adds a trigger and entryRoutine calls it.
	 */
	private void updateDacDisplayButton() {
		RafaleNode currentRafaleNode = getCurrentRafaleNode();
		Rafale value = currentRafaleNode.getValue();

		boolean isATFM = ImpactTools.isBalayageATFM(value);
		boolean isFTP = ImpactTools.isBalayageFTP(value);
		boolean isVisible = false;
		boolean isDacDisplay = false;
		boolean isTcgDisplay = false;
		if (getIsAcquisitionOrRelectureModeNode().getValue()) {
			// The DAC/TCG branch needs a rafale that is not ATFM and whose amplitude calibration
			// has a DAC; a mono rafale whose display mode is DAC gets the DAC label, any other
			// needs the TCG license feature.
			if (value != null && !isATFM && ImpactCalibrationTools.hasDac(value.getCalibAmplitude())) {
				if (ImpactTools.isMono(value) && currentRafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode()
						.getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC) {
					isVisible = true;
					isDacDisplay = true;
				} else if (getLicenseFeatureNode(LICFeature.LICF_View_Service_TCG).getValue()) {
					isVisible = true;
					isTcgDisplay = true;
				}
			}

			// The AVG branch runs separately and can override: it clears the TCG flag but leaves
			// isDacDisplay, so a mono DAC rafale that also has active AVG with a reference still
			// shows the DAC label.
			if (value != null && !isFTP) {
				AVGNode avgNode = currentRafaleNode.getCalibrationAmplitudeNode().getAVGNode();
				if (avgNode.getValue() != null && avgNode.getOnNode().getValue() && avgNode.getCalibrationAVGRefNode()
						.getValue() != null && getLicenseFeatureNode(LICFeature.LICF_View_Service_AVG).getValue()) {
					isVisible = true;
					isTcgDisplay = false;
				}
			}
		}
		// Every earlier "visible" result is dropped again when the amplitude calibration's on node
		// is false.
		if(isVisible){
			isVisible = getCurrentRafaleNode().getCalibrationAmplitudeNode().getOnNode().getValue();
		}
		getComponent().getChbDacDisplay().setVisible(isVisible);

		// The label is set even when the checkbox is hidden. DAC wins, then TCG; otherwise a
		// language id containing "de" gives the AVG key and any other gives DGS, e.g. "de" yields
		// AVG and "en" yields DGS.
		IResourceBundleKey key;
		if (isDacDisplay) {
			key = LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_DAC_CURVE_DISPLAY;
		} else if (isTcgDisplay) {
			key = LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_TCG_CURVE_DISPLAY;
		} else if (DefaultContext.getGlobalContext().getPreferencesNode().getLanguageIdNode().getValue().contains("de")) {
			key = LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_AVG_CURVE_DISPLAY;
		} else {
			key = LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_DGS_CURVE_DISPLAY;
		}

		getComponent().getChbDacDisplay().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), key));
	}

	/**
	 * Same switching as the gates node, for the cursor info checkbox: the per-rafale flag in the
	 * two modes, the global flag otherwise.
	 */
	private INode<Boolean> getGlobalCursorsInfoDisplayNode() {
		if (globalCursorInfoDisplayNode == null) {
			globalCursorInfoDisplayNode = new SwitchedNode<Boolean, Boolean>(Boolean.class, getIsAcquisitionOrRelectureModeNode()) {
				{
					addRefNode(true, getCursorInfoDisplayNode());
					addRefNode(false, DefaultContext.getGlobalContext().getCursorInfoDisplayNode());
				}
			};
		}

		return globalCursorInfoDisplayNode;
	}

	/**
	 * Per-rafale cursor info flag, taken at the current rafale index from the layout list.
	 */
	private INode<Boolean> getCursorInfoDisplayNode() {
		if (cursorInfoDisplayNode == null) {
			cursorInfoDisplayNode = new ListElementNode<Boolean>(Boolean.class, getLayoutAcquisitionNode().getCursorInfoDisplayNode(),
					DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty());
		}
		return cursorInfoDisplayNode;
	}

	/**
	 * Per-rafale cursor label flag, taken at the current rafale index from the layout list.
	 */
	private INode<Boolean> getCursorLabelDisplayNode() {
		if (cursorLabelDisplayNode == null) {
			cursorLabelDisplayNode = new ListElementNode<Boolean>(Boolean.class, getLayoutAcquisitionNode().getCursorLabelDisplayNode(),
					DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty());
		}
		return cursorLabelDisplayNode;
	}

	/**
	 * Switches the cursor label checkbox between the per-rafale flag and the global cursor label
	 * node.
	 */
	private INode<Boolean> getGlobalCursorsLabelsDisplayNode() {
		if (globalCursorLabelDisplayNode == null) {
			globalCursorLabelDisplayNode = new SwitchedNode<Boolean, Boolean>(Boolean.class, getIsAcquisitionOrRelectureModeNode()) {
				{
					addRefNode(true, getCursorLabelDisplayNode());
					addRefNode(false, DefaultContext.getGlobalContext().getCursorLabelDisplayNode());
				}
			};
		}

		return globalCursorLabelDisplayNode;
	}

	/**
	 * Keyed directly on ModelMode rather than on the boolean mode node; the acquisition and
	 * relecture presenters are looked up once, when the initializer first builds this node.
	 */
	private INode<Boolean> getZoomLinkedNode() {
		if (zoomLinkedNode == null) {
			zoomLinkedNode = new SwitchedNode<ModelMode, Boolean>(Boolean.class, DefaultContext.getGlobalContext().getModelModeNode()) {
				{
					ANode modeZoomLinkedNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
					// modeZoomLinkedNode is not reset inside the loop. Modes met before
					// Acquisition_Enregistrement get the constant TRUE node. Any other mode reuses
					// the node chosen last, so the result depends on the declaration order of
					// ModelMode.
					for (ModelMode mode : ModelMode.values()) {
						if (mode == ModelMode.Acquisition_Enregistrement) {
							modeZoomLinkedNode = getUiAcquisitionDepartPr().getSelectedViewZoomLinkedNode();
						} else if (mode == ModelMode.Relecture) {
							modeZoomLinkedNode = getUiRelecturePr().getSelectedViewZoomLinkedNode();
						}
						addRefNode(mode, modeZoomLinkedNode);
					}
				}
			};
		}
		return zoomLinkedNode;
	}

	/**
	 * Hidden when no view is selected; otherwise visible unless the selected view's type is a
	 * curve scan.
	 */
	private IRONode<Boolean> getPaletteShowedVisibleNode() {
		if (paletteShowedVisibleNode == null) {
			paletteShowedVisibleNode = new AComputeNode<Boolean>(Boolean.class) {

				{
					addDependencies(DefaultContext.getGlobalContext().getSelectedViewNode());
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					boolean showed = false;
					IView value = DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
					if (value != null) {
						showed = !ImpactView2DTools.isCurveScan(value.getViewEssentials().getViewType().toViewType());
					}
					return showed;
				}
			};
		}
		return paletteShowedVisibleNode;
	}

	/**
	 * Registers one reference per ModelMode value, each being that mode's selected-view palette
	 * node, so a change of mode rebinds the checkbox.
	 */
	private INode<Boolean> getPaletteShowedNode() {
		if (paletteShowedNode == null) {
			paletteShowedNode = new SwitchedNode<ModelMode, Boolean>(Boolean.class, DefaultContext.getGlobalContext().getModelModeNode()) {
				{
					for (ModelMode mode : ModelMode.values()) {
						addRefNode(mode, ImpactView2DTools.getSelectedViewPaletteShowedNode(mode));
					}
				}
			};
		}
		return paletteShowedNode;
	}

	/**
	 * Looks up the presenter attached to the relecture component of the application frame.
	 */
	private UiRelecturePr getUiRelecturePr() {
		return APresenter.getUiPresenter(GekkoUtil.getApplication().getFrame().getUiAcquisition().getUiRelecture(), UiRelecturePr.class);
	}

	/**
	 * Looks up the presenter attached to the acquisition start component of the application frame.
	 */
	private UiAcquisitionDepartPr getUiAcquisitionDepartPr() {
		return APresenter.getUiPresenter(GekkoUtil.getApplication().getFrame().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
	}

	@Override
	public void install() {
		addGuiConstraints();

		addAction("Analysis_ViewToolsEdition_EyeSettings_Valide", getComponent().getBtnValider());

		// Synchronisation des Gates
		addSynchro(getGlobalGatesDisplayNode().createSynchro(getComponent().getChbGatesDisplay(), "selected"));

		// Created with this presenter as owner; it recomputes the curve checkbox whenever the
		// model mode, the selected view or the switched DAC display value is invalidated.
		AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger(this) {

			@Override
			public void invalidated() {
				updateDacDisplayButton();
			}
		};
		trigger.addDependencies(DefaultContext.getGlobalContext().getModelModeNode());
		trigger.addDependencies(DefaultContext.getGlobalContext().getSelectedViewNode());
		trigger.addDependencies(getGlobalDacDisplayNode());

		// Synchronisation des afficheurs
		addSynchro(getGlobalDacDisplayNode().createSynchro(getComponent().getChbDacDisplay(), "selected"));
		addSynchro(getFftInfoDisplayNode().createSynchro(getComponent().getChbFftInfoDisplay(), "selected"));
		addSynchro(getGlobalCursorsLabelsDisplayNode().createSynchro(getComponent().getChbCursorsLabelsDisplay(), "selected"));
		addSynchro(getGlobalCursorsInfoDisplayNode().createSynchro(getComponent().getChbCursorsInfoDisplay(), "selected"));
		addSynchro(getDataLossDisplayNode().createSynchro(getComponent().getChbEnhancedMissingDataDisplay(), "selected"));
		addSynchro(getZoomLinkedNode().createSynchro(getComponent().getChbZoomLinkedDisplay(), "selected"));
		addSynchro(getPaletteShowedNode().createSynchro(getComponent().getChbPaletteShowedDisplay(), "selected"));

	}

	/**
	 * Returns the layout's data-loss node itself, neither switched nor per rafale, so one value is
	 * shared by all rafales and modes.
	 */
	private INode<Boolean> getDataLossDisplayNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
				.getDataLossDisplayNode();
	}

	/**
	 * Only the gates, FFT, missing-data, zoom and palette checkboxes get visibility constraints;
	 * the curve checkbox's visibility comes from updateDacDisplayButton.
	 */
	private void addGuiConstraints() {
		addGuiConstraint(getComponent().getChbGatesDisplay(), APresenterEx.GuiConstraintType.Visible, getGatesDisplayVisibleNode());
		addGuiConstraint(getComponent().getChbFftInfoDisplay(), APresenterEx.GuiConstraintType.Visible, getFftInfoDisplayVisibleNode());
		addGuiConstraint(getComponent().getChbEnhancedMissingDataDisplay(), APresenterEx.GuiConstraintType.Visible, getIsAcquisitionOrRelectureModeNode());
		addGuiConstraint(getComponent().getChbZoomLinkedDisplay(), APresenterEx.GuiConstraintType.Visible, getIsAcquisitionOrRelectureModeNode());
		addGuiConstraint(getComponent().getChbPaletteShowedDisplay(), APresenterEx.GuiConstraintType.Visible, getPaletteShowedVisibleNode());

	}

	/**
	 * Listens on the same topic string that install passes to addAction for the validate button,
	 * and closes the popup by removing its panel from the frame.
	 */
	@EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_EyeSettings_Valide")
	public void onServiceEyeSettingsValide(String topic, Object object) {
		getFrameImpact().removePanel(getComponent());
	}

	private RafaleNode getCurrentRafaleNode() {
		return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	}

	@Override
	public void preInitModel() {}

	/**
	 * super runs first, and then the curve checkbox is refreshed so it matches the current rafale
	 * on entry even if no trigger dependency has changed yet.
	 */
	@Override
	public void entryRoutine() {
		super.entryRoutine();
		updateDacDisplayButton();
	}

	@Override
	public ViewToolsContext createContext() {
		// The cast throws ClassCastException if the main frame's UiImpact presenter is not a
		// UiImpactPr.
		return new ViewToolsContext(((UiImpactPr) GekkoUtil.getFrame().getUiImpact().getPresenter()).getCursorNodeManager());
	}

	/**
	 * Shared path to the layout acquisition node whose lists back the per-rafale gates, DAC, FFT
	 * and cursor nodes.
	 */
	private LayoutAcquisitionNode getLayoutAcquisitionNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
	}
}
