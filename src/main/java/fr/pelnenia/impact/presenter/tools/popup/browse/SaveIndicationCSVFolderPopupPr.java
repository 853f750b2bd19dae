/*
 * Runs the popup that picks a folder and a name for saving indications as a CSV file, then hands
 * the chosen path to a save callback. install binds the popup's buttons to event topics, which the
 * subscriber methods below handle, and ties computed nodes to the enabled state of the New and
 * Valid buttons. entryRoutine creates the root folder if needed, opens the last saved directory
 * and fills in a default name. Validation checks for an existing .csv, may ask before overwriting,
 * then calls saveFile, so setSaveCallBack must be called first. The class also numbers inspection
 * file names and saves TCG and layout models.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.io.AImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.CSVTextFileController;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFileController;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup.EnumSaveFileMode;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveIndicationCSVFolderPopup;
import fr.pelnenia.impact.presenter.reglages.layouts.LayoutsContext;
import fr.pelnenia.impact.presenter.reglages.layouts.UiLayoutsPr;
import fr.pelnenia.impact.presenter.reglages.layouts.UiRelectureLayoutsPr;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumIncrementType;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.Layouts;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class SaveIndicationCSVFolderPopupPr extends ABrowsePopupPr<SaveIndicationCSVFolderPopup>
{
	/**
	 * Each enabled-state node is built lazily by its getter, so its dependencies are registered
	 * once however often the getter is called.
	 */
	private AComputeNode<Boolean> enabledBtnNewFolder;
	private AComputeNode<Boolean> enabledBtnDelete;
	private AComputeNode<Boolean> enabledBtnValid;

	/** whether to export screenshots */
	private final INode<Boolean> exportScreenshotsSelected = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));

	/** filename entered in the popup */
	private final INode<String> filenameNode = NodeFactory.getInstance().<String>createExternalNode("");

	/** callback called to save the file */
	private ISaveCallBack saveCallBack;

	public SaveIndicationCSVFolderPopupPr(IGlobalContext _context, SaveIndicationCSVFolderPopup _component)
	{
		super(_context, _component, LocalizedStringEmpty.INSTANCE);
	}

	/**
	 * Update the root folder name depending of the save file mode
	 * 
	 * @param _mode
	 *            save file mode
	 * 
	 */
	public void updateSaveFileMode(EnumSaveFileMode _mode)
	{
		// The label comes from getLocalizedString, so it is empty for a mode that has no key.
		updateRootFolderName(getLocalizedString(_mode));
	}

	/**
	 * Compute localized string from resource key
	 * 
	 * @param _mode
	 *            save file mode
	 * 
	 * @return ILocalizedString
	 * 
	 */
	private static ILocalizedString getLocalizedString(EnumSaveFileMode _mode)
	{
		// Only INDICATIONS_CSV has a label key; every other mode falls through to the default
		// branch of getBundleKey.
		final IResourceBundleKey key = getBundleKey(_mode);
		if (key == null)
		{
			return LocalizedStringEmpty.INSTANCE;
		}

		return new LocalizedString(ResourceService.getDefault().getBundle(), key);
	}

	private static IResourceBundleKey getBundleKey(EnumSaveFileMode _mode)
	{
		
		switch (_mode)
		{
		case INDICATIONS_CSV:
			return LocalizedResources.General.PopUp.Browse.LBL_INDICATIONS_CSV;
		default:
			break;
		}

		return IResourceBundleKey.INVALID_KEY;
	}

	private String getLastSavedFilename()
	{
		String lastSavedFilename = "";
		// Map lookup keyed by the current mode; this returns null when nothing was saved in this
		// mode yet, and callers check for both null and empty.
		lastSavedFilename = getComponent().getLastSavedFilenameMap().get(getCurrentMode());
		return lastSavedFilename;
	}
	
	
	 /**
	  * Returns one more than the highest number found after the last '_' in names that contain
	  * both the extension and the base name. Example with base "scan": "scan_2<ext>" and
	  * "scan_7<ext>" give 2 and 7, while "scan_a<ext>" gives none, so the result is 8. With no
	  * match or a null list the result is 1. Because contains is used rather than a prefix test,
	  * "myscan_4<ext>" also counts.
	  */
	 private int getMaxNumber(String _folderName, String _baseName)
	{
		final int minNumber = 1;
		int maxNumber = 0;
		int currentNumber = maxNumber;

		List<Integer> numberList = new ArrayList<Integer>();

		final File folder = new File(_folderName);
		if (!folder.exists())
		{
			// Creates the folder so the file listing below has a directory to scan.
			folder.mkdirs();
		}

		List<File> files = ((AImpactDataFileController) InspectionImpactDataFileController.getSingleton()).getFileList(folder);
		if(files==null){
			return minNumber;
		}
		for (File file : files)
		{
			String name = file.getName();

			if (!name.contains(InspectionImpactDataFileController.EXTENSION))
				continue;
			if (!name.contains(_baseName))
				continue;

			boolean hasNumber = false;

			// Cuts the name at the first occurrence of the extension, so the number is read from
			// the text before it.
			name = name.substring(0, name.indexOf(InspectionImpactDataFileController.EXTENSION));
			// Scans leftward for each '_' and stops at the first one followed by digits only. For
			// "scan_1_x", "x" and then "1_x" are both rejected, so that file adds no number.
			for (int i = name.length(); i > 0 && !hasNumber; i--)
			{
				if (name.charAt(i - 1) != '_')
					continue;

				final String substring = name.substring(i);
				
				//do not take files with letter
				String tmp = substring.replaceAll("[0-9]+", "");
				if(!tmp.isEmpty())
					continue;

				if (substring.isEmpty())
				{
					continue;
				}

				Integer number = null;
				try
				{
					// A digit run too long for an int fails here; it is printed and the file is
					// skipped.
					number = Integer.parseInt(substring);
				}
				catch (NumberFormatException ex)
				{
					System.err.println(ex);
				}

				if (number != null)
				{
					numberList.add(number);
					hasNumber = true;
				}
			}
		}

		for (Integer i : numberList)
		{
			if (i > maxNumber)
				maxNumber = i;
		}

	// Turns the highest existing number into the next free one; with an empty list 0 becomes 1.
	maxNumber++;

		currentNumber = maxNumber;

		return currentNumber;
	}

	
	/**
	 * NUMBER appends "_" and the next free number, taken from the inspection library path joined
	 * with the job recording destination, not from the folder shown in the popup. DATE_TIME
	 * appends "_" and the current time formatted with the pattern below. Any other type yields an
	 * empty suffix.
	 */
	private String getSuffix(EnumIncrementType _incremetType, String _baseName)
	{
		String suffix = "";
		StringBuilder sb = new StringBuilder();
		Path path = Paths.get(getAppProperties().getInspectionLibraryPath())
				.resolve(Paths.get(getContext().getImpactNode().getReglageNode().getJobDetailsNode()
						.getJobRecordingNode().getDestinationNode().getValue()));
		if (_incremetType == EnumIncrementType.NUMBER)
		{
			sb.append("_");
			int maxNumber = getMaxNumber(path.toString(), _baseName);
			sb.append(maxNumber);
		} 
		else if (_incremetType == EnumIncrementType.DATE_TIME)
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_ssmmHH");
			Date date = new Date(System.currentTimeMillis());
			sb.append("_");
			sb.append(simpleDateFormat.format(date));
		}

		suffix = sb.toString();

		return suffix;
	}

	/**
	 * With NUMBER and existing files scan_2 and scan_7, "scan" becomes "scan_8"; an increment type
	 * with no suffix returns the name unchanged.
	 */
	public String getInspectionFileName(EnumIncrementType _incremetType, String _fileName)
	{
		String returnedName = _fileName;

		String suffix = getSuffix(_incremetType, _fileName);
		returnedName+=suffix;

		return returnedName;
	}
	

	private String getLastSavedDir()
	{
		String lastSavedDir = getComponent().getLastSavedDirMap().get(getCurrentMode());

		// A null from the map becomes "", so callers build a File without a null check.
		if (lastSavedDir == null)
			lastSavedDir = "";

		return lastSavedDir;
	}

	/**
	 * Return the node telling whether the Valid button is enabled (a directory is displayed and a filename is entered)
	 * 
	 * @return the enabledBtnValid node
	 */
	public AComputeNode<Boolean> getEnabledBtnValid()
	{
		if (enabledBtnValid == null)
		{
			enabledBtnValid = new AComputeNode<Boolean>(Boolean.class)
			{
				@Override
				public Boolean computePropertyValue()
				{
					// The button is enabled only when a directory is displayed and the entered
					// name is non-null and non-empty.
					boolean valid = true;				

					valid = valid && SaveIndicationCSVFolderPopupPr.this.getCurrentDirDisplayedNode().getValue() != null
							&& SaveIndicationCSVFolderPopupPr.this.filenameNode.getValue() != null
							&& !SaveIndicationCSVFolderPopupPr.this.filenameNode.getValue().isEmpty();

					return valid;
				}
			};
			// Both dependencies make the value recompute when the name is typed or the directory
			// changes.
			enabledBtnValid.addDependency(filenameNode);
			enabledBtnValid.addDependency(getCurrentDirDisplayedNode());
			addActivityUpdate(enabledBtnValid);
		}
		return enabledBtnValid;
	}

	/**
	 * Return the node telling whether the Delete button is enabled 
	 * 
	 * @return the enabledBtnDelete node
	 */
	public AComputeNode<Boolean> getEnabledBtnDelete()
	{
		if (enabledBtnDelete == null)
		{
			enabledBtnDelete = new AComputeNode<Boolean>(Boolean.class)
			{
				@Override
				public Boolean computePropertyValue()
				{
					boolean valid = true;

					// In INDICATIONS_CSV mode this takes the first branch, so deletion is refused
					// while the root is displayed. The RAPPORT, CSV and TCG modes instead refuse a
					// selected file that is a file-system root.
					if (getCurrentMode() != EnumSaveFileMode.RAPPORT && getCurrentMode() != EnumSaveFileMode.CSV && getCurrentMode() != EnumSaveFileMode.TCG)
					{
						valid = valid && !isCurrentRoot();
					}
					else
					{
						valid = valid && !isSystemRoot(getCurrentFileSelectedNode().getValue());
					}

					// A selected file, or else a displayed path that is a directory, is also
					// needed to delete.
					boolean validFileDir = getCurrentFileSelectedNode().getValue() != null
							|| (getCurrentDirDisplayedNode().getValue() != null && getCurrentDirDisplayedNode().getValue().isDirectory());
					valid = valid && validFileDir;

					return valid;
				}
			};

			enabledBtnDelete.addDependency(getCurrentDirDisplayedNode());
			enabledBtnDelete.addDependency(getCurrentFileSelectedNode());
			addActivityUpdate(enabledBtnDelete);
		}
		return enabledBtnDelete;

	}

	private boolean isSystemRoot(File _file)
	{
		// Compares against File.listRoots(); a null file is never among them, so it returns false.
		return Arrays.asList(File.listRoots()).contains(_file);
	}

	/**
	 * Return the node telling whether the New Folder button is enabled 
	 * 
	 * @return the enabledBtnNewFolder node
	 */
	public AComputeNode<Boolean> getEnabledBtnNewFolder()
	{
		if (enabledBtnNewFolder == null)
		{
			enabledBtnNewFolder = new AComputeNode<Boolean>(Boolean.class)
			{
				@Override
				public Boolean computePropertyValue()
				{
					boolean valid = true;

					// New folders need a displayed directory to be created in.
					valid = valid && getCurrentDirDisplayedNode().getValue() != null;

					return valid;
				}
			};

			enabledBtnNewFolder.addDependency(getCurrentDirDisplayedNode());
			addActivityUpdate(enabledBtnNewFolder);
		}
		return enabledBtnNewFolder;

	}

	/**
	 * INSTALL
	 */
	@Override
	public void install()
	{
		super.install();
		
		// add synchro
		addSynchro(getEnabledBtnNewFolder().createSynchro(getComponent().getBtnNew(), "enabled"));

		// AddNewFolderPopup
		PresenterPropertyChangeListener propertyChangeListener = new PresenterPropertyChangeListener(this)
		{
			@Override
			public void propertyChangeRoutine(PropertyChangeEvent _evt)
			{
				updateAddNewFolderButtonValidity();
			}
		};
		// Re-evaluates the add-folder Validate button each time the name field's value changes.
		getComponent().getAddNewFolderPopup().getFtfName().addPropertyChangeListener("value", propertyChangeListener);

		// Starts the node from the checkbox's current state; later changes arrive through the
		// ExportScreenshot topic.
		exportScreenshotsSelected.setValue(getComponent().getChbExpScreen().isSelected());
		addSynchro(filenameNode.createSynchro(getComponent().getFtfName(), "value"));
		addSynchro(getEnabledBtnValid().createSynchro(getComponent().getBtnValider(), "enabled"));

		// Each topic string registered here must match an EventTopicSubscriber topic below, or the
		// control's action has no handler.
		addAction("_SaveIndicationCSVPopup_Validate", getComponent().getBtnValider());
		addAction("_SaveIndicationCSVPopup_Cancel", getComponent().getBtnAnnuler());
		addAction("_SaveIndicationCSVPopup_GotoParent", getComponent().getBtnBack());
		addAction("_SaveIndicationCSVPopup_ExportScreenshot", getComponent().getChbExpScreen());

		addAction("_SaveIndicationCSVPopup_NewFolder", getComponent().getBtnNew());

		addAction("_SaveIndicationCSVPopup_NewFolderPopup_Validate", getComponent().getAddNewFolderPopup().getBtnValider());
		addAction("_SaveIndicationCSVPopup_NewFolderPopup_Cancel", getComponent().getAddNewFolderPopup().getBtnAnnuler());

		addAction("_SaveIndicationCSVPopup_OverwritePopup_Validate", getComponent().getOverwritePopup().getBtnValider());
		addAction("_SaveIndicationCSVPopup_OverwritePopup_Cancel", getComponent().getOverwritePopup().getBtnAnnuler());
	}

	@Override
	public final IFrameImpact getFrameImpact()
	{
		return getComponent().getFrameImpact();
	}

	@EventTopicSubscriber(topic = "_SaveIndicationCSVPopup_ExportScreenshot")
	public void onScreenshotsExportCheckBoxChange(String _topic, Object _data)
	{
		// refresh the exportScreenshots selected boolean
		exportScreenshotsSelected.setValue(getComponent().getChbExpScreen().isSelected());
	}

	// popup controller part
	@EventTopicSubscriber(topic = "_SaveIndicationCSVPopup_Validate")
	public void onSaveFilePopupValid(String _topic, Object _data)
	{
		checkAndSaveFile();
	}

	@EventTopicSubscriber(topic = "_SaveIndicationCSVPopup_Cancel")
	public void onSaveFilePopupCancel(String _topic, Object _data)
	{
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "_SaveIndicationCSVPopup_GotoParent")
	public void onSaveFilePopupBack(String _topic, Object _data)
	{
		goBack();
	}

	@EventTopicSubscriber(topic = "_SaveIndicationCSVPopup_NewFolder")
	public void onSaveFilePopupNewFolderPopup(String _topic, Object _data)
	{

		displayAddNewFolderPopup();
	}

	@EventTopicSubscriber(topic = "_SaveIndicationCSVPopup_NewFolderPopup_Validate")
	public void onSaveFilePopupNewFolderAdd(String _topic, Object _data)
	{
		addNewFolder();
		getFrameImpact().removePanel(getComponent().getAddNewFolderPopup());
	}

	@EventTopicSubscriber(topic = "_SaveIndicationCSVPopup_NewFolderPopup_Cancel")
	public void onSaveFilePopupNewFolderCancel(String _topic, Object _data)
	{
		getFrameImpact().removePanel(getComponent().getAddNewFolderPopup());
	}

	@EventTopicSubscriber(topic = "_SaveIndicationCSVPopup_OverwritePopup_Validate")
	public void onSaveFilePopupOverwritePopupValid(String _topic, Object _data)
	{

		// Overwrite confirmed: closes the home summary popup, this popup and the confirmation
		// before saving, then refreshes the listing.
		getFrameImpact().removePanel(getFrameImpact().getUiImpact().getResumeAccueilPopup());
		getFrameImpact().removePanel(getComponent());
		getFrameImpact().removePanel(getComponent().getOverwritePopup());

		saveFile();
		refresh();
	}

	@EventTopicSubscriber(topic = "_SaveIndicationCSVPopup_OverwritePopup_Cancel")
	public void onSaveFilePopupOverwritePopupCancel(String _topic, Object _data)
	{
		getFrameImpact().removePanel(getComponent().getOverwritePopup());
	}

	@Override
	public void entryRoutine()
	{
		// Must run with the INDICATIONS_CSV mode already set: getRootFolder and the default-name
		// switch throw for modes they don't handle.
		getComponent().setCellRenderer();

		updateAddNewFolderButtonValidity();

		File root = new File(getRootFolder());
		
		if(!root.exists())
		{
			root.mkdirs();
		}
		
		// The root is set before the displayed directory and the default name, because
		// setSelectFile looks for the file in the current directory.
		setRootDirectory(getRootFolder());
		setDirectoryDisplayed();
		setDefaultFilename();

	}

	private void setDefaultFilename()
	{
		String lastSavedFilename = getLastSavedFilename();
		
		
		// MATERIAL takes the name from the material field, even when a last saved name exists.
		if(getCurrentMode() == EnumSaveFileMode.MATERIAL){
			lastSavedFilename = getFrameImpact().getUiPrepVerif().getUiPiece().getUiMateriau().getFtfName().getText();
		}else if (lastSavedFilename == null || lastSavedFilename.isEmpty())
		{
			switch (getCurrentMode())
			{
			case INDICATIONS_CSV:
				lastSavedFilename = "indications";
				break;
			default:
				// Any mode other than INDICATIONS_CSV without a saved name stops here with an
				// exception.
				throw new RuntimeException("Unknown save mode");
			}
		}

		filenameNode.setValue(lastSavedFilename);
		// Highlights the matching existing file in the list, if any.
		setSelectFile(lastSavedFilename);
	}

	private void setDirectoryDisplayed()
	{
		File folder = null;
		switch (getCurrentMode())
		{		
		case INDICATIONS_CSV:
			// start in the last saved folder
			folder = new File(getLastSavedDir());
			break;
		// MATERIAL falls through to the default branch and opens the root joined with the last
		// saved directory.
		case MATERIAL:
			
		default:
			// get last folder selected
			folder = getDestinationFolder();
			break;
		}

		setDirectoryDisplayed(folder);
	}

	/**
	 * Falls back to the root folder when the root joined with the last saved directory does not
	 * exist.
	 */
	private File getDestinationFolder()
	{
		File destinationFolder = new File(getRootFolder(), getLastSavedDir());
		
		if (!destinationFolder.exists())
		{
			destinationFolder = new File(getRootFolder());
		}
		
		
		return destinationFolder;
	}

	private String getRootFolder()
	{
		switch (getCurrentMode())
		{
		case INDICATIONS_CSV:
			return "";
		default:
			// Any mode other than INDICATIONS_CSV throws here, which also stops entryRoutine and
			// getDestinationFolder.
			throw new RuntimeException("Unknown save mode");
		}
	}

	@Override
	public IBrowseFileController getBrowseCellController()
	{
		switch (getCurrentMode())
		{
		case INDICATIONS_CSV:
			// The controller returned here decides which list entries selectListItem treats as
			// valid files.
			return CSVTextFileController.getSingleton();
		default:
			throw new RuntimeException("Unknown save mode");
		}

	}

	/**
	 * Enabled the Add New Folder Validate button if a name is entered
	 * 
	 */
	private void updateAddNewFolderButtonValidity()
	{
		// The Validate button is disabled while the new folder's name is null or empty.
		if (getComponent().getAddNewFolderPopup().getFtfName().getValue() == null
				|| getComponent().getAddNewFolderPopup().getFtfName().getValue().toString().isEmpty())
		{
			getComponent().getAddNewFolderPopup().getBtnValider().setEnabled(false);
		}
		else
		{
			getComponent().getAddNewFolderPopup().getBtnValider().setEnabled(true);
		}
	}

	/**
	 * Get the current save file mode of the Popup
	 * 
	 * @return current mode of the Popup
	 */
	private EnumSaveFileMode getCurrentMode()
	{
		return getComponent().getSaveFileMode();
	}

	@Override
	public File selectListItem()
	{
		// The entered name follows the clicked item: a valid file "run_3.csv" sets the name to
		// "run_3". Otherwise the last saved name is used, and when that is null or empty the field
		// stays as it was.
		File file = super.selectListItem();
		String selectedFilename = getLastSavedFilename();

		if (file != null && getBrowseCellController().isValid(file))
		{
			selectedFilename = FilenameUtils.removeExtension(file.getName());
		}

		if (selectedFilename != null && !selectedFilename.isEmpty())
		{
			filenameNode.setValue(selectedFilename);
		}

		return file;
	}

	/**
	 * Get the current selected directory
	 * 
	 * @return current selected directory
	 */
	public File getSelectedDirectory()
	{
		// May be null when no directory is displayed.
		return getCurrentDirDisplayedNode().getValue();
	}

	/**
	 * Save the selected file through the save callback
	 * 
	 */
	private void saveFile()
	{
		// Throws when no callback is set; the callback receives the selected file's path, a
		// separator and the entered name with no extension.
		File selectedFile = getComponent().getSelectedFile();

		// Only INDICATIONS_CSV can be saved; any other mode throws.
		switch (getCurrentMode())
		{
		case INDICATIONS_CSV:
			if(saveCallBack != null){
				// The directory recorded just below is what getLastSavedDir returns when the popup
				// opens next time.
				saveCallBack.save(new File(selectedFile, filenameNode.getValue()).getPath());

				// record the saved dir name for further use
				getComponent().getLastSavedDirMap().put(getCurrentMode(), selectedFile.getAbsolutePath());
			}else{
				throw new RuntimeException("No callback set");
			}
		break;
		default:
			throw new RuntimeException("Unknown save mode");
		}

	}
	
	/**
	 * Save a TCG Impact model made from the parameter impact
	 * @param impact
	 * @param file the saved destination
	 */
	public void saveTcg(Impact impact, File file){
		//creates tcg model data
		Impact tcgImpact = ImpactCalibrationTools.makeTcgModel(getContext().getCurrentRafaleNode().getValue(), impact);
		
		try
		{
			ModelImpactFileHelper.getSingleton().save(tcgImpact, Impact.class, file);
		}
		catch (IOException _ex)
		{
			// A full disk shows the warning popup and returns without rethrowing; any other I/O
			// failure is wrapped in a RuntimeException.
			if (_ex instanceof FullDiskException)
			{
				GekkoUtil.getFrame().putErrorPanel(
						GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
			}
			else
			{
				throw new RuntimeException(_ex);
			}
		}
	}

	/**
	 * Save a Layouts model made from the current acquisition layouts
	 * 
	 */
	public void saveLayout(Impact impact, File file, boolean relecture)
	{
		List<Layout> en_acq_layouts;
		List<Layout> currentLayoutList = new ArrayList<>();
		// Reads the layouts of the relecture presenter when relecture is true, otherwise those of
		// the acquisition presenter.
		if(relecture==true){
			en_acq_layouts = APresenterEx.getPresenter(UiRelectureLayoutsPr.class).<LayoutsContext> getContext()
					.getLayoutAcquisitionNode().getLayoutsNode().getValue();
		}else{
			en_acq_layouts = APresenterEx.getPresenter(UiLayoutsPr.class).<LayoutsContext> getContext()
					.getLayoutAcquisitionNode().getLayoutsNode().getValue();
		}				 
		// save the layout model
		Layouts layouts = new Layouts();

		for (Layout layout : en_acq_layouts)
		{
			Layout mlout = layout.deepClone();
			// The layout type fixes how many scans are kept. With 5 scans and a count of 3, the
			// loop below removes indices 4 then 3 and keeps 0 to 2.
			int countOfLayout = ImpactModelUtilities.countOfScan(((LayoutConfigurable) mlout).getType());
			// delete scan which are not modelized
			for (int index = layout.getScans().size() - 1; index >= countOfLayout; index--)
			{
				mlout.getScans().remove(index);
			}
			
			// model coherency
			List<Scan> newScans = new ArrayList<>();
			// Each kept scan is replaced by its coherent form; clearing and re-adding keeps the
			// scans in their original order.
			for(Scan currentScan: mlout.getScans()){
				newScans.add(ImpactModelUtilities.getScanCoherency(currentScan));
			}
			
			// clear old scans
			mlout.getScans().clear();
			// attribute new scan
			mlout.getScans().addAll(newScans);
			
			layouts.getLayouts().add(mlout);
		}
		layouts.setIdNom(impact.getApplication().getFamilleApp().getLayoutAcquisition().getIdNom());
		String fileName = file.getName();
		// The name saved is the file name up to its last dot, so "setup.xml" gives "setup"; a name
		// with no dot makes substring throw.
		layouts.setIdNom(fileName.substring(0, fileName.lastIndexOf(".")));

		try
		{
			ModelImpactFileHelper.getSingleton().save(layouts, Layouts.class, file);
		}
		catch (IOException _ex)
		{
			// Same handling as in saveTcg: a full disk shows the warning popup, and any other
			// failure throws a RuntimeException without a cause.
			if (_ex instanceof FullDiskException)
			{
				GekkoUtil.getFrame().putErrorPanel(
						GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
			}
			else
			{
				throw new RuntimeException();
			}
		}
	}

	/**
	 * Create a new Folder
	 */
	public void addNewFolder()
	{
		String folderName;

		// Both branches read the same text field.
		switch (getCurrentMode())
		{
		case TCG:
			folderName = getComponent().getAddNewFolderPopup().getFtfName().getText();				
			break;
		default:
			folderName = getComponent().getAddNewFolderPopup().getFtfName().getText();
			break;

		}

		// The name is passed through StringUtil.rtrim before use, and the folder is created in the
		// displayed directory.
		File newFolder = new File(getCurrentDirDisplayedNode().getValue(), StringUtil.rtrim(folderName));

		try
		{
			// mkdir creates a single level and its boolean result is ignored.
			newFolder.mkdir();
		}
		catch (Throwable _e)
		{
			throw new RuntimeException(_e);
		}
		finally
		{
			// remove the add new folder popup
			getFrameImpact().removePanel(getComponent().getAddNewFolderPopup());

			// refresh the JList
			setDirectoryDisplayed(newFolder);
		}
	}

	/**
	 * Open the popup "Add New Folder"
	 */
	public void displayAddNewFolderPopup()
	{
		// The prompt shows the current directory's absolute path, which getCurrentDirectoryNode
		// must supply as non-null.
		getComponent().getAddNewFolderPopup().setRootPath(getCurrentDirectoryNode().getValue().getAbsolutePath());
		getFrameImpact().putPanel(getComponent().getAddNewFolderPopup());
	}

	/**
	 * Check if the file to save already exist, open the popup to get confirmation to overwrite.
	 */
	public void checkAndSaveFile()
	{
	
		// The existence check appends ".csv" to the entered name, while saveFile passes the name
		// without it.
		final String  currentFilename = filenameNode.getValue();
		switch (getCurrentMode())
		{
		case INDICATIONS_CSV:
			// The overwrite prompt is shown only when "<dir>/<name>.csv" already exists; otherwise
			// the popups close and the file is saved at once.
			if (new File(getCurrentDirectoryNode().getValue(), currentFilename + ".csv").exists())
			{
				// The overwrite message is formatted with the entered name as its argument.
				getComponent().getOverwritePopup().setMessage(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.MSG_OVERWRITE, currentFilename));
				getFrameImpact().putPanel(getComponent().getOverwritePopup());
			}
			else
			{
				getFrameImpact().removePanel(getFrameImpact().getUiImpact().getResumeAccueilPopup());
				getFrameImpact().removePanel(getComponent());
				saveFile();
			}
		break;
		default:
			throw new RuntimeException("Unknown save mode");
		}

	}

	/**
	 * delete a file.
	 */
	public void deleteFile()
	{
		final String currentFilename = filenameNode.getValue();
		switch (getCurrentMode())
		{
		case INDICATIONS_CSV:
			
			// Deletes "<dir>/<name>.csv" built from the entered name, not the selected list item;
			// the result of delete is ignored.
			new File(getCurrentDirectoryNode().getValue(), currentFilename + ".csv").delete();

		break;
		default:
			throw new RuntimeException("Unknown save mode");
		}
	}

	private void setSelectFile(String _fileName)
	{
		// Does nothing without a current directory or with an empty name.
		if(getCurrentDirectoryNode().getValue() != null && !_fileName.isEmpty()){
			String path = new File(getCurrentDirectoryNode().getValue(), _fileName).getPath();
			switch (getCurrentMode())
			{
			case INDICATIONS_CSV:
				// The controller's default extension is appended, and the item is selected only if
				// that file exists.
				path += CSVTextFileController.getSingleton().getDefaultExtension();
	
				File file = new File(path);

				if(file.exists()){
					getComponent().getSliderList().setSelectedValue(file, true);
		    	}
			break;
			default:
				throw new RuntimeException("Unknown save mode");
			}
		}
	}
	
	/**
	 * @param saveCallBack the saveCallBack to set
	 */
	public void setSaveCallBack(ISaveCallBack saveCallBack) {
		// Must be set before validation, or saveFile throws.
		this.saveCallBack = saveCallBack;
	}
	
	/**
	 * @return the exportScreenshotsSelected node
	 */
	public INode<Boolean> getExportScreenshotsSelected()
	{
		// Holds the checkbox state as set at install and on each checkbox event.
		return exportScreenshotsSelected;
	}
}
