package fr.pelnenia.impact.core;

import com.google.common.primitives.Ints;
import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.SectorialSweepNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImpactDataModelServices {
	
	//-- Data -----------------------------------------------------------------------------------------------------------

	public static long computeDataBalayageElectronique(BalayageElectronique ae, Transducer transducer) {
        int nbTirs = ImpactTools.computeNbTirs(ae);
        
        int[] emis = null;
        int[] recept = null;
        int merge_emis = 1;
        int merge_recept = 1;
        
        List<Integer> disabledChannels = Collections.emptyList();
        if (transducer.getEquilibrage() != null) {
        	disabledChannels = transducer.getEquilibrage().getDisabledChannels();
        	if (!disabledChannels.isEmpty()) {
        		// Cas general a cause des deconnexions => matrices
        		merge_emis = 0;
        		merge_recept = 0;
        	}
        }

        int cpt = 0;
        emis = new int[nbTirs];
        recept = new int[nbTirs];
        
        // Capacity is a hint only; disabled elements are skipped, so the lists can end up shorter
        // than nbTirs * ouverture.
        List<Integer> emisCh = new ArrayList<>(nbTirs * ae.getOuverture());
        List<Integer> receptCh = new ArrayList<>(nbTirs * ae.getOuverture());
        
        double pas = ae.getPas();
        // Element numbers are 1-based in the model; idF and idE are 0-based from here on, matching
        // the disabled-channel list.
        int premier = ae.getPremierElement() - 1;
        // Last start index so that idF + ouverture - 1 still lands on the last element, e.g.
        // elements 1..16 with ouverture 4 give starts 0..12.
        int dernier = ae.getDernierElement() - ae.getOuverture();
        
        // A half-integer step (2*pas odd, e.g. pas 0.5 or 1.5) selects the interleaved pattern;
        // whole-number steps fall through to the plain pattern. The % on doubles keeps the
        // fractional part, so pas 1.25 gives 0.5 and also takes the plain branch.
        if (2d * pas % 2d == 1d) {
        	// CIVA ==> Remplissage Droit Gauche Droit
        	if (merge_emis != 0 && merge_recept != 0) {
        		// Merge 2 is only kept when no channel is disabled; with disconnections both stay
        		// 0 so the per-shot counts are used as given.
        		merge_emis = 2;
        		merge_recept = 2;
        	}
        	
        	// Each pass emits two shots: a full aperture at idF, then an aperture one element
        	// shorter starting at idF+1. The cast truncates, so pas 1.5 advances idF by 3 per
        	// pass. emis and recept hold nbTirs slots; computeNbTirs must count two shots per pass
        	// or cpt runs past the end.
        	for (int idF = premier; idF <= dernier; idF = (int)(idF + 2d * pas)) {
        		emis[cpt] = ae.getOuverture();
        		recept[cpt++] = ae.getOuverture();
        		for (int i : MathUtil.count(ae.getOuverture())) {
        			int idE = idF + i;
        			if (!disabledChannels.contains(idE)) {
        				emisCh.add(elementNumber2EmissionChannelIndex(transducer, idE));
        				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, idE));
        			} else {
        				// Encaissement sur les données a posteriori !
        				--emis[cpt-1];
        				// The shot count already recorded for cpt-1 is lowered so that emis/recept
        				// stay equal to the number of channels actually appended for that shot.
        				--recept[cpt-1];
        			}
        		}
            	
    			// The second shot of the pair starts one element later and has one element fewer,
    			// e.g. ouverture 4 at idF 0 fires elements 0..3, then 1..3.
    			emis[cpt] = ae.getOuverture()-1;
    			recept[cpt++] = ae.getOuverture()-1;
        		for (int i : MathUtil.count(ae.getOuverture() -1)) {
        			int idE = idF + i + 1;
        			if (!disabledChannels.contains(idE)) {
        				emisCh.add(elementNumber2EmissionChannelIndex(transducer, idE));
        				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, idE));
        			} else {
        				// Encaissement sur les données a posteriori !
        				--emis[cpt-1];
        				--recept[cpt-1];
        			}
        		}
        	}
        } else {
            // Droit
        	Arrays.fill(emis, ae.getOuverture());
        	Arrays.fill(recept, ae.getOuverture());
        	for (int idF = premier; idF <= dernier; idF = (int)(idF + pas)) {
        		for (int i : MathUtil.count(ae.getOuverture())) {
        			int idE = idF + i;
        			if (!disabledChannels.contains(idE)) {
        				emisCh.add(elementNumber2EmissionChannelIndex(transducer, idE));
        				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, idE));
        			} else {
        				// Encaissement sur les données a posteriori !
        				--emis[(int)((idF-premier)/pas)];
        				--recept[(int)((idF-premier)/pas)];
        			}
        		}
        	}
        }
        
        int[] ie = Ints.toArray(emisCh);
        int[] ir = Ints.toArray(receptCh);
        
        boolean disableEquilibrage = true;
        int gainEmis = 1;
        int gainRecept = 1;
        int clipperEmis = 1;
        int clipperRecept = 1;
        
        // The wedge is treated as static when there is no wedge or no TRL geometry.
        boolean staticSab = transducer.getSabot() == null ||
        		transducer.getSabot().getGeometrieSabot().getTrl() == null;
        
        // A zero handle from the native call means failure and is turned into an exception; any
        // other value is returned for the caller to keep.
        long data = getWL().initDataBalayageQuelconque(disableEquilibrage, disableEquilibrage,
        		gainEmis, gainRecept, nbTirs, emis,	ie, recept, ir, staticSab,
        		merge_emis, merge_recept);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalayageElectronique");
        }
        return data;
    }

    /**
     * Every node read by computeDataBalayageElectronique or by the channel mapping must be listed
     * here, otherwise edits to it will not trigger a recompute.
     */
    public static Set<INodeBinding<?>> getDataBalayageElectroniqueDependencies(
    		BalayageElectroniqueNode ae, TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(ae.getNbTirNode());
    	dependencies.add(ae.getOuvertureNode());
    	dependencies.add(ae.getPremierElementNode());
    	dependencies.add(ae.getDernierElementNode());
    	dependencies.add(ae.getPasNode());
    	dependencies.add(transducer.getSabotNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
    	dependencies.addAll(elementNumber2EmissionChannelIndexDependencies(transducer));
    	dependencies.addAll(elementNumber2ReceptionChannelIndexDependencies(transducer));
    	
    	return dependencies;
    }

    /**
     * Full matrix capture over the whole probe: each active element fires once alone and every
     * active element receives on every shot.
     */
    public static long computeDataBalayageFMC(Transducer transducer) {
    	Decoupage dec = transducer.getSonde().getDecoupage();
    	int nbEle;
    	if (dec instanceof DecMultiLineaire) {
    		nbEle = ((DecMultiLineaire)dec).getNbElements();
    	} else if (dec instanceof DecMultiMatriciel) {
    		// A matrix probe counts width times length elements; any other cut is rejected.
    		nbEle = ((DecMultiMatriciel)dec).getNbEltLargeur() * ((DecMultiMatriciel)dec).getNbEltLongueur();
    	} else {
    		throw new UnsupportedOperationException();
    	}
    	
        List<Integer> disabledChannels = Collections.emptyList();
        if (transducer.getEquilibrage() != null) {
        	disabledChannels = transducer.getEquilibrage().getDisabledChannels();
        }
        
        List<Integer> emisCh = new ArrayList<>(nbEle);
        List<Integer> receptCh = new ArrayList<>(nbEle);
        
        // FMC ==> boucle sur tous les elements
        for (int i : MathUtil.count(nbEle)) {
			// Here the loop index is itself compared with the disabled list, so those numbers are
			// 0-based element numbers.
			if (!disabledChannels.contains(i)) {
				emisCh.add(elementNumber2EmissionChannelIndex(transducer, i));
				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, i));
			}
        }
        
		int[] ie = Ints.toArray(emisCh);
		int[] em = new int[ie.length]; Arrays.fill(em, 1); // nbChannelE
		int nbCR = receptCh.size();
		// The reception list is repeated once per shot, so nbCR active channels give an nbCR*nbCR
		// array, e.g. 3 channels give 9 entries.
		int[] ir = new int[nbCR * nbCR];
		int[] nr = new int[nbCR];
		int[] channelsR = Ints.toArray(receptCh);
		for (int i : MathUtil.count(nbCR)) {
			System.arraycopy(channelsR, 0, ir, i*nbCR, nbCR);
		}
		Arrays.fill(nr, nbCR);

        boolean disableEquilibrage = true;
        int gainEmis = 1;
        int gainRecept = 1;
        int clipperEmis = 1;
        int clipperRecept = 1;
        // Shots are counted from the reception list; this equals the emission count because both
        // lists skip the same elements.
        int nbTirs = nbCR;
        boolean staticSab = false;
        int merge_emis = 1;
        int merge_recept = 1;

        long data = getWL().initDataBalayageQuelconque(disableEquilibrage, disableEquilibrage, gainEmis, gainRecept,
        		nbTirs, em, ie, nr, ir, staticSab, merge_emis, merge_recept);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalayageFMC");
        }
        return data;
    }
    
    public static Set<INodeBinding<?>> getDataBalayageFMCDependencies(TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
    	dependencies.add(transducer.getEquilibrageNode());
    	dependencies.add(transducer.getEquilibrageNode().getDisabledChannelsNode());
    	dependencies.addAll(elementNumber2EmissionChannelIndexDependencies(transducer));
    	dependencies.addAll(elementNumber2ReceptionChannelIndexDependencies(transducer));
    	
    	return dependencies;
    }
    
    /**
     * Same full matrix capture, restricted to the aperture that starts at the 1-based first
     * element.
     */
    public static long computeDataBalayageFMC(FTP ftp, Transducer transducer) {
        List<Integer> disabledChannels = Collections.emptyList();
        if (transducer.getEquilibrage() != null) {
        	disabledChannels = transducer.getEquilibrage().getDisabledChannels();
        }
        
    	int startElement = ftp.getFirstElement();
    	int ouverture = ftp.getAperture();
        List<Integer> emisCh = new ArrayList<>(ouverture);
        List<Integer> receptCh = new ArrayList<>(ouverture);
        
        // FMC ==> boucle sur tous les elements de l'ouverture
        for (int i : MathUtil.range(startElement -1, startElement + ouverture -2)) {
			if (!disabledChannels.contains(i)) {
				emisCh.add(elementNumber2EmissionChannelIndex(transducer, i));
				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, i));
			}
        }
        
		int[] ie = Ints.toArray(emisCh);
		int[] em = new int[ie.length]; Arrays.fill(em, 1); // nbChannelE
		int nbCR = receptCh.size();
		int[] ir = new int[nbCR * nbCR];
		int[] nr = new int[nbCR];
		int[] channelsR = Ints.toArray(receptCh);
		for (int i : MathUtil.count(nbCR)) {
			System.arraycopy(channelsR, 0, ir, i*nbCR, nbCR);
		}
		Arrays.fill(nr, nbCR);

        boolean disableEquilibrage = true;
        int gainEmis = 1;
        int gainRecept = 1;
        int clipperEmis = 1;
        int clipperRecept = 1;
        int nbTirs = nbCR;
        boolean staticSab = false;
        int merge_emis = 1;
        int merge_recept = 1;

        long data = getWL().initDataBalayageQuelconque(disableEquilibrage, disableEquilibrage, gainEmis, gainRecept,
        		nbTirs, em, ie, nr, ir, staticSab, merge_emis, merge_recept);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalayageFMC");
        }
        return data;
    }
    
    public static Set<INodeBinding<?>> getDataBalayageFMCDependencies(FTPNode ftp, TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(ftp.getFirstElementNode());
    	dependencies.add(ftp.getApertureNode());
    	dependencies.add(transducer.getEquilibrageNode());
    	dependencies.add(transducer.getEquilibrageNode().getDisabledChannelsNode());
    	dependencies.addAll(elementNumber2EmissionChannelIndexDependencies(transducer));
    	dependencies.addAll(elementNumber2ReceptionChannelIndexDependencies(transducer));
    	
    	return dependencies;
    }
    
    /**
     * Plane wave: a single shot that fires and receives on all active aperture channels at once.
     */
    public static long computeDataBalayagePWI(FTP ftp, SectorialSweep ss, Transducer transducer) {
        List<Integer> disabledChannels = Collections.emptyList();
        if (transducer.getEquilibrage() != null) {
        	disabledChannels = transducer.getEquilibrage().getDisabledChannels();
        }
        
    	int startElement = ftp.getFirstElement();
    	int ouverture = ftp.getAperture();
        List<Integer> emisCh = new ArrayList<>(ouverture);
        List<Integer> receptCh = new ArrayList<>(ouverture);
        
        // PWI ==> boucle sur tous les elements de l'ouverture
        for (int i : MathUtil.range(startElement -1, startElement + ouverture -2)) {
			if (!disabledChannels.contains(i)) {
				emisCh.add(elementNumber2EmissionChannelIndex(transducer, i));
				receptCh.add(elementNumber2ReceptionChannelIndex(transducer, i));
			}
        }

        int[] emis = Ints.toArray(emisCh);
        int[] nbChannelE = {emis.length};
        int[] recept = Ints.toArray(receptCh);
        int[] nbChannelR = {recept.length};
        
        // nbRx = nbTirs pour l'impacter
        int nbTirs = (int)((ss.getFinalAngle() - ss.getInitialAngle()) / ss.getAngleStep()) + 1;
        int nbRxE = nbTirs;
        int nbRxR = nbTirs;
        
        // Here the angle count is passed in the gain arguments and the shot count is 1, unlike the
        // other builders.
        long data = getWL().initDataBalayageQuelconque(false, true, nbRxE, nbRxR, 1, nbChannelE, emis,	nbChannelR, recept,
        		false, 1, 1);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalayagePWI");
        }
        return data;
    }
    
    public static Set<INodeBinding<?>> getDataBalayagePWIDependencies(FTPNode ftp, SectorialSweepNode ss,
    		TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(ftp.getFirstElementNode());
    	dependencies.add(ftp.getApertureNode());
    	dependencies.add(ss.getInitialAngleNode());
    	dependencies.add(ss.getFinalAngleNode());
    	dependencies.add(ss.getAngleStepNode());
    	dependencies.add(transducer.getEquilibrageNode());
    	dependencies.add(transducer.getEquilibrageNode().getDisabledChannelsNode());
    	dependencies.addAll(elementNumber2EmissionChannelIndexDependencies(transducer));
    	dependencies.addAll(elementNumber2ReceptionChannelIndexDependencies(transducer));
    	
    	return dependencies;
    }
    
    /**
     * Channels come from the imported settings when present, else shot n uses channel n+1 so that
     * the minus one below yields n.
     */
    public static long computeDataBalayageImportCiva(BalayageImportCivaLaws ic) {
    	Reglages reglages = (Reglages) ic.getImportReglages();
    	
        List<Integer> emisCh = new ArrayList<>();
        List<Integer> nbChannelE = new ArrayList<>(ic.getNs());
        List<Integer> receptCh = new ArrayList<>();
        List<Integer> nbChannelR = new ArrayList<>(ic.getNt());
        
        // On ne suppose pas que le CIVA soit forcement valide
    	for (int n : MathUtil.count(ic.getNs())) {
    		int[] voiesEmis; 
    		if (reglages != null) {
    			voiesEmis = reglages.getListVoiesEmissions(0, n);
    		} else {
    			voiesEmis = new int[] {n};
    		}
			for (int i : voiesEmis) {
				// Imported channel numbers are 1-based; the native layer takes 0-based indices.
				emisCh.add(i-1);
			}
    		nbChannelE.add(voiesEmis.length);
    		
    		int[] voiesReceptions;
    		if (reglages != null) {
    			voiesReceptions = reglages.getListVoiesReceptions(0, n);
    		} else {
    			voiesReceptions = new int[] {n};
    		}
    		for (int i : voiesReceptions) {
    			receptCh.add(i-1);
    		}
    		nbChannelR.add(voiesReceptions.length);
    	}
    	
        int[] ie = Ints.toArray(emisCh);
        int[] em = Ints.toArray(nbChannelE);
        int[] ir = Ints.toArray(receptCh);
        int[] nr = Ints.toArray(nbChannelR);
        
        boolean disableEquilibrage = true;
        int gainEmis = 1;
        int gainRecept = 1;
        int clipperEmis = 1;
        int clipperRecept = 1;
        int nbTirs = ic.getNs();
        boolean staticSab = false;
        // The merge arguments carry the Nt value of the import.
        int merge_emis = ic.getNt();
        int merge_recept = ic.getNt();

        long data = getWL().initDataBalayageQuelconque(disableEquilibrage, disableEquilibrage, gainEmis, gainRecept,
        		nbTirs, em, ie, nr, ir, staticSab, merge_emis, merge_recept);
        if (data == 0) {
        	throw new RuntimeException("computeDataBalaygeImportCiva");
        }
        return data;
    }
    
    /**
     * The whole import node is the only dependency, so any change in it recomputes the data.
     */
    public static Set<INodeBinding<?>> getDataBalayageImportCivaDependecies(BalayageImportCivaLawsNode node) {
    	return Collections.singleton(node);
    }
    
    /**
     * Maps a 0-based element number to an emission channel index. Only a linear cut with a
     * continuous-numbering TRL wedge remaps; otherwise the number is returned unchanged.
     */
    private static int elementNumber2EmissionChannelIndex(Transducer transducer, int element) {
    	Decoupage dec = transducer.getSonde().getDecoupage();
    	WedgeTRL trl = transducer.getSabot() != null ? transducer.getSabot().getGeometrieSabot().getTrl() : null;
    	
    	if (dec instanceof DecMultiLineaire) {
    		DecMultiLineaire multiline = (DecMultiLineaire)transducer.getSonde().getDecoupage();
    		int nbElements = multiline.getNbElements();
    		
	    	if (trl != null && trl.getNumberingMode() == EnumNumberingDual.CONTINUOUS) {
	    		// Mode continu donc l'APICiva a fait le racquettage (numero emission < nbElement)
	            int[][] emissChannels = ImpactTools.computeEmissionElementNumbers(transducer);
	            // WARNING hypothese un seul saut ainsi on prend directement la ligne 1 de la matrice
	            if (multiline.isXinversion()) {
	            	// With X inversion the element is mirrored first: with 16 elements, element 0
	            	// reads column 15. Only row 0 of the matrix is read.
	            	element = emissChannels[0][nbElements - element - 1];
	            } else {
		            element = emissChannels[0][element];
	            }
	    	}
    	}
    	
		return element;
	}
    
    private static Set<INodeBinding<?>> elementNumber2EmissionChannelIndexDependencies(TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getYInvertionNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getXInvertionNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getTranspositionNode());
    	dependencies.add(transducer.getSabotNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getNumberingModeNode());
    	
    	return dependencies;
	}

	/**
	 * Maps a 0-based element number to a reception channel index. Unlike emission, any cut other
	 * than linear or matrix throws.
	 */
	private static int elementNumber2ReceptionChannelIndex(Transducer transducer, int element) {
    	Decoupage dec = transducer.getSonde().getDecoupage();
    	WedgeTRL trl = transducer.getSabot() != null ? transducer.getSabot().getGeometrieSabot().getTrl() : null;
    	
    	if (dec instanceof DecMultiLineaire) {
    		DecMultiLineaire multiline = (DecMultiLineaire)dec;
    		int nbElements = multiline.getNbElements();
    		
    		if (trl != null) {
    	    	if (trl.getNumberingMode() == EnumNumberingDual.CONTINUOUS) {
					// Mode Continu find all the reception elements (on verifie qu'il y a bien un sabot)
		            int[][] receptChannels = ImpactTools.computeReceptionElementNumbers(transducer);
		            // WARNING hypothese un seul saut ainsi on prend directement la ligne 1 de la matrice
		            if (multiline.isXinversion()) {
		            	// Mirrored lookup as on the emission side, again from row 0 only.
		            	element = receptChannels[0][nbElements - element - 1];
		            } else {
			            element = receptChannels[0][element];
		            }
    	    	} else {
    	    		// Valid uniquement en mode jumper
    	        	// Il faut passer du numéro de sonde au numéro de composant en considerant qu'il y a plus de RX que d'EM
	    			// Numéros de composant = nbElement + 0-based du num d'élément tiré
    	    		element = nbElements + element;
    	    	}
    		}
    	} else if (dec instanceof DecMultiMatriciel) {
    		DecMultiMatriciel matricielle = (DecMultiMatriciel)dec;
    		int nbElements = matricielle.getNbEltLongueur() * matricielle.getNbEltLargeur();
    		
    		if (trl != null) {
    			// Mode Jumper uniquement
	        	// Il faut passer du numéro de sonde au numéro de composant en considerant qu'il y a plus de RX que d'EM
    			// Numéros de composant = nbElement + 0-based du num d'élément tiré
	    		element = nbElements + element;
	    	}
    	} else {
    		throw new UnsupportedOperationException();
    	}
    	
		return element;
	}
    
    private static Set<INodeBinding<?>> elementNumber2ReceptionChannelIndexDependencies(TransducerNode transducer) {
    	Set<INodeBinding<?>> dependencies = new HashSet<INodeBinding<?>>();
    	
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getYInvertionNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getXInvertionNode());
    	dependencies.add(transducer.getSondeNode().getDecoupageNode().getDecMultiNode().getTranspositionNode());
    	dependencies.add(transducer.getSabotNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
    	dependencies.add(transducer.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getNumberingModeNode());
    	
    	return dependencies;
	}

}
