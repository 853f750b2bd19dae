package fr.m2m.capture.authentification;

/**
 * A user known to the authentication services: name, password and level.
 */
public interface IUser {
	String getName();

	void setName(String _name);

	void setPwd(String _oldPwd, String _newPwd);

	UserLevel getLevel();

	void setLevel(UserLevel _userLevel);

	boolean checkPwd(String _pwd);
}
