/*
 * Walks the data accessors of a source that fall inside a domain definition. For each one, it
 * finds the peak of the summed signal within a time interval chosen per shot or per electronic
 * scan, then exposes it as a DataAcquisition. hasNext does the work: it advances the underlying
 * iterator and stores the accessor and peak data. next only converts that stored state, so callers
 * must call hasNext exactly once before each next. A second hasNext skips a result. The same
 * DataAcquisition instance is filled and returned each time.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.access.PeakUtils;
import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.util.NoSuchElementException;

/**
 * Iterates over the peaks of the summed signals, each one searched in its own time interval.
 */
public class CaptureRoiPeakFromProjectedSignalIterator implements IInterruptedIterator<DataAcquisition> {

	/**
     * The dataAcquisition
     */
    private final DataAcquisition next;

    /**
     * The dataAccessorIterator
     */
    private final IDataAccessorIterator iterator;

    /**
     * The current activated data accessor
     */
    private IDataAccessor currentDataAccessor;

    /**
     * The ibst
     */
    private final IIBSTSrc ibst;

    /**
     * The attribute DomainDefinition
     */
    private final ICaptureDomainDefinition domainDefinition;

    /**
     * The ibst indexation tool
     */
    private final IBSTIndexationTool indexTool;

    /**
     * The data
     */
    private ISampleData data;

    private final ICaptureGatePeakDetection gatePeakDetection;

    /**
     * the normalization factor on short types : the value of short given by the maximum of the signal
     */
    private final double shortNormalizationFactor;

    public final  double gain;
    
    public final CaptureMultiInterval1D timeInterval;

    public final boolean modeTir;

    /**
     * Constructor with the physical series, in IBST, to consider
     *
     * @param ibst
     * @param domainDefinition
     * @throws InterruptedException
     */
    
    
    public CaptureRoiPeakFromProjectedSignalIterator(final IIBSTSrc ibst,
         final ICaptureDomainDefinition domainDefinition, 
         final ICaptureGatePeakDetection gatePeakDetection, 
         final CaptureMultiInterval1D timeInterval) throws InterruptedException {
        this.ibst = ibst;
        this.domainDefinition = domainDefinition;
        this.iterator = ibst.getDataAccessorIterator(domainDefinition, Flags.valueOf(2), ibst.getMaskOnde());
        this.next = new DataAcquisition();

        this.indexTool = ibst.getIndexationTool();

        this.gatePeakDetection = gatePeakDetection;
        // Maps a raw amplitude onto the short range. With refSignalValue 100 and gain 2, the
        // factor is 32767 / 100 × 2 ≈ 655.34.
        this.shortNormalizationFactor = Short.MAX_VALUE * 1.0f/gatePeakDetection.getRefSignalValue() * 1.0f*gatePeakDetection.getGain();
        this.gain = gatePeakDetection.getGain();
        this.timeInterval = timeInterval;
        
        // With several sequences but a single shot, intervals are indexed by electronic scan; in
        // every other case, by shot number.
        if (ibst.getNbSequence()>1 && ibst.getNbTir()==1 ) {
        	modeTir = false;
        } else {
        	// classical case
        	modeTir = true;
        }
    }

    public boolean valid = true;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNext() throws InterruptedException {
    	// Each pass consumes one accessor. An accessor is skipped when it lies outside the domain,
    	// has no interval at its index, has an invalid interval, or yields no peak.
    	while (iterator.hasNext()) {
    		this.currentDataAccessor = iterator.next();
	        int numIncMec  = currentDataAccessor.getNumIncMec();
	        int numBalMec  = currentDataAccessor.getNumBalMec();
	        int numBalElec = currentDataAccessor.getNumBalElec();
	        int numTir     = currentDataAccessor.getNumTir();
	        if (domainDefinition.isIn(numIncMec, numBalMec, numBalElec, numTir)) {
	        	boolean seek = true;
				int index = modeTir ? numTir : numBalElec;
	        	CaptureInterval1D interval = null;
	        	// Indices past the end of the interval list give no interval, so that accessor is
	        	// skipped rather than failing.
	        	if (index < timeInterval.size()) {
	        		interval = timeInterval.getCaptureInterval1D(index);
	        	}
	        	if (interval!=null && !interval.isInvalid() ) {
	        		ISignal mutableSumSignal = currentDataAccessor.getMutableSumSignal();

	        		this.data = PeakUtils.computePeakData(
	        				new CaptureSignal(mutableSumSignal),
	                        gatePeakDetection.getModeDetection(),
	                        (float)interval.getMin(),
	                        (float)interval.getMax(),
	                        gatePeakDetection.getThresholdLevel(),
	                        gatePeakDetection.getThresholdType(),
	                        gatePeakDetection.getGain(),
	                        gatePeakDetection.getRefSignalValue()
	                        );
	        		// A zero value at infinite time is the no-peak result, so the search
	        		// continues.
	        		seek = data.getValue() == 0 && Double.isInfinite(data.getTime());
	        	}
	        	if (!seek)
	        		return true;
	        	else if (!iterator.hasNext()) {
	        		return false;
	        	}
	        }
    	}
    	return false;
    }

    /**
     * Static class which allows to transpose algorithms of Viewer to scale of Ibst
     *
     */
    public static class CaptureSignal extends ARegularSignalData {

        /**
         * The signal
         */
        public final ISignal signal;
        public final double gain;

        public CaptureSignal(final ISignal signal) {
            this(signal, 1.0);
        }

        public CaptureSignal(final ISignal signal, final double gain) {
            super((float)signal.getTStart(), (float)signal.getDt(), signal.getLength());
            this.signal = signal;
            this.gain = gain;
        }

        /**
         * {@inheritDoc}
         */
        public float getSampleValue(final int index) {
              // Scales each sample by the wrapper gain, which is 1.0 when the one-argument
              // constructor is used.
              return (float)(this.signal.getDoubleAmplitude(index)*this.gain);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataAcquisition next() throws InterruptedException, NoSuchElementException {

        // Reuses the peak data stored by the last hasNext call; calling next before any hasNext
        // has no data to read.
        double rawAmplitude = data.getValue();
        double tof = data.getTime();

        // data
        int shortAmp =(int) (rawAmplitude * shortNormalizationFactor);
        // clamp to the short range
        if (shortAmp > Short.MAX_VALUE) {
            shortAmp = Short.MAX_VALUE;
        } else if (shortAmp < -Short.MAX_VALUE) {
            shortAmp = -Short.MAX_VALUE;
        }
        next.setAmpAlongRef((short) shortAmp);
        // Unlike the short amplitude, the max amplitude is only multiplied by the gain and is not
        // normalized or clamped.
        next.setAmpAlongMax(rawAmplitude*gain);

        next.setTof(tof);

        // num ech
        int relativeEchNum = this.ibst.getNumEch(tof);
        next.setRelativeEchNum(relativeEchNum);

        int numEchReference = this.ibst.getNumEchInRef(tof);
        next.setNumEchReference(numEchReference);

        // numIndice
        final IBSTIndices indices = new IBSTIndices( currentDataAccessor.getNumIncMec(),
                                                    currentDataAccessor.getNumBalMec(),
                                                    currentDataAccessor.getNumBalElec(),
                                                    currentDataAccessor.getNumTir(),
                                                    currentDataAccessor.getNumChannel());
        // The flat identifier comes from the accessor's five indices, including the channel.
        next.setNumId(this.indexTool.getIndexFromIndices(indices));

        // num pass
        next.numPass=0;

        // position
        next.incr = currentDataAccessor.getPosIncMec();
        next.bal = currentDataAccessor.getPosBalMec();
        next.trajet3D = currentDataAccessor.getRayPath3D();

        // The envelope is always cleared, because the returned object is shared across calls and
        // may still carry one from before.
        next.setEnvelop(null);

        return next;
    }

}
