/*
 * A row made of an icon, a label and a switch whose appearance follows the checked state. The on
 * and off texts and drawables come from XML attributes, and setState applies the matching pair and
 * sets the switch. Because the view listens to its own switch, a user toggle comes back through
 * setState, which keeps the icon, the text and the switch in step. The editable flag controls
 * whether the switch is visible.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.is.android.R;

public class UserPreferencesSwitchView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

  private ImageView mImageView;
  private TextView mTextView;
  private SwitchCompat mSwitch;
  private String mTextOn;
  private String mTextOff;
  private Drawable mImgOff;
  private Drawable mImgOn;
  private Boolean mEditable;

  public UserPreferencesSwitchView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Loading the attributes
    TypedArray styled = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwitchPreferenceView,
        0, 0);

    try {
      mTextOn = styled.getString(R.styleable.SwitchPreferenceView_text_on);
      mTextOff = styled.getString(R.styleable.SwitchPreferenceView_text_off);
      mImgOff = styled.getDrawable(R.styleable.SwitchPreferenceView_img_off);
      mImgOn = styled.getDrawable(R.styleable.SwitchPreferenceView_img_on);
      mEditable = styled.getBoolean(R.styleable.SwitchPreferenceView_editable, true);
    } finally {
      // Recycling in finally releases the TypedArray even if a read throws.
      styled.recycle();
    }

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Attaching to this layout makes the inflated children its own, and initComponent must run
    // afterwards so findViewById can find them.
    inflater.inflate(R.layout.user_preferences_switch_view, this, true);

    initComponent();
  }

  private void initComponent() {

    mImageView = findViewById(R.id.ic_preference);
    mTextView = findViewById(R.id.txt_preference);
    mSwitch = findViewById(R.id.switch_preference);

    // At construction a non-editable switch is GONE, so it takes no space; setEditable uses
    // INVISIBLE instead, which keeps the space.
    if (!mEditable) mSwitch.setVisibility(View.GONE);

    mSwitch.setOnCheckedChangeListener(this);
    // Every row starts in the off state.
    setState(false);
  }

  /**
   * setChecked calls the listener only when the state actually changes, and that listener calls
   * setState again with the same value. The second setChecked then changes nothing, so the two
   * never loop.
   */
  public void setState(boolean isChecked) {

    if (isChecked) {
      mImageView.setBackground(mImgOn);
      mTextView.setText(mTextOn);
      mSwitch.setChecked(true);
    } else {
      mImageView.setBackground(mImgOff);
      mTextView.setText(mTextOff);
      mSwitch.setChecked(false);
    }

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    setState(isChecked);
  }

  public void setEditable(Boolean b){
    this.mEditable = b;
    if (mEditable){
      mSwitch.setVisibility(VISIBLE);
    }else{
      mSwitch.setVisibility(INVISIBLE);
    }
  }
}
