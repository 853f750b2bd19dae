/*
 * Adapts a MotionContext to the contract of AV3DImpactContext so that a 3D view can show the
 * motion setup: the specimen, group and transducer frames, the scanning and increment directions,
 * and the visibility flags. Most getters return nodes reached through the wrapped context, several
 * unsupported getters throw UnsupportedOperationException, and most visibility builders return
 * constant nodes. The reference builders join the piece, the specimen reference, the trajectory,
 * the inspection face and the axis position nodes into dependency-driven nodes. The validity node
 * and the first and second axis position nodes are created on first use and then reused, so every
 * reference built later shares those instances.
 */
package fr.pelnenia.impact.v3d.context;

import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanPlanSettingsNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.utils.PositionNodeFactory;
import fr.pelnenia.impact.v3d.context.base.AV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.V3DGroupMotionReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DGroupOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DSpecimenOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerBeamFromOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerBeamLandingReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.V3DSwitchedReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public class V3DImpactMotionContext extends AV3DImpactContext<MotionContext> {
  /**
   * Multi-validator node that getValidityNode creates on its first call; it stays null until that
   * call.
   */
  private IValidityNode                validtyNode;
  /**
   * Built on first use by getFirstAxisPositionNode, then shared by the group motion, transducer
   * origin and beam landing references, so they all follow one position node instead of each
   * building its own.
   */
  private IRONode<Double>              firstAxisPositionNode;
  private IRONode<Double>              secondAxisPositionNode;
  private IRONode<EnumReflexionDisplay> reflexionDisplayNode;
  private IRONode<Boolean>             specimenMirrorNode;

  public
  V3DImpactMotionContext(final IActivity activity, final MotionContext context) {
    // The activity given here is the one that getActivity passes to the switched, compute and
    // reference nodes built below.
    super(activity, context);
  }

  @Override
  public PieceParametriqueNode
  getPieceNode() {
    return getContext().getPieceParametriqueNode();
  }

  @Override
  public CodeurNode
  getCodeurNode() {
    return getContext().getCodeurNode();
  }

  @Override
  public IListPropertyNode<Transducer>
  getTransducerListNode() {
    return getContext().getTransducerListNode();
  }

  @Override
  public IListPropertyNode<Rafale>
  getRafaleListNode() {
    // The rafale list comes from the calibration part of the impact node, while transducers come
    // straight from the context, so the two lists are reached through different branches of the
    // model.
    return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
  }

  @Override
  public MotionNode
  getMotionNode() {
    return getContext().getMotionNode();
  }

  @Override
  public MotionTrajectoryNode
  getTrajectoryNode() {
    return getMotionNode().getTrajectoryNode();
  }

  @Override
  public MapTransducerPositionningNode
  getMapTransducerPositionningNode() {
    // This is the same calibration branch as getRafaleListNode; the element nodes used by the
    // transducer and beam builders are looked up in this map, one per TransducerNode.
    return    getContext()
              .getImpactNode()
              .getCalibrationNode()
              .getRafalesNode()
              .getMapTransducerPositionningNode();
  }

  @Override
  public AnalysisOffsetNode
  getAnalysisOffsetNode() {
    // The motion context has no analysis offset, so any caller that asks for it gets an exception
    // rather than a node.
    throw new UnsupportedOperationException();
  }

  @Override
  public IRONode<EnumInspectionFace>
  getInspectionFaceNode() {
    return getContext().getInspectionFaceNode();
  }

  @Override
  public IRONode<Integer>
  getCursorTimeSlotNode() {
    // A new external node holding 0 is created on every call, so the cursor time slot is fixed at
    // 0 and two calls never return the same instance.
    return NodeFactory.getInstance().createExternalNode(0);
  }

  @Override
  public TransducerNode
  getSelectedTransducerNode() {
    return getContext().getCurrentTransducerNode();
  }

  @Override
  public RafaleNode
  getSelectedRafaleNode() {
    // The selected rafale is element 0 of the current transducer's rafale list, cast to
    // RafaleNode; the other rafales of that transducer are never selected here.
    return (RafaleNode)getContext().getCurrentTransducerNode().getRafaleListNode().getNodeAt(Rafale.class, 0);
  }

  @Override
  public IValidityNode
  getValidityNode() {
    // The node is created on the first call only, so every later call returns the same validator.
    if (validtyNode == null) {
      validtyNode = NodeFactory.getInstance().createMultiValidatorNode();
    }

    return validtyNode;
  }

  @Override
  public IRONode<Boolean>
  buildTrajectoryVisibilityNode() {
    // The codeur type is the key: a Time coder hides the trajectory (false) and a Mechanic coder
    // shows it (true). Only these two keys are registered on the switched node.
    INode typeNode = getContext().getCodeurNode().getTypeNode();

    SwitchedNode node = new SwitchedNode<> (Boolean.class, typeNode, getActivity());

    node.addRefNode(CodeurNode.CoderType.Time,       NodeFactory.getInstance().createExternalNode(false));
    node.addRefNode(CodeurNode.CoderType.Mechanic,   NodeFactory.getInstance().createExternalNode(true));

    return node;
  }

  @Override
  public IRONode<Boolean>
  buildFocusingVisibilityNode() {
    // Focusing is shown in every case, while the signal, SEE, data projection, area and profile
    // area builders below all return the constant false node.
    return NodeFactory.getInstance().getTrueConstNode();
  }

  @Override
  public IRONode<Boolean>
  buildSignalVisibilityNode() {
    return NodeFactory.getInstance().getFalseConstNode();
  }

  @Override
  public IRONode<Boolean>
  buildSEEVisibilityNode() {
    return NodeFactory.getInstance().getFalseConstNode();
  }

  @Override
  public IRONode<Boolean>
  buildDataProjectionVisibilityNode() {
    return NodeFactory.getInstance().getFalseConstNode();
  }

  @Override
  public IRONode<Boolean>
  buildAreaVisibilityNode() {
    return NodeFactory.getInstance().getFalseConstNode();
  }

  @Override
  public IRONode<Boolean>
  buildProfileAreaVisibilityNode() {
    return NodeFactory.getInstance().getFalseConstNode();
  }

  private IRONode<Double>
  getFirstAxisPositionNode() {
    // The node is built from the whole context on the first call and kept, so later reference
    // builders reuse the same instance.
    if (firstAxisPositionNode == null) {
      firstAxisPositionNode = PositionNodeFactory.buildFirstAxisPositionNode(getContext(), getActivity());
    }

    return firstAxisPositionNode;
  }

  private IRONode<Double>
  getSecondAxisPositionNode() {
    // This is built and cached in the same way as the first axis node, through the second-axis
    // factory method.
    if (secondAxisPositionNode == null) {
      secondAxisPositionNode = PositionNodeFactory.buildSecondAxisPositionNode(getContext(), getActivity());
    }

    return secondAxisPositionNode;
  }

  private IRONode<Double>
  getThirdAxisPositionNode() {
    // The third axis is not cached: each call reads axis index 2 straight from the context, while
    // the first two axes come from PositionNodeFactory.
    return getContext().getAxisPositionNode(2);
  }

  @Override
  public IV3DReferenceNode
  buildSpecimenOriginReferenceNode() {
    // The node takes only the piece and the origin node of the specimen reference; the trajectory
    // and the inspection face are not used here.
    return new V3DSpecimenOriginReferenceNode(getActivity(), getPieceNode(), getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode());
  }

  @Override
  public IV3DReferenceNode
  buildGroupOriginReferenceNode() {
    // The node takes the whole specimen reference, the trajectory and the inspection face, but no
    // axis positions, so it marks where the group starts and does not follow the scan.
    return new V3DGroupOriginReferenceNode(getActivity(),
                                           getPieceNode(),
                                           getMotionNode().getReferencesNode().getSpecimenReferenceNode(),
                                           getTrajectoryNode(),
                                           getInspectionFaceNode());
  }

  @Override
  public IV3DReferenceNode
  buildGroupMotionReferenceNode() {
    // It takes the same inputs as the group origin plus the first and second axis positions, so
    // this frame moves as the scan advances along both axes.
    return new V3DGroupMotionReferenceNode(getActivity(),
                                           getPieceNode(),
                                           getMotionNode().getReferencesNode().getSpecimenReferenceNode(),
                                           getTrajectoryNode(),
                                           getInspectionFaceNode(),
                                           getFirstAxisPositionNode(),
                                           getSecondAxisPositionNode());
  }

  @Override
  public IRONode<Vecteur3D>
  buildScanningDirectionNode() {
    return new AComputeNode<Vecteur3D>(Vecteur3D.class) {
      {
        // Dependencies are declared in the initializer, so the direction is computed again when
        // the geometry, the weld, the first axis orientation, the specimen origin or the
        // inspection face changes.
        addDependency(getPieceNode().getGeometrieNode());
        addDependency(getPieceNode().getWeldNode());
        addDependency(getTrajectoryNode().getFirstAxisNode().getOrientationNode());
        addDependency(getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode());
        addDependency(getInspectionFaceNode());
      }

      @Override
      public Vecteur3D
      computePropertyValue() {
        // The first axis orientation is the last argument, so the result is the scanning direction
        // on the inspected face of the specimen.
        return ImpactReferenceTools.computeTrajectoryDirection( getPieceNode().getValue(),
                                                                getMotionNode().getReferencesNode().getSpecimenReferenceNode().getValue(),
                                                                getInspectionFaceNode().getValue(),
                                                                getTrajectoryNode().getFirstAxisNode().getOrientationNode().getValue());
      }
    };
  }

  @Override
  public IRONode<Vecteur3D>
  buildIncrementDirectionNode() {
    return new AComputeNode<Vecteur3D>(Vecteur3D.class) {
      {
        // This has the same dependencies as the scanning direction, plus the orientation of the
        // outer cylinder, and it uses the second axis orientation in place of the first.
        addDependency(getPieceNode().getGeometrieNode());
        addDependency(getPieceNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        addDependency(getPieceNode().getWeldNode());
        addDependency(getTrajectoryNode().getSecondAxisNode().getOrientationNode());
        addDependency(getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode());
        addDependency(getInspectionFaceNode());
      }

      @Override
      public Vecteur3D
      computePropertyValue() {
        // The same helper as the scanning direction is called with the second axis orientation,
        // which gives the increment direction.
        return ImpactReferenceTools.computeTrajectoryDirection( getPieceNode().getValue(),
                                                                getMotionNode().getReferencesNode().getSpecimenReferenceNode().getValue(),
                                                                getInspectionFaceNode().getValue(),
                                                                getTrajectoryNode().getSecondAxisNode().getOrientationNode().getValue());
      }
    };
  }

  @Override
  public IV3DReferenceNode
  buildTransducerOriginReferenceNode(TransducerNode node) {
    // The acquisition reference element for this transducer is looked up in the motion references.
    // The positioning element passed below comes from the calibration map instead.
    AcquisitionTransducerReferenceNode elementNode = getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(node);

    // All three axis positions go in here, so the transducer frame follows the first and second
    // axes through the cached nodes and the third axis through the context's index-2 node.
    return new V3DTransducerOriginReferenceNode(getActivity(),
                                                getPieceNode(),
                                                getCodeurNode(),
                                                getMotionNode().getReferencesNode().getSpecimenReferenceNode(),
                                                getMotionNode().getReferencesNode().getGroupReferenceNode(),
                                                getTrajectoryNode(),
                                                elementNode,
                                                getContext().getTransducerListNode(),
                                                getMapTransducerPositionningNode().getElementNode(node),
                                                getFirstAxisPositionNode(),
                                                getSecondAxisPositionNode(),
                                                getThirdAxisPositionNode());
  }

  @Override
  public IV3DReferenceNode
  buildTransducerBeamReferenceNode(final TransducerNode node, final int typeOfCoord) {
    V3DTransducerBeamFromOriginReferenceNode   beamReferenceNode;
    V3DTransducerBeamLandingReferenceNode      beamLandingReferenceNode;
    V3DSwitchedReferenceNode                   switchedReferenceNode;
    AComputeNode                               keyNode;

    // This beam is placed from the transducer origin frame returned by
    // getTransducerOriginReferenceNode for the same node. typeOfCoord is passed on unchanged to
    // both candidate references.
    beamReferenceNode = new V3DTransducerBeamFromOriginReferenceNode( getActivity(),
                                                                      getTransducerOriginReferenceNode(node),
                                                                      node,
                                                                      getPieceNode().getGeometrieNode(),
                                                                      getMapTransducerPositionningNode().getElementNode(node),
                                                                      typeOfCoord);

    // The landing variant gets the same inputs as the transducer origin plus the transducer node
    // and typeOfCoord, so it works out the beam from the scan position and not from a ready origin
    // frame.
    beamLandingReferenceNode = new V3DTransducerBeamLandingReferenceNode( getActivity(),
                                                                          getPieceNode(),
                                                                          getCodeurNode(),
                                                                          getMotionNode().getReferencesNode().getSpecimenReferenceNode(),
                                                                          getMotionNode().getReferencesNode().getGroupReferenceNode(),
                                                                          getTrajectoryNode(),
                                                                          getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(node),
                                                                          getContext().getTransducerListNode(),
                                                                          getMapTransducerPositionningNode().getElementNode(node),
                                                                          node,
                                                                          getFirstAxisPositionNode(),
                                                                          getSecondAxisPositionNode(),
                                                                          getThirdAxisPositionNode(),
                                                                          typeOfCoord);

    // True when the geometry is a nozzle or a 2.5D CAD part: the landing reference is used then
    keyNode = new AComputeNode<Boolean>(Boolean.class, getActivity()) {
      {
        addDependency(getPieceNode().getGeometrieNode());
        // The key is registered for activity updates and computed once during construction, so it
        // already holds a value when the switched node below first reads it.
        getActivity().addActivityUpdate(this);
        update(getActivity());
      }

      @Override
      public Boolean
      computePropertyValue() {
        Geometrie value;
        value = getPieceNode().getGeometrieNode().getValue();
        // For example, a Nozzle or a Cao2D5 geometry gives true and selects the landing reference;
        // any other geometry gives false and selects the from-origin reference.
        return (value instanceof Nozzle) || (value instanceof Cao2D5);
      }
    };

    switchedReferenceNode = new V3DSwitchedReferenceNode<Boolean>(keyNode) {
      {
        // The key and both candidate references are added to the switched node's internals, so
        // they are attached to the node that is returned.
        addToInternal(keyNode);
        addToInternal(beamReferenceNode);
        addToInternal(beamLandingReferenceNode);
      }
    };

    // The false key maps to the from-origin beam and the true key maps to the landing beam,
    // matching the geometry test above.
    switchedReferenceNode.addRefNode(false, beamReferenceNode);
    switchedReferenceNode.addRefNode(true,  beamLandingReferenceNode);

    return switchedReferenceNode;
  }

  @Override
  public IV3DReferenceNode
  buildScanOriginReferenceNode(RafaleNode node) {
    // The rafale argument is ignored: each call returns a new node whose reference is the absolute
    // frame, so every rafale shares the same scan origin.
    return new AV3DReferenceNode(getActivity()) {
      @Override
      public Repere3D
      computeReference() {
        return Repere3D.ABSOLU;
      }
    };
  }

  @Override
  public ColorMapNode
  getColorMapNode(int indice) {
    // The colour map, dynamics and opacity getters below are not supported in this context and
    // throw when called.
    throw new UnsupportedOperationException();
  }

  @Override
  public IRONode<Double>
  getDynamicNode(int indice) {
    throw new UnsupportedOperationException();
  }

  @Override
  public IRONode<Double>
  getMinOpacityNode() {
    throw new UnsupportedOperationException();
  }

  @Override
  public IRONode<Double>
  getMaxOpacityNode() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ScanPlanSettingsNode
  getScanPlanSettingsNode() {
    // The scan plan settings come from the acquisition layout of the application family, not from
    // the motion node.
    return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode();
  }

  @Override
  public IRONode<Boolean>
  getSignalVisibilityNode() {
    // This returns the same constant false as buildSignalVisibilityNode.
    return NodeFactory.getInstance().getFalseConstNode();
  }
}
