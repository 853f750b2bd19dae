/*
 * Builds IBST source nodes whose grid, signal-data and ray-path parts all read from the one FTP
 * info provider given at construction, with the default profile and frame parts.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.impact.imagerie.ibst.provider.IFtpInfoProvider;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.utils.ResetNode;

public class SrcNodeFTPFactory extends SrcNodeFactory {
	
	private final IFtpInfoProvider ftpInfoProvider;

    public SrcNodeFTPFactory(IModelImpact modelImpact, ResetNode resetScanNode, boolean fixedPosition,
    		final IFtpInfoProvider ftpInfoProvider) {
        super(modelImpact, resetScanNode, fixedPosition);
        this.ftpInfoProvider = ftpInfoProvider;
    }

    @Override
    public ISrcNodeFactory cloneFactory(int numSrcGroup) {
        // Cloning per group is not supported, so any call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public IIBSTSrcNode build() {
        // The same provider instance is handed to each of the three parts that use it.
        return new IBSTSrcNodeImpact(modelProducer, resetScanNode, new IbstProfilPartFactory()
        						   , new IbstGridPartFtpFactory(fixedPosition, ftpInfoProvider)
        						   , new FtpIbstSignalDataPartFactory(ftpInfoProvider)
        						   , new IbstRayPathPartFTPFactory(ftpInfoProvider)
        						   , new IbstFramePartFactory());
    }
}
