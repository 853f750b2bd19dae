/*
 * Abstract native-object wrapper that registers one listener on the "value" property of each
 * dependency node given to the constructor; any change to those values calls clear().
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.AWrapperNativeObject;
import fr.pelnenia.impact.core.node.INode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class WrapperNativeObject extends AWrapperNativeObject{
	private PropertyChangeListener pcl;
	
	public WrapperNativeObject(String name,INode<?>...dep) {
		super(name);
		for(int i=0;i<dep.length;i++) {
			dep[i].addPropertyChangeListener("value", getPcl());
		}
	}
	
	private PropertyChangeListener getPcl() {
		// Created once and then reused, so every dependency node holds the same listener instance.
		if(pcl==null) {
			pcl = new PropertyChangeListener() {				
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					clear();
				}
			};
		}
		return pcl;
	}
}
