/*
 * Resource id holder for strings, with the id used for app_name.
 */
package com.letv.pp.service;

public final class R$string {
    public static int app_name=0x7f040000;
}
