/*
 * Tests opening archives from the zip list. Entries are extracted into the folder that holds the
 * archive, and success shows a toast. A truncated archive must end without a toast but with a
 * non-fatal exception in the Analytics log. An entry named "../x" must not be written outside
 * storage. Archives are built in memory by zip() and seeded with putFile.
 */
package com.belsatra.filemanager;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.belsatra.filemanager.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZipTest {

    /**
     * Entries as name, content pairs; a name ending in "/" is a folder.
     */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Arguments come in name and content pairs, so an odd count fails at entries[i + 1]. A
            // folder entry is given empty content.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void tapFirstZip() {
        RecyclerView list = list(open(startApp(), R.id.llzip), R.id.recycler_view_zip_list);
        // Touches the zip area of the first row; each test that calls this seeds a single archive,
        // so row 0 is that archive.
        list.getChildAt(0).findViewById(R.id.lzip).performClick();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), path).toPath()),
                StandardCharsets.UTF_8);
    }

    @Test
    public void tappingAZipListsAndExtractsIt() throws Exception {
        putFile("docs.zip", zip("docs/", "", "docs/a.txt", "hello", "docs/b.txt", "world"));
        putFile("other.pdf", new byte[10]);
        RecyclerView list = list(open(startApp(), R.id.llzip), R.id.recycler_view_zip_list);
        // The row shows the archive name without ".zip", and the PDF stays out of this list.
        assertEquals(Arrays.asList("docs"), texts(list, R.id.file_name));

        list.getChildAt(0).findViewById(R.id.lzip).performClick();

        assertEquals("hello", read("docs/a.txt"));
        assertEquals("world", read("docs/b.txt"));
        assertEquals("Zip File Extracted To docs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBrokenZipIsReportedWithoutAToast() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2000; i++) {
            text.append(i).append(' ');
        }
        byte[] whole = zip("numbers.txt", text.toString());
        // The first 120 bytes keep the entry's header but cut its data and lose the directory at
        // the end of the archive.
        putFile("cut.zip", Arrays.copyOf(whole, 120));

        tapFirstZip();

        assertNull(ShadowToast.getTextOfLatestToast());
        // The failure is reported in the log under the Analytics tag as a non-fatal exception.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.contains("type=exception") && log.msg.contains("fatal=false")));
    }

    @Test
    public void anEntryOutsideTheFolderIsSkipped() throws Exception {
        putFile("evil.zip", zip("../x", "outside", "in.txt", "inside"));

        tapFirstZip();

        // "../x" would resolve to the parent of external storage, and nothing may be written
        // there.
        assertFalse(new File(Environment.getExternalStorageDirectory().getParentFile(), "x").exists());
        // The entry inside the folder is still written after the bad entry is passed over.
        assertEquals("inside", read("in.txt"));
    }
}
