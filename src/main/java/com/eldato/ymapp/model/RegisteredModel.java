/*
 * Pairs a result string with a RegisteredDataModel. toString embeds data through its own toString,
 * which RegisteredDataModel does not override, so that part prints the default class-and-hash
 * form.
 */
package com.eldato.ymapp.model;

public class RegisteredModel {

	private String result;
	private RegisteredDataModel data;

	public String getResult() {
		return result;
	}
	public RegisteredDataModel getData() {
		return data;
	}

	@Override
	public String toString() {
		return "RegisteredModel [result=" + result + ", data=" + data + "]";
	}
}
