package fr.pelnenia.impact.v3d.states.specimen;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.shapecao.IShapeCAO;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.scene.piece.data.ProfileExtrusion;
import fr.pelnenia.v3d.scene.piece.states.V3DSpecimenFactory;

import java.util.Objects;

/**
 * State of a profile of the specimen: its frame, its description (the drawing of the profile)
 * and how it is extruded into a shape.
 */
public class V3DSpecimenProfileState implements IV3DState {

	private final Repere3D repere;
	private final String description;
	private final ProfileExtrusion extrusion;

	public V3DSpecimenProfileState(Repere3D repere, String description, ProfileExtrusion extrusion) {
		this.repere = repere;
		this.description = description;
		this.extrusion = extrusion;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public String getDescription() {
		return description;
	}

	public ProfileExtrusion getExtrusion() {
		return extrusion;
	}

	/** @return the shape of the profile extruded */
	public IShapeCAO getShapeCAO() {
		// The shape is built again from the description and extrusion on each call; the frame
		// plays no part in it.
		return V3DSpecimenFactory.buildProfileExtrusion(description, extrusion);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof V3DSpecimenProfileState)) {
			return false;
		}
		V3DSpecimenProfileState other = (V3DSpecimenProfileState) obj;
		// The frame takes part, so the same profile in another frame is a different state.
		return Objects.equals(repere, other.repere) && Objects.equals(description, other.description)
				&& Objects.equals(extrusion, other.extrusion);
	}

	@Override
	public int hashCode() {
		return Objects.hash(repere, description, extrusion);
	}

}
