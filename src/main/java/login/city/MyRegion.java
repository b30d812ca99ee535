package login.city;

/**
 * A province or city as CityUtils reports it.
 */
public class MyRegion {
	private final String id;
	private final String name;

	MyRegion(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
