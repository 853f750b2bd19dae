/*
 * Drives a save dialog whose save mode decides the root library folder, the folder shown first,
 * the default file name, the file controller used for the listing, and what gets written.
 * Mode-independent state lives in nodes: the filename node and the displayed-directory node feed
 * computed enable and visibility nodes that install() binds to the widgets. Validation runs
 * checkAndSaveFile, which either shows an overwrite popup, whose confirmation later calls
 * saveFile, or calls saveFile at once. saveFile writes the model through the facade, or passes the
 * target path to a callback. It then stores the folder and name per mode in the component's maps,
 * which entryRoutine reads on the next opening.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.CodeurContext;
import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.utils.CSVExporter;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.io.AASettingsDataFileController;
import fr.pelnenia.impact.core.utils.io.AImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.CSVTextFileController;
import fr.pelnenia.impact.core.utils.io.CharacteristicsDataFileController;
import fr.pelnenia.impact.core.utils.io.CoderDataFileController;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.pelnenia.impact.core.utils.io.IndicatorsFileController;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.LayoutDataFileController;
import fr.pelnenia.impact.core.utils.io.MaterialDataFileController;
import fr.pelnenia.impact.core.utils.io.RecoveryApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.SpecimenDataFileController;
import fr.pelnenia.impact.core.utils.io.TCGFileController;
import fr.pelnenia.impact.core.utils.io.TransducerDataFileController;
import fr.pelnenia.impact.core.utils.io.WedgeDataFileController;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.pelnenia.impact.gui.controle.rapport.RapportTypeControl;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.UiKeyboard;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup.EnumCsvSelectExport;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup.EnumExportDataType;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup.EnumSaveFileMode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.rapport.UiGenerationRapportPr;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.prepverif.codeur.UiCodeurPr;
import fr.pelnenia.impact.presenter.prepverif.piece.UiPiecePr;
import fr.pelnenia.impact.presenter.reglages.jobdetails.PreviewReportPopupPr;
import fr.pelnenia.impact.presenter.reglages.layouts.LayoutsContext;
import fr.pelnenia.impact.presenter.reglages.layouts.UiLayoutsPr;
import fr.pelnenia.impact.presenter.reglages.layouts.UiRelectureLayoutsPr;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.uimodel.EnumIncrementType;
import fr.pelnenia.impact.uimodel.EnumRapportSelectExport;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.InfoVersion;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.Layouts;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.CaptureFileLockedException;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.review.CaptureReviewInformation;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.bushe.swing.event.EventBus;

/**
 * Abstract presenter: subclasses must implement addActionInternal, which install() calls after all
 * bindings exist. Most methods switch on the mode read from the component, and an unknown mode
 * throws a RuntimeException in each switch that has a throwing default.
 */
public abstract class ASaveFileFolderPopupPr extends ABrowsePopupPr<SaveFileFolderPopup>
{

	/**
	 * Name typed by the user, always without extension. It starts as "" and is kept in two-way
	 * sync with the name field by install(). Each save, existence check and delete branch appends
	 * its own extension to it.
	 */
	private final INode<String> filenameNode;
	/**
	 * Created lazily by getEnabledBtnNewFolder and bound to the new-folder button in install().
	 */
	private AComputeNode<Boolean> enabledBtnNewFolder;
	/**
	 * Created lazily by getEnabledBtnValid. It enables the validate button only for a usable
	 * directory and name.
	 */
	private AComputeNode<Boolean> enabledBtnValid;

	/**
	 * Created lazily with no initial value. Its selector sync supplies the CSV export choice that
	 * exportView forwards.
	 */
	private INode<EnumCsvSelectExport> enumCsvSelectExportNode;
	/**
	 * Set only through setViewToExport. In CSV mode both the default name (getExportTxtFileName)
	 * and the end of saveFile dereference it, so it must be set before the dialog is entered in
	 * that mode.
	 */
	private IView viewToExport;
	private RapportTypeControl rapportType;
	/**
	 * Receives the target path in ANALYSIS_SAVEAS, MERGE, CHARACTERISTICS, INDICATIONS_CSV,
	 * INDICATORS, AA_SETTINGS and BART. In each of these, saveFile throws a RuntimeException when
	 * the callback is still null.
	 */
	private ISaveCallBack saveCallBack;
	/**
	 * Version string compared with the running software version, to pick the overwrite message in
	 * ANALYSIS_SAVEAS.
	 */
	private String lastVersion;

	/**
	 * Set by checkAndSaveFile in ANALYSIS_SAVEAS, true only when the target is the reviewed file
	 * itself (same name and same parent folder). Read through isOverwrite.
	 */
	private boolean overwriteOnAnalysisSaveAs = false;
	
	private PropertyChangeListener rapportSelectExportListener;
	
	/**
	 * Zone bounds in non-inch units are printed as whole numbers, so 100.4 becomes "100".
	 */
	private final DecimalFormat exportTxtFileFmt = new DecimalFormat("0");
	/**
	 * Inch bounds keep up to two decimals and drop trailing zeros: 3.14159 becomes "3.14" and 2.0
	 * becomes "2".
	 */
	private final DecimalFormat exportTxtFileFmtInch = new DecimalFormat("0.##");
	/**
	 * Set with viewToExport. Its rafale and gate numbers select the cursor nodes used for the zone
	 * name and for enabling the zone export option.
	 */
	private ScanNode scanNode;

	
	/**
	 * Lazily computed, bound to the visibility of the export data type panel and of the delete
	 * button.
	 */
	private INode<Boolean> exportDataTypeVisibleNode;
	/**
	 * Lazily computed, bound to the enabled state of the all-data and zone radio buttons.
	 */
	private INode<Boolean> exportDataTypeEnabledNode;

	/**
	 * Lazily computed, bound to the enabled state of the delete button.
	 */
	private INode<Boolean> btnDeleteEnabledNode;
	/**
	 * Kept as a field because it is registered in install() on the enabled node. It resets the
	 * export type to ALLDATA.
	 */
	private PresenterPropertyChangeListener updateExportDataTypePCL; 
	
	
	/**
	 * Last folder used for CSV exports, held as an absolute path apart from the component's
	 * per-mode directory map. Created lazily with "".
	 */
	private INode<String> exportTxtFileLastSavedDirPathNode;

	/**
	 * @param globalContext context
	 * @param component popup
	 */
	public ASaveFileFolderPopupPr(IGlobalContext globalContext, SaveFileFolderPopup component)
	{
		// The title passed to the base presenter is empty, because updateSaveFileMode supplies the
		// root folder label later.
		super(globalContext, component, LocalizedStringEmpty.INSTANCE);
		// The filename starts empty until entryRoutine calls setDefaultFilename.
		filenameNode = NodeFactory.getInstance().createExternalNode("");
	}
	
	/**
	 * @param saveFileMode mode initial.
	 */
	public void updateSaveFileMode(EnumSaveFileMode saveFileMode)
	{
		
		// The mode node is set before the label so that nodes depending on it, such as the export
		// panel nodes, see the new mode. The label comes from getLocalizedString and is empty for
		// CSV and RAPPORT.
		getSaveFileModeNode().setValue(saveFileMode);
		updateRootFolderName(getLocalizedString(saveFileMode));
	}

	/**
	 * @return the controller to export Test Report
	 */
	public RapportTypeControl getRapportType()
	{
		// Created on first use and then reused. Its export selector node, extension and browse
		// controller all serve the RAPPORT mode.
		if (rapportType == null)
		{
			rapportType = new RapportTypeControl(getGlobalContext());
		}
		return rapportType;
	}
		
	/**
	 * Convert mode to root folder name.
	 * @param mode mode.
	 * @return name localized.
	 */
	private static ILocalizedString getLocalizedString(EnumSaveFileMode mode)
	{
		// Only a null key, which CSV and RAPPORT return, gives the empty string. Every other
		// result, INVALID_KEY included, is wrapped in a LocalizedString on the default bundle.
		final IResourceBundleKey key = getBundleKey(mode);
		return key == null ? LocalizedStringEmpty.INSTANCE : new LocalizedString(ResourceService.getDefault().getBundle(), key);
	}
	
	/**
	 * Convert mode to root folder name bundle key.
	 * @param mode mode.
	 * @return name localized.
	 */
	private static IResourceBundleKey getBundleKey(EnumSaveFileMode mode)
	{
		IResourceBundleKey result;
		// Modes that share a library share a label: ACCUEIL, APPLICATION and WIZARD use the
		// applications label, and ANALYSIS_SAVEAS, INSPECTION and MERGE use the acquisition label.
		switch(mode)
		{
			case ACCUEIL:
			case APPLICATION:
			case WIZARD:
				result = LocalizedResources.General.PopUp.Browse.LBL_APPLICATIONS;
				break;
			case CSV:
				result = null;
				break;
			case ANALYSIS_SAVEAS:
			case INSPECTION:
			case MERGE:
				result = LocalizedResources.General.PopUp.Browse.LBL_ACQUISITION;
				break;
			case MATERIAL:
				result = LocalizedResources.General.PopUp.Browse.LBL_MATERIAL;
				break;
			case RAPPORT:
				result = null;
				break;
			case SCANNER:
				result = LocalizedResources.General.PopUp.Browse.LBL_ENCODER;
				break;
			case SPECIMEN:
				result = LocalizedResources.General.PopUp.Browse.LBL_SPECIMEN;
				break;
			case TCG:
				result = LocalizedResources.General.PopUp.Browse.LBL_TITLE_TCG;
				break;
			case TRANSDUCER:
				result = LocalizedResources.General.PopUp.Browse.LBL_TRANSDUCER;
				break;
			case WEDGE:
				result = LocalizedResources.General.PopUp.Browse.LBL_WEDGE;
				break;
			case LAYOUT:
				result = LocalizedResources.General.PopUp.Browse.LBL_LAYOUT;
				break;
			case RELECTURE_LAYOUT:
				result = LocalizedResources.General.PopUp.Browse.LBL_RELECTURE_LAYOUT;
				break;
			case CHARACTERISTICS:
				result = LocalizedResources.General.PopUp.Browse.LBL_CHARACTERISTICS;
				break;
			case INDICATIONS_CSV:
				result = LocalizedResources.General.PopUp.Browse.LBL_INDICATIONS_CSV;
				break;
			case INDICATORS:
				result = LocalizedResources.General.PopUp.Browse.LBL_INDICATORS;
				break;
			case AA_SETTINGS:
				result = LocalizedResources.General.PopUp.Browse.LBL_AA_SETTINGS;
				break;
			case BART:
				result = LocalizedResources.General.PopUp.Browse.LBL_BART;
				break;
			default:
				result = IResourceBundleKey.INVALID_KEY;
		}
		return result;
	}

	/**
	 * @see IBrowsePopupPr#getFrameImpact()
	 */
	@Override
	public final IFrameImpact getFrameImpact()
	{
		// Delegates to the popup component, which every panel put and remove call in this class
		// goes through.
		return getComponent().getFrameImpact();
	}

	
	/**
	 * Returns the name to propose for the current mode. WIZARD always gives "". INSPECTION
	 * regenerates a numbered or timestamped name from the job recording prefix when an increment
	 * is configured, and otherwise only when nothing was remembered. APPLICATION always takes the
	 * job recording application name and ignores the map. Other modes may return null when the map
	 * has no entry.
	 */
	private String getLastSavedFilename()
	{
		String result = "";
	
		if(getCurrentMode() != EnumSaveFileMode.WIZARD)
		{
			final Map<EnumSaveFileMode, String> lastSavedFilenameMap = getComponent().getLastSavedFilenameMap();
			result = lastSavedFilenameMap.get(getCurrentMode());

			if( getCurrentMode() == EnumSaveFileMode.INSPECTION )
			{
				final EnumIncrementType increment = getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getEnumIncrementTypeNode().getValue();
				// A NUMBER or DATE_TIME increment makes every new inspection get a fresh suffix,
				// even when a name was remembered.
				if( increment == EnumIncrementType.NUMBER || increment == EnumIncrementType.DATE_TIME || result == null)
				{
				    result = getInspectionFileName(increment, getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getInspectionFileNameNode().getValue());
				}
			}
			else if( getCurrentMode() == EnumSaveFileMode.APPLICATION )
			{
				result = getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getApplicationFileNameNode().getValue();
			}
		}
		return result;
	}

	/*
	*returns integer corresponding to the number of the current inspection file that is being saved
	*
	*e.g, if the file list contains inspection named "file_1, file_2, file_5, file_8"
	*it will return 9 as it is the current number of the current inspection that is being saved 
	*/
	private int getMaxNumber(final String inspectionLibraryAbsolutePath, String fileName) {
		int max = 0;
		List<Integer> list = new ArrayList<Integer>();
		File folder = new File(inspectionLibraryAbsolutePath);
		if(!folder.exists()) {
			folder.mkdirs();
		}
		AImpactDataFileController controller = InspectionImpactDataFileController.getSingleton();
		List<File> fileList = controller.getFileList(folder);
		if(fileList == null) {
			return 1;
		}
		for(Iterator<File> it = fileList.iterator(); it.hasNext();) {
			File file = it.next();
			String fileNameComplete = file.getName();
			// Files without the inspection extension, and files whose name does not contain the
			// prefix, are skipped.
			if(!fileNameComplete.contains(InspectionImpactDataFileController.EXTENSION)) {
				continue;
			} else if(!fileNameComplete.contains(fileName)) {
				continue;
			}
			// Cuts the name at the first occurrence of the extension, so only the base name is
			// searched for a trailing index.
			fileNameComplete = fileNameComplete.substring(0, fileNameComplete.indexOf(InspectionImpactDataFileController.EXTENSION));
			int i=fileNameComplete.length();
			boolean insert = false;
			// Walks leftwards through the base name. The first underscore whose remaining text is
			// made only of digits and is not empty supplies the index, and insert then stops the
			// walk. In "run_2_14" the walk finds "14", while "run_2b" yields nothing.
			while(i>0 && !insert) {
				if(fileNameComplete.charAt(i-1) == '_') {
					String test = fileNameComplete.substring(i);
					if(test.replaceAll("[0-9]+", "").isEmpty() && !test.isEmpty()) {
						Integer value = null;
						try {
							value = Integer.parseInt(test);
						} catch(NumberFormatException e) {
							// Digit runs too long for an int fail to parse. They are printed and
							// ignored, so the file does not count.
							System.err.println(e);
						}
						if(value != null) {
							list.add(value);
							insert = true;
						}
					}
				}
				i--;
			}
		}
		for(Integer val: list) {
			if(val > max) {
				max = val;
			}
		}
		// Pre-increment gives max plus one, hence 1 when no index was found.
		return ++max;
	}

	/**
	 * Builds the suffix appended to the inspection prefix. NUMBER gives "_" plus the next free
	 * index in the destination folder. DATE_TIME gives "_" plus a year-month-day, dash,
	 * hour-minute stamp of the current time. Any other increment gives "". The folder is the
	 * inspection library resolved against the job destination, where a null destination counts as
	 * "".
	 */
	private String getSuffix(final EnumIncrementType increment, String fileName) {
		String textualOrder = new String(""); 
		StringBuilder textualOrderBuilder = new StringBuilder();
		final String destination = getContext().getImpactNode().getReglageNode().getJobDetailsNode()
						.getJobRecordingNode().getDestinationNode().getValue();
		final Path folderPath = Paths.get(getAppProperties().getInspectionLibraryPath()).resolve(
				Paths.get(destination == null ? "" : destination));
		String inspectionLibraryAbsolutePath = folderPath.toString();
		
		if(increment == EnumIncrementType.NUMBER) {
			textualOrderBuilder.append("_");
			textualOrderBuilder.append(getMaxNumber(inspectionLibraryAbsolutePath, fileName));
			textualOrder = textualOrderBuilder.toString();
		} else if (increment == EnumIncrementType.DATE_TIME) {
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmm");
			Date currentDate = new Date(System.currentTimeMillis());
			textualOrderBuilder.append("_");
			textualOrderBuilder.append(sdf.format(currentDate));
			textualOrder = textualOrderBuilder.toString();
		}
		return textualOrder;
	}
	
	/**
	 * For example, prefix "weld" with NUMBER, in a destination holding weld_1 and weld_2
	 * inspection files, gives "weld_3".
	 */
	public String getInspectionFileName(EnumIncrementType increment, final String prefix) {
		return prefix + getSuffix(increment, prefix);
	}
	
	/**
	 * Created once with "". saveFile fills it after a CSV export and setDirectoryDisplayed reads
	 * it.
	 */
	private INode<String> getExportTxtFileLastSavedDirPathNode()
	{
		if (exportTxtFileLastSavedDirPathNode == null)
		{
			exportTxtFileLastSavedDirPathNode = NodeFactory.getInstance().<String>createExternalNode("");
		}
		return exportTxtFileLastSavedDirPathNode;
	}
	
	/**
	 * Reads the remembered directory for the current mode and turns a missing entry into "".
	 * saveFile stores a folder name for most modes, and an absolute path for RAPPORT,
	 * INDICATIONS_CSV and ANALYSIS_SAVEAS.
	 */
	private String getLastSavedDir()
	{
		final Map<EnumSaveFileMode, String> lastSavedDirMap = getComponent().getLastSavedDirMap();
		final String result = lastSavedDirMap.get(getCurrentMode());
		return (result != null)?result:"";
	}
	
	/**
	 * @return noeud du btn valider.
	 */
	public AComputeNode<Boolean> getEnabledBtnValid()
	{
		// The button is enabled only when a directory is displayed, the name is non-null and
		// non-empty, and the keyboard utility accepts the name for the running platform.
		if (enabledBtnValid == null)
		{
			enabledBtnValid = new AComputeNode<Boolean>(Boolean.class)
			{
				@Override
				public Boolean computePropertyValue()
				{					
					boolean result = getCurrentDirDisplayedNode().getValue() != null &&
									filenameNode.getValue() != null &&
									!filenameNode.getValue().isEmpty();
					if(result)
					{
						result = UiKeyboard.keyValidForPlatform(GekkoUtil.getApplication().getHAL().getPlatform(), filenameNode.getValue());
					}
					return result;
				}
			};
			// Both inputs of the computation are dependencies, so typing a name or browsing to
			// another folder recomputes the enabled state.
			enabledBtnValid.addDependency(filenameNode);
			enabledBtnValid.addDependency(getCurrentDirDisplayedNode());

			addActivityUpdate(enabledBtnValid);
		}

		return enabledBtnValid;
	}

	/**
	 * Delegates to the report type control. install() binds it to the report selector and listens
	 * to it.
	 */
	public INode<EnumRapportSelectExport> getRapportSelectExportNode()
	{
		return getRapportType().getRapportSelectExportNode();
	}

	/**
	 * Lazily created with no initial value; install() synchronizes it with the CSV export
	 * selector.
	 */
	public INode<EnumCsvSelectExport> getCsvSelectExportNode()
	{
		if (enumCsvSelectExportNode == null)
		{
			enumCsvSelectExportNode = NodeFactory.getInstance().<EnumCsvSelectExport>createExternalNode(EnumCsvSelectExport.class);
		}
		return enumCsvSelectExportNode;
	}

	/**
	 * @return le node pour gérer l'activation du btn nouveau dossier.
	 */
	public AComputeNode<Boolean> getEnabledBtnNewFolder()
	{
		// The new-folder button is enabled only while a directory is displayed, because
		// addNewFolder creates the folder inside it.
		if (enabledBtnNewFolder == null)
		{
			enabledBtnNewFolder = new AComputeNode<Boolean>(Boolean.class)
			{
				@Override
				public Boolean computePropertyValue()
				{
					return getCurrentDirDisplayedNode().getValue() != null;
				}
			};
			enabledBtnNewFolder.addDependency(getCurrentDirDisplayedNode());

			addActivityUpdate(enabledBtnNewFolder);
		}

		return enabledBtnNewFolder;
	}

	/**
	 * True only in CSV mode with a selected view that has view essentials. The instance
	 * initializer registers the selected view and the save mode as dependencies, so the panel
	 * shows or hides when either changes.
	 */
	public IRONode<Boolean> getExportDataTypePanelVisibleNode()
	{
		if (exportDataTypeVisibleNode == null)
		{
			exportDataTypeVisibleNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					addActivityUpdate(this);
					addDependencies(getSelectedViewNode());
					addDependencies(getSaveFileModeNode());
				}
				
				@Override
				public Boolean computePropertyValue()
				{
					boolean result = false;
					if(getSelectedViewNode().getValue() != null)
					{
						if(getSelectedViewNode().getValue().getViewEssentials() != null)
						{
							result = getSaveFileModeNode().getValue() == EnumSaveFileMode.CSV;
						}
					}
					return result;
				}
			};
		}
		return exportDataTypeVisibleNode;
	}
	
	/**
	 * Zone export is allowed only in CSV mode, for a C_SCAN view, and when the third Scan cursor
	 * is visible. That cursor is looked up with the rafale and gate numbers of scanNode and index
	 * 0, so scanNode must be set in that case.
	 */
	public IRONode<Boolean> getExportDataTypePanelEnabledNode()
	{
		if (exportDataTypeEnabledNode == null)
		{
			exportDataTypeEnabledNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					addActivityUpdate(this);
					addDependencies(getSelectedViewNode());
					addDependencies(getSaveFileModeNode());
				}
				
				@Override
				public Boolean computePropertyValue()
				{
					boolean result = false;
					if(getSelectedViewNode().getValue() != null)
					{
						if(getSelectedViewNode().getValue().getViewEssentials() != null)
						{
							if(getSelectedViewNode().getValue().getViewEssentials().getScanType() ==  EnumScanType.C_SCAN)
							{
								if(getSaveFileModeNode().getValue() == EnumSaveFileMode.CSV)
								{
									int numScan = scanNode.getNumRafaleNode().getValue();
									int numPorte = scanNode.getNumPorteNode().getValue();
									int index = 0;
									result = getCursorNodeManager().getThirdCursorNodeProvider(numScan, numPorte, index, EnumDimension.Scan).getVisibleNode().getValue();
								}
							}
						}
					}
					return result;
				}
			};
		}
		return exportDataTypeEnabledNode;
	}

	/**
	 * In CSV mode with a view, deletion additionally needs a file selected in the list; the
	 * current file node is a third dependency.
	 */
	public IRONode<Boolean> getBtnDeleteEnabledNode()
	{
		if (btnDeleteEnabledNode == null)
		{
			btnDeleteEnabledNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					addActivityUpdate(this);
					addDependencies(getSelectedViewNode());
					addDependencies(getSaveFileModeNode());
					addDependencies(getCurrentFileSelectedNode());
				}
				
				@Override
				public Boolean computePropertyValue()
				{
					boolean result = false;
					if(getSelectedViewNode().getValue() != null)
					{
						if(getSelectedViewNode().getValue().getViewEssentials() != null)
						{
							result = getSaveFileModeNode().getValue() == EnumSaveFileMode.CSV;
							result = result && (getCurrentFileSelectedNode().getValue() != null);
						}
					}
					return result;
				}
			};
		}
		return btnDeleteEnabledNode;
	}
	
	/**
	 * The selected view comes from the default global context, not from this presenter's own
	 * context.
	 */
	private INode<IView> getSelectedViewNode()
	{
		return DefaultContext.getGlobalContext().getSelectedViewNode();
	}

	/**
	 * Which data the CSV export covers. Lazily created with ALLDATA as its starting value.
	 */
	private INode<EnumExportDataType> exportDataTypeNode;

	private INode<EnumExportDataType> getExportDataTypeNode()
	{
		if(exportDataTypeNode == null)
		{
			exportDataTypeNode = NodeFactory.getInstance().createExternalNode(EnumExportDataType.ALLDATA);
		}
		return exportDataTypeNode;
	}
	
	/**
	 * super.install() runs first so that the base nodes bound here exist. Then the widget bindings
	 * and listeners are installed, and addActionInternal runs last, once everything it may rely on
	 * is bound.
	 */
	@Override
	public void install()
	{
		super.install();

		addSynchro(getEnabledBtnNewFolder().createSynchro(getComponent().getBtnNew(), "enabled"));

		PresenterPropertyChangeListener addNewFolderListener = new PresenterPropertyChangeListener(this)
		{

			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt)
			{
				updateAddNewFolderButtonValidity();
			}
		};
		// The new-folder validate button follows the name field on each value change;
		// updateAddNewFolderButtonValidity enables it only for a non-empty name.
		getComponent().getAddNewFolderPopup().getFtfName().addPropertyChangeListener("value", addNewFolderListener);

		// The report export selector is shown only in RAPPORT mode and the CSV selector only in
		// CSV mode; these are one-way bindings from the mode node.
		addSynchro(getSaveFileModeNode().createUniSynchro(getComponent().getBtnReportExportSelector(), "visible",
				new AForwardConverter<EnumSaveFileMode, Boolean>()
				{
					@Override
					public Boolean convertForward(EnumSaveFileMode value)
					{
						return (value == EnumSaveFileMode.RAPPORT);
					}
				}
		)
				);

		addSynchro(getSaveFileModeNode().createUniSynchro(getComponent().getBtnCsvExportSelector(), "visible",
				new AForwardConverter<EnumSaveFileMode, Boolean>()
				{
					@Override
					public Boolean convertForward(EnumSaveFileMode value)
					{
						return (value == EnumSaveFileMode.CSV);
					}
				}
		)
				);
		
		addSynchro(getExportDataTypePanelVisibleNode().createUniSynchro(getComponent().getRightExportDataTypePanel(), "visible"));
		addSynchro(getExportDataTypePanelVisibleNode().createUniSynchro(getComponent().getBtnDelete(), "visible"));
		addSynchro(getBtnDeleteEnabledNode().createUniSynchro(getComponent().getBtnDelete(), "enabled"));
		addSynchro(getExportDataTypePanelEnabledNode().createUniSynchro(getComponent().getRdbtnAllData(), "enabled"));
		addSynchro(getExportDataTypePanelEnabledNode().createUniSynchro(getComponent().getRdbtnZone(), "enabled"));

		// Two-way binding, so the radio group and the node always hold the same export type.
		addSynchro(getExportDataTypeNode().createSynchro(getComponent().getExportDataTypeGroup(), "selectedItem"));
		
		updateExportDataTypePCL = new PresenterPropertyChangeListener(this)
		{
			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt)
			{
				// When zone export becomes unavailable, the choice falls back to ALLDATA so that a
				// stale ZONE selection cannot reach exportView. The change then fires the listener
				// below.
				if(getExportDataTypePanelEnabledNode().getValue() == false)
				{
					getExportDataTypeNode().setValue(EnumExportDataType.ALLDATA);
				}
			}
		};
		getExportDataTypePanelEnabledNode().addPropertyChangeListener("value", updateExportDataTypePCL);
		
		PresenterPropertyChangeListener defaultFilenamePcl = new PresenterPropertyChangeListener(this)
		{
			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt)
			{
				setDefaultFilename();
			}
		};
		// Switching between ALLDATA and ZONE rebuilds the proposed CSV name, because a zone name
		// embeds the gate and the cursor range.
		getExportDataTypeNode().addPropertyChangeListener("value", defaultFilenamePcl);

		addSynchro(getRapportSelectExportNode().createSynchro( (getComponent()).getBtnReportExportSelector(), "selectedItem"));
		addSynchro(getCsvSelectExportNode().createSynchro( (getComponent()).getBtnCsvExportSelector(), "selectedItem"));
		// Changing the report format re-applies the current mode label and refreshes the listing,
		// since the RAPPORT browse controller comes from the report type.
		getRapportSelectExportNode().addPropertyChangeListener("value", getRapportSelectExportListener());

		addSynchro(filenameNode.createSynchro(getComponent().getFtfName(), "value"));
		addSynchro(getEnabledBtnValid().createSynchro(getComponent().getBtnValider(), "enabled"));

		PresenterPropertyChangeListener rapportSelectExportPropertyListener = new PresenterPropertyChangeListener(this)
		{
			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt)
			{
				setDefaultFilename();
			}
		};
		// A second listener on the same report node proposes the default name again, because
		// setSelectFile looks for the file with the report's extension.
		getRapportType().getRapportSelectExportNode().addPropertyChangeListener("value", rapportSelectExportPropertyListener);

		addActionInternal();
	}
	/**
	 * Ajout de listener.
	 */
	public abstract void addActionInternal();


	/**
	 * @return Renvoie une propertyChange listener de l'export du rapport
	 */
	public PropertyChangeListener getRapportSelectExportListener()
	{
		// Created once on first call and then reused, so the listener registered in install() is a
		// single instance.
		if (rapportSelectExportListener == null)
		{
			rapportSelectExportListener = new PresenterPropertyChangeListener(this)
			{
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt)
				{
					// Re-applying the current mode refreshes the root folder label before the list
					// is refreshed.
					updateSaveFileMode(getCurrentMode());
					refresh();
				}
			};
		}
		return rapportSelectExportListener;
	}
	
	
	
	public void onSaveFilePopupValidInternal(String browseFilePopupId, Object arg)
	{
		// Validation delegates entirely to checkAndSaveFile, which decides between the overwrite
		// popup and a direct save.
		checkAndSaveFile(browseFilePopupId);
	}

	/**
	 * Cancel undoes mode-specific side effects before closing. ANALYSIS_SAVEAS gives the cursor
	 * and gate managers the constant false node as their disable node, and INSPECTION tells the
	 * acquisition start presenter that the save was cancelled.
	 */
	public void onSaveFilePopupCancelInternal(String browseFilePopupId, Object arg)
	{
		switch(getCurrentMode())
		{
			case ANALYSIS_SAVEAS:
				RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
				RelectureViewProvider.getSingleton().getUtilities().getGateNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
				break;
			case INSPECTION:
				getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class).cancelSaveInspection();
				break;
			default:
				break;
		}
		getFrameImpact().removePanel(getComponent());
	}

	public void onSaveFilePopupBackInternal(String browseFilePopupId, Object arg)
	{
		goBack();
	}

	public void onSaveFilePopupNewFolderPopupInternal(String browseFilePopupId, Object arg)
	{
		displayAddNewFolderPopup();
	}

	/**
	 * Asks for confirmation before deleting the selected export file, showing its name without
	 * extension. Nothing happens when the presenter is inactive or no file is selected.
	 */
	public void onExportTxtFileDeletePopupInternal(String browseFilePopupId, Object arg)
	{
		
		if(isActive())
		{
			String filenName = "";
			if(getCurrentFileSelectedNode().getValue() != null)
			{
				filenName = FilenameUtils.removeExtension(getCurrentFileSelectedNode().getValue().getName());
				getComponent().getDeletePopup().setMessage(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), 
						LocalizedResources.Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_DELETE_FIELD_MSG, new Object[]{filenName}));
			
				getFrameImpact().putPanel(getComponent().getDeletePopup());
			}	
		}
	}
	
	public void onExportTxtFileDeletePopupValiderInternal(String browseFilePopupId, Object arg)
	{
		if(isActive())
		{
			if(getCurrentFileSelectedNode().getValue() != null)
			{
				// The boolean result of File.delete is not checked. The popup is closed, and the
				// listing is refreshed below even when no file was selected.
				getCurrentFileSelectedNode().getValue().delete();
				getFrameImpact().removePanel(getComponent().getDeletePopup());
			}
			refresh();	
		}
	}
	
	public void onSaveFilePopupNewFolderAddInternal(String browseFilePopupId, Object arg)
	{
		// The popup is also removed inside addNewFolder's finally block; this second removal
		// follows it.
		addNewFolder();
		getFrameImpact().removePanel( getComponent().getAddNewFolderPopup());
	}

	public void onSaveFilePopupNewFolderCancelInternal(String browseFilePopupId, Object arg)
	{
		getFrameImpact().removePanel( getComponent().getAddNewFolderPopup());
	}

	/**
	 * Confirming an overwrite closes the resume-home popup, the dialog and the overwrite popup,
	 * then saves. For WIZARD the existing application is deleted first, so creation starts from an
	 * empty target.
	 */
	public void onSaveFilePopupOverwritePopupValidInternal(String browseFilePopupId, Object arg)
	{
		getFrameImpact().removePanel(getFrameImpact().getUiImpact().getResumeAccueilPopup());
		getFrameImpact().removePanel(getComponent());
		getFrameImpact().removePanel( getComponent().getOverwritePopup());

		// delete file before saving it
		if(getCurrentMode() == EnumSaveFileMode.WIZARD)
		{
			deleteFile();
		}
		
		// The same event is published before saving in checkAndSaveFile's direct save path.
		EventBus.publish("_SaveFilePopup_Save_DiscardPopups", null);
		saveFile(browseFilePopupId);
		refresh();
	}

	/**
	 * Cancelling an overwrite removes only the overwrite popup: checkAndSaveFile already removed
	 * the dialog before showing it. For INSPECTION the acquisition start presenter is also told
	 * the save was cancelled.
	 */
	public void onSaveFilePopupOverwritePopupCancelInternal(String browseFilePopupId, Object arg)
	{
		switch(getCurrentMode())
		{
			case INSPECTION:
				getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class).cancelSaveInspection();
				break;
			default:
				break;
		}
		getFrameImpact().removePanel(getComponent().getOverwritePopup());
	}

	@Override
	public void entryRoutine()
	{
		// Cell renderer
		getComponent().setCellRenderer();

		// Bouton nouveau dossier
		updateAddNewFolderButtonValidity();

		// Root directory (au cas où il n'a pas été créé)
		File scanRoot = new File(getRootFolder());
		// The root library folder is created, with its parents, if it does not exist yet.
		if (!scanRoot.exists())
		{
			scanRoot.mkdirs();
		}

		// CSV and RAPPORT have an empty root folder, so no root directory is set for them. Every
		// other mode uses its library path as root.
		switch(getCurrentMode())
		{
			case CSV:
			case RAPPORT:
				break;
			default:
				setRootDirectory(getRootFolder());
				break;
		}
		
		// setDefaultFilename is called after the directory step, because setSelectFile looks up
		// the proposed file in the current directory.
		setDirectoryDisplayed();
		// Nom du fichier
		setDefaultFilename();
	}

	/**
	 * Proposes a name for the mode. MATERIAL always copies the material name field, and CSV always
	 * builds a name from the view. Other modes use the remembered name and fall back to a per-mode
	 * default only when it is null or empty. The result is written to the filename node, and a
	 * matching file in the current directory gets selected.
	 */
	private void setDefaultFilename()
	{
		final EnumSaveFileMode currentMode = getCurrentMode();
		String lastSavedFilename = getLastSavedFilename();
		if(currentMode == EnumSaveFileMode.MATERIAL)
		{
			lastSavedFilename = getFrameImpact().getUiPrepVerif().getUiPiece().getUiMateriau().getFtfName().getText();
		}
		else if(currentMode == EnumSaveFileMode.CSV)
		{
			lastSavedFilename = getExportTxtFileName();
		}
		else if(lastSavedFilename == null || lastSavedFilename.isEmpty())
		{
			switch (currentMode)
			{
			case ACCUEIL:
			case APPLICATION:
		        // ACCUEIL, APPLICATION and TCG cast the context's data file to
		        // ApplicationImpactDataFile, so that node must hold one in these modes.
		        lastSavedFilename = ((ApplicationImpactDataFile)(getContext().getApplicationImpactDataFileNode().getValue())).getNameWithoutDecoration();
				break;
			case WIZARD:
				lastSavedFilename = getComponent().getWizardRefNameNode().getValue();
				break;
			case ANALYSIS_SAVEAS:
				// ANALYSIS_SAVEAS proposes the name of the inspection being reviewed, taken from
				// its root folder.
				lastSavedFilename = InspectionImpactDataFileController.getSingleton().getNameWithoutDecoration(RelectureViewProvider.getSingleton().getControlImpactDataFile().getRootFolder());
				break;
			case INSPECTION:
		        lastSavedFilename = getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getInspectionFileNameNode().getValue();
				break;
			case MERGE:
		        lastSavedFilename = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.SaveAs.LBL_FILE_NAME_MERGE);
				break;
			case RAPPORT:
				// With a reviewed inspection the report is named after it; otherwise it is named
				// after the current application.
				if(RelectureViewProvider.getSingleton().getControlImpactDataFile() != null)
				{
					lastSavedFilename = InspectionImpactDataFileController.getSingleton().getNameWithoutDecoration(
							RelectureViewProvider.getSingleton().getControlImpactDataFile().getRootFolder());
				}
				else
				{
					lastSavedFilename = ApplicationImpactDataFileController.getSingleton().getNameWithoutDecoration(
							((ApplicationImpactDataFile)(getContext().getApplicationImpactDataFileNode().getValue())).getRootFolder());
				}
				break;
			case SCANNER:
				lastSavedFilename = getContext().getImpactNode().getPrepVerifNode().getCodeurNode().getIdNomNode().getValue();
				break;
			case SPECIMEN:
				lastSavedFilename = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getIdNomNode().getValue();
				break;
			case TCG:
		        lastSavedFilename = ((ApplicationImpactDataFile)(getContext().getApplicationImpactDataFileNode().getValue())).getNameWithoutDecoration();
				break;
			case TRANSDUCER:
				lastSavedFilename = getContext().getCurrentTransducerNode().getIdNomNode().getValue();
				break;
			case WEDGE:
				lastSavedFilename = getContext().getCurrentTransducerNode().getSabotNode().getIdNomNode().getValue();
				break;
			case LAYOUT:
			case RELECTURE_LAYOUT:
				lastSavedFilename = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIdNomNode().getValue();
				break;
			case CHARACTERISTICS:
				lastSavedFilename = "characteristics";
				break;
				
				case INDICATIONS_CSV:
				lastSavedFilename = "indications";
				break;
				
			case INDICATORS:
				lastSavedFilename = "New readings";
				break;
			case AA_SETTINGS:
			    lastSavedFilename = "settings";
			    break;
			case BART:
				lastSavedFilename = "bart export";
				break;
			default:
				throw new RuntimeException("Unknown save mode");
			}
		}
		
		filenameNode.setValue(lastSavedFilename);
		
		setSelectFile(lastSavedFilename);
	}

	/**
	 * Builds the name of the txt file. For a zone export it looks like :
	 * <mesaureScatter>-<gateName>-<dimX: 100-500mm>-<dimY: 25-52.5mm>
	 */
	private String getExportTxtFileName()
	{
		final String prefix = LangUtils.translate(viewToExport.getViewEssentials().getScanType());
		if(getExportDataTypeNode().getValue() == EnumExportDataType.ZONE)
		{
			final StringBuilder builder = new StringBuilder();

			// Gate name
			int numRafale = scanNode.getNumRafaleNode().getValue();
			int numGate = scanNode.getNumPorteNode().getValue();
			final ICaptureIndicationManager indicationManager = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications();
			final CaptureMeasUtil.SkewViewNode skewViewNode = new CaptureMeasUtil.SkewViewNode(indicationManager.getViewContextToSourceUniqueIdAccessor());
			// The skew index comes from the indication manager's view context; a null value means
			// skew 0.
			int numSkew = skewViewNode.getValue() == null?0:skewViewNode.getValue();
			ViewType viewType = viewToExport.getViewEssentials().getViewType().toViewType();
			EnumDimension xDim = ImpactView2DTools.getXDim(viewType);
			EnumDimension yDim = ImpactView2DTools.getYDim(viewType);
			IResourceBundleKey xLbl = LangUtils.getBundleKey(xDim);
			IResourceBundleKey yLbl = LangUtils.getBundleKey(yDim);

			// The second and third cursors bound the zone on each axis; all four are looked up
			// with the same rafale, gate and skew.
			double xMinNode = getCursorNodeManager().getSecondCursorNode(numRafale, numGate, numSkew, xDim).getValue();
			double yMinNode = getCursorNodeManager().getSecondCursorNode(numRafale, numGate, numSkew, yDim).getValue();
			double xMaxNode = getCursorNodeManager().getThirdCursorNode(numRafale, numGate, numSkew, xDim).getValue();
			double yMaxNode = getCursorNodeManager().getThirdCursorNode(numRafale, numGate, numSkew, yDim).getValue();
			EnumUnit xUnitType = getCursorNodeManager().getCursorUnitTypeNode(numRafale, numGate, numSkew, xDim).getValue();
			EnumUnit yUnitType = getCursorNodeManager().getCursorUnitTypeNode(numRafale, numGate, numSkew, yDim).getValue();
			// Each axis picks its own format, so an inch axis keeps decimals while the other
			// rounds.
			DecimalFormat xFmt = (xUnitType == EnumUnit.INCH)?exportTxtFileFmtInch:exportTxtFileFmt;
			DecimalFormat yFmt = (yUnitType == EnumUnit.INCH)?exportTxtFileFmtInch:exportTxtFileFmt;

			// Min and max are taken so the range reads low-high whichever cursor is further along.
			double xMin = Math.min(xMinNode, xMaxNode);
			double xMax = Math.max(xMinNode, xMaxNode);
			double yMin = Math.min(yMinNode, yMaxNode);
			double yMax = Math.max(yMinNode, yMaxNode);
			
			String gateName = ImpactModelUtilities.getGateName(numGate).getValue();
			builder.append(prefix + "-" + gateName);

			// Dimensions : -[X]100-500mm-[Y]25-52.5mm
			builder.append("-" + ResourceService.getDefault().getBundle().getString(xLbl));
			builder.append(xFmt.format(xMin) + "-" + xFmt.format(xMax) + getUnitName(xUnitType).getValue());
			builder.append("-" + ResourceService.getDefault().getBundle().getString(yLbl));
			builder.append(yFmt.format(yMin) + "-" + yFmt.format(yMax) + getUnitName(yUnitType).getValue());

			return builder.toString();
		}
		// This bare prefix is what saveFile checks against, so that a CSV export under the
		// untouched default name is not remembered.
		return prefix;
		
	}
	
	/**
	 * A null unit gives an empty constant, so no unit text is appended to the bounds.
	 */
	private ILocalizedString getUnitName(EnumUnit unitType)
	{
		ILocalizedString unitName = new LocalizedStringConstant("");
		if(unitType != null)
		{
			unitName = UnitStringUtilities.createLocalizedUnit(unitType);
		}
		return unitName;
	}

	/**
	 * Chooses the folder shown first for the mode and passes it to setDirectoryDisplayed(File).
	 * Most branches fall back to getDestinationFolder when the preferred folder is missing.
	 */
	private void setDirectoryDisplayed()
	{
		File result;

		switch (getCurrentMode())
		{
			case ACCUEIL:
			case APPLICATION:
				ApplicationImpactDataFile currentApp = (ApplicationImpactDataFile)(getContext().getApplicationImpactDataFileNode().getValue());
				// A recovery application is shown from the library root; a normal one opens in the
				// parent of its own folder.
				if (currentApp instanceof RecoveryApplicationImpactDataFile)
				{
					result = new File(getRootFolder());
				}
				else
				{
					result = currentApp.getRootFolder().getParentFile();
					if (!result.exists())
					{
						result = getDestinationFolder();
					}
				}
				break;
			case CSV:
				// CSV first tries the absolute path saved after the last CSV export, then the
				// per-mode directory map.
				result = new File(getExportTxtFileLastSavedDirPathNode().getValue());
				if (!result.exists())
				{
					result = new File(getLastSavedDir());
				}
				break;
			case ANALYSIS_SAVEAS:
				String dir;
				// ANALYSIS_SAVEAS opens in the parent of the reviewed inspection's root folder, or
				// at the library root when nothing is being reviewed.
				if (RelectureViewProvider.getSingleton().getControlImpactDataFile() != null)
				{
					dir = RelectureViewProvider.getSingleton().getControlImpactDataFile().getRootFolder().getParent();
				}
				else
				{
					dir = getRootFolder();
				}
				result = new File(dir);
				break;
			case INSPECTION:
			{
				// INSPECTION resolves the job's relative destination, with null treated as "",
				// against the inspection library. saveFile stores that destination relative to the
				// same root.
				Path root = Paths.get(getRootFolder());
				String destination = getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getDestinationNode().getValue();
				if (destination == null)
				{
					destination = "";
				}
				Path pathInspectionFolder = root.resolve(Paths.get(destination));
				result = pathInspectionFolder.toFile();
				if (!result.exists())
				{
					result = getDestinationFolder();
				}
				break;
			}
			case MERGE:
				result = new File(getLastSavedDir());
				break;
			case RAPPORT:
				result = new File(getLastSavedDir());
				break;
			case INDICATIONS_CSV:
				result = new File(getLastSavedDir());
				break;
			case INDICATORS:
				result = getDestinationFolder();
				break;
			default:
				result = getDestinationFolder();
				break;
		}
		setDirectoryDisplayed(result);
	}

	/**
	 * Joins the root folder with the remembered name. For example, root /lib/specimen with a
	 * remembered "steel" gives /lib/specimen/steel, and that joined path is kept only when it
	 * exists.
	 */
	private File getDestinationFolder()
	{
		File result = new File(getRootFolder() + File.separator + getLastSavedDir());
		if (!result.exists())
		{
			result = new File(getRootFolder());
		}
		return result;
	}

	/**
	 * Library path per mode, from the application properties. CSV, RAPPORT and INDICATIONS_CSV
	 * return "", which entryRoutine uses to skip setting a root directory for CSV and RAPPORT.
	 */
	private String getRootFolder()
	{
		final String result;
		final EnumSaveFileMode currentMode = getCurrentMode();

		switch (currentMode)
		{
			case ACCUEIL:
			case APPLICATION:
			case WIZARD:
				result = getAppProperties().getApplicationLibraryPath();
				break;
			case CSV:
				result = "";
				break;
			case MERGE:
			case ANALYSIS_SAVEAS:
			case INSPECTION:
				result = getAppProperties().getInspectionLibraryPath();
				break;
			case MATERIAL:
				result = getAppProperties().getMaterialLibraryPath();
				break;
			case RAPPORT:
				result = "";
				break;
			case SCANNER:
				result = getAppProperties().getCoderLibraryPath();
				break;
			case SPECIMEN:
				result = getAppProperties().getSpecimenLibraryPath();
				break;
			case TCG:
				result = getAppProperties().getTcgLibraryPath();
				break;
			case TRANSDUCER:
				result = getAppProperties().getTransducerLibraryPath();
				break;
			case WEDGE:
				result = getAppProperties().getWedgeLibraryPath();
				break;
			case LAYOUT:
			case RELECTURE_LAYOUT:
				result = getAppProperties().getLayoutLibraryPath();
				break;
			case CHARACTERISTICS:
				result = getAppProperties().getCharacteristicsLibraryPath();
				break;
			case INDICATIONS_CSV:
				result = "";
				break;
			case INDICATORS:
				result = getAppProperties().getIndicatorsLibraryPath();
				break;
			case AA_SETTINGS:
			    result = getAppProperties().getAssistedAnalysisLibraryPath();
				break;
			case BART:
				result = getAppProperties().getBartExportPath();
				break;
			default:
				throw new RuntimeException("Unknown save mode");
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IBrowseFileController getBrowseCellController()
	{
		IBrowseFileController result = null;

		switch (getCurrentMode())
		{
			case ACCUEIL:
			case APPLICATION:
			case WIZARD:
			case ANALYSIS_SAVEAS:
			case INSPECTION:
			case MERGE:
				result = BrowseFileControllerSupport.getSingleton();
				break;
			case CSV:
				result = CSVTextFileController.getSingleton();
				break;
			case MATERIAL:
				result = MaterialDataFileController.getSingleton();
				break;
			case RAPPORT:
				result = getRapportType().getBrowseCellController();
				break;
			case SCANNER:
				result = CoderDataFileController.getSingleton();
				break;
			case SPECIMEN:
				result = SpecimenDataFileController.getSingleton();
				break;
			case TCG:
				result = TCGFileController.getSingleton();
				break;
			case TRANSDUCER:
				result = TransducerDataFileController.getSingleton();
				break;
			case WEDGE:
				result = WedgeDataFileController.getSingleton();
				break;
			case LAYOUT:
			case RELECTURE_LAYOUT:
				result = LayoutDataFileController.getSingleton();
				break;
			case CHARACTERISTICS:
				result = CharacteristicsDataFileController.getSingleton();
				break;
			case INDICATIONS_CSV:
				result = CSVTextFileController.getSingleton();
				break;
			case INDICATORS:
				result = IndicatorsFileController.getSingleton();
				break;
			case AA_SETTINGS:
			    result = AASettingsDataFileController.getSingleton();
			    break;
			case BART:
				result = CSVTextFileController.getSingleton();
				break;
			default:
				throw new RuntimeException("Unknown save mode");
		}

		return result;
	}

	/**
	 * The add-folder validate button is enabled only for a non-null value whose text is not empty.
	 */
	private void updateAddNewFolderButtonValidity()
	{
		if (getComponent().getAddNewFolderPopup().getFtfName().getValue() != null &&
				!getComponent().getAddNewFolderPopup().getFtfName().getValue().toString().isEmpty())
		{
			getComponent().getAddNewFolderPopup().getBtnValider().setEnabled(true);
		}
		else
		{
			getComponent().getAddNewFolderPopup().getBtnValider().setEnabled(false);
		}
	}

	/**
	 * The mode is read from the component, not from getSaveFileModeNode.
	 */
	private EnumSaveFileMode getCurrentMode()
	{
		return getComponent().getSaveFileMode();
	}

	/**
	 * @see ABrowsePopupPr#selectListItem()
	 */
	@Override
	public File selectListItem()
	{
		// After the base selection, a file the controller accepts fills the name field with its
		// name minus extension: probe.xml becomes probe. Otherwise the remembered name is used,
		// and a null or empty text leaves the field unchanged.
		File file = super.selectListItem();
		String text = getLastSavedFilename();
		if (file != null && getBrowseCellController().isValid(file))
		{
			text = FilenameUtils.removeExtension(file.getName());
		}

		if (text != null && !text.isEmpty())
		{
			filenameNode.setValue(text);
		}
		return file;
	}

	/**
	 * Get the selected directory in save dialog
	 *
	 * @return selected directory
	 */
	public File getSelectedDirectory()
	{
		return getCurrentDirDisplayedNode().getValue();
	}

	/**
	 * Writes the target for the current mode. file, made of the current directory plus name plus
	 * ".xml", serves the model saves (MATERIAL, SCANNER, SPECIMEN, TRANSDUCER, WEDGE). newFolder,
	 * the component's selected file, serves the other modes. An IOException is caught and shown as
	 * a full-disk or file-locked popup. Afterwards the request is completed for most modes, and
	 * the folder and name are remembered for the next opening whether or not an IOException was
	 * caught.
	 */
	private void saveFile(final String browseFilePopupId)
	{
		final File currentDirectory = getCurrentDirectoryNode().getValue();
		final File file = new File(currentDirectory.getAbsolutePath() + File.separator + filenameNode.getValue() + ".xml");

		File newFolder = getComponent().getSelectedFile();
		// Built for every mode but used only by ACCUEIL, APPLICATION and WIZARD.
		ApplicationImpactDataFile appDataFile = new ApplicationImpactDataFile(newFolder.getAbsolutePath(), (String)filenameNode.getValue());
		UiPiecePr uiPiece = getUiPresenterEx(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class);
		IOException error = null;

		try
		{
			switch (getCurrentMode())
			{
				case ACCUEIL:
					saveApp(appDataFile);
					// ACCUEIL resumes the home flow with the same request id after saving.
					getUiImpactPr().resumeAccueil(browseFilePopupId);
					break;
				case APPLICATION:
					saveApp(appDataFile);
					// Storing the name in the job recording makes getLastSavedFilename propose it
					// next time, since APPLICATION reads it from there.
					getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getApplicationFileNameNode().setValue(filenameNode.getValue());
					break;
				case WIZARD:
					createApplicationFromWizard(appDataFile);
					break;
				case CSV:
					exportView(new File(newFolder, (String)filenameNode.getValue() + ".txt"));
					break;
				case ANALYSIS_SAVEAS:
				{
					if (saveCallBack != null)
					{
						// The callback receives the inspection file path, and the last opened file
						// preference is set to the folder plus name plus the inspection extension.
						InspectionImpactDataFile insDataFile = new InspectionImpactDataFile(newFolder.getAbsolutePath(), (String)filenameNode.getValue());
						saveCallBack.save(insDataFile.getAbsolutePath());
						getContext().getPreferencesNode().getLastOpenedFileNode().setValue(new File(newFolder,
						        (String)filenameNode.getValue()+InspectionImpactDataFileController.EXTENSION).getAbsolutePath());
					}
					else
					{
						throw new RuntimeException("Only with callback");
					}
					break;
				}
				case INSPECTION:
					getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class).saveNewInspection(newFolder.getAbsolutePath(), (String)filenameNode.getValue(), browseFilePopupId);
					// The destination is stored relative to the root directory. For example, root
					// /lib/insp and folder /lib/insp/jobA/day1 give "jobA/day1", which getSuffix
					// and setDirectoryDisplayed resolve back against the inspection library.
					// Preferences are saved right after.
					Path root = Paths.get(getRootDirectory());
					Path destination = Paths.get(newFolder.getAbsolutePath());
					Path relative = root.relativize(destination);
					getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getDestinationNode().setValue(relative.toString());
					getFacade().savePreferences(DefaultContext.getGlobalContext().getPreferencesNode().getValue());
					break;
				case MERGE:
					if (saveCallBack != null)
					{
						// MERGE joins the folder and name with "/" and the inspection controller's
						// default extension before calling the callback.
						saveCallBack.save(newFolder.getAbsolutePath() + "/" + (String)filenameNode.getValue() + InspectionImpactDataFileController.getSingleton().getDefaultExtension());
					}
					else
					{
						throw new RuntimeException("Only with callback");
					}
					break;
				case MATERIAL:
					IBrowseFileController controller = MaterialDataFileController.getSingleton();
					// Model saves share one pattern: clone the live model, stamp it with the
					// creation version and date, check disk space for the target, then save
					// through the facade. SCANNER, SPECIMEN, TRANSDUCER and WEDGE follow it too.
					Materiau materiau = ((SpecimenContext)uiPiece.getContext()).getPieceNode().getPieceParametriqueNode().getMateriauNode().cloneValue();
					materiau.setCreationVersion(getCurrentVersion());
					materiau.setCreationDate(getCurrentDate());
					controller.checkFullDisk(file, newFolder);
					getFacade().save(file, materiau, Materiau.class);
					break;
				case RAPPORT:
					UiGenerationRapportPr uiGenerationRapport = getUiPresenter(getFrameImpact().getUiAcquisition().getUiGenerationRapport(), UiGenerationRapportPr.class);
					// The report HTML comes from the report generation presenter while it is
					// showing, and from the preview popup otherwise.
					if(uiGenerationRapport.isPresenterShowing())
					{
						uiGenerationRapport.buildReport(newFolder.getAbsolutePath(), (String)filenameNode.getValue(), (String)uiGenerationRapport.getHtmlGeneratedNode().getValue());
					}
					else
					{
						PreviewReportPopupPr uiPreviewReport = getUiPresenterEx(getFrameImpact().getUiImpact().getUiReglage().getUiJobDetails().getUiTestReport().getPreviewReportPopup(), PreviewReportPopupPr.class);
						uiGenerationRapport.buildReport(newFolder.getAbsolutePath(), (String)filenameNode.getValue(), (String)uiPreviewReport.getHtmlGeneratedNode().getValue());
					}
					
					break;
				case SCANNER:
					controller = CoderDataFileController.getSingleton();
					UiCodeurPr uiCoder = getUiPresenterEx(getFrameImpact().getUiPrepVerif().getUiCodeur(), UiCodeurPr.class);
					Codeur codeur = ((CodeurContext)uiCoder.getContext()).getCodeurNode().cloneValue();
					codeur.setCreationVersion(getCurrentVersion());
					codeur.setCreationDate(getCurrentDate());
					controller.checkFullDisk(file, newFolder);
					getFacade().save(file, codeur, Codeur.class);
					break;
				case SPECIMEN:
					controller = SpecimenDataFileController.getSingleton();
					Piece piece = ((SpecimenContext)uiPiece.getContext()).getPieceNode().cloneValue();
					piece.setCreationVersion(getCurrentVersion());
					piece.setCreationDate(getCurrentDate());
					controller.checkFullDisk(file, newFolder);
					getFacade().save(file, piece, Piece.class);
					break;
				case TCG:
					// TCG builds its own target from newFolder rather than reusing file.
					saveTcg(getGlobalContext().getImpactNode().getValue(), new File(newFolder, (String)filenameNode.getValue() + ".xml"));
					break;
				case TRANSDUCER:
					controller = TransducerDataFileController.getSingleton();
					Transducer transducer = getGlobalContext().getCurrentTransducerNode().cloneValue();
					transducer.setCreationVersion(getCurrentVersion());
					transducer.setCreationDate(getCurrentDate());
					controller.checkFullDisk(file, newFolder);
					getFacade().save(file, transducer, Transducer.class);
					// After saving, the current transducer takes the chosen name as its id.
					getGlobalContext().getCurrentTransducerNode().getIdNomNode().setValue(filenameNode.getValue());
					break;
				case WEDGE:
					controller = WedgeDataFileController.getSingleton();
					Sabot wedge = getGlobalContext().getCurrentTransducerNode().getSabotNode().cloneValue();
					wedge.setCreationVersion(getCurrentVersion());
					wedge.setCreationDate(getCurrentDate());
					controller.checkFullDisk(file, newFolder);
					getFacade().save(file, wedge, Sabot.class);
					break;
				case LAYOUT:
					// Layouts are written to the layout library under the chosen name. The boolean
					// picks the review layouts (true) or the acquisition layouts (false).
					saveLayout(getGlobalContext().getImpactNode().getValue(), new File(getAppProperties().getLayoutLibraryPath(), (String)filenameNode.getValue()+".xml"), false);
					break;
				case RELECTURE_LAYOUT:
					saveLayout(getGlobalContext().getImpactNode().getValue(), new File(getAppProperties().getLayoutLibraryPath(), (String)filenameNode.getValue()+".xml"), true);
					break;
				case CHARACTERISTICS:
					if(saveCallBack != null)
					{
						saveCallBack.save(newFolder + File.separator + (String)filenameNode.getValue() + ".xml");
					}
					else
					{
						throw new RuntimeException("No callback set");
					}
					break;
				case INDICATIONS_CSV:
					if(saveCallBack != null)
					{
						saveCallBack.save(newFolder + File.separator + (String)filenameNode.getValue() + ".csv");
					}
					else
					{
						throw new RuntimeException("No callback set");
					}
					break;
				case INDICATORS:
					if(saveCallBack != null)
					{
						saveCallBack.save(new File(newFolder, (String)filenameNode.getValue() + IndicatorsFileController.getEXTENSION()).getPath());
					}
					else
					{
						throw new RuntimeException("No callback set");
					}
					break;
				case AA_SETTINGS:
				    if(saveCallBack != null)
				    {
				        saveCallBack.save(newFolder + File.separator + (String)filenameNode.getValue() + ".xml");
				    }
				    else
				    {
				        throw new RuntimeException("No callback set");
				    }
				    break;
				case BART:
					if (saveCallBack != null) {
						saveCallBack.save(newFolder + File.separator + (String) filenameNode.getValue() + ".csv");
					} else throw new RuntimeException("No callback set");
					break;
				default:
					throw new RuntimeException("Unknown save mode");
			}
		}
		catch (IOException ioError)
		{
			error = ioError;
		}

		// Only these two IOException types get a popup; any other caught one is not shown.
		if (error instanceof FullDiskException)
		{
			getFrameImpact().putErrorPanel(getFrameImpact().getUiImpact().getFullDiskWarningPopup());
		}
		else if (error instanceof CaptureFileLockedException)
		{
			getFrameImpact().putErrorPanel(getFrameImpact().getUiImpact().getFileLockedWarningPopup());
		}
		// The request is completed here except for WIZARD, INSPECTION, ANALYSIS_SAVEAS and
		// ACCUEIL.
		if(!Arrays.asList(EnumSaveFileMode.WIZARD, EnumSaveFileMode.INSPECTION, EnumSaveFileMode.ANALYSIS_SAVEAS, EnumSaveFileMode.ACCUEIL).contains(getCurrentMode()))
		{
			RequestService.instance().complete(browseFilePopupId);
		}
		
		// ACCUEIL stops here, so nothing is remembered for it.
		if(getCurrentMode() == EnumSaveFileMode.ACCUEIL)
		{
			return;
		}
		
		
		// Memorize last saved file information for current mode
		if(getCurrentMode() != EnumSaveFileMode.RAPPORT && getCurrentMode() != EnumSaveFileMode.CSV && getCurrentMode() != EnumSaveFileMode.INDICATIONS_CSV && getCurrentMode() != EnumSaveFileMode.ANALYSIS_SAVEAS)
		{
			// Most modes remember only the folder's name, which getDestinationFolder joins back
			// onto the library root.
			getComponent().getLastSavedDirMap().put(getCurrentMode(), newFolder.getName());
		}
		else
		{
			if(getCurrentMode() == EnumSaveFileMode.CSV)
			{
				// CSV remembers the absolute folder in its own node, which setDirectoryDisplayed
				// checks first.
				getExportTxtFileLastSavedDirPathNode().setValue(newFolder.getAbsolutePath());
			}
			else
			{
				// RAPPORT, INDICATIONS_CSV and ANALYSIS_SAVEAS remember the absolute folder, which
				// setDirectoryDisplayed opens as is for the first two.
				getComponent().getLastSavedDirMap().put(getCurrentMode(), newFolder.getAbsolutePath());
			}
		}
		// The name is remembered except in CSV mode when it equals the bare translated scan type
		// that getExportTxtFileName proposes by default.
		if(getCurrentMode() != EnumSaveFileMode.CSV || !((String)filenameNode.getValue()).equals(LangUtils.translate(viewToExport.getViewEssentials().getScanType())))
		{
			getComponent().getLastSavedFilenameMap().put(getCurrentMode(), filenameNode.getValue());
		}
	}

	/**
	 * Stamp put on saved models: the software version and its release date from the capture review
	 * information.
	 */
	private InfoVersion getCurrentVersion()
	{
		InfoVersion info = new InfoVersion();
		info.setSoftwareVersion(CaptureReviewInformation.get().getCaptureSoftwareVersion());
		info.setSoftwareDate(CaptureReviewInformation.get().getReleaseDate());
		return info;
	}
	
	/**
	 * Hour offset from the preferences, applied when stamping creation dates.
	 */
	private int getTimeHrOffsetNode()
	{
		return DefaultContext.getGlobalContext().getPreferencesNode().getTimeHrOffsetNode().getValue().intValue();
	}

	/**
	 * Minute offset from the preferences, paired with the hour offset above.
	 */
	private int getTimeMnOffsetNode()
	{
		return DefaultContext.getGlobalContext().getPreferencesNode().getTimeMnOffsetNode().getValue().intValue();
	}
	
	/**
	 * The current time converted with both preference offsets; used as the creation date of saved
	 * models.
	 */
	private DateTimeInfo getCurrentDate()
	{
		return ImpactTools.convert(Calendar.getInstance().getTime(),getTimeHrOffsetNode(),getTimeMnOffsetNode());
	}


	/**
	 * @param appDataFile appDatafile
	 */
	public void saveApp(ApplicationImpactDataFile appDataFile)
	{
		// The context must already hold an application data file, since it is cast and
		// dereferenced. Root folders are compared ignoring case: a match saves in place, anything
		// else saves a copy into the new folder.
		ApplicationImpactDataFile currentAppDataFile = (ApplicationImpactDataFile) getContext().getApplicationImpactDataFileNode().getValue();
		if (currentAppDataFile.getRootFolder() != null
		        && currentAppDataFile.getRootFolder().getAbsolutePath().equalsIgnoreCase(appDataFile.getRootFolder().getAbsolutePath()))
		{
			getApplication().saveApplication(currentAppDataFile);
		}
		else
		{
			getApplication().saveApplicationAs(currentAppDataFile, appDataFile.getRootFolder());
		}

		// The context then points at the target file, and the model is marked as saved.
		getContext().getApplicationImpactDataFileNode().setValue(appDataFile);
		getContext().getImpactNode().setAsSaved();
	}
	
	/**
	 * Create an application from wizard information
	 * @param appDataFile application file
	 */
	private void createApplicationFromWizard(ApplicationImpactDataFile appDataFile)
	{
		// Creates the application from the wizard reference file into the target folder, then
		// launches it from the home presenter on the PREPVERIF menu under the chosen name.
		File wizardRefFile = getComponent().getWizardRefFileNode().getValue();
		WizardImpactDataFile wizardDataFile = new WizardImpactDataFile(wizardRefFile);
		getApplication().createApplicationFromWizard(wizardDataFile, appDataFile.getRootFolder());
		UiAccueilPr uiAccueil = getUiPresenter(getFrameImpact().getUiImpact().getUiAccueil(), UiAccueilPr.class);
		uiAccueil.launchAppFromWizard(appDataFile, EnumNavigationMenu.PREPVERIF, (String)filenameNode.getValue());
	}

	/**
	 * @param impact impact model
	 * @param tcgFile tcg file
	 */
	public void saveTcg(Impact impact, File tcgFile)
	{
		// The TCG model is derived from the current rafale and the whole impact model, then saved
		// as an Impact.
		Impact calibrationModel = ImpactCalibrationTools.makeTcgModel(getContext().getCurrentRafaleNode().getValue(), impact);
		getFacade().save(tcgFile, calibrationModel, Impact.class);
	}

	/**
	 * @param impact layout model
	 * @param layoutFile layout file
	 * @param bRelecture true to save the review layouts
	 */
	public void saveLayout(Impact impact, File layoutFile, boolean bRelecture)
	{
		// Builds the Layouts document from the review or the acquisition layouts presenter. Each
		// layout is deep-cloned so the live layouts stay untouched. Scans beyond the count allowed
		// by the layout type are dropped, and the rest are replaced by their coherent versions
		// before saving.
		List<Layout> lLayouts = new ArrayList<Layout>();

		if (bRelecture)
		{
			LayoutsContext relectureLayoutContext = (LayoutsContext) APresenterEx.getPresenter(UiRelectureLayoutsPr.class).getContext();
			lLayouts = relectureLayoutContext.getLayoutAcquisitionNode().getLayoutsNode().getValue();
		}
		else
		{
			LayoutsContext layoutContext = (LayoutsContext) APresenterEx.getPresenter(UiLayoutsPr.class).getContext();
			lLayouts = layoutContext.getLayoutAcquisitionNode().getLayoutsNode().getValue();
		}

		//Modelisation correspondante au xml
		Layouts layoutsData = new Layouts();
		for(Layout layout : lLayouts)
		{
			Layout dLayout = layout.deepClone();

			int maxNumberAuthorizedByLayout = ImpactModelUtilities.countOfScan(((LayoutConfigurable)dLayout).getType());

			// Removal runs from the end so the remaining indexes stay valid. With 4 scans and 2
			// allowed, indexes 3 and then 2 are removed.
			for(int i = layout.getScans().size()-1; i >= maxNumberAuthorizedByLayout; i--)
			{
				dLayout.getScans().remove(i);
			}

			List<Scan> scans = new ArrayList<Scan>();
			for (Scan scan : (List<Scan>) (List) dLayout.getScans())
			{
				scans.add(ImpactModelUtilities.getScanCoherency(scan));
			}
			// The list is cleared and refilled so the clone keeps its list object with the
			// coherent scans.
			dLayout.getScans().clear();
			dLayout.getScans().addAll(scans);

			layoutsData.getLayouts().add(dLayout);
		}

		layoutsData.setIdNom(impact.getApplication().getFamilleApp().getLayoutAcquisition().getIdNom());
		String fileName = layoutFile.getName();
		// The id is the file name up to its last dot, so myLayout.xml gives myLayout.
		layoutsData.setIdNom(fileName.substring(0, fileName.lastIndexOf(".")));
		layoutsData.setCreationVersion(getCurrentVersion());
		layoutsData.setCreationDate(getCurrentDate());
		getFacade().save(layoutFile, layoutsData, Layouts.class);

	}
	
	private CursorGrObjNodeManager getCursorNodeManager()
	{
		// Cursor nodes come from the main presenter's manager, which the zone name and the export
		// both read.
		return getUiImpactPr().getCursorNodeManager();
	}
	
	/**
	 * @param fileToExport nom du fichier de sauvegarde de l'export
	 */
	public void exportView(File fileToExport) throws CaptureFileLockedException
	{
		try
		{
			InspectionImpactDataFile ifDataFile = (InspectionImpactDataFile) getContext().getInspectionImpactDataFileNode().getValue();
			
			final IIbstViewContext civaViewContext = (IIbstViewContext) viewToExport.getViewEssentials().getViewContext();
			
			CSVExporter.exportView( this.getCursorNodeManager(), viewToExport.getViewEssentials().getViewType().toCivaType(),
			        civaViewContext, fileToExport, getCsvSelectExportNode().getValue(), scanNode, ifDataFile, getContext().getImpactNode().getValue(), 
			        getExportDataTypeNode().getValue(), viewToExport.getViewEssentials().getViewType().toViewType()); // Use civa API
        }
        catch (IOException exportError)
        {
        	if (FullDiskException.match(exportError))
        	{
        		GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
        	}
        	else if (CaptureFileLockedException.match(exportError))
			{
				GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFileLockedWarningPopup());
			}
        	else
        	{
        		exportError.printStackTrace();
				GekkoUtil.getFrame().putPanel(WarningDisplayMessagePopup.getSingleton());
				WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(exportError.getMessage()));
        	}
        }
	}
	
	public void addNewFolder()
	{
		String name = null;

		switch (getCurrentMode())
		{
			case TCG:
				name = getComponent().getAddNewFolderPopup().getFtfName().getText();
				break;
			default:
				name = getComponent().getAddNewFolderPopup().getFtfName().getText();
				break;
		}

		// Trailing whitespace is trimmed from the typed name, and the folder is created inside the
		// displayed directory.
		File newFolderPath = new File(getCurrentDirDisplayedNode().getValue(), StringUtil.rtrim(name));

		try
		{
			// mkdir creates one level only, and its boolean result is not checked.
			newFolderPath.mkdir();
		}
		catch (Throwable t)
		{
			throw new RuntimeException(t);
		}
		finally
		{
			// The finally block always closes the popup and displays the new path, whether or not
			// creation succeeded.
			getFrameImpact().removePanel(getComponent().getAddNewFolderPopup());
			setDirectoryDisplayed(newFolderPath);
		}
	}

	public void displayAddNewFolderPopup()
	{
		// Requires a current directory: its absolute path is shown as the popup's root.
		getComponent().getAddNewFolderPopup().setRootPath(getCurrentDirectoryNode().getValue().getAbsolutePath());
		getFrameImpact().putPanel(getComponent().getAddNewFolderPopup());
	}

	/**
	 * Saves the file, or asks for confirmation first when it already exists.
	 */
	public void checkAndSaveFile(final String browseFilePopupId)
	{
		boolean result = false;
		String filename = (String)filenameNode.getValue();
		String subString = null;
		File selectedFile = getComponent().getSelectedFile();
		// Vérifier si le fichier existe
		switch (getCurrentMode())
		{
			case ACCUEIL:
			case APPLICATION:
			case WIZARD:
				ApplicationImpactDataFile appDataFile = new ApplicationImpactDataFile(selectedFile.getAbsolutePath(), filename);
				result = appDataFile.exists();
				
				// A sibling folder named after the application with the .gekko_app suffix is
				// deleted right away, before any overwrite confirmation. A failure is rethrown as
				// a RuntimeException.
				File appFolder = new File(appDataFile.getRootFolder().getParentFile().getPath().toString() + File.separator + appDataFile.getNameWithoutDecoration() + ".gekko_app");
				if (appFolder.exists()) {
					try {
						ImpactIOUtils.deleteDirectory(appFolder);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
				break;
			case CSV:
				subString = filename + ".txt";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
				        + File.separator + subString).exists();
				break;
			case ANALYSIS_SAVEAS:
				InspectionImpactDataFile ifDataFile = null;
				// When the name and parent folder match the reviewed inspection, that file object
				// itself is checked and the overwrite flag is set; any other target clears the
				// flag.
				if( RelectureViewProvider.getSingleton().getControlImpactDataFile() != null && RelectureViewProvider.getSingleton().getControlImpactDataFile().getNameWithoutDecoration().equals(filename)
					&&  RelectureViewProvider.getSingleton().getControlImpactDataFile().getRootFolder().getParentFile().getPath().equals(selectedFile.getAbsolutePath()) )
				{
					ifDataFile =  RelectureViewProvider.getSingleton().getControlImpactDataFile();
					overwriteOnAnalysisSaveAs=true;			
				}
				else
				{
					ifDataFile = new InspectionImpactDataFile(selectedFile.getAbsolutePath(), filename);
					overwriteOnAnalysisSaveAs=false;
				}
				
				result = ifDataFile.exists();
				break;
				
			case INSPECTION:
			case MERGE:
				ifDataFile = new InspectionImpactDataFile(selectedFile.getAbsolutePath(), filename);
				result = ifDataFile.exists();
				
				// As for applications, a .gekko_acq sibling folder named after the inspection is
				// deleted before any confirmation.
				File acqFolder = new File(ifDataFile.getRootFolder().getParentFile().getPath().toString() + File.separator + ifDataFile.getNameWithoutDecoration() + ".gekko_acq");
				if (acqFolder.exists()) {
					try {
						ImpactIOUtils.deleteDirectory(acqFolder);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
				break;
			case MATERIAL:
				subString = filename + ".xml";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
				        subString).exists();
				break;
			case RAPPORT:
				subString = filename + getRapportType().getDefaultExtension();
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
				        subString).exists();
				break;
			case SCANNER:
				subString = filename + ".xml";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
				        subString).exists();
				break;
			case SPECIMEN:
				subString = filename + ".xml";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
				        subString).exists();
				break;
			case TCG:
				subString = filename + ".xml";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
				        subString).exists();
				break;
			case TRANSDUCER:
				subString = filename + ".xml";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
						subString).exists();
				break;
			case WEDGE:
				subString = filename + ".xml";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
						subString).exists();
				break;
			case LAYOUT:
			case RELECTURE_LAYOUT:
				subString = filename + ".xml";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
				        subString).exists();
				break;
			case CHARACTERISTICS:
				subString = filename + ".xml";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
				        subString).exists();
				break;
			case INDICATIONS_CSV:
				subString = filename + ".csv";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
				        subString).exists();
				break;
			case INDICATORS:
				subString = filename + IndicatorsFileController.getEXTENSION();
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
						subString).exists();
				break;
			case AA_SETTINGS:
				subString = filename + ".xml";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
						subString).exists();
				break;
			case BART:
				subString = filename + ".csv";
				result = new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator +
						subString).exists();
				break;
			default:
				throw new RuntimeException("Unknown save mode");
		}
		
		if (result)
		{
			// message for overwritting Impact data files saved with different versions
			final LocalizedStringFormattedConstantArg message;
			// Only ANALYSIS_SAVEAS, when the stored last version differs from the running software
			// version, uses the message that names the version; every other case uses the plain
			// overwrite message.
			if(getCurrentMode() == EnumSaveFileMode.ANALYSIS_SAVEAS && !GekkoUtil.getApplication().getAppProperties().getSoftwareVersion().equals(lastVersion))
			{
				message = new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.MSG_OVERWRITE_VERSION,
						new Object[]{filename, GekkoUtil.getApplication().getAppProperties().getSoftwareVersion()});
			}
			else
			{
				message = new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.MSG_OVERWRITE,
						new Object[]{filename});
			}
			
			String logMessage = String.format("Target %s file \"%s\" already exists", getCurrentMode(), filename);
			LogSettings.printLn(logMessage);
			
			getComponent().getOverwritePopup().setMessage(message);
			
			getFrameImpact().removePanel(getComponent());
			getFrameImpact().putPanel(getComponent().getOverwritePopup());
			// The request is completed when the overwrite popup is shown.
			RequestService.instance().complete(browseFilePopupId);
		}
		else
		{
			getFrameImpact().removePanel(getFrameImpact().getUiImpact().getResumeAccueilPopup());
			getFrameImpact().removePanel(getComponent());
			
			EventBus.publish("_SaveFilePopup_Save_DiscardPopups", null);
			
			saveFile(browseFilePopupId);
		}
	}
	
	/**
	 * Deletes the file named after the current filename for the current mode.
	 */
	public void deleteFile()
	{
		String filename = (String)filenameNode.getValue();

		switch (getCurrentMode())
		{
			case ACCUEIL:
			case APPLICATION:
			case WIZARD:
				ApplicationImpactDataFile appDataFile = new ApplicationImpactDataFile(getComponent().getSelectedFile().getAbsolutePath(), filename);
				appDataFile.delete();
				break;
			case CSV:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
					+ File.separator + filename + ".csv").delete();
				break;
			case ANALYSIS_SAVEAS:
			case INSPECTION:		
				final RelectureViewUtilities utilities = RelectureViewProvider.getSingleton().getUtilities();
				// For ANALYSIS_SAVEAS and INSPECTION, deletion happens only when a reviewed
				// inspection exists and has a different name, so the reviewed file itself is never
				// deleted here.
				if( utilities.getControlImpactDataFile() != null && ! utilities.getControlImpactDataFile().getNameWithoutDecoration().equals(filename) )
				{
					InspectionImpactDataFile ifDataFile = new InspectionImpactDataFile(getComponent().getSelectedFile().getAbsolutePath(), filename);
					ifDataFile.delete();				
				}
				break;
			case MERGE:
				InspectionImpactDataFile ifDataFile = new InspectionImpactDataFile(getComponent().getSelectedFile().getAbsolutePath(), filename);
				ifDataFile.delete();
				break;
			case MATERIAL:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()  
					+ File.separator + filename + ".xml").delete();
				break;
			case RAPPORT:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()  
					+ File.separator + filename + ".pdf").delete();
				break;
			case SCANNER:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath() 
					+ File.separator + filename + ".xml").delete();
				break;
			case SPECIMEN:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath() 
					+ File.separator + filename + ".xml").delete();
				break;
			case TCG:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
					+ File.separator + filename + ".xml").delete();
				break;
			case TRANSDUCER:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
					+ File.separator + filename + ".xml").delete();
				break;
			case WEDGE:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
					+ File.separator + filename + ".xml").delete();
				break;
			case LAYOUT:
			case RELECTURE_LAYOUT:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
						+ File.separator + filename + ".xml").delete();
				break;
			case CHARACTERISTICS:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
						+ File.separator + filename + ".xml").delete();
				break;
			case INDICATIONS_CSV:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
						+ File.separator + filename + IndicatorsFileController.getEXTENSION()).delete();
				break;
			case INDICATORS:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
						+ File.separator + filename + ".csv").delete();
				break;
			case AA_SETTINGS:
			    new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
	                    + File.separator + filename + ".xml").delete();
			    break;
			case BART:
				new File(getCurrentDirectoryNode().getValue().getAbsolutePath()
						+ File.separator + filename + ".csv").delete();
				break;
			default:
				throw new RuntimeException("Unknown save mode");
		}
	}

	/**
	 * Selects the proposed file in the list and scrolls to it, using the mode's default extension.
	 * Nothing happens when there is no current directory, when the name is empty, or when the file
	 * does not exist.
	 */
	private void setSelectFile(String filename)
	{
		if (getCurrentDirectoryNode().getValue() != null)
		{
			if (!filename.isEmpty())
			{
				String path = getCurrentDirectoryNode().getValue().getAbsolutePath() + File.separator + filename;
				File file = null;

				switch (getCurrentMode())
				{
					case ACCUEIL:
					case APPLICATION:
					case WIZARD:
						file = new File(path + ApplicationImpactDataFileController.getSingleton().getDefaultExtension());
						break;
					case CSV:
						file = new File(path + CSVTextFileController.getSingleton().getDefaultExtension());
						break;
					case ANALYSIS_SAVEAS:
					case INSPECTION:
					case MERGE:
						file = new File(path + InspectionImpactDataFileController.getSingleton().getDefaultExtension());
						break;
					case MATERIAL:
					case SPECIMEN:
						file = new File(path + SpecimenDataFileController.getSingleton().getDefaultExtension());
						break;
					case RAPPORT:
						file = new File(path + getRapportType().getDefaultExtension());
						break;
					case SCANNER:
						file = new File(path + CoderDataFileController.getSingleton().getDefaultExtension());
						break;
					case TCG:
						file = new File(path + TCGFileController.getSingleton().getDefaultExtension());
						break;
					case TRANSDUCER:
						file = new File(path + TransducerDataFileController.getSingleton().getDefaultExtension());
						break;
					case WEDGE:
						file = new File(path + TransducerDataFileController.getSingleton().getDefaultExtension());
						break;
					case LAYOUT:
					case RELECTURE_LAYOUT:
						file = new File(path + LayoutDataFileController.getSingleton().getDefaultExtension());
						break;
					case CHARACTERISTICS:
						file = new File(path + CharacteristicsDataFileController.getSingleton().getDefaultExtension());
						break;
					case INDICATIONS_CSV:
						file = new File(path + CSVTextFileController.getSingleton().getDefaultExtension());
						break;
					case INDICATORS:
						file = new File(path + IndicatorsFileController.getSingleton().getDefaultExtension());
						break;
					case AA_SETTINGS:
						file = new File(path + AASettingsDataFileController.getSingleton().getDefaultExtension());
						break;
					case BART:
						file = new File(path + CSVTextFileController.getSingleton().getDefaultExtension());
						break;
					default:
						throw new RuntimeException("Unknown save mode");
				}

				if (file.exists())
				{
					getComponent().getSliderList().setSelectedValue(file, true);
				}
			}
		}
	}
	/**
	 * value overwritten only in analysis save popup
	 * @return the overwriteAnalysis
	 */
	public boolean isOverwrite() {
		// True only after checkAndSaveFile found, in ANALYSIS_SAVEAS, that the target is the
		// reviewed inspection.
		return overwriteOnAnalysisSaveAs;
	}

	/**
	 * Must be called before the dialog is entered in CSV mode, since the default name, the zone
	 * cursors and the export all read these two values.
	 */
	public void setViewToExport(IView view, ScanNode scanNode)
	{
		this.viewToExport = view;
		this.scanNode = scanNode;
	}
	
	public UiImpactPr getUiImpactPr()
	{
		// Looks up the main presenter for the frame's main component. It supplies the cursor
		// manager and the home resume step.
		return getUiPresenter(getFrameImpact().getUiImpact(), UiImpactPr.class);
	}

	public void setSaveCallBack(ISaveCallBack saveCallBack)
	{
		// Needed before saving in the callback modes; saveFile throws if it is still null there.
		this.saveCallBack = saveCallBack;
	}

	public void setLastModifiedVersion(String lastVersion)
	{
		// Compared in checkAndSaveFile with the running software version to pick the
		// ANALYSIS_SAVEAS overwrite message.
		this.lastVersion = lastVersion;
	}
	
}
