/*
 * Reply holder with message strings and a CreateQrCodeData object in data.
 */
package com.eldato.ymapp.model;

public class CreateQrCodeResult {

	private String[] msgs;
	private CreateQrCodeData data;

	public String[] getMsgs() {
		return msgs;
	}
	public CreateQrCodeData getData() {
		return data;
	}
}
