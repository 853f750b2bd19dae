/*
 * Reference node that yields no frame at all: computeReference returns null, so anything reading
 * this node must cope with a null frame. It takes no inputs besides the activity.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;

/**
 * Référentiel utilisé initialement dans l'application
 */
public class V3DEmptyReferenceNode extends AV3DReferenceNode
{
	//--------------------------------- CONSTRUCTOR ---------------------------------//
	
	public V3DEmptyReferenceNode(IActivity activity)
	{
		super(activity);
	}
	
	//---------------------------------- COMPUTATIONS ---------------------------------//
	
	@Override
	public Repere3D computeReference()
	{
		return null;
	}
	
}
