/*
 * Supplies one shared builder whose validators accept a Boolean attribute unless it is explicitly
 * false.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;

/**
 * Builder pour un attribut => AttributeNode<Boolean>
 * qui gere la validite des lois de balayage
 *
 */
public class BalayageLawsValidityBuilder extends ABuilder<Boolean> {

	private static BalayageLawsValidityBuilder singleton;

	public static BalayageLawsValidityBuilder getSingleton()
	{
		if(singleton == null)
			singleton = new BalayageLawsValidityBuilder();
		return singleton;
	}

	private BalayageLawsValidityBuilder()
	{}

	@Override
	public IValidatorNode<Boolean> create(INode<Boolean> node)
	{

		return new AValidatorNode<Boolean>(node)
		{

			@Override
			public boolean verify(Boolean state)
			{
				// A null state counts as valid, so only Boolean.FALSE fails; no dependencies are
				// registered, so the result depends only on the value passed in.
				return state == null ? true : state;
			}

		};

	}

}
