package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.ICaptureSaveLoadCharacteristics;
import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.ICaptureSaveLoadIndications;
import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.ICaptureSaveLoadMemory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.ICaptureSaveLoadProvider;

import java.io.IOException;
import java.nio.file.Path;

public interface ICaptureIndicationPersistence  {

    /**
     * Charge des données persistentes (indications et caractéristiques).
     * 
     * @param folderRoot
     *            dossier racine des données
     * @throws IOException
     *             en cas d'erreur de lecture
     */
    public void load(Path folderRoot) throws IOException;

    /**
     * Sauve des données persistentes (indications et caractéristiques).
     * 
     * @param folderRoot
     *            dossier racine des données
     * @throws IOException
     *             en cas d'erreur d'écriture
     */
    public void save(Path folderRoot) throws IOException;
 

    /**
     * @return the current in-memory save/load support
     */
    public ICaptureSaveLoadMemory getCurrentSaveLoadindicationInMemory() ;

    /**
     * @return the provider
     */
    public ICaptureSaveLoadProvider<ICaptureSaveLoadIndications> getProviderSaveLoadIndications() ;

    /**
     * @return the provider
     */
    public ICaptureSaveLoadProvider<ICaptureSaveLoadCharacteristics> getProviderSaveLoadCharacteristics() ;
}
