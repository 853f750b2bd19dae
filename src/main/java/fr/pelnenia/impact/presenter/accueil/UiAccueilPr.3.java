package fr.pelnenia.impact.presenter.accueil;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.io.IImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IImpactSelectedItem;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTree;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeNodeUtil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.InspectionImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.UiHome;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.presenter.controle.acquisition.CaptureCleanUp;
import fr.pelnenia.impact.presenter.controle.acquisition.CaptureCleanUpManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.WaitingTask;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiAccueilPr extends APresenter<UiAccueil> {
  private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
  private INode<UiHome.EnumHomeTab> enumHomeTabNode = null;
  private INode<UiHome.EnumPreviewTab> previewModeNode;
  private INode<UiHome.EnumInstructionTab> instructionModeNode;
  private String postRepairCommandGUI;

  /**
   * Tracks the data file node selected in the tree of the active home tab, recomputed whenever the
   * tab or any tree's multiple-selection mode changes.
   */
  private static class AccueilFileSelectedNode extends AComputeNode<AImpactDataFileTreeNode<?>> {

    private final IRONode<UiHome.EnumHomeTab> enumHomeTabNode;
    private final UiAccueil uiAccueil;

    /**
     * True for a node with children, or for an empty directory, which would otherwise look like a
     * leaf.
     */
    public boolean isDirectory() {
      return hasSelection() && (!((AImpactDataFileTreeNode) getValue()).isLeaf() || ((AImpactDataFileTreeNode) getValue()).isEmptyDirectory());
    }

    public boolean isFile() {
      if (!hasSelection()) return false;
      return ((AImpactDataFileTreeNode) getValue()).canBeLoaded();
    }

    public boolean hasSelection() {
      return getValue() != null;
    }

    public AccueilFileSelectedNode(IRONode<UiHome.EnumHomeTab> enumHomeTabNode, UiAccueil uiAccueil) {
      super(null);
      this.enumHomeTabNode = enumHomeTabNode;
      this.uiAccueil = uiAccueil;

      addDependency(enumHomeTabNode);
      addDependency(uiAccueil.getApplicationTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getInspectionTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getWizardTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
    }

    @Override
    public AImpactDataFileTreeNode<?> computePropertyValue() {
      final UiHome.EnumHomeTab homeTab = enumHomeTabNode.getValue();
      AImpactDataFileTreeNode<?> tree = null;
      // A tab value not handled here yields a null selection rather than an error.
      switch (homeTab) {
        case APPLICATION:
          tree = (AImpactDataFileTreeNode<?>) uiAccueil.getApplicationTree().getImpactTreeModel().getCurrentSelectedItem();
          break;
        case CONTROL:
          tree = (AImpactDataFileTreeNode<?>) uiAccueil.getInspectionTree().getImpactTreeModel().getCurrentSelectedItem();
          break;
        case WIZARD:
          tree = (AImpactDataFileTreeNode<?>) uiAccueil.getWizardTree().getImpactTreeModel().getCurrentSelectedItem();
          break;
        default:
          break;
      }
      LogSettings.printLn(String.format("homeTab=%s currentSelectedItem=%s", homeTab, tree));
      return tree;
    }

    public boolean checkIntegrity() {
      if (!hasSelection()) return false;
      return !((AImpactDataFileTreeNode) getValue()).isCorrupted();
    }

  }

  /**
   * Mirrors the multiple-selection mode of the tree shown in the active tab; an unlisted tab
   * throws.
   */
  private static class AccueilModeMultiSelectiondNode extends AComputeNode<Boolean> {

    private final IRONode<UiHome.EnumHomeTab> enumHomeTabNode;
    private final UiAccueil uiAccueil;

    public AccueilModeMultiSelectiondNode(IRONode<UiHome.EnumHomeTab> enumHomeTabNode, UiAccueil uiAccueil) {
      super(Boolean.class);
      this.enumHomeTabNode = enumHomeTabNode;
      this.uiAccueil = uiAccueil;

      addDependency(enumHomeTabNode);
      addDependency(uiAccueil.getApplicationTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getInspectionTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getWizardTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
    }

    @Override
    public Boolean computePropertyValue() {

      switch (enumHomeTabNode.getValue()) {
        case APPLICATION:
          return uiAccueil.getApplicationTree().getImpactTreeContext().getDisplayMultipleSelectionNode().getValue();
        case CONTROL:
          return uiAccueil.getInspectionTree().getImpactTreeContext().getDisplayMultipleSelectionNode().getValue();
        case WIZARD:
          return uiAccueil.getWizardTree().getImpactTreeContext().getDisplayMultipleSelectionNode().getValue();
      }
      throw new UnsupportedOperationException();
    }

  }

  /**
   * Exposes the multi-selection of the active tab's tree; only the application and inspection
   * trees are dependencies, so wizard selection changes alone do not trigger recomputation.
   */
  private static class AccueilItemsSelectedNode extends AComputeNode<IImpactSelectedItem> {

    private final IRONode<UiHome.EnumHomeTab> enumHomeTabNode;
    private final UiAccueil uiAccueil;

    public AccueilItemsSelectedNode(IRONode<UiHome.EnumHomeTab> enumHomeTabNode, UiAccueil uiAccueil) {
      super(IImpactSelectedItem.class);
      this.enumHomeTabNode = enumHomeTabNode;
      this.uiAccueil = uiAccueil;

      addDependency(enumHomeTabNode);
      addDependency(uiAccueil.getApplicationTree().getImpactTreeSelectedModel().getSelectedItemsNode());
      addDependency(uiAccueil.getApplicationTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getInspectionTree().getImpactTreeSelectedModel().getSelectedItemsNode());
      addDependency(uiAccueil.getInspectionTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
    }

    @Override
    public IImpactSelectedItem computePropertyValue() {
      switch (enumHomeTabNode.getValue()) {
        case APPLICATION:
          return uiAccueil.getApplicationTree().getImpactTreeSelectedModel().getSelectedItemsNode().getValue();
        case CONTROL:
          return uiAccueil.getInspectionTree().getImpactTreeSelectedModel().getSelectedItemsNode().getValue();
        case WIZARD:
          return uiAccueil.getWizardTree().getImpactTreeSelectedModel().getSelectedItemsNode().getValue();
      }
      throw new UnsupportedOperationException();
    }

  }

  private interface IFilesCut {

    int getCountFiles();

    AImpactTreeNode[] getCutNodes();

    boolean isSameTypeInstance(Class<?> type);

    boolean isAcceptable(AImpactDataFileTreeNode<?> toDirectory);

    boolean isAcceptable(final String toDirectory);

  }

  /**
   * With keepCompleteOnly, a directory is kept only when all its children are selected; without
   * it, the raw selection is used unchanged.
   */
  private FilesCut buildFilesCut(IImpactSelectedItem selectedItem, boolean keepCompleteOnly) {
    if (keepCompleteOnly) {
      // keep files, and directories whose children are all selected
      final List<AImpactTreeNode> nodes = new ArrayList<>();
      for (AImpactTreeNode node : selectedItem.getSelectedTreeNodes()) {
        // Empty directories are treated as directories here, so they pass only through the
        // all-children test.
        if (node.isLeaf() && !node.isEmptyDirectory()) {
          nodes.add(node);
        } else if (ImpactTreeNodeUtil.isAllChildNodeSelected(node)) {
          nodes.add(node);
        }
      }
      return new FilesCut(nodes.toArray(new AImpactTreeNode[nodes.size()]));
    }
    return new FilesCut(selectedItem.getSelectedTreeNodes());
  }

  private static class FilesCut implements IFilesCut {

    public final AImpactTreeNode[] nodes;

    public FilesCut(AImpactTreeNode[] nodes) {
      this.nodes = nodes;
    }

    @Override
    public int getCountFiles() {
      return nodes.length;
    }

    @Override
    public AImpactTreeNode[] getCutNodes() {
      return nodes;
    }

    @Override
    public boolean isSameTypeInstance(Class<?> type) {

      // True for an empty array; every node must be of exactly this class, subclasses do not
      // match.
      for (AImpactTreeNode node : nodes) {
        if (node.getClass() != type)
          return false;
      }
      return true;
    }

    @Override
    public boolean isAcceptable(AImpactDataFileTreeNode<?> toDirectory) {
      for (AImpactTreeNode node : nodes) {
        // A node cannot be moved onto itself or into a directory below it.
        boolean accept = node != toDirectory && !ImpactTreeNodeUtil.getPath(node).isDescendant(ImpactTreeNodeUtil.getPath(toDirectory));
        if (!accept) return false;
      }
      return true;
    }

    @Override
    public boolean isAcceptable(String toDirectory) {
      for (AImpactTreeNode node : nodes) {
        // Rejects the move if any node's file name already exists in the target folder, checked
        // against the file system.
        boolean accept = !new File(toDirectory, node.getFile().getName()).exists();
        if (!accept) return false;
      }
      return true;
    }

  }

  @EventTopicSubscriber(topic = "Home_Cleanup_Inspection_Valid")
  public void onAccueilCleanUpInspectionValider(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getConfirmCleanUpInspectionPopup());

    final AImpactDataFileTreeNode<?> tree = getAccueilFileSelectedNode().getValue();
    if (tree instanceof InspectionImpactTreeNode) {
      final List<CaptureCleanUp> tasks = new ArrayList<>();
      final List<CaptureCleanUp.ICleanUpException.InspectException> exceptions = new ArrayList<>();
      CaptureCleanUp.ICleanUpException callback = new CaptureCleanUp.ICleanUpException() {
        @Override
        public synchronized void push(final CaptureCleanUp.ICleanUpException.InspectException exception) {
          exceptions.add(exception);
        }
      };
      InspectionImpactTreeNode inspectionTree = (InspectionImpactTreeNode) tree;
      // A leaf or empty directory is cleaned up on its own; any other directory is walked and
      // filtered below.
      if (inspectionTree.isLeaf() || inspectionTree.isEmptyDirectory()) {
        IImpactDataFile dataFile = inspectionTree.getImpactDataFile();
        CaptureCleanUp cleanUp = new CaptureCleanUp((InspectionImpactDataFile) dataFile, callback);
        tasks.add(cleanUp);
      } else {
        final List<InspectionImpactTreeNode> nodes = new ArrayList<>();
        ImpactTreeNodeUtil.INodeFilter<InspectionImpactTreeNode> filter = new ImpactTreeNodeUtil.INodeFilter<InspectionImpactTreeNode>() {

          @Override
          public boolean filter(InspectionImpactTreeNode node) {
            // Only intact, non-empty leaf inspections not yet cleaned up are collected; corrupted
            // nodes are left out so one bad file does not abort the batch.
            if (node == null || node.isCorrupted() || !node.isLeaf()) return false;
            if (node.isInspectionCleanUp()) return false;
            if (node.isEmptyDirectory()) return false;
            return true;
          }

        };
        ImpactTreeNodeUtil.getFilterNodes(inspectionTree, filter, nodes);

        for (InspectionImpactTreeNode inspectionTreeNode : nodes) {
          CaptureCleanUp cleanUp = new CaptureCleanUp(inspectionTreeNode.getImpactDataFile(), callback);
          tasks.add(cleanUp);
        }
      }
      Runnable preTask = new Runnable() {

        @Override
        public void run() {
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              GekkoUtil.getFrame().enterProcessingMode();
            }
          });
        }
      };
      Runnable postTask = new Runnable() {

        @Override
        public void run() {
          // The callback may run off the event thread, so every UI update and the read of the
          // exception list are posted to Swing; the list is read only after all clean-up tasks
          // have reported.
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              GekkoUtil.getFrame().exitProcessingMode();
              // Both button states depend on the clean-up result, so they are recomputed once
              // processing mode is left.
              getCleanUpInspectionButtonVisibleNode().invalidate();
              getRepairApplicationButtonVisibleNode().invalidate();

              // The error popup is shown only when at least one task failed, listing each failed
              // item by name on its own line.
              if (!exceptions.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.PopupCleanUpInspection.LBL_CLEANUP_INSPECTION_MESSAGE_EXCEPTION)).append(" : ").append("\n");
                for (CaptureCleanUp.ICleanUpException.InspectException exception : exceptions) {
                  builder.append(exception.getName()).append("  ").append("\n");
                }
                getComponent().getInformationCleanUpExceptionPopup().setMessage(new LocalizedStringConstant(builder.toString()));
                getFrameImpact().putPanel(getComponent().getInformationCleanUpExceptionPopup());
              }
            }
          });
        }
      };
      CaptureCleanUpManager.getInstance().launch(tasks, preTask, postTask);
    }
  }

  @EventTopicSubscriber(topic = "Home_Repair_Application_Validate")
  public void onAccueilRepairApplicationValider(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getConfirmRepairApplicationPopup());
    final AImpactDataFileTreeNode<?> tree = getAccueilFileSelectedNode().getValue();
    IImpactDataFile file = tree != null ? tree.getImpactDataFile() : null;
    // Repair is defined only for inspection files; any other selection, or none, raises
    // UnsupportedOperationException.
    if (file instanceof InspectionImpactDataFile) {
      repairInspection((InspectionImpactDataFile) file, postRepairCommandGUI);
    } else {
      throw new UnsupportedOperationException();
    }

  }

  private void repairInspection(final InspectionImpactDataFile inspectionImpactDataFile, final String postRepairCommandGUI) {
    final MessageWaitingPopup waitPopup = getComponent().getMessageWaitingPopup();
    new WaitingTask(
            waitPopup,
            new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION),
            new Runnable() {
              @Override
              public void run() {
                waitPopup.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_STARTED));
                inspectionImpactDataFile.recover(GekkoUtil.getApplication().getHAL());
              }
            },
            new Runnable() {
              @Override
              public void run() {
                // Success is judged by re-reading the corrupted flag after recover, not by recover
                // itself.
                if (!inspectionImpactDataFile.isCorrupted()) {
                  final MessagePopupOK ok = new MessagePopupOK(
                          "Home_Repair_Inspection_PopupOK",
                          new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION));
                  ok.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_SUCCEED));
                  getFrameImpact().putPanel(ok);
                  // The preview, repair, clean-up and read buttons all depend on the corrupted
                  // state, so they are recomputed after a successful repair.
                  getPreviewContentNode().invalidate();
                  getRepairApplicationButtonVisibleNode().invalidate();
                  getCleanUpInspectionButtonVisibleNode().invalidate();
                  getWidgetConstraint_btnReadBegin_enabled_node().invalidate();
                  // When a follow-up command was set, it is published instead of resetting the
                  // review view, leaving that resource open for the command.
                  if (postRepairCommandGUI != null) {
                    EventBus.publish(postRepairCommandGUI, null);
                  } else {
                    closeResources();
                  }
                } else {
                  // On failure the review view is reset before asking whether to delete the
                  // unrecoverable inspection.
                  closeResources();
                  final MessagePopupYesNo messagePopupYesNo = new MessagePopupYesNo(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION));
                  messagePopupYesNo.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_FAILED));

                  messagePopupYesNo.getBtnYes().addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                      // The popup is removed even if delete throws.
                      try {
                        inspectionImpactDataFile.delete();
                      } finally {
                        getFrameImpact().removePanel(messagePopupYesNo);
                      }
                    }
                  });

                  messagePopupYesNo.getBtnNo().addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                      getFrameImpact().removePanel(messagePopupYesNo);
                    }
                  });
                  getFrameImpact().putPanel(messagePopupYesNo);
                }
              }
            }
    ).runTask();
  }

  private void closeResources() {
    RelectureViewProvider.getSingleton().reset();
  }

  @EventTopicSubscriber(topic = "Home_Repair_Application_Cancel")
  public void onAccueilRepairApplicationAnnuler(String topic, Object data) {
    closeResources();
    getFrameImpact().removePanel(getComponent().getConfirmRepairApplicationPopup());
  }

  @EventTopicSubscriber(topic = "Home_Reset_Analysis")
  public void onAccueilResetAnalysis(String topic, Object data) {
    if (getAccueilFileSelectedNode().getValue() != null) {
      getFrameImpact().putPanel(getComponent().getConfirmResetAnalysisPopup());
    }
  }

  @EventTopicSubscriber(topic = "Home_Reset_Analysis_Valid")
  public void onAccueilResetAnalysisValider(String topic, Object data) {
    if (getAccueilFileSelectedNode().getValue() != null) {
      // suppression des fichiers de résultats d'analyse
      InspectionImpactDataFile inspectionFile = (InspectionImpactDataFile) getAccueilFileSelectedNode().getValue().getImpactDataFile();
      inspectionFile.deleteAnalysisFiles();
      // reset des soft gates du model root
      resetRootSoftGateMapModel(inspectionFile);
    }
    getFrameImpact().removePanel(getComponent().getConfirmResetAnalysisPopup());
    getResetAnalysisButtonVisibleNode().invalidate();
  }

  private void resetRootSoftGateMapModel(InspectionImpactDataFile inspectionFile) {
    try {
      // On traite le modèle racine applicatif du contrôle
      Impact rootModel = (Impact) ModelImpactFileHelper.getSingleton().load(Impact.class, inspectionFile.getRootFile());
      // Only root models created before version "4.1" get a rebuilt soft gate table; newer models
      // keep theirs and are not rewritten.
      if (ModelCoherency.isPreviousApplicationCreationVersion(rootModel, "4.1")) {
        // Si le modèle applicatif est d'une version précédente, on recrée la table des soft gates
        SoftGateMap softGateMap = new SoftGateMap();
        // The new table is filled from the model itself with a single default gate colour,
        // replacing any previous map.
        softGateMap.getSoftGate().addAll(GateTools.createSoftGateList(
                rootModel, false, UiColorFactory.General.Gate.GATE_1.getRGB()));
        rootModel.getApplication().getFamilleApp().getLayoutAcquisition().setSoftGateMap(softGateMap);
        ModelImpactFileHelper.getSingleton().save(rootModel, Impact.class, inspectionFile.getRootFile());
      }
    } catch (IOException exception) {
      // I/O failures while loading or saving the root model are rethrown unchecked, so the
      // caller's popup removal below does not run.
      throw new RuntimeException(exception);
    }
  }

  @EventTopicSubscriber(topic = "Home_Reset_Analysis_Cancel")
  public void onAccueilResetAnalysisAnnuler(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getConfirmResetAnalysisPopup());
  }

  public void refreshTreeView() {
    final UiHome.EnumHomeTab enumHomeTab = getEnumHomeTabNode().getValue();
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        ImpactTree treeView = null;
        switch (enumHomeTab) {
          case APPLICATION:
            // The per-tab tree is looked up on the event thread, from the tab value captured
            // before the hop; a tab change in between does not redirect the refresh.
            treeView = getComponent().getApplicationTree();
            break;
          case CONTROL:
            treeView = getComponent().getInspectionTree();
            break;
          case WIZARD:
            treeView = getComponent().getWizardTree();
            break;
          default:
            throw getExceptionInvalidValue(enumHomeTab);
        }
        // The selection is read before refreshModel and restored after it, so that rebuilding the
        // model does not leave the user without a selection; a file that no longer exists is
        // simply passed back as it was.
        File current = treeView.getImpactTreeModel().getCurrentSelectedFile();
        treeView.getImpactTreeModel().refreshModel();
        treeView.getImpactTreeModel().setSelectedFile(current);
      }
    });

  }

  /**
   * The tab, preview and instruction nodes are created lazily on first access with a null initial
   * value.
   */
  private INode<UiHome.EnumHomeTab> getEnumHomeTabNode() {
    if (enumHomeTabNode == null) {
      enumHomeTabNode = NodeFactory.getInstance().createExternalNode(null);
    }
    return enumHomeTabNode;
  }

  private INode<UiHome.EnumPreviewTab> getPreviewModeNode() {
    if (previewModeNode == null) {
      previewModeNode = NodeFactory.getInstance().createExternalNode(null);
    }
    return previewModeNode;
  }

  private INode<UiHome.EnumInstructionTab> getInstructionModeNode() {
    if (instructionModeNode == null) {
      instructionModeNode = NodeFactory.getInstance().createExternalNode(null);
    }
    return instructionModeNode;
  }

}
