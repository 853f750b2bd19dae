package fr.pelnenia.impact.imagerie.algo.atfmscan;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

/**
 * Builds the accessor of a curve drawn in 3D for a model and a frame reader.
 */
public interface ICurve3DAccessorFactory {

	/**
	 * Not an IAccessorFactory: model and frame reader are passed at each call.
	 */
	ICurve3DAccessor createAccessor(IImmutableModelImpact modelImpact, FrameReaderManager frameReaderManager);

}
