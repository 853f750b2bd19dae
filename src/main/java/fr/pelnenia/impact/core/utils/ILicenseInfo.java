package fr.pelnenia.impact.core.utils;

/**
 * An element whose use depends on a licence.
 */
public interface ILicenseInfo {

	/**
	 * @return true when the licence allows the element
	 */
	boolean isLicenseAvailable();
}
