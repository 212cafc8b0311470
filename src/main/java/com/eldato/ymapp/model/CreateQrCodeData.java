/*
 * Holds one string field, qrcode_url, read through getQrcode_url.
 */
package com.eldato.ymapp.model;

public class CreateQrCodeData {

	private String qrcode_url;

	public String getQrcode_url() {
		return qrcode_url;
	}
}
