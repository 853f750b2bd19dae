/*
 * Draws a draggable horizontal or vertical graph cursor and keeps it in step with the data nodes
 * it shows. The constructor subscribes listeners to the cursor value node and the unit node; their
 * callbacks refresh the cached value text, drop the cached images or call redraw. Then draw paints
 * the section band, line, highlight and arrow, and then the label, building up the dirty bounds
 * that redraw later reports to the owner. The mouse handlers turn a press near the line into a
 * drag that writes new values to the node, with the node flagged as adjusting until release.
 * Subclasses supply the geometry: segment, label area, bounds, length scaling and dragged value.
 */
package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.curseur.AHVGraphCursor;
import fr.pelnenia.civavisu.core.graph.curseur.AStandardCursor;
import fr.pelnenia.civavisu.core.graph.curseur.EPositionLabel;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.util.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Regroupe les points communs des gestions horizontale et verticale du curseur.
 * <br><br>
 * Gestion des éléments graphiques des curseurs horizontaux ou verticaux :<br>
 * <ul>
 * <li> Possibilité de faire du drag & drop de la ligne si le curseur est réglable.</li>
 * <li> Pendant le drag, la ligne est mise en surbrillance et une flêche apparaît
 * (si la flêche recouvre l'étiquette, elle est affichée inversée à l'autre extrémité).</li>
 * <li> L'étiquette affiche le nom (optionnel) et la valeur du curseur.</li>
 * </ul>
 */
public abstract class AHVGraphCursorDesign extends AStandardCursor implements IEffectStandAlone {
	
	/**
	 * Reused as the destination argument of getUser2DrawTransform by getLineShape,
	 * getLineShapeForSection and drawCursorLine, so no new transform is allocated per call.
	 */
	private final AffineTransform transformCache = new AffineTransform();
	
	/**
	 * Padding in pixels around the name text on each side of the unit label image.
	 */
	public static final int MARGE_LABEL = 2;
    protected enum Alignment { NONE, CENTERED, TOP, BOTTOM, RIGHT, LEFT }
	/**
	 * Pixels kept between the name and value parts of the label.
	 */
	public final int margeBetweenNameAndValue = 7;
	
    /** The Static instance of log */
    static final public Logger logger = Logger.getLogger(AHVGraphCursor.class.getName());

    /** gestionnaire d'erreur */
    public static final Messages errors = new Messages(AHVGraphCursor.class, "ErrorMessages");

    /**
     * Pixels added on every side of a shape's bounds by getBoundRect, so a 1x100 line at (10,20)
     * gives an 5x104 area at (8,18).
     */
    public static final int EPAISSEUR_CONTOUR = 2;

    /** La police de l'étiquette */
    public final static Font fontLabel = new Font("Eurostile", Font.BOLD, 11);
	/**
	 * Must stay declared after fontLabel: static fields initialise in textual order, and
	 * createFontMetrics needs the font already built.
	 */
	public final static FontMetrics fontLabelMetrics = createFontMetrics(fontLabel);

    /** cursor grabbed status */
    private boolean dragging = false;
    
    /**
     * True while a press on the line has started a drag; set by mousePressed and cleared by
     * mouseReleased, and it switches on the highlight and arrow in drawCursorLine.
     */
    public boolean cursorMgt = true;

    /** Does this cursor allow manual value setting ? */
    public boolean settableValue;
    
    /** La zone de l'étiquette contenant le nom et la valeur du curseur */
    public Rectangle2D labelShape = new Rectangle2D.Double();

    /**
     * Single instance returned by getLineShape and refilled on each call, so a caller holding it
     * sees later positions.
     */
    private final Line2D lineShape = new Line2D.Float();

    /** Nom de l'étiquette */
    public String nameLabel = "No unit";

	/**
	 * Mouse position minus the coordinate context's left and top margins, updated on press, drag
	 * and release.
	 */
	public Alignment currentAlignment;
    
	public Point lastCurseurPoint= new Point(0,0);
	
    /**
     * Le point d'accroche de la souris, relatif aux marges du contexte de coordonnées
     */
    private final Point fingerPoint = new Point();

	/**
	 * Draw-coordinate segment of the last line computed by getLineShape; isOver returns false
	 * until that method has run once.
	 */
	public final IUnitNode unitNode;
    /** Positions de l'étiquette du curseur */
    public EPositionLabel positionLabelUpDown, positionLabelRightLeft;
    
	/**
	 * Read each time the value text is built, so swapping the formatter changes the next label
	 * without rebuilding listeners.
	 */
	public IUnitFormatter formatter;
	
	/** Listeners */
	private final UnitNodeListener unitNodeListener = new UnitNodeListener();

	/**
	 * Used when the unit node is an IImpactUnitNode: its invalidation drops both label images and
	 * triggers redraw.
	 */
	private final AMultiInvalidationTrigger unitNodeTrigger;

	/**
	 * Watches the cursor node for settable changes and, while thickness is shown, the section
	 * node; after each transaction it redraws.
	 */
	private final CursListener cursListener = new CursListener();
	
    /** La position de la ligne du curseur */
    private Segment2d drawpos = null;

    /**
     * Node holding the cursor value in user coordinates; dragging writes to it and every draw
     * reads it.
     */
    public IValueNode<Double> curseurNode;

	/** La valeur de la position du curseur sous forme d'une chaîne */
	public String curseurValueStr;

	/**
	 * Only refreshes curseurValueStr after each transaction of the cursor node; it does not
	 * redraw.
	 */
	private final ANodeListener curseurListener;
    /** Zone contenant le rectangle où apparaît le label + ligne du curseur */
    private Rectangle currentCursorBounds = null;

	/**
	 * Area in draw coordinates covered by the last draw calls; draw unions into it and redraw
	 * turns it into the old dirty area and then resets it to null.
	 */
	private IROValueNode<Double> sectionNode;

	public final int labelLeftMargin = 2;
    
    /**
     * Sous zone de la zone du label, Contient le nom.
     */
    private BufferedImage unitLabelImage;
    
    /**
     * Sous zone de la zone du label, Contient la valeur du curseur.
     */
    private BufferedImage valueImage;    
    /**
     * Images cached across draws: the line is filled with the cursor colour; the highlight is a
     * band baseArrowSize times wider across the line, fading from transparent to alpha 0x64 at the
     * centre and back.
     */
    private BufferedImage lineImage, lineHighlightImage;
    /**
     * Arrow images are created lazily on the first drag, each with a reversed twin used when the
     * arrow would cover the label.
     */
    private BufferedImage verticalArrowImage, horizontalArrowImage, verticalArrowReversedImage, horizontalArrowReversedImage;
    
    private final Color color;
    
    /**
     * Arrow base and height in pixels; the base also scales the highlight band, so a 1-pixel line
     * gives a 20-pixel-wide highlight.
     */
    private final int baseArrowSize = 20;
    private final int heightArrowSize = 10;

	/**
	 * Text from which valueImage was last built; it is compared with the current text to decide
	 * whether the image must be rebuilt.
	 */
	private String oldValueStr;

	public boolean showLabel;
    
    /**
     * Listener wiring happens here, so releaseResources must later be called to detach it; the
     * settable flag and enabled state start from the node's own settable state.
     */
    public AHVGraphCursorDesign(IValueNode<Double> curseurNode, IUnitNode unitNode, Color color, boolean thicknessVisible, boolean cursorMgt, EPositionLabel positionLabelUpDown, EPositionLabel positionLabelRightLeft, int[] intValues, boolean showUnitLabel) {
    	super(thicknessVisible);
        this.curseurNode = curseurNode;
        
        this.color = color;
    	
        this.cursorMgt  = cursorMgt;
   		this.positionLabelRightLeft = positionLabelRightLeft;
   		this.positionLabelUpDown    = positionLabelUpDown;

    	this.unitNode = unitNode;
    	this.showLabel = showUnitLabel;
    	
        cursListener.listenTo(curseurNode);

        // Clearing both images forces drawCursorLabel to rebuild them with the new unit before
        // redrawing.
        unitNodeTrigger = new AMultiInvalidationTrigger() {
			@Override
			public void invalidated() {
	    		valueImage = unitLabelImage = null;
                redraw();
			}
		};
		
    	if (unitNode != null) {
        	
        	// An IImpactUnitNode is tracked through the invalidation trigger; any other unit node
        	// gets a property listener that drops the images plus a node listener that redraws
        	// after each transaction.
        	if (unitNode instanceof IImpactUnitNode) {
				this.unitNodeTrigger.addDependency((IImpactUnitNode)unitNode);	
			} else {	        	
	        	this.unitNode.addPropertyChangeListener(new PropertyChangeListener() {
	
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
			    		valueImage = unitLabelImage = null;
					}
	        		
	        	});
	        	this.unitNodeListener.listenTo(unitNode);
			}
		}
    	
    	this.settableValue = curseurNode.isSettable();
		setEnabled(this.settableValue);

		// The formatter must exist before the listener below and the initial label text, since
		// both use it.
		this.formatter = UnitFormatterBuilder.build(unitNode);
		
        curseurListener = new ANodeListener() {
            @Override
            public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
            	// refresh value label
				curseurValueStr = AHVGraphCursorDesign.valueToLabel(AHVGraphCursorDesign.this.curseurNode.getValue(), formatter);
            }
        };
		curseurListener.listenTo(curseurNode);
		
		// refresh value label
		this.curseurValueStr = AHVGraphCursorDesign.valueToLabel(curseurNode.getValue(), formatter);
    }
	
	/**
	 * Only detaches from the previous section node; listening to the new one starts when
	 * setThicknessVisible(true) is called, so call this method first.
	 */
	public void initSectionNode(IROValueNode<Double> sectionNode) {
		if (this.sectionNode != null)
			this.cursListener.stopListening(this.sectionNode);
		this.sectionNode = sectionNode;
	}
	
	@Override
	public void setThicknessVisible(boolean newV) {
		// The section band only redraws on section changes while thickness is shown, so listening
		// follows the visibility flag.
		super.setThicknessVisible(newV);
		if (newV)
			this.cursListener.listenTo(this.sectionNode);
		else
			this.cursListener.stopListening(this.sectionNode);
	}
	
	public final boolean isSectionThicknessVisible() {
		return this.isThicknessVisible();
	}

    /**
     * Returns the shared line instance from getLineShape, or null when no coordinate context is
     * current.
     */
    public Shape getCurseurShapeWithoutLabel() {
    	CoordContext cct = getCurrentCoordContext();
    	if (cct == null)
    		return null;
    	return getLineShape(cct);
    }

	public Shape getCurseurShape() {
    	CoordContext cct = getCurrentCoordContext();
    	if (cct == null)
    		return null;
    	return getCurseurBounds(cct);
	}
	
	/**
	 * Subclasses implement this with the given line shape and up/down label position.
	 */
	public abstract void ensureLabelVisibility(Shape curseurShape, EPositionLabel positionLabelUpDown);

    /**
     * Detaches every listener registered in the constructor and in setThicknessVisible; unit
     * listeners are only removed when a unit node was given.
     */
    @Override
	public void releaseResources() {
    	
		cursListener.stopAllListening();
		curseurListener.stopListening(curseurNode);

		if (unitNode != null) {
			this.unitNodeListener.stopAllListening();
			this.unitNodeTrigger.removeAllDependencies();
		}
	}
	
    /**
     * Both the line and label bounds are added to currentCursorBounds, so redraw can later
     * invalidate everything painted since the previous redraw.
     */
    public void draw(Graphics2D g2d, CoordContext cc) {

        if (cc == null)
            return;

    	if (!isVisible())
    		return;
    	
    	// Receives the cursor bounds, arrow included while dragging, which getBoundRect then pads
    	// by EPAISSEUR_CONTOUR.
    	Shape lineShape = drawCursorLine(g2d, cc);
    	if (lineShape != null) {
	        if (currentCursorBounds != null) {
	        	Rectangle2D.union(currentCursorBounds, getBoundRect(lineShape), currentCursorBounds);
	        }
	        else
	        	currentCursorBounds = getBoundRect(lineShape);
    	}
    	
    	Rectangle2D labelShape = drawCursorLabel(g2d, cc, lineShape);
    	if (labelShape != null) {
	        if (currentCursorBounds != null) {
	        	Rectangle2D.union(currentCursorBounds, labelShape, currentCursorBounds);
	        }
	        else
	        	currentCursorBounds = labelShape.getBounds();
    	}
    }
    
	/**
     * La valeur du curseur dépend des paramètres X et Y, mais les calculs sont différents
     * en fonction des curseurs.
     * @param c le contexte de coordonnées
     * @param p le point où a été déplacée la souris
     * @return La nouvelle valeur affectée au curseur à tranmettre au Node de la valeur.
     */
    abstract public double getDraggedCursVal(CoordContext c, Point2D p);

    /**
     * Only acts during a drag started by mousePressed; returning true tells the caller the event
     * was used.
     */
    public boolean mouseDragged(MouseEvent e, CoordContext c) {

  		if (c == null) return false;

    	if (!isEnabled() || !isVisible())
    		return false;

    	if (dragging) {
    		// The value is computed from the raw event point, while fingerPoint keeps the
    		// margin-relative copy.
    		final Point p = e.getPoint();
            final Point pt = new Point(e.getPoint());
            // Le point peut être décalé vers le bas si le rendu ce fait en retenant quand même le top.
            pt.translate(-(int)c.getLmargin(), -(int)c.getTmargin());

            fingerPoint.setLocation(pt);
            
            Point2D p2d = new Point2D.Double(p.x, p.y);
            
        	// Writing the node fires its listeners, which refresh the value text and redraw the
        	// cursor.
        	curseurNode.setValue(getDraggedCursVal(c, p2d));
    		return true;
    	}
    	
        return false;
    }

    /**
     * A press starts a drag only when the cursor is enabled, visible, settable and within
     * selection tolerance of the drawn line.
     */
    public boolean mousePressed(MouseEvent e, CoordContext c) {

  		if (c == null) return false;

    	if (!isEnabled() || !isVisible())
    		return false;

    	if (!settableValue || !isOver(c, e.getPoint()))
    		return false;

   		dragging = true;

   		final Point pt = new Point(e.getPoint());

        // Le point peut être décalé vers le bas si le rendu ce fait en retenant quand même le top.
        pt.translate(-(int)c.getLmargin(), -(int)c.getTmargin());

        fingerPoint.setLocation(pt);
        
        // Marks the node as adjusting for the whole drag; mouseReleased clears it.
        curseurNode.setAjusting(true);

		// Grab events are requested so drag and release keep reaching this cursor even off the
		// line.
		startGrabEvents();
		return true;
    }

    public boolean mouseReleased(MouseEvent e, CoordContext c) {
  		if (c == null) return false;

  		if (!isEnabled() || !isVisible())
    		return false;

    	if (dragging) {

    		// Cleared first, so the setAjusting call below passes false and ends the adjusting
    		// state.
    		dragging = false;

        	final Point pt = new Point(e.getPoint());

        	// Le point peut être décalé vers le bas si le rendu ce fait en retenant quand même le top.
	        pt.translate(-(int) c.getLmargin(), -( int ) c.getTmargin());
	        fingerPoint.setLocation(pt);

	        curseurNode.setAjusting(dragging);
	        
	    	stopGrabEvents();
    		return true;
    	}
    	
        return false;
    }
    
    /**
     * Compares in draw coordinates: the device point is mapped through the context's
     * device-to-draw transform and tested against drawpos.
     */
    public boolean isOver(CoordContext c, Point p) {

  		if (c == null || p == null)
  			return false;

    	if (!isVisible())
    		return false;
    	
		if (drawpos == null)
			return false;

        Point2d pdraw = new Point2d(p.x, p.y).getTransformed(c.getDev2DrawTransform());
        
        double selectionTolerance = GekkoUtil.getApplication().getAppProperties().getSelectionTolerance();
        
		// Squared distances are compared to avoid a square root; with a tolerance of 4, points
		// within a squared distance under 16 count as over the line.
		if (GeomUtils.getDistancePow2(drawpos, pdraw) < selectionTolerance*selectionTolerance)
            return true;
		else
			return false;
	}
    
    /**
     * The result is doubled and truncated to give the stroke width of the section band, so 3.6
     * gives a 7-pixel stroke.
     */
    public abstract double normalizeLength(double val, CoordContext cc );
    
    /**
     * Returns the integer bounds of the line, changed to the arrow's span when dragging; graphics
     * colour and stroke are restored only if they were changed.
     */
    private Shape drawCursorLine(Graphics2D g2d, CoordContext cc) {

        Shape lineShape = getLineShape(cc);

        Rectangle2D rect2DLabel = getLabelShape(cc);

        if (lineShape == null)
			return null;

        Rectangle cursorBounds = new Rectangle(lineShape.getBounds());
        
        // A line taller than wide is treated as vertical; a 1x300 line is vertical, and a
        // zero-length line counts as horizontal.
        final boolean vertCurs = lineShape.getBounds().width < lineShape.getBounds().height;
        
		Color c = null;
		if (getColor()!= null) {
			c = g2d.getColor();
			g2d.setColor(new Color(0xff, 0xa2, 0x00));
		}
		
		Stroke s = null;
		if (getStroke() != null) {
			s = g2d.getStroke();
			g2d.setStroke(new BasicStroke(1f));
		}
        // The section band is drawn on a copy of the graphics in the current colour at alpha 40,
        // along the unclamped line from getLineShapeForSection.
        if (isThicknessVisible() && sectionNode != null) {
        	Shape lineShapeForSection = getLineShapeForSection(cc);
        	
            Graphics2D tmp_g2d = (Graphics2D) g2d.create();
            Stroke oldS = tmp_g2d.getStroke();
            Color  oldC = tmp_g2d.getColor();
        	tmp_g2d.setColor(new Color(oldC.getRed(), oldC.getGreen(), oldC.getBlue(), 40));
   
        	Double sectionVal = sectionNode.getValue();
			Point2D.Float op = new Point2D.Float(sectionVal.floatValue( ), 0f);
			cc.getUser2DrawTransform(transformCache).transform(op, op);
			double length = normalizeLength(sectionVal.doubleValue(), cc);
        	tmp_g2d.setStroke(new BasicStroke( (int)(length*2) ));
			tmp_g2d.draw(lineShapeForSection);
        	tmp_g2d.setStroke(oldS);
        	tmp_g2d.setColor( oldC );
			tmp_g2d.dispose();
        }
		
		// The cached image is rebuilt when absent or when the line size changes in a positive
		// dimension.
		if (this.lineImage == null || lineSizeChanged(lineShape.getBounds().getSize())) manageLineImageCreation(lineShape, vertCurs);
		
		// The highlight goes under the line image so the line stays visible on top of the
		// gradient.
		if (this.dragging) manageHighlightDisplay(g2d, lineShape, vertCurs);

		g2d.drawImage(this.lineImage, lineShape.getBounds().x, lineShape.getBounds().y, null);
        
        //draw the arrow image
        if (this.dragging) manageArrowDisplay(g2d, lineShape, rect2DLabel, cursorBounds, vertCurs);
        
        //fill the rest of the line to create perfect overlay
        g2d.setColor(Color.RED);
        // The exact line shape is filled over the image to cover pixels the integer-bounded image
        // may miss.
        g2d.fill(lineShape);
        
		if (c != null)
			g2d.setColor(c);
		
		if (s != null)
			g2d.setStroke(s);
		
        return cursorBounds;
    }

    //set the needed image for line drawing
	private void manageLineImageCreation(Shape lineShape, boolean vertCurs) {
		// Construction de la ligne du curseur
		Dimension lineBounds = lineShape.getBounds().getSize();
		
		// Zero-sized dimensions are raised to 1 because BufferedImage rejects a width or height of
		// 0.
		this.lineImage = new BufferedImage(lineBounds.width > 0 ? lineBounds.width : 1, lineBounds.height > 0 ? lineBounds.height : 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = this.lineImage.createGraphics();
		g2d.setColor(color);
		g2d.fillRect(0, 0, this.lineImage.getWidth(), this.lineImage.getHeight());
		g2d.dispose();
		
		
		this.lineHighlightImage = new BufferedImage( vertCurs ? this.lineImage.getWidth()*baseArrowSize : this.lineImage.getWidth(), vertCurs ? this.lineImage.getHeight() : this.lineImage.getHeight()*baseArrowSize, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2dHighlight = this.lineHighlightImage.createGraphics();
		
		LinearGradientPaint p;
		
		// For a horizontal line the gradient runs top to bottom across the widened band; for a
		// vertical one it runs left to right.
		if (!vertCurs) { //manage horizontal paint cursor
			p = new LinearGradientPaint(this.lineHighlightImage.getWidth()/2, 0, this.lineHighlightImage.getWidth()/2, this.lineHighlightImage.getHeight(), new float[] { 0f, 0.5f, 1f },
										new Color[] { new Color(color.getRed(), color.getGreen(), color.getBlue(), 0x00), 
													  new Color(color.getRed(), color.getGreen(), color.getBlue(), 0x64), 
													  new Color(color.getRed(), color.getGreen(), color.getBlue(), 0x00) } );
		} else {
			p = new LinearGradientPaint(0, this.lineHighlightImage.getHeight()/2, this.lineHighlightImage.getWidth(), this.lineHighlightImage.getHeight()/2, new float[] { 0f, 0.5f, 1f },
										new Color[] { new Color(color.getRed(), color.getGreen(), color.getBlue(), 0x00), 
													  new Color(color.getRed(), color.getGreen(), color.getBlue(), 0x64), 
													  new Color(color.getRed(), color.getGreen(), color.getBlue(), 0x00) } );
		}
		
		g2dHighlight.setPaint(p);
		g2dHighlight.fillRect(0, 0, lineHighlightImage.getWidth(), lineHighlightImage.getHeight());
		g2dHighlight.dispose();		
	}


	/**
	 * Centres the band on the line; for a vertical 1-pixel line at x, (int)(0.5 - 10.0) - 1 gives
	 * x - 10 for a 20-wide image.
	 */
	private void manageHighlightDisplay(Graphics2D g2d, Shape lineShape, boolean vertCurs) {
		if (vertCurs) {
			g2d.drawImage(this.lineHighlightImage, lineShape.getBounds().x + (int)(0.5 - (this.lineHighlightImage.getWidth()/2.0)) - 1, lineShape.getBounds().y, null);
		} else {
			g2d.drawImage(this.lineHighlightImage, lineShape.getBounds().x, (int)(lineShape.getBounds().y + 0.5 - (this.lineHighlightImage.getHeight()/2.0)), null);
		}
	}


	/**
	 * The arrow sits at the start of the line, top for vertical and left for horizontal, and moves
	 * reversed to the far end if its box meets the label bounds.
	 */
	private void manageArrowDisplay(Graphics2D g2d, Shape lineShape, Shape rect2DLabel, Rectangle cursorBounds, boolean vertCurs) {
		if (vertCurs) { // vertical cursor arrow
			if (this.verticalArrowImage == null) {
				initVerticalArrowImages();
			}
			
			int decalHorz=0;
			int decalVert=0;
			// A 20-wide arrow on a line at x = 100 starts at x = 90, centring it on the line.
			int arrowXPosition = lineShape.getBounds().x + decalHorz - (this.verticalArrowImage.getWidth()/2);
			int arrowYPosition = decalVert;
	    	
			Rectangle verticalArrowBounds = new Rectangle(arrowXPosition, arrowYPosition, this.verticalArrowImage.getWidth(), this.verticalArrowImage.getHeight());				
			if (verticalArrowBounds.intersects(rect2DLabel.getBounds())) g2d.drawImage(this.verticalArrowReversedImage, arrowXPosition, lineShape.getBounds().height - this.verticalArrowImage.getHeight(), null);
			else g2d.drawImage(this.verticalArrowImage, arrowXPosition, arrowYPosition, null);				
			
			// Replaces the cursor bounds with the arrow width and the full line height, so the
			// area passed to draw covers the arrow.
			cursorBounds.setRect(arrowXPosition, cursorBounds.y, this.verticalArrowImage.getWidth(), this.lineImage.getHeight());
		} else { // horizontal cursor arrow
			if (this.horizontalArrowImage == null) initHorizontalArrowImages();
			
			int arrowXPosition = 0;
			int arrowYPosition = (int)(lineShape.getBounds().y + 0.5 - (this.horizontalArrowImage.getHeight()/2.0));
			
			Rectangle horizontalArrowBounds = new Rectangle(arrowXPosition, arrowYPosition, this.horizontalArrowImage.getWidth(), this.horizontalArrowImage.getHeight());				
			if (horizontalArrowBounds.intersects(rect2DLabel.getBounds())) g2d.drawImage(this.horizontalArrowReversedImage, lineShape.getBounds().width - this.horizontalArrowImage.getWidth(), arrowYPosition, null);
			else g2d.drawImage(this.horizontalArrowImage, arrowXPosition, arrowYPosition, null);				

			// For horizontal cursors the bounds span the line image width and the arrow height
			// centred on the line.
			cursorBounds.setRect(cursorBounds.x, arrowYPosition, this.lineImage.getWidth(), this.horizontalArrowImage.getHeight());
		}
	}
	
    /**
     * Zero dimensions never count as a change, which matches the 1-pixel fallback used when
     * building the image.
     */
    private boolean lineSizeChanged(Dimension lineBounds) {
		return ( lineBounds.width > 0 && lineBounds.width != this.lineImage.getWidth() ) || ( lineBounds.height > 0 && lineBounds.height != this.lineImage.getHeight() );
	}

    /**
     * Extrait la ligne du curseur (ou le plan), la position de la ligne est
     * calée sur les bornes du contexte de coordonnées
     *
     * @param c
     *            le CoordContext
     * @return la ligne ou le plan du curseur recalculé
     */
    public Shape getLineShape(CoordContext c) {

		// Any missing node, value, context or transform yields null instead of a shape.
		final Double v;
		final AffineTransform tt;
		if (curseurNode == null || (v = curseurNode.getValue()) == null || c == null ||
				(tt = c.getUser2DrawTransform(transformCache)) == null)
			return null;

		try {
			// The subclass segment in user coordinates is mapped to draw coordinates before each
			// endpoint goes through getNearestInside of the 0 to draw width or height intervals.
			Segment2d s2d = getSegmentForShape(v, c).getTransformed( tt );
			
            final Interval rx = new Interval(0, c.getDrawWidth());
            final double x1 = rx.getNearestInside(s2d.getOrigine().getX());
            final double x2 = rx.getNearestInside(s2d.getExtremite().getX());


            final Interval ry = new Interval(0, c.getDrawHeight());
            final double y1 = ry.getNearestInside(s2d.getOrigine().getY());
            final double y2 = ry.getNearestInside(s2d.getExtremite().getY());
            
            // Stored so isOver tests against what was last computed for drawing.
            this.drawpos = new Segment2d(new Point2d(x1, y1), new Point2d(x2, y2));
            
            lineShape.setLine((float) x1, (float) y1, (float) x2, (float) y2);
        
            return lineShape;
        
		} 
		catch (Exception e) {	logger.log(Level.WARNING, errors.getString("errValue"), e);	throw new RuntimeException(e); }
	}


	/**
	 * The horizontal arrow is 10 wide and 20 tall, a triangle pointing right; the reversed copy
	 * points left.
	 */
	private void initHorizontalArrowImages() {
		//Initialize arrow
		this.horizontalArrowImage = new BufferedImage(heightArrowSize, baseArrowSize, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = this.horizontalArrowImage.createGraphics();
		
		Polygon p = new Polygon();
		p.addPoint(0, 0);
		p.addPoint(0, baseArrowSize);
		p.addPoint(heightArrowSize, baseArrowSize/2);
		
		g2d.setColor(color);
		g2d.fill(p);
		g2d.dispose();
		
		
		//Initialize reversed arrow
		this.horizontalArrowReversedImage = new BufferedImage(heightArrowSize, baseArrowSize, BufferedImage.TYPE_INT_ARGB);		
		g2d = this.horizontalArrowReversedImage.createGraphics();
		p = new Polygon();
		p.addPoint(heightArrowSize, 0);
		p.addPoint(heightArrowSize, baseArrowSize);
		p.addPoint(0, baseArrowSize/2);
		
		g2d.setColor(color);
		g2d.fill(p);
		g2d.dispose();		
	}


	/**
	 * The vertical arrow is 20 wide and 10 tall, pointing down; the reversed copy points up.
	 */
	private void initVerticalArrowImages() {
		//Initialize arrow
		this.verticalArrowImage = new BufferedImage(baseArrowSize, heightArrowSize, BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D g2d = this.verticalArrowImage.createGraphics();
		
		Polygon p = new Polygon();
		p.addPoint(0, 0);
		p.addPoint(baseArrowSize, 0);
		p.addPoint(baseArrowSize/2, heightArrowSize);
		
		g2d.setColor(color);
		g2d.fill(p);
		g2d.dispose();
		
		
		//Initialize reversed arrow
		this.verticalArrowReversedImage = new BufferedImage(baseArrowSize, heightArrowSize, BufferedImage.TYPE_INT_ARGB);
		g2d = this.verticalArrowReversedImage.createGraphics();
		
		p = new Polygon();
		p.addPoint(0, heightArrowSize);
		p.addPoint(baseArrowSize, heightArrowSize);
		p.addPoint(baseArrowSize/2, 0);
		
		g2d.setColor(color);
		g2d.fill(p);
		g2d.dispose();
	}
	
    /**
     * Extrait la ligne du curseur (ou le plan), sans la caler sur les bornes
     * du contexte de coordonnées
     *
     * @param c
     *            le CoordContext
     * @return la ligne ou le plan du curseur recalculé
     */
    public Shape getLineShapeForSection(CoordContext c) {

        // Unlike getLineShape, the endpoints are not bounded to the draw area and a new Line2D is
        // returned on each call.
        Point2d p1 = null, p2 = null;

		final Double v;
		final AffineTransform tt;
		if (curseurNode == null
		|| (v = curseurNode.getValue()) == null
		|| c == null
		|| (tt = c.getUser2DrawTransform(transformCache)) == null
		) 
			return null;

		try {

			Segment2d s2d = getSegmentForShape(v, c).getTransformed( tt );
			p1 = s2d.getOrigine();
			p2 = s2d.getExtremite();
			
			final Line2D.Float lf = new Line2D.Float((float)p1.getX(), (float)p1.getY(), (float)p2.getX(), (float)p2.getY());
			return lf;
        
		}
		catch (Exception e) {	logger.log(Level.WARNING, errors.getString("errValue"), e);		throw new RuntimeException(e); }
	}
	
	/**
	 * Redraws only when at least one of the two positions actually changes.
	 */
	public void setPositionLabel(EPositionLabel positionLabelUpDown, EPositionLabel positionLabelRightLeft) {
		boolean changed = false; 
		if (this.positionLabelUpDown != positionLabelUpDown) {
			this.positionLabelUpDown = positionLabelUpDown; 
			changed = true;
		}
		if (this.positionLabelRightLeft != positionLabelRightLeft) {
			this.positionLabelRightLeft = positionLabelRightLeft;
			changed = true;
		}
		if (changed) this.redraw();
	}

    /**
     * @param c le contexte de coordonnées
     * @return la zone de l'étiquette autour du curseur
     */
	abstract public Rectangle2D getLabelShape(CoordContext c);

	/**
	 * Bounds in draw coordinates; redraw maps them to device coordinates as the new dirty area,
	 * and getCurseurShape returns them.
	 */
	abstract public Rectangle2D getCurseurBounds(CoordContext c);
	
    /**
     * Draw the label of the cursor, the position of the label is given by
     * {@link #getLabelShape(CoordContext)}.<br>
     * @param g2d
     * @param cc
     * @param lineCursor
     * @return the area occupied by the label, or null if the label is not visible
     */
    private Rectangle2D drawCursorLabel(Graphics2D g2d, CoordContext cc, Shape lineCursor) {
        
        // The label rectangle returned by getLabelShape is resized in place below to the area
        // actually painted.
        if(!isLabelVisible()){
            return null;
        }
        
        Rectangle2D rect2DLabel = getLabelShape(cc);
    	
        if (rect2DLabel != null) {
        	
            // use the Graphics2D temp object
            Graphics2D tmp_g2d = (Graphics2D) g2d.create();
	
            try {
		
                // make sure paint mode is set
           		tmp_g2d.setPaintMode();
		
				// Pour la suite on prend la couleur de l'objet
				if (getColor() != null) 
					tmp_g2d.setColor(getColor());
				
                // use the value label font
                tmp_g2d.setFont(fontLabel);

                // The unit image is kept until a unit change sets it to null.
                if (this.unitLabelImage == null) {
                	
                	this.initUnitLabelImage();
				}
                
				// The label is composed by the name of the cursor and the value of the cursor
		    	String curseurValueStr = valueToLabel(this.curseurNode.getValue(), formatter);
		        // valueImage is only built here, right before oldValueStr is set, so oldValueStr
		        // is non-null whenever the comparison runs.
		        if (this.valueImage == null || !(this.oldValueStr.equals(curseurValueStr))) {
		        	this.initValueImage();
		        	oldValueStr = curseurValueStr;
		        }
		        
		    	/* ***********************************************************************
            	 * Décision de la gestion du label 
            	 * *********************************************************************/
		        if (showLabel) {
		        	
			        float drawX = (int) Math.round(rect2DLabel.getX());
			        float drawY = (float) rect2DLabel.getY();
					
					double activeWidth = this.unitLabelImage.getWidth() > this.valueImage.getWidth() ? this.unitLabelImage.getWidth() : this.valueImage.getWidth();
		    		
					float valueY = drawY + this.unitLabelImage.getHeight() + 4;
					
					tmp_g2d.drawImage(this.unitLabelImage, (int) drawX, (int) drawY, null);
					tmp_g2d.drawImage(this.valueImage, (int) drawX, (int) valueY, null);
					
					rect2DLabel.setRect(drawX, drawY, activeWidth, this.unitLabelImage.getHeight() + 4 + this.valueImage.getHeight());
					
		        } else {
		        	
			        // Without the name only the value image is drawn, and the reported height gets
			        // 2 extra pixels.
			        float drawX = (int) Math.round(rect2DLabel.getX());
			        float drawY = (float) rect2DLabel.getY();
			        
			        tmp_g2d.drawImage(this.valueImage, (int) drawX, (int) drawY, null);
					
					rect2DLabel.setRect(drawX, drawY, this.valueImage.getWidth(), 2 + this.valueImage.getHeight());
		        }

            }
            catch (Exception e) {
                logger.log(Level.WARNING, errors.getString("errValue"),  e);
                throw new RuntimeException(e);
            }
            finally {
                tmp_g2d.dispose();
            }
            
        }
        return rect2DLabel;
    }


	private void initValueImage() {        	
    	String curseurValueStr = valueToLabel(this.curseurNode.getValue(), formatter);
		// A trailing dot is removed, so "12." is drawn as "12".
		if (curseurValueStr.charAt(curseurValueStr.length() - 1) == '.') curseurValueStr = curseurValueStr.substring(0, curseurValueStr.length() - 1);
		
		// The width holds the text plus the left margin; the baseline at the ascent puts the top
		// of the text at the image top.
		int activeX = fontLabelMetrics.stringWidth(curseurValueStr) + labelLeftMargin;
		int activeY = fontLabelMetrics.getAscent() + fontLabelMetrics.getDescent();
        
        this.valueImage = new BufferedImage(activeX, activeY, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2dv2 = this.valueImage.createGraphics();
        
		g2dv2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2dv2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        
		g2dv2.setFont(fontLabel);
		g2dv2.setColor(color);				
		g2dv2.drawString(curseurValueStr, labelLeftMargin, fontLabelMetrics.getAscent());
        
        g2dv2.dispose();
	}


	/**
	 * Draws the name in black on a box filled with the cursor colour, with MARGE_LABEL on each
	 * side and room for the font's maximum ascent and descent.
	 */
	private void initUnitLabelImage() {
		int activeX = fontLabelMetrics.stringWidth(nameLabel) + MARGE_LABEL*2;
		int activeY = fontLabelMetrics.getMaxAscent() + fontLabelMetrics.getMaxDescent() + MARGE_LABEL*2;
        
        this.unitLabelImage = new BufferedImage(activeX, activeY, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2dv2 = this.unitLabelImage.createGraphics();
        
        g2dv2.setColor(color);
        
		g2dv2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2dv2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2dv2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        
        g2dv2.fillRect(0, 0, this.unitLabelImage.getWidth(), this.unitLabelImage.getHeight());
        
		g2dv2.setFont(fontLabel);
		g2dv2.setColor(Color.BLACK);				
		g2dv2.drawString(nameLabel, MARGE_LABEL, fontLabelMetrics.getMaxAscent() + MARGE_LABEL);
        
        g2dv2.dispose();
	}

	/**
	 * Gives the cursor segment for value v in user coordinates; both line builders transform it to
	 * draw coordinates.
	 */
	abstract public Segment2d getSegmentForShape(double v, CoordContext c);

    /**
     * Returns a new rectangle grown by EPAISSEUR_CONTOUR on each side, or null for a null shape.
     */
    public static Rectangle getBoundRect(Shape shape) {
    	if (shape == null)
    		return null;
    	final Rectangle rect = shape.getBounds();
    	rect.x -= AHVGraphCursorDesign.EPAISSEUR_CONTOUR;
    	rect.y -= AHVGraphCursorDesign.EPAISSEUR_CONTOUR;
    	rect.width += 2 * AHVGraphCursorDesign.EPAISSEUR_CONTOUR;
    	rect.height += 2 * AHVGraphCursorDesign.EPAISSEUR_CONTOUR;
    	return rect;
    }
    
	public static String valueToLabel(double v, IUnitFormatter iUnitFormatter) {
		return iUnitFormatter.formatWithUnit( v );
	}
	
	/**
	 * Lowers every ASCII capital after the first character, so "KELVIN" becomes "Kelvin"; other
	 * characters are copied unchanged.
	 */
	public String formatText(String unitName) {
		char[] cc = unitName.toCharArray();
		String str="";
		for (int i=0;i<cc.length;i++) {
			char c = cc[i];
			if (c>='A' && c<='Z' && i>0) {
				c += 32;
			}
			str+=c;
		}
		return str;
	}
	
    /**
     * Redraw the cursor line + the cursor label.
     */
    public void redraw() {
	
        // handle second rendering bufferLine if any
        if (this.isThicknessVisible()) {
            // With the section band visible, the notice carries no rectangles.
            notifyOwner(new PropertyChangeEvent(this, "GrObj.Content", null, null));
        } else {
            // Nothing is reported when there is no coordinate context or the cursor is hidden.
            final CoordContext cc = getCurrentCoordContext();
            if (cc == null)
                return;

            if (!isVisible())
                return;

            final AffineTransform d2dt = cc.getDraw2DevTransform();

            /* Compute the old area occupied by the cursor */
            Rectangle oldRect = null;
            if (currentCursorBounds != null) {
                // transform Draw coordinates to Dev coordinates
            	oldRect = d2dt.createTransformedShape(currentCursorBounds).getBounds();
                // Reset so the next draw starts a fresh union of painted areas.
                currentCursorBounds = null;
            }

            /* Compute the new area occupied by the cursor */
            Rectangle newRect = null;
            Rectangle2D bounds = getCurseurBounds(cc);
			if (bounds != null) {
            	newRect = d2dt.createTransformedShape(bounds).getBounds();
            }

            // The owner receives the old and new areas in device coordinates; either may be null.
            notifyOwner(new PropertyChangeEvent(this, "GrObj.Content", oldRect, newRect));
        }
    }
    
	private class UnitNodeListener extends ANodeListener {
		
		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			AHVGraphCursorDesign.this.redraw();
		}
	}
	
	private class CursListener extends ANodeListener {
		
        /**
         * A change of the cursor node's settable state updates the drag permission and enabled
         * state before the event is passed on.
         */
        @Override
        public void handlePropertyChangeEvent(final PropertyChangeEvent event) {
			// Traitement du changement de l'état réglable du curseur
            final Object src = event.getSource();
            final String propName = event.getPropertyName();
            
            if ((src == curseurNode) && propName.equals("DataNodeSettable")) {
            	settableValue = curseurNode.isSettable();
            	setEnabled(settableValue);
                redraw();
			}
            
           	super.handlePropertyChangeEvent(event);
        }

		@Override
		public void postProcessTransaction() {
			AHVGraphCursorDesign. this.redraw();
		}
		
		
	}

	/**
	 * Returns the same node as curseurNode, typed as read-only.
	 */
	public IROValueNode<Double> getCurseurNode() {
		return curseurNode;
	} 	
    
	/**
	 * Crée les {@link FontMetrics} de la {@link Font} donnée.<br>
	 * Utile lorsque le FontMetrics doit être disponible en statique.
	 * @param f la police
	 * @return les {@link FontMetrics} de la {@link Font} donnée.
	 */
	public final static FontMetrics createFontMetrics(final Font f) {
		// A 1x1 image supplies a Graphics, so metrics are available without any on-screen
		// component.
		final Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		final FontMetrics fm = g.getFontMetrics(f);
		g.dispose();
		return fm;
	}	

}
