/*
 * Wraps a 2D indexed-scan panel around an imaging algorithm's result and adds an amplitude
 * "rectified" mode. ViewIndexedScan stores the view type, the axis quantity codes, the fixed
 * dimensions and an amplitude enum-unit node. buildScanCivaIntern creates the inner
 * IndexedScanSupport panel, which reads those outer fields directly. That panel sends its
 * IScanCivaSupport calls to inherited AIndexedScan methods, limits ROI for some view types and
 * clamps the Y range when rectified. NodesSupportAdapter passes the panel's node support through
 * unchanged except for the amplitude unit node. A listener given at construction is added to the
 * amplitude unit node and must be removed through releaseResources.
 */
package fr.pelnenia.impact.imagerie.vue.old_view2d;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.base.data.ISignalInstance;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.core.util.IAxisTransform;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.data.IPseudoSequence;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.data.domains.FixedCursorNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.common.IImageResult;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.DefaultImpactScaleFactory;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.moteur.algo.IAlgoTDS;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.visudck.us.ibst.data.DomainDefInstanceNode;
import fr.pelnenia.visudck.us.ibst.data.IRayPath3DNode;
import fr.pelnenia.visudck.us.ibst.ui.AIndexedScan;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.factories.IBiStandardCursorFactory;
import fr.pelnenia.visudck.us.ibst.ui.factories.IScalesFactory;
import fr.pelnenia.visudck.us.ibst.ui.roi.RoiNodeMapController;
import fr.pelnenia.visudck.us.ibst.ui.support.IAscanFscanNodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.srv.IServiceProvider;

import javafx.beans.InvalidationListener;

import javax.swing.JPanel;

/**
 * R is the image result type, and A is an algorithm producing R, returned by getAlgo and tested
 * for IAlgoTDS in setAbsAmpEnabled. PC is passed on to AViewAlgoImage unchanged.
 */
public class ViewIndexedScan<R extends IImageResult, A extends IAlgoImpact<?, R>, PC> extends AViewAlgoImage<R, A, PC> {

   // ========================================================================
   // Fields
   // ========================================================================

   public final EIbstTypeView typeView;

   /**
    * Quantity codes of the displayed axes. The scan context reads index 0 for X and index 1 for Y,
    * and isAxisView searches the whole array. The array reference is kept as given, so later
    * changes by the caller are seen by the panel.
    */
   public final int[] axisQtes;
   /**
    * Kept as given and returned by the panel's getFixedDimensions.
    */
   public final int[] fixedDims;
   // Rectified (absolute amplitude) display state
   private boolean rectified = false;
   /**
    * Read by the constructor and releaseResources for listener wiring, and handed to
    * NodesSupportAdapter as the enum unit of the amplitude unit node.
    */
   private IRONode<EnumUnit> ampUnitNode;
   /**
    * May be null. In that case no listener is added to the amplitude unit node and none is removed
    * on release.
    */
   private final InvalidationListener listenerViewContext;

   // ========================================================================
   // Attributes
   // ========================================================================
   
   /**
    * IRONode<RectangularArea>
    */
   private IRONode<RectangularArea> userBoundNodeSupport;

   // ========================================================================
   // Constructors
   // ========================================================================

   /**
    * @param typeView EIbstTypeView
    * @param name String
    * @param viewEssentials IViewEssentials
    * @param algo A
    * @param ampUnitNode IRONode<EnumUnit>
    */
   public ViewIndexedScan(EIbstTypeView typeView, String name, IViewEssentials viewEssentials, A algo,
         IRONode<EnumUnit> ampUnitNode) {
      // Axis codes and fixed dimensions come from the view type itself, and the chained call
      // passes a null listener.
      this(typeView, typeView.getAxisQuantities(), typeView.getFixedDimensions(), name, viewEssentials, algo, ampUnitNode);
   }

   /**
    * @param typeView EIbstTypeView
    * @param name String
    * @param viewEssentials IViewEssentials
    * @param algo A
    * @param ampUnitNode IRONode<EnumUnit>
    * @param listenerViewContext InvalidationListener
    */
   public ViewIndexedScan(EIbstTypeView typeView, String name, IViewEssentials viewEssentials, A algo,
         IRONode<EnumUnit> ampUnitNode, InvalidationListener listenerViewContext) {
      // Same derivation from the view type as the constructor above, but the listener is kept and
      // subscribed to the amplitude unit node.
      this(typeView, typeView.getAxisQuantities(), typeView.getFixedDimensions(), name, viewEssentials, algo, ampUnitNode,
            listenerViewContext);
   }

   /**
    * @param typeView EIbstTypeView
    * @param axisQuantities int[]
    * @param fixedDimensions int[]
    * @param name String
    * @param viewEssentials IViewEssentials
    * @param algo A
    * @param ampUnitNode IRONode<EnumUnit>
    */
   public ViewIndexedScan(EIbstTypeView typeView, int[] axisQuantities, int[] fixedDimensions, String name,
         IViewEssentials viewEssentials, A algo, IRONode<EnumUnit> ampUnitNode) {
      // A null listener means ampUnitNode is never subscribed to, so it may be null on this path.
      this(typeView, axisQuantities, fixedDimensions, name, viewEssentials, algo, ampUnitNode, null);
   }

   /**
    * @param typeView EIbstTypeView
    * @param axisQuantities int[]
    * @param fixedDimensions int[]
    * @param name String
    * @param viewEssentials IViewEssentials
    * @param algo A
    * @param ampUnitNode IRONode<EnumUnit>
    * @param listenerViewContext InvalidationListener
    */
   public ViewIndexedScan(EIbstTypeView typeView, //
         int[] axisQuantities, //
         int[] fixedDimensions, //
         String name, //
         IViewEssentials viewEssentials, //
         A algo, //
         IRONode<EnumUnit> ampUnitNode, //
         InvalidationListener listenerViewContext) {
      // The superclass is built first, so getViewEssentials and getAlgo are ready before the panel
      // is later built from them.
      super(name, viewEssentials, algo);
      this.typeView = typeView;
      this.axisQtes = axisQuantities;
      this.fixedDims = fixedDimensions;
      this.ampUnitNode = ampUnitNode;
      this.listenerViewContext = listenerViewContext;
      // ampUnitNode must be non-null whenever a listener is given, because addListener is called
      // on it here and a null node throws NullPointerException.
      if (listenerViewContext != null) {
         this.ampUnitNode.addListener(listenerViewContext);
      }
   }

   @Override
   public void releaseResources() {
      // The superclass releases first, then the listener added in the constructor is detached with
      // the same null test, so adding and removing stay paired.
      super.releaseResources();
      if (listenerViewContext != null) {
         this.ampUnitNode.removeListener(listenerViewContext);
      }
   }

   // ========================================================================
   // Methods
   // ========================================================================

   @Override
   public IScanCivaSupport buildScanCivaIntern() {
      // Each call returns a new panel, but it shares the outer fields, including the rectified
      // flag and the cached userBoundNodeSupport.
      return new IndexedScanSupport();
   }

   @Override
   public void setAbsAmpEnabled(boolean on) {
      // The flag is stored before anything else because the panel's getUserFrame reads it to
      // decide whether to clamp Y.
      rectified = on;
      // Only algorithms implementing IAlgoTDS learn about the mode; for any other algorithm, only
      // the view-side flag changes.
      if (getAlgo() instanceof IAlgoTDS) {
         ((IAlgoTDS) getAlgo()).setAbsAmpEnabled(rectified);
      }
      // Called last, so any bounds refresh sees both the new flag and the algorithm's updated
      // state.
      updateBounds();
   }

   // ========================================================================
   // Classes
   // ========================================================================

   /**
    * Wrapper for ViewIndexedScan- Not a public API!!!
    */
   @SuppressWarnings("javadoc")
   private class IndexedScanSupport extends AIndexedScan implements IScanCivaSupport, IEffectStandAlone {

      // ========================================================================
      // Attributes
      // ========================================================================
      
      // IBiStandardCursorFactory
      private IBiStandardCursorFactory cursorFactory;
      
      // IInstanceNode<IDomainDefinition>
      public IInstanceNode<IDomainDefinition> domainDefNode;

      // ========================================================================
      // Constructors
      // ========================================================================
      
      public IndexedScanSupport() {
         // The view context is cast to IIbstViewContext, so a context of any other type throws
         // ClassCastException when the panel is built.
         super(ViewIndexedScan.this.typeView, (IIbstViewContext) ViewIndexedScan.this.getViewEssentials().getViewContext());
         // Fixed margin sizes for the panel's coordinate context, applied before the scales
         // factory is set up.
         setMarginDims(new CoordContext.MarginDimension(15, 0, 0, 15));
         // The factory is built over the adapter rather than the raw node support, so amplitude
         // scales use the unit node from NodesSupportAdapter.getAmpUnitNode.
         IScalesFactory scalesFactory = buildScalesFactory();
         // The inherited customizeScalesFactory hook receives the factory; the local variable is
         // not kept after the constructor.
         customizeScalesFactory(scalesFactory);
      }

      
      // ========================================================================
      // Methods
      // ========================================================================
      
      /**
       * No ROI on A-scan, F-scan and all-F shot views.
       */
      @Override
      public int internalGetAuthorizedRoiTypes() {
         // All other view types fall back to the superclass's set of ROI types.
         if (getTypeView() == EIbstTypeView.Ascan || getTypeView() == EIbstTypeView.Fscan ||
               getTypeView() == EIbstTypeView.TirTvAllF || getTypeView() == EIbstTypeView.TirEchoAllF) {
            return 0;
         }
         return super.internalGetAuthorizedRoiTypes();
      }
      
      /**
       * @see fr.pelnenia.visudck.us.ibst.ui.AIndexedScan#internalBuildRoiNodeController()
       */
      @Override
      public RoiNodeMapController internalBuildRoiNodeController() {
         // Only the two all-F shot types get no controller; A-scan and F-scan still get the
         // superclass controller, even though they allow zero ROI types above.
         if (getTypeView() == EIbstTypeView.TirTvAllF || getTypeView() == EIbstTypeView.TirEchoAllF) {
            return null;
         }
         return super.internalBuildRoiNodeController();
      }
      

      /**
       * Returns the outer array itself, not a copy.
       */
      public int[] getAxisQuantities() {
         return axisQtes;
      }

      /**
       * Returns the outer array itself, not a copy.
       */
      public int[] getFixedDimensions() {
         return fixedDims;
      }

      private IScalesFactory buildScalesFactory() {
         // The same view context the constructor cast, cast again for the factory.
         IIbstViewContext contextSupport = (IIbstViewContext) getViewEssentials().getViewContext();
         // Wraps the panel's own node support, so getNodesSupport must already work when the
         // constructor calls this.
         NodesSupportAdapter adapter = new NodesSupportAdapter(getNodesSupport(), ampUnitNode);
         DefaultImpactScaleFactory factory = new DefaultImpactScaleFactory(contextSupport, adapter);
         return factory;
      }

      /**
       * Drawing is left to the outer view's createScan.
       */
      public GrObj createScan() {
         return ViewIndexedScan.this.createScan();
      }

      @Override
      public void configUI() {
         // Data limiting is switched off after the superclass configuration, so this value holds
         // when configUI returns.
         super.configUI();
         setDataLimited(false);
      }

      public IBiStandardCursorFactory internalGetBiStandardCursorFactory() {
         // Created on first request and kept for the panel's lifetime, bound to the node support
         // available at that moment.
         if (cursorFactory == null) {
            cursorFactory = new BasicScanBiDesignCursorFactory(getNodesSupport());
         }
         return cursorFactory;
      }
      
      public IScanContext buildScanContext() {
         // Each getter reads axisQtes when called, so X cursors and unit follow axis 0 and Y
         // follow axis 1. An array shorter than two entries fails with
         // ArrayIndexOutOfBoundsException on the Y getters.
         return new IScanContext() {

            @Override
            public IROValueNode<Double> getXCursor1Node() {
               // X cursor values come from the plain quantity cursors; the Y getters below use the
               // probe-quantity cursors instead.
               return getNodesSupport().getQteCurseur(axisQtes[0]);
            }

            @Override
            public IROValueNode<Double> getXCursor2Node() {
               return getNodesSupport().getQte2Curseur(axisQtes[0]);
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public IROValueNode<IUnit> getXUnitNode() {
               // Quantity code 10 takes its unit from the depth-for-A-scan node. For example,
               // axisQtes {10, 7} makes X use getDepthForAScanUnitNode while Y goes through
               // AScan2D.getUnitNode with code 7.
               if (axisQtes[0] == 10) {// Profondeur
                  return (IROValueNode) getNodesSupport().getDepthForAScanUnitNode();
               }
               return (IROValueNode) AScan2D.getUnitNode(getNodesSupport(), axisQtes[0]);
            }

            @Override
            public IROValueNode<Double> getYCursor1Node() {
               // Y uses the probe variants of the cursor nodes, unlike X.
               return getNodesSupport().getProbeQteCurseur(axisQtes[1]);
            }

            @Override
            public IROValueNode<Double> getYCursor2Node() {
               return getNodesSupport().getProbe2QteCurseur(axisQtes[1]);
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public IROValueNode<IUnit> getYUnitNode() {
               // Same rule as the X unit: code 10 selects the depth-for-A-scan node, and any other
               // code uses the AScan2D lookup.
               if (axisQtes[1] == 10) {// Profondeur
                  return (IROValueNode) getNodesSupport().getDepthForAScanUnitNode();
               }
               return (IROValueNode) AScan2D.getUnitNode(getNodesSupport(), axisQtes[1]);
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public IROValueNode<CursorState> getCursorStateNode() {
               // Raw cast of the context's cursor state node to the expected generic type; the
               // element type is not checked.
               return (IROValueNode) getIbstViewContext().getCursorStateNode();
            }
         };
      }

      @Override
      public void directRotateSupport() {
         // The Support methods from here down forward each IScanCivaSupport call to the inherited
         // panel method of the same role, with the same arguments.
         directRotate();
      }

      @Override
      public void setColorBarVisibleSupport(boolean colorBarVisible) {
         setColorBarVisible(colorBarVisible);
      }

      @Override
      public void addGraphicSupport(GrObj service) {
         addGraphic(service);
      }

      @Override
      public void addGraphicSupport(GrObj service, CvViewGroup group) {
         addGraphic(service, group);
      }

      @Override
      public void addServiceSupport(GrObj service) {
         addService(service);
      }

      @Override
      public void addServiceSupport(GrObj service, CvViewGroup group) {
         addService(service, group);
      }

      @Override
      public void removeServiceSupport(GrObj service) {
         removeService(service);
      }

      @Override
      public void setZoomedUserBoundsSupport(RectangularArea limits) {
         setZoomedUserBounds(limits);
      }

      @SuppressWarnings("javadoc")
      @Override
      public void setExternalUserBoundsSupport(RectangularArea limits) {
         setExternalUserBounds(limits);
      }

      @Override
      public IRONode<RectangularArea> getUserBoundNodeSupport() {
         // The cache is the outer view's field, so it is built once per view. It wraps the
         // external bounds node of whichever panel asks first.
         if (userBoundNodeSupport == null) {
            userBoundNodeSupport = new XToolsValueNode<>(getExternalBoundsNode(), RectangularArea.class);
         }
         return userBoundNodeSupport;
      }

      @SuppressWarnings("unchecked")
      @Override
      public <T> T getServiceComponentSupport(Class<T> componentClass) {
         // Returns null when there is no service provider or it does not offer the component. The
         // cast to T is unchecked, so a wrong type only fails where the caller uses it.
         T result = null;
         IServiceProvider serviceProvider = getServiceProvider();
         if ((serviceProvider != null) && serviceProvider.hasServiceComponent(componentClass)) {
            result = (T) serviceProvider.getServiceComponent(componentClass);
         }
         return result;
      }

      @Override
      public JPanel getJPanelSupport() {
         // The panel itself is the JPanel, since AIndexedScan is used as one here.
         return this;
      }

      @Override
      public void configUISupport() {
         // Runs this class's configUI override, so data limiting is disabled on this path too.
         configUI();
      }

      @Override
      public void postConfigUISupport() {
         postConfigUI();
      }

      public IInstanceNode<IDomainDefinition> getLimitedDomainDefNode() { 
         // No limited domain: areas are unlimited
         return null;
      }

      // When rectified, the Y range is clamped to non-negative values
      @Override
      public RectangularArea getUserFrame() {
         // Only Y is clamped, and only at the lower end. For example, a Y range [-3, 5] becomes
         // [0, 5] and [-4, -1] becomes [0, 0]; the X range stays as the superclass gave it.
         RectangularArea uf = super.getUserFrame();
         if (rectified) {
            return new RectangularArea(uf.getXRange(), new Interval(//
                  Math.max(0, uf.getYRange().getMin()), //
                  Math.max(0, uf.getYRange().getMax())));
         }
         return uf;
      }

      @SuppressWarnings({ "unchecked", "rawtypes" })
      public IInstanceNode<IDomainDefinition> getGlobalDomainDefNode() {
         // Built once per panel on first call. It needs getCurseurs to hold at least four entries,
         // since indexes 2, 3 and 0 are read, plus quantity cursor 7.
         if (null == this.domainDefNode) {
            IInstanceNode<IIBSTSrc> srcNode = getNodesSupport().getSourceNode();
            IIntegerNode[] curseurs = getNodesSupport().getCurseurs();
            // Raw casts adapt the integer cursor nodes and the new node to the generic types; the
            // four fixed-cursor markers below follow the view's axis codes.
            domainDefNode = (IInstanceNode) new DomainDefInstanceNode((IROValueNode) curseurs[2], //  Tir
                  (IROValueNode) curseurs[3], //  IncMec
                  (IROValueNode) curseurs[0], //  BalMec
                  getNodesSupport().getQteCurseur(7), //
                  srcNode, //
                  this.getIncMecFixed(), //
                  getBalMecFixed(), //
                  getBalElecFixed(), //
                  getTirFixed());
         }
         return domainDefNode;
      }

      public IROValueNode<EFixedCursorID> getIncMecFixed() {
         // A quantity shown on an axis spans its whole domain; otherwise it is held at the
         // cursor's current value. The three getters below follow the same rule for codes 2, 3 and
         // 7.
         if (isAxisView(6)) {// IncMec
            return FixedCursorNode.WHOLE_DOMAIN_CST;
         }
         return FixedCursorNode.CURRENT_VALUE_CST;
      }

      public IROValueNode<EFixedCursorID> getBalElecFixed() {
         if (isAxisView(2)) {// BalEl
            return FixedCursorNode.WHOLE_DOMAIN_CST;
         }
         return FixedCursorNode.CURRENT_VALUE_CST;
      }

      public IROValueNode<EFixedCursorID> getTirFixed() {
         if (isAxisView(3)) {// Tir
            return FixedCursorNode.WHOLE_DOMAIN_CST;
         }
         return FixedCursorNode.CURRENT_VALUE_CST;
      }

      public IROValueNode<EFixedCursorID> getBalMecFixed() {
         // For example, axisQtes {3, 7} makes getTirFixed and getBalMecFixed return
         // WHOLE_DOMAIN_CST, while the other two return CURRENT_VALUE_CST.
         if (isAxisView(7)) {// BalMec
            return FixedCursorNode.WHOLE_DOMAIN_CST;
         }
         return FixedCursorNode.CURRENT_VALUE_CST;
      }

      private boolean isAxisView(int aQuantity) {
         // Linear search over all axis codes; an empty array gives false, so every quantity then
         // uses the current cursor value.
         for (int i = 0; i < axisQtes.length; i++) {
            if (axisQtes[i] == aQuantity) {
               return true;
            }
         }
         return false;
      }

      @Override
      public void updateBounds() {
         // Pushes the user frame, clamped when rectified, back as the external bounds, so enabling
         // rectified mode drops negative Y from the visible area.
         setExternalUserBounds(getUserFrame());
      }

   }

   // ========================================================================
   // Classes
   // ========================================================================

   /**
    * NodesSupportAdapter
    */
   private static class NodesSupportAdapter implements INodesSupport {

      // INodesSupport
      private final INodesSupport srcNodesSupport;

      // IRONode<EnumUnit>
      private final IRONode<EnumUnit> ampEnumUnitNode;

      // IUnitNode
      private IUnitNode ampUnitNode;

      /**
       * @param nodesSupport INodesSupport
       * @param ampEnumUnitNode IRONode<EnumUnit>
       */
      public NodesSupportAdapter(INodesSupport nodesSupport, IRONode<EnumUnit> ampEnumUnitNode) {
         // Both references are stored without checks; a null node support only fails when a
         // delegated method is called.
         this.srcNodesSupport = nodesSupport;
         this.ampEnumUnitNode = ampEnumUnitNode;
      }

      @Override
      public IInstanceNode<IIBSTSrc> getSourceNode() {
         // Every method except getAmpUnitNode returns the wrapped support's result for the same
         // arguments.
         return srcNodesSupport.getSourceNode();
      }

      @Override
      public IIntegerNode[] getCurseurs() {
         return srcNodesSupport.getCurseurs();
      }

      @Override
      public IIntegerNode[] getCurseurs2() {
         return srcNodesSupport.getCurseurs2();
      }

      @Override
      public IIntegerNode[] getRealCurseurs() {
         return srcNodesSupport.getRealCurseurs();
      }

      @Override
      public IIntegerNode[] getRealCurseurs2() {
         return srcNodesSupport.getRealCurseurs2();
      }

      @Override
      public IPropertyValueNode<Double> getProbeQteCurseur(int qte) {
         return srcNodesSupport.getProbeQteCurseur(qte);
      }

      @Override
      public IPropertyValueNode<Double> getProbe2QteCurseur(int qte) {
         return srcNodesSupport.getProbe2QteCurseur(qte);
      }

      @Override
      public IValueNode<Double> getQteCurseur(int qte) {
         return srcNodesSupport.getQteCurseur(qte);
      }

      @Override
      public IValueNode<Double> getQte2Curseur(int qte) {
         return srcNodesSupport.getQte2Curseur(qte);
      }

      @Override
      public IUnitNode getBalayageUnitNode() {
         return srcNodesSupport.getBalayageUnitNode();
      }

      @Override
      public IUnitNode getIncrementUnitNode() {
         return srcNodesSupport.getIncrementUnitNode();
      }

      @Override
      public IUnitNode getNumSequenceUnitNode() {
         return srcNodesSupport.getNumSequenceUnitNode();
      }

      @Override
      public IUnitNode getNumTirUnitNode() {
         return srcNodesSupport.getNumTirUnitNode();
      }

      @Override
      public IUnitNode getNumVoieUnitNode() {
         return srcNodesSupport.getNumVoieUnitNode();
      }

      @Override
      public IUnitNode getFrequencyUnitNode() {
         return srcNodesSupport.getFrequencyUnitNode();
      }

      @Override
      public IUnitNode getAmpUnitNode() {
         // Built on first request and then reused for the adapter's lifetime.
         if (ampUnitNode == null) {
            AROValueNode<Double> ampValueNode = new AROValueNode<Double>() {

               {
                  // Instance initializer of the anonymous node: it subscribes to the source node,
                  // then calls cancelInstance on itself.
                  listenTo(NodesSupportAdapter.this.getSourceNode());
                  cancelInstance();
               }

               @Override
               public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
                  // On each transaction the value becomes the current source instance's amplitude
                  // reference. An UnavailableValueException from getInstance propagates through
                  // the declared throws clause.
                  changeCurrentValue(NodesSupportAdapter.this.getSourceNode().getInstance().getAmpReference());
               }
            };
            // Joins the view's amplitude enum unit with the source's amplitude reference value,
            // wrapped as a Double node.
            ampUnitNode = new AmplitudeImpactUnitNode(ampEnumUnitNode, new XToolsValueNode<>(ampValueNode, Double.class));
         }
         return ampUnitNode;
      }

      @Override
      public IDoubleNode getTimeOffsetNode() {
         // Plain delegation resumes here, so every other node comes straight from the wrapped
         // support.
         return srcNodesSupport.getTimeOffsetNode();
      }

      @Override
      public IRampColorMapNode getTablesCouleurs() {
         return srcNodesSupport.getTablesCouleurs();
      }

      @Override
      public IRampColorMapNode getTofColorMapNode() {
         return srcNodesSupport.getTofColorMapNode();
      }

      @Override
      public IRampColorMapNode getDepthColorMapNode() {
         return srcNodesSupport.getDepthColorMapNode();
      }

      @Override
      public IDoubleNode getGainNode() {
         return srcNodesSupport.getGainNode();
      }

      @Override
      public boolean hasLignes() {
         return srcNodesSupport.hasLignes();
      }

      @Override
      public boolean hasRafales() {
         return srcNodesSupport.hasRafales();
      }

      @Override
      public boolean hasSequences() {
         return srcNodesSupport.hasSequences();
      }

      @Override
      public boolean hasTirs() {
         return srcNodesSupport.hasTirs();
      }

      @Override
      public boolean hasVoies() {
         return srcNodesSupport.hasVoies();
      }

      @Override
      public boolean hasRealLignes() {
         return srcNodesSupport.hasRealLignes();
      }

      @Override
      public boolean hasRealRafales() {
         return srcNodesSupport.hasRealRafales();
      }

      @Override
      public boolean hasRealSequences() {
         return srcNodesSupport.hasRealSequences();
      }

      @Override
      public boolean hasRealTirs() {
         return srcNodesSupport.hasRealTirs();
      }

      @Override
      public boolean hasSignals() {
         return srcNodesSupport.hasSignals();
      }

      @Override
      public boolean hasRayPath() {
         return srcNodesSupport.hasRayPath();
      }

      @Override
      public boolean hasAngle() {
         return srcNodesSupport.hasAngle();
      }

      @Override
      public IValueNode<Double> getDynamiqueNode() {
         return srcNodesSupport.getDynamiqueNode();
      }

      @Override
      public IInstanceNode<ISignalInstance> getTirSignalNode() {
         return srcNodesSupport.getTirSignalNode();
      }

      @Override
      public IInstanceNode<ISignalInstance> getTirSignal2Node() {
         return srcNodesSupport.getTirSignal2Node();
      }

      @Override
      public IInstanceNode<ISignalInstance> getVoieSignalNode() {
         return srcNodesSupport.getVoieSignalNode();
      }

      @Override
      public IInstanceNode<ISignalInstance> getVoieSignal2Node() {
         return srcNodesSupport.getVoieSignal2Node();
      }

      @Override
      public IAscanFscanNodesSupport getAscanFscanNodesSupport() {
         return srcNodesSupport.getAscanFscanNodesSupport();
      }

      @Override
      public IAscanFscanNodesSupport getAscanFscanVoiesNodesSupport() {
         return srcNodesSupport.getAscanFscanVoiesNodesSupport();
      }

      @Override
      public IUnitNode getTempsUnitNode() {
         return srcNodesSupport.getTempsUnitNode();
      }

      @Override
      public IUnitNode getXUnitNode() {
         return srcNodesSupport.getXUnitNode();
      }

      @Override
      public IUnitNode getYUnitNode() {
         return srcNodesSupport.getYUnitNode();
      }

      @Override
      public IUnitNode getZUnitNode() {
         return srcNodesSupport.getZUnitNode();
      }

      @Override
      public IDoubleRangeNode getSignalLimits() {
         return srcNodesSupport.getSignalLimits();
      }

      @Override
      public IROValueNode<Double> getAngleOfShotNode() {
         return srcNodesSupport.getAngleOfShotNode();
      }

      @Override
      public IDoubleRangeSetNode getQtesLimitsNode() {
         return srcNodesSupport.getQtesLimitsNode();
      }

      @Override
      public IInstanceNode<IPseudoSequence> getLignePSNode() {
         return srcNodesSupport.getLignePSNode();
      }

      @Override
      public IInstanceNode<IPseudoSequence> getRafalePSNode() {
         return srcNodesSupport.getRafalePSNode();
      }

      @Override
      public IInstanceNode<IPseudoSequence> getSequencePSNode() {
         return srcNodesSupport.getSequencePSNode();
      }

      @Override
      public IInstanceNode<IPseudoSequence> getTirPSNode() {
         return srcNodesSupport.getTirPSNode();
      }

      @Override
      public IInstanceNode<IIbstSubset> getSubsetNode(int index) {
         // The subset index is passed through unchanged, with no range check here.
         return srcNodesSupport.getSubsetNode(index);
      }

      @Override
      public IInstanceNode<IAxisTransform> getImageAxisTransformNode(int index) {
         return srcNodesSupport.getImageAxisTransformNode(index);
      }

      @Override
      public GraphicController.AAccessorNode getAccessorNode(EIbstTypeView typeView) {
         // The view type passed in is forwarded as given; this static class has no access to the
         // outer view's typeView.
         return srcNodesSupport.getAccessorNode(typeView);
      }

      @Override
      public IRayPath3DNode getRayPath3DNode() {
         return srcNodesSupport.getRayPath3DNode();
      }

      @Override
      public IRayPath3DNode getRayPath3DNode2() {
         return srcNodesSupport.getRayPath3DNode2();
      }

      @Override
      public IInstanceNode<IValuedInstance<CoordSystemImm>> getCoordSystemImmNode(int index) {
         // The index is passed through unchanged, like the subset and axis-transform lookups.
         return srcNodesSupport.getCoordSystemImmNode(index);
      }

      @Override
      public IROValueNode<String> getTagNode() {
         return srcNodesSupport.getTagNode();
      }

      @Override
      public IUnitNode getTofdUnitNode() {
         return srcNodesSupport.getTofdUnitNode();
      }

      @Override
      public IUnitNode getRUnitNode() {
         return srcNodesSupport.getRUnitNode();
      }

      @Override
      public IUnitNode getThetaUnitNode() {
         return srcNodesSupport.getThetaUnitNode();
      }

      @Override
      public IUnitNode getDepthUnitNode() {
         return srcNodesSupport.getDepthUnitNode();
      }

      @Override
      public IUnitNode getDepthForAScanUnitNode() {
         // The same depth-for-A-scan node is what the panel's scan context uses for axis code 10.
         return srcNodesSupport.getDepthForAScanUnitNode();
      }
      
   }
   
}
