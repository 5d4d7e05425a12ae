/*
 * Shows a date picker and a 24-hour time picker in a dialog that starts at the current time. The
 * five int fields hold the last accepted date and time. Ok copies the pickers into them and fires
 * the accept event. Cancel writes them back into the pickers, so edits the user cancels are
 * dropped. getFormatedDate, getCalDate and Year() through Minute() read the pickers directly, not
 * those fields.
 */
package android.requisites.views;

import android.app.Dialog;
import android.content.Context;
import android.requisites.R;
import android.requisites.event.BaseEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CustomDateDialog extends Dialog {
    private DatePicker DatePick;
    private TimePicker TimePick;
    private int Year;
    private int Month;
    /**
     * Month is zero-based, as in Calendar and DatePicker, so March is stored as 2.
     */
    private int Day;
    private int Hour;
    private int Minute;
    /**
     * Field initializers run before the constructor body, so both listeners exist when the buttons
     * are wired. They read OnAccept only at click time, so it is set by the time a click happens.
     */
    private View.OnClickListener ClickerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // restore the previously accepted date and time
            setDateTime(Year, Month, Day, Hour, Minute);
            cancel();
        }
    };
    private View.OnClickListener ClickerOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Year = DatePick.getYear();
            Month = DatePick.getMonth();
            Day = DatePick.getDayOfMonth();
            Hour = TimePick.getCurrentHour();
            Minute = TimePick.getCurrentMinute();
            if (OnAccept != null) {
                // Called with no arguments, and its return value is ignored. It runs before the
                // dialog closes, so the handler can still read the pickers through the getters.
                OnAccept.doStuff();
            }
            cancel();
        }
    };
    private BaseEvent OnAccept;

    public CustomDateDialog(Context context, BaseEvent onAcc) {
        super(context);
        setContentView(R.layout.custom_date_dialog);
        DatePick = (DatePicker) findViewById(R.id.dialog_datepicker);
        TimePick = (TimePicker) findViewById(R.id.dialog_timepicker);
        // Hours run from 0 to 23, matching HOUR_OF_DAY and the HH pattern used in getFormatedDate.
        TimePick.setIs24HourView(true);
        // Seeds both the accepted fields and the pickers, so a Cancel before any Ok returns the
        // pickers to the opening time.
        setTimeToday();

        Button bt = (Button) findViewById(R.id.btnDateDialogOk);
        bt.setOnClickListener(ClickerOk);

        bt = (Button) findViewById(R.id.btnDateDialogCancel);
        bt.setOnClickListener(ClickerCancel);

        OnAccept = onAcc;
    }

    public void setTimeToday() {
        Calendar c = Calendar.getInstance();
        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH);
        Day = c.get(Calendar.DAY_OF_MONTH);
        Hour = c.get(Calendar.HOUR_OF_DAY);
        Minute = c.get(Calendar.MINUTE);

        // A null listener means picker changes are not reported. Values are read only when asked
        // for.
        DatePick.init(Year, Month, Day, null);
        TimePick.setCurrentHour(Hour);
        TimePick.setCurrentMinute(Minute);
    }

    public void setDateTime(int year, int month, int day, int hour, int minute) {
        Year = year;
        Month = month;
        Day = day;
        Hour = hour;
        Minute = minute;

        DatePick.init(year, month, day, null);
        TimePick.setCurrentHour(hour);
        TimePick.setCurrentMinute(minute);
    }

    public String getFormatedDate() {
        Calendar c = new GregorianCalendar(DatePick.getYear(), DatePick.getMonth(), DatePick.getDayOfMonth(),
                TimePick.getCurrentHour(), TimePick.getCurrentMinute());
        // Day, month, hour and minute are padded to two digits. For example, month index 2, hour 9
        // and minute 5 print as 03 and 09:05. Seconds are never shown.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN);
        return sdf.format(c.getTime());
    }

    /**
     * Built in the default time zone with seconds set to zero. It uses the pickers' current values
     * even if they were never accepted with Ok.
     */
    public Calendar getCalDate() {
        return new GregorianCalendar(DatePick.getYear(), DatePick.getMonth(), DatePick.getDayOfMonth(),
                TimePick.getCurrentHour(), TimePick.getCurrentMinute());
    }

    public int Year() {
        return DatePick.getYear();
    }

    public int Month() {
        return DatePick.getMonth();
    }

    public int Day() {
        return DatePick.getDayOfMonth();
    }

    public int Hour() {
        return TimePick.getCurrentHour();
    }

    public int Minute() {
        return TimePick.getCurrentMinute();
    }

}
