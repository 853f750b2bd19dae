/*
 * Builds the dimension annotations drawn in a 3D scene around the selected transducer and the
 * specimen. computeState sets the size of the list: zero when length annotations are off, when no
 * transducer is selected, or when the piece is a nozzle outside a V3DImpactBalayageContext;
 * otherwise five for a TOFD transducer and three for any other. For one index, getStateNode wires
 * a label node, a shift-direction node and two instances of one point node into a
 * V3DDimensionStateNode: id 0 gives the start point and id 1 the end point. Every point node
 * derives its coordinates from the specimen origin frame, the transducer origin frame, the
 * geometry and the inspection face, all taken from the context.
 */
package fr.pelnenia.impact.v3d.statenodes.dimension;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.V3DImpactBalayageContext;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionListState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DSceneDimensionListStateNode extends AV3DImpactStateNode<V3DDimensionListState> implements IV3DDimensionListStateNode {
  /**
   * Specimen origin frame from the context; here it is only registered as a dependency, since each
   * point node fetches its own reference from the context.
   */
  private final IV3DReferenceNode referenceNode;
  private final GeometrieNode geometrieNode;
  /**
   * Read first in computeState: a false value gives an empty list whatever the transducer or
   * geometry.
   */
  private final INode<Boolean> displayLengthAnnotationNode;
  /**
   * Selected transducer of the context; a null value also gives an empty list.
   */
  private final TransducerNode transducerNode;

  public V3DSceneDimensionListStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> rg)
  {
    super(activity, context, rg);
    referenceNode = context.getSpecimenOriginReferenceNode();
    geometrieNode = context.getPieceNode().getGeometrieNode();
    transducerNode = context.getSelectedTransducerNode();
    displayLengthAnnotationNode = context.getScanPlanSettingsNode().getDisplayLengthAnnotationNode();

    // The flag, the specimen origin, the transducer and the geometry read by computeState are
    // registered, together with the external cylinder, its orientation, the nozzle, tee-weld and
    // parallelepiped sub-nodes of the geometry.
    addDependency(displayLengthAnnotationNode);
    addDependency(referenceNode);
    addDependency(transducerNode);
    addDependency(geometrieNode);
    addDependency(geometrieNode.getCylindreExterneNode());
    addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
    addDependency(geometrieNode.getNozzleNode());
    addDependency(geometrieNode.getPieceTeeWeldNode());
    addDependency(geometrieNode.getParallelepipedeNode());
  }

  // Permet de récupérer le noeud d'état dimension selon son index.
  @Override
  public V3DDimensionStateNode getStateNode(int index)
  {
    // Label and shift nodes are built fresh on each call and shared by the two endpoints of this
    // dimension; nothing is cached, so two calls with the same index give two separate state
    // nodes.
    LabelNode labelNode = new LabelNode(geometrieNode, index);
    ShiftDirectionNode shiftDirectionNode = new ShiftDirectionNode(getContext(), geometrieNode, index);
    AComputeNode<Point3D> endPointNode;
    AComputeNode<Point3D> startPointNode;

    // Only indices 0 to 4 have point nodes, and any other index throws IllegalStateException. Each
    // case builds the same class twice: id 0 for the start point, id 1 for the end point.
    switch(index) {
      case 0:
        startPointNode = new DimensionID0Node(getContext(), geometrieNode, 0);
        endPointNode = new DimensionID0Node(getContext(), geometrieNode, 1);
        break;
      case 1:
        startPointNode = new DimensionID1Node(getContext(), geometrieNode, 0);
        endPointNode = new DimensionID1Node(getContext(), geometrieNode, 1);
        break;
      case 2:
        startPointNode = new DimensionID2Node(getContext(), geometrieNode, 0);
        endPointNode = new DimensionID2Node(getContext(), geometrieNode, 1);
        break;
      case 3:
        startPointNode = new DimensionID3Node(getContext(), geometrieNode, 0);
        endPointNode = new DimensionID3Node(getContext(), geometrieNode, 1);
        break;
      case 4:
        startPointNode = new DimensionID4Node(getContext(), geometrieNode, 0);
        endPointNode = new DimensionID4Node(getContext(), geometrieNode, 1);
        break;
      default:
        throw new IllegalStateException();
    }

    return new V3DDimensionStateNode(getActivity(), getContext(), getStateNodeRegisterer(), labelNode, startPointNode, endPointNode, shiftDirectionNode);
  }


  @Override
  public V3DDimensionListState computeState()
  {
    V3DDimensionListState state;
    // The annotation flag is tested first. The nozzle test empties the list in every context
    // except V3DImpactBalayageContext.
    if (!displayLengthAnnotationNode.getValue() || transducerNode.getValue() == null
            || (ImpactTools.isNozzle(geometrieNode.getValue()) && !(getContext() instanceof V3DImpactBalayageContext))) {
      state = new V3DDimensionListState(0);
    } else {
      Transducer transducer = transducerNode.getValue();
      if (transducer != null) {
        // A TOFD transducer gets five dimensions, so the PCS-centred segment (index 3) and the
        // depth segment (index 4) are included; any other transducer gets three, indices 0 to 2.
        if (ImpactTools.isTOFD(transducer)) {
          state = new V3DDimensionListState(5);
        } else {
          state = new V3DDimensionListState(3);
        }
      } else {
        state = new V3DDimensionListState(0);
      }
    }
    return state;
  }

  // Retourne le point d'arrivée de chaque cote de piece
  private static class DimensionID1Node extends AComputeNode<Point3D>
  {
    /**
     * 0 selects the start point; any other id selects the end point.
     */
    private final int pointID;
    private final GeometrieNode geometrieNode;
    private final WeldNode<?> weldNode;

    private final IV3DReferenceNode specimenRefNode;
    private final IRONode<Repere3D> groupRefNode;
    /**
     * Supplies the inspection face that picks the branch in computePropertyValue; its offset node
     * is registered as a dependency too.
     */
    private final TransducerPositionningNode transducerPositionningNode;

    public DimensionID1Node(IV3DImpactContext context, GeometrieNode geometrieNode, int id)
    {
      super(Point3D.class);
      pointID = id;
      this.geometrieNode = geometrieNode;

      weldNode = context.getPieceNode().getWeldNode();
      addDependency(weldNode);
      addDependency(geometrieNode);

      specimenRefNode = context.getSpecimenOriginReferenceNode();
      groupRefNode = context.getTransducerOriginReferenceNode(context.getSelectedTransducerNode());
      transducerPositionningNode = context.getTransducerPositionningNode(context.getSelectedTransducerNode());

      addDependency(specimenRefNode);
      addDependency(groupRefNode);
      addDependency(transducerPositionningNode.getEnumInspectionFaceNode());
      addDependency(transducerPositionningNode.getOffsetNode());
    }

    /**
     * Builds a segment that starts in the specimen origin's X/Z at the transducer's Y and ends at
     * the transducer origin. On tee-weld faces P_2_A and P_2_B, the end is shifted half the
     * thickness across the inclined plate.
     */
    @Override
    public Point3D computePropertyValue()
    {
      Point3D point = null;
      Point3D rootPoint = groupRefNode.getValue().getOrigine();
      // A tee-weld piece is detected by a non-null tee-weld geometry value, not by the weld node.
      boolean weld = geometrieNode.getPieceTeeWeldNode().getValue() != null;
      Point3D specimenRootPoint = specimenRefNode.getValue().getOrigine();

      EnumInspectionFace inspectionFace = transducerPositionningNode.getEnumInspectionFaceNode().getValue();

      // The thickness depends on the inspection face, so it can differ between the two faces of
      // one piece.
      double thickness = ImpactTools.getSpecimenThickness(geometrieNode.getValue(), inspectionFace);

      // Example: specimen origin (0,0,0), transducer origin (40,12,0), face P_1_A gives start
      // (0,12,0) and end (40,12,0), a 40-long segment along X.
      if (pointID == 0) {
        if (weld) {
          // A face outside the four P_ values throws UnsupportedOperationException. A null face
          // throws NullPointerException, as a Java switch on a null enum does.
          switch (inspectionFace) {
            case P_1_A:
              point = new Point3D(specimenRootPoint.getX(), rootPoint.getY(), specimenRootPoint.getZ());
              break;
            case P_1_B:
              // On P_1_B, Z is set to the thickness itself, not to an offset from the specimen
              // origin's Z.
              point = new Point3D(specimenRootPoint.getX(), rootPoint.getY(), thickness);
              break;
            case P_2_A:
              point = new Point3D(specimenRootPoint.getX(), rootPoint.getY(), specimenRootPoint.getZ());
              break;
            case P_2_B:
              point = new Point3D(specimenRootPoint.getX(), rootPoint.getY(), specimenRootPoint.getZ());
              break;
            default:
              throw new UnsupportedOperationException();
          }
        } else
          point = new Point3D(specimenRootPoint.getX(), rootPoint.getY(), specimenRootPoint.getZ());
      } else if (weld) {
        // The weld angle is in degrees, which is why MathUtil.sinDegree and cosDegree are used
        // rather than Math.sin and Math.cos.
        double angle = geometrieNode.getPieceTeeWeldNode().getAngleNode().getValue();

        double sin = MathUtil.sinDegree(angle);
        double cos = MathUtil.cosDegree(angle);
        switch (inspectionFace) {
          case P_1_A:
          case P_1_B:
            point = rootPoint;
            break;
          case P_2_A:
            // On face P_2 the end point moves half the thickness across the inclined plate: along
            // X by (t/2)·sin and along Z by (t/2)·cos of the weld angle.
            point = new Point3D(rootPoint.getX() + thickness / 2 * sin, rootPoint.getY(), rootPoint.getZ() + (thickness / 2) * cos);
            break;
          case P_2_B:
            // Mirror of P_2_A. Example: thickness 20 and angle 30° give sin 0.5 and cos ≈ 0.866,
            // so P_2_A adds (5, 0, 8.66) to the transducer origin and P_2_B subtracts it.
            point = new Point3D(rootPoint.getX() - thickness / 2 * sin, rootPoint.getY(), rootPoint.getZ() - (thickness / 2) * cos);
            break;
          default:
            throw new UnsupportedOperationException();
        }
      } else {
        // Without a tee weld, the end point is the transducer origin on every face.
        point = rootPoint;
      }
      return point;

    }

  }

  // Retourne le point de départ et d'arrivée des dimensions de la tosche
  private static class DimensionID2Node extends AComputeNode<Point3D>
  {
    /**
     * 0 gives the start point, any other id the specimen origin. The weld and geometry nodes are
     * held only for dependency registration.
     */
    private final int pointID;
    private final GeometrieNode geometrieNode;
    private final WeldNode<?> weldNode;

    private final IV3DReferenceNode specimenRefNode;
    private final IV3DReferenceNode groupRefNode;

    public DimensionID2Node(IV3DImpactContext context, GeometrieNode geometrieNode, int id)
    {
      super(Point3D.class);
      pointID = id;
      this.geometrieNode = geometrieNode;

      weldNode = context.getPieceNode().getWeldNode();
      addDependency(weldNode);
      addDependency(geometrieNode);

      specimenRefNode = context.getSpecimenOriginReferenceNode();
      groupRefNode = context.getTransducerOriginReferenceNode(context.getSelectedTransducerNode());

      addDependency(specimenRefNode);
      addDependency(groupRefNode);
    }

    /**
     * Start and end share the specimen origin's X and Z and differ only in Y. Example: specimen
     * origin (0,0,0), transducer origin (40,12,0) gives start (0,12,0) and end (0,0,0), a 12-long
     * segment along Y.
     */
    @Override
    public Point3D computePropertyValue()
    {
      if (pointID == 0) {
        Point3D rootPoint = groupRefNode.getValue().getOrigine();
        Point3D specimenRootPoint = specimenRefNode.getValue().getOrigine();
        return new Point3D(specimenRootPoint.getX(), rootPoint.getY(), specimenRootPoint.getZ());
      } else
        return specimenRefNode.getValue().getOrigine();
    }

  }

  // Retourne les extrémités de la cote de longueur du traducteur, selon le type de piece
  private static class DimensionID0Node extends AComputeNode<Point3D>
  {
    /**
     * 0 gives the start point, any other id the end point.
     */
    private final int pointID;
    private final GeometrieNode geometrieNode;

    private final TransducerPositionningNode transducerPositionningNode;
    private final TransducerNode transducerNode;

    /**
     * Registered as a dependency only; the length actually used comes from ImpactTools applied to
     * the transducer value.
     */
    private final DoublePropertyNode sabotLengthNode;
    private final DecoupageNode<Decoupage> decoupageNode;
    /**
     * Looked up in the global default context's calibration map for the selected transducer, not
     * through the context passed in.
     */
    private final DoublePropertyNode pcsNode;
    private final IV3DReferenceNode groupRefNode;

    public DimensionID0Node(IV3DImpactContext context, GeometrieNode geometrieNode, int id)
    {
      super(Point3D.class);
      pointID = id;
      this.geometrieNode = geometrieNode;
      groupRefNode = context.getTransducerOriginReferenceNode(context.getSelectedTransducerNode());
      sabotLengthNode = context.getSelectedRafaleNode().getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getLongueurNode();
      decoupageNode = context.getSelectedRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode();
      pcsNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(context.getSelectedTransducerNode())
          .getPcsNode();
      transducerNode = context.getSelectedTransducerNode();
      transducerPositionningNode = context.getTransducerPositionningNode(context.getSelectedTransducerNode());

      // Covers the thickness, the sabot length and the mono and multi element cut parameters, so a
      // change to any element count or pitch invalidates the point.
      addDependency(geometrieNode.getEpaisseurNode());
      addDependency(sabotLengthNode);
      addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
      addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
      addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
      addDependency(decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
      addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
      addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
      addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
      addDependency(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
      addDependency(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
      addDependency(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());
      addDependency(transducerNode);
      addDependency(transducerPositionningNode.getEnumInspectionFaceNode());
      addDependency(groupRefNode);
    }

    /**
     * Both endpoints sit partLength behind the transducer origin, against its X axis (or on the
     * matching arc for an ALONG cylinder). The end point is further moved across the specimen
     * thickness, so the segment spans the thickness at that position.
     */
    @Override
    public Point3D computePropertyValue()
    {
      Point3D point = null;
      // With no transducer, both endpoints collapse to Point3D.ORIGINE, giving a zero-length
      // dimension.
      if (transducerNode.getValue() == null) {
        point = Point3D.ORIGINE;
      } else {
        EnumInspectionFace inspectionFace = transducerPositionningNode.getEnumInspectionFaceNode().getValue();
        double thickness = ImpactTools.getSpecimenThickness(geometrieNode.getValue(), inspectionFace);
        boolean nozzle = ImpactTools.isNozzle(geometrieNode.getValue());
        boolean cylinder = geometrieNode.getCylindreExterneNode().getValue() != null;
        boolean weld = geometrieNode.getPieceTeeWeldNode().getValue() != null;
        Point3D rootPoint = groupRefNode.getValue().getOrigine();

        double sabotLength, partLength;
        // The AVANT sabot frame measures from the transducer length; any other frame uses the back
        // reference distance.
        if (transducerNode.getRepereTransducerNode().getEnumRepereSabotNode().getValue() == EnumRepereSabot.AVANT) {
          sabotLength = ImpactTools.computeTransducerLength(transducerNode.getValue());
        } else {
          sabotLength = ImpactTools.computeBackReference(transducerNode.getValue());
        }

        // For a mono element cut, the length is averaged with the PCS. Example: sabotLength 30 and
        // PCS 50 give partLength 40. Multi element cuts use sabotLength unchanged.
        if (ImpactTools.isDecoupageMonoElem(decoupageNode.getValue())) {
          partLength = (sabotLength + pcsNode.getValue()) / 2;
        } else {
          partLength = sabotLength;
        }

        // The start point goes back by partLength along the frame's X axis for welds (all four
        // faces), nozzles and plates. Only the ALONG cylinder differs.
        if (pointID == 0) {
          if (weld) {
            EnumInspectionFace inspectionFaceEnum = transducerPositionningNode.getEnumInspectionFaceNode().getValue();
            switch (inspectionFaceEnum) {
              case P_1_A:
              case P_1_B:
                point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength));
                break;
              case P_2_A:
                point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength));
                break;
              case P_2_B:
                point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength));
                break;
              default:
                throw new UnsupportedOperationException();
            }
          } else if (nozzle) {
            point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength));
          } else if (cylinder && geometrieNode.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG) {
            double radius = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue();
            Point3D pointCylindre = new Point3D(0, rootPoint.getY(), -radius);
            Point3D centreCylindre = new Point3D(0, rootPoint.getY(), 0);
            Vecteur3D a = new Vecteur3D(rootPoint, centreCylindre);
            Vecteur3D b = new Vecteur3D(pointCylindre, centreCylindre);

            // dans le cas ou la sonde est sur la partie positive en X sur la piece
            double angle;
            // The sign of the correction follows the side of the transducer. Example: R = 100 and
            // partLength = 100 give atan(1) ≈ 0.785 rad, minus the correction when X > 0 and plus
            // it otherwise.
            if (rootPoint.getX() > 0) {
              angle = Math.atan(partLength / radius) - a.angle(b);
            } else {
              angle = Math.atan(partLength / radius) + a.angle(b);
            }
            point = pointCylindre.transform(Transformation3D.rotation(centreCylindre, Vecteur3D.VY, angle));
          } else {
            point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength));
          }

        } else {
          // The end point repeats the start position and then adds a thickness offset chosen by
          // geometry and face.
          if (weld) {
            double angle = geometrieNode.getPieceTeeWeldNode().getAngleNode().getValue();
            EnumInspectionFace inspectionFaceEnum = transducerPositionningNode.getEnumInspectionFaceNode().getValue();
            double cos = MathUtil.cosDegree(angle);
            double sin = MathUtil.sinDegree(angle);
            switch (inspectionFaceEnum) {
              case P_1_A:
                // P_1_A moves up by the thickness along Z and P_1_B moves down, so the two faces
                // draw on opposite sides.
                point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength)).add(Vecteur3D.VZ.mult(thickness));
                break;
              case P_1_B:
                point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength)).add(Vecteur3D.VZ.mult(-thickness));
                break;
              case P_2_A:
                Point3D rootP = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength));
                // P_2_A moves along (sin, 0, cos) of the weld angle by the full thickness, and
                // P_2_B moves the opposite way. Example: thickness 20 at 30° gives an offset of
                // (10, 0, 17.32).
                point = new Point3D(rootP.getX() + thickness * sin, rootP.getY(), rootP.getZ() + thickness * cos);
                break;
              case P_2_B:
                Point3D pointRootP = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength));
                point = new Point3D(pointRootP.getX() - thickness * sin, pointRootP.getY(), pointRootP.getZ() - thickness * cos);
                break;
              default:
                throw new UnsupportedOperationException();
            }
          } else if (nozzle) {
            // For a MAIN control, a Y vector of the thickness is rotated about X by 90° minus the
            // nozzle angle. Example: a 90° nozzle angle gives zero rotation, so the offset is the
            // thickness along Y. Other control types offset along Z.
            if (geometrieNode.getNozzleNode().getControlTypeNode().getValue() == EnumControlType.MAIN) {
              double angleRad = 90 * Math.PI / 180;
              double nojAngle = angleRad - Math.toRadians(geometrieNode.getNozzleNode().getNozzleAngleNode().getValue());

              point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength)).add(Vecteur3D.VY.mult(thickness).rotateX(nojAngle));
            } else {
              point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength)).add(Vecteur3D.VZ.mult(thickness));
            }
          } else if (cylinder) {
            double radius = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue();
            Point3D pointCylindre = new Point3D(0, rootPoint.getY(), -radius);
            // An ACROSS cylinder is treated like a plate. The ALONG case raises the bottom point
            // by the thickness before applying the same rotation as the start point, so both ends
            // lie on one radial line.
            if (geometrieNode.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ACROSS) {
              point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength)).add(Vecteur3D.VZ.mult(thickness));
            } else {
              Point3D centreCylindre = new Point3D(0, rootPoint.getY(), 0);
              Vecteur3D a = new Vecteur3D(rootPoint, centreCylindre);
              Vecteur3D b = new Vecteur3D(pointCylindre, centreCylindre);

              // dans le cas ou la sonde est sur la partie positive en X sur la piece
              double angle;
              if (rootPoint.getX() > 0) {
                angle = Math.atan(partLength / radius) - a.angle(b);
              } else {
                angle = Math.atan(partLength / radius) + a.angle(b);
              }
              point = pointCylindre.add(Vecteur3D.VZ.mult(thickness)).transform(Transformation3D.rotation(centreCylindre, Vecteur3D.VY, angle));

            }
          } else {
            // Plates and any other geometry offset the end by the thickness along Z.
            point = rootPoint.add(groupRefNode.getValue().getDx().mult(-partLength)).add(Vecteur3D.VZ.mult(thickness));
          }
        }
      }
      return point;

    }
  }

  // Retourne les extrémités du PCS, centrées sur l'origine du traducteur
  private static class DimensionID3Node extends AComputeNode<Point3D>
  {
    /**
     * 0 gives the start point, any other id the end point. The geometry is stored but not
     * registered as a dependency.
     */
    private final int pointID;
    private final GeometrieNode geometrieNode;

    private final IV3DReferenceNode groupRefNode;
    private final DoublePropertyNode pcsNode;

    public DimensionID3Node(IV3DImpactContext context, GeometrieNode geometrieNode, int id)
    {
      super(Point3D.class);
      pointID = id;
      this.geometrieNode = geometrieNode;
      groupRefNode = context.getTransducerOriginReferenceNode(context.getSelectedTransducerNode());
      pcsNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(context.getSelectedTransducerNode())
          .getPcsNode();

      addDependency(groupRefNode);
      addDependency(pcsNode);
    }

    /**
     * The segment is centred on the transducer origin along its X axis. Example: PCS 60 gives
     * start origin − 30·dx and end origin + 30·dx, 60 long.
     */
    @Override
    public Point3D computePropertyValue()
    {
      Point3D rootPoint = groupRefNode.getValue().getOrigine();
      Double pcsValue = pcsNode.getValue();
      // A missing or zero PCS puts both ends at Point3D.ORIGINE, giving a zero-length dimension.
      if (pcsValue == null || pcsValue == 0) {
        return Point3D.ORIGINE;
      } else {
        if (pointID == 0) {
          return rootPoint.add(groupRefNode.getValue().getDx().mult(-pcsValue / 2));
        } else {
          return rootPoint.add(groupRefNode.getValue().getDx().mult(pcsValue / 2));
        }

      }
    }

  }

  // Retourne le point d'arrivée du PCS
  private static class DimensionID4Node extends AComputeNode<Point3D>
  {
    /**
     * 0 gives the transducer origin as the start point; any other id gives a point straight below
     * or above it along Z.
     */
    private final int pointID;
    private final IV3DReferenceNode groupRefNode;
    private final SabotInclineNode sabotInclineNode;
    private final PieceParametriqueNode pieceNode;
    private final DoublePropertyNode pcsNode;

    public DimensionID4Node(IV3DImpactContext context, GeometrieNode geometrieNode, int id)
    {
      super(Point3D.class);
      pointID = id;
      groupRefNode = context.getTransducerOriginReferenceNode(context.getSelectedTransducerNode());
      pcsNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(context.getSelectedTransducerNode())
          .getPcsNode();
      sabotInclineNode = context.getSelectedTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode();
      pieceNode = context.getPieceNode();

      addDependency(groupRefNode);
      addDependency(pcsNode);
      addDependency(pieceNode);
      addDependency(pieceNode.getGeometrieNode().getEpaisseurNode());
      addDependency(sabotInclineNode);
      addDependency(sabotInclineNode.getAngleNode());
    }

    /**
     * The end point is at depth lambda along Z from the transducer origin. lambda comes from
     * ImpactTools.computeRayIntersection, using the refraction angle converted to radians and the
     * PCS.
     */
    @Override
    public Point3D computePropertyValue()
    {
      Point3D rootPoint = groupRefNode.getValue().getOrigine();
      double refractionAngle;
      if (pointID == 0) {
        return rootPoint;
      } else {
        Double refAngle = sabotInclineNode.getAngleNode().getValue();
        // The refraction angle is in degrees, computed from the inclined sabot, the piece and the
        // sabot angle, with 0 used when the angle is null.
        refractionAngle = ImpactTools.computeRefractionAngle(sabotInclineNode.getValue(), pieceNode.getValue(), refAngle != null ? refAngle : 0);
        Double pcsValue = pcsNode.getValue();
        // Without a PCS the end equals the start, a zero-length dimension.
        if (pcsValue == null)
          return rootPoint;
        double lambda = ImpactTools.computeRayIntersection(pieceNode.getGeometrieNode().getValue(), Math.toRadians(refractionAngle), pcsValue);
        // An intersection at or beyond the specimen thickness also collapses the end onto the
        // start. Example: thickness 20 with lambda 25 gives the origin, and lambda 12 gives origin
        // + (0,0,12).
        if (lambda >= pieceNode.getGeometrieNode().getEpaisseurNode().getValue()) {
          return rootPoint;
        } else {
          return rootPoint.add(Vecteur3D.VZ.mult(lambda));
        }
      }
    }

  }

  /**
   * One instance is shared by both endpoints of a dimension. The computed text does not read the
   * stored index or geometry.
   */
  private static class LabelNode extends AComputeNode<String>
  {
    private final GeometrieNode geometrieNode;
    private final int index;

    public LabelNode(GeometrieNode geometrieNode, int index) {
      super(String.class, geometrieNode);
      this.index = index;
      this.geometrieNode = geometrieNode;
    }

    @Override
    public String computePropertyValue()
    {
      return "";
    }
  }

  // Retourne la direction de décalage de la cote selon son index et le type de piece
  private static class ShiftDirectionNode extends AComputeNode<Vecteur3D>
  {
    /**
     * Gives the vector by which each dimension is drawn away from its measured segment, chosen by
     * index, transducer and geometry.
     */
    private final GeometrieNode geometrieNode;
    private final int index;
    private final TransducerPositionningNode currentTransducerPositionningNode;
    private final IV3DReferenceNode groupRefNode;
    private final TransducerNode transducerNode;

    public ShiftDirectionNode(IV3DImpactContext context, GeometrieNode geometrieNode, int index) {
      super(Vecteur3D.class, geometrieNode);
      this.index = index;
      this.geometrieNode = geometrieNode;

      transducerNode = context.getSelectedTransducerNode();
      currentTransducerPositionningNode = context.getTransducerPositionningNode(transducerNode);
      groupRefNode = context.getTransducerOriginReferenceNode(transducerNode);

      addDependency(currentTransducerPositionningNode.getOrientationNode());
      addDependency(currentTransducerPositionningNode.getEnumInspectionFaceNode());
      addDependency(groupRefNode);
      addDependency(transducerNode);
    }

    @Override
    public Vecteur3D computePropertyValue()
    {
      if (transducerNode.getValue() != null) {
        // With a transducer, indices 0 and 4 shift by a tiny step along the transducer X axis, and
        // index 3 shifts along Z. Indices 1 and 2, and every index without a transducer, take the
        // geometry-based path below.
        if (index == 0 || index == 4) {
          double orientation = currentTransducerPositionningNode.getOrientationNode().getValue();
          // The sign follows the transducer orientation. Example: orientation −90 gives −0.01·dx,
          // and 0 or any positive value gives +0.01·dx.
          double shift = orientation < 0 ? -0.01 : 0.01;
          return groupRefNode.getValue().getDx().mult(shift);

        } else if (index == 3) {
          Point3D rootPoint = groupRefNode.getValue().getOrigine();
          // Index 3 shifts 25 down along Z when the transducer origin is off X = 0, and 15 down
          // when it is at X = 0.
          double shift = rootPoint.getX() != 0 ? -25 : -15;
          return Vecteur3D.VZ.mult(shift);
        }
      }

      boolean nozzle = ImpactTools.isNozzle(geometrieNode.getValue());
      // The transducer height is negated, so a positive height shifts toward −Z or −Y. Example:
      // height 12 gives shiftLength −12. A zero height falls back to 0.01 so the vector is never
      // zero length.
      double transducerHeight = -ImpactTools.computeTransducerHeight(transducerNode.getValue());
      double shiftLength;

      if (transducerHeight == 0)
        shiftLength = 0.01;
      else
        shiftLength = transducerHeight;

      boolean weld = geometrieNode.getPieceTeeWeldNode().getValue() != null;
      boolean cylinder = geometrieNode.getCylindreExterneNode().getValue() != null;
      Vecteur3D vector;

      // Nozzles shift along Y for a MAIN control and along Z otherwise, both scaled by
      // shiftLength.
      if (nozzle) {
        if (geometrieNode.getNozzleNode().getControlTypeNode().getValue() == EnumControlType.MAIN) {
          vector = Vecteur3D.VY.mult(shiftLength);
        } else {
          vector = Vecteur3D.VZ.mult(shiftLength);
        }
      } else if (weld) {
        double angle = geometrieNode.getPieceTeeWeldNode().getAngleNode().getValue();
        EnumInspectionFace inspectionFaceEnum = currentTransducerPositionningNode.getEnumInspectionFaceNode().getValue();
        // P_1 faces use Z scaled by shiftLength. P_2 faces use the unit X vector rotated about X
        // by the weld angle, with no shiftLength scale. Any other face throws
        // UnsupportedOperationException.
        switch (inspectionFaceEnum) {
          case P_1_A:
          case P_1_B:
            vector = Vecteur3D.VZ.mult(shiftLength);
            break;
          case P_2_A:
            vector = Vecteur3D.VX.rotateX(Math.toRadians(angle));
            break;
          case P_2_B:
            vector = Vecteur3D.VX.rotateX(Math.toRadians(angle));
            break;
          default:
            throw new UnsupportedOperationException();
        }
      } else if (cylinder && geometrieNode.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG) {
        vector = Vecteur3D.VZ;
      } else { // Plate
        vector = Vecteur3D.VZ.mult(shiftLength);
      }
      return vector;
    }
  }
}
