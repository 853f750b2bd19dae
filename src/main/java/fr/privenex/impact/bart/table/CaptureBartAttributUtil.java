/*
 * Defines the columns of the BART channel table as an enum and builds the editor and attribute
 * lists the table uses. Each constant supplies a localized label key, an optional unit, a data
 * type, an editable flag and an accessor. The accessor reads a CaptureBartChannel into an RData
 * cell, holding the raw value plus formatted text, and writes edited values back to the channel.
 * Columns with a custom editor publish EventBus topics when their header or plus/minus controls
 * are used, and the activation columns also forward cell actions to the CaptureBartTableManager
 * singleton. buildAttributs returns the columns in declaration order, optionally without the two
 * reception columns.
 */
package fr.privenex.impact.bart.table;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableSizingProvider;
import fr.privenex.impact.table.attribut.ACaptureAttributAccessor;
import fr.privenex.impact.table.attribut.ICaptureAttribut;
import fr.privenex.impact.table.attribut.ICaptureAttributAccessor;
import fr.privenex.impact.table.editor.CaptureTableEditorBasic;
import fr.privenex.impact.table.editor.ICaptureTableEditor;
import fr.m2m.resources.IResourceBundleKey;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.bushe.swing.event.EventBus;

/**
 * Utils class for BART table attributs
 */
public final class CaptureBartAttributUtil {

    /**
     * Private constructor: the class only offers static members.
     */
    private CaptureBartAttributUtil() {
    }

    /**
     * Both formatters are created when the class loads, so the application's language manager must
     * be reachable before any member here is first used. Under standard DecimalFormat patterns,
     * format prints whole numbers for channel numbers, and format2 prints at most two decimals and
     * drops trailing zeros, so 12.5 shows as 12.5 and 40.0 as 40, with a locale-dependent
     * separator.
     */
    private static final DecimalFormat format = GekkoUtil.getApplication().getLangManager()
            .createLocalizedDecimalFormat("#");
    private static final DecimalFormat format2 = GekkoUtil.getApplication().getLangManager()
            .createLocalizedDecimalFormat("0.##");

    /**
     * Walks every column and keeps only non-null editors. Only the two enable and two delay
     * columns override buildAttributEditor, so id_Num_Voies contributes nothing and the list holds
     * four editors. Each call builds new editor objects.
     */
    public static List<ICaptureTableEditor> buildEditor() {
        List<ICaptureTableEditor> listEditor = new ArrayList<>();
        for (CaptureBartAttribut attri : CaptureBartAttribut.values()) {
            ICaptureTableEditor attributEditor = attri.buildAttributEditor();
            if (attributEditor != null) {
                listEditor.add(attributEditor);
            }
        }

        return listEditor;
    }

    /**
     * Returns all five columns in declaration order.
     */
    public static List<ICaptureAttribut> buildAttributs() {
        return buildAttributs(false);
    }

    /**
     * With excludeReceptionAttr true, the two reception columns are skipped, leaving channel
     * number, emission enable and emission delay in that order; with false, every constant is
     * kept.
     */
    public static List<ICaptureAttribut> buildAttributs(boolean excludeReceptionAttr) {
        List<ICaptureAttribut> listAttri = new ArrayList<>();
        for (CaptureBartAttribut attri : CaptureBartAttribut.values()) {
            if (excludeReceptionAttr) {
                if (attri == CaptureBartAttribut.id_Reception_Delay) {
                    continue;
                }
                if (attri == CaptureBartAttribut.id_Reception_Enable) {
                    continue;
                }
            }
            listAttri.add(attri);
        }

        return listAttri;
    }

    /**
     * Attributs (columns) of the BART channel table
     */
    public enum CaptureBartAttribut implements ICaptureAttribut {

        /**
         * Read-only channel number column, shown as text formatted with the whole-number
         * formatter.
         */
        id_Num_Voies(LocalizedResources.Specific.Settings.Bart.Interior.Table.LBL_TABLE_CHANNEL) {

            @Override
            public boolean isEditable() {
                return false;
            }

            @Override
            public Class<?> getDataType() {
                return String.class;
            }

            @Override
            public ICaptureAttributAccessor getAttributAccessor() {
                return new ACaptureAttributAccessor<CaptureBartChannel>(CaptureBartChannel.class) {
                    @Override
                    public RData getDataAdapter(CaptureBartChannel line, RData rData) {
                        // The RData passed in is cleared before filling and then returned, so one
                        // holder can be reused across cells without stale fields from a previous
                        // cell.
                        rData.resetData();
                        rData.value = line.getNumChannel();
                        rData.valueFormat = format.format(line.getNumChannel());
                        return rData;
                    }

                    @Override
                    public void setDataAdapter(CaptureBartChannel line, Object value) {
                        // Channel numbers cannot be changed through this accessor; any write fails
                        // with UnsupportedOperationException.
                        throw new UnsupportedOperationException();
                    }
                };
            }
        },
        /**
         * Emission on/off column. Its isEditable is false, so its editor routes cell actions to
         * the manager's applyStateActivation instead.
         */
        id_Emission_Enable(LocalizedResources.Specific.Settings.Bart.Interior.Table.LBL_TABLE_EMISSION_ACTIVE) {

            @Override
            public Class<?> getDataType() {
                return Boolean.class;
            }

            @Override
            public boolean isEditable() {
                return false;
            }

            @Override
            public ICaptureAttributAccessor getAttributAccessor() {
                return new ACaptureAttributAccessor<CaptureBartChannel>(CaptureBartChannel.class) {
                    @Override
                    public RData getDataAdapter(CaptureBartChannel line, RData rData) {
                        rData.resetData();
                        rData.value = line.isEnableEmission();
                        rData.valueFormat = Boolean.toString(line.isEnableEmission());
                        return rData;
                    }

                    @Override
                    public void setDataAdapter(CaptureBartChannel line, Object value) {
                        // A null value is ignored, and any other value is cast to Boolean. On a
                        // channel copied with mirroring, setEnableEmission also copies the flag to
                        // reception.
                        if (value != null) {
                            line.setEnableEmission((Boolean) value);
                        }
                    }
                };
            }

            @Override
            public ICaptureTableEditor buildAttributEditor() {
                // Activation editor whose renderer and cell action pass true to select the
                // emission side; the reception column builds the same editor with false.
                return new CaptureBartEditorUtil.CaptureEditorActivation(this) {

                    @Override
                    public TableCellRenderer buildRenderer(JTable table, ICaptureTableContext context,
                                                           ICaptureTableColorProvider backgroundRowProvider,
                                                           ICaptureTableColorProvider backgroundCellProvider,
                                                           ICaptureTableSizingProvider sizingProvider) {
                        // The renderer receives the manager's BART enable state and EEqualRNode
                        // value as read when the renderer is built, plus true for emission.
                        return new CaptureBartEditorUtil.BartTableSelectionBoxRenderer(context, backgroundRowProvider,
                                                                 CaptureBartTableManager.getInstance().getBartEnable(), 
                                                                 CaptureBartTableManager.getInstance().getEEqualRNode(),true);
                    }

                    @Override
                    public void action(ICaptureTableContext context, int letter, int columnView, int[] rows) {
                        // Ignores context, letter and rows, and passes only the view column index
                        // with the emission flag to the manager.
                        CaptureBartTableManager.getInstance().applyStateActivation(true, columnView);
                    }

                    @Override
                    public void actionOnHeader(ICaptureTableContext context) {
                        // Logs a COMMAND line with a fixed info text and the current time in
                        // milliseconds, then publishes the topic with a null payload. Whatever
                        // reacts to the header click is a subscriber of that topic.
                        String info = "noinfoclass noinfo";
                        Logger.getLogger(CaptureBartAttributUtil.class.getName())
                                .info("COMMAND Settings_Bart_Table_Action_Emission " + info + " TIME "
                                + System.currentTimeMillis());
                        EventBus.publish("Settings_Bart_Table_Action_Emission", null);
                    }
                    
                    @Override
                    public void actionOnPlus(ICaptureTableContext context){
                        // Same log-then-publish sequence as the header action, on the emission
                        // plus topic.
                        String info = "noinfoclass noinfo";
                        Logger.getLogger(CaptureBartAttributUtil.class.getName())
                                .info("COMMAND Settings_Bart_Table_Action_Emission_Plus " + info + " TIME "
                                + System.currentTimeMillis());
                        EventBus.publish("Settings_Bart_Table_Action_Emission_Plus", null);
                    }
                    
                    @Override
                    public void actionOnMinus(ICaptureTableContext context){
                        // Same sequence again, on the emission minus topic.
                        String info = "noinfoclass noinfo";
                        Logger.getLogger(CaptureBartAttributUtil.class.getName())
                                .info("COMMAND Settings_Bart_Table_Action_Emission_Minus " + info + " TIME "
                                + System.currentTimeMillis());
                        EventBus.publish("Settings_Bart_Table_Action_Emission_Minus", null);
                    }
                };
            }
        },
        /**
         * Emission delay column in nanoseconds. Because it has a unit, getLocalizedLabelWithUnit
         * returns the HTML-wrapped label with the unit appended.
         */
        id_Emission_Delay(LocalizedResources.Specific.Settings.Bart.Interior.Table.LBL_TABLE_EMISSION_DELAY,
                EnumUnit.NANOSECONDS) {

            @Override
            public boolean isEditable() {
                return true;
            }

            @Override
            public Class<?> getDataType() {
                return Double.class;
            }

            @Override
            public ICaptureAttributAccessor getAttributAccessor() {
                return new ACaptureAttributAccessor<CaptureBartChannel>(CaptureBartChannel.class) {
                    @Override
                    public RData getDataAdapter(CaptureBartChannel line, RData rData) {
                        rData.resetData();
                        rData.value = line.getDelayEmission();
                        // Shown with at most two decimals through format2, while value keeps the
                        // full double.
                        rData.valueFormat = format2.format(line.getDelayEmission());

                        return rData;
                    }

                    @Override
                    public void setDataAdapter(CaptureBartChannel line, Object value) {
                        // Only Double values are applied; anything else, null included, is ignored
                        // and nothing is logged.
                        if (value instanceof Double) {
                            Double delay = (Double) value;
                            // On a channel copied with mirroring, this also overwrites the
                            // reception delay.
                            line.setDelayEmission(delay);

                            // The row index is looked up after the write, from the table context
                            // held by the manager. For row 3 set to 12.5, the log reads the topic,
                            // then java.lang.String, then 3:12.5 and the time in milliseconds.
                            int index = CaptureBartTableManager.getInstance().getContext().getLineAccessor().getCaptureRowIndex(line);
                            StringBuilder info = new StringBuilder();
                            info.append(index);
                            info.append(":");
                            info.append(String.valueOf(delay));
                            Logger.getLogger(CaptureBartAttributUtil.class.getName())
                                    .info("COMMAND Settings_Bart_Table_Value_Emission " + String.class.getName() + " "
                                    + info.toString() + " TIME " + System.currentTimeMillis());
                        }
                    }
                };
            }

            @Override
            public ICaptureTableEditor buildAttributEditor() {
                // Basic editor whose only addition is a header action publishing the emission
                // operation topic; unlike the activation headers, no log line is written.
                return new CaptureTableEditorBasic(this) {
                    @Override
                    public void actionHeader(ICaptureTableContext context) {
                        EventBus.publish("Settings_Bart_Table_Operation_Emission", null);
                    }
                };
            }
        },
        /**
         * Reception on/off column, built like the emission one; buildAttributs(true) leaves it
         * out.
         */
        id_Reception_Enable(LocalizedResources.Specific.Settings.Bart.Interior.Table.LBL_TABLE_RECEPTION_ACTIVE) {
            
            @Override
            public Class<?> getDataType() {
                return Boolean.class;
            }

            @Override
            public boolean isEditable() {
                return false;
            }

            @Override
            public ICaptureAttributAccessor getAttributAccessor() {
                return new ACaptureAttributAccessor<CaptureBartChannel>(CaptureBartChannel.class) {
                    @Override
                    public RData getDataAdapter(CaptureBartChannel line, RData rData) {
                        rData.resetData();
                        rData.value = line.isEnableReception();
                        rData.valueFormat = Boolean.toString(line.isEnableReception());
                        return rData;
                    }

                    @Override
                    public void setDataAdapter(CaptureBartChannel line, Object value) {
                        // A null value is ignored. Unlike setEnableEmission, this setter changes
                        // only the reception side.
                        if (value != null) {
                            line.setEnableReception((Boolean) value);
                        }
                    }
                };
            }

            @Override
            public ICaptureTableEditor buildAttributEditor() {
                return new CaptureBartEditorUtil.CaptureEditorActivation(this) {
                    
                    @Override
                    public TableCellRenderer buildRenderer(JTable table, ICaptureTableContext context, ICaptureTableColorProvider backgroundRowProvider, ICaptureTableColorProvider backgroundCellProvider, ICaptureTableSizingProvider sizingProvider) {
                        // The final false selects the reception side of the shared renderer.
                        return new CaptureBartEditorUtil.BartTableSelectionBoxRenderer(context, backgroundRowProvider, CaptureBartTableManager.getInstance().getBartEnable(), CaptureBartTableManager.getInstance().getEEqualRNode(),false);
                    }

                    @Override
                    public void action(ICaptureTableContext context, int letter, int columnView, int[] rows) {
                        // Same as the emission action, but false tells the manager to act on
                        // reception.
                        CaptureBartTableManager.getInstance().applyStateActivation(false, columnView);
                    }
                    
                    @Override
                    public void actionOnHeader(ICaptureTableContext context) {
                        String info = "noinfoclass noinfo";
                        Logger.getLogger(CaptureBartAttributUtil.class.getName())
                                .info("COMMAND Settings_Bart_Table_Action_Reception " + info + " TIME "
                                + System.currentTimeMillis());
                        EventBus.publish("Settings_Bart_Table_Action_Reception", null);
                    }
                    
                    @Override
                    public void actionOnPlus(ICaptureTableContext context){
                        String info = "noinfoclass noinfo";
                        Logger.getLogger(CaptureBartAttributUtil.class.getName())
                                .info("COMMAND Settings_Bart_Table_Action_Reception_Plus " + info + " TIME "
                                + System.currentTimeMillis());
                        EventBus.publish("Settings_Bart_Table_Action_Reception_Plus", null);
                    }
                    
                    @Override
                    public void actionOnMinus(ICaptureTableContext context){
                        String info = "noinfoclass noinfo";
                        Logger.getLogger(CaptureBartAttributUtil.class.getName())
                                .info("COMMAND Settings_Bart_Table_Action_Reception_Minus " + info + " TIME "
                                + System.currentTimeMillis());
                        EventBus.publish("Settings_Bart_Table_Action_Reception_Minus", null);
                    }
                };
            }
            
        },
        /**
         * Reception delay column in nanoseconds, with the same formatting and logging as the
         * emission delay but writing only the reception delay.
         */
        id_Reception_Delay(LocalizedResources.Specific.Settings.Bart.Interior.Table.LBL_TABLE_RECEPTION_DELAY,
                EnumUnit.NANOSECONDS) {

            @Override
            public boolean isEditable() {
                return true;
            }

            @Override
            public Class<?> getDataType() {
                return Double.class;
            }

            @Override
            public ICaptureAttributAccessor getAttributAccessor() {
                return new ACaptureAttributAccessor<CaptureBartChannel>(CaptureBartChannel.class) {
                    @Override
                    public RData getDataAdapter(CaptureBartChannel line, RData rData) {
                        rData.resetData();
                        rData.value = line.getDelayReception();
                        rData.valueFormat = format2.format(line.getDelayReception());

                        return rData;
                    }

                    @Override
                    public void setDataAdapter(CaptureBartChannel line, Object value) {
                        if (value instanceof Double) {
                            Double delay = (Double) value;
                            // Changes only reception. On a mirroring channel, the next
                            // setDelayEmission call replaces this value with the emission delay.
                            line.setDelayReception(delay);

                            int index = CaptureBartTableManager.getInstance().getContext().getLineAccessor().getCaptureRowIndex(line);
                            StringBuilder info = new StringBuilder();
                            info.append(index);
                            info.append(":");
                            info.append(String.valueOf(delay));
                            Logger.getLogger(CaptureBartAttributUtil.class.getName())
                                    .info("COMMAND Settings_Bart_Table_Value_Reception " + String.class.getName() + " "
                                    + info.toString() + " TIME " + System.currentTimeMillis());
                        }
                    }
                };
            }

            @Override
            public ICaptureTableEditor buildAttributEditor() {
                return new CaptureTableEditorBasic(this) {
                    @Override
                    public void actionHeader(ICaptureTableContext context) {
                        EventBus.publish("Settings_Bart_Table_Operation_Reception", null);
                    }
                };
            }
        };

        /**
         * Bundle key resolved to text on every getLocalizedLabel call, so each call reads the
         * bundle returned by ResourceService at that moment.
         */
        private final IResourceBundleKey label;
        /**
         * Null for columns built with the one-argument constructor, which means no unit suffix and
         * an empty unit text.
         */
        private final EnumUnit unit;

        private CaptureBartAttribut(IResourceBundleKey labelKey) {
            this(labelKey, null);
        }

        private CaptureBartAttribut(IResourceBundleKey labelKey, EnumUnit unit) {
            this.label = labelKey;
            this.unit = unit;
        }

        /**
         * With a unit, the label and unit in parentheses are wrapped in html, center and p
         * elements so a Swing header renders them centered. Without a unit, the plain localized
         * label is returned.
         */
        @Override
        public String getLocalizedLabelWithUnit() {
            if (unit == null) {
                return getLocalizedLabel();
            } else {
                StringBuffer buff = new StringBuffer();
                buff.append("<html>");
                buff.append("<center>");
                buff.append("<p>");
                buff.append(getLocalizedLabel() + " (" + getLocalizedUnit() + ")");
                buff.append("</p>");
                buff.append("</center>");
                buff.append("</html>");

                return buff.toString();
            }
        }

        @Override
        public String getLocalizedUnit() {
            // Returns an empty string when there is no unit; otherwise it looks up the bundle key
            // that LangUtils gives for the unit.
            if (unit == null) {
                return "";
            } else {
                return ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(getEnumUnit()));
            }
        }

        @Override
        public String getLocalizedLabel() {
            return ResourceService.getDefault().getBundle().getString(label);
        }

        @Override
        public EnumUnit getEnumUnit() {
            return unit;
        }

        /**
         * The identifier is the constant name, such as id_Emission_Delay, so renaming a constant
         * changes the identifier.
         */
        @Override
        public final String getIdentifiant() {
            return name();
        }

        /**
         * Default of no custom editor; buildEditor drops these nulls.
         */
        public ICaptureTableEditor buildAttributEditor() {
            return null;
        }

    }
}
