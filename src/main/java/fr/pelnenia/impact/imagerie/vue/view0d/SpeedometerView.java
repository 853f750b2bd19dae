/*
 * Publishes the speed from each speedometer algorithm result into a Double node. The node update
 * and repaintDone run together on the Swing event thread, and a null result only acknowledges.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.imagerie.algo.encoder.SpeedometerAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;

import javax.swing.SwingUtilities;

public class SpeedometerView extends AViewAlgo0D<SpeedometerAlgo.Result, SpeedometerAlgo> {

    /**
     * Node that receives each speed value, kept at its last value when a result is null.
     */
    private final INode<Double> speedNode;

    public SpeedometerView(String code, IViewEssentials imageEssentials, INode<Double> speedNode, SpeedometerAlgo algo) {
        super(code, imageEssentials, algo);
        this.speedNode = speedNode;
    }

    @Override
    public void requestRepaintAlgoResult(SpeedometerAlgo.Result algoResult) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (algoResult != null) {
                    speedNode.setValue(algoResult.getSpeed());
                }
                repaintDone();
            }
        });
    }
}
