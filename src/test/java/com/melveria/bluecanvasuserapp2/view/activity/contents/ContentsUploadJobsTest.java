/*
 * Runs each upload route the upload screen offers for user OLGA (id 80), then reads the store back
 * over HTTP to check names and bytes. Gallery serves MediaStore queries from static lists that
 * tests fill with real files. phone resets those lists, grants read access, clears the Facebook
 * token and unregisters leftover AccessTokenTracker receivers. openUpload logs in, selects a
 * collection through MainModel, opens its contents and taps upload. The pickers are then driven
 * with taps and rightBtnClick, and returnResult hands each result back by hand. assertStored finds
 * a stored file by its original name and fetches its contentPath to compare bytes.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookActivity;
import com.melveria.bluecanvasuserapp2.FacebookSignInStandIn;
import com.melveria.bluecanvasuserapp2.InstagramSignInStandIn;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsListActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionContentsSelectActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionEditActivity;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionSelectActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import androidx.recyclerview.widget.RecyclerView;
import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionUploadActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The upload jobs against the server stand-in, as a user goes: a collection's contents screen (as My
 * page opens it), its upload button, the upload screen, a picker; then the store is read back. The
 * phone's gallery is a MediaStore provider over real files; Facebook's and Instagram's sign-in and
 * uCrop's crop screen are stand-ins that hand back what those screens leave.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsUploadJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * User id sent with every server call in this class.
     */
    private static final int OLGA = 80;
    /**
     * The collection most tests upload into. Collections 802, 803 and 804 are used by id in
     * particular tests.
     */
    private static final int UPLOADS = 801;

    /** The phone's gallery: MediaStore rows (path, album, size) for files made by the test. */
    public static class Gallery extends ContentProvider {
        /**
         * Rows are {path, album, size}. The lists are static, shared with
         * ContentsDirectUploadJobsTest, and cleared before each test in both classes.
         */
        public static final List<Object[]> images = new ArrayList<>();
        public static final List<Object[]> videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come back in the order the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI path containing "video" reads the video rows. Every other URI reads the
            // images.
            for (Object[] row : uri.getPath().contains("video") ? videos : images) {
                // Only args[0] is matched, against the album, and the selection string itself is
                // ignored. For example, {"Camera"} keeps every row that photo() and video() add.
                if (args != null && !args[0].equals(row[1])) {
                    continue;
                }
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // Maps the four known columns. title is the file name, so ".../sea-1.jpg"
                    // gives "sea-1.jpg". Any other column gets 0.
                    out[i] = column.equals("_data") ? row[0] : column.equals("bucket_display_name") ? row[1]
                        : column.equals("_size") ? row[2] : column.equals("title") ? new File((String) row[0]).getName() : 0;
                }
                cursor.addRow(out);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets buildContentProvider finish creating the provider.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is query-only: inserts return null, and deletes and updates change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Before
    public void phone() {
        Gallery.images.clear();
        Gallery.videos.clear();
        // "media" is MediaStore's authority, so the app's gallery queries land here.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Starts each test signed out of Facebook, so only the tests that call
        // FacebookSignInStandIn are signed in.
        AccessToken.setCurrentAccessToken(null);
        // Log-in screens that earlier tests left open (a phone would have closed them) still watch for
        // a Facebook sign-in, and would log their Facebook user in: they stop watching.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // Reads LocalBroadcastManager's private mReceivers map through reflection, so this depends
        // on that field name in androidx.
        Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(broadcasts, "mReceivers");
        // Iterates over a copy, because unregisterReceiver removes entries from the map being
        // read.
        for (BroadcastReceiver r : new ArrayList<>(receivers.keySet())) {
            // A prefix match also catches anonymous subclasses such as AccessTokenTracker$1.
            if (r.getClass().getName().startsWith(AccessTokenTracker.class.getName())) {
                broadcasts.unregisterReceiver(r);
            }
        }
    }

    // ---- helpers ----

    /** A picture file in the gallery's camera album. */
    private static File photo(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // Each pixel is rgb plus x*y, so every photo has distinct content. For example,
                // pixel (2,3) gets rgb+6.
                image.setRGB(x, y, rgb + x * y);
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "jpg", f);
        // The size is read after writing, so the _size column matches the file on disk.
        Gallery.images.add(new Object[]{f.getPath(), "Camera", f.length()});
        return f;
    }

    private static File video(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 4096 zero bytes. The upload is checked only for byte equality, so the video does not
        // need to be playable.
        Files.write(f.toPath(), new byte[4096]);
        Gallery.videos.add(new Object[]{f.getPath(), "Camera", f.length()});
        return f;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until end of stream (-1) and collects the whole body.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A call to the server stand-in, read back as text (its routes take query parameters too). */
    private static String call(String pathAndQuery) throws Exception {
        // Prefixes the server's base URL to a route and its query.
        return new String(get("http://api.artframe.example/" + pathAndQuery), StandardCharsets.UTF_8);
    }

    private static List<ContentVo> stored(int collectionId) throws Exception {
        // Extracts the result from the JSON reply and parses it into ContentVo items.
        return GsonService.getContentList(GsonService.getJsonResult(
            call("getCollectionFileList.do?userId=" + OLGA + "&myCollectionId=" + collectionId)));
    }

    /** The stored file of that name, checked to hold these bytes. */
    private static void assertStored(int collectionId, String name, byte[] bytes) throws Exception {
        for (ContentVo c : stored(collectionId)) {
            // The first file with that original name is checked, so a duplicate name later in the
            // list is never compared.
            if (c.getOriginFileNm().equals(name)) {
                assertArrayEquals(name, bytes, get(c.getContentPath()));
                return;
            }
        }
        throw new AssertionError("not in the collection: " + name);
    }

    /** The import finishes the upload screen, and the collection holds each image as it is at its URL. */
    private static void assertImported(ContentsUploadActivity upload, String... urls) throws Exception {
        Screens.await(upload::isFinishing);
        for (String url : urls) {
            // The stored name is the text after "name=", which is five characters long. So
            // "...?name=fb-harbour.jpg" gives "fb-harbour.jpg", and the expected bytes are fetched
            // from the same URL.
            assertStored(UPLOADS, url.substring(url.indexOf("name=") + 5), get(url));
        }
    }

    private static String alertText(BaseActivity a) {
        // null when no dialog exists or it is not showing. Otherwise the dialog's title text.
        return a.mAlert == null || !a.mAlert.isShowing() ? null
            : ((TextView) a.mAlert.findViewById(R.id.txt_title)).getText().toString();
    }

    /** Olga logs in; My page opens a collection's contents; its upload button opens the upload screen. */
    private static ContentsUploadActivity openUpload(int collectionId) {
        // Built with its own controller so the finished log-in screen can be destroyed below.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.editEmail)).setText("olga@mail.example");
        ((EditText) login.findViewById(R.id.editPassword)).setText("upload#pics1");
        login.onBtnLogin(null);
        Screens.await(login::isFinishing);
        // Only checks that MainActivity was started. It is never opened.
        Screens.started(login, MainActivity.class);
        // The finished log-in screen goes away (and with it its watch for a Facebook sign-in).
        controller.pause().stop().destroy();

        CollectionEditActivity edit = Screens.open(CollectionEditActivity.class);
        ListView rows = edit.findViewById(R.id.lv_collection_list);
        // Waits for the list to load, which also fills MainModel.myCollectionList, read next.
        Screens.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        for (CollectionVo c : MainModel.getInstance().myCollectionList) {
            if (c.getMyCollectionId() == collectionId) {
                // If no collection has that id, selectedCollectionVo keeps whatever value it
                // already had.
                MainModel.getInstance().selectedCollectionVo = c;
            }
        }
        CollectionContentsListActivity list = Screens.open(CollectionContentsListActivity.class);
        TextView loaded = list.findViewById(R.id.txt_current_contents_count2);
        // The count text is filled once the contents have loaded. Only then is upload tapped.
        Screens.await(() -> loaded.getText().length() > 0);
        list.onUploadClick(null);
        return Screens.follow(list, ContentsUploadActivity.class);
    }

    /** Hands a finished picker's result back to the screen that started it, as Android does. */
    private static void returnResult(Activity from, Activity picker) {
        assertTrue(picker.getClass().getSimpleName() + " still open", picker.isFinishing());
        // Passes the picker's own intent as the request, so the result matches what the caller
        // started.
        Shadows.shadowOf(from).receiveResult(picker.getIntent(),
            Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    /** The picker's grid once it shows {@code count} items (a loading footer not counted). */
    private static GridView awaitGrid(Activity a, int count) {
        GridView grid = a.findViewById(R.id.gv_contents_list);
        Screens.await(() -> items(grid) == count);
        return grid;
    }

    private static int items(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        // Unwraps a header/footer adapter, so a loading footer is not counted.
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        // -1 while the grid has no adapter yet, so a wait for a real count keeps polling.
        return adapter == null ? -1 : adapter.getCount();
    }

    private static void tap(GridView grid, int... positions) {
        for (int p : positions) {
            // Clicks with no view and with the position as the id.
            grid.performItemClick(null, p, p);
        }
    }

    /** The Instagram picker, once the upload screen has got through Instagram's sign-in. */
    private static ContentsInstagramImageSelectActivity openInstagram(ContentsUploadActivity upload) {
        upload.onInstagramClick(null);
        // Completes Instagram's sign-in with a code. The next line waits until the upload screen
        // starts the picker.
        InstagramSignInStandIn.signIn("ig-code-olga");
        Screens.await(() -> Shadows.shadowOf(upload).peekNextStartedActivity() != null);
        return Screens.follow(upload, ContentsInstagramImageSelectActivity.class);
    }

    /** The photos of the album at that place, once the album screen has its two albums. */
    private static ContentsFacebookImageSelectActivity openAlbum(ContentsFacebookAlbumSelectActivity albums, int position) {
        GridView grid = albums.findViewById(R.id.gv_album_list);
        // Waits for both albums before tapping one.
        Screens.await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, position, position);
        return Screens.follow(albums, ContentsFacebookImageSelectActivity.class);
    }

    /** The contents of "Trips", the first collection offered (the one uploaded into is not). */
    private static CollectionContentsSelectActivity openTrips(CollectionSelectActivity collections) {
        ListView list = collections.findViewById(R.id.lv_collection_list);
        Screens.await(() -> list.getAdapter() != null);
        // Asserts that the first row offered is "Trips", so tapping row 0 opens that collection.
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_collection_name);
        assertEquals("Trips", first.getText().toString());
        list.performItemClick(null, 0, 0);
        return Screens.follow(collections, CollectionContentsSelectActivity.class);
    }

    // ---- the jobs ----

    @Test
    public void uploadTwoGalleryPicturesAndOneVideo() throws Exception {
        // The gallery lists the newest first: sand, sea, sky.
        photo("sky-1.jpg", 0x80c0ff);
        File sea = photo("sea-1.jpg", 0x2060a0);
        File sand = photo("sand-1.jpg", 0xc0a060);
        ContentsUploadActivity upload = openUpload(UPLOADS);
        upload.onGalleryImageClick(null);
        ContentsImageSelectActivity images = Screens.follow(upload, ContentsImageSelectActivity.class);
        // Taps positions 0 and 1, sand and sea. Sky, at position 2, is not picked.
        tap(awaitGrid(images, 3), 0, 1);
        images.rightBtnClick(null);
        // rightBtnClick finishes the picker, and handing its result back starts the upload.
        returnResult(upload, images);
        Screens.await(upload::isFinishing);
        // The upload screen reports success to its caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(upload).getResultCode());
        assertStored(UPLOADS, "sea-1.jpg", Files.readAllBytes(sea.toPath()));
        assertStored(UPLOADS, "sand-1.jpg", Files.readAllBytes(sand.toPath()));

        File film = video("waves-1.mp4");
        // The second round goes through log-in and My page again with a fresh upload screen.
        upload = openUpload(UPLOADS);
        upload.onGalleryVideoClick(null);
        ContentsVideoSelectActivity videos = Screens.follow(upload, ContentsVideoSelectActivity.class);
        tap(awaitGrid(videos, 1), 0);
        returnResult(upload, videos);
        Screens.await(upload::isFinishing);
        assertStored(UPLOADS, "waves-1.mp4", Files.readAllBytes(film.toPath()));
        // The newest stored item is expected last and to be the video. Each stored call is a
        // separate server request.
        assertEquals("video", stored(UPLOADS).get(stored(UPLOADS).size() - 1).getMimeType());
    }

    @Test
    public void uploadFromMyPageFirstChoosesTheCollection() throws Exception {
        File lake = photo("lake-1.jpg", 0x3070b0);
        // Logs in and sets the selected collection. The returned screen is not used.
        openUpload(UPLOADS);
        // My page starts the upload screen with no collection.
        ContentsUploadActivity upload = Screens.open(ContentsUploadActivity.class);
        upload.onGalleryImageClick(null);
        ContentsImageSelectActivity images = Screens.follow(upload, ContentsImageSelectActivity.class);
        // The expected count is read once, when the call is made, so the wait is met by the grid
        // as it stands at that moment.
        tap(awaitGrid(images, items(images.findViewById(R.id.gv_contents_list))), 0);
        images.rightBtnClick(null);
        returnResult(upload, images);

        Intent request = Screens.started(upload, CollectionUploadActivity.class);
        // With no collection given, the screen asks for one. It passes along how many items were
        // picked and their total size in bytes.
        assertEquals(1, request.getIntExtra("uploadContentsCount", 0));
        assertEquals(lake.length(), request.getLongExtra("selectedFileSize", 0));
        CollectionUploadActivity picker = Screens.open(CollectionUploadActivity.class, request);
        RecyclerView rows = picker.findViewById(R.id.recycler_collection);
        Screens.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Lets the RecyclerView lay out its rows, so findViewHolderForAdapterPosition returns a
        // holder.
        Screens.idle(0);
        int row = 0;
        // Finds UPLOADS's index in myCollectionList and treats it as the recycler row. The loop
        // throws once it runs past the end if the id is absent.
        while (MainModel.getInstance().myCollectionList.get(row).getMyCollectionId() != UPLOADS) {
            row++;
        }
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        picker.onUploadClick(null);
        returnResult(upload, picker);
        Screens.await(upload::isFinishing);
        // The file went into the collection chosen in the picker.
        assertStored(UPLOADS, "lake-1.jpg", Files.readAllBytes(lake.toPath()));
    }

    @Test
    public void editAPhotoBeforeUploadingIt() throws Exception {
        photo("portrait-2.jpg", 0x406080);
        ContentsUploadActivity upload = openUpload(UPLOADS);
        upload.onPhotoEditClick(null);
        ContentsImageSelectActivity images = Screens.follow(upload, ContentsImageSelectActivity.class);
        tap(awaitGrid(images, 1), 0);
        returnResult(upload, images);
        ContentsPhotoEditActivity edit = Screens.follow(upload, ContentsPhotoEditActivity.class);

        edit.onSquareEditClick(null);
        // Square editing hands off to uCrop's screen.
        Intent crop = Screens.started(edit, UCropActivity.class);
        // uCrop's own screen crops into its output file and answers with that file's URI.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A 48x48 black square written to uCrop's output path acts as the cropped picture.
        BufferedImage square = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(square, "jpg", new File(output.getPath()));
        // Answers the edit screen the way uCrop does, with the output URI.
        Shadows.shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        returnResult(upload, edit);

        Screens.await(upload::isFinishing);
        // The edited photo is stored as "before_photo.jpg" whatever the gallery file was called,
        // and its bytes match the cropped file.
        assertStored(UPLOADS, "before_photo.jpg", Files.readAllBytes(new File(output.getPath()).toPath()));
    }

    @Test
    public void importTwoPhotosFromAFacebookAlbum() throws Exception {
        ContentsUploadActivity upload = openUpload(UPLOADS);
        upload.onFacebookClick(null);
        // The click must first open Facebook's sign-in screen. The next line completes the sign-in
        // with a token and a user id.
        Screens.started(upload, FacebookActivity.class);
        FacebookSignInStandIn.signIn("fb-token-ben", "fb-1001");
        Screens.await(() -> Shadows.shadowOf(upload).peekNextStartedActivity() != null);

        ContentsFacebookAlbumSelectActivity albums = Screens.follow(upload, ContentsFacebookAlbumSelectActivity.class);
        // Album 0 holds three photos, and the first two are picked.
        ContentsFacebookImageSelectActivity photos = openAlbum(albums, 0);
        tap(awaitGrid(photos, 3), 0, 1);
        photos.rightBtnClick(null);
        // Results go back innermost first: photos to the album screen, then the album screen to
        // the upload screen.
        returnResult(albums, photos);
        returnResult(upload, albums);

        assertImported(upload, "https://graph.facebook.com/collectionFileImage.do?name=fb-harbour.jpg",
            "https://graph.facebook.com/collectionFileImage.do?name=fb-boats.jpg");
    }

    @Test
    public void importPhotosFromInstagram() throws Exception {
        ContentsUploadActivity upload = openUpload(UPLOADS);
        ContentsInstagramImageSelectActivity photos = openInstagram(upload);
        // The video post is left out; the carousel gives its two images.
        tap(awaitGrid(photos, 3), 0, 2);
        photos.rightBtnClick(null);
        returnResult(upload, photos);

        assertImported(upload, "https://api.instagram.com/collectionFileImage.do?name=ig-lake.jpg",
            "https://api.instagram.com/collectionFileImage.do?name=ig-dunes-2.jpg");
    }

    @Test
    public void copyContentsFromAnotherCollection() throws Exception {
        ContentsUploadActivity upload = openUpload(UPLOADS);
        // The source is another of the user's collections.
        upload.onCollectionClick(null);
        CollectionSelectActivity collections = Screens.follow(upload, CollectionSelectActivity.class);
        CollectionContentsSelectActivity contents = openTrips(collections);
        // Picks the first and third of the three Trips contents.
        tap(awaitGrid(contents, 3), 0, 2);
        contents.rightBtnClick(null);
        returnResult(collections, contents);
        returnResult(upload, collections);

        Screens.await(upload::isFinishing);
        List<String> names = new ArrayList<>();
        for (ContentVo c : stored(UPLOADS)) {
            names.add(c.getOriginFileNm());
        }
        // Checks that the two names are present, not the total, so other files in UPLOADS do not
        // matter.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("alps.jpg", "train.mp4")));
        // After the copy, collection 802 still holds its three contents.
        assertEquals(3, stored(802).size());
    }

    // ---- the screens' own messages and the limits ----

    @Test
    public void pickingNothingGetsEachScreensOwnMessage() throws Exception {
        // One photo, so the gallery grid has a single item.
        photo("dull-3.jpg", 0x808080);
        ContentsUploadActivity upload = openUpload(UPLOADS);
        upload.onGalleryImageClick(null);
        ContentsImageSelectActivity images = Screens.follow(upload, ContentsImageSelectActivity.class);
        awaitGrid(images, 1);
        images.rightBtnClick(null);
        assertEquals(images.getString(R.string.collection_contents_select_no_select), ShadowToast.getTextOfLatestToast());
        // The gallery picker shows a toast and stays open.
        assertFalse(images.isFinishing());

        // Signed in beforehand, so the Facebook click leads to the album screen. Album 1 holds one
        // photo.
        FacebookSignInStandIn.signIn("fb-token-ben", "fb-1001");
        upload.onFacebookClick(null);
        ContentsFacebookImageSelectActivity photos = openAlbum(Screens.follow(upload, ContentsFacebookAlbumSelectActivity.class), 1);
        awaitGrid(photos, 1);
        photos.rightBtnClick(null);
        // The Facebook, Instagram and collection pickers show the same text as an alert title, not
        // as a toast.
        assertEquals(photos.getString(R.string.collection_contents_select_no_select), alertText(photos));

        ContentsInstagramImageSelectActivity insta = openInstagram(upload);
        awaitGrid(insta, 3);
        insta.rightBtnClick(null);
        assertEquals(insta.getString(R.string.collection_contents_select_no_select), alertText(insta));

        upload.onCollectionClick(null);
        CollectionContentsSelectActivity contents = openTrips(Screens.follow(upload, CollectionSelectActivity.class));
        awaitGrid(contents, 3);
        contents.rightBtnClick(null);
        assertEquals(contents.getString(R.string.collection_contents_select_no_select), alertText(contents));
    }

    @Test
    public void picksPastTheCollectionsLimitsGetTheLimitMessages() throws Exception {
        // 198 contents in "Many": two more may be picked.
        StringBuilder ids = new StringBuilder("8021");
        // 1 + 197 copies of the same id make 198 entries.
        for (int i = 1; i < 198; i++) {
            ids.append(",8021");
        }
        call("copyCollectionFile.do?userId=" + OLGA + "&myCollectionId=804&fromMyCollectionId=802&deviceContentsIds=" + ids);
        // Each repeated id is stored as its own content, which brings "Many" to 198.
        assertEquals(198, stored(804).size());
        photo("one-4.jpg", 0x102030);
        photo("two-4.jpg", 0x203040);
        photo("three-4.jpg", 0x304050);
        ContentsUploadActivity upload = openUpload(804);
        upload.onGalleryImageClick(null);
        ContentsImageSelectActivity images = Screens.follow(upload, ContentsImageSelectActivity.class);
        // Tapping a third item past the two free places shows the limit message with 2.
        tap(awaitGrid(images, 3), 0, 1, 2);
        assertEquals(images.getString(R.string.max_image_select_count, 2), alertText(images));
        // The server keeps the limit too.
        assertTrue(call("copyCollectionFile.do?userId=" + OLGA + "&myCollectionId=804&fromMyCollectionId=802&deviceContentsIds=8021,8022,8023")
            .contains("\"code\":\"77\""));

        // "Almost full" has 648 bytes left of its 2 GB.
        video("long-4.mp4");
        // Collection 803 is "Almost full".
        upload = openUpload(803);
        upload.onGalleryVideoClick(null);
        ContentsVideoSelectActivity videos = Screens.follow(upload, ContentsVideoSelectActivity.class);
        tap(awaitGrid(videos, 1), 0);
        // The video would overflow the size limit, so the alert opens with the 2GB text and the
        // picker stays open.
        assertTrue(alertText(videos), alertText(videos).startsWith("A collection holds up to 2GB."));
        assertFalse(videos.isFinishing());
    }
}
