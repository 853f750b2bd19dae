/*
 * Displays a 3D profile curve computed by a Curve3DAlgo, shown in a 3D scene rather than a 2D
 * panel. The algorithm runs against a fixed square coordinate context sized from the application's
 * 3D image size. Each result it delivers is handled on the Swing event thread. If the abscissas
 * changed, the result goes into an external node that the curve state node depends on. If they did
 * not, only the values are pushed into the existing state. The VTK curve object is created lazily
 * from that state node. The updating flag makes notifyUpdated report repaintDone only after a
 * result has been applied.
 */
package fr.pelnenia.impact.imagerie.v3d.curve;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.algo.atfmscan.Curve3DAlgo;
import fr.pelnenia.impact.imagerie.algo.atfmscan.Curve3DAlgoResult;
import fr.pelnenia.impact.imagerie.algo.atfmscan.ICurve3DAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.common.AViewAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.util.EmptyRegisterer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.properties.V3DLineProperty;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.states.V3DCurveState;
import fr.pelnenia.impact.v3d.vtk.V3DCurveVTK;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ProfileCurve3DView extends AViewAlgo<Curve3DAlgoResult, IAlgoImpact<IAccessor, Curve3DAlgoResult>> implements ICurve3DView {

  /**
   * Side length of the square drawing area, read from the application properties when each
   * instance is created.
   */
  private final int IMAGE_SIZE = GekkoUtil.getApplication().getAppProperties().getImage3dSize();
  /**
   * The context is built once from IMAGE_SIZE and held in a final field; the listener methods
   * below do nothing, so no one is told of changes through them.
   */
  private final IRONode<CoordContext> coordContextNode = NodeFactory.getInstance().createExternalNode(
      new CoordContext( 0, 0, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, 0, 0, 0, 0 ));
  /**
   * Holds the last full result; it is written only on the event thread in requestRepaintAlgoResult
   * and read by curveNode, which depends on it.
   */
  private final INode<Curve3DAlgoResult> algoResultNode;
  private final V3DProfileCurveStateNode curveNode;
  /**
   * Null until getV3DViewObject is first called.
   */
  private V3DCurveVTK curve;
  
  /**
   * Set on the event thread once a result has been applied, and cleared by notifyUpdated.
   */
  private boolean updating = false;

  public ProfileCurve3DView( String name, IViewEssentialsBase<?> base, IModelImpact impact, FrameReaderManager readerManager, ICurve3DAccessorFactory f, IActivity activity, IV3DImpactContext context, IV3DReferenceNode referenceNode) {
    super( name, base, new Curve3DAlgo( 2, impact, readerManager, f, false ) );
    algoResultNode = NodeFactory.getInstance().createExternalNode(Curve3DAlgoResult.class);
    // The state node gets an empty registerer and depends on algoResultNode, so setting a new full
    // result there leads to a new curve state.
    this.curveNode = new V3DProfileCurveStateNode(activity, context, referenceNode, EmptyRegisterer.get(),algoResultNode);
    // Starts the algorithm with the fixed context at once, so a result may arrive before the VTK
    // object exists; curveNode must already be built at this point because
    // requestRepaintAlgoResult can call it.
    this.updateAlgo( (CoordContext) getCoordContextNode().getValue() );    
  }

  private final JPanel pnl = new JPanel();
  @Override
  public JPanel getPanelContainer() {
    return pnl;
  }

  @Override
  public IRONode<CoordContext> getCoordContextNode() {
    return coordContextNode;
  }

  /**
   * Listener registration is ignored; the context node is fixed for this view.
   */
  @Override
  public void addCoordContextChangeListener (PropertyChangeListener listener ) {}
  @Override
  public void removeCoordContextChangeListener( PropertyChangeListener listener) {}

  /**
   * None of the 2D graphic-object, graphic-service, zoom or scan-context operations is supported
   * here: each throws UnsupportedOperationException, whereas AScan3DView silently ignores the same
   * calls.
   */
  @Override
  public void addGrObj(IGekkoGrObj obj) {throw new UnsupportedOperationException();}
  @Override
  public void addGrObj(IGekkoGrObj obj, IRONode<Integer> node) {throw new UnsupportedOperationException();}
  @Override
  public void removeGrObj(IGekkoGrObj obj) {throw new UnsupportedOperationException();}
  @Override
  public void clearGrObjs() {throw new UnsupportedOperationException(); }
  @Override
  public void addGraphicService(GrObj obj) {throw new UnsupportedOperationException();}
  @Override
  public void addGraphicService(GrObj obj, CvViewGroup group) {throw new UnsupportedOperationException();}
  @Override
  public void removeGraphicService(GrObj obj) {throw new UnsupportedOperationException();}
  @Override
  public void clearGraphicServices() {throw new UnsupportedOperationException(); }
  @Override
  public void setZoomedUserBounds(Line2D bounds) {throw new UnsupportedOperationException();}
  @Override
  public IRONode<RectangularArea> getUserBoundNode() {throw new UnsupportedOperationException();}
  @Override
  public <T> T getServiceComponent(Class<T> c) {throw new UnsupportedOperationException(); }
  @Override
  public IScanContext getScanContext() {throw new UnsupportedOperationException();}

  /**
   * The work is deferred to the event thread, so algoResultNode is read and written on one thread.
   * A full replacement happens on the first result, when the point count differs, or when any
   * abscissa differs. For example, 100 points followed by 120 points forces new geometry, while
   * equal arrays keep the geometry and only swap the values.
   */
  @Override
  public void requestRepaintAlgoResult( final Curve3DAlgoResult algoResult) {
    // Si les abscisses sont inchangees, seules les valeurs de la courbe sont mises a jour.
    SwingUtilities.invokeLater( new Runnable() {
      @Override
      public void run() {
        Curve3DAlgoResult previousRequest = (Curve3DAlgoResult)algoResultNode.getValue();
        if (previousRequest==null || previousRequest.getSize()!=algoResult.getSize() || !Arrays.equals(previousRequest.getAbscisses(), algoResult.getAbscisses())) {
          algoResultNode.setValue(algoResult);
        } else {
          curveNode.updateValues(algoResult.getValues());
        }
        updating = true;
      }
    } );
  }
  
  /**
   * Calls without an applied result since the last call do nothing, so repaintDone is reported at
   * most once per applied update.
   */
  @Override
  public void notifyUpdated() {
    if (updating) {
      super.repaintDone();
      this.updating = false;
    }
  }
  
  /**
   * Builds the VTK curve once, bound to curveNode with a line property of 3, and returns that same
   * object on later calls.
   */
  @Override
  public IV3DObjectVTK<V3DCurveState, V3DLineProperty> getV3DViewObject() {
    if (curve == null) {
      curve = new V3DCurveVTK(curveNode,new V3DLineProperty(3));
    }
    return curve;
  }
}
