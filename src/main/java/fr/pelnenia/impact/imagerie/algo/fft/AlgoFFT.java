/*
 * Draws a sample trace as a polyline into an opaque image the size of the drawing area. build
 * clears the image, then draw resets the path it is given, fills it through buildGeneralPath, and
 * strokes or fills it in one colour. Points are made in user units (time on x, sample value on y)
 * and mapped to device pixels only at the end. When an application option is on and there are more
 * samples than pixel columns, each column keeps only its sample of largest magnitude.
 */
package fr.pelnenia.impact.imagerie.algo.fft;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImageGeneric;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessorFactory;
import fr.m2m.capture.collection.list.FloatList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

public class AlgoFFT extends AAlgoImageGeneric<IFFTAccessor> {
	private static final Color lineColor = UiColorFactory.General.View.SIGNAL;

	/**
	 * Passed to getUser2DrawTransform on every path build, so all builds of this instance share
	 * one transform object.
	 */
	private final AffineTransform transformCache = new AffineTransform();

	public AlgoFFT(int id, IAccessorFactory<IFFTAccessor> accessorFactory, boolean build) {
		super(id, accessorFactory, build);
	}

	@Override
	public void preBuildAlgo(IFFTAccessor accessors) {
		//Nil
	}

	@Override
	public BufferedImage initImageResultIntern(int devDrawWidth, int devDrawHeight, IFFTAccessor accessors) {
		return ImageFactory.createCompatibleImage(devDrawWidth, devDrawHeight, Transparency.OPAQUE);
	}

	@Override
	public ImageResult createInstanceImageResult(BufferedImage image, Rectangle orgin) {
		return new ImageResult(image, orgin);
	}

	private void resetImage(CoordContext coordContext, ImageResult imageResult) {
		final Graphics2D g = (Graphics2D) imageResult.getImage().getGraphics();
		g.clearRect(0, 0, coordContext.getDevDrawWidth(), coordContext.getDevDrawHeight());

	}

	@Override
	public IFFTAccessorFactory getAccessorFactory() {
		return (IFFTAccessorFactory) super.getAccessorFactory();
	}

	@Override
	public ImageResult build(ImageResult imageResult, IFFTAccessor accessors) {
		resetImage(getCoordContext(), imageResult);
		// A copy of the graphics context, so the paint set in draw stays local; it is disposed
		// right after drawing.
		final Graphics2D g = (Graphics2D) imageResult.getImage().getGraphics().create();
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 1024);
		draw(g, path, getCoordContext(), accessors.getT0(), accessors.getDt(), accessors.getSamples(), lineColor, false);		
		g.dispose();
		return imageResult;
	}


	public void draw(Graphics2D g, GeneralPath path, CoordContext coordContext, double t0, double dt, FloatList samples, Color lineColor, boolean filled) {
		path.reset();
		buildGeneralPath(path, coordContext, t0, dt, samples);		
		g.setPaint(lineColor);
		// The path starts and ends on the zero line, so closing it makes the fill cover the area
		// between the curve and that line.
		if (filled) {
			path.closePath();
			g.fill(path);
		} else {
			g.draw(path);
		}
	}

	private void buildGeneralPath(GeneralPath path, CoordContext coordContext, double t0, double dt, FloatList samples) {
		if (!samples.isEmpty()) {
			int nbPoints = samples.size();			
			// Starts at (t0, 0) so the first segment rises from the baseline to the first sample.
			path.moveTo((float) t0, (float) 0.);
			int devDrawWidth = coordContext.getDevDrawWidth();						
			if (!GekkoUtil.getApplication().getAppProperties().getLongAscanOptimization()  || nbPoints <= devDrawWidth) {
				for (int i = 0; i < nbPoints; i++) {
					path.lineTo((float)(t0 + i * dt), samples.get(i));
				}
			} else {
				// one point per pixel column: the sample with the largest magnitude in the column
				double step = nbPoints * dt / devDrawWidth; //time span covered by one pixel column
				// Time offset of the next unread sample. Example: 4000 samples, dt 1 and width
				// 1000 give step 4, so column i reads samples while buffer*dt < 4(i+1), four
				// samples per column.
				double l = 0.;
				int buffer = 0;
				for (int i = 0; i < devDrawWidth; i++) {
					int indexPeak = buffer;
					// Float.MIN_VALUE is the smallest positive float, so a column that reads no
					// sample still adds a point, at the next unread index with that tiny value.
					float peak = Float.MIN_VALUE;
					for (; l < ((i + 1) * step) && buffer < nbPoints; ) {
						float currentSample = samples.get(buffer);
						// Strict comparison: on equal magnitudes the first sample of the column is
						// kept.
						if (Math.abs(currentSample) > Math.abs(peak)) {
							indexPeak = buffer;
							peak = currentSample;
						}
						buffer++;
						l = buffer * dt;
					}

					path.lineTo((float)(t0 + indexPeak * dt), peak);
				}
			}
			path.lineTo((float)(t0 + (nbPoints - 1) * dt), 0.);
			// The scaling to pixels runs once, after every point has been added.
			path.transform(coordContext.getUser2DrawTransform(transformCache));
		}
	}

	@Override
	public void releaseResourcesInternal() {
		//Nil
	}


}
