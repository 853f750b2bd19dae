/*
 * Turns a synchronization peak result into a time. A valid peak gives its time of flight and an
 * invalid one gives positive infinity, recomputed when the validity or the time changes.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.pic.IPeakResult;

public class SynchroTimeNode extends AComputeNode<Double>
{
	private final IRONode<Boolean> synchroPeakValidityNode;
	private final IRONode<Double> synchroPeakTimeNode;
	
    //==============================================================================================
	/**
	 * Constructeur.
	 */
	public SynchroTimeNode(IPeakResult result)
	{
		super(Double.class);
		
		this.synchroPeakValidityNode = result.getValidityNode();
		this.synchroPeakTimeNode = result.getTofNode();
		
		addDependency(synchroPeakValidityNode);
		addDependency(synchroPeakTimeNode);
	}
	
	//==============================================================================================
	@Override
	public Double computePropertyValue()
	{
		// The validity value is unboxed, so it must not be null. Returning infinity stops an
		// invalid peak from yielding a finite time.
		if(synchroPeakValidityNode.getValue())
			return synchroPeakTimeNode.getValue();
		else
			return Double.POSITIVE_INFINITY;
	}
}
