package fr.pelnenia.impact.presenter.controle.relecture.indications;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Id generator used when indications are read back: each stored id is set with setIdCurrent just
 * before generateId, so a restored indication keeps its id.
 */
public class CaptureGeneratorRestaurationId implements ICaptureIndicationGeneratorId {

    public static final int START_VALUE = 1;

    private final AtomicInteger atomicInteger = new AtomicInteger(START_VALUE);

    /**
     * Returns the current value, then advances it.
     */
    @Override
    public int generateId() {
        // After setIdCurrent(7), this call returns 7 and the next one returns 8.
        return atomicInteger.getAndIncrement();
    }

    @Override
    public void reset() {
        // Back to START_VALUE, so the next generated id is 1.
        atomicInteger.set(START_VALUE);
    }

    @Override
    public void setIdCurrent(int id) {
        atomicInteger.set(id);
    }
}
