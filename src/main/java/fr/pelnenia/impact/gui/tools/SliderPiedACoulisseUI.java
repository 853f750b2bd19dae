/*
 * Paints and drives a vertical slider with a gauge image or hand-drawn track and ticks, a custom
 * knob, value labels and two numeric-pad buttons. The knob carries precision buttons and
 * plus/minus buttons, all hit-tested against rectangles placed relative to thumbRect.y.
 * SliderTrackListener passes mouse events to the basic track behaviour only inside an ellipse over
 * the knob. ThumbButtonsListener sets the precision or steps the value, with an Animator repeating
 * the step while the button is held. setPval turns the chosen precision into a step multiplier and
 * notifies registered listeners; the pad rectangles are assigned in paint, and the mouse handlers
 * read them.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

import org.bushe.swing.event.EventBus;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.beansbinding.Converter;

/**
 * The Thumb draws and sizes the knob and keeps the precision choice; this class handles geometry,
 * painting order and input.
 */
public class SliderPiedACoulisseUI extends BasicSliderUI implements ImageAdviserListener {

	private Thumb thumb = null;
	/**
	 * Hit areas for the knob's buttons, rebuilt on every press from the current thumbRect.y, so
	 * they move with the knob.
	 */
	public Rectangle bouton1;
	public Rectangle bouton01;
	public Rectangle bouton001;
	public Rectangle boutonplus;
	public Rectangle boutonmoins;
	/**
	 * Numeric-pad hit areas, assigned on each paint so they follow the current contentRect height.
	 */
	public Rectangle boutonpad1;
	public Rectangle boutonpad2;
	private final ThumbButtonsListener thumbButtonsListener;
	/**
	 * Step multiplier used by plus and minus: 1, 10 or 100, chosen by setPval.
	 */
	public int precision = 1;

	public SliderPiedACoulisseUI(final JSlider slider, final Thumb thumb) {
		super(slider);
		this.thumb = thumb;
		this.installUI(slider);
		thumbButtonsListener = new ThumbButtonsListener();
	}

	public SliderPiedACoulisseUI(final JSlider slider,
			final Converter<Number, Integer> precisionToWidth,
			final IRONode<DecimalFormat> labelsFormat,
			final IRONode<DecimalFormat> min,
			final IRONode<DecimalFormat> max) {
		// Builds the Thumb from the converters and formats, then takes the main constructor path.
		this(slider, new Thumb(precisionToWidth, labelsFormat, min, max));
	}

	@Override
	public void paintThumb(final Graphics g) {
		final Rectangle knobBounds = thumbRect;
		// Moves the origin to the knob's corner so Thumb draws in local coordinates, then moves it
		// back for later painting.
		g.translate(knobBounds.x, knobBounds.y);
		thumb.draw(g, slider);
		g.translate(-knobBounds.x, -knobBounds.y);
	}

	@Override
	public Dimension getThumbSize() {
		return thumb.getSize();
	}

	@Override
	public void paintTrack(final Graphics g) {
		Rectangle trackBounds = trackRect;
		// Three nested fills of widths 7, 5 and 3, each 1 px further in, give a dark edge and a
		// lighter core; the copied Graphics keeps the translation from leaking.
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(trackBounds.x, trackBounds.y);
		g2.setColor(new Color(107, 85, 51));
		g2.fillRect(0, 1, 7, trackBounds.height - 2);
		g2.setColor(new Color(187, 143, 37));
		g2.fillRect(1, 1, 5, trackBounds.height - 2);
		g2.setColor(new Color(227, 143, 37));
		g2.fillRect(2, 1, 3, trackBounds.height - 2);
		g2.dispose();
	}

	@Override
	public void calculateTickRect() {
		tickRect.width = slider.getPaintTicks() ? getTickLength() : 0;
		// Places the ticks to the left of the track, overlapping it by 6 px; with trackRect.x 111
		// and tick length 20, tickRect.x is 97.
		tickRect.x = (trackRect.x - tickRect.width) + 6;
		tickRect.y = trackRect.y;
		tickRect.height = trackRect.height;
	}

	/**
	 * Cached gauge image, loaded on first use; loading reports back through the image callbacks
	 * below.
	 */
	private Image sliderJaugeImage = null;

	private void paintSliderJauge(final Graphics g) {
		if (sliderJaugeImage == null) {
			sliderJaugeImage = ResourceService.getImageFor("SliderJauge.png");
			// Registers this UI as listener so imageFullyLoaded and imageScaledLoaded repaint once
			// the image is ready.
			ImageProviderManager.loadImage(sliderJaugeImage, this, true);
		}
		// Drawn at a fixed x of 79, 23 px above the track top.
		g.drawImage(sliderJaugeImage, 79, trackRect.y - 23, null);
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		// Pad 1 sits 25 px from the top; pad 2 sits 85 px above the content bottom.
		boutonpad1 = new Rectangle(89, (25), 50, 40);
		boutonpad2 = new Rectangle(89, contentRect.height - 85, 50, 40);
		// Everything but the knob is shifted 5 px right; the shift is undone just before the knob
		// is painted.
		g.translate(5, 0);
		if (slider.getPaintTicks() && slider.getPaintTrack()) {
			paintSliderJauge(g);
		}
		recalculateIfInsetsChanged();
		recalculateIfOrientationChanged();
		final Rectangle clip = g.getClipBounds();
		if (!clip.intersects(trackRect) && slider.getPaintTrack()) {
			// When the clip misses the track, geometry is recomputed before the intersection tests
			// below.
			calculateGeometry();
		}
		// Once the gauge image has been loaded, it replaces the drawn ticks and track, so they are
		// painted only while the image field is still null.
		if (slider.getPaintTicks() && clip.intersects(tickRect)
				&& sliderJaugeImage == null) {
			paintTicks(g);
		}
		if (slider.getPaintTrack() && clip.intersects(trackRect)
				&& sliderJaugeImage == null) {
			paintTrack(g);
		}
		if (slider.getPaintLabels() && clip.intersects(labelRect)) {
			paintLabels(g);
		}
		if (clip.intersects(boutonpad1)) {
			paintBoutonpad1(g);
		}
		if (clip.intersects(boutonpad2)) {
			paintBoutonpad2(g);
		}
		if (clip.intersects(thumbRect)) {
			// Removes the 5 px shift so the knob lands at its own x of 0.
			g.translate(-5, 0);
			paintThumb(g);
		}
	}

	private void paintBoutonpad1(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(0, 0);
		g2.setColor(new Color(242, 242, 239));
		// Rounded background and icon drawn at fixed coordinates that match boutonpad1.
		g2.fillRoundRect(89, (25), 50, 40, 10, 10);
		g2.drawImage(ResourceService.getImageFor("NumericPad.png"), 102,
				32, slider);
		g2.dispose();
	}

	private void paintBoutonpad2(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(0, 0);
		g2.setColor(new Color(242, 242, 239));
		// Background at contentRect.height - 75 and icon at contentRect.height - 67.
		g2.fillRoundRect(89, contentRect.height - 85 + 10, 50, 40,
				10, 10);
		g2.drawImage(ResourceService.getImageFor("NumericPad.png"), 102,
				contentRect.height - 77 + 10, slider);
		g2.dispose();
	}

	@Override
	public void calculateTrackRect() {
		Image sliderJauge = ResourceService.getImageFor("SliderJauge.png");
		// The track has a fixed x of 111 and the knob's width; its height is the gauge image
		// height less 64.
		trackRect.x = 111;
		trackRect.y = contentRect.y + trackBuffer + 10;
		trackRect.width = thumbRect.width;
		trackRect.height = sliderJauge.getHeight(slider) - 64;
	}

	@Override
	public void calculateThumbLocation() {
		super.calculateThumbLocation();
		// The base class sets y from the value; x is pinned to 0 so the knob sits on the left
		// edge.
		thumbRect.x = 0;
	}

	@Override
	public void calculateLabelRect() {
		if (slider.getComponentOrientation().isLeftToRight()) {
			// Left-to-right puts labels 3 px right of the ticks; otherwise they end at the ticks'
			// left edge.
			labelRect.x = (tickRect.x + tickRect.width)+3;
			labelRect.width = getWidthOfWidestLabel();
		} else {
			labelRect.width = getWidthOfWidestLabel();
			labelRect.x = tickRect.x - labelRect.width;
		}

		labelRect.y = (tickRect.y - trackBuffer);
		// The label band reaches one trackBuffer above and below the ticks, so the end labels are
		// not clipped.
		labelRect.height = (tickRect.height + trackBuffer * 2);

	}

	@Override
	public int getTickLength() {
		// Fixed length that also sets tickRect.width in calculateTickRect.
		return 20;
	}
	
	@Override
	public void paintTicks(final Graphics g) {
		final Rectangle tickBounds = tickRect;
		g.setColor(new Color (80,78,69));
		// Only x is translated; y values come from yPositionForValue in slider coordinates.
		g.translate(tickBounds.x, 0);

		int value = slider.getMinimum();
		if (slider.getMinorTickSpacing() > 0) {
			int offset = 0;
			// Right-to-left shifts minor ticks by width minus half width, 10 px for a width of 20.
			if (!slider.getComponentOrientation().isLeftToRight()) 
				g.translate(offset = tickBounds.width - tickBounds.width / 2, 0);
			
			// minor ticks are drawn in groups of ten whose lengths grow then shrink
			while (value <= slider.getMaximum()) {
				// Each pass uses ten spacings at levels 0,1,2,3,4,5,4,3,2,1; with width 20 away
				// from the knob, level 0 runs x 3 to 13, level 4 runs 7 to 13, and level 5 runs 8
				// to 22.
				paintMinorTickForVertSlider(g, tickBounds, yPositionForValue(value));
				value += slider.getMinorTickSpacing();
			    paintMinorTickForVertSlider1(g, tickBounds, yPositionForValue(value));
			    value += slider.getMinorTickSpacing();
			    paintMinorTickForVertSlider2(g, tickBounds, yPositionForValue(value));
			    value += slider.getMinorTickSpacing();
			    paintMinorTickForVertSlider3(g, tickBounds, yPositionForValue(value));
			    value += slider.getMinorTickSpacing();
			    paintMinorTickForVertSlider4(g, tickBounds, yPositionForValue(value));
			    value += slider.getMinorTickSpacing();
			    paintMinorTickForVertSlider5(g, tickBounds, yPositionForValue(value));
			    value += slider.getMinorTickSpacing();
			    paintMinorTickForVertSlider4(g, tickBounds, yPositionForValue(value));
			    value += slider.getMinorTickSpacing();
			    paintMinorTickForVertSlider3(g, tickBounds, yPositionForValue(value));
			    value += slider.getMinorTickSpacing();
			    paintMinorTickForVertSlider2(g, tickBounds, yPositionForValue(value));
			    value += slider.getMinorTickSpacing();
			    paintMinorTickForVertSlider1(g, tickBounds, yPositionForValue(value));
			    value += slider.getMinorTickSpacing();
			}			
			
			if (!slider.getComponentOrientation().isLeftToRight())
				g.translate(-offset, 0);
		}

		// Major ticks are drawn after minor ones, from the minimum every major spacing, so they
		// paint over minor ticks at the same y.
		if (slider.getMajorTickSpacing() > 0) {
			value = slider.getMinimum();
			if (!slider.getComponentOrientation().isLeftToRight()) 
				g.translate(2, 0);
			while (value <= slider.getMaximum()) {
				paintMajorTickForVertSlider(g, tickBounds, yPositionForValue(value));
				value += slider.getMajorTickSpacing();
			}
			if (!slider.getComponentOrientation().isLeftToRight()) {
				g.translate(-2, 0);
			}
		}

		g.translate(-tickBounds.x, 0);
	}
	
	
	
	@Override
	public void paintMajorTickForVertSlider(final Graphics g, final Rectangle tickBounds,
			final int y) {
		// Inside the knob band, thumbRect.y + 25 to thumbRect.y + height - 25 (exclusive), ticks
		// start 5 px further left; with y 100 and height 150 that band is 125 to 225.
		if (((thumbRect.y + 25) + thumbRect.height) - 50 > y
				&& ((thumbRect.y + 25)) < y) {
			g.drawLine(-7, y, tickBounds.width + 2, y);
		} else {
			g.drawLine(-2, y, tickBounds.width + 2, y);
		}
	}

	@Override
	public void paintMinorTickForVertSlider(final Graphics g, final Rectangle tickBounds,
			final int y) {
		// Same knob band as major ticks; a minor tick inside it also starts 5 px further left.
		if (thumbRect.y + 25 + thumbRect.height - 50 > y
				&& (thumbRect.y + 25) < y) {
			g.drawLine(-2, y, tickBounds.width - 7, y);
		} else {
			g.drawLine(3, y, tickBounds.width - 7, y);
		}
	}
	
	/**
	 * Each numbered variant starts 1 px further right than the one before, both inside and outside
	 * the band.
	 */
	public void paintMinorTickForVertSlider1(final Graphics g, final Rectangle tickBounds,
			final int y) {
		if (thumbRect.y + 25 + thumbRect.height - 50 > y
				&& (thumbRect.y + 25) < y) {
			g.drawLine(-1, y, tickBounds.width - 7, y);
		} else {
			g.drawLine(4, y, tickBounds.width - 7, y);
		}
	}
	

	public void paintMinorTickForVertSlider2(final Graphics g, final Rectangle tickBounds,
			final int y) {
		if (thumbRect.y + 25 + thumbRect.height - 50 > y
				&& (thumbRect.y + 25) < y) {
			g.drawLine(0, y, tickBounds.width - 7, y);
		} else {
			g.drawLine(5, y, tickBounds.width - 7, y);
		}
	}
	

	public void paintMinorTickForVertSlider3(final Graphics g, final Rectangle tickBounds,
			final int y) {
		if (thumbRect.y + 25 + thumbRect.height - 50 > y
				&& (thumbRect.y + 25) < y) {
			g.drawLine(1, y, tickBounds.width - 7, y);
		} else {
			g.drawLine(6, y, tickBounds.width - 7, y);
		}
	}
	
	public void paintMinorTickForVertSlider4(final Graphics g, final Rectangle tickBounds,
			final int y) {
		if (thumbRect.y + 25 + thumbRect.height - 50 > y
				&& (thumbRect.y + 25) < y) {
			g.drawLine(2, y, tickBounds.width - 7, y);
		} else {
			g.drawLine(7, y, tickBounds.width - 7, y);
		}
	}
	

	public void paintMinorTickForVertSlider5(final Graphics g, final Rectangle tickBounds,
			final int y) {
		if (thumbRect.y + 25 + thumbRect.height - 50 > y
				&& (thumbRect.y + 25) < y) {
			// Level 5 ends at width + 2, the same end as a major tick.
			g.drawLine(3, y, tickBounds.width + 2, y);
		} else {
			g.drawLine(8, y, tickBounds.width + 2, y);
		}
	}

	
	@Override
	public void paintVerticalLabel(final Graphics g, final int value, final Component label) {
		// Centres the label on its value; inside the narrower band, thumbRect.y + 35 to
		// thumbRect.y + height - 45, it is bold 12, otherwise plain 10.
		int ypos = yPositionForValue(value) - label.getPreferredSize().height / 2;
		final Font labelfont = label.getFont();
		if (thumbRect.y + 25 + thumbRect.height - 20 - 50 > ypos
				&& (thumbRect.y + 10 + 25) < ypos) {
			label.setFont(new Font("Arial", Font.BOLD, 12));	
		} else {
			label.setFont(new Font("Arial", Font.PLAIN, 10));
		}
		g.translate(0, ypos);
		label.paint(g);
		// The label's own font is put back after painting, so the size change only affects this
		// drawing.
		label.setFont(labelfont);
		g.translate(0, -ypos);
	}
	

	@Override
	public void installListeners(JSlider slider) {
		super.installListeners(slider);
		// Strips every mouse and motion listener, including those the base class just added, so
		// only the two listeners added below handle input.
		MouseListener[] curlisteners = slider.getMouseListeners();
		for (int i = 0; i < curlisteners.length; i++) {
			slider.removeMouseListener(curlisteners[i]);
		}
		MouseMotionListener[] curmotionlisteners = slider
				.getMouseMotionListeners();
		for (int i = 0; i < curmotionlisteners.length; i++) {
			slider.removeMouseMotionListener(curmotionlisteners[i]);
		}
		TrackListener trackListener = new SliderTrackListener();
		slider.addMouseListener(trackListener);
		slider.addMouseMotionListener(trackListener);
		slider.addMouseListener(thumbButtonsListener);
	}

	/**
	 * Hands presses, drags, moves and releases to the base track logic only inside an ellipse over
	 * the knob, 10 px below its top; events over the pads are ignored.
	 */
	private class SliderTrackListener extends BasicSliderUI.TrackListener {

		@Override
		public void mouseMoved(MouseEvent e) {
			if (boutonpad1.contains(e.getPoint())
					|| boutonpad2.contains(e.getPoint())) {

			} else if (new Ellipse2D.Double(thumbRect.x,
					(thumbRect.y + 10),
					thumbRect.width, thumbRect.height - 10)
					.contains(e.getPoint())) {
				super.mouseMoved(e);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (boutonpad1.contains(e.getPoint())
					|| boutonpad2.contains(e.getPoint())) {

			} else if (new Ellipse2D.Double(thumbRect.x,
					(thumbRect.y + 10),
					thumbRect.width, thumbRect.height - 10)
					.contains(e.getPoint())) {
				super.mouseDragged(e);
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (boutonpad1.contains(e.getPoint())
					|| boutonpad2.contains(e.getPoint())) {

			} else if (new Ellipse2D.Double(thumbRect.x,
					(thumbRect.y + 10),
					thumbRect.width, thumbRect.height - 10)
					.contains(e.getPoint())) {
				super.mousePressed(e);
			}
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
			// While a drag is in progress, release is always handed on, so adjusting ends even if
			// the pointer has left the ellipse.
			if (slider.getValueIsAdjusting()) {
				super.mouseReleased(e);
			} else if (boutonpad1.contains(e.getPoint())
					|| boutonpad2.contains(e.getPoint())) {

			} else if (new Ellipse2D.Double(thumbRect.x,
					(thumbRect.y + 10),
					thumbRect.width, thumbRect.height - 10)
					.contains(e.getPoint())) {
				super.mouseReleased(e);
			}
		}
	}

	private class ThumbButtonsListener extends MouseAdapter {
		/**
		 * Set on a plus/minus press and cleared on any release; the repeat loop stops when it is
		 * false.
		 */
		private boolean isPressed = false;
		private Runnable lastAction;
		private Animator repeatAnimator;

		private class RepeatActionTarget implements TimingTarget {
			@Override
			public void begin() {
			}

			@Override
			public void end() {
				lastAction = null;
			}

			@Override
			public void repeat() {
			}

			@Override
			public void timingEvent(float fraction) {
				// On each tick, repeats the last action while the button is held; otherwise stops
				// the animator, whose end callback clears lastAction.
				if ((lastAction != null) && (isPressed)) {
					lastAction.run();
				} else {
					repeatAnimator.stop();
				}
			}
		}

		private void launchRepeatAnimator() {
			if (repeatAnimator == null) {
				// Created once with duration -1, which keeps it running until stopped; after a 300
				// ms delay it fires about every 100 ms.
				repeatAnimator = new Animator(-1,
						new RepeatActionTarget());
				repeatAnimator.setStartDelay(300);
				repeatAnimator.setResolution(100);
			}
			// A running animator is stopped first, so each new press restarts the 300 ms delay.
			if (repeatAnimator.isRunning())
				repeatAnimator.stop();
			repeatAnimator.start();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (!e.isConsumed()) {
				// Precision buttons sit at x 47 and plus/minus at x 0, all offset from the knob
				// top; the checks below run in order, so the first match wins.
				bouton1 = new Rectangle(47, (thumbRect.y + 45), 31,
						31);
				bouton01 = new Rectangle(47, (thumbRect.y + 78), 31, 33);
				bouton001 = new Rectangle(47, (thumbRect.y + 113), 31, 31);
				boutonplus = new Rectangle(0, (thumbRect.y + 49), 40,
						40);
				boutonmoins = new Rectangle(0, (thumbRect.y + 93),
						40, 40);

				if (bouton001.contains(e.getPoint())) {
					setPval(SliderPiedACoulissePrecision.P001);
				} else if (bouton01.contains(e.getPoint())) {
					setPval(SliderPiedACoulissePrecision.P01);
				} else if (bouton1.contains(e.getPoint())) {
					setPval(SliderPiedACoulissePrecision.P1);
				} else if (boutonplus.contains(e.getPoint())) {
					isPressed = true;
					lastAction = new Runnable() {
						@Override
						public void run() {
							SliderPiedACoulisseUI.this.plus(1);
						}
					};
					// The action runs once immediately, so a short click still steps once before
					// any repeat.
					lastAction.run();

					launchRepeatAnimator();

				} else if (boutonmoins.contains(e.getPoint())) {
					isPressed = true;
					lastAction = new Runnable() {
						@Override
						public void run() {
							minus(1);
						}
					};
					lastAction.run();

					launchRepeatAnimator();

				} else if (boutonpad1.contains(e.getPoint())) {
					// Both pads publish the same topic with a null payload.
					EventBus.publish("NumericPadGlass", null);

				} else if (boutonpad2.contains(e.getPoint())) {
					EventBus.publish("NumericPadGlass", null);
				}
				// Marked consumed whether or not a button was hit, so a later call for the same
				// event is skipped by the isConsumed check.
				e.consume();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			isPressed = false;
			// Recomputes the knob position from the value and repaints, so the knob catches up
			// with steps made while held.
			SliderPiedACoulisseUI.this.calculateThumbLocation();
			SliderPiedACoulisseUI.this.slider.repaint();
		}
	}

	public void setPval(final SliderPiedACoulissePrecision val) {
		thumb.setPval(val);

		// P001 gives 1, P01 gives 10 and P1 gives 100; any other value keeps the current
		// multiplier.
		switch (val) {
		case P001:
			precision = 1;
			break;
		case P01:
			precision = 10;
			break;
		case P1:
			precision = 100;
			break;
		default:
			break;
		}
		// Listeners are told on every call, even when the value is unchanged.
		for (final ChangeListener listener : pchPVal) {
			listener.stateChanged(new ChangeEvent(this));
		}
	}

	private final List<ChangeListener> pchPVal = new ArrayList<ChangeListener>();

	public void addChangeHandlerOnPVal(final ChangeListener listener) {
		pchPVal.add(listener);
	}

	public void removeChangeHandlerOnPVal(final ChangeListener listener) {
		pchPVal.remove(listener);
	}

	public SliderPiedACoulissePrecision getPval() {
		return thumb.getPval();
	}

	public void setPrecision(final Number prec) {
		// Reapplies the current choice after the Thumb update, which resyncs the multiplier and
		// notifies listeners.
		thumb.setPrecision(prec);
		setPval(getPval());
	}

	public int getPrecision() {
		return precision;
	}

	@Override
	public void imageFullyLoaded(Image img, int width, int height) {
		// Repaints once the gauge image is fully loaded, so paint can draw it in place of the
		// ticks.
		slider.repaint();
	}

	@Override
	public void imageSizeLoaded(Image img, int width, int height) {
	}

	@Override
	public void imagePropertiesLoaded(Image img, int width, int height) {
	}

	@Override
	public void imageScaledLoaded(Image scaledImg, Image originalImg,
			int width, int height) {
		slider.repaint();
	}

	public void plus(int step) {
		// With value 500, precision 10 and step 1, the slider is set to 510; JSlider keeps the
		// result within its minimum and maximum.
		slider.setValue(slider.getValue() + (precision * step));
		slider.repaint();
	}

	public void minus(int step) {
		// Mirrors plus: value 500, precision 100 and step 1 give 400.
		slider.setValue(slider.getValue() - (precision * step));
		slider.repaint();
	}

	@Override
	public void scrollByUnit(int direction) {
		
		
	}

}
