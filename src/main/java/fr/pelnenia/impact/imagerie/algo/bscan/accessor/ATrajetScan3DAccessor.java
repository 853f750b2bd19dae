/*
 * Turns a set of 3D ray trajectories and their sampled signals into a flat, textured rectangle for
 * 3D display. Subclasses supply the trajet numbering, the 3D paths and per-trajet timing. This
 * class fits a plane through the trajectory points, projects each path into that plane's XZ frame,
 * clips the projected paths to the sampled time window to find the bounds, picks an image size,
 * and builds a quad with texture coordinates. Each derived value is computed on first request and
 * cached for good, in the chain coordinate system, trajets, bounds, size, geometry.
 */
package fr.pelnenia.impact.imagerie.algo.bscan.accessor;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.MathAlgo;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.math.geom2d.Point2DImm;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;
import fr.m2m.capture.collection.iterator.FloatIterator;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for scan 3D accessor.
 * <p/>
 * This class encapsulates the way we must access the data used to generate a scan 3D.
 * <p/>
 * Note: if the image shall be a texture, its size shall be a power of 2
 * (see getBufferWidth(), getBufferHeight())
 */
public abstract class ATrajetScan3DAccessor implements ITrajetScan3DAccessor {

	/**
	 * Fitted on first use; getTrajDesc projections and getRepere both depend on it.
	 */
	private CoordSystemImm  coordSystem;
	/**
	 * Projected 2D paths, indexed by trajet number minus getFirstTrajetNum().
	 */
	private RayPath[]       trajets;
	/**
	 * Cached as {xMin, xMax, yMin, yMax} in the projected frame.
	 */
	private double          bounds[];
	/**
	 * Real image size {width, height}, kept apart from the rounded buffer size.
	 */
	private int             size[];
	private Geometry3D      geometrie;
	/**
	 * One shared iterator: every getEchs call in the subclasses reinitialises and returns this
	 * same object, so a new call resets any iterator obtained earlier.
	 */
	public final EchIterator echIt = new EchIterator();

	/** @return the first trajet number. */
	public abstract int getFirstTrajetNum();
	/** @return the number of trajects. */
	public abstract int getNbTrajets();
	/** @return the trajectory. */
	public abstract RayPath3D getRayPath3D(final int p_trajetNum);
	/** @return the time of first sampling. */
	public abstract double  getT0(final int p_trajetNum);
	/** @return the duration between two samples. */
	public abstract double  getDt(final int p_trajetNum);
	/** @return the samples number. */
	public abstract int     getNbEch(final int p_trajetNum);

	/** {@inheritDoc} */
	@Override
	public RayPath getTrajDesc(final int p_trajetNum) {
		// Compute trajects.
		if (this.trajets == null) {
			// All trajets are projected at once on first use, which also triggers the coordinate
			// system fit.
			this.trajets = computeTrajets();
		}
		// Numbering starts at getFirstTrajetNum(), so with a first number of 8, trajet 10 sits in
		// slot 2.
		return this.trajets[p_trajetNum - getFirstTrajetNum()];
	}

	/** @return the 3D coordinate system. */
	public CoordSystemImm getCoordSystemImm() {
		if (coordSystem == null) {
			coordSystem = computeCoordSystem();
		}
		return coordSystem;
	}

	@Override
	public Geometry3D getGeometry() {
		if (geometrie == null) {
			geometrie = computeGeometrie();
		}
		return geometrie;
	}

	@Override
	public Repere3D getRepere() {
		// Flattened as origin, then the U, V and W axis components, twelve values in all.
		return Repere3D.fromArray(new double[]{
				getCoordSystemImm().getX0(),getCoordSystemImm().getY0(),getCoordSystemImm().getZ0(),
				getCoordSystemImm().getUx(),getCoordSystemImm().getUy(),getCoordSystemImm().getUz(),
				getCoordSystemImm().getVx(),getCoordSystemImm().getVy(),getCoordSystemImm().getVz(),
				getCoordSystemImm().getWx(),getCoordSystemImm().getWy(),getCoordSystemImm().getWz(),
		});
	}

	/** @return the image buffer width. */
	@Override
	public int getBufferWidth() {
		if (this.size == null) {
			this.size = computeSize();
		}
		// The buffer side goes through MathUtil.ceilPow2 because of the class note on texture
		// sizes, while getImageWidth keeps the real width for the texture coordinates.
		return MathUtil.ceilPow2(this.size[0]);
	}
	/** @return the image buffer height. */
	@Override
	public int getBufferHeight() {
		if (this.size == null) {
			this.size = computeSize();
		}
		return MathUtil.ceilPow2(this.size[1]);
	}
	/** @return the real image width. */
	@Override
	public int getImageWidth() {
		if (this.size == null) {
			this.size = computeSize();
		}
		return this.size[0];
	}
	/** @return the real image height. */
	@Override
	public int getImageHeight() {
		if (this.size == null) {
			this.size = computeSize();
		}
		return this.size[1];
	}
	/** {@inheritDoc} */
	@Override
	public double getXMin() {
		if (bounds == null) {
			bounds = computeBounds();
		}
		return bounds[0];
	}
	/** {@inheritDoc} */
	@Override
	public double getXMax() {
		if (bounds == null) {
			bounds = computeBounds();
		}
		return bounds[1];
	}
	@Override
	public double getYMin() {
		if (bounds == null) {
			bounds = computeBounds();
		}
		return bounds[2];
	}
	/** {@inheritDoc} */
	@Override
	public double getYMax() {
		if (bounds == null) {
			bounds = computeBounds();
		}
		return bounds[3];
	}
	/** {@inheritDoc} */
	@Override
	public IndexColorModel getIndexColorModel() {
		// Colour mapping is not provided here, so callers get an exception unless a subclass
		// overrides it.
		throw new UnsupportedOperationException();
	}
	/** {@inheritDoc} */
	@Override
	public float getMinColorThreshold() {
		throw new UnsupportedOperationException();
	}
	/** {@inheritDoc} */
	@Override
	public float getMaxColorThreshold() {
		throw new UnsupportedOperationException();
	}

	// Private methods
	/** @return the 3D coordinate system. */
	private CoordSystemImm computeCoordSystem() {
		// 1. Gather all points from the trajects.
		final int nbTrajets = getNbTrajets();
		// Each trajet adds at most three points: its start and the ends of its first two segments,
		// so long paths add no more points than short ones.
		final List<double[]> pts = new ArrayList<double[]>();
		for (int tragetIx = 0; tragetIx < nbTrajets; ++tragetIx) {
			final RayPath3D trajDesc = getRayPath3D(getFirstTrajetNum() + tragetIx);
			pts.add(new double[] { trajDesc.startX(0), trajDesc.startY(0), trajDesc.startZ(0) });
			final int nbPts = Math.min(trajDesc.getNbSegments(), 2);
			for (int ptIdx = 0; ptIdx < nbPts; ++ptIdx) {
				pts.add(new double[] { trajDesc.endX (ptIdx + 0),
						trajDesc.endY (ptIdx + 0),
						trajDesc.endZ (ptIdx + 0), });
			}
		}
		// 2. Convert to []
		final double[][] ptsArr = new double[pts.size()][];
		for (int ii = 0; ii < pts.size(); ++ii) {
			ptsArr[ii] = pts.get(ii);
		}

		// 3. Plane.
		final double[] abcd = MathAlgo.orthDistRegressionPlane(ptsArr, ptsArr.length, null);
		// 4. Coord system.
		final double[] coordSys = MathAlgo.getProjCoordSysYPerp(abcd, null);
		// The plane coefficients abcd from the regression are turned by getProjCoordSysYPerp into
		// the array that backs the immutable coordinate system.
		return new CoordSystemImm(coordSys);
	}

	/** @return the trajects */
	private RayPath[] computeTrajets() {
		// Each 3D path is projected onto the XZ plane of the fitted coordinate system, giving the
		// 2D paths used for bounds and drawing.
		final RayPath[] trajets = new RayPath[getNbTrajets()];
		for (int ii = 0; ii < getNbTrajets(); ++ii) {
			final RayPath3D trajDesc3D = getRayPath3D(getFirstTrajetNum() + ii);
			final RayPath trajDesc     = trajDesc3D.getProjectionXZ(getCoordSystemImm());
			trajets[ii] = trajDesc;
		}
		return trajets;
	}

	/** @return the scan bounds. */
	private double[] computeBounds() {
		// The bounds start at plus or minus infinity so that the first point seen sets each one;
		// with zero trajets they stay infinite.
		final double[] boundsTmp =
			new double[] { java.lang.Double.POSITIVE_INFINITY, java.lang.Double.NEGATIVE_INFINITY,
			java.lang.Double.POSITIVE_INFINITY, java.lang.Double.NEGATIVE_INFINITY, };
		for (int trajIdx = 0; trajIdx < getNbTrajets(); ++trajIdx) {
			final double startTime  = getT0(getFirstTrajetNum() + trajIdx);
			final double deltaTime  = getDt(getFirstTrajetNum() + trajIdx);
			final int    nbEch      = getNbEch(getFirstTrajetNum() + trajIdx);
			RayPath trajDesc   = getTrajDesc(getFirstTrajetNum() + trajIdx);
			// When samples exist, the path is cut to the acquired window [t0, t0 + dt * nbEch];
			// for example t0 = 2, dt = 0.5 and nbEch = 100 give [2, 52]. With no samples, the full
			// projected path is kept.
			if (nbEch > 0)
				trajDesc = trajDesc.limit(startTime, startTime + deltaTime * nbEch);
			// A null clip result is replaced by a single point at (0, 0), so that trajet widens
			// the bounds to include the origin.
			if (trajDesc == null) {
				getTrajDesc(getFirstTrajetNum() + trajIdx).limit(startTime, startTime + deltaTime * nbEch);
				trajDesc = new RayPath(new double[]{0, 0}, new double[]{0});
			}
			{
				// The start point plus every segment end covers all the vertices of the path.
				final double x = trajDesc.startX(0);
				if (x < boundsTmp[0]) boundsTmp[0] = x;
				if (x > boundsTmp[1]) boundsTmp[1] = x;
			}
			{
				final double y = trajDesc.startY(0);
				if (y < boundsTmp[2]) boundsTmp[2] = y;
				if (y > boundsTmp[3]) boundsTmp[3] = y;
			}
			for (int segIdx = 0; segIdx < trajDesc.getNbSegments(); ++segIdx) {
				{
					final double x = trajDesc.endX(segIdx);
					if (x < boundsTmp[0]) boundsTmp[0] = x;
					if (x > boundsTmp[1]) boundsTmp[1] = x;
				}
				{
					final double y = trajDesc.endY(segIdx);
					if (y < boundsTmp[2]) boundsTmp[2] = y;
					if (y > boundsTmp[3]) boundsTmp[3] = y;
				}
			}
		}

		return boundsTmp;
	}

	/**
	 * Keeps the image area around 256x256 pixels while preserving the aspect ratio.
	 * @return image size. */
	public int[] computeSize() {
		// The aspect ratio is the X span over the Y span. Setting width = sqrt(ratio * 65536) and
		// height = width / ratio keeps width * height near 65536. For example, spans 20 and 5 give
		// ratio 4, width 512 and height 128.
		final double aspectRatio = (getXMax() - getXMin()) / (getYMax() - getYMin());
		final int width  = (int) java.lang.Math.sqrt(aspectRatio * 256 * 256);
		final int height = (int) (((double)width) / aspectRatio);
		return new int[] { width, height, };
	}

	/** @return the geometry. */
	private Geometry3D computeGeometrie() {
		// The corners lie in the y = 0 plane, with the image X bounds on the 3D X axis and the
		// image Y bounds on the 3D Z axis, matching the XZ projection.
		final Point3D[]   vertex = new Point3D[4];
		vertex[0] = new Point3D(getXMin(), 0, getYMin());
		vertex[1] = new Point3D(getXMax(), 0, getYMin());
		vertex[2] = new Point3D(getXMax(), 0, getYMax());
		vertex[3] = new Point3D(getXMin(), 0, getYMax());
		// Calculs pour les coordonnees de texture  
		double t_max_s = (double)getImageWidth ()/getBufferWidth();
		double t_max_t = (double)getImageHeight()/getBufferHeight();
		final Point2DImm[] textCoord = new Point2DImm[4];
		textCoord[0] = new Point2DImm(0     , 0     );
		textCoord[1] = new Point2DImm(t_max_s, 0     );
		textCoord[2] = new Point2DImm(t_max_s, t_max_t);
		textCoord[3] = new Point2DImm(0     , t_max_t);

		final int[][]     index = new int[1][4];
		index[0] = new int[]{0, 1, 2, 3};

		return new Geometry3D(vertex, null, textCoord, (int[][])null, index);
	}

	// Helper class.
	public static class EchIterator implements FloatIterator {
		private int      echIndex;
		private int      echStepIndex;
		private int      lastEchIndex;
		private float[]  echs;
		/**
		 * Resets in place and returns this. For example, reinit(2, 5, 14, echs) yields echs[2],
		 * echs[7] and echs[12], then stops since 17 > 14, because the last index is inclusive.
		 */
		public EchIterator reinit(final int echIndex, final int echStepIndex, final int lastEchIndex, final float[] echs) {
			this.echIndex     = echIndex;
			this.echStepIndex = echStepIndex;
			this.lastEchIndex = lastEchIndex;
			this.echs         = echs;
			return this;
		}

		/** {@inheritDoc} */
		@Override
		public boolean hasNext() {
			return this.echIndex <= this.lastEchIndex;
		}
		/** {@inheritDoc} */
		@Override
		public float next() {
			final float result = this.echs[this.echIndex];
			this.echIndex += this.echStepIndex;
			return result;
		}
	}
}
