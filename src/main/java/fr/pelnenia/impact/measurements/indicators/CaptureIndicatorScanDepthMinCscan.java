/*
 * Computes the scanning position at which a replayed C-scan reaches its smallest uncorrected
 * depth. The replay algorithm walks every data point in the consign's increment and scanning
 * ranges and skips points whose time of flight is infinite or NaN. For each remaining point it
 * moves the ray path into that point's control frame and derives a depth from it. It keeps the
 * mechanical scanning position, plus the scan offset, of the shallowest point and converts it to
 * the requested display unit. The acquisition algorithm always reports NaN, and getEnumUnits picks
 * the offered units from the global context and the user preferences.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.SecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.ScanningRadialUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefinition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureInterval;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicatorScanDepthMinCscan extends ACaptureIndicator {
	
	/**
	 * Holds SECONDS only and is filled once by the constructor; every branch of getEnumUnits that
	 * picks it returns this same list instance rather than a new copy.
	 */
	private final List<EnumUnit> unitsTime = new ArrayList<>();

	public CaptureIndicatorScanDepthMinCscan() {
		super(CaptureMeasIdentite.MEASURE_SCAN_DEPTH_MIN_CSCAN, EnumDataType.SCAN_DEPTH_MIN_C_SCAN);
		this.unitsTime.add(EnumUnit.SECONDS);
	}

	@Override
	public boolean isAvailableAcquisition() {
		return true;
	}

	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	@Override
	public List<EnumUnit> getEnumUnits() {
		// The checks run in a fixed order. Without a mechanical encoder only seconds are offered,
		// and a TIME trajectory also gets seconds only. Scanning along theta gets degree alone for
		// a nozzle, or degree, millimetre and inch for other geometries. Any other setup gets the
		// base units ordered by the preferred distance unit.
		if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
			final GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
			final MotionTrajectoryNode motionTrajectoryNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
			
			if (motionTrajectoryNode.getTypeTrajectoryNode().getValue() == EnumTypeTrajectory.TIME) {
				return this.unitsTime;
			}
			
			if (ImpactTools.isScanningAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(), null)) {
				if (ImpactTools.isNozzle(geometrieNode.getValue())) {
					final List<EnumUnit> enumUnits = new ArrayList<>();
					enumUnits.add(EnumUnit.DEGREE);
					return enumUnits;
				}
				final List<EnumUnit> enumUnits = new ArrayList<>();
				enumUnits.add(EnumUnit.DEGREE);
				enumUnits.add(EnumUnit.MILIMETER);
				enumUnits.add(EnumUnit.INCH);
				return enumUnits;
			}
			
			return this.getOrganisedEnumUnits(
					super.getEnumUnits(), 
					GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue()
			);
		} else {
			return this.unitsTime;
		}
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
		// Acquisition never computes this indicator: the peak indicator comes back with its value
		// set to NaN whatever the consign holds.
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				peakIndicator.setValue(Double.NaN);
				return peakIndicator;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				// A missing consign yields a null result rather than a result carrying NaN.
				if (consign == null) {
					return null;
				}
				
				double value = Double.NaN;
				final AmpTof preCompute = new AmpTof();

				// Bounds are sorted so reversed limits still give a valid interval, e.g. increment
				// min 10 and max 2 become the interval [2, 10].
				final CaptureInterval incrementInterval = new CaptureInterval(
						Math.min(consign.src.getIncrementMin(), consign.src.getIncrementMax()), 
						Math.max(consign.src.getIncrementMin(), consign.src.getIncrementMax())
				);
				final CaptureInterval scanningInterval = new CaptureInterval(
						Math.min(consign.src.getBalayageMin(), consign.src.getBalayageMax()), 
						Math.max(consign.src.getBalayageMin(), consign.src.getBalayageMax())
				);
				// Salvo and shot intervals cover every sequence and every shot, from 0 to count
				// minus one.
				final CaptureInterval salvoInterval = new CaptureInterval(0, consign.src.getNbSequence() - 1);
				final CaptureInterval shotInterval = new CaptureInterval(0, consign.src.getNbTir() - 1);
				final CaptureDomainDefinition dataDefinition = new CaptureDomainDefinition(consign.src, incrementInterval, scanningInterval, salvoInterval, shotInterval, true);
				
				final MutableAmpMaxTofData ampMaxTofData = new MutableAmpMaxTofData();
				final IDataAccessorIterator iterator = consign.src.getDataAccessorIterator(dataDefinition, Flags.valueOf(1), consign.src.getMaskOnde());
				// NaN marks that no depth has been kept yet. A boxed Double is used so the equals
				// test below can detect it, because Double.equals treats NaN as equal to NaN.
				Double bestDepth = Double.NaN;
				
				// TOFD data or a consign without a ray path skips the search, so the value stays
				// NaN and the AmpTof stays at its defaults.
				if (!consign.isTofd && consign.hasRayPath) {
					while (iterator.hasNext()) {
						this.checkCancelled();
						final IDataAccessor dataAccessor = (IDataAccessor) iterator.next();
						dataAccessor.getAmpMaxTofValue(ampMaxTofData);
						if (Double.isInfinite(ampMaxTofData.getTof()) || Double.isNaN(ampMaxTofData.getTof())) {
							continue;
						}
						
						// The control frame is looked up by the point's mechanical increment and
						// scanning indices, so each point's ray path is expressed in its own
						// frame.
						final Repere3D repereMotif = Repere3D.fromArray(consign.src.getRepereControle(dataAccessor.getNumIncMec(), dataAccessor.getNumBalMec()));
						final RayPath3D rayPath3D = dataAccessor.getRayPath3D();
						// The inverse transform writes into the array it is given, so cloning
						// keeps the accessor's ray path unchanged.
						final double[] transformedRayPathTrajectoires = rayPath3D.trajectoires.clone();

						// The trajectory array holds flat x, y, z triples with stride 3, so 12
						// doubles are transformed as 4 points.
						Transformation3D.repereInv(repereMotif).applyOnPoints(
								transformedRayPathTrajectoires, 0, transformedRayPathTrajectoires.length / 3, 3
						);
						
						final RayPath3D transformedRayPath = new RayPath3D(transformedRayPathTrajectoires, rayPath3D.tps);
												
						final double last = ImpactRaypathTools.getIndicatorUncorrectedDepth(
								consign.currentImpact, 
								consign.rafale,
								ampMaxTofData.getTof(), 
								consign.src.getNumInputSegment(), 
								transformedRayPath, 
								consign.salvo,
								consign.gate,
								true
						);
						// A comparison with NaN is always false, so the equals test is what admits
						// the first valid point. The strict less-than keeps the earliest point
						// when depths tie.
						if (last < bestDepth || bestDepth.equals(Double.NaN)) {
							bestDepth = last;
							// The recorded position is in the source data unit; the shot,
							// sequence, tof and amplitude of the same point are kept for
							// computeResult.
							value = dataAccessor.getPosBalMec() + consign.offsetScan;
							preCompute.tof = ampMaxTofData.getTof();
							preCompute.amp = ampMaxTofData.getAmplitudeMax();
							preCompute.shot = dataAccessor.getNumTir();
							preCompute.sequence = dataAccessor.getNumBalElec();
						}
					}
					
					// The position is converted from its source unit to the requested one. A
					// degree conversion needs a radius, and a missing or NaN radius gives NaN. A
					// requested unit matching no branch leaves the value in its source unit, and a
					// source unit other than millimetre, inch or degree gives NaN.
					if (consign.enumUnitDataSrc == EnumUnit.MILIMETER || consign.enumUnitDataSrc == EnumUnit.INCH) {
						if (consign.unit == EnumUnit.MILIMETER) {
							value = MilimeterUnit.get().getDisplayed(value);
						} else if (consign.unit == EnumUnit.DEGREE) {
							if (consign.radius == null || Double.isNaN(consign.radius)) {
								value = Double.NaN;
							} else {
								value = new ScanningRadialUnit(0., consign.radius).getDisplayed(value);
							}
						} else if (consign.unit == EnumUnit.INCH) {
							value = new DistanceInchUnit().getDisplayed(value);
						} else if (consign.unit == EnumUnit.SECONDS) {
							value = SecondUnit.get().getDisplayed(value);
						}
					} else if (consign.enumUnitDataSrc == EnumUnit.DEGREE) {
						if (consign.unit == EnumUnit.MILIMETER) {
							if (consign.radius == null || Double.isNaN(consign.radius)) {
								value = Double.NaN;
							} else {
								// getRaw turns the angle into a raw distance for this radius
								// before the distance display unit is applied.
								final double raw = new ScanningRadialUnit(0., consign.radius).getRaw(value);
								value = MilimeterUnit.get().getDisplayed(raw);
							}
						} else if (consign.unit == EnumUnit.DEGREE) {
							value = DegreeUnit.get().getDisplayed(value);
						} else if (consign.unit == EnumUnit.INCH) {
							if (consign.radius == null || Double.isNaN(consign.radius)) {
								value = Double.NaN;
							} else {
								final double raw = new ScanningRadialUnit(0., consign.radius).getRaw(value);
								value = new DistanceInchUnit().getDisplayed(raw);
							}
						} else if (consign.unit == EnumUnit.SECONDS) {
							value = SecondUnit.get().getDisplayed(value);
						}
					} else {
						value = Double.NaN;
					}
				}
				
				// The value, possibly NaN, and the AmpTof of the shallowest point are both passed
				// to computeResult, which builds the returned result.
				return this.computeResult(consign, value, preCompute);
			}
		};
	}
}
