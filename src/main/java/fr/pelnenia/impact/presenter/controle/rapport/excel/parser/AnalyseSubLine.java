/*
 * Holds what parsing one sub-line produced: its kind, tag name, class id, data, comment and
 * key/value attributes, together with the source text and line index taken from a StringRef. The
 * parser fills it through the setters, and readers later query it through IOrderCreateItem.
 * Setters always overwrite, but they warn when a non-empty member is replaced by a different
 * value. The type becomes fixed once it is Error.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTools;

import java.util.HashMap;
import java.util.Map;

public class AnalyseSubLine implements IOrderCreateItem {
    // analyse then get infos
    private final String textOrigin;

    private ParserTypeLine type = ParserTypeLine.Undefined;
    private String tagName = "";
    private String classId = "";

    private String data = "";
    private String comment = "";

    private int indexLine = -1;

    private HashMap<String, String> listkeyAttr;

    public AnalyseSubLine(StringRef subLine) {
        this.textOrigin = subLine.getText();
        this.indexLine = subLine.getIndexLine();
    }

    @Override
    public int getIndexLine() {
        return this.indexLine;
    }

    public boolean isError() {
        return this.type == ParserTypeLine.Error;
    }

    public String getTextOrigin() {
        return this.textOrigin;
    }

    public ParserTypeLine getType() {
        return this.type;
    }

    @Override
    public String getTagName() {
        return this.tagName;
    }

    @Override
    public String getClassId() {
        if (this.classId == null) {
            classId = "";
        }

        return this.classId;
    }

    @Override
    public String getData() {
        return this.data;
    }

    @Override
    public String getComment() {
        return this.comment;
    }

    /**
     * Returns null both when no attribute was ever set and when the key is absent. The key is used
     * as given while setKeyAttribut stores trimmed keys, so " id" misses an entry stored as "id".
     */
    @Override
    public String getAttributFromKey(String key) {
        if (this.listkeyAttr == null)
            return null;

        if (!this.listkeyAttr.containsKey(key))
            return null;

        return this.listkeyAttr.get(key);
    }

    /**
     * Error is sticky: once it is set, later types are ignored with a warning, so isError stays
     * true.
     */
    public void setType(ParserTypeLine type) {
        if (this.type != ParserTypeLine.Error)
            this.type = type;
        else
            ExcelItemTools.printWarning("Type already in error");
    }

    /**
     * Warns only when the current value is non-empty and differs from the new one. The comparison
     * uses the untrimmed new value, so replacing "a" by " a" warns even though setClassId stores
     * "a" again.
     */
    public void checkError(String value, String newValue, String message) {
        if (value.length() > 0) {
            if (!value.equals(newValue)) {
                ExcelItemTools.printWarning(message + " - Member already defined : " + value + " to " + newValue);
            }
        }
    }

    public void setClassId(String value) {
        checkError(this.classId, value, "Class");

        this.classId = value.trim();
    }

    public void setComment(String value) {
        checkError(this.comment, value, "Comment");

        this.comment = value;
    }

    public void setData(String value) {
        checkError(this.data, value, "Data");

        this.data = value;
    }

    public void setTagName(String value) {
        checkError(this.tagName, value, "tagName");

        this.tagName = value.trim();
    }

    /**
     * Creates the map on first use; both key and value are trimmed, and a repeated key replaces
     * the earlier value.
     */
    public void setKeyAttribut(String key, String value) {
        if (this.listkeyAttr == null) {
            this.listkeyAttr = new HashMap<>();
        }

        this.listkeyAttr.put(key.trim(), value.trim());
    }

    public void show(int index) {
        ExcelItemTools.printMessage("--------- [" + index + "] " + textOrigin);

        ExcelItemTools.printMessage("Type    : " + type);

        ExcelItemTools.printMessage("tagName : " + tagName);
        ExcelItemTools.printMessage("class   : " + classId);

        ExcelItemTools.printMessage("data    : " + data);

        if (listkeyAttr != null) {
            for (Map.Entry<String, String> entry : listkeyAttr.entrySet()) {
                ExcelItemTools.printMessage("- key   : " + entry.getKey());
                ExcelItemTools.printMessage("- vale  : " + entry.getValue());
            }
        }
    }
}
