// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the native ray path computations. The engine is not part of this project: this stand-in gives each shot the plainest straight path at its angle (no refraction, wedge angle, aperture position or specimen boundary), and the support zone that those paths cover.
package fr.pelnenia.apiCivaUT;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * The native ray path computations. Stand-in: no engine; each shot's path runs straight, in the
 * engine's frame (depth along z), from the centre of the probe on its wedge (at the wedge's
 * height above the specimen surface), through the surface, at the shot's angle from the normal:
 * the angles of the focusing, from the first to the last shot (0 when the focusing is none of
 * those kept). Three points (probe, entry in the specimen, end), each with its path length from
 * the probe as its time; the path enters the specimen at its second segment.
 */
public final class APIRaypathUT {

	/** How far the straight path of a shot reaches. */
	private static final double REACH = 1000.0;

	/** The straight paths of each ray path manager built, by handle. */
	private static final Map<Long, Rays> MANAGERS = new ConcurrentHashMap<>();

	/** The shot count of the paths that each manager has given, by handle. */
	private static final Map<Long, Integer> SHOTS = new ConcurrentHashMap<>();

	/** The straight paths of a focusing from a probe on its wedge. */
	static final class Rays {

		/** The paths of a model that the engine could not read: along the normal, no wedge. */
		static final Rays NONE = new Rays(null, 0.0);

		/** First and last angle (radians), first and last focal depth, or null. */
		final double[] focusing;
		final double wedgeHeight;

		Rays(double[] focusing, double wedgeHeight) {
			this.focusing = focusing;
			this.wedgeHeight = wedgeHeight;
		}

		/** The paths of the model's emission focusing from its probe (none without a model). */
		static Rays of(IModelRaypathUT model) {
			return model == null ? NONE : new Rays(APICivaLibrary.getFocusing(model.getDataFocalisation_E()),
					APICivaLibrary.getWedgeHeight(model.getDataUtilisationTraducteurPieceSimple()));
		}

		/** The value of the shot between the first and the last, over the shots. */
		private static double between(double first, double last, int tir, int nbTirs) {
			return nbTirs > 1 ? first + (last - first) * tir / (nbTirs - 1) : first;
		}

		double angle(int tir, int nbTirs) {
			return focusing == null ? 0.0 : between(focusing[0], focusing[1], tir, nbTirs);
		}

		/** The focal depth of the shot, NaN when the focusing has none. */
		double depth(int tir, int nbTirs) {
			return focusing == null ? Double.NaN : between(focusing[2], focusing[3], tir, nbTirs);
		}

		/** The point of the shot's path at the depth z (below the surface when positive). */
		double[] point(int tir, int nbTirs, double z) {
			return new double[] { (z + wedgeHeight) * Math.tan(angle(tir, nbTirs)), 0, z };
		}

		/**
		 * The path of the shot: probe, entry in the specimen, then the end of each of its skips
		 * (one at least), straight on with no reflection, the last one at the reach; (x, y, z,
		 * time) each.
		 */
		double[] path(int tir, int nbTirs, int skips) {
			double angle = angle(tir, nbTirs);
			double[] entry = point(tir, nbTirs, 0);
			double inWedge = wedgeHeight / Math.cos(angle);
			int ends = Math.max(1, skips + 1);
			double[] path = new double[4 * (2 + ends)];
			path[2] = -wedgeHeight;
			path[4] = entry[0];
			path[7] = inWedge;
			for (int end = 1; end <= ends; end++) {
				double length = (REACH - inWedge) * end / ends;
				path[4 * (1 + end)] = entry[0] + length * Math.sin(angle);
				path[4 * (1 + end) + 2] = length * Math.cos(angle);
				path[4 * (1 + end) + 3] = inWedge + length;
			}
			return path;
		}

		/** True when the paths and focal points come from a focusing. */
		boolean isValid() {
			return focusing != null;
		}
	}

	private APIRaypathUT() {
	}

	/** A manager of the straight paths of the model's focusing (its handle, never 0). */
	public static long buildDTRayPathManager(IModelRaypathUT model, boolean a, boolean b, boolean c, boolean d) {
		long manager = APICivaLibrary.newHandle();
		MANAGERS.put(manager, Rays.of(model));
		return manager;
	}

	public static void releaseDTRayPathManager(long manager) {
		MANAGERS.remove(manager);
		SHOTS.remove(manager);
	}

	public static int getNumeroSegmentDansPiece(long manager) {
		return 1;
	}

	public static IRaypathMode getTrajetsUT(long manager, int nbPos, int nbSeq, int nbTir, int typeOnde, int nbMode,
			boolean a, int b, boolean c) {
		Rays rays = MANAGERS.getOrDefault(manager, Rays.NONE);
		SHOTS.put(manager, nbTir);
		return new IRaypathMode() {

			@Override
			public double[] getTrajet3D(int pos, int seq, int tir, double[] buffer) {
				return rays.path(tir, nbTir, nbMode);
			}

			@Override
			public void writeHeader(java.io.File file) {
			}

			@Override
			public void writeData(java.io.File file) {
			}
		};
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

	public static IRaypathSupportZone getRaypathSupportZoneFixedShot(long manager, int a, int typeOndeMask, int lastSkip,
			boolean c, int d, boolean e, boolean f, double g) {
		return supportZone(manager, lastSkip);
	}

	public static IRaypathSupportZone getRaypathSupportZoneFixedSequence(long manager, int a, int typeOndeMask,
			int lastSkip, boolean c, int d, boolean e, boolean f, double g) {
		return supportZone(manager, lastSkip);
	}

	/**
	 * The support zone of the paths that the manager has given (empty before any): for each leg in
	 * the specimen of its shots' paths with the skips asked for (one more than the last skip index,
	 * as {@link #getTrajetsUT} gives them; skip index 1 for the direct leg, one more by skip), a
	 * block from the first to the last pseudo shot of the sequence (the stand-in's settings hold
	 * one sequence, the coordinate of a pseudo shot being its shot), each pseudo shot being that leg
	 * of its shot's path.
	 */
	private static IRaypathSupportZone supportZone(long manager, int lastSkip) {
		Rays rays = MANAGERS.getOrDefault(manager, Rays.NONE);
		int nbTirs = SHOTS.getOrDefault(manager, 0);
		if (nbTirs == 0) {
			return Stream::empty;
		}
		double[] first = rays.path(0, nbTirs, lastSkip + 1);
		double[] last = rays.path(nbTirs - 1, nbTirs, lastSkip + 1);
		// the legs in the specimen: from the entry (point 1) to each end of the path
		return () -> IntStream.range(1, first.length / 4 - 1).mapToObj(leg -> new IRaypathSupportZoneBlock() {

			@Override
			public IRaypathSupportZonePseudoShot getFirstPseudoShot() {
				return pseudoShot(first, 0, leg);
			}

			@Override
			public IRaypathSupportZonePseudoShot getLastPseudoShot() {
				return pseudoShot(last, nbTirs - 1, leg);
			}

			@Override
			public int getSkipIndex() {
				return leg;
			}
		});
	}

	/** The pseudo shot of the coordinate: the leg of the path from its point of the leg's index to the next. */
	private static IRaypathSupportZonePseudoShot pseudoShot(double[] path, double coord, int leg) {
		int first = 4 * leg;
		int last = first + 4;
		return new IRaypathSupportZonePseudoShot() {

			@Override
			public double getCoord() {
				return coord;
			}

			@Override
			public double getFirstTime() {
				return path[first + 3];
			}

			@Override
			public double getFirstX() {
				return path[first];
			}

			@Override
			public double getFirstY() {
				return path[first + 1];
			}

			@Override
			public double getFirstZ() {
				return path[first + 2];
			}

			@Override
			public double getLastTime() {
				return path[last + 3];
			}

			@Override
			public double getLastX() {
				return path[last];
			}

			@Override
			public double getLastY() {
				return path[last + 1];
			}

			@Override
			public double getLastZ() {
				return path[last + 2];
			}
		};
	}

	public static double[] getListePtsFoca(IModelRaypathUT model, int a, int b, int tir, int voie) {
		return new double[0];
	}
}
