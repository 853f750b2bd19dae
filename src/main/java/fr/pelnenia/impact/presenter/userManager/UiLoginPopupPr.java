/*
 * Handles the login dialog, bound to the context's current-user nodes: the user combo box and
 * password field are two-way, the incorrect-password label follows that node's visibility flag,
 * and the validate button is enabled only while its password check passes. entryRoutine hides
 * cancel, clears the password and fills the combo box with the name of each known user. Validation
 * copies the chosen account's level into the context, marks it logged in, sets the home-module
 * activation from that level, switches home to the application tab and closes the dialog.
 */
package fr.pelnenia.impact.presenter.userManager;

import fr.pelnenia.impact.contrainte.ModuleActivationContextFactory;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.accueil.UiHome;
import fr.pelnenia.impact.gui.userManager.UiLoginPopup;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.m2m.capture.authentification.IUser;

import javax.swing.DefaultComboBoxModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiLoginPopupPr extends APresenter<UiLoginPopup> {

	public UiLoginPopupPr(final IGlobalContext context,final UiLoginPopup component) {
		super(context, component);
	}

	@Override
	public void install() {
		super.install();
		addAction("Home_Login_Validate", getComponent().getBtnValider());
		addSynchro(getContext().getCurrentUserNode().getNameNode()
				.createSynchro(getComponent().getCbbUser(), "selectedItem"));
		addSynchro(getContext().getCurrentUserNode().getPasswordNode()
				.createSynchro(getComponent().getFtfPwd(), "text"));
		addSynchro(getContext().getCurrentUserNode().getVisibleIncorrectPwdNode()
				.createUniSynchro(getComponent().getLblIncorrectPwd(), "visible"));
		addSynchro(getContext().getCurrentUserNode().getCheckPwdNode()
				.createUniSynchro(getComponent().getBtnValider(), "enabled"));
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		getComponent().getBtnAnnuler().setVisible(false);
		// Cleared so a password typed earlier is not reused for the next login.
		getContext().getCurrentUserNode().getPasswordNode().setValue("");
		updateModel();
		// A DefaultComboBoxModel selects its first added element, so the name node starts on the
		// first listed user, or null when there are none.
		getContext().getCurrentUserNode().getNameNode().setValue(
				(String) getComponent().getCbbUser().getSelectedItem());
	}

	private void updateModel(){
		final DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
		for (IUser user : getApplication().getAuthentificationServices().
				getUsers()) {
			model.addElement(user.getName());
		}		
		getComponent().getCbbUser().setModel(model);
		getComponent().getCbbUser().updateUI();
	}

	@EventTopicSubscriber(topic = "Home_Login_Validate")
	public void onHomeLoginValidate(String topic, UiLoginPopupPr pr) {
		// The button is enabled only after the password check passes, so the name is expected to
		// resolve to a stored account.
		final IUser user = getApplication().getAuthentificationServices().getUser(
				getContext().getCurrentUserNode().getNameNode().getValue());
		getContext().getCurrentUserNode().getLevelNode().setValue(user.getLevel());
		getContext().getLoggedInNode().setValue(true);
		getContext().getCurrentUserNode().getNameNode().setValue(user.getName());
		// Module activation is derived from the level, so the level must be set before this call.
		getContext().getCaptureHomeActivationNode().setValue(
				ModuleActivationContextFactory.createCaptureHomeActivation(user.getLevel()));
		getUiPresenter(getFrameImpact().getUiImpact().getUiAccueil(), 
				UiAccueilPr.class).setAccueilMode(UiHome.EnumHomeTab.APPLICATION);
		getFrameImpact().removePanel(getComponent());		
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void validateModel() {		
	}	
}
