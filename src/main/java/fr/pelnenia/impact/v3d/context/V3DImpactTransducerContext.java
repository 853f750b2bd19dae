/*
 * Supplies the 3D view with the nodes it needs in transducer mode, on top of the basic context.
 * The transducer list wraps the global context's current transducer node, and the
 * selected-transducer node is a separate node created on first request. The core logic is in the
 * two reference builders. Each returns an anonymous AV3DReferenceNode whose instance initializer
 * registers dependencies on the probe, shoe, frame and piece geometry nodes, and whose
 * computeReference derives a Repere3D from the transducer's current value. The beam reference
 * places each TOFD or pitch-catch probe, and the origin reference inverts the beam transform for
 * the other probe kinds. Delay-height list nodes are cached per RafaleNode in two maps, and
 * visibility builders return false except the element-reference annotation.
 */
package fr.pelnenia.impact.v3d.context;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SingletonListPropertyNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.v3d.context.base.AV3DImpactBasicContext;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.decoupage.V3DDecoupageMultiRectangleStateNode;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMultiRectangleState;

/**
 *
 * 3D Impaxct context dedicated to transducer mode
 *
 */
public class V3DImpactTransducerContext extends AV3DImpactBasicContext {

	/**
	 * Created on the first getTransducerListNode call and reused afterwards.
	 */
	private IListPropertyNode<Transducer> transducerListNode;
	/**
	 * Kept apart from the list node; this class does not link it to the global context's current
	 * transducer node.
	 */
	private TransducerNode selectedTransducerNode;
	private final IValidityNode validityNode;

	//----------------------------------------------------------------------------------------
	//
	//    Constructor
	//
	//----------------------------------------------------------------------------------------

	/** Constructor. */
	public V3DImpactTransducerContext(IActivity activity, IGlobalContext context, IValidityNode validityNode) {
		super(activity, context);
		this.validityNode = validityNode;
	}
	//----------------------------------------------------------------------------------------
	//
	//    Public Methods
	//
	//----------------------------------------------------------------------------------------

	@Override
	public TransducerNode getSelectedTransducerNode() {
		// Created by the factory on first call; the cast assumes the factory returns a
		// TransducerNode for Transducer.class.
		if(selectedTransducerNode==null)
			selectedTransducerNode = (TransducerNode) NodeFactory.getInstance().createPropertyNode(null, null, Transducer.class);
		return selectedTransducerNode;
	}

	@Override
	public IListPropertyNode<Transducer> getTransducerListNode() {
		// The node object that getCurrentTransducerNode returns at the first call is the one
		// wrapped and kept.
		if(transducerListNode==null)
			transducerListNode = new SingletonListPropertyNode<Transducer>(getContext().getCurrentTransducerNode());
		return transducerListNode;
	}

	@Override
	public IRONode<java.lang.Boolean> buildTrajectoryVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildFocusingVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildSignalVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildSEEVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildDataProjectionVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildAreaVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<java.lang.Boolean> buildProfileAreaVisibilityNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IValidityNode getValidityNode() {
		// Returned exactly as passed to the constructor.
		return validityNode;
	}

	@Override
	public IV3DReferenceNode buildTransducerBeamReferenceNode(final TransducerNode transducerNode, final int pcsId) {
		// In the anonymous node's initializer, the probe configuration, cut dimensions, shoe
		// geometry and frame are registered as dependencies. The pitch-catch PCS value and the
		// piece's outer-cylinder orientation and radius are registered too; computeReference reads
		// these last values directly.
		return new AV3DReferenceNode(getActivity()) {
			{
				addDependency(transducerNode.getSondeNode().getConfigurationSondeNode());
				// The element node is looked up once, here at construction, for the PCS
				// dependency; computeReference looks it up again each time it runs.
				addDependency(V3DImpactTransducerContext.this.getContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode).getPcsNode());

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

				addDependency(V3DImpactTransducerContext.this.getPieceNode().getGeometrieNode().getCylindreExterneNode());
				addDependency(V3DImpactTransducerContext.this.getPieceNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode());
				addDependency(V3DImpactTransducerContext.this.getPieceNode().getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
			}

			@Override
			public Repere3D computeReference() {
				Repere3D reference = null;
				// The branch order matters: TOFD is tested first, then pitch-catch, and any other
				// probe keeps the absolute frame unchanged.
				if (ImpactTools.isTOFD(transducerNode.getValue()))
				{
					// Cas TOFD

					// Calcul de la longueur totale
					double dLength = 2.0 * ImpactTools.computeTransducerLength(transducerNode.getValue());

					// Starts from the beam transform computed from the transducer value and the
					// piece geometry value.
					Transformation3D mat = ImpactReferenceTools.computeBeamTransform(transducerNode.getValue(), V3DImpactTransducerContext.this.getPieceNode().getGeometrieNode().getValue());
					// A pcsId other than 0 mirrors X and Y, which amounts to a half-turn about Z;
					// pcsId 0 keeps the beam orientation.
					if (pcsId != 0) {
						mat = mat.mult(Transformation3D.scale(-1.0, -1.0, 1.0));
					}
					// Shifts by minus half of dLength along X, which is one transducer length. For
					// example, a length of 10 gives dLength 20 and a shift of −10 along X,
					// composed after any mirror.
					mat = mat.mult(Transformation3D.translation(Vecteur3D.VX.inv().mult(dLength / 2.0)));
					reference = Repere3D.ABSOLU.transformer(mat);
				}
				else if (ImpactTools.isPitchCatch(transducerNode.getValue()))
				{
					// Cas PitchCatch
					TransducerPositionningNode elemNode = V3DImpactTransducerContext.this.getContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode);
					// The offset is half the PCS value, for example PCS 40 gives 20. It falls back
					// to 0 when the element node has no value, so the branch still yields a frame.
					double dDecPcs;
					if (elemNode.getValue() != null) {
						double dCcl = elemNode.getPcsNode().getValue();
						dDecPcs = dCcl / 2.0;
					} else {
						dDecPcs = 0;
					}

					// Built up from identity by successive right-multiplications; the order of the
					// mult calls below decides which axes each step acts along.
					Transformation3D mat = Transformation3D.identity();
					GeometrieNode nodeGeom = V3DImpactTransducerContext.this.getPieceNode().getGeometrieNode();
					if (pcsId != 0) {
						// Cas de la sonde Pcs emission
						if (nodeGeom.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG) {
							// For an ALONG cylinder, the probe is turned about a pivot at radius R
							// on the Z axis: move up by R, rotate about Y, move back. With R = 100
							// and an offset of 20, the angle is asin(0.2), about 0.201 rad. The
							// offset must not exceed R, or asin returns NaN.
							final double dRayonExterne = nodeGeom.getCylindreExterneNode().getRayonExterneNode().getValue();
							final double dAngle = Math.asin(dDecPcs / dRayonExterne);
							mat = mat.mult(Transformation3D.translation(Vecteur3D.VZ.mult(dRayonExterne)));
							mat = mat.mult(Transformation3D.rotation(Vecteur3D.VY, dAngle));
							mat = mat.mult(Transformation3D.translation(Vecteur3D.VZ.inv().mult(dRayonExterne)));
						} else {
							// For any orientation other than ALONG, the emitter is simply shifted
							// by the offset toward −X.
							mat = mat.mult(Transformation3D.translation(Vecteur3D.VX.inv().mult(dDecPcs)));
						}
					} else {
						// The other probe uses the opposite angle, then a half-turn about Z, so it
						// mirrors the emitter's placement.
						if (nodeGeom.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG) {
							final double dRayonExterne = nodeGeom.getCylindreExterneNode().getRayonExterneNode().getValue();
							final double dAngle = Math.asin(dDecPcs / dRayonExterne);
							mat = mat.mult(Transformation3D.translation(Vecteur3D.VZ.mult(dRayonExterne)));
							mat = mat.mult(Transformation3D.rotation(Vecteur3D.VY, -dAngle));
							mat = mat.mult(Transformation3D.translation(Vecteur3D.VZ.inv().mult(dRayonExterne)));
							mat = mat.mult(Transformation3D.rotation(Direction3D.DZ, Math.PI));
						} else {
							// Here the half-turn is composed before the shift, whereas in the
							// ALONG branch it comes after the pivot rotation.
							mat = mat.mult(Transformation3D.rotation(Direction3D.DZ, Math.PI));
							mat = mat.mult(Transformation3D.translation(Vecteur3D.VX.inv().mult(dDecPcs)));
						}
					}
					// Applies the accumulated transform to the absolute frame to get this probe's
					// reference.
					reference = Repere3D.ABSOLU.transformer(mat);
				}
				else
				{
					// Cas Impulsion Ecole
					reference = Repere3D.ABSOLU;
				}
				return reference;
			}
		};
	}

	@Override
	public IV3DReferenceNode buildTransducerOriginReferenceNode(final TransducerNode transducerNode) {
		return new AV3DReferenceNode(getActivity()) {
			{
				addDependency(transducerNode.getSondeNode().getConfigurationSondeNode());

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

				addDependency(V3DImpactTransducerContext.this.getPieceNode().getGeometrieNode().getCylindreExterneNode());
				addDependency(V3DImpactTransducerContext.this.getPieceNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode());
				addDependency(V3DImpactTransducerContext.this.getPieceNode().getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
			}

			@Override
			public Repere3D computeReference() {
				Repere3D reference = null;
				// For TOFD and pitch-catch, the origin stays absolute, because their placement is
				// carried by the beam references above.
				if (ImpactTools.isTOFD(transducerNode.getValue()) || ImpactTools.isPitchCatch(transducerNode.getValue())) {
					reference = Repere3D.ABSOLU;
				}
				else {
					// For other probes, builds the beam frame and then takes its inverse via
					// repereInv, so the origin reference undoes the beam placement.
					Transformation3D mat = ImpactReferenceTools.computeBeamTransform(transducerNode.getValue(), V3DImpactTransducerContext.this.getPieceNode().getGeometrieNode().getValue());
					Repere3D repereBeam = Repere3D.ABSOLU.transformer(mat);
					mat = Transformation3D.repereInv(repereBeam);
					Repere3D repereAbsInv = Repere3D.ABSOLU.transformer(mat);
					reference = repereAbsInv;
				}
				return reference;
			}
		};
	}

	@Override
	public IListRONode<Double> getTransmissionListDelayHeightsNode(RafaleNode node) {
		// One node is cached per RafaleNode. On the first request it is built with the Disable
		// element state and a cursor time-slot node, then stored, so later calls for the same
		// rafale return it.
		IListRONode<Double> res = lsTransmissionDelayHeightsNodeMap.get(node);
		if(res==null) {
			res = new V3DDecoupageMultiRectangleStateNode.ListDelayHeightsNode(
					node,
					V3DDecoupageMultiRectangleState.EElemState.Disable,
					getCursorTimeSlotNode());
			lsTransmissionDelayHeightsNodeMap.put(node, res);
		}
		return res;
	}

	@Override
	public IListRONode<Double> getReceptionListDelayHeightsNode(RafaleNode node) {
		// Same scheme as the transmission list, but kept in its own map, so transmission and
		// reception nodes for one rafale are distinct objects.
		IListRONode<Double> res = lsReceptionDelayHeightsNodeMap.get(node);
		if(res==null) {
			res = new V3DDecoupageMultiRectangleStateNode.ListDelayHeightsNode(
					node,
					V3DDecoupageMultiRectangleState.EElemState.Disable,
					getCursorTimeSlotNode());
			lsReceptionDelayHeightsNodeMap.put(node, res);
		}
		return res;
	}

	@Override
	public IRONode<java.lang.Boolean> getElemRefAnnotationVisibilityNode() {
		// Returns the factory's true constant, so element-reference annotations are shown, unlike
		// the elements whose visibility builders above return false.
		return NodeFactory.getInstance().getTrueConstNode();
	}

}
