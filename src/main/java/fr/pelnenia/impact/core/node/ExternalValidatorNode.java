/*
 * Base for validator nodes whose validity is a computed Boolean. The Boolean comes from verify()
 * applied to the value of an optional scope node. Subclasses supply verify; this class recomputes
 * on scope changes and binds the result to a text field's validity colour.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.converter.ConverterFactory;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;

public abstract class ExternalValidatorNode<T> extends AComputeNode<Boolean> implements IValidatorNode<T> {

	private INode<T> node ;

	public ExternalValidatorNode(INode<T> portee) {
		super(Boolean.class) ;
		// A null scope adds no dependency and leaves the node reporting valid.
		if (portee != null) {
			node = portee ;
			addDependency(portee) ;
		}
	}

	public INode<T> getNode() {
		return node ;
	}

	@Override
	public Boolean computePropertyValue() {
		// Without a scope node there is nothing to check, so the result is true.
		return (getNode() == null)? true : computeState() ;
	}

	public boolean computeState() {
		return verify(getNode().getValue()) ;
	}

	@Override
	public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState>
			createUniColorSynchro(IValidityStateSupport textField) {

		return createUniSynchro(textField, "enumValidityState", ConverterFactory.getSingleton().getValidationColorConverter()) ;
	}

	@Override
	public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState>
			createUniColorWarningSynchro(IValidityStateSupport textField) {

		// Same binding as the plain colour synchro but through the warning colour converter.
		return createUniSynchro(textField, "enumValidityState", ConverterFactory.getSingleton().getWarningColorConverter()) ;
	}
}
