/*
 * Gathers, from the global context's node tree, the inputs a phased-array analysis assistant
 * needs: specimen thickness, chamfer kind, geometry, whether the eligible salvos form a group of
 * two or four probes, a punctual length and the indices of those salvos. The static build method
 * reads the application view's piece first and falls back to the prep verif view when that piece
 * or its value is null. It then walks the calibration salvos, keeping only scanning salvos on a
 * multi-linear probe using transverse waves, with TCG on and an orientation matching the sign of
 * their index offset. The fields are final and exposed through getters, and static helpers
 * classify salvos by scan technique and wave type.
 */
package fr.privenex.impact.analysisassist;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistApplicationPA {

    // From application view
    private final double thicknes;
    private final boolean isChamferV;
    private final boolean isChamferX;
    private final boolean isGeometryPlane;
    /**
     * True only for a cylinder whose outer cylinder orientation is ACROSS, and false for any other
     * cylinder and for a plane.
     */
    private final boolean isGeometryCylindricWithWeldCirc;

    // From calibration view
    private final boolean group2Pa;
    /**
     * True when exactly four retained salvos share one centre frequency, with two negative and two
     * non-negative index offsets.
     */
    private final boolean group4Pa;

    // From analysis view (region of interest)
    private final double punctualLength;
    /**
     * Positions in the calibration salvo list of the retained salvos, in increasing order.
     */
    private final List<Integer> salvoIds;

    /**
     * Build this input
     */
    public static CaptureAssistApplicationPA build() {

        double thickness;
        boolean isChamferV;
        boolean isChamferX;
        boolean isGeometryPlane;
        boolean isGeometryCylindricWithWeldCirc;

        PieceParametriqueNode pieceParametriqueNode1 = DefaultContext.getGlobalContext().getImpactNode()
                .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftSpecimenNode()
                .getPieceNode().getPieceParametriqueNode();

        // The fallback branch assumes the prep verif piece node and its value exist, since neither
        // is tested before use.
        if (pieceParametriqueNode1 != null && pieceParametriqueNode1.getValue() != null) {

            // Get Data from application view - Paramètres de la pièce
            thickness = ImpactTools.getSpecimenThickness(pieceParametriqueNode1.getValue());
            
            // Each chamfer flag is true when its chamfer node holds a non-null value; the two are
            // computed independently, so both can be true.
            isChamferV = (pieceParametriqueNode1.getPieceParametriqueNode().getWeldNode().getWeldSTSNode()
                    .getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode().getValue() != null);
            isChamferX = (pieceParametriqueNode1.getPieceParametriqueNode().getWeldNode().getWeldSTSNode()
                    .getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXVVNode()
                    .getValue() != null);

            // is plane
            PieceNode.SpecimenType geometryType1 = pieceParametriqueNode1.getSpecimenTypeNode().getValue();
            isGeometryPlane = geometryType1 == PieceNode.SpecimenType.Plane;

            // is cylinder
            isGeometryCylindricWithWeldCirc = geometryType1 == PieceNode.SpecimenType.Cylinder;

            // if circ weld
            if (isGeometryCylindricWithWeldCirc)
                isGeometryCylindricWithWeldCirc = pieceParametriqueNode1.getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode()
                        .getOrientationNode().getValue() == EnumOrientation.ACROSS;

        } else {

            // get Data from prep verif view
            PieceParametriqueNode pieceParametriqueNode2 = DefaultContext.getGlobalContext().getImpactNode()
                    .getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
            
            // Same extraction as the branch above, applied to the prep verif piece.
            thickness = ImpactTools.getSpecimenThickness(pieceParametriqueNode2.getValue());
            isChamferV = (pieceParametriqueNode2.getPieceParametriqueNode().getWeldNode().getWeldSTSNode().getChamferNode()
                    .getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode().getValue() != null);
            isChamferX = (pieceParametriqueNode2.getPieceParametriqueNode().getWeldNode().getWeldSTSNode().getChamferNode()
                    .getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXVVNode().getValue() != null);
            PieceNode.SpecimenType geometryType2 = pieceParametriqueNode2.getSpecimenTypeNode().getValue();
            isGeometryPlane = geometryType2 == PieceNode.SpecimenType.Plane;
            isGeometryCylindricWithWeldCirc = geometryType2 == PieceNode.SpecimenType.Cylinder;
            // if circ weld
            if (isGeometryCylindricWithWeldCirc)
                isGeometryCylindricWithWeldCirc = pieceParametriqueNode2.getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode()
                        .getOrientationNode().getValue() == EnumOrientation.ACROSS;

        }

        // Get Data from calibration view - Select balayage in event list
        List<Rafale> salvos = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getValue();
        // These three lists grow together, once per retained salvo (frequency, offset with
        // orientation, and index), so their sizes always match.
        List<Double> freqsAvailable = new ArrayList<>();
        List<CaptureAssistApplicationPA.Orientation> wavesOt = new ArrayList<>();
        List<Integer> salvosIds = new ArrayList<>();
        
        // Default when no salvo is retained; each retained salvo overwrites it, so the last one
        // wins.
        double punctualLength = 10;

        // for each salvo
        for (int i = 0; i < salvos.size(); i++) {

            // The loop index i is both the stored salvo id and the index passed to the reference
            // tools, so it must stay the position in this list.
            Rafale rafale = salvos.get(i);

            // if sectorial, electronic or compound scan
            if (isTechniqueBalayageAvailable(rafale)) {
                
                // check if linear array probe using transverse waves
                if (rafale.getTransducerEmission().getSonde().getDecoupage().getClass()== DecMultiLineaire.class
                        && isTechniqueBalayageAvailableUsedOndeT(rafale)){
                    
                    // A salvo failing the scan, probe, wave or TCG test is skipped without
                    // recording anything.
                    if (ImpactTools.isTcgOn(rafale)) {
                        
                        // Get analysis index offset and transducer orientation
                        Impact dbValue = DefaultContext.getGlobalContext().getImpactNode().getValue();

                        // A missing transducer reference map aborts the whole build with null,
                        // even when earlier salvos were already retained.
                        if (dbValue.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset().getMapTransducerReference() == null) {
                            return null;
                        }
                        
                        double skewDeg = ImpactReferenceTools.computeAnalysisIndexOffset(dbValue, i);
                        
                        double orientation = ImpactReferenceTools.getTransducerOrientation(dbValue, i);
                        
                        // negative index offset
                        if (skewDeg < 0) {
                            // skip the salvo unless oriented at 90° / -270°
                            if (orientation != 90 && orientation != -270) {
                                // Skipping happens before anything is stored, which keeps the
                                // three lists aligned; for example, skewDeg -3 with orientation
                                // -90 drops the salvo, while orientation 90 keeps it.
                                continue;
                            }
                            CaptureAssistApplicationPA.Orientation currentOrientation = new CaptureAssistApplicationPA.Orientation();
                            currentOrientation.offsetIndex = skewDeg;
                            currentOrientation.skewProbe = orientation;
                            wavesOt.add(currentOrientation);
                        }
                        
                        // positive index offset
                        if (skewDeg >= 0) {
                            // skip the salvo unless oriented at -90° / 270°
                            if (orientation != -90 && orientation != 270) {
                                // An offset of exactly 0 counts as positive here, so it needs
                                // orientation -90 or 270; with orientation 90 it is dropped.
                                continue;
                            }
                            CaptureAssistApplicationPA.Orientation currentOrientation = new CaptureAssistApplicationPA.Orientation();
                            currentOrientation.offsetIndex = skewDeg;
                            currentOrientation.skewProbe = orientation;
                            wavesOt.add(currentOrientation);
                        }
                        
                        // Get punctual length
                        punctualLength = (((DecMultiLineaire)rafale.getTransducerEmission().getSonde().getDecoupage()).getLargeur()/2.0) - 0.5; // 0.5 mm from elem edge
                        // Frequencies are recorded only for retained salvos, so the check below
                        // ignores other scanning salvos; with an element width of 10, the line
                        // above gives 10/2 - 0.5 = 4.5.
                        freqsAvailable.add(rafale.getTransducerEmission().getSonde().getFreqCentrale());
                        // Store id of salvo for next analysis assist operators
                        salvosIds.add(i);
                        
                    }
                        
                }
            }
        }
        
        // Check if all freq are the same
        boolean isSameFreq = true;
        // Compares neighbouring pairs with Double.equals; after the first mismatch the flag stays
        // false. Zero or one frequency counts as the same; for example, [5.0, 5.0, 2.25] gives
        // false at the second pair.
        if (freqsAvailable.size()>1) {
            for (int i=0; i<freqsAvailable.size()-1;i++) {
                if (isSameFreq) {
                    isSameFreq = freqsAvailable.get(i).equals(freqsAvailable.get(i+1));
                }
            }
        }
        
        // Check if index offset configuration allows groups of 2 or 4 probes
        boolean couple2Pa=false;
        // Both flags stay false unless all frequencies match, and the size test can set at most
        // one of them.
        boolean couple4Pa=false;
        if (isSameFreq) {

            couple2Pa = (freqsAvailable.size() == 2);
            couple4Pa = (freqsAvailable.size() == 4);
            
            // Check couple  
            if (couple2Pa) {
                // With two salvos, one negative and one non-negative offset are required: offsets
                // -3 and 2 pass, while -3 and -1 fail.
                boolean negSkew = false;
                boolean posSkew = false;
                for(int i=0; i<wavesOt.size();i++) {
                    Orientation orientation = wavesOt.get(i);
                    if (orientation.offsetIndex<0) {
                        negSkew = true;
                    }
                    if (orientation.offsetIndex>=0) {
                        posSkew = true;
                    }
                }
                couple2Pa = negSkew && posSkew;
            }
            
            // Check couple  
            if (couple4Pa) {
                // With four salvos, exactly two negative and two non-negative offsets are
                // required: -3, -1, 0, 4 pass, while -3, 0, 1, 4 fail.
                int negSkewCount = 0;
                int posSkewCount = 0;
                for(int i=0; i<wavesOt.size();i++) {
                    Orientation orientation = wavesOt.get(i);
                    if (orientation.offsetIndex<0) {
                        negSkewCount+=1;
                    }
                    if (orientation.offsetIndex>=0) {
                        posSkewCount+=1;
                    }
                }
                couple4Pa = (negSkewCount == 2 && posSkewCount ==2 ); 
            }
            
        }
        
        // The salvo index list built above is handed to the constructor as is.
        return new CaptureAssistApplicationPA(thickness,isChamferV,isChamferX,isGeometryPlane,isGeometryCylindricWithWeldCirc
                ,couple2Pa
                ,couple4Pa
                ,punctualLength
                ,salvosIds);
    }

    /**
     * Index offset and transducer orientation of one retained salvo; the grouping checks read only
     * offsetIndex.
     */
    private static class Orientation {
        
        public double offsetIndex;
        public double skewProbe;
        
    }

    
    /*
     * Utils
     */
    public static Boolean isSameFrequencyCentral() {
        // Unlike build, this counts every sectorial, electronic or compound salvo regardless of
        // probe, wave type or TCG, so its answer can differ from build's frequency check. It
        // returns true when fewer than two such salvos exist.
        List<Rafale> salvos = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getValue();
        
        List<Double> freqs = new ArrayList<>();
        for (int i = 0; i < salvos.size(); i++) {
            Rafale rafale = salvos.get(i);
            // if sectorial, electronic or compound scan
            if (isTechniqueBalayageAvailable(rafale)) {
                freqs.add(rafale.getTransducerEmission().getSonde().getFreqCentrale());
            }
        }
        
        boolean isSameFreq = true;
        if (freqs.size()>1) {
            for (int i=0; i<freqs.size()-1;i++) {
                // The loop keeps comparing after a mismatch, but the && holds the result at false.
                isSameFreq = isSameFreq && freqs.get(i).equals(freqs.get(i+1));
            }
        }
    
        return isSameFreq;
    
    }
    
    /**
     * Used as the first filter in both salvo loops of this class.
     */
    public static boolean isTechniqueBalayageAvailable(Rafale rafale) {
        // sectorial, electronic or compound scan
        return ImpactTools.isBalayageSectoriel(rafale) || ImpactTools.isBalayageElectronique(rafale) || ImpactTools.isBalayageCompound(rafale);
    } 

    /**
     * Tests the wave type of the first matching scan kind, in the order sectorial, electronic,
     * compound, and is true when that kind is not of L wave type. It returns false when the salvo
     * matches none of them.
     */
    public static boolean isTechniqueBalayageAvailableUsedOndeT(Rafale rafale) {
        if (ImpactTools.isBalayageSectoriel(rafale)) {
            return !ImpactTools.isBalayageSectorialTypeOndeL(rafale);
        }
        if (ImpactTools.isBalayageElectronique(rafale)) {
            return !ImpactTools.isBalayageElectroniqueTypeOndeL(rafale);
        }
        if (ImpactTools.isBalayageCompound(rafale)) {
            return !ImpactTools.isBalayageCompoundTypeOndeL(rafale);
        }
        return false;
    } 
    
    /*
     * Constructor
     */
    public CaptureAssistApplicationPA(double thicknes2, boolean isChamfer1, boolean isChamfer2,  boolean isGeometryPlane1,
            boolean isGeometryCylindricWithWeldCirc1, boolean couple2Pa, boolean couple4Pa, double punctualLengthParam, List<Integer> salvosIdsParam) {

        // Arguments map in order to thickness, V chamfer, X chamfer, plane, circumferential-weld
        // cylinder, group of two, group of four, punctual length and salvo ids.
        this.thicknes = thicknes2;
        this.isChamferV = isChamfer1;
        this.isChamferX = isChamfer2;
        this.isGeometryPlane = isGeometryPlane1;
        this.isGeometryCylindricWithWeldCirc = isGeometryCylindricWithWeldCirc1;
        this.group2Pa = couple2Pa;
        this.group4Pa = couple4Pa;
        this.punctualLength = punctualLengthParam;
        this.salvoIds = salvosIdsParam;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show through here.
     */
    public List<Integer> getSalvoIds() {
        return salvoIds;
    }

    public double getPunctualLength() {
        return punctualLength;
    }

    public double getThickness() {
        return thicknes;
    }

    public boolean isChamferV() {
        return isChamferV;
    }

    public boolean isChamferX() {
        return isChamferX;
    }

    public boolean isGeometryPlane() {
        return isGeometryPlane;
    }

    public boolean isGeometryCylindricWithWeldCirc() {
        return isGeometryCylindricWithWeldCirc;
    }

    public boolean isGroup2Pa() {
        return group2Pa;
    }

    public boolean isGroup4Pa() {
        return group4Pa;
    }
}
