package fr.pelnenia.impact.measurements.indicators.acquisition;

public class CaptureAcqIndicatorConsign {

	public Object alarmContext;

	public Object algoType;

	public Object ascanSynchro;

	public Object balayage;

	public Object captureAvg;

	public Object captureAvgSupport;

	public Object captureAvgSupport2;

	public Object columnProfileCount;

	public Object columnSpecimenCount;

	public Object cursorAllSnapShot;

	public Object cursorType;

	public Object dacComputer;

	public Object dynamic;

	public Object efbh;

	public Object efbh2;

	public Object enumModeDetection;

	public Object enumTypeSynchronisationCursor;

	public Object enumTypeSynchronisationData;

	public Object firstAxisUnitDataSrc;

	public Object frameReaderManager;

	public Object gain;

	public Object gate;

	public Object gatesAlarm;

	public Object hasRayPath;

	public Object incrementPositionAccessor;

	public Object incrementPositionExtractor;

	public Object inputSegment;

	public Object isATFM;

	public Object isBrasSinus;

	public Object isDac;

	public Object isFTP;

	public Object isNozzle;

	public Object isOneAxe;

	public Object isSnapshot;

	public Object isTcg;

	public Object isTofd;

	public Object isTwoAxes;

	public Object isWeld;

	public Object linkAvgCursor;

	public Object mdrContext;

	public Object model;

	public Object modelImmutable;

	public Object offsetIndex;

	public Object porte;

	public Object radius;

	public Object rafale;

	public Object repereControl;

	public Object salvo;

	public Object scanningPositionExtractor;

	public Object secondAxisUnitDataSrc;

	public Object shot;

	public Object shotCount;

	public Object signalForm;

	public Object skewIndex;

	public Object tcgRefPct;

	public Object thickness;

	public Object thresholdAlarm;

	public Object transducerPositionning;

	public Object unit;

	public Object waterHeight;

	public Object waterSpeed;

}
