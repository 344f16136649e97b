/*
 * Adds nothing to WebChromeClient, so its default behavior applies.
 */
package com.jalviza.enuo.utils;

import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {
}
