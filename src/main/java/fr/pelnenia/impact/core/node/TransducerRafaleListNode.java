/*
 * Exposes, as a list, only the salvos whose emission or reception transducer has the same id as a
 * given transducer. A companion computed list holds the matching salvo indexes, and its size sets
 * the size of this list. Each element is a cached RafaleNode bound to one entry of that index
 * list, so reads, writes and transactions reach the underlying salvo list.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;

public class TransducerRafaleListNode extends AListNode<Rafale> implements IListPropertyNode<Rafale>
{
	private final IListRONode<Integer> salvoIdListNode;
	private final IListPropertyNode<Rafale> rafaleListNode;

	/**
	 * Builds the salvo index list for this transducer and delegates to the other constructor.
	 */
	public TransducerRafaleListNode(IListPropertyNode<Rafale> rafaleListNode, TransducerNode transducerNode)
	{
		this(createSalvoIdListNode(rafaleListNode, transducerNode), rafaleListNode);
	}

	/**
	 * The size of this list follows the size of the salvo index list. The index list is kept as an
	 * internal node and, with the full salvo list, registered as a dependency.
	 */
	public TransducerRafaleListNode(IListRONode<Integer> salvoIdListNode, IListPropertyNode<Rafale> rafaleListNode)
	{
		super(salvoIdListNode.getSizeNode());
		this.salvoIdListNode = salvoIdListNode;
		this.rafaleListNode = rafaleListNode;
		addDependency(addToInternal(salvoIdListNode));
		addDependency(rafaleListNode);
	}

	private static AComputeListNode<Integer> createSalvoIdListNode(IListPropertyNode<Rafale> rafaleListNode, TransducerNode transducerNode)
	{
		return new AComputeListNode<>()
		{
			{
				// Registers the emission and reception transducer id nodes of every salvo slot up
				// to the application's maximum salvo count, not only the current size, together
				// with the transducer id node.
				for (int i : MathUtil.count(GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax()))
				{
					RafaleNode rafaleNode = (RafaleNode) rafaleListNode.getNodeAt(Rafale.class, i);
					addDependency(rafaleNode.getTransducerEmissionNode().getTransducerIdNode());
					addDependency(rafaleNode.getTransducerReceptionNode().getTransducerIdNode());
				}
				addDependency(transducerNode.getTransducerIdNode());
			}

			@Override
			public ObservableListCore<Integer> computePropertyValue()
			{
				Transducer transducer = transducerNode.getValue();
				ObservableListCore<Integer> transducerUsedSalvoIds = new ObservableListCore<>();

				// indexes of the salvos emitting or receiving with this transducer
				for (int i : MathUtil.count(rafaleListNode.getSizeNode().getValue()))
				{
					Rafale rafale = rafaleListNode.getNodeAt(Rafale.class, i).getValue();
					// Example: if salvo 0 emits with this transducer, salvo 1 does not use it and
					// salvo 2 receives with it, the result is [0, 2]. A null transducer or a null
					// salvo gives no entry.
					if (transducer != null && rafale != null
							&& (rafale.getTransducerEmission().getTransducerID().equals(transducer.getTransducerID()) || rafale.getTransducerReception().getTransducerID().equals(transducer.getTransducerID())))
					{
						transducerUsedSalvoIds.add(i);
					}
				}
				return transducerUsedSalvoIds;
			}
		};
	}

	/**
	 * Creates the element node for an index on first use and caches it in the child map. Its salvo
	 * index is read from the index list at that position, so with [0, 2] the position 1 addresses
	 * salvo 2.
	 */
	@Override
	public <N extends APropertyNode<Rafale>> N getNodeAt(Class<Rafale> type, int index)
	{
		return (N) (RafaleNode) getChildMap().computeIfAbsent(index, i -> {
			ListElementRONode salvoIdNode = new ListElementRONode<>(Integer.class, salvoIdListNode, NodeFactory.getInstance().createExternalNode(index));
			return new RafaleNode(rafaleListNode, salvoIdNode, Rafale.class)
			{
				{
					addToInternal((IRONode) salvoIdNode);
				}
			};
		});
	}

	@Override
	public void setValueAt(int index, Rafale value)
	{
		getNodeAt(Rafale.class, index).setValue(value);
	}

	@Override
	public Rafale computeValueAt(int index)
	{
		return getNodeAt(Rafale.class, index).getValue();
	}

	@Override
	public void openTransactionAt(int index)
	{
		getNodeAt(Rafale.class, index).openTransaction();
	}

	@Override
	public void closeTransactionAt(int index)
	{
		getNodeAt(Rafale.class, index).closeTransaction();
	}
}
