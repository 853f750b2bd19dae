/*
 * Shaped navigation button, 55 px high with a caller-chosen width, whose colours follow a
 * five-value state. The fill gradient separates current from non-current states, while the border
 * colour separates selected, unselected and disabled ones. setState stores the state, updates the
 * optional sub-menu arrow icon and then calls the inherited reset. The drawing adapter reads the
 * state each time a colour is requested, so painting follows whatever state was last set.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2BordersAdapter;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class ModeButton extends JShapedButton
{
       
       /**
        * Combines the current and selected flags, plus Disabled. A new value must be handled in
        * every switch below, or that switch throws UnsupportedOperationException.
        */
       public static enum ButtonState
       {
              None,
              Current,
              Selected,
              SelectedCurrent,
              Disabled
       }
       
       /**
        * Starts as None and changes only through setState.
        */
       private ButtonState  state;
       /**
        * When false, setIcon never changes the icon, so the loaded arrow icons go unused.
        */
       private final boolean  subMenu;
       private final Icon iconSubMenu;
       private final Icon iconSubMenuDisable;
       
       public ModeButton(final ILocalizedString localizedString, final int width) {
              this(localizedString, width, false);
       }

       public ModeButton(final ILocalizedString localizedString, final int width, final boolean subMenu) {
              super(localizedString, IFontFactory.FontType.FONT_BOUTON_ACTION);
              this.subMenu = subMenu;
              this.state = ButtonState.None;
              setForeground(Color.WHITE);
              setMargin(new Insets(5, 5, 5, 5));
              // LEADING places the text before the icon, so the sub-menu arrow follows the label.
              setHorizontalTextPosition(SwingConstants.LEADING);
              setHorizontalAlignment(SwingConstants.CENTER);
              // Minimum size equals preferred size, so layouts cannot shrink the button below 55
              // px in height or the given width.
              setPreferredSize(new Dimension(width, 55));
              setMinimumSize(new Dimension(width, 55));
              // Both arrow icons are loaded at construction, whether or not this is a sub-menu
              // button.
              this.iconSubMenu = ResourceService.getDefault().getIconFor("right.png", getImageAdviserListener());
              this.iconSubMenuDisable = ResourceService.getDefault().getIconFor("rightDisable.png", getImageAdviserListener());
       }
       
       @Override
       public DrawCache2Borders getDrawing() {
              // A new adapter is built on each call; its methods read ModeButton.this.state when
              // invoked rather than capturing it.
              return new DrawCache2BordersAdapter(ModeButton.this) {
                     
                     // Button's border
                     public final int clipInset         = 3;
                     // The areas below nest three round rectangles: the outer area at 0, the first
                     // border area 2 px in, and the fill clip 3 px in.
                     public final int clipStrokeWidth   = 2;
                     public final int clipArcSize       = 5;
                     
                     @Override
                     public Paint createClipColor() {
                            
                            // Background gradient
                            final float firstPercent = 0.33f;
                            final float[] fractions = {firstPercent, 1f};
                            final Color[] colors;
                            
                            // None, Disabled and Selected share the validated gradient, while
                            // Current and SelectedCurrent use the selected one, so only the
                            // current flag changes the fill.
                            switch (ModeButton.this.state) {
                            case None:
                            case Disabled: {
                                   colors = new Color[] {
                                          UiColorFactory.brightenize(UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_1, 0.95),
                                          UiColorFactory.darkenize(UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_2, 0.8)};
                            } break;
                            case Current:
                            case SelectedCurrent: {
                                   colors = new Color[] {
                                          UiColorFactory.brightenize(UiColorFactory.General.Button.State.Selected.BACKGROUND_GRADIENT_1, 0.95),
                                          UiColorFactory.darkenize(UiColorFactory.General.Button.State.Selected.BACKGROUND_GRADIENT_2, 0.8),
                                          };
                            } break;
                            case Selected: {
                                   colors = new Color[] {
                                          UiColorFactory.brightenize(UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_1, 0.95),
                                          UiColorFactory.darkenize(UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_2, 0.8)};
                            } break;
                            default: throw new UnsupportedOperationException();
                            }
                            
                            // With fractions {0.33, 1} the first colour is flat over the top
                            // third, then blends into the second by the bottom; going from x 1 to
                            // x 0 keeps the axis almost vertical.
                            return new LinearGradientPaint(1, 1, 0, getHeight() - 1, fractions, colors);
                     }
                     
                     @Override
                     public Area createClipArea()
                     {
                            // For a 120 x 55 button the clip is 114 x 49 at (3, 3), with corner
                            // arcs of 4.
                            final Shape roundRect = new RoundRectangle2D.Double(clipInset, clipInset, getWidth() - 2 * clipInset, getHeight() - 2 * clipInset, 4, 4);
                            return new Area(roundRect);
                     }

                     @Override
                     public Area createBorderArea1()
                     {
                            // In the same example this area is 116 x 51 at (2, 2), leaving a
                            // one-pixel ring of it around the fill.
                            final Shape roundRect = new RoundRectangle2D.Double(clipStrokeWidth, clipStrokeWidth, getWidth() - 2 * clipStrokeWidth, getHeight() - 2 * clipStrokeWidth, 4, 4);
                            return new Area(roundRect);
                     }

                     @Override
                     public Area createBorderArea2()
                     {
                            // Full-size outer area with wider 10 px arcs; its height is read from
                            // the wrapped component.
                            final Shape roundRect = new RoundRectangle2D.Double(0, 0, getWidth(), component.getHeight(), 10, 10);
                            return new Area(roundRect);
                     }

                     @Override
                     public Paint createDisabledClipColor()
                     {
                            // Same 0.33 split and axis as createClipColor, but a fixed pair of
                            // disabled navigation colours that ignores the state.
                            final float firstPercent = 0.33f;
                            final float[] fractions = {firstPercent, 1f};
                            final Color[] colors = {
                                   UiColorFactory.PAINT1_NAVIGATION_PANEL_DISABLED,
                                   UiColorFactory.PAINT2_NAVIGATION_PANEL_DISABLED};
                            return new LinearGradientPaint(1, 1, 0, getHeight() - 1, fractions, colors);
                     }

                     @Override
                     public Paint createBorderColor1()
                     {
                            final Paint paint;
                            // None and Current get white, Selected and SelectedCurrent get the
                            // selected navigation border colour, and Disabled gets gray.
                            switch (ModeButton.this.state)
                            {
                                   case None:
                                   case Current: {
                                          paint = Color.WHITE;
                                   } break;
                                   case Selected:
                                   case SelectedCurrent: {
                                          paint = UiColorFactory.BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED;
                                   } break;
                                   case Disabled: {
                                          paint = Color.GRAY;
                                   } break;
                                   default: throw new UnsupportedOperationException();
                            }
                            return paint;
                     }

                     @Override
                     public Paint createBorderColor2()
                     {
                            final Paint paint;
                            // Same mapping as createBorderColor1, so both border areas get one
                            // colour for a given state.
                            switch (ModeButton.this.state)
                            {
                                   case None:
                                   case Current: {
                                          paint = Color.WHITE;
                                   } break;
                                   case Selected:
                                   case SelectedCurrent: {
                                          paint = UiColorFactory.BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED;
                                   } break;
                                   case Disabled: {
                                          paint = Color.GRAY;
                                   } break;
                                   default: throw new UnsupportedOperationException();
                            }
                            return paint;
                     }
                     
              };
       }
       
       public void setState(final ButtonState newState)
       {
              // reset() comes last, so it runs after both the state and the icon have been
              // updated.
              this.state = newState;
              setIcon();
              reset();
       }
       
       private void setIcon()
       {
              // Only sub-menu buttons get an arrow: the disabled arrow for None and Disabled, and
              // the normal arrow for the other three states.
              switch (this.state)
              {
                     case None:
                     case Disabled: {
                            if (this.subMenu) {
                                   setIcon(this.iconSubMenuDisable);
                            }
                     } break;
                     case Selected:
                     case Current:
                     case SelectedCurrent: {
                            if (this.subMenu) {
                                   setIcon(this.iconSubMenu);
                            }
                     } break;
                     default: {
                            throw new UnsupportedOperationException();
                     }
              }
       }
       
       public ButtonState getState()
       {
              return this.state;
       }
       
}
