/*
 * One product line of an order: id, product name, amount and price, all kept as strings and read
 * only through getters.
 */
package data;

public class addorderdata {
	private String id;
	private String productName;
	private String amount;
	private String price;

	public addorderdata() {
	}

	public String getId() {
		return id;
	}

	public String getProductName() {
		return productName;
	}

	public String getAmount() {
		return amount;
	}

	public String getPrice() {
		return price;
	}
}
