/*
 * Static helpers that relate sound ray paths to a time gate and convert positions along them. Two
 * computeBScanGateArea variants turn the gated parts of rays into closed Path2D outlines. One
 * works from RayPath segments and per-path time bounds; the other works from Patch objects
 * projected onto the u/v plane of a coordinate system. adaptPatchWork clips each patch's two
 * pseudo shots to per-position gate bounds and returns patches of the kind that second variant
 * reads. The remaining methods convert between time, signed curvilinear distance, abscissa and
 * depth by linear interpolation inside the piece of path that holds the value, clamping or falling
 * back at the path ends. No state is kept between calls, and list arguments passed in are appended
 * to and returned.
 */
package fr.pelnenia.impact.imagerie.algo.common;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.utils.SecondDegreResolver;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Patch;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.PseudoShot;
import fr.pelnenia.impact.util.lineclipper.LineClipper;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class UVGateAlgo
{
	
	/**
	 * Convenience form that collects the outlines in a fresh list.
	 */
	public static List<Shape> computeBScanGateArea(List<RayPath> paths, List<Double> xmins_mesh, List<Double> xmaxs_mesh)
	{
		return computeBScanGateArea(paths, xmins_mesh, xmaxs_mesh, new ArrayList<>());
	}
	/**
	 * For each segment index i, walks the paths in order and intersects segment i's time span with
	 * that path's [xmins, xmaxs] bounds. Every path with a non-empty intersection adds its start
	 * position to the left chain and its end position to the right chain. A run of consecutive
	 * contributing paths becomes one closed polygon, and any path that does not contribute (too
	 * few segments, null or NaN bounds, empty intersection) closes the run. Both bound lists are
	 * read at the same index j as paths.
	 */
	public static List<Shape> computeBScanGateArea(List<RayPath> paths, List<Double> xmins_mesh, List<Double> xmaxs_mesh, List<Shape> Lpts)
	{
		//Lpts collects the shapes which draw the gates on each segment
		int maxI = 0;
		// The loop below runs to the largest segment count so that longer paths still get their
		// later segments drawn; shorter paths simply stop contributing there.
		for (RayPath path : paths)
		{
			int size = path.getNbSegments();
			if (maxI<size)
				maxI=size;
		}
		for (int i : MathUtil.count(maxI))
		{
			List<Point2d> Ptsleft = new ArrayList<>();
			List<Point2d> Ptsright = new ArrayList<>();
			// pts is built once, before any point is added, and read at each flush: its outline
			// goes forward along the left chain and back along the right chain, so the strip
			// closes on itself.
			List<Point2d> pts = CollectionUtil.join(Ptsleft, CollectionUtil.reverse(Ptsright));
			for (int j : MathUtil.count(paths.size()))
			{
				RayPath path = paths.get(j);
				if (i<path.getNbSegments())
				{
					Double xmins = xmins_mesh.get(j);
					Double xmaxs = xmaxs_mesh.get(j);
					if (xmins!=null && !xmins.isNaN() && xmaxs!=null && !xmaxs.isNaN())
					{
						// Example: segment i spanning times 4 to 9 with bounds [6, 12] gives t_min
						// 6 and t_max 9; bounds [10, 12] give 10 > 9, so the path does not
						// contribute.
						double t_min = MathUtil.max(path.startTime(i), xmins);
						double t_max = MathUtil.min(path.endTime(i), xmaxs);
						if (t_min < t_max)
						{
							Ptsleft.add(path.getPosition(t_min));
							Ptsright.add(path.getPosition(t_max));
							// continue skips the flush below, keeping the run open for the next
							// path.
							continue;
						}
					}
				}
				// A run needs more than two points; a single contributing path gives only one left
				// and one right point, so it is dropped without being drawn.
				if (pts.size() > 2)
				{
					Path2D.Double _pts = new Path2D.Double();
					Point2d ppt = pts.get(0);
					_pts.moveTo(ppt.getX(), ppt.getY());
					for (int k : MathUtil.range(1, pts.size() - 1))
					{
						ppt = pts.get(k);
						_pts.lineTo(ppt.getX(), ppt.getY());
					}
					_pts.closePath();
					Lpts.add(_pts);
				}
				// Clearing both chains empties pts, so the next contributing path starts a new
				// polygon.
				if (pts.size() > 0)
				{
					Ptsleft.clear();
					Ptsright.clear();
				}
			}
			
			

			// Flushes the run still open after the last path; the chains are not cleared here
			// because the next segment index creates new lists.
			if (pts.size() > 2)
			{
				Path2D.Double _pts = new Path2D.Double();
				Point2d ppt = pts.get(0);
				_pts.moveTo(ppt.getX(), ppt.getY());
				for (int k : MathUtil.range(1, pts.size() - 1))
				{
					ppt = pts.get(k);
					_pts.lineTo(ppt.getX(), ppt.getY());
				}
				_pts.closePath();
				Lpts.add(_pts);
			}
		}

		return Lpts;
	}
	/**
	 * Convenience form that collects the clipped patches in a fresh list.
	 */
	public static List<Patch> adaptPatchWork(Patchwork patchwork, List<Double> xmins_patch, List<Double> xmaxs_patch, int skipindex)
	{
		return adaptPatchWork(patchwork, xmins_patch, xmaxs_patch, skipindex, new ArrayList<>());
	}
	/**
	 * Keeps each patch whose skip index is at most skipindex and whose two pseudo shots both fall
	 * on positions with defined gate bounds. It clips each shot's time span and end points to the
	 * gate at its own position, and adds a clipped copy when both spans stay non-empty. Positions
	 * come from rounding a shot's coord to an index into both bound lists; the first shot uses its
	 * index for t1 and t2, the second its own index for t3 and t4.
	 */
	public static List<Patch> adaptPatchWork(Patchwork patchwork, List<Double> xmins_patch, List<Double> xmaxs_patch, int skipindex, List<Patch> adaptedPatches)
	{
		for (Patch patch : patchwork.getPatch())
		{
			if (patch.getSkipIndex()>skipindex)  // ignore patches beyond the requested skip index
				continue;

			PseudoShot tx = patch.getPseudoShot().get(0);
			int xminIdx = (int) Math.round(tx.getCoord());                                                              //get the index which positions this point

			if (xminIdx < xmins_patch.size() && xmins_patch.get(xminIdx) != null && xminIdx < xmaxs_patch.size() && xmaxs_patch.get(xminIdx) != null)   //gate defined at this position
			{
				PseudoShot rc = patch.getPseudoShot().get(1);
				int xmaxIdx = (int) Math.round(rc.getCoord());

				if (xmaxIdx < xmins_patch.size() && xmins_patch.get(xmaxIdx) != null && xmaxIdx < xmaxs_patch.size() && xmaxs_patch.get(xmaxIdx) != null)
				{
					// Example: Tx times 10 to 20 with gate [12, 30] give t1 = 12 and rho =
					// (12-10)/(20-10) = 0.2, so the start point moves a fifth of the way toward
					// the last point.
					double t1, x1, y1, z1;
					if (tx.getFirstTime() < xmins_patch.get(xminIdx))    // compare the time of Tx with the gate start at this position
					{
						t1 = xmins_patch.get(xminIdx);                   // clip the Tx start time to the gate start
						double rho = (t1 - tx.getFirstTime()) / (tx.getLastTime() - tx.getFirstTime()); // relative position of the clipped time on the path, used to find the corresponding position
						x1 = (tx.getFisrtX() + rho * (tx.getLastX() - tx.getFisrtX()));  // compute the pos at this time on tx
						y1 = (tx.getFisrtY() + rho * (tx.getLastY() - tx.getFisrtY()));
						z1 = (tx.getFisrtZ() + rho * (tx.getLastZ() - tx.getFisrtZ()));
					} else
					{
						t1 = tx.getFirstTime();                   // start time already inside the gate
						x1 = tx.getFisrtX();
						y1 = tx.getFisrtY();
						z1 = tx.getFisrtZ();
					}
					
					// On the requested skip index the end is always moved to the gate end, even
					// when the shot ends earlier. rho then exceeds 1 and the point is extended
					// past the shot's last point along the same line; in the example above t2
					// would be 30 and rho 2.
					double t2, x2, y2, z2;
					if (tx.getLastTime() > xmaxs_patch.get(xminIdx) || patch.getSkipIndex() == skipindex)      // clip to the gate end
					{
						t2 = xmaxs_patch.get(xminIdx);
						double rho = (t2 - tx.getFirstTime()) / (tx.getLastTime() - tx.getFirstTime());
						x2 = (tx.getFisrtX() + rho * (tx.getLastX() - tx.getFisrtX()));
						y2 = (tx.getFisrtY() + rho * (tx.getLastY() - tx.getFisrtY()));
						z2 = (tx.getFisrtZ() + rho * (tx.getLastZ() - tx.getFisrtZ()));
					} else
					{
						t2 = tx.getLastTime();                   // last time already inside the gate
						x2 = tx.getLastX();
						y2 = tx.getLastY();
						z2 = tx.getLastZ();
					}

					// The Rx shot is clipped the same way, against the bounds at its own rounded
					// position.
					double t3, x3, y3, z3;
					if (rc.getFirstTime() < xmins_patch.get(xmaxIdx))    // compare the time of Rx with the gate start at this position
					{
						t3 = xmins_patch.get(xmaxIdx);
						double rho = (t3 - rc.getFirstTime()) / (rc.getLastTime() - rc.getFirstTime()); // relative position of the clipped time on the path, used to find the corresponding position
						x3 = (rc.getFisrtX() + rho * (rc.getLastX() - rc.getFisrtX()));  // compute the pos at this time on rc
						y3 = (rc.getFisrtY() + rho * (rc.getLastY() - rc.getFisrtY()));
						z3 = (rc.getFisrtZ() + rho * (rc.getLastZ() - rc.getFisrtZ()));
					} else
					{
						t3 = rc.getFirstTime();                   // start time already inside the gate
						x3 = rc.getFisrtX();
						y3 = rc.getFisrtY();
						z3 = rc.getFisrtZ();
					}

					double t4, x4, y4, z4;
					if (rc.getLastTime() > xmaxs_patch.get(xmaxIdx) || patch.getSkipIndex() == skipindex)      // clip to the gate end
					{
						t4 = xmaxs_patch.get(xmaxIdx);
						double rho = (t4 - rc.getFirstTime()) / (rc.getLastTime() - rc.getFirstTime());
						x4 = (rc.getFisrtX() + rho * (rc.getLastX() - rc.getFisrtX()));
						y4 = (rc.getFisrtY() + rho * (rc.getLastY() - rc.getFisrtY()));
						z4 = (rc.getFisrtZ() + rho * (rc.getLastZ() - rc.getFisrtZ()));
					} else
					{
						t4 = rc.getLastTime();                   // last time already inside the gate
						x4 = rc.getLastX();
						y4 = rc.getLastY();
						z4 = rc.getLastZ();
					}

					// Both strict inequalities are needed because clipping can leave a start at or
					// after the end, for example when the gate ends before a shot begins, so t1
					// ends up above t2.
					if (t1 < t2 && t3 < t4)
					{
						// Setters are applied only to the clone, so the input patch and its
						// Patchwork keep their original times and points.
						Patch adaptedPatch = patch.deepClone();

						adaptedPatch.getPseudoShot().get(0).setFirstTime(t1);
						adaptedPatch.getPseudoShot().get(0).setFisrtX(x1);
						adaptedPatch.getPseudoShot().get(0).setFisrtY(y1);
						adaptedPatch.getPseudoShot().get(0).setFisrtZ(z1);

						adaptedPatch.getPseudoShot().get(0).setLastTime(t2);
						adaptedPatch.getPseudoShot().get(0).setLastX(x2);
						adaptedPatch.getPseudoShot().get(0).setLastY(y2);
						adaptedPatch.getPseudoShot().get(0).setLastZ(z2);

						adaptedPatch.getPseudoShot().get(1).setFirstTime(t3);
						adaptedPatch.getPseudoShot().get(1).setFisrtX(x3);
						adaptedPatch.getPseudoShot().get(1).setFisrtY(y3);
						adaptedPatch.getPseudoShot().get(1).setFisrtZ(z3);

						adaptedPatch.getPseudoShot().get(1).setLastTime(t4);
						adaptedPatch.getPseudoShot().get(1).setLastX(x4);
						adaptedPatch.getPseudoShot().get(1).setLastY(y4);
						adaptedPatch.getPseudoShot().get(1).setLastZ(z4);

						adaptedPatches.add(adaptedPatch);
					}
				}
			}
		}

		return adaptedPatches;
	}

	/**
	 * Builds outlines from patches, drawing each group of patches that share a skip index
	 * separately and in coord order. Within a group, a new outline begins whenever the next
	 * patch's Tx start is more than 0.1 from the previous patch's Rx start, or the two segments
	 * turn by more than the set threshold. Every point is projected from 3D onto the plane of cs
	 * by dot products with u and v, taken from the cs origin. Outlines are appended to
	 * gatePathList, which is returned.
	 */
	public static List<Shape> computeBScanGateArea(List<Patch> patches, CoordSystemImm cs, List<Shape> gatePathList)
	{
		//compute Bscan Gate area for Patch List
		double x0 = cs.getX0();
		double y0 = cs.getY0();
		double z0 = cs.getZ0();
		double ux = cs.getUx(); // local shape vector u
		double uy = cs.getUy();
		double uz = cs.getUz();
		double vx = cs.getVx(); // local shape vector v
		double vy = cs.getVy();
		double vz = cs.getVz();


		// Sort by coord and create separate patches list for each skipIndex
		Comparator<Patch> patchSorter = Comparator.comparingDouble((Patch p) -> {
			return p.getPseudoShot().get(0).getCoord() + p.getPseudoShot().get(1).getCoord() ;
		});
		// HashMap sets no order between skip-index groups, so the order of outlines across groups
		// is not fixed; within a group it follows the sort.
		Map<Integer, Set<Patch>> sortedPatchesPerSkipIndex = new HashMap<>(20);
		for (Patch patch : patches)
			sortedPatchesPerSkipIndex.computeIfAbsent(patch.getSkipIndex(), k -> new TreeSet<>(patchSorter)).add(patch);

		List<Point2D> leftPoints = new ArrayList<>();
		List<Point2D> rightPoints = new ArrayList<>();
		List<Point2D> pts = CollectionUtil.join(leftPoints, CollectionUtil.reverse(rightPoints)); //left points + rightpoints reversed


		for (Set<Patch> sortedPatches : sortedPatchesPerSkipIndex.values())
		{
			// Create gateshape for each skip index
			Point2D.Double tmpLeft0 = new Point2D.Double(Double.NaN,Double.NaN);
			Point2D.Double tmpRight0 = new Point2D.Double(Double.NaN,Double.NaN);
			Point2D.Double tmpLeft1 = new Point2D.Double(Double.NaN,Double.NaN);
			Point2D.Double tmpRight1 = new Point2D.Double(Double.NaN,Double.NaN);

			for (Patch patch : sortedPatches)
			{
				PseudoShot tx = patch.getPseudoShot().get(0);

				double x1 = tx.getFisrtX();
				double y1 = tx.getFisrtY();
				double z1 = tx.getFisrtZ();

				double x2 = tx.getLastX();
				double y2 = tx.getLastY();
				double z2 = tx.getLastZ();

				// u and v are the components of the point's offset from (x0, y0, z0) along the two
				// axes. Example: with u axis (1,0,0), v axis (0,0,1) and the origin at zero, point
				// (3,5,7) maps to (3,7).
				double u = ux*(x1-x0) + uy*(y1-y0) + uz*(z1-z0);
				double v = vx*(x1-x0) + vy*(y1-y0) + vz*(z1-z0);

				tmpLeft0.x = u;
				tmpLeft0.y = v;

				u = ux*(x2-x0) + uy*(y2-y0) + uz*(z2-z0);
				v = vx*(x2-x0) + vy*(y2-y0) + vz*(z2-z0);

				tmpRight0.x = u;
				tmpRight0.y = v;

				// Four points means at least one earlier patch is already in the current outline,
				// since each patch adds two left and two right points; only then is there a
				// previous Rx segment to compare with.
				if(pts.size()>=4)
				{
					// Checking if this point is away from the previous point of the gate
					if(tmpLeft0.distanceSq(tmpLeft1) > 0.01)
					{
						// A squared distance above 0.01 means the Tx start lies more than 0.1 from
						// the previous Rx start, so the current outline is closed and stored.
						Path2D.Double ptsTmp = new Path2D.Double();
						Point2D pt = pts.get(0);
						ptsTmp.moveTo(pt.getX(), pt.getY());
						for(int i : MathUtil.range(1, pts.size()-1))
						{
							pt = pts.get(i);
							ptsTmp.lineTo(pt.getX(), pt.getY());
						}
						ptsTmp.closePath();
						gatePathList.add(ptsTmp);
						// Create a new gateshape for the next branch
						leftPoints.clear();
						rightPoints.clear();
					}
					else
					{
						// Checking if this point is on an other branch of the gate
						double diff0X = tmpRight0.x - tmpLeft0.x;
						double diff0Y = tmpRight0.y - tmpLeft0.y;
						double diff1X = tmpRight1.x - tmpLeft1.x;
						double diff1Y = tmpRight1.y - tmpLeft1.y;

						// z is the 2D cross product of the current Tx direction and the previous
						// Rx direction; divided by both lengths it is the sine of the turn.
						// Example: (1,0) against a previous (0,1) gives 1, above 0.01, so a new
						// outline starts; the opposite turn gives -1 and does not split. A
						// zero-length segment gives 0/0, which is NaN, so the test is false.
						double z = diff0X * diff1Y - diff1X * diff0Y;
						double n0 = Math.hypot(diff0X,diff0Y);
						double n1 = Math.hypot(diff1X,diff1Y);
						if( z / (n0*n1) > 0.01 )
						{
							Path2D.Double ptsTmp = new Path2D.Double();
							Point2D pt = pts.get(0);
							ptsTmp.moveTo(pt.getX(), pt.getY());
							for(int i : MathUtil.range(1, pts.size()-1))
							{
								pt = pts.get(i);
								ptsTmp.lineTo(pt.getX(), pt.getY());
							}
							ptsTmp.closePath();
							gatePathList.add(ptsTmp);
							// Create a new gateshape for the next branch
							leftPoints.clear();
							rightPoints.clear();
						}
					}

				}
				// Cloning stores a snapshot; storing tmpLeft0 itself would make every stored entry
				// follow the next patch's values.
				leftPoints.add((Point2D)tmpLeft0.clone());
				rightPoints.add((Point2D)tmpRight0.clone());

				PseudoShot rc = patch.getPseudoShot().get(1);

				x1 = rc.getFisrtX();
				y1 = rc.getFisrtY();
				z1 = rc.getFisrtZ();

				x2 = rc.getLastX();
				y2 = rc.getLastY();
				z2 = rc.getLastZ();

				u = ux*(x1-x0) + uy*(y1-y0) + uz*(z1-z0);
				v = vx*(x1-x0) + vy*(y1-y0) + vz*(z1-z0);

				tmpLeft1.x = u;
				tmpLeft1.y = v;

				u = ux*(x2-x0) + uy*(y2-y0) + uz*(z2-z0);
				v = vx*(x2-x0) + vy*(y2-y0) + vz*(z2-z0);

				tmpRight1.x = u;
				tmpRight1.y = v;

				// These Rx ends also become the reference for the next patch's distance and turn
				// checks.
				leftPoints.add((Point2D)tmpLeft1.clone());
				rightPoints.add((Point2D)tmpRight1.clone());
			}

			// Each group holds at least one patch and each patch adds four points, so pts is never
			// empty here and the group's last outline is always flushed.
			Path2D.Double ptsTmp = new Path2D.Double();
			Point2D pt = pts.get(0);
			ptsTmp.moveTo(pt.getX(), pt.getY());
			for(int i : MathUtil.range(1, pts.size()-1))
			{
				pt = pts.get(i);
				ptsTmp.lineTo(pt.getX(), pt.getY());
			}
			ptsTmp.closePath();
			gatePathList.add(ptsTmp);
			// Create a new gateshape for the next branch
			leftPoints.clear();
			rightPoints.clear();
		}

		return gatePathList;
	}


	/**
	 * Compute the time interval of the given ray path that lies inside the UV area
	 *
	 * @return time interval inside the area [startU,stopU]x[startV,stopV], or null if the path does not cross it
	 */
	public static Interval computeTimeIntervalFromUVArea(RayPath3D path, double startU, double stopU, double startV, double stopV)
	{
		try
		{
			if (path == null)
				return null;

			// Coordinates are read as (x, z) pairs from triples of values, offsets 0 and 2. Each
			// pair of consecutive points is clipped against the rectangle widened by 1e-3 on every
			// side, so points lying on the border count as inside.
			final double[] trajectory = path.trajectoires.clone();

			// nbSegment is the number of stored points, three values each; the loop pairs each
			// point with the next, so it runs nbSegment-1 times.
			final int nbSegment = trajectory.length/3;
			Point2D minPoint, maxPoint = null;
			double minTime=0, maxTime=0;
			minPoint = null;

			Rectangle2D.Double rect = new Rectangle2D.Double(startU-1e-3,startV-1e-3,stopU-startU+2e-3,stopV-startV+2e-3);
			for (int ic=0;ic<nbSegment-1;ic++)
			{
				final double t1 = path.tps[ic+0];
				final double t2 = path.tps[ic+1];
				final Point2D p1 = new Point2D.Double(trajectory[3*(ic+0)],trajectory[3*(ic+0)+2]);
				final Point2D.Double p2 = new Point2D.Double(trajectory[3*(ic+1)],trajectory[3*(ic+1)+2]);
				// A null result is treated as a segment that misses the rectangle; otherwise the
				// line is the part inside it.
				Line2D line = LineClipper.INSTANCE.clipLine(LineClipper.Algo.LIANG_BARSKY,rect,p1,p2);
				if (line != null)
				{
					double len = p1.distance(p2);
					// The first clipped segment fixes the entry time, and every later clipped
					// segment moves the exit, so gaps where the path leaves and re-enters the area
					// stay inside the interval. Example, ignoring the margin: p1 (0,0) at time 0,
					// p2 (10,0) at time 10, area u in [2,5]: minTime = 10 - 8/10*10 = 2 and
					// maxTime = 0 + 5/10*10 = 5.
					if (minPoint == null)
					{
						minPoint = line.getP1();
						minTime = t2 - minPoint.distance(p2)/len * (t2-t1);
					}
					maxPoint = line.getP2();
					maxTime = t1 + maxPoint.distance(p1)/len * (t2-t1);
				}

			}

			if (minPoint == null || maxPoint == null)
				return null;

			return new Interval(minTime,maxTime);
		} catch (UnavailableInstanceException e)
		{
			// The checked exception from the calls inside the try is rethrown unchecked, so
			// callers need not declare it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * localPos is a signed curvilinear distance measured from the start of segment skipIndex.
	 * Negative values walk back through the segments before it, positive values walk forward from
	 * it, and the time is linearly interpolated inside the segment where the distance falls.
	 * Beyond the first or last segment, the path's start or end time is returned.
	 */
	public static double computeSoundpathTime(RayPath3D path, int skipIndex, double localPos)
	{
		if (localPos < 0) // before Tx -> localPos as curvilinear abscissa
		{
			double curvAbs=0;
			for(int iSeg: MathUtil.range(skipIndex-1, 0, -1))
			{
				final double dx = path.endX(iSeg) - path.startX(iSeg);
				final double dy = path.endY(iSeg) - path.startY(iSeg);
				final double dz = path.endZ(iSeg) - path.startZ(iSeg);
				final double val = Math.sqrt(dx * dx + dy * dy + dz * dz); // curvilinear abscissa value calculated
				final double dt = path.endTime(iSeg) - path.startTime(iSeg);
				// curvAbs is zero or negative here; a segment holds localPos when it lies between
				// curvAbs-val and curvAbs, and the time is then measured back from the segment's
				// end.
				if (localPos < curvAbs - val)
				{
					curvAbs -= val;
					continue;
				}
				return path.endTime(iSeg) - (curvAbs - localPos) / val * dt;
			}
			return path.startTime();
		} else // after Tx -> localPos as curvilinear abscissa
		{
			double curvAbs=0;
			for(int iSeg: MathUtil.range(skipIndex, path.getNbSegments()-1))
			{
				final double dx = path.endX(iSeg) - path.startX(iSeg);
				final double dy = path.endY(iSeg) - path.startY(iSeg);
				final double dz = path.endZ(iSeg) - path.startZ(iSeg);
				final double val = Math.sqrt(dx * dx + dy * dy + dz * dz); // curvilinear abscissa value calculated
				final double dt = path.endTime(iSeg) - path.startTime(iSeg);
				// Example: segments of length 4 (times 0 to 2) and 6 (times 2 to 5) from
				// skipIndex, with localPos 7: the first is passed with curvAbs 4, then 2 + 3/6*3
				// gives 3.5.
				if (localPos > curvAbs + val)
				{
					curvAbs += val;
					continue;
				}
				return path.startTime(iSeg) + (localPos - curvAbs) / val * dt;
			}
			return path.endTime();
		}
	}


	/**
	 * Turns a time back into the signed curvilinear distance from the start of segment skipIndex,
	 * negative before that segment's start time. With the example segments above, time 3.5 passes
	 * the first segment (curvAbs 4) and adds (3.5-2)/3*6 = 3, giving 7. If no segment holds the
	 * time, the total signed length walked is returned.
	 */
	public static double computeSoundpathDepth(RayPath3D path, int skipIndex, double timeAniso)
	{
		double curvAbs=0;
		if (timeAniso < path.startTime(skipIndex))
		{
			for (int iSeg : MathUtil.range(skipIndex-1, 0,-1))
			{
				final double xpathPos0 = path.endX(iSeg);
				final double xpathPos1 = path.startX(iSeg);
				final double ypathPos0 = path.endY(iSeg);
				final double ypathPos1 = path.startY(iSeg);
				final double zpathPos0 = path.endZ(iSeg);
				final double zpathPos1 = path.startZ(iSeg);

				double val = Math.sqrt((xpathPos0 - xpathPos1) * (xpathPos0 - xpathPos1) + (ypathPos0 - ypathPos1) * (ypathPos0 - ypathPos1) + (zpathPos0 - zpathPos1) * (zpathPos0 - zpathPos1)); // curvilinear abscissa value calculated
				double dt = path.endTime(iSeg) - path.startTime(iSeg);

				if (timeAniso < path.startTime(iSeg))
				{
					curvAbs -= val;
					continue;
				}
				// Measured back from the segment end: the part of the segment after timeAniso is
				// subtracted from the distance at its end.
				return curvAbs - (path.endTime(iSeg) - timeAniso) / dt * val;
			}
		} else
		{
			for (int iSeg : MathUtil.range(skipIndex, path.getNbSegments()-1))
			{
				final double xpathPos0 = path.endX(iSeg);
				final double xpathPos1 = path.startX(iSeg);
				final double ypathPos0 = path.endY(iSeg);
				final double ypathPos1 = path.startY(iSeg);
				final double zpathPos0 = path.endZ(iSeg);
				final double zpathPos1 = path.startZ(iSeg);
				double val = Math.sqrt((xpathPos0 - xpathPos1) * (xpathPos0 - xpathPos1) + (ypathPos0 - ypathPos1) * (ypathPos0 - ypathPos1) + (zpathPos0 - zpathPos1) * (zpathPos0 - zpathPos1)); // curvilinear abscissa value calculated
				double dt = path.endTime(iSeg) - path.startTime(iSeg);

				if (timeAniso > path.endTime(iSeg))
				{
					curvAbs += val;
					continue;
				}

				return curvAbs + (timeAniso - path.startTime(iSeg)) / dt * val;
			}
		}
		return curvAbs;
	}

	/**
	 * Converts a depth, read from z, to a time by finding the first segment whose z span holds it
	 * and interpolating linearly. Only segments whose z does not decrease can match, since the
	 * test needs startZ <= depth <= endZ. A depth above the first point gives the start time, and
	 * a depth found in no segment gives the end time.
	 */
	public static double computeCartesianTimeFromDepth(final RayPath3D path, final double depth)
	{
		if (path.getNbSegments() == 0 || depth < path.startZ(0))
			return path.startTime();

		for(int iSeg: MathUtil.count(path.getNbSegments()))
		{
			double _depth0 = path.startZ(iSeg);
			double _depth1 = path.endZ(iSeg);
			if (depth>=_depth0 && depth<=_depth1)
			{
				double t0 = path.startTime(iSeg);
				double t1 = path.endTime(iSeg) ;
				return t0 + (depth-_depth0)/(_depth1-_depth0) * (t1-t0);
			}
		}

		return path.endTime();
	}

	/**
	 * 2D form with depth read from y; min and max let a segment match whichever way y runs, while
	 * the interpolation still uses the signed start and end, so the time follows the segment's
	 * direction.
	 */
	public static double computeCartesianTimeFromDepth(final RayPath path, final double depth)
	{
		if (path.getNbSegments() == 0 || depth < path.startY(0))
			return path.startTime(0);

		for(int iSeg: MathUtil.count(path.getNbSegments()))
		{
			double _depth0 = Math.min(path.startY(iSeg),path.endY(iSeg));
			double _depth1 = Math.max(path.startY(iSeg),path.endY(iSeg));
			if (depth>=_depth0 && depth<=_depth1)
			{
				double t0 = path.startTime(iSeg);
				double t1 = path.endTime(iSeg) ;
				return t0 + (depth-path.startY(iSeg))/(path.endY(iSeg)-path.startY(iSeg)) * (t1-t0);
			}
		}

		return path.endTime(path.getNbSegments()-1);
	}

	/**
	 * Same search with the abscissa read from x: only segments whose x does not decrease can hold
	 * absCurv. Before the first x the start time is returned, and if no segment holds the value
	 * the end time is returned.
	 */
	public static double computeCartesianTimeFromDistance(final RayPath3D path, final double absCurv)
	{
		if (path.getNbSegments() == 0 || absCurv < path.startX(0))
			return path.startTime();

		for(int iSeg=0; iSeg<path.getNbSegments() ; ++iSeg)
		{
			double _1 = path.startX(iSeg);
			double _2 = path.endX(iSeg);
			if (absCurv >= _1 && absCurv <= _2)
			{
				double t1 = path.startTime(iSeg);
				double t2 = path.endTime(iSeg) ;
				return t1 + (absCurv-_1)/(_2-_1) * (t2-t1);
			}
		}

		return path.endTime();
	}

	/**
	 * 2D form; the x span is taken with min and max so segments running in either direction match,
	 * with signed interpolation as in the depth variant.
	 */
	public static double computeCartesianTimeFromDistance(final RayPath path, final double absCurv)
	{
		if (path.getNbSegments() == 0 || absCurv < path.startX(0))
			return path.startTime(0);

		for(int iSeg: MathUtil.count(path.getNbSegments()))
		{
			double _1 = Math.min(path.startX(iSeg),path.endX(iSeg));
			double _2 = Math.max(path.startX(iSeg),path.endX(iSeg));
			if (absCurv>=_1 && absCurv<=_2)
			{
				double t1 = path.startTime(iSeg);
				double t2 = path.endTime(iSeg) ;
				return t1 + (absCurv-path.startX(iSeg))/(path.endX(iSeg)-path.startX(iSeg)) * (t2-t1);
			}
		}

		return path.endTime(path.getNbSegments()-1);
	}

	/**
	 * for cartesian case, given time get the depth in recorded ray
	 *
	 * @param path recorded ray
	 * @param timeEvent time event
	 * @return the depth matching the time in recorded ray
	 */
	public static double computeCartesianDepth(final RayPath3D path, final double timeEvent)
	{
		if (Double.isNaN(timeEvent))
			return Double.NaN;

		if (timeEvent < path.startTime())
			return path.startZ(0);
		if (timeEvent > path.endTime())
			return path.endZ(path.getNbSegments() - 1);

		for(int iSeg: MathUtil.count(path.getNbSegments()))
		{

			final double t1 = path.startTime(iSeg);
			final double t2 = path.endTime(iSeg);
			if (timeEvent >= t1 && timeEvent <= t2)
			{
				final double y1 = path.startZ(iSeg);
				final double y2 = path.endZ(iSeg);
				return y1 +  (timeEvent - t1) / (t2 - t1) *  (y2-y1);
			}
		}
		// Reached only when timeEvent lies within the overall time span but inside no segment's
		// own span, such as a gap between segments' times.
		throw new UnsupportedOperationException();
	}

	/**
	 * 2D form reading depth from y; the overall span comes from the first and last segments'
	 * times.
	 */
	public static double computeCartesianDepth(final RayPath path, final double timeEvent)
	{
		if (Double.isNaN(timeEvent))
			return Double.NaN;

		if (timeEvent < path.startTime(0))
			return path.startY(0);
		if (timeEvent > path.endTime(path.getNbSegments() - 1))
			return path.endY(path.getNbSegments() - 1);

		for(int iSeg: MathUtil.count(path.getNbSegments()))
		{

			final double t1 = path.startTime(iSeg);
			final double t2 = path.endTime(iSeg);
			if (timeEvent >= t1 && timeEvent <= t2)
			{
				final double y1 = path.startY(iSeg);
				final double y2 = path.endY(iSeg);
				return y1 +  (timeEvent - t1) / (t2 - t1) *  (y2-y1);
			}
		}
		throw new UnsupportedOperationException();
	}

	/**
	 * for cartesian case, given distance get the depth in recorded ray
	 *
	 * @param distEvent abs curv point
	 * @return the depth matching the absissa in recorded ray
	 */
	public static double computeCartesianDepthFromDistance(final RayPath path, final double distEvent)
	{
		if (Double.isNaN(distEvent))
			return Double.NaN;

		if (distEvent < path.startX(0)) // startX
			return path.startY(0);
		if (distEvent > path.endX(path.getNbSegments() - 1))
			return path.endY(path.getNbSegments() - 1);

		for(int iSeg: MathUtil.count(path.getNbSegments()))
		{
			final double x1 = path.startX(iSeg);
			final double x2 = path.endX(iSeg);
			if (distEvent >= x1 && distEvent  <= x2)
			{
				final double y1 = path.startY(iSeg);
				final double y2 = path.endY(iSeg);
				return y1 + (distEvent - x1) / (x2 - x1) * (y2-y1);
			}
		}
		// Thrown when no segment's x span holds the value, for example when x decreases along the
		// segment that would contain it.
		throw new UnsupportedOperationException();
	}

	/**
	 * for cartesian case, given time, get the abscissa along the recorded ray
	 *
	 * @param path recorded ray
	 * @param distEvent time event
	 * @return the abscissa matching the time in recorded ray
	 */
	public static double computeCartesianDistance(final RayPath3D path, final double distEvent)
	{
		if (Double.isNaN(distEvent))
			return Double.NaN;

		if (distEvent < path.startTime())
			return path.startX(0);
		if (distEvent > path.endTime())
			return path.endX(path.getNbSegments() - 1);

		for(int iSeg: MathUtil.count(path.getNbSegments()))
		{
			final double t1 = path.startTime(iSeg);
			final double t2 = path.endTime(iSeg);
			if (distEvent >= t1 && distEvent <= t2)
			{
				final double x1 = path.startX(iSeg);
				final double x2 = path.endX(iSeg);
				return x1 + (distEvent - t1) / (t2 - t1) * (x2 - x1);
			}
		}

		throw new UnsupportedOperationException();
	}

	/**
	 * Same conversion for a 2D path, with the time span bounded by the first and last segments.
	 */
	public static double computeCartesianDistance(final RayPath path, final double distEvent)
	{
		if (Double.isNaN(distEvent))
			return Double.NaN;

		if (distEvent < path.startTime(0))
			return path.startX(0);
		if (distEvent > path.endTime(path.getNbSegments() - 1))
			return path.endX(path.getNbSegments() - 1);

		for(int iSeg: MathUtil.count(path.getNbSegments()))
		{
			final double t1 = path.startTime(iSeg);
			final double t2 = path.endTime(iSeg);
			if (distEvent >= t1 && distEvent <= t2)
			{
				final double x1 = path.startX(iSeg);
				final double x2 = path.endX(iSeg);
				return x1 + (distEvent - t1) / (t2 - t1) * (x2 - x1);
			}
		}

		throw new UnsupportedOperationException();
	}


	/**
	 * for cartesian case, given abscissa, get the depth along the recorded ray
	 *
	 * @param path recorded ray
	 * @param distEvent abscissa
	 * @return the depth matching the abscissa in recorded ray
	 */
	public static double computeCartesianDepthFromDistance(final RayPath3D path, final double distEvent)
	{
		if (Double.isNaN(distEvent))
			return Double.NaN;

		if (distEvent < path.startX(0)) // startX
			return path.startZ(0);
		if (distEvent > path.endX(path.getNbSegments() - 1))
			return path.endZ(path.getNbSegments() - 1);

		for(int iSeg: MathUtil.count(path.getNbSegments()))
		{
			final double x1 = path.startX(iSeg);
			final double x2 = path.endX(iSeg);
			if (distEvent >= x1 && distEvent  <= x2)
			{
				final double z1 = path.startZ(iSeg);
				final double z2 = path.endZ(iSeg);
				return z1 + (distEvent - x1) / (x2 - x1) * (z2-z1);
			}
		}
		throw new UnsupportedOperationException();
	}

	/**
	 * for cylindrical case, computeCylindricalTime
	 *
	 * finds the time where the sound ray cuts with the circle depth event in cylindrical coordinates
	 * circle  x^2+(z-depthCenterPeak)^2=(depthCenterPeak-depthEvent)^2
	 * solve X(t)^2 +(Y(t)-depthCenterPeak)^2=(depthCenterPeak-depthEvent)^2
	 * with X(t)=(X(t1)-X(t0))t+X(t0), giving
	 * a.t^2.+b.t+c
	 * a=(X(t1)-X(t0))^2+(Y(t1)-Y(t0))^2
	 * b=2((X(t1)-X(t0))X(t0)+(Y(t1)-Y(t0))(Y(t0)-depthCenterPeak))
	 * c=X(t0)^2+(Y(t0)-depthCenterPeak)^2-(depthCenterPeak-depthEvent)^2
	 *
	 * @param path recorded ray
	 * @param depthEvent depth event
	 * @param depthCenterPeak depth of the cylinder center
	 * @return the time matching the depth, or the time of the closest point if no crossing is found
	 */
	public static double computeCylindricalTime(RayPath3D path, final double depthEvent, final double depthCenterPeak) {
		// dis0 and time_s hold the best closest-point candidate so far; if every segment meets the
		// circle only outside its own span, or there are no segments, 0 is returned.
		double dis0 = Double.POSITIVE_INFINITY, time_s = 0.;

		for (int iter : MathUtil.count(path.getNbSegments())) {
			// Segment ends relative to the cylinder center
			final double x0 = path.startX(iter);
			final double y0 = path.startZ(iter) - depthCenterPeak;
			final double x1 = path.endX(iter);
			final double y1 = path.endZ(iter) - depthCenterPeak;
			// The paths times
			final double t0 = path.startTime(iter);
			final double t1 = path.endTime(iter);
			// ax²+bx+c=0
			double x = x1 - x0;
			double y = y1 - y0;
			double a = x * x + y * y;                                           // a=(X(t1)-X(t0))^2+(Y(t1)-Y(t0))^2
			double b = 2 * (x * x0 + y * y0);                                   // b=2((X(t1)-X(t0))X(t0)+(Y(t1)-Y(t0))(Y(t0)-depthCenterPeak))
			double c = x0 * x0 + y0 * y0 - (depthCenterPeak - depthEvent) * (depthCenterPeak - depthEvent); // c=X(t0)^2+(Y(t0)-depthCenterPeak)^2-(depthCenterPeak-depthEvent)^2
			final SecondDegreResolver r = new SecondDegreResolver(a, b, c);

			if (r.getCountOfRealSolution() > 0) {
				double t;
				if (r.getCountOfRealSolution() == 1)
					t = r.getX1();
				else
					if (r.getCountOfRealSolution() == 2)
					{
						// Of two roots, the smaller is the first crossing along the segment; the
						// larger is used only when the smaller lies before the segment start.
						t = Math.min(r.getX1(), r.getX2());
						if (t < 0)
							t = Math.max(r.getX1(), r.getX2());
					}
					else
						throw new UnsupportedOperationException();

				// A root outside [0, 1] lies off this segment, which is then skipped without being
				// offered as a closest-point candidate. Example: center depth 100, event depth 40
				// (radius 60), segment from (0, 0) to (0, 100) in (x, z): y0 = -100, a = 10000, b
				// = -20000, c = 6400, roots 0.4 and 1.6; 0.4 is chosen, the point at z 40.
				if (t >= 0 && t <= 1)
					return t0 + t * (t1 - t0);                                  // return the time where the sound ray cuts with the circle depth event
			} else //Closest point
			{
				// abscissa
				double buf = -(x0 * x + y0 * y) / (x * x + y * y);

				// buf is the parameter of the point on the segment's line nearest the center,
				// clamped to the segment ends. dis is that point's depth, the center depth minus
				// its distance from the center, and the candidate whose dis is nearest depthEvent
				// wins across segments.
				double dis = 0, tt = 0;
				if (buf <= 0) {
					dis = depthCenterPeak - Math.hypot(x0, y0);
					tt = t0;
				} else if (buf >= 1) {
					dis = depthCenterPeak - Math.hypot(x1, y1);
					tt = t1;
				} else {
					dis = depthCenterPeak - Math.hypot(x * buf + x0, y * buf + y0);
					tt = t0 + buf * (t1 - t0);
				}

				if (Math.abs(dis - depthEvent) < Math.abs(dis0 - depthEvent)) {
					dis0 = dis;
					time_s = tt;
				}
			}

		}

		return time_s;
	}
	/**
	 * for cylindrical case,computeCylindricalDepth
	 *
	 * @param path recorded ray
	 * @param timeEvent time event
	 * @param depthCenterPeak depth of the cylinder center
	 * @return the depth matching the time, or positive infinity if the path is empty
	 */
	public static double computeCylindricalDepth(final RayPath3D path, final double timeEvent, final double depthCenterPeak)
	{
		// Points are read straight from trajectoires (triples, x at offset 0 and z at offset 2)
		// and from tps. Position is interpolated between the two points bracketing timeEvent, and
		// depth is the center depth minus that point's distance from (0, depthCenterPeak).
		// Example: center 100 and point (0, 0) give depth 100 - 100 = 0.
		if (path == null || path.trajectoires.length == 0 || path.tps.length == 0)
			return Double.POSITIVE_INFINITY;

		double _cs_Tx_x, _cs_Tx_y;
		_cs_Tx_x = path.trajectoires[0];
		_cs_Tx_y = path.trajectoires[2];
		double _cs_topPos_x, _cs_topPos_y;
		double t0 = path.tps[0];
		double t1;

		// Times at or before the first point clamp to that point's depth.
		if(timeEvent <= t0)
			return depthCenterPeak - Math.hypot(_cs_Tx_x, _cs_Tx_y - depthCenterPeak);

		for(int i: MathUtil.range(1, path.tps.length-1) ) // start at the second ray point include
		{
			_cs_topPos_x = path.trajectoires[3 * i];
			_cs_topPos_y = path.trajectoires[3 * i + 2];
			t1 = path.tps[i];

			if (timeEvent <= t1)
			{
				// s is the fraction of the way from the previous point to this one; position is
				// interpolated first and the depth taken after, so the result is not a linear
				// blend of the two points' depths.
				double s = (timeEvent - t0) / (t1 - t0);
				return depthCenterPeak - Math.hypot(_cs_Tx_x + s * (_cs_topPos_x - _cs_Tx_x), _cs_Tx_y + s * (_cs_topPos_y - _cs_Tx_y) - depthCenterPeak);
			}

			_cs_Tx_x  = _cs_topPos_x;
			_cs_Tx_y  = _cs_topPos_y;
			t0 = t1;
		}

		// After the last point's time, the loop has left the last point in _cs_Tx_x and _cs_Tx_y,
		// so its depth is returned.
		return depthCenterPeak - Math.hypot(_cs_Tx_x, _cs_Tx_y - depthCenterPeak);
	}

}
