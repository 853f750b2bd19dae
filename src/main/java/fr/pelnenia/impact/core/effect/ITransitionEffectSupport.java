package fr.pelnenia.impact.core.effect;

import java.awt.Graphics;
import java.awt.geom.Area;

import javax.swing.JComponent;

/**
 * Composant qui affiche des effets de transition: il fournit le composant animé, lance les
 * transitions et laisse l'effet se dessiner à sa place pendant l'animation.
 */
public interface ITransitionEffectSupport {

	/**
	 * @return le composant animé.
	 */
	JComponent getComponentTransiting();

	/**
	 * @return la commande lancée entre les deux moitiés de la transition, ou {@code null}.
	 */
	Runnable getIntermediateCommand();

	/**
	 * @return la zone du composant capturée pour l'effet, ou {@code null} pour tout le composant.
	 */
	Area getScreenshotClippingArea();

	/**
	 * @return {@code false} si les transitions doivent se faire sans animation (par défaut
	 *         {@code true}).
	 */
	default boolean isWithEffect() {
		// When this returns false, the factory's effects end at once without any frame. Their
		// commands still run.
		return true;
	}

	/**
	 * Lance une transition; les commandes sont exécutées à la fin de la transition.
	 */
	void launchTransition(ITransitionEffect transitionEffect, Runnable... runnables);

	/**
	 * Dessine l'effet en cours; par défaut aucun effet n'est dessiné ici.
	 *
	 * @return {@code true} si l'effet a été dessiné (à la place du composant).
	 */
	default boolean paintEffects(Graphics g) {
		// Returning false lets the component paint itself. Override it to hand painting to the
		// running effect's paintEffects.
		return false;
	}

	/**
	 * Appelé à la fin de la transition.
	 */
	void transitionEnded();
}
