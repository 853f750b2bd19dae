/*
 * Displays algorithm result images in a Swing panel that has a scale margin around a scan area.
 * The coordinate context is computed lazily from five inputs: the zoom frame, the panel size, the
 * normalization transform, the isometry flag and the palette flag. When it changes, the new bounds
 * and transform go to the scan container, the algorithm is updated, and the panel's cached copy is
 * refreshed. Mouse input goes to the scales container or the scan container depending on whether
 * the point lies in the margin, and is then converted to user coordinates for click and grab
 * handlers. When the view is not activated, the panel paints a cached placeholder image instead of
 * the graphics.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.core.MouseEventRecognizer;
import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.imagerie.algo.common.IImageResult;
import fr.pelnenia.impact.imagerie.vue.common.AViewAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A generic 2D view bound to one algorithm whose results are images; the subclasses reuse it
 * unchanged and only add algorithm-specific calls.
 */
public class ImpactView2D<R extends IImageResult, A extends IAlgoImpact<?, R> > extends AViewAlgo<R, A> implements IView {
    
    private final ViewPanel viewPanel;
    private final GrImage image;
    /**
     * Mirrors the listeners registered on the coordinate node, so that remove only unregisters a
     * listener that this view actually added.
     */
    private final List<PropertyChangeListener> coordContextChangeListeners = new ArrayList<>();
    /**
     * Created lazily by getCoordContextNode, which the constructor already calls, so the node
     * exists before any listener is attached.
     */
    private INode<CoordContext> coordNode = null;
    /**
     * Starts as the identity transform and is replaced through setNormalizationTransform; any new
     * value triggers a recompute of the coordinate context.
     */
    private final INode<AffineTransform> normTrNode = NodeFactory.getInstance().createExternalNode(new AffineTransform());
    
    private final IViewZoomManager zoomMgr;
    private final IRONode<Boolean> isometryNode;
    /**
     * The root container holds the scan graphics, including the result image, drawn inside the
     * margins; the scales container holds what is drawn in the margins.
     */
    private final CaptureContainerGrObj grObjRoot = new CaptureContainerGrObj();
    private final CaptureContainerGrObj grObjScales = new CaptureContainerGrObj();
    
    private final boolean isCurveScan;
    private final boolean isEchoProfile;
    
    private final INode<Boolean> paletteShowedNode;
    private final IRONode<Boolean> activatedViewNode ;
    
    public ImpactView2D(String key, IViewEssentialsBase<?> essentials, A algo, IViewZoomManager zoomMgr, IRONode<Boolean> isometryNode, INode<Boolean> paletteShowedNode, boolean isCurveScan, IRONode<Boolean> activatedViewNode) {
        super(key, essentials, algo);
        this.zoomMgr = zoomMgr;
        this.activatedViewNode = activatedViewNode ;
        
        this.isometryNode = isometryNode;
        this.paletteShowedNode = paletteShowedNode;
      
        image = new GrImage();
        // The panel must be built before getCoordContextNode is first called, because the compute
        // node depends on the panel's dimension node.
        viewPanel = new ViewPanel(grObjRoot, grObjScales);
        // Seeds the panel's cached context, because the listener below only fires on later
        // changes.
        viewPanel.setCoordContext(getCoordContextNode().getValue());
        
        // Adding the image to the root container makes it draw in the translated and clipped scan
        // area.
        addGrObj(image);
        
        this.isCurveScan = isCurveScan ;
        this.isEchoProfile = essentials.getViewType().getScanType() == EnumScanType.ECHO_PROFILE ;
        
        // Keeps four consumers in step with each new coordinate context: the root container's
        // bounds, its transform, the algorithm, and the panel's cached copy used for mouse mapping
        // and painting.
        addCoordContextChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                grObjRoot.updateScanBounds(getCoordContextNode().getValue().getUserBounds());
                grObjRoot.updateScanTransform(getCoordContextNode().getValue().getLocalTransform());
               updateAlgo(getCoordContextNode().getValue());
               viewPanel.setCoordContext(getCoordContextNode().getValue());
            }
        });
         // Gives the algorithm its first context, because no change event has fired yet.
         updateAlgo(getCoordContextNode().getValue()) ;
    }
    
    @Override
    public JComponent getPanelContainer() {
        return viewPanel;
    }
    
    //////////////////////////////////////////////////////////////////
    //    GrObj generique    
    //////////////////////////////////////////////////////////////////
    public void addGrObjScales(IGekkoGrObj grObj) {
        grObjScales.addSubGrObj(grObj);
    }
    
    @Override
    public void addGrObj(IGekkoGrObj grObj) {
        grObjRoot.addSubGrObj(grObj);
    }
    
    @Override
    public void addGrObj(IGekkoGrObj grObj, IRONode<Integer> zOrderNode) {
        grObjRoot.addSubGrObj(grObj, zOrderNode);
    }
    
    //////////////////////////////////////////////////////////////////
    //    Image
    //////////////////////////////////////////////////////////////////
    @Override
    public void requestRepaintAlgoResult(R result) {
        // Storing the result notifies the image object; the explicit repaint then schedules a
        // redraw of the panel.
        image.updateAlgoResult(result);
        viewPanel.repaint();
    }
    
    @Override
    public void removeGrObj(IGekkoGrObj grObj) {
        grObjRoot.removeSubGrObj(grObj);
    }
    
    @Override
    public void clearGrObjs() {
        grObjRoot.clearSubGrObj();
    }
    
    @Override
    public IRONode<CoordContext> getCoordContextNode() {
        if (coordNode == null) {
            // The computed value is rebuilt whenever the zoom frame, the panel dimension, the
            // normalization transform, the isometry flag or the palette flag changes.
            coordNode = new AComputeNode<CoordContext>(CoordContext.class, zoomMgr.getCurrentFrameNode(), viewPanel.getDimensionNode(),normTrNode, isometryNode,paletteShowedNode) {
                @Override
                public CoordContext computePropertyValue() {
                    AffineTransform trn = normTrNode.getValue();
                    if (isCurveScan){
                        // The transform is copied first so that concatenating the flip does not
                        // modify the value held by normTrNode.
                        trn = new AffineTransform(trn);
                        // The matrix maps y to 1 - y and leaves x unchanged, so the unit range is
                        // flipped vertically: y = 0.25 becomes 0.75.
                        trn.concatenate( new AffineTransform(1, 0, 0, -1, 0, 1));
                    }
                    RectangularArea bounds = (RectangularArea) zoomMgr.getCurrentFrameNode().getValue();
                    IntDimension dim = viewPanel.getDimensionNode().getValue();
                    // right margin is reserved for the palette when it is shown
                    double rMargin =  ((!isCurveScan && !isEchoProfile) && ( (paletteShowedNode.getValue()!=null) ? paletteShowedNode.getValue() : false)) ? 30.0 : 0;
                   // The margins are fixed at 30, except for the palette-dependent value and the
                   // 0; isInsideMarginZone subtracts them from the pixel size, so they are in
                   // pixels.
                   CoordContext.MarginDimension margin = new CoordContext.MarginDimension(30.0,rMargin,0,30.0); 
                    // In isometric mode the frame is widened along one axis to match the panel's
                    // shape. For example, with an 800x400 panel the ratio is 2; a frame 10 wide
                    // and 2 high gives 10 > 4, so the Y range is enlarged with 10 / 2 = 5, the
                    // height that a 2:1 frame of width 10 needs.
                    if (dim != null && isometryNode.getValue() != null && isometryNode.getValue()) {
                        double devRatio = (double) dim.getWidth() / dim.getHeight();
                        if (bounds.getWidth() > bounds.getHeight() * devRatio) {
                            bounds = bounds.getWithYRange(bounds.getYRange().getEnlargedBothSides(bounds.getWidth() / devRatio));
                        } else {
                            bounds = bounds.getWithXRange(bounds.getXRange().getEnlargedBothSides(bounds.getHeight() * devRatio));
                        }
                    }
                    return new CoordContext(bounds, dim, margin, trn);
                }
            };
        }
        return coordNode;
    }
    
    
    @Override
    public void addCoordContextChangeListener(PropertyChangeListener listener) {
        // ArrayList.add always returns true, so every call registers, and adding the same listener
        // twice registers it twice.
        if (coordContextChangeListeners.add(listener)) {
            getCoordContextNode().addPropertyChangeListener("value", listener);
        }
    }
    
    @Override
    public void removeCoordContextChangeListener(PropertyChangeListener listener) {
        // Only unregisters from the node when the listener was in the list, so a listener that was
        // never added causes no call on the node.
        if (coordContextChangeListeners.remove(listener)) {
            getCoordContextNode().removePropertyChangeListener("value", listener);
        }
    }
    
    @Override
    public void setNormalizationTransform(AffineTransform trn) {
        normTrNode.setValue(trn);
    }
    
    @Override
    public void addGraphicService(GrObj grObj) {
    }
    
    @Override
    public void addGraphicService(GrObj grObj, CvViewGroup group) {
    }
    
    @Override
    public void removeGraphicService(GrObj grObj) {
    }
    
    @Override
    public void clearGraphicServices() {
    }
    
    @Override
    public void setZoomedUserBounds(Line2D argLineBounds) {
        // The line's two endpoints become opposite corners of the new zoom frame, whatever their
        // order.
        Point2d ptStart = new Point2d(argLineBounds.getX1(), argLineBounds.getY1());
        Point2d ptEnd = new Point2d(argLineBounds.getX2(), argLineBounds.getY2());
        RectangularArea ra = new RectangularArea(ptStart, ptEnd);
        zoomMgr.setZoomedFrame(ra);
    }
    
    @Override
    public INode<Boolean> getZoomLinkNode() {
        return zoomMgr.getZoomLinkNode();
    }
    
    @Override
    public INode<Boolean>getPaletteShowedNode(){
        return paletteShowedNode;
    }
    
    @Override
    public IRONode<RectangularArea> getUserBoundNode() {
        return zoomMgr.getCurrentFrameNode();
    }
    
    @Override
    public <T> T getServiceComponent(Class<T> c) {
        return null;
    }
    
    @Override
    public IScanContext getScanContext() {
        return null;
    }
    
    @Override
    public void resetZoom() {
        zoomMgr.cancelZoom();
    }
    
    /**
     * Draws the latest algorithm result image, then tells the view that the repaint has finished.
     */
    private class GrImage extends ACaptureGrObj {
        private R currentResult;
        
        public void updateAlgoResult(R newAlgoErsult) {
            this.currentResult = newAlgoErsult;
            notifyUpdate();
        }
        
        @Override
        public void draw(Graphics2D g, CoordContext coordCtx) {
            if (currentResult != null){
                // The image is drawn unscaled at the origin; paintView has already translated that
                // origin to the top-left corner of the scan area.
                g.drawImage(currentResult.getImage(),0, 0, null);
                // The repaint is only reported when a result exists; before the first result,
                // nothing is drawn or reported here.
                ImpactView2D.this.repaintDone();
            }
        }
    }
    
    public  class ViewPanel extends JPanel implements IEffectStandAlone {
        private final INode<IntDimension> dimensionNode;
        private MouseEventRecognizer mouseEventRecognizer;
        private final CaptureContainerGrObj grObjRoot;//Scan
        private final CaptureContainerGrObj grObjScales;//Echelle
        /**
         * A cached copy of the coordinate context, set from the constructor and the change
         * listener; mouse mapping and painting read only this copy.
         */
        private CoordContext ctx;
        
        
        
        public ViewPanel(CaptureContainerGrObj argRoot, CaptureContainerGrObj argScale) {
            this.grObjRoot = argRoot;
            this.grObjScales = argScale;
            
            // Any content change in either container schedules a panel repaint.
            this.grObjRoot.addContentPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    repaint();
                }
            });
            
            this.grObjScales.addContentPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    repaint();
                }
            });
            // The dimension node holds its initial value until the first resize that has a
            // positive width and height.
            dimensionNode = NodeFactory.getInstance().createExternalNode(IntDimension.class);
            this.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    updateDimension();
                }
            });
            // Turns raw press, drag and release events into click, grab, drag and release
            // callbacks.
            mouseEventRecognizer = new MouseEventRecognizer() {
                // The grab-time transform and handler are kept for the whole gesture, so drag and
                // release map points the same way as the grab did, even if the point leaves the
                // zone where it started.
                private AffineTransform transform;
                private IGrObjGrabHandler grabHandler;
                
                @Override
                public void onClick(Point p, int clickCount, CaptureModifiersUtil.ICaptureModifiers modifiers) {
                    // The margin zone routes to the scales container and the inside area to the
                    // scan container; a multi-click first tries the double-click handler and falls
                    // back to a single click if that handler is not enabled.
                    CaptureContainerGrObj currenGrobj = isInsideMarginZone(p) ? grObjScales : grObjRoot;
                    if (clickCount > 1){
                        IGrObjClickHandler clickHandler = currenGrobj.tryDoubleClick(getCoordContext(),p, modifiers);
                        if (clickHandler.isClickEnabled(modifiers)){
                            clickHandler.click(new Point2d(p.x,p.y).getTransformed(getTransform(p)), getCoordContext().getLocalTransform());
                            return;
                        }
                    }
                    IGrObjClickHandler clickHandler = currenGrobj.tryClick(getCoordContext(), p, modifiers);
                    if (clickHandler.isClickEnabled(modifiers)) {
                        clickHandler.click(new Point2d(p.x,p.y).getTransformed(getTransform(p)), getCoordContext().getLocalTransform());
                    }
                }
                
                @Override
                public void onGrab(Point p, int clickCount, CaptureModifiersUtil.ICaptureModifiers modifiers) {
                    CaptureContainerGrObj currenGrobj =isInsideMarginZone(p) ? grObjScales : grObjRoot;
                    // Stored before the handler lookup so that onDrag and onReleased reuse it;
                    // note that a double grab is tried from a click count above zero, not above
                    // one as for clicks.
                    transform= getTransform(p);
                    if (clickCount > 0) {
                        IGrObjGrabHandler grabHandler = currenGrobj.tryDoubleGrab(getCoordContext(),p, modifiers);
                        if (grabHandler.isGrabEnabled(modifiers)){
                            grabHandler.grab(new Point2d(p.x,p.y).getTransformed(transform),getCoordContext().getLocalTransform());
                            this.grabHandler = grabHandler;
                            return;
                        }
                    }
                    IGrObjGrabHandler grabHandler = currenGrobj.tryGrab(getCoordContext(), p, modifiers);
                    if (grabHandler.isGrabEnabled(modifiers)){
                        grabHandler.grab(new Point2d(p.x,p.y).getTransformed(transform),getCoordContext().getLocalTransform());
                        this.grabHandler = grabHandler;
                    }
                }
                
                @Override
                public void onDrag(Point p, long when) {
                    // Drags are ignored when no grab handler accepted the press.
                    if (grabHandler != null) {
                        Point2d pt =    new Point2d(p.x,p.y);
                        grabHandler.drag(pt.getTransformed(transform));
                    }
                }
                
                @Override
                public void onReleased(Point p, long when) {
                    if (grabHandler != null) {
                        Point2d pt =    new Point2d(p.x,p.y);
                        // The release point is sent as a final drag before release, then both
                        // fields are cleared so later drags are ignored until the next grab.
                        grabHandler.drag(pt.getTransformed(transform));
                        grabHandler.release();
                        
                        this.grabHandler = null;
                        this.transform = null;
                    }
                }
            };
            
            // Only presses, releases and drags reach the recognizer; a drag is passed on as
            // mouseMoved, and plain moves without a button are not listened to.
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    mouseEventRecognizer.mousePressed(e.getPoint(), e.getWhen(), CaptureModifiersUtil.build(e));
                }
                
                @Override
                public void mouseReleased(MouseEvent e) {
                    mouseEventRecognizer.mouseReleased(e.getPoint(), e.getWhen(), CaptureModifiersUtil.build(e));
                }
            });
            
            addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseDragged(MouseEvent e) {
                    mouseEventRecognizer.mouseMoved(e.getPoint(), e.getWhen(), CaptureModifiersUtil.build(e));
                }
            });
            
            // Repainting when activation toggles switches paintComponent between the view and the
            // placeholder.
            activatedViewNode.addPropertyChangeListener("value", new PropertyChangeListener() {
                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    repaint();
                }
            });
        }
        
        /**
         * Inside the scan area, the context's device-to-user transform is used. In the margin, x
         * maps to (x - lmargin) / drawWidth and y maps to 1 - y / drawHeight; for example, with
         * lmargin 30, drawWidth 400 and drawHeight 200, the point (230, 50) maps to (0.5, 0.75).
         */
        private AffineTransform getTransform(Point p){
        	if (isInsideMarginZone(p)){
        		return new AffineTransform(
        				1.0 / getCoordContext().getDrawWidth(),
        				0.0,
        				0.0,
        				- ( 1.0 / getCoordContext().getDrawHeight()),
        				- getCoordContext().getLmargin()/ getCoordContext().getDrawWidth(),
        				1.0
        		);
        	}
        	return getCoordContext().getDev2UserTransform();
        }
        
        /**
         * The margin zone is everything outside the rectangle from (lmargin, tmargin) to (pixwidth
         * - rmargin, pixheight - bmargin).
         */
        private boolean isInsideMarginZone(Point p) {
            CoordContext coor = getCoordContext();
            Point2d start = new Point2d(coor.getLmargin(), coor.getTmargin());
            Point2d end = new Point2d(coor.getPixwidth() - coor.getRmargin(), coor.getPixheight() - coor.getBmargin());
            return  !new RectangularArea(start, end).isInside(new Point2d(p));
        }
        
        private void setCoordContext(CoordContext val) {
            this.ctx = val;
        }
        
        private CoordContext getCoordContext() {
            return this.ctx;
        }
        
        private void updateDimension() {
            // Zero sizes are skipped, so the compute node never receives a zero height and never
            // divides by zero for the isometric ratio.
            if (getWidth() > 0 && getHeight() > 0) {
                dimensionNode.setValue(new IntDimension(getWidth(), getHeight()));
                return;
            }
        }
        
        public IRONode<IntDimension> getDimensionNode() {
            return this.dimensionNode;
        }
        
        @Override
        public final void paintComponent(Graphics g) {
            if (activatedViewNode.getValue()){
                paintView(g);
            }
            else{
                // GrImage.draw does not run on this path, so repaintDone has to be sent here
                // instead.
                paintEmpty(g);
                /*On indique à la surcouche que le repaint est effectué*/
                ImpactView2D.this.repaintDone();
            }
        }
        
        public void paintView(Graphics g) {
            CoordContext coordCtx = getCoordContext();
            // Works on a copy so that the translate, clip and background set here do not leak into
            // Swing's Graphics; the copy is disposed at the end.
            Graphics2D g2d = (Graphics2D) g.create();
            
            // -------------- Scales
            g2d.setBackground(UiColorFactory.General.View.Scale.BACKGROUND);
            // The whole panel is cleared with the scale background, then the origin moves to the
            // scan area's corner, so scale graphics draw in the margins at negative or overflowing
            // coordinates.
            g2d.clearRect(0, 0, getWidth(), getHeight());
            g2d.translate(coordCtx.getLmargin(), coordCtx.getTmargin());
            grObjScales.draw(g2d, coordCtx);
            
            // -------------- Scan
            g2d.setBackground(UiColorFactory.General.View.BACKGROUND);
            // The scan rectangle is cleared and clipped after the scales are drawn, so scan
            // graphics overwrite that area and cannot spill into the margins.
            g2d.clearRect(0, 0, (int) coordCtx.getDrawWidth(), (int) coordCtx.getDrawHeight());
            g2d.clipRect(0, 0, (int) coordCtx.getDrawWidth(), (int) coordCtx.getDrawHeight());
            grObjRoot.draw(g2d, coordCtx);
            g2d.dispose();
        }
        /**
         * The cached placeholder image, rebuilt only when the panel size differs from the cached
         * image's size.
         */
        private BufferedImage imageEmpty;
        public void paintEmpty(Graphics g) {
        	Graphics2D g2d = (Graphics2D) g.create();
        	g2d.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
        	g2d.clearRect(0, 0, getWidth(), getHeight());
        	if(imageEmpty == null || imageEmpty.getWidth() != getWidth() || imageEmpty.getHeight() != getHeight()){
            	imageEmpty = buildNoActivatedImage(getWidth(), getHeight());
            }
        	// The image has the panel's full size and is opaque black, so it covers the background
        	// cleared just above.
        	g.drawImage(imageEmpty, 0, 0, null);
        	g2d.dispose();
        }
    }
    /*
     * Image affichée quand la vue n'est pas activée : fond noir et libellé centré
    */
    private static BufferedImage buildNoActivatedImage(int width, int height){
         BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // creation de l'image :
         Graphics2D g2d = result.createGraphics();
         // Qualité de rendu
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         //fond
         g2d.setColor(Color.BLACK);
         g2d.fillRect(0, 0, width, height);
        // Ecriture :
         String str = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.Views.LBL_NOT_ACTIVATED);
         Font f = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_BOUTON_ACTION_BIGGER); 
         // Metrics for the same font that is drawn below, so the centering uses the width and
         // ascent of the rendered text.
         FontMetrics fm = ALoadThread.createFontMetrics(f); 
         g2d.setColor(new Color(255, 162, 0));// orange
         g2d.setFont(f);
         g2d.drawString(str, (width / 2) - (fm.stringWidth(str) / 2), (height / 2) + (fm.getAscent() / 2)); 
         g2d.dispose();
         return result;
    }
    
    @Override
    public void releaseResources() {
        super.releaseResources();
        grObjRoot.releaseResources();
        grObjScales.releaseResources();
        if (coordNode != null) {
            // The coordinate node is closed only if it was ever created.
            coordNode.close();
        }
    }
    
}
