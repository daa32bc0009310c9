/*
 * Lists document FileItems in a RecyclerView with name, size, the first 19 characters of the date
 * and a PDF icon. Tapping a row calls showAd, then asks the package manager whether any activity
 * handles application/pdf. The file opens through a view intent only when such an activity exists
 * and the path is a regular file; otherwise a toast is shown. As in the APK list, one
 * interstitialAd field is shared by all rows. Each holder constructor replaces it, and loadAd
 * reloads it, including from the ad listener's c callback.
 */
package com.belsatra.filemanager.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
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

public class DocAdapter extends RecyclerView.Adapter<DocAdapter.DocViewHolder> {

    private List<FileItem> items;
    /**
     * Holds the ad created by the newest holder.
     */
    private InterstitialAd interstitialAd;


    public DocAdapter(List<FileItem> items) {
        this.items = items;

    }

    /**
     * Has no null check, unlike showAd. It is only called after the holder constructor has
     * assigned interstitialAd.
     */
    private void loadAd() {
        if (!interstitialAd.b() && !interstitialAd.a()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * The null check lets this run before any holder is built; c() is called only when a() returns
     * true.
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
    public DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot stays false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_list_item_view, parent, false);
        DocViewHolder vh = new DocViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final DocAdapter.DocViewHolder viewHolder, int i) {
        final FileItem fileItem = items.get(i);
        viewHolder.nameView.setText(fileItem.getName());
        viewHolder.sizeView.setText(fileItem.getSize());
        // Throws StringIndexOutOfBoundsException if the date has fewer than 19 characters.
        viewHolder.createdView.setText(fileItem.getDate().substring(0, 19));
        viewHolder.iconView.setImageResource(R.drawable.ic_pdf_file);

        // Rebinding replaces the listener a recycled holder had for its previous item.
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
                if (fileItem.getPath() != null) {
                    try {
                        File mFile = new File(fileItem.getPath());
                        PackageManager packageManager = AppController.getInstance().getPackageManager();
                        // Carries only a MIME type and no data, so the query asks which activities
                        // accept PDFs in general.
                        Intent testIntent = new Intent(Intent.ACTION_VIEW);
                        testIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        testIntent.setType("application/pdf");
                        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT
                        // category, which startActivity requires for implicit intents.
                        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        // Both tests are needed: an empty list means no viewer is installed, and
                        // isFile is false for a directory or a missing path, for example a file
                        // deleted after the list was built.
                        if (list.size() > 0 && mFile.isFile()) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // NEW_TASK is required because the launch uses the application
                                // context rather than an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // From Android 7 on a file URI in an intent throws, so the file goes
                                // through the FileProvider with a read grant.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The authority is package name plus ".provider"; it must match a
                                // manifest FileProvider whose paths include the file, or
                                // getUriForFile throws IllegalArgumentException.
                                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                        ? FileProvider.getUriForFile(AppController.getInstance(), AppController.getInstance().getPackageName() + ".provider", mFile)
                                        : Uri.fromFile(mFile);
                                intent.setDataAndType(uri, "application/pdf");
                                AppController.getInstance().startActivity(intent);

                            } catch (FileUriExposedException e) {
                                e.printStackTrace();

                            }

                        } else {
                            // Reached when no viewer is found and also when the path is not a
                            // regular file.
                            Toast.makeText(AppController.getInstance().getApplicationContext(), "There is no app to handle this type of file", Toast.LENGTH_SHORT).show();
                        }

                    } catch (FileUriExposedException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Reached only when the item has no path.
                    Toast.makeText(AppController.getInstance().getApplicationContext(), "There is no app to Open this type of Document", Toast.LENGTH_SHORT).show();

                }


            }
        });

    }

    public class DocViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView createdView;
        public ImageView iconView;
        public TextView sizeView;
        LinearLayout rowLayout;

        public DocViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.file_name);
            createdView = (TextView) v.findViewById(R.id.file_created);
            iconView = (ImageView) v.findViewById(R.id.icon);
            sizeView = (TextView) v.findViewById(R.id.file_size);
            // This layout is the click target; its listener is attached in onBindViewHolder.
            rowLayout = (LinearLayout) v.findViewById(R.id.ldoc);
            // Each new holder replaces the adapter's shared ad with a fresh one.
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
