/*
 * Paints a slider thumb as a cached image with a live value label on top. On the first draw, or
 * after the cache is cleared, initThumbBuffer builds thumbBuffer from the background image and
 * three stacked precision cells, with the cell matching pval highlighted by a gradient. draw then
 * copies that buffer and paints the current slider value over it on every call. setPval and the
 * image-loading callbacks clear thumbBuffer so the next draw rebuilds it, and the callbacks also
 * repaint the slider remembered from the first draw. The outline Area built in the constructor is
 * used only by getRectangle.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import javax.swing.JSlider;

import org.jdesktop.beansbinding.Converter;

public class Thumb implements ImageAdviserListener {

	/**
	 * Precision cell that is highlighted; it starts at the whole-unit cell and changes only
	 * through setPval.
	 */
	private SliderPiedACoulissePrecision pval = SliderPiedACoulissePrecision.P1;

	/**
	 * Cell labels from top to bottom; setPrecision replaces them, and they are read only while
	 * initThumbBuffer rebuilds the cache.
	 */
	private String precision1 = "1";
	private String precision2 = "0.1";
	private String precision3 = "0.01";

	private JSlider slider;

	private final IRONode<DecimalFormat> formatterNode1;
	private final IRONode<DecimalFormat> formatterNode2;
	private final IRONode<DecimalFormat> formatterNode3;
	private final Converter<Number, Integer> converter;

	/**
	 * Top-left corner of the top precision cell; each lower cell sits 33 pixels further down
	 * (height 31 plus spacing 2), so the cell tops are at y 45, 78 and 111.
	 */
	private final static int uniteOriginX = 46;
	private final static int uniteOriginY = 45;

	private final static int spaceBetweenUnite = 2;

	private final static int uniteCellWidth = 42;
	private final static int uniteCellHeight = 31;

	private final Area shape;

	/**
	 * Clip box that stops the top and bottom arcs from sticking out past the central rectangle's
	 * sides, x 38 to 154.
	 */
	private final Area base = new Area(new Rectangle2D.Double(38, 25, 116, 140));

	private Image thumbImage = null;

	/**
	 * Cached image of everything except the value label; null means the next draw must rebuild it.
	 */
	private BufferedImage thumbBuffer = null;

	/**
	 * Builds the outline as a union of a central rectangle, the upper and lower halves of a
	 * 132-wide ellipse clipped to base, the left half of an 85 by 87 ellipse and a 48 by 50 circle
	 * below. Traced through, its bounds run from x 0 (the left half-ellipse) to 154 and from y 25
	 * (the top arc) to 190 (the bottom of the circle).
	 */
	public Thumb(Converter<Number, Integer> converter, IRONode<DecimalFormat> formatterNode1, IRONode<DecimalFormat> formatterNode2, IRONode<DecimalFormat> formatterNode3) {
		this.formatterNode1 = formatterNode1;
		this.formatterNode2 = formatterNode2;
		this.formatterNode3 = formatterNode3;
		this.converter = converter;
		this.shape = new Area();
		Area a1 = new Area(new Rectangle2D.Double(38, 37, 116, 117));
		shape.add(a1);
		Area a2 = new Area(new Arc2D.Double(29, 25, 132, 48, 0, 180, Arc2D.PIE));
		a2.intersect(base);
		shape.add(a2);
		Area a3 = new Area(new Arc2D.Double(29, 117, 132, 48, 180, 180, Arc2D.PIE));
		a3.intersect(base);
		shape.add(a3);
		Area a4 = new Area(new Arc2D.Double(0, 49, 85, 87, 90, 180, Arc2D.PIE));
		Area a5 = new Area(new Arc2D.Double(37, 140, 48, 50, 0, 360, Arc2D.PIE));
		shape.add(a4);
		shape.add(a5);
	}

	public Dimension getSize() {
		// Width is the image width and height is 100 plus half the image height, because the image
		// is drawn with its top at 100 - h/2; for h = 80 this gives 100 - 40 + 80 = 140.
		return new Dimension(ImageProviderManager.getImageWidth(getThumbImage()), 100 - ImageProviderManager.getImageHeight(getThumbImage()) / 2 + ImageProviderManager.getImageHeight(getThumbImage()));
	}

	public Rectangle getRectangle() {
		return shape.getBounds();
	}

	private Image getThumbImage() {
		// Loads the image once and registers this object for the load callbacks, which clear the
		// cache once the image becomes usable.
		if (thumbImage == null) {
			thumbImage = ResourceService.getImageFor("Thumb.png");
			ImageProviderManager.loadImage(thumbImage, this, true);
		}
		return thumbImage;
	}

	private void initThumbBuffer(JSlider slider) {
		// Same height as getSize, so the image drawn at y 100 - h/2 fits exactly. The paint order
		// matters: the background goes first, then the three cells, then the outline and
		// separators over the cells.
		thumbBuffer = new BufferedImage(ImageProviderManager.getImageWidth(getThumbImage()),
				ImageProviderManager.getImageHeight(getThumbImage()) + 100 - ImageProviderManager.getImageHeight(getThumbImage()) / 2, BufferedImage.TYPE_INT_ARGB);
		Graphics g2d = thumbBuffer.createGraphics();
		paintThumbImage(g2d);
		paintUnite1(g2d, slider);
		paintUnite01(g2d, slider);
		paintUnite001(g2d, slider);
		paintUniteRectangle(g2d);
		g2d.dispose();
	}

	public void draw(Graphics g, JSlider slider) {
		// Only the first slider is kept; the load callbacks repaint it.
		if (this.slider == null) {
			this.slider = slider;
		}
		if (thumbBuffer == null) {
			initThumbBuffer(slider);
		}
		// The label is painted after the buffer, so it lies over the cached image.
		g.drawImage(this.thumbBuffer, 0, 0, null);
		paintZoom(g, slider);
	}

	private void paintThumbImage(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.drawImage(getThumbImage(), 0, 100 - ImageProviderManager.getImageHeight(getThumbImage()) / 2, null);
		g2d.dispose();
	}

	private void paintUnite1(Graphics g, JSlider slider) {

		// Each paint step works on its own copy of the Graphics, so the hints, paint and font set
		// here do not leak into the other steps.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (pval == SliderPiedACoulissePrecision.P1) {
			Color c1 = UiColorFactory.PAINT2_BUTTON_TOOGLE_SELECTED;
			Color c2 = UiColorFactory.PAINT1_BUTTON_TOOGLE_SELECTED;
			g2d.setPaint(new LinearGradientPaint(uniteOriginX + uniteCellWidth / 2, uniteOriginY, uniteOriginX + uniteCellWidth / 2, uniteOriginY + uniteCellHeight, new float[] { 0.3f, 0.8f }, new Color[] { c1, c2 }));
		} else {
			g2d.setColor(new Color(242, 242, 239));
		}
		Area a2 = new Area(new Rectangle2D.Double(uniteOriginX, uniteOriginY, uniteCellWidth, uniteCellHeight));
		Area shape2 = new Area();
		shape2.add(a2);

		g2d.fill(shape2);
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (pval == SliderPiedACoulissePrecision.P1) {
			g2d.setColor(Color.WHITE);
		} else {
			g2d.setColor(new Color(51, 51, 51));
		}

		g2d.setFont(new Font("Arial", Font.BOLD, 12));
		FontMetrics fm = g2d.getFontMetrics();

		// Centres the label horizontally in the cell and puts the baseline half a font height
		// below the cell's middle, which for this cell is y 45 + 15 = 60.
		g2d.drawString(precision1, uniteOriginX + uniteCellWidth / 2 - fm.stringWidth(precision1) / 2, uniteOriginY + uniteCellHeight / 2 + fm.getHeight() / 2);
		g2d.dispose();
	}

	private void paintUniteRectangle(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();

		Color c1 = new Color(38, 80, 119);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setStroke(new BasicStroke(2.0f));
		// Frame around all three cells: it starts at (45,45) and is 44 wide and 98 tall, one pixel
		// outside the 42-wide cells that span y 45 to 142.
		RoundRectangle2D.Float rectangle = new RoundRectangle2D.Float(45, 45, 44, 98, 3, 3);
		g2d.setColor(c1);
		g2d.draw(rectangle);
		// Separator one pixel above the second cell's top, at y 45 + 31 + 2 - 1 = 77; the next
		// line adds 33 more to give 110, just above the third cell at 111.
		g2d.drawLine(uniteOriginX, uniteOriginY + uniteCellHeight + spaceBetweenUnite - 1, uniteOriginX + uniteCellWidth, uniteOriginY + uniteCellHeight + spaceBetweenUnite - 1);
		g2d.drawLine(uniteOriginX, uniteOriginY + 33 + uniteCellHeight + spaceBetweenUnite - 1, uniteOriginX + uniteCellWidth, uniteOriginY + 33 + uniteCellHeight + spaceBetweenUnite - 1);
		g2d.dispose();
	}

	private void paintUnite01(Graphics g, JSlider slider) {

		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (pval == SliderPiedACoulissePrecision.P01) {
			Color c1 = UiColorFactory.PAINT2_BUTTON_TOOGLE_SELECTED;
			Color c2 = UiColorFactory.PAINT1_BUTTON_TOOGLE_SELECTED;
			g2d.setPaint(new LinearGradientPaint(uniteOriginX + uniteCellWidth / 2, uniteOriginY + 33, uniteOriginX + uniteCellWidth / 2, uniteOriginY + uniteCellHeight + 33,
					new float[] { 0.3f, 0.8f }, new Color[] { c1, c2 }));
		} else {
			g2d.setColor(new Color(242, 242, 239));
		}
		Area a2 = new Area(new Rectangle2D.Double(uniteOriginX, uniteOriginY + 33, uniteCellWidth, uniteCellHeight));
		Area shape2 = new Area();
		shape2.add(a2);

		g2d.fill(shape2);
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (pval == SliderPiedACoulissePrecision.P01) {
			g2d.setColor(Color.WHITE);
		} else {
			g2d.setColor(new Color(51, 51, 51));
		}
		g2d.setFont(new Font("Arial", Font.BOLD, 12));
		FontMetrics fm = g2d.getFontMetrics();

		g2d.drawString(precision2, uniteOriginX + uniteCellWidth / 2 - fm.stringWidth(precision2) / 2, uniteOriginY + uniteCellHeight + spaceBetweenUnite + uniteCellHeight / 2 + fm.getHeight() / 2);
		g2d.dispose();
	}

	private void paintUnite001(Graphics g, JSlider slider) {

		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (pval == SliderPiedACoulissePrecision.P001) {
			Color c1 = UiColorFactory.PAINT2_BUTTON_TOOGLE_SELECTED;
			Color c2 = UiColorFactory.PAINT1_BUTTON_TOOGLE_SELECTED;
			g2d.setPaint(new LinearGradientPaint(uniteOriginX + uniteCellWidth / 2, uniteOriginY + 66, uniteOriginX + uniteCellWidth / 2, uniteOriginY + uniteCellHeight + 66,
					new float[] { 0.3f, 0.8f }, new Color[] { c1, c2 }));
		} else {
			g2d.setColor(new Color(242, 242, 239));
		}
		Area a2 = new Area(new Rectangle2D.Double(uniteOriginX, uniteOriginY + 66, uniteCellWidth, uniteCellHeight));
		Area shape2 = new Area();
		shape2.add(a2);

		g2d.fill(shape2);
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (pval == SliderPiedACoulissePrecision.P001) {
			g2d.setColor(Color.WHITE);
		} else {
			g2d.setColor(new Color(51, 51, 51));
		}
		g2d.setFont(new Font("Arial", Font.BOLD, 12));
		FontMetrics fm = g2d.getFontMetrics();

		// Same centring as the top cell, shifted down by two cell pitches (66).
		g2d.drawString(precision3, uniteOriginX + uniteCellWidth / 2 - fm.stringWidth(precision3) / 2, uniteOriginY + uniteCellHeight / 2 + 66 + fm.getHeight() / 2);
		g2d.dispose();
	}

	private void paintZoom(Graphics g, JSlider slider) {
		Area left = new Area();
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		// The black box and the text share the 7-pixel shift, so the box spans x 96 to 151 and y
		// 83 to 95, and the text baseline sits at (97, 94) inside it.
		g2d.translate(7, 0);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.BLACK);
		Area left2 = new Area();
		left2.add(new Area(new Rectangle2D.Double(89, 83, 55, 12)));
		g2d.fill(left2);
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		g2d.translate(7, 0);
		g2d.setColor(Color.WHITE);
		g2d.setFont(new Font("Arial", Font.BOLD, 12));
		g2d.drawString(getLabel(slider), 90, 94);
		g2d.dispose();
	}

	/**
	 * Maps the slider's integer position back to the model number through the converter and
	 * formats it with the first formatter, the same one setPrecision uses for the finest cell;
	 * with no slider it returns an empty string.
	 */
	private String getLabel(JSlider slider) {
		if (slider == null) {
			return "";
		}
		if (converter != null) {
			Integer internalValue = slider.getValue();
			Number number = converter.convertReverse(internalValue);
			if (number != null) {
				return formatterNode1.getValue().format(number);
			}
		}
		// must be an int
		return "" + slider.getValue();
	}

	public void setPval(SliderPiedACoulissePrecision pval) {
		this.pval = pval;
		// Forces the next draw to rebuild the cells with the new highlight.
		thumbBuffer = null;
	}

	public SliderPiedACoulissePrecision getPval() {
		return this.pval;
	}

	/**
	 * Takes the finest step and derives the two coarser ones as 10 and 100 times it, each
	 * formatted by its own formatter; a step of 0.01 gives labels from 0.01, 0.1 and 1, from
	 * bottom cell to top.
	 */
	public void setPrecision(Number precision3) {
		this.precision3 = formatterNode1.getValue().format(precision3.doubleValue());
		this.precision2 = formatterNode2.getValue().format(precision3.doubleValue() * 10);
		this.precision1 = formatterNode3.getValue().format(precision3.doubleValue() * 100);
	}

	@Override
	public void imageFullyLoaded(Image image, int prefferedCellWidth, int prefferedCellHeight) {
		// Before the first draw no slider is known and no buffer exists yet, so there is nothing
		// to refresh.
		if (slider != null) {
			thumbBuffer = null;
			slider.repaint();
		}

	}

	@Override
	public void imageSizeLoaded(Image image, int width, int height) {
	}

	@Override
	public void imagePropertiesLoaded(Image image, int imageTmpWidth, int imageTmpHeight) {
		// nothing to do for loading image
	}

	@Override
	public void imageScaledLoaded(Image image, Image scaledImage, int prefferedCellWidth, int prefferedCellHeight) {
		if (slider != null) {
			thumbBuffer = null;
			slider.repaint();
		}
	}

}
