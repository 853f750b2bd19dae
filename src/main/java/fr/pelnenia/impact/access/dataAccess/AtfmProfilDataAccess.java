package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.TriggerCacheAccess;
import fr.pelnenia.impact.access.HardwareInfoProperties;

/**
 * Profile image of an ATFM salvo in the recorded frames: the image of the zone above the
 * specimen, read as a total focusing image, with no bound on its amplitudes. The water height is
 * the height of water under the probe.
 */
public class AtfmProfilDataAccess extends FtpDataAccess {

	/**
	 * The water height is only kept for callers. It plays no part in reading the image.
	 */
	private final float waterHeight;

	public AtfmProfilDataAccess(IFrameAccess frameAccess, TriggerCacheAccess triggerAccess, HardwareInfoProperties hardwareInfoProperties,
			int rafaleId, int dataId, float startDistance, float endDistance, float startDepth, float endDepth, int pointCountX,
			int pointCountY, float waterHeight, float specimenSpeed) {
		super(frameAccess, triggerAccess, hardwareInfoProperties, rafaleId, dataId, startDistance, endDistance, startDepth, endDepth,
				pointCountX, pointCountY, specimenSpeed, Float.MAX_VALUE);
		this.waterHeight = waterHeight;
	}

	public float getWaterHeight() {
		return waterHeight;
	}

}
