/*
 * Checks that ResourceService resolves BTN_CANCEL to the English text "Cancel" once GekkoUtil
 * holds an application that only answers with a language manager.
 */
package fr.pelnenia.impact.resources;

import static org.junit.Assert.assertEquals;

import fr.m2m.resources.ILangManager;
import fr.m2m.resources.LangManager;
import fr.pelnenia.impact.application.GekkoUtil;

import java.lang.reflect.Proxy;

import org.junit.Test;

import unnamed.Application2;

public class ResourceServiceTest {

    @Test
    public void aKeyResolvesToTheEnglishTextOfTheApplicationLanguage() {
        final ILangManager langManager = new LangManager(null);
        // an application that only gives its languages
        GekkoUtil.initialize((Application2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Application2.class },
                (proxy, method, args) -> "getLangManager".equals(method.getName()) ? langManager : null));
        assertEquals("Cancel", ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.General.BTN_CANCEL));
    }
}
