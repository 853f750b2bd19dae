package fr.m2m.capture.review.transducer;

import java.util.List;

/**
 * A transducer: its probes, wedge (null when none), reference point and frequency.
 */
public interface ITransducer {

    String getName();

    List<IProbe> getProbes();

    /**
     * Callers must test for null: a transducer may have no wedge.
     */
    IWedge getWedge();

    ETransducerReference getReference();

    double getFrequency();
}
