// Replacement for the outside library fr.pelnenia.civavisu (report model): a node holding an item of a report.
package fr.pelnenia.civavisu.us.common.rapport.node;

import java.util.ArrayList;
import java.util.List;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportIndexItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElement;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * A node holding an item of a report: a node for each element (a change of an element is a change
 * of the item) and whether the item is put in the report (yes at first).
 */
@SuppressWarnings("rawtypes")
public class RapportItemNode extends ADataNode implements IRapportItemNode {

	private final ARapportItem item;
	private final ValueNode<Boolean> inclusionNode = new ValueNode<>(Boolean.TRUE);
	protected final List<IInstanceNode<? extends ARapportItemElement<?>>> elementNodes = new ArrayList<>();

	public RapportItemNode(ARapportItem item) {
		this.item = item;
		for (Object element : item.getElements()) {
			IInstanceNode<? extends ARapportItemElement<?>> node = buildElementNode((ARapportItemElement<?>) element);
			elementNodes.add(node);
			listenTo(node);
		}
		listenTo(inclusionNode);
	}

	@SuppressWarnings("unchecked")
	private static IInstanceNode<? extends ARapportItemElement<?>> buildElementNode(ARapportItemElement<?> element) {
		if (element instanceof RapportIndexItemElement) {
			return new RapportIndexItemElementNode((RapportIndexItemElement<Object>) element);
		}
		if (element instanceof RapportItemElement) {
			return new RapportItemElementNode((RapportItemElement<Object>) element);
		}
		return new ElementNode<>(element);
	}

	@Override
	public ARapportItem getInstance() {
		return item;
	}

	@Override
	public IValueNode<Boolean> getInclusionNode() {
		return inclusionNode;
	}

	@Override
	public IInstanceNode<? extends ARapportItemElement<?>> getElementNodeAt(int index) {
		return elementNodes.get(index);
	}

	/** A node holding an element of a report item. */
	static class ElementNode<E extends ARapportItemElement<?>> extends ADataNode implements IInstanceNode<E> {

		private final E element;

		ElementNode(E element) {
			this.element = element;
		}

		@Override
		public E getInstance() {
			return element;
		}

		/** Tells the listeners that the element changed. */
		protected void fireChanged() {
			firePropertyChange(CONTENT_PROPERTY, null, element);
		}
	}
}
