// Replacement for the outside library fr.m2m.resources (localisation): the settings the language manager reads.
package fr.m2m.resources;

/**
 * Where the program keeps its internal resources (language folders among them).
 */
public interface IResourcesProperties {

    String getInternalResourcesDirPath();
}
