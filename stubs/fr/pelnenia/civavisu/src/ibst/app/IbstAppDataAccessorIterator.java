// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the iteration over the shots of an acquisition in a domain.
package fr.pelnenia.civavisu.src.ibst.app;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.IIBSTApplication;
import fr.pelnenia.ceaaccess.us.IIbstAppDataAccessor;
import fr.pelnenia.ceaaccess.us.IIbstAppDataAccessorIter;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IbstSrc;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;

/**
 * The shots of an acquisition stored in a domain, as the acquisition walks them: their indexes,
 * signals, maximum and its time are the acquisition's; their positions and ray paths those of the source.
 */
public class IbstAppDataAccessorIterator implements IDataAccessorIterator {

	private final IIbstAppDataAccessorIter shots;
	private final IbstSrc src;

	public IbstAppDataAccessorIterator(IIBSTApplication application, IbstSrc src, IDomainDefinition domain) throws InterruptedException {
		this.shots = application.getDataAccessorFor(domain);
		this.src = src;
	}

	@Override
	public boolean hasNext() throws InterruptedException {
		return shots.hasNext();
	}

	@Override
	public IDataAccessor next() throws InterruptedException {
		final IIbstAppDataAccessor shot = shots.next();
		return new IDataAccessor() {
			@Override
			public double getPosIncMec() throws InterruptedException {
				return src.getIncrement(shot.getNumLig());
			}

			@Override
			public double getPosBalMec() throws InterruptedException {
				return src.getBalayage(shot.getNumLig(), shot.getNumRaf());
			}

			@Override
			public RayPath3D getRayPath3D() throws InterruptedException {
				return src.getRayPath3D(shot.getNumLig(), shot.getNumRaf(), shot.getNumSeq(), shot.getNumTir());
			}

			@Override
			public int getNumIncMec() {
				return shot.getNumLig();
			}

			@Override
			public int getNumBalMec() {
				return shot.getNumRaf();
			}

			@Override
			public int getNumBalElec() {
				return shot.getNumSeq();
			}

			@Override
			public int getNumTir() {
				return shot.getNumTir();
			}

			@Override
			public int getNumChannel() {
				return shot.getNumChannel();
			}

			@Override
			public void getAmpMaxTofValue(MutableAmpMaxTofData data) throws InterruptedException {
				// the shot's maximum and its time, as the acquisition reads them
				data.setAmplitudeMax(shot.getMaxForTir());
				data.setTof(shot.getTpsMaxForTir());
			}

			@Override
			public ISignal getMutableSumSignal() throws InterruptedException {
				return shot.getSumSigMutableSignalForTir();
			}
		};
	}
}
