/*
 * Provides the index-depth-minimum indicator computed over C-scan data. Acquisition always yields
 * NaN, and units follow the same degree-only special case as the area variant. In review, a domain
 * covering the full increment and scan ranges and every sequence and shot is iterated. For each
 * sample with a finite time of flight, its ray path is moved into the control frame and its
 * uncorrected depth computed, keeping the shallowest. The reported value is the index position of
 * that sample, not the depth, and it goes with its time of flight, amplitude, shot and sequence to
 * computeResult.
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
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefinition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureInterval;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicatorIndexDepthMinCscan extends ACaptureIndicator {

    public CaptureIndicatorIndexDepthMinCscan() {
	super(CaptureMeasIdentite.MEASURE_INDEX_DEPTH_MIN_CSCAN, EnumDataType.INDEX_DEPTH_MIN_C_SCAN);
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
	// Cas particulier sur les unités
	if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue())
		&& ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
	    // cas spécifique CODEUR activé et 2 axes
	    GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
		    .getPieceNode().getPieceParametriqueNode().getGeometrieNode();
	    MotionTrajectoryNode motionTrajectoryNode = DefaultContext.getGlobalContext().getImpactNode()
		    .getReglageNode().getMotionNode().getTrajectoryNode();
	    if (ImpactTools.isIncrementAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(),null)) {
		if (ImpactTools.isNozzle(geometrieNode.getValue())) {
		    // incrément / theta et Buse
		    List<EnumUnit> ret = new ArrayList<EnumUnit>();
		    ret.add(EnumUnit.DEGREE); // degré seulement
		    return ret;
		}
	    }
	}
	// cas general qui depend de la prefererence
	return getOrganisedEnumUnits(super.getEnumUnits(),
		GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
    }

    @Override
    public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
	// TODO Acquisition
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
		if (consign==null) return null;
		Double depth = Double.NaN;
		// Holds the time of flight, amplitude, shot and sequence of the minimum-depth sample, and
		// stays as constructed when no sample qualifies.
		AmpTof tof = new AmpTof();

		////////////////////////////////////////////////////////////////////////////
		// calcul
		////////////////////////////////////////////////////////////////////////////
		CaptureInterval inc=new CaptureInterval(
                                                    Math.min(consign.src.getIncrementMin(),consign.src.getIncrementMax()),Math.max(consign.src.getIncrementMin(),consign.src.getIncrementMax()));
		// Bounds are ordered with min/max so the interval is valid even when the source stores
		// them reversed, e.g. scan min 50 and max 10 give [10, 50].
		CaptureInterval rpd=new CaptureInterval(Math.min(consign.src.getBalayageMin(),consign.src.getBalayageMax()),
                                                        Math.max(consign.src.getBalayageMin(),consign.src.getBalayageMax()));
		// Sequences and shots are indexed from 0 to count-1, so the domain spans all of them.
		CaptureInterval seq=new CaptureInterval(0, consign.src.getNbSequence()-1);			
		CaptureInterval tir=new CaptureInterval(0, consign.src.getNbTir()-1);
		CaptureDomainDefinition definition = new CaptureDomainDefinition(consign.src, inc, rpd, seq, tir, true);
		MutableAmpMaxTofData mutableAmpMaxTofData= new MutableAmpMaxTofData();
		// The iterator is built before the TOFD check, so it exists even when it is not walked.
		final IDataAccessorIterator dataAccessorIterator=consign.src.getDataAccessorIterator(definition, Flags.valueOf(1), consign.src.getMaskOnde());
		
		
		// dans le cas TOFD => NA
		if (!consign.isTofd) {

		    if (consign.hasRayPath) {
			// Starting at NaN makes the isNaN test accept the first valid sample as the current
			// minimum.
			double minDepth=Double.NaN;
			// Z stays NaN if no sample has a finite time of flight, which makes depth NaN too.
			double Z=Double.NaN;
			while (dataAccessorIterator.hasNext()) {
				// Checked on every sample so a long iteration can be cancelled.
				checkCancelled();
				IDataAccessor dataAccessor= dataAccessorIterator.next();
				dataAccessor.getAmpMaxTofValue(mutableAmpMaxTofData);
				// Samples whose time of flight is infinite or NaN carry no echo position and are
				// skipped.
				if (! Double.isInfinite(mutableAmpMaxTofData.getTof()) && ! Double.isNaN(mutableAmpMaxTofData.getTof())) {
                                    Repere3D repx=Repere3D.fromArray(consign.src.getRepereControle(dataAccessor.getNumIncMec(), dataAccessor.getNumBalMec()));
                                    // trajets ramenés dans le repère de contrôle
                                    RayPath3D rayPath3D = dataAccessor.getRayPath3D();
                                    // The trajectory array is cloned so the in-place transform
                                    // below leaves the accessor's ray path unchanged.
                                    double[] trajectoiresCorrected = (double[]) rayPath3D.trajectoires.clone();
                                    // The inverse of the control frame, taken at this sample's
                                    // mechanical increment and scan numbers, brings the trajectory
                                    // points into the control frame.
                                    Transformation3D tx=Transformation3D.repereInv(repx);
                                    // Points are stored as consecutive x, y, z triples: length/3
                                    // points with a stride of 3.
                                    tx.applyOnPoints(trajectoiresCorrected, 0, trajectoiresCorrected.length/3, 3);
                                    RayPath3D rayPath3DCorrected = new RayPath3D(trajectoiresCorrected, (double[]) rayPath3D.tps.clone());
                                    double indicatorUncorrectedDepth = ImpactRaypathTools.getIndicatorUncorrectedDepth(consign.currentImpact, consign.rafale  , mutableAmpMaxTofData.getTof(), consign.src.getNumInputSegment(), rayPath3DCorrected, consign.salvo, consign.gate, true );
                                    // The strict less-than keeps the first sample met when depths
                                    // tie.
                                    if ((indicatorUncorrectedDepth<minDepth) || Double.isNaN(minDepth)) {
                                        minDepth=indicatorUncorrectedDepth;
                                        // What is stored is the mechanical index position plus the
                                        // index offset, not the depth itself.
                                        if (consign.isTwoAxes) {
                                            // 2 axes
                                            Z=dataAccessor.getPosIncMec()+consign.offsetIndex;                                          
                                        } else if (consign.isOneAxe) { // 1 axe
                                                double axe2=dataAccessor.getPosIncMec()+consign.offsetIndex;
                                                double correctionDelta=0;
                                                // The echo correction is added only when the gate is
                                                // not a delta gate; with a delta gate it stays 0.
                                                if (!ImpactTools.isDeltaGateId(consign.gate)) {
                                                    // traitement d'échos que l'on peut rendre séparable
                                                    correctionDelta = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, rayPath3DCorrected, mutableAmpMaxTofData.getTof(), consign.transducerPositionning);
                                                }
                                            // Example: index position 12.0, offset 1.5 and
                                            // correction 0.8 give Z = 14.3.
                                            Z = axe2 + correctionDelta;
                                        } else
                                            Z=Double.NaN;
                                        // Recorded only when a new minimum is found, so these
                                        // fields describe the same sample as Z.
                                        tof.tof=mutableAmpMaxTofData.getTof();
                                        tof.amp=mutableAmpMaxTofData.getAmplitudeMax() ;
                                        tof.shot=dataAccessor.getNumTir() ;
                                        tof.sequence=dataAccessor.getNumBalElec();
                                    }
                                }
                            }	
			// The indicator reports Z, the index position of the shallowest sample; minDepth only
			// serves to select that sample.
			depth = Z;
			// Conversion en pouces si besoin
			if (consign.unit == EnumUnit.INCH) {
			    depth = (new DistanceInchUnit()).getDisplayed(depth);
			}
		    }
		}
		// The position and the recorded sample are handed to the inherited computeResult, which
		// builds the result.
		return computeResult(consign, depth,tof);
	    }
	};
    }

}
