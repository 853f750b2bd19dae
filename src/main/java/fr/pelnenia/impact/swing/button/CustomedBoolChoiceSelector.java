/*
 * Picks the labels of a Boolean two-button selector from the default resource bundle according to
 * a mode, and passes the button height on to the parent.
 */
package fr.pelnenia.impact.swing.button;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.m2m.resources.LocalizedString;

/**
 * Yes/no choice with predefined labels: "On"/"Off" or "With"/"Without", true first.
 */
@SuppressWarnings("serial")
public class CustomedBoolChoiceSelector extends BoolChoiceSelector<Boolean> {

	public enum PredefinedMode {
		ON_OFF_MODE,
		WITH_WITHOUT_MODE
	}

	public CustomedBoolChoiceSelector(PredefinedMode mode) {
		// Without a height, the selector uses the standard height from OneChoiceSelector.
		this(mode, OneChoiceSelector.DEFAULT_HEIGHT);
	}

	public CustomedBoolChoiceSelector(PredefinedMode mode, int height) {
		// Any mode other than ON_OFF_MODE, including null, selects the With/Without labels.
		super(Boolean.TRUE,
				new LocalizedString(ResourceService.getDefault().getBundle(),
						mode == PredefinedMode.ON_OFF_MODE ? LocalizedResources.General.LBL_ON : LocalizedResources.General.LBL_WITH),
				Boolean.FALSE,
				new LocalizedString(ResourceService.getDefault().getBundle(),
						mode == PredefinedMode.ON_OFF_MODE ? LocalizedResources.General.LBL_OFF : LocalizedResources.General.LBL_WITHOUT),
				height);
	}
}
