/*
 * Tests a simple value node: get and set, and that invalidation and change listeners get callbacks
 * with the node as their source while registered, and none after removal.
 */
package fr.m2m.node;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import unnamed.SimpleBinding;
import unnamed.ValueNode;

public class ValueNodeTest {

    private ValueNode<String> valueNode;
    /**
     * Counts listener calls; setUp resets it to zero before each test.
     */
    private int changeCount;

    @Before
    public void setUp() throws Exception {
        valueNode = new SimpleBinding<String>("Hello!");
        changeCount = 0;
    }

    @Test public void value() {
        Assert.assertEquals("Hello!", valueNode.getValue());
        valueNode.setValue("Is any body here?");
        Assert.assertEquals("Is any body here?", valueNode.getValue());
    }

    @Test public void invalidation_listener() {
        InvalidationListener invalidationListener = new InvalidationListener() {
            @Override public void invalidated(Observable observable) {
                // Runs during setValue after the new value is stored, so reading the node already
                // gives the new text.
                Assert.assertSame(valueNode, observable);
                Assert.assertEquals("My name is Luca.", valueNode.getValue());
                changeCount++;
            }
        };
        valueNode.addListener(invalidationListener);
        valueNode.setValue("My name is Luca.");

        // After removal the next setValue must not call the listener, so the count stays at 1.
        valueNode.removeListener(invalidationListener);
        valueNode.setValue("I live in the 2nd floor.");

        Assert.assertEquals(1, changeCount);
    }

    @Test public void change_listener() {
        ChangeListener changeListener = new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                Assert.assertSame(valueNode, observable);
                // The old value is the one set in setUp, and the new value is the text passed to
                // setValue.
                Assert.assertEquals("Hello!", oldValue);
                Assert.assertEquals("Are you kiding me?", newValue);
                changeCount++;
            }
        };
        valueNode.addListener(changeListener);
        valueNode.setValue("Are you kiding me?");

        // As with the invalidation listener, the second write after removal must leave the count
        // at 1.
        valueNode.removeListener(changeListener);
        valueNode.setValue("Yes you definitly are!");

        Assert.assertEquals(1, changeCount);
    }
}
