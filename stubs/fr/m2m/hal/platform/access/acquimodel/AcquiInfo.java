// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the description of an acquisition written beside its data.
package fr.m2m.hal.platform.access.acquimodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The description of an acquisition written beside its data (XML).
 */
@XmlRootElement(name = "acquiInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class AcquiInfo {

	private String softwareVersion;

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
}
