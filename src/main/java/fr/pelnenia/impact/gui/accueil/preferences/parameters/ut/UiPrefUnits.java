/*
 * Builds a preferences panel where the user picks a distance unit and an amplitude unit, each
 * through a two-choice selector placed beside its label under a bold heading. initIHM lays out the
 * grid. Each component comes from a getter that creates it on the first call and returns that same
 * instance afterwards, so the layout code and outside callers share one label or selector. The
 * chosen units are read from the public selector getters; the panel keeps no unit value of its
 * own.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.ut;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class UiPrefUnits extends APanelEx {

    /**
     * Looked up once when the class loads and shared by every instance to resolve all the
     * localized label keys below.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Each component field stays null until its getter first runs, so read them only through those
     * getters.
     */
    private ImpactLabel unitsLabel = null;
    private ImpactLabel distanceLabel = null;
    private BoolChoiceSelector<EnumUnit> distanceSelector = null;
    private ImpactLabel amplitudeLabel = null;
    private BoolChoiceSelector<EnumUnit> amplitudeSelector = null;

    @Override
    public void initIHM() {
        initComponent();
    }

    private void initComponent() {
        setOpaque(false);

        GridBagLayout gridBagLayout = new GridBagLayout();
        // Three columns: the label column has a 120-pixel minimum width, the selector column sizes
        // to its content, and the third column holds nothing except the part of the heading that
        // spans into it.
        gridBagLayout.columnWidths = new int[]{120, 0, 0};
        // GridBagLayout hands out extra width by weight, and only the third column has a nonzero
        // weight. Any surplus therefore lands there, and the labels and selectors keep their
        // preferred sizes on the left.
        gridBagLayout.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
        setLayout(gridBagLayout);

        GridBagConstraints gbc_UnitsLabel = new GridBagConstraints();
        gbc_UnitsLabel.anchor = GridBagConstraints.WEST;
        gbc_UnitsLabel.insets = new Insets(10, 2, 10, 0);
        gbc_UnitsLabel.gridx = 0;
        gbc_UnitsLabel.gridy = 0;
        // Spanning all three columns means a wide heading is not laid onto the 120-pixel label
        // column alone.
        gbc_UnitsLabel.gridwidth = 3;
        add(getUnitsLabel(), gbc_UnitsLabel);

        GridBagConstraints gbc_distanceLabel = new GridBagConstraints();
        gbc_distanceLabel.anchor = GridBagConstraints.EAST;
        gbc_distanceLabel.insets = new Insets(0, 0, 5, 10);
        gbc_distanceLabel.gridx = 0;
        gbc_distanceLabel.gridy = 1;
        add(getDistanceLabel(), gbc_distanceLabel);

        GridBagConstraints gbc_unitSelectorPanelMm = new GridBagConstraints();
        gbc_unitSelectorPanelMm.anchor = GridBagConstraints.EAST;
        gbc_unitSelectorPanelMm.fill = GridBagConstraints.BOTH;
        gbc_unitSelectorPanelMm.insets = new Insets(0, 0, 5, 15);
        gbc_unitSelectorPanelMm.gridx = 1;
        gbc_unitSelectorPanelMm.gridy = 1;
        add(getDistanceSelector(), gbc_unitSelectorPanelMm);

        GridBagConstraints gbc_amplitudeLabel = new GridBagConstraints();
        gbc_amplitudeLabel.anchor = GridBagConstraints.EAST;
        gbc_amplitudeLabel.insets = new Insets(0, 0, 0, 10);
        gbc_amplitudeLabel.gridx = 0;
        gbc_amplitudeLabel.gridy = 2;
        add(getAmplitudeLabel(), gbc_amplitudeLabel);

        GridBagConstraints gbc_unitSelectorPanelPercent = new GridBagConstraints();
        gbc_unitSelectorPanelPercent.fill = GridBagConstraints.BOTH;
        gbc_unitSelectorPanelPercent.insets = new Insets(0, 0, 5, 15);
        gbc_unitSelectorPanelPercent.gridx = 1;
        gbc_unitSelectorPanelPercent.gridy = 2;
        add(getAmplitudeSelector(), gbc_unitSelectorPanelPercent);

    }

    private ImpactLabel getUnitsLabel() {
        if (unitsLabel == null) {
            unitsLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.LBL_UNITS));
        }
        return unitsLabel;
    }

    /**
     * Public so other code can reach the label. Calling it before initIHM creates the label early,
     * and the layout then adds that same instance.
     */
    public ImpactLabel getDistanceLabel() {
        if (distanceLabel == null) {
            distanceLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.Units.LBL_DISTANCE));
        }
        return distanceLabel;
    }

    public BoolChoiceSelector<EnumUnit> getDistanceSelector() {
        if (distanceSelector == null) {
            // Each of the two values is paired with the label that getDistanceLocalizedString
            // gives for it.
            distanceSelector = new BoolChoiceSelector<>(EnumUnit.MILIMETER, getDistanceLocalizedString(EnumUnit.MILIMETER),
                    EnumUnit.INCH, getDistanceLocalizedString(EnumUnit.INCH));
        }
        return distanceSelector;
    }

    /**
     * Any value other than INCH falls back to the millimetre label, including null or an amplitude
     * unit; for example, PERCENT yields the LBL_MM text.
     */
    public ILocalizedString getDistanceLocalizedString(EnumUnit enumMode) {
        ILocalizedString localizedString = null;
        if (enumMode == EnumUnit.INCH) {
            localizedString = new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.Units.LBL_INCH);

        } else {
            localizedString = new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.Units.LBL_MM);
        }
        return localizedString;

    }

    private ImpactLabel getAmplitudeLabel() {
        if (amplitudeLabel == null) {
            amplitudeLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.Units.LBL_AMPLITUDE));
        }
        return amplitudeLabel;
    }

    public BoolChoiceSelector<EnumUnit> getAmplitudeSelector() {
        if (amplitudeSelector == null) {
            // Unlike the distance selector, these labels come from UnitStringUtilities rather than
            // from this class's own resource keys.
            amplitudeSelector = new BoolChoiceSelector<>(EnumUnit.PERCENT, UnitStringUtilities.createLocalizedUnit(EnumUnit.PERCENT),
                    EnumUnit.DECIBEL, UnitStringUtilities.createLocalizedUnit(EnumUnit.DECIBEL));
        }
        return amplitudeSelector;
    }

}
