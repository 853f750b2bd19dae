/*
 * Stacks a navigation panel on DEFAULT_LAYER, a hidden full-screen scan pane on MODAL_LAYER and
 * one layer per registered activity panel, and shows one activity at a time. Panels are registered
 * by identifier with addProcess; showProcess resolves an identifier through that map, optionally
 * wraps the switch in a fade-out transition, then hides the other low-layer components, notifies
 * the outgoing and incoming panels and records the layer that nextProcess advances from. While a
 * transition effect is set, painting is handed to it, and transitionEnded clears it.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.effect.ComponentWithEffect;
import fr.pelnenia.impact.core.effect.ITransitionEffect;
import fr.pelnenia.impact.core.effect.ITransitionEffectSupport;
import fr.pelnenia.impact.core.effect.TransitionEffectFactory;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.swing.RequestService;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

@SuppressWarnings("serial")
public class ImpactLayeredPane extends JLayeredPane implements ITransitionEffectSupport {

	public Object getCurrentKey() {
		return currentKey;
	}

	private int currentLayer;
	private final Map<Object, Component> layers;
	private final JComponent navigationPanel;
	private final ScanLayeredPane fullScreenScanLayeredPane;

	private Component lastComponentShown;
	private Object currentKey;

	// *** ITransitionEffectSupport ***
	/** Une seule animation possible à la fois. */
	private ITransitionEffect transitionEffect = null;

	private boolean withEffects;

	public ImpactLayeredPane(JComponent navigationPanel) {
		this(navigationPanel, true);
	}

	public ImpactLayeredPane(JComponent navigationPanel, boolean withEffects) {
		this.withEffects = withEffects;
		this.navigationPanel = navigationPanel;
		layers = new Hashtable<>();

		fullScreenScanLayeredPane = UiPanelFactory.createEmptyScanPane();
		add(fullScreenScanLayeredPane, JLayeredPane.MODAL_LAYER);
		fullScreenScanLayeredPane.setVisible(false); // Rend invisible le fond d'écran lié au quadrillage des RS.

		add(navigationPanel, JLayeredPane.DEFAULT_LAYER);
	}

	public void addProcess(Component process, Object panelIdentifier) {
		layers.put(panelIdentifier, process);
		// The layer number is the map size after insertion, so the first process sits at layer 1
		// and the second at 2, above the navigation panel at DEFAULT_LAYER (0). Re-registering an
		// existing identifier leaves the size, and so the layer number, unchanged.
		super.add(process, new Integer(layers.size()));
	}

	@Override
	public JComponent getComponentTransiting() {
		return this;
	}

	@Override
	public Runnable getIntermediateCommand() {
		return null;
	}

	public ScanLayeredPane getScanLayeredPane() {
		return fullScreenScanLayeredPane;
	}
	
	@Override
	public Area getScreenshotClippingArea() {
		return null;
	}

	@Override
	public boolean isWithEffect() {
		return withEffects;
	}

	@Override
	public void launchTransition(ITransitionEffect transitionEffect, Runnable... runnables) {
		// A busy effect is ignored together with its runnables, while a null effect completes the
		// pending request at once.
		if (transitionEffect != null && !transitionEffect.isTransitionBusy()) {
			setTransitionEffect(transitionEffect);
			this.transitionEffect.setAnimationTriggeredManually(true);
			this.transitionEffect.beginEffect(this, runnables);
		} else if (transitionEffect == null) {
			RequestService.instance().complete();
		}
	}

	private void setTransitionEffect(ITransitionEffect transitionEffect) {
		if (this.transitionEffect != transitionEffect) {
			ITransitionEffect old = this.transitionEffect;
			this.transitionEffect = transitionEffect;
			this.firePropertyChange("transitionEffect", old, transitionEffect);
		}
	}

	public void nextProcess() {
		// Processes occupy layers 1 to size, so from layer k the next shown is the first component
		// at k+1. Example: with three processes and currentLayer 3, control falls back to the
		// ACCUEIL screen.
		if (currentLayer < layers.size()) {
			showProcess(this.getComponentsInLayer(currentLayer + 1)[0]);
		} else {
			showProcess(EnumNavigationMenu.ACCUEIL);
		}
	}

	@Override
	public void paint(Graphics g) {
		// When an effect is set and reports that it drew, normal component painting is skipped for
		// this pass.
		if (!paintEffects(g)) {
			super.paint(g);
		}
	}

	/**
	 * @return true si l'effet a été dessiné
	 */
	@Override
	public boolean paintEffects(Graphics g) {
		if (transitionEffect == null) {
			return false;
		}

		return transitionEffect.paintEffects(g);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Keeps the scan pane in step with the new size: it overhangs 2 px on each side and is 146
		// px shorter, so an 800 px tall pane gives it 654 px.
		fullScreenScanLayeredPane.setBounds(-2, 63, width + 4, height - 63 - 63 - 20);
	}

	// **** FIN ITransitionEffectSupport

	/**
	 * Dernier composant affiché. Peut etre null.
	 */
	public Component getLastComponentShown() {
		return lastComponentShown;
	}

	public void setWithEffect(boolean withEffects) {
		this.withEffects = withEffects;
	}

	/**
	 * Affiche le panel de navigation uniquement.
	 */
	public void showNavigationPanel() {
		// on cache tous les panels activités
		for (Component component : this.getComponents()) {
			if (component != navigationPanel) {
				component.setVisible(false);
			}
		}

		currentLayer = this.getLayer(navigationPanel);
	}

	/**
	 * Affiche le panel activité souhaité, en laissant visible le panel de navigation.
	 */
	public void showProcess(Component process) {

		if (componentAlreadyShown(process)) {
			return;
		}

		// The outgoing panel's presenter is told to leave before the new panel replaces it.
		if (lastComponentShown != null && IPanel.class.isAssignableFrom(lastComponentShown.getClass())) {
			((IPanel) lastComponentShown).getPresenter().leave();
		}

		lastComponentShown = process;

		for (Component component : this.getComponents()) {
			// Components at PALETTE_LAYER and above, such as the scan pane on MODAL_LAYER, keep
			// their current visibility.
			if (component != navigationPanel && component != process && this.getLayer(component) < JLayeredPane.PALETTE_LAYER.intValue()) {
				component.setVisible(false);
			}
		}

		process.setVisible(true);

		if (process instanceof APanel) {
			((APanel) process).doShow();
		} else if (process instanceof APanelEx) {
			((APanelEx) process).doShow();
		}

		// Recorded so nextProcess knows which layer to continue from.
		currentLayer = this.getLayer(process);
	}

	/**
	 * Indique si le composant passé est le dernier affiché.
	 */
	public boolean componentAlreadyShown(Component process) {
		return lastComponentShown != null && lastComponentShown.equals(process);
	}

	/**
	 * Initialise le panel destiné à être affiché plus tard
	 * @param panelIdentifier
	 */
	public void initProcess(Object panelIdentifier) {
		Component c = layers.get(panelIdentifier);
		// Only APanel instances are prepared and kept hidden; unknown identifiers and other
		// component types are ignored.
		if (c != null && c instanceof APanel) {
			((APanel) c).initDisplay();
			c.setVisible(false);
		}
	}
	
	/**
	 * Affiche le panel designé par panelIdentifier.
	 * @param panelIdentifier
	 */
	public void showProcess(Object panelIdentifier, Runnable... rs) {
		showProcess(panelIdentifier, null, rs);
	}
	
	/**
	 * Affiche le panel designé par panelIdentifier.
	 * Par defaut : effect transition
	 * syncMsg = message envoyé au complete des requetes
	 * @param panelIdentifier
	 */
	public void showProcess(Object panelIdentifier, String syncMsg, Runnable... rs) {
		showProcess(panelIdentifier, withEffects, syncMsg, rs);
	}

	/**
	 * Affiche le panel designé par panelIdentifier.
	 *
	 * syncMsg = message envoyé au complete des requetes
	 * @param panelIdentifier
	 * @param withEffect transition ?
	 */
	public void showProcess(Object panelIdentifier, boolean withEffect, String syncMsg, Runnable... rs) {
		// Mouse events are blocked for the whole switch and released at the end. With effect on,
		// the given runnables plus a final one completing the pending request (with syncMsg when
		// given) go to a fade-out transition begun before the panel swap, and its animation starts
		// only after the swap. Without effect, no completion is sent here.
		ComponentWithEffect.blockMouseEvent(true);
		if (withEffect) {
			ArrayList<Runnable> runnables = new ArrayList<Runnable>(Arrays.asList(rs));

			runnables.add(()-> {
				if (syncMsg == null) {
					RequestService.instance().complete();
				} else {
					RequestService.instance().complete(syncMsg);
				}
			});
			launchTransition(TransitionEffectFactory.getTransitionEffectFadeOut(), runnables.toArray(new Runnable[runnables.size()]));
		}
		this.currentKey = panelIdentifier;
		showProcess(layers.get(panelIdentifier));
		if (withEffect) {
			startAnimation();
		}
		ComponentWithEffect.blockMouseEvent(false);
	}

	public void startAnimation() {
		if (transitionEffect == null) {
			return;
		}
		transitionEffect.startAnimation();
	}

	@Override
	public void transitionEnded() {
		// Clearing the effect makes paint fall back to normal drawing.
		setTransitionEffect(null);
	}

}
