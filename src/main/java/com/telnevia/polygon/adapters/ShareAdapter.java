/*
 * Lists share targets, each with a label and an icon from its ShareItem, and reports the chosen
 * social network to the listener held in a public field. The network comes from the row's
 * position, not from the ShareItem. The item list therefore has to be ordered Facebook, Instagram,
 * Messenger, WhatsApp, More for each label to match the network it sends.
 */
package com.telnevia.polygon.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevia.polygon.R;
import com.telnevia.polygon.objects.ShareItem;
import com.renlenex.social.export.SocialNetwork;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter {

    public interface OnShareItemClickListener{
        void onNetworkSelected(SocialNetwork network);
    }

    private ArrayList<ShareItem> items=new ArrayList<>();
    private Context context;

    /**
     * This field has to be set before any row is clicked, since onClick calls it without checking
     * for null.
     */
    public OnShareItemClickListener listener;

    public class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView label;
        ImageView icon;
        private ShareAdapter adapter;

        ShareViewHolder(View itemView) {
            super(itemView);
            adapter=ShareAdapter.this;
            icon=(ImageView)itemView.findViewById(R.id.imageViewShare);
            label=(TextView)itemView.findViewById(R.id.textViewShare);
            itemView.setOnClickListener(this);
            itemView.setClickable(true);
        }

        @Override
        public void onClick(View v) {
            SocialNetwork socialNetwork=null;
            // The position is mapped at click time; any position outside 0 to 4, including
            // NO_POSITION (-1), leaves socialNetwork null, and that null is passed to the
            // listener.
            switch (this.getAdapterPosition()){
                case 0:
                    socialNetwork=SocialNetwork.FACEBOOK;
                    break;
                case 1:
                    socialNetwork=SocialNetwork.INSTAGRAM;
                    break;
                case 2:
                    socialNetwork=SocialNetwork.FACEBOOK_MESSENGER;
                    break;
                case 3:
                    socialNetwork=SocialNetwork.WHATSAPP;
                    break;
                case 4:
                    socialNetwork=SocialNetwork.MORE;
                    break;
            }
            adapter.listener.onNetworkSelected(socialNetwork);

        }
    }

    public ShareAdapter(Context context,ArrayList<ShareItem> items){
        // The adapter keeps the caller's list object itself, so that list's size and order define
        // the rows.
        this.items=items;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.share_item_layout, parent, false);
        ShareViewHolder holder=new ShareViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder shareViewHolder=(ShareViewHolder)holder;
        shareViewHolder.label.setText(items.get(position).shareLabel);
        // shareIconRes is used as a drawable resource id and set directly on the icon.
        shareViewHolder.icon.setImageResource(items.get(position).shareIconRes);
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
