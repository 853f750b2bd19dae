/*
 * Takes its MotionContext from the distance settings presenter, so the second-axis area edits the
 * same motion state as that view.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAreaSecondAxis;

public class UiAreaSecondAxisPr extends UiAreaSecondAxisBasePr<UiAreaSecondAxis>
{
	public UiAreaSecondAxisPr(UiAreaSecondAxis component)
	{
		super(component);
	}
	
	@Override
	public MotionContext createContext()
	{
		return getPresenter(getFrameImpact().getUiReglage().getUiDistance(), UiDistancePr.class).getContext();
	}
}
