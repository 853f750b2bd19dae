// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the computations of the total focusing firmware.
package fr.m2m.hal.fw.tools.tfm;

import fr.m2m.hal.platform.IPlatformTools;

/**
 * The computations of the total focusing firmware: area sizes for a resolution.
 */
public interface IFwTFMTools {

	ITFMAreaProperties computeTFMAreaProperties(double height, double width, double resolutionFactor);

	ITFMAreaProperties computeTFMAreaOptimizedProperties(double height, double width, double step);

	int getCountOfPixelForImage(int countOfTof);

	IPlatformTools getPlatformTools();
}
