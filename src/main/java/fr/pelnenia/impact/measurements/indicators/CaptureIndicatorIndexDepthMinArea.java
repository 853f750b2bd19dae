/*
 * Provides the index-depth-minimum indicator computed from an area analysis. In acquisition it
 * only yields NaN. In review it runs CaptureIndicatorAlgoArea, but only when the data is not TOFD,
 * has ray paths and exactly three Scan cursors are placed. It then keeps that algorithm's minimum
 * index depth and the shot and sequence where it was found, converts to inches on request, and
 * reports indices according to how many shots and sequences the source holds. getEnumUnits offers
 * degree alone for one encoder/two-axis/theta/nozzle set-up, and otherwise the preference-ordered
 * list.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorResult;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicatorIndexDepthMinArea extends ACaptureIndicator {

    public CaptureIndicatorIndexDepthMinArea() {
	super(CaptureMeasIdentite.MEASURE_INDEX_DEPTH_MIN_AREA, EnumDataType.INDEX_DEPTH_MIN_AREA);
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
	    // Increment along theta without a nozzle falls through to the general list, unlike
	    // CaptureIndicatorIndexCursor, which returns degree, millimetre and inch there.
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
		// No acquisition computation exists for this indicator: the peak value is always set to
		// NaN.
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
		// A null consign yields a null result rather than an empty result object.
		if (consign==null) return null;
		// NaN marks "not computed". If the data is TOFD, has no ray path or lacks three Scan
		// cursors, depth stays NaN and is turned into null further down.
		Double depth = Double.NaN;
		Integer shotIdx = null;
		Integer seqIdx = null;
		
		Integer seqDepthMinIdx = null;
		Integer shotDepthMinIdx = null;

		// dans le cas TOFD => NA
		if (!consign.isTofd) {

		    if (consign.hasRayPath) {
			// gestion des 3 curseurs
			if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorCount == 3) {
			    CaptureIndicatorAlgoArea.AreaResult resAreaResult = (new CaptureIndicatorAlgoArea()).getResults(consign,
				    new CaptureIndicatorAlgoArea.ICheckCancel() {
					@Override
					public void checkCancel() throws InterruptedException {
					    // Passing checkCancelled lets the area computation stop with
					    // InterruptedException when this algorithm is cancelled.
					    checkCancelled();
					}
				    });
			    depth= resAreaResult.indexDepthMin;
			    shotDepthMinIdx=resAreaResult.shotDepthMin;
			    seqDepthMinIdx=resAreaResult.seqDepthMin;

			}
			// Conversion en pouces si besoin
			if (consign.unit == EnumUnit.INCH) {
			    depth = (new DistanceInchUnit()).getDisplayed(depth);
			}
		    }
		}
		// The shot and sequence counts of the source decide which index slot the found position
		// goes into.
		final int lNumTirMax        = consign.src.getNbTir();
        final int lNumSequenceMax   = consign.src.getNbSequence();
		
        if (!Double.isNaN(depth)) { 
            // Example: 4 shots and 2 sequences report both found indices. With 4 shots and 1
            // sequence, the shot index is reported and the sequence is 0. With 1 shot and 3
            // sequences, the found sequence goes into the shot slot and the sequence is 0. With 1
            // shot and 1 sequence, both stay null.
            if(lNumTirMax > 1 && lNumSequenceMax > 1) {
                shotIdx = shotDepthMinIdx;                   
                seqIdx  = seqDepthMinIdx;                 
            }
            else {
                if (lNumTirMax > 1) {
                    shotIdx = shotDepthMinIdx;                   
                    seqIdx  = 0;
                } else if(lNumSequenceMax > 1) {
                    shotIdx = seqDepthMinIdx;                    
                    seqIdx  = 0;
                }                
            }
        }else{
            // A NaN depth becomes null so the result carries no value.
            depth = null;
        }
			
		// The constructor takes the sequence first, then the depth, then the shot.
		return new CaptureRelIndicatorResult( seqIdx, depth, shotIdx);
	    }
	};
    }
}
