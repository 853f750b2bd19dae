/*
 * Gathers 2D segments from adjacent nappe sets into 3D groups and fits ellipses to them. compute3D
 * seeds a group with each element still present in a nappe set, then grows it breadth-first. For
 * every member, the neighbouring nappe sets within the dy consign are scanned; elements passing
 * coherence join the group and are removed from their set through its iterator. coherence first
 * requires the segments' projections on their summed peak rays to lie within the temporal
 * distance, then their projections on the mean scan direction to lie within the scanning
 * threshold. truncature drops low-amplitude points and short segments, and each kept group then
 * builds its 3D and 2D ellipses.
 */
package fr.pelnenia.impact.segmentation.param3d;

import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.CaptureSegmentationMeasureDataIn;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.SegmentationAlgo;
import fr.pelnenia.impact.segmentation.ellipse.CaptureEllipse2D;
import fr.pelnenia.impact.segmentation.ellipse.CaptureEllipse2DFactory;
import fr.pelnenia.impact.segmentation.ellipse.CaptureEllipse3D;
import fr.pelnenia.impact.segmentation.ellipse.CaptureEllipse3DFactory;
import fr.pelnenia.impact.segmentation.param2d.CaptureSeg2DAlgo;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CaptureSeg3DAlgo implements ICaptureSeg3DAlgo {

  public final CaptureSegmentationMeasureDataIn segConsign;
  public final SegmentationAlgo.IResultSeg2DAlgo result2D;

  public CaptureSeg3DAlgo(CaptureSegmentationMeasureDataIn segConsign, SegmentationAlgo.IResultSeg2DAlgo result2D) {
    this.segConsign = segConsign;
    this.result2D = result2D;
  }

  @Override
  public ICaptureSeg3DResult compute3D() {

    // Groups kept after truncature; each entry holds at least one element.
    List<SegGroupe> groupes = new ArrayList<>();
    for (SegmentationAlgo.NappeSet nappeset : result2D.getNappeSets()) {
      SegmentationAlgo.IteratorNappeSet iterator = nappeset.iterator();
      while (iterator.hasNext()) {
        SegGroupe groupe = new SegGroupe(segConsign.getSalvoId());
        SegmentationAlgo.Element elementSeg = iterator.next();
        groupe.add(elementSeg);
        iterator.removeElement(elementSeg);
        // groupe grows inside this loop: elements added here are processed too
        for (int i = 0; i < groupe.size(); i++) {
          SegmentationAlgo.Element currentElementSeg = groupe.get(i);
          // Adjacency is looked up for every member, not only the seed, so a chain of pairwise
          // coherent segments across several nappe sets ends in one group.
          List<SegmentationAlgo.NappeSet> adjacentNappesets = result2D.getNappeSetsAdjacents(currentElementSeg.getNappeSet(), segConsign.getSeg3dConsign().getDy());
          for (SegmentationAlgo.NappeSet adjacentNappeSet : adjacentNappesets) {
            SegmentationAlgo.IteratorNappeSet adjacentNappeSetIterator = adjacentNappeSet.iterator();
            while (adjacentNappeSetIterator.hasNext()) {
              SegmentationAlgo.Element potentielAdjacentSegElement = adjacentNappeSetIterator.next();
              // Each candidate is tested against the current member only, not against the whole
              // group.
              if (coherence(currentElementSeg, potentielAdjacentSegElement, segConsign.getSeg3dConsign())) {
                groupe.add(potentielAdjacentSegElement);
                adjacentNappeSetIterator.removeElement(potentielAdjacentSegElement);
              }
            }
          }
        }
        // Only the filtered copy is stored; the group built here is not kept.
        truncature(groupes, groupe, segConsign);
      }
    }
    // Ellipses are built from the truncated elements, 3D first then 2D, before the groups are
    // returned.
    groupes.forEach(SegGroupe::computeEllipse3D);
    groupes.forEach(SegGroupe::computeEllipse2D);
    List<SegGroupe> nonEmptyGroupes = groupes.stream().filter(g -> g.size() > 0).collect(Collectors.toList());
    return new ICaptureSeg3DResult() {
      @Override
      public List<SegGroupe> getGroupes() {
        return nonEmptyGroupes;
      }
    };
  }

  /**
   * Copies a group, keeping for each element only the points whose |amp| is at or above the
   * characterization threshold. An element survives with at least one such point when
   * isSegement1Point is set, else with at least two, and keeps its segment id. A group left empty
   * is not added.
   */
  private static void truncature(List<SegGroupe> groupes, SegGroupe groupe, CaptureSegmentationMeasureDataIn segInput) {
    double threshold = segInput.getDetectionConsign().getThresholdCaracterisation();
    SegGroupe g = new SegGroupe(segInput.getSalvoId());
    for (SegmentationAlgo.Element elementSeg : groupe) {
      List<CaptureSeg2DAlgo.PointSeg> segs = new ArrayList<>();
      for (CaptureSeg2DAlgo.PointSeg pointSeg : elementSeg.getSegmentMultiPoints().segs) {
        // Absolute value, so strongly negative amplitudes also count.
        if (Math.abs(pointSeg.amp) >= threshold) {
          segs.add(pointSeg);
        }
      }
      CaptureSeg2DAlgo.SegmentMultiPoints segmentMultiPoints = null;
      if (segInput.getDetectionConsign().isSegement1Point()) {
        if (segs.size() > 0) {
          segmentMultiPoints = new CaptureSeg2DAlgo.SegmentMultiPoints(elementSeg.getSegmentMultiPoints().getSegmentId(), segs);
        }
      } else if (segs.size() > 1) {
        segmentMultiPoints = new CaptureSeg2DAlgo.SegmentMultiPoints(elementSeg.getSegmentMultiPoints().getSegmentId(), segs);
      }

      if (segmentMultiPoints != null) {
        SegmentationAlgo.Element segmentMultiPoints1 = new SegmentationAlgo.Element(elementSeg, segmentMultiPoints);
        g.add(segmentMultiPoints1);
      }
    }
    if (g.size() > 0) {
      groupes.add(g);
    }
  }

  /**
   * The time check comes first; the distance check runs only when it passes.
   */
  private static boolean coherence(SegmentationAlgo.Element elementSeg1, SegmentationAlgo.Element elementSeg2, CaptureSeg3DConsign consign3d) {
    boolean bt = coherenceTime(elementSeg1, elementSeg2, consign3d);
    if (!bt) {
      return false;
    }
    return coherenceDistance(elementSeg1, elementSeg2, consign3d);
  }


  /**
   * Measures how far apart two segments lie along the sum of the unit rays of their peak points.
   * Each compacted segment is projected onto that line, with [0] read as the lower bound and [1]
   * as the upper bound. The gap between the two intervals is then compared with the temporal
   * distance.
   */
  private static boolean coherenceTime(SegmentationAlgo.Element elementSeg1, SegmentationAlgo.Element elementSeg2, CaptureSeg3DConsign consign3d) {
    CaptureSeg2DAlgo.PointSeg point1 = elementSeg1.getSegmentMultiPoints().getPointWithMaxAmp();
    CaptureSeg2DAlgo.PointSeg point2 = elementSeg2.getSegmentMultiPoints().getPointWithMaxAmp();

    // Compute normalized rays and their sum
    double norm1 = point1.vector.getX() * point1.vector.getX() + point1.vector.getY() * point1.vector.getY() + point1.vector.getZ() * point1.vector.getZ();
    norm1 = 1.0 / Math.sqrt(norm1);
    double norm2 = point2.vector.getX() * point2.vector.getX() + point2.vector.getY() * point2.vector.getY() + point2.vector.getZ() * point2.vector.getZ();
    norm2 = 1.0 / Math.sqrt(norm2);
    double x = point1.vector.getX() * norm1 + point2.vector.getX() * norm2;
    double y = point1.vector.getY() * norm1 + point2.vector.getY() * norm2;
    double z = point1.vector.getZ() * norm1 + point2.vector.getZ() * norm2;

    Point3d[] local1 = elementSeg1.getSegmentMultiPoints().compactSegment();
    Point3d[] local2 = elementSeg2.getSegmentMultiPoints().compactSegment();

    // Only the direction is used for the projection; the sum of the two unit rays is not
    // re-normalized here.
    CaptureSeg2DAlgo.PointSeg ray = new CaptureSeg2DAlgo.PointSeg(0, 0, 0, new Point3d(x, y, z), 0, 0, null);

    double[] newLocal1 = CaptureSeg2DAlgo.SegmentMultiPoints.computeProjeteSegmentOnDroite(local1, ray);
    double[] newLocal2 = CaptureSeg2DAlgo.SegmentMultiPoints.computeProjeteSegmentOnDroite(local2, ray);

    // Positive gap when the intervals are disjoint, minus the overlap length on partial overlap,
    // -Double.MAX_VALUE when one contains the other. For example, [0,4] and [3,7] give 3 - 4 = -1.
    double dist;
    if (newLocal1[1] <= newLocal2[0]) {
      dist = newLocal2[0] - newLocal1[1];
    } else if (newLocal2[1] <= newLocal1[0]) {
      dist = newLocal1[0] - newLocal2[1];
    } else if ((newLocal1[0] <= newLocal2[0]) && (newLocal2[0] <= newLocal1[1]) && (newLocal1[1] <= newLocal2[1])) {
      dist = newLocal2[0] - newLocal1[1];
    } else if ((newLocal2[0] <= newLocal1[0]) && (newLocal1[0] <= newLocal2[1]) && (newLocal2[1] <= newLocal1[1])) {
      dist = newLocal1[0] - newLocal2[1];
    } else if ((newLocal1[0] <= newLocal2[0]) && (newLocal2[1] <= newLocal1[1])) {
      dist = -Double.MAX_VALUE;
    } else if ((newLocal2[0] <= newLocal1[0]) && (newLocal1[1] <= newLocal2[1])) {
      dist = -Double.MAX_VALUE;
    } else {
      // Reached when no ordering holds, for instance with a NaN bound coming from a zero-length
      // vector.
      throw new UnsupportedOperationException();
    }

    // Accepts dist below the limit or within 1e-4 of it: with a limit of 5, 5.00005 passes but
    // 5.001 fails. Containment passes for any finite limit.
    return compare(dist, consign3d.getTemporalDistance(), 0.0001) < 1;
  }

  /**
   * Scan check: same interval gap, taken on the normalized mean of the two scan directions,
   * compared with the scanning threshold. Opposite directions are aligned before being summed.
   */
  private static boolean coherenceDistance(SegmentationAlgo.Element elementSeg1, SegmentationAlgo.Element elementSeg2, CaptureSeg3DConsign consign3d) {
    Point3d p1 = elementSeg1.getDirectionBalayage();
    Point3d p2 = elementSeg2.getDirectionBalayage();

    double norm1 = p1.getX() * p1.getX() + p1.getY() * p1.getY() + p1.getZ() * p1.getZ();
    norm1 = 1.0 / Math.sqrt(norm1);
    double norm2 = p2.getX() * p2.getX() + p2.getY() * p2.getY() + p2.getZ() * p2.getZ();
    norm2 = 1.0 / Math.sqrt(norm2);
    // Scan directions are treated as axes, so the second is flipped when it points away from the
    // first; otherwise near-opposite directions would cancel in the sum.
    if (p1.getX() * p2.getX() + p1.getY() * p2.getY() + p1.getZ() * p2.getZ() < 0) {
      norm2 = -norm2;
    }
    double x = p1.getX() * norm1 + p2.getX() * norm2;
    double y = p1.getY() * norm1 + p2.getY() * norm2;
    double z = p1.getZ() * norm1 + p2.getZ() * norm2;

    // The mean direction is normalized, unlike the ray sum in coherenceTime.
    double norm = x * x + y * y + z * z;
    norm = 1.0 / Math.sqrt(norm);

    Point3d[] vecPositions1 = elementSeg1.getSegmentMultiPoints().getPositionPoints();
    Point3d[] vecPositions2 = elementSeg2.getSegmentMultiPoints().getPositionPoints();

    CaptureSeg2DAlgo.PointSeg balayage = new CaptureSeg2DAlgo.PointSeg(0, 0, 0, new Point3d(x * norm, y * norm, z * norm), 0, 0, null);
    double[] minMax1 = CaptureSeg2DAlgo.SegmentMultiPoints.computeProjeteSegmentOnDroite(vecPositions1, balayage);
    double[] minMax2 = CaptureSeg2DAlgo.SegmentMultiPoints.computeProjeteSegmentOnDroite(vecPositions2, balayage);

    double dist;
    // Same interval gap as in coherenceTime, computed on the position points.
    if (minMax1[1] <= minMax2[0]) {
      dist = minMax2[0] - minMax1[1];
    } else if (minMax2[1] <= minMax1[0]) {
      dist = minMax1[0] - minMax2[1];
    } else if ((minMax1[0] <= minMax2[0]) && (minMax2[0] <= minMax1[1]) && (minMax1[1] <= minMax2[1])) {
      dist = minMax2[0] - minMax1[1];
    } else if ((minMax2[0] <= minMax1[0]) && (minMax1[0] <= minMax2[1]) && (minMax2[1] <= minMax1[1])) {
      dist = minMax1[0] - minMax2[1];
    } else if ((minMax1[0] <= minMax2[0]) && (minMax2[1] <= minMax1[1])) {
      dist = -Double.MAX_VALUE;
    } else if ((minMax2[0] <= minMax1[0]) && (minMax1[1] <= minMax2[1])) {
      dist = -Double.MAX_VALUE;
    } else {
      throw new UnsupportedOperationException();
    }

    // Same tolerance, applied against the scanning threshold.
    return compare(dist, consign3d.getScanningThreshold(), 0.0001) < 1;
  }


  /**
   * Compare two double.
   *
   * @param a       the first double
   * @param b       the second double
   * @param epsilon a positive number
   * @return 0 if |a-b| < epsilon, otherwise -1 if a < b, else 1
   */
  private static int compare(double a, double b, double epsilon) {
    int result = 0;
    // Equality is tested first so that equal infinities compare as equal, since their difference
    // would be NaN.
    boolean cond = a == b;
    if (!cond) {
      double value = a - b;
      value = Math.abs(value);
      cond = value < epsilon;
    }
    if (!cond) {
      result = a < b ? -1 : +1;
    }
    return result;
  }

  /**
   * Group of elements with its salvo id and cached ellipses; the getters compute an ellipse only
   * while its cache is null.
   */
  public static class SegGroupe extends ArrayList<SegmentationAlgo.Element> {
    private CaptureEllipse2D ellipse2d;
    private CaptureEllipse3D ellipse3d;
    private final int salvoId;

    public SegGroupe(int salvoId) {
      this.salvoId = salvoId;
    }

    public int getSalvoId() {
      return salvoId;
    }

    public CaptureSeg2DAlgo.SegmentRange getRange() {
      CaptureSeg2DAlgo.SegmentRange result = new CaptureSeg2DAlgo.SegmentRange();
      for (SegmentationAlgo.Element elementSeg : this) {
        result.addSegmentMultiPoints(elementSeg.getSegmentMultiPoints());
      }
      return result;
    }

    public int getNbSegments() {
      return this.size();
    }

    /*
     * @return index of the segment whose max amplitude has the greatest absolute value
     */
    public int getIndiceSegmentWithAmpMax() {
      // Double.MIN_VALUE is the smallest positive double, so elements whose peak amp is 0 are
      // never picked. With none picked, or an empty group, index 0 is returned; on ties the first
      // element wins.
      double maxAmp = Double.MIN_VALUE;
      int indiceSegmentWithAmpMax = 0;
      int i = 0;
      for (SegmentationAlgo.Element elementSeg : this) {
        if (Math.abs(elementSeg.getSegmentMultiPoints().getPointWithMaxAmp().amp) > Math.abs(maxAmp)) {
          indiceSegmentWithAmpMax = i;
          maxAmp = elementSeg.getSegmentMultiPoints().getPointWithMaxAmp().amp;
        }
        i++;
      }
      return indiceSegmentWithAmpMax;
    }

    public CaptureSeg2DAlgo.SegmentMultiPoints getSegmentWithAmpMax() {
      // Same rule as above, but returns null for an empty group or when every peak amp is 0.
      double maxAmp = Double.MIN_VALUE;
      CaptureSeg2DAlgo.SegmentMultiPoints segmentWithAmpMax = null;
      for (SegmentationAlgo.Element elementSeg : this) {
        if (Math.abs(elementSeg.getSegmentMultiPoints().getPointWithMaxAmp().amp) > Math.abs(maxAmp)) {
          maxAmp = elementSeg.getSegmentMultiPoints().getPointWithMaxAmp().amp;
          segmentWithAmpMax = elementSeg.getSegmentMultiPoints();
        }
      }
      return segmentWithAmpMax;
    }

    public void computeEllipse2D() {
      ellipse2d = CaptureEllipse2DFactory.buildEllipse2D(this);
    }

    public CaptureEllipse2D getEllipse2d() {
      // Lazy fallback when computeEllipse2D has not run; if the factory returns null, it is called
      // again on every access.
      if (ellipse2d == null) {
        computeEllipse2D();
      }
      return ellipse2d;
    }

    public void computeEllipse3D() {
      ellipse3d = CaptureEllipse3DFactory.buildEllipse3D(this);
    }

    public CaptureEllipse3D getEllipse3d() {
      if (ellipse3d == null) {
        computeEllipse3D();
      }
      return ellipse3d;
    }

  }
}
