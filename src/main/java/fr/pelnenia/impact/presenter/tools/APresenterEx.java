/*
 * Base presenter that owns one panel and runs its entry and leave lifecycle. entry() marks the
 * presenter showing and runs preEntryRoutine, onSave and preInitModel inside
 * Application2.runVetoingSettings. It then runs sequenceEntry at once or, when getAnimationSupport
 * returns a component, waits for that component's "transitionEffect" property to become null.
 * sequenceEntry turns listening on, binds every registered ASynchro, calls entryRoutine and
 * notifies activity updates; leave() runs the leave steps and unbinds last. An internal listener
 * keeps IsActive equal to showing-and-listening, event-bus handlers act only while showing, and
 * static helpers reach application services and walk Swing trees to reload localization or theme.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.effect.TaskLoadSupport;
import fr.pelnenia.impact.core.node.BooleanOrNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.swing.button.shape.IResetable;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInService;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.ConverterChoiceEx;
import fr.pelnenia.impact.scanServices.ScanButtonService;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.swing.CEAEventBusAction;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.IPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.m2m.capture.license.LICFeature;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beans.AbstractBean;

import unnamed.Application2;

@SuppressWarnings("unchecked")
public abstract class APresenterEx<C extends IPanel> extends AbstractBean implements IPresenter<C> {

	/**
	 * Property name fired by setPresenterShowing; the internal listener reacts to it to recompute
	 * IsActive.
	 */
	public static final String	PRESENTER_SHOWING	= "PresenterShowing";

	public static final String	PRESENTER_LEAVING	= "PresenterLeaving";
	/**
	 * Property name fired by setListening; it also triggers the IsActive recomputation.
	 */
	public static final String	LISTENING	= "Listening";

	protected enum PresenterExitState {
		CANCEL, VALIDATE
	}

	/**
	 * The panel given at construction, returned by getComponent; it is never reassigned.
	 */
	private final C									panel;

	/**
	 * Kept equal to presenterShowing && listening by the listener built in the constructor, but
	 * setIsActive is public, so an outside value holds only until the next LISTENING or
	 * PRESENTER_SHOWING change.
	 */
	private boolean	isActive				= false;
	public static final String	ISACTIVE	= "IsActive";

	/**
	 * Registered bindings in insertion order; bindAll binds them in that order on entry and
	 * unbindAll unbinds them on leave. Duplicates are allowed.
	 */
	private final List<ASynchro<?, ?, ?, ?>>				listSynchro;
	private boolean																			presenterShowing;

	private boolean	presenterLeaving;

	private final PropertyChangeListener	pcl;
	/**
	 * Stays null until initRegisteredPresenterSupport is called; both dispatch helpers treat null
	 * as an empty list.
	 */
	private List<IPresenterSupport>				registeredPresenterSupports;
	private boolean																			listening;

	/**
	 * Read once in the constructor; a non-null value switches entry to the delayed mode.
	 */
	private final Component	animationSupport;

	/**
	 * A set, so an update registered twice is stored and notified once; the notification order is
	 * not defined.
	 */
	private final Set<IActivityUpdate> activityUpdateSet;

	@SuppressWarnings("rawtypes")
	public APresenterEx(final C panel) {
		super();
		this.panel = panel;
		// getAnimationSupport is called while this constructor is still running, so an override
		// must not depend on fields of the subclass, which are not yet initialized.
		animationSupport = getAnimationSupport();
		activityUpdateSet = new HashSet<>();
		// Registers the @EventTopicSubscriber methods below with the EventBus, so every instance
		// receives the topics whether showing or not; the handlers therefore check
		// isPresenterShowing themselves.
		AnnotationProcessor.process(this);
		listSynchro = new ArrayList<>();
		pcl = new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// Only these two properties lead to a recomputation; the IsActive event that
				// setIsActive fires comes back to this listener and is ignored, which stops a
				// loop.
				if (evt.getPropertyName().equals(APresenterEx.LISTENING) || evt.getPropertyName().equals(APresenterEx.PRESENTER_SHOWING))
					setIsActive(isPresenterShowing() && isListening());
			}
		};
		// The listener is added to this bean's own change support, so it sees the events that
		// setListening and setPresenterShowing fire.
		APresenterEx.this.addPropertyChangeListener(pcl);
		// With an animation support, sequenceEntry is deferred to the listener attached here
		// instead of being run by entry().
		if (isEntryDelayed()) {
			animationSupport.addPropertyChangeListener("transitionEffect", createDelayedEntryPCL());
		}

	}

	public static final Application2 getApplication() {
		return GekkoUtil.getApplication();
	}

	public static final IAppProperties getAppProperties() {
		return APresenterEx.getApplication().getAppProperties();
	}

	public enum GuiConstraintType {
		Enabled("enabled"), SummaryEnabled("summaryEnabled"), Visible("visible"), ValidMode("validMode");

		private final String	propertyName;

		private GuiConstraintType(final String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * A non-negative id selects the salvo node at that index in the calibration node's list; any
	 * negative id, for example -1, returns the context's current salvo node.
	 */
	public static RafaleNode getSavloNodeAt(final int idSalvo) {
		if (idSalvo >= 0)
			return (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()
							.getNodeAt(Rafale.class, idSalvo);
		else
			return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	}

	public final IRONode<Boolean> getLicenseFeatureNode(final LICFeature feature) {
		return getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(feature);
	}

	/**
	 * Wraps the constraint in a BooleanOrNode together with the LICF_Dev license feature node
	 * before attaching it to the bean's property.
	 */
	public final void addGuiConstraintDev(final Object bean, final GuiConstraintType constraintType, final IRONode<Boolean> constraintNode) {
		addGUIConstraint(bean, constraintType.getPropertyName(),
						new BooleanOrNode(constraintNode, getLicenseFeatureNode(LICFeature.LICF_Dev)));
	}

	public final void addGuiConstraint(final Object bean, final GuiConstraintType constraintType, final IRONode<Boolean> constraintNode) {
		addGUIConstraint(bean, constraintType.getPropertyName(), constraintNode);
	}

	/**
	 * The GuiConstraintType's property name ("enabled", "visible", etc.) selects which property of
	 * the field returned by UiFactory.getField the node drives.
	 */
	private final void addGUIConstraint(final Object bean, final String propertyName, final IRONode<Boolean> constraintNode) {
		UiFactory.getField(bean).addConstraintPropertyNode(propertyName, constraintNode);
	}

	/**
	 * The listener runs sequenceEntry when the transition property's new value is null and the
	 * presenter is still showing, so a transition that ends after leave() does nothing.
	 */
	public PropertyChangeListener createDelayedEntryPCL() {

		return new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (evt.getNewValue() == null && isPresenterShowing()) {
					sequenceEntry();
				}
			}
		};

	}

	public final boolean isEntryDelayed() {
		return animationSupport != null;
	}

	/**
	 * Default null: no delayed entry. An override returning a component makes entry wait for its
	 * "transitionEffect" property to become null.
	 */
	public Component getAnimationSupport() {
		return null;
	}

	public void setIsActive(final boolean pIsActive) {
		final boolean oldValue = isActive;
		isActive = pIsActive;
		firePropertyChange(ISACTIVE, oldValue, pIsActive);
	}

	/**
	 * True if presenter is listening and presenter view is showing.
	 *
	 * @return true if presenter is active.
	 */
	@Override
	public boolean isActive() {
		return isActive;
	}

	/**
	 * True if presenter is listening to node
	 *
	 * @return true if listening node.
	 */
	public final boolean isListening() {
		return listening;
	}

	/**
	 * Set presenter state to listening event
	 *
	 * @param pListening
	 */
	public void setListening(final boolean pListening) {
		// Firing LISTENING makes the internal listener set IsActive to showing && listening.
		final boolean oldListening = listening;
		listening = pListening;
		firePropertyChange(LISTENING, oldListening, pListening);

	}

	/**
	 * Set presenter state to leaving state and forward it to the registered
	 * presenter supports. On leave, this is run before any unregistering
	 * action.
	 *
	 * @param pPresenterLeaving
	 */
	@Override
	public final void setPresenterLeaving(final boolean pPresenterLeaving) {
		// Acts only on a real change, so the supports and listeners are not notified again for a
		// repeated value.
		if (presenterLeaving != pPresenterLeaving) {
			final boolean oldState = presenterLeaving;
			presenterLeaving = pPresenterLeaving;
			// Registered supports are switched before this presenter's own PRESENTER_LEAVING
			// listeners are told.
			dispatchSetLeavingEvent(getRegisteredPresenterSupports(), pPresenterLeaving);
			firePropertyChange(PRESENTER_LEAVING, oldState, pPresenterLeaving);
		}

	}

	@Override
	public boolean isPresenterLeaving() {
		return presenterLeaving;
	}

	@Override
	public final void initRegisteredPresenterSupport(final List<IPresenterSupport> pRegisteredPresenterSupports) {
		// The list is kept as given; later changes the caller makes to it are seen by the dispatch
		// helpers.
		registeredPresenterSupports = pRegisteredPresenterSupports;

	}

	private List<IPresenterSupport> getRegisteredPresenterSupports() {
		return registeredPresenterSupports;
	}

	private static void dispatchLeaveEvent(final List<IPresenterSupport> pRegisteredPresenterSupports) {

		if (pRegisteredPresenterSupports == null || pRegisteredPresenterSupports.size() == 0)
			return;
		for (final IPresenterSupport it : pRegisteredPresenterSupports) {
			it.leave();
		}
	}

	private static void dispatchSetLeavingEvent(final List<IPresenterSupport> pRegisteredPresenterSupports, final boolean pPresenterLeaving) {
		if (pRegisteredPresenterSupports == null || pRegisteredPresenterSupports.size() == 0)
			return;
		for (final IPresenterSupport it : pRegisteredPresenterSupports) {
			it.setPresenterLeaving(pPresenterLeaving);
		}
	}

	/**
	 * Each click of the button runs a CEAEventBusAction built from the topic and the given data.
	 */
	public static void addAction(final String topic, final AbstractButton button, final Object... data) {
		button.addActionListener(new CEAEventBusAction(topic, data));
	}

	/**
	 * Add a binding on this presenter. To activate it, it has to be binded.
	 *
	 * @param <R>
	 * @param <T>
	 * @param <RV>
	 * @param <TV>
	 * @param pSynchro
	 * @return pSynchro
	 */
	public final <R, T, RV, TV> ASynchro<R, T, RV, TV> addSynchro(final ASynchro<R, T, RV, TV> pSynchro) {
		// Adding a synchro does not bind it; a synchro added after entry stays unbound until the
		// next bindAll or bind call.
		listSynchro.add(pSynchro);
		return pSynchro;
	}

	public final <R, T, RV, TV> boolean removeSynchro(final ASynchro<R, T, RV, TV> pSynchro) {
		return listSynchro.remove(pSynchro);
	}

	public final void removeSynchros(final List<ASynchro<?, ?, ?, ?>> pSynchroList) {
		// removeAll drops every occurrence of each listed synchro, duplicates included.
		listSynchro.removeAll(pSynchroList);
	}

	private List<ASynchro<?, ?, ?, ?>> getListSynchro() {
		return listSynchro;
	}

	/**
	 * Bind all synchronization defined in the binded presenter.
	 */
	@Override
	public final void bindAll() {
		bindAll(getListSynchro());
	}

	/**
	 * Bind all synchronization of the given list.
	 */
	public final void bindAll(final List<ASynchro<?, ?, ?, ?>> pSynchroList) {
		for (int i = 0; i < pSynchroList.size(); i++) {
			pSynchroList.get(i).bind();
		}
	}

	/**
	 * Bind the binded presenter with some synchros.
	 */
	public final void bind(final List<ASynchro<?, ?, ?, ?>> pSynchroList) {
		// Synchros are matched by reference identity; argument entries that are not registered
		// here are skipped.
		for (int i = 0; i < getListSynchro().size(); i++) {
			for (int j = 0; j < pSynchroList.size(); j++) {
				if (getListSynchro().get(i) == pSynchroList.get(j)) {
					pSynchroList.get(j).bind();
					getListSynchro().get(i).bind();
				}
			}
		}
	}

	@Override
	public final void unbindAll() {
		unbindAll(getListSynchro());
	}

	public final void unbindAll(final List<ASynchro<?, ?, ?, ?>> pSynchroList) {
		for (int i = 0; i < pSynchroList.size(); i++) {
			pSynchroList.get(i).unbind();
		}
	}

	/**
	 * Unbind the binded presenter with some synchros.
	 */
	public final void unbind(final List<ASynchro<?, ?, ?, ?>> pSynchroList) {
		// Same identity matching as bind; unregistered entries of the argument are left untouched.
		for (int i = 0; i < getListSynchro().size(); i++) {
			for (int j = 0; j < pSynchroList.size(); j++) {
				if (getListSynchro().get(i) == pSynchroList.get(j)) {
					pSynchroList.get(j).unbind();
					getListSynchro().get(i).unbind();
				}
			}
		}
	}

	/**
	 * The factory maps the panel's runtime class name to a presenter class, and Class.cast throws
	 * ClassCastException if the panel's presenter is not of that class.
	 */
	public static final <P extends APanelEx, K extends IPresenter<P>> K getPresenter(final P pPanel) {
		final String canonicalName = pPanel.getClass().getName();
		return (K) PresenterFactoryEx.getSingleton().getClassPresenter(canonicalName).cast(pPanel.getPresenter());
	}

	public static final <P extends IPanel, K extends IPresenter<P>> K getPresenter(final P pPanel, final Class<K> pCK) {
		return pCK.cast(pPanel.getPresenter());
	}

	public static final <P extends APanelEx, K extends IPresenter<P>> K getPresenter(final Class<K> pCK) {
		return PresenterFactoryEx.getSingleton().getPresenter(pCK);
	}

	public IFrameImpact getFrameImpact() {
		return GekkoUtil.getFrame();
	}

	@Override
	public final boolean isPresenterShowing() {
		return presenterShowing;
	}

	@Override
	public final void entry() {
		// A second entry() while already showing is ignored, so the model is not re-initialized
		// and bindings are not bound twice.
		if (!isPresenterShowing()) {
			// The leaving flag is cleared before showing is set, so supports and listeners never
			// see showing and leaving at the same time.
			setPresenterLeaving(false);
			setPresenterShowing(true);
			Application2.runVetoingSettings(() -> {
				preEntryRoutine();
				onSave();

				preInitModel();

				// In delayed mode the listener from createDelayedEntryPCL runs sequenceEntry when
				// the transition ends.
				if (!isEntryDelayed()) {
					sequenceEntry();
				}

			});
		}
	}

	public void preEntryRoutine() {

	}

	public void sequenceEntry() {
		// Listening is switched on first; since showing is already true, IsActive becomes true
		// before the bindings and entryRoutine run.
		setListening(true);
		bindAll();
		entryRoutine();
		// Activity updates run last, once the bindings are live and entryRoutine has finished.
		processActivityUpdate();
	}

	public void processActivityUpdate() {
		// An update that adds or removes activity updates during this loop makes the HashSet
		// iterator throw ConcurrentModificationException.
		for (final IActivityUpdate activityUpdate : activityUpdateSet) {
			activityUpdate.update(this);
		}
	}

	@Override
	public final void addActivityUpdate(final IActivityUpdate pActivityUpdate) {
		activityUpdateSet.add(pActivityUpdate);
		for (final IActivityUpdate childActivityUpdate : pActivityUpdate.getChildUpdate()) {
			addActivityUpdate(childActivityUpdate);
		}
	}

	@Override
	public final void removeActivityUpdate(final IActivityUpdate pActivityUpdate) {
		// Removes the whole subtree as well, mirroring addActivityUpdate.
		activityUpdateSet.remove(pActivityUpdate);
		for (final IActivityUpdate childActivityUpdate : pActivityUpdate.getChildUpdate()) {
			removeActivityUpdate(childActivityUpdate);
		}
	}

	@Override
	public final void removeAllActivityUpdate() {
		activityUpdateSet.clear();
	}

	public void entryRoutine() {
		// Nothing to do.
	}

	/**
	 * Called on every entry, before the bindings are bound and before entryRoutine.
	 */
	public abstract void preInitModel();

	public void onSave() {

	}

	@Override
	public final void leave() {
		// Leaving a presenter that is not showing does nothing.
		if (isPresenterShowing()) {
			// Leaving is flagged and the supports are told to leave while still showing; only then
			// is showing cleared.
			setPresenterLeaving(true);
			dispatchLeaveEvent(getRegisteredPresenterSupports());
			setPresenterShowing(false);
			leaveRoutine();
			// Unbinding comes after leaveRoutine, so overrides can still use the bound synchros.
			unbindAll();
		}
	}

	private final void setPresenterShowing(final boolean presenterShowing) {
		final boolean oldValue = this.presenterShowing;
		this.presenterShowing = presenterShowing;
		// Firing PRESENTER_SHOWING lets the internal listener recompute IsActive.
		firePropertyChange(PRESENTER_SHOWING, oldValue, presenterShowing);
	}

	public void leaveRoutine() {
		// Nothing to do.
	}

	/**
	 * Refreshes the main frame, then every component below it, and finally publishes
	 * "LocalizationChanged" with null data so subscribers can refresh.
	 */
	public static void updateLocalization() {
		GekkoUtil.getFrame().updateI18n();
		recursiveI18nReload(GekkoUtil.getFrame().asContainer());
		EventBus.publish("LocalizationChanged", null);
	}

	public static void recursiveI18nReload(final Container pLaunchPoint) {
		recursiveI18nReloadInternal(pLaunchPoint);
		// TaskLoadSupport is refreshed once, after the whole tree has been walked.
		TaskLoadSupport.getSingleton().updateI18n();
	}

	private static void recursiveI18nReloadInternal(final Container pLaunchPoint) {
		// Each container that implements I18nSupport gets updateI18n called; APanelEx instances
		// are reached through their own type.
		if (pLaunchPoint instanceof I18nSupport)
			if (pLaunchPoint instanceof APanelEx)
				((APanelEx) pLaunchPoint).updateI18n();
			else
				((I18nSupport) pLaunchPoint).updateI18n();

		// Only JComponent children are descended into; other AWT children and their subtrees are
		// skipped.
		for (final Component it : pLaunchPoint.getComponents()) {
			if (it instanceof JComponent)
				recursiveI18nReloadInternal((JComponent) it);
		}
	}

	public static void recursiveThemeSupportReload(final Container pLaunchPoint) {
		// IResetable containers are reset unless they are APanelEx; every container in the tree is
		// repainted either way.
		if (pLaunchPoint instanceof IResetable && !(pLaunchPoint instanceof APanelEx)) {
			((IResetable) pLaunchPoint).reset();
		}
		pLaunchPoint.repaint();

		for (final Component it : pLaunchPoint.getComponents()) {
			if (it instanceof JComponent)
				recursiveThemeSupportReload((JComponent) it);
		}
	}

	public final C getComponent() {
		return panel;
	}

	public static final IFacade getFacade() {
		return APresenterEx.getApplication().getImpactModelFacade();
	}

	public final FrameReaderManager getFrameReaderManager() {
		return (FrameReaderManager) getApplication().getFrameReaderManager();
	}

	public static final IAcquisitionController getControleAcquisition() {
		return APresenterEx.getApplication().getControleAcquisition();
	}

	/**
	 * The save is handed to the frame's keyboard file editor in a FileSaveEssentials, which
	 * carries the actions to run after saving.
	 */
	public <T extends Pojo> void save(final File pFile, final T t, final Class<T> pKlass, final Runnable... afterSaveAction) {
		getFrameImpact().startFileEditorKeyboard(new FileSaveEssentials(t, pKlass, pFile, afterSaveAction));
	}

	@Override
	public void install() {

	}

	/*
	 * Converter
	 */

	public <SV extends Pojo, CH> ConverterChoiceEx<SV, CH> createConverterForChoice() {
		return new ConverterChoiceEx<SV, CH>(this);
	}

	/**
	 * The class arguments are not used; they only let the caller fix SV and CH.
	 */
	public <SV extends Pojo, CH> ConverterChoiceEx<SV, CH> createConverterForChoice(final Class<SV> pSource, final Class<CH> pTarget) {
		return new ConverterChoiceEx<SV, CH>(this);
	}

	@Override
	public void updateI18n() {

	}

	public final void addAction(final String pTopic, final AbstractButton pAbstractButton) {
		// The event data is this presenter.
		pAbstractButton.addActionListener(new CEAEventBusAction(pTopic, this));
	}

	public final void addAction(final String pTopic, final AbstractButton pAbstractButton, final int pId) {
		// The event data is the given id.
		pAbstractButton.addActionListener(new CEAEventBusAction(pTopic, pId));
	}

	// --------------------- EVENT

	public IView getViewFromId(final String pViewId) {
		// Default null; onSelectedView and onScanService_Button do nothing until a subclass maps
		// ids to views.
		return null;
	}

	public String getIdFromView(final IView pView) {
		return null;
	}

	public int getSalvoIdFromView(final IView pView) {
		// By default the view is ignored and the global context's current salvo index is returned.
		return DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue();
	}

	public int getGateIdFromView(final IView pView) {
		return DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue();
	}

	/**
	 * To override when the presenter handle a CaptureZoomIn service.
	 *
	 * {@link CaptureZoomInService#addCaptureZoomInService(IView, CaptureZoomInService.ICaptureRetrieverIdView)}
	 *
	 * @param pView
	 */
	public void addCaptureZoomInService(final IView pView) {
		// The registered retriever sends view-id lookups back to getIdFromView, so overriding that
		// method changes the ids the service sees.
		CaptureZoomInService.addCaptureZoomInService(pView, new CaptureZoomInService.ICaptureRetrieverIdView() {

			@Override
			public String getIdView(final IView pView) {
				return getIdFromView(pView);
			}
		});
	}

	/**
	 * Selects the scan layered pane holding the view with the given id.
	 *
	 * @param pTopic
	 * @param pIdView
	 */
	@EventTopicSubscriber(topic = "SelectedView")
	public void onSelectedView(final String pTopic, final String pIdView) {
		if (isPresenterShowing()) {
			final IView lView = getViewFromId(pIdView);
			if (lView == null)
				return;
			final JComponent lPanelContainer = lView.getPanelContainer();
			final Container lParent = lPanelContainer.getParent();
			// Only a view whose panel container sits directly in a ScanLayeredPane is selected.
			if (lParent != null && lParent instanceof ScanLayeredPane) {
				((ScanLayeredPane) lParent).selectScan();
			}
		}
	}

	/**
	 * A view has triggered the action. The data is the view id and the service
	 * type separated by '$'.
	 *
	 * @param pTopic
	 * @param pViewIdServiceType
	 */
	@EventTopicSubscriber(topic = "ScanService_Button")
	public void onScanService_Button(final String pTopic, final String pViewIdServiceType) {
		if (isPresenterShowing()) {
			// The data must contain a '$': "a$b" gives view id "a" and service type "b"; without
			// one, lSplit[1] throws ArrayIndexOutOfBoundsException.
			final String[] lSplit = pViewIdServiceType.split("\\$");
			final IView lView = getViewFromId(lSplit[0]);
			if (lView == null)
				return;
			final JComponent lPanelContainer = lView.getPanelContainer();
			final Container lParent = lPanelContainer.getParent();
			final ScanButtonService.EnumServiceType lEnumServiceType = ScanButtonService.EnumServiceType.fromString(lSplit[1]);
			if (lParent != null && lParent instanceof ScanLayeredPane) {
				for (final ScanService it : ((ScanLayeredPane) lParent).getScanServices()) {
					// Every service on the pane must be a ScanButtonService, or the cast throws
					// ClassCastException.
					final ScanButtonService lScanButtonService = (ScanButtonService) it;
					if (lScanButtonService.getEnumServiceType().equals(lEnumServiceType)) {
						// Each matching service's action runs with a null event.
						lScanButtonService.getServiceAction().actionPerformed(null);
					}
				}
			}
		}
	}

	public ZoomNodeManager getZoomNodeManager() {
		// Default null makes every front-panel increment handler a no-op.
		return null;
	}

	@EventTopicSubscriber(topic = "FrontPanel_Plus")
	public void onPlus(final String pTopic, final Object pVoid) {
		if (isPresenterShowing()) {
			// A button press steps by exactly 1, while the wheel handlers step by the rotation
			// amount.
			increment(pTopic, 1, getZoomNodeManager());
		}
	}

	@EventTopicSubscriber(topic = "FrontPanel_Wheel_Plus")
	public void onWheelPlus(final String pTopic, final Integer pWheelRotation) {
		if (isPresenterShowing()) {
			increment(pTopic, pWheelRotation, getZoomNodeManager());
		}
	}

	@EventTopicSubscriber(topic = "FrontPanel_Minus")
	public void onMinus(final String pTopic, final Object pVoid) {
		if (isPresenterShowing()) {
			increment(pTopic, -1, getZoomNodeManager());
		}
	}

	@EventTopicSubscriber(topic = "FrontPanel_Wheel_Minus")
	public void onWheelMinus(final String pTopic, final Integer pWheelRotation) {
		if (isPresenterShowing()) {
			// The rotation is negated, so a rotation of 3 gives an increment of -3.
			increment(pTopic, -pWheelRotation, getZoomNodeManager());
		}
	}

	private void increment(final String pTopic, final Integer pIncrement, final ZoomNodeManager pZoomNodeManager) {
		if (pZoomNodeManager == null)
			return;
		// Front-panel steps are ignored while a popup, the slider panel or the on-screen keyboard
		// is shown.
		if (getFrameImpact().isPopupOver() || getFrameImpact().getUiSliderPanel().isShowing() || getFrameImpact().getUiKeyBoard().isShowing()) {
			return;
		}
		// Steps apply only while the manager's slider-selected node is true.
		if (pZoomNodeManager.getIsSliderSelectedNode().getValue()) {

			// The change is deferred to the event dispatch thread, and the selected view is read
			// only when it runs.
			SwingUtilities.invokeLater(new Runnable() {
				// Increments the selected view's zoom, or the manager itself when no view is selected
				@Override
				public void run() {

					if (pZoomNodeManager.getSelectedViewZoomManagerNode().getValue() != null) {
						pZoomNodeManager.getSelectedViewZoomManagerNode().getValue().increment(pIncrement);
					} else {
						pZoomNodeManager.increment(pIncrement);
					}

				}
			});

		}
	}

	@Override
	public String toString() {
		return getClass().getCanonicalName();
	}

}
