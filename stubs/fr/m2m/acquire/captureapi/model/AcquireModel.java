// Replacement for the outside library fr.m2m.acquire (reader of acquisition files of other software): the content of an acquisition file.
package fr.m2m.acquire.captureapi.model;

/**
 * The content of an acquisition file as read by the reader; the stand-in reads none, so it holds
 * only the software version of the file.
 */
public class AcquireModel {

	private final String softwareVersion;

	public AcquireModel(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}
}
