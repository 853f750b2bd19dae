package fr.pelnenia.impact.core.swing.textField;

import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Entry field of a number of type N (Integer or Double), shown with a decimal format. Its
 * validator gives the bounds and the resolution that the editors (numeric pad, slider) respect.
 * The value is the bean property "value" of the formatted field.
 */
@SuppressWarnings("serial")
public class NumberImpactTextField<N extends Number & Comparable<N>> extends ImpactTextField implements INumberTextFieldValidator<N> {

	/**
	 * Editor and precision shared by the fields of one global editor mode key: choosing the
	 * slider or a precision on one of them applies to all.
	 */
	private static final Map<String, Object[]> GLOBAL_EDITOR_MODES = new HashMap<String, Object[]>();

	private final Class<N> type;
	private DecimalFormat decimalFormat;
	@SuppressWarnings("rawtypes")
	private INumberValidator validator;
	private IValueRequestedProcessor valueRequestedProcessor;
	private boolean modifyOnAdjusting;
	private boolean editableWithSlider = true;
	private String globalEditorModeKey;

	public NumberImpactTextField(Class<N> type, DecimalFormat decimalFormat) {
		// Integer fields get the integer validator; every other type, Double included, gets the
		// double validator.
		this(type, defaultValidator(type), decimalFormat);
	}

	/**
	 * @param invalidColor background of the field while its value is invalid
	 */
	public NumberImpactTextField(Class<N> type, DecimalFormat decimalFormat, Color invalidColor) {
		// Applied after the main constructor has coloured the field; setInvalidBackgroundColor
		// repaints with the new colour.
		this(type, decimalFormat);
		setInvalidBackgroundColor(invalidColor);
	}

	public NumberImpactTextField(Class<N> type, DecimalFormat decimalFormat, Border border) {
		this(type, decimalFormat, border, border);
	}

	/**
	 * @param originalBorder border shown normally
	 * @param otherBorder border shown while the field is being edited
	 */
	public NumberImpactTextField(Class<N> type, DecimalFormat decimalFormat, Border originalBorder, Border otherBorder) {
		this(type, decimalFormat);
		setFieldBorder(originalBorder);
		setSelectedBorder(otherBorder);
	}

	public NumberImpactTextField(Class<N> type, INumberValidator<N> validator, DecimalFormat decimalFormat) {
		// During the superclass constructor type is still null, so setValue stores any value
		// received then without conversion.
		super();
		// type must be set before setDecimalFormat, which gives it to the formatter as its value
		// class.
		this.type = type;
		// Unlike installPropertyValidator, this constructor keeps a null validator as null.
		this.validator = validator;
		setHorizontalAlignment(JTextField.RIGHT);
		setDecimalFormat(decimalFormat);
	}

	@SuppressWarnings("rawtypes")
	private static INumberValidator defaultValidator(Class<?> type) {
		// Every type other than Integer gets the double validator.
		return Integer.class.equals(type) ? BasicIntegerValidator.defaultValidator : BasicDoubleValidator.defaultValidator;
	}

	public Class<N> getType() {
		return type;
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	public DecimalFormat getDecimalFormat() {
		return decimalFormat;
	}

	/**
	 * Shows the value with the given format (kept value, new text); no value, no value change told.
	 */
	public void setDecimalFormat(DecimalFormat decimalFormat) {
		this.decimalFormat = decimalFormat;
		NumberFormatter formatter = new NumberFormatter(decimalFormat);
		// With the value class set, parsed text becomes an N instead of the Long or Double that
		// DecimalFormat returns.
		formatter.setValueClass(type);
		// The value is read before the new factory replaces the formatter and is set again
		// afterwards, so its text comes from the new format.
		Object value = getValue();
		setFormatterFactory(new DefaultFormatterFactory(formatter));
		if (value != null) {
			setValue(value);
		}
	}

	/**
	 * @return the validator of the values, the default one of the type when none was given
	 */
	@SuppressWarnings("rawtypes")
	public INumberValidator getValidator() {
		return validator;
	}

	/**
	 * Replaces the validator of the values (bounds and resolution of the editors).
	 */
	@Override
	public void installPropertyValidator(INumberValidator<N> validator) {
		// null brings back the default validator of the type, so getValidator never returns null
		// after this call.
		this.validator = validator != null ? validator : defaultValidator(type);
	}

	@Override
	public IValidityStateSupport getTextField() {
		return this;
	}

	public IValueRequestedProcessor getValueRequestedProcessor() {
		return valueRequestedProcessor;
	}

	/**
	 * @param valueRequestedProcessor takes the values entered instead of the field
	 */
	public void setValueRequestedProcessor(IValueRequestedProcessor valueRequestedProcessor) {
		this.valueRequestedProcessor = valueRequestedProcessor;
	}

	public boolean isModifyOnAdjusting() {
		return modifyOnAdjusting;
	}

	/**
	 * @param modifyOnAdjusting true to take the slider value while the thumb is dragged, false to
	 * take it once dropped
	 */
	public void setModifyOnAdjusting(boolean modifyOnAdjusting) {
		this.modifyOnAdjusting = modifyOnAdjusting;
	}

	public boolean isEditableWithSlider() {
		return editableWithSlider;
	}

	public void setEditableWithSlider(boolean editableWithSlider) {
		this.editableWithSlider = editableWithSlider;
	}

	/**
	 * Puts the field in (or out of) a global editor mode: the fields of one key share their
	 * editor and precision, the first field of a key giving the precision to start with.
	 */
	public void setGlobalEditorMode(boolean global, String key, SliderPiedACoulissePrecision precision) {
		// Only the first field of a key creates its entry, with that field's own editor and the
		// precision given. Later fields join the existing entry, and their precision argument is
		// ignored.
		if (global) {
			this.globalEditorModeKey = key;
			synchronized (GLOBAL_EDITOR_MODES) {
				if (!GLOBAL_EDITOR_MODES.containsKey(key)) {
					// super.getEditor reads this field's own editor, not the shared one.
					GLOBAL_EDITOR_MODES.put(key, new Object[] { super.getEditor(), precision });
				}
			}
		} else {
			this.globalEditorModeKey = null;
			// On leaving the global mode the field keeps the last editor it had and starts from
			// the precision given here.
			super.setPrecision(precision);
		}
	}

	/**
	 * null when the field is not in a global editor mode. The entry holds the editor at index 0
	 * and the precision at index 1.
	 */
	private Object[] globalMode() {
		if (globalEditorModeKey == null) {
			return null;
		}
		synchronized (GLOBAL_EDITOR_MODES) {
			return GLOBAL_EDITOR_MODES.get(globalEditorModeKey);
		}
	}

	@Override
	public EnumEditor getEditor() {
		Object[] mode = globalMode();
		return mode != null ? (EnumEditor) mode[0] : super.getEditor();
	}

	@Override
	public void setEditor(EnumEditor editor) {
		Object[] mode = globalMode();
		if (mode != null) {
			// Both the shared entry and the field's own value are written, so the field keeps the
			// last editor chosen here if it leaves the global mode.
			mode[0] = editor;
		}
		super.setEditor(editor);
	}

	@Override
	public SliderPiedACoulissePrecision getPrecision() {
		Object[] mode = globalMode();
		return mode != null ? (SliderPiedACoulissePrecision) mode[1] : super.getPrecision();
	}

	@Override
	public void setPrecision(SliderPiedACoulissePrecision precision) {
		Object[] mode = globalMode();
		if (mode != null) {
			// Written to both places for the same reason as the editor.
			mode[1] = precision;
		}
		super.setPrecision(precision);
	}

	/**
	 * Takes any number and stores it converted to the field's type.
	 */
	@Override
	public void setValue(Object value) {
		// Only numbers of another class are converted. Null, text, and numbers of types other than
		// Integer or Double are passed on unchanged.
		if (value instanceof Number && type != null && !type.isInstance(value)) {
			Number n = (Number) value;
			if (Integer.class.equals(type)) {
				// Rounds half up: 2.5 becomes 3, -2.5 becomes -2, 2.4 becomes 2. Math.round gives
				// a long; outside the int range the cast keeps only its low 32 bits, and NaN
				// becomes 0.
				value = Integer.valueOf((int) Math.round(n.doubleValue()));
			} else if (Double.class.equals(type)) {
				value = Double.valueOf(n.doubleValue());
			}
		}
		super.setValue(value);
	}
}
