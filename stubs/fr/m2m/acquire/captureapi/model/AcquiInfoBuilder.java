// Replacement for the outside library fr.m2m.acquire (reader of acquisition files of other software): builds the description of an acquisition.
package fr.m2m.acquire.captureapi.model;

import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;

/**
 * Builds the description of an acquisition from the content of its file.
 */
public final class AcquiInfoBuilder {

	private AcquiInfoBuilder() {
	}

	public static AcquiInfo buildAcquiInfo(AcquireModel model) {
		AcquiInfo acquiInfo = new AcquiInfo();
		acquiInfo.setSoftwareVersion(model == null ? null : model.getSoftwareVersion());
		return acquiInfo;
	}
}
