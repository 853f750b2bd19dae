/*
 * Resets calibration and setup steps of a rafale to the waiting state (EnumEtatEtape.ENATTENTE)
 * and discards the data those steps produced, by setting node values to null, clearing lists or
 * resetting flags. Many operations come in several forms. One form takes a RafaleNode or Rafale. A
 * CurrentRafale variant resolves the rafale node from the global context. An AllRafales variant
 * visits rafale nodes through ForEachProcedures.rafaleNodes and returns CONTINUE for each one.
 * Node-based methods edit the node tree, while the Rafale, BeamBalancing and FTP overloads edit
 * model objects directly. The isXCancelled queries treat a null value in the matching node as
 * cancelled.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

public class CancelProcedures {
	
	/**
	 * The constructor is private, so the class cannot be instantiated from outside and is used
	 * only through its static methods.
	 */
	@SuppressWarnings("unused")
	private CancelProcedures() {
	}

    public static void cancelPortesAllRafales() {
        // Applies cancelPortes to each visited rafale node. Returning CONTINUE after every item
        // keeps the iteration going, so no rafale is skipped.
        ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                cancelPortes(rafaleNode);
                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }
        });
    }

    public static void cancelPortesCurrentRafale() {
        cancelPortes(getContext().getCurrentRafaleNode());
    }

    /**
     * Resets only the gate step's state to ENATTENTE and clears no gate data. cancelLaws also
     * calls this method.
     */
    public static void cancelPortes(RafaleNode rafaleNode) {
        rafaleNode.getPortesNode().getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
    }

    public static void cancelCalibrationAmplitudeTCGAllRafales() {
        ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                cancelCalibrationAmplitudeTCG(rafaleNode);
                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }
        });
    }

    public static void cancelCalibrationAmplitudeTCGCurrentRafale() {
        cancelCalibrationAmplitudeTCG(getContext().getCurrentRafaleNode());
    }

    /**
     * Unlike its sibling CurrentRafale methods, this passes the node's Rafale model rather than
     * the node, so it reaches the model overload of cancelBeamBalancing.
     */
    public static void cancelBeamBalancingCurrentRafale() {
        cancelBeamBalancing(getContext().getCurrentRafaleNode().getValue());
    }

    /**
     * Cancels beam balancing on the rafale's model first, then empties the DAC curves node and
     * marks the amplitude calibration step as waiting.
     */
    public static void cancelCalibrationAmplitudeTCG(RafaleNode rafaleNode) {
        cancelBeamBalancing(rafaleNode.getValue());
        CalibrationAmplitudeNode calibrationAmplitudeNode = rafaleNode.getCalibrationAmplitudeNode();
        calibrationAmplitudeNode.getDacNode().getCurvesNode().clear();
        calibrationAmplitudeNode.getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
    }

    /**
     * Acts only when the calibration amplitude is a CalibrationAmplitudeMulti with a
     * BeamBalancing. A null calibration amplitude fails the instanceof test, so nothing happens.
     * When it does act, both the beam balancing and the multi calibration end in ENATTENTE.
     */
    public static void cancelBeamBalancing(Rafale rafale) {
        CalibrationAmplitude calibrationAmplitude = rafale.getCalibAmplitude();
        if (calibrationAmplitude instanceof CalibrationAmplitudeMulti) {
            CalibrationAmplitudeMulti calibrationAmplitudeMulti = (CalibrationAmplitudeMulti)calibrationAmplitude;
            if (calibrationAmplitudeMulti.getBeamBalancing() != null) {
                cancelBeamBalancing(calibrationAmplitudeMulti.getBeamBalancing());
                calibrationAmplitudeMulti.setEtat(EnumEtatEtape.ENATTENTE);
            }
        }
    }

    /**
     * Empties the beam list, marks the balancing as unbalanced and resets its state. The
     * BeamBalancing argument must not be null, since its methods are called without a check.
     */
    public static void cancelBeamBalancing(BeamBalancing beamBalancing) {
        beamBalancing.getBeams().clear();
        beamBalancing.setBalanced(false);
        beamBalancing.setEtat(EnumEtatEtape.ENATTENTE);
    }

    /**
     * Tolerates a null calibration amplitude and a missing DAC, clearing the curve only when a DAC
     * exists. The state is set to ENATTENTE last, after any beam-balancing cancel, so it ends up
     * waiting whatever the subtype.
     */
    public static void cancelCalibrationAmplitudeTCG(Rafale rafale, boolean cancelBeamBalancing) {
        CalibrationAmplitude calibrationAmplitude = rafale.getCalibAmplitude();
        if (calibrationAmplitude != null) {
            if (calibrationAmplitude.getDac() != null)
                calibrationAmplitude.getDac().getCurve().clear();
            if (cancelBeamBalancing) {
                CancelProcedures.cancelBeamBalancing(rafale);
            }
            calibrationAmplitude.setEtat(EnumEtatEtape.ENATTENTE);
        }
    }

    /**
     * Default form, which always cancels beam balancing as well.
     */
    public static void cancelCalibrationAmplitudeTCG(Rafale rafale) {
            CancelProcedures.cancelCalibrationAmplitudeTCG(rafale, true);
    }

    /**
     * Does nothing for a null FTP or a missing grid verification. Otherwise it marks the grid as
     * uncalibrated and clears its measures.
     */
    public static void cancelGridVerification(FTP ftp) {
        if(ftp != null && ftp.getGridVerification() != null) {
            ftp.getGridVerification().setCalibrated(false);
            ftp.getGridVerification().getMeasures().clear();
        }
    }

    /**
     * Acts only on an AVG calibration amplitude and drops its reference. For a mono rafale (as
     * judged by ImpactTools.isMono), it also swaps in a new CalibrationAmplitudeMono created by
     * the model facade.
     */
    public static void cancelCalibrationAmplitudeAVG(Rafale rafale) {
        CalibrationAmplitude calibrationAmplitude = rafale.getCalibAmplitude();
        if (calibrationAmplitude instanceof AVG) {
            ((AVG)calibrationAmplitude).setCalibrationAVGRef(null);
            if (ImpactTools.isMono(rafale)) {
                rafale.setCalibAmplitude(GekkoUtil.getApplication().getImpactModelFacade().createModel(CalibrationAmplitudeMono.class));
            }
            // Calls getCalibAmplitude again instead of using the local variable. After a mono
            // replacement, the new object is therefore the one set to ENATTENTE.
            rafale.getCalibAmplitude().setEtat(EnumEtatEtape.ENATTENTE);
        }
    }

    public static void cancelCalibrationAmplitudeAVGAllRafales() {
        ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                cancelCalibrationAmplitudeAVG(rafaleNode);
                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }
        });
    }

    public static void cancelCalibrationAmplitudeAVGCurrentRafale() {
        cancelCalibrationAmplitudeAVG(getContext().getCurrentRafaleNode());
    }

    /**
     * Node-tree counterpart of the Rafale overload. It changes nothing unless both the AVG value
     * and its reference value are non-null, and the state is reset only in that case.
     */
    public static void cancelCalibrationAmplitudeAVG(RafaleNode rafaleNode) {
        CalibrationAmplitudeNode calibrationAmplitudeNode = rafaleNode.getCalibrationAmplitudeNode();
        if (calibrationAmplitudeNode.getAVGNode().getValue() != null) {
            if (calibrationAmplitudeNode.getAVGNode().getCalibrationAVGRefNode().getValue() != null) {
                calibrationAmplitudeNode.getAVGNode().getCalibrationAVGRefNode().setValue(null);
                if (ImpactTools.isMono(rafaleNode.getValue())) {
                    // The mono test uses the Rafale model held by the node, and the fresh
                    // CalibrationAmplitudeMono becomes the amplitude node's value.
                    calibrationAmplitudeNode.setValue(GekkoUtil.getApplication().getImpactModelFacade().createModel(CalibrationAmplitudeMono.class));
                }
                calibrationAmplitudeNode.getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
            }
        }
    }

    /**
     * The motion state is reached through the context's impact node rather than through a rafale,
     * so this method has no per-rafale form.
     */
    public static void cancelMotion() {
        getContext().getImpactNode().getReglageNode().getMotionNode().getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
    }

    public static void cancelLawsAllRafales() {
        ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                cancelLaws(rafaleNode);
                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }
        });
    }

    /**
     * Cancels laws only for rafales whose emission or reception transducer has the same transducer
     * ID as the given one, compared with equals. For example, given ID T1, a rafale emitting on T2
     * and receiving on T1 is cancelled, while one using T2 for both is left untouched.
     */
    public static void cancelLawsAllRafalesForTransducer(final TransducerNode transducer) {
        ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                if (rafaleNode.getTransducerEmissionNode().getValue().getTransducerID().equals(transducer.getValue().getTransducerID())
                    || rafaleNode.getTransducerReceptionNode().getValue().getTransducerID().equals(transducer.getValue().getTransducerID())) {
                    cancelLaws(rafaleNode);
                }
                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }
        });
    }

    public static void cancelLawsCurrentRafale() {
        cancelLaws(getContext().getCurrentRafaleNode());
    }

    /**
     * Resets everything derived from the shot calibration's scan: it marks the laws invalid and
     * clears the native and nominal trajets, the ATFM zone profile, the FTP TOF, the sensitivity
     * map, the grid verification and the reglages. It then resets the gates and the TOFD
     * calibrated flag and sets the shot calibration step to ENATTENTE. The native profile is left
     * alone; cancelProfil clears it.
     */
    public static void cancelLaws(RafaleNode rafaleNode) {
        BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        balayageNode.getLawsValidityNode().setValue(false);
        balayageNode.getNativeTrajetNode().setValue(null);
        balayageNode.getATFMNode().getZoneProfileNativeTrajetNode().setValue(null);
        balayageNode.getFTPNode().getTOFNode().setValue(null);
        balayageNode.getFTPNode().getSensitivityMapNode().getSeeBBNode().setValue(null);
        balayageNode.getFTPNode().getSensitivityMapNode().setValue(null);
        // Passes the FTP model held by the node; cancelGridVerification accepts a null value.
        cancelGridVerification(balayageNode.getFTPNode().getValue());

        balayageNode.getReglagesNode().setValue(null);
        balayageNode.getNativeTrajetNominalNode().setValue(null);
        // The gate state returns to waiting together with the laws.
        cancelPortes(rafaleNode);

        rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode().getCalibratedNode().setValue(false);

        rafaleNode.getCalibrationTirsNode().getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
    }

    /**
     * Narrower than cancelLaws. It clears only the FTP node's laws validity, TOF, reglages and the
     * two trajets, plus its grid verification, and turns off the signal display through the global
     * context. It changes no step state and does not reset the gates.
     */
    public static void cancelTFMLaws(RafaleNode rafaleNode) {
        FTPNode ftpNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
        ftpNode.getLawsValidityNode().setValue(false);
        ftpNode.getTOFNode().setValue(null);
        ftpNode.getReglagesNode().setValue(null);
        ftpNode.getNativeTrajetNode().setValue(null);
        ftpNode.getNativeTrajetNominalNode().setValue(null);
        DefaultContext.getGlobalContext().displaySignal(false);
        cancelGridVerification(ftpNode.getValue());
    }

    public static void cancelNativeTrajetCurrentRafale() {
        cancelNativeTrajet(getContext().getCurrentRafaleNode());
    }

    /**
     * Sets only the native trajet to null, so isNativeTrajetCancelled returns true afterwards.
     */
    public static void cancelNativeTrajet(RafaleNode rafaleNode) {
        rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().setValue(null);
    }

    public static void cancelReglagesCurrentRafale() {
        cancelReglages(getContext().getCurrentRafaleNode());
    }

    /**
     * Sets only the reglages value to null, which is the condition isReglagesCancelled checks.
     */
    public static void cancelReglages(RafaleNode rafaleNode) {
        rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getReglagesNode().setValue(null);
    }

    public static boolean isReglagesCancelledCurrentRafale() {
        return isReglagesCancelled(getContext().getCurrentRafaleNode());
    }

    /**
     * Cancelled means the reglages value is null, which is what cancelReglages and cancelLaws
     * leave behind.
     */
    public static boolean isReglagesCancelled(RafaleNode rafaleNode) {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getReglagesNode().getValue() == null;
    }

    public static boolean isNativeTrajetCancelledCurrentRafale() {
        return isNativeTrajetCancelled(getContext().getCurrentRafaleNode());
    }

    public static boolean isNativeTrajetCancelled(RafaleNode rafaleNode) {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().getValue() == null;
    }

    public static boolean isNativeProfilCancelledCurrentRafale() {
        return isNativeProfilCancelled(getContext().getCurrentRafaleNode());
    }

    /**
     * cancelProfil and cancelProfilsAllRafales produce the null value this method tests for.
     */
    public static boolean isNativeProfilCancelled(RafaleNode rafaleNode) {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeProfilNode().getValue() == null;
    }

    public static void cancelProfilsAllRafales() {
        ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                cancelProfil(rafaleNode);
                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }
        });
    }

    public static void cancelProfil(RafaleNode rafaleNode) {
        rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeProfilNode().setValue(null);
    }

    /**
     * Single access point to the global context, used by the CurrentRafale methods and by
     * cancelMotion.
     */
    private static IGlobalContext getContext() {
        return DefaultContext.getGlobalContext();
    }
}
