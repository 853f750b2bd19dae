/*
 * Reference node whose frame is always the shared absolute frame constant, whatever the inputs. It
 * takes nothing but the activity and registers no dependencies.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;

/**
 * Référentiel absolu utilisé par défaut dans l'application
 */
public class V3DAbsoluteReferenceNode extends AV3DReferenceNode
{
	//--------------------------------- CONSTRUCTOR ---------------------------------//
	
	public V3DAbsoluteReferenceNode(IActivity activity)
	{
		super(activity);
	}
	
	//---------------------------------- COMPUTATIONS ---------------------------------//
	
	@Override
	public Repere3D computeReference()
	{
		return Repere3D.ABSOLU;
	}
	
}
