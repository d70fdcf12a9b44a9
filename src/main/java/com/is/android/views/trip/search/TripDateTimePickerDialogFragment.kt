/*
 * Shows a dialog with a day wheel and a time wheel, and reports the chosen moment through
 * OnTripDateTimePicked. newInstance packs the title, start date and entire-day flag into arguments
 * and hands over the listener. onCreate resolves the listener and the date, and
 * onSaveInstanceState keeps that date across recreation. onCreateDialog builds day labels from the
 * network's past and future day limits and snaps the time wheel to the network's minute interval.
 * On OK it rebuilds a Date from today plus the wheel indexes.
 */
package com.`is`.android.views.trip.search

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.sharedextensions.gone
import com.`is`.android.tools.Tools

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class TripDateTimePickerDialogFragment : DialogFragment() {

	companion object {

		/**
		 * Turns the minute wheel into an index wheel where index i shows i * minuteStep,
		 * zero-padded. With step 15 the range is 0..3, showing "00", "15", "30" and "45", so
		 * callers multiply the wheel value by the step to get minutes.
		 */
		private fun setTimePickerMinuteInterval(numberPicker: NumberPicker, minuteStep: Int) {
			val lMaxValue = 60 / minuteStep - 1
			val lMinValue = 0
			val lData = ((lMinValue..60) step minuteStep).map { "%02d".format(it) }.toTypedArray()

			numberPicker.minValue = lMinValue
			numberPicker.maxValue = lMaxValue
			numberPicker.displayedValues = lData
		}

		fun newInstance(dialogTitle: String?, dateTime: Date, entireDayMode:Boolean = false, listener: OnTripDateTimePicked): TripDateTimePickerDialogFragment {
			val bundle = Bundle()
			bundle.putString("dialogTitle", dialogTitle)
			bundle.putLong("dateTimestamp", dateTime.time)
			bundle.putBoolean("entireDayMode", entireDayMode)

			val oTripDatePickerDialog = TripDateTimePickerDialogFragment()
			oTripDatePickerDialog.arguments = bundle
			// The listener lives only in this instance; after recreation onCreate finds it again.
			oTripDatePickerDialog.tripDateListener = listener
			return oTripDatePickerDialog
		}
	}

	interface OnTripDateTimePicked {
		fun onDateTimeSet(date: Date)
	}

	/**
	 * Not stored in the arguments, so after recreation it starts null.
	 */
	private var tripDateListener: OnTripDateTimePicked? = null
	private val dialogTitle by lazy { arguments?.getString("dialogTitle") }
	private val entireDayMode by lazy { arguments?.getBoolean("entireDayMode") ?: false }
	private lateinit var date: Date

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The first non-null match wins: the listener from newInstance, then the target fragment,
		// the parent fragment and finally the activity.
		tripDateListener = tripDateListener ?: targetFragment as? OnTripDateTimePicked ?: parentFragment as? OnTripDateTimePicked ?: activity as? OnTripDateTimePicked
		// A saved date wins over the original argument so that rotation keeps the date.
		val timestamp = savedInstanceState?.getLong("dateTimestamp") ?: arguments?.getLong("dateTimestamp")
		date = Date(timestamp ?: System.currentTimeMillis())
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putLong("dateTimestamp", date.time)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val oDialogView = LayoutInflater.from(context).inflate(R.layout.date_time_picker, null)
		val oMaxCal = GregorianCalendar()
		val oMinCal = GregorianCalendar()
		val nowCal = GregorianCalendar()
		val tomorrowCal = GregorianCalendar().apply {
			add(Calendar.DATE, 1)
		}
		val maxFuturDay = Contents.get().network!!.maxFuturDay
		// A limit of -1 means no past days, so the list starts today.
		val maxPastDays = if (Contents.get().network!!.maxPastDays != -1) {
			Contents.get().network!!.maxPastDays
		} else {
			0
		}

		if (maxFuturDay != -1) {
			oMaxCal.add(Calendar.DATE, maxFuturDay)
		}

		if (maxPastDays != -1) {
			oMinCal.add(Calendar.DATE, -maxPastDays)
		} else {
			oMinCal.time = nowCal.time
		}

		val lFormat: SimpleDateFormat = SimpleDateFormat(context!!.resources.getString(R.string.trip_search_date_picker_format), Locale.getDefault())
		val tempDateList = mutableListOf<String>()
		// Adds one label per day from oMinCal to oMaxCal inclusive; with 2 past and 3 future days
		// that gives 6 labels, with today at index 2.
		while (oMinCal.time.time <= oMaxCal.time.time) {
			if (nowCal.time == oMinCal.time) {
				tempDateList.add(getString(R.string.today))
			} else if (tomorrowCal.time == oMinCal.time) {
				tempDateList.add(getString(R.string.tomorrow))
			} else {
				tempDateList.add(lFormat.format(oMinCal.time))
			}
			oMinCal.add(Calendar.DATE, 1) // insert dates until min reaches max
		}

		val datePicker = oDialogView.findViewById<NumberPicker>(R.id.datePicker)
		Tools.setDividerColor(datePicker)
		datePicker.minValue = 0
		datePicker.maxValue = tempDateList.size - 1
		datePicker.displayedValues = tempDateList.toTypedArray()
		// Index of today in the list, since the list starts maxPastDays days before now.
		val dateRefToUse = 0 + maxPastDays
		datePicker.value = dateRefToUse
		datePicker.wrapSelectorWheel = false

		val timePicker = oDialogView.findViewById<TimePicker>(R.id.timePicker)
		timePicker.setIs24HourView(DateFormat.is24HourFormat(context))

		val system = Resources.getSystem()
		// Reaches the TimePicker's inner wheels through the framework's id names so they can be
		// styled and the minute wheel re-ranged.
		val hoursNumberPicker = timePicker.findViewById<NumberPicker>(system.getIdentifier("hour", "id", "android"))
		val minutesNumberPicker = timePicker.findViewById<NumberPicker>(system.getIdentifier("minute", "id", "android"))
		Tools.setDividerColor(hoursNumberPicker)
		Tools.setDividerColor(minutesNumberPicker)
		//Force minutes to be a multiple of a given minute interval
		val minuteInterval = Contents.get().network!!.timePickerMinuteInterval
		setTimePickerMinuteInterval(minutesNumberPicker, minuteInterval)

		if (entireDayMode){
			timePicker.gone()
		}

		val ddCalendar = GregorianCalendar()
		val defDateCal = GregorianCalendar()
		// Only month and day are compared with today, not the year. Today's and tomorrow's
		// formatted labels never appear in the list because those days show words, so a date for
		// tomorrow misses indexOf and lands on today + 1, which is tomorrow; a date outside the
		// range lands there too.
		defDateCal.time = date

		//Today
		if (defDateCal.get(Calendar.MONTH) == ddCalendar.get(Calendar.MONTH) && defDateCal.get(Calendar.DAY_OF_MONTH) == ddCalendar.get(Calendar.DAY_OF_MONTH)) {
			datePicker.value = dateRefToUse
		} else {
			//Not today and the date is not in the list
			if (tempDateList.indexOf(lFormat.format(date)) == -1) {
				datePicker.value = dateRefToUse + 1
			} else {
				//Normal, set desired date
				datePicker.value = tempDateList.indexOf(lFormat.format(date))
			}
		}

		// Rounds up to the next multiple of the interval and keeps exact multiples: with interval
		// 15, 10:37 gives 52 and index 51 / 15 = 3, shown as 10:45, while 10:30 gives 45 and index
		// 2, shown as 10:30.
		val minuteToPick = date.minutes + minuteInterval
		var hourToPick = date.hours
		//When minutes go past 60, the hour goes up; past midnight the day wheel moves to the next day
		if (minuteToPick > 60) {
			hourToPick++
			if (hourToPick == 24) {
				// Moves the day wheel, not the stored date, when the rounded time crosses midnight,
				// so a recreated dialog does not move it again.
				datePicker.value = datePicker.value + 1
				hourToPick = 0
			}
		}

		timePicker.currentHour = hourToPick
		// This is a wheel index, not minutes, matching setTimePickerMinuteInterval.
		timePicker.currentMinute = (minuteToPick - 1) / minuteInterval

		if (!DateFormat.is24HourFormat(context)) {
			// The AM/PM wheel exists only in 12-hour mode, so it is styled only then.
			val amPmPicker = timePicker.findViewById<NumberPicker>(system.getIdentifier("amPm", "id", "android"))
			Tools.setDividerColor(amPmPicker)
		}

		oDialogView.findViewById<TextView>(R.id.title).text = dialogTitle
		val oBuilder = AlertDialog.Builder(requireActivity())
			.setView(oDialogView)
			.setCancelable(true)
			.setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int ->
				val newCal = GregorianCalendar()
				// Rebuilds the day as now minus maxPastDays plus the wheel index, so index
				// maxPastDays gives today and each step adds one day.
				newCal.add(Calendar.DATE, -maxPastDays)
				newCal.add(Calendar.DATE, datePicker.value)

				if(entireDayMode){
					// Entire-day mode reports midnight of the chosen day and ignores the hidden
					// time wheel.
					newCal.set(Calendar.HOUR_OF_DAY, 0)
					newCal.set(Calendar.MINUTE, 0)
					newCal.set(Calendar.SECOND, 0)
				}else{
					newCal.set(Calendar.HOUR_OF_DAY, timePicker.currentHour)
					// Converts the wheel index back to minutes; index 3 with interval 15 gives 45.
					newCal.set(Calendar.MINUTE, timePicker.currentMinute * minuteInterval)
				}

				tripDateListener?.onDateTimeSet(newCal.time)
			}
			.setNegativeButton(android.R.string.cancel, null)

		return oBuilder.create()
	}
}
