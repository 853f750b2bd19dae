/*
 * Slider that replaces the Metal slider look with an image thumb and a thin outlined track. The
 * custom UI reserves a 48x48 thumb area and draws the thumb image centred in it, switching to a
 * greyed copy when the slider is disabled. It paints the track itself from a rectangle it
 * computes, following Metal's colours, fill and inversion rules for both orientations. Both images
 * are loaded once on first paint and cached in the UI.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.imaging.BasicComponentImagedListener;
import fr.pelnenia.impact.core.imaging.IRedrawableComponent;
import fr.pelnenia.impact.core.utils.tools.SwingTools;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.GrayFilter;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalSliderUI;

public class ImpactSlider extends JSlider implements IRedrawableComponent
{

    public ImpactSlider()
	{
    	super();
    	// Installed after super() has set the default UI; a later updateUI call, such as on a
    	// look-and-feel change, puts the default JSlider UI back.
    	setUI(new CustomUI());
	}	
	
	
	// ======================================================================
	// UI
	
	@SuppressWarnings("deprecation")
	private class CustomUI extends MetalSliderUI
	{
		// TOOLS
		private final int THUMB_HEIGHT = 48;
		private final int THUMB_WIDTH = 48;
		/**
		 * Loaded through ResourceService with a listener bound to this slider, then cached.
		 */
		private Image thumbImage;
		/**
		 * Grey copy of thumbImage, created on first disabled paint.
		 */
		private Image disabledThumbImage;
		/**
		 * Cached so every layout query gets the same 48x48 size, which sets the size of the
		 * inherited thumbRect.
		 */
		private Dimension thumbSize;
		
		@Override
		public Dimension getThumbSize()
		{
			if(thumbSize == null)
				thumbSize = new Dimension(THUMB_WIDTH, THUMB_HEIGHT);
			
			return thumbSize;
		}
		
		@Override
		public void paintThumb(Graphics graphics)
		{
			// Centring uses the enabled image's size for both images, since the greyed copy has
			// the same size; for a 24-wide image the x offset is (48-24)/2 = 12 from thumbRect.x,
			// and while the size is unknown getWidth returns -1, giving (48+1)/2 = 24.
			graphics.drawImage(
					(ImpactSlider.this.isEnabled()? getThumbImage() : getDisabledThumbImage()),
					(this.getThumbSize().width - getThumbImage().getWidth(null)) / 2 + thumbRect.x, 
					(this.getThumbSize().height - getThumbImage().getHeight(null)) / 2 + thumbRect.y,
					null);
		}

		private Image getThumbImage()
		{
			if(thumbImage == null) 
			{
				thumbImage = ResourceService.getImageFor("Slider_Thumb_24x24.png", new BasicComponentImagedListener(ImpactSlider.this));
			}
			
			return thumbImage;
		}
		
		private Image getDisabledThumbImage()
		{
			if(disabledThumbImage == null)
			{
				// GrayFilter works from the enabled image, which is loaded first if needed; the
				// grey result then goes to loadImageSynchronously before it is cached.
				disabledThumbImage = GrayFilter.createDisabledImage(this.getThumbImage());
				ResourceService.loadImageSynchronously(disabledThumbImage);
			}
			
			return disabledThumbImage;
		}


		// ==========================
		// TRACK
		// ==========================
		
		@Override
		public int getTrackWidth()
		{
			// Track thickness; getPaintTrackRect uses it to make the painted track 6 pixels
			// across, one less than this value.
			return 7;
		}		
		
		@Override
		public void paintTrack(Graphics g)
		{
			boolean leftToRight = MetalUtils.isLeftToRight(slider);
			boolean invert = drawInverted();
			Color altTrackColor = (Color)UIManager.get("Slider.altTrackColor");

			Rectangle trackBounds = getPaintTrackRect();
			// Everything below is drawn relative to the track corner; the translate back at the
			// end is needed, or later painting with this Graphics would be shifted.
			g.translate(trackBounds.x, trackBounds.y);

			// Coordinates are relative to the translated track bounds
			int trackRight = trackBounds.width;
			int trackBottom = trackBounds.height;

			// Draw the track
			if( slider.getOrientation() == JSlider.HORIZONTAL )
			{
				// Thumb centre along the track in translated coordinates, e.g. thumbRect.x 100,
				// width 48, track x 10 gives 100 + 24 - 10 = 114.
				int middleOfThumb = thumbRect.x + (thumbRect.width / 2) - trackBounds.x;

				if ( slider.isEnabled() )
				{
					// Each side is outlined only if it has length, so a thumb at either end draws
					// one rectangle; inversion swaps the two outline colours.
					if ( middleOfThumb > 0 )
					{
						g.setColor( invert ? MetalLookAndFeel.getControlDarkShadow() : MetalLookAndFeel.getPrimaryControlDarkShadow() );
						g.drawRect( 0, 0, middleOfThumb - 1, trackBottom - 1 );
					}
					if ( middleOfThumb < trackRight )
					{
						g.setColor( invert ? MetalLookAndFeel.getPrimaryControlDarkShadow() : MetalLookAndFeel.getControlDarkShadow() );
						g.drawRect( middleOfThumb, 0, trackRight - middleOfThumb - 1, trackBottom - 1 );
					}

					// filledSlider is the inherited Metal flag; when set, the side from the track
					// start to the thumb (or from the thumb to the end when inverted) gets
					// highlight lines.
					if( filledSlider )
					{
						g.setColor( MetalLookAndFeel.getPrimaryControlShadow() );
						int fillLeft;
						int fillRight;

						if( invert )
						{
							fillLeft = middleOfThumb;
							fillRight = trackRight - 2;
						    g.drawLine( 1, 1, middleOfThumb, 1 );
						}
						else
						{
							fillLeft = 1;
							fillRight = middleOfThumb;
						    g.drawLine( middleOfThumb, 1, trackRight - 1, 1 );
						}
						
						// getPaintTrackRect always yields a height of 6 for horizontal sliders, so
						// this four-line fill of rows 1 to 4 is drawn whenever the slider is
						// filled.
						if ( trackBottom == 6 )
						{
						    g.setColor( MetalLookAndFeel.getWhite() );
						    g.drawLine( fillLeft, 1, fillRight, 1 );
						
						    g.setColor( altTrackColor );
						    g.drawLine( fillLeft, 2, fillRight, 2 );
						
						    g.setColor( MetalLookAndFeel.getControlShadow() );
						    g.drawLine( fillLeft, 3, fillRight, 3 );
						
						    g.setColor( MetalLookAndFeel.getPrimaryControlShadow() );
						    g.drawLine( fillLeft, 4, fillRight, 4 );
						}
					}
				}
				else
				{
					// Disabled tracks use one greyed shadow colour; the filled side is drawn solid
					// instead of outlined.
					g.setColor( SwingTools.gray(MetalLookAndFeel.getControlShadow()) );

					// Draw left part:
					if ( middleOfThumb > 0 )
					{
						if( !invert && filledSlider )
						    g.fillRect( 0, 0, middleOfThumb - 1, trackBottom - 1 );
						else
						    g.drawRect( 0, 0, middleOfThumb - 1, trackBottom - 1 );
					}

					// Draw right part:
					if ( middleOfThumb < trackRight )
					{
						if( invert && filledSlider )
						    g.fillRect( middleOfThumb, 0, trackRight - middleOfThumb - 1, trackBottom - 1 );
						else
						    g.drawRect( middleOfThumb, 0, trackRight - middleOfThumb - 1, trackBottom - 1 );
					}
				}
			}
			else  // VERTICAL
			{
				// Same idea along y: thumb centre relative to the track top.
				int middleOfThumb = thumbRect.y + (thumbRect.height / 2) - trackBounds.y;

				if (slider.isEnabled())
				{
					if ( middleOfThumb > 0 )
					{
						// Vertical colours are the reverse of the horizontal ones, so an
						// uninverted fill sits below the thumb.
						g.setColor( invert ? MetalLookAndFeel.getPrimaryControlDarkShadow() : MetalLookAndFeel.getControlDarkShadow() );
						g.drawRect( 0, 0, trackRight - 1, middleOfThumb - 1 );
					}
					if ( middleOfThumb < trackBottom  )
					{
						g.setColor( invert ? MetalLookAndFeel.getControlDarkShadow() : MetalLookAndFeel.getPrimaryControlDarkShadow() );
						g.drawRect( 0, middleOfThumb, trackRight - 1, trackBottom - middleOfThumb - 1 );
					}

					if( filledSlider )
					{
						g.setColor( MetalLookAndFeel.getPrimaryControlShadow() );
						int fillTop;
						int fillBottom;
						if( drawInverted() )
						{
							fillTop = 1;
							fillBottom = middleOfThumb;
							if (leftToRight)
								g.drawLine( 1, middleOfThumb, 1, trackBottom - 1 );
							else
								g.drawLine( trackRight - 2, middleOfThumb, trackRight - 2, trackBottom - 1 );
						}
						else
						{
							fillTop = middleOfThumb;
							fillBottom = trackBottom - 2;
							
							if (leftToRight)
								g.drawLine( 1, 1, 1, middleOfThumb );
							else
								g.drawLine( trackRight - 2, 1, trackRight - 2, middleOfThumb );
						}
						// Vertical track width is also always 6, so this fill of columns 1 to 4
						// always runs for filled sliders; right-to-left reverses the column
						// colours.
						if ( trackRight == 6 )
						{
						    g.setColor( leftToRight ? MetalLookAndFeel.getWhite() : MetalLookAndFeel.getPrimaryControlShadow() );
						    g.drawLine( 1, fillTop, 1, fillBottom );
						
						    g.setColor( leftToRight ? altTrackColor : MetalLookAndFeel.getControlShadow() );
						    g.drawLine( 2, fillTop, 2, fillBottom );
						
						    g.setColor( leftToRight ? MetalLookAndFeel.getControlShadow() : altTrackColor );
						    g.drawLine( 3, fillTop, 3, fillBottom );
						
						    g.setColor( leftToRight ? MetalLookAndFeel.getPrimaryControlShadow() : MetalLookAndFeel.getWhite() );
						    g.drawLine( 4, fillTop, 4, fillBottom );
						}
					}
				}
				else
				{
					// Disabled vertical track: greyed outline, with the filled part drawn solid.
					g.setColor( SwingTools.gray(MetalLookAndFeel.getControlShadow()) );

					// Draw top part:
					if ( middleOfThumb > 0 )
					{
						if( invert && filledSlider )
						    g.fillRect( 0, 0, trackRight - 1, middleOfThumb - 1 );
						else
						    g.drawRect( 0, 0, trackRight - 1, middleOfThumb - 1 );
					}

					// Draw bottom part:
					if ( middleOfThumb < trackBottom )
					{
						if( !invert && filledSlider )
						    g.fillRect( 0, middleOfThumb, trackRight - 1, trackBottom - middleOfThumb - 1 );
						else
						    g.drawRect( 0, middleOfThumb, trackRight - 1, trackBottom - middleOfThumb - 1 );
					}
				}
			}

			// Restores the translation made at the start.
			g.translate(-trackBounds.x, -trackBounds.y);
		}
		
		/**
		 * For horizontal sliders the track sits on the bottom of trackRect, above the thumb
		 * overhang: with height 48 and overhang 4, h = 43, y = 37, giving a 6-high rectangle of
		 * width trackRect.width - 1 - 0.
		 */
		private Rectangle getPaintTrackRect()
		{
			int w = 0;
			int h = 0;
			int x = 0;
			int y = 0;

			if(slider.getOrientation() == JSlider.HORIZONTAL)
			{
				h = trackRect.height - 1;
				h -= getThumbOverhang();
				y = h - (getTrackWidth() - 1);
				w = trackRect.width - 1;
			}
			else
			{
				// Vertical tracks sit on the side given by component orientation; either way the
				// width w - x comes out as 7 - 1 = 6.
				if(MetalUtils.isLeftToRight(slider)) 
				{
					x = (trackRect.width - getThumbOverhang()) - getTrackWidth();
					w = trackRect.width - getThumbOverhang() - 1;
				}
				else 
				{
					x = getThumbOverhang();
					w = getThumbOverhang() + getTrackWidth() - 1;
				}
				h = trackRect.height - 1;
			}

			// w and h are far-edge coordinates, so the size is their distance from x and y.
			return new Rectangle(trackRect.x + x, trackRect.y + y, w - x, h - y);
		}
	}
	
	/**
	 * Helper that reads the component orientation for the track code.
	 */
	private static class MetalUtils
	{
	    public static boolean isLeftToRight(Component c) 
	    {
	    	return c.getComponentOrientation().isLeftToRight();
	    }
	}	
}
