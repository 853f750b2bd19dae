/*
 * Concrete trajectory context whose MotionContext is fetched again on each call, from the
 * presenter of the distance settings view in the application frame.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiDistancePr;
import fr.pelnenia.impact.presenter.tools.APresenterEx;

public class AdvancedTrajectoryContext extends AdvancedTrajectoryBaseContext
{

	public AdvancedTrajectoryContext(MotionNode originalNode,CodeurNode codeurNode)
	{
		super(originalNode,codeurNode);
	}



	@Override
	public MotionContext getMotionContext() {
		return APresenterEx.getPresenter(GekkoUtil.getFrame().getUiReglage().getUiDistance(),UiDistancePr.class).getContext();
	}

}
