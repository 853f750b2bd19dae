package fr.pelnenia.impact.model.data;

import fr.pelnenia.impact.presenter.controle.acquisition.information.ImmutableModelImpactWrapperBase;

/**
 * Read-only view of a model: every reading goes to the model it was built on, nothing can be
 * changed through it.
 */
public class ImmutableModelImpact extends ImmutableModelImpactWrapperBase {

	public ImmutableModelImpact(IImmutableModelImpact model) {
		super(model);
	}
}
