/*
 * Edits a time-calibration record for a specimen and, when validated, pushes its calibrated wave
 * speeds into the specimen's material. Reads and writes of the calibration fields go through the
 * node held by the base context, cast to CalibrationTempsNode, while the specimen node is kept
 * separately and is only written in validate. Unit, distance format and sampling frequency come
 * from the preferences and the transducer, and the current rafale comes from the global context. A
 * TOFD flag is built lazily as a computed node that follows the transducer's TOFD configuration.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.CalibrationTempsNode;
import fr.pelnenia.impact.core.node.model.EnumConnectorNode;
import fr.pelnenia.impact.core.node.model.EnumEtatEtapeNode;
import fr.pelnenia.impact.core.node.model.EnumTypeOndeNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.presenter.prepverif.piece.IUiNavigationSpecimenSpeedParametersPrContext;
import fr.pelnenia.impact.uimodel.CalibrationTemps;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;

import java.text.DecimalFormat;

/**
 * View Model for ui to calibrate the speed on a specimen
 */
public class SpecimenSpeedContext extends AImpactContext<CalibrationTemps> implements IUiNavigationSpecimenSpeedParametersPrContext {
    
    /**
     * Reference to the corresponding IMPACT node in the navigation tree 
     */
    private final PieceParametriqueNode pieceNode ;
    
    /**
     * Indicates if a TOFD transducer is plugged
     */
    private IRONode<Boolean> isTofdNode ;

    /**
     * Constructor
     * @param calibrationTempsNode the edited node
     * @param pieceNode the specimen node
     */
    public SpecimenSpeedContext(CalibrationTempsNode calibrationTempsNode, PieceParametriqueNode pieceNode) {
        super(calibrationTempsNode, CalibrationTemps.class);
        // Stored as given rather than through the base context; validate writes the material
        // speeds into this node.
        this.pieceNode = pieceNode ;
    }


    @Override
    public void validate() {
        // The base validation runs first, then the material copies, then the state change to
        // VALIDE, so the material is only updated when the base validation has returned normally.
        super.validate();
        // booleanValue() needs a non-null calibrated flag; a null value throws
        // NullPointerException before anything is copied.
        boolean isL = getVitesseOndeLCalibratedNode().getValue().booleanValue();
        // Only a speed whose flag is true is copied, and the material flag is only ever set to
        // true here, never cleared. Example: L calibrated and T not gives a new longitudinal speed
        // and flag on the material, while its transverse speed and flag keep their previous
        // values.
        if(isL)
        {
            // copy to specimen material
            pieceNode.getMateriauNode().getVitesseOndeLNode().setValue(getVitesseOndeLNode().getValue());
            pieceNode.getMateriauNode().getVitesseOndeLCalibratedNode().setValue(isL);
        }    
        boolean isT = getVitesseOndeTCalibratedNode().getValue().booleanValue();
        if(isT)
        {
            // copy to specimen material
            pieceNode.getMateriauNode().getVitesseOndeTNode().setValue(getVitesseOndeTNode().getValue());
            pieceNode.getMateriauNode().getVitesseOndeTCalibratedNode().setValue(isT);
        }
        // The step is marked VALIDE even when neither speed was calibrated.
        getEnumEtatEtapNode().setValue(EnumEtatEtape.VALIDE);
    }


    private CalibrationTempsNode getCalibrationTempsNode() {
        // Assumes the node given to the base context is the CalibrationTempsNode passed to the
        // constructor; every calibration getter below depends on this cast.
        return (CalibrationTempsNode) getCloneNode() ;
    }

    @Override
    public IRONode<Boolean> getIsTofdNode() {
        // Built on first call and cached, so later calls return the same computed node.
        if(isTofdNode==null) {
            isTofdNode = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    // Both the transducer value and its probe value must be set; otherwise the
                    // flag is false without calling isTOFD.
                    if(getTransducerNode().getValue()!=null && getTransducerNode().getSondeNode().getValue()!=null) {
                        return ImpactTools.isTOFD(getTransducerNode().getValue()) ;
                    }
                    return Boolean.FALSE;
                }
            };
            ((AComputeNode) isTofdNode).addDependency(getTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTOFDNode());
        }
        return isTofdNode ;
    }

    public EnumConnectorNode getEnumConnectorNode() {
        return getCalibrationTempsNode().getEnumConnectorNode() ;
    }

    public INavigationParameterNodes getNavigationParameterNodes() {
        // The calibration node itself serves as the navigation parameter source.
        return getCalibrationTempsNode();
    }

    public PieceParametriqueNode getPieceNode() {
        return pieceNode ;
    }

    public MateriauNode getMateriauNode() {
        // The material is that of the stored specimen node, the same one validate writes to.
        return getPieceNode().getMateriauNode() ;
    }

    public DoublePropertyNode getVitesseOndeLNode() {
        return getCalibrationTempsNode().getVitesseOndeLNode();
    }

    public DoublePropertyNode getVitesseOndeTNode() {
        return getCalibrationTempsNode().getVitesseOndeTNode();
    }

    public BooleanPropertyNode getVitesseOndeLCalibratedNode() {
        return getCalibrationTempsNode().getVitesseOndeLCalibratedNode();
    }

    public BooleanPropertyNode getVitesseOndeTCalibratedNode() {
        return getCalibrationTempsNode().getVitesseOndeTCalibratedNode();
    }

    public PorteNode getPorteNode() {
        return getCalibrationTempsNode().getPorteNode();
    }

    public DoublePropertyNode getTempsNode() {
        return getCalibrationTempsNode().getTempsNode();
    }

    public DoublePropertyNode getDistanceReflecteurNode() {
        return getCalibrationTempsNode().getDistanceReflecteurNode();
    }

    public DoublePropertyNode getD1Node() {
        return getCalibrationTempsNode().getD1Node();
    }

    public DoublePropertyNode getD2Node() {
        return getCalibrationTempsNode().getD2Node();
    }

    public IntegerPropertyNode getNbElementsNode() {
        return getCalibrationTempsNode().getNbElementsNode();
    }

    public IntegerPropertyNode getEmissionChannelNode() {
        return getCalibrationTempsNode().getEmissionChannelNode() ;
    }

    public IntegerPropertyNode getReceptionChannelNode() {
        return getCalibrationTempsNode().getReceptionChannelNode() ;
    }

    @Override
    public DoublePropertyNode getDepartNode() {
        return getCalibrationTempsNode().getDepartNode() ;
    }

    @Override
    public DoublePropertyNode getProfondeurNode() {
        return getCalibrationTempsNode().getProfondeurNode() ;
    }

    @Override
    public GainNode getGainNode() {
        return getCalibrationTempsNode().getGainNode() ;
    }

    public EnumTypeOndeNode getEnumTypeOndeNode() {
        return getCalibrationTempsNode().getEnumTypeOndeNode() ;
    }

    public EnumEtatEtapeNode getEnumEtatEtapNode() {
        // The step state is stored in the calibration's etat node; validate sets it through this
        // getter.
        return getCalibrationTempsNode().getEtatNode() ;
    }

    public TransducerNode getTransducerNode() {
        return getCalibrationTempsNode().getTransducerNode();
    }

    @Override
    public INumberNode<Double> getGainAnaElementaireNode() {
        // Both gain parts are read from the calibration's gain node, the same node getGainNode
        // returns.
        return getCalibrationTempsNode().getGainNode().getGainAnaElementaireNode();
    }

    @Override
    public INumberNode<Double> getGainNumSommeNode() {
        return getCalibrationTempsNode().getGainNode().getGainNumSommeNode() ;
    }

    @Override
    public IRONode<EnumUnit> getDistanceUnitNode() {
        // Units and the decimal format come from the preferences node, not from the calibration
        // being edited.
        return getPreferencesNode().getDistanceUnitNode() ;
    }

    @Override
    public IRONode<EnumUnit> getEnumUnitNode() {
        return getPreferencesNode().getEnumUnitNode() ;
    }

    @Override
    public INode<DecimalFormat> getDistanceDFNode() {
        return getPreferencesNode().getDecimalFormatNode() ;
    }

    @Override
    public IRONode<Double> getSamplingFrequencyNode() {
        // Sampling frequency is read from the hardware settings of the transducer attached to this
        // calibration.
        return getTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
    }

    @Override
    public RafaleNode getCurrentRafaleNode() {
        // The rafale comes from the global context, not from the calibration node.
        return DefaultContext.getGlobalContext().getCurrentRafaleNode() ;
    }

}
