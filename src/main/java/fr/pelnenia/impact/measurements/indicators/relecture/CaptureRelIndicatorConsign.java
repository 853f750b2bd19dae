/*
 * Plain data holder with public mutable fields and no methods or constructor, so callers fill the
 * fields directly. An unset primitive reads 0 or false, and an unset object field reads null. That
 * includes the boxed levelGate, radius and incrementCursorDataIndex, and the six ray paths.
 * Nothing checks that related fields agree, such as src and srcRetreiver, or salvo and rafale.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoIndicatorDisplay.IDacComputer;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasUtil.CursorAllSnapShot;
import fr.pelnenia.impact.measurements.indicators.CaptureIndicatorAvgSupport;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureIndicatorService.IGridRetreiver;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureIndicatorService.ISrcRetreiver;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvg;
import fr.pelnenia.impact.uimodel.EnumAlgoType;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.math.geom3d.Repere3D;

/**
 * Everything a review indicator needs to compute its value on the recorded data: the source,
 * salvo, gate and skew, the model and settings, the cursors and the ray paths.
 */
public class CaptureRelIndicatorConsign {

	public EnumAlgoType algoType;

	public ICaptureAvg captureAvg;

	public CaptureIndicatorAvgSupport captureAvgSupport;

	public CaptureIndicatorAvgSupport captureAvgSupport2;

	public Impact currentImpact;

	public CursorAllSnapShot cursorAllSnapShot;

	public CaptureMeasCurseur cursorType;

	public IDacComputer dacComputer;

	public EnumDataType dataType;

	public double depth;

	public double efbh;

	public double efbh2;

	public EnumModeDetection enumModeDetection;

	public EnumScanType enumScanType;

	public EnumTypeSynchronisation enumTypeSynchronisationCursor;

	public EnumTypeSynchronisation enumTypeSynchronisationData;

	public EnumUnit enumUnitDataSrc;

	public double gain;

	/**
	 * Separate from gain; each defaults to 0 until it is set.
	 */
	public double gainAnalysis;

	public int gate;

	public IGridRetreiver gridRetreiver;

	/**
	 * Stored apart from the ray path fields below; nothing ties the flag to whether those fields
	 * are null.
	 */
	public boolean hasRayPath;

	/**
	 * Boxed Integer, so it may be null, unlike the int scanningCursorDataIndex, which defaults to
	 * 0.
	 */
	public Integer incrementCursorDataIndex;

	public boolean isAtfm;

	public boolean isBrasSinus;

	public boolean isCarto;

	public boolean isDac;

	public boolean isFtp;

	public boolean isNozzle;

	public boolean isOneAxe;

	public boolean isSnapshot;

	public boolean isTcg;

	public boolean isTofd;

	public boolean isTwoAxes;

	public boolean isWeld;

	/**
	 * Boxed, so null is possible and distinct from 0; unboxing a null value throws
	 * NullPointerException.
	 */
	public Double levelGate;

	public boolean linkAvgCursor;

	public RayPath3D localRaypathCursorMeasure;

	public RayPath3D localRaypathCursorReference;

	public RayPath3D localRaypathData;

	public RayPath3D localRaypathMeasure;

	public RayPath3D localRaypathPeakData;

	/**
	 * One of six independent ray paths, each of which may be null.
	 */
	public RayPath3D localRaypathReference;

	public int numInputSegment;

	public double offsetIndex;

	public double offsetScan;

	public Double radius;

	public Rafale rafale;

	public double ref;

	public Repere3D repereControlData;

	public Repere3D repereControlMeasure;

	/**
	 * Third of three separate frames, for data, measure and reference, each set on its own.
	 */
	public Repere3D repereControlReference;

	public int salvo;

	public int scanningCursorDataIndex;

	public EnumSignalForm signalForm;

	public int skewIndex;

	public IIBSTSrc src;

	/**
	 * Held alongside src; nothing in this class keeps the two consistent.
	 */
	public ISrcRetreiver srcRetreiver;

	public double tcgRefPct;

	public TransducerPositionning transducerPositionning;

	public EnumUnit unit;

}
