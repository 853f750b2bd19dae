/*
 * Builds a form panel with a title bar (main title plus subtitle) above a bordered content area
 * holding a single 3D scan view. The constructor creates the labels and the inner image panel,
 * then initComponent lays out both rows with GridBagLayout. The scan pane is created lazily by
 * getScanLayeredPane3D; initComponent is its first caller, so later setScanView and setLoading
 * calls reach the same instance that is already on screen.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * Panel contenant un {@link IScanLayeredPane}.
 */
public class FormulairePanelImage3d extends JPanel {

	private static final long serialVersionUID = 3758050218496663481L;
	private final JLabel lblTitre1;
	private final JLabel lblTitre2;
	private final JPanel imagePanel;
	/**
	 * Null until first requested through getScanLayeredPane3D, which initComponent does during
	 * construction.
	 */
	private IScanLayeredPane scanLayeredPane3D; 

	/**
	 * Le constructeur du JPanel.
	 *
	 * @param lblTxtTitre1  l'intitulé du titre principal
	 * @param lblTxtTitre2  l'intitulé du sous-titre
	 */
	public FormulairePanelImage3d(ILocalizedString lblTxtTitre1, ILocalizedString lblTxtTitre2) {
		super();

		// Must exist before initComponent, which styles this panel and places the scan pane inside
		// it.
		imagePanel = UiPanelFactory.createGradientPanel();

		// Both labels are built before initComponent because it adds them to the title bar.
		this.lblTitre1 = UiLabelFactory.createLabelTitre1Formulaire(lblTxtTitre1);
		this.lblTitre2 = UiLabelFactory.createLabelTitre2Formulaire(lblTxtTitre2);

		initComponent();
	}

	/**
	 * Initialisation des composants graphiques du FormulairePanelImage3d.
	 */
	private void initComponent() {
		GridBagLayout gridBagPanelprincipal = new GridBagLayout();
		gridBagPanelprincipal.columnWidths = new int[] { 100 };
		// Row 0 holds the title at 49 pixels with weight 0; row 1 gets all extra height (weight
		// 100), so resizing grows only the scan area.
		gridBagPanelprincipal.rowHeights = new int[] { 49, 456 };
		gridBagPanelprincipal.columnWeights = new double[] { 100.0 };
		gridBagPanelprincipal.rowWeights = new double[] { 0.0, 100.0 };
		this.setLayout(gridBagPanelprincipal);

		//création du panel
		JPanel title = UiPanelFactory.createTopTitlePanel();

		GridBagLayout gridBagTitle = new GridBagLayout();
		gridBagTitle.columnWidths = new int[] { 50, 50 };
		gridBagTitle.rowHeights = new int[] { 49 };
		// Only the second column has weight, so the subtitle absorbs leftover width while the main
		// title keeps its own size.
		gridBagTitle.columnWeights = new double[] { 0.0, 1.0 };
		gridBagTitle.rowWeights = new double[] { 0.0 };
		title.setLayout(gridBagTitle);

		GridBagConstraints gridBagtitre1 = new GridBagConstraints();
		gridBagtitre1.fill = GridBagConstraints.BOTH;
		gridBagtitre1.insets = new Insets(0, 10, 0, 0);
		gridBagtitre1.gridx = 0;
		gridBagtitre1.gridy = 0;
		title.add(lblTitre1,gridBagtitre1);

		GridBagConstraints gridBagtitre2 = new GridBagConstraints();
		gridBagtitre2.fill = GridBagConstraints.BOTH;
		gridBagtitre2.insets = new Insets(0, 5, 0, 0);
		gridBagtitre2.gridx = 1;
		gridBagtitre2.gridy = 0;
		title.add(lblTitre2,gridBagtitre2);

		GridBagConstraints gridBagPanelTitre = new GridBagConstraints();
		gridBagPanelTitre.fill = GridBagConstraints.BOTH;
		gridBagPanelTitre.gridx = 0;
		gridBagPanelTitre.gridy = 0;
		this.add(title, gridBagPanelTitre);

		JPanel panelPrincipal = UiPanelFactory.createGradientPanel();

		GridBagLayout gridBagPanel = new GridBagLayout();
		gridBagPanel.columnWidths = new int[] { 100 };
		// A zero minimum height with weight 1 lets the single row stretch to whatever height the
		// content row receives.
		gridBagPanel.rowHeights = new int[] { 0 };
		gridBagPanel.columnWeights = new double[] { 100.0 };
		gridBagPanel.rowWeights = new double[] { 1.0 };
		panelPrincipal.setLayout(gridBagPanel);

		MatteBorder m = BorderFactory.createMatteBorder(0, 1, 0, 0, Color.WHITE);
		// Outer 1-pixel BORDER_PANEL line on the right, inner 1-pixel white line on the left.
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UiColorFactory.BORDER_PANEL), m); 
		panelPrincipal.setBorder(border);

		GridBagConstraints gridBagImage3dPanel = new GridBagConstraints();
		gridBagImage3dPanel.insets = new Insets(0, 0, 0, 0);
		gridBagImage3dPanel.fill = GridBagConstraints.BOTH;
		gridBagImage3dPanel.gridx = 0;
		gridBagImage3dPanel.gridy = 0;
		imagePanel.setBorder(BorderFactory.createLineBorder(Color.black));
		imagePanel.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
		imagePanel.setLayout(new BorderLayout());
		// The cast succeeds only if createEmptyScanPane3D returns a ScanLayeredPane3D; any other
		// IScanLayeredPane implementation would throw ClassCastException here.
		imagePanel.add((ScanLayeredPane3D) getScanLayeredPane3D(),BorderLayout.CENTER);
		panelPrincipal.add(imagePanel, gridBagImage3dPanel);

		GridBagConstraints gridBagPanelContent = new GridBagConstraints();
		gridBagPanelContent.fill = GridBagConstraints.BOTH;
		gridBagPanelContent.gridx = 0;
		gridBagPanelContent.gridy = 1;
		// Placed in row 1, under the title bar, so it takes the weighted height.
		this.add(panelPrincipal, gridBagPanelContent);
	}

	public IScanLayeredPane getScanLayeredPane3D() {
		if(scanLayeredPane3D == null) {
			scanLayeredPane3D= UiPanelFactory.createEmptyScanPane3D();
		}
		return scanLayeredPane3D;
	}

	public void setScanView(final IView view, final String loadingS) {
		// Forwards the view and the loading text, passing null as the third argument.
		getScanLayeredPane3D().setScanView(view, loadingS, null);
	}

	/**
	 * Active/Désactive la barre de chargement, ainsi qu'un message de chargement.
	 * @param loading le statut du chargement.
	 */
	public void setLoading(boolean loading) {
		getScanLayeredPane3D().setLoading(loading);
	}

	public JLabel getLblTitre1() {
		return lblTitre1;
	}

	public JLabel getLblTitre2() {
		return lblTitre2;
	}
}
