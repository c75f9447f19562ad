/*
 * Renders a drum-synth sample from a .ds asset into native audio. The asset at
 * drumsynth/<instrument>/<name>.ds is copied into a cache file with a random suffix, passed to
 * DrumSynth.DrumSynthToAB under the sample's id, and the temporary file is then deleted. A return
 * code below 10 counts as failure. The same steps run either as a background task that reports to
 * a listener, or on the calling thread through renderSynth.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;
import com.pellabex.lib.audio.nativeaudio.DrumSynth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class RenderDrumSynthTask extends CoroutineAsyncTask<Void, Void, Boolean> {

	private Context context;
	private boolean allowMono;
	private boolean stereoOutput;
	private SampleFile drumSynthInfo;
	private RenderDrumSynthListener listener;

	private final String logTag = "RenderDrumSynthAsync";

	public interface RenderDrumSynthListener {
		void onRenderSuccess();
		void onRenderFailure();
	}

	public RenderDrumSynthTask(Context context, SampleFile drumSynthInfo, boolean stereoOutput, boolean allowMono, RenderDrumSynthListener listener) {
		this.context = context;
		this.listener = listener;
		this.allowMono = allowMono;
		this.drumSynthInfo = drumSynthInfo;
		this.stereoOutput = stereoOutput;
	}

	/**
	 * Returns false on any IOException while opening, creating or copying. The finally block then
	 * closes both streams and ignores close errors, so a partly written file can remain; both
	 * callers delete it.
	 */
	private boolean copyAssetToFile(String assetPath, File targetFile) {
		AssetManager assetManager = context.getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(assetPath);
			out = new FileOutputStream(targetFile);
			copyStream(in, out);
		} catch(IOException e) {
			try {
				if (in != null)
					in.close();				
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			try {
				if (in != null)
					in.close();	
			} catch (IOException e) { }  
			try {
				if (out != null)
					out.close();	
			} catch (IOException e) { }  
		}
		
		return true;
	}

	private void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1024-byte chunks and writes only the count actually read, because the last
		// read can be short. A read of -1 ends the loop.
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}

  
  @Override
	protected Boolean doInBackground(Void... params) {	
    
    String assetPath = "drumsynth/" + drumSynthInfo.getSampleInstr() + "/" + drumSynthInfo.getSampleName() + ".ds";
    // The file name is the id followed by a random number from 0 to 9998, with no separator. For
    // example, id 42 and a draw of 317 give 42317.
    File tmpFile = new File(context.getApplicationContext().getCacheDir(), Long.toString(drumSynthInfo.getId()) +  Integer.toString(new Random().nextInt(9999)));

    if(copyAssetToFile(assetPath, tmpFile)) {
      DrumSynth synth = new DrumSynth();
      SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
      // Both allowMono and the preference (default true) must hold. For example, allowMono false
      // gives false whatever the preference is.
      boolean allowStereo = allowMono && prefs.getBoolean("PrefMonoSamps", true);
      int ret = synth.DrumSynthToAB(tmpFile.getAbsolutePath(), Long.toString(drumSynthInfo.getId()), stereoOutput, allowStereo);
      tmpFile.delete();
      // Example: a return code of 9 gives false and 10 gives true.
      if(ret < 10)
        return false;
      else
        return true;
    } else {
      tmpFile.delete();
      return false;
    }
  }

	@Override
	protected void onPostExecute(Boolean result) {
		// doInBackground always returns a non-null Boolean, so unboxing here cannot throw.
		if(!result) {
			if(listener != null)
				listener.onRenderFailure();
		} else {
			if(listener != null)
				listener.onRenderSuccess();
		}
	}

  /**
   * Runs the same steps synchronously on the caller's thread and returns the result directly.
   * Unlike doInBackground, it ignores allowMono and uses the preference alone.
   */
  public boolean renderSynth() {
    String assetPath = "drumsynth/" + drumSynthInfo.getSampleInstr() + "/" + drumSynthInfo.getSampleName() + ".ds";
    File tmpFile = new File(context.getApplicationContext().getCacheDir(), Long.toString(drumSynthInfo.getId()) +  Integer.toString(new Random().nextInt(9999)));

    if(copyAssetToFile(assetPath, tmpFile)) {
      DrumSynth synth = new DrumSynth();
      SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
      boolean allowStereo = prefs.getBoolean("PrefMonoSamps", true);
      int ret = synth.DrumSynthToAB(tmpFile.getAbsolutePath(), Long.toString(drumSynthInfo.getId()), stereoOutput, allowStereo);
      tmpFile.delete();
      if(ret < 10)
        return false;
      else
        return true;
    } else {
      tmpFile.delete();
      return false;
    }
  }

        @Override
	protected void onPreExecute() {}
}
