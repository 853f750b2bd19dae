/*
 * Ray-path part for impact models that fixes the geometry flags: it reports parallel geometry and
 * not cylindrical geometry, and leaves all path handling to IbstRayPathPart.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;

public class IbstRayPathPartImpact extends IbstRayPathPart
{

	public IbstRayPathPartImpact(ModelUSServiceAdapter modelUS, IIbstGridPart gridPart, int enumTypeOndes)
	{
		super(modelUS, gridPart, enumTypeOndes);
	}


	@Override
	public boolean isParalGeometry()
	{
		return true;
	}


	@Override
	public boolean isCylindricGeometry()
	{
		return false;
	}
}
