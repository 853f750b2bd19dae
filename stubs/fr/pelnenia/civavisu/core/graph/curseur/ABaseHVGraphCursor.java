// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the base of the cursors made of other graphic objects.
package fr.pelnenia.civavisu.core.graph.curseur;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;

/**
 * Base of a cursor made of other graphic objects held by a client container: drawing and events
 * go to the client.
 */
public abstract class ABaseHVGraphCursor extends GrObj {

	private final GrObjContainer client;

	protected ABaseHVGraphCursor(GrObjContainer client) {
		this.client = client;
	}

	public GrObj getClient() {
		return client;
	}

	@Override
	public void fireCoordContextChange(CoordContext ctx) {
		super.fireCoordContextChange(ctx);
		client.fireCoordContextChange(ctx);
	}

	@Override
	public void draw(Graphics2D g, CoordContext ctx) {
		client.draw(g, ctx);
	}

	@Override
	public boolean mousePressed(MouseEvent e, CoordContext ctx) {
		return client.mousePressed(e, ctx);
	}

	@Override
	public boolean mouseDragged(MouseEvent e, CoordContext ctx) {
		return client.mouseDragged(e, ctx);
	}

	@Override
	public boolean mouseReleased(MouseEvent e, CoordContext ctx) {
		return client.mouseReleased(e, ctx);
	}

	@Override
	public boolean mouseMoved(MouseEvent e, CoordContext ctx) {
		return client.mouseMoved(e, ctx);
	}

	@Override
	public boolean keyPressed(KeyEvent e, CoordContext ctx) {
		return client.keyPressed(e, ctx);
	}

	@Override
	public Cursor getCurrentCursor(CoordContext ctx) {
		return client.getCurrentCursor(ctx);
	}

	@Override
	public boolean isOver(CoordContext ctx, Point p) {
		return client.isOver(ctx, p);
	}

	@Override
	public void releaseResources() {
		client.releaseResources();
	}
}
