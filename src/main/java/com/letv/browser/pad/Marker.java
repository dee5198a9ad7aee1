/*
 * Declares no members, so implementing it adds only a type.
 */
package com.letv.browser.pad;

interface Marker {
}
