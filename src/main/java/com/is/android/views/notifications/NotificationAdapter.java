package com.is.android.views.notifications;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.notification.Notification;
import com.is.android.tools.ImageTools;
import com.is.android.tools.date.DateTools;
import com.is.android.views.base.adapter.UpdatableAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * List rows for notifications, with unread items shown in bold.
 */
class NotificationAdapter extends UpdatableAdapter<Notification> {
    public NotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public String getEmptyListMessage() {
        return getContext().getString(R.string.no_notifications);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NotificationViewHolder holder;

        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.notification_item, null);
            holder = new NotificationViewHolder();
            holder.from = (TextView) view.findViewById(R.id.from);
            holder.to = (TextView) view.findViewById(R.id.to);
            holder.message = (TextView) view.findViewById(R.id.text_view);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.userPhoto = (ImageView) view.findViewById(R.id.user_photo);
            view.setTag(holder);
        } else {
            holder = (NotificationViewHolder) view.getTag();
        }

        Notification notification = getItem(i);

        String message;
        // A positive request count picks the plural form and passes the count both as the quantity
        // and as the second format argument after the sender alias.
        if (notification.getNbRequests() > 0) {
            // R.string.nothing marks a type with no message; the text view then keeps whatever a
            // recycled row held before.
            if (notification.getType().getMessageNotificationId() != R.string.nothing) {
                message = getContext().getResources().getQuantityString(notification.getType().getMessageNotificationId(), notification.getNbRequests(), notification.getSender().getAlias(), notification.getNbRequests());
            } else {
                message = null;
            }
        } else {
            if (notification.getType().getMessageNotificationId() != R.string.nothing) {
                message = getContext().getResources().getString(notification.getType().getMessageNotificationId(), notification.getSender().getAlias());
            } else {
                message = null;
            }
        }
        if (!TextUtils.isEmpty(message)) {
            holder.message.setText(message);
        }

        //Set style depending on seen status
        if (notification.isRead()) {
            if (!TextUtils.isEmpty(message)) {
                holder.message.setTypeface(null, Typeface.NORMAL);
            }
            holder.date.setTypeface(null, Typeface.NORMAL);
        } else {
            if (!TextUtils.isEmpty(message)) {
                holder.message.setTypeface(null, Typeface.BOLD);
            }
            holder.date.setTypeface(null, Typeface.BOLD);
        }
        // Today's notifications show a relative time; older ones use a 12 or 24 hour pattern that
        // follows the device setting.
        if (DateUtils.isToday(notification.created)) {
            holder.date.setText(DateTools.getFormattedTimeAgo(notification.created, getContext()));
        } else {
            String formatString = getContext().getString(
                    DateFormat.is24HourFormat(getContext())
                            ? R.string.notification_date_time_format_24_hours
                            : R.string.notification_date_time_format_12_hours);
            SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
            holder.date.setText(format.format(notification.created));
        }
        // The from and to labels come from the notification data map and are null when a key is
        // absent.
        holder.from.setText(notification.data.get("from"));
        holder.to.setText(notification.data.get("to"));
        ImageTools.showUserImage(notification.getSender(), holder.userPhoto);
        return view;
    }

    public static class NotificationViewHolder {
        ImageView userPhoto;
        TextView message;
        TextView date;
        TextView from;
        TextView to;
    }
}
