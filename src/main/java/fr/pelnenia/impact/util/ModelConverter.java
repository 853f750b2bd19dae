/*
 * Converts a model into a presence flag and back: forward reports whether a source exists, while
 * reverse turns true into a model of the given class, created by the application's facade on first
 * use and reused afterwards, and false into null.
 */
package fr.pelnenia.impact.util;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Model converter
 */
public class ModelConverter<C> extends AForwardConverterWithNullSource<C, Boolean>{
    
    private final Class<C> clazz;
    private final Map<Class<C>, C> map = new HashMap<>();
    
    public ModelConverter(final Class<C> clazz){
        this.clazz = clazz;
    }
    
    @Override  
    public Boolean getValueIfSourceNull() {
        return false;
    }

    @Override
    public Boolean convertForward(C source) {
        return source!=null;
    }
    
    @Override
    public C convertReverse(Boolean target) {
        
        return target?getInstance(clazz):null;
    }
    
    
    
    /**
     * Only ever called with clazz, so the map holds at most one entry and each later true returns
     * that same instance.
     */
    private C getInstance(final Class<C> clazz){
        C object = map.get(clazz);
        
        if(object==null){
            object = GekkoUtil.getApplication().getImpactModelFacade().createModel(clazz);
            map.put(clazz, object);
        }
                
        return object;
    }
    
}
