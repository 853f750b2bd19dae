/*
 * Builds a vertical 0 to 1000 slider with this UI, ticks every 10 and 100, labels and a 150 by 500
 * preferred size, then shows it in a frame.
 */
package fr.pelnenia.impact.test.testslider;

import java.awt.Dimension;

import javax.swing.JSlider;

public class app 
{
    public static void main ( final String[] args ) 
    {
        final JSlider slider = new JSlider(0, 1000, 25);
        slider.setUI( new MySliderUi( slider ) );

        slider.setMinorTickSpacing( 10 );
        slider.setMajorTickSpacing( 100 );
        slider.setPaintTrack(true);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setOrientation( JSlider.VERTICAL );
        
        slider.setPreferredSize( new Dimension ( 150, 500 ) );
        PanelTester.run( slider );
    }
}
