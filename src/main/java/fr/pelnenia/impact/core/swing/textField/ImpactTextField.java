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
	 * Editor opened on a numeric field.
	 */
	public enum EnumEditor {
		SLIDER,
		KEYPAD
	}

	private EnumEditor editor = EnumEditor.KEYPAD;
	private SliderPiedACoulissePrecision precision = SliderPiedACoulissePrecision.P1;
	private EnumValidityState enumValidityState = EnumValidityState.UNKNOWN;
	private boolean focused;
	private String uiName;

	/** Border shown normally, and while the field is being edited */
	private Border defaultBorder = ImpactBorderFactory.b3;
	private Border focusedBorder = ImpactBorderFactory.b5;

	private Color validEditableBackgroundColor = UiColorFactory.General.Validation.Valid.BACKGROUND_VALID;
	private Color validEditableForegroundColor = UiColorFactory.General.Validation.Valid.FOREGROUND_VALID;
	private Color validNotEditableBackgroundColor = UiColorFactory.General.Validation.Valid.BACKGROUND_VALID_NOT_EDITABLE;
	private Color validNotEditableForegroundColor = UiColorFactory.General.Validation.Valid.FOREGROUND_VALID_NOT_EDITABLE;
	private Color invalidBackgroundColor = UiColorFactory.General.Validation.Invalid.BACKGROUND_NOT_VALID;

	public ImpactTextField() {
		super();
		setBorder(defaultBorder);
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
		this.focused = focused;
		setBorder(focused ? focusedBorder : defaultBorder);
	}

	/**
	 * Sets the borders shown normally and while the field is edited.
	 */
	protected void setBorders(Border defaultBorder, Border focusedBorder) {
		this.defaultBorder = defaultBorder;
		this.focusedBorder = focusedBorder;
		setBorder(focused ? focusedBorder : defaultBorder);
	}

	//-------------------------------------------------------------------------
	//  Validity
	//-------------------------------------------------------------------------

	public EnumValidityState getEnumValidityState() {
		return enumValidityState;
	}

	@Override
	public void setEnumValidityState(EnumValidityState enumValidityState) {
		EnumValidityState old = this.enumValidityState;
		this.enumValidityState = enumValidityState;
		updateColors();
		firePropertyChange("enumValidityState", old, enumValidityState);
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		updateColors();
	}

	/**
	 * An invalid value is shown on the invalid background, a value to check on the warning
	 * colour; otherwise the colours depend on whether the field can be edited.
	 */
	protected void updateColors() {
		if (enumValidityState == EnumValidityState.INVALID) {
			setBackground(invalidBackgroundColor);
			setForeground(UiColorFactory.General.Validation.Invalid.TEXT_NOT_VALID);
		} else if (enumValidityState == EnumValidityState.WARNING) {
			setBackground(UiColorFactory.General.Validation.Warning.IMPACT_WARNING_1);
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
}
