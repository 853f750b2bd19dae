/*
 * Base for file-choosing popups that shows a tree of data folders in a scroll pane, a toolbar of
 * five icon buttons (new folder, delete, rename, cut, paste) in the button panel and, when
 * enabled, a right column holding an image panel and an editor pane inside a slider pane. initIHM
 * runs the inherited setup and then initComponents, which lays out these parts. Each part is
 * created lazily by its getter and cached, so repeated calls return the same instance. Subclasses
 * supply the texts for the delete popup, and the tree's invalidation callback drops cached models
 * for the folder behind a changed node.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.CoderTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTree;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeWatch;
import fr.pelnenia.impact.gui.accueil.ImpactTree.SpecimenTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.TransducerTreeNode;
import fr.pelnenia.impact.gui.tools.popup.saveas.NewFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public abstract class UiChoixBase extends EmptyImpactPopupCancelValid {

	private ImpactScrollPane scrollPane;
	private ImpactImagePanel imagePanel;
	private JEditorPane editorPane;

	/**
	 * Whether the right column with image and editor is laid out; it also chooses between the 700
	 * and 500 pixel widths.
	 */
	private final boolean rightPanelActivated;

	/**
	 * Forced to false in the constructor when the right panel is off, so it can only be true
	 * together with rightPanelActivated.
	 */
	private final boolean rightImageActivated;

	private JShapedButton btnNewFolder;
	private JShapedButton btnCut;
	private JShapedButton btnPaste;
	private JShapedButton btnRename;

	private NewFolderPopup newFolderPopup;

	private JButton btnDelete;
	private ImpactPopupCancelValid deleteFilePopup;
	private RenameFilePopup renameFilePopup;

	private ImpactTree currentTree;

	public UiChoixBase(ILocalizedString title, boolean rightPanelActivated, boolean rightImageActivated) {
		super(title, 600);
		this.rightPanelActivated = rightPanelActivated;
		if (rightPanelActivated) {
			this.rightImageActivated = rightImageActivated;
		} else {
			this.rightImageActivated = false;
		}
	}

	/**
	 * Defaults to showing the image whenever the right panel is on.
	 */
	public UiChoixBase(ILocalizedString title, boolean rightPanelActivated) {
		this(title, rightPanelActivated, true);
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/**
	 * Fixes the width, fills the west side of the button panel with the toolbar, then lays out the
	 * tree and the optional right column in the content panel.
	 */
	public void initComponents() {
		setFixedWidth(rightPanelActivated ? 700 : 500);
		final JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		getButtonPanel().add(panel, BorderLayout.WEST);
		final GridBagLayout gbl_panel = new GridBagLayout();
		// Five 54-pixel button columns plus a zero-width trailing column weighted Double.MIN_VALUE
		// as the usual GridBagLayout filler; the buttons take gridx 0 to 4 through idx.
		gbl_panel.columnWidths = new int[] { 54, 54, 54, 54, 54, 0 };
		gbl_panel.rowHeights = new int[] { 69, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, 1.0, 1.0, 1.0, 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);
		// Column counter: each button takes the next gridx, so reordering the blocks below
		// reorders the toolbar.
		int idx = 0;
		final GridBagConstraints gbc_btnNewFolder = new GridBagConstraints();
		gbc_btnNewFolder.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnNewFolder.insets = new Insets(0, 0, 0, 5);
		gbc_btnNewFolder.gridx = idx++;
		gbc_btnNewFolder.gridy = 0;
		panel.add(getBtnNewFolder(), gbc_btnNewFolder);

		final GridBagConstraints gbc_btnDelete = new GridBagConstraints();
		gbc_btnDelete.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnDelete.insets = new Insets(0, 0, 0, 5);
		gbc_btnDelete.gridx = idx++;
		gbc_btnDelete.gridy = 0;
		panel.add(getBtnDelete(), gbc_btnDelete);

		final GridBagConstraints gbc_btnRename = new GridBagConstraints();
		gbc_btnRename.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnRename.insets = new Insets(0, 0, 0, 5);
		gbc_btnRename.gridx = idx++;
		gbc_btnRename.gridy = 0;
		panel.add(getBtnRename(), gbc_btnRename);

		final GridBagConstraints gbc_btnCut = new GridBagConstraints();
		gbc_btnCut.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnCut.insets = new Insets(0, 0, 0, 5);
		gbc_btnCut.gridx = idx++;
		gbc_btnCut.gridy = 0;
		panel.add(getBtnCut(), gbc_btnCut);

		final GridBagConstraints gbc_btnPaste = new GridBagConstraints();
		gbc_btnPaste.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnPaste.insets = new Insets(0, 0, 0, 5);
		gbc_btnPaste.gridx = idx++;
		gbc_btnPaste.gridy = 0;
		panel.add(getBtnPaste(), gbc_btnPaste);

		final GridBagLayout gridBagLayout_1 = new GridBagLayout();
		// The tree column takes all extra width (weight 1.0), while the right column is fixed at
		// 300 pixels, or 0 when the right panel is off; the two equally weighted rows let the
		// image and editor split the height.
		gridBagLayout_1.columnWidths = new int[] { 0, rightPanelActivated ? 300 : 0 };
		gridBagLayout_1.rowHeights = new int[] { 0, 0 };
		gridBagLayout_1.columnWeights = new double[] { 1.0, 0.0 };
		gridBagLayout_1.rowWeights = new double[] { 1.0, 1.0 };
		getContentPanel().setLayout(gridBagLayout_1);
		getContentPanel().setBorder(null);

		final GridBagConstraints gbc_treePanel = new GridBagConstraints();
		gbc_treePanel.anchor = GridBagConstraints.CENTER;
		gbc_treePanel.fill = GridBagConstraints.BOTH;
		// The 10-pixel gap on the tree's right exists only when something sits to its right.
		gbc_treePanel.insets = new Insets(0, 0, 0, rightPanelActivated ? 10 : 0);
		gbc_treePanel.gridx = 0;
		gbc_treePanel.gridy = 0;
		gbc_treePanel.gridwidth = 1;
		// The tree spans both rows, so it runs the full height beside the image and editor.
		gbc_treePanel.gridheight = 2;
		getContentPanel().add(getScrollPane(), gbc_treePanel);
		getScrollPane().setViewportBorder(new MatteBorder(1, 1, 1, 1, UiColorFactory.PAINT_SEPARATOR));

		if (rightPanelActivated) {
			if (rightImageActivated) {
				final GridBagConstraints gbc_imagePanel = new GridBagConstraints();
				gbc_imagePanel.anchor = GridBagConstraints.CENTER;
				gbc_imagePanel.fill = GridBagConstraints.BOTH;
				gbc_imagePanel.insets = new Insets(10, 0, 10, 10);
				gbc_imagePanel.gridx = 1;
				gbc_imagePanel.gridy = 0;
				gbc_imagePanel.gridwidth = 1;
				gbc_imagePanel.gridheight = 1;
				getContentPanel().add(getImagePanel(), gbc_imagePanel);
			}

			final JSliderLayeredPane uiSliderPane = UiFactory.createSliderPane(getEditorPane());

			final GridBagConstraints gbc_uiSliderPane = new GridBagConstraints();
			gbc_uiSliderPane.anchor = GridBagConstraints.CENTER;
			gbc_uiSliderPane.fill = GridBagConstraints.BOTH;
			gbc_uiSliderPane.insets = new Insets(0, 0, 10, 10);
			gbc_uiSliderPane.gridx = 1;
			// Without an image the editor's slider pane moves up to row 0 and spans both rows,
			// filling the whole right column.
			gbc_uiSliderPane.gridy = rightImageActivated ? 1 : 0;
			gbc_uiSliderPane.gridwidth = 1;
			gbc_uiSliderPane.gridheight = rightImageActivated ? 1 : 2;
			getContentPanel().add(uiSliderPane, gbc_uiSliderPane);
		}
	}

	public ImpactPopupCancelValid getDeleteFilePopup() {
		if (deleteFilePopup == null) {
			// The subclass title is read once, on the first call; the cached popup keeps it
			// afterwards.
			deleteFilePopup = UiFactory.createImpactPopupCancelValid(getDeleteFilePopupTitle());
		}
		return deleteFilePopup;
	}

	public JButton getBtnDelete() {
		if (btnDelete == null) {
			btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
		}
		return btnDelete;
	}

	/**
	 * Builds the tree on the first call and makes this popup its main holder.
	 */
	public ImpactTree getImpactTree() {
		if (currentTree == null) {
			// drops the cached model of the node's data folder when the tree reports a change
			currentTree = ImpactTree.buildImpactTree(new ImpactTreeWatch.InvalidationCache() {

				@Override
				public void invalidateCacheItem(AImpactTreeNode selectedObject, boolean recursive) {
					// Each of the three node types maps to its own unload method, and recursive
					// also drops entries below the folder; nodes of any other type are ignored.
					if (selectedObject instanceof SpecimenTreeNode) {
						File rootFolder = ((SpecimenTreeNode) selectedObject).getImpactDataFile().getRootFolder();
						if (recursive) {
							ModelImpactFileHelper.getSingleton().unloadPieceFromCacheRecursive(rootFolder);
						} else {
							ModelImpactFileHelper.getSingleton().unloadPieceFromCache(rootFolder);
						}
					} else if (selectedObject instanceof CoderTreeNode) {
						File rootFolder = ((CoderTreeNode) selectedObject).getImpactDataFile().getRootFolder();
						if (recursive) {
							ModelImpactFileHelper.getSingleton().unloadCodeurFromCacheRecursive(rootFolder);
						} else {
							ModelImpactFileHelper.getSingleton().unloadCodeurFromCache(rootFolder);
						}
					} else if (selectedObject instanceof TransducerTreeNode) {
						File rootFolder = ((TransducerTreeNode) selectedObject).getImpactDataFile().getRootFolder();
						if (recursive) {
							ModelImpactFileHelper.getSingleton().unloadTransducerFromCacheRecursive(rootFolder);
						} else {
							ModelImpactFileHelper.getSingleton().unloadTransducerFromCache(rootFolder);
						}
					}
				}

			});
			currentTree.setMainHolder(this);
		}
		return currentTree;
	}

	private ImpactScrollPane getScrollPane() {
		if (scrollPane == null) {
			// Building the scroll pane also builds the tree through getImpactTree if it does not
			// exist yet.
			scrollPane = new ImpactScrollPane(getImpactTree(), getFrameImpact().getUiSliderPanel());
			getImpactTree().setMainHolder(this);
			scrollPane.setOpaque(false);
		}
		return scrollPane;
	}

	public ImpactImagePanel getImagePanel() {
		if (imagePanel == null) {
			imagePanel = UiPanelFactoryUtils.createImagePanel();
		}
		return imagePanel;
	}

	public JEditorPane getEditorPane() {
		if (editorPane == null) {
			editorPane = UiPanelFactoryUtils.createEditorPane();
		}
		return editorPane;
	}

	public JShapedButton getBtnNewFolder() {
		if (btnNewFolder == null) {
			btnNewFolder = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newFolder.png");
		}
		return btnNewFolder;
	}

	public JShapedButton getBtnCut() {
		if (btnCut == null) {
			btnCut = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("cut.png");
		}
		return btnCut;
	}

	public JShapedButton getBtnPaste() {
		if (btnPaste == null) {
			btnPaste = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("paste.png");
		}
		return btnPaste;
	}

	public JShapedButton getBtnRename() {
		if (btnRename == null) {
			btnRename = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("edit.png");
		}
		return btnRename;
	}

	public NewFolderPopup getNewFolderPopup() {
		if (newFolderPopup == null) {
			newFolderPopup = UiFactory.createNewFolderPopup();
		}
		return newFolderPopup;
	}

	public boolean isRightPanelActivated() {
		return rightPanelActivated;
	}

	/**
	 * Subclasses supply the title and message for the delete confirmation popup.
	 */
	public abstract ILocalizedString getDeleteFilePopupTitle();

	public abstract ILocalizedString getDeleteFilePopupMessage();

	public RenameFilePopup getRenameFilePopup() {
		if (renameFilePopup == null) {
			renameFilePopup = UiFactory.createRenameFilePopup();
		}
		return renameFilePopup;
	}
}
