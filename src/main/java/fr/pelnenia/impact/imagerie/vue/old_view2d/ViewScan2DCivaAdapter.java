/*
 * Wraps a 2D scan component behind the IView contract and builds that component once, lazily, from
 * the injected factory. The constructor already triggers that build, through the
 * coordinate-context node. Outside replay mode, and when the scan is an ABasicScan, the build
 * installs CustomizeGrObjFactory. That factory appends each scan graphic object and each scheduled
 * controller it creates to two lists it shares with the adapter, and build, requestRepaint and
 * waitRepaint loop over those lists. Point graphics go into a single CaptureContainerGrObj
 * attached to the scan as one graphic, and the ROI manager is created on first request and added
 * to that container.
 */
package fr.pelnenia.impact.imagerie.vue.old_view2d;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.part.AGrPartGrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.mt.common.graph.EReloadOption;
import fr.pelnenia.civavisu.mt.common.graph.IBkgGrObjCtrl;
import fr.pelnenia.civavisu.mt.common.graph.IBkgGrObjCtrlFactory;
import fr.pelnenia.civavisu.mt.common.graph.IBkgGrPart;
import fr.pelnenia.civavisu.mt.common.graph.ScheduledGrObjCtrl;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.vue.common.GrObjAdapter;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.DefaultImpactScaleFactory;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.graph.ScanGrObj;
import fr.pelnenia.visudck.us.ibst.graph.ScanGrPartProviderFactory;
import fr.pelnenia.visudck.us.ibst.ui.ABasicScan;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.AVraiScanBase;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.IGrObjFactory;
import fr.pelnenia.visudck.us.ibst.ui.factories.IBiStandardCursorFactory;
import fr.pelnenia.visudck.us.ibst.ui.factories.IScalesFactory;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.srv.IServiceProvider;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjAggregateManager;
import fr.privenex.impact.roi.grobj.ICaptureRoiGrObjManager;
import fr.privenex.impact.roi.grobj.service.ICaptureRoiGrObjCreationService;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * ViewScan2DCivaAdapter : adaptateur de vue autour d'un scan CIVA 2D.
 */
public class ViewScan2DCivaAdapter implements IView {

	/**
	 * unique fabrique de scan impl
	 */
	private final IBasicScanCivaFactory scanCivaFactory;

	/**
	 * Passed to every ScheduledGrObjCtrl created by CustomizeGrObjFactory, so it governs how those
	 * controllers reload.
	 */
	private final EReloadOption reloadOption;

	/**
	 * nom de la view (simili id)
	 */
	private final String idName;

	/**
	 * référence essential
	 */
	private final IViewEssentialsBase<?> viewEssentials;

	/**
	 * impl IHM de la vue
	 */
	private AScan2D scan;

	/**
	 * liste des graphics schédulés (sequence de rebuild)
	 */
	private final List<ScheduledGrObjCtrl<Void>> scheduledGrObjCtrlList = new ArrayList<ScheduledGrObjCtrl<Void>>();

	/**
	 * Same list instance that CustomizeGrObjFactory appends each ScanGrObj to; it stays empty in
	 * replay mode or when the scan is not an ABasicScan.
	 */
	private final List<AGrPartGrObj<?>> scheduledGrObjList = new ArrayList<AGrPartGrObj<?>>();

	/**
	 * liste des GrObj gérés par la vue scan
	 */
	private final Set<GrObj> graphicServices = new HashSet<GrObj>();

	/**
	 * copie de user bounds toujours uptodate
	 */
	private INode<RectangularArea> userBoundNode;

	/**
	 * Created together with userBoundNode and kept here so the listener object stays referenced
	 * while it listens.
	 */
	private ANodeListener userBoundListener;

	/**
	 * corbeille de graph ponctuels (ponctuels !)
	 */
	private final CaptureContainerGrObj grObjs;

	/**
	 * mode relecture ou pas
	 */
	private final boolean relecture;

	/**
	 * etat actif de la vue
	 */
	private boolean active;

	/**
	 * wrap du coord context
	 */
	private final IRONode<CoordContext> coordContextNode;

	/**
	 * ref au manager de composants legers graphiques
	 */
	private transient CaptureRoiGrObjAggregateManager roiGrObjManager;

	/**
	 * Construit un ViewScan2DCivaAdapter hors relecture.
	 * 
	 * @param idName
	 * @param viewEssentials
	 * @param scanCivaFactory
	 * @param reloadOption
	 */
	public ViewScan2DCivaAdapter(String idName, IViewEssentialsBase<?> viewEssentials,
			IBasicScanCivaFactory scanCivaFactory, EReloadOption reloadOption) {
		// Delegates with relecture false, so the view starts active.
		this(idName, viewEssentials, scanCivaFactory, reloadOption, false);
	}

	public ViewScan2DCivaAdapter(String idName, IViewEssentialsBase<?> viewEssentials,
			IBasicScanCivaFactory scanCivaFactory, EReloadOption reloadOption, boolean relecture) {
		super();
		this.idName = idName;
		this.viewEssentials = viewEssentials;
		this.scanCivaFactory = scanCivaFactory;
		this.reloadOption = reloadOption;
		this.relecture = relecture;

		// In replay mode the view starts inactive; getScanCiva applies this flag to the scan once
		// its UI is configured.
		this.active = !this.relecture;

		// Must exist before getScanCiva runs, because the UI configuration attaches this container
		// to the scan.
		this.grObjs = new CaptureContainerGrObj();

		// getScanCiva is called here, so the scan is fully built during construction; every field
		// it reads (factory, reload option, relecture, active, grObjs, viewEssentials) must be
		// assigned above this line.
		this.coordContextNode = new XToolsValueNode<CoordContext>(this.getScanCiva().getCoordContextNode(),
				CoordContext.class);
	}

	@Override
	public void build() {

		// pour les schédulés
		{
			// These controllers are registered by CustomizeGrObjFactory as the scan builds its
			// parts; with an empty list, for example in replay mode, build does nothing.
			for (final ScheduledGrObjCtrl<Void> ctrl : this.scheduledGrObjCtrlList) {
				ctrl.rebuild();
			}
		}
	}

	public JPanel getPanelContainer() {
		// The scan itself serves as the panel; since the constructor built it, this call just
		// returns it.
		return getScanCiva();
	}

	/**
	 * Sends <tt>resetZoom()</tt> request to mapped scan.
	 */
	public void resetZoom() {
		// Guards the call; the scan is normally assigned by the constructor already.
		if (this.scan != null) {
			this.scan.resetZoom();
		}
	}

	public IRONode<CoordContext> getCoordContextNode() {
		return this.coordContextNode;
	}

	public void addCoordContextChangeListener(final PropertyChangeListener listener) {
		// Forwards to the scan's progress change listeners, which are what this method exposes as
		// coordinate-context changes.
		getScanCiva().addProgressChangeListener(listener);
	}

	public void removeCoordContextChangeListener(final PropertyChangeListener listener) {
		getScanCiva().removeProgressChangeListener(listener);
	}

	public IScanContext getScanContext() {
		return getScanCiva().getScanContext();
	}

	public void releaseResources() {
		// Services are removed while the scan still holds its resources, and only then does the
		// scan release them.
		clearGraphicServices();
		getScanCiva().releaseResources();
	}

	public void releaseAlgo() {
	}

	public void setActive(final boolean active) {
		// Stored so the flag is kept even when no scan is set yet; getScanCiva applies it after UI
		// configuration.
		this.active = active;
		if (this.scan != null) {
			this.scan.setActive(active);
		}
	}

	/**
	 * Builds and configures the scan on the first call only; every later call returns the same
	 * instance.
	 */
	private AScan2D getScanCiva() {
		if (this.scan == null) {
			this.scan = this.scanCivaFactory.build();
			this.scan.setName(getIdName());

			// These class checks decide which extra customizations apply to the freshly built
			// scan.
			final boolean isBasicScan = ABasicScan.class.isAssignableFrom(this.scan.getClass());
			final boolean isVraiScanBase = AVraiScanBase.class.isAssignableFrom(this.scan.getClass());

			// marges
			this.scan.setMarginDims(new CoordContext.MarginDimension(15d, 0d, 0d, 15d));

			// scales config

			this.scan.customizeScalesFactory(buildScalesFactory());

			// cursors config
			this.scan.customizeCursorFactory(buildStandardCursorFactory());

			if (isBasicScan) {
				final ABasicScan basicScan = (ABasicScan) this.scan;

				// Only outside replay mode is the custom factory installed; otherwise no
				// controllers or scan graphics are recorded and the scheduled lists stay empty.
				if (!this.relecture) {
					basicScan.customizeGrObjFactory(new CustomizeGrObjFactory(this.scheduledGrObjCtrlList,
							this.scheduledGrObjList, this.reloadOption));
				}
			}
			if (isVraiScanBase) {
				@SuppressWarnings("unused")
				final AVraiScanBase vraiScan = (AVraiScanBase) this.scan;
			}

			// building GUI AFTER customization
			if (SwingUtilities.isEventDispatchThread()) {
				// Customization above must come before configUI; on the event thread the UI is
				// configured directly, otherwise invokeAndWait below runs the same steps and
				// blocks until they finish.
				this.scan.configUI();
				// Inserted between configUI and postConfigUI; every point graphic added later
				// through addGrObj becomes visible through this single adapter.
				this.scan.addGraphic(new GrObjAdapter(this.grObjs));
				this.scan.postConfigUI();

				// Applies the active state, which is false when the adapter was built in replay
				// mode.
				this.scan.setActive(this.active);
			}
			else {

				try {
					// Blocks the calling thread so the scan is returned only once its UI is
					// configured.
					SwingUtilities.invokeAndWait(new Runnable() {

						@Override
						public void run() {
							ViewScan2DCivaAdapter.this.scan.configUI();
							ViewScan2DCivaAdapter.this.scan
									.addGraphic(new GrObjAdapter(ViewScan2DCivaAdapter.this.grObjs));
							ViewScan2DCivaAdapter.this.scan.postConfigUI();

							ViewScan2DCivaAdapter.this.scan.setActive(ViewScan2DCivaAdapter.this.active);
						}
					});
				}
				catch (final InterruptedException e) {
					// Checked exceptions are wrapped as unchecked; the scan field is already
					// assigned, so a later call returns that instance without rerunning
					// configuration.
					throw new RuntimeException(e);
				}
				catch (final InvocationTargetException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return this.scan;
	}

	/**
	 * construction de la fabrique de curseurs du scan
	 */
	private IBiStandardCursorFactory buildStandardCursorFactory() {
		// Depends on the scan's nodes support, so it can only run after the scan field is
		// assigned.
		return new BasicScanBiDesignCursorFactory(this.scan.getNodesSupport());
	}

	/**
	 * construction de la fabrique d'échelles du scan
	 */
	private IScalesFactory buildScalesFactory() {
		// The view context is cast to IIbstViewContext; any other context type raises
		// ClassCastException here.
		final IIbstViewContext viewContext = (IIbstViewContext) getViewEssentials().getViewContext();
		final IScalesFactory scalesFactory = new DefaultImpactScaleFactory(viewContext, this.scan.getNodesSupport());
		return scalesFactory;
	}

	@Override
	public void addGrObj(final IGekkoGrObj grObj) {
		// All point graphics share the one container attached to the scan, so adding here needs no
		// access to the scan.
		this.grObjs.addSubGrObj(grObj);
	}

	@Override
	public void addGrObj(final IGekkoGrObj grObj, final IRONode<Integer> priority) {
		// The priority node lets the container order this graphic relative to the others.
		this.grObjs.addSubGrObj(grObj, priority);
	}

	@Override
	public void removeGrObj(final IGekkoGrObj grObj) {
		this.grObjs.removeSubGrObj(grObj);
	}

	@Override
	public void clearGrObjs() {
		this.grObjs.clearSubGrObj();
	}

	public void addGraphicService(final GrObj graphic) {
		// Set.add returns false for a graphic already present, so the scan receives each graphic
		// once.
		if (this.graphicServices.add(graphic)) {
			getScanCiva().addService(graphic);
		}
	}

	public void addGraphicService(final GrObj graphic, final CvViewGroup viewGroup) {
		// A graphic already tracked is not re-added, even under a different view group.
		if (this.graphicServices.add(graphic)) {
			getScanCiva().addService(graphic, viewGroup);
		}
	}

	public void removeGraphicService(final GrObj graphic) {
		// Only graphics tracked by this adapter are removed from the scan.
		if (this.graphicServices.remove(graphic)) {
			getScanCiva().removeService(graphic);
		}
	}

	public void clearGraphicServices() {
		// Each tracked service is removed from the scan first, then the set is emptied after the
		// loop, so the set is never changed during iteration.
		for (final GrObj graphic : this.graphicServices) {
			getScanCiva().removeService(graphic);
		}
		this.graphicServices.clear();
	}

	public void setZoomedUserBounds(Line2D userBounds) {
		// Always throws; this operation is not supported by this view.
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<RectangularArea> getUserBoundNode() {
		return getUserBoundNodeIntern();
	}

	private INode<RectangularArea> getUserBoundNodeIntern() {
		if (this.userBoundNode == null) {
			// The initial bounds come from the wrapped coordinate-context node; later updates read
			// the scan's node directly in the listener.
			this.userBoundNode = NodeFactory.getInstance().<RectangularArea> createExternalNode(
					this.getCoordContextNode().getValue().getUserBounds());

			// attach a listener maintaining user bounds uptodate,
			this.userBoundListener = new ANodeListener() {
				@Override
				public void handlePropertyChangeEvent(final PropertyChangeEvent evt) {
					// On each coordinate-context change, the current user bounds are read again
					// and pushed into the copy.
					ViewScan2DCivaAdapter.this.userBoundNode.setValue(ViewScan2DCivaAdapter.this.getScanCiva()
							.getCoordContextNode().getValue().getUserBounds());
				}
			};
			// Attached only once, because this whole block runs only while the node is still null.
			this.userBoundListener.listenTo(getScanCiva().getCoordContextNode());
		}
		return this.userBoundNode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getServiceComponent(final Class<T> serviceClass) {
		final IServiceProvider serviceProvider = getScanCiva().getServiceProvider();
		// Returns null either when the scan has no service provider or when the class is not
		// registered with it.
		if (serviceProvider != null && serviceProvider.hasServiceComponent(serviceClass)) {
			return (T) serviceProvider.getServiceComponent(serviceClass);
		}
		return null;
	}

	@Override
	public final String getIdName() {
		return this.idName;
	}

	@Override
	public final IViewEssentialsBase<?> getViewEssentials() {
		return this.viewEssentials;
	}

	@Override
	public final void requestRepaint() {
		// Does nothing unless the scan sits in a parent that is showing; the scan is dereferenced
		// without a null check.
		if ((this.scan.getParent() != null) && (this.scan.getParent().isShowing())) {
			// Order matters: controllers get postRebuild first, then active scan graphics repaint,
			// then postRebuildInSwing is queued on the event thread.
			for (final ScheduledGrObjCtrl<Void> ctrl : this.scheduledGrObjCtrlList) {
				ctrl.postRebuild();
			}
			for (final AGrPartGrObj<?> obj : this.scheduledGrObjList) {
				if (obj.isActive()) {
					obj.requestRepaint();
				}
			}
			// invokeLater returns at once, so this method does not wait for the Swing-side
			// rebuild.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					for (final ScheduledGrObjCtrl<Void> ctrl : ViewScan2DCivaAdapter.this.scheduledGrObjCtrlList) {
						ctrl.postRebuildInSwing();
					}
				}
			});
		}

	}

	public boolean waitRepaint(final long timeout, final TimeUnit unit) {
		// Stays true when the scan is hidden or no graphic is active; otherwise it is the AND of
		// each wait.
		boolean result = true;
		if ((this.scan.getParent() != null) && (this.scan.getParent().isShowing())) {
			for (final AGrPartGrObj<?> obj : this.scheduledGrObjList) {
				if (obj.isActive()) {
					// waitRepaint is evaluated before the &&, so every active object is still
					// waited on after a failure. With two objects where the first returns false,
					// result becomes false and the second is still awaited.
					result = obj.waitRepaint(timeout, unit) && result;
				}
			}
		}
		return result;
	}

	/**
	 * impl de l'interface de fabrique gerant les greffons ajoutés au scan
	 */
	private static class CustomizeGrObjFactory implements IGrObjFactory {

		/**
		 * sequences d'objs gr
		 */
		private final List<ScheduledGrObjCtrl<Void>> scheduledGrObjCtrlList;

		/**
		 * Same list instance as the adapter's scheduledGrObjList, so entries appended here are
		 * seen by the adapter's repaint methods.
		 */
		private final List<AGrPartGrObj<?>> scheduledGrObjList;

		private final EReloadOption reloadOption;

		/** fabrique spécialisée, enregistre chaque contrôleur construit */
		private final IBkgGrObjCtrlFactory<Void> SCHEDULED_GR_OBJ_CTRL_FACTORY = new IBkgGrObjCtrlFactory<Void>() {

			// Each controller built is appended to the shared list, which is how the adapter's
			// build and requestRepaint reach it.
			@Override
			public IBkgGrObjCtrl<Void> build(final IBkgGrPart<Void> part, final IDataProgress pgr) {
				// The adapter's reload option is forwarded to every controller.
				final ScheduledGrObjCtrl<Void> result = new ScheduledGrObjCtrl<Void>(part, pgr,
						CustomizeGrObjFactory.this.reloadOption);
				CustomizeGrObjFactory.this.scheduledGrObjCtrlList.add(result);
				return result;
			}
		};

		/**
		 * 
		 * @param scheduledGrObjCtrlList
		 * @param scheduledGrObjList
		 * @param reloadOption
		 */
		public CustomizeGrObjFactory(final List<ScheduledGrObjCtrl<Void>> scheduledGrObjCtrlList,
				final List<AGrPartGrObj<?>> scheduledGrObjList, final EReloadOption reloadOption) {
			this.scheduledGrObjCtrlList = scheduledGrObjCtrlList;
			this.scheduledGrObjList = scheduledGrObjList;
			this.reloadOption = reloadOption;
		}

		@Override
		public ScanGrObj buildScanGrObj(final INodesSupport support,
				final IROValueNode<IDisplayedDataService.DisplayedData> displayedDataNode,
				final IROValueNode<DataAccessorBuilder.ITERATE_POLICY> iPolicyNode,
				final IROValueNode<SignalForm> signalFormNode,
				final IROValueNode<Double> filterNode,
				final IInstanceNode<IDomainDefinition> domainDefinitionNode,
				final IROValueNode<CoordContext> coordContextNode, final EIbstTypeView ibstTypeView,
				final FillingProcessor.FillingAlgo fillingAlgo,
				final EIbstAxis axe,
				final boolean axeNegativ,
				final IEnvelopeComputerFactory envelopeFactory,
				final IInstanceNode<IValuedInstance<Interval>> recentIntervalNode, // last interval selection
				final IIBSTSrcNode sourceNode,
				final IROValueNode<String> captureExclusionListNode,
				final IROValueNode<AGridAlgo.CritereCumul> critereCumulNode
		) {
			// A new ScanGrObj is created on each call; it is both returned to the scan and
			// recorded for repaint handling.
			final ScanGrObj greffon = new ScanGrObj();
			// Recorded before its provider is built, so the adapter tracks it even if provider
			// building fails afterwards.
			this.scheduledGrObjList.add(greffon);
			// The provider receives the registering controller factory instead of a default one,
			// plus the greffon itself as the last argument.
			greffon.useScanGrPartControler(ScanGrPartProviderFactory.buildProvider(

			support, displayedDataNode, iPolicyNode, signalFormNode, filterNode, domainDefinitionNode,
					coordContextNode, ibstTypeView, fillingAlgo, axe, axeNegativ, envelopeFactory,
					this.SCHEDULED_GR_OBJ_CTRL_FACTORY, recentIntervalNode, sourceNode, captureExclusionListNode,
					critereCumulNode,
					greffon
			));
			// The returned greffon is already wired to its provider.
			return greffon;
		}

	}

	@Override
	public final ICaptureRoiGrObjManager getRoiGrObjManager() {
		// Shares one lazily built instance with getRoiGrObjCreationService.
		return getRoiGrObjAggregateManager();
	}

	@Override
	public final ICaptureRoiGrObjCreationService getRoiGrObjCreationService() {
		// Returns the same manager as getRoiGrObjManager, seen through its creation-service
		// interface.
		return getRoiGrObjAggregateManager();
	}

	private final CaptureRoiGrObjAggregateManager getRoiGrObjAggregateManager() {
		if (this.roiGrObjManager == null) {
			this.roiGrObjManager = buildRoiGrObjManager();
			// Added to the point-graphics container once, at creation, using the manager's own
			// priority node.
			addGrObj(this.roiGrObjManager, this.roiGrObjManager.getPriorityNode());
		}
		return this.roiGrObjManager;
	}

	/**
	 * construction du manager d'objs graphiques (in - factory)
	 * 
	 * @return le manager construit
	 */
	public CaptureRoiGrObjAggregateManager buildRoiGrObjManager() {
		// With no viewEssentials the manager is built with ROI management unavailable (false).
		return new CaptureRoiGrObjAggregateManager(this.viewEssentials == null ? false
				: this.viewEssentials.isManagerRoiAvailable());
	}

	@Override
	public void setNormalizationTransform(AffineTransform transform) {
		final JPanel container = getPanelContainer();

		// Only an AViewControl container accepts the transform; for any other panel the call has
		// no effect.
		if (container instanceof AViewControl) {
			((AViewControl) container).setNormalizationTransform(transform);
		}
	}
}
