/*
 * Tests nodes bound to named properties of a bean that is held in another node. Reads follow the
 * current bean, writes go through the bean's setter, and changes reach invalidation listeners and
 * node triggers. A SimpleBinding holds the Pulse, and each BeanPropertyBinding tracks one of its
 * properties. Pulse fires property-change events only when a setter receives a different value,
 * which the counting tests rely on.
 */
package fr.m2m.node;

import com.google.common.base.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import org.jdesktop.beans.AbstractBean;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import unnamed.BeanPropertyBinding;
import unnamed.NodeTrigger;
import unnamed.SimpleBinding;
import unnamed.ValueNode;

public class PropertyNodeTest {

    private ValueNode<Pulse> pulseNode;
    private ValueNode<String> nameNode;
    private ValueNode<Integer> pulseVoltageNode;
    private ValueNode<Double> pulseWidthNode;

    private int invalidationCount;


    @Before public void setUp() {
        // The holder starts empty, so the property nodes have no bean until a test sets one.
        pulseNode = new SimpleBinding<Pulse>(null);

        nameNode = new BeanPropertyBinding<String>(pulseNode, "name");
        pulseVoltageNode = new BeanPropertyBinding<Integer>(pulseNode, "pulseVoltage");
        pulseWidthNode = new BeanPropertyBinding<Double>(pulseNode, "pulseWidth");

        // Starts at zero in each test; the listener or trigger of that test increments it.
        invalidationCount = 0;
    }

    @Test public void value() {
        Pulse pulse = new Pulse("PA1", 50, 100);
        pulseNode.setValue(pulse);

        Assert.assertEquals("PA1", nameNode.getValue());
        Assert.assertEquals(Integer.valueOf(50), pulseVoltageNode.getValue());
        Assert.assertEquals(Double.valueOf(100), pulseWidthNode.getValue());

        // Writing through the property node calls setPulseVoltage on the held bean, so the Pulse
        // object itself now reports 80.
        pulseVoltageNode.setValue(80);
        Assert.assertEquals(80, pulse.getPulseVoltage());
    }

    @Test public void invalidation_listener() {
        InvalidationListener invalidationListener = new InvalidationListener() {
            @Override public void invalidated(Observable sender) {
                invalidationCount++;
            }
        };
        pulseWidthNode.addListener(invalidationListener);

        Pulse pulse = new Pulse("PA1", 50, 100);
        pulseNode.setValue(pulse);

        // Replacing the held bean is expected to invalidate the width node exactly once.
        Assert.assertEquals(1, invalidationCount);

        // Moving from 100 to 200 is a real change, so Pulse fires an event and the count reaches
        // 2.
        pulseWidthNode.setValue(200d);
        Assert.assertEquals(2, invalidationCount);

       // Writing 200 again fires nothing because the setter compares the old and new values, so
       // the count stays at 2.
       pulseWidthNode.setValue(200d);
        Assert.assertEquals(2, invalidationCount);
     }

    @Test public void node_trigger() {
        NodeTrigger nodeTrigger = new NodeTrigger() {
            @Override public void trigger() { invalidationCount++; }
        };

        // All three observed nodes depend on pulseNode, yet setting the bean is expected to call
        // trigger once, not once per node.
        nodeTrigger.observe(nameNode);
        nodeTrigger.observe(pulseVoltageNode);
        nodeTrigger.observe(pulseWidthNode);

        Pulse pulse = new Pulse("PA1", 50, 100);
        pulseNode.setValue(pulse);

        Assert.assertEquals(1, invalidationCount);
    }




    /**
     * A bean whose setters publish property-change events through AbstractBean so that
     * BeanPropertyBinding nodes can observe it.
     */
    public static class Pulse extends AbstractBean {

        private String name;
        private int pulseVoltage;
        private double pulseWidth;

        public Pulse(String name, int pulseVoltage, double pulseWidth) {
            this.name = name;
            this.pulseVoltage = pulseVoltage;
            this.pulseWidth = pulseWidth;
        }

        public void setName(String value) {
            // Guava's Objects.equal accepts nulls, so setting null over null counts as equal and
            // fires nothing.
            if (!Objects.equal(this.name, value)) {
                String oldValue = this.name;
                this.name = value;
                firePropertyChange("name", oldValue, value);
            }
        }

        public String getName() {
            return name;
        }

        /**
         * The int values are boxed for the comparison; equal values skip firePropertyChange, which
         * keeps listener counts unchanged on repeated writes.
         */
        public void setPulseVoltage(int value) {
            if (!Objects.equal(this.pulseVoltage, value)) {
                int oldValue = this.pulseVoltage;
                this.pulseVoltage = value;
                firePropertyChange("pulseVoltage", oldValue, value);
            }
            this.pulseVoltage = value;
        }

        public int getPulseVoltage() {
            return pulseVoltage;
        }

        public void setPulseWidth(double value) {
            if (!Objects.equal(this.pulseWidth, value)) {
                double oldValue = this.pulseWidth;
                this.pulseWidth = value;
                firePropertyChange("pulseWidth", oldValue, value);
            }
            this.pulseWidth = value;
        }

        public double getPulseWidth() {
            return pulseWidth;
        }
    }
}
