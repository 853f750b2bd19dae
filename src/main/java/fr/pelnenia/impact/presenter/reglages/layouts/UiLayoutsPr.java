/*
 * Presenter for the layouts settings dialog, which wires its four buttons to event-bus topics and
 * handles each topic in a subscriber method. Cancel and Validate run annuler or valider and then
 * return the settings wizard to its Reglage process. Save shows the save popup. Load first sets
 * the choice popup's context to INTERNAL mode and then shows that popup. The class keeps two
 * validator nodes: one lazily built node shared by all instances, wrapping the right frame's
 * global node, and a per-instance local node combining both frames' local nodes.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.LayoutsChoiceContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.reglages.UiReglage;
import fr.pelnenia.impact.gui.reglages.layouts.UiLayouts;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiLayoutsPr extends ALayoutsPr<UiLayouts>
{
	/** The node */
	private IMultiValidatorNode validatorLocalNode;
	
	/** The global node */
	private static IMultiValidatorNode validatorNode;

	/**
	 * Builds the static node on the first call and returns that same instance on every later call,
	 * so all instances of this presenter share it.
	 */
	public static IMultiValidatorNode getValidatorNode()
	{
		if (validatorNode == null)
			validatorNode = buildValidatorNode();
		return validatorNode;
	}

	/**
	 * Creates the validator node for layouts
	 */
	public static IMultiValidatorNode buildValidatorNode()
	{
		IMultiValidatorNode node = NodeFactory.getInstance().createMultiValidatorNode();
		// The shared node aggregates only the right frame's global node; the left frame takes part
		// only through the local node.
		node.addValidatorNode(UiLayoutsFrameRightPr.getValidatorNode());
		return node;
	}

	/**
	 * Constructor
	 */
	public UiLayoutsPr(UiLayouts component)
	{
		super(component);
	}

	/**
	 * This method allows adding all actions (four buttons for the dialog)
	 */
	@Override
	public void addLayoutActions()
	{
		addAction("Configuration_Display_Cancel", getComponent().getBtnAnnuler());
		addAction("Configuration_Display_Validate", getComponent().getBtnValider());
		addAction("Settings_Layouts_Load_Layout", getComponent().getBtnLoadLayout());
		addAction("Settings_Layouts_Save_Layout", getComponent().getBtnSaveLayout());
	}

	/**
	 * Receives the topic that addLayoutActions registers for the Cancel button; annuler runs
	 * before the wizard switches back to the Reglage process.
	 */
	@EventTopicSubscriber(topic = "Configuration_Display_Cancel")
	public void onLayoutsAnnuler(String topic, UiLayoutsPr ui)
	{
		annuler();
		getFrameImpact().getUiReglage().showProcess(UiReglage.ReglageWizardType.Reglage, true);
	}

	/**
	 * Receives the Validate button's topic; valider is applied before the dialog is left, in the
	 * same order as the cancel handler.
	 */
	@EventTopicSubscriber(topic = "Configuration_Display_Validate")
	public void onLayoutsValider(String topic, UiLayoutsPr ui)
	{
		valider();
		getFrameImpact().getUiReglage().showProcess(UiReglage.ReglageWizardType.Reglage, true);
	}

	/**
	 * This method shows the UI to save a Layout
	 */
	@EventTopicSubscriber(topic = "Settings_Layouts_Save_Layout")
	public void onLayoutsSaveLayout(String topic, Object ui)
	{
		// Put the save layout UI
		getFrameImpact().putPanel(getComponent().getLayoutSaveFileFolderPopup());
	}

	/**
	 * This method load a Layout (from default or file saved)
	 */
	@EventTopicSubscriber(topic = "Settings_Layouts_Load_Layout")
	public void onLayoutsLoadLayout(String topic, Object ui)
	{
		// Getting the presenter and its context
		LayoutsChoiceContext context = (LayoutsChoiceContext)
				getPresenter(getComponent().getUiChoixLayoutsPopUp(), UiChoixLayoutsPr.class).getContext();
		// Chosen mode
		context.setMode(AChoiceContext.ChoiceMode.INTERNAL);

		// Put the choose layout UI
		getFrameImpact().putPanel(getComponent().getUiChoixLayoutsPopUp());
	}

	/**
	 * Built once per instance from the local nodes of the left and right frame presenters, so this
	 * node changes state when either frame's node does. Each presenter is cast to its concrete
	 * class, so a frame holding another presenter type raises ClassCastException.
	 */
	@Override
	public IMultiValidatorNode getValidatorLocalNode() {
		if (validatorLocalNode == null)
		{
			validatorLocalNode = NodeFactory.getInstance().createMultiValidatorNode();
			validatorLocalNode.addValidatorNode(((UiLayoutsFrameLeftPr)(getComponent().getALayoutsFrameLeft().getPresenter())).getValidatorLocalNode());
			validatorLocalNode.addValidatorNode(((UiLayoutsFrameRightPr)(getComponent().getALayoutsFrameRight().getPresenter())).getValidatorLocalNode());
		}		
		return validatorLocalNode;
	}
}
