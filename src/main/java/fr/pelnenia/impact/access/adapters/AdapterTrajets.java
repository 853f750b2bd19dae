package fr.pelnenia.impact.access.adapters;

import fr.pelnenia.impact.core.IBinaryFileNumbered;
import fr.pelnenia.impact.core.IPathSettable;
import fr.pelnenia.impact.core.NativeTrajet;
import fr.pelnenia.impact.uimodel.Adapter1;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.m2m.hal.exceptions.HALDataFileCorruptedException;
import fr.m2m.hal.exceptions.HALFileAccessException;

import java.io.File;

/**
 * Un convertisseur XML des données relatives aux trajets calculés lors de l'analyse.
 * Plus précisément, il s'agit d'un pattern Singleton.
 * Il repose sur l'interface @see INativeTrajet.
 * Il permet de charger un trajet depuis un fichier ainsi que l'inverse.
 */
public class AdapterTrajets extends Adapter1 implements IPathSettable,
        IBinaryFileNumbered {
    /**
     * Extension des fichiers binaires.
     */
    private final static String TRAJETS_EXT = "_traj";

    /**
     * Unique instance.
     */
    private static AdapterTrajets singleton;

    /**
     * When false, unmarshal returns null and no path file is read.
     */
    private boolean loadBinaries = true;

    /**
     * Access to the unique instance.
     */
    public static AdapterTrajets getSingleton() {
        if (singleton == null)
            singleton = new AdapterTrajets();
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
    private AdapterTrajets() {
        super();
        path = null;
    }

    @Override
    public Object unmarshal(final String v) {
        if (loadBinaries) {
            return parseTrajetsData(v);
        }
        return null;
    }

    @Override
    public String marshal(final Object v) {
        return printTrajetsData(v);
    }

    /**
     * Loading requires a companion file named the given name plus "_raypaths". If it is absent, a
     * HALFileAccessException is thrown.
     */
    public Object parseTrajetsData(final String filePath) {
        INativeTrajet trajets = null;
        try {
            final String fullpath = this.path + File.separator + filePath;
            
            File f=new File(fullpath+"_raypaths");
            if(!f.exists())
            	throw new HALFileAccessException(f);
            
            trajets = NativeTrajet.load(fullpath);
        } 
        catch(HALDataFileCorruptedException e)
        {
        	// HALDataFileCorruptedException reaches the caller unchanged. Exceptions not of that
        	// type are replaced by a RuntimeException without cause.
        	throw e;
        }
        catch (Exception e) {
            throw new RuntimeException();
        }
        return trajets;
    }

    /**
     * The object must implement INativeTrajet. It is saved as "binaryFile_<n>_traj", e.g.
     * "binaryFile_4_traj". Save errors keep their cause.
     */
    public String printTrajetsData(final Object object) {
        INativeTrajet trajets = (INativeTrajet) object;
        String fileName = "binaryFile_" + binaryFileNumber + TRAJETS_EXT;
        try {
            trajets.save(path + File.separator + fileName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Advanced only after a successful save.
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
