/*
 * Builds the settings summary page: three summary cards for distance, layouts and recording, shown
 * one page at a time in a paged pane, with a page navigation bar above and a button row below.
 * Each child component is created lazily by its getter on first call, and the same instance is
 * returned afterward. The layout code and outside callers that fetch buttons, image panels or
 * editor panes therefore work on one shared set of objects. The layout itself is assembled by
 * initComponents, which runs from the Void constructor or from initIHM.
 */
package fr.pelnenia.impact.gui.reglages;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UiResumeReglage extends APanelWithBar {

	private static final long serialVersionUID = -389113925182354691L;
	
	private JShapedButton btnValiderSuivant;
	/**
	 * Paged container holding the three summary cards; its page navigation viewer is placed in a
	 * separate row above it rather than inside it.
	 */
	private JPageLayeredPane containerResume;

	private JPanel panelBouton;
	private ResumePanel resumePanelDistance;
	private ResumePanel resumeRecording;
	private ResumePanel resumeLayouts;
	private JButton btnSaveAs;

	/**
	 * Constructor for ineditor window (Visual Editor).
	 */
	public UiResumeReglage(Void resourceBundleName) {
		// Unlike the no-argument constructor, this one builds the layout immediately instead of
		// leaving it to initIHM.
		super(resourceBundleName);
        initComponents();
	}

	/**
	 * Constructor.
	 */
	public UiResumeReglage() {
		super();
	}
	
	public ResumePanel getResumePanelDistance() {
		if(resumePanelDistance == null){
			// Anonymous subclass so the distance card gets a second PRF button; the button is
			// created once into the inherited secondButton field and reused on later calls.
			resumePanelDistance = new ResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.LBL_MOTION)){
				@Override
				public JComponent getSecondButton() {
					if(secondButton == null){
						secondButton = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.BTN_PRF),true);
					}				
					return secondButton;
				}
			};
		}
		return resumePanelDistance;
	}

	public ResumePanel getResumeLayouts() {
		if(resumeLayouts == null){
			resumeLayouts = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Display.Interior.LBL_DISPLAY));
			resumeLayouts.getImagePanel().setImage(ResourceService.getImageFor("layoutResumeImage.png"));
		}
		return resumeLayouts;
	}

	public ResumePanel getResumeRecording() {
		if(resumeRecording == null){
			resumeRecording = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_RECORDING));
		}
		return resumeRecording;
	}

	/**
	 * This getter and the delegating ones below go through the card getters, so each also forces
	 * creation of its card on first use.
	 */
	public ImpactImagePanel getImagePanelJobDetails() {
		return getResumeRecording().getImagePanel();
	}

	public JButton getBtnSaveAs() {
		if(btnSaveAs == null){
			btnSaveAs= UiButtonFactory.createImpactResumeModifyButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.LBL_SAVE_AS));
		}
		return btnSaveAs;
	}

	public JShapedButton getBtnModifierDistance() {
		return getResumePanelDistance().getBtnModifier();
	}

	public JShapedButton getBtnModifierLayout() {
		return getResumeLayouts().getBtnModifier();
	}

	public JShapedButton getBtnValiderSuivant() {
		if(btnValiderSuivant == null){
			btnValiderSuivant = UiButtonFactory.createNextValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.BTN_INSPECTION));
		}
		return btnValiderSuivant;
	}

	public JEditorPane getEPLayouts() {
		return getResumeLayouts().getEditorPane();
	}

	public JEditorPane getEPDistance() {
		return getResumePanelDistance().getEditorPane();
	}

	public ImpactImagePanel getImageDistance() {
		return getResumePanelDistance().getImagePanel();
	}

	private void initComponents() {
		setOpaque(false);
		
		JPanel panel_id = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagLayout gbl_panel_id = new GridBagLayout();
		// par défaut à la largeur de la fenêtre principale
		int width = GekkoUtil.getFrame().getFrameSize().width;
		// The single column starts at the main frame's current width; its weight of 1.0 lets it
		// take any extra horizontal space too.
		gbl_panel_id.columnWidths = new int[]{width, 0};
		// Row 0 (33 px) holds the navigation viewer, row 1 has weight 1.0 so the card container
		// absorbs all spare height, and row 2 (87 px) holds the buttons.
		gbl_panel_id.rowHeights = new int[]{33, 0, 87, 0};
		gbl_panel_id.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_id.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel_id.setLayout(gbl_panel_id);
		getContentPanel().add(panel_id, BorderLayout.CENTER);

		GridBagConstraints gbc_pageNavigationViewer = new GridBagConstraints();
		gbc_pageNavigationViewer.fill = GridBagConstraints.BOTH;
		gbc_pageNavigationViewer.gridx = 0;
		gbc_pageNavigationViewer.gridy = 0;
		JPanel basicPanel = UiPanelFactoryUtils.createBasicPanel();
		basicPanel.setLayout(new BoxLayout(basicPanel, BoxLayout.Y_AXIS));
		// Ten-pixel gap above the navigation viewer; the center alignment keeps the viewer
		// horizontally centered inside the vertical box.
		basicPanel.add(Box.createVerticalStrut(10));
		getContainerResume().getPageNavigationViewer().setAlignmentX(Component.CENTER_ALIGNMENT); 
		basicPanel.add(getContainerResume().getPageNavigationViewer());
		basicPanel.setOpaque(false);
		panel_id.add(basicPanel, gbc_pageNavigationViewer);
 
		GridBagConstraints gbc_containerResume = new GridBagConstraints();
		gbc_containerResume.fill = GridBagConstraints.BOTH;
		gbc_containerResume.gridx = 0;
		gbc_containerResume.gridy = 1;
		panel_id.add(getContainerResume(), gbc_containerResume);
		
		//Add panels to create Layout template
		getContainerResume().addPage(getResumePanelDistance());
		// The pages are the same lazily created cards that the public getters return, added in the
		// order distance, layouts, recording.
		getContainerResume().addPage(getResumeLayouts());
		getContainerResume().addPage(getResumeRecording());

		GridBagConstraints gbc_panelBouton = new GridBagConstraints();
		gbc_panelBouton.fill = GridBagConstraints.BOTH;
		gbc_panelBouton.gridx = 0;
		gbc_panelBouton.gridy = 2;
		panel_id.add(getPanelBouton(), gbc_panelBouton);
		
		GridBagLayout gbl_panelBouton = new GridBagLayout();
		// One fixed 100 px column and three weighted columns that share the spare width; columns 0
		// and 1 hold nothing and act as left padding, so the two buttons sit in columns 2 and 3.
		gbl_panelBouton.columnWidths = new int[]{100, 226, 326, 326, 0};
		gbl_panelBouton.rowHeights = new int[]{59, 0};
		gbl_panelBouton.columnWeights = new double[]{0.0, 1.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_panelBouton.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		getPanelBouton().setLayout(gbl_panelBouton);
		
		GridBagConstraints gbc_btnSaveAs = new GridBagConstraints();
		gbc_btnSaveAs.insets = new Insets(0, 0, 0, 5);
		gbc_btnSaveAs.gridx = 2;
		gbc_btnSaveAs.gridy = 0;
		getPanelBouton().add(getBtnSaveAs(), gbc_btnSaveAs);
	
	
		getBtnValiderSuivant().setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_btnValiderSuivant = new GridBagConstraints();
		// The Next button is anchored to the east edge of column 3 with an 18 px right inset. Save
		// As keeps the default center anchor in column 2, with a 5 px right gap.
		gbc_btnValiderSuivant.insets = new Insets(0, 0, 0, 18);
		gbc_btnValiderSuivant.anchor = GridBagConstraints.EAST;
		gbc_btnValiderSuivant.gridx = 3;
		gbc_btnValiderSuivant.gridy = 0;
		getPanelBouton().add(getBtnValiderSuivant(), gbc_btnValiderSuivant);
	}

	private JPanel getPanelBouton() {
		if(panelBouton==null){
			panelBouton = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return panelBouton;
	}

	@Override
	public void initIHM() {
		// The layout is built only after the superclass initialization has run.
		super.initIHM();
		initComponents();
		
	}

	private JPageLayeredPane getContainerResume() {
		if(containerResume==null)
		{
			// Created once and made non-opaque so the parent's background shows behind the cards.
			containerResume =UiPanelFactoryUtils.createPageLayeredPane(3);
			containerResume.setOpaque(false);
		}
		return containerResume;
	}
	
	/**
	 * Standalone preview that puts the no-argument panel in a plain frame as wide as the main
	 * frame and 768 pixels high; initIHM is not called here.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setSize(GekkoUtil.getFrame().getFrameSize().width, 768);
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new BorderLayout());
		frame.setContentPane(pnl);
		pnl.add(new UiResumeReglage());
		frame.setVisible(true);
	}
}
