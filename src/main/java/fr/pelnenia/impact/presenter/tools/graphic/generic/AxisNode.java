package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

/**
 * Computes a line through the point held by a node, with a fixed direction set at construction.
 */
public class AxisNode extends AComputeNode<Droite2d>
{

   private final IRONode<Point2d> pointNode;
   private final double cos;

   /**
    * Default constructor
    * @param p_points node that defines the point the axis goes through
    * @param cos the value used to build the direction vector of the axis
    */
   public AxisNode(IRONode<Point2d> p_points, double cos)
   {
      // The point node is passed to the parent, which the value presumably depends on, so it is
      // recomputed when the point changes.
      super(Droite2d.class, p_points);

      this.pointNode = p_points;
      this.cos = cos;
   }

   /** Interface of AComputeNode<Droite2d> */
   //-------------------------------------

   /**
    * Compute the axis going through the point, with direction (cos, 1 - cos)
    * @return the axis, or null if there is no point
    */
   @Override
   public Droite2d computePropertyValue()
   {
      Point2d point = pointNode.getValue();
      if (point == null) return null;
      
      // Direction vector of the axis
      Vector2d vect = new Vector2d(cos, 1d - cos);
      return new Droite2d(vect, point);
   }
}
