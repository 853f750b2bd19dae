/*
 * Configures a 2D FFT view whose activation follows the signal form. The constructor forwards the
 * usual arguments to AImpactView2DViewEssential, then derives activatedNode from signalFormNode.
 * buildAlgo creates an AlgoFFT, and buildView hands activatedNode to the ImpactView2D it builds,
 * so the view receives that flag.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.fft.AlgoFFT;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

public class FFTViewEssential extends AImpactView2DViewEssential<AlgoFFT, IFFTAccessor> {

    /**
     * Assigned once in the constructor, after the super call; it is true for every signal form
     * except ENVELOPE.
     */
    private final IRONode<Boolean> activatedNode;

    public FFTViewEssential(
            IIbstViewContext vtkctx,
            IAccessorFactory<IFFTAccessor> accessorFactory,
            CursorGrObjNodeManager grObjNodeManager,
            ZoomNodeManager zoomNodeManager,
            INode<Boolean> cursorNode,
            int min,
            int max,
            ViewType vt,
            boolean releaseResources,
            final IRONode<EnumSignalForm> signalFormNode) {
        super(vtkctx, accessorFactory, null, null, grObjNodeManager, zoomNodeManager, cursorNode, NodeFactory.getInstance().getFalseConstNode(), min, max, vt, releaseResources);
        // The compute node is given signalFormNode as its input and reads it in
        // computePropertyValue. ENVELOPE gives false and any other form gives true; a null value
        // also gives true, since null != ENVELOPE.
        activatedNode = new AComputeNode<Boolean>(Boolean.class,signalFormNode) {
            @Override
            public Boolean computePropertyValue() {
                return signalFormNode.getValue()!=EnumSignalForm.ENVELOPE;
            }
        };
    }

    @Override
    public AlgoFFT buildAlgo(int pcapId, IAccessorFactory<IFFTAccessor> accessorFactory, boolean releaseResources) {
        return new AlgoFFT(pcapId, accessorFactory, releaseResources);
    }

    @Override
    public ImpactView2D<ImageResult, AlgoFFT> buildView(AlgoFFT algo, IViewZoomManager vtkZoomManager, IRONode<Boolean> imageReFilteredNode , INode<Boolean> savingNode, boolean releaseResources) {
        // Alongside the algorithm and zoom manager, the view gets this essential, its id name, a
        // new external node created from false, and activatedNode as the last argument.
        return new ImpactView2D<>(super.getIdName(), this, algo, vtkZoomManager, imageReFilteredNode, NodeFactory.getInstance().createExternalNode(false), releaseResources, this.activatedNode);
    }
}
