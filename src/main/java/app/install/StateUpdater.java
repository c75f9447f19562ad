/*
 * Transformer that builds a new session state from a base state. It overrides each piece for which
 * it holds a non-null value and always sets the two int arguments.
 */
package app.install;

import java.util.ArrayList;
import java.util.List;

import splitinstall.SessionState;

public final class StateUpdater implements Transformer {
  public final Integer errorCode;
  
  public final Long bytesDownloaded;
  
  public final Long totalBytes;
  
  public final List moduleNames;
  
  public final List sessionIds;
  
  public final int versionCode;
  
  public final int status;
  
  @Override
  public final SessionState apply(SessionState state) {
    // The Integer field named errorCode goes into the first argument, the slot that otherwise
    // takes current.sessionId().
    Integer errorCode = this.errorCode;
    int versionCode = this.versionCode;
    int status = this.status;
    Long bytesDownloaded = this.bytesDownloaded;
    Long totalBytes = this.totalBytes;
    List moduleNames = this.moduleNames;
    List sessionIds = this.sessionIds;
    int k = LocalInstallManager.marker;
    SessionState current;
    // With no prior state, the base is an all-zero state with empty lists, so null overrides fall
    // back to 0, 0L and empty lists.
    if (state == null) {
      current = SessionState.create(0, 0, 0, 0L, 0L, new ArrayList<>(), new ArrayList<>());
    } else {
      current = state;
    } 
    // For example, bytesDownloaded 500 and totalBytes null over a base whose total is 2000 yield
    // 500 downloaded and a total of 2000.
    return SessionState.create(errorCode == null ? current.sessionId() : errorCode.intValue(), versionCode, status,
        bytesDownloaded == null ? current.bytesDownloaded() : bytesDownloaded.longValue(),
        totalBytes == null ? current.totalBytesToDownload() : totalBytes.longValue(),
        moduleNames == null ? current.moduleNames() : moduleNames,
        sessionIds == null ? current.sessionIds() : sessionIds);
  }
  
  public StateUpdater(Integer errorCode, int versionCode, int status, Long bytesDownloaded, Long totalBytes, List moduleNames, List sessionIds) {
    this.errorCode = errorCode;
    this.versionCode = versionCode;
    this.status = status;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytes = totalBytes;
    this.moduleNames = moduleNames;
    this.sessionIds = sessionIds;
  }
}
