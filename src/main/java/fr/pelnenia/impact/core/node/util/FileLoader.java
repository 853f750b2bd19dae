/*
 * Caches objects loaded from files by the application's model facade, keyed by file name. An entry
 * is reloaded when the file's last-modified time differs from the time recorded when it was
 * loaded. An optional consumer runs on each freshly loaded object before it is cached.
 */
package fr.pelnenia.impact.core.node.util;

import fr.pelnenia.impact.application.GekkoUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class FileLoader<T> {
	private Map<String, T> fileMap;
	private Map<String, Long> fileHistoryMap;
	private final Class<T> type;
	private Consumer<T> postLoadConsumer;
	
	public FileLoader(Class<T> type) {
		this.type = type;
	}
	
	private Map<String, T> getFileMap(){
		if(fileMap == null){
			fileMap = new HashMap<>();
		}
		return fileMap;
	}
	
	public Map<String, Long> getFileHistoryMap(){
	    if(fileHistoryMap == null){
            fileHistoryMap = new HashMap<>();
        }
        return fileHistoryMap;
	}
	
	/**
	 * Returns null for a null name, and for a missing file or a directory unless an unchanged copy
	 * is cached.
	 */
	public T getFileContent(String fileName){
		T fileContent = null;
		if(fileName != null){
			File file = new File(fileName);
			fileContent = getFileMap().get(fileName);
			
			// File.lastModified returns 0 for a missing file, so a cached entry whose file has
			// disappeared is also treated as out of date.
			if(fileContent != null && getFileHistoryMap().get(fileName) != file.lastModified()) {
			    //File was modified
			    System.out.println("File was modified. Need to reload content file.");
			    fileContent = null;
			}
			
			if(fileContent == null && file.exists() && !file.isDirectory()){
				try {
					fileContent = GekkoUtil.getApplication().getImpactModelFacade().load(type, file);
					
					if(postLoadConsumer != null){
						postLoadConsumer.accept(fileContent);
					}
				} catch (IOException e) {
					// A load failure is rethrown unchecked before the cache is updated, so the
					// previous entry stays in place.
					throw new RuntimeException(e);
				}
				getFileMap().put(fileName, fileContent);
				// Records the time after loading, so the next call compares against this load.
				getFileHistoryMap().put(fileName, file.lastModified());
			}
		}
		return fileContent;
	}
	
	public boolean isFileContentLoaded(String fileName){
		// True while an entry is cached; the file's current time is not checked.
		return getFileMap().get(fileName) != null;
	}
	
	public void setPostLoadConsumer(Consumer<T> postLoadConsumer){
		this.postLoadConsumer = postLoadConsumer;
	}
}
