package fr.pelnenia.impact.core.swing.textField;

/**
 * Component carrying the name under which the user actions on it are logged.
 */
public interface IUIName {

	String getUiName();

	void setUiName(String uiName);
}
