/*
 * Describes a rectangular scan image placed in the X-Z plane of the 3D scene. The user bounds of a
 * coordinate context give a quad made of two triangles. The drawing size in pixels gives a byte
 * buffer whose sides are passed through MathUtil.ceilPow2. The texture coordinates cover only the
 * used part of that buffer, and rows are copied in with setRawData.
 */
package fr.pelnenia.impact.imagerie.v3d.scan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.math.geom2d.Point2DImm;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;

public class RectScan3DAlgoResult implements IScan3DAlgoResult {

    private final Geometry3D geometry;
    private final int imgWidth;
    private final int bufferWidth;
    private final int bufferHeight;
    /**
     * One byte per sample, row-major with a stride of bufferWidth, allocated zeroed in the
     * constructor.
     */
    private final byte[] dataBuffer;

    public static RectScan3DAlgoResult build(CoordContext context) {

        int imgWidth = context.getDevDrawWidth();
        int imgHeight = context.getDevDrawHeight();
        int bufferWidth = MathUtil.ceilPow2(imgWidth);
        int bufferHeight = MathUtil.ceilPow2(imgHeight);
        // If ceilPow2 turns a width of 300 into 512, for example, U reaches 300/512, about 0.586,
        // so padding columns are never sampled.
        double scaleU = (double)imgWidth/bufferWidth;
        double scaleV = (double)imgHeight/bufferHeight;

        // Corners in order (xmin,ymin), (xmax,ymin), (xmax,ymax), (xmin,ymax); user Y becomes 3D Z
        // and Y stays 0.
        Point3D[] pts = new Point3D[] {
                new Point3D(context.getXmin(), 0, context.getYmin()),
                new Point3D(context.getXmax(), 0, context.getYmin()),
                new Point3D(context.getXmax(), 0, context.getYmax()),
                new Point3D(context.getXmin(), 0, context.getYmax())
        };

        Point2DImm[] uvs = new Point2DImm[] {
                new Point2DImm(0,0),
                new Point2DImm(scaleU,0),
                new Point2DImm(scaleU,scaleV),
                new Point2DImm(0,scaleV)
        };
        // Triangles {0,1,2} and {0,2,3} split the quad along the diagonal from corner 0 to corner
        // 2, with UVs indexed like the corners.
        Geometry3D geometry = new Geometry3D(pts,null,uvs,null,new int[][] {{0,1,2},{0,2,3}});

        return new RectScan3DAlgoResult(geometry, imgWidth, bufferWidth, bufferHeight);
    }

    private RectScan3DAlgoResult(Geometry3D geometry, int imgWidth, int bufferWidth, int bufferHeight) {
        this.geometry = geometry;
        this.imgWidth = imgWidth;
        this.bufferWidth = bufferWidth;
        this.bufferHeight = bufferHeight;
        this.dataBuffer = new byte[bufferWidth*bufferHeight];
    }

    @Override
    public Geometry3D getGeometry() {
        return geometry;
    }
    @Override
    public byte[] getDataBuffer() {
        return dataBuffer;
    }
    @Override
    public int getBufferWidth() {
        return bufferWidth;
    }
    @Override
    public int getBufferHeight() {
        return bufferHeight;
    }

    /**
     * Copies imgWidth bytes to offset row*bufferWidth; data must hold at least imgWidth bytes and
     * the row must fit in the buffer, or arraycopy throws IndexOutOfBoundsException. Padding
     * columns keep their zeros.
     */
    public void setRawData(int row, byte[] data) {
        System.arraycopy(data,0,dataBuffer,row*bufferWidth,imgWidth);
    }

}
