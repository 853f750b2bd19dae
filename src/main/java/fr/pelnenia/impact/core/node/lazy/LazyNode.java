package fr.pelnenia.impact.core.node.lazy;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.imagerie.IReleaseResources;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/**
 * A node whose value is computed by a background task each time its dependencies are invalidated.
 *
 * @param <T>
 *            the generic type
 *
 */
public class LazyNode<T> extends ANode<T> implements ILazyNode<T> {

    /** Executor service. */
    private static final ExecutorService LAZY_EXECUTOR_SERVICE = Executors.newFixedThreadPool(8, new LazyTaskThreadFactory());

    /** Task executor. */
    private final LazyTaskExecutor<T> taskExecutor;

    /** Task factory. */
    private final ILazyTaskFactory<T> taskFactory;

    /** Consign. */
    private final LazyConsign lasyConsign;

    /** Status node. */
    private final INode<NodeStatus> statusNode;

    /** Instance. */
    private T instance = null;

    /** Future instance. */
    private Future<T> futureTaskValue = null;

    /**
     * Constructor.
     *
     * @param c
     *            the type, cannot be null
     * @param factory
     *            the factory, cannot be null
     * @param nodes
     *            the dependencies, cannot be null, elements of dependencies cannot be null
     */
    public LazyNode(final Class<? extends T> c, final ILazyTaskFactory<T> factory, final IRONode<?>... nodes) {
        // Default node: basic consign, shared pool of 8 threads, and a fresh status node starting
        // at Idle.
        this(c, factory, createBasicConsign(), LAZY_EXECUTOR_SERVICE, NodeFactory.getInstance().createExternalNode(NodeStatus.Idle), nodes);
    }

    /**
     * Constructor.
     *
     * @param c
     *            the type, cannot be null
     * @param factory
     *            the factory, cannot be null
     * @param consign
     *            the consign, cannot be null
     * @param nodes
     *            the dependencies, cannot be null, elements of dependencies cannot be null
     */
    public LazyNode(final Class<? extends T> c, final ILazyTaskFactory<T> factory, final LazyConsign consign, final IRONode<?>[] nodes) {
        this(c, factory, consign, LAZY_EXECUTOR_SERVICE, NodeFactory.getInstance().createExternalNode(NodeStatus.Idle), nodes);
    }

    /**
     * Constructor.
     *
     * @param c
     *            the type, cannot be null
     * @param factory
     *            the factory, cannot be null
     * @param consign
     *            the consign, cannot be null
     * @param service
     *            the excutor service, cannot be null
     * @param nodes
     *            the dependencies, cannot be null, elements of dependencies cannot be null
     */
    public LazyNode(final Class<? extends T> c, final ILazyTaskFactory<T> factory, final LazyConsign consign, final ExecutorService service,
            final IRONode<?>... nodes) {
        this(c, factory, consign, service, NodeFactory.getInstance().createExternalNode(NodeStatus.Idle), nodes);
    }

    /**
     * Constructor.
     *
     * @param c
     *            the type, cannot be null
     * @param factory
     *            the factory, cannot be null
     * @param statusNode
     *            the statusNode, cannot be null
     * @param nodes
     *            the dependencies, cannot be null, elements of dependencies cannot be null
     */
    public LazyNode(final Class<? extends T> c, final ILazyTaskFactory<T> factory, final INode<NodeStatus> statusNode, final IRONode<?>... nodes) {
        this(c, factory, createBasicConsign(), LAZY_EXECUTOR_SERVICE, statusNode, nodes);
    }

    /**
     * Constructor.
     *
     * @param c
     *            the type, cannot be null
     * @param factory
     *            the factory, cannot be null
     * @param consign
     *            the consign, cannot be null
     * @param service
     *            the excutor service, cannot be null
     * @param statusNode
     *            the statusNode, cannot be null
     * @param nodes
     *            the dependencies, cannot be null, elements of dependencies cannot be null
     */
    public LazyNode(final Class<? extends T> c, final ILazyTaskFactory<T> factory, final LazyConsign consign, final ExecutorService service,
            final INode<NodeStatus> statusNode, final IRONode<?>... nodes) {
        // Dependencies are added last, after every field is set, because adding them can fire the
        // invalidation trigger, which reads taskFactory, statusNode and taskExecutor.
        super(c);

        this.taskFactory = factory;
        this.statusNode = statusNode;
        this.taskExecutor = new LazyTaskExecutor<>(service);
        this.lasyConsign = consign;

        // Forces one computation immediately even when no dependency has changed yet.
        if (consign.computeOnCreate) {
            this.invalidationTrigger.update(null);
        }

        addDependencies(nodes);
    }

    /**
     * Get task factory.
     * 
     * @return taskFactory
     */
    public ILazyTaskFactory<T> getTaskFactory() {
        return taskFactory;
    }

    /**
     * Get status node.
     * 
     * @return statusNode
     */
    public INode<NodeStatus> getStatusNode() {
        return statusNode;
    }

    @Override
    public void setInitialInstance(final T instance) {
        // Seeds a value without starting a task; the next dependency invalidation replaces or
        // clears it.
        this.instance = instance;
        super.invalidate();

    }

    /**
     * Invalidation trigger.
     */
    private final AMultiInvalidationTrigger invalidationTrigger = new AMultiInvalidationTrigger() {

        @Override
        public void invalidated() {

            // When results are invalidated, the old instance is released and cleared right away,
            // so readers see null until the new task ends.
            if (lasyConsign.invalidResult) {
                if (instance != null && instance instanceof IReleaseResources) {
                    ((IReleaseResources) instance).releaseResources();
                }

                instance = null;
                LazyNode.this.invalidate();
            }

            // A new task is built on each invalidation; submitting it cancels the previous one
            // according to interuptTaskInProgress.
            final ALazyTask<T> task = taskFactory.buildTask();
            statusNode.setValue(NodeStatus.PreCompute);
            futureTaskValue = taskExecutor.submit(task, lasyConsign.interuptTaskInProgress, new ILazyTaskObserver<T>() {
                @Override
                public void taskBegin() {
                    // Observer callbacks run on a worker thread, so status and instance updates
                    // are posted to the Swing event thread.
                    SwingUtilities.invokeLater(() -> statusNode.setValue(NodeStatus.ComputeInProgress));
                }

                @Override
                public void taskEnd(final T result) {
                    SwingUtilities.invokeLater(() -> {
                        // Release the previous result before replacing it, or its resources are
                        // never freed.
                        if (instance != null && instance instanceof IReleaseResources) {
                            ((IReleaseResources) instance).releaseResources();
                        }

                        instance = result;
                        LazyNode.this.invalidate();
                    });

                    // Posted after the instance update, so listeners see PostCompute only once the
                    // new value is in place.
                    SwingUtilities.invokeLater(() -> statusNode.setValue(NodeStatus.PostCompute));

                }

                @Override
                public void taskCancelled() {
                    // A cancelled task leaves the status as it was; the task that replaced it will
                    // update it.
                    return;
                }

                @Override
                public void treatException(final Exception e) {
                    e.printStackTrace();
                    SwingUtilities.invokeLater(() -> statusNode.setValue(NodeStatus.Idle));
                }
            });
        }
    };

    @Override
    public IPropertyManager<T> createPropertyManager() {
        return new IPropertyManager<T>() {
            @Override
            public T getPropertyValue() {
                // Reads the current instance only; it never waits for the running task.
                return instance;
            }

            @Override
            public void setPropertyValue(final T value) {
                // The value comes only from the task result, never from callers.
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Get futur instance.
     * 
     * @return futureTaskValue
     */
    public Future<T> getFutureTaskValue() {
        // Null until the first computation is submitted; each invalidation replaces it.
        return futureTaskValue;
    }

    @Override
    public boolean addDependency(final INodeBinding<?> binding) {
        return invalidationTrigger.addDependency(binding);
    }

    @Override
    public void addDependencies(final IRONode<?>... dependencies) {
        // Goes through the base class, which calls the overridden addDependency, so every binding
        // reaches the trigger.
        super.addDependencies(dependencies);
    }

    @Override
    public boolean removeDependency(final INodeBinding<?> binding) {
        return invalidationTrigger.removeDependency(binding);
    }

    @Override
    public void removeDependencies(final IRONode<?>... dependencies) {
        super.removeDependencies(dependencies);
    }

    @Override
    public void removeAllDependencies() {
        invalidationTrigger.removeAllDependencies();
    }

    @Override
    public void close() {
        super.close();
        // Interrupts a running task too, so the pool thread is not left computing for a closed
        // node.
        taskExecutor.cancelLastTask(true);
    }

    /**
     * Create Basic Consign.
     * 
     * @return consign
     */
    public static LazyConsign createBasicConsign() {
        // Defaults: compute only on the first invalidation, interrupt the running task, and drop
        // the stale result at once.
        final LazyConsign consign = new LazyConsign();
        consign.computeOnCreate = false;
        consign.interuptTaskInProgress = true;
        consign.invalidResult = true;

        return consign;
    }

    /**
     * Hold the instruction that the lazynode must respect.
     * <p>
     * Will release the result of the current lazy node when the dependencies are invalidated if invalidResult is true.
     * <p>
     * Will cancel the current computation task when the dependencies are invalidated if interuptTaskInProgress is true.
     * <p>
     * If computeOnCreate is true, the computation starts when the lazynode is created, without waiting for a dependency call.
     */
    public static class LazyConsign {
        /** Compute On create */
        public boolean computeOnCreate;

        /** Cancel task on invalidation. */
        public boolean interuptTaskInProgress;

        /** Release result on invalidation. */
        public boolean invalidResult;
    }

}
