/*
 * Exposes the elements of a list node by key: each requested key gets a property node over that
 * list whose index comes from a Selector that runs findKey on the current key. Element nodes are
 * cached twice, once per key node and once per raw key, so repeated requests return the same node.
 * Subclasses supply the list node, the key lookup and element creation; updateKeys forces every
 * cached selector to look up its index again, and clearLastValues drops both caches.
 */
package fr.pelnenia.impact.core.node;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ObservableValue;

public abstract class AMapPropertyNode<Type, Key, Element> extends APropertyNode<Type> {

	private final Class<Element> classElement;
	/**
	 * Cache for getElementNode, keyed by the key node object itself, so two distinct key nodes
	 * holding the same key get separate element nodes.
	 */
	private final Map<IRONode<Key>, APropertyNode<Element>> elementNodeMap = new HashMap<IRONode<Key>, APropertyNode<Element>>();
	/**
	 * Cache for getElementNodeAt, keyed by the raw key value through its equals and hashCode.
	 */
	private final Map<Key, APropertyNode<Element>> elementNodeAtMap = new HashMap<Key, APropertyNode<Element>>();

	public AMapPropertyNode(IRONode<?> parent, IRONode<?> keyNode, Class<Type> typeClass, Class<Element> classElement) {
		super(parent, keyNode, typeClass);
		this.classElement = classElement;
	}

	public abstract ListPropertyNode<Element> getListElementNode();

	public abstract int findKey(Key key);

	public abstract Element createElement(Key key);

	/**
	 * Depends on both the key node and the list node, so a new key or a change in the list
	 * recomputes the index; a null key gives -1 without calling findKey.
	 */
	private class Selector extends AComputeNode<Integer> implements ObservableValue<Integer> {
		final private IRONode<Key> keyNode;

		public Selector(IRONode<Key> keyNode) {
			super(Integer.class);
			this.keyNode = keyNode;
			addDependency(keyNode);
			addDependency(getListElementNode());
		}

		@Override
		public Integer computePropertyValue() {
			Key key = keyNode.getValue();
			return key == null ? -1 : findKey(key);
		}
	}

	private IRONode<Integer> createSelector(IRONode<Key> keyNode) {
		return new Selector(keyNode);
	}

	/**
	 * The first call for a key node builds an element node from the list node and a new Selector
	 * and caches it; later calls with the same key node return the cached node.
	 */
	public APropertyNode<Element> getElementNode(IRONode<Key> keyNode) {
		APropertyNode<Element> result = elementNodeMap.get(keyNode);
		if (result == null) {
			result = NodeFactory.getInstance().createPropertyNode(getListElementNode(),
					createSelector(keyNode), classElement);
			elementNodeMap.put(keyNode, result);
		}
		return result;
	}

	/**
	 * Invalidates the Selector of every element node in both caches so each re-runs findKey on its
	 * next read; element nodes whose key property is not a Selector are skipped.
	 */
	public void updateKeys() {
		for (Map.Entry<Key, APropertyNode<Element>> entry : elementNodeAtMap.entrySet()) {
			if (entry.getValue().getKeyProperty() instanceof AMapPropertyNode.Selector) {
				Selector selNode = (Selector) entry.getValue().getKeyProperty();
				selNode.invalidate();
			}
		}
		for (Map.Entry<IRONode<Key>, APropertyNode<Element>> entry : elementNodeMap.entrySet()) {
			if (entry.getValue().getKeyProperty() instanceof AMapPropertyNode.Selector) {
				Selector selNode = (Selector) entry.getValue().getKeyProperty();
				selNode.invalidate();
			}
		}
	}

	/**
	 * The raw key is wrapped in an external node so it can drive a Selector like any other key
	 * node.
	 */
	public APropertyNode<Element> getElementNodeAt(Key key) {
		APropertyNode<Element> result = elementNodeAtMap.get(key);
		if (result == null) {
			ANode<Key> keyNode = NodeFactory.getInstance().createExternalNode(key);
			result = NodeFactory.getInstance().createPropertyNode(getListElementNode(),
					createSelector(keyNode), classElement);
			elementNodeAtMap.put(key, result);
		}
		return result;
	}

	/**
	 * A null key is ignored; otherwise the subclass builds the element and it is appended to the
	 * list node.
	 */
	public void addElement(Key key) {
		if (key != null) {
			Element element = createElement(key);
			getListElementNode().add(element);
		}
	}

	/**
	 * A null key is ignored; otherwise the element at the index findKey returns for that key is
	 * removed from the list node.
	 */
	public void removeElement(Key key) {
		if (key != null) {
			int keyIndex = this.findKey(key);
			getListElementNode().remove(keyIndex);
		}
	}

	public void clearElements() {
		getListElementNode().clear();
	}

	/**
	 * Emptying both caches here means element nodes requested afterwards are rebuilt instead of
	 * reusing ones tied to earlier values.
	 */
	@Override
	public void clearLastValues() {
		super.clearLastValues();
		clearElementsMap();
	}

	private void clearElementsMap() {
		elementNodeMap.clear();
		elementNodeAtMap.clear();
	}

}
