/*
 * Holds one word string, read through its only getter and null until filled.
 */
package data;

public class zskgjzdata {
	private String word;

	public zskgjzdata() {
	}

	public String getWord() {
		return word;
	}
}
