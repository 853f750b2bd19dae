package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportDataFileBrowsePopup;
import fr.m2m.resources.ILocalizedString;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter of a popup choosing the folder to export data to: the list browses folders, and the
 * popup can go back to the parent folder, make a new folder and delete an item. The export itself
 * is started by whoever opened the popup, with {@link #getSelectedDirectory()}.
 *
 * @param <C> the popup
 */
public abstract class AExportDataFileBrowsePopupPr<C extends ExportDataFileBrowsePopup> extends ABrowsePopupPr<C> {

	public AExportDataFileBrowsePopupPr(final IGlobalContext appContext, final C component,
			final ILocalizedString localizedFileChooserTitle) {
		super(appContext, component, localizedFileChooserTitle);
	}

	@Override
	public void install() {
		super.install();
		// Each action name matches the topic of one subscriber method below.
		addAction("_ExportDataFilePopup_GotoParent", getComponent().getBtnBack());
		addAction("_ExportDataFilePopup_NewFolder", getComponent().getBtnNew());
		addAction("_ExportDataFilePopup_Delete", getComponent().getBtnDelete());
		addAction("_ExportDataFilePopup_NewFolderAdd", getComponent().getAddNewFolderPopup().getBtnValider());
		addAction("_ExportDataFilePopup_NewFolderCancel", getComponent().getAddNewFolderPopup().getBtnAnnuler());
		addAction("_ExportDataFilePopup_DeleteValid", getComponent().getDeletePopup().getBtnValider());
		addAction("_ExportDataFilePopup_DeleteCancel", getComponent().getDeletePopup().getBtnAnnuler());
		// the export needs a folder: none is chosen while the drives are listed
		final AComputeNode<Boolean> validerEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
			@Override
			public Boolean computePropertyValue() {
				return getSelectedDirectory() != null;
			}
		};
		validerEnabledNode.addDependency(getCurrentDirDisplayedNode());
		validerEnabledNode.addDependency(getCurrentFileSelectedNode());
		addSynchro(validerEnabledNode.createUniSynchro(getComponent().getBtnValider(), "enabled"));
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// The folders may have changed on disk since the popup was last shown.
		refresh();
	}

	/**
	 * @return the folder picked in the list, or else the folder shown
	 */
	public File getSelectedDirectory() {
		final File selected = getCurrentFileSelectedNode().getValue();
		// A picked plain file does not count; the displayed folder is used, and it is null for a
		// non-folder or the drives list, which disables the button.
		if (selected != null && selected.isDirectory()) {
			return selected;
		}
		return getCurrentDirDisplayedNode().getValue();
	}

	/**
	 * Deletes the item picked in the list, or else the folder shown (then its parent is shown).
	 * Subclasses delete their own kind of data file.
	 */
	public void deleteFile() {
		final File selected = getCurrentFileSelectedNode().getValue();
		if (selected != null) {
			// Only the picked item goes; the folder stays shown, and the refresh after deletion
			// drops the item and clears the pick.
			FileUtils.deleteQuietly(selected);
			return;
		}
		final File displayed = getCurrentDirDisplayedNode().getValue();
		// The root is never deleted, and nothing is while the drives are listed.
		if (displayed != null && !isCurrentRoot()) {
			FileUtils.deleteQuietly(displayed);
			setDirectoryDisplayed(displayed.getParentFile());
		}
	}

	@EventTopicSubscriber(topic = "_ExportDataFilePopup_GotoParent")
	public void onExportDataFilePopupBack(String topic, Object data) {
		// Handlers act only while this presenter is active.
		if (isActive()) {
			goBack();
		}
	}

	@EventTopicSubscriber(topic = "_ExportDataFilePopup_NewFolder")
	public void onExportDataFilePopupNewFolder(String topic, Object data) {
		// No new folder while no folder is shown, such as when the drives are listed.
		if (isActive() && getCurrentDirDisplayedNode().getValue() != null) {
			getComponent().getAddNewFolderPopup().setRootPath(getCurrentDirDisplayedNode().getValue().getAbsolutePath());
			getFrameImpact().putPanel(getComponent().getAddNewFolderPopup());
		}
	}

	/**
	 * Makes the folder named in the new-folder popup inside the folder shown (trailing spaces
	 * removed), then shows it.
	 */
	@EventTopicSubscriber(topic = "_ExportDataFilePopup_NewFolderAdd")
	public void onExportDataFilePopupNewFolderAdd(String topic, Object data) {
		if (!isActive()) {
			return;
		}
		final File parent = getCurrentDirDisplayedNode().getValue();
		final String name = getComponent().getAddNewFolderPopup().getFtfName().getText();
		// Closed before the checks, so an empty name just closes the popup.
		getFrameImpact().removePanel(getComponent().getAddNewFolderPopup());
		if (parent == null || name == null || name.isEmpty()) {
			return;
		}
		// Only trailing spaces are removed. When the folder already exists it is simply shown;
		// when it cannot be made, setDirectoryDisplayed falls back to the root.
		final File newFolder = new File(parent, StringUtil.rtrim(name));
		newFolder.mkdir();
		setDirectoryDisplayed(newFolder);
	}

	@EventTopicSubscriber(topic = "_ExportDataFilePopup_NewFolderCancel")
	public void onExportDataFilePopupNewFolderCancel(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().removePanel(getComponent().getAddNewFolderPopup());
		}
	}

	@EventTopicSubscriber(topic = "_ExportDataFilePopup_Delete")
	public void onExportDataFilePopupDelete(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().putPanel(getComponent().getDeletePopup());
		}
	}

	@EventTopicSubscriber(topic = "_ExportDataFilePopup_DeleteValid")
	public void onExportDataFilePopupDeleteValid(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().removePanel(getComponent().getDeletePopup());
			// Deleted after the confirmation popup closes; the refresh then lists the folder as it
			// is on disk.
			deleteFile();
			refresh();
		}
	}

	@EventTopicSubscriber(topic = "_ExportDataFilePopup_DeleteCancel")
	public void onExportDataFilePopupDeleteCancel(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().removePanel(getComponent().getDeletePopup());
		}
	}
}
