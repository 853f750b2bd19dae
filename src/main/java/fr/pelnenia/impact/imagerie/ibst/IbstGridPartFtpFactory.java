package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IbstGridPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.impact.imagerie.ibst.provider.IFtpInfoProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.util.FTPTools;

/**
 * GridPart factory for FTP controls.
 * 
 */
public class IbstGridPartFtpFactory implements IIbstGridPartFactory {
	
	/**
	 * With fixedPos set, the grid shows one line and one sweep, so only the virtual points of a
	 * single position are laid out.
	 */
	private final boolean fixedPos;
	private final IFtpInfoProvider ftpInfoProvider;
	
	/**
	 * Creates a new factory, with fixed or mobile scanner position.
	 * 
	 * @param fixedPos If true, the scanner position will be fixed.
	 * @param ftpInfoProvider ftpInfoProvider
	 */
	public IbstGridPartFtpFactory(final boolean fixedPos, final IFtpInfoProvider ftpInfoProvider) {
		this.fixedPos = fixedPos;
		this.ftpInfoProvider = ftpInfoProvider;
	}

	@Override
	public IIbstGridPart build(final IImmutableModelImpact impact) {
		// The time window runs from the digitization delay to delay + samplingPeriod * digitDepth,
		// e.g. delay 2, period 0.5, depth 100 gives [2, 52].
		return new IbstGridPart(new ModelUSServiceAdapter(new ModelImpactFTPGridAdapter(impact, fixedPos, ftpInfoProvider),
				impact.getDigitDelay(),
				impact.getDigitDelay() + impact.getSamplingPeriod() * impact.getDigitDepth()));
	}

	private static class ModelImpactFTPGridAdapter extends ModelImpactAdapter {
		private final boolean fixedPos;
		/**
		 * May be null when the provider has no FTP info for this impact; every shot count then
		 * falls back to the wrapped model.
		 */
		private final FtpInfo ftpInfo;
		
		public ModelImpactFTPGridAdapter(IImmutableModelImpact impact, boolean fixedPos, IFtpInfoProvider provider) {
			super(impact);
			this.fixedPos = fixedPos;
			// Read once at construction, so later changes on the provider's side are not seen by
			// this adapter.
			this.ftpInfo =provider.getFtpInfo(impact);
		}
		
		@Override
		public int getNbLignes() {
			// We don't show a mapping pattern (only virtual points in the sequence).
			return fixedPos?1:super.getNbLignes();
		}
		
		@Override
		public int getNbBalayages(final int k) {
			// We don't show a mapping pattern (only virtual points in the sequence).
			return fixedPos?1:super.getNbBalayages(k);
		}

		@Override
		public int getNbSequences() throws InterruptedException {
			// In FTP controls, a sequence is the set of virtual point for a given position
			return 1;
		}
		
		@Override
		public int getNbSequences(int k) throws InterruptedException {
			// In FTP controls, a sequence is the set of virtual point for a given position
			return 1;
		}

		/**
		 * All shot-count overloads return the same FTP count whatever the indexes, because every
		 * position shares one virtual-point count.
		 */
		@Override
		public int getNbTirs() {
			// The FTP control parameter give us the number max of virtual point for a given position (an angle).
			return ftpInfo!=null?FTPTools.getNbTir(ftpInfo):super.getNbTirs();
		}

		@Override
		public int getNbTirs(int k) throws InterruptedException {
			// The FTP control parameter give us the number max of virtual point for a given position (an angle).  
			return ftpInfo!=null?FTPTools.getNbTir(ftpInfo):super.getNbTirs(k);
		}

		@Override
		public int getNbTirsE(int k) throws InterruptedException {
			// The FTP control parameter give us the number max of virtual point for a given position (an angle).
			return ftpInfo!=null?FTPTools.getNbTir(ftpInfo):super.getNbTirsE(k);
		}

		@Override
		public int getNbTirsE(int k, int i) throws InterruptedException {
			// The FTP control parameter give us the number max of virtual point for a given position (an angle).
			return ftpInfo!=null?FTPTools.getNbTir(ftpInfo):super.getNbTirsE(k, i);
		}

		@Override
		public int getNbTirsR(int k, int i) throws InterruptedException {
			// The FTP control parameter give us the number max of virtual point for a given position (an angle).
			return ftpInfo!=null?FTPTools.getNbTir(ftpInfo):super.getNbTirsR(k, i);
		}

		@Override
		public int getNbTirsR(int k, int i, int j) throws InterruptedException {
			// The FTP control parameter give us the number max of virtual point for a given position (an angle).
			return ftpInfo!=null?FTPTools.getNbTir(ftpInfo):super.getNbTirsR(k, i, j);
		}
	}
}
