/*
 * Collects a from/to date range and exposes it as the public fromDate and todate fields. Each of
 * the two image buttons sets isFrom and then opens its own date picker. Both pickers share one
 * callback, and the callback reads isFrom to choose which text field and date to fill. Each picked
 * day is written as text, then parsed back with sdf and widened to whole-day bounds. Picking a
 * start before any end also sets the end to that same day.
 */
package com.bravedex.sims;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFilterDialog extends Dialog 
{

	EditText edit_from,edit_to;
	ImageButton icon_from,icon_to,close;
	boolean isFrom = false;
	Button done;
	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	private DatePickerDialog datePickerDialog1,datePickerDialog2;
	
	public Date fromDate,todate;
	
	private DatePickerDialog.OnDateSetListener dateSetCallBack = new DatePickerDialog.OnDateSetListener() {
	 
	    // Runs after either picker is confirmed, and reads the isFrom value set by the button that
	    // opened it.
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	    {
	    	// DatePicker months are zero-based, so one is added: day 5 and monthOfYear 2 give
	    	// "5/3/" followed by the year, and sdf's dd/MM/yyyy parses that back.
	    	String setdate = dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
	    	
	    	if(isFrom){
	    		edit_from.setText(setdate);
	    		try {
					fromDate = sdf.parse(setdate);
					
					// Without an earlier end date the range defaults to the single picked day, and
					// the end text field is filled to match.
					if(todate == null) {
						todate = sdf.parse(setdate);
						edit_to.setText(setdate);
					}
					
					// The start is set to 00:00 and the end to 23:59:59.999 so the range covers whole
					// days. An end date picked earlier is re-set to 23:59:59.999 here too.
					fromDate.setHours(0);
					fromDate.setMinutes(0);
					
					todate.setHours(23);
					todate.setMinutes(59);
					todate.setSeconds(59);
					todate.setTime(todate.getTime() / 1000 * 1000 + 999);
				
				} catch (ParseException e) {
					// On a parse failure the text field has already been updated, but the stored
					// date keeps its previous value.
					e.printStackTrace();
				}
	    	}
	    	else{
	    		edit_to.setText(setdate);
	    		try {
	    			// Picking an end date never changes fromDate, so an end before the start is
	    			// not rejected here.
	    			todate = sdf.parse(setdate);
					todate.setHours(23);
					todate.setMinutes(59);
					todate.setSeconds(59);
					todate.setTime(todate.getTime() / 1000 * 1000 + 999);
		    	} catch (ParseException e) {
					e.printStackTrace();
				}
	    	}
	    }
	};
	
	/**
	 * The callback only reads this format when a date is set, which is after construction
	 * finishes, so the declaration order does not matter.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	
	public DateFilterDialog(Context context) 
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_filter_dialog);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		edit_from = (EditText) findViewById(R.id.edit_from);
		edit_to = (EditText) findViewById(R.id.edit_to);
		icon_from = (ImageButton) findViewById(R.id.icon_form);
		icon_to = (ImageButton) findViewById(R.id.icon_to);
		done = (Button) findViewById(R.id.filter_done_button_1);
		close = (ImageButton) findViewById(R.id.filter_close_button_1);
		
		// Both pickers open on today's date.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
	    month = calendar.get(Calendar.MONTH);
	    day = calendar.get(Calendar.DAY_OF_MONTH);
	    
	    datePickerDialog1 = new DatePickerDialog(getContext(), dateSetCallBack, year, month, day);
	    datePickerDialog2 = new DatePickerDialog(getContext(), dateSetCallBack, year, month, day);
	    
	    close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateFilterDialog.this.dismiss();
			}
		});
	    
	    icon_from.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{	
					// The flag must be set before show, because the shared callback reads it only
					// when the date is confirmed.
					isFrom = true;
					showDatePicker(datePickerDialog1);
			}
		});
	    
	    
	    icon_to.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
					isFrom = false;
					showDatePicker(datePickerDialog2);
			}
		});
		
	}
	
	private void showDatePicker(DatePickerDialog datePickerDialog) 
	{
		// A null argument gets a fresh picker on the stored day; the new picker is kept only in
		// this local parameter, not in either field.
		if(datePickerDialog == null)
			datePickerDialog = new DatePickerDialog(getContext(), dateSetCallBack, year, month, day);
		
		datePickerDialog.show();
	}
}
