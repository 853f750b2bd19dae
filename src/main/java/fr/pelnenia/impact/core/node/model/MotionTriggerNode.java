/*
 * Wraps a MotionTrigger model object whose concrete form is one of three trigger subclasses:
 * continuous, time-based or axis-based. Each subclass child node is fetched by model class alone.
 * A lazily built PropertyTypeNode maps each TriggerType constant to its model class, so the
 * trigger kind can be read or switched through one enum-valued node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.uimodel.AxisTrigger;
import fr.pelnenia.impact.uimodel.ContinuousTrigger;
import fr.pelnenia.impact.uimodel.MotionTrigger;
import fr.pelnenia.impact.uimodel.TimeTrigger;

public class MotionTriggerNode extends APropertyNode<MotionTrigger> 
{
    public enum TriggerType {
        Continuous, Time, Axis
    };
    
    /**
     * Created on the first getTypeNode call and reused afterwards, so the three type mappings are
     * registered once.
     */
    private PropertyTypeNode<TriggerType, MotionTrigger> typeNode;
    
	public MotionTriggerNode(IRONode<?> rParent, IRONode<?> rContext, Class<MotionTrigger> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}
	
	/**
	 * No property name is given here; the child is found by its model class only.
	 */
	public TimeTriggerNode getTimeTriggerNode()
	{
		return (TimeTriggerNode)getChildNode(TimeTrigger.class);
	}
	
	public AxisTriggerNode getAxisTriggerNode()
	{
		return (AxisTriggerNode)getChildNode(AxisTrigger.class);
	}
	
	public ContinuousTriggerNode getContinousTriggerNode()
	{
		return (ContinuousTriggerNode)getChildNode(ContinuousTrigger.class);
	}
	
	public PropertyTypeNode<TriggerType, MotionTrigger> getTypeNode()
	{
	    if(typeNode == null) {
            // The type node is bound to this trigger node and uses a default PropertyTypeFactory.
            typeNode = new PropertyTypeNode<TriggerType, MotionTrigger>(TriggerType.class, this, new PropertyTypeNode.PropertyTypeFactory());
	    
            typeNode.addType(TriggerType.Continuous, ContinuousTrigger.class);
            typeNode.addType(TriggerType.Time, TimeTrigger.class);
            typeNode.addType(TriggerType.Axis, AxisTrigger.class);
	    }
	    return typeNode;
	}
}
