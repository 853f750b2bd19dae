package fr.pelnenia.impact.access.adapters;

import fr.pelnenia.impact.core.IBinaryFileNumbered;
import fr.pelnenia.impact.core.IPathSettable;
import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.uimodel.Adapter7;

import java.io.File;

/**
 * Un convertisseur XML du résultat analytique d'une simulation CIVA.
 * Plus précisément, il s'agit d'un pattern Singleton.
 * Il repose sur la classe @see @NativeAvgParamsRef.
 * Il permet de charger un résultat depuis un fichier ainsi que l'inverse.
 */
public class AdapterAvgParamsRef extends Adapter7 implements IPathSettable,
        IBinaryFileNumbered {
    /**
     * Extension des fichiers binaires.
     */
    private final static String EXT = "_avgParamsRef";

    /**
     * Unique instance.
     */
    private static AdapterAvgParamsRef singleton;

    /**
     * When false, unmarshal skips reading the binary file and returns null, so only the XML part
     * is loaded.
     */
    private boolean loadBinaries = true;

    /**
     * Access to the unique instance.
     */
    public static AdapterAvgParamsRef getSingleton() {
        // Lazy creation with no synchronization, so the first call should come from a single
        // thread.
        if (singleton == null)
            singleton = new AdapterAvgParamsRef();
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
    private AdapterAvgParamsRef() {
        super();
        path = null;
    }

    /**
     * Returns null when binaries are turned off through loadBinaries(false).
     */
    @Override
    public Object unmarshal(final String v) {
        if (loadBinaries) {
            return parseData(v);
        }
        return null;
    }

    @Override
    public String marshal(final Object v) {
        return printData(v);
    }

    /**
     * The file name is resolved against the path set by setPath, so setPath must be called before
     * loading. Any failure during load is rethrown as a RuntimeException without its cause.
     */
    public Object parseData(final String filePath) {
        NativeAvgParamsRef avg = null;
        try {
            String fullpath = this.path + File.separator + filePath;
            avg = new NativeAvgParamsRef();
            avg.load(fullpath);
        } catch (Exception e) {
            throw new RuntimeException();
        }
        return avg;
    }

    /**
     * Writes the object next to the project and returns the generated name to store in the XML,
     * e.g. counter 3 gives "binaryFile_3_avgParamsRef".
     */
    public String printData(final Object object) {
        NativeAvgParamsRef avg = (NativeAvgParamsRef) object;
        String fileName = "binaryFile_" + binaryFileNumber + EXT;

        if(!avg.save(path + File.separator + fileName)) {
            throw new RuntimeException();
        }
        // The counter advances only after a successful save, so a failed save leaves the number
        // free for reuse.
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
