/*
 * Builds the settings panel for the second trajectory axis (the index axis). The panel is a
 * three-row grid: a colored title label, an input row with an enum combo box and an "inverted"
 * check box, and a pattern row. In the pattern row, two text-less radio buttons each sit next to
 * an icon label. initIHM lays out the grid once, and every widget comes from a lazy getter that
 * creates it on first call and reuses it afterwards. The Boolean-keyed button group for the
 * pattern is built only when a caller asks for it.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.node.TrajectoryAxisInputNode.TrajectoryAxisInput;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.ImpactRadioButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.icon.RectangularColorIcon;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Cette classe définit graphiquement le second axe de la trajectoire d'impact
 */
@SuppressWarnings("serial")
public class UiTrajectorySecondAxis extends APanelEx {
    /**
     * Bundle fetched once when the class loads and shared by all instances for the title, input
     * label and combo-box texts.
     */
    private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    // differents panels
    private ImpactMatrixPanel titlePanel;
    /**
     * Each of these fields stays null until its getter first runs.
     */
    private ImpactLabel       axisNameLabel;
    private ImpactLabel       axisInputLabel;
    private EnumImpactComboBox<TrajectoryAxisInput> axisInputSelector;
    private ImpactCheckBox axisDirectionField;
    private ImpactMatrixPanel incrementPanel;
    private ImpactButtonGroup incrementResetGroup;
    private ImpactLabel       patternLabel;
    private ImpactRadioButton snakePatternButton;
    private ImpactLabel       snakePatternLabel;
    private ImpactRadioButton combPatternButton;
    private ImpactLabel       combPatternLabel;

    /**
     * Only delegates to initComponents.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Uses the same four-column, three-row grid as the first-axis panel, but row 1 holds the input
     * controls and row 2 holds the pattern choice.
     */
    private void initComponents() {
        setBorder(new EmptyBorder(10,10,10,10));
        setLayout(new BorderLayout());
        // Columns are 75, 150 and 75 wide, plus a zero-width column. That last column is the only
        // one with weight 1.0, so it takes any extra width.
        int[]    colWidths  = new int[]   {75 ,  150,   75  , 0};
        double[] colWeights = new double[]{0.0, 0.0,   0.0  , 1.0};
        int[]    rowHeights = new int[]   {0  , 0, 0};
        double[] rowWeights = new double[]{0.0, 0.0,  0.0};

        ImpactMatrixPanel panel = new ImpactMatrixPanel(colWidths, rowHeights, colWeights,rowWeights);
        // Each cell added after this gets 5 pixels of space below it and 10 to its right.
        panel.setDefaultInsets(new Insets(0,0,5,10));

        // The title starts at column 0, row 0, and spans three columns, anchored west.
        panel.addComponent(getTitlePanel(),       0, 0, 3, 1, GridBagConstraints.WEST);

        // Input row: a label anchored east with no fill, then the combo box in column 1 and the
        // direction check box in column 2.
        panel.addComponent(getAxisInputLabel(),   0, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        panel.addComponent(getAxisInputSelector(),1, 1, 1, 1, GridBagConstraints.WEST);
        panel.addComponent(getDirectionField(),   2, 1, 1, 1, GridBagConstraints.WEST);

        // Pattern row: the label sits in column 0, and the panel of icon buttons spans columns 1
        // and 2, anchored west with no fill.
        panel.addComponent(getPatternLabel(),     0, 2, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        panel.addComponent(getIncrementPanel(),   1, 2, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

        add(panel);
    }

    /**
     * Built on first call: a one-row grid with widths 150, 150 and 0 and weight only on the last
     * column. It holds just the axis name label.
     */
    public JPanel getTitlePanel() {
        if (titlePanel == null) {
            int[]    colWidths  = new int[]   {150,    150, 0};
            double[] colWeights = new double[]{0.0,    0.0,  1.0};
            int[]    rowHeights = new int[]   {0};
            double[] rowWeights = new double[]{0.0};
            titlePanel = new ImpactMatrixPanel(colWidths, rowHeights, colWeights,rowWeights);
            titlePanel.setDefaultInsets(new Insets(0,0,5,5));

            titlePanel.addComponent(getAxisNameLabel(), 0, 0);
        }
        return titlePanel;
    }

    /**
     * Bold label with the localized index-axis text. Its icon is a RectangularColorIcon made from
     * the increment color with the sizes 20 and 5. The icon sits 10 pixels from the text.
     */
    public ImpactLabel getAxisNameLabel() {
        if (axisNameLabel == null) {
            axisNameLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.General.Axis.Long.INDEX_AXIS));
            axisNameLabel.setIcon(new RectangularColorIcon(getAxisColor(), 20, 5));
            axisNameLabel.setIconTextGap(10);
        }
        return axisNameLabel;
    }

    /**
     * Takes the increment color from the theme's scale colors, where the first-axis panel uses the
     * scanning color.
     */
    private static Color getAxisColor() {
        return UiColorFactory.General.View.Scale.INCREMENT;
    }

    public ImpactLabel getAxisInputLabel() {
        if (axisInputLabel == null) {
            axisInputLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_INPUT));
        }
        return axisInputLabel;
    }

    /**
     * Combo box built from the TrajectoryAxisInput enum class and the shared bundle.
     */
    public EnumImpactComboBox<TrajectoryAxisInput> getAxisInputSelector() {
        if (axisInputSelector == null) {
            axisInputSelector = new EnumImpactComboBox<TrajectoryAxisInput>(TrajectoryAxisInput.class, resourceBundle);
        }
        return axisInputSelector;
    }

    /**
     * Built on first call: a single row where each radio button is followed by its icon label. The
     * snake pair is placed at columns 2 and 3, and the comb pair at columns 5 and 6.
     */
    public JPanel getIncrementPanel() {
        if (incrementPanel == null) {
            int[]    colWidths  = new int[]   {0, 0,     0, 10, 0,     0};
            double[] colWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
            int[]    rowHeights = new int[]   {0};
            double[] rowWeights = new double[]{0.0};
            incrementPanel = new ImpactMatrixPanel(colWidths, rowHeights, colWeights, rowWeights);
            incrementPanel.setDefaultInsets(new Insets(0,0,5,5));

            incrementPanel.addComponent( getSnakePatternButton(), 2, 0);
            incrementPanel.addComponent( getSnakePatternLabel(),  3, 0);
            incrementPanel.addComponent( getCombPatternButton(),  5, 0);
            incrementPanel.addComponent( getCombPatternLabel(),   6, 0);
        }
        return incrementPanel;
    }

    /**
     * The keys are Booleans: false selects the snake button and true selects the comb button. A
     * true value therefore stands for the comb pattern. initComponents does not call this method,
     * so the group exists only once a caller asks for it.
     */
    public ImpactButtonGroup getIncrementResetGroup() {
        if (incrementResetGroup == null) {
            incrementResetGroup = UiFactory.createImpactButtonGroup();
            incrementResetGroup.addButtonForKey(false, getSnakePatternButton());
            incrementResetGroup.addButtonForKey(true,  getCombPatternButton());
        }
        return incrementResetGroup;
    }

    /**
     * Label with the localized "pattern" text. It takes its bundle straight from ResourceService
     * rather than from the static field.
     */
    public ImpactLabel getPatternLabel() {
        if (patternLabel == null) {
            patternLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_PATTERN));
        }
        return patternLabel;
    }

    /**
     * Radio button with empty text. The icon label placed beside it in the increment panel is what
     * shows which pattern it picks.
     */
    public ImpactRadioButton getSnakePatternButton() {
        if (snakePatternButton == null) {
            snakePatternButton = UiButtonFactory.createRadioButton(LocalizedStringEmpty.INSTANCE);
        }
        return snakePatternButton;
    }

    /**
     * Label with empty text whose icon is loaded from ResourceService under the name
     * "snakePattern.png".
     */
    public ImpactLabel getSnakePatternLabel() {
        if (snakePatternLabel == null) {
            snakePatternLabel = UiLabelFactory.createLabelParametre(LocalizedStringEmpty.INSTANCE);
            snakePatternLabel.setIcon(ResourceService.getDefault().getIconFor("snakePattern.png"));
        }
        return snakePatternLabel;
    }

    /**
     * Radio button with empty text that stands for the comb pattern. The label after it supplies
     * the picture.
     */
    public ImpactRadioButton getCombPatternButton() {
        if (combPatternButton == null) {
            combPatternButton = UiButtonFactory.createRadioButton(LocalizedStringEmpty.INSTANCE);
        }
        return combPatternButton;
    }

    /**
     * Label with empty text whose icon is loaded under the name "combPattern.png".
     */
    public ImpactLabel getCombPatternLabel() {
        if (combPatternLabel == null) {
            combPatternLabel = UiLabelFactory.createLabelParametre(LocalizedStringEmpty.INSTANCE);
            combPatternLabel.setIcon(ResourceService.getDefault().getIconFor("combPattern.png"));
        }
        return combPatternLabel;
    }

    /**
     * Check box with the scanner "inverted" text, shown in column 2 next to the input selector.
     */
    public ImpactCheckBox getDirectionField() {
        if (axisDirectionField == null) {
            axisDirectionField = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.Interior.INVERTED));
        }
        return axisDirectionField;
    }

}
