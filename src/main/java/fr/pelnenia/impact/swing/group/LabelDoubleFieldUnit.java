package fr.pelnenia.impact.swing.group;

import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

/**
 * Numeric field with a label and a unit label, holding Double values.
 */
public class LabelDoubleFieldUnit extends LabelNumberFieldUnit<Double> {

	/**
	 * Constructeur de la classe LabelDoubleFieldUnit.java.
	 * 
	 * @param string
	 * @param units
	 */
	public LabelDoubleFieldUnit(final ILocalizedString string, final EnumUnit... units) {
		// The type passed to the parent must match getType.
		super(Double.class, string, units);
	}
	/**
	 * Constructeur de la classe LabelDoubleFieldUnit.java.
	 * 
	 * @param key
	 * @param units
	 */
	public LabelDoubleFieldUnit(final IResourceBundleKey key, final EnumUnit... units) {
		// The key is resolved against the default resource bundle.
		this(new LocalizedString(ResourceService.getDefault().getBundle(), key) , units);
	}

	public Class<Double> getType() {
		return Double.class;
	}

}
