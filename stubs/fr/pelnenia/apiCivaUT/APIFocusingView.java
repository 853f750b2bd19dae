// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the focusing views of the engine. The engine is not part of this project: this stand-in computes no ray.
package fr.pelnenia.apiCivaUT;

import fr.pelnenia.v3d.scene.rays.data.IRaysUTModel;

/**
 * Focusing views. Stand-in: no engine; a focusing model holds no ray (so it is not entirely
 * valid), nothing can be loaded or saved.
 */
public final class APIFocusingView {

	private APIFocusingView() {
	}

	public static IRaysUTModel buildFocusingModel(IModelRaypathUT model, boolean withRays) {
		return new IRaysUTModel() {

			@Override
			public boolean isEntirelyValid() {
				return false;
			}

			@Override
			public double[] getPointsNominaux(EEmissionReception side) {
				return new double[0];
			}
		};
	}

	public static Object load(String path) {
		throw new UnsupportedOperationException("no simulation engine");
	}

	public static void save(String path, Object scene) {
		throw new UnsupportedOperationException("no simulation engine");
	}
}
