/*
 * Classifies indication groups as a crack in the weld metal for V and double-V chamfer profiles.
 * Unused indications of the sets given by getPa1 and getPa2 form the candidate lists aI and bJ. An
 * ai must exceed the detection threshold and lie inside a weld shape built from profile-derived
 * points; then a matching bj, a second aI entry ak and a second bJ entry bL are sought in that
 * order. Each complete group becomes one groupement, is marked used on the input and leaves both
 * lists, while a StateIndex cursor resumes the ai scan. Double-V profiles search with an inner,
 * then an outer shape over the same lists.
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
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoCrackInTheWeldMetal extends ACaptureAssistAlgo {

    public CaptureAssistAlgoCrackInTheWeldMetal(){
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.CrackInTheWeldMetal);
    }

    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput input) {
        // The V test comes first, so a profile reporting both kinds is handled as V. A profile
        // reporting neither ends in a RuntimeException without a message, so callers must pass
        // only V or double-V profiles.
        if(input.getDataInput().getCaptureWeldProfile().isChamferV())
            return processChamferV(input);
        else if(input.getDataInput().getCaptureWeldProfile().isChamferDoubleV())
            return processChamferDoubleV(input);
        throw new RuntimeException();
    }

    private AssistAlgoResult processChamferV(CaptureAssistAlgoInput input) {
        AssistAlgoResult result = new AssistAlgoResult();
        ICaptureAssistWeldProfile profile = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput dataInput = input.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser user = input.getDataInput().getUserInput();
        CaptureAssistModelInput modelInput = input.getDataInput().getModelInput();
        // Indications already in getUsed are dropped while aI and bJ are built. The loop below
        // adds every grouped indication to that same set, so lists built later from this input
        // skip them.
        List<CaptureAssistIndicationInput> pa1from = input.getIndications( input.getPa1());
        List<CaptureAssistIndicationInput> pa2from = input.getIndications( input.getPa2());
        List<CaptureAssistIndicationInput> aI = new ArrayList<>(),bJ = new ArrayList<>();
        for(CaptureAssistIndicationInput in : pa1from)
            if(input.getUsed().contains(in)==false) aI.add(in);
        for(CaptureAssistIndicationInput in : pa2from)
            if(input.getUsed().contains(in)==false) bJ.add(in);
        // The builder keeps no computed values and recomputes each point from the profile and user
        // getters on every call. The box, the areas and the point list therefore all come from the
        // same formulas.
        ProfileVBuilder builder = new ProfileVBuilder(profile,user);
        List<CaptureBoundingBox> rects = new ArrayList<>();
        // Point4 is point1 mirrored across x = 0, so the first and third arguments are opposite
        // values. Example: G 2, getThikness 20, S 2, alpha1 60 and getExaminatonVolume 1 give the
        // arguments -9.238, 38, 9.238, 46.
        rects.add(new CaptureBoundingBox(builder.buildPoint4().getX(),builder.buildPoint4().getY(),builder.buildPoint1().getX(),builder.buildPoint2().getY()));
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        // The first area pairs point1 with point2 on the positive-x side, and the second pairs
        // their mirror images point3 and point4. shape.isIn later tests each ai position against
        // these.
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint1(),builder.buildPoint2(),false));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint3(),builder.buildPoint4(),false));
        CaptureAssistWeldShape shape = new CaptureAssistWeldShape(rects,areas, builder.getPoint2ds());
        // exist stays true whenever existAi finds a candidate, even when no full group follows, so
        // the loop goes on to later aI entries. It stops only when existAi runs off the end and
        // returns null. It ends because every call moves the cursor past at least one entry, and
        // the cursor moves back by at most two only when aI has lost two entries.
        boolean exist = true;
        StateIndex index=new StateIndex();
        while(exist!=false)
        {
            exist=false;
            CaptureAssistIndicationInput ai = existAi(aI,profile,dataInput,index,user,shape);
            if (ai!=null)
            {
                exist = true;
                // bj is searched from the start of bJ each time, and the first match in list order
                // is taken.
                CaptureAssistIndicationInput bj = existBj(bJ,ai,profile,dataInput,modelInput,user);
                if (bj!=null)
                {
                    //Ak exists ?
                    CaptureAssistIndicationInput ak = existAk(aI,ai,profile,dataInput,modelInput);
                    // ak is searched over all of aI, before or after the cursor, and needs only
                    // the position checks in existAk. It need not pass the amplitude threshold or
                    // the shape test that ai had to pass.
                    if (ak!=null)
                    {
                        // bL must match both ak and bj. If none does, ai, bj and ak stay in their
                        // lists unmarked and can still pair with other partners later.
                        CaptureAssistIndicationInput bL = existBL(bJ,ak,bj,profile,dataInput,modelInput,user);
                        if (bL!=null)
                        {
                            AssistAlgoGroupement groupement=new AssistAlgoGroupement();
                            groupement.classification=getTypeClassification();
                            groupement.indications.add(ai.getCaptureIndication());
                            groupement.indications.add(bj.getCaptureIndication());
                            groupement.indications.add(ak.getCaptureIndication());
                            groupement.indications.add(bL.getCaptureIndication());
                            result.assistAlgoGroupements.add(groupement);
                            // Marking all four on the shared input hides them from any list later
                            // built from getUsed. The removals below take them out of the lists
                            // this loop is still scanning.
                            input.addUsed(ai); input.addUsed(ak); input.addUsed(bj); input.addUsed(bL);
                            // akPos must be read before the removals, because afterwards indexOf
                            // returns -1, which is always below the cursor. Example: with aI =
                            // [ak, x, ai, y] the cursor is 3 after ai is found. It drops to 2, and
                            // akPos 0 is below that, so it drops to 1. In the remaining [x, y],
                            // position 1 is y, the next unexamined entry.
                            int akPos = aI.indexOf(ak);
                            bJ.remove(bL);aI.remove(ai);aI.remove(ak);bJ.remove(bj);
                            // Four entries were just removed from aI. Ai sat before index.index,
                            // so the cursor is moved back one to keep it on the next unexamined
                            // element. If Ak also sat before the cursor, it is moved back once
                            // more.
                            index.index--;
                            if (akPos < index.index) index.index--;
                            if (index.index<0) index.index=0;
                        }
                    }
                }
            }
        }
        // result holds one groupement per completed group, in the order found, and is empty when
        // none formed.
        return result;

    }

    /**
     * Computes the four corner points of the V search shape. The profile and user settings are
     * read afresh on every build call.
     */
    private static class ProfileVBuilder{

        public final ICaptureAssistWeldProfile profile;
        public final CaptureAssistAnalysisInputUser userinput;

        public ProfileVBuilder(ICaptureAssistWeldProfile profile, CaptureAssistAnalysisInputUser userinput) {
            this.userinput = userinput;
            this.profile = profile;
        }

        public List<CapturePoint2D> getPoint2ds(){
            List<CapturePoint2D> pts =new ArrayList<>();
            pts.add(buildPoint1());
            pts.add(buildPoint2());
            pts.add(buildPoint3());
            pts.add(buildPoint4());
            return pts;
        }

        public CapturePoint2D buildPoint4(){
            CapturePoint2D pt1 = buildPoint1();
            // Keeps point1's y and negates its x; buildPoint3 does the same for point2, so the
            // shape is symmetric about x = 0.
            return new CapturePoint2D(-pt1.getX(),pt1.getY());
        }

        public CapturePoint2D buildPoint3(){
            CapturePoint2D pt2 = buildPoint2();
            return new CapturePoint2D(-pt2.getX(),pt2.getY());
        }

        public CapturePoint2D buildPoint2(){
            // Point2 uses 1.3 times getThikness where point1 uses 0.9; each bracket subtracts S
            // and is scaled by tan(alpha1/2), then G/2 is added and getExaminatonVolume
            // subtracted. Example: G 2, getThikness 20, S 2, alpha1 60 and volume 1 give x = 1 +
            // 24 × 0.5774 - 1 = 13.856 and y = 46.
            double x = (profile.getG()/2.0) + (1.3 * profile.getThikness() - profile.getS())*
                    Math.tan(Math.toRadians(profile.getAlpha1()/2.0)) - userinput.getExaminatonVolume();
            double y = 2.3 * profile.getThikness();
            return new CapturePoint2D(x,y);
        }


        public CapturePoint2D buildPoint1(){
            double x = (profile.getG()/2.0) + (0.9 * profile.getThikness() - profile.getS())*
                    Math.tan(Math.toRadians(profile.getAlpha1()/2.0)) - userinput.getExaminatonVolume();
            // For the same example, point1 is (1 + 16 × 0.5774 - 1, 38) = (9.238, 38). For alpha1
            // between 0 and 180, an S above 0.9 × getThikness makes the bracket negative and pulls
            // x below G/2 minus the volume.
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x,y);
        }


    }

    //************************* Chamfer Double V profile  ********************************

    private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput input) {
        // Both passes share aI, bJ, result and input, and inner runs first. Indications it groups
        // are therefore gone before outer starts, and outer's groupements follow inner's in the
        // result.
        AssistAlgoResult result = new AssistAlgoResult();
        ICaptureAssistWeldProfile profile = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput dataInput = input.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser user = input.getDataInput().getUserInput();
        CaptureAssistModelInput modelInput = input.getDataInput().getModelInput();
        List<CaptureAssistIndicationInput> pa1from = input.getIndications( input.getPa1());
        List<CaptureAssistIndicationInput> pa2from = input.getIndications( input.getPa2());
        List<CaptureAssistIndicationInput> aI = new ArrayList<>(),bJ = new ArrayList<>();
        for(CaptureAssistIndicationInput in : pa1from)
            if(input.getUsed().contains(in)==false) aI.add(in);
        for(CaptureAssistIndicationInput in : pa2from)
            if(input.getUsed().contains(in)==false) bJ.add(in);

        inner(aI,bJ,profile,dataInput,user,modelInput,result,input);
        outer(aI,bJ,profile,dataInput,user,modelInput,result,input);
        return result;
    }

    /**
     * Runs the same grouping loop as processChamferV, but with the inner double-V shape, the
     * existVVInner searches and its own fresh cursor. It changes aI, bJ, result and input in
     * place.
     */
    private void inner(List<CaptureAssistIndicationInput> aI,List<CaptureAssistIndicationInput> bJ,ICaptureAssistWeldProfile profile,AssistAnalysisInput dataInput,
            CaptureAssistAnalysisInputUser user,CaptureAssistModelInput modelInput,AssistAlgoResult result,CaptureAssistAlgoInput input) {
        boolean exist=true;
        StateIndex index=new StateIndex();
        ProfileDoubleVInnerBuilder builder = new ProfileDoubleVInnerBuilder(profile,user);
        List<CaptureBoundingBox> rects = new ArrayList<>();
        // Points 1 and 2 share one x here. With G 2, getThikness 20, H 8, S 2, alpha2 60 and axial
        // tolerance 1, the box arguments are -4.041, 18, 4.041, 24.
        rects.add(new CaptureBoundingBox(builder.buildPoint4().getX(),builder.buildPoint4().getY(),builder.buildPoint1().getX(),builder.buildPoint2().getY()));
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint1(),builder.buildPoint2(),false));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint3(),builder.buildPoint4(),false));
        CaptureAssistWeldShape shape = new CaptureAssistWeldShape(rects,areas, builder.getPoint2ds());
        // The loop ends for the same reason as the V loop: each found ai moves the cursor forward,
        // and only a completed group, which removes two aI entries, moves it back.
        while(exist==true)
        {
            exist=false;
            CaptureAssistIndicationInput ai = existVVInnerAi(aI,profile,dataInput,index,user,shape);
            if (ai!=null)
            {
                exist = true;
                CaptureAssistIndicationInput bj = existVVInnerBj(bJ,ai,profile,dataInput,modelInput,user);
                if (bj!=null)
                {
                    //Ak exists ?
                    CaptureAssistIndicationInput ak = existAk(aI,ai,profile,dataInput,modelInput);
                    if (ak!=null)
                    {
                        CaptureAssistIndicationInput bL = existBL(bJ,ak,bj,profile,dataInput,modelInput,user);
                        if (bL!=null)
                        {
                            AssistAlgoGroupement groupement=new AssistAlgoGroupement();
                            groupement.classification=getTypeClassification();
                            groupement.indications.add(ai.getCaptureIndication());
                            groupement.indications.add(bj.getCaptureIndication());
                            groupement.indications.add(ak.getCaptureIndication());
                            groupement.indications.add(bL.getCaptureIndication());
                            result.assistAlgoGroupements.add(groupement);
                            input.addUsed(ai); input.addUsed(ak); input.addUsed(bj); input.addUsed(bL);
                            // Example where ak follows ai: aI = [x, ai, y, ak] leaves the cursor
                            // at 2. It drops to 1, and akPos 3 is not below it, so it stays at 1,
                            // which is y in the remaining [x, y].
                            int akPos = aI.indexOf(ak);
                            bJ.remove(bL);aI.remove(ai);aI.remove(ak);bJ.remove(bj);
                            index.index--;
                            if (akPos < index.index) index.index--;
                            if (index.index<0) index.index=0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after inner on the lists inner left behind, using the outer shape and the existVVOuter
     * searches. existAk and existBL are shared with the other loops, so only the choice of ai and
     * bj differs.
     */
    private void outer(List<CaptureAssistIndicationInput> aI,List<CaptureAssistIndicationInput> bJ,ICaptureAssistWeldProfile profile,AssistAnalysisInput dataInput,
            CaptureAssistAnalysisInputUser user,CaptureAssistModelInput modelInput,AssistAlgoResult result,CaptureAssistAlgoInput input)
    {
        boolean exist=true;
        StateIndex index=new StateIndex();
        ProfileDoubleVOuterBuilder builder = new ProfileDoubleVOuterBuilder(profile,user);
        List<CaptureBoundingBox> rects = new ArrayList<>();
        // With G 2, getThikness 20, H 8, S 2, alpha1 60 and axial tolerance 1, x = 1 + 11 × 0.5774
        // - 1 = 6.351, so the box arguments are -6.351, 38, 6.351, 46.
        rects.add(new CaptureBoundingBox(builder.buildPoint4().getX(),builder.buildPoint4().getY(),builder.buildPoint1().getX(),builder.buildPoint2().getY()));
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint1(),builder.buildPoint2(),false));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint3(),builder.buildPoint4(),false));
        CaptureAssistWeldShape shape = new CaptureAssistWeldShape(rects,areas, builder.getPoint2ds());
        while(exist==true)
        {
            exist=false;
            CaptureAssistIndicationInput ai = existVVOuterAi(aI,profile,dataInput,index,user,shape);
            if (ai!=null)
            {
                exist = true;
                CaptureAssistIndicationInput bj = existVVOuterBj(bJ,ai,profile,dataInput,modelInput,user);
                if (bj!=null)
                {
                    //Ak exists ?
                    CaptureAssistIndicationInput ak = existAk(aI,ai,profile,dataInput,modelInput);
                    if (ak!=null)
                    {
                        CaptureAssistIndicationInput bL = existBL(bJ,ak,bj,profile,dataInput,modelInput,user);
                        if (bL!=null)
                        {
                            AssistAlgoGroupement groupement=new AssistAlgoGroupement();
                            groupement.classification=getTypeClassification();
                            groupement.indications.add(ai.getCaptureIndication());
                            groupement.indications.add(bj.getCaptureIndication());
                            groupement.indications.add(ak.getCaptureIndication());
                            groupement.indications.add(bL.getCaptureIndication());
                            result.assistAlgoGroupements.add(groupement);
                            input.addUsed(ai); input.addUsed(ak); input.addUsed(bj); input.addUsed(bL);
                            int akPos = aI.indexOf(ak);
                            bJ.remove(bL);aI.remove(ai);aI.remove(ak);bJ.remove(bj);
                            index.index--;
                            if (akPos < index.index) index.index--;
                            if (index.index<0) index.index=0;
                        }
                    }
                }
            }
        }
    }


    /**
     * Inner double-V shape. Point1 and point2 share an x taken from H and alpha2, so the two
     * points of each area differ only in y, from 0.9 to 1.2 times getThikness. Points 3 and 4
     * mirror them to negative x.
     */
    private static class ProfileDoubleVInnerBuilder{

        public final ICaptureAssistWeldProfile profile;
        public final CaptureAssistAnalysisInputUser userinput;

        public ProfileDoubleVInnerBuilder(ICaptureAssistWeldProfile profile, CaptureAssistAnalysisInputUser userinput) {
            this.userinput = userinput;
            this.profile = profile;
        }

        public List<CapturePoint2D> getPoint2ds(){
            List<CapturePoint2D> pts =new ArrayList<>();
            pts.add(buildPoint1());
            pts.add(buildPoint2());
            pts.add(buildPoint3());
            pts.add(buildPoint4());
            return pts;
        }

        public CapturePoint2D buildPoint4(){
            CapturePoint2D pt1 = buildPoint1();
            return new CapturePoint2D(-pt1.getX(),pt1.getY());
        }

        public CapturePoint2D buildPoint3(){
            CapturePoint2D pt2 = buildPoint2();
            return new CapturePoint2D(-pt2.getX(),pt2.getY());
        }

        public CapturePoint2D buildPoint2(){
            // x is G/2 plus (H - S/2) × tan(alpha2/2), reduced by getAxialTolerance rather than by
            // getExaminatonVolume as in the V builder.
            double x = (profile.getG()/2.0) + (profile.getH() - profile.getS()/2.0)*
                    Math.tan(Math.toRadians(profile.getAlpha2()/2.0)) - userinput.getAxialTolerance();
            double y = 1.2 * profile.getThikness();
            return new CapturePoint2D(x,y);
        }

        public CapturePoint2D buildPoint1(){
            double x = (profile.getG()/2.0) + (profile.getH() - profile.getS()/2.0)*
                    Math.tan(Math.toRadians(profile.getAlpha2()/2.0)) - userinput.getAxialTolerance();
            double y = 0.9 * profile.getThikness();
            return new CapturePoint2D(x,y);
        }


    }

    /**
     * Outer double-V shape. Both points share an x built from (getThikness - H - S/2) and alpha1,
     * and they span 1.9 to 2.3 times getThikness in y, the same y range as the V shape.
     */
    private static class ProfileDoubleVOuterBuilder{

        public final ICaptureAssistWeldProfile profile;
        public final CaptureAssistAnalysisInputUser userinput;

        public ProfileDoubleVOuterBuilder(ICaptureAssistWeldProfile profile, CaptureAssistAnalysisInputUser userinput) {
            this.userinput = userinput;
            this.profile = profile;
        }

        public List<CapturePoint2D> getPoint2ds(){
            List<CapturePoint2D> pts =new ArrayList<>();
            pts.add(buildPoint1());
            pts.add(buildPoint2());
            pts.add(buildPoint3());
            pts.add(buildPoint4());
            return pts;
        }

        public CapturePoint2D buildPoint4(){
            CapturePoint2D pt1 = buildPoint1();
            return new CapturePoint2D(-pt1.getX(),pt1.getY());
        }

        public CapturePoint2D buildPoint3(){
            CapturePoint2D pt2 = buildPoint2();
            return new CapturePoint2D(-pt2.getX(),pt2.getY());
        }

        public CapturePoint2D buildPoint2(){
            // When H + S/2 exceeds getThikness the bracket turns negative, and for alpha1 between
            // 0 and 180 x falls below G/2 minus the tolerance.
            double x = (profile.getG()/2.0) + (profile.getThikness() - profile.getH()- profile.getS()/2.0)*
                    Math.tan(Math.toRadians(profile.getAlpha1()/2.0)) - userinput.getAxialTolerance();
            double y = 2.3 * profile.getThikness();
            return new CapturePoint2D(x,y);
        }


        public CapturePoint2D buildPoint1(){
            double x = (profile.getG()/2.0) + (profile.getThikness() - profile.getH()- profile.getS()/2.0)*
                    Math.tan(Math.toRadians(profile.getAlpha1()/2.0)) - userinput.getAxialTolerance();
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x,y);
        }


    }

    /**
     * Returns the first aI entry from the cursor onward whose getAmpMax is strictly above the
     * detection threshold and whose (getxEllipse, getzEllipse) lies in the shape. The cursor is
     * bumped for every entry looked at, the returned one included, so the next call resumes just
     * past ai. With no match the cursor ends at aI.size(), and a cursor already past the end
     * returns null without moving.
     */
    private CaptureAssistIndicationInput existAi(
            List<CaptureAssistIndicationInput> aI,
            ICaptureAssistWeldProfile profile,
            AssistAnalysisInput dataInput,
            StateIndex index,
            CaptureAssistAnalysisInputUser user,
            ICaptureAssistWeldShape shape) {


        for (int i = index.index;i<aI.size();i++)
        {
            index.index++;
            CaptureAssistIndicationInput in = aI.get(i);
            boolean d =   in.getAmpMax()>user.getDetectionThreshold();
            boolean c = shape.isIn(in.getxEllipse(),in.getzEllipse());
            if (d && c) return in;
        }
        return null;
    }

    /**
     * Returns the first bJ entry that lines up with ai. Its y must be within ai's getLength. The
     * lengths must be within a ratio of 3, or the longer must lie between 4 and 8 times
     * getPunctualLength. getzEllipse must be 1.9 to 2.25 times getThikness and the amplitude at or
     * above the threshold. Finally, the ellipse x or the amplitude-peak x must be within the axial
     * tolerance plus 1.5 × (getSpeedWaveT/1000)/getFreqTrad.
     */
    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> bJ,CaptureAssistIndicationInput ai,ICaptureAssistWeldProfile profile,AssistAnalysisInput dataInput
            ,CaptureAssistModelInput modelInput,CaptureAssistAnalysisInputUser user)
    {
        for (int i=0;i<bJ.size();i++)
        {
            CaptureAssistIndicationInput bJTmp = bJ.get(i);
            boolean a1=Math.abs(bJTmp.getyAmpMax()-ai.getyAmpMax())<=ai.getLength();
            // Example: lengths 4 and 16 give a ratio of 4 and fail a2. With getPunctualLength 2,
            // the longer length 16 lies in [8, 16], so a3 passes and the pair is still accepted.
            boolean a2 = Math.max(ai.getLength(),bJTmp.getLength())/Math.min(ai.getLength(), bJTmp.getLength())<=3.0;
            boolean a3 = Math.max(ai.getLength(),bJTmp.getLength())<=8.0*user.getPunctualLength() && Math.max(ai.getLength(),bJTmp.getLength())>=4.0*user.getPunctualLength();
            boolean b1 = bJTmp.getzEllipse()>=(1.9)*profile.getThikness() && bJTmp.getzEllipse()<=(2.25)*profile.getThikness();
            boolean c = bJTmp.getAmpMax()>=user.getDetectionThreshold();
            // Example: getAxialTolerance 2, getSpeedWaveT 3200 and getFreqTrad 5 give 2 + 1.5 ×
            // 0.64 = 2.96. Here the offset must be strictly below that, while the double-V
            // searches also accept equality.
            boolean d1 = Math.abs(ai.getxEllipse()-bJTmp.getxEllipse())<user.getAxialTolerance()+1.5*(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            boolean d2 = Math.abs(ai.getxAmpMax()-bJTmp.getxAmpMax())<user.getAxialTolerance()+1.5*(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            if ((a1 && (a2||a3) && b1 && c && (d1||d2))) return bJTmp;
        }
        return null;
    }

    /**
     * Returns the first aI entry, other than ai by reference, that sits close to ai. Its ellipse x
     * or peak x must be within getThikness/3 × tan 10° plus (getSpeedWaveT/1000)/getFreqTrad of
     * ai's. Its getzAmpMax must be at least 0.5 below ai's, and its getyAmpMax within getThikness
     * of ai's. Example: getThikness 20, getSpeedWaveT 3200 and getFreqTrad 5 give 1.176 + 0.64 =
     * 1.816.
     */
    private CaptureAssistIndicationInput existAk(List<CaptureAssistIndicationInput> aI,CaptureAssistIndicationInput ai,ICaptureAssistWeldProfile profile,AssistAnalysisInput dataInput
            ,CaptureAssistModelInput modelInput)
    {
        for (int k=0;k<aI.size();k++)
        {
            CaptureAssistIndicationInput aIK = aI.get(k);
            if(ai == aIK) continue;
            boolean b1 = Math.abs(aIK.getxEllipse()-ai.getxEllipse())<=(1.0/3.0)*profile.getThikness()*Math.tan(Math.toRadians(10.0))+(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            boolean b2 = Math.abs(aIK.getxAmpMax()-ai.getxAmpMax())<=(1.0/3.0)*profile.getThikness()*Math.tan(Math.toRadians(10.0))+(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            boolean c = aIK.getzAmpMax()+0.5<=ai.getzAmpMax();
            boolean d = aIK.getyAmpMax()>=ai.getyAmpMax()-(profile.getThikness()) && aIK.getyAmpMax()<=ai.getyAmpMax()+(profile.getThikness());
            if ((b1||b2)&&c&&d) return aIK;
        }
        return null;
    }

    /**
     * Returns the first bJ entry, other than bj by reference, whose getyAmpMax is within
     * getThikness of ak's and that also matches by x. Because && binds tighter than ||, the x test
     * is (b1 and b2) or (b3 and b4). Each pair requires closeness to bj within the existAk
     * tolerance and closeness to ak within the axial tolerance plus the wave term. That wave term
     * is scaled by 1 for ellipse x and by 1.5 for peak x.
     */
    private CaptureAssistIndicationInput existBL(List<CaptureAssistIndicationInput> bJ,CaptureAssistIndicationInput ak,CaptureAssistIndicationInput bj,ICaptureAssistWeldProfile profile,AssistAnalysisInput dataInput
            ,CaptureAssistModelInput modelInput,CaptureAssistAnalysisInputUser user)
    {
        for (int l = 0;l<bJ.size();l++)
        {
            CaptureAssistIndicationInput bLTmp = bJ.get(l);
            if (bLTmp==bj) continue;
            boolean b1 = Math.abs(bLTmp.getxEllipse()-bj.getxEllipse())<=(1.0/3.0)*profile.getThikness()*Math.tan(Math.toRadians(10))+(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            boolean b2 = Math.abs(bLTmp.getxEllipse()-ak.getxEllipse())<=(user.getAxialTolerance()+(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad());
            boolean b3 = Math.abs(bLTmp.getxAmpMax()-bj.getxAmpMax())<=(1.0/3.0)*profile.getThikness()*Math.tan(Math.toRadians(10))+(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            boolean b4 = Math.abs(bLTmp.getxAmpMax()-ak.getxAmpMax())<=(user.getAxialTolerance()+1.5*(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad());
            boolean c = bLTmp.getyAmpMax()>=ak.getyAmpMax()-(profile.getThikness()) && bLTmp.getyAmpMax()<=ak.getyAmpMax()+(profile.getThikness());
            if ((b1&&b2||b3&&b4)&&c){ return bLTmp;}
        }
        return null;
    }

    //************************ These methods are dedicated to 'Double V' ******************************************
    private CaptureAssistIndicationInput existVVInnerAi(
            List<CaptureAssistIndicationInput> aI,
            ICaptureAssistWeldProfile profile,
            AssistAnalysisInput dataInput,
            StateIndex index,
            CaptureAssistAnalysisInputUser user,
            CaptureAssistWeldShape shape) {


        // Same scan as existAi, including the cursor bump for each examined entry, but the shape
        // is typed as the concrete CaptureAssistWeldShape.
        for (int i = index.index;i<aI.size();i++)
        {
            index.index++;
            CaptureAssistIndicationInput in = aI.get(i);
            boolean d = in.getAmpMax()>user.getDetectionThreshold();
            boolean c = shape.isIn(in.getxEllipse(),in.getzEllipse());
            if (d && c) return in;
        }
        return null;
    }

    /**
     * Differs from existBj in several tests. The y offset must be strictly below ai's getLength,
     * the length ratio of 3 is required with no getPunctualLength fallback, the amplitude must be
     * strictly above the threshold, and the x offsets may equal the tolerance. Depth is limited to
     * 0.9 to 1.2 times getThikness, the y range of the inner shape.
     */
    private CaptureAssistIndicationInput existVVInnerBj(
            List<CaptureAssistIndicationInput> bJ,
            CaptureAssistIndicationInput ai,
            ICaptureAssistWeldProfile profile,
            AssistAnalysisInput dataInput,
            CaptureAssistModelInput modelInput,
            CaptureAssistAnalysisInputUser user)
    {
        for (int i=0;i<bJ.size();i++)
        {
            CaptureAssistIndicationInput bJTmp = bJ.get(i);
            boolean a1=Math.abs(bJTmp.getyAmpMax()-ai.getyAmpMax())<ai.getLength();
            boolean a2 = Math.max(ai.getLength(),bJTmp.getLength())/Math.min(ai.getLength(), bJTmp.getLength())<=3.0;
            boolean b1 = bJTmp.getzEllipse()>=(0.9)*profile.getThikness() && bJTmp.getzEllipse()<=(1.2)*profile.getThikness();
            boolean c = bJTmp.getAmpMax()>user.getDetectionThreshold();
            boolean d1 = Math.abs(ai.getxEllipse()-bJTmp.getxEllipse())<=user.getAxialTolerance()+1.5*(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            boolean d2 = Math.abs(ai.getxAmpMax()-bJTmp.getxAmpMax())<=user.getAxialTolerance()+1.5*(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            if (a1&&a2&&b1&&c&&(d1||d2)) return bJTmp;
        }
        return null;
    }

    /**
     * Identical to existVVInnerAi; the two differ only in the shape their callers pass in.
     */
    private CaptureAssistIndicationInput existVVOuterAi(
            List<CaptureAssistIndicationInput> aI,
            ICaptureAssistWeldProfile profile,
            AssistAnalysisInput dataInput,
            StateIndex index,
            CaptureAssistAnalysisInputUser user,
            CaptureAssistWeldShape shape) {


        for (int i = index.index;i<aI.size();i++)
        {
            index.index++;
            CaptureAssistIndicationInput in = aI.get(i);
            boolean d = in.getAmpMax()>user.getDetectionThreshold();
            boolean c = shape.isIn(in.getxEllipse(),in.getzEllipse());
            if (d && c) return in;
        }
        return null;
    }

    /**
     * Same tests as existVVInnerBj, except that getzEllipse must lie between 1.9 and 2.25 times
     * getThikness, inside the outer shape's y range. Example: getThikness 20 accepts depths from
     * 38 to 45.
     */
    private CaptureAssistIndicationInput existVVOuterBj(
            List<CaptureAssistIndicationInput> bJ,
            CaptureAssistIndicationInput ai,
            ICaptureAssistWeldProfile profile,
            AssistAnalysisInput dataInput,
            CaptureAssistModelInput modelInput,
            CaptureAssistAnalysisInputUser user)
    {
        for (int i=0;i<bJ.size();i++)
        {
            CaptureAssistIndicationInput bJTmp = bJ.get(i);
            boolean a1=Math.abs(bJTmp.getyAmpMax()-ai.getyAmpMax())<ai.getLength();
            boolean a2 = Math.max(ai.getLength(),bJTmp.getLength())/Math.min(ai.getLength(), bJTmp.getLength())<=3.0;
            boolean b1 = bJTmp.getzEllipse()>=(1.9)*profile.getThikness() && bJTmp.getzEllipse()<=(2.25)*profile.getThikness();
            boolean c = bJTmp.getAmpMax()>user.getDetectionThreshold();
            boolean d1 = Math.abs(ai.getxEllipse()-bJTmp.getxEllipse())<=user.getAxialTolerance()+1.5*(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            boolean d2 = Math.abs(ai.getxAmpMax()-bJTmp.getxAmpMax())<=user.getAxialTolerance()+1.5*(modelInput.getSpeedWaveT()/1000.0)/modelInput.getFreqTrad();
            if (a1&&a2&&b1&&c&&(d1||d2)) return bJTmp;
        }
        return null;
    }

}
