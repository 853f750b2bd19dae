package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civavisu.core.graph.image.ImageData;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Version optimisé de la classe ImageFragment. Chaque pixel de l'image stocke quatre valeurs : le nombre de fragments
 * trajets puis les paramètres du premier fragment. Les fragments suivants sont stockés dans une HashMap.
 *
 */
public final class ImageFragmentOptim extends ImageData {

   /**
    * Image de fragment sous la forme d'un tableau 1D.
    */
   public short[] fragmentImage = null;

   /**
    * HashMap associant les indices génériques des pixels ayant plusieurs fragments à une liste de FragmentInfo.
    */
   public HashMap<Integer, List<FragmentInfo>> plusieursFragments = null;

   /**
    * Marque de fin du tableau 1D.
    */
   public static final int FRAGMENT_DE_FIN = -1;

   /**
    * Constructeur.
    *
    * @param x
    *           Point le plus bas en X.
    * @param y
    *           Point le plus bas en Y.
    * @param width
    *           Largeur.
    * @param height
    *           Hauteur.
    * @param dimx
    *           Largeur de l'image en nombre de pixels.
    * @param dimy
    *           Hauteur de l'image en nombre de pixels.
    */
   public ImageFragmentOptim(double x, double y, double width, double height, int dimx, int dimy) {
      // Each pixel takes 4 shorts: fragment count, then numTrajet, firstSample and lastSample of
      // its first fragment; fragments 2..n live in plusieursFragments.
      super(x, y, width, height, dimx, dimy);
      // Init des stocks d'images
      this.fragmentImage = new short[dimy * dimx * 4];
      // Initial capacity assumes about 15% of pixels hold several fragments, e.g. 100 x 100 pixels
      // gives 1500.
      this.plusieursFragments = new HashMap<Integer, List<FragmentInfo>>((int) (0.15 * dimy * dimx));

      // Réinit et allocation des images si besoins
      this.clearFragmentImage();

   }

   /**
    * Nettoie les données stockées dans cet objet (clear tableau et des hashMaps).
    */
   public void clearFragmentImage() {
      // A count of 0 marks an empty pixel; addFragment relies on it to store the first fragment
      // inline.
      Arrays.fill(this.fragmentImage, (short) 0);
      this.plusieursFragments.clear();
   }

   /**
    * Nettoie les données stockées pour cette positions (x,y).
    *
    * @param x
    *           Indice en X (non l'index du tableau 1D).
    * @param y
    *           Indice en Y (non l'index du tableau 1D).
    */
   public void clearFragment(int x, int y) {
      // The map key is this same generic index (4 * pixel), so removal must use it unchanged.
      int genericIndex = 4 * (x * super.getWidth() + y);
      if (this.fragmentImage[genericIndex] > 1) {
         // plusieurs fragments, on enlève la liste correspondante de la HashMap
         this.plusieursFragments.remove(genericIndex).clear();
      }
      Arrays.fill(this.fragmentImage, genericIndex, genericIndex + 4, (short) 0);
   }

   /**
    * Ajout d'un fragment trajet recu par les moniteurs, au point (x,y) dans le fragmentImage.
    *
    * @param x
    *           Indice en X (non l'index du tableau 1D).
    * @param y
    *           Indice en Y (non l'index du tableau 1D).
    * @param numTrajet
    *           Compteur du fragment dans le trajet.
    * @param firstSample
    *           Indice d'échantillon du début du fragment au sein du trajet.
    * @param lastSample
    *           Indice d'échantillon de la fin du fragment au sein du trajet.
    */
   public void addFragment(final int x, final int y, final int numTrajet, final int firstSample, final int lastSample) {
      int genericIndex = 4 * (x * super.getWidth() + y);
      List<FragmentInfo> trajet;
      // Values are cast to short, so anything outside -32768..32767 is truncated; the count is a
      // short too.
      if (this.fragmentImage[genericIndex] == 0) {
         // pas encore de fragment, on stocke les données directement dans le
         // tableau
         this.fragmentImage[genericIndex] = 1;
         this.fragmentImage[genericIndex + 1] = (short) numTrajet;
         this.fragmentImage[genericIndex + 2] = (short) firstSample;
         this.fragmentImage[genericIndex + 3] = (short) lastSample;
      }
      else if (this.fragmentImage[genericIndex] > 0) { // il y a déjà au moins un fragment
         // il faut assigner une liste de fragment dans une hash map
         if (this.fragmentImage[genericIndex] == 1) {
            // création
            trajet = new ArrayList<FragmentInfo>();
            this.plusieursFragments.put(genericIndex, trajet);
         }
         else {
            // On retrouve la liste
            trajet = this.plusieursFragments.get(genericIndex);
         }
         // Puis on ajoute le fragment à la liste
         trajet.add(new FragmentInfo(numTrajet, firstSample, lastSample));
         // On incrémente par 1 le nombre de fragments pris en compte
         this.fragmentImage[genericIndex]++;
      }
   }

   @Override
   public short[] getData() {
      return null;
   }

   /**
    * Calcule la taille nécessaire pour stocker les données dans un tableau 1d.
    *
    * @return Taille du tableau 1d.
    */
   private int computeFragmentImageSize() {

      // Must give exactly the number of entries written by computeFragmentImageIntTab, otherwise
      // that method indexes past its array.
      int len = 0;
      int genericIndex;
      int nb_fragments;
      int width = super.getWidth();
      int height = super.getHeight();
      int min_x = 0;
      int min_y = 0;

      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            genericIndex = y * width + x;
            // Shift by 2 turns the pixel index into the index of its first short.
            genericIndex = genericIndex << 2; // * 4

            nb_fragments = this.fragmentImage[genericIndex];

            if (nb_fragments > 0) {
               // Example: a pixel with 3 fragments takes 6 + 3 * 2 = 12 entries; empty pixels take
               // none.
               len += 6; // x, y, nombre de fragments, numTrajet, firstSample, lastSample
               if (nb_fragments > 1) {
                  len += 3 * (nb_fragments - 1);
               }
            }

         }
      }

      // An image without fragments yields 3, only the trailer.
      len += 3; // marqueurs de fin

      return len;
   }

   /**
    * Retourne les données 1D comme un tableau de short.
    *
    * @param roi
    *           Rectangle recevant l'emprise des pixels ayant des fragments (peut être null).
    * @return Les données 1D comme un tableau de short.
    */
   public short[] computeFragmentImageIntTab(Rectangle roi) {

      int i;
      long freeMemory = 0;
      short[] fiti = null;
      int len = this.computeFragmentImageSize();
      // Estimated as 4 bytes per entry, twice what a short array needs, so the free-memory test is
      // conservative.
      int count_int = (len * 32 / 8);

      freeMemory = Runtime.getRuntime().maxMemory()
            - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());

      int nbTry = 0;
      // Up to 5 collection attempts before giving up with OutOfMemoryError.
      while (freeMemory <= count_int && nbTry < 5) {
         System.gc();
         System.runFinalization();
         freeMemory = Runtime.getRuntime().maxMemory()
               - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
         ++nbTry;
      }

      if (freeMemory <= count_int) {
         throw new OutOfMemoryError("Not enough space to allocate integer array of size : " + len);
      }

      fiti = new short[len];

      i = 0; // Contient l'index des données;

      int pixIndex;
      int nb_fragments;
      int width = super.getWidth();
      int height = super.getHeight();
      List<FragmentInfo> fragments;

      // Min starts at width/height and max at 0; with no fragment at all the roi gets origin
      // (width, height) and a negative size.
      int min_x = width;
      int max_x = 0;
      int min_y = height;
      int max_y = 0;

      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            pixIndex = y * width + x;
            pixIndex = pixIndex << 2;

            nb_fragments = this.fragmentImage[pixIndex];

            if (nb_fragments > 0) {

               fiti[i++] = (short)x; // Position en x
               fiti[i++] = (short)y; // Position en y
               fiti[i++] = this.fragmentImage[pixIndex + 0]; // Nombre de FragmentImage
               fiti[i++] = this.fragmentImage[pixIndex + 1]; // numTrajet
               fiti[i++] = this.fragmentImage[pixIndex + 2]; // firstSample
               fiti[i++] = this.fragmentImage[pixIndex + 3]; // lastSample

               if (this.fragmentImage[pixIndex] > 1) {
                  // Plus d'un fragment, il y a donc une HashMap de FragmentInfo correspondant
                  fragments = this.plusieursFragments.get(pixIndex);
                  // Fragment 0 is the inline one written above; fragment j is at list index j - 1.
                  for (int j = 1; j < this.fragmentImage[pixIndex]; j++) {
                     fiti[i++] = (short)fragments.get(j - 1).numTrajet; // j commence à 1, car la valeur
                     // zero est déjà stockée au dessus
                     fiti[i++] = (short)fragments.get(j - 1).firstSample; // Attention, bidouille de l'indice
                     fiti[i++] = (short)fragments.get(j - 1).lastSample; // Attention, bidouille de l'indice
                  }
               }

               if (min_x > x) {
                  min_x = x;
               }
               if (max_x < x) {
                  max_x = x;
               }
               if (min_y > y) {
                  min_y = y;
               }
               if (max_y < y) {
                  max_y = y;
               }
            }
         }
      }

      if (roi != null) {
         // Width and height are max - min, so a single occupied column or row gives size 0.
         roi.setBounds(min_x, min_y, max_x - min_x, max_y - min_y);
      }

      // Same trailer as ImageFragment: -1, -1, then count 0.
      fiti[i++] = FRAGMENT_DE_FIN; // Marqueurs de fin
      fiti[i++] = FRAGMENT_DE_FIN; // Marqueurs de fin
      fiti[i++] = 0; // Marqueurs de fin
      return fiti;
   }
}
