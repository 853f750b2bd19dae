/*
 * Drives interactive creation of a rectangular capture ROI across the review views. startService
 * sets the status to Start, clears the ROI selection and gives each view's creation service its
 * own consign; each consign owns a fresh ROI context and graphic object, and dragging writes
 * rectangle instances into that context. Releasing the grab calls endCreation, which stops
 * creation in all views. It then turns the drawn context into a view context, registers that view
 * context with the global contributor service so matching views show it, and passes it to the
 * caller's callback. When consign sizing is active, isServiceAvailable limits creation to certain
 * scan view types.
 */
package fr.privenex.impact.roi.grobj.service;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureTypeViewsHelper;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.privenex.impact.roi.CaptureRoiContextBuilder;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObj;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjGlobalManager;
import fr.privenex.impact.roi.grobj.ICaptureRoiGrObj;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

public class CaptureRoiCreationService {

  /**
   * Published through statusNode. It starts at Idle, and startService and stopService set it to
   * Start or Stop.
   */
  public enum ServiceStatus {
      Idle,
      Start,
      Stop,
  }

  /**
   * Receives the view context of the finished ROI once creation ends in a view.
   */
  public interface ICreationCB {
    void setRoiViewContext(final ICaptureRoiViewContext viewContext);
  }

  private final INode<ServiceStatus> statusNode =
                            NodeFactory.getInstance().createExternalNode(ServiceStatus.Idle);

  /**
   * Read-only access to the status, so observers can follow it without setting it.
   */
  public final IRONode<ServiceStatus> getServiceStatusNode() { return statusNode; }

  public void startService(final CaptureConsignCreationROI captureConsignCreationROI,
                           final ICreationCB creationCB) {
    statusNode.setValue(ServiceStatus.Start);
    CaptureRoiGrObjGlobalManager.getInstance().unSelectRoiAll();

    // Each view gets its own consign, context and graphic object, so a drag in one view changes
    // only that view's context.
    for (IView view : RelectureViewProvider.getSingleton().getUtilities().getViews()) {
      ICaptureRoiGrObjCreationService serviceCreation = view.getRoiGrObjCreationService();
      serviceCreation.startService(new ICaptureRoiGrObjConsignCreation() {

        public final CaptureRoiGrObjAdapter captureRoiGrObj;
        {
          // Instance initializer of the anonymous consign; it runs once per view and builds the
          // context before the grab handler captures it.
          ICaptureRoiContext captureRoiContext = CaptureRoiContextBuilder.buildRoiContext();
          captureRoiGrObj = new CaptureRoiGrObjAdapter(CaptureRoiGrObj.build(captureRoiContext));
          captureRoiGrObj.setGrabHandler(new IGrObjGrabHandler() {

            // grab sets this and release clears it; drag uses it as the fixed corner, so a drag
            // needs a grab before it.
            private transient Point2d posStart;

            @Override
            public void release() {
              posStart = null;
              // Ending creation from any one view stops the service in every view.
              endCreation(view, captureRoiContext, creationCB);
            }

            @Override
            public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
              // A grab starts only while both the consign rules for this view and the view's own
              // creation service allow it.
              return isServiceAvailable() && serviceCreation.isAvailable();
            }

            @Override
            public void grab(Point2d point2d, AffineTransform affineTransform) {
              posStart = point2d;
            }

            @Override
            public void drag(Point2d point2d) {
              // Each drag replaces the instance with a rectangle from the grab point to the
              // current point; for example, a grab at (2,3) dragged to (10,7) gives corners (2,3)
              // and (10,7).
              captureRoiContext.getRoiInstanceNode().setValue(CaptureRoiRectangleInstance.build(posStart.getX(),
                  posStart.getY(), point2d.getX(), point2d.getY()));
            }
          });
        }

        @Override
        public ICaptureRoiGrObj getCaptureRoiGrObj() {
          return captureRoiGrObj;
        }

        @Override
        public boolean isServiceAvailable() {
          return CaptureRoiCreationService.isServiceAvailable(view, captureConsignCreationROI);
        }
      });
    }
  }

  /**
   * Wraps a built ROI graphic object so it can be passed as an ACaptureGrObj. Its visibility comes
   * from the context's visibility node, and the context's ROI instance node is registered as a
   * dependency.
   */
  private static class CaptureRoiGrObjAdapter extends ACaptureGrObj implements ICaptureRoiGrObj {

    public final ICaptureRoiGrObj captureRoiGrObj;

    public CaptureRoiGrObjAdapter(ICaptureRoiGrObj captureRoiGrObj) {
      super(captureRoiGrObj.getCaptureRoiContext().getVisibilityNode());
      this.captureRoiGrObj = captureRoiGrObj;

      addDependency(captureRoiGrObj.getCaptureRoiContext().getRoiInstanceNode());
    }

    @Override
    public void draw(Graphics2D graphics2D, CoordContext coordContext) {
      // Draws nothing while hidden; otherwise drawing goes to the wrapped object.
      if (!isVisible()) {
        return;
      }

      captureRoiGrObj.draw(graphics2D, coordContext);
    }

    @Override
    public double getDistanceTo(CoordContext coordContext, Point point) {
      return 0;
    }

    @Override
    public ICaptureRoiContext getCaptureRoiContext() {
      return captureRoiGrObj.getCaptureRoiContext();
    }
  }

  /**
   * Sets the status to Stop and stops the creation service of every view, not only the view where
   * drawing took place.
   */
  public void stopService() {
    statusNode.setValue(ServiceStatus.Stop);

    for (IView view : RelectureViewProvider.getSingleton().getUtilities().getViews()) {
      view.getRoiGrObjCreationService().stopService();
    }
  }

  /**
   * Steps run in order: creation stops first, then the view context is built from the drawn
   * context and its view. Next it is registered with the contributor service, which contributes it
   * straight away, and last the callback receives it.
   */
  private void endCreation(IView view, ICaptureRoiContext roiContext, ICreationCB creationCB) {
    stopService();
    ICaptureRoiViewContext viewContext = CaptureRoiContextBuilder.buildRoiViewContext(roiContext, view);
    CaptureRoiGrObjGlobalManager.getInstance().getContributorService().addContributor(viewContext);
    creationCB.setRoiViewContext(viewContext);
  }

  /**
   * Without an activated consign sizing, every view is allowed. With one, MapXY views are refused,
   * and only C-scan views, or true C-scan views whose salvo passes ImpactTools.isBalayageFTP, are
   * accepted.
   */
  public static boolean isServiceAvailable(IView view, CaptureConsignCreationROI captureConsignCreationROI) {
    if (captureConsignCreationROI.getConsignSizing().isPresent() && captureConsignCreationROI.getConsignSizing().get().isActivated()){
      IIbstViewContextImpact viewContext = (IIbstViewContextImpact)view.getViewEssentials().getViewContext();
      int salvoId = viewContext.getSalvoId();
      Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
      // The salvo's Rafale is looked up in the current impact's calibration by the view's salvo
      // identifier.
      Rafale rafale = impact.getCalibration().getRafales().getRafale().get(salvoId);
      if (CaptureTypeViewsHelper.isMapXYView(view.getViewEssentials().getViewType().toCivaType(), viewContext.getSalvoId(), impact)) {
        return false;
      }

      // && binds tighter than ||, so the accepted views are C-scan views, or true C-scan views for
      // which isBalayageFTP holds; every other view type is refused.
      if (!(CaptureTypeViewsHelper.isCScanView(view.getViewEssentials().getViewType().toCivaType()) ||
            CaptureTypeViewsHelper.isTrueCScanView(view.getViewEssentials().getViewType().toCivaType()) &&
                ImpactTools.isBalayageFTP(rafale))) {
        return false;
      }

      return true;
    }
    return true;
  }
}
