/*
 * Checks that MediaAdapter and FileListAdapter bind rows the same way. Both get five items built
 * over real entries in external storage, and assertRows binds every position. The folder, PDF,
 * text and unknown-extension rows must show fixed drawables. The PNG row must show a thumbnail
 * made from the file, and only that row's checkbox may be shown and ticked.
 */
package com.belsatra.filemanager;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belsatra.filemanager.adapter.FileListAdapter;
import com.belsatra.filemanager.adapter.MediaAdapter;
import com.belsatra.filemanager.model.FileListItem;
import com.belsatra.filemanager.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static com.belsatra.filemanager.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Order matters: assertRows pairs the first four names with its icons array by index, and
     * c.png, last, is the thumbnail case.
     */
    private static final String[] NAMES = {"photos", "a.pdf", "notes.txt", "b.xyz", "c.png"};

    /**
     * Creates a directory, plain files and a real PNG before building items, so adapters that
     * inspect the path find them. Only c.png is marked visible and checked.
     */
    private static <T extends MediaItem> List<T> items(Supplier<T> make) throws Exception {
        new File(Environment.getExternalStorageDirectory(), "photos").mkdir();
        putFile("a.pdf", new byte[10]);
        putFile("notes.txt", new byte[10]);
        putFile("b.xyz", new byte[10]);
        putPng("c.png", 0xff00ff00);
        List<T> items = new ArrayList<>();
        for (String name : NAMES) {
            T item = make.get();
            item.setName(name);
            item.setPath(new File(Environment.getExternalStorageDirectory(), name).getPath());
            item.setVisible(name.equals("c.png"));
            item.setChecked(name.equals("c.png"));
            items.add(item);
        }
        return items;
    }

    /**
     * Binds every row, then checks the icons by type and that only c.png's box is shown and ticked.
     */
    private static void assertRows(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        int[] icons = {R.drawable.ic_folder, R.drawable.ic_pdf_file, R.drawable.ic_text_file,
                R.drawable.ic_un_supported_file};
        for (int i = 0; i < NAMES.length; i++) {
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
            // View type 0 is passed for every row, so each row is built from the adapter's type-0
            // layout.
            RecyclerView.ViewHolder holder = rows.createViewHolder(list, 0);
            rows.bindViewHolder(holder, i);
            ImageView icon = (ImageView) holder.itemView.findViewById(R.id.icon);
            CheckBox box = (CheckBox) holder.itemView.findViewById(R.id.checkBox);
            if (i < icons.length) {
                assertEquals(NAMES[i], icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            } else {
                // The PNG is 40 pixels wide, so a 64-pixel bitmap means the adapter shows a
                // resized bitmap, not the file's own.
                assertEquals(64, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
            }
            boolean picked = NAMES[i].equals("c.png");
            // Unpicked rows must hide the box as GONE, not INVISIBLE.
            assertEquals(picked ? View.VISIBLE : View.GONE, box.getVisibility());
            assertEquals(picked, box.isChecked());
        }
    }

    @Test
    public void mediaAdapterRowsShowTypeIconsAndBoxes() throws Exception {
        assertRows(new MediaAdapter(items(MediaItem::new)));
    }

    /**
     * FileListItem inherits every MediaItem field, so the same builder and assertions apply
     * unchanged.
     */
    @Test
    public void fileListAdapterRowsShowTypeIconsAndBoxes() throws Exception {
        assertRows(new FileListAdapter(items(FileListItem::new)));
    }
}
