/*
 * Exposes the size of a ListPropertyNode as an Integer node whose value can be set to grow or
 * shrink that list. Each invalidation of the list node copies its current elements into
 * lastValueList. That cache only grows or is overwritten, so elements removed by shrinking come
 * back when the size grows again, and positions never seen are built by the factory.
 * clearLastValues empties the cache so that later growth uses only the factory.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.Pojo;

import java.util.ArrayList;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public class ListPropertySizeNode<T extends Pojo>
    extends ANode<Integer> {

	public interface IPropertyListObjectFactory<T extends Pojo> {
		/**
		 * Create a new object whose identifier is the passed int argument.
		 */
		public T createObject(int id);
	}
	
    private final ListPropertyNode<T> listNode;
    private final InvalidationListener listNodeListener;
    private final IPropertyListObjectFactory<T> factory;
    /**
     * Cache indexed by position; it never shrinks on its own, so it can hold more entries than the
     * list.
     */
    private final ArrayList<T> lastValueList;

    public ListPropertySizeNode(
            Class<T> classType,
            ListPropertyNode<T> listNode,
            IPropertyListObjectFactory<T> factory) {
        super(Integer.class);
        this.listNode = listNode;
        listNodeListener = new InvalidationListener() {
             @Override
             public void invalidated(Observable arg0) {
        		 for (int i = 0; i < listNode.size(); i++) {
        			 if (i < lastValueList.size()) {
        				 lastValueList.set(i, listNode.get(i));
        			 }
        			 else {
        				 lastValueList.add(listNode.get(i));
        			 }
        		 }
                 invalidate();
            }
        };
        this.factory = factory;
        this.lastValueList = new ArrayList<T>();
		// Seeds the cache from the current list before subscribing; the field must already be
		// assigned because the listener reads it.
		listNodeListener.invalidated(null);
        listNode.addListener(listNodeListener);
    }

    @Override
    public IPropertyManager<Integer> createPropertyManager() {
        return new IPropertyManager<Integer>() {

            @Override
            public Integer getPropertyValue() {
                return listNode.size();
            }

            @Override
            public void setPropertyValue(Integer size) {
                // Example: list [A, B], cache [A, B, C, D], size set to 5: C and D come from the
                // cache and factory.createObject(4) builds the fifth element. Setting 1 instead
                // removes index 1 only. Either result is written to the list in one replaceAll.
                if (size != listNode.size()) {
                    ArrayList<T> l = new ArrayList<T>(listNode);
                    for (int i = listNode.size(); i < size; i++) {
                    	if (i < lastValueList.size()) {
                    		l.add(lastValueList.get(i));
                    	}
                    	else {
                    		l.add(factory.createObject(i));
                    	}
                    }
                    for (int i = listNode.size() - 1; i >= size; i--) {
                        l.remove(i);
                    }
                    listNode.getValue().<T>replaceAll(l);
                }
            }
        };
    }

    public void clearLastValues() {
    	lastValueList.clear();
    }
}
