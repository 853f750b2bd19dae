/*
 * Builds a depth accessor for the frame under the current cursors of a replayed recording. The
 * constructor wraps the view context's dynamic range, gain and four cursor nodes as typed
 * read-only nodes and splits them into two dependency lists. The cursors and the reset node go
 * into the pre-build list, while gain and dynamic range go into the build list. Each create call
 * signals the reset node and reads the gain. It then turns the four cursor values into a global
 * index and maps that index through the frame id table to the frame handed to a new accessor.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.relecture;

import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessor;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.relecture.IIndexMapProvider;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EchoDepthAccessorRelectureFactory implements IEchoDepthAccessorFactory {
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();

    private final IIbstDataIndexer dataIndexer;
    private final IDataAccess dataAccess;

    private final IRONode<Integer> incrementNode;
    private final IRONode<Integer> scanningNode;
    private final IRONode<Integer> sequenceNode;
    private final IRONode<Integer> shotNode;

    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;

    private final IIndexMapProvider indexMapProvider;

    /**
     * This holds the frame id resolved by the last create call and is overwritten each time.
     * Integer.MIN_VALUE marks a global index that fell outside the indexer's range.
     */
    private int frameIndex;

    private final EmbeddedControlUS.ResetDataNode resetDataNode;

    /**
     * Construit une source des échos pour l'imagerie à partir d'un enregistrement précédent.
     *
     * @param ibstContextImpact La vue technique de l'ibst, pour l'accès aux curseurs et autres paramètres.
     * @param indexMapProvider Fournit l'indirection d'accès aux trames selon l'indexation spatiale.
     * @param resetDataNode Nœud de notification d'un changement de données.
     */
    public EchoDepthAccessorRelectureFactory(IIbstViewContextImpact ibstContextImpact, IIbstDataIndexer dataIndexer, IDataAccess dataAccess, IIndexMapProvider indexMapProvider, EmbeddedControlUS.ResetDataNode resetDataNode) {
        this.indexMapProvider = indexMapProvider;
        this.resetDataNode = resetDataNode;
        this.dataAccess = dataAccess;
        this.dataIndexer = dataIndexer;

        this.dynamiqueNode = new XToolsValueNode<>(ibstContextImpact.getDynamiqueNode(), Double.class);
        this.gainNode = new XToolsValueNode<>((IROValueNode) ibstContextImpact.getGainNode(), Double.class);

        // The dynamic range node is listed as a build dependency, but create reads only the gain
        // value.
        this.buildDependingNodes.add(this.dynamiqueNode);
        this.buildDependingNodes.add(this.gainNode);

        // Cursor slots 0 to 3 are taken as increment, scanning, sequence and shot. create passes
        // them to getGlobalIndex in that same order, so reordering here changes which frame is
        // resolved.
        this.incrementNode = new XToolsValueNode<>((IROValueNode) ibstContextImpact.getCurseurs()[0], Integer.class);
        this.scanningNode = new XToolsValueNode<>((IROValueNode) ibstContextImpact.getCurseurs()[1], Integer.class);
        this.sequenceNode = new XToolsValueNode<>((IROValueNode) ibstContextImpact.getCurseurs()[2], Integer.class);
        this.shotNode = new XToolsValueNode<>((IROValueNode) ibstContextImpact.getCurseurs()[3], Integer.class);

        this.preBuildDependingNodes.add(this.incrementNode);
        this.preBuildDependingNodes.add(this.scanningNode);
        this.preBuildDependingNodes.add(this.sequenceNode);
        this.preBuildDependingNodes.add(this.shotNode);
        this.preBuildDependingNodes.add(this.resetDataNode);
    }

    @Override
    public IEchoDepthAccessor create() {
        // The reset node is signalled on every build, before any cursor or gain value is read.
        this.resetDataNode.dataUpdated(); // On notifie cette mise à jour.

        final double gain = this.gainNode.getValue();

        final int[] mapIndirection = this.indexMapProvider.getFrameIdMap();
        int index = this.dataIndexer.getGlobalIndex(this.incrementNode.getValue(), this.scanningNode.getValue(), this.sequenceNode.getValue(), this.shotNode.getValue());

        // This guards the frame id table lookup: a negative index, or one at or past
        // getGlobalIndexMaxCount, never reaches the array. It stores Integer.MIN_VALUE instead,
        // and the accessor serves frame data only when its id is among the data's frame ids.
        if (index < 0 || index >= this.dataIndexer.getGlobalIndexMaxCount()) {
            this.frameIndex = Integer.MIN_VALUE;
        } else {
            // The table maps a global index to a recorded frame id; for example, global index 7
            // yields mapIndirection[7].
            this.frameIndex = mapIndirection[index];
        }

        // The gain is narrowed from double to float for the accessor.
        return new EchoDepthAccessorRelecture(this.frameIndex, this.dataAccess, (float) gain);
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Both getters return read-only views over the factory's own lists rather than copies.
        return Collections.unmodifiableList(this.preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(this.buildDependingNodes);
    }
}
