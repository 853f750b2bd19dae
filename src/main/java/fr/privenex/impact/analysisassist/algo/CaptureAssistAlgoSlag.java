/*
 * Pairs slag indications from two indication sets for V and double-V chamfer welds. process picks
 * a point builder from the profile kind. The builder derives mirrored chamfer points from the
 * profile's getG, getThikness, getS, getH and angle values, and those points become the boxes and
 * bevel areas of a CaptureAssistWeldShape. Each unused A-side indication whose peak amplitude is
 * inside the slag window and whose ellipse centre lies in that shape is matched with the first
 * B-side indication that passes the length, amplitude and position gates. Matched pairs become
 * groups in the result and go into the input's used set.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldShape;
import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Each group this algorithm produces is tagged with getTypeClassification(); the constructor
 * passes the Slag classification to the superclass.
 */
public class CaptureAssistAlgoSlag extends ACaptureAssistAlgo
{
    public CaptureAssistAlgoSlag()
    {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.Slag);
    }

    /**
     * Only V and double-V chamfer profiles are handled; any other profile ends in a
     * RuntimeException with no message.
     */
    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput input)
    {
        if(input.getDataInput().getCaptureWeldProfile().isChamferV())
            return processChamferV(input);

        else if(input.getDataInput().getCaptureWeldProfile().isChamferDoubleV())
            return processChamferDoubleV(input);

        else
            throw new RuntimeException();
    }

    /**
     * Builds the double-V shape with four boxes and eight areas, then runs the pairing loop. Each
     * A-side indication pairs with at most one B-side one, and the reverse also holds, because
     * paired entries are removed from both working lists.
     */
    private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput input)
    {
        AssistAlgoResult result = new AssistAlgoResult();
        final ICaptureAssistWeldProfile weldProfile = input.getDataInput().getCaptureWeldProfile();
        final CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();
        final AssistAnalysisInput algoInput = input.getDataInput().getAlgoInput();


        // Both lists are copied without anything already in the input's used set, so indications
        // consumed earlier on the same input are never paired again, and the removals below touch
        // only these copies.
        List<CaptureAssistIndicationInput> ai_t = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> bj_t = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> ai = new ArrayList<>();
        List<CaptureAssistIndicationInput> bj = new ArrayList<>();

        //clean
        for(CaptureAssistIndicationInput a: ai_t)
            if(!input.getUsed().contains(a))
                ai.add(a);

        for(CaptureAssistIndicationInput b: bj_t)
            if(!input.getUsed().contains(b))
                bj.add(b);

        // build chamfer zone
        ProfileDoubleVSlagBuilder pb = new ProfileDoubleVSlagBuilder(weldProfile, algoInput);

        //box
        List<CaptureBoundingBox> boxes = new ArrayList<>();
        // Each box spans x from -getG()/2 to getG()/2 (points 4/3, 6/5, 12/11, 14/13), over four y
        // bands: 2 to T-H-S/2-1, T-H+S/2+1 to T-2, T+2 to T+H-S/2-1, and T+H+S/2+1 to 2T-2, with T
        // = getThikness(). With T=20, H=10, S=2, G=2 the bands are 2..8, 12..18, 22..28 and
        // 32..38, each 2 wide.
        boxes.add(new CaptureBoundingBox(pb.buildPoint4().getX(), pb.buildPoint2().getY(), pb.buildPoint3().getX(), pb.buildPoint3().getY()));
        boxes.add(new CaptureBoundingBox(pb.buildPoint6().getX(), pb.buildPoint6().getY(), pb.buildPoint5().getX(), pb.buildPoint7().getY()));
        boxes.add(new CaptureBoundingBox(pb.buildPoint12().getX(), pb.buildPoint10().getY(), pb.buildPoint11().getX(), pb.buildPoint11().getY()));

        boxes.add(new CaptureBoundingBox(pb.buildPoint14().getX(), pb.buildPoint14().getY(), pb.buildPoint13().getX(), pb.buildPoint15().getY()));

        //area
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        // The right-side segments are listed in increasing y, then the left side in decreasing y.
        // The flag is true beside boxes 1 and 3, where the bevel narrows toward the gap as y grows
        // (point 1 at x 4.46 to point 3 at x 1), and false beside boxes 2 and 4, where it widens.
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint1(), pb.buildPoint3(), true));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint5(), pb.buildPoint7(), false));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint9(), pb.buildPoint11(), true));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint13(), pb.buildPoint15(), false));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint16(), pb.buildPoint14(), false));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint12(), pb.buildPoint10(), true));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint8(), pb.buildPoint6(), false));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint4(), pb.buildPoint2(), true));

        // The full sixteen-point list from getPoint2ds goes into the shape along with the boxes
        // and areas.
        CaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(boxes, areas, pb.getPoint2ds());
        boolean restart = true;

        // state.index is where the next A scan resumes; existAi leaves it one past the element it
        // returns. Example: ai=[A,B,C] and A pairs, so the index becomes 1; A is removed, leaving
        // [B,C]; the index drops back to 0, and the next scan starts at B.
        StateIndex state = new StateIndex();
        while(restart)
        {
            // The loop continues while existAi finds a candidate, whether or not it pairs. Each
            // round either advances the index or shrinks ai, so the loop ends once a scan reaches
            // the end of ai.
            restart = false;
            CaptureAssistIndicationInput aii = existAi(ai, weldProfile, algoInput, weldShape, state);
            if(aii != null)
            {
                restart = true;
                // Only the first B-side match in list order is taken; later candidates that also
                // pass are ignored, and an unpaired A is simply skipped on the next scan.
                CaptureAssistIndicationInput bji = existBj(bj,aii,  weldProfile, algoInput, userInput);
                if(bji != null)
                {
                    AssistAlgoGroupement ag = new AssistAlgoGroupement();
                    ag.classification = getTypeClassification();
                    ag.indications.add(aii.getCaptureIndication());
                    ag.indications.add(bji.getCaptureIndication());
                    result.assistAlgoGroupements.add(ag);

                    // Recording both in the input's used set and removing them from the working
                    // lists keeps each indication in at most one group.
                    input.addUsed(aii);
                    input.addUsed(bji);
                    ai.remove(aii);
                    bj.remove(bji);

                    // Undoes the increment made for the removed A, so the element that slid into
                    // its slot is not skipped; the clamp keeps the resume point non-negative.
                    state.index--;

                    if(state.index < 0)
                        state.index = 0;
                }
            }
        }
        return result;
    }

    /**
     * Same pairing loop as processChamferDoubleV, but with the single-V builder, so the shape has
     * two boxes and four areas.
     */
    private AssistAlgoResult processChamferV(CaptureAssistAlgoInput input)
    {
        AssistAlgoResult result = new AssistAlgoResult();
        final ICaptureAssistWeldProfile weldProfile = input.getDataInput().getCaptureWeldProfile();
        final CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();
        final AssistAnalysisInput algoInput = input.getDataInput().getAlgoInput();


        List<CaptureAssistIndicationInput> ai_t = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> bj_t = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> ai = new ArrayList<>();
        List<CaptureAssistIndicationInput> bj = new ArrayList<>();

        //clean
        for(CaptureAssistIndicationInput a: ai_t)
            if(!input.getUsed().contains(a))
                ai.add(a);

        for(CaptureAssistIndicationInput b: bj_t)
            if(!input.getUsed().contains(b))
                bj.add(b);

        // build chamfer zone
        ProfileVSlagBuilder pb = new ProfileVSlagBuilder(weldProfile, algoInput);

        //box
        List<CaptureBoundingBox> boxes = new ArrayList<>();
        // Both boxes span x from -getG()/2 to getG()/2 and cover y from 2 to T-S-1 and from T+S+1
        // to 2T-2, so the band of width 2S+2 around T lies outside both. With T=20, S=2, G=2 the
        // ranges are y 2..17 and 23..38.
        boxes.add(new CaptureBoundingBox(pb.buildPoint4().getX(), pb.buildPoint2().getY(), pb.buildPoint3().getX(), pb.buildPoint3().getY()));
        boxes.add(new CaptureBoundingBox(pb.buildPoint6().getX(), pb.buildPoint6().getY(), pb.buildPoint5().getX(), pb.buildPoint7().getY()));

        //area
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        // Right-side segments come in increasing y, then the left side in decreasing y. The flag
        // is true for the lower pair, which narrows toward the gap, and false for the upper pair,
        // which widens toward points 7 and 8.
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint1(), pb.buildPoint3(), true));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint5(), pb.buildPoint7(), false));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint8(), pb.buildPoint6(), false));
        areas.add(new CaptureAssistWeldShape.Area(pb.buildPoint4(), pb.buildPoint2(), true));

        CaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(boxes, areas, pb.getPoint2ds());
        boolean restart = true;

        StateIndex state = new StateIndex();
        while(restart)
        {
            restart = false;
            CaptureAssistIndicationInput aii = existAi(ai, weldProfile, algoInput, weldShape, state);
            if(aii != null)
            {
                restart = true;
                CaptureAssistIndicationInput bji = existBj(bj,aii,  weldProfile, algoInput, userInput);
                if(bji != null)
                {
                    AssistAlgoGroupement ag = new AssistAlgoGroupement();
                    ag.classification = getTypeClassification();
                    ag.indications.add(aii.getCaptureIndication());
                    ag.indications.add(bji.getCaptureIndication());
                    result.assistAlgoGroupements.add(ag);

                    input.addUsed(aii);
                    input.addUsed(bji);
                    ai.remove(aii);
                    bj.remove(bji);

                    state.index--;

                    if(state.index < 0)
                        state.index = 0;
                }
            }
        }

        return result;
    }

    /**
     * Returns the first indication from state.index on whose peak amplitude is strictly between
     * getAMinSLG() and getAMaxSLG() and whose ellipse centre (x, z) the weld shape reports as
     * inside. Returns null once the list is exhausted.
     */
    private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> ai, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput algoInput, ICaptureAssistWeldShape weldShape, StateIndex state)
    {
        for(int i = state.index ; i < ai.size(); i++)
        {
            // Incrementing before the test leaves the resume point one past a returned element,
            // which the caller relies on when it steps back after a removal.
            state.index++;
            CaptureAssistIndicationInput aii = ai.get(i);

            // predicate on A
            boolean c1 = aii.getAmpMax() > algoInput.getAMinSLG() && aii.getAmpMax() < algoInput.getAMaxSLG();
            boolean c2 = weldShape.isIn(aii.getxEllipse(), aii.getzEllipse());

            if(c1 && c2)
                return aii;
        }

        return null;
    }

    /**
     * Returns the first B-side indication that lines up with aii: its y peak is within aii's
     * length, its own amplitude is in the slag window, its amplitude is within 6 of aii's, and its
     * position matches. All comparisons are strict, so a difference exactly at a limit fails.
     */
    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> bj, CaptureAssistIndicationInput aii, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput)
    {

        for(CaptureAssistIndicationInput bii: bj)
        {
            boolean c1 = Math.abs(bii.getyAmpMax()-aii.getyAmpMax()) < aii.getLength(); // Length
            boolean c2 = (bii.getAmpMax() > algoInput.getAMinSLG() && bii.getAmpMax() < algoInput.getAMaxSLG()); // Amp B fix
            // Example: amplitudes 40 and 45 differ by 5 and pass; 40 and 46 differ by 6 and fail.
            boolean c3 = Math.abs(aii.getAmpMax() - bii.getAmpMax()) < 6; //Amp different

            // The x gates widen by the user's axial tolerance, so a tolerance of 2 accepts x
            // differences under 5; the z gates stay fixed at 3.
            boolean c4 = Math.abs(aii.getxEllipse() - bii.getxEllipse()) < 3 +userInput.getAxialTolerance(); //ellipse x gate
            boolean c5 = Math.abs(aii.getzEllipse() - bii.getzEllipse()) < 3; //ellipse z gate

            boolean c6 = Math.abs(aii.getxAmpMax() - bii.getxAmpMax()) < 3 +userInput.getAxialTolerance(); // peak x gate
            boolean c7 = Math.abs(aii.getzAmpMax() - bii.getzAmpMax()) < 3; // peak z gate

            // Either the ellipse centres or the peak positions must agree in both x and z;
            // agreeing in x by one measure and in z by the other does not pass.
            if(c1 && c2 && c3 && ((c4&&c5)||(c6&&c7)) )
                return bii;
        }
        return null;
    }


    /**
     * Computes the eight single-V points from the profile on every call, with nothing cached; each
     * even-numbered point is the preceding odd one with x negated. With G=2, T=20, S=2 and
     * getAlpha1()=60, points 1, 3, 5 and 7 are (9.66, 2), (1, 17), (1, 23) and (9.66, 38).
     */
    public static class ProfileVSlagBuilder
    {
        public final ICaptureAssistWeldProfile profile;
        public final AssistAnalysisInput userinput;

        public ProfileVSlagBuilder(ICaptureAssistWeldProfile profile, AssistAnalysisInput userInput)
        {
            this.userinput = userInput;
            this.profile = profile;
        }

        /**
         * Returns freshly built points in number order, 1 to 8.
         */
        public List<CapturePoint2D> getPoint2ds()
        {
            List<CapturePoint2D> list = new ArrayList<>();
            list.add(buildPoint1());
            list.add(buildPoint2());
            list.add(buildPoint3());
            list.add(buildPoint4());
            list.add(buildPoint5());
            list.add(buildPoint6());
            list.add(buildPoint7());
            list.add(buildPoint8());
            return list;
        }

        public CapturePoint2D buildPoint8()
        {
            CapturePoint2D p = buildPoint7();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint7()
        {
            // Shares point 1's x at y 2T-2, so the upper bevel mirrors the lower one about y=T.
            double x = profile.getG()/2 + (profile.getThikness()-profile.getS() -3)*Math.tan(Math.toRadians(profile.getAlpha1()/2));
            double y = 2*profile.getThikness() - 2;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint6()
        {
            CapturePoint2D p = buildPoint5();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        /**
         * Point 5 sits S+1 above T and point 3 sits S+1 below it, which leaves a band of width
         * 2S+2 between them.
         */
        public CapturePoint2D buildPoint5()
        {
            double x = profile.getG()/2;
            double y = profile.getThikness()+profile.getS()+1;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint4()
        {
            CapturePoint2D p = buildPoint3();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint3()
        {
            double x = profile.getG()/2;
            double y = profile.getThikness()-profile.getS()-1;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint2()
        {
            CapturePoint2D p = buildPoint1();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint1()
        {
            // Half the gap plus (getThikness()-getS()-3)·tan(getAlpha1()/2), with the angle
            // converted from degrees to radians; an angle of 0 gives x = getG()/2.
            double x = profile.getG()/2 + (profile.getThikness()-profile.getS() -3)*Math.tan(Math.toRadians(profile.getAlpha1()/2));
            double y = 2;
            return new CapturePoint2D(x,y);
        }
    }
    /**
     * Double-V counterpart with sixteen points, four per y band, split around T by getH() with
     * getS()/2 margins. getAlpha1() sets the outer bevels (points 1, 2, 15, 16) and getAlpha2()
     * the inner ones (points 7 to 10). With G=2, T=20, H=10, S=2 and both angles 60, the odd
     * points are (4.46,2), (1,8), (1,12), (4.46,18), (4.46,22), (1,28), (1,32), (4.46,38).
     */
    public static class ProfileDoubleVSlagBuilder
    {
        public final ICaptureAssistWeldProfile profile;
        public final AssistAnalysisInput userinput;

        public ProfileDoubleVSlagBuilder(ICaptureAssistWeldProfile profile, AssistAnalysisInput userInput)
        {
            this.userinput = userInput;
            this.profile = profile;
        }

        public List<CapturePoint2D> getPoint2ds()
        {
            List<CapturePoint2D> list = new ArrayList<>();
            list.add(buildPoint1());
            list.add(buildPoint2());
            list.add(buildPoint3());
            list.add(buildPoint4());
            list.add(buildPoint5());
            list.add(buildPoint6());
            list.add(buildPoint7());
            list.add(buildPoint8());
            list.add(buildPoint9());
            list.add(buildPoint10());
            list.add(buildPoint11());
            list.add(buildPoint12());
            list.add(buildPoint13());
            list.add(buildPoint14());
            list.add(buildPoint15());
            list.add(buildPoint16());
            return list;
        }

        public CapturePoint2D buildPoint16()
        {
            CapturePoint2D p = buildPoint15();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint15()
        {
            // Uses the same run and getAlpha1() as point 1, placed at 2T-2, so the outer bevels
            // mirror each other about y=T.
            double x = profile.getG()/2 + (profile.getThikness()-profile.getH()-profile.getS()/2 -3)*Math.tan(Math.toRadians(profile.getAlpha1()/2));
            double y = 2*profile.getThikness()-2;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint14()
        {
            CapturePoint2D p = buildPoint13();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint13()
        {
            double x = profile.getG()/2;
            double y = profile.getThikness() + profile.getH() + profile.getS()/2 + 1;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint12()
        {
            CapturePoint2D p = buildPoint11();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint11()
        {
            double x = profile.getG()/2;
            double y = profile.getThikness() + profile.getH() - profile.getS()/2 - 1;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint10()
        {
            CapturePoint2D p = buildPoint9();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint9()
        {
            // The inner bevels use getH()-getS()/2-3 as their run and half of getAlpha2(); points
            // 7 and 9 share this x, at T-2 and T+2.
            double x = profile.getG()/2 + (profile.getH()-profile.getS()/2 -3)*Math.tan(Math.toRadians(profile.getAlpha2()/2));
            double y = profile.getThikness() + 2;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint8()
        {
            CapturePoint2D p = buildPoint7();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint7()
        {
            double x = profile.getG()/2 + (profile.getH()-profile.getS()/2 -3)*Math.tan(Math.toRadians(profile.getAlpha2()/2));
            double y = profile.getThikness() - 2;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint6()
        {
            CapturePoint2D p = buildPoint5();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint5()
        {
            double x = profile.getG()/2;
            double y = profile.getThikness() - profile.getH() + profile.getS()/2 +1;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint4()
        {
            CapturePoint2D p = buildPoint3();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        /**
         * Points 3 and 5 bracket T-H with a band S+2 wide that no box covers; points 11 and 13
         * bracket T+H the same way.
         */
        public CapturePoint2D buildPoint3()
        {
            double x = profile.getG()/2;
            double y = profile.getThikness() - profile.getH() - profile.getS()/2 - 1;
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint2()
        {
            CapturePoint2D p = buildPoint1();
            return new CapturePoint2D(-p.getX(), p.getY());
        }
        public CapturePoint2D buildPoint1()
        {
            // Outer bevel run is getThikness()-getH()-getS()/2-3. With T=20, H=10, S=2 that is 6,
            // and at 60 degrees it adds 6·tan(30°) ≈ 3.46 to getG()/2.
            double x = profile.getG()/2 + (profile.getThikness()-profile.getH() - profile.getS()/2 -3)*Math.tan(Math.toRadians(profile.getAlpha1()/2));
            double y = 2;
            return new CapturePoint2D(x,y);
        }
    }

}
