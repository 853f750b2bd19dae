package fr.pelnenia.impact.core.node.validator.builders.jobDetails;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;

/**
 * Builder for Non Empty inspection file name validator node
 *
 */
public class InspectionFileNameBuilder extends ABuilder<String>
{
    /** singleton of this builder */
    public static InspectionFileNameBuilder singleton;
    
    /**
     * Singleton getter method
     * @return singleton object
     */
    public static InspectionFileNameBuilder getSingleton()
    { 
        // The field is public and can be assigned directly, which bypasses this lazy creation.
        if(singleton == null) 
        	{ singleton = new InspectionFileNameBuilder(); }
        return singleton;
    }

    /**
	 * Private constructor for singleton instanciation
	 */
    private InspectionFileNameBuilder()
    {
        
    }
    /**
	 * {@inheritDoc}
	 */
    @Override
    public IValidatorNode<String> create(INode<String> node)
    {
        return new AValidatorNode<String>(node)
        {
        	/**
        	 * {@inheritDoc}
        	 */
            @Override
            public boolean verify(String filename)
            {
                // Null and "" both fail, but a string of only spaces passes.
                return filename != null && !filename.isEmpty();
            }
        };
    }

}
