/*
 * Base presenter for screens holding scan panes. It lazily builds and caches three things: the
 * array of internal scan panes, the reset node and the resource manager. The delayed-entry
 * listener marks the panes as loading while the presenter is showing and runs sequenceEntry when
 * the event's new value is null. Views given to setViews are added to the resource manager, and
 * leaveRoutine empties the panes, releases all resources and then hands over to the superclass.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.IManageContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3D;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3DWithoutToolBar;
import fr.pelnenia.impact.utils.ResetNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AEmptyScanPresenter<C extends APanelEx, K extends IManageContext>
  extends AManageContextPresenter<C, K>
{
  /**
   * Replaced as a whole by setViews; callers only get a read-only view of it.
   */
  private final List<IView> views = new ArrayList<IView>();
  public ResetNode resetNode;
  private ResourceManager resourceManager;
  private IScanLayeredPane[] internalScanLayeredPanes;
  /**
   * Shared empty array used when a subclass returns null, so loops over the panes need no null
   * check.
   */
  private static IScanLayeredPane[] internalScanLayeredPanesEmpty = new IScanLayeredPane[0];
  
  public AEmptyScanPresenter(C panel)
  {
		super(panel);
  }
  
  public abstract ModelMode getCurrentMode();

  @Override
  public PropertyChangeListener createDelayedEntryPCL()
  {
    // This call builds a fresh array apart from the cached one; null or empty falls back to the
    // parent listener.
    IScanLayeredPane[] sspArray = createArrayOfInternalScanLayeredPanes();
    if ((sspArray == null) || (sspArray.length <= 0)) {
      return super.createDelayedEntryPCL();
    }
    PropertyChangeListener res = new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        // Loading is flagged before sequenceEntry runs, and entry happens only for a null new
        // value while still showing.
        if (AEmptyScanPresenter.this.isPresenterShowing()) {
          AEmptyScanPresenter.this.initScanLayeredPaneState();
        }
        if ((evt.getNewValue() == null) && (AEmptyScanPresenter.this.isPresenterShowing())) {
          AEmptyScanPresenter.this.sequenceEntry();
        }
      }
    };
    return res;
  }
  
  public abstract IScanLayeredPane[] createArrayOfInternalScanLayeredPanes();
  
  public IScanLayeredPane[] getInternalScanLayeredPanes()
  {
    // The first result is cached, so later calls return the same array even if the subclass would
    // build a new one.
    if (this.internalScanLayeredPanes == null)
    {
      this.internalScanLayeredPanes = createArrayOfInternalScanLayeredPanes();
      if (this.internalScanLayeredPanes == null) {
        this.internalScanLayeredPanes = internalScanLayeredPanesEmpty;
      }
    }
    return this.internalScanLayeredPanes;
  }
  
  private void initScanLayeredPaneState()
  {
    IScanLayeredPane[] sspArray = getInternalScanLayeredPanes();
    int i = 0;
    for (int n = sspArray.length; i < n; i++) {
      sspArray[i].setLoading(true);
    }
  }
  
  public void emptyScanLayeredPane()
  {
    IScanLayeredPane[] thePanes = getInternalScanLayeredPanes();
    int i = 0;
    for (int n = thePanes.length; i < n; i++)
    {
      IScanLayeredPane anScanLayeredPane = thePanes[i];
      // 3D panes keep their services; every other pane has each removed service uninstalled, and
      // all panes get a null scan view.
      if ((!ScanLayeredPane3D.class.isAssignableFrom(anScanLayeredPane.getClass())) && (!ScanLayeredPane3DWithoutToolBar.class.isAssignableFrom(anScanLayeredPane.getClass())))
      {
        List<ScanService> uninstalledServices = anScanLayeredPane.removeServices();
        for (ScanService service : uninstalledServices) {
          service.uninstall();
        }
      }
      anScanLayeredPane.setScanView(null, null, null);
    }
  }
  
  public void resetScans()
  {
    getResetScansNode().reset();
  }
  
  public ResetNode getResetScansNode()
  {
    // Created on first use so resetScans always has a node to reset.
    if (this.resetNode == null) {
      this.resetNode = new ResetNode();
    }
    return this.resetNode;
  }
  
  public IAcquisitionController getAppController()
  {
    return GekkoUtil.getApplication().getControleAcquisition();
  }
  
  public void setViews(IView... view)
  {
    setViews(Arrays.asList(view));
  }
  
  public void setViews(List<IView> view)
  {
    // Views dropped from this list stay registered in the resource manager until leaveRoutine
    // releases it.
    this.views.clear();
    this.views.addAll(view);
    for (IView v : view) {
      getResourceManager().add(v);
    }
  }
  
  public void clearView()
  {
    this.views.clear();
  }
  
  public List<IView> getViews()
  {
    return Collections.unmodifiableList(this.views);
  }
  
  @Override
  public void leaveRoutine()
  {
    // Panes are emptied before resources are released, and the superclass runs last.
    emptyScanLayeredPane();
    // The null check avoids creating a manager only to release it.
    if (this.resourceManager != null) {
      this.resourceManager.releaseAll();
    }
    super.leaveRoutine();
  }
  
  /**
   * Defaults describe a single-salvo presenter; subclasses override both.
   */
  public boolean isMultiSavlosPresenter()
  {
    return false;
  }
  
  public int getSalvoCount()
  {
    return 1;
  }
  
  public void clearAlgoCache()
  {
    IAcquisitionController c = GekkoUtil.getApplication().getControleAcquisition();
    // Queues a cache-clearing task for the controller's view manager.
    c.pushTask(GraphicTaskFactory.clearAlgoCache(c.getViewManager()));
  }
  
  public void install()
  {
    super.install();
  }
  
  /**
   * Final and lazy, so every caller shares one manager per presenter.
   */
  public final ResourceManager getResourceManager()
  {
    if (this.resourceManager == null) {
      this.resourceManager = new ResourceManager();
    }
    return this.resourceManager;
  }
}
