/*
 * Computes the logical OR of a list of Boolean nodes, tied to an activity that is
 * TrueActivity.get() when none is given.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Class BooleanOrNode.
 */
public class BooleanOrNode extends AComputeNode<Boolean>
{

    /** The node list. */
    private final List<IRONode<Boolean>> nodeList;

    @SafeVarargs
    public BooleanOrNode(IRONode<Boolean> ... nodes)
    {
    	this(TrueActivity.get(),nodes);
    }
    
    @SafeVarargs
    public BooleanOrNode(IActivity activity,IRONode<Boolean> ... nodes)
    {
    	this(Arrays.asList(nodes),activity);
    }
    /**
     * @param nodeList the nodes to combine
     * @param activity the activity
     */
    public BooleanOrNode(List<IRONode<Boolean>> nodeList,IActivity activity)
    {
        super(Boolean.class,activity);
        this.nodeList = nodeList;
        // Each input becomes a dependency, so a change in any of them invalidates this node.
        for (IRONode<Boolean> node : nodeList)
        {
            addDependency(node);
        }

    }

    @Override
    public Boolean computePropertyValue()
    {
        // Starting from false makes an empty list yield false; |= keeps reading every node even
        // after one is true.
        boolean res = false;
        for (IRONode<Boolean> node : nodeList)
        {
            res |= node.getValue();
        }
        return res;
    }

}
