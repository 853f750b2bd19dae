package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.xtools.util.TaskSerializer;

import java.util.NoSuchElementException;

/**
 * Same walk as the signal-based variant, but it uses the amplitude max and TOF precomputed by the
 * data accessor and keeps only shots whose TOF lies within [tpsMin, tpsMax]. hasNext() must
 * precede each next().
 */
public class CaptureRoiPeakIterator implements IInterruptedIterator<DataAcquisition>  {
	// la sortie de l'iterateur
	private final DataAcquisition next;
	// iterator de reference d'accces aux donnees
	private final IDataAccessorIterator iterator;
	// current data accessor, 
	// de maniere a stocker le current pour le next (eventuellement retourner next - iterator etant sur next)
	private IDataAccessor currentDataAccessor;
	// src ibst
	private final IIBSTSrc ibst;
	// domaine controle
	private final ICaptureDomainDefinition domainDefinition; 
	// indexation tool
	private final IBSTIndexationTool indexTool;	
	// mutable amp data peak/tof data (pour eviter de recreer un objet)
	private final MutableAmpMaxTofData data = new MutableAmpMaxTofData() ;

	// facteur pour normaliser l'amplitude
	private final double shortNormalizationFactor;	
	// borne inferieure et superieure, gain
	public final double tpsMin,tpsMax,gainSoft;

	// construit un accesseur permettant de fournir toutes les donnees d'un ensemble de balayage
	public CaptureRoiPeakIterator(
			// src ibst
			final IIBSTSrc ibst,
			// definition du domaine a iterer 
			final ICaptureDomainDefinition  domainDefinition,
			
			final ICaptureGatePeakDetection gatePeakDetection
			) throws InterruptedException {
		// memorise la source
		this.ibst = ibst;
		// memorise le domaine de definition
		this.domainDefinition = domainDefinition;
		// construit l'iterator reference d'acces aux donnees sur le domaine de definition donnee.
		this.iterator = ibst.getDataAccessorIterator(domainDefinition,Flags.valueOf(1),ibst.getMaskOnde());
		// construit une instance de que l'on reutilisera dans la methode next()
		this.next = new DataAcquisition();
		// indexation tool
		this.indexTool = ibst.getIndexationTool();
		// This is 32767 / ref * gain, for example ref 100 and gain 2 give about 655.34. A zero
		// reference value makes it infinite.
		this.shortNormalizationFactor = 32767.f / gatePeakDetection.getRefSignalValue()*gatePeakDetection.getGain() ;
		// Tmin Tmax
		this.tpsMin = ibst.getTpsMin();
		// The time gate comes from the source, not from the gate peak detection, so the
		// detection's start and end times are ignored here.
		this.tpsMax = ibst.getTpsMax();
		this.gainSoft = gatePeakDetection.getGain();
	}		
	/**
	 * Flag de validite partagee par les iterateurs derives
	 */
	public boolean valid = true;

		
	// implementation iterator
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasNext() throws InterruptedException {
		// verifie les interruptions
		TaskSerializer.checkInterrupt();
		// tant qu'il reste un axe position (memorise dans currentDataAccessor apres next)
		while(iterator.hasNext()){		
			// retourne le premiere data accessor
			currentDataAccessor = iterator.next();
			// informations du tir courant (tire du data accessor courant)
			final int numIncMec=currentDataAccessor.getNumIncMec();
			final int numBalMec=currentDataAccessor.getNumBalMec();
			final int numBalElec=currentDataAccessor.getNumBalElec();
			final int numTir=currentDataAccessor.getNumTir();
			
			// si le tir qui vient d'arriver est dans le domaine
			if (domainDefinition.isIn(numIncMec, numBalMec, numBalElec, numTir) ){
				// memorise dans data les donnees amplitudes / tof max du signal (dans le canal current du current tir du current balayage (incMec balayeLin))
				currentDataAccessor.getAmpMaxTofValue(data);
				// si l'instant de max est inferieur ou superieur a la gate
				if ((data.getTof()<tpsMin) || (data.getTof()>tpsMax)) {
					// si il n'y a pas d'autre trace => false
					if (!iterator.hasNext()) {
						// This is equivalent to letting the while loop terminate.
						return false;
					}
				} else {
					// A TOF exactly equal to tpsMin or tpsMax is accepted.
					return true;
				}
			}

		}
		// retourne false (c'est termine)
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataAcquisition next() throws InterruptedException , NoSuchElementException{
		// renseigne les champs de next
		final double amplitude = data.getAmplitudeMax();
		// The amplitude is clamped to [-32767, 32767] before the narrowing cast, because casting a
		// larger int to short would wrap around.
		final int shortAmplitude;
		
		final double time = data.getTof();
		
		// normalise l'amplitude en enteger
		shortAmplitude = (int) (shortNormalizationFactor*amplitude); 
		// evite le debordement 
		if (shortAmplitude > 32767)
			next.setAmpAlongRef((short) (32767));
		else if (shortAmplitude < -32767)
			next.setAmpAlongRef((short) (-32767));
		else
			next.setAmpAlongRef((short) shortAmplitude);
		// memorise l'amplitude effective multipliee par la valeur gain de ajustement du gain par le soft
		next.setAmpAlongMax(amplitude*gainSoft);
		// memorise l'instant d'arrive 
		next.setTof(time);
		// memorise le numero echantillon dans le contexte tir	
		final int numEch =  ibst.getNumEch(time);
		// The sample numbers come from the TOF within the gate.
		next.setRelativeEchNum(numEch);
		// memorise le numero echantillon relatif dans le contexte de reference
		final int numEchRef = ibst.getNumEchInRef(time);
		next.setNumEchReference(numEchRef);
		// memorisation du numero identifiant globalement le canal
		final IBSTIndices indices = new IBSTIndices(
				currentDataAccessor.getNumIncMec(),
				currentDataAccessor.getNumBalMec(),
				currentDataAccessor.getNumBalElec(),
				currentDataAccessor.getNumTir(),
				currentDataAccessor.getNumChannel());

		next.setNumId(indexTool.getIndexFromIndices(indices));
		// a creuser
		next.numPass = 0;					
		// memorise la position d'acquisition
		next.incr = currentDataAccessor.getPosIncMec();
		next.bal = currentDataAccessor.getPosBalMec();
		// trajet 3D du tir	(en note la reference)
		next.trajet3D = currentDataAccessor.getRayPath3D();
		// enveloppe absente
		next.setEnvelop(null);
		// The shared instance is reused on each call, so callers must copy anything they keep.
		return next;
	}
}
