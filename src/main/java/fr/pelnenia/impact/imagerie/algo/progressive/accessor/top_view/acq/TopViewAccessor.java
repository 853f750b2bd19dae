/*
 * Wraps an immutable inspection model as the progressive scan accessor for a top view. The
 * constructor fixes the time window, the pixel grid size, the lateral distance range and the depth
 * range of the acquisition zone once. For an FTP model these come from the FTP settings. For an
 * ATFM model the gate id picks the profile zone or the inspection zone, and any other model kind
 * or gate throws UnsupportedOperationException. The getters then return these values or hand off
 * to the model, and getYIndex turns a lateral position into a fractional column index over the
 * precomputed distance range.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.top_view.acq;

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

public class TopViewAccessor implements IProgressiveScanAccessor {
    private final IProgressiveGrid progressiveGrid;
    private final EnumDataType dataType;
    private final boolean dataLossEnabled;

    private final int gateId;

    private final IImmutableModelImpact model;

    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;

    private final MagFilter magFilter;

    private final float startTime, endTime;

    private final int columnCount;
    private final int rowCount;

    private final double startDistance;
    private final double endDistance;

    private final double startDepth;
    private final double endDepth;

    public TopViewAccessor(IImmutableModelImpact model, DataAccessorProvider dataAccessorProvider, int salvoId, int gateId, ViewType viewType, EnumDataType dataType, boolean dataLossEnabled, IndexColorModel colorModel, float minColorThreshold, float maxColorThreshold, MagFilter magFilter) {
        // The grid is looked up by salvo, gate and the scan type of the view. The cast throws
        // ClassCastException if the provider returns a grid that is not an IProgressiveGrid.
        this.progressiveGrid = (IProgressiveGrid) dataAccessorProvider.getGrid(salvoId, gateId, viewType.getScanType());
        this.dataType = dataType;
        this.dataLossEnabled = dataLossEnabled;
        this.gateId = gateId;
        this.model = model;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;
        if (model.isFTP()) {
            FTP ftp = model.getFTP();
            FTPData ftpData = dataAccessorProvider.getFtpDataAccessor().getFtpData(salvoId);
            this.startTime = (float) FTPTools.getT0(model.getMateriau(), model.getFTP());
            // The end time is t0 plus the frame height in samples times the sample step, all in
            // float. For example t0 = 2, height 100 and dt 0.05 give an end time of 7.
            this.endTime = startTime + ((float) ftpData.getHeight()) * ((float) FTPTools.getDt(model.getMateriau(), model.getFTP()));
            this.columnCount = ftp.getFtpInfo().getCountOfPixelX();
            this.rowCount = ftp.getFtpInfo().getCountOfPixelY();
            // The lateral range is centred on the X offset. For example offset 10 and width 40
            // give a range of -10 to 30.
            this.startDistance = ftp.getOffsetX() - (ftp.getLargeur() / 2.0);
            this.endDistance = ftp.getOffsetX() + (ftp.getLargeur() / 2.0);
            // The origin says whether the stored depth is the top edge or the centre of the zone.
            // With depth 5 and height 20, TOP gives 5 to 25 and CENTER gives -5 to 15. Any other
            // origin throws.
            switch (ftp.getOrigin()) {
                case TOP: {
                    this.startDepth = ftp.getProfondeur();
                    this.endDepth = ftp.getProfondeur() + ftp.getHauteur();
                    break;
                }
                case CENTER: {
                    this.startDepth = ftp.getProfondeur() - (ftp.getHauteur() / 2.0);
                    this.endDepth = ftp.getProfondeur() + (ftp.getHauteur() / 2.0);
                    break;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        } else if (model.isATFM()) {
            ATFM atfm = model.getATFM();
            ATFMData atfmData = dataAccessorProvider.getAtfmDataAccessor().getAtfmData(salvoId);
            // gate 30 reads the profile zone, gates 29 and 0 the inspection zone
            if (gateId == 30) {
                // The profile zone takes its own t0 and step, and the profile frame height,
                // instead of the inspection values.
                this.startTime = (float) FTPTools.getProfileT0(model.getMateriau(), atfm);
                this.endTime = startTime + ((float) atfmData.getHeightProfil()) * ((float) FTPTools.getProfileDt(model.getMateriau(), atfm));
                this.columnCount = atfm.getZoneProfileFtpInfo().getCountOfPixelX();
                this.rowCount = atfm.getZoneProfileFtpInfo().getCountOfPixelY();
                this.startDistance = atfm.getZoneProfileXOffset() - (atfm.getZoneProfileWidth() / 2.0);
                this.endDistance = atfm.getZoneProfileXOffset() + (atfm.getZoneProfileWidth() / 2.0);
                // For ATFM zones the depth is always treated as the centre of the zone, whatever
                // the FTP origin rule says.
                this.startDepth = atfm.getZoneProfileDepth() - (atfm.getZoneProfileHeight() / 2.0);
                this.endDepth = atfm.getZoneProfileDepth() + (atfm.getZoneProfileHeight() / 2.0);
            } else if (gateId == 29 || gateId == 0) {
                this.startTime = (float) FTPTools.getT0(model.getMateriau(), atfm);
                this.endTime = startTime + ((float) atfmData.getHeightInspection()) * ((float) FTPTools.getDt(model.getMateriau(), atfm));
                this.columnCount = atfm.getZoneInspectionFtpInfo().getCountOfPixelX();
                this.rowCount = atfm.getZoneInspectionFtpInfo().getCountOfPixelY();
                this.startDistance = atfm.getZoneInspectionXOffset() - (atfm.getZoneInspectionWidth() / 2.0);
                this.endDistance = atfm.getZoneInspectionXOffset() + (atfm.getZoneInspectionWidth() / 2.0);
                this.startDepth = atfm.getZoneInspectionDepth() - (atfm.getZoneInspectionHeight() / 2.0);
                this.endDepth = atfm.getZoneInspectionDepth() + (atfm.getZoneInspectionHeight() / 2.0);
            } else
                throw new UnsupportedOperationException();
        } else throw new UnsupportedOperationException();
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() {
        return progressiveGrid;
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
    public boolean hasTrajets() {
        // The checked InterruptedException is rethrown wrapped in a RuntimeException, because this
        // interface method does not declare it.
        try {
            return model.hasTrajets();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public RayPath3D getRayPath(int shotIndex) {
        final RayPath3D result;
        // Delta gates always use the synchronized ray path. Other gates use it only when the gate
        // exists and is synchronized, so an id with no gate falls back to the plain ray path.
        if (ImpactTools.isDeltaGateId(gateId)) {
            result = model.getSynchronizedRayPath3D(shotIndex);
        } else {
            IGate gate = model.getGateForId(gateId);
            if (gate != null && gate.isSynchronized())
                result = model.getSynchronizedRayPath3D(shotIndex);
            else
                result = model.getRayPath3D(shotIndex);
        }
        return result;
    }

    @Override
    public float getAmpRef() {
        return (float) model.getAmplitudeRefValue();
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
        return (float) startDepth;
    }

    @Override
    public float getMaxDepth() {
        return (float) endDepth;
    }

    @Override
    public int getShotCount() {
        return model.getNbTirs();
    }

    @Override
    public double getXIndex(double position) {
        // Along the scan axis the index comes from the model's own position accessor, not from a
        // linear formula as in getYIndex.
        return model.getFirstAxisPositionAccessor().getIndex(position);
    }

    @Override
    public double getYIndex(double position) {
        // This maps startDistance to column 0 and endDistance to column columnCount - 1. For
        // example, with a range of -10 to 30, 81 columns and position 10, the result is 80 * 0.5 =
        // 40. Positions outside the range give indices below 0 or above the last column.
        return ((columnCount - 1) * ((position - startDistance) / (endDistance - startDistance)));
    }

    @Override
    public boolean isCylindreLongi() {
        return this.model.isCylindreLongi();
    }

    @Override
    public double getRadius() {
        return this.model.getRadius();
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
}
