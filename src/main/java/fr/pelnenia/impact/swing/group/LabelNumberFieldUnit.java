/*
 * A number field with a slider that also owns a caption label and a unit label, so a layout can
 * place all three through getLbl and getLblUnit. The key constructor resolves the key against the
 * default resource bundle and then delegates to the string constructor. N and the value class fix
 * the number type that subclasses edit. Hiding or showing the field carries over to both labels.
 */
package fr.pelnenia.impact.swing.group;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberSliderTextField;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

public abstract class LabelNumberFieldUnit<N extends Number & Comparable<N>> extends NumberSliderTextField<N> 
	implements ILabelComponentUnit 
{
	private final ImpactLabel label;
	private final ImpactUnitLabel lblUnit;
	
	/**
	 * Constructeur de la classe LabelNumberFieldUnit.java.
	 * 
	 * @param valueClass
	 * @param key
	 * @param units
	 */
	public LabelNumberFieldUnit(final Class<N> valueClass, final IResourceBundleKey key, final EnumUnit... units ) {
		this(valueClass, new LocalizedString(ResourceService.getDefault().getBundle(), key) , units);
	}
	/**
	 * Constructeur de la classe LabelNumberFieldUnit.java.
	 * 
	 * @param valueClass
	 * @param string
	 * @param units
	 */
	public LabelNumberFieldUnit(final Class<N> valueClass, final ILocalizedString string, final EnumUnit... units) {
		// Read as a DecimalFormat pattern, "0.#" keeps one integer digit and at most one optional
		// decimal, so 2.50 shows as 2.5 and 3.0 shows as 3.
		super(valueClass, GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"));
		this.label = UiLabelFactory.createLabelParametre(string);
		this.label.setHorizontalAlignment(ImpactLabel.TRAILING);
		this.lblUnit = new ImpactUnitLabel(units);
		this.lblUnit.setHorizontalAlignment(ImpactUnitLabel.TRAILING);
		// Called last, once both final labels are assigned.
		UiFactory.initSliderTextField(this);
	}
	
	@Override
	public ImpactLabel getLbl() {
		return this.label;
	}
	@Override
	public ImpactUnitLabel getLblUnit() {
		return this.lblUnit;
	}
	public void setUnit(EnumUnit unit) {
		lblUnit.setValue(unit);
	}
	public EnumUnit getUnit() {
		// The cast throws ClassCastException if the unit label ever holds a value that is not an
		// EnumUnit.
		return (EnumUnit) lblUnit.getValue();
	}
	/**
	 * @param localizedString the localizedString to set
	 */
	public void setLocalizedString(ILocalizedString localizedString) {
		// The localized caption is kept only in the label, so getLocalizedString reads it back
		// from there.
		label.setLocalizedString(localizedString);
	}
	
	/**
	 * @return the localizedString
	 */
	public ILocalizedString getLocalizedString() {
		return label.getLocalizedString();
	}
	public void setLabelName(String labelName) {
		label.setName(labelName);
	}

	public String getLabelName() {
		return label.getName();
	}
	@Override
	public void setVisible(boolean visibility) {
		// The labels are separate components, so hiding only the field would leave its caption and
		// unit on screen.
		super.setVisible(visibility);
		getLbl().setVisible(visibility);
		getLblUnit().setVisible(visibility);
	}
}
