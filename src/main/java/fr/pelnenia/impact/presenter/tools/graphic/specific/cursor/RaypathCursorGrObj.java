/*
 * Projects a list of 3D raypaths into the view, selects one of them by combining a per-skew shot
 * index with the active skew, and draws it together with a depth cross, text labels and hidden
 * grab points at the cross position. Data flows forward through compute nodes: provider nodes feed
 * the projected list, which feeds the selected raypath, which feeds the depths, axes, label
 * positions and cross point. User gestures flow back through the nested click and grab handlers,
 * which write the shot index, the depths or the vertical cursor value. Every grab handler runs
 * grab, then drag, then release: grab raises an adjusting flag that is OR-ed into a highlight
 * node, drag adjusts or picks, and release commits where needed and lowers the flag. pickRaypath
 * is the nearest-segment search shared by the shot and cross handlers, and it is limited to the
 * raypaths of the current skew.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.BooleanOrNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.node.DistanceImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.AxisGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.LabelGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.MultiSegmentGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenGlobalPointGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenPointGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.CursorLabelTextNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.HorizontalCursorLabelPositionNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.HorizontalDepthNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.RaypathSegmentListNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.VerticalCursorLabelPositionNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.VerticalDepthNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A grObj container which displays (in the Plan view) :
 * <ul>
 * <li>a projected raypath
 * <li>a cross of axes for depth
 * <li>labels: one for each coordinate of the intersection point and one for the angle of the corresponding shot.
 * </ul>
 */
public class RaypathCursorGrObj extends CaptureContainerGrObj {

  // projected raypaths present within the specified view box
  private final IRONode<IRaypathProjector> projectorNode;
  /**
   * Raypaths from the provider's limited list after they pass through projectorNode, in the same
   * order, so an index into this list is also an index into the source list.
   */
  private final IListRONode<RayPath> projectedRaypathListNode;
  /**
   * Index into the whole projected list, not into one skew; it is a RaypathIndexNode, so writing
   * to it converts the value back to a per-skew shot index on the provider.
   */
  private final INode<Integer> raypathIndexNode;
  /**
   * The single raypath at raypathIndexNode, and the source for the depths, segments, label anchor
   * and cross point.
   */
  private final IRONode<RayPath> projectedRaypathNode;
  // horizontal and vertical depths
  private final IAdjustableNode<Double> horizontalDepthNode;
  private final IAdjustableNode<Double> verticalDepthNode;
  // horizontal and vertical axis for displaying the cross
  private final IRONode<Droite2d> horizontalAxisNode;
  private final IRONode<Droite2d> verticalAxisNode;

  // nodes for horizontal, vertical and shot angle label positioning
  private final IRONode<Point2d> horizontalLabelPositionNode;
  private final IRONode<String[]> horizontalLabelTextNode;
  private final IRONode<Point2d> verticalLabelPositionNode;
  private final IRONode<String[]> verticalLabelTextNode;
  private final IRONode<Point2d> shotLabelPositionNode;
  private final IRONode<String[]> shotLabelTextNode;

  // highlight and fonts
  private final IRONode<Font> shotFontNode;
  private final IRONode<Font> depthFontNode;
  private final IRONode<Boolean> raypathHighlightNode;
  private final IRONode<Boolean> depthHighlightNode;

  // visibility
  private final IRONode<Boolean> raypathVisibleNode;
  private final IRONode<Boolean> depthVisibleNode;

  /**
   * Position on the selected raypath at the vertical cursor value, used as the raypath's time
   * parameter, and null when either input is missing.
   */
  private final IRONode<Point2d> crossPointNode;
  /**
   * Segments of the selected raypath that the MultiSegmentGrObj draws and hit-tests.
   */
  private final IListRONode<Segment2d> raypathSegmentListNode;

  /**
   * Constructor.
   *
   * @param raypathProvider   a raypath provider
   * @param horizontalProvider the horizontal cursor provider
   * @param verticalProvider the vertical cursor provider
   * @param skewIndexNode     a model holding currently skewed raypaths index
   * @param totalSkewNode     a model holding the number of active skewed raypaths
   * @param projector         a raypath projector model
   * @param use3D             true if the 3d view is used
   * @param visible           a global visibility directive
   */
  public RaypathCursorGrObj(
    IRaypathCursorGrObjNodeProvider raypathProvider,
    ICursorGrObjNodeProvider horizontalProvider,
    ICursorGrObjNodeProvider verticalProvider,
    IRONode<Integer> skewIndexNode, IRONode<Integer> totalSkewNode,
    ICoordSystemNode projector, boolean use3D, IRONode<Boolean> visible) {
    // The provider's raypath index counts within one skew; RaypathIndexNode turns it into a global
    // index.
    final INode<Integer> internalRaypathIndexNode = raypathProvider.getRaypathIndexNode();
    final IListRONode<RayPath3D> raypathListNode = raypathProvider.getLimitedRaypathListNode();
    final IRONode<Color> raypathColorNode = raypathProvider.getColorNode();
    final IRONode<Color> raypathColor2Node = raypathProvider.getColorBisNode();

    final IAdjustableNode<Double> shotValueNode = horizontalProvider.getValueNode();
    final INode<Boolean> shotSelectedNode = horizontalProvider.getSelectedNode();
    final IRONode<Boolean> shotSelectableNode = horizontalProvider.getSelectableNode();
    final IRONode<Boolean> shotEditableNode = horizontalProvider.getEditableNode();
    final IImpactUnitNode shotUnitNode = horizontalProvider.getUnitNode();

    final IAdjustableNode<Double> verticalValueNode = verticalProvider.getValueNode();
    final INode<Boolean> verticalSelectedNode = verticalProvider.getSelectedNode();
    final IRONode<Boolean> verticalSelectableNode = verticalProvider.getSelectableNode();
    final IRONode<Boolean> verticalEditableNode = verticalProvider.getEditableNode();
    final IRONode<Color> verticalColorNode = verticalProvider.getColorNode();
    final IRONode<Color> verticalColor2Node = verticalProvider.getColorBisNode();

    // Depends on all four inputs, so changing skew, skew count, list size or shot index moves the
    // selection. Example: 12 raypaths, 3 skews, skew 2 and shot 1 give global index 9.
    raypathIndexNode = new RaypathIndexNode(internalRaypathIndexNode, skewIndexNode, totalSkewNode, raypathListNode.getSizeNode());

    // Each part is shown only when both its own provider and the global directive allow it, so
    // setting visible to false hides everything at once.
    raypathVisibleNode = new BooleanAndNode(raypathProvider.getVisibleNode(), visible);
    depthVisibleNode = new BooleanAndNode(verticalProvider.getVisibleNode(), visible);

    // One width-1 stroke node shared by both axes and the raypath drawing.
    final ANode stroke = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1));

    // node used to highlight the plan cursor (cursors + axis) when the depth is being adjusted
    final ANode verticalSliceAdjustingNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
    // The highlight stays on while the vertical cursor is selected or while either depth axis or
    // the cross is being dragged.
    depthHighlightNode = new BooleanOrNode(verticalSelectedNode, verticalSliceAdjustingNode);
    // node used to highlight the raypath when the shot angle is being adjusted
    final ANode shotAdjustingNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
    raypathHighlightNode = new BooleanOrNode(shotSelectedNode, shotAdjustingNode);

    // create a projector node for the raypaths
    projectorNode = new CoordSystemRaypathProjectorNode(projector);
    projectedRaypathListNode = new ProjectedRaypathListNode(raypathListNode, projectorNode);

    // depth and axis nodes
    projectedRaypathNode = new ListElementRONode<RayPath>(RayPath.class, projectedRaypathListNode, this.raypathIndexNode);
    // Both depths read the same selected raypath and the vertical cursor value, so moving either
    // one moves the whole cross.
    horizontalDepthNode = new HorizontalDepthNode(projectedRaypathNode, verticalValueNode);
    verticalDepthNode = new VerticalDepthNode(projectedRaypathNode, verticalValueNode);
    horizontalAxisNode = new HorizontalAxisNode(horizontalDepthNode);
    verticalAxisNode = new VerticalAxisNode(verticalDepthNode);

    raypathSegmentListNode = new RaypathSegmentListNode(projectedRaypathNode);

    // depth axis
    final AxisGrObj horizontalCursorGrObj = new AxisGrObj(horizontalAxisNode, verticalColorNode, verticalColor2Node, stroke, depthHighlightNode, depthVisibleNode);
    horizontalCursorGrObj.setClickHandler(new SelectionClickHandler(verticalSelectedNode, verticalSelectableNode));
    // The horizontal axis is dragged along Y and the vertical axis along X; both handlers set the
    // same adjusting flag.
    horizontalCursorGrObj.setGrabHandler(new HorizontalDepthGrabHandler(horizontalDepthNode, verticalSliceAdjustingNode, verticalEditableNode));
    addSubGrObj(horizontalCursorGrObj, NodeFactory.getInstance().createExternalNode(2));

    final AxisGrObj verticalCursorGrObj = new AxisGrObj(verticalAxisNode, verticalColorNode, verticalColor2Node, stroke, depthHighlightNode, depthVisibleNode);
    verticalCursorGrObj.setClickHandler(new SelectionClickHandler(verticalSelectedNode, verticalSelectableNode));
    verticalCursorGrObj.setGrabHandler(new VerticalDepthGrabHandler(verticalDepthNode, verticalSliceAdjustingNode, verticalEditableNode));
    addSubGrObj(verticalCursorGrObj, NodeFactory.getInstance().createExternalNode(2));

    // raypath
    final MultiSegmentGrObj raypathGrObj = new MultiSegmentGrObj(raypathSegmentListNode, raypathColorNode, raypathColor2Node, stroke, raypathHighlightNode, raypathVisibleNode);
    raypathGrObj.setClickHandler(new SelectionClickHandler(shotSelectedNode, shotSelectableNode));
    // Gets the skew nodes so that a drag only picks among raypaths of the skew currently shown.
    raypathGrObj.setGrabHandler(new ShotAngleGrabHandler(projectedRaypathListNode, raypathIndexNode, skewIndexNode, totalSkewNode, shotAdjustingNode, shotEditableNode));
    addSubGrObj(raypathGrObj, NodeFactory.getInstance().createExternalNode(1));

    // Depth labels use a distance unit read from the global preferences, while the shot label uses
    // the horizontal provider's own unit.
    final DistanceImpactUnitNode unitNode = new DistanceImpactUnitNode(DefaultContext.getGlobalContext().getPreferencesNode());

    // labels
    shotFontNode = NodeFactory.getInstance().createExternalNode(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
    depthFontNode = NodeFactory.getInstance().createExternalNode(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
    // Label positions depend on the scan bounds as well as the depth, so they follow changes to
    // the view extent.
    horizontalLabelPositionNode = new HorizontalCursorLabelPositionNode(horizontalDepthNode, getScanBoundsNode());
    horizontalLabelTextNode = new CursorLabelTextNode(horizontalDepthNode, unitNode);
    LabelGrObj horizontalLabelGrObj = new LabelGrObj(horizontalLabelPositionNode, horizontalLabelTextNode, verticalColorNode, depthFontNode, depthVisibleNode, depthHighlightNode);
    addSubGrObj(horizontalLabelGrObj);

    verticalLabelPositionNode = new VerticalCursorLabelPositionNode(verticalDepthNode, getScanBoundsNode());
    verticalLabelTextNode = new CursorLabelTextNode(verticalDepthNode, unitNode);
    LabelGrObj verticalLabelGrObj = new LabelGrObj(verticalLabelPositionNode, verticalLabelTextNode, verticalColorNode, depthFontNode, depthVisibleNode, depthHighlightNode);
    addSubGrObj(verticalLabelGrObj);

    // The shot label sits at the end of the selected raypath, and shows the horizontal provider's
    // value rather than anything computed from the geometry.
    shotLabelPositionNode = new RaypathLastPointNode(projectedRaypathNode);
    shotLabelTextNode = new CursorLabelTextNode(shotValueNode, shotUnitNode);

    if (!use3D) { // the shot angle label is only added outside the 3D view
      LabelGrObj shotLabelGrObj = new LabelGrObj(shotLabelPositionNode, shotLabelTextNode, raypathColorNode, shotFontNode, raypathVisibleNode, raypathHighlightNode);
      addSubGrObj(shotLabelGrObj);
    }
    // The cross reads the raypath at the vertical cursor value itself, not at the derived depths.
    crossPointNode = new CrossPointNode(projectedRaypathNode, verticalValueNode);
    final HiddenPointGrObj crossGrObj = new HiddenPointGrObj(crossPointNode, raypathVisibleNode);
    // Dragging the hidden cross point moves the shot and the depth together, and raises both
    // adjusting flags so both highlights light up.
    crossGrObj.setGrabHandler(
      new CrossGrabHandler(projectedRaypathListNode, raypathIndexNode, skewIndexNode, totalSkewNode, verticalValueNode, shotAdjustingNode, verticalSliceAdjustingNode, shotEditableNode, verticalEditableNode));
    addSubGrObj(crossGrObj, NodeFactory.getInstance().createExternalNode(0));

    final HiddenGlobalPointGrObj crossGlobalGrObj = new HiddenGlobalPointGrObj(crossPointNode, raypathVisibleNode);
    // The global point reacts to double gestures: a double click jumps straight to the nearest
    // raypath point, and a double grab is a drag handled by its own CrossGrabHandler.
    crossGlobalGrObj.setDoubleClickHandler(new CrossClickHandler(projectedRaypathListNode, raypathIndexNode, skewIndexNode, totalSkewNode, verticalValueNode, shotEditableNode, verticalEditableNode));
    crossGlobalGrObj.setDoubleGrabHandler(new CrossGrabHandler(projectedRaypathListNode, raypathIndexNode, skewIndexNode, totalSkewNode, verticalValueNode, shotAdjustingNode, verticalSliceAdjustingNode,
      shotEditableNode, verticalEditableNode));
    addSubGrObj(crossGlobalGrObj);
  }

  @Override
  public void releaseResources() {
    // Calls the superclass first, then closes the derived nodes this constructor created and kept
    // in fields.
    super.releaseResources();
    projectorNode.close();
    projectedRaypathListNode.close();
    projectedRaypathNode.close();
    horizontalDepthNode.close();
    verticalDepthNode.close();
    horizontalAxisNode.close();
    verticalAxisNode.close();
    horizontalLabelPositionNode.close();
    horizontalLabelTextNode.close();
    verticalLabelPositionNode.close();
    verticalLabelTextNode.close();
    shotLabelPositionNode.close();
    shotLabelTextNode.close();
    raypathHighlightNode.close();
    depthHighlightNode.close();
    shotFontNode.close();
    depthFontNode.close();
    crossPointNode.close();
    raypathSegmentListNode.close();
  }

  /**
   * Horizontal line through (0, depth) with direction OX; it recomputes whenever the horizontal
   * depth changes.
   */
  private static class HorizontalAxisNode extends AComputeNode<Droite2d> {
    private final IRONode<Double> horizontalDepthNode;

    public HorizontalAxisNode(IRONode<Double> horizontalDepthNode) {
      super(Droite2d.class);
      this.horizontalDepthNode = horizontalDepthNode;
      addDependency(horizontalDepthNode);
    }

    public Droite2d computePropertyValue() {
      // Example: a depth of 3.5 gives the line y = 3.5.
      return new Droite2d(Vector2d.OX, new Point2d(0, horizontalDepthNode.getValue()));
    }
  }

  /**
   * Vertical line through (depth, 0) with direction OY, i.e. x = depth.
   */
  private static class VerticalAxisNode extends AComputeNode<Droite2d> {
    private final IRONode<Double> verticalDepthNode;

    public VerticalAxisNode(IRONode<Double> verticalDepthNode) {
      super(Droite2d.class);
      this.verticalDepthNode = verticalDepthNode;
      addDependency(verticalDepthNode);
    }

    public Droite2d computePropertyValue() {
      return new Droite2d(Vector2d.OY, new Point2d(verticalDepthNode.getValue(), 0));
    }
  }

  /**
   * Moves the horizontal depth with the pointer's Y coordinate; it is enabled only while the
   * vertical cursor is editable, whatever modifiers are held.
   */
  private static class HorizontalDepthGrabHandler implements IGrObjGrabHandler {
    private final IAdjustableNode<Double> horizontalDepthNode;
    private final INode<Boolean> depthAdjustingNode;
    private final IRONode<Boolean> editableNode;

    public HorizontalDepthGrabHandler(IAdjustableNode<Double> horizontalDepthNode, INode<Boolean> depthAdjustingNode, IRONode<Boolean> editableNode) {
      this.horizontalDepthNode = horizontalDepthNode;
      this.depthAdjustingNode = depthAdjustingNode;
      this.editableNode = editableNode;
    }

    public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers captureModifiers) {
      return editableNode.getValue();
    }

    public void grab(Point2d point, AffineTransform unproject) {
      // Raising the flag turns on depthHighlightNode through its OR node for the length of the
      // drag.
      depthAdjustingNode.setValue(true);
    }

    public void drag(Point2d position) {
      // adjust() is called on every move and the value is committed only once, in release().
      horizontalDepthNode.adjust(position.getY());
    }

    public void release() {
      // Commits before lowering the flag, so the highlight stays on until the adjusted depth is
      // final.
      horizontalDepthNode.commitAdjustment();
      depthAdjustingNode.setValue(false);
    }
  }

  /**
   * Mirrors HorizontalDepthGrabHandler but follows the pointer's X coordinate and drives the
   * vertical depth.
   */
  private static class VerticalDepthGrabHandler implements IGrObjGrabHandler {
    private final IAdjustableNode<Double> verticalDepthNode;
    private final INode<Boolean> depthAdjustingNode;
    private final IRONode<Boolean> editableNode;

    public VerticalDepthGrabHandler(IAdjustableNode<Double> verticalDepthNode, INode<Boolean> depthAdjustingNode, IRONode<Boolean> verticalEditableNode) {
      this.verticalDepthNode = verticalDepthNode;
      this.depthAdjustingNode = depthAdjustingNode;
      this.editableNode = verticalEditableNode;
    }

    public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers captureModifiers) {
      return editableNode.getValue();
    }

    public void grab(Point2d point, AffineTransform unproject) {
      depthAdjustingNode.setValue(true);
    }

    public void drag(Point2d position) {
      verticalDepthNode.adjust(position.getX());
    }

    public void release() {
      verticalDepthNode.commitAdjustment();
      depthAdjustingNode.setValue(false);
    }
  }

  /**
   * Changes which raypath is selected by dragging near the raypaths. There is no adjust or commit
   * step: each drag step writes the index straight away.
   */
  private static class ShotAngleGrabHandler implements IGrObjGrabHandler {
    private final IListRONode<RayPath> raypathListNode;
    private final IRONode<Integer> skewIndexNode;
    private final IRONode<Integer> skewCountNode;
    private final INode<Integer> raypathIndexNode;
    private final INode<Boolean> shotAdjustingNode;
    private final IRONode<Boolean> editableNode;

    public ShotAngleGrabHandler(IListRONode<RayPath> raypathListNode, INode<Integer> raypathIndexNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode, INode<Boolean> shotAdjustingNode,
                                IRONode<Boolean> editableNode) {
      this.raypathListNode = raypathListNode;
      this.raypathIndexNode = raypathIndexNode;
      this.skewIndexNode = skewIndexNode;
      this.skewCountNode = skewCountNode;
      this.shotAdjustingNode = shotAdjustingNode;
      this.editableNode = editableNode;
    }

    public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers captureModifiers) {
      return editableNode.getValue();
    }

    public void grab(Point2d point, AffineTransform unproject) {
      shotAdjustingNode.setValue(true);
    }

    public void drag(Point2d position) {
      // Integer division gives the per-skew block size, and any remainder raypaths at the end of
      // the list are never searched. Example: 13 raypaths over 3 skews give 4 per skew, and skew 1
      // searches indices 4 to 7.
      final int raypathListSize = raypathListNode.getSizeNode().getValue();
      final Integer currentSkewIndex = skewIndexNode.getValue();
      final Integer totalSkew = skewCountNode.getValue();
      // raypath list is already filtered to avoid out of tmodel raypath selection
      final int raypathCountPerSkew = raypathListSize / totalSkew;
      final int skewFirst = currentSkewIndex * raypathCountPerSkew;
      final int skewLast = skewFirst + (raypathCountPerSkew - 1);
      final Match match = pickRaypath(raypathListNode.getValue(), skewFirst, skewLast, position);
      // pickRaypath returns Integer.MIN_VALUE when no raypath in the range is non-null with
      // segments, so the selection is left as it is.
      if (match.raypathIndex >= 0) {
        // raypathIndexNode is a RaypathIndexNode, so this global index is written back to the
        // provider as a shot index within the current skew.
        raypathIndexNode.setValue(match.raypathIndex);
      }
    }

    public void release() {
      // Only lowers the flag, because the index was already set during the drag.
      shotAdjustingNode.setValue(false);
    }
  }

  /**
   * Anchor for the shot label: the raypath position at the end time of its last segment, or null
   * when no raypath is selected.
   */
  private static class RaypathLastPointNode extends AComputeNode<Point2d> {
    private final IRONode<RayPath> raypathNode;

    public RaypathLastPointNode(IRONode<RayPath> raypathNode) {
      super(Point2d.class, raypathNode);
      this.raypathNode = raypathNode;
    }

    public Point2d computePropertyValue() {
      RayPath rp = raypathNode.getValue();
      if (rp == null)
        return null;
      double last = rp.endTime(rp.getNbSegments() - 1);
      return rp.getPosition(last);
    }
  }

  /**
   * Recomputes when either the selected raypath or the vertical cursor value changes; d is passed
   * to getPosition as a time along the raypath.
   */
  private static class CrossPointNode extends AComputeNode<Point2d> {
    private final IRONode<RayPath> raypathNode;
    private final IRONode<Double> depthNode;

    public CrossPointNode(IRONode<RayPath> raypathNode, IRONode<Double> depthNode) {
      super(Point2d.class);
      this.raypathNode = raypathNode;
      this.depthNode = depthNode;
      addDependency(raypathNode);
      addDependency(depthNode);
    }

    public Point2d computePropertyValue() {
      RayPath rp = raypathNode.getValue();
      Double d = depthNode.getValue();
      if (rp != null && d != null)
        return rp.getPosition(d);
      return null;
    }
  }

  /**
   * Double click on the global cross point: it picks the nearest raypath point in the current skew
   * and sets both the raypath and the time at once.
   */
  private static class CrossClickHandler implements IGrObjClickHandler {
    private final IListRONode<RayPath> raypathListNode;
    private final INode<Integer> raypathIndexNode;
    private final IRONode<Integer> skewIndexNode;
    private final IRONode<Integer> skewCountNode;
    private final IAdjustableNode<Double> depthNode;
    private final IRONode<Boolean> horizontalEditableNode;
    private final IRONode<Boolean> verticalEditableNode;

    public CrossClickHandler(IListRONode<RayPath> rayPathListNode, INode<Integer> rayPathIndexNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode,
                             IAdjustableNode<Double> depthNode, IRONode<Boolean> horizontalEditableNode, IRONode<Boolean> verticalEditableNode) {
      this.raypathListNode = rayPathListNode;
      this.raypathIndexNode = rayPathIndexNode;
      this.skewIndexNode = skewIndexNode;
      this.skewCountNode = skewCountNode;
      this.depthNode = depthNode;
      this.horizontalEditableNode = horizontalEditableNode;
      this.verticalEditableNode = verticalEditableNode;
    }

    public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers captureModifiers) {
      // Requires both the shot and the vertical cursor to be editable, because a click changes
      // both.
      return horizontalEditableNode.getValue() && verticalEditableNode.getValue();
    }

    public void click(Point2d position, AffineTransform unproject) {
      final int raypathListSize = raypathListNode.getSizeNode().getValue();
      final Integer currentSkewIndex = skewIndexNode.getValue();
      final Integer totalSkew = skewCountNode.getValue();
      // raypath list is already filtered to avoid out of tmodel raypath selection
      final int raypathCountPerSkew = raypathListSize / totalSkew;
      final int skewFirst = currentSkewIndex * raypathCountPerSkew;
      final int skewLast = skewFirst + (raypathCountPerSkew - 1);
      final Match match = pickRaypath((List<RayPath>) raypathListNode.getValue(), skewFirst, skewLast, position);
      if (match.raypathIndex >= 0) {
        raypathIndexNode.setValue(match.raypathIndex);
        // setValue writes the time straight away, unlike CrossGrabHandler, which uses adjust()
        // during a drag and commits on release.
        depthNode.setValue(match.time);
      }
    }
  }

  /**
   * Drags the cross along and across raypaths: each move re-picks the nearest raypath point,
   * writing the index at once and adjusting the vertical value to the matched time.
   */
  private static class CrossGrabHandler implements IGrObjGrabHandler {
    private final IListRONode<RayPath> raypathListNode;
    private final INode<Integer> raypathIndexNode;
    private final IRONode<Integer> skewIndexNode;
    private final IRONode<Integer> skewCountNode;
    private final IAdjustableNode<Double> depthNode;
    private final INode<Boolean> shotAdjustingNode;
    private final INode<Boolean> depthAdjustingNode;
    private final IRONode<Boolean> shotEditableNode;
    private final IRONode<Boolean> depthEditableNode;

    public CrossGrabHandler(IListRONode<RayPath> rayPathListNode, INode<Integer> rayPathIndexNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode, IAdjustableNode<Double> depthNode,
                            INode<Boolean> shotAdjustingNode, INode<Boolean> depthAdjustingNode, IRONode<Boolean> shotEditableNode, IRONode<Boolean> depthEditableNode) {
      this.raypathListNode = rayPathListNode;
      this.raypathIndexNode = rayPathIndexNode;
      this.skewIndexNode = skewIndexNode;
      this.skewCountNode = skewCountNode;
      this.depthNode = depthNode;
      this.shotAdjustingNode = shotAdjustingNode;
      this.depthAdjustingNode = depthAdjustingNode;
      this.shotEditableNode = shotEditableNode;
      this.depthEditableNode = depthEditableNode;
    }

    public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers captureModifiers) {
      return shotEditableNode.getValue() && depthEditableNode.getValue();
    }

    public void grab(Point2d position, AffineTransform unproject) {
      // Raises both flags so the raypath and the depth cursor are highlighted together while
      // dragging.
      shotAdjustingNode.setValue(true);
      depthAdjustingNode.setValue(true);
    }

    public void drag(Point2d position) {
      final int raypathListSize = raypathListNode.getSizeNode().getValue();
      final Integer currentSkewIndex = skewIndexNode.getValue();
      final Integer totalSkew = skewCountNode.getValue();
      // raypath list is already filtered to avoid out of tmodel raypath selection
      final int raypathCountPerSkew = raypathListSize / totalSkew;
      final int skewFirst = currentSkewIndex * raypathCountPerSkew;
      final int skewLast = skewFirst + (raypathCountPerSkew - 1);
      final Match match = pickRaypath(raypathListNode.getValue(), skewFirst, skewLast, position);
      if (match.raypathIndex >= 0) {
        raypathIndexNode.setValue(match.raypathIndex);
        // The time is only adjusted here; commitAdjustment in release() makes it final.
        depthNode.adjust(match.time);
      }
    }

    public void release() {
      // Commits the depth before clearing the flags; the raypath index needs no commit because it
      // was set on every drag step.
      depthNode.commitAdjustment();
      shotAdjustingNode.setValue(false);
      depthAdjustingNode.setValue(false);
    }
  }

  /**
   * Maps a per-skew shot index to a global index in the raypath list, assuming the list is laid
   * out in equal consecutive blocks, one per skew.
   */
  private static class RaypathIndexNode extends AComputeNode<Integer> {
    private final INode<Integer> shotIndexNode;
    private final IRONode<Integer> skewIndexNode;
    private final IRONode<Integer> skewCountNode;
    private final IRONode<Integer> raypathCountNode;

    public RaypathIndexNode(INode<Integer> shotIndexNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode, IRONode<Integer> raypathCountNode) {
      super(Integer.class);
      this.shotIndexNode = shotIndexNode;
      this.skewIndexNode = skewIndexNode;
      this.skewCountNode = skewCountNode;
      this.raypathCountNode = raypathCountNode;
      addDependency(shotIndexNode);
      addDependency(skewIndexNode);
      addDependency(skewCountNode);
      addDependency(raypathCountNode);
    }

    public Integer computePropertyValue() {
      final int skewIndex = skewIndexNode.getValue();
      final int skewCount = skewCountNode.getValue();
      final int raypathCount = raypathCountNode.getValue();
      final int shotIndex = shotIndexNode.getValue();
      // Example: 12 raypaths and 3 skews give blocks of 4, so skew 2 with shot 1 gives 2 * 4 + 1 =
      // 9.
      final int raypathIndex = skewIndex * (raypathCount / skewCount) + shotIndex;
      return raypathIndex;
    }

    public void setValue(Integer integer) {
      final int skewIndex = skewIndexNode.getValue();
      final int skewCount = skewCountNode.getValue();
      final int raypathCount = raypathCountNode.getValue();
      // Inverse of computePropertyValue: with 12 raypaths, 3 skews and skew 2, setting 9 stores
      // shot index 9 - 8 = 1. The handlers only pass indices found within the current skew's
      // block.
      final int shotIndex = integer - skewIndex * (raypathCount / skewCount);
      shotIndexNode.setValue(shotIndex);
    }
  }

  /**
   * Result of pickRaypath: raypathIndex stays Integer.MIN_VALUE and time stays NaN when nothing
   * was matched, so callers test raypathIndex >= 0.
   */
  public static class Match {
    public int raypathIndex = Integer.MIN_VALUE;
    public double time = Double.NaN;
  }

  // finds, among the raypaths in [from, to], the segment point closest to p
  public static Match pickRaypath(List<RayPath> raypathList, int from, int to, Point2d p) {
    // Starts at infinity so the first segment examined always becomes the current best.
    double minDistance = Double.POSITIVE_INFINITY;
    Match match = new Match();

    // Null raypaths in the range are skipped, and a raypath with no segments adds no candidate.
    for (int raypathIndex : MathUtil.range(from, to)) {
      final RayPath raypath = raypathList.get(raypathIndex);
      if (raypath == null)
        continue;
      for (int segmentIndex : MathUtil.count(raypath.getNbSegments())) {
        final double t1 = raypath.startTime(segmentIndex);
        final double t2 = raypath.endTime(segmentIndex);
        final Point2d pa = new Point2d(raypath.startX(segmentIndex), raypath.startY(segmentIndex));
        final Point2d pb = new Point2d(raypath.endX(segmentIndex), raypath.endY(segmentIndex));
        final Segment2d segment = new Segment2d(pa, pb);
        // The projection parameter of p onto the segment is clamped to [0, 1], so a pointer past
        // either end matches the nearest endpoint instead of a point on the extended line.
        final double alpha = MathUtil.clamp(GeomUtils.getAplhaPos(segment, p), 0, 1);
        final Point2d c = segment.getBarycentre(1 - alpha);
        final double distance = GeomUtils.getDistance(c, p);
        // Strict comparison keeps the first segment found when two are equally close, so earlier
        // raypaths and segments win ties.
        if (distance < minDistance) {
          minDistance = distance;
          match.raypathIndex = raypathIndex;
          // The time is interpolated linearly along the segment. Example: t1 = 2, t2 = 6 and alpha
          // = 0.25 give time 3.
          match.time = t1 + alpha * (t2 - t1);
        }
      }
    }
    return match;
  }
}
