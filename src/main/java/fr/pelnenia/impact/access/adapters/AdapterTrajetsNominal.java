package fr.pelnenia.impact.access.adapters;

import fr.pelnenia.impact.core.IBinaryFileNumbered;
import fr.pelnenia.impact.core.IPathSettable;
import fr.pelnenia.impact.core.NativeTrajet;
import fr.pelnenia.impact.uimodel.Adapter4;
import fr.pelnenia.impact.util.INativeTrajet;

import java.io.File;

/**
 * Un convertisseur XML des données relatives aux trajets calculés lors de l'analyse.
 * Plus précisément, il s'agit d'un pattern Singleton.
 * Il repose sur l'interface @see INativeTrajet.
 * Il permet de charger un trajet depuis un fichier ainsi que l'inverse.
 */
public class AdapterTrajetsNominal extends Adapter4 implements IPathSettable,
        IBinaryFileNumbered {
    /**
     * Extension des fichiers binaires.
     */
    private final static String TRAJETS_EXT = "_traj";
    /**
     * Appended after "_traj" so that nominal paths get names distinct from those written by
     * AdapterTrajets.
     */
    public final static String NOMINAL = "_nominal";

    /**
     * Unique instance.
     */
    private static AdapterTrajetsNominal singleton;

    /**
     * When false, unmarshal returns null and no nominal path file is read.
     */
    private boolean loadBinaries = true;

    /**
     * Access to the unique instance.
     */
    public static AdapterTrajetsNominal getSingleton() {
        if (singleton == null)
            singleton = new AdapterTrajetsNominal();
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
    private AdapterTrajetsNominal() {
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
     * Unlike AdapterTrajets, a missing "_raypaths" file yields null instead of an exception. Load
     * errors become a RuntimeException without cause.
     */
    public Object parseTrajetsData(final String filePath) {
        NativeTrajet trajets = null;
        try {
            final String fullpath = this.path + File.separator + filePath;
            if(new File(fullpath + "_raypaths").exists())
            	trajets = NativeTrajet.load(fullpath);
        } catch (Exception e) {
            throw new RuntimeException();
        }
        return trajets;
    }

    /**
     * The name has the form "binaryFile_<n>_traj_nominal", e.g. "binaryFile_2_traj_nominal". This
     * counter is independent of the one in AdapterTrajets.
     */
    public String printTrajetsData(final Object object) {
        INativeTrajet trajets = (INativeTrajet) object;
        String fileName = "binaryFile_" + binaryFileNumber + TRAJETS_EXT + NOMINAL;
        try {
            trajets.save(path + File.separator + fileName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Incremented only once the save has returned without error.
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
