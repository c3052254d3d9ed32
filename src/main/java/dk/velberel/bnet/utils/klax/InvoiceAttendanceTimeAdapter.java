/*
 * Fills a RecyclerView with one row per invoice attendance entry, showing the date, the weekday,
 * the overtime, the actual check-in and check-out times, and status icons. The adapter holds the
 * list and a Context; UpdateData replaces both and triggers a full rebind. Each bind formats the
 * entry's date fields, then sets icon and text visibility in a fixed order. The override icon
 * comes first, then the absence-type branch, and last the not-checked-out marker, which overrides
 * what the branch set for the check-out image. Because getItemViewType returns the position, a
 * view holder is only reused for the same position.
 */
package dk.velberel.bnet.utils.klax;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.invoice.InvoiceAttendanceTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InvoiceAttendanceTimeAdapter extends RecyclerView.Adapter<InvoiceAttendanceTimeAdapter.InvoiceAttandanceItem> {

    /**
     * Entries are read by position; a null entry leaves its row's views as they were.
     */
    private List<InvoiceAttendanceTime> items;
    /**
     * Source of the hour and hours strings in the overtime label.
     */
    private Context context;

    public InvoiceAttendanceTimeAdapter(List<InvoiceAttendanceTime> items, Context context) {
        this.items = items;
        this.context = context;
    }

    // create a new view holder
    @Override
    public InvoiceAttendanceTimeAdapter.InvoiceAttandanceItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching (false) because the RecyclerView adds the row itself.
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_invoice_item, parent,
                false);
        InvoiceAttendanceTimeAdapter.InvoiceAttandanceItem viewHolder = new InvoiceAttendanceTimeAdapter.InvoiceAttandanceItem(headerView);
        return viewHolder;
    }

    /**
     * Looks each view up once per row so binding does not search the layout again.
     */
    public static class InvoiceAttandanceItem extends RecyclerView.ViewHolder {
        private TextView invoiceActualCheckIn;
        private TextView invoiceActualCheckOut;
        private TextView invoiceDate;
        private TextView invoiceWeekDay;
        private TextView dayOvertimeHours;
        private ImageView overrideIcon;
        private ImageView absenceIcon, illnessIcon, vacationIcon;
        private ImageView checkInActualImage, checkOutActualImage;
        private ImageView noCheckoutImage;

        public InvoiceAttandanceItem(View itemView) {
            super(itemView);

            invoiceActualCheckIn = itemView.findViewById(R.id.basis_for_invoice_actual_start);
            invoiceActualCheckOut = itemView.findViewById(R.id.basis_for_invoice_actual_end);
            invoiceDate = itemView.findViewById(R.id.basis_for_invoice_date);
            invoiceWeekDay = itemView.findViewById(R.id.basis_for_invoice_weekday);
            dayOvertimeHours = itemView.findViewById(R.id.basis_for_invoice_day_overtime);
            illnessIcon = itemView.findViewById(R.id.drawable_status_illness);
            vacationIcon = itemView.findViewById(R.id.drawable_status_vacation);
            absenceIcon = itemView.findViewById(R.id.drawable_status_absent);
            overrideIcon = itemView.findViewById(R.id.drawable_override_icon);
            checkInActualImage = itemView.findViewById(R.id.drawable_status_actual_checkin);
            checkOutActualImage = itemView.findViewById(R.id.drawable_status_actual_checkout);
            noCheckoutImage = itemView.findViewById(R.id.drawable_status_not_checked_out);

            // Same light, medium, dark-on-light style for all five text views; the check-out text
            // gets it again on every bind, after the not-checked-out branch may have turned it
            // red.
            NBStyle.textView(invoiceActualCheckIn, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
            NBStyle.textView(invoiceActualCheckOut, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
            NBStyle.textView(invoiceDate, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
            NBStyle.textView(invoiceWeekDay, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
            NBStyle.textView(dayOvertimeHours, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
        }

        /**
         * Static getters take the holder as an argument; the adapter reaches the views only
         * through them.
         */
        public static ImageView getAbsenceIcon(InvoiceAttandanceItem item) {
            return item.absenceIcon;
        }

        public static ImageView getCheckInActualImage(InvoiceAttandanceItem item) {
            return item.checkInActualImage;
        }

        public static ImageView getCheckOutActualImage(InvoiceAttandanceItem item) {
            return item.checkOutActualImage;
        }

        public static TextView getDayOvertimeHours(InvoiceAttandanceItem item) {
            return item.dayOvertimeHours;
        }

        public static ImageView getIllnessIcon(InvoiceAttandanceItem item) {
            return item.illnessIcon;
        }

        public static TextView getInvoiceActualCheckIn(InvoiceAttandanceItem item) {
            return item.invoiceActualCheckIn;
        }

        public static TextView getInvoiceActualCheckOut(InvoiceAttandanceItem item) {
            return item.invoiceActualCheckOut;
        }

        public static TextView getInvoiceDate(InvoiceAttandanceItem item) {
            return item.invoiceDate;
        }

        public static TextView getInvoiceWeekDay(InvoiceAttandanceItem item) {
            return item.invoiceWeekDay;
        }

        public static ImageView getNoCheckoutImage(InvoiceAttandanceItem item) {
            return item.noCheckoutImage;
        }

        public static ImageView getOverrideIcon(InvoiceAttandanceItem item) {
            return item.overrideIcon;
        }

        public static ImageView getVacationIcon(InvoiceAttandanceItem item) {
            return item.vacationIcon;
        }
    }

    /**
     * Illness shows its own icon and hides the times, the check icons and the other status icons.
     * The override and no-checkout markers are left for onBindViewHolder.
     */
    private void setIllnessViewVisibility(InvoiceAttandanceItem item, InvoiceAttendanceTime invoiceAttendanceTime) {
        InvoiceAttandanceItem.getIllnessIcon(item).setVisibility(View.VISIBLE);
        InvoiceAttandanceItem.getInvoiceActualCheckIn(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getInvoiceActualCheckOut(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getCheckInActualImage(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getCheckOutActualImage(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getAbsenceIcon(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getVacationIcon(item).setVisibility(View.GONE);
    }

    /**
     * Same layout as illness but with the vacation icon; invalidate asks for that icon to be
     * redrawn.
     */
    private void setDayOffViewVisibility(InvoiceAttandanceItem item, InvoiceAttendanceTime invoiceAttendanceTime) {
        InvoiceAttandanceItem.getVacationIcon(item).setVisibility(View.VISIBLE);
        InvoiceAttandanceItem.getInvoiceActualCheckIn(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getInvoiceActualCheckOut(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getCheckInActualImage(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getCheckOutActualImage(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getAbsenceIcon(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getIllnessIcon(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getVacationIcon(item).invalidate();
    }

    /**
     * The Unknown type shows the absence icon and hides the times and the other status icons.
     */
    private void setUnknownViewVisibility(InvoiceAttandanceItem item, InvoiceAttendanceTime invoiceAttendanceTime) {
        InvoiceAttandanceItem.getAbsenceIcon(item).setVisibility(View.VISIBLE);
        InvoiceAttandanceItem.getInvoiceActualCheckIn(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getInvoiceActualCheckOut(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getCheckInActualImage(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getCheckOutActualImage(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getIllnessIcon(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getVacationIcon(item).setVisibility(View.GONE);
    }

    /**
     * The None type is the only one that shows the times and both check icons; all status icons
     * are hidden.
     */
    private void setNoneViewVisibility(InvoiceAttandanceItem item, InvoiceAttendanceTime invoiceAttendanceTime) {
        InvoiceAttandanceItem.getCheckInActualImage(item).setVisibility(View.VISIBLE);
        InvoiceAttandanceItem.getCheckOutActualImage(item).setVisibility(View.VISIBLE);
        InvoiceAttandanceItem.getInvoiceActualCheckIn(item).setVisibility(View.VISIBLE);
        InvoiceAttandanceItem.getInvoiceActualCheckOut(item).setVisibility(View.VISIBLE);
        InvoiceAttandanceItem.getIllnessIcon(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getVacationIcon(item).setVisibility(View.GONE);
        InvoiceAttandanceItem.getAbsenceIcon(item).setVisibility(View.GONE);
    }

    /**
     * notifyDataSetChanged rebinds every row, since there is no record of which entries changed.
     */
    public void UpdateData(ArrayList<InvoiceAttendanceTime> items, Context context) {
        this.items = items;
        this.context = context;

        notifyDataSetChanged();
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(InvoiceAttandanceItem holder, int position) {
        // The position indexes the list directly, so the list must not change without a notify
        // call.
        InvoiceAttendanceTime item = items.get(position);
        if (item != null) {
            String invoiceActualCheckIn = item.CheckInTime;

            if (invoiceActualCheckIn != null) {
                // Cuts at the last colon to drop seconds: 08:15:00 becomes 08:15.
                invoiceActualCheckIn = invoiceActualCheckIn.substring(0, invoiceActualCheckIn.lastIndexOf(":"));
            }

            String invoiceActualCheckOut = item.CheckOutTime;

            if (invoiceActualCheckOut != null) {
                invoiceActualCheckOut = invoiceActualCheckOut.substring(0, invoiceActualCheckOut.lastIndexOf(":"));
            }
            Calendar cal = Calendar.getInstance();
            // CheckInDate is required; it is shown day first, as in dd-MM-yyyy.
            cal.setTime(item.CheckInDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String date = dateFormat.format(cal.getTime());
            InvoiceAttandanceItem.getInvoiceDate(holder).setText(date);

            // Full weekday name in the default locale, from the same check-in date.
            SimpleDateFormat getDate = new SimpleDateFormat("EEEE");
            String weekDay = getDate.format(item.CheckInDate);
            InvoiceAttandanceItem.getInvoiceWeekDay(holder).setText(weekDay);

            // Zero shows nothing, exactly 1 takes the singular unit and any other value the
            // plural: 3 gives a plus sign, 3 and the plural string.
            if (item.OvertimeHours == 0) {
                InvoiceAttandanceItem.getDayOvertimeHours(holder).setText("");
            } else if (item.OvertimeHours == 1) {
                InvoiceAttandanceItem.getDayOvertimeHours(holder).setText("+" + Integer.toString(item.OvertimeHours)
                        + " " + context.getResources().getString(R.string.timemanagement_hour));
            } else {
                InvoiceAttandanceItem.getDayOvertimeHours(holder).setText("+" + Integer.toString(item.OvertimeHours)
                        + " " + context.getResources().getString(R.string.timemanagement_hours));
            }
            int color = InvoiceAttandanceItem.getInvoiceActualCheckOut(holder).getCurrentTextColor();

            // Set on every bind so the icon does not keep an earlier entry's state.
            if (item.IsOverriden) {
                InvoiceAttandanceItem.getOverrideIcon(holder).setVisibility(View.VISIBLE);
            } else {
                InvoiceAttandanceItem.getOverrideIcon(holder).setVisibility(View.GONE);
            }

            // AbsenceType must be non-null, since switching on a null enum throws
            // NullPointerException.
            switch (item.AbsenceType) {
                case None:
                    String invoiceActualCheckInn = item.ActualCheckInTime;
                    // ActualCheckInTime and ActualCheckOutTime must be non-null and contain a
                    // colon; otherwise lastIndexOf returns -1 and substring throws.
                    invoiceActualCheckInn = invoiceActualCheckInn.substring(0, invoiceActualCheckInn.lastIndexOf(":"));

                    String invoiceActualCheckOutt = item.ActualCheckOutTime;
                    invoiceActualCheckOutt = invoiceActualCheckOutt.substring(0, invoiceActualCheckOutt.lastIndexOf(":"));

                    InvoiceAttandanceItem.getInvoiceActualCheckIn(holder).setText(invoiceActualCheckInn);
                    InvoiceAttandanceItem.getInvoiceActualCheckOut(holder).setText(invoiceActualCheckOutt);

                    setNoneViewVisibility(holder, item);
                    break;
                case Illness:
                    setIllnessViewVisibility(holder, item);
                    break;
                case DayOff:
                    setDayOffViewVisibility(holder, item);
                    break;
                case Unknown:
                    setUnknownViewVisibility(holder, item);
                    break;
            }

            if(item.ParentHasNotCheckedOut){// mark the entry when the parent has not checked out
                // Runs after the switch on purpose: the None branch has just made the check-out
                // image visible, and this hides it again.
                InvoiceAttandanceItem.getCheckOutActualImage(holder).setVisibility(View.GONE);
                InvoiceAttandanceItem.getInvoiceActualCheckOut(holder).setTextColor(Color.RED);
                InvoiceAttandanceItem.getNoCheckoutImage(holder).setVisibility(View.VISIBLE);

            } else {
                // Restores the normal style, since a red colour from an earlier bind of this
                // holder would otherwise stay.
                NBStyle.textView(InvoiceAttandanceItem.getInvoiceActualCheckOut(holder), NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
                InvoiceAttandanceItem.getNoCheckoutImage(holder).setVisibility(View.GONE);
            }
        }

        // Tag the row view with its time entry
        holder.itemView.setTag(item);
    }

    // Get the number of items to display
    @Override
    public int getItemCount() {
        // items must be non-null; an empty list shows no rows.
        return items.size();
    }

    // Each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps each holder bound to one position only.
        return position;
    }
}
