/*
 * Picks and builds the per-path scan accessor that matches one salvo's acquisition setup, and
 * lists the nodes whose changes call for a new accessor. The constructor gets the salvo's
 * calibration node from the global context and records the model, sensitivity map, pixel counts,
 * display settings and FTP nodes as pre-build dependencies. The build dependency list stays empty.
 * create() reads the current immutable model and runs a fixed chain of checks: imported laws, FTP,
 * sequence count, shot count, sectorial scan, then linear scan. It returns the accessor of the
 * first branch that matches, or null when none does.
 */
package fr.pelnenia.impact.imagerie.algo.bscan.accessor;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SensitivityMapNode;
import fr.pelnenia.impact.imagerie.algo.bscan.TrajetImportLawNoRaypath3DAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.List;

public class TrajetScan3DAccessorFactory implements ITrajetScan3DAccessorFactory {

    /**
     * Bound under which the X extent counts as zero in the computeSize overrides built by
     * create().
     */
    private final double EPSILON = 1e-6;

    private final IModelImpact model;
    private final IRONode<IImmutableModelImpact> immutableModelImpactNode;
    private final FrameReaderManager frameReaderManager;
    private final int salvoIndex;
    private final int gateIndex;
    private final int skewIndex;
    private final RafaleNode rafaleNode;

    /**
     * Filled once in the constructor and handed out by reference from getPreBuildDependencies.
     */
    private final List<INodeBinding<?>> prebuildDependencies = new ArrayList<>();
    /**
     * Nothing is ever added here, so getBuildDependencies always returns an empty list.
     */
    private final List<INodeBinding<?>> buildDependencies = new ArrayList<>();


    public TrajetScan3DAccessorFactory(IModelImpact model, FrameReaderManager frameReaderManager, int salvoIndex, int gateIndex, int skewIndex) {


        this.immutableModelImpactNode = model.getImmutableModelImpactNode();
        this.model = model;
        this.frameReaderManager = frameReaderManager;
        this.salvoIndex = salvoIndex;
        this.gateIndex = gateIndex;
        this.skewIndex = skewIndex;

        // recover data to test the type of B_Scan
        rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, salvoIndex);
        // The cast assumes the node at salvoIndex is a RafaleNode; the sensitivity map is reached
        // through that salvo's calibration, sweep and FTP nodes.
        SensitivityMapNode sensitivityMapNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getSensitivityMapNode();


        // AAlgoImpact registers each entry on a trigger that recreates the accessor and asks for a
        // new pre-build when any of them changes.
        prebuildDependencies.add(immutableModelImpactNode);
        prebuildDependencies.add(sensitivityMapNode);
        prebuildDependencies.add(sensitivityMapNode.getFtpInfoNode().getCountOfPixelXNode());
        prebuildDependencies.add(sensitivityMapNode.getFtpInfoNode().getCountOfPixelYNode());
        prebuildDependencies.add(DefaultContext.getGlobalContext().getDisplaySignalsNode());
        prebuildDependencies.add(DefaultContext.getGlobalContext().getDisplayBeamsNode());
        prebuildDependencies.add(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode());
    }


    @Override
    public ITrajetScan3DAccessor create() {

        try {
            // Reading the node value can be interrupted; the interruption is rethrown unchecked
            // below.
            IImmutableModelImpact immutableModelImpact = immutableModelImpactNode.getValue();

            // Branch order decides ties: a model with imported laws never reaches the FTP branch,
            // and an FTP model with 3 sequences still gets the TFM accessor.
            if (immutableModelImpact.isImportLaws()) {
                return new TrajetImportLawNoRaypath3DAccessor(immutableModelImpact, frameReaderManager, salvoIndex, gateIndex, (int) immutableModelImpact.getAmplitudeRefValue());
            } else if (immutableModelImpact.isFTP()) {
                // With PCI the amplitude reference is computed from the salvo; otherwise the
                // model's reference value is truncated to int.
                final int finalAmpRef = immutableModelImpact.isPCI() ? ImpactTools.computeAmpRef((Rafale) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(salvoIndex)) : (int) immutableModelImpact.getAmplitudeRefValue();
                return new TrajetTfmScan3DAccessor(immutableModelImpact, frameReaderManager, salvoIndex, finalAmpRef);
            } else if (immutableModelImpact.getNbSequences() > 1) {
                return new TrajetEScan3DAccessor(immutableModelImpact, frameReaderManager, salvoIndex, gateIndex, (int) immutableModelImpact.getAmplitudeRefValue());
            } else if (immutableModelImpact.getNbTirs() > 1) {
                // Several shots in more than one group need the accessor that also takes
                // skewIndex; with a single group skewIndex is not passed on.
                if (immutableModelImpact.getNbGroupesTirs() > 1) {
                    return new TrajetMultiSScan3DAccessor(immutableModelImpact, frameReaderManager, salvoIndex, gateIndex, skewIndex, (int) immutableModelImpact.getAmplitudeRefValue());
                } else {
                    return new TrajetSScan3DAccessor(immutableModelImpact, frameReaderManager, salvoIndex, gateIndex, (int) immutableModelImpact.getAmplitudeRefValue());
                }
            } else if (immutableModelImpact.isSectorialBalayage() && immutableModelImpact.getNbSequences() == 1 && immutableModelImpact.getNbTirs() == 1) {
                // Single sequence and single shot: the size is chosen to hold about 256*256 pixels
                // at the X/Y aspect ratio. For example, X extent 2 and Y extent 0.5 give ratio 4,
                // width sqrt(4*65536)=512 and height 512/4=128.
                return new TrajetSScan3DAccessor(immutableModelImpact, frameReaderManager, salvoIndex, gateIndex, (int) immutableModelImpact.getAmplitudeRefValue()) {
                    @Override
                    public int[] computeSize() {
                        double deltaX = getXMax() - getXMin();
                        // A zero X extent would give ratio 0 and a zero width, so it is replaced
                        // by 1.
                        if (Math.abs(deltaX) < EPSILON) // can happen with only tir
                            deltaX = 1;
                        double ratioXY = deltaX / (getYMax() - getYMin());
                        int widthInit = (int) Math.sqrt(ratioXY * (256 * 256));
                        return new int[]{widthInit, (int) (widthInit / ratioXY)};
                    }
                };
            }
            //Case else: it is linear scan mode (default one, so don't need to test it, just avoid wrong  configuration)
            else if (immutableModelImpact.isLinearBalayage() && immutableModelImpact.getNbSequences() == 1 && immutableModelImpact.getNbTirs() == 1) {
                // Same sizing rule as the sectorial case, applied to the linear-scan accessor.
                return new TrajetEScan3DAccessor(immutableModelImpact, frameReaderManager, salvoIndex, gateIndex, (int) immutableModelImpact.getAmplitudeRefValue()) {
                    @Override
                    public int[] computeSize() {
                        double deltaX = getXMax() - getXMin();
                        if (Math.abs(deltaX) < EPSILON) // can happen with only tir
                            deltaX = 1;
                        double ratioXY = deltaX / (getYMax() - getYMin());
                        int widthInit = (int) Math.sqrt(ratioXY * (256 * 256));
                        return new int[]{widthInit, (int) (widthInit / ratioXY)};
                    }
                };
            } else {
                // Reached for a single sequence and single shot that is neither sectorial nor
                // linear; callers get no accessor.
                return null;

            }
        } catch (InterruptedException e) {
            // create() declares no checked exception, so the interruption is wrapped.
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        return prebuildDependencies;
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return buildDependencies;
    }
}
