/*
 * Builds the input panel for an inclined wedge. It holds incidence and refraction angles with
 * degree units, a longitudinal or shear wave choice, and height, length and width fields with
 * distance-unit labels. These sit on an eight-column GridBagLayout between two separators. Each
 * field, unit label, radio button and the button group is created lazily by its getter and cached,
 * so callers and initComponents always share the same instances, whichever runs first. The marker
 * constructor and initIHM both run initComponents, while the no-arg constructor builds nothing.
 * Only the refraction field is given a number validator, and the height field cannot be typed
 * into.
 */
package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class UiSabotIncline extends APanel {
	private static final long serialVersionUID = -1650779473566211631L;

	/**
	 * Incidence angle entry, reached through getFtfIncidence rather than a getter named after this
	 * field.
	 */
	private NumberImpactTextField<Double> ftfAngle;
	private NumberImpactTextField<Double> ftfHeight;
	private NumberImpactTextField<Double> ftfLength;
	private NumberImpactTextField<Double> ftfWidth;
	private JLabel lblUnitHeight;
	private JLabel lblUnitLength;
	private JLabel lblUnitWidth;
	/**
	 * Constraints of the "(A)" marker, kept as a field while every other constraint is local; they
	 * place it at column 3, row 3.
	 */
	private GridBagConstraints gbc_lblA;
	/**
	 * Unlocalized "(A)" marker, assigned only inside initComponents, so it is null until that has
	 * run.
	 */
	private JLabel lblConfigurationRepere;
	private NumberImpactTextField<Double> ftfRefraction;
	private JRadioButton rdbtnL;
	private JRadioButton rdBtnT;
	private JPanel pnlTypeOndeRdBtn;
	/**
	 * Maps each EnumTypeOnde key to its radio button; initComponents registers ONDE_L and ONDE_T.
	 */
	private ImpactButtonGroup typeOndeButtonGroup;

	/**
	 * Crée une instance de {@code UiSabotIncline}.
	 */
	public UiSabotIncline() {
	}

	/**
	 * Crée une instance de {@code UiSabotIncline}.
	 *
	 * @param marker Marqueur.
	 */
	public UiSabotIncline(final Void marker) {
		super(marker);
		// This constructor lays the panel out at once, after super(marker); the no-arg constructor
		// leaves that to initIHM.
		this.initComponents();
	}

	public ImpactButtonGroup getTypeOndeButtonGroup() {
		// The group is created on first use, whether that comes from a caller or from
		// initComponents registering the buttons.
		if (this.typeOndeButtonGroup == null) {
			this.typeOndeButtonGroup = UiFactory.createImpactButtonGroup();
		}
		return this.typeOndeButtonGroup;
	}

	public NumberImpactTextField<Double> getFtfIncidence() {
		if (this.ftfAngle == null) {
			this.ftfAngle = UiFactory.createDoubleTextField();
		}
		return this.ftfAngle;
	}

	public NumberImpactTextField<Double> getFtfHeight() {
		if (this.ftfHeight == null) {
			this.ftfHeight = UiFactory.createDoubleTextField();
			// Set only on first creation, so the height is shown but cannot be typed; if a caller
			// later enables the field, that change survives because later calls return the cached
			// instance.
			this.ftfHeight.setEditable( false );
			this.ftfHeight.setEnabled( false );
		}
		return this.ftfHeight;
	}

	/**
	 * Adds components row by row: angles on row 0, wave type on row 1, a separator on row 2,
	 * dimensions on rows 3 and 4, and the closing separator on row 6; row 5 holds nothing, so
	 * GridBagLayout gives it no height.
	 */
	private void initComponents() {
        this.setOpaque( false );
        final GridBagLayout gridBagLayout_2 = new GridBagLayout();
        // Columns are label, field, unit, a 20-pixel spacer holding the "(A)" marker, then label,
        // field and unit of the right-hand pair, and a 10-pixel margin. Only column 3 has a
        // nonzero weight (Double.MIN_VALUE), so any spare width goes to that spacer and the
        // label-field-unit groups keep their widths.
        gridBagLayout_2.columnWidths = new int[] {125, 73, 40, 20, 70, 70, 70, 10};
        gridBagLayout_2.rowHeights = new int[] {0, 0};
        gridBagLayout_2.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0, 0.0, 0.0};
        gridBagLayout_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        this.setLayout(gridBagLayout_2);

        final ImpactLabel lblAngleIncidence = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_ANGLE));
        final GridBagConstraints gbc_lblAngleIncidence = new GridBagConstraints();
        // Anchored east so the caption sits flush against its field in column 1.
        gbc_lblAngleIncidence.anchor = GridBagConstraints.EAST;
        gbc_lblAngleIncidence.insets = new Insets(2, 5, 2, 5);
        gbc_lblAngleIncidence.gridx = 0;
        gbc_lblAngleIncidence.gridy = 0;
        this.add(lblAngleIncidence, gbc_lblAngleIncidence);

        final GridBagConstraints gbc_ftfIncidence = new GridBagConstraints();
        gbc_ftfIncidence.insets = new Insets(2, 5, 2, 5);
        // Horizontal fill stretches the field across its 73-pixel column instead of its preferred
        // width.
        gbc_ftfIncidence.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfIncidence.gridx = 1;
        gbc_ftfIncidence.gridy = 0;
        this.add(this.getFtfIncidence(), gbc_ftfIncidence);

        final JLabel lbl = UnitStringUtilities.createLabelUniteDegreeUnit();
        final GridBagConstraints gbc_lbl = new GridBagConstraints();
        gbc_lbl.anchor = GridBagConstraints.WEST;
        gbc_lbl.insets = new Insets(2, 5, 2, 5);
        gbc_lbl.gridx = 2;
        gbc_lbl.gridy = 0;
        this.add(lbl, gbc_lbl);

        final ImpactLabel lblAngleRefraction = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_REFRACTION));
        final GridBagConstraints gbc_lblAngleRefraction = new GridBagConstraints();
        gbc_lblAngleRefraction.anchor = GridBagConstraints.EAST;
        gbc_lblAngleRefraction.insets = new Insets(2, 5, 2, 5);
        // The right-hand pair starts at column 4, past the spacer; width uses the same columns on
        // row 4.
        gbc_lblAngleRefraction.gridx = 4;
        gbc_lblAngleRefraction.gridy = 0;
        this.add(lblAngleRefraction, gbc_lblAngleRefraction);

        final GridBagConstraints gbc_ftfRefraction = new GridBagConstraints();
        gbc_ftfRefraction.insets = new Insets(2, 5, 2, 5);
        gbc_ftfRefraction.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfRefraction.gridx = 5;
        gbc_ftfRefraction.gridy = 0;
        this.add(this.getFtfRefraction(), gbc_ftfRefraction);

        final JLabel lblRefractionUnit = UnitStringUtilities.createLabelUniteDegreeUnit();
        final GridBagConstraints gbc_lblRefractionUnit = new GridBagConstraints();
        final GridBagConstraints gbc_lblAngleUnite = new GridBagConstraints();
        gbc_lblAngleUnite.insets = new Insets(2, 5, 2, 5);
        gbc_lblAngleUnite.anchor = GridBagConstraints.WEST;
        gbc_lblAngleUnite.gridx = 6;
        gbc_lblAngleUnite.gridy = 0;
        // The refraction unit label is placed with gbc_lblAngleUnite, at column 6 beside the
        // refraction field.
        this.add(lblRefractionUnit, gbc_lblAngleUnite);

        final ImpactLabel lblTypeOnde = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_WAVE_TYPE));
        final GridBagConstraints gbc_lblTypeOnde = new GridBagConstraints();
        gbc_lblTypeOnde.anchor = GridBagConstraints.EAST;
        gbc_lblTypeOnde.insets = new Insets(2, 5, 2, 5);
        gbc_lblTypeOnde.gridx = 0;
        gbc_lblTypeOnde.gridy = 1;
        this.add(lblTypeOnde, gbc_lblTypeOnde);

        // Non-opaque holder for the two radio buttons, spanning columns 1 to 4 so the pair is not
        // squeezed into the field column.
        this.pnlTypeOndeRdBtn = UiPanelFactoryUtils.createNonOpaquePanel();
        final GridBagConstraints gbc_pnlTypeOndeRdBtn = new GridBagConstraints();
        gbc_pnlTypeOndeRdBtn.anchor = GridBagConstraints.WEST;
        gbc_pnlTypeOndeRdBtn.gridwidth = 4;
        gbc_pnlTypeOndeRdBtn.insets = new Insets(2, 5, 2, 5);
        gbc_pnlTypeOndeRdBtn.fill = GridBagConstraints.VERTICAL;
        gbc_pnlTypeOndeRdBtn.gridx = 1;
        gbc_pnlTypeOndeRdBtn.gridy = 1;
        this.add(this.pnlTypeOndeRdBtn, gbc_pnlTypeOndeRdBtn);
        // GridLayout(1, 2) puts the buttons side by side in two equal cells; setting it after the
        // panel is added still works because Swing applies the layout on validation.
        this.pnlTypeOndeRdBtn.setLayout(new GridLayout(1, 2, 0, 0));

        this.pnlTypeOndeRdBtn.add(this.getRdbtnL());
        // Registering each button under its EnumTypeOnde key lets the group report the chosen wave
        // type as ONDE_L or ONDE_T.
        this.getTypeOndeButtonGroup().addButtonForKey(EnumTypeOnde.ONDE_L, this.getRdbtnL());

        this.pnlTypeOndeRdBtn.add(this.getRdBtnT());
        this.getTypeOndeButtonGroup().addButtonForKey(EnumTypeOnde.ONDE_T, this.getRdBtnT());

        final JSeparator separator = new JSeparator();
        separator.setForeground(new Color(197, 197, 197));
        final GridBagConstraints gbc_separator = new GridBagConstraints();
        gbc_separator.fill = GridBagConstraints.BOTH;
        // Spans all eight columns; this first separator has no top inset, while the closing one
        // uses 5 pixels.
        gbc_separator.gridwidth = 8;
        gbc_separator.insets = new Insets(0, 10, 5, 10);
        gbc_separator.gridx = 0;
        gbc_separator.gridy = 2;
        this.add(separator, gbc_separator);

        final ImpactLabel lblHauteur = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_HEIGHT));
        final GridBagConstraints gbc_lblHauteur = new GridBagConstraints();
        gbc_lblHauteur.insets = new Insets(2, 5, 2, 5);
        gbc_lblHauteur.anchor = GridBagConstraints.EAST;
        gbc_lblHauteur.gridx = 0;
        gbc_lblHauteur.gridy = 3;
        this.add(lblHauteur, gbc_lblHauteur);

        final GridBagConstraints gbc_ftfHauteur = new GridBagConstraints();
        gbc_ftfHauteur.insets = new Insets(2, 5, 2, 5);
        gbc_ftfHauteur.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfHauteur.gridx = 1;
        gbc_ftfHauteur.gridy = 3;
        this.add(this.getFtfHeight(), gbc_ftfHauteur);

        final GridBagConstraints gbc_lblHeightUnit = new GridBagConstraints();
        gbc_lblHeightUnit.anchor = GridBagConstraints.WEST;
        gbc_lblHeightUnit.insets = new Insets(2, 5, 2, 5);
        gbc_lblHeightUnit.gridx = 2;
        gbc_lblHeightUnit.gridy = 3;
        this.add(this.getLblUnitHeight(), gbc_lblHeightUnit);

        // Light-gray unlocalized marker in the spacer column, to the right of the height unit;
        // getLblConfigurationRepere exposes it.
        this.lblConfigurationRepere = UiLabelFactory.createUnlocalizedLabelData("(A)");
        this.lblConfigurationRepere.setForeground(Color.LIGHT_GRAY);
        this.gbc_lblA = new GridBagConstraints();
        this.gbc_lblA.anchor = GridBagConstraints.WEST;
        this.gbc_lblA.insets = new Insets(2, 5, 2, 5);
        this.gbc_lblA.gridx = 3;
        this.gbc_lblA.gridy = 3;
        this.add(this.lblConfigurationRepere, this.gbc_lblA);

        final ImpactLabel lblLength = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_LENGTH));
        final GridBagConstraints gbc_lblLength = new GridBagConstraints();
        gbc_lblLength.insets = new Insets(2, 5, 2, 5);
        gbc_lblLength.anchor = GridBagConstraints.EAST;
        gbc_lblLength.gridx = 0;
        gbc_lblLength.gridy = 4;
        this.add(lblLength, gbc_lblLength);

        final GridBagConstraints gbc_ftfLength = new GridBagConstraints();
        gbc_ftfLength.insets = new Insets(2, 5, 2, 5);
        gbc_ftfLength.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfLength.gridx = 1;
        gbc_ftfLength.gridy = 4;
        this.add(this.getFtfLength(), gbc_ftfLength);

        final GridBagConstraints gbc_lblLengthUnit = new GridBagConstraints();
        gbc_lblLengthUnit.anchor = GridBagConstraints.WEST;
        gbc_lblLengthUnit.insets = new Insets(2, 5, 2, 5);
        gbc_lblLengthUnit.gridx = 2;
        gbc_lblLengthUnit.gridy = 4;
        this.add(this.getLblUnitLength(), gbc_lblLengthUnit);

        final ImpactLabel lblWidth = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_WIDTH));
        final GridBagConstraints gbc_lblWidth = new GridBagConstraints();
        gbc_lblWidth.insets = new Insets(2, 5, 2, 5);
        gbc_lblWidth.anchor = GridBagConstraints.EAST;
        gbc_lblWidth.gridx = 4;
        gbc_lblWidth.gridy = 4;
        this.add(lblWidth, gbc_lblWidth);

        final GridBagConstraints gbc_ftfWidth = new GridBagConstraints();
        gbc_ftfWidth.insets = new Insets(2, 5, 2, 5);
        gbc_ftfWidth.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfWidth.gridx = 5;
        gbc_ftfWidth.gridy = 4;
        this.add(this.getFtfWidth(), gbc_ftfWidth);

        final GridBagConstraints gbc_lblWidthUnit = new GridBagConstraints();
        gbc_lblWidthUnit.anchor = GridBagConstraints.WEST;
        gbc_lblWidthUnit.insets = new Insets(2, 5, 2, 5);
        gbc_lblWidthUnit.gridx = 6;
        gbc_lblWidthUnit.gridy = 4;
        this.add(this.getLblUnitWidth(), gbc_lblWidthUnit);

        final JSeparator separator_1 = new JSeparator();
        separator_1.setForeground(new Color(197, 197, 197));
        final GridBagConstraints gbc_separator_1 = new GridBagConstraints();
        gbc_separator_1.fill = GridBagConstraints.BOTH;
        gbc_separator_1.gridwidth = 8;
        gbc_separator_1.insets = new Insets(5, 10, 5, 10);
        gbc_separator_1.gridx = 0;
        // Row 6 rather than 5, leaving row 5 empty.
        gbc_separator_1.gridy = 6;
        this.add(separator_1, gbc_separator_1);
	}

	public JLabel getLblUnitHeight() {
		if (this.lblUnitHeight==null) {
			this.lblUnitHeight = new ImpactDistanceUnitLabel();
		}
		return this.lblUnitHeight;
	}

	public JLabel getLblUnitLength() {
		if (this.lblUnitLength==null) {
			this.lblUnitLength = new ImpactDistanceUnitLabel();
		}
		return this.lblUnitLength;
	}

	public JLabel getLblUnitWidth() {
		if (this.lblUnitWidth==null) {
			this.lblUnitWidth = new ImpactDistanceUnitLabel();
		}
		return this.lblUnitWidth;
	}

	public NumberImpactTextField<Double> getFtfRefraction() {
		if (this.ftfRefraction==null) {
			// The validator is looked up through getFacade() for SabotIncline's "angle" property
			// as Double. This happens on first call, so the facade must be reachable by the time
			// initComponents or a caller first asks for the field.
			this.ftfRefraction = UiFactory.createDoubleTextField(getFacade().getNumberValidator(SabotIncline.class, "angle", Double.class));
		}
		return this.ftfRefraction;
	}

	public JLabel getLblConfigurationRepere() {
		// Unlike the other getters, this one does not create its label, so it returns null before
		// initComponents.
		return this.lblConfigurationRepere;
	}

	@Override
	public void initIHM() {
		// Reruns the full layout; the getters hand back their cached components, while captions,
		// unit degree labels and separators are created anew on each run.
		this.initComponents();
	}

	public NumberImpactTextField<Double> getFtfWidth() {
		if (this.ftfWidth==null) {
			this.ftfWidth = UiFactory.createDoubleTextField();
		}
		return this.ftfWidth;
	}

	public NumberImpactTextField<Double> getFtfLength() {
		if (this.ftfLength==null) {
			this.ftfLength = UiFactory.createDoubleTextField();
		}
		return this.ftfLength;
	}

	/**
	 * The longitudinal wave, labelled by the LBL_LW resource. In the group it is keyed to ONDE_L.
	 */
	public JRadioButton getRdbtnL() {
		// Created on first call and cached, so the panel and the button group hold the same
		// button.
		if (this.rdbtnL == null) {
			this.rdbtnL = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_LW));
		}
		return this.rdbtnL;
	}

	/**
	 * The shear wave, labelled by the LBL_SW resource. In the group it is keyed to ONDE_T.
	 */
	public JRadioButton getRdBtnT() {
		if (this.rdBtnT == null) {
			this.rdBtnT = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_SW));;
		}
		return this.rdBtnT;
	}
}
