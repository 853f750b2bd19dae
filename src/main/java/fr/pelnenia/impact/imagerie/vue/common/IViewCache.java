/*
 * View cache that is emptied through one method.
 */
package fr.pelnenia.impact.imagerie.vue.common;

public interface IViewCache {

	void clearCache();

}
