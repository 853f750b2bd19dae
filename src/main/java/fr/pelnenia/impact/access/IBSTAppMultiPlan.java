package fr.pelnenia.impact.access;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.model.us.trajets.ITrajetUSAccessor;
import fr.pelnenia.ceaaccess.us.AIBSTAppTransform;
import fr.pelnenia.ceaaccess.us.AIBSTApplication;
import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.IIbstAppDataAccessor;
import fr.pelnenia.ceaaccess.us.IIbstAppDataAccessorIter;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civa.util.data.signals.ISignal;

import java.util.NoSuchElementException;

/**
 * Exposes a multi-plan acquisition as if each plan were a separate sequence: a grouped sequence s
 * maps to underlying sequence s / nbPlan, and a grouped shot t to shot (s * nbTirsParPlan + t)
 * modulo the application's shot count.
 */
public class IBSTAppMultiPlan extends AIBSTAppTransform {
  /**
   * Le nombre de plans.
   */
  private final int nbPlan;
  /**
   * Le nombre de tirs par plans.
   */
  private final int nbTirsParPlan;


  /**
   * Constructeur standard.
   *
   * @param app l'application.
   */
  public IBSTAppMultiPlan(AIBSTApplication app, IModelUS us) {
    super(app, us);

    // nbPlan is used as a divisor in the next line and in getNumSeq, so a model reporting zero
    // shot groups fails here with an ArithmeticException.
    this.nbPlan = us.getNbGroupesTirs();
    try {
      // Shots are split evenly across plans using the emission count of the first sequence; any
      // remainder is dropped. Example: 10 shots over 3 plans gives 3 shots per plan, and shot 9 is
      // never reached through this view.
      this.nbTirsParPlan = us.getNbTirsE(0) /  nbPlan;
    } catch (InterruptedException e) {
      // InterruptedException is rethrown unchecked because a constructor is called from code that
      // does not declare it; the thread's interrupt flag is not restored.
      throw new RuntimeException(e);
    }
  }


  /**
   * Méthode de calcul du numéro de tir de la séquence.
   *
   * @param sequence numero de sequence.
   * @param tir le numero du tir.
   * @return le numéro du tir réel à partir du numero de la séquence et du numero du tir du plan.
   */
  private int getNumTir(int sequence, int tir) throws InterruptedException {
    // The modulo wraps the shot index into the application's shot range. Example: 2 plans of 4
    // shots over 8 shots, sequence 3, shot 1 gives (3 * 4 + 1) % 8 = 5. Large sequence numbers can
    // overflow int before the modulo is applied.
    return (sequence * nbTirsParPlan + tir) % app.getNbTir();
  }

  /**
   * Methode de calcul du numéro du plan.
   *
   * @param sequence le numéro de sequence.
   * @return le numéro du plan dans lequel se trouve la séquence.
   */
  private int getNumSeq(int sequence) {
    // Integer division groups nbPlan consecutive grouped sequences onto one underlying sequence.
    // Example: with nbPlan = 3, sequences 0 to 2 map to 0 and sequences 3 to 5 map to 1.
    return sequence / nbPlan;
  }

  /**
   * Récupération de l'orientation pour le tir du groupe.
   *
   * @param tir tir dans la séquence groupée
   */
  public double getAngle(int tir) throws InterruptedException {
    // The orientation depends on the shot only, so the shot is resolved as if it belonged to
    // grouped sequence 0.
    return app.getAngle(getNumTir(0, tir));
  }

  /**
   * Récupération du décalage pour le tir du groupe.
   *
   * @param sequence Numero de sequence dans le groupe
   */
  public double[] getDecalage(int sequence) throws InterruptedException {
    // The offset is looked up per underlying sequence, so every plan of the same sequence returns
    // the same offset.
    return app.getDecalage(getNumSeq(sequence));
  }

  /**
   * AIBSTApplication.
   * Récupération du tableau de signaux ultra-sons (A-scan) d'un tir d'un groupe pour un repère d'inconnue mécanique.
   *
   * @param incMec Indice d'incrément mécanique
   * @param balMec Indice de balayage mécanique
   * @param sequence Numéro de balayage électronique
   * @param tir tir
   * @param channel Numéro de voie de réception
   * @param result tableau à remplir
   * @param offset Começo da descrição dos signais no conjuntto de signais
   * @return le tableau des valeurs du signal
   */
  public double[] getElemSigValues(int incMec, int balMec, int sequence, int tir, int channel, double[] result, int offset) throws InterruptedException {
    return app.getElemSigValues(incMec, balMec, getNumSeq(sequence), getNumTir(sequence, tir), channel, result, offset);
  }

  /**
   * Récupération du nombre de sequence d'un groupe.
   *
   * @return le nombre de sequence d'un groupe.
   */
  public int getNbSequence() throws InterruptedException {
    // Each underlying sequence contributes one grouped sequence per plan.
    return nbPlan * app.getNbSequence();
  }

  /**
   * Récupération du nombre de tir par sequence d'un groupe.
   *
   * @return le nombre de tir par sequence.
   */
  public int getNbTir() {
    // This is the per-plan count, not the application's total shot count.
    return nbTirsParPlan;
  }

  /**
   * Récupération du nombre de voies actives dans le cadre d'un groupe de tir
   *
   * @param sequence le numero de sequence.
   * @return le nombre total de voies actives du groupe
   */
  public int getNbVoiesElem(int sequence) throws InterruptedException {
    // All plans of one underlying sequence report the same channel count.
    return app.getNbVoiesElem(getNumSeq(sequence));
  }

  /**
   * Récupération de la position du pseudo-capteur (boettier) d'un groupe.
   *
   * @param incMec Indice d'incrément mécanique
   * @param balMec Indice de balayage mécanique
   * @param sequence le numero de sequence.
   * @return le pseudo-capteur (boettier) du groupe.
   */
  public double[] getRepereControlePseudoCapteur(int incMec, int balMec, int sequence) throws InterruptedException {
    return app.getRepereControlePseudoCapteur(incMec, balMec, getNumSeq(sequence));
  }

  /**
   * Récupération du signal de l'avancement de l'inspection (D-scan) pour un numero de tir d'un groupe.
   *
   * @param incMec Indice d'incrément mécanique
   * @param balMec Indice de balayage mécanique
   * @param sequence Indice du balayage électronique
   * @param tir Indice du tir dans le groupe
   * @param result tableau à remplir
   * @param offset Debut de la description des signaux dans le jeu de signaux
   * @return le tableau des valeurs du signal
   */
  public double[] getSumSigValues(int incMec, int balMec, int sequence, int tir, double[] result, int offset) throws InterruptedException {
    return app.getSumSigValues(incMec, balMec, getNumSeq(sequence), getNumTir(sequence, tir), result, offset);
  }

  /**
   * Récuperation du retard à l'emission (absolu) de la voie passée en paramètre pour un numero de tir passé en paramètre d'un groupe.
   *
   * @param incMec Indice d'incrément mécanique
   * @param balMec Indice de balayage mécanique
   * @param sequence Indice du balayage électronique
   * @param tir Numero du tir du groupe
   * @param channel Indice de voie d'émission
   * @return le retard d'emission à la voie passée en paramètre
   */
  public double getRetardEmission(int incMec, int balMec, int sequence, int tir, int channel) throws InterruptedException {
    return app.getRetardEmission(incMec, balMec, getNumSeq(sequence), getNumTir(sequence, tir), channel);
  }

  /**
   * Récuperation du retard à la reception (absolu) de la voie passée en paramètre pour un numero de tir passé en paramètre d'un groupe.
   *
   * @param incMec Indice d'incrément mécanique
   * @param balMec Indice de balayage mécanique
   * @param sequence Indice du balayage électronique
   * @param tir Numero du tir du groupe
   * @param channel Indice de voie de réception
   * @return la retard à la réception à la voie passée en paramètre
   */
  public double getRetardReception(int incMec, int balMec, int sequence, int tir, int channel) throws InterruptedException {
    return app.getRetardReception(incMec, balMec, getNumSeq(sequence), getNumTir(sequence, tir), channel);
  }

  /**
   * Récuperation du maximum d'un tir du groupe.
   *
   * @param incMec Indice d'incrément mécanique
   * @param balMec Indice de balayage mécanique
   * @param sequence Indice du balayage électronique
   * @param tir Numero du tir du groupe
   * @return le maximum du tir du groupe
   */
  public double getMaxTir(int incMec, int balMec, int sequence, int tir) throws InterruptedException {
    return app.getMaxTir(incMec, balMec, getNumSeq(sequence), getNumTir(sequence, tir));
  }

  /**
   * Récuperation du temps (en µs) du maximum d'un tir du groupe.
   *
   * @param incMec Indice d'incrément mécanique
   * @param balMec Indice de balayage mécanique
   * @param sequence Indice du balayage électronique
   * @param tir Numero du tir du groupe
   * @return le temps contenant le maximum du tir du groupe
   */
  public double getTpsMaxTir(int incMec, int balMec, int sequence, int tir) throws InterruptedException {
    return app.getTpsMaxTir(incMec, balMec, getNumSeq(sequence), getNumTir(sequence, tir));
  }

  /**
   * Récuperation des maximum de tous les signaux d'un tir du groupe.
   *
   * @param incMec Indice d'incrément mécanique
   * @param balMec Indice de balayage mécanique
   * @param sequence Indice du balayage électronique
   * @param tir Numero du tir du groupe
   * @param data L'accesseur de données.
   */
  public void getAmpMaxTofForTir(int incMec, int balMec, int sequence, int tir,
                                 MutableAmpMaxTofData data) throws InterruptedException {
    // The assertion only runs when assertions are enabled; otherwise a null data object is passed
    // on to the application unchanged.
    assert data != null;
    app.getAmpMaxTofForTir(incMec, balMec, getNumSeq(sequence), getNumTir(sequence, tir), data);
  }

  /**
   * Récuperation du trajet des ondes dans la piece associées une voie.
   *
   * @param incMec Indice d'incrément mécanique
   * @param balMec Indice de balayage mécanique
   * @param sequence Indice du balayage électronique
   * @param numTir Numero du tir du groupe
   * @param channel Numéro de la voie
   * @param result Un tableau pour récupérer les données, ou null si l'on veux allouer un tableau.
   * @return les informations du trajet
   */
  public double[] getTrajet3D(int incMec, int balMec, int sequence, int numTir, int channel, double[] result) throws InterruptedException {
    return app.getTrajet3D(incMec, balMec, getNumSeq(sequence), getNumTir(sequence, numTir), channel, result);
  }

  /**
   * Retourne les index résultats correspondants à une liste d'index donnée.
   *
   * @param indices les index de recherche.
   * @return Les index correspondants.
   */
  public int[] getCorrespondingCursors(int[] indices) throws InterruptedException {
    // indice 0 : c=>mecInc
    // indice 1 : c=>mecBal
    // indice 2 : c=>elecBal
    // indice 3 : c=>tir
    int[] pIndices = new int[indices.length];
    // Mechanical increment and scan indices pass through unchanged; only the electronic scan and
    // shot indices are remapped, in the same way as the signal accessors. The array is assumed to
    // hold at least four entries.
    pIndices[0] = indices[0];
    pIndices[1] = indices[1];
    pIndices[2] = getNumSeq(indices[2]);
    pIndices[3] = getNumTir(indices[2], indices[3]);
    return app.getCorrespondingCursors(pIndices);
  }

  /**
   * Retourne les index résultats correspondants à une liste d'index donnée.
   *
   * @param indices les index de recherche.
   * @return Les index correspondants.
   */
  public int[] getCorrespondingCursorsInv(int[] indices) throws InterruptedException {
    // Electronic scan and shot are forced to 0, so only the mechanical cursors of the input array
    // are kept.
    int[] pIndices = new int[indices.length];
    pIndices[0] = indices[0];
    pIndices[1] = indices[1];
    pIndices[2] = 0;
    pIndices[3] = 0;
    return app.getCorrespondingCursors(pIndices);
  }

  public ITrajetUSAccessor getTrajetUSMode(int mode) throws InterruptedException {
    // Path lookups made through the returned accessor get the same sequence and shot remapping as
    // getTrajet3D.
    return new MultiPlanTranjetUsMode(app.getTrajetUSMode(mode));
  }


  /**
   * Implementation of the trajet us access for the multi plan ibst adaptation.
   */
  private class MultiPlanTranjetUsMode implements ITrajetUSAccessor {

    /**
     * The trajet accessor.
     */
    private final ITrajetUSAccessor trajetUsMode;

    /**
     * Constructor.
     * @param usAccessor The accessor on the US.
     */
    public MultiPlanTranjetUsMode(ITrajetUSAccessor usAccessor) {
      this.trajetUsMode = usAccessor;
    }

    /**
     * The third and fourth arguments are treated here as the grouped sequence and shot and are
     * remapped with getNumSeq and getNumTir; the first two pass through unchanged.
     */
    @Override
    public double[] getTrajet3D(int incElec, int balElec, int incChamp, int balChamp, int voieElement, double[] result) throws InterruptedException {
      // On adapte certain paramètre en fonction des plans.
      return trajetUsMode.getTrajet3D(incElec, balElec, getNumSeq(incChamp), getNumTir(incChamp, balChamp), voieElement, result);
    }

    public double[] getTrajet3D(int incElec, int balElec, int incChamp, int balChamp, int voieElement) throws InterruptedException {
      // A null result array is passed on, leaving allocation to the wrapped accessor.
      return getTrajet3D(incElec, balElec, incChamp, balChamp, voieElement, null
      );
    }
  }


  /**
   * Permet d'acceder aux données par domaine d'acquisition.
   * Suivant le domaine les données multi-plans sont "aplaties" et ainsi l'iterator se comporte comme si la RXV était mono-plan.
   *
   * @param definition La définition du domaine.
   */
  public IIbstAppDataAccessorIter getDataAccessorFor(IDomainDefinition definition) throws InterruptedException {

    // The domain is first translated to underlying indices, so the application iterates over whole
    // underlying sequences and all their shots.
    MultiPlanDomaineDefinition def = new MultiPlanDomaineDefinition(definition);
    final IIbstAppDataAccessorIter accessor = app.getDataAccessorFor(def);
    return new IIbstAppDataAccessorIter() {

      @Override
      public IIbstAppDataAccessor next() throws InterruptedException, NoSuchElementException {
        final IIbstAppDataAccessor next = accessor.next();
        return new IIbstAppDataAccessor() {
          @Override
          public double[] getSumSigValuesForTir(double[] result) throws InterruptedException {
            return next.getSumSigValuesForTir(result);
          }

          @Override
          public boolean isMutableSignalAvailable() {
            return next.isMutableSignalAvailable();
          }

          @Override
          public ISignal getSumSigMutableSignalForTir() throws InterruptedException {
            return next.getSumSigMutableSignalForTir();
          }

          @Override
          public double[] getElemSigValuesForTir(double[] result)
              throws InterruptedException {
            return next.getElemSigValuesForTir(result);
          }

          @Override
          public double[] getElemSigValuesForTir(double[] result, int channel) throws InterruptedException {
            return next.getElemSigValuesForTir(result, channel);
          }

          @Override
          public double getMaxForTir() throws InterruptedException {
            return next.getMaxForTir();
          }

          @Override
          public double getTpsMaxForTir() throws InterruptedException {
            return next.getTpsMaxForTir();
          }

          @Override
          public void getAmpMaxTofForTir(MutableAmpMaxTofData data) throws InterruptedException {
            next.getAmpMaxTofForTir(data);
          }

          @Override
          public int getNumLig() {
            return next.getNumLig();
          }

          @Override
          public int getNumRaf() {
            return next.getNumRaf();
          }

          @Override
          public int getNumSeq() {
            // This is the inverse of getNumSeq and getNumTir: the underlying shot index tells
            // which plan the data belongs to. Example: with 3 plans of 4 shots, underlying
            // sequence 2 shot 9 becomes grouped sequence 2 * 3 + 9 / 4 = 8.
            return next.getNumSeq() * nbPlan + (next.getNumTir() / nbTirsParPlan);
          }

          @Override
          public int getNumTir() {
            // Continuing that example, 9 % 4 = 1 is the shot within the plan.
            return next.getNumTir() % nbTirsParPlan;
          }

          @Override
          public int getNumChannel() {
            return next.getNumChannel();
          }

          @Override
          public double[] getRayPath3D(int index, double[] result) throws InterruptedException {
            return next.getRayPath3D(index, result);
          }
        };
      }

      @Override
      public boolean hasNext() throws InterruptedException {
        return accessor.hasNext();
      }
    };
  }


  /**
   * Associe une définition de domaine (prenant en compte les plans) avec une définition multi-plans.
   */
  private class MultiPlanDomaineDefinition implements IDomainDefinition {

    /**
     * Domaine original.
     */
    private final IDomainDefinition domaine;

    public MultiPlanDomaineDefinition(IDomainDefinition domaine) {
      this.domaine = domaine;
    }

    @Override
    public int getStartIncMec() throws InterruptedException {
      return domaine.getStartIncMec();
    }

    @Override
    public int getEndIncMec() throws InterruptedException {
      return domaine.getEndIncMec();
    }

    @Override
    public int getNbIncMec() throws InterruptedException {
      return domaine.getNbIncMec();
    }

    @Override
    public int getStartBalMec(int incMec) throws InterruptedException {
      return domaine.getStartBalMec(incMec);
    }

    @Override
    public int getEndBalMec(int incMec) throws InterruptedException {
      return domaine.getEndBalMec(incMec);
    }

    @Override
    public int getNbBalMec(int incMec) throws InterruptedException {
      return domaine.getNbBalMec(incMec);
    }

    @Override
    public int getStartBalElec() throws InterruptedException {
      // Start and end are mapped separately, so a domain spanning several plans of one underlying
      // sequence collapses to a single underlying sequence.
      return getNumSeq(domaine.getStartBalElec());
    }

    @Override
    public int getEndBalElec() throws InterruptedException {
      return getNumSeq(domaine.getEndBalElec());
    }

    @Override
    public int getNbBalElec() throws InterruptedException {
      // The count is derived from the mapped bounds, not forwarded from the wrapped domain, so it
      // stays consistent with those bounds.
      return getEndBalElec() - getStartBalElec() + 1;
    }

    @Override
    public int getStartTir() throws InterruptedException {
      // The start shot is resolved with the start sequence and the end shot with the end sequence.
      // When the domain spans several underlying sequences, the whole shot range is used, since
      // the modulo in getNumTir could make the end shot wrap below the start shot.
      if (getStartBalElec() != getEndBalElec()) {
        return 0;
      }
      return getNumTir(domaine.getStartBalElec(), domaine.getStartTir());
    }

    @Override
    public int getEndTir() throws InterruptedException {
      if (getStartBalElec() != getEndBalElec()) {
        return app.getNbTir() - 1;
      }
      return getNumTir(domaine.getEndBalElec(), domaine.getEndTir());
    }

    @Override
    public int getNbTir() throws InterruptedException {
      return getEndTir() - getStartTir() + 1;
    }

    @Override
    public int getStartChannel() throws InterruptedException {
      return domaine.getStartChannel();
    }

    @Override
    public int getEndChannel() throws InterruptedException {
      return domaine.getEndChannel();
    }

    @Override
    public int getNbChannels() throws InterruptedException {
      return domaine.getNbChannels();
    }

    @Override
    public int getAllTirsCount() throws InterruptedException {
      return domaine.getAllTirsCount();
    }

    @Override
    public boolean isIn(int incMec, int balMec,
                        int balElec) throws InterruptedException {
      // Checks only the mechanical and electronic scan bounds; the shot and channel ranges are not
      // tested here.
      return incMec >= getStartIncMec() && incMec <= getEndIncMec() && balMec >= getStartBalMec(incMec) && balMec <= getEndBalMec(incMec) && balElec >= getStartBalElec() && balElec <= getEndBalElec();
    }
  }

}
