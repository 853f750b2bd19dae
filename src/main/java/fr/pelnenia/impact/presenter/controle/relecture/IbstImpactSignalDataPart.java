package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.AIbstSignalDataPart;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.calib.CalibratedAmplitudeDbUnit;
import fr.pelnenia.civavisu.src.ibst.calib.IbstSrcCalibration;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;

import java.io.File;
import java.io.IOException;

/**
 * An intermediate class valid for the impact corrections.
 */
public final class IbstImpactSignalDataPart extends AIbstSignalDataPart {
	/**
	 * Stored data accessor.
	 */
	private final IIBSTSrc src;

	/**
	 * Converter of the calibrated amp ref.
	 */
	private final IbstSrcCalibration calibratedAmpRef;

	/**
	 * Soft gain multiplicative factor.
	 */
	private final double gainSoft;

	/**
	 * Time offset in the computations. This value is added to the retrieved time values, and is substracted from the
	 * given ones.
	 */
	private final double offset;

	/**
	 * Creates a new instance using some parameters. The parameters are almost the same as the instance ones.
	 * 
	 * @param src
	 *            Stored data accessor.
	 * @param calibratedAmpRef
	 *            Converter of the calibrated amp ref.
	 * @param gainSoft
	 *            Soft gain multiplicative factor.
	 * @param offset
	 *            Time offset in the computations.
	 * @return A new instance.
	 */
	public static IbstImpactSignalDataPart build(IIBSTSrc src, IbstSrcCalibration calibratedAmpRef, double gainSoft,
			double offset) {
		return new IbstImpactSignalDataPart(src, calibratedAmpRef, gainSoft, offset);
	}

	/**
	 * Creates a new instance. The parameters are almost the same as the instance ones.
	 * 
	 * @param src
	 *            Stored data accessor.
	 * @param calibratedAmpRef
	 *            Converter of the calibrated amp ref.
	 * @param gainSoft
	 *            Soft gain multiplicative factor.
	 * @param offset
	 *            Time offset in the computations.
	 */
	private IbstImpactSignalDataPart(IIBSTSrc src, IbstSrcCalibration calibratedAmpRef, double gainSoft, double offset) {
		// The source serves both roles required by the parent constructor.
		super(src, src);
		this.src = src;
		this.calibratedAmpRef = calibratedAmpRef;
		this.gainSoft = gainSoft;
		this.offset = offset;
	}

	/**
	 * Returns true if the source contains valid peaks.
	 * 
	 * @return True if the source is correct.
	 */
	@Override
	public boolean hasPeaks() throws InterruptedException {
		return src.hasPeaks();
	}

	/**
	 * Returns the minimum time in floats
	 */
	@Override
	public double getTpsMin() throws InterruptedException {
		// Times read from the source are shifted by +offset, and times given to the source are
		// shifted by -offset. With an offset of 2.0, a source minimum of 10.0 is reported as 12.0.
		return src.getTpsMin() + this.offset;
	}

	/**
	 * Returns the maximum time in floats
	 */
	@Override
	public double getTpsMax() throws InterruptedException {
		return src.getTpsMax() + this.offset;
	}

	/**
	 * Returns the position index of an instant in floats
	 */
	@Override
	public int getNumEch(double tps) throws InterruptedException {
		// This is the inverse of the shift in getTpsMin. A time of 12.0 with an offset of 2.0
		// queries the source at 10.0.
		return src.getNumEch(tps - this.offset);
	}

	/**
	 * Returns the index of the first sampled value
	 */
	@Override
	public int getFirstEchNum() throws InterruptedException {
		// The offset is converted into whole samples and the fraction is truncated toward zero.
		// For example, an offset of 2.5 with a dt of 1.0 adds 2 samples, and an offset of -2.5
		// adds -2.
		return src.getFirstEchNum() + ((int) (this.offset / getDt()));
	}

	/**
	 * Returns the absolute time in floats
	 */
	@Override
	public double getAbsoluteTps(int salvoRaypathNum, int rafaleRaypathNum, int porte_Ray, int balayage_Ray,
			int signalNum) throws InterruptedException {
		return src.getAbsoluteTps(salvoRaypathNum, rafaleRaypathNum, porte_Ray, balayage_Ray, signalNum) + this.offset;
	}

	/**
	 * Returns the reference amplitude
	 */
	@Override
	public double getAmpReference() throws InterruptedException {
		// The reference comes from the calibration, not from the source, so it does not change
		// with gainSoft or offset.
		return new CalibratedAmplitudeDbUnit(calibratedAmpRef, 0.0, 0.0).getRaw(0.);
	}

	/**
	 * Returns the signed amplitude value of the element of greatest absolute value of the signal covering n3d.
	 */
	@Override
	public double getAbsMaxTir(int salvoRaypathNum, int rafaleRaypathNum, int porte_Ray, int balayage_Ray)
			throws InterruptedException {
		// The soft gain scales amplitudes, but the time of the maximum reported by getTpsMaxTir is
		// not affected by it.
		return src.getAbsMaxTir(salvoRaypathNum, rafaleRaypathNum, porte_Ray, balayage_Ray) * this.gainSoft;
	}

	/**
	 * Returns the position (in floats) of the element of maximum absolute value for a shot.
	 */
	@Override
	public double getTpsMaxTir(int salvoRaypathNum, int rafaleRaypathNum, int porte_Ray, int balayage_Ray)
			throws InterruptedException {
		// Like getTpsMin and internalComputeTpsMaxTirFromPeak, the offset is added here.
		return src.getTpsMaxTir(salvoRaypathNum, rafaleRaypathNum, porte_Ray, balayage_Ray) + this.offset;
	}

	/**
	 * Loads the whole or part of the data from disk
	 */
	@Override
	public void loadFrom(File directory, String fileName) throws IOException {
		src.loadFrom(directory, fileName);
	}

	/**
	 * Saves the whole or part of the data to disk
	 */
	@Override
	public void saveTo(File directory, String fileName) throws IOException {
		src.saveTo(directory, fileName);
	}

	/**
	 * Test is the data have all been loaded into memory.
	 */
	@Override
	public boolean isAllDataLoaded() {
		return src.isAllDataLoaded();
	}

	/**
	 * loads the whole file in main memory
	 */
	public void loadAllDataInMemory(IDomainDefinition acqDomain, int tetardGlobal, IProgressMonitor progressMonitor,
			String srcPath) throws InterruptedException {
		src.loadAllDataInMemory(acqDomain, tetardGlobal, progressMonitor, srcPath);
	}

	/**
	 * Unloads the whole file in main memory
	 */
	@Override
	public void unloadAllDataInMemory() {
		src.unloadAllDataInMemory();
	}

	/**
	 * Returns a channel value kdim as a 1D vector
	 */
	@Override
	public Signal computeSignal(int salvoRaypathNum, int rafaleRaypathNum, int porte_Ray, int balayage_Ray)
			throws InterruptedException {
		// Only this signal is wrapped with gainSoft. computeSignalVoie returns the raw per-channel
		// signal.
		return new ImpactSignal(src.getSignal(salvoRaypathNum, rafaleRaypathNum, porte_Ray, balayage_Ray), this.gainSoft);
	}

	/**
	 * Returns a channel value kdim as a 1D vector
	 */
	@Override
	public Signal computeSignalVoie(int salvoRaypathNum, int rafaleRaypathNum, int porte_Ray, int balayage_Ray,
			int voie_Ray) throws InterruptedException {
		return src.getSignalVoie(salvoRaypathNum, rafaleRaypathNum, porte_Ray, balayage_Ray, voie_Ray);
	}

	/**
	 * Returns a data accessor iterator.
	 */
	@Override
	public IDataAccessorIterator newDataAccessorIterator(IDomainDefinition acqDomain, Flags flags,
			int tetardGlobal) throws InterruptedException {
		return src.getDataAccessorIterator(acqDomain, flags, tetardGlobal);
	}

	/**
	 * To override in case "hasPeaks" is true
	 */
	@Override
	public double internalComputeMaxTirFromPeak(int salvoRaypathNum, int rafaleRaypathNum, int porte_Ray,
			int balayage_Ray) throws InterruptedException {
		// The peak maximum is returned with gainSoft, like getAbsMaxTir.
		return src.getAbsMaxTir(salvoRaypathNum, rafaleRaypathNum, porte_Ray, balayage_Ray) * this.gainSoft;
	}

	/**
	 * To override in case "hasPeaks" is true
	 */
	@Override
	public double internalComputeTpsMaxTirFromPeak(int salvoRaypathNum, int rafaleRaypathNum, int porte_Ray,
			int balayage_Ray) throws InterruptedException {
		// The peak time includes the offset, like getTpsMaxTir.
		return src.getTpsMaxTir(salvoRaypathNum, rafaleRaypathNum, porte_Ray, balayage_Ray) + this.offset;
	}
}
