/*
 * View that accepts a request to rebuild itself.
 */
package fr.pelnenia.impact.imagerie.vue.common;

public interface IProgressiveView {

	void requestRebuild();

}
