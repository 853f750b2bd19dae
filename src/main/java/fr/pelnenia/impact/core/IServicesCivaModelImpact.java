/*
 * Combines the model, FTP algorithm and AVG service interfaces, and adds status nodes, law and
 * path computations, TFM/PWI law computation and SEE computation. The two shorter
 * calculerLoisEtTrajet_TFM overloads lead into the three-argument one. They supply the FTP's own
 * info and a completion callback that leaves the frame's processing mode on the Swing event
 * thread.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.IModelAlgoFTP;
import fr.pelnenia.apiCivaUT.IServicesCivaModel;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;

import java.nio.ByteBuffer;

import javax.swing.SwingUtilities;

public interface IServicesCivaModelImpact extends IServicesCivaModel, IModelAlgoFTP, IServicesCivaAVGSupport {

    /**
     * Plain result holder: tof and offset stay assignable after construction, while tmin and tmax
     * are fixed.
     */
    class TfmTofResult {
        public ByteBuffer tof;
        public final double tmin;
        public final double tmax;
        public int offset;

        public TfmTofResult(ByteBuffer tof, double tmin, double tmax, int offset) {
            this.tof = tof;
            this.tmin = tmin;
            this.tmax = tmax;
            this.offset = offset;
        }
    }

    INode<ServicesCivaModel.ResultStatus> getLawsComputationStatusNode();

    INode<ServicesCivaModel.ResultStatus> getFocusingModelComputationStatusNode();

    INode<ServicesCivaModel.GridVerificationComputationStatus> getGridVerificationComputationStatusNode();

    void computeFocusingModel();

    void calculerTrajetsOnly();

    void computeTfmPwiLaws(RafaleNode rafaleNode, double tfmTofEpsilon, int idxTotalRay, boolean isControl);

    default void calculerLoisEtTrajet_TFM(FTP ftp) {
        calculerLoisEtTrajet_TFM(ftp, ftp.getFtpInfo());
    }

    /**
     * The callback queues its work with SwingUtilities.invokeLater, so it may be run from any
     * thread. The isProcessing check means only the first completion exits processing mode; later
     * callbacks find the frame no longer processing and do nothing.
     */
    default void calculerLoisEtTrajet_TFM(FTP ftp, FtpInfo ftpInfo) {
        calculerLoisEtTrajet_TFM(
            ftp,
            ftpInfo,
            () -> SwingUtilities.invokeLater(() -> {
                if (GekkoUtil.getFrame().isProcessing()) {
                    GekkoUtil.getFrame().exitProcessingMode(); // Une seule fois pour tous les traitements/lancements de TFM
                }
            }) // Desable la progress bar si nécessaire
        );
    }

    void calculerLoisEtTrajet_TFM(FTP ftp, FtpInfo ftpInfo, Runnable afterComputing);

    void computeSEE(PieceParametrique pieceParametricNode, Transducer transducerNode, Rafale rafale, FTP ftp, TransducerPositionning transducerPositionNode, INode<NodeStatus> computingStatusNode);
}
