/*
 * Wraps a MotionReferences model object as a property node and hands out typed child nodes for its
 * specimen, group and map transducer references. Each child is looked up through getChildNode by
 * property name and model class, then cast to the matching node subclass. The coherency check
 * against a list of default transducers is handed to the map transducer reference child only.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.MapAcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.MotionReferences;
import fr.pelnenia.impact.uimodel.SpecimenReference;
import fr.pelnenia.impact.uimodel.Transducer;

import java.util.List;

public class MotionReferencesNode extends APropertyNode<MotionReferences> 
{
    public MotionReferencesNode(IRONode<?> rParent, IRONode<?> rContext, Class<MotionReferences> rModelClass)
    {
        super(rParent, rContext, rModelClass);
    }
    
    public SpecimenReferenceNode getSpecimenReferenceNode()
    {
        return (SpecimenReferenceNode)getChildNode("specimenReference", SpecimenReference.class);
    }
    
    public GroupReferenceNode getGroupReferenceNode()
    {
        return (GroupReferenceNode)getChildNode("groupReference", GroupReference.class);
    }
    
    public MapAcquisitionTransducerReferenceNode getMapTransducerReferenceNode()
    {
        return (MapAcquisitionTransducerReferenceNode)getChildNode("mapTransducerReference", MapAcquisitionTransducerReference.class);
    }

    /**
     * Final, so subclasses cannot change the delegation; it fetches the map transducer reference
     * child and passes the same list on.
     */
    public final void checkCoherency(List<Transducer> defaultTransducers)
    {
        getMapTransducerReferenceNode().checkCoherency(defaultTransducers);
    }
}
