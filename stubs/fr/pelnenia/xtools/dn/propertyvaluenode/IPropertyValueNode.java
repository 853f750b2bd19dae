// Replacement for the outside library fr.pelnenia.xtools (data nodes): a value node that can be bound both ways to another one.
package fr.pelnenia.xtools.dn.propertyvaluenode;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.converter.IBidirectionalDataConverter;

/**
 * A value node that can be bound both ways to other ones: a change of one sets the other.
 */
public interface IPropertyValueNode<T> extends IValueNode<T> {

	/** Binds both ways to other, the values being equal. */
	void bindBidirectional(IPropertyValueNode<T> other);

	/** Binds both ways to other, through the converter (raw: other's value, converted: this one's). */
	<S> void bindBidirectional(IPropertyValueNode<S> other, IBidirectionalDataConverter<S, T> converter);

	void unbindBidirectional(IPropertyValueNode<?> other);

	/** Removes all the bindings of this node. */
	void unbindBidirectionalSiblings();
}
