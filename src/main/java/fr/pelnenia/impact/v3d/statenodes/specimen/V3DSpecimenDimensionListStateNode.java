/*
 * Supplies the 3D view with the dimension annotations of a specimen whose geometry is a plate, a
 * tee weld, an external cylinder or a nozzle. computeState reports how many dimensions the present
 * shape has, three or six. getStateNode builds, for one index, a dimension state node from four
 * new compute nodes: a localized label, two endpoints and a label shift vector. Each of those
 * nodes reads the same GeometrieNode, and the endpoint nodes also read the WeldNode. Each tests
 * the shapes in a fixed order (plate, tee weld, cylinder, nozzle), so the first shape with a
 * non-null value decides the result. Each node registers the geometry sub-nodes it watches through
 * addDependency.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.ParallelepipedeNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.IV3DDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DDimensionStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionListState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.m2m.resources.IResourceBundle;

/**
 * Acts as the list-level state node for specimen dimensions; the per-dimension nodes are not kept
 * here but built anew on each getStateNode call.
 */
public class V3DSpecimenDimensionListStateNode extends AV3DImpactStateNode<V3DDimensionListState> implements IV3DDimensionListStateNode {

  //services
  private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

  //nodes
  private final WeldNode<?> weldNode;
  /**
   * Both node fields come from the context's piece node and are passed unchanged to every endpoint
   * node. The geometry node supplies the shape choice and all sizes, and a null weld value
   * triggers the extra shifts in the endpoint nodes.
   */
  private final GeometrieNode geometrieNode;

  //----------------------------------------------------------------------------------
  //
  // Constructor
  //
  //----------------------------------------------------------------------------------
  public V3DSpecimenDimensionListStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer)
  {
    super(activity, context, stateNodeRegisterer);
    // The piece node is read only here, so this instance keeps the geometry and weld nodes it got
    // at construction.
    this.geometrieNode = context.getPieceNode().getGeometrieNode();
    this.weldNode = context.getPieceNode().getWeldNode();
    // Registers the weld node, the geometry node and the four shape nodes whose values
    // computeState tests against null.
    addDependency(weldNode);
    addDependency(geometrieNode);
    addDependency(geometrieNode.getCylindreExterneNode());
    addDependency(geometrieNode.getNozzleNode());
    addDependency(geometrieNode.getPieceTeeWeldNode());
    addDependency(geometrieNode.getParallelepipedeNode());
  }

  /**
   * Builds the list state with 3 for a plate or cylinder and 6 for a tee weld or nozzle, matching
   * the indices for which LabelNode has a caption (0 to 2, or 0 to 5). With no shape set it
   * returns null.
   */
  @Override
  public V3DDimensionListState computeState(){
    //TODO: on pourrait factoriser ce code si les shapes étaient des services
    CylindreExterne cyl = geometrieNode.getCylindreExterneNode().getValue();

    Nozzle noz = geometrieNode.getNozzleNode().getValue();

    PieceTeeWeld teeWeld = geometrieNode.getPieceTeeWeldNode().getValue();

    Parallelepipede pl = (Parallelepipede)geometrieNode.getParallelepipedeNode().getValue();

    // The plate is checked first, so if several shape nodes hold a value the plate wins, then the
    // tee weld, then the cylinder, then the nozzle; the label, shift and endpoint nodes test in
    // the same order.
    if (pl != null) {
      return new V3DDimensionListState(3);
    } else if(teeWeld!=null) {
      return new V3DDimensionListState(6);
    } else if(cyl!=null) {
      return new V3DDimensionListState(3);
    } else if(noz!=null) {
      return new V3DDimensionListState(6);
    }

    return null;
  }

  /**
   * Pairs the endpoint class chosen by the index with pointID 0 and 1, so the two nodes give the
   * two ends of the same measurement. Each call creates new compute nodes; none are cached.
   */
  @Override
  public V3DDimensionStateNode getStateNode(int index)
  {
    // The label and shift nodes take the index directly and choose their output per shape
    // themselves, so they are built before the switch and for every index.
    LabelNode labelNode = new LabelNode(geometrieNode, index);
    ShiftDirectionNode shiftDirectionNode = new ShiftDirectionNode(geometrieNode, index);

    // Left unassigned here; every switch branch, default included, assigns both, which Java's
    // definite assignment rule needs before they are passed on below.
    AComputeNode<Point3D> p0Node;
    AComputeNode<Point3D> p1Node;

    // Index n selects DimensionIDnNode. The index fixes which endpoint class is used, while the
    // shape present at compute time decides what is spanned: for example, index 0 spans the plate
    // along X but the nozzle's first outer diameter.
    switch(index) {
      case 0:
        p0Node = new DimensionID0Node(geometrieNode, weldNode, 0);
        p1Node = new DimensionID0Node(geometrieNode, weldNode, 1);
        break;
      case 1:
        p0Node = new DimensionID1Node(geometrieNode, weldNode, 0);
        p1Node = new DimensionID1Node(geometrieNode, weldNode, 1);
        break;
      case 2:
        p0Node = new DimensionID2Node(geometrieNode, weldNode, 0);
        p1Node = new DimensionID2Node(geometrieNode, weldNode, 1);
        break;
      case 3:
        p0Node = new DimensionID3Node(geometrieNode, weldNode, 0);
        p1Node = new DimensionID3Node(geometrieNode, weldNode, 1);
        break;
      case 4:
        p0Node = new DimensionID4Node(geometrieNode, weldNode, 0);
        p1Node = new DimensionID4Node(geometrieNode, weldNode, 1);
        break;
      case 5:
        p0Node = new DimensionID5Node(geometrieNode, weldNode, 0);
        p1Node = new DimensionID5Node(geometrieNode, weldNode, 1);
        break;
      // Any index outside 0 to 5 leaves both endpoint nodes null, while the label and shift nodes
      // are still built and fall back to " " and Vecteur3D.VX.
      default:
        p0Node = null;
        p1Node = null;
    }

    // The new dimension node gets this instance's activity, context and registerer along with the
    // four compute nodes; it is returned to the caller, not stored here.
    return new V3DDimensionStateNode(getActivity(), getContext(), getStateNodeRegisterer(), labelNode, p0Node, p1Node, shiftDirectionNode);
  }

  //----------------------------------------------------------------------------------
  //
  // nodes calculating absolute point in 3D global space for each point of dimension.
  //
  //
  //----------------------------------------------------------------------------------
  private static class DimensionID0Node extends AComputeNode<Point3D> {

    //point0 and point1
    private final int pointID;
    private final GeometrieNode geometrieNode;
    private final WeldNode<?> weldNode;

    /**
     * Computes one end of dimension 0 in global coordinates: pointID 0 gives the first end and any
     * other value gives the second. Dependencies are registered on the weld node, the geometry
     * node and sub-nodes of all four shapes.
     */
    public DimensionID0Node(GeometrieNode geometrieNode, WeldNode<?> weldNode, int pointID) {
      super(Point3D.class, geometrieNode);
      this.pointID = pointID;
      this.geometrieNode = geometrieNode;
      this.weldNode = weldNode;
      addDependency(weldNode);
      addDependency(geometrieNode);

      addDependency(geometrieNode.getParallelepipedeNode());
      addDependency(geometrieNode.getParallelepipedeNode().getLongueurNode());
      addDependency(geometrieNode.getParallelepipedeNode().getEpaisseurNode());

      addDependency(geometrieNode.getPieceTeeWeldNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL1Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL2Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL3Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getE1Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getE2Node());

      addDependency(geometrieNode.getCylindreExterneNode());
      addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
      addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());

      addDependency(geometrieNode.getNozzleNode());
      addDependency(geometrieNode.getNozzleNode().getNozzleAngleNode());
      addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getRayonExterneNode());
      addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getLongueurNode());
      addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getLongueurNode());
    }

    @Override
    public Point3D computePropertyValue() {
      CylindreExterneNode cylNode = geometrieNode.getCylindreExterneNode();

      NozzleNode nozNode = geometrieNode.getNozzleNode();

      PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();

      ParallelepipedeNode plNode = geometrieNode.getParallelepipedeNode();

      // Stays at the origin when no shape is set, so both ends coincide then.
      Point3D p = Point3D.ORIGINE;

      // Plate: the ends sit at x = ±l/2 on the face z = e, spanning l along X. Example l = 100, e
      // = 10 gives (50, 0, 10) and (-50, 0, 10).
      if(plNode.getValue()!=null) {
        double e = plNode.getEpaisseurNode().getValue().doubleValue();
        double l = plNode.getLongueurNode().getValue().doubleValue();
        if(pointID == 0) {
          p =  new Point3D(l/2., 0., e);
        } else {
          p = new Point3D(-l/2., 0., e);
        }

        //if no weld, add additional shift
        if (weldNode.getValue()==null) {
          // Without a weld both ends move by l/2 along X, so they run from 0 to l; the example
          // becomes (100, 0, 10) and (0, 0, 10).
          p = p.add(new Vecteur3D(l/2.,0.,0.));
        }

      } else if(teeWeldNode.getValue()!=null) {

        double l1 = teeWeldNode.getL1Node().getValue().doubleValue();
        double l2 = teeWeldNode.getL2Node().getValue().doubleValue();
        double l3 = teeWeldNode.getL3Node().getValue().doubleValue();
        double e1 = teeWeldNode.getE1Node().getValue().doubleValue();
        double e2 = teeWeldNode.getE2Node().getValue().doubleValue();

        if(pointID == 0) {
          // Tee weld: both ends lie at y = l3, z = e1 and differ by l1 in X, with point 0 at l1 -
          // l2 - e2/2 and point 1 at -l2 - e2/2. Example l1 = 200, l2 = 50, e2 = 10 gives x = 145
          // and x = -55.
          p = new Point3D(l1-l2-e2/2., l3, e1);
        } else {
          p =  new Point3D(-l2 - e2/2., l3, e1);
        }

        //apply transformation if angle<>90.
        double angRad = teeWeldNode.getAngleNode().getValue()*Math.PI / 180.;
        // The angle node holds degrees and is converted to radians. When the angle is not a right
        // angle, both ends move in X by -x_shift, where x_shift = e2/2·(1/sin a - 1). Example e2 =
        // 10, a = 30°: sin a = 0.5, so x_shift = 5·(2 - 1) = 5 and the ends move to 140 and -60.
        if(angRad!=Math.PI/2) {
          double x_shift = e2 / 2. * (1./Math.sin(angRad)-1.);
          // Only X changes; Y and Z are rebuilt from the same l3 and e1 used above.
          p = new Point3D(p.getX()-  x_shift, l3, e1);
        }

      } else if(cylNode.getValue()!=null) {
        double r = cylNode.getRayonExterneNode().getValue().doubleValue();
        double l = cylNode.getLongueurNode().getValue().doubleValue();
        if(pointID == 0) {
          // Cylinder: the ends lie at x = ±r and y = -l/2, spanning the outer diameter across X.
          // Example r = 20, l = 200 gives (20, -100, 0) and (-20, -100, 0).
          p = new Point3D(r, -l/2., 0.);
        } else {
          p = new Point3D(-r, -l/2., 0.);
        }

        //if no weld or along the cylinder, add additional shift
        if (weldNode.getValue()==null || cylNode.getOrientationNode().getValue()==EnumOrientation.ALONG) {
          p = p.add(new Vecteur3D(0.,l/2.,0.));
        }
      } else if(nozNode.getValue()!=null) {
        double re1 = nozNode.getFirstCylinderNode().getRayonExterneNode().getValue().doubleValue();
        double le1 = nozNode.getFirstCylinderNode().getLongueurNode().getValue().doubleValue();
        double le2 = nozNode.getSecondCylinderNode().getLongueurNode().getValue().doubleValue();
        double ang = geometrieNode.getNozzleNode().getNozzleAngleNode().getValue();

        if(pointID == 0) {
          // Nozzle: the ends lie at x = ±re1, spanning the first cylinder's outer diameter, at y =
          // le2 + re1 and z = -le1/2.
          p = new Point3D(re1, le2+re1, -le1/2.);
        } else {
          p = new Point3D(-re1, le2+re1, -le1/2.);
        }

        //apply transformation if angle<>90.
        if(ang!=90.) {
          double angRad = (90 - ang)*Math.PI / 180;
          double y_shift = le1/2.*Math.sin(angRad) + p.getY();
          double z_shift = -le1/2.*Math.cos(angRad);

          p = new Point3D(p.getX(), y_shift, z_shift);

          double y_shift_hollow= re1-re1/Math.cos(angRad);
          p = p.add(new Vecteur3D(0., -y_shift_hollow, 0.));
        }
      }
      return p;
    }
  } //DimensionID0Node


  private static class DimensionID1Node extends AComputeNode<Point3D> {
    //point0 and point1
    private final int pointID;
    private final GeometrieNode geometrieNode;
    private final WeldNode<?> weldNode;

    /**
     * Computes one end of dimension 1. The ends differ along Y for the plate, tee weld and
     * cylinder, and along Z for the nozzle.
     */
    public DimensionID1Node(GeometrieNode geometrieNode, WeldNode<?> weldNode, int pointID) {
      super(Point3D.class, geometrieNode);
      this.pointID = pointID;
      this.geometrieNode = geometrieNode;
      this.weldNode = weldNode;

      addDependency(weldNode);
      addDependency(geometrieNode);

      addDependency(geometrieNode.getParallelepipedeNode());
      addDependency(geometrieNode.getParallelepipedeNode().getLongueurNode());
      addDependency(geometrieNode.getParallelepipedeNode().getEpaisseurNode());
      addDependency(geometrieNode.getParallelepipedeNode().getLargeurNode());

      addDependency(geometrieNode.getPieceTeeWeldNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL1Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL2Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL3Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getE1Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getE2Node());

      addDependency(geometrieNode.getCylindreExterneNode());
      addDependency(geometrieNode.getCylindreExterneNode().getLongueurNode());
      addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
      addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());

      addDependency(geometrieNode.getNozzleNode());
      addDependency(geometrieNode.getNozzleNode().getNozzleAngleNode());
      addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getRayonExterneNode());
      addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getLongueurNode());
      addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getLongueurNode());
    }

    @Override
    public Point3D computePropertyValue() {
      CylindreExterneNode cylNode = geometrieNode.getCylindreExterneNode();

      NozzleNode nozNode = geometrieNode.getNozzleNode();

      PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();

      ParallelepipedeNode plNode = geometrieNode.getParallelepipedeNode();

      Point3D p = Point3D.ORIGINE;

      // Plate: both ends sit at x = -l/2 on the face z = e, one at y = d and one at y = 0,
      // spanning d along Y.
      if(plNode.getValue()!=null) {
        double e = plNode.getEpaisseurNode().getValue().doubleValue();
        double d = plNode.getLargeurNode().getValue().doubleValue();
        double l = plNode.getLongueurNode().getValue().doubleValue();
        if(pointID == 0) {
          p =  new Point3D(-l/2., d, e);
        } else {
          p = new Point3D(-l/2., 0., e);
        }

        //if no weld, add additional shift
        if (weldNode.getValue()==null) {
          // Same no-weld shift as dimension 0: X moves from -l/2 to 0.
          p = p.add(new Vecteur3D(l/2.,.0,0.));
        }

      } else if(teeWeldNode.getValue()!=null) {
        double l3 = teeWeldNode.getL3Node().getValue().doubleValue();
        double l2 = teeWeldNode.getL2Node().getValue().doubleValue();
        double l1 = teeWeldNode.getL1Node().getValue().doubleValue();
        double e1 = teeWeldNode.getE1Node().getValue().doubleValue();
        double e2 = teeWeldNode.getE2Node().getValue().doubleValue();

        // Tee weld: both ends sit at x = l1 - l2 - e2/2 and z = e1, with Y from l3 down to 0,
        // spanning l3. The angle correction below is the same X offset used for dimension 0.
        if(pointID == 0) {
          p = new Point3D(l1-l2-e2/2., l3, e1);
        } else {
          p =  new Point3D(l1-l2-e2/2., 0., e1);
        }
        //apply transformation if angle<>90.
        double angle = teeWeldNode.getAngleNode().getValue() * Math.PI / 180.;

        if(angle!=Math.PI/2.) {
          double x_shift = e2/2.*(1./Math.sin(angle) - 1.);
          p = new Point3D(p.getX()-x_shift, p.getY(), p.getZ());
        }

      } else if(cylNode.getValue()!=null) {
        double r = cylNode.getRayonExterneNode().getValue().doubleValue();
        double l = cylNode.getLongueurNode().getValue().doubleValue();
        // Cylinder: both ends sit at x = -r and span the full length l along Y, from -l/2 to l/2.
        // The weld or orientation shift moves this to 0 through l.
        if(pointID == 0) {
          p = new Point3D(-r, -l/2., 0.);
        } else {
          p = new Point3D(-r, l/2., 0.);
        }

        //if no weld or along the cylinder, add additional shift
        if (weldNode.getValue()==null || cylNode.getOrientationNode().getValue()==EnumOrientation.ALONG) {
          p = p.add(new Vecteur3D(0.,l/2.,0.));
        }

      } else if(nozNode.getValue()!=null) {
        double re1 = nozNode.getFirstCylinderNode().getRayonExterneNode().getValue().doubleValue();
        double le1 = nozNode.getFirstCylinderNode().getLongueurNode().getValue().doubleValue();
        double le2 = nozNode.getSecondCylinderNode().getLongueurNode().getValue().doubleValue();
        double ang = nozNode.getNozzleAngleNode().getValue().doubleValue();

        // Nozzle: both ends sit at x = re1 and y = le2 + re1, with Z at -le1/2 and +le1/2,
        // spanning le1.
        if(pointID == 0) {
          p = new Point3D(re1, le2+re1, -le1/2.);
        } else {
          p = new Point3D(re1, le2+re1, le1/2.);
        }

        //apply transformation if angle<>90.
        if(ang!=90.) {
          double angRad = (90. - ang) * Math.PI / 180.;
          // The segment is tilted about its midpoint. signum(-z) makes Y grow for the end with
          // negative Z and shrink for the other, and Z is scaled by cos t. Example le1 = 100, ang
          // = 60 (t = 30°): end 0 gets y + 25 and z ≈ -43.30, end 1 gets y - 25 and z ≈ 43.30. End
          // 0 thus matches dimension 0 before both take the same hollow shift.
          double y_shift = Math.sin(angRad) * (le1/2.) * Math.signum(-p.getZ());
          double z_shift = Math.cos(angRad);

          p = new Point3D(p.getX(), p.getY() + y_shift,  p.getZ()*z_shift);

          double y_shift_hollow= re1-re1/Math.cos(angRad);
          p = p.add(new Vecteur3D(0., -y_shift_hollow, 0.));
        }
      }
      return p;
    }

  } //DimensionID1Node


  private static class DimensionID2Node extends AComputeNode<Point3D> {
    //point0 and point1
    private final int pointID;
    private final GeometrieNode geometrieNode;
    private final WeldNode<?> weldNode;

    /**
     * Computes one end of dimension 2; for every shape the two ends are separated by a thickness.
     */
    public DimensionID2Node(GeometrieNode geometrieNode, WeldNode<?> weldNode, int pointID) {
      super(Point3D.class, geometrieNode);
      this.pointID = pointID;
      this.geometrieNode = geometrieNode;
      this.weldNode = weldNode;

      addDependency(weldNode);
      addDependency(geometrieNode);

      addDependency(geometrieNode.getParallelepipedeNode());
      addDependency(geometrieNode.getParallelepipedeNode().getLongueurNode());
      addDependency(geometrieNode.getParallelepipedeNode().getEpaisseurNode());
      addDependency(geometrieNode.getParallelepipedeNode().getLargeurNode());

      addDependency(geometrieNode.getPieceTeeWeldNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL1Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL2Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getE1Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getE2Node());

      addDependency(geometrieNode.getCylindreExterneNode());
      addDependency(geometrieNode.getCylindreExterneNode().getLongueurNode());
      addDependency(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
      addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
      addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());

      addDependency(geometrieNode.getNozzleNode());
      addDependency(geometrieNode.getNozzleNode().getNozzleAngleNode());
      addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getRayonExterneNode());
      addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getEpaisseurNode());
      addDependency(geometrieNode.getNozzleNode().getFirstCylinderNode().getLongueurNode());
      addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getLongueurNode());
    }

    @Override
    public Point3D computePropertyValue() {
      CylindreExterneNode cyl = geometrieNode.getCylindreExterneNode();

      NozzleNode noz = geometrieNode.getNozzleNode();

      PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();

      ParallelepipedeNode plNode = geometrieNode.getParallelepipedeNode();

      Point3D p = Point3D.ORIGINE;

      if(plNode.getValue()!=null) {
        double e = plNode.getEpaisseurNode().getValue().doubleValue();
        double d = plNode.getLargeurNode().getValue().doubleValue();
        double l = plNode.getLongueurNode().getValue().doubleValue();
        if(pointID == 0) {
          // Plate: the ends sit at x = -l/2 and y = d, with Z from 0 to e, spanning the thickness
          // at the y = d edge; the no-weld shift moves X to 0.
          p =  new Point3D(-l/2., d, 0.);
        } else {
          p = new Point3D(-l/2., d, e);
        }

        //if no weld, add additional shift
        if (weldNode.getValue()==null) {
          p = p.add(new Vecteur3D(l/2.,.0,0.));
        }

      } else if(teeWeldNode.getValue()!=null) {
        double e1 = teeWeldNode.getE1Node().getValue().doubleValue();
        double e2 = teeWeldNode.getE2Node().getValue().doubleValue();
        double l2 = teeWeldNode.getL2Node().getValue().doubleValue();
        double l1 = teeWeldNode.getL1Node().getValue().doubleValue();

        if(pointID == 0) {
          // Tee weld: the ends sit at x = l1 - l2 - e2/2 and y = 0, with Z from 0 to e1, spanning
          // e1 and taking the same angle-dependent X offset as dimensions 0 and 1.
          p = new Point3D(l1-l2-e2/2., 0., 0.);
        } else {
          p =  new Point3D(l1-l2-e2/2., 0., e1);
        }

        //apply transformation if angle<>90.
        double angle = teeWeldNode.getAngleNode().getValue() * Math.PI / 180.;

        if(angle!=Math.PI/2.) {
          double x_shift = e2/2.*(1./Math.sin(angle) - 1.);
          p = new Point3D(p.getX()-x_shift, p.getY(), p.getZ());
        }

      } else if(cyl.getValue()!=null) {
        double r = cyl.getRayonExterneNode().getValue().doubleValue();
        double l = cyl.getLongueurNode().getValue().doubleValue();
        double e = cyl.getEpaisseurNode().getValue().doubleValue();
        if(pointID == 0) {
          // Cylinder: the ends sit at y = l/2 on the -Z side, from z = -r to z = -r + e, spanning
          // the wall thickness. Example r = 20, e = 3 gives z = -20 and -17; the weld or
          // orientation shift moves Y to l.
          p = new Point3D(0., l/2., -r);
        } else {
          p = new Point3D(0., l/2., -r+e);
        }

        //if no weld or along the cylinder, add additional shift
        if (weldNode.getValue()==null || cyl.getOrientationNode().getValue()==EnumOrientation.ALONG) {
          p = p.add(new Vecteur3D(0.,l/2.,0.));
        }

      } else if(noz.getValue()!=null) {
        double re1 = noz.getFirstCylinderNode().getRayonExterneNode().getValue().doubleValue();
        double e = noz.getFirstCylinderNode().getEpaisseurNode().getValue().doubleValue();
        double le1 = noz.getFirstCylinderNode().getLongueurNode().getValue().doubleValue();
        double ang = noz.getNozzleAngleNode().getValue().doubleValue();
        double le2 = noz.getSecondCylinderNode().getLongueurNode().getValue().doubleValue();

        if(pointID == 0) {
          // Nozzle: the ends sit at z = le1/2, with Y from le2 + 2·re1 down to le2 + 2·re1 - e,
          // spanning the first cylinder's wall thickness.
          p = new Point3D(0., le2+2*re1, le1/2.);
        } else {
          p = new Point3D(0., le2+2*re1-e, le1/2.);
        }

        //apply transformation if angle<>90.
        if(ang!=90.) {
          double angle = (90. - ang) * Math.PI / 180.;
          // The point is moved by -(le2 + re1) in Y, rotated about the X axis by the tilt, and
          // moved back. The rotation therefore pivots about (0, le2 + re1, 0), the Y used by the
          // nozzle ends of dimensions 0 and 1, not about the origin; the hollow shift then applies
          // as for those dimensions.
          double y_offset = le2+re1;
          Vecteur3D trans = new Vecteur3D(0.,-y_offset,0.);
          Vecteur3D pvec = new Vecteur3D(p.toArray());
          Transformation3D rot = Transformation3D.rotation(Vecteur3D.VX, angle);
          pvec = pvec.add(trans).transform(rot).add(trans.inv());
          p = new Point3D(pvec.toArray());

          double y_shift_hollow= re1-re1/Math.cos(angle);
          p = p.add(new Vecteur3D(0.,-y_shift_hollow,0.));
        }
      }
      return p;
    }
  } //DimensionID2Node


  private static class DimensionID3Node extends AComputeNode<Point3D> {
    //point0 and point1
    private final int pointID;
    private final GeometrieNode geometrieNode;
    private final WeldNode<?> weldNode;

    /**
     * Computes one end of dimension 3, which only the tee weld and nozzle define. With a plate or
     * cylinder both ends stay at the origin, and computeState reports only three dimensions for
     * those shapes.
     */
    public DimensionID3Node(GeometrieNode geometrieNode, WeldNode<?> weldNode, int pointID) {
      super(Point3D.class, geometrieNode);
      this.pointID = pointID;
      this.geometrieNode = geometrieNode;
      this.weldNode = weldNode;

      addDependency(weldNode);
      addDependency(geometrieNode);

      addDependency(geometrieNode.getPieceTeeWeldNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL3Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL2Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getE2Node());

      addDependency(geometrieNode.getNozzleNode());
      addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getRayonExterneNode());
    }

    @Override
    public Point3D computePropertyValue() {
      NozzleNode noz = geometrieNode.getNozzleNode();

      PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();

      Point3D p = Point3D.ORIGINE;

      if(teeWeldNode.getValue()!=null) {
        double l3 = teeWeldNode.getL3Node().getValue().doubleValue();
        double l2 = teeWeldNode.getL2Node().getValue().doubleValue();
        double e2 = teeWeldNode.getE2Node().getValue().doubleValue();
        double angle;

        if(pointID == 0) {
          // Tee weld: the ends sit at y = l3 and z = 0, with X from -l2 - e2/2 to -e2/2, spanning
          // l2, plus the same angle offset as the other tee weld dimensions. Example l2 = 50, e2 =
          // 10 gives x = -55 and -5.
          p = new Point3D(-l2-e2/2., l3, 0.);
        } else {
          p =  new Point3D(-e2/2., l3, 0.);
        }

        //apply transformation if angle<>90.
        angle = teeWeldNode.getAngleNode().getValue() * Math.PI / 180.;
        if(angle!=Math.PI/2.) {
          double x_shift = e2/2.*(1./Math.sin(angle) - 1.);
          p = new Point3D(p.getX()-x_shift, p.getY(), p.getZ());
        }

      } else if(noz.getValue()!=null) {
        double re2 = noz.getSecondCylinderNode().getRayonExterneNode().getValue().doubleValue();
        if(pointID == 0) {
          // Nozzle: the ends sit at z = -re2 and z = re2 through the origin, spanning the second
          // cylinder's outer diameter.
          p = new Point3D(0., 0., -re2);
        } else {
          p =  new Point3D(0., 0., re2);
        }
      }
      return p;
    }
  } // DimensionID3Node

  private static class DimensionID4Node extends AComputeNode<Point3D> {
    //point0 and point1
    private final int pointID;
    private final GeometrieNode geometrieNode;
    private final WeldNode<?> weldNode;

    /**
     * Computes one end of dimension 4, defined only for the tee weld and the nozzle.
     */
    public DimensionID4Node(GeometrieNode geometrieNode, WeldNode<?> weldNode, int pointID) {
      super(Point3D.class, geometrieNode);
      this.pointID = pointID;
      this.geometrieNode = geometrieNode;
      this.weldNode = weldNode;

      addDependency(weldNode);
      addDependency(geometrieNode);

      addDependency(geometrieNode.getPieceTeeWeldNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL4Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getE2Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());

      addDependency(geometrieNode.getNozzleNode());
      addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getLongueurNode());
      addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getRayonExterneNode());
    }

    @Override
    public Point3D computePropertyValue() {
      NozzleNode nozNode = geometrieNode.getNozzleNode();

      PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();

      Point3D p = Point3D.ORIGINE;

      if(teeWeldNode.getValue()!=null) {
        double l4 = teeWeldNode.getL4Node().getValue().doubleValue();
        double e2 = teeWeldNode.getE2Node().getValue().doubleValue();
        double angle = teeWeldNode.getAngleNode().getValue() * Math.PI / 180.;
        // Tee weld: end 0 is the origin and end 1 lies at distance l4 along (cos a, 0, -sin a) in
        // the XZ plane, so the segment keeps length l4 at any angle. Example l4 = 100, a = 60°
        // puts end 1 at (50, 0, ≈ -86.60); at 90° it is close to (0, 0, -100).
        if(pointID == 0) {
          p = new Point3D(0., 0., 0.);
        } else {
          p =  new Point3D(l4*Math.cos(angle), 0., -l4*Math.sin(angle));
        }

      } else if(nozNode.getValue()!=null) {
        double l = nozNode.getSecondCylinderNode().getLongueurNode().getValue().doubleValue();
        double re2 = nozNode.getSecondCylinderNode().getRayonExterneNode().getValue().doubleValue();
        if(pointID == 0) {
          // Nozzle: the ends sit at x = 0 and z = -re2, with Y from 0 to l, spanning the second
          // cylinder's length.
          p = new Point3D(0., 0., -re2);
        } else {
          p =  new Point3D(0., l, -re2);
        }
      }
      return p;
    }
  } // DimensionID4Node

  private static class DimensionID5Node extends AComputeNode<Point3D> {
    //point0 and point1
    private final int pointID;
    private final GeometrieNode geometrieNode;
    private final WeldNode<?> weldNode;

    /**
     * Computes one end of dimension 5, defined only for the tee weld and the nozzle.
     */
    public DimensionID5Node(GeometrieNode geometrieNode, WeldNode<?> weldNode, int pointID) {
      super(Point3D.class, geometrieNode);
      this.pointID = pointID;
      this.geometrieNode = geometrieNode;
      this.weldNode = weldNode;
      addDependency(weldNode);
      addDependency(geometrieNode);

      addDependency(geometrieNode.getPieceTeeWeldNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getL4Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getE2Node());
      addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());

      addDependency(geometrieNode.getNozzleNode());
      addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getEpaisseurNode());
      addDependency(geometrieNode.getNozzleNode().getSecondCylinderNode().getRayonExterneNode());
    }

    @Override
    public Point3D computePropertyValue() {
      NozzleNode nozNode = geometrieNode.getNozzleNode();

      PieceTeeWeldNode teeWeldNode = geometrieNode.getPieceTeeWeldNode();

      Point3D p= Point3D.ORIGINE;

      if(teeWeldNode.getValue()!=null) {
        double l4 = teeWeldNode.getL4Node().getValue().doubleValue();
        double e2= teeWeldNode.getE2Node().getValue().doubleValue();
        double angle= teeWeldNode.getAngleNode().getValue() * Math.PI / 180.;
        if(pointID == 0) {
          // Tee weld at 90°: the ends sit at z = -l4 with X at ∓e2/2, spanning e2 across the far
          // end of the dimension 4 segment.
          p= new Point3D(-e2/2., 0., -l4);
        } else {
          p= new Point3D(e2/2., 0., -l4);
        }

        //apply transformation if angle<>90.
        if(angle!=Math.PI/2.) {
          // For other angles the point (x, -l4) in the XZ plane is rotated by the same angle. This
          // keeps it at the far end of the dimension 4 segment, (l4·cos a, -l4·sin a), offset by x
          // at right angles to that segment. Example e2 = 10, l4 = 100, a = 60°: end 0 goes to
          // (≈45.67, 0, ≈ -89.10) and end 1 to (≈54.33, 0, ≈ -84.10).
          double x1= p.getX()*Math.sin(angle) + l4*Math.cos(angle);
          double z1= p.getX()*Math.cos(angle) - l4*Math.sin(angle);
          p= new Point3D(x1, 0., z1);
        }

      } else if(nozNode.getValue()!=null) {
        double e2 = nozNode.getSecondCylinderNode().getEpaisseurNode().getValue().doubleValue();
        double re2 = nozNode.getSecondCylinderNode().getRayonExterneNode().getValue().doubleValue();
        if(pointID == 0) {
          // Nozzle: the ends sit at z = re2 and z = re2 - e2, spanning the second cylinder's wall
          // thickness on the +Z side.
          p= new Point3D(0., 0., re2);
        } else {
          p= new Point3D(0., 0., re2-e2);
        }
      }
      return p;
    }
  } //DimensionID5Node

  //----------------------------------------------------------------------------------
  //
  // tag labels
  //
  //----------------------------------------------------------------------------------
  private static class LabelNode extends AComputeNode<String>
  {
    private final GeometrieNode geometrieNode;
    private final int index;

    /**
     * Gives the localized caption for dimension index of the shape present, and registers the
     * geometry node and the four shape nodes as dependencies.
     */
    public LabelNode(GeometrieNode geometrieNode, int index) {
      super(String.class, geometrieNode);
      this.index=index;
      this.geometrieNode = geometrieNode;
      addDependency(geometrieNode);

      addDependency(geometrieNode.getParallelepipedeNode());
      addDependency(geometrieNode.getPieceTeeWeldNode());

      addDependency(geometrieNode.getCylindreExterneNode());

      addDependency(geometrieNode.getNozzleNode());
    }

    @Override
    public String computePropertyValue() {
      CylindreExterne cyl = geometrieNode.getCylindreExterneNode().getValue();

      Nozzle noz = geometrieNode.getNozzleNode().getValue();

      PieceTeeWeld teeWeld = geometrieNode.getPieceTeeWeldNode().getValue();

      Parallelepipede plNode = (Parallelepipede)geometrieNode.getParallelepipedeNode().getValue();

      // No switch below has a default, so an index a shape has no caption for falls through to the
      // next shape's check. For example, a plate with index 4 gets a tee weld or nozzle caption
      // only if that shape is also set.
      if(plNode !=null) {
        switch(index) {
          case 0:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_WIDTH);
          case 1:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_LENGTH);
          case 2:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_THICKNESS);
        }
      }

      if(teeWeld!=null) {
        switch(index) {
          case 0:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L1);
          case 1:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L3);
          case 2:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_E1);
          case 3:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L2);
          case 4:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L4);
          case 5:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_E2);
        }
      }

      if(cyl!=null) {
        switch(index) {
          case 0:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_DIAMETER);
          case 1:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_LENGTH);
          case 2:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_THICKNESS);
        }
      }

      if(noz!=null) {
        switch(index) {
          case 0:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_DIAMETER_1);
          case 1:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_LENGTH_1);
          case 2:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_THICKNESS_1);
          case 3:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_DIAMETER_2);
          case 4:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_LENGTH_2);
          case 5:
            return V3DSpecimenDimensionListStateNode.resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_THICKNESS_2);
        }
      }

      // Returned when no shape is set or no set shape has a caption for this index.
      return " ";
    }

  }


  //----------------------------------------------------------------------------------
  //
  // Vector shift for 3D labels
  //
  //----------------------------------------------------------------------------------
  private static class ShiftDirectionNode extends AComputeNode<Vecteur3D> {
    private final GeometrieNode geometrieNode;
    private final int index;

    /**
     * Gives, per shape and index, the vector by which a dimension's label is moved. It watches the
     * cylinder radius and both angle nodes because some cases are computed from them.
     */
    public ShiftDirectionNode(GeometrieNode geometrieNode, int index) {
      super(Vecteur3D.class, geometrieNode);
      this.index=index;
      this.geometrieNode = geometrieNode;

      addDependency(geometrieNode);
      addDependency(geometrieNode.getParallelepipedeNode());
      addDependency(geometrieNode.getPieceTeeWeldNode());

      addDependency(geometrieNode.getCylindreExterneNode());
      addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());

      addDependency(geometrieNode.getNozzleNode());
      addDependency(geometrieNode.getNozzleNode().getNozzleAngleNode());
      addDependency(geometrieNode.getPieceTeeWeldNode().getAngleNode());
    }

    @Override
    public Vecteur3D computePropertyValue() {
      CylindreExterneNode cylNode = geometrieNode.getCylindreExterneNode();

      NozzleNode nozNode = geometrieNode.getNozzleNode();

      PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();

      ParallelepipedeNode plNode = geometrieNode.getParallelepipedeNode();

      if(plNode.getValue()!=null) {
        switch(index) {
          case 0:
            // Plate and tee weld vectors are fixed directions scaled by 10, so (0, -1, 0.5)
            // becomes (0, -10, 5).
            return new Vecteur3D(0.,-1., 0.5).mult(10);
          case 1:
            return new Vecteur3D(-1.,0., 0.5).mult(10);
          case 2:
            return new Vecteur3D(-0.5,1., 0.).mult(10);
        }
      }

      if(pieceTeeWeldNode.getValue()!=null) {
        switch(index) {
          case 0:
            return new Vecteur3D(0.,1., 0.5).mult(10);
          case 1:
            return new Vecteur3D(1.,0., 0.5).mult(10);
          case 2:
            return new Vecteur3D(1.,-1., 0.).mult(10);
          case 3:
            return new Vecteur3D(0.,0., -1.).mult(10);
          case 4:
            return new Vecteur3D(0.,-1., 0.).mult(10);
          case 5:
            double angle = pieceTeeWeldNode.getAngleNode().getValue() * Math.PI / 180.;
            // Index 5 follows the dimension 4 direction (cos a, 0, -sin a) plus a -Y part. Example
            // a = 60° gives (5, -10, ≈ -8.66).
            return new Vecteur3D(Math.cos(angle), -1., -Math.sin(angle)).mult(10);
        }
      }

      if(cylNode.getValue()!=null) {
        switch(index) {
          case 0:
            return new Vecteur3D(0.,-1.,0.).mult(10);
          case 1:
            return new Vecteur3D(-1.,0.,0.).mult(10);
          case 2:
            // The cylinder thickness label moves toward -X by 0.4·r, so the shift scales with the
            // radius. Example r = 50 gives (-20, 0, 0).
            return new Vecteur3D(-1.,0.,0.).mult(0.4*geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue());
        }
      }

      if(nozNode.getValue()!=null) {
        // The angle is read once before the switch because indices 0 and 2 use it; nozzle shifts
        // have length 30, or 50 for index 5.
        double angNoz = nozNode.getNozzleAngleNode().getValue();
        switch(index) {
          case 0:
            // A tilted nozzle's index 0 points along (0, sin t, -cos t)·30 with t = 90 - angNoz;
            // at t = 0 this is (0, 0, -30), the value of the else branch. Example angNoz = 60
            // gives (0, 15, ≈ -25.98).
            if(angNoz!=90.) {
              double angle = (90 - angNoz) * Math.PI / 180;
              double ang0 = Math.sin(angle);
              double ang1 = Math.cos(angle);
              return (new Vecteur3D(0., ang0, -ang1)).mult(30.);
            } else {
              return (new Vecteur3D(0., 0., -1.)).mult(30.);
            }
          case 1:
            return new Vecteur3D(1.,0.,0.).mult(30.);
          case 2:
            // Index 2 is index 0's direction negated, (0, -sin t, cos t)·30, which gives (0, 0,
            // 30) at 90°.
            if(angNoz!=90.) {
              double angle = (90 - angNoz) * Math.PI / 180;
              double ang0 = -Math.sin(angle);
              double ang1 = -Math.cos(angle);
              return (new Vecteur3D(0., ang0, -ang1)).mult(30.);
            } else {
              return (new Vecteur3D(0., 0., 1.)).mult(30.);
            }
          case 3:
            return new Vecteur3D(0.,-1.,0.).mult(30.);
          case 4:
            return new Vecteur3D(0.,0.,-1.).mult(30.);
          case 5:
            return new Vecteur3D(1.,0.,0.).mult(50.);
        }
      }

      // Fallback when no shape is set or the present shape has no case for this index.
      return Vecteur3D.VX;
    }
  }
}
