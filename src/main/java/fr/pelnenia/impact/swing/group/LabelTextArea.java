package fr.pelnenia.impact.swing.group;

import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;

/**
 * Text area with a label, using EnumUnit.NONE as its unit.
 */
public class LabelTextArea extends LabelTextAreaUnit {
	/**
	 * Constructeur de la classe LabelTextArea.java, sans unité.
	 * @param string 
	 */
	public LabelTextArea(ILocalizedString string) {
		super(string, EnumUnit.NONE);
	}
}
