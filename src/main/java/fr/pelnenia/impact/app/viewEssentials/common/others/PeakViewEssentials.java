/*
 * Supplies single-peak views for a salvo and gate fixed at construction, together with nodes for
 * tir and signal form. Each createView call builds a new AlgoPeak from these values and passes it
 * to a ViewPeak with one shared PeakResult. The shorter constructor creates that PeakResult
 * itself. The reported type is SynchroPeak.
 */
package fr.pelnenia.impact.app.viewEssentials.common.others;

import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.PeakResult;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewPeakResult;
import fr.pelnenia.impact.imagerie.vue.view0d.ViewPeak;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

public class PeakViewEssentials extends CommonViewEssentials {
    private final IModelImpact model;
    /**
     * salvoId and gateId are plain ints fixed for this factory's lifetime, while tirNode and
     * signalFormNode are given as nodes.
     */
    private final int salvoId;
    private final int gateId;
    private final IRONode<Integer> tirNode;
    private final IRONode<EnumSignalForm> signalFormNode;
    /**
     * One instance is shared by every view this factory creates.
     */
    private final PeakResult peakResult;

    public PeakViewEssentials(IModelImpact model, IIbstViewContextImpact cntxt, FrameReaderManager frameReaderManager, int salvoId, int gateId, IRONode<Integer> tirNode, IRONode<EnumSignalForm> signalFormNode, PeakResult peakResult) {
        super(cntxt, frameReaderManager);
        this.model = model;
        this.salvoId = salvoId;
        this.gateId = gateId;
        this.tirNode = tirNode;
        this.signalFormNode = signalFormNode;
        this.peakResult = peakResult;
    }

    public PeakViewEssentials(IModelImpact model, IIbstViewContextImpact cntxt, FrameReaderManager frameReaderManager, int salvoId, int gateId, IRONode<Integer> tirNode, IRONode<EnumSignalForm> signalFormNode) {
        // Delegates with a new PeakResult, so views from this factory share a result object the
        // caller holds no reference to.
        this(model, cntxt, frameReaderManager, salvoId, gateId, tirNode, signalFormNode, new PeakResult());
    }

    @Override
    public IViewType getViewType() {
        return ViewType.SynchroPeak;
    }

    @Override
    public IViewPeakResult createView() {
        // The algorithm is new per call but peakResult is not, so views share the result only.
        IViewPeakResult view = new ViewPeak(getIdName(), this,
                new AlgoPeak(2, model, getFrameReaderManager(), salvoId, gateId, tirNode, this.signalFormNode, false), this.peakResult);
        view.getPanelContainer().setName(getIdName());
        return view;
    }
}
