/*
 * Builds a Swing panel for a straight chamfer profile laid out as one row. The left group holds a
 * gap field with its caption and distance unit, and the right group holds a heel width field with
 * its caption and unit. initIHM delegates to initComponents, which sets a GridBagLayout with the
 * same column plan as UiChamferKVU. It adds widgets taken from lazy getters that create each
 * component on first call and return that same instance afterwards. The heel width field starts
 * disabled.
 */
package fr.pelnenia.impact.gui.prepverif.piece.weld.profile;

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
 * 
 *         Classe qui gère l'interface pour le profil de chanfrein droit.
 */
public class UiChamferStraight extends APanelEx {

	//Champs
	/** Champ du saisie ecartement */
	private NumberImpactTextField<Double> ftfEcartement;
	/** Label unité ecartement */
	private JLabel lblUnitEcartement;
	
	/** Label 'Heel width' */
	private JLabel lblHeelWidth;
	/** Champ de saisie heel width */
	private NumberImpactTextField<Double> fieldHeelWidth;
	/** Label unité heel width */
	private JLabel lblHeelWidthUnit;
	

	
	@Override
	public void initIHM() {
		initComponents();
	}

	
	private void initComponents() {
        setOpaque(false);

        // GridBagLayout
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Same columns as UiChamferKVU: a 10 px margin, then caption, field and unit, a 10 px gap,
        // a second caption, field and unit group, and column 8 taking all spare width.
        gridBagLayout.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
        // Row 0 is a 10 px top margin and row 1 holds every widget. Weighted row 2 takes the spare
        // height, so the single row stays at the top.
        gridBagLayout.rowHeights = new int[] { 10, 0, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
        setLayout(gridBagLayout);

        // Label gap
        JLabel lbltxtGap = UiLabelFactory.createLabelParametre(new LocalizedString(
    	        ResourceService.getDefault().getBundle(),
    	        LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Straight.LBL_GAP));
        
        // Right alignment with the EAST anchor keeps the gap caption next to its field in column
        // 2.
        lbltxtGap.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblTxtGap = new GridBagConstraints();
        gbc_lblTxtGap.insets = new Insets(0, 0, 5, 5);
        gbc_lblTxtGap.anchor = GridBagConstraints.EAST;
        gbc_lblTxtGap.gridx = 1;
        gbc_lblTxtGap.gridy = 1;
        add(lbltxtGap, gbc_lblTxtGap);

        GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
        gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
        // BOTH stretches the gap field to the row height, whereas the heel width field fills only
        // horizontally.
        gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
        gbc_ftfEcartement.gridx = 2;
        gbc_ftfEcartement.gridy = 1;
        add(getFtfEcartement(), gbc_ftfEcartement);

        GridBagConstraints gbc_lblGapUnit = new GridBagConstraints();
        gbc_lblGapUnit.anchor = GridBagConstraints.WEST;
        gbc_lblGapUnit.insets = new Insets(0, 0, 5, 5);
        gbc_lblGapUnit.gridx = 3;
        gbc_lblGapUnit.gridy = 1;
        add(getLblUnitEcartement(), gbc_lblGapUnit);
        
        // HeelWidth
        /* label HeelWidth :  */
		GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		// Heel width goes in the right-hand group, columns 5 to 7 of the same row, whereas the KVU
		// panel puts it in row 5 on the left.
		gbc_lblHeelWidth.gridx = 5;
		gbc_lblHeelWidth.gridy = 1;
		add(getLblHeelWidth(), gbc_lblHeelWidth);
		
		/* field HeelWidth : */
		GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
		gbc_fieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_fieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_fieldHeelWidth.gridx = 6;
		gbc_fieldHeelWidth.gridy = 1;
		add(getFieldHeelWidth(), gbc_fieldHeelWidth);
		
		/* unit HeelWidth */
		GridBagConstraints gbc_lblHeelWidthUnit = new GridBagConstraints();
		gbc_lblHeelWidthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHeelWidthUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidthUnit.gridx = 7;
		gbc_lblHeelWidthUnit.gridy = 1;
		add(getLblUnitHeelWidth(), gbc_lblHeelWidthUnit);
	}


	/*
	 * ----------------------
	 * Getters du champ gap -----
	 * ----------------------
	 */
	
	/**
	 * Obtenir le champ de saisie gap.
	 * @return NumberImpactTextField ftfEcartement
	 */
	public NumberImpactTextField<Double> getFtfEcartement() {
		// Created once on first call; later calls, including the one in initComponents, return the
		// same field, so callers read the on-screen value.
		if (ftfEcartement == null) {
			ftfEcartement = UiFactory.createDoubleTextField();
		}
		return ftfEcartement;
	}


	/**
	 * Obtenir l'unité du champ de saisie ecartement
	 * @return JLabel
	 */
	public JLabel getLblUnitEcartement() {
	    if (lblUnitEcartement == null) {
	        // Distance unit label, placed in column 3 with a WEST anchor next to the gap field.
	        lblUnitEcartement = new ImpactDistanceUnitLabel();
	        lblUnitEcartement.setHorizontalAlignment(SwingConstants.RIGHT);
	    }
		return lblUnitEcartement;
	}
	
	/*
	 * ------------------------------------
	 * Getters du champ HeelWidth -----
	 * ------------------------------------
	 */
	 
	public JLabel getLblHeelWidth() {
	    if (lblHeelWidth == null) {
	        lblHeelWidth = UiLabelFactory.createLabelParametre(new LocalizedString(
	        		ResourceService.getDefault().getBundle(),
	        		LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
	        // TRAILING gives right alignment in a left-to-right layout, matching the gap caption.
	        lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
	    }
		return lblHeelWidth;
	}
	    
	    
	
	public NumberImpactTextField<Double> getFieldHeelWidth() {
	    if (fieldHeelWidth == null) {
	        fieldHeelWidth = UiFactory.createDoubleTextField();
	        // Disabled from creation, so the heel width is not editable here unless other code
	        // enables the field.
	        fieldHeelWidth.setEnabled(false);
	    }
		return fieldHeelWidth;
	}
	
	
	public JLabel getLblUnitHeelWidth() {
		if (lblHeelWidthUnit == null) {
		    lblHeelWidthUnit = new ImpactDistanceUnitLabel();
	        lblHeelWidthUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHeelWidthUnit;
	}
}
