package fr.pelnenia.impact.swing.panel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Variante de APanel qui propose également deux composants visuels :
 * <ul>
 * 	<li>PanelTop : une barre en haut de l'écran destinée à un composant dédié.</li>
 * 	<li>PanelContent : l'écran classique.</li>
 * </ul>
 * 
 * Le contenu de l'écran est ajouté via getContentPanel.
 */
public abstract class APanelWithBar extends APanel {
	private JPanel panelTop;
	private JPanel panelContent;

	
	/**
	 * Constructeur sans presenter
	 * @param nopresenter pas de presenter
	 */
	public APanelWithBar(Void nopresenter) {
		// There is no presenter, so init() may never happen; the layout is set at once.
		super(nopresenter);
		initComponents();
	}
	

	/**
	 * Constructeur classique
	 */
	public APanelWithBar() {
		// With the presenter constructor, the layout is set later, in initIHM through initDisplay.
		super();		
	}

	
	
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
		// Spans both rows and overlaps the top bar and the content panel if they are also added.
		gbc_panelTop.gridheight = 2;
		add(panel, gbc_panelTop);
	}
	
	
	/**
	 * Retourne le panneau de la barre en haut de l'écran.
	 * 
	 * @return le panneau
	 */
	public JPanel getTopPanel() {
		// Created and added on first access, so a bar that is never requested takes no space
		// beyond its fixed row.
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
		// The first row keeps a fixed 63 px height for the bar, with weight 0; the second row
		// takes all the extra height.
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
		// Transparent so the gradient of the panel behind it shows through.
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
