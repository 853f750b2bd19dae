/*
 * Shows a reference cursor in another numeric space through a converter node. Values, minimum and
 * maximum are converted forward from the reference, while index, reached flags and stepping are
 * passed to the reference cursor. A step given in converted units becomes a reference step: the
 * current value is converted forward, stepped, converted back, and the change is measured in
 * reference units. When the converter maps one value back to several reference values, the
 * smallest change among them is used.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.core.utils.number.NumberUtil;
import fr.pelnenia.impact.presenter.controle.relecture.converter.AMultiReflexiveConverter;
import fr.pelnenia.impact.presenter.converter.node.CombinedConverterNode;

import java.util.List;

import org.jdesktop.beansbinding.Converter;

public class ConvertedCursorNode<S extends Number,T extends Number> extends ConvertedNumberNode<S,T> implements ICursorNode<T> {
  private final ICursorNode<S> refNode;
  private final IRONode<Converter<S, T>> converterNode;
  private IRONode<T> minConvertedValueNode;
  private IRONode<T> maxConvertedValueNode;

  public ConvertedCursorNode(Class<? extends T> type, final ICursorNode<S> refNode, final IRONode<Converter<S, T>> converterNode) {
    super(type,refNode,converterNode);
    this.refNode=refNode;
    this.converterNode=converterNode;
  }

  @Override
  public INode<Integer> getIndexNode() {
    return refNode.getIndexNode();
  }

  @Override
  public final IRONode<Converter<Integer, T>> getIndexConverterNode() {
    // Chains the reference's index-to-reference converter with this converter, giving index to
    // converted value; a new combined node is built on each call.
    return new CombinedConverterNode<>(refNode.getIndexConverterNode(), converterNode);
  }

  @Override
  public int computeNextIncrement(T nextIncrementValue) {
    final Converter<S, T> c = converterNode.getValue();
    final S refValue = refNode.getValue();
    // Example with a forward conversion that doubles: reference 3 converts to 6, a step of 1 gives
    // 7, which converts back to 3.5, so the reference step is 0.5.
    final T newRefValue = NumberUtil.add(c.convertForward(refValue), nextIncrementValue);
    S nextReferenceIncrementValue;
    // A multi-reflexive converter returns several reference candidates; at least one is needed
    // since get(0) on an empty list throws, and the others can only lower the chosen delta.
    if(c instanceof AMultiReflexiveConverter) {
      // Get the reflexive values
      final List<S> newReferenceValues = ((AMultiReflexiveConverter<S,T>) c).convertReverseMultiReflexive(newRefValue);
       // Get the minimum delta between reference values and real values
      nextReferenceIncrementValue = NumberUtil.delta(newReferenceValues.get(0), refValue);
      for(final Integer i : MathUtil.range(1,newReferenceValues.size()-1)) {
        nextReferenceIncrementValue = NumberUtil.min(nextReferenceIncrementValue, NumberUtil.delta(newReferenceValues.get(i), refValue));
      }
    }
    else {
      // Just compute the reference increment normally
      nextReferenceIncrementValue = NumberUtil.delta(c.convertReverse(newRefValue), refValue);
    }
    // Return the increment of the reference
    return refNode.computeNextIncrement(nextReferenceIncrementValue);
  }

  @Override
  public int computePreviousIncrement(T newIncrementValue) {
    final Converter<S, T> c = converterNode.getValue();
    final S refValue = refNode.getValue();
    // Compute the new reference value with negative increment
    final T newRefValue = NumberUtil.sub(c.convertForward(refValue), newIncrementValue);
    S previousReferenceIncrementValue;
    if(c instanceof AMultiReflexiveConverter) {
      // Get the reflexive values
      final List<S> newReferenceValues = ((AMultiReflexiveConverter<S, T>) c).convertReverseMultiReflexive(newRefValue);
      // Get the minimum delta between reference values and real values
      previousReferenceIncrementValue = NumberUtil.delta(refValue, newReferenceValues.get(0));
      for(final Integer i : MathUtil.range(1,newReferenceValues.size()-1)) {
        previousReferenceIncrementValue = NumberUtil.min(previousReferenceIncrementValue,NumberUtil.delta(refValue,newReferenceValues.get(i)));
      }
    }
    else {
      previousReferenceIncrementValue = NumberUtil.delta(refValue, c.convertReverse(newRefValue));
    }
    // Return the increment of the reference with negative increment
    return refNode.computePreviousIncrement(previousReferenceIncrementValue);
  }

  @Override
  public int increment(int n) {
    return refNode.increment(n);
  }

  @Override
  public int decrement(int n) {
    return refNode.decrement(n);
  }

  @Override
  public IRONode<T> getMinValueNode() {
    if(minConvertedValueNode == null) {
      // Built once on first call; it depends on the reference minimum node and the converter node
      // and converts the current minimum forward.
      minConvertedValueNode = new AComputeNode<T>(getType(), refNode.getMinValueNode(),converterNode) {
        @SuppressWarnings({"unchecked"})
        @Override
        public T computePropertyValue() {
          final S value = refNode.getMinValueNode().getValue();
          return converterNode.getValue().convertForward(value);
        }
      };
    }
    return minConvertedValueNode;
  }

  @Override
  public IRONode<T> getMaxValueNode() {
    if(maxConvertedValueNode == null) {
      // Same as the minimum node, for the reference maximum.
      maxConvertedValueNode = new AComputeNode<T>(getType(),refNode.getMaxValueNode(),converterNode){
        @SuppressWarnings({"unchecked"})
        @Override
        public T computePropertyValue() {
          final S value = refNode.getMaxValueNode().getValue();
          return converterNode.getValue().convertForward(value);
        }
      };
    }
    return maxConvertedValueNode;
  }

  @Override
  public IRONode<Boolean> getMinReachedNode() {
    return refNode.getMinReachedNode();
  }

  @Override
  public IRONode<Boolean> getMaxReachedNode() {
    return refNode.getMaxReachedNode();
  }

  public ICursorNode<S> getRefNode() {
    return refNode;
  }
}
