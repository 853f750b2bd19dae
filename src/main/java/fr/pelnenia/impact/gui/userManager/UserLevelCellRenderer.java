/*
 * Renders UserLevel entries in a combo box. Levels whose isActive() is false get the disabled
 * validation colors for their unselected background and foreground, while null and active levels
 * keep the parent renderer's colors. The label is a localized string built from the bundle given
 * at construction and the key LangUtils derives from the level.
 */
package fr.pelnenia.impact.gui.userManager;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.m2m.capture.authentification.UserLevel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;

/**
 * Overrides only the unselected color hooks and the label text; every other rendering decision
 * stays with ImpactComboBoxCellRenderer.
 */
public class UserLevelCellRenderer extends ImpactComboBoxCellRenderer<UserLevel>
{

	/************************************************
	 * ATTRIBUTES
	 ************************************************/
	private final IResourceBundle resourceBundle;

	/************************************************
	 * CONSTRUCTORS
	 ************************************************/
	public UserLevelCellRenderer(IResourceBundle resourceBundle)
	{
		// Held for the renderer's lifetime and read on each getTextForLabel call.
		this.resourceBundle = resourceBundle;
	}

	/************************************************
	 * METHODS ImpactComboBoxCellRenderer
	 ************************************************/
	@Override
	public Color getUnselectedBackgroundColor(UserLevel value, boolean isSelected, boolean cellHasFocus, Color defaultBackground)
	{
		// The starting value is always replaced by one of the three branches below; null and
		// active levels end up with the same super call.
		Color result = defaultBackground;
		if (value == null)
		{
			result = super.getUnselectedBackgroundColor(value, isSelected, cellHasFocus, defaultBackground);
		}
		else if (!value.isActive())
		{
			result = UiColorFactory.General.Validation.Disabled.BACKGROUND;
		}
		else
		{
			result = super.getUnselectedBackgroundColor(value, isSelected, cellHasFocus, defaultBackground);
		}
		return result;
	}
	
	@Override
	public Color getUnselectedForegroundColor(UserLevel value, boolean isSelected, Color backgroundColor, boolean cellHasFocus, Color defaultForeground)
	{
		// Same three-way choice as the background: only a non-null inactive level gets the
		// disabled foreground, whatever the focus or background passed in.
		Color result = defaultForeground;
		if (value == null)
		{
			result = super.getUnselectedForegroundColor(value, isSelected, backgroundColor, cellHasFocus, defaultForeground);
		}
		else if (!value.isActive())
		{
			result = UiColorFactory.General.Validation.Disabled.FOREGROUND;
		}
		else
		{
			result = super.getUnselectedForegroundColor(value, isSelected, backgroundColor, cellHasFocus, defaultForeground);
		}
		return result;
	}

	@Override
	public ILocalizedString getTextForLabel(UserLevel value)
	{
		// A new LocalizedString is built on every call, bound to the constructor's bundle; the
		// value is passed to LangUtils.getBundleKey as is, null included.
		return new LocalizedString(this.resourceBundle, LangUtils.getBundleKey(value));
	}
}
