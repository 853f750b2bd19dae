/*
 * Forwards echo-peak algorithm results into a shared echo peak result object, which other code
 * reads through the IViewEchoPeakResult contract. The update and repaintDone run on the Swing
 * event thread, and null results only acknowledge.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IEchoPeakResult;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import javax.swing.SwingUtilities;

public class ViewEchoPeak extends AViewAlgo0D<EchoPeak, IAlgoImpact<IAccessor, EchoPeak>>
        implements IViewEchoPeakResult {

    /**
     * The same object is written by each request and returned by getEchoPeakResult, so readers
     * always see the latest peak.
     */
    private final EchoPeakResult echoPeakResult;

    public ViewEchoPeak(String code, IViewEssentials imageEssentials,
                        EchoPeakResult echoPeakResult, IAlgoImpact<IAccessor, EchoPeak> algo) {
        super(code, imageEssentials, algo);
        this.echoPeakResult = echoPeakResult;
    }

    @Override
    public void requestRepaintAlgoResult(EchoPeak algoResult) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (algoResult != null) {
                    echoPeakResult.setEchoPeakValue(algoResult);
                }
                repaintDone();
            }
        });

    }

    @Override
    public IEchoPeakResult getEchoPeakResult() {
        return echoPeakResult;
    }

}
