package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;

public class FullDiskWarningPopup extends MessagePopupOK {

	  /**
     * Instantiates a new impact full disk warning popup.
     *
     * @param titleKey   the title key
     * @param messageKey the message key
     */
    public FullDiskWarningPopup (IResourceBundleKey titleKey, IResourceBundleKey messageKey) {
	// The title and the message both resolve against the default resource bundle.
	super(new LocalizedString(ResourceService.getDefault().getBundle(), titleKey));
	setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), messageKey));
    }
	
	  /**
     * Instantiates a new impact full disk warning popup.
     *
     * @param title      the title
     * @param titleKey   the title key
     * @param messageKey the message key
     */
    public FullDiskWarningPopup (String title, IResourceBundleKey titleKey, IResourceBundleKey messageKey) {
	// Same as the other constructor, but also passes a plain string to the parent.
	super(title, new LocalizedString(ResourceService.getDefault().getBundle(), titleKey));
	setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), messageKey));
    }

    @Override
    public Color createGradientColor1() {
	// The warning colour pair replaces the parent's default gradient.
	return UiColorFactory.General.Validation.Warning.IMPACT_WARNING_1;
    }

    @Override
    public Color createGradientColor2() {
	return UiColorFactory.General.Validation.Warning.IMPACT_WARNING_2;
    }
}
