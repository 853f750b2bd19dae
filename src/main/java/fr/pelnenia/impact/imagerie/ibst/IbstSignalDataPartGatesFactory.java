/*
 * Factory that stores a frame reader manager, a rafale number and a gate number. On each build it
 * passes them, with the model, to a new IbstSignalDataPartPortesImpact. The grid and ray-path
 * parts are not used.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

public class IbstSignalDataPartGatesFactory implements IIbstSignalDataPartFactory {

	private final FrameReaderManager frameReaderManager;
	private final int numRafale;
	private final int numPorte;
	
	public IbstSignalDataPartGatesFactory(FrameReaderManager frameReaderManager, int numRafale, int numPorte) {
		this.frameReaderManager = frameReaderManager;
		this.numRafale = numRafale;
		this.numPorte = numPorte;
	}

	@Override
	public IIbstSignalDataPart build(IImmutableModelImpact model, IIbstGridPart ibstGridPart, IIbstRayPathPart ibstRayPathPart) {
		return new IbstSignalDataPartPortesImpact(model, this.frameReaderManager, this.numRafale, this.numPorte);
	}
	
}
