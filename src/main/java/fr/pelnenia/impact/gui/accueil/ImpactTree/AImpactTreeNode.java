package fr.pelnenia.impact.gui.accueil.ImpactTree;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Node of the tree of the files (applications, inspections, equipment...): a file or folder whose
 * children are built, and cached, the first time they are asked for.
 */
public abstract class AImpactTreeNode implements TreeNode {

	/**
	 * Order of the children: folders first, then by name, case ignored.
	 */
	protected static final Comparator<AImpactTreeNode> comparatorToSort = new Comparator<AImpactTreeNode>() {
		@Override
		public int compare(AImpactTreeNode o1, AImpactTreeNode o2) {
			// Each comparison asks the file system, so sorting reads the disk for every pair
			// compared.
			boolean d1 = o1.getFile().isDirectory();
			boolean d2 = o2.getFile().isDirectory();
			if (d1 != d2) {
				return d1 ? -1 : 1;
			}
			// String.valueOf turns a null name into "null" instead of failing.
			return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(o1.getName()), String.valueOf(o2.getName()));
		}
	};

	private final AImpactTreeNode parent;
	private File file;
	/** The children, null until they are first asked for */
	protected List<AImpactTreeNode> children;
	/** Whether the node can be merged with the reference node (merge of inspections) */
	private boolean compatible;
	/** Whether the node is the reference of the merge */
	private boolean compatibleMaster;
	/** Whether the node is checked in the multiple selection of its tree */
	private boolean selected;

	public AImpactTreeNode(AImpactTreeNode parent, File file) {
		this.parent = parent;
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Points the node to another file; its children are built again when next asked for.
	 */
	public void setFile(File file) {
		this.file = file;
		// Dropping the cached list makes the next getChildren build it again from the new file.
		this.children = null;
	}

	public String getName() {
		return file.getName();
	}

	/**
	 * @return the children of the node, built on first call
	 */
	public abstract List<AImpactTreeNode> getChildren();

	/**
	 * @return 0 for a root, the depth of the parent plus one otherwise
	 */
	public int getDepth() {
		// Walks up through every parent on each call, so the cost grows with the depth.
		return parent == null ? 0 : parent.getDepth() + 1;
	}

	/**
	 * @return the child whose file is the given one, null when there is none
	 */
	public AImpactTreeNode findChild(File f) {
		for (AImpactTreeNode child : getChildren()) {
			// File.equals compares abstract paths, so a relative and an absolute path to the same
			// file do not match.
			if (child.getFile().equals(f)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * @return true for a folder that holds nothing the tree shows
	 */
	public boolean isEmptyDirectory() {
		return computeEmptyFolder();
	}

	protected boolean computeEmptyFolder() {
		// Builds the children of a folder when they are not yet built, which may read the disk.
		return file.isDirectory() && getChildren().isEmpty();
	}

	public boolean isCompatible() {
		return compatible;
	}

	public void setCompatible(boolean compatible) {
		this.compatible = compatible;
	}

	public boolean isCompatibleMaster() {
		return compatibleMaster;
	}

	public void setCompatibleMaster(boolean compatibleMaster) {
		this.compatibleMaster = compatibleMaster;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	//-------------------------------------------------------------------------
	//  TreeNode
	//-------------------------------------------------------------------------

	@Override
	public TreeNode getChildAt(int childIndex) {
		return getChildren().get(childIndex);
	}

	@Override
	public int getChildCount() {
		// A node that allows no children reports 0, but getChildAt still reads the list.
		return getAllowsChildren() ? getChildren().size() : 0;
	}

	@Override
	public AImpactTreeNode getParent() {
		return parent;
	}

	@Override
	public int getIndex(TreeNode node) {
		// Returns -1 when the node is not a child, as TreeNode expects.
		return getChildren().indexOf(node);
	}

	/**
	 * A folder, or a node that holds children of its own (nodes that stand for no folder).
	 */
	@Override
	public boolean getAllowsChildren() {
		// A folder answers without building its children. Any other node builds them to decide.
		return file.isDirectory() || !getChildren().isEmpty();
	}

	@Override
	public boolean isLeaf() {
		return !getAllowsChildren();
	}

	@Override
	public Enumeration<? extends TreeNode> children() {
		return Collections.enumeration(getChildren());
	}

	@Override
	public String toString() {
		return getName();
	}
}
