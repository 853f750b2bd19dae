/*
 * Updates a fixed list of peak result holders from a list of peaks produced by the algorithm,
 * matching them by position. Each holder and peak are cast to PeakResult and Peak before updating.
 * repaintDone is queued on the Swing event thread, and the same holder list is exposed through
 * getPeakResult.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.IPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.algo.pic.PeakResult;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import java.util.List;

import javax.swing.SwingUtilities;

public class ViewMultiPeak extends AViewAlgo0D<List<IPeak>, IAlgoImpact<IAccessor, List<IPeak>>>
                           implements IViewMultiPeakResult {

    /**
     * Holders in the order of the algorithm's peak list, so index i of the result updates holder
     * i.
     */
    private final List<IPeakResult> peakResults;

    public ViewMultiPeak(String code, IViewEssentials imageEssentials,
                         IAlgoImpact<IAccessor, List<IPeak>> algo, List<IPeakResult> peakResults) {
        super(code, imageEssentials, algo);
        this.peakResults = peakResults;
    }

    @Override
    public void requestRepaintAlgoResult(List<IPeak> algoResult) {

        // The loop runs over the holders, not the result, so the result list must have at least as
        // many entries as there are holders.
        for(int i = 0 ; i < peakResults.size(); i++){
            PeakResult peakResult = (PeakResult)peakResults.get(i);
            // A null holder or a null peak at an index leaves that holder's previous peak
            // unchanged.
            if(peakResult != null && algoResult.get(i) != null){
                peakResult.updatePeak((Peak)algoResult.get(i));
            }
        }


        SwingUtilities.invokeLater(() -> repaintDone());

    }

    @Override
    public List<IPeakResult> getPeakResult() {
        return peakResults;
    }
}
