/*
 * An empty class with only a no-arg constructor; it carries no data.
 */
package data;

public class rilifiledata {
	public rilifiledata() {
	}
}
