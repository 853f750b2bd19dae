/*
 * Builds the motion-trigger panel: a bold title followed by a selector for choosing between two
 * TriggerType values, Axis and Continuous. initIHM puts one title row into a single-column grid,
 * and each widget is made lazily by its getter on first call and reused afterwards. Callers read
 * or drive the trigger choice through getModeSelector.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.node.model.MotionTriggerNode.TriggerType;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Cette classe permet l'affichage du déclencheur de mouvement
 */
@SuppressWarnings("serial")
public class UiTrajectoryTrigger extends APanelEx {
    /**
     * Bundle fetched once when the class loads and used for the title and both selector texts.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    // différents panels
    private ImpactMatrixPanel titlePanel;
    private ImpactLabel       titleLabel;
    private BoolChoiceSelector<TriggerType> modeSelector;

    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Builds a grid of one column and two rows, with a 10-pixel empty margin around it.
     */
    private void initComponents() {
        setBorder(new EmptyBorder(10,10,10,10));
        setLayout(new BorderLayout());
        int[]    colWidths  = new int[]   {0};
        double[] colWeights = new double[]{1.0};
        int[]    rowHeights = new int[]   {0,0};
        // Only the second row has weight (1.0), and nothing is placed in it. Any extra height
        // therefore goes below the title row, which keeps the title at the top.
        double[] rowWeights = new double[]{0.0,1.0};

        ImpactMatrixPanel panel = new ImpactMatrixPanel(colWidths, rowHeights, colWeights,rowWeights);
        // Zero default insets, so the title panel sits flush in its cell. Spacing comes from the
        // title panel's own insets.
        panel.setDefaultInsets(new Insets(0,0,0,0));
        panel.addComponent(getTitlePanel(),  0, 0);

        add(panel);
    }

    /**
     * Built on first call: a one-row grid with widths 150, 150 and 0, where only the last column
     * has weight 1.0. The title label goes in column 0 and the selector in column 1.
     */
    public JPanel getTitlePanel() {
        if (titlePanel == null) {
            int[]    colWidths  = new int[]   {150,        150,        0};
            double[] colWeights = new double[]{0.0,     0.0,        1.0};
            int[]    rowHeights = new int[]   {0};
            double[] rowWeights = new double[]{0.0};
            titlePanel = new ImpactMatrixPanel(colWidths, rowHeights, colWeights,rowWeights);
            // Each cell in this row gets 10 pixels below it and 5 to its right.
            titlePanel.setDefaultInsets(new Insets(0,0,10,5));

            titlePanel.addComponent(getTitleLabel(),    0, 0);
            titlePanel.addComponent(getModeSelector(),  1, 0);
        }
        return titlePanel;
    }

    public ImpactLabel getTitleLabel() {
        if (titleLabel == null) {
            // Uses the bold, bigger label style, unlike the plain bold titles of the axis panels.
            titleLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_TRIGGER));
        }
        return titleLabel;
    }

    /**
     * Pairs TriggerType.Axis with the localized scanner toggle text, and TriggerType.Continuous
     * with the localized continuous text. It is built once, and later calls return the same
     * selector.
     */
    public BoolChoiceSelector<TriggerType> getModeSelector() {
        if (modeSelector == null) {
            modeSelector = new BoolChoiceSelector<TriggerType>(
                    TriggerType.Axis,       new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_SCANNER),
                    TriggerType.Continuous, new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_CONTINUOUS)
            );
        }
        return modeSelector;
    }

}
