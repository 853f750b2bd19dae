/*
 * Runs the screenshot library popup: it shows the `.png` files of the configured screenshot folder
 * in a slideshow panel and lets the user select, delete, rename and export them. `install` binds
 * buttons to event-bus topics handled by the `@EventTopicSubscriber` methods below. It also ties
 * button enablement and select-all visibility to nodes computed from the slideshow's selection
 * node, and starts a file system watcher that refreshes the panel on the Swing thread when the
 * folder changes. Rename and export each fall back to an overwrite popup when a target is reported
 * as existing. Export collisions are collected in `alreadyExistingFiles` so the overwrite step can
 * copy them again with overwrite on.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.core.utils.io.ImageImpactFileController;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportScreenshotBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ManageScreenshotPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.imagebrowser.SlideshowItem;
import fr.pelnenia.impact.gui.tools.popup.browse.imagebrowser.SlideshowPanel;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.WaitingTask;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.util.FileSystemWatcher;
import fr.pelnenia.impact.util.FullDiskException;
import fr.m2m.hal.exceptions.HALDataFileCorruptedException;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * {@link ManageScreenshotPopup} presenter
 */
public class ManageScreenshotPopupPr extends APresenter<ManageScreenshotPopup> {

	// this is used to manage copy of several files that should not be written on existing files by default 
	private final List<File[]> alreadyExistingFiles = new ArrayList<File[]>();

	
	/*################*/
	/*   TOP LEVEL    */
	/*################*/
	public ManageScreenshotPopupPr(IGlobalContext context, ManageScreenshotPopup component) {
		super(context, component);
	}
	
						
	@Override
	public void validateModel() {
		// No model
	}
	
	@Override
	public void preInitModel() {
		// No model		
	}
	
	@Override
	public void entryRoutine() {
		// Same refresh, clear and visibility sequence as the folder watcher callback in `install`,
		// so each entry shows the folder as it is now with nothing selected.
		super.entryRoutine();
		refreshPanel();
		clearSelection();
		updateBtnSelectAll();
	}
	

	@Override
	public void install() {
		super.install();
		
		// Each `addAction` topic string must match the `@EventTopicSubscriber` topic of a handler
		// below, or the button click reaches no handler.
		addAction("Home_ManageScreenshotPopup_Export", getComponent().getExportButton());
		addAction("Home_ManageScreenshotPopup_Delete", getComponent().getTrashButton());
		addAction("Home_ManageScreenshotPopup_Rename", getComponent().getEditButton());
		
		addAction("Home_ManageScreenshotPopup_RenamePopup_OverwritePopup_Valid", getComponent().getRenameOverwritePopup().getBtnValider());
		addAction("Home_ManageScreenshotPopup_RenamePopup_OverwritePopup_Cancel", getComponent().getRenameOverwritePopup().getBtnAnnuler());
		addAction("Home_ManageScreenshotPopup_ExportOverwritePopup_Validate", getComponent().getExportOverridePopup().getBtnValider());
		addAction("Home_ManageScreenshotPopup_ExportOverwritePopup_Cancel", getComponent().getExportOverridePopup().getBtnAnnuler());
		addAction("Home_ManageScreenshotPopup_RenameScreenshotPopup_Validate", getComponent().getRenameFilePopup().getBtnValider());
		addAction("Home_ManageScreenshotPopup_RenameScreenshotPopup_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());				
		addAction("Home_ManageScreenshotPopup_DeleteScreenshotPopup_Validate", getComponent().getDeletePopup().getBtnValider());
		
		// Keeps the slideshow's selected-index list in step with the select-all checkbox; the
		// items' own selected flags and the index list are two views that must agree.
		getComponent().getSelectAllCheckbox().addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) { 
				// `i` is the position of `sli` in the item list, so it is the index that goes into
				// the selected-index list.
				int i = 0;
				boolean selected = getComponent().getSelectAllCheckbox().isSelected();
				
				// Only indices not yet selected are added, so the index list gets no duplicates;
				// with items 0..3 and item 1 already selected, this adds 0, 2 and 3.
				if(selected) {
					for(SlideshowItem sli : getComponent().getSlideshowPanel().getSlideshowItemList()) {
						if(!sli.isSelected()) {
							getComponent().getSlideshowPanel().getSelelectedItem().add(i);
							sli.setSelected(selected);
						}
						i++;
					}
				}
				// Unchecking clears the selection only when every item was selected. When
				// `onSelectScreenshot` unchecks the box after one item is deselected, this
				// listener fires with counts that differ, so the remaining selection is kept.
				if(!selected) {
					if(getItemSelectionNode().getValue().size() == getComponent().getSlideshowPanel().getSlideshowItemList().size()) {
						// All screenshot were selected so we must remove all the selection
						getComponent().getSlideshowPanel().getSelelectedItem().clear();
						for(SlideshowItem sli : getComponent().getSlideshowPanel().getSlideshowItemList()) {
							sli.setSelected(selected);
						}
					}
				}
				// Invalidating the selection node makes the dependent enablement nodes recompute,
				// so the Delete, Export and Edit buttons follow the new selection.
				getItemSelectionNode().invalidate();
			}

		});
		
		// Delete and Export are enabled with one or more selected items and Edit (rename) with
		// exactly one; the select-all checkbox is visible per the external node that
		// `updateBtnSelectAll` sets.
		UiFactory.getField(getComponent().getTrashButton()).addConstraintPropertyNode("enabled", getWidgetConstraint_multiselection_enabled_node());
		UiFactory.getField(getComponent().getExportButton()).addConstraintPropertyNode("enabled", getWidgetConstraint_multiselection_enabled_node());
		UiFactory.getField(getComponent().getTrashButton()).addConstraintPropertyNode("enabled", getWidgetConstraint_multiselection_enabled_node());
		UiFactory.getField(getComponent().getEditButton()).addConstraintPropertyNode("enabled", getWidgetConstraint_monoselection_enabled_node());
		UiFactory.getField(getComponent().getSelectAllCheckbox()).addConstraintPropertyNode("visible", getCheckboxSelectAll_visible_node());
	
		try {
			File screenshotLibraryFolder = new File(getAppProperties().getScreenshotLibraryPath());
			// The library folder is created if absent before the watcher is started on that path;
			// `mkdir` creates only the last path level.
			if(!screenshotLibraryFolder.exists()) {
				screenshotLibraryFolder.mkdir();
			}
			fswScreenshotDir = new FileSystemWatcher(
					getAppProperties().getScreenshotLibraryPath(), 
					new Runnable() {					
						@Override
						public void run() {
							// The watcher callback is posted with `invokeLater` so the panel
							// refresh and selection reset run on the Swing event thread.
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									refreshPanel();
									clearSelection();
									updateBtnSelectAll();
								}
							});
						}
					}
					);
			fswScreenshotDir.start();
		} catch(IOException ioe) {
			// A failure to set up the watcher is rethrown unchecked, so `install` itself fails
			// rather than leaving the panel without auto-refresh.
			throw new RuntimeException(ioe);
		}
		
	}
	
	/**
	 * Shows the select-all checkbox only when the folder holds at least one `.png` file.
	 */
	private void updateBtnSelectAll() {
		File[] f_array = getScreenshotFiles();
		boolean oneScreenshotMinimum = (f_array != null && f_array.length > 0);
		
		getCheckboxSelectAll_visible_node().setValue(oneScreenshotMinimum);
	}


	/**
	 * The checkbox is unchecked before the panel selection is cleared; if every item was selected,
	 * its listener clears first. Invalidating the selection node afterwards updates the button
	 * enablement nodes.
	 */
	private void clearSelection() {
		// First we remove selected item
		getComponent().getSelectAllCheckbox().setSelected(false);
		getComponent().getSlideshowPanel().clearSelectedItem();
		getComponent().getSlideshowPanel().getItemSelectionNode().invalidate();
	}


	private void refreshPanel() {
		getComponent().getSlideshowPanel().refresh();
	}
	
	/**
	 * Lists files whose name ends with ".png" (case-sensitive, so ".PNG" is skipped). `listFiles`
	 * returns null when the folder is missing or cannot be read, and that is mapped to an empty
	 * array.
	 */
	private static File[] getScreenshotFiles() {
		File screenshotLibraryFolder = new File(getAppProperties().getScreenshotLibraryPath());
		
		File[] f_array = screenshotLibraryFolder.listFiles(new FileFilter(){

			@Override
			public boolean accept(File f) {
				return f.getName().endsWith(".png");
			}
			
		});
		if(f_array == null) {
			return new File[] {};
		} else {
			return f_array;
		}
	}
	
	private FileSystemWatcher fswScreenshotDir;
	
	/**
	 * The three nodes are created lazily by their getters and then reused, so every constraint
	 * binding shares one instance.
	 */
	private INode<Boolean> widgetConstraint_multiselection_enabled_node = null;
	private INode<Boolean> widgetConstraint_monoselection_enabled_node = null;
	private INode<Boolean> checkboxSelectAll_visible_node = null;

	/**
	 * Yields true when one or more items are selected; its dependency on the selection node makes
	 * it recompute whenever that node is invalidated.
	 */
	private INode<Boolean> getWidgetConstraint_multiselection_enabled_node() {
		if(widgetConstraint_multiselection_enabled_node == null) {
			AComputeNode<Boolean> tmpNode = new AComputeNode<Boolean>(Boolean.class) {
				
				@Override
				public Boolean computePropertyValue() {
					return getComponent().getSlideshowPanel().getItemSelectionNode().getValue().size() > 0;
				}
			};		
			tmpNode.addDependency(getComponent().getSlideshowPanel().getItemSelectionNode());
			
			widgetConstraint_multiselection_enabled_node = tmpNode;
		}
		return widgetConstraint_multiselection_enabled_node;
	}
	
	/**
	 * Yields true only for exactly one selected item, which `onManageScreenshotPopupRename` relies
	 * on when it reads element 0.
	 */
	private INode<Boolean> getWidgetConstraint_monoselection_enabled_node() {
		if(widgetConstraint_monoselection_enabled_node == null) {
			AComputeNode<Boolean> tmpNode = new AComputeNode<Boolean>(Boolean.class) {
				
				@Override
				public Boolean computePropertyValue() {
					return getComponent().getSlideshowPanel().getItemSelectionNode().getValue().size() == 1;
				}
			};		
			tmpNode.addDependency(getComponent().getSlideshowPanel().getItemSelectionNode());
			
			widgetConstraint_monoselection_enabled_node = tmpNode;
		}
		return widgetConstraint_monoselection_enabled_node;
	}
	
	/**
	 * An external node holds a plain value that is pushed in, here by `updateBtnSelectAll`, and
	 * starts as false.
	 */
	private INode<Boolean> getCheckboxSelectAll_visible_node() {
		if(checkboxSelectAll_visible_node == null) {
			// create the external node whatever, the value will be updated by updateBtnSelectAll
			checkboxSelectAll_visible_node = NodeFactory.getInstance().createExternalNode(false);
		}
		return checkboxSelectAll_visible_node;
	}
	
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_Export")
	public void onManageScreenshotPopupExport(String topic, Object arg1) {		
		// Only opens the destination browser; the copy itself happens on the
		// `ExportScreenshotPopup_Validate` topic.
		getFrameImpact().putPanel(getComponent().getScreenshotExportBrowsePopup());		
	}
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_Delete")	
	public void onManageScreenshotPopupDelete(String topic, Object arg1) {
		getComponent().getDeletePopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.MSG_DELETE_SCREENSHOT));		
		getFrameImpact().putPanel(getComponent().getDeletePopup());
	}
	
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_DeleteScreenshotPopup_Validate")	
	public void onDeleteScreenshotValidate(String message, Object arg1) {
		// Deletes the selected files first, then unchecks select-all and closes the confirmation
		// popup.
		getComponent().getSlideshowPanel().deleteSelectedFile();
		getComponent().getSelectAllCheckbox().setSelected(false);
		getFrameImpact().removePanel(getComponent().getDeletePopup());

	}
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_Rename")
	public void onManageScreenshotPopupRename(String message, Object arg1) {
		// Guards only a null selection value; reading element 0 below also needs a non-empty list,
		// which the Edit button's exactly-one enablement provides.
		if(getItemSelectionNode().getValue()==null){
			LogSettings.printLn("No file selected; Can not rename !");
			//No selection; can not do that !
			return;
		}
		
		IBrowseFileController browseFileController = ImageImpactFileController.getSingleton();
		File f = getItemSelectionNode().getValue().get(0).getImageFile();
		// The rename popup is pre-filled with the undecorated name and a fixed ".png" extension;
		// the validate handlers rebuild the full name from these two fields.
		getComponent().getRenameFilePopup().setFileExtension(".png");
		getComponent().getRenameFilePopup().setFilename(browseFileController.getNameWithoutDecoration(f));
		getFrameImpact().putPanel(getComponent().getRenameFilePopup());
	}
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_RenameScreenshotPopup_Validate")
	public void onRenameScreenshotValidate(String message, Object arg1) {
		if(getItemSelectionNode().getValue()==null){
			LogSettings.printLn("Can not rename file or folder (no selection)");
			//No selection; can not do that !
			return;
		}

		SlideshowItem itemToRename = getItemSelectionNode().getValue().get(0);
		
		// Name and extension are concatenated, e.g. "shot" + ".png" gives "shot.png".
		String newName = getComponent().getRenameFilePopup().getFileName() 
	                   + getComponent().getRenameFilePopup().getFileExtension();

		String smallImageRootFolder = getComponent().getSlideshowPanel().getSmallImageRootFolder();
		String imageRootFolder =  getComponent().getSlideshowPanel().getImageRootFolder();
		
		// The rename popup is closed but its fields are kept, because the overwrite handler reads
		// the same name from it again.
		getFrameImpact().removePanel(getComponent().getRenameFilePopup());

		// `renameFileTo` is called with overwrite false; a false result sends the user to the
		// overwrite confirmation instead of refreshing.
		if(itemToRename.renameFileTo(newName,smallImageRootFolder,imageRootFolder,false)){
			//renaming was done without a problem
			refreshPanel();
			clearSelection();
		} else {
			//The file already exists !
			//putting the panel for file having same name
			getFrameImpact().putPanel(getComponent().getRenameOverwritePopup());
		}
	}
	
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_RenamePopup_OverwritePopup_Valid")
	public void onManageScreenshotPopupRenameOverwriteValid(String topic, Object arg1) {
		
		SlideshowItem itemToRename = getItemSelectionNode().getValue().get(0);
		
		String newName = getComponent().getRenameFilePopup().getFileName() 
	                   + getComponent().getRenameFilePopup().getFileExtension();

		String smallImageRootFolder = getComponent().getSlideshowPanel().getSmallImageRootFolder();
		String imageRootFolder =  getComponent().getSlideshowPanel().getImageRootFolder();
		
		getFrameImpact().removePanel(getComponent().getRenameOverwritePopup());
		
		
		// Same rename with overwrite true. Its result is not checked, and the panel is refreshed
		// and the selection cleared either way.
		itemToRename.renameFileTo(newName,smallImageRootFolder,imageRootFolder,true);
		refreshPanel();
		clearSelection();
	}
		
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_RenamePopup_OverwritePopup_Cancel")
	public void onManageScreenshotPopupRenameOverwriteCancel(String topic, Object arg1) {
		getFrameImpact().removePanel(getComponent().getRenameOverwritePopup());
		// The rename popup is already closed, so cancelling here ends the rename and resets the
		// selection.
		clearSelection();
	}

	private SlideshowPanel.SlideshowItemSelectionNode getItemSelectionNode() {
		return getComponent().getSlideshowPanel().getItemSelectionNode();
	}
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_RenameScreenshotPopup_Cancel")
	public void onRenameScreenshotCancel(String topic, Object arg1) {
		getFrameImpact().removePanel(getComponent().getRenameFilePopup());
	}
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_SelectScreenshot")
	public void onSelectScreenshot(String topic, String message) {
		// The message is "<index> <boolean>", e.g. "2 true" selects item 2. `parseBoolean` maps
		// anything other than "true" (ignoring case) to false, and a non-numeric index throws
		// `NumberFormatException`.
		String[] tab = message.split(" ");
		int index = Integer.parseInt(tab[0]);
		boolean value = Boolean.parseBoolean(tab[1]);
		// Out-of-range indices change nothing, but the selection node is still invalidated below.
		if(index >= 0 && index < getComponent().getSlideshowPanel().getSlideshowItemList().size()) {
			getComponent().getSlideshowPanel().getSlideshowItemList().get(index).setSelected(value);
			if(value) {
				getComponent().getSlideshowPanel().getSelelectedItem().add(index);
			} else {
				// Boxing the index selects `List.remove(Object)`, which removes the value;
				// `remove(int)` would remove by position instead.
				getComponent().getSlideshowPanel().getSelelectedItem().remove(Integer.valueOf(index));
			}
		}
		getComponent().getSlideshowPanel().getItemSelectionNode().invalidate();
		// When not every item is selected, select-all is unchecked; the checkbox listener then
		// sees the counts differ and keeps the selection.
		if(getComponent().getSlideshowPanel().getSlideshowItemList().size() != getComponent().getSlideshowPanel().getItemSelectionNode().getValue().size()) {
			
			getComponent().getSelectAllCheckbox().setSelected(false); //Remove selectAll
		}
	}
	
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_ExportScreenshotPopup_Validate")
	public void onExportScreenshotBrowsePopupValid(String topic, Object arg1) {
		final ImageImpactFileController browseFileController = ImageImpactFileController.getSingleton();
		final MessageWaitingPopup waitPopup = getComponent().getMessageWaitingPopup();
		// The library folder is read once here, before the copy runnable starts.
		final String imageFolder = getComponent().getSlideshowPanel().getImageRootFolder();
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					IBrowseFileController browseController = browseFileController;
					ExportScreenshotBrowsePopup exportScreenshotBrowsePopup = (ExportScreenshotBrowsePopup) getComponent().getScreenshotExportBrowsePopup();
					File exportFolder = exportScreenshotBrowsePopup.getSelectedFile();		

					List<File> list = getSelectedFile();
					for(File f : list) {
						// `destination` is the library file being exported, built by plain
						// concatenation, so the root folder string must end with a separator.
						File destination = new File(imageFolder + f.getName());
						String screenshotName = null;
						// `getName` throws `HALDataFileCorruptedException` for files that are not
						// data files, which is the case for screenshots, so the undecorated file
						// name is used as the display name.
						try {
							screenshotName = browseController.getName(destination);
						} catch(HALDataFileCorruptedException hexc) {
							// getName only works with data file
							// Screenshot are generated, so when we choose the name, we choose the filename instead
							screenshotName = browseController.getNameWithoutDecoration(destination);
						}
						waitPopup.setMessage(
								String.format(
										ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.PopUpExport.LBL_EXPORT_SCREENSHOT),
										screenshotName
										)
								);
						// Each file is handled on its own: a full disk shows an error panel and
						// the loop goes on. An existing target records the (source, export folder)
						// pair for the overwrite popup, and other I/O errors are printed and
						// skipped. `FileAlreadyExistsException` is an `IOException` subtype, so
						// its catch must come before the `IOException` one.
						try {
							browseController.copy(destination, exportFolder);
						} catch (FullDiskException fdex){
							getFrameImpact().putErrorPanel(getFrameImpact().getUiImpact().getFullDiskWarningPopup());
							
						} catch (FileAlreadyExistsException faee){	
							alreadyExistingFiles.add(new File[]{destination, exportFolder});
							
						} catch (IOException e) {
							// if nothing, continue
							e.printStackTrace();
						}
					}					
				} catch (Throwable thr) {
					// Any other failure aborts the remaining copies and shows the shared warning
					// popup through `invokeLater`.
					thr.printStackTrace();
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
						}
					});
				}
			}
		};
		
		// `afterTask` closes the browser, then opens the overwrite confirmation only if collisions
		// were recorded.
		Runnable afterTask = new Runnable() {
			
			@Override
			public void run() {
				getFrameImpact().removePanel(getComponent().getScreenshotExportBrowsePopup());
				if(!alreadyExistingFiles.isEmpty())
					getFrameImpact().putPanel(getComponent().getExportOverridePopup());
			}
		};
		

		// `WaitingTask` receives the wait popup, an initial localized message, the copy runnable
		// and `afterTask`.
		new WaitingTask(waitPopup, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpCopy.LBL_COPY_INIT), runnable, afterTask).runTask();
	}
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_ExportOverwritePopup_Validate")
	public void onExportOverrideValidate(String topic, Object arg1) {
		final ImageImpactFileController browseFileController = ImageImpactFileController.getSingleton();
		final MessageWaitingPopup waitPopup = getComponent().getMessageWaitingPopup();
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				
				IBrowseFileController browseController = browseFileController;
				final String copyFileMessage = ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.PopUpCopy.LBL_COPY_FILE_MSG);
				String name;
				
				// Each recorded pair is copied again with overwrite true; an I/O error on one file
				// is printed and the loop moves on to the next.
				for(File[] files : alreadyExistingFiles) {
					try {
						name = browseController.getName(files[0]);
					} catch(HALDataFileCorruptedException hexc) {
						// getName only works with data file
						// Screenshot are generated, so when we choose the name, we choose the filename instead
						name = browseController.getNameWithoutDecoration(files[0]);
					}
					waitPopup.setMessage(String.format(copyFileMessage, name));
					
					try {
						browseController.copy(files[0], files[1], true);
					} catch(IOException e) {
						// continue with the next file
						e.printStackTrace();
					}
				}					
			}
		};
		
		Runnable afterTask = new Runnable() {
			@Override
			public void run() {
				// Clearing the list once the copies are done keeps a later export from offering
				// these files again.
				alreadyExistingFiles.clear();	
				getFrameImpact().removePanel(getComponent().getExportOverridePopup());
			}
		};
		

		new WaitingTask(waitPopup, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpCopy.LBL_COPY_INIT), runnable, afterTask).runTask();
	}
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_ExportOverwritePopup_Cancel")
	public void onExportOverrideCancel(String topic, Object arg1) {
		// Cancelling also clears the recorded collisions; otherwise they would be copied by the
		// next overwrite confirmation.
		alreadyExistingFiles.clear();	
		getFrameImpact().removePanel(getComponent().getExportOverridePopup());
	}
	
	@EventTopicSubscriber(topic="Home_ManageScreenshotPopup_ExportScreenshotPopup_Cancel")
	public void onExportScreenshotBrowsePopupCancel(String topic, Object arg1) {
		getFrameImpact().removePanel(getComponent().getScreenshotExportBrowsePopup());
	}

	
	/**
	 * Maps the selected indices to items in selection order; each index must be within the item
	 * list, or `list.get` throws.
	 */
	private List<SlideshowItem> getSelectedSlideshowItem() {
		List<SlideshowItem> selectedItem = new ArrayList<>();
		List<Integer> selectedIndex = getComponent().getSlideshowPanel().getSelelectedItem();
		List<SlideshowItem> list = getComponent().getSlideshowPanel().getSlideshowItemList();
		for(Integer i : selectedIndex) {
			selectedItem.add(list.get(i));
		}
		return selectedItem;
	}
	
	/**
	 * Returns the image files of the selected items, in the same order;
	 * `onExportScreenshotBrowsePopupValid` reads it to pick the files to copy.
	 */
	private List<File> getSelectedFile() {
		List<File> selectedFile = new ArrayList<>();
		for(SlideshowItem si :  getSelectedSlideshowItem()) {
			selectedFile.add(si.getImageFile());
		}
		return selectedFile;
	}

}
