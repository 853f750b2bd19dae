// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the native ray path computations. The engine is not part of this project: this stand-in computes nothing.
package fr.pelnenia.apiCivaUT;

import java.nio.ByteBuffer;
import java.util.stream.Stream;

/**
 * The native ray path computations. Stand-in: no engine, so the manager handle is 0 and no ray
 * path is known.
 */
public final class APIRaypathUT {

	private APIRaypathUT() {
	}

	public static long buildDTRayPathManager(IModelRaypathUT model, boolean a, boolean b, boolean c, boolean d) {
		return 0L;
	}

	public static void releaseDTRayPathManager(long manager) {
	}

	public static int getNumeroSegmentDansPiece(long manager) {
		return 0;
	}

	public static double[] getTrajetsUT(long manager, int nbPos, int nbSeq, int nbTir, int typeOnde, int nbMode,
			boolean a, int b, boolean c) {
		return new double[0];
	}

	/** Ray paths read back from saved buffers (header, data). */
	public static IRaypathMode buildRaypathMode(ByteBuffer header, ByteBuffer data, int nbPos, int nbSeq, int nbTir, int typeOnde) {
		throw new UnsupportedOperationException("no simulation engine");
	}

	public static Stream<IRaypathSupportZoneBlock> getRaypathSupportZoneFixedShot(long manager, int a, int typeOndeMask, int b,
			boolean c, int d, boolean e, boolean f, double g) {
		return Stream.empty();
	}

	public static Stream<IRaypathSupportZoneBlock> getRaypathSupportZoneFixedSequence(long manager, int a, int typeOndeMask,
			int b, boolean c, int d, boolean e, boolean f, double g) {
		return Stream.empty();
	}

	public static double[] getListePtsFoca(IModelRaypathUT model, int a, int b, int tir, int voie) {
		return new double[0];
	}
}
