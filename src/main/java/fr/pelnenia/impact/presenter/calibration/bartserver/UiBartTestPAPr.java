/*
 * Builds and tracks the two scan views of its component: an A-scan in the bottom-right pane and a
 * B-scan in the top-right pane, both fed from one data model and one lazily built view context.
 * createScans first drops the cached context, so every accessor and view made in that call shares
 * a newly built one. Each pane then gets its view, that view's id and scan services for its scan
 * type. The views are kept in fields, passed to setViews and to the application. getViewFromId and
 * getIdFromView map between those fields and the ids "AScan" and "BScan".
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import fr.pelnenia.impact.app.viewEssentials.common.ascan.AScanViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.bscan.BScanViewEssentials;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartTestPA;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.NotTruePatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.tools.AScanSlavePresenter;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.util.palette.PaletteManager;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;

/**
 * PAPresenter for the Bart calibration
 *
 */
public final class UiBartTestPAPr extends AScanSlavePresenter<UiBartTestPA> {

  /**
   * @param context
   *          The global context.
   * @param component
   *          The component.
   */
  public UiBartTestPAPr(final IGlobalContext context, final UiBartTestPA component) {
    super(context, component);
  }

  /** {@inheritDoc} */
  @Override
  public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
    // Only these two panes are reported, and both are filled by createScans.
    return new IScanLayeredPane[] { getComponent().getBottomRightScanPane(), getComponent().getTopRightScanPane() };
  }

  /** {@inheritDoc} */
  @Override
  public void validateModel() {
    // Nothing
  }

  /** {@inheritDoc} */
  @Override
  public void preInitModel() {

  }

  /**
   * creates the views of the application
   *
   * @param ibstDataModel
   *          The IBST-BART data model.
   */
  public void createScans(final IModelImpact ibstDataModel) {
    // Views in the right bottom
    resetViewContext();
    // Because the context was just cleared, this getViewContext call builds a new context, and
    // every later getViewContext call in this method returns that same instance.
    final XToolsValueNode colorGrToolNode = new XToolsValueNode(new CurseurTimeSlotNode(getViewContext(ibstDataModel)), Integer.class);
    // The trailing 0 and 32 also appear in the B-scan accessor and in the source factory of the
    // view context.
    final AScanAccessorFactory accessor = new AScanAccessorFactory(ibstDataModel, getViewContext(ibstDataModel),
                                                                   getApplication().getHAL().getPlatformTools(), getFrameReaderManager(), colorGrToolNode, getEnumSignalFormNode(), 0, 32);
    viewAscan = new AScanViewEssentials(ibstDataModel, accessor, getViewContext(ibstDataModel), false).createView();
    // viewAscan must be assigned before this call: getIdFromView compares by identity, so it
    // returns "AScan" here, but would throw for a view not held in a field.
    getComponent().getBottomRightScanPane().setScanView(viewAscan, getIdFromView(viewAscan), null);
    getComponent().getBottomRightScanPane().setServices(ScanServicesFactory.createServices(getComponent().getBottomRightScanPane(), EnumScanType.A_SCAN, getEnumSignalFormNode()));

    // Views in the right top
    // static color map
    final PaletteManager paletteMgr = getFacade().getPaletteManager();
    final ColorMapNode staticAmpPaletteNode = (ColorMapNode) NodeFactory.getInstance().createPropertyNode(null, null, ColorMap.class);
    // The map lookup by the default amplitude key sets this node's value once, here, and the node
    // is handed only to the B-scan accessor below.
    staticAmpPaletteNode.setValue(paletteMgr.getPaletteMap().get(paletteMgr.getDefaultAmpPaletteKey()));

    final NotTruePatchWorkAccessorFactory accessorBScan = new NotTruePatchWorkAccessorFactory(ibstDataModel, getViewContext(ibstDataModel), getFrameReaderManager(), 0, 32, staticAmpPaletteNode);
    viewBscan = new BScanViewEssentials(accessorBScan, getViewContext(ibstDataModel), ViewType.BScan_BalElec_Temps, false).createView();
    getComponent().getTopRightScanPane().setScanView(viewBscan, getIdFromView(viewBscan), null);
    getComponent().getTopRightScanPane().setServices(ScanServicesFactory.createServices(getComponent().getTopRightScanPane(), EnumScanType.B_SCAN, getEnumSignalFormNode()));

    // The same two views are registered on this presenter first and then given to the application
    // through getViews.
    setViews(viewAscan, viewBscan);
    getApplication().setViews(getViews());
  }

  /** {@inheritDoc} */
  @Override
  public void install() {
    super.install();
    // The reset runs after the superclass install; this same reset node is wired into the view
    // context's source factory.
    getResetScansNode().reset();
  }

  /**
   * The IBST view context.
   */
  public IIbstViewContextImpact viewContext;

  /**
   * the A-Scan view.
   */
  private IView viewAscan;

  /**
   * the B-Scan view.
   */
  private IView viewBscan;

  /**
   * Setting the field to null is what makes the next getViewContext call build a fresh context
   * instead of returning the cached one.
   */
  private void resetViewContext() {
    viewContext = null;
  }

  /**
   * get (and maybe create) the IBST view context.
   *
   * @param ibstDataModel
   *          The IBST-BART data model.
   * @return the IBST view context.
   */
  public IIbstViewContextImpact getViewContext(final IModelImpact ibstDataModel) {
    // The model argument is used only when the cache is empty; later calls return the cached
    // context whatever model they pass. The context is built in three layers: a base over a
    // SrcNodePorteFactory, a preferences child whose isBart returns true, and a gain child given
    // the zero constant node.
    if (viewContext == null) {
      final IbstViewContextImpact base = new IbstViewContextImpact(new SrcNodePorteFactory(ibstDataModel, getResetScansNode(), getFrameReaderManager(), 0, 0, 32));
      final IbstViewContextImpactChildPreferences preferencesContext = new IbstViewContextImpactChildPreferences(base) {
        @Override
        public boolean isBart() {
          return true;
        }
      };
      viewContext = new IbstViewContextImpactChildGain(preferencesContext, NodeFactory.getInstance().getZeroConstNode());
    }
    return viewContext;
  }

  /**
   *
   * {@inheritDoc}
   */
  @Override
  public IView getViewFromId(final String id) {
    // A null id throws NullPointerException from equals, and any id other than the two known ones
    // throws UnsupportedOperationException.
    if (id.equals("AScan")) {
      return viewAscan;
    } else if (id.equals("BScan")) {
      return viewBscan;
    } else {
      throw new UnsupportedOperationException();
    }
  }

  /**
   *
   * {@inheritDoc}
   */
  @Override
  public String getIdFromView(final IView view) {
    // Identity comparison: before createScans both fields are null, so a null view returns "AScan"
    // rather than throwing.
    if (view == viewAscan) {
      return "AScan";
    } else if (view == viewBscan) {
      return "BScan";
    } else {
      throw new UnsupportedOperationException();
    }
  }
}
