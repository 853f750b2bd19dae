package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;
import fr.pelnenia.civavisu.core.graph.curseur.ABaseHVGraphCursor;
import fr.pelnenia.civavisu.core.graph.curseur.EPositionLabel;
import fr.pelnenia.civavisu.core.graph.curseur.HVGraphCursor;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;
import fr.pelnenia.xtools.contrib.menu.CheckBoxAction;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.Vector2d;
import fr.pelnenia.xtools.util.Messages;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.AbstractAction;

/**
 * Graphic object implementing a cursor with two lines (horizontal and
 * vertical).
 */
public class HVGraphCursorDesign extends ABaseHVGraphCursor
{
	/** The message resource locator for the user interface */
	private static final Messages uiLabels = new Messages(HVGraphCursor.class, "UiLabels");

	/** Vertical cursor */
	private final VGraphCursorDesign  xGraphCursor;

	/** Horizontal cursor */
	private final HGraphCursorDesign yGraphCursor;

	/**
	 * Constructeur.
	 *
	 * @param valueXNode Node valeur abscisse de la sonde
	 * @param valueYNode Node valeur de la courbe
	 * @param color Couleur du curseur
	 * @param dashPattern Tableau encodant le pattern des pointillés du curseur
	 */
	public HVGraphCursorDesign (IValueNode<Double> valueXNode, IValueNode<Double> valueYNode, Color color, int[] dashPattern)
	{
		this(valueXNode, null, valueYNode, null, color, false, dashPattern);
	}

	/**
	 * Constructeur.
	 *
	 * @param valueXNode Node valeur abscisse de la sonde
	 * @param valueYNode Node valeur ordonnée de la sonde
	 * @param color Couleur de la sonde
	 * @param dashPattern Tableau encodant le pattern des pointillés de la sonde
	 */
	public HVGraphCursorDesign (IValueNode<Double> valueXNode, IValueNode<Double> valueYNode, Color color, boolean fixe, int[] dashPattern)
	{
		this(valueXNode, null, valueYNode, null, color, fixe, dashPattern);
	}

	/**
	 * Constructeur.
	 *
	 * @param valueXNode Node valeur abscisse de la sonde
	 * @param xUnits Node unités fait partie d'un forum et gère ev modifie les unités de saisie à l'utilisateur et les unité à l'affichage.
	 * @param valueYNode Node valeur ordonnée de la sonde
	 * @param yUnits Node unités fait partie d'un forum et gère ev modifie les unités de saisie à l'utilisateur et les unité à l'affichage.
	 * @param color Couleur de la sonde
	 * @param dashPattern Tableau encodant le pattern des pointillés de la sonde
	 */
	public HVGraphCursorDesign (IValueNode<Double> valueXNode, IUnitNode xUnits, IValueNode<Double> valueYNode, IUnitNode yUnits, Color color, int[] dashPattern)
	{
		this(valueXNode, xUnits, valueYNode, yUnits, color, false, dashPattern);
	}

	/**
	 * Constructeur.
	 *
	 * @param valueXNode Node valeur abscisse de la sonde
	 * @param xUnits Node unités fait partie d'un forum et gère ev modifie les unités de saisie à l'utilisateur et les unité à l'affichage.
	 * @param valueYNode Node valeur ordonnée de la sonde
	 * @param yUnits Node unités fait partie d'un forum et gère ev modifie les unités de saisie à l'utilisateur et les unité à l'affichage.
	 * @param color Couleur de la sonde
	 * @param fixe true si la sonde a une position et un label fixes; false
	 * sinon (par défaut)
	 * @param dashPattern Tableau encodant le pattern des pointillés de la sonde
	 */
	public HVGraphCursorDesign (IValueNode<Double> valueXNode, IUnitNode xUnits, IValueNode<Double> valueYNode, IUnitNode yUnits, Color color, boolean fixe, int[] dashPattern)
	{
		// conteneur qui ne capture pas les évenements
		super(new GrObjContainer()
		{
			public boolean startGrabEvents(GrObj thi)
			{
				return false;
			}

			public boolean stopGrabEvents(GrObj thi)
			{
				return false;
			}
		});

		// The container passed to super, which refuses event grabbing, so the children do not
		// capture the mouse themselves; grabbing is done by this composite in mousePressed.
		GrObjContainer ctnr = (GrObjContainer) super.getClient();
		// Lets an event reach both children even after one of them handled it, so both lines can
		// react.
		ctnr.setEvtStopIfHandled(false);

		if (valueXNode != null)
		{
			// Either line may be absent when its value node is null. Every method below therefore
			// null-checks both fields.
			xGraphCursor = new VGraphCursorDesign (valueXNode, xUnits, color, fixe, false, dashPattern);
			ctnr.addGraphic(xGraphCursor);
		}
		else
			xGraphCursor = null;

		if (valueYNode != null)
		{
			yGraphCursor = new HGraphCursorDesign (valueYNode, yUnits, color, fixe, false, dashPattern);
			ctnr.addGraphic(yGraphCursor);
		}
		else
			yGraphCursor = null;


		// Initial layout to avoid overlap; it runs again on every draw because the values move.
		updatePositionLabels();

		this.getMenuManager().addChild(new MenuContributor());
	}

	@Override
	public void draw(Graphics2D g2d, CoordContext ctx)
	{
		if (isVisible())
		{
			// Re-layout before painting, since dragging either line can make the labels collide.
			updatePositionLabels();
			super.draw(g2d, ctx);
		}
	}

	/**
	 * Indicates whether the label is visible.
	 *
	 * @return <code>true</code> if the labels of all the defined cursors are
	 * visible, <code>false</code> otherwise.
	 */
	public boolean isLabelVisible ()
	{
		// Returns true when no cursor is defined, because the result is a conjunction over the
		// lines present.
		boolean labelVisible = true;

		if (xGraphCursor != null)
			labelVisible = labelVisible && xGraphCursor.isLabelVisible();

		if (yGraphCursor != null)
			labelVisible = labelVisible && yGraphCursor.isLabelVisible();

		return labelVisible;
	}

	public void setLabelVisible (boolean visible)
	{
		if (xGraphCursor != null)
			xGraphCursor.setLabelVisible(visible);
		if (yGraphCursor != null)
			yGraphCursor.setLabelVisible(visible);
	}

	public void setColor (Color color)
	{
		if (xGraphCursor != null)
			xGraphCursor.setColor(color);
		if (yGraphCursor != null)
			yGraphCursor.setColor(color);
	}

	public void setStroke (Stroke stroke)
	{
		if (xGraphCursor != null)
			xGraphCursor.setStroke(stroke);
		if (yGraphCursor != null)
			yGraphCursor.setStroke(stroke);
	}

	public boolean isOver (CoordContext ctx, Point mousePos)
	{
		boolean isOver = false;

		if (xGraphCursor != null)
			isOver = xGraphCursor.isOver(ctx, mousePos);

		// Checks the horizontal cursor only if the vertical one is not hit.
		if (!isOver && yGraphCursor != null)
			isOver = yGraphCursor.isOver(ctx, mousePos);

		return isOver;
	}

	/**
	 * This method is automatically called when the user clicks on the graphic
	 * component. If it returns <code>true</code>, it means that the event has
	 * been handled, and further processing is not necessary.
	 * 
	 * @return <code>true</code> if the event has been correctly handled (then
	 *         no other object will handle it) or <code>false</code>
	 *         otherwise.
	 */
	@Override
	public boolean mousePressed (MouseEvent ev, CoordContext ctx)
	{
		// pas de traitement si le curseur est fixe.
		if (isFixed())
			return false;

		// capture les évenements.
		startGrabEvents();

		// appelle super qui lui publiera l'évenement au fils.
		if (super.mousePressed(ev, ctx))
			return true;
		else
		{
			stopGrabEvents();
			return false;
		}
	}

	/**
	 * Callback method when event "mouse is released" occurs.
	 *
	 * @param ev
	 * @param ctx
	 */
	@Override
	public boolean mouseReleased (MouseEvent ev, CoordContext ctx)
	{
		// pas de traitement si le curseur est fixe.
		if (isFixed())
			return false;

		// appelle super qui lui publiera l'évenement au fils.
		boolean handled =super.mouseReleased(ev, ctx);
		
		// Releases only when a child consumed the release, matching a grab made on a handled
		// press.
		if (handled)
			stopGrabEvents();

		return handled;
	}

	public Cursor getCurrentCursor (CoordContext ctx)
	{
		if (!isVisible())
			return null;

		AffineTransform tr = null;
		Point mousePos = null;

		// Over both lines shows a crosshair. Over one line shows the resize arrow across that
		// line's axis direction on screen.
		if (ctx != null)
			if ((tr = ctx.getUser2DrawTransform()) != null && (mousePos = getDestinationComponent().getMousePosition()) != null)
			{
				// Est on au dessus des deux curseurs
				boolean overX = false;
				boolean overY = false;
				boolean overXY = false;

				if (xGraphCursor != null)
					overX = xGraphCursor.isOver(ctx, mousePos);

				if (yGraphCursor != null)
					overY = yGraphCursor.isOver(ctx, mousePos);

				overXY = overX && overY;

				if (overXY)
					return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

				if (!overXY)
				{
					if (overX)
					{
						// Vecteur dimension 1 co-linéaire au graphe sensX
						Vector2d sensX = new Vector2d(1, 0).getTransformed(tr);

						if (Math.abs(sensX.getX()) > Math.abs(sensX.getY()))
							return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
						else
							return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

					}
					else if (overY)
					{
						// Vecteur dimension 1 co-linéaire au graphe sensY
						Vector2d sensY = new Vector2d(0, 1).getTransformed(tr);

						if (Math.abs(sensY.getX()) > Math.abs(sensY.getY()))
							return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
						else
							return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
					}
				}
			}

		return null;
	}

	// actions du menu par défaut, seulement si la souris est sur le curseur
	public GrObj.MenuActionsStatus getMenuActions (String key, MouseEvent triggerEvent)
	{
		// Contributes the default menu only when the mouse is over a line. The false flag in the
		// result is left for the menu framework.
		if (key.equals(IMenuContributor.defaultMenuKey))
		{
			IMenuAction[] actions = null;

			if (isOver(getCurrentCoordContext(), triggerEvent.getPoint()))
				actions = getMenuManager().getMenuActions(key, triggerEvent);

			return new GrObj.MenuActionsStatus(false, actions);
		}
		return null;
	}

	// évite que les labels des deux curseurs se chevauchent
	private void updatePositionLabels ()
	{
		if (xGraphCursor != null && yGraphCursor != null)
		{
			// The vertical cursor's label prefers the right and the horizontal one's prefers
			// below, each avoiding the other line.
			xGraphCursor.ensureLabelVisibility(yGraphCursor.getCurseurShape(), EPositionLabel.POSITION_LABEL_RIGHT);
			yGraphCursor.ensureLabelVisibility(xGraphCursor.getCurseurShape(), EPositionLabel.POSITION_LABEL_DOWN);
		}
	}

	private class MenuContributor extends AMenuContributor<MouseEvent>
	{
		@Override
		public IMenuAction[] getMenuActions (String key,MouseEvent triggerEvent)
		{
			if(key.equals(IMenuContributor.defaultMenuKey))
			{
				return new IMenuAction[] {new CheckBoxAction(new ActionLabelVisible(), isLabelVisible())};
			}
			else
				return null;
		}

		public String[] getMenuKeys()
		{
			return new String[] {IMenuContributor.defaultMenuKey};
		}		
	}

	/**
	 * Action to switch on or off the visibility of the cursor labels.
	 */
	private class ActionLabelVisible extends AbstractAction
	{
		private static final long serialVersionUID = -752571355568344940L;

		public ActionLabelVisible()
		{
			super(uiLabels.getString("showLabels"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Toggles from the combined state: if any label is hidden, this shows them all.
			boolean labelVisible = isLabelVisible();
			setLabelVisible(!labelVisible);
		}
	}

	public void setThicknessVisible (boolean visible)
	{
		if (xGraphCursor != null)
			xGraphCursor.setThicknessVisible(visible);
		if (yGraphCursor != null)
			yGraphCursor.setThicknessVisible(visible);
	}

	/**
	 * Always false, so the fixed checks in the mouse handlers never short-circuit here. The fixe
	 * flag only reaches the child cursors.
	 */
	public boolean isFixed ()
	{
		return false;
	}
}
