// Replacement for the outside library fr.pelnenia.xtools: CheckBoxAction.
package fr.pelnenia.xtools.contrib.menu;

public class CheckBoxAction {
}
