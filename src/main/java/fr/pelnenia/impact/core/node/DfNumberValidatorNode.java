/*
 * A read-only node whose value is a number validator. It is built from the reference node's
 * default range and a step derived from the format node's maximum fraction digits. A trigger
 * watching the format node invalidates this node when the format changes, and activity updates
 * invalidate it while the activity is active. close detaches the format dependency.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.util.ResolutionFactory;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Set;

public abstract class DfNumberValidatorNode<N extends Number,Validator extends INumberValidator<N>> extends ANode<Validator> implements IActivityUpdate {

	private final INumberNode<N> refNode;
	private final IRONode<DecimalFormat> dfNode;
	private AMultiInvalidationTrigger invalidationTrigger;
	public final IActivity activity;
	
	public DfNumberValidatorNode(final Class<Validator> classType, final INumberNode<N> node, final IRONode<DecimalFormat> dfNode, final IActivity activity) {
		super(classType);
		this.refNode = node;
		this.dfNode = dfNode;
		this.activity = activity;
		
		// The activity field is assigned before this call because creating the trigger registers
		// it with that activity.
		getInvalidationTrigger().addDependencies(dfNode);
	}
	
	public AMultiInvalidationTrigger getInvalidationTrigger() {
		if (invalidationTrigger == null) {
			invalidationTrigger = new AMultiInvalidationTrigger(activity) {
				{
					activity.addActivityUpdate(this);
				}
				@Override
				public void invalidated() {
					DfNumberValidatorNode.this.invalidate();
				}
			};
			
		}
		return invalidationTrigger;
	}
	
	@Override
	public boolean isSettable() {
		return false;
	}

	public abstract Validator createValidator(final N max, final N min, final N step);

	@Override
	public IPropertyManager<Validator> createPropertyManager() {
		final IPropertyManager<Validator> pm = new IPropertyManager<Validator>() {

			@Override
			public Validator getPropertyValue() {
				// get range values
				final N max = refNode.getDefaultValidator().getMaxValue();
				final N min = refNode.getDefaultValidator().getMinValue();

				// get step value
				N step = (N) ResolutionFactory.get().getResolution(dfNode.getValue().getMaximumFractionDigits());

				return createValidator(max, min, step);
			}

			@Override
			public void setPropertyValue(Validator serializable) {
				// The value is only derived, so writes are rejected, matching isSettable returning
				// false.
				throw new UnsupportedOperationException();
			}
		};
		return pm;
	}

	@Override
	public void update(IActivity activity) {
		// Updates that arrive while the activity is inactive leave the validator untouched.
		if(activity.isActive()) {
			invalidate();
		}
	}

	@Override
	public Set<IActivityUpdate> getChildUpdate() {
		return Collections.emptySet();
	}

	@Override
	public void close() {
		super.close();
		getInvalidationTrigger().removeDependencies(dfNode);
	}
	
}
