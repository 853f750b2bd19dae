/*
 * Writes the data behind a displayed inspection view to a tab-separated text file, one line per
 * row. exportView maps the requested view type to one of the per-view writers. Each writer reads
 * samples from the view context's IIBSTSrc source along five axes numbered 0 to 4: increment,
 * scanning, sequence, shot and time sample. Cursor positions copied by buildCursors fix every axis
 * a writer does not sweep. Each writer emits either label rows plus data rows, or, in OMNI mode, a
 * "key = value" preamble from createOmniHeader followed by bare data rows; shared helpers resolve
 * axis and data units, names, values and number formatting.
 */
package fr.pelnenia.impact.core.utils;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.algo.ComputeDepth;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.TempsMicrosecUnit;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessor;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.converter.unit.AMmInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.m2m.resources.IResourceBundleKey;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CSVExporter {

    /**
     * Shared formatter for every number written except millimetre-unit C-scan cells. English
     * symbols keep '.' as the decimal separator whatever the default locale. "0.###" keeps at most
     * three fraction digits and drops trailing zeros, so 2.0 becomes "2", 2.5 becomes "2.5" and
     * 1.23456 becomes "1.235".
     */
    private static final DecimalFormat DEAFULT_FORMAT = new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Two-digit variant that formatValue picks only when the unit passed is named "MILIMETER", so
     * 1.23456 becomes "1.23" and 4.0 becomes "4".
     */
    private static final DecimalFormat DEAFULT_FORMAT_EXPORT_TXT_MM = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Columns are separated by a tab, not a comma, so labels containing spaces, commas or
     * parentheses never need quoting.
     */
    private static final String COLUMN_SEPARATOR = "\t";
    /**
     * Rows end with a single line feed whatever the platform line separator is.
     */
    private static final String ROW_SEPARATOR = "\n";



    /**
     * Reports whether exportView has a branch for the given view. The 24 views accepted here are
     * exactly the cases handled there, so a view added to one switch must be added to the other,
     * or exportView throws UnsupportedOperationException for it.
     */
    public static boolean isExportViewSupported(final EIbstTypeView view) {
        switch (view) {
            case Ascan:
            case Fscan:
            case IncMecEchoAllF:
            case BalMecEchoAllF:
            case BalElecEchoAllF:
            case TirEchoAllF:
            case IncMecTvAllF:
            case BalMecTvAllF:
            case BalElecTvAllF:
            case TirTvAllF:
            case IncMecTpsScanAllF:
            case BalMecTpsScanAllF:
            case BalMecTpsScan:
            case BalElecTpsVraiScanAllF:
            case TirTpsVraiScanAllF:
            case IncMecBalMecScanAllF:
            case IncMecBalElecScanAllF:
            case IncMecTirScanAllF:
            case BalMecBalElecScanAllF:
            case BalMecTirScanAllF:
            case BalElecTirScanAllF:
            case BalElecTpsScanAllF:
            case TopView:
            case TopViewCyl:
                return true;

            default:
                return false;
        }
    }

    /**
     * Opens no file itself: each branch delegates to a writer that creates outFile, except the
     * top-view branch, which may write nothing. curseurs, context and scanNode must describe the
     * same salvo and gate, since units come from the cursor manager and samples from the context
     * source.
     */
    public static void exportView(final CursorGrObjNodeManager curseurs, final EIbstTypeView view, final IIbstViewContext context,
            File outFile, SaveFileFolderPopup.EnumCsvSelectExport csvSelect, final ScanNode scanNode, final InspectionImpactDataFile inspectionDataFile,
            final Impact impact, SaveFileFolderPopup.EnumExportDataType exportDataType, ViewType viewType) throws IOException {

        // The C-scan data type set on the scan node decides what the C-scan branches export. The
        // other branches ignore it and fix their own kind of data.
        final EnumDataType dataTypeEnum = scanNode.getScanCScanNode().getDataTypeNode().getValue();
        final IDisplayedDataService.DisplayedData displayedData;

        // A null data type leaves displayedData null; only the C-scan branches read it.
        if (dataTypeEnum == null) {
            displayedData = null;
        } else {
            switch (dataTypeEnum) {
                case AMPLITUDE:
                    displayedData = IDisplayedDataService.DisplayedData.AMPLITUDE;
                    break;

                case TIME_OF_FLIGHT:
                    displayedData = IDisplayedDataService.DisplayedData.TEMPS_VOL;
                    break;

                case DEPTH:
                    displayedData = IDisplayedDataService.DisplayedData.PROFONDEUR;
                    break;

                // Any other data type aborts before a writer runs, so no file is created.
                default:
                    throw new UnsupportedOperationException();
            }
        }

        // Axis numbers passed below follow the 0 increment, 1 scanning, 2 sequence, 3 shot
        // numbering of getAxisUnit. Echo and B-scan writers sweep the given axis, and
        // exportCScanView receives its column axis first and its row axis second.
        switch (view) {
            case Ascan: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportAScanView(curseurs, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            case Fscan: {
                final Scan scan = scanNode.getValue();
                final IFFTInfoAccessor fftInfoAccessor = scanNode.getFFtAccessorNode().getValue();
                CSVExporter.exportFScanView(curseurs, context, outFile, csvSelect, inspectionDataFile, impact, scan, fftInfoAccessor);
                break;
            }

            // Echo views write one data value per index along the swept axis, with every other
            // axis held at its cursor.
            case IncMecEchoAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportEchoView(curseurs, 0, IDisplayedDataService.DisplayedData.AMPLITUDE, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            // This echo view goes to the cumulative writer, which keeps per-index maxima over all
            // other axes instead of reading at the cursor position.
            case BalMecEchoAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportEchoScanView(curseurs, 1, IDisplayedDataService.DisplayedData.AMPLITUDE, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            case BalElecEchoAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportEchoView(curseurs, 2, IDisplayedDataService.DisplayedData.AMPLITUDE, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            case TirEchoAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportEchoView(curseurs, 3, IDisplayedDataService.DisplayedData.AMPLITUDE, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            // The Tv views reuse the echo writer but export depth (PROFONDEUR), computed from ray
            // paths, instead of amplitude.
            case IncMecTvAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportEchoView(curseurs, 0, IDisplayedDataService.DisplayedData.PROFONDEUR, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            case BalMecTvAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportEchoView(curseurs, 1, IDisplayedDataService.DisplayedData.PROFONDEUR, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            case BalElecTvAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportEchoView(curseurs, 2, IDisplayedDataService.DisplayedData.PROFONDEUR, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            case TirTvAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportEchoView(curseurs, 3, IDisplayedDataService.DisplayedData.PROFONDEUR, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            // B-scan views write a matrix with one row per index of the swept axis and one column
            // per time sample.
            case IncMecTpsScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportBScanView(curseurs, 0, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            case BalMecTpsScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportBScanView(curseurs, 1, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            // Unlike BalMecTpsScanAllF, this view folds all sequences and shots into a per-sample
            // maximum.
            case BalMecTpsScan: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportBScanCumulView(curseurs, 1, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            case BalElecTpsVraiScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportBScanView(curseurs, 2, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            case TirTpsVraiScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportBScanView(curseurs, 3, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            // Columns sweep the scanning axis (1) and rows sweep the increment axis (0).
            case IncMecBalMecScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportCScanView(curseurs, 1, 0, displayedData, context, outFile, csvSelect, inspectionDataFile, impact, scan, exportDataType, viewType);
                break;
            }

            case IncMecBalElecScanAllF: {
                final Scan scan = scanNode.getValue();
                // Here the increment axis becomes the column axis and the sequence axis gives the
                // rows.
                CSVExporter.exportCScanView(curseurs, 0, 2, displayedData, context, outFile, csvSelect, inspectionDataFile, impact, scan, exportDataType, viewType);
                break;
            }

            case IncMecTirScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportCScanView(curseurs, 0, 3, displayedData, context, outFile, csvSelect, inspectionDataFile, impact, scan, exportDataType, viewType);
                break;
            }

            case BalMecBalElecScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportCScanView(curseurs, 1, 2, displayedData, context, outFile, csvSelect, inspectionDataFile, impact, scan, exportDataType, viewType);
                break;
            }

            case BalMecTirScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportCScanView(curseurs, 1, 3, displayedData, context, outFile, csvSelect, inspectionDataFile, impact, scan, exportDataType, viewType);
                break;
            }

            case BalElecTirScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportCScanView(curseurs, 2, 3, displayedData, context, outFile, csvSelect, inspectionDataFile, impact, scan, exportDataType, viewType);
                break;
            }

            case BalElecTpsScanAllF: {
                final Scan scan = scanNode.getValue();
                CSVExporter.exportBScanView(curseurs, 2, context, outFile, csvSelect, inspectionDataFile, impact, scan);
                break;
            }

            // Top views export only for FTP salvos read through an impact context, and then use
            // the scanning-by-shot C-scan layout. In every other case nothing is written and
            // outFile is neither created nor truncated.
            case TopView:
            case TopViewCyl: {
                if (context instanceof IIbstViewContextImpact) {
                    final IIbstViewContextImpact impactContext = (IIbstViewContextImpact)context;
                    // The salvo is looked up by the context's salvo id in the global calibration
                    // tree, not taken from scanNode, so the global context must hold the same
                    // inspection.
                    if (ImpactTools.isBalayageFTP(((RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, impactContext.getSalvoId())).getValue())) {
                        final Scan scan = scanNode.getValue();
                        CSVExporter.exportCScanView(curseurs, 1, 3, displayedData, context, outFile, csvSelect, inspectionDataFile, impact, scan, exportDataType, viewType);
                    }
                }
                break;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }


    /**
     * Writes two lines: the time-sample axis values, then the real part of the A-scan signal at
     * the current increment, scanning, sequence and shot cursors, converted to the gate's
     * amplitude unit. With two samples the normal mode might give "time (µs)\t0\t0.05\n" and then
     * "amplitude (%)\t12.5\t40\t\n". The data row keeps a trailing tab.
     */
    public static void exportAScanView(final CursorGrObjNodeManager curseurs, final IIbstViewContext context, File outFile,
            SaveFileFolderPopup.EnumCsvSelectExport csvSelect, final InspectionImpactDataFile inspectionDataFile, final Impact impact, final Scan scan) throws IOException {
        // FileWriter truncates outFile on opening, and try-with-resources closes it even when an
        // exception escapes mid-export.
        try (final FileWriter out = new FileWriter(outFile)) {
            final StringBuilder csv = new StringBuilder();

            // Slot 4 is overwritten while the axis is listed; the signal read later uses only
            // slots 0 to 3, so that change does not affect it.
            final int[] idxCurseurs = CSVExporter.buildCursors(context);
            final IUnit amplitudeUnit = (IUnit)ImpactView2DTools.getUnitNode(scan.getNumRafale(), scan.getNumPorte(), EnumDimension.Amplitude, curseurs).getValue();

            // OMNI mode replaces both label rows with the preamble, so the file holds the preamble
            // followed by the data row alone.
            if (csvSelect == SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                csv.append(createOmniHeader(inspectionDataFile, impact, scan, context, curseurs));
            } else {
                final IUnit depthUnit = CSVExporter.getAxisUnit(4, context);
                final String axisStr = CSVExporter.buildLabel(CSVExporter.getAxisName(4, context), CSVExporter.getUnitSuffix(depthUnit));
                final String dataStr = CSVExporter.buildLabel(CSVExporter.getDataName(IDisplayedDataService.DisplayedData.AMPLITUDE), CSVExporter.getUnitSuffix(amplitudeUnit));

                csv.append(axisStr);
                // Header cells are preceded by the separator so they sit after the label cell.
                // Data cells below are followed by it instead, which lands them in the same column
                // positions.
                for (final int axis0 : CSVExporter.getAxisRange(4, context)) {
                    idxCurseurs[4] = axis0;
                    final double axisValue = CSVExporter.getAxisValue(4, idxCurseurs, context);
                    csv.append(CSVExporter.COLUMN_SEPARATOR).append(CSVExporter.formatValue(axisValue));
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                // Each finished row is flushed to the writer and the buffer cleared, so at most
                // one row is held in memory.
                out.append(csv);
                csv.setLength(0);

                csv.append(dataStr).append(CSVExporter.COLUMN_SEPARATOR);
            }

            final IIBSTSrc bstSrc = (IIBSTSrc)context.getSourceNode().getInstance();
            // The whole signal is fetched once, and indices from the time-axis range index
            // straight into it, so that range must not exceed the signal length.
            final double[] Xre = bstSrc.getSignal(idxCurseurs[0], idxCurseurs[1], idxCurseurs[2], idxCurseurs[3]).getRe();

            for (final int axis0 : CSVExporter.getAxisRange(4, context)) {
                final double dataValue = amplitudeUnit.getDisplayed(Xre[axis0]);
                csv.append(CSVExporter.formatValue(dataValue)).append(CSVExporter.COLUMN_SEPARATOR);
            }

            csv.append(CSVExporter.ROW_SEPARATOR);
            out.append(csv);
            csv.setLength(0);
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the frequency axis and the FFT magnitudes supplied by fftInfoAccessor, not samples
     * from the source. In OMNI mode the accessor's start, count and step also go into the
     * preamble.
     */
    public static void exportFScanView(final CursorGrObjNodeManager curseurs, final IIbstViewContext context, final File outFile,
            SaveFileFolderPopup.EnumCsvSelectExport csvSelect, final InspectionImpactDataFile inspectionDataFile, final Impact impact, final Scan scan, IFFTInfoAccessor
            fftInfoAccessor) throws IOException {
        try (FileWriter out = new FileWriter(outFile)) {
            StringBuilder csv = new StringBuilder();

            final IUnit amplitudeUnit = (IUnit)ImpactView2DTools.getUnitNode(scan.getNumRafale(), scan.getNumPorte(), EnumDimension.Amplitude, curseurs).getValue();

            if (csvSelect == SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                csv.append(createOmniHeader(inspectionDataFile, impact, scan, context, curseurs, fftInfoAccessor));
            } else {
                // The frequency label has a fixed name; only its unit suffix comes from the gate's
                // Frequency unit node.
                final String axisStr = CSVExporter.buildLabel("frequency", CSVExporter.getUnitSuffix((IUnit)ImpactView2DTools.getUnitNode(scan.getNumRafale(), scan.getNumPorte(), EnumDimension.Frequency,
                        curseurs).getValue()));
                final String dataStr = CSVExporter.buildLabel(CSVExporter.getDataName(IDisplayedDataService.DisplayedData.AMPLITUDE), CSVExporter.getUnitSuffix(amplitudeUnit));

                csv.append(axisStr);

                // With no accessor the header row holds only the label.
                if (fftInfoAccessor != null) {
                    for (int i = 0; i < fftInfoAccessor.getCountSamples(); ++i) {
                        // Bin i lies at T0 + i × Dt. With T0 = 0.5 and Dt = 0.25, bin 2 is written
                        // as 1.
                        final double depth = fftInfoAccessor.getT0() + i * fftInfoAccessor.getDt();

                        csv.append(CSVExporter.COLUMN_SEPARATOR).append(CSVExporter.formatValue(depth));
                    }
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                out.append(csv);
                csv.setLength(0);

                csv.append(dataStr).append(CSVExporter.COLUMN_SEPARATOR);
            }

            // Data cells are written only when the FFT array exists and its length equals the
            // sample count. Otherwise the row is just the label and a tab in normal mode, or an
            // empty line in OMNI mode.
            if (fftInfoAccessor != null && fftInfoAccessor.getFFT() != null && fftInfoAccessor.getFFT().length == fftInfoAccessor.getCountSamples()) {
                for (int i = 0; i < fftInfoAccessor.getCountSamples(); ++i) {
                    final double in = amplitudeUnit.getDisplayed(fftInfoAccessor.getFFT()[i]);
                    csv.append(CSVExporter.formatValue(in)).append(CSVExporter.COLUMN_SEPARATOR);
                }
            }

            csv.append(CSVExporter.ROW_SEPARATOR);
            out.append(csv);
            csv.setLength(0);
        }
    }



    /**
     * Sweeps the given axis while the other axes stay at their cursor indices, writing the
     * axis-value row and then one getDataValue result per index. Values come from shot-level
     * queries on the source, so each cell holds the peak amplitude, its time or its depth, not a
     * raw sample.
     */
    public static void exportEchoView(final CursorGrObjNodeManager curseurs, final int axis, final IDisplayedDataService.DisplayedData dataType, final IIbstViewContext context, File outFile,
            SaveFileFolderPopup.EnumCsvSelectExport csvSelect, final InspectionImpactDataFile inspectionDataFile, final Impact impact, final Scan scan) throws IOException {
        try (FileWriter out = new FileWriter(outFile)) {
            final StringBuilder csv = new StringBuilder();

            final IUnit dataUnit = CSVExporter.getDataUnit(dataType, context, scan.getNumRafale(), scan.getNumPorte(), curseurs);

            final int[] idxCurseurs = CSVExporter.buildCursors(context);

            if (csvSelect == SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                csv.append(createOmniHeader(inspectionDataFile, impact, scan, context, curseurs));
            } else {
                final IUnit axisUnit = CSVExporter.getAxisUnit(axis, context);
                final String axisStr = CSVExporter.buildLabel(CSVExporter.getAxisName(axis, context), CSVExporter.getUnitSuffix(axisUnit));
                final String dataStr = CSVExporter.buildLabel(CSVExporter.getDataName(dataType), CSVExporter.getUnitSuffix(dataUnit));

                csv.append(axisStr);

                // idxCurseurs[axis] is rewritten on every step so getAxisValue sees the swept
                // index. For the scanning axis, that value also depends on slot 0.
                for (final int axis0 : CSVExporter.getAxisRange(axis, context)) {
                    idxCurseurs[axis] = axis0;
                    final double axisValue = CSVExporter.getAxisValue(axis, idxCurseurs, context);

                    csv.append(CSVExporter.COLUMN_SEPARATOR).append(CSVExporter.formatValue(axisValue));
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                out.append(csv);
                csv.setLength(0);

                csv.append(dataStr).append(CSVExporter.COLUMN_SEPARATOR);
            }

            // The second pass rewrites the same slot, so it does not depend on where the header
            // loop left it.
            for (final int axis0 : CSVExporter.getAxisRange(axis, context)) {
                idxCurseurs[axis] = axis0;
                final double dataValue = CSVExporter.getDataValue(dataType, idxCurseurs, context, scan.getNumRafale(), scan.getNumPorte(), curseurs);

                csv.append(CSVExporter.formatValue(dataValue)).append(CSVExporter.COLUMN_SEPARATOR);
            }

            csv.append(CSVExporter.ROW_SEPARATOR);
            out.append(csv);
            csv.setLength(0);
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For each index of the given axis, finds the largest absolute real sample over every
     * increment, sequence, shot and time sample, then writes those maxima in the data unit. For
     * example, if the signals at one index hold samples 2, -7 and 5, the cell shows 7 converted to
     * that unit.
     */
    public static void exportEchoScanView(final CursorGrObjNodeManager curseurs, final int axis, final IDisplayedDataService.DisplayedData dataType, final IIbstViewContext context, File outFile,
            SaveFileFolderPopup.EnumCsvSelectExport csvSelect, final InspectionImpactDataFile inspectionDataFile, final Impact impact, final Scan scan) throws IOException {

        try (FileWriter out = new FileWriter(outFile)) {
            final StringBuilder csv = new StringBuilder();

            final IUnit dataUnit = CSVExporter.getDataUnit(dataType, context, scan.getNumRafale(), scan.getNumPorte(), curseurs);
            final int[] idxCurseurs = CSVExporter.buildCursors(context);

            if (csvSelect == SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                csv.append(createOmniHeader(inspectionDataFile, impact, scan, context, curseurs));
            } else {
                final IUnit axisUnit = CSVExporter.getAxisUnit(axis, context);
                final String axisStr = CSVExporter.buildLabel(CSVExporter.getAxisName(axis, context), CSVExporter.getUnitSuffix(axisUnit));
                final String dataStr = CSVExporter.buildLabel(CSVExporter.getDataName(dataType), CSVExporter.getUnitSuffix(dataUnit));

                csv.append(axisStr);

                for (final int axis0 : CSVExporter.getAxisRange(axis, context)) {
                    idxCurseurs[axis] = axis0;
                    final double axisValue = CSVExporter.getAxisValue(axis, idxCurseurs, context);

                    csv.append(CSVExporter.COLUMN_SEPARATOR).append(CSVExporter.formatValue(axisValue));
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                out.append(csv);
                csv.setLength(0);

                csv.append(dataStr).append(CSVExporter.COLUMN_SEPARATOR);
            }

            final IIBSTSrc bstSrc = (IIBSTSrc)context.getSourceNode().getInstance();
            // Maxima start at 0, which is also the value reported for an index whose samples are
            // all zero. The array is sized by getNbRafaleMax and indexed by the swept index.
            final double[] maxRafale = new double[bstSrc.getNbRafaleMax()];
            Arrays.fill(maxRafale, 0.0);

            // Four nested loops fetch one full signal per position, so run time grows with the
            // product of all axis sizes. The swept index is passed as the second getSignal
            // argument.
            for (final int axis0 : CSVExporter.getAxisRange(0, context)) {
                for (final int axis1 : CSVExporter.getAxisRange(axis, context)) {
                    for (final int axis2 : CSVExporter.getAxisRange(2, context)) {
                        for (final int axis3 : CSVExporter.getAxisRange(3, context)) {
                            final double[] Xre = bstSrc.getSignal(axis0, axis1, axis2, axis3).getRe();

                            for (final int axis4 : CSVExporter.getAxisRange(4, context)) {
                                maxRafale[axis1] = Math.max(maxRafale[axis1], Math.abs(Xre[axis4]));
                            }
                        }
                    }
                }
            }

            // dataUnit converts the raw maximum directly. getDataValue is not called, so dataType
            // only picks the unit and the label.
            for (final int axis0 : CSVExporter.getAxisRange(axis, context)) {
                final double dataValue = dataUnit.getDisplayed(maxRafale[axis0]);

                csv.append(CSVExporter.formatValue(dataValue)).append(CSVExporter.COLUMN_SEPARATOR);
            }

            csv.append(CSVExporter.ROW_SEPARATOR);
            out.append(csv);
            csv.setLength(0);
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a matrix: a header row of time-sample values, then one row per index of the swept
     * axis. Each row's first cell is that axis value and the remaining cells are the real signal
     * samples at that position, with the other cursors held fixed.
     */
    public static void exportBScanView(final CursorGrObjNodeManager curseurs, final int axis, final IIbstViewContext context, File outFile,
            SaveFileFolderPopup.EnumCsvSelectExport csvSelect, final InspectionImpactDataFile inspectionDataFile, final Impact impact, final Scan scan) throws IOException {
        try (FileWriter out = new FileWriter(outFile)) {
            final StringBuilder csv = new StringBuilder();

            final int[] idxCurseurs = CSVExporter.buildCursors(context);
            // Data is always shown in the amplitude unit of the scan's salvo and gate.
            final IUnit dataUnit = (IUnit)ImpactView2DTools.getUnitNode(scan.getNumRafale(), scan.getNumPorte(), EnumDimension.Amplitude, curseurs).getValue();

            if (csvSelect == SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                csv.append(createOmniHeader(inspectionDataFile, impact, scan, context, curseurs));
            } else {
                final IUnit axisUnit = CSVExporter.getAxisUnit(axis, context);
                final String axisStr = CSVExporter.buildLabel(CSVExporter.getAxisName(axis, context), CSVExporter.getUnitSuffix(axisUnit));

                final IUnit depthUnit = CSVExporter.getAxisUnit(4, context);
                final String depthStr = CSVExporter.buildLabel(CSVExporter.getAxisName(4, context), CSVExporter.getUnitSuffix(depthUnit));

                final String dataStr = CSVExporter.buildLabel(CSVExporter.getDataName(IDisplayedDataService.DisplayedData.AMPLITUDE), CSVExporter.getUnitSuffix(dataUnit));

                // The top-left cell names both axes and the data, for example "scanning (mm) \
                // time (µs) : amplitude (%)", so the rows and columns of the matrix describe
                // themselves.
                csv.append(axisStr).append(" \\ ").append(depthStr).append(" : ").append(dataStr);

                for (final int axis0 : CSVExporter.getAxisRange(4, context)) {
                    idxCurseurs[4] = axis0;
                    final double axisValue = CSVExporter.getAxisValue(4, idxCurseurs, context);

                    csv.append(CSVExporter.COLUMN_SEPARATOR).append(CSVExporter.formatValue(axisValue));
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                out.append(csv);
                csv.setLength(0);
            }

            final IIBSTSrc bstSrc = (IIBSTSrc)context.getSourceNode().getInstance();
            for (final int axis0 : CSVExporter.getAxisRange(axis, context)) {
                idxCurseurs[axis] = axis0;
                final double axisValue = CSVExporter.getAxisValue(axis, idxCurseurs, context);

                // In OMNI mode rows carry only samples, with no leading axis value, to match the
                // preamble layout.
                if (csvSelect != SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                    csv.append(CSVExporter.formatValue(axisValue)).append(CSVExporter.COLUMN_SEPARATOR);
                }

                // The signal is fetched per row after the swept slot is set, so row k reads the
                // signal at index k on that axis.
                final double[] Xre = bstSrc.getSignal(idxCurseurs[0], idxCurseurs[1], idxCurseurs[2], idxCurseurs[3]).getRe();
                for (final int axis1 : CSVExporter.getAxisRange(4, context)) {
                    final double dataValue = dataUnit.getDisplayed(Xre[axis1]);

                    csv.append(CSVExporter.formatValue(dataValue)).append(CSVExporter.COLUMN_SEPARATOR);
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                out.append(csv);
                csv.setLength(0);
            }
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Like exportBScanView, but each cell is the maximum absolute sample over all sequences and
     * shots at that time index. The increment and swept indices come from idxCurseurs[0] and
     * idxCurseurs[1]; the sequence and shot cursors are ignored.
     */
    public static void exportBScanCumulView(final CursorGrObjNodeManager curseurs, final int axis, final IIbstViewContext context, File outFile,
            SaveFileFolderPopup.EnumCsvSelectExport csvSelect, final InspectionImpactDataFile inspectionDataFile, final Impact impact, final Scan scan) throws IOException {
        try (FileWriter out = new FileWriter(outFile)) {
            final StringBuilder csv = new StringBuilder();

            final int[] idxCurseurs = CSVExporter.buildCursors(context);
            final IUnit dataUnit = CSVExporter.getDataUnit(IDisplayedDataService.DisplayedData.AMPLITUDE, context, scan.getNumRafale(), scan.getNumPorte(), curseurs);

            if (csvSelect == SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                csv.append(createOmniHeader(inspectionDataFile, impact, scan, context, curseurs));
            } else {
                final IUnit axisUnit = CSVExporter.getAxisUnit(axis, context);
                final String axisStr = CSVExporter.buildLabel(CSVExporter.getAxisName(axis, context), CSVExporter.getUnitSuffix(axisUnit));

                final IUnit depthUnit = CSVExporter.getAxisUnit(4, context);
                final String depthStr = CSVExporter.buildLabel(CSVExporter.getAxisName(4, context), CSVExporter.getUnitSuffix(depthUnit));

                final String dataStr = CSVExporter.buildLabel(CSVExporter.getDataName(IDisplayedDataService.DisplayedData.AMPLITUDE), CSVExporter.getUnitSuffix(dataUnit));

                csv.append(axisStr).append(" \\ ").append(depthStr).append(" : ").append(dataStr);

                for (final int axis0 : CSVExporter.getAxisRange(4, context)) {
                    idxCurseurs[4] = axis0;
                    final double axisValue = CSVExporter.getAxisValue(4, idxCurseurs, context);

                    csv.append(CSVExporter.COLUMN_SEPARATOR).append(CSVExporter.formatValue(axisValue));
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                out.append(csv);
                csv.setLength(0);
            }

            final IIBSTSrc bstSrc = (IIBSTSrc)context.getSourceNode().getInstance();
            for (final int axis0 : CSVExporter.getAxisRange(axis, context)) {
                idxCurseurs[axis] = axis0;
                final double axisValue = CSVExporter.getAxisValue(axis, idxCurseurs, context);

                if (csvSelect != SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                    csv.append(CSVExporter.formatValue(axisValue)).append(CSVExporter.COLUMN_SEPARATOR);
                }

                // Allocated fresh for each row, so maxima from one row never carry into the next.
                // Its length is the sample count, matching the range of axis 4.
                final double[] dataValue = new double[bstSrc.getNbEch()];
                Arrays.fill(dataValue, 0.0);

                for (final int axis1 : CSVExporter.getAxisRange(2, context)) {
                    for (final int axis2 : CSVExporter.getAxisRange(3, context)) {
                        final double[] Xre = bstSrc.getSignal(idxCurseurs[0], idxCurseurs[1], axis1, axis2).getRe();

                        for (final int axis3 : CSVExporter.getAxisRange(4, context)) {
                            // Example: samples 3 and -8 at one time index across two shots yield 8
                            // for that column.
                            dataValue[axis3] = Math.max(dataValue[axis3], Math.abs(Xre[axis3]));
                        }
                    }
                }

                for (final int axis4 : CSVExporter.getAxisRange(4, context)) {
                    final double value = dataUnit.getDisplayed(dataValue[axis4]);
                    csv.append(CSVExporter.formatValue(value)).append(CSVExporter.COLUMN_SEPARATOR);
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                out.append(csv);
                csv.setLength(0);
            }
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the OMNI preamble: fixed "key = value" lines describing the file, salvo, focal-law
     * type, axis extents and resolutions, probe geometry and amplitude coding. It ends with an
     * empty line that separates it from the data rows. Values other than the FFT ones are joined
     * with Java's default double text, not formatValue.
     */
    private static String createOmniHeader(final InspectionImpactDataFile inspectionDataFile, final Impact impact, final Scan scan, final IIbstViewContext context, final
            CursorGrObjNodeManager
            curseurs, IFFTInfoAccessor fftInfoAccessor) {
        final IIBSTSrc bstSrc = (IIBSTSrc)context.getSourceNode().getInstance();

        try {
            // Salvo, transducer and geometry details come from the impact model passed in, while
            // axis extents come from the context source.
            final Rafale rafaleForImpactFile = ImpactTools.getRafaleForImpactFile(impact, scan.getNumRafale());
            final List<Rafale> rafaleList = impact.getCalibration().getRafales().getRafale();
            final List<Transducer> transducerList = impact.getPrepVerif().getTransducers().getTransducer();

            final Transducer transducerEmission = rafaleForImpactFile.getTransducerEmission();
            // Position of the emitting transducer in the transducer list, matched by identity; if
            // it is absent, the index ends equal to the list size. It selects the positioning
            // entry used for tee-weld geometries.
            int transducerIndex = 0;
            for (final Transducer transducer : transducerList) {
                if (transducer == transducerEmission) {
                    break;
                }
                ++transducerIndex;
            }

            final String groupName = ImpactModelUtilities.getSalvoName(rafaleForImpactFile, transducerEmission, rafaleList, transducerList).getValue();
            final Date date = inspectionDataFile.getCreationDate();

            // The checks run in this order and the first match wins, so a salvo matching several
            // tests gets the earliest label. If none matches, the label stays empty.
            String focalLaw = "";
            if (ImpactTools.isBalayageATFM(rafaleForImpactFile)) {
                focalLaw = "ATFM";
            } else if (ImpactTools.isBalayageFTP(rafaleForImpactFile)) {
                focalLaw = "TFM";
            } else if (ImpactTools.isTOFDMode(rafaleForImpactFile)) {
                focalLaw = "TOFD";
            } else if (ImpactTools.isBalayageSectoriel(rafaleForImpactFile)) {
                focalLaw = "Sectorial";
            } else if (ImpactTools.isBalayageCompound(rafaleForImpactFile)) {
                focalLaw = "Compound";
            } else if (ImpactTools.isBalayageElectronique(rafaleForImpactFile)) {
                focalLaw = "Linear";
            }

            final EnumScanType type;
            // All C-scan variants are reported as C_SCAN and every other scan type as A_SCAN.
            if (scan.getScanType() == EnumScanType.C_SCAN || scan.getScanType() == EnumScanType.C_SCAN_CUMUL || scan.getScanType() ==
                    EnumScanType.C_SCAN_PROFILE ||
                    scan.getScanType() == EnumScanType.C_SCAN_TIR_FIXE) {
                type = EnumScanType.C_SCAN;
            } else {
                type = EnumScanType.A_SCAN;
            }

            // The preamble calls the scanning axis (1) "Scan" and the increment axis (0) "Index".
            // Time is always shown in microseconds, whatever the context's depth unit.
            final IUnit zAxisUnit = CSVExporter.getAxisUnit(1, context);
            final IUnit yAxisUnit = CSVExporter.getAxisUnit(0, context);
            final IUnit amplitudeUnit = CSVExporter.getDataUnit(IDisplayedDataService.DisplayedData.AMPLITUDE, context, scan.getNumRafale(), scan.getNumPorte(), curseurs);
            final IUnit depthUnit = new TempsMicrosecUnit();

            final double zAxisMin = bstSrc.getBalayageMin();
            final double zAxisMax = bstSrc.getBalayageMax();
            // The scanning quantity uses getNbRafale(0), the same count getAxisRange uses for axis
            // 1.
            final long zAxisQty = bstSrc.getNbRafale(0);
            final double yAxisMin = bstSrc.getIncrementMin();
            final double yAxisMax = bstSrc.getIncrementMax();
            final long yAxisQty = bstSrc.getNbLigne();
            final double depthMin = bstSrc.getTpsMin();
            final double depthMax = bstSrc.getTpsMax();
            final long depthQty = bstSrc.getNbEch();

            // Thickness stays 0 for non-parametric pieces and unlisted geometries. OD keeps -1
            // unless the piece is an outer cylinder, and only a non-negative OD is printed.
            double panathicnessValue = 0;
            double oDValue = -1;
            if (impact.getPrepVerif().getPiece() instanceof PieceParametrique) {
                final Geometrie geometry = ((PieceParametrique)((PieceParametrique) impact.getPrepVerif().getPiece())).getGeometrie();
                if (geometry instanceof Parallelepipede) {
                    panathicnessValue = ((Parallelepipede)geometry).getEpaisseur();
                } else if (geometry instanceof CylindreExterne) {
                    panathicnessValue = ((CylindreExterne)geometry).getEpaisseur();
                    // OD is twice the outer radius: a radius of 50 gives 100 before mm/inch
                    // conversion.
                    oDValue = ((CylindreExterne)geometry).getRayonExterne() * 2;
                } else if (geometry instanceof Nozzle) {
                    // Nozzle thickness comes from the first cylinder for MAIN control and from the
                    // second cylinder otherwise.
                    if (((Nozzle)geometry).getControlType() == EnumControlType.MAIN) {
                        panathicnessValue = ((Nozzle)geometry).getFirstCylinder().getEpaisseur();
                    } else {
                        panathicnessValue = ((Nozzle)geometry).getSecondCylinder().getEpaisseur();
                    }
                } else if (geometry instanceof PieceTeeWeld) {
                    // Tee-weld thickness is E2 when the emitting transducer inspects from face
                    // P_2_A or P_2_B, and E1 otherwise.
                    if (impact.getCalibration().getRafales().getMapTransducerPositionning().getTransducerPositionning().get(transducerIndex).getInspectionFace() == EnumInspectionFace.P_2_A ||
                            impact.getCalibration().getRafales().getMapTransducerPositionning().getTransducerPositionning().get(transducerIndex).getInspectionFace() == EnumInspectionFace.P_2_B) {
                        panathicnessValue = ((PieceTeeWeld)geometry).getE2();
                    } else {
                        panathicnessValue = ((PieceTeeWeld)geometry).getE1();
                    }
                }
            }

            final String dataScale;
            final String dataUnitStr;
            // The amplitude unit is recognised by its displayed suffix. Only "%" and "dB" are
            // accepted; any other suffix throws here and leaves the already opened outFile empty.
            if (CSVExporter.getUnitSuffix(amplitudeUnit).equals("%")) {
                dataScale = "Linear";
                dataUnitStr = "Percentage";
            } else if (CSVExporter.getUnitSuffix(amplitudeUnit).equals("dB")) {
                dataScale = "Logarithmic";
                dataUnitStr = "Decibel";
            } else {
                throw new UnsupportedOperationException();
            }

            // Length labels follow the global mm/inch setting, and lengths are converted with
            // MmInchConverter before being written.
            String distance = "mm";

            if (AMmInchConverter.isInchSystem()) {
                distance = "in";
            }

            // Only the creation date is written, with no time of day.
            final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            final StringBuilder omni = new StringBuilder();
            omni.append("Data File = " + inspectionDataFile.getName());
            omni.append(ROW_SEPARATOR);
            omni.append("Inspection Date = " + df.format(date));
            omni.append(ROW_SEPARATOR);
            omni.append("Group = " + groupName);
            omni.append(ROW_SEPARATOR);
            omni.append("Focal Law = " + focalLaw);
            omni.append(ROW_SEPARATOR);
            omni.append("Type = " + type);
            omni.append(ROW_SEPARATOR);
            omni.append("ScanStart (" + getUnitSuffix(zAxisUnit) + ") = " + zAxisUnit.getDisplayed(zAxisMin));
            omni.append(ROW_SEPARATOR);
            omni.append("ScanQty (sample) = " + zAxisQty);
            omni.append(ROW_SEPARATOR);
            // Resolution is the displayed span divided by the count: from 0 to 100 over 50 samples
            // gives 2. A zero count yields Infinity or NaN in the text.
            omni.append("Scan Resol. (" + getUnitSuffix(zAxisUnit) + ") = " + (zAxisUnit.getDisplayed(zAxisMax) - zAxisUnit.getDisplayed(zAxisMin)) / zAxisQty);
            omni.append(ROW_SEPARATOR);
            omni.append("IndexStart (" + getUnitSuffix(yAxisUnit) + ") = " + yAxisUnit.getDisplayed(yAxisMin));
            omni.append(ROW_SEPARATOR);
            omni.append("Index Qty. (sample) = " + yAxisQty);
            omni.append(ROW_SEPARATOR);
            omni.append("Index Resol. (" + getUnitSuffix(yAxisUnit) + ") = " + (yAxisUnit.getDisplayed(yAxisMax) - yAxisUnit.getDisplayed(yAxisMin)) / yAxisQty);
            omni.append(ROW_SEPARATOR);
            omni.append("USoundStart (" + getUnitSuffix(depthUnit) + ") = " + depthUnit.getDisplayed(depthMin));
            omni.append(ROW_SEPARATOR);
            omni.append("USound Qty. (sample) = " + depthQty);
            omni.append(ROW_SEPARATOR);
            omni.append("USound Resol. (" + getUnitSuffix(depthUnit) + ") = " + (depthUnit.getDisplayed(depthMax) - depthUnit.getDisplayed(depthMin)) / depthQty);
            omni.append(ROW_SEPARATOR);

            // Probe separation and delay appear only for TOFD salvos. The delay is read from the
            // salvo's shot calibration, cast to CalibrationTofdConv.
            if (ImpactTools.isTOFDMode(rafaleForImpactFile)) {
                final double PCS = ImpactTools.findTransducerPositionning(impact.getCalibration(), transducerEmission).getPcs();
                omni.append("Probe Sep. (" + distance + ") = " + MmInchConverter.get().convertForward(PCS));
                omni.append(ROW_SEPARATOR);
                omni.append("Probe Delay (µs) = " + ((CalibrationTofdConv)rafaleForImpactFile.getCalibTirs()).getComputedTD());
                omni.append(ROW_SEPARATOR);
            }

            omni.append("Wall Thick. (" + distance + ") = " + MmInchConverter.get().convertForward(panathicnessValue));
            omni.append(ROW_SEPARATOR);

            if (oDValue >= 0) {
                omni.append("Pipe OD (" + distance + ") = " + MmInchConverter.get().convertForward(oDValue));
                omni.append(ROW_SEPARATOR);
            }

            // The amplitude-coding lines are constants, not read from the data. 16 bits over -800
            // to +800 % gives a resolution of 1600 / 65536 = 0.0244140625.
            omni.append("Dynamic Range (bits) = " + 16);
            omni.append(ROW_SEPARATOR);
            omni.append("Ampl. Min (%) = " + -800.0);
            omni.append(ROW_SEPARATOR);
            omni.append("Ampl. Max (%) = +800.0");
            omni.append(ROW_SEPARATOR);
            omni.append("Ampl. Start (%) = " + 0);
            omni.append(ROW_SEPARATOR);
            omni.append("Ampl. Resol. (%) = " + (800.0 - -800.0) / Math.pow(2, 16));
            omni.append(ROW_SEPARATOR);
            omni.append("Ampl. Scale = " + dataScale);
            omni.append(ROW_SEPARATOR);
            omni.append("Amplitude Unit = " + dataUnitStr);
            omni.append(ROW_SEPARATOR);

            // Frequency lines appear only for exportFScanView, which passes its accessor; the
            // shorter overload passes null.
            if (fftInfoAccessor != null) {
                omni.append("Frequency Start (MHz) = " + formatValue(fftInfoAccessor.getT0()));
                omni.append(ROW_SEPARATOR);
                omni.append("Frequency Qty. (sample) = " + fftInfoAccessor.getCountSamples());
                omni.append(ROW_SEPARATOR);
                omni.append("Frequency Resol. (MHz) = " + formatValue(fftInfoAccessor.getDt()));
                omni.append(ROW_SEPARATOR);
            }

            // The empty line ends the preamble, and the writers append data rows directly after
            // it.
            omni.append(ROW_SEPARATOR);

            return omni.toString();
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Preamble without frequency information, used by every writer except the FFT one.
     */
    private static String createOmniHeader(final InspectionImpactDataFile inspectionDataFile, final Impact impact, final Scan scan, final IIbstViewContext context, final
            CursorGrObjNodeManager
            curseurs) {
        return createOmniHeader(inspectionDataFile, impact, scan, context, curseurs, null);
    }

    /**
     * Writes a 2-D grid in which columns sweep vAxis, rows sweep hAxis and every other axis stays
     * at its cursor; each cell is getDataValue for dataType. In ZONE mode only indices between the
     * second and third cursors are kept, so the file matches the selected rectangle.
     */
    public static void exportCScanView(final CursorGrObjNodeManager curseurs, final int vAxis, final int hAxis, final IDisplayedDataService.DisplayedData dataType, final IIbstViewContext context,
            File outFile, SaveFileFolderPopup.EnumCsvSelectExport csvSelect, final InspectionImpactDataFile inspectionDataFile, final Impact impact, final Scan scan,
            SaveFileFolderPopup.EnumExportDataType exportDataType,
            ViewType viewType) throws IOException {
        try (FileWriter out = new FileWriter(outFile)) {
            final StringBuilder csv = new StringBuilder();

            final int[] idxCurseurs = CSVExporter.buildCursors(context);

            final int filterStartVAxis, filterEndVAxis, filterStartHAxis, filterEndHAxis;

            // Zone bounds come from the second and third raw cursors of the scan's salvo and gate
            // at the current skew. The view's horizontal dimension bounds the column indices and
            // its vertical dimension bounds the row indices.
            if (exportDataType == SaveFileFolderPopup.EnumExportDataType.ZONE) {
                final ICaptureIndicationManager indicationManager = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications();

                final CaptureMeasUtil.SkewViewNode skewNode = new CaptureMeasUtil.SkewViewNode(indicationManager.getViewContextToSourceUniqueIdAccessor());

                // A missing skew value falls back to 0.
                final int skewViewValue = skewNode.getValue() == null ? 0 : skewNode.getValue();
                final EnumDimension horizontalDim = ImpactView2DTools.getXDim(viewType);
                final EnumDimension verticalDim = ImpactView2DTools.getYDim(viewType);
                
                final int secondXCursorValue = curseurs.getSecondRawCursorNode(scan.getNumRafale(), scan.getNumPorte(), skewViewValue, horizontalDim).getIndexNode().getValue();
                final int secondYCursorValue = curseurs.getSecondRawCursorNode(scan.getNumRafale(), scan.getNumPorte(), skewViewValue, verticalDim).getIndexNode().getValue();
                final int thirdXCursorValue = curseurs.getThirdRawCursorNode(scan.getNumRafale(), scan.getNumPorte(), skewViewValue, horizontalDim).getIndexNode().getValue();
                final int thirdYCursorValue = curseurs.getThirdRawCursorNode(scan.getNumRafale(), scan.getNumPorte(), skewViewValue, verticalDim).getIndexNode().getValue();
                // min/max make the bounds independent of which cursor comes first: X cursors at 7
                // and 3 keep columns 3 to 7 inclusive.
                filterStartHAxis = Math.min(secondXCursorValue, thirdXCursorValue);
                filterEndHAxis = Math.max(secondXCursorValue, thirdXCursorValue);

                filterStartVAxis = Math.min(secondYCursorValue, thirdYCursorValue);
                filterEndVAxis = Math.max(secondYCursorValue, thirdYCursorValue);
            } else {
                // Outside ZONE mode the bounds span the whole int range, so no index is skipped.
                filterStartHAxis = Integer.MIN_VALUE;
                filterEndHAxis = Integer.MAX_VALUE;
                filterStartVAxis = Integer.MIN_VALUE;
                filterEndVAxis = Integer.MAX_VALUE;
            }

            if (csvSelect == SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                csv.append(createOmniHeader(inspectionDataFile, impact, scan, context, curseurs));
            } else {
                // The first label names the row axis hAxis and the second names the column axis
                // vAxis, giving "rows \ columns : data" in the corner cell.
                final IUnit vertAxisUnit = CSVExporter.getAxisUnit(hAxis, context);
                final String vertStr = CSVExporter.buildLabel(CSVExporter.getAxisName(hAxis, context), CSVExporter.getUnitSuffix(vertAxisUnit));

                final IUnit horizAxisUnit = CSVExporter.getAxisUnit(vAxis, context);
                final String horizStr = CSVExporter.buildLabel(CSVExporter.getAxisName(vAxis, context), CSVExporter.getUnitSuffix(horizAxisUnit));

                final IUnit dataUnit = CSVExporter.getDataUnit(dataType, context, scan.getNumRafale(), scan.getNumPorte(), curseurs);
                final String dataStr = CSVExporter.buildLabel(CSVExporter.getDataName(dataType), CSVExporter.getUnitSuffix(dataUnit));

                csv.append(vertStr).append(" \\ ").append(horizStr).append(" : ").append(dataStr);

                // Column header values are filtered with the same bounds as the data columns
                // below, so headers and cells stay aligned.
                for (final int axis0 : CSVExporter.getAxisRange(vAxis, context)) {
                    //Remove in allScan excluded datas
                    if (axis0 < filterStartHAxis || axis0 > filterEndHAxis) {
                        continue;
                    }

                    idxCurseurs[vAxis] = axis0;
                    final double axisValue = CSVExporter.getAxisValue(vAxis, idxCurseurs, context);

                    csv.append(CSVExporter.COLUMN_SEPARATOR).append(CSVExporter.formatValue(axisValue));
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                out.append(csv);
                csv.setLength(0);
            }

            // Rows are filtered with the vertical-dimension bounds, while columns use the
            // horizontal ones.
            for (final int axis0 : CSVExporter.getAxisRange(hAxis, context)) {
                //Remove in allScan excluded datas
                if (axis0 < filterStartVAxis || axis0 > filterEndVAxis) {
                    continue;
                }

                idxCurseurs[hAxis] = axis0;
                // The column slot is reset to the view cursor before the row's axis value is
                // computed, so that value never depends on where the previous row's inner loop
                // stopped.
                idxCurseurs[vAxis] = context.getCurseurs()[vAxis].getValue();

                final double axisValue = CSVExporter.getAxisValue(hAxis, idxCurseurs, context);

                if (csvSelect != SaveFileFolderPopup.EnumCsvSelectExport.OMNI) {
                    csv.append(CSVExporter.formatValue(axisValue)).append(CSVExporter.COLUMN_SEPARATOR);
                }

                for (final int axis1 : CSVExporter.getAxisRange(vAxis, context)) {
                    //Remove in allScan excluded datas
                    if (axis1 < filterStartHAxis || axis1 > filterEndHAxis) {
                        continue;
                    }

                    idxCurseurs[vAxis] = axis1;
                    final double dataValue = CSVExporter.getDataValue(dataType, idxCurseurs, context, scan.getNumRafale(), scan.getNumPorte(), curseurs);

                    // Cells pass the data unit so millimetre values get two decimals. The unit is
                    // looked up again for every cell.
                    csv.append(CSVExporter.formatValue(dataValue, CSVExporter.getDataUnit(dataType, context, scan.getNumRafale(), scan.getNumPorte(), curseurs)))
                            .append(CSVExporter.COLUMN_SEPARATOR);
                }

                csv.append(CSVExporter.ROW_SEPARATOR);
                out.append(csv);
                csv.setLength(0);
            }
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps axis numbers 0 to 4 to the context's display units for increment, scanning, sequence,
     * shot and A-scan time/depth. Any other number throws UnsupportedOperationException.
     */
    private static IUnit getAxisUnit(final int axis, final IIbstViewContext context) {
        switch (axis) {
            case 0:
                return context.getIncrementUnitNode().getValue();

            case 1:
                return context.getBalayageUnitNode().getValue();

            case 2:
                return context.getNumSequenceUnitNode().getValue();

            case 3:
                return context.getNumTirUnitNode().getValue();

            case 4:
                return context.getDepthForAScanUnitNode().getValue();

            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Labels for axes 0 to 3 are fixed; the label for axis 4 depends on both the A-scan unit
     * preference and the unit itself.
     */
    private static String getAxisName(final int axis, final IIbstViewContext context) {
        switch (axis) {
            case 0:
                return "increment";

            case 1:
                return "scanning";

            case 2:
                return "sequence";

            case 3:
                return "shot";

            case 4:
                // The unit's name must match an EnumUnit constant, otherwise valueOf throws
                // IllegalArgumentException.
                final EnumUnit unitAscan = EnumUnit.valueOf(CSVExporter.getAxisUnit(axis, context).getName());
                // When the axis is in microseconds the label is "time" under every preference.
                // Otherwise it is "depth" for TOF and TRUEDEPTH and "soundpath" for SOUNDPATH.
                switch (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue()) {
                    case TOF:
                        return unitAscan != EnumUnit.MICROSECONDS ? "depth" : "time";
                    case SOUNDPATH:
                        return unitAscan != EnumUnit.MICROSECONDS ? "soundpath" : "time";
                    case TRUEDEPTH:
                        return unitAscan != EnumUnit.MICROSECONDS ? "depth" : "time";

                    default:
                        throw new UnsupportedOperationException();
                }

            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the indices MathUtil.count produces for the source's size on that axis: lines,
     * scanning positions counted with argument 0, sequences, shots or samples.
     */
    private static Iterable<Integer> getAxisRange(final int axis, final IIbstViewContext context) throws InterruptedException {
        final IIBSTSrc bstSrc = (IIBSTSrc)context.getSourceNode().getInstance();

        switch (axis) {
            case 0:
                return MathUtil.count(bstSrc.getNbLigne());

            case 1:
                return MathUtil.count(bstSrc.getNbRafale(0));

            case 2:
                return MathUtil.count(bstSrc.getNbSequence());

            case 3:
                return MathUtil.count(bstSrc.getNbTir());

            case 4:
                return MathUtil.count(bstSrc.getNbEch());

            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Converts the index stored in idxCurseurs for the axis into a displayed position. Increment,
     * scanning and time use the source's physical coordinates, while sequence and shot indices go
     * to the unit unchanged. The scanning position depends on both the increment and scanning
     * indices.
     */
    private static double getAxisValue(final int axis, final int[] idxCurseurs, final IIbstViewContext context) throws InterruptedException {
        final IUnit unit = CSVExporter.getAxisUnit(axis, context);
        final IIBSTSrc bstSrc = (IIBSTSrc)context.getSourceNode().getInstance();

        switch (axis) {
            case 0:
                return unit.getDisplayed(bstSrc.getIncrement(idxCurseurs[0]));

            case 1:
                return unit.getDisplayed(bstSrc.getBalayage(idxCurseurs[0], idxCurseurs[1]));

            case 2:
                return unit.getDisplayed(idxCurseurs[2]);

            case 3:
                return unit.getDisplayed(idxCurseurs[3]);

            case 4:
                return unit.getDisplayed(bstSrc.getTps(idxCurseurs[4]));

            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Lowercase names used in the label rows; TEMPS_VOL is labelled "time".
     */
    private static String getDataName(final IDisplayedDataService.DisplayedData dataType) {
        switch (dataType) {
            case AMPLITUDE:
                return "amplitude";

            case TEMPS_VOL:
                return "time";

            case PROFONDEUR:
                return "depth";

            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Amplitude units come from the gate's cursor unit node, while time-of-flight and depth units
     * come from the view context.
     */
    private static IUnit getDataUnit(final IDisplayedDataService.DisplayedData dataType, final IIbstViewContext context, int numRafale, int numPorte,
            final CursorGrObjNodeManager curseurs) {
        switch (dataType) {
            case AMPLITUDE:
                return (IUnit)ImpactView2DTools.getUnitNode(numRafale, numPorte, EnumDimension.Amplitude, curseurs).getValue();

            case TEMPS_VOL:
                return context.getTempsUnitNode().getValue();

            case PROFONDEUR:
                return context.getDepthUnitNode().getValue();

            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Reads the value at the position in slots 0 to 3 of idxCurseurs: the peak absolute amplitude
     * of that shot, the time of that peak, or the depth along the shot's ray path at that time.
     * Slot 4 is not used.
     */
    private static double getDataValue(final IDisplayedDataService.DisplayedData dataType, final int[] idxCurseurs, final IIbstViewContext context, int numRafale, int numPorte,
            final CursorGrObjNodeManager curseurs) throws InterruptedException {
        final IUnit unit = CSVExporter.getDataUnit(dataType, context, numRafale, numPorte, curseurs);
        final IIBSTSrc bstSrc = (IIBSTSrc)context.getSourceNode().getInstance();

        switch (dataType) {
            case AMPLITUDE:
                return unit.getDisplayed(bstSrc.getAbsMaxTir(idxCurseurs[0], idxCurseurs[1], idxCurseurs[2], idxCurseurs[3]));

            case TEMPS_VOL:
                return unit.getDisplayed(bstSrc.getTpsMaxTir(idxCurseurs[0], idxCurseurs[1], idxCurseurs[2], idxCurseurs[3]));

            case PROFONDEUR:
                RayPath3D rpath = bstSrc.getRayPath3D(idxCurseurs[0], idxCurseurs[1], idxCurseurs[2], idxCurseurs[3]);
                // The piece must be a PieceParametrique, otherwise this cast throws
                // ClassCastException; it runs for every depth value, before the tee-weld check.
                final Geometrie geom = ((PieceParametrique) DefaultContext.getGlobalContext().getImpactNode().getValue().getPrepVerif().getPiece()).getGeometrie();
                final boolean isTeeWeld = geom instanceof PieceTeeWeld;

                double zRef = bstSrc.getUserBoundsReference().getDepthRef();
                if (isTeeWeld) {
                    // Tee-weld paths are expressed in the control frame, with a zero depth reference
                    final Repere3D rep = Repere3D.fromArray(bstSrc.getRepereControle(idxCurseurs[0], idxCurseurs[1]));
                    // The trajectory array is cloned so the in-place frame change does not alter
                    // the array held by the original path. Points are stored as consecutive x, y,
                    // z triples, hence length / 3 points with stride 3.
                    final double[] chemins = rpath.trajectoires.clone();
                    Transformation3D.repereInv(rep).applyOnPoints(chemins, 0, chemins.length / 3, 3);
                    rpath = new RayPath3D(chemins, rpath.tps);
                    zRef = 0.;
                }

                // Depth is taken at the time of the amplitude maximum, so it is the depth of the
                // strongest echo of that shot.
                return unit.getDisplayed(ComputeDepth.compute(rpath, bstSrc.getTpsMaxTir(idxCurseurs[0], idxCurseurs[1], idxCurseurs[2], idxCurseurs[3]), bstSrc.isCylindricGeometry(),
                        true, zRef));

            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Impact units are translated through the resource bundle via their EnumUnit key, so labels
     * follow the UI language; other units use their raw name. An impact unit whose name is not an
     * EnumUnit constant makes valueOf throw.
     */
    private static String getUnitSuffix(final IUnit unit) {
        if (unit instanceof AImpactUnit) {
            final IResourceBundleKey bundleKey = LangUtils.getBundleKey(EnumUnit.valueOf(unit.getName()));
            return ResourceService.getDefault().getBundle().getString(bundleKey);
        } else {
            return unit.getName();
        }
    }

    private static String formatValue(final double d) {
        return CSVExporter.formatValue(d, null);
    }

    /**
     * Non-finite values are written as "NaN", "Inf" and "-Inf" rather than the symbols
     * DecimalFormat would print, such as ∞.
     */
    private static String formatValue(final double d, final IUnit unit) {
        if (Double.isNaN(d)) {
            return "NaN";
        } else if (d == Double.POSITIVE_INFINITY) {
            return "Inf";
        } else if (d == Double.NEGATIVE_INFINITY) {
            return "-Inf";
        }

        // Only the exact unit name "MILIMETER" switches to two decimals. formatValue(double)
        // passes null, so axis values always use three.
        if (unit != null && unit.getName().equals("MILIMETER")) {
            return DEAFULT_FORMAT_EXPORT_TXT_MM.format(d);
        } else {
            return DEAFULT_FORMAT.format(d);
        }

    }

    /**
     * Adds the suffix in parentheses unless it is empty: ("amplitude", "%") gives "amplitude (%)"
     * and ("sequence", "") gives "sequence". A null suffix throws NullPointerException.
     */
    private static String buildLabel(final String name, final String unitSuffix) {
        final StringBuilder sb = new StringBuilder(name);

        if (!unitSuffix.isEmpty()) {
            sb.append(" (").append(unitSuffix).append(")");
        }

        return sb.toString();
    }

    /**
     * Copies the six view cursor values into a new array so writers can overwrite slots without
     * moving the view cursors. A null cursor leaves its slot at 0; the writers read slots 0 to 4.
     */
    private static int[] buildCursors(final IIbstViewContext context) {
        final int[] idxCurseurs = new int[6];

        // context.getCurseurs() must hold at least six entries for these reads.
        for (final int i : MathUtil.count(idxCurseurs.length)) {
            if (context.getCurseurs()[i] != null) {
                idxCurseurs[i] = context.getCurseurs()[i].getValue();
            }
        }

        return idxCurseurs;
    }
}
