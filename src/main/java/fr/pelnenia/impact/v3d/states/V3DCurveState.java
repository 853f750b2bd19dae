package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * State of a curve drawn in a frame: the points of its geometry, a normal and a value per point.
 */
public class V3DCurveState implements IV3DState {

	private final Repere3D repere;
	private final Geometry3D geometry;
	private final Vecteur3D[] normals;
	/**
	 * Holds one value per point of the geometry, as normals holds one normal per point.
	 */
	private final double[] values;

	public V3DCurveState(Repere3D repere, Geometry3D geometry, Vecteur3D[] normals, double[] values) {
		this.repere = repere;
		this.geometry = geometry;
		this.normals = normals;
		this.values = values;
	}

	/** @return a state with the same frame, geometry and normals, and the values given */
	public V3DCurveState createStateWithUpdatedValues(double[] newValues) {
		// The frame, geometry and normals array are passed on as they are, so the new state shares
		// them with this one; only the values differ.
		return new V3DCurveState(repere, geometry, normals, newValues);
	}

	public Repere3D getRepere() {
		return repere;
	}

	public Geometry3D getGeometry() {
		return geometry;
	}

	public Vecteur3D[] getNormals() {
		return normals;
	}

	public double[] getValues() {
		return values;
	}

}
