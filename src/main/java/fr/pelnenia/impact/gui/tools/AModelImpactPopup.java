/*
 * Base panel for popups that keep a fixed width and stay centred in the application frame. A
 * single PopupComponentAdapter listens to both the popup and the frame; on each resize it calls
 * the resizePopup hook, then, if the allow-move node holds true, pulls the centre back inside the
 * frame's content pane and sets bounds that place the preferred size on that centre, repeating the
 * placement through ThreadTools.invokeNow. The frame and the allow-move flag live in external
 * nodes that other code can read or replace.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.util.threads.ThreadTools;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;

import org.bushe.swing.event.annotation.AnnotationProcessor;

public abstract class AModelImpactPopup extends APanel {

    //Public variables
    public boolean autoResized = true;
    public final int markingStroke = 2;
    public final int borderMargin = 7;
    /**
     * Width reported by getPreferredSize whatever the layout needs; set it through setFixedWidth
     * so the panel is revalidated.
     */
    public int fixedWidth = 450;

    //Private variables
    private int height;
    private ComponentAdapter popupComponentAdapter;
    /**
     * Built on first use from half the content pane size and kept until updateCenterPopup moves
     * it.
     */
    private Point centerPopup;
    //NODES
    private final INode<Boolean> allowMovePopupNode;
    private final INode<IFrameImpact> frameImpactNode;

    public AModelImpactPopup() {
        this(-1);
    }

    public AModelImpactPopup(int height) {
        this(height, true);
    }

    /**
     * Listeners are attached before any subclass constructor body runs, and
     * AnnotationProcessor.process registers this instance's event-bus annotated methods.
     */
    public AModelImpactPopup(int height, boolean resize) {
        this.height = height;
        this.autoResized = resize;

        this.allowMovePopupNode = NodeFactory.getInstance().createExternalNode(true);
        // getFrameImpact reads this node, so changing its value redirects every later size and
        // centre lookup.
        this.frameImpactNode = NodeFactory.getInstance().createExternalNode(super.getFrameImpact());

        addComponentListeners();

        AnnotationProcessor.process(this);
    }

    @Override
    public final IFrameImpact getFrameImpact() {
        return frameImpactNode.getValue();
    }

    public final INode<Boolean> getAllowMovePopupNode() {
        return allowMovePopupNode;
    }

    public final INode<IFrameImpact> getFrameImpactNode() { return frameImpactNode; }

    public final void setFixedWidth(int width) {
        if (fixedWidth != width) {
            fixedWidth = width;
            revalidate();
        }
    }

    public Point getCenterPopup() {
        if (centerPopup == null) {
            centerPopup = new Point(getFrameImpact().getContentPane().getWidth() / 2, getFrameImpact().getContentPane().getHeight() / 2);
        }
        return centerPopup;
    }

     public ComponentAdapter getPopupComponentAdapter() {
        if (popupComponentAdapter == null) {
            popupComponentAdapter = new PopupComponentAdapter();
        }
        return popupComponentAdapter;
    }

    /**
     * A positive height wins outright; zero or negative keeps the layout's height. Example: height
     * 300 and fixedWidth 450 give 450x300 whatever the children need.
     */
    @Override
    public final Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();

        //height < 0 means view will use default height
        if (height > 0) {
            preferredSize.setSize(fixedWidth, height);
        }
        else {
            preferredSize.setSize(fixedWidth, preferredSize.height);
        }

        return preferredSize;
    }

    /**
     * The same adapter instance is added to the popup and to the frame, so resizing either re-runs
     * the placement; removeComponentListeners detaches it from both.
     */
    public void addComponentListeners(){
        addComponentListener(getPopupComponentAdapter());
        ((FrameImpact) getApplication().getFrame()).addComponentListener(getPopupComponentAdapter());
    }

    public void removeComponentListeners(){
        removeComponentListener(getPopupComponentAdapter());
        ((FrameImpact) getApplication().getFrame()).removeComponentListener(getPopupComponentAdapter());
    }

    /**
     * Sends a synthetic resize event so a new size is applied at once.
     */
    public void resizePreferredParameters() {
        getPopupComponentAdapter().componentResized(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
    }

    public int getFixedWidth() {
       return fixedWidth;
    }

    /**
     *
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
        resizePreferredParameters();
    }

    protected class PopupComponentAdapter extends ComponentAdapter {
        public PopupComponentAdapter() {
        }

        @Override
        public void componentResized(ComponentEvent event) {
            resizePopup();
            // The resizePopup hook runs even when moving is disabled; only the placement is
            // skipped.
            if (! allowMovePopupNode.getValue()) {
                return;
            }

            updateCenterPopup();

            //calculate the location to center on
            final int xLocation = getCenterPopup().x;
            final int yLocation = getCenterPopup().y;

            if (autoResized) {
                setVisible(false);
            }

            // Example: centre (500, 400) and preferred size 450x300 give bounds (275, 250, 450,
            // 300).
            setBounds(xLocation - getPreferredSize().width / 2,
                      yLocation - getPreferredSize().height / 2,
                      getPreferredSize().width,
                      getPreferredSize().height);
            event.getComponent().revalidate();

            //as the swing deals with the calc of the bound in an invoke later (to deal with the width/height
            //information) we should do this too
            ThreadTools.invokeNow(() -> {
                setBounds(xLocation - getPreferredSize().width / 2,
                          yLocation - getPreferredSize().height / 2,
                          getPreferredSize().width,
                          getPreferredSize().height);
                if (autoResized) {
                    setVisible(true);
                }
                event.getComponent().revalidate();
                event.getComponent().repaint();
            });
        }
    }

    private void updateCenterPopup() {
        final double xLocation = getCenterPopup().getX();
        final double yLocation = getCenterPopup().getY();
        final Dimension preferredSize = getPreferredSize();
        final double widthPopup = preferredSize.getWidth() / 2;
        final double heightPopup = preferredSize.getHeight() / 2;
        final double frameWidth =  getFrameImpact().getContentPane().getWidth();
        final double frameHeight = getFrameImpact().getContentPane().getHeight();

        // Re-centres when the centre is at or before the left or top edge, or half the popup
        // passes the right or bottom edge. Example: centre (500, 400), popup 450x300, pane
        // 600x500: 500 + 225 exceeds 600, so the centre becomes (300, 250).
        if ((xLocation <= 0) || (xLocation + widthPopup > frameWidth) || (yLocation + heightPopup > frameHeight) || (yLocation <= 0)) {
            getCenterPopup().setLocation(frameWidth / 2, frameHeight / 2);
        }
    }

    public void resizePopup() {
        //override  this method to do execute a custom code after that a resize action is perform into the parent frame
    }
}
