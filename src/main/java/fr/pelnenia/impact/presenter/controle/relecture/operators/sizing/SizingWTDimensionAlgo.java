/*
 * Dimensions the defects found by the detection pass. For each retained point it asks a
 * wall-thickness computer, working on the detection measure's grid manager, for the point's
 * extension, keeps each distinct extension once and marks the point's cell in a boolean map sized
 * to the grid. It must run after SizingWTDetectionAlgo has filled that grid.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.uimodel.Sizing;

import java.util.ArrayList;
import java.util.List;

public class SizingWTDimensionAlgo extends ACaptureAlgo<ICaptureSizingWTDimensionMeasure> {

    private final Sizing sizing;
    private final ICaptureSizingWTDetectionMeasure measure;
    public final IFrameImpact.IProcessingMode processingMode;

    public SizingWTDimensionAlgo(Sizing sizing, ICaptureSizingWTDetectionMeasure measure, IFrameImpact.IProcessingMode processingMode) {
        this.sizing = sizing;
        this.measure = measure;
        this.processingMode = processingMode;
    }

    @Override
    public ICaptureSizingWTDimensionMeasure run() throws InterruptedException {
       // init common storage info defect
       final CaptureSizingUtil.IManagerSizing2D managerSizing2D = this.measure.getManagerSizing2D();
       final CaptureSizingUtil.IComputerSizing2D computer = new CaptureSizingUtil.ComputerSizingWT(managerSizing2D, processingMode);
       final List<CaptureSizingUtil.SizingExtension> extensions = new ArrayList<>();
        List<CaptureSizingUtil.SizingPoint> points = measure.getSizingPoints();
        // One flag per grid cell. getPos turns a point's Y and scan indices into its cell index.
        boolean[] positions = new boolean[managerSizing2D.getStatsSizing().getCountCells()];

        for (CaptureSizingUtil.SizingPoint point : points) {
            // Unlike the detection pass, this check tolerates a null processing mode. A cancel
            // yields empty extensions and positions but keeps the grid manager.
            if (processingMode != null && processingMode.isCancel()) {
                return new ICaptureSizingWTDimensionMeasure() {
                    @Override
                    public boolean[] getPositionsPoint() {
                        return new boolean[0];
                    }

                    @Override
                    public CaptureSizingUtil.IManagerSizing2D getManagerSizing2D() {
                        return managerSizing2D;
                    }

                    @Override
                    public List<CaptureSizingUtil.SizingExtension> getExtensions() {
                        return new ArrayList<>();
                    }
                };
            }
            CaptureSizingUtil.SizingExtension extension = computer.compute(this.sizing, point, Double.NaN, Double.NaN);
            // Extensions are deduplicated through list equality, keeping the first one in point
            // order, while every point still marks its own cell.
            if (!extensions.contains(extension)) {
                extensions.add(extension);
            }
            int pos = managerSizing2D.getStatsSizing().getPos(point.y, point.x);
            positions[pos] = true;
        }
        return new CaptureSizingWTDimensionMeasure(managerSizing2D, extensions, positions);
    }
}
