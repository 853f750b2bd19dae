/*
 * Publishes the position from each encoder algorithm result into a Double node. The node update
 * and the repaintDone call run together on the Swing event thread, and a null result only
 * acknowledges.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.imagerie.algo.encoder.EncoderAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;

import javax.swing.SwingUtilities;

public class EncoderView extends AViewAlgo0D<EncoderAlgo.Result, EncoderAlgo> {

    private final INode<Double> positionNode;

    public EncoderView(String code, IViewEssentials imageEssentials, INode<Double> positionNode, EncoderAlgo algo) {
        super(code, imageEssentials, algo);
        this.positionNode = positionNode;
    }

    @Override
    public void requestRepaintAlgoResult(EncoderAlgo.Result algoResult) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (algoResult != null) {
                    positionNode.setValue(algoResult.getPosition());
                }
                repaintDone();
            }
        });

    }

}
