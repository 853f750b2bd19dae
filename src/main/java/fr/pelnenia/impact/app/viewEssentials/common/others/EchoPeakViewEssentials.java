/*
 * Supplies echo peak views: the constructor keeps a result object, the model and four read-only
 * integer nodes. Each createView call passes them to a new ViewEchoPeak along with a freshly built
 * AlgoEchoPeak. The view context and frame reader manager go to CommonViewEssentials, which
 * provides getIdName() and getFrameReaderManager() when the view is built.
 */
package fr.pelnenia.impact.app.viewEssentials.common.others;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoEchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewEchoPeakResult;
import fr.pelnenia.impact.imagerie.vue.view0d.ViewEchoPeak;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

public class EchoPeakViewEssentials extends CommonViewEssentials {
    /**
     * The same result instance is handed to every view this factory creates, so those views all
     * work on one shared result.
     */
    private final EchoPeakResult echoPeakResult;
    private final IModelImpact modelImpact;
    /**
     * These four nodes go to AlgoEchoPeak in the order firstTimeSlotNode, nbTimeSlotNode,
     * numRafaleNode, numPorteNode; all are Integer nodes, so a swap would still compile.
     */
    private final IRONode<Integer> firstTimeSlotNode;
    private final IRONode<Integer> nbTimeSlotNode;
    private final IRONode<Integer> numRafaleNode;
    private final IRONode<Integer> numPorteNode;

    public EchoPeakViewEssentials(IIbstViewContext viewCxt, FrameReaderManager frameReaderManager, EchoPeakResult echoPeakResult, IModelImpact modelImpact,
                                  IRONode<Integer> firstTimeSlotNode, IRONode<Integer> nbTimeSlotNode, IRONode<Integer> numRafaleNode, IRONode<Integer> numPorteNode) {
        super(viewCxt, frameReaderManager);
        this.echoPeakResult = echoPeakResult;
        this.modelImpact = modelImpact;
        this.firstTimeSlotNode = firstTimeSlotNode;
        this.nbTimeSlotNode = nbTimeSlotNode;
        this.numRafaleNode = numRafaleNode;
        this.numPorteNode = numPorteNode;
    }

    @Override
    public IViewType getViewType() {
        return ViewType.EchoPeak;
    }

    @Override
    public IViewEchoPeakResult createView() {
        // The algorithm is new on each call while echoPeakResult is shared, so views never share
        // algorithm state but do share the result.
        return new ViewEchoPeak(getIdName(), this,
                echoPeakResult, new AlgoEchoPeak(2, modelImpact, getFrameReaderManager(), firstTimeSlotNode, nbTimeSlotNode, numRafaleNode, numPorteNode, false));
    }
}
