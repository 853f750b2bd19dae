/*
 * Binds the distance and amplitude unit selectors to their preference nodes two-way. A trigger
 * that depends on the amplitude unit node repaints the palette panel of the UT parameters panel
 * whenever that unit changes, so the palette labels redraw in the new unit.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.ut;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.ut.UiPrefUnits;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiPrefUnitsPr extends AContextPresenter<UiPrefUnits, PreferencesContext>{

	private AMultiInvalidationTrigger paletteTrigger;

	public UiPrefUnitsPr(final UiPrefUnits component) {
		super(component);
		
	}
	
	/**
	 * Lazily builds and caches the trigger, passing this presenter to its constructor. On
	 * invalidation it repaints the palette panel, which it reaches through the frame rather than
	 * through this presenter's component.
	 */
	private AMultiInvalidationTrigger getPaletteTrigger() {
		if (paletteTrigger == null) {
			paletteTrigger = new AMultiInvalidationTrigger(this) {
				
				@Override
				public void invalidated() {
					getFrameImpact().getUiImpact().getUiPrefSystem().getUTParametersPanel().getPalettePanel().repaint();
					
				}
			};

		}
		return paletteTrigger;
	}
	


	@Override
	public void install() {
		super.install();

		addSynchro(getPreferencesNode().getDistanceUnitNode().createSynchro(this.getComponent().getDistanceSelector(), "selectedItem"));
		addSynchro(getPreferencesNode().getAmpUnitNode().createSynchro(this.getComponent().getAmplitudeSelector(), "selectedItem"));	
		
		// The dependency is attached in install, before the trigger is registered for activity
		// updates, so only amplitude unit changes cause a repaint.
		getPaletteTrigger().addDependencies(new INodeBinding[]{getPreferencesNode().getAmpUnitNode()});
		addActivityUpdate(getPaletteTrigger());
	}

	@Override
	public void preInitModel() {

	}

	public PreferencesNode getPreferencesNode() {
		return getContext().getPreferencesNode();
	}

	@Override
	public PreferencesContext createContext() {
		return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
	}

}
