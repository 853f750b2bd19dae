/*
 * Concrete index-axis panel; all its behaviour comes unchanged from UiAreaSecondAxisBase.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

public class UiAreaSecondAxis extends UiAreaSecondAxisBase
{

}
