/*
 * Builds the table columns for one kind of capture measurement and supplies the static geometry
 * helpers that compute their values. For a given unit it creates a characteristic whose print,
 * persistence and accessor parts come from abstract factory methods that subclasses implement. The
 * nested persistence classes read a value through the characteristic's accessor and write it into
 * an Indication; the number variant writes it as a DataResult. The static helpers read the global
 * context, the indication's data source and its region-of-interest axis contexts. From these they
 * derive ray paths in the control frame, depths, sound paths and min/max bounds of the selected
 * intervals. Formatting helpers turn NaN into "NA".
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.measurements.ACaptureMeas;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.math.CaptureInterval1D;

import java.text.DecimalFormat;

/**
 * Subclasses provide the accessor, persistence and print factories; availability and display are
 * unconditionally true at this level.
 */
public abstract class ACaptureTableMeasure extends ACaptureMeas implements ICaptureTableMeasure {

    /**
     * Descriptor fixed at construction; every characteristic built by this measure reports it and
     * takes its identifier from it.
     */
    private final CaptureCharacteristicUtil.CaptureCharacteristic captureCharacteristic;

    /**
     * Constructor.
     *
     * @param identite
     */
    public ACaptureTableMeasure(CaptureMeasIdentite identite,
            CaptureCharacteristicUtil.CaptureCharacteristic captureCharacteristic) {
        super(identite);
        this.captureCharacteristic = captureCharacteristic;
    }

    @Override
    public final CaptureCharacteristicUtil.CaptureCharacteristic getCaptureCharacteristic() {
        return captureCharacteristic;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    /**
     * The anonymous characteristic captures the unit. A null unit means unitless: getLocalizedUnit
     * returns the empty string and getLocalizedLabelWithUnit falls back to the plain label. Print,
     * persistence and accessor are each built on the first getter call and cached in that
     * instance, so repeated calls return the same object, but two characteristics built from this
     * measure do not share them.
     */
    public ICaptureCharacteristic buildCaptureCharacteristicInternal(final EnumUnit unit) {
        return new ICaptureCharacteristic() {
            public ICaptureCharacteristicAccessor accessor;
            public ICaptureCharacteristicPersistance persistance;
            public ICaptureCharacteristicPrint print;

            @Override
            public ICaptureCharacteristicPrint getCharacteristicPrint() {
                if (print == null) {
                    // The characteristic itself is passed so the print object can read back its
                    // unit, label and descriptor.
                    print = buildCaptureCharacteristicPrint(this);
                }
                return print;
            }

            @Override
            public ICaptureCharacteristicPersistance getCharacteristicPersitance() {
                if (persistance == null) {
                    // Built lazily like the print object, from the same characteristic instance.
                    persistance = buildCaptureCharacteristicPersistance(this);
                }
                return persistance;
            }

            @Override
            public String getLocalizedUnit() {
                if (unit == null) {
                    return "";
                }
                // getEnumUnit() returns the captured unit, so the bundle key is the one for that
                // unit.
                return ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(getEnumUnit()));
            }

            @Override
            public String getLocalizedLabelWithUnit() {
                if (unit == null) {
                    return getLocalizedLabel();
                }
                // Wraps the text in HTML so a component that renders HTML shows the label and the
                // bracketed unit on two centred lines:
                // "<html><center><p>label</p><p>(unit)</p></center></html>".
                StringBuffer buffer = new StringBuffer();
                buffer.append("<html>");
                buffer.append("<center>");
                buffer.append("<p>");
                buffer.append(getLocalizedLabel());
                buffer.append("</p>");
                buffer.append("<p>");
                buffer.append("("+getLocalizedUnit()+")");
                buffer.append("</p>");
                buffer.append("</center>");
                buffer.append("</html>");
                return buffer.toString();
            }

            @Override
            public String getLocalizedLabel() {
                // The key comes from getBundleKeyTableName, so label and unit are localised
                // through the same resource bundle.
                return ResourceService.getDefault().getBundle().getString(getBundleKeyTableName());
            }

            @Override
            public String getIdentifiant() {
                return getCaptureCharacteristic().getIdentifiant();
            }

            @Override
            public EnumUnit getEnumUnit() {
                return unit;
            }

            @Override
            public ICaptureCharacteristicAccessor getCharacteristicAccessor() {
                if (accessor == null) {
                    // Unlike print and persistence, the accessor is built from the unit alone, not
                    // from the characteristic.
                    accessor = buildCaptureCharacteristicAccessor(getEnumUnit());
                }
                return accessor;
            }

            @Override
            public CaptureCharacteristicUtil.CaptureCharacteristic getCaptureCharacteristic() {
                // Delegates to the enclosing measure, so all characteristics it builds share one
                // descriptor.
                return ACaptureTableMeasure.this.getCaptureCharacteristic();
            }
        };
    }

    @Override
    public ICaptureCharacteristic buildCaptureCharacteristic(ICaptureTableMeasureContext context) {
        // The context's unit node value is cast to EnumUnit. A value of another type throws
        // ClassCastException; a null value yields a unitless characteristic.
        return buildCaptureCharacteristicInternal((EnumUnit) context.getUnitNode().getValue());
    }

    @Override
    public ICaptureCharacteristic buildDefaultCaptureCharacteristic() {
        // A measure with no units gets a unitless characteristic; otherwise the first listed unit
        // is the default.
        if (getEnumUnits().isEmpty()) {
            return buildCaptureCharacteristicInternal(null);
        }
        return buildCaptureCharacteristic(getEnumUnits().get(0));
    }

    @Override
    public ICaptureCharacteristic buildCaptureCharacteristic(EnumUnit unit) {
        return buildCaptureCharacteristicInternal(unit);
    }

    /**
     * Build caracteristic accessor for this characteristic and the specific enumunit.
     *
     * @param u
     * @return
     */
    public abstract ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor (EnumUnit u);

    /**
     * Called at most once per built characteristic, on the first getCharacteristicPersitance call,
     * with that characteristic as argument.
     */
    public abstract ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance (ICaptureCharacteristic captureCharacteristic);

    /**
     * Called at most once per built characteristic, on the first getCharacteristicPrint call.
     */
    public abstract ICaptureCharacteristicPrint buildCaptureCharacteristicPrint (ICaptureCharacteristic captureCharacteristic);

    /**
     * Holds the characteristic whose accessor supplies the values to save; subclasses decide how a
     * value is stored in the Indication.
     */
    protected static abstract class Persistance implements ICaptureCharacteristicPersistance {

        public final ICaptureCharacteristic captureCharacteristic;

        /**
         * Constructeur.
         * 
         * @param captureCharacteristic
         */
        public Persistance(ICaptureCharacteristic captureCharacteristic) {
            this.captureCharacteristic = captureCharacteristic;
        }

        /**
         * Final so subclasses change only set. Each save reads fresh data from the accessor for
         * the given capture indication, and the accessor is built on the first save if needed.
         */
        @Override
        public final void saveCaptureCharacteristic(ICaptureIndication captureIndication, Indication indication) {
            set(indication, captureCharacteristic.getCharacteristicAccessor().getData(captureIndication));
        }

        @Override
        public void loadCaptureCharacteristic(ICaptureIndication captureIndication, Indication indication) {
        }

        public abstract void set(Indication indication, ICaptureCharacteristicAccessor.Data data);
    }

    /**
     * Adds nothing to Persistance; subclasses write the Data into the Indication directly.
     */
    public static abstract class PersistanceString extends Persistance{

        /**
         * Constructeur.
         * 
         * @param captureCharacteristic
         */
        public PersistanceString(ICaptureCharacteristic captureCharacteristic) {
            super(captureCharacteristic);
        }
    }

    /**
     * Turns the accessor's Data into a DataResult before storing, so subclasses implement the
     * DataResult overload of set.
     */
    public static abstract class PersistanceNumber extends Persistance {

        /**
         * Constructeur.
         * 
         * @param captureCharacteristic
         */
        public PersistanceNumber(ICaptureCharacteristic captureCharacteristic) {
            super(captureCharacteristic);
        }

        /**
         * When false, the stored value is NaN with unit NONE, whatever the accessor returned.
         */
        public abstract boolean isValid();

        public abstract void set(Indication indication, DataResult result);

        /**
         * Traced cases: invalid gives NaN/NONE; valid with a null value gives NaN in the
         * characteristic's unit; valid with Integer 3 gives 3.0 in that unit; valid with a String
         * throws UnsupportedOperationException before anything is stored.
         */
        @Override
        public final void set(Indication indication, ICaptureCharacteristicAccessor.Data data) {
            DataResult result = new DataResult();
            result.setValue(Double.NaN);
            result.setUnit(EnumUnit.NONE);
            if (!isValid()) {
                // NA !
            } else {
                if (data.value == null){
                    result.setValue(Double.NaN);
                } else if (data.value instanceof Number) {
                    result.setValue(((Number)data.value).doubleValue());
                }else{
                    throw new UnsupportedOperationException();
                }
                result.setUnit(captureCharacteristic.getEnumUnit());
            }
            set(indication, result);
        }
    }

    /**
     * Looks up the indication's salvo in the global calibration node. A salvo with more than one
     * sequence is indexed by sequence number; a single-sequence salvo, or one that is not found,
     * is indexed by shot number.
     */
    public int getIndexShot(ICaptureIndication indication, ICapturePeakMeasure measure) {
        RafaleNode rafaleNode = ((RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, indication.getSalvoId()));
        if ((rafaleNode != null) && (rafaleNode.getValue() != null)) {
            if (ImpactTools.getSequenceCount((Rafale) rafaleNode.getValue()) > 1) {
                return measure.getNumSequence();
            }
        }
        return measure.getNumTir();
    }

    /**
     * Divides the source's amplitude reference by the salvo's dynamic value. Any exception
     * (missing entry, cast failure, null) yields 1.0. A dynamic value of 0.0 raises no exception
     * and gives an infinite or NaN double.
     */
    public double getAmpReference(ICaptureIndication indication) {
        try {
            double valueDyn = ((Double) DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDynamicListNode().get(indication.getSalvoId())).doubleValue();
            return ((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance()).getAmpReference() / valueDyn;
        } catch (Exception e) {
            return 1.0;
        }
    }

    /**
     * Returns null when the source has no ray path. Otherwise it fetches the ray path for the
     * measure's increment, scan, sequence and shot, and maps its trajectory points into the frame
     * given by the control frame array. InterruptedException is rethrown unchecked.
     */
    public static RayPath3D computeRayPath3DLocal(ICaptureIndication indication, ICapturePeakMeasure measure) {
        try {
            IIBSTSrc ibstSrc = (IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance();
            if (!ibstSrc.hasRayPath()) {
                return null;
            }

            RayPath3D rayPath3D = ibstSrc.getRayPath3D(measure.getNumIncrement(), measure.getNumBalayage(), measure.getNumSequence(), measure.getNumTir());
            double[] tab = ibstSrc.getRepereControle(measure.getNumIncrement(), measure.getNumBalayage());
            Repere3D repereControle = Repere3D.fromArray(tab);

            // Bring the trajectories into the control frame.
            double[] local = rayPath3D.trajectoires.clone();
            // The transform runs on the cloned array, so the array held by the fetched ray path is
            // not changed; the new RayPath3D keeps the original time table.
            double[] global = local;
            Transformation3D tr = Transformation3D.repereInv(repereControle);
            // Trajectories are flat x,y,z triplets: a 9-element array holds 3 points, transformed
            // from offset 0 with stride 3.
            tr.applyOnPoints(global, 0, global.length / 3, 3);
            rayPath3D = new RayPath3D(global, rayPath3D.tps);
            return rayPath3D;
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);

        }
    }

    /**
     * Same frame change as the overload above, but with explicit indices. The third and fourth
     * arguments are passed in the positions where that overload passes the sequence and shot
     * numbers.
     */
    public static RayPath3D computeRayPath3DLocal(ICaptureIndication indication, int numIncrement, int numBalayage, int segmentIn, int nIndex) {
        try {
            IIBSTSrc ibstSrc = (IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance();
            if (!ibstSrc.hasRayPath()) {
                return null;
            }

            RayPath3D rayPath3D = ibstSrc.getRayPath3D(numIncrement, numBalayage, segmentIn, nIndex);
            double[] tab = ibstSrc.getRepereControle(numIncrement, numBalayage);
            Repere3D repereControle = Repere3D.fromArray(tab);

            // Bring the trajectories into the control frame.
            double[] local = rayPath3D.trajectoires.clone();
            double[] global = local;
            Transformation3D tr = Transformation3D.repereInv(repereControle);
            tr.applyOnPoints(global, 0, global.length / 3, 3);
            rayPath3D = new RayPath3D(global, rayPath3D.tps);
            return rayPath3D;
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static int computeSegmentInput(ICaptureIndication indication) {
        // The input segment number read from the source; it is used as a ray-path segment index by
        // the depth helpers and as an index into the ray path's time table.
        int nSegment = ((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance()).getNumInputSegment();
        return nSegment;
    }

    public static double computeDepth(ICaptureIndication indication, ICapturePeakMeasure measure) {
        // Uncorrected depth at the measure's time, evaluated along the control-frame ray path with
        // the final flag set to true. The ray path is null when the source has none.
        double depth = ImpactRaypathTools.getIndicatorUncorrectedDepth(DefaultContext.getGlobalContext().getImpactNode().getValue(), CaptureIndicationTools.getRafaleNode(indication).getValue(), measure.getTps(), computeSegmentInput(indication), computeRayPath3DLocal(indication, measure), indication.getSalvoId(), indication.getGateId(), true);
        return depth;
    }

    public static double computeTrueDepth(ICaptureIndication indication, ICapturePeakMeasure measure) {
        // Same inputs as computeDepth, but through the true-depth calculation, which takes no
        // trailing flag.
        double depth = ImpactRaypathTools.getIndicatorTrueDepth(DefaultContext.getGlobalContext().getImpactNode().getValue(), CaptureIndicationTools.getRafaleNode(indication).getValue(), measure.getTps(), computeSegmentInput(indication), computeRayPath3DLocal(indication, measure), indication.getSalvoId(), indication.getGateId());
        return depth;
    }

    public static double computeSoundPath(ICaptureIndication indication, ICapturePeakMeasure measure) {
        // Sound path at the measure's own time, along the control-frame ray path.
        return ImpactRaypathTools.computeSoundpath(computeRayPath3DLocal(indication, measure), measure.getTps());
    }

    public static double computeSoundPath(ICaptureIndication indication, ICapturePeakMeasure measure, double tps) {
        // Same as above but at a caller-given time instead of the measure's.
        return ImpactRaypathTools.computeSoundpath(computeRayPath3DLocal(indication, measure), tps);
    }

    public static double computeDepth(ICaptureIndication indication, ICapturePeakMeasure measure, double tps) {
        // Uncorrected depth at a caller-given time instead of the measure's, with the same ray
        // path and flag as computeDepth.
        double depth = ImpactRaypathTools.getIndicatorUncorrectedDepth(DefaultContext.getGlobalContext().getImpactNode().getValue(), CaptureIndicationTools.getRafaleNode(indication).getValue(), tps, computeSegmentInput(indication), computeRayPath3DLocal(indication, measure), indication.getSalvoId(), indication.getGateId(), true);
        return depth;
    }

    public static double buildValueFromVrai(ICaptureIndication indication, boolean min, TypeMeasurement measurementType) {
        // Depth and true depth read the Depth axis; incrementOneAxe reads the Distance axis; any
        // other type throws UnsupportedOperationException. A missing axis context yields NaN.
        if ((measurementType == TypeMeasurement.depth) || (measurementType == TypeMeasurement.trueDepth)) {
            ICaptureAxisContext axisContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Depth);
            if (axisContext == null) {
                return Double.NaN;
            }
            CaptureInterval1D interval;
            // A valid axis gives its interval; otherwise a zero-width interval at the fixed
            // position, so min and max both return that position (fixed 12.5 gives 12.5 either
            // way).
            if (axisContext.isValidNode().getValue()) {
                interval = axisContext.getIntervalNode().getValue();
            } else {
                interval = new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
            }

            return min ? interval.getMin() : interval.getMax();

        } else if (measurementType == TypeMeasurement.incrementOneAxe) {
            ICaptureAxisContext axisContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Distance);
            if (axisContext == null) {
                return Double.NaN;
            }
            CaptureInterval1D interval;
            if (axisContext.isValidNode().getValue()) {
                interval = axisContext.getIntervalNode().getValue();
            } else {
                interval = new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
            }

            return min ? interval.getMin() : interval.getMax();
        } else {
            throw new UnsupportedOperationException();
        }

    }

    public static double buildValueFromSpecimen(ICaptureIndication indication, boolean min, TypeMeasurement measurementType) {
        // Cylindrical and plane specimen types (including their section variants) are handled the
        // same way: depth types read the Depth axis and incrementOneAxe reads the Increment axis.
        // Other specimen types return NaN before the measurement type is checked.
        if ((indication.getIndicationCtrlGrObj().getIbstTypeView().getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_CYL) || (indication.getIndicationCtrlGrObj().getIbstTypeView().getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_SECTION_CYL)) {
            if ((measurementType == TypeMeasurement.depth) || (measurementType == TypeMeasurement.trueDepth)) {

                ICaptureAxisContext axisContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Depth);
                if (axisContext == null) {
                    return Double.NaN;
                }
                CaptureInterval1D interval;
                if (axisContext.isValidNode().getValue()) {
                    interval = axisContext.getIntervalNode().getValue();
                } else {
                    interval = new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
                }

                return min ? interval.getMin() : interval.getMax();
            } else if (measurementType == TypeMeasurement.incrementOneAxe) {
                ICaptureAxisContext axisContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Increment);
                if (axisContext == null) {
                    return Double.NaN;
                }
                CaptureInterval1D interval;
                if (axisContext.isValidNode().getValue()) {
                    interval = axisContext.getIntervalNode().getValue();
                } else {
                    interval = new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
                }

                return min ? interval.getMin() : interval.getMax();
            } else {
                throw new UnsupportedOperationException();
            }
        } else if ((indication.getIndicationCtrlGrObj().getIbstTypeView().getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN) || (indication.getIndicationCtrlGrObj().getIbstTypeView().getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_SECTION)) {
            if ((measurementType == TypeMeasurement.depth) || (measurementType == TypeMeasurement.trueDepth)) {
                ICaptureAxisContext axisContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Depth);
                if (axisContext == null) {
                    return Double.NaN;
                }
                CaptureInterval1D interval;
                if (axisContext.isValidNode().getValue()) {
                    interval = axisContext.getIntervalNode().getValue();
                } else {
                    interval = new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
                }

                return min ? interval.getMin() : interval.getMax();
            } else if (measurementType == TypeMeasurement.incrementOneAxe) {
                ICaptureAxisContext axisContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Increment);
                if (axisContext == null) {
                    return Double.NaN;
                }
                CaptureInterval1D interval;
                if (axisContext.isValidNode().getValue()) {
                    interval = axisContext.getIntervalNode().getValue();
                } else {
                    interval = new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
                }

                return min ? interval.getMin() : interval.getMax();
            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            return Double.NaN;
        }
    }

    public static double buildValueFromNotSpecimen(ICaptureIndication indication, boolean min, TypeMeasurement measurementType) {
        // The Soundpath axis interval is used as a time below, both as the time passed to the
        // depth calculations and as the tof result.
        ICaptureAxisContext axisContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Soundpath);
        if (axisContext == null) {
            return Double.NaN;
        }
        CaptureInterval1D interval;
        if (axisContext.isValidNode().getValue()) {
            interval = axisContext.getIntervalNode().getValue();
        } else {
            interval = new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
        }

        // Number of shots (or sequences) of the salvo.
        int nShot = 1;
        // Shot count for clamping: the sequence count if the salvo has more than one sequence,
        // otherwise its shot count; it stays 1 when the salvo is not found.
        RafaleNode rafaleNode = ((RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, indication.getSalvoId()));
        if ((rafaleNode != null) && (rafaleNode.getValue() != null)) {
            Rafale rafale = rafaleNode.getValue();
            if (rafale != null) {
                if (ImpactTools.getSequenceCount(rafale) > 1) {
                    nShot = ImpactTools.getSequenceCount(rafale);
                } else {
                    nShot = ImpactTools.getShotCount(rafale);
                }
            }
        }

        ICaptureAxisContext axisContextShot = indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Shot);
        if (axisContextShot == null) {
            return Double.NaN;
        }
        int numTirMin;
        int numTirMax;

        // The shot range comes from the Shot axis interval, or from its fixed position when the
        // axis is not valid; fractional bounds are truncated by the int cast.
        if (axisContextShot.isValidNode().getValue()) {
            CaptureInterval1D interval1d = axisContextShot.getIntervalNode().getValue();
            numTirMin = (int) interval1d.getMin();
            numTirMax = (int) interval1d.getMax();
        } else {
            numTirMin = (int) (axisContextShot.getFixedPositionNode().getValue()).doubleValue();
            numTirMax = numTirMin;
        }

        // Clamps the shot range into [0, nShot-1]; with nShot 4 an interval of -1..6 becomes 0..3.
        if (numTirMin < 0) {
            numTirMin = 0;
        }
        if (numTirMin >= nShot) {
            numTirMin = nShot - 1;
        }

        if (numTirMax >= nShot) {
            numTirMax = nShot - 1;
        }
        if (numTirMax < 0) {
            numTirMax = 0;
        }
        IIBSTSrc ibstSrc = (IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance();
        boolean hasRayPath;
        try {
            // Read once here; the per-type cases below check this flag before using the ray paths.
            hasRayPath = ibstSrc.hasRayPath();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        RayPath3D rpMin;
        RayPath3D rpMax;

        // With several sequences the shot number is passed as the sequence argument, otherwise as
        // the shot argument; increment and scan are fixed at 0. Both ray paths are null when the
        // source has no ray path.
        if (ImpactTools.getSequenceCount(rafaleNode.getValue()) > 1) {
            rpMin = computeRayPath3DLocal(indication, 0, 0, numTirMin, 0);
            rpMax = computeRayPath3DLocal(indication, 0, 0, numTirMax, 0);
        } else {
            rpMin = computeRayPath3DLocal(indication, 0, 0, 0, numTirMin);
            rpMax = computeRayPath3DLocal(indication, 0, 0, 0, numTirMax);
        }

        // The provider is used only for the true-depth input segment.
        IRaypathProvider provider = RelectureViewProvider.getSingleton().getUtilities().getControl(indication.getSalvoId()).getRaypathProvider();

        switch (measurementType) {
            case depth:
                if (!hasRayPath) {
                    return Double.NaN;
                }
                // Compute values.
                double valMin;
                double valMax;
                // The lowest shot is paired with the interval's maximum and the highest shot with
                // its minimum; the results are then ordered, so valMin 8 and valMax 5 give 5 for
                // min and 8 for max.
                valMin = ImpactRaypathTools.getIndicatorUncorrectedDepth(DefaultContext.getGlobalContext().getImpactNode().getValue(), CaptureIndicationTools.getRafaleNode(indication).getValue(), interval.getMax(), computeSegmentInput(indication), rpMin, indication.getSalvoId(), indication.getGateId(), true);
                valMax = ImpactRaypathTools.getIndicatorUncorrectedDepth(DefaultContext.getGlobalContext().getImpactNode().getValue(), CaptureIndicationTools.getRafaleNode(indication).getValue(), interval.getMin(), computeSegmentInput(indication), rpMax, indication.getSalvoId(), indication.getGateId(), true);
                if (min) {
                    return Math.min(valMin, valMax);
                }
                return Math.max(valMin, valMax);

            case trueDepth:
                if (!hasRayPath) {
                    return Double.NaN;
                }
                // Like depth, but the input segment comes from the salvo's raypath provider
                // instead of the source.
                valMin = ImpactRaypathTools.getIndicatorTrueDepth(DefaultContext.getGlobalContext().getImpactNode().getValue(), rafaleNode.getValue(), interval.getMax(), provider.getInputSegment(), rpMin, indication.getSalvoId(), indication.getGateId());
                valMax = ImpactRaypathTools.getIndicatorTrueDepth(DefaultContext.getGlobalContext().getImpactNode().getValue(), rafaleNode.getValue(), interval.getMin(), provider.getInputSegment(), rpMax, indication.getSalvoId(), indication.getGateId());
                if (min) {
                    return Math.min(valMin, valMax);
                }
                return Math.max(valMin, valMax);
            // Returns an end of the Soundpath interval; ordering the ends means an interval stored
            // as 7..3 still gives 3 for min.
            case tof:
                if (min) {
                    return Math.min(interval.getMin(), interval.getMax());
                }
                return Math.max(interval.getMin(), interval.getMax());
            case incrementOneAxe:
                if (!hasRayPath) {
                    return Double.NaN;
                }
                double tofMin;
                double tofMax;
                // Recursing with tof returns straight from the tof case, so this cannot loop; min
                // selects the lower time and max the higher one.
                tofMin = buildValueFromNotSpecimen(indication, true, TypeMeasurement.tof);
                tofMax = buildValueFromNotSpecimen(indication, false, TypeMeasurement.tof);
                double t = min ? tofMin : tofMax;
                // The same time is evaluated on both shot ray paths with the emission transducer's
                // positioning, then the two results are ordered.
                valMin = ImpactRaypathTools.computeEchoRaypath(DefaultContext.getGlobalContext().getImpactNode().getValue(), rpMin, t,
                        DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(CaptureIndicationTools.getRafaleNode(indication).getTransducerEmissionNode()).getValue());
                valMax = ImpactRaypathTools.computeEchoRaypath(DefaultContext.getGlobalContext().getImpactNode().getValue(), rpMax, t, DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(CaptureIndicationTools.getRafaleNode(indication).getTransducerEmissionNode()).getValue());
                if (min) {
                    return Math.min(valMin, valMax);
                }
                return Math.max(valMin, valMax);

            case soundPath:
                if (!hasRayPath) {
                    return Double.NaN;
                }
                // One time per call (the lower end for min, the higher for max), evaluated on both
                // ray paths.
                double tofCalc;
                if (min) {
                    tofCalc = Math.min(interval.getMin(), interval.getMax());
                } else {
                    tofCalc = Math.max(interval.getMin(), interval.getMax());
                }

                // TOF
                valMin = ImpactRaypathTools.computeSoundpath(rpMin, tofCalc);
                valMax = ImpactRaypathTools.computeSoundpath(rpMax, tofCalc);
                if (min) {
                    return Math.min(valMin, valMax);
                }
                return Math.max(valMin, valMax);
            case soundPathTof:
                if (!hasRayPath) {
                    return Double.NaN;
                }
                // Projection de l'interval sur les rayPath.
                if ((rpMin == null) || (rpMax == null)) {
                    return Double.NaN;
                }
                // Subtracts the ray path's time at the input segment index from the interval
                // bound. For interval 10..14 and times 2 and 3, min gives min(8,7)=7 and max gives
                // max(12,11)=12.
                double time_tofMin = rpMin.tps[computeSegmentInput(indication)];
                double time_tofMax = rpMax.tps[computeSegmentInput(indication)];
                if (min) {
                    return Math.min(interval.getMin() - time_tofMin, interval.getMin() - time_tofMax);
                }
                return Math.max(interval.getMax() - time_tofMin, interval.getMax() - time_tofMax);
            case deltaSoundPathTof:
                if (!hasRayPath) {
                    return Double.NaN;
                }
                // projection.
                double pathTofMin = buildValueFromNotSpecimen(indication, true, TypeMeasurement.soundPathTof);
                double pathTofMax = buildValueFromNotSpecimen(indication, false, TypeMeasurement.soundPathTof);
                return Math.abs(pathTofMax - pathTofMin);

            case deltaSoundPath:
                if (!hasRayPath) {
                    return Double.NaN;
                }
                // projection.
                double pathMinMin = buildValueFromNotSpecimen(indication, true, TypeMeasurement.soundPath);
                double pathMinMax = buildValueFromNotSpecimen(indication, false, TypeMeasurement.soundPath);
                return Math.abs(pathMinMax - pathMinMin);

            case deltaTof:
                // Interval width only; needs no ray path, so it is computed even when hasRayPath
                // is false.
                return Math.abs(interval.getMin() - interval.getMax());

            case diagonalDistance:
                if (!hasRayPath) {
                    return Double.NaN;
                }
                // The soundpath extent in length, like the depth extent below.
                double dx = buildValueFromNotSpecimen(indication, true, TypeMeasurement.deltaSoundPath);

                valMin = buildValueFromNotSpecimen(indication, true, TypeMeasurement.depth);
                valMax = buildValueFromNotSpecimen(indication, false, TypeMeasurement.depth);

                // The sign of dy is irrelevant once squared; dx 3 with depths 10 and 14 gives
                // sqrt(9+16)=5.
                double dy = valMin - valMax;
                return Math.sqrt(dx * dx + dy * dy);
        }
        // Any measurement type without a case above returns 0.
        return 0;
    }

    /**
     * Zero offset in this class; subclasses can override it.
     */
    public double getOffsetIndex(ICaptureIndication indication) {
        return 0;
    }

    public double getOffsetScan(ICaptureIndication indication) {
        return 0;
    }

    /**
     * Mutates and returns the same Data object. It counts as NaN when both value and format are
     * null, or when the value is a NaN Double; a non-Double value throws ClassCastException. A
     * null value with a format such as "12.3" is left unchanged.
     */
    public ICaptureCharacteristicAccessor.Data formatterDataNAN(ICaptureCharacteristicAccessor.Data data) {
        boolean isNan = false;
        // Replace Value if necessary.
        if ((data.value == null) && (data.valueFormat == null)) {
            isNan = true;
        } else if (data.value != null) {
            double nanValue = (Double) data.value;
            if (Double.isNaN(nanValue)) {
                isNan = true;
            }
        }

        if (isNan) {
            data.value = Double.NaN;
            data.valueFormat = "NA";
        }
        return data;

    }

    /**
     * Keeps at least one integer digit and at most one decimal: 12.34 gives "12.3", 0.5 gives
     * "0.5", 3.0 gives "3".
     */
    private final DecimalFormat formatPrint = new DecimalFormat("0.#");

    /**
     * The value must be a Double, because of the cast; NaN prints as "NA" so it matches
     * formatterDataNAN.
     */
    public String format(Object value) {
        // Attach NA
        if (Double.isNaN(((Double) value).doubleValue())) {
            return "NA";
        }
        return formatPrint.format(value);
    }

}
