/*
 * Immutable snapshot of one measurement axis: whether it is active, its interval, interval type,
 * current and fixed cursor positions, and its dimension. The two static build methods convert
 * between this form and the persisted RoiQuantity bean. They are not symmetric in positions:
 * reading sets both positions to the stored cursor, while writing stores only the fixed one.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.RoiQuantity;
import fr.privenex.impact.roi.math.CaptureInterval1D;

public class CaptureAxis implements ICaptureAxis{
	private final boolean intervalValid;
	private final CaptureInterval1D interval;
	private final ICaptureAxisContext.TypeInterval typeInterval;
	private final double position;
	private final double fixedPosition;
	private final EnumDimension cursorType;
	
	/**
	 * Status and key go through Enum.valueOf, so a value that names no constant throws
	 * IllegalArgumentException. When the quantity's interval flag is false, the stored min and max
	 * are ignored and an invalid interval is used.
	 */
	public static ICaptureAxis build(RoiQuantity rq){
		CaptureInterval1D ci=rq.isIntervalValid()?(new CaptureInterval1D(rq.getIntervalMin(),rq.getIntervalMax())):(CaptureInterval1D.buildInvalid());
		return new CaptureAxis(rq.isActivity(),ci,ICaptureAxisContext.TypeInterval.valueOf(rq.getStatus()),rq.getPosCursor(),rq.getPosCursor(),EnumDimension.valueOf(rq.getKey()));
	}
	public static RoiQuantity build(ICaptureAxis ca){
		RoiQuantity res=new RoiQuantity();
		// The activity flag comes from isValid, which returns the intervalValid field, not from
		// the interval object.
		res.setActivity(ca.isValid());
		res.setKey(ca.getType().name());
		res.setPosCursor(ca.getFixedPosition());
		res.setStatus(ca.getTypeInterval().name());
		// Starts false and turns true only once a non-null interval's bounds are copied.
		res.setIntervalValid(false);
		if(ca.getInterval()!=null){
			CaptureInterval1D ci=ca.getInterval();
			if(ci!=null){
				res.setIntervalMin(ci.getMin());
				res.setIntervalMax(ci.getMax());
				res.setIntervalValid(true);
			}
		}
		return res;
	}
	public CaptureAxis(boolean intervalValid, CaptureInterval1D interval, ICaptureAxisContext.TypeInterval typeInterval, double position,double fixedPosition,EnumDimension cursorType) {
		super();
		this.intervalValid = intervalValid;
		this.interval = interval;
		this.typeInterval = typeInterval;
		this.position = position;
		this.fixedPosition=fixedPosition;
		this.cursorType=cursorType;
	}
	@Override
	public double getFixedPosition() {
		return fixedPosition;
	}
	@Override
	public double getCurrentPosition() {
		return position;
	}
	@Override
	public boolean isValid() {
		return intervalValid;
	}
	@Override
	public CaptureInterval1D getInterval() {
		return interval;
	}

	@Override
	public ICaptureAxisContext.TypeInterval getTypeInterval() {
		return typeInterval;
	}
	
	@Override
	public EnumDimension getType() {
		return cursorType;
	}
	
}
