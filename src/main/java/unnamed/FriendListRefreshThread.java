/*
 * Thread that runs the app client's friend refresh; it must be started with start() to run off the
 * calling thread.
 */
package unnamed;

import telsanix.activity.friendActivity;

public final class FriendListRefreshThread extends Thread {
    final friendActivity friendListActivity;

    public FriendListRefreshThread(friendActivity friendListActivityVar) {
        friendListActivity = friendListActivityVar;
    }

    @Override
    public final void run() {
        this.friendListActivity.app.client.refreshFriends();
    }
}
