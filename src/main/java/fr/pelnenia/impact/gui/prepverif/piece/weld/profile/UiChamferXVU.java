/*
 * Builds a transparent form panel for entering the dimensions of an X weld chamfer profile:
 * spacing, heel, two angles, radius, H and a heel width. initIHM, the APanelEx hook, runs
 * initComponents. That method places each value on a GridBagLayout as a label, a Double text field
 * and a unit label, in two column groups side by side. Most components come from lazy getters that
 * create them on the first call and keep them in a field. So outside code that calls the public
 * getters before or after initIHM gets the same instances that sit in the panel. The heel width
 * field is created disabled.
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

/**
 * Swing Panel for editing a X Weld Type.
 *
 */
public class UiChamferXVU extends APanelEx {

	/**
	 * Numeric inputs. Each stays null until its getter first runs, and that getter is the only
	 * place it is created.
	 */
	private NumberImpactTextField<Double> ftfRayon;
	private NumberImpactTextField<Double> ftfAngle2;
	private NumberImpactTextField<Double> ftfAngle1;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;
	/**
	 * Unit labels. The distance ones are ImpactDistanceUnitLabel instances and the two angle ones
	 * are degree labels; each is created lazily by its getter.
	 */
	private JLabel lblEcartementUnit;
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblRayonUnit;
	private JLabel lblTalonUnit;
	private JLabel lblAngle2Unit;
	private GridBagConstraints gbc_lblAngle1Unit;
	private GridBagConstraints gbc_lblAngle2Unit;
	private GridBagConstraints gbc_lblRayonUnit;
	private NumberImpactTextField<Double> ftfH;
	private JLabel lblH;
	private JLabel lblHUnit;
	private GridBagConstraints gbc_ftfH;

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.swing.panel.APanelEx#initIHM()
	 */
	@Override
	public void initIHM() {
		// Nothing is added to the panel until the base class calls this hook. A second call would
		// add the cached components again with fresh constraints.
		initComponents();
	}

	
	private void initComponents() {
		// Not opaque, so the parent container's background shows through the gaps and margins.
		this.setOpaque(false);
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 is a 10px left margin. Columns 1–3 hold the left group's label (104px), field
		// (70px) and unit (40px), column 4 is a 10px gap, and columns 5–7 hold the right group.
		// The widths are minimums that GridBagLayout may enlarge.
		gridBagLayout.columnWidths = new int[]{10, 104, 70, 40, 10, 0, 70, 40, 0, 0};
		gridBagLayout.rowHeights = new int[]{10, 0, 0, 0, 0, 0, 0};
		// Only column 8 has weight, so any extra width goes to the right of both groups and the
		// form stays left-aligned.
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		// Row 0 is a 10px top margin and rows 1–4 hold the inputs. Row 5 takes all the extra
		// height, which keeps the inputs packed at the top.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		this.setLayout(gridBagLayout);
		// Row 1 pairs spacing (left) with heel (right), row 2 the two angles, row 3 radius with H,
		// and row 4 only the heel width. Every cell uses insets (0,0,5,5): a 5px gap below and to
		// the right.
		JLabel lblEcartement = getLblEcartement();
		lblEcartement.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblEcartement = new GridBagConstraints();
		// Labels are right-aligned and anchored EAST so their text sits against the field. Unit
		// labels are anchored WEST so they sit against the field from the other side.
		gbc_lblEcartement.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartement.anchor = GridBagConstraints.EAST;
		gbc_lblEcartement.gridx = 1;
		gbc_lblEcartement.gridy = 1;
		this.add(lblEcartement, gbc_lblEcartement);
		GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
		gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
		// Fill is BOTH here but HORIZONTAL for the other fields. With no row weight, BOTH only
		// stretches this field to the row's height.
		gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
		gbc_ftfEcartement.gridx = 2;
		gbc_ftfEcartement.gridy = 1;
		this.add(getFtfEcartement(), gbc_ftfEcartement);
		gbc_lblEcartementUnit = new GridBagConstraints();
		gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartementUnit.gridx = 3;
		gbc_lblEcartementUnit.gridy = 1;
		this.add(getLblUnitEcartement(), gbc_lblEcartementUnit);
		
		// The heel, angle and radius labels are built inline and held only by the panel. Unlike
		// the H and heel width labels, no getter can reach them.
		final JLabel lblTalon = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), 
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_HEEL));
		lblTalon.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblTalon = new GridBagConstraints();
		gbc_lblTalon.anchor = GridBagConstraints.EAST;
		gbc_lblTalon.insets = new Insets(0, 0, 5, 5);
		gbc_lblTalon.gridx = 5;
		gbc_lblTalon.gridy = 1;
		this.add(lblTalon, gbc_lblTalon);
		GridBagConstraints gbc_ftfTalon = new GridBagConstraints();
		gbc_ftfTalon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfTalon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfTalon.gridx = 6;
		gbc_ftfTalon.gridy = 1;
		this.add(getFtfTalon(), gbc_ftfTalon);
		
		GridBagConstraints gbc_lblTalonUnit = new GridBagConstraints();
		gbc_lblTalonUnit.anchor = GridBagConstraints.WEST;
		gbc_lblTalonUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblTalonUnit.gridx = 7;
		gbc_lblTalonUnit.gridy = 1;
		this.add(getLblUnitTalon(), gbc_lblTalonUnit);
		
		
		final JLabel lblAngle1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), 
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_ALPHA_1));
		lblAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAngle1 = new GridBagConstraints();
		gbc_lblAngle1.anchor = GridBagConstraints.EAST;
		gbc_lblAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1.gridx = 1;
		gbc_lblAngle1.gridy = 2;
		this.add(lblAngle1, gbc_lblAngle1);
		GridBagConstraints gbc_ftfAngle1 = new GridBagConstraints();
		gbc_ftfAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle1.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle1.gridx = 2;
		gbc_ftfAngle1.gridy = 2;
		this.add(getFtfAngle1(), gbc_ftfAngle1);
		gbc_lblAngle1Unit = new GridBagConstraints();
		gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1Unit.gridx = 3;
		gbc_lblAngle1Unit.gridy = 2;
		this.add(getLblAngle1Unit(), gbc_lblAngle1Unit);
		
		
		final JLabel lblAngle2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), 
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_ALPHA_2));
		lblAngle2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAngle2 = new GridBagConstraints();
		gbc_lblAngle2.anchor = GridBagConstraints.EAST;
		gbc_lblAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2.gridx = 5;
		gbc_lblAngle2.gridy = 2;
		this.add(lblAngle2, gbc_lblAngle2);
		GridBagConstraints gbc_ftfAngle2 = new GridBagConstraints();
		gbc_ftfAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle2.gridx = 6;
		gbc_ftfAngle2.gridy = 2;
		this.add(getFtfAngle2(), gbc_ftfAngle2);
		gbc_lblAngle2Unit = new GridBagConstraints();
		gbc_lblAngle2Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2Unit.gridx = 7;
		gbc_lblAngle2Unit.gridy = 2;
		this.add(getLblAngle2Unit(), gbc_lblAngle2Unit);
		
		
		final JLabel lblRayon = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), 
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_RADIUS));
		lblRayon.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblRayon = new GridBagConstraints();
		gbc_lblRayon.anchor = GridBagConstraints.EAST;
		gbc_lblRayon.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon.gridx = 1;
		gbc_lblRayon.gridy = 3;
		this.add(lblRayon, gbc_lblRayon);
		GridBagConstraints gbc_ftfRayon = new GridBagConstraints();
		gbc_ftfRayon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfRayon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfRayon.gridx = 2;
		gbc_ftfRayon.gridy = 3;
		this.add(getFtfRayon(), gbc_ftfRayon);
		gbc_lblRayonUnit = new GridBagConstraints();
		gbc_lblRayonUnit.anchor = GridBagConstraints.WEST;
		gbc_lblRayonUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayonUnit.gridx = 3;
		gbc_lblRayonUnit.gridy = 3;
		this.add(getLblUnitRayon(), gbc_lblRayonUnit);
		
		// getLabel returns the cached H label. Its getter already sets the RIGHT alignment, so it
		// is not set again here.
		GridBagConstraints gbc_lblH = new GridBagConstraints();
		gbc_lblH.insets = new Insets(0, 0, 5, 5);
		gbc_lblH.anchor = GridBagConstraints.EAST;
		gbc_lblH.gridx = 5;
		gbc_lblH.gridy = 3;
		this.add(getLabel(), gbc_lblH);
		gbc_ftfH = new GridBagConstraints();
		gbc_ftfH.insets = new Insets(0, 0, 5, 5);
		gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfH.gridx = 6;
		gbc_ftfH.gridy = 3;
		this.add(getFtfH(), gbc_ftfH);
		
		GridBagConstraints gbc_lblHUnit = new GridBagConstraints();
		gbc_lblHUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblHUnit.gridx = 7;
		gbc_lblHUnit.gridy = 3;
		this.add(getLblUnitH(), gbc_lblHUnit);
		// Row 4 fills only the left group, which leaves columns 5–7 empty on that row.
		GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.gridx = 1;
		gbc_lblHeelWidth.gridy = 4;
		add(getLblHeelWidth(), gbc_lblHeelWidth);
		GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
		gbc_fieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_fieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_fieldHeelWidth.gridx = 2;
		gbc_fieldHeelWidth.gridy = 4;
		add(getFieldHeelWidth(), gbc_fieldHeelWidth);
		GridBagConstraints gbc_lblHeelWidthUnit = new GridBagConstraints();
		gbc_lblHeelWidthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHeelWidthUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidthUnit.gridx = 3;
		gbc_lblHeelWidthUnit.gridy = 4;
		add(getLblUnitHeelWidth(), gbc_lblHeelWidthUnit);
		
	}
	
	/**
	 * Unlike the other getters, this one keeps no field. Each call builds a new label from the
	 * LBL_SPACING resource, so only the instance added in initComponents is in the panel.
	 */
	private JLabel getLblEcartement() {
		return UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), 
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_SPACING));
	}
	/**
	 * Lazy getter: creates a Double text field through UiFactory on the first call and returns the
	 * cached one after that. Repeated calls, and calls made before initIHM, all return the same
	 * instance.
	 */
	public NumberImpactTextField<Double> getFtfAngle1(){
		if(this.ftfAngle1 == null)
			ftfAngle1 = UiFactory.createDoubleTextField();
		
		return ftfAngle1;
	}
	public NumberImpactTextField<Double> getFtfAngle2(){
		if(this.ftfAngle2 == null)
			ftfAngle2 = UiFactory.createDoubleTextField();
		
		return ftfAngle2;
	}
	
	/**
	 * Same lazy pattern as the other field getters. It is public so that code outside the panel
	 * can read and write the value in the same field the panel shows.
	 */
	public NumberImpactTextField<Double> getFtfEcartement(){
		if(ftfEcartement == null)
			ftfEcartement = UiFactory.createDoubleTextField();
		
		return ftfEcartement;
	}
	
	public NumberImpactTextField<Double> getFtfRayon(){
		if(this.ftfRayon == null)
			ftfRayon = UiFactory.createDoubleTextField();
		
		return ftfRayon;
	}
	
	public NumberImpactTextField<Double> getFtfTalon(){
		if(this.ftfTalon == null)
			ftfTalon = UiFactory.createDoubleTextField();
		
		return ftfTalon;
	}
	
	/***
	 * @return the lblEcartementUnit
	 */
	public JLabel getLblUnitEcartement() {
		// A distance unit label. RIGHT alignment only positions the text inside the label's own
		// bounds; the WEST anchor from initComponents sets where the label sits in its cell.
		if (lblEcartementUnit == null) {
			lblEcartementUnit = new ImpactDistanceUnitLabel();
			lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblEcartementUnit;
	}
	
	/***
	 * @return the lblAngle1Unit
	 */
	private JLabel getLblAngle1Unit() {
		// Angle units use a degree label from UnitStringUtilities rather than
		// ImpactDistanceUnitLabel. This getter and the other angle getter are private, while the
		// distance unit getters are public.
		if (lblAngle1Unit == null) {
			lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle1Unit;
	}
	
	/***
	 * @return the lblRayonUnit
	 */
	public JLabel getLblUnitRayon() {
		if (lblRayonUnit == null) {
			lblRayonUnit = new ImpactDistanceUnitLabel();
			lblRayonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblRayonUnit;
	}
	
	/***
	 * @return the lblTalonUnit
	 */
	public JLabel getLblUnitTalon() {
		// Same construction as the other distance unit labels: one cached ImpactDistanceUnitLabel
		// per dimension.
		if (lblTalonUnit == null) {
			lblTalonUnit = new ImpactDistanceUnitLabel();
			lblTalonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblTalonUnit;
	}
	
	
	/***
	 * @return the lblAngle2Unit
	 */
	private JLabel getLblAngle2Unit() {
		if (lblAngle2Unit == null) {
			lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle2Unit;
	}
	/**
	 * Cached field for the H value. initComponents places it at column 6, row 3, beside the H
	 * label from getLabel.
	 */
	public NumberImpactTextField<Double> getFtfH() {
		if (ftfH == null) {
			ftfH = UiFactory.createDoubleTextField();
		}
		return ftfH;
	}
	/**
	 * Builds the H label from the LBL_H resource on the first call and caches it, so
	 * initComponents and any later caller share one label.
	 */
	private JLabel getLabel() {
		if (lblH == null) {
			lblH = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), 
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_H));
			lblH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH;
	}
	public JLabel getLblUnitH() {
		if (lblHUnit == null) {
			lblHUnit = new ImpactDistanceUnitLabel();
			lblHUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHUnit;
	}
	
	private JLabel lblHeelWidth;
	/**
	 * Text comes from the generic Weld LBL_HEEL_WIDTH key rather than the chamfer-specific keys
	 * used by the other labels.
	 */
	public JLabel getLblHeelWidth() {
		if (lblHeelWidth == null) {
			lblHeelWidth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), 
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			
			lblHeelWidth.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHeelWidth;
	}
	private NumberImpactTextField<Double> fieldHeelWidth;
	/**
	 * Created disabled, so the user cannot type into it. Any value it shows has to be put there
	 * through this getter.
	 */
	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if (fieldHeelWidth == null) {
			fieldHeelWidth = UiFactory.createDoubleTextField();
			fieldHeelWidth.setEnabled(false);
		}
		return fieldHeelWidth;
	}
	private JLabel lblHeelWidthUnit;
	/**
	 * Distance unit label for the heel width row, placed at column 3, row 4, next to the disabled
	 * field.
	 */
	public JLabel getLblUnitHeelWidth() {
		if (lblHeelWidthUnit == null) {
			lblHeelWidthUnit = new ImpactDistanceUnitLabel();
			lblHeelWidthUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHeelWidthUnit;
	}
}
