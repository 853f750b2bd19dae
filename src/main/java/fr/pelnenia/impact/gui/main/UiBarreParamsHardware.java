/*
 * Builds a horizontal bar for hardware settings: on the left a panel with a PRF caption, an
 * integer field and a hertz unit label, and on the right a cancel and a validate button. The bar
 * fills the application frame's width and is 87 pixels tall. Each widget is created lazily by its
 * getter, so the layout code and outside callers share the same instance. The public getters let
 * other code read the PRF value and attach actions to the two buttons.
 */
package fr.pelnenia.impact.gui.main;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.tools.navigation.NavigationPanel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

// @formatter:off
public class UiBarreParamsHardware extends NavigationPanel{ 
	//fields
   private JButton btnAnnuler;
   private JButton btnValider;
   
   private JPanel panelPRF;
   private JLabel lblPRF;
   private JFormattedTextField ftfPRF;
   private JLabel unitePRF; 
   
   /**
    * The path constructor builds the widgets at once; the no-arg constructor builds nothing, so
    * the bar stays empty until initIHM runs.
    */
   public UiBarreParamsHardware(Void path){ 
      super(path);
      initComponents();
   }
   public UiBarreParamsHardware(){
   }
   
   @Override
   public void initIHM(){ 
      // The parent's setup runs first, and only then are the widgets built and added to this
      // panel.
      super.initIHM();
      initComponents();
   }
   private void initComponents(){
      //construction du panel
      GridBagLayout gridBagLayout_5 = new GridBagLayout();
      // Column 0 has weight 1.0 and column 1 has weight 0.0, so all extra width goes to the PRF
      // panel and the buttons stay at the right edge. The 87-pixel row matches the height given to
      // setBounds below.
      gridBagLayout_5.columnWidths = new int[]{0, 0};
      gridBagLayout_5.rowHeights = new int[]{87};
      gridBagLayout_5.columnWeights = new double[]{1.0, 0.0};
      gridBagLayout_5.rowWeights = new double[]{0.0};
      
      this.setLayout(gridBagLayout_5);
      
      //panelPRF
      GridBagConstraints gbc_panelPRF = new GridBagConstraints();
      gbc_panelPRF.fill = GridBagConstraints.BOTH;
      gbc_panelPRF.insets = new Insets(10, 10, 10, 10);
      gbc_panelPRF.gridx = 0;
      gbc_panelPRF.gridy = 0;
      this.add(getPanelPRF(), gbc_panelPRF);
      
      GridBagLayout gridBagLayout = new GridBagLayout();
      // The columns give the caption, field and unit at least 100, 120 and 75 pixels; column 2
      // (weight 1.0) takes any extra width. The last entry, with weight Double.MIN_VALUE, takes no
      // share.
      gridBagLayout.columnWidths = new int[]{100, 120, 75, 0};
      gridBagLayout.rowHeights = new int[]{55, 0};
      gridBagLayout.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
      gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
      getPanelPRF().setLayout(gridBagLayout);
      
      GridBagConstraints gbc_lblPRF = new GridBagConstraints();
      gbc_lblPRF.fill = GridBagConstraints.VERTICAL;
      // The caption is anchored east, so its text sits against the input field in column 1.
      gbc_lblPRF.anchor = GridBagConstraints.EAST;
      gbc_lblPRF.insets = new Insets(0, 0, 0, 5);
      gbc_lblPRF.gridx = 0;
      gbc_lblPRF.gridy = 0;
      getPanelPRF().add(getLblPRF(), gbc_lblPRF);
      
      GridBagConstraints gbc_tftPRF = new GridBagConstraints();
      gbc_tftPRF.insets = new Insets(5, 5, 5, 5);
      gbc_tftPRF.fill = GridBagConstraints.BOTH;
      gbc_tftPRF.gridx = 1;
      gbc_tftPRF.gridy = 0;
      getPanelPRF().add(getFtfPRF(), gbc_tftPRF);
      
      GridBagConstraints gbc_panelUnitePRF = new GridBagConstraints();
      gbc_panelUnitePRF.insets = new Insets(0, 5, 0, 0);
      gbc_panelUnitePRF.fill = GridBagConstraints.BOTH;
      gbc_panelUnitePRF.gridx = 2;
      gbc_panelUnitePRF.gridy = 0;
      getPanelPRF().add(getUnitePRF(), gbc_panelUnitePRF);
      
      //pnlBtn
      JPanel pnlBtn = UiPanelFactoryUtils.createNonOpaquePanel();
      GridBagLayout gridBagLayout_6 = new GridBagLayout();
      gridBagLayout_6.columnWidths = new int[]{50, 50};
      gridBagLayout_6.rowHeights = new int[]{10, 0};
      gridBagLayout_6.columnWeights = new double[]{1.0, 1.0};
      gridBagLayout_6.rowWeights = new double[]{1.0, Double.MIN_VALUE};
      pnlBtn.setLayout(gridBagLayout_6);
      
      
      GridBagConstraints gbc_btnAnnuler = new GridBagConstraints();
      // Cancel has 18 pixels on its left and Validate has 18 on its right, with 10 between them.
      gbc_btnAnnuler.insets = new Insets(0, 18, 0, 0);
      gbc_btnAnnuler.gridx = 0;
      gbc_btnAnnuler.gridy = 0;
      pnlBtn.add(getBtnAnnuler(), gbc_btnAnnuler);
      GridBagConstraints gbc_btnValider = new GridBagConstraints();
      gbc_btnValider.insets = new Insets(0, 10, 0, 18);
      gbc_btnValider.gridx = 1;
      gbc_btnValider.gridy = 0;
      pnlBtn.add(getBtnValider(), gbc_btnValider);
      
      
      GridBagConstraints gbc_pnlBtn = new GridBagConstraints();
      gbc_pnlBtn.fill = GridBagConstraints.VERTICAL;
      gbc_pnlBtn.insets = new Insets(10, 10, 10, 10);
      // The east anchor with vertical fill keeps the button pair flush right in the bar's second
      // column.
      gbc_pnlBtn.anchor = GridBagConstraints.EAST;
      gbc_pnlBtn.gridx = 1;
      gbc_pnlBtn.gridy = 0;
      this.add(pnlBtn, gbc_pnlBtn);
      // The width is read from the application frame once, when the bar is built, and this code
      // does not update it later.
      this.setBounds(0,0, GekkoUtil.getFrame().getFrameSize().width,87);
      
      
   }
   /**
    * Lazy getter: the first call creates the panel and later calls return that same instance. The
    * panel is made non-opaque after creation.
    */
   private JPanel getPanelPRF() {
      if(panelPRF == null) {
         panelPRF = UiPanelFactory.createGradientPanel();
         panelPRF.setOpaque(false);
      }
      return panelPRF;
   }
   private JLabel getLblPRF() {
      if(lblPRF == null) {
         lblPRF = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), 
                                                                             LocalizedResources.General.ParamHard.UiBarre.LBL_PRF));
         // The caption, the field and the unit take their visibility from the same property, so
         // they are shown or hidden together. The minimum column widths above still apply when
         // they are hidden.
         lblPRF.setVisible(getAppProperties().showPRFLabel());
      }
      return lblPRF;
   }
   /**
    * Public so that other code can read or set the integer PRF value. The field is created on
    * first call, even if that call comes before the layout is built.
    */
   public JFormattedTextField getFtfPRF() {
      if(ftfPRF == null) {
         ftfPRF = UiFactory.createIntegerTextField();
         ftfPRF.setVisible(getAppProperties().showPRFLabel());
      }
      return ftfPRF;
   }
   private JLabel getUnitePRF() {
      if(unitePRF == null) {
         unitePRF = UiLabelFactory.createUnlocalizedLabelUnite(UnitStringUtilities.createLocalizedUnit(
                                                               EnumUnit.HERZ));
         unitePRF.setVisible(getAppProperties().showPRFLabel());
      }
      return unitePRF;
   }
   /**
    * Public so that callers can attach the cancel action. The lazy creation means the button added
    * by initComponents is the one callers get.
    */
   public JButton getBtnAnnuler() { 
      if (btnAnnuler == null) {
         btnAnnuler = UiButtonFactory.createBackUpImpactButton(
            new LocalizedString(ResourceService.getDefault().getBundle(), 
            LocalizedResources.General.ParamHard.UiBarre.BTN_CANCEL));
      }
      return btnAnnuler;
   }
   public JButton getBtnValider() {
      if (btnValider == null) {
         btnValider = UiButtonFactory.createValidImpactButton(
            new LocalizedString(ResourceService.getDefault().getBundle(), 
            LocalizedResources.General.ParamHard.UiBarre.BTN_OK));
      }
      return btnValider;
   }
   
}
// @formatter:on
