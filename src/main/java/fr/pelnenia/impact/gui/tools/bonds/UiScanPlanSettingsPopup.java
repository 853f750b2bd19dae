/*
 * Builds a popup of scan plan display options: angle annotations with a style choice, cutting
 * plane, lengths, element reference, beam display with a drop threshold, and a sensitivity map
 * block with reflector type and orientation. Widgets are created lazily by their getters and
 * placed row by row in a matrix panel when initIHM runs. Three public static flags record the last
 * values given to setMapVisible, setMapEnable and setChboxMapEnable. Those setters also show,
 * hide, enable or disable the map widgets, and the matching getters read the statics, so every
 * instance sees the same state.
 */
package fr.pelnenia.impact.gui.tools.bonds;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.EnumAngleAnnotation;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;
import fr.pelnenia.impact.uimodel.EnumMapResolution;
import fr.pelnenia.impact.uimodel.EnumReflectorType;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class UiScanPlanSettingsPopup extends EmptyImpactPopupCancelValid {

   /**
    * String names for the three flags below, for use by callers. The booleans themselves are
    * static, start false, and hold whatever the setters of the most recent instance wrote.
    */
   public static final String CHBOX_MAP_ENABLE = "chboxMapEnable";
   public static boolean chboxMapEnable = false;
   public static final String MAP_ENABLE = "mapEnable";
   public static boolean mapEnable = false;
   public static final String MAP_VISIBLE = "mapVisible";
   public static boolean mapVisible = false;

   /**
    * DropdDown.
    */
   public enum EAngleAnnotation implements IActivable, ILicenseInfo, IResourceBundleKey {

      /**
       * Each constant pairs a model EnumAngleAnnotation with its resource key, looked up once
       * through LangUtils.getBundleKey when the enum is initialised; getKey then delegates to that
       * key. SIMPLIFIED comes first, so it is the preselected item in the angle combo box.
       */
      SIMPLIFIED(EnumAngleAnnotation.SIMPLIFIED), ADVANCED(EnumAngleAnnotation.ADVANCED);

      private EnumAngleAnnotation annotation;
      /**
       * Starts true and, as on any enum constant, is shared by every user of the constant, so
       * setActive affects every combo box built from this enum.
       */
      private boolean active;
      private IResourceBundleKey key;

      private EAngleAnnotation(EnumAngleAnnotation annotation) {
         this.active = true;
         this.annotation = annotation;
         this.key = LangUtils.getBundleKey(annotation);
      }

      public void setActive(boolean active) {

         this.active = active;
      }

      @Override
      public String getKey() {

         return this.key.getKey();
      }

      @Override
      public boolean isActive() {

         return this.active;
      }

      /**
       * Maps the UI choice back to the model enum it wraps; for example ADVANCED returns
       * EnumAngleAnnotation.ADVANCED.
       */
      public EnumAngleAnnotation getAnnotation() {

         return this.annotation;
      }

      /*
       * (non-Javadoc)
       * @see fr.pelnenia.impact.core.utils.ILicenseInfo#isLicenseAvailable()
       */
      @Override
      public boolean isLicenseAvailable() {

         return true;
      }

   }

   /**
    * Same wrapper pattern as EAngleAnnotation, for the map resolution choice. OPTIMIZED is listed
    * first, so it is the initial selection of the resolution combo box, and getResolution returns
    * the wrapped EnumMapResolution.
    */
   public enum EMapResolution implements IActivable, ILicenseInfo, IResourceBundleKey {

      OPTIMIZED(EnumMapResolution.OPTIMIZED),
      LOW(EnumMapResolution.LOW),
      HIGH(EnumMapResolution.HIGH);

      private EnumMapResolution resolution;
      private boolean active;
      private IResourceBundleKey key;

      private EMapResolution(EnumMapResolution resolution) {
         this.active = true;
         this.resolution = resolution;
         this.key = LangUtils.getBundleKey(resolution);
      }

      public void setActive(boolean active) {

         this.active = active;
      }

      @Override
      public String getKey() {

         return this.key.getKey();
      }

      @Override
      public boolean isActive() {

         return this.active;
      }

      public EnumMapResolution getResolution() {

         return this.resolution;
      }

      /*
       * (non-Javadoc)
       * @see fr.pelnenia.impact.core.utils.ILicenseInfo#isLicenseAvailable()
       */
      @Override
      public boolean isLicenseAvailable() {

         return true;
      }

   }

   /**
    * Loaded once per class and shared by every label, checkbox and combo box below for their
    * localized text.
    */
   private static final IResourceBundle bundle = ResourceService.getDefault().getBundle();
   private ImpactMatrixPanel panel;
   private ImpactComboBox<EnumDbDropThreshold> cbbDropTreshold;
   private ImpactComboBox<EAngleAnnotation> cbbAngleAnnotation;
   private JCheckBox chbLengthAnnotation;
   private JCheckBox chbCuttingPlane;
   private JCheckBox chbElemRefAnnotation;
   private JCheckBox chbBeamDisplay;
   private JCheckBox chbAngleAnnotation;
   private JCheckBox chbSensitivityMap;
   private ImpactLabel lblSensitivityMap;
   private ImpactLabel lblMapResolution;
   private ImpactLabel lblReflectorType;
   private ImpactLabel lblReflectorOrientation;
   private JComboBox<EMapResolution> cbbMapResolution;
   private JRadioButton rdbtnPlanar;
   private JRadioButton rdbtnPonctual;
   private NumberImpactTextField<Double> ftfReflectorOrientation;
   private ImpactLabel reflectorOrientationLabel;
   private JPanel pnlReflectorType;
   private ImpactButtonGroup grpReflectorType;

   @Override
   public void initIHM() {

      super.initIHM();
      // The title is set after super.initIHM and before the widgets are built.
      this.setPopupTitle(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.TTL_POPUP));

      initComponents();
   }

   /**
    * Initialise le panel des composants.
    */
   private void initComponents() {

      // Six columns of 200, 65 and four of 60, 505 in total, which fits inside the fixed width of
      // 520 with room for insets. The nine row entries are all 0; rows 0 to 7 are filled below.
      int[] columnWidths = {200, 65, 60, 60, 60, 60};
      int[] rowHeights = {0, 0, 0, 0, 0, 0, 0, 0, 0};
      setFixedWidth(520);
      this.panel = new ImpactMatrixPanel(columnWidths, rowHeights);
      this.panel.setDefaultInsets(new Insets(2, 5, 2, 5));

      // Row counter: each block increments it before placing its widgets, so a row can be added or
      // moved by moving its block without renumbering the rest.
      int i = 0;
      // The angle checkbox spans columns 1 and 2, and its style combo spans columns 3 and 4 on the
      // same row.
      this.panel.addComponent(getChbAngleAnnotation(), 1, i, 2, 1, GridBagConstraints.CENTER);
      this.panel.addComponent(getCbbAngleAnnotation(), 3, i, 2, 1, GridBagConstraints.CENTER);

      i++;
      this.panel.addComponent(getChbCuttingPlane(), 1, i, 2, 1, GridBagConstraints.CENTER);

      i++;
      this.panel.addComponent(getChbLengthAnnotation(), 1, i, 2, 1, GridBagConstraints.CENTER);

      i++;
      this.panel.addComponent(getChbElemRefAnnotationLabel(), 1, i, 2, 1, GridBagConstraints.CENTER);
      // The beam display checkbox goes into the same cells as the element reference checkbox,
      // columns 1 and 2 of row 3. Only the anchor differs, CENTER for one and EAST for the other.
      // The threshold combo takes columns 3 and 4.
      this.panel.addComponent(getChbBeamDisplay(), 1, i, 2, 1, GridBagConstraints.EAST);
      this.panel.addComponent(getCbbDropTreshold(), 3, i, 2, 1, GridBagConstraints.CENTER);

      i++;
      this.panel.addComponent(getChbSensitivityMap(), 1, i, 2, 1, GridBagConstraints.CENTER);

      i++;
      // Bold section label alone in column 0 of row 5, heading the sensitivity map widgets that
      // setMapVisible and setMapEnable toggle.
      this.panel.addComponent(getLblSensitivityMap(), 0, i, 1, 1, GridBagConstraints.WEST);

      i++;
      this.panel.addComponent(getLblReflectorType(), 0, i, 1, 1, GridBagConstraints.EAST);
      // The radio button panel spans columns 1 to 3.
      this.panel.addComponent(getPnlReflectorType(), 1, i, 3, 1, GridBagConstraints.WEST);

      i++;
      this.panel.addComponent(getLblReflectorOrientation(), 0, i, 1, 1, GridBagConstraints.EAST);
      // The orientation field sits in column 1, with its icon label beside it in column 2.
      this.panel.addComponent(getFtfReflectorOrientation(), 1, i, 1, 1, GridBagConstraints.WEST);
      this.panel.addComponent(getReflectorOrientationLabel(), 2, i, 1, 1, GridBagConstraints.CENTER);

      getContentPanel().add(this.panel, BorderLayout.CENTER);
   }

   public ImpactComboBox<EnumDbDropThreshold> getCbbDropTreshold() {

      if (this.cbbDropTreshold == null) {
         // Built from the EnumDbDropThreshold class and the shared bundle. The other combo boxes
         // instead take an explicit model of wrapper constants.
         this.cbbDropTreshold = new EnumImpactComboBox<>(EnumDbDropThreshold.class, bundle);
      }
      return this.cbbDropTreshold;
   }

   public ImpactComboBox<EAngleAnnotation> getCbbAngleAnnotation() {

      if (this.cbbAngleAnnotation == null) {
         // The model holds both EAngleAnnotation constants in declaration order; the renderer is
         // passed to the factory rather than set afterwards.
         this.cbbAngleAnnotation = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
         this.cbbAngleAnnotation.setModel(new DefaultComboBoxModel<>(EAngleAnnotation.values()));
      }
      return this.cbbAngleAnnotation;
   }

   public JCheckBox getChbLengthAnnotation() {

      if (this.chbLengthAnnotation == null) {
         this.chbLengthAnnotation = UiFactory.createCheckBox(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_LENGTHS));
      }
      return this.chbLengthAnnotation;
   }

   public JCheckBox getChbCuttingPlane() {

      if (this.chbCuttingPlane == null) {
         this.chbCuttingPlane = UiFactory.createCheckBox(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_CUTTINGPLANE));
      }
      return this.chbCuttingPlane;
   }

   public JCheckBox getChbElemRefAnnotationLabel() {

      if (this.chbElemRefAnnotation == null) {
         this.chbElemRefAnnotation = UiFactory.createCheckBox(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_ELEMENT_REF));
      }
      return this.chbElemRefAnnotation;
   }

   public JCheckBox getChbBeamDisplay() {

      if (this.chbBeamDisplay == null) {
         this.chbBeamDisplay = UiFactory.createCheckBox(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_BEAM));
      }
      return this.chbBeamDisplay;
   }

   public JCheckBox getChbAngleAnnotation() {

      if (this.chbAngleAnnotation == null) {
         this.chbAngleAnnotation = UiFactory.createCheckBox(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_ANGLES));
      }
      return this.chbAngleAnnotation;
   }

   public JCheckBox getChbSensitivityMap() {
      if (this.chbSensitivityMap == null) {
         this.chbSensitivityMap = UiFactory.createCheckBox(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_SENSITIVITY_MAP));
      }
      return this.chbSensitivityMap;
   }

   public JComboBox<EMapResolution> getCbbMapResolution() {
      if (this.cbbMapResolution == null) {
         this.cbbMapResolution = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
         this.cbbMapResolution.setModel(new DefaultComboBoxModel<>(EMapResolution.values()));
      }
      return this.cbbMapResolution;
   }

   public JRadioButton getRdbtnPlanar() {
      if (this.rdbtnPlanar == null) {
         this.rdbtnPlanar = UiButtonFactory.createRadioButton(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_PLANAR));
      }
      return this.rdbtnPlanar;
   }

   public JRadioButton getRdbtnPonctual() {
      if (this.rdbtnPonctual == null) {
         this.rdbtnPonctual = UiButtonFactory.createRadioButton(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_PONCTUAL));
      }
      return this.rdbtnPonctual;
   }

   private JPanel getPnlReflectorType() {
      if (this.pnlReflectorType == null) {
         // Non-opaque panel with a leading FlowLayout, gap 5 horizontally and 0 vertically, so the
         // two radio buttons sit side by side in one grid cell. It is private, so callers reach
         // the buttons through their own getters.
         this.pnlReflectorType = UiPanelFactoryUtils.createNonOpaquePanel();
         this.pnlReflectorType.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 0));
         this.pnlReflectorType.add(this.getRdbtnPlanar());
         this.pnlReflectorType.add(this.getRdbtnPonctual());
      }
      return this.pnlReflectorType;
   }

   /**
    * Registers the planar and ponctual buttons under their EnumReflectorType keys. The reflector
    * panel adds the buttons without this group, so the group exists only once a caller asks for
    * it.
    */
   public ImpactButtonGroup getGrpReflectorType() {
      if (this.grpReflectorType == null) {
         this.grpReflectorType = UiFactory.createImpactButtonGroup();
         this.grpReflectorType.addButtonForKey(EnumReflectorType.PLANAR, this.getRdbtnPlanar());
         this.grpReflectorType.addButtonForKey(EnumReflectorType.PONCTUAL, this.getRdbtnPonctual());
      }
      return this.grpReflectorType;
   }

   public ImpactLabel getLblSensitivityMap() {
      if (this.lblSensitivityMap == null) {
         this.lblSensitivityMap = UiLabelFactory.createLabelParametreBold(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_SENSITIVITY_MAP));
         this.lblSensitivityMap.setHorizontalAlignment(SwingConstants.TRAILING);
      }
      return this.lblSensitivityMap;
   }

   public ImpactLabel getLblMapResolution() {
      if (this.lblMapResolution == null) {
         this.lblMapResolution = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_MAP_RESOLUTION));
         this.lblMapResolution.setHorizontalAlignment(SwingConstants.TRAILING);
      }
      return this.lblMapResolution;
   }

   public ImpactLabel getLblReflectorType() {
      if (this.lblReflectorType == null) {
         this.lblReflectorType = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_REFLECTOR_TYPE));
         this.lblReflectorType.setHorizontalAlignment(SwingConstants.TRAILING);
      }
      return this.lblReflectorType;
   }

   public ImpactLabel getLblReflectorOrientation() {
      if (this.lblReflectorOrientation == null) {
         this.lblReflectorOrientation = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_REFLECTOR_ORIENTATION));
         this.lblReflectorOrientation.setHorizontalAlignment(SwingConstants.TRAILING);
      }
      return this.lblReflectorOrientation;
   }

   public NumberImpactTextField<Double> getFtfReflectorOrientation() {
      if (this.ftfReflectorOrientation == null) {
         this.ftfReflectorOrientation = UiFactory.createDoubleTextField();
      }
      return this.ftfReflectorOrientation;
   }

   /**
    * Stores the flag in the shared static and shows or hides every sensitivity map widget,
    * including the checkbox and the orientation icon label. For example, setMapVisible(false)
    * hides everything placed in rows 4 to 7 of the layout.
    */
   public void setMapVisible(boolean mapVisible) {
      UiScanPlanSettingsPopup.mapVisible = mapVisible;
      this.getChbSensitivityMap().setVisible(mapVisible);
      this.getLblSensitivityMap().setVisible(mapVisible);

      this.getLblMapResolution().setVisible(mapVisible);
      this.getCbbMapResolution().setVisible(mapVisible);

      this.getLblReflectorType().setVisible(mapVisible);
      this.getPnlReflectorType().setVisible(mapVisible);
      this.getRdbtnPlanar().setVisible(mapVisible);
      this.getRdbtnPonctual().setVisible(mapVisible);

      this.getLblReflectorOrientation().setVisible(mapVisible);
      this.getFtfReflectorOrientation().setVisible(mapVisible);
      this.getReflectorOrientationLabel().setVisible(mapVisible);
   }

   /**
    * Returns the static flag, so it reflects the last call to setMapVisible on any instance, not
    * necessarily this one.
    */
   public boolean isMapVisible() {
      return mapVisible;
   }

   /**
    * Enables or disables the map widgets but leaves two alone: the sensitivity map checkbox, which
    * setChboxMapEnable handles, and the orientation icon label. So setChboxMapEnable(true)
    * together with setMapEnable(false) gives an active checkbox above greyed-out settings.
    */
   public void setMapEnable(boolean mapEnable) {
      UiScanPlanSettingsPopup.mapEnable = mapEnable;
      this.getLblSensitivityMap().setEnabled(mapEnable);

      this.getLblMapResolution().setEnabled(mapEnable);
      this.getCbbMapResolution().setEnabled(mapEnable);

      this.getLblReflectorType().setEnabled(mapEnable);
      this.getPnlReflectorType().setEnabled(mapEnable);
      this.getRdbtnPlanar().setEnabled(mapEnable);
      this.getRdbtnPonctual().setEnabled(mapEnable);

      this.getLblReflectorOrientation().setEnabled(mapEnable);
      this.getFtfReflectorOrientation().setEnabled(mapEnable);
   }

   public boolean isMapEnable() {
      return mapEnable;
   }

   /**
    * Touches only the checkbox, independently of setMapEnable; the value is also written to the
    * shared static.
    */
   public void setChboxMapEnable(boolean chboxMapEnable) {
      UiScanPlanSettingsPopup.chboxMapEnable = chboxMapEnable;
      this.getChbSensitivityMap().setEnabled(chboxMapEnable);
   }

   /**
    * Like the other flag getters, it reads the static value last written by any instance.
    */
   public boolean isChboxMapEnable() {
      return chboxMapEnable;
   }

   /**
    * @return the reflectorOrientationLabel
    */
   public ImpactLabel getReflectorOrientationLabel() {
      // Icon-only label: its text is LocalizedStringEmpty.INSTANCE and its picture is loaded by
      // file name from the resource service. It is shown next to the orientation field and is
      // toggled by setMapVisible but not by setMapEnable.
      if (this.reflectorOrientationLabel == null) {
         this.reflectorOrientationLabel = UiLabelFactory.createLabelParametreBold(LocalizedStringEmpty.INSTANCE);
         this.reflectorOrientationLabel.setIcon(ResourceService.getDefault().getIconFor("reflectorAngle.png"));
      }
      return this.reflectorOrientationLabel;
   }

}
