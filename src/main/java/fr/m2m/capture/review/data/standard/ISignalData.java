package fr.m2m.capture.review.data.standard;

import java.util.List;

/**
 * Recorded signal: its samples in time order between a start and an end time.
 */
public interface ISignalData {

    float getStartTime();

    float getEndTime();

    List<ISampleData> getSamples();

    /**
     * @return the part of the signal whose sample times are between the two times
     */
    ISignalData limit(double startTime, double endTime);

    /**
     * @return the last sample at or before the time, the first sample when none is (null only
     *         for a signal without samples)
     */
    ISampleData getPreviousSample(double time);

    /**
     * @return the first sample at or after the time, the last sample when none is (null only for
     *         a signal without samples)
     */
    ISampleData getNextSample(double time);
}
