/*
 * Shows a popup with cancel and validate actions in which the user enters a maximum and a minimum
 * level as decimal numbers. The content area is split in two equal columns: on the left a grid
 * with a title, the two fields and their unit labels, on the right an image. initIHM runs the base
 * initialization and then lays out the widgets, each of which is created lazily by its getter and
 * cached, so callers read the entered values through getTxtMaxLevel and getTxtMinLevel.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UiFloatingGatePopup extends EmptyImpactPopupCancelValid {

	/**
	 * Loaded once when the class is initialised and shared by all label getters; the constructor
	 * fetches the bundle again through ResourceService.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private JLabel lblMaxLevel;
	private JLabel lblMaxUnit;
	private JLabel lblMinLevel;
	private JLabel lblMinUnit;
	private JLabel lblTitle;
	private NumberImpactTextField<Double> txtMaxLevel;
	private NumberImpactTextField<Double> txtMinLevel;
	private ImpactImagePanel imagePanel;

	public UiFloatingGatePopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Analysis.SoftGate.SOFT_GATE_FLOATING_POPUP_TITLE), -1);
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/**
	 * The whole popup is fixed at 470 pixels wide; GridLayout(1, 2) gives the form and the image
	 * equal-width cells.
	 */
	private void initComponents() {
		setFixedWidth(470);

		getContentPanel().setBorder(new EmptyBorder(12, 12, 12, 12));
		getContentPanel().setLayout(new GridLayout(1, 2));

		// Six columns and ten rows are declared, but only rows 1 to 3 are filled; columns 2 and 3
		// are 20 pixels each and each text field spans both.
		int[] tabLargeurs = new int[] { 0, 0, 20, 20, 0, 0 };
		int[] tabHauteurs = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		ImpactMatrixPanel panel = new ImpactMatrixPanel(tabLargeurs, tabHauteurs);

		// Starts at 1, so row 0 of the grid stays empty above the title.
		int row = 1;

		// The title spans columns 0 to 3, above the labels, fields and units.
		panel.addComponent(getLblPopupTitle(), 0, row, 4, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		row++;
		panel.addComponent(getLblMaxLevel(), 1, row, 1, 1, GridBagConstraints.EAST);
		panel.addComponent(getTxtMaxLevel(), 2, row, 2, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getMaxLevelUnit(), 4, row, 1, 1, GridBagConstraints.WEST);

		row++;
		panel.addComponent(getLblMinLevel(), 1, row, 1, 1, GridBagConstraints.EAST);
		panel.addComponent(getTxtMinLevel(), 2, row, 2, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getMinLevelUnit(), 4, row, 1, 1, GridBagConstraints.WEST);

		// Order matters: GridLayout fills cells left to right, so the form goes in the left half
		// and the image added next in the right.
		getContentPanel().add(panel);

		getContentPanel().add(getImagePanel());
	}

	public JPanel getImagePanel() {
		if (imagePanel == null) {
			imagePanel = new ImpactImagePanel(
					ResourceService.getImageFor("FloatingGate.png"));
			// With a null background the panel uses its parent's background, which it paints
			// because it is opaque.
			imagePanel.setBackground(null);
			imagePanel.setBorder(null);
			imagePanel.setOpaque(true);
		}
		return imagePanel;
	}

	public NumberImpactTextField<Double> getTxtMaxLevel() {
		if (txtMaxLevel == null) {
			txtMaxLevel = UiFactory.createDoubleTextField();
			txtMaxLevel.setHorizontalAlignment(JTextField.CENTER);
			txtMaxLevel.setEditable(true);
		}
		return txtMaxLevel;
	}

	public NumberImpactTextField<Double> getTxtMinLevel() {
		if (txtMinLevel == null) {
			txtMinLevel = UiFactory.createDoubleTextField();
			txtMinLevel.setHorizontalAlignment(JTextField.CENTER);
			txtMinLevel.setEditable(true);
		}
		return txtMinLevel;
	}

	public JLabel getLblPopupTitle() {
		if (lblTitle == null) {
			lblTitle = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(resourceBundle,
							LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_TITLE));
			lblTitle.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblTitle;
	}

	public JLabel getLblMaxLevel() {
		if (lblMaxLevel == null) {
			lblMaxLevel = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(resourceBundle,
							LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MAX_LEVEL));
			lblMaxLevel
					.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblMaxLevel;
	}

	public JLabel getLblMinLevel() {
		if (lblMinLevel == null) {
			lblMinLevel = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(resourceBundle,
							LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MIN_LEVEL));
			lblMinLevel
					.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblMinLevel;
	}

	public JLabel getMaxLevelUnit() {
		if (lblMaxUnit == null) {
			lblMaxUnit = UiLabelFactory
					.createLabelParametre(new LocalizedString(resourceBundle,
							LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MAX_UNIT));
			lblMaxUnit
					.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblMaxUnit;
	}

	public JLabel getMinLevelUnit() {
		if (lblMinUnit == null) {
			lblMinUnit = UiLabelFactory
					.createLabelParametre(new LocalizedString(resourceBundle,
							LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MIN_UNIT));
			lblMinUnit
					.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblMinUnit;
	}
}
