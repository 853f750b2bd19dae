package fr.pelnenia.impact.model.data.frame;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civa.util.data.signals.MutableContiguousShortSignal;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.tdsalgo.Signal;

import java.nio.ByteBuffer;
import java.util.NoSuchElementException;

/**
 * Turns ring-buffer frames into a stream of data accessors. Subclasses decode each frame's bytes.
 */
public abstract class AFrameReaderStreamingCiva {
    private final int[] encoderInputs;

    public AFrameReaderStreamingCiva() {
        // Holds five encoder input values. The array is returned as is, so callers share and may
        // change it.
        encoderInputs = new int[5];
    }

    public int[] getEncoderInputs() {
        return encoderInputs;
    }

    /**
     * Method to return the {@link IDataAccessorIterator}.
     *
     * @param axisInfo information about ring buffer
     * @param domain domain information
     * @return Data accessor iterator
     */
    public IDataAccessorIterator getDataAccessorIterator(final RingBufferInfo axisInfo, final IDomainDefinition domain) {
        // A missing or zero-byte buffer gives an iterator that never yields, rather than one that
        // reads frames.
        if (axisInfo == null || axisInfo.getNbBytes() == 0) {
            return new EmptyDataAccessorIterator();
        }
        return new DataAccessorIterator(axisInfo, domain);
    }

    /**
     * Called once per frame. The returned iterator is used up completely before the next frame is
     * read.
     */
    public abstract IInterruptedIterator<IDataAccessor> buildDataAcessorIterator(ByteBuffer momo_byteBuffer, IDomainDefinition domain)
            throws InterruptedException;

    /**
     * Empty iterator on {@link IDataAccessor}s
     */
    protected static class EmptyDataAccessorIterator implements IDataAccessorIterator {

        public EmptyDataAccessorIterator() {
        }

        @Override
        public boolean hasNext() throws InterruptedException {
            return false;
        }

        @Override
        public IDataAccessor next() throws InterruptedException, NoSuchElementException {
            return null;
        }
    }

    /**
     * Flattens two levels, the frames and then each frame's accessors, into a single sequence.
     */
    private class DataAccessorIterator extends OptimizedInterruptedIterator<IDataAccessor> implements IDataAccessorIterator {
        public final RingBufferFrameIterator frameIterator;
        public IInterruptedIterator<IDataAccessor> dataAccessorIterator;
        public final IDomainDefinition domain;

        /**
         * Iterator over the data accessors of every frame of the ring buffer.
         *
         * @param axisInfo information about ring buffer
         * @param domain domain definition
         */
        public DataAccessorIterator(final RingBufferInfo axisInfo, final IDomainDefinition domain) {
            super();
            // Frames are read with the uncut frame iterator.
            this.frameIterator = new RingBufferUncutFrameIterator(axisInfo);
            this.domain = domain;
        }

        @Override
        public IDataAccessor nextIntern() throws InterruptedException {
            if (dataAccessorIterator == null) {
                if (!frameIterator.hasNext()) {
                    // A null return marks the end of the data for the base iterator.
                    return null;
                }
                dataAccessorIterator = buildDataAcessorIterator(frameIterator.next(), domain);

            }
            if (dataAccessorIterator.hasNext()) {
                return dataAccessorIterator.next();
            }
            // When a frame is used up, it is dropped and the next frame is tried. A frame that
            // yields nothing just moves on, but every empty frame in a row adds one level of
            // recursion.
            dataAccessorIterator = null;
            return nextIntern();
        }

    }

    /**
     * Holds the values of one shot without change. Per-channel and plain sum-signal access throw
     * UnsupportedOperationException; only the mutable sum signal is available.
     */
    protected static final class DataAcessor implements IDataAccessor {
        private final ISignal        signal;
        private final int            idIncr;
        private final double         incr;
        private final int            idBal;
        private final double         bal;
        private final int            numBalElec;
        private final int            numTir;
        private final RayPath3D      rayPath;
        private final double         max;
        private final double         tofMax;
        /**
         * A shared zero path, two points at the origin with zero times, used when no rays are
         * given, so getRayPath3D never returns null.
         */
        private static final RayPath3D     RAYS_NULL = new RayPath3D(new double[] { 0, 0, 0, 0, 0, 0 }, new double[] { 0, 0 });

        /**
         * Data
         *
         * @param incr position incremental mechanical element
         * @param idIncr number of incremental mechanical element
         * @param bal position balance mechanical element
         * @param idBal number of balance mechanical element
         * @param numBalElec number of balance electronic element
         * @param numTir number of shot
         * @param signal signal
         * @param max max sum value
         * @param tofMax position max sum of signal
         * @param rays ray path
         */
        public DataAcessor(final double incr, final int idIncr, final double bal, final int idBal, final int numBalElec, final int numTir,
                final ISignal signal, final double max, final double tofMax, final RayPath3D rays) {
            this.signal = signal;
            this.idIncr = idIncr;
            this.incr = incr;
            this.idBal = idBal;
            this.bal = bal;
            this.numBalElec = numBalElec;
            this.numTir = numTir;
            rayPath = rays != null ? rays : RAYS_NULL;
            this.max = max;
            this.tofMax = tofMax;
        }

        /**
         * Data
         *
         * @param incr position incremental mechanical element
         * @param idIncr number of incremental mechanical element
         * @param bal position balance mechanical element
         * @param idBal number of balance mechanical element
         * @param numBalElec number of balance electronic element
         * @param numTir number of shot
         * @param begin domain begin value
         * @param step domain step value
         * @param data signal values
         * @param max max sum value
         * @param tofMax position max sum of signal
         * @param rays ray path
         */
        public DataAcessor(final double incr, final int idIncr, final double bal, final int idBal, final int numBalElec, final int numTir,
                final double begin, final double step, final short[] data, final double max, final double tofMax, final RayPath3D rays) {
            // The signal wraps the given data array and starts at begin, spaced by step.
            signal = new MutableContiguousShortSignal(begin, 0, step, data);
            this.idIncr = idIncr;
            this.incr = incr;
            this.idBal = idBal;
            this.bal = bal;
            this.numBalElec = numBalElec;
            this.numTir = numTir;
            rayPath = rays != null ? rays : RAYS_NULL;

            this.max = max;
            this.tofMax = tofMax;
        }

        public double getMaxTirValue() throws InterruptedException {
            return max;
        }

        public double getTimeOfFlightValue() throws InterruptedException {
            return tofMax;
        }

        @Override
        public double getPosIncMec() {
            return incr;
        }

        @Override
        public double getPosBalMec() {
            return bal;
        }

        public Signal getSumSignal() throws InterruptedException {
            throw new UnsupportedOperationException();
        }

        @Override
        public RayPath3D getRayPath3D() throws InterruptedException {
            return rayPath;
        }

        @Override
        public int getNumIncMec() {
            return idIncr;
        }

        @Override
        public int getNumBalMec() {
            return idBal;
        }

        @Override
        public int getNumBalElec() {
            return numBalElec;
        }

        @Override
        public int getNumTir() {
            return numTir;
        }

        @Override
        public void getAmpMaxTofValue(MutableAmpMaxTofData amptofData) throws InterruptedException {
            amptofData.setAmplitudeMax(max);
            amptofData.setTof(tofMax);
        }

        public Signal getChannelSignal() throws InterruptedException {
            throw new UnsupportedOperationException();
        }

        @Override
        public ISignal getMutableSumSignal() throws InterruptedException {
            return signal;
        }

        /**
         * Every emitter index returns the same single path.
         */
        public RayPath3D getRayPath3D(int numEmetteur) throws InterruptedException {
            return rayPath;
        }

        @Override
        public int getNumChannel() {
            // Always channel 0; there are no separate channel signals.
            return 0;
        }

        public ISignal getMutableChannelSignal() throws InterruptedException {
            throw new UnsupportedOperationException();
        }

    }

}
