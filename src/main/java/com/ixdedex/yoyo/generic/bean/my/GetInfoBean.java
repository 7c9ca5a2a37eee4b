package com.ixdedex.yoyo.generic.bean.my;

/**
 * Target type of LoginRegisterManager.GetUserHeader; no field is read.
 */
public class GetInfoBean {
}
