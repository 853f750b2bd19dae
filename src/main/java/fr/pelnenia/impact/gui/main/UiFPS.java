/*
 * Builds a frame-rate panel on a gradient background with three rows. The first row shows the
 * current FPS value. The second row has a display slider, a label for the required display FPS,
 * and an FPS unit label. The third row holds a Compute FPS button. Callers reach the value labels,
 * slider and button through getters and update them from outside. updateI18n replaces the caption
 * texts from the resource bundle.
 */
package fr.pelnenia.impact.gui.main;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;

public class UiFPS extends APanel {
   
   /**
    * Holds every widget; this panel wraps it in a BorderLayout.
    */
   private  JPanel contentPane;
   /**
    * These widgets are created directly in initComponents and not lazily, so their getters return
    * null until the path constructor or initIHM has run.
    */
   private  JLabel lblRequiredFpsDisplayValue;
   private  JSlider sliderDisplay;
   private  JLabel lblFpsValue;
   
   private  JLabel lblAffichage;
   private  JLabel lblFPSDisplay;
   private  JLabel lblFps;
   /**
    * The bundle is fetched once, when the class loads, and updateI18n reads every caption text
    * from it.
    */
   private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
   private JButton btnComputeFps;
   
   public UiFPS(Void path){ 
     super(path);
     initComponents();
   }
   /**
    * Builds nothing; initIHM has to be called before the getters return widgets.
    */
   public UiFPS() {
     super();
   }

   private void initComponents(){

	   setBounds(100, 100, 450, 300);
      contentPane = UiPanelFactory.createGradientPanel();
      contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
      GridBagLayout gbl_contentPane = new GridBagLayout();
      // Only column 2 has a positive weight, so the slider stretches with the width. Each of the
      // three rows has weight 1.0, so extra height is shared equally between them.
      gbl_contentPane.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
      gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0};
      gbl_contentPane.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
      gbl_contentPane.rowWeights = new double[]{1.0, 1.0, 1.0, Double.MIN_VALUE};
      contentPane.setLayout(gbl_contentPane);
      
      GridBagConstraints gbc_lblFps = new GridBagConstraints();
      gbc_lblFps.fill = GridBagConstraints.VERTICAL;
      gbc_lblFps.insets = new Insets(0, 0, 5, 5);
      gbc_lblFps.gridx = 1;
      gbc_lblFps.gridy = 0;
      contentPane.add(getLblFps(), gbc_lblFps);
      
      lblFpsValue = UiLabelFactory.createClassicLabel();
      GridBagConstraints gbc_lblValue_2 = new GridBagConstraints();
      gbc_lblValue_2.fill = GridBagConstraints.VERTICAL;
      gbc_lblValue_2.insets = new Insets(0, 0, 5, 5);
      gbc_lblValue_2.gridx = 2;
      gbc_lblValue_2.gridy = 0;
      contentPane.add(lblFpsValue, gbc_lblValue_2);
      
      GridBagConstraints gbc_lblAffichage = new GridBagConstraints();
      gbc_lblAffichage.fill = GridBagConstraints.VERTICAL;
      gbc_lblAffichage.insets = new Insets(0, 0, 5, 5);
      gbc_lblAffichage.gridx = 1;
      gbc_lblAffichage.gridy = 1;
      contentPane.add(getLblAffichage(), gbc_lblAffichage);
      
      sliderDisplay = new JSlider();
      GridBagConstraints gbc_sliderDisplay = new GridBagConstraints();
      gbc_sliderDisplay.fill = GridBagConstraints.BOTH;
      gbc_sliderDisplay.insets = new Insets(0, 0, 5, 5);
      gbc_sliderDisplay.gridx = 2;
      gbc_sliderDisplay.gridy = 1;
      contentPane.add(sliderDisplay, gbc_sliderDisplay);
      
      // Starts with the placeholder text "value" until a caller sets the required display FPS
      // through its getter.
      lblRequiredFpsDisplayValue = UiLabelFactory.createUnlocalizedClassicLabel("value");
      GridBagConstraints gbc_lblValue = new GridBagConstraints();
      gbc_lblValue.anchor = GridBagConstraints.WEST;
      gbc_lblValue.insets = new Insets(0, 0, 5, 5);
      gbc_lblValue.gridx = 3;
      gbc_lblValue.gridy = 1;
      contentPane.add(lblRequiredFpsDisplayValue, gbc_lblValue);
      
      
      GridBagConstraints gbc_lblFPS_1 = new GridBagConstraints();
      gbc_lblFPS_1.insets = new Insets(0, 0, 5, 5);
      gbc_lblFPS_1.gridx = 4;
      gbc_lblFPS_1.gridy = 1;
      contentPane.add(getLblFPSDisplay(), gbc_lblFPS_1);

      // With BorderLayout, the single added component goes to the center and fills the whole
      // panel.
      this.setLayout(new BorderLayout());
      this.add(contentPane);
      
      btnComputeFps = UiButtonFactory.createUnlocalizedImpactTextButton("Compute FPS");
      btnComputeFps.addActionListener(new ActionListener() {
      	@Override
      	public void actionPerformed(ActionEvent e) {

      	}
      });
      btnComputeFps.setEnabled(false);
      GridBagConstraints gbc_btnComputeFps = new GridBagConstraints();
      gbc_btnComputeFps.insets = new Insets(0, 0, 0, 5);
      // Placed in column 2, below the slider.
      gbc_btnComputeFps.gridx = 2;
      gbc_btnComputeFps.gridy = 2;
      contentPane.add(btnComputeFps, gbc_btnComputeFps);
   }
   
   /**
    * Null until the components have been built.
    */
   public JLabel getLblRequiredFpsDisplayValue() {
      return lblRequiredFpsDisplayValue;
   }
   
   public JSlider getSliderDisplay() {
      return sliderDisplay;
   }
   public JLabel getLblFpsValue() {
      return lblFpsValue;
   }
   
   @Override
   public void initIHM() {
      // This is the only point where a panel made with the no-arg constructor builds its widgets.
      initComponents();
   }
   
   
   @Override
   public void updateI18n() {
      super.updateI18n();
      // The two row captions get a ": " suffix. The unit label next to the required value gets the
      // plain FPS text, because it follows a number rather than introducing one.
      getLblAffichage().setText(resourceBundle.getString(LocalizedResources.General.Debug.LBL_DISPLAY) + ": ");
      getLblFps().setText(resourceBundle.getString(LocalizedResources.General.Debug.LBL_FPS) + ": ");
      getLblFPSDisplay().setText(resourceBundle.getString(LocalizedResources.General.Debug.LBL_FPS));
   }
   public JButton getBtnComputeFps() {
      return btnComputeFps;
   }
   /**
    * Lazy getters: the first call creates the label from the bundle, and later calls return the
    * same instance that updateI18n relabels.
    */
   private JLabel getLblAffichage() {
      if(lblAffichage == null) {
         lblAffichage = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(), 
            LocalizedResources.General.Debug.LBL_DISPLAY));
      }
      return lblAffichage;
   }
   private JLabel getLblFps() {
      if(lblFps == null) {
         lblFps = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(), 
            LocalizedResources.General.Debug.LBL_FPS));
      }
      return lblFps;
   }
   private JLabel getLblFPSDisplay() {
      if(lblFPSDisplay == null) {
         lblFPSDisplay = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(), 
            LocalizedResources.General.Debug.LBL_FPS));
      }
      return lblFPSDisplay;
   }
}
