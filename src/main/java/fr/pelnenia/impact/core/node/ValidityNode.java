/*
 * Computes as a Boolean whether the value of one node passes the validator held by another node.
 * It is recomputed when either the validator or the checked node changes. The result can be bound
 * to a validity-state support through an error-colour or a warning-colour converter.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.converter.ConverterFactory;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;
import fr.pelnenia.impact.core.utils.validator.IValueValidator;

public class ValidityNode<T> extends AComputeNode<Boolean> implements IValidityNode
{
	private final IRONode<T> unObservedNode;
	private final IRONode<? extends IValueValidator<T>> validatorNode;
	
	public ValidityNode(IRONode<T> unObservedNode, IRONode<? extends IValueValidator<T>> validatorNode)
	{
		super(Boolean.class);
		this.unObservedNode = unObservedNode;
		this.validatorNode = validatorNode;
		
		addDependency(this.validatorNode);
		addDependency(this.unObservedNode);
	}

	@Override
	public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean,
			IValidityStateSupport.EnumValidityState> createUniColorSynchro(IValidityStateSupport validityStateSupport)
	{
		return createUniSynchro(
				validityStateSupport,
				"enumValidityState",
				ConverterFactory.getSingleton().getValidationColorConverter()
		);
	}

	@Override
	public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean,
			IValidityStateSupport.EnumValidityState> createUniColorWarningSynchro(
			IValidityStateSupport validityStateSupport)
	{
		return  createUniSynchro(
				validityStateSupport,
				"enumValidityState",
				ConverterFactory.getSingleton().getWarningColorConverter()
		);
	}

	/**
	 * A null validator counts as valid, so true is returned. Otherwise the result is whatever
	 * verify returns for the current value, including a null value.
	 */
	@Override
	public Boolean computePropertyValue()
	{
		IValueValidator<T> validator = validatorNode.getValue();
		if (validator != null)
		{
			return validator.verify(this.unObservedNode.getValue());
		}
		return true;
	}
}
