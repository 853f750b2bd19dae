/*
 * Lists two capture measurement types, Categories and Applications, each bound to a resource
 * bundle key, and turns that key into label text through toString.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.IResourceBundleKey;

// =========================================================================
// TYPE Enum "CaptureMeasType".
// =========================================================================
public enum CaptureMeasType
{
    // =========================================================================
    // LISTE
    // =========================================================================
    Categories(LocalizedResources.General.Measurements.LBL_MEAS_CAT),
    Applications(LocalizedResources.General.Measurements.LBL_MEAS_APP);

    // =========================================================================
    // MEMBERS
    // =========================================================================
    private final IResourceBundleKey key;

    // =========================================================================
    // CONSTRUCTORS
    // =========================================================================
    private CaptureMeasType(final IResourceBundleKey key)
    {
        // Only the key is stored, not the label text, so the text is looked up again each time it
        // is needed.
        this.key = key;
    } // END: CONSTRUCTORS

    // =========================================================================
    // METHODS
    // =========================================================================
    @Override
    public String toString()
    {
        // The label is resolved on every call through the default ResourceService bundle, so it
        // follows whatever bundle is loaded at call time. Anything that displays a constant
        // through toString shows this localized text instead of the constant name.
        return ResourceService.getDefault().getBundle().getString(this.key);
    } // END: METHODS

} // =========================================================================
 // END: TYPE Enum "CaptureMeasType".
 // =========================================================================
