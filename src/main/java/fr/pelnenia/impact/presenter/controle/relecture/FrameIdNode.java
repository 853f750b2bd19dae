/*
 * Turns the current values of several integer index nodes into a frame id. The values are combined
 * into one global index by a data indexer that is built anew on each computation, and that index
 * is looked up in the frame id table from the index map provider, giving -1 when it falls outside
 * the table.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

import java.util.Arrays;

import javafx.beans.value.ObservableValue;

/**
 * Frame id node
 *
 */
public class FrameIdNode extends AComputeNode<Integer> {
	private final IIndexMapProvider indexMapProvider;
	private final IDataIndexerProvider dataIndexerProvider;
	private final IRONode<Integer>[] indexNodes;

	@SafeVarargs
	public FrameIdNode(IIndexMapProvider indexMapProvider, IDataIndexerProvider dataIndexerProvider, IRONode<Integer> ... indexNodes) {
		super(Integer.class, indexNodes);
		this.indexMapProvider = indexMapProvider;
		this.dataIndexerProvider = dataIndexerProvider;
		this.indexNodes = indexNodes;
	}

	@Override
	public Integer computePropertyValue() {
		// Positions follow the order of the constructor arguments, and each node must hold a
		// non-null value because it is unboxed to int.
		int[] currentIndex = Arrays.stream(indexNodes).mapToInt(ObservableValue::getValue).toArray();
		int[] frameIdMap = indexMapProvider.getFrameIdMap();
		int index = dataIndexerProvider.buildDataIndexer().getGlobalIndex(currentIndex);
		// For a table of length 4, a global index of -1 or 4 gives -1, and an index of 2 gives
		// frameIdMap[2].
		return (index < 0 || index >= frameIdMap.length) ? -1 : frameIdMap[index];
	}
}
