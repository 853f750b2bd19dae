/*
 * Draws a curve taken from ICurveData as a path converted to draw coordinates, with optional
 * transparency, and tests whether a point lies near it. The converted path is cached together with
 * the transform that produced it. It is rebuilt when the user-to-draw transform changes, or after
 * setData clears it. isOver works only on that cached path, so it returns false until draw has run
 * at least once after new data is set.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.core.graph.AbstractGrGraphic;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.IGraphicData;
import fr.pelnenia.civavisu.core.graph.curve.ICurveData;
import fr.pelnenia.civavisu.core.util.Geometrie;
import fr.pelnenia.common.util.params.CivaParams;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Gestion d'une courbe 2D impact.
 *
 */
public class AbstractImpactGrCurve extends AbstractGrGraphic
{
	/** Trait de la courbe. */
	private ICurveData current;
	/** Précédente transformation. */
	private final AffineTransform contTr = new AffineTransform();
	/** Chemin du trait. */
	private GeneralPath trPath = null;

	/** Constructeur par défaut. */
	public AbstractImpactGrCurve()
	{
		super();
		// Absolument rien à faire
	}

	/** Constructeur par spécialisation.
	 * @param visible Indique si visible.
	 * @param resolution Indique si réglée.
	 */
	public AbstractImpactGrCurve(boolean visible, boolean resolution)
	{
		super(visible, resolution);
	}

	@Override
	public void draw(Graphics2D drawGraphics, CoordContext coordContext)
	{
		if (isVisible()) {
			float alpha = (float) getAlpha();
			// An alpha of 0.01 or below skips drawing entirely.
			if (alpha > 0.01) {
				AffineTransform tr = coordContext.getUser2DrawTransform();
				// The cache is reused only while the transform equals the one stored at the last
				// successful build.
				if (trPath == null || !tr.equals(contTr)) {
					trPath = null;
					Shape s = null;
					GeneralPath gpath;
					// When there is no data, trPath stays null and contTr is not updated, so the
					// build is retried on every draw.
					if (current != null && (gpath = current.getData()) != null) {
						// The data path is cloned so that transforming it leaves the source data
						// unchanged.
						trPath = (GeneralPath) gpath.clone();
						trPath.transform(tr);
						contTr.setTransform(tr);
					}
				}

				if (trPath != null) {
					if (alpha < 0.99) {
						// Partial transparency is applied on a copy of the graphics, so the
						// caller's composite is left unchanged; the copy is disposed even if
						// drawing fails.
						Graphics2D g2 = (Graphics2D) drawGraphics.create();
						try {
							g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
							g2.draw(trPath);
						} finally {
							g2.dispose();
						}
					} else {
						drawGraphics.draw(trPath);
					}
				}
			}
		}
	}

	/**
	 * Permet de positionner les données de traits.
	 * 
	 * @param data
	 *            données de traits 2D.
	 */
	public void setData(IGraphicData data)
	{
		current = (ICurveData) data;
		// Clearing the cache forces the next draw to rebuild from the new data.
		trPath = null;
		notifyUpdate();
	}

	/** {@inheritDoc} */
	@Override
	public boolean isOver(CoordContext context, Point p)
	{
		if (isVisible() && trPath != null) {
			double coords[] = new double[]{p.getX(), p.getY()};
			// The device point is brought into draw coordinates, the space of trPath.
			context.getDev2DrawTransform().transform(coords, 0, coords, 0, 1);
			float delta = CivaParams.getDeltaDraw();
			// Flattening with tolerance deltaDraw yields only move, line and close segments, which
			// is why the default case is not expected.
			PathIterator it = trPath.getPathIterator(null, delta);
			// The result of hproj is compared with delta squared, so with delta 3 the bound is 9.
			float epsilon = delta * delta;
			double coord[] = new double[6];
			while (!it.isDone()) {
				// On rabat les coordonnées source pour calculer la distance
				coord[2] = coord[0];
				coord[3] = coord[1];
				int tp = it.currentSegment(coord);
				switch (tp) {
					case PathIterator.SEG_CLOSE:
						break;
					case PathIterator.SEG_LINETO:
						if (Geometrie.hproj(coord, 0, coord, 2, coords, 0) < epsilon) {
							return true;
						}
						break;
					case PathIterator.SEG_MOVETO:
						break;
					default:
						assert false;
						break;
				}
				it.next();
			}
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void releaseResources()
	{
	}
}
