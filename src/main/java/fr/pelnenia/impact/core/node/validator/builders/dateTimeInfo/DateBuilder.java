/*
 * Checks that a day, month and year together form a real calendar date. The shared builder's
 * create finds the enclosing date node and returns a validator that rebuilds dd/MM/yyyy text from
 * the three parts, parses it, formats it again, and accepts the date only if the result matches
 * the text it started from.
 */
package fr.pelnenia.impact.core.node.validator.builders.dateTimeInfo;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DateNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateBuilder extends ABuilder<Integer> {

	private static DateBuilder singleton;

	public static DateBuilder getSingleton() {
		if (singleton == null) {
			singleton = new DateBuilder();
		}
		return singleton;
	}

	private DateBuilder() {
		super();
	}

	@Override
	public IValidatorNode<Integer> create(INode<Integer> node) {

		final DateNode dateNode = RootNodeUtilities.getRootNode(node, DateNode.class);

		AValidatorNode<Integer> validatorNode = new AValidatorNode<Integer>(node) {

			public DateNode getDateNode = (DateNode) getNode().getRootNode();

			@Override
			public boolean verify(Integer newValue) {
				boolean bRes = true;
				// Null is valid only while the whole date is also unset.
				if( newValue == null )
				{
					if(dateNode.getValue() == null)
						return true;
					else
						return false;
				}
				
				  // Past the null check the input value is unused; the date is rebuilt from the
				  // root node's parts, with day and month zero-padded.
				  String day = String.format("%02d", getDateNode.getDayNode().getValue());
				  String month = String.format("%02d", getDateNode.getMonthNode().getValue());
				  String year = String.valueOf(getDateNode.getYearNode().getValue());
				  String dString = day+"/"+month+"/"+year;
				  SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				  Date date = new Date();
				  try {
					// The date is valid only if formatting the parsed value gives back the same text
					date = format.parse(dString);
					// The parser is lenient, so 31/02/2023 becomes 3 March, formats as 03/03/2023
					// and fails the comparison.
					String fString = format.format(date);
					if( fString.compareTo(dString) != 0 ) {
					  bRes = false;
					}
				} catch (Exception e) {
					System.out.println("Error Date Format : "+e);
					 bRes = false;
				}

				return bRes;
			}
		};

		// Ties the validator to the whole date and to each of its three parts.
		validatorNode.addDependency(dateNode);
		validatorNode.addDependency(dateNode.getDayNode());
		validatorNode.addDependency(dateNode.getMonthNode());
		validatorNode.addDependency(dateNode.getYearNode());

		return validatorNode;

	}
}
