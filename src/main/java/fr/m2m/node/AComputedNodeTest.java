/*
 * Checks that a computed node built from two value nodes returns their sum, and that it recomputes
 * after either input changes.
 */
package fr.m2m.node;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import unnamed.ComputedNode;
import unnamed.Node;
import unnamed.SimpleBinding;
import unnamed.ValueNode;

public class AComputedNodeTest {

    private ValueNode<Integer> firstNode;
    private ValueNode<Integer> secondNode;

    private Node<Integer> sumNode;

    @Before public void setUp() {
        firstNode = new SimpleBinding<Integer>(5);
        secondNode = new SimpleBinding<Integer>(3);

        // Both inputs go to the constructor as dependencies; compute adds their current values, so
        // 5 + 3 gives 8.
        sumNode = new ComputedNode<Integer>(firstNode, secondNode) {
            @Override public Integer compute() {
                return firstNode.getValue() + secondNode.getValue();
            }
        };
    }

    @Test public void value() {
        Assert.assertEquals(Integer.valueOf(8), sumNode.getValue());

        // 2 + 3 = 5, then 2 + 8 = 10, so each read must reflect the latest input.
        firstNode.setValue(2);
        Assert.assertEquals(Integer.valueOf(5), sumNode.getValue());

        secondNode.setValue(8);
        Assert.assertEquals(Integer.valueOf(10), sumNode.getValue());
    }
}
