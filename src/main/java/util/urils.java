/*
 * Tests whether a whole string matches a regular expression.
 */
package util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class urils {
	
	public static boolean isTrue(String str,String b){
		Pattern p = Pattern.compile(b);
		// The pattern is compiled on each call, and matches needs the whole string to fit, so \d+
		// accepts 123 but not 12a.
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
}
