/*
 * Builds the rectangular form of the mono dicing panel: a two-row grid pairing length and width
 * inputs, each with a right-aligned localized caption and a distance-unit label, added to the main
 * container supplied by the superclass. The input fields and unit labels are created lazily by
 * their getters and cached, so callers can reach them whether or not the grid has been built. The
 * grid itself is built by initComponents, which runs either from the Void constructor or from
 * initIHM after the superclass's own initIHM.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UiDecoupageMonoRectangulaire extends UiDecoupageMono
{
	private static final long serialVersionUID	= 5681973740389580398L;
	private NumberImpactTextField<Double> ftfLargeur;
	private NumberImpactTextField<Double> ftfLongueur;
	private JLabel lblMmLongueur;
	private JLabel lblmmLargeur;
	
	/**
	 * Builds the grid right after the superclass constructor; the no-argument constructor below
	 * leaves that to initIHM.
	 */
	public UiDecoupageMonoRectangulaire(Void v) {
		super(v);
		initComponents();
	}

	public UiDecoupageMonoRectangulaire() {
		super();
	}

	/**
	 * Created on first access and cached, so the layout code and outside callers share one field
	 * instance.
	 */
	public NumberImpactTextField<Double> getFtfLargeur() {
		if(ftfLargeur == null)
		{
			ftfLargeur = UiFactory.createDoubleTextField();
		}
		return ftfLargeur;
	}
	
	
	public NumberImpactTextField<Double> getFtfLongueur() {
		if(ftfLongueur == null)
		{
			ftfLongueur = UiFactory.createDoubleTextField();
		}
		return ftfLongueur;
	}
	
	
	public JLabel getLblMmLongueur() {
		if(lblMmLongueur == null) {
			lblMmLongueur = new ImpactDistanceUnitLabel();
		}
		return lblMmLongueur;
	}
	public JLabel getLblMmLargeur() {
		if(lblmmLargeur == null) {
			lblmmLargeur = new ImpactDistanceUnitLabel();
		}
		return lblmmLargeur;
	}


	private void initComponents() {
		
		JPanel pnlGlobal = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagLayout lytPnlGlobal = new GridBagLayout();
		// Three fixed columns hold the caption (150 px), the input (220 px) and the unit (334 px).
		// Only the unit column has weight 1.0, so extra width goes there and the caption and field
		// keep their sizes.
		lytPnlGlobal.columnWidths = new int[] {150, 220, 334, 0};
		lytPnlGlobal.rowHeights = new int[] {41, 41, 0};
		lytPnlGlobal.columnWeights = new double[] {0.0, 0.0, 1.0, Double.MIN_VALUE};
		lytPnlGlobal.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
		pnlGlobal.setLayout(lytPnlGlobal);

		JLabel lblLongueur = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Rectangular.LBL_LENGTH));
		lblLongueur.setHorizontalAlignment(SwingConstants.TRAILING);
		GridBagConstraints gbcLongueur = new GridBagConstraints();
		// The EAST anchor and trailing alignment keep the caption flush against the input field to
		// its right.
		gbcLongueur.anchor = GridBagConstraints.EAST;
		gbcLongueur.fill = GridBagConstraints.VERTICAL;
		// The 10-pixel bottom inset on row 0 is the only vertical gap between the two rows; row 1
		// has no bottom inset.
		gbcLongueur.insets = new Insets(0, 0, 10, 10);
		gbcLongueur.gridx = 0;
		gbcLongueur.gridy = 0;
		pnlGlobal.add(lblLongueur, gbcLongueur);
		GridBagConstraints gbcFtfLargeur = new GridBagConstraints();
		gbcFtfLargeur.fill = GridBagConstraints.BOTH;
		gbcFtfLargeur.insets = new Insets(0, 0, 10, 10);
		gbcFtfLargeur.gridx = 1;
		gbcFtfLargeur.gridy = 0;
		// Row 0 receives the length field from getFtfLongueur, whatever the constraint's name
		// suggests; the width field goes in row 1.
		pnlGlobal.add(getFtfLongueur(), gbcFtfLargeur);
		GridBagConstraints gbcLblMmLongueur = new GridBagConstraints();
		gbcLblMmLongueur.anchor = GridBagConstraints.WEST;
		gbcLblMmLongueur.fill = GridBagConstraints.VERTICAL;
		gbcLblMmLongueur.insets = new Insets(0, 0, 10, 0);
		gbcLblMmLongueur.gridx = 2;
		gbcLblMmLongueur.gridy = 0;
		pnlGlobal.add(getLblMmLongueur(), gbcLblMmLongueur);
		
		JLabel lblLargeur = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Rectangular.LBL_WIDTH));
		lblLargeur.setHorizontalAlignment(SwingConstants.TRAILING);
		GridBagConstraints gbcLargeur = new GridBagConstraints();
		gbcLargeur.anchor = GridBagConstraints.EAST;
		gbcLargeur.fill = GridBagConstraints.VERTICAL;
		gbcLargeur.insets = new Insets(0, 0, 0, 10);
		gbcLargeur.gridx = 0;
		gbcLargeur.gridy = 1;
		pnlGlobal.add(lblLargeur, gbcLargeur);
		GridBagConstraints gbcFtfLongueur = new GridBagConstraints();
		gbcFtfLongueur.fill = GridBagConstraints.BOTH;
		gbcFtfLongueur.insets = new Insets(0, 0, 0, 10);
		gbcFtfLongueur.gridx = 1;
		gbcFtfLongueur.gridy = 1;
		pnlGlobal.add(getFtfLargeur(), gbcFtfLongueur);
		GridBagConstraints gbcLblmmLargeur = new GridBagConstraints();
		gbcLblmmLargeur.anchor = GridBagConstraints.WEST;
		gbcLblmmLargeur.fill = GridBagConstraints.VERTICAL;
		gbcLblmmLargeur.gridx = 2;
		gbcLblmmLargeur.gridy = 1;
		pnlGlobal.add(getLblMmLargeur(), gbcLblmmLargeur);
		
		// Added with the BorderLayout.CENTER constraint, so the grid fills the central region of
		// the inherited main container.
		getMainContainer().add(pnlGlobal, BorderLayout.CENTER);
	}
	
	@Override
	public void initIHM() 
	{
		// Unlike the Void constructor path, this runs the superclass initIHM before building and
		// adding the grid.
		super.initIHM();
		initComponents();
	}
}
