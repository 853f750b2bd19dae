/*
 * Runs the user list screen. It fills the list from the authentication services and keeps the Edit
 * and Delete buttons in step with the selection. Button clicks go to event-topic handlers that
 * open the create/edit panel or the delete popup, or close the screen. A selection change in the
 * Swing list flows into the selected-index node, which fires the update trigger, which in turn
 * calls updateComponent. The handlers read the selected user straight from the list widget, not
 * from the node.
 */
package fr.pelnenia.impact.presenter.userManager;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.userManager.UiCreateEditUser;
import fr.pelnenia.impact.gui.userManager.UiUserListManager;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.m2m.capture.authentification.IAuthentificationServices;
import fr.m2m.capture.authentification.IUser;
import fr.m2m.capture.authentification.UserLevel;

import javax.swing.DefaultListModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiUserListManagerPr extends APresenter<UiUserListManager> {

	// FIELDS:
	private INode<UiCreateEditUser.USER_LIST_EDITMODE> editModeNode;
	/**
	 * Built lazily by getUpdateListTrigger; it reruns updateComponent whenever the selected-index
	 * node changes.
	 */
	private AMultiInvalidationTrigger updateListTrigger;
	/**
	 * Holds the list's selected index, where -1 means no selection; install binds it both ways to
	 * the list's selectedIndex property.
	 */
	private INode<Integer> selectedIndexNode;

	// CONSTRUCTORS:
	public UiUserListManagerPr(final IGlobalContext context, final UiUserListManager uiUserListManager) {
		super(context, uiUserListManager);
	}

	// METHODS:
	@Override
	public void entryRoutine() {
		super.entryRoutine();
		updateModel();
		// Clears the selection after reloading, so that through the synchro set in install the
		// list starts with nothing selected.
		getSelectedIndexNode().setValue(-1);
	}

	@Override
	public void install() {
		super.install();
		addAction("Home_UserListManager_Add", getComponent().getBtnAdd());
		addAction("Home_UserListManager_Delete", getComponent().getBtnDelete());
		addAction("Home_UserListManager_Edit", getComponent().getBtnEdit());
		addAction("Home_UserListManager_Validate", getComponent().getBtnValider());
		addAction("Home_UserListManager_Cancel", getComponent().getBtnAnnuler());

		addAction("Home_DeleteUser_Validate", getComponent().getDeletePopup().getBtnValider());
		addAction("Home_DeleteUser_Cancel", getComponent().getDeletePopup().getBtnAnnuler());

		// Binds the authentication combo box to the preferences node owned by the
		// system-preferences presenter, which onHomeUserListManagerValidate later asks to commit.
		addSynchro(getUiPrefSystemPr().getContext().getPreferencesNode().getAuthentificationNode()
				.createSynchro(getComponent().getSelectAuthentification(), "selectedItem"));

		addSynchro(getSelectedIndexNode().createSynchro(getComponent().getUiUserList().getList(), "selectedIndex"));

		// One-way binding: the Add and Edit handlers set CREATE or EDIT here, and it is pushed
		// into the create/edit panel before they show it.
		addSynchro(getEditModeNode().createUniSynchro(getComponent().getUiCreateEditUser(), "editMode"));

		// ActivityUpdate
		addActivityUpdate(getUpdateListTrigger());
		// Forces one first run of updateComponent, so the buttons match the current selection
		// before any change arrives.
		getUpdateListTrigger().invalidate();
	}

	/**
	 * Created on first use with -1; install, entryRoutine and the trigger all use this getter, so
	 * they share one node.
	 */
	public INode<Integer> getSelectedIndexNode() {
		if (selectedIndexNode == null) {
			selectedIndexNode = NodeFactory.getInstance().createExternalNode(-1);
		}

		return selectedIndexNode;
	}

	/**
	 * Edit is enabled for any selected user, while Delete also requires that the user is not an
	 * Administrator. For example, selecting an Administrator turns Edit on and Delete off, and no
	 * selection turns both off.
	 */
	public void updateComponent() {
		IUser selectedUser = (IUser) getComponent().getUiUserList().getList().getSelectedValue();

		boolean b1 = selectedUser != null;
		getComponent().getBtnEdit().setEnabled(b1);
		// get the selected User, and check if is an admin
		if (selectedUser != null && selectedUser.getLevel() == UserLevel.Administrator) {
			b1 = false;
		}
		getComponent().getBtnDelete().setEnabled(b1);

	}

	/**
	 * Builds a fresh model from getUsers on each call rather than editing the old one, so that
	 * users removed from the services disappear from the list.
	 */
	public void updateModel() {
		DefaultListModel listModel = new DefaultListModel<IUser>();
		// génération de la liste des user
		for (IUser user : getApplication().getAuthentificationServices().getUsers()) {
			listModel.addElement(user);
		}
		getComponent().getList().setModel(listModel);
	}

	public AMultiInvalidationTrigger getUpdateListTrigger() {
		if (updateListTrigger == null) {
			updateListTrigger = new AMultiInvalidationTrigger(this) {
				@Override
				public void invalidated() {
					updateComponent();
				}
			};
			// The selected-index node is the only dependency, so selection changes, not model
			// reloads, drive the button updates.
			updateListTrigger.addDependencies(new INodeBinding[] { getSelectedIndexNode() });
		}
		return updateListTrigger;
	}

	@EventTopicSubscriber(topic = "Home_UserListManager_Validate")
	public void onHomeUserListManagerValidate(final String topic, final UiUserListManagerPr uiUserListManagerPr) {
		// Commits the authentication choice through the preferences presenter before the panel is
		// removed.
		getUiPrefSystemPr().valider();
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "Home_UserListManager_Cancel")
	public void onHomeUserListManagerCancel(final String topic, final UiUserListManagerPr uiUserListManagerPr) {
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "Home_UserListManager_Add")
	public void onHomeUserListManagerAdd(final String topic, final UiUserListManagerPr uiUserListManagerPr) {
		getEditModeNode().setValue(UiCreateEditUser.USER_LIST_EDITMODE.CREATE);
		getFrameImpact().putPanel(getComponent().getUiCreateEditUser());
	}

	@EventTopicSubscriber(topic = "Home_UserListManager_Edit")
	public void onHomeUserListManagerEdit(final String topic, final UiUserListManagerPr uiUserListManagerPr) {
		// get the selected User
		IUser selectedUser = (IUser) getComponent().getUiUserList().getList().getSelectedValue();
		// Fetches the user again by name from the services; if that name is no longer known, the
		// edit panel is not opened.
		IUser currentUser = getApplication().getAuthentificationServices().getUser(selectedUser.getName());
		if (currentUser == null) {
			return;
		}
		getEditModeNode().setValue(UiCreateEditUser.USER_LIST_EDITMODE.EDIT);
		getFrameImpact().putPanel(getComponent().getUiCreateEditUser());

	}

	@EventTopicSubscriber(topic = "Home_UserListManager_Delete")
	public void onHomeUserListManagerDelete(final String topic, final UiUserListManagerPr uiUserListManagerPr) {
		// get the selected User
		IUser selectedUser = (IUser) getComponent().getUiUserList().getList().getSelectedValue();
		IUser currentUser = getApplication().getAuthentificationServices().getUser(selectedUser.getName());
		if (currentUser == null) {
			return;
		}
		// check if user is admin
		if (currentUser.getLevel() != UserLevel.Administrator) {
			// Administrators never get the confirmation popup, which matches the disabled Delete
			// button in updateComponent.
			getFrameImpact().putPanel(getComponent().getDeletePopup());
		}
	}

	@EventTopicSubscriber(topic = "Home_DeleteUser_Validate")
	public void onHomeDeleteUserValidate(final String topic, final UiUserListManagerPr uiDeleteUserPr) {
		IAuthentificationServices authentifMgr = getApplication().getAuthentificationServices();
		IUser currentUser = authentifMgr.getUser(((IUser) getComponent().getUiUserList().getList().getSelectedValue()).getName());
		if (currentUser != null) {
			authentifMgr.removeUser(currentUser);
		}
		// Commits the removal at once. The list is then reloaded and the selection reset to -1, so
		// stale entries and button states are cleared.
		authentifMgr.validateAllModifications();
		
		updateModel();
		getSelectedIndexNode().setValue(-1);
		getFrameImpact().removePanel(getComponent().getDeletePopup());
		
	}

	@EventTopicSubscriber(topic = "Home_DeleteUser_Cancel")
	public void onHomeDeleteUserCancel(final String topic, final UiUserListManagerPr uiDeleteUserPr) {
		// Discards any pending changes in the authentication services before closing the popup.
		getApplication().getAuthentificationServices().discardAllModifications();
		getFrameImpact().removePanel(getComponent().getDeletePopup());
		getSelectedIndexNode().setValue(-1);
	}

	@Override
	public void validateModel() {
	}

	@Override
	public void preInitModel() {
	}

	/**
	 * Starts as CREATE; the Add and Edit handlers overwrite it before showing the create/edit
	 * panel they share.
	 */
	public INode<UiCreateEditUser.USER_LIST_EDITMODE> getEditModeNode() {
		if (editModeNode == null) {
			editModeNode = NodeFactory.getInstance().createExternalNode(UiCreateEditUser.USER_LIST_EDITMODE.CREATE);
		}

		return editModeNode;
	}

	private UiPrefSystemPr getUiPrefSystemPr() {
		// Looks up the presenter bound to the system-preferences view; its context supplies the
		// authentication node that install binds.
		return (UiPrefSystemPr) getUiPresenterEx(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class);
	}
}
