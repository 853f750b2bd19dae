/*
 * Supplies validators for an hour value whose rule depends on the global 12/24-hour preference.
 * create looks up the enclosing time node and returns a validator tied to that node, its hour node
 * and the preference node.
 */
package fr.pelnenia.impact.core.node.validator.builders.dateTimeInfo;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.TimeNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.EnumTimeMode;

public class TimeBuilder extends ABuilder<Integer> {

	private static TimeBuilder singleton;

	public static TimeBuilder getSingleton() {
		if (singleton == null) {
			singleton = new TimeBuilder();
		}
		return singleton;
	}

	private TimeBuilder() {
		super();
	}

	@Override
	public IValidatorNode<Integer> create(INode<Integer> node) {

		final TimeNode timeNode = RootNodeUtilities.getRootNode(node, TimeNode.class);

		AValidatorNode<Integer> validatorNode = new AValidatorNode<Integer>(node) {

			public TimeNode getHourModeNode = (TimeNode) getNode().getRootNode();

			@Override
			public boolean verify(Integer newValue) {

				// Null is valid only while the whole time is also unset.
				if( newValue == null )
				{
					if(timeNode.getValue() == null)
						return true;
					else
						return false;
				}
				
				// In 12-hour mode any hour above 12 is rejected, so 12 passes and 13 fails; in any
				// other mode every non-null value passes.
				if( DefaultContext.getGlobalContext().getPreferencesNode().getEnumTimeModeNode().getValue() == EnumTimeMode.H_12 ) {
					if(newValue>12) {
						return false;
					}
					else {
						return true;
					}
				}
				else
					return true;
			}
			
				
		};

		validatorNode.addDependency(timeNode);
		validatorNode.addDependency(timeNode.getHourNode());
		// Listing the preference node links the check to mode switches as well as to hour edits.
		validatorNode.addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getEnumTimeModeNode());

		return validatorNode;

	}
}
