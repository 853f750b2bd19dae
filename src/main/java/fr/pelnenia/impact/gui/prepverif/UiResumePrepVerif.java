package fr.pelnenia.impact.gui.prepverif;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.ImpactImageSettablePanel;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanelWithBar;
import fr.pelnenia.impact.swing.panel.ResumePanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Panneau récapitulatif de la préparation de la vérification
 * 
 */
public class UiResumePrepVerif extends APanelWithBar {
	/** identifiant de sérialisation de la classe */
	private static final long serialVersionUID = -3524332033043453026L;

	private JShapedButton btnValiderSuivant;
	private JPageLayeredPane containerResume;
	private JPanel panelBouton;
	private ResumePanel resumePanelCodeur;
	private ResumePanel resumePanelSonde;
	private ResumePanel resumePanelPiece;

	private ImageChooserPopup imageChooserPopup;
	private CustomedBoolChoiceSelector enabledSelector;
	/**
	 * Constructeur.
	 * 
	 * @param v
	 *            paramètre transmis au constructeur parent.
	 */
	public UiResumePrepVerif(Void v) 
	{
		super(v);
		initComponents();
	}

	public UiResumePrepVerif()
	{
	}

	/**
	 * @return le {@link JShapedButton} permettant de modifier la configuration
	 *         du codeur.
	 */
	public JShapedButton getBtnModifierCodeur() {
		return getResumePanelCodeur().getBtnModifier();
	}

	/**
	 * @return le {@link JShapedButton} permettant de charger le codeur.
	 */
	public JShapedButton getBtnChargerCodeur() {
		return getResumePanelCodeur().getBtnLoad();
	}
	
	/**
	 * @return le {@link JShapedButton} permettant de charger le transducer.
	 */
	public JShapedButton getBtnChargerTransducer() {
		return getResumePanelSonde().getBtnLoad();
	}
	
	/**
	 * @return le {@link JShapedButton} permettant de charger la piece.
	 */
	public JShapedButton getBtnChargerPiece() {
		return getResumePanelPiece().getBtnLoad();
	}

	/** @return le {@link JShapedButton} permettant de modifier la sonde. */
	public JShapedButton getBtnModifierSonde() {
		return getResumePanelSonde().getBtnModifier();
	}

	/**
	 * @return le {@link JShapedButton} permettant de valider la navigation et
	 *         de passer à la suite.
	 */
	public JShapedButton getBtnValiderSuivant() {
		return btnValiderSuivant;
	}

	/** @return l'editor pane associé à la configuration du codeur. */
	public JEditorPane getEditorPaneCodeur() {
		return getResumePanelCodeur().getEditorPane();
	}

	/** @return l'editor pane associé à la configuration de la sonde */
	public JEditorPane getEditorPaneSonde() {
		return getResumePanelSonde().getEditorPane();
	}

	/**
	 * @return le panel d'image associé à la configuration du codeur.
	 */
	public ImpactImageSettablePanel getImagePanelCodeur() {
		return getResumePanelCodeur().getImagePanel();
	}

	/**
	 * @return le panel d'image associé à la configuration de la sonde.
	 */
	public ImpactImageSettablePanel getImagePanelSonde() {
		return getResumePanelSonde().getImagePanel();
	}

	/**
	 * @return le {@link JShapedButton} permettant de modifier la configuration
	 *         de la piece.
	 */
	public JShapedButton getBtnModifierPiece() {
		return getResumePanelPiece().getBtnModifier();
	}

	/**
	 * @return l'editor pane associé à la configuration de la piece.
	 */
	public JEditorPane getEPPiece()
	{
		return getResumePanelPiece().getEditorPane();
	}

	/**
	 * @return le panel d'image associé à la configuration de la piece.
	 */
	public ImpactImageSettablePanel getImagePanelPiece() 
	{
		return getResumePanelPiece().getImagePanel();
	}

	/**
	 * @return the enabledSelector
	 */
	public CustomedBoolChoiceSelector getEnabledSelector()
	{
		if(enabledSelector == null)
		{
			enabledSelector = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.WITH_WITHOUT_MODE);
		}
		return enabledSelector;
	}
	
	private void initComponents()
	{
		final JPanel panelGeneral = UiPanelFactoryUtils.createNonOpaquePanel();
		final GridBagLayout gblContentPanel = new GridBagLayout();
		// The first column is as wide as the frame at build time, so a later frame resize does not
		// change this width.
		gblContentPanel.columnWidths = new int[] {GekkoUtil.getFrame().getFrameSize().width, 0 };
		// Three rows: navigation (33 px), summary pages (stretchable, weight 1.0), button bar (87
		// px); the trailing 0 and Double.MIN_VALUE pad the arrays for GridBagLayout.
		gblContentPanel.rowHeights = new int[] { 33, 0, 87, 0 };
		gblContentPanel.columnWeights = new double[] {1.0, Double.MIN_VALUE };
		gblContentPanel.rowWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		panelGeneral.setLayout(gblContentPanel);
		getContentPanel().add(panelGeneral, BorderLayout.CENTER);
		btnValiderSuivant = UiButtonFactory.createNextValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.BTN_NEXT));
		panelBouton = UiPanelFactoryUtils.createNonOpaquePanel();
		// Reaching the codeur panel through its getter creates it before the pages are added, and
		// the name lets it be found by component name.
		getResumePanelCodeur().getImagePanel().setName("Codeur image panel");
		
		final GridBagConstraints gbc_panelNavigationViewer = new GridBagConstraints();
		gbc_panelNavigationViewer.fill = GridBagConstraints.BOTH;
		gbc_panelNavigationViewer.gridx = 0;
		gbc_panelNavigationViewer.gridy = 0;

		final JPanel panelNavigation = UiPanelFactoryUtils.createBasicPanel();
		panelNavigation.setLayout(new BoxLayout(panelNavigation, BoxLayout.Y_AXIS));
		final Component verticalStrut = Box.createVerticalStrut(10);
		panelNavigation.add(verticalStrut);

		// The navigation viewer belongs to containerResume, so containerResume is created here,
		// before it is itself placed at row 1.
		getContainerResume().getPageNavigationViewer().setAlignmentX(0.5f);
		panelNavigation.add(getContainerResume().getPageNavigationViewer());
		panelNavigation.setOpaque(false);
		panelGeneral.add(panelNavigation, gbc_panelNavigationViewer);

		final GridBagConstraints gbc_containerResume = new GridBagConstraints();
		gbc_containerResume.fill = GridBagConstraints.BOTH;
		gbc_containerResume.gridx = 0;
		gbc_containerResume.gridy = 1;
		panelGeneral.add(getContainerResume(), gbc_containerResume);
		// containerResume is read directly from here on because getContainerResume() above has
		// already created it. Adding order sets page order: piece, sonde, codeur;
		// createPageLayeredPane(3) was sized for these three.
		containerResume.addPage(getResumePanelPiece());
		containerResume.addPage(getResumePanelSonde());
		containerResume.addPage(getResumePanelCodeur());

		final GridBagConstraints gbc_panelBouton = new GridBagConstraints();
		gbc_panelBouton.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelBouton.gridx = 0;
		gbc_panelBouton.gridy = 2;
		panelGeneral.add(panelBouton, gbc_panelBouton);

		final GridBagLayout gbl_panelBouton = new GridBagLayout();
		gbl_panelBouton.columnWidths = new int[] {GekkoUtil.getFrame().getFrameSize().width, 0 };
		gbl_panelBouton.rowHeights = new int[] { 0, 0 };
		gbl_panelBouton.columnWeights = new double[] {1.0, Double.MIN_VALUE };
		gbl_panelBouton.rowWeights = new double[] {1.0, Double.MIN_VALUE };
		panelBouton.setLayout(gbl_panelBouton);

		final GridBagConstraints gbc_btnValiderSuivant = new GridBagConstraints();
		// GridBagConstraints.EAST is an anchor value, not a fill constant; the button's placement
		// comes from the anchor on the next line.
		gbc_btnValiderSuivant.fill = GridBagConstraints.EAST;
		// The 18 px right inset keeps the button off the panel edge.
		gbc_btnValiderSuivant.insets = new Insets(0, 0, 0, 18);
		gbc_btnValiderSuivant.anchor = GridBagConstraints.EAST;
		gbc_btnValiderSuivant.gridx = 0;
		gbc_btnValiderSuivant.gridy = 0;
		panelBouton.add(btnValiderSuivant, gbc_btnValiderSuivant);
		// The sonde image is set once at build time from a fixed resource, whatever probe is
		// loaded later.
		getImagePanelSonde().setImage(ResourceService.getImageFor("LinearArrayProbe.png"));
	}

	/**
	 * @return panel permettant a l'utilisateur de voir les parametres du codeur
	 */
	public ResumePanel getResumePanelCodeur() 
	{
		if (resumePanelCodeur == null) 
		{
			// The true flag is passed to the ResumePanel constructor alongside the title; the same
			// flag is given to the sonde and piece panels.
			resumePanelCodeur = new ResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.LBL_SCANNER), true)
			{
				@Override
				public JComponent getSecondButton() 
				{
					// The selector is built once and cached in secondButton, so every call returns
					// the same component and listeners attached to it stay valid.
					if (secondButton == null)
					{
						secondButton = new BoolChoiceSelector<>(
							true, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.LBL_RESUME_ON),
							false, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.LBL_RESUME_OFF));
						((BoolChoiceSelector<Boolean>)secondButton).setSelectedItem(false);
					}

					return  secondButton;  
				}
			};
		}
		return resumePanelCodeur;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initIHM() {
		// initIHM is the build path for instances made with the no-arg constructor; the Void
		// constructor already calls initComponents, so one instance must not go through both.
		super.initIHM();
		initComponents();
	}

	private JPageLayeredPane getContainerResume() {
		if (containerResume == null) {
			containerResume = UiPanelFactoryUtils.createPageLayeredPane(3);
			containerResume.setOpaque(false);
		}
		return containerResume;
	}

	public ImageChooserPopup getImageChooserPopup() {
		if (imageChooserPopup == null) {
			imageChooserPopup = UiFactory.createImageChooserPopup();
		}
		return imageChooserPopup;
	}

	/**
	 * @return panel permettant a l'utilisateur de voir les parametres de la
	 *         sonde
	 */
	public ResumePanel getResumePanelSonde() {
		if (resumePanelSonde == null) {
			resumePanelSonde = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.LBL_PROBE), true);
		}
		return resumePanelSonde;
	}

	/**
	 * @return panel permettant a l'utilisateur de voir les parametres de la
	 *         piece
	 */
	public ResumePanel getResumePanelPiece() 
	{
		if (resumePanelPiece == null) {
			resumePanelPiece = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.LBL_SPECIMEN), true);
		}
		return resumePanelPiece;
	}

	public BoolChoiceSelector<Boolean>  getBtnOnOff() 
	{
		// The cast holds only for the codeur panel, whose overridden getSecondButton always
		// returns a BoolChoiceSelector<Boolean>.
		return (BoolChoiceSelector<Boolean> )getResumePanelCodeur().getSecondButton();
	}

	/**
	 * Mise jour de la taille de l'image piece
	 */
	public void updateImageSize() 
	{
		// Revalidation is skipped while the presenter is not showing, so a resize made while
		// hidden is not applied by this call.
		if(getPresenter().isPresenterShowing() )
		{
			getResumePanelPiece().getImagePanel().revalidate();
		}
	}

}
