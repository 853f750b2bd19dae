/*
 * Publishes peak-indicator results to an indicator node: the gate, the value, the shot number
 * within its plan and the skew. The shot number comes from calibration data reached through the
 * global context. The salvo index stored in the indicator node selects a salvo, whose shot count
 * is divided by the plane count of its sectorial scan desorientation to get shots per plan. The
 * private static helpers walk that calibration tree. All node updates run on the Swing event
 * thread, and releaseResources clears the shot node.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.DesorientationNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoIndicatorDisplay;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumAlgoType;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

import javax.swing.SwingUtilities;

public class IndicatorView extends AViewAlgo0D<PeakIndicator, AlgoIndicatorDisplay> {

    private final IndicatorNode indicatorNode;

    public IndicatorView(String code, IViewEssentials imageEssentials, AlgoIndicatorDisplay algo, IndicatorNode indicatorNode) {
        super(code, imageEssentials, algo);
        this.indicatorNode = indicatorNode;

    }

    @Override
    public void requestRepaintAlgoResult(PeakIndicator algoResult) {
        // Null results skip the event-thread task entirely and acknowledge straight away.
        if (algoResult == null) {
            repaintDone();
            return;
        }

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                DesorientationNode desorientNode = getDesorientationNode(indicatorNode.getSalvoNode().getValue());
                int nbPlan = ImpactTools.getNbPlan((Desorientation) desorientNode.getValue());
                int nbreTirRafale = ImpactTools.computeNbTirs((Rafale) getRafaleNode(indicatorNode.getSalvoNode().getValue()).getValue());
                // Integer division; for example 12 shots over 3 plans gives 4 shots per plan, so
                // shot 9 is shown as 9 % 4 = 1.
                int shotsPerPlan = nbreTirRafale / nbPlan;

                // The gate is always updated, even when the value is NaN.
                indicatorNode.getGateResultNode().setValue(algoResult.getGate());
                if (!Double.isNaN(algoResult.getValue())) {
                    indicatorNode.getValueNode().setValue(algoResult.getValue());
                    indicatorNode.getShotNode().setValue(algoResult.getShot() % shotsPerPlan);
                    indicatorNode.getSkewNode().setValue(algoResult.getSkew());

                } else {
                    indicatorNode.getValueNode().setValue(null);
                    if (indicatorNode.getAlgoTypeNode().getValue() == EnumAlgoType.PEAK) {
                        indicatorNode.getShotNode().setValue(algoResult.getShot() % shotsPerPlan);
                        indicatorNode.getSkewNode().setValue(algoResult.getSkew());
                    } else {
                        indicatorNode.getShotNode().setValue(null);
                    }
                }
                repaintDone();
            }
        });

    }

    /**
     * Reads the salvo list from the calibration node of the global context each time it is called,
     * so current calibration data is always used.
     */
    private static ListPropertyNode<Rafale> getRafaleListNode(){
        return DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
    }
    private static RafaleNode getRafaleNode(final int salvoIndex){
        // salvoIndex is a position in the salvo list, and the element found there is cast to
        // RafaleNode.
        return (RafaleNode) getRafaleListNode().getNodeAt( Rafale.class,salvoIndex);
    }

    private static BalayageNode<Balayage> getBalayageNode(final int salvoIndex){
        RafaleNode rafale = getRafaleNode(salvoIndex);
        return rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    }

    private static DesorientationNode getDesorientationNode(final int salvoIndex){
        return getBalayageNode(salvoIndex).getBalayageSectorielNode().getDesorientationNode();
    }

    /**
     * Clears the shot node after the base release, so no shot number is left showing once the view
     * is gone.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        indicatorNode.getShotNode().setValue(null);
    }
}
