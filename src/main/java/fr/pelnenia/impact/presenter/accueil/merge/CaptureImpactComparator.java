/*
 * Decides whether two Impact models match on chosen aspects, such as the specimen, probes,
 * scanner, focal laws, gates, motion, display and recording. Each ImpactModel constant is one
 * criterion. It reads the same part from both impacts and compares it with deepEquals or an
 * index-by-index walk. A Package groups criteria and reports a match only when every one of them
 * matches. The three static packages bundle the criteria by prefix: E_ for equipment, S_ for
 * settings and C_ for configuration.
 */
package fr.pelnenia.impact.presenter.accueil.merge;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;

import java.util.ArrayList;
import java.util.List;

public final class CaptureImpactComparator {

   private CaptureImpactComparator() {
      // empty
   }

   /*
    * --------------------------------------------- Interface ---------------------------------------------
    */

   public interface ISimilarModel {
      /**
       * Implementations walk getter chains on both impacts without null checks, so each impact
       * must have the parts a criterion reads already populated.
       */
      public boolean isSimilar(Impact referenceImpact, Impact otherImpact);
   }

   /**
    * Marks a single criterion. Package accepts only IElement values, so a package cannot be nested
    * inside another package.
    */
   public interface IElement extends ISimilarModel {
      // empty
   }

   public interface IPackage extends ISimilarModel {
      // empty
   }

   /*
    * --------------------------------------------- Element ---------------------------------------------
    */

   public static enum ImpactModel implements IElement {

      /**
       * Each E_ constant compares one preparation part of the two impacts through that part's own
       * deepEquals.
       */
      E_Specimen {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case specimen
            return referenceImpact.getPrepVerif().getPiece().deepEquals(otherImpact.getPrepVerif().getPiece());
         }
      },

      E_Probe {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case probe
            return referenceImpact.getPrepVerif().getTransducers().deepEquals(otherImpact.getPrepVerif().getTransducers());
         }
      },

      E_Scanner {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case scanner
            return referenceImpact.getPrepVerif().getCodeur().deepEquals(otherImpact.getPrepVerif().getCodeur());
         }
      },

      /**
       * Bursts (rafales) are paired by position. For example, three bursts against three are
       * compared as 0 with 0, 1 with 1 and 2 with 2, while three against two fail at once on the
       * size check.
       */
      S_FocalLaws {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case focal laws
            if (referenceImpact.getCalibration().getRafales().getRafale().size() != otherImpact.getCalibration().getRafales().getRafale().size()) {
               return false;
            }
            for (int i = 0; i < referenceImpact.getCalibration().getRafales().getRafale().size(); i++) {
               if (!Pojo.deepEquals(((Rafale) referenceImpact.getCalibration().getRafales().getRafale().get(i)).getCalibTirs(),
                     ((Rafale) otherImpact.getCalibration().getRafales().getRafale().get(i)).getCalibTirs())) {
                  return false;
               }
            }
            return true;
         }
      },

      S_Gates {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case gates
            if (referenceImpact.getCalibration().getRafales().getRafale().size() != otherImpact.getCalibration().getRafales().getRafale().size()) {
               return false;
            }
            // The same position-wise pairing as for focal laws, except that each pair is judged on
            // its gate list instead of its shot calibration.
            for (int i = 0; i < referenceImpact.getCalibration().getRafales().getRafale().size(); i++) {
               if (!this.isPortesSimilar((Rafale) referenceImpact.getCalibration().getRafales().getRafale().get(i), (Rafale) otherImpact.getCalibration().getRafales().getRafale().get(i))) {
                  return false;
               }
            }
            return true;
         }

         /*
          * PRIVATE
          */

         private boolean isPortesSimilar(Rafale referenceRafale, Rafale otherRafale) {

            // Two bursts that both have no gate container count as similar, while a container on
            // only one side counts as different.
            if (referenceRafale.getPortes() == null && otherRafale.getPortes() == null) {
               return true;
            }
            if (referenceRafale.getPortes() == null || otherRafale.getPortes() == null) {
               return false;
            }
            if (referenceRafale.getPortes().getPorte().size() != otherRafale.getPortes().getPorte().size()) {
               return false;
            }

            for (int i = 0; i < referenceRafale.getPortes().getPorte().size(); i++) {
               // Gate order matters. For example, [A, B] against [B, A] fails at index 0 even
               // though both lists hold the same gates.
               if (!((Porte) referenceRafale.getPortes().getPorte().get(i)).deepEquals(otherRafale.getPortes().getPorte().get(i))) {
                  return false;
               }
            }

            return true;
         }
      },

      S_AmplitudeCalibration {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {
            throw new UnsupportedOperationException();
         }
      },

      /**
       * The C_ constants compare settings or application parts, again through deepEquals on the
       * part taken from each impact.
       */
      C_Motion {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case motion
            return referenceImpact.getReglage().getMotion().deepEquals(otherImpact.getReglage().getMotion());
         }
      },

      C_Display {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case display
            return referenceImpact.getApplication().getFamilleApp().getLayoutAcquisition().deepEquals(otherImpact.getApplication().getFamilleApp().getLayoutAcquisition());
         }
      },

      C_Recording {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case recording
            return referenceImpact.getReglage().getJobDetails().getJobRecording().deepEquals(otherImpact.getReglage().getJobDetails().getJobRecording());
         }
      },

   }

   /*
    * --------------------------------------------- Package ---------------------------------------------
    */

   public static class Package implements IPackage {

      /**
       * Elements are stored in the order given, and duplicates are kept. That order is the order
       * in which isSimilar evaluates them.
       */
      public Package(IElement... elements) {

         // init
         for (IElement element : elements) {
            this.listModels.add(element);
         }
      }

      /**
       * A package with no elements returns true. Without short-circuiting, a failing element does
       * not stop the later ones. Any side effects of an element therefore still run, and any
       * exception it throws still propagates.
       */
      @Override
      public final boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

         // every element is evaluated, all must be similar
         boolean isSimilar = true;
         for (IElement element : this.listModels) {
            isSimilar &= element.isSimilar(referenceImpact, otherImpact);
         }

         return isSimilar;
      }

      /**
       * Filled only by the constructor and only read afterwards, so a package holds no state that
       * changes between calls.
       */
      private final List<IElement> listModels = new ArrayList<IElement>();
   }

   /*
    * --------------------------------------------- Packages ---------------------------------------------
    */

   public static final IPackage PACKAGE_EQUIPEMENT = new Package(ImpactModel.E_Specimen, ImpactModel.E_Probe, ImpactModel.E_Scanner);

   public static final IPackage PACKAGE_SETTINGS = new Package(ImpactModel.S_AmplitudeCalibration, ImpactModel.S_FocalLaws, ImpactModel.S_Gates);

   /**
    * These shared instances can be reused for any number of comparisons, because Package keeps no
    * state from one call to the next.
    */
   public static final IPackage PACKAGE_CONFIGURATION = new Package(ImpactModel.C_Motion, ImpactModel.C_Display, ImpactModel.C_Recording);
}
