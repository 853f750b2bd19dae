/*
 * Maps a scalar value to an RGBA color through ascending step boundaries, one color per boundary
 * index, and two extra colors for values outside the range. getColor walks the steps in order
 * until it finds the interval holding the value. Discrete mode returns that interval's lower
 * color, while Lineaire blends the colors at both ends by the value's relative position. The
 * arrays are kept and returned by reference, and equals and hashCode compare them by content.
 */
package fr.pelnenia.impact.v3d.color;

import fr.pelnenia.v3d.util.V3DColorRGBA;

import java.util.Arrays;

/**
 * La v3d color map, best describe by a colorMapType: discrete or linear and couple of colors and steps (each step is
 * added between 2 colors, each color is used for the interval between 2 steps: [steps(i-1), steps(i)[).
 */
public class V3DColorMap {
    /**
     * Discrete gives one flat color per interval; Lineaire interpolates between the colors at the
     * interval's two ends.
     */
    public enum V3DColorMapType {
        Discrete,
        Lineaire
    }

    private final V3DColorMapType colorMapType;

    private final V3DColorRGBA[] colors;

    /**
     * Expected ascending; getMinStep and getMaxStep read the first and last entries and throw
     * ArrayIndexOutOfBoundsException on an empty array.
     */
    private final float[] steps;

    private final V3DColorRGBA belowMinColor;

    private final V3DColorRGBA aboveMaxColor;

    public V3DColorMap(V3DColorMapType colorMapType, V3DColorRGBA[] colors, float[] steps, V3DColorRGBA belowMinColor, V3DColorRGBA aboveMaxColor) {
        this.colorMapType = colorMapType;
        this.colors = colors;
        this.steps = steps;
        this.belowMinColor = belowMinColor;
        this.aboveMaxColor = aboveMaxColor;
    }

    public V3DColorMapType getColorMapType() {
        return this.colorMapType;
    }

    public V3DColorRGBA[] getColors() {
        return this.colors;
    }

    public float[] getSteps() {
        return this.steps;
    }

    public float getMinStep() {
        return this.steps[0];
    }

    public float getMaxStep() {
        return this.steps[this.steps.length - 1];
    }

    public V3DColorRGBA getBelowMinColor() {
        return this.belowMinColor;
    }

    public V3DColorRGBA getAboveMaxColor() {
        return this.aboveMaxColor;
    }

    /**
     * Example with steps {0, 10, 20} and colors {A, B, C}: q=0 gives belowMin, q=5 gives A
     * (Discrete) or the midpoint of A and B (Lineaire), q=10 gives B, q=20 and q=25 give aboveMax.
     */
    public V3DColorRGBA getColor(float q) {
        // The lower boundary is exclusive, so a value exactly equal to the first step already
        // counts as below the minimum.
        if (q <= this.steps[0]) {
            return this.belowMinColor;
        }

        for (int i = 1; i < this.steps.length; i++) {
            if (q < this.steps[i]) {
                switch (this.colorMapType) {
                    case Discrete:
                        return this.colors[i - 1];
                    case Lineaire:
                        // Relative position inside [steps[i-1], steps[i]); for q=5 between 0 and
                        // 10, c=0.5. Lineaire needs as many colors as steps because colors[i] is
                        // read here.
                        float c = (q - this.steps[i - 1]) / (this.steps[i] - this.steps[i - 1]);
                        return interpolate(this.colors[i - 1], this.colors[i], c);

                    default:
                        throw new UnsupportedOperationException();
                }
            } else if (q == this.steps[i]) {
                // top-right inclusive
                if (i < this.steps.length - 1) {
                    // An exact hit on an inner step returns the color that starts there; an exact
                    // hit on the last step falls through to aboveMax.
                    return this.colors[i];
                } else {
                    return this.aboveMaxColor;
                }
            }
        }

        // Reached for values past the last step and for NaN, since every comparison against NaN is
        // false.
        return this.aboveMaxColor;
    }

    /**
     * Blends each channel, including alpha, linearly: ratio 0 yields color0's channels, ratio 1
     * yields color1's, and getColor only passes values in [0, 1).
     */
    private static V3DColorRGBA interpolate(V3DColorRGBA color0, V3DColorRGBA color1, float ratio) {
        double r = (1 - ratio) * color0.getR() + ratio * color1.getR();
        double g = (1 - ratio) * color0.getG() + ratio * color1.getG();
        double b = (1 - ratio) * color0.getB() + ratio * color1.getB();
        double a = (1 - ratio) * color0.getA() + ratio * color1.getA();

        return new V3DColorRGBA(r, g, b, a);
    }

    /**
     * Covers the same five fields as equals and hashes the arrays by content, so equal maps get
     * equal hashes as long as V3DColorRGBA keeps its own equals and hashCode consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.aboveMaxColor == null ? 0 : this.aboveMaxColor.hashCode());
        result = prime * result + (this.belowMinColor == null ? 0 : this.belowMinColor.hashCode());
        result = prime * result + (this.colorMapType == null ? 0 : this.colorMapType.hashCode());
        result = prime * result + Arrays.hashCode(this.colors);
        result = prime * result + Arrays.hashCode(this.steps);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class comparison, so an instance of a subclass never equals a plain V3DColorMap.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final V3DColorMap other = (V3DColorMap) obj;
        if (this.aboveMaxColor == null) {
            if (other.aboveMaxColor != null) {
                return false;
            }
        } else if (!this.aboveMaxColor.equals(other.aboveMaxColor)) {
            return false;
        }

        if (this.belowMinColor == null) {
            if (other.belowMinColor != null) {
                return false;
            }
        } else if (!this.belowMinColor.equals(other.belowMinColor)) {
            return false;
        }

        if (this.colorMapType != other.colorMapType) {
            return false;
        }

        if (!Arrays.equals(this.colors, other.colors)) {
            return false;
        }

        return Arrays.equals(this.steps, other.steps);
    }
}
