package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ABrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup.EnumSaveFileMode;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.m2m.resources.ILocalizedString;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Presenter of a file browser popup: a root folder, the folder shown in the list, the item picked
 * in it, and the navigation between them (into a folder, back to the parent, never above the
 * root). The list shows what the browse controller gives for the shown folder.
 *
 * @param <C> the popup
 */
public abstract class ABrowsePopupPr<C extends ABrowsePopup> extends APresenter<C> {

	/** Folder the list shows. */
	private final INode<File> currentDirectoryNode = NodeFactory.getInstance().createExternalNode(File.class);
	/** Folder shown, when it is an existing folder; null otherwise. */
	private final INode<File> currentDirDisplayedNode = NodeFactory.getInstance().createExternalNode(File.class);
	/** Item picked in the list; null when none. */
	private final INode<File> currentFileSelectedNode = NodeFactory.getInstance().createExternalNode(File.class);
	/** Kind of file saved or loaded by the popup. */
	private final INode<EnumSaveFileMode> saveFileModeNode = NodeFactory.getInstance().createExternalNode(EnumSaveFileMode.class);

	private ILocalizedString rootFolderName;
	private File rootDirectory;

	/**
	 * Acts once the selection settles, not on each intermediate event while it is being adjusted.
	 */
	private final ListSelectionListener listSelectionListener = new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				selectListItem();
			}
		}
	};

	public ABrowsePopupPr(final IGlobalContext context, final C component, final ILocalizedString rootFolderName) {
		super(context, component);
		this.rootFolderName = rootFolderName;
	}

	@Override
	public void install() {
		super.install();
		getComponent().getSliderList().addListSelectionListener(listSelectionListener);
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void validateModel() {
	}

	/**
	 * Controller giving the files listed and how they are drawn; by default the general data file
	 * controller.
	 */
	public IBrowseFileController getBrowseCellController() {
		return BrowseFileControllerSupport.getSingleton();
	}

	public INode<File> getCurrentDirectoryNode() {
		return currentDirectoryNode;
	}

	public INode<File> getCurrentDirDisplayedNode() {
		return currentDirDisplayedNode;
	}

	public INode<File> getCurrentFileSelectedNode() {
		return currentFileSelectedNode;
	}

	public INode<EnumSaveFileMode> getSaveFileModeNode() {
		return saveFileModeNode;
	}

	/**
	 * @return the path of the root folder, null before it is set
	 */
	public String getRootDirectory() {
		return rootDirectory == null ? null : rootDirectory.getPath();
	}

	/**
	 * Sets the root folder and shows it.
	 */
	public void setRootDirectory(String rootPath) {
		// rootPath must not be null: new File(null) throws a NullPointerException.
		rootDirectory = new File(rootPath);
		setDirectoryDisplayed(rootDirectory);
	}

	/**
	 * Name shown for the root folder instead of its path.
	 */
	public void updateRootFolderName(ILocalizedString name) {
		rootFolderName = name;
		updateDirectoryName();
	}

	/**
	 * @return true when the folder shown is the root, or when none is shown (the drives, without
	 *         root)
	 */
	public boolean isCurrentRoot() {
		final File current = currentDirectoryNode.getValue();
		// Absolute forms are compared, so a relative and an absolute path to the root match; links
		// and ".." parts are not resolved.
		return current == null || rootDirectory != null && rootDirectory.getAbsoluteFile().equals(current.getAbsoluteFile());
	}

	/**
	 * Shows the given folder, with nothing picked; the root when that is no folder (none saved in yet).
	 */
	public void setDirectoryDisplayed(File directory) {
		// The fallback needs a root that is an existing folder; otherwise a non-folder stays
		// current with an empty list and no displayed folder.
		if (directory != null && !directory.isDirectory() && rootDirectory != null && rootDirectory.isDirectory())
			directory = rootDirectory;
		// Cleared first, so the refresh below cannot restore an item picked in the previous
		// folder.
		currentFileSelectedNode.setValue(null);
		currentDirectoryNode.setValue(directory);
		currentDirDisplayedNode.setValue(directory != null && directory.isDirectory() ? directory : null);
		refresh();
	}

	/**
	 * Shows the parent of the folder shown, unless it is the root.
	 */
	public void goBack() {
		final File current = currentDirectoryNode.getValue();
		if (isCurrentRoot() || current == null) {
			return;
		}
		// At the top of the file system the parent is null, which lists the drives when there is
		// no root.
		setDirectoryDisplayed(current.getParentFile());
	}

	/**
	 * Lists the folder shown again, as it is now on disk, and keeps the picked item when it is
	 * still there; without root and folder, the drives are listed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void refresh() {
		// Read before the list model is replaced.
		final File selected = currentFileSelectedNode.getValue();
		final File directory = currentDirectoryNode.getValue();
		final DefaultListModel<File> model = directory != null && directory.isDirectory()
				? createListModel(directory) : new DefaultListModel<File>();
		// Drives only when neither a folder nor a root is set; a null folder with a root gives an
		// empty list.
		if (directory == null && rootDirectory == null) {
			Arrays.stream(File.listRoots()).forEach(model::addElement);
		}
		final JList list = getComponent().getSliderList();
		// Detached while the model is swapped and the pick restored, so these changes do not reach
		// selectListItem, which would open a restored folder.
		list.removeListSelectionListener(listSelectionListener);
		list.setModel(model);
		// Matched by File.equals, so the controller must give the item with the same path form as
		// the one picked.
		if (selected != null && model.contains(selected)) {
			list.setSelectedValue(selected, true);
		} else {
			currentFileSelectedNode.setValue(null);
		}
		list.addListSelectionListener(listSelectionListener);
		updateDirectoryName();
	}

	/**
	 * Items listed for a folder: what the browse controller gives for it. Subclasses list other
	 * files.
	 */
	public DefaultListModel<File> createListModel(File currentDirectory) {
		final DefaultListModel<File> model = new DefaultListModel<>();
		final List<File> files = getBrowseCellController().getFileList(currentDirectory);
		// A null list from the controller shows an empty folder.
		if (files != null) {
			for (File file : files) {
				model.addElement(file);
			}
		}
		return model;
	}

	/**
	 * Takes the item picked in the list. A folder that is no data file, or that the controller can
	 * browse, is opened; any other item becomes the picked file.
	 *
	 * @return the item picked, null when none
	 */
	public File selectListItem() {
		final File file = (File) getComponent().getSliderList().getSelectedValue();
		// Opening a folder clears the pick; the folder is returned though it is not kept as the
		// picked file.
		if (file != null && file.isDirectory() && (!getBrowseCellController().isValid(file) || getBrowseCellController().isBrowsable(file))) {
			setDirectoryDisplayed(file);
			return file;
		}
		currentFileSelectedNode.setValue(file);
		return file;
	}

	private void updateDirectoryName() {
		final File current = currentDirectoryNode.getValue();
		final String name;
		if (isCurrentRoot()) {
			// Also used while the drives are listed, since isCurrentRoot is then true; no name set
			// gives an empty text.
			name = rootFolderName == null ? "" : rootFolderName.getValue();
		} else {
			name = getBrowseCellController().getName(current);
		}
		getComponent().getFtfDirectoryName().setText(name);
	}
}
