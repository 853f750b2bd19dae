/*
 * Draws the slider knob: a gray body with rounded caps, a right-hand window through which the
 * track shows, three labeled unit boxes, a black value marker with the current value, and a round
 * plus/minus button on the left. All coordinates are relative to the knob origin; the caller
 * translates before draw. draw paints layers in a fixed order, each covering the ones before it,
 * and reads only the slider's value. The outline built at construction serves only to report the
 * knob's bounds and size.
 */
package fr.pelnenia.impact.test.testslider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JSlider;

public class Thumb {

    /**
     * Union of body, both caps and the left half disc, built once per instance; the window is not
     * cut out, since only the bounds are read.
     */
    private final Area shape = new Area();
    {
        final Area unionArea = new Area();

        // The rectangular part of the container
        final Rectangle2D mainRect = new Rectangle2D.Double(38, 13, 112, 116);
        final Area mainArea = new Area ( mainRect );
        unionArea.add ( mainArea );

        // The half circle on the top side of the container
        final Arc2D topCircle = new Arc2D.Double(38, 0, 112, 26, 0, 180, Arc2D.PIE);
        final Area topCircleArea = new Area ( topCircle );
        unionArea.add ( topCircleArea );

        // Lower half of a 26-high ellipse from y 116 to 142, so the outline spans y 0 to 142 and x
        // 0 to 150.
        final Arc2D bottomCircle = new Arc2D.Double(38, 116, 112, 26, 180, 180, Arc2D.PIE);
        final Area bottomCircleArea = new Area ( bottomCircle );
        unionArea.add ( bottomCircleArea );

        // Left half of a 76-pixel circle, angles 90 to 270, giving the knob its edge at x 0.
        final Arc2D leftCercle = new Arc2D.Double(0, 34, 76, 76, 90, 180, Arc2D.PIE);
        final Area leftCercleArea = new Area ( leftCercle );
        unionArea.add ( leftCercleArea );

        shape.add ( unionArea );
    }

    // ================================================================================
    //
    // CONSTRUCTOR
    //
    // ================================================================================
    public Thumb ( ) {
    }

    // ================================================================================
    //
    // PUBLIC METHOD
    //
    // ================================================================================
    public Dimension getSize ( ) {
        // Integer bounds of the outline, about 150 by 142, which becomes the slider's thumb size.
        final Rectangle shapeBounds = getRectangle();
        final Dimension dim = new Dimension ( shapeBounds.getSize() );
        return dim;
    }
    
    public Rectangle getRectangle ( ) {
        return shape.getBounds();
    }
    
    public void draw ( final Graphics g, final JSlider slider ) {
        
        // Container first, then marker, unit boxes and buttons, since each later fill covers what
        // lies beneath it.
        paintContainer ( g, slider );
        
        paintZoom ( g, slider );
        paintUnite1 ( g, slider );
        paintUnite01 ( g, slider );
        paintUnite001 ( g, slider );

        paintButtonPlus(g, slider);
        paintButtonMoins(g, slider);

    }



    private void paintButtonPlus ( final Graphics g, final JSlider slider ) {

        final Graphics2D g2d2 = ( Graphics2D ) g.create ();

        g2d2.translate(0, 0);
        final Color highColor = new Color ( 65, 65, 65 );
        final Color lowColor = new Color ( 37, 37, 37 );

        // Cyclic gradient along the diagonal from 12,42 to 37,68.
        g2d2.setPaint ( new GradientPaint ( 12, 42, highColor, 37, 68, lowColor, true ) );

        // Top-left quarter of the disc, one pixel right of the dark half disc from paintContainer,
        // so a dark rim shows.
        g2d2.fillArc( 1,34,76,76,90,90 );

        g2d2.setColor( Color.WHITE );

        g2d2.setFont( new Font( "Arial", Font.PLAIN, 18 ) );

        g2d2.drawString( "+", 20, 65 );

        g2d2.dispose();

    }

    private void paintButtonMoins ( final Graphics g, final JSlider slider ) {

        final Graphics2D g2d2 = ( Graphics2D ) g.create ();

        g2d2.translate(0, 0);
        final Color highColor = new Color ( 48, 48, 48 );
        final Color lowColor = new Color ( 17, 17, 17 );

        g2d2.setPaint ( new GradientPaint ( 2, 70, highColor, 37, 110, lowColor, true ) );

        // Bottom-left quarter, 180 to 270 degrees, below the plus button.
        g2d2.fillArc( 1,34,76,76,180,90 );

        g2d2.setColor( Color.WHITE );

        g2d2.setFont( new Font( "Arial", Font.PLAIN, 18 ) );

        g2d2.drawString( "-", 23, 90 );

        g2d2.dispose();

    }



    private void paintUnite1 ( final Graphics g, final JSlider slider ) {

        final Graphics2D g2d2 = ( Graphics2D ) g.create ();

        g2d2.setColor(new Color ( 242,242,239 ) );

        // Top box in the blue column at x 45 to 80; paintUnite01 and paintUnite001 place boxes at
        // y 53 and 88 the same way.
        final Rectangle2D knobShape = new Rectangle2D.Double ( 47, 20, 31, 31 );
        final Area unionArea = new Area ();
        // This local shape hides the field of the same name.
        final Area shape = new Area ( knobShape );
        unionArea.add ( shape );

        g2d2.fill ( unionArea );

        g2d2.dispose();




        final Graphics2D g2d = ( Graphics2D ) g.create ();

        g2d.setColor( Color.BLACK );

        g2d.setFont( new Font( "Arial", Font.BOLD, 12 ) );

        // Baseline y 40 inside the box spanning y 20 to 51.
        g2d.drawString( "1", 58, 40 );

        g2d.dispose();

    }

    private void paintUnite01 ( final Graphics g, final JSlider slider ) {

        final Graphics2D g2d2 = ( Graphics2D ) g.create ();

        g2d2.setColor(new Color ( 242,242,239 ) );

        final Rectangle2D knobShape = new Rectangle2D.Double ( 47, 53, 31, 33 );
        final Area unionArea = new Area ();
        final Area shape = new Area ( knobShape );
        unionArea.add ( shape );
        

        g2d2.fill ( unionArea );

        g2d2.dispose();




        final Graphics2D g2d = ( Graphics2D ) g.create ();

        g2d.setColor( Color.BLACK );

        g2d.setFont( new Font( "Arial", Font.BOLD, 12 ) );

        g2d.drawString( "0.1", 55, 75 );

        g2d.dispose();

    }

    private void paintUnite001 ( final Graphics g, final JSlider slider ) {


        final Graphics2D g2d2 = ( Graphics2D ) g.create ();

        g2d2.setColor(new Color ( 242,242,239 ) );

        final Rectangle2D knobShape = new Rectangle2D.Double ( 47, 88, 31, 31 );
        final Area unionArea = new Area ();
        final Area shape = new Area ( knobShape );
        unionArea.add ( shape );
        

        g2d2.fill ( unionArea );

        g2d2.dispose();
        



        final Graphics2D g2d = ( Graphics2D ) g.create ();

        g2d.setColor( Color.BLACK );

        g2d.setFont( new Font( "Arial", Font.BOLD, 12 ) );

        g2d.drawString( "0.01", 51, 106 );

        g2d.dispose();


    }

    
    private void paintContainer ( final Graphics g, final JSlider slider ) {
        
        final Area areaContainer = new Area();
        
        final Graphics2D g2d = ( Graphics2D ) g.create ();
        g2d.setColor(new Color ( 151, 158, 159 ) );
               
        // The rectangular part of the container
        final Rectangle2D mainRect = new Rectangle2D.Double(38, 13, 112, 116);
        final Area mainArea = new Area ( mainRect );
        areaContainer.add ( mainArea );
        
        // The hole in the container middle
        final Rectangle2D holeRect = new Rectangle2D.Double(87, 20, 54, 100);
        final Area holeArea = new Area ( holeRect );
        // The window, x 87 to 141 by y 20 to 120, is cut out so the track strip painted earlier
        // shows through; the caps added next lie outside it.
        areaContainer.subtract ( holeArea );
        
        // The half circle on the top side of the container
        final Arc2D topCircle = new Arc2D.Double(38, 0, 112, 26, 0, 180, Arc2D.PIE);
        final Area topCircleArea = new Area ( topCircle );
        areaContainer.add ( topCircleArea );
        
        final Arc2D bottomCircle = new Arc2D.Double(38, 116, 112, 26, 180, 180, Arc2D.PIE);
        final Area bottomCircleArea = new Area ( bottomCircle );
        areaContainer.add ( bottomCircleArea );
        
        g2d.fill ( areaContainer );
        g2d.dispose();
        
        
        
        
        
        
        final Graphics2D g2d3 = ( Graphics2D ) g.create ();
        g2d3.setColor(new Color ( 38, 80, 119 ) );
               
        // Blue column behind the unit boxes, x 45 to 80 and y 18 to 121.
        final RoundRectangle2D knobShape = new RoundRectangle2D.Double ( 45, 18, 35, 103, 2, 2 );
        final Area unionArea = new Area ();
        final Area shape = new Area ( knobShape );
        unionArea.add ( shape );
        

        g2d3.fill ( unionArea );
        g2d3.dispose();
        
        
        
        
        
        final Graphics2D g2d4 = ( Graphics2D ) g.create ();
        g2d4.setColor(new Color ( 87, 89, 90 ) );
        
        final Area areaContainer2 = new Area();
        
        // A rounded rectangle 2 pixels larger than the window on each side, with the window
        // removed, leaves a 2-pixel dark frame.
        final RoundRectangle2D knobShape2 = new RoundRectangle2D.Double ( 85, 18, 58, 104, 2, 2 );
        final Area shape2 = new Area ( knobShape2 );
        areaContainer2.add ( shape2 );
        
        // The hole in the container middle
        final Area holeArea2 = new Area ( holeRect );
        areaContainer2.subtract ( holeArea2 );
        
        g2d4.fill ( areaContainer2 );
        g2d4.dispose();
        
        
        final Graphics2D g2 = ( Graphics2D ) g.create ();
        final Color highColor = new Color ( 110, 115, 117 );
        final Color lowColor = new Color ( 169, 176, 177 );
        
        g2.setColor( highColor );
        
        // Each dark line across the caps has a light twin one pixel below it, giving a ridged
        // look.
        g2.drawLine( 81, 5, 107, 5 );
        g2.drawLine( 67, 9, 121, 9 );
        g2.drawLine( 55, 13, 133, 13 );
        
        g2.drawLine( 55, 127, 133, 127 );
        
        g2.drawLine( 67, 131, 121, 131 );
        
        g2.drawLine( 81, 135, 107, 135 );

        g2.setColor( lowColor );

        g2.drawLine( 81, 6, 107, 6 );
        g2.drawLine( 67, 10, 121, 10 );
        g2.drawLine( 55, 14, 133, 14 );

        g2.drawLine( 55, 128, 133, 128 );

        g2.drawLine( 67, 132, 121, 132 );

        g2.drawLine( 81, 136, 107, 136 );
        
        g2.setColor( new Color ( 68, 70, 70 ) );

        // Dark edge down the body's left side at x 37 and 38.
        g2.drawLine( 38, 16, 38, 126);
        g2.drawLine( 37, 18, 37, 124);

        // Dark half disc under the buttons; the quarters drawn later at x 1 leave its leftmost
        // column showing.
        g2.fillArc( 0,34,76,76,90,180 );

        g2.dispose();
        
        
        
    }
    
    
    private void paintZoom( final Graphics g, final JSlider slider ) {
        
        final Area areaZoom = new Area();
        
        final Graphics2D g2dk = ( Graphics2D ) g.create ();
        
        g2dk.dispose();
        
        
        
        
        final Graphics2D g2d = ( Graphics2D ) g.create ();
        
        g2d.setColor(Color.BLACK);
        
        final Area areaZoom2 = new Area();
            
        // The bar of the value indicator
        final Rectangle2D mainRect = new Rectangle2D.Double(85, 60, 57, 11);
        // Bar spans the window and its frame, x 85 to 142, y 60 to 71.
        final Area mainArea = new Area ( mainRect );
        areaZoom2.add ( mainArea );
        
        // The cut-out at the left end of the bar
        final Rectangle2D holeRect = new Rectangle2D.Double(85, 60, 20, 10);
        final Area holeArea = new Area ( holeRect );
        // Removing x 85 to 105, y 60 to 70 leaves only a 1-pixel line under the left end, where
        // the triangle sits.
        areaZoom2.subtract ( holeArea );
        
         g2d.fill ( areaZoom2 );
         g2d.dispose();
        
        final Graphics2D g2d3 = ( Graphics2D ) g.create ();
        g2d3.setColor( Color.BLACK );
        
        // Triangle with base from 85,60 to 85,80 and tip at 95,70, pointing into the window.
        g2d3.translate( 85, 70 );
            
        g2d3.fillPolygon ( new int[] {0, 10, 0}, 
                            new int[] {-10, 0, 10}, 
                            3);

        final Graphics2D g2d2 = ( Graphics2D ) g.create ();
        
        g2d2.setColor( Color.WHITE );
        // Value in white on the bar, baseline y 70, in the graphics' current font.
        g2d2.drawString( ""+slider.getValue(), 106, 70   );
        
        g2d2.dispose();
    }
    
}
