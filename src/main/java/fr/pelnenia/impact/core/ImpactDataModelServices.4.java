package fr.pelnenia.impact.core;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.SabotPlatNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.ReferenceSignal;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImpactDataModelServices
{

	/**
	 * The integer values are passed as-is to the data initialisation calls, so they must not be
	 * renumbered.
	 */
	private enum EnumTypeFocalisation
	{
		PASTILLE (0),
		LENTILLE (1);

		private final int value;

		EnumTypeFocalisation (int _value)
		{
			this.value = _value;
		}

		public int getValue ()
		{
			return this.value;
		}
	}

	/**
	 * Values 0, 2 and 3 are the codes passed to the wedge initialisers; 1 is not used here.
	 */
	private enum EnumPartieSabot
	{
		COMPLET (0),
		SABOT_GAUCHE (2),
		SABOT_DROITE (3);

		private final int value;

		EnumPartieSabot (int _value)
		{
			this.value = _value;
		}

		public int getValue ()
		{
			return this.value;
		}
	}

	private enum EnumTypeGeometrieSabot
	{
		NO_TYPE (0),
		CONCAVE (1),
		CONVEXE (2);

		private final int value;

		EnumTypeGeometrieSabot (int _value)
		{
			this.value = _value;
		}

		public int getValue ()
		{
			return this.value;
		}
	}

	private enum EnumOrientatitonSabot
	{
		PARALLELE (0),
		PERPENDICULAIRE (1);

		private final int value;

		EnumOrientatitonSabot (int _value)
		{
			this.value = _value;
		}

		public int getValue ()
		{
			return this.value;
		}
	}



	public static long computeDataDecMultiMatricielSE (DecMultiMatriciel decMultiMatriciel, WedgeTRL wedgeTRL)
	{
		double pitchLongueurEffectif = decMultiMatriciel.getEspaceInterLongueur ();
		double pitchLongueurVirtuel = decMultiMatriciel.getPitchLongueur () - pitchLongueurEffectif;
		double longueurMax = DecMultiMatricielNode.computeLongueur (decMultiMatriciel);

		double pitchLargeurEffectif = decMultiMatriciel.getEspaceInterLargeur ();
		double pitchLargeurVirtuel = decMultiMatriciel.getPitchLargeur () - pitchLargeurEffectif;
		double largeurMax = DecMultiMatricielNode.computeLargeur (decMultiMatriciel);

		int nbElementsLongueur = decMultiMatriciel.getNbEltLongueur ();
		int nbElementsLargeur = decMultiMatriciel.getNbEltLargeur ();
		int nbElements = nbElementsLongueur * nbElementsLargeur;
		int[][] numerosEmission = ImpactTools.computeEmissionElementNumbers (decMultiMatriciel, 0);
		int[][] numerosReception = ImpactTools.computeReceptionElementNumbers (decMultiMatriciel, wedgeTRL.isInvertDec (), 0);

		// Every row along the length carries the same number of elements across, since the matrix
		// is rectangular.
		int[] nbElementLargeurParLongueur = new int[nbElementsLongueur];
		for (int i = 0 ; i < nbElementLargeurParLongueur.length ; i++)
			nbElementLargeurParLongueur[i] = nbElementsLargeur;

		// First half of the tables: emission elements, second half: reception elements
		int[] tabNumeroElements = new int[2 * nbElementsLongueur * nbElementsLargeur];
		int[] tabPositionElements = new int[2 * nbElementsLongueur * nbElementsLargeur];
		for (int i = 0 ; i < nbElementsLongueur ; i++)
		{
			for (int j = 0 ; j < nbElementsLargeur ; j++)
			{
				// Each element lands twice: tabNumeroElements is filled row-major over (longueur,
				// largeur) while tabPositionElements records the column-major index of the same
				// element. Example with 3 along the length and 2 across: i=1, j=1 gives index 3
				// and position 4.
				int indiceElementEmission = i * nbElementsLargeur + j;
				int indiceElementEmissionData = i + j * nbElementsLongueur;
				tabPositionElements[indiceElementEmission] = indiceElementEmissionData;
				// The emission and reception number tables are indexed [largeur][longueur], hence
				// j before i.
				tabNumeroElements[indiceElementEmission] = numerosEmission[j][i];

				// Reception entries occupy the second half, so both their index and their element
				// number are shifted by nbElements; with 3x2 elements, reception numbers run from
				// 6 to 11.
				int indiceElementReception = nbElements + i * nbElementsLargeur + j;
				int indiceElementReceptionData = nbElements + i + j * nbElementsLongueur;
				tabPositionElements[indiceElementReception] = indiceElementReceptionData;
				tabNumeroElements[indiceElementReception] = nbElements + numerosReception[j][i];
			}
		}

		long dataId = getWL ().initDataDecoupageMultiMatriciel (pitchLongueurEffectif, pitchLongueurVirtuel, longueurMax,
			pitchLargeurEffectif, pitchLargeurVirtuel, largeurMax,
			2 * nbElementsLongueur * nbElementsLargeur, tabNumeroElements, tabPositionElements, nbElementsLongueur, nbElementLargeurParLongueur);

		// A returned id of 0 means no data was created; every compute method here turns it into an
		// exception instead of returning it.
		if (dataId == 0) throw new RuntimeException ("computeDataDecMultiMatriciel");
		return dataId;
	}

	/**
	 * Lists every node whose change must trigger a recompute of computeDataDecMultiMatricielSE; a
	 * node added to that computation must be added here too. Duplicates are harmless because the
	 * result is a set.
	 */
	public static Set<INodeBinding<?>> getDataDecMultiMatricielSEDependencies (DecMultiMatricielNode decMultiMatriciel, WedgeTRLNode wedgeTRL)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (decMultiMatriciel.getEspaceInterLargeurNode ());
		dependencies.add (decMultiMatriciel.getPitchLargeurNode ());
		dependencies.add (decMultiMatriciel.getNbEltLargeurNode ());
		dependencies.add (decMultiMatriciel.getEspaceInterLongueurNode ());
		dependencies.add (decMultiMatriciel.getPitchLongueurNode ());
		dependencies.add (decMultiMatriciel.getNbEltLongueurNode ());
		dependencies.add (decMultiMatriciel.getEspaceInterLargeurNode ());
		dependencies.add (decMultiMatriciel.getPitchLargeurNode ());
		dependencies.add (decMultiMatriciel.getXInvertionNode ());
		dependencies.add (decMultiMatriciel.getYInvertionNode ());
		dependencies.add (decMultiMatriciel.getTranspositionNode ());

		dependencies.add (wedgeTRL.getInvertDecNode ());
		return dependencies;
	}



	/**
	 * All inputs are constants, so the matching dependency set is empty.
	 */
	public static long computeDataFocalisationSurface ()
	{
		double surface = 0;
		double ouvertureMax = 200;
		EnumTypeFocalisation type = EnumTypeFocalisation.PASTILLE;
		long dataId = getWL ().initDataModeleFocalisationSurfacePlane (surface, ouvertureMax, type.getValue ());
		if (dataId == 0) throw new RuntimeException ("computeDataFocalisationSurface");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataFocalisationSurfaceDependencies ()
	{
		return Collections.emptySet ();
	}



	public static long computeDataSignalQuelconque (Sonde sonde, ReglageHardTransducer reglageTransducer)
	{
		ReferenceSignal referenceSignal = reglageTransducer.getReferenceSignal ();
		double[] tabSignal = ServicesCivaModel.computeReferenceSignal (sonde, referenceSignal);
		// Sampling step is the inverse of the sampling frequency; for example 100 MHz gives 1e-8.
		// A zero frequency yields Infinity rather than an exception.
		double pasEchantillonage = 1.0 / referenceSignal.getSamplingFrequency ();
		double debutSignal = 0;
		int nbSignaux = 1;
		int dureeInter = 0;
		int premierEchantillon = 0;
		int nbEchantillons = referenceSignal.getSampleCount ();

		long dataId = getWL ().initDataSignalQuelconque (true, referenceSignal.getPhase (), referenceSignal.getDelay (),
			pasEchantillonage, debutSignal, referenceSignal.getBandWidth (), referenceSignal.getGain (),
			referenceSignal.getNoise (), referenceSignal.getSamplingFrequency (), sonde.getFreqCentrale (),
			nbSignaux, dureeInter, referenceSignal.getSampleCount (), premierEchantillon, tabSignal, nbEchantillons);

		if (dataId == 0) throw new RuntimeException ("computeDataSignalQuelconque");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataSignalQuelconqueDependencies (SondeNode sonde, ReglageHardTransducerNode reglageTransducer)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sonde.getFreqCentraleNode ());
		dependencies.add (reglageTransducer.getReferenceSignalNode ());
		return dependencies;
	}



	public static long computeDataSignalVoie ()
	{
		long dataId = getWL ().initDataSignalVoie ();
		if (dataId == 0) throw new RuntimeException ("computeDataSignalVoie");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataSignalVoieDependencies ()
	{
		return Collections.emptySet ();
	}



	/**
	 * Picks the wedge model from the transducer: no wedge means a water wedge sized from the
	 * probe, otherwise flat or inclined wedge geometry. Any other wedge geometry is rejected.
	 */
	public static long computeDataSabot (Transducer transducer, Geometrie geometrie)
	{
		long dataId;
		if (transducer.getSabot () == null)
			dataId = computeDataSabotEau (transducer.getSonde ());
		else if (transducer.getSabot ().getGeometrieSabot () instanceof SabotPlat)
			dataId = computeDataSabotPlat ((SabotPlat) transducer.getSabot ().getGeometrieSabot (), geometrie);
		else if (transducer.getSabot ().getGeometrieSabot () instanceof SabotIncline)
			dataId = computeDataSabotIncline ((SabotIncline) transducer.getSabot ().getGeometrieSabot (), geometrie);
		else
			throw new UnsupportedOperationException ();

		if (dataId == 0) throw new RuntimeException ("computeDataSabot");
		return dataId;
	}

	/**
	 * Covers all three branches of computeDataSabot whatever the current wedge, so switching wedge
	 * type still triggers a recompute. This walks sabot and geometry nodes unconditionally, so
	 * those node getters must return non-null nodes even when the wedge is absent.
	 */
	public static Set<INodeBinding<?>> getDataSabotDependencies (TransducerNode transducer, GeometrieNode geometrie)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (transducer.getSabotNode ());
		dependencies.addAll (getDataSabotEauDependencies (transducer.getSondeNode ()));
		dependencies.add (transducer.getSabotNode ().getGeometrieSabotNode ());
		dependencies.addAll (getDataSabotPlatDependencies (transducer.getSabotNode ().getGeometrieSabotNode ().getSabotPlatNode (), geometrie));
		dependencies.addAll (getDataSabotInclineDependencies (transducer.getSabotNode ().getGeometrieSabotNode ().getSabotInclineNode (), geometrie));
		return dependencies;
	}



	/**
	 * Same dispatch as computeDataSabot, but flat and inclined wedges receive partieSabot so one
	 * half of a split wedge can be modelled; the water wedge ignores it and is always complete.
	 */
	public static long computeDataSabotSE (Transducer transducer, Geometrie geometrie, EnumPartieSabot partieSabot)
	{
		long dataId;
		if (transducer.getSabot () == null)
			dataId = computeDataSabotEau (transducer.getSonde ());
		else if (transducer.getSabot ().getGeometrieSabot () instanceof SabotPlat)
			dataId = computeDataSabotPlatSE ((SabotPlat) transducer.getSabot ().getGeometrieSabot (), geometrie, partieSabot);
		else if (transducer.getSabot ().getGeometrieSabot () instanceof SabotIncline)
			dataId = computeDataSabotInclineSE ((SabotIncline) transducer.getSabot ().getGeometrieSabot (), geometrie, partieSabot);
		else
			throw new UnsupportedOperationException ();

		if (dataId == 0) throw new RuntimeException ("computeDataSabot");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataSabotSEDependencies (TransducerNode transducer, GeometrieNode geometrieNode)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (transducer.getSabotNode ());
		dependencies.addAll (getDataSabotEauDependencies (transducer.getSondeNode ()));
		dependencies.add (transducer.getSabotNode ().getGeometrieSabotNode ());
		dependencies.addAll (getDataSabotPlatSEDependencies (transducer.getSabotNode ().getGeometrieSabotNode ().getSabotPlatNode (), geometrieNode));
		dependencies.addAll (getDataSabotInclineSEDependencies (transducer.getSabotNode ().getGeometrieSabotNode ().getSabotInclineNode (), geometrieNode));
		return dependencies;
	}



	/**
	 * A water column is modelled as a flat wedge 0.01 high with the probe footprint and water as
	 * material, so an unwedged probe goes through the same wedge code path.
	 */
	public static long computeDataSabotEau (Sonde sonde)
	{
		int nbSabot = 1;
		double angleProjectionLongueurSabot = 0;
		double angleProjectionLargeurSabot = 0;
		double angleProjectionHauteurSabot = 0;
		double offSet_X = 0;
		double offSet_Y = 0;
		double hauteurSabot = 0.01;
		double largeurSabot = ImpactTools.computeDecoupageWidth  (sonde.getDecoupage ());
		double longueurSabot = ImpactTools.computeDecoupageLength (sonde.getDecoupage ());
		double posCentreRotationX = longueurSabot / 2;
		// The Y rotation centre is also taken from the length, not the width.
		double posCentreRotationY = longueurSabot / 2;
		EnumPartieSabot partieSabot = EnumPartieSabot.COMPLET;
		double gap = -1;
		long dataIdMateriauEau = computeDataMateriauEau ();

		long dataId = getWL ().initDataSabotPlan (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
			angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot,
			posCentreRotationX, posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauEau);

		if (dataId == 0) throw new RuntimeException ("computeDataSabotEau");

		return dataId;
	}

	/**
	 * Declares every decoupage dimension that could feed the width and length computation, since
	 * which decoupage type is active is decided inside ImpactTools.
	 */
	public static Set<INodeBinding<?>> getDataSabotEauDependencies (SondeNode sonde)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sonde.getDecoupageNode ().getDecMonoNode ().getDecMonoRectangleNode ().getLongueurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMonoNode ().getDecMonoRectangleNode ().getLargeurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMonoNode ().getDecMonoCirculaireNode ().getDiametreNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiLineaireNode ().getNbElementNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiLineaireNode ().getPitchNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiLineaireNode ().getEspaceInterNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiLineaireNode ().getLargeurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getNbEltLongueurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getPitchLongueurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getEspaceInterLongueurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getNbEltLargeurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getPitchLargeurNode ());
		dependencies.add (sonde.getDecoupageNode ().getDecMultiNode ().getDecMultiMatricielNode ().getEspaceInterLargeurNode ());
		dependencies.addAll (getDataMateriauEauDependencies ());
		return dependencies;
	}



	public static long computeDataSabotPlat (SabotPlat sabot, Geometrie geometrie)
	{
		int nbSabot = 1;
		double angleProjectionLongueurSabot = 0;
		double angleProjectionLargeurSabot = 0;
		double angleProjectionHauteurSabot = 0;
		double offSet_X = 0;
		double offSet_Y = 0;
		double gap = -1;

		double hauteurSabot = sabot.getHauteur ();
		double largeurSabot = sabot.getLargeur ();
		double longueurSabot = sabot.getLongueur ();
		double posCentreRotationX = longueurSabot / 2;
		double posCentreRotationY = longueurSabot / 2;
		EnumPartieSabot partieSabot = EnumPartieSabot.COMPLET;
		long dataIdMateriauSabot = computeDataMateriauSabot (sabot);

		long dataId;
		// A wedge on an outer cylinder needs a concave contact face of the cylinder's outer
		// radius; any other geometry is treated as a plane.
		if (geometrie instanceof CylindreExterne)
		{
			CylindreExterne cylindre = (CylindreExterne) geometrie;
			double rayonContactSabot = cylindre.getRayonExterne ();
			EnumTypeGeometrieSabot typeGeometrieSabot = EnumTypeGeometrieSabot.CONCAVE;
			EnumOrientatitonSabot orientationSabot;
			// Orientation values outside ALONG and ACROSS are rejected rather than defaulted.
			switch (cylindre.getOrientation ())
			{
				case ALONG:
					orientationSabot = EnumOrientatitonSabot.PERPENDICULAIRE;
					break;
				case ACROSS:
					orientationSabot = EnumOrientatitonSabot.PARALLELE;
					break;
				default:
					throw new UnsupportedOperationException ();
			}
			dataId = getWL ().initDataSabotCylindrique (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot,
				posCentreRotationX, posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot,
				rayonContactSabot, typeGeometrieSabot.getValue (), orientationSabot.getValue ());
		}
		else
		{
			dataId = getWL ().initDataSabotPlan (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot, posCentreRotationX,
				posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot);
		}

		if (dataId == 0) throw new RuntimeException ("computeDataSabotPlat");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataSabotPlatDependencies (SabotPlatNode sabot, GeometrieNode geometrie)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sabot.getHauteurNode ());
		dependencies.add (sabot.getLargeurNode ());
		dependencies.add (sabot.getLongueurNode ());
		dependencies.add (geometrie.getCylindreExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getRayonExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getOrientationNode ());
		dependencies.addAll (getDataMateriauSabotDepedencies (sabot));
		return dependencies;
	}



	public static long computeDataSabotIncline (SabotIncline sabot, Geometrie geometrie)
	{
		int nbSabot = 1;
		double angleProjectionLongueurSabot = sabot.getAngle ();
		double angleProjectionLargeurSabot = 0;
		double angleProjectionHauteurSabot = 0;
		double offSet_X = 0;
		double offSet_Y = 0;
		double gap = -1;

		double hauteurSabot = sabot.getHa ();
		double largeurSabot = sabot.getLargeur ();
		double longueurSabot = sabot.getLongueur ();
		// The rotation centre follows the A dimension rather than the wedge centre: X at longueur
		// - A, Y at A.
		double posCentreRotationX = longueurSabot - sabot.getA ();
		double posCentreRotationY = sabot.getA ();
		EnumPartieSabot partieSabot = EnumPartieSabot.COMPLET;
		long dataIdMateriauSabot = computeDataMateriauSabot (sabot);

		long dataId;
		if (geometrie instanceof CylindreExterne)
		{
			CylindreExterne cylindre  = (CylindreExterne) geometrie;
			double rayonContactSabot = cylindre.getRayonExterne ();
			EnumTypeGeometrieSabot typeGeometrieSabot = EnumTypeGeometrieSabot.CONCAVE;
			EnumOrientatitonSabot orientationSabot;
			switch (cylindre.getOrientation ())
			{
				case ALONG:
					orientationSabot = EnumOrientatitonSabot.PERPENDICULAIRE;
					break;
				case ACROSS:
					orientationSabot = EnumOrientatitonSabot.PARALLELE;
					break;
				default:
					throw new UnsupportedOperationException ();
			}
			// On a cylinder the wedge tilt is corrected by the angle subtended at radius
			// rayonContactSabot by the offset of A from the wedge centre: asin((A - longueur/2) /
			// rayon) in degrees. Example: A = 30, longueur = 40, rayon = 100 gives asin(0.1),
			// about 5.74 degrees added. If |A - longueur/2| exceeds the radius, asin returns NaN
			// and NaN is passed on.
			angleProjectionLongueurSabot += Math.toDegrees (Math.asin ((sabot.getA () - sabot.getLongueur () / 2) / rayonContactSabot));
			dataId = getWL ().initDataSabotCylindrique (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot,
				posCentreRotationX, posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot,
				rayonContactSabot, typeGeometrieSabot.getValue (), orientationSabot.getValue ());
		}
		else
		{
			dataId = getWL ().initDataSabotPlan (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot, posCentreRotationX,
				posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot);
		}

		if (dataId == 0) throw new RuntimeException ("computeDataSabotIncline");
		return dataId;
	}

	public static Set<INodeBinding<?>> getDataSabotInclineDependencies (SabotInclineNode sabot, GeometrieNode geometrie)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sabot.getHaNode ());
		dependencies.add (sabot.getLargeurNode ());
		dependencies.add (sabot.getLongueurNode ());
		dependencies.add (sabot.getANode ());
		dependencies.add (geometrie.getCylindreExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getRayonExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getOrientationNode ());
		dependencies.addAll (getDataMateriauSabotDepedencies (sabot));
		return dependencies;
	}



	public static long computeDataSabotPlatSE (SabotPlat sabot, Geometrie geometrie, EnumPartieSabot partieSabot)
	{
		WedgeTRL wedgeTRL = sabot.getTrl ();
		int nbSabot = 1;
		double angleProjectionLongueurSabot = 0;
		double angleProjectionLargeurSabot = 0;
		// For the SE wedge the roof angle goes into the height projection angle and the squint
		// becomes a Y offset.
		double angleProjectionHauteurSabot = wedgeTRL.getRoofAngle ();
		double offSet_X = 0;
		double offSet_Y = wedgeTRL.getSquint ();

		double hauteurSabot = sabot.getHauteur ();
		double largeurSabot = sabot.getLargeur ();
		double longueurSabot = sabot.getLongueur ();
		double posCentreRotationX = longueurSabot / 2;
		double posCentreRotationY = longueurSabot / 2;
		// The SE wedge passes the wedge's own gap, where the other wedges pass -1.
		double gap = wedgeTRL.getGap ();
		long dataIdMateriauSabot = computeDataMateriauSabot (sabot);

		long dataId;
		if (geometrie instanceof CylindreExterne)
		{
			CylindreExterne cylindre = (CylindreExterne) geometrie;
			double rayonContactSabot = cylindre.getRayonExterne ();
			EnumTypeGeometrieSabot typeGeometrieSabot = EnumTypeGeometrieSabot.CONCAVE;
			EnumOrientatitonSabot orientationSabot;
			// The SE variant maps ALONG to PARALLELE and ACROSS to PERPENDICULAIRE, the reverse of
			// computeDataSabotPlat and computeDataSabotIncline; keep each mapping tied to its own
			// method when editing.
			switch (cylindre.getOrientation ())
			{
				case ALONG:
					orientationSabot = EnumOrientatitonSabot.PARALLELE;
					break;

				case ACROSS:
					orientationSabot = EnumOrientatitonSabot.PERPENDICULAIRE;
					break;

				default:
					throw new UnsupportedOperationException ();
			}
			dataId = getWL ().initDataSabotCylindrique (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot,
				posCentreRotationX, posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot,
				rayonContactSabot, typeGeometrieSabot.getValue (), orientationSabot.getValue ());
		}
		else
		{
			dataId = getWL ().initDataSabotPlan (true, angleProjectionLongueurSabot, angleProjectionLargeurSabot,
				angleProjectionHauteurSabot, offSet_X, offSet_Y, hauteurSabot, largeurSabot, posCentreRotationX,
				posCentreRotationY, gap, partieSabot.getValue (), dataIdMateriauSabot);
		}

		if (dataId == 0) throw new RuntimeException ("computeDataSabotPlatSE");
		return dataId;
	}

	/**
	 * Includes the wedge's roof angle, squint and gap nodes in addition to the flat wedge
	 * dimensions, since computeDataSabotPlatSE reads them.
	 */
	public static Set<INodeBinding<?>> getDataSabotPlatSEDependencies (SabotPlatNode sabot, GeometrieNode geometrie)
	{
		Set<INodeBinding<?>> dependencies = new HashSet<> ();
		dependencies.add (sabot.getWedgeTRLNode ().getRoofAngleNode ());
		dependencies.add (sabot.getWedgeTRLNode ().getSquintNode ());
		dependencies.add (sabot.getWedgeTRLNode ().getGapNode ());
		dependencies.add (sabot.getHauteurNode ());
		dependencies.add (sabot.getLargeurNode ());
		dependencies.add (sabot.getLongueurNode ());
		dependencies.add (geometrie.getCylindreExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getRayonExterneNode ());
		dependencies.add (geometrie.getCylindreExterneNode ().getOrientationNode ());
		dependencies.addAll (getDataMateriauSabotDepedencies (sabot));
		return dependencies;
	}

}
