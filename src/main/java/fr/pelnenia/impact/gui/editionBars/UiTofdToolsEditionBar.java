/*
 * Builds the Swing edition bar for the Tofd tools as one row of three grid columns. The first
 * column holds the settings button. The second is a card panel that swaps between gate fields and
 * cursor fields, keyed by EnumCalibMode. The third is a card panel that swaps between calibration
 * and straightening controls, keyed by EnumTofdToolMode. Each child component is built on the
 * first call to its getter and cached in a field, so initIHM and any later caller share the same
 * instance. Nothing here picks which card is visible; callers do that through getCardPanel1 and
 * getCardPanel2.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.SelectedImpactButtonShape;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactBorderFactory;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The layout exists only after initIHM has run; the public getters only build and return the
 * components, so callers can wire listeners and values through them.
 */
public class UiTofdToolsEditionBar extends AEditionBar {

   /**
    * Keys for the two cards of cardPanel1: GATE shows the gate selector with start, end and
    * threshold fields, and CURSOR shows the reference and measure cursor fields.
    */
   public enum EnumCalibMode {
      GATE,
      CURSOR
   }

   /**
    * Middle column of the matrix, holding gatePanel and cursorPanel under EnumCalibMode keys.
    */
   private CardPanel<EnumCalibMode> cardPanel1;

   private Box gatePanel;
   private Box cursorPanel;

   private JPanel gateBox;
   private ImpactComboSelector<Integer> gateSelector;
   private ImpactLabel startLabel;
   private NumberImpactTextField<Double> startField;
   private ImpactUnitLabel startUnitLabel;
   private ImpactLabel endLabel;
   private NumberImpactTextField<Double> endField;
   private ImpactUnitLabel endUnitLabel;
   private ImpactLabel thresholdLabel;
   private NumberImpactTextField<Double> thresholdField;
   private ImpactUnitLabel thresholdUnitLabel;
   private JPanel referenceCursorBox;
   private ImpactLabel referenceCursorLabel;
   private NumberImpactTextField<Double> referenceCursorField;
   private ImpactUnitLabel referenceCursorUnitLabel;
   private JPanel measureCursorBox;
   private ImpactLabel measureCursorLabel;
   private NumberImpactTextField<Double> measureCursorField;
   private ImpactUnitLabel measureCursorUnitLabel;

   /**
    * Right column of the matrix, holding calibrationPanel and straighteningPanel under
    * EnumTofdToolMode keys.
    */
   private CardPanel<EnumTofdToolMode> cardPanel2;

   private Box calibrationPanel;
   private Box straighteningPanel;

   private ImpactLabelMulti<EnumTofdCalibrationType> calibrationTypeLabel;
   private JShapedButton calibrateButton;
   private ImpactLabel pcsLabel;
   private NumberImpactTextField<Double> pcsField;
   private ImpactUnitLabel pcsUnitLabel;

   private ImpactLabelMulti<EnumTofdStraighteningType> straighteningTypeLabel;
   private CustomedBoolChoiceSelector onOffSelector;

   /**
    * Built on first request by getSettingsPopup; initIHM never adds it to the bar's layout.
    */
   private UiTofdToolsSettingsPopup settingsPopup;

   public UiTofdToolsEditionBar () {
      super();
   }

   @Override
   public void initIHM () {
      // The base setup runs first; the rest of this method fills getCenterPanel() and hides
      // getCancelButton(), both of which come from the superclass.
      super.initIHM();

      // minimum width of the settings column
      final int xWidth = 55;
      // JPanel matrix
      ImpactMatrixPanel matrix;
      // Column 0 keeps at least xWidth (55) and takes no extra width, column 1 has weight 1.0 and
      // takes all spare horizontal space, and column 2 keeps its natural width; the single row
      // takes all spare height.
      int[] colsMin = {xWidth, 0, 0};
      int[] rowsMin = {0};
      double [] widthFactor = {0.0, 1.0, 0.0};
      double [] heightFactor = {1.0};
      matrix = new ImpactMatrixPanel(colsMin, rowsMin, widthFactor, heightFactor);

      // The settings button gets its own insets (10 top, 15 left, 5 bottom, 0 right) and fills its
      // cell, and it is added before setDefaultInsets, so INSETS does not apply to it.
      matrix.addComponent(createLeftBox(null, getSettingsButton()), 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 15, 5, 0));

      // From here on, addComponent calls that pass no insets use INSETS.
      matrix.setDefaultInsets(INSETS);
      matrix.addComponent(getCardPanel1(), 1, 0);
      getCardPanel1().add(getGatePanel(), EnumCalibMode.GATE);
      // Gate card order: the gate selector box, then start, end and threshold groups of label,
      // field and unit; end and threshold are preceded by a separator, while start sits right
      // after the selector box and has none.
      getGatePanel().add(getGateBox());
      getGatePanel().add(createCenterBox(null, getStartLabel(), getStartField(), getStartUnitLabel()));
      getGatePanel().add(createCenterBox(createFieldSeperator(), getEndLabel(), getEndField(), getEndUnitLabel()));
      getGatePanel().add(createCenterBox(createFieldSeperator(), getThresholdLabel(), getThresholdField(), getThresholdUnitLabel()));
      getCardPanel1().add(getCursorPanel(), EnumCalibMode.CURSOR);
      // The reference box has no separator and the measure box builds its own in its getter, so
      // the cursor card shows one separator between the two groups.
      getCursorPanel().add(getReferenceCursorBox());
      getCursorPanel().add(getMeasureCursorBox());

      matrix.addComponent(getCardPanel2(), 2, 0);
      getCardPanel2().add(getCalibrationPanel(), EnumTofdToolMode.CALIBRATION);
      // Calibration card: the pcs value group, then the calibration type label next to the
      // calibrate button, each preceded by a separator.
      getCalibrationPanel().add(createCenterBox(createFieldSeperator(), getPcsLabel(), getPcsField(), getPcsUnitLabel()));
      getCalibrationPanel().add(createCenterBox(createFieldSeperator(), getCalibrationTypeLabel(), getCalibrateButton()));
      getCardPanel2().add(getStraighteningPanel(), EnumTofdToolMode.STRAIGHTENING);
      // The straightening card has a single group: the type label followed by the on/off selector.
      getStraighteningPanel().add(createCenterBox(createFieldSeperator(), getStraighteningTypeLabel(), getOnOffSelector()));

      getCenterPanel().setLayout(new BorderLayout());
      // At WEST the matrix keeps its preferred width and is not stretched across the whole center
      // panel.
      getCenterPanel().add(matrix, BorderLayout.WEST);
      // Only the OK button stays visible; getApplyButton exposes it.
      getCancelButton().setVisible(false);
   }

   public CardPanel<EnumCalibMode> getCardPanel1 () {
      if (cardPanel1 == null) {
         cardPanel1 = new CardPanel<>();
      }
      return cardPanel1;
   }

   public Box getGatePanel () {
      if (gatePanel == null) {
         gatePanel = new Box(BoxLayout.X_AXIS);
      }
      return gatePanel;
   }

   public Box getCursorPanel () {
      if (cursorPanel == null) {
         cursorPanel = new Box(BoxLayout.X_AXIS);
      }
      return cursorPanel;
   }

   public JPanel getGateBox () {
      if (gateBox == null) {
         gateBox = createLeftBox(new Insets(10, 5, 5, 5), null, getGateSelector());
      }
      return gateBox;
   }

   /**
    * Items are zero-based gate indices; the selector fills no items here, so callers supply them.
    */
   public ImpactComboSelector<Integer> getGateSelector () {
      if (gateSelector == null) {
         gateSelector = new ImpactComboSelector<>();
         // Display text is the localized gate prefix followed by the index plus one, so index 0
         // reads as prefix and "1" and index 1 as prefix and "2"; a null item shows an empty
         // string.
         gateSelector.setLocalizator(integer -> {
            if (integer == null) {
               return LocalizedStringEmpty.INSTANCE;
            } else {
               LocalizedString prefix = new LocalizedString(ResourceService.getDefault().getBundle(),
                     LocalizedResources.General.LBL_PREFIX_TOFD_GATE);
               LocalizedStringConstant count = new LocalizedStringConstant(Integer.toString(integer+1));
               return new LocalizedStringConcat(new ILocalizedString[]{prefix, count});
            }
         });
         // Null maps to the validated button foreground color, index 0 to GATE_2 and index 1 to
         // GATE_3.
         gateSelector.setColorizator(integer -> {
            if (integer == null)
               return UiColorFactory.General.Button.State.Validated.FOREGROUND;
            switch (integer) {
               case 0:
                  return UiColorFactory.General.Gate.GATE_2;
               case 1:
                  return UiColorFactory.General.Gate.GATE_3;
               // Any index other than 0 or 1 throws UnsupportedOperationException when it is
               // colored, so callers may offer only these two indices.
               default:
                  throw new UnsupportedOperationException();
            }
         });
      }
      return gateSelector;
   }

   public ImpactLabel getStartLabel () {
      if (startLabel == null) {
         startLabel = UiLabelFactory.createLabelParametreBold(
               new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.EditionBar.Gate.LBL_START));
      }
      return startLabel;
   }

   public NumberImpactTextField<Double> getStartField () {
      if (startField == null) {
         // The start, end, reference and measure fields each pass an explicit number pattern;
         // threshold and pcs use the factory's default format.
         startField = UiFactory.createDoubleTextField("0.##");
         startField.setColumns(3);
         startField.setHorizontalAlignment(SwingConstants.CENTER);
         // The maximum size is pinned to the preferred size, which depends on the three columns
         // set just above, so the X_AXIS Box cannot widen the field into spare space; moving this
         // before setColumns would pin a different width.
         startField.setMaximumSize(startField.getPreferredSize());
      }
      return startField;
   }

   public ImpactUnitLabel getStartUnitLabel () {
      if (startUnitLabel == null) {
         // Offers millimetres, inches and microseconds, with microseconds shown at start; end and
         // both cursor unit labels are built the same way.
         startUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.MICROSECONDS);
         startUnitLabel.setValue(EnumUnit.MICROSECONDS);
      }
      return startUnitLabel;
   }

   public ImpactLabel getEndLabel () {
      if (endLabel == null) {
         endLabel = UiLabelFactory.createLabelParametreBold(
               new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.EditionBar.Gate.LBL_END));
      }
      return endLabel;
   }

   public NumberImpactTextField<Double> getEndField () {
      if (endField == null) {
         endField = UiFactory.createDoubleTextField("0.##");
         endField.setColumns(3);
         endField.setHorizontalAlignment(SwingConstants.CENTER);
         endField.setMaximumSize(endField.getPreferredSize());
      }
      return endField;
   }

   public ImpactUnitLabel getEndUnitLabel () {
      if (endUnitLabel == null) {
         endUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.MICROSECONDS);
         endUnitLabel.setValue(EnumUnit.MICROSECONDS);
      }
      return endUnitLabel;
   }

   public ImpactLabel getThresholdLabel () {
      if (thresholdLabel == null) {
         thresholdLabel = UiLabelFactory.createLabelParametreBold(
               new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.EditionBar.Gate.LBL_THRESHOLD));
      }
      return thresholdLabel;
   }

   public NumberImpactTextField<Double> getThresholdField () {
      if (thresholdField == null) {
         // Same sizing as the start and end fields, but created without a pattern argument.
         thresholdField = UiFactory.createDoubleTextField();
         thresholdField.setColumns(3);
         thresholdField.setHorizontalAlignment(SwingConstants.CENTER);
         thresholdField.setMaximumSize(thresholdField.getPreferredSize());
      }
      return thresholdField;
   }

   public ImpactUnitLabel getThresholdUnitLabel () {
      if (thresholdUnitLabel == null) {
         // Threshold switches between percent and decibel, and no starting unit is set here,
         // unlike the time and length labels.
         thresholdUnitLabel = new ImpactUnitLabel(EnumUnit.PERCENT, EnumUnit.DECIBEL);
      }
      return thresholdUnitLabel;
   }

   public JPanel getReferenceCursorBox () {
      if (referenceCursorBox == null) {
         // Built with a null separator because it is the first group in the cursor card.
         referenceCursorBox = createCenterBox(null, getReferenceCursorLabel(), getReferenceCursorField(), getReferenceCursorUnitLabel());
      }
      return referenceCursorBox;
   }

   public ImpactLabel getReferenceCursorLabel () {
      if (referenceCursorLabel == null) {
         referenceCursorLabel = UiLabelFactory.createLabelParametreBold(
               new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Cursors.Measures.REFERENCE));
      }
      return referenceCursorLabel;
   }

   public NumberImpactTextField<Double> getReferenceCursorField () {
      if (referenceCursorField == null) {
         // Built directly with a DecimalFormat of "0.###" and a border colored CURSOR_2, then
         // given the shared number-field setup; up to three decimals are shown, so 1.5 displays as
         // "1.5", 2.0 as "2" and 0.125 as "0.125".
         referenceCursorField = new NumberImpactTextField<>(Double.class, new DecimalFormat("0.###"), ImpactBorderFactory.createTextFieldBorder(UiColorFactory.General.View.CURSOR_2));
         UiFactory.initNumberTextField(referenceCursorField);
         // Four columns instead of three, to fit the extra decimal place.
         referenceCursorField.setColumns(4);
         referenceCursorField.setHorizontalAlignment(SwingConstants.CENTER);
         referenceCursorField.setMaximumSize(referenceCursorField.getPreferredSize());
      }
      return referenceCursorField;
   }

   public ImpactUnitLabel getReferenceCursorUnitLabel () {
      if (referenceCursorUnitLabel == null) {
         referenceCursorUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.MICROSECONDS);
         referenceCursorUnitLabel.setValue(EnumUnit.MICROSECONDS);
      }
      return referenceCursorUnitLabel;
   }

   public JPanel getMeasureCursorBox () {
      if (measureCursorBox == null) {
         measureCursorBox = createCenterBox(createFieldSeperator(), getMeasureCursorLabel(), getMeasureCursorField(), getMeasureCursorUnitLabel());
      }
      return measureCursorBox;
   }

   public ImpactLabel getMeasureCursorLabel () {
      if (measureCursorLabel == null) {
         measureCursorLabel = UiLabelFactory.createLabelParametreBold(
               new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Cursors.Measures.MEASURE));
      }
      return measureCursorLabel;
   }

   public NumberImpactTextField<Double> getMeasureCursorField () {
      if (measureCursorField == null) {
         // Same construction as the reference field, but the border uses CURSOR_3, so each cursor
         // field matches a different color.
         measureCursorField = new NumberImpactTextField<>(Double.class, new DecimalFormat("0.###"), ImpactBorderFactory.createTextFieldBorder(UiColorFactory.General.View.CURSOR_3));
         UiFactory.initNumberTextField(measureCursorField);
         measureCursorField.setColumns(4);
         measureCursorField.setHorizontalAlignment(SwingConstants.CENTER);
         measureCursorField.setMaximumSize(measureCursorField.getPreferredSize());
      }
      return measureCursorField;
   }

   public ImpactUnitLabel getMeasureCursorUnitLabel () {
      if (measureCursorUnitLabel == null) {
         measureCursorUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.MICROSECONDS);
         measureCursorUnitLabel.setValue(EnumUnit.MICROSECONDS);
      }
      return measureCursorUnitLabel;
   }

   public CardPanel<EnumTofdToolMode> getCardPanel2 () {
      if (cardPanel2 == null) {
         cardPanel2 = new CardPanel<>();
      }
      return cardPanel2;
   }

   public Box getCalibrationPanel () {
      if (calibrationPanel == null) {
         calibrationPanel = new Box(BoxLayout.X_AXIS);
      }
      return calibrationPanel;
   }

   public ImpactLabelMulti<EnumTofdCalibrationType> getCalibrationTypeLabel () {
      if (calibrationTypeLabel == null) {
         // One entry per EnumTofdCalibrationType constant, each labeled through the short bundle
         // key from LangUtils, so a new constant gets an entry here without further edits.
         calibrationTypeLabel = UiLabelFactory.createLabelMulti(EnumTofdCalibrationType.class);
         for (EnumTofdCalibrationType type : EnumTofdCalibrationType.values()) {
            calibrationTypeLabel.addValue(type, new LocalizedString(ResourceService.getDefault().getBundle(),
                  LangUtils.getBundleKeyShort(type)));
         }
      }
      return calibrationTypeLabel;
   }

   public JShapedButton getCalibrateButton () {
      if (calibrateButton == null) {
         calibrateButton = UiButtonFactory.createImpactButton(
               new LocalizedString(ResourceService.getDefault().getBundle(),
                     LocalizedResources.General.EditionBar.Tofd.LBL_CALIBRATE), null,
               ImpactButtonShape.class, SelectedImpactButtonShape.class, false, null);
         // Height is set after the factory call, on the created button.
         calibrateButton.setHauteur(45);
      }
      return calibrateButton;
   }

   public ImpactLabel getPcsLabel () {
      if (pcsLabel == null) {
         pcsLabel = UiLabelFactory.createLabelParametreBold(
               new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.TofdTools.LBL_PCS));
      }
      return pcsLabel;
   }

   public NumberImpactTextField<Double> getPcsField () {
      if (pcsField == null) {
         pcsField = UiFactory.createDoubleTextField();
         pcsField.setColumns(3);
         pcsField.setHorizontalAlignment(SwingConstants.CENTER);
         pcsField.setMaximumSize(pcsField.getPreferredSize());
      }
      return pcsField;
   }

   public ImpactUnitLabel getPcsUnitLabel () {
      if (pcsUnitLabel == null) {
         // Pcs offers only millimetres and inches, with no microseconds option and no starting
         // unit set here.
         pcsUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
      }
      return pcsUnitLabel;
   }

   public Box getStraighteningPanel () {
      if (straighteningPanel == null) {
         straighteningPanel = new Box(BoxLayout.X_AXIS);
      }
      return straighteningPanel;
   }

   public ImpactLabelMulti<EnumTofdStraighteningType> getStraighteningTypeLabel () {
      if (straighteningTypeLabel == null) {
         // Filled the same way as the calibration type label: one entry per
         // EnumTofdStraighteningType constant, keyed by its short bundle key.
         straighteningTypeLabel = UiLabelFactory.createLabelMulti(EnumTofdStraighteningType.class);
         for (EnumTofdStraighteningType type : EnumTofdStraighteningType.values()) {
            straighteningTypeLabel.addValue(type, new LocalizedString(ResourceService.getDefault().getBundle(),
                  LangUtils.getBundleKeyShort(type)));
         }
      }
      return straighteningTypeLabel;
   }

   public CustomedBoolChoiceSelector getOnOffSelector () {
      if (onOffSelector == null) {
         // Uses the predefined ON_OFF_MODE choices.
         onOffSelector = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.ON_OFF_MODE, 45);
      }
      return onOffSelector;
   }

   /**
    * Exposes the base class OK button under the name this bar's callers use; initIHM hides the
    * cancel button, leaving this one of the pair visible.
    */
   public JButton getApplyButton() {
      return getOkButton();
   }

   public UiTofdToolsSettingsPopup getSettingsPopup () {
      if (settingsPopup == null) {
         // Created through UiFactory.createUi on first call and cached; nothing in this class
         // shows it or attaches it.
         settingsPopup = UiFactory.createUi(UiTofdToolsSettingsPopup.class);
      }
      return settingsPopup;
   }

   @Override
   public EditionMode getEditionMode() {
      // Reports the fixed mode TofdTools, whichever cards are currently showing.
      return EditionMode.TofdTools;
   }
}
