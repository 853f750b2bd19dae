/*
 * Position indicator presenter that shows the advanced trajectory button except in paint brush
 * mode and opens the advanced trajectory popup when the button is pressed.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiCartoPositionIndicator;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCartoPositionIndicatorPr extends UiCartoPositionIndicatorBasePr<UiCartoPositionIndicator>
{

	public UiCartoPositionIndicatorPr(UiCartoPositionIndicator component)
	{
		super(component);
	}
	
	@Override
	public void install()
	{
		super.install();
	
		// The topic name links the button to onAdvancedTrajectory below.
		addAction("AdvancedTrajectory", getComponent().getBtnAdvancedTrajectory());
		
		//Trajectoire avancee actice dans l'interface utilisaeur seulement pas en paint brush
		addSynchro(getContext().getTrajectoryNode().getTypeTrajectoryNode().createUniSynchro(getComponent().getBtnAdvancedTrajectory(), "visible", new ForwardConverter<EnumTypeTrajectory, Boolean>()
		{
			@Override
			public Boolean convertForward(EnumTypeTrajectory source)
			{
				// PAINT_BRUSH hides the button; every other type, and null, shows it.
				return source != EnumTypeTrajectory.PAINT_BRUSH;
			}
		}));
	}

	@EventTopicSubscriber(topic = "AdvancedTrajectory")
	public void onAdvancedTrajectory(String topic, Object component)
	{
		// Opens the popup whose presenter also provides the context for the second axis settings.
		getFrameImpact().putPanel(getFrameImpact().getUiImpact().getUiAdvancedTrajectoryPopup());
	}
}
