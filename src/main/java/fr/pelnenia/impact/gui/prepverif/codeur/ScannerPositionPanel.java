/*
 * Draws a compact box for one scanner axis, with a centred header of axis name and bracketed unit
 * above a large centred numeric field. The editable flag picks between the normal and the disabled
 * background and foreground pairs, while axisColor colours the header labels and the inner border.
 * Every colour or editability setter goes through updateColorAndBorder, which reapplies the whole
 * scheme, so changing one colour never leaves the others stale. Value and format changes are
 * pushed into the field and announced as bound properties named by PN_AXIS_VALUE and
 * PN_AXIS_FORMAT.
 */
package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ScannerPositionPanel extends JPanel{
	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Used as both the preferred and the minimum size, so layout managers that honour minimum size
	 * will not shrink the panel below 100 by 63 pixels.
	 */
	private static final Dimension DEFAULT_SIZE = new Dimension(100, 63);
	
	private ImpactLabelMulti<EnumAxisName> lblName;
	private ImpactLabelMulti<EnumUnit> lblUnit;
	private NumberImpactTextField<Double> valueTextField;
	
	/**
	 * Starts false, so a new panel shows the disabled colours and a read-only field until
	 * setEditable(true) is called.
	 */
	private boolean editable;
	
	private Color axisColor = UiColorFactory.General.Validation.Valid.FOREGROUND_VALID_NOT_EDITABLE;
	
	private Color backgroundColor = UiColorFactory.General.Validation.Valid.BACKGROUND_VALID;
	private Color foregroundColor = UiColorFactory.General.Validation.Valid.FOREGROUND_VALID;
	private Color disabledBackgroundColor = UiColorFactory.General.Validation.Valid.BACKGROUND_VALID_NOT_EDITABLE;
	private Color disabledForegroundColor = UiColorFactory.General.Validation.Valid.FOREGROUND_VALID_NOT_EDITABLE;

	/**
	 * The pattern 0.## prints at most two decimals and drops trailing zeros, so 3.0 shows as 3 and
	 * 12.5 shows as 12.5.
	 */
	private DecimalFormat axisFormat = new DecimalFormat("0.##");
	public final static String PN_AXIS_FORMAT = "axisFormat";
	
	private Double axisValue = 0.0;
	public final static String PN_AXIS_VALUE = "axisValue";
	
	/**
	 * Field initialisers have already set the colours and format before initComponents runs, so
	 * the lazy getters it triggers pick up those defaults.
	 */
	public ScannerPositionPanel(){
		initComponents();
		setPreferredSize(DEFAULT_SIZE);
		setMinimumSize(DEFAULT_SIZE);
	}
	
	public void setEditable(boolean editable){
		// The flag is stored before updateColorAndBorder runs so that the colour choice reads the
		// new value.
		this.editable = editable;
		updateColorAndBorder();
		getValueTextField().setEditable(editable);
	}
	
	public boolean isEditable(){
		return editable;
	}
	
	public void setAxisColor(Color axisColor){
		this.axisColor = axisColor;
		updateColorAndBorder();
	}
	
	public Color getAxisColor(){
		return axisColor;
	}
	
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
		updateColorAndBorder();
	}

	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
		updateColorAndBorder();
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public void setDisabledBackgroundColor(Color disabledBackgroundColor) {
		this.disabledBackgroundColor = disabledBackgroundColor;
		updateColorAndBorder();
	}

	public void setDisabledForegroundColor(Color disabledForegroundColor) {
		this.disabledForegroundColor = disabledForegroundColor;
		updateColorAndBorder();
	}

	public Color getDisabledBackgroundColor() {
		return disabledBackgroundColor;
	}

	public Color getDisabledForegroundColor() {
		return disabledForegroundColor;
	}

	/**
	 * The panel's own colours use either the editable pair or the disabled pair, depending on the
	 * flag. The text field receives all four colours every time, leaving the choice between them
	 * to the field's own editable state.
	 */
	private void updateColorAndBorder(){
		setBackground(editable ? backgroundColor : disabledBackgroundColor);
		setForeground(editable ? foregroundColor : disabledForegroundColor);
		getLblName().setForeground(axisColor);
		getLblUnit().setForeground(axisColor);
		NumberImpactTextField<Double> valueTextField = getValueTextField();
		valueTextField.setValidEditableBackgroundColor(backgroundColor);
		valueTextField.setValidEditableForegroundColor(foregroundColor);
		valueTextField.setValidNotEditableBackgroundColor(disabledBackgroundColor);
		valueTextField.setValidNotEditableForegroundColor(disabledForegroundColor);
		setBorder(createAxisBorder(axisColor));
	}
	
	/**
	 * A 1-pixel outer shadow line surrounds a 2-pixel inner line in the axis colour, so the border
	 * takes 3 pixels on each side.
	 */
	private static Border createAxisBorder(Color color){
		return BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 1, 1, 1, UiColorFactory.IMPACT_SHADOW_BORDER),
				BorderFactory.createMatteBorder(2, 2, 2, 2, color));
	}

	private void initComponents(){
		setLayout(new BorderLayout());
		setBorder(createAxisBorder(axisColor));
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(getLblName());
		box.add(getLblUnit());
		box.add(Box.createHorizontalGlue());
		add(box, BorderLayout.NORTH);
		add(getValueTextField(), BorderLayout.CENTER);
		updateColorAndBorder();
	}
	
	public ImpactLabelMulti<EnumAxisName> getLblName() {
		if(this.lblName == null){
			this.lblName = UiLabelFactory.createLabelMulti(EnumAxisName.class);
			for(EnumAxisName axisName : EnumAxisName.values()){
				this.lblName.addValue(axisName, new LocalizedString(resourceBundle, LangUtils.getBundleKeyAxisNameShort(axisName)));
			}
			lblName.setForeground(axisColor);
			lblName.setFontType(IFontFactory.FontType.FONT_PARAMETRE_CODEUR);		
			lblName.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblName;
	}

	public ImpactLabelMulti<EnumUnit> getLblUnit() {
		if(this.lblUnit == null){
			this.lblUnit = UiLabelFactory.createLabelMulti(EnumUnit.class);
			// Each unit text is an opening bracket, the unit's bundle text and a closing bracket,
			// so a unit text U is shown as (U). Seconds are included here as well as the three
			// length and angle units.
			for(EnumUnit unit : EnumSet.of(EnumUnit.SECONDS, EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.DEGREE)){
				this.lblUnit.addValue(unit, new LocalizedStringConcat(
						new ILocalizedString[]{
						new LocalizedStringConstant("("), 
						new LocalizedString(resourceBundle,LangUtils.getBundleKey(unit)),
						new LocalizedStringConcat(new ILocalizedString[]{new LocalizedStringConstant(")")})
						}));
			}
			lblUnit.setForeground(axisColor);
			lblUnit.setFontType(IFontFactory.FontType.FONT_PARAMETRE_CODEUR);
			lblUnit.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblUnit;
	}

	public NumberImpactTextField<Double> getValueTextField() {
		if(this.valueTextField == null){
			this.valueTextField = UiFactory.createDoubleTextField(
					new BasicDoubleValidator(Double.MAX_VALUE,-Double.MAX_VALUE, BasicDoubleValidator.defaultValidator.getResolution())
				);
			this.valueTextField.setFont(new Font("Eurostile",Font.BOLD,15));
			this.valueTextField.setHorizontalAlignment(SwingConstants.CENTER);
			this.valueTextField.setDecimalFormat(axisFormat);
			this.valueTextField.setEditable(editable);
			
			this.valueTextField.setValidEditableBackgroundColor(backgroundColor);
			this.valueTextField.setValidEditableForegroundColor(foregroundColor);
			this.valueTextField.setValidNotEditableBackgroundColor(disabledBackgroundColor);
			this.valueTextField.setValidNotEditableForegroundColor(disabledForegroundColor);
			
			// The field's own borders are cleared, leaving the panel's compound border to frame
			// the box.
			this.valueTextField.setValidNotEditableBorder(null);
			this.valueTextField.setFieldBorder(null);
			this.valueTextField.setSelectedBorder(null);
		}
		return valueTextField;
	}

	public DecimalFormat getAxisFormat() {
		return axisFormat;
	}

	public void setAxisFormat(DecimalFormat axisFormat) {
		DecimalFormat oldAxisFormat = this.axisFormat;
		this.axisFormat = axisFormat;
		// Uses the field directly rather than through its getter, relying on the constructor
		// having already created it via initComponents.
		this.valueTextField.setDecimalFormat(axisFormat);
		firePropertyChange(PN_AXIS_FORMAT, oldAxisFormat, axisFormat);
	}

	/**
	 * Returns the value last passed to setAxisValue; nothing in this class copies user edits in
	 * the field back into it.
	 */
	public Double getAxisValue() {
		return axisValue;
	}

	public void setAxisValue(Double axisValue) {
		Double oldAxisValue = this.axisValue;
		this.axisValue = axisValue;
		// A null value is stored and reported as null in the change event, while the field shows
		// 0.0, which the default format prints as 0.
		if(axisValue!=null){
			getValueTextField().setValue(axisValue);
		}else{
			getValueTextField().setValue(0.0);
		}
		// PropertyChangeSupport sends no event when the old and new values are equal and non-null,
		// so setting the same number twice notifies listeners only once.
		firePropertyChange(PN_AXIS_VALUE, oldAxisValue, axisValue);
	}
	
}
