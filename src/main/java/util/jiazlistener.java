/*
 * Single no-argument callback interface for notifying a caller.
 */
package util;

public interface jiazlistener {
	abstract void jiazgb();
}
