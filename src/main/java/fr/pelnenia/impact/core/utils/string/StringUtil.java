package fr.pelnenia.impact.core.utils.string;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Static string helpers. None of them accept a null string except abbreviate and the basePath of
 * getRelativePath.
 */
public class StringUtil {
	
	private static final Pattern LTRIM = Pattern.compile("^\\s+");

    private static final Pattern RTRIM = Pattern.compile("\\s+$");

	/**
	 * Permet de mettre le premier caractere en majuscule et les
	 * autres en minuscules
	 * @param chaine La chaine a traiter
	 * @return La chaine au format demande
	 */
	public static String capitalize (String chaine) {
		
		 // The string must be non-null and non-empty, since charAt(0) is read directly. For
		 // example "hELLO" gives "Hello".
		 return Character.toUpperCase(chaine.charAt(0))+"" 
		 + chaine.substring(1).toLowerCase();
	}
	
	/**
	 * Returns the text before the first occurrence of c, or s whole when c is absent. For example
	 * first("a/b/c", "/") gives "a".
	 */
	public static String first(String s, String c) { 
		String res;
		int i = s.indexOf(c);
		if (i >= 0) {
			res = s.substring(0,i);
		} else {
			res = s;
		}
		return res;
    }
	
	public static String last(String s, String c) { 
		String res;
		int i = s.lastIndexOf(c);
		if (i >= 0) {
			// Skips past the whole separator, not only its first char. For example last("a::b::c",
			// "::") gives "c".
			res = s.substring(i + c.length());
		} else {
			res = s;
		}
		return res;
    }
	
	
	 /**
	  * Permet de determiner si une chaine est un entier
	 */
	public static boolean isInteger(String s) {
		return isInteger(s, 10);
	}

	/**
	 * A single leading '-' is accepted and '+' is not. A lone "-" is false. There is no length
	 * limit, so true does not mean the value fits in an int. For example isInteger("ff", 16) is
	 * true.
	 */
	public static boolean isInteger(String s, int radix) {
        if(s.isEmpty()) return false;
        for(int i = 0; i < s.length(); i++) {
        	if(i == 0 && s.charAt(i) == '-') {
        		if(s.length() == 1) return false;
        		else continue;
        	}
        	if(Character.digit(s.charAt(i),radix) < 0) return false;
        }
        return true;
	}
	
	/**
	 * Several space-separated words give their first letters, so "hello world" becomes "HW". One
	 * word gives up to its first three letters, so "alpha" becomes "ALP" and "ab" becomes "AB".
	 */
	public static String abbreviate (String phrase) {
	      if (null == phrase) {
	         return null;
	      }
	      String [] parts = phrase.split (" ");
	      if (parts != null) {
	         StringBuilder abbreviationBuilder = new StringBuilder ();
	         if (parts.length > 1) {
	            for (int i = 0; i < parts.length; i++) {
	               if (parts[i].isEmpty()) continue;
	               abbreviationBuilder.append (new String(parts[i].charAt(0)+"").toUpperCase());
	            }
	         }
	         else {
	            if (parts.length > 0) {
	               for (int i = 0; i < Math.min(3, parts[0].length()); i++) {
	                  abbreviationBuilder.append (new String(parts[0].charAt(i)+"").toUpperCase());
	               }
	            }
	         }
	         
	         return abbreviationBuilder.toString();
	      }
	      
	      return "";
	}
	/**
	 * The separator goes only between elements, so an empty iterable gives "".
	 */
	public static String join(CharSequence s, Iterable<? extends CharSequence> strings) {
		StringBuilder builder = new StringBuilder();
		Iterator<? extends CharSequence> iter = strings.iterator();
		boolean hasnext = iter.hasNext();
		while (hasnext) {
			builder.append(iter.next());
			hasnext = iter.hasNext();
			if (hasnext) {
				builder.append(s);
			}
		}
		return builder.toString();
	}

	/**
	 * For example join("-", "a", "b", "c") gives "a-b-c". No arguments give "".
	 */
	public static String join(CharSequence s, CharSequence... strings) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < strings.length; i++) {
			if (i > 0) builder.append(s);
			builder.append(strings[i]);
		}
		return builder.toString();
	}
	
	/**
	 * \s matches only ASCII whitespace here, because the pattern has no Unicode flag.
	 */
	public static String ltrim(String s) {
        return LTRIM.matcher(s).replaceAll("");
    }

    public static String rtrim(String s) {
        return RTRIM.matcher(s).replaceAll("");
    }
    
    /**
     * si tout semble permettre une transformation
     * 1. basePath doit être non vide et ne pas etre null => sinon on retourne filePath sans modif
     * 2. le root de filePath et de basePath doivent être identiques => sinon on retourne filePath sans modif
     * 3. si c'est le cas on retourne le chemin de filePath relatif a basePath, precede de "/"
     * 
     * @param filePath
     * @param basePath
     * @return
     */
    public static String getRelativePath(String filePath, String basePath) {
		Path mediaPath = Paths.get(filePath);
		
		if(basePath == null || basePath.isEmpty())
		{
			return filePath;
		}
		else
		{
			Path base = Paths.get(basePath);
			if(mediaPath.getRoot() != null && mediaPath.getRoot().equals(base.getRoot()))
			{
				// For example file "/data/media/a.png" with base "/data" gives "/media/a.png". The
				// relative part keeps the platform separator.
				Path relative = base.relativize(mediaPath);
				return "/" + relative.toString();
			}
			else
			{
				return filePath;
			}
		}
    }
	
}
