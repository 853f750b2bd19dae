/*
 * A File whose value getValue produces lazily and caches. If the file exists, the value is loaded
 * through the model facade as the given type; otherwise the subclass's getValueIfNotExists
 * supplies it.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.application.GekkoUtil;

import java.io.File;
import java.io.IOException;

public abstract class FakeFile<O> extends File {

	private final Class<O> type;
	private O object = null;

	public FakeFile(String abstractPathName, Class<O> type) {
		super(abstractPathName);
		this.type = type;
	}

	public O getValue() {
		// A null result is not cached, so the load or the fallback runs again on the next call.
		if (this.object == null) {
			if (this.exists()) {
				try {
					this.object = GekkoUtil.getApplication().getImpactModelFacade().load(this.type, this.getAbsoluteFile());
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			} else {
				this.object = this.getValueIfNotExists();
			}
		}
		return this.object;
	}

	public abstract O getValueIfNotExists();

}
