package fr.pelnenia.impact.access;

import fr.m2m.capture.review.platform.EProductType;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;

import java.io.IOException;

/**
 * Information on the inspections of an impact model.
 */
public final class ImpactUtilities {

	private ImpactUtilities() {
	}

	/** @return the product type of the platform the inspection was acquired with */
	public static EProductType getPlateformProductType(InspectionImpactDataFile dataFile) throws IOException {
		// Nothing is kept between calls. Each call builds its own manager from the data file.
		return new CaptureInspectionPropertyManager(dataFile).getPlateformInfoProperties().getProductType();
	}

}
