/*
 * Shows one row in a bordered grid: a destination label, the current path label and a folder
 * button. The button is exposed through getBtnChooseFolder so outside code can attach its action.
 * setPath and getPath write and read the path label's text. isPathSet checks whether that text
 * still equals the localized "no destination" string the label starts with.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * This class <strong>UiControlInfoPanel</strong> is the panel where we display
 * the destination folder and the button to choose it.
 */
@SuppressWarnings("all")
public class UiControlInfoPanel extends JPanel {
	private ImpactLabel lblDestinationPath;
	private JShapedButton btnChooseFolder;

	/**
	 * Create the panel.
	 */
	public UiControlInfoPanel() {
		initComponents();
	}

	private void initComponents() {
		// ************************************************
		// Main panel configuration
		// ************************************************
		setBorder(new LineBorder(Color.DARK_GRAY));
		final GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0 };
		// Column 2 has weight 1.0 and pushes the button to the right edge. Rows 0 and 2 have
		// weight 1.0 and center row 1 vertically.
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		// ************************************************
		// Destination selection
		// ************************************************
		// Label
		final ImpactLabel lblDestination = UiLabelFactory.createClassicLabel(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LBL_DESTINATION),
				IFontFactory.FontType.FONT_LIBELLE_ACCEUIL);
		lblDestination.setForeground(Color.DARK_GRAY);
		GridBagConstraints gbcLblDestination = new GridBagConstraints();
		gbcLblDestination.insets = new Insets(0, 14, 0, 5);
		gbcLblDestination.gridx = 0;
		gbcLblDestination.gridy = 1;
		add(lblDestination, gbcLblDestination);

		// Path
		GridBagConstraints gbcDestinationPath = new GridBagConstraints();
		gbcDestinationPath.insets = new Insets(0, 0, 0, 5);
		gbcDestinationPath.gridx = 1;
		gbcDestinationPath.gridy = 1;
		add(getLblDestinationPath(), gbcDestinationPath);

		// Button
		GridBagConstraints gbcBtnChooseFolder = new GridBagConstraints();
		gbcBtnChooseFolder.insets = new Insets(0, 0, 0, 10);
		gbcBtnChooseFolder.gridx = 3;
		gbcBtnChooseFolder.gridy = 1;
		add(getBtnChooseFolder(), gbcBtnChooseFolder);
	}

	/**
	 * @return the btnChooseFolder
	 */
	public JShapedButton getBtnChooseFolder() {
		if (btnChooseFolder == null) {
			// Created once with the folder icon, and its height is fixed at 48.
			btnChooseFolder = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("folderIcon.png");
			btnChooseFolder.setHauteur(48);
		}
		return btnChooseFolder;
	}

	private ImpactLabel getLblDestinationPath() {
		if (lblDestinationPath == null) {
			// Starts with the localized "no destination" text, which isPathSet uses as the unset
			// marker.
			lblDestinationPath = UiLabelFactory.createClassicLabel(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LBL_NO_DESTINATION),
					IFontFactory.FontType.FONT_LIBELLE_ACCEUIL);
			lblDestinationPath.setForeground(Color.GRAY);
		}
		return lblDestinationPath;
	}

	public boolean isPathSet() {
		// The default text is read from the same bundle key used to build the label. Any path
		// whose text equals that string therefore also reads as unset.
		String defaultText = ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.LBL_NO_DESTINATION);
		return (!getLblDestinationPath().getText().equals(defaultText));
	}

	public void setPath(String pPath) {
		// Overwrites the label text directly, so getPath returns exactly what was last passed
		// here.
		getLblDestinationPath().setText(pPath);
	}

	public String getPath() {
		return getLblDestinationPath().getText();
	}
}
