// Replacement for the outside library fr.pelnenia.xtools (services): a provider holding no service of its own, asking its parent if any.
package fr.pelnenia.xtools.srv;

/**
 * A provider that holds no service of its own: it asks its parent (which may be null).
 */
public class NullService implements IServiceProvider {

	private final IServiceProvider parent;

	public NullService(IServiceProvider parent) {
		this.parent = parent;
	}

	@Override
	public <T> T getServiceComponent(Class<T> type) {
		return parent == null ? null : parent.getServiceComponent(type);
	}

	@Override
	public <T> boolean hasServiceComponent(Class<T> type) {
		return parent != null && parent.hasServiceComponent(type);
	}
}
