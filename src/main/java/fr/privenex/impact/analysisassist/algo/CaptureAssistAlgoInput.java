/*
 * Holds the state shared by the assist algorithms for one analysis: indications bucketed by
 * orientation, the data input, and two lists of indications already consumed. addIndication routes
 * each indication to an orientation through the TrPositionning, using its salvo id. The algorithms
 * read copies of these buckets through getIndications and the pa1–pa4 selectors, then record their
 * matches with addUsed and addUsedForGeometry. Because the used lists persist between algorithm
 * runs, the order in which the algorithms run decides which one claims an indication.
 * buildOppositePa summarises one orientation from its first stored indication.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureGatePeakDetection;
import fr.pelnenia.impact.segmentation.ellipse.CaptureEllipse2DFactory;
import fr.privenex.impact.analysisassist.CaptureAssistDataInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.filtering.CaptureAssistFiltering;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaptureAssistAlgoInput {

    /**
     * Buckets are created lazily, by addIndication or by a getIndications call for a missing key.
     */
    private final HashMap<CaptureAssistFiltering.OrientationPA, List<CaptureAssistIndicationInput>> map = new HashMap<CaptureAssistFiltering.OrientationPA, List<CaptureAssistIndicationInput>>();
    private final CaptureAssistDataInput dataInput;
    /**
     * Both lists hold each indication at most once, because the add methods check contains, which
     * relies on equals.
     */
    private final List<CaptureAssistIndicationInput> used = new ArrayList<CaptureAssistIndicationInput>();
    private final List<CaptureAssistIndicationInput> usedForGeometry = new ArrayList<CaptureAssistIndicationInput>();
    //entrées
    private final CaptureAssistFiltering.TrPositionning trPositionning;
    /**
     * pa1–pa4 default to A, B, C, D. setInputPa changes all four, keeping pa3 and pa4 as the pair
     * not chosen by pa1.
     */
    public transient CaptureAssistFiltering.OrientationPA pa1;
    public transient CaptureAssistFiltering.OrientationPA pa2;
    public transient CaptureAssistFiltering.OrientationPA pa3;
    public transient CaptureAssistFiltering.OrientationPA pa4;

    public CaptureAssistAlgoInput(CaptureAssistDataInput dataInput, CaptureAssistFiltering.TrPositionning trPositionning) {
        this.dataInput = dataInput;
        this.trPositionning = trPositionning;
        this.pa1 = CaptureAssistFiltering.OrientationPA.A;
        this.pa2 = CaptureAssistFiltering.OrientationPA.B;
        this.pa3 = CaptureAssistFiltering.OrientationPA.C;
        this.pa4 = CaptureAssistFiltering.OrientationPA.D;
    }

    public void addUsed(CaptureAssistIndicationInput indicationInput) {
        if (used.contains(indicationInput)) {
            return;
        }
        used.add(indicationInput);
    }

    public void addUsedForGeometry(CaptureAssistIndicationInput indicationInput) {
        if (usedForGeometry.contains(indicationInput)) {
            return;
        }
        usedForGeometry.add(indicationInput);
    }

    public List<CaptureAssistIndicationInput> getUsed() {
        return used;
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes the shared state.
     */
    public List<CaptureAssistIndicationInput> getUsedForGeometry() {
        return usedForGeometry;
    }

    public void addIndication(CaptureAssistIndicationInput indicationInput) {
        // The orientation depends only on the indication's salvo id, as mapped by trPositionning.
        CaptureAssistFiltering.OrientationPA positionning = trPositionning.getPositionning(indicationInput.getCaptureIndication().getSalvoId());
        List<CaptureAssistIndicationInput> list;
        if (!map.containsKey(positionning)) {
            list = new ArrayList<CaptureAssistIndicationInput>();
            map.put(positionning, list);
        } else {
            list = map.get(positionning);
        }
        list.add(indicationInput);
    }

    public CaptureAssistDataInput getDataInput() {
        return dataInput;
    }

    /**
     * Returns a copy of the indications stored for the given orientation.
     */
    public List<CaptureAssistIndicationInput> getIndications(CaptureAssistFiltering.OrientationPA key) {
        // The result is a new list, so callers may remove from it without touching the stored
        // bucket. A missing key also leaves an empty bucket behind in the map.
        List<CaptureAssistIndicationInput> captureAssistIndicationInputs = new ArrayList<CaptureAssistIndicationInput>();
        List<CaptureAssistIndicationInput> list = map.get(key);
        if (list == null) {
            list = new ArrayList<CaptureAssistIndicationInput>();
            map.put(key, list);
        }
        captureAssistIndicationInputs.addAll(list);
        return captureAssistIndicationInputs;
    }

    public int getCountDataSet() {
        return this.trPositionning.getCountPA();
    }

    /**
     * Only pa1 decides pa3 and pa4: A or B gives C and D, any other value gives A and B. pa2 is
     * stored without being checked against that pair.
     */
    public void setInputPa(CaptureAssistFiltering.OrientationPA pa1, CaptureAssistFiltering.OrientationPA pa2) {
        this.pa1 = pa1;
        this.pa2 = pa2;
        if (pa1 == CaptureAssistFiltering.OrientationPA.A || pa1 == CaptureAssistFiltering.OrientationPA.B) {
            this.pa3 = CaptureAssistFiltering.OrientationPA.C;
            this.pa4 = CaptureAssistFiltering.OrientationPA.D;
        } else {
            this.pa3 = CaptureAssistFiltering.OrientationPA.A;
            this.pa4 = CaptureAssistFiltering.OrientationPA.B;
        }
    }

    public CaptureAssistFiltering.OrientationPA getPa1() {
        return pa1;
    }

    public CaptureAssistFiltering.OrientationPA getPa2() {
        return pa2;
    }

    public CaptureAssistFiltering.OrientationPA getPa3() {
        return pa3;
    }

    public CaptureAssistFiltering.OrientationPA getPa4() {
        return pa4;
    }

    /**
     * Reads the map without creating a bucket. For an absent or empty orientation it returns an
     * instance with valid false and every other field unset.
     */
    public OppositePA buildOppositePa(CaptureAssistFiltering.OrientationPA pa) {
        List<CaptureAssistIndicationInput> list = map.get(pa);
        OppositePA oppositePA = new OppositePA();
        if ((list == null) || list.isEmpty()) {
            oppositePA.valid = false;
            return oppositePA;
        }
        // Source, rays, skew and gate detection are taken from the first stored indication only,
        // so they describe that one indication.
        CaptureAssistIndicationInput input = list.get(0);

        oppositePA.gatePeakDetection = input.getGatePeakDetection();
        oppositePA.valid = true;
        oppositePA.rayListFull = input.getRayListFull();
        oppositePA.skewId = input.getSkewId();
        oppositePA.skewCount = input.getSkewCount();
        oppositePA.src = input.getSrc();
        oppositePA.position = CaptureEllipse2DFactory.WCLPositionning.build(input.getCaptureIndication().getSalvoId());
        return oppositePA;
    }

    /**
     * Plain holder that buildOppositePa fills. Check valid before reading the other fields.
     */
    public static class OppositePA {

        public boolean valid;
        public IIBSTSrc src;
        public List<RayPath> rayListFull;
        public int skewId;
        public int skewCount;
        public ICaptureGatePeakDetection gatePeakDetection;
        public CaptureEllipse2DFactory.WCLPositionning position;
    }
}
