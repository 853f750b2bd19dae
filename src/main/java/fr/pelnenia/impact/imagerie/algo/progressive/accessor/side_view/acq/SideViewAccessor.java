/*
 * Adapts an immutable inspection model and one grid of a data provider into the read-only accessor
 * that a progressive side-view scan reads. The constructor fetches the grid for the salvo, gate
 * and view's scan type and stores the display settings it is given. It also computes, once, the
 * time window, pixel counts and distance and depth extents from either the FTP or the ATFM
 * settings of the model. Getters then return these fixed values, while ray paths, shot count,
 * reference amplitude and geometry flags are read from the model on each call. The depth extents
 * feed getYIndex, which maps a depth to a fractional row.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.side_view.acq;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.awt.image.IndexColorModel;

public class SideViewAccessor implements IProgressiveScanAccessor {

    private final IProgressiveGrid progressiveGrid;
    private final EnumDataType dataType;
    private final boolean dataLossEnabled;
    private final int gateId;
    private final IImmutableModelImpact model;
    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;
    private final MagFilter magFilter;

    /**
     * These derived fields are set once in the constructor from the FTP or ATFM settings and never
     * change afterwards.
     */
    private final float startTime;
    private final float endTime;
    private final int columnCount;
    private final int rowCount;
    private final double startDistance;
    private final double endDistance;
    private final double startDepth;
    private final double endDepth;

    public SideViewAccessor(IImmutableModelImpact model, DataAccessorProvider provider, int salvoId, int gateId,
                            ViewType viewType, EnumDataType dataType, boolean dataLossEnabled,
                            IndexColorModel colorModel, float minColorThreshold, float maxColorThreshold,
                            MagFilter magFilter) {
        // The cast expects the provider to return a progressive grid for this view's scan type;
        // any other grid raises a ClassCastException here.
        progressiveGrid = (IProgressiveGrid) provider.getGrid(salvoId, gateId, viewType.getScanType());
        this.dataType = dataType;
        this.dataLossEnabled = dataLossEnabled;
        this.gateId = gateId;
        this.model = model;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;

        // Every branch below must assign all eight derived final fields; a model that is neither
        // FTP nor ATFM, or an unhandled origin or gate, ends in UnsupportedOperationException and
        // no accessor is built.
        if (model.isFTP()) {
            FTP ftp = model.getFTP();
            FTPData ftpData = provider.getFtpDataAccessor().getFtpData(salvoId);
            startTime = (float) FTPTools.getT0(model.getMateriau(), model.getFTP());
            // The time window is the frame height in samples times the sample step, added to t0:
            // t0 2, height 100 and step 0.5 give an end time of 52.
            endTime = startTime + ftpData.getHeight() * (float) FTPTools.getDt(model.getMateriau(), model.getFTP());
            columnCount = ftp.getFtpInfo().getCountOfPixelX();
            rowCount = ftp.getFtpInfo().getCountOfPixelY();
            // The horizontal extent is centred on the X offset, with half the width on each side.
            startDistance = ftp.getOffsetX() - ftp.getLargeur() / 2;
            endDistance = ftp.getOffsetX() + ftp.getLargeur() / 2;
            // The origin decides where the depth reference sits: with depth 10 and height 4, TOP
            // gives 10 to 14 and CENTER gives 8 to 12.
            switch (ftp.getOrigin()) {
                case TOP:
                    startDepth = ftp.getProfondeur() ;
                    endDepth = ftp.getProfondeur() + ftp.getHauteur();
                    break;
                case CENTER:
                    startDepth = ftp.getProfondeur() - ftp.getHauteur() / 2;
                    endDepth = ftp.getProfondeur() + ftp.getHauteur() / 2;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        } else if (model.isATFM()) {
            ATFM atfm = model.getATFM();
            ATFMData atfmData = provider.getAtfmDataAccessor().getAtfmData(salvoId);
            // Gate 30 takes the profile zone with its own t0, step and profile height, while gates
            // 29 and 0 take the inspection zone; both zones are centred on their offset and depth.
            if (gateId == 30){
                startTime = (float) FTPTools.getProfileT0(model.getMateriau(), atfm);
                endTime = startTime + atfmData.getHeightProfil() * (float) FTPTools.getProfileDt(model.getMateriau(), atfm);
                columnCount = atfm.getZoneProfileFtpInfo().getCountOfPixelX();
                rowCount = atfm.getZoneProfileFtpInfo().getCountOfPixelY();
                // ZoneProfil
                startDistance = atfm.getZoneProfileXOffset() - atfm.getZoneProfileWidth() / 2;
                endDistance = atfm.getZoneProfileXOffset() + atfm.getZoneProfileWidth() / 2;
                startDepth = atfm.getZoneProfileDepth() - atfm.getZoneProfileHeight() / 2;
                endDepth = atfm.getZoneProfileDepth() + atfm.getZoneProfileHeight() / 2;
            } else if ((gateId == 29) || gateId == 0){
                startTime = (float) FTPTools.getT0(model.getMateriau(), atfm);
                endTime = startTime + atfmData.getHeightInspection() * (float) FTPTools.getDt(model.getMateriau(), atfm);
                columnCount = atfm.getZoneInspectionFtpInfo().getCountOfPixelX();
                rowCount = atfm.getZoneInspectionFtpInfo().getCountOfPixelY();
                // ZoneInspection
                startDistance = atfm.getZoneInspectionXOffset() - atfm.getZoneInspectionWidth() / 2;
                endDistance = atfm.getZoneInspectionXOffset() + atfm.getZoneInspectionWidth() / 2;
                startDepth = atfm.getZoneInspectionDepth() - atfm.getZoneInspectionHeight() / 2;
                endDepth = atfm.getZoneInspectionDepth() + atfm.getZoneInspectionHeight() / 2;
            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() {
        return progressiveGrid;
    }

    @Override
    public boolean hasTrajets() {
        try {
            // The model call can throw the checked InterruptedException, which this override does
            // not declare, so it is rethrown unchecked.
            return model.hasTrajets();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getShotCount() {
        return model.getNbTirs();
    }

    @Override
    public float getAmpRef() {
        return (float) model.getAmplitudeRefValue();
    }

    @Override
    public RayPath3D getRayPath(int i) {
            // Delta gates always use the synchronized ray path; other gates use it only when the
            // model knows the gate and flags it synchronized, so an unknown gate id falls back to
            // the plain path.
            if (ImpactTools.isDeltaGateId(gateId)) {
                return model.getSynchronizedRayPath3D(i);
            } else {
                IGate gate = model.getGateForId(gateId);
                if (gate != null && gate.isSynchronized()) {
                    return model.getSynchronizedRayPath3D(i);
                }
                return model.getRayPath3D(i);
            }
    }

    @Override
    public EnumDataType getDataType() {
        return dataType;
    }

    @Override
    public boolean isDataLossEnable() {
        return dataLossEnabled;
    }

    @Override
    public boolean isTofd() {
        return model.isTOFDModel();
    }

    @Override
    public boolean isCylindreLongi() {
        return model.isCylindreLongi();
    }

    @Override
    public double getRadius() {
        return model.getRadius();
    }

    @Override
    public double getXIndex(double x) {
        // Unlike Y, the X index comes from the model's first-axis position accessor rather than
        // from the stored distance range.
        return model.getFirstAxisPositionAccessor().getIndex(x);
    }

    @Override
    public double getYIndex(double y) {
        // Linear map of depth onto rows 0 to rowCount - 1: with 101 rows and depths 10 to 20,
        // depth 15 gives row 50.0; depths outside the range give indices outside it.
        return (rowCount - 1) * ((y - startDepth) / (endDepth - startDepth));
    }

    @Override
    public IndexColorModel getIndexColorModel() {
        return colorModel;
    }

    @Override
    public float getMinColorThreshold() {
        return minColorThreshold;
    }

    @Override
    public float getMaxColorThreshold() {
        return maxColorThreshold;
    }

    @Override
    public MagFilter getMagFilter() {
        return magFilter;
    }

    @Override
    public float getMinTime() {
        return startTime;
    }

    @Override
    public float getMaxTime() {
        return endTime;
    }

    @Override
    public float getMinDepth() {
        // Depth extents are kept as double and narrowed to float only when returned.
        return (float) startDepth;
    }

    @Override
    public float getMaxDepth() {
        return (float) endDepth;
    }
}
