/*
 * Wraps a MotionTrajectory model object and exposes its auto flags, orientation, trigger and two
 * trajectory axes as child nodes. It also builds two derived nodes on first request and caches
 * them in fields. The trajectory type node has no storage of its own: reading it maps the pair of
 * axis types to an EnumTypeTrajectory, and writing it sets both axis types. For raster scans with
 * a two-axis coder it also assigns the second axis a coder input. The axis count node counts how
 * many of the two axis nodes hold a value.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeUtil;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode.TrajectoryAxisType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.MotionTrigger;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;

import java.beans.PropertyChangeEvent;

public class MotionTrajectoryNode extends APropertyNode<MotionTrajectory> 
{
    /**
     * Built lazily by getAxisCountNode and reused on later calls.
     */
    private IRONode<Integer> axisCountNode;
    /**
     * Built lazily by getTypeTrajectoryNode and reused on later calls.
     */
    private INode<EnumTypeTrajectory> typeTrajectoryNode;
	
	public MotionTrajectoryNode(IRONode<?> rParent, IRONode<?> rContext, Class<MotionTrajectory> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}

	public BooleanPropertyNode getAutoNode()
	{
		return getBooleanNode("auto");
	}
	
	public INode<EnumTypeTrajectory> getTypeTrajectoryNode() 
	{
		if(typeTrajectoryNode == null)
		{
            // The coder node is read from the global context once, when the derived node is first
            // built, and the anonymous classes below keep that same instance.
            final CodeurNode coderNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode();
            typeTrajectoryNode = new ANode<EnumTypeTrajectory>(EnumTypeTrajectory.class) {
				
				// dependencies
				{
					addDependency(getFirstAxisNode().getTypeNode());
					addDependency(getSecondAxisNode().getTypeNode());
					addDependency(coderNode);
				}

				@Override
				public IPropertyManager<EnumTypeTrajectory> createPropertyManager() 
				{
					return new IPropertyManager<EnumTypeTrajectory>() 
					{
						
						@Override
						public void setPropertyValue(EnumTypeTrajectory value) 
						{
							// The old value is derived from the axis types before they change, so
							// the change event can compare it with the value derived afterwards.
							EnumTypeTrajectory oldVal = getPropertyValue();
							// A null value makes this switch throw NullPointerException, and any
							// enum constant not listed reaches the default branch and throws
							// UnsupportedOperationException.
							switch(value) 
							{
								case TIME: // time based
									getFirstAxisNode().getTypeNode().setValue(TrajectoryAxisType.Time);
									getSecondAxisNode().getTypeNode().setValue(TrajectoryAxisType.None);
									break;
									
								case ONE_LINE_SCAN: // one line scanning
									getFirstAxisNode().getTypeNode().setValue(TrajectoryAxisType.Encoded);
									getSecondAxisNode().getTypeNode().setValue(TrajectoryAxisType.None);
									break;
									
								case RASTER_SCAN: 
                                    {
                                        getFirstAxisNode().getTypeNode().setValue(TrajectoryAxisType.Encoded);
                                        final AxeCodeurNode axeNode = coderNode.getAxeNode(1);
                                        // The second axis becomes encoded when coder axis 1 has a
                                        // value or the coder mechanics are of RollScan type.
                                        // Otherwise it falls back to increment stepping.
                                        if ((axeNode.getValue() != null) || (coderNode.getCodeurMecaNode().getTypeNode().getValue() == CodeurMecaNode.CoderMecaType.RollScan)) 
                                        {
                                            getSecondAxisNode().getTypeNode().setValue(TrajectoryAxisType.Encoded);
                                            // Only a TwoAxis coder gets its second axis input
                                            // reassigned; for a RollScan coder the input is left
                                            // as it was.
                                            if (coderNode.getCodeurMecaNode().getTypeNode().getValue() == CodeurMecaNode.CoderMecaType.TwoAxis) {
                                                // the second axis takes the coder input not used by the first one
                                                final int u = getFirstAxisNode().getEncodedAxisNode().getInputNode().getValue();
                                                final int a0 = coderNode.getAxeNode(0).getInputNode().getValue();
                                                final int a1 = axeNode.getInputNode().getValue();
                                                // Example: the first axis uses input 2, coder axis 0
                                                // uses input 1 and coder axis 1 uses input 2; u
                                                // equals a1, so the second axis gets input 1. If u
                                                // matches neither input, the second axis input is
                                                // not changed.
                                                if (u == a0) {
                                                    getSecondAxisNode().getEncodedAxisNode().getInputNode().setValue(a1);
                                                } else if (u == a1) {
                                                    getSecondAxisNode().getEncodedAxisNode().getInputNode().setValue(a0);
                                                }
                                            }
                                        } else {
                                            getSecondAxisNode().getTypeNode().setValue(TrajectoryAxisType.Increment);
                                        }
                                        break;
                                    }
									
								case PAINT_BRUSH: // paint brush
									getFirstAxisNode().getTypeNode().setValue(TrajectoryAxisType.Encoded);
									getSecondAxisNode().getTypeNode().setValue(TrajectoryAxisType.Encoded);
									break;
									
								default: 
									throw new UnsupportedOperationException();
							}
							// Read back from the axis types, so the result may differ from the
							// requested value. For instance, PAINT_BRUSH reads back as RASTER_SCAN
							// when the coder has no bras sinus value.
							EnumTypeTrajectory newVal = getPropertyValue();
							// The event fires only when the derived type really changed, as judged
							// by NodeUtil.isEqual.
							if (!NodeUtil.isEqual(oldVal, newVal)) {
								firePropertyChange(new PropertyChangeEvent(this, "value", oldVal, newVal));
							}
						}
						
						@Override
						public EnumTypeTrajectory getPropertyValue() 
						{
							// Mapping: Time on the first axis gives TIME whatever the second axis
							// is. Encoded with None gives ONE_LINE_SCAN. Encoded with Increment
							// gives RASTER_SCAN. Any other first-axis type, or Encoded with
							// another second-axis type, throws UnsupportedOperationException.
							TrajectoryAxisType type1 = getFirstAxisNode().getTypeNode().getValue();
							TrajectoryAxisType type2 = getSecondAxisNode().getTypeNode().getValue();
							switch(type1) {
							
								case Encoded:
									switch(type2) {
									
										case None:
											return EnumTypeTrajectory.ONE_LINE_SCAN;
											
										case Increment:
											return EnumTypeTrajectory.RASTER_SCAN;
											
										case Encoded:
                                            // Two encoded axes give PAINT_BRUSH only when the
                                            // coder mechanics have a bras sinus value; otherwise
                                            // they are read as a two-encoder raster scan.
                                            return coderNode.getCodeurMecaNode().getBrasSinusNode().getValue()!= null ? EnumTypeTrajectory.PAINT_BRUSH : EnumTypeTrajectory.RASTER_SCAN;
											
										default :
											throw new UnsupportedOperationException();
									}
	
								case Time:
									return EnumTypeTrajectory.TIME;
									
								default:
									throw new UnsupportedOperationException();
							}
						}
					};
				}
				
			};
		}
		return typeTrajectoryNode;
	}
	
	public EnumOrientationNode getOrientationNode()
	{
		return (EnumOrientationNode)getChildNode("orientation", EnumOrientation.class);
	}
	
	public BooleanPropertyNode getAutoStopNode()
	{
		return getBooleanNode("autoStop");
	}
	
	public MotionTriggerNode getTriggerNode()
	{
		return (MotionTriggerNode)getChildNode("trigger", MotionTrigger.class);
	}
	
	public TrajectoryAxisNode getFirstAxisNode()
	{
		return (TrajectoryAxisNode)getChildNode("firstAxis", TrajectoryAxis.class);
	}

	public TrajectoryAxisNode getSecondAxisNode()
	{
		return (TrajectoryAxisNode)getChildNode("secondAxis", TrajectoryAxis.class);
	}
	
	public IRONode<Integer> getAxisCountNode()
	{
		if(axisCountNode == null)
		{
			// Both axis nodes are passed to the compute node's constructor alongside the result
			// type.
			axisCountNode = new AComputeNode<Integer>(Integer.class, getFirstAxisNode(), getSecondAxisNode()) {

				@Override
				public Integer computePropertyValue() 
				{
					// Result ranges from 0 to 2. For example, a first axis with a value and a null
					// second axis give 1.
					int rep = 0;
					if(getFirstAxisNode().getValue() != null)
						rep++;
					if(getSecondAxisNode().getValue() != null)
						rep++;
					return rep;
				}
				
			};
		}
		return axisCountNode;
	}
}
