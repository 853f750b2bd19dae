// Replacement for the outside library fr.pelnenia.xtools (data nodes): a value node that can be bound both ways to another one.
package fr.pelnenia.xtools.dn.propertyvaluenode;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.converter.IBidirectionalDataConverter;

/**
 * A value node that can be bound both ways to other ones. When bound, this node takes the
 * other's value at once; after that, setting one sets the other.
 */
public class PropertyValueNode<T> extends ValueNode<T> implements IPropertyValueNode<T> {

	/** For each bound node, the two listeners (on this node, on the other one). */
	private final Map<IPropertyValueNode<?>, PropertyChangeListener[]> bindings = new HashMap<>();
	private boolean updating;

	public PropertyValueNode() {
	}

	public PropertyValueNode(T value) {
		super(value);
	}

	@Override
	public void bindBidirectional(IPropertyValueNode<T> other) {
		bindBidirectional(other, new IBidirectionalDataConverter<T, T>() {
			@Override
			public T getConvertedValue(T rawValue) {
				return rawValue;
			}

			@Override
			public T getRawValue(T convertedValue) {
				return convertedValue;
			}
		});
	}

	@Override
	public <S> void bindBidirectional(IPropertyValueNode<S> other, IBidirectionalDataConverter<S, T> converter) {
		unbindBidirectional(other);
		PropertyChangeListener toOther = evt -> {
			if (!updating) {
				updating = true;
				try {
					other.setValue(converter.getRawValue(getValue()));
				} finally {
					updating = false;
				}
			}
		};
		PropertyChangeListener fromOther = evt -> {
			if (!updating) {
				updating = true;
				try {
					setValue(converter.getConvertedValue(other.getValue()));
				} finally {
					updating = false;
				}
			}
		};
		bindings.put(other, new PropertyChangeListener[] { toOther, fromOther });
		addPropertyChangeListener(VALUE_PROPERTY, toOther);
		other.addPropertyChangeListener(VALUE_PROPERTY, fromOther);
		fromOther.propertyChange(null);
	}

	@Override
	public void unbindBidirectional(IPropertyValueNode<?> other) {
		PropertyChangeListener[] l = bindings.remove(other);
		if (l != null) {
			removePropertyChangeListener(VALUE_PROPERTY, l[0]);
			other.removePropertyChangeListener(VALUE_PROPERTY, l[1]);
		}
	}

	@Override
	public void unbindBidirectionalSiblings() {
		for (IPropertyValueNode<?> other : bindings.keySet().toArray(new IPropertyValueNode<?>[0])) {
			unbindBidirectional(other);
		}
	}

	@Override
	public void close() {
		unbindBidirectionalSiblings();
		super.close();
	}
}
