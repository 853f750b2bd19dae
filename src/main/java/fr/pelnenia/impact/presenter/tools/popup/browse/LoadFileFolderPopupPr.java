/*
 * Runs a popup that picks a file to load in one of two modes, characteristics or bart export, and
 * passes its path to a callback. The mode, read from the popup component on each call, decides the
 * root folder, browse controller, extension and default filename. On entry the root folder is
 * created if absent, the last directory used for that mode is shown, and the last filename or a
 * default is preset. List clicks copy the chosen file's base name into the filename node, which,
 * with the displayed directory, drives the validate button. Validating closes the popups, calls
 * the callback and records the directory and filename for the mode.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.io.CSVTextFileController;
import fr.pelnenia.impact.core.utils.io.CharacteristicsDataFileController;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.popup.browse.ILoadCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.LoadFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.LoadFileFolderPopup.EnumLoadFileMode;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class LoadFileFolderPopupPr extends ABrowsePopupPr<LoadFileFolderPopup> {
	/**
	 * Filename without extension, bound to the name field in install and read by the
	 * validate-button node, getSelectedFile and loadFile.
	 */
	private final INode<String> filenameNode;
	private ILoadCallBack loadCallBack;
	/**
	 * Built lazily by getEnabledBtnValid so later calls reuse one node.
	 */
	private  AComputeNode<Boolean> enabledBtnValid;

	public LoadFileFolderPopupPr(IGlobalContext globalContext, LoadFileFolderPopup popup) {
		super(globalContext, popup, LocalizedStringEmpty.INSTANCE);
		filenameNode = NodeFactory.getInstance().createExternalNode("");
	}

	/**
	 * Relabels the root folder for the given mode.
	 */
	public void updateLoadFileMode(EnumLoadFileMode mode) {
		updateRootFolderName(getLocalizedString(mode));
	}

	private static ILocalizedString getLocalizedString(EnumLoadFileMode mode) {
		IResourceBundleKey bundleKey = getBundleKey(mode);
		if (bundleKey == null)
			return LocalizedStringEmpty.INSTANCE;
		return new LocalizedString(ResourceService.getDefault().getBundle(), bundleKey);
	}

	/**
	 * Modes not listed fall through to INVALID_KEY.
	 */
	private static IResourceBundleKey getBundleKey(EnumLoadFileMode mode) {
		switch (mode) {
		case CHARACTERISTICS:
			return LocalizedResources.General.PopUp.Browse.LBL_CHARACTERISTICS;
		case BART:
			return LocalizedResources.General.PopUp.Browse.LBL_BART;
		}
		return IResourceBundleKey.INVALID_KEY;
	}

	@Override
	public final IFrameImpact getFrameImpact() {
		return getComponent().getFrameImpact();
	}

	private String getLastLoadedFilename() {
		return getComponent().getLastLoadedFilenameMap().get(getCurrentMode());
	}

	/**
	 * An empty string when nothing was recorded for the mode makes getDestinationFolder resolve to
	 * the root folder itself.
	 */
	private String getLastLoadedDir() {
		String lastLoadedDir = getComponent().getLastLoadedDirMap().get(getCurrentMode());
		return lastLoadedDir != null ? lastLoadedDir : "";
	}

	/**
	 * Depends on the filename and displayed-directory nodes, so it recomputes when either changes.
	 */
	public AComputeNode<Boolean> getEnabledBtnValid() {
		if (enabledBtnValid == null) {
			// Validate button is enabled only when a filename is given and the matching file exists
			enabledBtnValid = new AComputeNode<Boolean>(Boolean.class) {

				@Override
				public Boolean computePropertyValue() {
					if ((getCurrentDirDisplayedNode().getValue() == null) || (filenameNode.getValue() == null) || (filenameNode.getValue().isEmpty()))
						return false;
					// Example: "characteristics" in CHARACTERISTICS mode tests <current
					// dir>\characteristics.xml.
					return getSelectedFile().exists();
				}
			};
			enabledBtnValid.addDependency(filenameNode);
			enabledBtnValid.addDependency(getCurrentDirDisplayedNode());
			addActivityUpdate(enabledBtnValid);
		}
		return enabledBtnValid;
	}

	/**
	 * Joins the current directory's absolute path, a backslash, the filename and the mode's
	 * extension; an unknown mode throws.
	 */
	private File getSelectedFile() {
		String value = filenameNode.getValue();
		switch (getCurrentMode()) {
		case BART:
			return new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + "\\" + value
					+ CSVTextFileController.getSingleton().getDefaultExtension());
		case CHARACTERISTICS:
			return new File(getCurrentDirectoryNode().getValue().getAbsolutePath() + "\\" + value + ".xml");
		}
		throw new RuntimeException("Unknown load mode");
	}

	@Override
	public void install() {
		super.install();

		// Binds the filename node to the field's "value" and the validate node to the button's
		// "enabled" property.
		addSynchro(filenameNode.createSynchro(getComponent().getFtfName(), "value"));
		addSynchro(getEnabledBtnValid().createSynchro(getComponent().getBtnValider(), "enabled"));

		// Each button publishes its topic, handled by the subscriber methods below.
		addAction("_LoadFilePopup_Validate", getComponent().getBtnValider());
		addAction("_LoadFilePopup_Cancel", getComponent().getBtnAnnuler());
		addAction("_LoadFilePopup_GotoParent", getComponent().getBtnBack());
	}

	@EventTopicSubscriber(topic = "_LoadFilePopup_Validate")
	public void onLoadFilePopupValid(String topic, Object data) {
		// The resume home popup is removed as well as this one before the file is loaded.
		getFrameImpact().removePanel(getFrameImpact().getUiImpact().getResumeAccueilPopup());
		getFrameImpact().removePanel(getComponent());
		loadFile();
	}

	@EventTopicSubscriber(topic = "_LoadFilePopup_Cancel")
	public void onLoadFilePopupCancel(String topic, Object data) {
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "_LoadFilePopup_GotoParent")
	public void onLoadFilePopupBack(String topic, Object data) {
		goBack();
	}

	@Override
	public void entryRoutine() {
		getComponent().setCellRenderer();
		// Creating the root first means setRootDirectory and the listing start from an existing
		// folder.
		File curDirFile = new File(getRootFolder());
		if (!curDirFile.exists())
			curDirFile.mkdirs();
		setRootDirectory(getRootFolder());
		setDirectoryDisplayed();
		// Runs last because setSelectFile needs the current directory already set.
		setDefaultFilename();
	}

	private void setDefaultFilename() {
		String filename = getLastLoadedFilename();
		// Example: with no recorded name in BART mode the field shows "bart export".
		if ((filename == null) || (filename.isEmpty())) {
			switch (getCurrentMode()) {
			case CHARACTERISTICS:
				filename = "characteristics";
				break;
			case BART:
				filename = "bart export";
				break;
			default:
				throw new RuntimeException("Unknown load mode");
			}
		}
		filenameNode.setValue(filename);
		setSelectFile(filename);
	}

	private void setDirectoryDisplayed() {
		File destFctFolfer = getDestinationFolder();
		setDirectoryDisplayed(destFctFolfer);
	}

	/**
	 * Example: root C:\lib and last directory "set1" give C:\lib\set1; if that folder is missing,
	 * C:\lib is used.
	 */
	private File getDestinationFolder() {
		File destFctFolfer = new File(getRootFolder() + "\\" + getLastLoadedDir());

		if (!destFctFolfer.exists())
			destFctFolfer = new File(getRootFolder());
		return destFctFolfer;
	}

	private String getRootFolder() {
		switch (getCurrentMode()) {
		case CHARACTERISTICS:
			return getAppProperties().getCharacteristicsLibraryPath();
		case BART:
			return getAppProperties().getBartExportPath();
		}
		throw new RuntimeException("Unknown load mode");
	}

	@Override
	public IBrowseFileController getBrowseCellController() {
		switch (getCurrentMode()) {
		case CHARACTERISTICS:
			return CharacteristicsDataFileController.getSingleton();
		case BART:
			return CSVTextFileController.getSingleton();
		}
		throw new RuntimeException("Unknown load mode");
	}

	private EnumLoadFileMode getCurrentMode() {
		return getComponent().getLoadFileMode();
	}

	/**
	 * A file the controller accepts puts its extension-less name in the field; otherwise the last
	 * loaded name is used, and a null or empty name leaves the field as is.
	 */
	@Override
	public File selectListItem() {
		File f = super.selectListItem();
		String filename = getLastLoadedFilename();
		if (f != null && getBrowseCellController().isValid(f))
			filename = FilenameUtils.removeExtension(f.getName());
		if ((filename != null) && (!filename.isEmpty()))
			filenameNode.setValue(filename);
		return f;
	}

	public File getSelectedDirectory() {
		return getCurrentDirDisplayedNode().getValue();
	}

	/**
	 * The callback is required; set it with setLoadCallBack before validating, or this throws.
	 */
	private void loadFile() {
		if (loadCallBack != null) {
			loadCallBack.load(getSelectedFile().getAbsolutePath());
			// Only the folder's own name is stored, and getDestinationFolder later appends it to
			// the root.
			getComponent().getLastLoadedDirMap().put(getCurrentMode(), getCurrentDirectoryNode().getValue().getName());
			getComponent().getLastLoadedFilenameMap().put(getCurrentMode(), filenameNode.getValue());
		} else
			throw new RuntimeException("No callback set");
	}

	/**
	 * Deletes the file built from the current directory, field value and mode.
	 */
	public void deleteFile() {
		getSelectedFile().delete();
	}

	/**
	 * Selects the matching list entry only when that file exists; a null directory or empty name
	 * leaves the selection unchanged.
	 */
	private void setSelectFile(String filename) {
		File selecFile = null;
		if ((getCurrentDirectoryNode().getValue() != null) && (!filename.isEmpty())) {
			String filepath = getCurrentDirectoryNode().getValue().getAbsolutePath() + "\\" + filename;
			switch (getCurrentMode()) {
			case CHARACTERISTICS:
				filepath += CharacteristicsDataFileController.getSingleton().getDefaultExtension();
				break;
			case BART:
				filepath += CSVTextFileController.getSingleton().getDefaultExtension();
				break;
			default:
				throw new RuntimeException("Unknown load mode");
			}
			selecFile = new File(filepath);
			if (selecFile.exists())
				getComponent().getSliderList().setSelectedValue(selecFile, true);
		}
	}

	/**
	 * Looks up the presenter attached to the main UI of the frame.
	 */
	public UiImpactPr getUiImpactPr() {
		return getUiPresenter(getFrameImpact().getUiImpact(), UiImpactPr.class);
	}

	public void setLoadCallBack(ILoadCallBack cb) {
		this.loadCallBack = cb;
	}

}
