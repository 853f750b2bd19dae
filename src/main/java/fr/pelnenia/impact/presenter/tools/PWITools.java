/*
 * Checks whether the shot count of a PWI configuration fits the platform's phased-array channel
 * limit. A null configuration and a non-PWI configuration both pass.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.util.ImpactTools;

public final class PWITools {
  public static boolean checkNbShotPWIValidity(FTP ftp){
      if (ftp!=null){
            if (!ImpactTools.isPWI(ftp))return true;
            int count=ImpactTools.computeNbShotEmission(ftp);
            int channel=GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelMax();
            // Valid only for at least 2 shots and no more than the channel maximum, e.g. with 64
            // channels, 1 and 65 shots fail and 64 passes.
            return (count>1)&&(count<=channel);
      }
      else return true;
  }

}
