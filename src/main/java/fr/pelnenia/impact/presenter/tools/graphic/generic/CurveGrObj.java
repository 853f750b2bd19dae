/*
 * Plots a function y = f(x) given by an ICurve across the whole visible X range, as a polyline
 * with about one sample per pixel of draw space. Picking distance is measured at the same x as the
 * pointer. Both draw and getDistanceTo read the current curve from its node and return at once
 * when it is null.
 */
package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class CurveGrObj extends ACaptureGrObj {

   /**
    * Width-1 stroke node shared by every curve built with the three-argument constructor.
    */
   private static final IRONode<Stroke> DEFAULT_STROKE_NODE = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1));

   private final IRONode<ICurve> curveNode ;

   private final IRONode<Color> colorNode ;
   private final IRONode<Stroke> strokeNode ;

   
   
   public CurveGrObj(IRONode <ICurve> p_curveNode, IRONode <Color> p_colorNode, IRONode<Boolean> p_visibleNode) {
      this(p_curveNode, p_colorNode, DEFAULT_STROKE_NODE, p_visibleNode);
   }
   
   public CurveGrObj(IRONode <ICurve> p_curveNode, IRONode <Color> p_colorNode, IRONode <Stroke> p_strokeNode, IRONode<Boolean> p_visibleNode) {
      super(p_visibleNode);

      curveNode = p_curveNode;
      colorNode = p_colorNode;
      strokeNode = p_strokeNode;
      
      addDependency(p_curveNode);
      addDependency(p_colorNode);
      addDependency(p_strokeNode);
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

      ICurve curve = curveNode.getValue() ;
      if (curve == null) return;
      Graphics2D graphics = (Graphics2D)graphics2D.create();
      Color color = colorNode.getValue();
      Stroke stroke = strokeNode.getValue();
      graphics.setColor(color) ;
      graphics.setStroke(stroke);
      Interval range_user = coordContext.getUserBounds().getXRange() ;
      Point2D.Double pu1 = new Point2D.Double(range_user.getMin(), 0) ;
      Point2D.Double pu2 = new Point2D.Double(range_user.getMax(), 0) ;
      Point2D p11 = new Point2D.Double() ;
      Point2D.Double p12 = new Point2D.Double() ;
      coordContext.getUser2DrawTransform().transform(pu1, p11);
      coordContext.getUser2DrawTransform().transform(pu2, p12) ;
      // The sample count is the draw-space length of the visible X range, taken at y = 0 and
      // rounded up: if that range spans 300 pixels, 300 samples are taken.
      int nrPoints = (int)Math.ceil(p11.distance(p12));
      GeneralPath path = new GeneralPath() ;
      for (int i : MathUtil.count(nrPoints)) {
         // The fraction i / (nrPoints - 1) goes from 0 at the first sample to 1 at the last, so
         // both ends of the visible range are sampled.
         double x = range_user.getValueAt((double)i/(double)(nrPoints - 1)) ;
         double y = curve.getY(x) ;
         Point2D.Double pu = new Point2D.Double(x,y) ;
         Point2D pd = new Point2D.Double() ;
         coordContext.getUser2DrawTransform().transform(pu, pd) ;
         // The first sample starts the path, and each later sample extends it with a straight
         // segment.
         if (i == 0) {
            path.moveTo(pd.getX(), pd.getY()) ;
         } else {
            path.lineTo(pd.getX(), pd.getY()) ;
         }
      }
      
      graphics.draw(path) ;

      graphics.dispose();
   }

   /** Get the distance from this object to the given device point */
   @Override
   public double getDistanceTo(CoordContext coordContext, Point point)
   {
      double distanceToPoint = Double.POSITIVE_INFINITY;
      
      ICurve curve = curveNode.getValue() ;
      if (curve == null) return distanceToPoint;
      Point2d pDev = new Point2d(point.getX(), point.getY()) ;
      // The device point is taken to user space only to find its x. The curve value at that x is
      // then taken to draw space and compared with the device point, also moved to draw space, so
      // the distance is measured at the pointer's x and not to the nearest point of the curve.
      Point2d pd = pDev.getTransformed(coordContext.getDev2UserTransform()) ;
      double x = pd.getX() ;
      
      double y = curve.getY(x) ;
      Point2d pFdev = new Point2d(x,y).getTransformed(coordContext.getUser2DrawTransform()) ;
      distanceToPoint = GeomUtils.getDistance(pFdev, pDev.getTransformed(coordContext.getDev2DrawTransform())) ;
      return distanceToPoint;
   }
   
   /**
    * Curve as a function of x in user coordinates; draw calls getY for each sampled x across the
    * visible range.
    */
   public interface ICurve {
      public double getY(double x) ;
   }
   
}
