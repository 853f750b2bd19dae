/*
 * Base node for nozzle welds, built on WeldNode and parameterised by the NozzleWeld model type. It
 * exposes V and K variant children by model class, together with length and throat values. The
 * chamfer getter throws here; the V and K subclasses override it with their own chamfer types.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldK;
import fr.pelnenia.impact.uimodel.NozzleWeldV;

public class NozzleWeldNode<T extends NozzleWeld> extends WeldNode<T> 
{	
    public NozzleWeldNode(IRONode<?> rParent, IRONode<?> rContext, Class<T> rModelClass)
    {
        super(rParent, rContext, rModelClass);
    }

    /**
     * Looked up by model class alone; the cast keeps the result's model type as a wildcard.
     */
    public NozzleWeldVNode<? extends NozzleWeldV> getNozzleWeldVNode()
    {
        return (NozzleWeldVNode<? extends NozzleWeldV>) getChildNode(NozzleWeldV.class);
    }

    public NozzleWeldKNode<? extends NozzleWeldK> getNozzleWeldKNode()
    {
        return (NozzleWeldKNode<? extends NozzleWeldK>) getChildNode(NozzleWeldK.class);
    }

    public DoublePropertyNode getLengthNode()
    {
        return getDoubleNode("length");
    }

    public DoublePropertyNode getThroatNode()
    {
        return getDoubleNode("throat");
    }

    /**
     * Always throws in this class; only the subclasses that override it return a chamfer node.
     */
    public AsymmetricChamferNode<? extends AsymmetricChamfer> getChamferNode()
    {
        throw new UnsupportedOperationException();
    }
}
