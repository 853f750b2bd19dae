/*
 * Plots the top samples of an IProgressiveGrid, indexed along its X axis, as a line curve on an
 * opaque image. Each pass calls preBuildAlgo and then build. preBuildAlgo keeps this algo
 * registered with the accessor's grid, allocates the path and drops cached transforms. build
 * converts visible samples to amplitude ratios, chains cached affine transforms from grid space to
 * pixels and draws the result.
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

public class ProgressiveTopEchoAlgo extends AAlgoImage<IProgressiveTopEchoAccessor, ImageResult> 
		implements IProgressiveAlgo<IProgressiveTopEchoAccessor, ImageResult> {
	/**
	 * Grid currently registered with; while null, build returns null and draws nothing.
	 */
	private IProgressiveGrid progressiveGrid;	
	private GeneralPath curvePath;
	
	// Cached transforms
	private AffineTransform local2gridTr = null;
	private AffineTransform local2imgTr = null;
	private AffineTransform localTr = null;
	private AffineTransform grid2imgTr = null;
	
	public ProgressiveTopEchoAlgo(int history, IAccessorFactory<IProgressiveTopEchoAccessor> accessor, boolean enabled) {
		super(history, accessor, enabled);
	}

	
	// Abstract methods
	
	@Override
	public ImageResult createInstanceImageResult(BufferedImage image, Rectangle r) {
		return new ImageResult(image, r);
	}

	@Override
	public BufferedImage initImageResultIntern(int w, int h, IProgressiveTopEchoAccessor param) {
		return ImageFactory.createCompatibleImage(w, h, Transparency.OPAQUE);
	}
	
	@Override
	public void requestRebuild() {
	}
	
	@Override
	public void preBuildAlgo(final IProgressiveTopEchoAccessor accessor) throws InterruptedException {		
		// Update progressive grid
        IProgressiveGrid gr = accessor.getProgressiveGrid();
 		if (progressiveGrid != gr) {
 			if (progressiveGrid != null) {
 				progressiveGrid.unregisterAlgo(this);
 			}
 			
 			progressiveGrid = gr;
 			
 			if (progressiveGrid != null) {
 				progressiveGrid.registerAlgo(this);
 				// Path capacity follows the grid's X size, the most points one build can add.
 				curvePath = new GeneralPath(GeneralPath.WIND_NON_ZERO, progressiveGrid.getXSize());
 			}
 		}
 		 		
 		resetTransforms();
 	}

	@Override
	public void releaseResourcesInternal() {
		
	}
	
	@Override
	public ImageResult build(final ImageResult outImgRet, final IProgressiveTopEchoAccessor accessor) {
		if (progressiveGrid == null) {
			return null;
		}
	
		// Collect data to display
		final CoordContext coordContext = getCoordContext();
		// Floor and ceil widen the visible range to whole X indices before clamping to 0..XSize-1;
		// e.g. -1.5 to 4.2 gives -2 to 5, clamped to 0 to 5.
		int fromIndex = MathUtil.clamp((int)Math.floor(accessor.getXIndex(coordContext.getXmin())), 0, progressiveGrid.getXSize() - 1);
		int toIndex = MathUtil.clamp((int)Math.ceil(accessor.getXIndex(coordContext.getXmax())), 0, progressiveGrid.getXSize() - 1);

		float v;
		boolean didMove = false;
		curvePath.reset();		
		for (int i = fromIndex; i <= toIndex; ++i) {
			v = this.getValue(progressiveGrid.getTopSampleAt(i), accessor.getAmpRef());
			// Non-finite values mark gaps: resetting didMove makes the next finite point open a
			// new subpath rather than join across the gap.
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
		
		// Converts the path in place from (index, ratio) grid units to device pixels.
		curvePath.transform(this.getGrid2ImageTransform(accessor));
				
		// Draw the sample curve
		Graphics2D g2 = (Graphics2D)outImgRet.getImage().getGraphics().create();
		g2.setColor(UiColorFactory.General.View.SIGNAL);
		
		// The previous frame is wiped with the background colour before the new curve is drawn in
		// the signal colour.
		g2.clearRect(0, 0, coordContext.getDevDrawWidth(), coordContext.getDevDrawHeight());
	    g2.draw(curvePath);

		return outImgRet;
	}
	
	
	// Internal methods
			
	private float getValue(ISampleData sampleData, float ampRef) {
		// A null sample returns NaN so build leaves a gap, an invalid one is drawn at zero, and a
		// valid one gives the absolute ratio to ampRef, e.g. 5 over -2 gives 2.5.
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
	
	private AffineTransform getLocal2GridTransform(IProgressiveTopEchoAccessor accessor) {
		if (local2gridTr == null) {
			double x0 = accessor.getXIndex(getCoordContext().getXmin());
			double x1 = accessor.getXIndex(getCoordContext().getXmax());
			
			double y0 = getCoordContext().getYmin();
			double y1 = getCoordContext().getYmax();
			
			// Scales local 0..1 coordinates to grid space: x runs between the X indices of Xmin
			// and Xmax, and y runs between Ymin and Ymax; for Ymin 0 and Ymax 2, local y 0.25 maps
			// to 0.5.
			local2gridTr = new AffineTransform(x1 - x0, 0, 0, y1 - y0, x0, y0);
		}
		
		return local2gridTr;
	}
	
	private AffineTransform getLocal2ImageTransform(IProgressiveTopEchoAccessor accessor) {
		if (local2imgTr == null) {
			final int w = getCoordContext().getDevDrawWidth();
			final int h = getCoordContext().getDevDrawHeight();			
			// Local unit coordinates times the draw size give pixels, e.g. 0.5 on a width of 400
			// is 200.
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
	
	private AffineTransform getGrid2ImageTransform(IProgressiveTopEchoAccessor accessor) {
		if (grid2imgTr == null) {
			try {
				// Order matters: each preConcatenate is applied after the existing transform, so
				// points go from grid to local, through the context's local transform, then to
				// pixels. The inverse fails if the index span or Y range is zero, surfacing as
				// RuntimeException.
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
