/*
 * Computes 3D bounding frames for the impact-plan view from the ray paths of the ray-path part,
 * clipped to the signal part's time window from getTpsMin to getTpsMax. internalComputeUserFrame
 * reads an evenly spread sample of sequences and shots, while
 * internalComputeMaxUserFrameRepCapteur visits every sequence and shot and passes each path
 * through a coordinate system built from the control reference before measuring it. Both fold the
 * point coordinates into running minima and maxima. They then replace missing or zero-width axes
 * with fixed ranges, so each axis of the returned UserFrame3D has a non-zero extent.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.core.util.UserFrame3D;
import fr.pelnenia.civavisu.src.ibst.AIbstFrameCachePart;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;

public class IbstImpactPlanFrameCachePart extends AIbstFrameCachePart
{

	public IbstImpactPlanFrameCachePart(IIbstGridPart grid, IIbstSignalDataPart sig, IIbstRayPathPart raypath)
	{
		super(null, grid, sig, raypath);
	}


	@Override
	public UserFrame3D getUserBoundsReference() throws InterruptedException
	{
		// The reference bounds are simply the current user bounds from the base class; no separate
		// reference frame is computed.
		return getUserBounds();
	}


	@Override
	public final UserFrame3D internalComputeUserFrame() throws InterruptedException
	{
		// startZ keeps the smallest startZ(ns) over the sampled paths; it stays positive infinity
		// if no path has that segment, since it gets no fallback below.
		double startZ = Double.POSITIVE_INFINITY, minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;

		double boundsTempsMin = sig.getTpsMin(), boundsTempsMax = sig.getTpsMax();

		// Only triN 0 is examined, and the sequence and shot upper bounds are inclusive here
		// (first + count - 1).
		int minTriN = 0, maxTriN = 1, minEsclaveNum = grid.getFirstSequenceNum(), maxEsclaveNum = minEsclaveNum + grid.getNbSequence() - 1, minTirNum = grid.getFirstTirNum(), maxTirNum = minTirNum + grid.getNbTir() - 1;

		// With minTriN 0 and maxTriN 1 this is 1, so the outer loop runs once and the whole budget
		// of 500 samples goes to that single pass.
		final int minvertexcount = Math.min(maxTriN - minTriN, 10);

		final int vertexcount = 500 / minvertexcount;
		for(int k0 = 0; k0 < minvertexcount; k0++)
		{
			int triN = minTriN + (minvertexcount > 1 ? 0 * k0 / (minvertexcount - 1) : 0);
			int minpointcount = 1, pointcount = minpointcount, esclavecount = minpointcount, tircount = minpointcount, oldcount = pointcount * esclavecount * tircount;
			// Augmente le nombre d'échantillons par dimension tant que le total reste sous vertexcount
			while(true)
			{
				// pointcount can never pass 1, so only the sequence and shot counts grow, one step
				// each per turn, until each reaches its full size. Example: with 10 sequences and
				// 100 shots both grow to 10, then shots alone reach 49, because 10 × 50 = 500 hits
				// the budget; 490 paths are read.
				int newpointcount = pointcount < 1 ? pointcount + 1 : pointcount;
				int newesclavecount = esclavecount < maxEsclaveNum - minEsclaveNum + 1 ? esclavecount + 1 : esclavecount;
				int newtircount = tircount < maxTirNum - minTirNum + 1 ? tircount + 1 : tircount;
				int newcount = newpointcount * newesclavecount * newtircount;

				// The second test stops the loop when neither count can grow any more, which means
				// the whole grid fits within the budget.
				if(newcount >= vertexcount || newcount == oldcount)
				{
					break;
				}

				pointcount = newpointcount;
				esclavecount = newesclavecount;
				tircount = newtircount;
				oldcount = pointcount * esclavecount * tircount;
			}

			for(int k1 = 0; k1 < pointcount; k1++)
			{
				int pt = 0 + (pointcount > 1 ? 0 * k1 / (pointcount - 1) : 0);
				for(int k2 = 0; k2 < esclavecount; k2++)
				{
					// Spreads the samples evenly from the first to the last sequence, both ends
					// included; a single sample takes the middle, e.g. sequences 3..7 give 3 + 4/2
					// = 5.
					int esclaveNum = minEsclaveNum + (esclavecount > 1 ? (maxEsclaveNum - minEsclaveNum) * k2 / (esclavecount - 1) : (maxEsclaveNum - minEsclaveNum) / 2);
					for(int k3 = 0; k3 < tircount; k3++)
					{
						int tirNum = minTirNum + (tircount > 1 ? (maxTirNum - minTirNum) * k3 / (tircount - 1) : (maxTirNum - minTirNum) / 2);
						RayPath3D trajet = raypath.getRayPath3D(triN, pt, esclaveNum, tirNum);
						if(trajet != null && !trajet.isEmpty())
						{
							// startZ is read before clipping, on the path's input segment, and
							// only when the path has that many segments.
							int ns = raypath.getNumInputSegment();
							if(ns < trajet.getNbSegments())
							{
								if(startZ > trajet.startZ(ns))
								{
									startZ = trajet.startZ(ns);
								}
							}
							// Clips the path to the acquisition time window; a null result adds
							// nothing to the bounds.
							trajet = trajet.limit(boundsTempsMin, boundsTempsMax);
							if(trajet != null)
							{
								// Coordinates are read as packed x, y, z triplets; any values past
								// the last full triplet are skipped.
								double[] be = trajet.trajectoires;

								for(int i = 0, k = be.length / 3; i < k; i++)
								{
									if(minX > be[3 * i])
									{
										minX = be[3 * i];
									}
									if(maxX < be[3 * i])
									{
										maxX = be[3 * i];
									}
									if(minY > be[3 * i + 1])
									{
										minY = be[3 * i + 1];
									}
									if(maxY < be[3 * i + 1])
									{
										maxY = be[3 * i + 1];
									}
									if(minZ > be[3 * i + 2])
									{
										minZ = be[3 * i + 2];
									}
									if(maxZ < be[3 * i + 2])
									{
										maxZ = be[3 * i + 2];
									}
								}
							}
						}
					}
				}
			}
		}
		// No point was found on this axis, so it falls back to [-1, 1].
		if(Double.isInfinite(minX) || Double.isInfinite(maxX))
		{
			minX = -1.;
			maxX = 1.;
		}
		if(Double.isInfinite(minY) || Double.isInfinite(maxY))
		{
			minY = -1.;
			maxY = 1.;
		}
		if(Double.isInfinite(minZ) || Double.isInfinite(maxZ))
		{
			minZ = -1.;
			maxZ = 1.;
		}
		// A flat axis is widened by 0.00001 on each side, so the frame keeps a non-zero width.
		if(Math.abs(minX - maxX) < 0.00001)
		{
			minX -= 0.00001;
			maxX += 0.00001;
		}
		if(Math.abs(minY - maxY) < 0.00001)
		{
			minY -= 0.00001;
			maxY += 0.00001;
		}
		if(Math.abs(minZ - maxZ) < 0.00001)
		{
			minZ -= 0.00001;
			maxZ += 0.00001;
		}
		// startZ is the only extra parameter that is filled; the remaining numeric slots stay 0.
		return new UserFrame3D(minX, minY, minZ, 0.0, 0.0, maxX, maxY, maxZ, 0.0, 0.0, false, true, startZ, 0.0, 0.0);
	}

	/**
	 * Exhaustive variant: every sequence and shot is clipped to the time window and passed through
	 * a coordinate system built from the control reference of triN 0 and point 0 before its extent
	 * is measured.
	 */
	public UserFrame3D internalComputeMaxUserFrameRepCapteur() throws InterruptedException
	{
		double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY, minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, minZ = Double.POSITIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;

		// Upper bounds are exclusive here, unlike in internalComputeUserFrame, so the loops visit
		// exactly getNbSequence() sequences and getNbTir() shots.
		int minTriN = 0, maxTriN = 1, minEsclaveNum = grid.getFirstSequenceNum(), maxEsclaveNum = minEsclaveNum + grid.getNbSequence(), minTirNum = grid.getFirstTirNum(), maxTirNum = minTirNum + grid.getNbTir();
		double tacqMin = sig.getTpsMin(), tacqMax = sig.getTpsMax();


		for(int triN = minTriN; triN < maxTriN; triN++)
		{
			for(int pt = 0; pt < 1; pt++)
			{
				double[] crCapt = raypath.getRepereControle(triN, pt);
				// Built from the first three values of the control reference and an identity 3×3
				// block; it is created once per point and reused for every path.
				CoordSystemImm crt = new CoordSystemImm(crCapt[0], crCapt[1], crCapt[2], 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);
				for(int esclaveNum = minEsclaveNum; esclaveNum < maxEsclaveNum; esclaveNum++)
					for(int tirNum = minTirNum; tirNum < maxTirNum; tirNum++)
					{
						// limit() is called only when a path is returned.
						RayPath3D rp = raypath.getRayPath3D(triN, pt, esclaveNum, tirNum);
						if(rp != null)
							rp = rp.limit(tacqMin, tacqMax);
						// Unlike internalComputeUserFrame, emptiness is checked after clipping, so
						// paths that the time window empties are skipped.
						if(rp != null && !rp.isEmpty())
						{
							double[] be = rp.trajectoires;

							int nbPoints = be.length / 3;
							// transform receives the path's own trajectoires array, and the loop
							// below reads that same array through rp.trajectoires, so the bounds
							// reflect its contents after this call.
							crt.transform(be, nbPoints, 0);


							for(int k = 0; k < nbPoints; k++)
							{
								double tx = rp.trajectoires[3 * k];
								double ty = rp.trajectoires[3 * k + 1];
								double tz = rp.trajectoires[3 * k + 2];


								if(tx < minX)
									minX = tx;
								if(tx > maxX)
									maxX = tx;
								if(ty < minY)
									minY = ty;
								if(ty > maxY)
									maxY = ty;
								if(tz < minZ)
									minZ = tz;
								if(tz > maxZ)
									maxZ = tz;
							}
						}
					}
			}
		}
		if(Double.isInfinite(minX) || Double.isInfinite(maxX))
		{
			minX = -1.;
			maxX = 1.;
		}
		if(Double.isInfinite(minY) || Double.isInfinite(maxY))
		{
			minY = -1.;
			maxY = 1.;
		}
		if(Double.isInfinite(minZ) || Double.isInfinite(maxZ))
		{
			minZ = -1.;
			maxZ = 1.;
		}
		if(Math.abs(minX - maxX) < 0.00001)
		{
			minX -= 0.00001;
			maxX += 0.00001;
		}
		if(Math.abs(minY - maxY) < 0.00001)
		{
			minY -= 0.00001;
			maxY += 0.00001;
		}
		if(Math.abs(minZ - maxZ) < 0.00001)
		{
			minZ -= 0.00001;
			maxZ += 0.00001;
		}

		// This method measures no startZ, so that slot is 0.
		return new UserFrame3D(minX, minY, minZ, 0.0, 0.0, maxX, maxY, maxZ, 0.0, 0.0, false, true, 0.0, 0.0, 0.0);
	}
}
