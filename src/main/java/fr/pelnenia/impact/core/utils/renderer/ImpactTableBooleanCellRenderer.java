/*
 * Renders a table cell as a check box, ticked only for Boolean.TRUE, in the parameter font and
 * with the table's colours. The one instance is reused for every cell, so each call resets the
 * tick, the enabled state and both colours before returning itself.
 */
package fr.pelnenia.impact.core.utils.renderer;

import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer of the booleans: a check box, ticked for true, centred or not.
 */
public class ImpactTableBooleanCellRenderer extends JCheckBox implements TableCellRenderer {

	public ImpactTableBooleanCellRenderer(String text, boolean horizontalCentered) {
		super(text);
		if (horizontalCentered) {
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_PARAMETRE));
		// Opaque, so the background set for each cell is painted.
		setOpaque(true);
		setBorderPainted(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Null or any non-Boolean value leaves the box unticked.
		setSelected(Boolean.TRUE.equals(value));
		setEnabled(table.isEnabled());
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		return this;
	}
}
