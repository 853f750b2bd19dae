/*
 * Converts Reglages settings to and from files in the directory given by setPath. marshal saves
 * through Reglages.save under the next counter-based name and returns that name. unmarshal
 * rebuilds the settings with ImpAPIReglageUS.load and wraps them in a new Reglages. Path, counter
 * and the loadBinaries flag live in the single instance, so every caller shares them.
 */
package fr.pelnenia.impact.access.adapters;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.core.IBinaryFileNumbered;
import fr.pelnenia.impact.core.IPathSettable;
import fr.pelnenia.impact.uimodel.Adapter6;
import fr.pelnenia.modelereglage.modelereglageextend.ImpAPIReglageUS;
import fr.m2m.hal.exceptions.HALFileAccessException;

import java.io.File;

/**
 * Un convertisseur XML des reglages US.
 * Plus précisément, il s'agit d'un pattern Singleton.
 * Il repose sur la classe @see Reglages.
 * Il permet de charger des réglages depuis un fichier ainsi que l'inverse.
 */
public class AdapterReglages extends Adapter6 implements IPathSettable,
        IBinaryFileNumbered {
    /**
     * Extension des fichiers binaires.
     */
    private final static String REGLAGES_EXT = "_reg";

    /**
     * Unique instance.
     */
    private static AdapterReglages singleton;

    /**
     * When false, unmarshal returns null without touching the disk.
     */
    private boolean loadBinaries = true;

    /**
     * Access to the unique instance.
     */
    public static AdapterReglages getSingleton() {
        // Lazily created; later calls return the same instance.
        if (singleton == null)
            singleton = new AdapterReglages();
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
    private AdapterReglages() {
        super();
        path = null;
    }

    @Override
    public Object unmarshal(final String v) {
        if (loadBinaries) {
            return parseReglagesData(v);
        }
        return null;
    }

    @Override
    public String marshal(final Object v) {
        return printReglagesData(v);
    }

    public Object parseReglagesData(final String filePath) {
        Reglages reglages = null;
        try {
            final String fullpath = this.path + "/" + filePath;
            
            // Loading needs the companion file fullpath + "_laws". For binaryFile_0_reg it checks
            // binaryFile_0_reg_laws.
            File f=new File(fullpath+"_laws");
            if(!f.exists())
            	throw new HALFileAccessException(f);
            
            ImpAPIReglageUS apiReglage = new ImpAPIReglageUS();
            apiReglage.load(fullpath);
            reglages = new Reglages(apiReglage);
        } 
        catch (HALFileAccessException e)
        {
        	// Rethrown unchanged so callers can tell a missing file from other failures, which
        	// become a plain RuntimeException.
        	throw e;
        }
        catch (Exception e) {
            throw new RuntimeException();
        }
        return reglages;
    }

    public String printReglagesData(final Object object) {
        Reglages reglage = (Reglages) object;
        // With the counter at 2 this gives binaryFile_2_reg.
        String fileName = "binaryFile_" + binaryFileNumber + REGLAGES_EXT;
        try {
            reglage.save(path + "/" + fileName);
        } catch (Exception e) {
            throw new RuntimeException();
        }
        // Incremented only after a save that did not throw, so a failed save reuses the same name
        // next time.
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

    public void loadBinaries(boolean loadBinaries) {
        this.loadBinaries = loadBinaries;
    }
}
