/*
 * Transformer that starts a fresh session for an install request, refusing while the previous
 * session has not finished.
 */
package app.install;

import java.util.ArrayList;

import splitinstall.InstallException;
import splitinstall.InstallRequest;
import splitinstall.SessionState;

public final class FailureTransformer implements Transformer {
  public final InstallRequest installer;
  
  @Override
  public final SessionState apply(SessionState state) {
    InstallRequest request = this.installer;
    int i = LocalInstallManager.marker;
    // An unfinished state aborts with InstallException(-1) instead of being replaced.
    if (state != null && !state.isFinished())
      throw new InstallException(-1); 
    // The new id is the previous id plus one, or 1 when there is no state; a previous id of 4
    // gives 5.
    int j = (state == null) ? 1 : (1 + state.sessionId());
    return SessionState.create(j, 1, 0, 0L, 0L, request.moduleNames(), new ArrayList<>());
  }
  
  public FailureTransformer(InstallRequest installer) {
    this.installer = installer;
  }
}
