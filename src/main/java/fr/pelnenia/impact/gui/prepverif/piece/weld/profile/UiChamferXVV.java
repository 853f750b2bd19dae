/*
 * Builds a Swing form panel for editing a chamfer profile. It holds six numeric fields: spacing,
 * heel, two angles, H and heel width. initIHM lays them out in a GridBagLayout of three content
 * rows, each holding two label, field and unit triples side by side. Every field and most labels
 * come from a lazy getter that creates the component on first call and then keeps returning it.
 * Other code can therefore call the public getters before or after layout and always reach the
 * very instance placed on the panel. The heel-width field is created disabled, so it shows a value
 * but does not take typing.
 */
package fr.pelnenia.impact.gui.prepverif.piece.weld.profile;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UiChamferXVV extends APanelEx{

	/**
	 * The four original double fields for the spacing, heel and angle rows; each stays null until
	 * its getter first runs.
	 */
	private NumberImpactTextField<Double> ftfAngle2;
	private NumberImpactTextField<Double> ftfAngle1;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;

	private JLabel lblEcartementUnit;
	/**
	 * Only the spacing, angle 1 and angle 2 unit-label constraints are kept as fields; every other
	 * constraint object lives only inside initComponents.
	 */
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblTalonUnit;
	private JLabel lblAngle2Unit;
	private GridBagConstraints gbc_lblAngle1Unit;
	private GridBagConstraints gbc_lblAngle2Unit;
	private NumberImpactTextField<Double> ftfH;
	private JLabel lblH;
	private JLabel lblUnitH;
	private JLabel lblHeelWidth;
	/**
	 * Display-only field: its getter disables it when it is created.
	 */
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblUnitHeelWidth;

	
	@Override
	public void initIHM() {
		 initComponents();
	}

	private void initComponents() {
		
		// Non-opaque so the parent container's background shows through the form.
		setOpaque( false );
		final GridBagLayout gridBagLayout = new GridBagLayout();
		// Ten columns: 0 is a 10 px left margin, 1 to 3 are the left label, field and unit (104,
		// 70 and 40 px), 4 is a 10 px gap, 5 to 7 are the right label, field and unit, and 8 takes
		// all spare width through its 1.0 weight so the grid stays packed to the left.
		gridBagLayout.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
		// Six rows: row 0 is a 10 px top margin, rows 1 to 3 hold the fields, and row 4's 1.0
		// weight in rowWeights soaks up spare height so the form stays at the top.
		gridBagLayout.rowHeights = new int[] { 10, 0, 0, 0, 0,0 };
		// Each weight array has one entry per track. The last entry, Double.MIN_VALUE, falls on
		// column 9 and row 5, where nothing is placed.
		gridBagLayout.columnWeights = new double[] { 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout( gridBagLayout );
		
		// Row 1, left side. Labels are right-aligned and anchored EAST so their text sits against
		// the field in column 2.
		final JLabel lblEcartement = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_SPACING));
		lblEcartement.setHorizontalAlignment( SwingConstants.RIGHT );
		final GridBagConstraints constraintsEcartement = new GridBagConstraints();
		// A 5 px bottom and right inset on every cell gives the spacing between rows and between
		// label, field and unit.
		constraintsEcartement.insets = new Insets( 0, 0, 5, 5 );
		constraintsEcartement.anchor = GridBagConstraints.EAST;
		constraintsEcartement.gridx = 1;
		constraintsEcartement.gridy = 1;
		add( lblEcartement, constraintsEcartement );
		
		final GridBagConstraints constraintsFtfEcartement = new GridBagConstraints();
		constraintsFtfEcartement.insets = new Insets( 0, 0, 5, 5 );
		// The spacing field fills BOTH ways; every other field fills only horizontally, so this
		// one alone also stretches to the row's height.
		constraintsFtfEcartement.fill = GridBagConstraints.BOTH;
		constraintsFtfEcartement.gridx = 2;
		constraintsFtfEcartement.gridy = 1;
		add( getFtfEcartement(), constraintsFtfEcartement );
		
		// Unit labels are anchored WEST so they sit just right of their field.
		gbc_lblEcartementUnit = new GridBagConstraints();
		gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartementUnit.gridx = 3;
		gbc_lblEcartementUnit.gridy = 1;
		add(getLblUnitEcartement(), gbc_lblEcartementUnit);
		
		// Right-hand half of row 1, starting at column 5 after the 10 px gap column.
		final JLabel lblHeel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_HEEL));
		lblHeel.setHorizontalAlignment( SwingConstants.RIGHT );
		final GridBagConstraints constraintsHeel = new GridBagConstraints();
		constraintsHeel.anchor = GridBagConstraints.EAST;
		constraintsHeel.insets = new Insets( 0, 0, 5, 5 );
		constraintsHeel.gridx = 5;
		constraintsHeel.gridy = 1;
		add( lblHeel, constraintsHeel );
		
		final GridBagConstraints constraintsFtfTalon = new GridBagConstraints();
		constraintsFtfTalon.insets = new Insets( 0, 0, 5, 5 );
		constraintsFtfTalon.fill = GridBagConstraints.HORIZONTAL;
		constraintsFtfTalon.gridx = 6;
		constraintsFtfTalon.gridy = 1;
		add( getFtfTalon(), constraintsFtfTalon );
		
		final GridBagConstraints constraintsTalonUnit = new GridBagConstraints();
		constraintsTalonUnit.anchor = GridBagConstraints.WEST;
		constraintsTalonUnit.insets = new Insets( 0, 0, 5, 5 );
		constraintsTalonUnit.gridx = 7;
		constraintsTalonUnit.gridy = 1;
		add( getLblUnitTalon(), constraintsTalonUnit );
		
		// Row 2 holds the two angles; their unit labels come from the degree-unit helper instead
		// of the distance-unit label.
		final JLabel lblAlpha1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_ALPHA_1));
		lblAlpha1.setHorizontalAlignment( SwingConstants.RIGHT );
		final GridBagConstraints constraintsAlpha1 = new GridBagConstraints();
		constraintsAlpha1.anchor = GridBagConstraints.EAST;
		constraintsAlpha1.insets = new Insets( 0, 0, 5, 5 );
		constraintsAlpha1.gridx = 1;
		constraintsAlpha1.gridy = 2;
		
		add( lblAlpha1, constraintsAlpha1 );
		
		final GridBagConstraints constraintsFtfAngle1 = new GridBagConstraints();
		constraintsFtfAngle1.insets = new Insets( 0, 0, 5, 5 );
		constraintsFtfAngle1.fill = GridBagConstraints.HORIZONTAL;
		constraintsFtfAngle1.gridx = 2;
		constraintsFtfAngle1.gridy = 2;
		add( getFtfAngle1(), constraintsFtfAngle1 );
		
		gbc_lblAngle1Unit = new GridBagConstraints();
		gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1Unit.gridx = 3;
		gbc_lblAngle1Unit.gridy = 2;
		add(getLblAngle1Unit(), gbc_lblAngle1Unit) ;
		
		final JLabel lblAlpha2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_ALPHA_2));
		lblAlpha2.setHorizontalAlignment( SwingConstants.RIGHT );
		final GridBagConstraints constraintsAlpha2 = new GridBagConstraints();
		constraintsAlpha2.anchor = GridBagConstraints.EAST;
		constraintsAlpha2.insets = new Insets( 0, 0, 5, 5 );
		constraintsAlpha2.gridx = 5;
		constraintsAlpha2.gridy = 2;
		add( lblAlpha2, constraintsAlpha2 );
		
		final GridBagConstraints constraintsFtfAngle2 = new GridBagConstraints();
		constraintsFtfAngle2.insets = new Insets( 0, 0, 5, 5 );
		constraintsFtfAngle2.fill = GridBagConstraints.HORIZONTAL;
		constraintsFtfAngle2.gridx = 6;
		constraintsFtfAngle2.gridy = 2;
		add( getFtfAngle2(), constraintsFtfAngle2 );
		
		gbc_lblAngle2Unit = new GridBagConstraints();
		gbc_lblAngle2Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2Unit.gridx = 7;
		gbc_lblAngle2Unit.gridy = 2;
		add(getLblAngle2Unit(), gbc_lblAngle2Unit) ;
				
		// Row 3 takes its labels from lazy getters, unlike the local labels of rows 1 and 2, so
		// other code can reach them later.
		final GridBagConstraints constraintsH = new GridBagConstraints();
		constraintsH.insets = new Insets(0, 0, 5, 5);
		constraintsH.anchor = GridBagConstraints.EAST;
		constraintsH.gridx = 1;
		constraintsH.gridy = 3;
		add(getLblH(), constraintsH);

		
		final GridBagConstraints constraintsFtfH = new GridBagConstraints();
		constraintsFtfH.insets = new Insets(0, 0, 5, 5);
		constraintsFtfH.fill = GridBagConstraints.HORIZONTAL;
		constraintsFtfH.gridx = 2;
		constraintsFtfH.gridy = 3;
		add(getFtfH(), constraintsFtfH);

		
		final GridBagConstraints constraintsUnitH = new GridBagConstraints();
		constraintsUnitH.anchor = GridBagConstraints.WEST;
		constraintsUnitH.insets = new Insets(0, 0, 5, 5);
		constraintsUnitH.gridx = 3;
		constraintsUnitH.gridy = 3;
		add(getLblUnitH(), constraintsUnitH);

		// Creates the heel-width label now, unless someone already called its getter; either way
		// it is the instance placed at column 5.
		final JLabel lblHeelWidth = getLblHeelWidth();
		final GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidth.gridx = 5;
		gbc_lblHeelWidth.gridy = 3;
		add(lblHeelWidth, gbc_lblHeelWidth);
		
		final GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
		gbc_fieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_fieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_fieldHeelWidth.gridx = 6;
		gbc_fieldHeelWidth.gridy = 3;
		add(getFieldHeelWidth(), gbc_fieldHeelWidth);
		
		final GridBagConstraints gbc_lblUnitHeelWidth = new GridBagConstraints();
		gbc_lblUnitHeelWidth.anchor = GridBagConstraints.WEST;
		gbc_lblUnitHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitHeelWidth.gridx = 7;
		gbc_lblUnitHeelWidth.gridy = 3;
		add(getLblUnitHeelWidth(), gbc_lblUnitHeelWidth);

	}
	
	/**
	 * Creates the field on first call through UiFactory. Later calls return that same object, so
	 * values written to it show on the panel.
	 */
	public NumberImpactTextField<Double> getFtfAngle1() {
		if( ftfAngle1 == null ) {
			ftfAngle1 = UiFactory.<Double>createDoubleTextField();
		}
		return ftfAngle1;
	}

	public NumberImpactTextField<Double> getFtfAngle2() {
		if( ftfAngle2 == null ) {
			ftfAngle2 = UiFactory.<Double>createDoubleTextField();
		}
		return ftfAngle2;
	}

	public NumberImpactTextField<Double> getFtfEcartement() {
		if( ftfEcartement == null ) {
			ftfEcartement = UiFactory.<Double>createDoubleTextField();
		}
		return ftfEcartement;
	}

	public NumberImpactTextField<Double> getFtfTalon() {
		if( ftfTalon == null ) {
			ftfTalon = UiFactory.<Double>createDoubleTextField();
		}
		return ftfTalon;
	}
	
	/**
	 * Unit label for spacing. Its RIGHT alignment places the text inside the label's own bounds,
	 * while the WEST anchor places the label inside its cell.
	 */
	public JLabel getLblUnitEcartement() {
		if ( lblEcartementUnit == null ) {
			lblEcartementUnit = new ImpactDistanceUnitLabel();
			lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblEcartementUnit;
	}
	
	/**
	 * Private: the angle unit labels are only reached from the layout code.
	 */
	private JLabel getLblAngle1Unit() {
		if ( lblAngle1Unit == null ) {
			lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle1Unit;
	}
	
	/**
	 * Distance unit label shown beside the heel field.
	 */
	public JLabel getLblUnitTalon() {
		if ( lblTalonUnit == null ) {
			lblTalonUnit = new ImpactDistanceUnitLabel();
			lblTalonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblTalonUnit;
	}
	
	private JLabel getLblAngle2Unit() {
		if ( lblAngle2Unit == null ) {
			lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle2Unit;
	}

	/**
	 * Field for H; it follows the same create-once pattern as the other numeric fields.
	 */
	public NumberImpactTextField<Double> getFtfH() {
		if( ftfH == null ) {
			ftfH = UiFactory.<Double>createDoubleTextField();
		}
		return ftfH;
	}
	
	/**
	 * Private label for the H row. It uses the same localized-resource path as the other chamfer
	 * labels.
	 */
	private JLabel getLblH() {
		if ( lblH == null ) {
			lblH = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_H));
			lblH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH;
	}

	/**
	 * Distance unit label for H in column 3 of row 3.
	 */
	public JLabel getLblUnitH() {
		if ( lblUnitH == null ) {
			lblUnitH = new ImpactDistanceUnitLabel();
			lblUnitH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitH;
	}
	/**
	 * Its text key sits outside the chamfer-specific resource group. TRAILING gives right
	 * alignment under a left-to-right orientation and follows the orientation otherwise.
	 */
	public JLabel getLblHeelWidth() {
		if (lblHeelWidth == null) {
			lblHeelWidth  = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblHeelWidth; 
	}
	
	/**
	 * Disabled only when first created. Calling setEnabled(true) later on the returned field makes
	 * it editable again.
	 */
	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if (fieldHeelWidth == null) {
			fieldHeelWidth  = UiFactory.<Double>createDoubleTextField();
			fieldHeelWidth.setEnabled(false);
		}
		return fieldHeelWidth;
	}
	
	/**
	 * Distance unit label for heel width, placed last at column 7 of row 3.
	 */
	public JLabel getLblUnitHeelWidth() {
		if ( lblUnitHeelWidth == null ) {
			lblUnitHeelWidth = new ImpactDistanceUnitLabel();
			lblUnitHeelWidth.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitHeelWidth;
	}
}
