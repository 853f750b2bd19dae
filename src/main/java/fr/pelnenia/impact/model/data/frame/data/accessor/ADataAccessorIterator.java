/*
 * Walks a domain of four nested indices (incMec i, balMec b, balElec s, tir t) and returns one
 * accessor per combination. t varies fastest, then s, then b, then i. Subclasses create the
 * accessor through buildNext and decide through hasPosition which (i, b) pairs exist; pairs
 * without a position are skipped whole. The same ANext instance is changed and returned on every
 * call, so a caller must read its values before asking for the next one.
 */
package fr.pelnenia.impact.model.data.frame.data.accessor;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.model.data.frame.OptimizedInterruptedIterator;
import fr.pelnenia.tdsalgo.Signal;

public abstract class ADataAccessorIterator
   extends OptimizedInterruptedIterator<IDataAccessor>
   implements IDataAccessorIterator
{
   private final IIbstGridPart gridPart;
   private final IIbstRayPathPart rayPart;
   private final IDomainDefinition domain;
   /**
    * Cursor shared across calls. It stays null until the first call, which builds it through
    * buildNext and seeds all four indices from the domain starts.
    */
   private ANext next = null;

   public ADataAccessorIterator(IIbstGridPart gridPart, IIbstRayPathPart rayPart, IDomainDefinition domain) {
      this.gridPart = gridPart;
      this.rayPart = rayPart;
      this.domain = domain;
   }

   @Override
   public IDataAccessor nextIntern() throws InterruptedException {
      // An empty incMec range gives start > last and ends iteration with null before anything is
      // built. A LimitedDomainDefinition whose limits miss the support range is one way to get
      // this.
      int startIncMec = domain.getStartIncMec();
      int lastIncMecIndex = startIncMec + domain.getNbIncMec() - 1;
      if(startIncMec > lastIncMecIndex) {
         return null;
      }
      if(next == null) {
         next = buildNext();
         next.i = startIncMec;
         next.b = domain.getStartBalMec(next.i);
         next.s = domain.getStartBalElec();
         next.t = domain.getStartTir();
      }
      else {
         // Only t is advanced here; the checks below carry overflow upward. With nbTir 2 and
         // nbBalElec 1, t goes start, then start+1; on the next call start+2 wraps t to start, s
         // wraps too, and b moves on.
         next.t++;
      }
      if(next.t >= domain.getStartTir() + domain.getNbTir()) {
         next.t = domain.getStartTir();
         next.s++;
      }
      if(next.s >= domain.getStartBalElec() + domain.getNbBalElec()) {
         next.s = domain.getStartBalElec();
         next.b++;
      }
      // The balMec bounds depend on the current incMec, so they are read with next.i before i is
      // incremented. After the carry, b is reset to the start of the new i.
      if(next.b > domain.getStartBalMec(next.i) + domain.getNbBalMec(next.i) - 1) {
         next.i++;
         if(next.i > lastIncMecIndex) {
            return null;
         }
         next.b = domain.getStartBalMec(next.i);
      }
      if(next.i > lastIncMecIndex) {
         return null;
      }
      // The flat grid position of a pair is b + i * nbRafaleMax, so nbRafaleMax 10, i 2 and b 3
      // give 23. A missing position advances b and carries into i as above. s and t are already at
      // their starts here, because b changes only after they wrap or on the first call.
      while(!hasPosition(next.b + next.i * gridPart.getNbRafaleMax())) {
         next.b++;
         if(next.b > domain.getStartBalMec(next.i) + domain.getNbBalMec(next.i) - 1) {
            next.i++;
            if(next.i > lastIncMecIndex) {
               return null;
            }
            next.b = domain.getStartBalMec(next.i);
         }
         if(next.i > lastIncMecIndex) {
            return null;
         }
      }
      return next;
   }

   /**
    * Tells whether the grid holds data at the flat position computed in nextIntern.
    */
   public abstract boolean hasPosition(int position);

   /**
    * Creates the single reusable accessor; it is called only on the first nextIntern.
    */
   public abstract ANext buildNext();

   /**
    * Accessor view of the iterator's current indices. Position and ray path queries read i, b, s
    * and t at call time, so their results change as the iterator advances.
    */
   public abstract class ANext
      implements IDataAccessor
   {
      public int i;
      public int b;
      public int s;
      public int t;

      @Override
      public void getAmpMaxTofValue(MutableAmpMaxTofData data) throws InterruptedException {
         data.setAmplitudeMax(getMaxTirValue());
         data.setTof(getTimeOfFlightValue());
      }

      @Override
      public double getPosIncMec() throws InterruptedException {
         return gridPart.getIncrement(i);
      }

      @Override
      public double getPosBalMec() throws InterruptedException {
         return gridPart.getBalayage(i, b);
      }

      @Override
      public RayPath3D getRayPath3D() throws InterruptedException {
         return rayPart.getRayPath3D(i, b, s, t);
      }

      public RayPath3D getRayPath3D(int channelIndex) throws InterruptedException {
         return rayPart.getRayPath3D(this.i, b, s, t, channelIndex);
      }

      @Override
      public int getNumIncMec() {
         return i;
      }

      @Override
      public int getNumBalMec() {
         return b;
      }

      @Override
      public int getNumBalElec() {
         return s;
      }

      @Override
      public int getNumTir() {
         return t;
      }

      @Override
      public int getNumChannel() {
         return 0;
      }

      /**
       * The signal and value getters default to UnsupportedOperationException; subclasses override
       * the ones their data supports.
       */
      public double getMaxTirValue() throws InterruptedException {
         throw new UnsupportedOperationException();
      }

      public Signal getChannelSignal() throws InterruptedException {
         throw new UnsupportedOperationException();
      }

      public ISignal getMutableChannelSignal() throws InterruptedException {
         throw new UnsupportedOperationException();
      }

      public Signal getSumSignal() throws InterruptedException {
         throw new UnsupportedOperationException();
      }

      @Override
      public ISignal getMutableSumSignal() throws InterruptedException {
         throw new UnsupportedOperationException();
      }

      public double getTimeOfFlightValue() throws InterruptedException {
         throw new UnsupportedOperationException();
      }
   }
}
