package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.swing.panel.IPanel;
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

/**
 * Abstract class to create a presenter which renders scan views.
 * Supports two modes : immediate load or a delayed entry.
 * <p>
 *
 * <b>Immediate load</b>
 * <p>
 * Used when no animation support is defined. The entry process is defined in {@link APresenterEx#sequenceEntry()} method.
 * <p>
 *
 * <b>Delayed load</b>
 * <p>
 * Define an animation support by overriding {@link APresenterEx#getAnimationSupport()}. The entry sequence then runs when the transition ends.
 * If {@link AScanSlavePresenter#createArrayOfInternalScanLayeredPanes()} returns some {@link IScanLayeredPane}, they are set to the loading state during the transition.
 * <p>
 *
 * @param <C>
 */
public abstract class AScanSlavePresenter<C extends IPanel> extends APresenter<C> {

	private final List<IView>		views	= new ArrayList<>();

	private IScanLayeredPane[]	internalScanLayeredPanes;
	/**
	 * Shared empty array so the lazy lookup caches "no panes" instead of calling the factory
	 * again.
	 */
	private static IScanLayeredPane[]	internalScanLayeredPanesEmpty = new IScanLayeredPane[0];
	private ResetNode resetNode;



	public AScanSlavePresenter(final IGlobalContext pGlobalContext, final C pPanel) {
		super(pGlobalContext, pPanel);
	}

	public ResetNode getResetScansNode() {
		// Created lazily on first use and then reused.
		if(resetNode==null)
			resetNode = new ResetNode();
		return resetNode;
	}

	public void setViews(final IView... pViews) {
		setViews(Arrays.asList(pViews));
	}

	public void setViews(final List<IView> pViews) {
		views.clear();
		views.addAll(pViews);
	}

	@Override
	public void leaveRoutine() {
		// Panes are emptied before the parent routine and before leave() unbinds the synchros.
		emptyScanLayeredPane();
		super.leaveRoutine();
	}

	public List<IView> getViews() {
		return Collections.unmodifiableList(views);
	}

	@Override
	public PropertyChangeListener createDelayedEntryPCL() {
		// Called once at construction from the parent constructor, before subclass fields are set;
		// this array is used only to choose the listener type.
		final IScanLayeredPane[] lArrayOfInternalScanLayeredPanes = createArrayOfInternalScanLayeredPanes();
		if (lArrayOfInternalScanLayeredPanes != null && lArrayOfInternalScanLayeredPanes.length > 0) {

			return new PropertyChangeListener() {

				@Override
				public void propertyChange(final PropertyChangeEvent evt) {
					// Panes are put into loading state on every transition event while showing,
					// not just at the end.
					if(isPresenterShowing())
						initScanLayeredPaneState();
					if (evt.getNewValue() == null && isPresenterShowing()) {
						sequenceEntry();
					}
				}
			};
		} else {
			return super.createDelayedEntryPCL();
		}

	}

	/**
	 * Create a new array of internal scanLayeredPanes. It is usefull for preloading state in delayed entry.
	 *
	 * If the presenter detects some internal scanLayeredPanes, it will call
	 * {@link IScanLayeredPane#setLoading(boolean)} during the animation, before
	 * {@link APresenterEx#sequenceEntry()}
	 *
	 * @return the internal scanLayeredPanes, or null if there is none
	 */
	public abstract IScanLayeredPane[] createArrayOfInternalScanLayeredPanes();

	private IScanLayeredPane[] getInternalScanLayeredPanes() {
		if (internalScanLayeredPanes == null) {
			// The factory is called only once; a null result is cached as the empty array.
			internalScanLayeredPanes = createArrayOfInternalScanLayeredPanes();
			if (internalScanLayeredPanes == null) {
				internalScanLayeredPanes = internalScanLayeredPanesEmpty;
			}
		}
		return internalScanLayeredPanes;
	}

	private void initScanLayeredPaneState() {
		final IScanLayeredPane[] lArrayOfInternalScanLayeredPanes = getInternalScanLayeredPanes();
		for (final IScanLayeredPane it : lArrayOfInternalScanLayeredPanes) {
			it.setLoading(true);
		}
	}

	private void emptyScanLayeredPane() {
		final IScanLayeredPane[] lArrayOfInternalScanLayeredPanes = getInternalScanLayeredPanes();
		for (final IScanLayeredPane it : lArrayOfInternalScanLayeredPanes) {
			// 3D panes keep their services; other panes have theirs removed and uninstalled.
			if(!ScanLayeredPane3D.class.isAssignableFrom(it.getClass()) && !ScanLayeredPane3DWithoutToolBar.class.isAssignableFrom(it.getClass()))
				for (final ScanService s : it.removeServices()) {
					s.uninstall();
				}
			// Every pane, 3D included, has its scan view cleared.
			it.setScanView(null, null, null);
		}
	}

	public EnumSignalFormNode getEnumSignalFormNode(){
		return getCurrentRafaleNode().getEnumSignalFormNode();
	}
}
