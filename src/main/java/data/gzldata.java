package data;

public class gzldata {
	private String id = "";
	private String name = "";
	// Third constructor argument: never read, so its name is unknown.
	private String extra;

	public gzldata() {
	}

	public gzldata(String id, String name, String extra) {
		this.id = id;
		this.name = name;
		this.extra = extra;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
