package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civavisu.core.graph.image.algo.SecteurAlgo;
import fr.pelnenia.civavisu.core.util.RayPath;

/**
 * Classe proposant des méthodes pour détecter des réflexions à partir des trajets d'un patch.
 * 
 * 
 */
public final class PatchRebondSecteurAlgo {

   /**
    * Détecter des réflexions à partir des trajets sur le patch du secteur.
    * 
    * @param patch
    *           Patch du secteur.
    * @return Vrai s'il y a une ou des réflexions.
    * @throws InterruptedException
    *            Temps de calcul trop long.
    */
   public static boolean hasReflection(SecteurAlgo.Accessor patch) throws InterruptedException {

      // A null patch counts as having no reflection.
      if (patch == null) {
         return false;
      }

      for (int trajet = 0, nb = patch.getNbTrajets(); trajet < nb; trajet++) {
         RayPath result = patch.getTrajDesc(trajet);
         // Null or empty trajectories are skipped; the first one with a reflection ends the scan.
         if (result != null && !result.isEmpty() && hasReflection(result)) {
            return true;
         }

      }
      return false;
   }

   /**
    * Détecter des réflexions à partir d'un ou des trajets d'un patch.
    * 
    * @param trajet
    *           Trajet(s).
    * @return Vrai s'il y a une ou des réflexions.
    */
   public static boolean hasReflection(RayPath trajet) {
      if (trajet == null || trajet.isEmpty()) {
         return false;
      }

      // Parcours de tout les segments du trajet
      double angleSegmentCourant;

      // Each segment is compared with the previous one; a trajectory with fewer than 2 segments
      // returns false.
      for (int i = 1; i < trajet.getNbSegments(); ++i) {
         angleSegmentCourant = computeAngleInDegrees(trajet, i, trajet, i - 1);
         // The difference of two atan2 results lies in (-360, 360).
         angleSegmentCourant = Math.abs(Math.IEEEremainder(angleSegmentCourant, 360));
         // Threshold is 50 degrees on the difference wrapped to [-180, 180], e.g. directions 170 and
         // -170 give 20, which does not pass.
         if (angleSegmentCourant >= 50) {
            return true;
         }
      }

      // Si rien n'a été détecter en angle : on renvoie false
      return false;
   }

   /**
    * Calcule l'angle entre deux segments de rayons en degrés.
    * 
    * @param trajetRef
    *           Trajet(s) ou se trouve le 1er rayon.
    * @param rayonRef
    *           Indice du rayon au sein de ces trajets.
    * @param trajetRef2
    *           Trajet(s) ou se trouve le 2ème rayon.
    * @param rayonRef2
    *           Indice du rayon au sein de ces trajets.
    * @return L'angle entre deux segments de rayons en degrés.
    */
   public static double computeAngleInDegrees(RayPath trajetRef, int rayonRef, RayPath trajetRef2, int rayonRef2) {
      // Direction vectors are end minus start, so swapping a segment's ends changes the angle by
      // 180 degrees.
      final double x1 = trajetRef.endX(rayonRef) - trajetRef.startX(rayonRef);
      final double y1 = trajetRef.endY(rayonRef) - trajetRef.startY(rayonRef);

      final double x2 = trajetRef2.endX(rayonRef2) - trajetRef2.startX(rayonRef2);
      final double y2 = trajetRef2.endY(rayonRef2) - trajetRef2.startY(rayonRef2);

      return computeAngleInDegrees(x1, y1, x2, y2);
   }

   /**
    * Calcule l'angle entre deux segments de rayons en degrés.
    * 
    * @param x1
    *           Composante en X de la 1ère droite.
    * @param y1
    *           Composante en Y de la 1ère droite.
    * @param x2
    *           Composante en X de la 2ème droite.
    * @param y2
    *           Composante en Y de la 2ème droite.
    * @return L'angle en degrés.
    */
   public static double computeAngleInDegrees(double x1, double y1, double x2, double y2) {
      // Calcul de l'angle entre les deux rayons.
      return Math.toDegrees(Math.atan2(y2, x2) - Math.atan2(y1, x1));
   }

   /**
    * Calcule le sinus de l'angle entre deux vecteurs directeurs (non normalisés).
    * 
    * @param trajetRef
    *           Trajet(s) ou se trouve le 1er rayon.
    * @param rayonRef
    *           Indice du rayon au sein de ces trajets.
    * @param trajetRef2
    *           Trajet(s) ou se trouve le 2ème rayon.
    * @param rayonRef2
    *           Indice du rayon au sein de ces trajets.
    * @return Le sinus de l'angle entre les deux rayons.
    */
   public static double computeSinus(RayPath trajetRef, int rayonRef, RayPath trajetRef2, int rayonRef2) {
      final double x1 = trajetRef.endX(rayonRef) - trajetRef.startX(rayonRef);
      final double y1 = trajetRef.endY(rayonRef) - trajetRef.startY(rayonRef);

      final double x2 = trajetRef2.endX(rayonRef2) - trajetRef2.startX(rayonRef2);
      final double y2 = trajetRef2.endY(rayonRef2) - trajetRef2.startY(rayonRef2);

      return computeSinus(x1, y1, x2, y2);

   }

   /**
    * Calcule le sinus de l'angle entre deux vecteurs directeurs (non normalisés).
    * 
    * @param x1
    *           Composante en X du 1er vecteur directeur.
    * @param y1
    *           Composante en Y du 1er vecteur directeur.
    * @param x2
    *           Composante en X du 2ème vecteur directeur.
    * @param y2
    *           Composante en Y du 2ème vecteur directeur.
    * @return Le sinus de l'angle.
    */
   public static double computeSinus(double x1, double y1, double x2, double y2) {
      // Cross product over the product of the norms; the sign gives the turning direction, e.g.
      // (1, 0) then (0, 1) gives 1. A zero-length vector gives 0/0, i.e. NaN.
      return (x1 * y2 - y1 * x2) / (Math.sqrt((x1 * x1 + y1 * y1) * (x2 * x2 + y2 * y2)));
   }

   /**
    * Retourne si la projection orthogonale du point est semblable entre deux rayons.
    * 
    * @param pointX
    *           Postion en X du point d'origine.
    * @param pointY
    *           Postion en Y du point d'origine.
    * @param trajetRef
    *           Trajet(s) ou se trouve le 1er rayon.
    * @param rayonRef
    *           Indice du rayon au sein de ces trajets.
    * @param trajetRef2
    *           Trajet(s) ou se trouve le 2ème rayon.
    * @param rayonRef2
    *           Indice du rayon au sein de ces trajets.
    * @param angle2
    *           Angle max autorisé.
    * @return Vrai si cela match, et faux sinon.
    */
   public static boolean isProjVectorEquals(double pointX, double pointY, RayPath trajetRef, int rayonRef, RayPath trajetRef2, int rayonRef2,
      double angle2) {

      // Each vector runs from the point to its orthogonal foot on the line carrying the ray.
      double[] v1 = getNormalVector(pointX, pointY, trajetRef.startX(rayonRef), trajetRef.startY(rayonRef), trajetRef.endX(rayonRef), trajetRef
         .endY(rayonRef));
      double[] v2 = getNormalVector(pointX, pointY, trajetRef2.startX(rayonRef2), trajetRef2.startY(rayonRef2), trajetRef2.endX(rayonRef2), trajetRef2
         .endY(rayonRef2));

      return isProjVectorEquals(v1, v2, angle2);
   }

   /**
    * Retourne si les deux vecteurs normaux ont une orientation semblable.
    * 
    * @param vect1
    *           Vecteur normale à la droite 1.
    * @param vect2
    *           Vecteur normale à la droite 2.
    * @param angleMax
    *           Angle max autorisé.
    * @return Vrai si cela match, et faux sinon.
    */
   public static boolean isProjVectorEquals(double[] vect1, double[] vect2, double angleMax) {

      // Absolute atan2 difference wrapped to [-180, 180], so the angle lies in [0, 180] and nearly
      // equal directions across the -180/180 cut compare as close.
      double angle = Math.abs(Math.IEEEremainder(Math.toDegrees(Math.atan2(vect1[1], vect1[0]) - Math.atan2(vect2[1], vect2[0])), 360));

      return (angle < angleMax);
   }

   /**
    * Retourne le vecteur de la projection orthogonale du point suivant la normale à la droite.
    * 
    * @param pointX1
    *           Postion en X du point d'origine.
    * @param pointY1
    *           Postion en Y du point d'origine.
    * @param pointX2
    *           Postion en X du point d'origine du segment.
    * @param pointY2
    *           Postion en Y du point d'origine du segment.
    * @param extremiteX2
    *           Postion en X du point d'arrivé du segment.
    * @param extremiteY2
    *           Postion en Y du point d'arrivé du segment.
    * @return Le vecteur allant du point d'origine à son projeté sur la droite.
    */
   public static double[] getNormalVector(double pointX1, double pointY1, double pointX2, double pointY2, double extremiteX2, double extremiteY2) {
      double vect[] = new double[2];
      // On calcul le vecteur orienté formé par les deux points de origine2 et extremite2
      double vx = (extremiteX2 - pointX2);
      double vy = (extremiteY2 - pointY2);

      // Norme du vecteur
      double norm = Math.sqrt((vx * vx) + (vy * vy));

      // Signed length of the projection onto the segment direction; it is not clamped, so the foot
      // may fall outside the segment.
      double scal = ((pointX1 - pointX2) * vx + (pointY1 - pointY2) * vy) / norm;

      // Calcul des coordonnées du point m1 sur le segment

      double px = pointX2 + (scal / norm) * vx;
      // Example: point (1, 1), segment (0, 0)-(2, 0): norm 2, scal 1, foot (1, 0), returned vector
      // (0, -1).
      double py = pointY2 + (scal / norm) * vy;

      // On construit la ligne formé par le point recu et le point projeté sur le segment [origine : px,py ; extremite : m1.x,m1.y]
      vect[0] = px - pointX1;
      vect[1] = py - pointY1;

      return vect;
   }

}
