/*
 * Builds a ray-path part whose model goes through a synchro adapter and then a
 * ModelUSServiceAdapter with the digitisation time window; unlike the BalElec synchro factory,
 * there is no BalElec layer. The adapter shifts the fourth value of each group of four in a path
 * so that the input-segment group reads zero, and keeps one shifted copy per sequence and shot,
 * which later calls reuse.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

import java.util.Arrays;

public class IbstRayPathPartSynchroFactory implements IIbstRayPathPartFactory
{

	@Override
	public IIbstRayPathPart build(IImmutableModelImpact model, IIbstGridPart gridPart)
	{
		int typeOndes;
		try
		{
			typeOndes = model.getTypeOndes();
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		return new IbstRayPathPartImpact(new ModelUSServiceAdapter(new ModelImpactSynchroRayPathAdapter(model), model.getDigitDelay(), model.getDigitDelay() + model.getSamplingPeriod() * model.getDigitDepth()), gridPart, typeOndes);
	}

	private static class ModelImpactSynchroRayPathAdapter extends ModelImpactAdapter
	{
		/**
		 * Indexed [sismi][eclairement] and sized from the sequence count at index 0 and the shot
		 * count at (0, 0); indices past those sizes throw.
		 */
		private double[][][] cache;

		public ModelImpactSynchroRayPathAdapter(IImmutableModelImpact model)
		{
			super(model);
			try
			{
				this.cache = new double[model.getNbSequences(0)][model.getNbTirsE(0, 0)][];
			}
			catch(InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}

		@Override
		public EspaceRepresentation getEspaceRepresentation(double x, double y,
															int typeEspace) throws InterruptedException
		{
			// No representation space is offered by this adapter.
			return null;
		}

		@Override
		public double[] getTrajet3D(int n, int pt, int sismi, int eclairement, int repPropagation, double[] points) throws InterruptedException
		{
			double[] trajet;
			// trajet pas encore calculé => On le calcule à partir du service sous-jacent et on le cache.
			if(this.cache[sismi][eclairement] == null)
			{
				int nsInput = this.getNumeroSegmentDansPiece();
				trajet = super.getTrajet3D(n, pt, sismi, eclairement, repPropagation, points);
				// Example: with nsInput 2 and fourth values 1, 4, 9, 15 the path becomes -8, -5,
				// 0, 6.
				double z0Synch = trajet[4 * nsInput + 3];
				for(int i = 3; i < trajet.length; i += 4)
				{
					trajet[i] -= z0Synch;
				}
				// A separate copy is cached, so edits to the returned array don't reach it. After
				// this point n, pt and repPropagation no longer affect the result for this pair.
				this.cache[sismi][eclairement] = Arrays.copyOf(trajet, trajet.length);
			}
			else
			{
				// On rempli points avec le cache.
				trajet = points;
				if(points == null)
					trajet = Arrays.copyOf(this.cache[sismi][eclairement], this.cache[sismi][eclairement].length);
				else
					System.arraycopy(this.cache[sismi][eclairement], 0, trajet, 0, this.cache[sismi][eclairement].length);

			}
			return trajet;
		}
	}
}
