/*
 * Presents the advanced trajectory acquisition popup with validate and cancel buttons. Validate
 * commits the context and cancel undoes it, and both then remove the popup panel. The context is
 * built from the global impact node's motion settings and coder node, and the axis panel
 * presenters reuse it.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.AdvancedTrajectoryAcqContext;
import fr.pelnenia.impact.context.IAdvancedTrajectoryContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectoryAcqPopup;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The Class UiAdvancedTrajectoryAcqPopupPr.
 */
public class UiAdvancedTrajectoryAcqPopupPr
		extends
		UiAdvancedTrajectoryPopupBasePr< UiAdvancedTrajectoryAcqPopup >
{
	public UiAdvancedTrajectoryAcqPopupPr(UiAdvancedTrajectoryAcqPopup component)
	{
		super(component);
	}

	@Override
	public void install()
	{
		super.install();
		addAction("AdvancedTrajectoryAcq_Validate", getComponent().getBtnValider());
		addAction("AdvancedTrajectoryAcq_Cancel", getComponent().getBtnAnnuler());
	}

	@EventTopicSubscriber(topic = "AdvancedTrajectoryAcq_Validate")
	public void onAdvancedTrajectoryValidate( String topic, Object data )
	{
		// The context is validated before the panel is removed.
		getContext().validate();
		getFrameImpact().removePanel( getComponent() );
	}
	
	@EventTopicSubscriber(topic = "AdvancedTrajectoryAcq_Cancel")
	public void onAdvancedTrajectoryCancel( String topic, Object data )
	{
		// Undo also reverts edits made through the axis panels, because they share this context.
		getContext().undo();
		getFrameImpact().removePanel( getComponent() );
	}
	
	@Override
	public IAdvancedTrajectoryContext createContext()
	{
		// Reads the global impact node at the moment the context is created.
		ImpactNode impactNode = DefaultContext.getGlobalContext().getImpactNode();
		return new AdvancedTrajectoryAcqContext( 
				impactNode.getReglageNode().getMotionNode(),
				impactNode.getPrepVerifNode().getCodeurNode());
	}
}
