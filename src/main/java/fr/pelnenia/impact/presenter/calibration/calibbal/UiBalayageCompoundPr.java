package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedIntegerDoubleNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefractionValidatorNode;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.UiBalayageCompound;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.ApertureValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.FirstElementValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.LastElementValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.NbShotValidatorNode;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumResolution;
import fr.pelnenia.impact.util.ImpactTools;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Compound scan presenter
 *
 */
public class UiBalayageCompoundPr extends APresenter<UiBalayageCompound> {
    private static final DecimalFormat twoDecimalFormatter = getApplication().getLangManager().createLocalizedDecimalFormat("0.##");

    /**
     * Multi validator node for whole scan data
     */
    private static IMultiValidatorNode validatorNode;

    /** enum converter */
    private Converter<EnumResolution, UiBalayageCompound.EnumTypeResolution> enumResolutionConverter;

    /** Node that calculates the mode of the calibration transducer list */
    private AComputeNode<UiBalayageCompound.EnumEditionMode> transducerOrientationEditionModeNode;

    /** Validator node for number of shots field */
    private AValidatorNode<Integer> nbShotValidatorNode;
    
    /** Node to evaluate focalisation status. */
    private AComputeNode<FocalisationStatus> focalisationStatusNode;
    
    /** Handmade refraction validator node */
    private AValidatorNode<Balayage> refractionValidatorNode;
    /** Scan aperture validator node */
    private BoundedNumberFieldValidatorNode<Integer> apertureValidatorNode;
    /** First element validator node */
    private BoundedNumberFieldValidatorNode<Integer> firstElementValidatorNode; 
    /** last element validator node */
    private BoundedNumberFieldValidatorNode<Integer> lastElementValidatorNode;
    
    /** Shear wave enabled node */
    private AComputeNode<Boolean> shearWaveEnabledNode;
	
    /**
     * Get multiple validator node for shot parameters
     * @return multiple validator node
     */
    public static IMultiValidatorNode getValidatorNode() {
        // Lazily built once and shared by every instance; the current shot node is keyed by the
        // current shot index, so the validators follow the current shot.
        if (validatorNode == null)
            validatorNode = buildValidatorNode(getCurrentRafaleNode(), getPieceParametriqueNode());
        return validatorNode;
    }

    /**
     * Scan parameters multi validator builder
     * @param rafaleNode rafale node used to build validator to check the current shot (for preset) or a specified shot
     * @return validator
     */
    public static IMultiValidatorNode buildValidatorNode(RafaleNode rafaleNode, PieceParametriqueNode pieceParametriqueNode) {
    	// Gathers every compound-scan check so a single validity value covers the whole scan.
    	IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
    	BalayageCompoundNode balayageCompoundNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageCompoundNode();
        multiValidatorNode.addValidatorNode(buildApertureValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(), rafaleNode.getTransducerEmissionNode()));
        multiValidatorNode.addValidatorNode(buildFirstElementValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(), rafaleNode.getTransducerEmissionNode()));
        multiValidatorNode.addValidatorNode(buildLastElementValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(), rafaleNode.getTransducerEmissionNode()));
        multiValidatorNode.addValidatorNode(balayageCompoundNode.getDernierElementNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(balayageCompoundNode.getAngleDebutNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(balayageCompoundNode.getAngleFinNode().getValidatorNode());
        // The shot-count validator reads the scan node of the shot passed in through rafaleNode.
        multiValidatorNode.addValidatorNode(buildNbShotValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()));
        multiValidatorNode.addValidatorNode(balayageCompoundNode.getNativeTrajetNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(UiCalibrationBalayagePr.buildOffsetTeeWeldValidatorNode(UiCalibrationBalayagePr.getTransducerPositionningNode(rafaleNode)));
        // Refraction is checked against the wedge speed and both material wave speeds of the given
        // part.
        multiValidatorNode.addValidatorNode(buildRefractionValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(), 
        		rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode(), 
        		pieceParametriqueNode.getMateriauNode().getVitesseOndeLNode(), pieceParametriqueNode.getMateriauNode().getVitesseOndeTNode()));

        return multiValidatorNode;
    }
    
	/**
	 * Computes limit refraction for compound shot from properties.
	 * @return refraction validator refraction node
	 */
	private static RefractionValidatorNode buildRefractionValidatorNode(BalayageNode<Balayage> balayageNode, DoublePropertyNode emissionSpeedNode, DoublePropertyNode longitudinalSpeedNode, DoublePropertyNode shearSpeedNode) {
		return new RefractionValidatorNode(balayageNode, // external shot to test
				emissionSpeedNode, longitudinalSpeedNode, shearSpeedNode, TrueActivity.get(), UiCalibrationBalayage.EnumTypeBalayage.COMPOUND);
	}
	
    /**
     * Getter for the refraction validator node. </br>
     * Builds the refraction validator node if null.
     * @return refraction validator node
     */
    private AValidatorNode<Balayage> getRefractionValidatorNode() {
    	// Built once per presenter from the shot that is current at first call, and then reused by
    	// the focalisation status node.
    	if (refractionValidatorNode == null) {
    		refractionValidatorNode = buildRefractionValidatorNode(getBalayageNode(), getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode(),
    				getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode(), getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode());
    	}
    	return refractionValidatorNode;
    }
	
	/**
	 * Creates the validator node to constraint the number of shots.
	 */
    private static AValidatorNode<Integer> buildNbShotValidatorNode(BalayageNode<Balayage> balayageNode) {
    	// The shot-count field is taken from the compound node of the balayageNode passed.
    	return new NbShotValidatorNode(balayageNode.getBalayageCompoundNode().getNbTirNode(),  balayageNode, UiCalibrationBalayage.EnumTypeBalayage.COMPOUND);
    }

    /**
     * Getter for validator node for scan shot number.
     * @return validator node
     */
    public AValidatorNode<Integer> getNbShotValidatorNode(BalayageNode<Balayage> balayageNode) {
        // The argument is used only on the first call; later calls return the cached node and
        // ignore it.
        if ( nbShotValidatorNode == null ) {
            nbShotValidatorNode = buildNbShotValidatorNode(balayageNode);
        }
        return nbShotValidatorNode;
    }
    
    /**
     * Getter for the aperture validator node
     * @return aperture validator node
     */
    public BoundedNumberFieldValidatorNode<Integer> getApertureValidatorNode(BalayageNode<Balayage> balayageNode, TransducerNode transducerNode) {
    	// Same caching rule: the arguments matter only on the first call.
    	if (apertureValidatorNode == null) {
    		apertureValidatorNode = buildApertureValidatorNode(balayageNode, transducerNode);
    	}
    	return apertureValidatorNode;
    }

    /**
     * Build the validator for the aperture
     * @param balayageNode
     * @param transducerNode
     * @return aperture validator node
     */
	private static ApertureValidatorNode buildApertureValidatorNode(BalayageNode<Balayage> balayageNode, TransducerNode transducerNode) {
		// The bounds of the aperture may depend on license rights and on the preference for hiding
		// unlicensed items.
		return new ApertureValidatorNode(balayageNode, transducerNode, TrueActivity.get(), UiCalibrationBalayage.EnumTypeBalayage.COMPOUND,
				getFacade().getPreferencesNode().getHideItemWithoutLicenseNode(), 
				getApplication().getLicenseManager()); 
	}
    
    /**
     * Getter for the first element validator node
     * @return first element validator node
     */
    public BoundedNumberFieldValidatorNode<Integer> getFirstElementValidatorNode(BalayageNode<Balayage> balayageNode, TransducerNode transducerNode) {
    	// Arguments are ignored once the node is cached.
    	if (firstElementValidatorNode == null) {
    		firstElementValidatorNode = buildFirstElementValidatorNode(balayageNode, transducerNode);
    	}
    	return firstElementValidatorNode;
    }
    
    /**
     * Getter for the last element validator node
     * @return last element validator node
     */
    public BoundedNumberFieldValidatorNode<Integer> getLastElementValidatorNode(BalayageNode<Balayage> balayageNode, TransducerNode transducerNode) {
    	// Arguments are ignored once the node is cached.
    	if (lastElementValidatorNode == null) {
    		lastElementValidatorNode = buildLastElementValidatorNode(balayageNode, transducerNode);
    	}
    	return lastElementValidatorNode;
    }
    
    /**
     * Static builder for last element validator node
     * @param balayageNode
     * @param transducerNode
     * @return validator node
     */
	public static BoundedNumberFieldValidatorNode<Integer> buildLastElementValidatorNode(BalayageNode<Balayage> balayageNode, TransducerNode transducerNode) {
		return new LastElementValidatorNode(balayageNode,transducerNode,TrueActivity.get(),UiCalibrationBalayage.EnumTypeBalayage.COMPOUND);
	}

	/**
	 * Static builder for first element validator node
	 * @param balayageNode
	 * @param transducerNode
	 * @return validator node
	 */
	public static BoundedNumberFieldValidatorNode<Integer> buildFirstElementValidatorNode(BalayageNode<Balayage> balayageNode, TransducerNode transducerNode) {
		return new FirstElementValidatorNode(balayageNode,transducerNode,TrueActivity.get(),UiCalibrationBalayage.EnumTypeBalayage.COMPOUND);
	}

	/**
	 * Main Constructor
	 * @param context Global context
	 * @param component Compound scan main panel
	 */
	public UiBalayageCompoundPr(IGlobalContext context, UiBalayageCompound component) {
		super(context, component);
	}

	/**
	 * Synchronize nodes and widgets.
	 * Method called on component creation.
	 * {@inheritDoc}
	 */
	@Override
    public void install() {
        super.install();

        //Disable editing, compute only
        getComponent().getFtfNbTir().setEnabled(false);
        getComponent().getFtfPasAngulaire().setEnabled(false);
        getComponent().getFtfPasAngulaire().setDecimalFormat(twoDecimalFormatter);

        //Inspection face popup !
        addAction("Settings_FocalLaws_CompoundSweep_ConfigurationTab_InspectionFace", getComponent().getBtnChooseInspectionFace());

       
        //offset
        addSynchro( NodeFactory.getInstance().createMmInchNode( getTransducerPositionningNode().getOffsetNode(), 1, 2 ).createSynchro(getComponent().getFtfOffset(),"value") );
        // Colors the offset field according to the tee weld offset rule.
        addSynchro( UiCalibrationBalayagePr.buildOffsetTeeWeldValidatorNode(getTransducerPositionningNode()).createUniColorSynchro(getComponent().getFtfOffset()) );
        addSynchro( getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfOffset(), "decimalFormat") );
       	
        //Orientation	
        // Mode				
        addSynchro( getTransducerOrientationEditionModeNode().createUniSynchro(getComponent().getCplOrientation(), "selectedItem") );
        
        // Label			
        addSynchro( getContext().getPreferencesNode().getDecimalFormatNode(1, 1).createSynchro(getComponent().getFtfOrientation(), "decimalFormat") );
        addSynchro( getTransducerPositionningNode().getOrientationNode().createSynchro(getComponent().getFtfOrientation(),"value") );
	
        // Value		
        addSynchro( getTransducerPositionningNode().getOrientationNode().createSynchro(getComponent().getCbxOrientation(), "selectedItem") );

        // Available angles list
        addSynchro( getOrientationNode().createUniSynchro(getComponent().getCbxOrientation(), "availableValues",
							new AForwardConverter<EnumOrientation, List<Double>>() {
							@Override
				public List<Double> convertForward( EnumOrientation enumOrientation) {
							// A null orientation would throw a NullPointerException here, and any
							// value other than ALONG or ACROSS throws
							// UnsupportedOperationException.
							switch ( enumOrientation ) {
								case ALONG :
										// Along orientation allows only 90 and 270 degrees; across
										// allows only 0 and 180.
										return Arrays.asList( 90.0, 270.0 );
								case ACROSS :
										return Arrays.asList( 0.0, 180.0 );
					    default :
					    		throw new UnsupportedOperationException();
							}
                        }
                        }) );		            
        
        // All angles allowed on nozzles
        addSynchro( getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getNozzleNode().createSynchro(getComponent().getCplOrientation(), "visible", new ObjectNonExistenceConverter()));
        // Orientation controls are hidden when a nozzle exists, since all angles are allowed
        // there.
        addSynchro( getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getNozzleNode().createSynchro(getComponent().getLblOrientation(), "visible", new ObjectNonExistenceConverter()));
        addSynchro( getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getNozzleNode().createSynchro(getComponent().getLblOrientationUnit(), "visible", new ObjectNonExistenceConverter()));
		
        
        /** First element */
        addSynchro( ((INumberNode) new ConvertedIntegerDoubleNode( getBalayageCompoundNode().getPremierElementNode(), NodeFactory.getInstance().getZeroOneConstNode(), this))
                .createSynchro(getComponent().getFtf1erElement(),"value") );
        addSynchro( getFirstElementValidatorNode(getBalayageNode(), getTransducerNode())
                .createUniColorSynchro(getComponent().getFtf1erElement()) );
        // Integer display with half-up rounding, so a value such as 3.5 shows as 4.
        addSynchro( NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0", RoundingMode.HALF_UP))
                .createSynchro(getComponent().getFtf1erElement(), "DecimalFormat") );
        
        /** Last element*/
        addSynchro( ((INumberNode) new ConvertedIntegerDoubleNode( getBalayageCompoundNode().getDernierElementNode(), NodeFactory.getInstance().getZeroOneConstNode(), this))
                .createSynchro(getComponent().getFtfLastElement(),"value") );
        addSynchro( getLastElementValidatorNode(getBalayageNode(), getTransducerNode())
                .createUniColorSynchro(getComponent().getFtfLastElement()) );
        addSynchro( NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0", RoundingMode.HALF_UP))
                .createSynchro(getComponent().getFtfLastElement(), "DecimalFormat") );
        
        /** First angle */
        addSynchro( getBalayageCompoundNode().getAngleDebutNode().createSynchro(getComponent().getFtfAngleDebut(), "value") );
        /** Last angle */
        addSynchro( getBalayageCompoundNode().getAngleFinNode().createSynchro(getComponent().getFtfAngleFin(), "value") );
        
        /** Angle format */
        addSynchro( getContext().getPreferencesNode().getDecimalFormatNode(2,2).createSynchro(getComponent().getFtfAngleDebut(), "DecimalFormat") );
        addSynchro( getContext().getPreferencesNode().getDecimalFormatNode(2,2).createSynchro(getComponent().getFtfAngleFin(), "DecimalFormat") );

        // Number of shots
        addSynchro( getBalayageCompoundNode().getNbTirNode().createUniSynchro(getComponent().getFtfNbTir(), "value") );
        addSynchro( getNbShotValidatorNode(getBalayageNode()).createUniColorSynchro(getComponent().getFtfNbTir()));

        addSynchro( getBalayageCompoundNode().getAngleStepNode().createUniSynchro(getComponent().getFtfPasAngulaire(), "value") );

        // Selected aperture
        addSynchro( ((INumberNode) new ConvertedIntegerDoubleNode( getBalayageCompoundNode().getOuvertureNode(),NodeFactory.getInstance().getZeroOneConstNode(), this))
        .createSynchro(getComponent().getFtfOuverture(), "value"));

        // Selected aperture validator color
        addSynchro( getApertureValidatorNode(getBalayageNode(), getTransducerNode()).createUniColorSynchro(getComponent().getFtfOuverture()));
        
        // Selected aperture DecimalFormat
        addSynchro( NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0", RoundingMode.HALF_UP))
                .createSynchro(getComponent().getFtfOuverture(), "DecimalFormat") );

        // Wave type : longitudinal or shear
        addSynchro( getBalayageCompoundNode().getTypeOndeNode().createSynchro(getComponent().getBgTypeOnde(), "selectedItem"));
        
        // Beams resolution
        addSynchro( getBalayageCompoundNode().getResolutionNode().createSynchro(getComponent().getCbxResolution(), "selectedItem", getEnumResolutionConverter()));
        
        // Shear wave enabled
        addSynchro( getShearWaveEnabledNode().createUniSynchro(getComponent().getRdbOndeT(), "enabled") );
        
        //focalisation message ! 
        addSynchro(	getFocalisationStatusNode()
				.createUniSynchro(getComponent().getLblOptionsMsg(), "value"));
        
        // Offset unit of measure
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createUniSynchro(getComponent().getLblOffsetUnit(), "value"));
        
        /* ----------------------- visibilit√©s ---------------------------------------*/
        // Inspection face button should be visible only on tee weld
        addSynchro( getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode().createUniSynchro( getComponent().getBtnChooseInspectionFace(), "visible", new ObjectExistenceConverter() ) );
	}

	/**
	 * Computation node that determines the focalisation status.
	 * @return focalisation status node
	 */
	public AComputeNode<FocalisationStatus> getFocalisationStatusNode() {
		if (focalisationStatusNode == null) {
			focalisationStatusNode = new AComputeNode<FocalisationStatus>(FocalisationStatus.class, this) {
				@Override
				public FocalisationStatus computePropertyValue() {
					// Checks run in order of priority: no compound scan means VALID, then a
					// disabled aperture gives FAIL_SWEEP, then a refraction failure gives FAIL,
					// and otherwise the scan's own status is returned.
					BalayageNode balayageNode = getRafaleNodeAt(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue()).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
		            
					if (balayageNode.getBalayageCompoundNode().getValue() == null)
						return FocalisationStatus.VALID;
		            if (!UiCalibrationBalayagePr.isActualApertureEnabled(balayageNode, getTransducerNode(), UiCalibrationBalayage.EnumTypeBalayage.COMPOUND)){
		            	return FocalisationStatus.FAIL_SWEEP;
		            }
				    // Unboxing fails if the refraction validator value is null.
				    if (!((Boolean)getRefractionValidatorNode().getValue()))
				    	return FocalisationStatus.FAIL;
					return (FocalisationStatus) balayageNode.getFocalisationStatusNode().getValue();
				}
			};
			// Depends on every possible shot, not only the current one, so switching shots still
			// triggers a recompute.
			for (int i=0; i<getAppProperties().getCountOfSalvoMax(); i++) {
				BalayageNode balayageNode = getRafaleNodeAt(i).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
				focalisationStatusNode.addDependency(balayageNode.getFocalisationStatusNode());
				focalisationStatusNode.addDependency(balayageNode.getBalayageCompoundNode().getPremierElementNode());
				focalisationStatusNode.addDependency(balayageNode.getBalayageCompoundNode().getOuvertureNode());
			}
			// The refraction validator is a dependency so that a change in speed also refreshes
			// the status.
			focalisationStatusNode.addDependency(getRefractionValidatorNode());
			addActivityUpdate(focalisationStatusNode);
		}
		return focalisationStatusNode;		
	}

	/**
	 * Custom converters between {@link EnumResolution} and {@link UiBalayageCompound.EnumTypeResolution}.
	 * @return {@link EnumResolution} to {@link UiBalayageCompound.EnumTypeResolution} converter
	 */
	public Converter<EnumResolution, UiBalayageCompound.EnumTypeResolution> getEnumResolutionConverter() {
		if ( enumResolutionConverter == null ) {
			enumResolutionConverter = new Converter<EnumResolution, UiBalayageCompound.EnumTypeResolution>() {
				@Override
				public UiBalayageCompound.EnumTypeResolution convertForward(EnumResolution value) {
					// Maps values one to one; null or any other value throws, so the bound
					// property must always hold FINE, STANDARD or COARSE.
					if (value == EnumResolution.FINE)
						return UiBalayageCompound.EnumTypeResolution.FINE;
					else if (value == EnumResolution.STANDARD)
						return UiBalayageCompound.EnumTypeResolution.STANDARD;
					else if (value == EnumResolution.COARSE)
						return UiBalayageCompound.EnumTypeResolution.COARSE;
					else
						throw new UnsupportedOperationException("Unknowned resolution type");
				}

				@Override
				public EnumResolution convertReverse(UiBalayageCompound.EnumTypeResolution value) {
					if (value == UiBalayageCompound.EnumTypeResolution.FINE)
						return EnumResolution.FINE;
					else if (value == UiBalayageCompound.EnumTypeResolution.STANDARD)
						return EnumResolution.STANDARD;
					else if (value == UiBalayageCompound.EnumTypeResolution.COARSE)
						return EnumResolution.COARSE;
					else
						throw new UnsupportedOperationException("Unknowned resolution type");
				}
			};
		}
		return enumResolutionConverter;
	}
    
    /**
     * Called when choose inspection face button is clicked
     * @param topic message
     * @param presenter 
     */
    @EventTopicSubscriber(topic = "Settings_FocalLaws_CompoundSweep_ConfigurationTab_InspectionFace")
    public void onBalayageChooseInspectionFace(String topic, UiBalayageCompoundPr presenter) {
		getFrameImpact().putPanel( getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getChooseInspectionFacePopup() );    	
    }

    /**
	 * Custom computation of {@link UiBalayageCompound.EnumEditionMode}
	 * @return transducer orientation edition mode node
	 */    
    private AComputeNode<UiBalayageCompound.EnumEditionMode> getTransducerOrientationEditionModeNode() {
        if ( transducerOrientationEditionModeNode == null ) {
            transducerOrientationEditionModeNode = new AComputeNode<UiBalayageCompound.EnumEditionMode>(UiBalayageCompound.EnumEditionMode.class) {
                @Override
                public UiBalayageCompound.EnumEditionMode computePropertyValue() {
                	CodeurMecaNode.CoderMecaType coderMecaType = getCodeurMecaNode().getTypeNode().getValue();

                    // Free editing is allowed only without an outer cylinder and with a coder that
                    // is neither TwoAxis nor BrasSinus; otherwise the value must be picked from
                    // the list.
                    return ( getGeometrieNode().getCylindreExterneNode().getValue() == null
                    		&& !( coderMecaType == CodeurMecaNode.CoderMecaType.TwoAxis
                    		|| coderMecaType == CodeurMecaNode.CoderMecaType.BrasSinus ) )
                    		? UiBalayageCompound.EnumEditionMode.EDITION : UiBalayageCompound.EnumEditionMode.SELECTION;
                }
            };
            // Recomputes when the cylinder or the coder type changes.
            transducerOrientationEditionModeNode.addDependency( getGeometrieNode().getCylindreExterneNode());
            transducerOrientationEditionModeNode.addDependency( getCodeurMecaNode().getTypeNode() );
        }
        return transducerOrientationEditionModeNode;
    }

	@Override
	public void validateModel() {
		        
	}

	@Override
	public void preInitModel() {
	        
	}
    
    /**
     * Getter for the global context 'piece parametrique' node.
     * @return piece parametrique node
     */
    private static PieceParametriqueNode getPieceParametriqueNode() {
    	return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    /**
     * Getter for the global context 'geometrie' node.
     * @return geometrie node
     */
    private static GeometrieNode getGeometrieNode() {
    	return getPieceParametriqueNode().getGeometrieNode();
    }
    
    /**
     * Getter for the global context 'raster coder' node.
     * @return raster coder node
     */
    private static CodeurMecaNode getCodeurMecaNode() {
    	return getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();        
    }
    
    /**
     * Getter for the global context 'calibration beams' node.
     * @return calibration beams node
     */
    private static CalibrationBalayageNode getCalibrationBalayageNode() {
    	// Each call resolves through the current shot, so results follow the shot index at the
    	// time of the call.
    	return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();        
    }
    
    /**
     * Getter for the global context 'beams' node.
     * @return beam node
     */
    private static BalayageNode<Balayage> getBalayageNode() {
    	return getCalibrationBalayageNode().getBalayageNode();        
    }
    
    /**
     * Getter for the global context 'beam compound' node.
     * @return beam compound node
     */
    private static BalayageCompoundNode getBalayageCompoundNode() {
    	return getBalayageNode().getBalayageCompoundNode();        
    }
    
    /**
     * Getter for the global context 'calibration transducer' node.
     * @return emission transducer node
     */        
    private static TransducerNode getTransducerNode() {
    	return getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
    }

    /**
     * Getter for the global context 'transducer positionning' node.
     * @return transducer position node
     */  
    private TransducerPositionningNode getTransducerPositionningNode() {
        // Resolved from the presenter's current shot on every call.
        return UiCalibrationBalayagePr.getTransducerPositionningNode( getCurrentRafaleNode() );
    }

    /**
     * Getter for the global context 'orientation' node.
     * @return transducer orientation node
     */
    private static EnumOrientationNode getOrientationNode() {
        // The orientation is shared by all shots, not stored per shot.
        return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode();
    }

	/**
	 * Shear wave enabled node
	 * @return shear wave enabled node
	 */
	public AComputeNode<Boolean> getShearWaveEnabledNode() {
		if ( shearWaveEnabledNode == null ) {
			shearWaveEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
				@Override
				public Boolean computePropertyValue() {
					// A shear speed of exactly zero disables the shear wave option; a null speed
					// would throw on unboxing.
					return getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode().getValue() != 0 ;
				}
			};
			shearWaveEnabledNode.addDependency(getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode());
			addActivityUpdate(shearWaveEnabledNode);
		}
		return shearWaveEnabledNode;
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// Runs on every entry, after the parent routine, so an aperture left too large by a
		// transducer change is corrected before the panel is shown.
		checkAperture();
	}
	
	/**
	 * Checks that the aperture won't exceed the permitted values when entering
	 */
	private void checkAperture() {		
		// Nothing to check when no compound scan is defined.
		if (getBalayageCompoundNode().getValue() == null)
			return;
	    // Element count comes from the reception transducer, while the validator bound comes from
	    // the emission transducer; the tighter of the two limits the aperture.
	    int nbElements = ImpactTools.computeNbElements(getContext().getCurrentRafaleNode().getTransducerReceptionNode().getValue()); 
		// Example: validator max 64 and a 32-element reception probe give maxAperture = 32.
		int maxAperture = Math.min(getApertureValidatorNode(getBalayageNode(), getTransducerNode()).getMaxValue(),nbElements);	       
	    // Default aperture applied only when the stored aperture exceeds the limit; it is then
	    // clamped, so with maxAperture = 8 the aperture becomes 8, and with maxAperture = 32 it
	    // becomes 16.
	    int newAperture = 16;
        if ( getBalayageCompoundNode().getOuvertureNode().getValue() > maxAperture ) {
        	newAperture = Math.min(newAperture,maxAperture);
            getBalayageCompoundNode().getOuvertureNode().setValue(newAperture);
            // Once the aperture is reset, the element range is widened to the whole probe, 1 to
            // nbElements, so the range stays consistent with the new aperture.
            getBalayageCompoundNode().getPremierElementNode().setValue(1);
            getBalayageCompoundNode().getDernierElementNode().setValue(nbElements);
        }
	}
}
