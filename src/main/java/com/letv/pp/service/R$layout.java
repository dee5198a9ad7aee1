/*
 * Resource id holder for layouts, with the id used for main.
 */
package com.letv.pp.service;

public final class R$layout {
    public static int main=0x7f030000;
}
