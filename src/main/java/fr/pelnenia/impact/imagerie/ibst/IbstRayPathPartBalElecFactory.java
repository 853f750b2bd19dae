/*
 * Builds a ray-path part from the impact model wrapped first in ModelImpactBalElecAdapter and then
 * in a ModelUSServiceAdapter covering digitDelay to digitDelay + samplingPeriod × digitDepth.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

public class IbstRayPathPartBalElecFactory implements IIbstRayPathPartFactory
{

	@Override
	public IIbstRayPathPart build(IImmutableModelImpact model, IIbstGridPart gridPart)
	{
		int typeOndes;
		try
		{
			typeOndes = model.getTypeOndes();
		}
		catch(InterruptedException e)
		{
			// getTypeOndes can be interrupted, but build declares no checked exceptions, so the
			// interruption is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return new IbstRayPathPartImpact(new ModelUSServiceAdapter(new ModelImpactBalElecAdapter(model), model.getDigitDelay(), model.getDigitDelay() + model.getSamplingPeriod() * model.getDigitDepth()), gridPart, typeOndes);
	}

}
