/*
 * Finds side-wall/root groups among indications not yet claimed by earlier passes. Candidates are
 * drawn from the data sets returned for pa1 and pa2, and also from pa3 and pa4 when there are four
 * data sets. They are tested against the weld profile's thickness, S and G, the user's detection
 * threshold and axial tolerance, and the analysis amplitude limits. Each match becomes an
 * AssistAlgoGroupement tagged with this algorithm's classification. The used set in the input is
 * both read and written: it filters candidates at the start, and every matched indication is added
 * so later matching skips it. A StateIndex cursor moves forward through the first list and is
 * pulled back after each removal.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.CaptureAssistModelInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldShape;
import fr.privenex.impact.roi.CaptureBoundingBox;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoSideWallRoot extends ACaptureAssistAlgo {

    /**
     * The classification passed to the parent is what getTypeClassification returns, and it is
     * stamped on every group built below.
     */
    public CaptureAssistAlgoSideWallRoot() {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.SideWallRoot);
    }

    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput input) {
        // Single-V is tested first, so a profile reporting both shapes takes the single-V path; a
        // profile reporting neither gets an unchecked exception, so callers must route only these
        // two chamfers here.
        if (input.getDataInput().getCaptureWeldProfile().isChamferV()) {
            return processChamferV(input);
        } else if (input.getDataInput().getCaptureWeldProfile().isChamferDoubleV()) {
            return processChamferDoubleV(input);
        }
        throw new RuntimeException();
    }

    private AssistAlgoResult processChamferV(CaptureAssistAlgoInput input) {
        AssistAlgoResult retour = new AssistAlgoResult();
        ICaptureAssistWeldProfile weldProfileDto = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput assistAlgoInput = input.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();
        CaptureAssistModelInput modelInput = input.getDataInput().getModelInput();

        // Indications from the first two data sets; the filtered copies below are new lists, so
        // removing from them leaves these source lists unchanged.
        List<CaptureAssistIndicationInput> a = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> b = input.getIndications(input.getPa2());
        List<CaptureAssistIndicationInput> a2 = new ArrayList<>(); // on retire les deja utilisees
        List<CaptureAssistIndicationInput> b2 = new ArrayList<>(); // on retire les deja utilisees
        for (CaptureAssistIndicationInput indi : a) {
            if (!input.getUsed().contains(indi)) {
                a2.add(indi);
            }
        }
        for (CaptureAssistIndicationInput indi : b) {
            if (!input.getUsed().contains(indi)) {
                b2.add(indi);
            }
        }

        // The loop runs while existAi still finds an anchor. An anchor whose partners are missing
        // stays in a2 but is not retried, because the cursor has already moved past it.
        boolean loop = true;
        StateIndex fromIndex = new StateIndex();
        while (loop) {
            loop = false;
            CaptureAssistIndicationInput ai = existAi(a2, weldProfileDto, assistAlgoInput, fromIndex, userInput);
            if (ai != null) {
                loop = true;
                // A group needs all four: ai and ak from a2, bj and bL from b2, with each search
                // seeded by the earlier picks.
                CaptureAssistIndicationInput bj = existBj(b2, ai, weldProfileDto, assistAlgoInput, modelInput, userInput);
                if (bj != null) {
                    CaptureAssistIndicationInput ak = existAk(a2, ai, weldProfileDto, assistAlgoInput, modelInput);
                    if (ak != null) {
                        CaptureAssistIndicationInput bL = existBL(b2, ak, bj, weldProfileDto, assistAlgoInput, modelInput, userInput);
                        if (bL != null) {
                            // Trouve une possibilite : A + K + B + L
                            AssistAlgoGroupement newAlgo = new AssistAlgoGroupement();
                            newAlgo.classification = getTypeClassification();
                            newAlgo.indications.add(ai.getCaptureIndication());
                            newAlgo.indications.add(bj.getCaptureIndication());
                            newAlgo.indications.add(ak.getCaptureIndication());
                            newAlgo.indications.add(bL.getCaptureIndication());
                            retour.assistAlgoGroupements.add(newAlgo);
                            input.addUsed(ai);
                            input.addUsed(ak);
                            input.addUsed(bj);
                            input.addUsed(bL);
                            // Taken before the removals, because indexOf returns -1 once ak is
                            // gone. Example: a2=[p,q,r,s], cursor starts at 0, p is rejected and q
                            // accepted, so the cursor becomes 2. With ak=p (index 0), removing
                            // both leaves [r,s] and the cursor drops 2-1-1=0, which is r, the next
                            // unexamined element.
                            boolean akBeforeCursor = a2.indexOf(ak) < fromIndex.index;
                            a2.remove(ai);
                            a2.remove(ak);
                            b2.remove(bj);
                            b2.remove(bL);

                            // on continue car on peut en avoir d'autre sur le meme
                            // balayage
                            fromIndex.index--;
                            // ai always sits just before the cursor, so one decrement covers it;
                            // ak needs a second decrement only if it was also behind the cursor.
                            // With ak=s instead of p, [p,r] remains and the cursor of 1 lands on
                            // r.
                            if (akBeforeCursor) {
                                fromIndex.index--;
                            }
                            // Keeps the cursor from going negative when both decrements apply near
                            // the start of the list.
                            if (fromIndex.index < 0) {
                                fromIndex.index = 0;
                            }
                        }
                    }
                }
            }
        }
        return retour;

    }

    /**
     * Scans from the cursor and advances it once per inspected element, so on a match the cursor
     * ends one past it and on no match it equals the list size. The match needs amplitude at least
     * the detection threshold, plus a depth inside [thickness - S, 1.2 × thickness] by either the
     * ellipse depth or the max-amplitude depth; with thickness 10 and S 2 that window is [8, 12].
     */
    private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> listIndi, ICaptureAssistWeldProfile weldProfileDto,
            AssistAnalysisInput assistAlgoInput, StateIndex fromIndex, CaptureAssistAnalysisInputUser userInput) {
        for (int i = fromIndex.index; i < listIndi.size(); i++) {
            fromIndex.index++;
            CaptureAssistIndicationInput a = listIndi.get(i);
            boolean conditionA1 = a.getAmpMax() >= userInput.getDetectionThreshold();
            boolean conditionA2 = a.getzEllipse() >= weldProfileDto.getThikness() - weldProfileDto.getS() && a.getzEllipse() <= 1.2 * weldProfileDto.getThikness();
            boolean conditionA3 = a.getzAmpMax() >= weldProfileDto.getThikness() - weldProfileDto.getS() && a.getzAmpMax() <= 1.2 * weldProfileDto.getThikness();
            if (conditionA1 && (conditionA2 || conditionA3)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Returns the first bj in list order that passes all checks, so the order of b2 decides ties.
     */
    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> b2, CaptureAssistIndicationInput ai, ICaptureAssistWeldProfile weldProfileDto,
            AssistAnalysisInput assistAlgoInput, CaptureAssistModelInput modelInput, CaptureAssistAnalysisInputUser userInput) {
        for (CaptureAssistIndicationInput bj : b2) {
            // The gap along y must be smaller than ai's length.
            boolean condition0 = Math.abs(bj.getyAmpMax() - ai.getyAmpMax()) < ai.getLength();
            // The longer length may be at most three times the shorter; for example 4 and 12 pass,
            // 4 and 13 fail.
            boolean condition1 = (Math.max(ai.getLength(), bj.getLength()) / Math.min(ai.getLength(), bj.getLength())) <= 3d;
            boolean condition2 = bj.getAmpMax() > userInput.getDetectionThreshold();
            boolean condition3 = Math.max(ai.getAmpMax(), bj.getAmpMax()) >= assistAlgoInput.getAMaxLSWF();
            // The weaker amplitude must lie between -7 and AMaxIRPV inclusive, while the stronger
            // one must reach AMaxLSWF and the two must differ by more than 3.
            boolean condition4 = Math.min(ai.getAmpMax(), bj.getAmpMax()) >= -7 && Math.min(ai.getAmpMax(), bj.getAmpMax()) <= assistAlgoInput.getAMaxIRPV();
            boolean condition5 = Math.abs(ai.getAmpMax() - bj.getAmpMax()) > 3;
            // Both max-amplitude x positions, in absolute value, must be within half of G plus the
            // axial tolerance.
            boolean condition6 = Math.max(Math.abs(ai.getxAmpMax()), Math.abs(bj.getxAmpMax())) <= (0.5 * weldProfileDto.getG()) + userInput.getAxialTolerance();
            boolean condition7 = bj.getzEllipse() >= 0.9 * weldProfileDto.getThikness() && bj.getzEllipse() <= 1.2 * weldProfileDto.getThikness();
            // Wave speed divided by 1000 and by the frequency; for example speed 3200 and
            // frequency 5 give 0.64, which widens both axial checks below.
            double celibrationWave = modelInput.getSpeedWaveT() / 1000d / modelInput.getFreqTrad();
            boolean condition8 = Math.abs(ai.getxEllipse() - bj.getxEllipse()) <= userInput.getAxialTolerance() + celibrationWave;
            boolean condition9 = bj.getzAmpMax() >= 0.9 * weldProfileDto.getThikness() && bj.getzAmpMax() <= 1.2 * weldProfileDto.getThikness();
            boolean condition10 = Math.abs(ai.getxAmpMax() - bj.getxAmpMax()) <= userInput.getAxialTolerance() + celibrationWave;
            boolean condition11 = Math.abs(ai.getzAmpMax() - bj.getzAmpMax()) <= weldProfileDto.getS() + 1;

            // Conditions 0 to 6 must all hold. Depth is then accepted by the ellipse depth or the
            // max-amplitude depth, each within [0.9, 1.2] × thickness. Axial match is accepted by
            // the ellipse x offset alone, or by the max-amplitude x offset together with a depth
            // gap of at most S + 1.
            if (condition0 && condition1 && condition2 && condition3 && condition4 && condition5 && condition6) {
                if ((condition7 || condition9) && (condition8 || (condition11 && condition10))) {
                    return bj;
                }
            }
        }
        return null;
    }

    /**
     * Looks in the same list as ai for a second indication, skipping ai itself by reference.
     */
    private CaptureAssistIndicationInput existAk(List<CaptureAssistIndicationInput> a2, CaptureAssistIndicationInput ai, ICaptureAssistWeldProfile weldProfileDto,
            AssistAnalysisInput assistAlgoInput, CaptureAssistModelInput modelInput) {
        for (CaptureAssistIndicationInput ak : a2) {
            if (ai == ak) {
                continue;
            }
            boolean condition0 = Math.abs(ak.getyAmpMax() - ai.getyAmpMax()) < ai.getLength();
            // ak must be no deeper than ai and no shallower than thickness - S.
            boolean condition1 = ak.getzAmpMax() >= weldProfileDto.getThikness() - weldProfileDto.getS() && ak.getzAmpMax() <= ai.getzAmpMax();
            // A third of the thickness times tan 10°; thickness 12 gives 4 × 0.1763 ≈ 0.705, added
            // to the wave term as the axial allowance.
            double waveDelay = (1 / 3d) * weldProfileDto.getThikness() * Math.tan(Math.toRadians(10));
            double celibrationWave = modelInput.getSpeedWaveT() / 1000d / modelInput.getFreqTrad();
            boolean condition2 = Math.abs(ak.getxEllipse() - ai.getxEllipse()) <= waveDelay + celibrationWave;
            boolean condition3 = Math.abs(ak.getxAmpMax() - ai.getxAmpMax()) <= waveDelay + celibrationWave;
            if (condition0 && condition1 && (condition2 || condition3)) {
                return ak;
            }

        }
        return null;
    }

    /**
     * Mirrors existAk on b2, using bj as the reference and skipping bj by reference, and also ties
     * bL's axial position back to ak.
     */
    private CaptureAssistIndicationInput existBL(List<CaptureAssistIndicationInput> b2, CaptureAssistIndicationInput ak, CaptureAssistIndicationInput bj,
            ICaptureAssistWeldProfile weldProfileDto, AssistAnalysisInput assistAlgoInput, CaptureAssistModelInput modelInput, CaptureAssistAnalysisInputUser userInput) {
        for (CaptureAssistIndicationInput bL : b2) {
            if (bL == bj) {
                continue;
            }
            boolean condition0 = Math.abs(bL.getyAmpMax() - bj.getyAmpMax()) < bj.getLength();
            boolean condition1 = bL.getzAmpMax() >= weldProfileDto.getThikness() - weldProfileDto.getS() && bL.getzAmpMax() <= bj.getzAmpMax();
            double waveDelay = (1 / 3d) * weldProfileDto.getThikness() * Math.tan(Math.toRadians(10));
            double celibrationWave = modelInput.getSpeedWaveT() / 1000d / modelInput.getFreqTrad();
            boolean condition2 = Math.abs(bL.getxEllipse() - bj.getxEllipse()) <= waveDelay + celibrationWave;
            // Axial match to ak uses the user's axial tolerance, not the thickness-based allowance
            // used against bj.
            boolean condition3 = Math.abs(ak.getxEllipse() - bL.getxEllipse()) <= userInput.getAxialTolerance() + celibrationWave;

            boolean condition4 = Math.abs(bL.getxAmpMax() - bj.getxAmpMax()) <= waveDelay + celibrationWave;
            boolean condition5 = Math.abs(ak.getxAmpMax() - bL.getxAmpMax()) <= userInput.getAxialTolerance() + celibrationWave;

            // Each axial pair must use the same measure: both ellipse x positions, or both
            // max-amplitude x positions.
            if (condition0 && condition1 && ((condition2 && condition3) || (condition4 && condition5))) {
                return bL;
            }
        }
        return null;
    }

    /**
     * Unlike the single-V path, a group forms from ai and bj alone; the ck/dL pair only adds to
     * it.
     */
    private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput input) {
        AssistAlgoResult retour = new AssistAlgoResult();
        int countDataSet = input.getCountDataSet();
        ICaptureAssistWeldProfile weldProfileDto = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput assistAlgoInput = input.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();
        CaptureAssistModelInput modelInput = input.getDataInput().getModelInput();

        List<CaptureAssistIndicationInput> a = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> b = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> c;
        List<CaptureAssistIndicationInput> d;
        // The third and fourth data sets are read only when there are exactly four; otherwise
        // empty lists make ck and dL always null.
        if (countDataSet == 4) {
            c = input.getIndications(input.getPa3());
            d = input.getIndications(input.getPa4());
        } else {
            c = new ArrayList<>();
            d = new ArrayList<>();
        }
        List<CaptureAssistIndicationInput> a2 = new ArrayList<>(); // on retire les deja utilisees
        List<CaptureAssistIndicationInput> b2 = new ArrayList<>(); // on retire les deja utilisees
        List<CaptureAssistIndicationInput> c2 = new ArrayList<>(); // on retire les deja utilisees
        List<CaptureAssistIndicationInput> d2 = new ArrayList<>(); // on retire les deja utilisees
        for (CaptureAssistIndicationInput indi : a) {
            if (!input.getUsed().contains(indi)) {
                a2.add(indi);
            }
        }
        for (CaptureAssistIndicationInput indi : b) {
            if (!input.getUsed().contains(indi)) {
                b2.add(indi);
            }
        }
        for (CaptureAssistIndicationInput indi : c) {
            if (!input.getUsed().contains(indi)) {
                c2.add(indi);
            }
        }
        for (CaptureAssistIndicationInput indi : d) {
            if (!input.getUsed().contains(indi)) {
                d2.add(indi);
            }
        }
        // The zone used by every isIn test below is built from two bounding boxes, from points 2
        // and 4 and from points 6 and 8 of the double-V profile builder, plus the builder's point
        // list.
        CaptureAssistAlgoIncompleteRootPenetration.ProfileDoubleVIRPBuilder profileBuilder = new CaptureAssistAlgoIncompleteRootPenetration.ProfileDoubleVIRPBuilder(weldProfileDto, userInput);
        List<CaptureBoundingBox> boundingBox = new ArrayList<>();
        boundingBox.add(new CaptureBoundingBox(profileBuilder.buildPoint2().getX(), profileBuilder.buildPoint2().getY(), profileBuilder.buildPoint4().getX(), profileBuilder.buildPoint4().getY()));
        boundingBox.add(new CaptureBoundingBox(profileBuilder.buildPoint6().getX(), profileBuilder.buildPoint6().getY(), profileBuilder.buildPoint8().getX(), profileBuilder.buildPoint8().getY()));
        CaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(boundingBox, new ArrayList<>(), profileBuilder.getPoint2ds());

        boolean loop = true;
        StateIndex fromIndex = new StateIndex();
        while (loop) {
            loop = false;
            CaptureAssistIndicationInput ai = existVVAi(a2, weldProfileDto, assistAlgoInput, weldShape, fromIndex);
            if (ai != null) {
                loop = true;
                CaptureAssistIndicationInput bj = existVVBj(b2, ai, weldProfileDto, assistAlgoInput, weldShape, modelInput, userInput);
                if (bj != null) {
                    CaptureAssistIndicationInput ck = existVVCK(c2, ai, weldProfileDto, assistAlgoInput, weldShape);
                    CaptureAssistIndicationInput dL = existVVDL(d2, bj, weldProfileDto, assistAlgoInput, weldShape);
                    AssistAlgoGroupement newAlgo = new AssistAlgoGroupement();
                    newAlgo.classification = getTypeClassification();
                    newAlgo.indications.add(ai.getCaptureIndication());
                    newAlgo.indications.add(bj.getCaptureIndication());
                    // ck and dL are kept only as a pair; if just one is found, neither is added to
                    // the group nor marked used.
                    if (ck != null && dL != null) {
                        newAlgo.indications.add(ck.getCaptureIndication());
                        newAlgo.indications.add(dL.getCaptureIndication());
                    }
                    retour.assistAlgoGroupements.add(newAlgo);

                    // Only ai leaves a2, so a single cursor decrement keeps the cursor on the
                    // element after ai.
                    a2.remove(ai);
                    b2.remove(bj);
                    input.addUsed(ai);
                    input.addUsed(bj);

                    if (ck != null && dL != null) {
                        c2.remove(ck);
                        d2.remove(dL);
                        input.addUsed(ck);
                        input.addUsed(dL);
                    }
                    fromIndex.index--;
                    if (fromIndex.index < 0) {
                        fromIndex.index = 0;
                    }
                }
            }
        }
        return retour;

    }

    /**
     * Same cursor handling as existAi. A match needs amplitude above AMaxIRPX, length above 10,
     * and an ellipse centre inside the weld shape.
     */
    private CaptureAssistIndicationInput existVVAi(List<CaptureAssistIndicationInput> listIndi, ICaptureAssistWeldProfile weldProfileDto, AssistAnalysisInput assistAlgoInput,
            ICaptureAssistWeldShape weldShape, StateIndex fromIndex) {
        for (int i = fromIndex.index; i < listIndi.size(); i++) {
            fromIndex.index++;
            CaptureAssistIndicationInput a = listIndi.get(i);
            boolean conditionA0 = a.getAmpMax() > assistAlgoInput.getAMaxIRPX();
            boolean conditionA1 = a.getLength() > 10;
            boolean conditionA2 = a.getLength() > 10;
            boolean conditionA3 = weldShape.isIn(a.getxEllipse(), a.getzEllipse());
            if (conditionA0 && (conditionA1 || conditionA2) && conditionA3) {
                return a;
            }
        }
        return null;
    }

    /**
     * Returns the first bj within ai's length along y, with amplitude above AMaxIRPX and its
     * ellipse centre inside the shape. Its ellipse x offset from ai must be strictly below the
     * axial tolerance, and its depth gap strictly below S + 1.
     */
    private CaptureAssistIndicationInput existVVBj(List<CaptureAssistIndicationInput> b2, CaptureAssistIndicationInput ai, ICaptureAssistWeldProfile weldProfileDto,
            AssistAnalysisInput assistAlgoInput, ICaptureAssistWeldShape weldShape, CaptureAssistModelInput modelInput, CaptureAssistAnalysisInputUser userInput) {
        for (CaptureAssistIndicationInput bj : b2) {
            boolean condition0 = Math.abs(bj.getyAmpMax() - ai.getyAmpMax()) < ai.getLength();
            boolean condition1 = bj.getAmpMax() > assistAlgoInput.getAMaxIRPX();
            boolean condition2 = weldShape.isIn(bj.getxEllipse(), bj.getzEllipse());
            boolean condition3 = Math.abs(ai.getxEllipse() - bj.getxEllipse()) < userInput.getAxialTolerance() && Math.abs(ai.getxEllipse() - bj.getxEllipse()) >= 0;
            boolean condition4 = Math.abs(ai.getzEllipse() - bj.getzEllipse()) < weldProfileDto.getS() + 1;
            if (condition0 && condition1 && condition2 && condition3 && condition4) {
                return bj;
            }
        }
        return null;
    }

    /**
     * Takes the first ck with amplitude above AMaxIRPX, a y gap smaller than ai's length and its
     * ellipse centre inside the shape; there is no axial or depth tie to ai.
     */
    private CaptureAssistIndicationInput existVVCK(List<CaptureAssistIndicationInput> c2, CaptureAssistIndicationInput ai, ICaptureAssistWeldProfile weldProfileDto,
            AssistAnalysisInput assistAlgoInput, ICaptureAssistWeldShape weldShape) {
        for (CaptureAssistIndicationInput ck : c2) {
            boolean condition0 = ck.getAmpMax() > assistAlgoInput.getAMaxIRPX();
            boolean condition1 = Math.abs(ck.getyAmpMax() - ai.getyAmpMax()) < ai.getLength();
            boolean condition2 = weldShape.isIn(ck.getxEllipse(), ck.getzEllipse());
            if (condition0 && condition1 && condition2) {
                return ck;
            }
        }
        return null;
    }

    /**
     * Same test as existVVCK applied to d2, measured against bj's y position and length.
     */
    private CaptureAssistIndicationInput existVVDL(List<CaptureAssistIndicationInput> d2, CaptureAssistIndicationInput bj, ICaptureAssistWeldProfile weldProfileDto,
            AssistAnalysisInput assistAlgoInput, ICaptureAssistWeldShape weldShape) {
        for (CaptureAssistIndicationInput dL : d2) {
            boolean condition0 = dL.getAmpMax() > assistAlgoInput.getAMaxIRPX();
            boolean condition1 = Math.abs(dL.getyAmpMax() - bj.getyAmpMax()) < bj.getLength();
            boolean condition2 = weldShape.isIn(dL.getxEllipse(), dL.getzEllipse());
            if (condition0 && condition1 && condition2) {
                return dL;
            }
        }
        return null;
    }
}
