package fr.pelnenia.impact.core.swing.textField;

import fr.pelnenia.impact.core.swing.group.IFocusEffect;

import javax.swing.JPasswordField;

/**
 * Password field of the touch screen: touching it opens the keyboard, its border showing that it
 * is being edited.
 */
@SuppressWarnings("serial")
public class ImpactPasswordField extends JPasswordField implements IFocusEffect {

	public ImpactPasswordField() {
		super();
		setBorder(ImpactBorderFactory.b3);
	}

	@Override
	public void setFocused(boolean focused) {
		setBorder(focused ? ImpactBorderFactory.b5 : ImpactBorderFactory.b3);
	}
}
