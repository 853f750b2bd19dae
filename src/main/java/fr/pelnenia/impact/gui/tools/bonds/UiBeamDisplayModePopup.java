/*
 * Builds a popup where the user picks a skip mode from a combo box, types a number of skips as a
 * double and toggles a mirror display checkbox. Each widget is created lazily by its getter, so
 * callers can reach it before or after layout, and initIHM places them in a three-row matrix panel
 * once the superclass has been set up. The constructor also registers a move listener that asks
 * the main frame to revalidate whenever the popup is dragged. It does so only if either of two 3D
 * views was found when the popup was built.
 */
package fr.pelnenia.impact.gui.tools.bonds;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.presenter.calibration.calibbal.UiCalibrationBalayagePr;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiDistancePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UiBeamDisplayModePopup extends EmptyImpactPopupCancelValidEx {

   /**
    * Choices shown in the skip-mode combo box, in declaration order. Each constant wraps the
    * resource key for its label and reports it through getKey. Every constant starts active, and
    * isLicenseAvailable returns true for all four.
    */
   public enum EnumSkipMode implements IResourceBundleKey, ILicenseInfo, IActivable {

      Direct(LocalizedResources.Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_DIRECT),
      VTransmission(LocalizedResources.Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_VTRANSMISSION),
      WTransmission(LocalizedResources.Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_WTRANSMISSION),
      Manual(LocalizedResources.Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_MANUAL);

      /**
       * Enum constants are single shared instances. Calling setActive on one therefore changes it
       * for every combo box and popup that uses this enum, for the rest of the run.
       */
      private boolean active;
      private IResourceBundleKey resourceBundleKey;

      EnumSkipMode(IResourceBundleKey resourceBundleKey) {
         this.active = true;
         this.resourceBundleKey = resourceBundleKey;
      }

      /*
       * (non-Javadoc)
       * @see fr.m2m.resources.IResourceBundleKey#getKey()
       */
      @Override
      public String getKey() {

         // Delegates to the key given in the constructor, so the label text comes from that
         // resource entry.
         return this.resourceBundleKey.getKey();
      }

      @Override
      public boolean isActive() {
         return active;
      }

      public void setActive(boolean active) {
         this.active = active;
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

   private static final IResourceBundle bundle = ResourceService.getDefault().getBundle();
   private ImpactMatrixPanel panel;
   private ImpactLabel lblSkipMode;
   private ImpactComboBox<EnumSkipMode> cbbSkipMode;
   private JLabel lblNbSkip;
   private NumberImpactTextField<Double> ftfNbSkip;
   private JCheckBox chbMirror;

   public UiBeamDisplayModePopup() {

      super(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.BeamDisplayMode.TTL_BEAM_DISPLAY_MODE), 300);

      // The fixed width of 480 leaves room for the 80 + 80 + 120 = 280 of column widths set in
      // initComponents, plus insets.
      setFixedWidth(480);

      this.addComponentListener(new ComponentAdapter() {

         // These fields are initialised when the listener is created, which happens inside this
         // constructor, so getFrameImpact must already return the frame with its settings and
         // calibration screens. Both views are looked up only once, and a view that is null at
         // that point stays null for the life of the listener.
         public IImpactViewVTK3D view3DDistance = APresenter.getUiPresenterEx(UiBeamDisplayModePopup.this.getFrameImpact().getUiReglage().getUiDistance(), UiDistancePr.class).getView3D();
         public IImpactViewVTK3D view3DCalibration = APresenter.getUiPresenter(UiBeamDisplayModePopup.this.getFrameImpact().getUiCalibration().getUiCalibrationBalayage(), UiCalibrationBalayagePr.class).getView3D();

         @Override
         public void componentMoved(ComponentEvent e) {
            // Moving the popup triggers a frame revalidation only when at least one 3D view was
            // found; with neither, moves do nothing.
            if ((view3DDistance != null) || (view3DCalibration != null)) {
               UiBeamDisplayModePopup.this.getFrameImpact().doRevalidate();
            }
         }

      });

   }

   @Override
   public void initIHM() {

      super.initIHM();
      // Components are added to getContentPanel only after the superclass has run its own initIHM.
      initComponents();
   }

   private void initComponents() {
      // Three columns of 80, 80 and 120 plus a final 0 entry, and rows of 50, 50 and 40. Labels
      // sit in column 0 anchored EAST. The combo box and the checkbox span columns 1 and 2 (200 in
      // total), while the numeric field fills only column 1. The checkbox row has no label.
      int[] columnWidths = {80, 80, 120, 0};
      int[] rowHeights = {50, 50, 40};
      this.panel = new ImpactMatrixPanel(columnWidths, rowHeights);
      this.panel.setDefaultInsets(new Insets(2, 5, 2, 5));

      this.panel.addComponent(getLblSkipMode(), 0, 0, GridBagConstraints.EAST);
      this.panel.addComponent(getCbbSkipMode(), 1, 0, 2, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
      this.panel.addComponent(getLblNbSkip(), 0, 1, GridBagConstraints.EAST);
      this.panel.addComponent(getFtfNbSkip(), 1, 1, GridBagConstraints.WEST);
      this.panel.addComponent(getChbMirror(), 1, 2, 2, 1, GridBagConstraints.WEST);

      getContentPanel().add(this.panel, BorderLayout.CENTER);
   }

   public ImpactComboBox<EnumSkipMode> getCbbSkipMode() {

      // Created once. The model holds all four EnumSkipMode values, and a DefaultComboBoxModel
      // built from a non-empty array selects its first item, so Direct is shown until another mode
      // is chosen.
      if (this.cbbSkipMode == null) {
         this.cbbSkipMode = UiFactory.createComboBox();
         this.cbbSkipMode.setRenderer(new DefaultComboBoxModelRenderer<>());
         this.cbbSkipMode.setModel(new DefaultComboBoxModel<>(EnumSkipMode.values()));
      }
      return this.cbbSkipMode;
   }

   public ImpactLabel getLblSkipMode() {

      if (this.lblSkipMode == null) {
         this.lblSkipMode = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_SKIPMODE));
         this.lblSkipMode.setHorizontalAlignment(SwingConstants.TRAILING);
      }
      return this.lblSkipMode;
   }

   public JLabel getLblNbSkip() {

      if (this.lblNbSkip == null) {
         this.lblNbSkip = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_NB_SKIPS));
         this.lblNbSkip.setHorizontalAlignment(SwingConstants.TRAILING);
      }
      return this.lblNbSkip;
   }

   public NumberImpactTextField<Double> getFtfNbSkip() {

      if (this.ftfNbSkip == null) {
         // No initial value or range is set here; callers fill and read the field.
         this.ftfNbSkip = UiFactory.createDoubleTextField();
      }
      return this.ftfNbSkip;
   }

   public JCheckBox getChbMirror() {

      if (this.chbMirror == null) {
         this.chbMirror = UiFactory.createCheckBox(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_DISPLAY_MIRROR));
      }
      return this.chbMirror;
   }

}
