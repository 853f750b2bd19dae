package fr.pelnenia.impact.access.model;

public interface IModelImpactServices {

	/** Kind of inspection plane of the impact model. */
	enum ETypePlanControleImpact {
		Parallel, Orthogonal, Oblique
	}

}
