package fr.pelnenia.impact.imagerie.vue.common.indicator;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * An indicator that displays a string in one corner of the window;
 * 
 * 
 */
public class IndicatorGrObj extends ACaptureGrObj
{
  /**
   * Constants for the corners. The position node must give one or two of this constants.
   */
  public static final int CENTER = 0;
  /**
   * These are bit flags. One vertical flag can be combined with one horizontal flag, for example
   * RIGHT | UP = 33. If a flag is missing, that axis is centred.
   */
  public static final int UP = 1;
  public static final int DOWN = 2;
  public static final int LEFT = 16;
  public static final int RIGHT = 32;

  private final IRONode<String> textNode;

  private IRONode<Color> colorNode;

  private final IRONode<Integer> positionNode;

  private Font font = new Font( "EurostileT", Font.PLAIN, 14 );

  private FontMetrics fontMetrics = ALoadThread.createFontMetrics( font );

  /**
   * Constructor.
   * 
   * @param txt
   *          The text to display. String.empty allows to avoid to display
   *          anything.
   */
  public IndicatorGrObj( String txt, Color color, int position )
  {
    this( NodeFactory.getInstance().createExternalNode( txt ), NodeFactory.getInstance().createExternalNode( color ),
        NodeFactory.getInstance().createExternalNode( position ) );
  }

  /**
   * Constructor.
   * 
   * @param textNode The text to display.
   * @param colorNode The color of the text.
   * @param positionNode The position of the text.
   */
  public IndicatorGrObj( IRONode<String> textNode, IRONode<Color> colorNode, IRONode<Integer> positionNode )
  {
    this.textNode = textNode;
    this.colorNode = colorNode;
    this.positionNode = positionNode;

    addDependency( textNode );
    addDependency( colorNode );
    addDependency( positionNode );
  }

  /**
   * Change of color.
   * 
   * @param colorNode
   *          The new color Node.
   */
  public void setColorNode( IRONode<Color> colorNode )
  {
    removeDependency( this.colorNode );
    this.colorNode = colorNode;
    addDependency( this.colorNode );
  }

  /**
   * Display text if it is not empty.
   */
  @Override
  public void draw( Graphics2D g, CoordContext coordContext )
  {
    String txt = textNode.getValue();
    Color color = colorNode.getValue();
    // This is unboxed, so the position node must never hold null.
    int position = positionNode.getValue();
    if( isVisible() && txt != null && !txt.isEmpty() )
    {
      // position to set on the screen (corner of window)
      int posx, posy;

      int width = fontMetrics.stringWidth( txt );
      int height = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();

      // LEFT wins over RIGHT when both are set, and UP wins over DOWN.
      if( ( position & LEFT ) != 0 )
      {
        // Left corner
        posx = 5;
      }
      else if( ( position & RIGHT ) != 0 )
      {
        // Right corner
        posx = coordContext.getDevDrawWidth() - width - 5;
      }
      else
      {
        // Center
        posx = ( coordContext.getDevDrawWidth() - width ) / 2;
      }

      if( ( position & UP ) != 0 )
      {
        // Top
        posy = 5;
      }
      else if( ( position & DOWN ) != 0 )
      {
        // Bottom
        posy = coordContext.getDevDrawHeight() - height - 5;
      }
      else
      {
        // Center
        posy = ( coordContext.getDevDrawHeight() - height ) / 2;
      }

      Graphics2D dg = (Graphics2D) g.create();
      dg.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

      dg.setColor( color );
      dg.setFont( font );
      // Coordinates are those of the baseline
      dg.drawString( txt, posx, posy + fontMetrics.getMaxAscent() );

      dg.dispose();
    }
  }

  /**
   * Set font and font metrics to draw an indicator.
   * 
   * @param fontIn
   *          The font to set.
   */
  public void setFont( Font fontIn )
  {
    font = fontIn;
    // The metrics must follow the font, or the text width and corner placement are wrong.
    fontMetrics = ALoadThread.createFontMetrics( font );
  }

  @Override
  public void releaseResources()
  {
    super.releaseResources();
    removeDependency( colorNode );
    // This closes the colour node, including one passed in from outside.
    colorNode.close();
  }

}
