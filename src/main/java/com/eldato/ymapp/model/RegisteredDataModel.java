/*
 * A read-only record of _id, nickName and qrcode_url. It has no setters or constructor arguments,
 * so its values can only be set from outside through reflection.
 */
package com.eldato.ymapp.model;

public class RegisteredDataModel {

	private String _id;
	private String nickName;
	private String qrcode_url;

	public String get_id() {
		return _id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getQrcode_url() {
		return qrcode_url;
	}
}
