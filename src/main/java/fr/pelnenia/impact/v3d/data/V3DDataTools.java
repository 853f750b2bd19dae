/*
 * Static helpers that turn per-shot ray paths and recorded signals into volume data. Ray paths
 * come from a raypath provider, either per group of shots to fit a local coordinate system, or for
 * all shots clipped to each shot's time window. From these paths, the bounds helpers size a 2D
 * image in a given frame or a 3D grid over every transducer's inspection-area references, and
 * computeMaxSpacing estimates ray spacing. fillGridData then walks each path segment node by node
 * and keeps, per voxel, the peak normalized signal amplitude over the matching time span.
 */
package fr.pelnenia.impact.v3d.data;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.MathAlgo;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PrepVerifNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.v3d.statenodes.V3DTrajectoryStateNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.io.IOException;
import java.util.Arrays;

public class V3DDataTools
{
	/**
	 * Fits a plane to the second segment (index 1) of each ray path in one group of shots and
	 * builds a frame from it. Shots are split into consecutive groups by integer division: 100
	 * shots in 3 groups gives 33 per group, with group 2 covering shots 66 to 98, so leftover
	 * shots are never read. Returns OXYZ when no path in the group has two segments.
	 */
	public static CoordSystemImm computeCoordSystem( IRaypathProvider rayPathProvider, int group, int groupCount )
	{
		int shotCount = rayPathProvider.getShotCount() / groupCount;
		int shotBase = group * shotCount;

		double[] rayPathData = null;
		// Two rows per shot, for the start and end points of that segment; only the first
		// 2*psurfCount rows are filled and passed to the regression.
		double[][] psurf = new double[ 2 * shotCount ][ 3 ];
		int psurfCount = 0;
		for( Integer index : MathUtil.count( shotCount ) )
		{
			// The previous result is passed back as the buffer argument; a null result skips the
			// shot.
			rayPathData = rayPathProvider.getRaypathLocal( shotBase+index.intValue(), rayPathData, true );
			if ( rayPathData == null )
				continue;
			RayPath3D rayPath = ImpactRaypathTools.convertTrajetToRayPath3D( rayPathData );

			if ( rayPath.getNbSegments() >= 2 )
			{
				psurf[ psurfCount*2 + 0 ][ 0 ] = rayPath.startX( 1 );
				psurf[ psurfCount*2 + 0 ][ 1 ] = rayPath.startY( 1 );
				psurf[ psurfCount*2 + 0 ][ 2 ] = rayPath.startZ( 1 );

				psurf[ psurfCount*2 + 1 ][ 0 ] = rayPath.endX( 1 );
				psurf[ psurfCount*2 + 1 ][ 1 ] = rayPath.endY( 1 );
				psurf[ psurfCount*2 + 1 ][ 2 ] = rayPath.endZ( 1 );

				psurfCount++;
			}
		}
		if ( psurfCount > 0 )
		{
			double[] planeRawData = MathAlgo.orthDistRegressionPlane( psurf, 2 * psurfCount, null );
			return new CoordSystemImm( MathAlgo.getProjCoordSysYPerp( planeRawData, null, null, MathAlgo.Orientation.V_IS_Z ) );
		}
		else
			return CoordSystemImm.OXYZ;
	}
	
	/**
	 * Returns one path per shot index. An entry is null where the provider gives no data or where
	 * the shot's start time is not before its end time; every other path is cut to that time
	 * window.
	 */
	public static RayPath3D[] computeRaypath( IDataAccess dataAccess, IRaypathProvider rayPathProvider, boolean local )
	{
		int shotCount = rayPathProvider.getShotCount();

		// create raypaths, limited to each shot's time window
		RayPath3D[] rayPaths = new RayPath3D[ shotCount ];
		double[] rayPathData = null;
		for( int shot=0; shot<shotCount; shot++ )
		{
			rayPathData = rayPathProvider.getRaypathLocal( shot, rayPathData, local );

			if ( rayPathData != null )
			{
				float startTime = dataAccess.getStartTime( shot );
				float endTime = dataAccess.getEndTime( shot );
				if ( startTime < endTime )
					rayPaths[shot] = ImpactRaypathTools.convertTrajetToRayPath3D( rayPathData ).limit( startTime, endTime );
			}
		}
		
		return rayPaths;
	}
	
	
	/**
	 * Returns {xMin, zMin, xMax, zMax} of all path points after mapping them through the inverse
	 * of the coordinate system's frame; Y is ignored. With no non-null path the result stays
	 * {+inf, +inf, -inf, -inf}.
	 */
	public static double[] computeImageBounds( RayPath3D[] rayPaths, CoordSystemImm coordSystem )
	{
		double[] imageBounds = new double[]{ Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
		// create coordSystem transformation
		Transformation3D tr = Transformation3D.repereInv( Repere3D.fromArray( new double[]{
				  coordSystem.getX0(), coordSystem.getY0(), coordSystem.getZ0()
				, coordSystem.getUx(), coordSystem.getUy(), coordSystem.getUz()
				, coordSystem.getVx(), coordSystem.getVy(), coordSystem.getVz()
				, coordSystem.getWx(), coordSystem.getWy(), coordSystem.getWz()
				} ) );
		// compute image bounds (on all trajectories)
		for( int i = 0, n=rayPaths.length; i<n; i++ )
		{
			if ( rayPaths[i] != null )
			{
				// Cloned because applyOnPoints works on the array it is given, and the path's own
				// points must stay unchanged.
				double[] pointsLoc = rayPaths[i].trajectoires.clone();
				tr.applyOnPoints( pointsLoc, 0, pointsLoc.length / 3, 3 );
				for( int j=0, m=pointsLoc.length/3; j<m; j++ )
				{
					double x = pointsLoc[ 3 * j + 0 ];
					double z = pointsLoc[ 3 * j + 2 ];
					imageBounds[ 0 ] = MathUtil.min( x, imageBounds[ 0 ] );
					imageBounds[ 1 ] = MathUtil.min( z, imageBounds[ 1 ] );
					imageBounds[ 2 ] = MathUtil.max( x, imageBounds[ 2 ] );
					imageBounds[ 3 ] = MathUtil.max( z, imageBounds[ 3 ] );
				}
			}
		}
		return imageBounds;
	}
	
	/**
	 * Largest X-Z distance between matching points of consecutive shots' paths, ignoring distances
	 * of 5 or more and never below the starting value of 1. Distances 0.4, 2.5 and 7 give 2.5.
	 * Points are paired by index up to the shorter path, in the paths' own coordinates.
	 */
	public static double computeMaxSpacing( RayPath3D[] rayPaths )
	{
		// compute spacing
		double spacing = 1;
		for( int i = 0, n=rayPaths.length; i<n-1; i++ )
		{
			if ( rayPaths[i] != null && rayPaths[i+1] != null )
			{
				double[] trajLoc0 = rayPaths[i].trajectoires;
				double[] trajLoc1 = rayPaths[i+1].trajectoires;
				for( int j=0, m=Math.min(trajLoc0.length, trajLoc1.length)/3; j<m; j++ )
				{
					double x = trajLoc0[ 3 * j + 0 ];
					double z = trajLoc0[ 3 * j + 2 ];
					double dist = Math.hypot( trajLoc1[ 3 * j + 0 ] - x, trajLoc1[ 3 * j + 2 ] - z );
					if ( dist < 5 )
						spacing = Math.max( spacing, dist );
				}
			}
		}
		return spacing;
	}
	
	
	/**
	 * Returns {xMin, yMin, zMin, xMax, yMax, zMax} over every path point placed in each
	 * inspection-area reference of each transducer, all read from the global context's node tree.
	 * rayPaths is indexed by shot up to dataAccess.getShotCount(), so it must be at least that
	 * long; with no points the infinities remain.
	 */
	public static double[] computeGridBounds( IDataAccess dataAccess, RayPath3D[] rayPaths ) throws IOException
	{
		double[] gridBounds = new double[]{ Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
		int shotCount = dataAccess.getShotCount();

		ImpactNode impactNode = DefaultContext.getGlobalContext().getImpactNode();
		PrepVerifNode prepVerifNode = impactNode.getPrepVerifNode();
		AnalysisOffsetNode analysisOffset = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
		ListPropertyNode listTransducers = impactNode.getPrepVerifNode().getTransducersNode().getListTransducerNode();

		// compute grid bounds (on all trajectories)
		for( int t : MathUtil.count( listTransducers.size() ) )
		{
			TransducerNode transducer = (TransducerNode) listTransducers.getNodeAt( Transducer.class, t );
			Repere3D[] aiRepereLocal = V3DTrajectoryStateNode.computeInspectionAreaReferences( 
					  analysisOffset.getTrajectoryNode()
					, impactNode.getReglageNode().getMotionNode().getReferencesNode().getSpecimenReferenceNode()
					, prepVerifNode.getCodeurNode()
					, prepVerifNode.getPieceNode().getPieceParametriqueNode()
					, analysisOffset.getGroupReferenceNode()
					, transducer
					, analysisOffset.getMapTransducerReferenceNode().getElementNode( transducer )
					, listTransducers
					, impactNode.getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode( transducer ) );

			try
			{
				for( Repere3D r : aiRepereLocal )
				{
					for( int shot=0; shot<shotCount; shot++ )
					{
						if ( rayPaths[shot] != null )
						{
							// Copied so that the transformation leaves the shared path's points
							// untouched.
							double[] pointsLoc = Arrays.copyOf(rayPaths[shot].trajectoires, rayPaths[shot].trajectoires.length);
							Transformation3D.repere( r ).applyOnPoints( pointsLoc, 0, pointsLoc.length / 3, 3 );
							for( int j=0, m=pointsLoc.length/3; j<m; j++ )
							{
								double x = pointsLoc[ 3 * j + 0 ];
								double y = pointsLoc[ 3 * j + 1 ];
								double z = pointsLoc[ 3 * j + 2 ];
								gridBounds[ 0 ] = MathUtil.min( x, gridBounds[ 0 ] );
								gridBounds[ 1 ] = MathUtil.min( y, gridBounds[ 1 ] );
								gridBounds[ 2 ] = MathUtil.min( z, gridBounds[ 2 ] );
								gridBounds[ 3 ] = MathUtil.max( x, gridBounds[ 3 ] );
								gridBounds[ 4 ] = MathUtil.max( y, gridBounds[ 4 ] );
								gridBounds[ 5 ] = MathUtil.max( z, gridBounds[ 5 ] );
							}
						}
					}
				}
			}
			catch( NullPointerException e )
			{
				System.out.println();
			}
		}

		return gridBounds;
	}


	/**
	 * Writes into dataGrid's own array and keeps, for each voxel, the largest amplitude seen; a
	 * position maps to the nearest grid node by rounding. rayPaths must be indexed like the
	 * data-access shots. If the thread is interrupted, the method returns between shots and leaves
	 * the grid partly filled.
	 */
	public static void fillGridData( V3DDataGrid dataGrid, IDataAccess dataAccess, float refCoef, RayPath3D[] rayPaths, int channel ) throws IOException
	{
		float[] voxels = dataGrid.getValues();
		double gridXMin = dataGrid.getXMin();
		double gridYMin = dataGrid.getYMin();
		double gridZMin = dataGrid.getZMin();
		double gridXStep = dataGrid.getXStep();
		double gridYStep = dataGrid.getYStep();
		double gridZStep = dataGrid.getZStep();
		int shotCount = dataAccess.getShotCount();
	
		// for each shot
		for( int shot=0; shot<shotCount; shot++ )
		{
			ISignalData signalData = dataAccess.getSignalData( channel, shot );
			RayPath3D rayPath = rayPaths[shot];

			if ( Thread.currentThread().isInterrupted() )
				return;

			if ( rayPath != null )
			{
				// for each segment
				int nbSegments = rayPath.getNbSegments();
				for( int k=0; k<nbSegments; k++ )
				{
					double startX = rayPath.startX( k );
					double startY = rayPath.startY( k );
					double startZ = rayPath.startZ( k );
					double startTime = rayPath.startTime( k );
										
					double endX = rayPath.endX( k );
					double endY = rayPath.endY( k );
					double endZ = rayPath.endZ( k );
					double endTime = rayPath.endTime( k );

					double deltaX = endX - startX;
					double deltaY = endY - startY;
					double deltaZ = endZ - startZ;
					double deltaTime = endTime - startTime;
							
					// A zero delta gives direction 0 and a division by zero below; the resulting
					// infinite or NaN time then fails the strictly-after test or loses in the min.
					double dirX = Math.signum( deltaX );
					double dirY = Math.signum( deltaY );
					double dirZ = Math.signum( deltaZ );

					double x = startX;
					double y = startY;
					double z = startZ;
					// Each pass covers the time from the current point until the ray reaches the
					// next node along any axis.
					for( double cstartTime = startTime; cstartTime < endTime; )
					{
						// find next voxel roundings and associated time
						int vx = (int)Math.round( (x - gridXMin) / gridXStep );
						int vy = (int)Math.round( (y - gridYMin) / gridYStep );
						int vz = (int)Math.round( (z - gridZMin) / gridZStep );
						// Next node along each axis in the direction of travel, and the time the
						// segment reaches it by linear interpolation. With node 0 and step 1, a
						// segment running from x 2.3 at time 0 to x 5.3 at time 3 gives vx 2, nx 3
						// and ntx 0.7.
						double nx = gridXMin + (vx + dirX) * gridXStep;
						double ny = gridYMin + (vy + dirY) * gridYStep;
						double nz = gridZMin + (vz + dirZ) * gridZStep;						
						double ntx = startTime + (nx - startX) / deltaX * deltaTime;
						double nty = startTime + (ny - startY) / deltaY * deltaTime;
						double ntz = startTime + (nz - startZ) / deltaZ * deltaTime;

						// select the nearest rounding
						double cendTime = Double.POSITIVE_INFINITY;
						// Only times strictly after the current one count, so an axis whose node
						// is already reached cannot stall the loop; the earliest remaining time
						// wins.
						if ( ntx > cstartTime )
							cendTime = MathUtil.min( cendTime, ntx );
						if ( nty > cstartTime )
							cendTime = MathUtil.min( cendTime, nty );
						if ( ntz > cstartTime )
							cendTime = MathUtil.min( cendTime, ntz );
						// No axis moves forward in time, so the method logs the position and skips
						// the rest of this segment.
						if ( Double.isInfinite( cendTime ) )
						{
							LogSettings.printLn( "raycast lost at ( "+x+", "+y+", "+z+" )" );
							break;
						}

						// compute signal amplitude on current ray part 
						float amplitude = 0;
						// Samples are limited to the overlap of this span with the shot's recorded
						// window. Each sample is divided by refCoef times the reference value, and
						// the peak absolute value wins; the result is 0 if no sample falls in the
						// span.
						for( ISampleData sample : signalData.limit( (float)Math.max( cstartTime, dataAccess.getStartTime( shot ) ), (float)Math.min( cendTime, dataAccess.getEndTime( shot ) ) ).getSamples() )
							amplitude = MathUtil.max( amplitude, Math.abs( sample.getValue() / (refCoef*dataAccess.getRefValue()) ) );

						// get the grid voxel and update value
						int index = vx + dataGrid.getXCount() * ( vy + dataGrid.getYCount() * vz );
						// Indices outside the grid are skipped; the index computed above is used
						// only inside this check.
						if ( vx >=0 && vx<dataGrid.getXCount() && vy >=0 && vy<dataGrid.getYCount() && vz >=0 && vz<dataGrid.getZCount())
						{
							float curAmplitude = voxels[ index ];
							// Keeps the maximum, and a voxel holding NaN is always replaced.
							if ( Double.isNaN( curAmplitude ) || (amplitude > curAmplitude) )
									voxels[ index ] = amplitude;
						}
						
						// change current segment part
						x = startX + ((cendTime - startTime) / (endTime - startTime)) * (endX - startX);
						y = startY + ((cendTime - startTime) / (endTime - startTime)) * (endY - startY);
						z = startZ + ((cendTime - startTime) / (endTime - startTime)) * (endZ - startZ);
						cstartTime = cendTime;
					}
				}
			}
		}
	}
}
