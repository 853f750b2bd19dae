package fr.pelnenia.impact.access.adapters;

import fr.pelnenia.apiCivaUT.APIFocusingView;
import fr.pelnenia.impact.core.IBinaryFileNumbered;
import fr.pelnenia.impact.core.IPathSettable;
import fr.pelnenia.impact.uimodel.Adapter3;
import fr.pelnenia.v3d.scene.rays.data.IRaysUTModel;

/**
 * Un convertisseur XML des rayons de la scene.
 * Plus précisément, il s'agit d'un pattern Singleton.
 * Il repose sur l'interface @see IRaysUTModel.
 * Il permet de charger des rayons depuis un fichier ainsi que l'inverse.
 */
public class AdapterRaysUTModel extends Adapter3 implements IPathSettable,
        IBinaryFileNumbered {
    /**
     * Extension des fichiers binaires.
     */
    private final static String RAYS_EXT = "_rays";

    /**
     * Unique instance.
     */
    private static AdapterRaysUTModel singleton;

    /**
     * Access to the unique instance.
     */
    public static AdapterRaysUTModel getSingleton() {
        if (singleton == null)
            singleton = new AdapterRaysUTModel();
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
     * When false, unmarshal returns null and no rays file is read.
     */
    private boolean loadBinaries = true;

    /**
     * Constructeur.
     */
    private AdapterRaysUTModel() {
        super();
        path = null;
    }

    @Override
    public Object unmarshal(final String v) {
        if (loadBinaries) {
            return parseRaysUTModel(v);
        }
        return null;
    }

    @Override
    public String marshal(final Object v) {
        return printRaysUTModel(v);
    }

    /**
     * Unlike the other loads, this one is not wrapped, so whatever APIFocusingView.load throws or
     * returns reaches the caller unchanged.
     */
    public Object parseRaysUTModel(final String filePath) {
        final Object scene = APIFocusingView.load(this.path + "/" + filePath);
        return scene;
    }

    /**
     * The object must implement IRaysUTModel. The file is named "binaryFile_<n>_rays", e.g.
     * "binaryFile_1_rays". A failed save is rethrown as a RuntimeException without cause.
     */
    public String printRaysUTModel(final Object object) {
        IRaysUTModel scene = (IRaysUTModel) object;
        String fileName = "binaryFile_" + binaryFileNumber + RAYS_EXT;

        try {
            APIFocusingView.save(path + "/" + fileName, scene);
        } catch (Exception e) {
            throw new RuntimeException();
        }
        // Incremented only after a successful save.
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
     * Charge la partie binaire.
     */
    public void loadBinaries(boolean loadBinaries) {
        this.loadBinaries = loadBinaries;
    }
}
