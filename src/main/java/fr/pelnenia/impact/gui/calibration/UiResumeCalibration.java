/*
 * Builds the calibration summary screen, a panel with a bar whose content area stacks three rows:
 * a page navigator, a paged container for summary panels, and a bottom bar with an inspection
 * label, a salvo selector, add and delete buttons and a next/validate button. Each summary panel,
 * button and popup is created on its getter's first call and cached in a field, so repeated calls
 * return the same component. Many public getters only reach into one summary panel for its modify
 * button, editor pane or image panel, so outside code can fill text and attach listeners without
 * knowing how the panels are built. The layout is assembled by initComponents, which both the Void
 * constructor and initIHM call.
 */
package fr.pelnenia.impact.gui.calibration;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.calibration.calibamp.manual.UiEditPointPopup;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.popup.GateLimitReachedPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelWithBar;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.ResumePanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UiResumeCalibration extends APanelWithBar {

	private static final long serialVersionUID = -1788063634705563808L;

	/**
	 * Selector for the current salvo; its size is fixed by the application's maximum salvo count
	 * when it is first created.
	 */
	private DynamicSelectOneButton selectableRafales;
	private JShapedButton btnAddRafale;
	private JShapedButton btnDelete;
	private JShapedButton btnValiderSuivant;
	private JPageLayeredPane containerResume;
	private JPanel panelBouton;
	private ResumePanel resumePanelCalibrationBalayage;
	private ResumePanel resumePanelCalibrationBalayageATFM;
	private ResumePanel resumePanelCalibrationAmplitude;
	private ResumePanel resumePanelCalibrationTofdConv;
	private ResumePanel resumePanelCalibrationRayTracing;
	private ResumePanel resumePanelCalibrationBart;
	private ResumePanel resumePanelPorte;
	private ResumePanel emptyResumePanel;
	private ImpactPopupCancelValid deleteRafalePopup;
	private UiChoixTcg uiChoixTcgPopup;
	private UiEditPointPopup editPointPopup;
	private GateLimitReachedPopup gateLimitReachedPopup;
	
	/**
	 * Focal-law summary panel, made by the shared factory on first call; unlike several other
	 * panels, it gets no image here.
	 */
	public ResumePanel getResumePanelCalibrationBalayage() {
		if(resumePanelCalibrationBalayage == null) {
			resumePanelCalibrationBalayage = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_FOCAL_LAWS));
		}
		return resumePanelCalibrationBalayage;
	}
	
	/**
	 * ATFM summary panel; its image is set once, at creation, so later calls do not reload it.
	 */
	public ResumePanel getResumePanelCalibrationBalayageATFM() {
		if(resumePanelCalibrationBalayageATFM == null) {
			resumePanelCalibrationBalayageATFM = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_ATFM_CALIBRATION));
			resumePanelCalibrationBalayageATFM.getImagePanel().setImage(ResourceService.getImageFor("ATFM.png"));
		}
		return resumePanelCalibrationBalayageATFM;
	}

	/**
	 * Confirmation popup for deleting a salvo, built once and reused for every deletion request.
	 */
	public ImpactPopupCancelValid getDeleteRafalePopup() {
		if(deleteRafalePopup == null) {
			deleteRafalePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_SALVO_DELETION));
		}
		return deleteRafalePopup;
	}

	/**
	 * Amplitude summary panel, built as an anonymous subclass so that its second button is an
	 * on/off selector instead of the default component.
	 */
	public ResumePanel getResumePanelCalibrationAmplitude() {
		if(resumePanelCalibrationAmplitude == null) {
			resumePanelCalibrationAmplitude = new ResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_AMPLITUDE_CALIBRATION_MULTI), true) {
				@Override
				public JComponent getSecondButton() {
					// The selector is created lazily inside the override and stored in the
					// inherited secondButton field, so every later call returns the same instance.
					if(secondButton == null) {
						secondButton = new BoolChoiceSelector<>(
								true, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_BTN_ON), 
								false, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Summary.LBL_BTN_OFF));
						((BoolChoiceSelector<Boolean>) secondButton).setSelectedItem(false);
					}
					return secondButton;
				}
			};
			// The image is set after construction, on the finished anonymous instance.
			resumePanelCalibrationAmplitude.getImagePanel().setImage(ResourceService.getImageFor("CalibrationAmplitude.png"));
		}
		return resumePanelCalibrationAmplitude;
	}

	public ResumePanel getResumePanelCalibrationTofdConv() {
		if(resumePanelCalibrationTofdConv == null) {
			resumePanelCalibrationTofdConv = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_TOFD_CALIBRATION));
		}
		return resumePanelCalibrationTofdConv;
	}

	public ResumePanel getResumePanelCalibrationRayTracing() {
		if(resumePanelCalibrationRayTracing == null) {
			resumePanelCalibrationRayTracing = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_RAY_TRACING));
		}
		return resumePanelCalibrationRayTracing;
	}

	/**
	 * BART summary panel, with its own image set once at creation.
	 */
	public ResumePanel getResumePanelCalibrationBart() {
		if(resumePanelCalibrationBart == null) {
			resumePanelCalibrationBart = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_BART));
			resumePanelCalibrationBart.getImagePanel().setImage(ResourceService.getImageFor("CalibrationBart.png"));
		}
		return resumePanelCalibrationBart;
	}

	
	/**
	 * Placeholder panel with an empty title and a blank image. Its summary and modify button are
	 * disabled, so selecting it can neither show text nor open an editor.
	 */
	public ResumePanel getEmptyResumePanel() {
		if(emptyResumePanel == null) {
			emptyResumePanel = UiPanelFactory.createResumePanel(LocalizedStringEmpty.INSTANCE);
			emptyResumePanel.getImagePanel().setImage(ResourceService.getImageFor("ImageEmpty.png"));
			emptyResumePanel.setSummaryEnabled(false);
			emptyResumePanel.getBtnModifier().setEnabled(false);
		}
		return emptyResumePanel;
	}

	/**
	 * Passes the marker argument up, then builds the layout at once, so an instance made this way
	 * is ready to display.
	 */
	public UiResumeCalibration(Void unused) {
		super(unused);
		initComponents();
	}

	/**
	 * Builds no layout; an instance made this way stays empty until initIHM runs.
	 */
	public UiResumeCalibration() {

	}

	/**
	 * Each forwarding getter calls the panel getter, so asking for a button or pane also creates
	 * its panel if it does not exist yet.
	 */
	public JButton getBtnModifierCalibrationBalayage() {
		return getResumePanelCalibrationBalayage().getBtnModifier();
	}
	
	public JButton getBtnModifierCalibrationBalayageATFM() {
		return getResumePanelCalibrationBalayageATFM().getBtnModifier();
	}

	public JButton getBtnModifierCalibrationAmplitude() {
		return getResumePanelCalibrationAmplitude().getBtnModifier();
	}

	public JButton getBtnModifierCalibrationTofdConv() {
		return getResumePanelCalibrationTofdConv().getBtnModifier();
	}

	public JButton getBtnModifierCalibrationRayTracing() {
		return getResumePanelCalibrationRayTracing().getBtnModifier();
	}

	public JButton getBtnModifierCalibrationBart() {
		return getResumePanelCalibrationBart().getBtnModifier();
	}

	public JButton getBtnModifierPorte() {
		return getResumePanelPorte().getBtnModifier();
	}

	public BoolChoiceSelector<Boolean> getBtnOnOff() {
		// The cast holds only because getResumePanelCalibrationAmplitude overrides getSecondButton
		// to return a BoolChoiceSelector. Changing that override makes this call throw
		// ClassCastException.
		return (BoolChoiceSelector<Boolean>)getResumePanelCalibrationAmplitude().getSecondButton();
	}

	/**
	 * Next/validate button for the bottom bar, created once and placed in the rightmost column by
	 * initComponents.
	 */
	public JShapedButton getBtnValiderSuivant() {
		if(btnValiderSuivant == null) {
			btnValiderSuivant = UiButtonFactory.createNextValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.BTN_NEXT));
		}
		return btnValiderSuivant;
	}
	

	public JEditorPane getEditorPaneCalibrationBalayage() {
		return getResumePanelCalibrationBalayage().getEditorPane();
	}
	
	public JEditorPane getEditorPaneCalibrationBalayageATFM() {
		return getResumePanelCalibrationBalayageATFM().getEditorPane();
	}

	public JEditorPane getEditorPaneCalibrationAmplitude() {
		return getResumePanelCalibrationAmplitude().getEditorPane();
	}

	public JEditorPane getEditorPaneCalibrationTofdConv() {
		return getResumePanelCalibrationTofdConv().getEditorPane();
	}

	public JEditorPane getEditorPaneCalibrationRayTracing() {
		return getResumePanelCalibrationRayTracing().getEditorPane();
	}

	public JEditorPane getEditorPaneCalibrationBart() {
		return getResumePanelCalibrationBart().getEditorPane();
	}

	public ImpactImagePanel getImagePanelCalibrationTofdConv() {
		return getResumePanelCalibrationTofdConv().getImagePanel();
	}

	public ImpactImagePanel getImagePanelCalibrationRayTracing() {
		return getResumePanelCalibrationRayTracing().getImagePanel();
	}

	public ImpactImagePanel getImagePanelCalibrationBalayage() {
		return getResumePanelCalibrationBalayage().getImagePanel();
	}
	
	public ImpactImagePanel getImagePanelCalibrationBalayageATFM() {
		return getResumePanelCalibrationBalayageATFM().getImagePanel();
	}

	public ImpactImagePanel getImagePanelCalibrationAmplitude() {
		return getResumePanelCalibrationAmplitude().getImagePanel();
	}
	
	public DynamicSelectOneButton getSelectableRafales() {
		if(null == selectableRafales) {
			// The maximum salvo count is read only on first creation, so a later change to that
			// property does not resize an existing selector.
			selectableRafales = new DynamicSelectOneButton(getAppProperties().getCountOfSalvoMax(), true, true);
		}
		return selectableRafales;
	}

	/**
	 * Lazily creates the panel holding the bottom button bar.
	 *
	 * @return the {@link JPanel} instance
	 */
	private JPanel getPanelBouton() {
		if(null == panelBouton) {
			panelBouton = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return panelBouton;
	}

	/**
	 * Lays out a one-column grid: a 33-pixel row for the page navigator, a row with weight 1.0
	 * that takes all spare height for the summary container, and an 87-pixel row for the button
	 * bar. The trailing 0 and Double.MIN_VALUE entries close each array after the real rows and
	 * columns.
	 */
	private void initComponents() {
		GridBagConstraints gridBagConstraints;
		JPanel basicPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		final GridBagLayout gridBagLayout = new GridBagLayout();
		// The minimum column width comes from the frame size when the layout is built. Weight 1.0
		// lets the column grow beyond it but not shrink below it.
		gridBagLayout.columnWidths = new int[] {GekkoUtil.getFrame().getFrameSize().width, 0};
		gridBagLayout.rowHeights = new int[] {33, 0, 87, 0};
		gridBagLayout.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[] {0.0, 1.0, 0.0, Double.MIN_VALUE};
		basicPanel.setLayout(gridBagLayout);
		this.getContentPanel().add(basicPanel, BorderLayout.CENTER);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The navigator sits in its own vertical box below a 10-pixel strut. Alignment 0.5 centres
		// it horizontally in that box.
		JPanel panel = UiPanelFactoryUtils.createBasicPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalStrut(10));
		this.getContainerResume().getPageNavigationViewer().setAlignmentX(0.5f);
		// The navigator belongs to the container added in the next row, so the page controls and
		// the pages they switch stay linked.
		panel.add(this.getContainerResume().getPageNavigationViewer());
		panel.setOpaque(false);
		basicPanel.add(panel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		basicPanel.add(getContainerResume(), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		basicPanel.add(this.getPanelBouton(), gridBagConstraints);
		// Bottom-bar columns, left to right: label, salvo selector, separator, add button, delete
		// button, next button. Only column 4 has weight, so the delete column absorbs spare width,
		// which pushes the next button to the right edge.
		final GridBagLayout panelGridBagLayout = new GridBagLayout();
		panelGridBagLayout.columnWidths = new int[] {0, 14, 18, 18, 18, 151};
		panelGridBagLayout.rowHeights = new int[] {0, 0};
		panelGridBagLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		panelGridBagLayout.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		this.getPanelBouton().setLayout(panelGridBagLayout);

		final JLabel premierLabelBetweenAValidAndButton = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_INSPECTION));
		premierLabelBetweenAValidAndButton.setForeground(Color.WHITE);
		gridBagConstraints = new GridBagConstraints();
		// An 18-pixel left inset, matched by the next button's 18-pixel right inset, keeps the
		// bar's contents off both edges.
		gridBagConstraints.insets = new Insets(0, 18, 0, 5);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		getPanelBouton().add(premierLabelBetweenAValidAndButton, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		getPanelBouton().add(this.getSelectableRafales(), gridBagConstraints);

		// The separator image is made non-opaque and borderless so only the image itself shows
		// between the selector and the add button.
		JPanel separatorImage = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor("separatorImage.png"));
		separatorImage.setOpaque(false);
		separatorImage.setBorder(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		getPanelBouton().add(separatorImage, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		// The WEST anchor keeps the add button at the left of its cell instead of centred.
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		getPanelBouton().add(this.getBtnAddRafale(), gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints.fill = GridBagConstraints.WEST;
		// The delete button is anchored west inside the wide column 4, so it stays next to the add
		// button while the extra space opens to its right.
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		getPanelBouton().add(this.getBtnDeleteSalvo(), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 18);
		// The EAST anchor holds the next button against the right side of the last column.
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		getPanelBouton().add(getBtnValiderSuivant(), gridBagConstraints);
	}

    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

	public JPageLayeredPane getContainerResume() {
		if(null == containerResume) {
			// Created non-opaque so the screen's background shows through around the pages. Its
			// navigation viewer is taken out and placed in the top row by initComponents.
			containerResume = UiPanelFactoryUtils.createPageLayeredPane(3);
			containerResume.setOpaque(false);
		}
		return containerResume;
	}

	public JShapedButton getBtnAddRafale() {
		if(null == btnAddRafale) {
			// Icon button for adding a salvo; any text is drawn to the left of the icon.
			btnAddRafale = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("addRafaleButton.png");
			btnAddRafale.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		return btnAddRafale;
	}

	/**
	 * Icon button for deleting the current salvo, placed right after the add button.
	 */
	public JShapedButton getBtnDeleteSalvo() {
		if(null == btnDelete) {
			btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
		}
		return btnDelete;
	}
	
	/**
	 * Gates summary panel with its image set once, at creation.
	 */
	public ResumePanel getResumePanelPorte() {
		if(resumePanelPorte == null) {
			resumePanelPorte = UiPanelFactory.createResumePanel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_GATES));
			resumePanelPorte.getImagePanel().setImage(ResourceService.getImageFor("gatesResumeImage.png"));
		}
		return resumePanelPorte;
	}

	/**
	 * Exposes the load button of the amplitude summary panel so outside code can attach its
	 * action.
	 */
	public JShapedButton getBtnLoadResumePanelCalibrationAmplitude() {
		return getResumePanelCalibrationAmplitude().getBtnLoad();
	}

	public JEditorPane getEPPortes() {
		return getResumePanelPorte().getEditorPane();
	}

	/**
	 * TCG choice popup, created through the generic UI factory on first request and then reused.
	 */
	public UiChoixTcg getUiChoixTcgPopup() {
		if (uiChoixTcgPopup == null) {
			uiChoixTcgPopup = UiFactory.createUi(UiChoixTcg.class);
		}
		return uiChoixTcgPopup;
	}

	/**
	 * Point-edit popup, created by the same factory once and kept for later calls.
	 */
	public UiEditPointPopup getEditPointPopup() {
		if(editPointPopup == null) {
			editPointPopup = UiFactory.createUi(UiEditPointPopup.class);
		}
		return editPointPopup;
	}

	/**
	 * Popup for when the gate limit is reached, created once with a false flag and reused
	 * afterwards.
	 */
	public GateLimitReachedPopup getGateLimitReachedPopup() {
		if (gateLimitReachedPopup == null) {
			gateLimitReachedPopup = new GateLimitReachedPopup(false);
		}
		return gateLimitReachedPopup;
	}
}
