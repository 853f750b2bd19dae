// Replacement for the outside library fr.pelnenia.xtools (services): gives the service components it holds, by type.
package fr.pelnenia.xtools.srv;

/**
 * Gives the service components it holds, by type.
 */
public interface IServiceProvider {

	<T> T getServiceComponent(Class<T> type);

	<T> boolean hasServiceComponent(Class<T> type);
}
