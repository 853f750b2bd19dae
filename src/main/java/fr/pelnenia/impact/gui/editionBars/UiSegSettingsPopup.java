/*
 * Builds the segmentation settings popup: an information label on top, three tabs (detection,
 * filtering, characterization) in an enum-keyed tabbed card panel, and load and save buttons in
 * the button bar. Each tab is a panel split into a form or tree on the left and an image on the
 * right. Every widget and secondary popup is built on the first call to its getter and cached in a
 * field, so later calls return the same instance. The class attaches no listeners itself; its
 * public getters expose the fields, buttons, tree and secondary popups. Building the tabs during
 * initIHM also builds the defect tree and its scroll pane, so the frame must be reachable by then.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLine;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTree;
import fr.pelnenia.impact.gui.controle.relecture.UiChoixAASettings;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileAASettingsPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.GradientPanel;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.pelnenia.impact.uimodel.EnumTypeCode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Classe représentant la popup de paramétrage
 * de la segmentation
 */
public class UiSegSettingsPopup extends EmptyImpactPopupCancelValidEx {
	/**
	 * Each widget field below stays null until its getter first builds it, so code should go
	 * through the getter rather than the field.
	 */
	private NumberImpactTextField<Double>	txtDetectionThreshold;
	private ImpactUnitLabel 				unitLabDetectionThreshold;
	private NumberImpactTextField<Double>	txtCharacThreshold;
	private ImpactUnitLabel 				unitLabCharacThreshold;
	private JButton  	 					btnSetting;
	private JButton  	 					btnInit;
	private NumberImpactTextField<Double>	txtTempo;
	private ImpactUnitLabel 				unitLabTempo;
	private ImpactImagePanel				imagePanel;
	private ImpactImagePanel				imageFilteringPanel;
	private ImpactImagePanel				imageCharacterizationPanel;
	private UiSegAdvancedSettingsPopup		advancedSettingsPopup;
	
	/**
	 * Resolved once when the class loads and shared by every instance; all labels built with
	 * resourceBundle read from this single bundle.
	 */
	private static final IResourceBundle resourceBundle	= ResourceService.getDefault().getBundle();
	
	/**
	 * Two confirmation popups, built lazily, that share the main popup's title and differ only in
	 * their message.
	 */
	private ImpactPopupCancelValid warningMessageSegmentPopup;
	private ImpactPopupCancelValid messageDeleteSegmentPopup;
	
	/**
	 * Keys the three tabs of the tabbed card panel; each constant wraps the resource key of its
	 * tab label.
	 */
	public static enum EnumSegTab implements IResourceBundleKey {
		Detection(LocalizedResources.General.PopUp.Segmentation.LBL_AA_DETECTION),
		Filtering(LocalizedResources.General.PopUp.Segmentation.LBL_AA_FILTERING),
		Characterization(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARACTERIZATION);

		private final IResourceBundleKey bundleKey;
		/**
		 * Stores the wrapped key that getKey delegates to.
		 */
		private EnumSegTab(final IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}

		/**
		 * Returns the wrapped key's string, so a tab label resolves through the segmentation
		 * resources rather than through the constant's own name.
		 */
		@Override
		public String getKey() {
			return bundleKey.getKey();
		}
	}

	/**
	 * Runs the base popup setup first, then fills the content and button panels, so the base setup
	 * comes before this popup's own components are added.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/**
	 * Fixes the popup at 900 wide and 600 high, puts the information label north and the tabs in
	 * the centre, then adds a centred row holding the load button followed by the save button.
	 */
	private void initComponents() {
		setFixedWidth(900);
		setHeight(600);
		setPopupTitle(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_AA_POPUP));
		// Only a 12 px top gap separates the content from the title; the sides and bottom get
		// none.
		getContentPanel().setBorder(new EmptyBorder(12, 0, 0, 0));
		getContentPanel().setLayout(new BorderLayout());
		
		getContentPanel().add				(getLblInformation(), BorderLayout.NORTH);
		getContentPanel().add				(getParameter(),	BorderLayout.CENTER);
		
		// The cast assumes the factory panel uses a FlowLayout; any other layout would throw
		// ClassCastException here.
		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.CENTER);
		// The button panel is filled with BorderLayout.CENTER, so the load and save row sits
		// between whatever the base class puts at the edges.
		getButtonPanel().add				(panel,	BorderLayout.CENTER);
		panel.add(getBtnLoadAASettings());
		panel.add(getBtnSaveAASettings());
	}
	
	/**
	 * Built once by getParameter; building it builds all three tab panels at the same time.
	 */
	private EnumTabbedCardPanel<EnumSegTab> param;

	/**
	 * Adds the tabs in the order Detection, Filtering, Characterization and opens on Detection.
	 * Its first call builds every tab, including the defect tree scroll pane, which needs the
	 * frame's slider panel.
	 */
	public EnumTabbedCardPanel<EnumSegTab> getParameter() {
		if (param == null) {
			param = new EnumTabbedCardPanel<EnumSegTab>();
			param.addTab(getPanelSegmentation(),	EnumSegTab.Detection);
			param.addTab(getPanelFiltering(),		EnumSegTab.Filtering);
			param.addTab(getPanelCharacterization(),EnumSegTab.Characterization);
			param.setSelectedItem(EnumSegTab.Detection);
		}
		return param;
	}
	
	/**
	 * Returns the toggle button of the characterization tab; calling it before getParameter builds
	 * the whole tab panel as a side effect.
	 */
	public JToggleButton getBtnCharacterization() {
		return getParameter().getButtonForKey(EnumSegTab.Characterization);
	}
	private JPanel panelSegmentation;

	/**
	 * Detection tab: a 1x2 grid whose left half is the threshold form and whose right half is the
	 * detection image.
	 */
	private JPanel getPanelSegmentation() {
		if (panelSegmentation == null) {
			panelSegmentation = UiPanelFactoryUtils.createNonOpaquePanel();
			panelSegmentation.setBorder(new EmptyBorder(12, 12, 12, 12));
			panelSegmentation.setLayout(new GridLayout(1, 2));
			
			JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
			panelSegmentation.add	 (panel);

			GridBagLayout gblPanel = new GridBagLayout();
			// Five columns: label 150 px, field 80 px, unit, an empty spacer, and the buttons in
			// column 4. The six 30 px rows reserve height even though only rows 0 to 2 hold
			// components. Zero column weights keep the widths fixed, and equal row weights share
			// extra height across all six rows.
			gblPanel.columnWidths  =	new int[] {150, 80, 0, 0, 0};
			gblPanel.rowHeights  =		new int[]{30, 30, 30, 30, 30, 30};
			gblPanel.columnWeights =	new double[] { 0., 0., 0., 0., 0.};
			gblPanel.rowWeights =		new double[] { 1., 1., 1., 1., 1., 1.};
			panel.setLayout			(gblPanel);

			// Row counter, incremented before each field row, so inserting a row here shifts only
			// the rows after it.
			int yLig = 0;
			GridBagConstraints gbcLblNote = new GridBagConstraints();
			// The note spans all five columns, centred, with 10 px below it to separate it from
			// the first field.
			gbcLblNote.insets =		new Insets(0, 0, 10, 0);
			gbcLblNote.anchor =		GridBagConstraints.CENTER;
			gbcLblNote.gridx =		0;
			gbcLblNote.gridy =		yLig;
			gbcLblNote.gridwidth =	5;
			panel.add(UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_POPUP_Note)), gbcLblNote);

			// Seuil principal :
			yLig++;
			// Anchored east with 10 px on the right so the label text ends next to its field.
			GridBagConstraints gbcLblDetec = new GridBagConstraints();
			gbcLblDetec.insets =	new Insets(0, 0, 5, 10);
			gbcLblDetec.anchor =	GridBagConstraints.EAST;
			gbcLblDetec.gridx =		0;
			gbcLblDetec.gridy =		yLig;
			panel.add	(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_MAIN_DETECTION_THRESHOLD)), gbcLblDetec);

			// Fills its 80 px cell in both directions, so the field takes the full column width
			// and row height.
			GridBagConstraints gbcTxtDetec = new GridBagConstraints();
			gbcTxtDetec.insets =	new Insets(0, 0, 5, 5);
			gbcTxtDetec.fill =		GridBagConstraints.BOTH;
			gbcTxtDetec.gridx =		1;
			gbcTxtDetec.gridy =		yLig;
			panel.add	(getTxtDetectionThreshold(), gbcTxtDetec);
			
			GridBagConstraints gbcLabDetec = new GridBagConstraints();
			gbcLabDetec.insets =	new Insets(0, 0, 5, 5);
			gbcLabDetec.anchor =	GridBagConstraints.WEST;
			gbcLabDetec.gridx =		2;
			gbcLabDetec.gridy =		yLig;
			panel.add	(getUnitLabDetectionThreshold(), gbcLabDetec);
			
			// The advanced settings button shares the main threshold row, sitting at the right
			// edge in column 4.
			GridBagConstraints gbcBtn = new GridBagConstraints();
			gbcBtn.insets =	new Insets(0, 0, 0, 0);
			gbcBtn.anchor =	GridBagConstraints.EAST;
			gbcBtn.gridx =		4;
			gbcBtn.gridy =		yLig;
			panel.add(getBtnAdvancedSettingPopup(), gbcBtn);

			// Seuil caractérisation :
			yLig++;
			GridBagConstraints gbcLblCarac = new GridBagConstraints();
			gbcLblCarac.insets =	new Insets(0, 0, 5, 10);
			gbcLblCarac.anchor =	GridBagConstraints.EAST;
			gbcLblCarac.gridx =		0;
			gbcLblCarac.gridy =		yLig;
			panel.add	(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_MAIN_CHARACTERIZATION_THRESHOLD)), gbcLblCarac);

			GridBagConstraints gbcTxtCarac = new GridBagConstraints();
			gbcTxtCarac.insets =	new Insets(0, 0, 5, 5);
			gbcTxtCarac.fill =		GridBagConstraints.BOTH;
			gbcTxtCarac.gridx =		1;
			gbcTxtCarac.gridy =		yLig;
			panel.add	(getTxtCharacThreshold(), gbcTxtCarac);
			
			GridBagConstraints gbcLabCarac = new GridBagConstraints();
			gbcLabCarac.insets =	new Insets(0, 0, 5, 0);
			gbcLabCarac.anchor =	GridBagConstraints.WEST;
			gbcLabCarac.gridx =		2;
			gbcLabCarac.gridy =		yLig;
			panel.add	(getUnitLabCharacThreshold(), gbcLabCarac);
			
			// The init button sits in column 4 on the characterization threshold row, under the
			// advanced settings button.
			GridBagConstraints gbcBtnInit = new GridBagConstraints();
			gbcBtnInit.insets =	new Insets(0, 0, 0, 0);
			gbcBtnInit.anchor =	GridBagConstraints.EAST;
			gbcBtnInit.gridx =		4;
			gbcBtnInit.gridy =		yLig;
			panel.add(getBtnInit(), gbcBtnInit);
			
			// Added second, so the image takes the right half of the 1x2 grid.
			panelSegmentation.add(getImageDetectionPanel());
		}
		return panelSegmentation;
	}
	
	/**
	 * Same decimal field set-up as the other numeric fields, paired with a microseconds unit
	 * label.
	 */
	public NumberImpactTextField<Double> getTxtTempo() {
		if (txtTempo == null) {
			txtTempo = UiFactory.createDoubleTextField("0.##");
			txtTempo.setHorizontalAlignment(SwingConstants.CENTER);
			txtTempo.setEditable(true);
		}
		return txtTempo;
	}
	public ImpactUnitLabel getUnitLabTempo() {
		if (unitLabTempo == null) {
			unitLabTempo = new ImpactUnitLabel(EnumUnit.MICROSECONDS);
		}
		return unitLabTempo;
	}
	private JPanel panelFiltering;
	/**
	 * Filtering tab: a 1x2 grid whose left half is the form and whose right half is the weld
	 * image.
	 */
	private JPanel getPanelFiltering() {
		if (panelFiltering == null) {
			panelFiltering = UiPanelFactoryUtils.createNonOpaquePanel();
			panelFiltering.setBorder(new EmptyBorder(12, 12, 12, 12));
			panelFiltering.setLayout(new GridLayout(1, 2));

			JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
			panelFiltering.add(panel);

			GridBagLayout gblPanel = new GridBagLayout();
			// Column 2 (the units) has weight 1 and absorbs any extra width. Row 0 is 40 px with
			// weight 0 so the taller lamp and combo row keeps its height; rows 1 to 5 share the
			// rest.
			gblPanel.columnWidths  =	new int[] {150, 80, 80, 0, 0};
			gblPanel.rowHeights  =		new int[]{40, 30, 30, 30, 30, 30};
			gblPanel.columnWeights =	new double[] { 0., 0., 1., 0., 0.};
			gblPanel.rowWeights =		new double[] { 0., 1., 1., 1., 1., 1.};
			panel.setLayout			(gblPanel);

			int yLig = 0;

			// The header label in column 0 of row 0 introduces the code selector placed beside it.
			GridBagConstraints gbcLblCode = new GridBagConstraints();
			gbcLblCode.insets =		new Insets(0, 0, 5, 10);
			gbcLblCode.anchor =		GridBagConstraints.EAST;
			gbcLblCode.gridx =		0;
			gbcLblCode.gridy =		yLig;
			panel.add(UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_CODE)), gbcLblCode);
			
			// Panel code
			JPanel panelCode = UiPanelFactoryUtils.createNonOpaquePanel();
			// Left-aligned row holding the lamp button then the code combo box; it spans columns 1
			// to 3 so the combo is not squeezed into the 80 px field column.
			panelCode.setLayout	(new FlowLayout(FlowLayout.LEFT));
			panelCode.add		(getFilteringLampButton());
			panelCode.add		(getFilteringTypeCodeComboBox());
			
			GridBagConstraints gbcCode = new GridBagConstraints();
			gbcCode.insets =			new Insets(0, 0, 5, 5);
			gbcCode.fill =				GridBagConstraints.BOTH;
			gbcCode.gridx =				1;
			gbcCode.gridy =				yLig;
			gbcCode.gridwidth =			3;
			panel.add(panelCode, gbcCode);

			// Méplat de soudure
			yLig++;
			// Rows 1 to 3 follow the same pattern: label east in column 0, field filling column 1,
			// millimetre unit west in column 2.
			GridBagConstraints gbcLblLargFilt = new GridBagConstraints();
			gbcLblLargFilt.insets =	new Insets(0, 0, 5, 10);
			gbcLblLargFilt.anchor =	GridBagConstraints.EAST;
			gbcLblLargFilt.gridx =	0;
			gbcLblLargFilt.gridy =	yLig;
			panel.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_WIDTH_AREA)), gbcLblLargFilt);
			
			GridBagConstraints gbcTxtLargFilt = new GridBagConstraints();
			gbcTxtLargFilt.insets =	new Insets(0, 0, 5, 5);
			gbcTxtLargFilt.fill =	GridBagConstraints.BOTH;
			gbcTxtLargFilt.gridx =	1;
			gbcTxtLargFilt.gridy =	yLig;
			panel.add(getTxtFilteringWidthArea(), gbcTxtLargFilt);
			
			GridBagConstraints gbcUniteLargFilt = new GridBagConstraints();
			// Zero right inset here, unlike the detection tab, because nothing follows the unit on
			// filtering rows.
			gbcUniteLargFilt.insets =	new Insets(0, 0, 5, 0);
			gbcUniteLargFilt.anchor =	GridBagConstraints.WEST;
			gbcUniteLargFilt.gridx =	2;
			gbcUniteLargFilt.gridy =	yLig;
			panel.add(getUnitFilteringLabWidthArea(), gbcUniteLargFilt);

			// Longueur de la surface de soudure
			yLig++;
			GridBagConstraints gbcLblLongFilt = new GridBagConstraints();
			gbcLblLongFilt.insets =	new Insets(0, 0, 5, 10);
			gbcLblLongFilt.anchor =	GridBagConstraints.EAST;
			gbcLblLongFilt.gridx =	0;
			gbcLblLongFilt.gridy =	yLig;
			panel.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_LENGTH)), gbcLblLongFilt);
			
			GridBagConstraints gbcTxtFiltLong = new GridBagConstraints();
			gbcTxtFiltLong.insets =	new Insets(0, 0, 5, 5);
			gbcTxtFiltLong.fill =	GridBagConstraints.BOTH;
			gbcTxtFiltLong.gridx =	1;
			gbcTxtFiltLong.gridy =	yLig;
			panel.add(getTxtFilteringLength(), gbcTxtFiltLong);
			
			GridBagConstraints gbcUniteLongFilt = new GridBagConstraints();
			gbcUniteLongFilt.insets =	new Insets(0, 0, 5, 0);
			gbcUniteLongFilt.anchor =	GridBagConstraints.WEST;
			gbcUniteLongFilt.gridx =	2;
			gbcUniteLongFilt.gridy =	yLig;
			panel.add(getUnitFilteringLabLength(), gbcUniteLongFilt);

			// Paramètre axial
			yLig++;
			GridBagConstraints gbcLblAxFilt = new GridBagConstraints();
			gbcLblAxFilt.insets =	new Insets(0, 0, 5, 10);
			gbcLblAxFilt.anchor =	GridBagConstraints.EAST;
			gbcLblAxFilt.gridx =	0;
			gbcLblAxFilt.gridy =	yLig;
			panel.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_AXIAL)), gbcLblAxFilt);
			
			GridBagConstraints gbcTxtAxFilt = new GridBagConstraints();
			gbcTxtAxFilt.insets =	new Insets(0, 0, 5, 5);
			gbcTxtAxFilt.fill =		GridBagConstraints.BOTH;
			gbcTxtAxFilt.gridx =	1;
			gbcTxtAxFilt.gridy =	yLig;
			panel.add(getTxtFilteringAxial(), gbcTxtAxFilt);
			
			GridBagConstraints gbcUniteAxFilt = new GridBagConstraints();
			gbcUniteAxFilt.insets =	new Insets(0, 0, 5, 0);
			gbcUniteAxFilt.anchor =	GridBagConstraints.WEST;
			gbcUniteAxFilt.gridx =	2;
			gbcUniteAxFilt.gridy =	yLig;
			panel.add(getUnitFilteringLabAxial(), gbcUniteAxFilt);

			// The filtering image fills the right half of the grid.
			panelFiltering.add(getImageFilteringPanel());
		}
			
		return panelFiltering;
	}
	
	private ImpactLabel info;
	/**
	 * Bold information label, centred, shown above the tabs in the content panel's north slot.
	 */
	private ImpactLabel getLblInformation() {
		if (info == null) {
			info = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_AA_POPUP_INFO));
			info.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return info;
	}
	private JPanel panelCharacterization;
	/**
	 * Characterization tab: BorderLayout with 5 px horizontal and 10 px vertical gaps. The centre
	 * holds a 1x2 grid (defect tree list over the geometry checkbox on the left, image on the
	 * right), and the south holds the multi-line information text.
	 */
	private JPanel getPanelCharacterization() {
		if (panelCharacterization == null) {
			panelCharacterization = UiPanelFactoryUtils.createNonOpaquePanel();
			panelCharacterization.setBorder(new EmptyBorder(12, 12, 12, 12));
			panelCharacterization.setLayout(new BorderLayout(5, 10));

			JPanel panelCenter = UiPanelFactoryUtils.createNonOpaquePanel();
			panelCenter.setLayout(new GridLayout(1, 2));
			
			JPanel inspectPanel	= UiPanelFactoryUtils.createNonOpaquePanel();
			inspectPanel.setLayout(new BorderLayout());
			inspectPanel.add	(getInspectionListPanel(),	BorderLayout.CENTER);
			inspectPanel.add	(getCbxCharaGeo(),			BorderLayout.SOUTH);
			
			panelCenter.add(inspectPanel);
			panelCenter.add(getImageCharacterizationPanel());
			
			panelCharacterization.add(panelCenter,					BorderLayout.CENTER);
			
			panelCharacterization.add(getLblInformationChara(),		BorderLayout.SOUTH);
		}
		return panelCharacterization;
	}
	private ImpactCheckBox cbxChara;

	/**
	 * Checkbox shown under the defect tree, built lazily with its localized label.
	 */
	public ImpactCheckBox getCbxCharaGeo() {
		if (cbxChara == null) {
			cbxChara = UiFactory.createCheckBox(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_CHARACTERIZATION_GEOMETRIES));
		}
		return cbxChara;
	}
	private ImpactLabelMultiLine infoChara;
	/**
	 * Multi-line bold label; the 750 passed to the factory sets the wrapping width it is built
	 * with, and the text is centred.
	 */
	private ImpactLabelMultiLine getLblInformationChara() {
		if (infoChara == null) {
			infoChara = UiLabelFactory.createLabelMultiLineParametreBold(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_CHARACTERIZATION_INFO), 750);
			infoChara.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return infoChara;
	}
	/**
	 * Widgets of the filtering tab, each built on first use by its getter below.
	 */
	private ImpactComboBox<EnumTypeCode> typeCodeComboBox;
	private JShapedButton lampButton;
	private NumberImpactTextField<Double> txtFilteringWidthArea;
	public ImpactUnitLabel unitFilteringLabWidthArea;
	private NumberImpactTextField<Double> txtFilteringLength;
	private ImpactUnitLabel unitFilteringLabLength;
	private NumberImpactTextField<Double> txtFilteringAxial;
	private ImpactUnitLabel unitFilteringLabAxial;

	/**
	 * Loads the detection image by resource name. The null background, no border and non-opaque
	 * settings let the tab's non-opaque panels show through behind the image.
	 */
	private JPanel getImageDetectionPanel() {
		if (imagePanel == null) {
			imagePanel = new ImpactImagePanel(ResourceService.getImageFor("segmentationMain.png"));
			imagePanel.setBackground(null);
			imagePanel.setBorder(null);
			imagePanel.setOpaque(false);
		}

		return imagePanel;
	}

	/**
	 * Decimal field for the main detection threshold, shown with a decibel unit label. The pattern
	 * 0.## keeps at least one integer digit and at most two decimals, so 5.0 reads as 5 and 0.5 as
	 * 0.5.
	 */
	public NumberImpactTextField<Double> getTxtDetectionThreshold() {
		if (txtDetectionThreshold == null) {
			txtDetectionThreshold = UiFactory.createDoubleTextField("0.##");
			txtDetectionThreshold.setHorizontalAlignment(SwingConstants.CENTER);
			txtDetectionThreshold.setEditable(true);
		}
		return txtDetectionThreshold;
	}

	/**
	 * Decibel unit for the detection threshold, placed in column 2 beside the field.
	 */
	public ImpactUnitLabel getUnitLabDetectionThreshold() {
		if (unitLabDetectionThreshold == null) {
			unitLabDetectionThreshold = new ImpactUnitLabel(EnumUnit.DECIBEL);
		}
		return unitLabDetectionThreshold;
	}
	/**
	 * Decimal field for the characterization threshold, with the same 0.## pattern and a decibel
	 * unit.
	 */
	public NumberImpactTextField<Double> getTxtCharacThreshold() {
		if (txtCharacThreshold == null) {
			txtCharacThreshold = UiFactory.createDoubleTextField("0.##");
			txtCharacThreshold.setHorizontalAlignment(SwingConstants.CENTER);
			txtCharacThreshold.setEditable(true);
		}
		return txtCharacThreshold;
	}

	public ImpactUnitLabel getUnitLabCharacThreshold() {
		if (unitLabCharacThreshold == null) {
			unitLabCharacThreshold = new ImpactUnitLabel(EnumUnit.DECIBEL);
		}
		return unitLabCharacThreshold;
	}
	/**
	 * Icon button for the advanced settings. Its 75x40 preferred size matches the init button so
	 * both column-4 buttons line up.
	 */
	public JButton getBtnAdvancedSettingPopup() {
		if	(btnSetting == null) {
			btnSetting = UiButtonFactory.createImpactButtonIcon("optionsButton.png");
			btnSetting.setPreferredSize(new Dimension(75, 40));
		}
		return btnSetting;
	}
	/**
	 * Text button labelled from the probe configuration resources, at the same 75x40 size as the
	 * advanced settings button.
	 */
	public JButton getBtnInit() {
		if	(btnInit == null) {
			btnInit = UiButtonFactory.createImpactButton(new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.BTN_INIT));
			btnInit.setPreferredSize(new Dimension(75, 40));
		}
		return btnInit;
	}
	/**
	 * Built on first call and kept, so the advanced settings chosen in it live as long as this
	 * popup instance.
	 */
	public UiSegAdvancedSettingsPopup getSegAdvancedSettingsPopup() {
		if (advancedSettingsPopup == null) {
			advancedSettingsPopup = new UiSegAdvancedSettingsPopup();
		}
		return advancedSettingsPopup;
	}
	/**
	 * Overrides the base popup's confirm button factory with a proceed-labelled valid-style
	 * button.
	 */
	@Override
	public JShapedButton createBtnValider() {
		return UiButtonFactory.createValidImpactButton(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_POPUP_Proceed));
	}
	@Override
	public JShapedButton createBtnAnnuler() {
		return UiButtonFactory.createBackUpImpactButton(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_POPUP_Close));
	}
	/**
	 * Confirmation popup carrying the segmentation warning message under the main popup's title.
	 */
	public ImpactPopupCancelValid getWarningMessageSegmentPopup() {
		if (warningMessageSegmentPopup == null) {
			warningMessageSegmentPopup = new ImpactPopupCancelValid(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_AA_POPUP));
			warningMessageSegmentPopup.setMessage(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_POPUP_Warning));
		}
		return warningMessageSegmentPopup;
	}
	/**
	 * Confirmation popup carrying the delete-segmentation message under the same title.
	 */
	public ImpactPopupCancelValid getMessageDeleteSegmentPopup() {
		if (messageDeleteSegmentPopup == null) {
			messageDeleteSegmentPopup = new ImpactPopupCancelValid(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_AA_POPUP));
			messageDeleteSegmentPopup.setMessage(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_DELETE_POPUP_MESSAGE));
		}
		return messageDeleteSegmentPopup;
	}
	
	/**
	 * Offers every EnumTypeCode value in declaration order. The renderer shows each code through
	 * its LangUtils bundle key, so the list displays localized text instead of the enum's
	 * toString.
	 */
	public ImpactComboBox<EnumTypeCode> getFilteringTypeCodeComboBox() {
		if (typeCodeComboBox == null) {
			typeCodeComboBox = UiFactory.createComboBox(EnumTypeCode.values());
			typeCodeComboBox.setRenderer(new ImpactComboBoxCellRenderer<EnumTypeCode>() {
				@Override
				public ILocalizedString getTextForLabel(final EnumTypeCode code) {
					return new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(code));
				}
			});
		}
		return typeCodeComboBox;
	}

	/**
	 * Lamp-style button placed to the left of the code combo box on the filtering header row.
	 */
	public JShapedButton getFilteringLampButton() {
		if (lampButton == null) {
			lampButton = UiButtonFactory.createImpactAmpouleButton();
		}
		return lampButton;
	}

	/**
	 * Decimal field for the weld flat width, paired with a millimetre unit.
	 */
	public NumberImpactTextField<Double> getTxtFilteringWidthArea() {
		if (txtFilteringWidthArea == null) {
			txtFilteringWidthArea = UiFactory.createDoubleTextField("0.##");
			txtFilteringWidthArea.setHorizontalAlignment(SwingConstants.CENTER);
			txtFilteringWidthArea.setEditable(true);
		}
		return txtFilteringWidthArea;
	}

	public ImpactUnitLabel getUnitFilteringLabWidthArea() {
		if (unitFilteringLabWidthArea == null) {
			unitFilteringLabWidthArea = new ImpactUnitLabel(EnumUnit.MILIMETER);
		}
		return unitFilteringLabWidthArea;
	}

	/**
	 * Decimal field for the weld surface length, paired with a millimetre unit.
	 */
	public NumberImpactTextField<Double> getTxtFilteringLength() {
		if (txtFilteringLength == null) {
			txtFilteringLength = UiFactory.createDoubleTextField("0.##");
			txtFilteringLength.setHorizontalAlignment(SwingConstants.CENTER);
			txtFilteringLength.setEditable(true);
		}
		return txtFilteringLength;
	}

	public ImpactUnitLabel getUnitFilteringLabLength() {
		if (unitFilteringLabLength == null) {
			unitFilteringLabLength = new ImpactUnitLabel(EnumUnit.MILIMETER);
		}
		return unitFilteringLabLength;
	}

	/**
	 * Decimal field for the axial filtering parameter, paired with a millimetre unit.
	 */
	public NumberImpactTextField<Double> getTxtFilteringAxial() {
		if (txtFilteringAxial == null) {
			txtFilteringAxial = UiFactory.createDoubleTextField("0.##");
			txtFilteringAxial.setHorizontalAlignment(SwingConstants.CENTER);
			txtFilteringAxial.setEditable(true);
		}
		return txtFilteringAxial;
	}

	public ImpactUnitLabel getUnitFilteringLabAxial() {
		if (unitFilteringLabAxial == null) {
			unitFilteringLabAxial = new ImpactUnitLabel(EnumUnit.MILIMETER);
		}
		return unitFilteringLabAxial;
	}
	
	/**
	 * Weld image for the filtering tab, non-opaque with no border or background, like the
	 * detection image.
	 */
	public ImpactImagePanel getImageFilteringPanel() {
		if (imageFilteringPanel == null) {
			imageFilteringPanel = new ImpactImagePanel(ResourceService.getImageFor("soudureV.png"));
			imageFilteringPanel.setBackground(null);
			imageFilteringPanel.setBorder(null);
			imageFilteringPanel.setOpaque(false);
		}

		return imageFilteringPanel;
	}

	/**
	 * Image for the characterization tab's right half, set up the same way as the other images.
	 */
	public ImpactImagePanel getImageCharacterizationPanel() {
		if (imageCharacterizationPanel == null) {
			imageCharacterizationPanel = new ImpactImagePanel(ResourceService.getImageFor("assistAnalysisEmbeddedV.png"));
			imageCharacterizationPanel.setBackground(null);
			imageCharacterizationPanel.setBorder(null);
			imageCharacterizationPanel.setOpaque(false);
		}

		return imageCharacterizationPanel;
	}

	private ImpactTree defectTree;

	/**
	 * Builds the defect tree through its factory, registers this popup as its main holder, and
	 * turns off the tree's parent-selection behaviour.
	 */
	public ImpactTree getDefectTree() {
		if (defectTree == null) {
			defectTree = ImpactTree.buildImpactTree();
			defectTree.setMainHolder(this);
			defectTree.setEnableBehaviourParentSelection(false);
		}
		return defectTree;
	}

	private JPanel inspectionListPanel;

	/**
	 * Gradient panel with a 1 px black border that frames the defect tree's scroll pane.
	 */
	private JPanel getInspectionListPanel() {
		if (inspectionListPanel == null) {
			inspectionListPanel = new GradientPanel();
			inspectionListPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
			inspectionListPanel.setLayout(new BorderLayout());
			inspectionListPanel.add(getInspectionScrollPane(), BorderLayout.CENTER);
		}
		return inspectionListPanel;
	}

	private ImpactScrollPane inspectionScrollPane;

	/**
	 * Wraps the defect tree together with the frame's slider panel, so getFrameImpact must return
	 * a frame on the first call, which happens while initIHM builds the tabs. The tree context is
	 * enhanced only after the pane exists, because it receives the pane itself.
	 */
	private ImpactScrollPane getInspectionScrollPane() {
		if (inspectionScrollPane == null) {
			inspectionScrollPane = new ImpactScrollPane(getDefectTree(), getFrameImpact().getUiSliderPanel());
			inspectionScrollPane.setOpaque(false);
			getDefectTree().getImpactTreeContext().enhanceTreeContextUI(inspectionScrollPane);
		}
		return inspectionScrollPane;
	}

	private JShapedButton btnSaveAASettings;

	/**
	 * Save icon button, added after the load button in the centred button row.
	 */
	public JShapedButton getBtnSaveAASettings() {
		if (btnSaveAASettings == null) {
			btnSaveAASettings = UiButtonFactory.createImpactButtonIcon("save.png");
		}
		return btnSaveAASettings;
	}
	
	private JShapedButton btnLoadAASettings;
	
	/**
	 * Library-folder icon button, placed first in the centred button row.
	 */
	public JShapedButton getBtnLoadAASettings() {
		if (btnLoadAASettings == null) {
			btnLoadAASettings = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
		}
		return btnLoadAASettings;
	}
	
	private UiChoixAASettings choixAASettings;
	/**
	 * Settings chooser created by UiFactory from its class on first call and reused afterwards.
	 */
	public UiChoixAASettings getLoadContextPopup() {
		if (choixAASettings == null) {
			choixAASettings = UiFactory.createUi(UiChoixAASettings.class);
		}
		return choixAASettings;
	}
	
	private SaveFileAASettingsPopup saveFileFolderPopup;
	/**
	 * Save-as popup built once, with its home and file-name labels read from the default bundle.
	 */
	public SaveFileAASettingsPopup getSaveFileAASettingsPopup() {
		if (saveFileFolderPopup == null) {
			saveFileFolderPopup = new SaveFileAASettingsPopup(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.SaveAs.LBL_ACCUEIL),
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.SaveAs.LBL_FILE_NAME));
		}
		return saveFileFolderPopup;
	}
}
