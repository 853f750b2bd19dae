/*
 * Builds the reactive nodes that give a sister ROI its instance, visibility and lock in a view, by
 * placing the ROI's shot and time intervals onto projected raypaths. The instance factory takes
 * interval nodes from the Soundpath and Shot axis contexts and feeds them to
 * CaptureRoiPolygoneInstanceNode. That node recomputes a polygon or a segment whenever the
 * raypaths, the clipped start and end times, the shot interval, its interval type or the master
 * instance change. When the view has an X cursor axis, that node is wrapped in a read-only
 * rectangle whose Y span comes from the polygon's bounding box. Dragging the polygon writes a new
 * time interval back into the time interval node, which drives the next recomputation.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.RaypathCursorGrObj2;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.privenex.impact.roi.CaptureRoiVisibilityAdapter;
import fr.privenex.impact.roi.CaptureTypeRoi;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureAxisContext.TypeInterval;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.instance.CaptureRoiPolygonInstance;
import fr.privenex.impact.roi.instance.CaptureRoiSegmentInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiPolygonInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CaptureRoiSisterFromIndexToVraiUtil {

   /**
    * Only static nested classes and one static helper live here, so the class is never
    * instantiated.
    */
   private CaptureRoiSisterFromIndexToVraiUtil() {
   }

   // ======================================================================
   // 1) Gestion de la fabrique d'instance :
   //
   //    On transforme l'ROI de la sister dans l'espace demandé.
   // ======================================================================

   public static class CaptureRoiSisterFromIndexToVraiInstanceFactory
      implements CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory {

      @Override
      public INode<ICaptureRoiInstance> buildInstance(final ICaptureRoiViewContext context,
                                                      final ICaptureRoiIdentifiant identification) {
         // An axis counts as present when the view's axis context returns a non-null context for
         // its type; the two flags then select one of four construction cases.
         boolean hasX = context.getRoiAxisContext().getAxisContext(identification.getCursorXType()) != null;
         boolean hasY = context.getRoiAxisContext().getAxisContext(identification.getCursorYType()) != null;
         // Only the X-only case and the case with neither cursor axis are built; X and Y together,
         // or Y alone, throw at build time.
         if (hasX && hasY) {
            throw new UnsupportedOperationException();
         } else if (hasX) {
            final ICaptureAxisContext ctxX =
               context.getRoiAxisContext().getAxisContext(identification.getCursorXType());
            final ICaptureAxisContext ctxSoundpath =
               context.getRoiAxisContext().getAxisContext(EnumDimension.Soundpath);
            final ICaptureAxisContext ctxShot = context.getRoiAxisContext().getAxisContext(EnumDimension.Shot);
            // The time interval node is writable because the polygon's drag callback sets it; the
            // Shot interval is only read.
            final INode<CaptureInterval1D> intervalTime = CaptureRoiSisterInstanceUtil.buildIntervalNode(context, ctxSoundpath);
            final IRONode<CaptureInterval1D> intervalShot =
               CaptureRoiSisterInstanceUtil.buildROIntervalNode(context, ctxShot);
            // Built the same way as in the branch without cursor axes, so the X-only case wraps
            // the same polygon computation.
            final CaptureRoiPolygoneInstanceNode polygonNode = new CaptureRoiPolygoneInstanceNode(
					context, intervalTime, intervalShot,
					ctxShot.getTypeIntervalNode());
            final IRONode<CaptureInterval1D> intervalX =
               CaptureRoiSisterInstanceUtil.buildROIntervalNode(context, ctxX);
            // The Y span follows the polygon: it is an invalid interval while no instance exists,
            // the bounding box X range for a Distance Y cursor, and the Y range for Depth. Any
            // other Y type throws only when the value is computed, not when the factory runs.
            final AComputeNode<CaptureInterval1D> intervalY = new AComputeNode<CaptureInterval1D>(
                  CaptureInterval1D.class, polygonNode) {
               @Override
               public CaptureInterval1D computePropertyValue() {
                  final ICaptureRoiInstance instance = polygonNode.getValue();
                  if (instance == null) {
                     return CaptureInterval1D.buildInvalid();
                  }
                  if (identification.getCursorYType() == EnumDimension.Distance) {
                     return new CaptureInterval1D(instance.getBoundingBox().getXMin(),
                                                  instance.getBoundingBox().getXMax());
                  } else if (identification.getCursorYType() == EnumDimension.Depth) {
                     return new CaptureInterval1D(instance.getBoundingBox().getYMin(),
                                                  instance.getBoundingBox().getYMax());
                  } else {
                     throw new UnsupportedOperationException();
                  }
               }
            };
            // The X range comes from the X axis context and the Y range from the polygon, both
            // read-only.
            return new CaptureRoiSisterInstanceUtil.CaptureRoiRORectangleInstanceNode(intervalX, intervalY);
         } else if (hasY) {
            throw new UnsupportedOperationException();
         } else {
            final ICaptureAxisContext ctxSoundpath =
               context.getRoiAxisContext().getAxisContext(EnumDimension.Soundpath);
            final ICaptureAxisContext ctxShot = context.getRoiAxisContext().getAxisContext(EnumDimension.Shot);
            final INode<CaptureInterval1D> intervalTime = CaptureRoiSisterInstanceUtil.buildIntervalNode(context, ctxSoundpath);
            final IRONode<CaptureInterval1D> intervalShot =
               CaptureRoiSisterInstanceUtil.buildROIntervalNode(context, ctxShot);
            final CaptureRoiPolygoneInstanceNode polygonNode = new CaptureRoiPolygoneInstanceNode(
					context, intervalTime, intervalShot,
					ctxShot.getTypeIntervalNode());
            // With no cursor axis, the polygon or segment node is the instance itself.
            return polygonNode;
         }
      }

   }

   /**
    * Visibilité de la sister : dépend des axes autres que X, Y, Soundpath et Shot,
    * ainsi que de la visibilité du maître.
    */
   public static class CaptureRoiSisterFromIndexToVraiVisibilityFactory
      implements CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory {

      /**
       * Keeps one adapter node for each axis that is neither a cursor axis, Soundpath nor Shot,
       * and whose interval type is Fixed, Extensible, dimX or dimY. These nodes are combined with
       * the master's visibility node.
       */
      @Override
      public INode<Boolean> buildVisibility(final ICaptureRoiViewContext context,
                                            final ICaptureRoiIdentifiant identifiant) {
         final List visibilityNodes = new ArrayList<>();
         for (final ICaptureAxisContext axisContext : context.getRoiAxisContext()) {
            // The type and interval-type values are read once, while the factory runs, so the set
            // of axes kept is decided from their values at build time.
            if (axisContext.getTypeNode().getValue() != identifiant.getCursorXType()
                && axisContext.getTypeNode().getValue() != identifiant.getCursorYType()
                && axisContext.getTypeNode().getValue() != EnumDimension.Soundpath
                && axisContext.getTypeNode().getValue() != EnumDimension.Shot
                && (axisContext.getTypeIntervalNode().getValue() == TypeInterval.Fixed
                    || axisContext.getTypeIntervalNode().getValue() == TypeInterval.Extensible
                    || axisContext.getTypeIntervalNode().getValue() == TypeInterval.dimX
                    || axisContext.getTypeIntervalNode().getValue() == TypeInterval.dimY)) {
               // A valid axis pairs its interval node with the current position node. Otherwise
               // the current position is paired with the fixed position node. The choice is made
               // from the validity value read here.
               if (axisContext.isValidNode().getValue()) {
                  visibilityNodes.add(new CaptureRoiVisibilityAdapter.VisibilityIntervalAdapterNode(
                     axisContext.getIntervalNode(), axisContext.getCurrentPositionNode()));
               } else {
                  visibilityNodes.add(new CaptureRoiVisibilityAdapter.VisibilityPointAdapterNode(
                     axisContext.getCurrentPositionNode(), axisContext.getFixedPositionNode()));
               }
            }
         }
         // Axes that were filtered out contribute nothing, so with no extra axes the list is empty
         // and only the master visibility node is passed alongside it.
         return new CaptureRoiVisibilityAdapter.VisibilityAdapterNode(visibilityNodes,
                                                                     context.getRoiMaster().getVisibilityNode());
      }

   }

   // ======================================================================
   // 2) Gestion du lock de la sister.
   // ======================================================================

   public static class CaptureRoiSisterFromIndexToVraiLockedFactory
      implements CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory {

      /**
       * Returns a CaptureLockedNode built from the context lock and two constant Fixed nodes when
       * the Shot interval is Fixed or the view type is TopView, TopViewCyl or DScanBalMecTpsCumul.
       * In every other case it returns the context lock as it is.
       */
      @Override
      public INode<Boolean> build(final ICaptureRoiViewContext context,
                                  final ICaptureRoiIdentifiant identifiant) {

         // Checked before the view type, so a Fixed Shot interval wraps the lock in any view. It
         // expects the Shot axis context to exist.
         if (context.getRoiAxisContext().getAxisContext(EnumDimension.Shot).getTypeIntervalNode().getValue() == TypeInterval.Fixed) {
            return new CaptureRoiSisterLockedUtil.CaptureLockedNode(
               context.getLockedNode(),
               NodeFactory.getInstance().createExternalNode(TypeInterval.Fixed),
               NodeFactory.getInstance().createExternalNode(TypeInterval.Fixed));
         }

         if (identifiant.getViewType() == ViewType.TopView || identifiant.getViewType() == ViewType.TopViewCyl) {
            return new CaptureRoiSisterLockedUtil.CaptureLockedNode(
               context.getLockedNode(),
               NodeFactory.getInstance().createExternalNode(TypeInterval.Fixed),
               NodeFactory.getInstance().createExternalNode(TypeInterval.Fixed));
         } else if (identifiant.getViewType() == ViewType.DScanBalMecTpsCumul) {
            return new CaptureRoiSisterLockedUtil.CaptureLockedNode(
               context.getLockedNode(),
               NodeFactory.getInstance().createExternalNode(TypeInterval.Fixed),
               NodeFactory.getInstance().createExternalNode(TypeInterval.Fixed));
         }

         // Pour toutes les autres sisters : on reprend le lock du contexte.
         return context.getLockedNode();
      }

   }

   // ======================================================================
   //
   // 3) Instance de l'ROI dans l'espace vrai :
   //
   //    Polygone couvert par les raypaths de l'intervalle de tirs, ou segment
   //    le long du raypath central.
   // ======================================================================

   /**
    * Calcule l'instance de l'ROI (polygone ou segment) à partir des raypaths du skew,
    * de l'intervalle en tirs et de l'intervalle en temps.
    */
   public static class CaptureRoiPolygoneInstanceNode extends AComputeNode<ICaptureRoiInstance> {

      /**
       * Raypaths from the limited list, projected into the view's coordinate system. The start and
       * end lists are indexed in parallel with this list.
       */
      private final IListRONode<RayPath> raypathListNode;

      /**
       * Per-raypath start times, each raised to at least the time interval minimum.
       */
      private final IListRONode<Double> startListNode;

      /**
       * Per-raypath end times, each lowered to at most the time interval maximum.
       */
      private final IListRONode<Double> endListNode;

      private final IRONode<CaptureInterval1D> shotIntervalNode;

      private final INode<CaptureInterval1D> timeIntervalNode;

      private final IRONode<TypeInterval> shotTypeIntervalNode;

      /**
       * The raypath list is split into skewCount equal blocks, and this view reads block
       * skewIndex.
       */
      private final int skewIndex;

      private final int skewCount;

      /**
       * The ROI's instance; its type decides between a polygon and a segment when the shot
       * interval has zero width.
       */
      private final IRONode<ICaptureRoiInstance> roiInstanceNode;

      /**
       * The derived start and end lists are created before the dependencies are registered, so the
       * last dependency calls refer to nodes that already exist.
       */
      public CaptureRoiPolygoneInstanceNode(final ICaptureRoiViewContext captureRoiViewContext,
                                            final INode<CaptureInterval1D> timeIntervalNode,
                                            final IRONode<CaptureInterval1D> shotIntervalNode,
                                            final IRONode<TypeInterval> shotTypeIntervalNode) {
         super(ICaptureRoiInstance.class);

         // Connexion à l'ROI
         this.roiInstanceNode = captureRoiViewContext.getRoiInstanceNode();

         // Skew de la vue
         this.skewIndex = captureRoiViewContext.getIdentifiantView().getSkewId();
         this.skewCount = captureRoiViewContext.getIdentifiantView().getSkewCount();

         this.timeIntervalNode = timeIntervalNode;
         this.shotIntervalNode = shotIntervalNode;
         this.shotTypeIntervalNode = shotTypeIntervalNode;

         // Raypaths projetés dans le repère de la vue.
         final CoordSystemRaypathProjectorNode coordSystemNode =
            new CoordSystemRaypathProjectorNode(captureRoiViewContext.getRaypathContext().getCoordSystemNode());
         this.raypathListNode =
            new ProjectedRaypathListNode(captureRoiViewContext.getRaypathContext().getLimitedRaypathListNode(), coordSystemNode);

         // Intervalle de temps plus restreint.
         this.startListNode = new AComputeListNode<Double>() {
            {
               // Recomputed when either the raw start list or the time interval changes, so moving
               // the interval re-clips every start.
               this.addDependencies(captureRoiViewContext.getRaypathContext().getStartListNode());
               this.addDependencies(timeIntervalNode);
            }

            @Override
            public ObservableListCore<Double> computePropertyValue() {
               final ObservableListCore<Double> result = new ObservableListCore<Double>();
               final CaptureInterval1D timeInterval = timeIntervalNode.getValue();
               for (final Double startValue : captureRoiViewContext.getRaypathContext().getStartListNode().getValue()) {
                  // With an interval of [2.0, 8.0] and starts [1.0, 3.0], the result is [2.0,
                  // 3.0]; the list keeps the source length and order.
                  result.add(Math.max(timeInterval.getMin(), startValue));
               }
               return result;
            }
         };

         this.endListNode = new AComputeListNode<Double>() {
            {
               this.addDependencies(captureRoiViewContext.getRaypathContext().getEndListNode());
               this.addDependencies(timeIntervalNode);
            }

            @Override
            public ObservableListCore<Double> computePropertyValue() {
               final ObservableListCore<Double> result = new ObservableListCore<Double>();
               final CaptureInterval1D timeInterval = timeIntervalNode.getValue();
               for (final Double endValue : captureRoiViewContext.getRaypathContext().getEndListNode().getValue()) {
                  // With an interval of [2.0, 8.0] and ends [7.0, 9.5], the result is [7.0, 8.0].
                  result.add(Math.min(timeInterval.getMax(), endValue));
               }
               return result;
            }
         };

         // Any change in clipped times, shot interval, shot type, projected raypaths or master
         // instance marks this node for recomputation.
         this.addDependencies(this.startListNode);
         this.addDependencies(this.endListNode);
         this.addDependencies(shotIntervalNode);
         this.addDependencies(shotTypeIntervalNode);
         this.addDependencies(this.raypathListNode);
         this.addDependencies(this.roiInstanceNode);
      }

      @Override
      public ICaptureRoiInstance computePropertyValue() {
         // Récupère la dernière liste des raypaths.
         final List<RayPath> raypaths = this.raypathListNode.getValue();
         final List<Double> starts = this.startListNode.getValue();
         final List<Double> ends = this.endListNode.getValue();
         final CaptureInterval1D shotInterval = this.shotIntervalNode.getValue();

         // Intervalle des raypaths du skew [first, last[
         final int size = raypaths.size() / this.skewCount;
         // size uses integer division, so leftover raypaths belong to no block. For example, 10
         // raypaths, 3 skews and skewIndex 1 give size 3, first 3 and last 6, which is the range
         // [3, 6[.
         final int first = this.skewIndex * size;
         final int last = this.skewIndex * size + size;

         // Si l'intervalle des tirs n'est pas fixe et ne se réduit pas à un segment, alors on calcule la géométrie
         // des raypaths et on renvoie ce polygone pour affichage et interaction (déplacement de l'ROI).
         if (this.shotTypeIntervalNode.getValue() != TypeInterval.Fixed
             && (shotInterval.getDelta() != 0.0
                 || this.roiInstanceNode.getValue().getTypeRoi() != CaptureTypeRoi.Segment)) {
            // This branch is reached when the shot type isn't Fixed and either the shot interval
            // has nonzero width or the master isn't a Segment. Shot values are offsets inside the
            // block; the int cast truncates, and shotTo is exclusive, hence the +1. With first 3
            // and an interval of [0.0, 1.0], the range is 3 to 5, which covers two raypaths.
            int shotFrom = first + (int) shotInterval.getMin();
            int shotTo = first + (int) shotInterval.getMax() + 1;

            // L'intervalle doit être valide pour le skew !
            boolean valid = true;
            // A range lying wholly before the block is marked invalid. For example, with first 3,
            // shotFrom 1 and shotTo 2, no area is computed.
            if (shotFrom < first && shotTo < first) {
               valid = false;
            }
            // A range lying wholly after the block is marked invalid as well. For example, with
            // last 6, shotFrom 6 and shotTo 7.
            if (shotFrom >= last && shotTo > last) {
               valid = false;
            }

            // Clamping keeps fromIndex inside [first, last - 1] and toIndex inside [first, last],
            // so the subList calls below stay inside the block. For example, with last 6, shotFrom
            // 7 becomes 5.
            if (shotFrom < first) {
               shotFrom = first;
            }
            if (shotFrom >= last) {
               shotFrom = last - 1;
            }
            if (shotTo < first) {
               shotTo = first;
            }
            if (shotTo > last) {
               shotTo = last;
            }
            final int fromIndex = shotFrom;
            final int toIndex = shotTo;

            ObservableListCore<Polygon> areas = new ObservableListCore<Polygon>();

            // These stay invalid, and areas stays empty, when the lists are out of step or the
            // range was marked invalid.
            CapturePoint2D centerPos = CapturePoint2D.buildInvalid();
            CapturePoint2D centerDir = CapturePoint2D.buildInvalid();

            // The three lists must have the same length because they are cut with the same
            // indices.
            if (starts.size() == raypaths.size() && ends.size() == raypaths.size() && valid) {
               computeSScanArea(raypaths.subList(fromIndex, toIndex), starts.subList(fromIndex, toIndex), ends.subList(fromIndex, toIndex), areas);

               // Position centrale
               int centerShot = first + (int) shotInterval.getMiddle();
               // The center is the truncated middle of the shot interval, offset by first and
               // clamped to the block. For example, with first 3 and an interval of [0.0, 3.0],
               // the middle 1.5 gives raypath 4.
               if (centerShot < first) {
                  centerShot = first;
               }
               if (centerShot >= last) {
                  centerShot = last - 1;
               }
               final RayPath centerRaypath = raypaths.get(centerShot);
               if (centerRaypath != null) {
                  final double centerStart = starts.get(centerShot);
                  final double centerEnd = ends.get(centerShot);
                  // centerPos is the point at the clipped start time, and centerDir is the point
                  // at the clipped end time on the same raypath. Either stays invalid if the
                  // raypath has no position at that time.
                  final Point2d centerStartP = centerRaypath.getPosition(centerStart);
                  if (centerStartP != null) {
                     centerPos = new CapturePoint2D(centerStartP.getX(), centerStartP.getY());
                  }

                  final Point2d centerEndP = centerRaypath.getPosition(centerEnd);
                  if (centerEndP != null) {
                     centerDir = new CapturePoint2D(centerEndP.getX(), centerEndP.getY());
                  }
               }
            }

            // The callback keeps the raypath list, the clipped index range and the time interval
            // node of this computation.
            return CaptureRoiPolygonInstance.build(areas, centerPos, centerDir, new ICaptureRoiPolygonInstance.ICaptureRoiPolygonSettable() {

               @Override
               public void changeIntervalTime(final CaptureInterval2D newSpace) {
                  // Conversion dans les types géométriques 2D.
                  Point2d point1 = new Point2d((double) newSpace.getPoint1().getX(), (double) newSpace.getPoint1().getY());
                  Point2d point2 = new Point2d((double) newSpace.getPoint2().getX(), (double) newSpace.getPoint2().getY());
                  // Each corner of the new 2D space is matched to a raypath between fromIndex and
                  // toIndex - 1. The time interval is updated only when both matches find a
                  // raypath. Its bounds are ordered, so dragging in either direction gives min <=
                  // max, and the change flows back through the start and end lists.
                  final RaypathCursorGrObj2.Match match1 = RaypathCursorGrObj2.pickRaypath(raypaths, fromIndex, toIndex - 1, point1);
                  final RaypathCursorGrObj2.Match match2 = RaypathCursorGrObj2.pickRaypath(raypaths, fromIndex, toIndex - 1, point2);
                  if (match1.raypathIndex >= 0 && match2.raypathIndex >= 0) {
                     timeIntervalNode.setValue(new CaptureInterval1D(Math.min(match1.time, match2.time),
                                                                     Math.max(match1.time, match2.time)));
                  }
               }
            });
         }

         // Sinon : segment le long du raypath central.
         int centerShot = first + (int) shotInterval.getMiddle();
         // Same center rule as the polygon branch, used here for a Fixed shot interval, or for a
         // zero-width interval with a Segment master.
         if (centerShot < first) {
            centerShot = first;
         }
         if (centerShot >= last) {
            centerShot = last - 1;
         }
         // As in the polygon branch, an empty skew block, lists out of step, or a missing center
         // raypath or position leave both ends invalid.
         final ICaptureRoiInstance invalidSegment = CaptureRoiSegmentInstance.build(CapturePoint2D.buildInvalid(), CapturePoint2D.buildInvalid());
         // last <= first happens when there are fewer raypaths than skews. For example, 2 raypaths
         // and 3 skews give size 0, so first and last both equal skewIndex * 0.
         if (last <= first || starts.size() != raypaths.size() || ends.size() != raypaths.size()) {
            return invalidSegment;
         }
         final RayPath centerRaypath = raypaths.get(centerShot);
         if (centerRaypath == null) {
            return invalidSegment;
         }
         // The segment runs along the center raypath from its clipped start time to its clipped
         // end time.
         final Point2d centerStartP = centerRaypath.getPosition(starts.get(centerShot));
         final Point2d centerEndP = centerRaypath.getPosition(ends.get(centerShot));
         if (centerStartP == null || centerEndP == null) {
            return invalidSegment;
         }
         final CapturePoint2D segmentStart = new CapturePoint2D(centerStartP.getX(), centerStartP.getY());
         return CaptureRoiSegmentInstance.build(segmentStart, new CapturePoint2D(centerEndP.getX(), centerEndP.getY()));
      }

   }

   /**
    * Appends to areas at most one polygon outlining a run of raypaths and returns that same list.
    * The first and last raypaths contribute the ends of each of their segments clipped to [start,
    * end]. Each raypath in between contributes one point at its start and one at its end. The
    * starts, ends and raypaths lists are read at the same index.
    */
   public static List<Polygon> computeSScanArea(final List<RayPath> raypaths, final List<Double> starts,
                                                final List<Double> ends, final List<Polygon> areas) {
      final List<Point2d> bpointList = new ArrayList<Point2d>();
      final List<Point2d> epointList0 = new ArrayList<Point2d>();
      final List<Point2d> epointListN = new ArrayList<Point2d>();
      final List<Point2d> spointList = new ArrayList<Point2d>();
      final List<Point2d> hpointList = new ArrayList<Point2d>();
      for (final int raypathIdx : MathUtil.count(raypaths.size())) {
         final RayPath raypath = raypaths.get(raypathIdx);
         // Court circuite les rayons invalides
         if (raypath == null) {
            continue;
         }
         // With a single raypath, index 0 is also the last index; the check at the next level puts
         // its points in epointList0 only.
         if (raypathIdx == 0 || raypathIdx == raypaths.size() - 1) {
            for (int segmentIdx = 0; segmentIdx < raypath.getNbSegments(); segmentIdx++) {
               final Double start = starts.get(raypathIdx);
               final Double end = ends.get(raypathIdx);
               // Null or NaN bounds skip the segment for the first and last raypaths only.
               // Raypaths in between pass their bounds to getPosition unchecked.
               if (start == null || start.isNaN() || end == null || end.isNaN()) {
                  continue;
               }
               // t1 and t2 bound the overlap of the segment's time span with [start, end]. For
               // example, a segment [0, 5] with start 2 and end 8 gives [2, 5]; t1 > t2 means
               // there is no overlap, and the segment adds nothing.
               final double t1 = MathUtil.max(raypath.startTime(segmentIdx), start);
               final double t2 = MathUtil.min(raypath.endTime(segmentIdx), end);
               if (t1 <= t2) {
                  if (raypathIdx == 0) {
                     // Récupère les deux extrémités
                     final Point2d p = raypath.getPosition(t1);
                     if (p != null) {
                        epointList0.add(p);
                     }
                     final Point2d p2 = raypath.getPosition(t2);
                     if (p2 != null) {
                        epointList0.add(p2);
                     }
                  } else {
                     // Récupère les deux extrémités
                     final Point2d p = raypath.getPosition(t1);
                     if (p != null) {
                        epointListN.add(p);
                     }
                     final Point2d p2 = raypath.getPosition(t2);
                     if (p2 != null) {
                        epointListN.add(p2);
                     }
                  }
               }
            }
         } else {
            final Double start = starts.get(raypathIdx);
            final Double end = ends.get(raypathIdx);
            {
               // Start points form one side of the outline and end points the other; a raypath
               // without a position at that time adds nothing to that side.
               final Point2d p = raypath.getPosition(start);
               if (p != null) {
                  hpointList.add(p);
               }
            }
            {
               final Point2d p = raypath.getPosition(end);
               if (p != null) {
                  bpointList.add(p);
               }
            }
         }
      }

      // Consolide dans l'ordre.
      spointList.addAll(epointList0);
      // The points are walked around the outline: first raypath, end points forward, last raypath
      // reversed, then start points reversed. This order keeps the polygon from crossing itself
      // when the raypaths are ordered.
      spointList.addAll(bpointList);
      Collections.reverse(epointListN);
      spointList.addAll(epointListN);
      Collections.reverse(hpointList);
      spointList.addAll(hpointList);

      // Le polygone doit avoir au moins 3 points
      if (spointList.size() > 2) {
         // With fewer than three points nothing is added, so callers may receive an empty list.
         final Point2d[] spointArray = spointList.toArray(new Point2d[spointList.size()]);
         areas.add(new Polygon(spointArray));
      }

      // Returns the caller's list rather than a copy, so the polygon branch reads the result
      // directly from areas.
      return areas;
   }
}
