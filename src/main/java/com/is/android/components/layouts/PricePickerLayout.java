/*
 * Shows an integer price held in hundredths of a currency unit, formatted in the default locale's
 * currency, with minus and plus buttons that move it by a step and clamp it between a minimum and
 * maximum. The constructor inflates the layout and zeroes the value and bounds. setRoadInfos then
 * loads bounds, value and step together and fills in the recommended-price line. The plain setters
 * change fields only, so the display catches up only after refreshText.
 */
package com.is.android.components.layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.trip.results.pathinfo.RoadInfos;

import java.text.NumberFormat;

public class PricePickerLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View mConvertView;
    private TextView recommendedPrice;

    private int currentValue;
    private int valueStep;
    private int valueMin;
    private int valueMax;

    private TextView valueNumber;

    private ImageButton iconPlus;
    private ImageButton iconMinus;

    private RoadInfos roadInfos;

    public PricePickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.price_picker_view, this);
        valueNumber = mConvertView.findViewById(R.id.value);
        recommendedPrice = mConvertView.findViewById(R.id.priceRecommanded);

        iconMinus = findViewById(R.id.ic_minus);
        iconMinus.setOnClickListener(this);
        // A zero color makes the button backgrounds fully transparent.
        iconMinus.setBackgroundColor(0);

        iconPlus = findViewById(R.id.ic_plus);
        iconPlus.setOnClickListener(this);
        iconPlus.setBackgroundColor(0);

        initValue();
    }

    /**
     * Removing the listeners makes taps do nothing, but the buttons keep their current visibility.
     */
    public void disablePicker() {
        int color = mContext.getResources().getColor(R.color.grey_dark_light);
        valueNumber.setTextColor(color);

        iconPlus.setOnClickListener(null);
        iconMinus.setOnClickListener(null);
    }

    public void enablePicker() {
        valueNumber.setTextColor(Color.BLACK);

        iconPlus.setOnClickListener(this);
        iconMinus.setOnClickListener(this);
    }

    public void setValueMax(int valueMax) {
        this.valueMax = valueMax;
    }

    public void setValueMin(int valueMin) {
        this.valueMin = valueMin;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public void setValueStep(int valueStep) {
        this.valueStep = valueStep;
    }

    /**
     * For example, with a cost of 1250, the value reads as 12.50 in the local currency, and the
     * recommended-price text uses the same amount.
     */
    public void setRoadInfos(RoadInfos roadInfos) {
        this.roadInfos = roadInfos;

        this.valueMin = roadInfos.getRsmincost();
        this.valueMax = roadInfos.getRsmaxcost();
        this.currentValue = roadInfos.getRscost();
        this.valueStep = roadInfos.getRscoststep();

        updateTextView();

        // changeArrowPosition hides only the minus button when the value equals both bounds, so a
        // fixed price hides both buttons here instead.
        if (valueMax == valueMin) {
            iconMinus.setVisibility(INVISIBLE);
            iconPlus.setVisibility(INVISIBLE);
        } else {
            changeArrowPosition();
        }

        // The recommended-price view may be absent from the inflated layout, so it is
        // null-checked.
        if (recommendedPrice != null) {
            recommendedPrice.setText(String.format(getContext().getResources().getString(R.string.priceRecommended), NumberFormat.getCurrencyInstance().format((float) currentValue / 100)));
        }
    }

    private void initValue() {
        this.valueMax = 0;
        this.valueMin = 0;
        this.currentValue = 0;

        updateTextView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_minus) {
            valueBefore();
        } else if (id == R.id.ic_plus) {
            valueAfter();
        }
    }

    /**
     * Clamps to the minimum rather than wrapping. For example, 1100 with a step of 200 and a
     * minimum of 1000 gives 900, which becomes 1000, and then the minus button hides.
     */
    private void valueBefore() {
        currentValue = currentValue - valueStep;
        if (currentValue < valueMin) {
            currentValue = valueMin;
        }

        updateTextView();
        changeArrowPosition();
    }

    /**
     * Both buttons are shown first so that a button hidden at one bound reappears once the value
     * moves away from it.
     */
    private void changeArrowPosition() {
        iconMinus.setVisibility(VISIBLE);
        iconPlus.setVisibility(VISIBLE);
        if (currentValue == valueMin) {
            iconMinus.setVisibility(INVISIBLE);
        } else if (currentValue == valueMax) {
            iconPlus.setVisibility(INVISIBLE);
        }
    }

    /**
     * Clamps to the maximum in the same way that valueBefore clamps to the minimum.
     */
    private void valueAfter() {
        this.currentValue = this.currentValue + valueStep;
        if (this.currentValue > this.valueMax) {
            this.currentValue = this.valueMax;
        }

        updateTextView();
        changeArrowPosition();
    }

    private void updateTextView() {
        valueNumber.setText(NumberFormat.getCurrencyInstance().format((float) currentValue / 100));
    }

    /**
     * Call this after the individual setters, since they do not redraw the text or the buttons.
     */
    public void refreshText() {
        updateTextView();
        changeArrowPosition();
    }

    /**
     * This is true only once setRoadInfos has run.
     */
    public boolean hasPrice() {
        return roadInfos != null;
    }
}
