/*
 * Renders each list entry as a plain panel holding one unlocalized label that shows the value's
 * toString, in black when selected and blue otherwise.
 */
package fr.pelnenia.impact.swing.renderer;

import fr.pelnenia.impact.swing.label.UiLabelFactory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class DefaultSliderComboBoxRenderer<E> extends JPanel implements ListCellRenderer<E> {

	private final JLabel label;

	public DefaultSliderComboBoxRenderer() {
		setBorder(null);
		label = UiLabelFactory.createUnlocalizedClassicLabel("");
		this.add(label);
	}

	@Override
	public Component getListCellRendererComponent(final JList<? extends E> list, final E value, final int index, final boolean isSelected, final boolean cellHasFocus) {
		// A null value is shown as empty text.
		label.setText(value == null ? "" : value.toString());
		if (isSelected) {
			label.setForeground(Color.BLACK);
		} else {
			label.setForeground(Color.BLUE);
		}
		// The same panel and label serve every cell, so each call overwrites the previous cell's
		// text and colour.
		return this;
	}

}
