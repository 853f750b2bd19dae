/*
 * Applies the same lazy gain and dynamics overrides as IbstViewContextImpactChildGain, but on top
 * of IbstViewContextImpactChildPreferences, so everything not overridden here comes from that
 * preferences context.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

public class IbstViewContextImpactChildGainPreferences extends IbstViewContextImpactChildPreferences 
{
    private final IRONode<Double> gainSoftNode;
    
    private IValueNode<Double> dynamiqueNode;

    private IDoubleNode gainNode;

	public IbstViewContextImpactChildGainPreferences(IIbstViewContextImpact impact, IRONode<Double> gainSoftNode) {
		super(impact);
        this.gainSoftNode = gainSoftNode;
	}
	
	@Override
    public IDoubleNode getGainNode() {
        if (gainNode == null) {
            gainNode = new GainSoftAdapterNode(gainSoftNode);
        }
        return gainNode;
    }
	
	@Override
    public IValueNode<Double> getDynamiqueNode() {
		if (this.dynamiqueNode == null) {
			// Calling getGainNode rather than reading the field makes sure the gain adapter exists
			// before the dynamics node is built over it.
			this.dynamiqueNode = new DynamiqueNode(this.getSourceNode(), this.getGainNode());
		}
		return this.dynamiqueNode;
	}
}
