/*
 * Draws a profile polyline into an off-screen ARGB image and then copies that image onto the
 * target graphics. Points come from an accessor that AccessorNode builds through the factory; the
 * node cancels its instance when any factory dependency invalidates, and after each of its
 * transactions it flags the curve for rebuilding. The curve data is rebuilt lazily inside draw,
 * and the image buffer is dropped whenever cancelImageOnModificationNode transacts. When the
 * reflection node is true, extra copies of the curve are drawn through the accessor's reflection
 * transforms.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.curve.CurveData;
import fr.pelnenia.civavisu.core.graph.curve.algo.PolyLineAlgo;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.UnavailableValueException;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

public class ImpactProfilCao extends AbstractImpactGrCurve {

    /**
     * Fills CurveData from the accessor's points; runs only when needUpdateProfile is set.
     */
    private final PolyLineAlgo algo;
    private final AccessorNode accessorNode;
    private final IROValueNode<Boolean> reflectionNode;
    private final IRONode<Integer> nbSkipNode;
    /**
     * Nulls the image on each transaction of the watched node, so the next draw allocates a buffer
     * at the current device size.
     */
    private final ANodeListener cancelImageListener;

    /**
     * Off-screen buffer sized to the device draw area at the time it is allocated, then reused and
     * cleared after each draw.
     */
    private BufferedImage image;
    /**
     * Starts true and becomes true again after each accessor node transaction; draw rebuilds the
     * curve and resets it.
     */
    private boolean needUpdateProfile = true;

    public ImpactProfilCao(IAccessorFactory accessorFactory, IROValueNode<Boolean> reflectionNode,
            IRONode<Integer> nbSkipNode,
            IDataNode cancelImageOnModificationNode) {
        super();
        algo = new PolyLineAlgo();
        accessorNode = new AccessorNode(accessorFactory);
        this.reflectionNode = reflectionNode;
        this.nbSkipNode = nbSkipNode;
        cancelImageListener = new ANodeListener() {
            @Override
            public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                image = null;
            }
        };
        cancelImageListener.listenTo(cancelImageOnModificationNode);
        image = null;
    }

    @Override
    public void draw(Graphics2D d, CoordContext user2DrawContext) {
        // The node is closed by releaseResources, after which nothing more is drawn.
        if (accessorNode.isClosed()) {
            // L'accessor est fermé : rien à dessiner.
            return;
        }
        IAccessor accessor = (IAccessor) accessorNode.getInstance();
        if (needUpdateProfile) {
            try {
                CurveData curveData = new CurveData();
                this.algo.buildData(curveData, accessor, this.getDataProgress());
                this.setData(curveData);
            } catch (InterruptedException ex) {
                // An interrupt while building the data is rethrown as an unchecked exception, and
                // needUpdateProfile stays true, so the next draw tries again.
                throw new RuntimeException(ex);
            }
            needUpdateProfile = false;
        }
        if (image == null) {
            // The size is taken only on allocation; a later change of draw size is picked up only
            // after the cancel listener nulls the image.
            image = new BufferedImage(user2DrawContext.getDevDrawWidth(), user2DrawContext.getDevDrawHeight(), BufferedImage.TYPE_INT_ARGB);
        }
        try {
            Graphics2D dimage = image.createGraphics();
            // Copies the rendering hints so the buffer is drawn with the same quality settings as
            // the target.
            dimage.setRenderingHints(d.getRenderingHints());
            dimage.setColor((Color) GraphicTools.getInstance().getColorProfilNode().getValue());
            AffineTransform saveat = dimage.getTransform();
            // The three calls concatenate, so a point passes through draw-to-user, then the scan
            // transform, then user-to-draw; if the two context transforms are inverses, the
            // identity scan transform adds no movement.
            dimage.transform(user2DrawContext.getUser2DrawTransform());
            dimage.transform(accessor.getScanTransform());
            dimage.transform(user2DrawContext.getDraw2UserTransform());
            super.draw(dimage, user2DrawContext);
            if (reflectionNode.getValue()) {
                // Indexes run from 0 to nbSkip minus one, and a null transform is skipped; with
                // nbSkip 3 and a plate geometry, three extra copies are drawn.
                for (int i = 0; i < nbSkipNode.getValue(); i++) {
                    AffineTransform transform = accessor.getReflectionTransform(i);
                    if (transform != null) {
                        // The transform is reset to the saved one before each copy, so the
                        // reflections do not build on each other.
                        dimage.setTransform(saveat);
                        dimage.transform(user2DrawContext.getUser2DrawTransform());
                        dimage.transform(transform);
                        dimage.transform(user2DrawContext.getDraw2UserTransform());
                        super.draw(dimage, user2DrawContext);
                    }
                }
            }
            dimage.dispose();
        } catch (InterruptedException e) {
        }
        // Drawing through a child graphics leaves the state of d unchanged; the buffer is placed
        // at device origin 0,0.
        Graphics2D gimage = (Graphics2D) d.create();
        gimage.drawImage(image, 0, 0, this.getDestinationComponent());
        gimage.dispose();
        // Leaves the buffer transparent for the next draw without allocating it again.
        clear();
    }

    private void clear() {
        Graphics2D dimage = image.createGraphics();
        // With the Clear composite, fillRect sets every pixel to fully transparent instead of
        // painting a colour.
        dimage.setComposite(AlphaComposite.Clear);
        dimage.fillRect(0, 0, image.getWidth(), image.getHeight());
        dimage.dispose();
    }

    /**
     * Holds the current accessor; when the trigger invalidates, the instance is cancelled, so the
     * next getInstance builds a new accessor through the factory.
     */
    private class AccessorNode extends GraphicController.AAccessorNode {

        private final IAccessorFactory accessorFactory;
        private final AMultiInvalidationTrigger trigger;

        public AccessorNode(final IAccessorFactory accessorFactory) {
            this.accessorFactory = accessorFactory;
            this.trigger = new AMultiInvalidationTrigger() {
                @Override
                public void invalidated() {
                    cancelInstance();
                }
            };
            // The factory's dependency list is read only once, here.
            this.trigger.addDependencies(accessorFactory.getDependingNodes());
        }

        @Override
        public IAccessor newInstance() throws UnavailableInstanceException {
            return accessorFactory.createAccessor();
        }

        public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
            // Any transaction of this node marks the profile stale, so the next draw rebuilds the
            // curve.
            needUpdateProfile = true;
        }

    }

    public interface IAccessor extends PolyLineAlgo.Accessor {

        AffineTransform getScanTransform() throws InterruptedException;

        /**
         * Retourne, s'il y a lieu, la transformation de réflexion à index donné.
         *
         * @param index Indice de réflexion dans [0..+&infin;).
         * @return La transformation de réflexion s'il y a lieu, null sinon.
         */
        AffineTransform getReflectionTransform(int index) throws InterruptedException;

    }

    public interface IAccessorFactory {

        IAccessor createAccessor();

        List<INodeBinding<?>> getDependingNodes();

    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Closing the node makes draw return at once, and stopping the listener means further
        // modifications no longer touch the image.
        this.accessorNode.close();
        this.cancelImageListener.stopAllListening();
    }

}
