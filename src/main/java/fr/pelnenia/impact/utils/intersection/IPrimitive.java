package fr.pelnenia.impact.utils.intersection;

import fr.pelnenia.math.geom3d.Droite3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

/**
 * A surface of an intersection scene that rays can hit.
 */
public interface IPrimitive {

	/**
	 * @return the distance along the ray to the first hit (in units of the ray's direction),
	 *         positive infinity when there is none
	 */
	double intersect(Droite3D ray);

	/**
	 * @return the normal of the surface at the point
	 */
	Vecteur3D getNormalAt(Point3D point);

	/**
	 * Turns the normal of the surface the other way.
	 */
	void reverseNormal();

	/**
	 * @return true when a ray that hits the surface stops there
	 */
	boolean isAbsorbent();

	/**
	 * @return true when the surface can be hit from either side
	 */
	boolean isBidirectional();
}
