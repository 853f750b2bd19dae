package fr.pelnenia.impact.contrainte;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import jakarta.validation.Constraint;
import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;
import jakarta.validation.Payload;

/**
 * Contrainte de résolution d'une valeur numérique: the value must be a whole multiple of the
 * resolution given in "value" (a decimal text, as for DecimalMin and DecimalMax). The number
 * property nodes read it to build their validators.
 */
@Documented
@Constraint(validatedBy = { ResolutionContrainte.Validator.class })
@Target({ METHOD, FIELD })
@Retention(RUNTIME)
public @interface ResolutionContrainte {

	String message() default "{fr.pelnenia.impact.contrainte.ResolutionContrainte.message}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

	/**
	 * The resolution, as a decimal text.
	 */
	String value();

	/**
	 * Accepts null and every whole multiple of the resolution.
	 */
	class Validator implements ConstraintValidator<ResolutionContrainte, Number> {

		private double resolution;

		@Override
		public void initialize(ResolutionContrainte constraint) {
			// Parsed once per constraint; a text that is not a number fails here with
			// NumberFormatException.
			resolution = Double.parseDouble(constraint.value());
		}

		@Override
		public boolean isValid(Number value, ConstraintValidatorContext context) {
			// A resolution of zero accepts every value.
			if (value == null || resolution == 0) {
				return true;
			}
			double steps = value.doubleValue() / resolution;
			// Tolerance on the quotient, not on the value: with resolution 0.1, 0.3 gives
			// 2.9999999999999996 steps and passes, while 0.35 gives 3.5 and fails. Negative values
			// work the same way.
			return Math.abs(steps - Math.rint(steps)) < 1e-6;
		}
	}
}
