/*
 * Drives the area edition bar, where the scan area is edited one axis at a time. Install links the
 * OK and Cancel buttons to event topics and binds the axis selector to the context's axis index,
 * which also picks the visible axis panel. OK is enabled only when a lazily built multi-validator
 * allows it. Validate or Close commits the context and refreshes acquisition information, Cancel
 * undoes it, and all three return to Scan mode. A lazily built axis-name list is used twice:
 * preInitModel resets an out-of-range axis index, and entryRoutine labels the selector buttons.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.editionBars.UiAreaEditionBar;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiAdvancedTrajectoryPopupBasePr;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiReferencesPr;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiAreaEditionBarPr extends AEditionBarPr<UiAreaEditionBar, AreaEditionBarMotionContext> {

	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private IRONode<List<EnumAxisName>> axisNameListNode;
	private IMultiValidatorNode validatorNode;

	public UiAreaEditionBarPr(UiAreaEditionBar component) {
		super(component);
	}

	@Override
	public void install() {
		super.install();
		addAction("Area_Edition_Settings_Validate", getComponent().getOkButton());
		addAction("Area_Edition_Settings_Cancel", getComponent().getCancelButton());

		// Both the "enabled" and "validMode" properties are bound one way to the same validator
		// node, so they always change together.
		addSynchro(getValidatorNode().createUniSynchro(getComponent().getOkButton(), "enabled"));
		addSynchro(getValidatorNode().createUniSynchro(getComponent().getOkButton(), "validMode"));
		addSynchro(getContext().getAxisIndexNode().createSynchro(getComponent().getAxisSelector(), "selectedItem"));
		// Index 0 shows only the first axis panel and index 1 shows only the second; any other
		// index hides both.
		addSynchro(getContext().getAxisIndexNode().createUniSynchro(getComponent().getFirstAxisPanel(), "visible",
				new ForwardConverter<Integer, Boolean>() {
					@Override
					public Boolean convertForward(Integer source) {
						// The Integer is unboxed for this comparison, so a null index would throw
						// instead of yielding false.
						return source == 0;
					}
				}));
		addSynchro(getContext().getAxisIndexNode().createUniSynchro(getComponent().getSecondAxisPanel(), "visible",
				new ForwardConverter<Integer, Boolean>() {
					@Override
					public Boolean convertForward(Integer source) {
						return source == 1;
					}
				}));
	}

	@EventTopicSubscriber(topic = "Area_Edition_Settings_Validate")
	public void onAreaEditionSettingsValidate(String topic, Object value) {
		// Commits the edited context before the acquisition information is refreshed for
		// Acquisition_Enregistrement mode and the bar leaves edition.
		getContext().validate();
		UiNavigationParametersPr.updateAcquisitionInformation(ModelMode.Acquisition_Enregistrement);
		end();
	}

	@EventTopicSubscriber(topic = "Area_Edition_Settings_Cancel")
	public void onAreaEditionSettingsCancel(String topic, Object value) {
		getContext().undo();
		end();
	}

	@EventTopicSubscriber(topic = "Area_Edition_Settings_Close")
	public void onAreaEditionSettingsClose(String topic, Object value) {
		// The validate handler ignores both of its arguments, so passing null makes Close behave
		// exactly like Validate.
		onAreaEditionSettingsValidate(null, null);
	}

	private void end() {
		// Both the global edition mode and the mode popup's current mode are set, so the two stay
		// in step.
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Scan);
		getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Scan);
	}

	@Override
	public AreaEditionBarMotionContext createContext() {
		// The context is built from the global impact model: the motion node under the reglage
		// node and the codeur node under the prep-verif node.
		ImpactNode impactModel = DefaultContext.getGlobalContext().getImpactNode();
		return new AreaEditionBarMotionContext(impactModel.getReglageNode().getMotionNode(), impactModel.getPrepVerifNode().getCodeurNode());
	}

	@Override
	public void preInitModel() {
		// Example: with two axis names, a stored index of 2 becomes 0, while an index of 1 is
		// kept.
		INode<Integer> axisIdNode = getContext().getAxisIndexNode();
		// Fall back to the first axis when the stored index is beyond the available axes
		if (axisIdNode.getValue() >= getAxisNameListNode().getValue().size()) {
			axisIdNode.setValue(0);
		}
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		updateAxisSelectorButtons();
	}

	/**
	 * The validator is built on first use and cached. It wraps the validator that UiReferencesPr
	 * builds from the context's nodes.
	 */
	private IMultiValidatorNode getValidatorNode() {
		if(validatorNode == null) {
			validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			// Only the first Rafale of the calibration list is checked, and the cast assumes that
			// node is a RafaleNode.
			RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);
			validatorNode.addValidatorNode(UiReferencesPr.buildValidatorNode( getContext().getPieceParametriqueNode(),
																			  getContext().getTrajectoryNode(),
																			  getContext().getCodeurNode(),
																			  getContext().getMapTransducerReferenceNode(),
																			  rafaleNode,
																			  getContext().getSpecimenReferenceNode().getOriginNode(),
																			  getContext().getTransducerListNode(),
																			  this));
		}
		return validatorNode;
	}
	
	/**
	 * Labels buttons 0 to n-1 with localized axis names and shows exactly n buttons. For example,
	 * a list of two axes sets two labels and calls setNbVisibleButtons(2).
	 */
	private void updateAxisSelectorButtons(){
		List<EnumAxisName> list = getAxisNameListNode().getValue();
		DynamicSelectOneButton axisSelector = getComponent().getAxisSelector();
		
		
		for (int i : MathUtil.count(list.size())) {
			EnumAxisName iAxisName = list.get(i);
			axisSelector.setLabel(new LocalizedString(resourceBundle, LangUtils.getBundleKeyAxisName(iAxisName)), i);
		}
		
		axisSelector.setNbVisibleButtons(list.size());
	}
	
	private IRONode<List<EnumAxisName>> getAxisNameListNode(){
		if(axisNameListNode == null){
			// Built once from the trajectory type node, so preInitModel and
			// updateAxisSelectorButtons read the same node.
			axisNameListNode = UiAdvancedTrajectoryPopupBasePr.buildAxisNameListNode(this, getContext().getTrajectoryNode().getTypeTrajectoryNode());	
		}
		return axisNameListNode;
	}
}
