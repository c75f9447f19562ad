/*
 * Saves a loop's changed data for a beat, and for some loops also sends it to the backend. A loop
 * with a non-negative id, in a beat that has neither exactly one member id nor exactly one added
 * name, takes the server path; any other loop is saved locally with saveLoop(true). On the server
 * path, offline mode saves locally with saveLoop(true). Online, the client sends
 * newUpdateLoopColor and then calls saveLoop(false). A missing client or an IOException sets
 * failed, which selects the failure callback.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.LoopDiskWriter;
import bandpass.endpoint.BandpassClient;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class UpdateLoopDataTypeTask extends CoroutineAsyncTask<Void, Void, Void> { 
  
  private Context context;
  private BandpassClient api;
  private UpdateLoopDataTypeListener listener;
  private CollabGroup beat;
  private LoopInfo loop;
  private boolean failed;

  private final String logTag = " ";
  
  public interface UpdateLoopDataTypeListener {
    void onUpdateSuccess();
    void onUpdateFailure();
  }

  public UpdateLoopDataTypeTask(Context context, BandpassClient googleEndpointApi, CollabGroup beat, LoopInfo loop, UpdateLoopDataTypeListener listener) {
    this.context = context;
    this.listener = listener;
    this.api = googleEndpointApi;
    this.beat = beat;
    this.loop = loop;
  }
   
  @Override
  protected Void doInBackground(Void... params) {   
   
    ApplicationClass app = (ApplicationClass)context.getApplicationContext();
      
    // Null lists count as not having exactly one entry. For example, id 5 with three member ids
    // and null addNames takes the server path, while a single member id goes to the local-only
    // branch.
    if(loop.getId() >= 0 && (beat.getMemberIds() == null || beat.getMemberIds().size() != 1) && (beat.getAddNames() == null || beat.getAddNames().size() != 1)) {
      //Update on server
      try {
        if(app.isOffline(api)) {
          //Updates locally only
          LoopDiskWriter loopWriter = new LoopDiskWriter(context, beat, loop);
          loopWriter.saveLoop(true);
        } else {
          if(api != null) {
              //Update locally and on server
              api.newUpdateLoopColor(loop).execute();
            // The server call runs before this disk write, so an IOException from it skips the
            // local save as well.
            LoopDiskWriter loopWriter = new LoopDiskWriter(context, beat, loop);
            loopWriter.saveLoop(false);
          } else {
            //Something went wrong if we have no api connection here.
            failed = true;
          }
        }
      } catch (IOException e) {
        new StringBuilder().append("Update Loop Data Type Failed ").append(e.toString());
        failed = true;
      }
      
    } else {
      // This local-only branch never sets failed.
      LoopDiskWriter loopWriter = new LoopDiskWriter(context, beat, loop);
      loopWriter.saveLoop(true);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {   
    super.onPostExecute(result);
    if(failed) {
      if(listener != null)
        listener.onUpdateFailure();
    } else {
      if(listener != null)
        listener.onUpdateSuccess();
    }
  }

        @Override
    protected void onPreExecute() {}
}
