/*
 * Empty serializable type with no fields or methods, so its instances carry no data.
 */
package com.ixdedex.yoyo.generic.bean.pay;

import java.io.Serializable;

public class MerBean implements Serializable {

}
