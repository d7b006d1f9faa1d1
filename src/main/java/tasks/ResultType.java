package tasks;

/**
 * The kind of work a task or intent service did; results are told apart by it.
 */
public enum ResultType {
    Activation,
    AutoCheckIn,
    CheckUserInOut,
    FavoriteAttribute,
    FavoriteContact,
    GetComments,
    GetGroupApplications,
    HomePageRefresh,
    LikeItem,
    LoadFilters,
    Logging,
    LogoutUser,
    NewSpotJoin,
    NotificationChannels,
    ProfileEdit,
    ProfilePhoto,
    Registration,
    SendUserData,
    UploadComment,
    UploadItem,
    WebGetHash
}
