/*
 * Two-way Snell's law converter between the incidence angle in the wedge and the refracted angle
 * in the specimen, in degrees. Forward scales the sine by the ratio specimen speed to wedge speed,
 * and reverse by its inverse.
 */
package fr.pelnenia.impact.presenter.tools;

import org.jdesktop.beansbinding.Converter;

public class RefractionConverter extends Converter<Double, Double> {
   private final double wedgeSpeed, specimenSpeed;
   /**
    * Margin for floating-point sines slightly beyond ±1, so that asin does not return NaN at
    * grazing angles.
    */
   private static final double Tolerance=2e-16;

    public RefractionConverter(double wedgeSpeed, double specimenSpeed){
        this.wedgeSpeed = wedgeSpeed;
        this.specimenSpeed = specimenSpeed;
    }

   @Override
   public Double convertForward(Double v){ return Math.toDegrees(Math.asin(roundSin((specimenSpeed/wedgeSpeed)*Math.sin(Math.toRadians(v)),Tolerance))); }
   @Override
   public Double convertReverse(Double v){return Math.toDegrees(Math.asin(roundSin((wedgeSpeed/specimenSpeed)*Math.sin(Math.toRadians(v)),Tolerance))); }
   /**
    * Snaps only values within the tolerance past ±1 to exactly ±1; every other value, in range or
    * far out, passes through unchanged.
    */
   private static double roundSin(double value, double Tolerance){
        double result;
        if (value>1 && value<=(1+Tolerance)) result=1;
        else if (value<-1 && value>=(-1-Tolerance)) result=-1;
        else result=value;
        return  result;
   }
}
