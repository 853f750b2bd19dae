// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the focusing views of the engine. The engine is not part of this project: this stand-in builds nothing.
package fr.pelnenia.apiCivaUT;

import fr.pelnenia.v3d.scene.rays.data.IRaysUTModel;

/**
 * Focusing views. Stand-in: no engine, nothing can be built, loaded or saved.
 */
public final class APIFocusingView {

	private APIFocusingView() {
	}

	public static IRaysUTModel buildFocusingModel(IModelRaypathUT model, boolean withRays) {
		throw new UnsupportedOperationException("no simulation engine");
	}

	public static Object load(String path) {
		throw new UnsupportedOperationException("no simulation engine");
	}

	public static void save(String path, Object scene) {
		throw new UnsupportedOperationException("no simulation engine");
	}
}
