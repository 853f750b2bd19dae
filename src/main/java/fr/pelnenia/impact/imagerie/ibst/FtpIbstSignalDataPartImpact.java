/*
 * Exposes a single-channel signal-data part whose time axis comes from an FTP record and the
 * model's wave velocity, not from stored samples. The constructor reads the velocity, the FTP
 * info, origin, height, depth and the amplitude bounds from the model once. getDt, getTpsMin and
 * getNbEch pass those values to FTPTools, and getTps, getTpsMax, getNumEch and the reference
 * variants are built on these three. getSignal returns a zero-filled Signal on that axis. Several
 * multi-index queries throw UnsupportedOperationException, and the in-memory loading calls only
 * switch a flag.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.mode.IROWaveSection;
import fr.pelnenia.ceaaccess.us.mode.Mode;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.imagerie.ibst.provider.IFtpInfoProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Fournisseur Ibst basé sur un enregistrement FTP.
 * Cette implémentation contient des données d'implantation très succinctes pour
 * satisfaire aux exigences fonctionnelles minimales liées à notre cas restreint d'utilisation.
 */
public class FtpIbstSignalDataPartImpact implements IIbstSignalDataPart
{
    /**
     * FTP record returned by the provider for the model; FTPTools uses it for both the time step
     * and the sample count.
     */
    private final FtpInfo ftpInfo;
    private final EnumFTPOrigin origin;
    private final double height;
    private final double depth;
    /**
     * Wave velocity in the specimen for the model's wave type, read once; getDt and getTpsMin both
     * depend on it.
     */
    private final double specimenSpeed;
    /**
     * Cached Signal wrapping echs, created lazily by getSignal and returned to every caller until
     * the sample count changes.
     */
    private Signal signal;
    private double[] echs;
    private static final int FIRST_ECH_NUM = 0;
    private static final boolean IS_ALTERNATIVE_WAVES = true;
    /**
     * Copied from the model at construction and returned unchanged by the three amplitude getters.
     */
    private final double minValue, maxValue, refValue;

    /**
     * Switched only by loadAllDataInMemory and unloadAllDataInMemory; the three availability
     * checks all report this same flag.
     */
    private boolean dataLoaded = false;

    public FtpIbstSignalDataPartImpact(IImmutableModelImpact immutableModelImpact, IFtpInfoProvider ftpInfoProvider)
    {
        try
        {
            // The field is final, so an interruption here must end construction; it is rethrown
            // unchecked.
            this.specimenSpeed = immutableModelImpact.getVelocityInPiece(immutableModelImpact.getTypeOndes());
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
        ftpInfo = ftpInfoProvider.getFtpInfo(immutableModelImpact);
        origin = ftpInfoProvider.getOrigin(immutableModelImpact);
        height = ftpInfoProvider.getHeight(immutableModelImpact);
        depth = ftpInfoProvider.getDepth(immutableModelImpact);
        minValue = immutableModelImpact.getAmplitudeMinValue();
        maxValue = immutableModelImpact.getAmplitudeMaxValue();
        refValue = immutableModelImpact.getAmplitudeRefValue();
    }

    public double getAmpReference()
    {
        return refValue;
    }

    public double getMinSigValue()
    {
        return minValue;
    }

    public double getMaxSigValue()
    {
        return maxValue;
    }

    public double getDt()
    {
        // Recomputed on every call from the fields set in the constructor, so repeated calls give
        // the same step.
        return FTPTools.getDt(specimenSpeed, ftpInfo, height);
    }

    public int getFirstEchNum()
    {
        return FIRST_ECH_NUM;
    }

    public double getMaxVoie(int i, int i1, int i2, int i3, int i4) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public int getNbEch()
    {
        return FTPTools.getNbEch(ftpInfo);
    }

    public int getNbVoies(int i, int i1, int i2, int i3) throws InterruptedException
    {
        // Always one channel, which matches hasVoies returning false.
        return 1;
    }

    public int getNumEch(double tr) {
    	int nbEch = getNbEch();
		// Adding 0.5 before the int cast rounds to the nearest sample for non-negative quotients.
		// For example, with tpsMin 10 and dt 2, tr 13 gives 1.5+0.5=2.0, so sample 2, and tr 12.9
		// gives 1.95, so sample 1. The result is then clamped to [0, nbEch-1], so with 100 samples
		// tr 500 gives 245, clamped to 99.
		int numEch = (int) ((tr - getTpsMin()) / getDt() + 0.5);
		if (numEch < 0) {
			numEch = 0;
		} else if (numEch > nbEch - 1) {
			numEch = nbEch - 1;
		}
		return numEch;
    }

    public Signal getSignal(int i, int i1, int i2, int i3) throws InterruptedException
    {
        // Printed on every call, including when the cached signal is reused.
        System.out.println("WARNING: appel a getSignal, recopie des données depuis la trame");
        // Signal à zéro, recréé seulement si le nombre d'échantillons a changé
        if(echs==null || echs.length!=getNbEch())
        {
            // A new Java array is all zeros, so the returned signal carries no amplitudes from the
            // FTP record.
            echs = new double[getNbEch()];
            // The time origin and step are captured when the signal is built; they are not
            // refreshed while the sample count stays the same.
            signal = new Signal(getTpsMin(), getDt(), echs, null);
        }
        return signal;
    }

    public Signal getSignalVoie(int i, int i1, int i2, int i3, int i4) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public double getTps(int i)
    {
        // Sample i sits at tpsMin + i*dt. For example, tpsMin 10, dt 2 and i 3 give 16.
        return getTpsMin()+i*getDt();
    }

    @Override
    public double getTpsMax()
    {
        // Time of the last sample, nbEch-1 steps after the first. For example, 100 samples, dt 2
        // and tpsMin 10 give 208.
        return getTpsMin()+(getDt()*(getNbEch()-1));
    }

    public double getTpsMaxTir(int i, int i1, int i2, int i3)
    {
        throw new UnsupportedOperationException();
    }

    public double getTpsMaxVoie(int i, int i1, int i2, int i3, int i4)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getTpsMin()
    {
        // Start time derived from velocity, depth, height and FTP origin, recomputed on each call.
        return FTPTools.getT0(specimenSpeed, depth, height, origin);
    }

    public boolean hasSommes()
    {
        return true;
    }

    public boolean hasVoies()
    {
        return false;
    }

    public boolean isAlternativesWaves()
    {
        return IS_ALTERNATIVE_WAVES;
    }

    public void loadFrom(File file, String s) throws IOException
    {
        throw  new UnsupportedOperationException();
    }

    public void saveTo(File file, String s) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public double getGainHardware() throws InterruptedException
    {
        // Both hardware and software gain are reported as 0.
        return 0d;
    }

    public double getGainSoftware() throws InterruptedException
    {
        return 0d;
    }

    public double getFrequenceCentrale() throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public IDataAccessorIterator getDataAccessorIterator(IDomainDefinition iDomainDefinition, Flags flags, int i)
    throws InterruptedException
    {
        return null;
    }

    public int getNbVoiesMax() throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public int getNbEchReference() throws InterruptedException
    {
        // The reference axis is the part's own axis, so the reference getters delegate to the
        // plain ones.
        return getNbEch();
    }

    public double getTpsMinReference() throws InterruptedException
    {
        return getTpsMin();
    }

    public double getTpsMaxReference() throws InterruptedException
    {
        return getTpsMax();
    }

    public double getAbsoluteTpsMin(int i, int i1, int i2, int i3) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public double getAbsoluteTpsMax(int i, int i1, int i2, int i3) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public int getNumEchInRef(double tr) throws InterruptedException
    {
        return getNumEch(tr);
    }

    public boolean hasModes() throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public double getTimeDifference(int i, int i1, int i2, int i3) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public double getTimeOfSyncEvt(int i, int i1, int i2, int i3) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public double getAbsTimeOfSyncEvt(int i, int i1, int i2, int i3) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public double getRefTimeOfNumEch(int i, int i1, int i2, int i3, int i4) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public int getNbModesByEch() throws InterruptedException
    {
        // No modes per sample, which goes with hasModes being unsupported.
        return 0;
    }

    public boolean hasSignals()
    {
        return true;
    }

    public boolean isAllDataInMemoryAvailable()
    {
        return dataLoaded;
    }

    public boolean isAllDataLoaded()
    {
        return dataLoaded;
    }

    public void loadAllDataInMemory(IDomainDefinition iDomainDefinition, int i, IProgressMonitor iProgressMonitor, String s) throws InterruptedException
    {
        // Only marks the data as loaded; no data is read, and the arguments and progress monitor
        // are ignored.
        dataLoaded = true;
    }

    public void unloadAllDataInMemory()
    {
        dataLoaded = false;
    }

    public boolean checkLoadAllDataInMemory(IDomainDefinition iDomainDefinition, int i) throws InterruptedException
    {
        // Reports the current flag and does not trigger loading.
        return dataLoaded;
    }

    public double getPulseWidth()
    {
        throw new UnsupportedOperationException();
    }

    public List<Mode> getMapModes(List<IROWaveSection> list, int i) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public double getAbsoluteTps(int i, int i1, int i2, int i3, int i4) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public double getAbsMaxTir(int i, int i1, int i2, int i3) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public boolean hasPeaks() throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }
}
