/*
 * Shows a grid of photo tiles led by a camera tile: position 0 starts the camera, and position n
 * shows photoPaths entry n-1, so the count is one more than the path list. One touch listener on
 * every tile tells a short tap from a long press by time. A release within 200 ms of the press
 * opens the camera, or the editor activity with the chosen path, while holding past 200 ms shows
 * an enlarged preview in the activity's overlay layout. The adapter-wide fields touchActive,
 * touchStartTime, lastEvent and lastHolder carry this state between events and a delayed check, so
 * only one touch is tracked at a time. The context is cast to an Activity to find the overlay
 * views and to start the camera.
 */
package com.telnevia.polygon.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telnevia.polygon.CustomImageView;
import com.telnevia.polygon.R;
import com.telnevia.polygon.StaticMembers;
import com.telnevia.polygon.Utils;
import com.telnevia.polygon.activities.PolygonEffectActivity;
import com.telnevia.polygon.analitics.EventsFactory;
import com.renlenex.analytics.PAanalytics;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Hold the holder and a copy of the latest event seen by any tile; the delayed preview check
     * posted in onTouch reads them.
     */
    PhotoViewHolder lastHolder;
    MotionEvent lastEvent;
    public ArrayList<String> photoPaths=new ArrayList<String>();

    /**
     * Stays true from a press until the gesture is settled as a tap, a preview or a cancel; while
     * it is true, another press neither tints the tile again nor restarts the timer.
     */
    boolean touchActive=false;

    public PhotoAdapter(Context context){
        this.context=context;

    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener{

        ImageView photoImage;
        private PhotoAdapter adapter;

        PhotoViewHolder(View itemView){
            super(itemView);
            adapter=PhotoAdapter.this;
            this.photoImage=(ImageView)itemView.findViewById(R.id.imageViewPhoto);

            // onCreateViewHolder replaces these wrap-content params with a square one third of the
            // screen width.
            photoImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            photoImage.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));

            itemView.setOnTouchListener(this);

        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A tile whose image has not loaded yet ignores touches but still consumes them,
            // because the method returns true below.
            if(photoImage.getDrawable()!=null) {

                RelativeLayout preview = (RelativeLayout) ((Activity) adapter.context).findViewById(R.id.relativeLayoutShowPhoto);
                // Copied with obtain because the framework may reuse the passed event once this
                // call returns.
                adapter.lastEvent=MotionEvent.obtain(event);
                adapter.lastHolder=this;



                final int action = event.getAction();
                // Masking strips the pointer index bits, so multi-touch actions match the plain
                // cases.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        if (!adapter.touchActive) {
                            photoImage.getDrawable().setColorFilter(context.getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
                            photoImage.invalidate();
                            adapter.touchActive = true;
                            adapter.touchStartTime=System.currentTimeMillis();



                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        photoImage.getDrawable().clearColorFilter();
                        photoImage.invalidate();


                        // Example: a press at t=1000 and a release at t=1150 give 150 ms, which
                        // counts as a tap; a release at t=1300 does not, and only the state reset
                        // below runs. While the preview is showing, a tap closes it instead of
                        // opening anything.
                        if((System.currentTimeMillis()-adapter.touchStartTime)<200 && adapter.touchActive){
                            if (preview.getVisibility()==View.VISIBLE){

                                preview.setVisibility(View.INVISIBLE);

                            }else{

                                if(this.getAdapterPosition()==0){
                                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                                    // The photo goes to DCIM under a name holding the current
                                    // millisecond time, and its absolute path is kept in
                                    // StaticMembers.cameraOutputPath, where other code can read it
                                    // after the capture.
                                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+ File.separator +"image_"+System.currentTimeMillis()+".jpg");
                                    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                    StaticMembers.cameraOutputPath=file.getAbsolutePath();
                                    ((Activity) adapter.context).startActivityForResult(intent, 1001);

                                }else{
                                    Intent intent = new Intent(adapter.context,PolygonEffectActivity.class);
                                    // The position is reduced by one because the camera tile takes
                                    // position 0.
                                    intent.putExtra("SelectedImage",adapter.photoPaths.get(this.getAdapterPosition()-1));
                                    context.startActivity(intent);

                                    PAanalytics.INSTANCE.logEvent(new EventsFactory.EditorOpen
                                            ("gallery"));
                                }


                            }






                        }


                        // Every release ends the gesture and hides the preview, so a long-press
                        // preview stays up only while the finger is down.
                        adapter.touchActive=false;

                        preview.setVisibility(View.INVISIBLE);






                        break;
                    case MotionEvent.ACTION_MOVE: //a pointer was moved
                        // A move after 200 ms while the gesture is still active turns it into a
                        // preview; touchActive is cleared first, so neither the delayed check nor
                        // the release acts on the gesture again.
                        if((System.currentTimeMillis()-adapter.touchStartTime)>200 && adapter.touchActive){
                            adapter.touchActive=false;
                            adapter.showPreview(this);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        adapter.touchActive=false;
                        photoImage.getDrawable().clearColorFilter();
                        photoImage.invalidate();
                        preview.setVisibility(View.INVISIBLE);

                        break;
                }
                // show the preview if the touch is still held after the delay
                if(adapter.touchActive){
                    // A still finger sends no move events, so this check catches a long press 200
                    // ms later. A runnable is posted for each event that leaves the gesture
                    // active. Each runnable shows the preview only if the latest event was a down
                    // or a move and no earlier runnable has already cleared touchActive.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ((adapter.lastEvent.getAction() == MotionEvent.ACTION_MOVE || adapter.lastEvent.getAction() == MotionEvent.ACTION_DOWN) && adapter.touchActive) {
                                adapter.showPreview(adapter.lastHolder);
                                adapter.touchActive = false;
                            }
                        }
                    }, 200);
                }

            }
            return true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.photo_item_layout, parent, false);
        PhotoViewHolder holder=new PhotoViewHolder(v);
        // Three square tiles fit a row: a screen 1080 pixels wide gives 360-pixel tiles, with
        // integer division dropping any remainder.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int imageSize=screenWidth/3;
        holder.photoImage.setLayoutParams(new LinearLayout.LayoutParams(imageSize,imageSize));
        holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.photoImage.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
        return holder;
    }

    /**
     * Start time of the current press, shared by all tiles; the release, move and delayed-check
     * paths compare it with the clock.
     */
    long touchStartTime=System.currentTimeMillis();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoViewHolder photoViewHolder =(PhotoViewHolder) holder;
        int imageSize=context.getResources().getDisplayMetrics().widthPixels/3;
        // The camera tile cancels any photo load and sets its layout, icon and background again,
        // because a recycled holder may have shown a photo.
        if(position==0){
            photoViewHolder.photoImage.setLayoutParams(new LinearLayout.LayoutParams(imageSize,imageSize));
            photoViewHolder.photoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(context).clear(photoViewHolder.photoImage);
            photoViewHolder.photoImage.setImageResource(R.drawable.camera);
            photoViewHolder.photoImage.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
        }else{


            // Other tiles load the file as a bitmap, center-cropped to fill the square, and
            // DiskCacheStrategy.ALL caches both the source and the transformed result on disk.
            Glide
                    .with(context)
                    .asBitmap()
                    .load(new File(photoPaths.get(position-1)))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).centerCrop())
                    .into(photoViewHolder.photoImage);
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Enlarges the touched photo in the overlay; the camera tile is skipped because it has no
     * path.
     */
    final void showPreview(final PhotoViewHolder holder){
        if(holder.getAdapterPosition()!=0) {
            ((Activity) context).findViewById(R.id.imageViewBlurImage);
            CustomImageView imageViewImage = (CustomImageView) ((Activity) context).findViewById(R.id.imageViewImage);
            // cornerRadius is a static field, so this sets the radius for every CustomImageView.
            CustomImageView.cornerRadius = context.getResources().getDimension(R.dimen.rounded_corner);
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            int margins = (int) context.getResources().getDimension(R.dimen.view_photo_margin);

            // The preview is a centered square whose side is the screen width minus the margin
            // dimension: a 1080-pixel width with a 60-pixel margin gives 1020 by 1020.
            margins = screenWidth - margins;

            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(margins, margins);

            imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


            imageViewImage.setLayoutParams(imageViewParams);


            // Utils.decodeScaledBitmap decodes the bitmap from the file within this call, each
            // time a preview opens, rather than reusing the tile's image.
            imageViewImage.setImageBitmap(Utils.decodeScaledBitmap(photoPaths.get(holder.getAdapterPosition() - 1)));

            imageViewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageViewImage.setAnimation(Utils.createFadeAnimation());


            RelativeLayout preview = (RelativeLayout) ((Activity) context).findViewById(R.id.relativeLayoutShowPhoto);
            preview.setVisibility(View.VISIBLE);
            preview.setBackgroundColor(context.getResources().getColor(R.color.transparentPhotoChooserViewBackground));
            preview.setAnimation(Utils.createFadeAnimation());

            // bringToFront raises the overlay above its sibling views so that it covers the grid.
            preview.bringToFront();


        }

    }

    @Override
    public int getItemCount() {
        // One extra item for the camera tile at position 0.
        return photoPaths.size()+1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
