/*
 * Shows one image message full screen and offers forward or delete actions for it. onCreate reads
 * the image path and message id from the launching intent and binds the bottom bar. loadPic then
 * uses decodeScaledBounds to fit the image to the screen before handing it to Glide. onCenterKey
 * opens a two-item option dialog: one choice passes picPath to TransmitMessageActivity, the other
 * deletes msgId and closes the screen. menuDialog holds the open dialog so only one is shown at a
 * time.
 */
package com.dradarex.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

import app.ui.dialog.StringOptionDialog;

import java.util.ArrayList;

public class BigPicActivity extends BaseActivity {

    public DisplayMetrics displayMetrics;
    public BottomLayout bottomLayout;
    public Dialog menuDialog;
    public ImageView picView;
    public String picPath;
    /**
     * Id of the message being viewed; stays 0 when the intent carries no "msg_id" extra, and that
     * 0 is what the delete action passes on.
     */
    public int msgId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic);
        picPath = getIntent().getStringExtra("pic_path");
        msgId = getIntent().getIntExtra("msg_id", 0);
        // initViews must run before loadPic, because loadPic draws into picView, which initViews
        // looks up.
        initViews();
        loadPic();
    }

    public final void loadPic() {
        displayMetrics = getResources().getDisplayMetrics();
        BitmapFactory.Options options = decodeScaledBounds(picPath, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // A non-null result carries the fitted size in outWidth/outHeight. Null (no path,
        // unreadable file or zero screen size) falls back to a fixed 160×120 request with a
        // loading placeholder and automatic disk caching.
        if (options != null) {
            Glide.with(this).load(picPath).override(options.outWidth, options.outHeight).into(picView);
        } else {
            Glide
                    .with(this)
                    .load(picPath)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.im_picture_loading).override(160, 120)
                    .into(picView);
        }
    }

    public final void initViews() {
        picView = (ImageView) findViewById(R.id.pic_show);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.black_half_transparent));
        bottomLayout.setBottomTextColor(getResources().getColor(R.color.colorWhite));
        bottomLayout.setLeftText(R.string.menu_optional);
        bottomLayout.setRightImage(R.drawable.back_white);
        bottomLayout.setMiddleTextVisible(View.GONE);
    }


    /**
     * Reads only the image header and returns its size shrunk to fit inside desWidth×desHeight,
     * keeping the aspect ratio. Images that already fit come back at their own size and are never
     * enlarged.
     */
    public final BitmapFactory.Options decodeScaledBounds(String imgPath, int desWidth, int desHeight) {
        if (imgPath == null || imgPath.isEmpty() || desWidth <= 0 || desHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Header-only decode: decodeFile fills outWidth/outHeight without allocating pixels, so
        // large photos cost no bitmap memory here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        // A non-positive size means the file could not be decoded as an image.
        if (options.outHeight <= 0 || options.outWidth <= 0) {
            return null;
        }

        if (options.outHeight <= desHeight && options.outWidth <= desWidth) {
            return options;
        }

        float hh = (float) options.outHeight / desHeight;
        float wh = (float) options.outWidth / desWidth;
        // Dividing both sides by the larger ratio makes the tighter dimension fit exactly.
        // Example: a 4000×3000 photo on a 480×800 screen gives wh 8.33 and hh 3.75, so both sides
        // are divided by 8.33, about 480×360. The int casts truncate, so a side can land a pixel
        // short.
        float destSize = (hh > wh) ? hh : wh;
        options.outHeight = (int) (options.outHeight / destSize);
        options.outWidth = (int) (options.outWidth / destSize);
        return options;
    }

    @Override
    public void onCenterKey() {
        // Ignores repeat presses while the menu is already up, so dialogs are not stacked.
        if (menuDialog != null && menuDialog.isShowing()) {
            return;
        }
        ArrayList<String> stringItems = new ArrayList<>();
        stringItems.add(getResources().getString(R.string.forward_message));
        stringItems.add(getResources().getString(R.string.delete));
        StringOptionDialog.StringOptionDialogBuilder stringOptionDialogBuilder = new StringOptionDialog.StringOptionDialogBuilder(context);
        stringOptionDialogBuilder.setItems(stringItems);

        stringOptionDialogBuilder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared on either choice so the next center key press can build a fresh menu.
                menuDialog = null;
                // Positions follow the order the items were added: 0 forward, 1 delete.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(context, TransmitMessageActivity.class);
                        // Type 3 with the image path tells the forward screen what to send; this
                        // screen stays open behind it.
                        intent.putExtra("key_message_type", 3);
                        intent.putExtra("key_im_message_path", picPath);
                        startActivity(intent);
                        break;
                    case 1:
                        PnasMessageUtil.getInstance().deleteMessage(msgId);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        menuDialog = stringOptionDialogBuilder.show();
    }
}
