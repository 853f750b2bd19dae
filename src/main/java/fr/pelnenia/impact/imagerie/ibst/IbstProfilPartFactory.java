/*
 * Builds the profile part for an impact model through a ModelUSServiceAdapter whose time window
 * runs from digitDelay to digitDelay + samplingPeriod × digitDepth, e.g. 10 + 0.5 × 200 = 110.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstProfilPart;
import fr.pelnenia.civavisu.src.ibst.IbstProfilPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

public class IbstProfilPartFactory implements IIbstProfilPartFactory
{

	@Override
	public IIbstProfilPart build(IImmutableModelImpact model)
	{
		return new IbstProfilPart(new ModelUSServiceAdapter(model, model.getDigitDelay(), model.getDigitDelay() + model.getSamplingPeriod() * model.getDigitDepth()));
	}

}
