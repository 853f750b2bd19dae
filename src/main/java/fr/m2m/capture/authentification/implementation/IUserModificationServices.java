/*
 * Callbacks through which a User asks its owner to validate and apply name, password and level
 * changes.
 */
package fr.m2m.capture.authentification.implementation;

import fr.m2m.capture.authentification.UserLevel;

public interface IUserModificationServices {
	void setName(User _user, String _newName);

	void setPwd(User _user, String _oldPwd, String _newPwd);

	void setLevel(User _user, UserLevel _level);
}
