/*
 * Serves the magnitude spectrum of one recorded shot for playback. getT0, getDt and getSamples
 * each fill their own lazy holder through computeIfAbsent. getSamples reads the shot's signal from
 * the data access, calls getT0 and getDt, runs FFTUtil.fftMag and posts a summary that includes
 * the spectrum to the callback. When the frame id is absent from the data access, the scale values
 * become negative infinity, the samples an empty list, and the posted summary is null. Read errors
 * surface as a RuntimeException wrapping the IOException.
 */
package fr.pelnenia.impact.imagerie.algo.fft.accessor.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.imagerie.algo.fft.FFTUtil;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.FFTInfoAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessorCB;
import fr.m2m.capture.collection.lazy.DoubleLazy;
import fr.m2m.capture.collection.lazy.Lazy;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.tools.FloatListTools;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.io.IOException;

public class FFTAccessorRelecture implements IFFTAccessor {
    private final int shotIndex;
    private final IDataAccess dataAccess;
    private final double samplingFrequency;
    private final int compressionFactor;
    private final int frameId;

    /**
     * One lazy holder per result; nothing in this class clears them, so seeing changed data takes
     * a new accessor.
     */
    private final DoubleLazy t0 = new DoubleLazy();
    private final DoubleLazy dt = new DoubleLazy();
    private final Lazy<FloatList> samples = new Lazy<FloatList>();
    public final double ampRef;
    public final IFFTInfoAccessorCB callback;

    public FFTAccessorRelecture(int curseurId, int frameId, int shotIndex, IDataAccess dataAccess, float gain, double samplingFrequency, int compressionFactor, double ampRef, IFFTInfoAccessorCB callback) {
        this.frameId = frameId;
        this.shotIndex = shotIndex;
        this.dataAccess = dataAccess;
        this.samplingFrequency = samplingFrequency;
        this.compressionFactor = compressionFactor;
        this.ampRef = ampRef;
        this.callback = callback;
    }

    @Override
    public double getT0() {
        return t0.computeIfAbsent(() -> {
            try {
                // A frame id absent from the data access gives negative infinity instead of
                // attempting a read.
                if (!dataAccess.getFrameIds().contains(frameId)) return Double.NEGATIVE_INFINITY;
                ISignalData signalData = dataAccess.getSignalData(frameId, shotIndex);
                double startTime = signalData.getStartTime();
                // Reciprocal of the recorded shot's duration; for example a span of 50 gives 0.02.
                return 1.0d / (signalData.getEndTime() - startTime);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public double getDt() {
        return dt.computeIfAbsent(() -> {
            try {
                if (!dataAccess.getFrameIds().contains(frameId)) return Double.NEGATIVE_INFINITY;
                int forceNbPowerof2 = FFTUtil.forceNbPowerof2(dataAccess.getSignalData(frameId, shotIndex).getSamples().size());
                // Same formula as the live accessor: a frequency of 50e6, compression 1 and a
                // power-of-two count of 512 give about 97656.
                return samplingFrequency / compressionFactor / forceNbPowerof2;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public FloatList getSamples() {
        return samples.computeIfAbsent(() -> {
            if (dataAccess.getFrameIds().contains(frameId)) {
                try {
                    // Uses the fftMag overload that takes no reusable scratch input.
                    FFTUtil.FFTResult fftResult = FFTUtil.fftMag(dataAccess.getSignalData(frameId, shotIndex).getSamples(), ampRef, getT0(), getDt());

                    // keepFft is true, so the posted summary also carries the spectrum array.
                    callback.setGrObjAccessor(FFTInfoAccessor.build(fftResult, getT0(), getDt(), ampRef, true));

                    return new FloatList() {
                        @Override
                        public int size() {
                            return fftResult.fft.length;
                        }

                        @Override
                        public float get(int i) {
                            return (float)fftResult.fft[i];
                        }
                    };
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // Posting null sets the target node to null rather than leaving a previous shot's
                // figures in place.
                callback.setGrObjAccessor(null);

                return FloatListTools.empty();
            }
        });
    }

}
