/*
 * Exposes a RampColorMapImpact as a read-only node whose instance is rebuilt from a colour map
 * node, a ramp shape node and a domain node. The ramp interval lives in a RampImpactNode made from
 * the colour map's min and max nodes, the domain and two extrema flags. Changes to the ramp, shape
 * and domain nodes are followed through listenTo. Changes to the colour map are followed through
 * an invalidation trigger, which cancels the current instance. The ramp setters write to those
 * source nodes instead of to this node, and releaseRessources detaches the trigger and closes the
 * ramp node.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap.RampShape;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Node for ImpactProcess
 */
public class RampColorMapImpactNode
        extends AInstanceNode<IRampColorMap>
        implements IRampColorMapNode
{
    private final ColorMapNode colorMapNode;
    private final IDoubleRangeNode rampNode;
    private final IValueNode<RampShape> rampShapeNode;
    private final IROValueNode<Interval> domainNode;
    /**
     * Depends only on colorMapNode; disconnect and releaseRessources remove that dependency.
     */
    private final AMultiInvalidationTrigger invalidationTrigger;

    /**
     * @param colorMapNode
     *            the color map node
     * @param rampShapeNode
     *            the ramp shape node
     * @param domainNode
     *            the whole domain node
     */
    public RampColorMapImpactNode(
            final ColorMapNode colorMapNode,
            final IValueNode<RampShape> rampShapeNode,
            final IROValueNode<Interval> domainNode)
    {
    	// Both extrema flags default to the shared false constant node.
    	this(colorMapNode, rampShapeNode, domainNode, NodeFactory.getInstance().getFalseConstNode(),
    	        NodeFactory.getInstance().getFalseConstNode());
    }
    
    /**
     * @param colorMapNode
     *            the color map node
     * @param rampShapeNode
     *            the ramp shape node
     * @param domainNode
     *            the whole domain node
     * @param lowerFlag            
     *          flag about low extrema
     * @param higherFlag
     *          flag about high extrema
     */
    public RampColorMapImpactNode(
            final ColorMapNode colorMapNode,
            final IValueNode<RampShape> rampShapeNode,
            final IROValueNode<Interval> domainNode,
            final IRONode<Boolean> lowerFlag,
            final IRONode<Boolean> higherFlag)
    {
        this.colorMapNode = colorMapNode;
        this.rampShapeNode = rampShapeNode;

        this.invalidationTrigger = new AMultiInvalidationTrigger()
        {
            {
                addDependencies(new INodeBinding[] { colorMapNode });
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void invalidated()
            {
                // A change that leaves the colour map null does not cancel the current instance.
                if (colorMapNode.getValue() != null)
                {
                    RampColorMapImpactNode.this.cancelInstance();
                }
            }
        };

        // min and max come from the colour map node, so setMin and setMax below act on the colour
        // map's bounds through this node.
        this.rampNode = new RampImpactNode(colorMapNode.getMinNode(), colorMapNode.getMaxNode(),
                domainNode, lowerFlag, higherFlag);
        this.domainNode = domainNode;
        listenTo(this.rampNode);
        listenTo(rampShapeNode);
        listenTo(domainNode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(final IRampColorMap rampColorMap)
    {
        // Values can only change through the source nodes, such as setRampType or setRamp.
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSettable()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void setAjusting(final boolean value)
    {
        // NOP not needed
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRampColorMap getValue()
            throws UnavailableValueException
    {
        // Goes through the base class's instance handling, whose instances come from newInstance.
        return getInstance();
    }

    /**
     * {@inheritDoc}
     */
    public String getColorSetName(final String colorSetKey)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public String getRampTypeName(final RampShape rampShape)
    {
        return rampShape.name();
    }

    /**
     * {@inheritDoc}
     */
    public void setColorSetKey(final String key)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public void setColorSetKey(final int index)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public void setRampType(final RampShape rampShape)
    {
        this.rampShapeNode.setValue(rampShape);
    }

    /**
     * {@inheritDoc}
     */
    public void setRampType(final int index)
    {
        // The index follows the declaration order of RampShape; an index outside that range throws
        // ArrayIndexOutOfBoundsException.
        setRampType(RampShape.values()[index]);
    }

    /**
     * {@inheritDoc}
     */
    public void setMin(final double min)
    {
        this.rampNode.setMin(min);
    }

    /**
     * {@inheritDoc}
     */
    public void setMax(final double max)
    {
        this.rampNode.setMax(max);
    }

    /**
     * {@inheritDoc}
     */
    public void setRamp(final Interval ramp)
    {
        this.rampNode.setValue(ramp);
    }

    /**
     * {@inheritDoc}
     */
    public IDoubleRangeNode getRampNode()
    {
        return this.rampNode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRampColorMap newInstance()
            throws UnavailableInstanceException
    {
        // A missing colour map or domain gives a null instance rather than an exception; the shape
        // node is not checked here.
        if (this.colorMapNode.getValue() == null || this.domainNode.getValue() == null)
        {
            return null;
        }

        // The ramp shape and ramp interval are read at build time, so a new instance is needed to
        // reflect later changes.
        return new RampColorMapImpact(this.colorMapNode.getValue(), this.rampShapeNode.getValue(),
                this.rampNode.getValue(), this.domainNode.getValue());
    }

    /**
     * {@inheritDoc}
     */
    public void disconnect()
    {
        // Only the trigger is detached; the listeners added in the constructor and the ramp node
        // stay in place.
        this.invalidationTrigger.removeDependencies(new INodeBinding[] { this.colorMapNode });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void releaseRessources()
    {
        // The base class releases first, then the trigger is detached and the ramp node this node
        // created is closed.
        super.releaseRessources();
        this.invalidationTrigger.removeDependencies(new INodeBinding[] { this.colorMapNode });
        this.rampNode.close();
    }
}
