package fr.pelnenia.civavisu.us.data;

/**
 * Structure minimaliste pour représenter les paramètres d'un fragment trajet.
 * <p>
 * !! Attention !!
 * <ol>
 * <li> Les paramètres sont publics afin d'éviter les accesseurs et gagner en performance. Faire donc attention à la
 * valeur d'un paramètres modifié !
 * </ol>
 * <p>
 * <b>Note</b> : cette classe est réalisée pour la classe ImageFragment.
 * 
 */
public final class FragmentInfo {

   /**
    * Compteur du fragment dans le trajet.
    */
   public int numTrajet;

   /** Indice d'échantillon du début du fragment au sein du trajet. */
   public int firstSample;

   /** Indice d'échantillon de la fin du fragment au sein du trajet. */
   public int lastSample;

   /**
    * Constructeur.
    * 
    * @param numTrajet
    *           Compteur du fragment dans le trajet.
    * @param firstSample
    *           Indice d'échantillon du début du fragment au sein du trajet.
    * @param lastSample
    *           Indice d'échantillon de la fin du fragment au sein du trajet.
    */
   public FragmentInfo(int numTrajet, int firstSample, int lastSample) {
      // Fields are stored as given, with no check that firstSample <= lastSample, and they stay
      // public and writable, so every holder of this instance sees any later change.
      super();
      this.numTrajet = numTrajet;
      this.firstSample = firstSample;
      this.lastSample = lastSample;
   }

}
