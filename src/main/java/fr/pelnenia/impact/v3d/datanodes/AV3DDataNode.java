package fr.pelnenia.impact.v3d.datanodes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.lazy.ILazyTaskFactory;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.core.node.lazy.LazyTaskThreadFactory;
import fr.pelnenia.impact.v3d.data.IV3DData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Abstract node with 3D data, exposing its compute state.
 *
 */
public class AV3DDataNode<Data extends IV3DData> extends LazyNode<Data>
{

    /**
     * Define a common {@link ThreadFactory} for each 3D data node type.
     */
    private static final Map<Class<?>, ThreadFactory> taskThreadFactoryMap = new HashMap<>();

    /**
     * Flag if computation is in progress.
     */
    private IRONode<Boolean> computingNode;

    /**
     * Create the {@link ThreadFactory} of a data type.
     *
     * @param dataType The data type.
     * @param <Data>   The data type.
     *
     * @return The {@link ThreadFactory} matching the data type (always the same one).
     */
    public static <Data extends IV3DData> ThreadFactory getTaskThreadFactory(final Class<Data> dataType)
    {
        // The map is a plain HashMap, so callers must not race on it. Each data class gets one
        // factory, keyed by its runtime class, and repeated calls return the same instance.
        return taskThreadFactoryMap.computeIfAbsent(dataType, k -> new LazyTaskThreadFactory(k.getName()));
    }

    /**
    * Abstract constructor for the {@link AV3DDataNode}.
    * 
    * @param dataType      Type of data.
    * @param taskFactory   The factory to create the task to execute to compute the value.
    * @param executor      The executor used to compute the value.
    * @param dependencies  The node this node depends on.
    * 
    **/
    public AV3DDataNode(final Class<Data> dataType, final ILazyTaskFactory<Data> taskFactory, final ExecutorService executor,
                        final IRONode<?>... dependencies)
    {
        // The consign is built before the superclass runs, so it applies to the very first
        // computation triggered on creation.
        super(dataType, taskFactory, createConsign(), executor, dependencies);
    }

    /**
     * Method to create the node consign for the {@link AV3DDataNode}.
     */
    private static LazyNode.LazyConsign createConsign()
    {
        final LazyNode.LazyConsign consign = new LazyNode.LazyConsign();
        // Compute as soon as the node exists, then keep any task already running instead of
        // interrupting it when dependencies change.
        consign.computeOnCreate = true;
        consign.interuptTaskInProgress = false;
        consign.invalidResult = false;
        return consign;
    }

    /**
     * Get the computing node which display the computing state of the {@link AV3DDataNode}.
     *
     * @return The node with the computing state.
     */
    public IRONode<Boolean> getComputingNode()
    {
        // Created lazily on first request and cached, so every caller observes the same node
        // instance.
        if (this.computingNode == null)
        {
            this.computingNode = new AComputeNode<Boolean>(Boolean.class, getStatusNode())
            {
                @Override
                public Boolean computePropertyValue()
                {
                    // Maps the lifecycle onto a busy flag: true from PreCompute through
                    // ComputeInProgress, false when Idle or PostCompute.
                    switch ((NodeStatus) AV3DDataNode.this.getStatusNode().getValue())
                    {
                        case Idle:
                        case PostCompute:
                        {
                            return false;
                        }
                        case PreCompute:
                        case ComputeInProgress:
                        {
                            return true;
                        }
                        default:
                        {
                            // Any status added to NodeStatus later must be mapped here, or reading
                            // the flag throws.
                            throw new UnsupportedOperationException();
                        }
                    }
                }
            };
        }
        return this.computingNode;
    }

}
