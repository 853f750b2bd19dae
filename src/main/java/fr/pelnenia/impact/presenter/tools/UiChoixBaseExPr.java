/*
 * Presents a chooser over a repository folder shown as a tree, with a side panel for the selected
 * item, and lets the user create folders, cut and paste, rename, delete and validate the choice.
 * Each tree selection invalidates the shared selected-file node, which loads a pojo from the
 * selected path and pushes a deep copy into the context's visualized node. Lazily built boolean
 * nodes depend on the selected-file node and the cut node, and are bound to the buttons' enabled
 * property in install(). entryRoutine starts the tree model's file watch and leaveRoutine stops
 * it, so the two must be called in pairs.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.IChoiceContext;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.io.IImpactDataFile;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.FileLoaderNode;
import fr.pelnenia.impact.gui.tools.UiChoixBaseEx;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.NewFolderPopup;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanelAsync;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.m2m.hal.exceptions.HALInvalidDataException;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Panel is the view, P the pojo loaded from each file, and K the context that owns the visualized
 * node showing the selection.
 */
public abstract class UiChoixBaseExPr<Panel extends UiChoixBaseEx,
		P extends Pojo,
		K extends IChoiceContext<P>> extends AManageContextPresenter<Panel, K> {

	/**
	 * Stays null unless install() finds a visualized node and an activated right panel, which is
	 * why updateI18n checks it.
	 */
	private AInfoTool<? extends INode<P>, P> infoSelected;
	/**
	 * Each button node is created on first use by its getter and then reused, so its dependencies
	 * are registered only once.
	 */
	private AComputeNode<Boolean> enableBtnDelete;
	private AComputeNode<Boolean> enableBtnCut;
	private AComputeNode<Boolean> enableBtnPaste;
	private AComputeNode<Boolean> enableBtnNewFolder;
	private AComputeNode<Boolean> enableBtnValid;
	private AComputeNode<Boolean> enableBtnRename;
	private EquipmentSelectedFileNode fileSelectedNode;
	/**
	 * Holds the absolute path of the cut item, or null when nothing is pending; a successful paste
	 * resets it to null.
	 */
	private FileCutNode fileCutNode;

	/**
	 * Loads a P from the path held in the file-name node given to the loader; computing it also
	 * rewrites that path and the relative folder node as side effects.
	 */
	public class EquipmentSelectedFileNode extends FileLoaderNode<P> {
		private final UiChoixBaseEx uiChoixBase;
		private final INode<String> fileNameNode;
		private final INode<String> dirNode;

		public EquipmentSelectedFileNode(final UiChoixBaseEx uiChoixBase, final INode<String> fileNode,
				final IActivity activity) {
			super(UiChoixBaseExPr.this.getPojoClass(), activity, fileNode);
			this.uiChoixBase = uiChoixBase;
			fileNameNode = fileNode;
			// Starts as an empty string and later holds the selected item's parent folder relative
			// to the repository folder.
			dirNode = NodeFactory.getInstance().createExternalNode("");
		}

		public AImpactDataFileTreeNode<?> getImpactTreeNodeSelected() {
			return (AImpactDataFileTreeNode<?>) uiChoixBase.getImpactTree().getImpactTreeModel().getCurrentSelectedItem();
		}

		@Override
		public P computePropertyValue() {
			// With nothing selected, the path falls back to the repository folder and no pojo is
			// produced, so the file-name value is never a stale selection.
			if (uiChoixBase.getImpactTree().getImpactTreeModel().getCurrentSelectedItem() == null) {
				fileNameNode.setValue(getRepoFolder());
				return null;
			}
			final String absolutePath = uiChoixBase.getImpactTree().getImpactTreeModel().getCurrentSelectedItem().getFile().getAbsolutePath();
			// The path is written before delegating to the loader, which was built with this same
			// node as its file source.
			fileNameNode.setValue(absolutePath);
			final File file = new File(uiChoixBase.getImpactTree().getImpactTreeModel().getCurrentSelectedItem().getFile().getParent());
			if (file.exists()) {
				// If the parent folder does not exist, the relative path keeps its previous value.
				final String relativePath = StringUtil.getRelativePath(file.getAbsolutePath(), getRepoFolder());
				dirNode.setValue(relativePath);
			}

			// Items that cannot be loaded yield null. An invalid-data error marks the file as
			// corrupted. Any other throwable is only printed. Both failures also return null.
			if (getImpactTreeNodeSelected().canBeLoaded()) {
				try {
					return super.computePropertyValue();
				} catch (final HALInvalidDataException e) {
					e.printStackTrace();
					getImpactTreeNodeSelected().getImpactDataFile().markAsCorrupted(e.getFile());
				} catch (java.lang.Throwable e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public Consumer<P> getPostLoadConsumer() {
			// Delegates to the presenter so subclasses override a single hook, which returns null
			// by default.
			return UiChoixBaseExPr.this.getPostLoadConsumer();
		}

		/**
		 * Checks the disk using the last computed path; with no selection that path is the
		 * repository folder, so this returns true if that folder exists.
		 */
		public boolean isDirectory() {
			if (getFileSelectedName() == null) {
				return false;
			} else {
				final File file = new File(getFileSelectedName());
				return file.exists() && file.isDirectory();
			}
		}

		public String getFileSelectedName() {
			return fileNameNode.getValue();
		}

		/**
		 * Reads the tree's selection rows directly, so it is current even before this node
		 * recomputes.
		 */
		public boolean hasSelection() {
			return ((UiChoixBaseEx) UiChoixBaseExPr.this.getComponent()).getImpactTree().getSelectionRows().length > 0;
		}

		public INode<String> getDirNode() {
			return dirNode;
		}
	}

	abstract public IResourceBundle getResourceBundle();

	public String getFileExtension() {
		return ".xml";
	};

	public Consumer<P> getPostLoadConsumer() {
		return null;
	}

	public abstract Class<P> getPojoClass();

	public abstract Class<? extends AInfoTool<? extends INode<P>, P>> getInfoToolClass();
	public abstract AImpactTreeNode createImpactTreeNode(final String repoFolder, final boolean dateFormat);
	public abstract ImageConverterService<P> getImageConverterService();
	public abstract String getFolderName();
	public abstract String getRepoFolder();

	/**
	 * Created once with a fresh String node as file source and this presenter as activity; the
	 * tree listener and every button node share this instance.
	 */
	public EquipmentSelectedFileNode getFileSelectedNode() {
		if (fileSelectedNode == null) {
			fileSelectedNode = new EquipmentSelectedFileNode(((UiChoixBaseEx) getComponent()),
					NodeFactory.getInstance().createExternalNode(String.class), this);
		}
		return fileSelectedNode;
	}

	private static class FileCutNode extends ANode<String> {
		public FileCutNode() {
			super(String.class);
		}
	};

	public FileCutNode getFileCutNode() {
		if (fileCutNode == null) {
			fileCutNode = new FileCutNode();
		}
		return fileCutNode;
	}

	public UiChoixBaseExPr(Panel source) {
		super(source);
	}

	/**
	 * Runs the subclass validation before the panel is removed.
	 */
	public void valider() {
		onValidate();
		getFrameImpact().removePanel(((UiChoixBaseEx) getComponent()));
	}

	public void annuler() {
		clearSelection();
		getFrameImpact().removePanel(((UiChoixBaseEx) getComponent()));
	}

	/**
	 * Deletes children depth first, because a directory is only removed once it is empty.
	 * listFiles returns null on an I/O error, and then only the delete of the directory itself is
	 * attempted. Failed deletes are ignored.
	 */
	private void deleteFileFolder(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File file2 : files) {
					deleteFileFolder(file2);
				}
			}
		}
		file.delete();
	}

	public void closeDeletePopup() {
		getFrameImpact().removePanel(((UiChoixBaseEx) getComponent()).getDeleteFilePopup());
	}

	private void clearSelection() {
		((UiChoixBaseEx) getComponent()).getImpactTree().clearSelection();
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		((UiChoixBaseEx) getComponent()).getImpactTree().getImpactTreeModel().refreshModel();
		((UiChoixBaseEx) getComponent()).getImpactTree().getImpactTreeModel().startWatch();
		// The root is rebuilt on every entry so the tree reflects the current repository contents.
		final AImpactTreeNode treeNode = createImpactTreeNode(getRepoFolder(), useFormatDateTime());
		((UiChoixBaseEx) getComponent()).getImpactTree().getImpactTreeModel().setRoot(treeNode);
	}

	@Override
	public void leaveRoutine() {
		((UiChoixBaseEx) getComponent()).getImpactTree().getImpactTreeModel().stopWatch();
	}

	@Override
	public void install() {
		super.install();
		// The first root is set later on the Swing event thread rather than during install.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				AImpactTreeNode treeNode = createImpactTreeNode(getRepoFolder(), useFormatDateTime());
				((UiChoixBaseEx) getComponent()).getImpactTree().getImpactTreeModel().setRoot(treeNode);
			}
		});

		final TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent event) {
				// Invalidating first makes the following getValue reload from the new selection
				// instead of returning the previous pojo.
				getFileSelectedNode().invalidate();

				updateNodeVisualized();
			}
		};
		((UiChoixBaseEx)getComponent()).getImpactTree().addTreeSelectionListener(treeSelectionListener);

		// The info tool and the image binding are only wired when a visualized node exists and the
		// right panel is active.
		if(getVisualizedNode()!=null && ((UiChoixBaseEx)getComponent()).isRightPanelActivated()) {

			infoSelected = InfoFactory.createInfo(this,
					this.getInfoToolClass(), getVisualizedNode(), ((UiChoixBaseEx)getComponent()).getEditorPane());

			addSynchro(new SynchroInfoPanelAsync<>(infoSelected, ((UiChoixBaseEx)getComponent()).getEditorPane()));

			addSynchro(getVisualizedNode().createSynchro(((UiChoixBaseEx)getComponent()).getImagePanel(),
					"image", this.getImageConverterService()));
		}

		//le retour false doit forcé le bouton à se mettre disable
		addSynchro(getEnableBtnDelete().createUniSynchro(((UiChoixBaseEx)getComponent()).getBtnDelete(), "enabled"));
		// One-way bindings push each computed boolean into the matching button's enabled property
		// whenever the node recomputes.
		addSynchro(getEnableBtnPaste().createUniSynchro(((UiChoixBaseEx)getComponent()).getBtnPaste(), "enabled"));
		addSynchro(getEnableBtnCut().createUniSynchro(((UiChoixBaseEx)getComponent()).getBtnCut(), "enabled"));
		addSynchro(getEnableBtnNewFolder().createUniSynchro(((UiChoixBaseEx)getComponent()).getBtnNewFolder(), "enabled"));
		addSynchro(getEnableBtnValid().createUniSynchro(((UiChoixBaseEx)getComponent()).getBtnValider(), "enabled"));
		addSynchro(getEnableBtnRename().createUniSynchro(((UiChoixBaseEx)getComponent()).getBtnRename(), "enabled"));
	}

	public void close() {
		getFrameImpact().removePanel(((UiChoixBaseEx)getComponent()));
	}

	@Override
	public void updateI18n() {
		super.updateI18n();
		if(infoSelected != null) {
			infoSelected.updateI18n();
		}
	}

	public INode<P> getVisualizedNode() {
		return getContext().getVisualizedNode();
	}

	private void updateNodeVisualized() {
		// The visualized node gets a deep copy, so edits shown there do not change the pojo cached
		// by the selected-file node; null clears the view.
		final P nodeVisu = (P) getFileSelectedNode().getValue();
		@SuppressWarnings("unchecked")
		final P nodeDeepCopy = nodeVisu != null ? (P) nodeVisu.deepClone() : null;
		getVisualizedNode().setValue(nodeDeepCopy);
	}

	private AComputeNode<Boolean> getEnableBtnDelete()
	{
		if(enableBtnDelete == null){
			enableBtnDelete = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// A file is only deletable when it loaded into a pojo; a selected folder is
					// always deletable.
					return getFileSelectedNode().hasSelection()
							&& (getFileSelectedNode().isDirectory() || getFileSelectedNode().getValue() != null);
				}
			};
			enableBtnDelete.addDependency(getFileSelectedNode());
		}
		return enableBtnDelete;
	}

	private AComputeNode<Boolean> getEnableBtnCut()
	{
		if(enableBtnCut == null){
			enableBtnCut = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					return getFileSelectedNode().hasSelection();
				}
			};
			enableBtnCut.addDependency(getFileSelectedNode());
		}
		return enableBtnCut;
	}

	private AComputeNode<Boolean> getEnableBtnPaste() {
		if (enableBtnPaste == null) {
			enableBtnPaste = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// Paste needs a cut path that still exists. The target is the selected folder,
					// or the repository root when nothing is selected. For example, cutting
					// /repo/a/x.xml onto folder /repo/b is allowed only if /repo/b/x.xml is
					// absent. Cutting folder /repo/a and selecting /repo/a/sub is refused by the
					// startsWith test, which prevents moving a folder into itself.
					final String fileCutNodeValue = getFileCutNode().getValue();
					if (fileCutNodeValue == null) {
						return false;
					}
					File fileCut = new File(fileCutNodeValue);
					if (!fileCut.exists()) {
						return false;
					}
					final AImpactDataFileTreeNode<?> impactTreeNodeSelected = getFileSelectedNode().getImpactTreeNodeSelected();
					if (impactTreeNodeSelected != null) {
						if (!isDirectory(impactTreeNodeSelected)) {
							return false;
						}
						File fileSelected = impactTreeNodeSelected.getFile();
						return !fileCut.equals(fileSelected) && !new File(fileSelected, fileCut.getName()).exists() 
								&& !fileSelected.toPath().startsWith(fileCut.toPath());
					} else {
						return !new File(getRepoFolder(), fileCut.getName()).exists();
					}
				}
			};
			enableBtnPaste.addDependency(getFileCutNode());
			enableBtnPaste.addDependency(getFileSelectedNode());
		}
		return enableBtnPaste;
	}

	/**
	 * Treats a node as a folder when its data file's root is not a regular file and the browse
	 * controller does not accept it as a valid data item.
	 */
	private static boolean isDirectory(final AImpactDataFileTreeNode<?> impactTreeNodeSelected) {
		final IImpactDataFile impactDataFileSelected = impactTreeNodeSelected.getImpactDataFile();
		final File root = impactDataFileSelected.getRootFolder();
		return !root.isFile() && !impactDataFileSelected.getBrowseFileController().isValid(root);
	}

	public AComputeNode<Boolean> getEnableBtnNewFolder() {
		if(enableBtnNewFolder == null) {
			enableBtnNewFolder = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// A new folder can be created at the root when nothing is selected, or inside
					// a selected folder.
					return !getFileSelectedNode().hasSelection() || isDirectory(getFileSelectedNode().getImpactTreeNodeSelected());
				}
			};
			enableBtnNewFolder.addDependency(getFileSelectedNode());
		}
		return enableBtnNewFolder;
	}

	// Utilisé uniquement par getEnableBtnValid()
	public abstract IMultiValidatorNode getPojoValidatorNode();

	public AComputeNode<Boolean> getEnableBtnValid() {
		if(enableBtnValid == null)
		{
			enableBtnValid = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					// Also depends on the validator node, so the button is re-evaluated when the
					// loaded pojo's validity changes.
					final EquipmentSelectedFileNode fileSelectedNode = getFileSelectedNode();
					return getFileSelectedNode().hasSelection()
							&& fileSelectedNode.getImpactTreeNodeSelected().canBeLoaded()
							&& getPojoValidatorNode().getValue();
				}
			};
			enableBtnValid.addDependency(getFileSelectedNode());
			enableBtnValid.addDependency(getPojoValidatorNode());
		}
		return enableBtnValid;
	}

	public AComputeNode<Boolean> getEnableBtnRename()
	{
		if(enableBtnRename == null){
			enableBtnRename= new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					return getFileSelectedNode().hasSelection();
				}

			};
			enableBtnRename.addDependency(getFileSelectedNode());
		}
		return enableBtnRename;
	}

	public void putNewFolderPopup() {
		String rootPath = getFileSelectedNode().getFileSelectedName();
		// Null only before the selected-file node has computed once; after that, an empty
		// selection already yields the repository folder.
		if (rootPath == null) {
			rootPath = getRepoFolder();
		}
		final NewFolderPopup newFolderPopup = ((UiChoixBaseEx) getComponent()).getNewFolderPopup();
		newFolderPopup.setRootPath(rootPath);
		getFrameImpact().putPanel(newFolderPopup);
	}

	public void validNewFolder() {
		// The typed name is right-trimmed. The result of mkdir is ignored. The popup is removed in
		// every case by the finally block.
		File fileToCreate = new File(((UiChoixBaseEx) getComponent()).getNewFolderPopup().getRootPath(),
				StringUtil.rtrim(((UiChoixBaseEx) getComponent()).getNewFolderPopup().getFileName()));
		try {
			fileToCreate.mkdir();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			getFrameImpact().removePanel(((UiChoixBaseEx) getComponent()).getNewFolderPopup());
		}
	}

	public void cutFile() {
		// Only records the path; nothing moves on disk until pasteFile.
		getFileCutNode().setValue(getFileSelectedNode().getFileSelectedName());
	}

	public void pasteFile() {
		try {
			if (getFileCutNode().getValue() == null) {
				return;
			}
			File oldFile = new File(getFileCutNode().getValue());
			File selectedFile = new File(getFileSelectedNode().getFileSelectedName());
			// When a file is selected, the paste goes into its parent folder. For example,
			// selecting /repo/b/y.xml moves the cut item into /repo/b.
			if (!selectedFile.isDirectory()) {
				selectedFile = selectedFile.getParentFile();
			}
			final String newPath = selectedFile.getAbsolutePath() + File.separator + oldFile.getName();
			final File newFile = new File(newPath);
			// ATOMIC_MOVE throws an IOException when the move cannot be atomic, for instance
			// across file stores. That case shows the warning popup and keeps the cut path.
			Files.move(oldFile.toPath(), newFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
			getFileCutNode().setValue(null);
		} catch (final IOException e) {
			e.printStackTrace();
			getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
		}
	}

	public void deleteFileSelected() {
		File fileToErase = new File(getFileSelectedNode().getFileSelectedName());
		// Folders go through the recursive delete, since File.delete alone fails on a non-empty
		// directory.
		if (getFileSelectedNode().isDirectory()) {
			deleteFileFolder(fileToErase);
		} else {
			fileToErase.delete();
		}
		// Clearing the selection fires the tree listener, which reloads the selected-file node and
		// empties the visualized node.
		clearSelection();
		closeDeletePopup();
	}

	public void showDeletePopup() {
		final File file = new File(getFileSelectedNode().getFileSelectedName());
		ILocalizedString prefix;
		if (!getFileSelectedNode().isDirectory()) {
			prefix = ((UiChoixBaseEx) getComponent()).getDeleteFilePopupMessage();
		} else {
			prefix = new LocalizedString(getResourceBundle(),
					LocalizedResources.General.PopUp.Delete.LBL_DELETE_CONFIRMATION);
		}
		String fileName = null;
		String name = file.getName();
		// Strips a literal ".xml" for display, so "pump.xml" becomes the message suffix "\"pump\"
		// ?".
		if (name.endsWith(".xml")) {
			fileName = name.substring(0, name.length() - 4);
		} else {
			fileName = name;
		}
		fileName = "\"" + fileName + "\"" + " ?";
		final ILocalizedString postfix = new LocalizedStringConstant(fileName);
		((UiChoixBaseEx) getComponent()).getDeleteFilePopup()
				.setMessage(new LocalizedStringConcat(prefix, postfix));
		GekkoUtil.getFrame().putPanel(((UiChoixBaseEx) getComponent()).getDeleteFilePopup());
	}

	/**
	 * Passed to createImpactTreeNode as its date-format flag; subclasses override it to enable
	 * that flag.
	 */
	public boolean useFormatDateTime() {
		return false;
	}

}
