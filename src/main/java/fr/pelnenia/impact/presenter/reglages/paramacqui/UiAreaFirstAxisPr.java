/*
 * Reuses the distance settings presenter's context, so this first-axis area and that view share
 * one MotionContext.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAreaFirstAxis;

public class UiAreaFirstAxisPr extends UiAreaFirstAxisBasePr<UiAreaFirstAxis>
{
	public UiAreaFirstAxisPr(UiAreaFirstAxis component)
	{
		super(component);
	}
	
	@Override
	public MotionContext createContext()
	{
		return getPresenter(getFrameImpact().getUiReglage().getUiDistance(), UiDistancePr.class).getContext();
	}
}
