/*
 * Holds an integer property value and checks it against a min/max/resolution validator built from
 * the Jakarta Bean Validation constraints declared on the owning type's property.
 * getDefaultValidator builds that validator on its first call and caches it, and verify combines
 * the inherited check with it. The two installTextFieldConstraints overloads put a validator into
 * a number text field and bind a colour synchro to it. They act only when the target is an
 * INumberTextFieldValidator, the name is "value", the parent type is a Pojo and the strategy is
 * READ_WRITE.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.contrainte.ResolutionContrainte;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.validator.ImpactValidator;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import jakarta.validation.constraints.DecimalMax;
import jakarta.validation.constraints.DecimalMin;
import jakarta.validation.metadata.BeanDescriptor;
import jakarta.validation.metadata.ConstraintDescriptor;
import jakarta.validation.metadata.PropertyDescriptor;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Property node holding an integer value
 */
public class IntegerPropertyNode extends APropertyNode<Integer> implements INumberNode<Integer> {
	//-------------------------------------------------------------------
	// Attributes
	//-------------------------------------------------------------------	
	/** Validator used by the node */
	private INumberValidator<Integer> defaultValidator = null;
	/** Standard validator created by default */
	private static INumberValidator<Integer> standardValidator = BasicIntegerValidator.defaultValidator;
	
	//-------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------	
	/**
	 * Default Constructor
	 * @param ownerNode the owner node.
	 * @param valueNode node containing the managed integer value.
	 * @param type type of the managed value.
	 */
	public IntegerPropertyNode(IRONode<?> ownerNode, IRONode<?> valueNode, Class<Integer> type) {
		super(ownerNode, valueNode, type);
	}
	
	@Override
	public INumberValidator<Integer> getDefaultValidator() {
		// Built lazily and cached, so the constraint lookup runs at most once until
		// setDefaultValidator resets the field.
		if(defaultValidator == null) {
			defaultValidator = createDefaultValidator();
		}
		return defaultValidator;
	}

	@Override
	public boolean verify() {
		// Short-circuits: if the inherited check fails, the validator is neither built nor
		// consulted.
		return super.verify() && getDefaultValidator().verify(this.getValue());
	}
	
	/**
	 * Creates conditionally the default validator depending if a Pojo is associated with the node or not
	 * @return the created validator
	 */
	private INumberValidator<Integer> createDefaultValidator() {
		
		// validator creation
		if(getParentNode() !=  null) {
			// recovers the constraints
			BeanDescriptor beanDescriptor = null;
			// Keeps the first candidate parent whose type has a bean descriptor; the remaining
			// candidates are ignored.
			for(IRONode<?> possibleParent : NodeFactory.getInstance().getPossibleParentNode(this)) {
				beanDescriptor = ImpactValidator.getSingleton().getConstraintsForClass(
						possibleParent.getType());
				if(beanDescriptor != null) {
					break;
				}
			}
			PropertyDescriptor propertyDescriptor = null;
			if(beanDescriptor != null) {
				// If the property has no descriptor, constraints stay null and the shared standard
				// validator is returned.
				propertyDescriptor = beanDescriptor.getConstraintsForProperty(getKeyPropertyName());
			}
			Set<ConstraintDescriptor<?>> constraints = null;
			if(propertyDescriptor != null) {
				constraints = propertyDescriptor.getConstraintDescriptors();
			}

			// creates the Validator 
			return createIntegerValidator(constraints);
		} else {
			// Without a parent node, every such node shares the same static standard validator
			// instance.
			return IntegerPropertyNode.standardValidator;
		}
	}
	
	/**
	 * Creates the validator
	 * @param constraints the constraint descriptor
	 * @return the validator
	 */
	private INumberValidator<Integer> createIntegerValidator(Set<ConstraintDescriptor<?>> constraints) {
		// A non-null but empty constraint set still yields a new validator with the defaults
		// below, not the standard validator.
		if(constraints != null) {		
			// populates the validator attributes with the constraint definition
			Integer min = 0;
			// Defaults cover any bound that is not declared; for example, only a DecimalMax of
			// "50" gives min 0, max 50 and step 1.
			Integer max = 1000;
			Integer resolution = 1;

			Object value; 
			Annotation annotation;
			// Constraint types other than the three below are skipped; the result is built with
			// arguments in the order max, min, resolution.
			for(ConstraintDescriptor constraint : constraints) {
				annotation = constraint.getAnnotation();
				// The "value" attribute is parsed as an integer through its string form, so a
				// decimal text such as "0.5" makes Integer.valueOf throw NumberFormatException.
				value = constraint.getAttributes().get("value"); //$NON-NLS-1$
				if(annotation instanceof DecimalMin) {
					min = Integer.class.cast( Integer.valueOf(value.toString()) );
				} else if(annotation instanceof DecimalMax) {
					max = Integer.class.cast( Integer.valueOf(value.toString()) );
				} else if(annotation instanceof ResolutionContrainte) {
					resolution = Integer.class.cast( Integer.valueOf(value.toString()) ); 
				}
			}
			// creates the validator
			return new BasicIntegerValidator(max, min, resolution);
		} else { // default validator
			return IntegerPropertyNode.standardValidator;
		}
	}


	@Override
	public final void installTextFieldConstraints(Object obj, SynchroStrategy synchroStrategy, String name, IValidatorNode<Integer> validator) {
		if(! (obj instanceof INumberTextFieldValidator)) {
			return;
		}
		// Reads the parent node's type, so a parent node must exist whenever the other conditions
		// hold.
		if(this instanceof APropertyNode && name.equals("value") && //$NON-NLS-1$
				Pojo.class.isAssignableFrom(((APropertyNode<?>) this).getParentNode().getType())) {
			if(synchroStrategy == SynchroStrategy.READ_WRITE) {
				INumberTextFieldValidator numberValidator = (INumberTextFieldValidator) obj;
				
				// A bounded validator node supplies its own validator; any other validator node
				// falls back to this node's default validator.
				if(validator instanceof BoundedNumberFieldValidatorNode) {
					numberValidator.installPropertyValidator(((BoundedNumberFieldValidatorNode) validator).getValidator());
				} else {
					numberValidator.installPropertyValidator(getDefaultValidator());
				}					

				// establissment and binding of the synchro
	            validator.createUniColorSynchro(numberValidator.getTextField()).bind();
			} 
		}
	}

	@Override
	public void installTextFieldConstraints(Object obj, SynchroStrategy synchroStrategy, String name, boolean b) {
		if(! (obj instanceof INumberTextFieldValidator)) {
			return;
		}
		if(this instanceof APropertyNode && name.equals("value") && //$NON-NLS-1$
				Pojo.class.isAssignableFrom(((APropertyNode<?>) this).getParentNode().getType())) {
			if(synchroStrategy == SynchroStrategy.READ_WRITE) {
				INumberTextFieldValidator numberValidator = (INumberTextFieldValidator) obj;
				
				// This overload always installs the default validator; b decides only whether the
				// node's own validator node is bound to the field.
				numberValidator.installPropertyValidator(getDefaultValidator());
					
				if(b) {
					// establissment and binding of the synchro
					((APropertyNode<Integer>)this).getValidatorNode().createUniColorSynchro(numberValidator.getTextField()).bind();
				}
			} 
		}
	}	

	/**
	 * Passing null makes the next getDefaultValidator call rebuild the validator from the
	 * constraints.
	 */
	public void setDefaultValidator(INumberValidator<Integer> defaultValidator) {
		this.defaultValidator = defaultValidator;
	}	
}
