/*
 * Builds a display string for the hardware clock's date and is recomputed when the day, month,
 * year or preferred language changes. The three parts are formatted separately and joined with
 * hyphens, in an order chosen from the language id of the current locale.
 */
package fr.pelnenia.impact.core.node.util;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.DateNode;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormattedNode extends AComputeNode<String>{

    public DateFormattedNode() {
        super(String.class);
        addDependency(getDateNode().getDayNode());
        addDependency(getDateNode().getMonthNode());
        addDependency(getDateNode().getYearNode());
        addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getLanguageIdNode());
    }

    @Override
    public String computePropertyValue() {
        // Date takes years since 1900 and zero-based months, hence the offsets; the node's month
        // is treated as running from 1 to 12.
        Date date = new Date(getDateNode().getYearNode().getValue().intValue()-1900, getDateNode().getMonthNode().getValue().intValue()-1, getDateNode().getDayNode().getValue().intValue());
        
        String formatedDate = "";
        String langId = GekkoUtil.getApplication().getLangManager().getLocale(DefaultContext.getGlobalContext().getPreferencesNode().getLanguageIdNode().getValue()).getLanguageId();
        // The day is not padded while the month always has two digits: day 5 in month 3 gives "5"
        // and "03".
        SimpleDateFormat frDay = new SimpleDateFormat("d");
        SimpleDateFormat frMonth = new SimpleDateFormat("MM");
        SimpleDateFormat frYear = new SimpleDateFormat("yyyy");
        String day = frDay.format(date);
        String month = frMonth.format(date);
        String year = frYear.format(date);
        // "en" gives month-day-year, "ch" and "jp" give year-month-day, and any other id gives
        // day-month-year; day 5 of month 3 in year Y under "en" becomes "03-5-Y".
        switch (langId) {
            case "en":
                formatedDate = month+"-" + day + "-" + year;
                break;
            case "ch":
            case "jp":
            	formatedDate = year+"-" + month + "-" + day;
                break;
            default:
            	formatedDate = day + "-" + month + "-" + year;
                break;
        }
        return formatedDate;
    }
    
    private DateNode getDateNode(){
        return DefaultContext.getGlobalContext().getHardwareInfoNode().getDateTimeInfoNode().getDateNode();
    }
}
