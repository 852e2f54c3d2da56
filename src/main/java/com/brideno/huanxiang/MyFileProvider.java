/*
 * Subclasses androidx FileProvider without changes, giving the app its own provider class.
 */
package com.brideno.huanxiang;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
