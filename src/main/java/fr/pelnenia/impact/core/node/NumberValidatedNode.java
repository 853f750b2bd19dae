/*
 * Wraps a reference node so that its value is read from and written to that node, and checks each
 * value against the numeric validator held by a second node. Both nodes are registered as
 * dependencies, so a change in either the value or the validator refreshes this node. Transactions
 * pass straight to the reference node. Text-field setup installs the current validator on a number
 * field and can bind the field's color to a validator node.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * Noeud numérique qui reprend la valeur d'un noeud de référence et la valide par le validateur
 * numérique porté par un second noeud (bornes, résolution). La valeur écrite est transmise au noeud
 * de référence.
 *
 * @param <N> le type numérique.
 */
public class NumberValidatedNode<N extends Number> extends ANode<N> implements INumberNode<N> {

	private final INode<N> refNode;

	private final IRONode<? extends INumberValidator<N>> numberValidatorNode;

	public NumberValidatedNode(INode<N> refNode, IRONode<? extends INumberValidator<N>> numberValidatorNode) {
		this(refNode, numberValidatorNode, TrueActivity.get());
	}

	public NumberValidatedNode(INode<N> refNode, IRONode<? extends INumberValidator<N>> numberValidatorNode,
			IActivity activity) {
		// The node takes the reference node's type, so both always carry the same numeric class.
		super(refNode.getType(), activity);
		this.refNode = refNode;
		this.numberValidatorNode = numberValidatorNode;
		addDependency(refNode);
		addDependency(numberValidatorNode);
	}

	public INode<N> getRefNode() {
		return refNode;
	}

	public IRONode<? extends INumberValidator<N>> getNumberValidatorNode() {
		return numberValidatorNode;
	}

	@Override
	public INumberValidator<N> getDefaultValidator() {
		// The validator node is read at each call, so the result follows its current bounds and
		// may be null.
		return numberValidatorNode.getValue();
	}

	@Override
	public IPropertyManager<N> createPropertyManager() {
		return new IPropertyManager<N>() {

			@Override
			public N getPropertyValue() {
				return refNode.getValue();
			}

			@Override
			public void setPropertyValue(N value) {
				// Writes go directly to the reference node, and this node's value follows through
				// the dependency.
				refNode.setValue(value);
			}
		};
	}

	@Override
	public IValidatorNode<N> createDefaultValidatorNode() {
		return new AValidatorNode<N>(this, getActivity()) {
			{
				// This dependency makes validity re-evaluate when the bounds change, not only when
				// the value changes.
				addDependency(numberValidatorNode);
			}

			@Override
			public boolean verify(N value) {
				INumberValidator<N> validator = numberValidatorNode.getValue();
				// A missing validator or a null value counts as valid, so an unset node is never
				// flagged.
				if (validator == null || value == null) {
					return true;
				}
				return validator.verify(value);
			}
		};
	}

	@Override
	public void openTransaction() {
		// Delegating lets grouped writes made through this node be grouped on the reference node.
		refNode.openTransaction();
	}

	@Override
	public void closeTransaction() {
		refNode.closeTransaction();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void installTextFieldConstraints(Object textComponent, SynchroStrategy strategy, String tag, boolean synchro) {
		if (textComponent instanceof INumberTextFieldValidator) {
			INumberTextFieldValidator<N> field = (INumberTextFieldValidator<N>) textComponent;
			// Components that are not number fields are ignored, and the validator installed is
			// the one current at this call.
			field.installPropertyValidator(getDefaultValidator());
			if (synchro) {
				getValidatorNode().createUniColorSynchro(field.getTextField()).bind();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void installTextFieldConstraints(Object textComponent, SynchroStrategy strategy, String tag,
			IValidatorNode<N> validator) {
		if (textComponent instanceof INumberTextFieldValidator) {
			INumberTextFieldValidator<N> field = (INumberTextFieldValidator<N>) textComponent;
			field.installPropertyValidator(getDefaultValidator());
			// The caller's validator node drives the field color here, not this node's own
			// validator node.
			validator.createUniColorSynchro(field.getTextField()).bind();
		}
	}
}
