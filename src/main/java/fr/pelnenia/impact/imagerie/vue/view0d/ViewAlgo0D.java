/*
 * Generic view that accepts results of any type and displays nothing. Each request is only
 * acknowledged through repaintDone on the caller's thread.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

public class ViewAlgo0D<R> extends AViewAlgo0D<R, IAlgoImpact<IAccessor, R>> {

    public ViewAlgo0D(String code, IViewEssentials imageEssentials, IAlgoImpact<IAccessor, R> algo) {
        super(code, imageEssentials, algo);
    }

    @Override
    public void requestRepaintAlgoResult(R algoResult) {
        repaintDone();
    }

}
