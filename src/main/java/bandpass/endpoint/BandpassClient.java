/*
 * Turns typed Java calls into HTTP requests for one remote JSON service, built on
 * google-api-client. Each new... factory builds one inner request. The request's constructor
 * stores and null-checks any required arguments, and the factory then runs initialize on it. That
 * means any request initializer set on the builder sees the request before the caller chains
 * optional setters and calls execute. Every request fixes its HTTP method, a path relative to the
 * service path, an optional body object and the class the reply is parsed into. Each @Key field
 * becomes a URL parameter named exactly like the field, or fills a matching {name} slot in the
 * path, and fields left null are not sent.
 */
package bandpass.endpoint;

import app.model.ChatRoomStatus;
import app.model.CollabGroup;
import app.model.CommentResult;
import app.model.GroupLoopEdit;
import app.model.GroupPage;
import app.model.LoopInfo;
import app.model.PresetTemplatePage;
import app.model.ProjectMessage;
import app.model.ProjectPage;
import app.model.ProjectSummaryPage;
import app.model.SampleFile;
import app.model.SongDetails;
import app.model.StringPage;
import app.model.SyncBundle;
import app.model.TrackSummaryPage;
import app.model.UserLoopTemplates;
import app.model.UserPresets;
import app.model.UserProfile;
import app.model.UserProfilePage;
import app.model.UserSamples;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import java.util.List;

/**
 * Client for the bandpassEndpoint (v2) API. Each {@code new...} method creates and initializes one request.
 */
public class BandpassClient extends AbstractGoogleJsonClient {
  static {

    // Require google-api-client 1.x, minor version 15 or later.
    Preconditions.checkState(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. "
        + "You need at least version 1.15 of google-api-client to run version "
        + "1.25.0 of the bandpassEndpoint library.", GoogleUtils.VERSION);
  }

  /**
   * theUserName must be non-null: the request constructor checks it before initialize runs, so a
   * null throws NullPointerException and no initializer ever sees the request. Paging and filter
   * values are added afterwards through the returned setters.
   */
  public DiscoverUsersRequest newDiscoverUsers(String theUserName) throws java.io.IOException {
    DiscoverUsersRequest request = new DiscoverUsersRequest(theUserName);
    initialize(request);
    return request;
  }

  /**
   * Needs no arguments, so nothing is checked here; every parameter of the returned request stays
   * null, and therefore off the URL, until its setter is called.
   */
  public SendChatRequest newSendChat() throws java.io.IOException {
    SendChatRequest request = new SendChatRequest();
    initialize(request);
    return request;
  }

  /**
   * Only idNum is null-checked; syncBundle becomes the PUT body without a check, and a PUT with no
   * content is sent by the library with an empty body.
   */
  public UpdateUnlockedSongsRequest newUpdateUnlockedSongs(Long idNum, SyncBundle syncBundle) throws java.io.IOException {
    UpdateUnlockedSongsRequest request = new UpdateUnlockedSongsRequest(idNum, syncBundle);
    initialize(request);
    return request;
  }

  /**
   * The CollabGroup becomes the POST body and the reply is parsed back into a CollabGroup;
   * loopIdNum and the other values are added later by setters.
   */
  public DisposeLoopRequest newDisposeLoop(CollabGroup collabGroup) throws java.io.IOException {
    DisposeLoopRequest request = new DisposeLoopRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * Returns a bodiless POST; isBlocked and theUserId are added by the caller, and no defaults are
   * filled in here.
   */
  public SetBlockInteractionRequest newSetBlockInteraction() throws java.io.IOException {
    SetBlockInteractionRequest request = new SetBlockInteractionRequest();
    initialize(request);
    return request;
  }

  /**
   * The profile is sent as the PUT body to the bare userdata path, and the reply is parsed into a
   * fresh UserProfile rather than merged into the argument.
   */
  public UpdateUserDataRequest newUpdateUserData(UserProfile userProfile) throws java.io.IOException {
    UpdateUserDataRequest request = new UpdateUserDataRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * Sends the group as the POST body; unlike newDisposeLoop, the loop id set later on this request
   * is a String, not a Long.
   */
  public DisposeSongRequest newDisposeSong(CollabGroup collabGroup) throws java.io.IOException {
    DisposeSongRequest request = new DisposeSongRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the comment is identified entirely by theCommentDataId and theCommentInfoId, set
   * afterwards and both sent in the URL.
   */
  public SetCommentHiddenRequest newSetCommentHidden() throws java.io.IOException {
    SetCommentHiddenRequest request = new SetCommentHiddenRequest();
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as the PUT body and parses the reply into a new UserProfile; the request has
   * no URL parameters to set.
   */
  public UpdateUserCreditsRequest newUpdateUserCredits(UserProfile userProfile) throws java.io.IOException {
    UpdateUserCreditsRequest request = new UpdateUserCreditsRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * groupDataId, senderRegId and songCreatorUserId are null-checked in that order, so the first
   * null found is named in the exception message; songDetails, the body, is not checked.
   */
  public DisposeSongDataRequest newDisposeSongData(Long groupDataId, String senderRegId, String songCreatorUserId, SongDetails songDetails) throws java.io.IOException {
    DisposeSongDataRequest request = new DisposeSongDataRequest(groupDataId, senderRegId, songCreatorUserId, songDetails);
    initialize(request);
    return request;
  }

  /**
   * No arguments; isFriendsOnlyMessage and theUserId are optional setters on the returned request.
   */
  public SetFriendsOnlyMessageRequest newSetFriendsOnlyMessage() throws java.io.IOException {
    SetFriendsOnlyMessageRequest request = new SetFriendsOnlyMessageRequest();
    initialize(request);
    return request;
  }

  /**
   * The profile is the PUT body; isAdd (a Boolean here) and theGroupId are set on the returned
   * request and travel in the URL.
   */
  public UpdateUserFavsRequest newUpdateUserFavs(UserProfile userProfile) throws java.io.IOException {
    UpdateUserFavsRequest request = new UpdateUserFavsRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * The profile is the POST body; the item to remove is named by blobKeyStr, which is set
   * afterwards and sent in the URL.
   */
  public DisposeUserSampleRequest newDisposeUserSample(UserProfile userProfile) throws java.io.IOException {
    DisposeUserSampleRequest request = new DisposeUserSampleRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as the POST body with no extra parameters; because the response type is
   * Void, execute yields no parsed object.
   */
  public SetGetSamplesRequest newSetGetSamples(UserProfile userProfile) throws java.io.IOException {
    SetGetSamplesRequest request = new SetGetSamplesRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * Sends the templates object as the PUT body; there are no URL parameters and no parsed reply.
   */
  public UpdateUserLoopTemplatesDataRequest newUpdateUserLoopTemplatesData(UserLoopTemplates userLoopTemplates) throws java.io.IOException {
    UpdateUserLoopTemplatesDataRequest request = new UpdateUserLoopTemplatesDataRequest(userLoopTemplates);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the two id lists are set afterwards, and each element becomes its own repeated
   * URL parameter.
   */
  public FetchUpdatedLoopsAndSongsRequest newFetchUpdatedLoopsAndSongs() throws java.io.IOException {
    FetchUpdatedLoopsAndSongsRequest request = new FetchUpdatedLoopsAndSongsRequest();
    initialize(request);
    return request;
  }

  /**
   * theChatId and theUserName are both required and are checked in that order; theMessageId is
   * optional.
   */
  public SetMessageSeenRequest newSetMessageSeen(Long theChatId, String theUserName) throws java.io.IOException {
    SetMessageSeenRequest request = new SetMessageSeenRequest(theChatId, theUserName);
    initialize(request);
    return request;
  }

  /**
   * The message object is the PUT body; theUserName is the only URL parameter and is optional.
   */
  public UpdateUserNotificationsRequest newUpdateUserNotifications(ProjectMessage projectMessage) throws java.io.IOException {
    UpdateUserNotificationsRequest request = new UpdateUserNotificationsRequest(projectMessage);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the comment ids and the flagger name are set afterwards, all as URL parameters
   * of a bodiless POST.
   */
  public FlagCommentRequest newFlagComment() throws java.io.IOException {
    FlagCommentRequest request = new FlagCommentRequest();
    initialize(request);
    return request;
  }

  /**
   * The profile is the POST body; the new name travels in the URL through setNewUserName, and the
   * reply is parsed into a UserProfile.
   */
  public SetNewUserNameRequest newSetNewUserName(UserProfile userProfile) throws java.io.IOException {
    SetNewUserNameRequest request = new SetNewUserNameRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as the POST body; the request has no parameters and no parsed reply.
   */
  public UpdateUserPictureRequest newUpdateUserPicture(UserProfile userProfile) throws java.io.IOException {
    UpdateUserPictureRequest request = new UpdateUserPictureRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * Both user ids are required and are checked in order, flagged first and then flagger; the
   * request has no other typed setters.
   */
  public FlagUserRequest newFlagUser(String flaggedUserId, String flaggerUserId) throws java.io.IOException {
    FlagUserRequest request = new FlagUserRequest(flaggedUserId, flaggerUserId);
    initialize(request);
    return request;
  }

  /**
   * Posts the group as the body to setprojectdeleted; newSetProjectNotDeleted takes the same input
   * and differs only in its path.
   */
  public SetProjectDeletedRequest newSetProjectDeleted(CollabGroup collabGroup) throws java.io.IOException {
    SetProjectDeletedRequest request = new SetProjectDeletedRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * Body and reply types differ: the UserPresets object goes out as the PUT body, and the answer
   * is parsed as a UserProfile.
   */
  public UpdateUserPresetsDataRequest newUpdateUserPresetsData(UserPresets userPresets) throws java.io.IOException {
    UpdateUserPresetsDataRequest request = new UpdateUserPresetsDataRequest(userPresets);
    initialize(request);
    return request;
  }

  /**
   * Both ids are required, and the reply is parsed into a StringPage; newUnfollowUser takes the
   * same two ids.
   */
  public FollowUserRequest newFollowUser(String thisUserId, String userToFollowId) throws java.io.IOException {
    FollowUserRequest request = new FollowUserRequest(thisUserId, userToFollowId);
    initialize(request);
    return request;
  }

  /**
   * Same body and Void result as newSetProjectDeleted, sent to setprojectnotdeleted instead.
   */
  public SetProjectNotDeletedRequest newSetProjectNotDeleted(CollabGroup collabGroup) throws java.io.IOException {
    SetProjectNotDeletedRequest request = new SetProjectNotDeletedRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as the PUT body; the request has no parameters and no parsed reply.
   */
  public UpdateUserSocialAccountsRequest newUpdateUserSocialAccounts(UserProfile userProfile) throws java.io.IOException {
    UpdateUserSocialAccountsRequest request = new UpdateUserSocialAccountsRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * No arguments; theCommentDataId is optional, so without it the GET carries no parameters at
   * all.
   */
  public GetCommentDataRequest newGetCommentData() throws java.io.IOException {
    GetCommentDataRequest request = new GetCommentDataRequest();
    initialize(request);
    return request;
  }

  /**
   * No arguments; the token and user name are optional, and the reply is parsed into a
   * UserProfile. newSetRegToken3 identifies the user by id instead.
   */
  public SetRegToken2Request newSetRegToken2() throws java.io.IOException {
    SetRegToken2Request request = new SetRegToken2Request();
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as a POST body, while most other profile updates here use PUT.
   */
  public UpdateUserStatusRequest newUpdateUserStatus(UserProfile userProfile) throws java.io.IOException {
    UpdateUserStatusRequest request = new UpdateUserStatusRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * All three values are required and are checked in argument order; the request has no optional
   * parameters, so it is complete when this returns.
   */
  public GetFavoritedLoopRequest newGetFavoritedLoop(Long theId, String theUserId, String theUserName) throws java.io.IOException {
    GetFavoritedLoopRequest request = new GetFavoritedLoopRequest(theId, theUserId, theUserName);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the token and user id are optional and are set afterwards.
   */
  public SetRegToken3Request newSetRegToken3() throws java.io.IOException {
    SetRegToken3Request request = new SetRegToken3Request();
    initialize(request);
    return request;
  }

  /**
   * theUserId and theUserName are checked but the group is not; the group becomes the PUT body.
   */
  public UpdateViewsRequest newUpdateViews(String theUserId, String theUserName, CollabGroup collabGroup) throws java.io.IOException {
    UpdateViewsRequest request = new UpdateViewsRequest(theUserId, theUserName, collabGroup);
    initialize(request);
    return request;
  }

  /**
   * followersId is required; currentIndex is optional, and the reply is parsed into a StringPage.
   */
  public GetFollowersUsersListRequest newGetFollowersUsersList(Long followersId) throws java.io.IOException {
    GetFollowersUsersListRequest request = new GetFollowersUsersListRequest(followersId);
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as the POST body; the three newSetSeen...Intro factories differ only in the
   * path their request uses.
   */
  public SetSeenMainIntroRequest newSetSeenMainIntro(UserProfile userProfile) throws java.io.IOException {
    SetSeenMainIntroRequest request = new SetSeenMainIntroRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * theUser is checked but the bundle is not; the bundle is the POST body, and the reply is parsed
   * into a new SyncBundle.
   */
  public UploadNewGroupAndLoopsRequest newUploadNewGroupAndLoops(String theUser, SyncBundle syncBundle) throws java.io.IOException {
    UploadNewGroupAndLoopsRequest request = new UploadNewGroupAndLoopsRequest(theUser, syncBundle);
    initialize(request);
    return request;
  }

  /**
   * followingId is required; unlike the followers list request, this one has no index parameter.
   */
  public GetFollowingUsersListRequest newGetFollowingUsersList(Long followingId) throws java.io.IOException {
    GetFollowingUsersListRequest request = new GetFollowingUsersListRequest(followingId);
    initialize(request);
    return request;
  }

  /**
   * Same shape as newSetSeenMainIntro, with its own path.
   */
  public SetSeenMemberIntroRequest newSetSeenMemberIntro(UserProfile userProfile) throws java.io.IOException {
    SetSeenMemberIntroRequest request = new SetSeenMemberIntroRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * code is required and checked; the profile becomes the POST body, and the reply is parsed into
   * a UserProfile.
   */
  public UsePromoCodeRequest newUsePromoCode(String code, UserProfile userProfile) throws java.io.IOException {
    UsePromoCodeRequest request = new UsePromoCodeRequest(code, userProfile);
    initialize(request);
    return request;
  }

  /**
   * No arguments; appVersion and theLoopIds are optional, and the reply is parsed into a
   * ProjectPage.
   */
  public GetLoopsFromGroup2Request newGetLoopsFromGroup2() throws java.io.IOException {
    GetLoopsFromGroup2Request request = new GetLoopsFromGroup2Request();
    initialize(request);
    return request;
  }

  /**
   * Same shape as the other SetSeen...Intro factories, with its own path.
   */
  public SetSeenSongIntroRequest newSetSeenSongIntro(UserProfile userProfile) throws java.io.IOException {
    SetSeenSongIntroRequest request = new SetSeenSongIntroRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * Like newGetLoopsFromGroup2, but its request also accepts theProjId and uses a different path.
   */
  public GetLoopsFromGroup3Request newGetLoopsFromGroup3() throws java.io.IOException {
    GetLoopsFromGroup3Request request = new GetLoopsFromGroup3Request();
    initialize(request);
    return request;
  }

  /**
   * Both values are required; because the Boolean is null-checked, the caller must pass
   * Boolean.TRUE or Boolean.FALSE, not null.
   */
  public SetSongIsPrimaryRequest newSetSongIsPrimary(Long groupIdNum, Boolean isPrimary) throws java.io.IOException {
    SetSongIsPrimaryRequest request = new SetSongIsPrimaryRequest(groupIdNum, isPrimary);
    initialize(request);
    return request;
  }

  /**
   * theUserName is required; count and cursor are optional, and the reply is parsed into a
   * TrackSummaryPage.
   */
  public GetMyChatsRequest newGetMyChats(String theUserName) throws java.io.IOException {
    GetMyChatsRequest request = new GetMyChatsRequest(theUserName);
    initialize(request);
    return request;
  }

  /**
   * theUser is checked but the bundle is not; the bundle is the POST body, and the reply comes
   * back as a SyncBundle.
   */
  public SyncGroupDataAndLoopsRequest newSyncGroupDataAndLoops(String theUser, SyncBundle syncBundle) throws java.io.IOException {
    SyncGroupDataAndLoopsRequest request = new SyncGroupDataAndLoopsRequest(theUser, syncBundle);
    initialize(request);
    return request;
  }

  /**
   * No arguments and no parameters: the GET is fully defined by its path, and its reply is parsed
   * into a UserProfile.
   */
  public GetResourceLinksRequest newGetResourceLinks() throws java.io.IOException {
    GetResourceLinksRequest request = new GetResourceLinksRequest();
    initialize(request);
    return request;
  }

  /**
   * Same inputs as newSyncGroupDataAndLoops, but the reply is parsed into a GroupPage instead of a
   * SyncBundle.
   */
  public SyncGroupDatasRequest newSyncGroupDatas(String theUser, SyncBundle syncBundle) throws java.io.IOException {
    SyncGroupDatasRequest request = new SyncGroupDatasRequest(theUser, syncBundle);
    initialize(request);
    return request;
  }

  /**
   * No arguments; packName is optional, and the reply is parsed into a ProjectSummaryPage.
   */
  public GetScaledInstrumentRequest newGetScaledInstrument() throws java.io.IOException {
    GetScaledInstrumentRequest request = new GetScaledInstrumentRequest();
    initialize(request);
    return request;
  }

  /**
   * Takes only the bundle, unchecked, as the POST body; the sender id is set afterwards under the
   * key theSenderRegId.
   */
  public SyncLoopsRequest newSyncLoops(SyncBundle syncBundle) throws java.io.IOException {
    SyncLoopsRequest request = new SyncLoopsRequest(syncBundle);
    initialize(request);
    return request;
  }

  /**
   * No arguments; theGroupId is optional, and the reply is parsed into a CollabGroup.
   */
  public GetSingleBeatRequest newGetSingleBeat() throws java.io.IOException {
    GetSingleBeatRequest request = new GetSingleBeatRequest();
    initialize(request);
    return request;
  }

  /**
   * No arguments; the request's one parameter has no typed setter, so set("theProjectId", id) is
   * the way to add it.
   */
  public TaskerRequest newTasker() throws java.io.IOException {
    TaskerRequest request = new TaskerRequest();
    initialize(request);
    return request;
  }

  /**
   * theChatId is required and is the only parameter; the reply is parsed into a ChatRoomStatus.
   */
  public GetSingleChatRequest newGetSingleChat(Long theChatId) throws java.io.IOException {
    GetSingleChatRequest request = new GetSingleChatRequest(theChatId);
    initialize(request);
    return request;
  }

  /**
   * No arguments; both user names are optional setters on the request.
   */
  public UnblockUserRequest newUnblockUser() throws java.io.IOException {
    UnblockUserRequest request = new UnblockUserRequest();
    initialize(request);
    return request;
  }

  /**
   * songDataId is required; the request's theAppVersion has no typed setter and is added through
   * set("theAppVersion", n).
   */
  public GetSongDataRequest newGetSongData(Long songDataId) throws java.io.IOException {
    GetSongDataRequest request = new GetSongDataRequest(songDataId);
    initialize(request);
    return request;
  }

  /**
   * Both ids are required; the second one keeps the key userToFollowId on the wire, the same key
   * that FollowUserRequest uses.
   */
  public UnfollowUserRequest newUnfollowUser(String thisUserId, String userToFollowId) throws java.io.IOException {
    UnfollowUserRequest request = new UnfollowUserRequest(thisUserId, userToFollowId);
    initialize(request);
    return request;
  }

  /**
   * The list itself is null-checked, but not its contents or size, so an empty list passes and
   * adds no theSongIds parameters.
   */
  public GetSongDatasRequest newGetSongDatas(List<Long> theSongIds) throws java.io.IOException {
    GetSongDatasRequest request = new GetSongDatasRequest(theSongIds);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the group id and member name are optional setters.
   */
  public UninviteMemberRequest newUninviteMember() throws java.io.IOException {
    UninviteMemberRequest request = new UninviteMemberRequest();
    initialize(request);
    return request;
  }

  /**
   * idNum is required; theSongUserName is optional, and the reply is parsed into SongDetails.
   */
  public GetSongSimpleRequest newGetSongSimple(Long idNum) throws java.io.IOException {
    GetSongSimpleRequest request = new GetSongSimpleRequest(idNum);
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as the PUT body; the request has no parameters and no parsed reply.
   */
  public UpdateAppVersionRequest newUpdateAppVersion(UserProfile userProfile) throws java.io.IOException {
    UpdateAppVersionRequest request = new UpdateAppVersionRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * theId and theProjectId are required and are checked in that order; the reply is parsed into a
   * GroupLoopEdit.
   */
  public GetUpdatedGroupAndNewLoopRequest newGetUpdatedGroupAndNewLoop(Long theId, Long theProjectId) throws java.io.IOException {
    GetUpdatedGroupAndNewLoopRequest request = new GetUpdatedGroupAndNewLoopRequest(theId, theProjectId);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the change is described entirely by up to nine URL parameters on a bodiless PUT.
   */
  public UpdateCommentChangeRequest newUpdateCommentChange() throws java.io.IOException {
    UpdateCommentChangeRequest request = new UpdateCommentChangeRequest();
    initialize(request);
    return request;
  }

  /**
   * The id is required and is the request's only parameter; the reply is parsed into
   * UserLoopTemplates.
   */
  public GetUserLoopsTemplatesDataRequest newGetUserLoopsTemplatesData(Long theUserLoopTemplatesDataId) throws java.io.IOException {
    GetUserLoopsTemplatesDataRequest request = new GetUserLoopsTemplatesDataRequest(theUserLoopTemplatesDataId);
    initialize(request);
    return request;
  }

  /**
   * The group is the PUT body; the user id and name are optional URL parameters.
   */
  public UpdateDisableCommentsRequest newUpdateDisableComments(CollabGroup collabGroup) throws java.io.IOException {
    UpdateDisableCommentsRequest request = new UpdateDisableCommentsRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * theUsername (lower-case n) is required; the reply is parsed into a UserProfile.
   */
  public GetUserPictureRequest newGetUserPicture(String theUsername) throws java.io.IOException {
    GetUserPictureRequest request = new GetUserPictureRequest(theUsername);
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as the PUT body; the request has no parameters and no parsed reply.
   */
  public UpdateFavoriteLoopsRequest newUpdateFavoriteLoops(UserProfile userProfile) throws java.io.IOException {
    UpdateFavoriteLoopsRequest request = new UpdateFavoriteLoopsRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * theUserId is required; the reply is parsed into a UserProfile, as in the name-based picture
   * lookup.
   */
  public GetUserPictureWithIdRequest newGetUserPictureWithId(String theUserId) throws java.io.IOException {
    GetUserPictureWithIdRequest request = new GetUserPictureWithIdRequest(theUserId);
    initialize(request);
    return request;
  }

  /**
   * idNum is checked but the SongDetails body is not; the app version and both user ids are
   * optional setters.
   */
  public UpdateFullUnlockedSongRequest newUpdateFullUnlockedSong(Long idNum, SongDetails songDetails) throws java.io.IOException {
    UpdateFullUnlockedSongRequest request = new UpdateFullUnlockedSongRequest(idNum, songDetails);
    initialize(request);
    return request;
  }

  /**
   * The id is required and is the only parameter; the reply is parsed into UserPresets.
   */
  public GetUserPresetsDataRequest newGetUserPresetsData(Long theUserPresetsDataId) throws java.io.IOException {
    GetUserPresetsDataRequest request = new GetUserPresetsDataRequest(theUserPresetsDataId);
    initialize(request);
    return request;
  }

  /**
   * Sends the group as the PUT body, with no other parameters.
   */
  public UpdateGroupDataCutlowsRequest newUpdateGroupDataCutlows(CollabGroup collabGroup) throws java.io.IOException {
    UpdateGroupDataCutlowsRequest request = new UpdateGroupDataCutlowsRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * The id is required and is the only parameter; the reply is parsed into UserSamples.
   */
  public GetUserSamplesDataRequest newGetUserSamplesData(Long userSamplesDataId) throws java.io.IOException {
    GetUserSamplesDataRequest request = new GetUserSamplesDataRequest(userSamplesDataId);
    initialize(request);
    return request;
  }

  /**
   * Sends the group as the PUT body with no other parameters; the notes, tempo, time-signature and
   * cutlows factories share this shape.
   */
  public UpdateGroupDataNameRequest newUpdateGroupDataName(CollabGroup collabGroup) throws java.io.IOException {
    UpdateGroupDataNameRequest request = new UpdateGroupDataNameRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * theUserEmail is checked but the profile is not; despite the Get name, this builds a POST that
   * carries the profile as its body.
   */
  public GetUserWithEmailRequest newGetUserWithEmail(String theUserEmail, UserProfile userProfile) throws java.io.IOException {
    GetUserWithEmailRequest request = new GetUserWithEmailRequest(theUserEmail, userProfile);
    initialize(request);
    return request;
  }

  /**
   * Group as the PUT body, with no parameters.
   */
  public UpdateGroupDataNotesRequest newUpdateGroupDataNotes(CollabGroup collabGroup) throws java.io.IOException {
    UpdateGroupDataNotesRequest request = new UpdateGroupDataNotesRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; theUserEmail is optional, so an untouched request sends a GET with no
   * parameters.
   */
  public GetUserWithEmailSimpleRequest newGetUserWithEmailSimple() throws java.io.IOException {
    GetUserWithEmailSimpleRequest request = new GetUserWithEmailSimpleRequest();
    initialize(request);
    return request;
  }

  /**
   * Group as the PUT body, with no parameters.
   */
  public UpdateGroupDataTempoRequest newUpdateGroupDataTempo(CollabGroup collabGroup) throws java.io.IOException {
    UpdateGroupDataTempoRequest request = new UpdateGroupDataTempoRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; appVersion and theUserName are optional.
   */
  public GetUserWithUsernameRequest newGetUserWithUsername() throws java.io.IOException {
    GetUserWithUsernameRequest request = new GetUserWithUsernameRequest();
    initialize(request);
    return request;
  }

  /**
   * Group as the PUT body, with no parameters.
   */
  public UpdateGroupDataTimeSigRequest newUpdateGroupDataTimeSig(CollabGroup collabGroup) throws java.io.IOException {
    UpdateGroupDataTimeSigRequest request = new UpdateGroupDataTimeSigRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; theUserName is optional and is the only parameter.
   */
  public GetUserWithUsernameSimpleRequest newGetUserWithUsernameSimple() throws java.io.IOException {
    GetUserWithUsernameSimpleRequest request = new GetUserWithUsernameSimpleRequest();
    initialize(request);
    return request;
  }

  /**
   * The loop is the POST body, and the reply is parsed into a new LoopInfo; the sender id and
   * group id are set afterwards.
   */
  public UpdateLoopRequest newUpdateLoop(LoopInfo loopInfo) throws java.io.IOException {
    UpdateLoopRequest request = new UpdateLoopRequest(loopInfo);
    initialize(request);
    return request;
  }

  /**
   * The loop is the POST body, and the reply is parsed into a CollabGroup; accept stays null, and
   * unsent, unless it is set.
   */
  public HandleProposedLoopRequest newHandleProposedLoop(LoopInfo loopInfo) throws java.io.IOException {
    HandleProposedLoopRequest request = new HandleProposedLoopRequest(loopInfo);
    initialize(request);
    return request;
  }

  /**
   * Loop as the PUT body, with no parameters and no parsed reply.
   */
  public UpdateLoopColorRequest newUpdateLoopColor(LoopInfo loopInfo) throws java.io.IOException {
    UpdateLoopColorRequest request = new UpdateLoopColorRequest(loopInfo);
    initialize(request);
    return request;
  }

  /**
   * No arguments; all four parameters, incrementAmt included, are optional.
   */
  public IncrementFollowingInteractionRequest newIncrementFollowingInteraction() throws java.io.IOException {
    IncrementFollowingInteractionRequest request = new IncrementFollowingInteractionRequest();
    initialize(request);
    return request;
  }

  /**
   * Loop as the PUT body; senderRegId is the only optional parameter.
   */
  public UpdateLoopFxRequest newUpdateLoopFx(LoopInfo loopInfo) throws java.io.IOException {
    UpdateLoopFxRequest request = new UpdateLoopFxRequest(loopInfo);
    initialize(request);
    return request;
  }

  /**
   * The group is the POST body; the inviter and member names are set afterwards.
   */
  public InviteMemberRequest newInviteMember(CollabGroup collabGroup) throws java.io.IOException {
    InviteMemberRequest request = new InviteMemberRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * Both values are required and are the only parameters; the POST has no body.
   */
  public UpdateLoopNeverCacheRequest newUpdateLoopNeverCache(Boolean neverCache, Long theLoopId) throws java.io.IOException {
    UpdateLoopNeverCacheRequest request = new UpdateLoopNeverCacheRequest(neverCache, theLoopId);
    initialize(request);
    return request;
  }

  /**
   * The group is the POST body, and the reply is parsed into a CollabGroup; the sender id and user
   * name are optional.
   */
  public AcceptGroupInviteRequest newAcceptGroupInvite(CollabGroup collabGroup) throws java.io.IOException {
    AcceptGroupInviteRequest request = new AcceptGroupInviteRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as the POST body and parses the reply into a UserProfile; the request has no
   * URL parameters.
   */
  public IsUserNameValidRequest newIsUserNameValid(UserProfile userProfile) throws java.io.IOException {
    IsUserNameValidRequest request = new IsUserNameValidRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * The loop is the PUT body; the vote flag, names and reg ids are optional strings.
   */
  public UpdateLoopPointsRequest newUpdateLoopPoints(LoopInfo loopInfo) throws java.io.IOException {
    UpdateLoopPointsRequest request = new UpdateLoopPointsRequest(loopInfo);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the comment and its targets are all URL parameters of a bodiless POST.
   */
  public AddCommentToLoopRequest newAddCommentToLoop() throws java.io.IOException {
    AddCommentToLoopRequest request = new AddCommentToLoopRequest();
    initialize(request);
    return request;
  }

  /**
   * No arguments; the feed id, start index and user name are optional.
   */
  public ListFollowingProjectsRequest newListFollowingProjects() throws java.io.IOException {
    ListFollowingProjectsRequest request = new ListFollowingProjectsRequest();
    initialize(request);
    return request;
  }

  /**
   * The group is the PUT body; theUserName is optional.
   */
  public UpdateMemberInfoLoopPrefsRequest newUpdateMemberInfoLoopPrefs(CollabGroup collabGroup) throws java.io.IOException {
    UpdateMemberInfoLoopPrefsRequest request = new UpdateMemberInfoLoopPrefsRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; every field of the song comment, including its text, is a URL parameter.
   */
  public AddCommentToSongRequest newAddCommentToSong() throws java.io.IOException {
    AddCommentToSongRequest request = new AddCommentToSongRequest();
    initialize(request);
    return request;
  }

  /**
   * No arguments; the feed id and start index are optional, and the reply is parsed into a
   * GroupPage.
   */
  public ListMemberProjectsRequest newListMemberProjects() throws java.io.IOException {
    ListMemberProjectsRequest request = new ListMemberProjectsRequest();
    initialize(request);
    return request;
  }

  /**
   * Group as the PUT body, with no parameters.
   */
  public UpdateMembersRequest newUpdateMembers(CollabGroup collabGroup) throws java.io.IOException {
    UpdateMembersRequest request = new UpdateMembersRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the chat id, message text and sender details are optional URL parameters.
   */
  public AddMessageToChatRequest newAddMessageToChat() throws java.io.IOException {
    AddMessageToChatRequest request = new AddMessageToChatRequest();
    initialize(request);
    return request;
  }

  /**
   * No arguments; projectIds and theUserId are optional, and the reply is parsed into a
   * SyncBundle.
   */
  public ListMyProjectsRequest newListMyProjects() throws java.io.IOException {
    ListMyProjectsRequest request = new ListMyProjectsRequest();
    initialize(request);
    return request;
  }

  /**
   * Group as the PUT body, with no parameters.
   */
  public UpdatePrivacyModeRequest newUpdatePrivacyMode(CollabGroup collabGroup) throws java.io.IOException {
    UpdatePrivacyModeRequest request = new UpdatePrivacyModeRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the three purchase values are optional, and the reply is parsed into a
   * UserProfile.
   */
  public AddPurchaseRequest newAddPurchase() throws java.io.IOException {
    AddPurchaseRequest request = new AddPurchaseRequest();
    initialize(request);
    return request;
  }

  /**
   * No arguments; takes the same values as newRefreshMyFaves, but its request is a GET on another
   * path.
   */
  public ListMyProposedRequest newListMyProposed() throws java.io.IOException {
    ListMyProposedRequest request = new ListMyProposedRequest();
    initialize(request);
    return request;
  }

  /**
   * Group as the PUT body, with no parameters.
   */
  public UpdateProjectCoverPhotoRequest newUpdateProjectCoverPhoto(CollabGroup collabGroup) throws java.io.IOException {
    UpdateProjectCoverPhotoRequest request = new UpdateProjectCoverPhotoRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; the chat, the adding user and theUserNameToAdd are optional setters.
   */
  public AddUserToChatRequest newAddUserToChat() throws java.io.IOException {
    AddUserToChatRequest request = new AddUserToChatRequest();
    initialize(request);
    return request;
  }

  /**
   * No arguments and no parameters; a GET on sampledata whose reply is parsed into a
   * ProjectSummaryPage.
   */
  public GetSampleDataRequest newGetSampleData() throws java.io.IOException {
    GetSampleDataRequest request = new GetSampleDataRequest();
    initialize(request);
    return request;
  }

  /**
   * Sends the file object as the PUT body to sampledata and parses the reply into a new
   * SampleFile.
   */
  public UpdateSampleDataRequest newUpdateSampleData(SampleFile sampleFile) throws java.io.IOException {
    UpdateSampleDataRequest request = new UpdateSampleDataRequest(sampleFile);
    initialize(request);
    return request;
  }

  /**
   * No arguments; both user names are optional setters.
   */
  public BlockUserRequest newBlockUser() throws java.io.IOException {
    BlockUserRequest request = new BlockUserRequest();
    initialize(request);
    return request;
  }

  /**
   * No arguments; takes up to six optional search parameters, and the reply is parsed into a
   * UserProfilePage.
   */
  public ListUsersByNameRequest newListUsersByName() throws java.io.IOException {
    ListUsersByNameRequest request = new ListUsersByNameRequest();
    initialize(request);
    return request;
  }

  /**
   * groupIdNum is checked but the body is not; the reply is parsed into a SyncBundle.
   */
  public UpdateSongDataRequest newUpdateSongData(Long groupIdNum, SongDetails songDetails) throws java.io.IOException {
    UpdateSongDataRequest request = new UpdateSongDataRequest(groupIdNum, songDetails);
    initialize(request);
    return request;
  }

  /**
   * The loop is the POST body, and the reply is parsed into a LoopInfo; the sender id and group id
   * are optional.
   */
  public ChangeLoopTypeRequest newChangeLoopType(LoopInfo loopInfo) throws java.io.IOException {
    ChangeLoopTypeRequest request = new ChangeLoopTypeRequest(loopInfo);
    initialize(request);
    return request;
  }

  /**
   * theUserId is required; count and cursor are optional.
   */
  public ListUsersProjectsRequest newListUsersProjects(String theUserId) throws java.io.IOException {
    ListUsersProjectsRequest request = new ListUsersProjectsRequest(theUserId);
    initialize(request);
    return request;
  }

  /**
   * groupDataId is checked but the SongDetails body is not; theAppVersion is optional.
   */
  public UpdateSongDataEditIdsRequest newUpdateSongDataEditIds(Long groupDataId, SongDetails songDetails) throws java.io.IOException {
    UpdateSongDataEditIdsRequest request = new UpdateSongDataEditIdsRequest(groupDataId, songDetails);
    initialize(request);
    return request;
  }

  /**
   * The profile is the POST body; the new name is set afterwards, and the reply is parsed into a
   * UserProfile. newSetNewUserName builds the same shape for a different path.
   */
  public ChangeUserNameRequest newChangeUserName(UserProfile userProfile) throws java.io.IOException {
    ChangeUserNameRequest request = new ChangeUserNameRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * The edit object is the POST body, and the reply is parsed into a new GroupLoopEdit;
   * senderRegId is optional.
   */
  public LoadPackageRequest newLoadPackage(GroupLoopEdit groupLoopEdit) throws java.io.IOException {
    LoadPackageRequest request = new LoadPackageRequest(groupLoopEdit);
    initialize(request);
    return request;
  }

  /**
   * groupDataId is checked but the body is not; the vote flag, sender and voter details are
   * optional.
   */
  public UpdateSongDataPointsRequest newUpdateSongDataPoints(Long groupDataId, SongDetails songDetails) throws java.io.IOException {
    UpdateSongDataPointsRequest request = new UpdateSongDataPointsRequest(groupDataId, songDetails);
    initialize(request);
    return request;
  }

  /**
   * Sends the group as the POST body and parses the reply into a CollabGroup; the request has no
   * parameters.
   */
  public CheckIfGroupExistsRequest newCheckIfGroupExists(CollabGroup collabGroup) throws java.io.IOException {
    CheckIfGroupExistsRequest request = new CheckIfGroupExistsRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; currentIds and theUserName have setters, while friendsList is reached only
   * through the generic set.
   */
  public RefreshMyFavesRequest newRefreshMyFaves() throws java.io.IOException {
    RefreshMyFavesRequest request = new RefreshMyFavesRequest();
    initialize(request);
    return request;
  }

  /**
   * No arguments; the group id, the downloadable flag (as a String) and the creator are optional.
   */
  public UpdateSongDownloadableRequest newUpdateSongDownloadable() throws java.io.IOException {
    UpdateSongDownloadableRequest request = new UpdateSongDownloadableRequest();
    initialize(request);
    return request;
  }

  /**
   * The group is the POST body, and the reply is parsed into a CollabGroup; the copy text and user
   * details are optional.
   */
  public CopyProjectRequest newCopyProject(CollabGroup collabGroup) throws java.io.IOException {
    CopyProjectRequest request = new CopyProjectRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; unlike newAcceptGroupInvite, there is no body, so the group is named only by
   * groupIdNum.
   */
  public RejectGroupInviteRequest newRejectGroupInvite() throws java.io.IOException {
    RejectGroupInviteRequest request = new RejectGroupInviteRequest();
    initialize(request);
    return request;
  }

  /**
   * The group is the PUT body, and the reply is parsed into a CollabGroup; the sender id and user
   * id are optional.
   */
  public UpdateSongEditIdsRequest newUpdateSongEditIds(CollabGroup collabGroup) throws java.io.IOException {
    UpdateSongEditIdsRequest request = new UpdateSongEditIdsRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * The chat status object is the POST body, and the reply is parsed into a new ChatRoomStatus.
   */
  public CreateNewChatRequest newCreateNewChat(ChatRoomStatus chatRoomStatus) throws java.io.IOException {
    CreateNewChatRequest request = new CreateNewChatRequest(chatRoomStatus);
    initialize(request);
    return request;
  }

  /**
   * The group is the POST body, and the reply is parsed into a CollabGroup; theUserName has a
   * setter, while theUserId is reached only through the generic set.
   */
  public RemoveGroupAndLoopsRequest newRemoveGroupAndLoops(CollabGroup collabGroup) throws java.io.IOException {
    RemoveGroupAndLoopsRequest request = new RemoveGroupAndLoopsRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * The group is the PUT body; the vote flag, sender, creator and user details are optional.
   */
  public UpdateSongPointsRequest newUpdateSongPoints(CollabGroup collabGroup) throws java.io.IOException {
    UpdateSongPointsRequest request = new UpdateSongPointsRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * Sends the profile as the POST body and parses the reply into a new UserProfile; the request
   * has no parameters.
   */
  public CreateNewUserRequest newCreateNewUser(UserProfile userProfile) throws java.io.IOException {
    CreateNewUserRequest request = new CreateNewUserRequest(userProfile);
    initialize(request);
    return request;
  }

  /**
   * The group is the POST body; the sender id, user id and user name are optional, and nothing is
   * parsed from the reply.
   */
  public RemoveMemberRequest newRemoveMember(CollabGroup collabGroup) throws java.io.IOException {
    RemoveMemberRequest request = new RemoveMemberRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * Group as the PUT body, with no parameters.
   */
  public UpdateSongPrimarySetRequest newUpdateSongPrimarySet(CollabGroup collabGroup) throws java.io.IOException {
    UpdateSongPrimarySetRequest request = new UpdateSongPrimarySetRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * theChatId and theUserName are required; the request is a DELETE with no body.
   */
  public DeleteUserFromChatRequest newDeleteUserFromChat(Long theChatId, String theUserName) throws java.io.IOException {
    DeleteUserFromChatRequest request = new DeleteUserFromChatRequest(theChatId, theUserName);
    initialize(request);
    return request;
  }

  /**
   * Same inputs as newRemoveMember, but the reply is parsed into a CollabGroup.
   */
  public RemoveMemberToNewProjectRequest newRemoveMemberToNewProject(CollabGroup collabGroup) throws java.io.IOException {
    RemoveMemberToNewProjectRequest request = new RemoveMemberToNewProjectRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * idNum is checked but the SongDetails body is not; the reply is parsed into a CollabGroup.
   */
  public UpdateSongsRequest newUpdateSongs(Long idNum, SongDetails songDetails) throws java.io.IOException {
    UpdateSongsRequest request = new UpdateSongsRequest(idNum, songDetails);
    initialize(request);
    return request;
  }

  /**
   * No arguments; count, currentIds, cursor, minLoops and theTag are optional.
   */
  public DiscoverTagsRequest newDiscoverTags() throws java.io.IOException {
    DiscoverTagsRequest request = new DiscoverTagsRequest();
    initialize(request);
    return request;
  }

  /**
   * userEmail is required; it fills the {userEmail} slot of the path rather than a query
   * parameter.
   */
  public DeleteUserAndAllDataRequest newDeleteUserAndAllData(String userEmail) throws java.io.IOException {
    DeleteUserAndAllDataRequest request = new DeleteUserAndAllDataRequest(userEmail);
    initialize(request);
    return request;
  }

  /**
   * addToTagList is checked but the group is not; the group becomes the PUT body.
   */
  public UpdateTagsRequest newUpdateTags(Boolean addToTagList, CollabGroup collabGroup) throws java.io.IOException {
    UpdateTagsRequest request = new UpdateTagsRequest(addToTagList, collabGroup);
    initialize(request);
    return request;
  }

  /**
   * No arguments; count, cursor, minLoops and title are optional.
   */
  public DiscoverTitleRequest newDiscoverTitle() throws java.io.IOException {
    DiscoverTitleRequest request = new DiscoverTitleRequest();
    initialize(request);
    return request;
  }

  /**
   * The group is the POST body; the request's two flags and three strings are optional.
   */
  public SendActiveNoticeRequest newSendActiveNotice(CollabGroup collabGroup) throws java.io.IOException {
    SendActiveNoticeRequest request = new SendActiveNoticeRequest(collabGroup);
    initialize(request);
    return request;
  }

  /**
   * idNum is checked but the body is not; takes the same optional values as
   * newUpdateFullUnlockedSong, with a different path.
   */
  public UpdateUnlockedSongDataFullRequest newUpdateUnlockedSongDataFull(Long idNum, SongDetails songDetails) throws java.io.IOException {
    UpdateUnlockedSongDataFullRequest request = new UpdateUnlockedSongDataFullRequest(idNum, songDetails);
    initialize(request);
    return request;
  }


  /**
   * Package-private, so outside code gets a client only through ClientBuilder.build; the
   * superclass copies transport, JSON factory, URLs and initializers out of the builder here, so
   * later builder changes do not reach this client.
   */
  BandpassClient(ClientBuilder b) {super(b);}

  /**
   * Every new... factory runs this right after construction. The inherited version applies the
   * GoogleClientRequestInitializer set on the builder, if any, so whatever it sets is in place
   * before the caller's own setters run and can be overwritten by them.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Builds a new instance of {@link BandpassClient}.
   */
  public static final class ClientBuilder extends AbstractGoogleJsonClient.Builder {

    /**
     * Fixes the default root URL and the service path bandpassEndpoint/v2/, so a request URL is
     * the root URL, the service path and REST_PATH in that order; a REST_PATH of sampledata ends
     * in bandpassEndpoint/v2/sampledata. The final false turns off the library's legacy
     * data-wrapper mode, so JSON bodies are written and read as plain objects, not inside a data
     * envelope.
     */
    public ClientBuilder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) { super(
        transport,
        jsonFactory,
        "https://api-backend.example/_ah/api/",
        "bandpassEndpoint/v2/",
        httpRequestInitializer, false);
      // The batch path is resolved against the root URL, so it follows any later setRootUrl.
      // Calling an overridable setter from the constructor reaches only this class's own override,
      // because ClientBuilder is final.
      this.setBatchPath("batch");
    }

    /** Builds a new instance of {@link BandpassClient}. */
    public BandpassClient build() {
      // Each call makes a new client from the builder's current settings, and the builder can
      // still be used for more clients.
      return new BandpassClient(this);
    }

    /**
     * These covariant overrides keep a chain typed as ClientBuilder, so build() can follow any
     * setter without a cast; a root URL without a trailing slash gets one when the client copies
     * it.
     */
    public ClientBuilder setRootUrl(String rootUrl) {
      return (ClientBuilder) super.setRootUrl(rootUrl);
    }

    /**
     * Relative to the root URL; setBatchPath("batch") would repeat the constructor default.
     */
    public ClientBuilder setBatchPath(String batchPath) {
      return (ClientBuilder) super.setBatchPath(batchPath);
    }

    /**
     * Replaces the segment between the root URL and every REST_PATH; a value without a trailing
     * slash gets one when the client copies it.
     */
    @Override
    public ClientBuilder setServicePath(String value) {
      return (ClientBuilder) super.setServicePath(value);
    }

    /**
     * The library puts this name into the User-Agent header of each request the client sends.
     */
    @Override
    public ClientBuilder setApplicationName(String value) {
      return (ClientBuilder) super.setApplicationName(value);
    }

  }


  /**
   * POST with no body to groupdata/discoverusers, parsed into a GroupPage; since the body is null,
   * every input, including theUserName from the factory, travels as a URL parameter.
   */
  public class DiscoverUsersRequest extends BandpassRequest<GroupPage> {

    /**
     * Resolved against the service path, so the full URL is the root URL, then the service path,
     * then this text; a leading slash would make the library resolve it from the host instead.
     */
    private static final String REST_PATH = "groupdata/discoverusers";

    protected DiscoverUsersRequest(String theUserName) {
      // BandpassClient.this is the enclosing client; because the class is inner, a request can
      // only be built from a client instance, and execute later uses that client's transport and
      // base URL.
      super(BandpassClient.this, "POST", REST_PATH, null, GroupPage.class);
      this.theUserName = Preconditions.checkNotNull(theUserName, "Required parameter theUserName must be specified.");
    }

    @Override
    public DiscoverUsersRequest set(String parameterName, Object value) {
      return (DiscoverUsersRequest) super.set(parameterName, value);
    }


    /**
     * Sent as count=N when set: setCount(20) adds count=20, and setting null again removes it,
     * because null fields are skipped.
     */
    @Key
    private Integer count;

    public DiscoverUsersRequest setCount(Integer count) {
      this.count = count;
      return this;
    }

    /**
     * Each element is sent as its own repeated currentIds parameter, for example
     * currentIds=4&currentIds=9. An empty list adds nothing, so the server cannot tell it apart
     * from an unset field.
     */
    @Key
    private List<Long> currentIds;

    public DiscoverUsersRequest setCurrentIds(List<Long> currentIds) {
      this.currentIds = currentIds;
      return this;
    }

    /**
     * Opaque to this class: the string is sent exactly as given and is never parsed here.
     */
    @Key
    private String cursor;

    public DiscoverUsersRequest setCursor(String cursor) {
      this.cursor = cursor;
      return this;
    }

    /**
     * No range check; 0 or a negative value is sent as written, e.g. minLoops=-1.
     */
    @Key
    private Integer minLoops;

    public DiscoverUsersRequest setMinLoops(Integer minLoops) {
      this.minLoops = minLoops;
      return this;
    }

    /**
     * Written only by the constructor; with no typed setter, set("theUserName", v) is the only way
     * to change it afterwards, and that call bypasses the null check.
     */
    @Key
    private String theUserName;

  }

  /**
   * A POST to commentdata/sendchat with no body, so the chat text and recipients are URL
   * parameters; with Void as the reply type, execute returns no parsed object.
   */
  public class SendChatRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "commentdata/sendchat";

    protected SendChatRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public SendChatRequest set(String parameterName, Object value) {
      return (SendChatRequest) super.set(parameterName, value);
    }


    @Key
    private String theChatText;

    public SendChatRequest setTheChatText(String theChatText) {
      this.theChatText = theChatText;
      return this;
    }

    @Key
    private Long theProjectId;

    public SendChatRequest setTheProjectId(Long theProjectId) {
      this.theProjectId = theProjectId;
      return this;
    }

    /**
     * A single String parameter, unlike the List<Long> fields elsewhere that repeat per element;
     * whatever joined text the caller builds is sent as one value after URL encoding.
     */
    @Key
    private String theRegIdsAsString;

    public SendChatRequest setTheRegIdsAsString(String theRegIdsAsString) {
      this.theRegIdsAsString = theRegIdsAsString;
      return this;
    }

    @Key
    private String theSendToNamesAsString;

    public SendChatRequest setTheSendToNamesAsString(String theSendToNamesAsString) {
      this.theSendToNamesAsString = theSendToNamesAsString;
      return this;
    }

    @Key
    private String theUserName;

    public SendChatRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * PUT to groupdata/updateunlockedsongsiple3 with the SyncBundle as body and idNum plus the event
   * values as URL parameters. With idNum 42 and setTheLoopMeasures(8), the URL carries idNum=42
   * and theLoopMeasures=8 while the bundle stays in the body.
   */
  public class UpdateUnlockedSongsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updateunlockedsongsiple3";

    protected UpdateUnlockedSongsRequest(Long idNum, SyncBundle syncBundle) {
      super(BandpassClient.this, "PUT", REST_PATH, syncBundle, Void.class);
      this.idNum = Preconditions.checkNotNull(idNum, "Required parameter idNum must be specified.");
    }

    /**
     * Unknown names are accepted too: set("extra", 1) adds extra=1 to the URL, because GenericData
     * keeps unmatched keys and the library appends them to the query.
     */
    @Override
    public UpdateUnlockedSongsRequest set(String parameterName, Object value) {
      return (UpdateUnlockedSongsRequest) super.set(parameterName, value);
    }


    /**
     * Required and without a setter; it is filled once, by the constructor.
     */
    @Key
    private Long idNum;

    /**
     * A String, not a Boolean, so the caller chooses the exact text sent; UpdateUserFavsRequest
     * has a Boolean isAdd that renders as true or false.
     */
    @Key
    private String isAdd;

    public UpdateUnlockedSongsRequest setIsAdd(String isAdd) {
      this.isAdd = isAdd;
      return this;
    }

    @Key
    private Integer theAppVersion;

    public UpdateUnlockedSongsRequest setTheAppVersion(Integer theAppVersion) {
      this.theAppVersion = theAppVersion;
      return this;
    }

    @Key
    private Integer theEventIndex;

    public UpdateUnlockedSongsRequest setTheEventIndex(Integer theEventIndex) {
      this.theEventIndex = theEventIndex;
      return this;
    }

    /**
     * Rendered with Float.toString, so 2.5f goes out as 2.5, and a value as small as 0.00001f
     * appears in exponent form as 1.0E-5.
     */
    @Key
    private Float theEventStartTime;

    public UpdateUnlockedSongsRequest setTheEventStartTime(Float theEventStartTime) {
      this.theEventStartTime = theEventStartTime;
      return this;
    }

    @Key
    private Long theLoopId;

    public UpdateUnlockedSongsRequest setTheLoopId(Long theLoopId) {
      this.theLoopId = theLoopId;
      return this;
    }

    @Key
    private Integer theLoopMeasures;

    public UpdateUnlockedSongsRequest setTheLoopMeasures(Integer theLoopMeasures) {
      this.theLoopMeasures = theLoopMeasures;
      return this;
    }

    @Key
    private String theMemberIdsAsString;

    public UpdateUnlockedSongsRequest setTheMemberIdsAsString(String theMemberIdsAsString) {
      this.theMemberIdsAsString = theMemberIdsAsString;
      return this;
    }

    @Key
    private String theRegIdsAsString;

    public UpdateUnlockedSongsRequest setTheRegIdsAsString(String theRegIdsAsString) {
      this.theRegIdsAsString = theRegIdsAsString;
      return this;
    }

    @Key
    private String theSongUserName;

    public UpdateUnlockedSongsRequest setTheSongUserName(String theSongUserName) {
      this.theSongUserName = theSongUserName;
      return this;
    }

  }

  /**
   * Bodiless POST to commentdata/setcommenthidden; shouldBeHidden is a String, so the exact text
   * the caller passes is what the server receives.
   */
  public class SetCommentHiddenRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "commentdata/setcommenthidden";

    protected SetCommentHiddenRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public SetCommentHiddenRequest set(String parameterName, Object value) {
      return (SetCommentHiddenRequest) super.set(parameterName, value);
    }


    @Key
    private String shouldBeHidden;

    public SetCommentHiddenRequest setShouldBeHidden(String shouldBeHidden) {
      this.shouldBeHidden = shouldBeHidden;
      return this;
    }

    @Key
    private Long theCommentDataId;

    public SetCommentHiddenRequest setTheCommentDataId(Long theCommentDataId) {
      this.theCommentDataId = theCommentDataId;
      return this;
    }

    @Key
    private String theCommentInfoId;

    public SetCommentHiddenRequest setTheCommentInfoId(String theCommentInfoId) {
      this.theCommentInfoId = theCommentInfoId;
      return this;
    }

  }

  /**
   * GET on loopdata/getfavoritedloop, parsed into a LoopInfo; all three parameters are required,
   * and none of them has a setter.
   */
  public class GetFavoritedLoopRequest extends BandpassRequest<LoopInfo> {

    private static final String REST_PATH = "loopdata/getfavoritedloop";

    protected GetFavoritedLoopRequest(Long theId, String theUserId, String theUserName) {
      super(BandpassClient.this, "GET", REST_PATH, null, LoopInfo.class);
      this.theId = Preconditions.checkNotNull(theId, "Required parameter theId must be specified.");
      this.theUserId = Preconditions.checkNotNull(theUserId, "Required parameter theUserId must be specified.");
      this.theUserName = Preconditions.checkNotNull(theUserName, "Required parameter theUserName must be specified.");
    }

    @Override
    public GetFavoritedLoopRequest set(String parameterName, Object value) {
      return (GetFavoritedLoopRequest) super.set(parameterName, value);
    }


    @Key
    private Long theId;

    @Key
    private String theUserId;

    @Key
    private String theUserName;

  }

  /**
   * GET on loopdata/getloopsfromgroup2, parsed into a ProjectPage; both parameters are optional,
   * and a GET has no body, so everything goes in the query.
   */
  public class GetLoopsFromGroup2Request extends BandpassRequest<ProjectPage> {

    private static final String REST_PATH = "loopdata/getloopsfromgroup2";

    protected GetLoopsFromGroup2Request() {
      super(BandpassClient.this, "GET", REST_PATH, null, ProjectPage.class);
    }

    @Override
    public GetLoopsFromGroup2Request set(String parameterName, Object value) {
      return (GetLoopsFromGroup2Request) super.set(parameterName, value);
    }


    @Key
    private Integer appVersion;

    public GetLoopsFromGroup2Request setAppVersion(Integer appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    /**
     * Sent like DiscoverUsersRequest.currentIds: setTheLoopIds(Arrays.asList(3L, 5L)) gives
     * theLoopIds=3 and theLoopIds=5.
     */
    @Key
    private List<Long> theLoopIds;

    public GetLoopsFromGroup2Request setTheLoopIds(List<Long> theLoopIds) {
      this.theLoopIds = theLoopIds;
      return this;
    }

  }

  /**
   * Bodiless POST to chatdata/setmessageseen; the chat id and user name come from the factory, and
   * theMessageId is the one optional value.
   */
  public class SetMessageSeenRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "chatdata/setmessageseen";

    protected SetMessageSeenRequest(Long theChatId, String theUserName) {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
      this.theChatId = Preconditions.checkNotNull(theChatId, "Required parameter theChatId must be specified.");
      this.theUserName = Preconditions.checkNotNull(theUserName, "Required parameter theUserName must be specified.");
    }

    @Override
    public SetMessageSeenRequest set(String parameterName, Object value) {
      return (SetMessageSeenRequest) super.set(parameterName, value);
    }


    @Key
    private Long theChatId;

    @Key
    private String theMessageId;

    public SetMessageSeenRequest setTheMessageId(String theMessageId) {
      this.theMessageId = theMessageId;
      return this;
    }

    @Key
    private String theUserName;

  }

  /**
   * POST to createNewUser, a path directly under the service path with no folder segment; the
   * profile goes out as the body, and the reply is parsed into a new UserProfile.
   */
  public class CreateNewUserRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "createNewUser";

    protected CreateNewUserRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, UserProfile.class);
    }

    @Override
    public CreateNewUserRequest set(String parameterName, Object value) {
      return (CreateNewUserRequest) super.set(parameterName, value);
    }

  }

  /**
   * POST to groupdata/removemember with the group as body; the user and sender values are optional
   * URL parameters, and nothing is parsed from the reply.
   */
  public class RemoveMemberRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/removemember";

    protected RemoveMemberRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public RemoveMemberRequest set(String parameterName, Object value) {
      return (RemoveMemberRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public RemoveMemberRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUserId;

    public RemoveMemberRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

    @Key
    private String theUserName;

    public RemoveMemberRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  public class UpdatePrivacyModeRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updateprivacymode";

    protected UpdatePrivacyModeRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdatePrivacyModeRequest set(String parameterName, Object value) {
      return (UpdatePrivacyModeRequest) super.set(parameterName, value);
    }

  }

  /**
   * Same shape as UpdatePrivacyModeRequest, sent to groupdata/updatemembers.
   */
  public class UpdateMembersRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updatemembers";

    protected UpdateMembersRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateMembersRequest set(String parameterName, Object value) {
      return (UpdateMembersRequest) super.set(parameterName, value);
    }

  }

  /**
   * GET on followerdata/getfollowinguserslist, parsed into a StringPage; followingId is required,
   * and unlike GetFollowersUsersListRequest there is no index parameter.
   */
  public class GetFollowingUsersListRequest extends BandpassRequest<StringPage> {

    private static final String REST_PATH = "followerdata/getfollowinguserslist";

    protected GetFollowingUsersListRequest(Long followingId) {
      super(BandpassClient.this, "GET", REST_PATH, null, StringPage.class);
      this.followingId = Preconditions.checkNotNull(followingId, "Required parameter followingId must be specified.");
    }

    @Override
    public GetFollowingUsersListRequest set(String parameterName, Object value) {
      return (GetFollowingUsersListRequest) super.set(parameterName, value);
    }


    @Key
    private Long followingId;

  }

  /**
   * GetLoopsFromGroup2Request plus an optional theProjId, sent to its own path; the reply is also
   * a ProjectPage.
   */
  public class GetLoopsFromGroup3Request extends BandpassRequest<ProjectPage> {

    private static final String REST_PATH = "loopdata/getloopsfromgroup3";

    protected GetLoopsFromGroup3Request() {
      super(BandpassClient.this, "GET", REST_PATH, null, ProjectPage.class);
    }

    @Override
    public GetLoopsFromGroup3Request set(String parameterName, Object value) {
      return (GetLoopsFromGroup3Request) super.set(parameterName, value);
    }


    @Key
    private Integer appVersion;

    public GetLoopsFromGroup3Request setAppVersion(Integer appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    @Key
    private List<Long> theLoopIds;

    public GetLoopsFromGroup3Request setTheLoopIds(List<Long> theLoopIds) {
      this.theLoopIds = theLoopIds;
      return this;
    }

    @Key
    private Long theProjId;

    public GetLoopsFromGroup3Request setTheProjId(Long theProjId) {
      this.theProjId = theProjId;
      return this;
    }

  }

  /**
   * Bodiless POST to followerdata/followuser, parsed into a StringPage; both ids are required and
   * fixed at construction.
   */
  public class FollowUserRequest extends BandpassRequest<StringPage> {

    private static final String REST_PATH = "followerdata/followuser";

    protected FollowUserRequest(String thisUserId, String userToFollowId) {
      super(BandpassClient.this, "POST", REST_PATH, null, StringPage.class);
      this.thisUserId = Preconditions.checkNotNull(thisUserId, "Required parameter thisUserId must be specified.");
      this.userToFollowId =
          Preconditions.checkNotNull(userToFollowId, "Required parameter userToFollowId must be specified.");
    }

    @Override
    public FollowUserRequest set(String parameterName, Object value) {
      return (FollowUserRequest) super.set(parameterName, value);
    }


    @Key
    private String thisUserId;

    @Key
    private String userToFollowId;

  }

  /**
   * Bodiless POST to groupdata/tasker; with theProjectId unset, the request carries no parameters
   * at all.
   */
  public class TaskerRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/tasker";

    protected TaskerRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public TaskerRequest set(String parameterName, Object value) {
      return (TaskerRequest) super.set(parameterName, value);
    }


    /**
     * No typed setter: set("theProjectId", 7L) writes it, because GenericData matches the key to
     * the field name exactly, case included.
     */
    @Key
    private Long theProjectId;

  }

  /**
   * PUT to groupdata/updateviews2 with the group as body; the user id and name are required URL
   * parameters.
   */
  public class UpdateViewsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updateviews2";

    protected UpdateViewsRequest(String theUserId, String theUserName, CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
      this.theUserId = Preconditions.checkNotNull(theUserId, "Required parameter theUserId must be specified.");
      this.theUserName = Preconditions.checkNotNull(theUserName, "Required parameter theUserName must be specified.");
    }

    @Override
    public UpdateViewsRequest set(String parameterName, Object value) {
      return (UpdateViewsRequest) super.set(parameterName, value);
    }


    @Key
    private String theUserId;

    @Key
    private String theUserName;

  }

  /**
   * DELETE on a templated path with no body; its one parameter is consumed by the path, not the
   * query.
   */
  public class DeleteUserAndAllDataRequest extends BandpassRequest<Void> {

    /**
     * The {userEmail} slot is filled from the field of the same name when the URL is built, and
     * that key is then dropped from the query; a userEmail of abc gives userandalldata/abc.
     */
    private static final String REST_PATH = "userandalldata/{userEmail}";

    protected DeleteUserAndAllDataRequest(String userEmail) {
      super(BandpassClient.this, "DELETE", REST_PATH, null, Void.class);
      this.userEmail = Preconditions.checkNotNull(userEmail, "Required parameter userEmail must be specified.");
    }

    @Override
    public DeleteUserAndAllDataRequest set(String parameterName, Object value) {
      return (DeleteUserAndAllDataRequest) super.set(parameterName, value);
    }


    /**
     * Must keep the name userEmail to match the template slot; renaming either one breaks the
     * expansion.
     */
    @Key
    private String userEmail;

  }

  /**
   * Bodiless DELETE to chatdata/deleteuserfromchat; the chat id and user name are required, and
   * theUserId has no setter.
   */
  public class DeleteUserFromChatRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "chatdata/deleteuserfromchat";

    protected DeleteUserFromChatRequest(Long theChatId, String theUserName) {
      super(BandpassClient.this, "DELETE", REST_PATH, null, Void.class);
      this.theChatId = Preconditions.checkNotNull(theChatId, "Required parameter theChatId must be specified.");
      this.theUserName = Preconditions.checkNotNull(theUserName, "Required parameter theUserName must be specified.");
    }

    @Override
    public DeleteUserFromChatRequest set(String parameterName, Object value) {
      return (DeleteUserFromChatRequest) super.set(parameterName, value);
    }


    @Key
    private Long theChatId;

    /**
     * Reachable only through set("theUserId", value); while null, it is not sent.
     */
    @Key
    private String theUserId;

    @Key
    private String theUserName;

  }

  /**
   * GET on userdata/getuserwithusername, parsed into a UserProfile; neither parameter is checked,
   * so an untouched request goes out with an empty query.
   */
  public class GetUserWithUsernameRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/getuserwithusername";

    protected GetUserWithUsernameRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, UserProfile.class);
    }

    @Override
    public GetUserWithUsernameRequest set(String parameterName, Object value) {
      return (GetUserWithUsernameRequest) super.set(parameterName, value);
    }


    @Key
    private Integer appVersion;

    public GetUserWithUsernameRequest setAppVersion(Integer appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    @Key
    private String theUserName;

    public GetUserWithUsernameRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * PUT to groupdata/updatememberinfoloopprefs with the group as body and theUserName as an
   * optional URL parameter.
   */
  public class UpdateMemberInfoLoopPrefsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updatememberinfoloopprefs";

    protected UpdateMemberInfoLoopPrefsRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateMemberInfoLoopPrefsRequest set(String parameterName, Object value) {
      return (UpdateMemberInfoLoopPrefsRequest) super.set(parameterName, value);
    }


    @Key
    private String theUserName;

    public UpdateMemberInfoLoopPrefsRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * POST to userdata/disposeusersample with the profile as body; blobKeyStr is sent in the query
   * as given.
   */
  public class DisposeUserSampleRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/disposeusersample";

    protected DisposeUserSampleRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, Void.class);
    }

    @Override
    public DisposeUserSampleRequest set(String parameterName, Object value) {
      return (DisposeUserSampleRequest) super.set(parameterName, value);
    }


    @Key
    private String blobKeyStr;

    public DisposeUserSampleRequest setBlobKeyStr(String blobKeyStr) {
      this.blobKeyStr = blobKeyStr;
      return this;
    }

  }

  /**
   * Bodiless POST to groupdata/discovertags, parsed into a GroupPage; it takes the paging and
   * filter fields of DiscoverUsersRequest plus theTag, all optional here.
   */
  public class DiscoverTagsRequest extends BandpassRequest<GroupPage> {

    private static final String REST_PATH = "groupdata/discovertags";

    protected DiscoverTagsRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, GroupPage.class);
    }

    @Override
    public DiscoverTagsRequest set(String parameterName, Object value) {
      return (DiscoverTagsRequest) super.set(parameterName, value);
    }


    @Key
    private Integer count;

    public DiscoverTagsRequest setCount(Integer count) {
      this.count = count;
      return this;
    }

    /**
     * Repeated per element, the same way as DiscoverUsersRequest.currentIds.
     */
    @Key
    private List<Long> currentIds;

    public DiscoverTagsRequest setCurrentIds(List<Long> currentIds) {
      this.currentIds = currentIds;
      return this;
    }

    @Key
    private String cursor;

    public DiscoverTagsRequest setCursor(String cursor) {
      this.cursor = cursor;
      return this;
    }

    @Key
    private Integer minLoops;

    public DiscoverTagsRequest setMinLoops(Integer minLoops) {
      this.minLoops = minLoops;
      return this;
    }

    @Key
    private String theTag;

    public DiscoverTagsRequest setTheTag(String theTag) {
      this.theTag = theTag;
      return this;
    }

  }

  /**
   * Bodiless POST to setRegToken2, directly under the service path, parsed into a UserProfile; the
   * token and user name are optional and sent in the query.
   */
  public class SetRegToken2Request extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "setRegToken2";

    protected SetRegToken2Request() {
      super(BandpassClient.this, "POST", REST_PATH, null, UserProfile.class);
    }

    @Override
    public SetRegToken2Request set(String parameterName, Object value) {
      return (SetRegToken2Request) super.set(parameterName, value);
    }


    @Key
    private String theToken;

    public SetRegToken2Request setTheToken(String theToken) {
      this.theToken = theToken;
      return this;
    }

    @Key
    private String theUserName;

    public SetRegToken2Request setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * PUT to userdata/updateusercredits with the profile as body; the reply is parsed into a new
   * UserProfile, and there are no URL parameters.
   */
  public class UpdateUserCreditsRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/updateusercredits";

    protected UpdateUserCreditsRequest(UserProfile userProfile) {
      super(BandpassClient.this, "PUT", REST_PATH, userProfile, UserProfile.class);
    }

    @Override
    public UpdateUserCreditsRequest set(String parameterName, Object value) {
      return (UpdateUserCreditsRequest) super.set(parameterName, value);
    }

  }

  /**
   * PUT to the bare userdata path with the profile as body; usePass is an optional Boolean, sent
   * as true or false and omitted while null.
   */
  public class UpdateUserDataRequest extends BandpassRequest<UserProfile> {

    /**
     * The whole path is the folder name itself, with no sub-path after it.
     */
    private static final String REST_PATH = "userdata";

    protected UpdateUserDataRequest(UserProfile userProfile) {
      super(BandpassClient.this, "PUT", REST_PATH, userProfile, UserProfile.class);
    }

    @Override
    public UpdateUserDataRequest set(String parameterName, Object value) {
      return (UpdateUserDataRequest) super.set(parameterName, value);
    }


    @Key
    private Boolean usePass;

    public UpdateUserDataRequest setUsePass(Boolean usePass) {
      this.usePass = usePass;
      return this;
    }

  }

  /**
   * PUT to groupdata/updatesongs: the SongDetails object is the body, but the reply is parsed as a
   * CollabGroup, so callers get back a different type from the one they sent.
   */
  public class UpdateSongsRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "groupdata/updatesongs";

    protected UpdateSongsRequest(Long idNum, SongDetails songDetails) {
      super(BandpassClient.this, "PUT", REST_PATH, songDetails, CollabGroup.class);
      this.idNum = Preconditions.checkNotNull(idNum, "Required parameter idNum must be specified.");
    }

    @Override
    public UpdateSongsRequest set(String parameterName, Object value) {
      return (UpdateSongsRequest) super.set(parameterName, value);
    }


    @Key
    private Long idNum;

    @Key
    private String theUserName;

    public UpdateSongsRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * PUT to groupdata/updatesongprimaryset with only the group as body; nothing is parsed from the
   * reply.
   */
  public class UpdateSongPrimarySetRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updatesongprimaryset";

    protected UpdateSongPrimarySetRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateSongPrimarySetRequest set(String parameterName, Object value) {
      return (UpdateSongPrimarySetRequest) super.set(parameterName, value);
    }

  }

  /**
   * POST to groupdata/disposesong with the group as body and the reply parsed into a new
   * CollabGroup.
   */
  public class DisposeSongRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "groupdata/disposesong";

    protected DisposeSongRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, CollabGroup.class);
    }

    @Override
    public DisposeSongRequest set(String parameterName, Object value) {
      return (DisposeSongRequest) super.set(parameterName, value);
    }


    /**
     * A String here, while DisposeLoopRequest declares a Long under the same key; both render as
     * plain text in the query, so 12L there and "12" here both produce loopIdNum=12.
     */
    @Key
    private String loopIdNum;

    public DisposeSongRequest setLoopIdNum(String loopIdNum) {
      this.loopIdNum = loopIdNum;
      return this;
    }

  }

  /**
   * POST to setprojectdeleted, directly under the service path, with the group as body;
   * SetProjectNotDeletedRequest differs only in this path.
   */
  public class SetProjectDeletedRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "setprojectdeleted";

    protected SetProjectDeletedRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public SetProjectDeletedRequest set(String parameterName, Object value) {
      return (SetProjectDeletedRequest) super.set(parameterName, value);
    }

  }

  /**
   * PUT with the SampleFile as body, parsed back into a new SampleFile.
   */
  public class UpdateSampleDataRequest extends BandpassRequest<SampleFile> {

    /**
     * Same path as GetSampleDataRequest; the HTTP method alone tells the two calls apart.
     */
    private static final String REST_PATH = "sampledata";

    protected UpdateSampleDataRequest(SampleFile sampleFile) {
      super(BandpassClient.this, "PUT", REST_PATH, sampleFile, SampleFile.class);
    }

    @Override
    public UpdateSampleDataRequest set(String parameterName, Object value) {
      return (UpdateSampleDataRequest) super.set(parameterName, value);
    }

  }

  /**
   * PUT to userdata/updateusernotifications with the ProjectMessage as body and theUserName as its
   * one optional parameter.
   */
  public class UpdateUserNotificationsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/updateusernotifications";

    protected UpdateUserNotificationsRequest(ProjectMessage projectMessage) {
      super(BandpassClient.this, "PUT", REST_PATH, projectMessage, Void.class);
    }

    @Override
    public UpdateUserNotificationsRequest set(String parameterName, Object value) {
      return (UpdateUserNotificationsRequest) super.set(parameterName, value);
    }


    @Key
    private String theUserName;

    public UpdateUserNotificationsRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * PUT to userdata/updateappversion with the profile as body and nothing else.
   */
  public class UpdateAppVersionRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/updateappversion";

    protected UpdateAppVersionRequest(UserProfile userProfile) {
      super(BandpassClient.this, "PUT", REST_PATH, userProfile, Void.class);
    }

    @Override
    public UpdateAppVersionRequest set(String parameterName, Object value) {
      return (UpdateAppVersionRequest) super.set(parameterName, value);
    }

  }

  /**
   * POST to songData/handleProposedLoop2 with the LoopInfo as body; the reply is parsed as a
   * CollabGroup, not as a loop.
   */
  public class HandleProposedLoopRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "songData/handleProposedLoop2";

    protected HandleProposedLoopRequest(LoopInfo loopInfo) {
      super(BandpassClient.this, "POST", REST_PATH, loopInfo, CollabGroup.class);
    }

    @Override
    public HandleProposedLoopRequest set(String parameterName, Object value) {
      return (HandleProposedLoopRequest) super.set(parameterName, value);
    }


    /**
     * A Boolean rendered as true or false; left null, no accept parameter is sent at all, which on
     * the wire differs from false.
     */
    @Key
    private Boolean accept;

    public HandleProposedLoopRequest setAccept(Boolean accept) {
      this.accept = accept;
      return this;
    }

    @Key
    private String accepterUserId;

    public HandleProposedLoopRequest setAccepterUserId(String accepterUserId) {
      this.accepterUserId = accepterUserId;
      return this;
    }

    @Key
    private String accepterUserName;

    public HandleProposedLoopRequest setAccepterUserName(String accepterUserName) {
      this.accepterUserName = accepterUserName;
      return this;
    }

    @Key
    private String senderRegId;

    public HandleProposedLoopRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private Long theGroupId;

    public HandleProposedLoopRequest setTheGroupId(Long theGroupId) {
      this.theGroupId = theGroupId;
      return this;
    }

  }

  /**
   * GET on chatdata/getsinglechat with theChatId as its only, required, parameter; parsed into a
   * ChatRoomStatus.
   */
  public class GetSingleChatRequest extends BandpassRequest<ChatRoomStatus> {

    private static final String REST_PATH = "chatdata/getsinglechat";

    protected GetSingleChatRequest(Long theChatId) {
      super(BandpassClient.this, "GET", REST_PATH, null, ChatRoomStatus.class);
      this.theChatId = Preconditions.checkNotNull(theChatId, "Required parameter theChatId must be specified.");
    }

    @Override
    public GetSingleChatRequest set(String parameterName, Object value) {
      return (GetSingleChatRequest) super.set(parameterName, value);
    }


    @Key
    private Long theChatId;

  }

  /**
   * Bodiless POST to userdata/blockuser; both names are optional. The key theUsername has a
   * lower-case n, so it is a different parameter from the theUserName used elsewhere.
   */
  public class BlockUserRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/blockuser";

    protected BlockUserRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public BlockUserRequest set(String parameterName, Object value) {
      return (BlockUserRequest) super.set(parameterName, value);
    }


    @Key
    private String theBlockedUsername;

    public BlockUserRequest setTheBlockedUsername(String theBlockedUsername) {
      this.theBlockedUsername = theBlockedUsername;
      return this;
    }

    @Key
    private String theUsername;

    public BlockUserRequest setTheUsername(String theUsername) {
      this.theUsername = theUsername;
      return this;
    }

  }

  /**
   * GET on songdata/getsongdata, parsed into SongDetails; songDataId is required.
   */
  public class GetSongDataRequest extends BandpassRequest<SongDetails> {

    private static final String REST_PATH = "songdata/getsongdata";

    protected GetSongDataRequest(Long songDataId) {
      super(BandpassClient.this, "GET", REST_PATH, null, SongDetails.class);
      this.songDataId = Preconditions.checkNotNull(songDataId, "Required parameter songDataId must be specified.");
    }

    @Override
    public GetSongDataRequest set(String parameterName, Object value) {
      return (GetSongDataRequest) super.set(parameterName, value);
    }


    /**
     * No typed setter; set("theAppVersion", 3) sends theAppVersion=3, and while null it is
     * omitted.
     */
    @Key
    private Integer theAppVersion;

    @Key
    private Long songDataId;

  }

  /**
   * GET on loopdata/getupdatedgroupandnewloop; both ids are required, and the reply is parsed into
   * a GroupLoopEdit.
   */
  public class GetUpdatedGroupAndNewLoopRequest extends BandpassRequest<GroupLoopEdit> {

    private static final String REST_PATH = "loopdata/getupdatedgroupandnewloop";

    protected GetUpdatedGroupAndNewLoopRequest(Long theId, Long theProjectId) {
      super(BandpassClient.this, "GET", REST_PATH, null, GroupLoopEdit.class);
      this.theId = Preconditions.checkNotNull(theId, "Required parameter theId must be specified.");
      this.theProjectId =
          Preconditions.checkNotNull(theProjectId, "Required parameter theProjectId must be specified.");
    }

    @Override
    public GetUpdatedGroupAndNewLoopRequest set(String parameterName, Object value) {
      return (GetUpdatedGroupAndNewLoopRequest) super.set(parameterName, value);
    }


    @Key
    private Long theId;

    @Key
    private Long theProjectId;

  }

  /**
   * PUT to groupdata/updatedisablecomments with the group as body and an optional user id and name
   * in the query.
   */
  public class UpdateDisableCommentsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updatedisablecomments";

    protected UpdateDisableCommentsRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateDisableCommentsRequest set(String parameterName, Object value) {
      return (UpdateDisableCommentsRequest) super.set(parameterName, value);
    }


    @Key
    private String theUserId;

    public UpdateDisableCommentsRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

    @Key
    private String theUserName;

    public UpdateDisableCommentsRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * Counterpart of SetProjectDeletedRequest, with the same body and Void reply but the path
   * setprojectnotdeleted.
   */
  public class SetProjectNotDeletedRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "setprojectnotdeleted";

    protected SetProjectNotDeletedRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public SetProjectNotDeletedRequest set(String parameterName, Object value) {
      return (SetProjectNotDeletedRequest) super.set(parameterName, value);
    }

  }

  /**
   * POST to userdata/setgetsamples with the profile as body and no parameters.
   */
  public class SetGetSamplesRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/setgetsamples";

    protected SetGetSamplesRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, Void.class);
    }

    @Override
    public SetGetSamplesRequest set(String parameterName, Object value) {
      return (SetGetSamplesRequest) super.set(parameterName, value);
    }

  }

  /**
   * Bodiless POST to followerdata/incrementfollowinginteraction, parsed into a StringPage; all
   * four values are optional.
   */
  public class IncrementFollowingInteractionRequest extends BandpassRequest<StringPage> {

    private static final String REST_PATH = "followerdata/incrementfollowinginteraction";

    protected IncrementFollowingInteractionRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, StringPage.class);
    }

    @Override
    public IncrementFollowingInteractionRequest set(String parameterName, Object value) {
      return (IncrementFollowingInteractionRequest) super.set(parameterName, value);
    }


    @Key
    private Long followingId;

    public IncrementFollowingInteractionRequest setFollowingId(Long followingId) {
      this.followingId = followingId;
      return this;
    }

    @Key
    private String followingUserId;

    public IncrementFollowingInteractionRequest setFollowingUserId(String followingUserId) {
      this.followingUserId = followingUserId;
      return this;
    }

    /**
     * No range check: setIncrementAmt(-2) sends incrementAmt=-2 unchanged.
     */
    @Key
    private Integer incrementAmt;

    public IncrementFollowingInteractionRequest setIncrementAmt(Integer incrementAmt) {
      this.incrementAmt = incrementAmt;
      return this;
    }

    @Key
    private String thisUserId;

    public IncrementFollowingInteractionRequest setThisUserId(String thisUserId) {
      this.thisUserId = thisUserId;
      return this;
    }

  }

  /**
   * PUT to songdata/updateunlockedsongdatafull with SongDetails as body; it carries the same
   * parameters as UpdateFullUnlockedSongRequest, so the two differ only in path.
   */
  public class UpdateUnlockedSongDataFullRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "songdata/updateunlockedsongdatafull";

    protected UpdateUnlockedSongDataFullRequest(Long idNum, SongDetails songDetails) {
      super(BandpassClient.this, "PUT", REST_PATH, songDetails, Void.class);
      this.idNum = Preconditions.checkNotNull(idNum, "Required parameter idNum must be specified.");
    }

    @Override
    public UpdateUnlockedSongDataFullRequest set(String parameterName, Object value) {
      return (UpdateUnlockedSongDataFullRequest) super.set(parameterName, value);
    }


    @Key
    private Long idNum;

    @Key
    private Integer theAppVersion;

    public UpdateUnlockedSongDataFullRequest setTheAppVersion(Integer theAppVersion) {
      this.theAppVersion = theAppVersion;
      return this;
    }

    @Key
    private String theSenderUserId;

    public UpdateUnlockedSongDataFullRequest setTheSenderUserId(String theSenderUserId) {
      this.theSenderUserId = theSenderUserId;
      return this;
    }

    @Key
    private String theSongCreatorUserId;

    public UpdateUnlockedSongDataFullRequest setTheSongCreatorUserId(String theSongCreatorUserId) {
      this.theSongCreatorUserId = theSongCreatorUserId;
      return this;
    }

  }

  /**
   * PUT to groupdata/updatefullunlockedsong2 with SongDetails as body; idNum is required and the
   * rest are optional.
   */
  public class UpdateFullUnlockedSongRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updatefullunlockedsong2";

    protected UpdateFullUnlockedSongRequest(Long idNum, SongDetails songDetails) {
      super(BandpassClient.this, "PUT", REST_PATH, songDetails, Void.class);
      this.idNum = Preconditions.checkNotNull(idNum, "Required parameter idNum must be specified.");
    }

    @Override
    public UpdateFullUnlockedSongRequest set(String parameterName, Object value) {
      return (UpdateFullUnlockedSongRequest) super.set(parameterName, value);
    }


    @Key
    private Long idNum;

    @Key
    private Integer theAppVersion;

    public UpdateFullUnlockedSongRequest setTheAppVersion(Integer theAppVersion) {
      this.theAppVersion = theAppVersion;
      return this;
    }

    @Key
    private String theSenderUserId;

    public UpdateFullUnlockedSongRequest setTheSenderUserId(String theSenderUserId) {
      this.theSenderUserId = theSenderUserId;
      return this;
    }

    @Key
    private String theSongCreatorUserId;

    public UpdateFullUnlockedSongRequest setTheSongCreatorUserId(String theSongCreatorUserId) {
      this.theSongCreatorUserId = theSongCreatorUserId;
      return this;
    }

  }

  /**
   * GET on groupdata/listmemberprojects, parsed into a GroupPage; the feed id and start index are
   * optional.
   */
  public class ListMemberProjectsRequest extends BandpassRequest<GroupPage> {

    private static final String REST_PATH = "groupdata/listmemberprojects";

    protected ListMemberProjectsRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, GroupPage.class);
    }

    @Override
    public ListMemberProjectsRequest set(String parameterName, Object value) {
      return (ListMemberProjectsRequest) super.set(parameterName, value);
    }


    @Key
    private Long theMemberFeedDataId;

    public ListMemberProjectsRequest setTheMemberFeedDataId(Long theMemberFeedDataId) {
      this.theMemberFeedDataId = theMemberFeedDataId;
      return this;
    }

    /**
     * Sent as given: setTheStartIndex(0) sends theStartIndex=0, which differs from leaving it
     * null, where nothing is sent.
     */
    @Key
    private Integer theStartIndex;

    public ListMemberProjectsRequest setTheStartIndex(Integer theStartIndex) {
      this.theStartIndex = theStartIndex;
      return this;
    }

  }

  /**
   * POST to groupdata/acceptgroupinvite; the group goes out as body, and a new CollabGroup is
   * parsed from the reply.
   */
  public class AcceptGroupInviteRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "groupdata/acceptgroupinvite";

    protected AcceptGroupInviteRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, CollabGroup.class);
    }

    @Override
    public AcceptGroupInviteRequest set(String parameterName, Object value) {
      return (AcceptGroupInviteRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public AcceptGroupInviteRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUserName;

    public AcceptGroupInviteRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * Bodiless POST to songData/addcommenttoloop, parsed into a CommentResult; the comment text
   * itself is a query parameter, URL-encoded by the library.
   */
  public class AddCommentToLoopRequest extends BandpassRequest<CommentResult> {

    private static final String REST_PATH = "songData/addcommenttoloop";

    protected AddCommentToLoopRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, CommentResult.class);
    }

    @Override
    public AddCommentToLoopRequest set(String parameterName, Object value) {
      return (AddCommentToLoopRequest) super.set(parameterName, value);
    }


    /**
     * Rendered as true or false; null leaves isReply out entirely.
     */
    @Key
    private Boolean isReply;

    public AddCommentToLoopRequest setIsReply(Boolean isReply) {
      this.isReply = isReply;
      return this;
    }

    @Key
    private String theComment;

    public AddCommentToLoopRequest setTheComment(String theComment) {
      this.theComment = theComment;
      return this;
    }

    @Key
    private String theCommentId;

    public AddCommentToLoopRequest setTheCommentId(String theCommentId) {
      this.theCommentId = theCommentId;
      return this;
    }

    @Key
    private String theCommentUsername;

    public AddCommentToLoopRequest setTheCommentUsername(String theCommentUsername) {
      this.theCommentUsername = theCommentUsername;
      return this;
    }

    @Key
    private Long theGroupId;

    public AddCommentToLoopRequest setTheGroupId(Long theGroupId) {
      this.theGroupId = theGroupId;
      return this;
    }

    @Key
    private String theLocale;

    public AddCommentToLoopRequest setTheLocale(String theLocale) {
      this.theLocale = theLocale;
      return this;
    }

    @Key
    private Long theLoopId;

    public AddCommentToLoopRequest setTheLoopId(Long theLoopId) {
      this.theLoopId = theLoopId;
      return this;
    }

    @Key
    private String theRegIdsAsString;

    public AddCommentToLoopRequest setTheRegIdsAsString(String theRegIdsAsString) {
      this.theRegIdsAsString = theRegIdsAsString;
      return this;
    }

    @Key
    private String theSendToNamesAsString;

    public AddCommentToLoopRequest setTheSendToNamesAsString(String theSendToNamesAsString) {
      this.theSendToNamesAsString = theSendToNamesAsString;
      return this;
    }

  }

  /**
   * GET on followerdata/getfollowersuserslist, parsed into a StringPage; followersId is required
   * and currentIndex is optional.
   */
  public class GetFollowersUsersListRequest extends BandpassRequest<StringPage> {

    private static final String REST_PATH = "followerdata/getfollowersuserslist";

    protected GetFollowersUsersListRequest(Long followersId) {
      super(BandpassClient.this, "GET", REST_PATH, null, StringPage.class);
      this.followersId = Preconditions.checkNotNull(followersId, "Required parameter followersId must be specified.");
    }

    @Override
    public GetFollowersUsersListRequest set(String parameterName, Object value) {
      return (GetFollowersUsersListRequest) super.set(parameterName, value);
    }


    @Key
    private Integer currentIndex;

    public GetFollowersUsersListRequest setCurrentIndex(Integer currentIndex) {
      this.currentIndex = currentIndex;
      return this;
    }

    @Key
    private Long followersId;

  }

  /**
   * POST to isUserNameValid, directly under the service path, with the profile as body; the reply
   * is parsed into a new UserProfile.
   */
  public class IsUserNameValidRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "isUserNameValid";

    protected IsUserNameValidRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, UserProfile.class);
    }

    @Override
    public IsUserNameValidRequest set(String parameterName, Object value) {
      return (IsUserNameValidRequest) super.set(parameterName, value);
    }

  }

  /**
   * PUT to groupdata/updategroupdatanotes with only the group as body.
   */
  public class UpdateGroupDataNotesRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updategroupdatanotes";

    protected UpdateGroupDataNotesRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateGroupDataNotesRequest set(String parameterName, Object value) {
      return (UpdateGroupDataNotesRequest) super.set(parameterName, value);
    }

  }

  /**
   * Bodiless POST to songdata/setsongisprimary; both required values are fixed at construction.
   */
  public class SetSongIsPrimaryRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "songdata/setsongisprimary";

    protected SetSongIsPrimaryRequest(Long groupIdNum, Boolean isPrimary) {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
      this.groupIdNum = Preconditions.checkNotNull(groupIdNum, "Required parameter groupIdNum must be specified.");
      this.isPrimary = Preconditions.checkNotNull(isPrimary, "Required parameter isPrimary must be specified.");
    }

    @Override
    public SetSongIsPrimaryRequest set(String parameterName, Object value) {
      return (SetSongIsPrimaryRequest) super.set(parameterName, value);
    }


    /**
     * No typed setter; only set("theAppVersion", n) adds it.
     */
    @Key
    private Integer theAppVersion;

    /**
     * Null-checked at construction, so from then on it is present in the query as true or false.
     */
    @Key
    private Boolean isPrimary;

    @Key
    private Long groupIdNum;

  }

  /**
   * GET on groupdata/getsinglebeat, parsed into a CollabGroup; theGroupId is optional.
   */
  public class GetSingleBeatRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "groupdata/getsinglebeat";

    protected GetSingleBeatRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, CollabGroup.class);
    }

    @Override
    public GetSingleBeatRequest set(String parameterName, Object value) {
      return (GetSingleBeatRequest) super.set(parameterName, value);
    }


    @Key
    private Long theGroupId;

    public GetSingleBeatRequest setTheGroupId(Long theGroupId) {
      this.theGroupId = theGroupId;
      return this;
    }

  }

  /**
   * GET on groupdata/listusersprojects, parsed into a GroupPage; theUserId is required, and count
   * and cursor are optional.
   */
  public class ListUsersProjectsRequest extends BandpassRequest<GroupPage> {

    private static final String REST_PATH = "groupdata/listusersprojects";

    protected ListUsersProjectsRequest(String theUserId) {
      super(BandpassClient.this, "GET", REST_PATH, null, GroupPage.class);
      this.theUserId = Preconditions.checkNotNull(theUserId, "Required parameter theUserId must be specified.");
    }

    @Override
    public ListUsersProjectsRequest set(String parameterName, Object value) {
      return (ListUsersProjectsRequest) super.set(parameterName, value);
    }


    @Key
    private Integer count;

    public ListUsersProjectsRequest setCount(Integer count) {
      this.count = count;
      return this;
    }

    @Key
    private String cursor;

    public ListUsersProjectsRequest setCursor(String cursor) {
      this.cursor = cursor;
      return this;
    }

    @Key
    private String theUserId;

  }

  /**
   * GET on userdata/getuserwithusernamesimple, parsed into a UserProfile and taking only the user
   * name; GetUserWithUsernameRequest adds appVersion.
   */
  public class GetUserWithUsernameSimpleRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/getuserwithusernamesimple";

    protected GetUserWithUsernameSimpleRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, UserProfile.class);
    }

    @Override
    public GetUserWithUsernameSimpleRequest set(String parameterName, Object value) {
      return (GetUserWithUsernameSimpleRequest) super.set(parameterName, value);
    }


    @Key
    private String theUserName;

    public GetUserWithUsernameSimpleRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * GET on groupdata/listmyprojects2, whose reply is parsed into a SyncBundle rather than a page
   * type.
   */
  public class ListMyProjectsRequest extends BandpassRequest<SyncBundle> {

    private static final String REST_PATH = "groupdata/listmyprojects2";

    protected ListMyProjectsRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, SyncBundle.class);
    }

    @Override
    public ListMyProjectsRequest set(String parameterName, Object value) {
      return (ListMyProjectsRequest) super.set(parameterName, value);
    }


    /**
     * Repeated per element, like DiscoverUsersRequest.currentIds; since a GET has no body, every
     * id adds to the URL.
     */
    @Key
    private List<Long> projectIds;

    public ListMyProjectsRequest setProjectIds(List<Long> projectIds) {
      this.projectIds = projectIds;
      return this;
    }

    @Key
    private String theUserId;

    public ListMyProjectsRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

  }

  /**
   * PUT with the profile as body and no parameters.
   */
  public class UpdateUserSocialAccountsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/updateusersocailaccounts";

    protected UpdateUserSocialAccountsRequest(UserProfile userProfile) {
      super(BandpassClient.this, "PUT", REST_PATH, userProfile, Void.class);
    }

    @Override
    public UpdateUserSocialAccountsRequest set(String parameterName, Object value) {
      return (UpdateUserSocialAccountsRequest) super.set(parameterName, value);
    }

  }

  /**
   * POST to groupdata/loadpackage; GroupLoopEdit is both the body type and the reply type, and a
   * new instance is parsed from the reply.
   */
  public class LoadPackageRequest extends BandpassRequest<GroupLoopEdit> {

    private static final String REST_PATH = "groupdata/loadpackage";

    protected LoadPackageRequest(GroupLoopEdit groupLoopEdit) {
      super(BandpassClient.this, "POST", REST_PATH, groupLoopEdit, GroupLoopEdit.class);
    }

    @Override
    public LoadPackageRequest set(String parameterName, Object value) {
      return (LoadPackageRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public LoadPackageRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

  }

  /**
   * POST to groupdata/removemembertonewproject; it has the same parameters as RemoveMemberRequest,
   * but this one parses a CollabGroup from the reply.
   */
  public class RemoveMemberToNewProjectRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "groupdata/removemembertonewproject";

    protected RemoveMemberToNewProjectRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, CollabGroup.class);
    }

    @Override
    public RemoveMemberToNewProjectRequest set(String parameterName, Object value) {
      return (RemoveMemberToNewProjectRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public RemoveMemberToNewProjectRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUserId;

    public RemoveMemberToNewProjectRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

    @Key
    private String theUserName;

    public RemoveMemberToNewProjectRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * POST to sendActiveNotice, directly under the service path, with the group as body and five
   * optional query values.
   */
  public class SendActiveNoticeRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "sendActiveNotice";

    protected SendActiveNoticeRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public SendActiveNoticeRequest set(String parameterName, Object value) {
      return (SendActiveNoticeRequest) super.set(parameterName, value);
    }


    @Key
    private Boolean activeNotice;

    public SendActiveNoticeRequest setActiveNotice(Boolean activeNotice) {
      this.activeNotice = activeNotice;
      return this;
    }

    @Key
    private Boolean isResponse;

    public SendActiveNoticeRequest setIsResponse(Boolean isResponse) {
      this.isResponse = isResponse;
      return this;
    }

    @Key
    private String respondToUserName;

    public SendActiveNoticeRequest setRespondToUserName(String respondToUserName) {
      this.respondToUserName = respondToUserName;
      return this;
    }

    @Key
    private String senderRegId;

    public SendActiveNoticeRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUserName;

    public SendActiveNoticeRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * POST to groupdata/uploadnewgroupandloops with the SyncBundle as body; theUser is required, and
   * the reply is parsed into a new SyncBundle.
   */
  public class UploadNewGroupAndLoopsRequest extends BandpassRequest<SyncBundle> {

    private static final String REST_PATH = "groupdata/uploadnewgroupandloops";

    protected UploadNewGroupAndLoopsRequest(String theUser, SyncBundle syncBundle) {
      super(BandpassClient.this, "POST", REST_PATH, syncBundle, SyncBundle.class);
      this.theUser = Preconditions.checkNotNull(theUser, "Required parameter theUser must be specified.");
    }

    @Override
    public UploadNewGroupAndLoopsRequest set(String parameterName, Object value) {
      return (UploadNewGroupAndLoopsRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public UploadNewGroupAndLoopsRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUser;

  }

  /**
   * POST to groupdata/syncgroupdatas with the same inputs as UploadNewGroupAndLoopsRequest, but
   * the reply is parsed as a GroupPage.
   */
  public class SyncGroupDatasRequest extends BandpassRequest<GroupPage> {

    private static final String REST_PATH = "groupdata/syncgroupdatas";

    protected SyncGroupDatasRequest(String theUser, SyncBundle syncBundle) {
      super(BandpassClient.this, "POST", REST_PATH, syncBundle, GroupPage.class);
      this.theUser = Preconditions.checkNotNull(theUser, "Required parameter theUser must be specified.");
    }

    @Override
    public SyncGroupDatasRequest set(String parameterName, Object value) {
      return (SyncGroupDatasRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public SyncGroupDatasRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUser;

  }

  /**
   * GET on commentdata/getcommentdata, parsed into a CommentResult; the id is optional.
   */
  public class GetCommentDataRequest extends BandpassRequest<CommentResult> {

    private static final String REST_PATH = "commentdata/getcommentdata";

    protected GetCommentDataRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, CommentResult.class);
    }

    @Override
    public GetCommentDataRequest set(String parameterName, Object value) {
      return (GetCommentDataRequest) super.set(parameterName, value);
    }


    @Key
    private Long theCommentDataId;

    public GetCommentDataRequest setTheCommentDataId(Long theCommentDataId) {
      this.theCommentDataId = theCommentDataId;
      return this;
    }

  }

  /**
   * PUT to groupdata/updategroupdatacutlows with only the group as body.
   */
  public class UpdateGroupDataCutlowsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updategroupdatacutlows";

    protected UpdateGroupDataCutlowsRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateGroupDataCutlowsRequest set(String parameterName, Object value) {
      return (UpdateGroupDataCutlowsRequest) super.set(parameterName, value);
    }

  }

  /**
   * GET on groupdata/getsongsimple, parsed into SongDetails; idNum is required and theSongUserName
   * is optional.
   */
  public class GetSongSimpleRequest extends BandpassRequest<SongDetails> {

    private static final String REST_PATH = "groupdata/getsongsimple";

    protected GetSongSimpleRequest(Long idNum) {
      super(BandpassClient.this, "GET", REST_PATH, null, SongDetails.class);
      this.idNum = Preconditions.checkNotNull(idNum, "Required parameter idNum must be specified.");
    }

    @Override
    public GetSongSimpleRequest set(String parameterName, Object value) {
      return (GetSongSimpleRequest) super.set(parameterName, value);
    }


    @Key
    private Long idNum;

    @Key
    private String theSongUserName;

    public GetSongSimpleRequest setTheSongUserName(String theSongUserName) {
      this.theSongUserName = theSongUserName;
      return this;
    }

  }

  /**
   * POST to groupdata/invitemember2 with the group as body; the inviter and member details are
   * optional query values.
   */
  public class InviteMemberRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/invitemember2";

    protected InviteMemberRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public InviteMemberRequest set(String parameterName, Object value) {
      return (InviteMemberRequest) super.set(parameterName, value);
    }


    @Key
    private String inviterName;

    public InviteMemberRequest setInviterName(String inviterName) {
      this.inviterName = inviterName;
      return this;
    }

    @Key
    private String inviterUserId;

    public InviteMemberRequest setInviterUserId(String inviterUserId) {
      this.inviterUserId = inviterUserId;
      return this;
    }

    @Key
    private String memberName;

    public InviteMemberRequest setMemberName(String memberName) {
      this.memberName = memberName;
      return this;
    }

  }

  /**
   * Bodiless POST to groupdata/fetchupdatedloopsandsongs, parsed into a SyncBundle; both id lists
   * are optional.
   */
  public class FetchUpdatedLoopsAndSongsRequest extends BandpassRequest<SyncBundle> {

    private static final String REST_PATH = "groupdata/fetchupdatedloopsandsongs";

    protected FetchUpdatedLoopsAndSongsRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, SyncBundle.class);
    }

    @Override
    public FetchUpdatedLoopsAndSongsRequest set(String parameterName, Object value) {
      return (FetchUpdatedLoopsAndSongsRequest) super.set(parameterName, value);
    }


    /**
     * Each element repeats the key: setLoopIdList(Arrays.asList(1L, 2L)) together with
     * setSongIdList(Arrays.asList(9L)) yields loopIdList=1, loopIdList=2 and songIdList=9.
     */
    @Key
    private List<Long> loopIdList;

    public FetchUpdatedLoopsAndSongsRequest setLoopIdList(List<Long> loopIdList) {
      this.loopIdList = loopIdList;
      return this;
    }

    @Key
    private List<Long> songIdList;

    public FetchUpdatedLoopsAndSongsRequest setSongIdList(List<Long> songIdList) {
      this.songIdList = songIdList;
      return this;
    }

  }

  /**
   * POST to groupdata/copyproject with the group as body; the reply is parsed into a new
   * CollabGroup.
   */
  public class CopyProjectRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "groupdata/copyproject";

    protected CopyProjectRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, CollabGroup.class);
    }

    @Override
    public CopyProjectRequest set(String parameterName, Object value) {
      return (CopyProjectRequest) super.set(parameterName, value);
    }


    @Key
    private String copyText;

    public CopyProjectRequest setCopyText(String copyText) {
      this.copyText = copyText;
      return this;
    }

    @Key
    private String theUserId;

    public CopyProjectRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

    @Key
    private String theUserName;

    public CopyProjectRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * Bodiless POST to groupdata/discovertitle, parsed into a GroupPage; it has the paging fields of
   * the other discover requests but no currentIds.
   */
  public class DiscoverTitleRequest extends BandpassRequest<GroupPage> {

    private static final String REST_PATH = "groupdata/discovertitle";

    protected DiscoverTitleRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, GroupPage.class);
    }

    @Override
    public DiscoverTitleRequest set(String parameterName, Object value) {
      return (DiscoverTitleRequest) super.set(parameterName, value);
    }


    @Key
    private Integer count;

    public DiscoverTitleRequest setCount(Integer count) {
      this.count = count;
      return this;
    }

    @Key
    private String cursor;

    public DiscoverTitleRequest setCursor(String cursor) {
      this.cursor = cursor;
      return this;
    }

    @Key
    private Integer minLoops;

    public DiscoverTitleRequest setMinLoops(Integer minLoops) {
      this.minLoops = minLoops;
      return this;
    }

    @Key
    private String title;

    public DiscoverTitleRequest setTitle(String title) {
      this.title = title;
      return this;
    }

  }

  /**
   * PUT to loopdata/updatelooppoints2 with the LoopInfo as body and five optional strings in the
   * query.
   */
  public class UpdateLoopPointsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "loopdata/updatelooppoints2";

    protected UpdateLoopPointsRequest(LoopInfo loopInfo) {
      super(BandpassClient.this, "PUT", REST_PATH, loopInfo, Void.class);
    }

    @Override
    public UpdateLoopPointsRequest set(String parameterName, Object value) {
      return (UpdateLoopPointsRequest) super.set(parameterName, value);
    }


    @Key
    private String isUpvote;

    public UpdateLoopPointsRequest setIsUpvote(String isUpvote) {
      this.isUpvote = isUpvote;
      return this;
    }

    @Key
    private String namesAsString;

    public UpdateLoopPointsRequest setNamesAsString(String namesAsString) {
      this.namesAsString = namesAsString;
      return this;
    }

    /**
     * The key on the wire is regIdsString, not the theRegIdsAsString used by SendChatRequest and
     * AddCommentToLoopRequest, so the two are different parameters.
     */
    @Key
    private String regIdsString;

    public UpdateLoopPointsRequest setRegIdsString(String regIdsString) {
      this.regIdsString = regIdsString;
      return this;
    }

    @Key
    private String theUserId;

    public UpdateLoopPointsRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

    @Key
    private String theUserName;

    public UpdateLoopPointsRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * Bodiless POST to userdata/setblockinteraction; isBlocked and theUserId are optional.
   */
  public class SetBlockInteractionRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/setblockinteraction";

    protected SetBlockInteractionRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public SetBlockInteractionRequest set(String parameterName, Object value) {
      return (SetBlockInteractionRequest) super.set(parameterName, value);
    }


    @Key
    private Boolean isBlocked;

    public SetBlockInteractionRequest setIsBlocked(Boolean isBlocked) {
      this.isBlocked = isBlocked;
      return this;
    }

    @Key
    private String theUserId;

    public SetBlockInteractionRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

  }

  /**
   * GET on userdata/GetUserWithEmailSimple, a path whose capital letters are kept as written;
   * theUserEmail is its one optional parameter.
   */
  public class GetUserWithEmailSimpleRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/GetUserWithEmailSimple";

    protected GetUserWithEmailSimpleRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, UserProfile.class);
    }

    @Override
    public GetUserWithEmailSimpleRequest set(String parameterName, Object value) {
      return (GetUserWithEmailSimpleRequest) super.set(parameterName, value);
    }


    @Key
    private String theUserEmail;

    public GetUserWithEmailSimpleRequest setTheUserEmail(String theUserEmail) {
      this.theUserEmail = theUserEmail;
      return this;
    }

  }

  /**
   * Bodiless PUT to groupdata/updatecommentchange2; all nine values are optional query parameters,
   * and the library sends a PUT without content with an empty body.
   */
  public class UpdateCommentChangeRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updatecommentchange2";

    protected UpdateCommentChangeRequest() {
      super(BandpassClient.this, "PUT", REST_PATH, null, Void.class);
    }

    @Override
    public UpdateCommentChangeRequest set(String parameterName, Object value) {
      return (UpdateCommentChangeRequest) super.set(parameterName, value);
    }


    /**
     * Strings, not Booleans, so the flag text is whatever the caller passes; isSong below works
     * the same way.
     */
    @Key
    private String isEdit;

    public UpdateCommentChangeRequest setIsEdit(String isEdit) {
      this.isEdit = isEdit;
      return this;
    }

    @Key
    private String isSong;

    public UpdateCommentChangeRequest setIsSong(String isSong) {
      this.isSong = isSong;
      return this;
    }

    @Key
    private String senderRegId;

    public UpdateCommentChangeRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theComment;

    public UpdateCommentChangeRequest setTheComment(String theComment) {
      this.theComment = theComment;
      return this;
    }

    @Key
    private Long theCommentDataId;

    public UpdateCommentChangeRequest setTheCommentDataId(Long theCommentDataId) {
      this.theCommentDataId = theCommentDataId;
      return this;
    }

    @Key
    private String theCommentInfoId;

    public UpdateCommentChangeRequest setTheCommentInfoId(String theCommentInfoId) {
      this.theCommentInfoId = theCommentInfoId;
      return this;
    }

    @Key
    private String theCommentName;

    public UpdateCommentChangeRequest setTheCommentName(String theCommentName) {
      this.theCommentName = theCommentName;
      return this;
    }

    @Key
    private String theCommenterUserId;

    public UpdateCommentChangeRequest setTheCommenterUserId(String theCommenterUserId) {
      this.theCommenterUserId = theCommenterUserId;
      return this;
    }

    @Key
    private Long theProjectId;

    public UpdateCommentChangeRequest setTheProjectId(Long theProjectId) {
      this.theProjectId = theProjectId;
      return this;
    }

  }

  /**
   * PUT to groupdata/updategroupdataname with only the group as body.
   */
  public class UpdateGroupDataNameRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updategroupdataname";

    protected UpdateGroupDataNameRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateGroupDataNameRequest set(String parameterName, Object value) {
      return (UpdateGroupDataNameRequest) super.set(parameterName, value);
    }

  }

  /**
   * GET on songdata/getsongdatas, whose reply is parsed into a PresetTemplatePage; theSongIds is
   * required and appVersion is optional.
   */
  public class GetSongDatasRequest extends BandpassRequest<PresetTemplatePage> {

    private static final String REST_PATH = "songdata/getsongdatas";

    protected GetSongDatasRequest(List<Long> theSongIds) {
      super(BandpassClient.this, "GET", REST_PATH, null, PresetTemplatePage.class);
      this.theSongIds = Preconditions.checkNotNull(theSongIds, "Required parameter theSongIds must be specified.");
    }

    @Override
    public GetSongDatasRequest set(String parameterName, Object value) {
      return (GetSongDatasRequest) super.set(parameterName, value);
    }


    @Key
    private Integer appVersion;

    public GetSongDatasRequest setAppVersion(Integer appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    /**
     * Repeated per element: ids 7 and 8 give theSongIds=7 and theSongIds=8. An empty list passes
     * the constructor's null check yet adds no parameter.
     */
    @Key
    private List<Long> theSongIds;

  }

  /**
   * GET on userdata/getusersamplesdata, parsed into UserSamples; its one id is required.
   */
  public class GetUserSamplesDataRequest extends BandpassRequest<UserSamples> {

    private static final String REST_PATH = "userdata/getusersamplesdata";

    protected GetUserSamplesDataRequest(Long userSamplesDataId) {
      super(BandpassClient.this, "GET", REST_PATH, null, UserSamples.class);
      this.userSamplesDataId =
          Preconditions.checkNotNull(userSamplesDataId, "Required parameter userSamplesDataId must be specified.");
    }

    @Override
    public GetUserSamplesDataRequest set(String parameterName, Object value) {
      return (GetUserSamplesDataRequest) super.set(parameterName, value);
    }


    @Key
    private Long userSamplesDataId;

  }

  /**
   * Bodiless POST to commentdata/addcommenttosong, parsed into a CommentResult; unlike the loop
   * comment request, it uses the commentdata folder and names the song creator instead of taking
   * recipient strings.
   */
  public class AddCommentToSongRequest extends BandpassRequest<CommentResult> {

    private static final String REST_PATH = "commentdata/addcommenttosong";

    protected AddCommentToSongRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, CommentResult.class);
    }

    @Override
    public AddCommentToSongRequest set(String parameterName, Object value) {
      return (AddCommentToSongRequest) super.set(parameterName, value);
    }


    @Key
    private Boolean isReply;

    public AddCommentToSongRequest setIsReply(Boolean isReply) {
      this.isReply = isReply;
      return this;
    }

    @Key
    private String senderRegId;

    public AddCommentToSongRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theComment;

    public AddCommentToSongRequest setTheComment(String theComment) {
      this.theComment = theComment;
      return this;
    }

    @Key
    private String theCommentId;

    public AddCommentToSongRequest setTheCommentId(String theCommentId) {
      this.theCommentId = theCommentId;
      return this;
    }

    @Key
    private String theCommentUsername;

    public AddCommentToSongRequest setTheCommentUsername(String theCommentUsername) {
      this.theCommentUsername = theCommentUsername;
      return this;
    }

    @Key
    private String theLocale;

    public AddCommentToSongRequest setTheLocale(String theLocale) {
      this.theLocale = theLocale;
      return this;
    }

    @Key
    private Long theProjectId;

    public AddCommentToSongRequest setTheProjectId(Long theProjectId) {
      this.theProjectId = theProjectId;
      return this;
    }

    @Key
    private String theSongCreator;

    public AddCommentToSongRequest setTheSongCreator(String theSongCreator) {
      this.theSongCreator = theSongCreator;
      return this;
    }

    @Key
    private Long theSongId;

    public AddCommentToSongRequest setTheSongId(Long theSongId) {
      this.theSongId = theSongId;
      return this;
    }

  }

  /**
   * POST to setSeenMainIntro, directly under the service path, with the profile as body and no
   * parameters.
   */
  public class SetSeenMainIntroRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "setSeenMainIntro";

    protected SetSeenMainIntroRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, Void.class);
    }

    @Override
    public SetSeenMainIntroRequest set(String parameterName, Object value) {
      return (SetSeenMainIntroRequest) super.set(parameterName, value);
    }

  }

  /**
   * Same shape as SetSeenMainIntroRequest, sent to setSeenMemberIntro.
   */
  public class SetSeenMemberIntroRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "setSeenMemberIntro";

    protected SetSeenMemberIntroRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, Void.class);
    }

    @Override
    public SetSeenMemberIntroRequest set(String parameterName, Object value) {
      return (SetSeenMemberIntroRequest) super.set(parameterName, value);
    }

  }

  /**
   * POST to groupdata/disposeloop with the group as body, parsed back into a new CollabGroup.
   */
  public class DisposeLoopRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "groupdata/disposeloop";

    protected DisposeLoopRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, CollabGroup.class);
    }

    @Override
    public DisposeLoopRequest set(String parameterName, Object value) {
      return (DisposeLoopRequest) super.set(parameterName, value);
    }


    /**
     * A Long here, rendered as decimal text: 12 gives loopIdNum=12.
     */
    @Key
    private Long loopIdNum;

    public DisposeLoopRequest setLoopIdNum(Long loopIdNum) {
      this.loopIdNum = loopIdNum;
      return this;
    }

    @Key
    private String senderRegId;

    public DisposeLoopRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUserName;

    public DisposeLoopRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * GET on userdata/getresourcelinks with no parameters at all, parsed into a UserProfile.
   */
  public class GetResourceLinksRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/getresourcelinks";

    protected GetResourceLinksRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, UserProfile.class);
    }

    @Override
    public GetResourceLinksRequest set(String parameterName, Object value) {
      return (GetResourceLinksRequest) super.set(parameterName, value);
    }

  }

  /**
   * GET on userdata/getuserpicture, parsed into a UserProfile; its one required key is
   * theUsername, with a lower-case n.
   */
  public class GetUserPictureRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/getuserpicture";

    protected GetUserPictureRequest(String theUsername) {
      super(BandpassClient.this, "GET", REST_PATH, null, UserProfile.class);
      this.theUsername = Preconditions.checkNotNull(theUsername, "Required parameter theUsername must be specified.");
    }

    @Override
    public GetUserPictureRequest set(String parameterName, Object value) {
      return (GetUserPictureRequest) super.set(parameterName, value);
    }


    @Key
    private String theUsername;

  }

  /**
   * POST to userdata/GetUserWithEmail3 despite the Get name, because the profile travels as the
   * body; the email is a required query parameter.
   */
  public class GetUserWithEmailRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/GetUserWithEmail3";

    protected GetUserWithEmailRequest(String theUserEmail, UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, UserProfile.class);
      this.theUserEmail =
          Preconditions.checkNotNull(theUserEmail, "Required parameter theUserEmail must be specified.");
    }

    @Override
    public GetUserWithEmailRequest set(String parameterName, Object value) {
      return (GetUserWithEmailRequest) super.set(parameterName, value);
    }


    @Key
    private Integer appVersion;

    public GetUserWithEmailRequest setAppVersion(Integer appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    /**
     * Sent as given; this class neither builds nor checks the value.
     */
    @Key
    private String sig;

    public GetUserWithEmailRequest setSig(String sig) {
      this.sig = sig;
      return this;
    }

    @Key
    private String theUserEmail;

  }

  /**
   * Bodiless POST to userdata/addPurchase, parsed into a UserProfile; the three values are
   * optional query parameters.
   */
  public class AddPurchaseRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/addPurchase";

    protected AddPurchaseRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, UserProfile.class);
    }

    @Override
    public AddPurchaseRequest set(String parameterName, Object value) {
      return (AddPurchaseRequest) super.set(parameterName, value);
    }


    @Key
    private String purchaseToken;

    public AddPurchaseRequest setPurchaseToken(String purchaseToken) {
      this.purchaseToken = purchaseToken;
      return this;
    }

    @Key
    private String sku;

    public AddPurchaseRequest setSku(String sku) {
      this.sku = sku;
      return this;
    }

    @Key
    private String theUserName;

    public AddPurchaseRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * GET on chatdata/getmychats, whose reply is parsed into a TrackSummaryPage; theUserName is
   * required, and count and cursor are optional.
   */
  public class GetMyChatsRequest extends BandpassRequest<TrackSummaryPage> {

    private static final String REST_PATH = "chatdata/getmychats";

    protected GetMyChatsRequest(String theUserName) {
      super(BandpassClient.this, "GET", REST_PATH, null, TrackSummaryPage.class);
      this.theUserName = Preconditions.checkNotNull(theUserName, "Required parameter theUserName must be specified.");
    }

    @Override
    public GetMyChatsRequest set(String parameterName, Object value) {
      return (GetMyChatsRequest) super.set(parameterName, value);
    }


    @Key
    private Integer count;

    public GetMyChatsRequest setCount(Integer count) {
      this.count = count;
      return this;
    }

    @Key
    private String cursor;

    public GetMyChatsRequest setCursor(String cursor) {
      this.cursor = cursor;
      return this;
    }

    @Key
    private String theUserName;

  }

  /**
   * Bodiless POST to groupdata/rfrshmyfaves, parsed into a GroupPage; currentIds repeats per
   * element, like DiscoverUsersRequest.currentIds.
   */
  public class RefreshMyFavesRequest extends BandpassRequest<GroupPage> {

    private static final String REST_PATH = "groupdata/rfrshmyfaves";

    protected RefreshMyFavesRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, GroupPage.class);
    }

    @Override
    public RefreshMyFavesRequest set(String parameterName, Object value) {
      return (RefreshMyFavesRequest) super.set(parameterName, value);
    }


    @Key
    private List<Long> currentIds;

    public RefreshMyFavesRequest setCurrentIds(List<Long> currentIds) {
      this.currentIds = currentIds;
      return this;
    }

    /**
     * No typed setter; set("friendsList", Arrays.asList("a", "b")) sends friendsList=a and
     * friendsList=b.
     */
    @Key
    private List<String> friendsList;

    @Key
    private String theUserName;

    public RefreshMyFavesRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * Bodiless POST to chatdata/addmessagetochat2, parsed into a ChatRoomStatus; the chat id,
   * message text and sender details are all optional query values.
   */
  public class AddMessageToChatRequest extends BandpassRequest<ChatRoomStatus> {

    private static final String REST_PATH = "chatdata/addmessagetochat2";

    protected AddMessageToChatRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, ChatRoomStatus.class);
    }

    @Override
    public AddMessageToChatRequest set(String parameterName, Object value) {
      return (AddMessageToChatRequest) super.set(parameterName, value);
    }


    @Key
    private Long theChatId;

    public AddMessageToChatRequest setTheChatId(Long theChatId) {
      this.theChatId = theChatId;
      return this;
    }

    @Key
    private String theDeviceId;

    public AddMessageToChatRequest setTheDeviceId(String theDeviceId) {
      this.theDeviceId = theDeviceId;
      return this;
    }

    @Key
    private String theLocale;

    public AddMessageToChatRequest setTheLocale(String theLocale) {
      this.theLocale = theLocale;
      return this;
    }

    @Key
    private String theMessage;

    public AddMessageToChatRequest setTheMessage(String theMessage) {
      this.theMessage = theMessage;
      return this;
    }

    @Key
    private String theUserId;

    public AddMessageToChatRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

    @Key
    private String theUserName;

    public AddMessageToChatRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * GET on userdata/getuserpresetsdata, parsed into UserPresets; its one id is required.
   */
  public class GetUserPresetsDataRequest extends BandpassRequest<UserPresets> {

    private static final String REST_PATH = "userdata/getuserpresetsdata";

    protected GetUserPresetsDataRequest(Long theUserPresetsDataId) {
      super(BandpassClient.this, "GET", REST_PATH, null, UserPresets.class);
      this.theUserPresetsDataId =
          Preconditions.checkNotNull(theUserPresetsDataId, "Required parameter theUserPresetsDataId must be specified.");
    }

    @Override
    public GetUserPresetsDataRequest set(String parameterName, Object value) {
      return (GetUserPresetsDataRequest) super.set(parameterName, value);
    }


    @Key
    private Long theUserPresetsDataId;

  }

  /**
   * POST to userdata/changeusername with the profile as body and newUserName in the query; the
   * reply is parsed into a UserProfile.
   */
  public class ChangeUserNameRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/changeusername";

    protected ChangeUserNameRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, UserProfile.class);
    }

    @Override
    public ChangeUserNameRequest set(String parameterName, Object value) {
      return (ChangeUserNameRequest) super.set(parameterName, value);
    }


    @Key
    private String newUserName;

    public ChangeUserNameRequest setNewUserName(String newUserName) {
      this.newUserName = newUserName;
      return this;
    }

  }

  /**
   * GET on userdata/getuserpicturewithid, parsed into a UserProfile; theUserId is required.
   */
  public class GetUserPictureWithIdRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/getuserpicturewithid";

    protected GetUserPictureWithIdRequest(String theUserId) {
      super(BandpassClient.this, "GET", REST_PATH, null, UserProfile.class);
      this.theUserId = Preconditions.checkNotNull(theUserId, "Required parameter theUserId must be specified.");
    }

    @Override
    public GetUserPictureWithIdRequest set(String parameterName, Object value) {
      return (GetUserPictureWithIdRequest) super.set(parameterName, value);
    }


    @Key
    private String theUserId;

  }

  /**
   * POST to checkIfGroupExists, directly under the service path, with the group as body and a new
   * CollabGroup parsed from the reply.
   */
  public class CheckIfGroupExistsRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "checkIfGroupExists";

    protected CheckIfGroupExistsRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, CollabGroup.class);
    }

    @Override
    public CheckIfGroupExistsRequest set(String parameterName, Object value) {
      return (CheckIfGroupExistsRequest) super.set(parameterName, value);
    }

  }

  /**
   * GET on sampledata/getscaledinstrument, parsed into a ProjectSummaryPage; packName is optional.
   */
  public class GetScaledInstrumentRequest extends BandpassRequest<ProjectSummaryPage> {

    private static final String REST_PATH = "sampledata/getscaledinstrument";

    protected GetScaledInstrumentRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, ProjectSummaryPage.class);
    }

    @Override
    public GetScaledInstrumentRequest set(String parameterName, Object value) {
      return (GetScaledInstrumentRequest) super.set(parameterName, value);
    }


    @Key
    private String packName;

    public GetScaledInstrumentRequest setPackName(String packName) {
      this.packName = packName;
      return this;
    }

  }

  /**
   * PUT to songdata/updatesongdataeditids with SongDetails as body; groupDataId is required and
   * theAppVersion is optional.
   */
  public class UpdateSongDataEditIdsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "songdata/updatesongdataeditids";

    protected UpdateSongDataEditIdsRequest(Long groupDataId, SongDetails songDetails) {
      super(BandpassClient.this, "PUT", REST_PATH, songDetails, Void.class);
      this.groupDataId = Preconditions.checkNotNull(groupDataId, "Required parameter groupDataId must be specified.");
    }

    @Override
    public UpdateSongDataEditIdsRequest set(String parameterName, Object value) {
      return (UpdateSongDataEditIdsRequest) super.set(parameterName, value);
    }


    @Key
    private Integer theAppVersion;

    public UpdateSongDataEditIdsRequest setTheAppVersion(Integer theAppVersion) {
      this.theAppVersion = theAppVersion;
      return this;
    }

    @Key
    private Long groupDataId;

  }

  /**
   * GET on userdata/getuserloopstemplatesdata, parsed into UserLoopTemplates; its one id is
   * required.
   */
  public class GetUserLoopsTemplatesDataRequest extends BandpassRequest<UserLoopTemplates> {

    private static final String REST_PATH = "userdata/getuserloopstemplatesdata";

    protected GetUserLoopsTemplatesDataRequest(Long theUserLoopTemplatesDataId) {
      super(BandpassClient.this, "GET", REST_PATH, null, UserLoopTemplates.class);
      this.theUserLoopTemplatesDataId = Preconditions.checkNotNull(theUserLoopTemplatesDataId,
          "Required parameter theUserLoopTemplatesDataId must be specified.");
    }

    @Override
    public GetUserLoopsTemplatesDataRequest set(String parameterName, Object value) {
      return (GetUserLoopsTemplatesDataRequest) super.set(parameterName, value);
    }


    @Key
    private Long theUserLoopTemplatesDataId;

  }

  /**
   * Bodiless PUT to groupdata/updatesongdownloadable with three optional query values.
   */
  public class UpdateSongDownloadableRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updatesongdownloadable";

    protected UpdateSongDownloadableRequest() {
      super(BandpassClient.this, "PUT", REST_PATH, null, Void.class);
    }

    @Override
    public UpdateSongDownloadableRequest set(String parameterName, Object value) {
      return (UpdateSongDownloadableRequest) super.set(parameterName, value);
    }


    @Key
    private Long groupIdNum;

    public UpdateSongDownloadableRequest setGroupIdNum(Long groupIdNum) {
      this.groupIdNum = groupIdNum;
      return this;
    }

    /**
     * A String flag sent verbatim, so the caller decides its exact text.
     */
    @Key
    private String isDownloadableStr;

    public UpdateSongDownloadableRequest setIsDownloadableStr(String isDownloadableStr) {
      this.isDownloadableStr = isDownloadableStr;
      return this;
    }

    @Key
    private String songCreator;

    public UpdateSongDownloadableRequest setSongCreator(String songCreator) {
      this.songCreator = songCreator;
      return this;
    }

  }

  /**
   * Bodiless POST to followerdata/unfollowuser, parsed into a StringPage; its keys are the same
   * two as in FollowUserRequest, userToFollowId included.
   */
  public class UnfollowUserRequest extends BandpassRequest<StringPage> {

    private static final String REST_PATH = "followerdata/unfollowuser";

    protected UnfollowUserRequest(String thisUserId, String userToFollowId) {
      super(BandpassClient.this, "POST", REST_PATH, null, StringPage.class);
      this.thisUserId = Preconditions.checkNotNull(thisUserId, "Required parameter thisUserId must be specified.");
      this.userToFollowId =
          Preconditions.checkNotNull(userToFollowId, "Required parameter userToFollowId must be specified.");
    }

    @Override
    public UnfollowUserRequest set(String parameterName, Object value) {
      return (UnfollowUserRequest) super.set(parameterName, value);
    }


    @Key
    private String thisUserId;

    @Key
    private String userToFollowId;

  }

  /**
   * PUT to groupdata/updategroupdatatimesig2 with only the group as body.
   */
  public class UpdateGroupDataTimeSigRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updategroupdatatimesig2";

    protected UpdateGroupDataTimeSigRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateGroupDataTimeSigRequest set(String parameterName, Object value) {
      return (UpdateGroupDataTimeSigRequest) super.set(parameterName, value);
    }

  }

  /**
   * Bodiless POST to userdata/unblockuser; the key theUnBlockedUsername has a capital B, and keys
   * must match field names exactly.
   */
  public class UnblockUserRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/unblockuser";

    protected UnblockUserRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public UnblockUserRequest set(String parameterName, Object value) {
      return (UnblockUserRequest) super.set(parameterName, value);
    }


    @Key
    private String theUnBlockedUsername;

    public UnblockUserRequest setTheUnBlockedUsername(String theUnBlockedUsername) {
      this.theUnBlockedUsername = theUnBlockedUsername;
      return this;
    }

    @Key
    private String theUsername;

    public UnblockUserRequest setTheUsername(String theUsername) {
      this.theUsername = theUsername;
      return this;
    }

  }

  /**
   * PUT to groupdata/updatesongpoints2 with the group as body and five optional strings in the
   * query.
   */
  public class UpdateSongPointsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updatesongpoints2";

    protected UpdateSongPointsRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateSongPointsRequest set(String parameterName, Object value) {
      return (UpdateSongPointsRequest) super.set(parameterName, value);
    }


    /**
     * A String sent as passed, the same as isUpvote in UpdateLoopPointsRequest and
     * UpdateSongDataPointsRequest.
     */
    @Key
    private String isUpvote;

    public UpdateSongPointsRequest setIsUpvote(String isUpvote) {
      this.isUpvote = isUpvote;
      return this;
    }

    @Key
    private String senderRegId;

    public UpdateSongPointsRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String songCreator;

    public UpdateSongPointsRequest setSongCreator(String songCreator) {
      this.songCreator = songCreator;
      return this;
    }

    @Key
    private String theUserId;

    public UpdateSongPointsRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

    @Key
    private String theUserName;

    public UpdateSongPointsRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * PUT to songdata/updatesongdata with SongDetails as body; the reply is parsed as a SyncBundle,
   * and groupIdNum is required.
   */
  public class UpdateSongDataRequest extends BandpassRequest<SyncBundle> {

    private static final String REST_PATH = "songdata/updatesongdata";

    protected UpdateSongDataRequest(Long groupIdNum, SongDetails songDetails) {
      super(BandpassClient.this, "PUT", REST_PATH, songDetails, SyncBundle.class);
      this.groupIdNum = Preconditions.checkNotNull(groupIdNum, "Required parameter groupIdNum must be specified.");
    }

    @Override
    public UpdateSongDataRequest set(String parameterName, Object value) {
      return (UpdateSongDataRequest) super.set(parameterName, value);
    }


    @Key
    private Integer theAppVersion;

    public UpdateSongDataRequest setTheAppVersion(Integer theAppVersion) {
      this.theAppVersion = theAppVersion;
      return this;
    }

    @Key
    private Long groupIdNum;

  }

  /**
   * GET on groupdata/listmyproposed, parsed into a GroupPage, with the same three fields as
   * RefreshMyFavesRequest.
   */
  public class ListMyProposedRequest extends BandpassRequest<GroupPage> {

    private static final String REST_PATH = "groupdata/listmyproposed";

    protected ListMyProposedRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, GroupPage.class);
    }

    @Override
    public ListMyProposedRequest set(String parameterName, Object value) {
      return (ListMyProposedRequest) super.set(parameterName, value);
    }


    @Key
    private List<Long> currentIds;

    public ListMyProposedRequest setCurrentIds(List<Long> currentIds) {
      this.currentIds = currentIds;
      return this;
    }

    /**
     * Like RefreshMyFavesRequest.friendsList, reachable only through set("friendsList", list).
     */
    @Key
    private List<String> friendsList;

    @Key
    private String theUserName;

    public ListMyProposedRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * POST to songdata/disposesongdata2 with SongDetails as body; three values are required and
   * checked at construction, and theAppVersion is optional.
   */
  public class DisposeSongDataRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "songdata/disposesongdata2";

    protected DisposeSongDataRequest(Long groupDataId, String senderRegId, String songCreatorUserId, SongDetails songDetails) {
      super(BandpassClient.this, "POST", REST_PATH, songDetails, Void.class);
      this.groupDataId = Preconditions.checkNotNull(groupDataId, "Required parameter groupDataId must be specified.");
      this.senderRegId = Preconditions.checkNotNull(senderRegId, "Required parameter senderRegId must be specified.");
      this.songCreatorUserId =
          Preconditions.checkNotNull(songCreatorUserId, "Required parameter songCreatorUserId must be specified.");
    }

    @Override
    public DisposeSongDataRequest set(String parameterName, Object value) {
      return (DisposeSongDataRequest) super.set(parameterName, value);
    }


    @Key
    private Integer theAppVersion;

    public DisposeSongDataRequest setTheAppVersion(Integer theAppVersion) {
      this.theAppVersion = theAppVersion;
      return this;
    }

    @Key
    private Long groupDataId;

    @Key
    private String senderRegId;

    @Key
    private String songCreatorUserId;

  }

  /**
   * POST to loopdata/updateloop with the LoopInfo as body, parsed back into a new LoopInfo.
   */
  public class UpdateLoopRequest extends BandpassRequest<LoopInfo> {

    private static final String REST_PATH = "loopdata/updateloop";

    protected UpdateLoopRequest(LoopInfo loopInfo) {
      super(BandpassClient.this, "POST", REST_PATH, loopInfo, LoopInfo.class);
    }

    @Override
    public UpdateLoopRequest set(String parameterName, Object value) {
      return (UpdateLoopRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public UpdateLoopRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private Long theGroupId;

    public UpdateLoopRequest setTheGroupId(Long theGroupId) {
      this.theGroupId = theGroupId;
      return this;
    }

    /**
     * No typed setter; set("theUserName", name) adds it.
     */
    @Key
    private String theUserName;

  }

  /**
   * POST to userdata/updateuserstatus with the profile as body and no parameters.
   */
  public class UpdateUserStatusRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/updateuserstatus";

    protected UpdateUserStatusRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, Void.class);
    }

    @Override
    public UpdateUserStatusRequest set(String parameterName, Object value) {
      return (UpdateUserStatusRequest) super.set(parameterName, value);
    }

  }

  /**
   * PUT to userdata/updateuserpresetsdata; the body is UserPresets, but the reply is parsed as a
   * UserProfile.
   */
  public class UpdateUserPresetsDataRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/updateuserpresetsdata";

    protected UpdateUserPresetsDataRequest(UserPresets userPresets) {
      super(BandpassClient.this, "PUT", REST_PATH, userPresets, UserProfile.class);
    }

    @Override
    public UpdateUserPresetsDataRequest set(String parameterName, Object value) {
      return (UpdateUserPresetsDataRequest) super.set(parameterName, value);
    }


    @Key
    private String theUserId;

    public UpdateUserPresetsDataRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

  }

  /**
   * PUT to userdata/updateuserlooptemplatesdata with the templates as body and no parameters.
   */
  public class UpdateUserLoopTemplatesDataRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/updateuserlooptemplatesdata";

    protected UpdateUserLoopTemplatesDataRequest(UserLoopTemplates userLoopTemplates) {
      super(BandpassClient.this, "PUT", REST_PATH, userLoopTemplates, Void.class);
    }

    @Override
    public UpdateUserLoopTemplatesDataRequest set(String parameterName, Object value) {
      return (UpdateUserLoopTemplatesDataRequest) super.set(parameterName, value);
    }

  }

  /**
   * PUT to songdata/updatesongdatapoints with SongDetails as body; groupDataId is required, and
   * the vote and voter values are optional.
   */
  public class UpdateSongDataPointsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "songdata/updatesongdatapoints";

    protected UpdateSongDataPointsRequest(Long groupDataId, SongDetails songDetails) {
      super(BandpassClient.this, "PUT", REST_PATH, songDetails, Void.class);
      this.groupDataId = Preconditions.checkNotNull(groupDataId, "Required parameter groupDataId must be specified.");
    }

    @Override
    public UpdateSongDataPointsRequest set(String parameterName, Object value) {
      return (UpdateSongDataPointsRequest) super.set(parameterName, value);
    }


    @Key
    private String isUpvote;

    public UpdateSongDataPointsRequest setIsUpvote(String isUpvote) {
      this.isUpvote = isUpvote;
      return this;
    }

    @Key
    private String senderRegId;

    public UpdateSongDataPointsRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private Integer theAppVersion;

    public UpdateSongDataPointsRequest setTheAppVersion(Integer theAppVersion) {
      this.theAppVersion = theAppVersion;
      return this;
    }

    @Key
    private String voterUserId;

    public UpdateSongDataPointsRequest setVoterUserId(String voterUserId) {
      this.voterUserId = voterUserId;
      return this;
    }

    @Key
    private String voterUserName;

    public UpdateSongDataPointsRequest setVoterUserName(String voterUserName) {
      this.voterUserName = voterUserName;
      return this;
    }

    @Key
    private Long groupDataId;

  }

  /**
   * PUT to groupdata/updategroupdatatempo with only the group as body.
   */
  public class UpdateGroupDataTempoRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updategroupdatatempo";

    protected UpdateGroupDataTempoRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateGroupDataTempoRequest set(String parameterName, Object value) {
      return (UpdateGroupDataTempoRequest) super.set(parameterName, value);
    }

  }

  /**
   * PUT to userdata/updateuserfavs with the profile as body; isAdd here is a Boolean, sent as true
   * or false.
   */
  public class UpdateUserFavsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/updateuserfavs";

    protected UpdateUserFavsRequest(UserProfile userProfile) {
      super(BandpassClient.this, "PUT", REST_PATH, userProfile, Void.class);
    }

    @Override
    public UpdateUserFavsRequest set(String parameterName, Object value) {
      return (UpdateUserFavsRequest) super.set(parameterName, value);
    }


    @Key
    private Boolean isAdd;

    public UpdateUserFavsRequest setIsAdd(Boolean isAdd) {
      this.isAdd = isAdd;
      return this;
    }

    @Key
    private Long theGroupId;

    public UpdateUserFavsRequest setTheGroupId(Long theGroupId) {
      this.theGroupId = theGroupId;
      return this;
    }

  }

  /**
   * POST to userdata/updateuserpicture2 with the profile as body and no parameters.
   */
  public class UpdateUserPictureRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/updateuserpicture2";

    protected UpdateUserPictureRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, Void.class);
    }

    @Override
    public UpdateUserPictureRequest set(String parameterName, Object value) {
      return (UpdateUserPictureRequest) super.set(parameterName, value);
    }

  }

  /**
   * POST to promocodedata/usepromocode with the profile as body and the required code in the
   * query; the reply is parsed into a UserProfile.
   */
  public class UsePromoCodeRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "promocodedata/usepromocode";

    protected UsePromoCodeRequest(String code, UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, UserProfile.class);
      this.code = Preconditions.checkNotNull(code, "Required parameter code must be specified.");
    }

    @Override
    public UsePromoCodeRequest set(String parameterName, Object value) {
      return (UsePromoCodeRequest) super.set(parameterName, value);
    }


    @Key
    private String code;

  }

  /**
   * Bodiless POST to chatdata/addusertochat2, parsed into a ChatRoomStatus, with five optional
   * query values.
   */
  public class AddUserToChatRequest extends BandpassRequest<ChatRoomStatus> {

    private static final String REST_PATH = "chatdata/addusertochat2";

    protected AddUserToChatRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, ChatRoomStatus.class);
    }

    @Override
    public AddUserToChatRequest set(String parameterName, Object value) {
      return (AddUserToChatRequest) super.set(parameterName, value);
    }


    @Key
    private Long theChatId;

    public AddUserToChatRequest setTheChatId(Long theChatId) {
      this.theChatId = theChatId;
      return this;
    }

    @Key
    private String theDeviceId;

    public AddUserToChatRequest setTheDeviceId(String theDeviceId) {
      this.theDeviceId = theDeviceId;
      return this;
    }

    @Key
    private String theUserId;

    public AddUserToChatRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

    @Key
    private String theUserName;

    public AddUserToChatRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

    @Key
    private String theUserNameToAdd;

    public AddUserToChatRequest setTheUserNameToAdd(String theUserNameToAdd) {
      this.theUserNameToAdd = theUserNameToAdd;
      return this;
    }

  }

  /**
   * POST to removeGroupAndLoops, directly under the service path, with the group as body; the
   * reply is parsed into a CollabGroup.
   */
  public class RemoveGroupAndLoopsRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "removeGroupAndLoops";

    protected RemoveGroupAndLoopsRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "POST", REST_PATH, collabGroup, CollabGroup.class);
    }

    @Override
    public RemoveGroupAndLoopsRequest set(String parameterName, Object value) {
      return (RemoveGroupAndLoopsRequest) super.set(parameterName, value);
    }


    /**
     * No typed setter; set("theUserId", id) adds it.
     */
    @Key
    private String theUserId;

    @Key
    private String theUserName;

    public RemoveGroupAndLoopsRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * GET on groupdata/listfollowingprojects, parsed into a GroupPage; the feed id, start index and
   * user name have setters.
   */
  public class ListFollowingProjectsRequest extends BandpassRequest<GroupPage> {

    private static final String REST_PATH = "groupdata/listfollowingprojects";

    protected ListFollowingProjectsRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, GroupPage.class);
    }

    @Override
    public ListFollowingProjectsRequest set(String parameterName, Object value) {
      return (ListFollowingProjectsRequest) super.set(parameterName, value);
    }


    @Key
    private Long theFollowingFeedDataId;

    public ListFollowingProjectsRequest setTheFollowingFeedDataId(Long theFollowingFeedDataId) {
      this.theFollowingFeedDataId = theFollowingFeedDataId;
      return this;
    }

    @Key
    private Integer theStartIndex;

    public ListFollowingProjectsRequest setTheStartIndex(Integer theStartIndex) {
      this.theStartIndex = theStartIndex;
      return this;
    }

    /**
     * No typed setter; set("theUserId", id) adds it, and while null it stays off the URL.
     */
    @Key
    private String theUserId;

    @Key
    private String theUserName;

    public ListFollowingProjectsRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * Bodiless POST to userdata/flaguser2, parsed into a UserProfile; both ids are required.
   */
  public class FlagUserRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/flaguser2";

    protected FlagUserRequest(String flaggedUserId, String flaggerUserId) {
      super(BandpassClient.this, "POST", REST_PATH, null, UserProfile.class);
      this.flaggedUserId = Preconditions.checkNotNull(flaggedUserId, "Required parameter flaggedUserId must be specified.");
      this.flaggerUserId = Preconditions.checkNotNull(flaggerUserId, "Required parameter flaggerUserId must be specified.");
    }

    @Override
    public FlagUserRequest set(String parameterName, Object value) {
      return (FlagUserRequest) super.set(parameterName, value);
    }


    @Key
    private String flaggedUserId;

    @Key
    private String flaggerUserId;

  }

  /**
   * PUT to loopdata/updateloopfx with the LoopInfo as body; senderRegId is optional.
   */
  public class UpdateLoopFxRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "loopdata/updateloopfx";

    protected UpdateLoopFxRequest(LoopInfo loopInfo) {
      super(BandpassClient.this, "PUT", REST_PATH, loopInfo, Void.class);
    }

    @Override
    public UpdateLoopFxRequest set(String parameterName, Object value) {
      return (UpdateLoopFxRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public UpdateLoopFxRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

  }

  /**
   * Bodiless POST to setRegToken3, directly under the service path, parsed into a UserProfile; it
   * is keyed by user id, where SetRegToken2Request uses the user name.
   */
  public class SetRegToken3Request extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "setRegToken3";

    protected SetRegToken3Request() {
      super(BandpassClient.this, "POST", REST_PATH, null, UserProfile.class);
    }

    @Override
    public SetRegToken3Request set(String parameterName, Object value) {
      return (SetRegToken3Request) super.set(parameterName, value);
    }


    @Key
    private String theToken;

    public SetRegToken3Request setTheToken(String theToken) {
      this.theToken = theToken;
      return this;
    }

    @Key
    private String theUserId;

    public SetRegToken3Request setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

  }

  /**
   * Bodiless POST to groupdata/rejectgroupinvite; four optional query values identify the group,
   * member, sender and user.
   */
  public class RejectGroupInviteRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/rejectgroupinvite";

    protected RejectGroupInviteRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public RejectGroupInviteRequest set(String parameterName, Object value) {
      return (RejectGroupInviteRequest) super.set(parameterName, value);
    }


    @Key
    private Long groupIdNum;

    public RejectGroupInviteRequest setGroupIdNum(Long groupIdNum) {
      this.groupIdNum = groupIdNum;
      return this;
    }

    @Key
    private String memberName;

    public RejectGroupInviteRequest setMemberName(String memberName) {
      this.memberName = memberName;
      return this;
    }

    @Key
    private String senderRegId;

    public RejectGroupInviteRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUserId;

    public RejectGroupInviteRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

  }

  /**
   * Bodiless POST to groupdata/uninvitemember; the group id and member name have setters.
   */
  public class UninviteMemberRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/uninvitemember";

    protected UninviteMemberRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public UninviteMemberRequest set(String parameterName, Object value) {
      return (UninviteMemberRequest) super.set(parameterName, value);
    }


    @Key
    private Long groupIdNum;

    public UninviteMemberRequest setGroupIdNum(Long groupIdNum) {
      this.groupIdNum = groupIdNum;
      return this;
    }

    @Key
    private String memberName;

    public UninviteMemberRequest setMemberName(String memberName) {
      this.memberName = memberName;
      return this;
    }

    /**
     * No typed setter; set("theUserId", id) adds it.
     */
    @Key
    private String theUserId;

  }

  /**
   * PUT to userdata/updatefavoriteloops with the profile as body and no parameters.
   */
  public class UpdateFavoriteLoopsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/updatefavoriteloops";

    protected UpdateFavoriteLoopsRequest(UserProfile userProfile) {
      super(BandpassClient.this, "PUT", REST_PATH, userProfile, Void.class);
    }

    @Override
    public UpdateFavoriteLoopsRequest set(String parameterName, Object value) {
      return (UpdateFavoriteLoopsRequest) super.set(parameterName, value);
    }

  }

  /**
   * PUT to loopdata/updateloopcolor with the LoopInfo as body and no parameters.
   */
  public class UpdateLoopColorRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "loopdata/updateloopcolor";

    protected UpdateLoopColorRequest(LoopInfo loopInfo) {
      super(BandpassClient.this, "PUT", REST_PATH, loopInfo, Void.class);
    }

    @Override
    public UpdateLoopColorRequest set(String parameterName, Object value) {
      return (UpdateLoopColorRequest) super.set(parameterName, value);
    }

  }

  /**
   * Bodiless POST to songData/updateloopnevercache; both values are required and fixed at
   * construction.
   */
  public class UpdateLoopNeverCacheRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "songData/updateloopnevercache";

    protected UpdateLoopNeverCacheRequest(Boolean neverCache, Long theLoopId) {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
      this.neverCache = Preconditions.checkNotNull(neverCache, "Required parameter neverCache must be specified.");
      this.theLoopId = Preconditions.checkNotNull(theLoopId, "Required parameter theLoopId must be specified.");
    }

    @Override
    public UpdateLoopNeverCacheRequest set(String parameterName, Object value) {
      return (UpdateLoopNeverCacheRequest) super.set(parameterName, value);
    }


    @Key
    private Boolean neverCache;

    @Key
    private Long theLoopId;

  }

  /**
   * PUT to groupdata/updateprojectcoverphoto with only the group as body.
   */
  public class UpdateProjectCoverPhotoRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updateprojectcoverphoto";

    protected UpdateProjectCoverPhotoRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
    }

    @Override
    public UpdateProjectCoverPhotoRequest set(String parameterName, Object value) {
      return (UpdateProjectCoverPhotoRequest) super.set(parameterName, value);
    }

  }

  /**
   * GET on sampledata with no parameters, parsed into a ProjectSummaryPage;
   * UpdateSampleDataRequest uses the same path with PUT.
   */
  public class GetSampleDataRequest extends BandpassRequest<ProjectSummaryPage> {

    private static final String REST_PATH = "sampledata";

    protected GetSampleDataRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, ProjectSummaryPage.class);
    }

    @Override
    public GetSampleDataRequest set(String parameterName, Object value) {
      return (GetSampleDataRequest) super.set(parameterName, value);
    }

  }

  /**
   * GET on userdata/listusersbyname2, parsed into a UserProfilePage, with six optional query
   * values that all have setters.
   */
  public class ListUsersByNameRequest extends BandpassRequest<UserProfilePage> {

    private static final String REST_PATH = "userdata/listusersbyname2";

    protected ListUsersByNameRequest() {
      super(BandpassClient.this, "GET", REST_PATH, null, UserProfilePage.class);
    }

    @Override
    public ListUsersByNameRequest set(String parameterName, Object value) {
      return (ListUsersByNameRequest) super.set(parameterName, value);
    }


    /**
     * The keys here are theCnt and theCursor, not the count and cursor used by the discover and
     * list requests; setTheCnt(25) sends theCnt=25.
     */
    @Key
    private Integer theCnt;

    public ListUsersByNameRequest setTheCnt(Integer theCnt) {
      this.theCnt = theCnt;
      return this;
    }

    @Key
    private String theCursor;

    public ListUsersByNameRequest setTheCursor(String theCursor) {
      this.theCursor = theCursor;
      return this;
    }

    @Key
    private String theSearcherDeviceId;

    public ListUsersByNameRequest setTheSearcherDeviceId(String theSearcherDeviceId) {
      this.theSearcherDeviceId = theSearcherDeviceId;
      return this;
    }

    @Key
    private String theSearcherUserId;

    public ListUsersByNameRequest setTheSearcherUserId(String theSearcherUserId) {
      this.theSearcherUserId = theSearcherUserId;
      return this;
    }

    @Key
    private String theSearcherUsername;

    public ListUsersByNameRequest setTheSearcherUsername(String theSearcherUsername) {
      this.theSearcherUsername = theSearcherUsername;
      return this;
    }

    @Key
    private String theUsername;

    public ListUsersByNameRequest setTheUsername(String theUsername) {
      this.theUsername = theUsername;
      return this;
    }

  }

  /**
   * POST to loopdata/changelooptype with the LoopInfo as body and a new LoopInfo parsed from the
   * reply.
   */
  public class ChangeLoopTypeRequest extends BandpassRequest<LoopInfo> {

    private static final String REST_PATH = "loopdata/changelooptype";

    protected ChangeLoopTypeRequest(LoopInfo loopInfo) {
      super(BandpassClient.this, "POST", REST_PATH, loopInfo, LoopInfo.class);
    }

    @Override
    public ChangeLoopTypeRequest set(String parameterName, Object value) {
      return (ChangeLoopTypeRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public ChangeLoopTypeRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private Long theGroupId;

    public ChangeLoopTypeRequest setTheGroupId(Long theGroupId) {
      this.theGroupId = theGroupId;
      return this;
    }

  }

  /**
   * PUT to groupdata/updatesongeditids with the group as body; the reply is parsed into a
   * CollabGroup.
   */
  public class UpdateSongEditIdsRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "groupdata/updatesongeditids";

    protected UpdateSongEditIdsRequest(CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, CollabGroup.class);
    }

    @Override
    public UpdateSongEditIdsRequest set(String parameterName, Object value) {
      return (UpdateSongEditIdsRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public UpdateSongEditIdsRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUserId;

    public UpdateSongEditIdsRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

  }

  /**
   * POST to chatdata/createnewchat2 with the ChatRoomStatus as body and a new ChatRoomStatus
   * parsed from the reply.
   */
  public class CreateNewChatRequest extends BandpassRequest<ChatRoomStatus> {

    private static final String REST_PATH = "chatdata/createnewchat2";

    protected CreateNewChatRequest(ChatRoomStatus chatRoomStatus) {
      super(BandpassClient.this, "POST", REST_PATH, chatRoomStatus, ChatRoomStatus.class);
    }

    @Override
    public CreateNewChatRequest set(String parameterName, Object value) {
      return (CreateNewChatRequest) super.set(parameterName, value);
    }


    @Key
    private String theDeviceId;

    public CreateNewChatRequest setTheDeviceId(String theDeviceId) {
      this.theDeviceId = theDeviceId;
      return this;
    }

    @Key
    private String theUserId;

    public CreateNewChatRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

    @Key
    private String theUserName;

    public CreateNewChatRequest setTheUserName(String theUserName) {
      this.theUserName = theUserName;
      return this;
    }

  }

  /**
   * PUT to groupdata/updatetags with the group as body; addToTagList is required, so the query
   * holds true or false from construction on.
   */
  public class UpdateTagsRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "groupdata/updatetags";

    protected UpdateTagsRequest(Boolean addToTagList, CollabGroup collabGroup) {
      super(BandpassClient.this, "PUT", REST_PATH, collabGroup, Void.class);
      this.addToTagList = Preconditions.checkNotNull(addToTagList, "Required parameter addToTagList must be specified.");
    }

    @Override
    public UpdateTagsRequest set(String parameterName, Object value) {
      return (UpdateTagsRequest) super.set(parameterName, value);
    }


    @Key
    private Boolean addToTagList;

  }

  /**
   * POST to groupdata/syncloops with the SyncBundle as body; the reply is parsed as a CollabGroup.
   */
  public class SyncLoopsRequest extends BandpassRequest<CollabGroup> {

    private static final String REST_PATH = "groupdata/syncloops";

    protected SyncLoopsRequest(SyncBundle syncBundle) {
      super(BandpassClient.this, "POST", REST_PATH, syncBundle, CollabGroup.class);
    }

    @Override
    public SyncLoopsRequest set(String parameterName, Object value) {
      return (SyncLoopsRequest) super.set(parameterName, value);
    }


    /**
     * The key is theSenderRegId, unlike the senderRegId used by most other requests, so the two
     * are different parameters on the wire.
     */
    @Key
    private String theSenderRegId;

    public SyncLoopsRequest setTheSenderRegId(String theSenderRegId) {
      this.theSenderRegId = theSenderRegId;
      return this;
    }

  }

  /**
   * Bodiless POST to userdata/setfriendsonlymessage; both values are optional.
   */
  public class SetFriendsOnlyMessageRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "userdata/setfriendsonlymessage";

    protected SetFriendsOnlyMessageRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public SetFriendsOnlyMessageRequest set(String parameterName, Object value) {
      return (SetFriendsOnlyMessageRequest) super.set(parameterName, value);
    }


    @Key
    private Boolean isFriendsOnlyMessage;

    public SetFriendsOnlyMessageRequest setIsFriendsOnlyMessage(Boolean isFriendsOnlyMessage) {
      this.isFriendsOnlyMessage = isFriendsOnlyMessage;
      return this;
    }

    @Key
    private String theUserId;

    public SetFriendsOnlyMessageRequest setTheUserId(String theUserId) {
      this.theUserId = theUserId;
      return this;
    }

  }

  /**
   * Bodiless POST to commentdata/flagcomment; theFlaggerId has no setter and needs
   * set("theFlaggerId", id).
   */
  public class FlagCommentRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "commentdata/flagcomment";

    protected FlagCommentRequest() {
      super(BandpassClient.this, "POST", REST_PATH, null, Void.class);
    }

    @Override
    public FlagCommentRequest set(String parameterName, Object value) {
      return (FlagCommentRequest) super.set(parameterName, value);
    }


    @Key
    private Long theCommentDataId;

    public FlagCommentRequest setTheCommentDataId(Long theCommentDataId) {
      this.theCommentDataId = theCommentDataId;
      return this;
    }

    @Key
    private String theCommentInfoId;

    public FlagCommentRequest setTheCommentInfoId(String theCommentInfoId) {
      this.theCommentInfoId = theCommentInfoId;
      return this;
    }

    @Key
    private String theFlaggerId;

    @Key
    private String theFlaggerName;

    public FlagCommentRequest setTheFlaggerName(String theFlaggerName) {
      this.theFlaggerName = theFlaggerName;
      return this;
    }

  }

  /**
   * POST to userdata/setnewusername, with the same body, reply and parameter as
   * ChangeUserNameRequest but a different path.
   */
  public class SetNewUserNameRequest extends BandpassRequest<UserProfile> {

    private static final String REST_PATH = "userdata/setnewusername";

    protected SetNewUserNameRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, UserProfile.class);
    }

    @Override
    public SetNewUserNameRequest set(String parameterName, Object value) {
      return (SetNewUserNameRequest) super.set(parameterName, value);
    }


    @Key
    private String newUserName;

    public SetNewUserNameRequest setNewUserName(String newUserName) {
      this.newUserName = newUserName;
      return this;
    }

  }

  /**
   * Same shape as the other SetSeen...Intro requests, sent to setSeenSongIntro.
   */
  public class SetSeenSongIntroRequest extends BandpassRequest<Void> {

    private static final String REST_PATH = "setSeenSongIntro";

    protected SetSeenSongIntroRequest(UserProfile userProfile) {
      super(BandpassClient.this, "POST", REST_PATH, userProfile, Void.class);
    }

    @Override
    public SetSeenSongIntroRequest set(String parameterName, Object value) {
      return (SetSeenSongIntroRequest) super.set(parameterName, value);
    }

  }

  /**
   * POST to groupdata/syncgroupdataandloops with the SyncBundle as body; theUser is required, and
   * the reply is parsed into a new SyncBundle.
   */
  public class SyncGroupDataAndLoopsRequest extends BandpassRequest<SyncBundle> {

    private static final String REST_PATH = "groupdata/syncgroupdataandloops";

    protected SyncGroupDataAndLoopsRequest(String theUser, SyncBundle syncBundle) {
      super(BandpassClient.this, "POST", REST_PATH, syncBundle, SyncBundle.class);
      this.theUser = Preconditions.checkNotNull(theUser, "Required parameter theUser must be specified.");
    }

    @Override
    public SyncGroupDataAndLoopsRequest set(String parameterName, Object value) {
      return (SyncGroupDataAndLoopsRequest) super.set(parameterName, value);
    }


    @Key
    private String senderRegId;

    public SyncGroupDataAndLoopsRequest setSenderRegId(String senderRegId) {
      this.senderRegId = senderRegId;
      return this;
    }

    @Key
    private String theUser;

  }

}
