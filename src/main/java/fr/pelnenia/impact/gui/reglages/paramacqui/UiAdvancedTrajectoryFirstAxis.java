package fr.pelnenia.impact.gui.reglages.paramacqui;

/**
 * Settings of the trajectory along the first (scanning) axis, in the acquisition settings.
 */
public class UiAdvancedTrajectoryFirstAxis extends UiAdvancedTrajectoryFirstAxisBase {

	public UiAdvancedTrajectoryFirstAxis() {
		// Adds nothing to the shared first-axis base; only the subclass type differs.
		super();
	}
}
