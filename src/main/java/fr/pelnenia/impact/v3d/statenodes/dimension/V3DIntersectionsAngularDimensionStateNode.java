/*
 * Turns an intersection result into an angular dimension between the reversed ray and the surface
 * normal at the hit point. computeState returns null when there is no result or no hit position.
 * Otherwise it builds the two arms and a unit text direction perpendicular to both, and takes
 * their angle in degrees from the dot product. Label, base scale and arc scale are fixed.
 */
package fr.pelnenia.impact.v3d.statenodes.dimension;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.utils.intersection.IntersectionScene;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DAngularDimensionState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DIntersectionsAngularDimensionStateNode extends AV3DImpactStateNode<V3DAngularDimensionState> {

	private static final double DEFAULT_BASESCALE = 0;
	private final IRONode<IntersectionScene.IntersectionResult> intersectionNode;
	private final IRONode<Repere3D> transducerReferenceNode;

	public V3DIntersectionsAngularDimensionStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer,
			IRONode<IntersectionScene.IntersectionResult> intersectionNode) {
		super(activity, context, stateNodeRegisterer);
		this.intersectionNode = intersectionNode;
		// The reference node is looked up once, from the context's selected-transducer node. Its X
		// axis is read only when the text direction needs the fallback below.
		transducerReferenceNode = context.getTransducerOriginReferenceNode(context.getSelectedTransducerNode());
		addDependency(intersectionNode);
		addDependency(transducerReferenceNode);
	}

	@Override
	public V3DAngularDimensionState computeState() {
		IntersectionScene.IntersectionResult result = intersectionNode.getValue();
		// A missing result or a result without a position gives a null state rather than a
		// dimension.
		if (result == null || result.getPosition() == null) {
			return null;
		}

		// The origin sits 0.001 along +Y from the hit point rather than exactly on it.
		Point3D origin = result.getPosition().add(Vecteur3D.VY.mult(0.001));
		// Reversing the ray direction makes both arms start at the hit point: one back toward
		// where the ray came from, one along the normal.
		Vecteur3D vector1 = result.getRayDir().mult(-1);
		Vecteur3D vector2 = result.getNormal();

		// Falls back on the transducer X axis when the ray is along the normal
		Vecteur3D textDir = vector2.cross(vector1);
		if (textDir.estNul()) {
			textDir = transducerReferenceNode.getValue().getDx().getVecteur().cross(vector1).normalize();
		} else {
			// Dividing by the length makes the text direction unit length, as normalize() does in
			// the fallback branch.
			textDir = textDir.mult(1 / textDir.longueur());
		}

		// acos of the dot product is the angle only for unit vectors. For example, a dot of 0.5
		// gives 1.047 rad, which is 60 degrees. A dot outside [-1, 1] makes Math.acos return NaN.
		double angle = Math.acos(vector1.dot(vector2)) * 180.0 / Math.PI;
		double baseScale = DEFAULT_BASESCALE;
		double arcRelativeScale = 40;
		String text = "";
		// Unlike the seven-argument form, this constructor also receives the computed text
		// direction.
		return new V3DAngularDimensionState(text, origin, vector1, vector2, angle, baseScale, arcRelativeScale, textDir);
	}
}
