/*
 * Keeps a set of cursor values (shot, sound path, depth and distance) consistent with one another:
 * a drag on one dimension becomes updates of the other cursor nodes, computed from the raypath of
 * the selected shot. ACursorBehaviour owns the four cursor nodes and a projected raypath list,
 * plus a callback built by its subclass. CursorDelegate and CursorLink push incoming values into
 * that callback's dragOnCursorType. It dispatches to a per-dimension method, then notifies the
 * registered links and samples. The behaviour also listens to the skip count, the reflexion
 * display and the raypath list size, and replays the current shot and sound path on each change.
 * Construction binds the delegates and registers the listener; release undoes both and empties the
 * callback's lists.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.RaypathCursorGrObj2;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Static holder for the cursor contracts and implementations; apart from the shared no-op
 * callback, every member is a nested type.
 */
public final class CursorBehaviourUtil {

    private CursorBehaviourUtil() {
    }

    /**
     * Receiver of cursor drags. Implementations turn a value on one dimension, or on a pair of
     * dimensions, into updates of the others, and keep registries of links and samples to notify
     * afterwards.
     */
    public interface ICursorCallBack {

        void dragOnCursorType(EnumDimension cursorType, Number number);

        /**
         * Drag of two dimensions at once, so that both values can be applied as one combined
         * update instead of two independent ones.
         */
        void dragOnCursorType(EnumDimension cursorType, Number number, EnumDimension otherType, Number otherNumber);

        void sample();

        void removeCursorSample(ICursorSample cursorSample);

        void addCursorSample(ICursorSample cursorSample);

        void removeCursorLink(ICursorLink cursorLink);

        void addCursorLink(ICursorLink cursorLink);

        void release();
    }

    /**
     * Forwards a dragged value to another target; acceptLink filters which dimension it reacts to.
     */
    public interface ICursorLink {

        void linkValue(Number number);

        boolean acceptLink(EnumDimension cursorType);
    }

    /**
     * Re-run trigger: after a drag on an accepted dimension, sample is called without the dragged
     * value.
     */
    public interface ICursorSample {

        void sample();

        boolean acceptSample(EnumDimension cursorType);
    }

    /**
     * Skeleton callback that stores links and samples in insertion-ordered ArrayLists and routes
     * drags to the abstract per-dimension hooks. Duplicates are kept, and remove drops only the
     * first equal entry.
     */
    public static abstract class ACursorCallBack implements ICursorCallBack {

        /**
         * Notified after each drag in registration order, each one filtered by acceptLink.
         */
        private final List<ICursorLink> links;
        private final List<ICursorSample> samples;

        public ACursorCallBack() {
            links = new ArrayList<>();
            samples = new ArrayList<>();
        }

        @Override
        public void addCursorSample(ICursorSample cursorSample) {
            samples.add(cursorSample);
        }

        @Override
        public void removeCursorSample(ICursorSample cursorSample) {
            samples.remove(cursorSample);
        }

        @Override
        public void addCursorLink(ICursorLink cursorLink) {
            links.add(cursorLink);
        }

        @Override
        public void removeCursorLink(ICursorLink cursorLink) {
            links.remove(cursorLink);
        }

        /**
         * Final so that subclasses cannot skip emptying both lists; subclass cleanup belongs in
         * internalRelease, which runs after the clearing.
         */
        @Override
        public final void release() {
            links.clear();
            samples.clear();
            internalRelease();
       }

        public abstract void internalRelease();

        /**
         * Dispatches to the matching hook, then notifies links and then samples of the same type
         * and value. A type with no case in the switch still reaches links and samples. Shot and
         * ShotAngle share dragOnShot and are truncated by intValue, so 3.7 selects shot 3.
         */
        @Override
        public void dragOnCursorType(EnumDimension cursorType, Number number) {
            switch (cursorType) {
                case Depth:
                    dragOnDepth(number.doubleValue());
                    break;
                case Distance:
                    dragOnDistance(number.doubleValue());
                    break;
                case ShotAngle:
                case Shot:
                    dragOnShot(number.intValue());
                    break;
                case Soundpath:
                    dragOnSoundpath(number.doubleValue());
                    break;
            }

            // Order is fixed: the behaviour's own node updates first, then links, then samples.
            linkCursor(cursorType, number);
            sampleCursor(cursorType, number);
        }

        /**
         * Iterates the live list; adding or removing a link on this callback during the loop makes
         * the ArrayList stream throw ConcurrentModificationException.
         */
        private void linkCursor(EnumDimension cursorType, Number number) {
            links.stream().forEach(l -> {
                if (l.acceptLink(cursorType)) {
                    l.linkValue(number);
                }
            });
        }

        /**
         * Samples get no value; each accepted sample re-reads whatever state it needs.
         */
        private void sampleCursor(EnumDimension cursorType, Number number) {
            samples.stream().forEach(s -> {
                if (s.acceptSample(cursorType)) {
                    s.sample();
                }
            });
        }

        /**
         * Recognised pairs go through one combined hook. Depth and Distance, in either order,
         * reach dragOnDepthAndDistance with depth first: (Distance, 12.0, Depth, 4.0) calls
         * dragOnDepthAndDistance(4.0, 12.0). Shot or ShotAngle followed by Soundpath, in that
         * order only, reach dragOnShotAndSoundpath. In these branches the links for both types run
         * before any sample.
         */
        @Override
        public void dragOnCursorType(EnumDimension cursorType, Number value1,
                                     EnumDimension secondCursorType, Number value2) {

            // This is the pair sent by the property listener; the shot value is truncated to int.
            if (cursorType == EnumDimension.Shot && secondCursorType == EnumDimension.Soundpath) {
                dragOnShotAndSoundpath(value1.intValue(), value2.doubleValue());
                linkCursor(cursorType, value1);
                linkCursor(secondCursorType, value2);
                sampleCursor(cursorType, value1);
                sampleCursor(secondCursorType, value2);
            }

            else if (cursorType == EnumDimension.ShotAngle && secondCursorType == EnumDimension.Soundpath) {
                dragOnShotAndSoundpath(value1.intValue(), value2.doubleValue());
                linkCursor(cursorType, value1);
                linkCursor(secondCursorType, value2);
                sampleCursor(cursorType, value1);
                sampleCursor(secondCursorType, value2);
            }

            else if (cursorType == EnumDimension.Depth && secondCursorType == EnumDimension.Distance) {
                dragOnDepthAndDistance(value1.doubleValue(), value2.doubleValue());
                linkCursor(cursorType, value1);
                linkCursor(secondCursorType, value2);
                sampleCursor(cursorType, value1);
                sampleCursor(secondCursorType, value2);
            }

            else if (cursorType == EnumDimension.Distance && secondCursorType == EnumDimension.Depth) {
                // Arguments are swapped because the hook takes depth first.
                dragOnDepthAndDistance(value2.doubleValue(), value1.doubleValue());
                linkCursor(cursorType, value1);
                linkCursor(secondCursorType, value2);
                sampleCursor(cursorType, value1);
                sampleCursor(secondCursorType, value2);
            }

            else {
                // Any other pair, including Soundpath before Shot, becomes two single drags. The
                // first completes its update, links and samples before the second starts, so the
                // second reads node values the first may have changed.
                dragOnCursorType(cursorType, value1);
                dragOnCursorType(secondCursorType, value2);
            }
        }

        /**
         * Per-dimension hooks; each implementation decides which cursor nodes to rewrite from the
         * dragged value.
         */
        public abstract void dragOnSoundpath(double value);

        public abstract void dragOnDepth(double value);

        public abstract void dragOnDistance(double number1);

        public abstract void dragOnShot(int value);

        public abstract void dragOnDepthAndDistance(double value1, double value2);

        public abstract void dragOnShotAndSoundpath(int value1, double value2);

    }

    /**
     * Cursor controller for one context: it exposes its callback, a factory for links targeting
     * it, link and sample registration, and release.
     */
    public interface ICursorBehaviour {

        ICursorCallBack getCursorCallBack();

        ICursorLink createCursorLink(EnumDimension type);

        void addCursorLink(ICursorLink cursorLink);

        void removeCursorLink(ICursorLink cursorLink);

        void addCursorSample(ICursorSample cursorSample);

        void removeCursorSample(ICursorSample cursorSample);

        void release();

        /**
         * True when at least one of the two types is handled.
         */
        boolean isValidFor(EnumDimension cursorType, EnumDimension otherType);
    }

    /**
     * Shared callback that ignores every call, including registrations, so it keeps nothing and
     * release has nothing to clear.
     */
    public static final ICursorCallBack DEFAULT_CALL_BACK = new ICursorCallBack() {

        @Override
        public void dragOnCursorType(EnumDimension cursorType, Number number) {
            // NOP
        }

        @Override
        public void dragOnCursorType(EnumDimension cursorType, Number number, EnumDimension otherType, Number otherNumber) {
            // NOP
        }

        @Override
        public void sample() {
            // NOP
        }

        @Override
        public void removeCursorSample(ICursorSample cursorSample) {
            // NOP
        }

        @Override
        public void addCursorSample(ICursorSample cursorSample) {
            // NOP
        }

        @Override
        public void removeCursorLink(ICursorLink cursorLink) {
            // NOP
        }

        @Override
        public void addCursorLink(ICursorLink cursorLink) {
            // NOP
        }

        @Override
        public void release() {
            // NOP

        }
    };

    /**
     * Base behaviour holding the four cursor nodes and the raypath list that its callback reads
     * and writes. Subclasses choose the handled dimensions and build the callback.
     */
    public static abstract class ACursorBehaviour implements CursorBehaviourUtil.ICursorBehaviour {
        /**
         * Cursor observable node
         */
        public final PropertyCursorNode<Double> shotCursorNode;
        /**
         * Cursor observable node
         */
        public final PropertyCursorNode<Double> soundpathCursorNode;
        /**
         * Cursor observable node
         */
        public final PropertyCursorNode<Double> depthCursorNode;
        /**
         * Cursor observable node
         */
        public final PropertyCursorNode<Double> distanceCursorNode;
        /**
         * Cursor encapsulated in a {@link ProjectedRaypathListNode}
         */
        public final ProjectedRaypathListNode projectedRaypathListNode;

        /**
         * Call back under {@link ICursorCallBack} of this {@link ICursorBehaviour}
         */
        public final ICursorCallBack callBack;
        /**
         * Cursor types under {@link EnumDimension} of this {@link ICursorBehaviour}
         */
        public final List<EnumDimension> cursorTypes;
        /**
         * Cursor delegates of this {@link ICursorBehaviour}
         */
        public final List<CursorDelegate> delegates;

        /**
         * Skew count
         */
        public final int skewCount;
        /**
         * Skew index
         */
        public final int skewIndex;

        /**
         * Gate node
         */
        public IRONode<CaptureGateUtil.EGateRangeType> rangeGateNode;
        /**
         * Order matters. Delegates are bound first, then defineCursorType and buildCallBack run
         * inside this constructor, so a subclass field such as isAngled still holds its default
         * value while those hooks execute. The listener field is already set here, because field
         * initializers run before the constructor body.
         */
        public ACursorBehaviour(PropertyCursorNode<Double> shotCursorNode,
                                PropertyCursorNode<Double> soundpathCursorNode,
                                PropertyCursorNode<Double> depthCursorNode,
                                PropertyCursorNode<Double> distanceCursorNode,
                                ProjectedRaypathListNode projectedRaypathListNode,
                                List<CursorDelegate> cursorDelegates,
                                int skewCount, int skewIndex,
                                IRONode<CaptureGateUtil.EGateRangeType> rangeGateNode) {
            this.shotCursorNode = shotCursorNode;
            this.soundpathCursorNode = soundpathCursorNode;
            this.depthCursorNode = depthCursorNode;
            this.distanceCursorNode = distanceCursorNode;
            this.projectedRaypathListNode = projectedRaypathListNode;
            this.delegates = cursorDelegates;
            this.skewCount = skewCount;
            this.skewIndex = skewIndex;
            this.rangeGateNode = rangeGateNode;
            // From now on each delegate forwards its changeValue calls to this behaviour's
            // callback; release unbinds them.
            delegates.forEach(d -> d.bind(this));
            this.cursorTypes = new ArrayList<>();
            // Subclass hook that fills the list read by isValidFor.
            defineCursorType(cursorTypes);
            {

                // Building the callback can already move cursors: both subclass callbacks run an
                // instance initializer that recomputes derived nodes from the current values.
                this.callBack = buildCallBack();

                // The same listener goes on three "value" properties. release removes it from the
                // same three, so the two lists of registrations must change together.
                DefaultContext.getGlobalContext().getImpactNode()
                        .getApplicationNode().getFamilleAppNode()
                        .getLayoutAcquisitionNode()
                        .getNbSkipsNode().addPropertyChangeListener("value", listener);
                DefaultContext.getGlobalContext().getImpactNode()
                        .getApplicationNode().getFamilleAppNode()
                        .getLayoutAcquisitionNode()
                        .getEnumReflexionDisplayNode().addPropertyChangeListener("value", listener);
                projectedRaypathListNode.getSizeNode().addPropertyChangeListener("value", listener);
            }
        }

        /**
         * Any change to those properties replays the current shot and sound path as a combined
         * drag. In CursorBehaviourData this rewrites all four nodes for the new raypath layout. In
         * CursorBehaviourMesRef the combined hook does nothing, so only the links and samples of
         * both types react.
         */
        public final PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                getCursorCallBack().dragOnCursorType(EnumDimension.Shot, shotCursorNode.getValue(), EnumDimension.Soundpath, soundpathCursorNode.getValue());
            }
        };

        @Override
        public void addCursorSample(ICursorSample cursorSample) {
            getCursorCallBack().addCursorSample(cursorSample);
        }

        @Override
        public void removeCursorSample(ICursorSample cursorSample) {
            getCursorCallBack().removeCursorSample(cursorSample);
        }

        @Override
        public boolean isValidFor(EnumDimension cursorType, EnumDimension otherType) {
            // Either type suffices: for CursorBehaviourMesRef, isValidFor(Shot, Depth) is true
            // because Depth is handled, even though Shot is not.
            return cursorTypes.contains(cursorType) || cursorTypes.contains(otherType);
        }

        @Override
        public ICursorLink createCursorLink(EnumDimension type) {
            // The link targets this behaviour: a value it accepts is replayed as a drag of this
            // type on this behaviour's callback.
            return new CursorLink(type, this);
        }

        @Override
        public void addCursorLink(ICursorLink cursorLink) {
            // Registrations live in the callback, so release empties them together with the
            // samples.
            getCursorCallBack().addCursorLink(cursorLink);
        }

        @Override
        public void removeCursorLink(ICursorLink cursorLink) {
            getCursorCallBack().removeCursorLink(cursorLink);
        }

        @Override
        public ICursorCallBack getCursorCallBack() {
            return callBack;
        }

        /**
         * Reverses construction: the listener is removed from the three properties, the callback
         * clears its lists and runs internalRelease, then the delegates are unbound so that later
         * changeValue calls are dropped.
         */
        @Override
        public void release() {
            DefaultContext.getGlobalContext().getImpactNode()
                    .getApplicationNode().getFamilleAppNode()
                    .getLayoutAcquisitionNode()
                    .getNbSkipsNode().removePropertyChangeListener("value", listener);
            DefaultContext.getGlobalContext().getImpactNode()
                    .getApplicationNode().getFamilleAppNode()
                    .getLayoutAcquisitionNode()
                    .getEnumReflexionDisplayNode().removePropertyChangeListener("value", listener);
            projectedRaypathListNode.getSizeNode().removePropertyChangeListener("value", listener);
            callBack.release();
            delegates.forEach(o -> o.unBind());
        }

        /**
         * Called once from the base constructor; the result is stored in the final callBack field.
         */
        public abstract ICursorCallBack buildCallBack();

        public abstract void defineCursorType(List<EnumDimension> cursorTypes);
    }

    /**
     * Behaviour handling all five dimensions. It derives depth, distance and sound path from one
     * another through the selected raypath, and isAngled chooses how a distance drag is resolved.
     */
    public static class CursorBehaviourData extends ACursorBehaviour {
        /**
         * Assigned only after the super constructor returns, so it reads false while the callback
         * is being built.
         */
        private final boolean isAngled;
        public CursorBehaviourData(PropertyCursorNode<Double> shotCursorNode,
                                   PropertyCursorNode<Double> soundpathCursorNode,
                                   PropertyCursorNode<Double> depthCursorNode,
                                   PropertyCursorNode<Double> distanceCursorNode,
                                   ProjectedRaypathListNode projectedRaypathListNode,
                                   List<CursorDelegate> cursorDelegates,
                                   int skewCount, int skewIndex,
                                   IRONode<CaptureGateUtil.EGateRangeType> rangeGateNode, boolean isAngled) {
            super(shotCursorNode, soundpathCursorNode, depthCursorNode, distanceCursorNode,
                    projectedRaypathListNode, cursorDelegates, skewCount, skewIndex, rangeGateNode);
            this.isAngled = isAngled;
        }

        @Override
        public void defineCursorType(List<EnumDimension> cursorTypes) {
            cursorTypes.add(EnumDimension.Depth);
            cursorTypes.add(EnumDimension.Distance);
            cursorTypes.add(EnumDimension.Soundpath);
            cursorTypes.add(EnumDimension.Shot);
            cursorTypes.add(EnumDimension.ShotAngle);
        }

        @Override
        public ICursorCallBack buildCallBack() {
            // Callback over the enclosing behaviour's nodes: each hook looks up the raypath for
            // the current or dragged shot and writes the derived nodes.
            return new ACursorCallBack() {
                @Override
                public void internalRelease() {
                    // NOP
                }

                {
                    // Runs during construction. First the current shot aligns the derived nodes,
                    // then depth and distance are recomputed from the current sound path.
                    dragOnShot(shotCursorNode.getIndexNode().getValue());
                    dragOnSoundpath(soundpathCursorNode.getValue());
                }

                @Override
                public void sample() {
                    // Re-applies the current shot so that the derived nodes follow any change in
                    // the raypath list.
                    dragOnShot(shotCursorNode.getIndexNode().getValue());
                }

                @Override
                public void dragOnShotAndSoundpath(int value1, double value2) {
                    int count = projectedRaypathListNode.getSizeNode().getValue();
                    // As in dragOnShot, the shot must lie inside one block; otherwise the cursor
                    // nodes are left unchanged.
                    if (value1 < 0 || value1 >= count / skewCount)
                        return;
                    int index = (skewIndex * (count / skewCount)) + value1;
                    if (index < 0 || index >= count)
                        return;
                    RayPath rayPath = (RayPath) projectedRaypathListNode.getValue().get(index);
                    // Shot and sound path are written even when the raypath entry is null; depth
                    // and distance are written only when it exists.
                    shotCursorNode.setValue((double) value1);
                    soundpathCursorNode.setValue(value2);

                    if (rayPath != null) {
                        double depth = UVGateAlgo.computeCartesianDepth(rayPath, value2);
                        double distance = UVGateAlgo.computeCartesianDistance(rayPath, value2);
                        depthCursorNode.setValue(depth);
                        distanceCursorNode.setValue(distance);
                    }
                }

                // Does not write the shot node; the gate type decides which value stays fixed
                // while the others follow the new raypath.
                @Override
                public void dragOnShot(int shot) {
                    // The list holds blocks of shotCount = count / skewCount entries, and this
                    // behaviour reads block skewIndex. Example: count 120 and skewCount 3 give 40
                    // shots, and skewIndex 2 with shot 5 gives index 85. Shots outside 0..39 are
                    // ignored. A zero skewCount makes the integer division throw
                    // ArithmeticException.
                    int count = projectedRaypathListNode.getSizeNode().getValue();
                    int shotCount = count / skewCount;
                    if (shot < 0 || shot >= shotCount)
                        return;

                    int index = count / skewCount;
                    index = (skewIndex * index) + shot;
                    if (index < 0 || index >= count)
                        return;

                    RayPath rayPath = (RayPath) projectedRaypathListNode.getValue().get(index);
                    if (rayPath == null) {
                        return;
                    }
                    // True-depth gating keeps the depth cursor and solves sound path, then
                    // distance, on the new raypath; otherwise the sound path is kept and depth and
                    // distance follow.
                    if (rangeGateNode.getValue() == CaptureGateUtil.EGateRangeType.TRUE_DEPTH) {
                        double doubleDepth = depthCursorNode.getValue();
                        double soundPath = UVGateAlgo.computeCartesianTimeFromDepth(rayPath, doubleDepth);
                        double distance = UVGateAlgo.computeCartesianDistance(rayPath, soundPath);
                        distanceCursorNode.setValue(distance);
                        soundpathCursorNode.setValue(soundPath);

                    } else {
                        double soundPath = soundpathCursorNode.getValue().doubleValue();
                        double depth = UVGateAlgo.computeCartesianDepth(rayPath, soundPath);
                        double distance = UVGateAlgo.computeCartesianDistance(rayPath, soundPath);
                        distanceCursorNode.setValue(distance);
                        depthCursorNode.setValue(depth);
                    }
                }

                // Turns the dragged sound path into depth and distance on the current shot's
                // raypath; the sound path node itself is not written. The shot comes from the
                // index node and is checked only against the whole list, not against the block.
                @Override
                public void dragOnSoundpath(double value) {
                    int shotIndex = shotCursorNode.getIndexNode().getValue();
                    int count = projectedRaypathListNode.getSizeNode().getValue();
                    int index = count / skewCount;
                    index = (skewIndex * index) + shotIndex;
                    if (index < 0 || index >= count)
                        return;

                    RayPath rayPath = (RayPath) projectedRaypathListNode.getValue().get(index);
                    if (rayPath != null) {
                        double depth = UVGateAlgo.computeCartesianDepth(rayPath, value);
                        double distance = UVGateAlgo.computeCartesianDistance(rayPath, value);
                        depthCursorNode.setValue(depth);
                        distanceCursorNode.setValue(distance);
                    }
                }

                // Depth becomes a sound path, and distance is then derived from that sound path;
                // the depth node is not written here.
                @Override
                public void dragOnDepth(double depth) {
                    int shotIndex = shotCursorNode.getIndexNode().getValue();
                    int count = projectedRaypathListNode.getSizeNode().getValue();
                    int index = count / skewCount;
                    index = (skewIndex * index) + shotIndex;

                    if (index < 0 || index >= count)
                        return;

                    RayPath rayPath = (RayPath) projectedRaypathListNode.getValue().get(index);
                    if (rayPath == null)
                        return;

                    // Distance comes from the computed sound path, not straight from depth, so
                    // both derived values refer to the same point on the raypath.
                    double currentSoundPath = UVGateAlgo.computeCartesianTimeFromDepth(rayPath, depth);
                    double currentDistance = UVGateAlgo.computeCartesianDistance(rayPath, currentSoundPath);
                    distanceCursorNode.setValue(currentDistance);

                    soundpathCursorNode.setValue(currentSoundPath);
                }

                // When angled, distance gives depth, then sound path, on the current raypath.
                // Otherwise the current depth and the dragged distance are searched as a point
                // across the block, which can change the selected shot.
                @Override
                public void dragOnDistance(double value) {
                    if (isAngled) {
                        int shotIndex = shotCursorNode.getIndexNode().getValue();
                        int count = projectedRaypathListNode.getSizeNode().getValue();
                        int index = count / skewCount;
                        index = (skewIndex * index) + shotIndex;

                        if (index < 0 || index >= count)
                            return;

                        RayPath rayPath = (RayPath) projectedRaypathListNode.getValue().get(index);
                        if (rayPath == null)
                            return;

                        double currentDepth = UVGateAlgo.computeCartesianDepthFromDistance(rayPath, value);
                        double currentSoundPath = UVGateAlgo.computeCartesianTimeFromDepth(rayPath, currentDepth);
                        depthCursorNode.setValue(currentDepth);
                        soundpathCursorNode.setValue(currentSoundPath);
                    } else {
                        // Pairs the current depth with the dragged distance.
                        dragOnDepthAndDistance(depthCursorNode.getValue(), value);
                    }
                }

                // Searches this behaviour's block, index through index + shotCount - 1 inclusive,
                // for a match to a point with distance as x and depth as y. On a match only the
                // sound path and shot index are written. A negative raypathIndex leaves every node
                // unchanged.
                @Override
                public void dragOnDepthAndDistance(double depth, double distance) {
                    int shotCount = projectedRaypathListNode.getSizeNode().getValue() / skewCount;
                    int index = skewIndex * shotCount;
                    RaypathCursorGrObj2.Match match = RaypathCursorGrObj2.pickRaypath((List) projectedRaypathListNode.getValue(), index, index + (shotCount - 1), new Point2d(distance, depth));
                    if (match.raypathIndex >= 0) {
                        // Converts the list-wide index back to a shot within the block: with 40
                        // shots per block, index 85 gives shot 5.
                        int localRayPathIndex = match.raypathIndex % shotCount;
                        soundpathCursorNode.setValue(match.time);
                        shotCursorNode.getIndexNode().setValue(localRayPathIndex);

                    }
                }

            };
        }
    }

    /**
     * Behaviour limited to depth, distance and sound path. Through the selected raypath it keeps
     * only depth and sound path consistent, and ignores distance drags and combined shot drags.
     */
    public static class CursorBehaviourMesRef extends ACursorBehaviour {
        public CursorBehaviourMesRef(PropertyCursorNode<Double> shotCursorNode,
                                     PropertyCursorNode<Double> soundpathCursorNode,
                                     PropertyCursorNode<Double> depthCursorNode,
                                     PropertyCursorNode<Double> distanceCursorNode,
                                     ProjectedRaypathListNode projectedRaypathListNode,
                                     List<CursorDelegate> cursorDelegates,
                                     int skewCount, int skewIndex,
                                     IRONode<CaptureGateUtil.EGateRangeType> rangeGateNode) {
            super(shotCursorNode, soundpathCursorNode, depthCursorNode, distanceCursorNode,
                    projectedRaypathListNode, cursorDelegates, skewCount, skewIndex, rangeGateNode);
        }

        @Override
        public void defineCursorType(List<EnumDimension> cursorTypes) {
            // Shot and ShotAngle are absent, so isValidFor is false for a pair made only of those.
            cursorTypes.add(EnumDimension.Depth);
            cursorTypes.add(EnumDimension.Distance);
            cursorTypes.add(EnumDimension.Soundpath);

        }

        @Override
        public ICursorCallBack buildCallBack() {
            return new ACursorCallBack() {
                @Override
                public void internalRelease() {
                    // NOP
                }

                {
                    // Initial sync: depth is recomputed from the current sound path.
                    dragOnSoundpath(soundpathCursorNode.getValue());
                }

                @Override
                public void sample() {
                    dragOnSoundpath(soundpathCursorNode.getValue());
                }

                // Keeps the depth cursor and recomputes the sound path on the new shot's raypath;
                // the shot and distance nodes are not written.
                @Override
                public void dragOnShot(int shot) {
                    int count = projectedRaypathListNode.getSizeNode().getValue();
                    int shotCount = count / skewCount;
                    if (shot < 0 || shot >= shotCount)
                        return;

                    int index = count / skewCount;
                    index = (skewIndex * index) + shot;

                    if (index < 0 || index >= count)
                        return;

                    RayPath rayPath = (RayPath) projectedRaypathListNode.getValue().get(index);
                    if (rayPath == null)
                        return;
                    double currentSoundPath = UVGateAlgo.computeCartesianTimeFromDepth(rayPath, depthCursorNode.getValue());
                    soundpathCursorNode.setValue(currentSoundPath);
                }

                // Left empty, so the listener's Shot and Soundpath replay only notifies links and
                // samples in this behaviour.
                @Override
                public void dragOnShotAndSoundpath(int value1, double value2) {
                    // NOP
                }

                // Sound path gives depth only. Unlike the data behaviour, the shot index is
                // range-checked against the block before the lookup.
                @Override
                public void dragOnSoundpath(double soundpath) {
                    int shotIndex = shotCursorNode.getIndexNode().getValue();
                    int count = projectedRaypathListNode.getSizeNode().getValue();
                    int shotCount = count / skewCount;
                    if (shotIndex < 0 || shotIndex >= shotCount)
                        return;

                    int index = count / skewCount;
                    index = (skewIndex * index) + shotIndex;
                    if (index < 0 || index >= count)
                        return;

                    RayPath rayPath = (RayPath) projectedRaypathListNode.getValue().get(index);
                    if (rayPath == null) {
                        return;
                    }
                    double depth = UVGateAlgo.computeCartesianDepth(rayPath, soundpath);
                    depthCursorNode.setValue(depth);
                }

                @Override
                public void dragOnDepth(double depth) {
                    int shotIndex = shotCursorNode.getIndexNode().getValue();
                    int count = projectedRaypathListNode.getSizeNode().getValue();
                    int index = count / skewCount;
                    index = (skewIndex * index) + shotIndex;

                    if (index < 0 || index >= count)
                        return;

                    RayPath rayPath = (RayPath) projectedRaypathListNode.getValue().get(index);
                    if (rayPath == null)
                        return;

                    double soundPath = UVGateAlgo.computeCartesianTimeFromDepth(rayPath, depth);
                    soundpathCursorNode.setValue(soundPath);
                }

                // Distance drags change no node here, though dragOnCursorType still notifies
                // Distance links and samples.
                @Override
                public void dragOnDistance(double value) {
                    return;
                }

                // Only the depth half is used, so a Depth and Distance pair acts as a depth drag.
                @Override
                public void dragOnDepthAndDistance(double value1, double value2) {
                    dragOnDepth(value1);
                }

            };
        }
    }

    /**
     * Entry point for one fixed dimension: changeValue forwards the value to the bound behaviour's
     * callback as a single-type drag. The ACursorBehaviour constructor binds it and release
     * unbinds it; calls made while unbound are dropped.
     */
    public static class CursorDelegate implements ICursorDelegate {
        private final EnumDimension type;
        private ICursorBehaviour cursorBehaviour;

        public CursorDelegate(EnumDimension type) {
            this.type = type;
        }

        public void unBind() {
            this.cursorBehaviour = null;
        }

        public void bind(ICursorBehaviour cursorBehaviour) {
            this.cursorBehaviour = cursorBehaviour;
        }

        @Override
        public void changeValue(Number value) {
            if (cursorBehaviour != null) {
                cursorBehaviour.getCursorCallBack().dragOnCursorType(type, value);

            }
        }
    }

    /**
     * Contract for pushing a new value of the implementor's dimension.
     */
    public interface ICursorDelegate {
        void changeValue(Number value);
    }

    /**
     * Link with a fixed target behaviour and dimension: values it accepts from a callback are
     * replayed as a drag on the target.
     */
    public static class CursorLink implements ICursorLink {

        private final EnumDimension type;
        private final ICursorBehaviour cursorBehaviour;

        public CursorLink(EnumDimension type, ICursorBehaviour cursorBehaviour) {
            this.type = type;
            this.cursorBehaviour = cursorBehaviour;
        }
        @Override
        public void linkValue(Number value) {
            // cursorBehaviour is final and set in the constructor, so this check matters only if
            // null was passed in.
            if (cursorBehaviour != null) {
                cursorBehaviour.getCursorCallBack().dragOnCursorType(type, value);
            }
        }

        @Override
        public boolean acceptLink(EnumDimension cursorType) {
            // Exact match: a Shot link does not accept ShotAngle drags, although both types end in
            // dragOnShot.
            return type == cursorType;
        }
    }

}
