// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the graphic object that paints the image of a scan.
package fr.pelnenia.visudck.us.ibst.graph;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.part.AGrPartGrObj;
import fr.pelnenia.xtools.dn.IDataNode;

/**
 * The graphic object that paints the image of a scan, given by its provider, over the draw area
 * of the view; it repaints when a node its provider reads changes.
 */
public class ScanGrObj extends AGrPartGrObj<BufferedImage> {

	private ScanGrPartProviderFactory.Provider provider;

	private final PropertyChangeListener nodeListener = evt -> requestRepaint();

	public ScanGrObj() {
		super();
	}

	public void useScanGrPartControler(ScanGrPartProviderFactory.Provider provider) {
		this.provider = provider;
		requestRepaint();
	}

	public ScanGrPartProviderFactory.Provider getProvider() {
		return provider;
	}

	/** Repaints when the node changes. */
	void follow(IDataNode node) {
		if (node != null) {
			node.addPropertyChangeListener(nodeListener);
		}
	}

	@Override
	public void draw(Graphics2D g, CoordContext ctx) {
		BufferedImage image = provider == null ? null : provider.getImage(ctx);
		if (image != null) {
			g.drawImage(image, (int) Math.round(ctx.getLmargin()), (int) Math.round(ctx.getTmargin()), ctx.getDevDrawWidth(),
					ctx.getDevDrawHeight(), null);
		}
		repaintDone();
	}
}
