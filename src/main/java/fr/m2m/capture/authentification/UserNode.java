/*
 * Exposes a user's name, level and password as observable nodes for a login form, plus two derived
 * nodes. The password-check node recomputes when the name or password node changes, and looks the
 * user up through the authentication services. The wrong-password flag derives from the password
 * node and that check. Each node is created lazily on first access and then reused.
 */
package fr.m2m.capture.authentification;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;

public class UserNode extends ANode<IUser> {

	private INode<String> nameNode;
	private INode<UserLevel> levelNode;
	private INode<String> passwordNode;
	private final IAuthentificationServices authentificationServices;
	private IRONode<Boolean> checkPasswordNode;
	private IRONode<Boolean> visibleWrongPasswordMessageNode;

	public UserNode(IAuthentificationServices _authentificationServices, String _name, UserLevel _level, String _password) {
		super(IUser.class);
		this.authentificationServices = _authentificationServices;
		this.getNameNode().setValue(_name);
		this.getLevelNode().setValue(_level);
		this.getPasswordNode().setValue(_password);
	}

	/**
	 * Created on first call, so the constructor's setValue calls are what create the three value
	 * nodes.
	 */
	public INode<String> getNameNode() {
		if (this.nameNode == null) {
			this.nameNode = NodeFactory.getInstance().createExternalNode(String.class);
		}
		return this.nameNode;
	}

	public INode<UserLevel> getLevelNode() {
		if (this.levelNode == null) {
			this.levelNode = NodeFactory.getInstance().createExternalNode(UserLevel.class);
		}
		return this.levelNode;
	}

	public INode<String> getPasswordNode() {
		if (this.passwordNode == null) {
			this.passwordNode = NodeFactory.getInstance().createExternalNode(String.class);
		}
		return this.passwordNode;
	}

	public IRONode<Boolean> getCheckPwdNode() {
		if (this.checkPasswordNode == null) {
			this.checkPasswordNode = new AComputeNode<Boolean>(Boolean.class, this.getPasswordNode(),
					this.getNameNode()) {

				@Override
				public Boolean computePropertyValue() {
					final IUser u = authentificationServices.getUser(UserNode.this.getNameNode().getValue());

					if (u != null) {
						return u.checkPwd(UserNode.this.getPasswordNode().getValue());
					}

					// An unknown user name counts as a passing check, so no wrong-password message
					// appears for it.
					return true;
				}
			};
		}
		return this.checkPasswordNode;
	}

	public IRONode<Boolean> getVisibleIncorrectPwdNode() {
		if (this.visibleWrongPasswordMessageNode == null) {
			this.visibleWrongPasswordMessageNode = new AComputeNode<Boolean>(Boolean.class,
					this.getPasswordNode(), this.getCheckPwdNode()) {

				@Override
				public Boolean computePropertyValue() {
					// A null or empty password never shows the message. Otherwise the message
					// shows exactly when the check fails; for example, a known user with a wrong
					// password gives true.
					if (UserNode.this.getPasswordNode().getValue() != null
							&& !UserNode.this.getPasswordNode().getValue().isEmpty()) {
						return !UserNode.this.getCheckPwdNode().getValue();
					}
					return false;
				}
			};
		}
		return this.visibleWrongPasswordMessageNode;
	}
}
