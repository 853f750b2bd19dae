/*
 * Adds two preset reset buttons to the second axis bindings. install registers each button under a
 * topic name, and the matching @EventTopicSubscriber handler sets that axis's raw preset to zero.
 * The context is taken from the advanced trajectory popup presenter, so both presenters work on
 * the same trajectory state.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.IAdvancedTrajectoryContext;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectorySecondAxis;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiAdvancedTrajectorySecondAxisPr extends UiAdvancedTrajectorySecondAxisBasePr<UiAdvancedTrajectorySecondAxis>
{
	public UiAdvancedTrajectorySecondAxisPr(UiAdvancedTrajectorySecondAxis component)
	{
		super(component);
	}
	
	@Override
	public void install()
	{
		super.install();
		
		//Preset
		addAction("AdvancedTrajectory_EncodedIndexPreset_Reset", getComponent().getEncodedPresetResetButton());
		// These topic strings must match the @EventTopicSubscriber topics below, or the buttons do
		// nothing.
		addAction("AdvancedTrajectory_IncrementIndexPreset_Reset", getComponent().getIncrementPresetResetButton());
	}

	@EventTopicSubscriber(topic = "AdvancedTrajectory_EncodedIndexPreset_Reset")
	public void onAdvancedTrajectoryEncodedIndexPresetReset(String topic, Object component)
	{
		// Writes the raw axis preset; the offset-aware and converted nodes built on it in the base
		// class carry the new value to the field.
		getSecondAxisNode().getEncodedAxisNode().getPresetNode().setValue(0.);
	}
	
	@EventTopicSubscriber(topic = "AdvancedTrajectory_IncrementIndexPreset_Reset")
	public void onAdvancedTrajectoryIncrementIndexPresetReset(String topic, Object component)
	{
		getSecondAxisNode().getIncrementAxisNode().getPresetNode().setValue(0.);
	}
	
	@Override
	public IAdvancedTrajectoryContext createContext()
	{
		return getPresenter(getFrameImpact().getUiImpact().getUiAdvancedTrajectoryPopup(), UiAdvancedTrajectoryPopupPr.class).getContext();
	}
}
