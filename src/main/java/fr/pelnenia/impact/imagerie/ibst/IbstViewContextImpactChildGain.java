/*
 * Wraps a parent view context and overrides only gain and dynamics: the gain becomes a
 * GainSoftAdapterNode over the given read-only soft-gain node, and the dynamics node is built from
 * the source node and that gain. Both are created on first call and reused afterwards.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

public class IbstViewContextImpactChildGain extends ProxyViewContextImpact {
    private final IRONode<Double> gainSoftNode;
    
    private IValueNode<Double> dynamiqueNode;

    private IDoubleNode gainNode;

	public IbstViewContextImpactChildGain(IIbstViewContextImpact impact, IRONode<Double> gainSoftNode) {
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
			// before the dynamics node uses it.
			this.dynamiqueNode = new DynamiqueNode(this.getSourceNode(), this.getGainNode());
		}
		return this.dynamiqueNode;
	}
}
