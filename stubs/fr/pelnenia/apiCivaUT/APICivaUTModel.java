// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): builds the objects of the native model. The engine is not part of this project: this stand-in hands out handles that hold nothing.
package fr.pelnenia.apiCivaUT;

import fr.pelnenia.apiCivaUT.see.APIAlgoSEE;
import fr.pelnenia.apiCivaUT.tof.IAPIAlgoTOF;
import fr.pelnenia.apiCivaUT.tof.TOFComputationZone;
import fr.pelnenia.apiCivaUT.tof.TOFSimulationOptions;
import fr.pelnenia.modelereglage.modelereglageextend.ImpAPIReglageUS;
import fr.pelnenia.v3d.base.jinfo.JInfoObjet;

/**
 * Builds the objects of the native model. Stand-in: no engine, so the algorithms are not
 * available (UnsupportedOperationException) and a profile read from text is not valid.
 */
public final class APICivaUTModel {

	private APICivaUTModel() {
	}

	public static APICivaLibrary getWrapLibrary() {
		return APICivaLibrary.getInstance();
	}

	/** A 2D profile read from its DXF text; without the engine it is never valid. */
	public static IAPIDataProfile buildAPIDataProfile(String content) {
		return () -> false;
	}

	public static IAPIAlgoTOF buildAPIAlgoTOF(long modCtrlUS, long modSettings, TOFSimulationOptions options,
			TOFComputationZone zone, int nbWaveEmission, int nbWaveReception) {
		throw new UnsupportedOperationException("no simulation engine");
	}

	public static APIAlgoSEE buildAPIAlgoSEE(long modCtrlUS, long modSettings, TOFComputationZone zone, int nbWaveEmission,
			int nbWaveReception, int a, double b, double c) {
		throw new UnsupportedOperationException("no simulation engine");
	}

	public static long initDataPieceCAO2D5Plane(IAPIDataProfile profile, ModelExtrusionPlane extrusion, long dataMateriau) {
		return APICivaLibrary.newHandle();
	}

	public static long initDataPieceCAO2D5Cyl(IAPIDataProfile profile, ModelExtrusionCyl extrusion, long dataMateriau) {
		return APICivaLibrary.newHandle();
	}

	public static long buildModRegMEFromAPIReglageUS(ImpAPIReglageUS reglage, long modCtrlUS, long modSettings,
			long dataFocalisationE, long dataFocalisationR) {
		return APICivaLibrary.newHandle();
	}

	/** The volume of the piece at the index; without the engine there is none (null). */
	public static JInfoObjet buildPieceVolumeInfoObjet(long modPiece, int volumeIndex) {
		return null;
	}
}
