/*
 * Creates Impact signal data parts backed by the single IFtpInfoProvider given at construction.
 * build passes only the model and that shared provider to each new part, so every part it returns
 * uses the same provider instance.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.impact.imagerie.ibst.provider.IFtpInfoProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 * Factory for the Signal Data Part for the Impact Acquisition.
 *
 */
public class FtpIbstSignalDataPartFactory implements IIbstSignalDataPartFactory {

    private final IFtpInfoProvider ftpInfoProvider;
    /**
     * Constructor.
     * @param ftpInfoProvider The Ftp info provider
     */
    public FtpIbstSignalDataPartFactory(IFtpInfoProvider ftpInfoProvider) {
        this.ftpInfoProvider = ftpInfoProvider;
    }

    /**
     * ibstGridPart and rayPathPart are not used, so passing null for either does not change the
     * part that is built.
     */
    @Override
    public IIbstSignalDataPart build(IImmutableModelImpact modelImpact, IIbstGridPart ibstGridPart,
            IIbstRayPathPart rayPathPart) {
        return new FtpIbstSignalDataPartImpact(modelImpact, this.ftpInfoProvider);
    }

}

/* EOF */
