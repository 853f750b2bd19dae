/*
 * Groups four indications into center line crack findings for V or double-V weld profiles. process
 * picks the chamfer branch. Each branch copies the not-yet-used Pa1 and Pa2 indications into
 * candidate lists and builds a weld shape from the slag builder's points. It then repeatedly
 * searches for a chain Ai, Bj, Ak, Bl with the exist methods. A completed chain becomes one group,
 * its four members are added to the input's used set and dropped from the candidates, and a
 * StateIndex cursor keeps the Pa1 scan moving forward until existAi finds no further match.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.CaptureAssistModelInput;
import fr.privenex.impact.analysisassist.algo.CaptureAssistAlgoSlag.ProfileDoubleVSlagBuilder;
import fr.privenex.impact.analysisassist.algo.CaptureAssistAlgoSlag.ProfileVSlagBuilder;
import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil.CaptureTypeClassification;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape.Area;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldShape;
import fr.privenex.impact.roi.CaptureBoundingBox;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoCenterLineCrack extends ACaptureAssistAlgo {

    public CaptureAssistAlgoCenterLineCrack() {
        super(CaptureTypeClassification.CenterLineCrack);
    }

    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput input) {
        // V is tested before double V, so a profile that reports both takes the V branch; a
        // profile that is neither ends in a RuntimeException with no message.
        if (input.getDataInput().getCaptureWeldProfile().isChamferV()) {
            return processChamferV(input);
        } else if (input.getDataInput().getCaptureWeldProfile().isChamferDoubleV()) {
            return processChamferDoubleV(input);
        }
        throw new RuntimeException();
    }

    private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput input) {
        AssistAlgoResult result = new AssistAlgoResult();
        ICaptureAssistWeldProfile weldProfile = input.getDataInput().getCaptureWeldProfile();
        CaptureAssistAnalysisInputUser inputUser = input.getDataInput().getUserInput();
        AssistAnalysisInput inputAlgo = input.getDataInput().getAlgoInput();
        CaptureAssistModelInput modelInput = input.getDataInput().getModelInput();

        final List<CaptureAssistIndicationInput> listI;
        final List<CaptureAssistIndicationInput> listJ;
        // The first list comes from getPa1 and the second from getPa2.
        listI = input.getIndications(input.getPa1());
        listJ = input.getIndications(input.getPa2());

        // The candidate lists are fresh copies, so the removals below shrink only these lists and
        // never the input's own Pa1 and Pa2 lists; indications already in the used set at this
        // point are left out entirely.
        List<CaptureAssistIndicationInput> candidateI = new ArrayList<>();
        List<CaptureAssistIndicationInput> candidateJ = new ArrayList<>();

        for (CaptureAssistIndicationInput indication : listI) {
            if (!input.getUsed().contains(indication)) {
                candidateI.add(indication);
            }
        }
        for (CaptureAssistIndicationInput indication : listJ) {
            if (!input.getUsed().contains(indication)) {
                candidateJ.add(indication);
            }
        }

        //Chamfer points
        ProfileDoubleVSlagBuilder slagBuilder
                = new ProfileDoubleVSlagBuilder(weldProfile, inputAlgo);

        List<CaptureBoundingBox> boxShape = new ArrayList<>();
        // Four boxes, each mixing the x of one builder point with the y of another. With the eight
        // areas and the builder's points they make up the weld shape whose isIn test existAi,
        // existBj and existAk apply to an indication's ellipse position.
        boxShape.add(new CaptureBoundingBox(slagBuilder.buildPoint4().getX(), slagBuilder.buildPoint2().getY(),
                slagBuilder.buildPoint3().getX(), slagBuilder.buildPoint3().getY()));
        boxShape.add(new CaptureBoundingBox(slagBuilder.buildPoint6().getX(), slagBuilder.buildPoint6().getY(),
                slagBuilder.buildPoint5().getX(), slagBuilder.buildPoint7().getY()));
        boxShape.add(new CaptureBoundingBox(slagBuilder.buildPoint12().getX(), slagBuilder.buildPoint10().getY(),
                slagBuilder.buildPoint11().getX(), slagBuilder.buildPoint11().getY()));
        boxShape.add(new CaptureBoundingBox(slagBuilder.buildPoint14().getX(), slagBuilder.buildPoint14().getY(),
                slagBuilder.buildPoint13().getX(), slagBuilder.buildPoint15().getY()));

        final List<Area> areas = new ArrayList<>();
        // Each area pairs two builder points with a flag; the pairs from points 9 to 16 mirror
        // those from 1 to 8, e.g. (1,3,true) and (9,11,true), (4,2,true) and (12,10,true).
        areas.add(new Area(slagBuilder.buildPoint1(), slagBuilder.buildPoint3(), true));
        areas.add(new Area(slagBuilder.buildPoint5(), slagBuilder.buildPoint7(), false));
        areas.add(new Area(slagBuilder.buildPoint9(), slagBuilder.buildPoint11(), true));
        areas.add(new Area(slagBuilder.buildPoint13(), slagBuilder.buildPoint15(), false));
        areas.add(new Area(slagBuilder.buildPoint16(), slagBuilder.buildPoint14(), false));
        areas.add(new Area(slagBuilder.buildPoint12(), slagBuilder.buildPoint10(), true));
        areas.add(new Area(slagBuilder.buildPoint8(), slagBuilder.buildPoint6(), false));
        areas.add(new Area(slagBuilder.buildPoint4(), slagBuilder.buildPoint2(), true));

        final ICaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(boxShape, areas, slagBuilder.getPoint2ds());

        boolean isFound = true;
        // One cursor serves the whole loop: existAi starts at i.index and moves it past each Pa1
        // candidate it examines, so candidates already checked are not scanned again.
        StateIndex i = new StateIndex();
        while (isFound) {
            isFound = false;

            CaptureAssistIndicationInput indicationAi = existAi(candidateI, weldProfile, inputAlgo, weldShape, i);
            if (indicationAi != null) {
                // Set as soon as an Ai exists, even if the rest of the chain fails. The cursor is
                // already past that Ai, so the next pass tries the following candidate, and only
                // an exhausted scan ends the loop.
                isFound = true;
                // The chain is greedy: Bj and Ak are searched from Ai, Bl from Bj and Ak, and each
                // takes the first match in list order. If a later link fails, other choices for
                // earlier links are not tried.
                CaptureAssistIndicationInput indicationBj = existBj(candidateJ, indicationAi, weldProfile, inputAlgo, weldShape, modelInput, inputUser);
                if (indicationBj != null) {
                    CaptureAssistIndicationInput indicationAk = existAk(candidateI, indicationAi, weldProfile, inputAlgo, weldShape, modelInput);
                    if (indicationAk != null) {
                        CaptureAssistIndicationInput indicationBl = existBl(candidateJ, indicationAi, indicationAk, indicationBj, weldProfile, inputAlgo, modelInput, inputUser);
                        if (indicationBl != null) {
                            //create groupement
                            final AssistAlgoGroupement groupement = new AssistAlgoGroupement();
                            // Group order is Ai, Bj, Ak, Bl: first Pa1, its Pa2 partner, second
                            // Pa1, its Pa2 partner.
                            groupement.classification = this.getTypeClassification();
                            groupement.indications.add(indicationAi.getCaptureIndication());
                            groupement.indications.add(indicationBj.getCaptureIndication());
                            groupement.indications.add(indicationAk.getCaptureIndication());
                            groupement.indications.add(indicationBl.getCaptureIndication());
                            result.assistAlgoGroupements.add(groupement);
                            // As in the V variant, matches are added to input's used set and
                            // removed from the local candidate lists.
                            input.addUsed(indicationAi);
                            input.addUsed(indicationAk);
                            input.addUsed(indicationBj);
                            input.addUsed(indicationBl);
                            // Ak's position must be read before the removals, because once Ak is
                            // gone indexOf returns -1, which is below any cursor and would always
                            // step it back. existAk scans the whole list, so Ak can lie before Ai,
                            // and only then does its removal shift the item the cursor points at.
                            if (candidateI.indexOf(indicationAk) < i.index) {
                                i.index--;
                            }
                            candidateI.remove(indicationAi);
                            candidateI.remove(indicationAk);
                            candidateJ.remove(indicationBj);
                            candidateJ.remove(indicationBl);
                            // existAi already moved the cursor one past Ai; removing Ai shifts
                            // later items down by one, so stepping back one resumes at the next
                            // unchecked item. Example: Ai at 2 leaves the cursor at 3, and it goes
                            // back to 2. Removing Ak from earlier in the list steps the cursor
                            // back one more.
                            i.index--;
                            // The clamp keeps the cursor a valid start index for existAi's loop.
                            if (i.index < 0) {
                                i.index = 0;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private AssistAlgoResult processChamferV(CaptureAssistAlgoInput input) {
        AssistAlgoResult result = new AssistAlgoResult();
        ICaptureAssistWeldProfile weldProfile = input.getDataInput().getCaptureWeldProfile();
        CaptureAssistAnalysisInputUser inputUser = input.getDataInput().getUserInput();
        AssistAnalysisInput inputAlgo = input.getDataInput().getAlgoInput();
        CaptureAssistModelInput modelInput = input.getDataInput().getModelInput();

        final List<CaptureAssistIndicationInput> listI;
        final List<CaptureAssistIndicationInput> listJ;
        listI = input.getIndications(input.getPa1());
        listJ = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> candidateI = new ArrayList<>();
        List<CaptureAssistIndicationInput> candidateJ = new ArrayList<>();

        for (CaptureAssistIndicationInput indication : listI) {
            if (!input.getUsed().contains(indication)) {
                candidateI.add(indication);
            }
        }
        for (CaptureAssistIndicationInput indication : listJ) {
            if (!input.getUsed().contains(indication)) {
                candidateJ.add(indication);
            }
        }

        //Chamfer points
        ProfileVSlagBuilder slagBuilder
                = new ProfileVSlagBuilder(weldProfile, inputAlgo);

        // The V profile uses only builder points 1 to 8: two boxes and four areas, built the same
        // way as the first half of the double-V shape.
        List<CaptureBoundingBox> boxShape = new ArrayList<>();
        boxShape.add(new CaptureBoundingBox(slagBuilder.buildPoint4().getX(), slagBuilder.buildPoint2().getY(),
                slagBuilder.buildPoint3().getX(), slagBuilder.buildPoint3().getY()));
        boxShape.add(new CaptureBoundingBox(slagBuilder.buildPoint6().getX(), slagBuilder.buildPoint6().getY(),
                slagBuilder.buildPoint5().getX(), slagBuilder.buildPoint7().getY()));

        List<Area> areas = new ArrayList<>();
        areas.add(new Area(slagBuilder.buildPoint1(), slagBuilder.buildPoint3(), true));
        areas.add(new Area(slagBuilder.buildPoint5(), slagBuilder.buildPoint7(), false));
        areas.add(new Area(slagBuilder.buildPoint8(), slagBuilder.buildPoint6(), false));
        areas.add(new Area(slagBuilder.buildPoint4(), slagBuilder.buildPoint2(), true));
        final ICaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(boxShape, areas, slagBuilder.getPoint2ds());

        // Same search loop as the double-V branch; only the weld shape passed to existAi, existBj
        // and existAk differs.
        boolean isFound = true;
        StateIndex i = new StateIndex();
        while (isFound) {
            isFound = false;

            CaptureAssistIndicationInput indicationAi = existAi(candidateI, weldProfile, inputAlgo, weldShape, i);
            if (indicationAi != null) {
                isFound = true;
                CaptureAssistIndicationInput indicationBj
                        = existBj(candidateJ, indicationAi, weldProfile, inputAlgo, weldShape, modelInput, inputUser);
                if (indicationBj != null) {
                    CaptureAssistIndicationInput indicationAk
                            = existAk(candidateI, indicationAi, weldProfile, inputAlgo, weldShape, modelInput);
                    if (indicationAk != null) {
                        CaptureAssistIndicationInput indicationBl
                                = existBl(candidateJ, indicationAi, indicationAk, indicationBj, weldProfile, inputAlgo, modelInput, inputUser);
                        if (indicationBl != null) {
                            //create groupement
                            final AssistAlgoGroupement groupement = new AssistAlgoGroupement();
                            groupement.classification = this.getTypeClassification();
                            groupement.indications.add(indicationAi.getCaptureIndication());
                            groupement.indications.add(indicationBj.getCaptureIndication());
                            groupement.indications.add(indicationAk.getCaptureIndication());
                            groupement.indications.add(indicationBl.getCaptureIndication());
                            result.assistAlgoGroupements.add(groupement);
                            input.addUsed(indicationAi);
                            input.addUsed(indicationAk);
                            input.addUsed(indicationBj);
                            input.addUsed(indicationBl);
                            // Cursor example: with candidates [a,b,c,d,e], Ai=c leaves the cursor
                            // at 3, and Ak=a at index 0 steps it to 2. After removing c and a the
                            // list is [b,d,e], and the final decrement gives 1, which is d, the
                            // next unchecked item.
                            if (candidateI.indexOf(indicationAk) < i.index) {
                                i.index--;
                            }
                            candidateI.remove(indicationAi);
                            candidateI.remove(indicationAk);
                            candidateJ.remove(indicationBj);
                            candidateJ.remove(indicationBl);
                            i.index--;
                            if (i.index < 0) {
                                i.index = 0;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> indications,
            ICaptureAssistWeldProfile weldProfile,
            AssistAnalysisInput inputAlgo,
            ICaptureAssistWeldShape shape,
            CaptureAssistAlgoCenterLineCrack.StateIndex i) {
        // The cursor grows with every candidate examined, matching or not, so a match at position
        // p leaves it at p+1, and a scan with no match leaves it equal to the list size.
        for (int indexIterration = i.index; indexIterration < indications.size(); indexIterration++) {
            i.index++;
            CaptureAssistIndicationInput indication = indications.get(indexIterration);

            // Amplitude uses >= here, while existAk and existBl require strictly more than
            // AMaxCLC, so an indication exactly at the threshold can be Ai but never Ak or Bl.
            final boolean ai1 = indication.getAmpMax() >= inputAlgo.getAMaxCLC();
            final boolean ai2 = shape.isIn(indication.getxEllipse(), indication.getzEllipse());
            if (ai1 && ai2) {
                return indication;
            }
        }
        return null;
    }

    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> indications,
            CaptureAssistIndicationInput indicationI,
            ICaptureAssistWeldProfile weldProfile,
            AssistAnalysisInput inputAlgo,
            ICaptureAssistWeldShape shape,
            CaptureAssistModelInput modelInput,
            CaptureAssistAnalysisInputUser inputUser
    ) {
        for (CaptureAssistIndicationInput indication : indications) {
            // A Pa2 partner of Ai needs a y within Ai's length, e.g. Ai at yAmpMax 100 with length
            // 20 accepts 80 to 120 inclusive. It must lie inside the weld shape, have an x within
            // the axial tolerance plus speedWaveT/1000/freqTrad (e.g. 3000 and 5 add 0.6), and
            // have a depth within 3 inclusive.
            final boolean bj1 = Math.abs(indication.getyAmpMax() - indicationI.getyAmpMax()) <= indicationI.getLength();
            final boolean bj2 = shape.isIn(indication.getxEllipse(), indication.getzEllipse());
            final boolean bj3 = Math.abs(indicationI.getxEllipse() - indication.getxEllipse())
                    <= inputUser.getAxialTolerance()
                    + ((modelInput.getSpeedWaveT() / 1000.d) / modelInput.getFreqTrad());
            final boolean bj4 = Math.abs(indicationI.getzEllipse() - indication.getzEllipse()) <= 3.d;
            if (bj1 && bj2 && bj3 && bj4) {
                return indication;
            }
        }
        return null;
    }

    private CaptureAssistIndicationInput existAk(List<CaptureAssistIndicationInput> indications,
            CaptureAssistIndicationInput indicationI,
            ICaptureAssistWeldProfile weldProfile,
            AssistAnalysisInput inputAlgo,
            ICaptureAssistWeldShape shape,
            CaptureAssistModelInput modelInput) {
        for (CaptureAssistIndicationInput indication : indications) {
            // The identity comparison skips Ai itself, which is still in the same candidate list;
            // the search runs from the start, not from the cursor, so Ak may precede Ai.
            if (indication == indicationI) {
                continue;
            }
            final boolean ak1 = indication.getAmpMax() > inputAlgo.getAMaxCLC();
            final boolean ak2 = shape.isIn(indication.getxEllipse(), indication.getzEllipse());
            // The axial window widens with thickness: one third of thickness times tan 10 degrees,
            // plus the same speedWaveT/1000/freqTrad term as existBj. Example: thickness 30 gives
            // 10 × 0.1763 ≈ 1.76, and with speedWaveT 3000 and freqTrad 5 the limit is about 2.36.
            final boolean ak3 = Math.abs(indication.getxEllipse() - indicationI.getxEllipse())
                    <= ((1.d / 3.d) * weldProfile.getThikness() * Math.tan(Math.toRadians(10)))
                    + ((modelInput.getSpeedWaveT() / 1000.d) / modelInput.getFreqTrad());

            if (ak1 && ak2 && ak3) {
                return indication;
            }
        }
        return null;
    }

    private CaptureAssistIndicationInput existBl(List<CaptureAssistIndicationInput> indications,
            CaptureAssistIndicationInput indicationI,
            CaptureAssistIndicationInput indicationK,
            CaptureAssistIndicationInput indicationJ,
            ICaptureAssistWeldProfile weldProfile,
            AssistAnalysisInput inputAlgo,
            CaptureAssistModelInput modelInput,
            CaptureAssistAnalysisInputUser inputUser) {
        for (CaptureAssistIndicationInput indication : indications) {
            // Skips Bj by identity. Bl is matched to Bj on y and to Ak on x and depth, and unlike
            // the other three links it has no weld shape test.
            if (indication == indicationJ) {
                continue;
            }
            // The comparisons here are strict: y difference below Bj's length and depth difference
            // below 3, where existBj accepts equality for both. So a depth gap of exactly 3 fits
            // Bj but not Bl.
            final boolean bl1 = Math.abs(indication.getyAmpMax() - indicationJ.getyAmpMax()) < indicationJ.getLength();
            final boolean bl2 = indication.getAmpMax() > inputAlgo.getAMaxCLC();
            // The x window uses the same axial tolerance plus speedWaveT/1000/freqTrad term as
            // existBj, measured from Ak instead of Ai.
            final boolean bl3 = Math.abs(indicationK.getxEllipse() - indication.getxEllipse())
                    <= inputUser.getAxialTolerance()
                    + ((modelInput.getSpeedWaveT() / 1000.d) / modelInput.getFreqTrad());
            final boolean bl4 = Math.abs(indicationK.getzEllipse() - indication.getzEllipse()) < 3.d;

            if (bl1 && bl2 && bl3 && bl4) {
                return indication;
            }
        }
        return null;
    }
}
