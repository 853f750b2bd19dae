package fr.pelnenia.impact.util;

/**
 * Super class to use lazy initialization
 * @param <T> object to be lazyfied
 */
public abstract class LazyInit<T> {
    /**
     * A null returned by init() is not remembered, so init() runs again on the next get().
     */
    private T value = null;
    
    /**
     * This method must create and return your lazified object
     * @return Object you want to be lazy
     */
    public abstract T init();
    
    /**
     * This method must use your personal method init and called it if it has'nt been already done
     * @return return Object you want to be lazy
     */
    public final T get(){
        if(value==null){
            // This check is not synchronized, so concurrent first calls may each run init().
            value = init();
        }
        
        return value;
    }
    
}
