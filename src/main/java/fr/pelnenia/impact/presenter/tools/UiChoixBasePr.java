/*
 * Lets the user browse a repository folder as a tree, load the selected data file into a pojo,
 * preview a deep copy of it, and on validation copy that pojo into the node returned by getNode().
 * A tree selection change invalidates the selected-file node, which reloads from the new
 * selection; updateNodeVisualized then copies its value into nodeVisualized, which feeds the info
 * and image panels. Boolean compute nodes, built from the selection and from the pending cut path,
 * drive the enabled state of the delete, cut, paste, new folder, validate and rename buttons
 * through synchros set up in install. Cut and paste share state only through the FileCutNode.
 * entryRoutine starts watching the tree model and leaveRoutine stops it.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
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
import fr.pelnenia.impact.gui.tools.UiChoixBase;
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
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public abstract class UiChoixBasePr<P extends Pojo, N extends INode<P>> extends APresenter<UiChoixBase>
{
    /**
     * Created in install only when the right panel is active, so it can stay null and updateI18n
     * checks for that.
     */
    private AInfoTool<? extends INode<P>, P> infoSelected;
    /**
     * Holds a deep copy of the loaded pojo, so the preview never shares an object with the
     * selected-file node's value.
     */
    private N nodeVisualized;
    /**
     * Each is built lazily and bound in install to the "enabled" property of one button.
     */
    private AComputeNode<Boolean> enableBtnDelete, enableBtnCut, enableBtnPaste, enableBtnNewFolder, enableBtnValid, enableBtnRename;
    private EquipmentSelectedFileNode fileSelectedNode;
    /**
     * Holds the absolute path chosen by cutFile until pasteFile moves it; null means nothing is
     * waiting to be pasted.
     */
    private FileCutNode fileCutNode;

    public abstract IResourceBundle getResourceBundle();

    public abstract Class<? extends AInfoTool<? extends INode<P>, P>> getInfoToolClass();

    public abstract ImageConverterService<P> getImageConverterService();

    public abstract INode<P> getNode();

    public abstract String getFolderName();

    public abstract String getRepoFolder();

    /**
     * Loader node whose file is the tree's current selection; each recompute also updates
     * fileNameNode and dirNode before delegating the loading to FileLoaderNode.
     */
    public class EquipmentSelectedFileNode extends FileLoaderNode<P>
    {
        private final UiChoixBase uiChoixBase;
        private final INode<String> fileNameNode, dirNode;

        public EquipmentSelectedFileNode(final UiChoixBase uiChoixBase, final INode<String> fileNameNode, final IActivity activity)
        {
            super(getPojoClass(), activity, fileNameNode);
            this.uiChoixBase = uiChoixBase;
            this.fileNameNode = fileNameNode;
            // Starts empty and keeps its previous value whenever the selected file's parent folder
            // does not exist.
            this.dirNode = NodeFactory.getInstance().<String>createExternalNode("");
        }

        public AImpactDataFileTreeNode<?> getImpactTreeNodeSelected()
        {
            return uiChoixBase.getImpactTree().<P>getImpactTreeModel().getCurrentSelectedItem();
        }

        @Override
        public P computePropertyValue()
        {
            // With no selection the file name falls back to the repository folder, so new folder
            // and other path users work from the root, and no pojo is produced.
            if (uiChoixBase.getImpactTree().getImpactTreeModel().getCurrentSelectedItem() == null)
            {
                fileNameNode.setValue(getRepoFolder());
                return null;
            }
            fileNameNode.setValue(uiChoixBase.getImpactTree().getImpactTreeModel().getCurrentSelectedItem().getFile().getAbsolutePath());

            final File fileReload=new File(uiChoixBase.getImpactTree().getImpactTreeModel().getCurrentSelectedItem().getFile().getParent());
            if (fileReload.exists())
            {
                // Stores the selection's parent folder relative to the repository folder.
                final String pathReload = StringUtil.getRelativePath(fileReload.getAbsolutePath(), getRepoFolder());
                dirNode.setValue(pathReload);
            }

            // Only tree nodes that report they can be loaded are parsed; for folders and other
            // entries the value is null.
            if (getImpactTreeNodeSelected().canBeLoaded())
            {
                try
                {
                    return super.computePropertyValue();
                }
                catch (final HALInvalidDataException e)
                {
                    // Invalid data marks the data file as corrupted, using the file the exception
                    // names; any other failure is only printed, and both cases give a null value.
                    e.printStackTrace();
                    getImpactTreeNodeSelected().getImpactDataFile().markAsCorrupted(e.getFile());
                }
                catch (final Throwable ex)
                {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public Consumer<P> getPostLoadConsumer()
        {
            // Defers to the presenter so subclasses choose the action run after loading; the
            // presenter's default is null.
            return UiChoixBasePr.this.getPostLoadConsumer();
        }

        public boolean isDirectory()
        {
            // After a recompute with no selection the name is the repository folder, so this
            // reports true as long as that folder exists.
            if (getFileSelectedName() == null) return false;
            final File file = new File(getFileSelectedName());

            return file.exists() && file.isDirectory();
        }

        public String getFileSelectedName()
        {
            return fileNameNode.getValue();
        }

        public boolean hasSelection()
        {
            // Reads the tree's selection rows directly, so the answer does not depend on when the
            // node was last recomputed.
            return ((UiChoixBase) getComponent()).getImpactTree().getSelectionRows().length > 0;
        }

        public INode<String> getDirNode()
        {
            return dirNode;
        }
    }

    public EquipmentSelectedFileNode getFileSelectedNode()
    {
        if (fileSelectedNode == null)
        {
            // Created on first use with a fresh external string node for the file name and this
            // presenter as the activity.
            fileSelectedNode = new EquipmentSelectedFileNode((UiChoixBase) getComponent(), NodeFactory.getInstance().createExternalNode(String.class), this);
        }
        return fileSelectedNode;
    }

    private static class FileCutNode extends ANode<String>
    {
        public FileCutNode()
        {
            super(String.class);
        }
    }

    public FileCutNode getFileCutNode()
    {
        if (fileCutNode == null)
        {
            fileCutNode = new FileCutNode();
        }
        return fileCutNode;
    }

    public UiChoixBasePr(final IGlobalContext globalContext, final UiChoixBase view)
    {
        super(globalContext, view);
    }

    public void valider()
    {
        // Copies a deep clone so the target node never shares an object with the preview; the
        // panel is closed even when nothing was loaded.
        if (getNodeVisualized()!=null && getNodeVisualized().getValue()!=null)
        {
            getNode().setValue(getNodeVisualized().getValue().deepClone());
        }
        getFrameImpact().removePanel((JComponent)getComponent());
    }

    public N getNodeVisualized()
    {
        if (nodeVisualized == null)
        {
            // Unchecked cast: the node comes from a factory that only knows the pojo class.
            nodeVisualized = (N) NodeFactory.getInstance().createPropertyNode(null, null, getPojoClass());
        }
        return nodeVisualized;
    }

    public void annuler()
    {
    	// Leaves the target node untouched and clears the selection before closing.
    	clearSelection();
        getFrameImpact().removePanel((JComponent)getComponent());
    }

    /**
     * Depth first: children are deleted before their folder, since File.delete does not remove a
     * non-empty directory; results of delete are not checked.
     */
    private void deleteFileFolder(final File file)
    {
        if (file.isDirectory())
        {
            final File[] listFile = file.listFiles();
            if (listFile != null)
            {
                for (final File f : listFile)
                {
                    deleteFileFolder(f);
                }
            }
        }
        file.delete();
    }

    public void closeDeletePopup()
    {
        this.getFrameImpact().removePanel(((UiChoixBase) this.getComponent()).getDeleteFilePopup());
    }

    private void clearSelection()
    {
        ((UiChoixBase)getComponent()).getImpactTree().clearSelection();
    }

    @Override
    public void entryRoutine()
    {
        // The model is refreshed before watching starts, so the tree shows the current disk
        // contents.
        super.entryRoutine();
        ((UiChoixBase) getComponent()).getImpactTree().<P>getImpactTreeModel().refreshModel();
        ((UiChoixBase) getComponent()).getImpactTree().<P>getImpactTreeModel().startWatch();
    }

    @Override
    public void leaveRoutine()
    {
        ((UiChoixBase) getComponent()).getImpactTree().<P>getImpactTreeModel().stopWatch();
    }

    public abstract Class<P> getPojoClass();

    public abstract AImpactTreeNode createImpactTreeNode(String rootPath, boolean formatDateTime);

    @Override
    public void install()
    {
        super.install();

        // The root is set later on the event thread, so the tree has no root from the repository
        // yet when install returns.
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                ((UiChoixBase) getComponent()).getImpactTree().<P>getImpactTreeModel().setRoot(createImpactTreeNode(getRepoFolder(), useFormatDateTime()));
            }
        });

        final TreeSelectionListener tl = new TreeSelectionListener()
        {
            @Override
            public void valueChanged(final TreeSelectionEvent e)
            {
                // The node is invalidated first so that the read in updateNodeVisualized reloads
                // for the new selection.
                getFileSelectedNode().invalidate();
                updateNodeVisualized();
            }
        };

        ((UiChoixBase) this.getComponent()).getImpactTree().addTreeSelectionListener(tl);

        // getNodeVisualized creates its node on demand, so in practice the panel flag decides
        // whether the preview is wired.
        if (this.getNodeVisualized() != null && ((UiChoixBase) this.getComponent()).isRightPanelActivated())
        {
            this.infoSelected = InfoFactory.createInfo(this, getInfoToolClass(), this.getNodeVisualized(),
                    ((UiChoixBase) this.getComponent()).getEditorPane());
            this.addSynchro(new SynchroInfoPanelAsync(this.infoSelected, ((UiChoixBase) this.getComponent()).getEditorPane()));
            this.addSynchro(getNodeVisualized().createSynchro(((UiChoixBase) getComponent()).getImagePanel(), "image", getImageConverterService()));
        }
        // The button bindings are added whatever the panel flag is.
        this.addSynchro(getEnableBtnDelete().createUniSynchro(((UiChoixBase) this.getComponent()).getBtnDelete(), "enabled"));
        this.addSynchro(getEnableBtnPaste().createUniSynchro(((UiChoixBase) this.getComponent()).getBtnPaste(), "enabled"));
        this.addSynchro(getEnableBtnCut().createUniSynchro(((UiChoixBase) this.getComponent()).getBtnCut(), "enabled"));

        this.addSynchro(getEnableBtnNewFolder().createUniSynchro(((UiChoixBase) this.getComponent()).getBtnNewFolder(), "enabled"));
        this.addSynchro(getEnableBtnValid().createUniSynchro(((UiChoixBase) this.getComponent()).getBtnValider(), "enabled"));
        this.addSynchro(getEnableBtnRename().createUniSynchro(((UiChoixBase) this.getComponent()).getBtnRename(), "enabled"));
    }

    /**
     * Unlike annuler, the tree selection is kept.
     */
    public void close()
    {
        this.getFrameImpact().removePanel((JComponent) this.getComponent());
    }

    @Override
    public void updateI18n()
    {
        super.updateI18n();

        if (this.infoSelected != null) this.infoSelected.updateI18n();
    }

    private void updateNodeVisualized()
    {
        // A null value, from no selection, a folder or a failed load, clears the preview.
        final P p1 = getFileSelectedNode().getValue();
        final P p2;
        if (p1 != null)
        {
            p2 = p1.deepClone();
        }
        else
        {
            p2 = null;
        }
        getNodeVisualized().setValue(p2);
    }

    private AComputeNode<Boolean> getEnableBtnDelete()
    {
        if (enableBtnDelete == null)
        {
            enableBtnDelete = new AComputeNode<Boolean>(Boolean.class)
            {
                @Override
                public Boolean computePropertyValue()
                {
                    // A selected entry that is neither a folder nor a loaded pojo, such as a file
                    // that failed to load, cannot be deleted.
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
        if (enableBtnCut == null)
        {
            enableBtnCut = new AComputeNode<Boolean>(Boolean.class)
            {
                @Override
                public Boolean computePropertyValue()
                {
                    // Cut needs nothing more than a selection.
                    return getFileSelectedNode().hasSelection();
                }
            };
            enableBtnCut.addDependency(getFileSelectedNode());
        }
        return enableBtnCut;
    }

    private AComputeNode<Boolean> getEnableBtnPaste()
    {
        if (enableBtnPaste == null)
        {
            enableBtnPaste = new AComputeNode<Boolean>(Boolean.class)
            {
                @Override
                public Boolean computePropertyValue()
                {
                    // Paste needs a pending path that still exists on disk.
                    final String valFileClipboard = getFileCutNode().getValue();
                    if (valFileClipboard == null) return false;
                    final File fichier = new File(valFileClipboard);

                    if (!fichier.exists()) return false;

                    final AImpactDataFileTreeNode<?> impactTreeNode = getFileSelectedNode().getImpactTreeNodeSelected();
                    if (impactTreeNode != null)
                    {
                        // The destination must be a plain folder, as decided by the isDirectory
                        // helper below.
                        if (!isDirectory(impactTreeNode)) return false;
                        final File destination = impactTreeNode.getFile();

                        // Refuses a paste onto itself, onto an existing name, or into its own
                        // subtree: cutting /repo/a with /repo/a/b selected gives a destination
                        // path starting with /repo/a, so paste is disabled.
                        return !fichier.equals(destination) && !new File(destination, fichier.getName()).exists()
                                && !destination.toPath().startsWith(fichier.toPath());
                    }
                    // With no node selected the paste goes to the repository root, allowed only
                    // when no entry of the same name exists there.
                    return !new File(getRepoFolder(), fichier.getName()).exists();
                }
            };
            // Depending on both nodes makes paste re-evaluate when either the cut path or the
            // selection changes.
            enableBtnPaste.addDependency(getFileCutNode());
            enableBtnPaste.addDependency(getFileSelectedNode());
        }
        return enableBtnPaste;
    }

    // A node is a plain folder when its root is neither a file nor a loadable data folder.
    private static boolean isDirectory(final AImpactDataFileTreeNode<?> destination)
    {
        final IImpactDataFile dataFile = destination.getImpactDataFile();
        final File file= dataFile.getRootFolder();
        return !file.isFile() && !dataFile.getBrowseFileController().isValid(file);
    }

    public AComputeNode<Boolean> getEnableBtnNewFolder()
    {
        if (enableBtnNewFolder == null)
        {
            enableBtnNewFolder = new AComputeNode<Boolean>(Boolean.class)
            {
                @Override
                public Boolean computePropertyValue()
                {
                    // A new folder can be made at the root when nothing is selected, or inside a
                    // selected plain folder.
                    return !getFileSelectedNode().hasSelection() || isDirectory(getFileSelectedNode().getImpactTreeNodeSelected());
                }
            };
            enableBtnNewFolder.addDependency(getFileSelectedNode());
        }
        return enableBtnNewFolder;
    }

    public abstract IMultiValidatorNode getPojoValidatorNode();

    public AComputeNode<Boolean> getEnableBtnValid()
    {
        if (enableBtnValid == null)
        {
            enableBtnValid = new AComputeNode<Boolean>(Boolean.class)
            {
                @Override
                public Boolean computePropertyValue()
                {
                    final EquipmentSelectedFileNode selectedNode = getFileSelectedNode();
                    // Validation needs a selection, a loadable tree node and a true value from the
                    // subclass's validator node, which is also a dependency below.
                    return getFileSelectedNode().hasSelection() && selectedNode.getImpactTreeNodeSelected().canBeLoaded()
                            && getPojoValidatorNode().<Boolean>getValue();
                }
            };
            enableBtnValid.addDependency(getFileSelectedNode());
            enableBtnValid.addDependency(getPojoValidatorNode());
        }
        return enableBtnValid;
    }

    public AComputeNode<Boolean> getEnableBtnRename()
    {
        if (enableBtnRename == null)
        {
            enableBtnRename = new AComputeNode<Boolean>(Boolean.class)
            {
                @Override
                public Boolean computePropertyValue()
                {
                    // Rename needs nothing more than a selection.
                    return getFileSelectedNode().hasSelection();
                }
            };
            enableBtnRename.addDependency(getFileSelectedNode());
        }
        return enableBtnRename;
    }

    public void putNewFolderPopup()
    {
        // The popup's root path is the selected entry's path, or the repository folder when there
        // is none.
        String parentFolder = getFileSelectedNode().getFileSelectedName();
        if (parentFolder == null) parentFolder = getRepoFolder();
        final NewFolderPopup newFolderPopup = ((UiChoixBase) getComponent()).getNewFolderPopup();

        newFolderPopup.setRootPath(parentFolder);

        getFrameImpact().putPanel(newFolderPopup);
    }

    public void validNewFolder()
    {
        // Trailing whitespace is removed from the typed name; the result of mkdir is not checked,
        // and the popup is removed in the finally block even when creation throws.
        final File f = new File(((UiChoixBase) getComponent()).getNewFolderPopup().getRootPath(),
                StringUtil.rtrim(((UiChoixBase) getComponent()).getNewFolderPopup().getFileName()));
        try
        {
            f.mkdir();
        }
        catch (final Throwable ex)
        {
            throw new RuntimeException(ex);
        }
        finally
        {
            getFrameImpact().removePanel(((UiChoixBase) getComponent()).getNewFolderPopup());
        }
    }

    public void cutFile()
    {
        getFileCutNode().setValue(getFileSelectedNode().getFileSelectedName());
    }

    public void pasteFile()
    {
        try
        {
            final String fileToCutName = getFileCutNode().getValue();
            // Nothing was cut, so there is nothing to move.
            if (fileToCutName == null) return;
            final File fileToCut = new File(fileToCutName);
            File destination  = new File(getFileSelectedNode().getFileSelectedName());
            // A selected file is replaced by its parent folder: with /repo/a/x.xml selected and
            // /repo/b/y.xml cut, the target is /repo/a/y.xml.
            if (!destination.isDirectory()) destination = destination.getParentFile();

            final Path source = fileToCut.toPath();

            final String togetFile = destination.getAbsolutePath() + File.separator + fileToCut.getName();
            final File f = new File(togetFile);
            final Path target = f.toPath();

            // ATOMIC_MOVE makes the move a single filesystem operation; if that is not possible an
            // IOException is thrown, the warning popup is shown and the cut path is kept.
            Files.move(source, target, StandardCopyOption.ATOMIC_MOVE);
            // Clearing the cut path disables paste until the next cut.
            getFileCutNode().setValue(null);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            this.getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
        }
    }

    public void deleteFileSelected()
    {
        final File file = new File(getFileSelectedNode().getFileSelectedName());
        // Folders are removed with their whole contents, files with a single delete.
        if (getFileSelectedNode().isDirectory())
        {
            deleteFileFolder(file);
        }
        else
        {
            file.delete();
        }

        // The selection is cleared after deleting, then the confirmation popup is closed.
        clearSelection();
        closeDeletePopup();
    }

    public void showDeletePopup()
    {
        final File file = new File(getFileSelectedNode().getFileSelectedName());

        final ILocalizedString deleteMsg;
        // Files use the view's message; folders use the general delete confirmation from the
        // subclass's bundle.
        if (!getFileSelectedNode().isDirectory())
        {
            deleteMsg = ((UiChoixBase) getComponent()).getDeleteFilePopupMessage();
        }
        else
        {
            deleteMsg = new LocalizedString(getResourceBundle(), LocalizedResources.General.PopUp.Delete.LBL_DELETE_CONFIRMATION);
        }
        final ILocalizedString deleteMsgFile;
        String fileName = file.getName();
        // The ".xml" suffix is dropped, so "pump.xml" ends the message as "pump" ? after the
        // prefix.
        if (fileName.endsWith(".xml"))
        {
            fileName = fileName.substring(0, fileName.length() - 4);
        }
        deleteMsgFile = new LocalizedStringConstant("\"" + fileName + "\" ?");
        final LocalizedStringConcat concat = new LocalizedStringConcat(new ILocalizedString[] { deleteMsg, deleteMsgFile });

        ((UiChoixBase) getComponent()).getDeleteFilePopup().setMessage(concat);

        this.getFrameImpact().putPanel(((UiChoixBase) this.getComponent()).getDeleteFilePopup());
    }

    /**
     * Passed to createImpactTreeNode in install; subclasses return true to change how the tree
     * nodes are built.
     */
    public boolean useFormatDateTime()
    {
        return false;
    }

    public String getFileExtension()
    {
        return ".xml";
    }

    /**
     * Default: no action after a pojo is loaded.
     */
    public Consumer<P> getPostLoadConsumer()
    {
        return null;
    }
}
