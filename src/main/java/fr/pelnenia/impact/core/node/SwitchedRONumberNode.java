/*
 * Read-only switched number node that picks a number node by key and exposes its validation rules.
 * Its default validator and validator node consult the node current at query time. The validator
 * node also depends on the key node and on each registered node's validator node, which are added
 * and removed together with the ref node. Text-field installation picks a validator and binds a
 * uni-color synchro to the field.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

public class SwitchedRONumberNode<K, T extends Number> extends ASwitchedNode<K, T, IRONumberNode<T>> implements INumberNode<T> {

	private INumberValidator<T> defaultValidator;

	public SwitchedRONumberNode(Class<T> pValueClass, IRONode<K> keyNode) {
		super(pValueClass, keyNode);
	}

	public SwitchedRONumberNode(Class<T> pValueClass, IRONode<K> keyNode, IActivity pActivity) {
		super(pValueClass, keyNode, pActivity);
	}

	@Override
	public INumberValidator<T> getDefaultValidator() {
		if (defaultValidator == null) {
			// Created lazily once and forwards each query to the current node's default validator.
			// With no current node, verify returns false and the other queries return null.
			defaultValidator = new INumberValidator<T>() {

				@Override
				public boolean verify(T value) {
					if (getCurrentRefNode()!=null)
						return getCurrentRefNode().getDefaultValidator().verify(value);
					else
						return false;
				}

				@Override
				public T getMinValue() {
					if (getCurrentRefNode()!=null)
						return getCurrentRefNode().getDefaultValidator().getMinValue();
					else
						return null;
				}

				@Override
				public T getMaxValue() {
					if (getCurrentRefNode()!=null)
						return getCurrentRefNode().getDefaultValidator().getMaxValue();
					else
						return null;
				}

				@Override
				public T getResolution() {
					if (getCurrentRefNode()!=null)
						return getCurrentRefNode().getDefaultValidator().getResolution();
					else
						return null;
				}

				@Override
				public T formatValue(Number value) {
					if (getCurrentRefNode()!=null)
						return getCurrentRefNode().getDefaultValidator().formatValue(value);
					else
						return null;
				}

				@Override
				public Class<? extends T> getType() {
					if (getCurrentRefNode()!=null)
						return getCurrentRefNode().getDefaultValidator().getType();
					else
						return null;
				}
			};
		}
		return defaultValidator;
	}

	/**
	 * installe le validateur du noeud fourni s'il est borné, sinon le validateur par défaut.
	 */
	@Override
	public void installTextFieldConstraints(Object textField, SynchroStrategy pSynchroStrategy, String pSeparator, IValidatorNode<T> pValidatorNode) {
		// Fields lacking the number text-field validator interface are left as they are.
		if (textField instanceof INumberTextFieldValidator) {
			INumberTextFieldValidator numberTextField = (INumberTextFieldValidator) textField;

			if (pValidatorNode instanceof BoundedNumberFieldValidatorNode)
				numberTextField.installPropertyValidator(((BoundedNumberFieldValidatorNode<T>) pValidatorNode).getValidator());
			else
				numberTextField.installPropertyValidator(getDefaultValidator());

			// The uni-color synchro follows the validator node passed in.
			pValidatorNode.createUniColorSynchro(numberTextField.getTextField()).bind();
		}
	}

	@Override
	public void installTextFieldConstraints(Object textField, SynchroStrategy pSynchroStrategy, String pSeparator,
			boolean pAdjustable) {
		if (textField instanceof INumberTextFieldValidator) {
			INumberTextFieldValidator numberTextField = (INumberTextFieldValidator) textField;
			numberTextField.installPropertyValidator(getDefaultValidator());
			// Non-adjustable fields keep the validator but get no uni-color synchro.
			if (pAdjustable)
				getValidatorNode().createUniColorSynchro(numberTextField.getTextField()).bind();
		}
	}

	@Override
	public void addRefNode(K key, IRONumberNode<T> refNode) {
		super.addRefNode(key, refNode);
		// Unlike the writable switched number node, this uses the plural dependency methods; the
		// validator node tracks each registered node's validator node until removeRefNode drops
		// it.
		getValidatorNode().addDependencies(refNode.getValidatorNode());
	}

	@Override
	public IRONumberNode<T> removeRefNode(K key) {

		IRONumberNode<T> refNode = super.removeRefNode(key);

		getValidatorNode().removeDependencies(refNode.getValidatorNode());

		return refNode;
	}

	@Override
	public IValidatorNode<T> createDefaultValidatorNode() {
		return new AValidatorNode<T>(this) {

			@Override
			public boolean verify(T value) {
				// An empty selection makes this verifier accept any value, the opposite of the
				// default validator.
				if (getCurrentRefNode()!=null)
					return getCurrentRefNode().getDefaultValidator().verify(value);
				else
					return true;
			}

			{
				// The key node dependency makes a key switch trigger re-verification against the
				// new node.
				addDependencies(getKeyNode());
			}
		};
	}
}
