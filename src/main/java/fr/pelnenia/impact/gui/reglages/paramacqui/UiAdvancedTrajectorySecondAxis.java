package fr.pelnenia.impact.gui.reglages.paramacqui;

/**
 * Settings of the trajectory along the second (increment) axis, in the acquisition settings.
 */
public class UiAdvancedTrajectorySecondAxis extends UiAdvancedTrajectorySecondAxisBase {

	public UiAdvancedTrajectorySecondAxis() {
		// Adds nothing to the shared second-axis base; only the subclass type differs.
		super();
	}
}
