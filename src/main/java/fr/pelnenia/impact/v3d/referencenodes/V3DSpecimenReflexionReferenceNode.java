/*
 * Builds the frame of the specimen image for a given reflection index. The frame is shifted along
 * Z by an even multiple of the thickness, and mirrored in Z on odd indices.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public class V3DSpecimenReflexionReferenceNode extends AV3DReferenceNode {
	private final int reflexionIndex; 
	private final IRONode<Double> thicknessNode;

	public V3DSpecimenReflexionReferenceNode(IActivity deco, int reflexionIndex, GeometrieNode parentNode) {
		super(deco);
		this.reflexionIndex = reflexionIndex;
		this.thicknessNode = parentNode.getEpaisseurNode();
		addDependency(thicknessNode);
	}

	@Override
	public Repere3D computeReference() {
		double thickness = thicknessNode.getValue();
		Transformation3D result = Transformation3D.identity();
		// Odd indices round up to the next even count and are mirrored. For example, index 3 with
		// thickness 10 gives a Z shift of 40 and a Z scale of -1, while index 0 gives the
		// identity.
		int numReflexion = reflexionIndex % 2 == 0 ? reflexionIndex : reflexionIndex + 1;
		int flipReflexion = reflexionIndex % 2 == 0 ? 1 : -1;
		result = result.mult(Transformation3D.translation(new Vecteur3D(0.0, 0.0, numReflexion*thickness)))
				.mult(Transformation3D.scale(1.0, 1.0, flipReflexion));
		return Repere3D.ABSOLU.transformer(result);
	}
}
