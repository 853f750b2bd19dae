package fr.pelnenia.impact.contrainte;

import org.hibernate.validator.cfg.ConstraintDef;

/**
 * Programmatic definition of the ResolutionContrainte constraint, as DecimalMinDef is for
 * DecimalMin.
 */
public class ResolutionContrainteDef extends ConstraintDef<ResolutionContrainteDef, ResolutionContrainte> {

	public ResolutionContrainteDef() {
		super(ResolutionContrainte.class);
	}

	/**
	 * @param resolution the resolution, as a decimal text
	 */
	public ResolutionContrainteDef value(String resolution) {
		// The name must match the annotation's value() element.
		addParameter("value", resolution);
		return this;
	}
}
