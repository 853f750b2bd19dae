/*
 * Draws a right-pointing arrow-shaped banner with two centred white labels. The upper label uses a
 * small font and the lower one a large font, and callers set their text through the public
 * getters. The banner is rendered once into an off-screen ARGB image sized to the component, and
 * every paint reuses that image. setBounds discards the image so the next paint rebuilds it at the
 * new size, and it also resets the right border so the labels stay clear of the arrow tip.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class LocalisationComponent extends JComponent
{

       // Tool
       private BufferedImage   backgroundImage;
       /**
        * sqrt(2)/4, about 0.354; multiplied by the height it gives the length of the arrow tip, so
        * a 40 px high banner gets a tip about 14 px long.
        */
       private final double    cos45S2             = Math.sqrt(2) / 4;
       
       // Renderer
       private final Font      dateFont            = new Font("EurostileT", Font.PLAIN, 11);
       /**
        * Inset and stroke width add up to the 2 px shift between the outline fill and the gradient
        * fill in initBackgroundImage.
        */
       private final int       shapeInset          = 1;
       private final int       shapeStrokeWidth    = 1;
       private final int       shapeCornerRadius   = 2;
       private final Font      hourFont            = new Font("Eurostile", Font.PLAIN, 26);
       
       // IHM
       private JLabel          lblDate;
       private JLabel          lblHeure;
       
       public LocalisationComponent()
       {
              super();
              setLayout(new BorderLayout());
              add(getLblDate(), BorderLayout.NORTH);
              add(getLblHeure(), BorderLayout.CENTER);
       }
       
       private BufferedImage getBackgroundImage()
       {
              // Built lazily because the size is only known once the component is laid out;
              // painting needs a positive width and height here, since BufferedImage rejects zero
              // sizes.
              if (this.backgroundImage == null)
              {
                     initBackgroundImage();
              }
              return this.backgroundImage;
       }
       
       public JLabel getLblDate()
       {
              if (this.lblDate == null)
              {
                     this.lblDate = new JLabel();
                     this.lblDate.setFont(this.dateFont);
                     this.lblDate.setHorizontalAlignment(JLabel.CENTER);
                     this.lblDate.setVerticalAlignment(JLabel.CENTER);
                     this.lblDate.setForeground(Color.WHITE);
              }
              return this.lblDate;
       }
       
       public JLabel getLblHeure()
       {
              if (this.lblHeure == null)
              {
                     this.lblHeure = new JLabel();
                     this.lblHeure.setFont(this.hourFont);
                     this.lblHeure.setForeground(Color.WHITE);
                     this.lblHeure.setHorizontalAlignment(JLabel.CENTER);
                     this.lblHeure.setVerticalAlignment(JLabel.CENTER);
              }
              return this.lblHeure;
       }
       
       private void initBackgroundImage()
       {
              this.backgroundImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
              
              final Graphics2D g2d = this.backgroundImage.createGraphics();
              g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
              
              // Five points: a rectangle whose right side becomes an arrow. With width 200 and
              // height 40, the body ends at x = (int)(200 - 14.14 - 2) = 183 and the tip sits at
              // (198, 20).
              final Polygon polygon = new Polygon();
              polygon.addPoint(0, 0);
              polygon.addPoint((int) (getWidth() - getHeight() * this.cos45S2 - 2 * this.shapeInset), 0);
              polygon.addPoint( getWidth() - 2 * this.shapeInset, getHeight() / 2);
              polygon.addPoint((int) (getWidth() - getHeight() * this.cos45S2 - 2 * this.shapeInset), getHeight());
              polygon.addPoint(0, getHeight());
              
              // The outline colour is filled shifted 2 px right, so its tip lands on the right
              // edge. The unshifted gradient fill on top leaves only a 2 px sliver of it along the
              // right and slanted edges, and the translation is undone before that second fill.
              g2d.translate(this.shapeStrokeWidth + this.shapeInset, 0);
              g2d.setColor(UiColorFactory.BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED);
              g2d.fill(polygon);
              g2d.translate(- this.shapeStrokeWidth - this.shapeInset, 0);
              
              // With fractions {0.5, 1} the first colour is flat over the top half, then blends
              // into the second colour by the bottom.
              final float firstPercent = 0.5f;
              final float[] fractions = { firstPercent, 1f };
              final Color[] colors = {
                     UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1,
                     UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2};
              g2d.setPaint(new LinearGradientPaint(0, 0, 0, getHeight(), fractions, colors));
              g2d.fill(polygon);
              
              g2d.dispose();
       }
       
       @Override
       public void paintComponent(final Graphics graphics)
       {
              super.paintComponent(graphics);
              graphics.drawImage(getBackgroundImage(), 0, 0, null);
       }
       
       @Override
       public void setBounds(final int x, final int y, final int width, final int height)
       {
              // Dropping the image forces a rebuild at the new size on the next paint.
              this.backgroundImage = null;
              
              // The right border equals the tip length plus 2, so the labels centre in the
              // rectangular body; for width 200 and height 40 that is 200 - 183 = 17 px, with 10
              // px added at the top.
              setBorder(new EmptyBorder(10, 0, 0, width - (int) (width - height * this.cos45S2 - 2 * this.shapeInset)));
              
              super.setBounds(x, y, width, height);
       }
       
}
