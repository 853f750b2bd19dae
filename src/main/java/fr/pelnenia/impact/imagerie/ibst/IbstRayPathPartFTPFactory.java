/*
 * Builds a ray-path part whose paths come from a native path object supplied by an
 * IFtpInfoProvider rather than from the model's own path computation. The inner adapter answers
 * path, segment-index and availability queries from that object and leaves other queries to
 * ModelImpactAdapter built on the model. The result is wrapped in a ModelUSServiceAdapter over the
 * digitisation time window and handed to IbstRayPathPartImpact.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.impact.imagerie.ibst.provider.IFtpInfoProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.util.INativeTrajet;

public class IbstRayPathPartFTPFactory implements IIbstRayPathPartFactory
{
	private final IFtpInfoProvider ftpInfoProvider;

	/**
	 * @param ftpInfoProvider fournit les trajets natifs associés au modèle
	 */
	public IbstRayPathPartFTPFactory(IFtpInfoProvider ftpInfoProvider)
	{
		this.ftpInfoProvider = ftpInfoProvider;
	}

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
		// The adapter is created per build, so each part fetches its own native path from the
		// provider.
		return new IbstRayPathPartImpact(new ModelUSServiceAdapter(new ModelImpactFTPRayPathAdapter(model, this.ftpInfoProvider), model.getDigitDelay(), model.getDigitDelay() + model.getSamplingPeriod() * model.getDigitDepth()), gridPart, typeOndes);
	}

	private static class ModelImpactFTPRayPathAdapter extends ModelImpactAdapter
	{
		private final INativeTrajet nativeTrajetFTP;

		public ModelImpactFTPRayPathAdapter(IImmutableModelImpact model, IFtpInfoProvider ftpinfoProvider)
		{
			super(model);
			// Fetched once, at construction; it may be null, and hasTrajets then reports false.
			this.nativeTrajetFTP = ftpinfoProvider.getNativeTrajet(model);
		}

		@Override
		public EspaceRepresentation getEspaceRepresentation(double x, double y,
															int typeEspace) throws InterruptedException
		{
			return null;
		}

		@Override
		public boolean hasTrajets() throws InterruptedException
		{
			return this.nativeTrajetFTP != null;
		}

		@Override
		public boolean isNumeroSegmentDansPieceOK()
			throws InterruptedException
		{
			// Reports the segment index as valid even without a native path, in which case the
			// index falls back to 0.
			return true;
		}

		@Override
		public int getNumeroSegmentDansPiece() throws InterruptedException
		{
			if(this.nativeTrajetFTP != null)
			{
				return this.nativeTrajetFTP.getSpecimenInputIndex();
			}
			return 0;
		}

		/**
		 * Also ignores repPropagation. It dereferences nativeTrajetFTP directly, so callers are
		 * expected to check hasTrajets first.
		 */
		@Override
		public double[] getTrajet3D(int n, int pt, int sismi, int eclairement, int repPropagation, double[] points) throws InterruptedException
		{
			// n et pt sont ignorés : le trajet natif est toujours lu à l'indice 0
			return this.nativeTrajetFTP.getTrajet3D(0, sismi, eclairement, points);
		}
	}
}
