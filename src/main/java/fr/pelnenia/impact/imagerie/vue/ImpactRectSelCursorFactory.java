/*
 * Provides the rectangle-selection cursor for a view: a press with Ctrl starts a selection,
 * dragging stretches or moves the rectangle, releasing reports it and Escape cancels it. The
 * factory method only wraps its two arguments into the inner graphical object. That object keeps
 * both corners in draw coordinates in selRect, with the anchor in slots 0–1 and the moving corner
 * in slots 2–3. Each drag publishes the rectangle to rectNode in user coordinates, and a listener
 * on that node triggers the repaint. While rectNode holds null, a small cross marks the press
 * point; once a rectangle exists, its outline is drawn instead.
 */
package fr.pelnenia.impact.imagerie.vue;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.curseur.RectSelCursor;
import fr.pelnenia.civavisu.core.graph.curseur.RectSelCursorManager;
import fr.pelnenia.common.util.params.CivaParams;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Usine de curseurs de sélection de rectangle : croix à l'écran au clic puis
 * rectangle tracé en abscisse/ordonnée pour choisir une zone.
 *
 */
public class ImpactRectSelCursorFactory implements RectSelCursorManager.IRectSelCursorFactory
{
	@Override
	public GrObj buildRectSelCursorGrObj(IValueNode<RectangularArea> rectNode, RectSelCursor.NewSelListener newSelListener)
	{
		// Each call builds a new cursor whose listener stays registered on rectNode until its
		// releaseResources is called.
		return new ImpactRectSelCursor(rectNode, newSelListener);
	}

	/**
	 * Réalise l'affichage du curseur de sélection de rectangle.
	 */
	private class ImpactRectSelCursor extends GrObj
	{
		/** Sélection en cours. */
		private boolean selEnCours = false;
		/** Sélection du rectangle. */
		private final double selRect[] = new double[4];
		/** Ecouteur de sélection de rectangle. */
		private RectSelCursor.NewSelListener newSelListener;
		/** Noeud du curseur rectangle. */
		private final IValueNode<RectangularArea> rectNode;
		/** Ecouteur du noeud rectangle. */
		private DoubleSelListener doubleSelListener;

		/** Constructeur. */
		public ImpactRectSelCursor(IValueNode<RectangularArea> rectNode, RectSelCursor.NewSelListener newSelListener)
		{
			this.rectNode = rectNode;
			this.newSelListener = newSelListener;
			// Every setValue on rectNode, including the null resets, reaches this listener and so
			// calls notifyUpdate.
			rectNode.addPropertyChangeListener(doubleSelListener = new DoubleSelListener());
		}

		@Override
		public void releaseResources()
		{
			// Undoes the registration made in the constructor, so the node no longer repaints this
			// object.
			rectNode.removePropertyChangeListener(doubleSelListener);
			newSelListener = null;
		}

		@Override
		public void draw(Graphics2D drawGraphics, CoordContext coordContext)
		{
			// Nothing is drawn outside an active selection, even if rectNode still holds a value.
			if (selEnCours == true) {
				RectangularArea rectangularArea = rectNode.getValue();
				if(rectangularArea != null){
					// Two corner points (xmin,ymin) and (xmax,ymax) are converted together from
					// user to draw coordinates.
					double coords[] = new double[]{rectangularArea.getXmin(), rectangularArea.getYmin(), rectangularArea.getXmax(), rectangularArea.getYmax()};
					AffineTransform a = coordContext.getUser2DrawTransform();
					a.transform(coords, 0, coords, 0, 2);
					// Min and absolute difference rebuild a valid rectangle if the transform flips
					// an axis; for example, draw y values 300 and 200 give y=200 and h=100.
					double x = Math.min(coords[0], coords[2]);
					double y = Math.min(coords[1], coords[3]);
					double w = Math.abs(coords[2] - coords[0]);
					double h = Math.abs(coords[3] - coords[1]);
					drawGraphics.draw(new Rectangle2D.Double(x, y, w, h));
				} else {
					// Before the first drag the value is null, so a cross with arms of deltaDraw
					// on each side is drawn at the anchor; with delta 4 at (50,20) the horizontal
					// arm runs from 46 to 54.
					double delta = CivaParams.getDeltaDraw();
					drawGraphics.drawLine((int) (selRect[0] - delta), (int) (selRect[1]), (int) (selRect[0] + delta), (int) (selRect[1]));
					drawGraphics.drawLine((int) (selRect[0]), (int) (selRect[1] - delta), (int) (selRect[0]), (int) (selRect[1] + delta));
				}
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean mousePressed(MouseEvent e, CoordContext coordContext)
		{
			boolean retour;
			// Without Ctrl held, the press is not taken.
			if ((e.getModifiers() & InputEvent.CTRL_MASK) == 0) {
				retour = false;
			} else {
				// A second press while a selection is active is refused, so the anchor cannot be
				// replaced mid-drag.
				if (coordContext == null || rectNode == null || selEnCours == true) {
					retour = false;
				} else {
					selEnCours = true;

					Point p = e.getPoint();
					selRect[0] = p.x;
					selRect[1] = p.y;
					// The anchor is converted in place from device to draw coordinates before
					// clamping.
					coordContext.getDev2DrawTransform().transform(selRect, 0, selRect, 0, 1);

					double drawWidth = coordContext.getDrawWidth();
					double drawHeight = coordContext.getDrawHeight();
					// The anchor is clamped into the drawing area, so a press computed at x = -5
					// becomes 0.
					if (selRect[0] < 0) {
						selRect[0] = 0;
					} else if (selRect[0] > drawWidth) {
						selRect[0] = drawWidth;
					}

					if (selRect[1] < 0) {
						selRect[1] = 0;
					} else if (selRect[1] > drawHeight) {
						selRect[1] = drawHeight;
					}

					// Clears any earlier rectangle, so draw shows the cross and the listener
					// repaints.
					rectNode.setValue(null);

					// Début du rectangle = fin du rectangle
					System.arraycopy(selRect, 0, selRect, 2, 2);
					// Event grabbing started here is stopped only in mouseReleased or in
					// keyPressed on Escape.
					startGrabEvents();
					retour = true;
				}
			}
			return retour;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean mouseDragged(MouseEvent e, CoordContext coordContext)
		{
			boolean retour;
			if (selEnCours == false) {
				retour = false;
			} else {
				Point p = e.getPoint();
				// With Shift held, the whole rectangle is shifted by the distance from the current
				// moving corner to the pointer; for example, corner (100,50) and pointer (110,40)
				// add (10,-10) to all four values.
				if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
					double delta[] = new double[]{p.x, p.y};
					coordContext.getDev2DrawTransform().transform(delta, 0, delta, 0, 1);
					delta[0] -= selRect[2];
					delta[1] -= selRect[3];

					// Déplacement du rectangle entier
					selRect[0] += delta[0];
					selRect[1] += delta[1];
					selRect[2] += delta[0];
					selRect[3] += delta[1];

					double drawWidth = coordContext.getDrawWidth();
					double drawHeight = coordContext.getDrawHeight();
					// Each coordinate is clamped on its own, so pushing against an edge flattens
					// the rectangle rather than stopping it.
					if (selRect[0] < 0) {
						selRect[0] = 0;
					} else if (selRect[0] > drawWidth) {
						selRect[0] = drawWidth;
					}

					if (selRect[1] < 0) {
						selRect[1] = 0;
					} else if (selRect[1] > drawHeight) {
						selRect[1] = drawHeight;
					}

					if (selRect[2] < 0) {
						selRect[2] = 0;
					} else if (selRect[2] > drawWidth) {
						selRect[2] = drawWidth;
					}

					if (selRect[3] < 0) {
						selRect[3] = 0;
					} else if (selRect[3] > drawHeight) {
						selRect[3] = drawHeight;
					}
				} else {
					// modification de la fin du rectangle
					selRect[2] = p.x;
					selRect[3] = p.y;
					// Without Shift, only the moving corner follows the pointer, converted in
					// place to draw coordinates.
					coordContext.getDev2DrawTransform().transform(selRect, 2, selRect, 2, 1);

					double drawWidth = coordContext.getDrawWidth();
					double drawHeight = coordContext.getDrawHeight();
					if (selRect[2] < 0) {
						selRect[2] = 0;
					} else if (selRect[2] > drawWidth) {
						selRect[2] = drawWidth;
					}

					if (selRect[3] < 0) {
						selRect[3] = 0;
					} else if (selRect[3] > drawHeight) {
						selRect[3] = drawHeight;
					}
				}

				double ret[] = new double[4];
				// Both corners go back to user coordinates in press/drag order, unsorted, which is
				// why draw and mouseReleased use min and absolute differences.
				coordContext.getDraw2UserTransform().transform(selRect, 0, ret, 0, 2);
				// Storing the new area fires the node listener, which repaints the cursor.
				rectNode.setValue(new RectangularArea(ret[0], ret[1], ret[2], ret[3]));
				retour = true;
			}
			return retour;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean mouseReleased(MouseEvent e, CoordContext coordContext)
		{
			boolean retour;
			if (selEnCours == false) {
				retour = false;
			} else {
				// The flag is reset first, so the selection ends even when no listener remains
				// after releaseResources.
				selEnCours = false;
				if (newSelListener != null) {

					RectangularArea rectangularArea = rectNode.getValue();

					if (rectangularArea != null) {
						// The last four slots hold the user corners, and the first four receive
						// their draw coordinates; the whole eight-value array is passed to the
						// listener.
						double coords[] = new double[]{0, 0, 0, 0, rectangularArea.getXmin(), rectangularArea.getYmin(), rectangularArea.getXmax(), rectangularArea.getYmax()};
						AffineTransform a = coordContext.getUser2DrawTransform();
						a.transform(coords, 4, coords, 0, 2);
						// A selection is reported only if both its width and height exceed
						// deltaDraw, so with delta 4 a 3-pixel-wide drag is dropped.
						if (Math.abs(coords[2] - coords[0]) > CivaParams.getDeltaDraw() && Math.abs(coords[3] - coords[1]) > CivaParams.getDeltaDraw()) {
							newSelListener.notifyNewSel(coords);
						}
					}
				}

				// The node is cleared whether or not a selection was reported.
				rectNode.setValue(null);
				stopGrabEvents();
				retour = true;
			}
			return retour;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean keyPressed(KeyEvent e, CoordContext coordContext)
		{
			boolean retour;
			// Escape ends an active selection without notifying anyone; other keys are not taken.
			if (e.getKeyCode() != KeyEvent.VK_ESCAPE || selEnCours == false) {
				retour = false;
			} else {
				selEnCours = false;
				rectNode.setValue(null);
				stopGrabEvents();
				retour = true;
			}
			return retour;
		}

		@Override
		public Cursor getCurrentCursor(CoordContext coordContext)
		{
			// The crosshair appears only once a drag has produced a rectangle; null is returned
			// otherwise.
			if (selEnCours == true && rectNode.getValue() != null) {
				return (Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			} else {
				return null;
			}
		}

		/**
		 * Ecouteur du noeud rectangle : demande le rafraîchissement de l'affichage.
		 */
		private class DoubleSelListener implements PropertyChangeListener
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				notifyUpdate();
			}
		}
	}
}
