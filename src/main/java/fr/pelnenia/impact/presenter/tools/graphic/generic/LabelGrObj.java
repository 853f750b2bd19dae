/*
 * Draws a block of text lines next to a point given in user coordinates, with the block hanging
 * from that point by the corner the anchor names. draw converts the point to draw space and sizes
 * the block from the widest line and the font's line height. It then moves the block to the other
 * side of the point when it would cross an edge of the drawing area, and paints each line with an
 * optional white background. The highlight node only decides the layer: LayerPriority2 when it is
 * set, LayerPriority1 otherwise.
 */
package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.Anchor;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.EnumSet;
import java.util.Set;

/**
 * Graphic object representing multiple text labels. By default, labels are 
 * placed with the upper left corner at the position accessed through locationNode.
 */
public class LabelGrObj extends ACaptureGrObj
{
   /**
    * Padding in pixels around the text inside its block.
    */
   private static final int MARGIN_SIZE = 1;

   /**
    * Position of the block in user coordinates; a null value draws nothing.
    */
   private final IRONode<Point2d> locationNode;

   /** The label to display*/
   private final IRONode<String[]> textNode;

   /** The color to use for these labels*/
   private final IRONode<Color> colorNode;

   /** The font to use for these labels*/
   private final IRONode<Font> fontNode;

   /**
    * Only right() and bottom() of the anchor are read, so left and top are the fallback on each
    * axis.
    */
   private final IRONode <Anchor> anchorNode;
   
   /**
    * The drawing mode of the labels (FILL paints a white background behind the text).
    */
   private final IRONode<DrawingMode> drawingModeNode ;
   
   private final IRONode<Boolean> highlightNode;

   /**
    * Uses a constant TOP_LEFT anchor, so the block starts to the right of and below the location.
    */
   public LabelGrObj(IRONode<Point2d> p_locationNode, IRONode<String[]> p_textNode, IRONode<Color> p_colorNode, IRONode<Font> p_fontNode, IRONode<Boolean> p_visibleNode, IRONode<Boolean> p_highlightNode)
   {
      this(p_locationNode, p_textNode, p_colorNode, p_fontNode, NodeFactory.getInstance().createExternalNode(Anchor.TOP_LEFT), p_visibleNode, p_highlightNode);
   }
   
   public LabelGrObj(IRONode<Point2d> p_locationNode, IRONode<String[]> p_textNode, IRONode<Color> p_colorNode, IRONode<Font> p_fontNode, IRONode <Anchor> p_anchorNode, IRONode<Boolean> p_visibleNode, IRONode<Boolean> p_highlightNode)
   {
      // Defaults to FILL, which paints white behind each line.
      this(p_locationNode, p_textNode, p_colorNode, p_fontNode, p_anchorNode, p_visibleNode, NodeFactory.getInstance().createExternalNode(DrawingMode.FILL), p_highlightNode);
   }
   
   public LabelGrObj(IRONode<Point2d> p_locationNode, IRONode<String[]> p_textNode, IRONode<Color> p_colorNode, IRONode<Font> p_fontNode, IRONode <Anchor> p_anchorNode, IRONode<Boolean> p_visibleNode, IRONode<DrawingMode> p_drawingModeNode, IRONode<Boolean> p_highlightNode)
   {
      super(p_visibleNode);
      locationNode = p_locationNode;
      textNode = p_textNode;
      colorNode = p_colorNode;
      fontNode = p_fontNode;
      anchorNode = p_anchorNode;
      drawingModeNode = p_drawingModeNode;
      highlightNode = p_highlightNode;
      
      addDependency(p_locationNode);
      addDependency(p_textNode);
      addDependency(p_colorNode);
      addDependency(p_fontNode);
      addDependency(p_anchorNode);
      addDependency(p_drawingModeNode);
      addDependency(p_highlightNode);
   }

   /** Interface of ACaptureGrObj */
   //----------------------------

   
   @Override
   public void draw(Graphics2D g, CoordContext coordContext)
   {
      if (!isVisible()) return ;
      String[] strings = textNode.getValue() ;
      if (strings == null) {
         return ;
      }
      
      // Works on a copy of the graphics context, so each later early return must dispose it.
      Graphics2D graphics = (Graphics2D)g.create() ;
      graphics.setColor(colorNode.getValue());
      graphics.setFont(fontNode.getValue()) ;
      FontMetrics fontMetrics = graphics.getFontMetrics() ;
      int ascent = fontMetrics.getMaxAscent() ;
      int userAscent = fontMetrics.getMaxAscent() ;
      // Line height without leading; extra adds the font's leading between consecutive lines.
      int userHeight = userAscent + fontMetrics.getMaxDescent() ;
      int extra = fontMetrics.getLeading() ;
      
      Point2d p_user = locationNode.getValue() ;
      if (p_user == null) {
         graphics.dispose() ;
         return ;
      }
      Point2d p = p_user.getTransformed(coordContext.getUser2DrawTransform()) ;
      double x = p.getX() ;
      double y = p.getY() ;
      
      double maxWidth = 0 ;
      for (int i = 0 ; i < strings.length ; i++) {
         int width = fontMetrics.stringWidth(strings[i]) ;
         if (maxWidth < width) {
            maxWidth = width ;
         }
      }
      double parentTextWidth = maxWidth + 2 * MARGIN_SIZE ;
      // Example: 3 lines with userHeight 14 and leading 2 give 3 * 14 + 2 * 2 = 46 pixels, while
      // one line gives just userHeight.
      double parentTextHeight = strings.length * userHeight + (strings.length - 1) * extra ;
      
      double leftDevice = 0 ;
      double rightDevice = coordContext.getDrawWidth() - 1 ;
      double topDevice = 0 ;
      double bottomDevice = coordContext.getDrawHeight() - 1 ;

      Anchor anchor = anchorNode.getValue() ;
      if (anchor == null) {
         graphics.dispose() ;
         return;
      }
           
     // Flip the anchor side when the text would go out of the drawing area
     boolean rightC = anchor.right() ;
     // A right anchor puts the text to the left of x. If it would cross the left edge, the text is
     // moved to the right of x and x is clamped to 0. Example with a 400-pixel area: a
     // left-anchored block 50 wide at x = 380 passes 399, so it flips to end at x instead.
     if (rightC) {
        if (x - parentTextWidth < leftDevice) {
           rightC = false ;
           if (x < leftDevice) {
              x = leftDevice ;
           }
        } else {
           if (rightDevice < x) {
              x = rightDevice ;
           }
        }
     } else {
        if (x < leftDevice) {
           x = leftDevice ;
        } else if (x + parentTextWidth > rightDevice) {
           rightC = true ;
           if (x > rightDevice) {
              x = rightDevice ;
           }
        }
     }
     // Vertical handling mirrors the horizontal. A bottom-anchored block that would rise above 0
     // drops below y, and a top-anchored block that would pass bottomDevice is raised above y. In
     // both cases y is clamped to the edge only when it is itself outside the area.
     boolean bottomC = anchor.bottom() ;
     if (bottomC) {
        if (y - parentTextHeight < topDevice) {
           if (y < topDevice) {
              y = topDevice ;
           }
           bottomC = false ;
        }
     } else {
        if (y < topDevice) {
           y = topDevice ;
        } else if (y + parentTextHeight > bottomDevice) {
           bottomC = true ;
           if (y > bottomDevice) {
              y = bottomDevice ;
           }
        }
     }

     for (int i = 0 ; i < strings.length ; i++) {
        int width = graphics.getFontMetrics().stringWidth(strings[i]) ;
        int xText = rightC ? (int) (x - 2 * MARGIN_SIZE - width) : (int) (x + MARGIN_SIZE) ;
        // Adding 0.5 before the int cast rounds a positive position to the nearest pixel.
        int yText = bottomC ? (int) (y - parentTextHeight + (userHeight + extra) * i + MARGIN_SIZE + 0.5) : (int) (y + (userHeight + extra) * i + MARGIN_SIZE + 0.5) ;
        switch (drawingModeNode.getValue()) {
        case FILL:
           Color color = graphics.getColor() ;
           graphics.setColor(Color.WHITE) ;
           // The white rectangle starts at the line's top-left and is as wide as that line plus
           // both margins. The current color is put back afterwards for the text.
           graphics.fillRect(xText,yText, width + 2 * MARGIN_SIZE, (int) parentTextHeight);
           graphics.setColor(color) ;
           break;
        default:
        }
        // The baseline sits one max ascent below the line's top, with a one-pixel offset on both
        // axes.
        graphics.drawString(strings[i], xText + 1, yText + ascent + 1) ;
     }
     
     graphics.dispose() ;
   }

   @Override
   public Set<CaptureContainerGrObj.EnumLayer> getLayers()
   {
      if (highlightNode.getValue()) return EnumSet.of(CaptureContainerGrObj.EnumLayer.LayerPriority2);
      return EnumSet.of(CaptureContainerGrObj.EnumLayer.LayerPriority1);
   }
}
