package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.access.PeakUtils;
import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.util.NoSuchElementException;

/**
 * Iterates the shots of the domain and yields one peak (amplitude, time of flight) per shot,
 * computed from the summed signal by PeakUtils. hasNext() must be called before each next(), since
 * hasNext() both advances the underlying iterator and computes the peak that next() reads.
 */
public class CaptureRoiPeakFromSignalIterator implements IInterruptedIterator<DataAcquisition>  {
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
	// donnees du pic (amplitude / instant) du tir courant
	private ISampleData data;
	
	/**
	 * Supplies the gate bounds, threshold, detection mode, gain and reference value passed to the
	 * peak computation.
	 */
	private final ICaptureGatePeakDetection gatePeakDetection;

	// facteur pour normaliser l'amplitude
	private final double shortNormalizationFactor;	
	public final double gain;

	// construit un accesseur permettant de fournir toutes les donnees d'un ensemble de balayage
	public CaptureRoiPeakFromSignalIterator(
			// src ibst
			final IIBSTSrc ibst,
			// definition du domaine a iterer 
			final ICaptureDomainDefinition  domainDefinition,
			// Gestion de l'extraction des Pic-Tof
			final ICaptureGatePeakDetection gatePeakDetection) throws InterruptedException {
		// memorise la source
		this.ibst = ibst;
		// memorise le domaine de definition
		this.domainDefinition = domainDefinition;
		// construit l'iterator reference d'acces aux donnees sur le domaine de definition donnee.
		this.iterator = ibst.getDataAccessorIterator(domainDefinition,Flags.valueOf(2), ibst.getMaskOnde());
		// construit une instance de que l'on reutilisera dans la methode next()
		this.next = new DataAcquisition();
		// indexation tool
		this.indexTool = ibst.getIndexationTool();
		this.gatePeakDetection = gatePeakDetection;
		// Division happens before the multiplication, so this is 32767 / ref * gain. For example,
		// ref 100 and gain 2 give about 655.34, and a peak of 50 maps to 32767. A reference value
		// of zero makes the factor infinite.
		this.shortNormalizationFactor = 32767.f / gatePeakDetection.getRefSignalValue()*gatePeakDetection.getGain() ;
		this.gain = gatePeakDetection.getGain();			
	}	
	
	/**
	 * Flag de validite partagee par les iterateurs derives
	 */
	public boolean valid = true;
	// a signal for capture 
	public static class CaptureSignal  extends ARegularSignalData {
		
		private final ISignal signal;
		private final double gain;
		
		public CaptureSignal(final ISignal s) {
			this(s,1.);
		}
		
		public CaptureSignal(final ISignal s,final double gain) {
			super((float) s.getTStart(), (float) s.getDt(), s.getLength()); 
			this.signal = s;		
			this.gain = gain;
		}

		public float getSampleValue(int sampleIndex) {
			return (float) (signal.getDoubleAmplitude(sampleIndex)*gain);
		}
	}	
	
	// a signal for capture 
	public static class CaptureSegSignalRF  extends ARegularSignalData   {
		
		private final ISignal signal;
		private final double gain;
		
		public CaptureSegSignalRF(final ISignal s,final double gain) {
			super((float) s.getTStart(), (float) s.getDt(), s.getLength()); 
			this.signal = s;		
			this.gain = gain;
		}

		public float getSampleValue(int sampleIndex) {
			final double v = signal.getDoubleAmplitude(sampleIndex);
			if (v>0.) return (float) (v*gain); else return 0.f;
		}
	}
	
	// a signal for capture 
	public static class CaptureSegSignalRedress  extends ARegularSignalData {
		
		private final ISignal signal;
		private final double gain;
		
		public CaptureSegSignalRedress(final ISignal s,final double gain) {
			super((float) s.getTStart(), (float) s.getDt(), s.getLength()); 
			this.signal = s;		
			this.gain = gain;
		}
		
		public float getSampleValue(int sampleIndex) {
			return (float) Math.abs(signal.getDoubleAmplitude(sampleIndex)*gain);
		}
	}
	
	// a signal for capture 
	public static class CaptureSegSignalEnvelope  extends ARegularSignalData {
		
		private final ISignal signal;
		private final double gain;
		
		public CaptureSegSignalEnvelope(final ISignal s,final double gain) {
			super((float) s.getTStart(), (float) s.getDt(), s.getLength()); 
			this.signal = s;		
			this.gain = gain;
		}
		
		public float getSampleValue(int sampleIndex) {
			return (float) (signal.getDoubleAmplitude(sampleIndex)*gain);
		}
	}
	
	// implementation iterator
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasNext() throws InterruptedException {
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
				final ISignal signal = currentDataAccessor.getMutableSumSignal();

				// The signal is wrapped with the default gain of 1, so the gain is applied only
				// through the arguments of computePeakData and not also by the wrapper.
				data = PeakUtils.computePeakData(new CaptureSignal(signal), 
						gatePeakDetection.getModeDetection(), 
						gatePeakDetection.getStartTime(), 
						gatePeakDetection.getEndTime(), 
						gatePeakDetection.getThresholdLevel(), 
						gatePeakDetection.getThresholdType(), 
						gatePeakDetection.getGain(), 
						gatePeakDetection.getRefSignalValue());
				// si l'amplitude est nulle et le temps infini, aucun pic n'a ete trouve ==> On ignore cette trace
				if ((data.getValue()==0.) && (Double.isInfinite(data.getTime()))) {
					// si il n'y a pas d'autre trace => false
					if (!iterator.hasNext()) {
						// Returning here gives the same result as letting the loop end, since the
						// loop condition would fail anyway.
						return false;
					}
				} else {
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
		
		// extraction amplitude
		double amplitude;
		// This reads the peak computed by the last hasNext(). Calling next() without a successful
		// hasNext() throws NullPointerException on the first call and re-reads stale data
		// afterwards.
		amplitude = data.getValue();

		// extraction instant du pic
		double time;
		time = data.getTime();
		
		// normalise l'amplitude en enteger
		int shortAmplitude = (int) (shortNormalizationFactor*amplitude); 
		// evite le debordement 
		if (shortAmplitude > 32767)
			shortAmplitude = 32767;
		else if (shortAmplitude < -32767)
			shortAmplitude = -32767;
		// The clamp is symmetric at plus and minus 32767, so -32768 is never produced.
		next.setAmpAlongRef((short) shortAmplitude);
		// memorise l'amplitude effective multipliee par la valeur gain de ajustement du gain par le soft
		next.setAmpAlongMax(amplitude*gain);
		// memorise l'instant d'arrive 
		next.setTof(time);
		// memorise le numero echantillon dans le contexte tir	
		final int numEch =  ibst.getNumEch(time);
		// Both sample numbers are derived from the peak time alone, one in the shot context and
		// one in the reference context.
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

		// The global id identifies the channel from all five indices, including the channel number
		// that domain filtering does not use.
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
		// The same DataAcquisition instance is returned on every call and is overwritten by the
		// next call, so callers must copy anything they keep.
		return next;
	}
}
