/*
 * Draws an editable cross-shaped cursor made of two lines over a scan view. The horizontal line
 * sits at the height given by one cursor value node and the vertical line at the abscissa given by
 * another. Each line is an axis object with its own label, and a hidden point at their crossing
 * lets both values be moved together. The whole picture is driven by nodes: the providers supply
 * value, unit, colour, selection and editing nodes, computed nodes derive geometry, highlight and
 * visibility from them, and grab and click handlers write back into the value nodes while
 * notifying the cursor callback. Every node created by the constructor and held in a field is
 * closed again in releaseResources.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorBehaviourUtil;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.graphic.Anchor;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.AxisGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.LabelGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenGlobalPointGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenPointGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.node.CursorLabelTextNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.HorizontalCursorLabelPositionNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.VerticalCursorLabelPositionNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Font;
import java.awt.geom.AffineTransform;

/**
 * This class represents the cursor graphical object
 */
public class CursorGrObj extends CaptureContainerGrObj {

   /**
    * Line width given to the one stroke node shared by both axis lines.
    */
   public static final float CURSOR_LINE_WIDTH = 1;

   /**
    * Nodes for the horizontal line: font, line geometry, label position and text, highlight, line
    * visibility and label visibility. They are kept as fields only so that releaseResources can
    * close them.
    */
   private final IRONode<Font> horizontalFontNode;
   private final IRONode<Droite2d> horizontalAxisNode;
   private final IRONode<Point2d> horizontalLabelPositionNode;
   private final IRONode<String[]> horizontalLabelTextNode;
   private final IRONode<Boolean> horizontalHighlightNode;
   private final IRONode<Boolean> horizontalVisibleNode;
   private final IRONode<Boolean> horizontalCursorLabelVisibleNode;

   /**
    * The same set of nodes for the vertical line, built from the vertical provider in the same
    * way.
    */
   private final IRONode<Font> verticalFontNode;
   private final IRONode<Droite2d> verticalAxisNode;
   private final IRONode<Point2d> verticalLabelPositionNode;
   private final IRONode<String[]> verticalLabelTextNode;
   private final IRONode<Boolean> verticalHighlightNode;
   private final IRONode<Boolean> verticalVisibleNode;
   private final IRONode<Boolean> verticalCursorLabelVisibleNode;

   /**
    * Crossing point of the two lines, shared by the visible-area hidden point and the global
    * hidden point so both follow the same position.
    */
   private final IRONode<Point2d> crossPointNode;

   /**
    * Plain cursor with the default callback from CursorBehaviourUtil; the ray path and skew nodes
    * are null and the cross point uses the ordinary double grab and click handlers.
    */
   public CursorGrObj(final ICursorGrObjNodeProvider horizontalNodeProvider, final ICursorGrObjNodeProvider verticalNodeProvider, final IRONode<Boolean> visibleNode, ScanTransformNode scanTransformNode, final int labelMode, IRONode<Boolean> viewPortZoomEnableNode) {
      this(horizontalNodeProvider, verticalNodeProvider, visibleNode, CursorBehaviourUtil.DEFAULT_CALL_BACK, scanTransformNode, labelMode, null, null, null, false, viewPortZoomEnableNode);
   }

   /**
    * Same as the previous constructor, but drags and clicks are reported to the given callback.
    */
   public CursorGrObj(final ICursorGrObjNodeProvider horizontalNodeProvider, final ICursorGrObjNodeProvider verticalNodeProvider, final IRONode<Boolean> visibleNode, final CursorBehaviourUtil.ICursorCallBack cursorCallBack, ScanTransformNode scanTransformNode, final int labelMode, IRONode<Boolean> viewPortZoomEnableNode) {
      this(horizontalNodeProvider, verticalNodeProvider, visibleNode, cursorCallBack, scanTransformNode, labelMode, null, null, null, false, viewPortZoomEnableNode);
   }

   /**
    * Ray path variant: the special flag is set, so the cross point handlers pick a ray path within
    * the current skew instead of moving the cursor values directly. The three extra nodes must not
    * be null here, because those handlers read them on every drag or click.
    */
   public CursorGrObj(final ICursorGrObjNodeProvider horizontalNodeProvider, final ICursorGrObjNodeProvider verticalNodeProvider, final IRONode<Boolean> visibleNode, final CursorBehaviourUtil.ICursorCallBack cursorCallBack, ScanTransformNode scanTransformNode, final int labelMode, IListRONode<RayPath> raypathListNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode, IRONode<Boolean> viewPortZoomEnableNode) {
      this(horizontalNodeProvider, verticalNodeProvider, visibleNode, cursorCallBack, scanTransformNode, labelMode, raypathListNode, skewIndexNode, skewCountNode, true, viewPortZoomEnableNode);
   }

   /**
    * Builds every sub-object and wires the nodes between them; the order matters because the axis,
    * label and cross objects reuse nodes created just before them. When special is false the ray
    * path and skew arguments are never read.
    */
   private CursorGrObj(final ICursorGrObjNodeProvider horizontalNodeProvider, final ICursorGrObjNodeProvider verticalNodeProvider, final IRONode<Boolean> visibleNode,
                       final CursorBehaviourUtil.ICursorCallBack cursorCallBack, ScanTransformNode scanTransformNode, final int labelMode, IListRONode<RayPath> raypathListNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode, boolean special, IRONode<Boolean> viewPortZoomEnableNode) {
      super();

      // Nodes of the horizontal cursor
      final IAdjustableNode horizontalCursorValueNode = horizontalNodeProvider.getValueNode();
      // Unit node, used only to format the label text of this line.
      final IImpactUnitNode horizontalUnitNode = horizontalNodeProvider.getUnitNode();
      final INode horizontalSelectedNode = horizontalNodeProvider.getSelectedNode();
      final IRONode horizontalSelectableNode = horizontalNodeProvider.getSelectableNode();
      final IRONode horizontalEditableNode = horizontalNodeProvider.getEditableNode();
      final IRONode horizontalColorNode = horizontalNodeProvider.getColorNode();
      final IRONode horizontalColorBisNode = horizontalNodeProvider.getColorBisNode();

      // Nodes of the vertical cursor
      final IAdjustableNode verticalCursorValueNode = verticalNodeProvider.getValueNode();
      final IImpactUnitNode verticalUnitNode = verticalNodeProvider.getUnitNode();
      final INode verticalSelectedNode = verticalNodeProvider.getSelectedNode();
      final IRONode verticalSelectableNode = verticalNodeProvider.getSelectableNode();
      final IRONode verticalEditableNode = verticalNodeProvider.getEditableNode();
      final IRONode verticalColorNode = verticalNodeProvider.getColorNode();
      final IRONode verticalColorBisNode = verticalNodeProvider.getColorBisNode();

      // A line is shown only when both its own provider visibility and the global visibility are
      // true.
      horizontalVisibleNode = new BooleanAndNode(horizontalNodeProvider.getVisibleNode(), visibleNode);
      verticalVisibleNode = new BooleanAndNode(verticalNodeProvider.getVisibleNode(), visibleNode);

      // Axis
      horizontalAxisNode = new HorizontalAxisNode(horizontalCursorValueNode);
      verticalAxisNode = new VerticalAxisNode(verticalCursorValueNode);

      // One stroke node is passed to both axis objects, so both lines always share the same width.
      ANode cursorStrokeNode = (ANode) NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(CURSOR_LINE_WIDTH));
      // Adjusting flag for the horizontal line: false at rest, set true on grab and false on
      // release by the horizontal grab handler and both cross grab handlers, which makes the line
      // highlighted while it is being dragged.
      ANode axisHorizontalAdjustingNode = (ANode) NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
      // Highlight is the OR of selection and adjusting, so a line lights up either when selected
      // or during a drag.
      horizontalHighlightNode = new HighlightNode(horizontalSelectedNode, axisHorizontalAdjustingNode);
      ANode axisVerticalAdjustingNode = (ANode) NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
      verticalHighlightNode = new HighlightNode(verticalSelectedNode, axisVerticalAdjustingNode);

      final AxisGrObj horizontalAxisGrObj = new AxisGrObj(horizontalAxisNode, horizontalColorNode, horizontalColorBisNode, cursorStrokeNode, horizontalHighlightNode, horizontalVisibleNode);
      // A click toggles selection through SelectionClickHandler using the provider's selected and
      // selectable nodes; a drag is handled separately by the grab handler below.
      horizontalAxisGrObj.setClickHandler(new SelectionClickHandler(horizontalSelectedNode, horizontalSelectableNode));
      // The grab handler receives the scan bounds node of this container so a drag cannot move the
      // line outside the scan's Y range.
      horizontalAxisGrObj.setGrabHandler(new HorizontalGrabHandler(horizontalCursorValueNode, axisHorizontalAdjustingNode, horizontalEditableNode, cursorCallBack, horizontalNodeProvider.getCursorTypeNode(), getScanBoundsNode(), horizontalSelectedNode));
      addSubGrObj(horizontalAxisGrObj);

      final AxisGrObj verticalAxisGrObj = new AxisGrObj(verticalAxisNode, verticalColorNode, verticalColorBisNode, cursorStrokeNode, verticalHighlightNode, verticalVisibleNode);
      verticalAxisGrObj.setClickHandler(new SelectionClickHandler(verticalSelectedNode, verticalSelectableNode));
      // Vertical counterpart, clamped to the scan's X range instead.
      verticalAxisGrObj.setGrabHandler(new VerticalGrabHandler(verticalCursorValueNode, axisVerticalAdjustingNode, verticalEditableNode, cursorCallBack, verticalNodeProvider.getCursorTypeNode(), getScanBoundsNode(), verticalSelectedNode));
      addSubGrObj(verticalAxisGrObj);


      // Label
      horizontalFontNode = (ANode<Font>) NodeFactory.getInstance().createExternalNode(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
      verticalFontNode = (ANode<Font>) NodeFactory.getInstance().createExternalNode(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));

      // With a scan transform the label position nodes also depend on it; otherwise they are
      // computed from the cursor value, the scan bounds and the label mode alone.
      if(scanTransformNode!=null)
      {
         this.horizontalLabelPositionNode = new HorizontalCursorLabelPositionNode(horizontalCursorValueNode, getScanBoundsNode(), scanTransformNode, labelMode);
         this.verticalLabelPositionNode = new VerticalCursorLabelPositionNode(verticalCursorValueNode, getScanBoundsNode(), scanTransformNode, labelMode);
      }
      else
      {
         this.horizontalLabelPositionNode = new HorizontalCursorLabelPositionNode(horizontalCursorValueNode, getScanBoundsNode(), labelMode);
         this.verticalLabelPositionNode = new VerticalCursorLabelPositionNode(verticalCursorValueNode, getScanBoundsNode(), labelMode);
      }
      // Label text is derived from the cursor value and its unit node, so it refreshes whenever
      // either changes.
      horizontalLabelTextNode = new CursorLabelTextNode(horizontalCursorValueNode, horizontalUnitNode);
      verticalLabelTextNode = new CursorLabelTextNode(verticalCursorValueNode, verticalUnitNode);

      // Labels are shown only when their line is visible and the viewport zoom flag is true;
      // hiding the line therefore always hides its label too.
      horizontalCursorLabelVisibleNode = new BooleanAndNode(horizontalVisibleNode, viewPortZoomEnableNode);
      verticalCursorLabelVisibleNode = new BooleanAndNode(verticalVisibleNode, viewPortZoomEnableNode);

      // Label mode 3 anchors the labels at their bottom right corner
      if(labelMode!=3)
      {
         // Any label mode other than 3 builds labels without an anchor node, leaving anchoring to
         // LabelGrObj's own default.
         final LabelGrObj horizontalLabelGrObj =
               new LabelGrObj(horizontalLabelPositionNode, horizontalLabelTextNode, horizontalColorNode, horizontalFontNode, horizontalCursorLabelVisibleNode, horizontalHighlightNode);
         addSubGrObj(horizontalLabelGrObj);
         final LabelGrObj verticalLabelGrObj =
               new LabelGrObj(verticalLabelPositionNode, verticalLabelTextNode, verticalColorNode, verticalFontNode, verticalCursorLabelVisibleNode, verticalHighlightNode);
         addSubGrObj(verticalLabelGrObj);
      }
      else
      {
         // One bottom-right anchor node is shared by both labels in this branch.
         ANode anchorNode = (ANode) NodeFactory.getInstance().createExternalNode(Anchor.BOTTOM_RIGHT);
         final LabelGrObj horizontalLabelGrObj =
               new LabelGrObj(horizontalLabelPositionNode, horizontalLabelTextNode, horizontalColorNode, horizontalFontNode, anchorNode, horizontalCursorLabelVisibleNode, horizontalHighlightNode);
         addSubGrObj(horizontalLabelGrObj);
         final LabelGrObj verticalLabelGrObj =
               new LabelGrObj(verticalLabelPositionNode, verticalLabelTextNode, verticalColorNode, verticalFontNode, anchorNode, verticalCursorLabelVisibleNode, verticalHighlightNode);
         addSubGrObj(verticalLabelGrObj);
      }

      // Point of the cross
      crossPointNode = new CrossPointNode(horizontalCursorValueNode, verticalCursorValueNode);
      // Hidden point at the crossing; grabbing it drags both lines at once with the handler chosen
      // by the special flag.
      HiddenPointGrObj crossPointGrObj = new HiddenPointGrObj(crossPointNode);
      if(special)
         crossPointGrObj.setGrabHandler(new CrossDoubleGrabHandlerSpecial(
               horizontalCursorValueNode, verticalCursorValueNode, axisHorizontalAdjustingNode, axisVerticalAdjustingNode,
               horizontalEditableNode, verticalEditableNode, cursorCallBack, horizontalNodeProvider.getCursorTypeNode(), verticalNodeProvider.getCursorTypeNode(),
               raypathListNode, skewIndexNode, skewCountNode));
      else
         crossPointGrObj.setGrabHandler(new CrossDoubleGrabHandler(
               horizontalCursorValueNode, verticalCursorValueNode, axisHorizontalAdjustingNode, axisVerticalAdjustingNode,
               horizontalEditableNode, verticalEditableNode, cursorCallBack, horizontalNodeProvider.getCursorTypeNode(), verticalNodeProvider.getCursorTypeNode()));
      // The hidden cross point is added with an extra constant node holding 0, unlike the other
      // sub-objects.
      addSubGrObj(crossPointGrObj, (ANode<Integer>) NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)));

      // Global hidden point at the same crossing, visible as long as the horizontal line is; it
      // takes double grab and double click handlers instead of the single grab used above.
      HiddenGlobalPointGrObj globalCrossPointGrObj = new HiddenGlobalPointGrObj(crossPointNode, horizontalVisibleNode);
      if(special)
      {
         // Special mode: a new handler instance is built here rather than reusing the cross
         // point's, with the same nodes, so both handlers write into the same value and adjusting
         // nodes.
         globalCrossPointGrObj.setDoubleGrabHandler(new CrossDoubleGrabHandlerSpecial(
               horizontalCursorValueNode, verticalCursorValueNode, axisHorizontalAdjustingNode, axisVerticalAdjustingNode,
               horizontalEditableNode, verticalEditableNode, cursorCallBack, horizontalNodeProvider.getCursorTypeNode(), verticalNodeProvider.getCursorTypeNode(),
               raypathListNode, skewIndexNode, skewCountNode));
         globalCrossPointGrObj.setDoubleClickHandler(new CrossDoubleClickHandlerSpecial(
               horizontalCursorValueNode, verticalCursorValueNode, horizontalEditableNode, verticalEditableNode,
               cursorCallBack, horizontalNodeProvider.getCursorTypeNode(), verticalNodeProvider.getCursorTypeNode(),
               raypathListNode, skewIndexNode, skewCountNode));
      }
      else
      {
         // Ordinary mode: double grab moves both cursor values freely and double click jumps them
         // to the clicked point.
         globalCrossPointGrObj.setDoubleGrabHandler(new CrossDoubleGrabHandler(
               horizontalCursorValueNode, verticalCursorValueNode, axisHorizontalAdjustingNode, axisVerticalAdjustingNode,
               horizontalEditableNode, verticalEditableNode, cursorCallBack, horizontalNodeProvider.getCursorTypeNode(), verticalNodeProvider.getCursorTypeNode()));
         globalCrossPointGrObj.setDoubleClickHandler(new CrossDoubleClickHandler(
               horizontalCursorValueNode, verticalCursorValueNode, horizontalEditableNode, verticalEditableNode,
               cursorCallBack, horizontalNodeProvider.getCursorTypeNode(), verticalNodeProvider.getCursorTypeNode()));
      }
      addSubGrObj(globalCrossPointGrObj);

   }

   @Override
   public void releaseResources() {
      super.releaseResources();
      horizontalFontNode.close();
      horizontalAxisNode.close();
      horizontalLabelPositionNode.close();
      horizontalLabelTextNode.close();
      horizontalHighlightNode.close();
      horizontalVisibleNode.close();
      horizontalCursorLabelVisibleNode.close();
      verticalFontNode.close();
      verticalAxisNode.close();
      verticalLabelPositionNode.close();
      verticalLabelTextNode.close();
      verticalHighlightNode.close();
      verticalVisibleNode.close();
      verticalCursorLabelVisibleNode.close();
      crossPointNode.close();
   }

   /**
    * Computes the horizontal line: a line with direction OX through (0, value), i.e. all points
    * whose Y equals the horizontal cursor value. With value 5 the line is y = 5.
    */
   private static class HorizontalAxisNode extends AComputeNode<Droite2d> {
      private final IRONode<Double> _valueNode;

      public HorizontalAxisNode(IRONode<Double> valueNode) {
         // Passing the value node to the super constructor registers it as a dependency so the
         // line is recomputed when the cursor value changes.
         super(Droite2d.class, valueNode);
         _valueNode = valueNode;
      }

      @Override
      public Droite2d computePropertyValue() {
         // A null value would fail here when unboxed; the provider's value node is expected to
         // always hold a number.
         final double cursorValue = _valueNode.getValue().doubleValue();
         return new Droite2d(Vector2d.OX, new Point2d(0, cursorValue));
      }
   }

   /**
    * Drags the horizontal line vertically. Grab sets the adjusting flag, each drag adjusts the
    * value without committing it, and release commits the last adjusted value, clears the flag and
    * selects the line. The three calls are expected in that order for each gesture.
    */
   private static class HorizontalGrabHandler implements IGrObjGrabHandler {
      private final IAdjustableNode<Double> valueNode;
      private final INode<Boolean> adjustingNode;
      private final IRONode<Boolean> editableNode;
      private final IRONode<EnumDimension> cursorTypeNode;
      private final CursorBehaviourUtil.ICursorCallBack cursorCallBack;
      private final IRONode<RectangularArea> scanBoundsNode;
      private final INode<Boolean> selectedNode;

      public HorizontalGrabHandler(final IAdjustableNode<Double> horizontalCursorValueNode, final INode<Boolean> axisHorizontalAdjustingNode,
                                   final IRONode<Boolean> horizontalEditableNode, final CursorBehaviourUtil.ICursorCallBack cursorCallBack, IRONode<EnumDimension> cursorTypeNode,
                                   IRONode<RectangularArea> scanBoundsNode, INode<Boolean> horizontalSelectedNode) {
         valueNode = horizontalCursorValueNode;
         adjustingNode = axisHorizontalAdjustingNode;
         editableNode = horizontalEditableNode;
         this.cursorCallBack = cursorCallBack;
         this.cursorTypeNode = cursorTypeNode;
         this.scanBoundsNode = scanBoundsNode;
         this.selectedNode = horizontalSelectedNode;
      }

      @Override
      public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
         // Modifiers are ignored; only the editable node decides whether the line can be grabbed.
         return editableNode.getValue().booleanValue();
      }

      @Override
      public void grab(final Point2d pickingPoint, final AffineTransform viewTransform) {
         // Only marks the line as adjusting, which turns its highlight on; the picking point is
         // not used.
         adjustingNode.setValue(true);
      }

      @Override
      public void drag(final Point2d point) {
         // The pointer's Y is replaced by the nearest value inside the Y range of the scan bounds,
         // so dragging above or below the scan stops the line at its edge. The callback then
         // receives the cursor type and the value just adjusted.
         valueNode.adjust(scanBoundsNode.getValue().getYRange().getNearestInside(point.getY()));
         cursorCallBack.dragOnCursorType(cursorTypeNode.getValue(), valueNode.getValue());
      }

      @Override
      public void release() {
         // Commit before clearing the adjusting flag; selecting the line keeps it highlighted once
         // the adjusting flag drops.
         valueNode.commitAdjustment();
         adjustingNode.setValue(false);
         selectedNode.setValue(true);
      }
   }

   /**
    * Computes the vertical line: direction OY through (value, 0), i.e. all points whose X equals
    * the vertical cursor value. With value 2 the line is x = 2.
    */
   private static class VerticalAxisNode extends AComputeNode<Droite2d> {
      private final IRONode<Double> cursorValueNode;

      public VerticalAxisNode(IRONode<Double> valueNode) {
         super(Droite2d.class, valueNode);
         cursorValueNode = valueNode;
      }

      @Override
      public Droite2d computePropertyValue() {
         final double cursorValue = cursorValueNode.getValue().doubleValue();
         return new Droite2d(Vector2d.OY, new Point2d(cursorValue, 0));
      }
   }

   /**
    * Same grab, drag and release cycle as the horizontal handler, but working on the X coordinate
    * of the pointer and the X range of the scan bounds.
    */
   private static class VerticalGrabHandler implements IGrObjGrabHandler {
      private final IAdjustableNode<Double> valueNode;
      private final INode<Boolean> adjustingNode;
      private final IRONode<Boolean> editableNode;
      private final IRONode<EnumDimension> cursorTypeNode;
      private final CursorBehaviourUtil.ICursorCallBack cursorCallBack;
      private final IRONode<RectangularArea> scanBoundsNode;
      private final INode<Boolean> selectedNode;

      public VerticalGrabHandler(final IAdjustableNode<Double> verticalCursorValueNode, final INode<Boolean> axisVerticalAdjustingNode,
                                   final IRONode<Boolean> verticalEditableNode, final CursorBehaviourUtil.ICursorCallBack cursorCallBack, IRONode<EnumDimension> cursorTypeNode,
                                   IRONode<RectangularArea> scanBoundsNode, INode<Boolean> verticalSelectedNode) {
         valueNode = verticalCursorValueNode;
         adjustingNode = axisVerticalAdjustingNode;
         editableNode = verticalEditableNode;
         this.cursorCallBack = cursorCallBack;
         this.cursorTypeNode = cursorTypeNode;
         this.scanBoundsNode = scanBoundsNode;
         this.selectedNode = verticalSelectedNode;
      }

      @Override
      public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
         return editableNode.getValue().booleanValue();
      }

      @Override
      public void grab(final Point2d pickingPoint, final AffineTransform viewTransform) {
         adjustingNode.setValue(true);
      }

      @Override
      public void drag(final Point2d point) {
         // The pointer's X is kept to the nearest value inside the scan's X range before adjusting
         // the vertical cursor.
         valueNode.adjust(scanBoundsNode.getValue().getXRange().getNearestInside(point.getX()));
         cursorCallBack.dragOnCursorType(cursorTypeNode.getValue(), valueNode.getValue());
      }

      @Override
      public void release() {
         // Commits the dragged value, ends the adjusting highlight and leaves the line selected.
         valueNode.commitAdjustment();
         adjustingNode.setValue(false);
         selectedNode.setValue(true);
      }
   }

   /**
    * Computes the crossing of the two lines from both cursor values and is recomputed when either
    * changes.
    */
   private static class CrossPointNode extends AComputeNode<Point2d> {
      private final IRONode<Double> horizontalValueNode;
      private final IRONode<Double> verticalValueNode;

      public CrossPointNode(IRONode<Double> horizontalValueNode, IRONode<Double> verticalValueNode) {
         // Dependencies are added by hand here rather than through the super constructor, one per
         // cursor value.
         super(Point2d.class);
         this.horizontalValueNode = horizontalValueNode;
         this.verticalValueNode = verticalValueNode;
         this.addDependency(horizontalValueNode);
         this.addDependency(verticalValueNode);
      }

      /**
       * Computes the value of the composite node
       *
       * @return value of the Node
       */
      @Override
      public Point2d computePropertyValue() {
         final double horizontal = horizontalValueNode.getValue().doubleValue();
         final double vertical = verticalValueNode.getValue().doubleValue();
         // Coordinates are swapped on purpose: the vertical cursor gives X and the horizontal
         // cursor gives Y. With horizontal 5 and vertical 2 the point is (2, 5).
         return new Point2d(vertical ,horizontal);
      }
   }

   /**
    * On a double click on the cross, moves both cursors to the clicked point in one step and
    * reports both new values.
    */
   private static class CrossDoubleClickHandler implements IGrObjClickHandler {
      private final INode<Double> horizontalValueNode;
      private final INode<Double> verticalValueNode;
      private final IRONode<Boolean> horizontalEditableNode;
      private final IRONode<Boolean> verticalEditableNode;
      private final CursorBehaviourUtil.ICursorCallBack cursorCallBack;
      private final IRONode<EnumDimension> horizontalCursorTypeNode;
      private final IRONode<EnumDimension> verticalCursorTypeNode;

      public CrossDoubleClickHandler(INode<Double> horizontalValueNode, INode<Double> verticalValueNode, IRONode<Boolean> horizontalEditableNode, IRONode<Boolean> verticalEditableNode,
                                     CursorBehaviourUtil.ICursorCallBack cursorCallBack, IRONode<EnumDimension> horizontalCursorTypeNode, IRONode<EnumDimension> verticalCursorTypeNode) {
         this.horizontalValueNode = horizontalValueNode;
         this.verticalValueNode = verticalValueNode;
         this.horizontalEditableNode = horizontalEditableNode;
         this.verticalEditableNode = verticalEditableNode;
         this.cursorCallBack = cursorCallBack;
         this.horizontalCursorTypeNode = horizontalCursorTypeNode;
         this.verticalCursorTypeNode = verticalCursorTypeNode;
      }

      @Override
      public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
         // Clicking requires both lines to be editable; if either is read-only the click is
         // ignored.
         return horizontalEditableNode.getValue().booleanValue() && verticalEditableNode.getValue().booleanValue();
      }

      @Override
      public void click(final Point2d pickingPoint, final AffineTransform viewTransform) {
         // Values are set directly rather than through adjust and commit, so this change is not a
         // drag gesture; Y goes to the horizontal cursor and X to the vertical one.
         horizontalValueNode.setValue(pickingPoint.getY());
         verticalValueNode.setValue(pickingPoint.getX());
         // The callback gets both cursor types with their new values, in horizontal then vertical
         // order.
         cursorCallBack.dragOnCursorType(horizontalCursorTypeNode.getValue(), pickingPoint.getY(), verticalCursorTypeNode.getValue(), pickingPoint.getX());
      }
   }


   /**
    * On a double click, picks the nearest ray path within the current skew and reports it as a
    * shot and a sound path time instead of moving the cursor values.
    */
   private static class CrossDoubleClickHandlerSpecial implements IGrObjClickHandler {
      private final INode<Double> horizontalValueNode;
      private final INode<Double> verticalValueNode;
      private final IRONode<Boolean> horizontalEditableNode;
      private final IRONode<Boolean> verticalEditableNode;
      private final CursorBehaviourUtil.ICursorCallBack cursorCallBack;
      private final IRONode<EnumDimension> horizontalCursorTypeNode;
      private final IRONode<EnumDimension> verticalCursorTypeNode;
      private final IListRONode<RayPath> raypathListNode;
      private final IRONode<Integer> skewIndexNode;
      private final IRONode<Integer> skewCountNode;

      public CrossDoubleClickHandlerSpecial(INode<Double> horizontalValueNode, INode<Double> verticalValueNode, IRONode<Boolean> horizontalEditableNode, IRONode<Boolean> verticalEditableNode,
                                            CursorBehaviourUtil.ICursorCallBack cursorCallBack, IRONode<EnumDimension> horizontalCursorTypeNode, IRONode<EnumDimension> verticalCursorTypeNode,
                                            IListRONode<RayPath> raypathListNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode) {
         this.horizontalValueNode = horizontalValueNode;
         this.verticalValueNode = verticalValueNode;
         this.horizontalEditableNode = horizontalEditableNode;
         this.verticalEditableNode = verticalEditableNode;
         this.cursorCallBack = cursorCallBack;
         this.horizontalCursorTypeNode = horizontalCursorTypeNode;
         this.verticalCursorTypeNode = verticalCursorTypeNode;
         this.raypathListNode = raypathListNode;
         this.skewIndexNode = skewIndexNode;
         this.skewCountNode = skewCountNode;
      }

      @Override
      public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
         // Same rule as the plain handler: both lines must be editable.
         return horizontalEditableNode.getValue().booleanValue() && verticalEditableNode.getValue().booleanValue();
      }

      @Override
      public void click(final Point2d pickingPoint, final AffineTransform viewTransform) {
         // The ray path list is split into equal consecutive blocks, one per skew. Integer
         // division drops any remainder, and a skew count of 0 throws ArithmeticException.
         int nbShot = raypathListNode.getSizeNode().getValue().intValue();
         int indexSkew = skewIndexNode.getValue();
         int nbSkew = skewCountNode.getValue();
         // Example: 12 shots and 3 skews give blocks of 4; skew index 1 searches ray paths 4
         // through 7. With 10 shots and 3 skews the blocks are 3 long, so ray path 9 belongs to no
         // block.
         int beginRaypath = indexSkew * (nbShot / nbSkew);
         int finRaypath = beginRaypath + ((nbShot / nbSkew)-1);
         // pickRaypath searches only between the first and last index computed above, inclusive,
         // and returns a negative index when nothing matches.
         RaypathCursorGrObj2.Match match = RaypathCursorGrObj2.pickRaypath(raypathListNode.getValue(), beginRaypath, finRaypath, pickingPoint);
         // The reported shot is relative to the start of the block: a match at ray path 6 in skew
         // 1 with blocks of 4 gives shot 2. Nothing is reported when no ray path matched.
         if(match.raypathIndex >= 0)
            cursorCallBack.dragOnCursorType(EnumDimension.Shot, match.raypathIndex-indexSkew*(nbShot/nbSkew), EnumDimension.Soundpath, match.time);
      }
   }

   /**
    * Drags both cursors together from the cross point. Grab raises both adjusting flags, each drag
    * adjusts both values and reports them, and release commits both and lowers the flags.
    */
   private static class CrossDoubleGrabHandler implements IGrObjGrabHandler {
      private final IAdjustableNode<Double> horizontalValueNode;
      private final IAdjustableNode<Double> verticalValueNode;
      private final INode<Boolean> horizontalAdjustingNode;
      private final INode<Boolean> verticalAdjustingNode;
      private final IRONode<Boolean> horizontalEditableNode;
      private final IRONode<Boolean> verticalEditableNode;
      private final CursorBehaviourUtil.ICursorCallBack cursorCallBack;
      private final IRONode<EnumDimension> horizontalCursorTypeNode;
      private final IRONode<EnumDimension> verticalCursorTypeNode;

      public CrossDoubleGrabHandler(IAdjustableNode<Double> horizontalValueNode, IAdjustableNode<Double> verticalValueNode, INode<Boolean> horizontalAdjustingNode, INode<Boolean> verticalAdjustingNode,
                                    IRONode<Boolean> horizontalEditableNode, IRONode<Boolean> verticalEditableNode,
                                    CursorBehaviourUtil.ICursorCallBack cursorCallBack, IRONode<EnumDimension> horizontalCursorTypeNode, IRONode<EnumDimension> verticalCursorTypeNodes) {
         this.horizontalValueNode = horizontalValueNode;
         this.verticalValueNode = verticalValueNode;
         this.horizontalAdjustingNode = horizontalAdjustingNode;
         this.verticalAdjustingNode = verticalAdjustingNode;
         this.horizontalEditableNode = horizontalEditableNode;
         this.verticalEditableNode = verticalEditableNode;
         this.cursorCallBack = cursorCallBack;
         this.horizontalCursorTypeNode = horizontalCursorTypeNode;
         this.verticalCursorTypeNode = verticalCursorTypeNodes;
      }

      @Override
      public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
         // The cross can be grabbed only when both lines are editable.
         return horizontalEditableNode.getValue().booleanValue()&&verticalEditableNode.getValue().booleanValue();
      }

      @Override
      public void grab(final Point2d pickingPoint, final AffineTransform viewTransform) {
         // Both adjusting flags go up so both lines are highlighted during the drag.
         horizontalAdjustingNode.setValue(true);
         verticalAdjustingNode.setValue(true);
      }

      @Override
      public void drag(final Point2d point) {
         // Unlike the single-line handlers, these values are not limited to the scan bounds; the
         // pointer's Y and X are used as they are.
         horizontalValueNode.adjust(point.getY());
         verticalValueNode.adjust(point.getX());
         cursorCallBack.dragOnCursorType(horizontalCursorTypeNode.getValue(), point.getY(), verticalCursorTypeNode.getValue(), point.getX());
      }

      @Override
      public void release() {
         // Both values are committed before the highlight flags are cleared; selection is not
         // changed here.
         horizontalValueNode.commitAdjustment();
         verticalValueNode.commitAdjustment();
         horizontalAdjustingNode.setValue(false);
         verticalAdjustingNode.setValue(false);
      }
   }

   /**
    * Double grab used in ray path mode: grab and release match the plain cross handler, but each
    * drag picks a ray path within the current skew and reports shot and sound path time to the
    * callback.
    */
   private static class CrossDoubleGrabHandlerSpecial implements IGrObjGrabHandler {
      private final IAdjustableNode<Double> horizontalValueNode;
      private final IAdjustableNode<Double> verticalValueNode;
      private final INode<Boolean> horizontalAdjustingNode;
      private final INode<Boolean> verticalAdjustingNode;
      private final IRONode<Boolean> horizontalEditableNode;
      private final IRONode<Boolean> verticalEditableNode;
      private final CursorBehaviourUtil.ICursorCallBack cursorCallBack;
      private final IRONode<EnumDimension> horizontalCursorTypeNode;
      private final IRONode<EnumDimension> verticalCursorTypeNode;
      private final IListRONode<RayPath> raypathListNode;
      private final IRONode<Integer> skewIndexNode;
      private final IRONode<Integer> skewCountNode;

      public CrossDoubleGrabHandlerSpecial(IAdjustableNode<Double> horizontalValueNode, IAdjustableNode<Double> verticalValueNode, INode<Boolean> horizontalAdjustingNode, INode<Boolean> verticalAdjustingNode,
                                    IRONode<Boolean> horizontalEditableNode, IRONode<Boolean> verticalEditableNode,
                                    CursorBehaviourUtil.ICursorCallBack cursorCallBack, IRONode<EnumDimension> horizontalCursorTypeNode, IRONode<EnumDimension> verticalCursorTypeNodes,
                                    IListRONode<RayPath> raypathListNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode) {
         this.horizontalValueNode = horizontalValueNode;
         this.verticalValueNode = verticalValueNode;
         this.horizontalAdjustingNode = horizontalAdjustingNode;
         this.verticalAdjustingNode = verticalAdjustingNode;
         this.horizontalEditableNode = horizontalEditableNode;
         this.verticalEditableNode = verticalEditableNode;
         this.cursorCallBack = cursorCallBack;
         this.horizontalCursorTypeNode = horizontalCursorTypeNode;
         this.verticalCursorTypeNode = verticalCursorTypeNodes;
         this.raypathListNode = raypathListNode;
         this.skewIndexNode = skewIndexNode;
         this.skewCountNode = skewCountNode;
      }

      @Override
      public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
         // Both lines must be editable for the grab to start.
         return horizontalEditableNode.getValue().booleanValue()&&verticalEditableNode.getValue().booleanValue();
      }

      @Override
      public void grab(final Point2d pickingPoint, final AffineTransform viewTransform) {
         // Raises both adjusting flags so both lines stay highlighted for the whole gesture.
         horizontalAdjustingNode.setValue(true);
         verticalAdjustingNode.setValue(true);
      }

      @Override
      public void drag(final Point2d pickingPoint) {
         //full raypath picking and call cursor callBack
         int nbShot = raypathListNode.getSizeNode().getValue().intValue();
         // Same block arithmetic as the special click handler: with 20 shots, 4 skews and skew
         // index 2, blocks hold 5 ray paths and the search covers 10 through 14.
         int indexSkew = skewIndexNode.getValue();
         int nbSkew = skewCountNode.getValue();
         int beginRaypath = indexSkew * (nbShot / nbSkew);
         int finRaypath = beginRaypath + ((nbShot / nbSkew)-1);
         RaypathCursorGrObj2.Match match = RaypathCursorGrObj2.pickRaypath(raypathListNode.getValue(), beginRaypath, finRaypath, pickingPoint);
         // A match at ray path 12 in that example is reported as shot 2; a negative match index
         // reports nothing for this drag step.
         if(match.raypathIndex >= 0)
            cursorCallBack.dragOnCursorType(EnumDimension.Shot, match.raypathIndex-indexSkew*(nbShot/nbSkew), EnumDimension.Soundpath, match.time);
      }

      @Override
      public void release() {
         // Commits whatever adjustments the value nodes hold and lowers both highlight flags.
         horizontalValueNode.commitAdjustment();
         verticalValueNode.commitAdjustment();
         horizontalAdjustingNode.setValue(false);
         verticalAdjustingNode.setValue(false);
      }
   }


   /**
    * Boolean node that is true while a line is selected or being dragged; it feeds the highlight
    * input of both the axis and the label of that line.
    */
   private static class HighlightNode extends AComputeNode<Boolean> {
      private final IRONode<Boolean> selectedNode;
      private final IRONode<Boolean> adjustingNode;

      public HighlightNode(IRONode<Boolean> selectedNode, IRONode<Boolean> adjustingNode) {
         super(Boolean.class);
         this.selectedNode = selectedNode;
         this.adjustingNode = adjustingNode;
         this.addDependency(selectedNode);
         this.addDependency(adjustingNode);
      }

      /**
       * Computes the value of the composite node
       *
       * @return value of the Node
       */
      @Override
      public Boolean computePropertyValue() {
         // Both inputs are unboxed, so either node holding null would throw here.
         return selectedNode.getValue() || adjustingNode.getValue();
      }
   }

}
