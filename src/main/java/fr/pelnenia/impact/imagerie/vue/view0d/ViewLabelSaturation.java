/*
 * Pushes saturation status results into a multi-value label component. The value is set on the
 * caller's thread, and repaintDone is queued on the Swing event thread for every request.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.core.constant.SaturationStatus;
import fr.pelnenia.impact.core.swing.label.IMultiValues;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import javax.swing.SwingUtilities;

public class ViewLabelSaturation extends AViewAlgo0D<SaturationStatus, IAlgoImpact<IAccessor, SaturationStatus>> {

    private final IMultiValues<SaturationStatus> lbl;

    public ViewLabelSaturation(String code, IViewEssentials imageEssentials, IMultiValues<SaturationStatus> lbl, IAlgoImpact<IAccessor, SaturationStatus> algo) {
        super(code, imageEssentials, algo);
        this.lbl = lbl;
    }

    @Override
    public void requestRepaintAlgoResult(SaturationStatus algoResult) {
        // A null status keeps the previous label value.
        if(algoResult != null){
            this.lbl.setValue(algoResult);
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                repaintDone();
            }
        });
    }

}
