/*
 * Three interpolation modes share two operations: filter2 mixes two samples using two weights, and
 * filter4 mixes the four corners of a cell using a pair of X weights and a pair of Y weights.
 * Linear returns the weighted sum. Nearest returns the sample whose weights are at least as large
 * as their partners, with ties going to the first sample. LinearWithBorder treats NaN samples as
 * missing and reuses the other two constants: with no NaN it gives the Linear result, and
 * otherwise it falls back to Nearest, interpolates along a valid edge, or splits the cell into
 * quadrants. Whenever the sample point lies nearest a NaN corner, the result is NaN.
 */
package fr.pelnenia.impact.imagerie.algo.common;

/**
 * Magnification filters used to interpolate between neighbouring values.
 *
 */
public enum MagFilter {
  /**
   * Weighted linear interpolation.
   */
  Linear {
    // The weights are used as given and are not normalised, so the result stays between the two
    // values only when the weights are non-negative and sum to 1. Example: weights 0.25 and 0.75
    // on values 8 and 4 give 2 + 3 = 5.
    @Override
    public float filter2(float position, float positionThreshold, float differentialFactor, float differentialFactorThreshold) {
      return differentialFactor * position + differentialFactorThreshold * positionThreshold;
    }
    // Each corner is weighted by the product of its X weight and its Y weight. Example: X weights
    // 0.5 and 0.5 with Y weights 1 and 0 give 0.5 * XY + 0.5 * ThresholdXY.
    @Override
    public float filter4(float positionX, float positionThresholdX, float positionY, float positionThresholdY, float bilinearFactorXY,
        float bilinearFactorXThresholdY, float bilinearFactorThresholdXY, float bilinearFactorThresholdXThresholdY) {
      return positionX * positionY * bilinearFactorXY + positionX * positionThresholdY * bilinearFactorXThresholdY
          + positionThresholdX * positionY * bilinearFactorThresholdXY + positionThresholdX * positionThresholdY
          * bilinearFactorThresholdXThresholdY;
    }

  },
  /**
   * Picks the value with the greatest weight.
   */
  Nearest {
    @Override
    public float filter2(float position, float positionThreshold, float differentialFactor, float differentialFactorThreshold) {
      // The comparison uses >=, so equal weights pick the first value. Example: weights 0.5 and
      // 0.5 on values 3 and 9 return 3.
      if (position >= positionThreshold) {
        return differentialFactor;
      }
      return differentialFactorThreshold;
    }
    @Override
    public float filter4(float positionX, float positionThresholdX, float positionY, float positionThresholdY, float bilinearFactorXY,
        float bilinearFactorXThresholdY, float bilinearFactorThresholdXY, float bilinearFactorThresholdXThresholdY) {
      // The X test picks a column and the Y test picks a row. The corner returned is the one on
      // the heavier side of both axes, and ties go to the first side on each axis.
      if (positionX >= positionThresholdX) {
        if (positionY >= positionThresholdY) {
          return bilinearFactorXY;
        }
        return bilinearFactorXThresholdY;
      }
      if (positionY >= positionThresholdY) {
        return bilinearFactorThresholdXY;
      }
      return bilinearFactorThresholdXThresholdY;
    }
  },
  /**
   * Linear interpolation that treats NaN values as missing (border) samples.
   */
  LinearWithBorder {
    @Override
    public float filter2(float position, float positionThreshold, float differentialFactor, float differentialFactorThreshold) {
      // If either value is NaN, Nearest keeps whichever value the position favours, so the result
      // is NaN when the point is nearer the missing value.
      if (Float.isNaN(differentialFactor) || Float.isNaN(differentialFactorThreshold)) {
        return Nearest.filter2(position, positionThreshold, differentialFactor, differentialFactorThreshold);
      }
      return Linear.filter2(position, positionThreshold, differentialFactor, differentialFactorThreshold);
    }

    @Override
    public float filter4(float positionX, float positionThresholdX, float positionY, float positionThresholdY, float bilinearFactorXY,
        float bilinearFactorXThresholdY, float bilinearFactorThresholdXY, float bilinearFactorThresholdXThresholdY) {
      // The nested tests enumerate all sixteen NaN patterns of the four corners. In this outer
      // branch the XY corner is missing, and in the else branch starting further down it is
      // present. Below, a corner is called nearest when both its X weight and its Y weight are at
      // least their partners'.
      if (Float.isNaN(bilinearFactorXY)) {
        if (Float.isNaN(bilinearFactorXThresholdY)) {
          if (Float.isNaN(bilinearFactorThresholdXY)) {
            if (Float.isNaN(bilinearFactorThresholdXThresholdY)) {
              return Float.NaN;
            } else {
              // Only ThresholdXThresholdY is valid here, so Nearest returns it when that corner is
              // nearest and returns NaN otherwise.
              return Nearest.filter4(positionX, positionThresholdX, positionY, positionThresholdY, bilinearFactorXY, bilinearFactorXThresholdY,
                  bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
            }
          } else {
            if (Float.isNaN(bilinearFactorThresholdXThresholdY)) {
              return Nearest.filter4(positionX, positionThresholdX, positionY, positionThresholdY, bilinearFactorXY, bilinearFactorXThresholdY,
                  bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
            } else {
              // Only the second-X column (ThresholdXY and ThresholdXThresholdY) is valid, so
              // points on the first-X side return NaN.
              if (positionX >= positionThresholdX) {
                return Float.NaN;
              } else {
                // The point is on the valid column's side, so only the Y weights are used,
                // blending ThresholdXY and ThresholdXThresholdY as a one-dimensional linear
                // filter.
                return Linear.filter2(positionY, positionThresholdY, bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
              }
            }
          }
        } else {
          if (Float.isNaN(bilinearFactorThresholdXY)) {
            if (Float.isNaN(bilinearFactorThresholdXThresholdY)) {
              return Nearest.filter4(positionX, positionThresholdX, positionY, positionThresholdY, bilinearFactorXY, bilinearFactorXThresholdY,
                  bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
            } else {
              // Only the second-Y row (XThresholdY and ThresholdXThresholdY) is valid, so points
              // on the first-Y side return NaN and the rest are blended along X.
              if (positionY >= positionThresholdY) {
                return Float.NaN;
              } else {
                return Linear.filter2(positionX, positionThresholdX, bilinearFactorXThresholdY, bilinearFactorThresholdXThresholdY);
              }
            }
          } else {
            if (Float.isNaN(bilinearFactorThresholdXThresholdY)) {
              // XThresholdY and ThresholdXY are valid on the anti-diagonal. The cell is split at
              // weight 0.5 on each axis into four quadrants, and the quadrant of the missing XY
              // corner returns NaN.
              if (positionX >= positionThresholdX) {
                if (positionY >= positionThresholdY) {
                  return Float.NaN;
                } else {
                  // The pivot is the plain average of the two valid corners and stands for the
                  // cell centre. In this quadrant, three corners reuse XThresholdY and only the
                  // inner corner takes the pivot.
                  final float pivot = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXY);
                  // Doubling the weights maps this half cell onto a full one. Example: X weights
                  // 0.75 and 0.25 become 2 * (0.75 - 0.5) = 0.5 and 0.5. The rescaled pair again
                  // sums to 1 when the original pair does.
                  return Linear.filter4(2 * (positionX - 0.5f), 2 * positionThresholdX, 2 * positionY, 2 * (positionThresholdY - 0.5f),
                      bilinearFactorXThresholdY, bilinearFactorXThresholdY, pivot, bilinearFactorXThresholdY);
                }
              }
              if (positionY >= positionThresholdY) {
                final float pivot = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXY);
                // This is the mirrored quadrant nearest ThresholdXY. Three of its corners reuse
                // ThresholdXY, and the inner corner takes the same centre pivot.
                return Linear.filter4(2 * positionX, 2 * (positionThresholdX - 0.5f), 2 * (positionY - 0.5f), 2 * positionThresholdY,
                    bilinearFactorThresholdXY, pivot, bilinearFactorThresholdXY, bilinearFactorThresholdXY);
              } else {
                // The point is in the ThresholdXThresholdY quadrant, so Nearest picks that corner,
                // which is NaN here.
                return Nearest.filter4(positionX, positionThresholdX, positionY, positionThresholdY, bilinearFactorXY, bilinearFactorXThresholdY,
                    bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
              }
            } else {
              // Three corners are valid and only XY is missing. Its quadrant returns NaN, and each
              // other quadrant borrows edge midpoints built from valid corners.
              if (positionX >= positionThresholdX) {
                if (positionY >= positionThresholdY) {
                  return Float.NaN;
                } else {
                  final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXY);
                  final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXThresholdY);
                  // In the XThresholdY quadrant, pivot1 (the average of XThresholdY and
                  // ThresholdXY) sits at the cell centre, and pivot2 (the average of XThresholdY
                  // and ThresholdXThresholdY) sits on the shared edge.
                  return Linear.filter4(2 * (positionX - 0.5f), 2 * positionThresholdX, 2 * positionY, 2 * (positionThresholdY - 0.5f),
                      bilinearFactorXThresholdY, bilinearFactorXThresholdY, pivot1, pivot2);
                }
              }
              // In the ThresholdXY quadrant, the centre is again the XThresholdY/ThresholdXY
              // average, and the edge midpoint comes from ThresholdXY and ThresholdXThresholdY.
              if (positionY >= positionThresholdY) {
                final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXY);
                final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
                return Linear.filter4(2 * positionX, 2 * (positionThresholdX - 0.5f), 2 * (positionY - 0.5f), 2 * positionThresholdY,
                    bilinearFactorThresholdXY, pivot1, bilinearFactorThresholdXY, pivot2);
              } else {
                final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXY);
                final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXThresholdY);
                final float pivot3 = Linear.filter2(0.5f, 0.5f, bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
                // In the ThresholdXThresholdY quadrant, three corners are pivots and only the
                // outer corner is an original sample.
                return Linear.filter4(2 * positionX, 2 * (positionThresholdX - 0.5f), 2 * positionY, 2 * (positionThresholdY - 0.5f), pivot1, pivot2,
                    pivot3, bilinearFactorThresholdXThresholdY);
              }
            }
          }
        }
      } else {
        if (Float.isNaN(bilinearFactorXThresholdY)) {
          if (Float.isNaN(bilinearFactorThresholdXY)) {
            if (Float.isNaN(bilinearFactorThresholdXThresholdY)) {
              return Nearest.filter4(positionX, positionThresholdX, positionY, positionThresholdY, bilinearFactorXY, bilinearFactorXThresholdY,
                  bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
            } else {
              if (positionX >= positionThresholdX) {
                if (positionY >= positionThresholdY) {
                  // Only XY and ThresholdXThresholdY (the main diagonal) are valid. In the XY
                  // quadrant, three corners reuse XY and the centre takes the average of the two
                  // valid corners.
                  final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXThresholdY);
                  return Linear.filter4(2 * (positionX - 0.5f), 2 * positionThresholdX, 2 * (positionY - 0.5f), 2 * positionThresholdY,
                      bilinearFactorXY, bilinearFactorXY, bilinearFactorXY, pivot1);
                } else {
                  // The two quadrants touching only missing corners (XThresholdY here and
                  // ThresholdXY below) return NaN.
                  return Float.NaN;
                }
              }
              if (positionY >= positionThresholdY) {
                return Float.NaN;
              } else {
                final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXThresholdY);
                return Linear.filter4(2 * positionX, 2 * (positionThresholdX - 0.5f), 2 * positionY, 2 * (positionThresholdY - 0.5f), pivot1,
                    bilinearFactorThresholdXThresholdY, bilinearFactorThresholdXThresholdY, bilinearFactorThresholdXThresholdY);
              }
            }
          } else {
            if (Float.isNaN(bilinearFactorThresholdXThresholdY)) {
              if (positionY >= positionThresholdY) {
                // Only the first-Y row (XY and ThresholdXY) is valid, so it is blended along X on
                // that side and NaN is returned on the other.
                return Linear.filter2(positionX, positionThresholdX, bilinearFactorXY, bilinearFactorThresholdXY);
              } else {
                return Float.NaN;
              }
            } else {
              if (positionX >= positionThresholdX) {
                if (positionY >= positionThresholdY) {
                  final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXThresholdY);
                  final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXY);
                  // XThresholdY is missing, so its quadrant returns NaN. The XY quadrant uses
                  // pivot2 on the edge towards ThresholdXY and pivot1 at the centre.
                  return Linear.filter4(2 * (positionX - 0.5f), 2 * positionThresholdX, 2 * (positionY - 0.5f), 2 * positionThresholdY, bilinearFactorXY,
                      bilinearFactorXY, pivot2, pivot1);
                } else {
                  return Float.NaN;
                }
              }
              if (positionY >= positionThresholdY) {
                final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXThresholdY);
                final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXY);
                final float pivot3 = Linear.filter2(0.5f, 0.5f, bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
                // In the ThresholdXY quadrant, pivot2 and pivot1 form the inner corners, and
                // pivot3 is the midpoint towards ThresholdXThresholdY.
                return Linear.filter4(2 * positionX, 2 * (positionThresholdX - 0.5f), 2 * (positionY - 0.5f), 2 * positionThresholdY, pivot2, pivot1,
                    bilinearFactorThresholdXY, pivot3);
              }
              final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXThresholdY);
              final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
              // In the ThresholdXThresholdY quadrant, the centre pivot1 and edge midpoint pivot2
              // are mixed with that corner's own value.
              return Linear.filter4(2 * positionX, 2 * (positionThresholdX - 0.5f), 2 * positionY, 2 * (positionThresholdY - 0.5f), pivot1,
                  bilinearFactorThresholdXThresholdY, pivot2, bilinearFactorThresholdXThresholdY);
            }
          }
        } else {
          if (Float.isNaN(bilinearFactorThresholdXY)) {
            if (Float.isNaN(bilinearFactorThresholdXThresholdY)) {
              // Only the first-X column (XY and XThresholdY) is valid, so it is blended along Y on
              // that side and NaN is returned on the other.
              if (positionX >= positionThresholdX) {
                return Linear.filter2(positionY, positionThresholdY, bilinearFactorXY, bilinearFactorXThresholdY);
              } else {
                return Float.NaN;
              }
            } else {
              // ThresholdXY is missing. The XY quadrant uses the centre average of XY and
              // ThresholdXThresholdY plus the edge midpoint of XY and XThresholdY.
              if (positionX >= positionThresholdX) {
                if (positionY >= positionThresholdY) {
                  final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXThresholdY);
                  final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorXThresholdY);
                  return Linear.filter4(2 * (positionX - 0.5f), 2 * positionThresholdX, 2 * (positionY - 0.5f), 2 * positionThresholdY, bilinearFactorXY,
                      pivot2, bilinearFactorXY, pivot1);
                } else {
                  final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXThresholdY);
                  final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXThresholdY);
                  final float pivot3 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorXThresholdY);
                  // In the XThresholdY quadrant, pivot3 and pivot2 are edge midpoints, and pivot1
                  // is the centre shared with the XY quadrant.
                  return Linear.filter4(2 * (positionX - 0.5f), 2 * positionThresholdX, 2 * positionY, 2 * (positionThresholdY - 0.5f), pivot3,
                      bilinearFactorXThresholdY, pivot1, pivot2);
                }
              }
              // The point is in the quadrant of the missing ThresholdXY corner, so the result is
              // NaN.
              if (positionY >= positionThresholdY) {
                return Float.NaN;
              }
              final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXThresholdY);
              final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXThresholdY);
              return Linear.filter4(2 * positionX, 2 * (positionThresholdX - 0.5f), 2 * positionY, 2 * (positionThresholdY - 0.5f), pivot1, pivot2,
                  bilinearFactorThresholdXThresholdY, bilinearFactorThresholdXThresholdY);
            }
          } else {
            if (Float.isNaN(bilinearFactorThresholdXThresholdY)) {
              if (positionX >= positionThresholdX) {
                if (positionY >= positionThresholdY) {
                  // ThresholdXThresholdY is missing, and the centre pivot is the average of
                  // XThresholdY and ThresholdXY. Each quadrant keeps its own corner and takes edge
                  // midpoints toward its valid neighbours.
                  final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXY);
                  final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXY);
                  final float pivot3 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorXThresholdY);
                  return Linear.filter4(2 * (positionX - 0.5f), 2 * positionThresholdX, 2 * (positionY - 0.5f), 2 * positionThresholdY,
                      bilinearFactorXY, pivot3, pivot2, pivot1);
                } else {
                  final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorXThresholdY);
                  final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXY);
                  // In the XThresholdY quadrant, pivot1 is the edge midpoint towards XY and pivot2
                  // is the centre.
                  return Linear.filter4(2 * (positionX - 0.5f), 2 * positionThresholdX, 2 * positionY, 2 * (positionThresholdY - 0.5f), pivot1,
                      bilinearFactorXThresholdY, pivot2, bilinearFactorXThresholdY);
                }
              }
              if (positionY >= positionThresholdY) {
                final float pivot1 = Linear.filter2(0.5f, 0.5f, bilinearFactorXThresholdY, bilinearFactorThresholdXY);
                final float pivot2 = Linear.filter2(0.5f, 0.5f, bilinearFactorXY, bilinearFactorThresholdXY);
                // In the ThresholdXY quadrant, pivot2 is the edge midpoint towards XY and pivot1
                // is the centre.
                return Linear.filter4(2 * positionX, 2 * (positionThresholdX - 0.5f), 2 * (positionY - 0.5f), 2 * positionThresholdY, pivot2,
                    pivot1, bilinearFactorThresholdXY, bilinearFactorThresholdXY);
              }
              // The remaining quadrant is the one nearest the missing ThresholdXThresholdY corner.
              return Float.NaN;
            } else {
              // All four corners are valid, so the plain Linear result is returned.
              return Linear.filter4(positionX, positionThresholdX, positionY, positionThresholdY, bilinearFactorXY, bilinearFactorXThresholdY,
                  bilinearFactorThresholdXY, bilinearFactorThresholdXThresholdY);
            }
          }
        }
      }
    }
  };

  /**
   * Filters between two values.
   * @param position weight of the first value
   * @param positionThreshold weight of the second value
   * @param differentialFactor first value
   * @param differentialFactorThreshold second value
   * @return filtered value
   */
  public abstract float filter2(float position, float positionThreshold, float differentialFactor, float differentialFactorThreshold);

  /**
   * Filters between four values.
   * @param positionX first X weight
   * @param positionThresholdX second X weight
   * @param positionY first Y weight
   * @param positionThresholdY second Y weight
   * @param bilinearFactorXY value at first X, first Y
   * @param bilinearFactorXThresholdY value at first X, second Y
   * @param bilinearFactorThresholdXY value at second X, first Y
   * @param bilinearFactorThresholdXThresholdY value at second X, second Y
   * @return filtered value
   */
  public abstract float filter4(float positionX, float positionThresholdX, float positionY, float positionThresholdY, float bilinearFactorXY,
      float bilinearFactorXThresholdY, float bilinearFactorThresholdXY, float bilinearFactorThresholdXThresholdY);

}
