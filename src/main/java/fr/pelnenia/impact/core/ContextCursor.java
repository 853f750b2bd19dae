/*
 * An ANode of Integer, created either with an initial int point or with none.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.ANode;

/**
 * The context cursor.
 *
 */
public class ContextCursor extends ANode<Integer> {
	
	public ContextCursor(int point) {
		super(Integer.class, point);
	}
	
	public ContextCursor() {
		super(Integer.class);
	}
	

}
