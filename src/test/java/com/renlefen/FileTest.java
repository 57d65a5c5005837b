/*
 * Covers the screens that deal with documents. The privacy module opens the privacy page.
 * displayFile launches FileBrowserActivity, which either renders a document in its reader view or
 * passes an image to a viewer. The browser's share menu and shareFiles are tested too; shareFiles
 * copies files into the cache for a multi-stream chooser. Pure helpers in FileBrowserActivity and
 * Static are checked last. Files are written to emulated external storage, and activities that
 * MainActivity starts are taken from the shadow's intent queue, then built so their views can be
 * read.
 */
package com.renlefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.renlefen.activity.FileBrowserActivity;
import com.renlefen.react.module.PrivacyProtocolModule;
import com.renlefen.util.SFAgreeDisclaimerUtils;
import com.renlefen.util.Static;
import com.tencent.smtt.sdk.TbsReaderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Agreement pages, file preview and sharing files out; Static's helpers. */
public class FileTest extends AppTest {

    static File write(String name, String text) throws Exception {
        // name may include a subfolder, which must exist first; shareFiles makes mail1 and mail2
        // before writing into them.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    static String read(Context context, Uri uri) throws Exception {
        // Reads through the content resolver, so a provider uri taken from a share intent can be
        // read back as text.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static FileBrowserActivity browse(Intent intent) {
        // setup() runs the activity through create, start and resume, so the routing done in
        // onCreate has run when this returns.
        return Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
    }

    @Test // PrivacyProtocol.openPrivacyPolicy opens the privacy page, titled until agreed
    public void privacyPolicyPage() {
        MainActivity main = start(false);
        ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(PrivacyProtocolModule.class).openPrivacyPolicy();
        // The module starts DisclaimerActivity with LOAD_TYPE set to PRIVACY_POLICY.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DisclaimerActivity.TYPE.PRIVACY_POLICY, intent.getSerializableExtra(DisclaimerActivity.LOAD_TYPE));
        DisclaimerActivity page = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith("/renlefen_privacy_policy_zh.html"));
        assertEquals(page.getString(R.string.privacy_policy), ((TextView) page.findViewById(R.id.titlebar_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.titlebar).getVisibility());
        // Once the agreement flag is stored, a newly built page hides its title bar.
        SFAgreeDisclaimerUtils.putAgreeDisclaimerValue(true);
        page = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.titlebar).getVisibility());
    }

    @Test // displayFile shows a document in the reader view, sends an image to a viewer, -1 for a missing file; menu Share
    public void displayFile() throws Exception {
        MainActivity main = start(true);
        File txt = write("report-3.txt", "quarterly numbers");
        // data 0 reports that the browser was launched.
        assertEquals(0, call("displayFile", "localPath", txt.getPath()).getInt("data"));
        FileBrowserActivity doc = browse(shadowOf(main).getNextStartedActivity());
        // The shown title drops the "-3" suffix, while the shared stream below still ends in the
        // full name report-3.txt.
        assertEquals("report.txt", ((TextView) doc.findViewById(R.id.file_title)).getText().toString());
        ViewGroup body = doc.findViewById(R.id.rl_file_browser_body);
        // The reader view is the last child of the body, and its first child holds the document
        // text.
        TbsReaderView reader = (TbsReaderView) body.getChildAt(body.getChildCount() - 1);
        assertEquals("quarterly numbers", ((TextView) reader.getChildAt(0)).getText().toString());
        assertFalse(doc.isFinishing());

        ((Toolbar) doc.findViewById(R.id.tb_file_browser_title)).getMenu().performIdentifierAction(R.id.rl_file_share, 0);
        Intent chooser = shadowOf(doc).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/report-3.txt"));

        File png = write("scan.png", "png");
        call("displayFile", "localPath", png.getPath());
        FileBrowserActivity image = browse(shadowOf(main).getNextStartedActivity());
        Intent view = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().startsWith("content://com.renlefen.hearing.provider/"));
        assertEquals("image/png", view.getType());
        // For an image, the browser forwards an ACTION_VIEW with a content uri and image/png, then
        // finishes itself.
        assertTrue(image.isFinishing());

        // A path that does not exist answers -1 and starts nothing.
        assertEquals(-1, call("displayFile", "localPath", png.getPath() + ".gone").getInt("data"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test // FileBrowserActivity: getType over the whole path, isVedio, a long title shortened to prefix...2 chars+extension
    public void fileBrowserRules() {
        StringBuilder base = new StringBuilder();
        // 16 × 15 + 3 gives a 243-character base name, long enough to force shortening. The
        // "...nd.pdf" ending keeps the last 2 characters of "End" and drops the "-2" suffix.
        for (int i = 0; i < 16; i++) base.append("QuarterlyReport");
        base.append("End");
        FileBrowserActivity fb = browse(new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class)
                .putExtra("displayFilePath", Environment.getExternalStorageDirectory() + "/" + base + "-2.pdf"));
        String title = ((TextView) fb.findViewById(R.id.file_title)).getText().toString();
        assertTrue(title, title.endsWith("...nd.pdf") && title.length() < base.length());
        assertTrue(title, base.toString().startsWith(title.substring(0, title.indexOf("..."))) && !title.startsWith("..."));
        assertEquals(".png", fb.getType("/d/Scan.PNG"));
        // getType takes the text from the last dot of the whole path and lower-cases it, so
        // "/d/Scan.PNG" gives ".png". This holds even when that dot is in a folder name:
        // "/d.v/file" gives ".v/file". With no dot, or an empty path, it returns null.
        assertEquals(".v/file", fb.getType("/d.v/file"));
        assertNull(fb.getType("/d/file"));
        assertNull(fb.getType(""));
        // isVedio matches the extension whatever its case, so .MP4 counts. A path with no
        // extension gives false.
        assertTrue(fb.isVedio("/d/Clip.MP4"));
        assertFalse(fb.isVedio("/d/scan.png"));
        assertFalse(fb.isVedio("/d/file"));
    }

    @Test // shareFiles copies into the cache and opens a chooser with their streams and common type; skips a missing file; same-named files stay apart; empty list -1
    public void shareFiles() throws Exception {
        MainActivity main = start(true);
        String dir = Environment.getExternalStorageDirectory().getPath();
        write("a.png", "a");
        write("b.jpg", "b");
        assertEquals(0, call("shareFiles", "sharePaths", Arrays.asList(dir + "/a.png", dir + "/gone.png", dir + "/b.jpg")).getInt("data"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertTrue(streams.get(0).toString().startsWith("content://com.renlefen.hearing.provider/cache/"));
        // two same-named attachments from two mails keep their own copies
        new File(dir, "mail1").mkdir();
        new File(dir, "mail2").mkdir();
        write("mail1/image001.png", "first");
        write("mail2/image001.png", "second");
        call("shareFiles", "sharePaths", Arrays.asList(dir + "/mail1/image001.png", dir + "/mail2/image001.png"));
        streams = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each copy keeps its own bytes, so two files with the same name must not land on one
        // cache path.
        assertEquals("first", read(main, streams.get(0)));
        assertEquals("second", read(main, streams.get(1)));
        // An empty list answers -1 and opens no chooser.
        assertEquals(-1, call("shareFiles", "sharePaths", new ArrayList<>()).getInt("data"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test // Static.toHashMap (nested, numbers read as Integer), getResult without null data and checkIsImg
    public void staticHelpers() {
        Map<String, Object> m = new HashMap<>();
        m.put("list", Arrays.asList("a", 1, true, null, Collections.singletonMap("k", "v"), Collections.singletonList(3)));
        m.put("map", Collections.singletonMap("i", 7));
        m.put("b", false);
        m.put("nil", null);
        m.put("d", 2.5);
        // The native map converts back with its nested lists and maps, booleans and null entries.
        // Numbers come back as Integer, so 2.5 is read as 2, which is why the expected map
        // replaces d before comparing.
        HashMap<String, Object> h = Static.toHashMap(Arguments.makeNativeMap(m));
        m.put("d", 2);
        assertEquals(m, h);
        assertTrue(h.containsKey("nil"));

        // With null data the result has exactly three keys and no "data" key. Non-null data such
        // as 5 is kept.
        Map<String, Object> r = Static.toHashMap(Static.getResult("op", "-1", null, "failed"));
        assertEquals(3, r.size());
        assertFalse(r.containsKey("data"));
        assertEquals(5, Static.toHashMap(Static.getResult("op", "0", 5, "ok")).get("data"));

        // Image extensions match whatever their case (.JPG, .bmp, .pic), but only at the file
        // name's end. A dot in a folder name, a bare "png" with no dot, or null all give false.
        assertTrue(Static.checkIsImg("/d/x.JPG") && Static.checkIsImg("a.bmp") && Static.checkIsImg("a.pic"));
        assertFalse(Static.checkIsImg("a.txt") || Static.checkIsImg("/d.png/file") || Static.checkIsImg("png") || Static.checkIsImg(null));
    }
}
