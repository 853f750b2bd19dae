/*
 * Restricts another domain definition to incMec indices in [iMin, iMax] and balMec indices in
 * [bMin, bMax]. The balElec, tir, channel and total tir queries are passed to the support
 * unchanged. Each start bound takes the larger of the support value and the limit, and each end
 * bound takes the smaller; counts are derived from those two bounds.
 */
package fr.pelnenia.impact.model.data.frame.data.accessor;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;

public class LimitedDomainDefinition
   implements IDomainDefinition
{
   private final int iMin;
   private final int iMax;
   private final int bMin;
   private final int bMax;
   private final IDomainDefinition domainDefinitionSupport;

   public LimitedDomainDefinition(IDomainDefinition domainDefinitionSupport, int iMin, int iMax, int bMin, int bMax) {
      this.domainDefinitionSupport = domainDefinitionSupport;
      this.iMin = iMin;
      this.iMax = iMax;
      this.bMin = bMin;
      this.bMax = bMax;
   }

   @Override
   public int getAllTirsCount() throws InterruptedException {
      // The total comes straight from the support and is not reduced by the limits.
      return domainDefinitionSupport.getAllTirsCount();
   }

   @Override
   public boolean isIn(int incMecIndex, int balMecIndex, int balElecIndex) throws InterruptedException {
      // Points outside the limits are rejected before the support is asked, so the support only
      // answers for points inside the limits.
      if(incMecIndex < iMin || incMecIndex > iMax || balMecIndex < bMin || balMecIndex > bMax) {
         return false;
      }
      return domainDefinitionSupport.isIn(incMecIndex, balMecIndex, balElecIndex);
   }

   @Override
   public int getStartIncMec() throws InterruptedException {
      return Math.max(domainDefinitionSupport.getStartIncMec(), iMin);
   }

   @Override
   public int getEndIncMec() throws InterruptedException {
      return Math.min(domainDefinitionSupport.getEndIncMec(), iMax);
   }

   @Override
   public int getNbIncMec() throws InterruptedException {
      // This can be zero or negative when the limits miss the support range. Support 0..9 with
      // iMin 12 and iMax 15 gives start 12, end 9 and a count of -2. ADataAccessorIterator treats
      // start > last as an empty domain.
      return getEndIncMec() - getStartIncMec() + 1;
   }

   @Override
   public int getStartBalMec(int i) throws InterruptedException {
      return Math.max(domainDefinitionSupport.getStartBalMec(i), bMin);
   }

   @Override
   public int getEndBalMec(int i) throws InterruptedException {
      return Math.min(domainDefinitionSupport.getEndBalMec(i), bMax);
   }

   @Override
   public int getNbBalMec(int i) throws InterruptedException {
      // The same clipping is applied per incMec index. A support balMec range of 5..20 for index
      // i, with bMin 0 and bMax 8, gives start 5, end 8 and a count of 4.
      return getEndBalMec(i) - getStartBalMec(i) + 1;
   }

   @Override
   public int getStartBalElec() throws InterruptedException {
      return domainDefinitionSupport.getStartBalElec();
   }

   @Override
   public int getEndBalElec() throws InterruptedException {
      return domainDefinitionSupport.getEndBalElec();
   }

   @Override
   public int getNbBalElec() throws InterruptedException {
      return domainDefinitionSupport.getNbBalElec();
   }

   @Override
   public int getStartTir() throws InterruptedException {
      return domainDefinitionSupport.getStartTir();
   }

   @Override
   public int getEndTir() throws InterruptedException {
      return domainDefinitionSupport.getEndTir();
   }

   @Override
   public int getNbTir() throws InterruptedException {
      return domainDefinitionSupport.getNbTir();
   }

   @Override
   public int getStartChannel() throws InterruptedException {
      return domainDefinitionSupport.getStartChannel();
   }

   @Override
   public int getEndChannel() throws InterruptedException {
      return domainDefinitionSupport.getEndChannel();
   }

   @Override
   public int getNbChannels() throws InterruptedException {
      return domainDefinitionSupport.getNbChannels();
   }
}
