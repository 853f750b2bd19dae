// Replacement for the outside library fr.pelnenia.xtools: IButtonAction.
package fr.pelnenia.xtools.contrib.buttons;

public interface IButtonAction {
}
