package fr.pelnenia.impact.gui.palette.base;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.uimodel.ColorMap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JRadioButton;

/************************************************************
 * Panneau d'affichage d'une palette
 * 
 ************************************************************/
@SuppressWarnings("serial")
public class UiViewPalette extends ABasePalette {

	private final ImpactButtonGroup group;

	//JRadioButton permettant de sélectionner la palette sélectionné
	private JRadioButton radioButton;

	//Palette associée
	private final ColorMap paletteMap;

	/**
	 * Création du panneau
	 * 
	 * @param group groupe de boutons radio associé
	 * @param bufferedImage image associé
	 * @param colorMap palette associée
	 */
	public UiViewPalette(final ImpactButtonGroup group, final BufferedImage bufferedImage, final ColorMap colorMap) {
		super();
		this.setImage(bufferedImage);
		this.group = group;
		this.paletteMap = colorMap;

		initComponents();
		
		//Ajout d'un mouseListener pour sélectionner la palette au clic
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (isEnabled()) {
					radioButton.doClick();
				}
			}
		});
	}

	private void initComponents() {

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 100, 0 };
		gridBagLayout.rowHeights = new int[] { 100, 50, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		
		setLayout(gridBagLayout);
		
		//Initialisation du panneau de la palette
		GridBagConstraints gbc_panelPalette = new GridBagConstraints();
		gbc_panelPalette.fill = GridBagConstraints.BOTH;
		gbc_panelPalette.gridx = 0;
		gbc_panelPalette.gridy = 0;
		
		add(getPanelPalette(), gbc_panelPalette);

		//Initialisation du bouton radio pour sélectionner la palette initialisée
		radioButton = UiButtonFactory.createUnlocalizedRadioButton("");
		// The button is registered under the palette key, so the group can select it by that key.
		// paletteMap must be non-null, and it must be assigned before initComponents runs.
		group.addButtonForKey(paletteMap.getKey(), radioButton);
		GridBagConstraints gbc_radioButton = new GridBagConstraints();
		gbc_radioButton.insets = new Insets(5, 0, 0, 0);
		gbc_radioButton.gridx = 0;
		gbc_radioButton.gridy = 1;
		add(radioButton, gbc_radioButton);
	}

	@Override
	public void setEnabled(boolean b) {
		// The radio button follows the panel state, so a disabled palette cannot be chosen either
		// way.
		super.setEnabled(b);
		radioButton.setEnabled(b);
	}
}
