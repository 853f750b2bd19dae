/*
 * Keeps track of which selected capture in the impact tree is the reference for a merge, and marks
 * the other tree nodes that are compatible with it. Two listeners drive it. One copies the
 * merge-valid flag into the tree's color-compatibility setting. The other recomputes the reference
 * and the marks on every selection change. A reference must be a leaf that is not corrupted, is
 * not an empty directory, and passes validInspectionForMerge. The comparator is then given that
 * reference and run from the tree root. Any other selected leaf that fails these checks drops the
 * reference and clears the compatibility marks, and a repaint follows.
 */
package fr.pelnenia.impact.presenter.accueil.merge;

import fr.pelnenia.impact.access.CaptureInspectionPropertyManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IImpactSelectedItem;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTree;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeNodeUtil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.InspectionImpactTreeNode;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.review.platform.EPlatformType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Context for capture merge treatment
 */
public final class CaptureMergeContext {

    /**
     * Merge-mode flag: while false, the selection listener only clears the reference, and the
     * change listener mirrors the flag into the tree's color-compatibility node.
     */
    private final IRONode<Boolean>                mergeValidNode;
    private final IRONode<IImpactSelectedItem>    selectionNode;
    private final ImpactTree                      impactTree;
    private final CaptureMergeComparator          comparator;

    /**
     * Selected leaf every compatibility check compares against; null when there is none. It is
     * written only by the selection listener, so it stays valid only until the next selection
     * event.
     */
    private AImpactTreeNode                       referenceNode;

    /**
     * Build and local context
     *
     * @return CaptureMergeContext
     */
    public static CaptureMergeContext buildMergeContext(
            final INode<Boolean> mergeValidNode,
            final IRONode<IImpactSelectedItem> selectionNode,
            final ImpactTree impactTree)
    {
        // Static factory that supplies the comparator built by CaptureMergeComparator.build().
        return new CaptureMergeContext(
                mergeValidNode, selectionNode, impactTree,
                CaptureMergeComparator.build());
    }

    /**
     * Constructor
     */
    public CaptureMergeContext(
            final IRONode<Boolean> mergeValidNode,
            final IRONode<IImpactSelectedItem> selectionNode,
            final ImpactTree impactTree,
            final CaptureMergeComparator comparator)
    {
        this.mergeValidNode = mergeValidNode;
        this.selectionNode = selectionNode;
        this.impactTree = impactTree;
        this.comparator = comparator;

        // Install listeners
        this.mergeValidNode.addPropertyChangeListener("value", this.changeListener);
        // Both listener fields are initialised before this constructor body runs, so neither
        // registration receives a null listener.
        this.selectionNode.addPropertyChangeListener("value", this.changeSelectionListener);
    }

    public void install() {

    }

    /**
     * Reference node for capture merge operation
     *
     * @return AImpactTreeNode
     */
    public AImpactTreeNode getReferenceNode() {
        return referenceNode;
    }

    /**
     * Selection node of the tree
     *
     * @return IRONode<IImpactSelectedItem>
     */
    public IRONode<IImpactSelectedItem> getSelectionNode() {
        return selectionNode;
    }

    // Capture valid listener
    public final PropertyChangeListener changeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            ((INode) impactTree.getImpactTreeContext().getEnableColorCompatibilityNode()).setValue(mergeValidNode.getValue());
            impactTree.getImpactTreeContext().forceRepaint();
        }
    };

    // Selected item listener
    public final PropertyChangeListener changeSelectionListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // With merge mode off, only the reference is dropped; compatibility marks already on
            // the tree are left as they are.
            if (!mergeValidNode.getValue()) {
                referenceNode = null;
                return;
            }

            final IImpactSelectedItem selectItem = selectionNode.getValue();

            // An empty selection clears both the compatible and the master marks over the whole
            // tree, starting at the root.
            if (selectItem.getCountItemSelected() == 0) {
                // No selected item : reset context
                referenceNode = null;
                ImpactTreeNodeUtil.fillCompatibilityNode(impactTree.getImpactTreeModel().getRoot(), false);
                ImpactTreeNodeUtil.fillCompatibilityMasterNode(impactTree.getImpactTreeModel().getRoot(), false);
                impactTree.getImpactTreeContext().forceRepaint();
                return;
            }
            
            // Identity comparison: the current reference is kept only if that same node object is
            // still among the selected nodes.
            if (selectItem.getCountItemSelected() > 0 && referenceNode != null) {
                
                boolean found = false;
                        
                for (AImpactTreeNode node : selectItem.getSelectedTreeNodes()) {
                    if (node == referenceNode) {
                        found = true;
                        break;
                    }
                }
                
                // Example: reference A, with B and C now selected, means A is not found, so the
                // reference is cleared and the next block picks one from B and C.
                if (!found) {
                    referenceNode = null;
                }
            }

            if (referenceNode == null) {
                // If no reference, search a new one ---

                // Reset compatibility marks
                ImpactTreeNodeUtil.fillCompatibilityNode(impactTree.getImpactTreeModel().getRoot(), false);
                // Master marks are cleared as well, because the new reference becomes the only
                // master.
                ImpactTreeNodeUtil.fillCompatibilityMasterNode(impactTree.getImpactTreeModel().getRoot(), false);

                // Search first leaf node selected
                for (AImpactTreeNode itree : selectItem.getSelectedTreeNodes()) {
                    // Only a non-corrupted, non-empty leaf can serve as reference. The first one
                    // in selection order that also passes validInspectionForMerge wins.
                    if (itree.isLeaf() && !ImpactTreeNodeUtil.isCorrupted(itree) && ! itree.isEmptyDirectory()) {
                        if (referenceNode == null && validInspectionForMerge(itree)) {
                            referenceNode = itree;
                            referenceNode.setCompatible(true);
                            referenceNode.setCompatibleMaster(true);
                            break;
                        }
                    }
                }
            }

            // The comparator is given the reference before the tree walk, so each node is compared
            // against the current reference.
            if (referenceNode != null) {
                // Check compatibility node with the other nodes
                comparator.setReferenceNode(referenceNode);
                ImpactTreeNodeUtil.checkCompatibilityNode(
                        impactTree.getImpactTreeModel().getRoot(),
                        comparator);
            }

            // Check failure compatibility
            if (referenceNode != null) {
                // Every other selected non-empty leaf must be valid and already marked compatible
                // by the tree walk. The first one that fails clears the reference and all
                // compatible marks.
                for (AImpactTreeNode itree : selectItem.getSelectedTreeNodes()) {
                    if (referenceNode == itree) {
                        continue;
                    }

                    if (itree.isLeaf() && ! itree.isEmptyDirectory()) {
                        // The three failure branches do the same reset. Example: selection {A, B}
                        // with reference A and B corrupted leaves A unmarked and no reference.
                        if (ImpactTreeNodeUtil.isCorrupted(itree)) {
                            referenceNode.setCompatible(false);
                            referenceNode.setCompatibleMaster(false);
                            referenceNode = null;
                            ImpactTreeNodeUtil.fillCompatibilityNode(impactTree.getImpactTreeModel().getRoot(), false);
                            break;
                        }
                        else if ( ! validInspectionForMerge(itree)) {
                            referenceNode.setCompatible(false);
                            referenceNode.setCompatibleMaster(false);
                            referenceNode = null;
                            ImpactTreeNodeUtil.fillCompatibilityNode(impactTree.getImpactTreeModel().getRoot(), false);
                            break;
                        }
                        else if (!itree.isCompatible()) {
                            referenceNode.setCompatible(false);
                            referenceNode.setCompatibleMaster(false);
                            referenceNode = null;
                            ImpactTreeNodeUtil.fillCompatibilityNode(impactTree.getImpactTreeModel().getRoot(), false);
                            break;
                        }
                    }
                }
            }

            // Notify change to repaint
            impactTree.getImpactTreeContext().forceRepaint();
        }
    };

    /**
     * Test if a capture item can be merge. This method check if parameters of
     * capture are available
     *
     * @param node
     * @return boolean
     */
    private static boolean validInspectionForMerge(final AImpactTreeNode node) {
        try {
            // The cast requires an InspectionImpactTreeNode; any other node type throws
            // ClassCastException, which the catch below turns into false.
            if (((InspectionImpactTreeNode)node)
                    .getImpactDataFile().getRootFile().exists())
            {
                // The capture model is loaded for preview; a null model rejects the merge.
                final Impact impact = GekkoUtil.getApplication().getImpactModelFacade()
                        .loadModelForPreview(((InspectionImpactTreeNode)node).getImpactDataFile());

                if (impact == null) {
                    return Boolean.FALSE;
                }

                final CaptureInspectionPropertyManager captureProperties = new CaptureInspectionPropertyManager(
                        ((InspectionImpactTreeNode)node).getImpactDataFile());

                // A capture whose platform info carries a software import name is refused.
                if (captureProperties.getPlateformInfoProperties().getSwImportName() != null) {
                    return Boolean.FALSE;
                }

                // Captures from the PANTHER platform type are refused.
                if (captureProperties.getPlateformInfoProperties().getProductType().getPlatformType() == EPlatformType.PANTHER) {
                    return Boolean.FALSE;
                }

                if (!validSpecimenForMerge(impact)) {
                    return Boolean.FALSE;
                }

                // Only two-axis captures can be merged.
                if (!ImpactTools.isTwoAxes(impact)) {
                    return Boolean.FALSE;
                }

                // The double cast through raw List exposes the calibration's rafale list as
                // List<Rafale>; every rafale must be an accepted kind.
                for (final Rafale rafale : (List<Rafale>) (List) impact.getCalibration().getRafales().getRafale()) {
                    if (ImpactTools.isBalayageFTP(rafale)) {
                        // An FTP sweep is accepted only in LL mode; any other mode rejects the
                        // whole capture.
                        if (ImpactTools.getBalayageFTP(rafale).getMode() == EnumFTPMode.LL) {
                            continue;
                        }
                        else {
                            return Boolean.FALSE;
                        }
                    }

                    if (ImpactTools.isBalayageL0(rafale)) {
                        continue;
                    }

                    if (ImpactTools.isMono(rafale)) {
                        // Mono rafales are accepted whatever the wedge
                        if (!ImpactTools.isAngularWedge(rafale.getTransducerEmission())) {
                        }
                        continue;
                    }

                    // A rafale that is not an FTP sweep, an L0 sweep or a mono rafale rejects the
                    // capture.
                    return Boolean.FALSE;
                }
            }
        }
        catch (final Exception e) {
            // We return false to forbid merge
            return Boolean.FALSE;
        }

        // Reached after all checks pass; any exception on the way returns false instead.
        return Boolean.TRUE;
    }

    /**
     * Check if the specimen can be merged.
     *
     * @param model
     * @return
     */
    private static boolean validSpecimenForMerge(final Impact model) {
        // Only plate or cylindrical specimens are accepted.
        if (!ImpactTools.isSpecimenPlate(model) && !ImpactTools.isPieceCylindric(model)) {
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }
}
