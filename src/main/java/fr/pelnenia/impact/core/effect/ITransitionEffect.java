package fr.pelnenia.impact.core.effect;

import java.awt.Graphics;

/**
 * Effet de transition d'un composant: l'effet capture l'affichage, puis l'anime.
 */
public interface ITransitionEffect {

	/**
	 * Direction d'un déplacement.
	 */
	enum TRANSITION_DIRECTION {
		/**
		 * Side the component comes from (move in) or leaves to (move out). TOP shifts it by a
		 * negative y.
		 */
		TOP, BOTTOM, LEFT, RIGHT
	}

	/**
	 * Début de l'effet sur le composant: l'affichage courant est capturé. L'animation démarre
	 * tout de suite, ou à l'appel de {@link #startAnimation()} si elle est déclenchée à la main.
	 * Les commandes sont exécutées à la fin de l'animation.
	 */
	void beginEffect(ITransitionEffectSupport support, Runnable... runnables);

	/**
	 * Démarre l'animation.
	 */
	void startAnimation();

	/**
	 * @param manually {@code true} pour que l'animation attende {@link #startAnimation()}.
	 */
	void setAnimationTriggeredManually(boolean manually);

	/**
	 * @return {@code true} entre le début de l'effet et la fin de l'animation.
	 */
	boolean isTransitionBusy();

	/**
	 * Dessine l'effet.
	 *
	 * @return {@code true} si l'effet a été dessiné.
	 */
	boolean paintEffects(Graphics g);
}
