/*
 * Wires the buttons of a SaveFileCharaPopup view to event-bus topics and sends each topic back to
 * a shared handler in ASaveFileFolderPopupPr. addActionInternal registers each button of the main
 * view, and of its new-folder and overwrite sub-popups, under a topic string. Each annotated
 * method subscribes to one of those strings and forwards the topic name and payload unchanged to
 * the matching Internal method of the base class. The eight strings in addActionInternal and the
 * eight annotation topics must stay identical pair by pair, or a click reaches no handler.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileCharaPopup;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class SaveFileCharaPopupPr extends ASaveFileFolderPopupPr
{
	/**
	 * The view is handed to the base class, and addActionInternal reaches it later through
	 * getComponent().
	 */
	public SaveFileCharaPopupPr( IGlobalContext globalContext, SaveFileCharaPopup view )
	{
		super( globalContext, view );
	}

	@Override
	public void addActionInternal()
	{
		addAction( "_SaveFileChara_Valid",            getComponent().getBtnValider() );
		addAction( "_SaveFileChara_Cancel",           getComponent().getBtnAnnuler() );
		addAction( "_SaveFileChara_Back",             getComponent().getBtnBack() );
		addAction( "_SaveFileChara_NewFolder",        getComponent().getBtnNew() );
		// The sub-popup getters must return non-null popups by the time this method runs, or the
		// chained getBtnValider() and getBtnAnnuler() calls fail.
		addAction( "_SaveFileChara_NewFolderAdd",     getComponent().getAddNewFolderPopup().getBtnValider() );
		addAction( "_SaveFileChara_NewFolderCancel",  getComponent().getAddNewFolderPopup().getBtnAnnuler() );
		addAction( "_SaveFileChara_OverValid",        getComponent().getOverwritePopup().getBtnValider() );
		addAction( "_SaveFileChara_OverCancel",       getComponent().getOverwritePopup().getBtnAnnuler() );
	}

	/**
	 * The event bus calls these methods reflectively, so the unused warning is suppressed. The
	 * SaveFileChara_ prefix keeps these topics apart from the SaveFilePopup_ topics of
	 * SaveFileFolderPopupPr, because a topic shared by both classes would trigger both presenters.
	 */
	@EventTopicSubscriber( topic = "_SaveFileChara_Valid" )
	@SuppressWarnings( "unused" )
	public void onSaveFileCharaPopupValid( String topicName, Object data ) { onSaveFilePopupValidInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFileChara_Cancel" )
	@SuppressWarnings( "unused" )
	public void onSaveFileCharaPopupCancel( String topicName, Object data ) { onSaveFilePopupCancelInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFileChara_Back" )
	@SuppressWarnings( "unused" )
	public void onSaveFileCharaPopupBack( String topicName, Object data ) { onSaveFilePopupBackInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFileChara_NewFolder" )
	@SuppressWarnings( "unused" )
	public void onSaveFileCharaPopupNewFolderPopup( String topicName, Object data ) { onSaveFilePopupNewFolderPopupInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFileChara_NewFolderAdd" )
	@SuppressWarnings( "unused" )
	public void onSaveFileCharaPopupNewFolderAdd( String topicName, Object data ) { onSaveFilePopupNewFolderAddInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFileChara_NewFolderCancel" )
	@SuppressWarnings( "unused" )
	public void onSaveFileCharaPopupNewFolderCancel( String topicName, Object data ) { onSaveFilePopupNewFolderCancelInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFileChara_OverValid" )
	@SuppressWarnings( "unused" )
	public void onSaveFileCharaPopupOverwritePopupValid( String topicName, Object data ) { onSaveFilePopupOverwritePopupValidInternal( topicName, data ); }

	@EventTopicSubscriber( topic = "_SaveFileChara_OverCancel" )
	@SuppressWarnings( "unused" )
	public void onSaveFileCharaPopupOverwritePopupCancel( String topicName, Object data ) { onSaveFilePopupOverwritePopupCancelInternal( topicName, data ); }
}
