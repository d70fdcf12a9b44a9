/*
 * Renders one LinesDisruption as a card. The header shows either a line badge or a level icon,
 * followed by a title, an optional update date, an HTML message and, when more lines are hit than
 * the header shows, a flow of affected lines. Every constructor inflates the same item layout into
 * this view and caches its children. bindView then fills those children and sets the visibility of
 * each optional part on every branch.
 */
package com.is.android.views.disruptions;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.LineInfoLayout;
import com.is.android.components.layouts.modeline.ModeLineItem;
import com.is.android.components.layouts.modeline.ModesLinesFlowLayout;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.line.LineInfo;
import com.is.android.helper.PicassoImageGetterHelper;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LineDisruptionLayout extends LinearLayout {

    /**
     * bindView uses these without null checks, so each id must exist in lines_disruption_item.
     */
    LineInfoLayout lineInfoView;
    ImageView disruptionOnlyImageView;
    TextView disruptionTitle;
    TextView disruptionDate;
    TextView disruptionText;
    ViewGroup affectedLinesLayout;
    ModesLinesFlowLayout affectedLinesFlowLayout;

    public LineDisruptionLayout(Context context) {
        // Every constructor passes lineDisruptionViewStyle as the default style attribute, so the
        // theme's value for it styles this view whichever constructor is called.
        super(context, null, R.attr.lineDisruptionViewStyle);
        init(context);
    }

    public LineDisruptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.lineDisruptionViewStyle);
        init(context);
    }

    public LineDisruptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, R.attr.lineDisruptionViewStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LineDisruptionLayout(Context context,
                                AttributeSet attrs,
                                int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, R.attr.lineDisruptionViewStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // With this as root, the inflated views are attached as children of this layout and the
        // returned view is this, so initViews searches this layout's own subtree.
        View layoutView = inflate(context, R.layout.lines_disruption_item, this);
        initViews(layoutView);
    }

    private void initViews(View view) {
        lineInfoView = view.findViewById(R.id.line_info_view);
        disruptionOnlyImageView = view.findViewById(R.id.disruption_only_icon);
        disruptionTitle = view.findViewById(R.id.disruption_title);
        disruptionDate = view.findViewById(R.id.disruption_date);
        disruptionText = view.findViewById(R.id.disruption_text);
        affectedLinesLayout = view.findViewById(R.id.affected_lines_layout);
        affectedLinesFlowLayout = view.findViewById(R.id.affected_lines_flow_layout);
    }

    /**
     * When isCompact is true, title and message are cut to two lines and message links are not
     * made clickable; when false, the full text shows and links can be tapped.
     */
    public void bindView(LinesDisruption disruption, boolean isCompact) {
        Context context = lineInfoView.getContext();
        // A main line is shown as a badge; without one, a single affected line is promoted to the
        // badge; with zero, several or a null list, the badge is hidden and an outline icon for
        // the disruption level is shown.
        if (disruption.getMainLine() == null) {
            if (disruption.getLines() == null || disruption.getLines().size() != 1){
                lineInfoView.setVisibility(View.GONE);
                disruptionOnlyImageView.setVisibility(View.VISIBLE);
                disruptionOnlyImageView.setImageResource(DisruptionLevelType.getDrawableLevelOutline(disruption.getLevel()));
            }else{
                //on a une impacted line que l'on transforme en mainline
                lineInfoView.setVisibility(View.VISIBLE);
                lineInfoView.build(Line.createUnknownLine(disruption.getLines().get(0)), disruption);
                disruptionOnlyImageView.setVisibility(View.GONE);
            }
        } else {
            lineInfoView.setVisibility(View.VISIBLE);
            lineInfoView.build(Line.createUnknownLine(disruption.getMainLine()), disruption);

            disruptionOnlyImageView.setVisibility(View.GONE);
        }

        disruptionTitle.setText(disruption.getTitle());
        // The date row shows only when the update date is non-empty and parses as ISO 8601; an
        // unparsable value hides the row instead of showing the raw text.
        if (TextUtils.isEmpty(disruption.getUpdateDate())) {
            disruptionDate.setVisibility(GONE);
        } else {
            disruptionDate.setVisibility(VISIBLE);
            Date formattedDate = DateTools.parseISO8601Date(disruption.getUpdateDate());
            if(formattedDate == null) {
                disruptionDate.setVisibility(GONE);
            } else {
                // The pattern gives day/month/four-digit year, the literal à, 24-hour hours, a
                // literal h and two-digit minutes, in the device's default locale and time zone.
                String dateStr = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm").format(formattedDate);
                if(dateStr == null) {
                    disruptionDate.setVisibility(GONE);
                } else {
                    String updateDate = context.getString(R.string.disruption_item_update_date, dateStr);
                    disruptionDate.setText(updateDate);
                }
            }
        }
        // The message is HTML; the image getter supplies drawables for its img tags, and with a
        // null tag handler unknown tags get no special handling.
        Html.ImageGetter imageGetter = new PicassoImageGetterHelper(disruptionText);
        disruptionText.setText(Html.fromHtml(disruption.getMessage(), imageGetter, null));
        disruptionText.setLinkTextColor(Tools.color(R.color.networkPrimaryColor));
        disruptionTitle.setMaxLines(isCompact ? 2 : Integer.MAX_VALUE);
        disruptionText.setMaxLines(isCompact ? 2 : Integer.MAX_VALUE);

        List<LineInfo> affectedLines;
        if (disruption.getLines() != null) {
            affectedLines = disruption.getLines();
        } else {
            affectedLines = new ArrayList<>();
        }

        // True when an affected-lines row would add nothing: no lines, or exactly one that is
        // already in the header. For example, main line A with [A] hides the row, main line A with
        // [B] shows B, and no main line with [B] hides it because B was promoted.
        boolean hasOnlyLineAffected = (affectedLines.isEmpty() || (affectedLines.size() == 1 && (disruption.getMainLine() == null || (disruption.getMainLine() != null && affectedLines.get(0).getId().equals(disruption.getMainLine().getId())))));
        if (hasOnlyLineAffected) {
            affectedLinesLayout.setVisibility(View.GONE);
        } else {
            final List<ModeLineItem> affectedItems = new ArrayList<>();
            for (LineInfo line : affectedLines) {
                // Each affected line becomes an item carrying its transport mode and a line built
                // by createUnknownLine.
                affectedItems.add(new ModeLineItem(Modes.Companion.fromEnum(line.getMode()), Line.createUnknownLine(line), null));
            }
            affectedLinesFlowLayout.setItems(affectedItems);

            affectedLinesLayout.setVisibility(View.VISIBLE);
        }
        if (!isCompact) {
            disruptionText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
