/*
 * Registers the support library's FileProvider under a class of this package, adding nothing to
 * it.
 */
package com.elnorix.D3.HD.Wallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
