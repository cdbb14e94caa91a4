/*
 * Holds the single text value of the subscription check; it is null until setCheckStatus is
 * called.
 */
package com.au.solvevex.beans;

/* Result of the subscription check: the IsSubscriptionExpired text (the products go to Common.productsList). */
public class ProductsList {

	private String checkStatus;

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}
}
