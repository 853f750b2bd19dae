/*
 * Holds the peak-detection settings for one gate: detection mode, a time window, a threshold level
 * and type, a gain and a reference signal value. The nested ConsignDetection collects those
 * settings from a SoftGate, a Porte, defaults or explicit arguments. The static build method then
 * narrows its optional time window against a capture interval and freezes the result into an
 * immutable CaptureGatePeakDetection. The peak iterators read that object through the interface
 * getters.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.DistanceAndDepthRange;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Threshold;

public class CaptureGatePeakDetection implements ICaptureGatePeakDetection {
	private final EnumModeDetection	modeDetection;
    private final float startTime;
    private final float endTime;
    private final float thresholdLevel;
    private final EnumThresholdType thresholdType;

    private final float gain;
    private final float refSignalValue;
    
    
    /**
     * Mutable holder for a detection request. timeStart and timeEnd only matter when timeEnable is
     * true; the other factories leave them at 0.
     */
    public static class ConsignDetection {
    	public double timeStart;
    	public double timeEnd;
    	public boolean timeEnable;
    	public Threshold threshold;
    	public EnumModeDetection modeDetection;

    	/**
    	 * Falls back to buildBasic when the gate lacks a range, a detection mode or a threshold.
    	 * Otherwise only a SoundpathRange turns on the time window; depth-based ranges keep the
    	 * mode and threshold but leave timing to the capture interval.
    	 */
    	public static ConsignDetection builfromSoftGate(SoftGate g) {
    		if (g.getRange()==null || g.getDetection()==null || g.getThreshold()==null)
    			return buildBasic();
    		ConsignDetection res = new ConsignDetection();
    		res.timeEnable = false;
    		if (g.getRange() instanceof SoundpathRange) {
    			res.timeStart = ((SoundpathRange )g.getRange()).getStart();
    			res.timeEnd = ((SoundpathRange )g.getRange()).getEnd();
    			res.timeEnable = true;
    		} else if (g.getRange() instanceof DepthRange) {
    			res.timeEnable = false;
    		} else if (g.getRange() instanceof DistanceAndDepthRange) {
    			res.timeEnable = false;
    		} else {
    			throw new RuntimeException("TODO");
    		}

    		res.modeDetection = g.getDetection();
    		res.threshold = g.getThreshold();
    		return res;
    	}

    	/**
    	 * Reads the Porte range with no null check on the range, detection or threshold. Only
    	 * SoundpathRange and DepthRange are accepted; any other range type, including a null
    	 * range, throws a RuntimeException.
    	 */
    	public static ConsignDetection builfromGate(Porte g) {
    		ConsignDetection res = new ConsignDetection();
    		res.timeEnable = false;
    		if (g.getRange() instanceof SoundpathRange) {
    			res.timeStart = ((SoundpathRange )g.getRange()).getStart();
    			res.timeEnd = ((SoundpathRange )g.getRange()).getEnd();
    			res.timeEnable = true;
    		} else if (g.getRange() instanceof DepthRange) {
    			res.timeEnable = false;
    		} else {
    			throw new RuntimeException("TODO");
    		}

    		res.modeDetection = g.getDetection();
    		res.threshold = g.getThreshold();
    		return res;
    	}

    	/**
    	 * Defaults: PIC_MAX detection with an absolute threshold of level 0 and no time window.
    	 */
    	public static ConsignDetection buildBasic() {
    		ConsignDetection res = new ConsignDetection();
    		res.modeDetection = EnumModeDetection.PIC_MAX;
    		res.threshold = new Threshold();
    		res.threshold.setType(EnumThresholdType.ABSOLUTE);
    		res.threshold.setLevel(0);
    		res.timeEnable = false;
    		return res;
    	}

    	public static ConsignDetection buildCustom(EnumModeDetection detection, Threshold threshold, double timeStart, double timeEnd, boolean timeEnable) {
    		ConsignDetection res = new ConsignDetection();
    		res.modeDetection = detection;
    		res.threshold = threshold;
    		res.timeEnable = timeEnable;
    		res.timeStart = timeStart;
    		res.timeEnd = timeEnd;
    		return res;
    	}

    	/**
    	 * Same defaults as buildBasic apart from the caller-chosen detection mode.
    	 */
    	public static ConsignDetection buildCustom(EnumModeDetection detection) {
    		ConsignDetection res = new ConsignDetection();
    		res.modeDetection = detection;
    		res.threshold = new Threshold();
    		res.threshold.setType(EnumThresholdType.ABSOLUTE);
    		res.threshold.setLevel(0);
    		res.timeEnable = false;
    		return res;
		}

    	public static ConsignDetection buildCustom(EnumModeDetection detection, Threshold threshold) {
    		ConsignDetection res = new ConsignDetection();
    		res.modeDetection = detection;
    		res.threshold = threshold;
    		res.timeEnable = false;
    		return res;
    	}
		
    }
    
    /**
     * With the window enabled, the result is the intersection of the interval and the consign
     * window; for example, interval [2, 10] and window [3, 12] give start 3 and end 10. Nothing
     * orders the two bounds, so disjoint ranges such as [2, 5] and [6, 8] give start 6 and end 5.
     * All values are narrowed from double to float.
     */
    public static ICaptureGatePeakDetection build(ConsignDetection consignDetection, ICaptureInterval interval, 
    		double gain, double refSignalValue) {
    	float startTime;
    	float endTime;
		if (consignDetection.timeEnable) {
			startTime = (float)interval.getMin()<consignDetection.timeStart ? (float)consignDetection.timeStart : (float)interval.getMin();
		    endTime =  (float)interval.getMax()>consignDetection.timeEnd ? (float)consignDetection.timeEnd : (float)interval.getMax();
		    
		} else  {
			startTime = (float)interval.getMin();
			endTime =  (float)interval.getMax();			
		}
		return new CaptureGatePeakDetection(consignDetection.modeDetection, 
				startTime, 
		    	endTime, 
		    	(float)consignDetection.threshold.getLevel(), 
		    	consignDetection.threshold.getType(),
		    	(float)gain,
		    	(float)refSignalValue);
    }


	/**
     * @param startTime with references to minimum depth of Roi
     * @param endTime with references to maximum depth of Roi
     */
    public CaptureGatePeakDetection(final EnumModeDetection modeDetection, final float startTime, final float endTime,
    		final float thresholdLevel, final EnumThresholdType thresholdType, final float gain, final float refSignalValue) {
    	this.modeDetection = modeDetection;
        this.startTime = startTime;
        this.endTime = endTime;

        this.thresholdLevel = thresholdLevel;
        this.thresholdType = thresholdType;

        this.gain = gain;
        this.refSignalValue = refSignalValue;
    }

    @Override
	public EnumModeDetection getModeDetection() {
		return modeDetection;
	}

	@Override
	public float getStartTime() {
		return startTime;
	}

	@Override
	public float getEndTime() {
		return endTime;
	}

	@Override
	public float getThresholdLevel() {
		return thresholdLevel;
	}

	@Override
	public EnumThresholdType getThresholdType() {
		return thresholdType;
	}

	@Override
	public float getGain() {
		return gain;
	}

	@Override
	public float getRefSignalValue() {
		return refSignalValue;
	}



	
	

}
