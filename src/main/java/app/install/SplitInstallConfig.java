/*
 * Abstract config exposing a default error code and per-module error codes. builder() seeds an
 * empty HashMap so that build() has a map to wrap.
 */
package app.install;

import java.util.HashMap;
import java.util.Map;

public abstract class SplitInstallConfig {
  public static final SplitInstallConfig EMPTY = builder().build();
  
  static ConfigBuilder builder() {
    LocalTestingConfigBuilder builder = new LocalTestingConfigBuilder();
    builder.setSplitInstallErrorCodeByModule(new HashMap<>());
    return builder;
  }
  
  public abstract Integer defaultSplitInstallErrorCode();
  
  public abstract Map splitInstallErrorCodeByModule();
}
