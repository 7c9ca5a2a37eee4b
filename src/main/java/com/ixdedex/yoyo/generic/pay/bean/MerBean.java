/*
 * Serializable type with no fields or methods of its own.
 */
package com.ixdedex.yoyo.generic.pay.bean;

import java.io.Serializable;

public class MerBean implements Serializable{
	
	
}
