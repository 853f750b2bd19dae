package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * Panel à deux scans 3D : un scan fonctionne "normalement", l'autre est un scan "slavé" au premier.
 * Le panel est découpé en deux parties :
 * <ul>
 * <li>en haut le scan maître, dans un ScanPane</li>
 * <li>en bas à droite le scan slave, juste une imagePanel</li>
 * </ul>
 * De plus il est possible d'afficher du texte en bas à gauche.
 */
public class FormulairePanelDoubleVisuel3D extends JPanel {

	private static final long serialVersionUID = -4748257467089758670L;
	private final JLabel lblTitre1;
	private final JLabel lblTitre2;


	private JPanel panel3D;
	private IScanLayeredPane scanLayeredPane3D;
	private ImpactImagePanel secondImagePanel;
	private JSliderLayeredPane<JEditorPane> slider;
	private JEditorPane editorPane;


	/**
	 * Le constructeur du JPanel.
	 *
	 * @param lblTxtTitre1  l'intitulé du titre principal
	 * @param lblTxtTitre2  l'intitulé du sous-titre
	 */
	public FormulairePanelDoubleVisuel3D(ILocalizedString lblTxtTitre1, ILocalizedString lblTxtTitre2) {
		super();

		this.lblTitre1 = UiLabelFactory.createLabelTitre1Formulaire(lblTxtTitre1);
		this.lblTitre2 = UiLabelFactory.createLabelTitre2Formulaire(lblTxtTitre2);

		initComponent();

	}

	/**
	 * Initialisation des composants graphiques du FormulairePanelDoubleVisuel3D.
	 */
	private void initComponent() {
		GridBagLayout gridBagPanelPrincipal = new GridBagLayout();
		// Single column; row 0 is the 49-pixel title bar with no weight, and row 1 takes all the
		// extra height.
		gridBagPanelPrincipal.columnWidths = new int[] { 100 };
		gridBagPanelPrincipal.rowHeights = new int[] { 49, 504 };
		gridBagPanelPrincipal.columnWeights = new double[] { 100.0 };
		gridBagPanelPrincipal.rowWeights = new double[] { 0.0, 100.0 };
		this.setLayout(gridBagPanelPrincipal);

		//création du panel
		JPanel title = UiPanelFactory.createTopTitlePanel();

		GridBagLayout gridBagTitle = new GridBagLayout();
		// Title row: the main title keeps its natural width (weight 0), and the subtitle column
		// takes the remaining width.
		gridBagTitle.columnWidths = new int[] { 50, 50 };
		gridBagTitle.rowHeights = new int[] { 49 };
		gridBagTitle.columnWeights = new double[] { 0.0, 1.0 };
		gridBagTitle.rowWeights = new double[] { 0.0 };
		title.setLayout(gridBagTitle);


		GridBagConstraints gridBagtitre1 = new GridBagConstraints();
		gridBagtitre1.fill = GridBagConstraints.BOTH;
		gridBagtitre1.insets = new Insets(0, 5, 0, 0);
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

		JPanel panel = UiPanelFactory.createGradientPanel();

		GridBagLayout gblPanel = new GridBagLayout();
		// A 380+190 by 393+190 grid; the Double.MIN_VALUE weights keep the second column and
		// second row from growing, so the extra space goes to the 3D view and the slider.
		gblPanel.columnWidths = new int[] { 380, 190 };
		gblPanel.rowHeights = new int[] { 393, 190 };
		gblPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gblPanel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panel.setLayout(gblPanel);

		MatteBorder m = BorderFactory.createMatteBorder(0, 1, 0, 0, Color.WHITE);
		// White 1-pixel line on the left inside, and a 1-pixel panel-border line on the right
		// outside.
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UiColorFactory.BORDER_PANEL), m); 
		panel.setBorder(border);

		GridBagConstraints gbcPanel3d = new GridBagConstraints();
		gbcPanel3d.insets = new Insets(5, 5, 5, 5);
		gbcPanel3d.gridwidth = 2;
		gbcPanel3d.fill = GridBagConstraints.BOTH;
		gbcPanel3d.gridx = 0;
		gbcPanel3d.gridy = 0;
		// The 3D view spans both columns of the top row.
		panel.add(getView3DPanel(), gbcPanel3d);

		GridBagConstraints gbcSlider = new GridBagConstraints();
		gbcSlider.insets = new Insets(0, 5, 5, 5);
		gbcSlider.fill = GridBagConstraints.BOTH;
		gbcSlider.gridx = 0;
		gbcSlider.gridy = 1;
		// gridheight 2 reaches past the two declared rows, so the slider takes the rest of the
		// left column.
		gbcSlider.gridheight = 2;
		panel.add(getSlider(), gbcSlider);

		GridBagConstraints gbcPanelDosimetrie = new GridBagConstraints();
		gbcPanelDosimetrie.anchor = GridBagConstraints.EAST;
		gbcPanelDosimetrie.fill = GridBagConstraints.BOTH;
		// The 55-pixel bottom inset leaves the image panel shorter than the slider next to it.
		gbcPanelDosimetrie.insets = new Insets(0, 5, 55, 5);
		gbcPanelDosimetrie.gridx = 1;
		gbcPanelDosimetrie.gridy = 1;
		panel.add(getSecondImagePanel(), gbcPanelDosimetrie);

		GridBagConstraints gbcPanelContent = new GridBagConstraints();
		gbcPanelContent.fill = GridBagConstraints.BOTH;
		gbcPanelContent.gridx = 0;
		gbcPanelContent.gridy = 1;
		this.add(panel, gbcPanelContent);
	}

	public JLabel getLblTitre1() {
		return lblTitre1;
	}

	public JLabel getLblTitre2() {
		return lblTitre2;
	}

	/**
	 * @return le JPanel contenant le scan 3D
	 */
	public JPanel getView3DPanel() {
		// Created lazily so initComponent and outside callers share one instance whatever the
		// order of the calls; the same applies to the other getters.
		if (panel3D == null) {
			panel3D = UiPanelFactory.createGradientPanel();
			panel3D.setLayout(new BorderLayout());
			panel3D.setBackground(UiColorFactory.IMPACT_WHITE);
			panel3D.setBorder(BorderFactory.createLineBorder(UiColorFactory.BORDER_PANEL));
			panel3D.add(getScanLayeredPane3D().getComponent(), BorderLayout.CENTER);
		}
		return panel3D;
	}

	/**
	 * @return le JPanel à droite contenant normalement des informations.
	 */
	public ImpactImagePanel getSecondImagePanel() {
		if(secondImagePanel == null) {
			secondImagePanel = UiPanelFactoryUtils.createImagePanel();
			secondImagePanel.setBackground(UiColorFactory.IMPACT_WHITE);
			secondImagePanel.setBorder(BorderFactory.createLineBorder(UiColorFactory.BORDER_PANEL));
		}
		return secondImagePanel;
	}

	/**
	 * @return l'EditorPane utilisé pour afficher du text/html.
	 */
	public JEditorPane getEditorPane() {
		if(editorPane == null) {
			editorPane = UiPanelFactoryUtils.createEditorPane();
		}
		return editorPane;
	}

	/**
	 * Charge une vue 3D.
	 * @param view l'objet IView à charger.
	 * @param loadingS le texte utilisé pendant le chargement.
	 */
	public void setScanView(final IView view, final String loadingS) {
		// Null for the third argument of setScanView, whose meaning is not given by this code.
		getScanLayeredPane3D().setScanView(view, loadingS, null);
	}

	/**
	 * Active/Désactive la barre de chargement, ainsi qu'un message de chargement.
	 * @param loading le statut du chargement.
	 */
	public void setLoading(boolean loading ) {
		getScanLayeredPane3D().setLoading(loading);
	}

	/**
	 * @return le composant en charge d'afficher le scan 3D.
	 */
	public IScanLayeredPane getScanLayeredPane3D() {
		if (scanLayeredPane3D == null) {
			// Variant without a toolbar, unlike FormulairePanelImage3d.
			scanLayeredPane3D = UiPanelFactory.createEmptyScanPane3DwithoutToolBar();
		}
		return scanLayeredPane3D;
	}

	/**
	 * @return le JPanel contenant le JSlider et l'EditorPane.
	 */
	public JSliderLayeredPane<JEditorPane> getSlider() {
		if(slider == null) {
			slider = UiFactory.createSliderPane(getEditorPane());
		}
		return slider;
	}

}
