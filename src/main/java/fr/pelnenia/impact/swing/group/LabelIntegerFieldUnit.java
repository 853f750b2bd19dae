package fr.pelnenia.impact.swing.group;

import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

/**
 * Numeric field with a label and a unit label, holding Integer values.
 */
public class LabelIntegerFieldUnit extends LabelNumberFieldUnit<Integer> {

	/**
	 * Constructeur de la classe LabelIntegerFieldUnit.java.
	 * 
	 * @param string
	 * @param units
	 */
	public LabelIntegerFieldUnit(final ILocalizedString string, final EnumUnit... units) {
		// The type passed to the parent must match getType.
		super(Integer.class, string, units);
	}
	/**
	 * Constructeur de la classe LabelIntegerFieldUnit.java.
	 * 
	 * @param key
	 * @param units
	 */
	public LabelIntegerFieldUnit(final IResourceBundleKey key, final EnumUnit... units) {
		// The key is resolved against the default resource bundle.
		this(new LocalizedString(ResourceService.getDefault().getBundle(), key) , units);
	}

	public Class<Integer> getType() {
		return Integer.class;
	}

}
