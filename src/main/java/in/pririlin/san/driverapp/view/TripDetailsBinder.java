/*
 * Adapts the list of string maps built by TripDetailsActivity.refreshView to trip_list_row views
 * for the trip ListView. getView reuses a recycled row through the ViewHolder stored in its tag.
 * It then fills in the date and CRN, the row number, the minimum fare, the addresses, a
 * customer-called badge and a driver-response badge. The badge text and colours are chosen from
 * the driverResponse value, and accepted trips show the rounded accepted amount. Rows are
 * addressed only by position: getItem returns null and getItemId returns 0, and click handling
 * stays in the activity.
 */
package in.pririlin.san.driverapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.common.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class TripDetailsBinder extends BaseAdapter {
    final String TAG = getClass().getSimpleName();
    /**
     * One map per row, keyed by the names refreshView uses (feID, tripTime, minFare and so on).
     * The list is held, not copied, and the count follows its size.
     */
    List<HashMap<String, String>> tripResultsList;
    LayoutInflater inflater;
    /**
     * Holds whichever row was bound last. Each getView reassigns it before use, so it carries
     * nothing between calls.
     */
    ViewHolder holder;

    public TripDetailsBinder(TripDetailsActivity activity, List<HashMap<String, String>> tripResultsList) {
        this.tripResultsList = tripResultsList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return tripResultsList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if(convertView==null){
            // Inflating with a null parent ignores the root's layout parameters from XML. The
            // holder caches the seven views so that recycled rows skip the lookups.
            vi = inflater.inflate(R.layout.trip_list_row, null);
            holder =new ViewHolder();
            holder.tripId = vi.findViewById(R.id.textview_date_tripid);
            holder.listNo = vi.findViewById(R.id.textview_list_number);
            holder.fare = vi.findViewById(R.id.textview_amount);
            holder.fromAddress = vi.findViewById(R.id.textview_from_address);
            holder.toAddress = vi.findViewById(R.id.textview_to_address);
            holder.driverResponse = vi.findViewById(R.id.textview_driver_response);
            holder.customerResponse = vi.findViewById(R.id.textview_customer_response);
            vi.setTag(holder);
        }else{
            holder=(ViewHolder)vi.getTag();
        }

        String feID = tripResultsList.get(position).get("feID");
        // tripTime is epoch milliseconds as a string and must parse as a long. The <br> in the
        // HTML splits the formatted date and the CRN onto two lines.
        String feIdHtml = CommonUtils.ConvertMillisToDateTime(Long.parseLong(tripResultsList.get(position).get("tripTime")))
                +" <br> CRN: " + feID;
        holder.tripId.setText(Html.fromHtml(feIdHtml));
        // Row numbers are one-based: position 0 shows 1.
        holder.listNo.setText(String.valueOf(position+1));

        holder.fare.setText("\u20B9"+ tripResultsList.get(position).get("minFare"));

        holder.fromAddress.setText(tripResultsList.get(position).get("fromAddress"));

        holder.toAddress.setText(tripResultsList.get(position).get("toAddress"));

        /*
         * Check for Driver Response..
         */
        String driverResponse = tripResultsList.get(position).get("driverResponse");
        Log.e("Tom_fdriverResponse ==",String.valueOf(driverResponse));
        // This raw text is only a first setting. Every branch below replaces it with a label or
        // amount, and a null value gets "Waiting...".
        holder.driverResponse.setText(driverResponse);

        /*
         * Check for Customer Call Status
         */
        String customerResponse = tripResultsList.get(position).get("customerCalledStatus");

        /*
         * Show whether the customer has been called
         */
        if(customerResponse != null && customerResponse.equals("Called")) {
            holder.customerResponse.setText(R.string.trip_called);
            holder.customerResponse.setBackgroundResource(R.color.colorbuttonready);
        } else {
            holder.customerResponse.setText(R.string.trip_not_called);
            holder.customerResponse.setBackgroundResource(R.color.colorbuttonbusy);
        }

        holder.customerResponse.setTextColor(Color.WHITE);
        holder.customerResponse.setTextSize(15);

        /*
         * Check for Driver Accepted Amount based on
         * Driver Accepted Response.
         */
        String driverAccAmount = tripResultsList.get(position).get("driverFare");
        String driverResponseStatus = tripResultsList.get(position).get("driverResponse");

        // The text colour is reset on every bind because a recycled row may still carry the black
        // text of a waiting trip.
        holder.driverResponse.setTextColor(Color.parseColor("#ffffff"));
        holder.driverResponse.setAllCaps(true);

        if(tripResultsList.get(position).get("driverResponse") != null) {
            if(tripResultsList.get(position).get("driverResponse").equals(CommonUtils.TRIP_ACCEPTED)) {
                // An accepted trip with no amount, including the literal text "null", is shown
                // with the timed-out label and colour.
                if(driverAccAmount == null || driverAccAmount.isEmpty() || driverAccAmount.equals("null")) {
                    holder.driverResponse.setText(R.string.trip_timedout);
                    holder.driverResponse.setBackgroundColor(Color.rgb(153, 204, 255));
                }else{
                    // The amount is parsed as a float and rounded to a whole rupee: "249.6"
                    // becomes 250 and shows as ₹250. Text that is not a number throws here.
                    driverAccAmount = "\u20B9"+ String.valueOf(Math.round(Float.parseFloat(driverAccAmount)));
                    holder.driverResponse.setText(driverAccAmount);
                    holder.driverResponse.setBackgroundResource(R.color.colorbuttonready);
                }
            } else if(tripResultsList.get(position).get("driverResponse").equals(CommonUtils.TRIP_REJECTED)) {
                holder.driverResponse.setText(R.string.trip_rejected_by_driver);
                holder.driverResponse.setBackgroundResource(R.color.colorbuttonbusy);
            } else if (tripResultsList.get(position).get("driverResponse").equals(CommonUtils.TRIP_WAITING)) {
                holder.driverResponse.setText(R.string.trip_wait);
                holder.driverResponse.setBackgroundColor(Color.rgb(255, 255, 102));
                holder.driverResponse.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.driverResponse.setText(R.string.trip_timedout);
                holder.driverResponse.setBackgroundColor(Color.rgb(153, 204, 255));
            }
            // Waiting keeps its black text on yellow.
            if (!CommonUtils.TRIP_WAITING.equals(driverResponseStatus)) {
                holder.driverResponse.setTextColor(Color.WHITE);
            }
            holder.driverResponse.setTextSize(15);
        } else {
            // A null response is treated as waiting, with the same yellow badge and black text,
            // but with fixed English text instead of the string resource.
            holder.driverResponse.setBackgroundColor(Color.rgb(255, 255, 102));
            holder.driverResponse.setText("Waiting...");
            holder.driverResponse.setTextColor(Color.parseColor("#000000"));
        }
        return vi;
    }
    static class ViewHolder{
        TextView tripId, listNo, fare, fromAddress, toAddress, driverResponse, customerResponse;
    }
}
