/*
 * Transformer that turns a session state into a copy carrying 6 and this mapper's error code,
 * while keeping the id, byte counts, module names and session ids.
 */
package app.install;

import splitinstall.SessionState;

public final class ErrorCodeMapper implements Transformer {
  public final int errorCode;
  
  @Override
  public final SessionState apply(SessionState state) {
    int i = this.errorCode;
    int j = LocalInstallManager.marker;
    // A null state stays null.
    if (state == null) {
      state = null;
    } else {
      state = SessionState.create(state.sessionId(), 6, i, state.bytesDownloaded(), state.totalBytesToDownload(), state.moduleNames(), state
          .sessionIds());
    } 
    return state;
  }
  
  public ErrorCodeMapper(int errorCode) {
    this.errorCode = errorCode;
  }
}
