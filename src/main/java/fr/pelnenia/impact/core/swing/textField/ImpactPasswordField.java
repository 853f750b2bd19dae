package fr.pelnenia.impact.core.swing.textField;

import fr.pelnenia.impact.core.swing.group.IFocusEffect;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;

import javax.swing.JPasswordField;

/**
 * Password field of the touch screen: touching it opens the keyboard, its border showing that it
 * is being edited.
 */
@SuppressWarnings("serial")
public class ImpactPasswordField extends JPasswordField implements IFocusEffect, IValidityStateSupport {

	private EnumValidityState enumValidityState = EnumValidityState.UNKNOWN;
	/** Background from before the last switch to invalid, given back once valid again */
	private Color validColor;

	public ImpactPasswordField() {
		super();
		setBorder(ImpactBorderFactory.b3);
	}

	public EnumValidityState getEnumValidityState() {
		return enumValidityState;
	}

	/**
	 * An invalid password is shown on the invalid background.
	 */
	@Override
	public void setEnumValidityState(EnumValidityState enumValidityState) {
		// Setting the same state again does nothing. This also keeps validColor from being
		// overwritten with the invalid background.
		if (this.enumValidityState == enumValidityState) {
			return;
		}
		EnumValidityState old = this.enumValidityState;
		this.enumValidityState = enumValidityState;
		if (enumValidityState == EnumValidityState.INVALID) {
			validColor = getBackground();
			setBackground(UiColorFactory.General.Validation.Invalid.BACKGROUND_NOT_VALID);
		} else if (old == EnumValidityState.INVALID && validColor != null) {
			setBackground(validColor);
		}
		firePropertyChange("enumValidityState", old, enumValidityState);
	}

	@Override
	public void setFocused(boolean focused) {
		// Focus is shown by the border alone.
		setBorder(focused ? ImpactBorderFactory.b5 : ImpactBorderFactory.b3);
	}
}
