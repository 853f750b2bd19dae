/*
 * Binds a file to the shared material controller; createInstance builds another MaterialDataFile
 * for a given file, so the new instance keeps this subclass.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * A file read by the {@link MaterialDataFileController}.
 */
public class MaterialDataFile extends AImpactDataFile<MaterialDataFileController> {

	public MaterialDataFile(File file) {
		super(file, MaterialDataFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<MaterialDataFileController> createInstance(File file) {
		return new MaterialDataFile(file);
	}
}
