package state;

/**
 * Identifies a content screen (handed to the fragment's arguments under "fragment_type").
 */
public enum FragmentType {
    Activation,
    Calendar,
    CheckInMap,
    CheckInMapless,
    Comments,
    Contact,
    ContactListing,
    Favorites,
    Feed,
    GroupHome,
    GroupListing,
    HomePage,
    Profile,
    ProfilePrivate,
    QRCodeMembershipCard,
    Registration,
    SelectCheckInAccounts,
    SelfAdminCheckin,
    SelfAdminScan,
    SelfCheckin,
    TaskList,
    Web
}
