package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.m2m.hal.exceptions.HALInvalidDataException;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Node whose value is the model read from the file named by another node (the file selected in
 * a tree of equipment files). The value is read again each time the node is invalidated.
 */
public abstract class FileLoaderNode<P extends Pojo> extends AComputeNode<P> {

	private final Class<P> pojoClass;
	private final IRONode<String> fileNameNode;

	public FileLoaderNode(Class<P> pojoClass, IActivity activity, IRONode<String> fileNameNode) {
		// The class is kept to tell the file helper which model to read.
		super(pojoClass, activity);
		this.pojoClass = pojoClass;
		this.fileNameNode = fileNameNode;
	}

	/**
	 * @return the code run on each model once read (completion of older files), null for none
	 */
	public abstract Consumer<P> getPostLoadConsumer();

	/**
	 * Reads the model of the file named by the file name node; null without a name or for a
	 * folder.
	 *
	 * @throws HALInvalidDataException when the file cannot be read as a model of the class
	 */
	@Override
	public P computePropertyValue() {
		String fileName = fileNameNode.getValue();
		// Without a name there is no model. This is not an error.
		if (fileName == null) {
			return null;
		}
		File file = new File(fileName);
		// A folder and a missing file both fail isFile, so both give null rather than an
		// exception.
		if (!file.isFile()) {
			return null;
		}
		P pojo;
		try {
			pojo = ModelImpactFileHelper.getSingleton().load(pojoClass, file);
		} catch (IOException e) {
			// The read failure is rethrown together with the file it came from.
			throw new HALInvalidDataException(file, e);
		}
		Consumer<P> postLoadConsumer = getPostLoadConsumer();
		// A null model skips the post-load step and is returned as is.
		if (pojo != null && postLoadConsumer != null) {
			postLoadConsumer.accept(pojo);
		}
		return pojo;
	}
}
