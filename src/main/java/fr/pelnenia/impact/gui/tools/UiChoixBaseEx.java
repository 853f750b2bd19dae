/*
 * An abstract cancel/valid popup that shows a file tree in a scroll pane on the left and,
 * optionally, a right column with an image panel above an editor pane. initIHM runs the parent
 * setup and then initComponents, which fixes the width, puts five icon buttons in a row on the
 * west side of the button panel and lays out the content panel. Every child component and popup is
 * built lazily by its getter, so each getter hands out one shared instance for the life of the
 * popup. The tree is built with a callback that unloads the matching folder from the
 * ModelImpactFileHelper singleton's caches. Subclasses supply the text of the delete confirmation
 * popup.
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

public abstract class UiChoixBaseEx extends EmptyImpactPopupCancelValidEx {

	private ImpactScrollPane scrollPane;
	private JEditorPane editorPane;
	private ImpactImagePanel imagePanel;
	private final boolean rightPanelActivated;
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

	/**
	 * The right image can only be on when the right panel is on: passing true for the image with
	 * false for the panel stores false, so the image panel is never added and the width becomes
	 * 500.
	 */
	public UiChoixBaseEx(final ILocalizedString title, final boolean rightPAnelActivated, final boolean rightImageActivated) {
		super(title, 600);
		this.rightPanelActivated = rightPAnelActivated;
		if(rightPAnelActivated) {
			this.rightImageActivated = rightImageActivated;
		} else {
			this.rightImageActivated = false;
		}
	}

	/**
	 * Defaults the image to on, which still takes effect only when the right panel is on.
	 */
	public UiChoixBaseEx(final ILocalizedString title, final boolean rightPAnelActivated) {
		this(title, rightPAnelActivated, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initIHM() {
		// The parent setup runs before initComponents, which then adds to the button panel and the
		// content panel.
		super.initIHM();
		this.initComponents();
	}

	public void initComponents() {
		// Width is 700 with the right panel and image, 600 with the right panel alone, and 500
		// without the right panel.
		this.setFixedWidth(rightPanelActivated ? (this.rightImageActivated ? 700 : 600) : 500);

		final JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		getButtonPanel().add(panel, BorderLayout.WEST);
		final GridBagLayout gbl_panel = new GridBagLayout();
		// Five 54-pixel columns hold the buttons and share any extra width equally through their
		// 1.0 weights; the last zero-width column with weight Double.MIN_VALUE is the usual
		// GridBagLayout filler.
		gbl_panel.columnWidths = new int[] { 54, 54, 54, 54, 54, 0 };
		gbl_panel.rowHeights = new int[] { 69, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, 1.0, 1.0, 1.0, 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		// counter gives each button the next column, so the order of the add calls below sets the
		// left-to-right order: new folder, delete, rename, cut, paste.
		int counter = 0;
		final GridBagConstraints gbc_newBtnClone = new GridBagConstraints();
		gbc_newBtnClone.fill = GridBagConstraints.HORIZONTAL;
		gbc_newBtnClone.insets = new Insets(0, 0, 0, 5);
		gbc_newBtnClone.gridx = counter++;
		gbc_newBtnClone.gridy = 0;
		panel.add(getBtnNewFolder(), gbc_newBtnClone);

		final GridBagConstraints gbc_deleteBtnClone = new GridBagConstraints();
		gbc_deleteBtnClone.fill = GridBagConstraints.HORIZONTAL;
		gbc_deleteBtnClone.insets = new Insets(0, 0, 0, 5);
		gbc_deleteBtnClone.gridx = counter++;
		gbc_deleteBtnClone.gridy = 0;
		panel.add(getBtnDelete(), gbc_deleteBtnClone);

		final GridBagConstraints gbc_renameBtnClone = new GridBagConstraints();
		gbc_renameBtnClone.fill = GridBagConstraints.HORIZONTAL;
		gbc_renameBtnClone.insets = new Insets(0, 0, 0, 5);
		gbc_renameBtnClone.gridx = counter++;
		gbc_renameBtnClone.gridy = 0;
		panel.add(getBtnRename(), gbc_renameBtnClone);

		final GridBagConstraints gbc_cutBtnClone = new GridBagConstraints();
		gbc_cutBtnClone.fill = GridBagConstraints.HORIZONTAL;
		gbc_cutBtnClone.insets = new Insets(0, 0, 0, 5);
		gbc_cutBtnClone.gridx = counter++;
		gbc_cutBtnClone.gridy = 0;
		panel.add(getBtnCut(), gbc_cutBtnClone);

		final GridBagConstraints gbc_pasteBtnClone = new GridBagConstraints();
		gbc_pasteBtnClone.fill = GridBagConstraints.HORIZONTAL;
		gbc_pasteBtnClone.insets = new Insets(0, 0, 0, 5);
		gbc_pasteBtnClone.gridx = counter++;
		gbc_pasteBtnClone.gridy = 0;
		panel.add(getBtnPaste(), gbc_pasteBtnClone);

		// UI Code Dessin :
		final GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 holds the tree and takes all extra width; column 1 is the right column, 300
		// pixels wide when the right panel is on and 0 otherwise.
		gridBagLayout.columnWidths = new int[] { 0, this.rightPanelActivated ? 300 : 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		// Row 0 holds the image and row 1 the editor. With the image off, row 0 gets weight 0 and
		// the editor row takes all extra height; with it on, both rows share the extra height
		// equally.
		final double rightImageWeight = this.rightImageActivated ? 1.0 : 0.0;
		gridBagLayout.columnWeights = new double[] { 1.0, 0.0 };
		gridBagLayout.rowWeights = new double[] { rightImageWeight, 1.0 };
		getContentPanel().setLayout(gridBagLayout);
		getContentPanel().setBorder(null);

		final GridBagConstraints gbcScrollPane = new GridBagConstraints();
		gbcScrollPane.anchor = GridBagConstraints.CENTER;
		gbcScrollPane.fill = GridBagConstraints.BOTH;
		// The 10-pixel gap between the tree and the right column is only left when that column
		// exists.
		gbcScrollPane.insets = new Insets(0, 0, 0, this.rightPanelActivated ? 10 : 0);
		gbcScrollPane.gridx = 0;
		gbcScrollPane.gridy = 0;
		gbcScrollPane.gridwidth = 1;
		// Spanning both rows lets the tree run the full height beside the image and the editor.
		gbcScrollPane.gridheight = 2;
		getContentPanel().add(getScrollPane(), gbcScrollPane);
		getScrollPane().setViewportBorder(new MatteBorder(1, 1, 1, 1, UiColorFactory.PAINT_SEPARATOR));

		if(this.rightPanelActivated) {
			if(this.rightImageActivated) {
				final GridBagConstraints gbcImagePanel = new GridBagConstraints();
				gbcImagePanel.anchor = GridBagConstraints.CENTER;
				gbcImagePanel.fill = GridBagConstraints.BOTH;
				gbcImagePanel.insets = new Insets(10, 0, 10, 10);
				gbcImagePanel.gridx = 1;
				gbcImagePanel.gridy = 0;
				gbcImagePanel.gridwidth = 1;
				gbcImagePanel.gridheight = 1;
				getContentPanel().add(getImagePanel(), gbcImagePanel);
			}

			// The editor pane is wrapped in a slider pane before it is added, while getEditorPane
			// still returns the bare pane.
			final JSliderLayeredPane editorScrollPane = UiFactory.createSliderPane(getEditorPane());
			final GridBagConstraints gbcEditorScrollPane = new GridBagConstraints();
			gbcEditorScrollPane.anchor = GridBagConstraints.CENTER;
			gbcEditorScrollPane.fill = GridBagConstraints.BOTH;
			gbcEditorScrollPane.insets = new Insets(10, 0, 10, 10);
			gbcEditorScrollPane.gridx = 1;
			gbcEditorScrollPane.gridy = 1;
			gbcEditorScrollPane.gridwidth = 1;
			gbcEditorScrollPane.gridheight = 1;
			getContentPanel().add(editorScrollPane, gbcEditorScrollPane);
		}
		// END UI Code Dessin.
	}

	public abstract ILocalizedString getDeleteFilePopupTitle();

	public abstract ILocalizedString getDeleteFilePopupMessage();

	/**
	 * Created on the first call, so the subclass title is read only once and later calls return
	 * the same popup.
	 */
	public ImpactPopupCancelValid getDeleteFilePopup() {
		if(this.deleteFilePopup == null) {
			this.deleteFilePopup = UiFactory.createImpactPopupCancelValid(getDeleteFilePopupTitle());
		}
		return this.deleteFilePopup;
	}

	/**
	 * Built on first use like the other buttons below; initComponents places it second in the row.
	 */
	public JButton getBtnDelete() {
		if(btnDelete == null) {
			btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
		}
		return btnDelete;
	}

	/**
	 * The tree is built once; its callback maps each tree node type to the cache that must drop
	 * that node's root folder.
	 */
	public ImpactTree getImpactTree() {
		if(this.currentTree == null) {
			this.currentTree = ImpactTree.buildImpactTree(new ImpactTreeWatch.InvalidationCache() {

				/**
				 * {@inheritDoc}
				 */
				@Override
				public void invalidateCacheItem(final AImpactTreeNode node, final boolean recursive) {
					// Specimen, coder and transducer nodes each unload from their own cache, and
					// recursive picks the recursive variant. For example, a SpecimenTreeNode with
					// recursive true goes to unloadPieceFromCacheRecursive with its root folder.
					// Any other node type is ignored.
					if(node instanceof SpecimenTreeNode) {
						final File impactFolder = ((SpecimenTreeNode)node).getImpactDataFile().getRootFolder();
						if(recursive) {
							ModelImpactFileHelper.getSingleton().unloadPieceFromCacheRecursive(impactFolder);
						} else {
							ModelImpactFileHelper.getSingleton().unloadPieceFromCache(impactFolder);
						}
					} else if(node instanceof CoderTreeNode) {
						final File impactFolder = ((CoderTreeNode)node).getImpactDataFile().getRootFolder();
						if(recursive) {
							ModelImpactFileHelper.getSingleton().unloadCodeurFromCacheRecursive(impactFolder);
						} else {
							ModelImpactFileHelper.getSingleton().unloadCodeurFromCache(impactFolder);
						}
					} else if(node instanceof TransducerTreeNode) {
						final File impactFolder = ((TransducerTreeNode)node).getImpactDataFile().getRootFolder();
						if(recursive) {
							ModelImpactFileHelper.getSingleton().unloadTransducerFromCacheRecursive(impactFolder);
						} else {
							ModelImpactFileHelper.getSingleton().unloadTransducerFromCache(impactFolder);
						}
					}
				}
			});
			// Registers this popup as the tree's main holder as soon as the tree exists.
			this.currentTree.setMainHolder(UiChoixBaseEx.this);
		}
		return this.currentTree;
	}

	private ImpactScrollPane getScrollPane() {
		if(scrollPane == null) {
			// The scroll pane wraps the tree, so calling this first also builds the tree; it is
			// tied to the frame's slider panel, which getFrameImpact must provide at this point.
			this.scrollPane = new ImpactScrollPane(getImpactTree(), getFrameImpact().getUiSliderPanel());
			getImpactTree().setMainHolder(UiChoixBaseEx.this);
			this.scrollPane.setOpaque(false);
		}
		return scrollPane;
	}

	/**
	 * Created on first use, and added to the layout only when both the right panel and the image
	 * are on.
	 */
	public ImpactImagePanel getImagePanel() {
		if(this.imagePanel == null) {
			imagePanel = UiPanelFactoryUtils.createImagePanel();
		}
		return imagePanel;
	}

	/**
	 * Created on first use, and shown only when the right panel is on.
	 */
	public JEditorPane getEditorPane() {
		if(this.editorPane == null) {
			this.editorPane = UiPanelFactoryUtils.createEditorPane();
		}
		return this.editorPane;
	}

	public JShapedButton getBtnNewFolder() {
		if(btnNewFolder == null) {
			btnNewFolder = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newFolder.png");
		}
		return btnNewFolder;
	}

	public JShapedButton getBtnCut() {
		if(btnCut == null) {
			btnCut = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("cut.png");
		}
		return btnCut;
	}

	public JShapedButton getBtnPaste() {
		if(btnPaste == null) {
			btnPaste = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("paste.png");
		}
		return btnPaste;
	}

	public JShapedButton getBtnRename() {
		if(btnRename == null) {
			btnRename = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("edit.png");
		}
		return btnRename;
	}

	public NewFolderPopup getNewFolderPopup() {
		if(newFolderPopup == null) {
			newFolderPopup = UiFactory.createNewFolderPopup();
		}
		return newFolderPopup;
	}

	public boolean isRightPanelActivated() {
		return rightPanelActivated;
	}

	public RenameFilePopup getRenameFilePopup() {
		if(renameFilePopup == null) {
			this.renameFilePopup = UiFactory.createRenameFilePopup();
		}
		return renameFilePopup;
	}
}
