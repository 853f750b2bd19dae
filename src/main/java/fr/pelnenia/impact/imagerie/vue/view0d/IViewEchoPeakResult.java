/*
 * View that exposes one echo peak result through a single getter.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.pic.IEchoPeakResult;
import fr.pelnenia.impact.imagerie.vue.common.IView;

public interface IViewEchoPeakResult extends IView {

	IEchoPeakResult getEchoPeakResult();

}
