/*
 * Position indicator for acquisition: makes the scanner position panels editable only when editing
 * is allowed, and shows an advanced trajectory button that opens the acquisition popup.
 * Editability comes from a computed Boolean node that depends on the record-in-progress node of
 * the acquisition start presenter and on the arm sine node. Unlike the other presenters here, it
 * creates its own context.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.AcquisitionPositionIndicatorContext;
import fr.pelnenia.impact.context.IPositionIndicatorContext;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiCartoPositionIndicatorAcq;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCartoPositionIndicatorAcqPr extends UiCartoPositionIndicatorBasePr<UiCartoPositionIndicatorAcq>
{
	/**
	 * Built lazily on first use and cached; all scanner position panels share this one node.
	 */
	private AComputeNode<Boolean> coderValueSettableNode;
	
	public UiCartoPositionIndicatorAcqPr(UiCartoPositionIndicatorAcq component)
	{
		super(component);
	}
	
	@Override
	public void install()
	{
		super.install();
		//les panels pour afficher la position du bras doivent etre uniquement modifiable s'il n'y a pas d'enregistrement et si le bras est decouple
		getComponent().getScannerPositionPanels().forEach(p -> addSynchro(getCoderValueSettableNode().createUniSynchro(p, "editable")));
		
		// The topic name matches the onAdvancedTrajectoryAcq subscriber.
		addAction("AdvancedTrajectoryAcq", getComponent().getBtnAdvancedTrajectory());
		
		//Trajectoire avancee actice dans l'interface utilisaeur seulement pas en paint brush
		addSynchro(getContext().getTrajectoryNode().getTypeTrajectoryNode().createUniSynchro(getComponent().getBtnAdvancedTrajectory(), "visible", new ForwardConverter<EnumTypeTrajectory, Boolean>()
		{
			@Override
			public Boolean convertForward(EnumTypeTrajectory source)
			{
				// Hidden only for PAINT_BRUSH; any other type, and null, gives true.
				return source != EnumTypeTrajectory.PAINT_BRUSH;
			}
		}));
	}
	
	@Override
	public IPositionIndicatorContext createContext()
	{
		// A new AcquisitionPositionIndicatorContext for each presenter, not shared with another
		// presenter.
		return new AcquisitionPositionIndicatorContext();
	}
	
	private AComputeNode<Boolean> getCoderValueSettableNode()
	{
		if(this.coderValueSettableNode == null)
		{
			// Taken from the acquisition start presenter, so that presenter must exist before this
			// node is built.
			IRONode recordInProgressNode = APresenter.getUiPresenter(getFrameImpact().getUiImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class).getRecordInProgressNode();
			
			this.coderValueSettableNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					// Recomputes when the recording state or the arm sine node changes.
					addDependency(recordInProgressNode);
					addDependency(UiCartoPositionIndicatorAcqPr.this.getContext().getCodeurMecaNode().getBrasSinusNode());
				}
				
				// True only with an encoder value present, no arm sine value and no recording; for
				// example, a recording in progress gives false. The record value is cast and
				// unboxed, so it must be a non-null Boolean.
				@Override
				public Boolean computePropertyValue()
				{
					//seulement s'il y a une valeur, mais que le bras est decouple et que l'enregistrement n'est pas en cours
					return UiCartoPositionIndicatorAcqPr.this.getContext().getCodeurMecaNode().getValue() != null && UiCartoPositionIndicatorAcqPr.this.getContext().getCodeurMecaNode().getBrasSinusNode().getValue() == null && !(Boolean) recordInProgressNode.getValue();
				}
			};
			
			addActivityUpdate(this.coderValueSettableNode);
		}
		return this.coderValueSettableNode;
	}
	
	@EventTopicSubscriber(topic = "AdvancedTrajectoryAcq")
	public void onAdvancedTrajectoryAcq(String topic, Object component)
	{
		// Shows the acquisition variant of the advanced trajectory popup in the main frame.
		getFrameImpact().putPanel(getFrameImpact().getUiImpact().getUiAdvancedTrajectoryAcqPopup());
	}
}
