package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.impact.util.IRaysStateInfo;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.util.Objects;

/**
 * State of the rays of a salvo drawn in the specimen: their frame, the rays, the specimen
 * (thickness, diameter and orientation of a cylinder), whether the probe is TOFD and whether the
 * beam spread is drawn, and the speeds in the specimen and in the wedge, in m/s.
 */
public class V3DImpactRaysState implements IV3DState {

	/** Part of a ray: before or after the near-field length. */
	public enum EnumField {
		NEAR_FIELD, FAR_FIELD
	}

	private static final V3DColorRGB NEAR_FIELD_COLOR = V3DColorRGB.YELLOW;
	/**
	 * The far field is drawn in a darker yellow (0.7, 0.7, 0) than the plain yellow of the near
	 * field.
	 */
	private static final V3DColorRGB FAR_FIELD_COLOR = new V3DColorRGB(0.7, 0.7, 0);

	private final Repere3D reference;
	private final IRaysStateInfo raysStateInfo;
	private final double thickness;
	private final boolean tofd;
	private final boolean drawBeamSpread;
	private final double cylinderDiameter;
	private final boolean cylinderLongi;
	private final double vitessePiece;
	private final double vitesseSabot;

	public V3DImpactRaysState(Repere3D reference, IRaysStateInfo raysStateInfo, double thickness, boolean tofd, boolean drawBeamSpread,
			double cylinderDiameter, boolean cylinderLongi, double vitessePiece, double vitesseSabot) {
		this.reference = reference;
		this.raysStateInfo = raysStateInfo;
		this.thickness = thickness;
		this.tofd = tofd;
		this.drawBeamSpread = drawBeamSpread;
		this.cylinderDiameter = cylinderDiameter;
		this.cylinderLongi = cylinderLongi;
		this.vitessePiece = vitessePiece;
		this.vitesseSabot = vitesseSabot;
	}

	public Repere3D getReference() {
		return reference;
	}

	public IRaysStateInfo getRaysStateInfo() {
		return raysStateInfo;
	}

	public double getThickness() {
		return thickness;
	}

	public boolean isTofd() {
		return tofd;
	}

	public boolean drawBeamSpread() {
		return drawBeamSpread;
	}

	public double getCylinderDiameter() {
		return cylinderDiameter;
	}

	/** @return true if the specimen is a cylinder inspected along its axis */
	public boolean isCylinderLongi() {
		return cylinderLongi;
	}

	public double getVitessePiece() {
		return vitessePiece;
	}

	public double getVitesseSabot() {
		return vitesseSabot;
	}

	/** @return the colour of the part of the rays */
	public V3DColorRGB getColorNominal(EnumField field) {
		// Any field other than NEAR_FIELD, null included, gets the far field colour.
		return field == EnumField.NEAR_FIELD ? NEAR_FIELD_COLOR : FAR_FIELD_COLOR;
	}

	/** @return true if the rays and everything drawn with them are those of the other state */
	public boolean equalIntern(V3DImpactRaysState other) {
		// Compares every field but the reference frame, which equalReference checks on its own, so
		// a moved frame can be told apart from changed rays. Doubles go through Double.compare, so
		// NaN equals NaN while 0.0 and -0.0 differ.
		return other != null && Objects.equals(raysStateInfo, other.raysStateInfo) && Double.compare(thickness, other.thickness) == 0
				&& tofd == other.tofd && drawBeamSpread == other.drawBeamSpread
				&& Double.compare(cylinderDiameter, other.cylinderDiameter) == 0 && cylinderLongi == other.cylinderLongi
				&& Double.compare(vitessePiece, other.vitessePiece) == 0 && Double.compare(vitesseSabot, other.vitesseSabot) == 0;
	}

	/** @return true if the rays are drawn in the frame of the other state */
	public boolean equalReference(V3DImpactRaysState other) {
		// Only the frame is compared here; the other fields are left to equalIntern.
		return other != null && Objects.equals(reference, other.reference);
	}

}
