/*
 * Turns power-management callbacks into values on the battery and temperature nodes, doing all
 * node writes on the Swing event thread. The battery-level listener passes each BatteriesInfo
 * snapshot to configure, which copies it into the runnable's own BatteriesInfo. When the level or
 * lifetime changed, configure also caches a formatted lifetime and logs it; the runnable is then
 * queued with invokeLater. The power-type listener writes the AC status node on the event thread
 * and runs the same runnable right after, so charging states and the temperature source are
 * recomputed against the new AC status. All thresholds are read from the platform properties on
 * each evaluation.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.model.BatteriesInfoNode;
import fr.pelnenia.impact.core.node.model.TemperatureInfoNode;
import fr.pelnenia.impact.uimodel.EnumACPowerStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryChargingStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryLevelStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryType;
import fr.pelnenia.impact.uimodel.EnumTemperatureStatus;
import fr.pelnenia.impact.uimodel.EnumTemperatureThresholdCrossingSrc;
import fr.hcm.client.services.powerManagement.BatteriesInfo;
import fr.hcm.client.services.powerManagement.EnumPowerType;
import fr.hcm.client.services.powerManagement.IHCMPowerManagement;

import javax.swing.SwingUtilities;

public class CaptureBatteryAndTemperatureEvents { 
  
  /**
   * Holds the latest battery snapshot and publishes it to the nodes; one instance is shared by
   * both listeners, so the state configure fills on the listener's thread is what run reads on the
   * event thread.
   */
  private static class BatteryLevelRunnable implements Runnable {
    
    private final BatteriesInfoNode batteriesInfoNode;
    private final TemperatureInfoNode temperatureInfoNode;

    /**
     * Lifetime in seconds and its display form, refreshed by configure only when the snapshot
     * counts as new; run pushes them as they are.
     */
    private int iLifeBatteryInSecond;
    private String iLifeBatteryFormatted;
    /**
     * Copy target: configure calls setSource on it every time, and a null getSrc() means no
     * snapshot has arrived yet, which both configure and run test.
     */
    private final BatteriesInfo batteriesInfo;

    public BatteryLevelRunnable(BatteriesInfoNode batteriesInfoNode, TemperatureInfoNode temperatureInfoNode ) {
      this.batteriesInfoNode = batteriesInfoNode;
      this.temperatureInfoNode = temperatureInfoNode;
      this.batteriesInfo = new BatteriesInfo();
    }

    public void configure(BatteriesInfo batteriesInfo) {
      // True on the first snapshot (no source yet) or when the global level or global lifetime
      // differs from the previous snapshot; other fields such as temperatures do not count.
      final boolean isNew = (this.batteriesInfo.getSrc() == null)
          || (batteriesInfo.getGlobalLevel() != this.batteriesInfo.getGlobalLevel())
          || (batteriesInfo.getGlobalLifeTimeInSecond() != this.batteriesInfo.getGlobalLifeTimeInSecond());
      
      // Stored before the early return, so run sees the newest temperatures and per-battery values
      // even when the cached lifetime values are left as they were.
      this.batteriesInfo.setSource(batteriesInfo);
      
      // cas ou rien n'a changé, on sort
      if (!isNew)
        return;
      
      this.iLifeBatteryInSecond = batteriesInfo.getGlobalLifeTimeInSecond();
      // Hours padded to two characters, minutes zero-padded: 5400 s gives 5400/3600 = 1 and
      // (5400/60)%60 = 30, formatted as " 1h30".
      this.iLifeBatteryFormatted = String.format("%2dh%02d",this.iLifeBatteryInSecond/3600, (this.iLifeBatteryInSecond/60)%60);
      String logInfo = "HCM: onBatteryLevel (Level Battery: "+batteriesInfo.getGlobalLevel()+"%";
      logInfo = logInfo + "\tLife Battery: " + this.iLifeBatteryFormatted+")";
      
      LogSettings.printLn(logInfo);
    }
        
    @Override
    public void run() {
      EnumTemperatureStatus enumTemperatureStatusFirstBattery = null;
      EnumTemperatureStatus enumTemperatureStatusSecondtBattery = null;
      EnumTemperatureStatus enumTemperatureStatusSystem = null;

      // Nothing is written while the battery service node is disabled or before the first
      // configure; the nodes then keep their previous values.
      if (GekkoUtil.getApplication().getAppPropertyNodesProvider().getServiceBatteryEnableNode().getValue() && batteriesInfo.getSrc() != null){
        this.batteriesInfoNode.getLifeTimeFormattedNode().setValue(this.iLifeBatteryFormatted);
        this.batteriesInfoNode.getLifeTimeInSecondNode().setValue(this.iLifeBatteryInSecond);
      
        this.batteriesInfoNode.getGlobalLevelNode().setValue(batteriesInfo.getGlobalLevel());
        this.batteriesInfoNode.getEnumGlobalLevelStatusNode().setValue(getEnumBatteryLevelStatus(batteriesInfo.getGlobalLevel()));
    
        this.temperatureInfoNode.getLevelNode().setValue(batteriesInfo.getSystemTemperature());
        // The system status is only computed here; it is applied in the threshold section below,
        // where it is combined with the battery statuses.
        enumTemperatureStatusSystem = getEnumTemperatureStatusSystem(batteriesInfo.getSystemTemperature());
          
        if (batteriesInfo.hasBattery()){
          // A battery status stays null when that battery is absent, and isWarningBattery and
          // isShutdownBattery treat null as missing.
          enumTemperatureStatusFirstBattery = getEnumTemperatureStatusBattery(batteriesInfo.getFirstBatteryTemperature(), batteriesInfo.getFirstBatterySN());
          
          if (batteriesInfo.isFirstBatteryInternal())
            this.batteriesInfoNode.getFirstBatteryInfoNode().getEnumBatteryTypeNode().setValue(EnumBatteryType.INTERNAL_BATTERY);   
          else
            this.batteriesInfoNode.getFirstBatteryInfoNode().getEnumBatteryTypeNode().setValue(EnumBatteryType.EXTERNAL_BATTERY);
          
          this.batteriesInfoNode.getFirstBatteryInfoNode().getLevelNode().setValue(batteriesInfo.getFirstBatteryLevel());
          this.batteriesInfoNode.getFirstBatteryInfoNode().getEnumBatteryLevelStatusNode().setValue(getEnumBatteryLevelStatus(batteriesInfo.getFirstBatteryLevel()));
          // A battery counts as charging only if it reports charging and the AC node is ONLINE, so
          // a power-type change must update that node before run, as the power-type listener does.
          if (batteriesInfo.isFirstBatteryCharging()  && batteriesInfoNode.getEnumACPowerStatusNode().getValue() == EnumACPowerStatus.ONLINE )
              this.batteriesInfoNode.getFirstBatteryInfoNode().getEnumChargingStatusNode().setValue(EnumBatteryChargingStatus.ON_CHARGE);
          else
            this.batteriesInfoNode.getFirstBatteryInfoNode().getEnumChargingStatusNode().setValue(EnumBatteryChargingStatus.NOT_ON_CHARGE);      
        
          if (batteriesInfo.hasSecondBattery()){
            enumTemperatureStatusSecondtBattery = getEnumTemperatureStatusBattery(batteriesInfo.getSecondBatteryTemperature(), batteriesInfo.getSecondBatterySN());

            this.batteriesInfoNode.getSecondBatteryInfoNode().getEnumBatteryTypeNode().setValue(EnumBatteryType.EXTERNAL_BATTERY);
            this.batteriesInfoNode.getSecondBatteryInfoNode().getLevelNode().setValue(batteriesInfo.getSecondBatteryLevel());
            this.batteriesInfoNode.getSecondBatteryInfoNode().getEnumBatteryLevelStatusNode().setValue(getEnumBatteryLevelStatus(batteriesInfo.getSecondBatteryLevel()));
            if (batteriesInfo.isSecondBatteryCharging()  && batteriesInfoNode.getEnumACPowerStatusNode().getValue() == EnumACPowerStatus.ONLINE )
              this.batteriesInfoNode.getSecondBatteryInfoNode().getEnumChargingStatusNode().setValue(EnumBatteryChargingStatus.ON_CHARGE);
            else
              this.batteriesInfoNode.getSecondBatteryInfoNode().getEnumChargingStatusNode().setValue(EnumBatteryChargingStatus.NOT_ON_CHARGE);      
          } else {
            // With one battery, the second slot is marked absent and not charging; its level nodes
            // are left untouched.
            this.batteriesInfoNode.getSecondBatteryInfoNode().getEnumBatteryTypeNode().setValue(EnumBatteryType.NO_BATTERY);
            this.batteriesInfoNode.getSecondBatteryInfoNode().getEnumChargingStatusNode().setValue(EnumBatteryChargingStatus.NOT_ON_CHARGE);      
          }   
        } else {
          // pas de batterie
          this.batteriesInfoNode.getFirstBatteryInfoNode().getEnumBatteryTypeNode().setValue(EnumBatteryType.NO_BATTERY);
          // Without batteries only the type nodes change; the charging and level nodes keep their
          // previous values, and both battery statuses stay null.
          this.batteriesInfoNode.getSecondBatteryInfoNode().getEnumBatteryTypeNode().setValue(EnumBatteryType.NO_BATTERY);
        }
          
        // update des seuils de temperature
        if (this.batteriesInfoNode.getEnumACPowerStatusNode().getValue() == EnumACPowerStatus.ONLINE){
            // On AC power the system temperature alone decides the status and source, whatever the
            // batteries report.
            this.temperatureInfoNode.getEnumTemperatureStatusNode().setValue(enumTemperatureStatusSystem);  
            this.temperatureInfoNode.getEnumTemperatureThresholdCrossingSrcNode().setValue(EnumTemperatureThresholdCrossingSrc.SYSTEM);
            this.temperatureInfoNode.getShutdownLevelNode().setValue(GekkoUtil.getApplication().getHAL().getPlatformProperties().getSystemTemperatureShutdownLevel());
          }
        else if (enumTemperatureStatusSystem == EnumTemperatureStatus.SHUTDOWN){
          // System at SHUTDOWN: the source is BATTERIES only if the batteries are at shutdown too
          // (both of them when two are present); the status stays SHUTDOWN either way.
          if (isShutdownBattery(enumTemperatureStatusFirstBattery, enumTemperatureStatusSecondtBattery)){
            this.temperatureInfoNode.getEnumTemperatureThresholdCrossingSrcNode().setValue(EnumTemperatureThresholdCrossingSrc.BATTERIES);
            this.temperatureInfoNode.getShutdownLevelNode().setValue(getBatteriesTemperatureShutdownLevel(batteriesInfo));
          } else {
            this.temperatureInfoNode.getEnumTemperatureThresholdCrossingSrcNode().setValue(EnumTemperatureThresholdCrossingSrc.SYSTEM);
            this.temperatureInfoNode.getShutdownLevelNode().setValue(GekkoUtil.getApplication().getHAL().getPlatformProperties().getSystemTemperatureShutdownLevel());
          }
          this.temperatureInfoNode.getEnumTemperatureStatusNode().setValue(EnumTemperatureStatus.SHUTDOWN);
        }
        else if (enumTemperatureStatusSystem == EnumTemperatureStatus.WARNING){
          // System at WARNING: the batteries are named as the source when isWarningBattery holds;
          // the status stays WARNING either way.
          if (isWarningBattery(enumTemperatureStatusFirstBattery, enumTemperatureStatusSecondtBattery)){
            this.temperatureInfoNode.getEnumTemperatureThresholdCrossingSrcNode().setValue(EnumTemperatureThresholdCrossingSrc.BATTERIES);
            this.temperatureInfoNode.getShutdownLevelNode().setValue(getBatteriesTemperatureShutdownLevel(batteriesInfo));
          } else {
            this.temperatureInfoNode.getEnumTemperatureThresholdCrossingSrcNode().setValue(EnumTemperatureThresholdCrossingSrc.SYSTEM);
            this.temperatureInfoNode.getShutdownLevelNode().setValue(GekkoUtil.getApplication().getHAL().getPlatformProperties().getSystemTemperatureShutdownLevel());
          }
          this.temperatureInfoNode.getEnumTemperatureStatusNode().setValue(EnumTemperatureStatus.WARNING);
        } else // le systeme est normal
          if (isShutdownBattery(enumTemperatureStatusFirstBattery, enumTemperatureStatusSecondtBattery)){
            // System NORMAL on battery power: the batteries alone can still raise SHUTDOWN, then
            // WARNING; isShutdownBattery is tested first so a battery shutdown is not reported as
            // a warning. When neither holds, only the status is set to NORMAL and the source and
            // shutdown-level nodes keep their last values.
            this.temperatureInfoNode.getEnumTemperatureThresholdCrossingSrcNode().setValue(EnumTemperatureThresholdCrossingSrc.BATTERIES);
            this.temperatureInfoNode.getEnumTemperatureStatusNode().setValue(EnumTemperatureStatus.SHUTDOWN);
            this.temperatureInfoNode.getShutdownLevelNode().setValue(getBatteriesTemperatureShutdownLevel(batteriesInfo));
          } else
            if (isWarningBattery(enumTemperatureStatusFirstBattery, enumTemperatureStatusSecondtBattery)){
              this.temperatureInfoNode.getEnumTemperatureThresholdCrossingSrcNode().setValue(EnumTemperatureThresholdCrossingSrc.BATTERIES);
              this.temperatureInfoNode.getEnumTemperatureStatusNode().setValue(EnumTemperatureStatus.WARNING);
              this.temperatureInfoNode.getShutdownLevelNode().setValue(getBatteriesTemperatureShutdownLevel(batteriesInfo));
            } else
              this.temperatureInfoNode.getEnumTemperatureStatusNode().setValue(EnumTemperatureStatus.NORMAL);

      }
    }

    /**
     * With two batteries, the result is true if either is in WARNING or SHUTDOWN. With only the
     * first battery, it must be in WARNING. With no batteries it is false.
     */
    private boolean isWarningBattery(EnumTemperatureStatus enumTemperatureStatusFirstBattery, EnumTemperatureStatus enumTemperatureStatusSecondtBattery) {
      if (enumTemperatureStatusSecondtBattery != null && enumTemperatureStatusFirstBattery != null)
        return ( (enumTemperatureStatusFirstBattery == EnumTemperatureStatus.WARNING && enumTemperatureStatusSecondtBattery == EnumTemperatureStatus.WARNING) 
            || enumTemperatureStatusSecondtBattery == EnumTemperatureStatus.SHUTDOWN
            || enumTemperatureStatusFirstBattery == EnumTemperatureStatus.WARNING
            || enumTemperatureStatusFirstBattery == EnumTemperatureStatus.SHUTDOWN
            || (enumTemperatureStatusSecondtBattery == EnumTemperatureStatus.WARNING && 
                (enumTemperatureStatusFirstBattery == EnumTemperatureStatus.WARNING || enumTemperatureStatusFirstBattery == EnumTemperatureStatus.SHUTDOWN)));
      else
        if (enumTemperatureStatusFirstBattery != null)
          return enumTemperatureStatusFirstBattery == EnumTemperatureStatus.WARNING;
        else
          return false;
    }

    /**
     * With two batteries both must be at SHUTDOWN; with only the first, that one must be; with no
     * statuses the result is false. A second status with a null first also gives false.
     */
    private boolean isShutdownBattery(EnumTemperatureStatus enumTemperatureStatusFirstBattery, EnumTemperatureStatus enumTemperatureStatusSecondtBattery) {
      if (enumTemperatureStatusSecondtBattery != null && enumTemperatureStatusFirstBattery != null)
        return (enumTemperatureStatusFirstBattery == EnumTemperatureStatus.SHUTDOWN && enumTemperatureStatusSecondtBattery == EnumTemperatureStatus.SHUTDOWN);
      else
        if (enumTemperatureStatusFirstBattery != null)
          return enumTemperatureStatusFirstBattery == EnumTemperatureStatus.SHUTDOWN;
        else
          return false;
    }

    /**
     * Picks the shutdown level of whichever battery reads hotter, looked up by serial number; on
     * equal temperatures the first battery's level is used.
     */
    private double getBatteriesTemperatureShutdownLevel(BatteriesInfo batteriesInfo){
      double temperatureShutdownLevel = 0;
      
      if (batteriesInfo.getSecondBatteryTemperature() > batteriesInfo.getFirstBatteryTemperature())
        temperatureShutdownLevel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getBatteryTemperatureShutdownLevel(batteriesInfo.getSecondBatterySN());
      else
        temperatureShutdownLevel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getBatteryTemperatureShutdownLevel(batteriesInfo.getFirstBatterySN());

      return temperatureShutdownLevel;
    }
 
    /**
     * Below the warning level is NORMAL, from the warning level up to just below the shutdown
     * level is WARNING, and at or above the shutdown level is SHUTDOWN. Both levels are looked up
     * by the serial number passed as batteryModel. With warning 45 and shutdown 60, for example,
     * 45.0 gives WARNING and 60.0 gives SHUTDOWN.
     */
    private EnumTemperatureStatus getEnumTemperatureStatusBattery(double temperature, String batteryModel){
      EnumTemperatureStatus result;
      
      double batteryTemperatureWarningLevel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getBatteryTemperatureWarningLevel(batteryModel);  
      double batteryTemperatureShutdownLevel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getBatteryTemperatureShutdownLevel(batteryModel);  

      if (temperature < batteryTemperatureWarningLevel)
        result = EnumTemperatureStatus.NORMAL;
      else
        if (temperature < batteryTemperatureShutdownLevel)
          result = EnumTemperatureStatus.WARNING;
        else
          result = EnumTemperatureStatus.SHUTDOWN;
      
      return result;
    }

    /**
     * Same banding as the battery version, using the platform's system warning and shutdown
     * levels.
     */
    private EnumTemperatureStatus getEnumTemperatureStatusSystem(double temperature){
      EnumTemperatureStatus result;
      
      double systemTemperatureWarningLevel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getSystemTemperatureWarningLevel();  
      double systemTemperatureShutdownLevel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getSystemTemperatureShutdownLevel();  

      if (temperature < systemTemperatureWarningLevel)
        result = EnumTemperatureStatus.NORMAL;
      else
        if (temperature < systemTemperatureShutdownLevel)
          result = EnumTemperatureStatus.WARNING;
        else
          result = EnumTemperatureStatus.SHUTDOWN;
      
      return result;
    }
   
    /**
     * Thresholds are checked from the lowest upward with inclusive bounds, so the first one the
     * level does not exceed wins. With shutdown 5, critical 10, warning 20 and full 95, a level of
     * 15 gives WARNING, 95 gives NORMAL, 96 to 100 give FULL, and anything above 100 gives ERROR.
     * A negative level falls under SHUTDOWN.
     */
    private EnumBatteryLevelStatus getEnumBatteryLevelStatus(int batteryLevel){
      EnumBatteryLevelStatus result;
      
      int batteryFullLevel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getBatteryFullLevel();
      int batteryWarningLevel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getBatteryWarningLevel();
      int batteryCriticalLevel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getBatteryCriticalLevel();
     
      if (batteryLevel <= GekkoUtil.getApplication().getHAL().getPlatformProperties().getBatteryShutdownLevel())
        result = EnumBatteryLevelStatus.SHUTDOWN;
      else  
        if (batteryLevel <= batteryCriticalLevel)
          result = EnumBatteryLevelStatus.CRITICAL;
        else if (batteryLevel <= batteryWarningLevel)
          result = EnumBatteryLevelStatus.WARNING;
        else if (batteryLevel <= batteryFullLevel)
          result = EnumBatteryLevelStatus.NORMAL;
        else if (batteryLevel <= 100)
          result = EnumBatteryLevelStatus.FULL;
        else
          result = EnumBatteryLevelStatus.ERROR;
      
      return result;
    }
    
  }
  
  /**
   * Single runnable shared by both listeners; see configure and run.
   */
  private final BatteryLevelRunnable batteryLevelRunnable;  
  private final IHCMPowerManagement hcmPowerManagement;

  public CaptureBatteryAndTemperatureEvents(IHCMPowerManagement hcmPowerManagement, final BatteriesInfoNode batteriesInfoNode, final TemperatureInfoNode temperatureInfoNode)  {
    
    this.batteryLevelRunnable =  new BatteryLevelRunnable(batteriesInfoNode, temperatureInfoNode);
    this.hcmPowerManagement = hcmPowerManagement;
    
    // enregistrement de l'écouteur du mode on/off batterie
    hcmPowerManagement.registerPowerTypeChangedEvent(new IHCMPowerManagement.OnPowerTypeChangedEvent() {
      @Override
      public void onPowerTypeChangedEvent(EnumPowerType enumPowerType){
        // Maps the power type to an AC status; any type other than battery or plug counts as
        // ONLINE.
        final EnumACPowerStatus enumACPowerStatus;
        
        switch(enumPowerType){
          case PT_Battery:	// On battery
            LogSettings.printLn("HCM: onBatteryACPowerStatus => PT_Battery");
            enumACPowerStatus = EnumACPowerStatus.OFFLINE;
            break;
          case PT_Plug:
            LogSettings.printLn("HCM: onBatteryACPowerStatus => PT_Plug");
            // On AC power
            enumACPowerStatus = EnumACPowerStatus.ONLINE;
            break;
          default:
            LogSettings.printLn("HCM: onBatteryACPowerStatus => PT_Unknown ("+enumPowerType+")");
            enumACPowerStatus = EnumACPowerStatus.ONLINE;
            break;
        }
        // The AC node is written on the event thread and run follows immediately, so the charging
        // and temperature nodes are recomputed with the new status without waiting for a
        // battery-level event.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            batteriesInfoNode.getEnumACPowerStatusNode().setValue(enumACPowerStatus);
            batteryLevelRunnable.run();
          }
        });
      }
    });

    // enregistrement de l'écouteur du niveau de la batterie
    hcmPowerManagement.registerBatteryLevelChanged(new IHCMPowerManagement.OnPowerLevelChangedEvent(){
      @Override
      public void onPowerLevelChangedEvent(BatteriesInfo batteriesInfo){
        // configure runs on the callback's thread; only the node updates are deferred to the event
        // thread. Several events arriving before the queue drains schedule run more than once, and
        // each run reads the shared, latest snapshot.
        batteryLevelRunnable.configure(batteriesInfo);
        SwingUtilities.invokeLater(batteryLevelRunnable);
      }
    });
  }
  
  /**
   * Unregisters both callbacks; runs already queued on the event thread still execute.
   */
  public void dispose() {
    hcmPowerManagement.unregisterBatteryLevelChanged();
    hcmPowerManagement.unregisterPowerTypeChanged();
  }
}
