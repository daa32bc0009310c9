/*
 * Lists APK files in a RecyclerView. Each row shows the item's name, its size, the first 19
 * characters of its date and a fixed APK icon. Tapping a row first calls showAd, then toasts the
 * path and starts a view intent for the file as a package archive; a null path gets an error toast
 * instead. One interstitialAd field serves every row: each holder constructor replaces it with a
 * new ad and calls loadAd, and that ad's listener calls loadAd again from its c callback.
 */
package com.belsatra.filemanager.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.FileUriExposedException;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belsatra.filemanager.R;
import com.belsatra.filemanager.app.AppController;
import com.belsatra.filemanager.model.FileItem;

import java.io.File;
import java.util.List;

public class ApkAdapter extends RecyclerView.Adapter<ApkAdapter.ApkViewHolder> {

    /**
     * Held by reference; getItemCount and onBindViewHolder read it on each call, so later changes
     * the caller makes show up once the adapter is notified.
     */
    private List<FileItem> items;
    /**
     * Points only at the ad of the most recently created holder; ads made by earlier holders are
     * no longer reachable from here.
     */
    private InterstitialAd interstitialAd;

    public ApkAdapter(List<FileItem> items) {
        this.items = items;
    }

    /**
     * Dereferences interstitialAd with no null check. It is only reached after the holder
     * constructor assigns it.
     */
    private void loadAd() {
        // A new request is built only when both b() and a() return false; otherwise the call does
        // nothing.
        if (!interstitialAd.b() && !interstitialAd.a()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * The null check lets this run before any holder exists; c() runs only when a() returns true.
     */
    private void showAd() {
        if (interstitialAd != null) {
            if (interstitialAd.a()) {
                interstitialAd.c();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ApkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent supplies only
        // the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_list_item_view, parent, false);
        // Building the holder also replaces the shared interstitialAd and starts a load.
        ApkViewHolder vh = new ApkViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ApkAdapter.ApkViewHolder viewHolder, int i) {
        final FileItem fileItem = items.get(i);

        viewHolder.nameView.setText(fileItem.getName());

        viewHolder.sizeView.setText(fileItem.getSize());
        // Throws StringIndexOutOfBoundsException when the date string is shorter than 19
        // characters.
        viewHolder.createdView.setText(fileItem.getDate().substring(0, 19));
        viewHolder.iconView.setImageResource(R.drawable.ic_apk);
        // A recycled holder gets a new listener here, which replaces the one bound to its previous
        // item.
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
                if (fileItem.getPath() != null) {
                    try {
                        Toast.makeText(AppController.getInstance().getApplicationContext(), fileItem.getPath(), Toast.LENGTH_SHORT).show();
                        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                        // Needed because the activity is started from the application context,
                        // which has no task of its own.
                        mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From Android 7 on a file URI in an intent throws, so the file goes through
                        // the FileProvider with a read grant; older installers read file URIs only.
                        File apkFile = new File(fileItem.getPath());
                        // The authority, package name plus ".provider", must match a FileProvider
                        // declared in the manifest whose paths cover the file, or getUriForFile
                        // throws IllegalArgumentException.
                        Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(AppController.getInstance(), AppController.getInstance().getPackageName() + ".provider", apkFile)
                                : Uri.fromFile(apkFile);
                        mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The package-archive MIME type routes the intent to an installer.
                        mediaIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        AppController.getInstance().startActivity(mediaIntent);
                    } catch (FileUriExposedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AppController.getInstance().getApplicationContext(), "Error In Parsing File", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public class ApkViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView createdView;
        public ImageView iconView;
        public TextView sizeView;
        LinearLayout rowLayout;

        public ApkViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.file_name);
            createdView = (TextView) v.findViewById(R.id.file_created);
            iconView = (ImageView) v.findViewById(R.id.icon);
            sizeView = (TextView) v.findViewById(R.id.file_size);
            rowLayout = (LinearLayout) v.findViewById(R.id.lapk);
            // Runs once per created holder, so the field ends up holding the newest ad.
            interstitialAd = new InterstitialAd(AppController.getInstance().getApplicationContext());
            interstitialAd.setAdUnitId(AppController.getInstance().getApplicationContext().getString(R.string.InterstitialAd));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void c() {
                    loadAd();
                }

            });
            // Starts the first load for the ad just created.
            loadAd();

        }
    }


}
