/*
 * Shows a list of points as one PointGrObj per element, all sharing one color node, with the
 * element count driven by the point list's size node. Each sub-object reads the point and the
 * visibility at its own index, so the two lists are read in parallel by index.
 */
package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureMultiGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;

public class MultiPointGrObj extends ACaptureMultiGrObj
{
   private final IListRONode<Point2d> pointListNode;

   private final IListRONode<Boolean> visibleListNode;
   
   private final IRONode<Color> colorNode;

   public MultiPointGrObj(IListRONode<Point2d> p_pointListNode, IListRONode<Boolean> p_visibleListNode, IRONode<Color> p_colorNode)
   {
      super(p_pointListNode.getSizeNode(), true);
      pointListNode = p_pointListNode;
      visibleListNode = p_visibleListNode;
      colorNode = p_colorNode;
      
      // Runs last in the constructor, once the nodes that createSubGr reads are assigned.
      postInit();
   }

   @Override
   public IGekkoGrObj createSubGr(int index)
   {
      // One constant index node feeds both element nodes, so they always read the same position.
      ANode indexConstNode = NodeFactory.getInstance().createExternalNode(index);
      final ListElementRONode<Point2d> pointNode = new ListElementRONode<Point2d>(Point2d.class, pointListNode, indexConstNode);
      final ListElementRONode<Boolean> visibleNode = new ListElementRONode<Boolean>(Boolean.class, visibleListNode, indexConstNode);
      
      return new PointGrObj(pointNode, colorNode, visibleNode)
      {
     
         @Override 
         public void releaseResources()
         {
            // The element nodes exist only for this sub-object, so they are closed when it
            // releases its resources, after the parent's release.
            super.releaseResources();
           
            pointNode.close();
            visibleNode.close();
         }
      };     
   }
}
