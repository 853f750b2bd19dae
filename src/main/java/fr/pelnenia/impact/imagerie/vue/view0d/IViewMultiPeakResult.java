/*
 * View that exposes several peak results as a list, one IPeakResult per entry.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.pic.IPeakResult;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import java.util.List;

public interface IViewMultiPeakResult extends IView {

	List<IPeakResult> getPeakResult();

}
