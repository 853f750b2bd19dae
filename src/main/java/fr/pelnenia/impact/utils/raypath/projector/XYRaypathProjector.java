/*
 * Projects a 3D ray path onto the X-Y plane of a frame. The points are moved into the frame's
 * local coordinates by the inverse frame transformation, and the local z is dropped. The times are
 * carried over unchanged, one per point.
 */
package fr.pelnenia.impact.utils.raypath.projector;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

public class XYRaypathProjector implements IRaypathProjector {
	
	public final Repere3D rep ;
	
	public XYRaypathProjector(Repere3D rep) {
		this.rep = rep ;
	}

	@Override
	public RayPath project(RayPath3D rayPath3D) {
		if(rayPath3D != null) {
			// The cloned arrays are the ones transformed and returned, so the source path's arrays
			// are not altered by this method.
			double[] trajectoires = rayPath3D.trajectoires.clone() ;
			double[] tps = rayPath3D.tps.clone() ;
			
			Transformation3D inv = Transformation3D.repereInv(this.rep) ;
			// Reads tps.length points stored as consecutive x, y, z triples from offset 0, so
			// trajectoires must hold three values per time.
			inv.applyOnPoints(trajectoires, 0, tps.length, 3) ;
			double[] trajectoires2 = new double[2*tps.length] ;
			for(int k : MathUtil.count(tps.length)) {
				// Example: point k=1 reads indices 3 and 4 and writes them to indices 2 and 3.
				trajectoires2[2*k + 0] = trajectoires[3*k + 0] ;
				trajectoires2[2*k + 1] = trajectoires[3*k + 1] ;
			}
			return new RayPath(trajectoires2, tps) ;
		}
		else {
			return null ;
		}
	}

}
