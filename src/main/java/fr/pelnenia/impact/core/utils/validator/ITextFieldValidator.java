package fr.pelnenia.impact.core.utils.validator;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * Watches a text field and enables its linked components while its text is valid.
 */
public interface ITextFieldValidator {

	void addLinkedElement(Component newElement);

	void removeLinkedElement(Component element);

	/**
	 * The watched field, whose text decides whether the linked components are enabled.
	 */
	void setTextFieldToControl(JTextField textField);

	void desactivateAllControl();
}
