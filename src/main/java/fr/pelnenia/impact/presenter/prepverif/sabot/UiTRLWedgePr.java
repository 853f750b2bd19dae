/*
 * Presenter for the TRL wedge form: it binds the current transducer's wedge roof angle, gap and
 * squint nodes to the form's text fields, with validators on roof angle and gap, number formats
 * from preferences and the distance unit label beside the gap. install builds these bindings from
 * the transducer current at that moment, through getWedgeTRLNode and the lazily cached validator
 * getters. It also registers a trigger that watches gap and roof angle and, when its conditions
 * hold, asks the calibration model's services to recompute the PE native path.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NativeTrajetNominalValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.gui.prepverif.sabot.UiTRLWedge;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.util.ImpactTools;

public class UiTRLWedgePr extends APresenter<UiTRLWedge> {
	public UiTRLWedgePr (IGlobalContext context, UiTRLWedge pComposant) {
		super(context, pComposant);
	}

	/**
	 * Groups the validators already carried by the wedge's roof angle, gap and squint nodes into
	 * one multi-validator, in that order; it reads the wedge through the given transducer, not
	 * through the context.
	 */
	public static IMultiValidatorNode buildValidatorNode(TransducerNode transducerNode) {
        IMultiValidatorNode result = NodeFactory.getInstance().createMultiValidatorNode();
        WedgeTRLNode wedgeTRLNode = transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode();
        result.addValidatorNode(wedgeTRLNode.getRoofAngleNode().getValidatorNode());
        result.addValidatorNode(wedgeTRLNode.getGapNode().getValidatorNode());
        result.addValidatorNode(wedgeTRLNode.getSquintNode().getValidatorNode());
        return result;
    }
    public IValidatorNode<Double> roofAngleValidatorNode;

    /**
     * Built on the first call and reused afterwards, so the transducer argument only matters on
     * that first call; later calls return the same node whatever transducer they pass.
     */
    public IValidatorNode<Double> getRoofAngleValidatorNode(TransducerNode transducerNode) {
        if (roofAngleValidatorNode == null) {
            roofAngleValidatorNode = buildNativeTrajetNominalValidatorNode(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getRoofAngleNode(), getCurrentRafaleNode());
        }
        return roofAngleValidatorNode;
    }
    public IValidatorNode<Double> gapValidatorNode;

    public IValidatorNode<Double> getGapValidatorNode(TransducerNode transducerNode) {
        if (gapValidatorNode == null) {
            gapValidatorNode = buildNativeTrajetNominalValidatorNode(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getGapNode(), getCurrentRafaleNode());
        }
        return gapValidatorNode;
    }

    /**
     * Pairs the number node with the calibration-shots node of the given rafale.
     */
    public static IValidatorNode<Double> buildNativeTrajetNominalValidatorNode(INumberNode<Double> pDoubleNode, RafaleNode rafaleNode) {
        return new NativeTrajetNominalValidatorNode(pDoubleNode, rafaleNode.getCalibrationTirsNode());
    }

	@Override
	public void validateModel() {
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void install() {
		super.install();
		addSynchro(getWedgeTRLNode().getRoofAngleNode().createSynchro(getComponent().getFtfRoofAngle(),"value",getRoofAngleValidatorNode(getContext().getCurrentTransducerNode()))); // PRECISER ICI LE DEGRE D'ANGLE
    	// The gap goes through a node made by createMmInchNode rather than being bound directly,
    	// which matches the distance-unit label bound to getLblUnitGap below.
    	addSynchro(NodeFactory.getInstance().createMmInchNode(getWedgeTRLNode().getGapNode()).createSynchro(getComponent().getFtfGap(),"value",getGapValidatorNode(getContext().getCurrentTransducerNode()))); //PRECISER LE TYPE DE VALEUR
		addSynchro(getWedgeTRLNode().getSquintNode().createSynchro(getComponent().getFtfSquint(),"value"));
		// The gap field gets getDecimalFormatNode(2,3), while roof angle and squint both get
		// (2,2).
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,3).createSynchro(getComponent().getFtfGap(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,2).createSynchro(getComponent().getFtfRoofAngle(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2,2).createSynchro(getComponent().getFtfSquint(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitGap(),"value"));
		addActivityUpdate(getComputePENativeTrajetTrigger());
	}

	/**
	 * Resolves the wedge from the context's current transducer on every call, unlike the cached
	 * validators and trigger, which keep what they saw when first built.
	 */
	private WedgeTRLNode getWedgeTRLNode() {
		return getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getWedgeTRLNode();
	}
	private AMultiInvalidationTrigger computePENativeTrajetTrigger;

	// Recalcule le trajet natif PE en mono dès que l'écart ou l'angle de toit du sabot change
	public AMultiInvalidationTrigger getComputePENativeTrajetTrigger() {
		if (computePENativeTrajetTrigger == null) {
			computePENativeTrajetTrigger = new AMultiInvalidationTrigger(this) {
				{
					addDependency(getWedgeTRLNode().getGapNode());
					addDependency(getWedgeTRLNode().getRoofAngleNode());
				}
				@Override
				public void invalidated() {
					// Recomputes only when all three hold: the current rafale's emission counts as
					// mono for ImpactTools.isMono, its calibration PE node has a value, and the
					// wedge node has a value; otherwise the change is ignored. The model is
					// fetched in Calibration_PorteMono mode for the current rafale index, and its
					// services must be a ServicesCivaModel or the cast fails.
					if (ImpactTools.isMono(getCurrentRafaleNode().getTransducerEmissionNode().getValue())
							&& getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationPENode().getValue() != null
							&& getWedgeTRLNode().getValue() != null) {
						((ServicesCivaModel) GekkoUtil.getApplication().getModelImpact(
								ModelMode.Calibration_PorteMono,
								getContext().getCurrentRafaleIndexProperty().getValue().intValue()
						).getServicesCiva()).computePENativeTrajet();
					}
				}
			};
		}
		return computePENativeTrajetTrigger;
	}
}
