package fr.pelnenia.impact.core.node.validator;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validator;
import jakarta.validation.executable.ExecutableValidator;
import jakarta.validation.metadata.BeanDescriptor;

import java.util.Set;

import org.jdesktop.beans.AbstractBean;

/**
 * A validator wrapper who change his validation wrapped {@link Validator}.
 */
public class ImpactValidator extends AbstractBean implements Validator {

    /**
     * ID for property change of the wrapped validator.
     */
    public static final String VALIDATOR = "validator";

    private Validator validatorCourant;

    private static ImpactValidator singleton;

    /**
     * Constructor.
     */
    private ImpactValidator() {
    }

    /**
     * Get the wrapped {@link Validator}.
     *
     * @return A {@link Validator}, maybe null.
     * @see #setValidatorCourant(jakarta.validation.Validator)
     */
    public Validator getValidatorCourant() {
        return validatorCourant;
    }

    /**
     * Set the wrapped {@link Validator}.
     *
     * @param validatorCourant New validator.
     * @see #getValidatorCourant()
     */
    public void setValidatorCourant(final Validator validatorCourant) {
        // Compares by reference, so an equal but distinct validator still replaces the current one
        // and fires a change.
        if (this.validatorCourant != validatorCourant) {
            Validator oldValue = this.validatorCourant;
            this.validatorCourant = validatorCourant;
            firePropertyChange(VALIDATOR, oldValue, validatorCourant);
        }
    }

    @Override
    public BeanDescriptor getConstraintsForClass(final Class<?> type) {
        // Every delegating method requires a current validator; while none is set, the call throws
        // a NullPointerException.
        return validatorCourant.getConstraintsForClass(type);
    }

    @Override
    public <T> T unwrap(final Class<T> type) {
        return validatorCourant.unwrap(type);
    }

    @Override
    public <T> Set<ConstraintViolation<T>> validate(final T object, final Class<?>... groups) {
        return validatorCourant.validate(object, groups);
    }

    @Override
    public <T> Set<ConstraintViolation<T>> validateProperty(T object, String propertyName, Class<?>... groups) {
        return validatorCourant.validateProperty(object, propertyName, groups);
    }

    @Override
    public <T> Set<ConstraintViolation<T>> validateValue(Class<T> type, String propertyName, Object value, Class<?>... groups) {
        return validatorCourant.validateValue(type, propertyName, value, groups);
    }

    /**
     * Get singleton instance.
     *
     * @return A {@link ImpactValidator}.
     */
    public static ImpactValidator getSingleton() {
        // Lazily created without synchronization, so concurrent first calls may create separate
        // instances.
        if (singleton == null) {
            singleton = new ImpactValidator();
        }
        return singleton;
    }

    @Override
    public ExecutableValidator forExecutables() {
        // Executable (method and constructor) validation is never delegated.
        throw new UnsupportedOperationException();
    }
}
