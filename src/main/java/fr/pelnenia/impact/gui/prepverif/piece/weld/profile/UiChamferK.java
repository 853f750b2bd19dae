/*
 * Builds a Swing panel that lays out the input fields for a K chamfer weld profile: spacing, heel,
 * two angles, H and heel width, plus an orientation label and combo box that start hidden. Each
 * widget is created on the first call to its getter and kept in a field. initComponents goes
 * through those getters when it places each widget in a GridBagLayout grid, and outside code uses
 * the public getters to reach the same instances and read or fill them. Until initIHM runs, the
 * getters can still hand out widgets, but none of them is shown in the panel.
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

public class UiChamferK extends APanelEx
{
	/**
	 * Fetched once when the panel is constructed and used only by the orientation combo's
	 * renderer; the labels look up the default bundle again each time they are built.
	 */
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	// Composants
	private NumberImpactTextField<Double> ftfAngle2;
	/**
	 * Each widget field stays null until its getter first runs, so whichever of initComponents or
	 * an outside caller asks first creates the widget, and later calls return that same instance.
	 */
	private NumberImpactTextField<Double> ftfAngle1;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;
	
	// label unité
	private JLabel lblEcartementUnit;
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblRayon1Unit;
	private JLabel lblTalonUnit;
	private GridBagConstraints gbc_lblAngle1Unit;
	private GridBagConstraints gbc_lblRayon1Unit;
	private NumberImpactTextField<Double> ftfH;
	private JLabel lblH;
	private GridBagConstraints gbc_lblH;
	private GridBagConstraints gbc_ftfH;
	private JLabel lblHUnit;
		
	/**
	 * The orientation label and combo are made invisible when they are created, and nothing in
	 * this class makes them visible again.
	 */
	private JLabel lblOrientation;
	private JComboBox<EnumOrientationChamfer> cbbOrientation;
	
	private JLabel lblHeelWidth;
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblHeelWidthUnit;
	
	/**
	 * Populates the panel by delegating to initComponents; the widgets only become part of the
	 * panel once this has run.
	 */
	@Override
	public void initIHM() 
	{
		initComponents();
	}
	
	private void initComponents() 
	{
		// Non-opaque, so whatever the parent paints behind this panel shows through the gaps
		// between widgets.
		this.setOpaque(false);

		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 is a 10 px margin; columns 1 to 3 hold label, field (70) and unit (40) for the
		// left group, column 4 is a 10 px gap, and columns 5 to 7 repeat label, field and unit for
		// the right group; column 5 has width 0, so its size comes from its widest label.
		gridBagLayout.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
		// Row 0 is a 10 px top margin, row 1 is held at a minimum of 45 px for the orientation
		// controls, and rows 2 to 4 carry the parameter rows.
		gridBagLayout.rowHeights = new int[] { 10, 45, 0, 0, 0, 0, 0, 0 };
		// Only column 8 has weight 1.0, so any extra width goes there and both groups stay packed
		// at the left instead of spreading out.
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		// Row 6 takes all extra height, which keeps the filled rows pressed to the top when the
		// panel is taller than its content.
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		this.setLayout(gridBagLayout);

		
		GridBagConstraints gbcLabelOrientation = new GridBagConstraints();
		gbcLabelOrientation.anchor = GridBagConstraints.EAST;
		// Every cell uses the same 5 px bottom and right insets, which provide the spacing between
		// rows and between neighbouring columns.
		gbcLabelOrientation.insets = new Insets(0, 0, 5, 5);
		gbcLabelOrientation.gridx = 1;
		gbcLabelOrientation.gridy = 1;
		// GridBagLayout ignores invisible components, but the 45 px minimum from rowHeights still
		// keeps row 1 open while the orientation controls are hidden.
		this.add(getLblOrientation(), gbcLabelOrientation);
		
		GridBagConstraints gbcComboOrientation = new GridBagConstraints();
		// The combo spans the field and unit columns (2 and 3), so it lines up with the end of the
		// unit labels below it.
		gbcComboOrientation.gridwidth = 2;
		gbcComboOrientation.insets = new Insets(0, 0, 5, 5);
		gbcComboOrientation.fill = GridBagConstraints.BOTH;
		gbcComboOrientation.gridx = 2;
		gbcComboOrientation.gridy = 1;
		this.add(getCbbOrientation(), gbcComboOrientation);
		
		// Built inline and not stored, because nothing else needs to reach it; right alignment
		// plus the EAST anchor push the text against its field.
		JLabel lblEcartement = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_SPACING));
		lblEcartement.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblEcartement = new GridBagConstraints();
		gbc_lblEcartement.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartement.anchor = GridBagConstraints.EAST;
		gbc_lblEcartement.gridx = 1;
		gbc_lblEcartement.gridy = 2;
		add(lblEcartement, gbc_lblEcartement);
		
		GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
		gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
		// Unlike the other fields, which fill HORIZONTAL, this one fills BOTH, so it also
		// stretches to the full height of row 2.
		gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
		gbc_ftfEcartement.gridx = 2;
		gbc_ftfEcartement.gridy = 2;
		add(getFtfEcartement(), gbc_ftfEcartement);
		gbc_lblEcartementUnit = new GridBagConstraints();
		gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartementUnit.gridx = 3;
		gbc_lblEcartementUnit.gridy = 2;
		add(getLblUnitEcartement(), gbc_lblEcartementUnit);
		
		JLabel lblTalon = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_HEEL));
		lblTalon.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblTalon = new GridBagConstraints();
		gbc_lblTalon.anchor = GridBagConstraints.EAST;
		gbc_lblTalon.insets = new Insets(0, 0, 5, 5);
		// The right-hand group starts here in columns 5 to 7, so each row pairs a left parameter
		// with a right one.
		gbc_lblTalon.gridx = 5;
		gbc_lblTalon.gridy = 2;
		add(lblTalon, gbc_lblTalon);
		GridBagConstraints gbc_ftfTalon = new GridBagConstraints();
		gbc_ftfTalon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfTalon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfTalon.gridx = 6;
		gbc_ftfTalon.gridy = 2;
		add(getFtfTalon(), gbc_ftfTalon);
		GridBagConstraints gbc_lblTalonUnit = new GridBagConstraints();
		gbc_lblTalonUnit.anchor = GridBagConstraints.WEST;
		gbc_lblTalonUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblTalonUnit.gridx = 7;
		gbc_lblTalonUnit.gridy = 2;
		add(getLblUnitTalon(), gbc_lblTalonUnit);
		
		JLabel lblAngle1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_ALPHA_1));
		lblAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAngle1 = new GridBagConstraints();
		gbc_lblAngle1.anchor = GridBagConstraints.EAST;
		gbc_lblAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1.gridx = 1;
		gbc_lblAngle1.gridy = 3;
		add(lblAngle1, gbc_lblAngle1);
		
		GridBagConstraints gbc_ftfAngle1 = new GridBagConstraints();
		gbc_ftfAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle1.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle1.gridx = 2;
		gbc_ftfAngle1.gridy = 3;
		add(getFtfAngle1(), gbc_ftfAngle1);
		gbc_lblAngle1Unit = new GridBagConstraints();
		gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1Unit.gridx = 3;
		gbc_lblAngle1Unit.gridy = 3;
		add(getLblAngle1Unit(), gbc_lblAngle1Unit);
		
		JLabel lblAngle2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_ALPHA_2));
		lblAngle2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAngle2 = new GridBagConstraints();
		gbc_lblAngle2.anchor = GridBagConstraints.EAST;
		gbc_lblAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2.gridx = 5;
		gbc_lblAngle2.gridy = 3;
		add(lblAngle2, gbc_lblAngle2);
		GridBagConstraints gbc_ftfAngle2 = new GridBagConstraints();
		gbc_ftfAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle2.gridx = 6;
		gbc_ftfAngle2.gridy = 3;
		add(getFtfAngle2(), gbc_ftfAngle2);
		// The second angle is in degrees like the first, so a degree unit label sits beside its
		// field in row 3, column 7 (the presenter binds getLblUnitRayon1 to the distance unit).
		gbc_lblRayon1Unit = new GridBagConstraints();
		gbc_lblRayon1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblRayon1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon1Unit.gridx = 7;
		gbc_lblRayon1Unit.gridy = 3;
		add(UnitStringUtilities.createLabelParametreDegreeUnit(), gbc_lblRayon1Unit);
		
		gbc_lblH = new GridBagConstraints();
		gbc_lblH.insets = new Insets(0, 0, 5, 5);
		gbc_lblH.anchor = GridBagConstraints.EAST;
		gbc_lblH.gridx = 1;
		gbc_lblH.gridy = 4;
		// Row 4 pairs H on the left with heel width on the right.
		add(getLblH(), gbc_lblH);
		
		gbc_ftfH = new GridBagConstraints();
		gbc_ftfH.insets = new Insets(0, 0, 5, 5);
		gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfH.gridx = 2;
		gbc_ftfH.gridy = 4;
		add(getFtfH(), gbc_ftfH);
		
		GridBagConstraints gbc_unitH = new GridBagConstraints();
		gbc_unitH.anchor = GridBagConstraints.WEST;
		gbc_unitH.insets = new Insets(0, 0, 5, 5);
		gbc_unitH.gridx = 3;
		gbc_unitH.gridy = 4;
		// The H unit comes from getLblUnitH, which is a fixed millimeter label, while spacing,
		// heel and heel width use ImpactDistanceUnitLabel.
		add(getLblUnitH(), gbc_unitH);
		
		GridBagConstraints gbcLabelHeelWidth = new GridBagConstraints();
		gbcLabelHeelWidth.anchor = GridBagConstraints.EAST;
		gbcLabelHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbcLabelHeelWidth.gridx = 5;
		gbcLabelHeelWidth.gridy = 4;
		add(getLblHeelWidth(), gbcLabelHeelWidth);
		
		GridBagConstraints gbcFieldHeelWidth = new GridBagConstraints();
		gbcFieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbcFieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbcFieldHeelWidth.gridx = 6;
		gbcFieldHeelWidth.gridy = 4;
		// The heel width field is disabled in its getter, so this row can show a value but cannot
		// take user input.
		this.add(getFieldHeelWidth(), gbcFieldHeelWidth);
		
		GridBagConstraints gbcLabelUnitHeelWidth = new GridBagConstraints();
		gbcLabelUnitHeelWidth.anchor = GridBagConstraints.WEST;
		gbcLabelUnitHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbcLabelUnitHeelWidth.gridx = 7;
		gbcLabelUnitHeelWidth.gridy = 4;
		this.add(getLblUnitHeelWidth(), gbcLabelUnitHeelWidth);
	}

	/**
	 * The same lazy pattern is used by every getter below: build the widget on the first call,
	 * configure it once, and return the stored instance after that.
	 */
	public NumberImpactTextField<Double> getFtfAngle1() {
		if (ftfAngle1 == null) {
			ftfAngle1 = UiFactory.createDoubleTextField();
		}
		return ftfAngle1;
	}

	public NumberImpactTextField<Double> getFtfAngle2() {
		if (ftfAngle2 == null) {
			ftfAngle2 = UiFactory.createDoubleTextField();
		}
		return ftfAngle2;
	}
	
	public NumberImpactTextField<Double> getFtfEcartement() {
		if (ftfEcartement == null) {
			ftfEcartement = UiFactory.createDoubleTextField();
		}
		return ftfEcartement;
	}

	public NumberImpactTextField<Double> getFtfTalon() {
		if (ftfTalon == null) {
			ftfTalon = UiFactory.createDoubleTextField();
		}
		return ftfTalon;
	}

	
	public JLabel getLblUnitEcartement() {
		if (lblEcartementUnit == null) {
			// Spacing is a distance, so its unit label is an ImpactDistanceUnitLabel; right
			// alignment keeps the text flush against its cell's right edge.
			lblEcartementUnit = new ImpactDistanceUnitLabel();
			lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblEcartementUnit;
	}
	
	private JLabel getLblAngle1Unit() {
		if (lblAngle1Unit == null) {
			// The first angle's unit is a degree label from UnitStringUtilities; this getter is
			// private because only initComponents uses it.
			lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle1Unit;
	}
	
	public JLabel getLblUnitRayon1() {
		if (lblRayon1Unit == null) {
			lblRayon1Unit = new ImpactDistanceUnitLabel();
			lblRayon1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblRayon1Unit;
	}
	
	public JLabel getLblUnitTalon() {
		if (lblTalonUnit == null) {
			lblTalonUnit = new ImpactDistanceUnitLabel();
			lblTalonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblTalonUnit;
	}

	public NumberImpactTextField<Double> getFtfH() {
		if (ftfH == null) {
			ftfH = UiFactory.createDoubleTextField();
		}
		return ftfH;
	}
	
	private JLabel getLblH() {
		if (lblH == null) {
			lblH = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_H));
			lblH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH;
	}


	public JLabel getLblUnitH() {
		if (lblHUnit == null) {
			// A fixed millimeter label, unlike the ImpactDistanceUnitLabel used for the other
			// length fields.
			lblHUnit = UnitStringUtilities.createLabelParametreMilimeterUnit();
			lblHUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHUnit;
	}
	
	private JLabel getLblOrientation() {
		if(lblOrientation == null) {
			lblOrientation = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_ORIENTATION));
			lblOrientation.setHorizontalAlignment(SwingConstants.RIGHT);
			// Hidden as soon as it is created, along with the orientation combo.
			lblOrientation.setVisible(false);
		}
		return lblOrientation;
	}
	
	public JComboBox<EnumOrientationChamfer> getCbbOrientation() {
		if(cbbOrientation == null) {
			cbbOrientation = UiFactory.createComboBox();
			// The renderer draws each EnumOrientationChamfer value using text from resourceBundle;
			// no items are added to the combo in this class.
			cbbOrientation.setRenderer(new EnumListCellRenderer<EnumOrientationChamfer>(resourceBundle));
			// Starts hidden together with its label, so row 1 shows only empty space of its
			// minimum height.
			cbbOrientation.setVisible(false);
		}
		return cbbOrientation;
	}
	
	
	public JLabel getLblHeelWidth() {
		if(lblHeelWidth == null) {
			// Its text key comes from the Weld level rather than the K chamfer keys used by the
			// other labels. TRAILING follows the component orientation, which is the right side in
			// a left-to-right layout.
			lblHeelWidth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblHeelWidth;
	}
	
	
	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if (fieldHeelWidth == null) {
			fieldHeelWidth = UiFactory.createDoubleTextField();
			// Disabled at creation, so it cannot take user input.
			fieldHeelWidth.setEnabled(false);
		}
		return fieldHeelWidth;
	}

	
	public JLabel getLblUnitHeelWidth() {
		if (lblHeelWidthUnit == null) {
			// Heel width is a distance, so it uses the same ImpactDistanceUnitLabel as spacing and
			// heel.
			lblHeelWidthUnit = new ImpactDistanceUnitLabel();
			lblHeelWidthUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHeelWidthUnit;
	}
}
