/*
 * Binds the workflow preference node two-way to the workflow selector's "selectedItem", using the
 * preferences context shared by the UiPrefSystemPr presenter.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.system;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.node.model.EnumWorkflowNode;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefWorkflow;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiPrefWorkflowPr extends AContextPresenter<UiPrefWorkflow, PreferencesContext> {

	public UiPrefWorkflowPr(final UiPrefWorkflow component) {
		super(component);
	}

	@Override
	public void install() {
		super.install();
		// Selecting an item in the selector writes the enum workflow node, and node changes update
		// the selector.
		addSynchro(getEnumWorkflowNode().createSynchro(this.getComponent().getWorkflowSelector(),"selectedItem"));
	}
	@Override
	public void preInitModel() 
	{
		
	}

	private EnumWorkflowNode getEnumWorkflowNode() {
		return getContext().getPreferencesNode().getEnumWorkflowNode();
	}

	
	@Override
	public PreferencesContext createContext() {
		// Shares the system presenter's context, so the workflow value seen here is the same one
		// the other preference presenters use.
		return this.getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();		
	}
}
