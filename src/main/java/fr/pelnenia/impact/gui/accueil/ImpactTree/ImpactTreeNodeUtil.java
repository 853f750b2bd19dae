package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.uimodel.Merge;
import fr.pelnenia.impact.util.ModelImpactFileHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;

/**
 * Walks and marks the nodes of an impact tree: check marks of the multiple selection, merge
 * compatibility, sizes.
 */
public final class ImpactTreeNodeUtil {

	/**
	 * Work done on each node of a sub tree.
	 */
	public interface INodeWorker<T extends AImpactTreeNode> {

		void workOn(T node);
	}

	/**
	 * Choice of nodes of a sub tree.
	 */
	public interface INodeFilter<T extends AImpactTreeNode> {

		/**
		 * @return true to keep the node
		 */
		boolean filter(T node);
	}

	private ImpactTreeNodeUtil() {
	}

	/**
	 * @return the path from the root of the tree to the node
	 */
	public static TreePath getPath(AImpactTreeNode node) {
		// Each parent is put in front of the one before it, so the path reads from the root down
		// to the node.
		LinkedList<Object> path = new LinkedList<>();
		for (AImpactTreeNode n = node; n != null; n = n.getParent()) {
			path.addFirst(n);
		}
		return new TreePath(path.toArray());
	}

	/**
	 * @return the children of the node that are already known: those of a file node are read from
	 *         the disk only when the tree shows them, so a node not yet opened gives none
	 */
	static List<AImpactTreeNode> getLoadedChildren(AImpactTreeNode node) {
		// The field is tested instead of calling getChildren(), so a file node that was never
		// opened gives no children here.
		if (node instanceof AImpactDataFileTreeNode && node.children == null) {
			return Collections.emptyList();
		}
		return node.getChildren();
	}

	/**
	 * Runs the worker on the node and on every node under it.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AImpactTreeNode> void attachWorkerNodes(AImpactTreeNode node, INodeWorker<T> worker) {
		if (node == null) {
			return;
		}
		// T is not checked. A worker typed for a subclass fails with ClassCastException on a node
		// of another class in the sub tree.
		worker.workOn((T) node);
		// This walks every child through getChildren(), unlike the walks based on
		// getLoadedChildren(). The copy lets the worker add or remove children while the walk goes
		// on over the children as they were.
		for (AImpactTreeNode child : new ArrayList<>(node.getChildren())) {
			attachWorkerNodes(child, worker);
		}
	}

	/**
	 * Adds to the result the node, and every node under it, that the filter keeps, in the order
	 * of the tree.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AImpactTreeNode> void getFilterNodes(AImpactTreeNode node, INodeFilter<T> filter, List<T> result) {
		if (node == null) {
			return;
		}
		if (filter.filter((T) node)) {
			result.add((T) node);
		}
		// The copy lets the filter change the children without breaking the loop.
		for (AImpactTreeNode child : new ArrayList<>(node.getChildren())) {
			getFilterNodes(child, filter, result);
		}
	}

	/**
	 * Checks, or unchecks, the node and every node under it.
	 */
	public static void selectNodeAndChild(AImpactTreeNode node, boolean selected) {
		attachWorkerNodes(node, new INodeWorker<AImpactTreeNode>() {
			@Override
			public void workOn(AImpactTreeNode n) {
				n.setSelected(selected);
			}
		});
	}

	/**
	 * @return true when the node has children and all of them, and all the nodes under them, are
	 *         checked
	 */
	public static boolean isAllChildNodeSelected(AImpactTreeNode node) {
		List<AImpactTreeNode> children = node.getChildren();
		if (children.isEmpty()) {
			return false;
		}
		for (AImpactTreeNode child : children) {
			if (!child.isSelected()) {
				return false;
			}
			// A checked leaf is enough. A checked child that has children also needs its whole sub
			// tree checked.
			if (!child.getChildren().isEmpty() && !isAllChildNodeSelected(child)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks each parent of the node whose children are all checked, and unchecks each parent of
	 * an unchecked node.
	 */
	public static void updateParentSelection(AImpactTreeNode node) {
		// Parents are handled from the bottom up, so each parent is judged after the mark of the
		// child below it has been set. One unchecked node unchecks every parent up to the root.
		for (AImpactTreeNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
			boolean all = true;
			for (AImpactTreeNode child : parent.getChildren()) {
				if (!child.isSelected()) {
					all = false;
					break;
				}
			}
			parent.setSelected(all);
		}
	}

	/**
	 * @return the checked nodes among the node and the known nodes under it, in the order of the
	 *         tree
	 */
	public static List<AImpactTreeNode> getSelectedNodes(AImpactTreeNode node) {
		List<AImpactTreeNode> result = new ArrayList<>();
		collectSelectedNodes(node, result);
		return result;
	}

	private static void collectSelectedNodes(AImpactTreeNode node, List<AImpactTreeNode> result) {
		if (node == null) {
			return;
		}
		if (node.isSelected()) {
			result.add(node);
		}
		for (AImpactTreeNode child : getLoadedChildren(node)) {
			collectSelectedNodes(child, result);
		}
	}

	/**
	 * @return true for a data file node whose data file is corrupted
	 */
	public static boolean isCorrupted(AImpactTreeNode node) {
		return node instanceof AImpactDataFileTreeNode && ((AImpactDataFileTreeNode<?>) node).isCorrupted();
	}

	/**
	 * Sets the compatibility mark of the node and of every known node under it.
	 */
	public static void fillCompatibilityNode(AImpactTreeNode node, boolean compatible) {
		if (node == null) {
			return;
		}
		node.setCompatible(compatible);
		for (AImpactTreeNode child : getLoadedChildren(node)) {
			fillCompatibilityNode(child, compatible);
		}
	}

	/**
	 * Sets the merge reference mark of the node and of every known node under it.
	 */
	public static void fillCompatibilityMasterNode(AImpactTreeNode node, boolean compatibleMaster) {
		if (node == null) {
			return;
		}
		node.setCompatibleMaster(compatibleMaster);
		for (AImpactTreeNode child : getLoadedChildren(node)) {
			fillCompatibilityMasterNode(child, compatibleMaster);
		}
	}

	/**
	 * Marks compatible each known file under the node that the comparator finds equal (0) to its
	 * reference, and the others not compatible. Folders stay unmarked.
	 */
	public static void checkCompatibilityNode(AImpactTreeNode node, Comparable<AImpactTreeNode> comparator) {
		if (node == null) {
			return;
		}
		// An empty folder is also a leaf, so it is left out with the other folders. Only files get
		// a new mark; a folder keeps its earlier mark.
		if (node.isLeaf() && !node.isEmptyDirectory()) {
			node.setCompatible(comparator.compareTo(node) == 0);
		}
		for (AImpactTreeNode child : getLoadedChildren(node)) {
			checkCompatibilityNode(child, comparator);
		}
	}

	/**
	 * @param leafOnly true to look only at the files of the selection, not at its folders
	 * @return true when every selected node is marked compatible
	 */
	public static boolean checkAllSelectedNodeAreCompatibility(IImpactSelectedItem selectedItem, boolean leafOnly) {
		if (selectedItem == null) {
			return false;
		}
		for (AImpactTreeNode node : selectedItem.getSelectedTreeNodes()) {
			// An empty selection, or one with only folders when leafOnly is set, gives true.
			if (leafOnly && (!node.isLeaf() || node.isEmptyDirectory())) {
				continue;
			}
			if (!node.isCompatible()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the number of bytes of the selected files (folders are not counted, their selected
	 *         files are)
	 */
	public static long getSizeBytesFiles(IImpactSelectedItem selectedItem) {
		long size = 0;
		if (selectedItem == null) {
			return size;
		}
		for (AImpactTreeNode node : selectedItem.getSelectedTreeNodes()) {
			if (!node.isLeaf() || node.isEmptyDirectory()) {
				continue;
			}
			if (node instanceof AImpactDataFileTreeNode) {
				AImpactDataFileTreeNode<?> dataFileNode = (AImpactDataFileTreeNode<?>) node;
				// A data file is measured once and its size kept on the node. A missing file
				// counts 0.
				if (!dataFileNode.isValidSize()) {
					dataFileNode.setSize(node.getFile().exists() ? FileUtils.sizeOf(node.getFile()) : 0L);
				}
				size += dataFileNode.getSize();
			} else if (node.getFile().exists()) {
				size += FileUtils.sizeOf(node.getFile());
			}
		}
		return size;
	}

	/**
	 * @return the merge description of a merged inspection (the inspections it was made of)
	 */
	public static Merge getMergeModel(InspectionImpactDataFile dataFile) throws IOException {
		return ModelImpactFileHelper.getSingleton().load(Merge.class, dataFile.getMergeFile());
	}
}
