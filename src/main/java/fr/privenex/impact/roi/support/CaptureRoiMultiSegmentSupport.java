/*
 * Exposes a multi-segment ROI held by the shared ROI context as read-only nodes: a typed view of
 * the context's ROI, the number of its segments and an observable list of those segments. The size
 * and list nodes declare the typed node as their dependency, and the typed node declares the
 * context's ROI instance node, so a new ROI in the context reaches both through that chain. Each
 * node is created on its first request and cached in a field, so later calls return the same node
 * object.
 */
package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiMultiSegmentInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiSegmentInstance;

/**
 * Specialization of ROI multi-segment support to manage list of line properties editing
 */
public class CaptureRoiMultiSegmentSupport extends CaptureRoiSupport implements ICaptureRoiMultiSegmentSupport {

    /**
     * Typed view of the context ROI, built lazily by getRoiMultiSegmentInstanceNode and used as
     * the dependency of the size and list nodes.
     */
    private IRONode<ICaptureRoiMultiSegmentInstance> instanceNode;
    private IRONode<Integer> sizeNode;
    private IListRONode<ICaptureRoiSegmentInstance> segmentsListNode;

    //<editor-fold desc="Constructor">

    public CaptureRoiMultiSegmentSupport(ICaptureRoiContext context) {
        super(context);
    }

    //</editor-fold>

    @Override
    public IRONode<Integer> getSizeNode() {
        // Built once and cached. Its value is the size of the current instance's segment list, so
        // a ROI with three segments yields 3.
        if(this.sizeNode == null)
            this.sizeNode = new AComputeNode<Integer>(Integer.class, this.getRoiMultiSegmentInstanceNode()) {
                @Override
                public Integer computePropertyValue() {
                    // Reads through the typed node rather than the context, so it sees the same
                    // cast value as the list node.
                    return CaptureRoiMultiSegmentSupport.this.getRoiMultiSegmentInstanceNode().getValue().getInstances().size();
                }
            };
        return sizeNode;
    }

    @Override
    public IListRONode<ICaptureRoiSegmentInstance> getRoiSegmentsListNode() {
        if(segmentsListNode == null)
            segmentsListNode = new AComputeListNode<ICaptureRoiSegmentInstance>() {

                {
                    // The list node is built with a no-argument constructor, so its dependency is
                    // registered in this instance initializer instead of being passed in.
                    this.addDependencies(CaptureRoiMultiSegmentSupport.this.getRoiMultiSegmentInstanceNode());
                }

                @Override
                public ObservableListCore<ICaptureRoiSegmentInstance> computePropertyValue() {
                    // A fresh list is built on each computation, copying the segments in their
                    // original order, so the node's list is a separate collection from the
                    // instance's own list.
                    ObservableListCore<ICaptureRoiSegmentInstance> observableList = new ObservableListCore<ICaptureRoiSegmentInstance>();
                    for (ICaptureRoiSegmentInstance instance : CaptureRoiMultiSegmentSupport.this.getRoiMultiSegmentInstanceNode().getValue().getInstances()) {
                        observableList.add(instance);
                    }
                    return observableList;
                }
            };
        return segmentsListNode;
    }

    @Override
    public IRONode<ICaptureRoiMultiSegmentInstance> getRoiMultiSegmentInstanceNode() {
        if(instanceNode == null)
            instanceNode = new AComputeNode<ICaptureRoiMultiSegmentInstance>(ICaptureRoiMultiSegmentInstance.class, this.getRoiContext().getRoiInstanceNode()) {
                @Override
                public ICaptureRoiMultiSegmentInstance computePropertyValue() {
                    // A context ROI that is not a multi-segment instance makes this cast throw
                    // ClassCastException when the value is computed.
                    return (ICaptureRoiMultiSegmentInstance) CaptureRoiMultiSegmentSupport.this.getRoiContext().getRoiInstanceNode().getValue();
                }
            };
        return instanceNode;
    }
}
