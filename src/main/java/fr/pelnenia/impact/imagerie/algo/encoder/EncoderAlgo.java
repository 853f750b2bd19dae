/*
 * Computes a position for the current frame by passing the frame reader's encoder values and time
 * to a position extractor. The extractor comes from a node. A listener on the node's "value"
 * property refreshes the cached extractor, and the constructor invokes that listener once with a
 * null event to seed the cache before calling updateAlgo. releaseResourcesInternal detaches the
 * listener, so the node keeps calling it until then.
 */
package fr.pelnenia.impact.imagerie.algo.encoder;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.m2m.capture.collection.list.array.IntArrayList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EncoderAlgo extends AAlgoImpact<IAccessor, EncoderAlgo.Result> {
  private final FrameReaderManager frameReaderManager;
  private final IRONode<IPositionExtractor> positionExtractorNode;
  private final PropertyChangeListener positionExtractorListener;
  private IPositionExtractor positionExtractor;

  public EncoderAlgo(final FrameReaderManager frameReaderManager, final IRONode<IPositionExtractor> positionExtractorNode, final boolean isEmission) {
    super(1, null, isEmission);
    this.frameReaderManager = frameReaderManager;
    this.positionExtractorNode = positionExtractorNode;
    this.positionExtractorListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
        // The event is ignored and the node is re-read, which is why the constructor can pass a
        // null event.
        positionExtractor = EncoderAlgo.this.positionExtractorNode.getValue();
      }
    };
    this.positionExtractorNode.addPropertyChangeListener("value", this.positionExtractorListener);
    // This call must follow the assignment of the listener field, so that positionExtractor holds
    // the node's current value before updateAlgo runs.
    this.positionExtractorListener.propertyChange(null);
    this.updateAlgo(new CoordContext(), null);
  }

  @Override
  public Result build(final Result algoResult, final IAccessor paramsAccessor) {
    int[] encoders = this.frameReaderManager.getEncoders();
    float time = this.frameReaderManager.getTime();
    // The encoder array is wrapped in an IntArrayList for the extractor; the result passed in is
    // filled in place and returned.
    algoResult.position = this.positionExtractor.getPosition(time, new IntArrayList(encoders));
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
    /**
     * Written only by build; the enclosing class reaches this private field directly.
     */
    private double position;

    public double getPosition() {
      return this.position;
    }
  }

  @Override
  public void releaseResourcesInternal() {
    this.positionExtractorNode.removePropertyChangeListener("value", this.positionExtractorListener);
  }
}
