package fr.pelnenia.impact.gui.tools.navigation;

import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.Dimension;

import javax.swing.SwingConstants;

/**
 * Model Component for parameter with simple field.
 */
public class UiFieldParameter extends ANavigationParameter<NumberImpactTextField<Double>> {

    /**
     * Constructor.
     * 
     * @param lstField Field key for translation.
     */
    public UiFieldParameter(final ILocalizedString lstField) {
        // Defaults to not large and with a unit label.
        this(lstField, false, true);
    }

    /**
     * Constructor.
     * 
     * @param lstField Field key for translation.
     * @param large Large constraint for layout.
     * @param unit Unit display for this parameter.
     */
    public UiFieldParameter(final ILocalizedString lstField, final boolean large, final boolean unit) {
        super(lstField, large, unit, false);
    }

    @Override
    public NumberImpactTextField<Double> createMainComponent() {
        final NumberImpactTextField<Double> field = UiFactory.createDoubleTextField();
        // Matches the 65 px column and 40 px row of the parent layout.
        field.setPreferredSize(new Dimension(65, 40));
        field.setHorizontalAlignment(SwingConstants.CENTER);
        return field;
    }

    @Override
    public void setEnabled(final boolean isEnabled) {
        getMainComponent().setEnabled(isEnabled);
        // Editable is tied to enablement so a disabled field also rejects input.
        getMainComponent().setEditable(isEnabled);
    }

}
