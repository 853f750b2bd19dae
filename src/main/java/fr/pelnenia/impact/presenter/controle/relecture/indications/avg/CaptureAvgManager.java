package fr.pelnenia.impact.presenter.controle.relecture.indications.avg;

import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

/**
 * Keeps one support and one client per salvo id, so native models are built once per salvo until
 * releaseManager.
 */
public class CaptureAvgManager implements ICaptureIndicationAvgManager {

	//*************************
	//** Attributes
	//*************************	
	// Cache des supports AVG
	// La clé utilise l'identifieur RafaleNode
	private final Map<Integer, CaptureAvgSupport> mapAvg = new HashMap<Integer, CaptureAvgSupport>(); // Cache
	
	// Cache des clients Avg
	// La clé utilise l'identifieur RafaleNode
	private final Map<Integer, CaptureAvg> mapAvgClient = new HashMap<Integer, CaptureAvg>(); // Cache
	
	// Thread de calcul AVG
	private final ExecutorService executorService = ServicesCivaModel.getComputingThread();

	// True si utilisé dans la visualisation d'un diagnostic.
	// Et false si utilisé dans la préparation d'un diagnostic.
	private final boolean relecture;	
	//*************************
	//** Constructor
	//*************************	
	/**
	 * @param relecture vrai si le gestionnaire AVG est dans le cadre d'un diagnostic.
	 *                  
	 */
	public CaptureAvgManager(boolean relecture) {
		this.relecture = relecture;
	}

	//*************************
	//** Public method
	//*************************	
	@Override
	public Optional<ICaptureAvg> buildCaptureAvgBasic(int salvoId) {
		// Retrieve Impact tree
		final RafaleNode rafaleNode = CaptureIndicationTools.getRafaleNode(salvoId);
		
		// containsKey, not a null check, so a salvo whose support was built as null is cached as
		// null and not rebuilt on each call.
		if (! mapAvg.containsKey(salvoId)) {
			// Construire un nouveau support
			final CaptureAvgSupport support = CaptureAvgSupport.buildCaptureAvg(rafaleNode, relecture);
			mapAvg.put(salvoId, support);
		}

		final CaptureAvgSupport support= mapAvg.get(salvoId);
		if (support == null) {
			return Optional.empty();
		} else {
			return Optional.of(new CaptureAvgBasic(support));
		}	
	}
	
	/**
	 * Unlike buildCaptureAvgBasic, this reuses one CaptureAvg per salvo, all sharing the same
	 * executor.
	 */
	@Override
	public Optional<ICaptureAvg> getCaptureAvg(int salvoId) {
		// Retrieve Impact tree
		final RafaleNode rafaleNode = CaptureIndicationTools.getRafaleNode(salvoId);
		
		if (! mapAvg.containsKey(salvoId)) {
			// Construire un nouveau support
			final CaptureAvgSupport support = CaptureAvgSupport.buildCaptureAvg(rafaleNode, relecture);
			mapAvg.put(salvoId, support);
		}
		// Le support par salvoId
		final CaptureAvgSupport support = mapAvg.get(salvoId);
		if (support == null) {
			return Optional.empty();
		}
		
		// Le client AVG par salvoId
		CaptureAvg avg = mapAvgClient.get(salvoId);
		if (avg == null)  {
			avg = new CaptureAvg(support, executorService);
			mapAvgClient.put(salvoId, avg);
		}	
		
		// Return
		return Optional.of(avg);
	}
	
	@Override
	public Optional<ICaptureAvg> getCaptureAvg(ICaptureIndication captureIndication) {
		return getCaptureAvg(captureIndication.getSalvoId());
	}
	
	/**
	 * The native supports are released on the computing thread, so the release is queued behind
	 * the AVG tasks already submitted there.
	 */
	@Override
	public void releaseManager() {
		// Move all non null supports
		final List<CaptureAvgSupport> avgSupportsForRelease = new ArrayList<>();
		// Supports are copied into a list first because the maps are cleared right after submit,
		// before the release task runs.
		for (final CaptureAvgSupport support : mapAvg.values()) {
			// Ignorer les supports AVG null
			if (support != null) {
				avgSupportsForRelease.add(support);
			}
		}
		
		// Release all supports dans le thread de calcul AVG
		executorService.submit(new Runnable() {			
			@Override
			public void run() {
				for (CaptureAvgSupport support : avgSupportsForRelease) {
					support.releaseAvg();
				}
				
				avgSupportsForRelease.clear();				
			}
		});
		
		// Clear fast
		mapAvg.clear();
		// The maps are cleared at once on the calling thread; a later get call builds new supports
		// even before the old ones are freed.
		mapAvgClient.clear();		
	}
	


}
