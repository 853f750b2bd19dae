package fr.m2m.capture.authentification;

import java.io.File;
import java.util.Collection;

/**
 * The users of the application: the administrator and the other users, their modifications
 * (validated or discarded together) and their export and import.
 */
public interface IAuthentificationServices {
	Collection<IUser> getUsers();

	IUser getUser(String _userName);

	IUser getAdministrator();

	void addUser(String _name, String _pwd, UserLevel _level);

	void removeUser(IUser _user);

	/**
	 * Modifications are handled as a whole: this drops all of them, and validateAllModifications
	 * keeps all of them.
	 */
	void discardAllModifications();

	void validateAllModifications();

	void exportUsers(File _file);

	void importUsers(File _file);
}
