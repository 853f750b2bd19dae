/*
 * Presents the second-axis panel of the advanced trajectory acquisition popup. Install adds two
 * reset buttons, one for the encoded index preset and one for the increment index preset. Each
 * handler sets its preset node to 0.0. The context comes from the popup presenter, so these resets
 * are committed or reverted together with the popup's validate or cancel.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.IAdvancedTrajectoryContext;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectoryAcqSecondAxis;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The Class UiAdvancedTrajectoryAcqSecondAxisPr.
 */
public class UiAdvancedTrajectoryAcqSecondAxisPr
		extends
		UiAdvancedTrajectorySecondAxisBasePr< UiAdvancedTrajectoryAcqSecondAxis >
{
	// ---------------------------------------------------------------------
	// Constructeurs

	/**
	 * Instantiates a new UI advanced trajectory acq second axis pr.
	 * 
	 * @param component
	 *            the ui advanced trajectory acq second axis
	 */
	public UiAdvancedTrajectoryAcqSecondAxisPr(UiAdvancedTrajectoryAcqSecondAxis component)
	{
		super(component);
	}

	// ---------------------------------------------------------------------
	// Public methods
	
	@Override
	public void install()
	{
		// The base install runs first, and the two reset actions are added after it.
		super.install();
		addAction("AdvancedTrajectoryAcq_EncodedIndexPreset_Reset", getComponent().getEncodedPresetResetButton());
		addAction("AdvancedTrajectoryAcq_IncrementIndexPreset_Reset", getComponent().getIncrementPresetResetButton());
		
	}

	@EventTopicSubscriber(topic = "AdvancedTrajectoryAcq_EncodedIndexPreset_Reset")
	public void onAdvancedTrajectoryEncodedIndexPresetReset( String topic, Object data )
	{
		// Resets only the encoded axis preset and leaves the increment preset unchanged.
		getSecondAxisNode().getEncodedAxisNode().getPresetNode().setValue( 0.0 );
	}

	@EventTopicSubscriber(topic = "AdvancedTrajectoryAcq_IncrementIndexPreset_Reset")
	public void onAdvancedTrajectoryIncrementIndexPresetReset( String topic, Object data )
	{
		// Resets only the increment axis preset and leaves the encoded preset unchanged.
		getSecondAxisNode().getIncrementAxisNode().getPresetNode().setValue( 0.0 );
	}
	
	@Override
	public IAdvancedTrajectoryContext createContext()
	{
		// Reuses the popup presenter's context, as the first-axis presenter does.
		return getPresenter( getFrameImpact().getUiImpact().getUiAdvancedTrajectoryAcqPopup(), UiAdvancedTrajectoryAcqPopupPr.class ).getContext();
	}
}
