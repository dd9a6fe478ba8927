// Stand-in for the aggregator host's order: what the game sells, the amount in cents.
package com.myapp.sdkproxy;

public class PayOrder {
	private final String id;
	private final String name;
	private final String desc;
	private final int amount;

	public PayOrder(String id, String name, String desc, int amount) {
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.amount = amount;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public int getAmount() {
		return amount;
	}
}
