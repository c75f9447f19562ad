/*
 * Builds and shows a group's option menu as soon as it is constructed, choosing entries by the
 * current user's role in the group. showMenu fills parallel name and icon lists and hands them to
 * OptionListDialog. The picked entry is matched back by its label and passed to the
 * GroupMenuListener. Copying first checks the network and the project limits and asks for
 * confirmation. The options entry opens a second menu for clearing the cache or leaving. Clearing
 * the cache deletes the group's folder on disk through deleteRecursively. The listener is set
 * after the menu shows, so it is read only when an option is picked.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupMenuDialog 
{

    /**
     * Each callback fires only after its entry is picked, and onCopy only after confirmation. The
     * renaming, copying, cover and leave work is left to the listener.
     */
    public interface GroupMenuListener
    {
        void onRemoveCover();
        void onCopy(GroupHandler group);
        void onSetCover();
        void onRename();
        void onLeave();
    }

    private Context context;
    private GroupHandler group;

    private GroupMenuListener listener;

    /**
     * showMenu runs here, so the group's data must be loaded before construction.
     */
    public GroupMenuDialog(Context context, GroupHandler group)
    {
        this.context = context;
        this.group = group;

        showMenu(context);
    }

    public void setListener(GroupMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Deletes depth first: files are removed, subdirectories are handled by recursion, and the
     * directory itself goes last, because File.delete() fails on a non-empty directory. A missing
     * path does nothing, and a failed delete is not reported.
     */
    private void deleteRecursively (File path )
    {
        if (path.exists())
        {
            if (path.isDirectory())
            {
                File[] files = path.listFiles();
                for (int a=0; a<files.length; a++)
                {
                    if (files[a].isDirectory())
                    {
                        deleteRecursively(files[a]);
                    }
                    else
                    {
                        files[a].delete();
                    }
                }
            }
            path.delete();
        }
    }

    private void showMenu(Context context)
    {
        final ApplicationClass appClass = (ApplicationClass) context.getApplicationContext();
        String userUid = appClass.getCurrentUserId();

        final List<String> nameData = new ArrayList<>();
        final List<Integer> iconData = new ArrayList<>();

        // Owner is matched by creator id. Admin also covers a creator stored under the user name.
        // Membership matches either the uid or the user name in the member ids. A null member list
        // means the copy entry is not offered.
        boolean isOwner = group.groupData.getCreatorId().equals(userUid);
        boolean isAdmin = isOwner || (group.groupData.getCreator() != null && group.groupData.getCreator().equals(appClass.getUserName()));
        boolean isMember = group.groupData.getMemberIds() != null && (group.groupData.getMemberIds().contains(userUid) ||
                group.groupData.getMemberIds().contains(appClass.getUserName()));

        // Names and icons are added in pairs so both lists stay index-aligned for
        // OptionListDialog. For example, an admin member of a group with a cover sees rename,
        // copy, set cover, remove cover and options.
        if (isAdmin) {
            nameData.add(context.getString(R.string.rename_group));

            iconData.add(R.drawable.edit_icon);
        }

        if (isMember) {
            nameData.add(context.getString(R.string.copy_project));

            iconData.add(R.drawable.copy_instr_icon_shadow);
        }
        if (isAdmin) {
            nameData.add(context.getString(R.string.set_cover_photo));

            iconData.add(R.drawable.add_photo_icon);

            if (group.groupData.getProjectImageBlobKey() != null) {
                nameData.add(this.context.getString(R.string.remove_cover_photo));

                iconData.add(R.drawable.delete_events_icon);
            }
        }

        // The options entry is added whatever the role.
        nameData.add(this.context.getString(R.string.options));

        iconData.add(R.drawable.gear_icon);

        OptionListDialog optionsDialog = new OptionListDialog(context, nameData, iconData, new OptionListDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(int which, final String name)
            {
                // Choices are matched by their localized label, not by index, because the order of
                // entries depends on role. If two labels had the same text, the first matching
                // branch would take the choice.
                if(name.equals(context.getString(R.string.rename_group)))
                {
                    if(listener != null)
                    {
                        listener.onRename();
                    }
                }
                else if(name.equals(context.getString(R.string.copy_project)))
                {
                    ApplicationClass appClass = (ApplicationClass)context.getApplicationContext();
                    if (!appClass.isNetworkAvailable())
                    {
                        DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                        return;
                    }

                    //Check that the user hasn't hit their limit on groups
                    boolean reachedLimit = false;

                    // The copy is blocked at 100 projects in the user's own feed when purchased
                    // passes is zero or more, and at 500 when it is negative. For example, passes
                    // 0 with 100 projects is blocked. A null feed never reaches either limit.
                    if( (appClass.getUserProfile().getPurchasedPasses() >= 0) && (appClass.getUserProfile().getMyProjectsFeed() != null && appClass.getUserProfile().getMyProjectsFeed().size() >= 100))
                        reachedLimit = true;
                    else if( (appClass.getUserProfile().getPurchasedPasses() < 0) && (appClass.getUserProfile().getMyProjectsFeed() != null && appClass.getUserProfile().getMyProjectsFeed().size() >= 500))
                        reachedLimit = true;

                    if(reachedLimit)
                    {
                        String desc = null;

                        // Negative passes select too_many_projects_premium_desc; any other value
                        // selects too_many_projects_desc.
                        if( appClass.getUserProfile().getPurchasedPasses() < 0)
                            desc = context.getString(R.string.too_many_projects_premium_desc);
                        else
                            desc = context.getString(R.string.too_many_projects_desc);

                        new GoodDialog(context, context.getString(R.string.too_many_groups_title), desc, false, true);

                        return;
                    }

                    //Check that this is solo
                    if(group.groupData.getMemberIds().size() > 1 )
                    {
                        GoodDialog goodDialog = new GoodDialog(context, context.getString(R.string.copy_project), context.getString(R.string.copy_project_desc), true, true);
                        goodDialog.setActionListener(new GoodDialog.ActionListener()
                        {
                            @Override
                            public void onConfirm()
                            {
                                if(listener != null)
                                {
                                    listener.onCopy(group);
                                }
                            }

                            @Override
                            public void onCancel() {}
                        });
                    }
                    else
                    {
                        GoodDialog goodDialog = new GoodDialog(context, context.getString(R.string.copy_project), context.getString(R.string.are_you_sure), true, true);
                        goodDialog.setActionListener(new GoodDialog.ActionListener()
                        {
                            @Override
                            public void onConfirm()
                            {
                                if(listener != null)
                                {
                                    listener.onCopy(group);
                                }
                            }

                            @Override
                            public void onCancel() {}
                        });
                    }
                }
                else if(name.equals(context.getString(R.string.set_cover_photo)))
                {
                    if(listener != null)
                    {
                        listener.onSetCover();
                    }
                }
                else if(name.equals(GroupMenuDialog.this.context.getString(R.string.remove_cover_photo)))
                {
                    if(listener != null)
                    {
                        listener.onRemoveCover();
                    }
                }
                else if(name.equals(GroupMenuDialog.this.context.getString(R.string.options)))
                {
                    // The same lists are cleared and refilled for the sub-menu, which has two
                    // entries: clear cache and leave group.
                    nameData.clear();
                    iconData.clear();

                    nameData.add(context.getString(R.string.clear_project_cache));
                    iconData.add(R.drawable.delete_events_icon);

                    nameData.add(context.getString(R.string.leave_group));
                    iconData.add(R.drawable.log_out_icon);

                    OptionListDialog optionsDialog = new OptionListDialog(context, nameData, iconData, new OptionListDialog.OptionSelectListener() {
                        @Override
                        public void onOptionSelected(int which, final String name)
                        {
                            if(name.equals(context.getString(R.string.leave_group)))
                            {
                                if(listener != null)
                                {
                                    listener.onLeave();
                                }
                            }
                            else if(name.equals(context.getString(R.string.clear_project_cache)))
                            {
                                // Uses custom button labels, cancel and clear; nothing is deleted
                                // until onConfirm.
                                GoodDialog goodDialog = new GoodDialog(GroupMenuDialog.this.context, GroupMenuDialog.this.context.getString(R.string.clear_project_cache),
                                        GroupMenuDialog.this.context.getString(R.string.clear_project_cache_desc2), true, true, GroupMenuDialog.this.context.getString(R.string.cancel), GroupMenuDialog.this.context.getString(R.string.clear));
                                goodDialog.setActionListener(new GoodDialog.ActionListener() {
                                    @Override
                                    public void onConfirm() {

                                        ApplicationClass applicationClass = (ApplicationClass) GroupMenuDialog.this.context.getApplicationContext();

                                        String pathOfProject = null;
                                        // The folder depends on ownership: own groups are under
                                        // getOwnGroupsDir and joined ones under
                                        // getJoinedGroupsDir, each in a subfolder named by the
                                        // group id. For example, id 42 gives the directory
                                        // followed by "/42".
                                        if(group.groupData.getCreatorId().equals(applicationClass.getCurrentUserId()))
                                            pathOfProject = applicationClass.getOwnGroupsDir() + "/" + Long.toString(group.groupData.getId());
                                        else
                                            pathOfProject = applicationClass.getJoinedGroupsDir() + "/" + Long.toString(group.groupData.getId());

                                        File check = new File(pathOfProject );
                                        deleteRecursively(check);

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onCanceled()
                        {
                        }
                    });
                }
            }

            @Override
            public void onCanceled()
            {
            }
        });
    }
}
