package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.AZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Calcul les nodes extraient du context local de l'acquisition en cours
 *
 *
 */
public class AcquisitionZoomNodeContext extends AZoomNodeContext implements IZoomNodeContext
{
   
    /**
     * Root of every lookup below; each getter walks down from this node on every call and caches
     * nothing, except the amplitude reference nodes.
     */
    private final ImpactNode impactNode;
   

    /**
     * 
     * @param impactNode {@link #getImpactNode()}
     */
    public AcquisitionZoomNodeContext(ImpactNode impactNode){
        // Not checked for null; a null root only fails later, when a getter dereferences it.
        this.impactNode=impactNode;
    }
    
    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext#getImpactNode()
     */
    @Override
    public ImpactNode getImpactNode() {
        //Retourne la node racine (ImpactNode)
        return impactNode;
    }


    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext#getPieceNode()
     */
    @Override
    public PieceParametriqueNode getPieceNode() {
        //Retourne la node associe a la piece
        return getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext#getCodeurNode()
     */
    @Override
    public CodeurNode getCodeurNode() {
        //Retourne la node associe au codeur
        return getImpactNode().getPrepVerifNode().getCodeurNode();
    }
    


    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext#getRafaleNode(int)
     */
    @Override
    public RafaleNode getRafaleNode(int index) {
        //Retourne la node associe a la rafale dont l'index est passe en parametre
        return (RafaleNode)getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, index);
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext#getTrajectoryNode()
     */
    @Override
    public MotionTrajectoryNode getTrajectoryNode() {
        //Retourne la node associe a la trajectoire
        return getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
    }
    
    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext#getSignalFormNode(int)
     */
    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(int index)
    {
        //Retourne la node associe a la forme d'onde dont l'index est passe en parametre
        return getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode().getNodeAt(EnumSignalForm.class, index);
    }


    /**
     * One compute node per burst index, built on first request and reused afterwards, so callers
     * for the same index share a single node.
     */
    private final Map<Integer,IRONode<Double>> ampRefNodeMap = new HashMap<Integer,IRONode<Double>>();
    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext#getAmpRefNode(int)
     */
    @Override
    public IRONode<Double> getAmpRefNode(final int index)
    {
        //calcul de la reference d'amplitude
        return ampRefNodeMap.computeIfAbsent(index,key->{
            //Node associee a la rafale 
            final RafaleNode rafaleNode=getRafaleNode(index);
            //Node associee aux proprietes firmware
            final IRONode<IHALFirmwareProperties> fwPropertiesNode=DefaultContext.getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode(); 
            
            //calcul de la node
            return new AComputeNode<Double>(Double.class,rafaleNode,fwPropertiesNode){
                // The result depends on both the burst node and the firmware properties node
                // passed to the constructor, so a change to either can drive a new value.
                @Override
                public Double computePropertyValue() {
                    //Calcul de la valeur de la reference d'amplitude en fonction de la rafale et de la plateforme
                    final IHALFirmwareProperties value=fwPropertiesNode.getValue();
                    // With no firmware properties available yet, 1 is used as the reference, which
                    // matches the constant dynamic of acquisition.
                    if(value==null)
                        return 1D;
                    // The firmware properties type picks the source of the reference. Any type not
                    // listed below throws, so a new firmware type must be added here.
                    switch(value.type()) {
                    // For standard firmware, a single-element (mono) burst uses the conventional
                    // reference and any other burst uses the summed phased-array reference. Both
                    // branches return, so control never reaches the TFM case.
                    case EHALFwStandardProperties:{
                        if (ImpactTools.isMono(rafaleNode.getValue())){
                            return value.asFwStandardProperties().getConvAmplitudeRefValue();
                        }else{
                            return value.asFwStandardProperties().getPASumAmplitudeRefValue();
                    }
                    }
                    // For TFM firmware, a PCI burst gets a reference computed from the burst
                    // itself instead of the firmware value.
                    case EHALFwTFMProperties:{
                        //cas de TFM en PCI
                        if(ImpactTools.isPCI(rafaleNode.getValue())) {
                            // The value returned by computeAmpRef is cast to double to fit the
                            // Double node type.
                            return (double)ImpactTools.computeAmpRef(rafaleNode.getValue());
                        }else {
                            return value.asFwTFMProperties().getTFMAmplitudeRefValue();
                        }
                    }
                    // For ATFM firmware, the reference always comes from the firmware, whatever
                    // the burst.
                    case EHALFwATFMProperties:{
                        return value.asFwATFMProperties().getATFMAmplitudeRefValue();
                    }
                    default:
                        // Reached for an unhandled firmware type; the exception propagates out of
                        // the node computation.
                        throw new UnsupportedOperationException();
                    }
                }
            }; 
           
        });
    }
    

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext#getDynamicNode(int)
     */
    @Override
    public IRONode<Double> getDynamicNode(int index)
    {
        //Dans le cas de l'acquisition, la dynamique est constante (1)
        return NodeFactory.getInstance().getOneConstNode();
    }


}
