/*
 * Tests whether a tree node's inspection file can be merged with a reference inspection, by
 * checking that the two Impact models are similar. The MergeStitching criteria loosen the strict
 * ones: before comparing, they mask or ignore fields that may legitimately differ between pieces
 * being stitched together. build() combines these criteria with the strict specimen and gate
 * checks into one package. A caller must first call setReferenceNode, which loads the reference
 * impact. Each compareTo call then screens the candidate node, loads its preview model, and
 * returns 0 for a match or -1 otherwise.
 */
package fr.pelnenia.impact.presenter.accueil.merge;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeNodeUtil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.InspectionImpactTreeNode;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactReferenceTools;

import java.io.IOException;
import java.util.List;

/**
 * compareTo serves as a match test rather than an ordering. It only ever returns 0 or -1.
 */
public final class CaptureMergeComparator implements Comparable<AImpactTreeNode> {

   /*
    * --------------------------------------------- Element ---------------------------------------------
    */

   public static enum MergeStitching implements CaptureImpactComparator.IElement {

      /**
       * Masking writes to the transducers of both impacts directly. The fields stay null after the
       * call, including on the reference impact this comparator keeps for later comparisons.
       */
      Probe_Stitching {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // mask differences on probe balancing and wedge verification
            for (Transducer transducer : (List<Transducer>) referenceImpact.getPrepVerif().getTransducers().getTransducer()) {
               this.caseAssistant(transducer);
            }
            for (Transducer transducer : (List<Transducer>) otherImpact.getPrepVerif().getTransducers().getTransducer()) {
               this.caseAssistant(transducer);
            }

            // case probe
            return referenceImpact.getPrepVerif().getTransducers().deepEquals(otherImpact.getPrepVerif().getTransducers());
         }

         // Balancing and the two wedge checks are cleared, so they never affect the deepEquals
         // result that follows.
         private void caseAssistant(Transducer transducer) {
            transducer.setEquilibrage(null);
            transducer.setVerificationSabotAngleHauteur(null);
            transducer.setVerificationSabotVitesse(null);
         }
      },

      /**
       * Every axis of both scanners is set to not inverted before comparing, so a difference in
       * axis inversion alone never makes two scanners dissimilar. This change is made in place.
       */
      Scanner_Stitching {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // mask differences on scanner specifics
            this.caseScanner(referenceImpact.getPrepVerif().getCodeur());
            this.caseScanner(otherImpact.getPrepVerif().getCodeur());

            // case scanner
            return referenceImpact.getPrepVerif().getCodeur().deepEquals(otherImpact.getPrepVerif().getCodeur());
         }

         private void caseScanner(Codeur codeur) {
            // A missing scanner or a scanner without axes is left untouched, and it then takes
            // part in deepEquals as it is.
            if (codeur != null) {
               if (codeur.getAxe() != null) {
                  for (AxeCodeur axeCodeur : (List<AxeCodeur>) codeur.getAxe()) {
                     axeCodeur.setInverted(false);
                  }
               }
            }
         }

      },

      FocalLaws_Stitching {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case focal laws
            if (referenceImpact.getCalibration().getRafales().getRafale().size() != otherImpact.getCalibration().getRafales().getRafale().size()) {
               return false;
            }
            for (int i = 0; i < referenceImpact.getCalibration().getRafales().getRafale().size(); i++) {

               CalibrationTirs referenceCalibTirs = ((Rafale) referenceImpact.getCalibration().getRafales().getRafale().get(i)).getCalibTirs();
               CalibrationTirs otherCalibTirs = ((Rafale) otherImpact.getCalibration().getRafales().getRafale().get(i)).getCalibTirs();

               // A missing shot calibration on either side counts as a mismatch, even when both
               // sides lack one.
               if (referenceCalibTirs == null || otherCalibTirs == null) {
                  return false;
               }

               // Work on deep clones so that clearing trajectories does not change the loaded
               // models, unlike the probe and scanner criteria.
               CalibrationTirs referenceDeepCalibTirs = referenceCalibTirs.deepClone();
               CalibrationTirs otherDeepCalibTirs = otherCalibTirs.deepClone();

               this.caseFocalLaws(referenceDeepCalibTirs);
               this.caseFocalLaws(otherDeepCalibTirs);

               if (!Pojo.deepEquals(referenceDeepCalibTirs, otherDeepCalibTirs)) {
                  return false;
               }
            }

            return true;
         }

         // For sweep calibrations, the trajectories, settings and nominal trajectories are
         // cleared. For PE calibrations, only the nominal trajectories are cleared. Any other
         // calibration type is compared in full.
         private void caseFocalLaws(CalibrationTirs calibration) {
            if (calibration instanceof CalibrationBalayage) {
               CalibrationBalayage calib = (CalibrationBalayage) calibration;
               if (calib.getBalayage() != null) {
                  calib.getBalayage().setTrajets(null);
                  calib.getBalayage().setReglages(null);
                  calib.getBalayage().setTrajetsNominal(null);
               }
            } else if (calibration instanceof CalibrationPE) {
               CalibrationPE calib = (CalibrationPE) calibration;
               if (calib.getTrajetsNominal() != null) {
                  calib.setTrajetsNominal(null);
               }
            }
         }
      },

      /**
       * Only data compression and recording mode have to match. All other recording settings may
       * differ between the two impacts.
       */
      JobDetails_Stitching {

         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case JobDetails
            JobRecording referenceRecording = referenceImpact.getReglage().getJobDetails().getJobRecording();
            JobRecording otherRecording = otherImpact.getReglage().getJobDetails().getJobRecording();

            if (referenceRecording.getDataCompression() != otherRecording.getDataCompression()) {
               return false;
            }

            if (referenceRecording.getRecordingMode() != otherRecording.getRecordingMode()) {
               return false;
            }

            return true;
         }
      },

      Motion_Stitching {

         // The four checks run in order, and the first failure returns false: reference offsets,
         // then trajectory orientation, then the first axis, then the second axis.
         @Override
         public boolean isSimilar(Impact referenceImpact, Impact otherImpact) {

            // case Motion
            if (!this.caseReference(referenceImpact.getReglage().getMotion(), otherImpact.getReglage().getMotion())) {
               return false;
            }

            if (!this.caseReference2(referenceImpact.getReglage().getMotion(), otherImpact.getReglage().getMotion())) {
               return false;
            }

            if (!this.caseReference3(referenceImpact.getReglage().getMotion(), otherImpact.getReglage().getMotion())) {
               return false;
            }

            if (!this.caseReference4(referenceImpact.getReglage().getMotion(), otherImpact.getReglage().getMotion())) {
               return false;
            }

            return true;
         }

         // Compares the specimen origin and the group's scan and index offsets, all with ==.
         private boolean caseReference(Motion referenceMotion, Motion otherMotion) {
            return referenceMotion.getReferences().getSpecimenReference().getOrigin() == otherMotion.getReferences().getSpecimenReference().getOrigin()
                  && referenceMotion.getReferences().getGroupReference().getScanOffset() == otherMotion.getReferences().getGroupReference().getScanOffset()
                  && referenceMotion.getReferences().getGroupReference().getIndexOffset() == otherMotion.getReferences().getGroupReference().getIndexOffset();
         }

         private boolean caseReference2(Motion referenceMotion, Motion otherMotion) {
            return referenceMotion.getTrajectory().getOrientation() == otherMotion.getTrajectory().getOrientation();
         }

         private boolean caseReference3(Motion referenceMotion, Motion otherMotion) {
            return this.caseTrajectoryReference(referenceMotion.getTrajectory().getFirstAxis(), otherMotion.getTrajectory().getFirstAxis());
         }

         private boolean caseReference4(Motion referenceMotion, Motion otherMotion) {
            return this.caseTrajectoryReference(referenceMotion.getTrajectory().getSecondAxis(), otherMotion.getTrajectory().getSecondAxis());
         }

         // These helpers return null when the axis is of another type, and the caller treats null
         // as a type mismatch.
         private TrajectoryEncodedAxis getEncodedAxis(TrajectoryAxis other) {
            return (other instanceof TrajectoryEncodedAxis) ? (TrajectoryEncodedAxis) other : null;
         }

         private TrajectoryIncrementAxis getTrajectoryIncrementAxis(TrajectoryAxis other) {
            // Casting through Object lets the instanceof test and the cast compile whatever the
            // declared relation between TrajectoryAxis and TrajectoryIncrementAxis.
            return ((Object) other instanceof TrajectoryIncrementAxis) ? (TrajectoryIncrementAxis) (Object) other : null;
         }

         private TrajectoryTimeAxis getTrajectoryTimeAxis(TrajectoryAxis other) {
            return (other instanceof TrajectoryTimeAxis) ? (TrajectoryTimeAxis) other : null;
         }

         // Both axes must be of the same kind. Encoded and increment axes must match on step and
         // on computed inversion, while time axes match on step alone. For example, an encoded
         // reference axis against a time axis returns false. A null reference axis, or one of any
         // other kind, falls through to the final false, so two null axes are not similar.
         private boolean caseTrajectoryReference(TrajectoryAxis referenceTrajectoryAxis, TrajectoryAxis otherTrajectoryAxis) {

            if (referenceTrajectoryAxis instanceof TrajectoryEncodedAxis) {

               TrajectoryEncodedAxis referenceEncodedAxis = (TrajectoryEncodedAxis) referenceTrajectoryAxis;
               TrajectoryEncodedAxis otherEncodedAxis = this.getEncodedAxis(otherTrajectoryAxis);

               if (otherEncodedAxis == null) {
                  return false;
               }

               return (referenceEncodedAxis.getStep() == otherEncodedAxis.getStep())
                     && (ImpactReferenceTools.computeInverted(referenceEncodedAxis) == ImpactReferenceTools.computeInverted(otherEncodedAxis));

            }

            if ((Object) referenceTrajectoryAxis instanceof TrajectoryIncrementAxis) {

               TrajectoryIncrementAxis referenceTrajectoryIncrementAxis = (TrajectoryIncrementAxis) (Object) referenceTrajectoryAxis;
               TrajectoryIncrementAxis otherIncrementAxis = this.getTrajectoryIncrementAxis(otherTrajectoryAxis);

               if (otherIncrementAxis == null) {
                  return false;
               }

               return (referenceTrajectoryIncrementAxis.getStep() == otherIncrementAxis.getStep())
                     && (ImpactReferenceTools.computeInverted(referenceTrajectoryIncrementAxis) == ImpactReferenceTools.computeInverted(otherIncrementAxis));
            }

            if (referenceTrajectoryAxis instanceof TrajectoryTimeAxis) {

               TrajectoryTimeAxis referenceTrajectoryTimeAxis = (TrajectoryTimeAxis) referenceTrajectoryAxis;
               TrajectoryTimeAxis otherTimeAxis = this.getTrajectoryTimeAxis(otherTrajectoryAxis);

               if (otherTimeAxis == null) {
                  return false;
               }
               return referenceTrajectoryTimeAxis.getStep() == otherTimeAxis.getStep();
            }

            return false;
         }
      };
   }

   /*
    * --------------------------------------------- Builder ---------------------------------------------
    */

   public static CaptureMergeComparator build() {

      // Specimen and gates stay strict, while probe, scanner, focal laws, job details and motion
      // use the relaxed stitching rules. Probe and scanner masking runs in place on each
      // comparison.
      CaptureImpactComparator.Package pack =
            new CaptureImpactComparator.Package(CaptureImpactComparator.ImpactModel.E_Specimen, MergeStitching.Probe_Stitching, MergeStitching.Scanner_Stitching, MergeStitching.FocalLaws_Stitching, CaptureImpactComparator.ImpactModel.S_Gates,
                  MergeStitching.JobDetails_Stitching, MergeStitching.Motion_Stitching);

      return new CaptureMergeComparator(pack);
   }

   /*
    * --------------------------------------------- Constructor ---------------------------------------------
    */

   public CaptureMergeComparator(CaptureImpactComparator.IPackage pack) {
      // No reference has been loaded yet, so compareTo returns -1 for every node until
      // setReferenceNode succeeds.
      this.pack = pack;
   }

   @Override
   public int compareTo(AImpactTreeNode o) {

      // The screens run from cheapest to most expensive. A node that fails any of them returns -1
      // without its file being loaded.
      if (this.impactReference == null) {
         return -1;
      }
      if (!(o instanceof InspectionImpactTreeNode)) {
         return -1;
      }

      if (!o.isLeaf()) {
         return -1;
      }
      if (o.isEmptyDirectory()) {
         return -1;
      }

      if (((InspectionImpactTreeNode) o).isCorrupted()) {
         return -1;
      }

      if (ImpactTreeNodeUtil.isCorrupted(o)) {
         return -1;
      }

      // The reference node matches itself without reloading its file. This check is reached only
      // once the reference impact has loaded.
      if (this.nodeReference == o) {
         return 0;
      }

      try {
         if (!((InspectionImpactTreeNode) o).getImpactDataFile().getRootFile().exists()) {
            return -1;
         }

         Impact other = GekkoUtil.getApplication().getImpactModelFacade().loadModelForPreview(((InspectionImpactTreeNode) o).getImpactDataFile());
         // A preview that loads as null counts as a mismatch, not as an error.
         return other != null && this.pack.isSimilar(this.impactReference, other) ? 0 : -1;
      } catch (IOException e) {
         // An IOException is rethrown unchecked, because compareTo cannot declare checked
         // exceptions.
         throw new RuntimeException(e);
      }
   }

   /*
    * PUBLIC METHODS
    */

   public void setReferenceNode(AImpactTreeNode node) {
      // The old impact is cleared first. A node that is not an inspection node, or whose root file
      // is missing, then leaves impactReference null, while nodeReference is still replaced.
      this.impactReference = null;
      this.nodeReference = node;
      if (this.nodeReference instanceof InspectionImpactTreeNode) {
         try {
            if (((InspectionImpactTreeNode) node).getImpactDataFile().getRootFile().exists()) {
               this.impactReference = GekkoUtil.getApplication().getImpactModelFacade().loadModelForPreview(((InspectionImpactTreeNode) node).getImpactDataFile());
            }
         } catch (IOException e) {
            throw new RuntimeException(e);
         }
      }
   }

   /*
    * FIELDS
    */

   public transient AImpactTreeNode nodeReference;
   /**
    * Non-null only after setReferenceNode has loaded an existing inspection file. The stitching
    * criteria may mask fields on it during comparisons.
    */
   public transient Impact impactReference;

   /**
    * Decides similarity for every candidate that passes the node screens in compareTo.
    */
   public final CaptureImpactComparator.IPackage pack;
}
