/*
 * Builds the plain ray-path part: the impact model goes straight into a ModelUSServiceAdapter over
 * digitDelay to digitDelay + samplingPeriod × digitDepth, without the BalElec, synchro or FTP
 * adapters.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

public class IbstRayPathPartFactory implements IIbstRayPathPartFactory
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
			// An interruption while reading the wave type is rethrown unchecked, since build
			// declares no checked exceptions.
			throw new RuntimeException(e);
		}
		return new IbstRayPathPartImpact(new ModelUSServiceAdapter(model, model.getDigitDelay(), model.getDigitDelay() + model.getSamplingPeriod() * model.getDigitDepth()), gridPart, typeOndes);
	}
}
