/*
 * Checks that a constant node returns exactly the value it was built with, here pi as a Double.
 */
package fr.m2m.node;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import unnamed.ConstantNode;
import unnamed.Node;

public class ConstantNodeTest {

    private Node<Double> constantNode;

    @Before public void setUp() {
        constantNode = new ConstantNode<Double>(Math.PI);
    }

    @Test public void value() {
        Assert.assertEquals(Double.valueOf(Math.PI), constantNode.getValue());
    }
}
