package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.imagerie.algo.common.TDS;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Static peak-finding over one A-scan: each detector rectifies the gate window and returns peaks
 * whose amplitude is read from the unrectified samples and whose position is index * tEch +
 * startMm.
 */
public class AlgoAScanPeaks {

    /**
     * Mutable index/amplitude pair; clone exists so findMaxFlank can keep a copy of the flank
     * start that later reassignment of flankStart does not affect.
     */
    private static class Sample {
        public int index;
        public float amplitude;

        public Sample() {
            this(0, 0f);
        }

        public Sample(int index, float amplitude) {
            super();
            this.index = index;
            this.amplitude = amplitude;
        }

        @Override
        public Sample clone() {
            return new Sample(index, amplitude);
        }
    }

    /**
     * Blocks until the snapshot task has filled out[0], then runs findEchos on the start and end
     * of the gate at samplesIndex, with the model's digit delay as tdig.
     */
    public static List<IPeak> findEchosFromAscanSnapshot(FrameReaderManager frameReaderManager, IAcquisitionController acquisitionController, IGlobalContext globalContext,
            PorteNode porteNode, int groupId, int gateId, int maxEchos, IImmutableModelImpact imm) throws TimeoutException {
        final int samplesIndex = 0;
        final int tcgGainIndex = 1;
        // One-slot array so the task can hand back the sample buffer it produces.
        final float[][] out = new float[1][];
        //bloc pouvant bloquer l'acquisition
        acquisitionController.pushTaskAndWait(GraphicTaskFactory.getSamplesSnapShot(frameReaderManager, samplesIndex, groupId, tcgGainIndex,
                32, 1, out));

        IGate gate = imm.getGateForId(gateId);
        List<IPeak> res = findEchos(out[0], globalContext, porteNode, imm.getDigitDelay(), gate.getStart(samplesIndex), gate.getEnd(samplesIndex),
                maxEchos, imm);
        return res;
    }

    /**
     * Picks the detector from the gate's detection mode; the threshold is the gate level times the
     * model amplitude reference, and deltaTof is the minimum spacing between two echoes.
     */
    public static List<IPeak> findEchos(float[] samples, IGlobalContext globalContext, PorteNode porteNode, double tdig, double startMm, double endMm,
            int maxEchos, IImmutableModelImpact imm) {
        double deltaTof = ImpactCalibrationTools.getDeltaTof(globalContext.getCurrentTransducerNode().getValue(), HardwarePropertiesManager.getRatioDeltaTofTCG());
        EnumModeDetection detection = porteNode.getDetectionNode().getValue();
        List<IPeak> res;
        double seuil = porteNode.getThresholdNode().getLevelNode().getValue() * imm.getAmplitudeRefValue();
        double tEch = imm.getSamplingPeriod();
        switch (detection) {
            case PIC_MAX:
                // echo max entre les 2 curseurs
                res = findMaxPeak(samples, seuil, deltaTof, tdig, tEch, startMm, endMm, maxEchos);
                break;
            case FRONT_MAX:
                // echo max entre les 2 curseurs après le premier front et fin
                // du pic
                // correspond à l'echo max
                res = findMaxFlank(samples, seuil, deltaTof, tdig, tEch, startMm, endMm, maxEchos);
                break;
            case PREMIER_FRONT:
                // premier echo après la porte d'analyse
                res = findFirstFlank(samples, seuil, deltaTof, tdig, tEch, startMm, endMm, maxEchos);
                break;
            case PREMIER_PIC:
                // premier echo après la porte d'analyse suivant une remontée du signal puis une descente
                // correspond à l'echo du premier front
                res = findFirstPeak(samples, seuil, deltaTof, tdig, tEch, startMm, endMm, maxEchos);
                break;
            case DERNIER_PIC:
                // dernier echo après la porte d'analyse suivant le dernier pic de montée avant descente
                res = findLastPeak(samples, seuil, deltaTof, tdig, tEch, startMm, endMm, maxEchos);
                break;
            default:
                // Any detection mode not listed above is rejected rather than returning an empty
                // list.
                throw new UnsupportedOperationException();
        }
        return res;
    }


    /**
     * retourne l'echo le plus grand du signal avant redressage
     *
     * @param samples
     *            le signal sans redressage
     * @param seuil
     *            le seuil
     * @param echoInterval
     *            le delta de tof minimal entre deux echos
     * @param tdig
     *            le Tdig (pour le repere gate)
     * @param startMm
     *            le start de la porte en mm
     * @param endMm
     *            le end de la porte en mm
     * @param maxEchos le nombre max d'echos à retourner
     * @return l'echo trouvé sous la forme d'un objet peak
     */
    public static List<IPeak> findMaxPeak(float[] samples, double seuil, double echoInterval, double tdig, double tEch, double startMm, double endMm, int maxEchos) {
        List<IPeak> res = new ArrayList<>();
        // Gate start converted to a sample index, rounded to nearest: startMm 10, tdig 4, tEch 0.5
        // gives 12.
        int startIndex = (int) ((startMm - tdig) / tEch + 0.5);
        if (startIndex < 0) { // --> solution dégeux
            startIndex = 0;
        }
        // Window length in samples from the gate width, clipped so startIndex + endIndex never
        // passes samples.length.
        int endIndex = (int) ((endMm - startMm) / tEch + 0.5);
        endIndex = Math.min(endIndex, samples.length - startIndex);
        float[] datas = new float[endIndex];
        for (int i = 0; i < endIndex; i++) {
            datas[i] = samples[i + startIndex];
        }
        // redressage
        TDS.redressage(datas);
        int intervalIndex;
        // With a single echo wanted, the spacing spans the whole window, so only one global
        // maximum is kept.
        if(maxEchos == 1){
            intervalIndex = endIndex;
        }else{
            intervalIndex = (int) (echoInterval / tEch + 0.5);
        }
        // Starting the index at -intervalIndex lets an echo at sample 0 pass the spacing test.
        Sample max = new Sample(-intervalIndex, 0f);
        for (int i = 0; i < datas.length; i++) {
            if (max.amplitude > 0f) {
                // Once past the current maximum by more than the spacing, the maximum is closed as
                // an echo and a new search starts at i.
                if (i > max.index + intervalIndex) {
                    // nouvel echo
                    res.add(new Peak(samples[max.index + startIndex], max.index * tEch + startMm));
                    max = new Sample(i, 0f);
                    // maxEchos of zero or less means no limit.
                    if(maxEchos > 0 && res.size() >= maxEchos){
                        break;
                    }
                } else {
                    if (datas[i] > seuil) {
                        if (datas[i] > max.amplitude) {
                            max = new Sample(i, datas[i]);
                        }
                    }
                }
            } else {
                // init
                if (datas[i] > seuil) {
                    max = new Sample(i, datas[i]);
                }
            }
        }
        // The last open maximum is emitted only if it rose above the threshold; amplitude stays 0
        // otherwise.
        if (max.amplitude > 0f) {
            // donner le maximum avant redressage
            res.add(new Peak(samples[max.index + startIndex], max.index * tEch + startMm));
        }
        return res;
    }
    /**
     *
     * @param samples
     *            le signal sans redressage
     * @param seuil
     *            le seuil
     * @param echoInterval
     *            le delta de tof minimal entre deux echos
     * @param tdig
     *            le Tdig (pour le repere gate)
     * @param startMm
     *            le start de la porte en mm
     * @param endMm
     *            le end de la porte en mm
     * @param maxEchos le nombre max d'echos à retourner
     * @return l'echo trouvé sous la forme d'un objet peak
     */
    public static List<IPeak> findFirstFlank(float[] samples, double seuil, double echoInterval, double tdig, double tEch, double startMm, double endMm, int maxEchos) {
        List<IPeak> res = new ArrayList<>();
        int startIndex = (int) ((startMm - tdig) / tEch + 0.5);
        if (startIndex < 0) { // --> solution dégeux
            startIndex = 0; 
        }
        int endIndex = (int) ((endMm - startMm) / tEch + 0.5);
        endIndex = Math.min(endIndex, samples.length - startIndex);
        float[] datas = new float[endIndex];
        for (int i = 0; i < endIndex; i++) {
            datas[i] = samples[i + startIndex];
        }
        // redressage
        TDS.redressage(datas);
        // Spacing in samples: deltaTof 2 with tEch 0.5 gives 4 samples between echoes.
        int intervalIndex = (int) (echoInterval / tEch + 0.5);

        Sample lastValue = new Sample();
        Sample max = new Sample(-intervalIndex, 0f);
        for (int i = 0; i < datas.length; i++) {
            // passage seuil
            if (datas[i] > seuil && lastValue.amplitude < seuil && i > max.index + intervalIndex) {
                // nouvel echo
                res.add(new Peak(samples[i + startIndex], i * tEch + startMm));
                max.index = i;
                if(maxEchos > 0 && res.size() >= maxEchos){
                    break;
                }
            }
            lastValue.amplitude = datas[i];
        }
        // max.amplitude is never set above zero here, so this add never runs.
        if (max.amplitude > 0) {
            res.add(new Peak(samples[max.index + startIndex], max.index * tEch + startMm));
        }

        return res;
    }
    /**
     *
     * @param samples
     *            le signal sans redressage
     * @param seuil
     *            le seuil
     * @param echoInterval
     *            le delta de tof minimal entre deux echos
     * @param tdig
     *            le Tdig (pour le repere gate)
     * @param startMm
     *            le start de la porte en mm
     * @param endMm
     *            le end de la porte en mm
     * @param maxEchos le nombre max d'echos à retourner
     * @return l'echo trouvé sous la forme d'un objet peak
     */
    public static List<IPeak> findFirstPeak(float[] samples, double seuil, double echoInterval, double tdig, double tEch, double startMm, double endMm, int maxEchos) {
        List<IPeak> res = new ArrayList<>();
        int startIndex = (int) ((startMm - tdig) / tEch + 0.5);
        if (startIndex < 0) { // --> solution dégeux
            startIndex = 0;
        }
        int endIndex = (int) ((endMm - startMm) / tEch + 0.5);
        endIndex = Math.min(endIndex, samples.length - startIndex);
        float[] datas = new float[endIndex];
        for (int i = 0; i < endIndex; i++) {
            datas[i] = samples[i + startIndex];
        }

        // redressage
        TDS.redressage(datas);
        Sample last = new Sample();
        int intervalIndex = (int) (echoInterval / tEch + 0.5);
        Sample max = new Sample(-intervalIndex, 0f);
        for (int i = 0; i < datas.length; i++) {
            // detection max
            if (last.amplitude > datas[i] && i > max.index + intervalIndex && last.amplitude > seuil) {
                res.add(new Peak(samples[last.index + startIndex], last.index * tEch + startMm));
                last.index = i;
                max.index = i;
                if(maxEchos > 0 && res.size() >= maxEchos){
                    break;
                }
            }
            last = new Sample(i, datas[i]);
        }
        // max.amplitude stays zero in this method, so nothing is appended after the loop.
        if (max.amplitude > 0) {
            res.add(new Peak(samples[max.index + startIndex], max.index * tEch + startMm));
        }
        return res;
    }

    /**
     *
     * @param samples
     *            le signal sans redressage
     * @param seuil
     *            le seuil
     * @param deadTime
     *            le temps mort minimal entre deux sommets distincts
     * @param tdig
     *            le Tdig (pour le repere gate)
     * @param startMm
     *            le start de la porte en mm
     * @param endMm
     *            le end de la porte en mm
     * @param maxEchos le nombre max d'echos à retourner
     * @return l'echo trouvé sous la forme d'un objet peak
     */
    public static List<IPeak> findLastPeak(float[] samples, double seuil, double deadTime, double tdig, double tEch, double startMm, double endMm, int maxEchos) {
        List<IPeak> res = new ArrayList<>();

        int startIndex = (int) ((startMm - tdig) / tEch + 0.5);
        if (startIndex < 0) { // --> solution dégeux
            startIndex = 0;
        }
        int endIndex = (int) ((endMm - startMm) / tEch + 0.5);
        endIndex = Math.min(endIndex, samples.length - (startIndex));
        float[] datas = new float[endIndex];
        for (int i = 0; i < endIndex; i++) {
            datas[i] = samples[i + startIndex];
        }
        // redressage
        TDS.redressage(datas);
        Sample last = new Sample();
        int intervalIndex = (int) (deadTime / tEch + 0.5);
        // Scans from the end so the first maxima found are the latest; minIndex starts beyond the
        // window so the first peak passes the spacing test.
        int minIndex = datas.length + intervalIndex;

        for (int i = datas.length - 1; i >= 0; i--) {
            // detection max
            if (last.amplitude > datas[i] && i < minIndex - intervalIndex && last.amplitude > seuil) {
                res.add(new Peak(samples[last.index + startIndex], last.index * tEch + startMm));
                last.index = i;
                minIndex = last.index;
                if(maxEchos > 0 && res.size() >= maxEchos){
                    break;
                }
            }
            last = new Sample(i, datas[i]);
        }
        // After the loop, last holds the sample where the scan stopped, added if its rectified
        // amplitude is above the threshold, far enough from the previous echo and within maxEchos.
        if (last.amplitude > seuil && last.index < minIndex - intervalIndex && (maxEchos <= 0 || res.size() < maxEchos)) {
            res.add(new Peak(samples[last.index + startIndex], last.index * tEch + startMm));
        }
        return res;
    }
    /**
     *
     * @param samples
     *            le signal sans redressage
     * @param seuil
     *            le seuil
     * @param echoInterval
     *            le delta de tof minimal entre deux echos
     * @param tdig
     *            le Tdig (pour le repere gate)
     * @param startMm
     *            le start de la porte en mm
     * @param endMm
     *            le end de la porte en mm
     * @param maxEchos le nombre max d'echos à retourner
     * @return l'echo trouvé sous la forme d'un objet peak
     */
    public static List<IPeak> findMaxFlank(float[] samples, double seuil, double echoInterval, double tdig, double tEch, double startMm, double endMm, int maxEchos) {
        List<IPeak> res = new ArrayList<>();
        int startIndex = (int) ((startMm - tdig) / tEch + 0.5);
        if (startIndex < 0) { // --> solution dégeux
            startIndex = 0;
        }
        int endIndex = (int) ((endMm - startMm) / tEch + 0.5);
        endIndex = Math.min(endIndex, samples.length - startIndex);
        float[] datas = new float[endIndex];
        for (int i = 0; i < endIndex; i++) {
            datas[i] = samples[i + startIndex];
        }
        // redressage
        TDS.redressage(datas);
        // Tracks where the current rising run above the threshold began; the reported echo is the
        // start of the run that holds the highest sample.
        Sample flankStart = new Sample();
        Sample maxFlankStart = new Sample();
        boolean inFlank = false;
        int intervalIndex = (int) (echoInterval / tEch + 0.5);
        Sample max = new Sample(-intervalIndex, 0f);
        for (int i = 0; i < datas.length; i++) {
            // detection max
            if (max.amplitude > 0f) {
                // nouveau pic
                if (i > max.index + intervalIndex) {
                    // nouvel echo
                    res.add(new Peak(samples[maxFlankStart.index + startIndex], maxFlankStart.index * tEch + startMm));
                    maxFlankStart = new Sample(i, 0f);
                    // Resetting inFlank makes the next sample above threshold open a new flank.
                    max = new Sample(i, 0f);
                    inFlank = false;
                    if(maxEchos > 0 && res.size() >= maxEchos){
                        break;
                    }
                } else {
                    // en cours de pic
                    if (datas[i] > seuil) {
                        // sur un flanc montant du pic
                        if (!inFlank)// on memorise le debut du flanc
                        {
                            flankStart = new Sample(i, datas[i]);
                            inFlank = true;
                        }
                        // detection du max du flanc
                        if (datas[i] > max.amplitude) {
                            max = new Sample(i, datas[i]);
                            // Copy, because flankStart is replaced when a new flank begins.
                            maxFlankStart = flankStart.clone();
                        }
                    } else {
                        // pas encore sorti du pic
                        inFlank = false;
                    }
                }
            } else {
                // init
                if (datas[i] > seuil) {
                    if (!inFlank)// on memorise le debut du flanc
                    {
                        flankStart = new Sample(i, datas[i]);
                        inFlank = true;
                    }
                    // detection du max du flanc
                    if (datas[i] > max.amplitude) {
                        max = new Sample(i, datas[i]);
                        maxFlankStart = flankStart.clone();
                    }
                } else {
                    // Dropping below threshold ends the flank, so a later rise records a fresh
                    // start.
                    inFlank = false;
                }
            }
        }
        // maxFlankStart keeps the rectified amplitude of the flank start, so this requires that
        // start to be above zero.
        if (maxFlankStart.amplitude > 0f) {
            // donner le debut du flanc avant redressage
            res.add(new Peak(samples[maxFlankStart.index + startIndex], maxFlankStart.index * tEch + startMm));
        }
        return res;
    }
}
