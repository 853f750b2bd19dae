/*
 * Draws the side samples of an IProgressiveGrid, indexed along its Y axis, as a polyline into an
 * opaque image. preBuildAlgo must run first: it moves this algo's registration to the accessor's
 * current grid, sizes the reusable path and clears the cached transforms. build then walks the
 * visible indices and turns each sample into an amplitude ratio. It then maps the path from grid
 * units to pixels through a lazily built chain of affine transforms.
 */
package fr.pelnenia.impact.imagerie.algo.progressive;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImage;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;

public class ProgressiveSideEchoAlgo extends AAlgoImage<IProgressiveSideEchoAccessor, ImageResult> 
		implements IProgressiveAlgo<IProgressiveSideEchoAccessor, ImageResult> {
	private IProgressiveGrid progressiveGrid;	
	private GeneralPath curvePath;
	
	// Cached transforms
	private AffineTransform local2gridTr = null;
	private AffineTransform local2imgTr = null;
	private AffineTransform localTr = null;
	private AffineTransform grid2imgTr = null;
	
	public ProgressiveSideEchoAlgo(int history, IAccessorFactory<IProgressiveSideEchoAccessor> accessor, boolean enabled) {
		super(
			history,
			accessor,
			enabled);
	}

	
	// Abstract methods
	
	@Override
	public ImageResult createInstanceImageResult(BufferedImage image, Rectangle r) {
		return new ImageResult(image, r);
	}

	@Override
	public BufferedImage initImageResultIntern(int w, int h, IProgressiveSideEchoAccessor param) {
		return ImageFactory.createCompatibleImage(w, h, Transparency.OPAQUE);
	}
	
	@Override
	public void requestRebuild() {
	}
	
	@Override
	public void preBuildAlgo(final IProgressiveSideEchoAccessor accessor) throws InterruptedException {		
		// Update progressive grid
        IProgressiveGrid gr = accessor.getProgressiveGrid();
 		// Registration is only moved when the grid changes, so repeated passes on one grid leave
 		// it alone.
 		if (progressiveGrid != gr) {
 			if (progressiveGrid != null) {
 				progressiveGrid.unregisterAlgo(this);
 			}
 			
 			progressiveGrid = gr;
 			
 			if (progressiveGrid != null) {
 				progressiveGrid.registerAlgo(this);
 				curvePath = new GeneralPath(GeneralPath.WIND_NON_ZERO, progressiveGrid.getYSize());
 			}
 		}
 		 		
 		// Clearing the caches makes the next build recompute every transform from the current
 		// coordinate context.
 		resetTransforms();
 	}

	@Override
	public void releaseResourcesInternal() {
		
	}
	
	@Override
	public ImageResult build(final ImageResult outImgRet, final IProgressiveSideEchoAccessor accessor) {
		if (progressiveGrid == null) {
			return null;
		}
			
		// Collect data to display
		final CoordContext coordContext = getCoordContext();
		// Visible X limits become fractional Y indices, widened by floor and ceil and clamped to
		// the grid: 3.4 to 7.2 gives 3 to 8, and with a Y size of 6 the upper bound becomes 5.
		int fromIndex = MathUtil.clamp((int)Math.floor(accessor.getYIndex(coordContext.getXmin())), 0, progressiveGrid.getYSize() - 1);
		int toIndex = MathUtil.clamp((int)Math.ceil(accessor.getYIndex(coordContext.getXmax())), 0, progressiveGrid.getYSize() - 1);
		
		float v;
		boolean didMove = false;
		curvePath.reset();		
		// A non-finite value ends the current subpath, so the next finite one starts with moveTo
		// and gaps are left undrawn.
		for (int i = fromIndex; i <= toIndex; ++i) {
			v = this.getValue(progressiveGrid.getSideSampleAt(i), accessor.getAmpRef());
			if (Float.isFinite(v)) {
				if (didMove) {
					curvePath.lineTo(i, v);
				} else {
					curvePath.moveTo(i, v);
					didMove = true;
				}
			} else {
				didMove = false;
			}
		}
        
		curvePath.transform(this.getGrid2ImageTransform(accessor));
		
		// Draw the sample curve
		Graphics2D g2 = (Graphics2D)outImgRet.getImage().getGraphics().create();
		g2.setColor(UiColorFactory.General.View.SIGNAL);
		
		// clearRect fills with the background colour, erasing the previous curve.
		g2.clearRect(0, 0, coordContext.getDevDrawWidth(), coordContext.getDevDrawHeight());
	    g2.draw(curvePath);
		
		return outImgRet;
	}
	
	
	// Internal methods
			
	private float getValue(ISampleData sampleData, float ampRef) {
		// Missing samples give NaN, which breaks the curve; invalid ones sit at 0; valid ones give
		// |value / ampRef|, e.g. -3 over 2 gives 1.5. A zero reference yields infinity or NaN,
		// also drawn as a gap.
		float result;
		
		if (sampleData != null) {
			if (sampleData.isValid()) {
				result = Math.abs(sampleData.getValue() / ampRef);
			} else {
				result = 0;
			}
		} else {
			result = Float.NaN;
		}
		
		return result;
	}
	
	public void resetTransforms() {
		local2gridTr = null; 
		local2imgTr = null; 
		localTr = null; 
		grid2imgTr = null; 		
	}
	
	/**
	 * Maps local unit coordinates to grid space: x 0..1 spans the Y indices of Xmin..Xmax, and y
	 * 0..1 spans Ymin..Ymax; with indices 10 and 20, local x 0.5 lands on 15.
	 */
	private AffineTransform getLocal2GridTransform(IProgressiveSideEchoAccessor accessor) {
		if (local2gridTr == null) {
			double x0 = accessor.getYIndex(getCoordContext().getXmin());
			double x1 = accessor.getYIndex(getCoordContext().getXmax());
			
			double y0 = getCoordContext().getYmin();
			double y1 = getCoordContext().getYmax();
			
			local2gridTr = new AffineTransform(x1 - x0, 0, 0, y1 - y0, x0, y0);
		}
		
		return local2gridTr;
	}
	
	private AffineTransform getLocal2ImageTransform(IProgressiveSideEchoAccessor accessor) {
		if (local2imgTr == null) {
			final int w = getCoordContext().getDevDrawWidth();
			final int h = getCoordContext().getDevDrawHeight();			
			local2imgTr = new AffineTransform(w, 0, 0, h, 0, 0);
		}
		
		return local2imgTr;
	}
	
	private AffineTransform getLocalTransform() {
		if (localTr == null) {
			localTr = getCoordContext().getLocalTransform();
		}
		
		return localTr;
	}
	
	/**
	 * Each preConcatenate applies after what is already held, so grid points pass through the
	 * inverted local-to-grid map, then the context's local transform, then scaling by the draw
	 * width and height. A zero index span or Ymin equal to Ymax makes the inverse fail, rethrown
	 * as RuntimeException.
	 */
	private AffineTransform getGrid2ImageTransform(IProgressiveSideEchoAccessor accessor) {
		if (grid2imgTr == null) {
			try {
				grid2imgTr = new AffineTransform();
				grid2imgTr.preConcatenate(getLocal2GridTransform(accessor).createInverse());
				grid2imgTr.preConcatenate(getLocalTransform());
				grid2imgTr.preConcatenate(getLocal2ImageTransform(accessor));
			} catch (NoninvertibleTransformException e) {
				throw new RuntimeException(e);
			}
		}
		
		return grid2imgTr;
	}
}
