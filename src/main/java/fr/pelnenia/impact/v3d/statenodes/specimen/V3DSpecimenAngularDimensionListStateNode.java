/*
 * Supplies the angular dimensions for the current specimen shape. computeState gives the count:
 * one for a tee-weld piece or for an external cylinder whose angular sector is below 360 degrees,
 * otherwise zero. getStateNode builds an angular-dimension state node for an index from small
 * nested compute nodes. Each compute node reads the geometry node and checks which of its
 * tee-weld, external-cylinder and nozzle values are non-null, then derives a label, angle, origin,
 * scale or arm vector for that shape. Where more than one shape value is set, precedence differs
 * per node: some return early on the tee, others let the cylinder branch overwrite the tee result.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DAngularDimensionStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenAngularDimensionListState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.m2m.resources.IResourceBundle;

public class V3DSpecimenAngularDimensionListStateNode extends AV3DImpactStateNode<V3DSpecimenAngularDimensionListState> implements IV3DSpecimenAngularDimensionListStateNode {

	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private final GeometrieNode geometrieNode;
	private final WeldNode<?> weldNode;

	/**
	 * The geometry and weld nodes are fetched once from the context's piece node and shared with
	 * every node built by getStateNode.
	 */
	public V3DSpecimenAngularDimensionListStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		super(activity, context, stateNodeRegisterer);
		geometrieNode = context.getPieceNode().getGeometrieNode();
		weldNode = context.getPieceNode().getWeldNode();
		addDependency(weldNode);
		addDependency(geometrieNode);
		addDependency(geometrieNode.getCylindreExterneNode());
		addDependency(geometrieNode.getNozzleNode());
		addDependency(geometrieNode.getPieceTeeWeldNode());
		addDependency(geometrieNode.getParallelepipedeNode());
		addDependency(geometrieNode.getCylindreExterneNode().getSecteurAngulaireNode());
	}

	@Override
	public V3DSpecimenAngularDimensionListState computeState() {
		CylindreExterne cylindre = geometrieNode.getCylindreExterneNode().getValue();
		Nozzle nozzle = geometrieNode.getNozzleNode().getValue();
		PieceTeeWeld tee = geometrieNode.getPieceTeeWeldNode().getValue();
		if (tee != null) { return new V3DSpecimenAngularDimensionListState(1); }
		if (cylindre != null) {
			if (geometrieNode.getCylindreExterneNode().getSecteurAngulaireNode().getValue() < 360.0) {
				return new V3DSpecimenAngularDimensionListState(1);
			}
		}
		if (nozzle != null) { return new V3DSpecimenAngularDimensionListState(0); }

		return new V3DSpecimenAngularDimensionListState(0);
	}

	@Override
	public V3DAngularDimensionStateNode getStateNode(int index) {
		IRONode<String> labelNode = new LabelNode(geometrieNode, index);
		IRONode<Double> arcRelativeScaleNode = new ArcScaleNode(geometrieNode, index);
		IRONode<Double> baseScaleNode = new BaseScaleNode(geometrieNode, index);
		IRONode<Point3D> originNode = new OriginNode(geometrieNode, weldNode, index);
		IRONode<Vecteur3D> vector1Node = new VectorNodeID0(geometrieNode, 0);
		IRONode<Vecteur3D> vector2Node = new VectorNodeID0(geometrieNode, 1);
		IRONode<Double> angleNode = new AngleNode(geometrieNode, index);
		return new V3DAngularDimensionStateNode(getActivity(), getContext(), getStateNodeRegisterer(), labelNode, originNode, vector1Node, vector2Node, angleNode,
				baseScaleNode, arcRelativeScaleNode);
	}

	/**
	 * Gives the label "A" when a tee, cylinder or nozzle value is set, and a single space
	 * otherwise.
	 */
	private static class LabelNode extends AComputeNode<String> {

		private final GeometrieNode geometrieNode;
		private final int index;

		public LabelNode(GeometrieNode geometrieNode, int index) {
			super(String.class, geometrieNode);
			this.index = index;
			this.geometrieNode = geometrieNode;
			addDependency(geometrieNode);
			addDependency(geometrieNode.getPieceTeeWeldNode());
			addDependency(geometrieNode.getCylindreExterneNode());
			addDependency(geometrieNode.getNozzleNode());
		}

		@Override
		public String computePropertyValue() {
			CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();
			NozzleNode nozzleNode = geometrieNode.getNozzleNode();
			PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();
			if (teeWeldNode.getValue() != null) { return "A"; }
			if (cylindreExterneNode.getValue() != null) { return "A"; }
			if (nozzleNode.getValue() != null) { return "A"; }
			return " ";
		}
	}

	/**
	 * Angle in degrees for the arc. The tee angle wins when a tee is set; otherwise the cylinder's
	 * angular sector is used, and any other shape, including a nozzle, gives 0.0.
	 */
	private static class AngleNode extends AComputeNode<Double> {

		private final GeometrieNode geometrieNode;
		private final int index;

		public AngleNode(GeometrieNode geometrieNode, int index) {
			super(Double.class, geometrieNode);
			this.index = index;
			this.geometrieNode = geometrieNode;
			addDependency(geometrieNode);
			addDependency(geometrieNode.getPieceTeeWeldNode());
			addDependency(geometrieNode.getCylindreExterneNode());
			addDependency(geometrieNode.getNozzleNode());
			addDependency(geometrieNode.getCylindreExterneNode().getSecteurAngulaireNode());
			addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());
		}

		@Override
		public Double computePropertyValue() {
			CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();
			PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();
			if (teeWeldNode.getValue() != null) { return teeWeldNode.getAngleNode().getValue(); }
			if (cylindreExterneNode.getValue() != null) { return cylindreExterneNode.getSecteurAngulaireNode().getValue(); }
			return 0.0;
		}
	}

	/**
	 * Computes the arc centre for the current shape; it starts from the global origin and is
	 * replaced by each shape branch that applies.
	 */
	private static class OriginNode extends AComputeNode<Point3D> {

		private final GeometrieNode geometrieNode;
		private final WeldNode<?> weldNode;
		private final int index;

		public OriginNode(GeometrieNode geometrieNode, WeldNode<?> weldNode, int index) {
			super(Point3D.class, geometrieNode);
			this.index = index;
			this.geometrieNode = geometrieNode;
			this.weldNode = weldNode;
			addDependency(weldNode);
			addDependency(geometrieNode);
			addDependency(geometrieNode.getPieceTeeWeldNode());
			addDependency(geometrieNode.getCylindreExterneNode());
			addDependency(geometrieNode.getNozzleNode());

			// Dependencies for piece tee weld
			addDependency(geometrieNode.getPieceTeeWeldNode());
			addDependency(geometrieNode.getPieceTeeWeldNode().getL3Node());
			addDependency(geometrieNode.getPieceTeeWeldNode().getE2Node());
			addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());

			// Dependencies for external cylinder
			addDependency(geometrieNode.getCylindreExterneNode());
			addDependency(geometrieNode.getCylindreExterneNode().getLongueurNode());
			addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());

			// Dependencies for nozzle
			addDependency(geometrieNode.getNozzleNode());
			addDependency(geometrieNode.getNozzleNode().getNozzleAngleNode());
			addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getRayonExterneNode());
			addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getLongueurNode());
			addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getLongueurNode());
		}

		@Override
		public Point3D computePropertyValue() {
			CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();
			NozzleNode nozzleNode = geometrieNode.getNozzleNode();
			PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();

			Point3D point = Point3D.ORIGINE;
			if (teeWeldNode.getValue() != null) {
				double L3 = teeWeldNode.getL3Node().getValue();
				double E2 = teeWeldNode.getE2Node().getValue();
				// Both branches below need the tee angle in radians, so it is converted from
				// degrees first.
				double teaAngleRadian = teeWeldNode.getAngleNode().getValue() * Math.PI / 180;

				// The general formula is worked through for E2 = 10 at 30 degrees: 1/sin is 2, so
				// Y = 5 × (2 − 1) = 5 and X = 5 + 5 = 10, giving (10, L3, 0). At exactly 90
				// degrees, 1/sin − 1 is 0, so the else branch gives the same E2/2 result directly.
				if (teaAngleRadian != Math.PI / 2.0) {
					double Y = E2 / 2.0 * ((1 / Math.sin(teaAngleRadian)) - 1);
					double X = E2 / 2 + Y;
					point = new Point3D(X, L3, 0);
				} else {
					point = new Point3D(E2 / 2.0, L3, 0);
				}
			}
			// This branch runs after the tee branch and overwrites its point when both values are
			// set.
			if (cylindreExterneNode.getValue() != null) {
				double longueur = cylindreExterneNode.getLongueurNode().getValue();
				// The point starts at −longueur/2 on Y: for a length of 200 that is (0, −100, 0).
				// With no weld value, or with ALONG orientation, it is shifted back by +100 to (0,
				// 0, 0).
				point = new Point3D(0, -longueur / 2, 0);
				if (weldNode.getValue() == null || cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ALONG) {
					point = point.add(new Vecteur3D(0, longueur / 2, 0));
				}
			}
			if (nozzleNode.getValue() != null) {
			}
			return point;
		}
	}

	/*
	 * Angle dimension base scale
	 */
	private static class BaseScaleNode extends AComputeNode<Double> {

		private final int index;
		private final GeometrieNode geometrieNode;

		public BaseScaleNode(GeometrieNode geometrieNode, int index) {
			super(Double.class);
			this.geometrieNode = geometrieNode;
			this.index = index;
			addDependency(geometrieNode);
			addDependency(geometrieNode.getPieceTeeWeldNode());
			addDependency(geometrieNode.getCylindreExterneNode());
			addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());

		}

		@Override
		public Double computePropertyValue() {
			CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();

			if (cylindreExterneNode.getValue() != null) { return cylindreExterneNode.getRayonExterneNode().getValue(); }
			return 60.0;

		}
	}

	/*
	 * Angle dimension arc scale
	 */
	private static class ArcScaleNode extends AComputeNode<Double> {

		private final GeometrieNode geometrieNode;
		private final int index;

		public ArcScaleNode(GeometrieNode geometrieNode, int index) {
			super(Double.class);
			this.index = index;
			this.geometrieNode = geometrieNode;
			addDependency(geometrieNode);
			addDependency(geometrieNode.getPieceTeeWeldNode());
			addDependency(geometrieNode.getCylindreExterneNode());
		}

		@Override
		public Double computePropertyValue() {
			if (geometrieNode.getCylindreExterneNode().getValue() != null) { return 40.0; }
			return 60.0;
		}
	}

	/**
	 * Gives one arm of the angle: vectorID 0 or 1 selects which arm, and any shape not handled
	 * below keeps +X.
	 */
	private static class VectorNodeID0 extends AComputeNode<Vecteur3D> {

		private final GeometrieNode geometrieNode;
		private final int vectorID;

		public VectorNodeID0(GeometrieNode geometrieNode, int vectorID) {
			super(Vecteur3D.class, geometrieNode);
			this.vectorID = vectorID;
			this.geometrieNode = geometrieNode;
			addDependency(geometrieNode);
			addDependency(geometrieNode.getPieceTeeWeldNode());
			addDependency(geometrieNode.getCylindreExterneNode());
			addDependency(geometrieNode.getNozzleNode());

			// Dependencies for tee weld piece
			addDependency(geometrieNode.getPieceTeeWeldNode());
			addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());

			// Dependencies for external cylinder
			addDependency(geometrieNode.getCylindreExterneNode());
			addDependency(geometrieNode.getCylindreExterneNode().getSecteurAngulaireNode());

			// Dependencies for nozzle
			addDependency(geometrieNode.getNozzleNode());
			addDependency(geometrieNode.getNozzleNode().getNozzleAngleNode());
			addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getRayonExterneNode());
			addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getLongueurNode());
			addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getLongueurNode());
		}

		@Override
		public Vecteur3D computePropertyValue() {
			CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();
			NozzleNode nozzleNode = geometrieNode.getNozzleNode();
			PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();

			Vecteur3D vecteur = Vecteur3D.VX;
			if (teeWeldNode.getValue() != null) {
				double teaAngleRadian = teeWeldNode.getAngleNode().getValue() * Math.PI / 180;
				if (vectorID == 0) {
					// For a tee, arm 0 is rotated from +X toward −Z by the tee angle and arm 1
					// stays +X, so their dot product is cos(angle). At 90 degrees the arms are (0,
					// 0, −1) and (1, 0, 0).
					vecteur = new Vecteur3D(Math.cos(teaAngleRadian), 0, -Math.sin(teaAngleRadian));
				} else {
					vecteur = Vecteur3D.VX;
				}
			}
			if (cylindreExterneNode.getValue() != null) {
				// For a cylinder, both arms are (360 − sector)/2 degrees either side of +Z,
				// mirrored in the XZ plane. For a 270-degree sector that is 45 degrees, giving
				// (0.707, 0, 0.707) and (−0.707, 0, 0.707). This branch also overwrites the tee
				// result when both values are set.
				double angleRadian = (2 * Math.PI - cylindreExterneNode.getSecteurAngulaireNode().getValue() * Math.PI / 180) / 2;
				if (vectorID == 0) {
					vecteur = new Vecteur3D(Math.sin(angleRadian), 0, Math.cos(angleRadian));
				} else {
					vecteur = new Vecteur3D(-Math.sin(angleRadian), 0, Math.cos(angleRadian));
				}
			}
			if (nozzleNode.getValue() != null) {
			}
			return vecteur;
		}
	}

}
