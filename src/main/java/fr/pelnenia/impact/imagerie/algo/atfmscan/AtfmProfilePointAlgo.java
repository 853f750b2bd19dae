/*
 * Computes the 2D position of one point on an ATFM profile, chosen by a column index that follows
 * a node. A listener copies each new column index and calls updateAlgo, and the constructor does
 * the same once at start. build maps the column to an X across the profile width centred on the
 * zone offset. It takes as Y the profile depth at that column minus the water height.
 */
package fr.pelnenia.impact.imagerie.algo.atfmscan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.awt.geom.Point2D;

public class AtfmProfilePointAlgo extends AAlgoImpact<IAccessor, Point2D> {

	private final ATFM atfm;

	private final double waterHeight;

	private final int salvoIndex;

	private final FrameReaderManager frameReaderManager;

	private int columnIndex;

	private final ANodeListener columnIndexListener;

	public AtfmProfilePointAlgo(int idx, ATFM atfm, double waterHeight, int salvoIndex, FrameReaderManager frameReaderManager, IROValueNode<Integer> columnIndexNode, boolean full) {
		super(idx, null, full);
		this.atfm = atfm;
		this.waterHeight = waterHeight;
		this.salvoIndex = salvoIndex;
		this.frameReaderManager = frameReaderManager;
		// After each node transaction, the new column is stored before updateAlgo runs, so build
		// reads the current column.
		columnIndexListener = new ANodeListener() {
			@Override
			public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
				columnIndex = columnIndexNode.getValue();
				AtfmProfilePointAlgo.this.updateAlgo(new CoordContext(), null);
			}
		};
		columnIndexListener.listenTo(columnIndexNode);
		// Reads the starting column and builds once, so a point exists before any change of the
		// node.
		columnIndex = columnIndexNode.getValue();
		updateAlgo(new CoordContext(), null);
	}

	@Override
	public void preBuildAlgo(IAccessor accessor) {

	}

	@Override
	public Point2D build(Point2D ptr, IAccessor accessor) {
		double min = atfm.getZoneProfileXOffset();
		// Maps columns 0 to count-1 onto -0.5 to 0.5. With 5 pixels, column 0 gives -0.5, column 2
		// gives 0, and column 4 gives 0.5. Scaled by a width of 4 and added to an offset of 10,
		// these give X = 8, 10 and 12.
		double step = columnIndex / ( (double) atfm.getZoneProfileFtpInfo().getCountOfPixelX() - 1) - 0.5;
		double stepDecal = step * atfm.getZoneProfileWidth();

		float profilDepth[] = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(salvoIndex).getProfilDepth();
		double depth = profilDepth[columnIndex];
		// The height is measured from the water height: a depth of 30 with a water height of 5
		// gives 25.
		double height = depth - waterHeight;
		ptr.setLocation(min + stepDecal, height);
		return ptr;
	}

	@Override
	public Point2D buildAlgoResult(CoordContext ctxCivaViewEditor, IAccessor accessor) {
		// An empty point whose location build later sets.
		return new Point2D.Double();
	}

	@Override
	public void releaseResourcesInternal() {
		columnIndexListener.stopAllListening();
	}

}
