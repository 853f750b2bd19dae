/*
 * Groups child graphic objects into one composite that draws, hit-tests and answers click, grab,
 * double-click and double-grab queries for them. Children are kept in an insertion-ordered list,
 * and some carry an optional priority node. Scan bounds and scan transforms pushed to the
 * container are forwarded to every child, and new children are seeded with the current values when
 * added. Each interaction first asks the container's own base behaviour, and only if that is
 * disabled does it rank the children under the point by priority, then distance, trying them in
 * that order. Any child content change is relayed through one shared listener that triggers
 * notifyUpdate.
 */
package fr.pelnenia.impact.presenter.tools.graphic.container;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CaptureContainerGrObj extends ACaptureGrObj  {

    /**
     * Order matters: it fixes drawing order within a layer and breaks ties between equally ranked
     * candidates, since the sort keeps equal entries in list order.
     */
    private final List<IGekkoGrObj> subGrList = new ArrayList<>();
    /**
     * Only children added with a priority node have an entry here. The node is read at each
     * interaction, so a changed value takes effect on the next click or grab without re-adding the
     * child.
     */
    private final Map<IGekkoGrObj,IRONode<Integer>> priorityNodeMap = new HashMap<>();

    /**
     * Created lazily and then reused, so the instance removed from a child is the same one that
     * was registered on it.
     */
    private PropertyChangeListener contenetPropertyChangeListener;

    public CaptureContainerGrObj() {
        super();
    }

    /**
     * The visible node drives isVisible, which gates drawing, hit-testing and whether children are
     * consulted for interactions.
     */
    public CaptureContainerGrObj(IRONode<Boolean> visibleNode) {
        super(visibleNode);
    }

    // Listener Helpers

    private PropertyChangeListener getContentPropertyListener() {
        // Only one listener instance ever exists per container, because
        // removeContentPropertyChangeListener relies on getting back the exact object that was
        // added.
        if(contenetPropertyChangeListener==null) {
            contenetPropertyChangeListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    notifyUpdate();
                }
            };
        }
        return contenetPropertyChangeListener;
    }

    // Gr Objects access
    public List<IGekkoGrObj> getSubGrList() {
        // Callers get a read-only view, so children can only be added or removed through the
        // methods below, which keep the listener and priority map in step.
        return Collections.unmodifiableList(subGrList);
    }

    public void addSubGrObj(IGekkoGrObj gekkoGrObj) {
        // A child already present is ignored silently, with no notification. A child added through
        // this overload has no priority entry, so it ranks as Integer.MAX_VALUE and comes after
        // every child with a priority.
        if(!subGrList.contains(gekkoGrObj)) {
            subGrList.add(gekkoGrObj);

            // Bounds and transform are pushed at once because later updates reach only children
            // already in the list.
            gekkoGrObj.updateScanBounds(getScanBoundsNode().getValue());
            gekkoGrObj.updateScanTransform(getScanTransformNode().getValue());
            gekkoGrObj.addContentPropertyChangeListener(getContentPropertyListener());

            notifyUpdate();
        }
    }

    public void addSubGrObj(IGekkoGrObj gekkoGrObj, IRONode<Integer> priorityGrNode ) {
        if(!subGrList.contains(gekkoGrObj)) {
            subGrList.add(gekkoGrObj);
            // A null node is accepted and treated like a missing entry, meaning lowest priority.
            priorityNodeMap.put(gekkoGrObj,priorityGrNode);

            gekkoGrObj.updateScanBounds(getScanBoundsNode().getValue());
            gekkoGrObj.updateScanTransform(getScanTransformNode().getValue());
            gekkoGrObj.addContentPropertyChangeListener(getContentPropertyListener());

            notifyUpdate();
        }
    }

    public void removeSubGrObj(IGekkoGrObj gekkoGrObj) {
        if(subGrList.contains(gekkoGrObj)) {
            // Removal only detaches the child and its priority. Unlike clearSubGrObj, it does not
            // call releaseResources on the child.
            subGrList.remove(gekkoGrObj);
            priorityNodeMap.remove(gekkoGrObj);

            gekkoGrObj.removeContentPropertyChangeListener(getContentPropertyListener());

            notifyUpdate();
        }
    }

    public void clearSubGrObj() {
        if(!subGrList.isEmpty()) {
            // Each child is released and detached before the list is emptied, and no notification
            // is sent when the container was already empty.
            for(IGekkoGrObj gekkoGrObj : subGrList) {
                gekkoGrObj.releaseResources();
                gekkoGrObj.removeContentPropertyChangeListener(getContentPropertyListener());
            }
            priorityNodeMap.clear();
            subGrList.clear();
            notifyUpdate();
        }
    }

    // Coords Update
    @Override
    public void updateScanBounds(RectangularArea bounds) {
        super.updateScanBounds(bounds);
        // The base class is updated first, then each current child receives the same bounds
        // object.
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            gekkoGrObj.updateScanBounds(bounds);
        }
    }

    @Override
    public void updateScanTransform(AffineTransform scanTransform) {
        super.updateScanTransform(scanTransform);
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            gekkoGrObj.updateScanTransform(scanTransform);
        }
    }

    // Clic
    @Override
    public boolean isClickable(CaptureModifiersUtil.ICaptureModifiers modifierSet) {
        // On utilise la visibility propre de ce container
        boolean clickable = super.isClickable(modifierSet);
        // The container's own capability wins. Otherwise children count only while the container
        // itself is visible, so a hidden container reports false even if a child is clickable.
        if(clickable) return true;
        if(!isVisible()) return false;
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            clickable = gekkoGrObj.isClickable(modifierSet);
            if(clickable) return true;
        }
        return false;
    }

    @Override
    public IGrObjClickHandler tryClick(CoordContext coordContext, Point refPoint, CaptureModifiersUtil.ICaptureModifiers modifierSet) {
        IGrObjClickHandler grObjClickHandler = super.tryClick(coordContext,refPoint,modifierSet);
        // The base handler is returned directly when it is enabled. The same handler is also the
        // fallback at the end, so the result is the base handler whenever no child accepts.
        if(grObjClickHandler.isClickEnabled(modifierSet)) return grObjClickHandler;
        // On conserve la notion de priorité
        List<DistanceGrEntry> distanceGrEntryList = new  ArrayList<>();
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            // Only children that are clickable with these modifiers and lie under the point become
            // candidates. Distance is measured only for them.
            if(gekkoGrObj.isClickable(modifierSet) && gekkoGrObj.isOver(coordContext,refPoint)) {
                double distance = gekkoGrObj.getDistanceTo(coordContext,refPoint);
                IRONode<Integer> grObjPriorityNode = priorityNodeMap.get(gekkoGrObj);
                // A node that exists but holds null is treated like no node. Both fall back to
                // Integer.MAX_VALUE.
                if(grObjPriorityNode!=null && grObjPriorityNode.getValue()!=null) {
                    DistanceGrEntry distanceGrEntry = new DistanceGrEntry(gekkoGrObj,distance,grObjPriorityNode.getValue());
                    distanceGrEntryList.add(distanceGrEntry);
                }
                else {
                    DistanceGrEntry distanceGrEntry = new DistanceGrEntry(gekkoGrObj,distance,Integer.MAX_VALUE);
                    distanceGrEntryList.add(distanceGrEntry);
                }
            }
        }
        // Ordering comes from DistanceGrEntry.compareTo. For example, A (priority 1, distance 10),
        // B (priority 2, distance 0.5) and C (no priority, distance 0) are tried in the order A,
        // B, C.
        Collections.sort(distanceGrEntryList);
        for (DistanceGrEntry distanceGrEntry : distanceGrEntryList) {
            // A candidate can still refuse once its own tryClick runs, and then the next entry is
            // tried.
            IGrObjClickHandler grObjClickHandler_ = distanceGrEntry.getGrObj().tryClick(coordContext,refPoint,modifierSet);
            if (grObjClickHandler_.isClickEnabled(modifierSet)) {
                return grObjClickHandler_;
            }
        }
        return grObjClickHandler;
    }

    // Grab
    @Override
    public boolean isGrabbable(CaptureModifiersUtil.ICaptureModifiers modifierSet) {
        boolean grabbable = super.isGrabbable(modifierSet);
        if(grabbable) return true;
        // As with clicking, children are consulted only while the container is visible.
        if(!isVisible()) return false;
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            grabbable = gekkoGrObj.isGrabbable(modifierSet);
            if(grabbable) return true;
        }
        return false;
    }

    @Override
    public IGrObjGrabHandler tryGrab(CoordContext coordContext, Point refPoint, CaptureModifiersUtil.ICaptureModifiers modifierSet) {
        IGrObjGrabHandler grObjGrabHandler = super.tryGrab(coordContext,refPoint,modifierSet);
        // Same ranking scheme as tryClick, with grabbability as the filter and isGrabEnabled as
        // the acceptance test.
        if(grObjGrabHandler.isGrabEnabled(modifierSet)) return grObjGrabHandler;
        // On conserve la notion de priorité
        List<DistanceGrEntry> distanceGrEntryList = new  ArrayList<>();
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            if(gekkoGrObj.isGrabbable(modifierSet) && gekkoGrObj.isOver(coordContext,refPoint)) {
                double distance = gekkoGrObj.getDistanceTo(coordContext,refPoint);
                IRONode<Integer> grObjPriorityNode = priorityNodeMap.get(gekkoGrObj);
                if(grObjPriorityNode!=null && grObjPriorityNode.getValue()!=null) {
                    DistanceGrEntry distanceGrEntry = new DistanceGrEntry(gekkoGrObj,distance,grObjPriorityNode.getValue());
                    distanceGrEntryList.add(distanceGrEntry);
                }
                else {
                    DistanceGrEntry distanceGrEntry = new DistanceGrEntry(gekkoGrObj,distance,Integer.MAX_VALUE);
                    distanceGrEntryList.add(distanceGrEntry);
                }
            }
        }
        Collections.sort(distanceGrEntryList);
        for (DistanceGrEntry distanceGrEntry : distanceGrEntryList) {
            IGrObjGrabHandler grObjGrabHandler_ = distanceGrEntry.getGrObj().tryGrab(coordContext,refPoint,modifierSet);
            if (grObjGrabHandler_.isGrabEnabled(modifierSet)) {
                return grObjGrabHandler_;
            }
        }
        return grObjGrabHandler;
    }

    // DoubleClick
    @Override
    public boolean isDoubleClickable(CaptureModifiersUtil.ICaptureModifiers modifierSet) {
        boolean doubleClickable = super.isDoubleClickable(modifierSet);
        if(doubleClickable) return true;
        // As with clicking, children are consulted only while the container is visible.
        if(!isVisible()) return false;
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            doubleClickable = gekkoGrObj.isDoubleClickable(modifierSet);
            if(doubleClickable) return true;
        }
        return false;
    }

    @Override
    public IGrObjClickHandler tryDoubleClick(CoordContext coordContext, Point refPoint, CaptureModifiersUtil.ICaptureModifiers modifierSet) {
        IGrObjClickHandler grObjClickHandler = super.tryDoubleClick(coordContext,refPoint,modifierSet);
        // Double-click reuses the click handler type, so acceptance is tested with isClickEnabled.
        if(grObjClickHandler.isClickEnabled(modifierSet)) return grObjClickHandler;
        // On conserve la notion de priorité
        List<DistanceGrEntry> distanceGrEntryList = new  ArrayList<>();
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            // As for click, grab and double grab, only double-clickable children under the point
            // are ranked and tried.
            if(gekkoGrObj.isDoubleClickable(modifierSet) && gekkoGrObj.isOver(coordContext,refPoint)) {
                double distance = gekkoGrObj.getDistanceTo(coordContext,refPoint);
                IRONode<Integer> grObjPriorityNode = priorityNodeMap.get(gekkoGrObj);
                if(grObjPriorityNode!=null && grObjPriorityNode.getValue()!=null) {
                    DistanceGrEntry distanceGrEntry = new DistanceGrEntry(gekkoGrObj,distance,grObjPriorityNode.getValue());
                    distanceGrEntryList.add(distanceGrEntry);
                }
                else {
                    DistanceGrEntry distanceGrEntry = new DistanceGrEntry(gekkoGrObj,distance,Integer.MAX_VALUE);
                    distanceGrEntryList.add(distanceGrEntry);
                }
            }
        }
        Collections.sort(distanceGrEntryList);
        for (DistanceGrEntry distanceGrEntry : distanceGrEntryList) {
            IGrObjClickHandler grObjClickHandler_ = distanceGrEntry.getGrObj().tryDoubleClick(coordContext,refPoint,modifierSet);
            if (grObjClickHandler_.isClickEnabled(modifierSet)) {
                return grObjClickHandler_;
            }
        }
        return grObjClickHandler;
    }

    // Double Grab
    @Override
    public boolean isDoubleGrabbable(CaptureModifiersUtil.ICaptureModifiers modifierSet) {
        boolean doubleGrabbable = super.isDoubleGrabbable(modifierSet);
        if(doubleGrabbable) return true;
        // As with clicking, children are consulted only while the container is visible.
        if(!isVisible()) return false;
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            doubleGrabbable = gekkoGrObj.isDoubleGrabbable(modifierSet);
            if(doubleGrabbable) return true;
        }
        return false;
    }

    @Override
    public IGrObjGrabHandler tryDoubleGrab(CoordContext coordContext, Point refPoint, CaptureModifiersUtil.ICaptureModifiers modifierSet) {
        IGrObjGrabHandler grObjGrabHandler = super.tryDoubleGrab(coordContext,refPoint,modifierSet);
        // Double-grab reuses the grab handler type, so acceptance is tested with isGrabEnabled.
        if(grObjGrabHandler.isGrabEnabled(modifierSet)) return grObjGrabHandler;
        // On conserve la notion de priorité
        List<DistanceGrEntry> distanceGrEntryList = new  ArrayList<>();
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            if(gekkoGrObj.isDoubleGrabbable(modifierSet) && gekkoGrObj.isOver(coordContext,refPoint)) {
                double distance = gekkoGrObj.getDistanceTo(coordContext,refPoint);
                IRONode<Integer> grObjPriorityNode = priorityNodeMap.get(gekkoGrObj);
                if(grObjPriorityNode!=null && grObjPriorityNode.getValue()!=null) {
                    DistanceGrEntry distanceGrEntry = new DistanceGrEntry(gekkoGrObj,distance,grObjPriorityNode.getValue());
                    distanceGrEntryList.add(distanceGrEntry);
                }
                else {
                    DistanceGrEntry distanceGrEntry = new DistanceGrEntry(gekkoGrObj,distance,Integer.MAX_VALUE);
                    distanceGrEntryList.add(distanceGrEntry);
                }
            }
        }
        Collections.sort(distanceGrEntryList);
        for (DistanceGrEntry distanceGrEntry : distanceGrEntryList) {
            IGrObjGrabHandler grObjGrabHandler_ = distanceGrEntry.getGrObj().tryDoubleGrab(coordContext,refPoint,modifierSet);
            if (grObjGrabHandler_.isGrabEnabled(modifierSet)) {
                return grObjGrabHandler_;
            }
        }
        return grObjGrabHandler;
    }

    // Draw
    @Override
    public void draw(Graphics2D g, CoordContext coordContext) {
        if (!isVisible()) {
            return; // L'objet est inactif
        }
        // Layers are drawn in declaration order. Every child's LayerPriority0 content is drawn
        // before any LayerPriority1 content, so higher layers end up on top across all children.
        EnumLayer[] enumLayers = EnumLayer.values();
        for(EnumLayer enumLayer : enumLayers ){
            this.draw(g, coordContext, enumLayer);
        }
    }

    @Override
    public void draw(Graphics2D g, CoordContext coordContext, EnumLayer enumLayer) {
        if (!isVisible()) {
            return; // L'objet est inactif
        }
        // Within a layer, children are drawn in insertion order. A child is asked only for layers
        // it declares, and a child with several layers is drawn once per layer.
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            Set<EnumLayer> layerSet = gekkoGrObj.getLayers();
            if( layerSet.contains(enumLayer) ){
                gekkoGrObj.draw(g,coordContext,enumLayer);
            }
        }
    }

    @Override
    public Set<EnumLayer> getLayers() {
        // The result is the union of the children's layers, built fresh on each call. It is empty
        // for an empty container and does not depend on visibility.
        EnumSet<EnumLayer> layers= EnumSet.noneOf(EnumLayer.class);
        for(IGekkoGrObj subGr : subGrList) {
            layers.addAll(subGr.getLayers());
        }
        return layers;
    }

    // Hit Test

    @Override
    public boolean isOver(CoordContext coordContext, Point refPoint) {
        // Hit-testing uses only the children's geometry, so a visible but empty container is never
        // over any point.
        if (!isVisible()) {
            return false; // L'objet est inactif
        }
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            boolean isOver = gekkoGrObj.isOver(coordContext,refPoint);
            if(isOver) {
                return true;
            }
        }
        return false;
    }

    // Distance Computing
    @Override
    public double getDistanceTo(CoordContext coordContext, Point refPoint) {
        // The result is the minimum over all children, and POSITIVE_INFINITY when there are none.
        // Unlike isOver, it is not gated by visibility.
        double shortestDistance = Double.POSITIVE_INFINITY;
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            double subDistance = gekkoGrObj.getDistanceTo(coordContext,refPoint);
            if(subDistance<shortestDistance) {
                shortestDistance = subDistance;
            }
        }
        return shortestDistance;
    }

    // Release
    @Override
    public void releaseResources() {
        // The base class is released first, then each child. The list is emptied, so later draws
        // and queries see no children.
        super.releaseResources();
        for(IGekkoGrObj gekkoGrObj : subGrList) {
            gekkoGrObj.releaseResources();
        }
        subGrList.clear();
    }

    /**
     * A snapshot taken during one interaction attempt. Priority and distance are frozen when the
     * entry is built, so the sort works on consistent values.
     */
    private static class DistanceGrEntry implements Comparable<DistanceGrEntry> {

        private final IGekkoGrObj grObj;
        private final double distance;
        private final int priority;

        public DistanceGrEntry(IGekkoGrObj grObj, double distance, int priority) {
            this.grObj = grObj;
            this.distance = distance;
            this.priority = priority;
        }

        public IGekkoGrObj getGrObj() {
            return grObj;
        }

        public double getDistance() {
            return distance;
        }

        public int getPriority() {
            return priority;
        }

        @Override
        public int compareTo(DistanceGrEntry o) {
            // A lower priority value sorts first. Distance is used only between equal priorities,
            // nearer first. Double.compare gives a total order, so NaN distances sort after all
            // numbers instead of breaking the sort.
            int priorityCompare = Integer.compare(this.priority, o.getPriority());
            if(priorityCompare!=0) {
                return priorityCompare;
            }
            else {
                return Double.compare(this.distance,o.getDistance());
            }
        }
    }

    /**
     * Declaration order is the drawing order used by draw, from LayerPriority0 at the bottom to
     * LayerPriority2 on top.
     */
    public enum EnumLayer {
        LayerPriority0,
        LayerPriority1,
        LayerPriority2;
    }
}
