package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;

import javax.swing.Icon;

/**
 * Shaped push button showing whether its step is done: the checked icon once "checked", the not
 * checked icon before.
 */
@SuppressWarnings("serial")
public class JShapedCheckableButton extends JShapedButton {

	private boolean checked;

	public JShapedCheckableButton(ILocalizedString text, FontType fontType) {
		super(text, fontType);
		// The icon getters may be overridden, and an override runs here before the subclass's own
		// fields are set, so it must not rely on them.
		updateCheckIcon();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		boolean old = this.checked;
		this.checked = checked;
		updateCheckIcon();
		// Fired after the icon is changed, so listeners already see the new icon.
		firePropertyChange("checked", old, checked);
	}

	private void updateCheckIcon() {
		setIcon(checked ? getCheckedIcon() : getNotCheckedIcon());
	}

	/**
	 * @return the icon of a done step; none by default
	 */
	public Icon getCheckedIcon() {
		return null;
	}

	/**
	 * @return the icon of a step to do; none by default
	 */
	public Icon getNotCheckedIcon() {
		return null;
	}
}
