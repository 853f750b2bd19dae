/*
 * Holds two flags shared by primitives: whether a hit on the shape is absorbed (off by default)
 * and whether both faces count as hits (on by default).
 */
package fr.pelnenia.impact.utils.intersection;

public abstract class APrimitive implements IPrimitive{
    public boolean absorbHit = false;
    public boolean bidirectional = true;
    
    public void setAbsorbance(boolean value) {
        absorbHit = value;
    }

    @Override
    public boolean isAbsorbent() {
        return absorbHit;
    }    
    
    public void setBidirectionality(boolean value) {
        bidirectional = value;
    }

    @Override
    public boolean isBidirectional() {
        return bidirectional;        
    }
}
