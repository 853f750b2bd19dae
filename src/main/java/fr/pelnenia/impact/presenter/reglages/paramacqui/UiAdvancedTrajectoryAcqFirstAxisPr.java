/*
 * Presents the first-axis panel of the advanced trajectory acquisition popup. Install binds a
 * preset reset button and two trigger-type buttons to topics. The reset handler sets the encoded
 * axis preset to 0.0. Each trigger handler turns the auto flag off only when the current trigger
 * type differs from the one clicked. The context is taken from the popup presenter, so edits here
 * go through the same context that the popup later validates or undoes.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.IAdvancedTrajectoryContext;
import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectoryAcqFirstAxis;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The Class UiAdvancedTrajectoryAcqFirstAxisPr.
 */
public class UiAdvancedTrajectoryAcqFirstAxisPr
		extends
		UiAdvancedTrajectoryFirstAxisBasePr< UiAdvancedTrajectoryAcqFirstAxis >
{
	// ---------------------------------------------------------------------
	// Constructeurs

	public UiAdvancedTrajectoryAcqFirstAxisPr(UiAdvancedTrajectoryAcqFirstAxis component)
	{
		super(component);
	}

	// ---------------------------------------------------------------------
	// Méthodes publiques
	
	@Override
	public void install()
	{
		// The base install runs first, and this panel's button actions are added after it.
		super.install();
		addAction("AdvancedTrajectoryAcq_EncodedScanPreset_Reset", getComponent().getEncodedPresetResetButton());
		addAction("AdvancedTrajectoryAcq_TriggerType_Axis", getComponent().getTriggerTypeSelectorBtnAxis());
		addAction("AdvancedTrajectoryAcq_TriggerType_Continuous", getComponent().getTriggerTypeSelectorBtnContinuous());
	}

	@EventTopicSubscriber(topic = "AdvancedTrajectoryAcq_EncodedScanPreset_Reset")
	public void onAdvancedTrajectoryEncodedScanPresetReset( String topic, Object data )
	{
		// Resets the encoded scan preset to zero.
		getFirstAxisNode().getEncodedAxisNode().getPresetNode().setValue( 0.0 );
	}
	
	@EventTopicSubscriber(topic = "AdvancedTrajectoryAcq_TriggerType_Axis")
	public void onAdvancedTrajectoryAcqTriggerTypeAxis( String topic, Object data )
	{
		// If the type is already Axis, clicking Axis leaves the auto flag as it is; from any other
		// type the flag is set to false.
		if (!getTrajectoryNode().getTriggerNode().getTypeNode().getValue().equals(MotionTriggerNode.TriggerType.Axis))
		{
			getTrajectoryNode().getAutoNode().setValue( false );
		}
	}
	
	@EventTopicSubscriber(topic = "AdvancedTrajectoryAcq_TriggerType_Continuous")
	public void onAdvancedTrajectoryAcqTriggerTypeContinuous( String topic, Object data )
	{
		// Follows the same rule for Continuous: the auto flag is cleared only when the current
		// type is something else.
		if (!getTrajectoryNode().getTriggerNode().getTypeNode().getValue().equals(MotionTriggerNode.TriggerType.Continuous))
		{
			getTrajectoryNode().getAutoNode().setValue( false );
		}
	}
	
	@Override
	public IAdvancedTrajectoryContext createContext()
	{
		// Returns the popup presenter's context instead of building a new one, so both presenters
		// work on one shared state.
		return getPresenter( getFrameImpact().getUiImpact().getUiAdvancedTrajectoryAcqPopup(), UiAdvancedTrajectoryAcqPopupPr.class ).getContext();
	}
}
