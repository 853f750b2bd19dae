/*
 * Describes one capture measurement: its identity and identifier, its categories and
 * per-destination applications, the units, cursors and gate types it uses, its ordering, the
 * resource keys for its texts and its licence platforms. Descriptions and priorities are asked per
 * destination, so one measurement can read or rank differently for each destination.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;

import java.util.List;

// =========================================================================
// TYPE interface "ICaptureMeas".
// =========================================================================
public interface ICaptureMeas
{
    // =========================================================================
    // INTERFACE
    // =========================================================================
    CaptureMeasIdentite getIdentite();

    // =========================================================================
    // INTERFACE
    // =========================================================================
    List<CaptureMeasApplication> getApplications(final CaptureMeasDestination destination);

    // =========================================================================
    // INTERFACE
    // =========================================================================
    List<CaptureMeasCategory> getCategories();

    // =========================================================================
    // INTERFACE
    // =========================================================================
    List<EnumUnit> getEnumUnits();

    // =========================================================================
    // INTERFACE
    // =========================================================================
    List<CaptureMeasCurseur> getCursors();

    /**
     * Returns the gate types as a list of CaptureMeasGateType, the same shape
     * CaptureMeasUtil.getGateIds takes as its mapping.
     */
    List<CaptureMeasGateType> getTypeGate();

    // =========================================================================
    // INTERFACE
    // =========================================================================
    CaptureMeasOrder getMeasOrder();

    // =========================================================================
    // INTERFACE
    // =========================================================================
    IResourceBundleKey getBundleKeyDescription(final CaptureMeasDestination destination, final CaptureMeasCurseur curseur);

    /**
     * Resource keys for the measurement's name, its main and secondary indicator names and its
     * table name.
     */
    IResourceBundleKey getBundleKeyName();

    IResourceBundleKey getBundleKeyIndicatorMainName();

    IResourceBundleKey getBundleKeyIndicatorSecName();

    IResourceBundleKey getBundleKeyTableName();

    String getIdentifiant();

    /**
     * The two getPriority overloads differ only in the type of their second argument, so a call
     * that passes a null literal there does not compile without a cast.
     */
    int getPriority(final CaptureMeasDestination destination, final CaptureMeasApplication theApplication);

    int getPriority(final CaptureMeasDestination destination, final CaptureMeasCategory theCategory);

    /**
     * Returns CaptureMeasLicence values, the type whose Pro, Pc and Go constants
     * CaptureMeasUtil.checkLicencePro tests.
     */
    List<CaptureMeasLicence> getPlatform();

} // =========================================================================
 // END: TYPE interface "ICaptureMeas".
 // =========================================================================
