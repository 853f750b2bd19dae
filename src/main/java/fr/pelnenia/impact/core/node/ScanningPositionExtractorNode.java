/*
 * Builds the position extractor used while scanning from the motion trajectory, the encoder
 * settings and an optional reset position. It is recomputed whenever any registered input changes:
 * the first trajectory axis and its encoded input, unit and inversion, plus each encoder axis's
 * input, start, resolution, inversion and unit node. The reset position enters negated as an
 * offset.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.util.ImpactTools;

public class ScanningPositionExtractorNode extends AComputeNode<IPositionExtractor>
{
    /**
     * Trajectory source; its whole value is passed to the builder, and its first axis drives the
     * dependencies.
     */
    private final MotionTrajectoryNode trajectoryNode;
    /**
     * Encoder configuration; its axes are observed up to the hardware maximum scanner count.
     */
    private final CodeurMecaNode coderNode;
    /**
     * Reset position; its opposite is used as the offset, and a null value means no offset.
     */
    private final IRONode<Double> resetPositionNode;

    /**
     * Constructeur du noeud
     *
     * @param trajectoryNode Noeud de la trajectoire
     * @param coderNode Noeud des codeurs
     * @param resetPositionNode Noeud de la position de remise à zéro, son opposé sert de décalage
     */
    public ScanningPositionExtractorNode(MotionTrajectoryNode trajectoryNode,
                                         CodeurMecaNode coderNode,
                                         IRONode<Double> resetPositionNode)
    {
        super(IPositionExtractor.class);

        this.trajectoryNode = trajectoryNode;
        this.coderNode = coderNode;
        this.resetPositionNode = resetPositionNode;

        addDependency(trajectoryNode.getFirstAxisNode());


        addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getInputNode());
        addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getUnitNode());
        addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getInvertedNode());

        // One dependency set is registered for each axis id yielded by the maximum scanner count,
        // whether or not that axis is in use.
        for (int axeId : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax()))
        {
            addDependency(coderNode.getAxeNode(axeId));
            addDependency(coderNode.getAxeNode(axeId).getInputNode());
            addDependency(coderNode.getAxeNode(axeId).getStartNode());
            addDependency(coderNode.getAxeNode(axeId).getResolutionNode());
            addDependency(coderNode.getAxeNode(axeId).getInvertedNode());
            addDependency(coderNode.getAxeNode(axeId).getAxisTypeNode().getEnumUnitNode());
        }
        addDependency(resetPositionNode);
    }

    @Override
    public IPositionExtractor computePropertyValue()
    {
        // The offset defaults to 0 when no reset position is set.
        double resetPosition = 0.0;

        if (this.resetPositionNode.getValue() != null)
        {
            // For example, a reset position of 12.5 gives an offset of -12.5.
            resetPosition = -resetPositionNode.getValue();
        }

        return ImpactTools.buildScanningPositionExtractor(
                trajectoryNode.getValue(), coderNode.getValue(), resetPosition, true);
    }
}
