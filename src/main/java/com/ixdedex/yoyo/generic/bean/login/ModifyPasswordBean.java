package com.ixdedex.yoyo.generic.bean.login;

/**
 * Reply type passed to the login manager, which parses the reply by hand.
 */
public class ModifyPasswordBean {
}
