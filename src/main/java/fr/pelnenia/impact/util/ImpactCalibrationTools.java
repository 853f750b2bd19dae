package fr.pelnenia.impact.util;

import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Questions on the amplitude calibration of a salvo: the distance amplitude curves (DAC of a
 * mono-element, TCG of an array), the DGS (AVG) and the balancing of the beams of an array (a
 * gain by shot that brings every beam to the same amplitude on a reference reflector).
 */
public final class ImpactCalibrationTools {

	private ImpactCalibrationTools() {
	}

	/**
	 * The kind of amplitude calibration: of a mono-element, of an array measured on a
	 * reflector, or of an array entered by hand.
	 */
	public enum TypeMode {
		MONO, MULTI, MANUAL
	}

	/**
	 * Whether a TCG of another salvo can be applied to a salvo, and why not.
	 */
	public enum EnumCompatibleTcg {
		COMPATIBLE, DIFFERENT_SALVO, DIFFERENT_NB_SHOT, DIFFERENT_GATE_SYNCHRO
	}

	// ------------------------------------------------------------------ amplitudes

	/**
	 * @return the level in dB, relative to the reference amplitude, of the amplitude given in
	 *         percent of the reference (800 gives 18 dB)
	 */
	public static double getAmpDbMax(double percent) {
		// 100 percent gives 0 dB and 50 gives about -6 dB; 0 gives negative infinity.
		return 20.0 * Math.log10(percent / 100.0);
	}

	public static double getAmpDbMax(Double percent) {
		// A missing percent counts as 100, which gives 0 dB.
		return getAmpDbMax(percent == null ? 100.0 : percent.doubleValue());
	}

	/**
	 * @return the amplitude in dB relative to the reference amplitude
	 */
	public static double rawToDisplayed(double raw, double ref) {
		// A raw amplitude of twice the reference gives about 6 dB; a raw amplitude of 0 gives
		// negative infinity.
		return 20.0 * Math.log10(raw / ref);
	}

	/**
	 * @return the amplitude of the level in dB relative to the reference amplitude
	 */
	public static double displayedToRaw(double displayed, double ref) {
		return ref * Math.pow(10.0, displayed / 20.0);
	}

	public static double displayedToRaw(Double displayed, double ref) {
		// Unboxing throws on a null level, unlike dbToPercent which returns null.
		return displayedToRaw(displayed.doubleValue(), ref);
	}

	public static double displayedToRaw(double displayed, Double ref) {
		return displayedToRaw(displayed, ref.doubleValue());
	}

	/*
	 * A distance amplitude curve gives at each time the gain (dB) that brings the echo of the
	 * reference reflector to the reference level, the gain threshold of the preferences (a
	 * percent of the full screen, 80 by default): a point of gain g is drawn at the level
	 * threshold x 10^(-g / 20).
	 */

	/**
	 * @return the level in percent of the full screen of the point of the curve of gain db
	 */
	public static double dbToPercent(double db, double seuilGain) {
		// With a threshold of 80, a gain of 0 dB draws at 80 and 6 dB at about 40; percentToDb is
		// the inverse.
		return seuilGain * Math.pow(10.0, -db / 20.0);
	}

	public static Double dbToPercent(Double db, double seuilGain) {
		return db == null ? null : dbToPercent(db.doubleValue(), seuilGain);
	}

	/**
	 * @return the gain (dB) of the point of the curve drawn at the level in percent of the full
	 *         screen
	 */
	public static Double percentToDb(Double percent, double seuilGain) {
		// A percent of 0 gives positive infinity.
		return percent == null ? null : 20.0 * Math.log10(seuilGain / percent);
	}

	/**
	 * @return the shortest time between two echoes told apart: the ratio of the period of the
	 *         centre frequency of the probe (µs)
	 */
	public static double getDeltaTof(Transducer transducer, double ratio) {
		double frequency = transducer == null || transducer.getSonde() == null ? 0.0 : transducer.getSonde().getFreqCentrale();
		// Ratio 2 at frequency 5 gives 0.4. A missing probe or a zero frequency gives 0 rather
		// than dividing by zero.
		return frequency == 0.0 ? 0.0 : ratio / frequency;
	}

	// ------------------------------------------------------------------ curves

	public static boolean hasDac(CalibrationAmplitude calibration) {
		// A DAC without any curve counts as no DAC.
		return calibration != null && calibration.getDac() != null && !calibration.getDac().getCurve().isEmpty();
	}

	/**
	 * @return true for the distance amplitude curve of a mono-element
	 */
	public static boolean hasDacMono(CalibrationAmplitude calibration) {
		// Mono-element and array are told apart by the calibration class only.
		return calibration instanceof CalibrationAmplitudeMono && hasDac(calibration);
	}

	/**
	 * @return true for the time corrected gain (curves) of an array
	 */
	public static boolean hasTCG(CalibrationAmplitude calibration) {
		return calibration instanceof CalibrationAmplitudeMulti && hasDac(calibration);
	}

	public static boolean hasTCG(CalibrationAmplitudeMulti calibration) {
		return hasDac(calibration);
	}

	/**
	 * @return true for a configured DGS (AVG)
	 */
	public static boolean hasAVG(AVG avg) {
		return avg != null && avg.getModeAVG() != null && avg.getConfigurationAVG() != null;
	}

	public static boolean hasAVG(CalibrationAmplitude calibration) {
		return calibration instanceof AVG && hasAVG((AVG) calibration);
	}

	/**
	 * @return true for a TCG entered by hand
	 */
	public static boolean isManual(CalibrationAmplitude calibration) {
		return calibration instanceof CalibrationAmplitudeMulti && ((CalibrationAmplitudeMulti) calibration).isManual();
	}

	public static boolean hasCalibrationAmplitudeOn(Rafale rafale) {
		return rafale != null && rafale.getCalibAmplitude() != null && rafale.getCalibAmplitude().isOn();
	}

	/**
	 * @return the number of points of all the curves
	 */
	public static int getNbElementsDac(CalibrationAmplitude calibration) {
		int count = 0;
		if (hasDac(calibration)) {
			for (Curve curve : calibration.getDac().getCurve()) {
				// The gains of each curve are counted, not its nbPoints.
				count += curve.getGains().size();
			}
		}
		return count;
	}

	/**
	 * Keeps every point of the curves entered by hand (none discarded).
	 */
	public static void validTcgManual(CalibrationAmplitude calibration) {
		if (hasDac(calibration)) {
			for (Curve curve : calibration.getDac().getCurve()) {
				// Discarded points are cleared first and the point count is then set to all the
				// gains, so the two agree.
				curve.getDiscardedPoints().clear();
				curve.setNbPoints(curve.getGains().size());
			}
		}
	}

	/**
	 * @return a copy of the amplitude calibration of the first salvo of the inspection (a TCG
	 *         file), null when it has none
	 */
	public static CalibrationAmplitude getCalibrationAmplitude(Impact impact) {
		if (impact == null || ImpactTools.getCountRafaleForImpactFile(impact) == 0) {
			return null;
		}
		// Only the first salvo is read; the others are ignored.
		CalibrationAmplitude calibration = ImpactTools.getRafaleForImpactFile(impact, 0).getCalibAmplitude();
		return calibration == null ? null : calibration.deepClone();
	}

	/**
	 * @return a copy of the inspection holding the salvo only, to be written as a TCG file: one
	 *         file, without the laws and ray paths that a model keeps in binary files beside it
	 */
	public static Impact makeTcgModel(Rafale rafale, Impact impact) {
		Impact model = impact.deepClone();
		Rafale salvo = rafale.deepClone();
		Balayage balayage = getBalayage(salvo);
		if (balayage != null) {
			balayage.setReglages(null);
			balayage.setTrajets(null);
			balayage.setTrajetsNominal(null);
			balayage.setProfil(null);
			balayage.setRaysUTModel(null);
		}
		if (salvo.getCalibTirs() instanceof CalibrationPE) {
			((CalibrationPE) salvo.getCalibTirs()).setTrajetsNominal(null);
		}
		// The clone, not the inspection given, has its salvo list replaced by the salvo alone. The
		// salvo need not come from that inspection.
		model.getCalibration().getRafales().getRafale().clear();
		model.getCalibration().getRafales().getRafale().add(salvo);
		return model;
	}

	private static Balayage getBalayage(Rafale rafale) {
		return rafale != null && rafale.getCalibTirs() instanceof CalibrationBalayage ? ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage() : null;
	}

	/**
	 * @return true when both salvoes fire the same elements: same first element and aperture
	 */
	public static boolean isSameAperture(Rafale first, Rafale second) {
		Balayage b1 = getBalayage(first);
		Balayage b2 = getBalayage(second);
		if (b1 == null || b2 == null) {
			// Two salvoes without scanning match; one with and one without do not.
			return b1 == b2;
		}
		return ImpactTools.getFirstElement(b1) == ImpactTools.getFirstElement(b2) && ImpactTools.getAperture(b1) == ImpactTools.getAperture(b2);
	}

	/**
	 * @return true when both salvoes fire the same angles
	 */
	public static boolean isSameAngles(Rafale first, Rafale second) {
		Balayage b1 = getBalayage(first);
		Balayage b2 = getBalayage(second);
		if (b1 instanceof BalayageSectoriel && b2 instanceof BalayageSectoriel) {
			BalayageSectoriel s1 = (BalayageSectoriel) b1;
			BalayageSectoriel s2 = (BalayageSectoriel) b2;
			// Angles are compared with ==, so no tolerance applies.
			return s1.getAngleDebut() == s2.getAngleDebut() && s1.getAngleFin() == s2.getAngleFin() && s1.getPasAngulaire() == s2.getPasAngulaire();
		}
		if (b1 instanceof BalayageCompound && b2 instanceof BalayageCompound) {
			BalayageCompound c1 = (BalayageCompound) b1;
			BalayageCompound c2 = (BalayageCompound) b2;
			return c1.getAngleDebut() == c2.getAngleDebut() && c1.getAngleFin() == c2.getAngleFin() && c1.getResolution() == c2.getResolution();
		}
		// other scannings fire along the wedge
		return ImpactTools.getWedgeAngle(first.getTransducerEmission()) == ImpactTools.getWedgeAngle(second.getTransducerEmission());
	}

	/**
	 * @return whether the TCG of the candidate salvo can be applied to the salvo: a salvo of the
	 *         same kind (mono-element or array, same scanning; checked for a file from outside),
	 *         the same number of shots, the same synchronisation of the gates
	 */
	public static EnumCompatibleTcg matchTcg(boolean external, TypeMode typeMode, Rafale current, Rafale candidate) {
		// The first failing check gives the answer, in this order: salvo kind, scanning class,
		// number of shots, synchronisation.
		if (candidate == null || current == null) {
			return EnumCompatibleTcg.DIFFERENT_SALVO;
		}
		boolean mono = typeMode == TypeMode.MONO;
		if (ImpactTools.isMono(candidate) != mono) {
			return EnumCompatibleTcg.DIFFERENT_SALVO;
		}
		if (external) {
			Balayage b1 = getBalayage(current);
			Balayage b2 = getBalayage(candidate);
			// The scanning class is compared only for a file from outside; two salvoes without
			// scanning pass.
			if ((b1 == null) != (b2 == null) || b1 != null && b1.getClass() != b2.getClass()) {
				return EnumCompatibleTcg.DIFFERENT_SALVO;
			}
		}
		if (ImpactTools.computeNbTirs(current) != ImpactTools.computeNbTirs(candidate)) {
			return EnumCompatibleTcg.DIFFERENT_NB_SHOT;
		}
		// Only whether some gate is synchronised on the interface gate is compared, not which
		// gates are.
		if (GateTools.hasSynchroL0(current) != GateTools.hasSynchroL0(candidate)) {
			return EnumCompatibleTcg.DIFFERENT_GATE_SYNCHRO;
		}
		return EnumCompatibleTcg.COMPATIBLE;
	}

	// ------------------------------------------------------------------ beam balancing

	/**
	 * @return true when the array salvo has its beams balanced
	 */
	public static boolean hasBalancedBeam(CalibrationAmplitudeMulti calibration) {
		return calibration != null && calibration.getBeamBalancing() != null && calibration.getBeamBalancing().isBalanced();
	}

	public static boolean hasBalancedBeam(Rafale rafale) {
		return rafale != null && rafale.getCalibAmplitude() instanceof CalibrationAmplitudeMulti
				&& hasBalancedBeam((CalibrationAmplitudeMulti) rafale.getCalibAmplitude());
	}

	private static List<Beam> getBeams(BeamBalancing balancing) {
		return balancing == null ? new ArrayList<Beam>() : balancing.getBeams();
	}

	/**
	 * @return the beam of the index, null past the end
	 */
	public static Beam getBeam(BeamBalancing balancing, int index) {
		List<Beam> beams = getBeams(balancing);
		return index >= 0 && index < beams.size() ? beams.get(index) : null;
	}

	/**
	 * @return the shot of the beam of the index, -1 past the end
	 */
	public static int getShotIdFromBeamIndex(BeamBalancing balancing, int index) {
		Beam beam = getBeam(balancing, index);
		return beam == null ? -1 : beam.getShotId();
	}

	/**
	 * @return the shots of the beams listed: all of them once balanced, the measured ones
	 *         (not interpolated) before
	 */
	public static Set<Integer> getShotIds(BeamBalancing balancing, boolean balanced) {
		// The TreeSet sorts the shots and drops duplicates. The index of a shot is therefore its
		// rank in ascending order.
		Set<Integer> shots = new TreeSet<Integer>();
		for (Beam beam : getBeams(balancing)) {
			if (balanced || !beam.isInterpolated()) {
				shots.add(beam.getShotId());
			}
		}
		return shots;
	}

	public static Set<Integer> getShotIds(BeamBalancing balancing, Boolean balanced) {
		return getShotIds(balancing, balanced != null && balanced.booleanValue());
	}

	/**
	 * @return the row of the shot in the beams listed, -1 when it is not listed
	 */
	public static int getBeamIndexFromShot(BeamBalancing balancing, int shot, boolean balanced) {
		// Shots 2, 5 and 9 give shot 5 the index 1, whatever the order of the beam list.
		return new ArrayList<Integer>(getShotIds(balancing, balanced)).indexOf(shot);
	}

	public static int getBeamIndexFromShot(BeamBalancing balancing, Integer shot, boolean balanced) {
		return shot == null ? -1 : getBeamIndexFromShot(balancing, shot.intValue(), balanced);
	}

	public static int getBeamIndexFromShot(BeamBalancing balancing, int shot, Boolean balanced) {
		return getBeamIndexFromShot(balancing, shot, balanced != null && balanced.booleanValue());
	}

	/**
	 * @return the number of beams listed for the salvo: a beam by shot of a skew once
	 *         balanced, the beams to measure before
	 */
	public static int getBeamSize(Rafale rafale, BeamBalancing balancing) {
		if (balancing != null && balancing.isBalanced()) {
			// Once balanced there is one beam per shot of a skew: 64 shots over 2 skews give 32.
			return ImpactTools.computeNbTirs(rafale) / Math.max(1, ImpactTools.getSkewCount(rafale));
		}
		// Before balancing, the count is the distinct shots of the non-interpolated beams.
		return getShotIds(balancing, false).size();
	}

	/**
	 * @return the total gain of the beam: its reference gain and its own gain (dB)
	 */
	public static double getGainTotal(Beam beam) {
		return GainTools.getTotalValue(beam.getGainRef()) + beam.getGain();
	}

	public static List<Beam> getMeasuredBeams(BeamBalancing balancing) {
		List<Beam> beams = new ArrayList<Beam>();
		for (Beam beam : getBeams(balancing)) {
			if (beam.isMeasured()) {
				beams.add(beam);
			}
		}
		return beams;
	}

	/**
	 * @return the beams to measure (the others are interpolated between them)
	 */
	public static List<Beam> getNonInterpolatedBeams(BeamBalancing balancing) {
		List<Beam> beams = new ArrayList<Beam>();
		for (Beam beam : getBeams(balancing)) {
			if (!beam.isInterpolated()) {
				beams.add(beam);
			}
		}
		return beams;
	}

	public static boolean areAllMeasured(List<Beam> beams) {
		for (Beam beam : beams) {
			if (!beam.isMeasured()) {
				return false;
			}
		}
		return true;
	}

	public static boolean areAllMeasured(ListPropertyNode<?> beams) {
		List<Beam> list = new ArrayList<Beam>();
		for (Object beam : beams.getObservableList()) {
			// Every element must be a Beam, or the cast throws.
			list.add((Beam) beam);
		}
		return areAllMeasured(list);
	}

	public static boolean areAnyMeasured(ListPropertyNode<?> beams) {
		for (Object beam : beams.getObservableList()) {
			if (((Beam) beam).isMeasured()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAllNonInterpolatedBeamsMeasured(BeamBalancing balancing) {
		return areAllMeasured(getNonInterpolatedBeams(balancing));
	}

	/**
	 * @return true when the beams can be balanced: some beams to measure, all measured
	 */
	public static boolean isBalanceable(BeamBalancing balancing) {
		List<Beam> beams = getNonInterpolatedBeams(balancing);
		return !beams.isEmpty() && areAllMeasured(beams);
	}

	/**
	 * Orders the beams by shot.
	 */
	public static void sortBeams(ListPropertyNode<Beam> beams) {
		// A copy is sorted, and only the slots whose beam changes are set, so the observable list
		// itself is kept. The sort is stable, so beams with the same shot keep their order.
		List<Beam> sorted = new ArrayList<Beam>(beams.getObservableList());
		sorted.sort(Comparator.comparingInt(Beam::getShotId));
		for (int i = 0; i < sorted.size(); i++) {
			if (beams.getObservableList().get(i) != sorted.get(i)) {
				beams.getObservableList().set(i, sorted.get(i));
			}
		}
	}

	private static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * @return the gain common to all the beams: the smallest total gain of the measured beams,
	 *         taken by the analog gain within its limits, the rest by the digital sum gain
	 *         within its limits, no adjustment
	 */
	public static Gain getMinGain(BeamBalancing balancing, double minGainAna, double maxGainAna, double minGainNum, double maxGainNum,
			double minTotalGain, double maxTotalGain) {
		double total = Double.POSITIVE_INFINITY;
		for (Beam beam : getMeasuredBeams(balancing)) {
			total = Math.min(total, getGainTotal(beam));
		}
		// With no measured beam, the balancing's own gain is used; with no balancing either, 0.
		if (Double.isInfinite(total)) {
			total = GainTools.getTotalValue(balancing == null ? null : balancing.getGain());
		}
		Gain gain = new Gain();
		// Total 50 with an analog range of 0 to 40 gives analog 40 and a digital sum of 10. The
		// sum is clamped by the total-gain limits, and the zero adjustment by the digital limits.
		double ana = clamp(total, minGainAna, maxGainAna);
		gain.setGainAnaElementaire(ana);
		gain.setGainNumSomme(clamp(total - ana, minTotalGain, maxTotalGain));
		gain.setGainNumAjustement(clamp(0.0, minGainNum, maxGainNum));
		return gain;
	}

	/**
	 * @return the gain of each shot of a skew above the common gain: that of its measured beam,
	 *         interpolated linearly between the measured beams around it (the nearest one past
	 *         the ends), within the limits of the adjustment gain
	 */
	public static double[] interpolateBeamBalancingGains(BeamBalancing balancing, int shotCount, int skewCount, double minGainAna, double maxGainAna,
			double minGainNum, double maxGainNum, double minTotalGain, double maxTotalGain) {
		// There is one gain per shot of a skew: 64 shots over 2 skews give 32.
		int count = shotCount / Math.max(1, skewCount);
		double common = GainTools.getTotalValue(getMinGain(balancing, minGainAna, maxGainAna, minGainNum, maxGainNum, minTotalGain, maxTotalGain));
		List<Beam> measured = new ArrayList<Beam>();
		for (Beam beam : getMeasuredBeams(balancing)) {
			// Only measured beams that are not interpolated serve as anchors.
			if (!beam.isInterpolated()) {
				measured.add(beam);
			}
		}
		measured.sort(Comparator.comparingInt(Beam::getShotId));
		double[] gains = new double[count];
		if (measured.isEmpty()) {
			// Without anchors, every shot gets 0.
			return gains;
		}
		for (int shot = 0; shot < count; shot++) {
			Beam before = null;
			Beam after = null;
			for (Beam beam : measured) {
				// The list is sorted, so before ends as the last anchor at or under the shot, and
				// after is the first at or over it.
				if (beam.getShotId() <= shot) {
					before = beam;
				}
				if (beam.getShotId() >= shot && after == null) {
					after = beam;
				}
			}
			double total;
			if (before == null) {
				total = getGainTotal(after);
			} else if (after == null || after.getShotId() == before.getShotId()) {
				total = getGainTotal(before);
			} else {
				// Anchors at shot 2 (total 10) and shot 6 (total 14) give shot 3 a total of 11.
				double r = (double) (shot - before.getShotId()) / (after.getShotId() - before.getShotId());
				total = getGainTotal(before) + r * (getGainTotal(after) - getGainTotal(before));
			}
			// The common gain is taken off and the rest is clamped by the digital limits, so this
			// can be negative.
			gains[shot] = clamp(total - common, minGainNum, maxGainNum);
		}
		return gains;
	}

	/**
	 * @return the gain of each sample (shot of each sequence) added by the balancing of the
	 *         beams, the beams of a skew repeated over the skews; no gain when the balancing is
	 *         off or not done
	 */
	public static double[] getBeamBalancingGains(BeamBalancing balancing, boolean on, int sampleCount, int skewCount) {
		// A negative sample count gives an empty array.
		double[] gains = new double[Math.max(0, sampleCount)];
		if (!on || balancing == null || !balancing.isBalanced()) {
			return gains;
		}
		// 64 samples over 2 skews give 32 per skew, so the beam of shot 5 fills samples 5 and 37;
		// perSkew is never below 1.
		int perSkew = Math.max(1, sampleCount / Math.max(1, skewCount));
		for (Beam beam : balancing.getBeams()) {
			int shot = beam.getShotId();
			// Beams whose shot lies outside the first skew are skipped.
			if (shot < 0 || shot >= perSkew) {
				continue;
			}
			// The bound keeps a last, partial skew within the array when the sample count is not a
			// multiple of perSkew.
			for (int skew = 0; skew * perSkew + shot < sampleCount; skew++) {
				gains[skew * perSkew + shot] = beam.getGain();
			}
		}
		return gains;
	}
}
