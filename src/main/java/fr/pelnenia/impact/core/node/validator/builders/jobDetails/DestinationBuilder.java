package fr.pelnenia.impact.core.node.validator.builders.jobDetails;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;

/**
 * Builder for Non null destination validator node
 *
 */
public class DestinationBuilder extends ABuilder<String>
{
    /** singleton of this builder */
    public static DestinationBuilder singleton;
    
    /**
     * Singleton getter method */
    public static DestinationBuilder getSingleton()
    {
        // The field is public and can be assigned directly, which bypasses this lazy creation.
        if(singleton == null) { singleton = new DestinationBuilder(); }
        return singleton;
    }

    /**
	 * Private constructor for singleton instanciation
	 */
    private DestinationBuilder()
    { }

	@Override
	public IValidatorNode<String> create(INode<String> node)
	{
		// Any non-null string passes, including an empty one.
		return new AValidatorNode<String>(node)
		{
            // Validate if the specified destination isn't null
            @Override
            public boolean verify(String filename)
            { return filename != null; }
		};
	}
}
