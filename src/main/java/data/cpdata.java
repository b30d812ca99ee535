/*
 * A product with id, name, price, picture, type name and memo, all strings. price stays text, so
 * any arithmetic needs parsing by the caller.
 */
package data;

public class cpdata {
	private String id;
	private String name;
	private String price;
	private String picture;
	private String typeName;
	private String memo;

	public cpdata() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getPicture() {
		return picture;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getMemo() {
		return memo;
	}
}
