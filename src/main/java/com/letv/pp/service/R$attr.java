/*
 * Resource id holder for attributes; it declares no members.
 */
package com.letv.pp.service;

public final class R$attr {
}
