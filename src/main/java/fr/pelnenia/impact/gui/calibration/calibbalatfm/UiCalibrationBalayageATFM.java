/*
 * Builds the ATFM calibration step screen from three areas: a lower-left button band, an
 * upper-right beam computation button, and a central paged area. The lower band holds the rafale
 * selector, a separator, the rafale configuration, law computation and adjust-gain buttons, and an
 * on/off envelope switch. The central area shows the ATFM parameter tab followed by a 3D view
 * form. Most widgets are created on first call to their getter and cached in fields, so the layout
 * methods and outside callers share one instance of each. initIHM runs the parent setup first,
 * then fills the upper band, the central panel and the lower band in that order. The step reads
 * its parameters and its transducer from the global context's current rafale node, and it also
 * builds popups for computation errors.
 */
package fr.pelnenia.impact.gui.calibration.calibbalatfm;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.JShapedToggleButton;
import fr.pelnenia.impact.core.swing.button.SelectItemButton;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.UiATFM;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.navigation.ANavigationParameter;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.FormulairePanelImage3d;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

public class UiCalibrationBalayageATFM extends PanneauEtapeScan<UiNavigationBalayageATFMParameters> {

	private static final long serialVersionUID = -1L;

	/**
	 * Shared bundle used by resetBtnRefValue, getBtnCalcLois and the popup message text; the other
	 * getters fetch the bundle again from ResourceService on each creation.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Step title passed to the parent constructor, built from the ATFM settings label key.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(),
			LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ATFM_SETTINGS);

	private JButton btnBeamComputation;
	private JPageLayeredPane pageLayeredPane;

	private FormulairePanelImage3d formulaireImage3D;
	/**
	 * Tab panel keyed by EnumTypeBalayage; its single tab holds the UiATFM panel.
	 */
	private EnumTabbedCardPanel<EnumTypeBalayage> panelParametre;
	private UiATFM uiATFM;
	private JShapedButton btnCalcLois;
	private JShapedButton btnAdjustGain;
	private JShapedButton btnConfigRafale;
	private DynamicSelectOneButton selectableRafales;
	private ANavigationParameter<BoolChoiceSelector<Boolean>> btnEnvelope;

	/**
	 * Each constant wraps a resource bundle key, and getKey delegates to it, so a constant can be
	 * passed wherever an IResourceBundleKey is expected.
	 */
	public enum EnumTypeRafale implements IResourceBundleKey {

		ATFM(LocalizedResources.Specific.Settings.FocalLaws.Interior.BTN_COMPUTE_LAWS_ATFM);

		private IResourceBundleKey bundleKey;

		private EnumTypeRafale(final IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}

		@Override
		public String getKey() {
			return bundleKey.getKey();
		}

	}

	/**
	 * Keys for the parameter tab panel; like EnumTypeRafale, getKey delegates to the wrapped label
	 * key.
	 */
	public enum EnumTypeBalayage implements IResourceBundleKey {

		ATFM(LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ATFM);

		private IResourceBundleKey bundleKey;

		private EnumTypeBalayage(final IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}

		@Override
		public String getKey() {
			return bundleKey.getKey();
		}

	}

	public UiCalibrationBalayageATFM() {
		super(localizedString);
	}

	/**
	 * Built on the first call with one tab, keyed ATFM, holding whatever getUiATFM() returns at
	 * that moment; later calls return the same panel.
	 */
	public EnumTabbedCardPanel<EnumTypeBalayage> getPanelParametreBalayage() {
		if (panelParametre == null) {
			panelParametre = new EnumTabbedCardPanel<>();
			panelParametre.addTab(getUiATFM(), EnumTypeBalayage.ATFM);
		}

		return panelParametre;
	}

	public JButton getBtnAdjustGain() {
		if (btnAdjustGain == null) {
			btnAdjustGain = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.BTN_ADJUST));
		}
		return btnAdjustGain;
	}

	/**
	 * Puts the adjust-gain button back to its default localized label, overwriting whatever text
	 * it currently shows.
	 */
	public void resetBtnRefValue() {
		this.getBtnAdjustGain().setText(resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.BTN_ADJUST));
	}

	/**
	 * Returns the toggle button the tab panel created for the ATFM key, building the tab panel
	 * first if needed.
	 */
	public JShapedToggleButton getBtnATFM() {
		return getPanelParametreBalayage().getButtonForKey(EnumTypeBalayage.ATFM);
	}

	/**
	 * Created once by UiFactory and cached; initComponents replaces the cached instance with a new
	 * one.
	 */
	public UiATFM getUiATFM() {
		if (uiATFM == null) {
			uiATFM = UiFactory.createUiATFM();
		}
		return uiATFM;
	}

	public FormulairePanelImage3d getFormulaireImage3D() {
		if (formulaireImage3D == null) {
			formulaireImage3D = UiPanelFactory.createFormulairePanelImage3D(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_3D_VISUALIZATION));
		}
		return formulaireImage3D;
	}

	/**
	 * Returns the field directly, with no lazy creation, so it is null until getPageLayeredPane
	 * has run; initIHM runs it through fillCentralPanel.
	 */
	public JPageLayeredPane getScrollPanePrincipal() {
		return pageLayeredPane;
	}

	/**
	 * Lays out the upper-right band as a single cell that takes all extra space. The beam
	 * computation button is anchored to the east edge of that cell, 3 pixels below the top.
	 */
	private void fillButtonBand_UpperRight() {

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		getButtonBand_UpperRight().setLayout(gridBagLayout);

		final GridBagConstraints gbcBtnOriginComputation = new GridBagConstraints();
		gbcBtnOriginComputation.insets = new Insets(3, 0, 0, 0);
		gbcBtnOriginComputation.anchor = GridBagConstraints.EAST;
		gbcBtnOriginComputation.gridx = 0;
		gbcBtnOriginComputation.gridy = 0;
		getButtonBand_UpperRight().add(getBtnBeanComputation(), gbcBtnOriginComputation);

	}

	/**
	 * Created hidden, so it takes no visible space in the band until setVisible(true) is called on
	 * it.
	 */
	public JButton getBtnBeanComputation() {
		if (btnBeamComputation == null) {
			btnBeamComputation = UiButtonFactory.createImpactButton(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.BTN_BEAM_COMPUTATION));
			btnBeamComputation.setVisible(false);
		}
		return btnBeamComputation;
	}

	/**
	 * One row, left to right: rafale selector (column 1), separator image (2), rafale
	 * configuration button (3), law computation button (4), adjust-gain button (5) and envelope
	 * switch (6). Column 0 holds no component, so its 30-pixel minimum width acts as a leading
	 * gap.
	 */
	private void fillButtonBand_BottomLeft() {

		GridBagLayout gbl_buttonBand_BottomLeft = new GridBagLayout();

		// Minimum widths include 18 for the separator column and 180 for the adjust-gain column;
		// the last entry is the trailing empty column.
		gbl_buttonBand_BottomLeft.columnWidths = new int[] { 30, 0, 18, 0, 0, 180, 0, 0 };
		gbl_buttonBand_BottomLeft.rowHeights = new int[] { 0 };
		// Every real column has zero weight, so none of them grows when the band is wider than its
		// content.
		gbl_buttonBand_BottomLeft.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_buttonBand_BottomLeft.rowWeights = new double[] { 0.0 };

		getButtonBand_BottomLeft().setLayout(gbl_buttonBand_BottomLeft);
		{
			final GridBagConstraints selectableRafalesConstraints = new GridBagConstraints();
			selectableRafalesConstraints.anchor = GridBagConstraints.WEST;
			selectableRafalesConstraints.insets = new Insets(0, 0, 0, 5);
			selectableRafalesConstraints.gridx = 1;
			selectableRafalesConstraints.gridy = 0;
			getButtonBand_BottomLeft().add(getSelectableRafales(), selectableRafalesConstraints);
		}

		{
			final JPanel separatorBand_Elem1 = UiPanelFactoryUtils
					.createImagePanel(ResourceService.getImageFor("separatorImage.png"));
			// Not opaque and without a border, so the band's background shows around the separator
			// image.
			separatorBand_Elem1.setOpaque(false);
			separatorBand_Elem1.setBorder(null);

			final GridBagConstraints separatorOneConstraints = new GridBagConstraints();
			separatorOneConstraints.anchor = GridBagConstraints.WEST;
			// BOTH stretches the separator over its cell, which columnWidths keeps at least 18
			// pixels wide.
			separatorOneConstraints.fill = GridBagConstraints.BOTH;
			separatorOneConstraints.insets = new Insets(0, 0, 0, 5);
			separatorOneConstraints.gridx = 2;
			separatorOneConstraints.gridy = 0;
			getButtonBand_BottomLeft().add(separatorBand_Elem1, separatorOneConstraints);
		}
		{
			final GridBagConstraints btnConfigRafalConstraints = new GridBagConstraints();
			btnConfigRafalConstraints.anchor = GridBagConstraints.WEST;
			btnConfigRafalConstraints.insets = new Insets(0, 0, 0, 5);
			btnConfigRafalConstraints.gridx = 3;
			btnConfigRafalConstraints.gridy = 0;
			getButtonBand_BottomLeft().add(getBtnConfigRafale(), btnConfigRafalConstraints);
		}
		{
			final GridBagConstraints gbc_btnCalcLois = new GridBagConstraints();
			gbc_btnCalcLois.anchor = GridBagConstraints.WEST;
			gbc_btnCalcLois.insets = new Insets(0, 0, 0, 5);
			gbc_btnCalcLois.gridx = 4;
			gbc_btnCalcLois.gridy = 0;
			getButtonBand_BottomLeft().add(getBtnCalcLois(), gbc_btnCalcLois);
		}

		{
			final GridBagConstraints btnAdjustGainConstraints = new GridBagConstraints();
			btnAdjustGainConstraints.anchor = GridBagConstraints.WEST;
			btnAdjustGainConstraints.insets = new Insets(0, 0, 0, 5);
			btnAdjustGainConstraints.gridx = 5;
			btnAdjustGainConstraints.gridy = 0;
			getButtonBand_BottomLeft().add(getBtnAdjustGain(), btnAdjustGainConstraints);
		}

		{
			final GridBagConstraints gbcBtnEnvelope = new GridBagConstraints();
			gbcBtnEnvelope.anchor = GridBagConstraints.WEST;
			// Unlike the other cells, the envelope switch also gets a 10-pixel bottom inset, which
			// lifts it above the row's bottom edge.
			gbcBtnEnvelope.insets = new Insets(0, 0, 10, 5);
			gbcBtnEnvelope.gridx = 6;
			gbcBtnEnvelope.gridy = 0;
			getButtonBand_BottomLeft().add(getEnvelopeParameter(), gbcBtnEnvelope);
		}
	}

	/**
	 * Adds the parameter tabs as the first page and the 3D view form as the second. The page
	 * layered pane goes in the centre of the central panel. Its page navigation viewer is centred
	 * horizontally and moved into the navigation viewer panel.
	 */
	private void fillCentralPanel() {
		/* La page N1 (page des paramètres) */
		getCentralPanel().setLayout(new BorderLayout(0, 0));

		getPageLayeredPane().addPageWidth(getPanelParametreBalayage(), 0, 512, true);

		getPageLayeredPane().addPage(getFormulaireImage3D());
		getPageLayeredPane().getPageNavigationViewer().setAlignmentX(0.5f);
		getPanelNavigationViewer().add(getPageLayeredPane().getPageNavigationViewer());

		getCentralPanel().add(getPageLayeredPane(), BorderLayout.CENTER);
	}

	@Override
	public void initIHM() {
		// The parent setup runs before initComponents, which fills panels obtained from the
		// parent's getters.
		super.initIHM();
		initComponents();
	}

	public JShapedButton getBtnCalcLois() {
		if (btnCalcLois == null) {
			btnCalcLois = UiButtonFactory.createImpactButton(
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.BTN_COMPUTE_LAWS_ATFM),
					true);
		}
		return btnCalcLois;
	}

	public JPageLayeredPane getPageLayeredPane() {
		if (pageLayeredPane == null) {
			pageLayeredPane = UiPanelFactoryUtils.createPageLayeredPane(2, false, 0);
		}
		return pageLayeredPane;
	}

	/**
	 * uiATFM is assigned before fillCentralPanel, so when the tab panel is first built there,
	 * getUiATFM returns this instance instead of creating another.
	 */
	private void initComponents() {
		uiATFM = UiFactory.createUiATFM();
		fillButtonBand_UpperRight();
		fillCentralPanel();
		fillButtonBand_BottomLeft();
	}

	/**
	 * Lists the navigation panel and the parameter tabs; calling it builds the tab panel if it
	 * does not exist yet.
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getPanelNavigation(), getPanelParametreBalayage() };
	}

	public DynamicSelectOneButton getSelectableRafales() {
		if (selectableRafales == null) {
			selectableRafales = new DynamicSelectOneButton(1);
		}
		return selectableRafales;
	}

	/**
	 * Retourne le button Group associé aux boutons de sélection des rafales
	 * 
	 * @return le button Group associé aux boutons de sélection des rafales
	 */
	public ImpactButtonGroup getSelectableRafalesGrp() {
		return getSelectableRafales().getGroup();
	}

	/**
	 * Icon button with its height set to 48, created hidden; the method is final, so subclasses
	 * cannot replace it.
	 */
	public final JButton getBtnConfigRafale() {
		if (btnConfigRafale == null) {
			btnConfigRafale = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
			btnConfigRafale.setHauteur(48);
			btnConfigRafale.setVisible(false);
		}
		return btnConfigRafale;
	}

	/**
	 * Each call creates a new popup; this overload shows the MSG_POPUP_COMPUTE_ERROR message under
	 * FocalLaws.Interior.
	 */
	public MessagePopupOK createComputeErrorMsgPopup() {
		return createComputeErrorMsgPopup(LocalizedResources.Specific.Settings.FocalLaws.Interior.MSG_POPUP_COMPUTE_ERROR);
	}

	/**
	 * When create is true the popup gets the TFM too-many-samples message; when false it gets the
	 * TFM generic compute error message.
	 */
	public MessagePopupOK createComputeErrorFTPMsgPopup(final boolean create) {
		if (create) {
			return createComputeErrorMsgPopup(
					LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PopUp.ComputeError.MSG_POPUP_COMPUTE_TO_MANY_SAMPLE_ERROR);
		} else {
			return createComputeErrorMsgPopup(
					LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PopUp.ComputeError.MSG_POPUP_COMPUTE_ERROR);
		}
	}

	/**
	 * Every popup built here shares the same identifier string and compute-error title; only the
	 * message key differs between callers.
	 */
	private MessagePopupOK createComputeErrorMsgPopup(final IResourceBundleKey key) {
		MessagePopupOK messagePopupOK = new MessagePopupOK(
				"Settings_FocalLaws_ComputeLaws_ErrorPopupOK",
				new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_POPUP_COMPUTE_ERROR_TITLE));

		messagePopupOK.setMessage(new LocalizedString(resourceBundle, key));

		return messagePopupOK;
	}

	public void setLblStepTitle(ILocalizedString title) {
		getLblStepTitle().setLocalizedString(title);
	}

	/**
	 * Resolved on each call, so it follows whichever rafale node the global context currently
	 * holds as the current one.
	 */
	@Override
	public INavigationParameterNodes getNavigationParametersNode() {
		return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
	}

	/**
	 * Uses the reception transducer node of the current rafale, looked up on each call.
	 */
	@Override
	public TransducerNode getTransducerNode() {
		return getGlobalContext().getCurrentRafaleNode().getTransducerReceptionNode();
	}

	/**
	 * The factory builds the navigation bar that carries the extra gain profile field, from the
	 * given default context.
	 */
	@Override
	public UiNavigationBalayageATFMParameters buildPanelNavigation(UiNavigationDefaultContext defaultContext) {
		return UiFactory.createUiNavigationBalayageATFMParameters(defaultContext);
	}

	/**
	 * Built once as an anonymous ANavigationParameter whose main component is a two-choice
	 * selector, with true shown as ON and false as OFF. Its label is drawn in white.
	 */
	public ANavigationParameter<BoolChoiceSelector<Boolean>> getEnvelopeParameter() {
		if (btnEnvelope == null) {
			btnEnvelope = new ANavigationParameter<BoolChoiceSelector<Boolean>>(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ENVELOPE)) {

				@Override
				public BoolChoiceSelector<Boolean> createMainComponent() {
					return new BoolChoiceSelector<Boolean>(true,
							new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_ON), false,
							new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_OFF));
				}
			};
			btnEnvelope.getLblField().setForeground(Color.WHITE);
		}
		return btnEnvelope;
	}

	public BoolChoiceSelector<Boolean> getBtnEnvelope() {
		// Cast back to the selector type that createMainComponent returns above.
		return (BoolChoiceSelector<Boolean>) getEnvelopeParameter().getMainComponent();
	}

	public SelectItemButton getBtnEnvelopeOn() {
		// The selector's buttons are keyed by their Boolean value, so TRUE gives the ON button and
		// FALSE, in getBtnEnvelopeOff, the OFF button.
		return getBtnEnvelope().getButtons().get(Boolean.TRUE);
	}

	public SelectItemButton getBtnEnvelopeOff() {
		return getBtnEnvelope().getButtons().get(Boolean.FALSE);
	}

}
