/*
 * On the event thread, builds a three-level defect tree with its file checked, switches the tree
 * to multiple selection and expands the folder. It then reloads the model and unchecks the file.
 * Collapsing and reopening the folder must not bring back the old checked state.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import static org.junit.Assert.assertFalse;

import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil.DefectTreeNode;

import java.util.Collections;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class ImpactTreeTest {

    @Test
    public void aFileUncheckedAfterAReloadStaysUncheckedWhenItsFolderIsOpenedAgain() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // a defect tree as in the segmentation settings: checked nodes, no parent behaviour
            ImpactTree tree = ImpactTree.buildImpactTree();
            tree.setEnableBehaviourParentSelection(false);
            DefectTreeNode root = new DefectTreeNode(null, "root", null, null);
            DefectTreeNode folder = new DefectTreeNode(root, "family", null, null);
            DefectTreeNode file = new DefectTreeNode(folder, "classification", null, null);
            // Each node gets its parent in its constructor but its children only through
            // setChilds.
            root.setChilds(Collections.<AImpactTreeNode>singletonList(folder));
            folder.setChilds(Collections.<AImpactTreeNode>singletonList(file));
            file.setSelected(true);
            tree.getImpactTreeModel().setRoot(root);
            // The multiple-selection state is switched once, before the folder is expanded.
            tree.getImpactTreeContext().switchStateMultipleSelectionNode();
            TreePath folderPath = new TreePath(new Object[] { root, folder });
            tree.expandPath(folderPath);

            // This refresh is the reload step; the uncheck that follows must survive the collapse
            // and the expand.
            tree.getImpactTreeModel().refreshModel();
            // the user unchecks the file, then closes and opens its folder
            file.setSelected(false);
            tree.collapsePath(folderPath);
            tree.expandPath(folderPath);

            assertFalse(file.isSelected());
        });
    }
}
