/*
 * Concrete subclass that declares no members and takes all its behaviour from UiAreaFirstAxisBase.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

public class UiAreaFirstAxis extends UiAreaFirstAxisBase {
}
