/*
 * Defines each capture measurement as one enum constant. Each constant stores six localized
 * resource keys and a sorting group from the constructor, and its own body builds lists of
 * applications, categories, units, cursors and gates. Callers reach those lists only through the
 * ICaptureMeas getters, because the fields live in anonymous constant bodies. Each list is the
 * constant's own ArrayList, so any change a caller makes is seen by every later caller for the
 * rest of the run. Two getPriority overloads give integer ranks, one per category and one per
 * application and destination, and every case a constant does not set falls back to 100. Cursor
 * measurements also override getBundleKeyDescription to pick a description per cursor on the
 * indicator, toString resolves the localized name, and getIdentifiant returns the constant name.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;

import java.util.ArrayList;
import java.util.List;
import fr.pelnenia.impact.resources.ResourceService;

/*
 * Catalogue of the capture measurements: labels, applications, categories,
 * units, gates, cursors and display priorities of each measurement.
 */
public enum CaptureMeasIdentite implements ICaptureMeas {

    /**
     * Gate-sorted amplitude measurement with all six label keys set, so it has names and
     * descriptions for both the indicator and the table. Like every constant body below, this one
     * declares public fields that exist only in its anonymous subclass. The static type
     * CaptureMeasIdentite has no such fields, so code outside can read them only through the
     * overridden getters at the end of the body.
     */
    MEASURE_AMP_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        {
            // Field initializers and instance blocks in a constant body run top to bottom, after
            // the enum constructor has finished. This block may therefore only name lists declared
            // above it: reading applicationsIndicator before its declaration is an illegal forward
            // reference and would not compile.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
            applicationsIndicator.add(CaptureMeasApplication.Composite);
        }
        // getApplications returns this list for any destination other than Indicator. It holds the
        // same two applications as the indicator list, which matches getPriority below: off the
        // indicator it gives 11 for Soudure and 8 for Composite rather than the fallback 100.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Insertion order is kept, so callers iterating the table applications see Soudure
            // before Composite.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
            applicationsIndication.add(CaptureMeasApplication.Composite);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // The single Amplitude category makes getCategories a one-element list. The category
            // rank 1 returned below is the lowest among the Amplitude constants, ahead of
            // AMP_TCG_PEAK and AMP_DAC_PEAK at 2, DTE_PEAK 3, ERS_PEAK 4, ALARM_PEAK 5, AMP_CURSOR
            // 6 and ERS_CURSOR 7.
            categories.add(CaptureMeasCategory.Amplitude);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Amplitude is offered in DECIBEL then PERCENT. getEnumUnits hands out this list
            // object itself, so callers see exactly this order.
            units.add(EnumUnit.DECIBEL);
            units.add(EnumUnit.PERCENT);

        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Both arguments are ignored, so every destination and every category gets the same 1.
            return 1;
        }
        // Per-application rank, read together with the destination. Soudure and Composite get
        // their own numbers, and every other application gets 100, the same value the enum-level
        // overload returns.
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // A switch on an enum dereferences its argument, so a null application throws
            // NullPointerException here. The enum-level overload this replaces would simply have
            // returned 100, so callers must now pass a real application.
            switch (application) {
                case Soudure:
                    // Soudure on the Indicator gives 1, the lowest Soudure indicator value in the
                    // enum; AMP_TCG_PEAK and AMP_DAC_PEAK follow at 2. Any other destination, null
                    // included, takes the else and gets 11, which falls between HEIGHT at 10 and
                    // the TCG and DAC rows at 12 among Soudure table values.
                    if (destination == CaptureMeasDestination.Indicator) return 1;
                    else return 11;

                case Composite:
                    // Composite gives 5 on the Indicator, after DEPTH_CURSOR's 4 and before the
                    // TCG and DAC rows at 6. Elsewhere it gives 8, after DEPTH_PEAK's 7 and before
                    // their 9.
                    if (destination == CaptureMeasDestination.Indicator) return 5;
                    else return 8;

                default:
                    // Reached for Corrosion, Tofd and any other application. None of them is in
                    // this constant's lists, so the rank equals the enum-wide fallback.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Five gate types in this order. DEPTH_PEAK, TOF_PEAK, SOUNDPATH_PEAK and the
            // SOUNDPATH START, END and DELTA constants carry the same set, while ANGLE_PEAK leaves
            // out ATFM.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // The cursor list is declared but never filled, so callers get an empty list, not null.
        // Gate measurements like this one have no cursor choices.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // The destination is compared by identity, which is exact for enum constants. Any value
        // that is not Indicator, null included, selects applicationsIndication.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // The list holds just Amplitude, as added above.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // The same list object on every call, holding DECIBEL and PERCENT.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Angle value in the Gate group. Its indicator main, secondary and description keys are all
     * LBL_MEAS_NA and its indicator application list stays empty, so only its table keys carry
     * real labels.
     */
    MEASURE_ANGLE_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_ANGLE_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_ANGLE_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_ANGLE_PEAK_DESC,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Only this table list is filled; the indicator list above stays empty. That matches
        // getPriority below, which gives Soudure 100 on the Indicator and 14 elsewhere.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure is the single application listed for non-Indicator destinations.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information category with rank 5. Among the Information constants, GROUPE 1, GATE 2,
            // MEASUREMENT_TYPE 3 and SHOT 4 come lower and TAG 6, IMAGES 7 and NOTES 8 come
            // higher.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // DEGREE is the only unit. The one other constant using it is
            // SEGMENTATION_ELLIPSE_TILT.
            units.add(EnumUnit.DEGREE);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank; neither argument is read.
            return 5;
        }
        // Overrides the enum-level 100 only for Soudure; every other application still lands on
        // 100 through the default branch.
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // As with every switch-based override here, a null application throws
            // NullPointerException.
            switch (application) {
                case Soudure:
                    // Soudure gives 100 on the Indicator, the same number as the fallback, and 14
                    // elsewhere. Among Soudure table values that falls after SOUNDPATH_PEAK's 13
                    // and before DIAGONAL_DISTANCE's 15.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 14;

                default:
                    // Corrosion, Composite, Tofd and any other application get the fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Four gates. The ATFM entry that AMP_PEAK and DEPTH_PEAK carry is absent.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // No cursors are added, so this is an empty list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Holds the four gates added above, in that order.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; every other destination gets the single-entry Soudure
        // list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: DEGREE.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Peak depth in the Gate group with all six label keys set. It is listed for three
     * applications on the indicator but for only one, Composite, elsewhere.
     */
    MEASURE_DEPTH_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        {
            // Three indicator applications. Each has its own Indicator branch below, returning 6,
            // 3 and 3.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
            // Corrosion appears here only on the indicator side; the table list below leaves it
            // out.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
            // Composite is the one application present in both lists.
            applicationsIndicator.add(CaptureMeasApplication.Composite);
        }
        // Table-side list, filled by the block just below it.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Composite is the only non-Indicator application. That is why getPriority returns 100
            // off the Indicator for Soudure and Corrosion but 7 for Composite.
            applicationsIndication.add(CaptureMeasApplication.Composite);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition with rank 5. In that category SCAN_PEAK 1, INDEX_PEAK 2, WCD_PEAK
            // 3 and RPD_PEAK 4 come before it, and TRUE_DEPTH_PEAK 6, SOUNDPATH_PEAK 7 and
            // TOF_PEAK 8 after it.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units, MILIMETER listed before INCH.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Same rank for every argument pair.
            return 5;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // A null application throws before any branch is reached.
            switch (application) {
                case Soudure:
                    // Soudure gives 6 on the Indicator, between RPD_PEAK's 5 and TRUE_DEPTH_PEAK's
                    // 7. Elsewhere it gives 100, matching the absence of Soudure from the table
                    // list.
                    if (destination == CaptureMeasDestination.Indicator) return 6;
                    else return 100;

                case Corrosion:
                    // Corrosion gives 3 on the Indicator, after SCAN_CURSOR 1 and INDEX_CURSOR 2
                    // and before MATERIAL_LOSS_PEAK 4. Elsewhere it gives 100.
                    if (destination == CaptureMeasDestination.Indicator) return 3;
                    else return 100;

                // Composite is listed on both sides, so both branches give real ranks.
                case Composite:
                    // Composite gives 3 on the Indicator and 7 elsewhere. In the Composite table
                    // values, 7 comes after WIDTH's 6 and before AMP_PEAK's 8.
                    if (destination == CaptureMeasDestination.Indicator) return 3;
                    else return 7;

                default:
                    // Tofd and any other application get the fallback.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Five gates, the same set and order as AMP_PEAK.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty; no cursor is added in this body.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the three-entry list; any other destination gets the Composite-only list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH, in that order.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Peak time of flight in the Gate group, with labels for both indicator and table. Both
     * application lists stay empty and it defines no per-application rank, so the enum-level
     * getPriority returns 100 for every application.
     */
    MEASURE_TOF_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Also left empty, so getApplications returns an empty list for every destination.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition with rank 8, the highest value among that category's overrides;
            // the X, Y and Z_SPECIMEN constants fall back to 100.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // MICROSECONDS is the single unit, a time unit where DEPTH_PEAK offers lengths.
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed category rank; no per-application override follows, so application ranks come
            // from the enum-level method.
            return 8;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Five gates, same order as AMP_PEAK.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Returns the five gates added above.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Both branches return empty lists.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: MICROSECONDS.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Start of a time-of-flight span, sorted in the Other group. Its indicator keys are
     * LBL_MEAS_NA, and no gates or cursors are attached, so only the table label and description
     * carry text.
     */
    MEASURE_TOF_START(
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_START,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_START_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_START_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Tofd is the single table application. With the 7 that getPriority gives off the
        // indicator, it sits after HEIGHT's 6 and before TOF_END's 8 among Tofd table values.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            applicationsIndication.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension with rank 12. TOF_END 13 and DELTA_TOF 14 follow directly, and
            // HEIGHT 11 comes just before.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Time unit only.
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank across all arguments.
            return 12;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Only Tofd gets a branch. Soudure, Corrosion, Composite and the rest reach the
            // default.
            switch (application) {
                case Tofd:
                    // Tofd gives 100 on the Indicator, consistent with the empty indicator list,
                    // and 7 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 7;

                default:
                    // Fallback for every application other than Tofd.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // The gate list is never filled, so callers get an empty list, unlike the peak
        // measurements that list five gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; other destinations get the Tofd-only list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: MICROSECONDS.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * End of a time-of-flight span, set up like TOF_START: table labels only, the Other group, and
     * no gates.
     */
    MEASURE_TOF_END(
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_END,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_END_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_END_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Tofd alone on the table side, ranked 8 by getPriority below, between TOF_START's 7 and
        // DELTA_TOF's 9.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            applicationsIndication.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 13, one after TOF_START.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Time unit only.
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 13;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws NullPointerException.
            switch (application) {
                case Tofd:
                    // Tofd gives 100 on the Indicator and 8 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 8;

                default:
                    // Every other application gets 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; other destinations get the Tofd-only list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: MICROSECONDS.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Time-of-flight difference, the third of the table-only Tofd span entries in the Other group.
     */
    MEASURE_DELTA_TOF(
            LocalizedResources.General.Measurements.LBL_MEAS_DELTA_TOF,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DELTA_TOF_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DELTA_TOF_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Tofd only, ranked 9 off the indicator, the highest Tofd table value in the enum, after
        // TOF_END's 8.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            applicationsIndication.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 14; DIAGONAL_DISTANCE 15 and the three SOUNDPATH span entries
            // 16 to 18 come after it.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Time unit only.
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 14;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Only Tofd has a branch.
            switch (application) {
                case Tofd:
                    // Tofd gives 100 on the Indicator and 9 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 9;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; other destinations get the Tofd-only list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: MICROSECONDS.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Peak sound path in the Gate group, fully labelled and listed for Soudure on both indicator
     * and table.
     */
    MEASURE_SOUNDPATH_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Declared before the shared block below, because that block names both lists.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // One block fills both lists, so it must stay after both declarations; placed between
            // them, the reference to applicationsIndication would be an illegal forward reference.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
            // Soudure is also the table-side application, which matches the 13 that getPriority
            // returns off the indicator.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition rank 7, between TRUE_DEPTH_PEAK's 6 and TOF_PEAK's 8.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Lengths and a time unit together: MILIMETER, INCH, then MICROSECONDS.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 7;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws here.
            switch (application) {
                case Soudure:
                    // Soudure gives 8 on the Indicator, after TRUE_DEPTH_PEAK's 7 and before
                    // DEPTH_CURSOR's 10. Elsewhere it gives 13, after the TCG and DAC rows at 12.
                    if (destination == CaptureMeasDestination.Indicator) return 8;
                    else return 13;
                // No blank line separates this label, but both paths of the if above return, so
                // nothing falls through.
                default:
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Five gates, same as AMP_PEAK.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Each destination gets a one-element Soudure list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Three units, in the order added above.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Start of a sound-path span, sorted in the Other group with table labels only. Both
     * application lists stay empty and no per-application rank exists, so every application ranks
     * 100.
     */
    MEASURE_SOUNDPATH_START(
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_START,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_START_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_START_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Empty like the indicator list; getApplications gives an empty list for every
        // destination.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 16, with SOUNDPATH_END 17 and DELTA_SOUNDPATH 18 after it.
            // These three are the highest values in the category.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Same three units as SOUNDPATH_PEAK.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 16;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Unlike TOF_START, this span entry does carry the five gates.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Five gates, as added above.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Both branches return empty lists.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Three units.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * End of the sound-path span, set up exactly like SOUNDPATH_START except for its labels and
     * its rank 17.
     */
    MEASURE_SOUNDPATH_END(
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_END,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_END_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_END_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Empty; no application is listed on either side.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 17.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length and time units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 17;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Five gates in the usual order.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Five gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Three units.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Sound-path difference, the last of the three sound-path span entries, sorted in the Other
     * group.
     */
    MEASURE_DELTA_SOUNDPATH(
            LocalizedResources.General.Measurements.LBL_MEAS_DELTA_SOUNDPATH,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DELTA_SOUNDPATH_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DELTA_SOUNDPATH_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists are empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 18, the highest value in that category.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length and time units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 18;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Five gates.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Five gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Three units.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Peak measurement in the Gate group whose priorities do not depend on the destination. It is
     * listed for Soudure on both sides and its gate set is cut down to three.
     */
    MEASURE_RPD_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // The block below fills this list and the indicator list together.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure on the indicator side; getPriority gives it 5 there, the only Soudure
            // indicator value of 5.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
            // Soudure on the table side, also ranked 5, again the only Soudure table entry with
            // that value.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition rank 4, between WCD_PEAK's 3 and DEPTH_PEAK's 5.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 4;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Both branches return 5, so the Soudure rank is the same on every
                    // destination.
                    if (destination == CaptureMeasDestination.Indicator) return 5;
                    else return 5;

                default:
                    // Fallback for everything except Soudure.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Three gates only: Gsynch and DeltaG, present on AMP_PEAK, are absent.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Each destination gets a Soudure-only list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Peak measurement set up like RPD_PEAK: Gate group, Soudure on both sides, and the same three
     * gates.
     */
    MEASURE_WCD_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled together with the indicator list below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure on the indicator, ranked 4. WCD_CURSOR also gives 4 there, so a sort on that
            // value alone sees equal keys.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
            // Soudure on the table side, ranked 4 as well, between LENGTH's 3 and RPD_PEAK's 5.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition rank 3, after SCAN_PEAK 1 and INDEX_PEAK 2.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 3;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // The same 4 for every destination.
                    if (destination == CaptureMeasDestination.Indicator) return 4;
                    else return 4;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Current, Gx and ATFM, the same three as RPD_PEAK.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Soudure-only list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Two length units.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Amplitude-category peak in the Gate group, listed only for Composite, on both the indicator
     * and the table.
     */
    MEASURE_DTE_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_DTE_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_DTE_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DTE_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_DTE_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_DTE_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_DTE_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled together with the indicator list below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Composite on the indicator, ranked 7, the highest Composite indicator value in the
            // enum.
            applicationsIndicator.add(CaptureMeasApplication.Composite);
            // Composite on the table side, ranked 10, the highest Composite table value, after the
            // TCG and DAC rows at 9.
            applicationsIndication.add(CaptureMeasApplication.Composite);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Amplitude rank 3, after AMP_PEAK 1 and the TCG and DAC rows at 2.
            categories.add(CaptureMeasCategory.Amplitude);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Amplitude units in the same order as AMP_PEAK.
            units.add(EnumUnit.DECIBEL);
            units.add(EnumUnit.PERCENT);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 3;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Composite:
                    // Composite gives 7 on the Indicator and 10 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 7;
                    else return 10;

                default:
                    // Soudure, Corrosion, Tofd and the rest get 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Four gates: Gsynch is kept but DeltaG is absent, the reverse of what
            // MATERIAL_LOSS_PEAK keeps.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Composite-only list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Amplitude.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // DECIBEL then PERCENT.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Gate-group amplitude value with indicator labels only. The table name and table description
     * keys are LBL_MEAS_NA, so getBundleKeyDescription gives LBL_MEAS_NA for any non-Indicator
     * destination.
     */
    MEASURE_ALARM_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_ALARM_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_ALARM_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_ALARM_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_ALARM_PEAK_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists stay empty and no per-application rank is defined, so every
        // application ranks 100.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Amplitude rank 5, between ERS_PEAK's 4 and AMP_CURSOR's 6.
            categories.add(CaptureMeasCategory.Amplitude);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Amplitude units.
            units.add(EnumUnit.DECIBEL);
            units.add(EnumUnit.PERCENT);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 5;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // The first three gates match the peak set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            // AllGates appears only on this constant. It replaces the DeltaG entry that AMP_PEAK
            // has in this position.
            gates.add(CaptureMeasGateType.AllGates);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Five gates including AllGates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Amplitude.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // DECIBEL then PERCENT.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Peak value in the Gate group, filed under Amplitude but measured in length units, with no
     * applications on either side.
     */
    MEASURE_ERS_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Empty, like the indicator list.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Amplitude rank 4, between DTE_PEAK's 3 and ALARM_PEAK's 5.
            categories.add(CaptureMeasCategory.Amplitude);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Lengths, although the category is Amplitude: MILIMETER then INCH.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank; application ranks come from the enum-level 100.
            return 4;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Four gates in an order of their own: DeltaG comes after ATFM here, whereas AMP_PEAK
            // lists DeltaG before ATFM.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.ATFM);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Four gates in the order added above.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Amplitude.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    // ----------------------------------- Measurements for At Cursors
    MEASURE_ERS_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // First of the cursor measurements, sorted in the Cursor group. Its table name and table
        // description are LBL_MEAS_NA, and both application lists stay empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Amplitude rank 7, the highest value among the Amplitude constants, one after
            // AMP_CURSOR's 6.
            categories.add(CaptureMeasCategory.Amplitude);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // Six cursor values. Each has a matching case in getBundleKeyDescription below, so
            // each one shows its own indicator description.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            // Last of the six; the gate list further down stays empty because this measurement is
            // driven by cursors, not gates.
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank; no per-application override exists, so every application gets 100.
            return 7;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Returns the six cursors in the order they were added.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Amplitude.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER then INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Narrows the enum-level lookup by cursor, but only for the Indicator. Off the indicator
        // it returns LBL_MEAS_NA, the same key this constant passes as its table description, so
        // only the Indicator result differs from the enum-level method. For example, Indicator
        // with M_R gives LBL_MEAS_ERS_CURSOR_DESC_MEAS_REF.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // With the Indicator, a null cursor throws NullPointerException from this switch,
                // whereas the enum-level version returns keyDescriptionIndicator without reading
                // the cursor.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_REF_DATA;
                    default:
                        // Reached by a cursor value not handled above, such as MsR or RsD. It
                        // gives LBL_MEAS_ERS_CURSOR_DESC, the same key the constructor stored as
                        // the indicator description.
                        return LocalizedResources.General.Measurements.LBL_MEAS_ERS_CURSOR_DESC;
                }
            } else {
                // Every non-Indicator destination, null included, takes this branch without
                // looking at the cursor.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },

    /**
     * Amplitude at the cursors, in the Cursor group. It has indicator labels only, no
     * applications, and per-cursor indicator descriptions.
     */
    MEASURE_AMP_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists are empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Amplitude rank 6, between ALARM_PEAK's 5 and ERS_CURSOR's 7.
            categories.add(CaptureMeasCategory.Amplitude);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Amplitude units, DECIBEL then PERCENT.
            units.add(EnumUnit.DECIBEL);
            units.add(EnumUnit.PERCENT);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // The same six cursors as ERS_CURSOR, each mapped below to its own description key.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank; every application gets the enum-level 100.
            return 6;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Six cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Amplitude.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // DECIBEL then PERCENT.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // The key is chosen by cursor on the Indicator, and every other destination gets
        // LBL_MEAS_NA. For example, Indicator with R_D gives LBL_MEAS_AMP_CURSOR_DESC_REF_DATA.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws NullPointerException here.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_REF_DATA;
                    default:
                        // Fallback for cursor values without a case, such as the MsR family; it
                        // equals the indicator description stored by the constructor.
                        return LocalizedResources.General.Measurements.LBL_MEAS_AMP_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations, null included.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },

    /**
     * Depth at the cursors, in the Cursor group. It is listed for three applications on the
     * indicator and none on the table.
     */
    MEASURE_DEPTH_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // The table-side list is declared but the block below never adds to it, so non-Indicator
        // destinations get an empty list.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Fills only the indicator list. Soudure, Composite and Tofd here correspond to the
            // indicator ranks 10, 4 and 2 below.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
            applicationsIndicator.add(CaptureMeasApplication.Composite);
            // Tofd on the indicator, ranked 2, between SCAN_CURSOR's 1 and TOF_CURSOR's 3.
            applicationsIndicator.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 5. FREQUENCY_CURSOR also returns 5 in that category, so the two tie on
            // this value; WCD_CURSOR 3 and RPD_CURSOR 4 come before them and TRUE_DEPTH_CURSOR 6
            // after.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // Six cursors, each with its own indicator description below.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 5;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 10 on the Indicator, after SOUNDPATH_PEAK's 8 and before
                    // TRUE_DEPTH_CURSOR's 11. Elsewhere it gives 100, matching the empty table
                    // list.
                    if (destination == CaptureMeasDestination.Indicator) return 10;
                    else return 100;

                case Composite:
                    // Composite gives 4 on the Indicator, after DEPTH_PEAK's 3 and before
                    // AMP_PEAK's 5. Elsewhere it gives 100.
                    if (destination == CaptureMeasDestination.Indicator) return 4;
                    else return 100;

                case Tofd:
                    // Tofd gives 2 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 2;
                    else return 100;

                default:
                    // Corrosion and any other application get 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Six cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the three applications; other destinations get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Per-cursor indicator description; other destinations get LBL_MEAS_NA, which is also this
        // constant's table description.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws NullPointerException.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_REF_DATA;
                    default:
                        // Fallback for cursor values without a case.
                        return LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },

    /**
     * Cursor-group index reading, listed for Corrosion and Composite on the indicator only.
     */
    MEASURE_INDEX_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty; only the indicator list is filled below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion and Composite both get indicator rank 2 below, second after SCAN_CURSOR's
            // 1 in each application.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
            applicationsIndicator.add(CaptureMeasApplication.Composite);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 2, after SCAN_CURSOR's 1 and before WCD_CURSOR's 3.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // The six standard cursors.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 2 on the Indicator, just before DEPTH_PEAK's 3, and 100
                    // elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 2;
                    else return 100;

                case Composite:
                    // Composite gives the same 2 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 2;
                    else return 100;

                default:
                    // Soudure, Tofd and others get 100. Soudure is not in this constant's
                    // indicator list.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Six cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets Corrosion and Composite; other destinations get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Per-cursor indicator description keys, with LBL_MEAS_NA for every other destination.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_REF_DATA;
                    default:
                        // Fallback for unlisted cursor values.
                        return LocalizedResources.General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },

    /**
     * Scan-axis cursor reading in the Cursor group. It is the only constant listed for all four
     * applications on the indicator.
     */
    MEASURE_SCAN_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Empty; only the indicator list is filled below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // All four applications on the indicator side. getPriority gives Soudure 3 and the
            // other three 1.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
            applicationsIndicator.add(CaptureMeasApplication.Composite);
            applicationsIndicator.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 1, the lowest in that category.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // The six standard cursors.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 1;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 3 on the Indicator, after the AMP, TCG and DAC rows at 1 and 2
                    // and before WCD_PEAK's 4. Elsewhere it gives 100.
                    if (destination == CaptureMeasDestination.Indicator) return 3;
                    else return 100;

                case Corrosion:
                    // Corrosion gives 1 on the Indicator, the lowest Corrosion indicator value,
                    // and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 1;
                    else return 100;

                case Composite:
                    // Composite gives 1 on the Indicator, also the lowest for that application.
                    if (destination == CaptureMeasDestination.Indicator) return 1;
                    else return 100;

                case Tofd:
                    // Tofd gives 1 on the Indicator, ahead of DEPTH_CURSOR 2 and TOF_CURSOR 3.
                    if (destination == CaptureMeasDestination.Indicator) return 1;
                    else return 100;

                default:
                    // Reached only by an application outside the four handled above.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Six cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the four-entry list; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Per-cursor indicator description; every other destination gets LBL_MEAS_NA.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_REF_DATA;
                    default:
                        // Fallback for cursor values without a case.
                        return LocalizedResources.General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },

    /**
     * Time-of-flight cursor reading, in the Cursor group and only for Tofd on the indicator.
     */
    MEASURE_TOF_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Tofd on the indicator, ranked 3 below, the highest Tofd indicator value.
            applicationsIndicator.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 8, one before DIAGONAL_CURSOR's 9.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Time unit only.
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // The six standard cursors.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 8;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Tofd:
                    // Tofd gives 3 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 3;
                    else return 100;

                default:
                    // Every other application gets 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Six cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the Tofd list; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: MICROSECONDS.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Per-cursor indicator description; LBL_MEAS_NA elsewhere.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_REF_DATA;
                    default:
                        // Fallback for cursor values without a case.
                        return LocalizedResources.General.Measurements.LBL_MEAS_TOF_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },

    /**
     * Sound-path cursor reading in the Cursor group, with no applications on either side.
     */
    MEASURE_SOUNDPATH_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both lists empty, so getApplications returns an empty list for every destination.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 7, between TRUE_DEPTH_CURSOR's 6 and TOF_CURSOR's 8.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Lengths and a time unit, as on SOUNDPATH_PEAK.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // The six standard cursors.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank; applications fall to the enum-level 100.
            return 7;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Six cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Three units.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Per-cursor indicator description; LBL_MEAS_NA elsewhere.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_REF_DATA;
                    default:
                        // Fallback for cursor values without a case.
                        return LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },

    /**
     * Cursor reading in the Cursor group with a reduced cursor set and no applications.
     */
    MEASURE_RPD_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_RPD_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 4, between WCD_CURSOR's 3 and DEPTH_CURSOR's 5.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // Only D, M and R are offered, and getBundleKeyDescription below has cases for exactly
            // these three. If M_R, M_D or R_D is passed anyway, it reaches the default and gets
            // the general description.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 4;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Three cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Three-way indicator lookup matching the three cursors listed above; LBL_MEAS_NA
        // elsewhere.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_RPD_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_RPD_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_RPD_CURSOR_DESC_REF;
                    default:
                        // Catches every cursor beyond D, M and R, including the M_R, M_D and R_D
                        // pairs that other cursor measurements map to their own keys.
                        return LocalizedResources.General.Measurements.LBL_MEAS_RPD_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },
    /**
     * Cursor reading in the Cursor group, listed for Soudure on the indicator only.
     */
    MEASURE_WCD_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty; the block below fills only the indicator list.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure on the indicator, ranked 4, equal to WCD_PEAK's indicator rank.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 3, after SCAN_CURSOR 1 and INDEX_CURSOR 2.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // The six standard cursors.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 3;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Both branches return 4, so Soudure ranks 4 on every destination.
                    if (destination == CaptureMeasDestination.Indicator) return 4;
                    else return 4;

                default:
                    // Every other application gets 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Six cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the Soudure list; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Per-cursor indicator description; LBL_MEAS_NA elsewhere.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_REF_DATA;
                    default:
                        // Fallback for cursor values without a case.
                        return LocalizedResources.General.Measurements.LBL_MEAS_WCD_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },
    // ----------------------------------- Measurements for CSCAN
    MEASURE_MDR_CSCAN(
            LocalizedResources.General.Measurements.LBL_MEAS_MDR_CSCAN,
            LocalizedResources.General.Measurements.LBL_MEAS_MDR_CSCAN_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_MDR_CSCAN_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_MDR_CSCAN_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Other) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // First of the C-scan statistics, sorted in the Other group rather than Cscan. It has
        // indicator labels only, no applications, and no gates.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 1, the lowest of the eighteen Statistics constants, which run 1 to
            // 18 without repeats.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // PERCENT is the single unit.
            units.add(EnumUnit.PERCENT);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank; applications fall to the enum-level 100.
            return 1;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: PERCENT.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Scan-axis position at the peak, in the Gate group with full labels but no applications, so
     * every application ranks 100.
     */
    MEASURE_SCAN_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition rank 1, the lowest in that category, with INDEX_PEAK next at 2.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 1;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Only Current and Gx, the shortest gate list, which it shares with INDEX_PEAK,
            // AMP_TCG_PEAK, AMP_DAC_PEAK and the X, Y and Z_SPECIMEN constants.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Two gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Index-axis position at the peak, configured like SCAN_PEAK apart from its labels and rank.
     */
    MEASURE_INDEX_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition rank 2, between SCAN_PEAK 1 and WCD_PEAK 3.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Current and Gx only.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Two gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Amplitude peak in the Gate group, listed for Soudure and Composite on both sides. Its ranks
     * are identical to AMP_DAC_PEAK's at every point, so the two tie whenever these values alone
     * decide the order.
     */
    MEASURE_AMP_TCG_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_TCG_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_TCG_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_TCG_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_TCG_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_TCG_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_TCG_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled together with the indicator list in the block below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Indicator applications: Soudure ranked 2 and Composite ranked 6.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
            applicationsIndicator.add(CaptureMeasApplication.Composite);
            // Table applications: Soudure ranked 12 and Composite ranked 9.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
            applicationsIndication.add(CaptureMeasApplication.Composite);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Amplitude rank 2, shared with AMP_DAC_PEAK, between AMP_PEAK's 1 and DTE_PEAK's 3.
            categories.add(CaptureMeasCategory.Amplitude);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Amplitude units.
            units.add(EnumUnit.DECIBEL);
            units.add(EnumUnit.PERCENT);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 2 on the Indicator, one after AMP_PEAK's 1, and 12 elsewhere,
                    // one after AMP_PEAK's 11.
                    if (destination == CaptureMeasDestination.Indicator) return 2;
                    else return 12;

                case Composite:
                    // Composite gives 6 on the Indicator and 9 elsewhere; AMP_PEAK sits at 5 and
                    // 8, one step ahead in each.
                    if (destination == CaptureMeasDestination.Indicator) return 6;
                    else return 9;

                default:
                    // Corrosion, Tofd and the rest get 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Current and Gx only.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Each destination gets a two-entry list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Amplitude.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // DECIBEL then PERCENT.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Amplitude peak with the same lists, units, gates and ranks as AMP_TCG_PEAK; only its labels
     * differ.
     */
    MEASURE_AMP_DAC_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_DAC_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_DAC_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_DAC_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_DAC_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_DAC_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_DAC_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled together with the indicator list below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Indicator side: Soudure and Composite.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
            applicationsIndicator.add(CaptureMeasApplication.Composite);
            // Table side: the same two applications.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
            applicationsIndication.add(CaptureMeasApplication.Composite);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Amplitude rank 2, equal to AMP_TCG_PEAK's.
            categories.add(CaptureMeasCategory.Amplitude);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Amplitude units.
            units.add(EnumUnit.DECIBEL);
            units.add(EnumUnit.PERCENT);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 2 on the Indicator and 12 elsewhere, the same numbers as
                    // AMP_TCG_PEAK.
                    if (destination == CaptureMeasDestination.Indicator) return 2;
                    else return 12;

                case Composite:
                    // Composite gives 6 on the Indicator and 9 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 6;
                    else return 9;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Current and Gx only.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Two-entry list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Amplitude.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // DECIBEL then PERCENT.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Statistics value sorted in the Gate group, with full labels, listed for Corrosion on both
     * sides.
     */
    MEASURE_MATERIAL_LOSS_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled together with the indicator list below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 4, after DEPTH_PEAK's 3.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
            // Corrosion on the table side, ranked 7, after WIDTH's 6 and before DEPTH_MIN_AREA's
            // 8.
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 2, after MDR_CSCAN's 1.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // PERCENT comes first here; the length units follow. Most other constants with lengths
            // list MILIMETER first.
            units.add(EnumUnit.PERCENT);
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 4 on the Indicator and 7 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 4;
                    else return 7;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Current, Gx and DeltaG. Gsynch and ATFM are absent.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Corrosion-only list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // PERCENT, MILIMETER, INCH in that order.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    // ----------------------------------- Measurements for CSCAN Amplitude
    MEASURE_AMP_AVG_CSCAN(
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_CSCAN,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_CSCAN_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_CSCAN_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_CSCAN_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cscan) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // First constant in the Cscan sorting group: an amplitude average with indicator labels
        // only and no applications.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 8, between DEPTH_MAX_CSCAN's 7 and SOUNDPATH_AVG_CSCAN's 9.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Amplitude units.
            units.add(EnumUnit.DECIBEL);
            units.add(EnumUnit.PERCENT);

        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 8;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Four gates: Current, Gx, Gsynch, DeltaG. Every Cscan- and Area-sorted constant uses
            // this same set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Four gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // DECIBEL then PERCENT.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * First constant in the Area sorting group, labelled for both indicator and table, with no
     * applications.
     */
    MEASURE_AMP_AVG_AREA(
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_AREA,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_AREA_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_AREA_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_AREA_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_AREA_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_AMP_AVG_AREA_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Area) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 16, after DEPTH_MAX_AREA's 15 and before SOUNDPATH_AVG_AREA's 17.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Amplitude units.
            units.add(EnumUnit.DECIBEL);
            units.add(EnumUnit.PERCENT);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 16;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // The four-gate set used by the Cscan and Area constants.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Four gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // DECIBEL then PERCENT.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    // ----------------------------------- Measurements for CSCAN Depth
    MEASURE_DEPTH_AVG_CSCAN(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_CSCAN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_CSCAN_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_CSCAN_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_CSCAN_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cscan) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Depth average in the Cscan group. Its labels are indicator-only and it is listed for
        // Corrosion on the indicator only.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 8, between DEPTH_MIN_CSCAN's 7 and
            // DEPTH_MAX_CSCAN's 9.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 6.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 6;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 8 on the Indicator and 100 elsewhere, matching the empty
                    // table list.
                    if (destination == CaptureMeasDestination.Indicator) return 8;
                    else return 100;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Cscan gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the Corrosion list; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Depth average in the Area group with table labels set, although only the indicator list
     * names an application.
     */
    MEASURE_DEPTH_AVG_AREA(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_AREA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Area) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty, so non-Indicator destinations get no applications.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 13, between DEPTH_MIN_AREA's 12 and
            // DEPTH_MAX_AREA's 14.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 14.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 14;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 13 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 13;
                    else return 100;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Area gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets Corrosion; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Depth maximum in the Cscan group, for Corrosion on the indicator only.
     */
    MEASURE_DEPTH_MAX_CSCAN(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_CSCAN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_CSCAN_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_CSCAN_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_CSCAN_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cscan) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 9, after DEPTH_AVG_CSCAN's 8 and before
            // SCAN_DEPTH_MIN_AREA's 10.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 7.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);

        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 7;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 9 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 9;
                    else return 100;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Cscan gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets Corrosion; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Depth maximum in the Area group, listed for Corrosion on both sides.
     */
    MEASURE_DEPTH_MAX_AREA(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_AREA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Area) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled together with the indicator list below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 14, the highest Corrosion indicator value.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
            // Corrosion on the table side, ranked 9, after DEPTH_MIN_AREA's 8 and before
            // SCAN_DEPTH_MIN_AREA's 10.
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 15.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);

        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 15;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 14 on the Indicator and 9 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 14;
                    else return 9;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Area gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Corrosion-only list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Depth minimum in the Cscan group, for Corrosion on the indicator only.
     */
    MEASURE_DEPTH_MIN_CSCAN(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_CSCAN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_CSCAN_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_CSCAN_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_CSCAN_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cscan) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 7, after INDEX_DEPTH_MIN_CSCAN's 6.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 5, between INDEX_DEPTH_MIN_CSCAN's 4 and DEPTH_AVG_CSCAN's 6.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 5;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 7 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 7;
                    else return 100;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Cscan gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets Corrosion; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    // ----------------------------------- Measurements for CSCAN Soundpath
    MEASURE_SOUNDPATH_AVG_CSCAN(
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_CSCAN,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_CSCAN_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_CSCAN_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_CSCAN_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cscan) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Sound-path average in the Cscan group, with indicator labels and no applications.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 9.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length and time units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank; applications fall to the enum-level 100.
            return 9;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Cscan gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Four gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Three units.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Sound-path average in the Area group with full labels and no applications.
     */
    MEASURE_SOUNDPATH_AVG_AREA(
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Area) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 17.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length and time units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 17;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Area gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Four gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Three units.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    // ----------------------------------- Measurements for CSCAN Time-of-Flight
    MEASURE_TOF_AVG_CSCAN(
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_CSCAN,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_CSCAN_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_CSCAN_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_CSCAN_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cscan) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Time-of-flight average in the Cscan group, with indicator labels and no applications.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 10, the highest among the Cscan-sorted statistics.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Time unit only.
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 10;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Cscan gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Four gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: MICROSECONDS.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Time-of-flight average in the Area group with full labels and no applications.
     */
    MEASURE_TOF_AVG_AREA(
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_AREA,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_AREA_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_AREA_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_AREA_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_AREA_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_TOF_AVG_AREA_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Area) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 18, the highest in that category.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Time unit only.
            units.add(EnumUnit.MICROSECONDS);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 18;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Area gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Four gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: MICROSECONDS.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Depth minimum in the Area group, listed for Corrosion on both sides.
     */
    MEASURE_DEPTH_MIN_AREA(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_AREA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Area) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled together with the indicator list below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 12, after INDEX_DEPTH_MIN_AREA's 11.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
            // Corrosion on the table side, ranked 8, after MATERIAL_LOSS_PEAK's 7.
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 13.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 13;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 12 on the Indicator and 8 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 12;
                    else return 8;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Area gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Corrosion-only list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Area-group entry whose table name key is set but whose table description key is LBL_MEAS_NA.
     * getBundleKeyDescription therefore returns LBL_MEAS_NA for every non-Indicator destination,
     * even though Corrosion is listed there.
     */
    MEASURE_INDEX_DEPTH_MIN_AREA(
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Area) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled together with the indicator list below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 11.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
            // Corrosion on the table side, also ranked 11, the highest Corrosion table value.
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 12.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 12;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Both branches return 11, so the rank does not depend on the destination.
                    if (destination == CaptureMeasDestination.Indicator) return 11;
                    else return 11;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Area gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Corrosion-only list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Cscan-group entry with indicator labels, for Corrosion on the indicator only.
     */
    MEASURE_INDEX_DEPTH_MIN_CSCAN(
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_CSCAN,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_CSCAN_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_CSCAN_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_CSCAN_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cscan) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 6, between SCAN_DEPTH_MIN_CSCAN's 5 and
            // DEPTH_MIN_CSCAN's 7.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 4.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 4;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 6 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 6;
                    else return 100;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Cscan gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets Corrosion; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Area-group entry shaped like INDEX_DEPTH_MIN_AREA: the table description key is LBL_MEAS_NA,
     * and Corrosion is listed on both sides.
     */
    MEASURE_SCAN_DEPTH_MIN_AREA(
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Area) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled together with the indicator list below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 10.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
            // Corrosion on the table side, ranked 10, between DEPTH_MAX_AREA's 9 and
            // INDEX_DEPTH_MIN_AREA's 11.
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 11, the first of the Area-sorted statistics.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 11;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // The same 10 on every destination.
                    if (destination == CaptureMeasDestination.Indicator) return 10;
                    else return 10;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Area gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Corrosion-only list for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Cscan-group entry for Corrosion on the indicator only.
     */
    MEASURE_SCAN_DEPTH_MIN_CSCAN(
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_CSCAN,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_CSCAN_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_CSCAN_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_CSCAN_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cscan) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion on the indicator, ranked 5, between MATERIAL_LOSS_PEAK's 4 and
            // INDEX_DEPTH_MIN_CSCAN's 6.
            applicationsIndicator.add(CaptureMeasApplication.Corrosion);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Statistics rank 3, the first of the Cscan-sorted depth statistics.
            categories.add(CaptureMeasCategory.Statistics);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 3;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 5 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 5;
                    else return 100;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Cscan gate set.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.Gsynch);
            gates.add(CaptureMeasGateType.DeltaG);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets Corrosion; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Statistics.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Cursor-group entry that offers only the MsR, MsD and RsD cursors. It does not override
     * getBundleKeyDescription, so the enum-level method returns LBL_MEAS_DIAGONAL_CURSOR_DESC on
     * the Indicator whatever cursor is passed.
     */
    MEASURE_DIAGONAL_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_DIAGONAL_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_DIAGONAL_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_DIAGONAL_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DIAGONAL_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure on the indicator, ranked 12, the highest Soudure indicator value.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 9, the highest in that category.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // These three cursor values appear only here and on DIAGONAL_DISTANCE. The
            // switch-based description overrides of other constants send them to their default
            // branch.
            cursors.add(CaptureMeasCurseur.MsR);
            cursors.add(CaptureMeasCurseur.MsD);
            cursors.add(CaptureMeasCurseur.RsD);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 9;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 12 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 12;
                    else return 100;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Three cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets Soudure; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Other-group entry with table labels only and the same three cursor values as
     * DIAGONAL_CURSOR.
     */
    MEASURE_DIAGONAL_DISTANCE(
            LocalizedResources.General.Measurements.LBL_MEAS_DIAGONAL_DISTANCE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DIAGONAL_DISTANCE_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DIAGONAL_DISTANCE_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Declared empty and left empty, since the block below fills only the indicator list.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure is added on the indicator side, while getPriority below returns 100 for
            // Soudure on the Indicator and 15 elsewhere.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 15, between DELTA_TOF's 14 and SOUNDPATH_START's 16.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // MsR, MsD and RsD, as on DIAGONAL_CURSOR.
            cursors.add(CaptureMeasCurseur.MsR);
            cursors.add(CaptureMeasCurseur.MsD);
            cursors.add(CaptureMeasCurseur.RsD);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 15;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 100 on the Indicator and 15 elsewhere, the highest Soudure
                    // table value, one after ANGLE_PEAK's 14.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 15;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Three cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the Soudure list; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Peak true depth in the Gate group with full labels, listed for Soudure on the indicator
     * only.
     */
    MEASURE_TRUE_DEPTH_PEAK(
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_DESC_INDICATOR,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_DESC_TABLE,
            // Sorting order
            CaptureMeasOrder.Gate) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure on the indicator, ranked 7, between DEPTH_PEAK's 6 and SOUNDPATH_PEAK's 8.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition rank 6.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 6;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 7 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 7;
                    else return 100;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Current, Gx and ATFM, the same three as RPD_PEAK and WCD_PEAK.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
            gates.add(CaptureMeasGateType.ATFM);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets Soudure; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Start of a true-depth span, in the Other group with table labels only and no gates.
     */
    MEASURE_TRUE_DEPTH_START(
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_START,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_START_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_START_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below with the one table application.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure on the table side, ranked 8, after DEPTH_END's 7 and before TRUE_DEPTH_END's
            // 9.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 9.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 9;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 100 on the Indicator and 8 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 8;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get Soudure.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * End of the true-depth span, set up like TRUE_DEPTH_START except for its labels and ranks.
     */
    MEASURE_TRUE_DEPTH_END(
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_END,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_END_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_END_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure on the table side, ranked 9, one before HEIGHT's 10.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 10.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 10;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 100 on the Indicator and 9 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 9;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get Soudure.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * True-depth cursor reading in the Cursor group, listed for Soudure on the indicator, with
     * per-cursor descriptions.
     */
    MEASURE_TRUE_DEPTH_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Stays empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure on the indicator, ranked 11, between DEPTH_CURSOR's 10 and DIAGONAL_CURSOR's
            // 12.
            applicationsIndicator.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 6, between the tied DEPTH_CURSOR and FREQUENCY_CURSOR at 5 and
            // SOUNDPATH_CURSOR at 7.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // The six standard cursors.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 6;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 11 on the Indicator and 100 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 11;
                    else return 100;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Six cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets Soudure; others get the empty list.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Per-cursor indicator description; LBL_MEAS_NA elsewhere.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_REF_DATA;
                    default:
                        // Fallback for cursor values without a case.
                        return LocalizedResources.General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    },

    // ----------------------------------------- other measurements
    MEASURE_GROUPE(
            LocalizedResources.General.Measurements.LBL_MEAS_GROUPE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_GROUPE_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_GROUPE_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // First of the descriptive fields in the Other group. The unit, cursor and gate lists stay
        // empty and both application lists are empty too.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information rank 1, the lowest in that category.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank; applications fall to the enum-level 100.
            return 1;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // The unit list is never filled, so this returns an empty list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Descriptive field in the Other group with table labels only and no lists filled apart from
     * the category.
     */
    MEASURE_GATE(
            LocalizedResources.General.Measurements.LBL_MEAS_GATE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_GATE_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_GATE_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information rank 2.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Descriptive field in the Other group, configured like GATE.
     */
    MEASURE_MEASUREMENT_TYPE(
            LocalizedResources.General.Measurements.LBL_MEAS_MEASUREMENT_TYPE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_MEASUREMENT_TYPE_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_MEASUREMENT_TYPE_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information rank 3.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 3;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Height value in the Other group with table labels only, listed for Tofd and Soudure on the
     * table side.
     */
    MEASURE_HEIGHT(
            LocalizedResources.General.Measurements.LBL_MEAS_HEIGHT,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_HEIGHT_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_HEIGHT_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below; the indicator list stays empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Tofd is added before Soudure, so the table list iterates in that order. getPriority
            // ranks Tofd 6 and Soudure 10 off the indicator.
            applicationsIndication.add(CaptureMeasApplication.Tofd);
            applicationsIndication.add(CaptureMeasApplication.Soudure);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 11, between TRUE_DEPTH_END's 10 and TOF_START's 12.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 11;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws; the blank line after this does not change the cases.
            switch (application) {

                case Soudure:
                    // Soudure gives 100 on the Indicator and 10 elsewhere, after TRUE_DEPTH_END's
                    // 9 and before AMP_PEAK's 11.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 10;

                case Tofd:
                    // Tofd gives 100 on the Indicator and 6 elsewhere, after DEPTH_END's 5 and
                    // before TOF_START's 7.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 6;

                default:
                    // Corrosion, Composite and others get 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get Tofd and Soudure.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Identifier field in the Other group. Both description keys are LBL_MEAS_ID_DESC, so
     * getBundleKeyDescription gives that key for every destination. It overrides neither
     * getPriority, so both ranks are the enum-level 100.
     */
    MEASURE_ID(
            LocalizedResources.General.Measurements.LBL_MEAS_ID,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_ID_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_ID_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_ID_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information category. With no category override, its rank is 100, above every
            // Information constant that overrides the method.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Descriptive field in the Other group with table labels only.
     */
    MEASURE_IMAGES(
            LocalizedResources.General.Measurements.LBL_MEAS_IMAGES,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_IMAGES_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_IMAGES_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information rank 7, between TAG's 6 and NOTES' 8.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 7;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Length value in the Other group, with table labels only. It is listed for all four
     * applications on the table side, each ranked 3.
     */
    MEASURE_LENGTH(
            LocalizedResources.General.Measurements.LBL_MEAS_LENGTH,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_LENGTH_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_LENGTH_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below with the four table applications.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Insertion order is Soudure, Corrosion, Composite, Tofd. In each of them getPriority
            // gives 3 off the indicator, after SCAN_START's 1 and SCAN_END's 2.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
            applicationsIndication.add(CaptureMeasApplication.Composite);
            applicationsIndication.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 3.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 3;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 100 on the Indicator and 3 elsewhere; WCD_PEAK follows at 4.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 3;

                case Corrosion:
                    // Corrosion gives 100 on the Indicator and 3 elsewhere; INDEX_START follows at
                    // 4.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 3;

                case Composite:
                    // Composite gives 100 on the Indicator and 3 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 3;

                case Tofd:
                    // Tofd gives 100 on the Indicator and 3 elsewhere; DEPTH_START follows at 4.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 3;

                default:
                    // Reached only by an application outside the four handled above.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get all four applications.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Free-text field in the Other group with table labels only and no units.
     */
    MEASURE_NOTES(
            LocalizedResources.General.Measurements.LBL_MEAS_NOTES,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NOTES_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NOTES_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information rank 8, the highest value among the Information overrides.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 8;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Assessment field in the Other group with table labels only. Its licence list is narrowed to
     * Pro by the platforms field and getPlatform override below.
     */
    MEASURE_ACCEPTANCE(
            LocalizedResources.General.Measurements.LBL_MEAS_ACCEPTANCE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_ACCEPTANCE_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_ACCEPTANCE_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Assessment rank 3, the highest in that category, after SIZING 1 and the many
            // constants at 2.
            categories.add(CaptureMeasCategory.Assessment);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // Declares a field of the same name as the enum's private platforms list; inside this body
        // the name refers to this one. The enum constructor has already filled its own list with
        // Go, Pc and Pro, but getPlatform below never reads that list.
        public final List<CaptureMeasLicence> platforms = new ArrayList<CaptureMeasLicence>();

        {
            // Pro is the single licence returned for this constant.
            platforms.add(CaptureMeasLicence.Pro);
        }
        // Returns only the Pro list, so Go and Pc are not offered here.
        @Override public List<CaptureMeasLicence> getPlatform() { return platforms; }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 3;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Assessment.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Tag field in the Other group. Like MEASURE_ID, it uses LBL_MEAS_TAG_DESC for both
     * descriptions, so every destination gets that key.
     */
    MEASURE_TAG(
            LocalizedResources.General.Measurements.LBL_MEAS_TAG,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_TAG_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_TAG_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_TAG_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information rank 6, between ANGLE_PEAK's 5 and IMAGES' 7.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 6;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Width value in the Other group, with table labels only, listed for Corrosion and Composite
     * on the table side.
     */
    MEASURE_WIDTH(
            LocalizedResources.General.Measurements.LBL_MEAS_WIDTH,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_WIDTH_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_WIDTH_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Both table applications get rank 6 below, after INDEX_END's 5. In Corrosion,
            // MATERIAL_LOSS_PEAK follows at 7; in Composite, DEPTH_PEAK does.
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
            applicationsIndication.add(CaptureMeasApplication.Composite);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 6, between INDEX_END's 5 and DEPTH_START's 7.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 6;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 100 on the Indicator and 6 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 6;

                case Composite:
                    // Composite gives 100 on the Indicator and 6 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 6;

                default:
                    // Soudure, Tofd and others get 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get Corrosion and Composite.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Descriptive field in the Other group with table labels only.
     */
    MEASURE_SHOT(
            LocalizedResources.General.Measurements.LBL_MEAS_SHOT,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SHOT_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SHOT_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information rank 4, between MEASUREMENT_TYPE's 3 and ANGLE_PEAK's 5.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 4;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Assessment field limited to the Pro licence, in the Other group with table labels only.
     */
    MEASURE_SIZING(
            LocalizedResources.General.Measurements.LBL_MEAS_SIZING,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SIZING_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SIZING_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Assessment rank 1, the lowest in that category.
            categories.add(CaptureMeasCategory.Assessment);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // This body's own platforms list; it hides the enum-level one inside this body.
        public final List<CaptureMeasLicence> platforms = new ArrayList<CaptureMeasLicence>();

        {
            // Pro only.
            platforms.add(CaptureMeasLicence.Pro);
        }
        // Returns the Pro-only list instead of the enum-level three-licence list.
        @Override public List<CaptureMeasLicence> getPlatform() { return platforms; }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 1;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Assessment.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Assessment field limited to Pro, configured like SIZING apart from its rank.
     */
    MEASURE_AUTO_SIZING_CRITERIA(
            LocalizedResources.General.Measurements.LBL_MEAS_AUTO_SIZING_CRITERIA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_AUTO_SIZING_CRITERIA_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_AUTO_SIZING_CRITERIA_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Assessment rank 2, shared with the five SEGMENTATION constants, so these six tie on
            // this value.
            categories.add(CaptureMeasCategory.Assessment);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // Own platforms list, hiding the enum-level one.
        public final List<CaptureMeasLicence> platforms = new ArrayList<CaptureMeasLicence>();

        {
            // Pro only.
            platforms.add(CaptureMeasLicence.Pro);
        }
        // Pro-only list.
        @Override public List<CaptureMeasLicence> getPlatform() { return platforms; }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Assessment.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Coordinate field in the Other group. It uses LBL_MEAS_X_DESC for both descriptions and
     * overrides neither getPriority, so both ranks are 100.
     */
    MEASURE_X_SPECIMEN(
            LocalizedResources.General.Measurements.LBL_MEAS_X,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_X_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_X_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_X_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition with the fallback category rank 100, after every override in that
            // category, the highest being TOF_PEAK's 8.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Current and Gx; a gate list here, while the cursor list stays empty.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Two gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Coordinate field matching X_SPECIMEN in every list and rank; only the label keys differ.
     */
    MEASURE_Y_SPECIMEN(
            LocalizedResources.General.Measurements.LBL_MEAS_Y,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_Y_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_Y_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_Y_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition with the fallback rank 100, tying with X_SPECIMEN and Z_SPECIMEN.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Current and Gx.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Two gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Third coordinate field, identical in structure to X_SPECIMEN and Y_SPECIMEN.
     */
    MEASURE_Z_SPECIMEN(
            LocalizedResources.General.Measurements.LBL_MEAS_Z,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_Z_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_Z_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_Z_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // PeakFlankPosition with the fallback rank 100.
            categories.add(CaptureMeasCategory.PeakFlankPosition);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();
        {
            // Current and Gx.
            gates.add(CaptureMeasGateType.Current);
            gates.add(CaptureMeasGateType.Gx);
        }

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Two gates.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: PeakFlankPosition.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Start of a depth span, in the Other group with table labels only, listed for Soudure and
     * Tofd on the table side.
     */
    MEASURE_DEPTH_START(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_START,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_START_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_START_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure first, then Tofd. Off the indicator getPriority gives them 6 and 4.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
            applicationsIndication.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 7, between WIDTH's 6 and DEPTH_END's 8.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 7;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 100 on the Indicator and 6 elsewhere, after RPD_PEAK's 5 and
                    // before DEPTH_END's 7.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 6;

                case Tofd:
                    // Tofd gives 100 on the Indicator and 4 elsewhere, after LENGTH's 3 and before
                    // DEPTH_END's 5.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 4;

                default:
                    // Corrosion, Composite and others get 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get Soudure and Tofd.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * End of the depth span, paired with DEPTH_START and ranked one step after it in each list.
     */
    MEASURE_DEPTH_END(
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_END,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_END_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_DEPTH_END_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Soudure first, then Tofd, ranked 7 and 5 off the indicator.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
            applicationsIndication.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 8.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 8;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 100 on the Indicator and 7 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 7;

                case Tofd:
                    // Tofd gives 100 on the Indicator and 5 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 5;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get Soudure and Tofd.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Start of the scan-axis span, in the Other group with table labels only, listed for all four
     * applications on the table side.
     */
    MEASURE_SCAN_START(
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_START,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_START_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_START_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below with four entries.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // All four applications, each ranked 1 off the indicator, the lowest table value in
            // every one of them.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
            applicationsIndication.add(CaptureMeasApplication.Composite);
            applicationsIndication.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 1, the lowest in that category.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 1;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 100 on the Indicator and 1 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 1;

                case Corrosion:
                    // Corrosion gives 100 on the Indicator and 1 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 1;

                case Composite:
                    // Composite gives 100 on the Indicator and 1 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 1;

                case Tofd:
                    // Tofd gives 100 on the Indicator and 1 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 1;

                default:
                    // Reached only by an application outside the four above.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get all four applications.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * End of the scan-axis span, ranked one after SCAN_START everywhere.
     */
    MEASURE_SCAN_END(
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_END,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_END_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SCAN_END_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below with four entries.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // All four applications, each ranked 2 off the indicator, between SCAN_START's 1 and
            // LENGTH's 3.
            applicationsIndication.add(CaptureMeasApplication.Soudure);
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
            applicationsIndication.add(CaptureMeasApplication.Composite);
            applicationsIndication.add(CaptureMeasApplication.Tofd);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 2.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Soudure:
                    // Soudure gives 100 on the Indicator and 2 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 2;

                case Corrosion:
                    // Corrosion gives 100 on the Indicator and 2 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 2;

                case Composite:
                    // Composite gives 100 on the Indicator and 2 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 2;

                case Tofd:
                    // Tofd gives 100 on the Indicator and 2 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 2;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get all four applications.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Start of the index-axis span, in the Other group with table labels only, for Corrosion and
     * Composite on the table side.
     */
    MEASURE_INDEX_START(
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_START,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_START_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_START_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion and Composite, each ranked 4 off the indicator, after LENGTH's 3.
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
            applicationsIndication.add(CaptureMeasApplication.Composite);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 4, between LENGTH's 3 and INDEX_END's 5.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 4;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 100 on the Indicator and 4 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 4;

                case Composite:
                    // Composite gives 100 on the Indicator and 4 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 4;

                default:
                    // Soudure, Tofd and others get 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get Corrosion and Composite.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * End of the index-axis span, one step after INDEX_START in each rank.
     */
    MEASURE_INDEX_END(
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_END,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_END_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_INDEX_END_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Filled below.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        {
            // Corrosion and Composite, each ranked 5 off the indicator, before WIDTH's 6.
            applicationsIndication.add(CaptureMeasApplication.Corrosion);
            applicationsIndication.add(CaptureMeasApplication.Composite);
        }
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // LocationDimension rank 5.
            categories.add(CaptureMeasCategory.LocationDimension);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 5;
        }
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // Null application throws.
            switch (application) {
                case Corrosion:
                    // Corrosion gives 100 on the Indicator and 5 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 5;

                case Composite:
                    // Composite gives 100 on the Indicator and 5 elsewhere.
                    if (destination == CaptureMeasDestination.Indicator) return 100;
                    else return 5;

                default:
                    // Fallback 100.
                    return 100;
            }
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Indicator gets the empty list; others get Corrosion and Composite.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: LocationDimension.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * First of five segmentation fields, all in the Other group with table labels only, Assessment
     * rank 2 and the Pro licence alone.
     */
    MEASURE_SEGMENTATION_NBSEGMENTS(
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_NBSEGMENTS,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_NBSEGMENTS_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_NBSEGMENTS_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Assessment rank 2.
            categories.add(CaptureMeasCategory.Assessment);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // Own platforms list, hiding the enum-level one inside this body.
        public final List<CaptureMeasLicence> platforms = new ArrayList<CaptureMeasLicence>();

        {
            // Pro only.
            platforms.add(CaptureMeasLicence.Pro);
        }
        // Pro-only list; the Go and Pc entries the constructor added are not reachable through
        // this method.
        @Override public List<CaptureMeasLicence> getPlatform() { return platforms; }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Assessment.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // The unit list is never filled, unlike the ellipse entries that follow.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Segmentation field with length units, limited to Pro.
     */
    MEASURE_SEGMENTATION_ELLIPSE_X(
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_X,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_X_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_X_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Assessment rank 2.
            categories.add(CaptureMeasCategory.Assessment);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // Own platforms list.
        public final List<CaptureMeasLicence> platforms = new ArrayList<CaptureMeasLicence>();

        {
            // Pro only.
            platforms.add(CaptureMeasLicence.Pro);
        }
        // Pro-only list.
        @Override public List<CaptureMeasLicence> getPlatform() { return platforms; }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Assessment.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Segmentation field matching ELLIPSE_X in every list and rank.
     */
    MEASURE_SEGMENTATION_ELLIPSE_Y(
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Y,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Y_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Y_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Assessment rank 2.
            categories.add(CaptureMeasCategory.Assessment);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // Own platforms list.
        public final List<CaptureMeasLicence> platforms = new ArrayList<CaptureMeasLicence>();

        {
            // Pro only.
            platforms.add(CaptureMeasLicence.Pro);
        }
        // Pro-only list.
        @Override public List<CaptureMeasLicence> getPlatform() { return platforms; }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Assessment.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Segmentation field matching ELLIPSE_X and ELLIPSE_Y.
     */
    MEASURE_SEGMENTATION_ELLIPSE_Z(
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Z,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Z_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Z_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Assessment rank 2.
            categories.add(CaptureMeasCategory.Assessment);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // Length units.
            units.add(EnumUnit.MILIMETER);
            units.add(EnumUnit.INCH);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // Own platforms list.
        public final List<CaptureMeasLicence> platforms = new ArrayList<CaptureMeasLicence>();

        {
            // Pro only.
            platforms.add(CaptureMeasLicence.Pro);
        }
        // Pro-only list.
        @Override public List<CaptureMeasLicence> getPlatform() { return platforms; }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Assessment.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // MILIMETER and INCH.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Segmentation angle field, limited to Pro, with DEGREE as its unit.
     */
    MEASURE_SEGMENTATION_ELLIPSE_TILT(
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_TILT,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_TILT_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_TILT_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Assessment rank 2.
            categories.add(CaptureMeasCategory.Assessment);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // DEGREE only, the one unit shared with ANGLE_PEAK.
            units.add(EnumUnit.DEGREE);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // Own platforms list.
        public final List<CaptureMeasLicence> platforms = new ArrayList<CaptureMeasLicence>();

        {
            // Pro only.
            platforms.add(CaptureMeasLicence.Pro);
        }
        // Pro-only list.
        @Override public List<CaptureMeasLicence> getPlatform() { return platforms; }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 2;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Assessment.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: DEGREE.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },
    /**
     * Second identifier field, set up like MEASURE_ID. It uses LBL_MEAS_ID_SEC_DESC for both
     * descriptions and overrides neither getPriority, so both ranks are 100.
     */
    MEASURE_ID_SECOND(
            LocalizedResources.General.Measurements.LBL_MEAS_ID_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_ID_SEC_TABLE,
            LocalizedResources.General.Measurements.LBL_MEAS_ID_SEC_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_ID_SEC_DESC,
            // Sorting order
            CaptureMeasOrder.Other) {
        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Information with the fallback category rank 100, tying with MEASURE_ID.
            categories.add(CaptureMeasCategory.Information);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Empty cursor list.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Information.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // Empty unit list.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
    },

    /**
     * Frequency at the cursors, in the Cursor group, with per-cursor indicator descriptions and no
     * applications.
     */
    MEASURE_FREQUENCY_CURSOR(
            LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR,
            LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_MAIN,
            LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_SEC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC,
            LocalizedResources.General.Measurements.LBL_MEAS_NA,
            // Sorting order
            CaptureMeasOrder.Cursor) {

        // applications
        public final List<CaptureMeasApplication> applicationsIndicator = new ArrayList<CaptureMeasApplication>();
        // Both application lists empty.
        public final List<CaptureMeasApplication> applicationsIndication = new ArrayList<CaptureMeasApplication>();
        // categories
        public final List<CaptureMeasCategory> categories = new ArrayList<CaptureMeasCategory>();
        {
            // Curseur rank 5, equal to DEPTH_CURSOR's, so the two tie on this value.
            categories.add(CaptureMeasCategory.Curseur);
        }
        // units
        public final List<EnumUnit> units = new ArrayList<EnumUnit>();
        {
            // MEGAHERZ is the single unit, used by no other constant.
            units.add(EnumUnit.MEGAHERZ);
        }
        // cursor
        public final List<CaptureMeasCurseur> cursors = new ArrayList<CaptureMeasCurseur>();
        {
            // The six standard cursors.
            cursors.add(CaptureMeasCurseur.D);
            cursors.add(CaptureMeasCurseur.M);
            cursors.add(CaptureMeasCurseur.R);
            cursors.add(CaptureMeasCurseur.M_R);
            cursors.add(CaptureMeasCurseur.M_D);
            cursors.add(CaptureMeasCurseur.R_D);
        }
        // priority
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
            // Fixed rank.
            return 5;
        }
        // Overrides the per-application rank with no switch. It returns 100 for every input, null
        // included, so unlike the switch-based overrides it never throws.
        @Override
        public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
            // The same value the enum-level method would give.
            return 100;
        }
        // gate
        public final List<CaptureMeasGateType> gates = new ArrayList<CaptureMeasGateType>();

        // Six cursors.
        @Override public List<CaptureMeasCurseur> getCursors() { return cursors; }
        // Empty gate list.
        @Override public List<CaptureMeasGateType> getTypeGate() { return gates; }
        // Empty for every destination.
        @Override public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
            if (destination == CaptureMeasDestination.Indicator) {
                return applicationsIndicator;
            } else {
                return applicationsIndication;
            }
        }
        // One element: Curseur.
        @Override public List<CaptureMeasCategory> getCategories() { return categories; }
        // One element: MEGAHERZ.
        @Override public List<EnumUnit> getEnumUnits() { return units; }
        // Per-cursor indicator description; LBL_MEAS_NA for every other destination, which is also
        // this constant's table description.
        @Override public final IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
            if (destination == CaptureMeasDestination.Indicator) {
                // A null cursor with the Indicator throws NullPointerException.
                switch (curseur) {
                    case D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_DATA;
                    case M:
                        return LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_MEAS;
                    case R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_REF;
                    case M_R:
                        return LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_MEAS_REF;
                    case M_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_MEAS_DATA;
                    case R_D:
                        return LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_REF_DATA;
                    default:
                        // Fallback for cursor values without a case, equal to the stored indicator
                        // description.
                        return LocalizedResources.General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC;
                }
            } else {
                // Non-Indicator destinations, null included.
                return LocalizedResources.General.Measurements.LBL_MEAS_NA;
            }
        }
    };
    /**
     * Instance field, so each constant gets its own list, filled with Go, Pc and Pro by the
     * constructor. Constants that declare their own platforms field and override getPlatform
     * (ACCEPTANCE, SIZING, AUTO_SIZING_CRITERIA and the five SEGMENTATION entries) never read this
     * one.
     */
    private final List<CaptureMeasLicence> platforms = new ArrayList<CaptureMeasLicence>();
  /**
   * Name key, used by toString and getBundleKeyName.
   */
  private final IResourceBundleKey key;
  /**
   * Indicator main-name key; LBL_MEAS_NA for the table-only constants.
   */
  private final IResourceBundleKey keyIndicatorMain;
  /**
   * Indicator secondary-name key; LBL_MEAS_NA for the table-only constants.
   */
  private final IResourceBundleKey keyIndicatorSec;
  /**
   * Table-name key; LBL_MEAS_NA for indicator-only constants such as ALARM_PEAK and the cursor
   * measurements.
   */
  private final IResourceBundleKey keyTable;
  /**
   * Description key that getBundleKeyDescription returns for the Indicator when it is not
   * overridden.
   */
  private final IResourceBundleKey keyDescriptionIndicator;
  /**
   * Description key that getBundleKeyDescription returns for any other destination.
   */
  private final IResourceBundleKey keyDescriptionTable;
  /**
   * Sorting group handed out by getMeasOrder: Gate, Cursor, Cscan, Area or Other in the constants
   * above.
   */
  private final CaptureMeasOrder captureMeasOrder;

  /**
   * Runs once per constant while the enum class initializes, before that constant body's field
   * initializers and instance blocks. At this point the body's lists are still null, so this
   * constructor must not call the overridden getters. It only stores its seven arguments and fills
   * the enum-level platforms list.
   */
  CaptureMeasIdentite(final IResourceBundleKey key, final  IResourceBundleKey keyIndicatorMain, final IResourceBundleKey keyIndicatorSec, final IResourceBundleKey keyTable, final  IResourceBundleKey keyDescriptionIndicator, final IResourceBundleKey keyDescriptionTable, CaptureMeasOrder captureMeasOrder)
  {
    this.key = key;
    this.keyIndicatorMain = keyIndicatorMain;
    this.keyIndicatorSec = keyIndicatorSec;
    this.keyTable = keyTable;
    this.keyDescriptionIndicator = keyDescriptionIndicator;
    this.keyDescriptionTable = keyDescriptionTable;
    this.captureMeasOrder = captureMeasOrder;
    // Each constant's list starts as Go, Pc, Pro in that order. Constants that override
    // getPlatform never use it.
    platforms.add(CaptureMeasLicence.Go);
    platforms.add(CaptureMeasLicence.Pc);
    platforms.add(CaptureMeasLicence.Pro);

  }

  /**
   * Overridden, so printing a constant gives its localized name rather than the constant name.
   */
  @Override
  public final String toString()
  {
    // Looks up key in the bundle that ResourceService serves at call time, so the text can change
    // with it. Code that stores or compares measurements should use getIdentifiant instead.
    return ResourceService.getDefault().getBundle().getString(key);
  }

  /**
   * Returns the group passed to the constructor; it never varies for a constant.
   */
  @Override
  public final CaptureMeasOrder getMeasOrder()
  {
    return captureMeasOrder;
  }

  /**
   * Locale-independent identity, for example "MEASURE_AMP_PEAK".
   */
  @Override
  public final String getIdentifiant()
  {
    // name() is final on Enum, so this stays the declared constant name even though toString is
    // overridden.
    return name();
  }

  /**
   * Default description lookup: the cursor argument is ignored, and the destination alone picks
   * the indicator or table key. For AMP_PEAK, the Indicator gives LBL_MEAS_AMP_PEAK_DESC_INDICATOR
   * and any other destination gives LBL_MEAS_AMP_PEAK_DESC_TABLE. Cursor measurements replace this
   * with switches that also read the cursor.
   */
  @Override
  public IResourceBundleKey getBundleKeyDescription(final CaptureMeasDestination destination, final CaptureMeasCurseur curseur)
  {
    // A null destination is not Indicator, so it gets the table key.
    if (destination == CaptureMeasDestination.Indicator)
    {
      return keyDescriptionIndicator;
    }
    else
    {
      return keyDescriptionTable;
    }
  }

  /**
   * Same key that toString resolves, returned unresolved.
   */
  @Override
  public final IResourceBundleKey getBundleKeyName()
  {
    return key;
  }


  /**
   * Returns LBL_MEAS_NA for the table-only constants.
   */
  @Override
  public final IResourceBundleKey getBundleKeyIndicatorMainName()
  {
    return keyIndicatorMain;
  }

  /**
   * Returns LBL_MEAS_NA for the table-only constants.
   */
  @Override
  public final IResourceBundleKey getBundleKeyIndicatorSecName()
  {
    return keyIndicatorSec;
  }

  /**
   * Returns LBL_MEAS_NA for indicator-only constants.
   */
  @Override
  public final IResourceBundleKey getBundleKeyTableName()
  {
    return keyTable;
  }

  /**
   * Lets code that holds only an ICaptureMeas get back the enum constant itself.
   */
  @Override
  public final CaptureMeasIdentite getIdentite()
  {
    // The constant is returned itself; no copy is made.
    return this;
  }

  /**
   * Returns the constructor-filled list, the same object on each call; the Pro-only constants
   * override this method.
   */
  @Override
  public List<CaptureMeasLicence> getPlatform()
  {
    return platforms;
  }

  /**
   * Fallback per-application rank for constants without their own override, such as TOF_PEAK or
   * the Information fields. It equals the switch defaults, so an unlisted application and a
   * constant with no override rank alike.
   */
  @Override
  public int getPriority(final CaptureMeasDestination destination, final CaptureMeasApplication application)
  {
    // 100 is above every per-application value that a constant returns other than through this
    // fallback, the highest of those being 15.
    return 100;
  }

  /**
   * Fallback category rank. Only MEASURE_ID, MEASURE_ID_SECOND and the X, Y and Z_SPECIMEN
   * constants reach it, since every other constant overrides this overload.
   */
  @Override
  public int getPriority(final CaptureMeasDestination destination, final CaptureMeasCategory category)
  {
    // 100 is above every category value set by a constant, the highest of which is 18, so these
    // five come after all others in their categories.
    return 100;
  }
}
