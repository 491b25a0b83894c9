package unnamed;

import telsanix.activity.FriendListActivity;

/**
 * Refreshes the friend list off the main thread, so the network call does not block the UI.
 */
public final class FriendListRefreshThread extends Thread {
    final FriendListActivity friendListActivity;

    public FriendListRefreshThread(FriendListActivity friendListActivityVar) {
        friendListActivity = friendListActivityVar;
    }

    @Override
    public final void run() {
        this.friendListActivity.app.appClient.refreshFriends();
    }
}
