/*
 * Guards the user list manager behind an administrator password screen. A UserNode built for the
 * administrator holds the typed password, and its nodes drive the incorrect-password label and the
 * Validate button. Validating swaps this panel for the user list manager and marks the context as
 * logged in.
 */
package fr.pelnenia.impact.presenter.userManager;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.userManager.UiUserManagerAccess;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.m2m.capture.authentification.UserLevel;
import fr.m2m.capture.authentification.UserNode;

import javax.swing.DefaultComboBoxModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiUserManagerAccessPr extends APresenter<UiUserManagerAccess> {

	// FIELDS:
	private UserNode userNode;

	public UiUserManagerAccessPr(final IGlobalContext context, final UiUserManagerAccess uiUserManagerAccess) {
		super(context, uiUserManagerAccess);
	}

	@Override
	public void install() {
		super.install();

		addAction("Home_UserManagerAccess_Validate", getComponent().getBtnValider());
		addAction("Home_UserManagerAccess_Cancel", getComponent().getBtnAnnuler());

		addSynchro(getUserNode().getPasswordNode().createSynchro(getComponent().getFtfPwd(), "text"));
		addSynchro(getUserNode().getVisibleIncorrectPwdNode().createUniSynchro(getComponent().getLblIncorrectPwd(), "visible"));
		// Validate is enabled only while the check-password node is true, so the Validate handler
		// itself does not check the password again.
		addSynchro(getUserNode().getCheckPwdNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
	}

	public UserNode getUserNode() {
		if (userNode == null) {
			// Built once with the name "admin" and an empty password; entryRoutine then overwrites
			// the name with the real administrator's.
			userNode = new UserNode(getApplication().getAuthentificationServices(), "admin", UserLevel.Administrator, "");
		}
		return userNode;
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();

		// Clears any password left from an earlier visit.
		getUserNode().getPasswordNode().setValue("");
		getUserNode().getNameNode().setValue(getApplication().getAuthentificationServices().getAdministrator().getName());
		updateModel();
	}

	/**
	 * The combo box only ever offers the administrator's name, so access is always checked against
	 * that account.
	 */
	private void updateModel() {
		DefaultComboBoxModel cbbUserListModel = new DefaultComboBoxModel();
		cbbUserListModel.addElement(getApplication().getAuthentificationServices().getAdministrator().getName());
		getComponent().getCbbUser().setModel(cbbUserListModel);
		getComponent().getCbbUser().updateUI();
	}

	@Override
	public void validateModel() {

	}

	@Override
	public void preInitModel() {

	}

	@EventTopicSubscriber(topic = "Home_UserManagerAccess_Validate")
	public void onHomeManageUserAccessValidate(final String topic, final UiUserManagerAccessPr uiUserManagerAccessPr) {
		// Removes this panel before showing the list manager, then flags the session as logged in.
		getFrameImpact().removePanel(getComponent());
		getFrameImpact().putPanel(getComponent().getUiUserListManager());
		getContext().getLoggedInNode().setValue(true);
	}

	@EventTopicSubscriber(topic = "Home_UserManagerAccess_Cancel")
	public void onHomeManageUserAccessCancel(final String topic, final UiUserManagerAccessPr uiUserManagerAccessPr) {
		getFrameImpact().removePanel(getComponent());
	}

}
