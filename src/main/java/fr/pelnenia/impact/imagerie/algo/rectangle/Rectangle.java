/*
 * Describes a rectangle in any orientation by its four corners and maps points to normalized
 * coordinates along its two edges. The constructor derives edge vectors u (corner 11 to 12) and v
 * (corner 11 to 21), rejects corners that do not form a rectangle, then caches the squared edge
 * lengths that computeU and computeV divide by.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle;

public class Rectangle {

    private final double _x11;
    private final double _y11;
    private final double _x12;
    private final double _y12;
    private final double _x21;
    private final double _y21;
    private final double _x22;
    private final double _y22;

    private final double _ux;
    private final double _uy;
    private final double _u2;
    private final double _vx;
    private final double _vy;
    private final double _v2;

    public Rectangle(double x11, double y11, double x12, double y12, double x21, double y21, double x22, double y22) {
        _x11 = x11;
        _y11 = y11;
        _x12 = x12;
        _y12 = y12;
        _x21 = x21;
        _y21 = y21;
        _x22 = x22;
        _y22 = y22;

        _ux = _x12 - _x11;
        _uy = _y12 - _y11;
        _vx = _x21 - _x11;
        _vy = _y21 - _y11;

        // Rejects the corners when u and v are not perpendicular (dot product) or when corner 22
        // is not corner 11 plus u plus v, each test using an absolute tolerance of 1e-3.
        if(Math.abs(_ux * _vx + _uy * _vy) > 1e-3 ||
           Math.abs((_x11 + _ux + _vx) - _x22) > 1e-3 ||
           Math.abs((_y11 + _uy + _vy) - _y22) > 1e-3) {
            throw new IllegalArgumentException("not retangular");
        }

        _u2 = _ux * _ux + _uy * _uy;
        _v2 = _vx * _vx + _vy * _vy;
    }

    public double getX11() {
        return _x11;
    }

    public double getY11() {
        return _y11;
    }

    public double getX12() {
        return _x12;
    }

    public double getY12() {
        return _y12;
    }

    public double getX21() {
        return _x21;
    }

    public double getY21() {
        return _y21;
    }

    public double getX22() {
        return _x22;
    }

    public double getY22() {
        return _y22;
    }

    public double getUx() {
        return _ux;
    }

    public double getUy() {
        return _uy;
    }

    public double getVx() {
        return _vx;
    }

    public double getVy() {
        return _vy;
    }

    /**
     * Projects the point onto u and divides by |u|², giving 0 on the edge through corner 11 and 1
     * on the opposite edge; with corners (0,0),(4,0),(0,2),(4,2), point (2,1) gives 8/16 = 0.5.
     */
    public double computeU(double x, double y) {
        return ((x - _x11) * _ux + (y - _y11) * _uy) / _u2;
    }

    public double computeV(double x, double y) {
        return ((x - _x11) * _vx + (y - _y11) * _vy) / _v2;
    }
}
