/*
 * Lays out the revolution parameters as a two-row grid. The angular sector row has a double field
 * and a degree unit label; the radius row has a double field and a distance unit label. Each
 * widget is created on the first call to its getter and cached, and initIHM builds the grid from
 * those getters. Outside code reads and fills the values through the public field and unit-label
 * getters, while the name labels stay private.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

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
 * IHM du panneau de données de géométrie pour le cylindre
 */
public class UiCao2D5Cyl extends APanelEx {
	
	/**
	 * Each row follows the same pattern: a name label in column 0, a text field in column 1 and a
	 * unit label in column 2.
	 */
	private JLabel lblAngularSector;
	private NumberImpactTextField<Double> ftfAngularSector;
	private JLabel lblAngularSectorUnit;

	private JLabel lblRadius;
	private NumberImpactTextField<Double> ftfRadius;
	private JLabel lblRadiusUnit;

    /**
     * Initialise l'interface
     */
    @Override
    public void initIHM() {
        initComponents();
    }
    
    private void initComponents(){
    	GridBagLayout gbl_this = new GridBagLayout();
        // The column widths and weights match the top grid of UiCao2D5. Stacked under it, the
        // columns start at the same offsets unless a cell's content is wider than these minimums.
        gbl_this.columnWidths = new int[]{197, 73, 100, 0};
        // Three 55 px rows are declared, but only rows 0 and 1 receive components. Row 2 still
        // keeps its 55 px minimum, leaving blank space below the radius row.
        gbl_this.rowHeights = new int[]{55, 55, 55, 0, 0, 0};
        gbl_this.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
        gbl_this.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        this.setLayout(gbl_this);

        // The row index starts at 0 for the angular sector, and the increment before the radius
        // block moves those widgets to row 1.
        int i = 0;
        

        GridBagConstraints gbc_lblAngularSectorl = new GridBagConstraints();
        gbc_lblAngularSectorl.anchor = GridBagConstraints.EAST;
        gbc_lblAngularSectorl.fill = GridBagConstraints.VERTICAL;
        gbc_lblAngularSectorl.insets = new Insets(10, 0, 5, 14);
        gbc_lblAngularSectorl.gridx = 0;
        gbc_lblAngularSectorl.gridy = i;
        this.add(getLblAngularSector(), gbc_lblAngularSectorl);

        GridBagConstraints gbc_ftfAngularSector = new GridBagConstraints();
        // The field fills its cell, so its width follows column 1, which has no weight and does
        // not stretch.
        gbc_ftfAngularSector.fill = GridBagConstraints.BOTH;
        gbc_ftfAngularSector.insets = new Insets(10, 0, 5, 5);
        gbc_ftfAngularSector.gridx = 1;
        gbc_ftfAngularSector.gridy = i;
        this.add(getFtfAngularSector(), gbc_ftfAngularSector);

        GridBagConstraints gbc_lblAngularSectorThetaUnit = new GridBagConstraints();
        gbc_lblAngularSectorThetaUnit.anchor = GridBagConstraints.WEST;
        gbc_lblAngularSectorThetaUnit.fill = GridBagConstraints.VERTICAL;
        // The 10 px left inset keeps the unit off the field. The WEST anchor holds the unit next
        // to the field while column 2 absorbs any extra width.
        gbc_lblAngularSectorThetaUnit.insets = new Insets(10, 10, 5, 0);
        gbc_lblAngularSectorThetaUnit.gridx = 2;
        gbc_lblAngularSectorThetaUnit.gridy = i;
        this.add(getLblAngularSectorUnit(), gbc_lblAngularSectorThetaUnit);

        i++;
        GridBagConstraints gbc_lblRadius = new GridBagConstraints();
        gbc_lblRadius.anchor = GridBagConstraints.EAST;
        gbc_lblRadius.fill = GridBagConstraints.VERTICAL;
        gbc_lblRadius.insets = new Insets(10, 0, 5, 14);
        gbc_lblRadius.gridx = 0;
        gbc_lblRadius.gridy = i;
        this.add(getLblRadius(), gbc_lblRadius);

        GridBagConstraints gbc_ftfRadius = new GridBagConstraints();
        gbc_ftfRadius.fill = GridBagConstraints.BOTH;
        gbc_ftfRadius.insets = new Insets(10, 0, 5, 5);
        gbc_ftfRadius.gridx = 1;
        gbc_ftfRadius.gridy = i;
        this.add(getFtfRadius(), gbc_ftfRadius);
        
        GridBagConstraints gbc_lblRadiusRUnit = new GridBagConstraints();
        gbc_lblRadiusRUnit.anchor = GridBagConstraints.WEST;
        gbc_lblRadiusRUnit.fill = GridBagConstraints.VERTICAL;
        gbc_lblRadiusRUnit.insets = new Insets(10, 10, 5, 0);
        gbc_lblRadiusRUnit.gridx = 2;
        gbc_lblRadiusRUnit.gridy = i;
        this.add(getLblRadiusUnit(), gbc_lblRadiusRUnit);

    }

	private JLabel getLblAngularSector() {
		if (lblAngularSector == null) {
			lblAngularSector = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_ANGULAR_SECTOR));
			lblAngularSector.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblAngularSector;
	}

	public NumberImpactTextField<Double> getFtfAngularSector() {
		if (ftfAngularSector == null) {
			// The Double-typed field is public, so the owner can read or set the sector value.
			ftfAngularSector = UiFactory.createDoubleTextField();
		}
		return ftfAngularSector;
	}

	public JLabel getLblAngularSectorUnit() {
		if (lblAngularSectorUnit == null) {
			// The degree unit label comes from UnitStringUtilities, while the radius unit is a
			// directly built ImpactDistanceUnitLabel.
			lblAngularSectorUnit = UnitStringUtilities.createLabelUniteDegreeUnit();
		}
		return lblAngularSectorUnit;
	}
	
	private JLabel getLblRadius() {
		if (lblRadius == null) {
			lblRadius = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_RADIUS));
			lblRadius.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblRadius;
	}

	public NumberImpactTextField<Double> getFtfRadius() {
		if (ftfRadius == null) {
			ftfRadius = UiFactory.createDoubleTextField();
		}
		return ftfRadius;
	}

	public JLabel getLblRadiusUnit() {
		if (lblRadiusUnit == null) {
			lblRadiusUnit = new ImpactDistanceUnitLabel();
		}
		return lblRadiusUnit;
	}
	
}
