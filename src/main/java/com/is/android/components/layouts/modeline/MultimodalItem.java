/*
 * Describes one leg of a multimodal journey for MultimodalFlowLayout and builds the views it
 * shows: a mode, operator or user-avatar icon, and a line badge carrying its disruption. Outside
 * this package, instances come from Builder, since the constructor is package-private. The layout
 * calls hasUser and hasOperatorId to decide when an icon is forced, then getIconView and
 * getLineInfoView to get the views.
 */
package com.is.android.components.layouts.modeline;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.LineInfoLayout;
import com.is.android.components.view.ModeIconView;
import com.is.android.components.view.OperatorIconView;
import com.is.android.components.view.picassotransformation.CircleBorderTransformation;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.squareup.picasso.Picasso;

public class MultimodalItem {
    private Modes mode;
    private Line line;

    /**
     * When set, the layout always shows this item's icon, but the icon is an avatar only if
     * neither a mode nor an operator id is set.
     */
    private User user;

    private Request request;

    private Disruption disruption;

    private String operatorId;

    MultimodalItem(Builder builder) {
        this.mode = builder.mode;
        this.line = builder.line;
        this.user = builder.user;
        this.request = builder.request;
        this.disruption = builder.disruption;
        this.operatorId = builder.operatorId;
    }

    public Modes getMode() {
        return mode;
    }

    public void setMode(Modes mode) {
        this.mode = mode;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }


    /**
     * Chooses the icon in a fixed order: the mode icon when a mode is set and there is no operator
     * id, else the operator icon, else the user's avatar, else null. So an item with both a mode
     * and a user gets the mode icon, and one with a mode and an operator id gets the operator
     * icon.
     */
    ImageView getIconView(Context context, Request request) {
        if (TextUtils.isEmpty(operatorId) && mode != null) {
            ModeIconView view = new ModeIconView(context);
            view.build(mode);
            return view;
        } else if (!TextUtils.isEmpty(operatorId)) {
            OperatorIconView view = new OperatorIconView(context);
            view.build(operatorId);
            return view;
        } else if (user != null) {
            ImageView view = new ImageView(context);
            int color = Tools.color(R.color.networkPrimaryColor);
            // The border colour comes from the request passed in, not from the field. Without a
            // request, or for a status not listed, it stays networkPrimaryColor. The status must
            // not be null, since a switch on a null String throws.
            if (request != null) {
                switch (request.getStatus()) {
                    case "PENDING":
                        color = Tools.color(R.color.is_orange);
                        break;
                    case "DRIVER_PICKED_UP":
                    case "PASSENGER_PICKED_UP":
                    case "BOTH_PICKED_UP":
                    case "COMPLETED":
                    case "ACCEPTED":
                        color = Tools.color(R.color.light_green);
                        break;
                    case "CANCELED":
                    case "REFUSED":
                        color = Tools.color(R.color.is_red);
                        break;
                }
            }
            // Picasso loads the avatar asynchronously at 30dp square with a coloured circular
            // border, so the returned view may not show the image yet.
            Picasso.get()
                    .load(user.getImageUrl())
                    .resize((int) Tools.convertDpToPixel(30, context), (int) Tools.convertDpToPixel(30, context))
                    .transform(new CircleBorderTransformation(color))
                    .into(view);
            return view;
        }
        // Reached with no mode, no operator id and no user; the layout's addIconView then adds
        // nothing.
        return null;
    }

    LineInfoLayout getLineInfoView(Context context) {
        // There is no badge without a line, so a disruption alone is never shown.
        if (line != null) {
            LineInfoLayout view = new LineInfoLayout(context);
            view.build(line, disruption);
            return view;
        }
        return null;
    }

    boolean hasOperatorId() {
        // An empty string counts as no operator.
        return !TextUtils.isEmpty(operatorId);
    }

    boolean hasUser() {
        return user != null;
    }

    /**
     * Setters return the builder for chaining, and unset fields stay null.
     */
    public static class Builder {
        private Modes mode;
        private Line line;

        private User user;

        private Request request;

        private Disruption disruption;

        private String text;

        private String operatorId;

        public Builder mode(Modes mode) {
            this.mode = mode;
            return this;
        }

        public Builder line(Line line) {
            this.line = line;
            return this;
        }

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder disruption(Disruption disruption) {
            this.disruption = disruption;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder operatorId(String operatorId) {
            this.operatorId = operatorId;
            return this;
        }

        public MultimodalItem build() {
            return new MultimodalItem(this);
        }
    }
}
