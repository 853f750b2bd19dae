/*
 * Supplies multi-peak views over a shot range and a gate range: the constructor keeps the model,
 * two Integer shot nodes, three Double nodes for the gate bounds and level, and a list of peak
 * results. Each createView call wires these into a new AlgoEchodynPeak inside a ViewMultiPeak and
 * names the view's panel. The reported view type is SynchroPeak.
 */
package fr.pelnenia.impact.app.viewEssentials.common.others;

import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoEchodynPeak;
import fr.pelnenia.impact.imagerie.algo.pic.IPeakResult;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewMultiPeakResult;
import fr.pelnenia.impact.imagerie.vue.view0d.ViewMultiPeak;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

import java.util.List;

public class EchodynPeakViewEssentials extends CommonViewEssentials {

    private final IRONode<Integer> startShotNode;
    private final IRONode<Integer> endShotNode;
    private final IRONode<Double>  startGateNode;
    private final IRONode<Double>  endGateNode;
    private final IRONode<Double>  levelNode;
    private final IModelImpact model;
    /**
     * This class keeps the reference it was given and does not copy it, so the caller and each
     * created view see the same list.
     */
    private final List<IPeakResult> peakResults;

    public EchodynPeakViewEssentials(IModelImpact model, IIbstViewContextImpact cntxt, FrameReaderManager frameReaderManager,
                                     IRONode<Integer> startShotNode, IRONode<Integer> endShotNode,
                                     IRONode<Double>  startGateNode, IRONode<Double>  endGateNode, IRONode<Double>  levelNode, List<IPeakResult> peakResults) {
        super(cntxt, frameReaderManager);
        this.startShotNode = startShotNode;
        this.endShotNode = endShotNode;
        this.startGateNode = startGateNode;
        this.endGateNode = endGateNode;
        this.levelNode = levelNode;
        this.model = model;
        this.peakResults = peakResults;
    }

    @Override
    public IViewType getViewType() {
        return ViewType.SynchroPeak;
    }

    @Override
    public IViewMultiPeakResult createView() {
        // A new algorithm per view; the order is start shot, end shot, start gate, end gate, then
        // level, and the like-typed pairs could be swapped without a compile error.
        IViewMultiPeakResult view = new ViewMultiPeak(getIdName(), this,
                new AlgoEchodynPeak(2, model, getFrameReaderManager(), this.startShotNode, this.endShotNode, this.startGateNode, this.endGateNode, this.levelNode, true), peakResults);
        // The panel container takes the same name as the view, so both carry getIdName().
        view.getPanelContainer().setName(getIdName());
        return view;
    }
}
