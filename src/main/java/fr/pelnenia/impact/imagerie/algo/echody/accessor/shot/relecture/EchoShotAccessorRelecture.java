/*
 * Supplies the echo amplitude and time of each shot of one frame from a data access, with
 * amplitudes scaled by a gain fixed at construction. Both lookups first check that the frame id is
 * among the data access's frame ids, and return 0 when it is not. When peak data is stored they
 * read the stored peak sample; otherwise they scan the shot's signal for its largest absolute
 * value. getShotIds lists the shot ids this frame offers, so callers can query amplitude and time
 * per id.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.capture.collection.list.tools.IntListTools;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.io.IOException;
import java.util.List;

public class EchoShotAccessorRelecture implements IEchoShotAccessor {
  private final int frameId;
  private final IDataAccess dataAccess;
  private final double gain;

  public EchoShotAccessorRelecture(int frameId, IDataAccess dataAccess, double gain) {
    this.frameId = frameId;
    this.dataAccess = dataAccess;
    this.gain = gain;
  }

  @Override
  public double getAmp(int index) {
    try {
      if (dataAccess.getFrameIds().contains(frameId)) {
        if (dataAccess.isPeakDataStored()) {
          ISampleData sd = dataAccess.getPeakData(frameId, index);
          return gain * Math.abs(sd.getValue());
        } else {
          // no peak data: take the maximum absolute amplitude of the signal
          ISignalData sd = dataAccess.getSignalData(frameId, index);
          double maxAmp = Double.NEGATIVE_INFINITY;
          for (ISampleData sample : (List<ISampleData>) (List) sd.getSamples()) {
            double amp = Math.abs(sample.getValue());
            // The strict comparison keeps the first of equal maxima; for values -3, 2, 3 the
            // amplitude is 3, so gain times 3 is returned.
            if (amp > maxAmp)
              maxAmp = amp;
          }
          return gain * maxAmp;
        }
      }
    } catch (IOException ex) {
      // The method declares no checked exception, so read failures are rethrown wrapped in an
      // unchecked exception.
      throw new RuntimeException(ex);
    }
    return 0;
  }

  @Override
  public double getTime(int index) {
    try {
      if (dataAccess.getFrameIds().contains(frameId)) {
        if (dataAccess.isPeakDataStored()) {
          ISampleData sd = dataAccess.getPeakData(frameId, index);
          return sd.getTime();
        } else {
          // time of the sample with the maximum absolute amplitude
          ISignalData sd = dataAccess.getSignalData(frameId, index);
          double maxAmp = Double.NEGATIVE_INFINITY;
          // Stays 0 when the signal has no samples.
          double time = 0;
          for (ISampleData sample : (List<ISampleData>) (List) sd.getSamples()) {
            double amp = Math.abs(sample.getValue());
            // As in getAmp, the strict comparison keeps the earliest of equal peaks; for values
            // -3, 2, 3 the time of the first sample is returned.
            if (amp > maxAmp) {
              maxAmp = amp;
              time = sample.getTime();
            }
          }
          return time;
        }
      }
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
    return 0;
  }

  @Override
  public IntList getShotIds() {
    if (dataAccess.getFrameIds().contains(frameId)) {
      // Shot ids run from 0 to the shot count minus 1, each mapped to itself; the count comes from
      // the data access as a whole, not from this frame.
      return new IntAdaptedList(dataAccess.getShotCount(), i -> i);
    } else {
      return IntListTools.empty();
    }
  }
}
