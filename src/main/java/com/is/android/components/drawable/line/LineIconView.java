/*
 * Shows one icon for a line inside an inflated container, with school and traffic-warning
 * indicators overlaid. Every build variant clears first and then resolves a Line: either the one
 * passed in, one looked up by id through the line manager, or an unknown-line fallback.
 * createViewLine then picks a bike image, a bundled resource image, or a generated rounded
 * TextView badge drawn from the line's colors and short name. build(Line, boolean) also sets the
 * school indicator from a user preference and the warning indicator from the disruption level,
 * while the bike and small variants hide both. A size of -1 throughout means the default
 * dimension.
 */
package com.is.android.components.drawable.line;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.disruptions.DisruptionInfo;
import com.is.android.domain.favorites.schedules.datasource.FavoriteNextDeparture;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;
import com.is.android.tools.Tools;
import com.is.android.views.disruptions.DisruptionLevelType;

import java.util.Locale;

import me.grantland.widget.AutofitHelper;

public class LineIconView extends RelativeLayout {
    /**
     * Base sizes used only by getViewBike: the height is halved and the width doubled before a
     * density term is added.
     */
    public final static int BASEINTRINSICHEIGHT = 60;
    public final static int BASEINTRINSICWIDTH  = 30;

    private LinearLayout viewContainer;
    private View         schoolLine;
    private ImageView    warningLine;

    public LineIconView(Context context) {
        super(context);
        init(context);
    }

    public LineIconView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public LineIconView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    /**
     * This must run before any build or clear, because clear dereferences schoolLine and
     * warningLine directly.
     */
    private void init(Context context) {
        inflate(context, R.layout.line_icon_view, this);
        viewContainer = (LinearLayout) findViewById(R.id.line_view_container);
        schoolLine = findViewById(R.id.school_line);
        warningLine = (ImageView) findViewById(R.id.warning_line);

        schoolLine.setVisibility(INVISIBLE);
        warningLine.setVisibility(INVISIBLE);
    }

    /**
     * Returns false only when getSmallViewLine gives null, and in that case the indicators are
     * left INVISIBLE so they keep their space. A null or empty id still returns true with an empty
     * container. On success both indicators are GONE and take no space.
     */
    public boolean buildSmallLineIcon(Line line) {
        clear();

        String lineId = line.getId();

        if (lineId != null && !lineId.equals("")) {
            View mLogoLine = getSmallViewLine(line);
            if (mLogoLine == null) {
                schoolLine.setVisibility(View.INVISIBLE);
                warningLine.setVisibility(View.INVISIBLE);
                return false;
            }

            // The container was just emptied by clear, so index 0 makes the icon its first child.
            viewContainer.addView(mLogoLine, 0);
        }

        schoolLine.setVisibility(View.GONE);
        warningLine.setVisibility(View.GONE);

        return true;
    }

    public boolean build(Line line) {
        return build(line, false);
    }

    /**
     * Returns false when no icon view can be built. A null or empty id still returns true, and
     * only the indicators are updated.
     */
    public boolean build(Line line, boolean hideTrafficIcon) {
        clear();

        // The school indicator depends on this user preference, which defaults to off.
        boolean displaySchoolIcon = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_school_lines", false);

        String lineId = line.getId();

        if (lineId != null && !lineId.equals("")) {
            View mLogoLine = getViewLine(line);
            if (mLogoLine == null) {
                schoolLine.setVisibility(View.INVISIBLE);
                warningLine.setVisibility(View.INVISIBLE);
                return false;
            }

            viewContainer.addView(mLogoLine, 0);
        }

        // scholar icon
        if (line.getScholar() == 1 && displaySchoolIcon) {
            schoolLine.setVisibility(View.VISIBLE);
        } else {
            schoolLine.setVisibility(View.INVISIBLE);
        }

        // traffic icon
        int drawableWarningId = 0;
        DisruptionInfo disruptionInfo = line.getDisruptions();
        if (disruptionInfo != null) {
            // With no disruption info the id stays 0, which hides the indicator below.
            drawableWarningId = DisruptionLevelType.getDrawableLevelOutline(disruptionInfo.getLevel());
        }

        // The warning shows only for a real drawable id that is not one of the two "none" level
        // icons, and only when hideTrafficIcon is false.
        if (drawableWarningId != 0 &&
            drawableWarningId != R.drawable.ic_disruption_level_none_24dp &&
            drawableWarningId != R.drawable.ic_disruption_level_none_outline_24dp &&
            !hideTrafficIcon) {
            warningLine.setImageResource(drawableWarningId);
            warningLine.setVisibility(View.VISIBLE);
        } else {
            warningLine.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    /**
     * Appends the green bike badge from getViewBike and hides both indicators while keeping their
     * space.
     */
    public void buildViewBike() {
        clear();

        View mLogoLine = getViewBike();

        if (mLogoLine != null) {
            viewContainer.addView(mLogoLine);
        }

        schoolLine.setVisibility(View.INVISIBLE);
        warningLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Has the same steps as buildViewBike.
     */
    public void buildPrivateViewBike() {
        clear();

        View mLogoLine = getViewBike();

        if (mLogoLine != null) {
            viewContainer.addView(mLogoLine);
        }

        schoolLine.setVisibility(View.INVISIBLE);
        warningLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks the id up in the line manager first and falls back to an unknown line built from the
     * favorite. The boolean result of build is dropped.
     */
    public void build(FavoriteNextDeparture fav, String id) {
        Line line = Contents.get().getLineManager().getLineById(id);

        if (line == null) {
            line = Line.createUnknownLine(fav);
        }
        if (line != null) {
            build(line);
        }
    }

    /**
     * Same lookup and fallback as the favorite variant, using the next departure instead.
     */
    public void build(NextDeparture next, String id) {
        Line line = Contents.get().getLineManager().getLineById(id);

        if (line == null) {
            line = Line.createUnknownLine(next);
        }
        if (line != null) {
            build(line);
        }
    }

    /**
     * Empties the icon container and leaves the indicators INVISIBLE rather than GONE, so their
     * layout space stays reserved.
     */
    public void clear() {
        if (viewContainer != null) {
            viewContainer.removeAllViews();
        }
        schoolLine.setVisibility(INVISIBLE);
        warningLine.setVisibility(INVISIBLE);
    }

    /**
     * Unlike the departure variants, an id the line manager does not know gives false, with no
     * unknown-line fallback.
     */
    public boolean build(String lineId) {
        Line line = Contents.get().getLineManager().getLineById(lineId);

        if (line != null) {
            return build(line);
        } else {
            return false;
        }
    }

    /**
     * A null line gives null. Size -1 resolves differently per branch: bike uses
     * size_icon_img_mode truncated from getDimension, while other modes use the size_icon_line
     * pixel size. An explicit size such as 48 is used unchanged by both branches.
     */
    public View createViewLine(Line line, int size) {

        if (getContext() == null) {
            return null;
        }

        int imgSize = size == -1 ? (int) getResources().getDimension(R.dimen.size_icon_img_mode) : size;

        View img = null;
        if (line != null) {
            if (line.getMode() != null && line.getMode().equals(Modes.BIKE.getMode())) {
                img = new ImageView(getContext());
                img.setLayoutParams(new LinearLayout.LayoutParams(imgSize, imgSize));
                ((ImageView) img).setImageResource(R.drawable.ic_mode_bike);
            } else {

                size = size == -1 ? getResources().getDimensionPixelSize(R.dimen.size_icon_line) : size;

                img = viewLineIconFromResources(line, size);

                if (img == null) {
                    // Falls back to a generated text badge when no bundled resource matches the
                    // line id.
                    img = createLineIcon(line, size);
                }
            }
        }

        return img;
    }

    public View viewLineIconFromResources(Line line, int size) {

        if (getContext() == null) {
            return null;
        }

        // The id is lowercased with the device's default locale before the resource lookup; only a
        // positive resId counts as found.
        String id = line.getId().toLowerCase(Locale.getDefault());

        int resId = Tools.getResourcesFromLineId(getContext(), id);

        if (resId > 0) {
            ImageView img = new ImageView(getContext());

            // createViewLine has already replaced -1 before calling, so this default only applies
            // to direct callers.
            if (size == -1) {
                size = (int) getResources().getDimension(R.dimen.size_icon_img_mode);
            }
            img.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            img.setImageResource(resId);
            return img;
        }

        return null;
    }

    public View getViewLine(Line line) {
        return getViewLine(line, -1);
    }

    public View getViewLine(Line line, int size) {
        // When the passed line has no colour url, the line manager's copy with the same id is used
        // if one exists; otherwise the passed line is kept.
        if (TextUtils.isEmpty(line.getColoururl())) {
            Line newLine = Contents.get().getLineManager().getLineById(line.getId());
            if (newLine != null) line = newLine;
        }

        return createViewLine(line, size);
    }

    public View getSmallViewLine(Line line) {
        // setLineTextViewPadding checks for this same dimension to choose tighter padding.
        return getViewLine(line, getContext().getResources().getDimensionPixelSize(R.dimen.small_size_icon_img_mode));
    }

    public View getViewBike() {
        Context ctx = getContext();
        int bgColor = ctx.getResources().getColor(R.color.is_green);
        int textColor = ctx.getResources().getColor(android.R.color.white);

        int padding = 20;
        int radius = 15;

        // Each of the four corners uses x radius 15 and y radius 20, which are also reused in the
        // intrinsic size below.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[] {radius, padding, radius, padding,
                radius, padding, radius, padding}, null, null));

        float density = Tools.getDensity(ctx);
        // Worked sizes: at density 2 the height is 60/2 + 1*20 = 50 px and the width is 30*2 + 20
        // = 80 px; at density 1 they are 30 and 60.
        shape.setIntrinsicHeight((int) (BASEINTRINSICHEIGHT / 2 + (density - 1) * padding));
        shape.setIntrinsicWidth((int) (BASEINTRINSICWIDTH * 2 + (density - 1) * padding));
        shape.getPaint().setColor(bgColor);

        TextView img = new TextView(ctx);
        img.setGravity(Gravity.CENTER);
        img.setTextColor(textColor);
        img.setText(ctx.getResources().getString(R.string.bike_mode));

        img.setBackgroundDrawable(shape);

        return img;
    }

    protected View createLineIcon(Line line, int size) {

        if (getContext() == null) {
            return null;
        }

        int bgColor = line.getLineColor();
        int textColor = line.getTextLineColor();

        // As an ARGB int, -1 is opaque white, and that value falls back to dark grey with white
        // text.
        if (bgColor == -1) {
            bgColor = getResources().getColor(R.color.grey_dark);
            textColor = getResources().getColor(R.color.white);
        }

        int dp = (int) Tools.convertDpToPixel(5, getContext());

        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(
                new float[] {dp, dp, dp, dp, dp, dp, dp, dp},
                null, null));

        // The badge is three quarters as tall as it is wide; for example, size 40 gives an
        // intrinsic 40x30. The layout then wraps the width and fixes the height at 30.
        int baseHeight = (int) (size * 0.75);

        shape.setIntrinsicHeight(baseHeight);
        shape.setIntrinsicWidth(size);
        shape.getPaint().setStrokeWidth(2.0f);
        shape.getPaint().setColor(bgColor);

        TextView txt = new TextView(getContext());
        txt.setId(R.id.idIconLine);
        txt.setGravity(Gravity.CENTER);
        txt.setTextColor(textColor);
        txt.setText(line.getSname());
        // Icons smaller than the default line size get 12sp text, and all others get 15sp.
        if (size < getResources().getDimensionPixelSize(R.dimen.size_icon_line)) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        } else {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        }
        txt.setBackgroundDrawable(shape);

        if (Tools.isTooBright(textColor)) {
            txt.setShadowLayer(2, 0, 0, Color.BLACK);
        }
        txt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, baseHeight));

        setLineTextViewPadding(size, txt);

        // Only network 11 allows two lines of text; every other network is limited to one.
        if (Parameters.getNetwork(getContext()) != 11) {
            txt.setMaxLines(1);
        } else {
            txt.setMaxLines(2);
        }

        // Attaches auto-fitting so the text shrinks to fit inside the badge bounds.
        AutofitHelper.create(txt);

        return txt;
    }

    /**
     * The default padding is 8dp horizontal and 2dp vertical. Only a size exactly equal to the
     * small dimension gets 4dp and 1dp, so other small sizes keep the default.
     */
    private void setLineTextViewPadding(int size, TextView txt) {

        Context context = getContext();

        int paddingH = (int) Tools.convertDpToPixel(8, context);
        int paddingV = (int) Tools.convertDpToPixel(2, context);

        if (size == getResources().getDimensionPixelSize(R.dimen.small_size_icon_img_mode)) {
            paddingH = (int) Tools.convertDpToPixel(4, context);
            paddingV = (int) Tools.convertDpToPixel(1, context);
        }

        txt.setPadding(paddingH, paddingV, paddingH, paddingV);
    }

    /**
     * GONE removes the indicator's space, unlike the INVISIBLE state that clear and build leave.
     */
    public void disableTrafficIcon() {
        if (warningLine != null) {
            warningLine.setVisibility(GONE);
        }
    }

    /**
     * Passing false also uses GONE, so the hidden indicator frees its space.
     */
    public void showTrafficIcon(boolean shouldBeShow) {
        if (warningLine != null) {
            warningLine.setVisibility(shouldBeShow ? VISIBLE : GONE);
        }
    }


}
