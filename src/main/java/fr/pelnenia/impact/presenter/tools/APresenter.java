/*
 * Ties a Swing panel to the global context and runs its show/hide lifecycle, binding synchros and
 * listeners only while the panel is on screen. entry() marks the presenter as showing and runs the
 * pre-entry hooks inside Application2.runVetoingSettings. It then runs sequenceEntry, either at
 * once or, when an animation support exists, once its transitionEffect property turns null.
 * sequenceEntry sets listening, binds the synchros, calls entryRoutine and replays the activity
 * updates. leave() does the reverse: it passes the leaving flag to the registered supports, clears
 * showing, calls leaveRoutine and unbinds. The active state is always showing AND listening, and
 * the event-bus subscribers act only while showing.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IActionUiService;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.effect.TaskLoadSupport;
import fr.pelnenia.impact.core.node.BooleanOrNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.shape.IResetable;
import fr.pelnenia.impact.core.swing.panel.ImpactImageActionPanel;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInService;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInServiceManager;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.ConverterChoice;
import fr.pelnenia.impact.scanServices.ScanButtonService;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.swing.CEAEventBusAction;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.IPanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.PropertyManager;
import fr.m2m.capture.license.LICFeature;

import java.awt.Component;
import java.awt.Container;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beans.AbstractBean;

import unnamed.Application2;

/**
 * Generic over the panel type C it drives; AbstractBean supplies the firePropertyChange used by
 * every setter below, and the constructor's internal listener hears those events too.
 */
public abstract class APresenter<C extends IPanel> extends AbstractBean implements IPresenter<C> {

	public enum PresenterExitState {
		CANCEL, VALIDATE
	}

	/**
	 * Properties names given to inheritors
	 */
	public static final String PRESENTER_SHOWING = "PresenterShowing";

	public static final String PRESENTER_LEAVING = "PresenterLeaving";

	/**
	 * Fired by setListening; together with PRESENTER_SHOWING it drives the derived ISACTIVE state.
	 */
	public static final String LISTENING = "Listening";

	public static final String ISACTIVE = "IsActive";

	private final C component;

	/**
	 * Static, so callers need no presenter instance; it reads the same global context the instance
	 * methods use.
	 */
	public static final RafaleNode getCurrentRafaleNode() {
		return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	}

	public static final INode<Integer> getCurrentRafaleIndexProperty() {
		return DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
	}

	/**
	 * A negative index falls back to the current rafale node; otherwise the Rafale node at that
	 * index is read from the calibration node's rafale list. For example, -1 gives the current
	 * node and 2 gives the node at index 2.
	 */
	public static RafaleNode getRafaleNodeAt(int index) {
		if (index >= 0)
			return (RafaleNode) getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, index);
		else
			return getGlobalContext().getCurrentRafaleNode();
	}

	/**
	 * Same rule as getRafaleNodeAt, but reads the transducer list under the prep-verif node and
	 * falls back to the current transducer node.
	 */
	public static final TransducerNode getTransducerNodeAt(int index) {
		if (index >= 0)
			return (TransducerNode) getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, index);
		else
			return getGlobalContext().getCurrentTransducerNode();
	}

	/**
	 * One instance for all presenters, created on first call to getFileChooser.
	 */
	private static JFileChooser fileChooser = null;

	private final IGlobalContext context;

	/**
	 * Synchros bound by bindAll() and unbound by unbindAll(); the grouped synchros in
	 * synchroListMap are kept apart and are not touched by those two calls.
	 */
	private final List<ASynchro<?, ?, ?, ?>> listSynchro;

	/**
	 * Listeners registered through addListener; removeListener only drops them from this list.
	 */
	private final List<PropertyChangeListener> listListener;

	private boolean presenterShowing;

	private boolean presenterLeaving;

	private boolean listening;

	/**
	 * Set by initRegisteredPresenterSupport; while it is null the dispatch helpers return without
	 * doing anything.
	 */
	private List<IPresenterSupport> registeredPresenterSupports;

	/**
	 * Mirrored into isActiveNode by setIsActive so that nodes can depend on the active state.
	 */
	private boolean isActive = false;

	private final INode<Boolean> isActiveNode;

	/**
	 * Taken from getAnimationSupport() during construction; it is null unless a subclass overrides
	 * that method, and a non-null value delays the entry sequence.
	 */
	private final Component animationSupport;

	/**
	 * A set, so an update registered more than once still runs only once on each entry.
	 */
	private final Set<IActivityUpdate> activityUpdateSet;

	public APresenter(IGlobalContext context, C component) {
		this.component = component;
		this.context = context;
		// getAnimationSupport() runs inside the super constructor, before any subclass field
		// initialisers, so an override must not rely on them; the cast means it must return an
		// APanel or null.
		this.animationSupport = ((APanel) getAnimationSupport());
		this.activityUpdateSet = new HashSet<>();
		// The node starts with the same false value as isActive.
		this.isActiveNode = NodeFactory.getInstance().createExternalNode(isActive);

		// Registers the @EventTopicSubscriber methods below with the EventBus for this instance.
		AnnotationProcessor.process(this);
		this.listSynchro = new ArrayList<>();
		this.listListener = new ArrayList<>();
		this.synchroListMap = new HashMap<>();

		// Recomputes active on every LISTENING or PRESENTER_SHOWING change. For example, after
		// entry() sets showing to true, active stays false until sequenceEntry sets listening to
		// true.
		pcl = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals(LISTENING) || event.getPropertyName().equals(PRESENTER_SHOWING))
					setIsActive(isPresenterShowing() && isListening());
			}
		};
		this.addPropertyChangeListener(pcl);

		// With an animation support, sequenceEntry is started by this listener when the transition
		// ends, not by entry().
		if (isEntryDelayed()) {
			animationSupport.addPropertyChangeListener("transitionEffect", createDelayedEntryPCL());
		}

	}

	/**
	 * Maps each kind of constraint to the bean property name passed on to
	 * addConstraintPropertyNode.
	 */
	public enum GuiConstraintType {
		Enabled("enabled"),
		SummaryEnabled("summaryEnabled"),
		Visible("visible"),
		ValidMode("validMode"),
		Selected("selected"),
		;

		private final String propertyName;

		private GuiConstraintType(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * The Dev variants OR the constraint with the dev license feature node, so when that feature
	 * is granted the property is true whatever the constraint holds.
	 */
	public final void addGuiConstraintDev(Object object, GuiConstraintType type, IRONode<Boolean> constraint) {
		addGuiConstraint(object, type.getPropertyName(), new BooleanOrNode(constraint, getLicenseFeatureNode(LICFeature.LICF_Dev)));
	}

	public final void addGuiConstraintDev(Object object, String name, IRONode<Boolean> constraint) {
		addGuiConstraint(object, name, new BooleanOrNode(constraint, getLicenseFeatureNode(LICFeature.LICF_Dev)));
	}

	public final void addGuiConstraint(Object object, GuiConstraintType type, IRONode<Boolean> constraint) {
		addGuiConstraint(object, type.getPropertyName(), constraint);
	}

	/**
	 * Attaches the boolean node to the named property of the UiFactory field that wraps the
	 * object.
	 */
	public final void addGuiConstraint(Object object, String name, IRONode<Boolean> constraint) {
		UiFactory.getField(object).addConstraintPropertyNode(name, constraint);
	}

	private final PropertyChangeListener pcl;

	/**
	 * Named synchro groups; bind or unbind them with bindAll(list) or unbindAll(list) together
	 * with getSynchroList.
	 */
	private final Map<String, List<ASynchro<?, ?, ?, ?>>> synchroListMap;

	/**
	 * @return a listener that runs the entry sequence once the transition
	 *         effect is over, if the presenter is showing
	 */
	public PropertyChangeListener createDelayedEntryPCL() {
		return new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// A null new value marks the end of the transition; the showing check skips the
				// entry if leave() ran during the animation.
				if (event.getNewValue() == null && isPresenterShowing())
					sequenceEntry();
			}
		};
	}

	/**
	 * Entry is delayed when the presenter has an animation support, which is
	 * null by default.
	 * 
	 * @return true if an animation support is present
	 */
	public final boolean isEntryDelayed() {
		return animationSupport != null;
	}

	public IPanel getAnimationSupport() {
		return null;
	}

	public IRONode<Boolean> getActiveNode() {
		return isActiveNode;
	}

	/**
	 * Updates the field, then the node, then fires ISACTIVE, so node listeners see the new value
	 * before bean listeners do.
	 */
	public void setIsActive(boolean b) {
		boolean oldValue = isActive;
		isActive = b;
		isActiveNode.setValue(isActive);
		firePropertyChange(ISACTIVE, oldValue, b);
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	public final boolean isListening() {
		return listening;
	}

	/**
	 * Firing LISTENING makes the constructor's listener recompute the active state.
	 */
	public void setListening(boolean b) {
		boolean oldValue = listening;
		listening = b;
		firePropertyChange(LISTENING, oldValue, b);
	}

	@Override
	public final void setPresenterLeaving(boolean b) {
		if (presenterLeaving != b) {
			boolean oldValue = this.presenterLeaving;
			this.presenterLeaving = b;
			dispatchSetLeavingEvent(getRegisteredPresenterSupports(), b);
			firePropertyChange(PRESENTER_LEAVING, oldValue, b);
		}
	}

	@Override
	public boolean isPresenterLeaving() {
		return presenterLeaving;
	}

	@Override
	public final void initRegisteredPresenterSupport(List<IPresenterSupport> registeredPresenterSupport) {
		this.registeredPresenterSupports = registeredPresenterSupport;
	}

	private List<IPresenterSupport> getRegisteredPresenterSupports() {
		return registeredPresenterSupports;
	}

	/**
	 * Calls leave() on each support in list order; a null or empty list is a no-op.
	 */
	private static void dispatchLeaveEvent(List<IPresenterSupport> registeredPresenterSupports) {
		if (registeredPresenterSupports == null || registeredPresenterSupports.size() == 0)
			return;
		for (IPresenterSupport i : registeredPresenterSupports)
			i.leave();
	}

	private static void dispatchSetLeavingEvent(List<IPresenterSupport> chainingSetLeavingPresenters, boolean b) {
		if (chainingSetLeavingPresenters == null || chainingSetLeavingPresenters.size() == 0)
			return;
		for (IPresenterSupport i : chainingSetLeavingPresenters)
			i.setPresenterLeaving(b);
	}

	public C getComponent() {
		return component;
	}

	public IGlobalContext getContext() {
		return context;
	}

	/**
	 * The static variant forwards the extra data to the bus action; the instance addAction
	 * variants below send this presenter or an int instead.
	 */
	public static void addAction(String topic, AbstractButton button, Object... data) {
		button.addActionListener(new CEAEventBusAction(topic, data));
	}
	
	/**
	 * Add synchro to the list bound and unbound with this presenter
	 */
	public final <R, T, RV, TV> ASynchro<R, T, RV, TV> addSynchro(ASynchro<R, T, RV, TV> synchro) {
		listSynchro.add(synchro);
		return synchro;
	}
	
	/**
	 * Creates the group's list on first use; a synchro added only through this overload is not in
	 * listSynchro, so bindAll() and unbindAll() skip it.
	 */
	public final <R, T, RV, TV> ASynchro<R, T, RV, TV> addSynchro(String groupIdentifier, ASynchro<R, T, RV, TV> synchro) {
		List<ASynchro<?, ?, ?, ?>> listSynchroGroup = synchroListMap.get(groupIdentifier);
		if (listSynchroGroup == null) {
			listSynchroGroup = new ArrayList<>();
			synchroListMap.put(groupIdentifier, listSynchroGroup);
		}
		listSynchroGroup.add(synchro);
		return synchro;
	}

	/**
	 * Returns null for a group that was never used.
	 */
	public List<ASynchro<?, ?, ?, ?>> getSynchroList(String groupIdentifier) {
		return synchroListMap.get(groupIdentifier);
	}
	
	/**
	 * Only drops the synchro from the list; its bound state is left as it is.
	 */
	public final <R, T, RV, TV> boolean removeSynchro(ASynchro<R, T, RV, TV> synchro) {
		return listSynchro.remove(synchro);
	}

	public final void removeSynchros(List<ASynchro<?, ?, ?, ?>> synchroList) {
		listSynchro.removeAll(synchroList);
	}

	/**
	 * Subscribes the listener to the "value" property of each node and returns the same listener,
	 * so the caller can keep it for removeListener.
	 */
	public final PropertyChangeListener addListener(PropertyChangeListener pcl, IRONode<?>... nodes) {
		listListener.add(pcl);
		for (IRONode<?> node : nodes) {
			node.addPropertyChangeListener("value", pcl);
		}
		return pcl;
	}

	/**
	 * Also registers the listener and its children as activity updates, then calls update at once
	 * so its initial state is applied before any node changes.
	 */
	public final PresenterPropertyChangeListener addListener(PresenterPropertyChangeListener pcl, IRONode<?>... nodes) {
		listListener.add(pcl);
		for (IRONode<?> node : nodes) {
			node.addPropertyChangeListener("value", pcl);
		}
		addActivityUpdate(pcl);
		pcl.update(this);
		return pcl;
	}

	public final void removeListener(PropertyChangeListener pcl) {
		listListener.remove(pcl);
	}

	public final void removeListener(PresenterPropertyChangeListener pcl) {
		listListener.remove(pcl);
		removeActivityUpdate(pcl);
	}

	public static DefaultContext getGlobalContext() {
		return getFacade().getGlobalContext();
	}

	public void addImageAction(ImpactImageActionPanel panel, String topic) {
		panel.setAction(createPublishRunnable(topic));
	}

	/**
	 * Inside the anonymous class, this is the Runnable, so the runnable itself is published as the
	 * event data.
	 */
	public Runnable createPublishRunnable(String topic) {
		return new Runnable() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				EventBus.publish(topic, this);
			}
		};
	}

	/**
	 * @return list of all Synchros
	 */
	private List<ASynchro<?, ?, ?, ?>> getListSynchro() {
		return listSynchro;
	}

	/**
	 * Bind all Synchros to start synchronization from data to UI and vice versa
	 * 
	 * @See {@link ASynchro}
	 */
	@Override
	public final void bindAll() {
		bindAll(getListSynchro());
	}

	/**
	 * Bind all Synchros to start synchronization from data to UI and vice versa
	 * 
	 * @See {@link ASynchro}
	 */
	public final void bindAll(List<ASynchro<?, ?, ?, ?>> synchroList) {
		// The size is read again on each pass, so a synchro added to the list during a bind() call
		// is bound too.
		int i = 0;
		while (i < synchroList.size()) {
			synchroList.get(i).bind();
			i++;
		}
	}

	/**
	 * Binds only the entries of synchroList that are also present, by identity, in listSynchro;
	 * other entries are ignored.
	 */
	public final void bind(List<ASynchro<?, ?, ?, ?>> synchroList) {
		for (int i = 0; i < getListSynchro().size(); i++) {
			for (int j = 0; j < synchroList.size(); j++) {
				if (getListSynchro().get(i) == synchroList.get(j)) {
					synchroList.get(j).bind();
					getListSynchro().get(i).bind();
				}
			}
		}
	}

	/**
	 * Unbind all Synchros to stop synchronization from data to UI and vice
	 * versa. This method must be called when presenter is leaved and/or when UI
	 * is changed, incoming data is dropped and so on... anywhere synchros are
	 * unnecessary. Opposite method is bind()
	 * 
	 * @See {@link ASynchro}
	 */
	@Override
	public final void unbindAll() {
		unbindAll(getListSynchro());
	}

	public final void unbindAll(List<ASynchro<?, ?, ?, ?>> synchroList) {
		int i = 0;
		while (i < synchroList.size()) {
			synchroList.get(i).unbind();
			i++;
		}
	}

	/**
	 * Counterpart of bind(list): only entries found by identity in listSynchro are unbound.
	 */
	public final void unbind(List<ASynchro<?, ?, ?, ?>> synchroList) {
		for (int i = 0; i < getListSynchro().size(); i++) {
			for (int j = 0; j < synchroList.size(); j++) {
				if (getListSynchro().get(i) == synchroList.get(j)) {
					synchroList.get(j).unbind();
					getListSynchro().get(i).unbind();
				}
			}
		}
	}

	/**
	 * Class.cast throws ClassCastException if the panel's presenter is not of the requested class.
	 */
	public static final <P extends APanel, K extends IPresenter<P>> K getUiPresenter(final P ui, final Class<K> clazz) {
		return clazz.cast(ui.getPresenter());
	}

	public static final <P extends APanelEx, K extends IPresenter<P>> K getUiPresenterEx(final P ui, final Class<K> clazz) {
		return clazz.cast(ui.getPresenter());
	}

	public static final Application2 getApplication() {
		return GekkoUtil.getApplication();
	}

	public IFrameImpact getFrameImpact() {
		return GekkoUtil.getFrame();
	}

	public static final IAppProperties getAppProperties() {
		return getApplication().getAppProperties();
	}

	/**
	 * Returns a boolean node that follows whether the application license grants the given
	 * feature.
	 */
	public final IRONode<Boolean> getLicenseFeatureNode(LICFeature feature) {
		return getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(feature);
	}

	public final IRONode<Boolean> getLicenseBartMode() {
		return getApplication().getLicenseManager().getLicenseBartMode();
	}

	public static final IFacade getFacade() {
		return getApplication().getImpactModelFacade();
	}

	public final FrameReaderManager getFrameReaderManager() {
		return (FrameReaderManager) getApplication().getFrameReaderManager();
	}

	public static final IAcquisitionController getControleAcquisition() {
		return getApplication().getControleAcquisition();
	}

	/**
	 * @return the presenterShowing
	 */
	@Override
	public final boolean isPresenterShowing() {
		return presenterShowing;
	}

	/**
	 * Final method called by the embedder (normally the corresponding view
	 * container) when component is going to be shown. <strong>The second
	 * step</strong> is to call the method.
	 * 
	 * @see #preEntryRoutine() optional, called first, do nothing by default.
	 */
	@Override
	public final void entry() {
		// A second entry while already showing is ignored, so the hooks run once for each show.
		if (isPresenterShowing())
			return;
		// Clears the leaving flag first, which also passes false to the registered supports.
		setPresenterLeaving(false);

		// visible preprocessing
		setPresenterShowing(true);
		// Hook order: preEntryRoutine, validateModel, preInitModel, then sequenceEntry unless the
		// entry is delayed by an animation support.
		Application2.runVetoingSettings(() -> {
			preEntryRoutine();
			validateModel();
			preInitModel();
			// model settings
			if (!isEntryDelayed())
				sequenceEntry();
		});
	}

	public void preEntryRoutine() {
	}

	/**
	 * Executed directly by entry() when there is no animation support,
	 * otherwise when the animation support property transitionEffect is set
	 * to null
	 */
	public void sequenceEntry() {
		// set listeners, bind fields with model
		// and do other things related to
		// specific presenter after it visibility
		setListening(true);
		// Listening is set before binding, so the presenter is already active when the synchros
		// bind and when entryRoutine runs.
		bindAll();
		entryRoutine();
		// Activity updates run last, after entryRoutine has set the presenter up.
		processActivityUpdate();
	}

	private void processActivityUpdate() {
		for (IActivityUpdate c : activityUpdateSet) {
			c.update(this);
		}
	}

	@Override
	public final void addActivityUpdate(IActivityUpdate update) {
		// Children are added recursively, so a whole update tree is registered with one call.
		activityUpdateSet.add(update);
		for (IActivityUpdate cc : update.getChildUpdate()) {
			addActivityUpdate(cc);
		}
	}

	@Override
	public final void removeActivityUpdate(IActivityUpdate update) {
		activityUpdateSet.remove(update);
		for (IActivityUpdate cc : update.getChildUpdate()) {
			removeActivityUpdate(cc);
		}
	}

	@Override
	public final void removeAllActivityUpdate() {
		// Children are removed as well, since they sit in the same flat set.
		activityUpdateSet.clear();
	}

	/**
	 * Hook called during the entry sequence, after all synchros are bound
	 */
	public void entryRoutine() {
	}

	public abstract void validateModel();

	public abstract void preInitModel();

	/**
	 * Final method called by them embedder (normally the corresponding
	 * container) when component is going to be hidden.
	 * 
	 * @see #leaveRoutine() optional, do nothing by default.
	 */
	@Override
	public final void leave() {
		// leave called while not showing: ignore it
		if (!isPresenterShowing())
			return;
		// Leave order: the leaving flag is passed to the supports, then the supports leave, then
		// showing is cleared (active drops to false), then leaveRoutine runs while the synchros
		// are still bound, and only then does unbindAll run.
		setPresenterLeaving(true);
		dispatchLeaveEvent(getRegisteredPresenterSupports());
		setPresenterShowing(false);
		leaveRoutine();
		unbindAll();
	}

	private final void setPresenterShowing(boolean b) {
		boolean oldValue = this.presenterShowing;
		this.presenterShowing = b;
		firePropertyChange(PRESENTER_SHOWING, oldValue, b);
	}

	/**
	 * Hook called on leave, before all synchros are unbound
	 */
	public void leaveRoutine() {
	}

	/**
	 * Selecting view tools for zoom
	 */
	private SwitchedNode<IView, Boolean> selectedViewZoomLinedNode;

	public SwitchedNode<IView, Boolean> getSelectedViewZoomLinkedNode() {
		// Created lazily, switched by the global selected-view node; each presenter instance gets
		// its own node.
		if (selectedViewZoomLinedNode == null) {
			selectedViewZoomLinedNode = new SwitchedNode<IView, Boolean>(Boolean.class, DefaultContext.getGlobalContext().getSelectedViewNode());
		}
		return selectedViewZoomLinedNode;
	}

	/**
	 * Show planes on all view
	 */
	private SwitchedNode<IView, Boolean> selectedViewPaletteShowedNode;

	public SwitchedNode<IView, Boolean> getSelectedViewPaletteShowedNode() {
		if (selectedViewPaletteShowedNode == null) {
			selectedViewPaletteShowedNode = new SwitchedNode<IView, Boolean>(Boolean.class, DefaultContext.getGlobalContext().getSelectedViewNode());
		}
		return selectedViewPaletteShowedNode;
	}

	/**
	 * Refreshes the frame, walks its whole component tree, then notifies "LocalizationChanged"
	 * subscribers with null data.
	 */
	public static void updateLocalization() {
		GekkoUtil.getFrame().updateI18n();
		recursiveI18nReload(GekkoUtil.getFrame().asContainer());
		EventBus.publish("LocalizationChanged", null);
	}

	/**
	 * After the tree walk, the task-load singleton is refreshed as well.
	 */
	public static void recursiveI18nReload(Container container) {
		recursiveI18nReloadInternal(container);
		final TaskLoadSupport tls = TaskLoadSupport.getSingleton();
		tls.updateI18n();
	}

	/**
	 * Each I18nSupport container is refreshed before its children; recursion goes only into
	 * JComponent children.
	 */
	private static void recursiveI18nReloadInternal(Container container) {
		if (container instanceof I18nSupport) {
			if (container instanceof APanel) {
				((APanel) container).updateI18n();
			} else {
				((I18nSupport) container).updateI18n();
			}
		}
		for (Component c : container.getComponents()) {
			if (c instanceof JComponent) {
				recursiveI18nReloadInternal((JComponent) c);
			}
		}
	}

	public static void recursiveThemeSupportReload(Container container) {
		// Resets IResetable containers except APanels, then repaints every container visited and
		// recurses into its JComponent children.
		if (container instanceof IResetable && !(container instanceof APanel)) {
			((IResetable) container).reset();
		}
		container.repaint();
		for (Component c : container.getComponents()) {
			if (c instanceof JComponent) {
				recursiveThemeSupportReload((JComponent) c);
			}
		}
	}

	/**
	 * Shared file chooser, created on first use
	 * 
	 * @return the file chooser
	 */
	public static JFileChooser getFileChooser() {
		if (fileChooser == null)
			fileChooser = new JFileChooser();
		return fileChooser;
	}

	public <T extends Pojo> void save(T sav, Class<T> savClazz) {
		// The dialog is parented to the presenter's panel component; any result other than approve
		// returns without saving.
		if (getFileChooser().showSaveDialog(getComponent().getComponent()) != JFileChooser.APPROVE_OPTION)
			return;
		// The selected file is read only when the dialog was approved.
		File file = getFileChooser().getSelectedFile();
		if (file != null) {
			String s = file.getAbsolutePath();
			// Appends the extension when it is missing: for example, a file named run becomes
			// run.xml, while run.xml stays as it is.
			if (!s.endsWith(".xml")) {
				file = new File(s + ".xml");
			}
			getFacade().save(file, sav, savClazz);
		}
	}

	public <T extends Pojo> void save(File file, T sav, Class<T> savClazz, Runnable... databaseRunnables) {
		// Passes the save to the frame's file-editor keyboard in a FileSaveEssentials that carries
		// the object, its class, the target file and the database runnables.
		getFrameImpact().startFileEditorKeyboard(new FileSaveEssentials(sav, savClazz, file, databaseRunnables));
	}

	public static String concat(final String... s) {
		return PropertyManager.concat(s);
	}

	@Override
	public void install() {
	}

	/**
	 * Create a listDataConverter attached to ths Presenter.
	 * 
	 * @return a listDataConverter.
	 */
	public <SV extends Pojo, CH> ConverterChoice<SV, CH> createConverterForChoice() {
		return new ConverterChoice<SV, CH>(this);
	}

	public <SV extends Pojo, CH> ConverterChoice<SV, CH> createConverterForChoice(Class<SV> serviceValueClass, Class<CH> choiceClass) {
		return new ConverterChoice<SV, CH>(this);
	}

	public static class WrapperFile {
		
		public WrapperFile(File file) {
		}
	}

	/**
	 * One wrapper per file; entries in the collection that are equal as Files collapse to a single
	 * map key.
	 */
	public static Map<File, WrapperFile> getMapFileToWrapperFile(Collection<File> listFiles) {
		Map<File, WrapperFile> map = new HashMap<File, APresenter.WrapperFile>();
		for (File file : listFiles) {
			map.put(file, new WrapperFile(file));
		}
		return map;
	}

	@Override
	public void updateI18n() {
	}

	/**
	 * Add to view a event action to transmit some simple information through the Bus.
	 * @param topic of the action.
	 * @param action is the view.
	 */
	public final void addAction(String topic, IActionUiService action) {
		action.addActionListener(new CEAEventBusAction(topic, this));
	}
	
	public final void addAction(String topic, AbstractButton action) {
		action.addActionListener(new CEAEventBusAction(topic, this));
	}

	public final void addAction(String topic, AbstractButton action, int data) {
		action.addActionListener(new CEAEventBusAction(topic, data));
	}

	/**
	 * Returns the view with the given identifier; null by default.
	 */
	public IView getViewFromId(String viewId) {
		return null;
	}

	public String getIdFromView(IView view) {
		return null;
	}

	/**
	 * Retreive the salvo id of selected view. Can be overrided
	 */
	public int getSalvoIdFromView(IView selectedView) {
		// The default ignores the view and returns the current rafale index from the context.
		return getContext().getCurrentRafaleIndexProperty().getValue();
	}

	/**
	 * Retreive the gate id of selected view.
	 */
	public int getGateIdFromView(IView selectedView) {
		// Casts the current gate index property's value to int; the view argument is not used
		// here.
		return (int) getContext().getCurrentPorteIndexProperty().getValue();
	}

	/**
	 * Registers the view with the zoom-in capture service, the view being
	 * identified through {@link #getIdFromView(IView)}
	 */
	public void addCaptureZoomInService(IView view) {
		// The retriever delegates to getIdFromView, so overriding that method decides the id the
		// capture service uses.
		CaptureZoomInService.addCaptureZoomInService(view, new CaptureZoomInService.ICaptureRetrieverIdView() {
			@Override
			public String getIdView(IView v) {
				return getIdFromView(v);
			}
		});
	}

	@EventTopicSubscriber(topic = "SelectedView")
	public void onSelectedView(String topic, String identifier) {
		// Only while showing; an unknown id is ignored, and the scan is selected only when the
		// view's panel sits in a ScanLayeredPane.
		if (isPresenterShowing()) {
			IView view = getViewFromId(identifier);
			if (view == null)
				return;
			if (view.getPanelContainer().getParent() instanceof ScanLayeredPane) {
				((ScanLayeredPane) view.getPanelContainer().getParent()).selectScan();
			}
		}
	}

	@EventTopicSubscriber(topic = "ScanService_Button")
	public void onScanService_Button(String topic, String data) {
		if (isPresenterShowing()) {
			// The data must hold a view id and a service type separated by "$" (the split argument
			// is a regex, so the dollar sign is escaped); with no second part, ss[1] throws.
			String[] ss = data.split("\\$");
			IView view = getViewFromId(ss[0]);
			if (view == null)
				return;
			Container layeredPane = view.getPanelContainer().getParent();
			ScanButtonService.EnumServiceType serviceType = ScanButtonService.EnumServiceType.fromString(ss[1]);
			if (layeredPane instanceof ScanLayeredPane) {
				for (ScanService ss1 : ((ScanLayeredPane) layeredPane).getScanServices()) {
					if (ss1 instanceof ScanButtonService) {
						ScanButtonService sbs = (ScanButtonService) ss1;
						// Every button service on that pane whose type matches fires its action,
						// with a null event.
						if (sbs.getEnumServiceType().equals(serviceType)) {
							sbs.getServiceAction().actionPerformed(null);
						}
					}
				}
			}

		}
	}

	@EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_Zoom_In_Start")
	public void onServiceZoomInStart(String topic, String data) {
		if (isPresenterShowing() && data != null) {
			int i = 0;
			// Expects five ";"-separated fields: a view id, then four numbers parsed as doubles
			// and passed to Line2D.Double in the order read. A non-numeric field throws
			// NumberFormatException.
			String[] ss = data.split(";");
			IView view = getViewFromId(ss[i++]);
			if (view == null)
				return;
			double x1 = Double.parseDouble(ss[i++]);
			double x2 = Double.parseDouble(ss[i++]);
			double y1 = Double.parseDouble(ss[i++]);
			double y2 = Double.parseDouble(ss[i++]);
			view.setZoomedUserBounds(new Line2D.Double(x1, x2, y1, y2));
			// After the zoom bounds are applied, the shared capture service's status is set to
			// Stop.
			CaptureZoomInServiceManager.getInstance().getCaptureZoomInService().getServiceStatusNode().setValue(CaptureZoomInService.ServiceStatus.Stop);
		}
	}

	@EventTopicSubscriber(topic = "Analysis_Service_Cursor_Selected")
	public void onServiceCursorSelected(String topic, String data) {
		if (isPresenterShowing() && data != null) {
			int i = 0;
			// Expects five ";"-separated fields: x, y, a dimension name, its depth and the view
			// index. The name is matched by toString, so an unknown name yields a null dimension
			// in the key.
			String[] ss = data.split(";");
			int x = Integer.parseInt(ss[i++]);
			int y = Integer.parseInt(ss[i++]);
			EnumDimension baseDimension = getEnumDimensionFromString(ss[i++]);
			int baseDimDepth = Integer.parseInt(ss[i++]);
			int viewIndex = Integer.parseInt(ss[i++]);
			CursorGrObjNodeManager.CursorKey ck = new CursorGrObjNodeManager.CursorKey(x, y, viewIndex, baseDimension, baseDimDepth);
			DefaultContext.getGlobalContext().getCursorNodeManager().getSelectedCursorKeyNode().setValue(ck);
		}
	}

	/**
	 * Redéfini pour recevoir les incrémentations des listeners, null par défaut
	 */
	public ZoomNodeManager getZoomNodeManager() {
		return null;
	}

	@EventTopicSubscriber(topic = "FrontPanel_Plus")
	public void onPlus(String topic, Object data) {
		if (isPresenterShowing()) {
			// The Plus and Minus buttons step by 1 or -1; the wheel topics step by the event's
			// count, negated for minus, so a wheel-minus event carrying 3 gives -3.
			increment(topic, 1, getZoomNodeManager());
		}
	}

	@EventTopicSubscriber(topic = "FrontPanel_Wheel_Plus")
	public void onWheelPlus(String topic, Integer data) {
		if (isPresenterShowing()) {
			increment(topic, data, getZoomNodeManager());
		}
	}

	@EventTopicSubscriber(topic = "FrontPanel_Minus")
	public void onMinus(String topic, Object data) {
		if (isPresenterShowing()) {
			increment(topic, -1, getZoomNodeManager());
		}
	}

	@EventTopicSubscriber(topic = "FrontPanel_Wheel_Minus")
	public void onWheelMinus(String topic, Integer data) {
		if (isPresenterShowing()) {
			increment(topic, -data, getZoomNodeManager());
		}
	}

	private void increment(String topic, final int i, final ZoomNodeManager zoomNodeManager) {
		// The default getZoomNodeManager returns null, so presenters that do not override it
		// ignore increments.
		if (zoomNodeManager == null)
			return;
		// si l'un de ces 3 mode est actif on ne permet pas l'incrément
		if (getFrameImpact().isPopupOver() || getFrameImpact().getUiSliderPanel().isShowing() || getFrameImpact().getUiKeyBoard().isShowing())
			return;
		// Increments apply only while the slider is selected, and run later on the Swing event
		// thread. They go to the selected view's zoom manager if there is one, otherwise to the
		// manager itself.
		if ((boolean) zoomNodeManager.getIsSliderSelectedNode().getValue()) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					if (zoomNodeManager.getSelectedViewZoomManagerNode().getValue() != null) {
						((ZoomNodeManager.ViewZoomManager) zoomNodeManager.getSelectedViewZoomManagerNode().getValue()).increment(i);
					} else {
						zoomNodeManager.increment(i);
					}
				}
			});
		}
	}

	/**
	 * Returns null when no constant's toString matches the text.
	 */
	private EnumDimension getEnumDimensionFromString(String s) {
		for (EnumDimension ed : EnumDimension.values()) {
			if (s.equals(ed.toString())) {
				return ed;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// getCanonicalName returns null for anonymous and local classes.
		return getClass().getCanonicalName();
	}

	/**
	 * Returns for a selected rafale the context of one of the views, use to
	 * calculate transform of all views in a given pane.
	 * 
	 * @param activeViews views to search, must not be empty
	 * @param scanLayeredPane pane holding the rafale to match
	 * @return the context of the first view whose rafale matches the pane's,
	 *         else the context of the last view
	 */
	public IIbstViewContextImpact getViewContextFromPane(List<IView> activeViews, IScanLayeredPane scanLayeredPane) {
		// Starts with the first view, so an empty list throws here. Each pass overwrites the
		// context, so when nothing matches the last view's context is returned. For example, with
		// three views where only the second view's rafale deepEquals the pane's, the second view's
		// context is returned.
		IIbstViewContextImpact viewContext = (IIbstViewContextImpact) activeViews.get(0).getViewEssentials().getViewContext();
		for (IView view : activeViews) {
			viewContext = (IIbstViewContextImpact) view.getViewEssentials().getViewContext();
			RafaleNode rafaleNode = (RafaleNode) getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class,
					viewContext.getSalvoId());
			if (scanLayeredPane.getRafaleNode().getValue().deepEquals(rafaleNode.getValue())) {
				break;
			}
		}
		return viewContext;
	}
}
