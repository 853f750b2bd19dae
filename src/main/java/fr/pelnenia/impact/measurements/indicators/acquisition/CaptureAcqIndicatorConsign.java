/*
 * Plain data holder with public mutable fields and no methods or constructor, so callers fill the
 * fields directly. A field that is never set keeps the Java default: primitives read 0 or false,
 * and object fields, including the boxed radius and thickness, read null. Nothing in the class
 * checks that fields agree with each other.
 */
package fr.pelnenia.impact.measurements.indicators.acquisition;

import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoIndicatorDisplay.AContext;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoIndicatorDisplay.IDacComputer;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoIndicatorDisplay.MDRContext;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasUtil.CursorAllSnapShot;
import fr.pelnenia.impact.measurements.indicators.CaptureIndicatorAvgSupport;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvg;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumAlgoType;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.math.geom3d.Repere3D;

/**
 * Everything an acquisition indicator needs to compute its value on the live data: the salvo,
 * gate, skew and shot, the model and settings, the cursors and the contexts of the alarms.
 */
public class CaptureAcqIndicatorConsign {

	public AContext alarmContext;

	public EnumAlgoType algoType;

	public boolean ascanSynchro;

	public Balayage balayage;

	public ICaptureAvg captureAvg;

	public CaptureIndicatorAvgSupport captureAvgSupport;

	/**
	 * Second average support, held alongside captureAvgSupport as an independent field of the same
	 * type.
	 */
	public CaptureIndicatorAvgSupport captureAvgSupport2;

	public int columnProfileCount;

	public int columnSpecimenCount;

	public CursorAllSnapShot cursorAllSnapShot;

	public CaptureMeasCurseur cursorType;

	public IDacComputer dacComputer;

	public double dynamic;

	public double efbh;

	public double efbh2;

	public EnumModeDetection enumModeDetection;

	public EnumTypeSynchronisation enumTypeSynchronisationCursor;

	/**
	 * The cursor and the data each have their own synchronisation type, and the two may differ.
	 */
	public EnumTypeSynchronisation enumTypeSynchronisationData;

	public EnumUnit firstAxisUnitDataSrc;

	public FrameReaderManager frameReaderManager;

	public double gain;

	public int gate;

	/**
	 * Boxed array: the array and each element may be null, so unboxing an element needs a check.
	 */
	public Integer[] gatesAlarm;

	public boolean hasRayPath;

	public IAxisPositionAccessor incrementPositionAccessor;

	public IPositionExtractor incrementPositionExtractor;

	public int inputSegment;

	public boolean isATFM;

	public boolean isBrasSinus;

	public boolean isDac;

	public boolean isFTP;

	public boolean isNozzle;

	public boolean isOneAxe;

	public boolean isSnapshot;

	public boolean isTcg;

	public boolean isTofd;

	/**
	 * Independent booleans: nothing here prevents isOneAxe and isTwoAxes from both being true.
	 */
	public boolean isTwoAxes;

	public boolean isWeld;

	public boolean linkAvgCursor;

	public MDRContext mdrContext;

	public Impact model;

	/**
	 * Held separately from model; nothing in this class keeps the two in step.
	 */
	public IImmutableModelImpact modelImmutable;

	public double offsetIndex;

	public Porte porte;

	/**
	 * Boxed, so null is possible and distinct from 0; unboxing a null radius throws
	 * NullPointerException.
	 */
	public Double radius;

	public Rafale rafale;

	public Repere3D repereControl;

	/**
	 * An int, while rafale holds a Rafale object; nothing ties one to the other, and the same
	 * holds for gate and porte.
	 */
	public int salvo;

	public IPositionExtractor scanningPositionExtractor;

	public EnumUnit secondAxisUnitDataSrc;

	public int shot;

	/**
	 * Nothing in this class checks that shot lies below shotCount.
	 */
	public int shotCount;

	public EnumSignalForm signalForm;

	public int skewIndex;

	public double tcgRefPct;

	/**
	 * Boxed like radius: it may be null, and unboxing a null value throws.
	 */
	public Double thickness;

	public double thresholdAlarm;

	public TransducerPositionning transducerPositionning;

	public EnumUnit unit;

	public double waterHeight;

	public double waterSpeed;

}
