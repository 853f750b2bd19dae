// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the native ray path computations. The engine is not part of this project: this stand-in gives each shot the plainest straight path (no wedge, refraction, angle or specimen geometry).
package fr.pelnenia.apiCivaUT;

import java.nio.ByteBuffer;
import java.util.stream.Stream;

/**
 * The native ray path computations. Stand-in: no engine, so the manager handle is 0; each shot's
 * path runs straight from the origin of the engine's frame along its depth axis, entering the
 * specimen at once (no wedge, no refraction, no angle, no specimen boundary): three points, each
 * with its path length from the origin as its time.
 */
public final class APIRaypathUT {

	/** How far the straight path of a shot reaches. */
	private static final double REACH = 1000.0;

	/** The straight path of every shot. */
	private static final IRaypathMode STRAIGHT_MODE = new IRaypathMode() {

		@Override
		public double[] getTrajet3D(int pos, int seq, int tir, double[] buffer) {
			return new double[] { 0, 0, 0, 0, 0, 0, REACH / 2, REACH / 2, 0, 0, REACH, REACH };
		}

		@Override
		public void writeHeader(java.io.File file) {
		}

		@Override
		public void writeData(java.io.File file) {
		}
	};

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

	public static IRaypathMode getTrajetsUT(long manager, int nbPos, int nbSeq, int nbTir, int typeOnde, int nbMode,
			boolean a, int b, boolean c) {
		return STRAIGHT_MODE;
	}

	/**
	 * Ray paths read back from saved buffers: the header holds, for each position, sequence and
	 * shot in that order, the point count and the byte offset of the path in the data, which holds
	 * the points (x, y, z, time) as doubles.
	 */
	public static IRaypathMode buildRaypathMode(ByteBuffer header, ByteBuffer data, int nbPos, int nbSeq, int nbTir, int typeOnde) {
		return new IRaypathMode() {

			@Override
			public double[] getTrajet3D(int pos, int seq, int tir, double[] buffer) {
				int entry = 8 * ((pos * nbSeq + seq) * nbTir + tir);
				double[] path = buffer != null && buffer.length == 4 * header.getInt(entry) ? buffer : new double[4 * header.getInt(entry)];
				ByteBuffer points = data.duplicate().order(data.order());
				points.position(header.getInt(entry + 4));
				points.asDoubleBuffer().get(path);
				return path;
			}

			@Override
			public void writeHeader(java.io.File file) {
			}

			@Override
			public void writeData(java.io.File file) {
			}
		};
	}

	public static IRaypathSupportZone getRaypathSupportZoneFixedShot(long manager, int a, int typeOndeMask, int b,
			boolean c, int d, boolean e, boolean f, double g) {
		return Stream::empty;
	}

	public static IRaypathSupportZone getRaypathSupportZoneFixedSequence(long manager, int a, int typeOndeMask,
			int b, boolean c, int d, boolean e, boolean f, double g) {
		return Stream::empty;
	}

	public static double[] getListePtsFoca(IModelRaypathUT model, int a, int b, int tir, int voie) {
		return new double[0];
	}
}
