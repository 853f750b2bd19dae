package fr.pelnenia.impact.measurements.indicators.relecture;

public class CaptureRelIndicatorConsign {

	public Object algoType;

	public Object captureAvg;

	public Object captureAvgSupport;

	public Object captureAvgSupport2;

	public Object currentImpact;

	public Object cursorAllSnapShot;

	public Object cursorType;

	public Object dacComputer;

	public Object dataType;

	public Object depth;

	public Object efbh;

	public Object efbh2;

	public Object enumModeDetection;

	public Object enumScanType;

	public Object enumTypeSynchronisationCursor;

	public Object enumTypeSynchronisationData;

	public Object enumUnitDataSrc;

	public Object gain;

	public Object gainAnalysis;

	public Object gate;

	public Object gridRetreiver;

	public Object hasRayPath;

	public Object incrementCursorDataIndex;

	public Object isAtfm;

	public Object isBrasSinus;

	public Object isCarto;

	public Object isDac;

	public Object isFtp;

	public Object isNozzle;

	public Object isOneAxe;

	public Object isSnapshot;

	public Object isTcg;

	public Object isTofd;

	public Object isTwoAxes;

	public Object isWeld;

	public Object levelGate;

	public Object linkAvgCursor;

	public Object localRaypathCursorMeasure;

	public Object localRaypathCursorReference;

	public Object localRaypathData;

	public Object localRaypathMeasure;

	public Object localRaypathPeakData;

	public Object localRaypathReference;

	public Object numInputSegment;

	public Object offsetIndex;

	public Object offsetScan;

	public Object radius;

	public Object rafale;

	public Object ref;

	public Object repereControlData;

	public Object repereControlMeasure;

	public Object repereControlReference;

	public Object salvo;

	public Object scanningCursorDataIndex;

	public Object signalForm;

	public Object skewIndex;

	public Object src;

	public Object srcRetreiver;

	public Object tcgRefPct;

	public Object transducerPositionning;

	public Object unit;

}
