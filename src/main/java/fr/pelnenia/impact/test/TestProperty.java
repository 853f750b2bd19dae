/*
 * A bean with an Integer value that fires a "value" property change only when the value really
 * changes, and a test of beans-binding listeners on that property. The first listener prints the
 * value on each notification and also registers one more nested printer each time, so later
 * changes reach a growing number of listeners. main sets 2 and then 3 before exiting.
 */
package fr.pelnenia.impact.test;

import java.util.Objects;

import org.jdesktop.beans.AbstractBean;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.beansbinding.PropertyStateListener;

public class TestProperty extends AbstractBean {

	
	public BeanProperty<TestProperty,Integer> prop;
	
	
	
	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		// Objects.equals treats two nulls as equal, so setting the same value again, null
		// included, fires nothing.
		if(!Objects.equals(this.value, value))
		{
			Integer old=this.value;
			this.value = value;
			firePropertyChange(VALUE, old, value);
		}
	}

	public Integer value=0;

	/**
	 * Property name shared by setValue and the BeanProperty, so both refer to the same property.
	 */
	public String VALUE="value";
	
	public void init ()
	{
		// init must run before setValue for the listeners below to be notified.
		prop=BeanProperty.create(VALUE);
		
		prop.addPropertyStateListener(this, new PropertyStateListener() {
			
			@Override
			public void propertyStateChanged(PropertyStateEvent evt) {
				System.err.println("1 : "+getValue());
				// Registered inside the callback, so each notification to the outer listener adds
				// another inner listener.
				prop.addPropertyStateListener(TestProperty.this, new PropertyStateListener() {
					
					@Override
					public void propertyStateChanged(PropertyStateEvent pSE) {
						System.err.println("2 : "+getValue());
					}
				});
			}
		});
	}
	
	public static void main(String[] args) {
		TestProperty tp=new TestProperty();
		tp.init();
		tp.setValue(2);
		tp.setValue(3);
		System.exit(0);
	}
	
}
