/*
 * Builds the settings panel for the first trajectory axis (the scan axis). The panel is a
 * three-row grid: a title row with a colored axis label, an orientation row with two radio
 * buttons, and an input row with an enum combo box and an "inverted" check box. initIHM lays out
 * the grid once, and each component comes from a lazy getter that creates it on first call and
 * then returns the same instance. Callers reach the widgets through these public getters. The
 * orientation button group is also built lazily, and only when a caller asks for it.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.node.TrajectoryAxisInputNode.TrajectoryAxisInput;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.ImpactRadioButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.icon.RectangularColorIcon;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Cette classe représente le premier axe de la trajectoire d'Impact
 */
@SuppressWarnings("serial")
public class UiTrajectoryFirstAxis extends APanelEx {
    /**
     * Bundle fetched once when the class loads and shared by every instance for the label and
     * combo-box texts. Some getters below fetch the bundle again from ResourceService instead of
     * using this field.
     */
    private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    private ImpactMatrixPanel titlePanel;
    private ImpactLabel       axisNameLabel;
    private ImpactLabel       axisInputLabel;
    private EnumImpactComboBox<TrajectoryAxisInput> axisInputSelector;
    private ImpactCheckBox axisDirectionField;
    private ImpactMatrixPanel orientationPanel;
    private ImpactLabel       orientationLabel;
    private ImpactButtonGroup orientationGroup;
    private ImpactRadioButton orientationAlongButton;
    private ImpactRadioButton orientationAcrossButton;

    /**
     * Only delegates to initComponents, so all layout work happens there.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Builds a grid of four columns and three rows and adds it to this panel. Every component
     * comes from its getter, so the fields are filled as a side effect of laying out the panel.
     */
    private void initComponents() {
        // Leaves an empty margin of 10 pixels on each side around the whole grid.
        setBorder(new EmptyBorder(10,10,10,10));
        setLayout(new BorderLayout());
        // The three fixed columns are 75, 150 and 75 wide, and the fourth has width 0. Only that
        // fourth column has a non-zero weight (1.0), so any extra width is given to it and the
        // fixed columns keep their sizes.
        int[]    colWidths  = new int[]   {75 ,  150,   75  , 0};
        double[] colWeights = new double[]{0.0, 0.0,   0.0  , 1.0};
        int[]    rowHeights = new int[]   {0  , 0, 0};
        double[] rowWeights = new double[]{0.0, 0.0,  0.0};

        ImpactMatrixPanel panel = new ImpactMatrixPanel(colWidths, rowHeights, colWeights,rowWeights);
        // Each cell added after this gets 5 pixels of space below it and 10 to its right.
        panel.setDefaultInsets(new Insets(0,0,5,10));

        // The title sits at column 0, row 0, and spans three columns, anchored west.
        panel.addComponent(getTitlePanel(),       0, 0, 3, 1, GridBagConstraints.WEST);

        // Row labels are anchored east with no fill so their text lines up against the control in
        // the next column. The orientation buttons span columns 1 and 2.
        panel.addComponent(getOrientationLabel(), 0, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        panel.addComponent(getOrientationPanel(), 1, 1, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

        // Row 2 places the input label, then the input combo box in column 1, then the direction
        // check box in column 2.
        panel.addComponent(getAxisInputLabel(),   0, 2, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        panel.addComponent(getAxisInputSelector(),1, 2, 1, 1, GridBagConstraints.WEST);
        panel.addComponent(getDirectionField(),   2, 2, 1, 1, GridBagConstraints.WEST);

        add(panel);
    }

    /**
     * Built on first call: a one-row grid with column widths 150, 150 and 0, where the last column
     * has weight 1.0. It holds only the axis name label in its first cell.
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
     * Bold label with the localized scan-axis text. Its icon is a RectangularColorIcon made from
     * the first-axis color with the sizes 20 and 5. The icon sits 10 pixels from the text.
     */
    public ImpactLabel getAxisNameLabel() {
        if (axisNameLabel == null) {
            axisNameLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.General.Axis.Long.SCAN_AXIS));
            axisNameLabel.setIcon(new RectangularColorIcon(getFirstAxisColor(), 20, 5));
            axisNameLabel.setIconTextGap(10);
        }
        return axisNameLabel;
    }

    /**
     * Takes the scanning color from the theme's scale colors. The second-axis panel uses the
     * increment color at the same spot.
     */
    private static Color getFirstAxisColor() {
        return UiColorFactory.General.View.Scale.SCANNING;
    }

    /**
     * Plain parameter label with the localized trajectory "input" text, placed in column 0 of row
     * 2.
     */
    public ImpactLabel getAxisInputLabel() {
        if (axisInputLabel == null) {
            axisInputLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_INPUT));
        }
        return axisInputLabel;
    }

    /**
     * The combo box is built from the TrajectoryAxisInput enum class and the shared bundle, so its
     * entries come from that enum.
     */
    public EnumImpactComboBox<TrajectoryAxisInput> getAxisInputSelector() {
        if (axisInputSelector == null) {
            axisInputSelector = new EnumImpactComboBox<TrajectoryAxisInput>(TrajectoryAxisInput.class, resourceBundle);
        }
        return axisInputSelector;
    }

    /**
     * Built on first call: a one-row grid of two zero-width, zero-weight columns. The along button
     * goes in column 0 and the across button in column 1.
     */
    public JPanel getOrientationPanel() {
        if (orientationPanel == null) {
            int[]    colWidths  = new int[]   {0, 0};
            double[] colWeights = new double[]{0.0, 0.0};
            int[]    rowHeights = new int[]   {0};
            double[] rowWeights = new double[]{0.0};
            orientationPanel = new ImpactMatrixPanel(colWidths, rowHeights, colWeights,rowWeights);
            orientationPanel.setDefaultInsets(new Insets(0,0,5,5));

            orientationPanel.addComponent(getOrientationAlongButton(), 0, 0);
            orientationPanel.addComponent(getOrientationAcrossButton(), 1, 0);
        }
        return orientationPanel;
    }

    public ImpactLabel getOrientationLabel() {
        if (orientationLabel == null) {
            orientationLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_ORIENTATION));
        }
        return orientationLabel;
    }

    /**
     * Maps EnumOrientation.ALONG and ACROSS to the two radio buttons. It gets them through their
     * getters, so the group holds the same instances shown in the orientation panel.
     * initComponents never calls this method, so the group exists only after the first caller asks
     * for it.
     */
    public ImpactButtonGroup getOrientationGroup() {
        if (orientationGroup == null) {
            orientationGroup = UiFactory.createImpactButtonGroup();
            orientationGroup.addButtonForKey(EnumOrientation.ALONG, getOrientationAlongButton());
            orientationGroup.addButtonForKey(EnumOrientation.ACROSS, getOrientationAcrossButton());
        }
        return orientationGroup;
    }

    /**
     * Radio button with the localized "along" text. It uses the parameter font from the current
     * font factory and the LABEL_UNITE color. clear() is called on it once this setup is done.
     */
    public ImpactRadioButton getOrientationAlongButton() {
        if (orientationAlongButton == null) {
            orientationAlongButton = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.RDB_ALONG));
            orientationAlongButton.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_PARAMETRE));
            orientationAlongButton.setForeground(UiColorFactory.LABEL_UNITE);
            orientationAlongButton.clear();
        }
        return orientationAlongButton;
    }

    /**
     * Set up the same way as the along button, but with the localized "across" text.
     */
    public ImpactRadioButton getOrientationAcrossButton() {
        if (orientationAcrossButton == null) {
            orientationAcrossButton = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.RDB_ACROSS));
            orientationAcrossButton.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_PARAMETRE));
            orientationAcrossButton.setForeground(UiColorFactory.LABEL_UNITE);
            orientationAcrossButton.clear();
        }
        return orientationAcrossButton;
    }

    /**
     * Check box labelled with the scanner "inverted" string, placed in column 2 next to the input
     * selector.
     */
    public ImpactCheckBox getDirectionField() {
        if (axisDirectionField == null) {
            axisDirectionField = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.Interior.INVERTED));
        }
        return axisDirectionField;
    }

}
