/*
 * Each constant pairs a top and a bottom colour read from UiColorFactory when the enum is first
 * loaded; callers get them through getTop and getBottom.
 */
package fr.pelnenia.impact.core.imaging;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;

/**
 * Vertical gradients painted behind panels: the top and bottom colours of each kind, from the
 * theme. NONE paints nothing.
 */
public enum EnumGradientType {
    DEFAULT(UiColorFactory.PAINT1_PANEL, UiColorFactory.PAINT2_PANEL),
    /**
     * getTop and getBottom return null for this constant, so callers need a null check before
     * painting with them.
     */
    NONE(null, null),
    /**
     * The bottom colour is the same failure background passed through darkenize with 0.6, so both
     * ends follow one theme colour.
     */
    ALARM(UiColorFactory.General.Validation.Failure.BACKGROUND_FAILURE, UiColorFactory.darkenize(UiColorFactory.General.Validation.Failure.BACKGROUND_FAILURE, 0.6)),
    TOP_TITLE_PANEL(UiColorFactory.PAINT1_NAVIGATION_PANEL, UiColorFactory.PAINT2_NAVIGATION_PANEL),
    TOP_TAB_TITLE_PANEL(UiColorFactory.PAINT1_IMPACT_GRADIENT_RIBBON, UiColorFactory.PAINT2_IMPACT_GRADIENT_RIBBON),
    /**
     * Its top colour is DEFAULT's bottom colour.
     */
    TOP_DARK_HOVER_PANEL(UiColorFactory.PAINT2_PANEL, UiColorFactory.IMPACT_BLACK),
    SELECTED_INDICATOR_PANEL(UiColorFactory.PAINT1_BUTTON_TOOGLE_SELECTED, UiColorFactory.PAINT2_BUTTON_TOOGLE_SELECTED);

    private final Color top;
    private final Color bottom;

    private EnumGradientType(Color top, Color bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Color getTop() {
        return top;
    }

    public Color getBottom() {
        return bottom;
    }
}
