/*
 * A cursor whose index is kept in a plain property value node. ACursorNode sees that index through
 * IndexWrapperNode, which clamps it to the converter's min and max index nodes. The public
 * constructor starts the index at the middle of that range. The wrapper invalidates itself when
 * the stored index changes, and declares the min and max nodes as dependencies so it recomputes
 * when the range moves.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.ANumberNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ICursorConverterNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;

public class PropertyCursorNode<N extends Number> extends ACursorNode<N> {
	private final IPropertyValueNode<Integer> propertyIndexNode;
	
	public PropertyCursorNode(Class<? extends N> nClass, ICursorConverterNode<N> cursorConverterNode) {
		// Integer midpoint: min 0 and max 9 give 4. Both bounds must have values here, since they
		// are unboxed.
		this(nClass, cursorConverterNode, new PropertyValueNode<Integer>((cursorConverterNode.getMinIndexNode().getValue() +cursorConverterNode.getMaxIndexNode().getValue()) / 2));	
	}

	/**
	 * The same propertyIndexNode instance is handed to both the wrapper and the field, so writes
	 * through either side reach the same storage.
	 */
	private PropertyCursorNode(Class<? extends N> nClass, ICursorConverterNode<N> cursorConverterNode, PropertyValueNode<Integer> propertyIndexNode) {
		super(nClass,
				cursorConverterNode, 
				new IndexWrapperNode(propertyIndexNode, cursorConverterNode.getMinIndexNode(), cursorConverterNode.getMaxIndexNode()), 
				cursorConverterNode.getMinIndexNode(), cursorConverterNode.getMaxIndexNode());
		this.propertyIndexNode = propertyIndexNode;
	}
	
	public IPropertyValueNode<Integer> getPropertyIndexNode() {
		return propertyIndexNode;
	}

	/**
	 * Cette implémentation ne supporte pas le retour de cette methode.
	 * @throws UnsupportedOperationException always.
	 */
	public CursorBehaviourUtil.ICursorDelegate getDelegate() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Read-side view of the stored index, limited to the current min/max range.
	 */
	private static class IndexWrapperNode extends ANumberNode<Integer> {
		private final IPropertyValueNode<Integer> propertyIndexNode;
		private final IRONode<Integer> minIndexNode;
		private final IRONode<Integer> maxIndexNode;
		private final ANodeListener propertyIndexNodeListener;
		
		public IndexWrapperNode(PropertyValueNode<Integer> propertyIndexNode, IRONode<Integer> minIndexNode, IRONode<Integer> maxIndexNode) {
			super(Integer.class);
			this.propertyIndexNode = propertyIndexNode;
			this.minIndexNode = minIndexNode;
			this.maxIndexNode = maxIndexNode;
			propertyIndexNodeListener = new ANodeListener() {
				@Override
				public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
					invalidate();
				}				
			};
			propertyIndexNodeListener.listenTo(propertyIndexNode);
			addDependency(minIndexNode);
			addDependency(maxIndexNode);
		}
		
		@Override
		public IPropertyManager<Integer> createPropertyManager() {
			return new IPropertyManager<Integer>() {
				@Override
				public Integer getPropertyValue() {
					// Clamping example: min 2, max 8 and stored 11 give 8; stored 1 gives 2. The
					// stored value itself is left unchanged.
					int index = propertyIndexNode.getValue();
					int minIndex = minIndexNode.getValue();
					int maxIndex = maxIndexNode.getValue();
					if (index < minIndex) {
						return minIndex;	 
					}
					if (index > maxIndex) {
						return maxIndex;	 
					}
					return index;
				}

				@Override
				public void setPropertyValue(Integer value) {
					// Stores the value unclamped; clamping happens only on read, so an
					// out-of-range value comes back if the range later widens to include it.
					propertyIndexNode.setValue(value);
				}
			};
		}

		@Override
		public INumberValidator<Integer> getDefaultValidator() {
			return BasicIntegerValidator.defaultValidator;
		}
	}

	
}
