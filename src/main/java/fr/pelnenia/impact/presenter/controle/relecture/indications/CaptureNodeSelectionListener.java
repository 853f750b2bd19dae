/*
 * Makes a set of boolean nodes act as a selection group: each node added gets the same
 * invalidation listener, and when one node changes while Ctrl was not held at the last key event,
 * every other node is set to false before the callback runs. A global AWT key listener keeps the
 * Ctrl state. Setting actionGroup suppresses both the exclusive deselection and the callback,
 * while inProgressInternal stops the listener from reacting to its own setValue calls. release
 * detaches the listener from all nodes and empties the group.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.node.INode;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public class CaptureNodeSelectionListener {

    /**
     * While true, every change is ignored, callback included; callers can set it around batched
     * updates of several nodes.
     */
    public boolean actionGroup = false;

    public boolean inProgressInternal = false;

    private final InvalidationListener invalidationTrigger;

    private final List<INode<Boolean>> nodes = new ArrayList<>();

    public CaptureNodeSelectionListener(IListener callback) {
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent event) {
                if (event instanceof KeyEvent) {
                    KeyEvent keyEvent = (KeyEvent) event;
                    // Updated on every key press, release and type event, so it holds the Ctrl
                    // modifier state as of the last key event seen anywhere in the AWT toolkit.
                    ctrDown = keyEvent.isControlDown();
                }
            }
        }, AWTEvent.KEY_EVENT_MASK);
        invalidationTrigger = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (actionGroup || inProgressInternal) {
                    return;
                }
                // Needed because each setValue(false) below fires this same listener again; with
                // the flag set, those nested calls return at once, so the callback runs once per
                // user change.
                inProgressInternal = true;
                // sans Ctrl, la selection est exclusive : les autres noeuds sont deselectionnes
                if (!ctrDown) {
                    for (INode node : nodes) {
                        if (node == observable) {
                            continue;
                        }
                        node.setValue(false);
                    }
                }
                inProgressInternal = false;
                callback.onChanged();
            }
        };
    }

    public void addNode(INode<Boolean> node) {
        node.addListener(invalidationTrigger);
        nodes.add(node);
    }

    public void removeNode(INode<Boolean> node) {
        node.removeListener(invalidationTrigger);
        nodes.remove(node);
    }

    public void release() {
        nodes.forEach(node -> node.removeListener(invalidationTrigger));
        nodes.clear();
    }

    private transient boolean ctrDown;

    public static interface IListener {
        public void onChanged();
    }
}
