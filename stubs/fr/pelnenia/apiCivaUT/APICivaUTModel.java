// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): builds the objects of the native model. The engine is not part of this project: this stand-in hands out handles that hold nothing, and its time-of-flight algorithm gives straight-ray times.
package fr.pelnenia.apiCivaUT;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import fr.pelnenia.apiCivaUT.see.APIAlgoSEE;
import fr.pelnenia.apiCivaUT.tof.IAPIAlgoTOF;
import fr.pelnenia.apiCivaUT.tof.TOFComputationZone;
import fr.pelnenia.apiCivaUT.tof.TOFSimulationOptions;
import fr.pelnenia.modelereglage.modelereglageextend.ImpAPIReglageUS;
import fr.pelnenia.v3d.base.jinfo.JInfoObjet;

/**
 * Builds the objects of the native model. Stand-in: no engine, so the sensitivity algorithm is
 * not available (UnsupportedOperationException), the time-of-flight algorithm gives straight-ray
 * times (see {@link #buildAPIAlgoTOF}) and a profile read from text is not valid.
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

	/**
	 * The times of flight (µs, one way) from the elements of the probe to the points of the grid,
	 * along straight rays: from the element on its wedge (in the engine's frame, the probe's centre
	 * at the wedge's height above the surface, the elements at their pitch along x, tilted by the
	 * wedge's angle) through the wedge, at its velocity, then the specimen, at the velocity of the
	 * direct wave (longitudinal for one wave, transverse for two). The data holds, point by point
	 * (x fastest), the times of the first emission element of each shot, then those of each reception
	 * channel of the first shot; the channels are the elements. No data when the settings' sweep or
	 * the specimen's velocities are unknown.
	 */
	public static IAPIAlgoTOF buildAPIAlgoTOF(long modCtrlUS, long modSettings, TOFSimulationOptions options,
			TOFComputationZone zone, int nbWaveEmission, int nbWaveReception) {
		APICivaLibrary.Sweep sweep = APICivaLibrary.getSettingsSweep(modSettings);
		long use = APICivaLibrary.getSettingsUse(modSettings);
		double[] specimen = APICivaLibrary.getSpecimenVelocities(use);
		if (sweep == null || sweep.voiesE.length == 0 || sweep.voiesR.length == 0 || specimen == null) {
			return new AlgoTOF(ByteBuffer.allocate(0), new double[3], new double[3]);
		}
		double[] wedge = APICivaLibrary.getWedge(use);
		double[] cut = APICivaLibrary.getCut(use);
		int[] emission = new int[sweep.nbTirs];
		for (int tir = 0; tir < sweep.nbTirs; tir++) {
			emission[tir] = sweep.voiesE[tir % sweep.voiesE.length][0];
		}
		int[] reception = sweep.voiesR[0];
		int nbPts = zone.getNbptsx() * zone.getNbptsy();
		ByteBuffer data = ByteBuffer.allocate((emission.length + reception.length) * nbPts * Double.BYTES).order(ByteOrder.nativeOrder());
		double[] tE = times(data, 0, emission, zone, wedge, cut, specimen[nbWaveEmission == 2 ? 1 : 0]);
		double[] tR = times(data, emission.length * nbPts, reception, zone, wedge, cut, specimen[nbWaveReception == 2 ? 1 : 0]);
		return new AlgoTOF(data, tE, tR);
	}

	/** Writes the times of the elements from the index (in doubles); gives their minimum and maximum at 1 and 2. */
	private static double[] times(ByteBuffer data, int index, int[] elements, TOFComputationZone zone, double[] wedge,
			double[] cut, double velocity) {
		double[] o = zone.getOrigin();
		double angle = Math.toRadians(wedge[1]);
		double[] range = { 0, Double.POSITIVE_INFINITY, 0 };
		for (int element : elements) {
			double along = (element - (cut[1] - 1) / 2) * cut[0];
			double xe = along * Math.cos(angle);
			double ze = -wedge[0] + along * Math.sin(angle);
			for (int j = 0; j < zone.getNbptsy(); j++) {
				for (int i = 0; i < zone.getNbptsx(); i++) {
					double x = o[0] + i * zone.getPasX() * o[3] + j * zone.getPasY() * o[6] - xe;
					double y = o[1] + i * zone.getPasX() * o[4] + j * zone.getPasY() * o[7];
					double z = o[2] + i * zone.getPasX() * o[5] + j * zone.getPasY() * o[8];
					double length = Math.sqrt(x * x + y * y + (z - ze) * (z - ze));
					// the part of the ray above the surface (z < 0) runs in the wedge
					double inWedge = ze >= 0 || wedge[2] <= 0 ? 0 : Math.min(1, -ze / Math.max(z - ze, -ze));
					double t = length * ((1 - inWedge) / velocity + (wedge[2] > 0 ? inWedge / wedge[2] : 0)) * 1000;
					data.putDouble(index++ * Double.BYTES, t);
					range[1] = Math.min(range[1], t);
					range[2] = Math.max(range[2], t);
				}
			}
		}
		return range;
	}

	/** The times of flight computed and their extremes: wave 1 the emission, 2 the reception. */
	private static final class AlgoTOF implements IAPIAlgoTOF {

		private final ByteBuffer data;
		private final double[] emission;
		private final double[] reception;

		AlgoTOF(ByteBuffer data, double[] emission, double[] reception) {
			this.data = data;
			this.emission = emission;
			this.reception = reception;
		}

		@Override
		public ByteBuffer getDataTOF() {
			return data;
		}

		@Override
		public double getTMin(int wave) {
			return (wave == 1 ? emission : reception)[1];
		}

		@Override
		public double getTMax(int wave) {
			return (wave == 1 ? emission : reception)[2];
		}

		@Override
		public void close() {
		}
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
