package unnamed;

import javafx.beans.InvalidationListener;

/**
 * Runs its trigger when the nodes it observes change. Several observed nodes changed by the same
 * change make one trigger, run once the change has reached them all.
 */
public abstract class NodeTrigger {

    private boolean pending;

    private final InvalidationListener listener = observable -> invalidated();

    /**
     * What to do when the observed nodes changed.
     */
    public abstract void trigger();

    public void observe(Node<?> node) {
        node.addListener(listener);
    }

    public void unobserve(Node<?> node) {
        node.removeListener(listener);
    }

    private void invalidated() {
        // Several observed nodes changed by one change queue a single run.
        if (pending) {
            return;
        }
        pending = true;
        BindingBase.runAfterPropagation(() -> {
            // Cleared before trigger runs, so a change made by trigger schedules another run.
            pending = false;
            trigger();
        });
    }
}
