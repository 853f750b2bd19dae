/*
 * Builds the right-hand card where a layout is edited: a header row with three column titles above
 * nine per-scan configuration rows, stacked one per cell in a single grid panel. The header, the
 * rows, the grid panel and the delete popup are each created on first access and cached, so every
 * getter returns the same instance. initIHM assembles the grid and must run before the card is
 * shown. setEnumLayoutConfigurableType then hides the rows beyond the type's scan count. Callers
 * reach each row's salvo, gate and view-type combo boxes through a zero-based index lookup,
 * wrapped by public per-scan accessors.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.reglages.layouts.component.LayoutViewConfiguration;
import fr.pelnenia.impact.gui.reglages.layouts.component.UiLayoutFactory;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.presenter.reglages.layouts.SalvoComboBoxModel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Declared abstract; UiLayoutsFrameRight obtains a concrete UiLayoutsFrameRightLayoutCard through
 * UiFactory rather than instantiating this class.
 */
public abstract class ALayoutsFrameRightLayoutCard extends APanelEx
{
	/**
	 * Read once when the instance is built and reused for the header labels and the delete
	 * message; the delete popup's title looks up the default bundle again on its own.
	 */
	private final IResourceBundle resourceBundle = ResourceService.getDefault( ).getBundle();

	/**
	 * Stays null until setEnumLayoutConfigurableType is called, so the getter returns null before
	 * then.
	 */
	private EnumLayoutConfigurableType enumLayoutConfigurableType;

	/**
	 * Grid panel holding the header in its first cell and the nine scan rows below it; hiding this
	 * panel hides the whole table.
	 */
	private JPanel pnlViewConfig;
	/**
	 * Each of the nine rows is built lazily by its own getter; getLayoutViewConfiguration maps
	 * index 0 to Scan1 through index 8 to Scan9.
	 */
	private LayoutViewConfiguration layoutViewConfigurationScan1;
	private LayoutViewConfiguration layoutViewConfigurationScan2;
	private LayoutViewConfiguration layoutViewConfigurationScan3;
	private LayoutViewConfiguration layoutViewConfigurationScan4;
	private LayoutViewConfiguration layoutViewConfigurationScan5;
	private LayoutViewConfiguration layoutViewConfigurationScan6;
	private LayoutViewConfiguration layoutViewConfigurationScan7;
	private LayoutViewConfiguration layoutViewConfigurationScan8;
	private LayoutViewConfiguration layoutViewConfigurationScan9;

	// Pop-ups
	private ImpactPopupCancelValid deleteLayoutPopup;

	// Header panel
	private JPanel headerPanel;

	/**
	 * This method initializes the view :
	 */
	private void initComponents()
	{
		// === Panel le plus global de la frame ==//
		setBorder(new CompoundBorder(new MatteBorder(0, 1, 0, 0, new Color(0, 0, 0)), new EmptyBorder(5, 10, 5, 10)));
		// Outer layout: a single column of preferred width 473 px with weight 1.0, so it absorbs
		// all extra width. It has two real rows, the second 500 px tall, and both have weight 0.0,
		// so neither is given extra height. The trailing Double.MIN_VALUE entries are the usual
		// GridBagLayout padding.
		GridBagLayout gbl_pnlGlobal = new GridBagLayout();
		gbl_pnlGlobal.columnWidths = new int[] { 473, 0 };
		gbl_pnlGlobal.rowHeights = new int[] { 0, 500, 0 };
		gbl_pnlGlobal.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_pnlGlobal.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		setLayout(gbl_pnlGlobal);
		GridBagConstraints gbc_pnlGlobal = new GridBagConstraints();
		gbc_pnlGlobal.insets = new Insets(0, 0, 0, 0);
		gbc_pnlGlobal.fill = GridBagConstraints.BOTH;
		gbc_pnlGlobal.gridx = 0;
		gbc_pnlGlobal.gridy = 0;

		// //DEBUT pnlViewConfig
		getPnlViewConfig().setLayout(new GridLayout(10, 0, 0, 1));
		// The grid panel above uses 10 rows and 0 columns, so GridLayout derives the column count
		// from the component count. The 10 components added below (the header plus nine rows) give
		// one column; an eleventh would make it ceil(11/10) = 2 columns. The 1 px vertical gap
		// separates the rows.
		GridBagConstraints gbc_pnlViewConfig = new GridBagConstraints();
		gbc_pnlViewConfig.anchor = GridBagConstraints.NORTH; // Les composants sont à placer en haut
		gbc_pnlViewConfig.insets = new Insets(0, 0, 0, 0);
		gbc_pnlViewConfig.fill = GridBagConstraints.BOTH;
		gbc_pnlViewConfig.gridx = 0;
		// Row 1 of the outer layout is the 500 px row; this class adds nothing to row 0, whose
		// preferred height is 0.
		gbc_pnlViewConfig.gridy = 1;
		getPnlViewConfig().setBorder(new EmptyBorder(0, 10, 0, 10));

		// Add order fixes the visual order: the header takes the first grid cell and Scan1 to
		// Scan9 follow, so grid cell n + 1 holds the row returned for index n. Each row's combo
		// background is set right after it is added, using its own theme colour from BACKGROUND_1
		// to BACKGROUND_9.
		getPnlViewConfig().add(getHeaderPanel()); // Header
		getPnlViewConfig().add(getLayoutViewConfigurationScan1()); // Scan1
		getLayoutViewConfigurationScan1().setCboBgColor(UiColorFactory.Specific.Layout.View.BACKGROUND_1);
		getPnlViewConfig().add(getLayoutViewConfigurationScan2()); // Scan2
		getLayoutViewConfigurationScan2().setCboBgColor(UiColorFactory.Specific.Layout.View.BACKGROUND_2);
		getPnlViewConfig().add(getLayoutViewConfigurationScan3()); // Scan3
		getLayoutViewConfigurationScan3().setCboBgColor(UiColorFactory.Specific.Layout.View.BACKGROUND_3);
		getPnlViewConfig().add(getLayoutViewConfigurationScan4()); // Scan4
		getLayoutViewConfigurationScan4().setCboBgColor(UiColorFactory.Specific.Layout.View.BACKGROUND_4);
		getPnlViewConfig().add(getLayoutViewConfigurationScan5()); // Scan5
		getLayoutViewConfigurationScan5().setCboBgColor(UiColorFactory.Specific.Layout.View.BACKGROUND_5);
		getPnlViewConfig().add(getLayoutViewConfigurationScan6()); // Scan6
		getLayoutViewConfigurationScan6().setCboBgColor(UiColorFactory.Specific.Layout.View.BACKGROUND_6);
		getPnlViewConfig().add(getLayoutViewConfigurationScan7()); // Scan7
		getLayoutViewConfigurationScan7().setCboBgColor(UiColorFactory.Specific.Layout.View.BACKGROUND_7);
		getPnlViewConfig().add(getLayoutViewConfigurationScan8()); // Scan8
		getLayoutViewConfigurationScan8().setCboBgColor(UiColorFactory.Specific.Layout.View.BACKGROUND_8);
		getPnlViewConfig().add(getLayoutViewConfigurationScan9()); // Scan9
		getLayoutViewConfigurationScan9().setCboBgColor(UiColorFactory.Specific.Layout.View.BACKGROUND_9);

		// The grid panel joins this card only here, with the constraints built above.
		add(getPnlViewConfig(), gbc_pnlViewConfig);
		// //FIN pnlViewConfig
	}

	/**
	 * Initialisation graphique de la classe.
	 */
	@Override
	public void initIHM()
	{
		initComponents();
	}

	/**
	 * Created through the factory on the first call and reused afterwards, including by the
	 * visibility accessors.
	 */
	private JPanel getPnlViewConfig()
	{
		if ( pnlViewConfig == null )
		{
			pnlViewConfig = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlViewConfig;
	}

	/**
	 * Translates a zero-based scan index into a row: 0 returns Scan1, 8 returns Scan9, and any
	 * other value, such as -1 or 9, throws a RuntimeException. A row not yet created is built by
	 * its getter here, so a lookup works even before initIHM, but that row is not yet in the grid.
	 */
	public LayoutViewConfiguration getLayoutViewConfiguration(int scanNumber) {
		switch ( scanNumber ) {
			case 0:
				return getLayoutViewConfigurationScan1();
			case 1:
				return getLayoutViewConfigurationScan2();
			case 2:
				return getLayoutViewConfigurationScan3();
			case 3:
				return getLayoutViewConfigurationScan4();
			case 4:
				return getLayoutViewConfigurationScan5();
			case 5:
				return getLayoutViewConfigurationScan6();
			case 6:
				return getLayoutViewConfigurationScan7();
			case 7:
				return getLayoutViewConfigurationScan8();
			case 8:
				return getLayoutViewConfigurationScan9();
			default:
				throw new RuntimeException("Invalid layout view configuration index");
		}
	}

	/**
	 * Built once: three title labels in one row. Each column starts at 20 px, and extra width is
	 * split by the weights 1.0, 0.8 and 0.5. For example, 230 px of extra width gives 100, 80 and
	 * 50 px, since the weights total 2.3.
	 */
	private JPanel getHeaderPanel()
	{
		if ( this.headerPanel == null ) {
			this.headerPanel = new JPanel();

			GridBagLayout pnlHeaderLayout = new GridBagLayout();
			pnlHeaderLayout.columnWidths = new int[] { 20, 20, 20, 0 };
			pnlHeaderLayout.rowHeights = new int[] { 0, 0 };
			pnlHeaderLayout.columnWeights = new double[] { 1.0, 0.8, 0.5, Double.MIN_VALUE };
			pnlHeaderLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			this.headerPanel.setLayout( pnlHeaderLayout );

			//////////// Group name
			final GridBagConstraints grpTitleConstrains = new GridBagConstraints( );
			grpTitleConstrains.fill = GridBagConstraints.BOTH;
			// A 5 px right inset separates the group and view titles from the next column; the
			// gate title, in the last column, has none.
			grpTitleConstrains.insets = new Insets( 0, 0, 0, 5 );
			grpTitleConstrains.gridx = 0;
			grpTitleConstrains.gridy = 0;

			final JLabel grpTitleLabel = UiLabelFactory.createLabelTitre2Formulaire( new LocalizedString( this.resourceBundle, LocalizedResources.Specific.Configuration.Display.Interior.LBL_GROUP_TITLE ) );
			grpTitleLabel.setHorizontalTextPosition( SwingConstants.CENTER );

			this.headerPanel.add(grpTitleLabel, grpTitleConstrains );

			//////////// View Name
			final GridBagConstraints viewIndexConstraints = new GridBagConstraints( );
			viewIndexConstraints.fill = GridBagConstraints.BOTH;
			viewIndexConstraints.insets = new Insets( 0, 0, 0, 5 );
			viewIndexConstraints.gridx = 1;
			viewIndexConstraints.gridy = 0;

			final JLabel viewTitleLabel = UiLabelFactory.createLabelTitre2Formulaire( new LocalizedString( this.resourceBundle, LocalizedResources.Specific.Configuration.Display.Interior.LBL_VIEW_TITLE ) );
			viewTitleLabel.setHorizontalTextPosition( SwingConstants.CENTER );

			this.headerPanel.add(viewTitleLabel, viewIndexConstraints );

			//////////// Gate Name
			final GridBagConstraints gateTitleConstraints = new GridBagConstraints( );
			gateTitleConstraints.fill = GridBagConstraints.BOTH;
			gateTitleConstraints.gridx = 2;
			gateTitleConstraints.gridy = 0;

			final JLabel gateTitleLabel = UiLabelFactory.createLabelTitre2Formulaire( new LocalizedString( this.resourceBundle, LocalizedResources.Specific.Configuration.Display.Interior.LBL_GATE_TITLE ) );
			gateTitleLabel.setHorizontalTextPosition( SwingConstants.CENTER );

			this.headerPanel.add(gateTitleLabel, gateTitleConstraints );

			this.headerPanel.setBackground( UiColorFactory.TRANSPARENT );
		}

		return this.headerPanel;
	}


	///// Layout View configuration 1, 2, ...
	private LayoutViewConfiguration getLayoutViewConfigurationScan1()
	{
		// All nine row getters follow this pattern: the factory builds the row on the first call
		// and the field caches it. initComponents, the index lookup and the visibility setter
		// therefore share one instance per scan.
		if ( layoutViewConfigurationScan1 == null )
		{
			layoutViewConfigurationScan1 = UiLayoutFactory.createLayoutViewConfiguration();
		}
		return layoutViewConfigurationScan1;
	}

	private LayoutViewConfiguration getLayoutViewConfigurationScan2()
	{
		if ( layoutViewConfigurationScan2 == null )
		{
			layoutViewConfigurationScan2 = UiLayoutFactory.createLayoutViewConfiguration();
		}
		return layoutViewConfigurationScan2;
	}

	private LayoutViewConfiguration getLayoutViewConfigurationScan3()
	{
		if ( layoutViewConfigurationScan3 == null )
		{
			layoutViewConfigurationScan3 = UiLayoutFactory.createLayoutViewConfiguration();
		}
		return layoutViewConfigurationScan3;
	}

	private LayoutViewConfiguration getLayoutViewConfigurationScan4()
	{
		if ( layoutViewConfigurationScan4 == null )
		{
			layoutViewConfigurationScan4 = UiLayoutFactory.createLayoutViewConfiguration();
		}
		return layoutViewConfigurationScan4;
	}

	private LayoutViewConfiguration getLayoutViewConfigurationScan5()
	{
		if ( layoutViewConfigurationScan5 == null )
		{
			layoutViewConfigurationScan5 = UiLayoutFactory.createLayoutViewConfiguration();
		}
		return layoutViewConfigurationScan5;
	}

	private LayoutViewConfiguration getLayoutViewConfigurationScan6()
	{
		if ( layoutViewConfigurationScan6 == null )
		{
			layoutViewConfigurationScan6 = UiLayoutFactory.createLayoutViewConfiguration();
		}
		return layoutViewConfigurationScan6;
	}

	private LayoutViewConfiguration getLayoutViewConfigurationScan7()
	{
		if ( layoutViewConfigurationScan7 == null )
		{
			layoutViewConfigurationScan7 = UiLayoutFactory.createLayoutViewConfiguration();
		}
		return layoutViewConfigurationScan7;
	}

	private LayoutViewConfiguration getLayoutViewConfigurationScan8()
	{
		if ( layoutViewConfigurationScan8 == null )
		{
			layoutViewConfigurationScan8 = UiLayoutFactory.createLayoutViewConfiguration();
		}
		return layoutViewConfigurationScan8;
	}

	private LayoutViewConfiguration getLayoutViewConfigurationScan9()
	{
		if ( layoutViewConfigurationScan9 == null )
		{
			layoutViewConfigurationScan9 = UiLayoutFactory.createLayoutViewConfiguration();
		}
		return layoutViewConfigurationScan9;
	}

	public EnumLayoutConfigurableType getEnumLayoutConfigurableType()
	{
		return enumLayoutConfigurableType;
	}

	/**
	 * Change le type d'acquisition et affiche les lignes de scan correspondantes
	 */
	public void setEnumLayoutConfigurableType( 	EnumLayoutConfigurableType enumLayoutConfigurableType_)
	{

		// The type is stored first, and then its scan count decides which rows show: row k, for k
		// from 2 to 9, is visible only when the count is at least k. For a count of 3, rows 2 and
		// 3 show and rows 4 to 9 are hidden. Scan1's visibility is never changed here, so with a
		// count of 0 or 1 only Scan1 can remain shown. GridLayout keeps cells for hidden rows, so
		// the visible rows keep their height.
		this.enumLayoutConfigurableType = enumLayoutConfigurableType_;

		int nbScan = ImpactModelUtilities.countOfScan( enumLayoutConfigurableType_ );
		getLayoutViewConfigurationScan2( ).setVisible( nbScan > 1 );
		getLayoutViewConfigurationScan3( ).setVisible( nbScan > 2 );
		getLayoutViewConfigurationScan4( ).setVisible( nbScan > 3 );
		getLayoutViewConfigurationScan5( ).setVisible( nbScan > 4 );
		getLayoutViewConfigurationScan6( ).setVisible( nbScan > 5 );
		getLayoutViewConfigurationScan7( ).setVisible( nbScan > 6 );
		getLayoutViewConfigurationScan8( ).setVisible( nbScan > 7 );
		getLayoutViewConfigurationScan9( ).setVisible( nbScan > 8 );

		repaint();

	}

	///// ALL POPUPS //////

	//Popup de suppression de layout
	public ImpactPopupCancelValid getDeleteLayoutPopup( )
	{
		// The popup is created with its title only. Its message is set by
		// setDeleteLayoutPopupMessage, which also creates the popup if needed.
		if ( deleteLayoutPopup == null )
		{
			deleteLayoutPopup = UiFactory.createImpactPopupCancelValid( new LocalizedString( ResourceService.getDefault( ).getBundle( ), LocalizedResources.Specific.Configuration.Display.Interior.LBL_LAYOUT_DELETION ) );
		}
		return deleteLayoutPopup;
	}

	//Set le message correspondant au layout que l'on souhaite supprimer
	public void setDeleteLayoutPopupMessage(final String layoutName )
	{
		// Builds the message from the deletion key with layoutName as the single format argument;
		// each call sets a new message on the one shared popup.
		this.getDeleteLayoutPopup( ).setMessage( new LocalizedStringFormattedConstantArg( this.resourceBundle, LocalizedResources.Specific.Configuration.Display.Interior.MSG_LAYOUT_DELETION, new Object[] { layoutName } ) );
	}


	//// ACESSEURS ///////////:

	//Renvoie vrai si le tableau des layout est visible
	public boolean isLayoutEditionVisible( )
	{
		// Reports the grid panel's own visibility flag, not whether this card is showing on
		// screen.
		return getPnlViewConfig().isVisible( );
	}

	//Set la visibilite du panel contenant le tableau des layout
	public void setLayoutEditionVisible(final boolean layoutEditionVisible )
	{
		// Hides or shows the header and all nine rows together, since they all live in the grid
		// panel.
		getPnlViewConfig().setVisible( layoutEditionVisible );
	}

	/////

	//Recupere la combo box des rafales du layout
	private ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getLayoutViewConfigurationCboSalvo(final int index )
	{
		// These three helpers go through getLayoutViewConfiguration, so an index outside 0 to 8
		// throws the same RuntimeException.
		return getLayoutViewConfiguration( index ).getCboSalvo( );
	}

	//Recupere la combobox des gates du layout
	private ImpactComboBox<Object> getLayoutViewConfigurationCboGate(final int index )
	{
		return getLayoutViewConfiguration( index ).getCboGate( );
	}

	//recupere la combo box view type du layout
	private ImpactComboBox<Object> getLayoutViewConfigurationCboViewType(final int index )
	{
		return getLayoutViewConfiguration( index ).getCboViewType( );
	}

	/////
	//Recupere les combobox des rafales
	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getScan1CboSalvo() {
		// Each public accessor maps ScanN to index N - 1, so Scan1 here uses index 0.
		return getLayoutViewConfigurationCboSalvo(0);
	}

	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getScan2CboSalvo() {
		return getLayoutViewConfigurationCboSalvo(1);
	}

	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getScan3CboSalvo() {
		return getLayoutViewConfigurationCboSalvo(2);
	}

	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getScan4CboSalvo() {
		return getLayoutViewConfigurationCboSalvo(3);
	}

	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getScan5CboSalvo() {
		return getLayoutViewConfigurationCboSalvo(4);
	}

	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getScan6CboSalvo() {
		return getLayoutViewConfigurationCboSalvo(5);
	}

	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getScan7CboSalvo() {
		return getLayoutViewConfigurationCboSalvo(6);
	}

	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getScan8CboSalvo() {
		return getLayoutViewConfigurationCboSalvo(7);
	}

	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getScan9CboSalvo() {
		return getLayoutViewConfigurationCboSalvo(8);
	}

	/////
	//Recupere les combobox des gates
	public ImpactComboBox<Object> getScan1CboGate() {
		// Gate combo boxes use the same ScanN to index N - 1 mapping; for example, getScan9CboGate
		// reads index 8.
		return getLayoutViewConfigurationCboGate(0);
	}

	public ImpactComboBox<Object> getScan2CboGate() {
		return getLayoutViewConfigurationCboGate(1);
	}

	public ImpactComboBox<Object> getScan3CboGate() {
		return getLayoutViewConfigurationCboGate(2);
	}

	public ImpactComboBox<Object> getScan4CboGate() {
		return getLayoutViewConfigurationCboGate(3);
	}

	public ImpactComboBox<Object> getScan5CboGate() {
		return getLayoutViewConfigurationCboGate(4);
	}

	public ImpactComboBox<Object> getScan6CboGate() {
		return getLayoutViewConfigurationCboGate(5);
	}

	public ImpactComboBox<Object> getScan7CboGate() {
		return getLayoutViewConfigurationCboGate(6);
	}

	public ImpactComboBox<Object> getScan8CboGate() {
		return getLayoutViewConfigurationCboGate(7);
	}

	public ImpactComboBox<Object> getScan9CboGate() {
		return getLayoutViewConfigurationCboGate(8);
	}

	/////
	//Recupere les combobox des view type
	public ImpactComboBox<Object> getScan1CboViewType() {
		// View-type combo boxes also use index N - 1 for ScanN.
		return getLayoutViewConfigurationCboViewType(0);
	}

	public ImpactComboBox<Object> getScan2CboViewType() {
		return getLayoutViewConfigurationCboViewType(1);
	}

	public ImpactComboBox<Object> getScan3CboViewType() {
		return getLayoutViewConfigurationCboViewType(2);
	}

	public ImpactComboBox<Object> getScan4CboViewType() {
		return getLayoutViewConfigurationCboViewType(3);
	}

	public ImpactComboBox<Object> getScan5CboViewType() {
		return getLayoutViewConfigurationCboViewType(4);
	}

	public ImpactComboBox<Object> getScan6CboViewType() {
		return getLayoutViewConfigurationCboViewType(5);
	}

	public ImpactComboBox<Object> getScan7CboViewType() {
		return getLayoutViewConfigurationCboViewType(6);
	}

	public ImpactComboBox<Object> getScan8CboViewType() {
		return getLayoutViewConfigurationCboViewType(7);
	}

	public ImpactComboBox<Object> getScan9CboViewType() {
		return getLayoutViewConfigurationCboViewType(8);
	}
}
