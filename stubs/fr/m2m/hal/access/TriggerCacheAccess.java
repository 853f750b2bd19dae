// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the triggers of a data file.
package fr.m2m.hal.access;

/**
 * The triggers of the frames of a data file.
 */
public class TriggerCacheAccess {

	private final IFrameAccess frameAccess;

	public TriggerCacheAccess(IFrameAccess frameAccess) {
		this.frameAccess = frameAccess;
	}
}
