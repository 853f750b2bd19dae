/*
 * Builds the step one page of amplitude calibration. A scan pane on the left spans two rows; the
 * right column holds a bar of buttons above a second scan pane. The buttons are play, stop and
 * reset persistence on the left, and reset and next on the right. Each component is created by its
 * getter on first use and cached, so the outer panel can reach buttons and panes before initIHM.
 * initComponents only places components that already exist, in the same GridBag layout.
 */
package fr.pelnenia.impact.gui.calibration.calibamp;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class UiCalibrationAmplitudeStep1 extends APanel {

    private ScanLayeredPane panelSscan1Step;
    /**
     * Shared height for every button on this page; fixButtonSize uses the same 48 for its height.
     */
    private static int heightButton = 48;

    private JShapedButton btnPlay;
    private JShapedButton btnStop;
    private JShapedButton btnResetPersistence;
    private JShapedButton btnResetDAC;
    private JShapedButton btnNextStep;
    private ScanLayeredPane panelAscan1Step;

    @Override
    public void initIHM() {
        initComponents();

    }

    private void initComponents() {
        setBorder(new EmptyBorder(1, 1, 1, 1));
        GridBagLayout gbl_panelParameters = new GridBagLayout();
        // Column 1 has a minimum width of 300; column 0 has width 0 and takes the extra space
        // through the left pane's weightx of 1.
        gbl_panelParameters.columnWidths = new int[]{0, 300};
        setLayout(gbl_panelParameters);

        GridBagConstraints constraintAddPanel1Left = new GridBagConstraints();
        constraintAddPanel1Left.fill = GridBagConstraints.BOTH;
        constraintAddPanel1Left.anchor = GridBagConstraints.NORTHWEST;
        constraintAddPanel1Left.insets = new Insets(0, 0, 0, 1);
        constraintAddPanel1Left.gridx = 0;
        constraintAddPanel1Left.gridy = 0;
        // Spans both rows, so the left scan pane runs beside both the button bar and the right
        // scan pane.
        constraintAddPanel1Left.gridheight = 2;
        constraintAddPanel1Left.weightx = 1.0f;
        constraintAddPanel1Left.weighty = 1.0f;
        add(getUiPanelSscan1Step(), constraintAddPanel1Left);

        JPanel panelButtoms = UiPanelFactoryUtils.createNonOpaquePanel();
        // northPanel is the only child, placed at SOUTH, so the vertical gap of 4 never separates
        // two components.
        panelButtoms.setLayout(new BorderLayout(0, 4));
        JPanel northPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        northPanel.setLayout(new BorderLayout());
        northPanel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

        JPanel panelPlayStopRaz = UiPanelFactoryUtils.createNonOpaquePanel();
        panelPlayStopRaz.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelPlayStopRaz.setBorder(new EmptyBorder(0, 0, 0, 0));
        panelPlayStopRaz.add(getBtnPlay());
        panelPlayStopRaz.add(getBtnStop());
        panelPlayStopRaz.add(getBtnResetPersistence());

        JPanel panelRazEtSuite = UiPanelFactoryUtils.createNonOpaquePanel();
        panelRazEtSuite.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelRazEtSuite.setBorder(new EmptyBorder(0, 0, 0, 0));
        panelRazEtSuite.add(getBtnResetDAC());
        panelRazEtSuite.add(getBtnNextStep());
        // Reset and next sit at EAST and play, stop and persistence reset at WEST, with free space
        // between them.
        northPanel.add(panelRazEtSuite, BorderLayout.EAST);

        northPanel.add(panelPlayStopRaz, BorderLayout.WEST);

        panelButtoms.add(northPanel, BorderLayout.SOUTH);

        GridBagConstraints constraintAddPanelButtoms = new GridBagConstraints();
        constraintAddPanelButtoms.fill = GridBagConstraints.HORIZONTAL;
        constraintAddPanelButtoms.anchor = GridBagConstraints.NORTHEAST;
        constraintAddPanelButtoms.gridx = 1;
        constraintAddPanelButtoms.gridy = 0;
        // Zero weights keep the right column at its 300 minimum or its preferred width, so column
        // 0 gets all the extra width.
        constraintAddPanelButtoms.weightx = 0.0f;
        constraintAddPanelButtoms.weighty = 0.0f;
        add(panelButtoms, constraintAddPanelButtoms);

        GridBagConstraints constraintAddPanelRight = new GridBagConstraints();
        constraintAddPanelRight.fill = GridBagConstraints.BOTH;
        // Adds a 10 pixel gap between the button bar and the right scan pane.
        constraintAddPanelRight.insets = new Insets(10, 0, 0, 0);
        constraintAddPanelRight.gridx = 1;
        constraintAddPanelRight.gridy = 1;
        constraintAddPanelRight.weightx = 0.0f;
        constraintAddPanelRight.weighty = 0.0f;
        add(getUiPanelAscan1Step(), constraintAddPanelRight);
    }

    /***** AScan panel *****/

    public ScanLayeredPane getUiPanelAscan1Step() {
        if (panelAscan1Step == null) {
            panelAscan1Step = UiPanelFactory.createEmptyScanPaneWithoutButton();
        }
        return panelAscan1Step;
    }

    public JShapedButton getBtnPlay() {
        if(btnPlay == null) {
            btnPlay = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("play.png");
            btnPlay.setHauteur(heightButton);
        }
        return btnPlay;
    }

    public JButton getBtnStop() {
        if(btnStop == null) {
            btnStop = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("stop.png");
            btnStop.setHauteur(heightButton);
            // Created disabled; nothing in this class enables it.
            btnStop.setEnabled(false);
        }
        return btnStop;
    }

    public JButton getBtnResetPersistence() {
        if(btnResetPersistence == null) {
            btnResetPersistence = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("RAZ.png");
            btnResetPersistence.setHauteur(heightButton);
        }
        return btnResetPersistence;
    }

    public JButton getBtnResetDAC() {
        if(btnResetDAC == null) {
            btnResetDAC = UiButtonFactory.createImpactTextButtonMargin10(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BTN_RESET));
            btnResetDAC.setHauteur(heightButton);
            // Pins the reset button at 96 by 48 whatever the length of its localized text.
            fixButtonSize(btnResetDAC);
        }
        return btnResetDAC;
    }

    public JShapedButton getBtnNextStep() {
        if(btnNextStep == null) {
            btnNextStep = UiButtonFactory.createNextImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step1.BTN_NEXT_STEP));
            btnNextStep.setHauteur(heightButton);
        }
        return btnNextStep;
    }

    /***** SScan panel *****/

    public ScanLayeredPane getUiPanelSscan1Step() {
        if (panelSscan1Step == null) {
            panelSscan1Step = UiPanelFactory.createEmptyScanPaneWithoutButton();
        }
        return panelSscan1Step;
    }

    /**
     * Setting the minimum, maximum, preferred and current size to the same value keeps the button
     * at 96 by 48 under any layout manager that respects these hints.
     */
    private void fixButtonSize(JButton button) {
        Dimension dimension = new Dimension(96,48);
        button.setMaximumSize(dimension);
        button.setSize(dimension);
        button.setMinimumSize(dimension);
        button.setPreferredSize(dimension);
    }

}
