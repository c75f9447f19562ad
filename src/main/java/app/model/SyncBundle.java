/*
 * Bundles one sync payload: a user profile plus lists of loops, groups and songs, each under its
 * own JSON key, with getters and chaining setters that store the given references.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;
import java.util.List;

public final class SyncBundle extends GenericJson {

	@Key
	private UserProfile userData;

	@Key
	private List<LoopInfo> loopDataList;

	@Key
	private List<CollabGroup> groupDataList;

	@Key
	private List<SongDetails> songDataList;

	@Override
	public SyncBundle clone() {
		return (SyncBundle) super.clone();
	}

	public List<CollabGroup> getGroupDataList() {
		return groupDataList;
	}

	public List<LoopInfo> getLoopDataList() {
		return loopDataList;
	}

	public List<SongDetails> getSongDataList() {
		return songDataList;
	}

	public UserProfile getUserData() {
		return userData;
	}

	@Override
	public SyncBundle set(String path, Object object) {
		return (SyncBundle) super.set(path, object);
	}

	public SyncBundle setGroupDataList(List<CollabGroup> groupDataList) {
		this.groupDataList = groupDataList;
		return this;
	}

	public SyncBundle setLoopDataList(List<LoopInfo> loopDataList) {
		this.loopDataList = loopDataList;
		return this;
	}

	public SyncBundle setSongDataList(List<SongDetails> songDataList) {
		this.songDataList = songDataList;
		return this;
	}

	public SyncBundle setUserData(UserProfile userData) {
		this.userData = userData;
		return this;
	}

	static {
		// Runs once, when SyncBundle is initialized. It asks the library for its cached null
		// marker for CollabGroup and SongDetails, the instances Data uses to stand for an explicit
		// JSON null of those types. The returned values are discarded.
		Data.nullOf(CollabGroup.class);
		Data.nullOf(SongDetails.class);
	}

}
