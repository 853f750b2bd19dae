/*
 * Sizes an indication by region growing over a rectangular window of scan rows and index columns.
 * DataSizingStorage packs each cell's amplitude, time of flight and depth into one native-order
 * direct buffer, placed by the row-major position that StatsSizing computes, and ManagerSizing2D
 * pairs the storage with its window description. A computer starts from a seed cell and reads
 * cells back through the storage accessor, spreading breadth-first to neighbours that pass a
 * threshold, while SizingExtension gathers the bounding box and time-of-flight range of the
 * accepted cells. The storage must be filled through pushEch before compute runs. Two static
 * helpers scan the calibration salvos of the global context for FTP LL, L0 L-wave or mono salvos
 * without an angular wedge.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.impact.util.ImpactTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class CaptureSizingUtil {
    /**
     * The private constructor blocks instantiation, since every member is static or nested.
     */
    private CaptureSizingUtil(){
    }

    /**
     * Describes the window: countRow scan rows from startRowIndex and countColumn index columns
     * from startColumnIndex, with countCells as the bound for valid positions and the size of
     * storage buffers and visited arrays.
     */
    public static class StatsSizing implements IStatsSizing{

        private final int countRow;
        private final int countColumn;
        private final int startRowIndex;
        private final int startColumnIndex;
        private final int countCells;
        /**
         * Both steps stay at 1 unless the seven-argument constructor sets them.
         */
        private int stepScan;
        private int stepIndex;

        public StatsSizing(int countRow, int countColumn, int startRowIndex, int startColumnIndex, int countCells, int stepScan, int stepIndex) {
            // Chains to the five-argument constructor, which sets both steps to 1, and then
            // overrides them.
            this(countRow,countColumn,startRowIndex,startColumnIndex,countCells);
            this.stepScan=stepScan;
            this.stepIndex=stepIndex;
        }

        public StatsSizing(int countRow, int countColumn, int startRowIndex, int startColumnIndex, int countCells) {
            this.countRow = countRow;
            this.countColumn = countColumn;
            this.startRowIndex = startRowIndex;
            this.startColumnIndex = startColumnIndex;
            this.countCells = countCells;
            stepScan=1;
            stepIndex=1;
        }

        @Override
        public int getCountRow() {
            return countRow;
        }

        @Override
        public int getCountColumn() {
            return countColumn;
        }

        @Override
        public int getStartRowIndex() {
            return startRowIndex;
        }

        @Override
        public int getStartColumnIndex() {
            return startColumnIndex;
        }

        @Override
        public int getCountCells() {
            return countCells;
        }

        /**
         * Gives the cell's row-major offset inside the window, or -1 when either coordinate is
         * outside it. Example: start row 10, start column 5 and 4 columns; cell (12, 7) gives row
         * 2 and column 2, so 2 * 4 + 2 = 10.
         */
        @Override
        public int getPos(int iScan, int iIndex) {
            if(iScan<startRowIndex || iScan>=startRowIndex + countRow){
                return -1;
            }
            if(iIndex<startColumnIndex || iIndex>=startColumnIndex + countColumn){
                return -1;
            }
            int colIndex = iIndex - startColumnIndex;
            int rowIndex = iScan - startRowIndex;
            int pos = rowIndex * countColumn + colIndex;
            return pos;
        }

        @Override
        public boolean positionValid(int pos) {
            // Rejects the -1 from getPos and any offset at or beyond countCells, which the
            // constructor takes separately from countRow and countColumn.
            return pos>=0 && pos<countCells;
        }

        @Override
          public int getStepScan() {
            return stepScan;
        }

        @Override
        public int getStepIndex() {
            return stepIndex;
        }


        }

    /**
     * Keeps one 25-byte record per cell: the amplitude double at offset 0, the time of flight at
     * 8, the depth at 16 and a written-flag byte at 24. Example: cell position 3 uses bytes 75 to
     * 99.
     */
    public static class DataSizingStorage implements IDataSizingStorage{


        private final StatsSizing stats;
        private ByteBuffer buffer;
        private IDataSizingAccesor dataAccessor;

        public DataSizingStorage(StatsSizing stats) {
            this.stats = stats;
            // A direct buffer starts with every byte zero, so the flag of a cell that was never
            // pushed reads 0. Native order is used for every read and write.
            this.buffer = ByteBuffer.allocateDirect(stats.countCells * 25);
            buffer.order(ByteOrder.nativeOrder());
        }

        @Override
        public void pushEch(int iScan, int iIndex, DataAcquisition dataAcquisition){

            // As in StatsSizing.getPos, each axis is checked against the window, so a point
            // outside it gets -1 and is rejected by positionValid.
            int pos = getPos(iScan, iIndex);
            if(positionValid(pos)){
                // Absolute puts leave the buffer position unchanged, so cells can be written in
                // any order, and pushing the same cell again overwrites its record.
                buffer.putDouble(pos*25, dataAcquisition.getAmpAlongMax());
                buffer.putDouble(pos*25 + 8, dataAcquisition.getTof());
                buffer.putDouble(pos*25 + 16, dataAcquisition.getDepth());
                // The flag lets the accessor tell a stored record from the zero bytes of an
                // unwritten cell.
                buffer.put(pos*25 + 24, (byte) 1);
            }
        }

        private boolean positionValid(int pos) {
            return pos>=0 && pos<stats.countCells;

        }

        /**
         * Applies the same row-major mapping as StatsSizing.getPos, but reads the window from the
         * stats fields directly.
         */
        private int getPos(int iScan, int iIndex) {
            if(iScan<stats.startRowIndex || iScan>=stats.startRowIndex + stats.countRow
                    || iIndex<stats.startColumnIndex || iIndex>=stats.startColumnIndex + stats.countColumn){
                return -1;
            }
            int colIndex = iIndex - stats.startColumnIndex;
            int rowIndex = iScan - stats.startRowIndex;
            int pos = rowIndex * stats.countColumn + colIndex;
            return pos;
        }

        @Override
        public IDataSizingAccesor getDataAccesor(){
            // The accessor is built once and then cached. It reads the live buffer, so records
            // pushed later are seen by it.
            if(dataAccessor==null){
                dataAccessor = new IDataSizingAccesor() {
                    @Override
                    public Data getData(int iScan, int iIndex, Data data) {
                        int pos = getPos(iScan, iIndex);
                        // Outside the window only valid is set to false. amp, tof and depth keep
                        // whatever the reused Data held before, so callers must check valid first.
                        data.valid = positionValid(pos);

                        if(data.valid) {

                            if(buffer.get(pos*25 + 24)==1){
                                data.amp = buffer.getDouble(pos * 25);
                                data.tof = buffer.getDouble(pos * 25 + 8);
                                data.depth = buffer.getDouble(pos * 25 + 16);
                            }else{
                                data.amp = Double.NaN;
                                data.tof = Double.NaN;
                                data.depth = Double.NaN;
                            }
                        }
                        return data;
                    }
                };
            }
            return dataAccessor;
        }

        @Override
        public void release() {
            if(buffer!=null){
                buffer.clear();
            }
            // Once release has run, the buffer reference is null, so pushEch and the accessor must
            // not be used again.
            buffer =null;
        }

    }

    /**
     * Computers take visited positions and neighbour bounds from stat and cell values from
     * storage, so both should describe the same window.
     */
    public static class ManagerSizing2D implements IManagerSizing2D{

        private final IDataSizingStorage storage;
        private final IStatsSizing stat;

        public ManagerSizing2D(IDataSizingStorage storage, IStatsSizing stat) {
            this.storage = storage;
            this.stat = stat;
        }

        @Override
        public IDataSizingStorage getDataSizingStorage(){
            return storage;
        }

        @Override
        public IStatsSizing getStatsSizing(){
            return stat;
        }

        @Override
        public void release(){
            // Only the storage owns a releasable resource, so the stats are left as they are.
            storage.release();
        }
    }

    public static interface IStatsSizing{

        int getCountRow();

        int getCountColumn();

        int getStartRowIndex();

        int getStartColumnIndex();

        int getCountCells();

        int getPos(int iScan, int iIndex);

        boolean positionValid(int pos);

        int getStepScan();

        int getStepIndex();

    }

    public static interface IDataSizingStorage{


        void pushEch(int iScan, int iIndex, DataAcquisition dataAcquisition);

        IDataSizingAccesor getDataAccesor();

        void release();

    }

    public static interface IDataSizingAccesor{

        Data getData(int iScan, int iIndex, Data data);
    }

    /**
     * getData fills this record in place, so one instance can be reused across many reads.
     */
    public static class Data{

        public double amp;
        public double tof;
        public boolean valid;
        public double depth;

    }

    public static interface IManagerSizing2D{

         IDataSizingStorage getDataSizingStorage();
         IStatsSizing getStatsSizing();
         void release();
    }

    /**
     * y is the scan row and x the index column. In the 4-neighbour expansion, flagDirection is
     * true for a vertical step, which makes moveNextPoint test that cell against thresholdHeight.
     */
    public static class SizingPoint{

        public SizingPoint(int posInitY, int posInitX) {

            this.y = posInitY;
            this.x = posInitX;
        }

        public SizingPoint(int posInitY, int posInitX,boolean axeFirst) {

            this.y = posInitY;
            this.x = posInitX;
            flagDirection=axeFirst;
        }

        public int y;
        public int x;
        public boolean flagDirection;

        @Override
        public boolean equals(Object o) {
            if(o==null){
                return false;
            }
            if(getClass()!=o.getClass()){
                return false;
            }
            SizingPoint sizingPoint = (SizingPoint) o;
            if(y!=sizingPoint.y){
                return false;
            }
            if(x!=sizingPoint.x){
                return false;
            }
            return true;
        }
    }

    /**
     * Tracks the lowest (extXs) and highest (extXe) time of flight added. extXs starts at
     * Double.MAX_VALUE so that the first value lowers it, and valid turns true on the first add.
     */
    public static class SizingDepthExtension
    {
        public double extXs = Double.MAX_VALUE;
        public double extXe = Double.MIN_VALUE;
        public boolean valid;

        public void addExtension(double tof){
            if(tof > extXe){
                extXe=tof;
            }
            if(tof < extXs){
                extXs=tof;
            }
            valid = true;
        }
    }

    /**
     * Holds an inclusive bounding box in grid coordinates (Ys and Ye for rows, Xs and Xe for
     * columns), the thresholds used and the time-of-flight range. The bounds start at 0, so the
     * computers seed all four with the start cell; otherwise the box would always stretch to row
     * and column 0.
     */
    public static class SizingExtension
    {
        public boolean valid=false;

        public int extYs;
        public int extYe;
        public int extXs;
        public int extXe;

        public double threshold;
        public double thresholdHeight;

        public final SizingDepthExtension depthExtension = new SizingDepthExtension();

        public void addExtension(SizingPoint point, double tof){
            addExtension(point,tof,true);
        }
        /**
         * With base false the point still widens the box, but its time of flight stays out of the
         * depth range.
         */
        public void addExtension(SizingPoint point, double tof, boolean base){
            if(base) {
                depthExtension.addExtension(tof);
            }

            if(point.y>extYe){
                extYe=point.y;
            }

            if(point.y<extYs){
                extYs=point.y;
            }
            if(point.x>extXe){
                extXe=point.x;
            }
            if(point.x<extXs){
                extXs=point.x;
            }
            valid = true;
        }

        /**
         * Compares only the four box bounds. Thresholds, valid and the depth range do not take
         * part.
         */
        public boolean equals(Object o) {
            if(o==null){
                return false;
            }
            SizingExtension classToCompare;
            if(getClass()!=o.getClass()){
                return false;
            }else{
                classToCompare=(SizingExtension)o;
            }
            if(this.extXe!=classToCompare.extXe){
                return false;
            }
            if(this.extXs!=classToCompare.extXs){
                return false;
            }
            if(this.extYe!=classToCompare.extYe){
                return false;
            }
            if(this.extYs!=classToCompare.extYs){
                return false;
            }
            return true;
        }

    }

    /**
     * Supplies the 4-neighbour expansion that ComputerSizing2D uses. ComputerSizingWT overrides it
     * with an 8-neighbour one.
     */
    public static abstract class AComputerSizing2D implements IComputerSizing2D {

        /**
         * Holds the state of one compute call: visited flags indexed by window position, both
         * thresholds, the accessor, and a single Data that is overwritten on every read.
         */
        protected static class Struct{

            public double threshold;
            public double thresholdHeight;
            public boolean[] posComputed;
            public IDataSizingAccesor dataAccessor;
            public Data data = new Data();
        }

        //modification de l'argument
        public List<SizingPoint> newListPoints(SizingPoint point, List<SizingPoint> pointListe, IManagerSizing2D managerSizing2D){

            // getPos returns -1 for a neighbour outside the window, so that neighbour is dropped.
            // Duplicates and cells already visited are not filtered here; moveNextPoint skips them
            // through posComputed.
            int tmp_axeY1 = point.y + 1;
            int tmp_axeY2 = point.y - 1;

            int tmp_axeX1 = point.x + 1;
            int tmp_axeX2 = point.x - 1;

            IStatsSizing statsSizing = managerSizing2D.getStatsSizing();

            if(statsSizing.positionValid(statsSizing.getPos(tmp_axeY1, point.x))){
                pointListe.add(new SizingPoint(tmp_axeY1, point.x,true));
            }

            if(statsSizing.positionValid(statsSizing.getPos(tmp_axeY2, point.x))){
                pointListe.add(new SizingPoint(tmp_axeY2, point.x,true));
            }

            if(statsSizing.positionValid(statsSizing.getPos(point.y, tmp_axeX1))){
                pointListe.add(new SizingPoint(point.y, tmp_axeX1,false));
            }

            if(statsSizing.positionValid(statsSizing.getPos(point.y, tmp_axeX2))){
                pointListe.add(new SizingPoint(point.y, tmp_axeX2,false));
            }

            return pointListe;
        }

    }


    /**
     * Grows a region by amplitude. isSectorial gives vertical steps their own depth criterion.
     */
    public static class ComputerSizing2D extends AComputerSizing2D {


        public final IManagerSizing2D manager;
        public final double ampRef;
        public boolean isSectorial;

        public ComputerSizing2D(IManagerSizing2D manager, double ampRef, boolean isSectorial){
            this.manager = manager;
            this.ampRef = ampRef;
            this.isSectorial=isSectorial;
        }

        /**
         * Works out the thresholds, then grows breadth-first. Each pass visits the current
         * frontier and gathers the neighbours of accepted cells into pointListEnd, which becomes
         * the next frontier, and the loop stops when a pass adds none. Each cell is visited at
         * most once through posComputed, so there are at most countCells visits. pointInit must
         * lie inside the window, because its position indexes posComputed.
         */
        @Override
        public SizingExtension compute(Sizing sizing, SizingPoint pointInit, double depandMin, double depandMax){
            IDataSizingAccesor dataSizingAccesor = manager.getDataSizingStorage().getDataAccesor();
            Data data = new Data();

            // The magnitude of the seed's amplitude is the base of the AMPLITUDE_MAX thresholds.
            double amp = Math.abs(dataSizingAccesor.getData(pointInit.y, pointInit.x, data).amp);

            //calcul du threshold
            double criteria = sizing.getTypeSizing() == EnumTypeSizing.AMPLITUDE_MAX ? sizing.getCriteriaMaxSpatialdB() : sizing.getCriteriaRefSpatialdB();

            double criteriaWithWedge;

            // A sectorial scan uses the depth criterion for vertical steps. Otherwise both
            // thresholds come from the same criterion and end up equal.
            if(isSectorial){
                criteriaWithWedge = sizing.getTypeSizing() == EnumTypeSizing.AMPLITUDE_MAX ? sizing.getCriteriaMaxDepthdB() : sizing.getCriteriaRefDepthdB();
            }
            else{
                criteriaWithWedge = criteria;
            }

            double threshold;
            double thresholdHeight;
            // For AMPLITUDE_MAX both thresholds are computed by AmpDecibelUnit.getRaw from the
            // seed amplitude and the dB criteria.
            if(sizing.getTypeSizing() == EnumTypeSizing.AMPLITUDE_MAX){
                AmpDecibelUnit ampDecibelUnit = new AmpDecibelUnit(amp);
                threshold = ampDecibelUnit.getRaw(criteria);
                thresholdHeight = ampDecibelUnit.getRaw(criteriaWithWedge);
            }else if(sizing.getTypeSizing() == EnumTypeSizing.AMPLITUDE_REF) {
                AmpDecibelUnit ampDecibelUnit = new AmpDecibelUnit(sizing.getAmpRefPct());
                AmpPercentUnit ampPercentUnit = new AmpPercentUnit(ampRef);

                double rawCriteria = ampDecibelUnit.getRaw(criteria);
                double rawCriteriaWithWedge = ampDecibelUnit.getRaw(criteriaWithWedge);

                threshold = ampPercentUnit.getRaw(rawCriteria);
                thresholdHeight = ampPercentUnit.getRaw(rawCriteriaWithWedge);
            }else{
                throw new RuntimeException();
            }

            SizingExtension sizingExtensionReturn = new SizingExtension();
            // Clearing the flag makes the seed cell face the spatial threshold, not the height
            // threshold.
            pointInit.flagDirection = false;
            // If the seed fails its test, the extension returned is just this one-cell box with
            // valid still false.
            sizingExtensionReturn.extYs = pointInit.y;
            sizingExtensionReturn.extXs = pointInit.x;
            sizingExtensionReturn.extYe = pointInit.y;
            sizingExtensionReturn.extXe = pointInit.x;
            sizingExtensionReturn.threshold = threshold;
            sizingExtensionReturn.thresholdHeight = thresholdHeight;

            Struct struct = new Struct();
            struct.posComputed = new boolean[manager.getStatsSizing().getCountCells()];
            struct.threshold = threshold;
            struct.thresholdHeight =thresholdHeight;
            struct.dataAccessor = dataSizingAccesor;

            List<SizingPoint> pointList = new ArrayList<SizingPoint>();
            List<SizingPoint> pointListEnd = new ArrayList<SizingPoint>();

            pointList.add(pointInit);
            boolean endList = true;

            while(endList){

                moveNextPoint(pointList, sizingExtensionReturn, struct, pointListEnd, depandMin, depandMax );

                pointList.clear();
                pointList.addAll(pointListEnd);
                pointListEnd.clear();

                if(pointList.isEmpty()){
                    endList=false;
                }
            }

            return sizingExtensionReturn;
        }


        private void moveNextPoint(List<SizingPoint> pointList,
                                   SizingExtension sizingExtension,
                                   Struct struct, List<SizingPoint> pointsEnd, double depandMin, double depandMax ){

            for(SizingPoint point : pointList){

                // A cell can sit in the frontier more than once when several accepted neighbours
                // add it, so repeats are skipped here.
                if(struct.posComputed[manager.getStatsSizing().getPos(point.y, point.x)]){
                    continue;
                }
                struct.posComputed[manager.getStatsSizing().getPos(point.y, point.x)] = true;
                struct.dataAccessor.getData(point.y, point.x, struct.data);

                boolean checkValue;
                if(point.flagDirection){
                    // The test compares magnitudes. A NaN amplitude from an unwritten cell fails
                    // it, because any comparison with NaN is false.
                    checkValue = struct.data.valid && Math.abs(struct.data.amp) >= Math.abs(struct.thresholdHeight);
                }else{
                    checkValue = struct.data.valid && Math.abs(struct.data.amp) >= Math.abs(struct.threshold);
                }
                if(checkValue){

                    // The range test includes both ends. A cell outside it still widens the box
                    // and keeps spreading, but its time of flight stays out of the depth range.
                    boolean inDepend = struct.data.tof >= depandMin && struct.data.tof <= depandMax;

                    sizingExtension.addExtension(point,struct.data.tof, inDepend);

                    // Only accepted cells add neighbours, so growth stops at cells below the
                    // threshold.
                    newListPoints(point, pointsEnd, manager);

                }

            }
        }

    }

    /**
     * Grows a region over 8-connected neighbours by a depth criterion, and can be stopped through
     * processingMode.
     */
    public static class ComputerSizingWT extends AComputerSizing2D{

        public final IManagerSizing2D manager;
        public final IFrameImpact.IProcessingMode processingMode;

        public ComputerSizingWT(IManagerSizing2D manager, IFrameImpact.IProcessingMode processingMode){
            this.manager = manager;
            this.processingMode=processingMode;
        }

        /**
         * Accepts only the DEPTH sizing type and throws for any other. Both thresholds are the
         * thickness criterion, so flagDirection has no effect here.
         */
        @Override
        public SizingExtension compute(Sizing sizing,
                                       SizingPoint pointInit, double depandMin, double depandMax){
            IDataSizingAccesor dataSizingAccesor = manager.getDataSizingStorage().getDataAccesor();

            if(sizing.getTypeSizing() != EnumTypeSizing.DEPTH){
                throw new RuntimeException();
            }
            double threshold = sizing.getCriteriaSizingThickness();
            double thresholdHeight = sizing.getCriteriaSizingThickness();

            SizingExtension sizingExtensionReturn = new SizingExtension();
            pointInit.flagDirection = false;
            sizingExtensionReturn.extYs = pointInit.y;
            sizingExtensionReturn.extXs = pointInit.x;
            sizingExtensionReturn.extYe = pointInit.y;
            sizingExtensionReturn.extXe = pointInit.x;
            sizingExtensionReturn.threshold = threshold;
            sizingExtensionReturn.thresholdHeight = thresholdHeight;

            Struct struct = new Struct();
            struct.posComputed = new boolean[manager.getStatsSizing().getCountCells()];
            struct.threshold = threshold;
            struct.thresholdHeight =thresholdHeight;
            struct.dataAccessor = dataSizingAccesor;

            List<SizingPoint> pointList = new ArrayList<SizingPoint>();
            List<SizingPoint> pointListEnd = new ArrayList<SizingPoint>();

            pointList.add(pointInit);
            boolean endList = true;

            while(endList){
                // Checked before each pass. On cancel, the extension gathered so far is returned.
                if(processingMode!=null &&
                        processingMode.isCancel()){
                    break;
                }
                moveNextPoint(pointList, sizingExtensionReturn, struct, pointListEnd);

                pointList.clear();
                pointList.addAll(pointListEnd);
                pointListEnd.clear();

                if(pointList.isEmpty()){
                    endList=false;
                }
            }

            return sizingExtensionReturn;
        }


        private void moveNextPoint(List<SizingPoint> pointList,
                                   SizingExtension sizingExtension,
                                   Struct struct, List<SizingPoint> pointsEnd ){

            for(SizingPoint point : pointList){
                // Checked before each point. Breaking out leaves the next frontier partly filled,
                // and the check in compute then ends the outer loop.
                if(processingMode!=null &&
                        processingMode.isCancel()){
                    break;
                }

                if(struct.posComputed[manager.getStatsSizing().getPos(point.y, point.x)]){
                    continue;
                }
                struct.posComputed[manager.getStatsSizing().getPos(point.y, point.x)] = true;
                struct.dataAccessor.getData(point.y, point.x, struct.data);


                // A cell passes when its depth magnitude is within the thickness criterion or its
                // depth is NaN. Unwritten cells inside the window read NaN, so they pass and
                // spread too.
                boolean checkValue = struct.data.valid && (Math.abs(struct.data.depth) <= struct.threshold || Double.isNaN(struct.data.depth) );

                if(checkValue){

                    // The time of flight, not the depth, goes into the depth range, and every
                    // accepted cell adds to it.
                    sizingExtension.addExtension(point,struct.data.tof);

                    newListPoints(point, pointsEnd, manager);

                }

            }
        }

        /**
         * Adds the four edge neighbours and the four diagonal ones that lie inside the window. The
         * two-argument constructor leaves flagDirection false for all of them.
         */
        @Override
        public List<SizingPoint> newListPoints(SizingPoint point, List<SizingPoint> pointListe, IManagerSizing2D managerSizing2D){

            int tmp_axeY1 = point.y + 1;
            int tmp_axeY2 = point.y - 1;
            int tmp_axeX1 = point.x + 1;
            int tmp_axeX2 = point.x - 1;

            IStatsSizing statsSizing = managerSizing2D.getStatsSizing();
            if(statsSizing.positionValid(statsSizing.getPos(tmp_axeY1, point.x))){
                pointListe.add(new SizingPoint(tmp_axeY1, point.x));
            }

            if(statsSizing.positionValid(statsSizing.getPos(tmp_axeY2, point.x))){
                pointListe.add(new SizingPoint(tmp_axeY2, point.x));
            }

            if(statsSizing.positionValid(statsSizing.getPos(point.y, tmp_axeX1))){
                pointListe.add(new SizingPoint(point.y, tmp_axeX1));
            }

            if(statsSizing.positionValid(statsSizing.getPos(point.y, tmp_axeX2))){
                pointListe.add(new SizingPoint(point.y, tmp_axeX2));
            }

            if(statsSizing.positionValid(statsSizing.getPos(tmp_axeY1, tmp_axeX2))){
                pointListe.add(new SizingPoint(tmp_axeY1, tmp_axeX2));
            }

            if(statsSizing.positionValid(statsSizing.getPos(tmp_axeY1, tmp_axeX1))){
                pointListe.add(new SizingPoint(tmp_axeY1, tmp_axeX1));
            }

            if(statsSizing.positionValid(statsSizing.getPos(tmp_axeY2, tmp_axeX2))){
                pointListe.add(new SizingPoint(tmp_axeY2, tmp_axeX2));
            }

            if(statsSizing.positionValid(statsSizing.getPos(tmp_axeY2, tmp_axeX1))){
                pointListe.add(new SizingPoint(tmp_axeY2, tmp_axeX1));
            }

            return pointListe;
        }

    }

    /**
     * Implementations return the grown extension for a seed cell, with depandMin and depandMax
     * bounding the time-of-flight range that feeds the depth extension.
     */
    public static interface IComputerSizing2D
    {
        SizingExtension compute(Sizing sizing, SizingPoint pointInit, double depandMin, double depandMax);
    }

    private static boolean isFTPModeLL(Rafale rafale) {
        // True only for a salvo that has an FTP scan whose mode is LL.
        if (ImpactTools.isBalayageFTP(rafale)) {
            return ImpactTools.getBalayageFTP(rafale).getMode() == EnumFTPMode.LL;
        } else {
            return false;
        }
    }

    /**
     * Holds the first matching salvo found by buildRWTInfo. When none matches, both flags stay
     * false and salvo stays 0, so callers should check the flags before they use salvo.
     */
    public static class RWTInfo {
        public boolean modeTFMLL;
        public boolean modeL0;
        public int salvo;
    }

    /**
     * Counts salvos of the global context's calibration. A salvo meeting more than one condition
     * counts once per condition. Example: one FTP LL salvo plus one mono salvo without an angular
     * wedge gives 2, so the result is false.
     */
    public static boolean hasOnlyOneGroupRWTAvailable() {
        int totalRWTgroup = 0;
        Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
        for (int i = 0; i < impact.getCalibration().getRafales().getRafale().size(); i++) {
            Rafale rafale = impact.getCalibration().getRafales().getRafale().get(i);
            if (isFTPModeLL(rafale)) {
                totalRWTgroup++;
            }
            if (ImpactTools.isBalayageL0(rafale) && ImpactTools.isBalayageElectroniqueTypeOndeL(rafale)) {
                totalRWTgroup++;
            }
            if (ImpactTools.isMono(rafale) && !ImpactTools.isAngularWedge(rafale.getTransducerEmission())) {
                totalRWTgroup++;
            }
        }

        return totalRWTgroup == 1;
    }

    /**
     * Stops at the first salvo that matches, testing FTP LL first, then L0 with an L wave, then
     * mono without an angular wedge. Both latter cases set modeL0.
     */
    public static RWTInfo buildRWTInfo() {
        RWTInfo rwtInfo = new RWTInfo();
        Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
        for (int i = 0; i < impact.getCalibration().getRafales().getRafale().size(); i++) {
            Rafale rafale = impact.getCalibration().getRafales().getRafale().get(i);
            if (isFTPModeLL(rafale)) {
                rwtInfo.modeTFMLL = true;
                rwtInfo.salvo = i;
                break;
            } else if (ImpactTools.isBalayageL0(rafale) && ImpactTools.isBalayageElectroniqueTypeOndeL(rafale)) {
                rwtInfo.modeL0 = true;
                rwtInfo.salvo = i;
                break;
            } else if (ImpactTools.isMono(rafale) && !ImpactTools.isAngularWedge(rafale.getTransducerEmission())) {
                rwtInfo.modeL0 = true;
                rwtInfo.salvo = i;
                break;
            }
        }
        return rwtInfo;
    }
}
