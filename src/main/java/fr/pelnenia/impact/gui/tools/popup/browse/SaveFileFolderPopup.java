/*
 * Builds a Swing save dialog on top of the browse popup, where the user picks a target directory
 * and types a file name. initIHM runs the base setup, then initComponents places the filename row,
 * the new and delete folder buttons, the PDF/Excel and CAP/OMNI export selectors and an all-data
 * versus zone radio pair. Each widget is created by its getter on first call and cached, so the
 * layout and outside callers share the same instances. The save mode and the selected directory
 * live in the presenter, which must be an ASaveFileFolderPopupPr because several methods cast to
 * it. Two maps keyed by save mode are handed out for callers to fill and are emptied together by
 * clearMaps.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.controle.rapport.RapportTypeControl;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.popup.saveas.NewFolderPopup;
import fr.pelnenia.impact.presenter.tools.popup.browse.ASaveFileFolderPopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumRapportSelectExport;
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
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.VerticalLayout;

public class SaveFileFolderPopup extends ABrowsePopup
{
	/**
	 * Save modes of the dialog; each constant carries the resource key that setSaveFileMode uses
	 * as the popup title.
	 */
	public static enum EnumSaveFileMode implements IResourceBundleKey
	{
		SPECIMEN(LocalizedResources.General.PopUp.SaveAs.LBL_SPECIMEN),

		TRANSDUCER(LocalizedResources.General.PopUp.SaveAs.LBL_TRANSDUCER),

		SCANNER(LocalizedResources.General.PopUp.SaveAs.LBL_SCANNER),

		WEDGE(LocalizedResources.General.PopUp.SaveAs.LBL_WEDGE),

		MATERIAL(LocalizedResources.General.PopUp.SaveAs.LBL_MATERIAL),

		ACCUEIL(LocalizedResources.General.PopUp.SaveAs.LBL_ACCUEIL),

		WIZARD(LocalizedResources.General.PopUp.SaveAs.LBL_WIZARD),

		APPLICATION(LocalizedResources.General.PopUp.SaveAs.LBL_APPLICATION),

		INSPECTION(LocalizedResources.General.PopUp.SaveAs.LBL_INSPECTION),

		/**
		 * Reuses the inspection label, so this mode shows the same title as INSPECTION.
		 */
		ANALYSIS_SAVEAS(LocalizedResources.General.PopUp.SaveAs.LBL_INSPECTION),

		MERGE(LocalizedResources.General.PopUp.SaveAs.LBL_MERGE),

		RAPPORT(LocalizedResources.General.PopUp.SaveAs.LBL_PDF),

		CSV(LocalizedResources.General.PopUp.SaveAs.LBL_CSV),

		/**
		 * The only constant whose key comes from the Browse group rather than SaveAs.
		 */
		TCG(LocalizedResources.General.PopUp.Browse.LBL_TITLE_TCG),

		RELECTURE_LAYOUT(LocalizedResources.General.PopUp.SaveAs.LBL_RELECTURE_LAYOUT),

		LAYOUT(LocalizedResources.General.PopUp.SaveAs.LBL_LAYOUT),

		CHARACTERISTICS(LocalizedResources.General.PopUp.SaveAs.LBL_CHARACTERISTICS),

		INDICATIONS_CSV(LocalizedResources.General.PopUp.SaveAs.LBL_INDICATIONS_CSV),

		INDICATORS(LocalizedResources.General.PopUp.SaveAs.LBL_INDICATORS),

		AA_SETTINGS(LocalizedResources.General.PopUp.SaveAs.LBL_AA_SETTINGS),

		BART(LocalizedResources.General.PopUp.SaveAs.LBL_BART);

		/**
		 * Set once by the constructor and never changed afterwards.
		 */
		private IResourceBundleKey key;

		private EnumSaveFileMode(IResourceBundleKey key)
		{
			this.key=key;
		}

		/**
		 * Delegates to the wrapped key, so the string key is the one of the resource entry, not
		 * the enum constant name.
		 */
		public String getKey() {return key.getKey();}

		public IResourceBundleKey getBundleKey() { return key;}

		@Override
		public String toString()
		{
			return super.toString();
		}

	}

	public static enum EnumCsvSelectExport
	{
		CAP,
		OMNI
	}

	public static enum EnumExportDataType
	{
		ALLDATA,
		ZONE
	}

	/**
	 * Loaded once per class when it is initialised and shared by every instance for the labels
	 * built below.
	 */
	private static final IResourceBundle resourceBundle=ResourceService.getDefault().getBundle();

	private JFormattedTextField ftfName;

	private JShapedButton btnNew;
	private JShapedButton btnDelete;

	private NewFolderPopup newFolderPopup;
	private ImpactPopupCancelValid deletePopup;
	private ImpactPopupCancelValid overwritePopup;

	private JPanel filenamePanel;
	private final ILocalizedString lsFilename;

	private INode<File> refFileNode;
	private INode<String> refNameNode;
	/**
	 * Strings keyed by save mode; final, so the same two map instances last for the life of the
	 * popup.
	 */
	private final Map <EnumSaveFileMode, String> lastSavedFilenameMap=new HashMap<EnumSaveFileMode, String>();
	private final Map <EnumSaveFileMode, String> lastSavedDirMap=new HashMap<EnumSaveFileMode, String>();

	private BoolChoiceSelector<EnumRapportSelectExport>btnReportSelectExport;
	private BoolChoiceSelector<EnumCsvSelectExport> btnCsvSelectExport;
	private RapportTypeControl rapportType;


	private ImpactButtonGroup exportDataTypeBtnGroup;
	private JLabel lblAllDate;
	private JRadioButton rdbtnAllData;
	private JLabel lblZone;
	private JLabel lblCursors;
	private JRadioButton rdbtnZone;

	/**
	 * Only stores the filename label text; no widget exists until initIHM calls initComponents.
	 */
	public SaveFileFolderPopup(ILocalizedString string, ILocalizedString lsFilename)
	{
		super(string);
		this.lsFilename=lsFilename;
	}

	/**
	 * The base initIHM must run first, because initComponents adds to the content and button
	 * panels the base class provides.
	 */
	@Override
	public void initIHM()
	{
		super.initIHM();

		this.setFixedWidth(550);
		this.initComponents();
	}

	private void initComponents()
	{
		// Relabels the inherited validate button to the directory-confirm text.
		this.getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.BTN_DIRECTORY_OK));
		JPanel panel=UiPanelFactoryUtils.createNonOpaquePanel();
		panel.setLayout(new VerticalLayout());
		// The filename row goes under the browse area; getFilenamePanel also creates the name text
		// field.
		this.getContentPanel().add(this.getFilenamePanel(), BorderLayout.SOUTH);


		// A new JPanel defaults to FlowLayout, so the cast holds; left alignment keeps the folder
		// buttons at the left edge.
		JPanel panelOut=new JPanel();
		((FlowLayout)panelOut.getLayout()).setAlignment(FlowLayout.LEFT);
		panelOut.add(this.getBtnNew());
		panelOut.add(this.getBtnDelete());
		panelOut.setOpaque(false);

		JPanel caseExp=UiPanelFactoryUtils.createNonOpaquePanel();
		// One constraints object is passed for both selectors below, so both get column 1, row 1,
		// the same insets and fill.
		GridBagConstraints gbc_checkBox = new GridBagConstraints();
		gbc_checkBox.anchor = GridBagConstraints.EAST;
		gbc_checkBox.fill = GridBagConstraints.BOTH;
		gbc_checkBox.insets = new Insets(0, 0, 5, 15);
		gbc_checkBox.gridx = 1;
		gbc_checkBox.gridy = 1;

		caseExp.add(getBtnReportExportSelector(), gbc_checkBox);
		caseExp.add(getBtnCsvExportSelector(), gbc_checkBox);

		this.getButtonPanel().add(caseExp, BorderLayout.CENTER);
		this.getButtonPanel().add(panel, BorderLayout.NORTH);
		this.getButtonPanel().add(panelOut, BorderLayout.WEST);


		// Builds the export data type column in order: the all-data label and radio, then a
		// two-line zone/cursors label, then the zone radio.
		this.getRightExportDataTypePanel().add(getLblAllData());
		this.getRightExportDataTypePanel().add(getRdbtnAllData());
		JPanel panel_1=UiPanelFactoryUtils.createBasicPanel();
		panel_1.setLayout(new GridLayout(2, 1));
		// The 60-pixel top and bottom padding sets the height of the zone/cursors block between
		// the two radios.
		panel_1.setBorder(new EmptyBorder(60, 0, 60, 0));
		panel_1.add(getLblZone());
		panel_1.add(getLblCursors());
		this.getRightExportDataTypePanel().add(panel_1);
		this.getRightExportDataTypePanel().add(getRdbtnZone());

		// Registers each radio under its EnumExportDataType key in one group, so the selection can
		// be read or set by key.
		this.getExportDataTypeGroup().addButtonForKey(SaveFileFolderPopup.EnumExportDataType.ALLDATA, this.getRdbtnAllData());
		this.getExportDataTypeGroup().addButtonForKey(SaveFileFolderPopup.EnumExportDataType.ZONE, this.getRdbtnZone());

		this.setPreferredSize(new Dimension(300, 600));
	}


	/**
	 * Public and lazily created, so callers reach the same group that initComponents fills.
	 */
	public ImpactButtonGroup  getExportDataTypeGroup()
	{
		if (exportDataTypeBtnGroup == null)
			exportDataTypeBtnGroup=UiFactory.createImpactButtonGroup();
		return exportDataTypeBtnGroup;
	}

	private JLabel getLblAllData()
	{
		if (lblAllDate == null)
		{
			lblAllDate=UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.SaveAs.LBL_EXPORT_DATA_TYPE_ALL));
			lblAllDate.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return lblAllDate;
	}

	public JRadioButton getRdbtnAllData()
	{
		if (rdbtnAllData == null)
		{
			// The radio has no text of its own; its caption is the separate label placed beside
			// it.
			rdbtnAllData=UiButtonFactory.createUnlocalizedRadioButton("");
		}
		return rdbtnAllData;
	}


	private JLabel getLblZone()
	{
		if (lblZone == null)
		{
			lblZone=UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.SaveAs.LBL_EXPORT_DATA_TYPE_ZONE));
			lblZone.setHorizontalAlignment(SwingConstants.LEFT);
			lblZone.setBorder(new EmptyBorder(0, 0, 0, 0));
		}
		return lblZone;
	}

	private JLabel getLblCursors()
	{
		if (lblCursors == null)
		{
			lblCursors=UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.SaveAs.LBL_EXPORT_DATA_TYPE_CURSORS));
			lblCursors.setHorizontalAlignment(SwingConstants.LEFT);
			lblCursors.setBorder(new EmptyBorder(0, 0, 0, 0));
		}
		return lblCursors;
	}

	public JRadioButton getRdbtnZone()
	{
		if (rdbtnZone == null)
		{
			rdbtnZone=UiButtonFactory.createUnlocalizedRadioButton("");
		}
		return rdbtnZone;
	}


	/**
	 * Reads the directory from the presenter, so the result is a folder, and the typed name in
	 * getFtfName is not part of it.
	 */
	@Override
	public File getSelectedFile() { return ((ASaveFileFolderPopupPr)this.getPresenter()).getSelectedDirectory(); }

	public JShapedButton getBtnNew()
	{
		if (this.btnNew == null) {
			// Icon button with a fixed height of 53 pixels; btnDelete is built the same way.
			btnNew = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newFolder.png");
			btnNew.setHauteur(53);
		}
		return this.btnNew;
	}

	public JShapedButton getBtnDelete()
	{
		if (this.btnDelete == null){
			btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
			btnDelete.setHauteur(53);
		}
		return this.btnDelete;
	}
	public BoolChoiceSelector <EnumRapportSelectExport> getBtnReportExportSelector()
	{
		if (btnReportSelectExport == null)
		{
			// Two-way selector whose first choice is PDF and second is Excel, each paired with its
			// own label.
			btnReportSelectExport=new BoolChoiceSelector<EnumRapportSelectExport>(EnumRapportSelectExport.PDF, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.PopUpSave.LBL_SELECT_PDF),
			        EnumRapportSelectExport.EXCEL, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.PopUpSave.LBL_SELECT_EXCEL));
		}
		return btnReportSelectExport;
	}

	public BoolChoiceSelector <EnumCsvSelectExport> getBtnCsvExportSelector()
	{
		if (btnCsvSelectExport == null)
		{
			// Two-way selector between CAP and OMNI CSV export.
			btnCsvSelectExport=new BoolChoiceSelector<EnumCsvSelectExport>(EnumCsvSelectExport.CAP, new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.SaveAs.LBL_EXPORT_CSV_CAP),
			        EnumCsvSelectExport.OMNI, new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.SaveAs.LBL_EXPORT_CSV_OMNI));
		}
		return btnCsvSelectExport;
	}

	public RapportTypeControl getRapportType()
	{
		if(this.rapportType==null)
		{
			// Built with the popup's global context on first request and cached.
			rapportType=new RapportTypeControl(this.getGlobalContext());
		}
		return rapportType;
	}

	public NewFolderPopup getAddNewFolderPopup()
	{
		if (this.newFolderPopup == null) {
			this.newFolderPopup = UiFactory.createNewFolderPopup();
		}
		return this.newFolderPopup;
	}

	public ImpactPopupCancelValid getDeletePopup()
	{
		if (this.deletePopup == null) {
			// Confirmation popup created once, then reused for later deletions; getOverwritePopup
			// follows the same pattern with the overwrite title.
			this.deletePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(),
			        LocalizedResources.General.PopUp.Browse.LBL_DELETE_FIELD));
		}
		return this.deletePopup;
	}

	public ImpactPopupCancelValid getOverwritePopup()
	{
		if (this.overwritePopup == null) {
			this.overwritePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(),
			        LocalizedResources.Specific.Configuration.LBL_OVERWRITE_TITLE));
		}
		return this.overwritePopup;
	}

	public JPanel getFilenamePanel()
	{
		if (this.filenamePanel == null) {
			this.filenamePanel = new JPanel();

			// Column 0 is at least 105 px and fixed, column 1 at least 100 px with weight 1.0, so
			// the name field takes all extra width; the zero-width trailing column and row with
			// Double.MIN_VALUE weights absorb no space.
			GridBagLayout gbl_panSaveAs = new GridBagLayout();
			gbl_panSaveAs.columnWidths = new int[] { 105, 100, 0 };
			gbl_panSaveAs.rowHeights = new int[] { 41, 0 };
			gbl_panSaveAs.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
			gbl_panSaveAs.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			this.filenamePanel.setLayout(gbl_panSaveAs);

			// Label text comes from the lsFilename given to the constructor, so each caller
			// chooses its own caption.
			final JLabel lblName = UiLabelFactory.createLabelParametre(this.lsFilename);
			lblName.setForeground(Color.BLACK);
			GridBagConstraints gbc_lblName = new GridBagConstraints();
			gbc_lblName.anchor = GridBagConstraints.WEST;
			gbc_lblName.insets = new Insets(15, 20, 0, 5);
			gbc_lblName.gridx = 0;
			gbc_lblName.gridy = 0;
			this.filenamePanel.add(lblName, gbc_lblName);

			GridBagConstraints gbc_ftfName = new GridBagConstraints();
			gbc_ftfName.fill = GridBagConstraints.BOTH;
			gbc_ftfName.insets = new Insets(15, 0, 0, 20);
			gbc_ftfName.gridx = 1;
			gbc_ftfName.gridy = 0;
			this.filenamePanel.add(this.getFtfName(), gbc_ftfName);
		}
		return this.filenamePanel;
	}

	public JFormattedTextField getFtfName() {
		if (this.ftfName == null) {
			this.ftfName = UiFactory.createStringTextField();
		}
		return this.ftfName;
	}

	public EnumSaveFileMode getSaveFileMode()
	{
		// The mode is not stored here: it is read back from the presenter's node, so it reflects
		// whatever the presenter last set.
		return (EnumSaveFileMode)((ASaveFileFolderPopupPr)this.getPresenter()).getSaveFileModeNode().getValue();
	}

	/**
	 * Retitles the popup from the mode's resource key first, then hands the mode to the presenter,
	 * which holds it for getSaveFileMode.
	 */
	public void setSaveFileMode(EnumSaveFileMode saveFileMode) {
		this.setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), saveFileMode.getBundleKey()));
		((ASaveFileFolderPopupPr)this.getPresenter()).updateSaveFileMode(saveFileMode);
	}


	/**
	 * Created on first request and cached, so every caller works on the same node;
	 * getWizardRefNameNode does the same for the name node.
	 */
	public INode<File> getWizardRefFileNode()
	{
		if(this.refFileNode==null)
		{
			this.refFileNode=NodeFactory.getInstance().createExternalNode(null);
		}
		return this.refFileNode;
	}

	public INode<String> getWizardRefNameNode()
	{
		if(this.refNameNode==null)
		{
			this.refNameNode=NodeFactory.getInstance().createExternalNode(null);
		}
		return this.refNameNode;
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers are seen by every later reader.
	 */
	public Map<EnumSaveFileMode, String> getLastSavedDirMap() {
		return lastSavedDirMap;
	}

	public Map<EnumSaveFileMode, String> getLastSavedFilenameMap() {
		return lastSavedFilenameMap;
	}

	/**
	 * Empties both per-mode maps; the map objects themselves are kept.
	 */
	public void clearMaps()
	{
		getLastSavedDirMap().clear();
		getLastSavedFilenameMap().clear();
	}

}
