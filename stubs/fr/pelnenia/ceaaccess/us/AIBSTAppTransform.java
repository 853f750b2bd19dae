// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): an acquisition seen through another one.
package fr.pelnenia.ceaaccess.us;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.model.us.trajets.ITrajetUSAccessor;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;

/**
 * An acquisition that shows another one (app) under another model: every reading goes to app
 * unless a subclass changes it.
 */
public abstract class AIBSTAppTransform extends AIBSTApplication {

	protected final AIBSTApplication app;

	protected AIBSTAppTransform(AIBSTApplication app, IModelUS model) {
		super(model);
		this.app = app;
	}

	@Override
	public int getNbLigne() throws InterruptedException {
		return app.getNbLigne();
	}

	@Override
	public double getDt() throws InterruptedException {
		return app.getDt();
	}

	@Override
	public double getT0() throws InterruptedException {
		return app.getT0();
	}

	@Override
	public int getNbEch() throws InterruptedException {
		return app.getNbEch();
	}

	@Override
	public double getTMaxPorte() throws InterruptedException {
		return app.getTMaxPorte();
	}

	@Override
	public double getMaxSigValue() throws InterruptedException {
		return app.getMaxSigValue();
	}

	@Override
	public double getMinSigValue() throws InterruptedException {
		return app.getMinSigValue();
	}

	@Override
	public double getMaxReference() throws InterruptedException {
		return app.getMaxReference();
	}

	@Override
	public double getFrequenceCentrale() {
		return app.getFrequenceCentrale();
	}

	@Override
	public boolean hasTrajets() throws InterruptedException {
		return app.hasTrajets();
	}

	@Override
	public int getTypeOndes() throws InterruptedException {
		return app.getTypeOndes();
	}

	@Override
	public int getNbRafale(int numLig) throws InterruptedException {
		return app.getNbRafale(numLig);
	}

	@Override
	public int getNbSequence() throws InterruptedException {
		return app.getNbSequence();
	}

	@Override
	public int getNbTir() throws InterruptedException {
		return app.getNbTir();
	}

	@Override
	public int getNbVoiesElem(int numTir) throws InterruptedException {
		return app.getNbVoiesElem(numTir);
	}

	@Override
	public double[] getDecalage(int numLig) throws InterruptedException {
		return app.getDecalage(numLig);
	}

	@Override
	public double getAngle(int numLig) throws InterruptedException {
		return app.getAngle(numLig);
	}

	@Override
	public double[] getSumSigValues(int numLig, int numRaf, int numSeq, int numTir, double[] result, int numChannel) throws InterruptedException {
		return app.getSumSigValues(numLig, numRaf, numSeq, numTir, result, numChannel);
	}

	@Override
	public double[] getElemSigValues(int numLig, int numRaf, int numSeq, int numTir, int numChannel, double[] result, int numVoie) throws InterruptedException {
		return app.getElemSigValues(numLig, numRaf, numSeq, numTir, numChannel, result, numVoie);
	}

	@Override
	public double getMaxTir(int numLig, int numRaf, int numSeq, int numTir) throws InterruptedException {
		return app.getMaxTir(numLig, numRaf, numSeq, numTir);
	}

	@Override
	public double getTpsMaxTir(int numLig, int numRaf, int numSeq, int numTir) throws InterruptedException {
		return app.getTpsMaxTir(numLig, numRaf, numSeq, numTir);
	}

	@Override
	public void getAmpMaxTofForTir(int numLig, int numRaf, int numSeq, int numTir, MutableAmpMaxTofData data) throws InterruptedException {
		app.getAmpMaxTofForTir(numLig, numRaf, numSeq, numTir, data);
	}

	@Override
	public double getRetardEmission(int numLig, int numRaf, int numSeq, int numTir, int numVoie) throws InterruptedException {
		return app.getRetardEmission(numLig, numRaf, numSeq, numTir, numVoie);
	}

	@Override
	public double getRetardReception(int numLig, int numRaf, int numSeq, int numTir, int numVoie) throws InterruptedException {
		return app.getRetardReception(numLig, numRaf, numSeq, numTir, numVoie);
	}

	@Override
	public double[] getRepereControlePseudoCapteur(int numLig, int numRaf, int numSeq) throws InterruptedException {
		return app.getRepereControlePseudoCapteur(numLig, numRaf, numSeq);
	}

	@Override
	public double[] getTrajet3D(int numLig, int numRaf, int numSeq, int numTir, int numVoie, double[] result) throws InterruptedException {
		return app.getTrajet3D(numLig, numRaf, numSeq, numTir, numVoie, result);
	}

	@Override
	public int[] getCorrespondingCursors(int[] indices) throws InterruptedException {
		return app.getCorrespondingCursors(indices);
	}

	@Override
	public int[] getCorrespondingCursorsInv(int[] indices) throws InterruptedException {
		return app.getCorrespondingCursorsInv(indices);
	}

	@Override
	public ITrajetUSAccessor getTrajetUSMode(int mode) throws InterruptedException {
		return app.getTrajetUSMode(mode);
	}

	@Override
	public IIbstAppDataAccessorIter getDataAccessorFor(IDomainDefinition domainDefinition) throws InterruptedException {
		return app.getDataAccessorFor(domainDefinition);
	}

	@Override
	public int getGateId() {
		return app.getGateId();
	}

	@Override
	public boolean hasSynchEvtTimes() throws InterruptedException {
		return app.hasSynchEvtTimes();
	}
}
