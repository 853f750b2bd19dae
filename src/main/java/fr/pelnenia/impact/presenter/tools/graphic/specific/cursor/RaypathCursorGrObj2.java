/*
 * Builds an interactive cursor that draws one shot raypath, projected into the current coordinate
 * system, and lets the user drag it onto another raypath of the same skew. The 3D raypath list is
 * projected through a projector derived from the coordinate system node. One projected raypath is
 * chosen by a global index that combines the skew index and the shot index. Its segments are drawn
 * by a multi-segment child with a selection click handler and a grab handler that re-picks the
 * raypath nearest the pointer. Dragging writes the picked global index back through the index
 * node, which turns it into a shot index and reports it to the cursor callback. Unless hidden, a
 * label showing the cursor value and unit sits at the end of the current raypath.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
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
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorBehaviourUtil;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.LabelGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.MultiSegmentGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.CursorLabelTextNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.RaypathSegmentListNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.util.List;

public class RaypathCursorGrObj2 extends CaptureContainerGrObj {

  // infos tir
  private final IRONode<IRaypathProjector> projectorNode;
  private final IListRONode<RayPath> projectedRaypathListNode;
  private final INode<Integer> raypathIndexNode;
  /**
   * The current projected raypath, read from the projected list at raypathIndexNode; it feeds both
   * the drawn segments and the label anchor.
   */
  private final IRONode<RayPath> projectedRaypathNode;
  /**
   * True while the cursor is selected or while a drag is in progress, so the raypath and its label
   * are highlighted during a drag even before selection.
   */
  private final IRONode<Boolean> raypathHighlightNode;
  private final IRONode<Boolean> raypathVisibleNode;
  private final IRONode<Boolean> raypathCursorLabelVisibleNode;
  private final IListRONode<Segment2d> raypathSegmentListNode;

  // label angle
  private final IRONode<Font> shotFontNode;
  private final IRONode<Point2d> shotLabelPositionNode;
  private final IRONode<String[]> shotLabelTextNode;

  private static final int LINE_WIDTH = 1;

  public RaypathCursorGrObj2(IRaypathCursorGrObjNodeProvider raypathProvider,
      ICursorGrObjNodeProvider firstSkewProvider, ICursorGrObjNodeProvider secondSkewProvider,
      ICursorGrObjNodeProvider cursorProvider, IRONode<Boolean> coordSystemVisibleNode, ICoordSystemNode coordSystemNode,
      IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode, CursorBehaviourUtil.ICursorCallBack callBack,
      boolean labelHidden, IRONode<Boolean> cursorLabelVisibleNode) {

    INode<Integer> shotIndexNode = raypathProvider.getRaypathIndexNode();
    IListRONode<RayPath3D> raypathListNode = raypathProvider.getLimitedRaypathListNode();
    IRONode<Color> colorNode = raypathProvider.getColorNode();
    IRONode<Color> highlightColorNode = raypathProvider.getColorBisNode();
    IAdjustableNode valueNode = cursorProvider.getValueNode();
    INode<Boolean> selectedNode = cursorProvider.getSelectedNode();
    IRONode<Boolean> selectableNode = cursorProvider.getSelectableNode();
    IRONode<Boolean> editableNode = cursorProvider.getEditableNode();
    IImpactUnitNode unitNode = cursorProvider.getUnitNode();
    // Single-width stroke node used for every drawn segment.
    ANode strokeNode = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(LINE_WIDTH));

    // infos tir
    // noeud fournissant le projecteur
    projectorNode = new CoordSystemRaypathProjectorNode(coordSystemNode);
    // noeud fournissant la liste projetée des tirs
    projectedRaypathListNode = new ProjectedRaypathListNode(raypathListNode, projectorNode);

    // index du tir courant
    raypathIndexNode = new RaypathIndexNode(shotIndexNode, skewIndexNode, skewCountNode, raypathListNode.getSizeNode(), callBack);
    // noeud fournissant le tir projeté courant
    projectedRaypathNode = new ListElementRONode<>(RayPath.class, projectedRaypathListNode, raypathIndexNode);
    // indicateur de manipulation de l'angle
    ANode raypathAdjustingNode = NodeFactory.getInstance().createExternalNode(false);
    // The grab handler sets the adjusting flag on grab and clears it on release, so highlighting
    // follows either selection or an ongoing drag.
    raypathHighlightNode = new BooleanOrNode(selectedNode, raypathAdjustingNode);
    // The raypath is shown only when the provider marks it visible and the coordinate system is
    // visible; the label also needs the cursor label flag.
    raypathVisibleNode = new BooleanAndNode(raypathProvider.getVisibleNode(), coordSystemVisibleNode);
    raypathCursorLabelVisibleNode = new BooleanAndNode(raypathVisibleNode, cursorLabelVisibleNode);
    raypathSegmentListNode = new RaypathSegmentListNode(projectedRaypathNode);
    MultiSegmentGrObj raypathGrObj = new MultiSegmentGrObj(raypathSegmentListNode, colorNode, highlightColorNode,
        strokeNode, raypathHighlightNode, raypathVisibleNode);
    raypathGrObj.setClickHandler(new SelectionClickHandler(selectedNode, selectableNode));
    // The grab handler receives the projected list, so picking compares the pointer with the same
    // projected geometry that is drawn.
    raypathGrObj.setGrabHandler(new ShotAngleGrabHandler(projectedRaypathListNode, raypathIndexNode, skewIndexNode, skewCountNode,
        raypathAdjustingNode, editableNode, selectedNode));
    addSubGrObj(raypathGrObj, NodeFactory.getInstance().createExternalNode(1));

    // Création du label autour du curseur tir
    shotFontNode = NodeFactory.getInstance().createExternalNode(
        FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
    shotLabelPositionNode = new RaypathLastPointNode(projectedRaypathNode);
    shotLabelTextNode = new CursorLabelTextNode(valueNode, unitNode);
    // With labelHidden the label nodes are still built, but no label child is added.
    if (!labelHidden) {
      addSubGrObj(new LabelGrObj(shotLabelPositionNode, shotLabelTextNode, colorNode, shotFontNode,
          raypathCursorLabelVisibleNode, raypathHighlightNode));
    }
  }

  /**
   * Label anchor: the raypath position at the end time of its last segment, or null while there is
   * no current raypath.
   */
  private static class RaypathLastPointNode extends AComputeNode<Point2d> {

    private final IRONode<RayPath> raypathNode;

    public RaypathLastPointNode(IRONode<RayPath> raypathNode) {
      super(Point2d.class, raypathNode);
      this.raypathNode = raypathNode;
    }

    @Override
    public Point2d computePropertyValue() {
      RayPath raypath = raypathNode.getValue();
      if (raypath == null) {
        return null;
      } else {
        // Evaluating the position at the last segment's end time gives the final point of the
        // raypath.
        double endTime = raypath.endTime(raypath.getNbSegments()-1);
        return raypath.getPosition(endTime);
      }
    }

  }

  /**
   * Maps between the per-skew shot index and a global index into the raypath list. The list is
   * treated as skewCount consecutive blocks of raypathCount / skewCount raypaths each, using
   * integer division.
   */
  private static class RaypathIndexNode extends AComputeNode<Integer> {

    private final INode<Integer> shotIndexNode;
    private final IRONode<Integer> skewIndexNode;
    private final IRONode<Integer> skewCountNode;
    private final IRONode<Integer> raypathCountNode;
    private final CursorBehaviourUtil.ICursorCallBack callBack;

    public RaypathIndexNode(INode<Integer> shotIndexNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode,
        IRONode<Integer> raypathCountNode, CursorBehaviourUtil.ICursorCallBack callBack) {
      super(Integer.class);
      this.shotIndexNode = shotIndexNode;
      this.skewIndexNode = skewIndexNode;
      this.skewCountNode = skewCountNode;
      this.raypathCountNode = raypathCountNode;
      this.callBack = callBack;
      addDependency(shotIndexNode);
      addDependency(skewIndexNode);
      addDependency(skewCountNode);
      addDependency(raypathCountNode);
    }

    @Override
    public Integer computePropertyValue() {
      int skewIndex = skewIndexNode.getValue();
      int skewCount = skewCountNode.getValue();
      int raypathCount = raypathCountNode.getValue();
      int shotIndex = shotIndexNode.getValue();
      // Example: 12 raypaths and 3 skews give blocks of 4, so skew 2 with shot 1 gives 2 * 4 + 1 =
      // 9.
      return skewIndex * (raypathCount / skewCount) + shotIndex;
    }

    @Override
    public void setValue(Integer value) {
      int skewIndex = skewIndexNode.getValue();
      int skewCount = skewCountNode.getValue();
      int raypathCount = raypathCountNode.getValue();
      // Inverse of computePropertyValue: with the same numbers, value 9 gives 9 - 8 = 1; the
      // result is not clamped to the block.
      int shotIndex = value - skewIndex * (raypathCount / skewCount);
      // Writing the shot index makes this node recompute through its dependency; the callback then
      // receives the new shot index for the Shot dimension.
      shotIndexNode.setValue(shotIndex);
      callBack.dragOnCursorType(EnumDimension.Shot, Integer.valueOf(shotIndex));
    }

  }

  /**
   * Drag interaction on the drawn raypath: as the pointer moves, it picks the nearest raypath
   * inside the current skew's block and moves the cursor to it.
   */
  private static class ShotAngleGrabHandler implements IGrObjGrabHandler {

    private final IListRONode<RayPath> raypathListNode;
    private final IRONode<Integer> skewIndexNode;
    private final IRONode<Integer> skewCountNode;
    private final INode<Integer> raypathIndexNode;
    private final INode<Boolean> raypathAdjustingNode;
    private final IRONode<Boolean> editableNode;
    private final INode<Boolean> selectedNode;

    public ShotAngleGrabHandler(IListRONode<RayPath> raypathListNode, INode<Integer> raypathIndexNode,
        IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode, INode<Boolean> raypathAdjustingNode,
        IRONode<Boolean> editableNode, INode<Boolean> selectedNode) {
      this.raypathListNode = raypathListNode;
      this.raypathIndexNode = raypathIndexNode;
      this.skewIndexNode = skewIndexNode;
      this.skewCountNode = skewCountNode;
      this.raypathAdjustingNode = raypathAdjustingNode;
      this.editableNode = editableNode;
      this.selectedNode = selectedNode;
    }

    @Override
    public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
      // Modifiers are ignored; grabbing depends only on the editable flag.
      return editableNode.getValue();
    }

    @Override
    public void grab(Point2d point, AffineTransform transform) {
      raypathAdjustingNode.setValue(true);
    }

    @Override
    public void drag(Point2d point) {
      int raypathCount = raypathListNode.getSizeNode().getValue();
      int skewIndex = skewIndexNode.getValue();
      // Block bounds follow the same layout as RaypathIndexNode: with 12 raypaths, 3 skews and
      // skew 2, the bounds are 8 and 11.
      int raypathBySkew = raypathCount / skewCountNode.getValue();
      int firstShotIndex = skewIndex * raypathBySkew;
      int lastShotIndex = firstShotIndex + raypathBySkew - 1;
      Match match = pickRaypath(raypathListNode.getValue(), firstShotIndex, lastShotIndex, point);
      // A negative index means no candidate was found because Match keeps its Integer.MIN_VALUE
      // default, and the cursor then stays where it is.
      if (match.raypathIndex >= 0) {
        // Going through the index node converts the global index to a shot index and notifies the
        // callback.
        raypathIndexNode.setValue(match.raypathIndex);
      }
    }

    @Override
    public void release() {
      // Clearing the adjusting flag and setting selection keeps the raypath highlighted after the
      // drag, through the selection side of the OR node.
      raypathAdjustingNode.setValue(false);
      selectedNode.setValue(true);
    }

  }

  /**
   * Result of pickRaypath: the index of the nearest raypath and the interpolated time on it. The
   * NaN and Integer.MIN_VALUE defaults mark that nothing matched.
   */
  public static class Match {
    public int raypathIndex = Integer.MIN_VALUE;
    public double time = Double.NaN;
  }

  /**
   * Scans each index that MathUtil.range yields between the two bounds, and every segment of each
   * non-null raypath, keeping the segment point closest to the given point. The list must have an
   * entry at each scanned index.
   */
  public static Match pickRaypath(List<RayPath> raypathList, int firstShotIndex, int lastShotIndex, Point2d point) {
    double minDist = Double.POSITIVE_INFINITY;
    Match match = new Match();
    for (int i : MathUtil.range(firstShotIndex, lastShotIndex)) {
      RayPath raypath = raypathList.get(i);
      if (raypath != null) {
        for (int j : MathUtil.count(raypath.getNbSegments())) {
          double startTime = raypath.startTime(j);
          double endTime = raypath.endTime(j);
          Point2d startPoint = new Point2d(raypath.startX(j), raypath.startY(j));
          Point2d endPoint = new Point2d(raypath.endX(j), raypath.endY(j));
          Segment2d segment = new Segment2d(startPoint, endPoint);
          // The pointer's position along the segment is clamped to [0, 1], so a pointer beyond an
          // end is measured against that end rather than against the extended line.
          double alpha = MathUtil.clamp(GeomUtils.getAplhaPos(segment, point), 0d, 1d);
          Point2d pickedPoint = segment.getBarycentre(1d - alpha);
          double dist = GeomUtils.getDistance(pickedPoint, point);
          // Strict comparison keeps the first candidate found when distances tie.
          if (dist < minDist) {
            minDist = dist;
            match.raypathIndex = i;
            // Time is interpolated linearly with the same alpha: a segment from time 2 to 6 with
            // alpha 0.25 gives 2 + 0.25 * 4 = 3.
            match.time = startTime + alpha * (endTime - startTime);
          }
        }
      }
    }
    return match;
  }

}
