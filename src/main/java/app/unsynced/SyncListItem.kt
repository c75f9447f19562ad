package app.unsynced

import app.model.LoopInfo
import app.model.SongDetails

/**
 * One row of the unsynced list: a loop or a song that still waits for the server (the other one
 * is null).
 */
data class SyncListItem(val loop: LoopInfo?, val song: SongDetails?)
