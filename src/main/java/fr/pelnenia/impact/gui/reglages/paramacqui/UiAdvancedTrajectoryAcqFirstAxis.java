package fr.pelnenia.impact.gui.reglages.paramacqui;

/**
 * Settings of the trajectory along the first (scanning) axis, at the start of an acquisition.
 */
public class UiAdvancedTrajectoryAcqFirstAxis extends UiAdvancedTrajectoryFirstAxisBase {

	public UiAdvancedTrajectoryAcqFirstAxis() {
		// Adds nothing to the shared first-axis base; only the subclass type differs.
		super();
	}
}
