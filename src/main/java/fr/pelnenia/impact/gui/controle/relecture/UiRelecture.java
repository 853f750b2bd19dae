/*
 * Builds and holds the Swing components of a review screen: a title row with tab buttons, a card
 * area with one panel per Layout for scan components, and a bottom bar with an edition-mode
 * selector and action buttons. initIHM runs the parent setup, then initComponents lays out the
 * grids and pulls each part through its lazy getter, so every getter returns the same instance
 * from then on. Callers fill the card area by calling addTab for a Layout before any addScan for
 * it, and removeAllTabs resets both the Layout map and the tabbed panel. Popups and the lazy
 * panels list are created on first request and reused.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementRelecturePopup;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcher;
import fr.pelnenia.impact.gui.editionBars.UiSegSettingsPopup;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNoCancel;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.editionBars.UiMenuModePopupPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.button.ImpactComboboxMultiLabel;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxIconizator;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelWithBar;
import fr.pelnenia.impact.swing.panel.GradientPanelForCardLayout;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.SimpleTabbedCardPanel;
import fr.pelnenia.impact.uimodel.EnumMecaLinkType;
import fr.pelnenia.impact.uimodel.Layout;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public final class UiRelecture extends APanelWithBar {
	
	/////////// ATTRIBUTES ///////////

	private UiNavigationSwitcher navigationAcquisition;
	/**
	 * One static bundle serves the static image builder, the combo localizator and the popup
	 * texts, so it is read once when the class loads.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	// Composants du bloc acquisition
	private SimpleTabbedCardPanel tabbedCardPanel;
	/**
	 * Final and set to 0, so getActiveView always returns 0.
	 */
	private final int activeView = 0;	// Identifiant de la vue active du groupe
	/**
	 * Maps each Layout given to addTab to the card panel created for it; addScan and removeScans
	 * find their target panel here.
	 */
	private final Map<Layout, JPanel> layouts	= new HashMap<Layout, JPanel>();

	private JShapedButton btnCamera;
	private JPanel pnlLblTitle;
	private JShapedButton btnMeasure;
	private ImpactComboSelector<EnumMecaLinkType> linkCursorTypeSelector;
	private JShapedButton btnReport;
	private JShapedButton btnExportTxt;
	private JShapedButton btnSegSettings;
	private JShapedButton btnLayouts;
	private JPanel panelIndication;
	private ImpactTextField ftfIndication;
	private JShapedButton btnSave;
	private JShapedButton btnEnd;
	private ImpactLabel lblTitle;
	private JPanel pnlTabButtons;

	// Popups
	private ImpactPopupCancelValid screenshotSaveAsOverridePopup;
	private ImpactMatrixPanel bottomPanel;
	private UiRelectureEndPopup uiRelectureEndPopup;
	private MessagePopupYesNoCancel uiRelectureSaveOptionPopup;
	private ImpactPopupCancelValid overwritePopup;
	/**
	 * Used as the right inset of the title-row cells.
	 */
	public final static int BORDER = 5;
	/**
	 * Passed as the corner value to every icon button made through the factory in this class.
	 */
	public final static int CORNER = 15;
	private ImpactComboboxMultiLabel<EditionMode> functionSelector;
	private UiCaptureMeasurementRelecturePopup measurePopup;
	private UiSegSettingsPopup segSettingsPopup;

	/////////// GETTERS ///////////

	public static BufferedImage getNoSignalRecordedImage(int width, int height) {
		// Width and height must both be positive, since BufferedImage rejects zero or negative
		// sizes. The result is a black ARGB image with the localized no-signal text centered in
		// orange.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);

		String signal = resourceBundle.getString(LocalizedResources.Specific.Analysis.PopUpIndications.LBL_NO_SIGNAL);

		Font fontVeryBig = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_BOUTON_ACTION_BIGGER);
		// The metrics come from the same font later set on g, so the measured width matches the
		// drawn text.
		FontMetrics fontMetrics = ALoadThread.createFontMetrics(fontVeryBig);

		g.setColor(new Color(0xFF, 0xA2, 0x00));
		g.setFont(fontVeryBig);
		// x centers the text horizontally, and y puts the baseline half an ascent below the middle
		// so the glyphs sit roughly centered. Example: width 400, text width 120 gives x = 200 -
		// 60 = 140; height 300, ascent 20 gives y = 150 + 10 = 160. Integer division drops odd
		// halves.
		g.drawString(signal, width/2 - fontMetrics.stringWidth(signal)/2, height/2 + fontMetrics.getAscent()/2);
		// Releases the graphics context; the drawn pixels stay in the returned image.
		g.dispose();

		return image;
	}

	public int getActiveView() {return this.activeView;}

	public int addTab(Layout layout, ILocalizedString title){
		// A null layout means scans added later keep their own bounds and are not arranged by a
		// layout manager.
		JPanel panelscan = new GradientPanelForCardLayout();
		panelscan.setLayout(null);
		// Adding the same Layout twice replaces the map entry, but the earlier card stays in the
		// tabbed panel.
		layouts.put(layout, panelscan);
		return getTabbedCardPanelScans().addTab(panelscan, title);
	}

	public void removeAllTabs() {
		// First empties every registered card panel, then forgets the map and drops the tabs.
		// After this call, addScan fails until addTab registers the Layout again.
		for (Layout cursor : new ArrayList<Layout>(layouts.keySet())) {
			removeScans(cursor);
		}
		layouts.clear();
		getTabbedCardPanelScans().removeAllTabs();
	}

	public void addScan(Layout layout, JComponent component) {
		// Precondition: addTab must already have registered this layout. Otherwise get returns
		// null and the call throws NullPointerException.
		layouts.get(layout).add(component);
	}

	public void removeScans(Layout layout) {
		// An unknown layout is ignored. A known one keeps its map entry and tab; only its child
		// components are removed.
		if(layouts.containsKey(layout)){
			if(layouts.get(layout).getComponentCount()>0){
				layouts.get(layout).removeAll();
			}
		}
	}

	public JPanel getBottomPanel(){
		// Built once. Column 0 holds the mode selector, column 1 a sub-panel anchored west, column
		// 2 a filler, and column 3 the action buttons anchored east.
		if(bottomPanel == null){
			bottomPanel = new ImpactMatrixPanel();
			int[] columnWidths = {0, 0, 0, 0};
			int[] rowHeights = {0};
			// Column 2 has the only non-zero weight, Double.MIN_VALUE, so GridBagLayout gives it
			// all spare width and pushes the button group to the right edge.
			double[] columnWeights = {0.0, 0.0, Double.MIN_VALUE, 0.0};
			double[] rowWeights = {0.0};
			bottomPanel.setLayout(columnWidths, rowHeights, columnWeights, rowWeights);
			bottomPanel.setDefaultInsets(new Insets(2, 20, 5, 5));

			int[] subColumnWidths = {0, 0, 70, 0, 0};
			int[] subRowHeights = {0};
			ImpactMatrixPanel subPanel = new ImpactMatrixPanel(subColumnWidths, subRowHeights);

			bottomPanel.addComponent(getFunctionSelector(), 0, 0, 1, 1, GridBagConstraints.CENTER);
			bottomPanel.addComponent(subPanel, 1, 0, 1, 1, GridBagConstraints.WEST);
			bottomPanel.addComponent(UiPanelFactoryUtils.createNonOpaquePanel(), 2, 0, 1, 1, GridBagConstraints.CENTER);

			int[] subSubPanelColumnWidths = {0};
			int[] subSubPanelRowHeights = {0};
			ImpactMatrixPanel subSubPanel = new ImpactMatrixPanel(subSubPanelColumnWidths, subSubPanelRowHeights);

			// The 10-pixel right inset spaces the buttons. From left to right they run: AA
			// settings, text export, link type selector, layouts, report, camera, save, and end.
			subSubPanel.setDefaultInsets(new Insets(0, 0, 0, 10));
			subSubPanel.addComponent(getBtnAASettings(), 0, 0);
			subSubPanel.addComponent(getBtnExportTxt(), 1, 0);
			subSubPanel.addComponent(getLinkCursorTypeSelector(), 2, 0);
			subSubPanel.addComponent(getBtnLayouts(), 3, 0);
			subSubPanel.addComponent(getBtnReport(), 4, 0);
			subSubPanel.addComponent(getBtnCamera(), 5, 0);
			subSubPanel.addComponent(getBtnSave(), 6, 0);
			subSubPanel.addComponent(getBtnEnd(), 7, 0);

			bottomPanel.addComponent(subSubPanel, 3, 0, 1, 1, GridBagConstraints.EAST);
		}
		return bottomPanel;
	}

	public ImpactLabel getLblTitle() {
		if (lblTitle == null) {
			// Starts with empty text; this method sets no title.
			lblTitle = UiLabelFactory.createLabelTitre(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_TITRE_SECOND);
		}
		return lblTitle;
	}

	/////////// BUILDERS ///////////
	
	private void initComponents() {
		// Outer grid: row 0 has weight 1.0 and takes all spare height for the content, and row 1
		// has a minimum of 85 pixels for the bottom bar. Column 0 takes the full width.
		GridBagLayout layout = new GridBagLayout();
		layout.columnWidths = new int[]{0, 0};
		layout.rowHeights = new int[]{0, 85, 0};
		layout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		layout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		getContentPanel().setLayout(layout);
		
		JPanel panelContenu = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagConstraints gbc_panelContenu = new GridBagConstraints();
		gbc_panelContenu.fill = GridBagConstraints.BOTH;
		gbc_panelContenu.gridx = 0;
		gbc_panelContenu.gridy = 0;
		getContentPanel().add(panelContenu, gbc_panelContenu);
		layout = new GridBagLayout();
		// Content grid: two fixed 200-pixel side columns around a flexible middle, a 63-pixel
		// title row, and a card row that takes the spare height.
		layout.columnWidths = new int[]{200, 0, 200, 0};
		layout.rowHeights = new int[]{63, 0, 0};
		layout.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		layout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelContenu.setLayout(layout);
		
		JPanel panelTitre = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagConstraints gbc_panelTitre = new GridBagConstraints();
		gbc_panelTitre.insets = new Insets(0, 0, 0, BORDER);
		gbc_panelTitre.fill = GridBagConstraints.BOTH;
		// The title panel spans all three columns of row 0. The tab button panel, added next at
		// column 1 of the same row, shares that middle cell with it.
		gbc_panelTitre.gridwidth = 3;
		gbc_panelTitre.gridx = 0;
		gbc_panelTitre.gridy = 0;
		panelContenu.add(panelTitre, gbc_panelTitre);	
		
		pnlTabButtons = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagConstraints gbc_pnlTabButtons = new GridBagConstraints();
		gbc_pnlTabButtons.insets = new Insets(0, 0, 0, BORDER);
		gbc_pnlTabButtons.fill = GridBagConstraints.BOTH;
		gbc_pnlTabButtons.gridx = 1;
		gbc_pnlTabButtons.gridy = 0;
		panelContenu.add(pnlTabButtons, gbc_pnlTabButtons);
		pnlTabButtons.setLayout(new BorderLayout(0, 0));
		
		JPanel pnlCard = UiPanelFactory.createCentralPanel();
		pnlCard.setBorder(null);
		GridBagConstraints gbc_pnlCard = new GridBagConstraints();
		gbc_pnlCard.gridwidth = 3;
		gbc_pnlCard.fill = GridBagConstraints.BOTH;
		gbc_pnlCard.gridx = 0;
		gbc_pnlCard.gridy = 1;
		panelContenu.add(pnlCard, gbc_pnlCard);
		pnlCard.setLayout(new BorderLayout(0, 0));
		// The tabbed card panel gives its button strip and its card area as two separate
		// components. Both must come from the single lazily created instance so that tab clicks
		// switch the cards shown in row 1.
		pnlTabButtons.add(getTabbedCardPanelScans().getPanelBouton(), BorderLayout.CENTER);
		pnlCard.add(getTabbedCardPanelScans().getPanelCard(), BorderLayout.CENTER);
		
		layout = new GridBagLayout();
		// Title grid: the label panel spans the 212- and 600-pixel columns. Its 18-pixel empty
		// left border indents the label.
		layout.columnWidths = new int[]{212, 600, 212, 0};
		layout.rowHeights = new int[]{63, 0};
		layout.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		layout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panelTitre.setLayout(layout);
		
		pnlLblTitle = UiPanelFactoryUtils.createNonOpaquePanel();
		pnlLblTitle.setBorder(new EmptyBorder(0, 18, 0, 0));
		GridBagConstraints gbc_pnlLblTitle = new GridBagConstraints();
		gbc_pnlLblTitle.fill = GridBagConstraints.BOTH;
		gbc_pnlLblTitle.insets = new Insets(0, 0, 0, BORDER);
		gbc_pnlLblTitle.gridwidth = 2;
		gbc_pnlLblTitle.gridx = 0;
		gbc_pnlLblTitle.gridy = 0;
		panelTitre.add(pnlLblTitle, gbc_pnlLblTitle);
		pnlLblTitle.setLayout(new BoxLayout(pnlLblTitle, BoxLayout.X_AXIS));
		
		pnlLblTitle.add(getLblTitle());

		GridBagConstraints gbc_separateur = new GridBagConstraints();
		gbc_separateur.fill = GridBagConstraints.BOTH;
		gbc_separateur.gridx = 0;
		gbc_separateur.gridy = 1;
		// Places the bottom bar in the 85-pixel row 1 of the outer grid.
		getContentPanel().add(getBottomPanel(), gbc_separateur);
	}

	public JShapedButton getBtnExportTxt() {
		if (btnExportTxt == null) {
			btnExportTxt = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("ServiceExportTXT.png", CORNER);
		}
		return btnExportTxt;
	}

	public JShapedButton getBtnAASettings() {
		// This getter creates and returns the btnSegSettings field, whatever its name suggests.
		if (btnSegSettings == null) {
			btnSegSettings = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("AA.png", CORNER);
		}
		return btnSegSettings;
	}

	public ImpactComboSelector<EnumMecaLinkType> getLinkCursorTypeSelector() {
		if(linkCursorTypeSelector == null) {
			// The list drops upward.
			linkCursorTypeSelector = UiButtonFactory.createFormComboSelector(ImpactComboSelector.DropDirection.UP, true);
			linkCursorTypeSelector.setFontType(IFontFactory.FontType.FONT_PARAMETRE_BIG);
			linkCursorTypeSelector.setMargin(new Insets(8, 12, 8, 12));
			// The model holds every EnumMecaLinkType constant, so each one reaches both switches
			// below. A constant other than the three handled makes text or icon lookup throw
			// UnsupportedOperationException. A null value gives empty text and no icon.
			linkCursorTypeSelector.setListModel(new FixedComboBoxModel<EnumMecaLinkType>(EnumMecaLinkType.values()));
			linkCursorTypeSelector.setLocalizator(new IComboBoxLocalizator<EnumMecaLinkType>() {
				@Override
				public ILocalizedString getTextFor(EnumMecaLinkType e) {
					if(e == null){
						return LocalizedStringEmpty.INSTANCE;
					}
					else
					{
						switch (e) {
						case NONE : return new LocalizedString(resourceBundle, LocalizedResources.General.Cursors.Link.NO_LINK);
						case WITH_OFFSET : return new LocalizedString(resourceBundle, LocalizedResources.General.Cursors.Link.WITH_OFFSET);
						case WITHOUT_OFFSET : return new LocalizedString(resourceBundle, LocalizedResources.General.Cursors.Link.WITHOUT_OFFSET);
						default : throw new UnsupportedOperationException();
						}
					}
				}
			});
			linkCursorTypeSelector.setIconizator(new IComboBoxIconizator<EnumMecaLinkType>() {
				@Override
				public Icon getIconFor(EnumMecaLinkType e) {
					if(e == null){
						return null;
					}
					else {
						switch (e) {
						case NONE : return ResourceService.getDefault().getIconFor("linkButton_none.png");
						case WITH_OFFSET : return ResourceService.getDefault().getIconFor("linkButton_withOffset.png");
						case WITHOUT_OFFSET : return ResourceService.getDefault().getIconFor("linkButton_withoutOffset.png");
						default : throw new UnsupportedOperationException();
						}
					}
				}
			});
		}
		return linkCursorTypeSelector;
	}

	public JShapedButton getBtnLayouts() {
		if (btnLayouts == null) {
			btnLayouts = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("layoutsIcon.png", CORNER);
		}
		return btnLayouts;
	}

	public JShapedButton getBtnReport() {
		if (btnReport == null) {
			btnReport = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("rapportIcon.png", CORNER);
		}
		return btnReport;
	}

	public JShapedButton getBtnEnd() {
		if (btnEnd == null) {
			btnEnd = UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.PopUpIndications.LBL_END));
			// The end button is a back-style button with a localized label and a fixed height of
			// 50.
			btnEnd.setHauteur(50);
		}

		return btnEnd;
	}

	public JShapedButton getBtnSave() {
		if (btnSave == null) {
			btnSave = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("save.png", CORNER);
		}
		return btnSave;
	}

	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// Order: the navigation switcher, its navigation panel, then twelve indicator displays.
		// All are created lazily through their getters if not built yet.
		List<ILazyPanel> list = new ArrayList<ILazyPanel>();
		list.add(getUiNavigationAcquisition());
		// getUiNavigation casts, so the switcher's navigation panel must be a
		// UiNavigationRelectureParameters or this throws ClassCastException.
		list.add(getUiNavigation());
		fillIndicatorDisplay(list);
		return list.toArray(new ILazyPanel[list.size()]);
	}

	public UiNavigationSwitcher getUiNavigationAcquisition() {
		if(navigationAcquisition == null){
			navigationAcquisition = UiFactory.createUiRelectureNavigationAcquisition();
		}
		return navigationAcquisition;
	}

	private void fillIndicatorDisplay(List<ILazyPanel> list){
		// Eight displays, numbered 1 to 8, come from getAcq2, and four, numbered 9 to 12, from
		// getAcq3, in that order.
		list.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay1());
		list.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay2());
		list.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay3());
		list.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay4());
		list.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay5());
		list.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay6());
		list.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay7());
		list.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay8());
		list.add(getUiNavigationAcquisition().getAcq3().getIndicatorDisplay9());
		list.add(getUiNavigationAcquisition().getAcq3().getIndicatorDisplay10());
		list.add(getUiNavigationAcquisition().getAcq3().getIndicatorDisplay11());
		list.add(getUiNavigationAcquisition().getAcq3().getIndicatorDisplay12());
	}
	
	public JShapedButton getBtnCamera() {
		if (btnCamera == null) {
			btnCamera = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("camera.png", CORNER);
		}
		return btnCamera;
	}
	
	public JShapedButton getBtnMeasure() {
		if (btnMeasure == null) {
			btnMeasure = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("MeasureTool.png", CORNER);
		}
		return btnMeasure;
	}
	
	@Override
	public void initIHM() {
		// Parent setup runs first. Then the grids are built, and then the end popup, created here
		// if needed, is initialised.
		super.initIHM();

		initComponents();
		getUiRelectureEndPopup().init();
	}

	/////////// NAVIGATION ///////////

	public UiNavigationRelectureParameters getUiNavigation() {
		// The cast assumes the switcher's navigation is of this type; anything else throws
		// ClassCastException.
		return (UiNavigationRelectureParameters) getUiNavigationAcquisition().getUiNavigation();
	}

	/////////// TABBED CARD PANEL ///////////

	public SimpleTabbedCardPanel getTabbedCardPanelScans(){
		if(tabbedCardPanel == null){
			// One shared instance. initComponents takes its two parts, and addTab and
			// removeAllTabs act on the same tabs.
			tabbedCardPanel = new SimpleTabbedCardPanel(3, 1, 8, true, true);
		}
		return tabbedCardPanel;
	}

	/////////// INDICATION ///////////

	public JPanel getPanelIndication(){
		if(panelIndication == null){
			panelIndication = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return panelIndication;
	}

	public ImpactTextField getFtfIndication(){
		if(ftfIndication == null){
			ftfIndication = UiFactory.createStringTextField();
			// Read-only and centered; it only displays text.
			ftfIndication.setEditable(false);
			ftfIndication.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return ftfIndication;
	}

	/////////// POPUPS ///////////

	public ImpactPopupCancelValid getScreenshotSaveAsOverridePopup() {
		if (screenshotSaveAsOverridePopup == null) {
			// Created once with a localized title and message; later calls return the same popup.
			screenshotSaveAsOverridePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.ImportExport.LBL_SCREENSHOT));
			screenshotSaveAsOverridePopup.setMessage(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.ImportExport.MSG_SCREENSHOT));
		}
		return screenshotSaveAsOverridePopup;
	}

	public ImpactPopupCancelValid getOverwritePopup() {
		if (overwritePopup == null) {
			// Only a title is set here, no message.
			overwritePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.LBL_OVERWRITE_TITLE));
		}
		return overwritePopup;
	}

	public UiRelectureEndPopup getUiRelectureEndPopup() {
		if(uiRelectureEndPopup == null){
			uiRelectureEndPopup = UiFactory.createUiRelectureEndPopup();
		}
		return uiRelectureEndPopup;
	}

	public MessagePopupYesNoCancel getUiRelectureSaveOptionPopup() {
		if(uiRelectureSaveOptionPopup == null){
			uiRelectureSaveOptionPopup = new MessagePopupYesNoCancel(new LocalizedString(resourceBundle, LocalizedResources.Specific.Inspection.End.LBL_SAVE_ANALYSIS));
			uiRelectureSaveOptionPopup.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Inspection.End.LBL_SAVE_ANALYSIS_MESSAGE));
		}
		return uiRelectureSaveOptionPopup;
	}

	private UiAcquisitionDepartPr getUiAcquisitionDepartPr() {
		// Looks up the acquisition start panel's presenter through the frame on every call. The
		// mode selector's listener uses it to read whether recording has started.
		return APresenter.getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
	}


	public ImpactComboboxMultiLabel<EditionMode> getFunctionSelector() {
		if(functionSelector == null) {
			IFontFactory.FontType functionSelectorFontType = IFontFactory.FontType.FONT_BOUTON_ACTION;

			functionSelector = new ImpactComboboxMultiLabel<EditionMode>(EditionMode.class, functionSelectorFontType) {

				@Override
				public <E extends Enum<E>> ActionListener createActionListener(ImpactComboboxMultiLabel<E> comboBoxLabel) {
					// The menu-mode presenter is fetched once, when the listener is created, and
					// captured for every later click.
					final UiMenuModePopupPr pr = APresenter.getUiPresenter(GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup(), UiMenuModePopupPr.class);
					return new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							// Acts as a toggle. If the menu popup's presenter is showing, or
							// recording has started, the popup is closed; otherwise it is put on
							// the frame. The record-started node's value must be a non-null
							// Boolean for the cast to unbox.
							if(pr.isPresenterShowing() || (boolean) getUiAcquisitionDepartPr().getRecordStartedNode().getValue()){
								GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup().close();
							}
							else{
								GekkoUtil.getFrame().putPanel(GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup());
							}
						}
					};
				}
			};
			
			// Widest label among the offered modes sets the selector width
			int maxWidth = 0;
			for (EditionMode editionMode : new EditionMode[]{EditionMode.Specimen, EditionMode.ViewTools, EditionMode.Cursor, EditionMode.SoftGate, 
					EditionMode.AcquisitionOffsets, EditionMode.AnalysisOffsets, EditionMode.TofdTools, EditionMode.Indication, EditionMode.Analysis, EditionMode.Scan}) {
				// Each mode's text comes from the bundle key LangUtils gives for it. The label is
				// built only to measure that text in the selector's font type.
				ILocalizedString text = new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(editionMode));
				functionSelector.addValue(editionMode, text);
				ImpactLabel textLabel = new ImpactLabel(text, functionSelectorFontType);
				int functionSelectorTextWidth = textLabel.getFontMetrics(textLabel.getFont()).stringWidth(text.getValue());
				if (functionSelectorTextWidth > maxWidth) {
					maxWidth = functionSelectorTextWidth;
				}
			}
			// Width is the widest label plus 50 and height is fixed at 55. For example, a widest
			// label of 140 pixels gives 190 by 55.
			functionSelector.setPreferredSize(new Dimension(maxWidth + 50, 55));
			functionSelector.setMargin(new Insets(10, 10, 10, 10));
			// The selector starts on Analysis, one of the ten values added above.
			functionSelector.setValue(EditionMode.Analysis);
		}
		return functionSelector;
	}

	public UiCaptureMeasurementRelecturePopup getUiCaptureMeasurementPopup() {
		if(measurePopup == null){
			// Created directly with its constructor, once, and reused.
			measurePopup = new UiCaptureMeasurementRelecturePopup();
		}
		return measurePopup;
	}

	public UiSegSettingsPopup getSegSettingsPopup() {
		if (segSettingsPopup == null) {
			// Built through the factory's class-based creator on first request.
			segSettingsPopup = UiFactory.createUiEx(UiSegSettingsPopup.class);
		}
		return segSettingsPopup;
	}
}
