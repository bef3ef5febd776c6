/*
 * Robolectric tests of the screens that show H5 pages: the message centre, the task centre, the
 * Find and Me tabs, and a forum post with a photo. The tests open the main screen's tabs, tap page
 * content and follow the activities that start. Where login is needed, they log in on the login
 * screen that opens and then repeat the tap. Photos come from Gallery, a ContentProvider
 * registered under the MediaStore authority. It answers every query with one row whose data column
 * is a 40×30 PNG written by photo(). pickThePhoto, tapCell and asDelivered make the photo form's
 * grid clickable and pass intents and results the way the device would.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.PicPreviewAct;
import com.evnovik.opera.act.PushWebViewNew;
import com.evnovik.opera.act.SelectImgActivity;
import com.evnovik.opera.act.UploadImageAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The H5 pages (messages, tasks, the Find and Me tabs) and a forum post with a photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class WebPagesTest {

    /**
     * Set by the tests that open the main screen directly, and by openTab; the follow calls read
     * the activities it started.
     */
    private MainActivity main;

    /**
     * Every test starts on Wi-Fi with permissions granted.
     */
    @Before
    public void setUp() {
        Device.grantPermissions();
        Device.network(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void theBellOpensTheMessages() {
        main = Device.open(MainActivity.class, new Intent());
        main.findViewById(R.id.firstpage_news_tips).performClick();
        PushWebViewNew messages = Device.follow(main, PushWebViewNew.class);
        assertEquals("消息中心", ((TextView) messages.findViewById(R.id.act_vipService_tv_title)).getText().toString());
        // Waits for the message page's content, then checks for one message in the loaded HTML.
        Device.load(messages.findViewById(R.id.act_vipService_wb), "欢迎使用听戏");
        assertTrue(Device.html(messages.findViewById(R.id.act_vipService_wb)).contains("《玉堂春》全剧已上线。"));
    }

    /**
     * Logged out, tapping the task centre asks first; confirming opens the login screen, and after
     * login the same tap opens the task page.
     */
    @Test
    public void theTaskCentreNeedsLoginAndShowsTheUsersTasks() {
        Device.logOut();
        WebView mine = openTab("我的", R.id.mine_fragment_wv, "任务中心");
        Device.tapPage(mine, "任务中心");
        Device.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        LoginRegisterAct login = Device.follow(main, LoginRegisterAct.class);
        Device.logIn(login);

        Device.tapPage(mine, "任务中心");
        PushWebViewNew tasks = Device.follow(main, PushWebViewNew.class);
        WebView page = tasks.findViewById(R.id.act_vipService_wb);
        Device.load(page, "分享一次 未完成");
        // Tapping a task's go button closes the task page and leaves the main screen on its home
        // tab.
        Device.tapPage(page, "去完成");
        assertTrue(tasks.isFinishing());
        Device.waitFor("the home tab", () -> Device.visibleTexts(main.getWindow().getDecorView()).contains("看戏"));
    }

    @Test
    public void theFindPageJumpsToAnAlbum() {
        WebView find = openTab("发现", R.id.new_find_fg_wb, "梅派经典");
        Device.tapPage(find, "梅派经典");
        DetailActNew album = Device.follow(main, DetailActNew.class);
        Device.waitFor("the album's tracks", () -> Device.visibleTexts(album.getWindow().getDecorView())
                .contains("霸王别姬·看大王在帐中和衣睡稳"));
    }

    @Test
    public void aForumPostWithAPhotoNeedsLogin() throws IOException {
        // Starts logged out, so the first tap on the post button opens the login screen instead of
        // the form.
        Device.logOut();
        WebView find = openTab("发现", R.id.new_find_fg_wb, "戏曲论坛");
        Device.tapPage(find, "戏曲论坛");
        PushWebViewNew forum = Device.follow(main, PushWebViewNew.class);
        Device.load(forum.findViewById(R.id.act_vipService_wb), "已收到帖子 0 篇");
        View post = forum.findViewById(R.id.find_share_iv);
        assertEquals(View.VISIBLE, post.getVisibility());
        post.performClick();
        Device.logIn(Device.follow(forum, LoginRegisterAct.class));

        post.performClick();
        UploadImageAct upload = Device.follow(forum, UploadImageAct.class);
        pickThePhoto(upload);
        // Two cells: the picked photo and the add-a-photo cell after it.
        assertEquals(2, ((RecyclerView) upload.findViewById(R.id.act_uploadImg_recycle)).getAdapter().getItemCount());
        Device.type(upload, R.id.act_uploadImg_edt_content, "今晚去听了《玉堂春》");
        upload.findViewById(R.id.act_uploadImg_tv_publish).performClick();
        // The publish succeeds once the review toast shows, and the form closes.
        Device.waitFor("the post", () -> Device.toasted("审核后立即上线"));
        assertTrue(upload.isFinishing());

        // Reopening the forum with its own intent shows the new post counted.
        PushWebViewNew again = Device.open(PushWebViewNew.class, forum.getIntent());
        Device.load(again.findViewById(R.id.act_vipService_wb), "已收到帖子 1 篇");
    }

    @Test
    public void aPhotoDeletedInItsPreviewIsLeftOutOfThePost() throws IOException, InterruptedException {
        // The form is opened directly; this test needs no login or forum page.
        UploadImageAct upload = Device.open(UploadImageAct.class, new Intent());
        pickThePhoto(upload);
        // With one photo picked, cell 0 is that photo, and tapping it opens its preview.
        tapCell(upload, 0);
        Intent shown = shadowOf(upload).getNextStartedActivity();
        // The preview gets a parcelled copy of the intent, so it works on its own extras and not
        // on the form's objects.
        PicPreviewAct preview = Device.open(PicPreviewAct.class, asDelivered(shown));
        Thread.sleep(600); // the app takes no second tap within half a second
        preview.findViewById(R.id.act_picPreview_tv_del).performClick();
        // Confirms the delete question by the dialog's right-hand button.
        Device.latestDialog("提示", "确定").findViewById(R.id.tv_right).performClick();
        assertTrue(preview.isFinishing());
        // Forwards the preview's result to the form as the device would, which drops the deleted
        // photo and leaves only the add cell.
        shadowOf(upload).receiveResult(shown, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(1, ((RecyclerView) upload.findViewById(R.id.act_uploadImg_recycle)).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- the device's photo gallery

    /** The device's MediaStore holding one photo. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; holds sets it before
         * registering.
         */
        private static String path;

        static void holds(String photo) {
            path = photo;
            // Registers the provider for MediaStore's authority, so the app's media queries reach
            // it.
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row, whatever the uri, selection or order: the data column
            // holds the photo path, and every other requested column holds 1L.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path : (Object) 1L;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Matches the PNG that photo() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The gallery takes no writes: inserts return null, and deletes and updates change no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 40×30 ARGB bitmap as a PNG into the app's external files directory and returns its
     * absolute path for Gallery to report.
     */
    private static String photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "opera.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The form's "add a photo" cell → the gallery → its one photo. */
    private static void pickThePhoto(UploadImageAct upload) throws IOException {
        // Registers the gallery before the picker opens, so the picker's query finds the photo.
        Gallery.holds(photo());
        tapCell(upload, 0);
        SelectImgActivity select = Device.follow(upload, SelectImgActivity.class);
        GridView photos = select.findViewById(R.id.act_selectPic_gridview);
        // The picker fills its grid asynchronously; one child means the gallery's one row has been
        // shown.
        Device.waitFor("the gallery", () -> photos.getChildCount() == 1);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        select.findViewById(R.id.act_selectPic_complete).performClick();
        // Hands the picker's result code and intent back to the form as the device would on
        // return.
        shadowOf(upload).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** The intent as a device hands it to the screen it starts: a copy, its extras through a parcel. */
    private static Intent asDelivered(Intent intent) {
        // Writes the intent into a parcel and rewinds to position 0 before reading, since reading
        // starts at the current position, which is at the end after the write. The parcel is
        // recycled once the copy is made.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Taps the form's cell at position (the last one adds a photo). */
    private static void tapCell(UploadImageAct upload, int position) {
        // Measures the grid 720 px wide, with up to 1280 px of height, and lays it out, so its
        // cells exist as children before one is picked.
        ViewGroup grid = upload.findViewById(R.id.act_uploadImg_recycle);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, grid.getMeasuredHeight());
        View cell = grid.getChildAt(position);
        // Goes down through first children until it reaches a view with a click listener; if it
        // reaches a leaf without one, it clicks that leaf.
        while (!cell.hasOnClickListeners() && cell instanceof ViewGroup) {
            cell = ((ViewGroup) cell).getChildAt(0);
        }
        cell.performClick();
    }

    // ---------------------------------------------------------------- the page the web view shows

    /** The main screen's tab whose web view shows the page with text. */
    private WebView openTab(String tab, int webId, String text) {
        // Stores the main screen in the field, so the caller can follow the activities it starts.
        main = Device.open(MainActivity.class, new Intent());
        Device.clickText(main.getWindow().getDecorView(), tab);
        // The tab's fragment adds its web view after the click, so the test waits until the id
        // resolves before loading the page.
        Device.waitFor("the tab's page", () -> main.findViewById(webId) != null);
        Device.load(main.findViewById(webId), text);
        return main.findViewById(webId);
    }
}
