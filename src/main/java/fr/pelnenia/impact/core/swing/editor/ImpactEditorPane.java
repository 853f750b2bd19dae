package fr.pelnenia.impact.core.swing.editor;

import fr.pelnenia.impact.core.swing.group.IFocusEffect;
import fr.pelnenia.impact.core.swing.textField.ImpactBorderFactory;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.resources.FontManager;
import fr.m2m.resources.ILocalizedString;

import javax.swing.JEditorPane;

/**
 * Editor pane written with the font of a font type, showing a localized text. When it can be
 * edited (through the keyboard), its border shows that it is being edited.
 */
@SuppressWarnings("serial")
public class ImpactEditorPane extends JEditorPane implements IFocusEffect {

	private ILocalizedString localizedString;

	public ImpactEditorPane(FontType fontType) {
		super();
		if (fontType != null) {
			// A null font type keeps the font the pane already has.
			setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(fontType));
		}
	}

	public ILocalizedString getLocalizedString() {
		return localizedString;
	}

	public void setLocalizedString(ILocalizedString localizedString) {
		this.localizedString = localizedString;
		// A null string clears the text; the value is read only at this call.
		setText(localizedString == null ? "" : localizedString.getValue());
	}

	/**
	 * Gives the pane the default border of the entry fields.
	 */
	public void setBorderB3() {
		setBorder(ImpactBorderFactory.b3);
	}

	@Override
	public void setFocused(boolean focused) {
		// While focused the border is b5, the editing look; otherwise it is back to b3, the same
		// border setBorderB3 gives.
		setBorder(focused ? ImpactBorderFactory.b5 : ImpactBorderFactory.b3);
	}
}
