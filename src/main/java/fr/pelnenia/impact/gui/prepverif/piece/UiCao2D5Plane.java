/*
 * Lays out the planar extrusion parameters as a two-row grid. The length row has a double field
 * and a distance unit label; the direction row has an integer field and no unit label. Each widget
 * is created on the first call to its public getter and cached, and initIHM builds the grid from
 * those getters.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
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
 * IHM du panneau de données de géométrie pour le planar 
 */
public class UiCao2D5Plane extends APanelEx {
	
	private JLabel lblLength;
	private NumberImpactTextField<Double> ftfLength;
	private JLabel lblLengthUnit;

	private JLabel lblDirection;
	private NumberImpactTextField<Integer> ftfDirection;

    /**
     * Initialise l'interface
     */
    @Override
    public void initIHM() {
        initComponents();
    }
    
    private void initComponents(){
    	GridBagLayout gbl_this = new GridBagLayout();
        // The column widths and weights match the cylinder panel and the tab's top grid, so the
        // three stacked grids share column offsets as long as no cell content is wider than these
        // minimums.
        gbl_this.columnWidths = new int[]{197, 73, 100, 0};
        // Only rows 0 and 1 are filled. Row 2 keeps its 55 px minimum as blank space.
        gbl_this.rowHeights = new int[]{55, 55, 55, 0, 0, 0};
        gbl_this.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
        gbl_this.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        this.setLayout(gbl_this);

        int i = 0;
        

        GridBagConstraints gbc_lblLength = new GridBagConstraints();
        gbc_lblLength.anchor = GridBagConstraints.EAST;
        gbc_lblLength.fill = GridBagConstraints.VERTICAL;
        gbc_lblLength.insets = new Insets(10, 0, 5, 14);
        gbc_lblLength.gridx = 0;
        gbc_lblLength.gridy = i;
        this.add(getLblLength(), gbc_lblLength);

        // Places the length field in column 1 of row 0, filling the whole cell.
        GridBagConstraints gbc_ftfHeight = new GridBagConstraints();
        gbc_ftfHeight.fill = GridBagConstraints.BOTH;
        gbc_ftfHeight.insets = new Insets(10, 0, 5, 5);
        gbc_ftfHeight.gridx = 1;
        gbc_ftfHeight.gridy = i;
        this.add(getFtfLength(), gbc_ftfHeight);
        
        GridBagConstraints gbc_lblLengthUnit = new GridBagConstraints();
        gbc_lblLengthUnit.anchor = GridBagConstraints.WEST;
        gbc_lblLengthUnit.fill = GridBagConstraints.VERTICAL;
        gbc_lblLengthUnit.insets = new Insets(10, 10, 5, 0);
        gbc_lblLengthUnit.gridx = 2;
        gbc_lblLengthUnit.gridy = i;
        this.add(getLblLengthUnit(), gbc_lblLengthUnit);

        // Moves to row 1 for the direction widgets; without it they would overlap the length row.
        i++;
        GridBagConstraints gbc_lblDirection = new GridBagConstraints();
        gbc_lblDirection.anchor = GridBagConstraints.EAST;
        gbc_lblDirection.fill = GridBagConstraints.VERTICAL;
        gbc_lblDirection.insets = new Insets(10, 0, 5, 14);
        gbc_lblDirection.gridx = 0;
        gbc_lblDirection.gridy = i;
        this.add(getLblDirection(), gbc_lblDirection);

        // The direction row uses only columns 0 and 1, so column 2 stays empty there, unlike the
        // length row.
        GridBagConstraints gbc_ftfDirection = new GridBagConstraints();
        gbc_ftfDirection.fill = GridBagConstraints.BOTH;
        gbc_ftfDirection.insets = new Insets(10, 0, 5, 5);
        gbc_ftfDirection.gridx = 1;
        gbc_ftfDirection.gridy = i;
        this.add(getFtfDirection(), gbc_ftfDirection);
        
    }

	public JLabel getLblLength() {
		if (lblLength == null) {
			lblLength = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Planar.LBL_LENGTH));
			lblLength.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblLength;
	}

	public NumberImpactTextField<Double> getFtfLength() {
		if (ftfLength == null) {
			ftfLength = UiFactory.createDoubleTextField();
		}
		return ftfLength;
	}

	public JLabel getLblLengthUnit() {
		if (lblLengthUnit == null) {
			lblLengthUnit = new ImpactDistanceUnitLabel();
		}
		return lblLengthUnit;
	}

	public JLabel getLblDirection() {
		if (lblDirection == null) {
			lblDirection = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Planar.LBL_DIRECTION));
			lblDirection.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblDirection;
	}

	public NumberImpactTextField<Integer> getFtfDirection() {
		if (ftfDirection == null) {
			// This field is typed Integer, unlike the Double length field above.
			ftfDirection = UiFactory.createIntegerTextField();
		}
		return ftfDirection;
	}
	
}
