/*
 * Turns the current values of several index nodes into a shot index: the values, in argument
 * order, become a global index through a freshly built data indexer, and that global index selects
 * an entry of the provider's shot index map.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

import java.util.Arrays;

import javafx.beans.value.ObservableValue;

public class ShotIndexNode extends AComputeNode<Integer> {
    private final IIndexMapProvider indexMapProvider;
    private final IDataIndexerProvider dataIndexerProvider;
    private final IRONode<Integer>[] indexNodes;

    @SafeVarargs
    public ShotIndexNode(final IIndexMapProvider indexMapProvider, final IDataIndexerProvider dataIndexerProvider, final IRONode<Integer>... indexNodes) {
        // The index nodes are handed to the base node, which ties recomputation to them.
        super(Integer.class, indexNodes);
        this.indexMapProvider = indexMapProvider;
        this.dataIndexerProvider = dataIndexerProvider;
        this.indexNodes = indexNodes;
    }

    @Override
    public Integer computePropertyValue() {
        // Every index node must hold a non-null value, since each is unboxed to int here.
        int[] indexes = Arrays.stream(this.indexNodes).mapToInt(ObservableValue::getValue).toArray();
        return this.indexMapProvider.getShotIndexMap()[this.dataIndexerProvider.buildDataIndexer().getGlobalIndex(indexes)];
    }

}
