/*
 * Declares no fields or methods, so it carries nothing beyond Object.
 */
package com.eldato.ymapp.model;

public class ListisExistResult {

}
