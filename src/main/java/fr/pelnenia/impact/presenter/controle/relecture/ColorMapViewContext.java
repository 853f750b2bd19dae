/*
 * Builds the imaging view context for one salvo, gate and skew on top of a parent view context.
 * Each build method creates a node that a view needs: the gain-wrapped source, the amplitude,
 * time-of-flight and depth color tables, and a unit node for each axis. Lookups go through the
 * global context, keyed by the salvo and gate indexes given at construction, and several results
 * branch on whether the source model or the salvo is in TOFD mode. Range nodes recompute when the
 * source, dynamic or offset changes. Nodes that hold listeners are kept in fields so
 * releaseResources can close or disconnect them.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap.RampShape;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.StaticUnitNode;
import fr.pelnenia.common.util.units.TempsMicrosecUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.imagerie.ibst.DynamiqueNode;
import fr.pelnenia.impact.imagerie.ibst.GainSoftAdapterNode;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.RampColorMapImpactNode;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdSpecimenSpeedNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdToolsDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.visudck.mcf.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.beans.PropertyChangeEvent;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;

public class ColorMapViewContext extends AImpactIbstViewContextProxy implements IIbstViewContextImpact {
  /**
   * Salvo resolved once at construction; its dynamic, emitting transducer and property index nodes
   * feed several built nodes, and its value decides TOFD mode for the depth units and for release.
   */
  final RafaleNode rafaleNode;
  private final int gateId;
  private final int salvoId;
  private final int skewId;

  public ColorMapViewContext(final int rafaleIndex, final int gateId, final int skewId,
                             final IIbstViewContext parentIbstViewContext) {
    super(parentIbstViewContext);
    // Resolves the salvo from the global calibration's salvo list at rafaleIndex, which is also
    // kept as salvoId for every palette, offset and cursor lookup; the cast requires that list to
    // hold RafaleNode entries.
    this.rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                                                 .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, rafaleIndex);
    salvoId = rafaleIndex;
    this.gateId = gateId;
    this.skewId = skewId;
  }

  @Override
  public int getSkewId() {
    return skewId;
  }

  @Override
  public int getGateId() {
    return gateId;
  }

  @Override
  public int getSalvoId() {
    return salvoId;
  }

  @Override
  public IIBSTSrcNode buildSourceNode() {
    // Wraps the parent's source with this context's gain node and the salvo's dynamic node, so
    // gain and dynamic feed into the data this view reads.
    return new IbstImpactSrcNode(getParentIbstViewContext().getSourceNode(), getGainNode(), rafaleNode.getDynamicNode());
  }

  /**
   * Last built color tables and depth range, held so releaseResources can disconnect or close
   * them; each build call replaces the previous reference.
   */
  private RampColorMapImpactNode rampAmpColorMapImpactNode;
  private RampColorMapImpactNode rampDepthColorMapImpactNode;
  private RampColorMapImpactNode rampTofColorMapImpactNode;
  private AROValueNode<Interval> depthRangeNode;

  @Override
  public IRampColorMapNode buildTableCouleurs() {
    boolean isTofdModel = false;
    try {
      // Whether the source model is TOFD picks both the palette and the ramp shape below; an
      // interrupt while fetching the source is rethrown as an unchecked RuntimeException.
      isTofdModel = getSourceNode().getInstance().getModel().isTOFDModel();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    ColorMapNode colorMapNode;
    final LayoutAcquisitionNode laNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
    if (isTofdModel)
    {
      colorMapNode = laNode.getSalvoPaletteMapNode().getElementNodeAt(salvoId).getTofdAmpColorMapNode();
    }
    else
    {
      colorMapNode = laNode.getSalvoPaletteMapNode().getElementNodeAt(salvoId).getAmpColorMapNode();
    }
    // Amplitude range runs from 0 to the current dynamic value, so a dynamic of 80 gives [0, 80];
    // it listens to the dynamique node so it recomputes on change, and cancelInstance at
    // construction leaves the first value to postProcessTransaction.
    final AROValueNode<Interval> ampRangeNode = new AROValueNode<Interval>() {
      {
        listenTo(getDynamiqueNode());
        cancelInstance();
      }

      @Override
      public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
        final Double dynamic = getDynamiqueNode().getValue();
        changeCurrentValue(new Interval(0d, dynamic));
      }
    };
    IValueNode<RampShape> shapeNode;
    // TOFD models get an antisymmetric ramp over the TOFD amplitude palette, other models a
    // symmetric ramp over the plain amplitude palette; both use the same range node.
    if (isTofdModel){
      shapeNode = new ValueNode<RampShape>(RampShape.ANTISYMETRIC);
      rampAmpColorMapImpactNode = new RampColorMapImpactNode(colorMapNode,shapeNode, ampRangeNode);
      return rampAmpColorMapImpactNode;}
    else
    {
      shapeNode = new ValueNode<RampShape>(RampShape.SYMETRIC);
      rampAmpColorMapImpactNode = new RampColorMapImpactNode(colorMapNode, shapeNode, ampRangeNode);
      return rampAmpColorMapImpactNode;
    }
  }

  private final IFacade getFacade() {
    return GekkoUtil.getApplication().getImpactModelFacade();
  }

  @Override
  public IRampColorMapNode buildTofColorTable() {
    // Time-of-flight palette comes from the gate palette map keyed by salvo and gate, whereas the
    // amplitude palette is keyed by salvo only.
    final ColorMapNode colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
            .getFamilleAppNode().getLayoutAcquisitionNode().getGatePaletteMapNode()
            .getElementNodeAt(salvoId, gateId).getTofColorMapNode();

    final AROValueNode<Interval> tofRangeNode = new AROValueNode<Interval>() {
      {
        listenTo(getSourceNode());
        cancelInstance();
      }

      @Override
      public void handlePropertyChangeEvent(PropertyChangeEvent osgiPropertyChangeEvent) {
        super.handlePropertyChangeEvent(osgiPropertyChangeEvent);
        // Besides normal source notifications, a SignalDataChange event drops the current range so
        // the next transaction rereads the time bounds.
        if (osgiPropertyChangeEvent.getPropertyName().equals("SignalDataChange")) {
          cancelInstance();
        }
      }

      @Override
      public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
        final IIBSTSrc source = getSourceNode().getInstance();
        // Bounds are passed as the source's maximum reference time first and its minimum second.
        changeCurrentValue(new Interval(source.getTpsMaxReference(), source.getTpsMinReference()));
      }
    };
    final ValueNode<RampShape> shapeNode = new ValueNode<RampShape>(RampShape.LINEAR);
    rampTofColorMapImpactNode = new RampColorMapImpactNode(colorMapNode, shapeNode, tofRangeNode);
    return rampTofColorMapImpactNode;
  }

  @Override
  public IRampColorMapNode buildDepthColorTable() {
    boolean isTofdModel = false;
    try {
      isTofdModel = getSourceNode().getInstance().getModel().isTOFDModel();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    // A TOFD model gets no depth table, so callers receive null and must handle it.
    if (isTofdModel) {
      return null;
    } else {
      final LayoutAcquisitionNode laNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
      // This salvo's time-delay offset; any change to it invalidates the depth range through the
      // listener below.
      final APropertyNode offsetNode = laNode.getOffsetNode().getTimeDelayListNode()
              .getNodeAt(Double.class, salvoId);
      final ColorMapNode colorMapNode = laNode.getGatePaletteMapNode().getElementNodeAt(salvoId, gateId).getDepthColorMapNode();
      this.depthRangeNode = new AROValueNode<Interval>() {
        // One listener instance is kept so close can remove exactly the listener the initializer
        // added.
        private final InvalidationListener listener = observable -> cancelInstance();

        @Override
        public void close() {
          // Also detaches from the offset node; otherwise that node would keep a reference to this
          // range after the view is released.
          super.close();
          ((IRONode) offsetNode).removeListener(listener);
        }

        {
          listenTo(getSourceNode());
          ((IRONode) offsetNode).addListener(listener);
          cancelInstance();
        }

        @Override
        public void handlePropertyChangeEvent(final PropertyChangeEvent osgiPropertyChangeEvent) {
          super.handlePropertyChangeEvent(osgiPropertyChangeEvent);
          // A FrameChange event also invalidates the range so the user depth bounds are reread.
          if (osgiPropertyChangeEvent.getPropertyName().equals("FrameChange")) {
            cancelInstance();
          }
        }

        @Override
        public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
          final IIBSTSrc source = getSourceNode().getInstance();
          // As with the time-of-flight range, the interval gets the maximum user depth first and
          // the minimum second.
          changeCurrentValue(new Interval(
                  source.getUserBoundsReference().getDepthMax(),
                  source.getUserBoundsReference().getDepthMin()));
        }
      };
      final ValueNode<RampShape> shapeNode = new ValueNode<RampShape>(RampShape.LINEAR);
      rampDepthColorMapImpactNode = new RampColorMapImpactNode(colorMapNode, shapeNode, depthRangeNode);
      return rampDepthColorMapImpactNode;
    }
  }

  @Override
  public IUnitNode buildDepthUnitNode() {
    return new ImpactDepthUnitNode();
  }

  private final class ImpactDepthUnitNode extends AUnitNode {
    /**
     * Only millimetres and inches are offered, the two units setUnit(EnumUnit) can map.
     */
    private final String[] allowedUnitNames = {MilimeterUnit.get().getName(), DistanceInchUnit.get().getName()};

    public ImpactDepthUnitNode() {
      // Starts with no value so the first transaction reads the distance-unit preference.
      cancelInstance();
    }

    @Override
    public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
      // Unit follows the global distance-unit preference, passed by name through setUnit(String).
      setUnit(DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue());
    }

    @Override
    public String[] getAllowedUnitNames() {
      return this.allowedUnitNames;
    }

    @Override
    public void setUnit(final String unitName) throws IllegalArgumentException {
      // The name must match an EnumUnit constant; an enum's valueOf throws
      // IllegalArgumentException for an unknown name.
      EnumUnit enumUnit = EnumUnit.valueOf(unitName);
      setUnit(enumUnit != null ? enumUnit : EnumUnit.MILIMETER);
    }

    public void setUnit(final EnumUnit unit) {
      // MILIMETER and INCH map to their distance units; any other EnumUnit constant throws
      // UnsupportedOperationException.
      switch (unit) {
        case MILIMETER:
          changeCurrentValue(MilimeterUnit.get());
          break;
        case INCH:
          changeCurrentValue(DistanceInchUnit.get());
          break;
        default:
          throw new UnsupportedOperationException();
      }
    }
  }

  @Override
  public IUnitNode buildDepthForAscanUnitNode() {
    // TOFD salvos express A-scan depth through this salvo and gate's TOFD tools plus a specimen
    // speed from the part parameters and emitting transducer; other salvos use the cursor
    // manager's sound-path unit.
    if (ImpactTools.isTOFDMode(this.rafaleNode.getValue())) {
      final TofdSpecimenSpeedNode tofdSpecimenSpeedNode = new TofdSpecimenSpeedNode(
          this.getFacade().getImpactNode().getPrepVerifNode().getPieceNode()
              .getPieceParametriqueNode(),
          this.rafaleNode.getTransducerEmissionNode());

      final TofdToolsNode tofdToolsNode = this.getFacade().getImpactNode()
                                              .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                                              .getTofdToolsMapNode().getElementNode(NodeFactory.getInstance().createExternalNode(new GateKey(salvoId, gateId)));
      return new TofdToolsDepthImpactUnitNode(this.getFacade().getPreferencesNode(),tofdToolsNode, tofdSpecimenSpeedNode);
    }
    return DefaultContext.getGlobalContext().getCursorNodeManager().getSoundpathUnitNode(this.salvoId, this.gateId);
  }

  @Override
  public IUnitNode buildBalayageUnitNode() {
    return DefaultContext.getGlobalContext().getCursorNodeManager().getScanningUnitNode(this.salvoId, this.gateId);
  }

  @Override
  public IUnitNode buildIncrementUnitNode() {
    return DefaultContext.getGlobalContext().getCursorNodeManager().getIncrementUnitNode(this.salvoId, this.gateId);
  }

  @Override
  public IUnitNode buildNumTirUnitNode() {
    return DefaultContext.getGlobalContext().getCursorNodeManager().getShotUnitNode(this.salvoId, this.gateId);
  }

  @Override
  public IUnitNode buildNumSequenceUnitNode() {
    // Compound scanning salvos number sequences by shot angle; otherwise sequences use the same
    // shot unit as buildNumTirUnitNode.
    if (ImpactTools.isBalayageCompound(this.rafaleNode.getValue())) {
      return DefaultContext.getGlobalContext().getCursorNodeManager().getShotAngleUnitNode(this.salvoId, this.gateId);
    }
    return DefaultContext.getGlobalContext().getCursorNodeManager().getShotUnitNode(this.salvoId, this.gateId);
  }

  @Override
  public IDoubleNode buildGainNode() {
    final ListPropertyNode gainSoftListNode = DefaultContext.getGlobalContext().getImpactNode()
                                                            .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGainSoftListNode();
    // Reads this salvo's entry in the software gain list, indexed through the salvo's property
    // index node, and adapts it to a double node.
    final DoublePropertyNode doublePropertyNode = new DoublePropertyNode(gainSoftListNode, rafaleNode.getPropertyIndexNode(), Double.class);
    return new GainSoftAdapterNode(doublePropertyNode);
  }

  private IROValueNode<Double> dynamicNode;

  @Override
  public IValueNode<Double> buildDynamiqueNode() {
    // Mirrors the salvo dynamic value until closed
    this.dynamicNode = new AROValueNode<Double>(rafaleNode.getDynamicNode().getValue()) {
      // Pushes each change of the salvo dynamic into this mirror; close removes it so the salvo
      // node stops referencing the mirror.
      private final ChangeListener<Double> listener = (observable, oldValue, newValue) -> changeCurrentValue(newValue);

      {
        rafaleNode.getDynamicNode().addListener(listener);
      }

      @Override
      public void close() {
        rafaleNode.getDynamicNode().removeListener(listener);
      }
    };
    // Combines the source, the gain and the mirrored salvo dynamic.
    return new DynamiqueNode(this.getSourceNode(), this.getGainNode(), this.dynamicNode);
  }

  @Override
  public IUnitNode buildTofdUnitNode() {
    // Builds the same TOFD depth unit as the TOFD branch of buildDepthForAscanUnitNode, but
    // without checking the salvo mode.
    final TofdSpecimenSpeedNode tofdSpecimenSpeedNode = new TofdSpecimenSpeedNode(this.getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(),
                                                                                  this.rafaleNode.getTransducerEmissionNode());

    final TofdToolsNode tofdToolsNode = this.getFacade().getImpactNode()
                                            .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                                            .getTofdToolsMapNode().getElementNode(NodeFactory.getInstance().createExternalNode(new GateKey(this.salvoId, this.gateId)));
    return new TofdToolsDepthImpactUnitNode(this.getFacade().getPreferencesNode(), tofdToolsNode, tofdSpecimenSpeedNode);

  }

  @Override
  public final IUnitNode buildTempsUnitNode() {
    try {
      // A source with no model, or a non-TOFD one, gets a fixed microsecond time unit; a TOFD
      // model shows time through the TOFD unit node.
      if (null != getSourceNode().getInstance().getModel() && getSourceNode().getInstance().getModel().isTOFDModel()) {
        return getTofdUnitNode();
      } else {
        return new StaticUnitNode(new TempsMicrosecUnit());
      }
    } catch (final InterruptedException e) {
      // An interrupt here falls back to microseconds rather than failing, unlike the color table
      // builders.
      return new StaticUnitNode(new TempsMicrosecUnit());
    }
  }

  @SuppressWarnings("unused")
  private ATransducerReferenceNode getTransducerReferenceNode() {
    return DefaultContext.getGlobalContext().getImpactNode()
            .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode()
            .getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
  }

  private IROValueNode<Double> ampRefNode;

  @Override
  public IROValueNode<Double> getAmpRefNode() {
    // Created on the first call and reused afterwards; releaseResources closes it.
    if(ampRefNode == null) {
      ampRefNode = new DynamicAmpRefNode(this.getSourceNode(),this.getDynamicNode());
    }
    return ampRefNode;
  }

  @Override
  public IRONode<Double> getDynamicNode() {
    // Returns the salvo's own dynamic node, not the mirror made by buildDynamiqueNode.
    return rafaleNode.getDynamicNode();
  }

  @Override
  public IIbstViewContextImpact cloneViewContext(int skewId) {

    // This context cannot be cloned for another skew.
    throw new UnsupportedOperationException();
  }

  @Override
  public void releaseResources() {
    if (this.srcNode != null) {
      this.srcNode.close();
    }
    if (tempsDepthUnitNode != null) {
      // The time/depth unit node is closed only when the salvo is in TOFD mode, but the reference
      // is cleared in every case.
      if (ImpactTools.isTOFDMode(this.rafaleNode.getValue())) {
        tempsDepthUnitNode.close();
      }
      tempsDepthUnitNode = null;
    }
    if(ampRefNode != null) {
      ampRefNode.close();
    }
    // Color tables are disconnected rather than closed, and tables that were never built are
    // skipped.
    if (rampAmpColorMapImpactNode!= null) {
      rampAmpColorMapImpactNode.disconnect();
    }
    if (rampDepthColorMapImpactNode!= null) {
      rampDepthColorMapImpactNode.disconnect();
    }
    if (rampTofColorMapImpactNode!= null) {
      rampTofColorMapImpactNode.disconnect();
    }

    // Closing the mirror detaches its listener from the salvo dynamic node.
    if(dynamicNode!= null) {
      dynamicNode.close();
    }
    if (depthRangeNode != null) {
      depthRangeNode.close();
    }

  }
}
