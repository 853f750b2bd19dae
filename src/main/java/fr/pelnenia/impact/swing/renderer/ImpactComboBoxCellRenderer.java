/*
 * Combo box form of the cell renderer with a six-pixel gap before the label. It forces itself
 * opaque after construction and again after every update, so the background chosen during update
 * is painted.
 */
package fr.pelnenia.impact.swing.renderer;

import javax.swing.JList;

/**
 * Renderer général d'elements pour les combo box.
 */
@SuppressWarnings("serial")
public class ImpactComboBoxCellRenderer<T> extends CellRenderer<T> {

	public ImpactComboBoxCellRenderer() {
		super(6);
		super.setOpaque(true);
	}

	@Override
	public void update(final JList<? extends T> jList, final T value, final int index, final boolean isSelected, final boolean hasFocus) {
		super.update(jList, value, index, isSelected, hasFocus);
		super.setOpaque(true);
	}
}
