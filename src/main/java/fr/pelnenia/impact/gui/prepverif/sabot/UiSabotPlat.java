/*
 * Builds the input panel for a flat wedge: height, length and width fields with distance-unit
 * labels, set on the same eight-column GridBagLayout as UiSabotIncline and closed by a separator.
 * Fields and unit labels are created lazily by their getters and cached, so callers and
 * initComponents share the same instances. The marker constructor and initIHM both run
 * initComponents, while the no-arg constructor builds nothing. Unlike the inclined panel, the
 * height field here stays editable, and none of the fields gets a validator.
 */
package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSeparator;

public class UiSabotPlat extends APanel {
	private static final long serialVersionUID = -8898007254060885449L;

	private NumberImpactTextField<Double> ftfHeight;
	private NumberImpactTextField<Double> ftfLength;
	private NumberImpactTextField<Double> ftfWidth;
	private JLabel lblUnitHeight;
	private JLabel lblUnitLength;
	private JLabel lblUnitWidth;


	/**
	 * Crée une instance de {@code UiSabotPlat}.
	 */
	public UiSabotPlat() {
	}

	/**
	 * Crée une instance de {@code UiSabotPlat}.
	 *
	 * @param marker Marqueur.
	 */
	public UiSabotPlat(final Void marker) {
		super(marker);
		// Lays the panel out at once after super(marker); the no-arg constructor leaves this to
		// initIHM.
		this.initComponents();
	}

	@Override
	public void initIHM() {
		// Reruns the layout; cached fields and unit labels are reused, while captions and the
		// separator are created anew.
		this.initComponents();
	}

	public NumberImpactTextField<Double> getFtfHeight() {
		if (this.ftfHeight == null) {
			// Plain double field, editable and enabled, unlike the height field of the inclined
			// wedge.
			this.ftfHeight = UiFactory.createDoubleTextField();
		}
		return this.ftfHeight;
	}

	public NumberImpactTextField<Double> getFtfLength() {
		if (this.ftfLength==null) {
			this.ftfLength = UiFactory.createDoubleTextField();
		}
		return this.ftfLength;
	}

	public NumberImpactTextField<Double> getFtfWidth() {
		if (this.ftfWidth==null) {
			this.ftfWidth = UiFactory.createDoubleTextField();
		}
		return this.ftfWidth;
	}

	/**
	 * Places height on row 0, length and width on row 1, and the separator on row 2, so the
	 * dimension rows start at the top instead of below angle and wave rows.
	 */
	private void initComponents() {
		this.setOpaque(false);
		final GridBagLayout gridBagLayout_1 = new GridBagLayout();
		// Same widths as the inclined panel. Only column 3, the 20-pixel spacer, has a nonzero
		// weight, so spare width goes there and the label-field-unit groups keep their sizes.
		gridBagLayout_1.columnWidths = new int[] {125, 73, 40, 20, 70, 70, 70, 10};
		gridBagLayout_1.rowHeights = new int[] {0, 0};
		gridBagLayout_1.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0, 0.0, 0.0};
		gridBagLayout_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};

		this.setLayout( gridBagLayout_1 );

		final ImpactLabel lblHauteur = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_HEIGHT));
		final GridBagConstraints gbc_lblHauteur = new GridBagConstraints();
		gbc_lblHauteur.insets = new Insets(2, 5, 2, 5);
		// Anchored east so each caption sits flush against its field in column 1.
		gbc_lblHauteur.anchor = GridBagConstraints.EAST;
		gbc_lblHauteur.gridx = 0;
		gbc_lblHauteur.gridy = 0;
		this.add( lblHauteur, gbc_lblHauteur );

		final GridBagConstraints gbc_ftfHauteur = new GridBagConstraints();
		gbc_ftfHauteur.insets = new Insets(2, 5, 2, 5);
		// Horizontal fill stretches the field across its 73-pixel column.
		gbc_ftfHauteur.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfHauteur.gridx = 1;
		gbc_ftfHauteur.gridy = 0;
		this.add( this.getFtfHeight(), gbc_ftfHauteur );

		final GridBagConstraints gbc_lblHeightUnit = new GridBagConstraints();
		gbc_lblHeightUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHeightUnit.insets = new Insets(2, 5, 2, 5);
		gbc_lblHeightUnit.gridx = 2;
		gbc_lblHeightUnit.gridy = 0;
		this.add( this.getLblUnitHeight(), gbc_lblHeightUnit );

		final ImpactLabel lblLength = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_LENGTH));
		final GridBagConstraints gbc_lblLength = new GridBagConstraints();
		gbc_lblLength.insets = new Insets(2, 5, 2, 5);
		gbc_lblLength.anchor = GridBagConstraints.EAST;
		gbc_lblLength.gridx = 0;
		gbc_lblLength.gridy = 1;
		this.add( lblLength, gbc_lblLength );

		final GridBagConstraints gbc_ftfLength = new GridBagConstraints();
		gbc_ftfLength.insets = new Insets(2, 5, 2, 5);
		gbc_ftfLength.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfLength.gridx = 1;
		gbc_ftfLength.gridy = 1;
		this.add( this.getFtfLength(), gbc_ftfLength );

		final GridBagConstraints gbc_lblLengthUnit = new GridBagConstraints();
		gbc_lblLengthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblLengthUnit.insets = new Insets(2, 5, 2, 5);
		gbc_lblLengthUnit.gridx = 2;
		gbc_lblLengthUnit.gridy = 1;
		this.add( this.getLblUnitLength(), gbc_lblLengthUnit );

		final ImpactLabel lblWidth = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_WIDTH));
		final GridBagConstraints gbc_lblWidth = new GridBagConstraints();
		gbc_lblWidth.insets = new Insets(2, 5, 2, 5);
		gbc_lblWidth.anchor = GridBagConstraints.EAST;
		// Width takes the right-hand group at columns 4 to 6, past the spacer, sharing row 1 with
		// length.
		gbc_lblWidth.gridx = 4;
		gbc_lblWidth.gridy = 1;
		this.add( lblWidth, gbc_lblWidth );

		final GridBagConstraints gbc_ftfWidth = new GridBagConstraints();
		gbc_ftfWidth.insets = new Insets(2, 5, 2, 5);
		gbc_ftfWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfWidth.gridx = 5;
		gbc_ftfWidth.gridy = 1;
		this.add( this.getFtfWidth(), gbc_ftfWidth );

		final GridBagConstraints gbc_lblWidthUnit = new GridBagConstraints();
		gbc_lblWidthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblWidthUnit.insets = new Insets(2, 5, 2, 5);
		gbc_lblWidthUnit.gridx = 6;
		gbc_lblWidthUnit.gridy = 1;
		this.add( this.getLblUnitWidth(), gbc_lblWidthUnit );

		final JSeparator separator_1 = new JSeparator();
		separator_1.setForeground(new Color(197, 197, 197));
		final GridBagConstraints gbc_separator_1 = new GridBagConstraints();
		gbc_separator_1.fill = GridBagConstraints.BOTH;
		// Spans all eight columns under the dimension rows, with 5-pixel insets above and below
		// and 10 pixels at each side.
		gbc_separator_1.gridwidth = 8;
		gbc_separator_1.insets = new Insets(5, 10, 5, 10);
		gbc_separator_1.gridx = 0;
		gbc_separator_1.gridy = 2;
		this.add( separator_1, gbc_separator_1 );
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
}
