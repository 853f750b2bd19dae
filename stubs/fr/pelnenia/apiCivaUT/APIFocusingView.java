// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the focusing views of the engine. The engine is not part of this project: this stand-in draws each shot's ray as the plainest straight path (see APIRaypathUT).
package fr.pelnenia.apiCivaUT;

import java.util.Arrays;

import fr.pelnenia.v3d.scene.rays.data.IRaysUTModel;

/**
 * Focusing views. Stand-in: no engine; a focusing model holds the straight ray of each shot of the
 * model's sweep from its probe (see {@link APIRaypathUT}), entirely valid when the rays come from
 * the model's focusing, with each shot's focal point on its ray at the focusing's depth (none when
 * the focusing has no depth); the same on both sides. Nothing can be loaded or saved.
 */
public final class APIFocusingView {

	private APIFocusingView() {
	}

	public static IRaysUTModel buildFocusingModel(IModelRaypathUT model, boolean withRays) {
		APIRaypathUT.Rays rays = APIRaypathUT.Rays.of(model);
		APICivaLibrary.Sweep sweep = APICivaLibrary.getSweep(model.getDataBalayage());
		int nbTirs = sweep == null ? 0 : sweep.nbTirs;
		return new IRaysUTModel() {

			@Override
			public boolean isEntirelyValid() {
				return rays.isValid() && nbTirs > 0;
			}

			@Override
			public double[] getPointsNominaux(EEmissionReception side) {
				double[] points = new double[3 * nbTirs];
				int n = 0;
				for (int tir = 0; tir < nbTirs; tir++) {
					double depth = rays.depth(tir, nbTirs);
					if (!Double.isNaN(depth)) {
						System.arraycopy(rays.point(tir, nbTirs, depth), 0, points, n, 3);
						n += 3;
					}
				}
				return Arrays.copyOf(points, n);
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
