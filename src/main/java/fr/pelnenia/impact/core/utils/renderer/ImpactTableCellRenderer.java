/*
 * Renders table cells through the default text renderer, then sets the parameter font from the
 * font manager's current factory on the returned component.
 */
package fr.pelnenia.impact.core.utils.renderer;

import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer of the program: the text in the parameter font.
 */
public class ImpactTableCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The factory is read again on every call, so cells take whichever factory is current when
		// they are painted.
		component.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_PARAMETRE));
		return component;
	}
}
