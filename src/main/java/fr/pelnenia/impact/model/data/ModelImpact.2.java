package fr.pelnenia.impact.model.data;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationBart;
import fr.pelnenia.impact.uimodel.TestExRy;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactTools;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @see IModelImpact
 */
public class ModelImpact implements IModelImpact {
    /** Mode courant du modele */
    private final ModelMode mode;
    /** Façade IMPACT */
    private final IFacade facade;
    /** Noeud TransducerNode */
    private final TransducerNode transducerNode;

    @Override
    public IRONode<Double> getDigitDelayNode() {
        switch (mode) {
        case Calibration_BeamBalancing:
            return getBeamBalancingContext().getDepartNode();
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeMultiAVG:
        case Calibration_AmplitudeManual:
            return getRafaleNode().getCalibrationAmplitudeNode().getDepartNode();
        case Calibration_AmplitudeMono:
            return getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getDepartNode();
        case Calibration_PosBal:
        case Calibration_PosBalATFM:
        	// For position/balayage calibration, the node holding the values depends on whether
        	// the emission transducer is single-element: the PE calibration node or the balayage
        	// calibration node. getRangeNode and getDepth use the same split and must stay
        	// consistent with it.
        	if(ImpactTools.isMonoPE(getTransducer(EnumModeER.EMISSION))) {
        		return getRafaleNode().getCalibrationTirsNode().getCalibrationPENode().getDepartNode();
        	}
        	else {
        		return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getDepartNode();
        	}
        case Calibration_TofdConv:
            return getRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getDepartNode();
        case Acquisition_Enregistrement:
        case Relecture:
            return getRafaleNode().getRafaleParamAcqNode().getDepartNode();
        case Calibration_Porte:
        case Calibration_PorteMono:
            return getRafaleNode().getPortesNode().getDepartNode();
        case Reglage_Deplacement:
        case PrepVerif_VerificationCodeur:
        case PrepVerif_Piece:
            // These modes have no start node, so a detached constant node of 0 is returned; a new
            // one is created on each call.
            return NodeFactory.getInstance().createExternalNode(Double.valueOf(0.));
        case Calibration_GridVerification:
        	return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getDepartNode();
        case PrepVerif_VerificationCaleVitesse:
        	return getSpecimenSpeedContext().getDepartNode();
        case PrepVerif_VerificationSabotVitesse:
			// Speed verification on the wedge reads the transducer currently selected in the
			// global context, not the transducerNode field.
			return facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getDepartNode();
        case PrepVerif_Equilibrage:
        	return getTransducerNode(EnumModeER.EMISSION).getEquilibrageNode().getDepartNode();
        case PrepVerif_VerificationSabotAngleHauteur:
        	return getTransducerNode(EnumModeER.EMISSION).getVerificationSabotAngleHauteurNode().getDepartNode();
		case PrepVerif_ZeroCalibration:
			return getTransducerNode(EnumModeER.EMISSION).getZeroCalibrationNode().getDepartNode();
		case Calibration_Bart_ExRy:
		case Calibration_Bart_PA:
		case Calibration_Bart_Conv:
        case Calibration_Bart_IO:
	        return getImpactNode().getCalibrationNode().getCalibrationBartNode().getDepartNode();
		default:
			// Any mode not listed here throws. A new ModelMode value must be added here, in
			// getRangeNode and in getDepth.
			throw new UnsupportedOperationException("Unknown mode : " + mode);
        }

    }

    @Override
    public IRONode<Double> getRangeNode() {
        switch (mode) {
        case Calibration_BeamBalancing:
            return getBeamBalancingContext().getBeamBalancingNode().getProfondeurNode();
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeMultiAVG:
        case Calibration_AmplitudeManual:
            return getRafaleNode().getCalibrationAmplitudeNode().getProfondeurNode();
        case Calibration_AmplitudeMono:
            return getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getProfondeurNode();
        case Calibration_PosBal:
        case Calibration_PosBalATFM:
        	if(ImpactTools.isMonoPE(getTransducer(EnumModeER.EMISSION))) {
	        	return getRafaleNode().getCalibrationTirsNode().getCalibrationPENode().getProfondeurNode();
        	}
        	else {
        		return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getProfondeurNode();	
        	}
        case Calibration_TofdConv:
            return getRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getProfondeurNode();
        case Acquisition_Enregistrement:
        case Relecture:
            return getRafaleNode().getRafaleParamAcqNode().getProfondeurNode();
        case Calibration_Porte:
        case Calibration_PorteMono:
            return getRafaleNode().getPortesNode().getProfondeurNode();
        case Reglage_Deplacement:
        case PrepVerif_VerificationCodeur:
        case PrepVerif_Piece:
            // These modes have no depth node, so a fresh constant node of 0 is returned.
            return NodeFactory.getInstance().createExternalNode(Double.valueOf(0.));
        case Calibration_GridVerification:
        	return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getProfondeurNode();
        case PrepVerif_VerificationCaleVitesse:
        	return getSpecimenSpeedContext().getProfondeurNode();
        case PrepVerif_VerificationSabotVitesse:
			return facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getProfondeurNode();
        case PrepVerif_Equilibrage:
        	return getTransducerNode(EnumModeER.EMISSION).getEquilibrageNode().getProfondeurNode();
        case PrepVerif_VerificationSabotAngleHauteur:
        	return getTransducerNode(EnumModeER.EMISSION).getVerificationSabotAngleHauteurNode().getProfondeurNode();
		case PrepVerif_ZeroCalibration:
			return getTransducerNode(EnumModeER.EMISSION).getZeroCalibrationNode().getProfondeurNode();
		case Calibration_Bart_ExRy:
		case Calibration_Bart_PA:
		case Calibration_Bart_Conv:
        case Calibration_Bart_IO:
	        return getImpactNode().getCalibrationNode().getCalibrationBartNode().getProfondeurNode();
		default:
			throw new UnsupportedOperationException("Unknown mode : " + mode);
        }
    }

    @Override
    public double getTimeDelay() {
        switch (mode) {
        // Only acquisition mode has a wedge delay; every other mode reports 0.
        case Acquisition_Enregistrement:
            return getRafaleNode().getAcquisitionWedgeDelayNode().getValue().doubleValue();
    	default:
    		return 0.;
        }
    }

    public double getDepth() {
        switch (mode) {
        case Calibration_BeamBalancing:
            // Unlike the other cases, this reads the profondeur node directly from the
            // beam-balancing context, not from its BeamBalancingNode as getRangeNode does.
            return (Double) getBeamBalancingContext().getProfondeurNode().getValue();
        case Calibration_AmplitudeMultiTCG:
        case Calibration_AmplitudeMultiAVG:
        case Calibration_AmplitudeManual:
            return getRafaleNode().getCalibrationAmplitudeNode().getProfondeurNode().getValue().doubleValue();
        case Calibration_AmplitudeMono:
            return getRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getProfondeurNode().getValue().doubleValue();
        case Calibration_PosBal:
        case Calibration_PosBalATFM:
        	if( ImpactTools.isMonoPE(getTransducer(EnumModeER.EMISSION))) {
	        	return getRafaleNode().getCalibrationTirsNode().getCalibrationPENode().getProfondeurNode().getValue().doubleValue();
        	}
        	else {
        		return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getProfondeurNode().getValue().doubleValue();
        	}
        case Calibration_TofdConv:
            return getRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getProfondeurNode().getValue().doubleValue();
        case Acquisition_Enregistrement:
        case Relecture:
        // Reglage_Deplacement reads the acquisition depth here, while getDigitDelayNode and
        // getRangeNode return 0 for this mode.
        case Reglage_Deplacement:
            return getRafaleNode().getRafaleParamAcqNode().getProfondeurNode().getValue().doubleValue();
        case Calibration_Porte:
        case Calibration_PorteMono:
            return getRafaleNode().getPortesNode().getProfondeurNode().getValue().doubleValue();
        case Calibration_GridVerification:
        	return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getGridVerificationNode().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_VerificationCaleVitesse:
        	return getSpecimenSpeedContext().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_VerificationSabotVitesse:
			return facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_Equilibrage:
        	return getTransducerNode(EnumModeER.EMISSION).getEquilibrageNode().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_VerificationSabotAngleHauteur:
        	return getTransducerNode(EnumModeER.EMISSION).getVerificationSabotAngleHauteurNode().getProfondeurNode().getValue().doubleValue();
        case PrepVerif_VerificationCodeur:
        case PrepVerif_Piece:
           // These modes have no depth and report 0, which gives a digit depth of one sample.
           return 0.0;
		case PrepVerif_ZeroCalibration:
			return getTransducerNode(EnumModeER.EMISSION).getZeroCalibrationNode().getProfondeurNode().getValue().doubleValue();
		case Calibration_Bart_ExRy:
		case Calibration_Bart_PA:
		case Calibration_Bart_Conv:
        case Calibration_Bart_IO:
			return getImpactNode().getCalibrationNode().getCalibrationBartNode().getProfondeurNode().getValue().doubleValue();
		default:
			throw new UnsupportedOperationException("Unknown mode : " + mode);
        }
    }

    @Override
    public int getDigitDepth() {
        double depth = getDepth();
        double samplingPeriod = getSamplingPeriod();
        // Converts depth to a sample count, rounded to the nearest sample plus one so that depth 0
        // still yields one sample. Example: depth 10.0 with sampling period 0.01 gives round(1000)
        // + 1 = 1001.
        int value = (int)Math.round(depth/samplingPeriod) + 1;
        // Only reachable when the rounded quotient is -1 (negative depth near one period, or an
        // int cast that wrapped). In that case the hardware minimum sample count at 100 MHz is
        // used instead of an empty acquisition.
        if (value == 0) {
            value = HardwarePropertiesManager.getCountOfSampleMin100MHz();
        }
        return value;
    }

    @Override
    public EspaceRepresentation getEspaceRepresentation(double gain, double minYAxis, int moduleWidth)
            throws InterruptedException {
        // No representation space is provided by this model; callers receive null.
        return null;
    }

    @Override
    public IModelUS.ETypePlanControle getETypePlanControle() {
        return null;
    }

    @Override
    public double getFrequenceCentrale() {
        // -1 signals that no centre frequency is available.
        return -1;
    }

    /**
     * Retourne le ByteBuffer contenant la loi de temps de vol FTP
     * 
     * @return ByteBuffer contenant la loi de temps de vol FTP
     */
    @Override
    public ByteBuffer getFTPTofByteBuffer() {
    	return getBalayageNode().getFTPNode().getTOFNode().getValue();
    }

	private PieceParametriqueNode getPieceParametriqueNode() {
        return facade.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

    /** @return le noeud de l'objet Geometrie */
	private GeometrieNode getGeometrieNode() {
		return this.getPieceParametriqueNode().getGeometrieNode();
	}

    /** @return le noeud de l'objet TransducerPositionning */
    private TransducerPositionningNode getTransducerPositionningNode() {
        // Positioning is looked up per transducer in the calibration rafales map, using this
        // model's transducerNode as the key.
        return facade.getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode);
    }

	@Override
    public TransducerReference getTransducerReference() {
        // The reference is looked up in the motion settings map using this model's transducerNode
        // as the key.
        return facade.getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(transducerNode).getValue();
	}

    public TransducerPositionning getTransducerPositionning() {
        return getTransducerPositionningNode().getValue();
    }

	@Override
	public HtmlTreeNode getHtmlTreeNode() {
		// Always throws; this model has no HTML tree.
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}
	
	@Override
	public IFacade getImpactModelFacade() {
		return facade;
	}

	@Override
	public float[] getListAmplitudesReception(int indice, int pointSourceInRS, int pointReceptionInRS, int voie) {
		return getServicesCiva().getListAmplitudesReception(indice, pointSourceInRS, pointReceptionInRS, voie);		
	}

	@Override
	public float[] getListRetardsEmission(int indice, int pointSourceInRS, int pointReceptionInRS) {
		// Delegates to the static variant so that an immutable model can compute the same delays
		// with an explicit Bart calibration.
		return getListRetardsEmission(this, getCalibrationBart(), indice, pointSourceInRS, pointReceptionInRS);
	}
	/**
	 * Get list of emission delays
	 * @param impact
	 * @param currentCalibrationBart
	 * @param indice
	 * @param pointSourceInRS
	 * @param pointReceptionInRS
	 * @return list of delays
	 */
	public static float[] getListRetardsEmission(IImmutableModelImpact impact, CalibrationBart currentCalibrationBart, int indice, int pointSourceInRS, int pointReceptionInRS) {
		// Modes without a delay law return a single zero delay. Unlisted modes fall through to the
		// default branch.
		switch (impact.getMode()) {
		case Calibration_AmplitudeMono:
		case Calibration_TofdConv:
		case PrepVerif_ZeroCalibration:
		case Calibration_Bart_Conv:
			return new float[] { 0.0f };
		
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Piece: {
			// One zero delay per aperture element. The Arrays.fill is redundant with the default
			// initialisation but harmless.
			float[] retardEmis = new float[impact.getAperturePrepVerif()];
			Arrays.fill(retardEmis, 0);
			return retardEmis;
		}
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			return new float[] { 0.0f };
		case Calibration_Bart_ExRy: {
			TestExRy testExRy = currentCalibrationBart.getTestExRy();
			int nbElem = testExRy.getDelayEmission().size();
			float[] retardEmis = new float[nbElem];
			for (int i = 0; i<retardEmis.length; i++) {
				// ExRy delays are stored in one unit and returned divided by 1000. Example: 2500
				// becomes 2.5. The array length follows the number of stored delays, not the
				// aperture.
				retardEmis[i] = testExRy.getDelayEmission().get(i)/1000;
			}
			return retardEmis;
		}
		default:
			// Only multi-element emission transducers get computed delay laws from the US
			// settings. Every other transducer gets a single zero delay.
			if (ImpactTools.isDecMulti(impact.getTransducer(EnumModeER.EMISSION))) {
				return ServicesCivaModel
					.getListRetardsEmission(impact.getReglagesUS(), indice, pointSourceInRS, pointReceptionInRS);
			} else {
				return new float[] { 0.0f };
			}
		}
	}

	@Override
	public float[] getListRetardsReception(int indice, int pointSourceInRS, int pointReceptionInRS, int voie) {
		// Delegates to the static variant with this model's current Bart calibration.
		return getListRetardsReception(this, getCalibrationBart(), indice, pointSourceInRS, pointReceptionInRS, voie);
	}

	/**
	 * Get list of reception delays
	 * @param impact
	 * @param currentCalibrationBart
	 * @param indice
	 * @param pointSourceInRS
	 * @param pointReceptionInRS
	 * @param voie
	 * @return list of delays
	 */
	public static float[] getListRetardsReception(IImmutableModelImpact impact, CalibrationBart currentCalibrationBart, int indice, int pointSourceInRS, int pointReceptionInRS, int voie) {
		switch (impact.getMode()) {
		case Calibration_AmplitudeMono:
		case Calibration_TofdConv:
		case PrepVerif_ZeroCalibration:
		case Calibration_Bart_Conv:
			return new float[] { 0.0f };

		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Piece: {
			// Même retard pour toutes les voies en reception
			float[] retardRecep = new float[impact.getAperturePrepVerif()];
			Arrays.fill(retardRecep, 0);
			return retardRecep;
		}
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			return new float[] { 0.0f };
		case Calibration_Bart_ExRy: {
			TestExRy testExRy = currentCalibrationBart.getTestExRy();
			int nbElem = testExRy.getDelayReception().size();
			float[] retardRecep = new float[nbElem];
			for (int i = 0; i<retardRecep.length; i++) {
				// Same scaling as for emission: each stored reception delay is divided by 1000.
				retardRecep[i] = testExRy.getDelayReception().get(i)/1000;
			}
			return retardRecep;
		}

		default:
			// Uses the reception transducer, unlike emission delays, which test the emission
			// transducer.
			if (ImpactTools.isDecMulti(impact.getTransducer(EnumModeER.RECEPTION))) {
				return ServicesCivaModel
						.getListRetardsReception(impact.getReglagesUS(), indice, pointSourceInRS, pointReceptionInRS, voie);
			} else {
				return new float[] { 0.0f };
			}
		}
	}

	@Override
	public float[] getListRetardsReceptionAcquisition(int indexDiffraction, int indexPointReception,
			int indexPointEmission, int nbDiffractions) {
		return getServicesCiva().getListRetardsReception(indexDiffraction, indexPointReception, indexPointEmission, nbDiffractions);
	}

	@Override
	public int[] getListVoiesEmissions(int indexBalayage, int indiceSourceRS) {
		// The current balayage value is passed along and is used only by the default branch.
		return getListVoiesEmissions(this, getCalibrationBart(), (Balayage)getBalayageNode().getValue(), indexBalayage, indiceSourceRS);
	}

	public static int[] getListVoiesEmissions(IImmutableModelImpact impact, CalibrationBart currentCalibrationBart, Balayage value, int indexBalayage, int indiceSourceRS) {
		// Any model that is not multi-element always reports channel 0 alone, whatever the mode,
		// before the mode switch is reached.
		if (!impact.isMultiElem()) {
			return new int[] { 0 };
		}
		switch (impact.getMode()) {
		case Calibration_AmplitudeMono:
		case Calibration_TofdConv:
		case PrepVerif_ZeroCalibration:
		case Calibration_Bart_Conv:
			// These modes have no emission channel list for a multi-element model, so calling this
			// with them throws.
			throw new UnsupportedOperationException();
			
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Piece:
			return getListVoiesAvantReglages(impact);
			
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			return getListVoiesEmissionsEquilibrage(impact, indiceSourceRS);
		case Calibration_Bart_ExRy:
			// Voies d'emission actives du test ExRy
			TestExRy testExRy = currentCalibrationBart.getTestExRy();
			List<Integer> listeVoies = new ArrayList<Integer>();
			int k = 0;
			// Collects the indices of emission channels flagged true in the ExRy test. k ends
			// equal to listeVoies.size(), and the result is in ascending channel order. If no
			// channel is flagged, the result is an empty array.
			for(int i = 0; i < testExRy.getChannelEmission().size(); i++) {
				if (testExRy.getChannelEmission().get(i)) {
					listeVoies.add(i);
					k++;
				}
			}
			int[] listVoiesEmission = new int[k];
			for (int i = 0; i < listVoiesEmission.length; i++) {
				listVoiesEmission[i] = listeVoies.get(i);
			}
			return listVoiesEmission;
			
		default:
			return ServicesCivaModel.getListVoiesEmissions(value, indexBalayage, indiceSourceRS);
		}
	}

	private static int[] getListVoiesEmissionsEquilibrage(IImmutableModelImpact impact, int indiceSourceRS) {
		// In these modes one channel is fired at a time, namely the channel whose index equals the
		// source point index in the reference system.
		return  new int[] { indiceSourceRS };
	}

	private static int[] getListVoiesAvantReglages(IImmutableModelImpact impact) {
		// The usable channel count is bounded both by the platform's maximum PA reception channels
		// and by the transducer's element count.
		int maxChannelsPA = Math.min(GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelReceptionMax(), impact.getNbElementsTraducteur());
		int nbChannels = impact.getAperturePrepVerif();
		// Voies centrees dans l'ouverture disponible
		int firstChannel = (maxChannelsPA - nbChannels) / 2;
		int[] listVoiesAvantreglages = new int[nbChannels];
		for (int i = firstChannel; i < firstChannel + nbChannels; i++) {
			listVoiesAvantreglages[i - firstChannel] = i;
		}
		return listVoiesAvantreglages;
	}

	@Override
	public int getAperturePrepVerif() {
		switch (mode) {
		case PrepVerif_VerificationCaleVitesse:
			if (ImpactTools.isDecMulti(getTransducer(EnumModeER.RECEPTION))) {
				// The aperture is capped at 16 elements for multi-element reception transducers;
				// single-element reception always uses an aperture of 1.
				return Math.min(16, getSpecimenSpeedContext().getNbElementsNode().getValue().intValue());
			} else {
				return 1;
			}

		case PrepVerif_VerificationSabotVitesse:
			if (ImpactTools.isDecMulti(getTransducer(EnumModeER.RECEPTION))) {
				return Math.min(16, facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getNbElementsNode().getValue().intValue());
			} else {
				return 1;
			}
			
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
			if (ImpactTools.isTRL(getTransducer(EnumModeER.RECEPTION))) {
				// A TRL reception transducer counts twice the computed element number, so the
				// returned aperture covers both halves.
				return 2 * ImpactTools.computeNbElements(getTransducer(EnumModeER.RECEPTION));
			} else {
				return ImpactTools.computeNbElements(getTransducer(EnumModeER.RECEPTION));				
			}
		default:
			// Outside prep/verif and Bart modes, the aperture is the full transducer element
			// count.
			return getNbElementsTraducteur();
		}
	}

	@Override
	public int[] getListVoiesReceptions(int indexBalayage, int indiceSourceRS) {
		return getListVoiesReceptions(this, getCalibrationBart(), getBalayage(), indexBalayage, indiceSourceRS);
	}
}
