package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civavisu.core.graph.image.ImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe stockant des images de résultats pour UT. Nous stockons pour chaque point une liste de fragments trajets.
 * <ol>
 * <li>On stocke des FragmentInfo. (Structure minimaliste pour représenter les paramètres d'un fragment trajet.)
 * <li>Nous avons aussi un fiti (array d'Integer) qui sert de cache pour la fonction getFragmentImageIntTab.
 * </ol>
 * TODO Discuter la pertinence de chaque attribut et des caches.
 * 
 */
public final class ImageFragment extends ImageData {

   /**
    * Tableau de image de fragment (une liste de fragments trajet par pixel).
    */
   private List<FragmentInfo>[] fragmentImage = null;

   /**
    * Cache de getFragmentImageIntTab. Ne pas y avoir accès.
    */
   public int[] fiti = null;

   /**
    * Largeur de l'images en nombre de pixels.
    */
   private final int width;

   /**
    * Hauteur de l'images en nombre de pixels.
    */
   private final int height;

   /**
    * Constructeur.
    * 
    * @param xmin
    *           Point le plus bas en X.
    * @param ymin
    *           Point le plus bas en Y.
    * @param width
    *           Largeur.
    * @param height
    *           Hauteur.
    * @param pas
    *           Largeur de l'image en nombre de pixels.
    * @param pix_res
    *           Hauteur de l'image en nombre de pixels.
    */
   public ImageFragment(double xmin, double ymin, double width, double height, int pas,
      int pix_res) {

      super(xmin, ymin, width, height, pas, pix_res);
      this.width = pas;
      this.height = pix_res;

      // One list per pixel, indexed row-major as row * width + column; width and height here are
      // the pixel counts (pas, pix_res), not the double extents passed to super.
      this.fragmentImage = new List[this.height * this.width];

      for (int i = 0; i < this.height; i++) {
         for (int j = 0; j < this.width; j++) {
            // Every slot gets its own list up front, so add and clear never meet a null slot;
            // initial capacity is 5 fragments.
            this.fragmentImage[i * this.width + j] = new ArrayList<FragmentInfo>(5);
         }
      }

   }

   /**
    * Clear les données de l'images.
    * 
    */
   public void clearFragmentImage() {
      // Lists are emptied, not replaced, so the allocations made in the constructor are reused.
      for (int i = 0; i < height; i++) {
         for (int j = 0; j < width; j++) {
            this.fragmentImage[i * width + j].clear();
         }
      }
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
   public void addFragment(int x, int y, int numTrajet, int firstSample, int lastSample) {
      // The index is x * width + y, so x is the coordinate multiplied by width here.
      this.fragmentImage[x * width + y].add(new FragmentInfo(numTrajet, firstSample, lastSample));
   }

   /**
    * Clear les données d'un point de l'image.
    * 
    * @param x
    *           Indice en X (non l'index du tableau 1D).
    * @param y
    *           Indice en Y (non l'index du tableau 1D).
    */
   public void clearFragment(int x, int y) {
      this.fragmentImage[x * width + y].clear();
   }

   @Override
   @Deprecated
   public short[] getData() {
      return null;
   }

   /**
    * Getter du tableau des données images (tableau de liste de fragments trajet).
    * 
    * @return FragmentImage est un tableau de taille image.height x image.width.
    */
   public List<FragmentInfo>[] getFragmentImage() {
      return fragmentImage;
   }

   /**
    * Getter du cache fiti (créer si besoins).
    * 
    * @return Un tableau 1d contenant toute l'informations.
    */
   public int[] getFragmentImageIntTab() {
      // Cache layout: for every pixel x, y, fragment count, then 3 ints per fragment (numTrajet,
      // firstSample, lastSample), then the trailer -1, -1, 0.
      boolean new_len = false;
      // Every pixel costs 3 ints (x, y, count) even when it has no fragment.
      int len = getHeight()
         * getWidth() * 3;

      for (int i = 0; i < height; i++) {
         for (int j = 0; j < width; j++) {
            len += this.fragmentImage[i * width + j].size() * 3;
         }
      }

      // A 20% margin, truncated by the compound assignment, then 3 ints for the trailer. Example:
      // 2x2 image with 2 fragments gives 12 + 6 = 18, 18 * 1.2 = 21, plus 3 = 24, while 21 are
      // written.
      len *= 1.2;
      len += 3;

      if (this.fiti == null) {
         new_len = true;
      }
      else {
         // The cache only grows; when reused, entries past the trailer keep older values, so
         // readers must stop at the -1, -1, 0 trailer.
         if (len > this.fiti.length) {
            new_len = true;
         }
      }

      if (new_len) {
         System.out.println(" ! Nouveau Fiti ! ; nbInt: " + len);
         this.fiti = new int[len];
      }

      int i = 0;

      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            fiti[i++] = x;
            fiti[i++] = y;

            int nbFragments = this.fragmentImage[
               y * width + x].size();
            fiti[i++] = nbFragments;

            for (int fr = 0; fr < nbFragments; fr++) {
               FragmentInfo fragment = this.fragmentImage[
                  y * width + x].get(fr);

               fiti[i++] = fragment.numTrajet;
               fiti[i++] = fragment.firstSample;
               fiti[i++] = fragment.lastSample;

            }
         }
      }

      // Trailer: x = -1, y = -1, count = 0.
      fiti[i++] = -1;
      fiti[i++] = -1;
      fiti[i++] = 0;
      return fiti;

   }

}
