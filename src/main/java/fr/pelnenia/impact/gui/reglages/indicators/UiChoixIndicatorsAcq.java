package fr.pelnenia.impact.gui.reglages.indicators;

/**
 * Class to change indicators.
 *
 */
public class UiChoixIndicatorsAcq extends UiChoixIndicators {
}
