/*
 * Builds the defect-type trees and geometry lists used by analysis assist, and tests whether a
 * probe on the opposite side also sees the indication. The two tree builders walk every
 * CaptureTypeFamily and CaptureTypeClassification and group the non-geometry classifications under
 * each family, using either the V-weld or the X-weld family lists. Each classification carries its
 * id, its flags and its family lists, and builds its algorithm. existDataOppositePa turns the
 * indication's position into a window in the opposite probe's frame. It then finds the rays and
 * time ranges that cross that window and runs a peak measure over them, using the helpers at the
 * end of the class in that order.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.AmplitudeDbUnit;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeNodeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefinition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureInterval;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureRoiTrueDataAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureTypeIteration;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CaptureTypeMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasureResult;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.PeakAlgo;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import fr.privenex.impact.roi.projector.CaptureRoiXZProjector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holder for static helpers and nested types only; the private constructor keeps it from being
 * instantiated.
 */
public final class CaptureAssistClassificationUtil {

    // region Constructeurs

    private CaptureAssistClassificationUtil() {
        // constructeur privé
    }

    // endregion Constructeurs


    // region Statiques/Auxiliaires
    private static File buildTmpFile() {
        try {
            // File.createTempFile creates a new empty file on disk with the "assist" prefix, so
            // every call yields a distinct file.
            return File.createTempFile("assist", "");
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked so that buildTmpFile can be called
            // inside the DefectTreeNode super(...) argument.
            throw new RuntimeException(e);
        }
    }

    // endregion Statiques/Auxiliaires


    // region Sous-types

    public static class DefectTreeNode extends AImpactTreeNode {
        //region Attribute

        private final String name;

        /**
         * Starts as an empty list so getChildren never returns null; setChilds later replaces the
         * reference outright.
         */
        private List<AImpactTreeNode> childs = new ArrayList<>();

        /**
         * Set on every node: the root holds None, and family and classification nodes hold their
         * family.
         */
        private final CaptureTypeFamily captureTypeFamily;

        /**
         * Null on the root and on family nodes; only leaf nodes built from a classification carry
         * one.
         */
        private final CaptureTypeClassification captureTypeClassification;

        //endregion Attribute

        //region Constructor
        public DefectTreeNode(DefectTreeNode parentNode, String name, CaptureTypeFamily captureTypeFamily, CaptureTypeClassification captureTypeClassification) {
            // Each node, including the root, gets its own freshly created temp file as the file
            // handed to AImpactTreeNode.
            super(parentNode, buildTmpFile());
            this.name = name;
            this.captureTypeFamily = captureTypeFamily;
            this.captureTypeClassification = captureTypeClassification;
        }
        //endregion Constructor

        // region getter/setter


        public CaptureTypeClassification getCaptureTypeClassification() {
            return captureTypeClassification;
        }

        public CaptureTypeFamily getCaptureTypeFamily() {
            return captureTypeFamily;
        }

        @Override
        public boolean isEmptyDirectory() {
            return false;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Stores the given list itself, not a copy, so later changes the caller makes to that list
         * show up in getChildren.
         */
        public void setChilds(List<AImpactTreeNode> childs) {this.childs = childs;}

        @Override
        public List<AImpactTreeNode> getChildren() {
            // Returns the live child list, so callers that modify it change the tree.
            return this.childs;
        }

        // endregion getter/setter


    }

    /**
     * Builds a three-level tree for V welds: a root with family None, one node per other family in
     * enum order (OuterWall, Embedded, InnerWall), and under each one a leaf per non-geometry
     * classification whose getFamilyWeldV() contains that family.
     */
    public static DefectTreeNode buildTreeRootFromWeldV(){

        // The root's name comes from None.toString(), which returns the constant name rather than
        // a localized label.
        DefectTreeNode root = new DefectTreeNode(null, CaptureTypeFamily.None.toString(), CaptureTypeFamily.None, null);

        List<AImpactTreeNode> childrenRoot = new ArrayList<>();

        // None is skipped, so classifications that map only to None (RootCrack and
        // ExcesOfPenetration under X, PotentielDefect under both) never reach a tree.
        for (CaptureTypeFamily family : CaptureTypeFamily.values()) {
            if(family == CaptureTypeFamily.None){
                continue;
            }

            DefectTreeNode familyNode = new DefectTreeNode(root, family.toString(), family,null);

            childrenRoot.add(familyNode);

            List<CaptureTypeClassification> classificationList = new ArrayList<>();

            for (CaptureTypeClassification classification : CaptureTypeClassification.values()) {

                // Geometry classifications are left out here and are served by
                // getClassifGeomFromFamily. The contains check stops duplicates, although values()
                // yields each constant only once.
                if(!classification.isGeometry() && classification.getFamilyWeldV().contains(family) && !classificationList.contains(classification)){
                    classificationList.add(classification);
                }
            }

            List<AImpactTreeNode> childrenFamily = new ArrayList<>();

            for (CaptureTypeClassification classification : classificationList) {
                DefectTreeNode classifNode = new DefectTreeNode(familyNode, classification.toString(), family, classification);

                childrenFamily.add(classifNode);
            }

            // Sorts by the node name, which is the classification label "id - text", so the order
            // is by string and not by number. For InnerWall under V the leaves come out as 1013
            // (RootCrack), 4013, 402, 504, because "4013" is less than "402" when compared
            // character by character.
            childrenFamily.sort(new Comparator<AImpactTreeNode>() {
                @Override
                public int compare(AImpactTreeNode o1, AImpactTreeNode o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });

            // Children are attached only after sorting, and the sorted list becomes the node's own
            // list.
            familyNode.setChilds(childrenFamily);
        }

        root.setChilds(childrenRoot);

        // Runs only after every level is attached, so selectNodeAndChild sees the complete tree.
        ImpactTreeNodeUtil.selectNodeAndChild(root, true);

        return root;
    }

    /**
     * Same construction as buildTreeRootFromWeldV but filtered on getFamilyWeldX(). For example,
     * InnerWall gets ToeCrack, CrackInTheWeldMetal and LackOfSideWallFusion, sorted as 1011, 1013,
     * 4011.
     */
    public static DefectTreeNode buildTreeRootFromWeldX(){

        DefectTreeNode root = new DefectTreeNode(null, CaptureTypeFamily.None.toString(), CaptureTypeFamily.None, null);

        List<AImpactTreeNode> childrenRoot = new ArrayList<>();

        for (CaptureTypeFamily family : CaptureTypeFamily.values()) {
            if(family == CaptureTypeFamily.None){
                continue;
            }

            DefectTreeNode familyNode = new DefectTreeNode(root, family.toString(), family,null);

            childrenRoot.add(familyNode);

            List<CaptureTypeClassification> classificationList = new ArrayList<>();

            for (CaptureTypeClassification classification : CaptureTypeClassification.values()) {

                // The only difference from the V tree is this use of getFamilyWeldX().
                if(!classification.isGeometry() && classification.getFamilyWeldX().contains(family) && !classificationList.contains(classification)){
                    classificationList.add(classification);
                }
            }

            List<AImpactTreeNode> childrenFamily = new ArrayList<>();

            for (CaptureTypeClassification classification : classificationList) {
                DefectTreeNode classifNode = new DefectTreeNode(familyNode, classification.toString(), family, classification);

                childrenFamily.add(classifNode);
            }

            childrenFamily.sort(new Comparator<AImpactTreeNode>() {
                @Override
                public int compare(AImpactTreeNode o1, AImpactTreeNode o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });

            familyNode.setChilds(childrenFamily);
        }

        root.setChilds(childrenRoot);

        ImpactTreeNodeUtil.selectNodeAndChild(root, true);

        return root;
    }



    /**
     * Location families used to group classifications. OuterWall, Embedded and InnerWall return
     * labels looked up in the default resource bundle on each toString() call, so tree names
     * follow the bundle in use when the tree is built.
     */
    public enum CaptureTypeFamily {
        OuterWall {
            @Override
            public String toString() {
                return ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_OUTERWALL);
            }
        },
        Embedded {
            @Override
            public String toString() {
                return ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_EMBEDDED);
            }
        },
        InnerWall {
            @Override
            public String toString() {
                return ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_INNERWALL);
            }
        },
        None {
            @Override
            public String toString() {
                // None returns its constant name without a lookup; the tree builders skip it as a
                // family, and the isApplicableFor methods treat it as "not applicable".
                return None.name();
            }
        },
    }

    /**
     * Mirror of the tree filter for geometry-only classifications. For V, InnerWall gives
     * [InnerGeomEcho] and OuterWall gives [OutterGeomEcho]. For X, both OuterWall and InnerWall
     * give [OutterGeomEcho], because InnerGeomEcho maps to None under X.
     */
    public static List<CaptureTypeClassification> getClassifGeomFromFamily(CaptureTypeFamily family, boolean isWeldV){
        List<CaptureTypeClassification> res = new ArrayList<>();

        for (CaptureTypeClassification classification : CaptureTypeClassification.values()) {
            if(!classification.isGeometry()){
                continue;
            }
            // The weld type is chosen per classification inside the loop, so the result keeps enum
            // declaration order.
            if(isWeldV){
                if(classification.getFamilyWeldV().contains(family) && !res.contains(classification)){
                    res.add(classification);
                }
            }
            else{
                if(classification.getFamilyWeldX().contains(family) && !res.contains(classification)){
                    res.add(classification);
                }
            }
        }

        return res;
    }


    /**
     * return List CaptureTypeClassification
     * @param listClassifString  List<String> argument
     */
    public static List<CaptureTypeClassification> transformList(List<String> listClassifString){

        // Each string is parsed with valueOf, so it must be the constant name (for example
        // "Slag"), not the label or the id. An unknown name throws IllegalArgumentException and
        // aborts the whole conversion.
        List<CaptureTypeClassification> listClassif = new ArrayList<>();

        for(String s : listClassifString){
            listClassif.add(CaptureTypeClassification.valueOf(s));
        }

        return listClassif;
    }

    /**
     * Each constant fixes its id, its flags, its V and X family lists and the algorithm it builds.
     * Family lists built with Collections.singletonList are immutable, so callers must not modify
     * any returned list.
     */
    public enum CaptureTypeClassification {
        /**
         * Constructor arguments are, in order, id, defect, geometry, potential and reversible.
         * Here that means a defect that is neither geometry nor potential and is reversible.
         */
        IncompleteRootPenetration("402", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_IncompleteRootPenetration);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoIncompleteRootPenetration();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                return Collections.singletonList(CaptureTypeFamily.InnerWall);
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                return Collections.singletonList(CaptureTypeFamily.Embedded);
            }
        },
        /**
         * ToeCrack and RootCrack share the id "1013", so the id alone does not tell a constant
         * apart; valueOf on the name does.
         */
        ToeCrack("1013", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_ToeCrack);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoToeCrack();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.OuterWall);
                return listFamily;
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.OuterWall);
                listFamily.add(CaptureTypeFamily.InnerWall);
                return listFamily;
            }
        },
        SideWallRoot("4013", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_SideWallRoot);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoSideWallRoot();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.InnerWall);
                return listFamily;
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.Embedded);
                return listFamily;
            }
        },
        RootCrack("1013", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_RootCrack);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoRootCrack();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.InnerWall);
                return listFamily;
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                // A list holding only None makes isApplicableForX() return false for RootCrack.
                return Collections.singletonList(CaptureTypeFamily.None);
            }
        },
        ExcesOfPenetration("504", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_ExcesOfPenetration);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoExcesOfPenetration();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.InnerWall);
                return listFamily;
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                return Collections.singletonList(CaptureTypeFamily.None);
            }
        },
        Slag("300", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_Slag);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoSlag();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                return Collections.singletonList(CaptureTypeFamily.Embedded);
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                return Collections.singletonList(CaptureTypeFamily.Embedded);
            }
        },
        LackOfInterRunFusion("4012", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_LackOfInterRunFusion);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoLackOfInterRunFusion();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                return Collections.singletonList(CaptureTypeFamily.Embedded);
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                return Collections.singletonList(CaptureTypeFamily.Embedded);
            }
        },
        Porosity("200", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_Porosity);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoPorosity();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                return Collections.singletonList(CaptureTypeFamily.Embedded);
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                return Collections.singletonList(CaptureTypeFamily.Embedded);
            }
        },
        CenterLineCrack("1011", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_CenterLineCrack);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoCenterLineCrack();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.Embedded);
                return listFamily;
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.Embedded);
                return listFamily;
            }
        },
        CrackInTheWeldMetal("1011", true, false, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_CrackInTheWeldMetal);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoCrackInTheWeldMetal();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.OuterWall);
                return listFamily;
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.OuterWall);
                listFamily.add(CaptureTypeFamily.InnerWall);
                return listFamily;
            }
        },
        /**
         * Same flags as the other defects except reversible, which is false; SideWallCrack is set
         * the same way.
         */
        LackOfSideWallFusion("4011", true, false, false, false) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_LackOfSideWallFusion);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoLackOfSideWallFusion();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.Embedded);
                return listFamily;
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.Embedded);
                listFamily.add(CaptureTypeFamily.InnerWall);
                return listFamily;
            }
        },
        SideWallCrack("1012", true, false, false, false) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_SideWallCrack);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoSideWallCrack();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                return Collections.singletonList(CaptureTypeFamily.Embedded);
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                return Collections.singletonList(CaptureTypeFamily.Embedded);
            }
        },
        /**
         * Geometry rather than defect, so this constant appears only through
         * getClassifGeomFromFamily and never in the defect trees.
         */
        InnerGeomEcho("A/B", false, true, false, true) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_InnerGeomEcho);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoInnerGeomEcho();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.InnerWall);
                return listFamily;
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                return Collections.singletonList(CaptureTypeFamily.None);
            }

            // InnerGeomEcho is one of only two constants, with PotentielDefect, that override the
            // paired-algorithm hooks.
            @Override
            public boolean hasAppairedAlgo() {
                return true;
            }

            @Override
            public ICaptureAssistAlgo buildAppairedAlgo() {
                return new CaptureAssistAlgoInnerGeomEchoAppaired();
            }
        },
        OutterGeomEcho("C/D", false, true, false, false) {
            @Override
            public String toString() {
                return getId() + " - " + ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_OutterGeomEcho);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoOutterGeomEcho();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.OuterWall);
                return listFamily;
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                List<CaptureTypeFamily> listFamily = new ArrayList<>();
                listFamily.add(CaptureTypeFamily.OuterWall);
                listFamily.add(CaptureTypeFamily.InnerWall);
                return listFamily;
            }
        },
        /**
         * Flagged potential and not defect or geometry. Its label has no id prefix, and its family
         * is None for both welds, so it is left out of both trees and is not applicable for V or
         * X.
         */
        PotentielDefect("", false, false, true, true) {
            @Override
            public String toString() {
                return ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_PotentielDefect);
            }

            @Override
            public ICaptureAssistAlgo build() {
                return new CaptureAssistAlgoPotentialDefect();
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldV() {
                return Collections.singletonList(CaptureTypeFamily.None);
            }

            @Override
            public List<CaptureTypeFamily> getFamilyWeldX() {
                return Collections.singletonList(CaptureTypeFamily.None);
            }

            @Override
            public boolean hasAppairedAlgo() {
                return true;
            }

            @Override
            public ICaptureAssistAlgo buildAppairedAlgo() {
                return new CaptureAssistAlgoPotentialDefectAppaired();
            }
        };

        /**
         * Fields are declared in a different order from the constructor parameters; assignment is
         * by name, so only the call argument order matters.
         */
        private final String id;
        private final boolean defect;
        private final boolean geometry;
        private final boolean reversible;
        private final boolean potential;

        CaptureTypeClassification(
                String id,
                boolean defect,
                boolean geometry,
                boolean potential,
                boolean reversible
        ) {
            this.id = id;
            this.defect = defect;
            this.geometry = geometry;
            this.potential = potential;
            this.reversible = reversible;
        }

        /**
         * A list containing None marks the classification as unusable for that weld type; see
         * isApplicableForV and isApplicableForX.
         */
        public abstract List<CaptureTypeFamily> getFamilyWeldV();
        public abstract List<CaptureTypeFamily> getFamilyWeldX();

        public String getId() {
            return id;
        }

        public boolean isDefect() {
            return defect;
        }

        public boolean isGeometry() {
            return geometry;
        }

        public boolean isReversible() {
            return reversible;
        }

        public boolean isPotential() {
            return potential;
        }

        /**
         * Defaults to no paired algorithm; overridden to true only where buildAppairedAlgo is also
         * overridden.
         */
        public boolean hasAppairedAlgo() {
            return false;
        }

        /**
         * Returns null unless overridden, so callers should check hasAppairedAlgo() first.
         */
        public ICaptureAssistAlgo buildAppairedAlgo() {
            return null;
        }

        /**
         * True unless the V family list contains None; a list mixing None with other families
         * would still give false.
         */
        public boolean isApplicableForV() {
            if(this.getFamilyWeldV().contains(CaptureTypeFamily.None)){
                return false;
            }
            return true;
        }

        public boolean isApplicableForX() {
            if(this.getFamilyWeldX().contains(CaptureTypeFamily.None)){
                return false;
            }
            return true;
        }

        /**
         * Each call creates a new algorithm instance, so callers do not share algorithm state
         * between runs.
         */
        public abstract ICaptureAssistAlgo build();
    }

    /**
     * Returns true only when the opposite probe's peak amplitude inside a window around the
     * indication is strictly above the user's detection threshold. An invalid opposite probe, no
     * peak or an equal amplitude all give false.
     */
    public static boolean existDataOppositePa(
            CaptureAssistIndicationInput captureAssistIndicationInput,
            AssistAnalysisInput assistAnalysisInput,
            CaptureAssistAnalysisInputUser captureAssistAnalysisInputUser,
            CaptureAssistAlgoInput.OppositePA oppositePA
    ) {
        // An invalid opposite probe short-circuits before any of its position, src or ray data are
        // read.
        if (!oppositePA.valid) {
            return false;
        }

        // The indication's x is negated before conversion to the opposite probe's frame, and z is
        // used as is.
        final double xMax = -captureAssistIndicationInput.getxAmpMax();
        final double zMax = captureAssistIndicationInput.getzAmpMax();

        // The axial window is centred on the converted position and is one axial tolerance wide in
        // total. With a converted x of 40 and a tolerance of 6, it runs from 37 to 43.
        double xHigh = oppositePA.position.fromWCL(xMax) + (0.5 * captureAssistAnalysisInputUser.getAxialTolerance());
        double xLow = oppositePA.position.fromWCL(xMax) - (0.5 * captureAssistAnalysisInputUser.getAxialTolerance());


        // The depth window is plus or minus 10 % of zMax; for zMax = 20 that is 18 to 22. If zMax
        // is negative, high falls below low, which is why the rectangle is built with min and max.
        double zHigh = zMax + ((zMax * 10.0) / 100.0);
        double zLow = zMax - ((zMax * 10.0) / 100.0);

        final ICaptureRoiRectangleInstance captureRoiRectangleInstance = CaptureRoiRectangleInstance.build(
                Math.min(xHigh, xLow),
                Math.min(zHigh, zLow),
                Math.max(xHigh, xLow),
                Math.max(zHigh, zLow)
        );

        final IIBSTSrc src = oppositePA.src;
        final List<RayPath> rayListFull = oppositePA.rayListFull;

        // Rays are taken as equal contiguous blocks, one per skew, using integer division. With
        // 120 rays and 4 skews each block holds 30, and skewId 2 selects rays 60 to 89. A
        // skewCount of 0 throws ArithmeticException, and skewId at or beyond skewCount makes
        // subList throw.
        final int rayPerSkew = rayListFull.size() / oppositePA.skewCount;
        // subList is a view onto rayListFull, so that list must not be structurally changed while
        // rayList is in use.
        final List<RayPath> rayList = rayListFull.subList(
                oppositePA.skewId * rayPerSkew,
                (oppositePA.skewId * rayPerSkew) + rayPerSkew
        );

        // Indices inside rayList (shot positions) whose rays cross the window, grouped into runs
        // of consecutive rays.
        final CaptureMultiInterval1D shotRanges = buildShotRuns(
                rayList,
                captureRoiRectangleInstance
        );

        // One entry per ray, in rayList order, holding the time spans each ray spends inside the
        // window.
        final List<CaptureMultiInterval1D> timePerRay = buildTimeIntervalsPerRay(
                rayList,
                captureRoiRectangleInstance
        );

        // Each ray's spans collapse to a single envelope, giving the time gates for the data
        // accessor.
        final CaptureMultiInterval1D timeRanges = mergeTimeIntervals(
                timePerRay
        );

        // Gaps between runs are bridged: runs [3,5] and [9,9] give the single shot interval [3,9].
        final CaptureInterval shotInterval = buildShotInterval(shotRanges);


        final CaptureInterval sequence;
        final CaptureInterval shotCapture;

        // Both mechanical-position intervals are single points: zero, and the indication's
        // amplitude-maximum value.
        final CaptureInterval balMec = new CaptureInterval(
                0.0,
                0.0
        );

        final CaptureInterval balMecMax = new CaptureInterval(
                captureAssistIndicationInput.getBalMecAmpMax(),
                captureAssistIndicationInput.getBalMecAmpMax()
        );
        try {
            // With several sequences and several shots, the skew selects the sequence and the ray
            // range selects the shots. With sequences only, the ray range is used as the sequence
            // range and the shot is pinned to 0. Otherwise the layout is the same as the first
            // case.
            if (src.getNbSequence() > 1 && src.getNbTir() > 1) {
                sequence = new CaptureInterval(
                        oppositePA.skewId,
                        oppositePA.skewId
                );
                shotCapture = shotInterval;
            } else if (src.getNbSequence() > 1) {
                sequence = shotInterval;
                shotCapture = new CaptureInterval(
                        0.0,
                        0.0
                );
            } else {
                sequence = new CaptureInterval(
                        oppositePA.skewId,
                        oppositePA.skewId
                );
                shotCapture = shotInterval;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        final CaptureDomainDefinition domainDefinition = new CaptureDomainDefinition(
                src,
                balMec,
                balMecMax,
                sequence,
                shotCapture,
                true
        );

        // Reads raw signal data over that domain, using the opposite probe's gate and the per-ray
        // time envelopes built above.
        final CaptureRoiTrueDataAccessor dataAccessor = new CaptureRoiTrueDataAccessor(
                CaptureTypeIteration.SIGNAL,
                src,
                domainDefinition,
                oppositePA.gatePeakDetection,
                timeRanges
        );

        final PeakAlgo peakAlgo = new PeakAlgo(
                dataAccessor,
                CaptureTypeMeasure.PEAK_MAX
        );

        final ICapturePeakMeasureResult dataFound;
        try {
            // The peak search can also be interrupted and is wrapped the same way.
            dataFound = peakAlgo.run();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        // A null result or a missing maximum means nothing was found, and the method falls through
        // to false.
        if (dataFound != null && dataFound.getMeasureAmpMax() != null) {
            // The raw maximum amplitude is converted with an AmplitudeDbUnit built on 1.0, so it
            // is compared in the same displayed unit as the threshold.
            double dataValue = new AmplitudeDbUnit(1.0).getDisplayed(
                    dataFound.getMeasureAmpMax().getAmpMaxValue()
            );
            return dataValue > captureAssistAnalysisInputUser.getDetectionThreshold();
        }

        return false;
    }


    /**
     * Returns one interval from the smallest min to the largest max over all runs. With no runs it
     * returns [+infinity, -infinity], because the loop never updates the starting values.
     */
    private static CaptureInterval buildShotInterval(CaptureMultiInterval1D shotRanges) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

        for (CaptureInterval1D r : shotRanges) {
            if (r.getMin() < min) {
                min = r.getMin();
            }

            if (r.getMax() > max) {
                max = r.getMax();
            }
        }

        return new CaptureInterval(min, max);
    }

    /**
     * Reduces each ray's spans to one [min, max] envelope, keeping one entry per ray in the same
     * order. For example, spans [10,12] and [15,18] become [10,18].
     */
    private static CaptureMultiInterval1D mergeTimeIntervals(List<CaptureMultiInterval1D> timePerRay) {
        final List<CaptureInterval1D> timePerRayOptimized = new ArrayList<>();
        for (CaptureMultiInterval1D multiInterval1D: timePerRay) {

            // A new Range is created per ray, so one ray's envelope never leaks into the next; a
            // ray with no spans keeps the Range's starting values.
            final CaptureRoiViewSpecimenUtil.Range range = new CaptureRoiViewSpecimenUtil.Range();

            for (CaptureInterval1D interval : multiInterval1D) {
                if (interval.getMin() < range.min) {
                    range.min = interval.getMin();
                }

                if (interval.getMax() > range.max) {
                    range.max = interval.getMax();
                }
            }

            timePerRayOptimized.add(new CaptureInterval1D(range.min, range.max));
        }

        final CaptureMultiInterval1D timeRanges = new CaptureMultiInterval1D(timePerRayOptimized);

        return timeRanges;
    }

    /**
     * Projects the window onto each ray and pairs consecutive crossing times into spans.
     */
    private static List<CaptureMultiInterval1D> buildTimeIntervalsPerRay(
            List<RayPath> rayList,
            ICaptureRoiRectangleInstance captureRoiRectangleInstance
    ) {
        final List<CaptureMultiInterval1D> timePerRay = new ArrayList<>();
        for (RayPath rayPath: rayList) {
            final CaptureRoiXZProjector captureRoiDataAccessorFromInIndication = new CaptureRoiXZProjector(
                    captureRoiRectangleInstance,
                    rayPath
            );
            List<Double> timeForRay = captureRoiDataAccessorFromInIndication.times();
            final List<CaptureInterval1D> temp = new ArrayList<>();
            // A ray with fewer than two times still adds an empty entry, keeping the result
            // aligned index for index with rayList.
            if (timeForRay.size() > 1) {
                // Times are read as (entry, exit) pairs stepping by two; an even count is
                // expected, because an odd count above one would make get(i + 1) run past the end.
                for (int i = 0 ; i < timeForRay.size() ;  i = i + 2) {
                    temp.add(new CaptureInterval1D(timeForRay.get(i) ,timeForRay.get(i + 1)));
                }
            }
            timePerRay.add(new CaptureMultiInterval1D(temp));
        }
        return timePerRay;
    }

    /**
     * Scans rays in order and records maximal runs of consecutive rays that cross the window, as
     * index intervals and not times. Hits at 3, 4, 5, a miss at 6 and a hit at 9 as the last ray
     * give runs [3,5] and [9,9].
     */
    private static CaptureMultiInterval1D buildShotRuns(
            List<RayPath> rayList,
            ICaptureRoiRectangleInstance captureRoiRectangleInstance
    ) {
        final List<CaptureInterval1D> runs = new ArrayList<>();
        final int indexZero = 0;
        boolean run = false;
        // Starting rangeMin at the highest index and rangeMax at 0 lets the first hit of a run set
        // both bounds; because indices only grow, they end as the run's first and last index.
        int rangeMin = rayList.size() - 1;
        int rangeMax = indexZero;
        int index = indexZero;
        for (RayPath rayPath: rayList) {
            final CaptureRoiXZProjector captureRoiDataAccessorFromInIndication = new CaptureRoiXZProjector(
                    captureRoiRectangleInstance,
                    rayPath
            );
            List<Double> timeForRay = captureRoiDataAccessorFromInIndication.times();
            // A ray counts as a hit only when the projector reports at least two times, the same
            // test buildTimeIntervalsPerRay uses.
            if (timeForRay.size() > 1) {
                run = true;
                if (index < rangeMin) {
                    rangeMin = index;
                }
                if (index > rangeMax) {
                    rangeMax = index;
                }
            } else if (run) {
               // The first miss after a hit closes the run, and the bounds and flag are reset so
               // the next hit starts a new one.
               runs.add(new CaptureInterval1D(rangeMin, rangeMax));
               rangeMin = rayList.size() - 1;
               rangeMax = indexZero;
               run = false;
            }
            ++index;
        }

        // A run still open at the last ray has not been closed by a miss, so it is added here.
        if (run) {
            runs.add(new CaptureInterval1D(rangeMin, rangeMax));
        }

        return new CaptureMultiInterval1D(runs);
    }


    // endregion Sous-types
}
