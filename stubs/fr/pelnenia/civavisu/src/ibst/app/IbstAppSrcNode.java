// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the node of the source of the views over an acquisition.
package fr.pelnenia.civavisu.src.ibst.app;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.ceaaccess.us.AIBSTApplication;
import fr.pelnenia.civavisu.core.util.UserFrame3D;
import fr.pelnenia.civavisu.src.ibst.AIbstFrameCachePart;
import fr.pelnenia.civavisu.src.ibst.AIbstSrcNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IbstProfilPart;
import fr.pelnenia.civavisu.src.ibst.IbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IbstSrc;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * The source of the views of an acquisition held by a node: its grid is the acquisition's
 * (lines, salvos, sequences, shots), positions, ray paths and profile are read from the model of
 * the acquisition, its signal part from the acquisition. It is built again when the node of the
 * acquisition changes.
 */
public class IbstAppSrcNode extends AIbstSrcNode {

	private final IbstAppAdapterNode appNode;

	public IbstAppSrcNode(IbstAppAdapterNode appNode) {
		this.appNode = appNode;
		listenTo(appNode);
	}

	@Override
	public IIBSTSrc newInstance() throws UnavailableInstanceException {
		final AIBSTApplication application = (AIBSTApplication) appNode.getInstance();
		try {
			final IbstAppSignalDataPart signal = new IbstAppSignalDataPart(application);
			final ModelUSServiceAdapter service = new ModelUSServiceAdapter(application.getModel(), signal.getTpsMin(), signal.getTpsMax());
			final IbstGridPart grid = new IbstGridPart(service) {
				@Override
				public int getNbLigne() throws InterruptedException {
					return application.getNbLigne();
				}

				@Override
				public int getNbRafale(int numLigne) throws InterruptedException {
					return application.getNbRafale(numLigne);
				}

				@Override
				public int getNbSequence() throws InterruptedException {
					return application.getNbSequence();
				}

				@Override
				public int getNbTir() throws InterruptedException {
					return application.getNbTir();
				}
			};
			final IbstRayPathPart rayPath = new IbstRayPathPart(service, grid, application.getTypeOndes());
			final IbstProfilPart profil = new IbstProfilPart(service);
			// the bounds: the scan and increment positions of the grid, the depth of the signal
			final AIbstFrameCachePart frame = new AIbstFrameCachePart(profil, grid, signal, rayPath) {
				@Override
				public UserFrame3D internalComputeUserFrame() throws InterruptedException {
					return new UserFrame3D(grid.getBalayageMin(), grid.getIncrementMin(), sig.getTpsMin(), 0, 0,
							grid.getBalayageMax(), grid.getIncrementMax(), sig.getTpsMax(), 0, 0, false, false,
							sig.getTpsMin(), grid.getBalayageMin(), grid.getBalayageMax());
				}

				@Override
				public UserFrame3D internalComputeMaxUserFrameRepCapteur() throws InterruptedException {
					return getUserBounds();
				}

				@Override
				public UserFrame3D getUserBoundsReference() throws InterruptedException {
					return getUserBounds();
				}
			};
			// the shots of a domain are walked by the acquisition, placed by the grid and the ray paths
			return new IbstSrc(grid, rayPath, profil, signal, frame, IBSTIndexationTool.buildIndexationTool(signal, grid)) {
				@Override
				public IDataAccessorIterator getDataAccessorIterator(IDomainDefinition domain, Flags flags, int numRafale) throws InterruptedException {
					return new IbstAppDataAccessorIterator(application, this, domain);
				}
			};
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UnavailableInstanceException();
		}
	}
}
