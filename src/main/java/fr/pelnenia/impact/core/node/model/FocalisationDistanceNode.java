/*
 * Property node for a FocalisationDistance value exposing the start distance and inclination angle
 * as double nodes and the list of focalisation points.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.Point;

public class FocalisationDistanceNode extends APropertyNode<FocalisationDistance>
{
	public FocalisationDistanceNode(final IRONode<?> parent, final IRONode<?> root, final Class<FocalisationDistance> clazz)
	{
		super(parent, root, clazz);
	}

	public final DoublePropertyNode getDistanceDebutNode()
	{
		return (DoublePropertyNode)getDoubleNode("distanceDebut");
	}
	
	public final DoublePropertyNode getAngleInclinaisonNode()
	{
		return (DoublePropertyNode)getDoubleNode("angleInclinaison");
	}
	
	public final ListPropertyNode<Point> getPointsFocalisationNode()
	{
		// Unlike the double lookups, this fetches a list of Point child nodes under
		// pointsFocalisation and casts it to a ListPropertyNode of Point.
		return (ListPropertyNode<Point>)getChildListNode("pointsFocalisation", Point.class);
	}
}
