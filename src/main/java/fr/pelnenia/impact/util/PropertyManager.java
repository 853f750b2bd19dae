package fr.pelnenia.impact.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Property;

/**
 * Factory of property used to bind nodes in presenter to gui in views
 */
public final class PropertyManager {
    
    /**
     * Created eagerly, so the static accessors never see a null instance.
     */
    private static PropertyManager singleton = new PropertyManager();
    
    private final Map<String, Property<?, ?>> mapBeanProperty = new HashMap<>();
    
    /**
     * Getter of a bean property from its dotted name
     * @param propertyName name of the property
     * @return the property, or null if the name contains "[]"
     */
    public final static <S, V> Property<S, V> getProperty(String propertyName) {
        Property<S, V> prop = null;
        // Names containing "[]" always return null.
        if(propertyName.indexOf("[]") == -1){//names containing "[]" are not supported
            prop = singleton.getBeanProperty(propertyName);
        }
        return prop;
    }
    
    /**
     * Concatenation of strings
     * @param strings to be merge
     * @return String with all strings merged
     */
    public static String concat(String... strings) {
        // An empty argument list throws ArrayIndexOutOfBoundsException. For example, ("a","b")
        // gives "a.b".
        String rez = strings[0];
        for (int i = 1; i < strings.length; i++) {
            rez = rez.concat(".").concat(strings[i]);
        }
        return rez;
    }
    
    
    /**
     * Builds the property recursively from its parent path, caching every prefix; for example,
     * "a.b.c" caches "a", "a.b" and "a.b.c".
     */
    private final <S, V> Property<S, V> getBeanProperty(String propertyName){
        Property<S, V> rez = (Property<S, V>)mapBeanProperty.get(propertyName);
        if(rez == null){
            int lastPos = propertyName.lastIndexOf(".");
            if(lastPos == -1){
                rez = BeanProperty.create(propertyName);
            }else{
                String parentProperty = propertyName.substring(0, lastPos);
                String childProperty = propertyName.substring(lastPos+1, propertyName.length());  //separator must be removed
                rez = BeanProperty.create(getBeanProperty(parentProperty), childProperty);
            }
            mapBeanProperty.put(propertyName, rez);
        }
        return rez;
    }
        
        
    /**
     * The filters are ignored, and the "[]" check is skipped here.
     */
    public final static <S, V> Property<S, V> getProperty(String propertyName, List<Object> filters){
        return singleton.getBeanProperty(propertyName);
    }
    
    
    public final static <S, V> Property<S, V> getProperty(Property<S, ?> parentProperty, String propertyName, final List<Object> filters){
        //filters are ignored
        return BeanProperty.create(parentProperty, propertyName);
    }
    
    
    public final static <S, V> Property<S, V> getProperty(Property<S, ?> parentProperty, String propertyName){
        return BeanProperty.create(parentProperty, propertyName);
    }
    
}
