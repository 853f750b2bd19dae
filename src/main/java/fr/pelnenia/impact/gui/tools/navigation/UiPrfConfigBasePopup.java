/*
 * Builds a fixed-width popup for entering the PRF value (a Double edited with a slider) and for
 * showing the maximum scan speed and maximum refresh rate as read-only figures. initIHM runs the
 * superclass setup, calls setFixedWidth(750) and places the grid from getPanel in the center of
 * the content panel. Each widget and sub-panel is created on the first call to its public getter
 * and cached in a field, so later calls return the same instance. Callers can use these getters to
 * fill or show labels that start empty or hidden. The three inner grids share defaultInsets and
 * the ten column widths from getDefaultColumns, so their value columns line up.
 */
package fr.pelnenia.impact.gui.tools.navigation;

import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * ce composant regroupe les champs de saisie relatif au prf
 */
@SuppressWarnings("serial")
public class UiPrfConfigBasePopup  extends EmptyImpactPopupCancelValid {

	/**
	 * Darkened form of the success text color (factor .5), applied to every label in the max-speed
	 * area so they read as one group.
	 */
	public static final Color MAX_SPEED_COLOR = UiColorFactory.darkenize(UiColorFactory.General.Validation.Success.TEXT_SUCCESS, .5);

	private ImpactMatrixPanel maxSpeedPanel;
	private ImpactMatrixPanel maxScanSpeedPanel;
	private ImpactMatrixPanel maxRefreshRatePanel;

	private ImpactMatrixPanel mainPanel;

	// champ saisie du PRF
	private ImpactLabel lblPrf;
	private NumberImpactTextField<Double> ftfPrf;
	private ImpactLabel lblPrfUnit;
	/**
	 * Ten lazily filled slots indexed by separator id; getSeparator accepts ids 0 to 9 and throws
	 * ArrayIndexOutOfBoundsException for any other id.
	 */
	private final JSeparator[] separator = new JSeparator[10];

	private ImpactLabel lblScanSpeedMax;
	/**
	 * A label, not an editable field: it starts with the literal text "0.##" until a caller sets
	 * the figure.
	 */
	private ImpactLabel ftfScanSpeedMax;
	private ImpactLabel lblUnitScanSpeedMax;

	private ImpactLabel lblRefreshRateMax;
	private ImpactLabel ftfRefreshRateMax;
	private ImpactLabel lblUnitRefreshRateMax;

	private ImpactLabel lblPrfMaxInfo;
	private ImpactLabel lblPrfMinInfo;
	private ImpactLabel lblTcgPrfInfo;
	private ImpactLabel lblPrfNoLicense;

	private ImpactLabel lblMaxSpeedPerScanStep;

	private JShapedButton btnPrfBulb;

	private ImpactLabel lblSelectSalvo;
	private DynamicSelectOneButton selectSalvo;

	private JCheckBox autoCheckbox;

	/**
	 * Five pixels on the top, left and bottom and none on the right; passed as the default insets
	 * to each of the three inner grids.
	 */
	public final Insets defaultInsets = new Insets(5, 5, 5, 0);

	/**
	 * The title comes from the default resource bundle under titleKey; width goes to the
	 * superclass, and initIHM later calls setFixedWidth(750).
	 */
	public UiPrfConfigBasePopup(final IResourceBundleKey titleKey, final int width) {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), titleKey), width);
	}

	@Override
	public void initIHM() {
		// The superclass setup runs first; this class then adds its grid to the panel returned by
		// getContentPanel().
		super.initIHM();
		setFixedWidth(750);

		initComponents();
	}

	private void initComponents() {
		// getPanel is not cached, so each call builds a new wrapper around the same cached
		// sub-panels; a Swing component can only have one parent, so a second call moves them.
		final ImpactMatrixPanel panel = getPanel();
		this.getContentPanel().add(panel, java.awt.BorderLayout.CENTER);
	}

	public ImpactMatrixPanel getPanel() {
		final ImpactMatrixPanel panel = new ImpactMatrixPanel();
		panel.setLayout(1, 3);
		// Arguments run (column, row), as in getMainPanel, so the main grid sits in row 0 and the
		// max-speed block below it in row 1.
		panel.addComponent(getMainPanel(), 0, 0);
		panel.addComponent(getMaxSpeedPanel(), 0, 1);
		return panel;
	}

	public ImpactMatrixPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new ImpactMatrixPanel();

			// Column 0 gets the only nonzero weight (Double.MAX_VALUE) and stays empty in every
			// row, which pushes the widgets toward the right.
			final int minColumnSizes[] = {0, 0, 0, 0, 0};
			final double columnWeights[] = {Double.MAX_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0,};
			final double rowWeights[] = {0, 0, 0, 0, 0};

			mainPanel.setDefaultInsets(defaultInsets);
			mainPanel.setLayout(getDefaultColumns(), minColumnSizes, columnWeights, rowWeights);

			// Row 0 holds the salvo selector; row 1 holds the PRF label, bulb, field, unit and
			// auto checkbox; rows 2 to 4 hold the info labels under the field.
			int y = 0;
			mainPanel.addComponent(getLblSelectSalvo(), 1, y, 3, 1, GridBagConstraints.EAST);
			// Starts at column 4 and spans 6 columns, ending at index 9, the last of the ten
			// widths.
			mainPanel.addComponent(getSelectSalvo(), 4, y, 6, 1, GridBagConstraints.EAST);
			y++;
			mainPanel.addComponent(getLblPrf(), 1, y, 2, 1, GridBagConstraints.EAST);
			mainPanel.addComponent(getBtnPrfBulb(), 3, y, 1, 1, GridBagConstraints.EAST);
			mainPanel.addComponent(getFtfPrf(), 4, y);
			mainPanel.addComponent(getLblPrfUnit(), 5, y);
			mainPanel.addComponent(getAutoCheckbox(), 6, y);
			y++;
			// Spans columns 4 and 5, directly under the PRF field and its unit; the TCG info in
			// row 4 spans columns 4 to 7.
			mainPanel.addComponent(getLblPrfMaxInfo(), 4, y, 2, 1, GridBagConstraints.CENTER);
			// Sits in row 2, column 6, under the auto checkbox; hidden until a caller shows it.
			mainPanel.addComponent(getLblPrfNoLicense(), 6, y);
			y++;
			mainPanel.addComponent(getLblPrfMinInfo(), 4, y, 2, 1, GridBagConstraints.CENTER);
			y++;
			mainPanel.addComponent(getLblTcgPrfInfo(), 4, y, 4, 1, GridBagConstraints.CENTER);
		}
		return mainPanel;
	}

	/**
	 * Returns a new array on each call, so a grid that changes it does not affect the others. The
	 * widths sum to 680 pixels (150+50+50+40+65+95+30+100+50+50), within the fixed width of 750.
	 */
	public int[] getDefaultColumns() {
		return new int[]{150,   50, 50,    40,    65,    95,     30,     100,     50, 50};
	}

	public JPanel getMaxSpeedPanel() {
		if (maxSpeedPanel == null) {
			maxSpeedPanel = new ImpactMatrixPanel();
			// Scan-speed grid in row 0, refresh-rate grid below it in row 1.
			maxSpeedPanel.setLayout(1, 2);
			maxSpeedPanel.addComponent(getMaxScanSpeedPanel(), 0, 0);
			maxSpeedPanel.addComponent(getMaxRefreshRatePanel(), 0, 1);
		}
		return maxSpeedPanel;
	}

	public ImpactMatrixPanel getMaxScanSpeedPanel() {
		if (maxScanSpeedPanel == null) {
			maxScanSpeedPanel = new ImpactMatrixPanel();

			final int minColumnSizes[] = {0, 0};

			maxScanSpeedPanel.setDefaultInsets(defaultInsets);
			// Uses the same column widths as the main grid, so this value lands in column 4 and
			// its unit in column 5, exactly as the PRF field does.
			maxScanSpeedPanel.setLayout(getDefaultColumns(), minColumnSizes);
			int y = 0;
			// Separator slot 1, spanning all ten columns above the scan-speed row.
			maxScanSpeedPanel.addComponent(getSeparator(1), 0, y, 10, 1, GridBagConstraints.CENTER);
			y++;
			maxScanSpeedPanel.addComponent(getLblScanSpeedMax(), 1, y, 3, 1, GridBagConstraints.EAST);
			maxScanSpeedPanel.addComponent(getFtfScanSpeedMax(), 4, y);
			maxScanSpeedPanel.addComponent(getLblUnitScanSpeedMax(), 5, y);
		}
		return maxScanSpeedPanel;
	}

	public ImpactMatrixPanel getMaxRefreshRatePanel() {
		if (maxRefreshRatePanel == null) {
			maxRefreshRatePanel = new ImpactMatrixPanel();

			final int[] defaultColumns = getDefaultColumns();
			final int minColumnSizes[] = {0, 0};

			maxRefreshRatePanel.setDefaultInsets(defaultInsets);
			maxRefreshRatePanel.setLayout(defaultColumns, minColumnSizes);
			int y = 0;
			// Uses slot 2 rather than slot 1, because a single JSeparator cannot be shown in two
			// panels.
			maxRefreshRatePanel.addComponent(getSeparator(2), 0, y, 10, 1, GridBagConstraints.CENTER);
			y++;
			maxRefreshRatePanel.addComponent(getLblRefreshRateMax(), 1, y, 3, 1, GridBagConstraints.EAST);
			maxRefreshRatePanel.addComponent(getFtfRefreshRateMax(), 4, y);
			maxRefreshRatePanel.addComponent(getLblUnitRefreshRateMax(), 5, y);
			y++;
			// Spans columns 1 to 8, right-aligned, under the refresh-rate value.
			maxRefreshRatePanel.addComponent(getLblMaxSpeedPerScanStep(), 1, y, 8, 1, GridBagConstraints.EAST);
		}
		return maxRefreshRatePanel;
	}

	public ImpactLabel getLblMaxSpeedPerScanStep() {
		if (lblMaxSpeedPerScanStep == null) {
			// Starts with empty text, bold and in the max-speed color.
			lblMaxSpeedPerScanStep = UiLabelFactory.createUnlocalizedLabelParametre("");
			lblMaxSpeedPerScanStep.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_BOLD);
			lblMaxSpeedPerScanStep.setForeground(MAX_SPEED_COLOR);
		}
		return lblMaxSpeedPerScanStep;
	}

	public ImpactLabel getLblSelectSalvo() {
		if (lblSelectSalvo == null) {
			lblSelectSalvo = UiLabelFactory.createLabelParametre(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Configuration.Summary.LBL_SELECT_SALVO));
			lblSelectSalvo.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblSelectSalvo;
	}

	public DynamicSelectOneButton getSelectSalvo() {
		if (selectSalvo == null) {
			// The maximum salvo count is read from the application properties once, on the first
			// call; the cached selector keeps that count.
			selectSalvo = new DynamicSelectOneButton(getAppProperties().getCountOfSalvoMax(), true);
		}
		return selectSalvo;
	}

	public ImpactLabel getLblPrf() {
		if (lblPrf == null) {
			lblPrf = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Navigation.LBL_CURRENT_PRF));
			lblPrf.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblPrf;
	}

	public NumberImpactTextField<Double> getFtfPrf() {
		if (ftfPrf == null) {
			ftfPrf = UiFactory.createDoubleTextField();
			// Editor settings are fixed when the field is first created: global editor key
			// "GEM_PRF", slider precision P01.
			ftfPrf.setGlobalEditorMode(true, "GEM_PRF", SliderPiedACoulissePrecision.P01);
			ftfPrf.setEditor(ImpactTextField.EnumEditor.SLIDER);
		}
		return ftfPrf;
	}

	public ImpactLabel getLblPrfUnit() {
		if (lblPrfUnit == null) {
			// The PRF is shown in kilohertz.
			lblPrfUnit = new ImpactUnitLabel(EnumUnit.KILOHERZ);
		}
		return lblPrfUnit;
	}

	public JSeparator getSeparator(final int separatorID) {
		// Each slot is created and colored only once; later calls with the same id return the
		// stored separator.
		if (separator[separatorID] == null) {
			separator[separatorID] = new JSeparator();
			separator[separatorID].setForeground(UiColorFactory.SEPARATOR);
		}
		return separator[separatorID];
	}

	public ImpactLabel getLblPrfMaxInfo() {
		if (lblPrfMaxInfo == null) {
			// The max, min and TCG info labels all use the small parameter style and start with
			// empty localized text.
			lblPrfMaxInfo = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
		}
		return lblPrfMaxInfo;
	}

	public ImpactLabel getLblPrfMinInfo() {
		if (lblPrfMinInfo == null) {
			lblPrfMinInfo = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
		}
		return lblPrfMinInfo;
	}

	public ImpactLabel getLblTcgPrfInfo() {
		if (lblTcgPrfInfo == null) {
			lblTcgPrfInfo = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
		}
		return lblTcgPrfInfo;
	}

	public ImpactLabel getLblRefreshRateMax() {
		if (lblRefreshRateMax == null) {
			lblRefreshRateMax = UiLabelFactory.createLabelParametre(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Configuration.Summary.LBL_REFRESH_RATE_MAX));
			lblRefreshRateMax.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_BOLD);
			lblRefreshRateMax.setHorizontalAlignment(SwingConstants.TRAILING);
			lblRefreshRateMax.setForeground(MAX_SPEED_COLOR);
		}
		return lblRefreshRateMax;
	}

	public ImpactLabel getFtfRefreshRateMax() {
		if (ftfRefreshRateMax == null) {
			// Same bold, centered, colored style as the scan-speed value, with the same "0.##"
			// starting text.
			ftfRefreshRateMax = UiLabelFactory.createUnlocalizedLabelParametre("0.##");
			ftfRefreshRateMax.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_BOLD);
			ftfRefreshRateMax.setHorizontalAlignment(SwingConstants.CENTER);
			ftfRefreshRateMax.setForeground(MAX_SPEED_COLOR);
		}
		return ftfRefreshRateMax;
	}

	public ImpactLabel getLblUnitRefreshRateMax() {
		if (lblUnitRefreshRateMax == null) {
			// The refresh rate is shown in hertz.
			lblUnitRefreshRateMax = new ImpactUnitLabel(EnumUnit.HERZ);
			lblUnitRefreshRateMax.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_BOLD);
			lblUnitRefreshRateMax.setForeground(MAX_SPEED_COLOR);
		}
		return lblUnitRefreshRateMax;
	}

	public ImpactLabel getLblScanSpeedMax() {
		if (lblScanSpeedMax == null) {
			lblScanSpeedMax = UiLabelFactory.createLabelParametre(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Configuration.Summary.LBL_SPEED_MAX));
			lblScanSpeedMax.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_BOLD);
			lblScanSpeedMax.setHorizontalAlignment(SwingConstants.TRAILING);
			lblScanSpeedMax.setForeground(MAX_SPEED_COLOR);
		}
		return lblScanSpeedMax;
	}

	public ImpactLabel getFtfScanSpeedMax() {
		if (ftfScanSpeedMax == null) {
			ftfScanSpeedMax = UiLabelFactory.createUnlocalizedLabelParametre("0.##");
			ftfScanSpeedMax.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_BOLD);
			ftfScanSpeedMax.setHorizontalAlignment(SwingConstants.CENTER);
			ftfScanSpeedMax.setForeground(MAX_SPEED_COLOR);
		}
		return ftfScanSpeedMax;
	}

	public ImpactLabel getLblUnitScanSpeedMax() {
		if (lblUnitScanSpeedMax == null) {
			// Built with both millimetres per second and inches per second, unlike the single-unit
			// PRF and refresh-rate labels.
			lblUnitScanSpeedMax = new ImpactUnitLabel(EnumUnit.MILIMETER_PER_SECOND, EnumUnit.INCH_PER_SECOND);
			lblUnitScanSpeedMax.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_BOLD);
			lblUnitScanSpeedMax.setForeground(MAX_SPEED_COLOR);
		}
		return lblUnitScanSpeedMax;
	}

	public ImpactLabel getLblPrfNoLicense() {
		if (lblPrfNoLicense == null) {
			// Text is the concatenation of " (", the localized no-license message and ")"; for a
			// message M the label reads " (M)".
			lblPrfNoLicense = UiLabelFactory.createLabelParametre(
					new LocalizedStringConcat(new ILocalizedString[]{
							new LocalizedStringConstant(" ("),       //$NON-NLS-1$
							new LocalizedString(
									ResourceService.getDefault().getBundle(),
									LocalizedResources.Specific.Navigation.MSG_NO_LICENSE_AVAILABLE),
							new LocalizedStringConstant(")")}));  //$NON-NLS-1$
			lblPrfNoLicense.setForeground(UiColorFactory.General.Validation.NoLicense.FOREGROUND);
			lblPrfNoLicense.setBackground(UiColorFactory.General.Validation.NoLicense.BACKGROUND);
			// Hidden at creation; its grid cell is already reserved in row 2.
			lblPrfNoLicense.setVisible(false);
		}
		return lblPrfNoLicense;
	}

	public JCheckBox getAutoCheckbox() {
		if (autoCheckbox == null) {
			autoCheckbox = UiFactory.createCheckBox(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.General.LBL_AUTO));
			autoCheckbox.setForeground(Color.BLACK);
			// Hidden at creation, like the no-license label below it.
			autoCheckbox.setVisible(false);
		}
		return autoCheckbox;
	}

	public JShapedButton getBtnPrfBulb() {
		if (btnPrfBulb == null) {
			// Factory-made bulb button, placed in column 3 of the PRF row, between the label and
			// the field.
			btnPrfBulb = UiButtonFactory.createImpactAmpouleButton();
		}
		return btnPrfBulb;
	}

}
