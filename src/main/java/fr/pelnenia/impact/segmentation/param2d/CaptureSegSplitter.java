/*
 * Splits one 2D segment into sub-segments around amplitude peaks, using a work queue. split builds
 * a fresh instance so new segment ids start at 1, and splitSegment hands the head of the queue to
 * splitSegments until the queue is empty. That step finds candidate peaks from the lengths of
 * rising and falling amplitude runs, with the dx consign as threshold, and keeps the highest. It
 * then cuts out the contiguous stretch around that peak whose amplitudes reach the
 * characterization threshold, and queues what lies left and right of it for the same treatment. A
 * piece goes to the result unchanged when the threshold is 0 or no peak reaches it.
 */
package fr.pelnenia.impact.segmentation.param2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;

public class CaptureSegSplitter {

  private final CaptureSeg2DConsign seg2dConsign;

  private int nextSegmentId;

  private CaptureSegSplitter(CaptureSeg2DConsign seg2dConsign) {
    this.seg2dConsign = seg2dConsign;
    this.nextSegmentId = 1;
  }

  public static List<CaptureSeg2DAlgo.SegmentMultiPoints> split(CaptureSeg2DAlgo.SegmentMultiPoints points, CaptureSeg2DConsign consign) {
    return new CaptureSegSplitter(consign).splitSegment(points);
  }

  private List<CaptureSeg2DAlgo.SegmentMultiPoints> splitSegment(CaptureSeg2DAlgo.SegmentMultiPoints points) {
    List<CaptureSeg2DAlgo.SegmentMultiPoints> next = new ArrayList<>(Collections.singletonList(points));
    List<CaptureSeg2DAlgo.SegmentMultiPoints> splitted = new ArrayList<>();
    while (!next.isEmpty()) {
      splitSegments(next, splitted);
    }
    return splitted;
  }

  private void splitSegments(List<CaptureSeg2DAlgo.SegmentMultiPoints> next, List<CaptureSeg2DAlgo.SegmentMultiPoints> splitted) {
    final int dx = seg2dConsign.getDx();

    // Entries are taken from the head and remainders appended at the tail, so pieces are handled
    // in creation order.
    CaptureSeg2DAlgo.SegmentMultiPoints points = next.remove(0);

    List<CaptureSeg2DAlgo.PointSeg> segs = points.segs;
    List<Integer> maxIndexes = computeLocalMaxIndexes(segs, dx);
    int indexMaxMaxIndexes = computeIndexMaxOfMax(segs, maxIndexes);
    // A zero threshold, no peak found, or a peak below the threshold keeps the segment whole.
    if (indexMaxMaxIndexes < 0 || seg2dConsign.getCharacterizationThreshold() == 0
        || segs.get(indexMaxMaxIndexes).amp < seg2dConsign.getCharacterizationThreshold()) {
      // no maximum OR characterization threshold disable
      splitted.add(points);
    } else {
      final double characterizationThreshold = seg2dConsign.getCharacterizationThreshold();
      IntPredicate belowDelta = i -> segs.get(i).amp < characterizationThreshold;

      // Scans leftwards from just before the peak for the first point below the threshold; the
      // kept range starts one past it, or at 0 if there is none. Amps [1,6,7,9,3], threshold 5,
      // peak at 3: the scan hits index 0, so the start is 1.
      int beginningExcessIndex = StreamUtil.reverseIntRange(0, indexMaxMaxIndexes).filter(belowDelta).map(i -> i + 1).findFirst().orElse(0);
      // Rightwards, index 4 is below 5, so the exclusive end is 4 and [6,7,9] is kept; with no low
      // point the end is the list size.
      int endExcessIndex = IntStream.range(indexMaxMaxIndexes, segs.size()).filter(belowDelta).findFirst().orElse(segs.size());

      // The peak itself is inside the kept range, as its amplitude is at least the threshold here.
      splitted.add(new CaptureSeg2DAlgo.SegmentMultiPoints(nextSegmentId(), segs.subList(beginningExcessIndex, endExcessIndex)));

      // process beginning if needed
      if (beginningExcessIndex > 0) {
        // Remainders take their ids when queued and keep them if they are later left whole.
        next.add(new CaptureSeg2DAlgo.SegmentMultiPoints(nextSegmentId(), segs.subList(0, beginningExcessIndex)));
      }
      if (endExcessIndex < segs.size()) {
        next.add(new CaptureSeg2DAlgo.SegmentMultiPoints(nextSegmentId(), segs.subList(endExcessIndex, segs.size())));
      }
    }
  }

  private int nextSegmentId() {
    return nextSegmentId++;
  }

  // X(N) = X(N-1) + _delta(X(N-1)) pour N entier positif
  private List<Integer> computeLocalMaxIndexes(List<CaptureSeg2DAlgo.PointSeg> list, int seuil) {
    // Each entry is the signed step count of one monotone run; consecutive runs share their
    // boundary point, so advancing by |variation| starts the next run. Amps [1,3,5,4,2,6] give
    // [2,-2,1].
    List<Integer> delta = new ArrayList<>();
    int variation;
    for (int i = 0; i < list.size(); i = i + Math.abs(variation)) {
      variation = computeVariation(i, list);
      if (variation == 0) {
        break;
      }
      delta.add(variation);
    }

    List<Integer> indexs = computeMaxIndexes(delta, seuil);

    List<Integer> maxIndexes = new ArrayList<>();
    // The last group is skipped; a group closing on a rising run k marks a peak at point index sum
    // of |delta| over runs 0..k. With [2,-2,1] and seuil 2, groups close at runs 0 and 1, giving
    // point 2 (amp 5).
    for (int i = 0; i < indexs.size() - 1; i++) {
      if (delta.get(indexs.get(i)) > 0) {
        maxIndexes.add(computeSumAbsolute(delta, 0, indexs.get(i)));
      }
    }
    return maxIndexes;
  }

  // _delta(j) : longueur signée de la série monotone débutant en j (positive si croissante, négative sinon)
  private int computeVariation(int detut, List<CaptureSeg2DAlgo.PointSeg> list) {
    int i = detut;
    int delta = 0;

    if (detut < list.size() - 1) {
      CaptureSeg2DAlgo.PointSeg point = list.get(i);
      CaptureSeg2DAlgo.PointSeg nextpoint = list.get(i + 1);
      // 1 for a non-increasing step, 0 for a rising one; equal amplitudes count as falling.
      int amplitudeI = point.amp >= nextpoint.amp ? 1 : 0;
      while (i < list.size() - 1) {
        point = list.get(i);
        nextpoint = list.get(i + 1);
        int amplitudeI1 = point.amp >= nextpoint.amp ? 1 : 0;
        if (amplitudeI != amplitudeI1) {
          break;
        }
        i++;
      }

      // Negative length for a falling run; 0 when started on the last point, which stops the
      // caller's walk.
      delta = amplitudeI != 0 ? detut - i : i - detut;
    }
    return delta;
  }

  private List<Integer> computeMaxIndexes(List<Integer> delta, int seuil) {
    List<Integer> indexes = new ArrayList<>();
    if (delta.size() >= 2) {
      int j = 0;
      // pour chaque j
      while (j < delta.size()) {
        int indexEnd = getIndexEnd(delta, seuil, j);
        if (indexEnd < 0) {
          break;
        }
        indexes.add(indexEnd);
        j = indexEnd + 1;
      }
    }
    return indexes;
  }

  // _indexEnd(j) = j' tel que pour tout k : j<k<j' - on a |_somme(_delta(j),j',j)| < seuil
  private int getIndexEnd(List<Integer> delta, int seuil, int val) {
    int indexEnd = val;
    // tant que |sigma(j,j')| < seuil
    while (indexEnd < delta.size() && Math.abs(computeSum(delta, val, indexEnd)) < seuil) {
      indexEnd++;
    }
    // -1 when the list ends before the sum reaches seuil, so trailing runs close no group; with
    // seuil 0 or less every run closes its own group.
    if (indexEnd < delta.size()) {
      return indexEnd;
    }
    return -1;
  }

  // Sigma _delta(j,j')= _somme_de_j_a_j'(_delta(k))
  private int computeSum(List<Integer> delta, int debut, int fin) {
    int somme = 0;
    for (int k = debut; k <= fin; k++) {
      somme += delta.get(k);
    }
    return somme;
  }

  // Sigma pattern _delta(j,j')= _somme_de_j_a_j'(|_delta(k)|)
  private int computeSumAbsolute(List<Integer> delta, int debut, int fin) {
    int somme = 0;
    for (int k = debut; k <= fin; k++) {
      somme += Math.abs(delta.get(k));
    }
    return somme;
  }

  /**
   * Strict comparison keeps the first candidate on ties; -1 when there is none.
   */
  private int computeIndexMaxOfMax(List<CaptureSeg2DAlgo.PointSeg> segs, List<Integer> maxIndexes) {
    int index = -1;
    double amp = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < maxIndexes.size(); i++) {
      if (segs.get(maxIndexes.get(i)).amp > amp) {
        index = maxIndexes.get(i);
        amp = segs.get(maxIndexes.get(i)).amp;
      }
    }
    return index;
  }

  public static final class StreamUtil {

    private StreamUtil() {
      throw new UnsupportedOperationException();
    }

    /**
     * reverseIntRange(0, 3) yields 2, 1, 0.
     */
    public static IntStream reverseIntRange(int from, int to) {
      int max = from + to - 1;
      return IntStream.range(from, to).map(i -> max - i);
    }

  }
}
