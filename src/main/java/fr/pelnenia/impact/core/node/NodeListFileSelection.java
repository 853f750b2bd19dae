/*
 * String property node whose current value is passed to a FileLoader to fetch file content of type
 * cl, or to check whether that content is loaded.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.node.util.FileLoader;

public class NodeListFileSelection<T> extends StringPropertyNode {
	
	private final Class<T> cl;

	private FileLoader<T> fileLoader;

	public NodeListFileSelection(IRONode<?> parentNode, IRONode<?> keyPropertyNode,Class<T> cl) {
		super(parentNode, keyPropertyNode, String.class);
		this.cl = cl;
	}
	
	private FileLoader<T> getFileLoader(){
		// The loader is built on the first call to either getter and reused afterwards.
		if(fileLoader==null) {
			fileLoader=new FileLoader<>(cl);
		}
		return fileLoader;
	}
	
	public T getFileValue() {
		return getFileLoader().getFileContent(getValue());
	}
	
	public boolean isFileLoaded() {
		return getFileLoader().isFileContentLoaded(getValue());
	}

}
