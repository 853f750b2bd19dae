/*
 * Number node that switches between number nodes by key and presents their validation as its own.
 * Its default validator and its validator node both consult whichever node is current when
 * queried. The validator node also depends on the key node and on every registered node's
 * validator node, so validity is re-evaluated when either changes. Text-field installation picks a
 * validator and binds a uni-color synchro to the field.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import org.jdesktop.beansbinding.Converter;

public class SwitchedNumberNode<K, T extends Number> extends ASwitchedNode<K, T, INumberNode<T>> implements INumberNode<T> {

	private INumberValidator<T> defaultValidator;
	private INumberNode<T> convertNode;

	public SwitchedNumberNode(Class<T> pValueClass, IRONode<K> keyNode) {
		super(pValueClass, keyNode);
	}
	
	public SwitchedNumberNode(Class<T> pValueClass, IRONode<K> keyNode, IActivity pActivity) {
		super(pValueClass, keyNode, pActivity);
	}

	@Override
	public INumberValidator<T> getDefaultValidator() {
		if (defaultValidator == null) {
			// Built once and kept. Each query goes to the current node's default validator at call
			// time, so it follows key changes; with no current node, verify rejects and every
			// other query returns null.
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
		// Fields that do not implement the number text-field validator interface are left
		// untouched.
		if (textField instanceof INumberTextFieldValidator) {
			INumberTextFieldValidator numberTextField = (INumberTextFieldValidator) textField;
			
			if (pValidatorNode instanceof BoundedNumberFieldValidatorNode)
				numberTextField.installPropertyValidator(((BoundedNumberFieldValidatorNode<T>) pValidatorNode).getValidator());
			else
				numberTextField.installPropertyValidator(getDefaultValidator());

			// The synchro is bound from the validator node passed in, not from this node's own.
			pValidatorNode.createUniColorSynchro(numberTextField.getTextField()).bind();
		}
	}

	@Override
	public void installTextFieldConstraints(Object textField, SynchroStrategy pSynchroStrategy, String pSeparator,
			boolean pAdjustable) {
		if (textField instanceof INumberTextFieldValidator) {
			INumberTextFieldValidator numberTextField = (INumberTextFieldValidator) textField;
			numberTextField.installPropertyValidator(getDefaultValidator());
			// Only adjustable fields get a synchro, bound to this node's own validator node.
			if (pAdjustable)
				getValidatorNode().createUniColorSynchro(numberTextField.getTextField()).bind();
		}
	}

	@Override
	public void addRefNode(K key, INumberNode<T> refNode) {
		super.addRefNode(key, refNode);
		// Registering each node's validator node as a dependency lets validity recompute when that
		// node's rules change; removeRefNode drops it again.
		getValidatorNode().addDependency(refNode.getValidatorNode()); 
	}

	@Override
	public INumberNode<T> removeRefNode(K key) {
		
		INumberNode<T> refNode = super.removeRefNode(key);
		
		getValidatorNode().removeDependency(refNode.getValidatorNode());

		return refNode;
	}
	
	@Override
	public IValidatorNode<T> createDefaultValidatorNode() {
		return new AValidatorNode<T>(this) {
			
			@Override
			public boolean verify(T value) {
				// With no current node, this verifier accepts any value, whereas the default
				// validator above rejects it.
				if (getCurrentRefNode()!=null)
					return getCurrentRefNode().getDefaultValidator().verify(value);
				else
					return true;
			}
			
			{
				
				// Depending on the key node makes a key change re-run verification against the
				// newly selected node.
				addDependency(getKeyNode());
			}
		};
	}

	public INumberNode<T> getConvertNode(IRONode<T> refNode, Converter<T, T> pConverter) {
		// Built once on the first call; later calls return that same node whatever arguments they
		// pass.
		if(convertNode==null)
			convertNode = new ConvertedNumberNode<>(getType(), this, refNode, NodeFactory.getInstance().createExternalNode(pConverter), TrueActivity.get());
		return convertNode;
	}
}
