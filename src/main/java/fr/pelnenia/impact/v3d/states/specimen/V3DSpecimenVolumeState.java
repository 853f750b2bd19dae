package fr.pelnenia.impact.v3d.states.specimen;

import fr.pelnenia.math.geom3d.Plan3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.jinfo.JInfoObjet;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * State of a volume of the specimen: its frame, its geometry as built by the specimen model, the
 * precision it is meshed with, and the cutting plane of the transducer (null for none).
 */
public class V3DSpecimenVolumeState implements IV3DState {

	/**
	 * No equals is defined, so two volume states with equal fields are still different objects to
	 * any comparison.
	 */
	private final Repere3D repere;
	private final JInfoObjet geometry;
	/**
	 * The precision the volume is meshed with; it is kept as given, with no range check here.
	 */
	private final int precision;
	private final Plan3D transducerCuttingPlane;

	public V3DSpecimenVolumeState(Repere3D repere, JInfoObjet geometry, int precision, Plan3D transducerCuttingPlane) {
		this.repere = repere;
		this.geometry = geometry;
		this.precision = precision;
		this.transducerCuttingPlane = transducerCuttingPlane;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public JInfoObjet getGeometry() {
		return geometry;
	}

	public int getPrecision() {
		return precision;
	}

	public Plan3D getTransducerCuttingPlane() {
		return transducerCuttingPlane;
	}

}
