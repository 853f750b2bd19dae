package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.TDS;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.ITof;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.Zone1D;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.tools.FloatListTools;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class AlgoDACCurve {

    // ===========================================================================
    //  Instance
    // ===========================================================================

    private static AlgoDACCurve algo;

    /*
     * Singleton
     */
    public static AlgoDACCurve get() {
        if (AlgoDACCurve.algo == null) {
            AlgoDACCurve.algo = new AlgoDACCurve();
        }
        return AlgoDACCurve.algo;
    }

    // ===========================================================================
    //  Members
    // ===========================================================================
    private Comparator<ITof> pointComparator;

    /**
     * Retourne la liste des extremums contenus dans un A-Scan entre startTof et endTof.
     *
     * @param aScan            le A-Scan
     * @param thresholdAmp     le seuil d'amplitude
     * @param extremaWidth     la largeur d'un extremum
     * @param aScanStep        le pas du A-Scan
     * @param aScanStart       le debut du A-Scan
     * @param aScanElapsedTime le temps retranche aux tofs des extremums
     * @param startTof         le tof de debut
     * @param endTof           le tof de fin
     * @param maxPeakCount     le nombre maximal d'extremums
     *
     * @return la liste des extremums
     */

    public List<IPeak> findPeaks(FloatList aScan, final double thresholdAmp, double extremaWidth,
            double aScanStep, double aScanStart, double aScanElapsedTime, double startTof, double endTof, int maxPeakCount) {

        final List<IPeak> peakList = new ArrayList<>();

        // An empty A-Scan, or a window that starts or ends before the A-Scan start, yields an
        // empty list and never throws.
        if (aScan.isEmpty() || (startTof < aScanStart) || (endTof < aScanStart)) {
            return peakList;
        }

        // Peaks are found on the transformed copy, but each Peak takes its amplitude from the raw
        // aScan at the same index, so the stored sign and value are the original sample's.
        FloatList correcAScan = FloatListTools.transform(aScan, TDS::redressage);

        // This rounds the extremum width to the nearest whole number of samples. For example, a
        // width of 0.25 with a step of 0.1 gives (int)(2.5 + 0.5) = 3 points.
        final int extremaPointWidth = (int) ((extremaWidth / aScanStep) + 0.5);

        double lastExtremaAmp = 0; // Valeur de l'amplitude de l'extrema
        // Starting one width before index 0 means the first candidate is never held back by a
        // previous extremum.
        int lastExtremaIdx = -extremaPointWidth; // Index du dernier extrema releve
        // Starting the minimum at the threshold satisfies the "lastMinAmp <= thresholdAmp" test,
        // so the first crossing can open a candidate.
        double lastMinAmp = thresholdAmp;

        // The first real minimum usually replaces this value. Starting at minus half a width lets
        // the "lastExtremaIdx >= lastMinIdx + 2" test pass for an early extremum.
        int lastMinIdx = -extremaPointWidth / 2;

        // The range runs from the sample at startTof to one before endTof, and is clipped to the
        // A-Scan length. For example, with start 0, step 0.1, startTof 1.0 and endTof 2.0, it
        // covers indices 10 to 19.
        for (int idx : MathUtil.range((int) ((startTof - aScanStart) / aScanStep),
                Math.min((int) ((endTof - aScanStart) / aScanStep), correcAScan.size()) - 1)) {
            double currentAmp = correcAScan.get(idx);

            // The state machine works this way. A candidate is held while lastExtremaAmp > 0, and
            // it is emitted once a full width has passed since its index.
            if (lastExtremaAmp > 0) {
                // Si on a trouve un extremum auparavant

                if ((idx >= lastExtremaIdx + extremaPointWidth)
                        && (peakList.size() == 0 || ((peakList.size() > 0) && (peakList.size() < maxPeakCount) && (lastExtremaIdx >= lastMinIdx + 2)))) {
                    // Si on se situe a la fin de la largeur de l'extremum
                    // et si la liste des echos est vide, ou si le nombre maximal n'est pas atteint
                    // et que l'extremum suit un minimum

                    IPeak newEcho = new Peak(aScan.get(lastExtremaIdx), lastExtremaIdx * aScanStep + aScanStart - aScanElapsedTime);
                    peakList.add(newEcho);

                    // After an emit, the emitted amplitude becomes the reference minimum. It stays
                    // above the threshold until a lower sample is seen, which blocks a new
                    // candidate until the signal has dropped back.
                    lastMinAmp = lastExtremaAmp;
                    lastExtremaAmp = 0;
                } else if ((currentAmp > thresholdAmp) && (lastMinAmp <= thresholdAmp) && (currentAmp > lastExtremaAmp)) {
                    // Si il y a un changement d'extremum (l'extremum est superieur au seuil)
                    // et que l'on a trouve l'extremum
                    lastExtremaAmp = currentAmp;
                    lastExtremaIdx = idx;
                }
            } else if ((currentAmp > thresholdAmp) && (lastMinAmp <= thresholdAmp) && (currentAmp > lastExtremaAmp)) {
                // Si il y a un changement d'extremum et que l'on a trouve l'extremum
                lastExtremaAmp = currentAmp;
                lastExtremaIdx = idx;
            } else {
                // The minimum is only tracked while no candidate is held. A dip inside an
                // extremum's width does not move lastMinIdx.
                if (currentAmp < lastMinAmp) {
                    lastMinAmp = currentAmp;
                    lastMinIdx = idx;
                }
            }
        }

        // A candidate still open when the window ends is flushed, under the count and minimum-gap
        // rules but without the width test. With maxPeakCount <= 0 only the first peak can come
        // from the loop, and nothing from here.
        if ((lastExtremaAmp > 0) && ((peakList.size() < maxPeakCount) && (lastExtremaIdx >= lastMinIdx + 2))) {
            // On rajoute à la fin de la liste l'echo correspondant au dernier
            // extremum
            IPeak newEcho = new Peak(aScan.get(lastExtremaIdx), lastExtremaIdx * aScanStep + aScanStart - aScanElapsedTime);
            peakList.add(newEcho);
        }

        return peakList;
    }

    /**
     * Retourne la liste des extremums contenus dans un A-Scan TFM entre startTof et endTof.
     *
     * @param aScan        le A-Scan
     * @param thresholdAmp le seuil d'amplitude
     * @param extremaWidth la largeur d'un extremum
     * @param aScanStep    le pas du A-Scan
     * @param aScanStart   le debut du A-Scan
     * @param startTof     le tof de debut
     * @param endTof       le tof de fin
     * @param maxPeakCount le nombre maximal d'extremums
     *
     * @return la liste des extremums
     */
    public List<IPeak> findPeaksTfm(FloatList aScan, final double thresholdAmp, double extremaWidth,
            double aScanStep, double aScanStart, double startTof, double endTof, int maxPeakCount) {

        final List<IPeak> peakList = new ArrayList<>();

        // Unlike findPeaks, a startTof below aScanStart does not return early. The range is
        // clipped to the A-Scan instead.
        if (aScan.isEmpty()) {
            return peakList;
        }

        FloatList correcAScan = FloatListTools.transform(aScan, TDS::redressage);

        // Etat actuel que l'on recherche
        float currentAmp = 0;
        int currentIdx = 0;

        // This uses the same rounding to whole samples as findPeaks.
        final int extremaPointWidth = (int) ((extremaWidth / aScanStep) + 0.5);

        for (int idx : MathUtil.range(Math.max(0, (int) ((startTof - aScanStart) / aScanStep)),
                Math.min((int) ((endTof - aScanStart) / aScanStep), correcAScan.size()) - 1)) {

            // No minimum-between-peaks rule applies here. Any sample above the threshold opens a
            // candidate, and the candidate closes after the width.
            if (currentAmp > 0) // Si on a trouve un extremum auparavant
            {
                // Si on se situe a la fin de la largeur de l'extremum
                if ((idx > currentIdx + extremaPointWidth) && (peakList.size() < maxPeakCount))
                // On ne recupere que le nombre d'echo specifie
                {
                    // The tof is not shifted by an elapsed time, unlike findPeaks.
                    IPeak newEcho = new Peak(aScan.get(currentIdx), currentIdx * aScanStep + aScanStart);
                    peakList.add(newEcho);

                    currentAmp = 0;
                } else if ((correcAScan.get(idx) > thresholdAmp) && (correcAScan.get(idx) > currentAmp)) {
                    // Si il y a un changement d'extremum
                    currentAmp = correcAScan.get(idx);
                    currentIdx = idx;
                }
            } else if (correcAScan.get(idx) > thresholdAmp) {
                // Si il y a un changement d'extremum
                currentAmp = correcAScan.get(idx);
                currentIdx = idx;
            }
        }

        // An open candidate is flushed at the end if the count allows it.
        if ((currentAmp > 0) && (peakList.size() < maxPeakCount)) {
            // On rajoute a la fin de la liste l'echo correspondant au dernier
            // extremum
            IPeak newEcho = new Peak(aScan.get(currentIdx), currentIdx * aScanStep + aScanStart);
            peakList.add(newEcho);
        }

        return peakList;
    }

    /**
     * Cree la ou les courbes DAC associes à une zone.
     *
     * @return les courbes DAC
     */

    public List<Curve> compute_DAC(IImmutableModelImpact impact, IIbstViewContext views, Balayage balayage1, IFrameGrid grid, int token, List<Zone2D> zones,
            double aScanStart, double aScanStep, double refAmp, double squint, boolean addPointZero, List<Curve> I,
                                   double minDacTof, int maxDac, int caId) {

        List<Curve> curveDac = null;
        List<Curve> res = null;

        // DAC points are computed only when there is at least one zone and a grid. Otherwise
        // curveDac stays null and the result falls back to I.
        if ((zones.size() > 0) && (grid != null)) {
            curveDac = compute(impact, views, balayage1, grid, token, zones, aScanStart, aScanStep, refAmp, squint, addPointZero, minDacTof, caId);
        }

        if ((curveDac != null) && (I != null)) {

            List<Curve> curvesToPathTmp = new ArrayList<>();
            for (Curve c : I) {
                // Both sets of curves are trimmed and padded to the same tof span, the A-Scan
                // start through YSize * step * token. That puts them in phase before merging,
                // matched by shot id.
                curvesToPathTmp.add(updateCurvePoints(aScanStart, aScanStart + (grid.getYSize() * aScanStep * token), c, 0, minDacTof));
            }

            List<Curve> curvesOĂPathTmp = new ArrayList<>();
            for (Curve c : curveDac) {
                curvesOĂPathTmp.add(updateCurvePoints(aScanStart, aScanStart + (grid.getYSize() * aScanStep * token), c, 0, minDacTof));
            }

            List<Curve> joiFinal = mergeCurves(balayage1, curvesToPathTmp, curvesOĂPathTmp, aScanStep, minDacTof, maxDac);

            List<Curve> resTmp = new ArrayList<>();
            for (Curve c : joiFinal) {
                // updateCurvePoints added a bound at each end, so a merged curve of 3 or more
                // points drops its first and last point. The clone keeps the merged curve itself
                // unchanged.
                if (c.getNbPoints() >= 3) {
                    Curve cTmp = (Curve) c.deepClone();
                    cTmp.setNbPoints(c.getNbPoints() - 2);
                    int lastPt = c.getNbPoints() - 1;
                    // The last index is removed before index 0. Removing index 0 first would shift
                    // the list and remove the wrong end point.
                    cTmp.getGains().remove(lastPt);
                    cTmp.getTofs().remove(lastPt);
                    cTmp.getGains().remove(0);
                    cTmp.getTofs().remove(0);
                    resTmp.add(cTmp);
                } else {
                    resTmp.add(c);
                }
            }

            res = resTmp;

        } else if ((curveDac == null) && (I != null)) {
            // Only the existing curves are present, so they are returned unchanged and not
            // re-phased.
            res = I;
        } else {
            // This is either the new DAC curves alone, or null when neither source exists.
            res = curveDac;
        }

        return res;
    }

    /**
     * Cree la ou les courbes DAC associes à une zone en TFM.
     *
     * @return les courbes DAC
     */

    public List<Curve> compute_DAC_TFM(IImmutableModelImpact impact, IIbstViewContext views, IFrameGrid grid, int token, List<Zone2D> zones,
            double aScanStart, double aScanStep, double refAmp, double squint, boolean addPointZero, List<Curve> I,
                                       double minDacTof, int maxDac) {

        List<Curve> curveDac = null;
        List<Curve> res = null;

        if ((zones.size() > 0) && (grid != null)) {
            curveDac = computeTFM(impact, views, grid, token, zones, aScanStart, aScanStep, refAmp, squint, addPointZero, minDacTof);
        }

        if ((curveDac != null) && (I != null)) {

            List<Curve> curvesToPathTmp = new ArrayList<>();
            for (Curve c : I) {
                curvesToPathTmp.add(updateCurvePoints(aScanStart, aScanStart + (grid.getYSize() * aScanStep * token), c, 0, minDacTof));
            }

            List<Curve> curvesOĂPathTmp = new ArrayList<>();
            for (Curve c : curveDac) {
                curvesOĂPathTmp.add(updateCurvePoints(aScanStart, aScanStart + (grid.getYSize() * aScanStep * token), c, 0, minDacTof));
            }

            // No Balayage is passed in TFM, so mergeCurve keeps the tof tolerance without the
            // cos(angle) correction.
            List<Curve> joiFinal = mergeCurves(null, curvesToPathTmp, curvesOĂPathTmp, aScanStep, minDacTof, maxDac);

            List<Curve> resTmp = new ArrayList<>();
            for (Curve c : joiFinal) {
                if (c.getNbPoints() >= 3) {
                    Curve cTmp = (Curve) c.deepClone();
                    cTmp.setNbPoints(c.getNbPoints() - 2);
                    int lastPt = c.getNbPoints() - 1;
                    cTmp.getGains().remove(lastPt);
                    cTmp.getTofs().remove(lastPt);
                    cTmp.getGains().remove(0);
                    cTmp.getTofs().remove(0);
                    resTmp.add(cTmp);
                } else {
                    resTmp.add(c);
                }
            }

            res = resTmp;

        } else if ((curveDac == null) && (I != null)) {
            res = I;
        } else {
            res = curveDac;
        }

        return res;
    }

    /**
     * Curves are paired by shot id across both lists, in ascending id order. For each id, only the
     * first curve with that id in each list is used. An id present in only one list yields a clone
     * of that curve.
     */
    public List<Curve> mergeCurves(Balayage balayage, List<Curve> I, List<Curve> J, double step, double minDacTof, int maxDac) {
        List<Curve> res;
        TreeSet<Integer> concatKey = new TreeSet<>();

        for (Curve c : I) {
            concatKey.add(c.getIdTir());
        }

        for (Curve c : J) {
            concatKey.add(c.getIdTir());
        }

        res = new ArrayList<>();

        for (Integer k : concatKey) {

            Curve K = null;
            for (int idx = 0; idx < I.size(); idx++) {
                // The id is compared with == against an Integer key. This matches the numeric
                // value only if getIdTir returns a primitive int.
                if (I.get(idx).getIdTir() == k) {
                    K = I.get(idx);
                    break;
                }
            }

            Curve L = null;
            for (int idx = 0; idx < J.size(); idx++) {
                if (J.get(idx).getIdTir() == k) {
                    L = J.get(idx);
                    break;
                }
            }

            Curve merged = mergeCurve(balayage, K, L, step, minDacTof, maxDac);
            if (merged != null) {
                res.add(merged);
            }
        }

        return res;
    }

    /**
     * This works like mergeCurve, but interpolates against the live histogram, with debutMatiere
     * and gain 0 as the lower bound when nothing lies below. It also subtracts the previous L
     * gain, effGain2, so the gains of L are treated as increments rather than absolute values.
     */
    public Curve mergeCurveMono(Curve K, Curve L, double step, double minDacTof, double debutMatiere, int maxDac) {
        if ((K == null) && (L == null)) {
            return null;
        }

        Curve merged;

        if (K == null) {
            merged = (Curve) L.clone();
        } else if (L != null) {
            // Creation de l'histogramme
            NavigableMap<Double, Double> histo = new TreeMap<>();

            for (int k = 0; k < K.getNbPoints(); k++) {
                histo.put(K.getTofs().get(k), K.getGains().get(k));
            }

            double effGain2 = 0;

            // Recherche entre un point et une courbes
            for (int k = 0; k < L.getNbPoints(); k++) {

                // Recuperation du point de la seconde courbe
                Double t2 = L.getTofs().get(k);
                Double aScan2 = L.getGains().get(k);

                // Si le point existe toujours, on rajoute seulement le gain
                if (histo.containsKey(t2)) {
                    // For an exact tof match, the two gains add in dB.
                    double lparam = aScan2 + histo.get(t2);

                    histo.put(t2, lparam);

                    // Si le point est nouveau
                } else {

                    Double upAScan = null;
                    Double lowAScan = null;

                    // Bornes de l'interpolation
                    Double lowTime = debutMatiere;
                    Double lowGain = 0.0;
                    Double upTime = t2;
                    Double upGain = aScan2;

                    // Selection des timers les plus proches
                    Double aHtime = histo.higherKey(t2);

                    if (aHtime != null) {
                        upAScan = histo.get(aHtime);
                        if (upAScan != null) {
                            upGain = upAScan;
                            upTime = aHtime;
                        }
                    }
                    Double aLtime = histo.lowerKey(t2);

                    if (aLtime != null) {
                        lowAScan = histo.get(aLtime);
                        if (lowAScan != null) {
                            lowGain = lowAScan;
                            lowTime = aLtime;
                        }
                    }

                    double ampValue;

                    // Point proche de la borne inferieure : les deux points sont fusionnes
                    if ((aLtime != null) && ((t2 - aLtime) < minDacTof) && (lowAScan != null)) {
                        ampValue = lowAScan + aScan2;
                        histo.remove(aLtime);
                        // Point proche de la borne superieure : les deux points sont fusionnes
                    } else if ((aHtime != null) && ((aHtime - t2) < minDacTof) && (upAScan != null)) {
                        ampValue = upAScan + aScan2;
                        histo.remove(aHtime);
                    } else if (aHtime == null) {
                        // With no higher point, the lower bound gain is used. It falls back to 0
                        // when no key lies below t2.
                        ampValue = lowGain + aScan2 - effGain2;
                    } else {
                        // calcul de l'interpolation
                        double aA = (upGain - lowGain) / (upTime - lowTime);

                        double aB = upGain - aA * upTime;

                        ampValue = aA * t2 + aB + aScan2 - effGain2;
                    }

                    effGain2 = aScan2;

                    histo.put(t2, ampValue);
                }

            }

            merged = new Curve();
            merged.setIdTir(K.getIdTir());
            int idPoint = 0;
            for (Map.Entry<Double, Double> e : histo.entrySet()) {
                merged.getTofs().add(e.getKey());
                merged.getGains().add(e.getValue());
                // At most maxDac + 1 points are kept. The counter is incremented before the
                // comparison, so the break happens after the (maxDac+1)-th point.
                if (++idPoint > maxDac) {
                    break;
                }
            }
            merged.setNbPoints(idPoint);

        } else {
            merged = (Curve) K.clone();
        }

        // The merged gains are clamped to the hardware TCG range. This applies also when one side
        // is null.
        ImpactTools.limitGainTo(merged, HardwarePropertiesManager.getGainNumTCGMax(),
                HardwarePropertiesManager.getGainNumTCGMin());

        return merged;
    }

    /**
     * ajoute dans la courbe K la courbe L et retourne la courbe obtenu
     *
     * @param balayage     specifique à la courbe, on en a besoin pour determiner l'angle afin de corriger la
     *                     tolerance par cos(angle)
     * @param K            la premiere courbe
     * @param L            la courbe ajoutee
     * @param step         le pas
     * @param tofTolerance la tolerance en tof
     * @param maxDac       le nombre maximal de points
     *
     * @return la courbe fusionnee
     */
    public Curve mergeCurve(Balayage balayage, Curve K, Curve L, double step, double tofTolerance, int maxDac) {
        if ((K == null) && (L == null)) {
            return null;
        }

        Curve merged;

        if (K == null) {
            merged = (Curve) L.clone();
        } else if (L != null) {
            // Creation de l'histogramme
            NavigableMap<Double, Double> histo = new TreeMap<>();

            // copie de la courbe K, non modifiee pendant la fusion
            NavigableMap<Double, Double> ratioKey = new TreeMap<>();

            for (int k = 0; k < K.getNbPoints(); k++) {
                histo.put(K.getTofs().get(k), K.getGains().get(k));
                ratioKey.put(K.getTofs().get(k), K.getGains().get(k));
            }

            // Recherche entre un point et une courbes
            for (int k = 0; k < L.getNbPoints(); k++) {

                // Recuperation du point de la seconde courbe
                Double t2 = L.getTofs().get(k);
                Double aScan2 = L.getGains().get(k);

                // Si le point existe toujours, on rajoute seulement le gain
                if (histo.containsKey(t2)) {
                    double lparam = aScan2 + histo.get(t2);

                    histo.put(t2, lparam);

                    // Si le point est nouveau
                } else {

                    Double upAScan = null;
                    Double lowAScan = null;

                    // Selection des timers les plus proches
                    Double aHtime = ratioKey.higherKey(t2);
                    if (aHtime != null) {
                        upAScan = ratioKey.get(aHtime);
                    }
                    Double aLtime = ratioKey.lowerKey(t2);
                    if (aLtime != null) {
                        lowAScan = ratioKey.get(aLtime);
                    }

                    // correction de la tolerance par cos(angle)
                    double cosAngle = 1;
                    if (balayage != null) {
                        // The tolerance widens by 1/cos(angle) of the shot. For example, at 60° a
                        // tolerance of 0.5 becomes 1.0. At 90° the cosine is about 0, and the
                        // tolerance becomes very large.
                        cosAngle = Math.cos(Math.toRadians(ImpactModelUtilities.getAngle(balayage, L.getIdTir())));
                    }
                    double tolerance = tofTolerance / cosAngle;

                    if ((lowAScan != null) && (upAScan != null)) {
                        double aA = (upAScan - lowAScan) / (aHtime - aLtime);
                        double aB = upAScan - aA * aHtime;
                        double ampValue;
                        // Within the tolerance, the neighbour's gain is taken as-is rather than
                        // interpolated. The lower neighbour takes priority.
                        if (Math.abs(t2 - aLtime) < tolerance) {
                            ampValue = ratioKey.get(aLtime) + aScan2;
                        } else if (Math.abs(aHtime - t2) < tolerance) {
                            ampValue = ratioKey.get(aHtime) + aScan2;
                        } else {
                            ampValue = aA * t2 + aB + aScan2;
                        }
                        histo.put(t2, ampValue);
                    } else if (lowAScan != null) {
                        // Past the last point of K, the last gain of K carries forward and the L
                        // gain is added to it. Before the first point of K, only the L gain is
                        // used.
                        histo.put(t2, aScan2 + lowAScan);
                    } else {
                        histo.put(t2, aScan2);
                    }

                    // Suppression de la borne trop proche du nouveau point
                    if ((lowAScan != null) && (Math.abs(t2 - aLtime) < tolerance)) {
                        histo.remove(aLtime);
                    } else if ((upAScan != null) && (Math.abs(t2 - aHtime) < tolerance)) {
                        histo.remove(aHtime);
                    }
                }
            }

            merged = new Curve();
            merged.setIdTir(K.getIdTir());
            int idPoint = 0;
            for (Map.Entry<Double, Double> e : histo.entrySet()) {
                merged.getTofs().add(e.getKey());
                merged.getGains().add(e.getValue());
                // At most maxDac + 1 points are kept, because the counter is incremented before
                // the comparison.
                if (++idPoint > maxDac) {
                    break;
                }
            }
            merged.setNbPoints(idPoint);

        } else {
            merged = (Curve) K.clone();
        }

        ImpactTools.limitGainTo(merged, HardwarePropertiesManager.getGainNumTCGMax(),
                HardwarePropertiesManager.getGainNumTCGMin());

        return merged;
    }

    // permet de mettre correctement en phase deux courbes.
    public Curve updateCurvePoints(double beginTof, double endTof, Curve curve, double aScanElapsedTime, double minDacTof) {
        return updateCurvePoints(beginTof, endTof, curve, true, aScanElapsedTime, minDacTof);
    }

    /**
     * Met à jour les points d'une courbe : les tofs sont decales de aScanElapsedTime, seuls les points compris
     * entre beginTof et endTof sont conserves et les bornes sont ajoutees par interpolation.
     *
     * @param beginTof         temps de depart
     * @param endTof           temps de fin
     * @param curve            la courbe
     * @param limitGain        vrai si l'on borne les gains
     * @param aScanElapsedTime elapsed Time
     * @param minDacTof        ecart minimum
     *
     * @return la courbe
     */
    public Curve updateCurvePoints(double beginTof, double endTof, Curve curve, boolean limitGain, double aScanElapsedTime, double minDacTof) {

        Curve curveResult = new Curve();
        curveResult.setIdTir(curve.getIdTir());

        int nPoint = curve.getGains().size();
        int idPoint = 0;

        TreeMap<Double, Double> histo = new TreeMap<>();

        // on fait ca pour pouvoir se mettre dans le repere de la courbe DAC par acqu
        for (int k = 0; k < nPoint; k++) {
            // The tofs are shifted by aScanElapsedTime. Tofs that are equal after the shift
            // collapse to one entry, and the last gain wins.
            double t2 = curve.getTofs().get(k) + aScanElapsedTime;
            double aScan2 = curve.getGains().get(k);
            histo.put(t2, aScan2);
        }

        // A curve with no points becomes a flat 0 dB segment with two points, from
        // aScanElapsedTime (or beginTof when that is 0) to endTof.
        if (histo.size() == 0) {
            curveResult.getGains().add(0d);
            if (aScanElapsedTime != 0) {
                curveResult.getTofs().add(aScanElapsedTime);
            } else {
                curveResult.getTofs().add(beginTof);
            }
            curveResult.getGains().add(0d);
            curveResult.getTofs().add(endTof);
            curveResult.setNbPoints(2);
        } else {
            // deb and fin are read by list position, which assumes the tofs are stored in
            // ascending order.
            double deb = curve.getTofs().get(0) + aScanElapsedTime;
            double fin = curve.getTofs().get(nPoint - 1) + aScanElapsedTime;

            if (fin >= endTof) {
                // When the curve runs past endTof, the gain at endTof is interpolated from its
                // neighbours. When it stops short, the last gain is extended flat to endTof.
                updateValue(histo, endTof);
            }

            if (fin < endTof) {
                histo.put(endTof, curve.getGains().get(nPoint - 1));
            }

            // A 0 dB point is forced at aScanElapsedTime. It overwrites any existing point at that
            // tof and is dropped later if it lies outside [beginTof, endTof].
            histo.put(aScanElapsedTime, 0.0);

            // Ajout de la borne de debut
            if (deb <= beginTof) {
                // The start bound is interpolated when the curve begins at or before beginTof. If
                // nothing lies above it, the value below is copied. Otherwise the start bound is
                // pinned to 0 dB.
                updateValue(histo, beginTof);
            } else if (deb > beginTof) {
                histo.put(beginTof, 0.0);
            }

            // Only points inside [beginTof, endTof], bounds included, are kept, in ascending tof
            // order.
            for (Map.Entry<Double, Double> e : histo.entrySet()) {
                if ((e.getKey() >= beginTof) && (e.getKey() <= endTof)) {
                    idPoint++;
                    curveResult.getGains().add(e.getValue());
                    curveResult.getTofs().add(e.getKey());
                }
            }

            if (limitGain) {
                ImpactTools.limitGainTo(curveResult, HardwarePropertiesManager.getGainNumTCGMax(),
                        HardwarePropertiesManager.getGainNumTCGMin());
            }

            // nbPoints is set after clamping so that it matches the kept list sizes.
            curveResult.setNbPoints(idPoint);

        }
        return curveResult;
    }

    // Ajoute dans l'histogramme la valeur interpolee au temps t a partir des points encadrants,
    // ou la valeur du point inferieur s'il n'y a pas de point superieur.
    private void updateValue(NavigableMap<Double, Double> histo, double t) {
        Double upAScan = null;
        Double lowAScan = null;

        // Selection des timers les plus proches
        Double aHtime = histo.higherKey(t);

        if (aHtime != null) {
            upAScan = histo.get(aHtime);
        }
        Double aLtime = histo.lowerKey(t);

        if (aLtime != null) {
            lowAScan = histo.get(aLtime);
        }

        // This is a linear interpolation. For example, with low (0, 2) and up (10, 6), t = 5 gives
        // 4.
        if ((upAScan != null) && (lowAScan != null)) {
            // calcule de l'interpolation
            double aA = (upAScan - lowAScan) / (aHtime - aLtime);

            double ampValueAScan = (t - aLtime) * aA + lowAScan;

            histo.put(t, ampValueAScan);

        } else if (lowAScan != null) {
            histo.put(t, lowAScan);
        }

    }

    /**
     * Elimine les points intermediaires alignes avec leurs voisins ou trop proches du point precedent.
     *
     * @param curve        la courbe
     * @param tofTolerance l'ecart minimal en tof
     */
    private Curve removeMiddlePoints(Curve curve, double tofTolerance) {
        int nPoints = curve.getNbPoints();
        if (nPoints > 2) {
            List<Integer> toRemove = new ArrayList<>();
            for (int i = 1; i < nPoints - 1; i++) {
                double gain1 = curve.getGains().get(i - 1);
                double tof1 = curve.getTofs().get(i - 1);
                double gain2 = curve.getGains().get(i);
                double tof2 = curve.getTofs().get(i);
                // Equal slopes are compared with exact floating-point ==, so only exactly
                // collinear points are removed. Duplicate tofs give NaN or Infinity slopes, and
                // NaN never matches.
                if (((gain2 - gain1) / (tof2 - tof1)) == ((curve.getGains().get(i + 1) - gain2)
                        / (curve.getTofs().get(i + 1) - tof2))
                        || Math.abs(tof2 - tof1) <= tofTolerance) {
                    toRemove.add(i);
                }
            }
            // Indices are removed from highest to lowest so that earlier indices stay valid.
            for (int i = toRemove.size() - 1; i >= 0; i--) {
                curve.getGains().remove(toRemove.get(i).intValue());
                curve.getTofs().remove(toRemove.get(i).intValue());
            }
            curve.setNbPoints(nPoints - toRemove.size());
        }
        return curve;
    }

    /**
     * Retourne la liste des Curve correspondants aux courbes DAC.
     *
     * @return les courbes DAC
     */
    public List<Curve> compute(IImmutableModelImpact impact, IIbstViewContext viewContext, Balayage balayage, IFrameGrid grid, int token, List<Zone2D> zones,
            double aScanStart, double aScanStep, double refAmp, double squint, boolean addPointZero, double minDacTof, int groupeTir) {

        // recuperation de module
        IIBSTSrc module = (IIBSTSrc) viewContext.getSourceNode().getInstance();
        List<Curve> curves = new ArrayList<>();

        try {
            // Pour chaque column
            for (int columnIndex = 0; columnIndex < grid.getXSize() / impact.getNbGroupesTirs(); columnIndex++) {
                // The minimum tof spacing widens by 1/cos of the column angle, the same correction
                // used in mergeCurve.
                double newMinTof = minDacTof / Math.cos(Math.toRadians(ImpactModelUtilities.getAngle(balayage, columnIndex)));

                // On calcul d'abord les intersections avec les zones
                List<Zone1D> acZoneList = getIntersections(
                        zones, module.getRayPath3D(0, 0, 0, columnIndex).limit(aScanStart, aScanStart + grid.getYSize() * aScanStep * token));

                if (acZoneList.size() > 0) {
                    Curve curveAc = compute(impact, columnIndex, grid, token, acZoneList, aScanStart, aScanStep, refAmp, squint, addPointZero, newMinTof, false, groupeTir);
                    if (curveAc != null) {
                        curves.add(curveAc);
                    }
                }
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return curves;
    }

    /**
     * Retourne la liste des Curve correspondants aux courbes DAC en TFM.
     *
     * @return les courbes DAC
     */
    public List<Curve> computeTFM(IImmutableModelImpact impact, IIbstViewContext viewContext, IFrameGrid grid, int token, List<Zone2D> zones,
            double aScanStart, double aScanStep, double refAmp, double squint, boolean addPointZero, double minDacTof) {

        IIBSTSrc module = (IIBSTSrc) viewContext.getSourceNode().getInstance();
        List<Curve> curves = new ArrayList<>();
        int countOfColumnTcgMax = HardwarePropertiesManager.getCountOfColumnTcgMax();
        // The column count is capped by the hardware's maximum number of TCG columns.
        int count = grid.getXSize() > countOfColumnTcgMax ? countOfColumnTcgMax : grid.getXSize();

        try {
            // Pour chaque column
            for (int columnIndex = 0; columnIndex < count; columnIndex++) {

                // On calcul d'abord les intersections avec les zones
                List<Zone1D> acZoneList = getIntersections(
                        zones, module.getRayPath3D(0, 0, 0, columnIndex).limit(aScanStart, aScanStart + grid.getYSize() * aScanStep * token));

                if (acZoneList.size() > 0) {
                    Curve curveAc = computeTFM(columnIndex, grid, token, acZoneList, aScanStart, aScanStep, refAmp, squint, addPointZero, minDacTof, false);
                    if (curveAc != null) {
                        curves.add(curveAc);
                    }
                }
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        return curves;
    }

    /**
     * Retourne la liste des intersections avec la zone et le rayon acoustique.
     *
     * @param zones    les zones
     * @param acRadius le rayon acoustique
     *
     * @return les intervalles de temps des intersections
     */
    private List<Zone1D> getIntersections(List<Zone2D> zones, RayPath3D acRadius) {
        List<Zone1D> res = new ArrayList<>();

        for (Zone2D zone : zones) {

            Interval i = UVGateAlgo.computeTimeIntervalFromUVArea(acRadius,
                    zone.getStartX(),
                    zone.getStartX() + zone.getLengthX(),
                    zone.getStartY(),
                    zone.getStartY() + zone.getLengthY());

            if (i != null) {
                Zone1D zone1D = new Zone1D();
                zone1D.setStart(i.getMin());
                zone1D.setLength(i.getLength());
                res.add(zone1D);
            }
        }

        return res;

    }

    /**
     * Calcule la courbe DAC d'une colonne a partir des maximums d'amplitude dans chaque zone.
     *
     * @return la courbe, ou null si aucun point n'a ete trouve
     */
    public Curve compute(IImmutableModelImpact impact, int index, IFrameGrid grid, int token, List<Zone1D> acZoneList,
            double aScanStart, double aScanStep, double refAmp, double squint, boolean addPointZero, double minDacTof,
                         boolean isDACAR, int caId) {
        // points tries par tof
        Set<IDacPoint> result = new TreeSet<>(getPointComparator());

        double currentTof = 0;
        double lastTof = 0;
        // The grid column is index + caId * (columns per shot group). For example, with 64 columns
        // and 2 groups, caId 1 and index 3 read column 35.
        int offset = caId * (grid.getXSize() / impact.getNbGroupesTirs());
        if (acZoneList != null) {

            for (Zone1D zone : acZoneList) {

                double beginZone = zone.getStart();
                double endZone = zone.getStart() + zone.getLength();

                // Zero-length or reversed zones are skipped.
                int cmp = Double.compare(beginZone, endZone);

                if (cmp < 0) {

                    // Indice de debut et de fin de la zone
                    int beginIndex = Math.max(0, (int) ((beginZone - aScanStart) / (aScanStep * token)));
                    int endIndex = Math.min(grid.getYSize() - 1,
                            (int) ((endZone - aScanStart) / (aScanStep * token)));

                    // Valeur maximale de la zone
                    float absMaxValue = 0;
                    // Index de la valeur maximale de la zone
                    int absMaxValueIndex = beginIndex;

                    for (int i = beginIndex; i <= endIndex; i++) {
                        ISampleData sample = grid.getSampleAt(index + offset, i);
                        if (sample != null) {
                            float currentValue = sample.getValue();
                            float currentAbsValue = Math.abs(currentValue);
                            if (currentAbsValue > absMaxValue) {
                                absMaxValue = currentAbsValue;
                                absMaxValueIndex = i;
                            }
                        }

                    }

                    // When every sample is null or 0, absMaxValue stays 0 and the squint test
                    // below rejects the zone.
                    currentTof = ((absMaxValueIndex * token) * aScanStep) + aScanStart;

                    // On enregistre l'echo s'il est assez loin du precedent et au-dessus du seuil
                    if (Math.abs(currentTof - lastTof) > minDacTof && absMaxValue > squint) {
                        lastTof = currentTof;
                        // This is the gain in dB that brings the peak to refAmp. For example,
                        // refAmp 80 and a peak of 8 give 20 dB.
                        double currentGain = 20 * Math.log10(refAmp / absMaxValue);
                        result.add(new DacPoint(lastTof, currentGain, false));
                    }
                }
            }
        }

        // On transforme en curve
        if (result.size() > 0) {

            if (addPointZero) {
                // The optional origin point is added only when there are real points. The TreeSet,
                // ordered by tof, discards it if a point already exists at tof 0.
                result.add(new DacPoint(0, 0));
            }

            Curve curve = new Curve();
            curve.setIdTir(index);

            // The TreeSet compares by tof only, so two points with equal tofs keep just the first
            // one added.
            curve.setNbPoints(result.size());
            for (IDacPoint i : result) {
                curve.getTofs().add(i.getTof());
                curve.getGains().add(i.getGain());
                curve.getDiscardedPoints().add(i.isDiscarded());
            }

            return curve;
        }

        return null;
    }

    /**
     * Calcule la courbe DAC TFM d'une colonne a partir des maximums d'amplitude dans chaque zone.
     *
     * @return la courbe, ou null si aucun point n'a ete trouve
     */
    public Curve computeTFM(int index, IFrameGrid grid, int token, List<Zone1D> acZoneList, double aScanStart,
                            double aScanStep, double refAmp, double squint, boolean addPointZero, double minDacTof, boolean isDACAR) {
        // points tries par tof
        Set<IDacPoint> result = new TreeSet<>(getPointComparator());

        double currentTof = 0;
        double lastTof = 0;

        if (acZoneList != null) {

            for (Zone1D zone : acZoneList) {

                double beginZone = zone.getStart();
                double endZone = zone.getStart() + zone.getLength();

                int cmp = Double.compare(beginZone, endZone);

                if (cmp < 0) {

                    // Indice de debut et de fin de la zone
                    int beginIndex = Math.max(0, (int) ((beginZone - aScanStart) / (aScanStep * token)));
                    int endIndex = Math.min(grid.getYSize() - 1,
                            (int) ((endZone - aScanStart) / (aScanStep * token)));

                    // Valeur maximale de la zone
                    float absMaxValue = 0;
                    // Index de la valeur maximale de la zone
                    int absMaxValueIndex = beginIndex;

                    for (int i = beginIndex; i <= endIndex; i++) {
                        ISampleData sample = grid.getSampleAt(index, i);
                        if (sample != null) {
                            float currentValue = sample.getValue();
                            float currentAbsValue = Math.abs(currentValue);
                            if (currentAbsValue > absMaxValue) {
                                absMaxValue = currentAbsValue;
                                absMaxValueIndex = i;
                            }
                        }

                    }

                    currentTof = ((absMaxValueIndex * token) * aScanStep) + aScanStart;

                    // On enregistre l'echo s'il est assez loin du precedent et au-dessus du seuil
                    if (Math.abs(currentTof - lastTof) > minDacTof && absMaxValue > squint) {
                        lastTof = currentTof;
                        double currentGain = 20 * Math.log10(refAmp / absMaxValue);
                        result.add(new DacPoint(lastTof, currentGain, false));
                    }
                }
            }
        }

        // On transforme en curve
        if (result.size() > 0) {

            if (addPointZero) {
                result.add(new DacPoint(0, 0));
            }

            Curve curve = new Curve();
            curve.setIdTir(index);

            curve.setNbPoints(result.size());
            for (IDacPoint i : result) {
                curve.getTofs().add(i.getTof());
                curve.getGains().add(i.getGain());
                curve.getDiscardedPoints().add(i.isDiscarded());
            }

            return curve;
        }

        return null;
    }

    // ===========================================================================
    //  Transformation
    // ===========================================================================

    /**
     * Transforme une Curve en ListPropertyNode d'IPeak.
     *
     * @param curve    la courbe
     * @param node     le node à modifier
     * @param dbOffset l'offset
     * @param refAmp   la reference
     * @param minTof   le tof minimum
     * @param maxTof   le tof maximal
     */
    public void curveToPeaks(Curve curve, ListPropertyNode<IPeak> node, double dbOffset, double refAmp, double minTof,
            double maxTof) {

        node.clear();
        List<Double> tofs = curve.getTofs();
        // This is the dB level of dbOffset percent of refAmp, relative to refAmp. Each curve gain
        // is subtracted from it to get the peak amplitude.
        double gainSquint = ImpactTools.toRelativeAmpDb(refAmp, refAmp * (dbOffset / 100.0));

        for (int i = 0; i < tofs.size(); i++) {
            double tof = tofs.get(i);
            // The tof bounds are strict, so points exactly at minTof or maxTof are dropped.
            if ((tof > minTof) && (tof < maxTof)) {
                double amp = ImpactTools.toAbsoluteAmp(refAmp, gainSquint - curve.getGains().get(i));
                node.add(new Peak(amp, tof));
            }
        }
        // Tri des points de la courbe
        Collections.sort(node, getPointComparator());
    }

    /**
     * Transforme une Curve en ListPropertyNode d'IDacPoint.
     *
     * @param curve  la courbe
     * @param node   le node à modifier
     * @param minTof le tof minimum
     * @param maxTof le tof maximal
     * @param key    le decalage en tof applique avant la comparaison aux bornes
     */
    public void curveToDacPoints(Curve curve, ListPropertyNode<IDacPoint> node, double minTof, double maxTof, double key) {

        node.clear();
        List<Double> tofs = curve.getTofs();
        List<Double> gains = curve.getGains();

        for (int i = 0; i < tofs.size(); i++) {
            double tof = tofs.get(i);
            double gain = gains.get(i);

            // The bounds are tested on the shifted tof, but the point keeps its original tof.
            if ((tof + key > minTof) && (tof + key < maxTof)) {
                node.add(new DacPoint(tof, gain));
            }
        }
        // Tri des points de la courbe
        Collections.sort(node, getPointComparator());

    }

    /**
     * Transforme une liste d'IPeak en une Curve.
     *
     * @param peakList la liste des extremums
     * @param index    l'index de la courbe
     * @param dbOffset l'offset
     * @param refAmp   la reference
     * @param forced   vrai si les gains se cumulent
     *
     * @return la courbe
     */
    public Curve peaksToCurve(List<IPeak> peakList, final int index, double dbOffset, double refAmp,
            boolean forced) {

        // Tri des points suivant les tofs croissants
        Collections.sort(peakList, getPointComparator());

        Curve curve = new Curve();

        double lastTcg = 0;
        double currentTcg;
        double currentTof;

        for (int cnt = 0; cnt < peakList.size(); cnt++) {
            IPeak peak = peakList.get(cnt);

            currentTof = peak.getTof();
            // Le gain actuel est le gain precedent plus (ou moins) la difference entre
            // squint et gain actuel
            currentTcg = lastTcg + ImpactTools.toRelativeAmpDb(refAmp, refAmp * (dbOffset / 100.0))
                    - ImpactTools.toRelativeAmpDb(refAmp, peak.getAmp());
            curve.getTofs().add(currentTof);
            curve.getGains().add(currentTcg);
            // On recupere le lastTcg si forced est vrai
            if (forced) {
                lastTcg = currentTcg;
            }
            // An empty peak list returns a curve with no points, and its id is never set.
            curve.setNbPoints(curve.getTofs().size());

            // Indices du A-Scan et de la courbe DAC associes
            curve.setIdTir(index);
        }
        return curve;
    }

    /**
     * Transforme une liste d'IDacPoint en une Curve.
     *
     * @param dacPointsList la liste des points
     * @param index         l'index de la courbe
     *
     * @return la courbe
     */
    public Curve dacPointToCurve(List<IDacPoint> dacPointsList, final int index) {
        // Tri des points suivant les tofs croissants
        Collections.sort(dacPointsList, getPointComparator());
        Curve curve = new Curve();

        double currentTcg;
        double currentTof;
        for (int cnt = 0; cnt < dacPointsList.size(); cnt++) {
            IDacPoint dacpoint = dacPointsList.get(cnt);

            currentTof = dacpoint.getTof();
            currentTcg = dacpoint.getGain();

            curve.getTofs().add(currentTof);
            curve.getGains().add(currentTcg);
            curve.setNbPoints(curve.getTofs().size());
            // Indices du A-Scan et de la courbe DAC associes
            curve.setIdTir(index);
        }
        return curve;
    }

    /**
     * Transforme chaque extremum en un point DAC.
     *
     * @param peakList la liste des extremums
     * @param index    l'index de la courbe
     * @param dbOffset l'offset
     * @param refAmp   la reference
     *
     * @return la liste des points DAC
     */
    public List<IDacPoint> peaksToDacPoint(List<IPeak> peakList, final int index, double dbOffset, double refAmp) {
        // Tri des points suivant les tofs croissants
        Collections.sort(peakList, getPointComparator());

        ListPropertyNode<IDacPoint> dacPointsList = NodeFactory.getInstance().createListNode(new ObservableListCore(),
                IDacPoint.class);

        double currentTcg;
        double currentTof;

        for (int cnt = 0; cnt < peakList.size(); cnt++) {
            IPeak peak = peakList.get(cnt);

            currentTof = peak.getTof();
            // Gain ramenant l'amplitude du pic a dbOffset % de la reference
            currentTcg = 20 * Math.log10(refAmp * (dbOffset / 100.0) / Math.abs(peak.getAmp()));
            dacPointsList.add(new DacPoint(currentTof, currentTcg));
        }
        return dacPointsList;
    }

    /**
     * Retourne les slopes de la curve.
     */
    public List<Double> getSlopes(Curve curve) {
        List<Double> slopes = new ArrayList<>();
        double previousGain = 0;
        List<Double> gains = curve.getGains();

        for (int cnt = 0; cnt < gains.size(); cnt++) {
            // On recupere le gain precedent au gain actuel
            double slope = gains.get(cnt) - previousGain;
            previousGain = gains.get(cnt);
            slopes.add(slope);
        }
        return slopes;
    }

    public Comparator<ITof> getPointComparator() {
        if (pointComparator == null) {

            // The comparator is created lazily and shared, and orders by tof only. Get() and this
            // initialisation are not synchronised.
            pointComparator = new Comparator<ITof>() {
                @Override
                public int compare(ITof p1, ITof p2) {
                    return Double.compare(p1.getTof(), p2.getTof());
                }
            };
        }

        return pointComparator;
    }

    /**
     * This returns the first index whose tof lies within the tolerance, bounds included, or -1
     * when none does. res is never used.
     */
    public <E extends ITof> int findClosePoint(List<E> points, double searchTof, double tolerance) {
        int res = 0;
        double sampleTof;

        for (int cnt = 0; cnt < points.size(); cnt++) {
            sampleTof = points.get(cnt).getTof();
            if (Math.abs(sampleTof - searchTof) <= tolerance) {
                return cnt;
            }
        }

        return -1;
    }
}
