/*
 * Draws the points of a DacCurve node as a polyline with square markers and optional gain labels,
 * and is redrawn when that node changes. getRawAmp turns each gain in dB into a user y value,
 * scaled by coeffAmpMax times the top of the user y bounds. The context's user-to-draw transform
 * then maps the path and markers to the screen. Style setters store their value and call
 * notifyUpdate to request a redraw. Markers and labels are drawn only for the points around the
 * visible span, measured along x or y depending on isHorizontal.
 */
package fr.pelnenia.impact.imagerie.vue.common.dac;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.common.dac.data.DacCurve;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Object to draw DAC curve points.
 * 
 */
public class TcgGrObj extends ACaptureGrObj
{
  private final IRONode<DacCurve> dacNode;

  /**
   * Labels show at most one decimal: a gain of 12.34 prints as 12.3, and 6.0 prints as 6.
   */
  private final DecimalFormat format = new DecimalFormat( "#.#" );
  
  private Color color = UiColorFactory.General.View.Indicator.TCG;

  private Stroke lineStroke = new BasicStroke( 3f );

  private Font fontLabel = FontManager.getSingleton().getCurrentFontFactory().getFontForType( IFontFactory.FontType.FONT_HEURE_ACCEUIL );

  private int pointSize = 7;
  
  private boolean enableLabel = true;
  
  private double coeffAmpMax = 0.8;

  /**
   * Constructor.
   * 
   * @param dacNode
   *          DAC curves node.
   */
  public TcgGrObj( IRONode<DacCurve> dacNode )
  {
    this.dacNode = dacNode;
    addDependency( dacNode );
  }

  /**
   * Setter for drawing color.
   * 
   * @param color
   *          Color to use.
   */
  public void setColor( Color color )
  {
    this.color = color;
    notifyUpdate();
  }

  /**
   * Setter for drawing stroke.
   * 
   * @param lineStroke
   *          Line stroke to use.
   */
  public void setStroke( Stroke lineStroke )
  {
    this.lineStroke = lineStroke;
    notifyUpdate();
  }
  
  /**
   * Setter for drawing label.
   * 
   * @param enableLabel
   *          true if label for point is drawing.
   */
  public void setEnableLabel(boolean enableLabel)
  {
    this.enableLabel = enableLabel;
    notifyUpdate();
  }
  
  /**
   * Setter for % of limit amplitude in view, clamped between 0 and 1.
   * 
   * 
   * @param coeffAmpMax
   *          (default 0.8).
   */
  public void setCoeffAmpMax(double coeffAmpMax)
  {
    // Double.compare orders NaN above every value, so NaN ends up as 1.0; 1.5 becomes 1.0 and -0.2
    // becomes 0.0.
    this.coeffAmpMax = coeffAmpMax;
    
    if (Double.compare(this.coeffAmpMax, 0.0)<0)
    {
      this.coeffAmpMax = 0.0;
    }
    
    if (Double.compare(this.coeffAmpMax, 1.0)>0)
    {
      this.coeffAmpMax = 1.0;
    }
    
    notifyUpdate();
  }
  
  /**
   * Setter point size in pixel
   * 
   * @param pointSize Point size to use.
   */
  public void setPointSize( int pointSize )
  {
    this.pointSize = pointSize;
    notifyUpdate();
  }
  
  /**
   * Setter for drawing font for label.
   * 
   * @param fontLabel
   *          Font label to use.
   */
  public void setFontLabel( Font fontLabel )
  {
    this.fontLabel = fontLabel;
    notifyUpdate();
  }

  @Override
  public void draw( Graphics2D g2, CoordContext coordContext )
  {
    if( coordContext != null && dacNode != null) 
    {
      DacCurve dacCurves = dacNode.getValue();
      List<DacCurve.DacPoint> lstPoints = dacCurves.getPoints();
  
      if( lstPoints != null && lstPoints.size() > 0 )
      {
        // Drawing goes to a copy, so the color, stroke, font and hints set here do not change the
        // caller's Graphics2D; the copy is disposed at the end.
        Graphics2D g = (Graphics2D) g2.create();
        g.setColor( color );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g.setStroke( lineStroke );
        g.setFont(fontLabel);
  
        // affine transformation of coordinate
        AffineTransform transform = coordContext.getUser2DrawTransform();
  
        // With coeffAmpMax 0.8 and a user y maximum of 100, gains map into the range 0 to 80.
        double ampMax = coeffAmpMax * coordContext.getUserBounds().getDirect().getYmax();
        double width = coordContext.getDrawWidth();
        double height = coordContext.getDrawHeight();
  
        // draw DAC curve
        GeneralPath path = new GeneralPath();
        // The path is built in user coordinates, with time of flight on x, and transformed once
        // before drawing.
        path.moveTo( lstPoints.get( 0 ).getTOF(), getRawAmp( lstPoints.get( 0 ).getGain(), ampMax ) );
  
        for( int i = 1; i < lstPoints.size(); ++i )
        {
          path.lineTo( lstPoints.get( i ).getTOF(), getRawAmp( lstPoints.get( i ).getGain(), ampMax ) );
        }
        path.transform( transform );
        g.draw( path );
  
        // draw DAC point, only those inside the visible range
        int indexBound1 = 0;
        int indexBound2 = lstPoints.size();
        Point2d point2D;
        for( int i = 0; i < lstPoints.size(); ++i)
        {
          DacCurve.DacPoint point = lstPoints.get( i );
  
          point2D = new Point2d( point.getTOF(), getRawAmp( point.getGain(), ampMax ) ).getTransformed( transform );
          if( ( point2D.getX() <= 0 && isHorizontal(coordContext) ) || ( point2D.getY() <= 0 && !isHorizontal(coordContext) ))
          {
            indexBound1 = i;
          }
          if( ( point2D.getX() > width && isHorizontal(coordContext)) || ( point2D.getY() > height && !isHorizontal(coordContext) ))
          {
            indexBound2 = i;
            break;
          }
        }
        // Includes the first point past the edge: with 10 points, indexBound1 2 and indexBound2 7,
        // markers are drawn for indices 2 to 7; when no point passes the edge, indexBound2 stays
        // at the size.
        if( indexBound2 + 1  <= lstPoints.size() )
        {
          indexBound2++;
        }
  
        for( int i = indexBound1; i < indexBound2; ++i)
        {
          DacCurve.DacPoint point = lstPoints.get( i );
          point2D = new Point2d( point.getTOF(), getRawAmp( point.getGain(), ampMax ) ).getTransformed( transform );
          // Centers the square on the point: pointSize 7 gives an offset of 3 and a 7 by 7 square.
          g.fillRect( (int) point2D.getX() - pointSize / 2, (int) point2D.getY() - pointSize / 2, pointSize, pointSize );
          
          if(enableLabel)
          {
            FontMetrics fontMetrics = g.getFontMetrics();
            String labelPoint = "" + format.format(point.getGain()) + " dB";
            int labelWidth = fontMetrics.stringWidth(labelPoint);
            
            // Centers the label on the point, then pushes it back inside the draw width; a label
            // wider than the view ends with a negative x.
            int labelPointXCoord = (int) point2D.getX() - labelWidth / 2;
            if (labelPointXCoord < 0)
            {
              labelPointXCoord = 0;
            }
            if( labelPointXCoord + labelWidth > (int)coordContext.getDrawWidth() )
            {
              labelPointXCoord = (int)coordContext.getDrawWidth() - labelWidth;
            }
            
            int labelPointYCoord = (int) point2D.getY() - pointSize / 2 - 4; // 4 pixel spacing
            int labelFontHeight = fontMetrics.getHeight();
            // If the text would rise above the top, the baseline moves to a fixed height under the
            // top edge, for example 3 + 15 + 4 = 22 with pointSize 7 and font height 15.
            if (labelPointYCoord - labelFontHeight < 0)
            {
              labelPointYCoord = pointSize / 2 + labelFontHeight + 4; // 4 pixel spacing
            }
            else if (!isHorizontal(coordContext) && labelPointYCoord - labelWidth > (int)coordContext.getDrawHeight() )
            {
              labelPointYCoord = (int)coordContext.getDrawHeight() - labelFontHeight;
            }
            
            
            g.drawString(labelPoint, labelPointXCoord , labelPointYCoord );
          }
        }
        g.dispose();
  
      }
    }
  }
  
  private double getRawAmp(double amplitudePE, double ampMax)
  {
    // Converts dB to a y value: 0 dB gives 0, 6 dB gives about half of ampMax, larger gains
    // approach ampMax, and negative gains go below 0.
    return ampMax - ampMax * Math.pow( 10, -amplitudePE/20);
  }
  
  public boolean isHorizontal(CoordContext coordContext)
  {
    // False only when both scale factors of the local transform are zero; the visibility bounds
    // then test y against the draw height.
    return coordContext .getLocalTransform().getScaleX() != 0 || coordContext .getLocalTransform().getScaleY() != 0 ;
  }
}
