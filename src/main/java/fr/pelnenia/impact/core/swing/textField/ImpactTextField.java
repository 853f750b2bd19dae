package fr.pelnenia.impact.core.swing.textField;

import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.core.swing.group.IFocusEffect;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;

import javax.swing.JFormattedTextField;
import javax.swing.border.Border;

/**
 * Entry field of the touch screen: it is not typed in but opens an editor (keyboard, numeric pad
 * or slider) when touched, shows with its border that it is being edited and with its colours
 * whether its value is valid.
 */
@SuppressWarnings("serial")
public class ImpactTextField extends JFormattedTextField implements IValidityStateSupport, IFocusEffect, IUIName {
	/**
	 * The enabled state asked for is kept apart from the licence. Giving the licence back then
	 * restores the state last asked for, not a forced true.
	 */
	private boolean licenseMissing;
	private boolean enabledWanted = true;


	/**
	 * Editor opened on a numeric field.
	 */
	public enum EnumEditor {
		SLIDER,
		KEYPAD
	}

	/**
	 * A numeric field opens the keypad until the slider is chosen.
	 */
	private EnumEditor editor = EnumEditor.KEYPAD;
	private SliderPiedACoulissePrecision precision = SliderPiedACoulissePrecision.P1;
	private EnumValidityState enumValidityState = EnumValidityState.UNKNOWN;
	private boolean focused;
	private String uiName;

	/** Border shown normally, while the field is being edited, and while it cannot be edited */
	private Border fieldBorder = ImpactBorderFactory.b3;
	private Border selectedBorder = ImpactBorderFactory.b5;
	/**
	 * By default the non-editable border is the normal one, so only the colours mark a field that
	 * cannot be edited.
	 */
	private Border validNotEditableBorder = ImpactBorderFactory.b3;

	/**
	 * These defaults read the Valid and Invalid holders of UiColorFactory, so creating the first
	 * field loads the theme if nothing has loaded it yet.
	 */
	private Color validEditableBackgroundColor = UiColorFactory.General.Validation.Valid.BACKGROUND_VALID;
	private Color validEditableForegroundColor = UiColorFactory.General.Validation.Valid.FOREGROUND_VALID;
	private Color validNotEditableBackgroundColor = UiColorFactory.General.Validation.Valid.BACKGROUND_VALID_NOT_EDITABLE;
	private Color validNotEditableForegroundColor = UiColorFactory.General.Validation.Valid.FOREGROUND_VALID_NOT_EDITABLE;
	private Color invalidBackgroundColor = UiColorFactory.General.Validation.Invalid.BACKGROUND_NOT_VALID;

	public ImpactTextField() {
		super();
		// The border and colours are applied here so that a new field shows its state before any
		// setter runs. An override of updateColors is called here before the subclass's own fields
		// are initialised.
		updateBorder();
		updateColors();
	}

	//-------------------------------------------------------------------------
	//  Editor
	//-------------------------------------------------------------------------

	public EnumEditor getEditor() {
		return editor;
	}

	public void setEditor(EnumEditor editor) {
		this.editor = editor;
	}

	/**
	 * @return the precision the slider editor starts with
	 */
	public SliderPiedACoulissePrecision getPrecision() {
		return precision;
	}

	public void setPrecision(SliderPiedACoulissePrecision precision) {
		this.precision = precision;
	}

	/**
	 * @return true for a field holding a number
	 */
	public boolean isNumeric() {
		// Overridden to true by NumberImpactTextField.
		return false;
	}

	@Override
	public String getUiName() {
		return uiName;
	}

	@Override
	public void setUiName(String uiName) {
		this.uiName = uiName;
	}

	//-------------------------------------------------------------------------
	//  Focus
	//-------------------------------------------------------------------------

	public boolean isFocused() {
		return focused;
	}

	/**
	 * @param focused true while an editor edits the field
	 */
	@Override
	public void setFocused(boolean focused) {
		// Only the border shows the focus; the colours do not depend on it.
		this.focused = focused;
		updateBorder();
	}

	/**
	 * @param fieldBorder border shown normally (null for none)
	 */
	public void setFieldBorder(Border fieldBorder) {
		this.fieldBorder = fieldBorder;
		updateBorder();
	}

	/**
	 * @param selectedBorder border shown while the field is being edited (null for none)
	 */
	public void setSelectedBorder(Border selectedBorder) {
		this.selectedBorder = selectedBorder;
		updateBorder();
	}

	/**
	 * @param validNotEditableBorder border shown while the field cannot be edited (null for none)
	 */
	public void setValidNotEditableBorder(Border validNotEditableBorder) {
		this.validNotEditableBorder = validNotEditableBorder;
		updateBorder();
	}

	/**
	 * Editing takes priority over the non-editable border, which takes priority over the normal
	 * one. A null border leaves the field with none.
	 */
	private void updateBorder() {
		if (focused) {
			setBorder(selectedBorder);
		} else if (!isEditable()) {
			setBorder(validNotEditableBorder);
		} else {
			setBorder(fieldBorder);
		}
	}

	//-------------------------------------------------------------------------
	//  Validity
	//-------------------------------------------------------------------------

	public EnumValidityState getEnumValidityState() {
		return enumValidityState;
	}

	@Override
	public void setEnumValidityState(EnumValidityState enumValidityState) {
		// The old value is taken before the assignment so listeners receive the previous state. No
		// event is fired when the new state equals the old one.
		EnumValidityState old = this.enumValidityState;
		this.enumValidityState = enumValidityState;
		// The colours are updated before the event, so listeners already see the new look.
		updateColors();
		firePropertyChange("enumValidityState", old, enumValidityState);
	}

	@Override
	public void setEditable(boolean editable) {
		// The border and the colours both depend on editability, so both are refreshed after the
		// state changes.
		super.setEditable(editable);
		updateBorder();
		updateColors();
	}

	/**
	 * An invalid value is shown on the invalid background, a value to check on the warning
	 * colour; otherwise the colours depend on whether the field can be edited.
	 */
	protected void updateColors() {
		// Validity is checked before editability: an invalid or warned field keeps its validity
		// colours even when it cannot be edited.
		if (enumValidityState == EnumValidityState.INVALID) {
			setBackground(invalidBackgroundColor);
			// The invalid text colour has no setter; only the invalid background can be changed
			// per field.
			setForeground(UiColorFactory.General.Validation.Invalid.TEXT_NOT_VALID);
		} else if (enumValidityState == EnumValidityState.WARNING) {
			setBackground(UiColorFactory.General.Validation.Warning.IMPACT_WARNING_1);
			// A warning keeps the editable text colour even on a field that cannot be edited.
			setForeground(validEditableForegroundColor);
		} else if (isEditable()) {
			setBackground(validEditableBackgroundColor);
			setForeground(validEditableForegroundColor);
		} else {
			setBackground(validNotEditableBackgroundColor);
			setForeground(validNotEditableForegroundColor);
		}
	}

	public void setValidEditableBackgroundColor(Color color) {
		this.validEditableBackgroundColor = color;
		updateColors();
	}

	public void setValidEditableForegroundColor(Color color) {
		this.validEditableForegroundColor = color;
		updateColors();
	}

	public void setValidNotEditableBackgroundColor(Color color) {
		this.validNotEditableBackgroundColor = color;
		updateColors();
	}

	public void setValidNotEditableForegroundColor(Color color) {
		this.validNotEditableForegroundColor = color;
		updateColors();
	}

	/**
	 * @param color background of the field while its value is invalid
	 */
	protected void setInvalidBackgroundColor(Color color) {
		this.invalidBackgroundColor = color;
		updateColors();
	}

	/**
	 * Property "licenseAvailable": without the licence of its feature the component stays
	 * disabled, whatever enabled state is asked for.
	 */
	public boolean isLicenseAvailable() {
		return !licenseMissing;
	}

	public void setLicenseAvailable(boolean licenseAvailable) {
		// The old state is read before the change so the event carries the value it had.
		boolean old = !licenseMissing;
		licenseMissing = !licenseAvailable;
		// super.setEnabled bypasses the override so that enabledWanted is left untouched. For
		// example, setEnabled(true) and then setLicenseAvailable(false) disable the field, and
		// setLicenseAvailable(true) enables it again.
		super.setEnabled(enabledWanted && licenseAvailable);
		firePropertyChange("licenseAvailable", old, licenseAvailable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The wish is recorded even while the licence is missing, so it applies as soon as the
		// licence comes back.
		enabledWanted = enabled;
		super.setEnabled(enabled && !licenseMissing);
	}
}
