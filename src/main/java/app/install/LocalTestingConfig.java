/*
 * Immutable SplitInstallConfig holding an optional default error code and a per-module error-code
 * map, with value equality, hashing and a readable string form. Equality is checked against any
 * SplitInstallConfig through its accessors, so the two values decide the result whatever the
 * concrete subclass is.
 */
package app.install;

import java.util.Map;

final class LocalTestingConfig extends SplitInstallConfig {
  private final Integer defaultSplitInstallErrorCode;
  
  private final Map splitInstallErrorCodeByModule;
  
  @Override
  public final boolean equals(Object object) {
    if (object == this)
      return true; 
    if (object instanceof SplitInstallConfig) {
      SplitInstallConfig config = (SplitInstallConfig) object;
      Integer code = this.defaultSplitInstallErrorCode;
      // Two null defaults count as equal; the maps are compared with Map.equals.
      if (((code == null) ? (config.defaultSplitInstallErrorCode() == null) : code.equals(config.defaultSplitInstallErrorCode()))
          && this.splitInstallErrorCodeByModule.equals(config.splitInstallErrorCodeByModule()))
        return true;
    } 
    return false;
  }
  
  @Override
  public final int hashCode() {
    int hash;
    Integer code = this.defaultSplitInstallErrorCode;
    if (code == null) {
      hash = 0;
    } else {
      hash = code.hashCode();
    } 
    // A null default contributes 0. The default's hash is XORed with a constant and multiplied,
    // then XORed with the map's hash.
    return (hash ^ 0xF4243) * 1000003 ^ this.splitInstallErrorCodeByModule.hashCode();
  }
  
  LocalTestingConfig(Integer defaultSplitInstallErrorCode, Map splitInstallErrorCodeByModule, ConfigTag tag) {
    this.defaultSplitInstallErrorCode = defaultSplitInstallErrorCode;
    this.splitInstallErrorCodeByModule = splitInstallErrorCodeByModule;
  }
  
  @Override
  public final Integer defaultSplitInstallErrorCode() {
    return this.defaultSplitInstallErrorCode;
  }
  
  @Override
  public final Map splitInstallErrorCodeByModule() {
    return this.splitInstallErrorCodeByModule;
  }
  
  @Override
  public final String toString() {
    String defaultCodeText = String.valueOf(this.defaultSplitInstallErrorCode);
    String moduleCodesText = String.valueOf(this.splitInstallErrorCodeByModule);
    int i = defaultCodeText.length();
    int j = moduleCodesText.length();
    // Capacity is both texts plus 81, the exact combined length of the four literals appended
    // below, so the builder never has to grow.
    StringBuilder stringBuilder = new StringBuilder(i + 81 + j);
    stringBuilder.append("LocalTestingConfig{defaultSplitInstallErrorCode=");
    stringBuilder.append(defaultCodeText);
    stringBuilder.append(", splitInstallErrorCodeByModule=");
    stringBuilder.append(moduleCodesText);
    stringBuilder.append("}");
    String result = stringBuilder.toString();
    return result;
  }
}
