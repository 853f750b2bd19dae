/*
 * Builds reactive nodes that derive a sister ROI's shape from the ROI instance node of a view
 * context, according to a Sister mode. buildFactory returns a factory whose buildInstance wires
 * interval nodes into rectangle or segment instance nodes. Those intervals come from the X or Y
 * extent of the source ROI's bounding box, or from an axis context's interval or fixed position.
 * Every node registers its inputs through addDependency. Settable nodes push edits back down the
 * chain: a rectangle or segment node splits a new bounding box into intervals, and the
 * interval-from-axis nodes rebuild the source rectangle with that axis replaced. The "different"
 * mode delegates to conversion factories chosen by the view type and the identifiant type.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.instance.CaptureRoiMultiSegmentInstance;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.CaptureRoiSegmentInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiSegmentInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helper holder; the private constructor keeps it from being instantiated.
 */
public final class CaptureRoiSisterInstanceUtil
{
   private CaptureRoiSisterInstanceUtil() {
   }

   /**
    * Returns a new stateless factory for each geometric mode, except "different", whose factory
    * holds its own delegate factories. An unknown mode throws UnsupportedOperationException.
    */
   public static ICaptureRoiSisterInstanceFactory buildFactory(CaptureRoiSisterBuilder.Sister sister) {
      switch (sister) {
         case sameAxis:
            return new ICaptureRoiSisterInstanceFactory()
            {

               // The sister copies both extents of the source ROI unchanged, because both interval
               // nodes read and write the same source instance node.
               @Override
               public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
                  CaptureInterval1DFromXNode xNode = new CaptureInterval1DFromXNode(context.getRoiInstanceNode());
                  CaptureInterval1DFromYNode yNode = new CaptureInterval1DFromYNode(context.getRoiInstanceNode());
                  return new CaptureRoiRectangleInstanceNode(xNode, yNode);
               }
            };

         case sameAxisInverted:
            return new ICaptureRoiSisterInstanceFactory()
            {

               // Swaps axes: the source's Y range becomes the sister's X range and vice versa. For
               // a source with x [0,10] and y [20,50], the sister gets x [20,50] and y [0,10].
               @Override
               public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
                  CaptureInterval1DFromYNode yNode = new CaptureInterval1DFromYNode(context.getRoiInstanceNode());
                  CaptureInterval1DFromXNode xNode = new CaptureInterval1DFromXNode(context.getRoiInstanceNode());
                  return new CaptureRoiRectangleInstanceNode(yNode, xNode);
               }
            };

         case xAxisExtensibleAndYaxisEqYaxis:
            return new ICaptureRoiSisterInstanceFactory()
            {

               // The X axis comes from the axis context selected by the identifiant's cursor X
               // type, and the Y extent is copied from the source. The interval type is read once
               // here, so a later change of the type node does not switch between segment and
               // rectangle for this instance.
               @Override
               public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
                  ICaptureAxisContext axisContext = context.getRoiAxisContext().getAxisContext(identifiant.getCursorXType());
                  CaptureInterval1DFromYNode yNode = new CaptureInterval1DFromYNode(context.getRoiInstanceNode());
                  // With a Fixed X axis, the result is a vertical segment spanning the source's Y
                  // range at the fixed X position, instead of a rectangle.
                  if (axisContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.Fixed) {
                     return new CaptureRoiSegmentYInstanceNode(yNode, axisContext.getFixedPositionNode());
                  }
                  return new CaptureRoiRectangleInstanceNode(axisContext.getIntervalNode(), yNode);
               }
            };

         case xAxisExtensibleAndYaxisEqXaxis:
            return new ICaptureRoiSisterInstanceFactory()
            {

               // Like the previous mode, but the source's X extent is what gets projected onto the
               // sister's Y axis.
               @Override
               public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
                  ICaptureAxisContext axisContext = context.getRoiAxisContext().getAxisContext(identifiant.getCursorXType());
                  CaptureInterval1DFromXNode xNode = new CaptureInterval1DFromXNode(context.getRoiInstanceNode());
                  // With a Fixed axis, the source's X range becomes the Y extent of a vertical
                  // segment located at the fixed X position.
                  if (axisContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.Fixed) {
                     return new CaptureRoiSegmentYInstanceNode(xNode, axisContext.getFixedPositionNode());
                  }
                  // The axis context interval is the X range, and the source's X range is placed
                  // on Y.
                  return new CaptureRoiRectangleInstanceNode(axisContext.getIntervalNode(), xNode);
               }
            };

         case yAxisExtensibleAndXaxisEqXaxis:
            return new ICaptureRoiSisterInstanceFactory()
            {

               // Mirror of the X-extensible modes: the Y axis comes from the axis context for the
               // cursor Y type, and the source's X extent is kept on X.
               @Override
               public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
                  ICaptureAxisContext axisContext = context.getRoiAxisContext().getAxisContext(identifiant.getCursorYType());
                  CaptureInterval1DFromXNode xNode = new CaptureInterval1DFromXNode(context.getRoiInstanceNode());
                  // With a Fixed Y axis, the result is a horizontal segment over the source's X
                  // range at the fixed Y position.
                  if (axisContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.Fixed) {
                     return new CaptureRoiSegmentXInstanceNode(xNode, axisContext.getFixedPositionNode());
                  }
                  return new CaptureRoiRectangleInstanceNode(xNode, axisContext.getIntervalNode());
               }
            };

         case yAxisExtensibleAndXaxisEqYaxis:
            return new ICaptureRoiSisterInstanceFactory()
            {

               // The source's Y extent is moved onto the sister's X axis, and Y comes from the
               // axis context for the cursor Y type.
               @Override
               public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
                  ICaptureAxisContext axisContext = context.getRoiAxisContext().getAxisContext(identifiant.getCursorYType());
                  CaptureInterval1DFromYNode yNode = new CaptureInterval1DFromYNode(context.getRoiInstanceNode());
                  // With a Fixed Y axis, the source's Y range becomes the X extent of a horizontal
                  // segment at the fixed Y position.
                  if (axisContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.Fixed) {
                     return new CaptureRoiSegmentXInstanceNode(yNode, axisContext.getFixedPositionNode());
                  }
                  return new CaptureRoiRectangleInstanceNode(yNode, axisContext.getIntervalNode());
               }
            };

         case different:
            return new ICaptureRoiSisterInstanceFactory()
            {
               // The delegate factories are created once per returned factory and reused by every
               // buildInstance call.
               private final ICaptureRoiSisterInstanceFactory factoryFromIndexToVrai = new CaptureRoiSisterFromIndexToVraiUtil.CaptureRoiSisterFromIndexToVraiInstanceFactory();
               private final ICaptureRoiSisterInstanceFactory factoryFromVraiToIndex = new CaptureRoiSisterFromVraiToIndexUtil.CaptureRoiSisterFromVraiToIndexInstanceFactory();
               private final ICaptureRoiSisterInstanceFactory factoryFromIndexToSpecimen = new CaptureRoiSisterFromIndexToSpecimenUtil.CaptureRoiSisterFromIndexToSpecimenInstanceFactory();
               private final ICaptureRoiSisterInstanceFactory factoryFromVraiToSpecimen = new CaptureRoiSisterFromVraiToSpecimenUtil.CaptureRoiSisterFromVraiToSpecimenInstanceFactory();
               private final ICaptureRoiSisterInstanceFactory factoryFromSpecimenToIndex = new CaptureRoiSisterFromSpecimenToIndexUtil.CaptureRoiSisterFromSpecimenToIndexInstanceFactory();
               private final ICaptureRoiSisterInstanceFactory factoryFromSpecimenToVrai = new CaptureRoiSisterFromSpecimenToVraiUtil.CaptureRoiSisterFromSpecimenToVraiInstanceFactory();
               private final ICaptureRoiSisterInstanceFactory factoryFromSpecimenToSpecimen = new CaptureRoiSisterFromSpecimenToSpecimenUtil.CaptureRoiSisterFromSpecimenToSpecimenInstanceFactory();

               // Dispatches on the pair (view type, target identifiant type). Index to Index and
               // Vrai to Vrai are rejected, while Specimen to Specimen has a dedicated factory.
               // Any unlisted type also throws UnsupportedOperationException.
               @Override
               public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
                  switch (context.getIdentifiantView().getType()) {
                     case Index:
                        switch (identifiant.getType()) {
                           case Index:
                              throw new UnsupportedOperationException();

                           case Vrai:
                              // context view : Index -> Vrai
                              return factoryFromIndexToVrai.buildInstance(context, identifiant);

                           case Specimen:
                              // context view : Index -> Specimen
                              return factoryFromIndexToSpecimen.buildInstance(context, identifiant);

                           default:
                              throw new UnsupportedOperationException();
                        }

                     case Vrai:
                        switch (identifiant.getType()) {
                           case Index:
                              // context view : Vrai -> Index
                              return factoryFromVraiToIndex.buildInstance(context, identifiant);
                           case Vrai:
                              throw new UnsupportedOperationException();
                           case Specimen:
                              // context view : Vrai -> Specimen
                              return factoryFromVraiToSpecimen.buildInstance(context, identifiant);

                           default:
                              throw new UnsupportedOperationException();

                        }

                     case Specimen:
                        // Every inner case returns or throws, so control never falls through to
                        // the outer default.
                        switch (identifiant.getType()) {
                           case Index:
                              // context view : Specimen -> Index
                              return factoryFromSpecimenToIndex.buildInstance(context, identifiant);

                           case Vrai:
                              // context view : Specimen -> Vrai
                              return factoryFromSpecimenToVrai.buildInstance(context, identifiant);
                           case Specimen:
                              // context view : Specimen -> Specimen
                              return factoryFromSpecimenToSpecimen.buildInstance(context, identifiant);
                           default:
                              throw new UnsupportedOperationException();

                        }
                     default:
                        throw new UnsupportedOperationException();
                  }
               }

            };

         default:
            throw new UnsupportedOperationException();

      }
   }

   /**
    * Chooses the interval source from the axis context's interval type, reading that type once at
    * build time. dimX and dimY take the source ROI's X or Y extent, Extensible reuses the axis
    * context's own interval node, and any other type becomes a degenerate interval at the fixed
    * position.
    */
   public static INode<CaptureInterval1D> buildIntervalNode(final ICaptureRoiViewContext context, final ICaptureAxisContext axisContext) {
      INode<CaptureInterval1D> node;
      // A null axis context yields an external node holding an invalid interval rather than
      // throwing.
      if (axisContext == null) {
         return NodeFactory.getInstance().createExternalNode(CaptureInterval1D.buildInvalid());
      }
      if (axisContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.dimX) {
         node = new CaptureInterval1DFromXNode(context.getRoiInstanceNode());
      }
      else if (axisContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.dimY) {
         node = new CaptureInterval1DFromYNode(context.getRoiInstanceNode());
      }
      else if (axisContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.Extensible) {
         node = axisContext.getIntervalNode();
      }
      else {
         // The computed node depends on the fixed position node and rebuilds a zero-width interval
         // from it. A position of 3.5 gives [3.5, 3.5].
         node = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, axisContext.getFixedPositionNode())
         {

            @Override
            public CaptureInterval1D computePropertyValue() {
               double value = axisContext.getFixedPositionNode().getValue();
               return new CaptureInterval1D(value, value);
            }
         };
      }
      return node;
   }

   /**
    * Returns the same node as buildIntervalNode, only typed as read-only for callers that must not
    * set it.
    */
   public static IRONode<CaptureInterval1D> buildROIntervalNode(final ICaptureRoiViewContext context, final ICaptureAxisContext axisContext) {
      return buildIntervalNode(context, axisContext);
   }

   /**
    * Builds the instance node of a sister ROI for a view context and the identifiant of the ROI to
    * build.
    */
   public static interface ICaptureRoiSisterInstanceFactory
   {
      INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant idRoi);
   }

   /**
    * Computed node producing one Y-direction segment per interval of a multi-interval, all at the
    * same X position. An empty multi-interval gives an empty list to the multi-segment builder.
    */
   public static class CaptureRoiMultiSegmentYInstanceNode extends AComputeNode<ICaptureRoiInstance>
   {

      private final IRONode<CaptureMultiInterval1D> ynode;
      private final IRONode<Double> xPositionNode;

      public CaptureRoiMultiSegmentYInstanceNode(IRONode<CaptureMultiInterval1D> ynode, IRONode<Double> xPositionNode) {
         super(ICaptureRoiInstance.class);
         this.ynode = ynode;
         this.xPositionNode = xPositionNode;
         addDependency(ynode);
         addDependency(xPositionNode);
      }

      @Override
      public ICaptureRoiInstance computePropertyValue() {
         // Both inputs are read on each computation, so the result follows changes to either
         // dependency.
         CaptureMultiInterval1D intervals = ynode.getValue();
         Double position = xPositionNode.getValue();
         List<ICaptureRoiSegmentInstance> list = new ArrayList<>();
         for (CaptureInterval1D i : intervals) {
            list.add(CaptureRoiSegmentInstance.buildOnY(i, position));
         }
         return CaptureRoiMultiSegmentInstance.build(list);
      }
   }

   /**
    * Computed node producing one X-direction segment per interval of a multi-interval, all at one
    * shared Y position.
    */
   public static class CaptureRoiMultiSegmentXInstanceNode extends AComputeNode<ICaptureRoiInstance>
   {

      private final IRONode<CaptureMultiInterval1D> xnode;
      private final IRONode<Double> yPositionNode;

      public CaptureRoiMultiSegmentXInstanceNode(IRONode<CaptureMultiInterval1D> xnode, IRONode<Double> yPositionNode) {
         super(ICaptureRoiInstance.class);
         this.xnode = xnode;
         this.yPositionNode = yPositionNode;
         addDependency(xnode);
         addDependency(yPositionNode);
      }

      @Override
      public ICaptureRoiInstance computePropertyValue() {
         CaptureMultiInterval1D intervals = xnode.getValue();
         Double position = yPositionNode.getValue();
         List<ICaptureRoiSegmentInstance> list = new ArrayList<>();
         for (CaptureInterval1D i : intervals) {
            list.add(CaptureRoiSegmentInstance.buildOnX(i, position));
         }
         return CaptureRoiMultiSegmentInstance.build(list);
      }
   }

   /**
    * Settable node for a segment along Y at a given X position. Its Y interval comes from a
    * writable node, and its X position is read-only.
    */
   public static class CaptureRoiSegmentYInstanceNode extends ANode<ICaptureRoiInstance>
   {
      private final INode<CaptureInterval1D> ynode;
      private final IRONode<Double> xPositionNode;

      public CaptureRoiSegmentYInstanceNode(INode<CaptureInterval1D> ynode, IRONode<Double> xPositionNode) {
         super(ICaptureRoiInstance.class);
         this.ynode = ynode;
         this.xPositionNode = xPositionNode;
         addDependency(ynode);
         addDependency(xPositionNode);
      }

      @Override
      public IPropertyManager<ICaptureRoiInstance> createPropertyManager() {
         return new IPropertyManager<ICaptureRoiInstance>()
         {

            @Override
            public ICaptureRoiInstance getPropertyValue() {
               return CaptureRoiSegmentInstance.buildOnY(ynode.getValue(), xPositionNode.getValue());
            }

            @Override
            public void setPropertyValue(ICaptureRoiInstance value) {
               // Only the bounding box's Y range is written back. The X position node is
               // read-only, so a moved segment keeps its X position.
               ICaptureBoundingBox boundingBox = value.getBoundingBox();
               ynode.setValue(new CaptureInterval1D(boundingBox.getYMin(), boundingBox.getYMax()));
            }
         };
      }

   }

   /**
    * Settable node for a segment along X at a given Y position. The X interval is writable and the
    * Y position is read-only.
    */
   public static class CaptureRoiSegmentXInstanceNode extends ANode<ICaptureRoiInstance>
   {
      private final INode<CaptureInterval1D> xnode;
      private final IRONode<Double> yPositionNode;

      public CaptureRoiSegmentXInstanceNode(INode<CaptureInterval1D> xnode, IRONode<Double> yPositionNode) {
         super(ICaptureRoiInstance.class);
         this.xnode = xnode;
         this.yPositionNode = yPositionNode;
         addDependency(xnode);
         addDependency(yPositionNode);
      }

      @Override
      public IPropertyManager<ICaptureRoiInstance> createPropertyManager() {
         return new IPropertyManager<ICaptureRoiInstance>()
         {

            @Override
            public ICaptureRoiInstance getPropertyValue() {
               return CaptureRoiSegmentInstance.buildOnX(xnode.getValue(), yPositionNode.getValue());
            }

            @Override
            public void setPropertyValue(ICaptureRoiInstance value) {
               // Only the bounding box's X range is written back, and the Y position stays
               // unchanged.
               ICaptureBoundingBox boundingBox = value.getBoundingBox();
               xnode.setValue(new CaptureInterval1D(boundingBox.getXMin(), boundingBox.getXMax()));
            }
         };
      }

   }

   /**
    * Read-only segment node between two points. It reports itself as not settable, and its setter
    * ignores any value.
    */
   public static class CaptureRoiROSegmentInstanceNode extends ANode<ICaptureRoiInstance>
   {
      private final IRONode<CapturePoint2D> ptNode1;
      private final IRONode<CapturePoint2D> ptNode2;

      public CaptureRoiROSegmentInstanceNode(IRONode<CapturePoint2D> ptNode1, IRONode<CapturePoint2D> ptNode2) {
         super(ICaptureRoiInstance.class);
         this.ptNode1 = ptNode1;
         this.ptNode2 = ptNode2;
         addDependency(ptNode1);
         addDependency(ptNode2);
      }

      @Override
      public boolean isSettable() {
         return false;
      }

      @Override
      public IPropertyManager<ICaptureRoiInstance> createPropertyManager() {
         return new IPropertyManager<ICaptureRoiInstance>()
         {

            @Override
            public ICaptureRoiInstance getPropertyValue() {
               // The segment is rebuilt from both current endpoint values each time the property
               // is read.
               return CaptureRoiSegmentInstance.build(ptNode1.getValue(), ptNode2.getValue());
            }

            @Override
            public void setPropertyValue(ICaptureRoiInstance value) {
            }
         };
      }

   }

   /**
    * Settable rectangle node built from an X interval node and a Y interval node. Its value is the
    * box spanning both intervals.
    */
   public static class CaptureRoiRectangleInstanceNode extends ANode<ICaptureRoiInstance>
   {
      private final INode<CaptureInterval1D> xnode;
      private final INode<CaptureInterval1D> ynode;

      public CaptureRoiRectangleInstanceNode(INode<CaptureInterval1D> xnode, INode<CaptureInterval1D> ynode) {
         super(ICaptureRoiInstance.class);
         this.xnode = xnode;
         this.ynode = ynode;
         addDependency(xnode);
         addDependency(ynode);
      }

      @Override
      public IPropertyManager<ICaptureRoiInstance> createPropertyManager() {
         return new IPropertyManager<ICaptureRoiInstance>()
         {

            @Override
            public ICaptureRoiInstance getPropertyValue() {
               CaptureInterval1D x = xnode.getValue();
               CaptureInterval1D y = ynode.getValue();
               // The builder takes corners in the order xMin, yMin, xMax, yMax. Intervals X [1,4]
               // and Y [2,6] give a rectangle from (1,2) to (4,6).
               return CaptureRoiRectangleInstance.build(x.getMin(), y.getMin(), x.getMax(), y.getMax());
            }

            @Override
            public void setPropertyValue(ICaptureRoiInstance value) {
               // Splits the new value's bounding box into its X and Y ranges and sets them on the
               // input nodes, X first. When both inputs are interval-from-axis nodes on the same
               // source, each write replaces only its own axis of that source.
               ICaptureBoundingBox boundingBox = value.getBoundingBox();
               xnode.setValue(new CaptureInterval1D(boundingBox.getXMin(), boundingBox.getXMax()));
               ynode.setValue(new CaptureInterval1D(boundingBox.getYMin(), boundingBox.getYMax()));
            }
         };
      }

   }

   /**
    * Read-only counterpart of the rectangle node, built from read-only interval nodes. It is not
    * settable, and its setter discards the value.
    */
   public static class CaptureRoiRORectangleInstanceNode extends ANode<ICaptureRoiInstance>
   {
      private final IRONode<CaptureInterval1D> xnode;
      private final IRONode<CaptureInterval1D> ynode;

      public CaptureRoiRORectangleInstanceNode(IRONode<CaptureInterval1D> xnode, IRONode<CaptureInterval1D> ynode) {
         super(ICaptureRoiInstance.class);
         this.xnode = xnode;
         this.ynode = ynode;
         addDependency(xnode);
         addDependency(ynode);
      }

      @Override
      public boolean isSettable() {
         return false;
      }

      @Override
      public IPropertyManager<ICaptureRoiInstance> createPropertyManager() {
         return new IPropertyManager<ICaptureRoiInstance>()
         {

            @Override
            public ICaptureRoiInstance getPropertyValue() {
               CaptureInterval1D x = xnode.getValue();
               CaptureInterval1D y = ynode.getValue();
               return CaptureRoiRectangleInstance.build(x.getMin(), y.getMin(), x.getMax(), y.getMax());
            }

            @Override
            public void setPropertyValue(ICaptureRoiInstance value) {
            }
         };
      }

   }

   /**
    * Exposes the X extent of an ROI instance node's bounding box as an interval. Setting it
    * rewrites the source as a rectangle with the new X range and the old Y range.
    */
   public static class CaptureInterval1DFromXNode extends ANode<CaptureInterval1D>
   {
      private final INode<ICaptureRoiInstance> roiInstanceNode;

      public CaptureInterval1DFromXNode(INode<ICaptureRoiInstance> roiInstanceNode) {
         super(CaptureInterval1D.class);
         this.roiInstanceNode = roiInstanceNode;
         addDependency(roiInstanceNode);
      }

      @Override
      public IPropertyManager<CaptureInterval1D> createPropertyManager() {
         return new IPropertyManager<CaptureInterval1D>()
         {

            @Override
            public void setPropertyValue(CaptureInterval1D value) {
               // Precondition: the source ROI must currently be a rectangle instance, otherwise
               // this cast throws ClassCastException.
               ICaptureRoiRectangleInstance rec = (ICaptureRoiRectangleInstance)roiInstanceNode.getValue();
               // The Y bounds come from the left-side corners of the current rectangle, so only
               // the horizontal extent changes.
               roiInstanceNode.setValue(CaptureRoiRectangleInstance.build(value.getMin(), rec.getInfLeftPoint().getY(), value.getMax(), rec
                                                                          .getSupLeftPoint().getY()));
            }

            @Override
            public CaptureInterval1D getPropertyValue() {
               // Reading works for any ROI instance kind because it goes through the bounding box
               // rather than a rectangle cast.
               ICaptureBoundingBox boundingBox = roiInstanceNode.getValue().getBoundingBox();
               return new CaptureInterval1D(boundingBox.getXMin(), boundingBox.getXMax());
            }
         };
      }

   }

   /**
    * Exposes the Y extent of an ROI instance node's bounding box as an interval. Setting it
    * rewrites the source as a rectangle with the new Y range and the old X range.
    */
   public static class CaptureInterval1DFromYNode extends ANode<CaptureInterval1D>
   {
      private final INode<ICaptureRoiInstance> roiInstanceNode;

      public CaptureInterval1DFromYNode(INode<ICaptureRoiInstance> roiInstanceNode) {
         super(CaptureInterval1D.class);
         this.roiInstanceNode = roiInstanceNode;
         addDependency(roiInstanceNode);
      }

      @Override
      public IPropertyManager<CaptureInterval1D> createPropertyManager() {
         return new IPropertyManager<CaptureInterval1D>()
         {

            @Override
            public void setPropertyValue(CaptureInterval1D value) {
               // As for the X variant, the source must be a rectangle instance for this cast to
               // succeed.
               ICaptureRoiRectangleInstance rec = (ICaptureRoiRectangleInstance)roiInstanceNode.getValue();
               // The X bounds come from the lower-left and upper-right corners, so only the
               // vertical extent is replaced.
               roiInstanceNode.setValue(CaptureRoiRectangleInstance.build(rec.getInfLeftPoint().getX(), value.getMin(), rec.getSupRightPoint()
                                                                          .getX(), value.getMax()));
            }

            @Override
            public CaptureInterval1D getPropertyValue() {
               // The Y extent is read from the bounding box, so it is defined for any instance
               // kind and not only rectangles.
               ICaptureBoundingBox boundingBox = roiInstanceNode.getValue().getBoundingBox();
               return new CaptureInterval1D(boundingBox.getYMin(), boundingBox.getYMax());
            }
         };
      }

   }
}
