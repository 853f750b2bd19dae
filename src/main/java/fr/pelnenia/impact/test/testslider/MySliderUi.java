/*
 * Swing look for a vertical JSlider that pins a large custom knob to the left edge and draws a
 * narrow colored track, graded ticks and labels at fixed x offsets to its right. BasicSliderUI
 * computes the thumb, track, tick and label rectangles in turn, and the overrides here reposition
 * them, with the thumb size taken from the Thumb outline. paint draws a background strip, then
 * ticks, track, labels and finally the thumb, so the knob covers what lies under it. The track,
 * ticks and labels each read thumbRect to react to the knob's current position.
 */
package fr.pelnenia.impact.test.testslider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class MySliderUi  extends BasicSliderUI{

    /**
     * Draws the knob and supplies its size; set by the constructor.
     */
    private Thumb thumb = null;
    
    // ================================================================================
    //
    // CONSTRUCTOR
    //
    // ================================================================================
    public MySliderUi ( final JSlider b, Thumb t ) {
        super ( b );
        this.thumb = t;
    }
    
    /**
     * Builds a fresh Thumb, so each UI made this way has its own knob.
     */
    public MySliderUi ( final JSlider b ) {
        this ( b , new Thumb() );
    }
    

    // ================================================================================
    //
    // PAINT
    //
    // ================================================================================
    public void paintThumb ( final Graphics g ) {

        final Rectangle knobBounds = thumbRect;
        
        // Thumb draws from its own origin at 0,0, so g is moved to the thumb rectangle and moved
        // back afterwards.
        g.translate ( knobBounds.x, knobBounds.y );
        thumb.draw ( g, slider );
        g.translate ( -knobBounds.x, -knobBounds.y );
    }

    @Override
    public Dimension getThumbSize ( ) {
        // BasicSliderUI sizes thumbRect from this, so the thumb rectangle takes the bounds of the
        // knob outline, about 150 by 142.
        return thumb.getSize();
    }
    
    @Override
    public void calculateTickRect() {
        // Ticks take 20 pixels only when painted; otherwise the strip has zero width.
        tickRect.width = slider.getPaintTicks() ? getTickLength() : 0;
        // With the track at x 111 and width 20, this gives 111 - 20 + 6 = 97, so the tick strip
        // ends 6 pixels inside the track.
        tickRect.x = trackRect.x - tickRect.width + 6;
        tickRect.y = trackRect.y;
        tickRect.height = trackRect.height;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        
        // Drawn first so ticks, track, labels and thumb paint over it.
        paintBackground ( g, c );

        recalculateIfInsetsChanged();
        recalculateIfOrientationChanged();
        Rectangle clip = g.getClipBounds();

        // If the clip misses the track even though the track is painted, the layout is recomputed
        // before drawing.
        if(!clip.intersects(trackRect) && slider.getPaintTrack())
            calculateGeometry(); 
        
        if(slider.getPaintTicks() && clip.intersects(tickRect))
            paintTicks(g);
        
        if(slider.getPaintTrack() && clip.intersects(trackRect))
            paintTrack(g);
        
        if(slider.getPaintLabels() && clip.intersects(labelRect))
            paintLabels(g);

        // Thumb last, so it lies over the track strip and the ticks.
        if(clip.intersects(thumbRect))
            paintThumb(g);

    }
    
    private void paintBackground ( final Graphics g, final JComponent c ) {
        // A copy of the graphics keeps the translation and paint from reaching later steps.
        final Graphics2D g2d = (Graphics2D)g.create();
        
        // The strip is 58 wide from x 85, covering component x 85 to 143 for the full height.
        g2d.translate( 85, 0);
        
        g2d.setColor( Color.WHITE );
        g2d.fillRoundRect ( 0, 0, 58, c.getHeight (), 10, 10 );
        
        final Color highColor = new Color ( 109, 113, 114 );
        final Color lowColor = new Color ( 153, 160, 162 );
        
        // Cyclic gradient repeating between x 4 and 26 of the shifted space, component x 89 to
        // 111.
        g2d.setPaint ( new GradientPaint ( 4, 0, highColor, 26, 0, lowColor, true ) );
        
        // Inset 1 pixel at the sides and 4 at top and bottom so the white rounded edge shows
        // around it.
        g2d.fillRect ( 1, 4, 56, c.getHeight () - 8 );
        g2d.dispose();
    }
    
    
    public void paintTrack ( final Graphics g ) {
        final Rectangle trackBounds = trackRect;
        final Graphics2D g2d = ( Graphics2D ) g.create ();

        g2d.translate(trackBounds.x, trackBounds.y);

        // The rectangle surrounding the track is resized so it doesn't reach the edges
        // of the component.

        g2d.setColor(new Color ( 107, 85, 51 ) );
        // Bars 7, 5 then 3 wide, each inset one more pixel, give a shaded line down the track less
        // a pixel at each end.
        g2d.fillRect( 0, 1, 7, trackBounds.height - 2 );

        g2d.setColor(new Color ( 187, 143, 37 ) );
        g2d.fillRect( 1, 1, 5, trackBounds.height - 2 );

        g2d.setColor(new Color ( 227, 143, 37 ) );
        g2d.fillRect( 2, 1, 3, trackBounds.height - 2 );

        g2d.dispose();
        
        
        
        
        // This second strip uses component coordinates, 13 wide at x 104, and follows the knob: it
        // starts 20 below the thumb top and runs at most 100 pixels, the height of the knob's
        // window, clipped to the track.
        final Graphics2D g2d2 = ( Graphics2D ) g.create ();
        
        g2d2.setColor(new Color ( 107, 85, 51 ) );
        
        int maxYA = thumbRect.y + 20;
        if ( thumbRect.y + 20 > this.trackRect.y ) {
            maxYA = thumbRect.y + 20;
        } else {
            maxYA = this.trackRect.y + 1;
        }
        // When the window starts above the track, the top is clipped: thumb y 50 and track y 71
        // give maxYA 72 and heightA 100 - (71 - 50 - 20) = 99.
        final int heightA = thumbRect.y +20 > this.trackRect.y ? 100 : 100-(this.trackRect.y - thumbRect.y -20);
        
        // Same at the bottom: thumb y 380 and a track ending at 471 give 99 - (500 - 471) = 70, so
        // the strip ends at 470.
        final int heightB = thumbRect.y +120 > this.trackRect.y + this.trackRect.height ? 99 - (thumbRect.y + 120 - (this.trackRect.y + this.trackRect.height)) : 100;
        
        final int height = heightA <  heightB ? heightA : heightB;
        
        g2d2.fillRect( 104, maxYA, 13, height );

        g2d2.setColor(new Color ( 187, 143, 37 ) );
        g2d2.fillRect( 105, maxYA, 11, height );

        g2d2.setColor(new Color ( 227, 143, 37 ) );
        g2d2.fillRect( 106, maxYA, 9, height );

        g2d2.dispose();
            
    }
    
    
    @Override
    public void calculateTrackRect ( ) {
        
        // Fixed x 111 puts the track inside the knob's window (thumb x 87 to 141); width copies
        // thumbRect.width, which the base layout computes before the track rectangle.
        trackRect.x = 111;
        // The content area less trackBuffer at each end is the span that values map onto.
        trackRect.y = contentRect.y + trackBuffer;
        trackRect.width = this.thumbRect.width;
        trackRect.height = contentRect.height - ( trackBuffer * 2 );
    }
    
    @Override
    public void calculateThumbLocation ( ) {
        super.calculateThumbLocation();
        // Keeps the base class's vertical position but pins the knob to x 0, which the fixed
        // offsets of track, ticks and background depend on.
        thumbRect.x = 0;
    }
    
    @Override
    public void calculateLabelRect() 
    {
        if(slider.getComponentOrientation().isLeftToRight())
        {
            // Labels start 3 pixels past the tick strip: 97 + 20 + 3 = 120 with ticks painted.
            labelRect.x = tickRect.x + tickRect.width + 3;
            labelRect.width = getWidthOfWidestLabel();
        } else
        {
            labelRect.width = getWidthOfWidestLabel();
            labelRect.x = tickRect.x - labelRect.width;
        }
        // Grown by trackBuffer above and below to cover labels centred on the end ticks.
        labelRect.y = tickRect.y - trackBuffer;
        labelRect.height = tickRect.height + ( 2 * trackBuffer );
    }

    public int getTickLength(){
        return 20;
    }

    public void paintTicks ( final Graphics g ){
        final Rectangle tickBounds = tickRect;

        g.setColor( new Color ( 80,78,69 ) );
        // Only x shifts; yPositionForValue already gives component y values.
        g.translate( tickBounds.x, 0 );

        int value = slider.getMinimum();

        int minorTickSpacing = slider.getMinorTickSpacing();
        int majorTickSpacing = slider.getMajorTickSpacing();
        int y;

        // A zero or negative spacing skips minor ticks, so the loop below always advances.
        if(slider.getMinorTickSpacing() > 0) {

            int offset = 0;
            if(!slider.getComponentOrientation().isLeftToRight()){
                // Right-to-left shifts minor ticks by half the strip, 10 for width 20, undone
                // after the loop.
                offset = tickBounds.width - (tickBounds.width / 2);
                g.translate(offset, 0);
            }

            // Each pass draws ten ticks whose start x runs 3,4,5,6,7,8,7,6,5,4, tapering to a long
            // middle tick; with minimum 0 and spacing 10 a pass covers 0 to 90 and the next starts
            // at 100.
            while(value <= slider.getMaximum()) {
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider(g, tickBounds, y);
                value += minorTickSpacing;
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider1(g, tickBounds, y);
                value += minorTickSpacing;
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider2(g, tickBounds, y);
                value += minorTickSpacing;
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider3(g, tickBounds, y);
                value += minorTickSpacing;
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider4(g, tickBounds, y);
                value += minorTickSpacing;
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider5(g, tickBounds, y);
                value += minorTickSpacing;
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider4(g, tickBounds, y);
                value += minorTickSpacing;
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider3(g, tickBounds, y);
                value += minorTickSpacing;
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider2(g, tickBounds, y);
                value += minorTickSpacing;
                y = yPositionForValue(value);
                this.paintMinorTickForVertSlider1(g, tickBounds, y);
                value += minorTickSpacing;
            }

            if(!slider.getComponentOrientation().isLeftToRight()) {
                g.translate(-offset, 0);
            }
        }

        if(slider.getMajorTickSpacing() > 0) {

            // Restarts at the minimum, since the minor loop left value past the maximum.
            value = slider.getMinimum();

            if(!slider.getComponentOrientation().isLeftToRight()) {
                g.translate(2, 0);
            }

            while(value <= slider.getMaximum()) {
                y = yPositionForValue(value);
                this.paintMajorTickForVertSlider(g, tickBounds, y);
                value += majorTickSpacing;
            }

            if(!slider.getComponentOrientation().isLeftToRight()) {
                g.translate(-2, 0);
            }
        }
        // Undoes the x shift so g is left as passed in.
        g.translate(-tickBounds.x, 0);
    }


    public void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {

        // A tick is under the knob only when y lies strictly inside thumbRect; such ticks start 5
        // pixels further left.
        if( thumbRect.y + thumbRect.height > y && thumbRect.y < y ) { // if tick is behind the thumb
            g.drawLine(-7, y, tickBounds.width + 2, y);
        } else {
            g.drawLine(-2, y, tickBounds.width + 2, y);
        }
    }
    /**
     * Shortest minor tick, x 3 to width - 7; the numbered variants start one pixel later each, up
     * to 8.
     */
    public void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
        if( thumbRect.y + thumbRect.height > y && thumbRect.y < y ) {
            g.drawLine(-2, y, tickBounds.width - 7, y);
        } else {
            g.drawLine(3, y, tickBounds.width - 7, y);
        }
    }

    public void paintMinorTickForVertSlider1(Graphics g, Rectangle tickBounds, int y) {
        if( thumbRect.y + thumbRect.height > y && thumbRect.y < y ) {
            g.drawLine(-1, y, tickBounds.width - 7, y);
        } else {
            g.drawLine(4, y, tickBounds.width - 7, y);
        }
    }
    public void paintMinorTickForVertSlider2(Graphics g, Rectangle tickBounds, int y) {
        if( thumbRect.y + thumbRect.height > y && thumbRect.y < y ) {
            g.drawLine(0, y, tickBounds.width - 7, y);
        } else {
            g.drawLine(5, y, tickBounds.width - 7, y);
        }
    }

    public void paintMinorTickForVertSlider3(Graphics g, Rectangle tickBounds, int y) {
        if( thumbRect.y + thumbRect.height > y && thumbRect.y < y ) {
            g.drawLine(1, y, tickBounds.width - 7, y);
        } else {
            g.drawLine(6, y, tickBounds.width - 7, y);
        }
    }

    public void paintMinorTickForVertSlider4(Graphics g, Rectangle tickBounds, int y) {
        if( thumbRect.y + thumbRect.height > y && thumbRect.y < y ) {
            g.drawLine(2, y, tickBounds.width - 7, y);
        } else {
            g.drawLine(7, y, tickBounds.width - 7, y);
        }
    }

    public void paintMinorTickForVertSlider5(Graphics g, Rectangle tickBounds, int y) {
        if( thumbRect.y + thumbRect.height > y && thumbRect.y < y ) {
            // The middle tick of each group ends at width + 2, like a major tick.
            g.drawLine(3, y, tickBounds.width + 2, y);
        } else {
            g.drawLine(8, y, tickBounds.width + 2, y);
        }
    }


    @Override
    public void paintVerticalLabel(Graphics g, int value, Component l) {
        int ylocation = yPositionForValue(value) - l.getPreferredSize().height / 2;

        System.out.println ( thumbRect.y +" "+ thumbRect.height+" "+ylocation+" "+value );
        final Font baseFont = l.getFont();
        
        // Labels between 10 below the knob top and 20 above its bottom turn bold 12, others plain
        // 10: thumb y 100 and height 142 make ylocation 111 to 221 bold.
        if ( thumbRect.y + thumbRect.height - 20 >  ylocation && thumbRect.y +10  < ylocation  ) {
            l.setFont( new Font( "Arial", Font.BOLD, 12 ) );
        } else {
            l.setFont( new Font( "Arial", Font.PLAIN, 10 ) );
        }
      
        
        g.translate(0, ylocation);
        l.paint(g);
        // The font was set on the label component itself, so it is put back after painting.
        l.setFont( baseFont );
        g.translate(0, -ylocation);
    }

}
