/*
 * Drives the sectorial-sweep settings panel. It binds the panel's fields to the current salvo's
 * sweep, aperture, probe positioning and material nodes, and builds the validators that colour
 * those fields. Static builders let callers build the full validator set for any salvo, while
 * instance getters create each node once and reuse it on later calls. On entry, an oversized
 * standard aperture is clamped before the user sees it. Derived nodes (focalisation status,
 * custom/standard mode, shear-wave availability, orientation edition mode) recompute from their
 * declared dependencies, and the Swing widgets follow them through synchros.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedIntegerDoubleNode;
import fr.pelnenia.impact.core.node.CustomApertureValidatorNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberAdapterNode;
import fr.pelnenia.impact.core.node.RefractionValidatorNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.ApertureNode;
import fr.pelnenia.impact.core.node.model.ApertureNode.ApertureType;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode.CoderMecaType;
import fr.pelnenia.impact.core.node.model.CustomApertureNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.UiBalayageSectoriel;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage.EnumTypeBalayage;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.ApertureValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.FirstElementValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.NbShotValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.StepAngleValidatorNode;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CustomAperture;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.util.ImpactTools;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Balayage sectoriel component presenter.
 */
public class UiBalayageSectorielPr extends APresenter<UiBalayageSectoriel> {

    /**
     * Built once when the class loads and shared by every instance. The pattern "0.##" shows at
     * most two fraction digits and drops trailing zeros, so 2.0 shows as "2" and 1.5 as "1.5".
     */
    private static final DecimalFormat twoDecimalFormatter =  getApplication().getLangManager().createLocalizedDecimalFormat("0.##");

    /**
     * Static cache filled by getValidatorNode on first use. It keeps the validators built for the
     * salvo that was current at that moment.
     */
    private static IMultiValidatorNode validatorNode;
    
    /**
     * Decides whether the orientation control is free text (EDITION) or a choice list (SELECTION).
     * Created lazily by its getter.
     */
    private IRONode<UiBalayageSectoriel.EnumEditionMode> transducerOrientationEditionModeNode;

    /**
     * Lazily created per-presenter validators and compute nodes. Each getter builds its node on
     * the first call and returns the same instance afterwards.
     */
    private AValidatorNode<Integer> nbShotValidatorNode;
    private AValidatorNode<CustomAperture> customApertureValidatorNode;
    private AComputeNode<FocalisationStatus> focalisationStatusNode;
    private AComputeNode<Boolean> isCustomModeNode;
    private AComputeNode<Boolean> isStandardModeNode;
	private AValidatorNode<Balayage> refractionValidatorNode;
    /**
     * Static and shared by all instances. Built from the aperture node that was current on the
     * first call to getTrueApertureValueNode.
     */
    private static SwitchedNumberNode<ApertureType, Integer> trueApertureValueNode;
    /**
     * Static like trueApertureValueNode. It resolves the first element from the aperture type
     * selected when it was first built.
     */
    private static SwitchedNumberNode<ApertureType, Integer> trueFirstElementValueNode;
    private BoundedNumberFieldValidatorNode<Integer> apertureValidatorNode;
    private BoundedNumberFieldValidatorNode<Integer> firstElementValidatorNode;
    private BoundedNumberFieldValidatorNode<Double> stepAngleValidatorNode;
    /**
     * True when the material's transverse wave velocity is non-zero. It drives the enabled state
     * of the shear-wave radio button.
     */
    private AComputeNode<Boolean> shearWaveEnabledNode;

    /**
     * Build and get validators node.
     *
     * @return validator node
     */
    public static IMultiValidatorNode getValidatorNode() {
        // Built only once. Later calls return the cached node even if the current salvo or part
        // has changed since.
        if (validatorNode == null) {
           // Uses the salvo and parametric part current at this first call.
           validatorNode = buildValidatorNode(getCurrentRafaleNode(),getPieceParametriqueNode());
        }
        return validatorNode;
    }

    /**
     * Build and get validators node.
     *
     * @return validator node
     */
    public static IMultiValidatorNode buildValidatorNode(RafaleNode rafaleNode, PieceParametriqueNode pieceParametriqueNode) {
        // Each call returns a fresh multi-validator holding new builder-made validators, so it
        // shares no instances with the per-presenter fields.
        IMultiValidatorNode node = NodeFactory.getInstance().createMultiValidatorNode();
        
        
        // Resolved once here so the aperture and angle validators below all read the same
        // sectorial-sweep node.
        BalayageSectorielNode balayageSectorielNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode();
        // Aperture validators in both modes are added whatever type is selected: standard count
        // and first element, plus custom emission and reception lists.
        node.addValidatorNode(balayageSectorielNode.getApertureNode().getValidatorNode());
        node.addValidatorNode(balayageSectorielNode.getApertureNode().getStandardApertureNode().getElementCountNode().getValidatorNode());
        node.addValidatorNode(balayageSectorielNode.getApertureNode().getStandardApertureNode().getFirstElementNode().getValidatorNode());
        node.addValidatorNode(balayageSectorielNode.getApertureNode().getCustomApertureNode().getEmissionElementsNode().getValidatorNode());
        node.addValidatorNode(balayageSectorielNode.getApertureNode().getCustomApertureNode().getReceptionElementsNode().getValidatorNode());
        node.addValidatorNode(balayageSectorielNode.getAngleDebutNode().getValidatorNode());
        node.addValidatorNode(balayageSectorielNode.getAngleFinNode().getValidatorNode());
        // The step, shot-count, aperture and first-element checks need the whole sweep node, not
        // just the sectorial child, so they get the parent BalayageNode.
        node.addValidatorNode(buildStepAngleValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()));
        node.addValidatorNode(buildNbShotValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()));
        node.addValidatorNode(balayageSectorielNode.getNativeTrajetNode().getValidatorNode());
        // Aperture and first-element bounds are checked against the salvo's emission transducer.
        node.addValidatorNode(buildApertureValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(),rafaleNode.getTransducerEmissionNode()));
        node.addValidatorNode(buildFirstElementValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(),rafaleNode.getTransducerEmissionNode()));
		node.addValidatorNode(buildCustomApertureValidatorNode(balayageSectorielNode.getApertureNode().getCustomApertureNode()));
		// The tee-weld offset check is built by UiCalibrationBalayagePr from this salvo's probe
		// positioning node.
		node.addValidatorNode(UiCalibrationBalayagePr.buildOffsetTeeWeldValidatorNode(UiCalibrationBalayagePr.getTransducerPositionningNode(rafaleNode)));
		// Refraction is checked against the wedge (sabot) velocity and the part material's
		// longitudinal and transverse velocities, all taken from the arguments rather than the
		// current context.
		node.addValidatorNode(buildRefractionValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(),rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode(),pieceParametriqueNode.getMateriauNode().getVitesseOndeLNode(),pieceParametriqueNode.getMateriauNode().getVitesseOndeTNode()));
       
        return node;
    }

    /**
     * Build and get refraction validators node.
     *
     * @return refraction validator node
     */
    private static RefractionValidatorNode buildRefractionValidatorNode(BalayageNode<Balayage> balayageNode,DoublePropertyNode transducerVelocityNode,DoublePropertyNode vitesseOndeLNode,DoublePropertyNode vitesseOndeTNode) {
        // Creates a new refraction validator for the sectorial sweep type on each call. The
        // velocity nodes passed in decide which salvo and material it watches.
        return new RefractionValidatorNode(balayageNode, transducerVelocityNode,vitesseOndeLNode,vitesseOndeTNode, TrueActivity.get(), UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL);
    }
    
    /**
     * Get refractionValidatorNode
     */
    private AValidatorNode<Balayage> getRefractionValidatorNode() {
	     // Built on first use from the salvo and material current at that time, and reused
	     // afterwards by getFocalisationStatusNode.
	     if (refractionValidatorNode == null) {
			 refractionValidatorNode = buildRefractionValidatorNode(getBalayageNode(), getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode(), getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode(), getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode());
		}
		return refractionValidatorNode;
    }


    private static CustomApertureValidatorNode buildCustomApertureValidatorNode(CustomApertureNode node) {
        // Whatever node is passed, the transducers come from the salvo current at call time, and
        // the hardware layer comes from the application.
        return new CustomApertureValidatorNode(node, getCurrentRafaleNode().getTransducerEmissionNode(), getCurrentRafaleNode().getTransducerReceptionNode(), getApplication().getHAL());
    }

    /**
     * Built on first use for the current salvo's custom aperture. It feeds the validMode synchro
     * of the custom configuration button.
     */
    private AValidatorNode<CustomAperture> getCustomApertureValidatorNode() {
        if (customApertureValidatorNode == null) {
            customApertureValidatorNode = buildCustomApertureValidatorNode(getApertureNode().getCustomApertureNode());
        }
        return customApertureValidatorNode;
    }

    /**
     * The arguments only matter on the first call. Later calls return the cached node whatever
     * sweep or transducer is passed.
     */
    public BoundedNumberFieldValidatorNode<Integer> getApertureValidatorNode(BalayageNode<Balayage> balayageNode,TransducerNode transducerNode) {
        if (apertureValidatorNode == null) {
            apertureValidatorNode = buildApertureValidatorNode(balayageNode,transducerNode);
        }
        return apertureValidatorNode;
    }
    
    private static ApertureValidatorNode buildApertureValidatorNode(BalayageNode<Balayage> balayageNode,TransducerNode transducerNode) {
        // Besides the sweep and transducer, the bound check receives the
        // hide-items-without-license preference and the license manager.
        return new ApertureValidatorNode(balayageNode,transducerNode, TrueActivity.get(), UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL,getFacade().getPreferencesNode().getHideItemWithoutLicenseNode(),getApplication().getLicenseManager());
    }
    


    /**
     * Build and get nbShot validators node.
     *
     * @return nbShot validator node
     */
    private static AValidatorNode<Integer> buildNbShotValidatorNode(BalayageNode<Balayage> node) {
        // Validates the sectorial shot count for the given sweep. Each call makes a new instance.
        return new NbShotValidatorNode(node.getBalayageSectorielNode().getNbTirNode(),node,UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL);
    }
    
    /**
     * Build and get nbShot validators node.
     *
     * @return nbShot validator node
     */
    public AValidatorNode<Integer> getNbShotValidatorNode(BalayageNode<Balayage> node) {
        // Cached after the first call. Later node arguments have no effect.
        if (nbShotValidatorNode == null) {
            nbShotValidatorNode = buildNbShotValidatorNode(node);
        }
        return nbShotValidatorNode;
    }
    
    /**
     * Creates a new {@link UiBalayageSectorielPr} linked to the given model and views.
     *
     * @param context   context
     * @param component views
     */
    public UiBalayageSectorielPr(IGlobalContext context, UiBalayageSectoriel component) {
        // All synchros and lazy nodes are created later, in install and the getters, not here.
        super(context, component);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void entryRoutine() {
        // The base routine runs first. The aperture is then clamped to what the probe and
        // validator allow.
        super.entryRoutine();
        checkAperture();
    }

    /**
     * Follows the current parametric part geometry. The orientation controls are shown or hidden
     * depending on whether this nozzle has a value.
     */
    private NozzleNode getNozzleNode() {
        return getContext().getImpactNode()
                .getPrepVerifNode()
                .getPieceNode()
                .getPieceParametriqueNode()
                .getGeometrieNode()
                .getNozzleNode();
    }

    /**
     * Clamps the standard aperture to max = min(validator maximum, number of reception elements).
     * Example: maximum 64 and 32 reception elements gives 32. A count of 40 then becomes 32, and
     * the first element is reset to 1 so the 32 elements span 1..32.
     */
    private void checkAperture() {
    	
    	// No sectorial sweep configured: nothing to clamp.
    	if(getBalayageSectorielNode().getValue() == null)
            return;
        
        // Counts elements on the current salvo's reception transducer.
        int nbReceptionElements = ImpactTools.computeNbElements(getContext().getCurrentRafaleNode().getTransducerReceptionNode().getValue());
        // The validator's bound is computed against the emission transducer, so the stricter of
        // the two sides wins.
        int maxAperture = Math.min((Integer) getApertureValidatorNode(getBalayageNode(),getTransducerNode()).getMaxValue(), nbReceptionElements);
        // Only a standard aperture is clamped. A custom aperture lists its elements explicitly and
        // is left as is.
        if(getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getValue() != null)
        if(getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getElementCountNode().getValue() > maxAperture ){
        	// Count and first element are written together so the window never points past the
        	// last element.
        	getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getElementCountNode().setValue(maxAperture);
			getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getFirstElementNode().setValue(1);
        }	

    }

	/**
	 * Creates every synchro between the sectorial-sweep nodes and the panel widgets. Lazily built
	 * nodes are created here on the first install.
	 */
	@Override
	public void install() {
		super.install();

		// The shot count is computed, not typed: the field is disabled and filled only one way by
		// the uni synchro below.
		getComponent().getFtfNbTir().setEnabled(false);
		// Limits the displayed step angle to two decimal places.
		getComponent().getFtfPasAngulaire().setDecimalFormat(twoDecimalFormatter);
		
		// Badges custom aperture config.
        addAction("Settings_FocalLaws_SectorialSweep_Aperture_Custom", getComponent().getConfigFilterBtn());
        
        // Configuration Tab
        addAction("Settings_FocalLaws_SectorialSweep_ConfigurationTab_InspectionFace", getComponent().getBtnChooseInspectionFace());

        // The offset is shown through a mm/inch conversion node, so the field follows the
        // preferred unit.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getTransducerPositionningNode().getOffsetNode(), 1, 2).createSynchro(getComponent().getFtfOffset(), "value"));
        // Colours the offset field from the tee-weld offset validator. A new validator is built
        // here, not the one in the static validator set.
        addSynchro(UiCalibrationBalayagePr.buildOffsetTeeWeldValidatorNode(getTransducerPositionningNode()).createUniColorSynchro(getComponent().getFtfOffset()));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfOffset(), "decimalFormat"));
        // Switches the orientation control between free entry and selection, following the
        // computed edition mode.
        addSynchro(getTransducerOrientationEditionModeNode().createUniSynchro(getComponent().getCplOrientation(), "selectedItem"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 1).createSynchro(getComponent().getFtfOrientation(), "decimalFormat"));
        // The same orientation node feeds both the text field and the combo box, so the two always
        // show one value.
        addSynchro(getTransducerPositionningNode().getOrientationNode().createSynchro(getComponent().getFtfOrientation(), "value"));
        addSynchro(getTransducerPositionningNode().getOrientationNode().createSynchro(getComponent().getCbxOrientation(), "selectedItem"));
        // The combo's choices follow the global orientation. ALONG offers 90 and 270 degrees,
        // ACROSS offers 0 and 180, and any other value throws UnsupportedOperationException.
        addSynchro(getOrientationNode().createUniSynchro(getComponent().getCbxOrientation(), "availableValues",
                new AForwardConverter<EnumOrientation, List<Double>>() {
                    @Override
                    public List<Double> convertForward(EnumOrientation orientation) {
                        switch (orientation) {
                            case ALONG: // 90 & 270
                                return Arrays.asList(90d, 270d);
                            case ACROSS: // 0 & 180
                                return Arrays.asList(0d, 180d);
                            default:
                                throw new UnsupportedOperationException();
                        }
                    }
        }));
        // The orientation control, its label and its unit label show or hide depending on whether
        // the part geometry has a nozzle value.
        addSynchro(getNozzleNode().createSynchro(getComponent().getCplOrientation(), "visible", new ObjectNonExistenceConverter()));
        addSynchro(getNozzleNode().createSynchro(getComponent().getLblOrientation(), "visible", new ObjectNonExistenceConverter()));
        addSynchro(getNozzleNode().createSynchro(getComponent().getLblOrientationUnit(), "visible", new ObjectNonExistenceConverter()));

        // Start and end angles are two-way bound. Their formats come from the preferences
        // decimal-format node.
        addSynchro(getBalayageSectorielNode().getAngleDebutNode().createSynchro(getComponent().getFtfAngleDebut(),"value"));
        addSynchro(getBalayageSectorielNode().getAngleFinNode().createSynchro(getComponent().getFtfAngleFin(),"value"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngleDebut(),"DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngleFin(),"DecimalFormat"));
        // One-way only: the view cannot write the shot count back.
        addSynchro(getBalayageSectorielNode().getNbTirNode().createUniSynchro(getComponent().getFtfNbTir(),"value"));
        addSynchro(getNbShotValidatorNode(getBalayageNode()).createUniColorSynchro(getComponent().getFtfNbTir()));
        // The step angle binding carries its bound validator, so the field shows the validator's
        // verdict on the typed value.
        addSynchro(getBalayageSectorielNode().getPasAngulaireNode().createSynchro(getComponent().getFtfPasAngulaire(),"value",getStepAngleValidatorNode(getBalayageNode())));
        
        // Wave type group. The shear-wave radio is enabled only while the material has a non-zero
        // transverse velocity.
        addSynchro(getBalayageSectorielNode().getTypeOndeNode().createSynchro(getComponent().getBgTypeOnde(),"selectedItem"));
        addSynchro(getShearWaveEnabledNode().createUniSynchro(getComponent().getRdbOndeT(),"enabled"));
              
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createUniSynchro(getComponent().getLblOffsetUnit(),"value"));
        // The inspection-face button is shown according to whether a tee-weld piece node has a
        // value.
        addSynchro(getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode().createUniSynchro(getComponent().getBtnChooseInspectionFace(), "visible", new ObjectExistenceConverter()));

        // Shows the computed focalisation status message under the options.
        addSynchro(getFocalisationStatusNode().createUniSynchro(getComponent().getLblOptionsMsg(), "value"));
        // The custom configuration button is enabled only when a custom aperture exists, and its
        // validMode follows the custom aperture validator.
        addSynchro(getIsCustomModeNode().createUniSynchro(getComponent().getConfigFilterBtn(), "enabled"));
        addSynchro(getCustomApertureValidatorNode().createUniSynchro(getComponent().getConfigFilterBtn(), "validMode"));
        // The aperture and first-element fields can be edited only when a standard aperture
        // exists. In custom mode they show the derived values.
        addSynchro(getIsStandardModeNode().createSynchro(getComponent().getFtfOuverture(), "enabled"));
        addSynchro(getIsStandardModeNode().createSynchro(getComponent().getFtf1erElement(), "enabled"));
        
        // The integer aperture is shown in a double field through ConvertedIntegerDoubleNode. The
        // format "0" with HALF_UP shows it without decimals.
        addSynchro(new ConvertedIntegerDoubleNode(getTrueApertureValueNode(),
                NodeFactory.getInstance().getZeroOneConstNode(), this).createSynchro(getComponent().getFtfOuverture(), "value"));
        // The aperture colour check uses the current emission transducer. The cached validator
        // keeps whatever transducer it was first built with.
        addSynchro(getApertureValidatorNode(getBalayageNode(),getCurrentRafaleNode().getTransducerEmissionNode()).createUniColorSynchro(getComponent().getFtfOuverture()));
        addSynchro(NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0",  RoundingMode.HALF_UP))
                .createSynchro(getComponent().getFtfOuverture(), "DecimalFormat"));
        
        // The selector writes the aperture type that the switched aperture and first-element nodes
        // key on.
        addSynchro(getApertureNode().getTypeNode().createSynchro(getComponent().getCustomConfigEnableSelector(), "selectedItem"));
        
        // Same integer-to-double wrapping and rounding as the aperture field, applied to the first
        // element.
        addSynchro(new ConvertedIntegerDoubleNode(getTrueFirstElementValueNode(),
                NodeFactory.getInstance().getZeroOneConstNode(), this).createSynchro(getComponent().getFtf1erElement(), "value"));
        addSynchro(getFirstElementValidatorNode(getBalayageNode(),getCurrentRafaleNode().getTransducerEmissionNode()).createUniColorSynchro(getComponent().getFtf1erElement()));
        addSynchro(NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0",  RoundingMode.HALF_UP))
                .createSynchro(getComponent().getFtf1erElement(), "DecimalFormat"));
        
      

	}
	
    /**
     * Cached on the first call. Later arguments are ignored.
     */
    public BoundedNumberFieldValidatorNode<Integer> getFirstElementValidatorNode(BalayageNode<Balayage> balayageNode,TransducerNode transducerNode) {
        if (firstElementValidatorNode == null) {
            firstElementValidatorNode = buildFirstElementValidatorNode(balayageNode,transducerNode);
        }
        return firstElementValidatorNode;
    }
    
    /**
     * Each call creates a new first-element bound validator for the sectorial sweep type.
     */
    public static BoundedNumberFieldValidatorNode<Integer> buildFirstElementValidatorNode(BalayageNode<Balayage> balayageNode,TransducerNode transducerNode) {
        return new FirstElementValidatorNode(balayageNode,transducerNode, TrueActivity.get(), UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL);
    }
    
	/**
	 * Cached on the first call. The node argument is used only then.
	 */
	public BoundedNumberFieldValidatorNode<Double> getStepAngleValidatorNode(BalayageNode<Balayage> node) {
        if (stepAngleValidatorNode == null) {
            stepAngleValidatorNode = buildStepAngleValidatorNode(node);
        }
        return stepAngleValidatorNode;
    }

    /**
     * Each call creates a new step-angle validator on the given sweep's angular step node.
     */
    public static BoundedNumberFieldValidatorNode<Double> buildStepAngleValidatorNode(BalayageNode<Balayage> node) {
        return new StepAngleValidatorNode(node.getBalayageSectorielNode().getPasAngulaireNode(),node, TrueActivity.get(), UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL);
    }
    /**
     * Method call by binding to compute balayageSectorielTrueApertureNode
     *
     * @return binding to trueApertureValueNode
     */
    public static INumberNode<Integer> getTrueApertureValueNode() {
        // Example: type Custom with emission elements [5, 6, 7] yields 3; type Standard yields the
        // element count; no type yields 0. Built once and shared statically.
        if (trueApertureValueNode == null) {
            // The trueApertureValueNode returned is getApertureNode().getStandardApertureNode().getElementCountNode()
            // or getApertureNode().getCustomApertureNode().getEmissionElementsNode().getSizeNode()
            // depending on the type selected in the UI aperture customs
            // Selected type
            trueApertureValueNode = new SwitchedNumberNode<>(Integer.class, getApertureNode().getTypeNode());
            // true element count when standard type
            trueApertureValueNode.addRefNode(ApertureType.Standard,
                    getApertureNode().getStandardApertureNode().getElementCountNode());
            // true element count when custom type
            trueApertureValueNode.addRefNode(ApertureType.Custom,
                    new NumberAdapterNode<>(Integer.class, getApertureNode().getCustomApertureNode().getEmissionElementsNode().getSizeNode()));
            // true element count when no type
            trueApertureValueNode.addRefNode(null, NodeFactory.getInstance().createNumberNode(Integer.valueOf(0)));
        }
        // Callers receive it as an INumberNode, so only the number view is exposed.
        return trueApertureValueNode;
    }
    
    
    
    /**
     * Method call by binding to compute trueFirstElementValueNode
     *
     * @return binding to trueFirstElementValueNode
     */
    public static INumberNode<Integer> getTrueFirstElementValueNode() {
        // Example: type Custom with emission elements [5, 6, 7] yields 5, the element at index 0;
        // type Standard yields the stored first element; no type yields 0.
        if (trueFirstElementValueNode == null) {
            // The trueFirstElementValueNode returned is getApertureNode().getStandardApertureNode().getFirstElementNode()
            // or getApertureNode().getCustomApertureNode().getEmissionElementsNode.getValue().get(0)
            // depending on the type selected in the UI aperture customs
            // Selected type
            trueFirstElementValueNode = new SwitchedNumberNode<>(Integer.class, getApertureNode().getTypeNode());
            // true first element when standard type
            trueFirstElementValueNode.addRefNode(ApertureType.Standard,
                    getApertureNode().getStandardApertureNode().getFirstElementNode());
            // true first element when custom type
            trueFirstElementValueNode.addRefNode(ApertureType.Custom,
                    new NumberAdapterNode<>(Integer.class, getApertureNode().getCustomApertureNode().getEmissionElementsNode().getNodeAt(Integer.class, 0)));
            // true first element when no type
            trueFirstElementValueNode.addRefNode(null, NodeFactory.getInstance().createNumberNode(Integer.valueOf(0)));
        }
        // Shared by every instance once built, like the aperture switched node.
        return trueFirstElementValueNode;
    }
    /**
     * Method call by binding to compute enable mode CUSTOM for emi/recp sweep type; Done by test on the value of the custom node:
     * if it is null => not enable, not focalizable; else => enable
     *
     * @return true or false
     */
    private AComputeNode<Boolean> getIsCustomModeNode() {
        // Recomputed when either the aperture node or its custom child changes, and registered for
        // activity updates.
        if (isCustomModeNode == null) {
            isCustomModeNode = new AComputeNode<Boolean>(Boolean.class, this) {
                @Override
                public Boolean computePropertyValue() {
                    // Resolved through the current salvo on each computation, not through the node
                    // captured at creation.
                    return UiBalayageSectorielPr.getApertureNode().getCustomApertureNode().getValue() != null;
                }
            };
            isCustomModeNode.addDependency(getApertureNode());
            isCustomModeNode.addDependency(getApertureNode().getCustomApertureNode());
            addActivityUpdate(isCustomModeNode);
        }
        return isCustomModeNode;
    }
    
    /**
     * Method call by binding to compute enable mode STANDARD for emi/recp sweep type;
     *
     * @return true or false
     */
    private AComputeNode<Boolean> getIsStandardModeNode() {
        // Mirror of the custom mode node: true only when a standard aperture value exists.
        if (isStandardModeNode == null) {
            isStandardModeNode = new AComputeNode<Boolean>(Boolean.class, this) {
                @Override
                public Boolean computePropertyValue() {
                    return UiBalayageSectorielPr.getApertureNode().getStandardApertureNode().getValue() != null;
                }
            };
            // Both the parent aperture and the standard child are dependencies, so replacing
            // either one triggers a recompute.
            isStandardModeNode.addDependency(getApertureNode());
            isStandardModeNode.addDependency(getApertureNode().getStandardApertureNode());
            addActivityUpdate(isStandardModeNode);
        }
        return isStandardModeNode;
    }
    
    

    /**
     * Called when config filter button is pressed.
     * @param topic topic name
     * @param data input data
     */
    @EventTopicSubscriber(topic = "Settings_FocalLaws_SectorialSweep_Aperture_Custom")
    public void onBalayageSectorielApertureCustom(String topic, Object data) {
        // Opens the custom aperture popup in the main frame.
        getFrameImpact().putPanel(getComponent().getUiApertureCustomPopup());
    }
    
    /**
     * Method call by binding to compute the focalisation status node.
     *
     * @return focalisation status node
     */
    public  AComputeNode<FocalisationStatus> getFocalisationStatusNode() {
        // Built once. Its value follows whichever salvo is current when it recomputes.
        if (focalisationStatusNode == null) {
            focalisationStatusNode = new AComputeNode<FocalisationStatus>(FocalisationStatus.class, this) {
                @Override
                public FocalisationStatus computePropertyValue() {

                    // Reads the salvo at the current index on each computation, so switching
                    // salvos changes the result without rebuilding the node.
                    BalayageNode balayageNode = getRafaleNodeAt(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue()).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

                    // The checks run in order and the first match wins: no sectorial sweep means
                    // VALID, an unusable aperture means FAIL_SWEEP, a failed refraction check
                    // means FAIL, and otherwise the sweep's own status is returned.
                    if (balayageNode.getBalayageSectorielNode().getValue() == null) {
                        return FocalisationStatus.VALID;
                    }
                    if (!UiCalibrationBalayagePr.isActualApertureEnabled(balayageNode, getTransducerNode(), EnumTypeBalayage.SECTORIEL)) {
                        return FocalisationStatus.FAIL_SWEEP;
                    }
                    // The refraction validator is the cached one, built from the salvo current at
                    // its creation.
                    if (!(Boolean) getRefractionValidatorNode().getValue()) {
	                    return FocalisationStatus.FAIL;
                    }
                    return (FocalisationStatus) balayageNode.getFocalisationStatusNode().getValue();
                }
            };
            // Dependencies are registered on every possible salvo up to the configured maximum, so
            // an aperture or status change on any salvo triggers a recompute.
            for (int i = 0; i < getAppProperties().getCountOfSalvoMax(); i++) {
              BalayageNode balayageNode = getRafaleNodeAt(i).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();


              // Dependencies on the aperture and focalisation status of every salvo
              focalisationStatusNode.addDependency(balayageNode.getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getFirstElementNode());
              focalisationStatusNode.addDependency(balayageNode.getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getElementCountNode());
              focalisationStatusNode.addDependency(balayageNode.getBalayageSectorielNode().getApertureNode().getCustomApertureNode());
              focalisationStatusNode.addDependency(balayageNode.getBalayageSectorielNode().getApertureNode().getCustomApertureNode().getEmissionElementsNode());
              focalisationStatusNode.addDependency(balayageNode.getBalayageSectorielNode().getApertureNode().getCustomApertureNode().getReceptionElementsNode());
              focalisationStatusNode.addDependency(balayageNode.getFocalisationStatusNode());


           }
           // Refraction changes must also refresh the status, since they can turn it into FAIL.
           focalisationStatusNode.addDependency(getRefractionValidatorNode());
            addActivityUpdate(focalisationStatusNode);
        }
        return focalisationStatusNode;
    }
    
    /**
     * Called when choose inspection face button is pressed.
     * @param topic topic name
     * @param presenter presenter
     */

    @EventTopicSubscriber(topic = "Settings_FocalLaws_SectorialSweep_ConfigurationTab_InspectionFace")
    public void onBalayageChooseInspectionFace(String topic, UiBalayageSectorielPr presenter) {
        // Opens the inspection-face popup held by the calibration sweep view.
        getFrameImpact().putPanel(getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getChooseInspectionFacePopup());
    }
    
    private IRONode<UiBalayageSectoriel.EnumEditionMode> getTransducerOrientationEditionModeNode() {
        if (transducerOrientationEditionModeNode == null) {
            // Unlike the other compute nodes, this one gets no presenter argument and is not
            // passed to addActivityUpdate. Its dependencies are added in the instance initializer.
            transducerOrientationEditionModeNode = new AComputeNode<UiBalayageSectoriel.EnumEditionMode>(UiBalayageSectoriel.EnumEditionMode.class) {
                {
                    addDependency(getGeometrieNode().getCylindreExterneNode());
                    addDependency(getCodeurMecaNode().getTypeNode());
                }

                @Override
                public UiBalayageSectoriel.EnumEditionMode computePropertyValue() {
                    // EDITION only when all of these hold: the geometry is not a nozzle second
                    // cylinder, there is no external cylinder, and the coder is neither TwoAxis
                    // nor BrasSinus. Any other case gives SELECTION.
                    CodeurMecaNode.CoderMecaType codeurMeca = getCodeurMecaNode().getTypeNode().getValue();
                    return !ImpactTools.isNozzleSecondCylinder(getGeometrieNode().getValue())
                            && getGeometrieNode().getCylindreExterneNode().getValue() == null
                            && codeurMeca != CoderMecaType.TwoAxis
                            && codeurMeca != CoderMecaType.BrasSinus
                            ? UiBalayageSectoriel.EnumEditionMode.EDITION
                            : UiBalayageSectoriel.EnumEditionMode.SELECTION;
                }
            };
        }
        return transducerOrientationEditionModeNode;
    }
    
    // CONTEXT
    
    private static PieceParametriqueNode getPieceParametriqueNode() {
        // These context helpers resolve the path on every call, so they always follow the current
        // global context.
        return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }
    
    private static GeometrieNode getGeometrieNode() {
        return getPieceParametriqueNode().getGeometrieNode();
    }
    
    private static CodeurMecaNode getCodeurMecaNode() {
        return getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
    }

    private static RafaleNode getRafaleNode() {
        // The current salvo. Every sweep, sectorial and aperture helper below goes through it.
        return DefaultContext.getGlobalContext().getCurrentRafaleNode();
    }


    // CALIBRATION BALAYAGE NODES
    
    private static CalibrationBalayageNode getCalibrationBalayageNode() {
        // Calibration sweep of the current salvo.
        return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    private static BalayageNode<Balayage> getBalayageNode()  {
        return getCalibrationBalayageNode().getBalayageNode();
    }
    
    private static BalayageSectorielNode getBalayageSectorielNode() {
        // Sectorial settings of the current salvo's sweep.
        return getBalayageNode().getBalayageSectorielNode();
    }

    private static TransducerNode getTransducerNode() {
        // The emission transducer. Aperture bounds and the focalisation aperture check are
        // measured against it.
        return getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
    }
    
    private TransducerPositionningNode getTransducerPositionningNode() {
    	// Delegates to UiCalibrationBalayagePr so both presenters edit the same positioning node.
    	return UiCalibrationBalayagePr.getTransducerPositionningNode(getCurrentRafaleNode());
    }

    private static EnumOrientationNode getOrientationNode() {
        // The orientation lives on the shared salvos node, not on a single salvo. It feeds the
        // combo's available values.
        return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode();
    }

    private static ApertureNode getApertureNode() {
        // Aperture of the current salvo's sectorial sweep. The switched nodes and mode nodes read
        // it.
        return getBalayageSectorielNode().getApertureNode(); 
    }
    
    
    // NOTHING TO DO
    
    @Override
    public void validateModel() {
    }

    /**
     * Neither model hook does anything for this panel: validateModel and preInitModel are both
     * empty.
     */
    @Override
    public void preInitModel() {
    }
    
    /**
     * Built once and registered for activity updates. It recomputes when the transverse velocity
     * node changes.
     */
    public AComputeNode<Boolean> getShearWaveEnabledNode() {
        if (shearWaveEnabledNode == null) {
            shearWaveEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
                @Override
                public Boolean computePropertyValue() {
                    // Exact comparison with zero: a velocity of 0.0 disables the shear-wave
                    // option, and any other value such as 3200.0 enables it.
                    return getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode().getValue() != 0.0;
                }
            };
            shearWaveEnabledNode.addDependency(getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode());
            addActivityUpdate(shearWaveEnabledNode);
        }
        return shearWaveEnabledNode;
	}



}
