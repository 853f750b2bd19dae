/*
 * Builds a one-row transducer settings strip. It holds a bold label with a round icon, an offset
 * field with its distance unit, and then a card panel that swaps between an orientation editor and
 * a single numeric field with its own distance unit. The orientation editor is itself a card panel
 * holding either a free numeric field or a combo box with two angles. Each component is created by
 * its getter and cached in a field. The constructor reaches all of them through initComponents, so
 * each getter afterwards returns the instance already placed in the layout.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.gui.tools.icon.CircularColorIcon;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.LocalizedString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class UiFTPPanelTransducer extends JPanel {

	/**
	 * Names the two cards of the orientation panel: EDITION shows the text field and SELECTION
	 * shows the combo box.
	 */
	public static enum EnumEditionMode {
		EDITION,
		SELECTION
	}
	/**
	 * Names the two cards of getCplPC: NORMAL shows the orientation panel and PC shows the PFS
	 * panel.
	 */
	public static  enum EnumPCMode {
		NORMAL,
		PC
	}

	private JLabel lblTransducer;
	private ImpactLabel lblTransducerOffset;
	private NumberImpactTextField<Double> ftfTransducerOffset;
	private JLabel lblTransducerOffsetUnit;
	private JLabel lblTransducerOrientation;
	private CardPanel<EnumEditionMode> cplTransducerOrientation;
	private NumberImpactTextField<Double> ftfTransducerOrientation;
	private ImpactComboBox<Double> cbxTransducerOrientation;
	private JLabel lblTransducerOrientationUnit;
	private CardPanel<EnumPCMode> cplPCMode;

	/**
	 * These public fields are non-null once the constructor has run. Assigning one does not change
	 * what is already in the layout, and setting one to null makes its getter build a new
	 * component that is never placed.
	 */
	public ImpactMatrixPanel pnlTransducer;
	public ImpactMatrixPanel pnlPFS;
	private ImpactLabel lblPFS;
	public NumberImpactTextField<Double> ftfPFS;
	private JLabel lblPFSUnit;

	public UiFTPPanelTransducer() {
		this.initComponents();
	}

	private void initComponents() {
		this.setOpaque(false);
		// Nine columns like the mode panel's grid, but with a narrower first column and a wider
		// eighth one.
		int[] columnWidths = new int[] { 120, 25, 60, 60, 50, 80, 60, 50, 7 };
		int[] rowHeights = new int[] { 0, 0 };

		ImpactMatrixPanel mainPanel = new ImpactMatrixPanel(columnWidths, rowHeights);
		mainPanel.addComponent(this.getLblTransducer(), 0, 0, GridBagConstraints.EAST);

		// The offset label spans columns 1 and 2, so it ends right next to the field in column 3.
		mainPanel.addComponent(this.getLblTransducerOffset(), 1, 0, 2, 1, GridBagConstraints.EAST);
		mainPanel.addComponent(this.getFtfTransducerOffset(), 3, 0, GridBagConstraints.CENTER);
		mainPanel.addComponent(this.getLblTransducerOffsetUnit(), 4, 0, GridBagConstraints.WEST);
		// The switchable card panel fills the remaining columns 5 to 7.
		mainPanel.addComponent(this.getCplPC(), 5, 0, 3, 1, GridBagConstraints.WEST);

		this.add(mainPanel);
	}

	/**
	 * The NORMAL card is added before the PC card. Both panels are created here if their getters
	 * have not run yet.
	 */
	public CardPanel<EnumPCMode> getCplPC() {
		if(this.cplPCMode == null) {
			this.cplPCMode = new CardPanel<EnumPCMode>();
			this.cplPCMode.add(this.getPnlTransducer(), EnumPCMode.NORMAL);
			this.cplPCMode.add(this.getPnlPFS(), EnumPCMode.PC);
		}
		return this.cplPCMode;
	}

	public ImpactMatrixPanel getPnlTransducer() {
		if (this.pnlTransducer == null) {
			// Three columns of 80, 60 and 50 for the label, the orientation card and the degree
			// unit. The PFS panel uses 80, 50 and 50 for its label, field and distance unit.
			this.pnlTransducer = new ImpactMatrixPanel(new int[] { 80, 60, 50 }, new int[] { 0 });
			this.pnlTransducer.addComponent(this.getLblTransducerOrientation(), 0, 0, GridBagConstraints.EAST);
			this.pnlTransducer.addComponent(this.getCplTransducerOrientation(), 1, 0);
			this.pnlTransducer.addComponent(this.getLblTransducerOrientationUnit(), 2, 0);
		}
		return this.pnlTransducer;
	}

	public ImpactMatrixPanel getPnlPFS() {
		if (this.pnlPFS == null) {
			this.pnlPFS = new ImpactMatrixPanel(new int[] { 80, 50, 50 }, new int[] { 0 });
			this.pnlPFS.addComponent(this.getLblPFS(), 0, 0, GridBagConstraints.EAST);
			this.pnlPFS.addComponent(this.getFtfPFS(), 1, 0);
			this.pnlPFS.addComponent(this.getLblPFSUnit(), 2, 0);
		}
		return this.pnlPFS;
	}

	public ImpactLabel getLblPFS() {
		if (this.lblPFS == null) {
			this.lblPFS = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_PFS
							)
					);
			this.lblPFS.setHorizontalAlignment(JLabel.TRAILING);
		}
		return this.lblPFS;
	}

	public NumberImpactTextField<Double> getFtfPFS() {
		if (this.ftfPFS == null) {
			this.ftfPFS = UiFactory.createDoubleTextField();
			// Sets the preferred size to 60 by 41 pixels, while the offset and orientation fields
			// keep the size chosen by UiFactory.
			this.ftfPFS.setPreferredSize(new Dimension(60, 41));
		}
		return this.ftfPFS;
	}

	public JLabel getLblPFSUnit() {
		if (this.lblPFSUnit == null) {
			this.lblPFSUnit = new ImpactDistanceUnitLabel();
		}
		return this.lblPFSUnit;
	}

	private JLabel getLblTransducer() {
		if(this.lblTransducer == null) {
			this.lblTransducer = UiLabelFactory.createLabelParametreBold(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Transducer.LBL_TRANSDUCER
							)
					);
			// A circular icon of size 12 in the PROBE_PASTILLEICON colour sits before the text.
			this.lblTransducer.setIcon(new CircularColorIcon(UiColorFactory.General.View.PastilleIcon.PROBE_PASTILLEICON, 12));
			this.lblTransducer.setHorizontalAlignment(JLabel.TRAILING);
		}
		return this.lblTransducer;
	}

	/**
	 * Declared to return JLabel even though the field is an ImpactLabel, so callers see only
	 * JLabel methods.
	 */
	public JLabel getLblTransducerOffset() {
		if (this.lblTransducerOffset == null) {
			this.lblTransducerOffset = UiLabelFactory.createLabelParametre(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_INDEX_OFFSET
							)
					);
			this.lblTransducerOffset.setHorizontalAlignment(JLabel.TRAILING);
		}
		return this.lblTransducerOffset;
	}

	public NumberImpactTextField<Double> getFtfTransducerOffset() {
		if (this.ftfTransducerOffset == null) {
			this.ftfTransducerOffset = UiFactory.createDoubleTextField();
		}
		return this.ftfTransducerOffset;
	}

	public JLabel getLblTransducerOffsetUnit() {
		if (this.lblTransducerOffsetUnit == null) {
			this.lblTransducerOffsetUnit = new ImpactDistanceUnitLabel();
		}
		return this.lblTransducerOffsetUnit;
	}

	public JLabel getLblTransducerOrientation() {
		if (this.lblTransducerOrientation == null) {
			this.lblTransducerOrientation = UiLabelFactory.createLabelParametre(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ORIENTATION
							)
					);
		}
		return this.lblTransducerOrientation;
	}

	public CardPanel<EnumEditionMode> getCplTransducerOrientation() {
		if (this.cplTransducerOrientation == null) {
			this.cplTransducerOrientation = new CardPanel<EnumEditionMode>();
			this.cplTransducerOrientation.add(this.getFtfTransducerOrientation(), EnumEditionMode.EDITION);
			this.cplTransducerOrientation.add(this.getCbxTransducerOrientation(), EnumEditionMode.SELECTION);
		}
		return this.cplTransducerOrientation;
	}

	public NumberImpactTextField<Double> getFtfTransducerOrientation() {
		if (this.ftfTransducerOrientation == null) {
			this.ftfTransducerOrientation = UiFactory.createDoubleTextField();
		}
		return this.ftfTransducerOrientation;
	}

	/**
	 * Offers only 90.0 and 270.0, so the SELECTION card limits orientation to these two values,
	 * while the EDITION card uses a free numeric field.
	 */
	public ImpactComboBox<Double> getCbxTransducerOrientation() {
		if (this.cbxTransducerOrientation == null) {
			this.cbxTransducerOrientation = new NumberImpactComboBox<Double>();
			this.cbxTransducerOrientation.addItem(90.0);
			this.cbxTransducerOrientation.addItem(270.0);
		}
		return this.cbxTransducerOrientation;
	}

	public JLabel getLblTransducerOrientationUnit() {
		if (this.lblTransducerOrientationUnit == null) {
			// The orientation unit is a degree label from UnitStringUtilities, unlike the offset
			// and PFS units, which are distance labels.
			this.lblTransducerOrientationUnit = UnitStringUtilities.createLabelParametreDegreeUnit();
		}
		return this.lblTransducerOrientationUnit;
	}

}
