/*
 * Builds a Swing panel with two columns. The fixed-width left column holds pulser settings
 * (voltage and pulse width), a choice among three test sequences with an emission delay offset
 * field, and an information editor pane. The right column stacks two scan panes of equal height.
 * Every field component is created lazily by its getter, so the layout code and outside callers
 * always get the same instances, whichever asks first. The layout is built either at once by the
 * constructor that takes a graphic context, or later by initIHM when the no-argument constructor
 * was used. The radio buttons are grouped only once getBgTypeTest is first called; building the
 * layout alone does not create the group.
 */
package fr.pelnenia.impact.gui.calibration.bart;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumTypeTest;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * The UI for the PA tab.
 * 
 */
@SuppressWarnings("restriction")
public class UiTestPA extends APanel {

	/**
	 * Integer-valued voltage entry field, placed in the pulser section next to a volt unit label;
	 * null until getFtfTension is first called.
	 */
	private NumberImpactTextField<Integer> ftfTension;
	/**
	 * Integer-valued pulse width field shown with a nanoseconds unit; created on first access like
	 * the other fields.
	 */
	private NumberImpactTextField<Integer> ftfLargeurPulse;
	/**
	 * Double-valued emission delay offset field in the test-sequence section, unlike the two
	 * Integer fields above.
	 */
	private NumberImpactTextField<Double> ftfEmissionOffset;

	/**
	 * Maps each EnumTypeTest constant to one of the three radio buttons below; stays null until
	 * getBgTypeTest is called.
	 */
	private ImpactButtonGroup bgTypeTest;
	private JRadioButton rdBtnTest_E_One_R_One;
	private JRadioButton rdBtnTest_E_All_R_One;
	private JRadioButton rdBtnTest_E_None_R_One;

	/**
	 * The two scan panes are created empty with a BorderLayout and filled by outside code through
	 * their public getters.
	 */
	private ScanLayeredPane topRightScanPane;
	private ScanLayeredPane bottomScanPane;

	/**
	 * Bordered grey container holding infoPorteEditorPane; unlike the other fields it is assigned
	 * directly during layout, not by a lazy getter.
	 */
	private JPanel infoPortePane;
	private JEditorPane infoPorteEditorPane;

	/**
	 * Builds the full layout immediately, so initIHM should not be called as well on an instance
	 * made this way.
	 */
	public UiTestPA(Void uiGraphicContextType) {
		super(uiGraphicContextType);
		initComponents();
	}

	/**
	 * Create the panel without building its components; see {@link #initIHM()}.
	 */
	public UiTestPA() {
	}

	@Override
	public void initIHM() {
		// Deferred build for instances made with the no-argument constructor, which creates no
		// children.
		initComponents();
	}

	/**
	 * Initialize the components.
	 */
	private void initComponents() {
		// Column 0 is 320 pixels wide with weight 0, so it keeps that width, while column 1 has
		// weight 1 and takes all extra width. The single row has weight 1, so both panels fill the
		// full height.
		GridBagLayout gbl_this_this = new GridBagLayout();
		gbl_this_this.columnWidths = new int[] {320, 0};
		gbl_this_this.rowHeights = new int[] {0};
		gbl_this_this.columnWeights = new double[] {0.0, 1.0};
		gbl_this_this.rowWeights = new double[] {1.0};
		setLayout(gbl_this_this);
		// gridx and gridy keep their RELATIVE defaults, so the left panel lands in column 0 and
		// the right panel is placed in the next cell to its right. The 5-pixel right inset
		// separates the two.
		GridBagConstraints gbc_pnlLeft = new GridBagConstraints();
		gbc_pnlLeft.insets = new Insets(0, 0, 0, 5);
		gbc_pnlLeft.fill = GridBagConstraints.BOTH;
		add(createLeftPanel(),gbc_pnlLeft);

		GridBagConstraints gbc_pnlRight = new GridBagConstraints();
		gbc_pnlRight.fill = GridBagConstraints.BOTH;
		add(createRightPanel(),gbc_pnlRight);
	}

	private JPanel createRightPanel() {
		EmptyBorder eb_pnlRight = new EmptyBorder(10, 0, 10, 10);
		// Zero rows and one column means the rows grow as needed, so the two scan panes each get
		// half the height, with a 10-pixel gap between them.
		GridLayout gl_pnlRight = new GridLayout(0, 1, 10, 10);
		JPanel pnlRight = new JPanel();
		pnlRight.setOpaque(false);
		pnlRight.setBorder(eb_pnlRight);
		pnlRight.setLayout(gl_pnlRight);

		pnlRight.add(getTopRightScanPane());
		pnlRight.add(getBottomRightScanPane());
		return pnlRight;
	}

	private JPanel createLeftPanel() {
		EmptyBorder eb_pnlLeft = new EmptyBorder(10, 10, 10, 15);
		GridBagLayout gbl_pnlLeft = new GridBagLayout();
		// Three columns: labels, fields (weight 1, so they absorb the extra width) and unit
		// labels. Of the ten rows, only the last has weight 1, so all spare height goes to the
		// info pane placed at row 9.
		gbl_pnlLeft.columnWidths = new int[] {0, 0, 0};
		gbl_pnlLeft.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_pnlLeft.columnWeights = new double[]{0.0, 1.0, 0.0};
		gbl_pnlLeft.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0};

		JPanel contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setBorder(eb_pnlLeft);
		contentPanel.setLayout(gbl_pnlLeft);

		// Row cursor incremented after each logical row: 0 pulser heading, 1 voltage, 2 pulse
		// width, 3 separator, 4 sequence heading and offset label, 5 first radio and offset field,
		// 6 and 7 other radios, 8 separator, 9 info pane. Adding a row means extending rowHeights
		// and rowWeights to match.
		int index = 0;

		ImpactLabel lblPulseur = UiLabelFactory
				.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Settings.Bart.Interior.LBL_PULSER));
		GridBagConstraints gbc_lblPulseur = new GridBagConstraints();
		gbc_lblPulseur.anchor = GridBagConstraints.WEST;
		// Spans the label and field columns so the bold heading is not squeezed into the label
		// column's width.
		gbc_lblPulseur.gridwidth = 2;
		gbc_lblPulseur.insets = new Insets(0, 0, 5, 5);
		gbc_lblPulseur.gridx = 0;
		gbc_lblPulseur.gridy = index;
		contentPanel.add(lblPulseur, gbc_lblPulseur);

		index++;

		ImpactLabel lblTension = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Settings.Bart.Interior.LBL_VOLTAGE));
		GridBagConstraints gbc_lblTension = new GridBagConstraints();
		gbc_lblTension.insets = new Insets(0, 0, 5, 5);
		// Right-aligned so the label sits against its field in column 1; the unit label in column
		// 2 is left-aligned against the same field.
		gbc_lblTension.anchor = GridBagConstraints.EAST;
		gbc_lblTension.gridx = 0;
		gbc_lblTension.gridy = index;
		contentPanel.add(lblTension, gbc_lblTension);

		GridBagConstraints gbc_ftfTension = new GridBagConstraints();
		gbc_ftfTension.insets = new Insets(0, 0, 5, 5);
		gbc_ftfTension.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfTension.gridx = 1;
		gbc_ftfTension.gridy = index;
		contentPanel.add(getFtfTension(), gbc_ftfTension);

		JLabel lblTensionUnit = UiLabelFactory.createUnlocalizedLabelUnite(
				UnitStringUtilities.createLocalizedUnit(EnumUnit.VOLT));
		GridBagConstraints gbc_lblTensionUnit = new GridBagConstraints();
		gbc_lblTensionUnit.insets = new Insets(0, 0, 5, 0);
		gbc_lblTensionUnit.anchor = GridBagConstraints.WEST;
		gbc_lblTensionUnit.gridx = 2;
		gbc_lblTensionUnit.gridy = index;
		contentPanel.add(lblTensionUnit, gbc_lblTensionUnit);

		index++;

		ImpactLabel lblLargeurPulse = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Settings.Bart.Interior.LBL_PULSE_WIDTH));
		GridBagConstraints gbc_lblLargeurPulse = new GridBagConstraints();
		gbc_lblLargeurPulse.anchor = GridBagConstraints.EAST;
		gbc_lblLargeurPulse.insets = new Insets(0, 0, 5, 5);
		gbc_lblLargeurPulse.gridx = 0;
		gbc_lblLargeurPulse.gridy = index;
		contentPanel.add(lblLargeurPulse, gbc_lblLargeurPulse);

		GridBagConstraints gbc_ftfLargeurPulse = new GridBagConstraints();
		gbc_ftfLargeurPulse.insets = new Insets(0, 0, 5, 5);
		gbc_ftfLargeurPulse.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfLargeurPulse.gridx = 1;
		gbc_ftfLargeurPulse.gridy = index;
		contentPanel.add(getFtfLargeurPulse(), gbc_ftfLargeurPulse);

		JLabel lblActualNanoseconds = UiLabelFactory.createUnlocalizedLabelUnite(
				UnitStringUtilities.createLocalizedUnit(EnumUnit.NANOSECONDS));
		GridBagConstraints gbc_lblActualNanoseconds = new GridBagConstraints();
		gbc_lblActualNanoseconds.insets = new Insets(0, 0, 5, 0);
		gbc_lblActualNanoseconds.anchor = GridBagConstraints.WEST;
		gbc_lblActualNanoseconds.gridx = 2;
		gbc_lblActualNanoseconds.gridy = index;
		contentPanel.add(lblActualNanoseconds, gbc_lblActualNanoseconds);

		index++;

		// Spans all three columns with BOTH fill; the 10 and 15 pixel top and bottom insets set
		// the gap around the line.
		JSeparator separator = new JSeparator();
		separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
		GridBagConstraints gbc_separator = new GridBagConstraints();
		gbc_separator.insets = new Insets(10, 0, 15, 0);
		gbc_separator.fill = GridBagConstraints.BOTH;
		gbc_separator.gridwidth = 3;
		gbc_separator.gridx = 0;
		gbc_separator.gridy = index;
		contentPanel.add(separator, gbc_separator);

		index++;

		ImpactLabel lblSequencesDeTst = UiLabelFactory
				.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_SEQUENCES));
		GridBagConstraints gbc_lblSequencesDeTst = new GridBagConstraints();
		gbc_lblSequencesDeTst.anchor = GridBagConstraints.WEST;
		// Only the heading occupies column 0 of this row, because the emission offset label shares
		// the row in column 1.
		gbc_lblSequencesDeTst.gridwidth = 1;
		gbc_lblSequencesDeTst.insets = new Insets(0, 0, 5, 5);
		gbc_lblSequencesDeTst.gridx = 0;
		gbc_lblSequencesDeTst.gridy = index;
		contentPanel.add(lblSequencesDeTst, gbc_lblSequencesDeTst);

		ImpactLabel lblRetardOffsetEmission = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Settings.Bart.Interior.LBL_EMISSIONDELAYOFFSET));
		GridBagConstraints gbc_lblRetardOffsetEmission = new GridBagConstraints();
		gbc_lblSequencesDeTst.anchor = GridBagConstraints.WEST;
		gbc_lblRetardOffsetEmission.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblRetardOffsetEmission.gridwidth = 1;
		gbc_lblRetardOffsetEmission.insets = new Insets(0, 0, 5, 5);
		// Column 1 places this label directly above the offset field, which sits on the next row
		// in the same column.
		gbc_lblRetardOffsetEmission.gridx = 1;
		gbc_lblRetardOffsetEmission.gridy = index;
		contentPanel.add(lblRetardOffsetEmission, gbc_lblRetardOffsetEmission);

		index++;

		// Row 5 holds the first radio button in column 0 together with the offset field and its
		// nanoseconds unit in columns 1 and 2.
		GridBagConstraints gbc_rdBtnTest_E_One_R_One = new GridBagConstraints();
		gbc_rdBtnTest_E_One_R_One.fill = GridBagConstraints.HORIZONTAL;
		gbc_rdBtnTest_E_One_R_One.insets = new Insets(0, 0, 5, 5);
		gbc_rdBtnTest_E_One_R_One.gridx = 0;
		gbc_rdBtnTest_E_One_R_One.gridy = index;
		contentPanel.add(getRdBtnTest_E_One_R_One(), gbc_rdBtnTest_E_One_R_One);

		GridBagConstraints gbc__ftf_lblRetardOffsetEmission = new GridBagConstraints();
		gbc__ftf_lblRetardOffsetEmission.fill = GridBagConstraints.HORIZONTAL;
		gbc__ftf_lblRetardOffsetEmission.insets = new Insets(0, 0, 5, 5);
		gbc__ftf_lblRetardOffsetEmission.gridx = 1;
		gbc__ftf_lblRetardOffsetEmission.gridy = index;
		contentPanel.add(getFtfEmissionOffset(), gbc__ftf_lblRetardOffsetEmission);

		JLabel lblNanoseconds = UiLabelFactory.createUnlocalizedLabelUnite(
				UnitStringUtilities.createLocalizedUnit(EnumUnit.NANOSECONDS));
		GridBagConstraints gbc_lblNanoseconds = new GridBagConstraints();
		gbc_lblNanoseconds.insets = new Insets(0, 0, 5, 0);
		gbc_lblNanoseconds.anchor = GridBagConstraints.WEST;
		gbc_lblNanoseconds.gridx = 2;
		gbc_lblNanoseconds.gridy = index;
		contentPanel.add(lblNanoseconds, gbc_lblNanoseconds);

		index++;

		// The remaining two radio buttons occupy column 0 only; columns 1 and 2 stay empty on rows
		// 6 and 7.
		GridBagConstraints gbc_rdBtnTest_E_All_R_One = new GridBagConstraints();
		gbc_rdBtnTest_E_All_R_One.fill = GridBagConstraints.HORIZONTAL;
		gbc_rdBtnTest_E_All_R_One.insets = new Insets(0, 0, 5, 5);
		gbc_rdBtnTest_E_All_R_One.gridx = 0;
		gbc_rdBtnTest_E_All_R_One.gridy = index;
		contentPanel.add(getRdBtnTest_E_All_R_One(), gbc_rdBtnTest_E_All_R_One);

		index++;

		GridBagConstraints gbc_rdBtnTest_E_None_R_One = new GridBagConstraints();
		gbc_rdBtnTest_E_None_R_One.fill = GridBagConstraints.HORIZONTAL;
		gbc_rdBtnTest_E_None_R_One.insets = new Insets(0, 0, 5, 5);
		gbc_rdBtnTest_E_None_R_One.gridx = 0;
		gbc_rdBtnTest_E_None_R_One.gridy = index;
		contentPanel.add(getRdBtnTest_E_None_R_One(), gbc_rdBtnTest_E_None_R_One);

		index++;

		JSeparator separator_1 = new JSeparator();
		separator_1.setForeground(UiColorFactory.PAINT_SEPARATOR);
		GridBagConstraints gbc_separator_1 = new GridBagConstraints();
		gbc_separator_1.fill = GridBagConstraints.BOTH;
		gbc_separator_1.gridwidth = 3;
		gbc_separator_1.insets = new Insets(10, 0, 15, 0);
		gbc_separator_1.gridx = 0;
		gbc_separator_1.gridy = index;
		contentPanel.add(separator_1, gbc_separator_1);

		index++;

		// A light grey background and a darker grey line border frame the editor pane, which fills
		// the center of a BorderLayout.
		infoPortePane = UiPanelFactoryUtils.createBasicPanel();
		infoPortePane.setBackground(new Color(240, 240, 240));
		infoPortePane.setBorder(new LineBorder(new Color(180, 180, 180)));
		infoPortePane.setLayout(new BorderLayout(0, 0));
		infoPortePane.add(getInfoGateMeasureEditorPane(), BorderLayout.CENTER);
		// Spans all three columns on the last row, the only row with weight 1, and fills BOTH
		// ways, so it takes all remaining vertical space.
		GridBagConstraints gbc_infoPortePane = new GridBagConstraints();
		gbc_infoPortePane.fill = GridBagConstraints.BOTH;
		gbc_infoPortePane.insets = new Insets(0, 0, 1, 1);
		gbc_infoPortePane.gridx = 0;
		gbc_infoPortePane.gridy = index;
		gbc_infoPortePane.gridwidth = 3;
		contentPanel.add(infoPortePane, gbc_infoPortePane);

		return contentPanel;
	}

	/**
	 * Get the top right panel.
	 * 
	 * @return top right panel
	 */
	public ScanLayeredPane getTopRightScanPane() {
		// Created on the first call and reused afterwards, so the layout and callers share one
		// instance. The BorderLayout lets later content be added to a region such as the center.
		if (topRightScanPane == null) {
			topRightScanPane = UiPanelFactory.createEmptyScanPane();
			topRightScanPane.setLayout(new BorderLayout(0, 0));
		}
		return topRightScanPane;
	}

	/**
	 * Get the bottom right panel.
	 * 
	 * @return bottom right panel
	 */
	public ScanLayeredPane getBottomRightScanPane() {
		// Same lazy creation as the top pane; the field name differs from the getter name but
		// refers to the same bottom-right pane.
		if (bottomScanPane == null) {
			bottomScanPane = UiPanelFactory.createEmptyScanPane();
			bottomScanPane.setLayout(new BorderLayout(0, 0));
		}
		return bottomScanPane;
	}

	/**
	 * Get the FormattedTextField tension.
	 * 
	 * @return FTF tension
	 */
	public NumberImpactTextField<Integer> getFtfTension() {
		if (ftfTension == null) {
			// Integer-valued; the factory decides the parsing and formatting of the field.
			ftfTension = UiFactory.createIntegerTextField();
		}
		return ftfTension;
	}


	/**
	 * Get the FormattedTextField pulse width.
	 * 
	 * @return FTF pulse width
	 */
	public NumberImpactTextField<Integer> getFtfLargeurPulse() {
		if (ftfLargeurPulse == null) {
			ftfLargeurPulse = UiFactory.createIntegerTextField();
		}
		return ftfLargeurPulse;
	}

	/**
	 * Get the FormattedTextField emission offset.
	 * 
	 * @return FTF emission offset
	 */
	public NumberImpactTextField<Double> getFtfEmissionOffset() {
		if (ftfEmissionOffset == null) {
			// Double-valued, so the offset can take fractional nanoseconds, unlike the integer
			// pulse width.
			ftfEmissionOffset = UiFactory.createDoubleTextField();
		}
		return ftfEmissionOffset;
	}

	/**
	 * Get the test type button group.
	 * 
	 * @return test type button group
	 */
	public ImpactButtonGroup getBgTypeTest() {
		// Built on the first call only. The buttons come from the lazy getters, so the group holds
		// the same instances placed in the layout, whichever method runs first. The order of the
		// keys here differs from the order of the buttons on screen, which follow the layout rows.
		if (bgTypeTest == null) {
			bgTypeTest = UiFactory.createImpactButtonGroup();
			bgTypeTest.addButtonForKey(EnumTypeTest.E_ALL_R_ONE,
					getRdBtnTest_E_All_R_One());
			bgTypeTest.addButtonForKey(EnumTypeTest.E_ONE_R_ONE,
					getRdBtnTest_E_One_R_One());
			bgTypeTest.addButtonForKey(EnumTypeTest.E_NONE_R_ONE,
					getRdBtnTest_E_None_R_One());
		}
		return bgTypeTest;
	}

	/**
	 * Get the buttons for the test E1-R1.
	 * 
	 * @return test E1-R1 button
	 */
	private JRadioButton getRdBtnTest_E_One_R_One() {
		if (rdBtnTest_E_One_R_One == null) {
			// Text comes from a localized resource key; the button is created once and reused by
			// both the layout and the button group.
			rdBtnTest_E_One_R_One = UiButtonFactory
					.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.Bart.Interior.RDB_E1_R1));
		}
		return rdBtnTest_E_One_R_One;
	}

	/**
	 * Get the buttons for the test E1..n-R1.
	 * 
	 * @return test E1..n-R1 button
	 */
	private JRadioButton getRdBtnTest_E_All_R_One() {
		if (rdBtnTest_E_All_R_One == null) {
			rdBtnTest_E_All_R_One = UiButtonFactory
					.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.Bart.Interior.RDB_Eall_R1));
		}
		return rdBtnTest_E_All_R_One;
	}

	/**
	 * Get the buttons for the test E0-R1.
	 * 
	 * @return test E0-R1 button
	 */
	private JRadioButton getRdBtnTest_E_None_R_One() {
		if (rdBtnTest_E_None_R_One == null) {
			rdBtnTest_E_None_R_One = UiButtonFactory
					.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.Bart.Interior.RDB_E0_R1));
		}
		return rdBtnTest_E_None_R_One;
	}


	/**
	 * Get the gate measure information panel.
	 * 
	 * @return gate measure information panel
	 */
	public JEditorPane getInfoGateMeasureEditorPane() {
		if (infoPorteEditorPane == null) {
			// The 5-pixel margin on every side keeps the text off the grey border of
			// infoPortePane.
			infoPorteEditorPane = UiPanelFactoryUtils.createEditorPane();
			infoPorteEditorPane.setMargin(new Insets(5, 5, 5, 5));
		}
		return infoPorteEditorPane;
	}
}
