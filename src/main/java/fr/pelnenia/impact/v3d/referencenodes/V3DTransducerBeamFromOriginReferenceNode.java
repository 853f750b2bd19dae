/*
 * Computes the beam transformation of one transducer element relative to an origin frame, starting
 * from ImpactReferenceTools.computeBeamTransform. For TOFD and pitch-catch setups, each element is
 * placed using half the pcs value. On flat geometry this is a shift along X. On an outer cylinder
 * oriented ALONG, it is a rotation about an axis at distance R along Z. Any other setup keeps the
 * base beam transform unchanged.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DRelativeReferenceNode;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public class V3DTransducerBeamFromOriginReferenceNode extends AV3DRelativeReferenceNode {

	private final TransducerNode transducerNode;
	private final GeometrieNode geometrieNode;
	private final TransducerPositionningNode transducerPositionningNode;
	private final int index;

	public V3DTransducerBeamFromOriginReferenceNode(IActivity decoration, IRONode<Repere3D> originNode, TransducerNode transducerNode, GeometrieNode geometrieNode, TransducerPositionningNode transducerPositionningNode, int index) {
		super(decoration, originNode);
		this.transducerNode            = transducerNode;
		this.geometrieNode             = geometrieNode;
		this.transducerPositionningNode = transducerPositionningNode;
		this.index                     = index;
		
		// Registers as dependencies the mono- and multi-element cutting dimensions, the wedge and
		// wedge-frame nodes, the cylinder and probe configuration nodes, and the pcs node.
		addDependency(transducerNode.getSondeNode().getDecoupageNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());

		addDependency(transducerNode.getSabotNode());
		addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getLongueurNode());
		addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getANode());
		addDependency(transducerNode.getRepereTransducerNode().getEnumRepereSabotNode());

		addDependency(geometrieNode.getCylindreExterneNode());
		addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
		addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
		addDependency(transducerNode.getSondeNode().getConfigurationSondeNode());
		
		addDependency(transducerPositionningNode.getPcsNode());
	}

	@Override
	public Transformation3D computeTransformation() {
		// Without a transducer value, there is nothing to place and the identity is returned.
		if (transducerNode.getValue() != null) {
			Transformation3D t = ImpactReferenceTools.computeBeamTransform(transducerNode.getValue(), geometrieNode.getValue());
			
			if (ImpactTools.isTOFD(transducerNode.getValue())) {
				// pcs stays 0 when either the positioning value or its pcs is null. This makes
				// beta and the flat shift both zero.
				double pcs = 0;
				if (transducerPositionningNode.getValue() != null && transducerPositionningNode.getPcsNode().getValue() != null) {
					pcs = transducerPositionningNode.getPcsNode().getValue().doubleValue();
				}
				if (index != 0) {
					// scale(-1,-1,1) negates X and Y, which is the same as a half turn about Z, so
					// index 0 keeps its orientation and any other index is turned.
					t = t.mult(Transformation3D.scale(-1, -1, 1));
				}
				if (geometrieNode.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG) {
					double R = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue().doubleValue();
					// π/2 - acos(x) equals asin(x), so with x = pcs/(2R) this matches the
					// pitch-catch angle. For example, pcs=20 and R=100 give x=0.1 and beta of
					// about 0.1002 rad.
					double beta = Math.PI/2. - Math.acos(pcs/2/R);
					// Shifting by R along Z, rotating about Y, then shifting back is a rotation
					// about a line parallel to Y at distance R along Z.
					t = t.mult(Transformation3D.translation(Vecteur3D.VZ.mult(R)))
						.mult(Transformation3D.rotation(Vecteur3D.VY, beta))
						.mult(Transformation3D.translation(Vecteur3D.VZ.inv().mult(R)));
				}
				else {
					// On non-ALONG geometry, the element is shifted by half the pcs toward
					// negative X.
					t = t.mult(Transformation3D.translation(Vecteur3D.VX.inv().mult(pcs/2.)));
				}
			}
			else if (ImpactTools.isPitchCatch(transducerNode.getValue())) {
				double offsetY = 0;
				if (transducerPositionningNode.getValue() != null) {
					// The offset is half the pcs. It stays 0 when the positioning value is null.
					offsetY = transducerPositionningNode.getPcsNode().getValue().doubleValue() / 2.;
				}
				Transformation3D tLocal = Transformation3D.identity();
				if (index != 0) {
					// A half turn about Z, which has the same effect as the TOFD scale(-1,-1,1).
					tLocal = tLocal.mult(Transformation3D.rotation(Direction3D.DZ, Math.PI));
				}

				
				if (geometrieNode.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG) {
					double R = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue().doubleValue();
					double beta = Math.asin(offsetY/R);
					// Here t is rebuilt from tLocal, so the pitch-catch result does not include
					// the transform returned by computeBeamTransform.
					t = tLocal
						.mult(Transformation3D.translation(Vecteur3D.VZ.mult(R)))
						.mult(Transformation3D.rotation(Vecteur3D.VY, beta))
						.mult(Transformation3D.translation(Vecteur3D.VZ.inv().mult(R)));
				}
				else {
					// The non-ALONG case shifts by offsetY toward negative X, like the TOFD -pcs/2
					// shift.
					t = tLocal.mult(Transformation3D.translation(Vecteur3D.VX.mult(-offsetY)));
				}
			}
			return t;
		}
		else {
			return Transformation3D.identity();
		}
	}
}
