// Replacement for the outside library fr.pelnenia.xtools (contributions): a button of a tool bar.
package fr.pelnenia.xtools.contrib.buttons;

/**
 * A button of a tool bar.
 */
public interface IButtonAction {
}
