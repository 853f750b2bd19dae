/*
 * Gathers the per-frame data accessors and a keyed store of frame grids behind one object. The
 * accessors are fixed at construction through the nested Builder, except FlagsAccessor, which is
 * always created fresh here. Grids are put, fetched and removed by the triple of rafale number,
 * acquisition number and scan type. The getAllGrids overloads choose grids from that map by
 * matching parts of the key. No method here locks, so callers that share the grid map across
 * threads must coordinate themselves.
 */
package fr.pelnenia.impact.model.data.frame.data;

import fr.pelnenia.impact.core.MapKey3;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataAccessorProvider {
    private final EncodersAccessor encodersAccessor;
    /**
     * Not settable through the Builder: every provider gets its own new FlagsAccessor.
     */
    private final FlagsAccessor flagsAccessor = new FlagsAccessor();
    private final FtpDataAccessor ftpDataAccessor;
    private final ATFMDataAccessor atfmDataAccessor;
    private final GateDataAccessor gateDataAccessor;
    private final SaturationAccessor saturationAccessor;
    private final StatisticDataAccessor statisticDataAccessor;
    /**
     * Each lookup, put or remove builds a new MapKey3 from the same three values, so the same
     * triple must be passed to reach a stored grid.
     */
    private final Map<MapKey3<Integer, Integer, EnumScanType>, IFrameGrid> gridMap = new HashMap<>();

    /**
     * Copies whatever the builder holds, so any accessor not set on the builder is null here and
     * its getter returns null.
     */
    public DataAccessorProvider(DataAccessorProvider.Builder builder) {
        encodersAccessor = builder.encodersAccessor;
        ftpDataAccessor = builder.ftpDataAccessor;
        atfmDataAccessor = builder.atfmDataAccessor;
        gateDataAccessor = builder.gateDataAccessor;
        saturationAccessor = builder.saturationAccessor;
        statisticDataAccessor = builder.statisticDataAccessor;
    }

    public EncodersAccessor getEncodersAccessor() {
        return encodersAccessor;
    }

    public FlagsAccessor getFlagsAccessor() {
        return flagsAccessor;
    }

    public FtpDataAccessor getFtpDataAccessor() {
        return ftpDataAccessor;
    }

    public ATFMDataAccessor getAtfmDataAccessor() {
        return atfmDataAccessor;
    }

    public GateDataAccessor getGateDataAccessor() {
        return gateDataAccessor;
    }

    public SaturationAccessor getSaturationAccessor() {
        return saturationAccessor;
    }

    public StatisticDataAccessor getStatisticDataAccessor() {
        return statisticDataAccessor;
    }

    /**
     * The cast is unchecked, so a wrong Grid type surfaces only as a ClassCastException where the
     * caller assigns the result. A missing key returns null.
     */
    public <Grid> Grid getGrid(int rafaleNumber, int acquisitionNumber, EnumScanType type) {
        @SuppressWarnings("unchecked")
        Grid grid = (Grid) gridMap.get(new MapKey3<>(rafaleNumber, acquisitionNumber, type));
        return grid;
    }

    /**
     * The predicate matches only entries whose first key part equals rafaleNumber. Because getKey1
     * yields an Integer, == compares it with the int by value after unboxing.
     */
    public Iterable<IFrameGrid> getAllGrids(int rafaleNumber) {
        return CollectionUtil.transform(CollectionUtil.filter(gridMap.entrySet(), (e) -> e.getKey().getKey1() == rafaleNumber), Map.Entry::getValue);
    }

    /**
     * Matches on rafale and acquisition together, whatever the scan type. For example, (2, 5)
     * would match grids stored under (2, 5, any type) but not (2, 6, ...).
     */
    public Iterable<IFrameGrid> getAllGrids(int rafaleNumber, int acquisitionNumber) {
        return CollectionUtil.transform(
                CollectionUtil.filter(
                        gridMap.entrySet(),
                        (e) -> e.getKey().getKey1() == rafaleNumber && e.getKey().getKey2() == acquisitionNumber
                ),
                Map.Entry::getValue);
    }

    /**
     * Called with no types, the list is empty and the predicate matches no grid.
     */
    public Iterable<IFrameGrid> getAllGrids(EnumScanType... types) {
        List<EnumScanType> typeList = Arrays.asList(types);
        return CollectionUtil.transform(CollectionUtil.filter(gridMap.entrySet(), (e) -> typeList.contains(e.getKey().getKey3())), Map.Entry::getValue);
    }

    /**
     * Returns the map's live values view, so later putGrid or removeGrid calls change what an
     * earlier caller sees.
     */
    public Collection<IFrameGrid> getAllGrids() {
        return gridMap.values();
    }

    public void putGrid(int rafaleNumber, int acquisitionNumber, EnumScanType type, IFrameGrid grid) {
        gridMap.put(new MapKey3<>(rafaleNumber, acquisitionNumber, type), grid);
    }

    public void removeGrid(int rafaleNumber, int acquisitionNumber, EnumScanType type) {
        gridMap.remove(new MapKey3<>(rafaleNumber, acquisitionNumber, type));
    }

    public void removeAllGrids() {
        gridMap.clear();
    }

    /**
     * Every field starts as null, and build passes the builder itself to the constructor, so only
     * the setters called before build take effect.
     */
    public static class Builder {
        private EncodersAccessor encodersAccessor = null;
        private FtpDataAccessor ftpDataAccessor = null;
        private ATFMDataAccessor atfmDataAccessor = null;
        private GateDataAccessor gateDataAccessor = null;
        private SaturationAccessor saturationAccessor = null;
        private StatisticDataAccessor statisticDataAccessor = null;

        public DataAccessorProvider.Builder setEncoderAccessor(EncodersAccessor accessor) {
            this.encodersAccessor = accessor;
            return this;
        }

        public DataAccessorProvider.Builder setFtpDataAccessor(FtpDataAccessor accessor) {
            this.ftpDataAccessor = accessor;
            return this;
        }

        public DataAccessorProvider.Builder setAtfmDataAccessor(ATFMDataAccessor accessor) {
            this.atfmDataAccessor = accessor;
            return this;
        }

        public DataAccessorProvider.Builder setGateDataAccessor(GateDataAccessor accessor) {
            this.gateDataAccessor = accessor;
            return this;
        }

        public DataAccessorProvider.Builder setSaturationAccessor(SaturationAccessor accessor) {
            this.saturationAccessor = accessor;
            return this;
        }

        public DataAccessorProvider.Builder setStatisticDataAccessor(StatisticDataAccessor accessor) {
            this.statisticDataAccessor = accessor;
            return this;
        }

        public DataAccessorProvider build() {
            return new DataAccessorProvider(this);
        }
    }
}
