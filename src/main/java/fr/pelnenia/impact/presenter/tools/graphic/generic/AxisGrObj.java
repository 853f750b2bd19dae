package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Stroke;

/**
 * Graphic object representing an axis.<BR>
 * It is represented by a line.
 */
public class AxisGrObj extends ACaptureGrObj
{

   /**
    * Shared by every instance built without an explicit stroke, so it must never be changed
    * through one axis.
    */
   private static final IRONode<Stroke> DEFAULT_STROKE_NODE = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1));
   
   private static final IRONode<Boolean> DEFAULT_HIGHLIGHT_NODE = NodeFactory.getInstance().getFalseConstNode();
   
   private final IRONode<Droite2d> axisNode;

   private final IRONode<Color> colorNode;

   private final IRONode<Color> colorBisNode;

   private final IRONode<Stroke> strokeNode;

   private final IRONode<Boolean> highlightNode;

   /**
    * Default constructor
    * @param p_axisNode  the axis component to define the corresponding droite2d for a line representation
    * @param p_colorNode the drawing color values to apply
    * @param p_visibleNode the nature of visibility (allowed or not) for this graphic object
    */
   public AxisGrObj(IRONode<Droite2d> p_axisNode, IRONode<Color> p_colorNode, IRONode<Boolean> p_visibleNode)
   {
      // Delegates with the shared 1-pixel default stroke.
      this(p_axisNode, p_colorNode, DEFAULT_STROKE_NODE, p_visibleNode);
   }

   public AxisGrObj(IRONode<Droite2d> p_axisNode, IRONode<Color> p_colorNode, IRONode<Stroke> p_strokeNode, IRONode<Boolean> p_visibleNode)
   {
      // No secondary line and a constant false highlight, so this form never draws the gradient.
      this(p_axisNode, p_colorNode, null, p_strokeNode, DEFAULT_HIGHLIGHT_NODE, p_visibleNode);
   }

   /**
    * Default constructor
    * @param p_axisNode    the axis component to define the corresponding droite2d for a line representation
    * @param p_colorNode   the drawing color values to apply
    * @param p_colorBisNode the color of the secondary line drawn next to the axis, or null for none
    * @param p_strokeNode  the stroke that define the width of the line to draw
    * @param p_highlightNode whether the axis is highlighted
    * @param p_visibleNode the nature of visibility (allowed or not) for this graphic object
    */
   public AxisGrObj(IRONode<Droite2d> p_axisNode, IRONode<Color> p_colorNode, IRONode<Color> p_colorBisNode, IRONode<Stroke> p_strokeNode, IRONode<Boolean> p_highlightNode, IRONode<Boolean> p_visibleNode)
   {
      // The parent is given only the visibility node; the other nodes are registered as
      // dependencies below.
      super(p_visibleNode);

      axisNode = p_axisNode;
      colorNode = p_colorNode;
      colorBisNode = p_colorBisNode;
      strokeNode = p_strokeNode;
      highlightNode = p_highlightNode;

      addDependency(p_axisNode);
      addDependency(p_colorNode);
      addDependency(p_strokeNode);
      addDependency(p_highlightNode);
      // The secondary color is optional, so it is registered only when given; draw checks the same
      // null before reading it.
      if (p_colorBisNode != null)
      {
         addDependency(p_colorBisNode);
      }
   }

   /**
    * Check if the value v is around a with a gap delta.<br>
    * 
    * @param v the value to check
    * @param a the center of the interval to check
    * @param delta the operator to define the delta
    * @return the boolean indicating whether the value v is around a
    */
   public boolean around(double v, double a, double delta)
   {
      // The interval is scaled from a, not offset, so its width grows with |a|: a=10, delta=0.1
      // gives [9, 11], and a=0 accepts only v=0.
      double ma = a * (1 + delta);
      double mi = a * (1 - delta);
      // For negative a or delta, ma falls below mi, so the bounds are swapped: a=-10, delta=0.1
      // gives [-11, -9].
      if (ma < mi) {
         mi = ma;
         ma = a * (1 - delta);
      }

      return ( (mi <= v) && (v <= ma) ) ;
   }

   /** Interface of ACaptureGrObj */
   //----------------------------

   /**
    * Draw this object on the graphics 2D. Draws everything in the intersection of viewport and
    * mapped region, if any.
    * @param graphics2D the graphic context where to draw the objects
    * @param coordContext the coordinate context used for the drawing
    */
   @Override
   public void draw(Graphics2D graphics2D, CoordContext coordContext)
   {
      if (!isVisible()) return;

      Droite2d droite2d = axisNode.getValue();
      
      //Check if the axis is inside the current bounds, if not, return
      Segment2d segment2d = coordContext.getUserBounds().clip(droite2d);
      // A null result means the line misses the user bounds, so nothing is drawn.
      if (segment2d == null) return;

      //transform it to draw coordinates
      segment2d = segment2d.getTransformed(coordContext.getUser2DrawTransform());

      // Get the series of points to produce the line representation
      Point2d origine = segment2d.getOrigine();
      Point2d extremite = segment2d.getExtremite();
      
      double x1 = origine.getX();
      double y1 = origine.getY();
      double x2 = extremite.getX();
      double y2 = extremite.getY();
      
      // Works on a copy so color, paint and stroke changes never reach the caller's context; the
      // copy is disposed at the end.
      Graphics2D graphics = (Graphics2D)graphics2D.create();
      Color color = colorNode.getValue();
      Stroke stroke = strokeNode.getValue();
      
      // Unboxed directly, so the highlight node must never hold null.
      boolean isHightlighted = highlightNode.getValue();
      if (colorBisNode != null)
      {
         Color colorBis = colorBisNode.getValue();
         
         // The normal is taken from the line in draw coordinates so the 1-pixel shift is in screen
         // space, whatever the user scale.
         Vector2d normal = droite2d.getTransformed(coordContext.getUser2DrawTransform()).getNormal();
         int offsetPx = 1;

         // Only the secondary line uses the shifted segment; x1..y2 were read earlier, so the main
         // line and highlight stay on the unshifted axis.
         segment2d = segment2d.getTranslated(normal.mult(offsetPx));
         origine = segment2d.getOrigine();
         extremite = segment2d.getExtremite();

         // Draw the secondary line, shifted along the normal
         graphics.setColor(colorBis);
         graphics.setStroke(stroke);
         graphics.drawLine( (int) origine.getX(), (int) origine.getY(), (int) extremite.getX(), (int) extremite.getY());
      }
      
      // Draw a highlight gradient around the axis
      if (isHightlighted)
      {
         // The gradient runs across the axis, 10 units on each side of a point on it, matching the
         // 20-wide stroke below.
         Droite2d drDev = droite2d.getTransformed(coordContext.getUser2DrawTransform());
         Point2d refPt = drDev.getPointAt(0);
         Vector2d normal = drDev.getNormal();
         Point2d tmpPoint = refPt.getTranslated(normal.mult(-10));
         Point2d tmpPoint2 = refPt.getTranslated(normal.mult(+10));
         
         // Alpha goes 0, 127, 0, so the band is half-opaque on the axis and fades out at both
         // edges.
         graphics.setPaint(new LinearGradientPaint((float)tmpPoint.getX(), (float)tmpPoint.getY(),
               (float)tmpPoint2.getX(), (float)tmpPoint2.getY(),
               new float[]
                     {
                  0, 0.5f, 1
                     }, 
                     new Color[]
                           { new Color(color.getRed(), color.getGreen(), color.getBlue(), 0),
                           new Color(color.getRed(), color.getGreen(), color.getBlue(), 127),
                           new Color(color.getRed(), color.getGreen(), color.getBlue(), 0) }));
         
         graphics.setStroke(StrokeFactory.createStroke(20));
         // Drawn before the main line so the axis stays on top of its highlight.
         graphics.drawLine((int)x1,(int)y1,(int)x2,(int)y2);
      }
      
      // Draw the axis line
      graphics.setColor(color);
      graphics.setStroke(stroke);
      graphics.drawLine((int)x1,(int)y1,(int)x2,(int)y2);

      graphics.dispose();
   }

   /** Get the distance from this object to the given device point */
   @Override
   public double getDistanceTo(CoordContext coordContext, Point point)
   {
      double distanceToPoint = Double.POSITIVE_INFINITY;
      
      // Get the current axis value
      Droite2d droite = axisNode.getValue();
      // No axis gives infinite distance, so it never wins a nearest-object search.
      if (droite == null) return distanceToPoint;

      // The device point is moved into draw coordinates so both operands share the same space.
      return GeomUtils.getDistance(droite.getTransformed(coordContext.getUser2DrawTransform()), new Point2d(point.getX(), point.getY()).getTransformed(coordContext.getDev2DrawTransform()));
   }
}
