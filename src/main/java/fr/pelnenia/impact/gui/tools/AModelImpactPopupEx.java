/*
 * Base panel for popups that keep a fixed width and stay centred in the application frame. A
 * single PopupComponentAdapter is registered on the popup and on the frame; each resize first
 * calls the resizePopup hook, then, when the allow-move node holds true, keeps the centre inside
 * the frame size and places the preferred size around it, once immediately and once more through
 * SwingUtilities.invokeLater. The frame reference and the allow-move flag sit in external nodes so
 * other code can observe or change them.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.swing.panel.APanelEx;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.AnnotationProcessor;

public abstract class AModelImpactPopupEx extends APanelEx {

    //Public variables
    public boolean autoResized = true;
    public final int markingStroke = 2;
    public final int borderMargin = 7;
    /**
     * Width always reported by getPreferredSize; changing it through setFixedWidth triggers a
     * revalidate.
     */
    public int fixedWidth = 450;

    //Private variables
    private int height;
    private ComponentAdapter popupComponentAdapter;
    /**
     * Lazily set to half the content pane size, then moved only by updateCenterPopup when it falls
     * outside the frame.
     */
    private Point centerPopup;
    //NODES
    private final INode<Boolean> allowMovePopupNode;
    private final INode<IFrameImpact> frameImpactNode;

    public AModelImpactPopupEx() {
        this(-1);
    }

    public AModelImpactPopupEx(int height) {
        this(height, true);
    }

    /**
     * Registers listeners and event-bus annotated methods before a subclass constructor body runs.
     */
    public AModelImpactPopupEx(int height, boolean resize) {
        this.height = height;
        this.autoResized = resize;

        allowMovePopupNode = NodeFactory.getInstance().createExternalNode(true);
        // Seeded with the superclass frame; getFrameImpact reads the node, so a new value changes
        // every later lookup.
        frameImpactNode = NodeFactory.getInstance().createExternalNode(super.getFrameImpact());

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
        if (this.fixedWidth != width) {
            this.fixedWidth = width;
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
     * Height over zero replaces the layout height; zero or negative keeps it. Example: height -1,
     * fixedWidth 450, layout height 200 give 450x200.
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
     * Both registrations use the same adapter instance, which removeComponentListeners detaches
     * again.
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
     * Runs the placement at once with a synthetic resize event, as setHeight does after storing
     * the new height.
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

    private class PopupComponentAdapter extends ComponentAdapter {
        @Override
        public void componentResized(ComponentEvent event) {
            resizePopup();
            // resizePopup has already run, so subclasses get the hook even when moving is off.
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

            // Example: centre (640, 360), preferred 400x200 give bounds (440, 260, 400, 200).
            setBounds(   xLocation  - getPreferredSize().width / 2,
                         yLocation - getPreferredSize().height / 2,
                         getPreferredSize().width,
                         getPreferredSize().height);
            event.getComponent().revalidate();

            //as the swing deals with the calc of the bound in an invoke later (to deal with the width/height
            //information) we should do this too
            SwingUtilities.invokeLater(() -> {
                setBounds(   xLocation  - getPreferredSize().width / 2,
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
        final double frameWidth =  getFrameImpact().getFrameSize().width;
        final double frameHeight = getFrameImpact().getFrameSize().height;

        // Bounds come from the frame size. Example: centre (500, 400), popup 450x300, frame
        // 600x700: 500 + 225 exceeds 600, so the centre becomes (300, 350).
        if ((xLocation <= 0) || (xLocation + widthPopup > frameWidth) || (yLocation + heightPopup > frameHeight) || (yLocation <= 0)) {
            getCenterPopup().setLocation(frameWidth / 2, frameHeight / 2);
        }
    }

    public void resizePopup() {
        //override  this method to do execute a custom code after that a resize action is perform into the parent frame
    }
}
