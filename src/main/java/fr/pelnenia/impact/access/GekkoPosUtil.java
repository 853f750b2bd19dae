package fr.pelnenia.impact.access;

import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.RegularAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.CoderPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.OffsetedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.TimePositionExtractor;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionReferences;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Positions of the frames along the axes of the trajectory of an impact model: the scanning
 * (first) axis, the increment (second) axis and the time, read from the encoders or the clock.
 */
public final class GekkoPosUtil {

	/** How the scanning positions are given: by the time or by the scanning axis. */
	public enum ETrajectoryMode {
		Time, Scanning
	}

	private GekkoPosUtil() {
	}

	public static Motion getMotion(Impact impact) {
		return impact.getReglage().getMotion();
	}

	public static MotionTrajectory getAcquisitionTrajectory(Impact impact) {
		return getMotion(impact).getTrajectory();
	}

	public static MotionReferences getMotionReferences(Impact impact) {
		return getMotion(impact).getReferences();
	}

	public static Codeur getCodeur(Impact impact) {
		return impact.getPrepVerif().getCodeur();
	}

	public static ETrajectoryMode getTrajectoryMode(Impact impact) {
		// Anything the time test rejects, including no first axis, counts as Scanning.
		return ImpactTools.isTimeScanning(getAcquisitionTrajectory(impact)) ? ETrajectoryMode.Time : ETrajectoryMode.Scanning;
	}

	public static boolean isScanningEnabled(Impact impact) {
		TrajectoryAxis axis = getAcquisitionTrajectory(impact).getFirstAxis();
		// A time first axis means no scanning axis; a null first axis also disables scanning.
		return axis != null && !(axis instanceof TrajectoryTimeAxis);
	}

	public static boolean isIncrementEnabled(Impact impact) {
		// Any second axis enables the increment, whatever its kind.
		return getAcquisitionTrajectory(impact).getSecondAxis() != null;
	}

	/** @return the indices, in the encoder, of the axes that no axis of the trajectory reads */
	public static List<Integer> getExtraCodeurAxisIndexList(Impact impact) {
		MotionTrajectory trajectory = getAcquisitionTrajectory(impact);
		Set<Integer> usedInputs = new HashSet<>();
		// Only encoded axes read an encoder input. Time, increment and null axes fail the
		// instanceof test and are left out.
		for (TrajectoryAxis axis : new TrajectoryAxis[] { trajectory.getFirstAxis(), trajectory.getSecondAxis() }) {
			if (axis instanceof TrajectoryEncodedAxis) {
				usedInputs.add(((TrajectoryEncodedAxis) axis).getInput());
			}
		}
		List<Integer> extraAxes = new ArrayList<>();
		Codeur codeur = getCodeur(impact);
		// With no encoder, the list is empty.
		if (codeur != null) {
			for (int i = 0; i < codeur.getAxe().size(); i++) {
				// The result holds indices into the encoder axis list, not input numbers.
				if (!usedInputs.contains(codeur.getAxe().get(i).getInput())) {
					extraAxes.add(i);
				}
			}
		}
		return extraAxes;
	}

	/** @return the position read on the encoder axis of the index, reversed when asked */
	public static IPositionExtractor getCoderPositionExtractor(Impact impact, Integer axisIndex, boolean reverse) {
		// Needs an encoder and a valid index; axisIndex is unboxed, so a null index throws.
		return buildCoderExtractor(getCodeur(impact).getAxe().get(axisIndex), reverse);
	}

	private static IPositionExtractor buildCoderExtractor(AxeCodeur axe, boolean reverse) {
		// The sign flips when exactly one of inverted and reverse holds. A 0.1 axis that is both
		// inverted and reversed stays 0.1.
		double resolution = (axe.isInverted() != reverse) ? -axe.getResolution() : axe.getResolution();
		return new CoderPositionExtractor(axe.getInput(), axe.getStart(), resolution);
	}

	private static AxeCodeur findCoderAxis(Impact impact, int input) {
		// The first axis with the input wins; null when there is no encoder or no match.
		Codeur codeur = getCodeur(impact);
		if (codeur != null) {
			for (AxeCodeur axe : codeur.getAxe()) {
				if (axe.getInput() == input) {
					return axe;
				}
			}
		}
		return null;
	}

	/**
	 * @return the position on the axis of the trajectory, shifted by the offset: read on its
	 *         encoder for an encoded axis, the time for a time axis, the steps counted on the
	 *         encoder 4 (1 of a roll scanner) for an increment axis, as the step buttons of the
	 *         acquisition count them, fixed for any other
	 */
	private static IPositionExtractor buildAxisExtractor(Impact impact, TrajectoryAxis axis, AxeCodeur axe, double offset, boolean reverse) {
		IPositionExtractor extractor;
		// An encoded axis whose input matches no encoder axis fails every test below and gives the
		// fixed 0.
		if (axis instanceof TrajectoryEncodedAxis && axe != null) {
			extractor = buildCoderExtractor(axe, reverse);
		} else if (axis instanceof TrajectoryIncrementAxis) {
			TrajectoryIncrementAxis increment = (TrajectoryIncrementAxis) axis;
			// The increment axis counts steps on the encoder, starting from its own start.
			extractor = ImpactTools.buildIncrementCountExtractor(increment, getCodeur(impact), increment.getStart());
		} else if (axis instanceof TrajectoryTimeAxis) {
			extractor = new TimePositionExtractor();
		} else {
			extractor = new FixedPositionExtractor(0);
		}
		// Every branch is wrapped, so the offset applies to all kinds, the fixed one included.
		return new OffsetedPositionExtractor(offset, extractor);
	}

	private static AxeCodeur findAxisCoder(Impact impact, TrajectoryAxis axis) {
		// Only an encoded axis looks up the encoder; any other axis kind gives null.
		return axis instanceof TrajectoryEncodedAxis ? findCoderAxis(impact, ((TrajectoryEncodedAxis) axis).getInput()) : null;
	}

	private static AxeCodeur findAxisCoder(Impact impact, TrajectoryAxis axis, ImpactTools.IFinderCoderAxis finder) {
		Codeur codeur = getCodeur(impact);
		// The finder is used only for a mechanical encoder; any other encoder gives null, so the
		// axis reads the fixed 0.
		if (axis instanceof TrajectoryEncodedAxis && codeur instanceof CodeurMeca) {
			return finder.findCoderAxis((CodeurMeca) codeur, ((TrajectoryEncodedAxis) axis).getInput());
		}
		return null;
	}

	public static IPositionExtractor getScanningPositionExtractor(Impact impact, double offset, boolean reverse) {
		// The first axis of the trajectory is the scanning axis, the second the increment axis.
		TrajectoryAxis axis = getAcquisitionTrajectory(impact).getFirstAxis();
		return buildAxisExtractor(impact, axis, findAxisCoder(impact, axis), offset, reverse);
	}

	public static IPositionExtractor getIncrementPositionExtractor(Impact impact, double offset, boolean reverse) {
		TrajectoryAxis axis = getAcquisitionTrajectory(impact).getSecondAxis();
		return buildAxisExtractor(impact, axis, findAxisCoder(impact, axis), offset, reverse);
	}

	/** Same as the other, with the encoder axis given by the finder (which sets its inversion). */
	public static IPositionExtractor getScanningPositionExtractor(Impact impact, ImpactTools.IFinderCoderAxis finder, double offset,
			boolean reverse) {
		TrajectoryAxis axis = getAcquisitionTrajectory(impact).getFirstAxis();
		return buildAxisExtractor(impact, axis, findAxisCoder(impact, axis, finder), offset, reverse);
	}

	/** Same as the other, with the encoder axis given by the finder (which sets its inversion). */
	public static IPositionExtractor getIncrementPositionExtractor(Impact impact, ImpactTools.IFinderCoderAxis finder, double offset,
			boolean reverse) {
		TrajectoryAxis axis = getAcquisitionTrajectory(impact).getSecondAxis();
		return buildAxisExtractor(impact, axis, findAxisCoder(impact, axis, finder), offset, reverse);
	}

	public static IPositionExtractor getAcquisitionScanningPositionExtractor(Impact impact, double offset) {
		// Acquisition positions are never reversed.
		return getScanningPositionExtractor(impact, offset, false);
	}

	public static IPositionExtractor getAcquisitionIncrementPositionExtractor(Impact impact, double offset) {
		return getIncrementPositionExtractor(impact, offset, false);
	}

	/** @return the positions of the axis: from its start to its end by its step, 0 alone for none */
	private static IAxisPositionAccessor buildAxisAccessor(TrajectoryAxis axis) {
		if (axis instanceof TrajectoryTimeAxis) {
			TrajectoryTimeAxis timeAxis = (TrajectoryTimeAxis) axis;
			// A time axis runs from 0 to its duration, by its step.
			return new RegularAxisPositionAccessor(0, timeAxis.getDuration(), timeAxis.getStep());
		} else if (axis instanceof TrajectoryEncodedAxis) {
			TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) axis;
			return new RegularAxisPositionAccessor(encodedAxis.getStart(), encodedAxis.getEnd(), encodedAxis.getStep());
		} else if (axis instanceof TrajectoryIncrementAxis) {
			TrajectoryIncrementAxis incrementAxis = (TrajectoryIncrementAxis) axis;
			return new RegularAxisPositionAccessor(incrementAxis.getStart(), incrementAxis.getEnd(), incrementAxis.getStep());
		}
		// A null or unknown axis gives the single position 0.
		return new FixedPositionAccessor(0);
	}

	public static IAxisPositionAccessor getTimePositionAccessor(Impact impact) {
		TrajectoryAxis axis = getAcquisitionTrajectory(impact).getFirstAxis();
		// Only a time first axis has time positions; any other gives 0.
		return axis instanceof TrajectoryTimeAxis ? buildAxisAccessor(axis) : new FixedPositionAccessor(0);
	}

	public static IAxisPositionAccessor getScanningPositionAccessor(Impact impact) {
		return buildAxisAccessor(getAcquisitionTrajectory(impact).getFirstAxis());
	}

	public static IAxisPositionAccessor getIncrementPositionAccessor(Impact impact) {
		return buildAxisAccessor(getAcquisitionTrajectory(impact).getSecondAxis());
	}

}
