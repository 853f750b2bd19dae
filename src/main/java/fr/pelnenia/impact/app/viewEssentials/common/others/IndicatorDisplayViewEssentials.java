/*
 * Supplies an indicator view by implementing IViewEssentials and IReleaseResources directly,
 * without CommonViewEssentials, so it holds every node and manager it needs itself. getAlgo builds
 * one AlgoIndicatorDisplay on first use and reuses it afterwards. createView wraps that algorithm
 * and the indicator node in a new IndicatorView and remembers it, and releaseResources forwards to
 * that remembered view. createView must therefore run before releaseResources, since view stays
 * null until then.
 */
package fr.pelnenia.impact.app.viewEssentials.common.others;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoIndicatorDisplay;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IndicatorView;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvgManager;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

public class IndicatorDisplayViewEssentials implements IViewEssentials, IReleaseResources {

    private final IRONode<IModelImpact> modelImpactNode;
    private final FrameReaderManager frameReaderManager;
    private final IndicatorNode indicatorNode;
    private final IRONode<Integer> salvoNode;
    private final IRONode<Integer> gateNode;
    private final IRONode<Integer> skewNode;
    private final IRONode<EnumSignalForm> signalFormNode;
    private final IActivity activity;
    /**
     * Null until the first getAlgo call, then kept for the life of this object.
     */
    private AlgoIndicatorDisplay algo;
    /**
     * Passed unchanged to the algorithm; this class does nothing else with it.
     */
    private final Integer idx;
    /**
     * Holds only the most recent view, because each createView call overwrites it.
     */
    private IndicatorView view;
    private final ICaptureAvgManager avgManager;
    /**
     * Public and final, so other classes can read this node straight from the field.
     */
    public final IRONode<Boolean> avgIndicatorStatusNode;

    public IndicatorDisplayViewEssentials(IRONode<IModelImpact> modelImpactNode, FrameReaderManager frameReaderManager, IndicatorNode indicatorNode, Integer idx, IRONode<EnumSignalForm> signalFormNode, IRONode<Integer> salvoNode, IRONode<Integer> gateNode, IRONode<Integer> skewNode, IActivity activity
            , ICaptureAvgManager avgManager, IRONode<Boolean> avgIndicatorStatusNode) {
        this.modelImpactNode = modelImpactNode;
        this.frameReaderManager = frameReaderManager;
        this.idx = idx;
        this.avgManager = avgManager;
        this.indicatorNode = indicatorNode;
        this.signalFormNode = signalFormNode;
        this.salvoNode = salvoNode;
        this.gateNode = gateNode;
        this.skewNode = skewNode;
        this.activity = activity;
        this.avgIndicatorStatusNode = avgIndicatorStatusNode;
    }

    @Override
    public IndicatorView createView() {
        // The name is a fixed string rather than an id, so every view from this class has the same
        // name, and all of them share the one algorithm from getAlgo.
        this.view = new IndicatorView("Indicator View", this,
                getAlgo(), indicatorNode);
        return view;
    }

    @Override
    public IViewType getViewType() {
        return ViewType.PicTextField;
    }

    @Override
    public EnumScanType getScanType() {
        return EnumScanType.UNDEFINED;
    }

    /**
     * This factory has no view context, so callers must not request one.
     */
    @Override
    public IIbstViewContext getViewContext() {
        throw new  UnsupportedOperationException();
    }

    /**
     * Builds the algorithm from the stored fields on the first call; every later call returns that
     * same instance, so repeated createView calls share it.
     */
    public AlgoIndicatorDisplay getAlgo(){
        if(this.algo == null)
            this.algo = new AlgoIndicatorDisplay(2, this.modelImpactNode, this.frameReaderManager, this.indicatorNode, this.idx, this.signalFormNode, this.salvoNode, this.gateNode, this.skewNode, this.activity, false, this.avgManager, this.avgIndicatorStatusNode);
        return this.algo;
    }

    @Override
    public void releaseResources() {
        // Releases only the view from the latest createView; earlier views are not tracked here.
        view.releaseResources();
    }

    @Override
    public boolean isManagerRoiAvailable() {
        // This view offers no ROI manager.
        return false;
    }
}
