/*
 * Finds LackOfInterRunFusion pairs between the indications of orientations pa1 and pa2. The branch
 * is chosen by the weld profile's chamfer type: V, then double V, otherwise it fails. Each branch
 * drops indications already in the shared used list, then builds a weld shape from points computed
 * by the matching CaptureAssistAlgoSlag profile builder: bounding boxes plus point-pair areas. It
 * then runs the same A-then-B search as the other pairing algorithms. An A candidate must have an
 * amplitude inside the LIF range and an ellipse centre inside the shape. Its B partner must be
 * close along y and in position, be long enough, and also lie in the amplitude range. Matched
 * pairs are added only to used, not to usedForGeometry.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldShape;
import fr.privenex.impact.roi.CaptureBoundingBox;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoLackOfInterRunFusion extends ACaptureAssistAlgo {


    public CaptureAssistAlgoLackOfInterRunFusion() {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.LackOfInterRunFusion);
    }

    /**
     * A profile reporting both chamfer types takes the V branch, because isChamferV is tested
     * first. A profile reporting neither throws an unchecked exception with no message.
     */
    @Override
    public ICaptureAssistAlgo.AssistAlgoResult process(CaptureAssistAlgoInput input) {
        if (input.getDataInput().getCaptureWeldProfile().isChamferV()) {
            return processChamferV(input);
        } else if (input.getDataInput().getCaptureWeldProfile().isChamferDoubleV()) {
            return processChamferDoubleV(input);
        } else {
            throw new RuntimeException();
        }
    }

    private ICaptureAssistAlgo.AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput input) {
        ICaptureAssistAlgo.AssistAlgoResult assistAlgoResult = new ICaptureAssistAlgo.AssistAlgoResult();
        ICaptureAssistWeldProfile weldProfile = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput analysisInput = input.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();

        List<CaptureAssistIndicationInput> inputsA = input.getIndications(input.getPa1());//POSITION1
        List<CaptureAssistIndicationInput> inputsB = input.getIndications(input.getPa2());//POSITION2

        List<CaptureAssistIndicationInput> prefilteredA = new ArrayList<CaptureAssistIndicationInput>();
        List<CaptureAssistIndicationInput> prefilteredB = new ArrayList<CaptureAssistIndicationInput>();

        // The filter uses the used list, not usedForGeometry, so any earlier algorithm that called
        // addUsed removes candidates from this one.
        for (CaptureAssistIndicationInput captureAssistIndicationInput : inputsA) {
            if (!input.getUsed().contains(captureAssistIndicationInput)) {
                prefilteredA.add(captureAssistIndicationInput);
            }
        }

        for (CaptureAssistIndicationInput captureAssistIndicationInput : inputsB) {
            if (!input.getUsed().contains(captureAssistIndicationInput)) {
                prefilteredB.add(captureAssistIndicationInput);
            }
        }
        // The builder is created from the profile and the analysis input, and each buildPointN
        // call below reads one of its reference points.
        CaptureAssistAlgoSlag.ProfileDoubleVSlagBuilder captureAssistAlgoReflectionBackWall = new CaptureAssistAlgoSlag.ProfileDoubleVSlagBuilder(weldProfile, analysisInput);
        List<CaptureBoundingBox> boundingBoxes = new ArrayList<CaptureBoundingBox>();
        // Each box takes its four coordinates from different points. For example, the first box
        // uses x of point 4, y of point 2, and x and y of point 3.
        boundingBoxes.add(new CaptureBoundingBox(captureAssistAlgoReflectionBackWall.buildPoint4().getX(), captureAssistAlgoReflectionBackWall.buildPoint2().getY(), captureAssistAlgoReflectionBackWall.buildPoint3().getX(), captureAssistAlgoReflectionBackWall.buildPoint3().getY()
        ));
        boundingBoxes.add(new CaptureBoundingBox(captureAssistAlgoReflectionBackWall.buildPoint6().getX(), captureAssistAlgoReflectionBackWall.buildPoint6().getY(), captureAssistAlgoReflectionBackWall.buildPoint5().getX(), captureAssistAlgoReflectionBackWall.buildPoint7().getY()
        ));
        boundingBoxes.add(new CaptureBoundingBox(captureAssistAlgoReflectionBackWall.buildPoint12().getX(), captureAssistAlgoReflectionBackWall.buildPoint10().getY(), captureAssistAlgoReflectionBackWall.buildPoint11().getX(), captureAssistAlgoReflectionBackWall.buildPoint11().getY()
        ));
        boundingBoxes.add(new CaptureBoundingBox(captureAssistAlgoReflectionBackWall.buildPoint14().getX(), captureAssistAlgoReflectionBackWall.buildPoint14().getY(), captureAssistAlgoReflectionBackWall.buildPoint13().getX(), captureAssistAlgoReflectionBackWall.buildPoint15().getY()
        ));
        // The areas are built from point pairs, 1–3, 5–7, 9–11 and 13–15 here, and each carries a
        // boolean flag that is passed straight to CaptureAssistWeldShape.Area.
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<CaptureAssistWeldShape.Area>();
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint1(), captureAssistAlgoReflectionBackWall.buildPoint3(), true));
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint5(), captureAssistAlgoReflectionBackWall.buildPoint7(), false));
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint9(), captureAssistAlgoReflectionBackWall.buildPoint11(), true));
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint13(), captureAssistAlgoReflectionBackWall.buildPoint15(), false));

        // These four areas reuse the remaining points in reverse pairs (16–14, 12–10, 8–6, 4–2),
        // which gives eight areas for the double V against four for the V branch.
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint16(), captureAssistAlgoReflectionBackWall.buildPoint14(), false));
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint12(), captureAssistAlgoReflectionBackWall.buildPoint10(), true));
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint8(), captureAssistAlgoReflectionBackWall.buildPoint6(), false));
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint4(), captureAssistAlgoReflectionBackWall.buildPoint2(), true));

        // existAi uses this shape's isIn to test each A ellipse centre.
        CaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(
                boundingBoxes, areas, captureAssistAlgoReflectionBackWall.getPoint2ds());

        boolean notFound = true;
        StateIndex stateIndex = new StateIndex();

        // Each match resumes the scan after ai. The loop ends only when existAi finds no further A
        // in the remaining list.
        while (notFound) {
            notFound = false;
            CaptureAssistIndicationInput ai = existAi(prefilteredA, weldProfile, analysisInput, weldShape, stateIndex);
            if (ai != null) {
                notFound = true;
                CaptureAssistIndicationInput bj = existBj(prefilteredB, ai, weldProfile, analysisInput, userInput);
                if (bj != null) {
                    ICaptureAssistAlgo.AssistAlgoGroupement assistAlgoGroupement = new ICaptureAssistAlgo.AssistAlgoGroupement();
                    assistAlgoGroupement.classification = getTypeClassification();
                    assistAlgoGroupement.indications.add(ai.getCaptureIndication());
                    assistAlgoGroupement.indications.add(bj.getCaptureIndication());
                    assistAlgoResult.assistAlgoGroupements.add(assistAlgoGroupement);
                    // Unlike InnerGeomEcho, this algorithm does not add the pair to
                    // usedForGeometry, so geometry-only filters can still see these indications.
                    input.addUsed(ai);
                    input.addUsed(bj);
                    prefilteredA.remove(ai);
                    prefilteredB.remove(bj);
                    // Removing ai pulls the next element into its slot, and stepping the index
                    // back by one makes the next existAi call examine it. The clamp stops the
                    // index from going below zero.
                    stateIndex.index--;
                    if (stateIndex.index < 0) {
                        stateIndex.index = 0;
                    }
                }
            }
        }
        return assistAlgoResult;
    }

    /**
     * The same steps as processChamferDoubleV, but with the V profile builder, two bounding boxes
     * and four areas.
     */
    private ICaptureAssistAlgo.AssistAlgoResult processChamferV(CaptureAssistAlgoInput input) {
        ICaptureAssistAlgo.AssistAlgoResult assistAlgoResult = new ICaptureAssistAlgo.AssistAlgoResult();
        ICaptureAssistWeldProfile weldProfile = input.getDataInput().getCaptureWeldProfile();
        CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();
        AssistAnalysisInput analysisInput = input.getDataInput().getAlgoInput();

        List<CaptureAssistIndicationInput> inputsA = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> inputsB = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> prefilteredA = new ArrayList<CaptureAssistIndicationInput>();
        List<CaptureAssistIndicationInput> prefilteredB = new ArrayList<CaptureAssistIndicationInput>();

        for (CaptureAssistIndicationInput captureAssistIndicationInput : inputsA) {
            if (!input.getUsed().contains(captureAssistIndicationInput)) {
                prefilteredA.add(captureAssistIndicationInput);
            }
        }

        for (CaptureAssistIndicationInput captureAssistIndicationInput : inputsB) {
            if (!input.getUsed().contains(captureAssistIndicationInput)) {
                prefilteredB.add(captureAssistIndicationInput);
            }
        }

        // Same box and area construction as the double V branch, limited to points 1–8 of the V
        // builder.
        CaptureAssistAlgoSlag.ProfileVSlagBuilder captureAssistAlgoReflectionBackWall = new CaptureAssistAlgoSlag.ProfileVSlagBuilder(weldProfile, analysisInput);
        List<CaptureBoundingBox> boundingBoxes = new ArrayList<CaptureBoundingBox>();
        boundingBoxes.add(new CaptureBoundingBox(captureAssistAlgoReflectionBackWall.buildPoint4().getX(), captureAssistAlgoReflectionBackWall.buildPoint2().getY(), captureAssistAlgoReflectionBackWall.buildPoint3().getX(), captureAssistAlgoReflectionBackWall.buildPoint3().getY()
        ));
        boundingBoxes.add(new CaptureBoundingBox(captureAssistAlgoReflectionBackWall.buildPoint6().getX(), captureAssistAlgoReflectionBackWall.buildPoint6().getY(), captureAssistAlgoReflectionBackWall.buildPoint5().getX(), captureAssistAlgoReflectionBackWall.buildPoint7().getY()
        ));
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<CaptureAssistWeldShape.Area>();
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint1(), captureAssistAlgoReflectionBackWall.buildPoint3(), true));
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint5(), captureAssistAlgoReflectionBackWall.buildPoint7(), false));
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint8(), captureAssistAlgoReflectionBackWall.buildPoint6(), false));
        areas.add(new CaptureAssistWeldShape.Area(captureAssistAlgoReflectionBackWall.buildPoint4(), captureAssistAlgoReflectionBackWall.buildPoint2(), true));

        CaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(
                boundingBoxes, areas, captureAssistAlgoReflectionBackWall.getPoint2ds());

        boolean notFound = true;
        StateIndex stateIndex = new StateIndex();

        while (notFound) {
            notFound = false;
            CaptureAssistIndicationInput ai = existAi(prefilteredA, weldProfile, analysisInput, weldShape, stateIndex);
            if (ai != null) {
                notFound = true;
                CaptureAssistIndicationInput bj = existBj(prefilteredB, ai, weldProfile, analysisInput, userInput);
                if (bj != null) {
                    ICaptureAssistAlgo.AssistAlgoGroupement assistAlgoGroupement = new ICaptureAssistAlgo.AssistAlgoGroupement();
                    assistAlgoGroupement.classification = getTypeClassification();
                    assistAlgoGroupement.indications.add(ai.getCaptureIndication());
                    assistAlgoGroupement.indications.add(bj.getCaptureIndication());
                    assistAlgoResult.assistAlgoGroupements.add(assistAlgoGroupement);
                    input.addUsed(ai);
                    input.addUsed(bj);
                    prefilteredA.remove(ai);
                    prefilteredB.remove(bj);
                    stateIndex.index--;
                    if (stateIndex.index < 0) {
                        stateIndex.index = 0;
                    }
                }
            }
        }
        return assistAlgoResult;
    }

    /**
     * Condition sur Ai
     */
    private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> listA, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput analysisInput, ICaptureAssistWeldShape weldShape, StateIndex stateIndex) {

        // Scans from the saved index and bumps it for every element examined, so a match leaves
        // the index at i + 1 for the caller's resume logic.
        for (int i = stateIndex.index; i < listA.size(); i++) {

            stateIndex.index++;

            CaptureAssistIndicationInput ai = listA.get(i);

            // Both bounds are strict. An amplitude exactly equal to AMinLIF or AMaxLIF is
            // rejected.
            boolean b1 = ai.getAmpMax() > analysisInput.getAMinLIF() && ai.getAmpMax() < analysisInput.getAMaxLIF();
            // The weldProfile parameter is not read here. Position is judged only by whether the
            // ellipse centre falls inside the weld shape.
            boolean b2 = weldShape.isIn(ai.getxEllipse(), ai.getzEllipse());

            if (b1 && b2) {
                return ai;
            }
        }

        return null;
    }

    /**
     * Condition sur Bj
     */
    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> listB, CaptureAssistIndicationInput ai, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput analysisInput, CaptureAssistAnalysisInputUser userInput) {

        // Returns the first B in list order that passes every test. Its match is not compared with
        // later candidates.
        for (CaptureAssistIndicationInput bj : listB) {

            // With an A length of 10, B's y peak may be up to 11 away. Unlike the InnerGeomEcho
            // test, the limit is inclusive and scaled by 1.1.
            boolean b1 = Math.abs(bj.getyAmpMax() - ai.getyAmpMax()) <= 1.1 * ai.getLength();
            // It is enough for either one of the two indications to reach the user's punctual
            // length.
            boolean b2 = Math.max(ai.getLength(), bj.getLength()) >= userInput.getPunctualLength();
            boolean b3 = bj.getAmpMax() > analysisInput.getAMinLIF() && bj.getAmpMax() < analysisInput.getAMaxLIF();
            // b4 compares the ellipse centres and b5 compares the amplitude-maximum points. With
            // an axial tolerance of 2, each allows an x gap under 5 and a z gap under 3.
            boolean b4 = (Math.abs(ai.getxEllipse() - bj.getxEllipse()) < 3 + userInput.getAxialTolerance() && Math.abs(ai.getzEllipse() - bj.getzEllipse()) < 3);
            boolean b5 = Math.abs(ai.getxAmpMax() - bj.getxAmpMax()) < 3 + userInput.getAxialTolerance() && Math.abs(ai.getzAmpMax() - bj.getzAmpMax()) < 3;

            // Either proximity measure is enough, but the y overlap, the length and B's amplitude
            // must all pass.
            if (b1 && b2 && b3 && (b4 || b5)) {
                return bj;
            }
        }
        return null;
    }
}
