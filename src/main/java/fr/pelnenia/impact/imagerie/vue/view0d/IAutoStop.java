/*
 * Single method that a caller invokes to stop acquisition automatically.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

public interface IAutoStop {

	void autoStopAcquisition();

}
