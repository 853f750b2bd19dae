package fr.m2m.capture.authentification;

/**
 * Where the users files are kept, their extension and the default administrator password.
 */
public interface IAuthentificationProperties {
	String getAuthentificationRoot();

	String getUsersFileExtension();

	String getDefaultAdminPwd();
}
