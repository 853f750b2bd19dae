/*
 * Keeps a cloned snapshot of a node's value so the node can later be restored to it, and clears
 * the node's history whenever a snapshot is taken or restored.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.Pojo;

public class BasicCloneableSupport<T> implements INodeCloneableSupport<T>
{

	private T savedValue;

	private final INode<T> node;

	private boolean saved;

	public BasicCloneableSupport(INode<T> node)
	{
		this.node = node;
	}

	@Override
	public void save()
	{
		saved = true;
		savedValue = node.cloneValue();
		node.clearHistory();
	}

	@Override
	public void discard()
	{
		this.savedValue = null;
		this.saved = false;
	}

	@Override
	public boolean hasNodeValueChangedSinceSave()
	{
		// Always false before any save or after discard, whatever the node holds.
		return saved && !Pojo.deepEquals(savedValue, node.getValue());
	}

	@Override
	public void undo()
	{
		if (saved)
		{
			// only restore the saved value when the node has actually changed
			boolean nodeHasChange = node.isModified() || hasNodeValueChangedSinceSave();
			if (nodeHasChange)
			{
				node.setValue(savedValue);
				// A fresh snapshot is taken from the restored value, as in save.
				savedValue = node.cloneValue();
				node.clearHistory();
			}
			return;
		}
		throw new UnsupportedOperationException("Asking for undo() when no value has been saved.");
	}

	@Override
	public boolean isEquivalentToSavedValue(final IValueComparator<T> comparator)
	{
		return comparator.areEquivalent(savedValue, node.getValue());
	}
}
