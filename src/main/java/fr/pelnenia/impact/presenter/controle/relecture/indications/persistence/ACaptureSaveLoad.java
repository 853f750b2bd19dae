/*
 * Base for versioned savers that hold a version string and an indication manager, and that decide
 * whether a saved file matches their version. A folder is checked by looking for the subclass's
 * default file name directly inside it, then reading only the model version from that file and
 * comparing it with version().
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import fr.pelnenia.impact.core.JAXBFileHelper;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.util.ModelImpactFileHelper;

import java.io.File;
import java.io.IOException;

/**
 * Abstraction de la notion de Sauvegarde persistance.
 *
 */
public abstract class ACaptureSaveLoad implements ICaptureSaveLoad {

    private final String version;
    private final ICaptureIndicationManager indicationManager;

    /**
     * Constructeur.
     * 
     * @param aVersion             la version de la sauvegarde.
     * @param anIndicationsManager le service de gestion des indications.
     */
    public ACaptureSaveLoad(String aVersion, ICaptureIndicationManager anIndicationsManager) {
	this.version = aVersion;
	this.indicationManager = anIndicationsManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String version() {
	return version;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCompatibleForDirectory(File folderToLoad) {
	// getDefaultFileName() supplies the name looked up directly under the folder.
	final File fileToLoad = new File(folderToLoad.getAbsolutePath() + "/" + this.getDefaultFileName());
	if (fileToLoad.exists()) {
	    return isCompatibleForFile(fileToLoad);
	} else {
	    // Aucun fichier de sauvegarde dans le dossier désigné.
	    return false;
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCompatibleForFile(File fileToLoad) {
	try {
	    final JAXBFileHelper.ModelVersionExtractor model = ModelImpactFileHelper.getSingleton()
		    .load(JAXBFileHelper.ModelVersionExtractor.class, fileToLoad);
	    // A null model, an IOException or a version differing from version() all mean not
	    // compatible, so a file declaring 1.0 is rejected by a saver built with 1.2.
	    if (model == null) {
		return false;
	    }
	    if (model.getModelVersion().equals(this.version())) {
		return true;
	    } else {
		return false;
	    }
	} catch (IOException e) {
	    return false;
	}
    }

    public final ICaptureIndicationManager getIndicationManager() {
	return this.indicationManager;
    }
}
