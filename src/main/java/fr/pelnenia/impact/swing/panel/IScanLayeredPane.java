package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.scanServices.ScanService;

import java.util.List;

import javax.swing.JComponent;

/**
 * Pane showing a view (scan) of the data with the services (buttons and tools) that act on it.
 */
public interface IScanLayeredPane {

	IView getScanView();

	/**
	 * Shows the view; savedMode (may be null) keeps whether the view is saved.
	 */
	void setScanView(IView view, String viewId, INode<Boolean> savedMode);

	List<IView> getAdditionnalViews();

	void setAdditionnalViews(List<IView> additionnalViews);

	RafaleNode getRafaleNode();

	void setRafaleNode(RafaleNode rafaleNode);

	/**
	 * Null services and services already present are skipped. Services keep the order in which
	 * they were first added.
	 */
	void addServices(ScanService... services);

	void setServices(ScanService[] services);

	ScanService[] getScanServices();

	void updateService(ScanService service);

	/**
	 * The button is enabled only when activate is true and the pane is not locked.
	 */
	void enableService(ScanService service, boolean activate);

	<S extends ScanService> S findService(Class<S> clazz);

	/**
	 * Removes only the first service, in order of addition, that is an instance of the class.
	 * Returns null when none matches.
	 */
	ScanService removeService(Class<?> serviceClass);

	List<ScanService> removeServices();

	/**
	 * The runnable is run whether or not a tool bar was open.
	 */
	void closeToolBar(Runnable run);

	void fireChangeEvent(String property, Object oldValue, Object newValue);

	/** Keeps the view from being changed (while a tool uses it) */
	void lock();

	void unlock();

	void setLoading(boolean loading);

	void setTCGIndicatorVisible(boolean visible);

	/**
	 * Releases the view and the services.
	 */
	void uninstall();

	JComponent getComponent();
}
