/*
 * Edit panel that lays out the inputs of a chamfer profile in a grid. The inputs are labelled
 * numeric fields for spacing, heel, two angles, two radii, H and heel width, each followed by a
 * unit label, plus an orientation combo box that starts hidden. initIHM builds the whole grid
 * through initComponents. Every component comes from a lazy getter that creates it on its first
 * call and returns that same instance afterwards, so the grid and outside code share one object
 * per input. The public getters are how other code reads or fills the values, and they work
 * whether called before or after initIHM.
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
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Edition panel for the parameters of a K (UU) chamfer profile.
 */
public class UiChamferKUU extends APanelEx {

	/**
	 * Fetched once, when the panel is constructed, from the default resource service. Only the
	 * orientation combo's renderer uses this field; every label fetches the bundle again when it
	 * is created.
	 */
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Each component field stays null until its getter first runs, and then holds that single
	 * instance for the life of the panel. Code that needs a component should call its getter
	 * rather than read the field, since the field may not exist yet.
	 */
	private NumberImpactTextField<Double> ftfAngle2;
	private NumberImpactTextField<Double> ftfAngle1;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;
	private JLabel lblEcartementUnit;
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblAngle2Unit;
	private JLabel lblTalonUnit;
	private GridBagConstraints gbc_lblAngle1Unit;
	private GridBagConstraints gbc_lblAngle2Unit;
	private NumberImpactTextField<Double> ftfH;
	private JLabel lblH;
	private GridBagConstraints gbc_lblH;
	private GridBagConstraints gbc_ftfH;
	private JLabel lblRayon1;
	private NumberImpactTextField<Double> ftfRayon1;
	private JLabel lblRayon1Unit;
	private JLabel lblHUnit;
	private JLabel lblRayon2;
	private NumberImpactTextField<Double> ftfRayon2;
	private JLabel lblRayon2Unit;
	private GridBagConstraints gbc_ftfRayon1;
	private JLabel lblOrientation;
	private JComboBox<EnumOrientationChamfer> cbbOrientation;
	private JLabel lblHeelWidth;
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblHeelWidthUnit;
		

	/* --- METHODS --- */	
	@Override
	public void initIHM() {
		// Components are added to the panel only here. Calling a getter without initIHM still
		// creates the component, but it is never placed in this panel.
		initComponents();
	}
	
	private void initComponents() {
				
		// A non-opaque panel paints no background of its own, so whatever container holds it shows
		// through behind the fields.
		this.setOpaque(false);

		// The panel has ten column slots and eight row slots. Column 0 and row 0 are fixed
		// 10-pixel margins, and column 4 is a 10-pixel gap between the left group (columns 1 to 3)
		// and the right group (columns 5 to 7). Row 1 is given a 45-pixel minimum height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 10, 45, 0, 0, 0, 0, 0, 0 };
		// Column 8 carries weight 1.0, so any extra width goes there. Columns 1 to 7 therefore
		// keep their preferred widths and stay packed to the left.
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		// Row 6 carries weight 1.0 and holds no component. It absorbs any extra height, which
		// keeps rows 1 to 5 at the top of the panel.
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		this.setLayout(gridBagLayout);
		
		// Every control uses insets of (0, 0, 5, 5): no margin above or to the left, and 5 pixels
		// below and to the right. This gap is what separates neighbouring cells.
		GridBagConstraints gbcLblOrientation = new GridBagConstraints();
		gbcLblOrientation.anchor = GridBagConstraints.EAST;
		gbcLblOrientation.insets = new Insets(0, 0, 5, 5);
		gbcLblOrientation.gridx = 1;
		gbcLblOrientation.gridy = 1;
		// This label is created hidden, and GridBagLayout gives no space to invisible components.
		// Row 1 still keeps its 45-pixel minimum height from rowHeights, so the rows below do not
		// shift when the orientation controls are shown or hidden.
		add(getLblOrientation(), gbcLblOrientation);
					
		GridBagConstraints gbcCbbOrientation = new GridBagConstraints();
		// A gridwidth of 2 makes the combo span columns 2 and 3, the columns that hold a field and
		// its unit label in the rows below.
		gbcCbbOrientation.gridwidth = 2;
		gbcCbbOrientation.insets = new Insets(0, 0, 5, 5);
		gbcCbbOrientation.fill = GridBagConstraints.BOTH;
		gbcCbbOrientation.gridx = 2;
		gbcCbbOrientation.gridy = 1;
		add(getCbbOrientation(), gbcCbbOrientation);
		
		// This label is a local variable and is not kept in a field, so no getter can return it
		// after the grid is built.
		JLabel lblSpacingFactory = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_SPACING));
		lblSpacingFactory.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbcLblSpacing = new GridBagConstraints();
		gbcLblSpacing.insets = new Insets(0, 0, 5, 5);
		gbcLblSpacing.anchor = GridBagConstraints.EAST;		
		gbcLblSpacing.gridx = 1;		
		gbcLblSpacing.gridy = 2;
		add(lblSpacingFactory, gbcLblSpacing);

		GridBagConstraints gbcFtfEcartement = new GridBagConstraints();
		gbcFtfEcartement.insets = new Insets(0, 0, 5, 5);
		// The spacing field fills both directions. Every other numeric field fills only
		// horizontally, so this one also stretches if its row is taller than the field.
		gbcFtfEcartement.fill = GridBagConstraints.BOTH;
		gbcFtfEcartement.gridx = 2;
		gbcFtfEcartement.gridy = 2;
		add(getFtfEcartement(), gbcFtfEcartement);
		
		// These constraints are kept in a field, while most others are locals. Their values are
		// fixed once add has been called with them.
		gbc_lblEcartementUnit = new GridBagConstraints();
		gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartementUnit.gridx = 3;
		gbc_lblEcartementUnit.gridy = 2;
		add(getLblUnitEcartement(), gbc_lblEcartementUnit);
		
		JLabel lblHeel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_HEEL));
		lblHeel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbcLblHeel = new GridBagConstraints();
		gbcLblHeel.anchor = GridBagConstraints.EAST;
		gbcLblHeel.insets = new Insets(0, 0, 5, 5);		
		// The right group mirrors the left one: label in column 5, field in column 6, unit in
		// column 7. Column 5 has no minimum width, so the widest right-hand label sets its width.
		gbcLblHeel.gridx = 5;		
		gbcLblHeel.gridy = 2;
		add(lblHeel, gbcLblHeel);
			
		GridBagConstraints gbcFtfTalon = new GridBagConstraints();
		gbcFtfTalon.insets = new Insets(0, 0, 5, 5);
		gbcFtfTalon.fill = GridBagConstraints.HORIZONTAL;
		gbcFtfTalon.gridx = 6;
		gbcFtfTalon.gridy = 2;
		add(getFtfTalon(), gbcFtfTalon);
		
		GridBagConstraints gbcLblUnitTalon = new GridBagConstraints();
		gbcLblUnitTalon.anchor = GridBagConstraints.WEST;
		gbcLblUnitTalon.insets = new Insets(0, 0, 5, 5);
		gbcLblUnitTalon.gridx = 7;
		gbcLblUnitTalon.gridy = 2;
		add(getLblUnitTalon(), gbcLblUnitTalon);
		
		
		// Row 3 holds the two angle inputs, and both unit labels come from the degree-unit
		// factory. Rows 2, 4 and 5 use distance-unit labels instead.
		JLabel lblAlpha1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_ALPHA_1));
		lblAlpha1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbcLblAlpha1 = new GridBagConstraints();
		gbcLblAlpha1.anchor = GridBagConstraints.EAST;
		gbcLblAlpha1.insets = new Insets(0, 0, 5, 5);
		
		gbcLblAlpha1.gridx = 1;
		gbcLblAlpha1.gridy = 3;
		add(lblAlpha1, gbcLblAlpha1);
				
		GridBagConstraints gbcFtfAngle1 = new GridBagConstraints();
		gbcFtfAngle1.insets = new Insets(0, 0, 5, 5);
		gbcFtfAngle1.fill = GridBagConstraints.HORIZONTAL;		
		gbcFtfAngle1.gridx = 2;
		gbcFtfAngle1.gridy = 3;
		add(getFtfAngle1(), gbcFtfAngle1);
		
		gbc_lblAngle1Unit = new GridBagConstraints();
		gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1Unit.gridx = 3;
		gbc_lblAngle1Unit.gridy = 3;
		add(getLblAngle1Unit(), gbc_lblAngle1Unit);
		
		JLabel lblAlpha2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_ALPHA_2));
		lblAlpha2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbcLblAlpha2 = new GridBagConstraints();
		gbcLblAlpha2.anchor = GridBagConstraints.EAST;
		gbcLblAlpha2.insets = new Insets(0, 0, 5, 5);		
		gbcLblAlpha2.gridx = 5;
		gbcLblAlpha2.gridy = 3;
		add(lblAlpha2, gbcLblAlpha2);
				
		GridBagConstraints gbcFtfAngle2 = new GridBagConstraints();
		gbcFtfAngle2.insets = new Insets(0, 0, 5, 5);
		gbcFtfAngle2.fill = GridBagConstraints.HORIZONTAL;		
		gbcFtfAngle2.gridx = 6;
		gbcFtfAngle2.gridy = 3;
		add(getFtfAngle2(), gbcFtfAngle2);
		
		gbc_lblAngle2Unit = new GridBagConstraints();
		gbc_lblAngle2Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2Unit.gridx = 7;
		gbc_lblAngle2Unit.gridy = 3;
		add(getLblUnitAngle2(), gbc_lblAngle2Unit);
		
		
		GridBagConstraints gbcLblRadius1 = new GridBagConstraints();
		gbcLblRadius1.anchor = GridBagConstraints.EAST;
		gbcLblRadius1.insets = new Insets(0, 0, 5, 5);
		gbcLblRadius1.gridx = 1;
		gbcLblRadius1.gridy = 4;		
		// getLblAngle3 supplies the label built from the LBL_RADIUS_1 key and stored in lblRayon1,
		// so this cell is the first radius label.
		add(getLblAngle3(), gbcLblRadius1);
				
		gbc_ftfRayon1 = new GridBagConstraints();
		gbc_ftfRayon1.insets = new Insets(0, 0, 5, 5);
		gbc_ftfRayon1.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfRayon1.gridx = 2;
		gbc_ftfRayon1.gridy = 4;
		add(getFtfRayon1(), gbc_ftfRayon1);		
		
		GridBagConstraints gbcLblUnitRadius1 = new GridBagConstraints();
		gbcLblUnitRadius1.anchor = GridBagConstraints.WEST;
		gbcLblUnitRadius1.insets = new Insets(0, 0, 5, 5);
		gbcLblUnitRadius1.gridx = 3;
		gbcLblUnitRadius1.gridy = 4;
		add(getLblUnitRayon1(), gbcLblUnitRadius1);
		
		GridBagConstraints gbcLblRadius2 = new GridBagConstraints();
		gbcLblRadius2.anchor = GridBagConstraints.EAST;
		gbcLblRadius2.insets = new Insets(0, 0, 5, 5);
		gbcLblRadius2.gridx = 5;
		gbcLblRadius2.gridy = 4;		
		add(getLblRayon2(), gbcLblRadius2);
		
		GridBagConstraints gbcFtfRayon2 = new GridBagConstraints();
		gbcFtfRayon2.insets = new Insets(0, 0, 5, 5);
		gbcFtfRayon2.fill = GridBagConstraints.HORIZONTAL;
		gbcFtfRayon2.gridx = 6;
		gbcFtfRayon2.gridy = 4;
		add(getFtfRayon2(), gbcFtfRayon2);		
		
		GridBagConstraints gbcLblUnitRadius2 = new GridBagConstraints();
		gbcLblUnitRadius2.anchor = GridBagConstraints.WEST;
		gbcLblUnitRadius2.insets = new Insets(0, 0, 5, 5);
		gbcLblUnitRadius2.gridx = 7;
		gbcLblUnitRadius2.gridy = 4;
		add(getLblUnitRayon2(), gbcLblUnitRadius2);
		
		
		// Row 5 pairs the H input on the left with the heel-width input on the right. Heel width
		// is the only numeric field here that is created disabled.
		gbc_lblH = new GridBagConstraints();
		gbc_lblH.insets = new Insets(0, 0, 5, 5);
		gbc_lblH.anchor = GridBagConstraints.EAST;
		gbc_lblH.gridx = 1;
		gbc_lblH.gridy = 5;
		add(getLblH(), gbc_lblH);
		
		gbc_ftfH = new GridBagConstraints();
		gbc_ftfH.insets = new Insets(0, 0, 5, 5);
		gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfH.gridx = 2;
		gbc_ftfH.gridy = 5;
		add(getFtfH(), gbc_ftfH);
		
		
		GridBagConstraints gbcLblUnitH = new GridBagConstraints();
		gbcLblUnitH.anchor = GridBagConstraints.WEST;
		gbcLblUnitH.insets = new Insets(0, 0, 5, 5);
		gbcLblUnitH.gridx = 3;
		gbcLblUnitH.gridy = 5;
		add(getLblUnitH(), gbcLblUnitH);
		
		GridBagConstraints gbcLblHeelWidth = new GridBagConstraints();
		gbcLblHeelWidth.anchor = GridBagConstraints.EAST;
		gbcLblHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbcLblHeelWidth.gridx = 5;
		gbcLblHeelWidth.gridy = 5;
		add(getLblHeelWidth(), gbcLblHeelWidth);
		
		GridBagConstraints gbcFieldHeelWidth = new GridBagConstraints();
		gbcFieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbcFieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbcFieldHeelWidth.gridx = 6;
		gbcFieldHeelWidth.gridy = 5;
		add(getFieldHeelWidth(), gbcFieldHeelWidth);
		
		GridBagConstraints gbcLblUnitHeelWidth = new GridBagConstraints();
		gbcLblUnitHeelWidth.anchor = GridBagConstraints.WEST;
		gbcLblUnitHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbcLblUnitHeelWidth.gridx = 7;
		gbcLblUnitHeelWidth.gridy = 5;
		add(getLblUnitHeelWidth(), gbcLblUnitHeelWidth);
		
	}

	/**
	 * @return the ftfAngle1
	 */
	public NumberImpactTextField<Double> getFtfAngle1() {
		// Creates the field on its first call and returns that same instance on later calls.
		// initComponents and outside callers therefore work on one shared field.
		if (ftfAngle1 == null) {
			ftfAngle1 = UiFactory.createDoubleTextField();			
		}
		return ftfAngle1;
	}
	
	/**
	 * @return the ftfAngle2
	 */
	public NumberImpactTextField<Double> getFtfAngle2() {
		if (ftfAngle2 == null) {
			ftfAngle2 = UiFactory.createDoubleTextField();			
		}
		return ftfAngle2;
	}

	/**
	 * Same lazy pattern as the angle fields. The grid and any code reading the spacing value get
	 * the identical instance.
	 */
	public NumberImpactTextField<Double> getFtfEcartement() {
		if ( ftfEcartement == null) {
			ftfEcartement = UiFactory.createDoubleTextField();
		}
		return ftfEcartement;
	}
	
	public NumberImpactTextField<Double> getFtfTalon() {
		if ( ftfTalon == null) {
			ftfTalon = UiFactory.createDoubleTextField();			
		}	
		return ftfTalon;
	}
	
	public JLabel getLblUnitEcartement() {
		if ( lblEcartementUnit == null ) {
			// The text is right-aligned inside the label, while the grid constraint anchors the
			// label to the WEST of its cell. The unit therefore sits next to its field whenever
			// the column is wider than the label.
			lblEcartementUnit = new ImpactDistanceUnitLabel();
			lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblEcartementUnit;
	}
	
	private JLabel getLblAngle1Unit() {
		if ( lblAngle1Unit == null ) {
			// Angle unit labels come from UnitStringUtilities, not from ImpactDistanceUnitLabel.
			// This is why angles and distances can show different units.
			lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle1Unit;
	}
	
	private JLabel getLblUnitAngle2() {
		if ( lblAngle2Unit == null ) {
			lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle2Unit;
	}
	
	/**
	 * Public, unlike the angle unit getters, so outside code can reach this distance unit label
	 * directly.
	 */
	public JLabel getLblUnitTalon() {
		if ( lblTalonUnit == null ) {
			lblTalonUnit = new ImpactDistanceUnitLabel();
			lblTalonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblTalonUnit;
	}

	public NumberImpactTextField<Double> getFtfH() {
		if ( ftfH == null) {
			ftfH = UiFactory.createDoubleTextField();
		}
		return ftfH;
	}

	/**
	 * Private, so only initComponents reaches this label. Its text comes from the LBL_H key in the
	 * same resource group as the other profile labels.
	 */
	private JLabel getLblH() {
		if ( lblH == null ) {
			lblH = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_H));
			lblH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH;
	}

	/**
	 * Despite its name, this builds the LBL_RADIUS_1 label, stores it in lblRayon1 and returns it.
	 * A second call returns the same label.
	 */
	private JLabel getLblAngle3() {
		if ( lblRayon1 == null ) {
			lblRayon1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_RADIUS_1));
			lblRayon1.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblRayon1;
	}

	/**
	 * Written with explicit this., but it follows the same create-once, return-same-instance
	 * pattern as the other field getters.
	 */
	public NumberImpactTextField<Double> getFtfRayon1() {
		if ( this.ftfRayon1 == null) {
			this.ftfRayon1 = UiFactory.createDoubleTextField();			
		}
		return this.ftfRayon1;
	}

	public JLabel getLblUnitRayon1() {
		if ( this.lblRayon1Unit == null) {
			this.lblRayon1Unit = new ImpactDistanceUnitLabel();
			this.lblRayon1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblRayon1Unit;
	}
	
	public JLabel getLblUnitH() {
		if ( this.lblHUnit == null) {
			this.lblHUnit = new ImpactDistanceUnitLabel();
			this.lblHUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblHUnit;
	}
	
	/**
	 * Private counterpart of getLblAngle3 for the second radius, built from the LBL_RADIUS_2 key.
	 */
	private JLabel getLblRayon2() {
		if ( this.lblRayon2 == null) {
			this.lblRayon2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_RADIUS_2));
			this.lblRayon2.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblRayon2;
	}

	public NumberImpactTextField<Double> getFtfRayon2() {
		if ( this.ftfRayon2 == null) {
			this.ftfRayon2 = UiFactory.createDoubleTextField();
		}
		return this.ftfRayon2;
	}

	public JLabel getLblUnitRayon2() {
		if ( this.lblRayon2Unit == null) {
			this.lblRayon2Unit = new ImpactDistanceUnitLabel();
			this.lblRayon2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblRayon2Unit;
	}
	
	private JLabel getLblOrientation() {
		if ( lblOrientation == null) {			
			lblOrientation = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_ORIENTATION));
			lblOrientation.setHorizontalAlignment(SwingConstants.RIGHT);
			// Created hidden together with the combo box. Both need setVisible(true) before the
			// orientation row shows any content.
			lblOrientation.setVisible(false);
		}
		return lblOrientation;
	}

	public JComboBox<EnumOrientationChamfer> getCbbOrientation() {
		if ( cbbOrientation == null) {
			// The combo is created here with no items. Its renderer draws each
			// EnumOrientationChamfer value using the bundle captured in the resourceBundle field.
			cbbOrientation = UiFactory.createComboBox();
			cbbOrientation.setRenderer(new EnumListCellRenderer<>(this.resourceBundle));
			// Hidden from the start. Because GridBagLayout skips invisible components, columns 2
			// and 3 are sized by the rows below until the combo is shown.
			cbbOrientation.setVisible(false);
		}
		return cbbOrientation;
	}
	
	

	public JLabel getLblHeelWidth() {
		if ( lblHeelWidth == null ) {
			// This label's key is in the general weld resource group, not the chamfer-specific
			// group that the other labels use.
			this.lblHeelWidth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			// TRAILING matches RIGHT when the component orientation is left-to-right, but flips to
			// the left edge under right-to-left orientation. The other labels use a fixed RIGHT.
			this.lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblHeelWidth;
	}

	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if (this.fieldHeelWidth == null) {
			this.fieldHeelWidth = UiFactory.createDoubleTextField();
			// Created disabled, so the user cannot edit heel width here until something calls
			// setEnabled(true) on the instance this getter returns.
			this.fieldHeelWidth.setEnabled(false);
		}
		return this.fieldHeelWidth;
	}

	public JLabel getLblUnitHeelWidth() {
		if ( this.lblHeelWidthUnit == null) {
			// Same lazy distance unit label as the others, placed in column 7 of row 5 next to the
			// disabled heel-width field.
			this.lblHeelWidthUnit = new ImpactDistanceUnitLabel();
			this.lblHeelWidthUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblHeelWidthUnit;
	}
}
