/*
 * Builds a Camera3D from nine separately settable child nodes (position, sight, up, scale, scale
 * ratio, azimuth, elevation, zoom, section), and splits a Camera3D back into those children. Each
 * child is created lazily by its getter through the NodeFactory singleton. The constructor calls
 * every getter, so all nine exist and are registered as dependencies before any read. The property
 * manager from createPropertyManager assembles a fresh camera from the nine child values on each
 * read. On write it keeps the incoming camera in currentValue while it pushes each part into its
 * child, so a read made during those writes returns that camera rather than one built from partly
 * updated children.
 */
package fr.pelnenia.impact.v3d.cameranodes;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public class V3DCameraNode extends ANode<Camera3D> implements IV3DCameraNode {

    /**
     * Each child field is null until its getter first runs; because the constructor calls all nine
     * getters, none is null once construction finishes.
     */
    private INode<Point3D> positionNode;
    private INode<Vecteur3D> sightNode;
    private INode<Vecteur3D> upNode;
    private INode<Double> scaleNode;
    private INode<Double> scaleRatioNode;
    private INode<Double> azimuthNode;
    private INode<Double> elevationNode;
    private INode<Double> zoomNode;
    private INode<Boolean> sectionNode;

    /**
     * Starts from a Camera3D with whatever defaults its no-argument constructor gives.
     */
    public V3DCameraNode() {
        this(new Camera3D());
    }

    public V3DCameraNode(Camera3D p_camera3D) {
        super(Camera3D.class, p_camera3D);

        // Calling each getter here both creates the child node and registers it as a dependency of
        // this node, all nine in the same order as the fields.
        addDependency(getPositionNode());
        addDependency(getSightNode());
        addDependency(getUpNode());
        addDependency(getScaleNode());
        addDependency(getScaleRatioNode());
        addDependency(getAzimuthNode());
        addDependency(getElevationNode());
        addDependency(getZoomNode());
        addDependency(getSectionNode());
    }

    @Override
    public INode<Point3D> getPositionNode() {
        // The first call creates an external Point3D node through the factory; later calls return
        // that same instance, which is what lets the constructor and the property manager share
        // it.
        if (positionNode == null) {
            positionNode = NodeFactory.getInstance().createExternalNode(Point3D.class);
        }
        return positionNode;
    }

    @Override
    public INode<Vecteur3D> getSightNode() {
        if (sightNode == null) {
            sightNode = NodeFactory.getInstance().createExternalNode(Vecteur3D.class);
        }
        return sightNode;
    }

    @Override
    public INode<Vecteur3D> getUpNode() {
        if (upNode == null) {
            upNode = NodeFactory.getInstance().createExternalNode(Vecteur3D.class);
        }
        return upNode;
    }

    @Override
    public INode<Double> getScaleNode() {
        if (scaleNode == null) {
            scaleNode = NodeFactory.getInstance().createExternalNode(Double.class);
        }
        return scaleNode;
    }

    public INode<Double> getScaleRatioNode() {
        if (scaleRatioNode == null) {
            scaleRatioNode = NodeFactory.getInstance().createExternalNode(Double.class);
        }
        return scaleRatioNode;
    }

    @Override
    public INode<Double> getAzimuthNode() {
        if (azimuthNode == null) {
            azimuthNode = NodeFactory.getInstance().createExternalNode(Double.class);
        }
        return azimuthNode;
    }

    @Override
    public INode<Double> getElevationNode() {
        if (elevationNode == null) {
            elevationNode = NodeFactory.getInstance().createExternalNode(Double.class);
        }
        return elevationNode;
    }

    @Override
    public INode<Double> getZoomNode() {
        if (zoomNode == null) {
            zoomNode = NodeFactory.getInstance().createExternalNode(Double.class);
        }
        return zoomNode;
    }

    public INode<Boolean> getSectionNode() {
        if (sectionNode == null) {
            sectionNode = NodeFactory.getInstance().createExternalNode(Boolean.class);
        }
        return sectionNode;
    }

    @Override
    public IPropertyManager<Camera3D> createPropertyManager() {
        return new IPropertyManager<Camera3D>() {

            // Non-null only while setPropertyValue is pushing a camera into the children; at every
            // other time reads rebuild from the children.
            private Camera3D currentValue = null;

            @Override
            public Camera3D getPropertyValue() {
                if (this.currentValue != null) {
                    return this.currentValue;
                }

                Camera3D camera = null;

                // The scalar children are unboxed into primitives, so a null Double or Boolean
                // value in any of them throws NullPointerException here.
                Point3D camPos = getPositionNode().getValue();
                Vecteur3D camVec = getSightNode().getValue();
                Vecteur3D camUp = getUpNode().getValue();
                double scaleFactor = getScaleNode().getValue();
                double scaleR = getScaleRatioNode().getValue();
                double azimuth = getAzimuthNode().getValue();
                double elevation = getElevationNode().getValue();
                double zoomFactor = getZoomNode().getValue();
                boolean displaySection = getSectionNode().getValue();

                // A new Camera3D is built on every read outside a write, so two successive reads
                // return distinct objects even when no child changed.
                camera = new Camera3D(camPos, camVec, camUp, scaleFactor, scaleR, azimuth, elevation, zoomFactor, displaySection);

                return camera;
            }

            @Override
            public void setPropertyValue(Camera3D pobject) {
                // Set before the child writes so that any read triggered while they run sees the
                // complete incoming camera.
                this.currentValue = pobject;

                // pobject must be non-null; each getter result goes to the child of the same name,
                // and section comes from isSection.
                getPositionNode().setValue(pobject.getPosition());
                getSightNode().setValue(pobject.getSight());
                getUpNode().setValue(pobject.getUp());
                getScaleNode().setValue(pobject.getScale());
                getScaleRatioNode().setValue(pobject.getScaleRatio());
                getAzimuthNode().setValue(pobject.getAzimuth());
                getElevationNode().setValue(pobject.getElevation());
                getZoomNode().setValue(pobject.getZoom());
                getSectionNode().setValue(pobject.isSection());

                // Cleared afterwards so that later reads reflect any independent change made to a
                // single child.
                this.currentValue = null;
            }
        };
    }
}
