/*
 * Carries only a result string and a message array, with no data payload.
 */
package com.eldato.ymapp.model;

public class StandDeleResultModel {

	private String result;
	private String[] msgs;

	public String getResult() {
		return result;
	}
	public String[] getMsgs() {
		return msgs;
	}
}
