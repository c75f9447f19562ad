/*
 * Abstract builder for SplitInstallConfig; build freezes the per-module error-code map and then
 * creates the config.
 */
package app.install;

import java.util.Collections;
import java.util.Map;

abstract class ConfigBuilder {
  final SplitInstallConfig build() {
    // The map must already be set; the config receives an unmodifiable view of it.
    setSplitInstallErrorCodeByModule(Collections.unmodifiableMap(getSplitInstallErrorCodeByModule()));
    return buildConfig();
  }
  
  abstract ConfigBuilder setDefaultSplitInstallErrorCode(int errorCode);
  
  abstract SplitInstallConfig buildConfig();
  
  abstract Map getSplitInstallErrorCodeByModule();
  
  abstract ConfigBuilder setSplitInstallErrorCodeByModule(Map errorCodes);
}
