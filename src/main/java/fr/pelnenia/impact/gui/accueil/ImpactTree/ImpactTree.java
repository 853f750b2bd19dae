package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the files of a library (applications, inspections, wizards, equipment...) or of any
 * tree of {@link AImpactTreeNode}. It holds:
 * <ul>
 * <li>its model ({@link ImpactTreeModel}): root, selected node, reading again from the disk, watch
 * of the folders;</li>
 * <li>its context ({@link IImpactTreeContext}): multiple selection by check boxes, merge
 * compatibility colours;</li>
 * <li>its selected model ({@link ImpactTreeSelectedModel}): the node holding the selected items.</li>
 * </ul>
 * A row fills the width of the tree; a click on a folder opens or closes it.
 */
@SuppressWarnings("serial")
public class ImpactTree extends JTree {

	/** Folder levels watched below the root when the builder gives none */
	private static final int DEFAULT_WATCH_DEPTH = 2;
	/**
	 * Row height. The check box and icon are 4 pixels shorter, to fit inside the 2-pixel border of
	 * the renderer.
	 */
	private static final int ROW_HEIGHT = 44;
	/**
	 * Also the width of the click zone: only a release within 30 pixels of the left of a row
	 * toggles its check.
	 */
	private static final int CHECKBOX_WIDTH = 30;
	private static final String FOLDER_ICON = "folderIcon.png";

	private final ImpactTreeModel impactTreeModel;
	private final ImpactTreeContext impactTreeContext;
	private final ImpactTreeSelectedModel impactTreeSelectedModel;
	private final ImpactTreeWatch impactTreeWatch;

	/** Component that holds the tree: laid out again when the rows change */
	private Component mainHolder;
	/** Whether checking a folder checks what it holds, and checking all of a folder checks it */
	private boolean enableBehaviourParentSelection = true;

	/**
	 * A tree without watch of the disk nor cache to drop.
	 */
	public static ImpactTree buildImpactTree() {
		// The watch waits for startWatch, because it does not start with the root.
		return new ImpactTree(DEFAULT_WATCH_DEPTH, null, false);
	}

	/**
	 * A tree whose watch (started by {@link ImpactTreeModel#startWatch()}) drops the cached models
	 * of the files that change.
	 */
	public static ImpactTree buildImpactTree(ImpactTreeWatch.InvalidationCache invalidationCache) {
		return new ImpactTree(DEFAULT_WATCH_DEPTH, invalidationCache, false);
	}

	/**
	 * A tree that watches its folders, down to the depth below the root, as soon as it has a root,
	 * and drops the cached models of the files that change.
	 */
	public static ImpactTree buildImpactTree(int watchDepth, ImpactTreeWatch.InvalidationCache invalidationCache) {
		return new ImpactTree(watchDepth, invalidationCache, true);
	}

	private ImpactTree(int watchDepth, ImpactTreeWatch.InvalidationCache invalidationCache, boolean watchOnRoot) {
		// A placeholder model. The real model is an inner class that needs this tree, so it can
		// exist only after super.
		super(new DefaultTreeModel(null));
		// Built before the model, whose setRoot starts this watch.
		this.impactTreeWatch = new ImpactTreeWatch(watchDepth, invalidationCache, new ImpactTreeWatch.IChangeListener() {
			@Override
			public void foldersChanged(Set<File> folders) {
				onFoldersChanged(folders);
			}
		});
		this.impactTreeModel = new ImpactTreeModel(watchOnRoot);
		this.impactTreeContext = new ImpactTreeContext();
		// The selected model must exist before any setRoot, which updates it.
		this.impactTreeSelectedModel = new ImpactTreeSelectedModel();
		setModel(impactTreeModel);
		initTree();
	}

	private void initTree() {
		setOpaque(false);
		// The root is hidden, so its children are the top rows. The renderer counts levels with
		// this in mind.
		setRootVisible(false);
		setShowsRootHandles(true);
		setRowHeight(ROW_HEIGHT);
		// One click opens or closes a folder. Multiple selection sets this to 0.
		setToggleClickCount(1);
		setScrollsOnExpand(true);
		// Outside multiple selection, only one row at a time feeds the selected items.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new ImpactTreeCellRenderer());
		setBorder(new EmptyBorder(5, 5, 5, 5));

		addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// outside the multiple selection, the selected items follow the selected row
				if (!impactTreeContext.isMultipleSelection()) {
					impactTreeSelectedModel.update();
				}
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				onMouseReleased(e);
			}
		});

		addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				// Every node of this tree is expected to be an AImpactTreeNode.
				onNodeExpanded((AImpactTreeNode) event.getPath().getLastPathComponent());
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
	}

	/**
	 * The children of an opened folder are read now: they take the check marks that they had
	 * before the last reading of the disk, and those of their folder when checking a folder checks
	 * what it holds.
	 */
	private void onNodeExpanded(AImpactTreeNode node) {
		boolean changed = false;
		for (AImpactTreeNode child : node.getChildren()) {
			// Each restored mark is removed once used. A file checked before a reading of the disk
			// is checked again only when its folder is opened.
			boolean restored = impactTreeModel.checkedFilesToRestore.remove(child.getFile());
			// Marks are only added here, never removed.
			boolean selected = child.isSelected()
					|| restored
					|| (enableBehaviourParentSelection && node.isSelected());
			if (selected != child.isSelected()) {
				child.setSelected(selected);
				changed = true;
			}
		}
		if (changed && impactTreeContext.isMultipleSelection()) {
			impactTreeSelectedModel.update();
		}
	}

	/**
	 * The rows fill the width of the tree: they are sized again when it changes.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// The width is compared before super.setBounds stores the new one.
		boolean widthChanged = width != getWidth();
		super.setBounds(x, y, width, height);
		if (widthChanged) {
			// Deferred to the event queue, so the rows are sized again only after the current
			// layout ends.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					impactTreeModel.refreshModel(true);
				}
			});
		}
	}

	/**
	 * A release on the check box of a row, that ends no drag of the view, checks or unchecks its
	 * node.
	 */
	private void onMouseReleased(MouseEvent e) {
		if (!impactTreeContext.isMultipleSelection()) {
			return;
		}
		ImpactScrollPane scrollPane = impactTreeContext.getScrollPane();
		// The release that ends a drag of the view must not toggle a check.
		if (scrollPane != null && scrollPane.hasDragged()) {
			return;
		}
		// Null for a release outside any row.
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		Rectangle bounds = getPathBounds(path);
		// With a row starting at x = 60, only releases at x ≤ 90 toggle the check.
		if (bounds == null || e.getX() > bounds.x + CHECKBOX_WIDTH) {
			return;
		}
		AImpactTreeNode node = (AImpactTreeNode) path.getLastPathComponent();
		boolean selected = !node.isSelected();
		if (enableBehaviourParentSelection) {
			// The node and what it holds are set first, then the parents are checked again against
			// them.
			ImpactTreeNodeUtil.selectNodeAndChild(node, selected);
			ImpactTreeNodeUtil.updateParentSelection(node);
		} else {
			node.setSelected(selected);
		}
		impactTreeSelectedModel.update();
		impactTreeContext.forceRepaint();
	}

	/**
	 * Folders changed on the disk: the cached models under them are dropped and the tree is read
	 * again.
	 */
	private void onFoldersChanged(Set<File> folders) {
		AImpactTreeNode root = impactTreeModel.getRoot();
		if (root == null) {
			return;
		}
		for (File folder : folders) {
			// Only nodes already read are concerned: a folder never opened has no cached models to
			// drop.
			AImpactTreeNode node = impactTreeModel.findLoadedNode(folder);
			if (node != null) {
				impactTreeWatch.invalidate(node, true);
			}
		}
		// One reading for the whole batch of changed folders.
		impactTreeModel.refreshModel();
	}

	/**
	 * The model of the tree; the type argument some callers give is not used.
	 */
	public ImpactTreeModel getImpactTreeModel() {
		return impactTreeModel;
	}

	public IImpactTreeContext getImpactTreeContext() {
		return impactTreeContext;
	}

	public ImpactTreeSelectedModel getImpactTreeSelectedModel() {
		return impactTreeSelectedModel;
	}

	public Component getMainHolder() {
		return mainHolder;
	}

	/**
	 * @param mainHolder the component holding the tree, laid out again when the rows change
	 */
	public void setMainHolder(Component mainHolder) {
		this.mainHolder = mainHolder;
	}

	public boolean isEnableBehaviourParentSelection() {
		return enableBehaviourParentSelection;
	}

	/**
	 * @param enableBehaviourParentSelection false to check each node alone
	 */
	public void setEnableBehaviourParentSelection(boolean enableBehaviourParentSelection) {
		this.enableBehaviourParentSelection = enableBehaviourParentSelection;
	}

	/**
	 * @return the selected rows, an empty array when none is
	 */
	@Override
	public int[] getSelectionRows() {
		int[] rows = super.getSelectionRows();
		// JTree gives null when no row is selected. Callers get an empty array to loop over
		// instead.
		return rows == null ? new int[0] : rows;
	}

	/**
	 * The rows take the width of the view.
	 */
	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	/**
	 * Lays out the holder of the tree again, after its rows changed.
	 */
	private void relayoutHolder() {
		revalidate();
		repaint();
		if (mainHolder != null) {
			mainHolder.revalidate();
			mainHolder.repaint();
		}
	}

	//-------------------------------------------------------------------------
	//  Model
	//-------------------------------------------------------------------------

	/**
	 * Model of the tree: its root node, the selected node, reading the nodes again from the disk
	 * while keeping the open folders, the selection and the check marks.
	 */
	public class ImpactTreeModel extends DefaultTreeModel {

		/** Whether the watch starts as soon as a root is set */
		private final boolean watchOnRoot;
		private boolean watchStarted;
		/** Files checked before the last reading of the disk, for the folders opened since */
		private Set<File> checkedFilesToRestore = new HashSet<>();

		ImpactTreeModel(boolean watchOnRoot) {
			super(null);
			this.watchOnRoot = watchOnRoot;
			// With watchOnRoot, the first setRoot already starts the watch.
			this.watchStarted = watchOnRoot;
		}

		@Override
		public AImpactTreeNode getRoot() {
			return (AImpactTreeNode) super.getRoot();
		}

		/**
		 * Shows another tree; the watch, when started, follows the new root.
		 */
		@Override
		public void setRoot(TreeNode root) {
			// Marks waiting from the previous tree name files of that tree, so they are dropped.
			checkedFilesToRestore = new HashSet<>();
			super.setRoot(root);
			if (watchStarted) {
				// A null root gives the watch a null folder.
				impactTreeWatch.start(root == null ? null : ((AImpactTreeNode) root).getFile());
			}
			impactTreeSelectedModel.update();
			relayoutHolder();
		}

		/**
		 * @return the node of the selected row, null without selection
		 */
		@SuppressWarnings("unchecked")
		public <N extends AImpactTreeNode> N getCurrentSelectedItem() {
			TreePath path = getSelectionPath();
			return path == null ? null : (N) path.getLastPathComponent();
		}

		/**
		 * @return the file of the selected row, null without selection
		 */
		public File getCurrentSelectedFile() {
			AImpactTreeNode node = getCurrentSelectedItem();
			return node == null ? null : node.getFile();
		}

		/**
		 * Selects the row of the file, opening the folders that lead to it; without a node for
		 * the file (null, removed, out of the tree), the selection is cleared.
		 */
		public void setSelectedFile(File file) {
			AImpactTreeNode node = getRoot();
			if (file == null || node == null) {
				clearSelection();
				return;
			}
			String target = file.getAbsolutePath();
			TreePath path = new TreePath(node);
			// Each step reads the children of the folder on the way, and may read the disk.
			while (node != null && !file.equals(node.getFile())) {
				AImpactTreeNode next = null;
				for (AImpactTreeNode child : node.getChildren()) {
					String childPath = child.getFile().getAbsolutePath();
					// The separator keeps "/a/b" from matching a file under "/a/bc". A file
					// outside the root finds no child, so the selection is cleared.
					if (target.equals(childPath) || target.startsWith(childPath + File.separator)) {
						next = child;
						break;
					}
				}
				node = next;
				if (node != null) {
					path = path.pathByAddingChild(node);
				}
			}
			if (node == null) {
				clearSelection();
				return;
			}
			setSelectionPath(path);
			scrollPathToVisible(path);
		}

		/**
		 * Reads the nodes again from the disk, keeping the open folders, the selected row and the
		 * check marks of the nodes found again.
		 */
		public void refreshModel() {
			AImpactTreeNode root = getRoot();
			if (root == null) {
				return;
			}
			// The open folders, the selection and the check marks are saved as files, because the
			// node objects are replaced below.
			List<List<File>> expandedPaths = new ArrayList<>();
			Enumeration<TreePath> expanded = getExpandedDescendants(new TreePath(root));
			if (expanded != null) {
				while (expanded.hasMoreElements()) {
					expandedPaths.add(toFiles(expanded.nextElement()));
				}
			}
			TreePath selectionPath = getSelectionPath();
			List<File> selectedFiles = selectionPath == null ? null : toFiles(selectionPath);
			Set<File> checkedFiles = new HashSet<>();
			for (AImpactTreeNode node : ImpactTreeNodeUtil.getSelectedNodes(root)) {
				checkedFiles.add(node.getFile());
			}

			clearLoadedChildren(root);
			// Must be set before the expandPath calls below, whose expansion events consume these
			// marks.
			checkedFilesToRestore = checkedFiles;
			// JTree forgets which descendants were open after a structure change, hence the
			// expansions below.
			nodeStructureChanged(root);

			for (List<File> files : expandedPaths) {
				TreePath path = toPath(files);
				if (path != null) {
					// findChild builds the children itself, so the order of the saved paths does
					// not matter.
					expandPath(path);
				}
			}
			// Applies to loaded file nodes. Marks for folders not yet opened stay in
			// checkedFilesToRestore.
			restoreChecks(root, checkedFiles);
			TreePath newSelection = selectedFiles == null ? null : toPath(selectedFiles);
			if (newSelection != null) {
				// The selection comes back only when every node on its path still exists.
				setSelectionPath(newSelection);
			} else {
				clearSelection();
			}
			impactTreeSelectedModel.update();
			relayoutHolder();
		}

		/**
		 * @param layoutOnly true to only size the rows again (after the tree was resized), the
		 *            nodes being kept; false to read them again from the disk
		 */
		public void refreshModel(boolean layoutOnly) {
			if (!layoutOnly) {
				refreshModel();
				return;
			}
			AImpactTreeNode root = getRoot();
			if (root == null) {
				return;
			}
			// the sizes of the rows are kept by the look and feel until their nodes change
			nodesChangedRecursive(root);
			relayoutHolder();
		}

		/**
		 * Starts watching the folders of the root: the nodes are read again when files change.
		 */
		public void startWatch() {
			watchStarted = true;
			AImpactTreeNode root = getRoot();
			impactTreeWatch.start(root == null ? null : root.getFile());
		}

		public void stopWatch() {
			watchStarted = false;
			impactTreeWatch.stop();
		}

		/**
		 * @return the node, already read, of the file; null when none is
		 */
		AImpactTreeNode findLoadedNode(File file) {
			return findLoadedNode(getRoot(), file);
		}

		private AImpactTreeNode findLoadedNode(AImpactTreeNode node, File file) {
			// Searches only children already read, so looking up a node never reads the disk.
			if (node == null) {
				return null;
			}
			if (file.equals(node.getFile())) {
				return node;
			}
			for (AImpactTreeNode child : ImpactTreeNodeUtil.getLoadedChildren(node)) {
				AImpactTreeNode found = findLoadedNode(child, file);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		private void nodesChangedRecursive(AImpactTreeNode node) {
			nodeChanged(node);
			for (AImpactTreeNode child : ImpactTreeNodeUtil.getLoadedChildren(node)) {
				nodesChangedRecursive(child);
			}
		}

		/**
		 * The children of the file nodes are forgotten, to be read again from the disk; the other
		 * nodes keep theirs.
		 */
		private void clearLoadedChildren(AImpactTreeNode node) {
			// Descendants first: their lists must still be reachable before this node drops its
			// own.
			for (AImpactTreeNode child : ImpactTreeNodeUtil.getLoadedChildren(node)) {
				clearLoadedChildren(child);
			}
			// Other nodes keep their children, but the file nodes below them are still cleared.
			if (node instanceof AImpactDataFileTreeNode) {
				node.children = null;
			}
		}

		private void restoreChecks(AImpactTreeNode node, Set<File> checkedFiles) {
			if (node instanceof AImpactDataFileTreeNode) {
				node.setSelected(checkedFiles.contains(node.getFile()));
			}
			for (AImpactTreeNode child : ImpactTreeNodeUtil.getLoadedChildren(node)) {
				restoreChecks(child, checkedFiles);
			}
		}

		private List<File> toFiles(TreePath path) {
			List<File> files = new ArrayList<>();
			for (Object component : path.getPath()) {
				files.add(((AImpactTreeNode) component).getFile());
			}
			return files;
		}

		/**
		 * @return the path of the nodes of the files from the root, null when one is gone
		 */
		private TreePath toPath(List<File> files) {
			AImpactTreeNode node = getRoot();
			// The first saved file must be the file of the current root.
			if (node == null || files.isEmpty() || !files.get(0).equals(node.getFile())) {
				return null;
			}
			TreePath path = new TreePath(node);
			for (int i = 1; i < files.size(); i++) {
				node = node.findChild(files.get(i));
				if (node == null) {
					return null;
				}
				path = path.pathByAddingChild(node);
			}
			return path;
		}
	}

	//-------------------------------------------------------------------------
	//  Selected items
	//-------------------------------------------------------------------------

	/**
	 * The items selected in the tree, held by a node: the checked nodes in multiple selection, the
	 * node of the selected row otherwise.
	 */
	public class ImpactTreeSelectedModel {

		/**
		 * Starts with an empty array, so the held value is never null.
		 */
		private final INode<IImpactSelectedItem> selectedItemsNode = NodeFactory.getInstance()
				.<IImpactSelectedItem>createExternalNode(IImpactSelectedItem.class, new SelectedItems(new AImpactTreeNode[0]), true);

		ImpactTreeSelectedModel() {
		}

		public IRONode<IImpactSelectedItem> getSelectedItemsNode() {
			return selectedItemsNode;
		}

		/**
		 * Reads the selected items again from the tree.
		 */
		public void update() {
			AImpactTreeNode[] nodes;
			if (impactTreeContext.isMultipleSelection()) {
				List<AImpactTreeNode> selected = ImpactTreeNodeUtil.getSelectedNodes(impactTreeModel.getRoot());
				nodes = selected.toArray(new AImpactTreeNode[selected.size()]);
			} else {
				AImpactTreeNode node = impactTreeModel.getCurrentSelectedItem();
				nodes = node == null ? new AImpactTreeNode[0] : new AImpactTreeNode[] { node };
			}
			// SelectedItems has no equals, so every update sets a value distinct from the last
			// one.
			selectedItemsNode.setValue(new SelectedItems(nodes));
		}
	}

	private static final class SelectedItems implements IImpactSelectedItem {

		private final AImpactTreeNode[] nodes;

		SelectedItems(AImpactTreeNode[] nodes) {
			this.nodes = nodes;
		}

		@Override
		public int getCountItemSelected() {
			return nodes.length;
		}

		@Override
		public AImpactTreeNode[] getSelectedTreeNodes() {
			// A copy, so callers cannot reorder or replace the held nodes.
			return nodes.clone();
		}

		@Override
		public String toString() {
			return nodes.length + " selected";
		}
	}

	//-------------------------------------------------------------------------
	//  Context
	//-------------------------------------------------------------------------

	private class ImpactTreeContext implements IImpactTreeContext {

		private final INode<Boolean> displayMultipleSelectionNode = NodeFactory.getInstance().createExternalNode(Boolean.class, Boolean.FALSE, true);
		private final INode<Boolean> enableColorCompatibilityNode = NodeFactory.getInstance().createExternalNode(Boolean.class, Boolean.FALSE, true);
		private ImpactScrollPane scrollPane;

		boolean isMultipleSelection() {
			// A null value counts as false.
			return Boolean.TRUE.equals(displayMultipleSelectionNode.getValue());
		}

		ImpactScrollPane getScrollPane() {
			return scrollPane;
		}

		@Override
		public IRONode<Boolean> getDisplayMultipleSelectionNode() {
			return displayMultipleSelectionNode;
		}

		/**
		 * Leaving the multiple selection unchecks every node.
		 */
		@Override
		public void switchStateMultipleSelectionNode() {
			boolean multiple = !isMultipleSelection();
			// Marks are cleared before the flag flips, while the checked nodes are still found
			// from the root.
			if (!multiple && impactTreeModel.getRoot() != null) {
				for (AImpactTreeNode node : ImpactTreeNodeUtil.getSelectedNodes(impactTreeModel.getRoot())) {
					node.setSelected(false);
				}
			}
			displayMultipleSelectionNode.setValue(multiple);
			// in multiple selection a click on a row checks its node; the handles open the folders
			setToggleClickCount(multiple ? 0 : 1);
			impactTreeSelectedModel.update();
			// the check boxes change the width of the rows
			impactTreeModel.refreshModel(true);
		}

		@Override
		public IRONode<Boolean> getEnableColorCompatibilityNode() {
			return enableColorCompatibilityNode;
		}

		@Override
		public void forceRepaint() {
			ImpactTree.this.repaint();
			if (scrollPane != null) {
				scrollPane.repaint();
			}
		}

		@Override
		public void enhanceTreeContextUI(ImpactScrollPane scrollPane) {
			this.scrollPane = scrollPane;
			// The tree is not opaque, so the viewport must not be either, or it would paint over
			// the rows.
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
		}

		boolean isColorCompatibility() {
			return Boolean.TRUE.equals(enableColorCompatibilityNode.getValue());
		}
	}

	//-------------------------------------------------------------------------
	//  Renderer
	//-------------------------------------------------------------------------

	/**
	 * A row: check box (multiple selection), icon of the file kind and name, coloured by the state
	 * of the file (corrupted, incompatible version, no licence) or, during a merge, by its
	 * compatibility with the reference.
	 */
	private class ImpactTreeCellRenderer extends JPanel implements TreeCellRenderer {

		private final JCheckBox checkBox = new JCheckBox();
		private final JLabel lblIcon = new JLabel();
		private final JLabel lblName = UiLabelFactory.createUnlocalizedLabelData("");
		private final Map<String, Icon> iconMap = new HashMap<>();

		ImpactTreeCellRenderer() {
			super(new BorderLayout(5, 0));
			setBorder(new EmptyBorder(2, 2, 2, 2));
			checkBox.setOpaque(false);
			checkBox.setPreferredSize(new Dimension(CHECKBOX_WIDTH, ROW_HEIGHT - 4));
			lblIcon.setPreferredSize(new Dimension(40, ROW_HEIGHT - 4));
			lblIcon.setHorizontalAlignment(JLabel.CENTER);
			JPanel west = new JPanel(new BorderLayout());
			west.setOpaque(false);
			west.add(checkBox, BorderLayout.WEST);
			west.add(lblIcon, BorderLayout.CENTER);
			add(west, BorderLayout.WEST);
			add(lblName, BorderLayout.CENTER);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			AImpactTreeNode node = (AImpactTreeNode) value;

			checkBox.setVisible(impactTreeContext.isMultipleSelection());
			checkBox.setSelected(node.isSelected());

			// Default colours, replaced below by the state of the file or of the merge.
			Color foreground = selected ? Color.WHITE : Color.GRAY;
			Color background = selected ? Color.LIGHT_GRAY : Color.WHITE;

			String iconName = null;
			if (node instanceof AImpactDataFileTreeNode) {
				AImpactDataFileTreeNode<?> dataFileNode = (AImpactDataFileTreeNode<?>) node;
				iconName = dataFileNode.getAllowsChildren() ? FOLDER_ICON
						: dataFileNode.getImpactDataFile().getBrowseFileController().getIconName(node.getFile());
				// Only valid nodes are coloured by state. Corrupted comes before incompatible
				// version, which comes before a missing licence.
				if (dataFileNode.isValid()) {
					if (dataFileNode.isCorrupted()) {
						foreground = selected ? UiColorFactory.General.Validation.Corrupted.FOREGROUND_SELECTED : UiColorFactory.General.Validation.Corrupted.FOREGROUND;
						background = selected ? UiColorFactory.General.Validation.Corrupted.BACKGROUND_SELECTED : UiColorFactory.General.Validation.Corrupted.BACKGROUND;
					} else if (dataFileNode.isIncompatibleVersion()) {
						foreground = selected ? UiColorFactory.General.Validation.IncompatibleVersion.FOREGROUND_SELECTED : UiColorFactory.General.Validation.IncompatibleVersion.FOREGROUND;
						background = selected ? UiColorFactory.General.Validation.IncompatibleVersion.BACKGROUND_SELECTED : UiColorFactory.General.Validation.IncompatibleVersion.BACKGROUND;
					} else if (!dataFileNode.isLicenseAvailable()) {
						foreground = selected ? UiColorFactory.General.Validation.NoLicense.FOREGROUND_SELECTED : UiColorFactory.General.Validation.NoLicense.FOREGROUND;
						background = selected ? UiColorFactory.General.Validation.NoLicense.BACKGROUND_SELECTED : UiColorFactory.General.Validation.NoLicense.BACKGROUND;
					}
				}
			}
			// during a merge, the files are coloured by their compatibility with the reference
			if (impactTreeContext.isColorCompatibility() && node.isLeaf() && !node.isEmptyDirectory()) {
				if (node.isCompatibleMaster()) {
					background = UiColorFactory.General.Validation.Success.BACKGROUND_SUCCESS;
					foreground = UiColorFactory.General.Validation.Success.TEXT_SUCCESS;
				} else if (node.isCompatible()) {
					background = UiColorFactory.General.Validation.Valid.BACKGROUND_VALID;
					foreground = UiColorFactory.General.Validation.Valid.FOREGROUND_VALID;
				} else if (node.isSelected()) {
					background = UiColorFactory.General.Validation.Invalid.BACKGROUND_NOT_VALID;
					foreground = UiColorFactory.General.Validation.Invalid.FOREGROUND_NOT_VALID;
				}
			}

			lblIcon.setIcon(getIcon(iconName));
			lblIcon.setVisible(iconName != null);
			lblName.setText(node.getName());
			lblName.setForeground(foreground);
			setBackground(background);
			// Set on each row, since the tree itself is not opaque.
			setOpaque(true);
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0),
					BorderFactory.createLineBorder(selected ? Color.WHITE : Color.LIGHT_GRAY)));

			// the row fills the width of the tree, from where its level starts
			int level = node.getDepth() - (tree.isRootVisible() ? 0 : 1) + (tree.getShowsRootHandles() ? 1 : 0);
			int indent = 20;
			if (tree.getUI() instanceof BasicTreeUI) {
				BasicTreeUI ui = (BasicTreeUI) tree.getUI();
				// The real indent of the look and feel, when it is a BasicTreeUI.
				indent = ui.getLeftChildIndent() + ui.getRightChildIndent();
			}
			int width = tree.getWidth() - tree.getInsets().left - tree.getInsets().right - Math.max(0, level) * indent - 2;
			// At least 150 pixels wide, even in a narrow tree.
			setPreferredSize(new Dimension(Math.max(width, 150), ROW_HEIGHT));
			return this;
		}

		private Icon getIcon(String iconName) {
			if (iconName == null) {
				return null;
			}
			Icon icon = iconMap.get(iconName);
			// containsKey tells a cached missing icon (null) from one never asked for, so a
			// missing icon is looked up only once.
			if (icon == null && !iconMap.containsKey(iconName)) {
				icon = ResourceService.getDefault().getIconFor(iconName, true);
				iconMap.put(iconName, icon);
			}
			return icon;
		}
	}
}
