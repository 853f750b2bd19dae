package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.capture.ICapture;
import fr.pelnenia.civavisu.core.graph.curseur.EPositionLabel;
import fr.pelnenia.civavisu.core.ui.CvView;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;

/**
 * Curseur horizontal.
 */
public class HGraphCursorDesign extends AHVGraphCursorDesign
{
	/**
	 * Reused as the output buffer for user-to-draw transforms so that hit tests and label layout
	 * do not allocate a transform per call.
	 */
	private final AffineTransform transformCache = new AffineTransform();

	/**
	 * Constructeur.
	 *
	 * @param valueNode Node valeur de la courbe
	 * @param color Couleur du curseur
	 * @param dashPattern Tableau encodant le pattern des pointillés
	 */
	public HGraphCursorDesign(IValueNode<Double> valueNode, Color color, int[] dashPattern)
	{
		this(valueNode, color, false, dashPattern);
	}

	/**
	 * Constructeur.
	 *
	 * @param valueNode Node valeur de la courbe
	 * @param color Couleur du curseur
	 * @param fixe true si le curseur a une position et un label fixes; false sinon (par défaut)
	 * @param dashPattern Tableau encodant le pattern des pointillés
	 */
	public HGraphCursorDesign(IValueNode<Double> valueNode, Color color, boolean fixe, int[] dashPattern)
	{
		this(valueNode, null, color, fixe, dashPattern);
	}

	/**
	 * Constructeur.
	 *
	 * @param valueNode Node valeur de la courbe
	 * @param units Node unités fait partie d'un forum et gère ev modifie les unités de saisie à l'utilisateur et les unité à l'affichage.
	 * @param color Couleur du curseur
	 * @param fixe true si le curseur a une position et un label fixes; false sinon (par défaut)
	 * @param dashPattern Tableau encodant le pattern des pointillés
	 */
	public HGraphCursorDesign(IValueNode<Double> valueNode, IUnitNode units,Color color, boolean fixe, int[] dashPattern)
	{
		this(valueNode, units, color, fixe, true, dashPattern);
	}

	/**
	 * Constructeur.
	 *
	 * @param valueNode Node valeur de la courbe
	 * @param units Node unités fait partie d'un forum et gère ev modifie les unités de saisie à l'utilisateur et les unité à l'affichage.
	 * @param color Couleur du curseur
	 * @param fixe true si le curseur a une position et un label fixes; false sinon (par défaut)
	 * @param labelShown true si le label doit être montré dès l'origine; false sinon (par défaut)
	 * @param dashPattern Tableau encodant le pattern des pointillés
	 */
	public HGraphCursorDesign(IValueNode <Double> valueNode, IUnitNode units,Color color, boolean fixe, boolean labelShown, int[] dashPattern)
	{
		// Horizontal cursors start with the label below the line and on its left.
		super(valueNode, units,color, fixe, labelShown, EPositionLabel.POSITION_LABEL_DOWN, EPositionLabel.POSITION_LABEL_LEFT, dashPattern, false);
	}

	/**
	 * Moves the label so that it avoids the other cursor's line. It keeps the current left/right
	 * side when that side does not intersect, otherwise it tries the opposite side. When both
	 * sides intersect, it still switches if the vertical position must change. Nothing happens
	 * without a coordinate context or a shape to avoid.
	 */
	@Override
	public void ensureLabelVisibility(Shape ignoredShape, EPositionLabel expectedLabelPos)
	{
		CoordContext ctx = getCurrentCoordContext();
		if (ctx != null && ignoredShape != null)
		{
			Rectangle2D labelShape = getLabelShape(ctx, positionLabelRightLeft, expectedLabelPos);
			if (labelShape == null || !ignoredShape.intersects(labelShape))
			{
				// Only calls setPositionLabel on a real change, so that a call on every draw does
				// not trigger needless updates.
				if (positionLabelUpDown != expectedLabelPos)
					setPositionLabel(expectedLabelPos, positionLabelRightLeft);
			}
			else
			{
				EPositionLabel newPosLabel = positionLabelRightLeft == EPositionLabel.POSITION_LABEL_RIGHT ? EPositionLabel.POSITION_LABEL_LEFT : EPositionLabel.POSITION_LABEL_RIGHT;
				Rectangle2D newLabelShape = getLabelShape(ctx, newPosLabel, expectedLabelPos);
				if (newLabelShape == null || !ignoredShape.intersects(newLabelShape) || positionLabelUpDown != expectedLabelPos)
					setPositionLabel(expectedLabelPos, newPosLabel);
			}
		}
	}

	/**
	 * Renvoie un objet ICapture contenant le nécessaire au dessin autonome du
	 * curseur.
	 */
	public ICapture getCapture(CoordContext ctx)
	{
		// Font metrics come from the live component, so this fails when the cursor is not yet
		// attached to a view.
		FontMetrics fontMetrics = getDestinationComponent().getFontMetrics(fontLabel);

		return new Capture(curseurNode.getValue(), ctx, getColor(), getStroke(), isLabelVisible(), formatter,
				positionLabelRightLeft, fontMetrics);
	}

	/**
	 * Computes the label rectangle in draw coordinates for the given sides, without changing the
	 * stored label position. It returns null when the value, the context, the transform or the
	 * component is missing. It reuses and mutates the inherited labelShape, so callers must copy
	 * the result before calling again.
	 */
	private Rectangle2D getLabelShape(CoordContext ctx, EPositionLabel expectedLabelPosRightLeft, EPositionLabel expectedLabelPosUpDown)
	{
		Double cursval = null;
		AffineTransform user2ShowTransform = null;

		// Reset before every layout; only set again when the label is centred or pushed left
		// below.
		currentAlignment = Alignment.NONE;

		// calcul de la position écran du label
		if (curseurNode != null && (cursval = curseurNode.getValue()) != null)
			if (ctx != null && (user2ShowTransform = ctx.getUser2DrawTransform(transformCache)) != null)
			{
				try
				{
					CvView dst = getDestinationComponent();
					// non visible si composant inconnu
					if (dst == null)
						return null;

					FontMetrics fmLabel = dst.getFontMetrics(fontLabel);

					double cursMin = cursval.doubleValue();
					int labelWidth = fmLabel.stringWidth(formatter.formatWithUnit(curseurNode.getValue()));
					int labelHeight = fmLabel.getAscent() + fmLabel.getDescent();
					// The label box is made twice as tall when showLabel is set.
					if (showLabel)
						labelHeight *= 2;
					// Les marges
					labelHeight += 7;

					Point2d cursPoint = null;

					switch (expectedLabelPosRightLeft)
					{
						case POSITION_LABEL_RIGHT:
							cursPoint = new Point2d(ctx.getXmax(), cursMin);
							break;
						case POSITION_LABEL_LEFT:
							cursPoint = new Point2d(ctx.getXmin(), cursMin);
							break;
						default:
							assert false;
							break;
					}

					cursPoint = cursPoint.getTransformed(user2ShowTransform);
					// Label width plus 8 px of padding, starting 1 px right of the line end. For a
					// 40 px text at x=100 this gives [101, 149].
					Interval xlabel = new Interval(cursPoint.getX() + 1.0, cursPoint.getX() + labelWidth + 4.0 + 4.0);

					// Overflowing the right edge flips the box to the other side of its anchor by
					// its own width.
					if (xlabel.getMax() > ctx.getDrawWidth())
						xlabel = xlabel.getTranslated(-xlabel.getDelta());

					Interval ylabel = new Interval(cursPoint.getY(), cursPoint.getY() + labelHeight + 4.0 + 4.0);

					// Flips above the line when the box would pass the bottom or when UP is
					// requested. The flip is kept only if the box then stays inside the top edge.
					if (ylabel.getMax() > ctx.getDrawHeight() || expectedLabelPosUpDown == EPositionLabel.POSITION_LABEL_UP)
					{
						// on repasse le label en haut si nécessaire
						Interval ylabelUp = ylabel.getTranslated(-ylabel.getDelta());

						if (ylabelUp.getMin() >= 0)
							ylabel = ylabelUp;
					}

					// point sur le curseur
					int cursLabelX = (int) (xlabel.getMin() + 2.0 < 2.0 ? 2.0 : xlabel.getMin() + 2.0);
					int cursLabelY = (int) (ylabel.getMin() + 2.0);

					int labelW = (int) (xlabel.getLength() - 2.0);
					int labelH = (int) (ylabel.getLength() - 2.0);

					lastCurseurPoint.x = (int) cursPoint.getX();
					lastCurseurPoint.y = (int) cursPoint.getY();

					// la forme peut être centrée sur le curseur ou alignée à gauche
					if (cursPoint.getY() > labelH / 2 && cursPoint.getY() < cursLabelY)
					{
						currentAlignment = Alignment.CENTERED;
						cursLabelY = cursLabelY - labelH / 2 - 2;
					}
					else if (cursPoint.getX() > cursLabelX && cursLabelX > 2)
					{
						currentAlignment = Alignment.LEFT;
						cursLabelX = (int) (cursPoint.getX() - labelW) - 2;
					}

					labelShape.setRect(cursLabelX, cursLabelY, labelW, labelH);
					return labelShape;
				}
				catch (Exception ex)
				{
					// Any layout failure is logged and rethrown unchecked, so a bad value aborts
					// the paint instead of drawing a wrong box.
					logger.log(Level.WARNING, errors.getString ("errValue"), ex);
					throw new RuntimeException(ex);
				}
			}

		return null;
	}

	/**
	 * The union of the line and both possible label sides, so that a repaint covers the label
	 * wherever ensureLabelVisibility moves it.
	 */
	@Override
	public Rectangle2D getCurseurBounds(CoordContext ctx)
	{
		// BBox de la ligne, alignée sur le dessin
		Rectangle2D res = getBoundRect(getLineShape(ctx));

		// BBox du label gauche
		Rectangle2D r2 = getLabelShape(ctx, EPositionLabel.POSITION_LABEL_LEFT, positionLabelUpDown);

		if (r2 != null)
			if (res != null)
				// désignation destructive de la bbox ligne seule
				Rectangle2D.union(res, r2, res);
			else
				res = r2;

		// BBox du label droit
		r2 = getLabelShape(ctx, EPositionLabel.POSITION_LABEL_RIGHT, positionLabelUpDown);

		if (r2 != null)
			if (res != null)
				// désignation destructive de la bbox ligne et éventuellement gauche
				Rectangle2D.union(res, r2, res);
			else
				res = r2;

		return res;
	}

	//
	// Classe embarquant les propriétés nécessaire au dessin graphique
	// Doit pouvoir fonctionner en mode autonome
	//
	private static class Capture implements ICapture
	{
		// transformation de coordonnée
		private final AffineTransform transformCache = new AffineTransform();

		private final Double cursval;
		private final CoordContext ctx;
		private final Color color;
		private final Stroke stroke;
		private final boolean isLabelVisible;
		private final IUnitFormatter labelFormatter;
		private final EPositionLabel positionLabel;
		private final FontMetrics fmLabel;

		public Capture(Double cursval, CoordContext ctx, Color color, Stroke stroke, boolean isLabelVisible, IUnitFormatter labelFormatter, EPositionLabel positionLabel, FontMetrics fmLabel)
		{
			this.cursval = cursval;
			this.ctx = ctx;
			this.color = color;
			this.stroke = stroke;
			this.isLabelVisible = isLabelVisible;
			this.labelFormatter = labelFormatter;
			this.positionLabel = positionLabel;
			this.fmLabel = fmLabel;

		}

		public boolean needPreProcessing()
		{
			return false;
		}

		public boolean preProcess(IDataProgress dp) throws InterruptedException
		{
			return false;
		}

		public void draw(Graphics2D g2d)
		{
			// Works on a copy of the Graphics2D, so colour and stroke changes do not leak to the
			// caller.
			Graphics2D g2DisplayCroix = (Graphics2D) g2d.create();

			try
			{
				drawCursorLine(g2DisplayCroix);
				drawCursorLabel(g2DisplayCroix);
			}
			finally
			{
				g2DisplayCroix.dispose();
			}

		}

		// dessine la ligne du curseur
		// renvoie le Shape de la ligne dessinée
		private Shape drawCursorLine(Graphics2D g2DisplayCroix)
		{
			Shape lineShape = getLineShape();
			if (lineShape == null)
				return null;

			if (color != null)
				g2DisplayCroix.setColor(color);

			if (stroke != null)
				g2DisplayCroix.setStroke(stroke);

			g2DisplayCroix.draw(lineShape);

			return lineShape;
		}

		// retourne le rectangle du label si dessiné
		private Rectangle2D drawCursorLabel(Graphics2D g2DisplayCroix)
		{
			if (!isLabelVisible)
				// cas label invisible
				return null;

			// Unlike the design's layout, this box has no centring or left alignment and no
			// minimum x. Captured output can therefore differ slightly from the on-screen label.
			Rectangle2D labelShape = getLabelShape();
			if (labelShape != null)
			{
				Graphics2D l2DisplayCroix = (Graphics2D) g2DisplayCroix.create();

				try
				{
					String labelText = valueToLabel(cursval, labelFormatter);

					// Forces normal painting in case the caller left XOR mode set.
					l2DisplayCroix.setPaintMode();

					// modif du fond de label
					Color colorRestor = l2DisplayCroix.getColor();
					l2DisplayCroix.setColor(Color.WHITE);
					l2DisplayCroix.fill(labelShape);
					l2DisplayCroix.setColor(colorRestor);

					float tx = (float) (labelShape.getX() + 2.0);
					float ty = (float) (labelShape.getY() + labelShape.getHeight() - 2.0);

					// couleur du texte
					if (color != null)
						l2DisplayCroix.setColor(color);

					l2DisplayCroix.setFont(fontLabel);
					l2DisplayCroix.drawString(labelText, tx, ty);
				}
				finally
				{
					l2DisplayCroix.dispose();
				}
			}

			return labelShape;
		}

		/*
		 * renvoie le Shape de ligne visible.
		 */
		private Shape getLineShape()
		{
			AffineTransform user2DrawTransform = null;
			if (cursval != null && ctx != null)
			{
				// Récupére la transformation user2show contenue dans le contexte
				if ((user2DrawTransform = ctx.getUser2DrawTransform(transformCache)) != null)
				{
					// Identification des limites basses et hautes du curseur
					Segment2d segment = new Segment2d(new Point2d(ctx.getXmin(), cursval.doubleValue()),
							new Point2d(ctx.getXmax(), cursval.doubleValue()));

					// passage en coordonnées de dessin
					segment = segment.getTransformed(user2DrawTransform);

					// horizontal
					Interval xClip = new Interval(0.0, ctx.getDrawWidth());

					// normalize/clip X
					double x1Show = xClip.getNearestInside(segment.getOrigine().getX());
					double x2Show = xClip.getNearestInside(segment.getExtremite().getX());

					// vertical
					Interval yClip = new Interval(0.0, ctx.getDrawHeight());

					// normalize/clip Y
					double y1Show = yClip.getNearestInside(segment.getOrigine().getY());
					double y2Show = yClip.getNearestInside(segment.getExtremite().getY());

					Shape res = new Line2D.Float((float) x1Show, (float) y1Show, (float) x2Show, (float) y2Show);

					return res;
				}
			}
			return null;
		}

		/**
		 * Retourne la forme du label si dessiné ou pas.
		 */
		private Rectangle2D getLabelShape()
		{
			AffineTransform user2DrawTransform = null;

			if (cursval != null && ctx != null)
			{
				if ((user2DrawTransform = ctx.getUser2DrawTransform(transformCache)) != null)
				{
					double cMin = cursval.doubleValue();
					String cursorText = valueToLabel(cMin, labelFormatter);

					int labelWidth = fmLabel.stringWidth(cursorText);
					int labelHeight = fmLabel.getAscent() + fmLabel.getDescent();

					// Identification des limites basses et hautes du curseur
					Point2d cursPoint = null;

					switch (positionLabel)
					{
						case POSITION_LABEL_RIGHT:
							cursPoint = new Point2d(ctx.getXmax(), cMin);
							break;
						case POSITION_LABEL_LEFT:
							cursPoint = new Point2d(ctx.getXmin(), cMin);
							break;
						default:
							assert false;
							break;
					}

					// passage en coordonnées de dessin
					cursPoint = cursPoint.getTransformed(user2DrawTransform);
					Interval xlabel = new Interval(cursPoint.getX(), cursPoint.getX() + labelWidth + 4.0 + 4.0);

					if (xlabel.getMax() > ctx.getDrawWidth())
						xlabel = xlabel.getTranslated(-xlabel.getDelta());

					Interval ylabel = new Interval(cursPoint.getY(), cursPoint.getY() + labelHeight + 4.0 + 4.0);

					if (ylabel.getMax() > ctx.getDrawHeight())
						ylabel = ylabel.getTranslated(-ylabel.getDelta());

					Rectangle2D res = new Rectangle2D.Double(xlabel.getMin() + 2.0, ylabel.getMin() + 2.0, xlabel.getLength() - 4.0,
							ylabel.getLength() - 4.0);

					return res;
				}
			}

			return null;
		}
	}

	@Override
	public Rectangle2D getLabelShape(CoordContext ctx)
	{
		return getLabelShape(ctx, positionLabelRightLeft, positionLabelUpDown);
	}

	@Override
	public Segment2d getSegmentForShape(double cursMin, CoordContext ctx)
	{
		Segment2d segment = new Segment2d(new Point2d(ctx.getXmin(), cursMin), new Point2d(ctx.getXmax(), cursMin));
		return segment;
	}

	
	@Override
	public double getDraggedCursVal(CoordContext ctx, Point2D mousePos)
	{
		Point2D cPos; // / 2D position before user2Show

		// Converts in place; the caller's mousePos is overwritten with user coordinates.
		cPos = ctx.getDev2UserTransform().transform(mousePos, mousePos);

		double cPosY = cPos.getY();
		double yMax = ctx.getYmax();
		double yMin = ctx.getYmin();

		// ramène la valeur dans [yMin, yMax]
		double alpha =  (cPosY  - yMin) / (cPosY - yMax);

		if (alpha > 1.0)
			cPosY = yMax;
		else if (alpha > 0.0)
			cPosY = yMin;

		return cPosY;
	}

	/**
	 * Converts a value delta along y to pixels using the plotted height between the margins.
	 */
	@Override
	public double normalizeLength(double deltaValue, CoordContext ctx)
	{
		double yMax = ctx.getYmax();
		double yMin = ctx.getYmin();
		
		// Handles inverted axes so that the height stays positive.
		if (yMax < yMin)
		{
			double tmp = yMax;
			yMax = yMin;
			yMin = tmp;
		}

		double height = yMax - yMin;

		// A floor of 0.1 avoids division by zero on a flat or degenerate y range.
		if (height < 0.1)
			height = 0.1;

		// vers pixels
		return deltaValue * (ctx.getPixheight() - ctx.getBmargin() - ctx.getTmargin()) / height;
	}

	public Cursor getCurrentCursor(CoordContext ctx)
	{
		if (cursorMgt && settableValue && isVisible())
			if (ctx != null)
			{
				AffineTransform tr = null;
				Point mousePos = null;

				if ((tr = ctx.getUser2DrawTransform(transformCache)) != null && (mousePos = getDestinationComponent().getMousePosition()) != null)
					if (isOver(ctx, mousePos))
					{
						// Picks the resize arrow from the direction the x axis takes on screen. A
						// horizontal x axis moves the line vertically, so it uses the N cursor;
						// rotated views use E.
						Vector2d sensOccupe = new Vector2d(1, 0).getTransformed(tr);

						if (Math.abs(sensOccupe.getX()) > Math.abs(sensOccupe.getY()))
							return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
						else
							return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
					}
			}

		return null;
	}

	

}
