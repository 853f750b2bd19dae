/*
 * Lays out a screen as a bar above a content area that takes the rest of the height, on top of
 * APanelEx's presenter and transition lifecycle. initIHM installs a one-column, two-row grid. The
 * bar and content panels are built by their getters on first use and placed in rows 0 and 1, so
 * those getters belong after initIHM. fillTopAndContentPanel instead places one component across
 * both rows.
 */
package fr.pelnenia.impact.swing.panel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Idem à APanelWithBar, basé sur APanelEx.
 */
public abstract class APanelWithBarEx extends APanelEx {
	public static final int heightBar = 63;
	private JPanel panelTop;
	private JPanel panelContent;

	
	@Override
	public void initIHM() {
		initComponents();
	}
	
	
	/**
	 * Ajoute le composant donné sur toute la hauteur (barre et contenu)
	 * 
	 * @param panel le panel
	 */
	public void fillTopAndContentPanel(JComponent panel) {
		GridBagConstraints gbc_panelTop = new GridBagConstraints();
		gbc_panelTop.fill = GridBagConstraints.BOTH;
		gbc_panelTop.gridx = 0;
		gbc_panelTop.gridy = 0;
		// A gridheight of 2 makes the component cover row 0 and row 1 together, sharing those
		// cells with any bar or content panel already added.
		gbc_panelTop.gridheight = 2;
		add(panel, gbc_panelTop);
	}
	
	
	/**
	 * Retourne le panneau de la barre en haut de l'écran.
	 * 
	 * @return le panneau
	 */
	public JPanel getTopPanel() {
		// The bar is created on the first call only, so later calls return the same panel and it
		// is added to the grid once.
		if (panelTop == null) {
			createPanelTop();
		}

		return panelTop;
	}
	
	
	/**
	 * Retourne le panneau contenant l'écran central
	 * 
	 * @return le panneau
	 */
	public JPanel getContentPanel() {
		if (panelContent == null) {
			createContentPanel();
		}
		
		return panelContent;
	}
	
	
	
	//-----------------------------------------------------------------
	// PRIVATE
	//-----------------------------------------------------------------
	
	private void initComponents() {
		setOpaque(false);

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0 };
		// Row 0 is at least 63 pixels high and has no weight, while row 1 has weight 1.0 and takes
		// all extra height. For example, a 500-pixel panel with a 63-pixel bar leaves 437 pixels
		// for the content.
		gridBagLayout.rowHeights = new int[] { 63, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0 };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0 };
		setLayout(gridBagLayout);
	}

	
	private void createPanelTop() {
		panelTop = UiPanelFactory.createGradientPanel();

		GridBagConstraints gbc_panelTop = new GridBagConstraints();
		gbc_panelTop.insets = new Insets(0, 0, 0, 0);
		gbc_panelTop.fill = GridBagConstraints.BOTH;
		gbc_panelTop.gridx = 0;
		gbc_panelTop.gridy = 0;
		add(panelTop, gbc_panelTop);

		BorderLayout borderLayout = new BorderLayout(0, 0);
		panelTop.setLayout(borderLayout);
	}

	
	private void createContentPanel() {
		panelContent = UiPanelFactory.createGradientPanel();
		panelContent.setOpaque(false);
		
		GridBagConstraints gbc_panelContent = new GridBagConstraints();
		gbc_panelContent.fill = GridBagConstraints.BOTH;
		gbc_panelContent.gridx = 0;
		gbc_panelContent.gridy = 1;
		add(panelContent, gbc_panelContent);

		BorderLayout borderLayout = new BorderLayout(0, 0);
		panelContent.setLayout(borderLayout);
	}
	
}
