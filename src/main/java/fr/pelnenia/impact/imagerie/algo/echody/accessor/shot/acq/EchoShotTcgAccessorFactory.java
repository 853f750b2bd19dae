/*
 * Chooses and builds the echo shot accessor that fits the current model's acquisition, limited to
 * a zone. On each call, create reads the model and zone nodes. FTP data gets the TFM accessor and
 * ATFM data the ATFM accessor. Any other acquisition gets a path-driven gate accessor, using an
 * E-scan path accessor when there is more than one sequence and an S-scan one for the current skew
 * index otherwise. The nodes these reads use are returned as pre-build dependencies.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.acq;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.EScanTrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.SScanTrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.Zone2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * EchoShotTcgAccessorFactory.
 *
 */
public class EchoShotTcgAccessorFactory implements IEchoShotAccessorFactory {

    private final FrameReaderManager frameReaderManager;
    private final IModelImpact modelImpact;
    private final int salvoId;
    private final int gateId;
    private final Zone2DNode zoneNode;
    private final IRONode<Integer> skewIndexNode;

    /**
     * This list is fixed after construction. The model node comes first, then the four zone edges,
     * then the skew index.
     */
    private final List<IRONode<?>> dependingNodes;

    /**
     * The zone's four edge nodes, the model node and the skew index node (read in create) are
     * pre-build dependencies.
     */
    public EchoShotTcgAccessorFactory(final FrameReaderManager frameReaderManager,
                                    final IModelImpact modelImpact,
                                    final int salvoId, final int gateId,
                                    final Zone2DNode zoneNode,
                                    final IRONode<Integer> skewIndexNode) {
        this.dependingNodes = new ArrayList<>();
        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.salvoId = salvoId;
        this.gateId = gateId;
        this.zoneNode = zoneNode;
        this.skewIndexNode = skewIndexNode;
        dependingNodes.add(modelImpact.getImmutableModelImpactNode());
        dependingNodes.add(zoneNode.getStartXNode());
        dependingNodes.add(zoneNode.getLengthXNode());
        dependingNodes.add(zoneNode.getStartYNode());
        dependingNodes.add(zoneNode.getLengthYNode());
        dependingNodes.add(skewIndexNode);
    }

    /** @return {@inheritDoc} */
    @Override
    public IEchoShotAccessor create() {
        // The zone may be null, and each accessor built here then treats every shot as outside it.
        final Zone2D zone = this.zoneNode.getValue();
        final IImmutableModelImpact imm = this.modelImpact.getImmutableModelImpactNode().getValue();
        // FTP is tested before ATFM, so a model that reports both gets the TFM accessor.
        if (imm.isFTP()) {
            return new EchoShotTfmTcgAccessor(this.frameReaderManager.getDataAccessorProvider(), this.salvoId, this.gateId, imm.getFTP(), zone);
        } else if (imm.isATFM()) {
            return new EchoShotAtfmTcgAccessor(this.frameReaderManager.getDataAccessorProvider(), this.salvoId, this.gateId, imm.getATFM(), zone);
        } else {
            final ITrajetAccessor traj;
            if (imm.getSequenceCount() > 1) {
                traj = new EScanTrajetAccessor(imm, CoordSystemImm.OXYZ);
            } else {
                // The skew index is read only on this single-sequence branch, yet it stays a
                // dependency in every case.
                final int skewIndex = this.skewIndexNode.getValue();
                traj = new SScanTrajetAccessor(imm, CoordSystemImm.OXYZ, skewIndex);
            }
            return new EchoShotGateTcgAccessor(this.frameReaderManager.getDataAccessorProvider(), this.salvoId, this.gateId, traj, zone);
        }
    }

    /** @return {@inheritDoc} */
    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Returns a read-only view of the dependency list.
        return Collections.unmodifiableList(this.dependingNodes);
    }
}
