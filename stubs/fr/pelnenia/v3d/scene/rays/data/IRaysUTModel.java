// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the ultrasonic ray paths and focal points computed for a delay law.
package fr.pelnenia.v3d.scene.rays.data;

/**
 * The ultrasonic ray paths and focal points computed for a delay law.
 */
public interface IRaysUTModel {

	/** Emission or reception side of the ray paths. */
	enum EEmissionReception {
		EMISSION, RECEPTION
	}

	/** True when every ray of the model could be computed. */
	boolean isEntirelyValid();

	/** The nominal focal points of the side, as x, y, z, x, y, z, ... */
	double[] getPointsNominaux(EEmissionReception side);
}
