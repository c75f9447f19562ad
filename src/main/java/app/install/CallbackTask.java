/*
 * Install callback bound to one install attempt. It forwards each event to static
 * LocalInstallManager methods, passing along the owner, files, modules and size captured at
 * construction.
 */
package app.install;

import splitinstall.InstallCallback;

import java.util.List;

final class CallbackTask implements InstallCallback {
  final LocalInstallManager owner;
  
  final List files;
  
  final List modules;
  
  final long size;
  
  /**
   * When true, onComplete does nothing, so no second verify-and-install pass runs.
   */
  final boolean finished;
  
  final List listeners;
  
  CallbackTask(LocalInstallManager owner, List files, List modules, long size, boolean finished, List listeners) {
    this.owner = owner;
    this.files = files;
    this.modules = modules;
    this.size = size;
    this.finished = finished;
    this.listeners = listeners;
  }
  
  @Override
  public final void load() {
    LocalInstallManager.installSplits(this.owner, this.files, this.modules, this.size);
  }
  
  @Override
  public final void onError(int errorCode) {
    // Reports the error through updateStatus with the value 6 and the received code.
    LocalInstallManager.updateStatus(this.owner, 6, errorCode);
  }
  
  @Override
  public final void onComplete() {
    if (!this.finished)
      LocalInstallManager.verifyAndInstall(this.owner, this.listeners, this.files, this.modules, this.size, true); 
  }
}
