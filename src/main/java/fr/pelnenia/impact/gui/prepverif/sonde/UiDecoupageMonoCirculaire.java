/*
 * Adds a diameter row to the single-element panel: a label, a Double-valued field and a distance
 * unit label on the same 150/220/356 px grid as the selector row of UiDecoupage, placed in the
 * CENTER of the base's main container. Construction runs the base layout first through super and
 * then this class's own private initComponents, and initIHM keeps the same order.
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

/**
 * IHM du découpage de type mono circulaire.
 *
 */
public class UiDecoupageMonoCirculaire extends UiDecoupageMono{


	/**
     * Create the panel.
     */
    public UiDecoupageMonoCirculaire(Void v) {
        // The base constructor builds the channel block and the main container before this adds
        // the diameter row; because initComponents is private, each class runs its own version.
        super(v);
        initComponents();
    }

    /**
     * Builds nothing until initIHM is called.
     */
    public UiDecoupageMonoCirculaire() {

    }

    private NumberImpactTextField<Double> ftfDiameter;
    public NumberImpactTextField<Double> getFtfDiameter() {
        if (ftfDiameter == null) {
        	// Double-valued, unlike the integer channel fields of the base panel.
        	ftfDiameter = UiFactory.createDoubleTextField();
        }
        return ftfDiameter;
    }


    private JLabel lblDiametre;
    private JLabel lblMm;
    public JLabel getLblDiametre() {
        if (lblDiametre == null) {
        	lblDiametre = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Circular.LBL_DIAMETER));
        	lblDiametre.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblDiametre;
    }


	public JLabel getLblMm() {
		if (lblMm == null) {
			// The displayed unit comes from ImpactDistanceUnitLabel rather than from fixed text.
			lblMm = new ImpactDistanceUnitLabel();
		}
		return lblMm;
	}

    private void initComponents() {
    	JPanel container = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagLayout gblMainPanel = new GridBagLayout();
		// The same grid as the top row of UiDecoupage, except that this row's height is 41 px
		// instead of 40 px.
		gblMainPanel.columnWidths = new int[] { 150, 220, 356, 0 };
		gblMainPanel.rowHeights = new int[] { 41, 0 };
		gblMainPanel.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gblMainPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		container.setLayout(gblMainPanel);
		GridBagConstraints gbcLabel = new GridBagConstraints();
		gbcLabel.anchor = GridBagConstraints.EAST;
		gbcLabel.fill = GridBagConstraints.VERTICAL;
		gbcLabel.insets = new Insets(0, 0, 0, 10);
		gbcLabel.gridx = 0;
		gbcLabel.gridy = 0;
		container.add(getLblDiametre(), gbcLabel);

		// gbcComboBox places the diameter text field in column 1 and stretches it across the 220
		// px column.
		GridBagConstraints gbcComboBox = new GridBagConstraints();
		gbcComboBox.fill = GridBagConstraints.BOTH;
		gbcComboBox.insets = new Insets(0, 0, 0, 10);
		gbcComboBox.gridx = 1;
		gbcComboBox.gridy = 0;
		container.add(getFtfDiameter(), gbcComboBox);
		GridBagConstraints gbc_lblMm = new GridBagConstraints();
		gbc_lblMm.anchor = GridBagConstraints.WEST;
		gbc_lblMm.fill = GridBagConstraints.VERTICAL;
		gbc_lblMm.gridx = 2;
		gbc_lblMm.gridy = 0;
		container.add(getLblMm(), gbc_lblMm);
		// Goes into the CENTER of the main container, which the base placed at the top of this
		// panel, so the diameter row sits above the channel block.
		getMainContainer().add(container, BorderLayout.CENTER);
	}

	@Override
	public void initIHM() {
		// Builds the base layout first and then the diameter row, in the same order as the Void
		// constructor.
		super.initIHM();
		initComponents();
	}

}
