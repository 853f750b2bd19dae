/*
 * View that exposes a single peak result through one getter.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.pic.IPeakResult;
import fr.pelnenia.impact.imagerie.vue.common.IView;

public interface IViewPeakResult extends IView {

	IPeakResult getPeakResult();

}
