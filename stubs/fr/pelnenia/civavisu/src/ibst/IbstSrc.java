// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): a source made of its parts.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.mode.IROWaveSection;
import fr.pelnenia.ceaaccess.us.mode.Mode;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.core.util.UserFrame3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.civavisu.src.ibst.util.DimCoplanairesImm;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IbstSubGrid;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.util.IProgressMonitor;
import fr.pelnenia.xtools.geom.g3d.Vector3d;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * An inspection data source made of its parts, each query going to the part that answers it.
 */
public class IbstSrc implements IIBSTSrc {

	private final IIbstGridPart grid;
	private final IIbstRayPathPart ray;
	private final IIbstProfilPart profil;
	private final IIbstSignalDataPart signal;
	private final IIbstFramePart frame;
	private final IBSTIndexationTool indexationTool;

	public IbstSrc(IIbstGridPart grid, IIbstRayPathPart ray, IIbstProfilPart profil, IIbstSignalDataPart signal,
			IIbstFramePart frame, IBSTIndexationTool indexationTool) {
		this.grid = grid;
		this.ray = ray;
		this.profil = profil;
		this.signal = signal;
		this.frame = frame;
		this.indexationTool = indexationTool;
	}

	@Override
	public IBSTIndexationTool getIndexationTool() {
		return indexationTool;
	}

	@Override
	public int getNbLigne() throws InterruptedException {
		return grid.getNbLigne();
	}

	@Override
	public int getNbRafale(int numLigne) throws InterruptedException {
		return grid.getNbRafale(numLigne);
	}

	@Override
	public int getNbRafaleMax() throws InterruptedException {
		return grid.getNbRafaleMax();
	}

	@Override
	public int getNbSequence() throws InterruptedException {
		return grid.getNbSequence();
	}

	@Override
	public int getNbTir() throws InterruptedException {
		return grid.getNbTir();
	}

	@Override
	public int getFirstLigneNum() throws InterruptedException {
		return grid.getFirstLigneNum();
	}

	@Override
	public int getFirstRafaleNum(int numLigne) throws InterruptedException {
		return grid.getFirstRafaleNum(numLigne);
	}

	@Override
	public int getFirstSequenceNum() throws InterruptedException {
		return grid.getFirstSequenceNum();
	}

	@Override
	public int getFirstTirNum() throws InterruptedException {
		return grid.getFirstTirNum();
	}

	@Override
	public double getIncrement(int numLigne) throws InterruptedException {
		return grid.getIncrement(numLigne);
	}

	@Override
	public double getBalayage(int numLigne, int numRafale) throws InterruptedException {
		return grid.getBalayage(numLigne, numRafale);
	}

	@Override
	public double getIncrementMin() throws InterruptedException {
		return grid.getIncrementMin();
	}

	@Override
	public double getIncrementMax() throws InterruptedException {
		return grid.getIncrementMax();
	}

	@Override
	public double getBalayageMin() throws InterruptedException {
		return grid.getBalayageMin();
	}

	@Override
	public double getBalayageMax() throws InterruptedException {
		return grid.getBalayageMax();
	}

	@Override
	public int getNumLigne(double increment) throws InterruptedException {
		return grid.getNumLigne(increment);
	}

	@Override
	public int getNumRafale(int numLigne, double balayage) throws InterruptedException {
		return grid.getNumRafale(numLigne, balayage);
	}

	@Override
	public double getPasIncrementMecanique() {
		return grid.getPasIncrementMecanique();
	}

	@Override
	public double getPasBalayageMecanique() {
		return grid.getPasBalayageMecanique();
	}

	@Override
	public boolean isConcatenation() {
		return grid.isConcatenation();
	}

	@Override
	public boolean isCylindricGeometry() {
		return ray.isCylindricGeometry();
	}

	@Override
	public boolean isParalGeometry() {
		return ray.isParalGeometry();
	}

	@Override
	public Vector3d getDirectionBalayage() throws InterruptedException {
		return ray.getDirectionBalayage();
	}

	@Override
	public Vector3d getDirectionIncrement() throws InterruptedException {
		return ray.getDirectionIncrement();
	}

	@Override
	public Vector3d getDirectionBalayageElectronique() throws InterruptedException {
		return ray.getDirectionBalayageElectronique();
	}

	@Override
	public Vector3d getDirectionTir() throws InterruptedException {
		return ray.getDirectionTir();
	}

	@Override
	public boolean hasRayPath() throws InterruptedException {
		return ray.hasRayPath();
	}

	@Override
	public RayPath3D getRayPath3D(int numLigne, int numRafale, int numSequence, int numTir) throws InterruptedException {
		return ray.getRayPath3D(numLigne, numRafale, numSequence, numTir);
	}

	@Override
	public RayPath3D getRayPath3D(int numLigne, int numRafale, int numSequence, int numTir, int numVoie) throws InterruptedException {
		return ray.getRayPath3D(numLigne, numRafale, numSequence, numTir, numVoie);
	}

	@Override
	public IModelUS getModel() throws InterruptedException {
		return ray.getModel();
	}

	@Override
	public int getNumInputSegment() {
		return ray.getNumInputSegment();
	}

	@Override
	public boolean isNumInputSegmentOK() {
		return ray.isNumInputSegmentOK();
	}

	@Override
	public int[] getGridDef(int masqueOnde) throws InterruptedException {
		return ray.getGridDef(masqueOnde);
	}

	@Override
	public int[] getDimsCoplanaires(int coplanar) throws InterruptedException {
		return ray.getDimsCoplanaires(coplanar);
	}

	@Override
	public DimCoplanairesImm getDimCoplanairesImm() throws InterruptedException {
		return ray.getDimCoplanairesImm();
	}

	@Override
	public GeomCylindr getGeomCylindr() {
		return ray.getGeomCylindr();
	}

	@Override
	public GeomParal getGeomParal() {
		return ray.getGeomParal();
	}

	@Override
	public CoordSystemImm getLigneCoordSystem(int masqueOnde) throws InterruptedException {
		return ray.getLigneCoordSystem(masqueOnde);
	}

	@Override
	public int getOrientationPlanReconstruction() throws InterruptedException {
		return ray.getOrientationPlanReconstruction();
	}

	@Override
	public double[] getRepereControle(int numLigne, int numRafale) throws InterruptedException {
		return ray.getRepereControle(numLigne, numRafale);
	}

	@Override
	public double[] getRepereControlePseudoCapteur(int numLigne, int numRafale, int rang) throws InterruptedException {
		return ray.getRepereControlePseudoCapteur(numLigne, numRafale, rang);
	}

	@Override
	public int getMaskOnde() {
		return ray.getMaskOnde();
	}

	@Override
	public IbstSubGrid getCoplanarSubGrid(int numLigne, int numRafale, int numSequence, int numTir, int masqueOnde) throws InterruptedException {
		return ray.getCoplanarSubGrid(numLigne, numRafale, numSequence, numTir, masqueOnde);
	}

	@Override
	public double getTimeOffset() {
		return ray.getTimeOffset();
	}

	@Override
	public double[][] getProfilPiece(CoordSystemImm coord) throws InterruptedException {
		return profil.getProfilPiece(coord);
	}

	@Override
	public double getAmpReference() throws InterruptedException {
		return signal.getAmpReference();
	}

	@Override
	public double getMinSigValue() {
		return signal.getMinSigValue();
	}

	@Override
	public double getMaxSigValue() {
		return signal.getMaxSigValue();
	}

	@Override
	public double getDt() {
		return signal.getDt();
	}

	@Override
	public int getFirstEchNum() throws InterruptedException {
		return signal.getFirstEchNum();
	}

	@Override
	public double getMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		return signal.getMaxVoie(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public int getNbEch() {
		return signal.getNbEch();
	}

	@Override
	public int getNbVoies(int numTir, int numSomme, int numMode, int numEch) throws InterruptedException {
		return signal.getNbVoies(numTir, numSomme, numMode, numEch);
	}

	@Override
	public int getNumEch(double time) throws InterruptedException {
		return signal.getNumEch(time);
	}

	@Override
	public Signal getSignal(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return signal.getSignal(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public Signal getSignalVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		return signal.getSignalVoie(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public double getTps(int indEch) {
		return signal.getTps(indEch);
	}

	@Override
	public double getTpsMax() throws InterruptedException {
		return signal.getTpsMax();
	}

	@Override
	public double getTpsMaxTir(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return signal.getTpsMaxTir(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getTpsMaxVoie(int numTir, int numVoie, int numSomme, int numMode, int numEch) {
		return signal.getTpsMaxVoie(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public double getTpsMin() throws InterruptedException {
		return signal.getTpsMin();
	}

	@Override
	public boolean hasSommes() {
		return signal.hasSommes();
	}

	@Override
	public boolean hasVoies() {
		return signal.hasVoies();
	}

	@Override
	public boolean isAlternativesWaves() {
		return signal.isAlternativesWaves();
	}

	@Override
	public void loadFrom(File f, String name) throws IOException {
		signal.loadFrom(f, name);
	}

	@Override
	public void saveTo(File file, String name) throws IOException {
		signal.saveTo(file, name);
	}

	@Override
	public double getGainHardware() throws InterruptedException {
		return signal.getGainHardware();
	}

	@Override
	public double getGainSoftware() throws InterruptedException {
		return signal.getGainSoftware();
	}

	@Override
	public double getFrequenceCentrale() throws InterruptedException {
		return signal.getFrequenceCentrale();
	}

	@Override
	public IDataAccessorIterator getDataAccessorIterator(IDomainDefinition domainDefinition, Flags flags, int numRafale) throws InterruptedException {
		return signal.getDataAccessorIterator(domainDefinition, flags, numRafale);
	}

	@Override
	public int getNbVoiesMax() throws InterruptedException {
		return signal.getNbVoiesMax();
	}

	@Override
	public int getNbEchReference() throws InterruptedException {
		return signal.getNbEchReference();
	}

	@Override
	public double getTpsMinReference() throws InterruptedException {
		return signal.getTpsMinReference();
	}

	@Override
	public double getTpsMaxReference() throws InterruptedException {
		return signal.getTpsMaxReference();
	}

	@Override
	public double getAbsoluteTpsMin(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return signal.getAbsoluteTpsMin(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getAbsoluteTpsMax(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return signal.getAbsoluteTpsMax(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public int getNumEchInRef(double domainDefinitionMinValue) throws InterruptedException {
		return signal.getNumEchInRef(domainDefinitionMinValue);
	}

	@Override
	public boolean hasModes() throws InterruptedException {
		return signal.hasModes();
	}

	@Override
	public double getTimeDifference(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return signal.getTimeDifference(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return signal.getTimeOfSyncEvt(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getAbsTimeOfSyncEvt(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return signal.getAbsTimeOfSyncEvt(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public double getRefTimeOfNumEch(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		return signal.getRefTimeOfNumEch(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public int getNbModesByEch() throws InterruptedException {
		return signal.getNbModesByEch();
	}

	@Override
	public boolean hasSignals() {
		return signal.hasSignals();
	}

	@Override
	public boolean isAllDataInMemoryAvailable() {
		return signal.isAllDataInMemoryAvailable();
	}

	@Override
	public boolean isAllDataLoaded() {
		return signal.isAllDataLoaded();
	}

	@Override
	public void loadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale, IProgressMonitor monitor, String message) throws InterruptedException {
		signal.loadAllDataInMemory(domainDefinition, numRafale, monitor, message);
	}

	@Override
	public void unloadAllDataInMemory() {
		signal.unloadAllDataInMemory();
	}

	@Override
	public boolean checkLoadAllDataInMemory(IDomainDefinition domainDefinition, int numRafale) throws InterruptedException {
		return signal.checkLoadAllDataInMemory(domainDefinition, numRafale);
	}

	@Override
	public double getPulseWidth() {
		return signal.getPulseWidth();
	}

	@Override
	public List<Mode> getMapModes(List<IROWaveSection> listSections, int ampMaxOrInflexAmp) throws InterruptedException {
		return signal.getMapModes(listSections, ampMaxOrInflexAmp);
	}

	@Override
	public double getAbsoluteTps(int numTir, int numVoie, int numSomme, int numMode, int numEch) throws InterruptedException {
		return signal.getAbsoluteTps(numTir, numVoie, numSomme, numMode, numEch);
	}

	@Override
	public double getAbsMaxTir(int numTir, int numVoie, int numSomme, int numMode) throws InterruptedException {
		return signal.getAbsMaxTir(numTir, numVoie, numSomme, numMode);
	}

	@Override
	public boolean hasPeaks() throws InterruptedException {
		return signal.hasPeaks();
	}

	@Override
	public UserFrame3D getUserBounds() throws InterruptedException {
		return frame.getUserBounds();
	}

	@Override
	public UserFrame3D getUserBoundsReference() throws InterruptedException {
		return frame.getUserBoundsReference();
	}

	@Override
	public boolean hasRealLignes() throws InterruptedException {
		return grid.hasRealLignes();
	}

	@Override
	public boolean hasRealRafales() throws InterruptedException {
		return grid.hasRealRafales();
	}

	@Override
	public boolean hasRealSequences() throws InterruptedException {
		return grid.hasRealSequences();
	}

	@Override
	public boolean hasRealTirs() throws InterruptedException {
		return grid.hasRealTirs();
	}

	@Override
	public boolean hasAngle() {
		return ray.hasAngle();
	}
}
