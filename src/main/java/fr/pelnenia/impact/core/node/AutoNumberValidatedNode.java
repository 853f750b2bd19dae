/*
 * Holds a number whose validator is read from a separate validator node, and keeps every
 * registered text field target supplied with the current validator. Targets are added by the
 * installTextFieldConstraints methods, which install the validator at once and may bind a color
 * synchro. The listener on the validator node then reinstalls the validator on all targets when
 * that node's value changes and on activity entry. close removes that listener and empties the
 * target list, so targets registered before close are no longer updated.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * A node storing the {@code INumberValidator} associated with a {@code T extend Number} type node,
 * which will be, by default, used to validate any target uses it for.
 * </p>
 * <p>
 * <b>Note:</b> assumed using it with a {@code ITextFieldValidator},
 * but any {@code install[X]Constraints} type method should be implemented
 * in classes implementing {@code IValidatorNode}.
 * </p>
 * 
 * @see IValidatorNode
 *
 * @param <N>
 */
public class AutoNumberValidatedNode<N extends Number> extends ANode<N> implements INumberNode<N>, IActivityUpdate
{

  private final IRONode<? extends INumberValidator<N>> validatorNode;
  private final PresenterPropertyChangeListener validatorListener;
  /**
   * Each install call appends its target, so a target installed twice is held twice and updated
   * twice.
   */
  private final List<INumberTextFieldValidator<N>> targetList = new ArrayList<INumberTextFieldValidator<N>>();

  public AutoNumberValidatedNode(Class<N> type, IRONode<? extends INumberValidator<N>> validatorNode)
  {
    this(type, validatorNode, TrueActivity.get());
  }

  public AutoNumberValidatedNode(Class<N> type, IRONode<? extends INumberValidator<N>> validatorNode, IActivity activity)
  {
    super(type, activity);
    this.validatorNode = validatorNode;
    this.validatorListener = new PresenterPropertyChangeListener(activity)
    {

      @Override
      public void propertyChangeRoutine(PropertyChangeEvent evt)
      {
        for (INumberTextFieldValidator<N> target : targetList)
        {
        	// getDefaultValidator reads the validator node at event time, so each target gets the
        	// node's current validator rather than the event's value.
        	target.installPropertyValidator(getDefaultValidator());
        }
      }

      @Override
      public void entryRoutine()
      {
        for (INumberTextFieldValidator<N> target : targetList)
        {
        	target.installPropertyValidator(getDefaultValidator());
        }
      }

    };
    validatorNode.addPropertyChangeListener("value", this.validatorListener);
  }

  @Override
  public INumberValidator<N> getDefaultValidator()
  {
    return validatorNode.getValue();
  }

  @Deprecated
  public IRONode<? extends INumberValidator<N>> getNumberValidatorNode()
  {
    return validatorNode;
  }

  @Override
  public void close()
  {
    validatorNode.removePropertyChangeListener("value", this.validatorListener);
    targetList.clear();
  }

	@Override
	public void update(IActivity activator)
	{
		// nothing to update
	}

	@Override
	public Set<IActivityUpdate> getChildUpdate()
	{
		// Exposes the validator listener as a child so activity updates reach it; this node itself
		// has nothing to update.
		Set<IActivityUpdate> result = new HashSet<IActivityUpdate>();
		result.add(validatorListener);
		return result;
	}

@Override
public void installTextFieldConstraints(Object target, SynchroStrategy strategy, String valuePropertyName, IValidatorNode<N> node)
{
	// Both installers act only when this node's type is numeric and the target implements
	// INumberTextFieldValidator; otherwise the call does nothing.
	boolean isNumericType = Number.class.isAssignableFrom(this.getType()); 
    boolean isTargetActivity = target instanceof INumberTextFieldValidator;
    
	if(isNumericType && isTargetActivity)
	{
		INumberTextFieldValidator<N> targetActivity = (INumberTextFieldValidator<N>)target;
    	targetActivity.installPropertyValidator(this.getDefaultValidator());//add validator			
		// This overload always binds, using the passed validator node's synchro rather than this
		// node's own.
		node.createUniColorSynchro(targetActivity.getTextField()).bind();
		targetList.add(targetActivity);
	}		
	
	return;
}

@Override
public void installTextFieldConstraints(Object target, SynchroStrategy strategy, String valuePropertyName, boolean bind)
{
	boolean isNumericType = Number.class.isAssignableFrom(this.getType()); 
    boolean isTargetActivity = target instanceof INumberTextFieldValidator;
    
	if(isNumericType && isTargetActivity)
	{
		INumberTextFieldValidator<N> targetActivity = (INumberTextFieldValidator<N>)target;
    	targetActivity.installPropertyValidator(this.getDefaultValidator());//add validator			
    	// When bind is false the synchro is skipped, but the validator is still installed and the
    	// target still tracked.
    	if(bind)
    		this.getValidatorNode().createUniColorSynchro(targetActivity.getTextField()).bind();
    	targetList.add(targetActivity);
	}		
	
	return;
}
}
