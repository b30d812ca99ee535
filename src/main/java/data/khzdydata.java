/*
 * Six positional text slots set by the constructor. Only t2, t3, t4 and t6 have getters, so t1 and
 * t5 cannot be read back through this class. t3 starts as "" when the empty constructor is used.
 */
package data;

public class khzdydata {
	private String t1;
	private String t2;
	private String t3 = "";
	private String t4;
	private String t5;
	private String t6;

	public khzdydata() {
	}

	public khzdydata(String t1, String t2, String t3, String t4, String t5, String t6) {
		this.t1 = t1;
		this.t2 = t2;
		this.t3 = t3;
		this.t4 = t4;
		this.t5 = t5;
		this.t6 = t6;
	}

	public String getT2() {
		return t2;
	}

	public String getT3() {
		return t3;
	}

	public String getT4() {
		return t4;
	}

	public String getT6() {
		return t6;
	}
}
