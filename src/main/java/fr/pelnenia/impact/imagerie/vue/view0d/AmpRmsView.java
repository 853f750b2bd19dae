/*
 * Copies the peak amplitude, peak time of flight and RMS amplitude from each amp/RMS algorithm
 * result into the three child nodes of a gate measure node. All node updates and the repaintDone
 * acknowledgement run together on the Swing event thread.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.ampRms.AmpRmsAlgo;
import fr.pelnenia.impact.imagerie.algo.ampRms.accessor.IAmpRmsAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.presenter.calibration.bart.GateMeasureNode;

import javax.swing.SwingUtilities;

public class AmpRmsView extends AViewAlgo0D<AmpRmsAlgo.Result, IAlgoImpact<IAmpRmsAccessor, AmpRmsAlgo.Result>> {

    /**
     * Holds the amplitude, time-of-flight and RMS nodes that receive each result.
     */
    private final GateMeasureNode gateMeasureNode;

    public AmpRmsView(String code, IViewEssentials imageEssentials, GateMeasureNode gateMeasureNode, IAlgoImpact<IAmpRmsAccessor, AmpRmsAlgo.Result> algo) {
        super(code, imageEssentials, algo);
        this.gateMeasureNode = gateMeasureNode;
    }

    @Override
    public void requestRepaintAlgoResult(AmpRmsAlgo.Result algoResult) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A null result leaves the three nodes at their previous values but still
                // acknowledges the repaint.
                if (algoResult != null) {
                    gateMeasureNode.getAmpNode().setValue(algoResult.getPeakAmp());
                    gateMeasureNode.getTofNode().setValue(algoResult.getPeakTof());
                    gateMeasureNode.getAmpRmsNode().setValue(algoResult.getAmpltitudeRms());
                }
                repaintDone();
            }
        });

    }

}
