/*
 * Switches absolute amplitude on or off and reports its current state.
 */
package fr.pelnenia.impact.imagerie.vue.common;

public interface IViewTDS {

	void setAbsAmpEnabled(boolean on);

	boolean isAbsAmpEnable();

}
