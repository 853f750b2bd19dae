/*
 * Builds the ultrasound settings bar as a column holding the mode selector, beside three stacked
 * mode panels of which one at most is visible at a time. Every control is created lazily by its
 * getter and cached in a field, so the panel builders and outside code reach the same instance
 * whichever asks first. Each panel is a row of groups made by createGroup: a vertical separator, a
 * bold title, the fields on one line and an optional small label of information below. initIHM
 * lays this out after the superclass has built its centre panel and buttons, then calls setMode to
 * show the pulser. setMode and setDataCompressionVisible change visibility and fire property
 * changes under PN_MODE and PN_DATACOMPRESSIONVISIBLE.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.node.model.EnumSampleFrequency;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.prepverif.sonde.UiFirPopup;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxColorizator;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Edition bar of the ultrasound settings of the acquisition, in three modes: the pulser (voltage,
 * pulse width, PRF), the receiver (filter, sampling frequency, averaging, signal form) and the
 * recorded data (compression, A-scan samples, data size, maximal speed).
 */
public class UiUTEditionBar extends AEditionBar {

  /**
   * Shared by the static helpers and the anonymous localizator, which cannot reach instance state;
   * every title and rendered enum label is looked up in it.
   */
  private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

  /**
   * Property names passed to firePropertyChange by setMode and setDataCompressionVisible, for
   * outside listeners.
   */
  public static final String PN_MODE = "mode";
  public static final String PN_DATACOMPRESSIONVISIBLE = "dataCompressionVisible";

  /**
   * Preferred width of the numeric fields and of the averaging combo; every control in the bar
   * uses a height of 40.
   */
  private static final int FIELD_WIDTH = 70;

  /**
   * Kind of the digital filter of the receiver: computed from the probe, set by the user, or
   * none.
   */
  public static enum EnumUTFilter implements IActivable, ILicenseInfo, IResourceBundleKey {
    /**
     * Each constant holds a bundle key, and getKey returns that key's string, so the constant
     * itself serves as the key of its label.
     */
    AUTO(LocalizedResources.General.LBL_AUTO),
    MANUAL(LocalizedResources.General.LBL_MANUAL),
    NONE(LocalizedResources.General.LBL_OFF);

    /**
     * Delegated to by getKey; the constant's own name is never used as a key.
     */
    private final IResourceBundleKey key;

    private EnumUTFilter(IResourceBundleKey key) {
      this.key = key;
    }

    @Override
    public String getKey() {
      return key.getKey();
    }

    @Override
    public boolean isActive() {
      // Every constant reports itself active.
      return true;
    }

    @Override
    public boolean isLicenseAvailable() {
      // Every constant reports its license as available.
      return true;
    }
  }

  /**
   * Null until initIHM calls setMode; afterwards it keeps the value passed to setMode, which may
   * be UTSettings even though the pulser panel is what is shown.
   */
  private EditionMode mode;
  /**
   * Starts true to match the compression controls, which are visible once created;
   * setDataCompressionVisible compares against this flag, so only a real change touches the
   * controls.
   */
  private boolean dataCompressionVisible = true;

  /**
   * Each control and panel field below is filled on first call to its getter and then reused.
   */
  private ImpactComboSelector<EditionMode> cbbModeSelector;
  private ImpactMatrixPanel pulserPanel;
  private ImpactMatrixPanel receiverPanel;
  private ImpactMatrixPanel dataPanel;

  // pulser
  private ImpactLabel lblCentralFrequency;
  private NumberImpactTextField<Integer> ftfVoltage;
  private JShapedButton btnPulserBulb;
  private NumberImpactTextField<Integer> ftfPulseWidth;
  private JShapedButton btnPrfBulb;
  private NumberImpactTextField<Double> ftfPrf;
  private ImpactLabel lblPrfNoLicense;
  private JShapedButton btnConfigPrf;

  // receiver
  private JShapedButton btnFilterTypeBulb;
  private ImpactComboBox<EnumUTFilter> cbbFilterType;
  private JShapedButton btnConfigFilter;
  private ImpactLabel lblFilterInfo;
  private UiFirPopup firPopup;
  private JShapedButton btnSamplingBulb;
  private ImpactComboBox<EnumSampleFrequency> cbbFreqEch;
  private ImpactComboBox<EnumMoyennage> cbbAveraging;
  private ImpactComboBox<EnumSignalForm> cbbSignalForm;

  // data
  private ImpactLabel lblCompression;
  private JShapedButton btnCompressionBulb;
  private ImpactComboBox<EnumCompressionMode> cbbCompressionMode;
  private ImpactLabel lblCompressionFactor;
  private NumberImpactTextField<Double> ftfCompressionFactor;
  private ImpactLabel lblAScanSamplesTitle;
  private ImpactLabel lblAScanSamples;
  private ImpactLabel lblDataSize;
  private NumberImpactTextField<Double> ftfSpeed;
  private ImpactUnitLabel lblSpeedUnit;
  private ImpactLabel lblSpeedResolution;

  @Override
  public void initIHM() {
    // Must run first: getCenterPanel and getCancelButton below rely on what the superclass builds.
    super.initIHM();

    final ImpactMatrixPanel panel = new ImpactMatrixPanel(new int[]{0}, new int[]{0}, new double[]{0.0}, new double[]{0.0});
    // Default insets apply to the components added after them: the selector gets this margin, then
    // the insets are reset to zero before the mode panels are added.
    panel.setDefaultInsets(new Insets(12, 5, 8, 5));
    // Column 0, row 0, spanning three rows, so the selector stays centred beside whichever of the
    // stacked mode panels is visible.
    panel.addComponent(createLeftBox(null, getCbbModeSelector()), 0, 0, 1, 3, GridBagConstraints.CENTER);

    // The three mode panels share column 2; setMode keeps exactly one of them visible.
    panel.setDefaultInsets(new Insets(0, 0, 0, 0));
    panel.addComponent(getPulserPanel(), 2, 0, GridBagConstraints.WEST);
    panel.addComponent(getReceiverPanel(), 2, 1, GridBagConstraints.WEST);
    panel.addComponent(getDataPanel(), 2, 2, GridBagConstraints.WEST);

    getCenterPanel().setLayout(new BorderLayout());
    getCenterPanel().add(panel, BorderLayout.WEST);

    // The settings are applied as they are typed: the bar only closes.
    getCancelButton().setVisible(false);

    // Also fires PN_MODE from null to UT_Pulser, since mode is still null at this point.
    setMode(EditionMode.UT_Pulser);
  }

  @Override
  public final EditionMode getEditionMode() {
    return EditionMode.UTSettings;
  }

  /**
   * Lists the UT modes given by the presenter (the list model changes with the sweep).
   */
  public ImpactComboSelector<EditionMode> getCbbModeSelector() {
    if (this.cbbModeSelector == null) {
      this.cbbModeSelector = new ImpactComboSelector<>();
      this.cbbModeSelector.setPreferredSize(new Dimension(120, 48));
      this.cbbModeSelector.setLocalizator(new IComboBoxLocalizator<EditionMode>() {
        @Override
        public ILocalizedString getTextFor(final EditionMode my) {
          // The mode constant is used directly as the bundle key of its text.
          return new LocalizedString(resourceBundle, my);
        }
      });
      this.cbbModeSelector.setColorizator(new IComboBoxColorizator<EditionMode>() {
        @Override
        public Color getColorFor(final EditionMode my) {
          // Every mode gets the same white colour.
          return Color.WHITE;
        }
      });
    }
    return this.cbbModeSelector;
  }

  /**
   * Shows the panel of the mode; the general UT mode shows the pulser, any other mode none.
   */
  public void setMode(final EditionMode mode) {
    // Kept so the property change carries the previous value; the first call sends null.
    final EditionMode oldMode = this.mode;
    this.mode = mode;
    // Trace: setMode(UTSettings) gives shown = UT_Pulser, so only the pulser is visible;
    // setMode(UT_Data) shows only the data panel; a mode outside the three UT modes hides all
    // three.
    final EditionMode shown = mode == EditionMode.UTSettings ? EditionMode.UT_Pulser : mode;
    getPulserPanel().setVisible(shown == EditionMode.UT_Pulser);
    getReceiverPanel().setVisible(shown == EditionMode.UT_Receiver);
    getDataPanel().setVisible(shown == EditionMode.UT_Data);
    // Fires with the requested mode, not the shown one; when old and new modes are equal nothing
    // is sent, as Component.firePropertyChange skips equal non-null values.
    firePropertyChange(PN_MODE, oldMode, mode);
  }

  public EditionMode getMode() {
    return this.mode;
  }

  public boolean isDataCompressionVisible() {
    return this.dataCompressionVisible;
  }

  /**
   * All compression controls are hidden or shown together (the compression applies to the
   * recorded signals only).
   */
  public void setDataCompressionVisible(final boolean dataCompressionVisible) {
    // Skips repeated calls, so each real change fires exactly one event.
    if (dataCompressionVisible != this.dataCompressionVisible) {
      this.dataCompressionVisible = dataCompressionVisible;
      // The getters create the controls if they are not yet built; getDataPanel later places these
      // same instances, so a visibility set here before the panel exists still holds.
      getLblCompression().setVisible(dataCompressionVisible);
      getBtnCompressionBulb().setVisible(dataCompressionVisible);
      getCbbCompressionMode().setVisible(dataCompressionVisible);
      getLblCompressionFactor().setVisible(dataCompressionVisible);
      getFtfCompressionFactor().setVisible(dataCompressionVisible);
      // Old value is the negation of the new one, which is exactly the previous state thanks to
      // the guard above.
      firePropertyChange(PN_DATACOMPRESSIONVISIBLE, !dataCompressionVisible, dataCompressionVisible);
    }
  }

  /**
   * A group of the bar: its title on row 0, its fields on row 1, an optional line of information
   * on row 2.
   */
  private ImpactMatrixPanel createGroup(final JLabel title, final JComponent info, final JComponent... fields) {
    // One column per field plus column 0 for the separator; every column gets the same width value
    // of 10.
    final int[] widths = new int[fields.length + 1];
    Arrays.fill(widths, 10);
    final ImpactMatrixPanel group = new ImpactMatrixPanel(widths, rows);
    group.setDefaultInsets(new Insets(0, 0, 0, 5));
    // The separator spans the title, field and info rows at the left of the group.
    group.addComponent(createFieldSeperator(), 0, 0, 1, 3, GridBagConstraints.WEST, GridBagConstraints.VERTICAL);
    title.setHorizontalAlignment(SwingConstants.LEFT);
    // Title starts at column 1 and spans as many columns as there are fields, so it sits over all
    // of them.
    group.addComponent(title, 1, 0, fields.length, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
    int col = 0;
    // Fields fill columns 1 to n of row 1; for the PRF group's four fields they take columns 1 to
    // 4 and the title spans those four.
    for (final JComponent field : fields) {
      group.addComponent(field, ++col, 1, 1, 1, GridBagConstraints.CENTER);
    }
    // When info is null, row 2 receives nothing.
    if (info != null) {
      group.addComponent(info, 1, 2, fields.length, 1, GridBagConstraints.WEST);
    }
    return group;
  }

  private static ImpactLabel createTitle(final IResourceBundleKey key) {
    // Wraps the key in a localized string read from the shared bundle and renders it as a bold
    // parameter label.
    return UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, key));
  }

  /**
   * Components side by side in one cell of a group.
   */
  private static JPanel row(final JComponent... components) {
    // Non-opaque so the background of the group shows through the cell.
    final JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
    // Horizontal box: the components sit left to right in argument order, used for the speed field
    // followed by its unit.
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    for (final JComponent component : components) {
      panel.add(component);
    }
    return panel;
  }

  /*
   * ------------------- Pulser -------------------
   */

  public ImpactMatrixPanel getPulserPanel() {
    if (this.pulserPanel == null) {
      // Three columns, one per group, each group at row 0 of its column; the right inset of 10
      // spaces the groups apart.
      this.pulserPanel = new ImpactMatrixPanel(new int[]{10, 10, 10}, new int[]{0}, new double[]{0, 0, 0}, new double[]{0});
      this.pulserPanel.setDefaultInsets(new Insets(0, 0, 0, 10));
      // Voltage group: the probe and central frequency label is its info line, under the voltage
      // field and volt unit.
      this.pulserPanel.addComponent(createGroup(createTitle(LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_VOLTAGE),
          getLblCentralFrequency(), getFtfVoltage(), UnitStringUtilities.createLabelClassicVoltUnit()), 0, 0);
      // Pulse width group has no info line; its fields are the bulb button, the field and the
      // nanosecond unit.
      this.pulserPanel.addComponent(createGroup(createTitle(LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_PULSE_WIDTH),
          null, getBtnPulserBulb(), getFtfPulseWidth(), UnitStringUtilities.createLabelClassicNanosecondUnit()), 1, 0);
      // PRF group with four fields; its info line is the no-license notice, which starts hidden.
      this.pulserPanel.addComponent(createGroup(createTitle(LocalizedResources.General.ParamHard.UiBarre.LBL_PRF),
          getLblPrfNoLicense(), getBtnPrfBulb(), getFtfPrf(), new ImpactUnitLabel(EnumUnit.KILOHERZ), getBtnConfigPrf()), 2, 0);
    }
    return this.pulserPanel;
  }

  /**
   * Probe and its central frequency, written by the presenter.
   */
  public ImpactLabel getLblCentralFrequency() {
    if (this.lblCentralFrequency == null) {
      // Starts empty; only text set later fills it.
      this.lblCentralFrequency = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
    }
    return this.lblCentralFrequency;
  }

  public NumberImpactTextField<Integer> getFtfVoltage() {
    if (this.ftfVoltage == null) {
      this.ftfVoltage = UiFactory.createIntegerTextField();
      // Holds integer values only, as created by the integer text field factory.
      this.ftfVoltage.setPreferredSize(new Dimension(FIELD_WIDTH, 40));
    }
    return this.ftfVoltage;
  }

  public JShapedButton getBtnPulserBulb() {
    if (this.btnPulserBulb == null) {
      this.btnPulserBulb = UiButtonFactory.createImpactAmpouleButton();
    }
    return this.btnPulserBulb;
  }

  public NumberImpactTextField<Integer> getFtfPulseWidth() {
    if (this.ftfPulseWidth == null) {
      this.ftfPulseWidth = UiFactory.createIntegerTextField();
      this.ftfPulseWidth.setPreferredSize(new Dimension(FIELD_WIDTH, 40));
    }
    return this.ftfPulseWidth;
  }

  public JShapedButton getBtnPrfBulb() {
    if (this.btnPrfBulb == null) {
      this.btnPrfBulb = UiButtonFactory.createImpactAmpouleButton();
    }
    return this.btnPrfBulb;
  }

  /**
   * PRF in kHz.
   */
  public NumberImpactTextField<Double> getFtfPrf() {
    if (this.ftfPrf == null) {
      this.ftfPrf = UiFactory.createDoubleTextField();
      this.ftfPrf.setPreferredSize(new Dimension(FIELD_WIDTH, 40));
    }
    return this.ftfPrf;
  }

  public ImpactLabel getLblPrfNoLicense() {
    if (this.lblPrfNoLicense == null) {
      // Text is the no-license message wrapped in brackets, built from three localized parts
      // concatenated in order.
      this.lblPrfNoLicense = UiLabelFactory.createLabelParametreSmall(
          new LocalizedStringConcat(new ILocalizedString[]{
              new LocalizedStringConstant("("), //$NON-NLS-1$
              new LocalizedString(resourceBundle, LocalizedResources.Specific.Navigation.MSG_NO_LICENSE_AVAILABLE),
              new LocalizedStringConstant(")")})); //$NON-NLS-1$
      this.lblPrfNoLicense.setForeground(UiColorFactory.General.Validation.NoLicense.FOREGROUND);
      // Hidden at creation, so the PRF group's info row shows nothing until it is made visible.
      this.lblPrfNoLicense.setVisible(false);
    }
    return this.lblPrfNoLicense;
  }

  /**
   * Opens the advanced PRF settings.
   */
  public JShapedButton getBtnConfigPrf() {
    if (this.btnConfigPrf == null) {
      this.btnConfigPrf = UiButtonFactory.createImpactAutoSizedButton("optionsButtonSmall.png", 2);
      // Square 40 by 40, matching the height of the fields in the same row.
      this.btnConfigPrf.setPreferredSize(new Dimension(40, 40));
    }
    return this.btnConfigPrf;
  }

  /*
   * ------------------- Receiver -------------------
   */

  public ImpactMatrixPanel getReceiverPanel() {
    if (this.receiverPanel == null) {
      // Four columns for the filter, sampling frequency, averaging and signal form groups, in that
      // order.
      this.receiverPanel = new ImpactMatrixPanel(new int[]{10, 10, 10, 10}, new int[]{0}, new double[]{0, 0, 0, 0}, new double[]{0});
      this.receiverPanel.setDefaultInsets(new Insets(0, 0, 0, 10));
      // Filter group: bulb, filter type and configuration button, with the filter band label as
      // its info line.
      this.receiverPanel.addComponent(createGroup(createTitle(LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_FILTER),
          getLblFilterInfo(), getBtnFilterTypeBulb(), getCbbFilterType(), getBtnConfigFilter()), 0, 0);
      this.receiverPanel.addComponent(createGroup(createTitle(LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_SAMPLING_FREQUENCY),
          null, getBtnSamplingBulb(), getCbbFreqEch()), 1, 0);
      this.receiverPanel.addComponent(createGroup(createTitle(LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_AVERAGING),
          null, getCbbAveraging()), 2, 0);
      this.receiverPanel.addComponent(createGroup(createTitle(LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.LBL_SIGNAL),
          null, getCbbSignalForm()), 3, 0);
    }
    return this.receiverPanel;
  }

  public JShapedButton getBtnFilterTypeBulb() {
    if (this.btnFilterTypeBulb == null) {
      this.btnFilterTypeBulb = UiButtonFactory.createImpactAmpouleButton();
    }
    return this.btnFilterTypeBulb;
  }

  public ImpactComboBox<EnumUTFilter> getCbbFilterType() {
    if (this.cbbFilterType == null) {
      this.cbbFilterType = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
      // Lists the three constants in declaration order; a DefaultComboBoxModel built from a
      // non-empty array selects its first element, so AUTO is selected at start.
      this.cbbFilterType.setModel(new DefaultComboBoxModel<>(EnumUTFilter.values()));
      this.cbbFilterType.setPreferredSize(new Dimension(110, 40));
    }
    return this.cbbFilterType;
  }

  /**
   * Opens the filter popup; enabled for a manual filter only.
   */
  public JShapedButton getBtnConfigFilter() {
    if (this.btnConfigFilter == null) {
      this.btnConfigFilter = UiButtonFactory.createImpactAutoSizedButton("optionsButtonSmall.png", 2);
      this.btnConfigFilter.setPreferredSize(new Dimension(40, 40));
    }
    return this.btnConfigFilter;
  }

  /**
   * Band of the filter, written by the presenter.
   */
  public ImpactLabel getLblFilterInfo() {
    if (this.lblFilterInfo == null) {
      this.lblFilterInfo = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
    }
    return this.lblFilterInfo;
  }

  public UiFirPopup getFirPopup() {
    if (this.firPopup == null) {
      // Created once and reused; created only when first asked for, not while the bar is built.
      this.firPopup = UiFactory.createUi(UiFirPopup.class);
    }
    return this.firPopup;
  }

  public JShapedButton getBtnSamplingBulb() {
    if (this.btnSamplingBulb == null) {
      this.btnSamplingBulb = UiButtonFactory.createImpactAmpouleButton();
    }
    return this.btnSamplingBulb;
  }

  /**
   * Starts with every frequency, in declaration order; the presenter keeps those that the
   * firmware supports.
   */
  public ImpactComboBox<EnumSampleFrequency> getCbbFreqEch() {
    if (this.cbbFreqEch == null) {
      this.cbbFreqEch = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
      // At most six entries show in the drop-down before it scrolls.
      this.cbbFreqEch.setMaximumRowCount(6);
      this.cbbFreqEch.setModel(new DefaultComboBoxModel<EnumSampleFrequency>(EnumSampleFrequency.values()));
      this.cbbFreqEch.setPreferredSize(new Dimension(110, 40));
    }
    return this.cbbFreqEch;
  }

  public ImpactComboBox<EnumMoyennage> getCbbAveraging() {
    if (this.cbbAveraging == null) {
      this.cbbAveraging = UiFactory.createComboBox();
      // At most four entries show in the drop-down before it scrolls.
      this.cbbAveraging.setMaximumRowCount(4);
      this.cbbAveraging.setModel(new DefaultComboBoxModel<EnumMoyennage>(EnumMoyennage.values()));
      this.cbbAveraging.setPreferredSize(new Dimension(FIELD_WIDTH, 40));
    }
    return this.cbbAveraging;
  }

  public ImpactComboBox<EnumSignalForm> getCbbSignalForm() {
    if (this.cbbSignalForm == null) {
      this.cbbSignalForm = UiFactory.createComboBox();
      this.cbbSignalForm.setModel(new DefaultComboBoxModel<EnumSignalForm>(EnumSignalForm.values()));
      // Labels each signal form through the shared bundle rather than by its constant name.
      final EnumListCellRenderer<EnumSignalForm> renderer = new EnumListCellRenderer<EnumSignalForm>(resourceBundle);
      renderer.setParent(renderer);
      this.cbbSignalForm.setRenderer(renderer);
      this.cbbSignalForm.setPreferredSize(new Dimension(110, 40));
    }
    return this.cbbSignalForm;
  }

  /*
   * ------------------- Data -------------------
   */

  public ImpactMatrixPanel getDataPanel() {
    if (this.dataPanel == null) {
      // Four columns for compression mode, compression factor, A-scan samples and maximal speed
      // groups.
      this.dataPanel = new ImpactMatrixPanel(new int[]{10, 10, 10, 10}, new int[]{0}, new double[]{0, 0, 0, 0}, new double[]{0});
      this.dataPanel.setDefaultInsets(new Insets(0, 0, 0, 10));
      // Compression label, bulb and mode combo are the controls that setDataCompressionVisible
      // hides together with the factor group's label and field.
      this.dataPanel.addComponent(createGroup(getLblCompression(), null, getBtnCompressionBulb(), getCbbCompressionMode()), 0, 0);
      this.dataPanel.addComponent(createGroup(getLblCompressionFactor(), null, getFtfCompressionFactor()), 1, 0);
      // The A-scan sample count is the single field, with the data size label as the info line
      // below it.
      this.dataPanel.addComponent(createGroup(getLblAScanSamplesTitle(), getLblDataSize(), getLblAScanSamples()), 2, 0);
      // The speed field and its unit share one cell through row, so the group has one field column
      // and the resolution label as its info line.
      this.dataPanel.addComponent(createGroup(createTitle(LocalizedResources.Specific.Configuration.Summary.LBL_SPEED_MAX),
          getLblSpeedResolution(), row(getFtfSpeed(), getLblSpeedUnit())), 3, 0);
    }
    return this.dataPanel;
  }

  /**
   * Private, with the field cached, so getDataPanel and setDataCompressionVisible work on the same
   * label instance.
   */
  private ImpactLabel getLblCompression() {
    if (this.lblCompression == null) {
      this.lblCompression = createTitle(LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION);
    }
    return this.lblCompression;
  }

  public JShapedButton getBtnCompressionBulb() {
    if (this.btnCompressionBulb == null) {
      this.btnCompressionBulb = UiButtonFactory.createImpactAmpouleButton();
    }
    return this.btnCompressionBulb;
  }

  public ImpactComboBox<EnumCompressionMode> getCbbCompressionMode() {
    if (this.cbbCompressionMode == null) {
      this.cbbCompressionMode = UiFactory.createComboBox();
      // Every compression mode is listed, in declaration order.
      this.cbbCompressionMode.setModel(new DefaultComboBoxModel<EnumCompressionMode>(EnumCompressionMode.values()));
      final EnumListCellRenderer<EnumCompressionMode> renderer = new EnumListCellRenderer<EnumCompressionMode>(resourceBundle);
      renderer.setParent(renderer);
      this.cbbCompressionMode.setRenderer(renderer);
      // Wider than the other combos, at 160.
      this.cbbCompressionMode.setPreferredSize(new Dimension(160, 40));
    }
    return this.cbbCompressionMode;
  }

  /**
   * Same shared-instance rule as the compression label: the one placed in the data panel is the
   * one hidden.
   */
  private ImpactLabel getLblCompressionFactor() {
    if (this.lblCompressionFactor == null) {
      this.lblCompressionFactor = createTitle(LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_FACTOR_COMPRESSION);
    }
    return this.lblCompressionFactor;
  }

  public NumberImpactTextField<Double> getFtfCompressionFactor() {
    if (this.ftfCompressionFactor == null) {
      this.ftfCompressionFactor = UiFactory.createDoubleTextField();
      this.ftfCompressionFactor.setPreferredSize(new Dimension(FIELD_WIDTH, 40));
    }
    return this.ftfCompressionFactor;
  }

  private ImpactLabel getLblAScanSamplesTitle() {
    if (this.lblAScanSamplesTitle == null) {
      this.lblAScanSamplesTitle = createTitle(LocalizedResources.Specific.Configuration.JobDetails.LBL_MAX_ASCAN_SAMPLES);
    }
    return this.lblAScanSamplesTitle;
  }

  /**
   * Number of points of an A-scan, written by the presenter.
   */
  public ImpactLabel getLblAScanSamples() {
    if (this.lblAScanSamples == null) {
      // Regular, not small, parameter label, unlike the info labels; starts empty.
      this.lblAScanSamples = UiLabelFactory.createLabelParametre(LocalizedStringEmpty.INSTANCE);
    }
    return this.lblAScanSamples;
  }

  /**
   * Size of the recorded data, written by the presenter.
   */
  public ImpactLabel getLblDataSize() {
    if (this.lblDataSize == null) {
      this.lblDataSize = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
    }
    return this.lblDataSize;
  }

  /**
   * Maximal mechanical speed of the scan, computed: shown only.
   */
  public NumberImpactTextField<Double> getFtfSpeed() {
    if (this.ftfSpeed == null) {
      this.ftfSpeed = UiFactory.createDoubleTextField("0.#");
      // Disabled so the value cannot be typed; it is only set from outside.
      this.ftfSpeed.setEnabled(false);
      this.ftfSpeed.setPreferredSize(new Dimension(FIELD_WIDTH, 40));
    }
    return this.ftfSpeed;
  }

  public ImpactUnitLabel getLblSpeedUnit() {
    if (this.lblSpeedUnit == null) {
      // Given both a metric and an imperial speed unit.
      this.lblSpeedUnit = new ImpactUnitLabel(EnumUnit.MILIMETER_PER_SECOND, EnumUnit.INCH_PER_SECOND);
    }
    return this.lblSpeedUnit;
  }

  /**
   * Resolution along the scan at that speed, written by the presenter.
   */
  public ImpactLabel getLblSpeedResolution() {
    if (this.lblSpeedResolution == null) {
      // Starts empty and sits on the info row under the speed field.
      this.lblSpeedResolution = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
    }
    return this.lblSpeedResolution;
  }
}
