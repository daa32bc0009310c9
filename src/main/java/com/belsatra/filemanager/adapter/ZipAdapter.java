/*
 * Lists zip archives in a RecyclerView and extracts an archive when its row is tapped. Each row
 * shows the item's name, its size, the first 19 characters of its date and a zip icon. Building a
 * ZipViewHolder also creates a new interstitial ad, stores it in the adapter's single
 * interstitialAd field and starts loading it, so the ad from the most recently built holder is the
 * one shown. A tap calls showAd first and then extractZip, which unpacks the archive's entries
 * into the external storage root and reports success with a toast.
 */
package com.belsatra.filemanager.adapter;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.FileUriExposedException;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipAdapter extends RecyclerView.Adapter {

    /**
     * Shared by all holders and replaced each time a holder is built; it stays null until the
     * first holder exists, which is why showAd checks for null.
     */
    private InterstitialAd interstitialAd;

    private List<FileItem> items;

    public ZipAdapter(List<FileItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ZipViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout zipLayout;
        public TextView fileNameView, sizeView, createdView;
        public ImageView iconView;

        public ZipViewHolder(View view) {
            super(view);
            fileNameView = view.findViewById(R.id.file_name);
            createdView = view.findViewById(R.id.file_created);
            iconView = view.findViewById(R.id.icon);
            sizeView = view.findViewById(R.id.file_size);
            zipLayout = view.findViewById(R.id.lzip);

            // Runs once per created holder, not per bind, so a new ad object is made only when
            // RecyclerView creates a row, not when it recycles one.
            interstitialAd = new InterstitialAd(AppController.getInstance().getApplicationContext());
            interstitialAd.setAdUnitId(AppController.getInstance().
                    getApplicationContext().getString(R.string.InterstitialAd));
            // The listener's c() callback calls loadAd again, and loadAd then decides from the
            // ad's state whether a new request is sent.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void c() {
                    loadAd();
                }
            });
            loadAd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ZipViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zip_list_item_view, parent, false);
        return new ZipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindZipItem((ZipViewHolder) holder, position);
    }

    public void bindZipItem(ZipViewHolder holder, int position) {

        final FileItem item = items.get(position);

        holder.fileNameView.setText(item.getName());
        holder.sizeView.setText(item.getSize());
        // Requires a date of at least 19 characters; a shorter string makes substring throw
        // StringIndexOutOfBoundsException during binding, and a null date throws
        // NullPointerException.
        holder.createdView.setText(item.getDate().substring(0, 19));
        holder.iconView.setImageResource(R.drawable.ic_zip_folder);
        // item is final so the anonymous listener can capture it; the listener keeps the item that
        // was at this position when the row was bound.
        holder.zipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
                // Extraction starts only when both name and path are present; otherwise only a
                // toast is shown. showAd runs in either case.
                if (item.getName() != null && item.getPath() != null) {
                    // Only FileUriExposedException is caught here, because extractZip handles its
                    // own IOExceptions.
                    try {
                        extractZip(item.getName(), item.getPath());
                    } catch (FileUriExposedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AppController.getInstance().getApplicationContext(),
                            "Parse File Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests a new interstitial ad.
     */
    private void loadAd() {
        // A request is sent only when both b() and a() return false on the current ad; otherwise
        // the call does nothing.
        if (!interstitialAd.b() && !interstitialAd.a()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the interstitial ad if it is loaded.
     */
    private void showAd() {
        if (interstitialAd != null && interstitialAd.a()) interstitialAd.c();
    }

    @SuppressLint("SetTextI18n")
    private void extractZip(String filename, String path) {
        InputStream is;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            int size;
            // Entries are copied 1024 bytes at a time until read returns -1 at the end of the
            // current entry.
            byte[] buffer = new byte[1024];

            // Files go directly under the external storage root, placed by each entry's own path;
            // the archive's name is not part of the target path.
            String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
            File storageFile = new File(storage);
            if (!storageFile.exists()) storageFile.mkdir();

            is = new FileInputStream(path);
            zis = new ZipInputStream(is);
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                // With a root of /storage/x, an entry docs/a.txt becomes /storage/x/docs/a.txt,
                // while ../a.txt resolves to /storage/a.txt and fails the prefix check below.
                File file = new File(storage + File.separator + fileName);
                // skip entries that would be written outside the storage folder
                if (!file.getCanonicalPath().startsWith(storageFile.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Creates the parent folders for files whose directory entry is absent or comes
                // later in the archive.
                new File(file.getParent()).mkdirs();
                // An existing file at the same path is truncated and overwritten.
                fout = new FileOutputStream(file);
                while ((size = zis.read(buffer)) > 0) {
                    fout.write(buffer, 0, size);
                }
                // Closed after each entry; fout still refers to the closed stream afterwards, and
                // closing it again in finally has no effect.
                fout.close();
            }
            zis.closeEntry();
            zis.close();
            // Reached only when every entry was read without an IOException; on failure the
            // exception is reported and no toast appears.
            Toast.makeText(AppController.getInstance().getApplicationContext(),
                    "Zip File Extracted To " + filename, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            AppController.getInstance().reportException(e);
            e.printStackTrace();
        } finally {
            // Also closes the streams that an IOException left open.
            try {
                if (fout != null) fout.close();
                if (zis != null) zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
