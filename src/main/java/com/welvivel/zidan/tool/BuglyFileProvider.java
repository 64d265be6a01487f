/*
 * Subclass of the AndroidX FileProvider that adds no behavior of its own.
 */
package com.welvivel.zidan.tool;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
