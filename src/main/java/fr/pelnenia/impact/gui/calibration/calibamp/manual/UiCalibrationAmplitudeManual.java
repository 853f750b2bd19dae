/*
 * Builds the manual amplitude-calibration screen: B-scan and A-scan panes side by side on the
 * left, and on the right a DAC control bar above a cell list. initIHM lays everything out through
 * lazy getters. Each getter creates its component on first call and returns the same instance
 * afterwards. Several getters only forward to the embedded UiCellList or to panels reached through
 * getFrameImpact, so outside callers can wire controls this panel does not own through one object.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.manual;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.calibration.calibamp.mono.UiCellList;
import fr.pelnenia.impact.gui.calibration.calibamp.mono.UiCellListRenderer;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport.EnumComputedDac;
import fr.pelnenia.impact.presenter.calibration.calibamp.IDacPoint;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class UiCalibrationAmplitudeManual extends APanel {

   private JShapedButton btnResetDAC;
   private JShapedButton btnPlay;
   private JShapedButton btnStop;
   private JShapedButton btnDetect;
   private JShapedButton btnResetPersistence;
   private JButton btnSave;
   private JButton btnLoad;
   private ImpactLabelMulti<EnumComputedDac> lblDacComputed;
   private ScanLayeredPane upperLeftScanLayeredPane;
   private ScanLayeredPane lowerLeftScanLayeredPane;
   private UiCellList cellList;
   private ImpactMatrixPanel pnlDacInfo;
   private JPanel pnlList;
   private JButton btnInstructions;

   @Override
   public void initIHM() {
      initComponents();
   }

   private void initComponents() {
      setOpaque(true);
      setBorder(new EmptyBorder(1, 1, 1, 1));
      final GridBagLayout gridBagLayout = new GridBagLayout();
      // The third column has a 300-pixel minimum. Its components carry no horizontal weight, so it
      // keeps that width while the scan panes share the extra space.
      gridBagLayout.columnWidths = new int[]{0, 0, 300};
      setLayout(gridBagLayout);
      {
         // Both scan panes span three rows and fill both ways. Their weights of 0.7 and 0.3 split
         // extra width 70/30: with 1000 spare pixels, the B-scan gains 700 and the A-scan 300.
         final GridBagConstraints gbcBScangLayeredPane = new GridBagConstraints();
         gbcBScangLayeredPane.fill = GridBagConstraints.BOTH;
         gbcBScangLayeredPane.anchor = GridBagConstraints.NORTHWEST;
         // A one-pixel right gap separates the B-scan from the A-scan.
         gbcBScangLayeredPane.insets = new Insets(0, 0, 0, 1);
         gbcBScangLayeredPane.gridx = 0;
         gbcBScangLayeredPane.gridy = 0;
         gbcBScangLayeredPane.gridheight = 3;
         gbcBScangLayeredPane.weightx = 0.7;
         gbcBScangLayeredPane.weighty = 1;
         add(getBScanLayerPane(), gbcBScangLayeredPane);
         final GridBagConstraints gbcAScangLayeredPane = new GridBagConstraints();
         gbcAScangLayeredPane.fill = GridBagConstraints.BOTH;
         // A ten-pixel right gap separates the A-scan from the right-hand column.
         gbcAScangLayeredPane.insets = new Insets(0, 0, 0, 10);
         gbcAScangLayeredPane.gridheight = 3;
         gbcAScangLayeredPane.gridx = 1;
         gbcAScangLayeredPane.gridy = 0;
         gbcAScangLayeredPane.weightx = 0.3;
         gbcAScangLayeredPane.weighty = 1;
         add(getAScanLayerPane(), gbcAScangLayeredPane);
      }
      // No vertical weight, so the DAC bar keeps its preferred height at the top of the right
      // column.
      final GridBagConstraints gbcPnlDacInfo = new GridBagConstraints();
      gbcPnlDacInfo.fill = GridBagConstraints.HORIZONTAL;
      gbcPnlDacInfo.gridx = 2;
      gbcPnlDacInfo.gridy = 0;
      add(getPnlDacInfo(), gbcPnlDacInfo);
      final GridBagConstraints gbcPnlList = new GridBagConstraints();
      gbcPnlList.fill = GridBagConstraints.BOTH;
      // weighty 1 gives the cell list all spare height in the right column, ten pixels below the
      // DAC bar.
      gbcPnlList.insets = new Insets(10, 0, 0, 0);
      gbcPnlList.gridx = 2;
      gbcPnlList.gridy = 1;
      gbcPnlList.weighty = 1;
      add(getPnlList(), gbcPnlList);

   }

   public UiCellList getUiCellList() {
      if (cellList == null) {
         cellList = new UiCellList();
      }
      return cellList;
   }

   public JButton getBtnApply() {
      return getUiCellList().getBtnApply();
   }

   /**
    * Seven columns, of which only the sixth has weight. It soaks up extra width after the
    * reset-DAC button, which sits in column 4 anchored east. The transport and detect buttons fill
    * the first row; the TCG caption and the computed-state label share the second row at columns 0
    * and 2.
    */
   public ImpactMatrixPanel getPnlDacInfo() {
      if (pnlDacInfo == null) {
         int[] columnWidths = {0, 0, 0, 0, 0, 0, 0};
         int[] rowHeights = {0};
         double[] columnWeights = {0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0};
         double[] rowWeights = {0.0};
         pnlDacInfo = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);
         pnlDacInfo.setDefaultInsets(new Insets(5, 5, 5, 5));
         ImpactLabel lblComputedTcg = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
            LocalizedResources.General.PopUp.Generic.LBL_TCG));
         pnlDacInfo.addComponent(getBtnPlay(), 0, 0);
         pnlDacInfo.addComponent(getBtnStop(), 1, 0);
         pnlDacInfo.addComponent(getBtnDetect(), 2, 0);
         pnlDacInfo.addComponent(getBtnResetPersistence(), 3, 0);
         pnlDacInfo.addComponent(lblComputedTcg, 0, 1, 2, 1, GridBagConstraints.WEST);
         pnlDacInfo.addComponent(getLblDacComputed(), 2, 1, 2, 1, GridBagConstraints.WEST);
         pnlDacInfo.addComponent(getBtnResetDAC(), 4, 0, 1, 1, GridBagConstraints.EAST);
         // A light-grey one-pixel line frames the whole bar.
         pnlDacInfo.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
      }
      return pnlDacInfo;
   }

   public JPanel getPnlList() {
      if (pnlList == null) {
         pnlList = UiPanelFactoryUtils.createBasicPanel();
         pnlList.setLayout(new BorderLayout(0, 0));
         pnlList.add(getUiCellList(), BorderLayout.CENTER);
      }
      return pnlList;
   }

   public JButton getBtnDelete() {
      return getUiCellList().getBtnDelete();
   }

   /**
    * Backed by the field named lowerLeftScanLayeredPane, yet placed in column 1 beside the B-scan
    * pane rather than below it.
    */
   public ScanLayeredPane getAScanLayerPane() {
      if (lowerLeftScanLayeredPane == null) {
         lowerLeftScanLayeredPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
      }
      return lowerLeftScanLayeredPane;
   }

   /**
    * Backed by upperLeftScanLayeredPane and placed in column 0 of the layout.
    */
   public ScanLayeredPane getBScanLayerPane() {
      if (upperLeftScanLayeredPane == null) {
         upperLeftScanLayeredPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
      }
      return upperLeftScanLayeredPane;
   }

   public JButton getBtnDetect() {
      if (btnDetect == null) {
         btnDetect = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DETECT), true);
         // The height is set before fixButtonSize pins every size to 96 by 48. The ten-pixel side
         // margins are then applied within that fixed box.
         btnDetect.setHauteur(48);
         fixButtonSize(btnDetect);
         btnDetect.setMargin(new Insets(0, 10, 0, 10));
      }
      return btnDetect;
   }


   public JButton getBtnResetDAC() {
      if (btnResetDAC == null) {
         btnResetDAC = UiButtonFactory.createImpactTextButtonMargin10(new LocalizedString(ResourceService.getDefault().getBundle(),
            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_RESET));
         // Given the same 48 height and the same fixed 96 by 48 box as the detect button.
         btnResetDAC.setHauteur(48);
         fixButtonSize(btnResetDAC);
      }
      return btnResetDAC;
   }

   public JShapedButton getBtnResetPersistence() {
      if (btnResetPersistence == null) {
         // Only its height is set; its width comes from the factory's width constraint rather than
         // fixButtonSize.
         btnResetPersistence = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("RAZ.png");
         btnResetPersistence.setHauteur(48);
      }
      return btnResetPersistence;
   }

   public JButton getBtnPlay() {
      if (btnPlay == null) {
         btnPlay = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("play.png");
         btnPlay.setHauteur(48);
      }
      return btnPlay;
   }

   public JButton getBtnStop() {
      if (btnStop == null) {
         btnStop = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("stop.png");
         btnStop.setHauteur(48);
      }
      return btnStop;
   }

   /**
    * Created hidden and never added to this panel's layout; a caller must place it and make it
    * visible.
    */
   public JButton getBtnSave() {
      if (btnSave == null) {
         btnSave = UiButtonFactory.createImpactButtonIcon("save.png");
         btnSave.setVisible(false);
      }
      return btnSave;
   }

   /**
    * Created hidden and not added here, like the save button.
    */
   public JButton getBtnLoad() {
      if (btnLoad == null) {
         btnLoad = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
         btnLoad.setVisible(false);
      }
      return btnLoad;
   }

   public JLabel getLblDacComputed() {
      if (lblDacComputed == null) {
         // Maps each of the two EnumComputedDac states to its own localized text, so the label
         // shows the text for whichever state it is given.
         lblDacComputed = UiLabelFactory.createLabelMulti(EnumComputedDac.class);
         lblDacComputed.addValue(EnumComputedDac.NOT_COMPUTED,
            new LocalizedString(ResourceService.getDefault().getBundle(),
               LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_NOT_COMPUTED));
         lblDacComputed.addValue(EnumComputedDac.COMPUTED,
            new LocalizedString(ResourceService.getDefault().getBundle(),
               LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_COMPUTED));
      }
      return lblDacComputed;
   }

   public UiCellListRenderer getRenderer() {
      return getUiCellList().getRenderer();
   }

   public JList<IDacPoint> getList() {
      return getUiCellList().getList();
   }

   /**
    * Sets the shared popup to TCG mode on every call before returning it, so callers always
    * receive it in that mode.
    */
   public SaveFileFolderPopup getTcgSaveFileFolderPopup() {
      getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.TCG);
      return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
   }

   /**
    * Forwards to the calibration home panel, which owns this button; the load getter below does
    * the same.
    */
   public JButton getBtnSaveTcgManual() {
      return getFrameImpact().getUiCalibration().getUiCalibAmpHome().getBtnSaveTcgManual();
   }

   public JButton getBtnLoadTcgManual() {
      return getFrameImpact().getUiCalibration().getUiCalibAmpHome().getBtnLoadTcgManual();
   }

   public JButton getBtnAddPoint() {
      return getUiCellList().getBtnAddPoint();
   }

   public JButton getBtnEditPoint() {
      return getUiCellList().getBtnEditPoint();
   }

   /**
    * Pins minimum, preferred, maximum and current size to 96 by 48, so no layout manager can
    * stretch or shrink the button.
    */
   private void fixButtonSize(JButton pButton) {
      Dimension dim = new Dimension(96, 48);
      pButton.setMaximumSize(dim);
      pButton.setSize(dim);
      pButton.setMinimumSize(dim);
      pButton.setPreferredSize(dim);
   }

   /**
    * Uses the gates instructions text and is not placed in this panel's layout.
    */
   public JButton getBtnInstructions() {
      if (btnInstructions == null) {
         btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
            LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
      }
      return btnInstructions;
   }

}
