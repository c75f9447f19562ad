/*
 * File filter that accepts files whose names end in ".apk", shared through a single instance.
 */
package app.install;

import java.io.File;
import java.io.FileFilter;

public final class ApkFileFilter implements FileFilter {
  public static final ApkFileFilter INSTANCE = new ApkFileFilter();
  
  private ApkFileFilter() {}
  
  @Override
  public final boolean accept(File file) {
    int i = LocalInstallManager.marker;
    // The suffix check is case-sensitive.
    return file.getName().endsWith(".apk");
  }
}
