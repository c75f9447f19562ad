/*
 * Loads a saved group by ID, trying the own-groups directory before the joined-groups directory,
 * so an ID stored in both resolves to the own copy.
 */
package app.utilities

import android.content.Context
import app.autosave.GroupDiskReader
import app.model.CollabGroup
import com.pellabex.grouploop.ApplicationClass

class ProjectFinder(private val context: Context) {
    
    fun findProject(projectID: String?): CollabGroup? {
        // A non-null ID must be numeric, or toLong throws NumberFormatException.
        if (projectID == null) return null
        
        val myPath = (context.applicationContext as ApplicationClass).ownGroupsDir
        
        // Search my groups first
        GroupDiskReader(context, myPath).readGroup(projectID.toLong())?.let {
            return it
        }
        
        val memberPath = (context.applicationContext as ApplicationClass).joinedGroupsDir
        
        // Then search member groups
        GroupDiskReader(context, memberPath).readGroup(projectID.toLong())?.let {
            return it
        }
        
        // Neither directory holds a group with this ID.
        return null
    }
}
