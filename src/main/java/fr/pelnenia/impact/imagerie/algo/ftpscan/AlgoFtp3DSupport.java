/*
 * Turns a float array of per-pixel values into the bytes of an `Image3DShaderResult` and builds
 * the flat rectangle that result is drawn on. Call `buildAlgoResult` first, so the byte buffer
 * exists with its padded power-of-two width. Then call `build`, which writes each image row into
 * the wider buffer row and maps absolute values onto bytes 1 to 254.
 */
package fr.pelnenia.impact.imagerie.algo.ftpscan;

import fr.pelnenia.impact.imagerie.algo.bscan.Image3DShaderResult;
import fr.pelnenia.math.geom2d.Point2DImm;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;

public class AlgoFtp3DSupport {

    private AlgoFtp3DSupport() {}

    /**
     * Values are written in image order, so `ftp` needs no more than width×height entries. A null
     * array leaves the buffer untouched.
     */
    public static void build(final Image3DShaderResult shaderResult, final float []ftp, final double seuil) {
        if (ftp==null) return;
        final double VALMAX = 254;
        // Maps magnitudes from 0 up to `seuil` onto 1 to 254. With seuil=9, delta=25.4, so a value
        // of 4 gives (byte)(102.6)=102, and anything of 9 or more gives 254.
        final double delta = VALMAX / (seuil+1);

        final int bufferWidth = shaderResult.getBufferWidth();
        final int imageWidth = shaderResult.getImageWidth();
        final byte[] ftpData = shaderResult.getData();
        for (int i=0; i<ftp.length; i++) {
        	// The image is stored row by row inside a wider buffer. With imageWidth=300 and
        	// bufferWidth=512, i=301 is row 1, column 1, so it lands at index 513.
        	int index = (i/imageWidth)*bufferWidth + (i%imageWidth);
        	float value = ftp[i];
        	if (value<0) {
        		value = -value;
        	}
        	if (value >= seuil) {
        		ftpData[index] = (byte)254;
        	}
        	else {
        		ftpData[index] = (byte)((value*delta)+1);
        	}
        }
    }

    public static Image3DShaderResult buildAlgoResult(double xSize, double ySize, int width, int height, Repere3D repere3D) {
        Geometry3D geometry = buildGeometry(xSize, ySize);
        // The buffer's width and height are rounded up to powers of two; for example, a 300×200
        // image gets a 512×256 buffer.
        return new Image3DShaderResult(width,height,nextPowerOf2(width),nextPowerOf2(height),repere3D,geometry);
    }

    private static Geometry3D buildGeometry(final double xSize, final double ySize) {
        // The rectangle is centred on the origin in the z=0 plane and split into two triangles
        // along the P00–P11 diagonal. Each uv corner shares the index of its 3D point, so the full
        // texture covers the rectangle.
        final int shapeCount = 2;


     // 3D coordinates of special points.
        final Point3D P00 = new Point3D(-0.5*xSize, -0.5*ySize, 0);
        final Point3D P10 = new Point3D(0.5*xSize, -0.5*ySize, 0);
        final Point3D P11 = new Point3D(0.5*xSize, 0.5*ySize, 0);
        final Point3D P01 = new Point3D(-0.5*xSize, 0.5*ySize, 0);

     // 2D coordinates of special points.
        final Point2DImm F00 = new Point2DImm(0, 0);
        final Point2DImm F10 = new Point2DImm(1, 0);
        final Point2DImm F11 = new Point2DImm(1, 1);
        final Point2DImm F01 = new Point2DImm(0, 1);

        final Point3D []points              = new Point3D[] {P00, P10, P11, P01};
        final Point2DImm []uv         = new Point2DImm[] { F00, F10, F11, F01 };

        final int shapeMap[][] = new int[shapeCount][3];
        shapeMap[0] = new int[] {0, 1, 2};  // P00; P10; P11;
        shapeMap[1] = new int[] {0, 2, 3};  // P00; P11; P01;


        final Geometry3D shape_ = new Geometry3D(points, null, uv, (int[][]) null, shapeMap);
        return shape_;
    }
    /**
     * Returns the smallest power of two that is at least n; for example, 1 gives 1 and 300 gives
     * 512.
     */
    private static int nextPowerOf2(final int n) {
        assert(n > 0);
        int p = 1;
        while (p < n)
            p <<= 1;
        return p;
    }
}
