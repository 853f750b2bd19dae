/*
 * Keeps the users in a map keyed by name and persists them in two binary files under the
 * authentication root, admin.<ext> and users.<ext>. load reads the admin file first, falls back to
 * a default administrator, then adds the ordinary users; save writes both files back. User objects
 * route their setters here through IUserModificationServices, which checks that the caller is the
 * instance held in the map and enforces the level rules. Edits stay in memory until
 * validateAllModifications saves them, and discardAllModifications reloads from disk.
 */
package fr.m2m.capture.authentification.implementation;

import fr.pelnenia.impact.core.LogSettings;
import fr.m2m.capture.authentification.IAuthentificationProperties;
import fr.m2m.capture.authentification.IAuthentificationServices;
import fr.m2m.capture.authentification.IUser;
import fr.m2m.capture.authentification.UserLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AuthentificationMgr implements IAuthentificationServices, IUserModificationServices {

	public static final String ADMINISTRATOR_DEFAULT_NAME = "admin";
	private final IAuthentificationProperties authentificationProperties;
	private final File adminFile;
	private final File usersFile;
	private User administrator;
	private final Map<String, User> users = new HashMap<>();

	public AuthentificationMgr(IAuthentificationProperties _authentificationProperties) {
		this.authentificationProperties = _authentificationProperties;
		this.adminFile = new File(this.authentificationProperties.getAuthentificationRoot(),
				"admin" + "." + this.authentificationProperties.getUsersFileExtension());
		this.usersFile = new File(this.authentificationProperties.getAuthentificationRoot(),
				"users" + "." + this.authentificationProperties.getUsersFileExtension());

		this.load();
	}

	private void loadAdminFile(File _file) {
		this.loadUsersFile(_file);
	}

	/**
	 * While the administrator still has the default password, the admin file is deleted instead of
	 * written, so the next load recreates the default administrator.
	 */
	private void saveAdminFile(File _file) {
		if (this.administrator.checkPwd(this.authentificationProperties.getDefaultAdminPwd())) {
			if (_file.exists()) {
				_file.delete();
			}
		}
		else {
			try {
				_file.getParentFile().mkdirs();
				_file.createNewFile();
				try (FileOutputStream outputStream = new FileOutputStream(_file)) {
					this.administrator.write(outputStream);
				}
			}
			catch (final IOException e) {
				throw new RuntimeException("Fail to save admin file", e);
			}
		}
	}

	private User createDefaultAdministrator() {
		return new User(ADMINISTRATOR_DEFAULT_NAME, this.authentificationProperties.getDefaultAdminPwd(),
				UserLevel.Administrator, this);
	}

	private void loadUsersFile(File _file) {
		if (_file.exists()) {
			boolean badFile = false;
			try (FileInputStream inputStream = new FileInputStream(_file)) {
				// Records are read back to back until no bytes remain available.
				while (inputStream.available() > 0) {
					this.addUser(User.read(inputStream, this));
				}
			}
			catch (final Throwable e) {
				e.printStackTrace();
				LogSettings.printLn("Remove bad user file <" + _file.getAbsolutePath() + "> !");
				badFile = true;
			}

			if (badFile) {
				_file.delete();
			}
		}
	}

	private void saveUsersFile(File _file) {
		try {
			_file.getParentFile().mkdirs();
			_file.createNewFile();
			try (FileOutputStream outputStream = new FileOutputStream(_file)) {
				// Administrator-level users are left out here because the admin file holds them.
				for (final User u : this.users.values()) {
					if (u.getLevel() == UserLevel.Administrator) {
						continue;
					}

					u.write(outputStream);
				}
			}
		}
		catch (final IOException e) {
			LogSettings.printLn("Fail to users admin file");
		}
	}

	@Override
	public Collection<IUser> getUsers() {
		return Collections.unmodifiableCollection(this.users.values());
	}

	@Override
	public IUser getUser(String _userName) {
		return this.getUserInternal(_userName);
	}

	private User getUserInternal(String _userName) {
		return this.users.get(_userName);
	}

	@Override
	public IUser getAdministrator() {
		return this.administrator;
	}

	private void addUser(User _user) {
		if (this.users.containsKey(_user.getName())) {
			throw new RuntimeException("User already exists !");
		}

		this.users.put(_user.getName(), _user);
	}

	@Override
	public void addUser(String _name, String _pwd, UserLevel _level) {
		if (_level == UserLevel.Administrator) {
			throw new RuntimeException("Add an administrator user is not allowed !");
		}

		this.addUser(new User(_name, _pwd, _level, this));
	}

	@Override
	public void removeUser(IUser _user) {
		this.users.remove(_user.getName());
	}

	private void clearUsers() {
		this.users.clear();
		this.administrator = null;
	}

	private void load() {
		this.clearUsers();

		this.loadAdminFile(this.adminFile);

		// A missing, empty or deleted admin file leaves the map empty, so a default administrator
		// with the configured password is created.
		if (this.users.size() == 0) {
			this.addUser(this.createDefaultAdministrator());
		}

		// At this point the map holds only users from the admin file or the default one, so its
		// first entry becomes the administrator. This must run before the users file is merged in.
		this.administrator = this.users.values().iterator().next();

		this.loadUsersFile(this.usersFile);
	}

	private void save() {
		this.saveAdminFile(this.adminFile);
		this.saveUsersFile(this.usersFile);
	}

	@Override
	public void discardAllModifications() {
		this.load();
	}

	@Override
	public void validateAllModifications() {
		this.save();
	}

	@Override
	public void setName(User _user, String _newName) {
		// The identity check lets only the instance stored in the map be changed. The user is
		// removed before renaming because removal looks up the current name, then re-added under
		// the new key.
		final User u = this.getUserInternal(_user.getName());
		if (u != null && u == _user) {
			if (this.getUser(_newName) != null) {
				throw new RuntimeException("New name already used !");
			}

			this.removeUser(u);

			u.setNameInternal(_newName);

			this.addUser(u);
		}
		else {
			throw new RuntimeException("Invalid user !");
		}
	}

	@Override
	public void setPwd(User _user, String _oldPwd, String _newPwd) {
		final User u = this.getUserInternal(_user.getName());

		if (u != null && u == _user) {
			// The old password must match the stored hash before the new one is hashed and stored.
			if (u.checkPwd(_oldPwd)) {
				u.setPwdInternal(_newPwd);
			}
			else {
				throw new RuntimeException("Invalid password");
			}
		}
		else {
			throw new RuntimeException("Invalid user !");
		}
	}

	@Override
	public void setLevel(User _user, UserLevel _level) {
		final User u = this.getUserInternal(_user.getName());

		if (u != null && u == _user) {
			if (u.getLevel() == UserLevel.Administrator) {
				throw new RuntimeException("Change administrator level is forbidden !");
			}
			else if (_level == UserLevel.Administrator) {
				throw new RuntimeException("User can not be elevate to Administrator level !");
			}

			u.setLevelInternal(_level);
		}
		else {
			throw new RuntimeException("Invalid user !");
		}
	}

	@Override
	public void exportUsers(File _file) {
		this.saveUsersFile(_file);
	}

	@Override
	public void importUsers(File _file) {
		// Export and import use the users-file format. Import merges into the current users and,
		// as in load, deletes the file if any record fails, for example on a duplicate name.
		this.loadUsersFile(_file);
	}
}
