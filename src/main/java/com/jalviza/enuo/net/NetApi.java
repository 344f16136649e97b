/*
 * Final class with no members, so it holds no state and cannot be subclassed.
 */
package com.jalviza.enuo.net;

public final class NetApi {
}
