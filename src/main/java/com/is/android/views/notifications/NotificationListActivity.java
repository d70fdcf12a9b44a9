/*
 * Lists the user's notifications from the instant service, loading on open and on pull-to-refresh.
 * Swiping an item away, or choosing remove all from the menu, archives notifications on the server
 * and drops them from the adapter at once, without waiting for the replies; mark all read asks the
 * server and then reloads. Tapping an unread item shows it as read locally, marks it read
 * remotely, then opens its intent when it has one. Request failures are logged, conversion errors
 * at error level.
 */
package com.is.android.views.notifications;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.notification.Notification;
import com.is.android.tools.Tools;
import com.is.android.views.base.activities.GenericListActivity;
import com.is.android.views.base.adapter.UpdatableAdapter;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class NotificationListActivity extends GenericListActivity<Notification> {
    private UpdatableAdapter<Notification> adapter;
    /**
     * Created on first use by getEmptyView and added to list_parent only once.
     */
    private View empty;

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setTitle(getString(R.string.notifications_title));
        adapter = new NotificationAdapter(this);
        buildAdapter(adapter);
        // Hidden at first so the no-notifications view does not show while the first load runs.
        getEmptyView().setVisibility(View.INVISIBLE);

        ListView listView = getListView();
        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(listView, new SwipeDismissListViewTouchListener.DismissCallbacks() {
            // Every row may be swiped away.
            public boolean canDismiss(int pos) {
                return true;
            }

            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                // Positions arrive in descending order, so removing higher positions first keeps
                // lower ones pointing at the same items; for [5, 2], index 5 goes before index 2.
                for (int pos : reverseSortedPositions) {
                    Notification notification = adapter.getItem(pos);
                    // Passing true shows a snackbar when the server confirms a swipe; bulk
                    // archiving passes false.
                    archiveNotification(notification, true);

                    adapter.getData().remove(notification);
                }
                // A single notify after all removals redraws the list once.
                adapter.notifyDataSetChanged();
            }
        }
        );
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.makeScrollListener());
        startRefreshing();
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.notification_see_all) {
            setAllNotificationsSeen();
            return true;
        } else if (itemId == R.id.notification_remove_all) {
            archiveAllNotifications();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setAllNotificationsSeen() {
        // With nothing listed there is nothing to mark, so no request is sent and the refresh
        // indicator is not started.
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        startRefreshing();
        Contents.get().getInstantService().readAllNotifications(Tools.emptyBody(), new Callback<Response>() {
            public void success(Response response, Response response1) {
                // Reloads so read states come from the server; refresh also stops the indicator.
                refresh();
                Timber.i("Marked all notifications as read");
            }

            public void failure(RetrofitError error) {
                // Stops the indicator here because refresh is not called on failure.
                stopRefreshing();
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.d(error, "Failed to mark all notifications as read ");
                }
            }
        });
    }

    private void archiveAllNotifications() {
        List<Notification> notifications = adapter.getData();
        if (notifications == null || notifications.isEmpty()) {
            return;
        }

        // Only reads the list; it is emptied afterwards by removeAll, not inside the loop.
        for (int i = 0, notificationsSize = notifications.size(); i < notificationsSize; i++) {
            Notification notification = notifications.get(i);
            archiveNotification(notification, false);
        }

        // Clears the list at once, whatever the archive requests later return.
        adapter.removeAll();
    }

    @Override
    public View getEmptyView() {
        // The first call inflates the view and attaches it full size; later calls return the same
        // view.
        if (empty == null) {
            empty = View.inflate(this, R.layout.notification_nonotifications_layout, null);
            ((ViewGroup) findViewById(R.id.list_parent)).addView(empty, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        return empty;
    }

    private void archiveNotification(Notification notification, final boolean showToastOnResponse) {
        Contents.get().getInstantService().archiveNotification(notification.id, new Callback<Response>() {
            @Override
            public void success(Response response, Response response1) {
                if (showToastOnResponse) {
                    Tools.showSnack(getListView(), R.string.deleted_notification, Snackbar.LENGTH_SHORT);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.d(error, "Failed to archive notification");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refresh();
        super.onRefresh();
    }

    private void refresh() {
        Contents.get().getInstantService().getNotifications(new Callback<List<Notification>>() {
            @Override
            public void success(List<Notification> notifications, Response response) {
                // The indicator stops only after the new data is in the adapter.
                adapter.update(notifications);
                stopRefreshing();
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.d(error, "Failed to fetch notifications");
                }

                // Only a failed fetch shows the user a toast; the other requests just log.
                Tools.toast(getApplicationContext(), getString(R.string.error));
                stopRefreshing();
            }
        });
    }

    @Override
    public void onListItemClicked(View view, int i) {
        final Notification notification = adapter.getItem(i);

        if (!notification.isRead()) {
            // The tag is expected to be the row's NotificationViewHolder; switching to a normal
            // typeface shows the row as read before the server answers.
            if (view.getTag() != null) {
                ((NotificationAdapter.NotificationViewHolder) view.getTag()).message.setTypeface(null, Typeface.NORMAL);
                ((NotificationAdapter.NotificationViewHolder) view.getTag()).date.setTypeface(null, Typeface.NORMAL);
            }

            Contents.get().getInstantService().readNotification(notification.id, Tools.emptyBody(), new Callback<Response>() {
                public void success(Response response, Response response1) {
                    Timber.i("Marked notification as read");
                }

                public void failure(RetrofitError error) {
                    if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error);
                    } else {
                        Timber.d(error, "Failed to mark notification as read ");
                    }
                }
            });
        }

        // Only notifications with an activity open a screen; others are just marked read.
        if (notification.hasActivity()) {
            startActivity(notification.getIntent(this));
        }
    }
}
