/*
 * Draws a semi-transparent box of "label = value" lines, placed at a corner, an edge midpoint or
 * the centre of the drawing area according to the anchor node. draw measures the widest label and
 * the widest value to size the box, then places it from the anchor. It fills the background at
 * half alpha, strokes a 2-pixel border in the foreground color and writes each line so that the "
 * = " signs line up in one column. Every input is a node registered as a dependency, and the box
 * is always put on the LayerPriority2 layer.
 */
package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.tools.graphic.Anchor;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class BoxGrObj extends ACaptureGrObj {

   /**
    * Padding in pixels between the box border and its text, on every side.
    */
   private static final int MARGIN = 5;

   /**
    * Gap in pixels kept between the box and an edge of the drawing area when the box is anchored
    * to that edge.
    */
   private static final int INSET = 5;

   private final IListRONode<BoxLine> textNode ;
   
   private final IRONode <Anchor> anchorNode;
   
   private final IRONode <Font> fontNode;
   
   private final IRONode <Color> forgroungColorNode;
   
   private final IRONode <Color> backgroundColorNode;

   
   
   public BoxGrObj(IListRONode <BoxLine> p_textNode,
                   IRONode <Anchor> p_anchorNode,
                   IRONode <Font> p_fontNode,
                   IRONode <Color> p_forgroungColorNode,
                   IRONode <Color> p_backgroundColorNode,
                   IRONode<Boolean> p_visibleNode) {
      super(p_visibleNode);

      textNode = p_textNode;
      anchorNode = p_anchorNode;
      fontNode = p_fontNode;
      forgroungColorNode = p_forgroungColorNode;
      backgroundColorNode = p_backgroundColorNode;
      
      addDependency(p_textNode);
      addDependency(p_anchorNode);
      addDependency(p_fontNode);
      addDependency(p_forgroungColorNode);
      addDependency(p_backgroundColorNode);
      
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

      List<BoxLine> lines = textNode.getValue() ;
      Font font = fontNode.getValue() ;
      // Works on a copy of the graphics context, disposed at the end, so the color, stroke and
      // font set here stay out of the caller's context.
      Graphics2D graphics = (Graphics2D)graphics2D.create();
      FontMetrics fontMetrics = graphics.getFontMetrics(font) ;
      int maxLabelWidth = 0 ;
      int maxValueWidth = 0 ;
      for (int i : MathUtil.count(lines.size())) {
         int labelWidth = fontMetrics.stringWidth(lines.get(i).getLabel()) ;
         if (labelWidth > maxLabelWidth) {
            maxLabelWidth = labelWidth ;
         }
         int valueWidth = fontMetrics.stringWidth(lines.get(i).getValue()) ;
         if (valueWidth > maxValueWidth) {
            maxValueWidth = valueWidth ;
         }
      }
      int ascent = fontMetrics.getAscent() ;
      int lineHeight = fontMetrics.getAscent() + fontMetrics.getDescent() ;
      // Example with a " = " width of 15, widest label 40 and widest value 20: width = 5 + 40 + 15
      // + 20 + 5 = 85. With an empty list the height is 2 * MARGIN.
      int width = MARGIN + maxLabelWidth + fontMetrics.stringWidth(" = ") + maxValueWidth + MARGIN ;
      int height = MARGIN + lines.size() * lineHeight + MARGIN ;
      
      Anchor anchor = anchorNode.getValue();
      int x = INSET ;
      if (anchor.left()) {
         x = INSET ;
      } else if (anchor.right()) {
         // Right anchoring keeps INSET pixels from the right edge: a 500-pixel-wide area and an
         // 85-pixel box give x = 500 - 85 - 5 = 410. An anchor that is neither left nor right
         // centres the box.
         x = coordContext.getDevDrawWidth() - width - INSET ;
      } else {
         x = (coordContext.getDevDrawWidth()- width)/2 ;
      }
      int y = INSET ;
      if (anchor.top()) {
         y = INSET ;
      } else if (anchor.bottom()) {
         y = coordContext.getDevDrawHeight() - height - INSET ;
      } else {
         y = (coordContext.getDevDrawHeight()- height)/2 ;
      }
      
      Color backgroundColor = backgroundColorNode.getValue();
      Color foregroundColor = forgroungColorNode.getValue();
      
      // Only the RGB of the background color is kept; alpha is forced to 127 so the plot stays
      // visible under the box.
      graphics.setColor(new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(),127));
      graphics.fillRect(x, y, width, height) ;
      graphics.setColor(foregroundColor) ;
      Stroke boxStroke = new BasicStroke(2) ;
      graphics.setStroke(boxStroke);
      
      graphics.draw(new GeneralPath(new Rectangle(x, y, width, height))) ;
      graphics.setFont(font) ;
      for (int i : MathUtil.count(lines.size())) {
         // The baseline of line i sits ascent below that line's top, and lines are stacked
         // lineHeight apart with no leading.
         graphics.drawString(lines.get(i).getLabel(), x + MARGIN, y + MARGIN + i * lineHeight + ascent) ;
         // Values start right after the widest label, so the prefixed " = " lines up on every line
         // whatever the width of each label.
         graphics.drawString(" = " + lines.get(i).getValue(), x + MARGIN + maxLabelWidth, y + MARGIN + i * lineHeight + ascent) ;
      }
      graphics.dispose();
   }
   
   /**
    * Immutable label and value pair for one row of the box; both strings are measured and drawn
    * exactly as given.
    */
   public static class BoxLine {
      public BoxLine(String p_label, String p_value) {
         label = p_label ;
         value = p_value ;
      }

      private final String label ;
      private final String value ;
      public String getLabel() {
         return label;
      }
      public String getValue() {
         return value;
      }
   }
   
   @Override
   public Set<CaptureContainerGrObj.EnumLayer> getLayers()
   {
      return EnumSet.of(CaptureContainerGrObj.EnumLayer.LayerPriority2) ;
   }
}
