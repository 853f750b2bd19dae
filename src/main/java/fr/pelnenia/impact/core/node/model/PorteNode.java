/*
 * Represents one gate (Porte) as a property node. It exposes the gate's detection mode,
 * synchronisation, recording type, colour, id, synchro id, range and threshold as child nodes
 * looked up by fixed attribute names. It also reaches up to the enclosing Rafale node through
 * RootNodeUtilities and lazily holds a floating-gate node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.FloatingGate;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.Threshold;

public class PorteNode extends APropertyNode<Porte> implements IGateNode<Porte>
{
    /**
     * Built on the first getFloatingGateNode call and reused after that.
     */
    private IFloatingGateNode floatingGateNode;

	public PorteNode(final IRONode<?> parent, final IRONode<?> origin, final Class<Porte> clazz) {
		super(parent, origin, clazz);
	}	
	
    @Override
    public EnumModeDetectionNode getDetectionNode() {
        return this.getChildNode("detection", EnumModeDetection.class);
    }

    @Override
    public EnumTypeSynchronisationNode getSynchronizationNode() {
        return this.getChildNode("synchronisation", EnumTypeSynchronisation.class);
    }
    
    public EnumTypeEnregistrementNode getEnregistrementNode() {
        return this.getChildNode("enregistrement", EnumTypeEnregistrement.class);
    }
    
    @Override
    public IntegerPropertyNode getColorNode() {
        return getIntegerNode("couleur");
    }
    
    @Override
    public final RangeNode getRangeNode() {
        return getChildNode("range", Range.class);
    }

    @Override
    public final ThresholdNode getThresholdNode() {
        // The lookup result is cast to ThresholdNode, so the child registered under threshold must
        // have that type or the cast throws ClassCastException.
        return (ThresholdNode) getChildNode("threshold", Threshold.class);
    }
    
    public IntegerPropertyNode getIdNode() {
        return getIntegerNode("id");
    }

    @Override
    public IntegerPropertyNode getSynchroIdNode() {
        return getIntegerNode("synchroId");
    }
    
    public RafaleNode getRafaleNode() {
    	return RootNodeUtilities.getRafaleNode(this);
    }

    @Override
    public IFloatingGateNode getFloatingGateNode() {
        if (floatingGateNode == null)
            floatingGateNode = new FloatingGateNode(null, null, FloatingGate.class);
        return floatingGateNode;
    }
}
