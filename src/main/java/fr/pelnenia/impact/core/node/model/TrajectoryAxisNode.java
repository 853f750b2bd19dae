/*
 * Wraps a trajectory axis property as a node whose concrete kind (none, time, increment or
 * encoded) is chosen through a lazily built type node, and whose step and unit nodes switch to the
 * matching child axis node for that kind. When the type node creates a new axis object, the
 * factory reads the global context. For an encoded axis over a full 360 degree external cylinder
 * it presets the range to the circumference. For an increment axis it derives a default step from
 * the first rafale that uses an L0 sweep, an FTP sweep or a multi-axis decoupage. Orientation
 * comes from the enclosing motion trajectory, kept for the first axis and swapped for the second,
 * and every derived node is built on first access and cached in a field.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryAxisNode extends APropertyNode<TrajectoryAxis>
{
    @Override
    public void clearLastValues()
    {
        // The type node is cleared as well, but only once getTypeNode has built it.
        super.clearLastValues();
        if (typeNode != null)
            typeNode.clearLastValues();
    }

    /**
     * Each value is registered against an axis model class in getTypeNode; None is registered with
     * no class.
     */
    public enum TrajectoryAxisType
    {
        None,
        Time,
        Increment,
        Encoded
    }

    /**
     * Child axis nodes are looked up by their model class. getStepNode and getUnitNode use these
     * getters to wire the reference for each kind.
     */
    public TrajectoryTimeAxisNode getTimeAxisNode()
    {
        return (TrajectoryTimeAxisNode) getChildNode(TrajectoryTimeAxis.class);
    }

    public TrajectoryEncodedAxisNode getEncodedAxisNode()
    {
        return (TrajectoryEncodedAxisNode) getChildNode(TrajectoryEncodedAxis.class);
    }

    public TrajectoryIncrementAxisNode getIncrementAxisNode()
    {
        return (TrajectoryIncrementAxisNode) getChildNode(TrajectoryIncrementAxis.class);
    }

    public TrajectoryAxisNode(IRONode<?> parentNode, IRONode<?> propertyNameNode, Class<TrajectoryAxis> valueClass)
    {
        super(parentNode, propertyNameNode, valueClass);
    }

    /**
     * Null until getTypeNode runs, which is why clearLastValues checks it.
     */
    private PropertyTypeNode<TrajectoryAxisType, TrajectoryAxis> typeNode;

    public INode<TrajectoryAxisType> getTypeNode()
    {
        if (typeNode == null)
        {
            // The type node calls this factory to build a new axis of the requested class through
            // the model facade, then applies context-dependent defaults before returning it.
            PropertyTypeNode.IPropertyTypeObjectFactory<TrajectoryAxis> factory = new PropertyTypeNode.IPropertyTypeObjectFactory<TrajectoryAxis>()
            {
                @Override
                public <T extends TrajectoryAxis> T createObject(Class<T> clazz, TrajectoryAxis oldAxis)
                {
                    TrajectoryAxis clonedAxis = GekkoUtil.getApplication().getImpactModelFacade().createModel(clazz);
                    // The external cylinder is fetched for every requested class, but only the
                    // encoded case reads it.
                    CylindreExterneNode cylinder = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode();
                    // The range is preset only when the cylinder has a value and its angular
                    // sector equals exactly 360.0. For example, a radius of 10 gives start 0 and
                    // end 2π·10 ≈ 62.83.
                    if ((clazz == TrajectoryEncodedAxis.class) && (cylinder.getValue() != null))
                        if (cylinder.getSecteurAngulaireNode().getValue() == 360.0)
                        {
                            TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) clonedAxis;
                            encodedAxis.setStart(0.0);
                            encodedAxis.setEnd(Math.PI * 2 * cylinder.getRayonExterneNode().getValue());
                        }

                    // Runs for every created class; initStep changes only increment axes.
                    initStep(clonedAxis);
                    return (T) clonedAxis;
                }
            };
            // The type node is built with this node as its owner and the factory above, so
            // choosing a type goes through createObject.
            typeNode = new PropertyTypeNode<TrajectoryAxisType, TrajectoryAxis>(TrajectoryAxisType.class, this, factory);
            typeNode.addType(TrajectoryAxisType.None, null);
            typeNode.addType(TrajectoryAxisType.Time, TrajectoryTimeAxis.class);
            typeNode.addType(TrajectoryAxisType.Encoded, TrajectoryEncodedAxis.class);
            typeNode.addType(TrajectoryAxisType.Increment, TrajectoryIncrementAxis.class);
        }
        return typeNode;
    }

    /**
     * Sets a default step on a newly created increment axis from calibration data. Every rafale is
     * sorted into three independent lists, so one rafale may land in several. The first rafale of
     * the first non-empty list, in the order L0, then FTP, then multi-axis, decides the step. If
     * all three lists are empty, the step keeps whatever the new model object holds.
     */
    private void initStep(TrajectoryAxis clonedAxis)
    {
        if (clonedAxis instanceof TrajectoryIncrementAxis)
        {
            TrajectoryIncrementAxis trajectoryIncrementAxis = (TrajectoryIncrementAxis) clonedAxis;
            CalibrationNode calibrationNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode();
            ListPropertyNode<Rafale> rafalesNode = calibrationNode.getRafalesNode().getListRafaleNode();
            List<RafaleNode> balayageL0Rafales = new ArrayList<RafaleNode>();
            List<RafaleNode> balayageFTPRafales = new ArrayList<RafaleNode>();
            List<RafaleNode> multiAxisRafales = new ArrayList<RafaleNode>();

            // Iterates over the indexes MathUtil.count yields for the rafale list size, reading
            // each rafale node and its value.
            for (int i : MathUtil.count(rafalesNode.getSizeNode().getValue()))
            {
                RafaleNode rafaleNode = rafalesNode.getNodeAt(Rafale.class, i);

                Rafale rafale = rafaleNode.getValue();
                if (ImpactTools.isBalayageL0(rafale))
                {
                    balayageL0Rafales.add(rafaleNode);
                }
                if (ImpactTools.isBalayageFTP(rafale))
                {
                    balayageFTPRafales.add(rafaleNode);
                }

                // The decoupage type is read as a raw value and cast. Only DecMultiLineaire and
                // DecMultiMatriciel count as multi-axis.
                DecoupageNode.DecoupageType decoupageType = (DecoupageNode.DecoupageType) rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode().getDecoupageTypeNode().getValue();
                if (decoupageType == DecoupageNode.DecoupageType.DecMultiLineaire || decoupageType == DecoupageNode.DecoupageType.DecMultiMatriciel)
                {
                    multiAxisRafales.add(rafaleNode);
                }

            }

            boolean isL0 = !balayageL0Rafales.isEmpty();
            boolean isFTP = !balayageFTPRafales.isEmpty();
            boolean isMultiAxis = !multiAxisRafales.isEmpty();
            if (isL0 || isFTP || isMultiAxis)
            {
                double step;
                // L0 case: the step is 0.9 × (last balayage element − first element − aperture) ×
                // first pitch, rounded to the nearest multiple of minStep. For example, elements 0
                // to 63, aperture 16 and pitch 0.5 give 47 × 0.5 = 23.5, then 21.15. With minStep
                // 0.5, 21.15 / 0.5 + 0.5 = 42.8 truncates to 42, giving 21.0.
                if (isL0)
                {
                    RafaleNode rafaleNode = balayageL0Rafales.get(0);
                    DecoupageNode<?> decoupageNode = rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode();
                    Decoupage decoupage = decoupageNode.getValue();
                    double stepValue = ImpactTools.computePitches(decoupage)[0];
                    Balayage balayage = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue();
                    double beginRangeMin = ImpactTools.getFirstElement(balayage);
                    double endRangeMin = ImpactTools.getLastElement(balayage);
                    double rangeMin = endRangeMin - beginRangeMin - ImpactTools.getAperture(rafaleNode.getValue());
                    rangeMin = rangeMin * stepValue;
                    // The call passes a Double node built from the class alone and canRound false.
                    // If computeMinStep reaches its last branch, it inverts that node's value when
                    // it is non-zero and otherwise uses the validator minimum.
                    double minStep = computeMinStep(NodeFactory.getInstance().createExternalNode(Double.class), rafaleNode, NodeFactory.getInstance().createExternalNode(false));
                    rangeMin *= 0.9;
                    // Adding 0.5 before the int cast rounds to the nearest multiple for positive
                    // values. For negative values the cast truncates toward zero instead.
                    rangeMin = (int) ((rangeMin / minStep) + 0.5) * minStep;
                    step = rangeMin;
                } else if (isFTP)
                {
                    RafaleNode rafaleNode = balayageFTPRafales.get(0);
                    FTPNode ftpNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
                    double ftpLength = ftpNode.getLargeurNode().getValue();
                    double step2 = FTPTools.getPixelXStep(ftpLength, ftpNode.getFtpInfoNode().getValue());
                    ftpLength *= 0.9;
                    ftpLength = (int) ((ftpLength / step2) + 0.5) * step2;
                    step = ftpLength;
                } else
                {
                    RafaleNode rafaleNode = multiAxisRafales.get(0);
                    TransducerNode transducerNode = rafaleNode.getTransducerEmissionNode();
                    SondeNode sondeNode = transducerNode.getSondeNode();
                    Decoupage decoupage = sondeNode.getDecoupageNode().getValue();
                    double ftpStep = ImpactTools.computePitches(decoupage)[0];
                    double size = ImpactTools.computeNbElementsLength(decoupage, transducerNode.getValue());
                    ftpStep *= size;
                    ftpStep /= 2;
                    step = ftpStep;
                }
                // Only reached when at least one list was non-empty, so step is always assigned by
                // one of the three branches.
                trajectoryIncrementAxis.setStep(step);
            }
        }
    }

    /**
     * Returns the node's value when it is set; otherwise returns the validator maximum for the
     * encoded axis "step" property.
     */
    public static double computeMaxStep(IRONode<Double> maxStepNode)
    {
        if (maxStepNode.getValue() != null)
            return maxStepNode.getValue();
        return (Double) getFacade().getNumberValidator(TrajectoryEncodedAxis.class, "step", Double.class).getMaxValue();
    }

    /**
     * Picks the minimum step from the rafale's balayage in priority order: an electronic sweep
     * with a pitch and zero angle, then FTP, then ATFM, then a fallback. In the fallback, canRound
     * true always yields the validator minimum. Otherwise a non-zero minStepNode value is treated
     * as a frequency and inverted.
     */
    public static double computeMinStep(IRONode<Double> minStepNode, RafaleNode rafaleNode, IRONode<Boolean> canRoundNode)
    {
        double minStepValue;
        BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        SondeNode sondeNode = rafaleNode.getTransducerEmissionNode().getSondeNode();
        DecoupageNode decoupageNode = sondeNode.getDecoupageNode();
        DecMultiLineaireNode decMultiLineaireNode = decoupageNode.getDecMultiNode().getDecMultiLineaireNode();

        // The electronic sweep counts only when its angle is exactly 0.0. For example, pitch 0.5
        // and pas 2 give 1.0.
        if (balayageNode.getBalayageElectroniqueNode().getValue() != null && decMultiLineaireNode.getPitchNode().getValue() != null && balayageNode.getBalayageElectroniqueNode().getAngleNode().getValue().doubleValue() == 0.)
        {
            minStepValue = decMultiLineaireNode.getPitchNode().getValue().doubleValue() * (balayageNode.getBalayageElectroniqueNode().getPasNode().getValue().doubleValue()); // pitch * balayageElectroniquePas
        } else if (balayageNode.getFTPNode().getValue() != null)
        {
            if (balayageNode.getFTPNode().getFtpInfoNode().getValue() != null)
            {
                // Width divided by the number of gaps between X pixels; for example, width 20 over
                // 101 pixels gives 0.2.
                minStepValue = balayageNode.getFTPNode().getLargeurNode().getValue() / (balayageNode.getFTPNode().getFtpInfoNode().getCountOfPixelXNode().getValue() - 1);
            } else
            {
                // A fixed 0.1 is used when the FTP node has no FTP info.
                minStepValue = 0.1;
            }
        } else if (balayageNode.getATFMNode().getValue() != null)
        {
            // Same rule as FTP, applied to the inspection zone width and its own FTP pixel count.
            minStepValue = (balayageNode.getATFMNode().getZoneInspectionWidthNode().getValue() / (balayageNode.getATFMNode().getZoneInspectionFtpInfoNode().getCountOfPixelXNode().getValue() - 1)); // zoneInspectionWidth / (zoneInspectionFTP.countOfPixelX - 1);
        } else
        {
            // Using Max frequency
            if ((canRoundNode.getValue() == null || !canRoundNode.getValue()) && (minStepNode.getValue() != null && minStepNode.getValue() != 0))
                minStepValue = 1 / minStepNode.getValue();
            else
                minStepValue = (Double) getFacade().getNumberValidator(TrajectoryEncodedAxis.class, "step", Double.class).getMinValue();
        }
        return minStepValue;
    }

    private static IFacade getFacade()
    {
        return GekkoUtil.getApplication().getImpactModelFacade();
    }


    /**
     * Built once by getOrientationNode and then reused.
     */
    private INode<EnumOrientation> orientationNode;

    public IRONode<EnumOrientation> getOrientationNode()
    {
        if (orientationNode == null)
        {
            // Without an enclosing MotionTrajectoryNode, the orientation becomes an external node
            // holding null.
            final MotionTrajectoryNode trajectoryNode = RootNodeUtilities.getRootNode(this, MotionTrajectoryNode.class);
            if (trajectoryNode != null)
                orientationNode = new AComputeNode<EnumOrientation>(EnumOrientation.class, trajectoryNode.getOrientationNode(), getPropertyNameNode())
                {
                    @Override
                    public EnumOrientation computePropertyValue()
                    {
                        // The property name decides the role: "firstAxis" keeps the trajectory
                        // orientation, "secondAxis" gets it swapped, and any other name yields
                        // null.
                        if ("firstAxis".equals(TrajectoryAxisNode.this.getPropertyNameNode().getValue()))
                        {
                            return trajectoryNode.getOrientationNode().getValue();
                        } else if ("secondAxis".equals(TrajectoryAxisNode.this.getPropertyNameNode().getValue()))
                            return invert(trajectoryNode.getOrientationNode().getValue());
                        else
                            return null;
                    }
                };
            else
                orientationNode = NodeFactory.getInstance().createExternalNode((EnumOrientation) null);
        }
        return orientationNode;
    }

    private static EnumOrientation invert(EnumOrientation value)
    {
        // Switching on a null value throws NullPointerException, and any value other than ALONG or
        // ACROSS throws UnsupportedOperationException.
        switch (value)
        {
            case ALONG:
                return EnumOrientation.ACROSS;
            case ACROSS:
                return EnumOrientation.ALONG;
            default:
                throw new UnsupportedOperationException();
        }
    }


    private SwitchedRONode<TrajectoryAxisType, Double> stepNode;

    public IRONode<Double> getStepNode()
    {
        if (stepNode == null)
        {
            // Building the step switch also builds the type node and all three child axis nodes.
            // None reads a constant 0.0.
            stepNode = new SwitchedRONode<TrajectoryAxisType, Double>(Double.class, getTypeNode());
            stepNode.addRefNode(TrajectoryAxisType.None, NodeFactory.getInstance().createExternalNode(0.0));
            stepNode.addRefNode(TrajectoryAxisType.Time, getTimeAxisNode().getStepNode());
            stepNode.addRefNode(TrajectoryAxisType.Encoded, getEncodedAxisNode().getStepNode());
            stepNode.addRefNode(TrajectoryAxisType.Increment, getIncrementAxisNode().getStepNode());
        }
        return stepNode;
    }


    private SwitchedRONode<TrajectoryAxisType, EnumUnit> unitNode;

    public IRONode<EnumUnit> getUnitNode()
    {
        if (unitNode == null)
        {
            // Time axes always report SECONDS and None reports NONE. Encoded and increment axes
            // read their own unit child.
            unitNode = new SwitchedRONode<TrajectoryAxisType, EnumUnit>(EnumUnit.class, getTypeNode());
            unitNode.addRefNode(TrajectoryAxisType.None, NodeFactory.getInstance().createExternalNode(EnumUnit.NONE));
            unitNode.addRefNode(TrajectoryAxisType.Time, NodeFactory.getInstance().createExternalNode(EnumUnit.SECONDS));
            unitNode.addRefNode(TrajectoryAxisType.Encoded, getEncodedAxisNode().getUnitNode());
            unitNode.addRefNode(TrajectoryAxisType.Increment, getIncrementAxisNode().getUnitNode());
        }
        return unitNode;
    }


}
