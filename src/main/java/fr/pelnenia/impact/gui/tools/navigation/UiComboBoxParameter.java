package fr.pelnenia.impact.gui.tools.navigation;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.m2m.resources.ILocalizedString;

/**
 * Model Component for parameter with combo box.
 * 
 * @param E field typ for parameter.
 */
public class UiComboBoxParameter<E extends IActivable & ILicenseInfo> extends ANavigationParameter<ImpactComboBox<E>> {

    /**
     * Constructor.
     * 
     * @param lstField Field key for translation.
     * @param isLarge Large constraint for layout.
     */
    public UiComboBoxParameter(final ILocalizedString lstField, final boolean isLarge) {
        // No unit column: a large combo box spans both right columns, otherwise it takes one
        // column.
        super(lstField, isLarge, false, false);
    }

    /**
     * Constructor.
     * 
     * @param lstField Field key for translation.
     */
    public UiComboBoxParameter(final ILocalizedString lstField) {
        // Uses the defaults: not large, with unit, with margin, so the unit label column stays.
        super(lstField);
    }

    @Override
    public ImpactComboBox<E> createMainComponent() {
        return UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
    }

}
