/*
 * Wires the buttons of a SaveFileFolderPopup view, including those of its new-folder, overwrite
 * and delete sub-popups, to event-bus topics and forwards each topic to a handler of
 * ASaveFileFolderPopupPr. It repeats the eight save, cancel, back and folder bindings of
 * SaveFileCharaPopupPr under its own SaveFilePopup_ topic names and adds two bindings for
 * deletion. Every handler passes the topic name and payload on untouched. All dialog behaviour
 * therefore lives in the base class, and this class only keeps topic strings and buttons in step.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class SaveFileFolderPopupPr extends ASaveFileFolderPopupPr
{
	public SaveFileFolderPopupPr( IGlobalContext globalContext, SaveFileFolderPopup view )
	{
		super( globalContext, view );
	}

	@Override
	public void addActionInternal()
	{
		addAction( "_SaveFilePopup_Validate",                  getComponent().getBtnValider() );
		addAction( "_SaveFilePopup_Cancel",                    getComponent().getBtnAnnuler() );
		// Here the back button's topic is named GotoParent. Only the string has to match its
		// subscriber below, and the handler is the same onSaveFilePopupBackInternal that
		// SaveFileCharaPopupPr uses.
		addAction( "_SaveFilePopup_GotoParent",                getComponent().getBtnBack() );
		addAction( "_SaveFilePopup_NewFolder",                 getComponent().getBtnNew() );
		addAction( "_SaveFilePopup_NewFolderPopup_Validate",   getComponent().getAddNewFolderPopup().getBtnValider() );
		addAction( "_SaveFilePopup_NewFolderPopup_Cancel",     getComponent().getAddNewFolderPopup().getBtnAnnuler() );
		addAction( "_SaveFilePopup_OverwritePopup_Validate",   getComponent().getOverwritePopup().getBtnValider() );
		addAction( "_SaveFilePopup_OverwritePopup_Cancel",     getComponent().getOverwritePopup().getBtnAnnuler() );
		// Deletion uses two topics: one for the view's delete button and one for the confirm
		// button of getDeletePopup(). No topic is registered for a cancel button of that popup.
		addAction( "_ExportTxtFileDelete_Popup",               getComponent().getBtnDelete() );
		addAction( "_ExportTxtFileDeletePopup_Validate",       getComponent().getDeletePopup().getBtnValider() );
	}

	/**
	 * Each subscriber mirrors one addAction string above, so renaming either side alone leaves the
	 * button without a handler.
	 */
	@EventTopicSubscriber( topic = "_SaveFilePopup_Validate" )
	@SuppressWarnings( "unused" )
	public void onSaveFilePopupValid( String topicName, Object data ) { onSaveFilePopupValidInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFilePopup_Cancel" )
	@SuppressWarnings( "unused" )
	public void onSaveFilePopupCancel( String topicName, Object data ) { onSaveFilePopupCancelInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFilePopup_GotoParent" )
	@SuppressWarnings( "unused" )
	public void onSaveFilePopupBack( String topicName, Object data ) { onSaveFilePopupBackInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFilePopup_NewFolder" )
	@SuppressWarnings( "unused" )
	public void onSaveFilePopupNewFolderPopup( String topicName, Object data ) { onSaveFilePopupNewFolderPopupInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFilePopup_NewFolderPopup_Validate" )
	@SuppressWarnings( "unused" )
	public void onSaveFilePopupNewFolderAdd( String topicName, Object data ) { onSaveFilePopupNewFolderAddInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFilePopup_NewFolderPopup_Cancel" )
	@SuppressWarnings( "unused" )
	public void onSaveFilePopupNewFolderCancel( String topicName, Object data ) { onSaveFilePopupNewFolderCancelInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFilePopup_OverwritePopup_Validate" )
	@SuppressWarnings( "unused" )
	public void onSaveFilePopupOverwritePopupValid( String topicName, Object data ) { onSaveFilePopupOverwritePopupValidInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFilePopup_OverwritePopup_Cancel" )
	@SuppressWarnings( "unused" )
	public void onSaveFilePopupOverwritePopupCancel( String topicName, Object data ) { onSaveFilePopupOverwritePopupCancelInternal( topicName, data ); }

	/**
	 * SaveFileCharaPopupPr registers neither of these two topics. They lead to
	 * onExportTxtFileDeletePopupInternal and onExportTxtFileDeletePopupValiderInternal in the base
	 * class.
	 */
	@EventTopicSubscriber( topic = "_ExportTxtFileDelete_Popup" )
	@SuppressWarnings( "unused" )
	public void onExportTxtFileDeletePopup( String topicName, Object data ) { onExportTxtFileDeletePopupInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_ExportTxtFileDeletePopup_Validate" )
	@SuppressWarnings( "unused" )
	public void onExportTxtFileDeletePopupValider( String topicName, Object data ) { onExportTxtFileDeletePopupValiderInternal( topicName, data ); }
}
