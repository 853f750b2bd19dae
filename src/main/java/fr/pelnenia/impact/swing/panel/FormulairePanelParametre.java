/*
 * Abstract base for parameter form panels: a 49-pixel title bar with two localized labels sits
 * above an information panel whose empty GridBagLayout subclasses fill. The labels, the
 * information panel and the modify button are created lazily by their getters, so the layout code
 * and subclasses share the same instances. The two Void-taking constructors build the layout at
 * once; the third only stores the titles and leaves the build to initIHM. Borders set on this
 * panel are passed on to the information panel.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public abstract class FormulairePanelParametre extends APanel {
	private final ILocalizedString title1;
	private final ILocalizedString title2;
	private JPanel panelInformation;
	private JButton btnModifier;
	private JLabel lblTitre1;
	private JLabel lblTitre2;

	/**
	 * @wbp.parser.constructor
	 */
	public FormulairePanelParametre(final Void unused) {
		super(unused);
		// Fixed constant titles, read later by the label getters.
		this.title1 = new LocalizedStringConstant("Title 1");
		this.title2 = new LocalizedStringConstant("Title 2");
		initComponents();
	}
	

	/**
	 * @wbp.parser.constructor
	 */
	public FormulairePanelParametre(final Void unused, ILocalizedString title1, ILocalizedString title2) {
		super(unused);
		this.title1 = title1;
		this.title2 = title2;
		initComponents();
	}

	/**
	 * @wbp.parser.constructor
	 */
	public FormulairePanelParametre(ILocalizedString title1, ILocalizedString title2) {
		// Builds no components, so the layout appears only once initIHM is called.
		this.title1 = title1;
		this.title2 = title2;
	}
	
	@Override
	public void initIHM() {
		// With the two Void-taking constructors the layout already exists, so calling this there
		// would add the title bar and information panel a second time.
		initComponents();
	}

	/**
	 * Add all Swing components Elements for the panel Edition
	 * 
	 */
	private void initComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 100 };
		// The title row stays at 49 pixels with weight 0, and the information row starts at 456
		// pixels and takes all extra height.
		gridBagLayout.rowHeights = new int[] { 49, 456 };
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
		gbc_lblTitre1.insets = new Insets(0, 10, 0, 0);
		gbc_lblTitre1.gridx = 0;
		gbc_lblTitre1.gridy = 0;
		panelTop.add(getLblTitre1(), gbc_lblTitre1);
		GridBagConstraints gbc_lblTitre = new GridBagConstraints();
		gbc_lblTitre.fill = GridBagConstraints.BOTH;
		gbc_lblTitre.insets = new Insets(0, 5, 0, 0);
		gbc_lblTitre.gridx = 1;
		gbc_lblTitre.gridy = 0;
		panelTop.add(getLblTitre2(), gbc_lblTitre);

		// Res GBC
		GridBagConstraints gbc_panelTop = new GridBagConstraints();
		gbc_panelTop.fill = GridBagConstraints.BOTH;
		gbc_panelTop.gridx = 0;
		gbc_panelTop.gridy = 0;
		this.add(panelTop, gbc_panelTop);


		// Res GBC
		GridBagConstraints gbc_panelMain = new GridBagConstraints();
		gbc_panelMain.fill = GridBagConstraints.BOTH;
		gbc_panelMain.gridx = 0;
		gbc_panelMain.gridy = 1;
		this.add(getPanelInformation(), gbc_panelMain);
		// Gives subclasses a fresh GridBagLayout in which to place their fields.
		getPanelInformation().setLayout(new GridBagLayout());

	}

	/**
	 * Getter du lblTitre1
	 * 
	 * @return the lblTitre1
	 */
	public JLabel getLblTitre1() {
		// Built on the first call from title1, which every constructor assigns before any build
		// step runs.
		if (lblTitre1 == null) {
			lblTitre1 = UiLabelFactory.createLabelTitre1Formulaire(title1);
		}
		return lblTitre1;
	}

	/**
	 * Getter du lblTitre2
	 * 
	 * @return the lblTitre2
	 */
	public JLabel getLblTitre2() {
		if (lblTitre2 == null) {
			lblTitre2 = UiLabelFactory.createLabelTitre2Formulaire(title2);
		}
		return lblTitre2;
	}

	/**
	 * Getter du panelInformation
	 * 
	 * @return the panelInformation
	 */
	public JPanel getPanelInformation() {
		if (panelInformation == null) {
			panelInformation = UiPanelFactory.createGradientPanel();
		}
		return panelInformation;
	}

	/**
	 * Getter du btnModifier
	 * 
	 * @return the btnModifier
	 */
	public JButton getBtnModifier() {
		if (btnModifier == null) {
			// Created once, with the localized modify-parameters text taken from the default
			// resource bundle.
			btnModifier = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.BTN_MODIFY_PARAMETERS));
		}
		return btnModifier;
	}
	
	@Override
	public void setBorder(Border border) {
		
		// Sends every border to the information panel, so the title bar gets none; because
		// getPanelInformation creates the panel on demand, this also works before the layout is
		// built.
		getPanelInformation().setBorder(border);
	}

}
