/*
 * Boolean flag that turns true when a "value" property change reaches it from any node it depends
 * on, and turns false again through init. The shared PresenterPropertyChangeListener sets the flag
 * on each change and calls init from its entryRoutine. addDependencies registers that listener on
 * a node and resets the flag, so adding a dependency after edits clears any earlier modification.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ModificationNode
        extends ANode<Boolean> {

    public final PropertyChangeListener pcl;

    public ModificationNode(IActivity activity, IRONode<?>... nodesToDependOn) {
        super(Boolean.class, Boolean.FALSE);
        this.pcl = new PresenterPropertyChangeListener(activity) {

            @Override
            public void propertyChangeRoutine(PropertyChangeEvent evt) {
                setValue(true);
            }

            @Override
            public void entryRoutine() {
                init();
            }
        };
        for (IRONode<?> node : nodesToDependOn) {
            addDependencies(node);
        }
    }

    public void init() {
        setValue(false);
    }

    public void addDependencies(IRONode<?> node) {
        node.addPropertyChangeListener("value", pcl);
        setValue(false);
    }
}
