/*
 * Builds the trajectory-type panel: a bold title row, then a row holding an auto button, a combo
 * box of EnumTypeTrajectory values and an icon-only label. initIHM lays out the grid once, and
 * each component is created lazily by its getter on first call. The grid's default insets are
 * changed between additions, so the order of the addComponent calls matters.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Unlike the other trajectory panels, this one has a smaller top margin (5 pixels rather than 10).
 */
@SuppressWarnings("serial")
public class UiTrajectoryType extends APanelEx {
    /**
     * Bundle fetched once when the class loads and used for the title and the combo-box texts.
     */
    private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    private ImpactLabel       trajectoryTypeLabel;
    private JShapedButton    trajectoryTypeAutoButton;
    private EnumImpactComboBox<EnumTypeTrajectory> trajectoryTypeSelector;
    private ImpactLabel trajectoryPatternLabel;

    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Builds a grid of four columns and two rows. The columns are 75, 40 and 185 wide, plus a
     * zero-width last column that alone has weight 1.0.
     */
    private void initComponents() {
        setBorder(new EmptyBorder(5,10,10,10));
        setLayout(new BorderLayout());
        int[]    colWidths  = new int[]   {75, 40, 185, 0};
        double[] colWeights = new double[]{0.0, 0.0,   0.0, 1.0};
        int[]    rowHeights = new int[]   {0,0};
        double[] rowWeights = new double[]{0.0,  0.0};

        ImpactMatrixPanel panel = new ImpactMatrixPanel(colWidths, rowHeights, colWeights,rowWeights);
        // These insets (10 below, 5 right) apply to the title, which spans three columns from
        // column 0.
        panel.setDefaultInsets(new Insets(0,0,10,5));
        panel.addComponent(getTrajectoryTypeLabel(),  0, 0, 3, 1, GridBagConstraints.WEST);
        // Right inset set to 0 for the auto button only, so nothing separates it from the selector
        // next to it.
        panel.setDefaultInsets(new Insets(0,0,10,0));
        // Auto button in column 1, row 1, anchored east and filling its 40-pixel column
        // horizontally.
        panel.addComponent(getTrajectoryAutoButton(),   1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);
        // Restores the 5-pixel right inset before the selector and pattern label are added.
        // Without this, they would keep the zero right inset.
        panel.setDefaultInsets(new Insets(0,0,10,5));
        panel.addComponent(getTrajectoryTypeSelector(), 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        // Added with only its position, in column 3, which is the column that takes any extra
        // width.
        panel.addComponent(getTrajectoryPatternLabel(), 3, 1);
        add(panel);
    }

    /**
     * Private, unlike the other getters. The title label is used only inside this panel.
     */
    private JLabel getTrajectoryTypeLabel() {
        if (trajectoryTypeLabel == null) {
            trajectoryTypeLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_TYPE));
        }
        return trajectoryTypeLabel;
    }

    /**
     * The button comes from the factory's createImpactAmpouleButton method and is reused on later
     * calls.
     */
    public JShapedButton getTrajectoryAutoButton() {
        if (trajectoryTypeAutoButton == null) {
            trajectoryTypeAutoButton = UiButtonFactory.createImpactAmpouleButton();
        }
        return trajectoryTypeAutoButton;
    }

    /**
     * Combo box built from the EnumTypeTrajectory enum class and the shared bundle.
     */
    public EnumImpactComboBox<EnumTypeTrajectory> getTrajectoryTypeSelector() {
        if (trajectoryTypeSelector == null) {
            trajectoryTypeSelector = new EnumImpactComboBox<EnumTypeTrajectory>(EnumTypeTrajectory.class, resourceBundle);
        }
        return trajectoryTypeSelector;
    }

    /**
     * Bold label with empty text, so only its icon, loaded under the name "time.png", is shown.
     */
    public JLabel getTrajectoryPatternLabel() {
        if (trajectoryPatternLabel == null) {
            trajectoryPatternLabel = UiLabelFactory.createLabelParametreBold(LocalizedStringEmpty.INSTANCE);
            trajectoryPatternLabel.setIcon(ResourceService.getDefault().getIconFor("time.png"));
        }
        return trajectoryPatternLabel;
    }

}
