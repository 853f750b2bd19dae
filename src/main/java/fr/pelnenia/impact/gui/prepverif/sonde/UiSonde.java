/*
 * Builds the probe step screen as a `PanneauEtape`. The central area holds two pages: a summary
 * form with 3D visuals, then a tabbed panel of four parameter sub-panels. A bottom ribbon holds
 * the transducer add, select and delete controls on the left and the library and save buttons on
 * the right. An upper-right band holds four checkable verification buttons. Most components are
 * built by their getter on first call and cached in a field, so getters can be called in any order
 * and return one instance each. `initIHM` runs the inherited setup, then fills the bottom band and
 * the central panel.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.swing.button.JShapedCheckableButton;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotGeometrie;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.gui.tools.popup.CancelTCGYesNoPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.FormulairePanelDoubleVisuel3D;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.PanneauEtape;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.bushe.swing.event.EventBus;

public class UiSonde extends PanneauEtape {

	/**
	 * Hides the delete-file popup by publishing "HidePanelOnModalLayer" with the popup as payload;
	 * it mirrors `showDeleteInstructions`, which publishes the show event for the same cached
	 * instance.
	 */
	public void closeDeleteInstructions() {
		EventBus.publish("HidePanelOnModalLayer", getDeleteFilePopup());
	}

	public enum EnumAnHeOrEq {
		WEDGE_SPEED , WEDGE_ANGLE_HEIGHT,EQUILIBRAGE, ZERO_CALIBRATION
	}

	/**
	 * Tab keys for the parameter panel. Each constant wraps a resource key, and `getKey` delegates
	 * to it, so a constant can be passed wherever an `IResourceBundleKey` is expected and yields
	 * the wrapped key's string.
	 */
	public enum EnumTab implements IResourceBundleKey {
		CONFIGURATION ( LocalizedResources.Specific.Equipment.Probe.LBL_CONFIGURATION),
		DECOUPE       ( LocalizedResources.Specific.Equipment.Probe.LBL_DICING),
		REPERE        ( LocalizedResources.Specific.Equipment.Probe.LBL_REFERENCE),
		SABOTCONFIGURATION( LocalizedResources.Specific.Equipment.Probe.LBL_WEDGE);

		private IResourceBundleKey bundleKey;

		EnumTab(IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}

		@Override
		public String getKey() {
			return bundleKey.getKey();
		}
	}

	/**
	 * Static, so the screen title is resolved once against the default bundle when the class
	 * loads; every instance shares it through the `super` call in the constructor.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Probe.Interior.LBL_PROBE);

	private JButton btnAddTransducer;
	private JButton btnChoisirAutreSonde;
	private JButton btnDeleteTransducer;
	private JShapedCheckableButton btnEquilibrage;
	private JShapedCheckableButton btnSabotVerifAngleHeight;
	private JShapedCheckableButton btnSabotVerifSpeed;
	private JButton btnSaveTransducer;

	private JFormattedTextField frequence;
	private JLabel lblMhz;

	private EnumTabbedCardPanel<EnumTab> panelParametre;
	private FormulairePanelDoubleVisuel3D formulaireImage3D;
	private DynamicSelectOneButton pnlTransducers;
	private ImpactPopupCancelValid deleteFilePopup;
	private ImpactPopupCancelValid deleteTransducerPopup;
	private JPageLayeredPane scrollPanePrincipal;
	private int transducerCount;
	private UiConfigurationSonde uiConfigurationSonde;

	private UiDecoupage uiDecoupage;

	private UiRepere uiRepere;
	private UiSabotGeometrie uiSabotGeometrie;
	private EmptyImpactPopupCancelValid choixTraducteurPopUp;
	private JShapedCheckableButton btnZeroCalibration;

	public UiSonde() {
		super(localizedString);
	}

	/**
	 * The zero-page guard makes this idempotent: a second call adds nothing. Page one wraps the
	 * summary form in a `BorderLayout` panel so the form fills it. Page two is the tab panel,
	 * added with its own width settings.
	 */
	public void fillPages() {
		if (getScrollPanePrincipal().getPagesNumber() == 0) {

			JPanel panel = UiPanelFactoryUtils.createBasicPanel();
			panel.setLayout(new BorderLayout());
			panel.add(getFormulairePanelDoubleVisuel3D(),BorderLayout.CENTER);
			getScrollPanePrincipal().addPage(panel);

			getScrollPanePrincipal().addPageWidth(getPanelParametre(), 1, 512, true);
		}
	}

	public JButton getBtnAddTransducer() {
		if (btnAddTransducer == null) {
			btnAddTransducer = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("addTransducer.png");//$NON-NLS-1$
			// Puts the button's text to the left of its icon.
			btnAddTransducer.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		return btnAddTransducer;
	}

	public JButton getBtnChoisirAutreSonde() {
		if (btnChoisirAutreSonde == null) {
			btnChoisirAutreSonde = UiButtonFactory.createImpactButtonIcon("libraryFolder.png"); //$NON-NLS-1$
		}
		return btnChoisirAutreSonde;
	}

	/**
	 * Each tab-button getter returns the selector button that the tab panel made for that key. A
	 * first call builds the whole tab panel, and with it all four sub-panels.
	 */
	public AbstractButton getBtnConfiguration() {
		return getPanelParametre().getButtonForKey(EnumTab.CONFIGURATION);
	}

	public AbstractButton getBtnDecoupe() {
		return getPanelParametre().getButtonForKey(EnumTab.DECOUPE);
	}

	public JShapedCheckableButton getBtnEquilibrage() {
		if (btnEquilibrage == null) {
			btnEquilibrage = UiButtonFactory.createImpactCheckableTextButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.BTN_AMPLITUDE_BALANCING));
		}
		return btnEquilibrage;
	}

	public AbstractButton getBtnRepereSabot() {
		return getPanelParametre().getButtonForKey(EnumTab.REPERE);
	}

	public AbstractButton getBtnSabotConfiguration() {
		return getPanelParametre().getButtonForKey(EnumTab.SABOTCONFIGURATION);
	}

	public JShapedCheckableButton getBtnSabotVerifAngleHeight() {
		if (btnSabotVerifAngleHeight == null) {
			btnSabotVerifAngleHeight = UiButtonFactory.createImpactCheckableTextButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.References.BTN_ANGLE_HEIGHT));
		}
		return btnSabotVerifAngleHeight;
	}

	public JShapedCheckableButton getBtnZeroCalibration() {
		if (btnZeroCalibration == null) {
			btnZeroCalibration = UiButtonFactory.createImpactCheckableTextButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.References.BTN_ZERO_CALIBRATION));
		}
		return btnZeroCalibration;
	}

	public JShapedCheckableButton getBtnSabotVerifSpeed() {
		if (btnSabotVerifSpeed == null) {
			btnSabotVerifSpeed = UiButtonFactory.createImpactCheckableTextButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.BTN_VELOCITY));
		}
		return btnSabotVerifSpeed;
	}

	public JButton getBtnSaveTransducer() {
		if (btnSaveTransducer == null) {
			btnSaveTransducer = UiButtonFactory.createImpactButtonIcon("save.png"); //$NON-NLS-1$
			btnSaveTransducer.setAlignmentX(Component.RIGHT_ALIGNMENT);
		}
		return btnSaveTransducer;
	}

	public JEditorPane getEditorPane() {
		return getFormulairePanelDoubleVisuel3D().getEditorPane();
	}

	/**
	 * Unlike the other getters, this one does not create its field.
	 */
	public JFormattedTextField getFrequence() {
		return frequence;
	}

	public JLabel getLblMhz() {
		if (lblMhz == null) {
			lblMhz = UnitStringUtilities.createLabelUniteMHzUnit();
		}
		return lblMhz;
	}

	/**
	 * Tabs are added in the order configuration, dicing, wedge, reference, which differs from the
	 * enum's declaration order (reference before wedge). Configuration is the default tab.
	 * Building this panel forces creation of every sub-panel through their getters.
	 */
	public EnumTabbedCardPanel<EnumTab> getPanelParametre() {
		if (panelParametre == null) {
			panelParametre = new EnumTabbedCardPanel<>(false);
			panelParametre.addTab(getUiConfigurationSonde(), EnumTab.CONFIGURATION);
			panelParametre.addTab(getUiDecoupage(), EnumTab.DECOUPE);
			panelParametre.addTab(getUiSabotGeometrie(), EnumTab.SABOTCONFIGURATION);
			panelParametre.addTab(getUiRepere(), EnumTab.REPERE);
			panelParametre.setDefaultTab(EnumTab.CONFIGURATION);
			setAutoTabDisplay(panelParametre);
		}
		return panelParametre;
	}

	public DynamicSelectOneButton getPnlTransducers() {
		if (pnlTransducers == null) {
			// Slot count is the larger of the two application maxima. For example, a transducer
			// maximum of 2 and a TFM maximum of 4 gives 4 slots. The panel is sized once at
			// creation and not resized if the properties change later.
			pnlTransducers = new DynamicSelectOneButton(Math.max(getAppProperties().getCountOfTransducerMax(), getAppProperties().getCountOfTransducerTfmMax()), true, true);
		}
		return pnlTransducers;
	}

	/**
	 * Both delete popups use the same message key but are separate cached instances, so each can
	 * be shown and hidden on its own.
	 */
	public ImpactPopupCancelValid getDeleteFilePopup() {
		if (deleteFilePopup == null) {
			deleteFilePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DeletePopUp.LBL_DELETE_PROBE));
		}
		return deleteFilePopup;
	}

	public ImpactPopupCancelValid getDeleteTransducerPopup() {
		if (deleteTransducerPopup == null) {
			deleteTransducerPopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DeletePopUp.LBL_DELETE_PROBE));
		}
		return deleteTransducerPopup;
	}

	public JPageLayeredPane getScrollPanePrincipal() {
		if (scrollPanePrincipal == null) {
			scrollPanePrincipal = UiPanelFactoryUtils.createPageLayeredPane(2, false, 0);
		}
		return scrollPanePrincipal;
	}

	public int getTransducerCount() {
		return transducerCount;
	}

	public UiConfigurationSonde getUiConfigurationSonde() {
		if (uiConfigurationSonde == null) {
			uiConfigurationSonde = UiFactory.createUiConfigurationSonde();
			uiConfigurationSonde.setOpaque(false);
		}
		return uiConfigurationSonde;
	}

	public UiDecoupage getUiDecoupage() {
		if (uiDecoupage == null) {
			uiDecoupage = UiFactory.createUiDecoupage();
		}
		return uiDecoupage;
	}

	public UiSabotGeometrie getUiSabotGeometrie() {
		if (uiSabotGeometrie == null) {
			uiSabotGeometrie = UiFactory.createUiSabotGeometrie();
		}
		return uiSabotGeometrie;
	}

	/**
	 * Fills the bottom button band first, then the central panel and upper-right band.
	 */
	private void initComponents() {
		fillButtonBand_BottomLeft();
		fillCentralPanel();
	}

	@Override
	public void initIHM() {
		// Runs the inherited setup before adding this screen's components to the inherited
		// containers.
		super.initIHM();
		initComponents();
	}

	public void showDeleteInstructions() {
		EventBus.publish("ShowPanelOnModalLayer", getDeleteFilePopup());
	}

	private JPanel buttonsPanel;
	public JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = UiPanelFactoryUtils.createImpactGradientRibbon();
			// Leaves 18 pixels of empty space at the ribbon's left and right edges.
			buttonsPanel.setBorder(new EmptyBorder(0, 18, 0, 18));
		}
		return buttonsPanel;
	}

	private JPanel addTransducerPanel;
	/**
	 * Three-column grid: add button in column 0, transducer selector in column 1, delete button in
	 * column 2. Column 1 has a minimum width of 440 and the only horizontal weight, so it absorbs
	 * extra width while the two buttons keep their preferred size. The selector is anchored west
	 * so it stays beside the add button.
	 */
	public JPanel getAddDeleteTransducerPanel() {
		if (addTransducerPanel == null) {
			addTransducerPanel = UiPanelFactory.createGradientPanel();
			addTransducerPanel.setOpaque(false);
			GridBagLayout gbl_addTransducerPanel = new GridBagLayout();
			gbl_addTransducerPanel.columnWidths = new int[]{0, 440, 0};
			gbl_addTransducerPanel.rowHeights = new int[]{10, 0};
			gbl_addTransducerPanel.columnWeights = new double[]{0.0, 1.0, 0.0};
			gbl_addTransducerPanel.rowWeights = new double[]{1.0, Double.MIN_VALUE};

			addTransducerPanel.setLayout(gbl_addTransducerPanel);
			GridBagConstraints gbc_btnAddTransducer = new GridBagConstraints();
			gbc_btnAddTransducer.insets = new Insets(0, 0, 0, 5);
			gbc_btnAddTransducer.gridx = 0;
			gbc_btnAddTransducer.gridy = 0;
			addTransducerPanel.add(getBtnAddTransducer(), gbc_btnAddTransducer);
			GridBagConstraints gbc_pnlTransducers = new GridBagConstraints();
			gbc_pnlTransducers.insets = new Insets(0, 0, 0, 5);
			gbc_pnlTransducers.anchor = GridBagConstraints.WEST;
			gbc_pnlTransducers.gridx = 1;
			gbc_pnlTransducers.gridy = 0;
			addTransducerPanel.add(getPnlTransducers(), gbc_pnlTransducers);
			GridBagConstraints gbc_btnDeleteTransducer = new GridBagConstraints();
			gbc_btnDeleteTransducer.anchor = GridBagConstraints.WEST;
			gbc_btnDeleteTransducer.gridx = 2;
			gbc_btnDeleteTransducer.gridy = 0;
			addTransducerPanel.add(getBtnDeleteTransducer(), gbc_btnDeleteTransducer);
		}
		return addTransducerPanel;
	}

	private JPanel saveLoadPanel;

	public JPanel getSaveLoadPanel() {
		if (saveLoadPanel == null) {
			saveLoadPanel = UiPanelFactory.createGradientPanel();
			saveLoadPanel.setOpaque(false);

			// Right-aligned flow with 5-pixel gaps, so the library and save buttons sit at the
			// panel's right edge in that order.
			saveLoadPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

			saveLoadPanel.add(getBtnChoisirAutreSonde());
			saveLoadPanel.add(getBtnSaveTransducer());
		}
		return saveLoadPanel;
	}
	/**
	 * The ribbon grid has weighted outer columns 0 and 2 and a near-zero middle column. The
	 * add/delete group is anchored west in column 0 and the save/load group east in column 2,
	 * pushing the two groups to opposite ends. The ribbon is then added to the band's
	 * `BorderLayout` with no constraint, so it fills the center.
	 */
	private void fillButtonBand_BottomLeft() {		
		getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE, 1.0};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		getButtonsPanel().setLayout(gridBagLayout);

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.insets = new Insets(0, 5, 0, 5);
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		getButtonsPanel().add(getAddDeleteTransducerPanel(), gbc1);

		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.insets = new Insets(0, 5, 0, 5);
		gbc2.anchor = GridBagConstraints.EAST;
		gbc2.gridx = 2;
		gbc2.gridy = 0;
		getButtonsPanel().add(getSaveLoadPanel(), gbc2);

		getButtonBand_BottomLeft().add(getButtonsPanel());
	}

	/**
	 * Pages are filled before the pane is placed, so the pane arrives with its two pages. The
	 * pane's page navigation viewer is centered with alignment 0.5 and moved into the inherited
	 * navigation panel, away from the pane.
	 */
	private void fillCentralPanel() {
		getCentralPanel().setLayout(new BorderLayout(0, 0));

		fillPages();
		
		getScrollPanePrincipal().getPageNavigationViewer().setAlignmentX(0.5f);
		getPanelNavigationViewer().add(getScrollPanePrincipal().getPageNavigationViewer());

		getCentralPanel().add(getScrollPanePrincipal());

		// Upper-right band: right-aligned flow with a 4-pixel top margin. Its buttons appear left
		// to right as balancing, wedge speed, angle/height, zero calibration.
		getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
		getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
		getButtonBand_UpperRight().add(getBtnEquilibrage());
		getButtonBand_UpperRight().add(getBtnSabotVerifSpeed());
		getButtonBand_UpperRight().add(getBtnSabotVerifAngleHeight());
		getButtonBand_UpperRight().add(getBtnZeroCalibration());
	}

	public JButton getBtnDeleteTransducer() {
		if (btnDeleteTransducer == null) {
			btnDeleteTransducer = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
		}
		return btnDeleteTransducer;
	}

	public UiRepere getUiRepere() {
		if (uiRepere == null) {
			uiRepere = UiFactory.createUiRepere();
		}
		return uiRepere;
	}

	public EmptyImpactPopupCancelValid getUiChoixTraducteurPopUp() {
		if (choixTraducteurPopUp==null) {
			// Created through the factory's generic `createUi` with the `UiChoixTraducteur` class,
			// and kept under the `EmptyImpactPopupCancelValid` type.
			choixTraducteurPopUp = UiFactory.createUi(UiChoixTraducteur.class);
		}
		return choixTraducteurPopUp;
	}

	/**
	 * Not cached here: the popup belongs to the main frame's UI and is shared. Each call sets its
	 * mode to `TRANSDUCER` before returning it, so callers get transducer mode even if another
	 * screen left it in a different mode.
	 */
	public SaveFileFolderPopup getSaveFileFolderPopup() {
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.TRANSDUCER);		
		return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
	}

	public FormulairePanelDoubleVisuel3D getFormulairePanelDoubleVisuel3D() {
		if (formulaireImage3D==null) {
			// Built with a summary title and an empty second label string.
			formulaireImage3D = UiPanelFactory.createFormulairePanelDoubleVisuel3D(new LocalizedString( ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.LBL_SUMMARY),LocalizedStringEmpty.INSTANCE);
		}
		return formulaireImage3D;
	}

	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getUiConfigurationSonde(), getUiDecoupage(), getUiSabotGeometrie(), getUiRepere() };
	}

	private CancelTCGYesNoPopup cancelTCGYesNoPopup;
	public CancelTCGYesNoPopup getCancelTCGYesNoPopup() {
		if (cancelTCGYesNoPopup == null) {
			// Built directly with its constructor instead of through a factory, then cached like
			// the others.
			cancelTCGYesNoPopup = new CancelTCGYesNoPopup();
		}
		return cancelTCGYesNoPopup;
	}
}
