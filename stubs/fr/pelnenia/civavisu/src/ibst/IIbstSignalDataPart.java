// Replacement for the outside library fr.pelnenia.civavisu (inspection data source: the signals of a source, their times and amplitudes).
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.mode.IROWaveSection;
import fr.pelnenia.ceaaccess.us.mode.Mode;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The signal part of an inspection data source: samples, times, amplitudes, channels, gains, and the iteration over the data of a domain.
 */
public interface IIbstSignalDataPart {

	double getAmpReference() throws InterruptedException;

	double getMinSigValue();

	double getMaxSigValue();

	double getDt();

	int getFirstEchNum() throws InterruptedException;

	double getMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException;

	int getNbEch();

	int getNbVoies(int numTir, int numSomme, int numMode, int numEch) throws InterruptedException;

	int getNumEch(double time) throws InterruptedException;

	Signal getSignal(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException;

	Signal getSignalVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException;

	double getTps(int indEch);

	double getTpsMax() throws InterruptedException;

	double getTpsMaxTir(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException;

	double getTpsMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch);

	double getTpsMin() throws InterruptedException;

	boolean hasSommes();

	boolean hasVoies();

	boolean isAlternativesWaves();

	void loadFrom(File f, String name) throws IOException;

	void saveTo(File file, String name) throws IOException;

	double getGainHardware() throws InterruptedException;

	double getGainSoftware() throws InterruptedException;

	double getFrequenceCentrale() throws InterruptedException;

	IDataAccessorIterator getDataAccessorIterator(IDomainDefinition domainDefinition, Flags flags, int numRafale) throws InterruptedException;

	int getNbVoiesMax() throws InterruptedException;

	int getNbEchReference() throws InterruptedException;

	double getTpsMinReference() throws InterruptedException;

	double getTpsMaxReference() throws InterruptedException;

	double getAbsoluteTpsMin(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException;

	double getAbsoluteTpsMax(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException;

	int getNumEchInRef(double domainDefinitionMinValue) throws InterruptedException;

	boolean hasModes() throws InterruptedException;

	double getTimeDifference(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException;

	double getTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException;

	double getAbsTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException;

	double getRefTimeOfNumEch(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException;

	int getNbModesByEch() throws InterruptedException;

	boolean hasSignals();

	boolean isAllDataInMemoryAvailable();

	boolean isAllDataLoaded();

	void loadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale, IProgressMonitor monitor, String message) throws InterruptedException;

	void unloadAllDataInMemory();

	boolean checkLoadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale) throws InterruptedException;

	double getPulseWidth();

	List<Mode> getMapModes(List<IROWaveSection> listSections, int ampMaxOrInflexAmp) throws InterruptedException;

	double getAbsoluteTps(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException;

	double getAbsMaxTir(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException;

	boolean hasPeaks() throws InterruptedException;
}
