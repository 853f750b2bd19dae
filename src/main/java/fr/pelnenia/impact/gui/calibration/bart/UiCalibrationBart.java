/*
 * Builds the bart calibration step screen: a tabbed card panel holding four test views in the
 * centre, and a bottom-left band with two CSV buttons, an IIR filter on/off selector and a layouts
 * button. Each child component is created lazily by its getter on first call and cached in a
 * field, so repeated calls return the same instance and each factory runs at most once per screen.
 * initIHM runs the base setup before initComponents fills the central panel and the button band.
 * Public getters expose the buttons, popups and navigation node so other code can attach
 * behaviour; the shown code registers no listeners itself.
 */
package fr.pelnenia.impact.gui.calibration.bart;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.JShapedToggleButton;
import fr.pelnenia.impact.core.swing.button.SelectItemButton;
import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutConvPopup;
import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutExRyPopup;
import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutPaPopup;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.navigation.ANavigationParameter;
import fr.pelnenia.impact.gui.tools.popup.browse.LoadFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;

public class UiCalibrationBart extends PanneauEtapeScan<UiNavigationCalibrationBartParameters> {
	/**
	 * Null until getTabbedPanel first runs, which also creates the four test views.
	 */
	private EnumTabbedCardPanel<EnumBartTab> tabbedPanel;
	private UiTestPA uiTestPA;
	private UiTestConv uiTestConv;
	private UiTestExRy uiTestExRy;
	private UiTestIO uiTestIO;
	private UiBartLayoutPaPopup uiBartLayoutPaPopup;
	private UiBartLayoutConvPopup uiBartLayoutConvPopup;
	private UiBartLayoutExRyPopup uiBartLayoutExRyPopup;
	/**
	 * Built by getIirFilterParameter; the selector inside it is reached through getBtnIirFilter.
	 */
	private ANavigationParameter<BoolChoiceSelector<Boolean>> btnIirFilter;
	private JShapedButton btnLayouts;
	private JButton btnNewCsv;
	private JButton btnAddToCsv;

	/**
	 * Each constant carries the resource key of its tab label, and getKey delegates to it.
	 * Declaration order is not the order tabs are added in getTabbedPanel, where EXRY comes before
	 * IO.
	 */
	public enum EnumBartTab implements IResourceBundleKey {
		TEST_PA(LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_PA),
		TEST_CONV(LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_CONV),
		TEST_IO(LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_IO),
		TEST_EXRY(LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_EXRY);

		private IResourceBundleKey bundleKey;

		private EnumBartTab(IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}

		@Override
		public String getKey() {
			return bundleKey.getKey();
		}
	}

	/**
	 * The anonymous subclass supplies createMainComponent, a two-choice selector whose TRUE value
	 * is labelled On and whose FALSE value is labelled Off. The white label colour is applied
	 * once, only when the parameter is first created.
	 */
	public ANavigationParameter<BoolChoiceSelector<Boolean>> getIirFilterParameter() {
		if (btnIirFilter == null) {
			btnIirFilter = new ANavigationParameter<BoolChoiceSelector<Boolean>>(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.Bart.Interior.LBL_IIRFILTER)) {

				@Override
				public BoolChoiceSelector<Boolean> createMainComponent() {
					return new BoolChoiceSelector<Boolean>(Boolean.valueOf(true),
							new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_ON),
							Boolean.valueOf(false),
							new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_OFF));
				}
			};
			btnIirFilter.getLblField().setForeground(Color.WHITE);
		}

		return btnIirFilter;
	}

	/**
	 * The cast matches the BoolChoiceSelector type built in createMainComponent above.
	 */
	@SuppressWarnings("unchecked")
	public BoolChoiceSelector<Boolean> getBtnIirFilter() {
		return (BoolChoiceSelector<Boolean>) getIirFilterParameter().getMainComponent();
	}

	/**
	 * The Boolean key is the same value given as the first choice in createMainComponent, so this
	 * returns the On button.
	 */
	public SelectItemButton getBtnIirFilterOn() {
		return getBtnIirFilter().getButtons().get(Boolean.TRUE);
	}

	/**
	 * Uses the FALSE value given as the second choice, so this returns the Off button.
	 */
	public SelectItemButton getBtnIirFilterOff() {
		return getBtnIirFilter().getButtons().get(Boolean.FALSE);
	}

	/**
	 * Static, so it is built once when the class loads and shared by every instance as the
	 * argument to the base constructor.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(),
			LocalizedResources.Specific.Settings.LBL_BART);

	public UiCalibrationBart() {
		super(localizedString);
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	private void initComponents() {
		getCentralPanel().setLayout(new BorderLayout(0, 0));
		getCentralPanel().add(getTabbedPanel(), BorderLayout.CENTER);

		fillButtonBand_BottomLeft();
	}

	private void fillButtonBand_BottomLeft() {
		// Four columns in one row: new CSV at 0, add to CSV at 1, IIR selector at 2, layouts at 3.
		GridBagLayout gbl_buttonBand_Bottom = new GridBagLayout();
		gbl_buttonBand_Bottom.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_buttonBand_Bottom.rowHeights = new int[] { 0 };
		// Only column 2 has a weight above zero, so GridBagLayout gives it all spare width. For
		// example, in a wide band the CSV buttons stay at the left, the layouts button is pushed
		// to the right, and the selector is centred in the stretched middle column.
		gbl_buttonBand_Bottom.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE, 0.0 };
		gbl_buttonBand_Bottom.rowWeights = new double[] { 0.0 };
		getButtonBand_BottomLeft().setLayout(gbl_buttonBand_Bottom);
		GridBagConstraints gbc_btnNewCsv = new GridBagConstraints();
		gbc_btnNewCsv.anchor = GridBagConstraints.WEST;
		// The 20-pixel left inset keeps the first button off the band's left edge; the 20 on the
		// layouts button does the same on the right.
		gbc_btnNewCsv.insets = new Insets(0, 20, 0, 5);
		gbc_btnNewCsv.gridx = 0;
		gbc_btnNewCsv.gridy = 0;
		getButtonBand_BottomLeft().add(getBtnNewCsv(), gbc_btnNewCsv);

		GridBagConstraints gbc_btnAddToCsv = new GridBagConstraints();
		gbc_btnAddToCsv.anchor = GridBagConstraints.WEST;
		gbc_btnAddToCsv.insets = new Insets(0, 0, 0, 5);
		gbc_btnAddToCsv.gridx = 1;
		gbc_btnAddToCsv.gridy = 0;
		getButtonBand_BottomLeft().add(getBtnAddToCsv(), gbc_btnAddToCsv);
		GridBagConstraints gbc_iirFilter = new GridBagConstraints();
		gbc_iirFilter.anchor = GridBagConstraints.CENTER;
		gbc_iirFilter.insets = new Insets(0, 0, 0, 5);
		gbc_iirFilter.gridx = 2;
		gbc_iirFilter.gridy = 0;
		getButtonBand_BottomLeft().add(getIirFilterParameter(), gbc_iirFilter);
		GridBagConstraints gbc_btnLayouts = new GridBagConstraints();
		gbc_btnLayouts.anchor = GridBagConstraints.EAST;
		gbc_btnLayouts.insets = new Insets(0, 0, 0, 20);
		gbc_btnLayouts.gridx = 3;
		gbc_btnLayouts.gridy = 0;
		getButtonBand_BottomLeft().add(getBtnLayouts(), gbc_btnLayouts);
	}

	/**
	 * Tabs are added in the order PA, CONV, EXRY, IO, and PA is the tab shown by default.
	 */
	public EnumTabbedCardPanel<EnumBartTab> getTabbedPanel() {
		if (tabbedPanel == null) {
			tabbedPanel = new EnumTabbedCardPanel<EnumBartTab>(false);
			tabbedPanel.addTab(getUiTestPA(), EnumBartTab.TEST_PA);
			tabbedPanel.addTab(getUiTestConv(), EnumBartTab.TEST_CONV);
			tabbedPanel.addTab(getUiTestExRy(), EnumBartTab.TEST_EXRY);
			tabbedPanel.addTab(getUiTestIO(), EnumBartTab.TEST_IO);
			tabbedPanel.setDefaultTab(EnumBartTab.TEST_PA);
			setAutoTabDisplay(tabbedPanel);
		}
		return tabbedPanel;
	}

	/**
	 * Calling getTabbedPanel here builds the tabbed panel if initIHM has not done so yet.
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getTabbedPanel(), getPanelNavigation() };
	}

	private UiTestPA getUiTestPA() {
		if (uiTestPA == null) {
			uiTestPA = UiFactory.createUiTestPA();
		}
		return uiTestPA;
	}

	private UiTestConv getUiTestConv() {
		if (uiTestConv == null) {
			uiTestConv = UiFactory.createUiTestConv();
		}
		return uiTestConv;
	}

	private UiTestExRy getUiTestExRy() {
		if (uiTestExRy == null) {
			uiTestExRy = UiFactory.createUiTestExRy();
		}
		return uiTestExRy;
	}

	private UiTestIO getUiTestIO() {
		if (uiTestIO == null) {
			uiTestIO = UiFactory.createUiTestIO();
		}
		return uiTestIO;
	}

	/**
	 * Each tab button getter looks up the toggle button that the tabbed panel holds for that enum
	 * key.
	 */
	public JShapedToggleButton getTabBtnConv() {
		return getTabbedPanel().getButtonForKey(EnumBartTab.TEST_CONV);
	}

	public JShapedToggleButton getTabBtnPA() {
		return getTabbedPanel().getButtonForKey(EnumBartTab.TEST_PA);
	}

	public JShapedToggleButton getTabBtnExRy() {
		return getTabbedPanel().getButtonForKey(EnumBartTab.TEST_EXRY);
	}

	public JShapedToggleButton getTabBtnIO() {
		return getTabbedPanel().getButtonForKey(EnumBartTab.TEST_IO);
	}

	@Override
	public INavigationParameterNodes getNavigationParametersNode() {
		// Reads the bart node from the calibration branch of the impact node held by the global
		// context.
		return getGlobalContext().getImpactNode().getCalibrationNode().getCalibrationBartNode();
	}

	@Override
	public TransducerNode getTransducerNode() {
		return getGlobalContext().getCurrentTransducerNode();
	}

	/**
	 * Supplies the step's navigation panel from the factory, using the context passed in.
	 */
	@Override
	public UiNavigationCalibrationBartParameters buildPanelNavigation(UiNavigationDefaultContext context) {
		return UiFactory.createUiNavigationCalibrationBartParmeters(context);
	}

	public JShapedButton getBtnLayouts() {
		if (btnLayouts == null) {
			btnLayouts = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("layoutsIcon.png", 15);
		}
		return btnLayouts;
	}

	/**
	 * The three layout popups are created lazily and kept by this screen, unlike the file popups
	 * below, which belong to the frame.
	 */
	public UiBartLayoutPaPopup getUiBartLayoutPaPopup() {
		if (uiBartLayoutPaPopup == null) {
			uiBartLayoutPaPopup = UiFactory.createUiBartLayoutPaPopup();
		}
		return uiBartLayoutPaPopup;
	}

	public UiBartLayoutConvPopup getUiBartLayoutConvPopup() {
		if (uiBartLayoutConvPopup == null) {
			uiBartLayoutConvPopup = UiFactory.createUiBartLayoutConvPopup();
		}
		return uiBartLayoutConvPopup;
	}

	public UiBartLayoutExRyPopup getUiBartLayoutExRyPopup() {
		if (uiBartLayoutExRyPopup == null) {
			uiBartLayoutExRyPopup = UiFactory.createUiBartLayoutExRyPopup();
		}
		return uiBartLayoutExRyPopup;
	}

	public JButton getBtnNewCsv() {
		if (btnNewCsv == null) {
			btnNewCsv = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.Bart.Interior.LBL_NEWCSV));
		}
		return btnNewCsv;
	}

	public JButton getBtnAddToCsv() {
		if (btnAddToCsv == null) {
			btnAddToCsv = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.Bart.Interior.LBL_ADDTOCSV));
		}
		return btnAddToCsv;
	}

	public SaveFileFolderPopup getSaveFileFolderPopup() {
		// The popup is not cached here; its mode is set to BART on every call, so the caller
		// receives it in BART mode even if it was last left in another mode.
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.BART);
		return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
	}

	public LoadFileFolderPopup getLoadFileFolderPopup() {
		// Same pattern as getSaveFileFolderPopup: the frame's load popup is switched to BART mode
		// before it is returned.
		getFrameImpact().getUiImpact().getLoadFileFolderPopup().setLoadFileMode(LoadFileFolderPopup.EnumLoadFileMode.BART);
		return getFrameImpact().getUiImpact().getLoadFileFolderPopup();
	}
}
