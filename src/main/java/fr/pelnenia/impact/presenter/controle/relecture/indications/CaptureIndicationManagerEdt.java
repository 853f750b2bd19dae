/*
 * Wraps another ICaptureIndicationManager and runs checkThread first in every method, before any
 * forwarding, so a call from another thread throws and never reaches the real manager. Results are
 * passed back unchanged: services, nodes, models and lists come straight from the real manager,
 * and later calls on those returned objects are not checked here. Code that goes through the
 * public proxy field directly also skips the check.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureIndicationAvgManager;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperatorsFactory;
import fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.conversion.ICaptureIndicationsConverter;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationModel;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * Indication manager that may only be used from the Swing event dispatch thread: every call is
 * checked, then passed to the real manager.
 */
public class CaptureIndicationManagerEdt implements ICaptureIndicationManager {

	/**
	 * Real manager.
	 */
	public final ICaptureIndicationManager proxy;

	/**
	 * The manager is stored without a null check. With a null one, each method passes the thread
	 * check and then throws NullPointerException on the forwarding call.
	 */
	public CaptureIndicationManagerEdt(final ICaptureIndicationManager proxy) {
		this.proxy = proxy;
	}

	/**
	 * Fails at once, with the name of the calling thread, outside the event dispatch thread.
	 */
	private void checkThread() {
		// SwingUtilities.isEventDispatchThread is the only test. The unchecked RuntimeException
		// lets every interface method throw it without declaring it, and its message ends with the
		// calling thread's name.
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new RuntimeException("-- IndicationManager -- Bad call : " + Thread.currentThread().getName());
		}
	}

	/**
	 * Like every getter below, this one checks the thread and then returns the real manager's
	 * object as is, not wrapped in another thread check.
	 */
	@Override
	public ICaptureIndicationRoiService getIndicationRoiService() {
		checkThread();
		return proxy.getIndicationRoiService();
	}

	@Override
	public ICaptureIndicationService getIndicationService() {
		checkThread();
		return proxy.getIndicationService();
	}

	@Override
	public ICaptureIndicationGeneratorId getIndicationGeneratorId() {
		checkThread();
		return proxy.getIndicationGeneratorId();
	}

	@Override
	public IRONode<ICaptureIndicationAccessor> getIndicationAccessorNode() {
		checkThread();
		return proxy.getIndicationAccessorNode();
	}

	@Override
	public ICaptureUnitNodeProvider getUnitNodeProvider() {
		checkThread();
		return proxy.getUnitNodeProvider();
	}

	@Override
	public ICaptureIndicationModel getIndicationModel() {
		checkThread();
		return proxy.getIndicationModel();
	}

	@Override
	public ICaptureIndicationFactory getIndicationFactory() {
		checkThread();
		return proxy.getIndicationFactory();
	}

	@Override
	public ICaptureIndicationSelection getIndicationSelection() {
		checkThread();
		return proxy.getIndicationSelection();
	}

	@Override
	public ICaptureIndicationPersistence getIndicationPersistence() {
		checkThread();
		return proxy.getIndicationPersistence();
	}

	/**
	 * Returns the list object the real manager gives; this class makes no copy.
	 */
	@Override
	public List<ICaptureIndication> getIndications() {
		checkThread();
		return proxy.getIndications();
	}

	@Override
	public int getCountIndications() {
		checkThread();
		return proxy.getCountIndications();
	}

	/**
	 * The check runs before the change, so an add from a wrong thread throws and leaves the real
	 * manager's indications untouched. removeIndication and removeIndications behave the same way.
	 */
	@Override
	public void addIndication(ICaptureIndication indication) {
		checkThread();
		proxy.addIndication(indication);
	}

	@Override
	public void removeIndication(ICaptureIndication indication) {
		checkThread();
		proxy.removeIndication(indication);
	}

	@Override
	public void removeIndications(List<ICaptureIndication> listIndication) {
		checkThread();
		proxy.removeIndications(listIndication);
	}

	@Override
	public ICaptureViewContextToSourceUniqueIdAccessor getViewContextToSourceUniqueIdAccessor() {
		checkThread();
		return proxy.getViewContextToSourceUniqueIdAccessor();
	}

	/**
	 * Closing is checked as well, so the real manager is closed only from the event dispatch
	 * thread.
	 */
	@Override
	public void closeManager() {
		checkThread();
		proxy.closeManager();
	}

	@Override
	public ICaptureIndicationsConverter getIndicationsConverter() {
		checkThread();
		return proxy.getIndicationsConverter();
	}

	@Override
	public ICaptureIndicationSnapshotService getIndicationSnapshotService() {
		checkThread();
		return proxy.getIndicationSnapshotService();
	}

	@Override
	public ICaptureIndicationGroup getIndicationGroup() {
		checkThread();
		return proxy.getIndicationGroup();
	}

	@Override
	public ICaptureIndicationAvgManager getIndicationAvgManager() {
		checkThread();
		return proxy.getIndicationAvgManager();
	}

	@Override
	public ICaptureOperatorsFactory getOperatorsFactory() {
		checkThread();
		return proxy.getOperatorsFactory();
	}
}
