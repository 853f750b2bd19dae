/*
 * Confirmation pop-up that removes a screenshot from a report item list. setParameters must be
 * called before the validate button is pressed, because deleteScreenshotFile reads the model,
 * index and element stored there. Cancel only closes the pop-up. Validate closes it, deletes the
 * file that RapportItemBuilder resolves, and only if that deletion succeeds removes the entry at
 * the stored index from the item's node, when that node is a list node. Failures are printed and a
 * generic warning pop-up is queued on the event thread, and the cell renderer is refreshed in
 * every case.
 */
package fr.pelnenia.impact.gui.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.RapportIndexItemElement;
import fr.pelnenia.civavisu.us.common.rapport.node.IRapportItemNode;
import fr.pelnenia.civavisu.us.common.rapport.node.RapportItemListNode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.presenter.controle.rapport.RapportItemBuilder;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Pop-up to remove an image element
 * 
 *
 */
public class DeleteScreenshotPopup extends ImpactPopupCancelValid {


	/**
	 * Item whose node loses the element; set by setParameters.
	 */
	private RapportItemModel modelValue;

	/**
	 * Index in a {@link RapportItemListNode}
	 */
	private int indexField;

	/**
	 * Image descriptor 
	 */
	private RapportIndexItemElement indexItemElement;

	/**
	 * Refreshed after every delete attempt, whether it succeeds or fails.
	 */
	private final RapportItemCellRenderer cellRenderer;
	
	public DeleteScreenshotPopup(ILocalizedString title, RapportItemCellRenderer cellRenderer) {
		super(title);
		this.cellRenderer = cellRenderer;
		this.getBtnAnnuler().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GekkoUtil.getFrame().removePanel(DeleteScreenshotPopup.this);
			}
		});
		this.getBtnValider().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The pop-up is removed before deletion runs, so any warning appears after it has
				// closed.
				GekkoUtil.getFrame().removePanel(DeleteScreenshotPopup.this);
				deleteScreenshotFile();
			}
		});
	}


	/**
	 * The values are kept until replaced, so reusing the pop-up without calling this again targets
	 * the previous element.
	 */
	public void setParameters(RapportItemModel item, int indexField, RapportIndexItemElement indexItemElement) {
		this.modelValue = item;
		this.indexField = indexField;
		this.indexItemElement = indexItemElement;
	}


	private void deleteScreenshotFile() {
		try {
			File imageFileToDelete = RapportItemBuilder.getScreenshotFile(this.indexItemElement);
			// A null or missing file means nothing is deleted, the list is unchanged and no
			// warning is shown; the renderer is still refreshed in finally.
			if (imageFileToDelete != null && imageFileToDelete.exists()) {
				if (!imageFileToDelete.delete()) {
					// Caught below, which shows the warning; the list entry is kept.
					throw new RuntimeException("Fail to delete file!");
				} else {
					final IRapportItemNode rapportItemNode = this.modelValue.getRapportItemNode();
					// For other node types the file is gone but the node is left unchanged.
					if (rapportItemNode instanceof RapportItemListNode) {
						((RapportItemListNode)rapportItemNode).removeElementAtIndex(this.indexField);
					}
				}
			}
		} catch (Throwable err) {
			err.printStackTrace();
			// Deferred to the event thread; the pop-up is put on the frame first and its
			// description is set afterward.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					DeleteScreenshotPopup.this.getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
					final ILocalizedString msg = new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Display.MSG_WARNING);
					WarningDisplayMessagePopup.getSingleton().setWarningDescription(msg);
				}
			});
		} finally {
			this.cellRenderer.refresh();
		}
	}

}
