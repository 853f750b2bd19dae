/*
 * Drives a dialog for creating or editing a user account. Lazily built nodes hold the name, the
 * current, new and confirmation passwords and the level, and install binds them to the dialog's
 * fields, labels and buttons. Validator nodes colour the fields and, combined, enable the validate
 * button, while compute nodes pick the status message and whether the current-password field
 * shows. entryRoutine reads the create or edit mode and the selected user from the user list
 * manager and resets the fields. Validate writes the changes to the authentication services and
 * commits them, cancel discards them, and both close the panel.
 */
package fr.pelnenia.impact.presenter.userManager;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.userManager.UiCreateEditUser;
import fr.pelnenia.impact.gui.userManager.UiCreateEditUser.ELabelStatus;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.m2m.capture.authentification.IAuthentificationServices;
import fr.m2m.capture.authentification.IUser;
import fr.m2m.capture.authentification.UserLevel;
import fr.m2m.capture.authentification.UserNode;

import javax.swing.DefaultComboBoxModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCreateEditUserPr extends APresenter<UiCreateEditUser> {
	/**
	 * Holds the name, password, level and password-check of the account being handled; built on
	 * first use by getUserNode with placeholder values.
	 */
	private UserNode userNode;
	/**
	 * Name shown in the editable name field; userNode's name node keeps the name loaded by
	 * entryRoutine, which the current-password check uses to find the stored account.
	 */
	private INode<String> currentUserNameNode;
	private INode<String> newPwdNode;
	private INode<String> confirmPwdNode;
	private IRONode<Boolean> visibleCurrentPwdNode;
	private IRONode<ELabelStatus> lblStatusNode;
	private AValidatorNode<String> currentPwdValidatorNode;
	private AValidatorNode<String> newPwdValidatorNode;
	private AValidatorNode<String> confirmPwdValidatorNode;
	private AValidatorNode<String> userExistValidatorNode;
	private IMultiValidatorNode validatorNode;

	public UiCreateEditUserPr(final IGlobalContext context,final UiCreateEditUser component) {
		super(context, component);		
	}

	public IMultiValidatorNode getValidatorNode() {
		// Built once from three validators, so the validate button it enables needs all three to
		// pass.
		if (validatorNode == null) {
			validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			validatorNode.addValidatorNode(getConfirmPwdValidatorNode());
			validatorNode.addValidatorNode(getCurrentPwdValidatorNode());
			validatorNode.addValidatorNode(getUserExistValidatorNode());
		}
		return validatorNode;
	}
	
	@Override
	public void install() {
		super.install();
		// Topic names match the @EventTopicSubscriber methods below, which carry out validate and
		// cancel.
		addAction("Home_CreateEditUser_Validate", getComponent().getBtnValider());
		addAction("Home_CreateEditUser_Cancel", getComponent().getBtnAnnuler());
		// The first five synchros are two-way for editable widgets; the createUni ones after them
		// only push node values into the widgets.
		addSynchro(getCurrentUserNameNode().createSynchro(getComponent().getFtfUserName(), "value"));
		addSynchro(getUserNode().getPasswordNode().createSynchro(getComponent().getFtfCurrentPwd(), "text"));
		addSynchro(getUserNode().getLevelNode().createSynchro(getComponent().getCbbUserLevel(), "selectedItem"));
		addSynchro(getNewPwdNode().createSynchro(getComponent().getFtfNewPwd(), "text"));
		addSynchro(getConfirmPwdNode().createSynchro(getComponent().getFtfConfirmPwd(), "text"));
		// The current-password field and its label are shown or hidden together from one computed
		// flag.
		addSynchro(getVisibleCurrentPwdNode()
				.createUniSynchro(getComponent().getFtfCurrentPwd(), "visible"));
		addSynchro(getVisibleCurrentPwdNode()
				.createUniSynchro(getComponent().getLblCurrentPwd(), "visible"));
		addSynchro(getLblStatusNode().createUniSynchro(getComponent().getLblPwdStatus(), "value"));
		// Colour synchros mark each field by the state of its validator.
		addSynchro(getConfirmPwdValidatorNode().createUniColorSynchro(getComponent().getFtfConfirmPwd()));
		addSynchro(getCurrentPwdValidatorNode().createUniColorSynchro(getComponent().getFtfCurrentPwd()));
		addSynchro(getUserExistValidatorNode().createUniColorSynchro(getComponent().getFtfUserName()));
		addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
	}
	
	@Override
	public void preInitModel() {

	}

	@Override
	public void validateModel() {

	}
	
	@Override
	public void entryRoutine() {	
		super.entryRoutine();
		// Name and level list are loaded before the level is set, so updateLevel selects an entry
		// that the new combo box model already holds; the password fields are cleared so earlier
		// input does not carry over.
		updateUser();
		updateModel();		
		getUserNode().getPasswordNode().setValue("");
		getNewPwdNode().setValue("");
		getConfirmPwdNode().setValue("");
		updateLevel();
	}
	
	private void updateLevel() {
		if (isEditMode()) {
			getUserNode().getLevelNode().setValue(getSelectedUser().getLevel());	
		}
	}
	
	/**
	 * Builds the level choices: an administrator being edited can only stay Administrator; another
	 * edited user sees every level with the first enum constant marked inactive (the constant is
	 * shared, so the flag persists); a new user can only get Level_1 or Level_2.
	 */
	private void updateModel() {				
		DefaultComboBoxModel<UserLevel> model = new DefaultComboBoxModel<>();
		if (isEditMode()) {
			boolean administrator = (getSelectedUser().getLevel() == UserLevel.Administrator);
			if (administrator) {
				model.addElement(UserLevel.Administrator);	
			}
			else {
				int i = 0;				
				for (UserLevel level : UserLevel.values()) {
					if (i==0) {
						level.setActive(false);
					}
					model.addElement(level);
					i++;
				}
			}
		}
		else {	
			model.addElement(UserLevel.Level_1);
			model.addElement(UserLevel.Level_2);
		}
		getComponent().getCbbUserLevel().setModel(model);
		getComponent().getCbbUserLevel().updateUI();
	}
		
	/**
	 * In create mode the name starts as the placeholder "newName"; in both modes the editable name
	 * node is then copied from the userNode name.
	 */
	private void updateUser() {
		if (isEditMode()) {		
			getUserNode().getNameNode().setValue(getSelectedUser().getName());						
		}
		else {
			getUserNode().getNameNode().setValue("newName");
		}
		getCurrentUserNameNode().setValue(getUserNode().getNameNode().getValue());		
	}

	private IUser getSelectedUser() {
		// Reads the selected entry of the user list; edit mode relies on a user being selected
		// there.
		return (IUser) getUiUserListManagerPr().getComponent()
				.getUiUserList().getList().getSelectedValue();
	}

	public UserNode getUserNode() {
		if (userNode == null) {
			userNode = new UserNode(getApplication().getAuthentificationServices(),
					"new user", UserLevel.Level_1, "");
		}
		return userNode;
	}

	public INode<String> getCurrentUserNameNode() {
		if (currentUserNameNode == null) {
			currentUserNameNode = NodeFactory.getInstance().createExternalNode("");
		}
		return currentUserNameNode;
	}

	public INode<String> getNewPwdNode() {
		if (newPwdNode == null) {
			newPwdNode = NodeFactory.getInstance().createExternalNode("");
		}
		return newPwdNode;
	}
	
	public INode<String> getConfirmPwdNode() {
		if (confirmPwdNode == null) {
			confirmPwdNode = NodeFactory.getInstance().createExternalNode("");
		}
		return confirmPwdNode;
	}
	
	public AValidatorNode<String> getConfirmPwdValidatorNode() {
		if (confirmPwdValidatorNode == null) {
			// Valid only when the confirmation is non-empty and equals the new password, e.g. new
			// "abc" with confirmation "abc" passes and an empty confirmation fails; the dependency
			// re-checks it whenever the new password changes.
			confirmPwdValidatorNode = new AValidatorNode<String>(getConfirmPwdNode()) {
				{
					addDependency(getNewPwdNode());
				}
				@Override
				public boolean verify(String value) {
					if (value != null && !value.isEmpty()) {
						return getNewPwdNode().getValue().equals(value);	
					}
					else {
						return false;
					}				
				}
			};	
		}
		return confirmPwdValidatorNode;
	}
	
	public AValidatorNode<String> getCurrentPwdValidatorNode() {
		if (currentPwdValidatorNode == null) {
			// Validates the current-password field: in edit mode it must match the stored
			// account's password, and an unknown name fails; in create mode it passes when new and
			// confirmation are equal, including both empty.
			currentPwdValidatorNode = new AValidatorNode<String>(getUserNode().getPasswordNode()) {
				{
					addDependencies(getCurrentUserNameNode(),
							getNewPwdNode(), getConfirmPwdNode());
				}
				@Override
				public boolean verify(String value) {
					if (isEditMode()) {
						IUser user = getApplication().getAuthentificationServices()
								.getUser(getUserNode().getNameNode().getValue());
						final boolean res = (user != null ? user.checkPwd(value) : false);
						return res;
					}
					else {
						return getNewPwdNode().getValue().equals(getConfirmPwdNode().getValue()); 
					}
				}
			};
		}
		return currentPwdValidatorNode;
	}
	
	public AValidatorNode<String> getNewPwdValidatorNode() {
		if (newPwdValidatorNode == null) {
			// When isAdmin holds, the new password must differ from the current one; otherwise it
			// always passes.
			newPwdValidatorNode = new AValidatorNode<String>(getNewPwdNode()) {
				{
					addDependency(getUserNode().getNameNode());
					addDependency(getUserNode().getPasswordNode());
				}
				@Override
				public boolean verify(String newPwd) {
					if (isAdmin()) { 
						return !newPwd.equals(getUserNode().getPasswordNode().getValue());
					}
					else {
						return true;
					}				
				}
			};
		}
		return newPwdValidatorNode;
	}
	
	public AValidatorNode<String> getUserExistValidatorNode() {		
		if (userExistValidatorNode == null) {
			userExistValidatorNode = new AValidatorNode<String>(getCurrentUserNameNode()) {
				{
					addDependency(getUserNode().getPasswordNode());
					addActivityUpdate(this);
				}
				@Override
				public boolean verify(String userName) {
					// In create mode fails when an account with the typed name already exists; in
					// edit mode always passes.
					if (!isEditMode()) {
						return !userExist(userName);
					}
					else {
						return true;
					}					
				}
			};
		}		
		return userExistValidatorNode;
	}

	public IRONode<ELabelStatus> getLblStatusNode() {
		if (lblStatusNode == null) {
			// Recomputed when any of the listed nodes changes, and checks in order: with current
			// and confirmation both empty nothing is shown; in edit mode a failed password check
			// shows INVALID_CURRENT_PWD only when isAdmin holds, then a new/confirmation mismatch
			// shows INVALID_CONFIRM_PWD; in create mode a taken name outranks a mismatch, e.g. an
			// existing name with "a" and "b" shows USER_EXISTS.
			lblStatusNode = new AComputeNode<ELabelStatus>(ELabelStatus.class, this,
					getCurrentUserNameNode(),
					getUserNode().getNameNode(),
					getUserNode().getPasswordNode(),
					getUserNode().getCheckPwdNode(),
					getNewPwdNode(),
					getConfirmPwdNode()) {
				{
					addActivityUpdate(this);
				}
				@Override
				public ELabelStatus computePropertyValue() {				
					if (getUserNode().getPasswordNode().getValue().isEmpty() &&
							getConfirmPwdNode().getValue().isEmpty()) {
						return ELabelStatus.DISPLAY_NONE;
					}
					else {
						if (isEditMode()) {							
							if (!getUserNode().getCheckPwdNode().getValue()) {
								if (!isAdmin()) {
									return ELabelStatus.DISPLAY_NONE;
								}
								else {
									return ELabelStatus.INVALID_CURRENT_PWD;	
								}
							}							
							else if (!getNewPwdNode().getValue().equals(getConfirmPwdNode().getValue())) {
								return ELabelStatus.INVALID_CONFIRM_PWD;	
							}
						}
						else {
							if (userExist(getCurrentUserNameNode().getValue())) {
								return ELabelStatus.USER_EXISTS;
							}
							else if (!getNewPwdNode().getValue().equals(
									getConfirmPwdNode().getValue())) {
								return ELabelStatus.INVALID_CONFIRM_PWD;
							}
						}						
					}
					return ELabelStatus.DISPLAY_NONE;
				}
			};			
		}		
		return lblStatusNode;
	}
	
	private boolean userExist(String newName) {
		// True when the authentication services return an account for the name.
		return (getApplication().getAuthentificationServices().getUser(newName) != null);
	}
																																						
	public IRONode<Boolean> getVisibleCurrentPwdNode() {
		if (visibleCurrentPwdNode == null) {
			// True in edit mode or when isAdmin holds; recomputed when the edit mode or the loaded
			// name changes.
			visibleCurrentPwdNode = new AComputeNode<Boolean>(Boolean.class, this,
					getUiUserListManagerPr().getEditModeNode(), 
					getUserNode().getNameNode()) {
				{
					addActivityUpdate(this);
				}
				
				@Override
				public Boolean computePropertyValue() {
					return (isAdmin() || isEditMode());
				}
			};
		}
		return visibleCurrentPwdNode;
	}

	private boolean isAdmin() {
		final IAuthentificationServices service = getApplication().getAuthentificationServices();
		// True only while someone is logged in and the level chosen in this dialog equals the
		// administrator account's level.
		boolean administrator = getContext().getLoggedInNode().getValue() && 
				service.getAdministrator().getLevel() == getUserNode().getLevelNode().getValue();
		return administrator;
	}

	private UiUserListManagerPr getUiUserListManagerPr() {
		return getUiPresenter(getFrameImpact().getUiImpact()
				.getUiAccueil().getUiUserManagerAccess().getUiUserListManager(),
				UiUserListManagerPr.class);
	}

	private boolean isEditMode() {
		// Any mode other than EDIT or CREATE throws, so every caller depends on the list manager
		// holding one of these two.
		switch (getUiUserListManagerPr().getEditModeNode().getValue()) {		
		case EDIT:
			return true;
		case CREATE:
			return false;
		default:
			throw new UnsupportedOperationException();		
		}
	}

	@EventTopicSubscriber(topic = "Home_CreateEditUser_Validate")
	public void onHomeCreateEditUserValidate(String topic, UiCreateEditUserPr upr) {
		final IAuthentificationServices service = getApplication().getAuthentificationServices();
		if (isEditMode()) {
			// The account is fetched again by the selected entry's name, so the changes apply to
			// the instance held by the services.
			final IUser user = service.getUser(((IUser) getUiUserListManagerPr().getComponent()
					.getUiUserList().getList().getSelectedValue()).getName());			
			if (!getUserNode().getPasswordNode().getValue().equals(getConfirmPwdNode().getValue())) {
				// setPwd gets the current-field value and the confirmation value, only when the
				// two differ.
				user.setPwd(getUserNode().getPasswordNode().getValue(), getConfirmPwdNode().getValue());				
			}
			// A rename is applied only when the name changed and no other account uses it;
			// otherwise the old name is kept without notice.
			if (!user.getName().equals(getCurrentUserNameNode().getValue())
					&& !userExist(getCurrentUserNameNode().getValue())) {	
				user.setName(getCurrentUserNameNode().getValue());		
			}
			// Choosing Administrator leaves the stored level unchanged.
			if (getUserNode().getLevelNode().getValue() != UserLevel.Administrator) {
				user.setLevel(getUserNode().getLevelNode().getValue());
			}		
		}	
		else {
			addUser(service);
		}
		// Commits pending changes, refreshes the user list and clears its selection (-1) before
		// closing the panel.
		service.validateAllModifications();
		getUiUserListManagerPr().updateModel();
		getUiUserListManagerPr().getSelectedIndexNode().setValue(-1);
		getFrameImpact().removePanel(getComponent());		
	}

	private void addUser(IAuthentificationServices service) {
		// The confirmation value becomes the password; the confirm validator, required for the
		// button, ensures it equals the new password.
		service.addUser(getCurrentUserNameNode().getValue(),
				getConfirmPwdNode().getValue(),
				getUserNode().getLevelNode().getValue());
	}
	
	@EventTopicSubscriber(topic = "Home_CreateEditUser_Cancel")
	public void onHomeCreateEditUserCancel(String topic, UiCreateEditUserPr upr) {
		// Drops any uncommitted changes held by the authentication services before closing.
		getApplication().getAuthentificationServices().discardAllModifications();
		getFrameImpact().removePanel(getComponent());
	}
	
}
