/*
 * Walks the acquisitions of an IBST data set, computes each sample's depth from its time of flight
 * and the part geometry, stores the sample in a 2D sizing grid and flags the samples whose depth
 * does not exceed the detection thickness. The constructor fixes the grid shape and the
 * neighbourhood steps from the capture domain, the view's Y axis and the sizing settings. run()
 * then fills the grid and keeps only the flagged cells whose whole step-sized neighbourhood is
 * also flagged. The grid manager is handed on inside the returned measure for the later
 * dimensioning pass.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.GeomCylindr;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.algo.ComputeDepth;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureDomainDefinition;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.util.ArrayList;
import java.util.List;

public class SizingWTDetectionAlgo extends ACaptureAlgo<ICaptureSizingWTDetectionMeasure> {

    // inputs Ibst
    private final IIbstAccessor<DataAcquisition> datas;

    // Gestion geometry pièce
    private final boolean isCylndric;
    private final boolean isExternal;
    private final double depthRef;
    private final IBSTIndexationTool indexTool;

    private final Sizing sizing;

    private final EIbstTypeView ibstTypeView;

    // stockage data
    private final CaptureSizingUtil.IManagerSizing2D managerSizing;
    /**
     * Neighbourhood widths in grid cells along the scan axis (B) and the index axis (Y). Each is
     * at least 1 and is set only in the constructor.
     */
    private int stepScan;
    private int stepIndex;

    private final IFrameImpact.IProcessingMode processingMode;

    /**
     * An unsupported Y axis code throws UnsupportedOperationException here, and an
     * InterruptedException from the source is rethrown as a RuntimeException.
     */
    public SizingWTDetectionAlgo(IIbstAccessor<DataAcquisition> datas,
                                 Sizing sizing,
                                 ICaptureDomainDefinition domainDef,
                                 EIbstTypeView ibstTypeView,
                                 double pasIncrementMecanique,
                                 IFrameImpact.IProcessingMode processingMode) {
        this.datas = datas;
        // Gestion geometry pièce
        this.indexTool = datas.getIBSTSrc().getIndexationTool();
        this.sizing = sizing;

        this.ibstTypeView = ibstTypeView;
        this.processingMode = processingMode;

        try {
            this.depthRef = datas.getIBSTSrc().getUserBoundsReference().getDepthRef();

            GeomCylindr geomCylindr = datas.getIBSTSrc().getGeomCylindr();
            this.isCylndric = geomCylindr != null;
            this.isExternal = geomCylindr != null && geomCylindr.getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR;

            // ibst axis
            int num = 1;
            // Grid height follows the view's Y axis: code 6 uses the mechanical increment count, 2
            // the electronic scan count, and 3 or 18 the shot count. getY must map the same codes
            // to the matching index.
            if (ibstTypeView.getYAxis() == 6) {
                num = domainDef.getNbIncMec();
            } else if (ibstTypeView.getYAxis() == 2) {
                num = domainDef.getNbBalElec();
            } else if (ibstTypeView.getYAxis() == 3 || ibstTypeView.getYAxis() == 18) {
                num = domainDef.getNbTir();
            } else throw new UnsupportedOperationException();
            // Width comes from the mechanical scan count of domain 0 only, so the grid has num *
            // numB cells.
            int numB = domainDef.getNbBalMec(0);

            double pasIncrementElectronique = pasIncrementMecanique;
            double pasBalayageMecanique = datas.getIBSTSrc().getPasBalayageMecanique();

            // start
            int startxs = 0;
            if (ibstTypeView.getYAxis() == 6) {
                startxs = domainDef.getStartIncMec();
            } else if (ibstTypeView.getYAxis() == 2) {
                startxs = domainDef.getStartBalElec();
            } else if (ibstTypeView.getYAxis() == 3 || ibstTypeView.getYAxis() == 18) {
                startxs = domainDef.getStartTir();
            } else throw new UnsupportedOperationException();

            // balMecannical
            int startBalMec = domainDef.getStartBalMec(0);

            // init manager taille et données à capturer
            int nbCasesCellArr = num * numB;
            double minimaldimensionScan = sizing.getAdvancedSizingMinimalScan();
            double minimaldimensionIndex = sizing.getAdvancedSizingMinimalIndex();
            // Steps are the truncated ratio of minimal dimension to pitch. A minimal scan of 2.5
            // with a pitch of 1.0 gives stepScan 2, and a minimum at or below the pitch gives 1.
            if (minimaldimensionScan > pasBalayageMecanique) {
                stepScan = (int) (minimaldimensionScan / pasBalayageMecanique);
            } else stepScan = 1;
            if (minimaldimensionIndex > pasIncrementElectronique) {
                stepIndex = (int) (minimaldimensionIndex / pasIncrementElectronique);
            } else stepIndex = 1;

            // init stockage de données
            CaptureSizingUtil.StatsSizing statsSizing = new CaptureSizingUtil.StatsSizing(num, numB, startxs, startBalMec, nbCasesCellArr,
                    stepScan, stepIndex);
            CaptureSizingUtil.IDataSizingStorage dataSizing = new CaptureSizingUtil.DataSizingStorage(statsSizing);
            this.managerSizing = new CaptureSizingUtil.ManagerSizing2D(dataSizing, statsSizing);
        } catch (InterruptedException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Returns null when the accessor gives no iterator. On cancel, the returned measure has no
     * points but still carries the partly filled grid manager.
     */
    @Override
    public ICaptureSizingWTDetectionMeasure run() throws InterruptedException {
        IInterruptedIterator<DataAcquisition> it = this.datas.getDataIterator();
        if (it == null) return null;
        int cpt = 0;

        DataAcquisition data1 = null;

        // init recherche zone défaut
        List<CaptureSizingUtil.SizingPoint> sizingPointsOut = new ArrayList<>();
        double minimaldimensionThickness = this.sizing.getCriteriaDetectionThickness();

        while (it.hasNext()) {
            DataAcquisition data = it.next();
            // checkCancelled runs only every 1000 samples, while the processing-mode flag is
            // tested on each sample.
            if (cpt % 1000 == 0) {
                checkCancelled();
            }
            if (this.processingMode.isCancel()) {
                return new ICaptureSizingWTDetectionMeasure() {
                    @Override
                    public List<CaptureSizingUtil.SizingPoint> getSizingPoints() {
                        return new ArrayList<>();
                    }

                    @Override
                    public CaptureSizingUtil.IManagerSizing2D getManagerSizing2D() {
                        return managerSizing;
                    }
                };
            }
            IBSTIndices ibst = getIBST(data);
            float epp = ComputeDepth.compute(data.trajet3D, data.getTof(), isCylndric, isExternal, depthRef);
            // The computed depth is written back onto the acquisition before it is pushed, so the
            // grid holds samples with their depth.
            data.setDepth(epp);

            // push data storage
            this.managerSizing.getDataSizingStorage().pushEch(getY(ibst), ibst.getB(), data);

            // append à la liste
            if (epp <= minimaldimensionThickness) {
                // SizingPoint takes the Y index first and the scan index B second.
                sizingPointsOut.add(new CaptureSizingUtil.SizingPoint(getY(ibst), ibst.getB()));
            }
            cpt++;
        }

        // filtre par voisinage
        List<CaptureSizingUtil.SizingPoint> sizingPoints = new ArrayList<>();
        // With both steps at 1 every flagged point is kept. Otherwise a point survives only if
        // every cell of its window is flagged too, which drops thin spots smaller than the minimal
        // dimensions.
        if (stepScan == 1 && stepIndex == 1) {
            sizingPoints = sizingPointsOut;
        } else {
            for (CaptureSizingUtil.SizingPoint point : sizingPointsOut) {
                if (checkPointsBySteps(sizingPointsOut, point)) sizingPoints.add(point);
            }
        }

        return new CaptureSizingWTDetectionMeasure(this.managerSizing, sizingPoints);
    }

    /**
     * The window spans exactly step cells per axis, from step/2 - step + 1 to step/2. Step 3 gives
     * offsets -1..1, step 2 gives 0..1 and step 4 gives -1..2, so even widths lean toward higher
     * indices. Offset 0 is always inside the window. One probe point is mutated for every lookup.
     */
    private boolean checkPointsBySteps(List<CaptureSizingUtil.SizingPoint> sizingPointsOut, CaptureSizingUtil.SizingPoint point) {
        // voisinage checker
        CaptureSizingUtil.SizingPoint onePoint = new CaptureSizingUtil.SizingPoint(point.y, point.x);
        int modScan = stepScan / 2;
        int arrayStartScan = modScan - stepScan + 1;
        int modIndex = stepIndex / 2;
        int arrayStartIndex = modIndex - stepIndex + 1;

        // check all points around zone
        for (int x = arrayStartScan; x <= modScan; x++) {
            for (int y = arrayStartIndex; y <= modIndex; y++) {
                onePoint.x = point.x + x;
                onePoint.y = point.y + y;
                if (!sizingPointsOut.contains(onePoint)) return false;
            }
        }
        return true;
    }

    /**
     * Must match the constructor's choice of grid height: code 6 reads I, 2 reads S, 3 or 18 reads
     * T, and any other code throws.
     */
    private int getY(IBSTIndices ibst) {
        if (ibstTypeView.getYAxis() == 6) {
            return ibst.getI();
        } else {
            if (ibstTypeView.getYAxis() == 2) {
                return ibst.getS();
            } else {
                if (ibstTypeView.getYAxis() == 3 || ibstTypeView.getYAxis() == 18) {
                    return ibst.getT();
                } else
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Resolves the sample's flat acquisition id into the indices read by getY and getB.
     */
    private IBSTIndices getIBST(DataAcquisition data) {
        final long numId = data.getNumId();
        return indexTool.getIndicesFromIndex(numId);
    }


}
