/*
 * Formats the hardware clock's hour and minute as a string, recomputed when either value or the
 * time-mode preference changes. In 24-hour mode both fields are zero-padded; otherwise a 12-hour
 * clock with an AM or PM suffix is used.
 */
package fr.pelnenia.impact.core.node.util;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.TimeNode;
import fr.pelnenia.impact.uimodel.EnumTimeMode;

public class HourFormattedNode extends AComputeNode<String>{

    public HourFormattedNode() {
        super(String.class);
        
        addDependency(getTimeNode().getHourNode());
        addDependency(getTimeNode().getMinuteNode());
        addDependency(getPreferencesNode().getEnumTimeModeNode());
        
    }

    @Override
    public String computePropertyValue() {
        if(getPreferencesNode().getEnumTimeModeNode().getValue() == EnumTimeMode.H_24){
            return String.format("%02d:%02d", getTimeNode().getHourNode().getValue(), getTimeNode().getMinuteNode().getValue());
        }
        
        // Maps hours 0 and 12 to 12: hour 0 gives "12:mm AM", and hour 13 with minute 5 gives
        // "01:05 PM".
        int displayedHour = (getTimeNode().getHourNode().getValue().intValue()) % 12;

        if(displayedHour == 0) {
            displayedHour=12;
        }
        
        // Hours from 12 upward are PM and earlier hours are AM, so noon shows as "12:00 PM".
        String ampm = getTimeNode().getHourNode().getValue().intValue() >= 12 ? "PM" : "AM";

        return String.format("%02d:%02d " + ampm, displayedHour, getTimeNode().getMinuteNode().getValue());
    }   
    
    private TimeNode getTimeNode(){
        return DefaultContext.getGlobalContext().getHardwareInfoNode().getDateTimeInfoNode().getTimeNode();
    }
    
    private PreferencesNode getPreferencesNode(){
        return DefaultContext.getGlobalContext().getPreferencesNode();
    }
        
}
