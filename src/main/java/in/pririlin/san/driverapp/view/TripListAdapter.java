/*
 * Binds TripInfo objects directly to trip_list_row views for a RecyclerView, using the same badge
 * rules as TripDetailsBinder for the driver response. Each bound row gets a click listener that
 * applies a five-minute timeout rule to the trip. If the trip has expired, it is saved as timed
 * out and read-only, and then TripRequestActivity opens with the trip's feId. Unlike the ListView
 * binder, this adapter shows the trip time as stored and the tripID rather than a formatted date
 * and CRN. It also takes the customer status text as is.
 */
package in.pririlin.san.driverapp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.model.dao.TripInfo;
import in.pririlin.san.driverapp.model.dao.TripInfoImpl;

import java.util.List;

public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.ViewHolder> {
    public final String TAG = getClass().getName();
    private LayoutInflater layoutInflater;
    /**
     * Held, not copied, so changes the caller makes to the list show after a notify, and
     * getItemCount follows its size.
     */
    private List<TripInfo> tripResultsList;
    Context ctx;
    public TripListAdapter(List<TripInfo> tripResultsList, Context ctx) {
        this.layoutInflater = LayoutInflater.from(ctx);
        this.tripResultsList = tripResultsList;
        // This context inflates rows, resolves the timed-out string and starts
        // TripRequestActivity.
        this.ctx = ctx;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's XML layout parameters and
        // leaves attachment to RecyclerView.
        View view = layoutInflater.inflate(R.layout.trip_list_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String tripId = tripResultsList.get(position).getTripID()     ;
        // Trip time is shown as stored, not formatted; the <br> puts the tripID on a second line.
        String feIdHtml = tripResultsList.get(position).getTripTime() + " <br> "+ tripId;
        holder.tripId.setText(Html.fromHtml(feIdHtml));
        holder.listNo.setText(String.valueOf(position+1));
        holder.fare.setText("\u20B9"+tripResultsList.get(position).getMinDayFare());
        holder.fromAddress.setText(tripResultsList.get(position).getFromAddress());
        holder.toAddress.setText(tripResultsList.get(position).getToAddress());
        // The status string is shown as stored, with no mapping to called or not-called labels.
        holder.customerResponse.setText(tripResultsList.get(position).getCustomerCalledStatus());
       String driverAccAmount = tripResultsList.get(position).getDriverAcceptedAmount();
       String driverResponse = tripResultsList.get(position).getDriverResponse();
       // White is set on every bind, as in the binder, so a recycled row does not keep black text.
       holder.driverResponse.setTextColor(Color.WHITE);
       if(driverResponse != null) {
           if(driverResponse.equals(CommonUtils.TRIP_ACCEPTED)) {
               if(driverAccAmount == null || driverAccAmount.isEmpty() || driverAccAmount.equals("null")) {
                   // As in the binder, an accepted trip with no amount shows the timed-out label.
                   driverAccAmount = ctx.getString(R.string.trip_timedout);
               }else{
                   // For example, "180.4" rounds to 180 and shows as ₹180. The amount and the
                   // timed-out text of an accept with no amount both get the colorbuttonready
                   // background.
                   driverAccAmount = "\u20B9"+ String.valueOf(Math.round(Float.parseFloat(driverAccAmount)));
               }
               holder.driverResponse.setText(driverAccAmount);
               holder.driverResponse.setBackgroundResource(R.color.colorbuttonready);
           } else if(driverResponse.equals(CommonUtils.TRIP_REJECTED)) {
               holder.driverResponse.setText(R.string.trip_rejected_by_driver);
               holder.driverResponse.setBackgroundResource(R.color.colorbuttonbusy);
           } else if (driverResponse.equals(CommonUtils.TRIP_WAITING)) {
               holder.driverResponse.setText(R.string.trip_wait);
               holder.driverResponse.setBackgroundColor(Color.rgb(255, 255, 102));
               holder.driverResponse.setTextColor(Color.parseColor("#000000"));
           } else {
               holder.driverResponse.setText(R.string.trip_timedout);
               holder.driverResponse.setBackgroundColor(Color.rgb(153, 204, 255));
           }
       } else {
           holder.driverResponse.setBackgroundColor(Color.rgb(255, 255, 102));
           holder.driverResponse.setText(R.string.trip_wait);
           holder.driverResponse.setTextColor(Color.parseColor("#000000"));
       }

        // A new listener is attached on each bind, so a recycled row opens the trip it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTripInfoMode(tripResultsList.get(position));
                long feId = tripResultsList.get(position).getFeID();
                Intent i = new Intent(ctx, TripRequestActivity.class);
                // NEW_TASK lets the activity start from a context that may not be an Activity,
                // such as the application context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("feId", feId);
                ctx.startActivity(i);
            }
        });
    }
    private void checkTripInfoMode(TripInfo tripInfo) {
        if (tripInfo != null && CommonUtils.TRIP_WAITING.equals(tripInfo.getDriverResponse())) {
            // Here the age is measured from createdDate, whereas the activity's check measures it
            // from tripTime. With a created date of 5,000 and a clock of 305,000, the difference
            // is 300,000 ms and the trip times out.
            long createdDate = tripInfo.getCreatedDate();
            long diff = System.currentTimeMillis() - createdDate;
            if(diff >= 300000L) {
                tripInfo.setDriverResponse(CommonUtils.TRIP_TIMEOUT);
                tripInfo.setMode(CommonUtils.READ_ONLY_MODE);
                TripInfoImpl tripInfoImpl = new TripInfoImpl();
                tripInfoImpl.saveOrUpdateTripResults(tripInfo);
            }
        }
    }
    @Override
    public int getItemCount() {
        return tripResultsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tripId, listNo, fare, fromAddress, toAddress, driverResponse, customerResponse;
        public ViewHolder(View itemView) {
            super(itemView);
            tripId = itemView.findViewById(R.id.textview_date_tripid);
            listNo = itemView.findViewById(R.id.textview_list_number);
            fare = itemView.findViewById(R.id.textview_amount);
            fromAddress = itemView.findViewById(R.id.textview_from_address);
            toAddress = itemView.findViewById(R.id.textview_to_address);
            driverResponse = itemView.findViewById(R.id.textview_driver_response);
            customerResponse = itemView.findViewById(R.id.textview_customer_response);
        }
    }
}
