/*
 * Immutable holder that groups a Pojo, a Pojo class, a folder and an optional Runnable, each
 * exposed through a getter.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.Pojo;

import java.io.File;

public class FileSaveEssentials {
	private final Pojo pojo;
	private final Class<? extends Pojo> classe;
	private final File folder;
	private final Runnable action;
	
	/**
	 * Keeps only the first Runnable of the array and ignores any extra entries. A null or empty
	 * array leaves the action null.
	 */
	public FileSaveEssentials(Pojo pojo, Class<? extends Pojo> classe, File folder, Runnable[] argumentRunnable){
		this.pojo = pojo;
		this.classe = classe;
		this.folder = folder;
		if(argumentRunnable != null) {
			if(argumentRunnable.length > 0) {
				action = argumentRunnable[0];
			}
			else {
				action= null;
			}
		}
		else {
			action = null;
		}
	}

	public Pojo getPojo() {
		return pojo;
	}


	public Class<? extends Pojo> getClasse() {
		return classe;
	}


	public File getFolder() {
		return folder;
	}


	public Runnable getAction() {
		return action;
	}
	
		
}
