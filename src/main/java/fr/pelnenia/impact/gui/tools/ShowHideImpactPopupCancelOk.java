/*
 * Cancel/validate popup that appends a localized show/hide checkbox at the bottom of its content
 * panel during initIHM, after the parent has built the panel. The checkbox is created once by its
 * getter, so callers reading its state see the same component that is displayed.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;

public class ShowHideImpactPopupCancelOk extends ImpactPopupCancelValid {
    private ImpactCheckBox cbShowHide;

    public ShowHideImpactPopupCancelOk(ILocalizedString locTitle) {
        super(locTitle);
    }

    @Override
    public void initIHM() {
        super.initIHM();
        initComponent();
    }

    public void initComponent() {
        getContentPanel().add(getCbShowHide(), BorderLayout.PAGE_END);
    }

    // Getter
    public ImpactCheckBox getCbShowHide() {
        if (cbShowHide == null) {
            cbShowHide = UiFactory.createCheckBox(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.PopUpShowHide.LBL_SHOW_HIDE));
            // Styled with the current font factory's parameter-title font and the dark green theme
            // color.
            cbShowHide.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_PARAMETRE_TITRE));
            cbShowHide.setForeground(UiColorFactory.COLOR_IMPACT_DARK_GREEN);
            // Starts checked, so isSelected returns true unless the user unticks it.
            cbShowHide.setSelected(true);
        }

        return cbShowHide;
    }
}
