/*
 * Builds a titled form panel that shows an image panel above a slider pane wrapping an editor
 * pane. The constructor creates both title labels and calls initComponent once, which lays out a
 * 49-pixel title bar over a bordered sub-panel. The image panel is created eagerly in
 * initComponent, while the editor pane and its slider are created lazily by their getters. Because
 * getSlider calls getEditorPane, both refer to the same editor. Callers reach the labels, the
 * image panel and the editor through the getters to fill them.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.panel.ImpactImageSettablePanel;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public class FormulairePanelVisuel extends JPanel {

	private static final long serialVersionUID = -4748257467089758670L;
	private final JLabel lblTitre1;
	private final JLabel lblTitre2;
	private ImpactImageSettablePanel imagePanel;
	private JEditorPane editorPane;
	private JSliderLayeredPane<JEditorPane> slider;

	public FormulairePanelVisuel(ILocalizedString title1, ILocalizedString title2) {
		// Created before initComponent, because the layout adds these final fields directly.
		lblTitre1 = UiLabelFactory.createLabelTitre1Formulaire(title1);
		lblTitre2 = UiLabelFactory.createLabelTitre2Formulaire(title2);

		initComponent();
	}

	/**
	 * Initialisation des composants
	 * 
	 */
	private void initComponent() {

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 100 };
		// The title row stays at 49 pixels, and the 504-pixel content row gets all extra height.
		gridBagLayout.rowHeights = new int[] { 49, 504 };
		gridBagLayout.columnWeights = new double[] { 100.0 };
		gridBagLayout.rowWeights = new double[] { 0.0, 100. };
		this.setLayout(gridBagLayout);

		JPanel panelTop = UiPanelFactory.createTopTitlePanel();
		GridBagLayout gbl_panelTop = new GridBagLayout();
		gbl_panelTop.columnWidths = new int[] { 50, 50 };
		gbl_panelTop.rowHeights = new int[] { 49 };
		gbl_panelTop.columnWeights = new double[] { 0., 1.0 };
		gbl_panelTop.rowWeights = new double[] { 0.0 };
		panelTop.setLayout(gbl_panelTop);
		GridBagConstraints gbc_lblTitre1 = new GridBagConstraints();
		gbc_lblTitre1.fill = GridBagConstraints.BOTH;
		gbc_lblTitre1.insets = new Insets(0, 18, 0, 0);
		gbc_lblTitre1.gridx = 0;
		gbc_lblTitre1.gridy = 0;
		panelTop.add(lblTitre1, gbc_lblTitre1);
		GridBagConstraints gbc_lblTitre = new GridBagConstraints();
		gbc_lblTitre.fill = GridBagConstraints.BOTH;
		gbc_lblTitre.insets = new Insets(0, 5, 0, 0);
		gbc_lblTitre.gridx = 1;
		gbc_lblTitre.gridy = 0;
		panelTop.add(lblTitre2, gbc_lblTitre);

		// Res GBC
		GridBagConstraints gbc_panelTop = new GridBagConstraints();
		gbc_panelTop.fill = GridBagConstraints.BOTH;
		gbc_panelTop.gridx = 0;
		gbc_panelTop.gridy = 0;
		this.add(panelTop, gbc_panelTop);
		// res Ui SubPanel

		JPanel panelSub = UiPanelFactory.createGradientPanel();
		GridBagLayout gbl_panelSub = new GridBagLayout();
		// Both children span the two columns; the Double.MIN_VALUE weights send practically all
		// extra space to column 0 and row 0, so the image grows while the slider row stays near
		// its 200-pixel minimum.
		gbl_panelSub.columnWidths = new int[] { 380, 200 };
		gbl_panelSub.rowHeights = new int[] { 383, 200 };
		gbl_panelSub.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panelSub.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panelSub.setLayout(gbl_panelSub);
		// Inner white line on the left, inside a 1-pixel right line in the panel border color.
		MatteBorder left = BorderFactory.createMatteBorder(0, 1, 0, 0, Color.WHITE);
		panelSub.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UiColorFactory.BORDER_PANEL), left));
		// Res GBC
		GridBagConstraints gbc_panelSub = new GridBagConstraints();
		gbc_panelSub.insets = new Insets(5, 5, 5, 5);
		gbc_panelSub.gridwidth = 2;
		gbc_panelSub.fill = GridBagConstraints.BOTH;
		gbc_panelSub.gridx = 0;
		gbc_panelSub.gridy = 0;
		// Created eagerly here; getImagePanel simply returns this instance.
		imagePanel = UiPanelFactoryUtils.createSettableImagePanel();
		imagePanel.setBackground(UiColorFactory.IMPACT_WHITE);
		imagePanel.setBorder(BorderFactory.createLineBorder((UiColorFactory.BORDER_PANEL)));
		panelSub.add(imagePanel, gbc_panelSub);
		// Res GBC
		GridBagConstraints gbc_slider = new GridBagConstraints();
		gbc_slider.insets = new Insets(5, 5, 5, 5);
		gbc_slider.gridwidth = 2;
		gbc_slider.fill = GridBagConstraints.BOTH;
		gbc_slider.gridx = 0;
		gbc_slider.gridy = 1;
		panelSub.add(getSlider(), gbc_slider);

		// Res GBC
		GridBagConstraints gbc_panelMain = new GridBagConstraints();
		gbc_panelMain.fill = GridBagConstraints.BOTH;
		gbc_panelMain.gridx = 0;
		gbc_panelMain.gridy = 1;
		this.add(panelSub, gbc_panelMain);

	}

	/**
	 * Getter du lblTitre1
	 * 
	 * @return the lblTitre1
	 */
	public JLabel getLblTitre1() {
		return lblTitre1;
	}

	/**
	 * Getter du lblTitre2
	 * 
	 * @return the lblTitre2
	 */
	public JLabel getLblTitre2() {
		return lblTitre2;
	}

	/**
	 * Getter du ImpactImagePanel
	 * 
	 * @return the ImpactImagePanel
	 */
	public ImpactImageSettablePanel getImagePanel() {
		return imagePanel;
	}

	/**
	 * Getter du editorPane
	 * 
	 * @return the editorPane
	 */
	public JEditorPane getEditorPane() {
		if (editorPane == null) {
			editorPane = UiPanelFactoryUtils.createEditorPane();
			// Zero margin, so the text starts at the editor's edge inside the slider.
			editorPane.setMargin(new Insets(0, 0, 0, 0));
		}
		return editorPane;
	}

	/**
	 * Getter du slider
	 * 
	 * @return the slider
	 */
	public JSliderLayeredPane<JEditorPane> getSlider() {
		if (slider == null) {
			// Goes through getEditorPane rather than the field, so the editor is created here if
			// needed and the slider always wraps the instance that getEditorPane returns.
			slider = UiFactory.createSliderPane(getEditorPane());
		}
		return slider;
	}

}
