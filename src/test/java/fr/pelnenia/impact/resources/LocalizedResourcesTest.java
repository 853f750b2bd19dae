/*
 * Checks the localized key catalogue against the English bundle. Every key declared in
 * LocalizedResources or its nested classes is found by reflection and must have non-blank English
 * text. No key string may appear twice, and one known key must read "OK".
 */
package fr.pelnenia.impact.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.m2m.resources.IResourceBundleKey;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;

public class LocalizedResourcesTest {

    /**
     * Reads each static field typed as an IResourceBundleKey with get(null), since static fields
     * need no instance. It then recurses into nested classes such as General, which hold their own
     * keys.
     */
    private static void collectKeys(Class<?> holder, List<String> keys) throws IllegalAccessException {
        for (Field field : holder.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && IResourceBundleKey.class.isAssignableFrom(field.getType())) {
                keys.add(((IResourceBundleKey) field.get(null)).getKey());
            }
        }
        for (Class<?> nested : holder.getDeclaredClasses()) {
            collectKeys(nested, keys);
        }
    }

    @Test
    public void everyKeyIsUniqueAndHasAnEnglishText() throws IOException, IllegalAccessException {
        Properties english = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("lang/en/Impact.properties")) {
            english.load(in);
        }
        List<String> keys = new ArrayList<>();
        collectKeys(LocalizedResources.class, keys);
        // A lower bound guards against reflection finding few or no keys and the checks below
        // passing on nothing.
        assertTrue(keys.size() > 1000);
        Set<String> missing = new HashSet<>();
        for (String key : keys) {
            String text = english.getProperty(key);
            if (text == null || text.trim().isEmpty()) {
                missing.add(key);
            }
        }
        // Comparing with an empty set makes a failure print every missing key at once.
        assertEquals(new HashSet<String>(), missing);
        // The list keeps duplicates and the set drops them, so equal sizes mean no key string
        // repeats.
        assertEquals(keys.size(), new HashSet<>(keys).size());
        assertEquals("OK", english.getProperty(LocalizedResources.General.BTN_OK.getKey()));
    }
}
