package fr.pelnenia.impact.access.adapters;

import fr.pelnenia.impact.core.IBinaryFileNumbered;
import fr.pelnenia.impact.core.INativeProfil;
import fr.pelnenia.impact.core.IPathSettable;
import fr.pelnenia.impact.core.NativeProfilLoaded;
import fr.pelnenia.impact.uimodel.Adapter2;

import java.io.File;

/**
 * Un convertisseur XML des profils de milieux complexes.
 * Plus précisément, il s'agit d'un pattern Singleton.
 * Il repose sur l'interface @see INativeProfil.
 * Il permet de charger un profil depuis un fichier ainsi que l'inverse.
 */
public class AdapterProfil extends Adapter2 implements IPathSettable,IBinaryFileNumbered {
    /**
     * Extension des fichiers binaires.
     */
    private final static String PROFIL_EXT = "_profil";

    /**
     * Unique instance.
     */
    private static AdapterProfil singleton;

    /**
     * When false, unmarshal returns null without touching the profile files.
     */
    private boolean loadBinaries = true;
    /**
     * Access to the unique instance.
     */
    public static AdapterProfil getSingleton() {
        if (singleton == null)
            singleton = new AdapterProfil();
        return singleton;
    }

    /**
     * Chemin vers le pattern Project de persistance.
     */
    private String path;

    /**
     * Compteur.
     */
    private int binaryFileNumber;

    /**
     * Constructeur.
     */
    private AdapterProfil() {
        super();
        path = null;
    }

    @Override
    public Object unmarshal(final String v) {
        if (loadBinaries) {
            return parseProfilData(v);
        }
        return null;
    }

    @Override
    public String marshal(final Object v) {
        return printProfilData(v);
    }

    /**
     * Returns null when no file named the given name plus "_profil" exists under the path. Other
     * failures become a RuntimeException without cause.
     */
    public Object parseProfilData(final String filePath) {
        NativeProfilLoaded profil = null;
        try {
            String fullpath = this.path + File.separator + filePath;
            if(new File(fullpath +PROFIL_EXT).exists())
            	profil = new NativeProfilLoaded(fullpath);
        } catch (Exception e) {
            throw new RuntimeException();
        }
        return profil;
    }

    /**
     * The object must implement INativeProfil, otherwise a ClassCastException is raised before
     * anything is written. Save errors are wrapped together with their cause.
     */
    public String printProfilData(final Object object) {
        INativeProfil profil = (INativeProfil) object;
        String fileName = "binaryFile_" + binaryFileNumber + PROFIL_EXT;
        try {
            profil.save(path + File.separator + fileName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Advanced only after the save returned, so each successful save gets a distinct name
        // until resetBinaryFileNumber.
        binaryFileNumber++;
        return fileName;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void resetBinaryFileNumber() {
        binaryFileNumber = 0;
    }
    /**
     * Governs only reading; marshal always writes.
     */
    public void loadBinaries(boolean loadBinaries)
    {
    	this.loadBinaries = loadBinaries;
    }

}
