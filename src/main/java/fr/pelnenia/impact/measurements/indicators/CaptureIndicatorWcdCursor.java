/*
 * Computes the WCD cursor indicator: the distance along a ray path to an echo at one soundpath
 * cursor (data, reference or measure), or the absolute difference of two such distances. The
 * cursor type and the number of soundpath cursors placed decide which. Acquisition builds the ray
 * paths from the model at the shot-cursor indices and rebases them for synchronised gates. Review
 * uses the ray paths and reference frames carried by the consign. Both give NaN unless the gate is
 * not a delta gate, the data is not TOFD, it is a weld with ray paths and it is not a nozzle. Only
 * the D type reports a shot with its value.
 */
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
 * class of indicator WcdCursor
 */
public class CaptureIndicatorWcdCursor extends ACaptureIndicator {

	public CaptureIndicatorWcdCursor() {
		super(CaptureMeasIdentite.MEASURE_WCD_CURSOR, EnumDataType.WCD_CURSOR);
	}

	@Override
	public boolean isAvailableAcquisition() {
		// Offered in both modes whatever the CAO configuration.
		return true;
	}

	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	@Override
	public List<EnumUnit> getEnumUnits() {
		return getOrganisedEnumUnits(super.getEnumUnits(),
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator p, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {
            @Override
            public PeakIndicator run() throws InterruptedException {
                // A null consign returns the caller's indicator untouched.
                if (consign == null) {
                    return p;
                }
                Peak peak = new Peak();
                peak.skewIndex = consign.skewIndex;
                // The data index of the shot cursor is reduced to the skew's shot range, e.g. 21
                // with shotCount 8 gives 5.
                peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex % consign.shotCount;

                double value = 0.0d;
                // Its cursorCount decides which raw positions are read below: with exactly 2 the
                // second position is read from the reference slot, and with 3 or more the measure
                // slot is read too.
                CaptureMeasUtil.CursorSnapShot snapShotSounpath = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath);
                RayPath3D rpData = null;
                RayPath3D rpReference = null;
                RayPath3D rpMeasure = null;
                // Each ray path is built from the shot of its own cursor: data, reference and
                // measure.
                if (consign.modelImmutable.hasTrajets()) {
                    // The three ray paths are built only when the model has trajets; otherwise
                    // they stay null and are passed as null to computeEchoDistance.
                    rpData = consign.modelImmutable.getRayPath3D(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex % consign.shotCount);
                    rpReference = consign.modelImmutable.getRayPath3D(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex % consign.shotCount);
                    rpMeasure = consign.modelImmutable.getRayPath3D(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex % consign.shotCount);
                    // Uses the same delta or synchronised-gate test as the true-depth indicator,
                    // and rebases all three paths on the input segment.
                    if (ImpactTools.isDeltaGateId(consign.gate)
                            || (consign.porte != null && consign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)) {
                        rpData = ImpactRaypathTools.getRayPathforSynchronizedGate(rpData, consign.inputSegment);
                        rpReference = ImpactRaypathTools.getRayPathforSynchronizedGate(rpReference, consign.inputSegment);
                        rpMeasure = ImpactRaypathTools.getRayPathforSynchronizedGate(rpMeasure, consign.inputSegment);
                    }
                }
                // Any failing condition sends the value to NaN without going through the
                // cursor-type switch.
                if (!ImpactTools.isDeltaGateId(consign.gate) && !consign.isTofd && consign.isWeld && consign.hasRayPath && !consign.isNozzle) {
                    switch (consign.cursorType) {
                        case D:
                            // D needs at least one soundpath cursor; with none the value is NaN
                            // and the shot falls back to 0.
                            if (snapShotSounpath.cursorCount == 0) {
                                value = Double.NaN;
                                peak.shot = 0;
                            } else {
                                value = ImpactRaypathTools.computeEchoDistance(consign.model, rpData, snapShotSounpath.cursorRawData, consign.transducerPositionning, consign.repereControl);
                                peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex % consign.shotCount;
                            }
                            break;
                        case M:
                            if (snapShotSounpath.cursorCount < 2) {
                                value = Double.NaN;
                                peak.shot = 0;
                            } else if (snapShotSounpath.cursorCount == 2) {
                                value = ImpactRaypathTools.computeEchoDistance(consign.model, rpReference, snapShotSounpath.cursorRawReference, consign.transducerPositionning, consign.repereControl);
                                peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex % consign.shotCount;
                            } else {
                                value = ImpactRaypathTools.computeEchoDistance(consign.model, rpMeasure, snapShotSounpath.cursorRawMeasure, consign.transducerPositionning, consign.repereControl);
                                peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex % consign.shotCount;
                            }
                            break;
                        case R:
                            // R needs three cursors, because with only two the reference slot
                            // holds the M position.
                            if (snapShotSounpath.cursorCount < 3) {
                                value = Double.NaN;
                                peak.shot = 0;
                            } else {
                                value = ImpactRaypathTools.computeEchoDistance(consign.model, rpReference, snapShotSounpath.cursorRawReference, consign.transducerPositionning, consign.repereControl);
                                peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex % consign.shotCount;
                            }
                            break;
                        // An absolute difference gives the same result whatever the order.
                        // peak.shot keeps the value set earlier, but it is not reported because
                        // the type is not D.
                        case M_R:
                            if (snapShotSounpath.cursorCount < 3) {
                                value = Double.NaN;
                                peak.shot = 0;
                            } else {
                                double valueM = ImpactRaypathTools.computeEchoDistance(consign.model, rpMeasure, snapShotSounpath.cursorRawMeasure, consign.transducerPositionning, consign.repereControl);
                                double valueR = ImpactRaypathTools.computeEchoDistance(consign.model, rpReference, snapShotSounpath.cursorRawReference, consign.transducerPositionning, consign.repereControl);
                                value = Math.abs(valueM - valueR);
                            }
                            break;
                        case M_D: {
                            // In acquisition M_D needs two cursors, and with exactly two the M
                            // distance comes from the reference slot, as in case M, e.g. M = 30.5
                            // and D = 28 give 2.5.
                            if (snapShotSounpath.cursorCount < 2) {
                                value = Double.NaN;
                                peak.shot = 0;
                            } else {
                                double valueD = ImpactRaypathTools.computeEchoDistance(consign.model, rpData, snapShotSounpath.cursorRawData, consign.transducerPositionning, consign.repereControl);
                                double valueM;
                                if (snapShotSounpath.cursorCount == 2) {
                                    valueM = ImpactRaypathTools.computeEchoDistance(consign.model, rpReference, snapShotSounpath.cursorRawReference, consign.transducerPositionning,
                                            consign.repereControl);
                                } else {
                                    valueM = ImpactRaypathTools.computeEchoDistance(consign.model, rpMeasure, snapShotSounpath.cursorRawMeasure, consign.transducerPositionning, consign.repereControl);
                                }
                                value = Math.abs(valueM - valueD);
                            }
                            break;
                        }
                        case R_D: {
                            if (snapShotSounpath.cursorCount < 3) {
                                value = Double.NaN;
                                peak.shot = 0;
                            } else {
                                double valueD = ImpactRaypathTools.computeEchoDistance(consign.model, rpData, snapShotSounpath.cursorRawData, consign.transducerPositionning, consign.repereControl);
                                double valueR = ImpactRaypathTools.computeEchoDistance(consign.model, rpReference, snapShotSounpath.cursorRawReference, consign.transducerPositionning, consign.repereControl);
                                value = Math.abs(valueR - valueD);
                            }
                            break;
                        }
                        default:
                            // A cursor type outside the six handled stops the computation with an
                            // exception.
                            throw new RuntimeException();
                    }
                } else {
                    value = Double.NaN;
                }

                // convert to bench unit
                if (consign.unit == EnumUnit.INCH) {
                    // The conversion also runs on NaN results, which stay NaN.
                    value = new DistanceInchUnit().getDisplayed(value);
                }

                p.setValue(value);
                // Only D reports a shot; difference and reference or measure types report -1.
                if (consign.cursorType != CaptureMeasCurseur.D) {
                    p.setShot(-1);
                } else {
                    p.setShot(peak.shot);
                }
                // peak.skewIndex was copied from the consign at the start, so this is the
                // consign's skew.
                p.setSkew(peak.skewIndex);
                return p;
            }
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
            @Override
            public ICaptureRelIndicatorResult run() throws InterruptedException {
                // A null consign gives a null result, as in the true-depth review.
                if (consign == null) {
                    return null;
                }
                // compute double coordinates of value
                AmpTof ampTof = new AmpTof();
                // compute value
                double value = Double.NaN;
                // Default shot is the unreduced data index; it is kept when the conditions below
                // fail and the value stays NaN.
                int shotForResult = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
                // Same conditions as in acquisition, but the ray paths and reference frames come
                // ready-made from the consign, one per cursor.
                if (!consign.isTofd && !ImpactTools.isDeltaGateId(consign.gate) && consign.isWeld && consign.hasRayPath && !consign.isNozzle) {
                    CaptureMeasUtil.CursorSnapShot snapShotSoundPath = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath);
                    switch (consign.cursorType) {
                        case D:
                            if (snapShotSoundPath.cursorCount == 0) {
                                value = Double.NaN;
                                shotForResult = 0;
                            } else {
                                value = ImpactRaypathTools.computeEchoDistance(consign.currentImpact, consign.localRaypathData, snapShotSoundPath.cursorRawData, consign.transducerPositionning,
                                        consign.repereControlData);
                                shotForResult = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
                            }
                            break;
                        case M:
                            if (snapShotSoundPath.cursorCount < 2) {
                                value = Double.NaN;
                                shotForResult = 0;
                            } else if (snapShotSoundPath.cursorCount == 2) {
                                // As in acquisition, M with exactly two cursors reads the
                                // reference slot with its own reference frame and shot.
                                value = ImpactRaypathTools.computeEchoDistance(consign.currentImpact, consign.localRaypathReference, snapShotSoundPath.cursorRawReference, consign.transducerPositionning,
                                        consign.repereControlReference);
                                shotForResult = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
                            } else {
                                value = ImpactRaypathTools
                                        .computeEchoDistance(consign.currentImpact, consign.localRaypathMeasure, snapShotSoundPath.cursorRawMeasure, consign.transducerPositionning,
                                                consign.repereControlMeasure);
                                shotForResult = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
                            }
                            break;
                        case R:
                            if (snapShotSoundPath.cursorCount < 3) {
                                value = Double.NaN;
                                shotForResult = 0;
                            } else {
                                value = ImpactRaypathTools
                                        .computeEchoDistance(consign.currentImpact, consign.localRaypathReference, snapShotSoundPath.cursorRawReference, consign.transducerPositionning,
                                                consign.repereControlReference);
                                shotForResult = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
                            }
                            break;
                        case M_R:
                            if (snapShotSoundPath.cursorCount < 3) {
                                value = Double.NaN;
                                shotForResult = 0;
                            } else {
                                double valueM = ImpactRaypathTools
                                        .computeEchoDistance(consign.currentImpact, consign.localRaypathMeasure, snapShotSoundPath.cursorRawMeasure, consign.transducerPositionning,
                                                consign.repereControlMeasure);
                                double valueR = ImpactRaypathTools
                                        .computeEchoDistance(consign.currentImpact, consign.localRaypathReference, snapShotSoundPath.cursorRawReference, consign.transducerPositionning,
                                                consign.repereControlReference);
                                // Difference types report shot 0 here, and the shot is later
                                // dropped from the result anyway.
                                shotForResult = 0;
                                value = Math.abs(valueM - valueR);
                            }
                            break;
                        case M_D:
                            // In review M_D needs three cursors and always reads the measure slot
                            // for M.
                            if (snapShotSoundPath.cursorCount < 3) {
                                value = Double.NaN;
                                shotForResult = 0;
                            } else {
                                double valueM = ImpactRaypathTools
                                        .computeEchoDistance(consign.currentImpact, consign.localRaypathMeasure, snapShotSoundPath.cursorRawMeasure, consign.transducerPositionning,
                                                consign.repereControlMeasure);
                                double valueD = ImpactRaypathTools.computeEchoDistance(consign.currentImpact, consign.localRaypathData, snapShotSoundPath.cursorRawData, consign.transducerPositionning,
                                        consign.repereControlData);
                                shotForResult = 0;
                                value = Math.abs(valueM - valueD);
                            }
                            break;
                        case R_D:
                            if (snapShotSoundPath.cursorCount < 3) {
                                value = Double.NaN;
                                shotForResult = 0;
                            } else {
                                double valueR = ImpactRaypathTools
                                        .computeEchoDistance(consign.currentImpact, consign.localRaypathReference, snapShotSoundPath.cursorRawReference, consign.transducerPositionning,
                                                consign.repereControlReference);
                                double valueD = ImpactRaypathTools.computeEchoDistance(consign.currentImpact, consign.localRaypathData, snapShotSoundPath.cursorRawData, consign.transducerPositionning,
                                        consign.repereControlData);
                                shotForResult = 0;
                                value = Math.abs(valueR - valueD);
                            }
                            break;
                        default:
                            throw new RuntimeException();
                    }
                }

                // convert to bench unit
                if (consign.unit == EnumUnit.INCH) {
                    value = new DistanceInchUnit().getDisplayed(value);
                }

                // With several sequences and several shots, the shot is reduced within a sequence
                // and offset by the skew, e.g. nbTir 8, skew 2, shot 13 gives 5 + 16 = 21, and the
                // sequence is the skew. Otherwise it is split, e.g. 13 gives sequence 1 and shot
                // 5.
                if (consign.src.getNbSequence() > 1
                        && consign.src.getNbTir() > 1) {
                    shotForResult = shotForResult % consign.src.getNbTir() + consign.skewIndex * consign.src.getNbTir();
                    ampTof.sequence = consign.skewIndex;
                    ampTof.shot = shotForResult;
                } else {
                    ampTof.sequence = shotForResult / consign.src.getNbTir();
                    shotForResult = shotForResult % consign.src.getNbTir();
                    ampTof.shot = shotForResult;
                }

                // computeResult builds the result from the value and the sequence and shot set in
                // ampTof.
                CaptureRelIndicatorResult result = computeResult(consign, value, ampTof);
                if (consign.cursorType == CaptureMeasCurseur.D) {
                    return result;
                } else {
                    // For types other than D, the result is rebuilt with its skew and result
                    // values and null in the third position, so no shot-linked data is reported.
                    return new CaptureRelIndicatorResult(result.getSkewValue(), result.getResultValue(), null);
                }
            }
		};
	}
}
