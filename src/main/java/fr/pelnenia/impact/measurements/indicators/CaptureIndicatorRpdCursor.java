package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorResult;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

/**
 * Permet de calculer les curseurs physique.
 */
public class CaptureIndicatorRpdCursor extends ACaptureIndicator {

	/**
	 * Constructeur.
	 */
	public CaptureIndicatorRpdCursor() {
		super(CaptureMeasIdentite.MEASURE_RPD_CURSOR, EnumDataType.RPD_CURSOR);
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
	public List<EnumUnit> getEnumUnits() {
		List<EnumUnit> enumUnits = super.getEnumUnits();
		return this.getOrganisedEnumUnits(enumUnits, GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				if (consign == null) {
					return peakIndicator;
				}

				Peak peak = new Peak();
				peak.skewIndex = consign.skewIndex;

				double rpdValue = 0d;

				CaptureMeasUtil.CursorSnapShot snapShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath);

				//Rem: dans l'acquisition, le shot est relatif au nombre de tirs.

				int indexShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex % consign.shotCount;

				// Raypath brut obtenu par défaut.
				RayPath3D rawEchoRaypath = null;
				RayPath3D rawMeasure = null;
				RayPath3D rawReference = null;

				boolean hasRaypath = consign.modelImmutable.hasTrajets();

				if (hasRaypath) {

					// Each raypath is fetched for the shot of its own cursor: echo (data),
					// reference and measure.
					rawEchoRaypath = consign.modelImmutable.getRayPath3D(indexShot);
					rawReference = consign.modelImmutable.getRayPath3D(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex % consign.shotCount);
					rawMeasure = consign.modelImmutable.getRayPath3D(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex % consign.shotCount);

					// synchronisation des trajets
					if (ImpactTools.isDeltaGateId(consign.gate)) // delta
					{
						rawEchoRaypath = ImpactRaypathTools.getRayPathforSynchronizedGate(rawEchoRaypath, consign.inputSegment);
						rawReference = ImpactRaypathTools.getRayPathforSynchronizedGate(rawReference, consign.inputSegment);
						rawMeasure = ImpactRaypathTools.getRayPathforSynchronizedGate(rawMeasure, consign.inputSegment);
					}
					else if ((consign.porte != null) && (consign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)) {
						// gates synchro
						rawEchoRaypath = ImpactRaypathTools.getRayPathforSynchronizedGate(rawEchoRaypath, consign.inputSegment);
						rawReference = ImpactRaypathTools.getRayPathforSynchronizedGate(rawReference, consign.inputSegment);
						rawMeasure = ImpactRaypathTools.getRayPathforSynchronizedGate(rawMeasure, consign.inputSegment);
					}
				}

				// Puis calcul des raypath.
				if (consign.isTofd || consign.isBrasSinus || (consign.hasRayPath == false) || (hasRaypath == false)) {
					rpdValue = Double.NaN;
				}
				else {
					switch (consign.cursorType) {
					case D:
						// Cursor D needs at least one cursor, M needs at least two and R needs at
						// least three. Below these counts the value is NaN and the shot is reset
						// to 0.
						if (snapShot.cursorCount == 0) {
							rpdValue = Double.NaN;
							peak.shot = 0;
						}
						else {
							rpdValue = ImpactRaypathTools.computeEchoRaypath(consign.model, rawEchoRaypath, snapShot.cursorRawData, consign.transducerPositionning);
							peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex % consign.shotCount;
						}
						break;
					case M:
						if (snapShot.cursorCount < 2) {
							rpdValue = Double.NaN;
							peak.shot = 0;
						}
						else if (snapShot.cursorCount == 2) { //Dans ce cas particulier, c'est en fait sur l'echo reference qu'il faut calculer le RPD
							rpdValue = ImpactRaypathTools.computeEchoRaypath(consign.model, rawReference, snapShot.cursorRawReference,
									consign.transducerPositionning);
							peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex % consign.shotCount;
						}
						else {
							rpdValue = ImpactRaypathTools.computeEchoRaypath(consign.model, rawMeasure, snapShot.cursorRawMeasure, consign.transducerPositionning);
							peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex % consign.shotCount;
						}
						break;
					case R:
						if (snapShot.cursorCount < 3) {
							rpdValue = Double.NaN;
							peak.shot = 0;
						}
						else {
							rpdValue = ImpactRaypathTools.computeEchoRaypath(consign.model, rawReference, snapShot.cursorRawReference,
									consign.transducerPositionning);
							peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex % consign.shotCount;
						}
						break;
					default:
						throw new RuntimeException();
					}
				}

				// Conversion to inches happens after the computation, so NaN passes through it as
				// NaN.
				if (consign.unit == EnumUnit.INCH) {

					DistanceInchUnit inch_unit = new DistanceInchUnit();

					rpdValue = inch_unit.getDisplayed(rpdValue);
				}

				peakIndicator.setValue(rpdValue);

				// Le N° de shot n'est affiche que pour le curseur D.
				if (consign.cursorType != CaptureMeasCurseur.D) {
					// -1 hides the shot number for M and R cursors.
					peakIndicator.setShot(-1);
				}
				else {
					peakIndicator.setShot(peak.shot);
				}

				peakIndicator.setSkew(peak.skewIndex);

				return peakIndicator;
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				// Replay mirrors acquisition, but the shot index is not wrapped and precomputed
				// local raypaths are used. There is no hasTrajets check here.
				if (consign == null) {
					return null;
				}

				AmpTof tof = new AmpTof();

				Double rpdValue = Double.NaN;

				CaptureMeasUtil.CursorSnapShot snapShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath);

				int indexShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;

				if (consign.isTofd || consign.isBrasSinus || (consign.hasRayPath == false)) {
					rpdValue = Double.NaN;
				}
				else {
					switch (consign.cursorType) {
					case D:
						if (snapShot.cursorCount == 0) {
							rpdValue = Double.NaN;
							indexShot = 0;
						}
						else {
							rpdValue = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, consign.localRaypathData, snapShot.cursorRawData,
									consign.transducerPositionning);
							indexShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
						}
						break;
					case M:
						if (snapShot.cursorCount < 2) {
							rpdValue = Double.NaN;
							indexShot = 0;
						}
						else if (snapShot.cursorCount == 2) { //Dans ce cas particulier, c'est en fait sur l'echo reference qu'il faut calculer le RPD
							rpdValue = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, consign.localRaypathCursorReference, snapShot.cursorRawReference,
									consign.transducerPositionning);
							indexShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
						}
						else {
							rpdValue = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, consign.localRaypathCursorMeasure, snapShot.cursorRawMeasure,
									consign.transducerPositionning);
							indexShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
						}
						break;
					case R:
						if (snapShot.cursorCount < 3) {
							rpdValue = Double.NaN;
							indexShot = 0;
						}
						else {
							rpdValue = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, consign.localRaypathCursorReference, snapShot.cursorRawReference,
									consign.transducerPositionning);
							indexShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
						}
						break;
					default:
						throw new RuntimeException();
					}
				}

				/*
				 * Le pefect c'est que nous ayons plsuieurs sequences (seq/shot )
				 * En lecture il doit y avoir synchronisation entre la skewIndex( mode graphique ou non) et le skew necessaire au recouvrement avec la grille.
				 * -> d'ou la combinaison dans le shot pour bien retomber sur ses pieds.
				 * En cas de mode simulation la sequence est inexistante et il n'y a donc!!! pas de recouvrement entre la skewIndex et les grilles. mais la skewIndex peut etre differente de 0 ( double affectation )
				 */

				// cas ou le contexte n'est pas simulation
				if ((consign.src.getNbSequence() > 1) && (consign.src.getNbTir() > 1)) {
					// shot qui permet de se recoler sur la grille
					int shot = indexShot % consign.src.getNbTir() + (consign.skewIndex * consign.src.getNbTir());
					tof.sequence = consign.skewIndex;
					tof.shot = shot;
				}
				else // sinon cas numero de shot en simulation.
				{
					// Otherwise the sequence and shot are both derived from the index. Example:
					// with 4 shots per sequence, index 9 gives sequence 2 and shot 1. A shot count
					// of 0 would throw here.
					int shot = indexShot % consign.src.getNbTir();
					tof.sequence = indexShot / consign.src.getNbTir();
					tof.shot = shot;
				}

				if (consign.unit == EnumUnit.INCH) {

					DistanceInchUnit inch_unit = new DistanceInchUnit();

					rpdValue = inch_unit.getDisplayed(rpdValue);
				}

				CaptureRelIndicatorResult result = this.computeResult(consign, rpdValue, tof);

				if (consign.cursorType != CaptureMeasCurseur.D) {
					// Le N° de shot n'est expose que pour le curseur D.
					result = new CaptureRelIndicatorResult(result.getSkewValue(), result.getResultValue(), null);
				}

				return result;
			}
		};
	}
}
