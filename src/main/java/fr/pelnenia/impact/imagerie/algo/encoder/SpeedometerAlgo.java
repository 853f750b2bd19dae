/*
 * Estimates speed by differencing positions between consecutive builds and averaging them over 10
 * intervals. Positions are computed from the frame reader's encoder values and time. The last
 * encoders and time are kept in this algorithm across builds. The running sum and count live in
 * the result passed to build, so the average spans builds only while the same result object is
 * handed back. The position extractor comes from a node and is refreshed by a listener on its
 * "value" property; build does nothing while the extractor is null.
 */
package fr.pelnenia.impact.imagerie.algo.encoder;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.TimePositionExtractor;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.m2m.capture.collection.list.array.IntArrayList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SpeedometerAlgo extends AAlgoImpact<IAccessor, SpeedometerAlgo.Result> {
  private final FrameReaderManager frameReaderManager;
  private IPositionExtractor positionExtractor;
  private int[] lastEncoders;
  private float lastTime;
  private final PropertyChangeListener listener;
  private static final IPositionExtractor TIME_EXTRACTOR = new TimePositionExtractor();
  /**
   * Number of intervals averaged for each speed update.
   */
  private static final int countFrame = 10;

  public SpeedometerAlgo(final FrameReaderManager frameReaderManager, final IRONode<IPositionExtractor> positionExtractorNode, final boolean isEmission) {
    super(1, null, isEmission);
    this.frameReaderManager = frameReaderManager;
    this.listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        positionExtractor = positionExtractorNode.getValue();
      }
    };
    positionExtractorNode.addPropertyChangeListener("value", this.listener);
    this.positionExtractor = positionExtractorNode.getValue();
    this.updateAlgo(new CoordContext(), null);
  }

  @Override
  public Result build(final Result algoResult, final IAccessor paramsAccessor) {
    int[] encoders = this.frameReaderManager.getEncoders();
    float time = this.frameReaderManager.getTime();
    if (this.positionExtractor != null) {
      // The first build with an extractor only records a baseline: speed is set to 0 and a
      // five-slot buffer is allocated for the encoders.
      if (this.lastEncoders == null) {
        algoResult.speed = 0.d;
        this.lastEncoders = new int[5];
        this.lastTime = 0.f;
      } else {
        // An unchanged time is skipped, which avoids dividing by zero, but the encoders below are
        // still recorded.
        if (time != this.lastTime) {
          double pos0 = this.positionExtractor.getPosition(this.lastTime, new IntArrayList(this.lastEncoders));
          double pos1 = this.positionExtractor.getPosition(time, new IntArrayList(encoders));
          // Each interval adds position change divided by time change; for example, positions 10
          // then 12 over 0.5 add 4 to somme.
          algoResult.somme += (pos1 - pos0) / (time - this.lastTime);
          algoResult.count++;
        }
      }
      // Copies exactly five encoder values, so the frame reader must return at least five.
      System.arraycopy(encoders, 0, this.lastEncoders, 0, 5);
      this.lastTime = time;
      // average the speed over countFrame frames
      if (algoResult.count == countFrame) {
        // After 10 intervals summing 40, speed becomes 4 and the sum and count restart; between
        // updates speed keeps its last value.
        algoResult.speed = algoResult.somme / algoResult.count;
        algoResult.somme = 0.d;
        algoResult.count = 0;
      }
    }
    return algoResult;
  }

  @Override
  public Result buildAlgoResult(CoordContext coordContext, IAccessor paramsAccessor) {
    return new Result();
  }

  @Override
  public void preBuildAlgo(final IAccessor paramsAccessor) {
    // Nothing to do
  }

  public static class Result {
    private double speed, somme;
    private int count;

    public double getSpeed() {
      return this.speed;
    }
  }

  @Override
  public void releaseResourcesInternal() {
    // Nothing to do
  }
}
