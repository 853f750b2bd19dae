/*
 * Draws each entry of a combo list as a colour swatch. The same panel records the colour of the
 * cell being rendered and paints itself with that colour as background, inside a white margin and
 * a black outline.
 */
package fr.pelnenia.impact.gui.calibration.portes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

/**
 * ColorComboRenderer class.
 */
public class ColorComboRenderer extends JPanel implements ListCellRenderer<Integer> {
	/** LA COULEUR */
	public Color m_c = Color.black;

	/**
	 * Constructeur.
	 */
	public ColorComboRenderer() {
		super();
		// POSITIONNE LA BORDURE
		setBorder(
				  new CompoundBorder(new MatteBorder(5, 10, 5, 10, Color.white), new LineBorder(Color.black))
		);
	}

	/** {@inheritDoc} */
	@Override
	public Component getListCellRendererComponent(final JList<? extends Integer> list,
												  final Integer value,
												  final int index,
												  final boolean isSelected,
												  final boolean cellHasFocus) {
		// A null value keeps the previously stored colour. new Color(int) ignores the alpha byte,
		// so every swatch is opaque.
		if (value instanceof Integer) {
			this.m_c = new Color(value.intValue());
		}
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public void paint(final Graphics g) {
		setBackground(this.m_c);
		super.paint(g);
	}

}
