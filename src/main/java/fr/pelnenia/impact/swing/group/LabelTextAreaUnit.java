/*
 * A text area that also owns a caption label and a unit label, for layouts that place all three
 * side by side. A resource key is first turned into a LocalizedString from the default bundle, and
 * then it follows the same path as a direct string. The border swaps between two styles as focus
 * changes. Visibility is carried over to both labels.
 */
package fr.pelnenia.impact.swing.group;

import fr.pelnenia.impact.core.swing.group.IFocusEffect;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactBorderFactory;
import fr.pelnenia.impact.core.swing.textField.ImpactTextArea;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

public abstract class LabelTextAreaUnit extends ImpactTextArea implements ILabelComponentUnit, IFocusEffect { 
	private final ImpactLabel label;
	private final ImpactUnitLabel lblUnit;
	/**
	 * Constructeur de la classe LabelTextAreaUnit.java.
	 * @param key 
	 * @param units 
	 */
	public LabelTextAreaUnit(final IResourceBundleKey key, EnumUnit... units) {
		this(new LocalizedString(ResourceService.getDefault().getBundle(), key), units);
	}
	/**
	 * Constructeur de la classe LabelTextAreaUnit.java.
	 */
	public LabelTextAreaUnit(final ILocalizedString string, EnumUnit... units) {
		// b3 is the unfocused border, the same one setFocused(false) puts back.
		setBorder(ImpactBorderFactory.b3);
		UiFactory.initImpactTextArea(this);
		this.label = UiLabelFactory.createLabelParametre(string);
		this.label.setHorizontalAlignment(ImpactLabel.TRAILING);
		this.lblUnit = new ImpactUnitLabel(units);
		this.lblUnit.setHorizontalAlignment(ImpactUnitLabel.TRAILING);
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
		// The cast fails with ClassCastException if the unit label holds something other than an
		// EnumUnit.
		return (EnumUnit) lblUnit.getValue();
	}
	/**
	 * @param localizedString the localizedString to set
	 */
	public void setLocalizedString(ILocalizedString localizedString) {
		// The caption text is kept in the label alone; the area keeps no copy.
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
		// Both labels are separate components, so they must be hidden and shown along with the
		// area.
		super.setVisible(visibility);
		getLbl().setVisible(visibility);
		getLblUnit().setVisible(visibility);
	}
	@Override
	public void setFocused(boolean isFocused) {
		// b5 marks focus and b3 is the resting border.
		setBorder(isFocused ? ImpactBorderFactory.b5 : ImpactBorderFactory.b3);
	}

}
