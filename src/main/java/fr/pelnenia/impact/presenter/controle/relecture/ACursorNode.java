/*
 * A numeric cursor whose value is not stored but derived from an integer index node through a
 * converter: reads convert the index forward, writes convert the value back to an index. Min and
 * max index nodes bound the index, a listener pulls the index back inside when those bounds move,
 * and increment or decrement step it without passing them. An adjustment mode holds a clamped
 * provisional value, remembering the value from before the first adjust so cancelAdjustment can
 * restore it while commitAdjustment keeps the new index. The min, max and reached nodes are built
 * lazily and cached, and close detaches the bound listeners.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.number.NumberUtil;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.beansbinding.Converter;

public abstract class ACursorNode<N extends Number> extends ANode<N> implements ICursorNode<N>, IAdjustableNode<N> {
	
	/**
	 * While non-null, the property manager reports this exact value instead of the converted
	 * index, and isAdjusting returns true.
	 */
	private N adjusting = null;
	/**
	 * Value captured at the first adjust call of an adjustment; cancelAdjustment writes it back.
	 */
	private N initial = null;

	private final IRONode<Converter<Integer, N>> converterNode;
	private final INode<Integer> indexNode;
	private final IRONode<Integer> minIndexNode;
	private final IRONode<Integer> maxIndexNode;
	
	private IRONode<N> minValueNode;
	private IRONode<N> maxValueNode;

	private IRONode<Boolean> minReachedNode;
	private IRONode<Boolean> maxReachedNode;
	
	private final PropertyChangeListener boundListener;
	
	private INumberValidator<N> defaultValidator;

	public ACursorNode(Class<? extends N> type, IRONode<Converter<Integer, N>> converterNode, INode<Integer> indexNode, IRONode<Integer> minIndexNode,
			IRONode<Integer> maxIndexNode) {
		super(type);
		this.converterNode = converterNode;
		this.indexNode = indexNode;
		this.minIndexNode = minIndexNode;
		this.maxIndexNode = maxIndexNode;

		// The index and the converter are the two inputs read by getPropertyValue, so they are the
		// ones declared as dependencies.
		addDependency(indexNode);
		addDependency(converterNode);
		
		// Keeps the index within [minIndex, maxIndex] when the bounds change
		boundListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				int index = indexNode.getValue();
				int minIndex = minIndexNode.getValue();
				int maxIndex = maxIndexNode.getValue();
				
				if (index<minIndex) {
					indexNode.setValue(minIndex);
				}else if (index>maxIndex) {
					indexNode.setValue(maxIndex);
				}
			}
		};
		// Only the bounds are listened to; a change of the index itself is not clamped by this
		// listener.
		minIndexNode.addPropertyChangeListener("value", boundListener);
		maxIndexNode.addPropertyChangeListener("value", boundListener);
	}

	@Override
	public void adjust(N position) {
		// Only the first adjust after a commit or cancel records the starting value; later calls
		// keep it.
		if(initial==null){
			this.initial = getValue();
		}

		Number min = getMinValueNode().getValue();
		Number max = getMaxValueNode().getValue();
		// If the converter gives a larger value at the min index than at the max index, the range
		// is reversed and the clamp uses [max, min]; for example min 10 and max 2 turn position 15
		// into 10 and position 1 into 2.
		if(min.doubleValue() <= max.doubleValue()){
			if(position.doubleValue()<min.doubleValue()){
				this.adjusting = (N)min;
			}else if(position.doubleValue()>max.doubleValue()){
				this.adjusting = (N)max;
			}else{
				this.adjusting = position;
			}
		}else{
			if(position.doubleValue()<max.doubleValue()){
				this.adjusting = (N)max;
			}else if(position.doubleValue()>min.doubleValue()){
				this.adjusting = (N)min;
			}else{
				this.adjusting = position;
			}
		}

		
		Converter<Integer, N> converter = converterNode.getValue();
		// The index follows the adjustment so index-based nodes move too, while the shown value
		// stays the exact adjusting value until commit or cancel.
		indexNode.setValue(converter.convertReverse(adjusting));
		invalidate();
	}

	@Override
	public boolean isAdjusting() {
		return adjusting!=null;
	}

	@Override
	public void cancelAdjustment() {
		// Nothing to restore when adjust was not called since the last commit or cancel.
		if(initial != null){
			setValue(initial);
			initial=null;
		}
		this.adjusting=null;
		invalidate();
	}

	@Override
	public void commitAdjustment() {
		// After commit the value becomes convertForward(index) again, which can differ from the
		// last exact adjusting value if the reverse conversion rounded it.
		this.initial=null;
		this.adjusting=null;
		invalidate();
	}

	@Override
	public IPropertyManager<N> createPropertyManager() {
		return new IPropertyManager<N>() {

			@Override
			public N getPropertyValue() {
				int index = indexNode.getValue();
				Converter<Integer, N> converter = converterNode.getValue();
				// A pending adjustment takes priority over the index.
				if(adjusting !=null){
					return adjusting;
				}
				return converter.convertForward(index);
			}

			@Override
			public void setPropertyValue(N newValue) {
				Converter<Integer, N> converter = converterNode.getValue();
				// A null write is ignored and leaves the index unchanged.
				if(newValue!=null){
					indexNode.setValue(converter.convertReverse(newValue));
				}
			}
		};
	}

	@Override
	public INode<Integer> getIndexNode() {
		return indexNode;
	}

	@Override
	public IRONode<Converter<Integer, N>> getIndexConverterNode() {
		return converterNode;
	}
	
	@Override
	public int computeNextIncrement(N incr) {
		Converter<Integer, N> converter = converterNode.getValue();
		int i0 = indexNode.getValue();
		// The step is measured in indices: current value plus incr is converted back to an index.
		// With value = 2 × index, index 3 and incr 4 give value 10, index 5 and a result of 2; if
		// the conversion lands on the same index the result is still 1.
		int i = converter.convertReverse(NumberUtil.add(converter.convertForward(i0), incr));
		return Math.max(1, Math.abs(i-i0));
	}

	@Override
	public int computePreviousIncrement(N incr) {
		Converter<Integer, N> converter = converterNode.getValue();
		int i0 = indexNode.getValue();
		int i = converter.convertReverse(NumberUtil.sub(converter.convertForward(i0), incr));
		return Math.max(1, Math.abs(i0-i));
	}

	@Override
	public int increment(int nbCran) {
		// Negative counts are refused; decrement moves the other way.
		if(nbCran<0) {
			throw new UnsupportedOperationException();
		}
		int i = indexNode.getValue();
		int max = maxIndexNode.getValue();
		// Returns the steps really taken: index 8, max 10 and nbCran 5 put the index at 10 and
		// return 2.
		if(i + nbCran <= max) {
			indexNode.setValue(i + nbCran);
			return nbCran;
		}else {
			indexNode.setValue(max);
			return max-i;
		}
	}

	@Override
	public int decrement(int nbCran) {
		if(nbCran<0) {
			throw new UnsupportedOperationException();
		}
		int i = indexNode.getValue();
		int min = minIndexNode.getValue();
		// Index 3, min 0 and nbCran 5 put the index at 0 and return 3.
		if(i - nbCran >= min) {
			indexNode.setValue(i - nbCran);
			return nbCran;
		}else {
			indexNode.setValue(min);
			return i-min;
		}
	}

	@Override
	public final IRONode<N> getMinValueNode() {
		// Built once and cached; its value is the converted min index and it depends on both the
		// min index and the converter.
		if(minValueNode==null){
			minValueNode = new AComputeNode<N>(getType(), minIndexNode, converterNode) {
				@Override
				public N computePropertyValue() {
					int i = minIndexNode.getValue();
					Converter<Integer, N> converter = converterNode.getValue();
					return converter.convertForward(i);
				}
			};
		}
		return minValueNode;
	}

	@Override
	public final IRONode<N> getMaxValueNode() {
		if(maxValueNode==null){
			maxValueNode = new AComputeNode<N>(getType(), maxIndexNode, converterNode) {
				@Override
				public N computePropertyValue() {
					int i = maxIndexNode.getValue();
					Converter<Integer, N> converter = converterNode.getValue();
					return converter.convertForward(i);
				}
			};
		}
		return maxValueNode;
	}

	@Override
	public final IRONode<Boolean> getMinReachedNode() {
		if(minReachedNode==null) {
			// Compared on indices, so it stays exact whatever rounding the converter applies to
			// values.
			minReachedNode = new AComputeNode<Boolean>(Boolean.class, indexNode, minIndexNode) {
				@Override
				public Boolean computePropertyValue() {
					return indexNode.getValue()<=minIndexNode.getValue();
				}
			};
		}
		return minReachedNode;
	}

	@Override
	public final IRONode<Boolean> getMaxReachedNode() {
		if(maxReachedNode==null) {
			maxReachedNode = new AComputeNode<Boolean>(Boolean.class, indexNode, maxIndexNode) {
				@Override
				public Boolean computePropertyValue() {
					return indexNode.getValue()>=maxIndexNode.getValue();
				}
			};
		}
		return maxReachedNode;
	}

	//TODO voir si on ne peut pas mutualiser ces 2 dernieres méthodes
	@Override
	public void installTextFieldConstraints(Object synchroTarget, SynchroStrategy strategy, String errorMessage, IValidatorNode<N> validatorNode){
		// Targets that are not INumberTextFieldValidator are left untouched; a bounded validator
		// node supplies its own validator, any other gets the default one.
		if(synchroTarget instanceof INumberTextFieldValidator){
			INumberTextFieldValidator numberTextFieldValidator = (INumberTextFieldValidator)synchroTarget;
			
			if (validatorNode instanceof BoundedNumberFieldValidatorNode) {
				numberTextFieldValidator.installPropertyValidator(((BoundedNumberFieldValidatorNode)validatorNode).getValidator());
			} else {
				numberTextFieldValidator.installPropertyValidator(getDefaultValidator());
			}
			
			// Here the colour synchro is always bound, whereas the other overload binds it only
			// when activateSynchro is true.
			validatorNode.createUniColorSynchro(numberTextFieldValidator.getTextField()).bind();
		}
	}

	@Override
	public void installTextFieldConstraints(Object synchroTarget, SynchroStrategy strategy, String errorMessage, boolean activateSynchro){
		if(synchroTarget instanceof INumberTextFieldValidator){
			INumberTextFieldValidator numberTextFieldValidator = (INumberTextFieldValidator)synchroTarget;
			numberTextFieldValidator.installPropertyValidator(getDefaultValidator());
			
			if(activateSynchro) {
				// This overload uses the node's own validator node for the colour synchro.
				getValidatorNode().createUniColorSynchro(numberTextFieldValidator.getTextField()).bind();
			}
		}
	}
	
	@Override
	public INumberValidator<N> getDefaultValidator() {
		if(defaultValidator==null){
			defaultValidator = (INumberValidator<N>)new INumberValidator<N>() {
				@Override
				public boolean verify(N propertyValue) {
					// A value is valid when its reverse-converted index lies within the index
					// bounds, both ends included.
					int i = converterNode.getValue().convertReverse(propertyValue);
					return (i>=minIndexNode.getValue()) && (i<=maxIndexNode.getValue());
				}
				@Override
				public N getMinValue() {
					return getMinValueNode().getValue();
				}
				@Override
				public N getMaxValue() {
					return getMaxValueNode().getValue();
				}
				@Override
				public N getResolution() {
					// Resolution is 0 for Double and 1 for Integer; any other type throws.
					if(getType() == Double.class) {
						return (N)Double.valueOf(0);
					}else if(getType() == Integer.class) {
						return (N)Integer.valueOf(1);
					}else {
						throw new UnsupportedOperationException();
					}
				}
				@Override
				public N formatValue(Number value) {
					if(getType() == Double.class) {
						// Double values are narrowed to float precision before being boxed again
						// as Double.
						return (N)Double.valueOf(value.floatValue());
					}else if(getType() == Integer.class) {
						return (N)Integer.valueOf(value.intValue());
					}else {
						throw new UnsupportedOperationException();
					}
				}
				@Override
				public Class<? extends N> getType() {
					return ACursorNode.this.getType();
				}
			};
		}
		return defaultValidator;
	}
	
	@Override
	public void close() {
		// The listeners sit on bound nodes passed in from outside, so they are removed here or
		// those nodes would keep calling this cursor.
		super.close();
		minIndexNode.removePropertyChangeListener("value", boundListener);
		maxIndexNode.removePropertyChangeListener("value", boundListener);
	}
}
