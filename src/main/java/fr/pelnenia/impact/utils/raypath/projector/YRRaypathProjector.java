/*
 * Projects a 3D ray path into a plane of local y against radial distance from the local y axis.
 * The points are first moved into the frame's local coordinates by the inverse frame
 * transformation. The times are copied unchanged, one per point, and a null path gives null.
 */
package fr.pelnenia.impact.utils.raypath.projector;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

public class YRRaypathProjector implements IRaypathProjector {
	
	public final Repere3D rep ;
	
	public YRRaypathProjector(Repere3D rep) {
		this.rep = rep ;
	}

	@Override
	public RayPath project(RayPath3D rayPath3D) {
		if(rayPath3D == null) {
			return null ;
		}
		// These are clones, so the in-place transformation below leaves the source path's arrays
		// as they were.
		double[] trajectoires = rayPath3D.trajectoires.clone() ;
		double[] tps = rayPath3D.tps.clone() ;
		
		Transformation3D inv = Transformation3D.repereInv(this.rep) ;
		inv.applyOnPoints(trajectoires, 0, tps.length, 3) ;
		double[] trajectoires2 = new double[2*tps.length] ;
		for(int k : MathUtil.count(tps.length)) {
			double x = trajectoires[3*k + 0] ;
			double y = trajectoires[3*k + 1] ;
			double z = trajectoires[3*k + 2] ;
			trajectoires2[2*k + 0] = y ;
			// The radial distance uses x and z only. Example: local point (3, 5, 4) maps to (5,
			// 5), since hypot(3, 4) is 5.
			trajectoires2[2*k + 1] = Math.hypot(x, z) ;
		}
		return new RayPath(trajectoires2, tps) ;
	}

}
