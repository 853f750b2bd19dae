/*
 * Presents the AA settings save popup by binding its buttons, plus the buttons of its new-folder
 * and overwrite sub-popups, to event topics. Each topic is forwarded to the matching internal
 * handler of `ASaveFileFolderPopupPr`, which holds the save, navigation and folder-creation
 * behaviour.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileAASettingsPopup;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * {@link SaveFileAASettingsPopup} presenter
 */
public class SaveFileAASettingsPopupPr extends ASaveFileFolderPopupPr {
	
	
	/*################*/
	/* TOP LEVEL PART */
	/*################*/


	public SaveFileAASettingsPopupPr(IGlobalContext context, SaveFileAASettingsPopup component) {

		super(context, component);
	}

	
	/*##################*/
	/* ACTIONS PART */
	/*##################*/	
	
	@Override
	public void addActionInternal() {

		// Each topic here has a subscriber method below with the same exact string; a mismatch
		// would leave that button without a handler.
		addAction("_SaveFileAASettings_Valid", getComponent().getBtnValider());
		addAction("_SaveFileAASettings_Cancel", getComponent().getBtnAnnuler() );		
		addAction("_SaveFileAASettings_Back", getComponent().getBtnBack());
		addAction("_SaveFileAASettings_NewFolder", getComponent().getBtnNew() );		
		addAction("_SaveFileAASettings_NewFolderAdd", getComponent().getAddNewFolderPopup().getBtnValider());
		addAction("_SaveFileAASettings_NewFolderCancel", getComponent().getAddNewFolderPopup().getBtnAnnuler());
		addAction("_SaveFileAASettings_OverValid", getComponent().getOverwritePopup().getBtnValider());
		addAction("_SaveFileAASettings_OverCancel", getComponent().getOverwritePopup().getBtnAnnuler());
		
	}


	/**
	 * Confirms the save by delegating to the inherited validation handler.
	 */
	@EventTopicSubscriber(topic="_SaveFileAASettings_Valid")
	public void onSaveFileCharaPopupValid(String topic, Object arg1) {
		super.onSaveFilePopupValidInternal(topic, arg1);
	}


	@EventTopicSubscriber(topic="_SaveFileAASettings_Cancel")
	public void onSaveFileCharaPopupCancel(String topic, Object arg1) {
		super.onSaveFilePopupCancelInternal(topic, arg1);
	}

	
	/**
	 * Steps the browser back through the inherited handler.
	 */
	@EventTopicSubscriber(topic="_SaveFileAASettings_Back")
	public void onSaveFileCharaPopupBack(String topic, Object arg1) {
		super.onSaveFilePopupBackInternal(topic, arg1);
	}
	

	/**
	 * Opens the new-folder sub-popup; `_SaveFileAASettings_NewFolderAdd` and
	 * `_SaveFileAASettings_NewFolderCancel` then close it.
	 */
	@EventTopicSubscriber(topic="_SaveFileAASettings_NewFolder")
	public void onSaveFileCharaPopupNewFolderPopup(String topic, Object arg1) {
		super.onSaveFilePopupNewFolderPopupInternal(topic, arg1);
	}
	

	@EventTopicSubscriber(topic="_SaveFileAASettings_NewFolderAdd")
	public void onSaveFileCharaPopupNewFolderAdd(String topic, Object arg1) {
		super.onSaveFilePopupNewFolderAddInternal(topic, arg1);
	}

	
	@EventTopicSubscriber(topic="_SaveFileAASettings_NewFolderCancel")
	public void onSaveFileCharaPopupNewFolderCancel(String topic, Object arg1) {
		super.onSaveFilePopupNewFolderCancelInternal(topic, arg1);
	}
	

	/**
	 * Confirms overwriting an existing file through the inherited handler;
	 * `_SaveFileAASettings_OverCancel` below declines it.
	 */
	@EventTopicSubscriber(topic="_SaveFileAASettings_OverValid")
	public void onSaveFileCharaPopupOverwritePopupValid(String topic, Object arg1) {
		super.onSaveFilePopupOverwritePopupValidInternal(topic, arg1 );
	}

	
	@EventTopicSubscriber(topic="_SaveFileAASettings_OverCancel")
	public void onSaveFileCharaPopupOverwritePopupCancel(String topic, Object arg1) {
		super.onSaveFilePopupOverwritePopupCancelInternal(topic, arg1 );
	}
	
}
