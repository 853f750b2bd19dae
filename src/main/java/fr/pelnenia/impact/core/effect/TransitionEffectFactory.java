package fr.pelnenia.impact.core.effect;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Fabrique des effets de transition: fondu de l'ancien affichage vers le nouveau, entrée et sortie
 * du composant par glissement.
 */
public final class TransitionEffectFactory {

	/** Durée d'une animation (ms). */
	public static final int DURATION = 250;

	/** Intervalle entre deux images de l'animation (ms). */
	public static final int FRAME_DELAY = 15;

	/**
	 * Counts effects between beginEffect and end across all effects, so isTransitionPerforming
	 * stays true while any effect runs.
	 */
	private static final AtomicInteger performing = new AtomicInteger();

	private TransitionEffectFactory() {
	}

	/**
	 * @return {@code true} tant qu'une transition est en cours.
	 */
	public static boolean isTransitionPerforming() {
		return performing.get() > 0;
	}

	/**
	 * @return un fondu: l'affichage capturé au début s'efface sur le nouvel affichage.
	 */
	public static ITransitionEffect getTransitionEffectFadeOut() {
		return new ATransitionEffect() {
			@Override
			void paintFrame(Graphics2D g, BufferedImage before, BufferedImage after, float progress) {
				g.drawImage(after, 0, 0, null);
				// The new view is drawn opaque, then the old view over it with alpha 1 - progress.
				// At progress 0.5 the old view is half transparent.
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f - progress));
				g.drawImage(before, 0, 0, null);
			}
		};
	}

	/**
	 * @return l'entrée du composant, qui glisse depuis le côté donné jusqu'à sa place.
	 */
	public static ITransitionEffect getTransitionEffectMoveIn(ITransitionEffect.TRANSITION_DIRECTION from) {
		return new ATransitionEffect() {
			@Override
			void paintFrame(Graphics2D g, BufferedImage before, BufferedImage after, float progress) {
				// Uses ratio 1 - progress: one full size off at the start, in place at the end.
				// For example, with LEFT, width 400 and progress 0.25, x = -300.
				int[] offset = offset(from, after.getWidth(), after.getHeight(), 1f - progress);
				g.drawImage(after, offset[0], offset[1], null);
			}
		};
	}

	/**
	 * @return la sortie du composant, qui glisse de sa place vers le côté donné.
	 */
	public static ITransitionEffect getTransitionEffectMoveOut(ITransitionEffect.TRANSITION_DIRECTION to) {
		return new ATransitionEffect() {
			@Override
			void paintFrame(Graphics2D g, BufferedImage before, BufferedImage after, float progress) {
				// At progress 1 the old view is a full width or height away, entirely off the
				// component.
				int[] offset = offset(to, before.getWidth(), before.getHeight(), progress);
				g.drawImage(before, offset[0], offset[1], null);
			}
		};
	}

	private static int[] offset(ITransitionEffect.TRANSITION_DIRECTION direction, int width, int height, float ratio) {
		switch (direction) {
			case TOP:
				return new int[] { 0, Math.round(-height * ratio) };
			case BOTTOM:
				return new int[] { 0, Math.round(height * ratio) };
			case LEFT:
				return new int[] { Math.round(-width * ratio), 0 };
			default:
				// RIGHT: positive x.
				return new int[] { Math.round(width * ratio), 0 };
		}
	}

	/**
	 * Effet animé par un timer Swing: capture de l'affichage au début de l'effet et au démarrage
	 * de l'animation, puis une image par intervalle jusqu'à la fin de la durée.
	 */
	private abstract static class ATransitionEffect implements ITransitionEffect {

		private ITransitionEffectSupport support;
		private Runnable[] runnables = new Runnable[0];
		private boolean manually = false;
		private boolean busy = false;
		private boolean animating = false;
		private boolean capturing = false;
		private BufferedImage before;
		private BufferedImage after;
		private long startTime;
		private float progress;
		private Timer timer;

		abstract void paintFrame(Graphics2D g, BufferedImage before, BufferedImage after, float progress);

		@Override
		public void beginEffect(ITransitionEffectSupport support, Runnable... runnables) {
			this.support = support;
			this.runnables = runnables;
			this.busy = true;
			performing.incrementAndGet();
			// The first capture is taken before the support changes its display. In manual mode
			// the caller changes the display before startAnimation takes the second capture.
			this.before = capture();
			if (!manually) {
				startAnimation();
			}
		}

		@Override
		public void startAnimation() {
			// Ignored before beginEffect and while animating, so a second call starts no second
			// timer.
			if (!busy || animating) {
				return;
			}
			JComponent component = support.getComponentTransiting();
			// No effect or zero size: end at once, so the commands run synchronously and no frame
			// is painted.
			if (!support.isWithEffect() || component.getWidth() <= 0 || component.getHeight() <= 0) {
				end();
				return;
			}
			after = capture();
			animating = true;
			progress = 0f;
			startTime = System.currentTimeMillis();
			timer = new Timer(FRAME_DELAY, e -> {
				// Progress follows the clock, not the frame count, so slow frames skip ahead. For
				// example, 100 ms elapsed gives 0.4; the end comes about one frame delay after 250
				// ms.
				progress = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) DURATION);
				component.repaint();
				if (progress >= 1f) {
					end();
				}
			});
			timer.start();
		}

		private void end() {
			if (timer != null) {
				timer.stop();
				timer = null;
			}
			// State is cleared before transitionEnded and the repaint, so paintEffects returns
			// false and the component paints itself. The commands run last.
			animating = false;
			busy = false;
			before = null;
			after = null;
			performing.decrementAndGet();
			support.transitionEnded();
			support.getComponentTransiting().repaint();
			for (Runnable runnable : runnables) {
				runnable.run();
			}
		}

		private BufferedImage capture() {
			JComponent component = support.getComponentTransiting();
			// At least 1, because BufferedImage rejects a zero width or height.
			int width = Math.max(1, component.getWidth());
			int height = Math.max(1, component.getHeight());
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			try {
				Shape clip = support.getScreenshotClippingArea();
				if (clip != null) {
					g.setClip(clip);
				}
				// While set, paintEffects returns false, so the capture gets the real component
				// and not an effect frame.
				capturing = true;
				component.paint(g);
			} finally {
				capturing = false;
				g.dispose();
			}
			return image;
		}

		@Override
		public void setAnimationTriggeredManually(boolean manually) {
			this.manually = manually;
		}

		@Override
		public boolean isTransitionBusy() {
			return busy;
		}

		@Override
		public boolean paintEffects(Graphics g) {
			if (capturing || !animating || before == null || after == null) {
				return false;
			}
			// Drawing uses a copy, so the fade's composite does not stay on the caller's graphics.
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				paintFrame(g2, before, after, progress);
			} finally {
				g2.dispose();
			}
			return true;
		}
	}
}
