/*
 * Resource id holder for drawables, with the id used for ic_launcher.
 */
package com.letv.pp.service;

public final class R$drawable {
    public static int ic_launcher=0x7f020000;
}
