/*
 * Builds EchoDepthLimitedTfmAccessor instances whose column range comes from two read-only integer
 * nodes. create reads the FTP from the current immutable model and the two node values at call
 * time, so each accessor keeps the bounds it was built with. The model node and both column nodes
 * are declared as both pre-build and build dependencies.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.acq;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessor;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessorFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.FTP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EchoDepthLimitedTfmAccessorFactory implements IEchoDepthAccessorFactory {
    private final FrameReaderManager frameReaderManager;
    private final IModelImpact modelImpact;
    private final int salveIndex;
    private final IRONode<Integer> startColumnIndexNode, endColumnIndexNode;
    /**
     * Holds the model node and then the start and end column nodes; both dependency getters share
     * this list.
     */
    private final List<IRONode<?>> dependingNodes;

    public EchoDepthLimitedTfmAccessorFactory(FrameReaderManager frameReaderManager, IModelImpact modelImpact,
                                              IRONode<Integer> startColumnIndexNode, IRONode<Integer> endColumnIndexNode, int salveIndex) {
        super();
        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.salveIndex = salveIndex;
        this.startColumnIndexNode = startColumnIndexNode;
        this.endColumnIndexNode = endColumnIndexNode;
        this.dependingNodes = new ArrayList<>();
        this.dependingNodes.add(modelImpact.getImmutableModelImpactNode());
        this.dependingNodes.add(startColumnIndexNode);
        this.dependingNodes.add(endColumnIndexNode);
    }

    @Override
    public IEchoDepthAccessor create() {
        // The cast gives the node value the IImmutableModelImpact type needed to call getFTP; the
        // model kind is not tested here.
        final FTP ftp = ((IImmutableModelImpact) this.modelImpact.getImmutableModelImpactNode().getValue()).getFTP();
        // Auto-unboxing the Integer node values throws NullPointerException if either node holds
        // null.
        final int startColumnIndex = this.startColumnIndexNode.getValue();
        final int endColumnIndex = this.endColumnIndexNode.getValue();
        return new EchoDepthLimitedTfmAccessor(ftp, this.frameReaderManager, this.salveIndex, startColumnIndex, endColumnIndex);
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Collections.unmodifiableList accepts a list of a subtype, which lets the IRONode list be
        // returned as INodeBinding entries as a read-only view.
        return Collections.unmodifiableList(this.dependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        // Reports the same three nodes as the pre-build dependencies.
        return Collections.unmodifiableList(this.dependingNodes);
    }
}
