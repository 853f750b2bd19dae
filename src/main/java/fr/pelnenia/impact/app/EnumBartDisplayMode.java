package fr.pelnenia.impact.app;

/**
 * The graphic mode displayed during a BART session.
 */
public enum EnumBartDisplayMode {
    /**
     * These values are the modes passed to IBartServerEvents.changeBartMode.
     */
    NO_DISPLAY, CONV_DISPLAY, PA_1_CH_DISPLAY, PA_DISPLAY
}
