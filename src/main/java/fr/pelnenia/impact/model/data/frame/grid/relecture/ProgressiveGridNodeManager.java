/*
 * Keeps one lazily computed grid node per key made of node id, rotative index, grid id and scan
 * type. buildGridNode wraps the given task factory and dependent nodes in a LazyNode that runs on
 * a shared two-thread pool, stores it under its key and closes any node it replaces. getGridNode
 * looks a node up by the same four values, and release closes every stored node and empties the
 * map. The map is a plain HashMap with no synchronization of its own.
 */
package fr.pelnenia.impact.model.data.frame.grid.relecture;

import fr.pelnenia.impact.core.MapKey4;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.lazy.ILazyTaskFactory;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.core.node.lazy.LazyTaskThreadFactory;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProgressiveGridNodeManager {

    /**
     * Static, so every manager instance shares this pool, and at most two grid tasks run at once
     * across all of them.
     */
    private final static ExecutorService PROGRESSIVE_GRID_EXECUTOR_SERVICE = Executors.newFixedThreadPool(2, new LazyTaskThreadFactory("ProgressiveGrid"));
    /**
     * A single consign instance configures every node built by every manager.
     */
    private static final LazyNode.LazyConsign LAZY_CONSIGN = new LazyNode.LazyConsign() {{
        computeOnCreate = true;
        interuptTaskInProgress = false;
        invalidResult = false;
    }};

    private final Map<MapKey4<Integer, Integer, Integer, EnumScanType>, LazyNode<IProgressiveGrid>> gridNodeMap = new HashMap<>();

    public void buildGridNode(final int nodeUuidId, final int rotativeIndex, final int gridUuid, final EnumScanType scanType, final ILazyTaskFactory<IProgressiveGrid> lazyTaskFactory, final IRONode<?>... dependentFactoryNode) {
        final MapKey4<Integer, Integer, Integer, EnumScanType> vKey
            = new MapKey4<>(nodeUuidId, rotativeIndex, gridUuid, scanType);
        final LazyNode<IProgressiveGrid> vPreviousGridNode
            = this.gridNodeMap.put(vKey, new LazyNode<>(IProgressiveGrid.class, lazyTaskFactory, LAZY_CONSIGN,
            PROGRESSIVE_GRID_EXECUTOR_SERVICE, dependentFactoryNode));
        // put returns the node previously stored under an equal key, or null for a new key. Only a
        // replaced node is closed.
        Optional.ofNullable(vPreviousGridNode).ifPresent(LazyNode::close);
    }

    public LazyNode<IProgressiveGrid> getGridNode(final int nodeUuidId, final int rotativeIndex, final int gridUuid, final EnumScanType scanType) {
        final MapKey4<Integer, Integer, Integer, EnumScanType> vKey
            = new MapKey4<>(nodeUuidId, rotativeIndex, gridUuid, scanType);
        // Returns null if no node was built for this key, or if release has run since.
        return this.gridNodeMap.get(vKey);
    }

    public void release() {
        // Every node is closed before the map is cleared, so no node is dropped while still open.
        this.gridNodeMap.values().forEach(LazyNode::close);
        this.gridNodeMap.clear();
    }
}
