/*
 * Feeds a spinner whose list holds a placeholder text as its final entry, hidden from the count so
 * it can be shown as the closed spinner's text without appearing in the drop-down. When a ULB name
 * is given, each shown item is prefixed with it, and touches on drop-down rows are reported to one
 * registered listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import interfaces.CustomSpinnerItemSelectedListener;

import java.util.Collection;
import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<String> {

	private CustomSpinnerItemSelectedListener mListener;
	String placeHolderText;
	Typeface font;
	String ulbName = null;

	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<String> data, String placeHolder, Typeface font) {
		super(context, textViewResourceId, data);
		// Appended after the data so it sits at index getCount(), one past the last visible item.
		add(placeHolder);
		placeHolderText = placeHolder;
		this.font = font;
	}
	
	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<String> data, String placeHolder, Typeface font, String ulbName) {
		super(context, textViewResourceId, data);
		add(placeHolder);
		placeHolderText = placeHolder;
		this.font = font;
		this.ulbName = ulbName;
	}

	public void setItemClickListener(
			CustomSpinnerItemSelectedListener listener) {
		// Only the first non-null listener is kept; later calls are ignored.
		if (mListener == null && listener != null) {
			this.mListener = listener;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (v instanceof TextView) {
			// Position getCount() is the placeholder, which is shown without the prefix; with
			// ulbName "A" and item "x" a data row reads "A-x".
			if (position != getCount() && ulbName != null) {
				((TextView) v).setText(ulbName + "-" + getItem(position));
			}
			((TextView) v).setTypeface(font);
			((TextView) v).setTextColor(Color.parseColor("#929ba1"));
			((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
			v.setPadding(20, 0, 0, 0);
		}

		return v;
	}

	@Override
	public View getDropDownView(final int position, View convertView,
			ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		if (v instanceof TextView) {
			((TextView) v).setTypeface(font);
			if (ulbName != null) {
				((TextView) v).setText(ulbName+"-"+ getItem(position));
			}
			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View touchedView, MotionEvent event) {
					if (mListener != null) {
						mListener.onItemClicked(position,
								((TextView) touchedView).getText().toString());
					}
					// Returning false leaves the touch unconsumed, so the spinner still handles
					// the selection itself.
					return false;
				}
			});
		}

		return v;
	}

	// The placeholder is kept as the last item and hidden from the count
	@Override
	public int getCount() {
		return super.getCount() - 1;
	}

	@Override
	public void addAll(Collection<? extends String> collection) {
		super.addAll(collection);
		// Re-appending keeps the placeholder last after new data is added.
		add(placeHolderText);
	}
}
