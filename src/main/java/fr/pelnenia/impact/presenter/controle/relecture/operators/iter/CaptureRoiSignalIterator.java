package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

import java.util.NoSuchElementException;

/**
 * Iterates the shots of the domain and yields each summed signal after processing, together with
 * its indices and ray path converted into the control frame. hasNext() computes the signal, so it
 * must precede each next().
 */
public class CaptureRoiSignalIterator implements IInterruptedIterator<CaptureSignalAcquisition>  {
	// la sortie de l'iterateur
	private final CaptureSignalAcquisition next;
	// iterator de reference d'accces aux donnees
	private final IDataAccessorIterator iterator;
	// current data accessor, 
	// de maniere a stocker le current pour le next (eventuellement retourner next - iterator etant sur next)
	private IDataAccessor currentDataAccessor;

	// domaine controle
	private final ICaptureDomainDefinition domainDefinition; 
	// indexation tool
	private final IBSTIndexationTool indexTool;	
	// gain du soft
	private final double gain;
	// dt
	private final double dt;
	// processor
	private final ICaptureProcessingSignal processingSignal;
	// src capture
	public final IIBSTSrc ibst;

	// construit un accesseur permettant de fournir toutes les donnees d'un ensemble de balayage
	public CaptureRoiSignalIterator(
			// src ibst
			final IIBSTSrc ibst,
			// definition du domaine a iterer 
			final ICaptureDomainDefinition  domainDefinition,
			// gain soft 
			final double gain,
			// processor
			final ICaptureProcessingSignal processingSignal
			) throws InterruptedException {
		// memorise la source
		this.ibst = ibst;
		// memorise le domaine de definition
		this.domainDefinition = domainDefinition;
		// construit l'iterator reference d'acces aux donnees sur le domaine de definition donnee.
		this.iterator = ibst.getDataAccessorIterator(domainDefinition,Flags.valueOf(2),ibst.getMaskOnde());
		// construit une instance de que l'on reutilisera dans la methode next()
		this.next = new CaptureSignalAcquisition();
		// indexation tool
		this.indexTool = ibst.getIndexationTool();
		this.gain = gain;
		this.dt = ibst.getDt();
		// traitement du signal
		this.processingSignal = processingSignal;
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
		// tant qu'il reste un axe position (memorise dans currentDataAccessor apres next)
		while(iterator.hasNext()){					
			// retourne le premier data accesseur
			currentDataAccessor = iterator.next();
			// informations du tir courant (tire du data accessor courant)
			final int numIncMec=currentDataAccessor.getNumIncMec();
			final int numBalMec=currentDataAccessor.getNumBalMec();
			final int numBalElec=currentDataAccessor.getNumBalElec();
			final int numTir=currentDataAccessor.getNumTir();
			
			// si le tir qui vient d'arriver est dans le domaine
			if (domainDefinition.isIn(numIncMec, numBalMec, numBalElec, numTir) ){
				// on passe le noeud correspondant au tir => next contient toutes les info necessaire pour travailler sur le tir
				final ISignal signal = currentDataAccessor.getMutableSumSignal();
				// The gain is applied by the processor. The signal obtained from the accessor is
				// described as mutable and may be reused between shots.
				next.signal = this.processingSignal.processing(signal, gain);
				return true;
			}

		}
		// retourne false (c'est termine)
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CaptureSignalAcquisition next() throws InterruptedException , NoSuchElementException{
	
		// memorisation du numero identifiant globalement le canal
		final IBSTIndices indices = new IBSTIndices(
				currentDataAccessor.getNumIncMec(),
				currentDataAccessor.getNumBalMec(),
				currentDataAccessor.getNumBalElec(),
				currentDataAccessor.getNumTir(),
				currentDataAccessor.getNumChannel());
		
		// position dans le tableau global des canaux +  position capture (incrementiel/balayeur)
		next.i = currentDataAccessor.getNumIncMec();
		// These short field names hold, in order, the incremental, scan, electronic scan, shot and
		// channel indices.
		next.b = currentDataAccessor.getNumBalMec();
		next.s = currentDataAccessor.getNumBalElec();
		next.t = currentDataAccessor.getNumTir();
		next.c = currentDataAccessor.getNumChannel();
		// indice globale
		next.numId = indexTool.getIndexFromIndices(indices);

		next.incr = currentDataAccessor.getPosIncMec();
		next.bal = currentDataAccessor.getPosBalMec();
		// Ray Path
		next.rayPath3D = currentDataAccessor.getRayPath3D();
		// on applique un changement de repere pour passer dans le repere du CIVA car dans le capture, le repase instructement est remplace par un repere ou le Y est suivant le balayage par passe			
		final Repere3D reperePasse = Repere3D.fromArray(ibst.getRepereControle(currentDataAccessor.getNumIncMec(), currentDataAccessor.getNumBalMec()));
		
		// The coordinates are cloned so that the inverse frame transform does not modify the
		// accessor's ray path. The layout is x,y,z triplets, so length / 3 points are transformed.
		final double[] coordPassBal = currentDataAccessor.getRayPath3D().trajectoires.clone();
		Transformation3D.repereInv(reperePasse).applyOnPoints(coordPassBal, 0, coordPassBal.length / 3, 3);
		// The Y of every point (index 1, 4, 7, and so on) is replaced by the mechanical scan
		// position, which puts the path back along the pass scan direction.
		for(int i = 1 ; i < coordPassBal.length ; i = i + 3) {
			coordPassBal[i] = currentDataAccessor.getPosBalMec();
		}

		// The times array is also cloned, so the new path shares no array with the accessor.
		next.rayPath3DRepereControl = new RayPath3D(coordPassBal, currentDataAccessor.getRayPath3D().tps.clone());
		// dt de la source
		next.dt = dt;
		// The same instance is reused and returned on each call.
		return next;
	}
}
