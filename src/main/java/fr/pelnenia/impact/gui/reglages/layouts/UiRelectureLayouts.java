/*
 * Supplies the concrete left and right frames and the popups for a layouts settings screen whose
 * title comes from a localized display string, while ALayouts holds the screen structure. Each
 * frame and the choice popup is built through UiFactory on first request and then reused. The save
 * popup is not owned here; it is reached through the frame hierarchy and shared.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

public class UiRelectureLayouts extends ALayouts{
	/**
	 * Resolved once, when the class loads, from the default resource bundle, and handed to the
	 * superclass constructor as the title.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Display.Interior.LBL_DISPLAY_TITLE);
	
	private UiRelectureLayoutsFrameLeft uiRelectureLayoutsFrameLeft;
	private UiRelectureLayoutsFrameRight uiRelectureLayoutsFrameRight;
	
	public UiChoixRelectureLayouts       choixRelectureLayoutsPopUp;
	
	public UiRelectureLayouts() {
		super(localizedString);
		
	}
	/* ----------------- CONSTRUCTION ----------------- */
	@Override
	public final ALayoutsFrameLeft getALayoutsFrameLeft() {
		if(uiRelectureLayoutsFrameLeft == null) {
			uiRelectureLayoutsFrameLeft = UiFactory.createUiEx(UiRelectureLayoutsFrameLeft.class);
		}
		return uiRelectureLayoutsFrameLeft;
	}
	@Override
	public final ALayoutsFrameRight getALayoutsFrameRight() {
		if(uiRelectureLayoutsFrameRight == null) {
			uiRelectureLayoutsFrameRight = UiFactory.createUiEx(UiRelectureLayoutsFrameRight.class);
		}
		return uiRelectureLayoutsFrameRight;
	}
	
	public SaveFileFolderPopup getLayoutSaveFileFolderPopup() {
		// The popup instance is shared, so its mode is switched to RELECTURE_LAYOUT on every call
		// before it is returned.
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.RELECTURE_LAYOUT);
		return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
	}
	public UiChoixRelectureLayouts getUiChoixRelectureLayoutsPopUp() {
		if(choixRelectureLayoutsPopUp == null) {
			choixRelectureLayoutsPopUp = UiFactory.createUiEx(UiChoixRelectureLayouts.class);
		}
		return choixRelectureLayoutsPopUp;
	}
}
