/*
 * Builds a VTK-backed 3D view whose camera follows a Camera3D held in a V3DCameraNode. The
 * constructor gets the VTK view from View3DProvider and wraps the camera in a node. It registers
 * an invalidation trigger, so a change of that node reruns updateCamera, which also runs once at
 * construction. updateCamera turns the camera's position, axes, angles, scale and zoom into a view
 * type, a cutting frame and the renderer camera's position, focal point, view-up and parallel
 * scale. Panel listeners added here are tracked so releaseResources can detach them along with the
 * trigger's dependency on the camera node.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.vue.common.AView;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.v3d.cameranodes.V3DCameraNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.myvtk.vtkPanelEx;
import fr.pelnenia.v3d.basevtk.view.V3DViewVTK;
import fr.pelnenia.v3d.data.ViewType;
import fr.pelnenia.v3d.data.camera.ICameraModelNode;
import fr.pelnenia.v3d.data.renderer.IRendererModelNode;
import fr.pelnenia.v3d.data.renderer.RendererModel;

import java.util.ArrayList;
import java.util.List;

public abstract class AView3D extends AView implements IImpactViewVTK3D {

    // ====================================================================
    // ATTRIBUT
    // ====================================================================
    public final V3DViewVTK view3DVTK;

    /**
     * Holds the listeners given to addV3DObjectWithPanelListener, so
     * removeAllV3DOOjbectWithPanelListener can detach exactly those from view3DVTK; listeners put
     * on the VTK view by other paths are not tracked.
     */
    private final List<vtkPanelEx.vtkPanelListener> v3dObjectWithPanelListener = new ArrayList<vtkPanelEx.vtkPanelListener>();

    private final V3DCameraNode cameraNode;

    /**
     * Calls updateCamera when cameraNode is invalidated, for as long as releaseResources has not
     * removed its dependency on that node.
     */
    private final AMultiInvalidationTrigger cameraNodeTrigger;

    // ====================================================================
    // METHODE
    // ====================================================================
    /**
     * Constructeur
     */
    public AView3D(final String viewName, final IViewEssentialsBase<?> essentials, final Camera3D camera) {
        super(viewName, essentials);

        // Assigned first because the trigger callback and the initial updateCamera both read
        // view3DVTK; `this` is passed while the object is still being constructed.
        view3DVTK = buildView3DVTK(this);

        cameraNode = new V3DCameraNode(camera);
        cameraNodeTrigger = new AMultiInvalidationTrigger() {
            @Override
            public void invalidated() {
                updateCamera(view3DVTK, cameraNode);
            }
        };
        // From here on, any invalidation of cameraNode pushes the camera again into the VTK view.
        cameraNodeTrigger.addDependencies(new INodeBinding[] { cameraNode });

        // Applies the starting camera directly, so the view shows it without waiting for a change
        // of the node.
        updateCamera(view3DVTK, cameraNode);
    }

    @Override
    public void setActive(final boolean isActive) {
        view3DVTK.setActive(isActive);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // After this and the next line, camera changes no longer reach the VTK view and tracked
        // listeners are off the panel.
        removeAllV3DOOjbectWithPanelListener();

        cameraNodeTrigger.removeDependencies(new INodeBinding[] { cameraNode });
    }

    // ====================================================================
    // APPELS COMPOSANTS
    // ====================================================================
    public void addV3DObjectWithPanelListener(final vtkPanelEx.vtkPanelListener objetListener) {
        v3dObjectWithPanelListener.add(objetListener);
        view3DVTK.addPanelListener(objetListener);
    }

    public void removeAllV3DOOjbectWithPanelListener() {
        for (final vtkPanelEx.vtkPanelListener objetEcouteur : v3dObjectWithPanelListener) {
            view3DVTK.removePanelListener(objetEcouteur);
        }
        // Clearing after the loop keeps list and view in step; a second call finds an empty list
        // and does nothing.
        v3dObjectWithPanelListener.clear();
    }

    // ====================================================================
    // ACCESSEURS
    // ====================================================================
    @Override
    public V3DViewVTK getView3DVTK() {
        return view3DVTK;
    }

    /**
     * Hides the toolbar, reads the context-menu setting from the application properties and turns
     * automatic repainting off; a subclass may turn it back on.
     */
    private static V3DViewVTK buildView3DVTK(final IReleaseResources client) {
        final V3DViewVTK view3D = View3DProvider.getView3DVTK(client);
        view3D.setToolBarVisible(false);
        view3D.setContextMenuEnabled(GekkoUtil.getApplication().getAppProperties().getV3dEnableContextMenu());
        view3D.setAutoRepaintEnabled(false);
        return view3D;
    }

    @Override
    public V3DCameraNode getCameraNode() {
        return cameraNode;
    }

    // ====================================================================
    // STATIC
    // ====================================================================
    public static void updateCamera(final V3DViewVTK view3DVTK, final V3DCameraNode cameraNode) {
        final Camera3D camera = cameraNode.getValue();
        // A null camera leaves the view and renderer untouched.
        if (null == camera) {
            return;
        }

        view3DVTK.getViewTypeNode().setValue(camera.isSection() ? ViewType.Section : ViewType.Standard);
        // Frame at the camera position with up as second axis, sight as third and up × sight as
        // first; for example up = Y and sight = Z give X as first axis.
        final Repere3D r0 = new Repere3D(camera.getPosition(), camera.getUp().cross(camera.getSight()), camera.getUp(), camera.getSight());
        view3DVTK.getCuttingFrameNode().setValue(r0);

        // Camera
        final IRendererModelNode rendererModelNode = (IRendererModelNode) view3DVTK.getV3DViewContext().getRendererModelNode();
        final ICameraModelNode cameraModelNode = rendererModelNode.getCameraModelNode();
        // Renderer width and height, used below to fit the parallel scale to the buffer's aspect.
        final double bufferWidth = ((RendererModel) rendererModelNode.getValue()).getWidth();
        final double bufferHeight = ((RendererModel) rendererModelNode.getValue()).getHeight();

        final Transformation3D base = Transformation3D.identity();

        // Starting from identity, the frame transform is composed with a rotation about Y by the
        // azimuth, then about X by the elevation, both converted from degrees; swapping the two
        // rotations gives a different orientation.
        final Transformation3D baseTransFo = base.mult(Transformation3D.repere(r0));
        // Rotations azimut puis elevation
        final Transformation3D postTransFo1 = baseTransFo.mult(Transformation3D.rotation(Vecteur3D.VY, Math.toRadians(camera.getAzimuth())));
        final Transformation3D postTransFo2 = postTransFo1.mult(Transformation3D.rotation(Vecteur3D.VX, Math.toRadians(camera.getElevation())));
        // rTemp's origin becomes the focal point, its dy the view-up, and its dz the axis the
        // camera is moved back along.
        final Repere3D rTemp = Repere3D.ABSOLU.transformer(postTransFo2);

        // The camera setters sit between push and pop so they form one camera transaction.
        cameraModelNode.pushCameraTransaction();
        // The camera sits on -dz at scale × 10 from the focal point; a scale of 5 puts it 50 units
        // back.
        cameraModelNode.setPosition(rTemp.getOrigine().add(rTemp.getDz().inv().mult(camera.getScale() * 10d)));
        cameraModelNode.setFocalPoint(rTemp.getOrigine());
        cameraModelNode.setViewUp(rTemp.getDy());
        // Picks the parallel scale from aspect w/h and the camera's scale ratio; for w = 800, h =
        // 400 (aspect 2), a ratio of 1.5 gives zoom × scale / 1.5, a ratio of 3 gives zoom × scale
        // × 0.5.
        if (bufferWidth > bufferHeight) {
            if (bufferWidth / bufferHeight > camera.getScaleRatio()) {
                cameraModelNode.setParallelScale(camera.getZoom() * camera.getScale() / camera.getScaleRatio()); // On colle à la
                                                                                                                 // largeur
            } else {
                cameraModelNode.setParallelScale(camera.getZoom() * (camera.getScale() * (bufferHeight / bufferWidth)));
            }
        } else {
            // For w = 400, h = 800 (aspect 0.5), a ratio of 0.25 gives zoom × scale × 2 / 0.25 = 8
            // × zoom × scale, a ratio of 1 gives zoom × scale.
            if (bufferWidth / bufferHeight > camera.getScaleRatio()) {
                cameraModelNode.setParallelScale(camera.getZoom() * camera.getScale() * (bufferHeight / bufferWidth) / camera.getScaleRatio()); // On
                                                                                                                                               // colle
                                                                                                                                               // à
                                                                                                                                               // la
                                                                                                                                               // largeur
            } else {
                cameraModelNode.setParallelScale(camera.getZoom() * camera.getScale()); // On colle à la hauteur
            }
        }

        cameraModelNode.popCameraTransaction();

        rendererModelNode.setValue(rendererModelNode.getValue()); // Notification que des choses ont changé.
        // Clipping range is recomputed after the camera moved, since its position and distance
        // changed.
        view3DVTK.invokeResetCameraClippingRange();
    }
}
