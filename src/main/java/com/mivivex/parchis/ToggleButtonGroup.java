/*
 * Builds a horizontal row of radio buttons from XML attributes and unchecks the others whenever
 * one becomes checked, mapping the checked position to a string value. The attribute constructor
 * reads labels, optional values, left, middle and right backgrounds and text styling, creates one
 * button per label and checks the first. setSelectedValue and getSelectedValue translate between
 * values and positions.
 */
package com.mivivex.parchis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Extensión de RadioGroup para toggle buttons.
 */
public class ToggleButtonGroup extends RadioGroup implements CompoundButton.OnCheckedChangeListener {

	private CharSequence[] labels;
	/**
	 * Parallel to labels by index; falls back to the labels themselves when no values are given.
	 */
	private CharSequence[] values;
	private Drawable[] backgrounds;
	private int textColor;
	private int textAparence;
	private RadioButton[] radioButtons;

	/**
	 * Leaves every array null, so the value methods work only after the attribute constructor.
	 */
	@SuppressWarnings("unused")
  public ToggleButtonGroup(Context context) {
		super(context);
	}

	public ToggleButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(RadioGroup.HORIZONTAL);

 		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.ToggleButtonGroup,
				0, 0);
      
		try {
			// etiquetas
			labels = a.getTextArray(R.styleable.ToggleButtonGroup_buttonLabels);
			if (labels == null)
				throw new IllegalArgumentException("ButtonLabels preference is not specified");
			// valores
			values = a.getTextArray(R.styleable.ToggleButtonGroup_buttonValues);
			if (values == null)
				values = labels;
			// fondos: primero, intermedios y último
			backgrounds = new Drawable[labels.length];
      backgrounds[0] = a.getDrawable(R.styleable.ToggleButtonGroup_backgroundLeft);
      for(int i=1;i<backgrounds.length-1;i++)
        backgrounds[i] = a.getDrawable(R.styleable.ToggleButtonGroup_backgroundMiddle);
      backgrounds[labels.length-1] = a.getDrawable(R.styleable.ToggleButtonGroup_backgroundRight);
			// color y apariencia del texto
			textColor = a.getColor(R.styleable.ToggleButtonGroup_textColor, Color.WHITE);
			textAparence = a.getResourceId(R.styleable.ToggleButtonGroup_textAparence, android.R.style.TextAppearance_Small);
		} finally {
			// Recycling in finally returns the TypedArray even when the labels are missing.
			a.recycle();
		}

		radioButtons = new RadioButton[labels.length];
		for(int i=0; i<labels.length; i++) {
			RadioButton rb = new RadioButton(context);
			rb.setText(labels[i]);
			rb.setBackgroundDrawable(backgrounds[i]);
      // An empty drawable replaces the radio circle so only the background shows.
      rb.setButtonDrawable(R.drawable.vacio);
			rb.setPadding(5, 5, 5, 5);
			rb.setTextAppearance(context, textAparence);
			rb.setTextColor(textColor);
			rb.setOnCheckedChangeListener(this);
			addView(rb);
			radioButtons[i] = rb;
		}

		radioButtons[0].setChecked(true);
	}

	public void setSelectedValue(Integer value) {
		setSelectedValue(String.valueOf(value));
	}

	/**
	 * Checks every button whose value matches, and each check makes onCheckedChanged clear the
	 * rest; a null or unmatched value leaves the selection unchanged.
	 */
	public void setSelectedValue(String value) {
		if (value != null) {
			for(int i = 0; i < values.length; i++)
				if (value.equals(values[i]))
					radioButtons[i].setChecked(true);
		}
	}

	/**
	 * Returns the value of the first checked button, or null when none is checked.
	 */
	public String getSelectedValue() {
		for(int i = 0; i < radioButtons.length; i++)
			if (radioButtons[i].isChecked())
				return values[i].toString();
		return null;
	}

	public Integer getSelectedValueInteger() {
		// Integer.valueOf throws NumberFormatException when the value is not numeric or nothing is
		// checked.
		return Integer.valueOf(getSelectedValue());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			processRadioButtonClick(buttonView);
	}

	/**
	 * Identity comparison skips the button that fired; unchecking the others fires
	 * onCheckedChanged with false, which does nothing, so the calls don't recurse.
	 */
	private void processRadioButtonClick(CompoundButton buttonView) {
		for(RadioButton rb: radioButtons) {
			if (rb != buttonView)
				rb.setChecked(false);
		}
	}
}
