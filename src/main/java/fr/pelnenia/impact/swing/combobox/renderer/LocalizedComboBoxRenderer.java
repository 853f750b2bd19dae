/*
 * Base renderer for subclasses that supply a localized string per element; the label text is taken
 * directly from that string.
 */
package fr.pelnenia.impact.swing.combobox.renderer;

import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.m2m.resources.ILocalizedString;

public abstract class LocalizedComboBoxRenderer<Element> extends ImpactComboBoxCellRenderer<Element> {

    @Override
    public ILocalizedString getTextForLabel(Element element) {
        return getLocalizedString(element);
    }

    public abstract ILocalizedString getLocalizedString(Element element);
}
