// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): an acquisition seen as an application of a model to data.
package fr.pelnenia.ceaaccess.us;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.model.us.trajets.ITrajetUSAccessor;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;

/**
 * An acquisition: the data of an ultrasonic model, indexed by line (mechanical increment), salvo
 * (mechanical scan position), sequence, shot and channel.
 */
public interface IIBSTApplication {

	IModelUS getModel();

	int getNbLigne() throws InterruptedException;

	int getNbRafale(int numLig) throws InterruptedException;

	int getNbSequence() throws InterruptedException;

	int getNbTir() throws InterruptedException;

	int getNbVoiesElem(int numTir) throws InterruptedException;

	double[] getDecalage(int numLig) throws InterruptedException;

	double getAngle(int numLig) throws InterruptedException;

	double[] getSumSigValues(int numLig, int numRaf, int numSeq, int numTir, double[] result, int numChannel) throws InterruptedException;

	double[] getElemSigValues(int numLig, int numRaf, int numSeq, int numTir, int numChannel, double[] result, int numVoie) throws InterruptedException;

	double getMaxTir(int numLig, int numRaf, int numSeq, int numTir) throws InterruptedException;

	double getTpsMaxTir(int numLig, int numRaf, int numSeq, int numTir) throws InterruptedException;

	void getAmpMaxTofForTir(int numLig, int numRaf, int numSeq, int numTir, MutableAmpMaxTofData data) throws InterruptedException;

	double getRetardEmission(int numLig, int numRaf, int numSeq, int numTir, int numVoie) throws InterruptedException;

	double getRetardReception(int numLig, int numRaf, int numSeq, int numTir, int numVoie) throws InterruptedException;

	double[] getRepereControlePseudoCapteur(int numLig, int numRaf, int numSeq) throws InterruptedException;

	double[] getTrajet3D(int numLig, int numRaf, int numSeq, int numTir, int numVoie, double[] result) throws InterruptedException;

	int[] getCorrespondingCursors(int[] indices) throws InterruptedException;

	int[] getCorrespondingCursorsInv(int[] indices) throws InterruptedException;

	ITrajetUSAccessor getTrajetUSMode(int mode) throws InterruptedException;

	IIbstAppDataAccessorIter getDataAccessorFor(IDomainDefinition domainDefinition) throws InterruptedException;

	int getGateId();

	boolean hasSynchEvtTimes() throws InterruptedException;
}
