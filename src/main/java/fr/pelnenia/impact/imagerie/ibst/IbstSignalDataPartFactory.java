/*
 * Factory that ignores the grid and ray-path parts and builds a new IbstSignalDataPartImpact
 * around the given model on every build call.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

public class IbstSignalDataPartFactory implements IIbstSignalDataPartFactory {

	@Override
	public IIbstSignalDataPart build(IImmutableModelImpact model, IIbstGridPart ibstGridPart, IIbstRayPathPart ibstRayPathPart) {
		return new IbstSignalDataPartImpact(model);
	}
	
}
