package fr.pelnenia.impact.access;

import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;

import java.io.IOException;

/**
 * Properties kept beside the data of an inspection, read when the manager is built.
 */
public class CaptureInspectionPropertyManager {

	private final PlateformProperties plateformInfoProperties = new PlateformProperties();

	public CaptureInspectionPropertyManager(InspectionImpactDataFile dataFile) throws IOException {
		// A missing file leaves the properties empty instead of failing; a read error still throws
		// IOException.
		if (dataFile.getPlateformInfoFile().exists()) {
			plateformInfoProperties.load(dataFile.getPlateformInfoFile());
		}
	}

	public PlateformProperties getPlateformInfoProperties() {
		return plateformInfoProperties;
	}

}
