package fr.pelnenia.impact.utils.raypath.projector;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;

/**
 * Projects a 3D ray path onto a plane of the views.
 */
public interface IRaypathProjector {

	/**
	 * Which plane of the views the path is projected onto is up to the implementation.
	 */
	RayPath project(RayPath3D rayPath3D);
}
