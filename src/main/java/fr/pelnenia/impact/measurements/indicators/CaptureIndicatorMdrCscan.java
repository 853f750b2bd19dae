package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumScanType;

/**
 * Permet de calculer le MDR sur CScan.
 */
public class CaptureIndicatorMdrCscan extends ACaptureIndicator {

	public CaptureIndicatorMdrCscan() {
		super(CaptureMeasIdentite.MEASURE_MDR_CSCAN, EnumDataType.DATA_LOSS_RATE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAvailableAcquisition() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
		// Builds the acquisition algorithm: it locates the peak for the shot selection, then
		// reports the data loss rate of the first grid found as a percentage, keeping the peak's
		// shot and the consign's skew.
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				Peak maxPeak = null;

				// Détermine la liste des shots sur lesquels effectuer le calcul.
				int[] shots;
				Peak peak = new Peak();
				switch (consign.algoType) {
				case PEAK://Affichage exactement ce qui est affiché à l'écran.
					shots = new int[1];
					// The displayed shot is wrapped into 0..shotCount-1 for the search, but the
					// unwrapped value is kept on the peak. Example: shot 13 with shotCount 5
					// searches shot 3.
					shots[0] = consign.shot % consign.shotCount;
					peak.shot = consign.shot;
					break;
				case MAX_PEAK://Affichage du maximum sur l'ensemble des shots.
					// Every shot from 0 to shotCount-1 is scanned, so a shotCount of 0 gives an
					// empty selection.
					shots = new int[consign.shotCount];
					for (int i = 0; i < consign.shotCount; i++) {
						shots[i] = i;
					}
					break;
				default:
					// Only PEAK and MAX_PEAK are handled; any other algo type aborts the run.
					throw new UnsupportedOperationException();
				}

				peak.skewIndex = consign.skewIndex;

				if (consign.isFTP) {
					maxPeak = computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, shots, peak);
				}
				else if (consign.isATFM) {
					maxPeak = computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, shots, peak, consign);
				}
				else {
					maxPeak = computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo, consign.gate, shots, consign.shotCount,
							consign.signalForm,
							peak);
				}

				//Le peak a déjà été trouvé, il reste à descendre à la donnée réelle indicatrice de perte.
				double mdr = 0d;

				/*
				 * Recherche de la grille disponible sur le Cscan
				 */
				IFrameGrid grid = null;

				// Priorité Cscan
				if (grid == null) {
					// Grids are tried in a fixed order and the first non-null one wins: C-scan
					// variants, then D-scan and mechanical B-scan on the consign's gate, then the
					// same scans on gate 32. Reordering these changes which grid supplies the
					// rate.
					grid = (IFrameGrid) consign.frameReaderManager.getDataAccessorProvider().getGrid(consign.salvo, consign.gate, EnumScanType.C_SCAN);
				}

				// Tirs Cumules
				if (grid == null) {
					grid = (IFrameGrid) consign.frameReaderManager.getDataAccessorProvider().getGrid(consign.salvo, consign.gate, EnumScanType.C_SCAN_CUMUL);
				}

				// Tirs fixes
				if (grid == null) {
					grid = (IFrameGrid) consign.frameReaderManager.getDataAccessorProvider().getGrid(consign.salvo, consign.gate, EnumScanType.C_SCAN_TIR_FIXE);
				}

				// au cas ou la porte associee au peak possede une grille
				if (grid == null) {
					grid = (IFrameGrid) consign.frameReaderManager.getDataAccessorProvider().getGrid(consign.salvo, consign.gate, EnumScanType.D_SCAN);
				}

				if (grid == null) {
					grid = (IFrameGrid) consign.frameReaderManager.getDataAccessorProvider().getGrid(consign.salvo, consign.gate, EnumScanType.D_SCAN_CUMUL);
				}

				if (grid == null) {
					grid = (IFrameGrid) consign.frameReaderManager.getDataAccessorProvider().getGrid(consign.salvo, consign.gate, EnumScanType.B_SCAN_MECA);
				}

				// Enfin priorito Dscan !
				if (grid == null) {
					grid = (IFrameGrid) consign.frameReaderManager.getDataAccessorProvider().getGrid(consign.salvo, 32, EnumScanType.D_SCAN);
				}
				if (grid == null) {
					grid = (IFrameGrid) consign.frameReaderManager.getDataAccessorProvider().getGrid(consign.salvo, 32, EnumScanType.D_SCAN_CUMUL);
				}

				if (grid == null) {
					grid = (IFrameGrid) consign.frameReaderManager.getDataAccessorProvider().getGrid(consign.salvo, 32, EnumScanType.B_SCAN_MECA);
				}

				// si la grille n'est pas nulle
				if (grid != null) {
					// on resupere la value
					mdr = 100d * grid.getDataLossRate();

					/*
					 * Gestion de l'alarme.
					 */
					int currentMDR = grid.getCoverageDataCount() - grid.getRegisteredDataCount();

					if(currentMDR > consign.mdrContext.nombreMDR) { // it goes up
						consign.mdrContext.setStartAlarmTime();
					}
					else
					{
						consign.mdrContext.checkAlarm();
					}

					// Saved for the next run's comparison. It is not updated when no grid is
					// found.
					consign.mdrContext.nombreMDR = currentMDR;
				}
				else {
					// Not a number
					mdr = Double.NaN;
					consign.mdrContext.checkAlarm();
				}

				// Back. On affiche le pourcentage de perte en ayant conserve le numero de shot du
				// Max et le numero de skew.
				peakIndicator.setValue(mdr);

				// Reuse shot from peak
				peakIndicator.setShot(maxPeak.shot);
				peakIndicator.setSkew(consign.skewIndex);

				return peakIndicator;
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		// Builds the replay algorithm. It uses the same grid search order as acquisition, but
		// grids are also selected by skew index. It returns null when no consign is given.
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				if (consign == null) {
					return null;
				}

				double value = 0d;

				AmpTof tof = new AmpTof();

				preCompute(tof, consign);

				/*
				 * Recherche de la grille disponible sur la Frame:
				 * Odre de recherche : Cscan , Dscan , BscanMecanique
				 */

				IProgressiveGrid grid = null;

				// priorité a Cscan
				if (grid == null) {
					grid = consign.gridRetreiver.getGrid(consign.salvo, consign.gate, consign.skewIndex, EnumScanType.C_SCAN);
				}

				// Tirs Cumules
				if (grid == null) {
					grid = consign.gridRetreiver.getGrid(consign.salvo, consign.gate, consign.skewIndex, EnumScanType.C_SCAN_CUMUL);
				}

				// tirs fixes
				if (grid == null) {
					grid = consign.gridRetreiver.getGrid(consign.salvo, consign.gate, consign.skewIndex, EnumScanType.C_SCAN_TIR_FIXE);
				}

				// au cas ou la porte possede une grille
				if (grid == null) {
					grid = consign.gridRetreiver.getGrid(consign.salvo, consign.gate, consign.skewIndex, EnumScanType.D_SCAN);
				}

				if (grid == null) {
					grid = consign.gridRetreiver.getGrid(consign.salvo, consign.gate, consign.skewIndex, EnumScanType.D_SCAN_CUMUL);
				}

				if (grid == null) {
					grid = consign.gridRetreiver.getGrid(consign.salvo, consign.gate, consign.skewIndex, EnumScanType.B_SCAN_MECA);
				}
				// enfin passage a Dscan
				if (grid == null) {
					// Fallback grids are looked up on gate 32, as in acquisition.
					grid = consign.gridRetreiver.getGrid(consign.salvo, 32, consign.skewIndex, EnumScanType.D_SCAN);
				}

				if (grid == null) {
					grid = consign.gridRetreiver.getGrid(consign.salvo, 32, consign.skewIndex, EnumScanType.D_SCAN_CUMUL);
				}

				// Idem recherche Bscan mecanique
				if (grid == null) {
					grid = consign.gridRetreiver.getGrid(consign.salvo, 32, consign.skewIndex, EnumScanType.B_SCAN_MECA);
				}

				if (grid != null) {
					value = 100d * grid.getDataLossRate();
				}
				else {
					value = Double.NaN;
				}

				// Calcul des résultats qui seront effectivement utilises par le curseur et exposes a l'IHM.
				return this.computeResult(consign, value, tof);
			}
		};
	}
}
