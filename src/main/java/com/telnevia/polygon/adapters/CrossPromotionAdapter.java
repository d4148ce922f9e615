/*
 * Shows a list of cross-promotion entries, each with a title, a text and an icon that Glide loads
 * from the item's URL. The adapter keeps the context and item list passed to its constructor, and
 * holders read both when they are bound or clicked. Tapping the whole row or its try button opens
 * the item's action URL with an ACTION_VIEW intent. It then logs a click event with the item's
 * bundle id and row position.
 */
package com.telnevia.polygon.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnevia.polygon.R;
import com.telnevia.polygon.analitics.EventsFactory;
import com.renlenex.analytics.PAanalytics;
import com.renlenex.privateapi.model.CrossPromotionItem;

import java.util.ArrayList;

public class CrossPromotionAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor replaces this default with the caller's own list object, so row count and
     * binding follow whatever that list holds.
     */
    private ArrayList<CrossPromotionItem> items=new ArrayList<CrossPromotionItem>();

    public class CrossPromotionHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView appIcon;
        TextView appName,description;
        private ImageView tryButton;
        private CrossPromotionAdapter adapter;



        CrossPromotionHolder(View itemView) {
            super(itemView);
            adapter=CrossPromotionAdapter.this;

            appIcon=(ImageView)itemView.findViewById(R.id.imageViewAppPhoto);
            appName=(TextView)itemView.findViewById(R.id.textViewAppName);
            description=(TextView)itemView.findViewById(R.id.textViewLoremipsum);
            tryButton=(ImageView)itemView.findViewById(R.id.buttonTRYIT);
            // Row and button share one listener, so either tap leads to the same intent and
            // analytics event.
            tryButton.setOnClickListener(this);

            itemView.setOnClickListener(this);
            itemView.setClickable(true);

        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than bind time, so it names the item the
            // row currently shows even after the list has shifted.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(this.getAdapterPosition()).actionUrl));
            context.startActivity(intent);

            // The event is logged after the activity has been started, and the position is read
            // again for both the bundle id and the index.
            PAanalytics.INSTANCE.logEvent(new EventsFactory.CrossPromoClickedEvent(items.get
                    (this.getAdapterPosition()).bundleId,this.getAdapterPosition()));


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.cross_promotion_item_layout, parent, false);
        CrossPromotionHolder holder=new CrossPromotionHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CrossPromotionHolder crossPromotionHolder = (CrossPromotionHolder) holder;

        crossPromotionHolder.appName.setText(items.get(position).title);
        crossPromotionHolder.description.setText(items.get(position).text);
        Glide.with(context).load(items.get(position).iconUrl).into(crossPromotionHolder.appIcon);

    }

    public  CrossPromotionAdapter(Context context,ArrayList<CrossPromotionItem> items){
        this.context=context;
        this.items=items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
