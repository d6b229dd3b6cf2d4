/*
 * Drives the profile screens reached from the drawer. MessageActivity shows the profile,
 * EditUserInfoActivity edits the avatar, nickname, sex and phone, and CertificationActivity
 * submits real-name verification. pickPhoto and answerWithPhoto play the camera and the gallery:
 * the first taps a row and its popup choice and takes the started intent, and the second writes a
 * real PNG where that intent expects one and returns RESULT_OK. Screen state is read back through
 * cachedProfile, which parses the user_info JSON kept by SPUtils, and through the drawable
 * resource on tv_attestation. Navigation uses next, tap and returnResult from VehicleJobsTest. The
 * static FileProvider cache is cleared before each test.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import static comp.dj.djserve.dj_pakr.ui.sideslip.VehicleJobsTest.next;
import static comp.dj.djserve.dj_pakr.ui.sideslip.VehicleJobsTest.returnResult;
import static comp.dj.djserve.dj_pakr.ui.sideslip.VehicleJobsTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.alibaba.fastjson.JSON;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J17: the profile from the drawer: view, edit avatar/nickname/sex/phone, real-name verification. */
public class ProfileJobsTest extends JobTestBase {

    /** Taps the photo row, picks camera or album in its popup; returns the started capture or pick intent. */
    static Intent pickPhoto(Activity screen, int row, int source) {
        tap(screen.findViewById(row));
        // tap has already idled the looper, so the popup exists and its camera or album entry can
        // be tapped.
        tap(shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(source));
        // The intent is consumed from the queue of activities started for a result, so each call
        // gets the newest capture or pick.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /**
     * Answers the capture (a photo written to the file behind the camera's content Uri) or the pick (a photo
     * file) as the camera or gallery would; returns the photo's file.
     */
    static File answerWithPhoto(Activity screen, Intent started) throws Exception {
        // Only a capture intent carries EXTRA_OUTPUT. A pick has none, so the photo goes to
        // picked.png in the cache dir and is returned as the result's data.
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is named after the Uri's last segment under temp/ in external storage. For
        // example, a Uri ending in a.jpg is written to <external>/temp/a.jpg.
        File photo = output != null ? new File(Environment.getExternalStorageDirectory(), "temp/" + output.getLastPathSegment())
                : new File(screen.getCacheDir(), "picked.png");
        // A 64 by 48 RGB image is written as a real PNG, so decoding, cropping and uploading all
        // get valid bytes.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // A capture answers with null data, because the camera writes to the output Uri. A pick
        // answers with the file Uri as the data.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, output != null ? null : new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    /** FileProvider keeps its roots in a static cache, but Robolectric gives each test its own storage dirs. */
    @Before
    public void forgetFileProviderRoots() {
        // Replacing sCache with an empty map makes FileProvider rebuild its roots from this test's
        // directories. Otherwise the Uris would point into an earlier test's storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    static String cachedProfile(String key) {
        String userInfo = new SPUtils("zw_park_service").getString("user_info");
        // An empty stored value counts as no profile, so waiting for "mobile" is waiting for the
        // first profile fetch to be cached.
        return userInfo.isEmpty() ? null : JSON.parseObject(userInfo).getString(key);
    }

    static boolean stateIcon(Activity message, int icon) {
        // The drawable's creating resource id identifies which verification state icon is shown.
        return shadowOf(((ImageView) message.findViewById(R.id.tv_attestation)).getDrawable()).getCreatedFromResId() == icon;
    }

    @Test
    public void viewEditAndVerifyTheProfileFromTheDrawer() throws Exception {
        String phone = signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.ll_personage_message));
        final MessageActivity message = next(main, MessageActivity.class);
        waitUntil("profile", () -> cachedProfile("mobile") != null);
        // The masked phone keeps the first three digits and everything from index 7. For example,
        // 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(message, R.id.tv_phone_nnumber));
        // A new user shows the not-yet-verified icon.
        assertTrue(stateIcon(message, R.drawable.icon_shiming));

        tap(message.findViewById(R.id.tv_bianji));
        final EditUserInfoActivity edit = next(message, EditUserInfoActivity.class);
        answerWithPhoto(edit, pickPhoto(edit, R.id.rl_head, R.id.tv_album));
        // The upload dialog closing marks the end of the avatar upload, whether it succeeded or
        // failed.
        waitUntil("avatar uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(edit.findViewById(R.id.rl_name));
        NicknameActivity nickname = next(edit, NicknameActivity.class);
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("小王");
        tap(nickname.findViewById(R.id.tv_save));
        returnResult(edit, nickname);
        tap(edit.findViewById(R.id.rl_sex));
        // Sex is chosen in a popup and not on a new screen, so no result needs to be returned.
        tap(shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_woman));
        tap(edit.findViewById(R.id.rl_phone));
        RedactPhoneNumberActivity redact = next(edit, RedactPhoneNumberActivity.class);
        // The new number keeps the old last four digits, so its masked form is easy to predict.
        String newPhone = "1380000" + phone.substring(7);
        ((EditText) redact.findViewById(R.id.et_phone)).setText(newPhone);
        tap(redact.findViewById(R.id.tv_save));
        returnResult(edit, redact);
        tap(edit.findViewById(R.id.tv_save));
        // The edit screen finishes only once the save has returned.
        waitUntil("profile saved", edit::isFinishing);
        returnResult(message, edit);
        waitUntil("profile shown", () -> text(message, R.id.tv_name).equals("小王"));
        assertEquals("女", text(message, R.id.tv_sex));
        assertEquals("138****" + phone.substring(7), text(message, R.id.tv_phone_nnumber));
        // The cached avatar URL points at the server's uploaded file, so the upload's URL was
        // saved with the profile.
        assertTrue(cachedProfile("imgurl").startsWith(server.baseUrl() + "files/up"));

        tap(message.findViewById(R.id.tv_attestation));
        final CertificationActivity cert = next(message, CertificationActivity.class);
        ((EditText) cert.findViewById(R.id.et_name)).setText("王小");
        ((EditText) cert.findViewById(R.id.et_id_card)).setText("330102199001011234");
        for (final int side : new int[]{R.id.rl_id_card_one, R.id.rl_id_card_tow}) {
            // One side goes through the camera and the other through the album, so both answering
            // paths are used.
            answerWithPhoto(cert, pickPhoto(cert, side, side == R.id.rl_id_card_one ? R.id.tv_camera : R.id.tv_album));
            // the preview is handed to Glide (which tags it with its request) once the upload returns
            final View preview = cert.findViewById(side == R.id.rl_id_card_one ? R.id.iv_id_card_one : R.id.iv_id_card_tow);
            waitUntil("ID photo uploaded", () -> preview.getTag() != null);
        }
        tap(cert.findViewById(R.id.btn_commit));
        waitUntil("verification submitted", cert::isFinishing);
        returnResult(message, cert);
        // After submitting, the profile shows the in-review icon.
        waitUntil("in review", () -> stateIcon(message, R.mipmap.icon_renzhengzhong));
        tap(message.findViewById(R.id.tv_attestation));
        // In the review state, tapping the same row opens BeingCertifiedActivity instead of the
        // form.
        next(message, BeingCertifiedActivity.class);
    }

    @Test
    public void avatarCaptureSurvivesRecreationAndTheSavedUrlServesTheUpload() throws Exception {
        signUp();
        final MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil("profile", () -> cachedProfile("mobile") != null);
        tap(message.findViewById(R.id.tv_bianji));
        ActivityController<EditUserInfoActivity> controller = Robolectric.buildActivity(EditUserInfoActivity.class,
                shadowOf(message).getNextStartedActivity()).setup();
        // The screen is recreated between starting the capture and getting its result. The result
        // must still reach the crop and upload on the new instance.
        Intent capture = pickPhoto(controller.get(), R.id.rl_head, R.id.tv_camera);
        final EditUserInfoActivity edit = controller.recreate().get();
        File cropped = answerWithPhoto(edit, capture);
        waitUntil("avatar uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(edit.findViewById(R.id.tv_save));
        waitUntil("profile saved", edit::isFinishing);
        returnResult(message, edit);
        waitUntil("new avatar", () -> cachedProfile("imgurl").contains("/files/up"));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(cachedProfile("imgurl")).build()).execute().body().bytes();
        // The bytes served from the saved URL must equal the file written for the capture, so the
        // URL stored in the profile really serves the upload.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), served);

        // Built without the message screen's intent, the edit screen still closes on back.
        EditUserInfoActivity withoutProfile = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        withoutProfile.onBackPressed();
        assertTrue(withoutProfile.isFinishing());

        ActivityController<CertificationActivity> certification = Robolectric.buildActivity(CertificationActivity.class).setup();
        // Certification gets the same recreation between the capture and its result, here for the
        // second ID side.
        capture = pickPhoto(certification.get(), R.id.rl_id_card_tow, R.id.tv_camera);
        final CertificationActivity cert = certification.recreate().get();
        answerWithPhoto(cert, capture);
        waitUntil("ID photo uploaded", () -> cert.findViewById(R.id.iv_id_card_tow).getTag() != null);
    }

    @Test
    public void aFailedAvatarUploadClosesItsDialogAndSaysSo() throws Exception {
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        ApiConfig.BASE_URL = "http://127.0.0.1:1/"; // nothing listens there: the upload cannot connect
        answerWithPhoto(edit, pickPhoto(edit, R.id.rl_head, R.id.tv_album));
        // Exactly one toast is shown, the network error, and the upload dialog has been dismissed.
        waitUntil("upload failed", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(edit.getString(R.string.net_error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void verificationStateLeadsToItsScreen() throws Exception {
        String phone = signUp();
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil("profile", () -> cachedProfile("mobile") != null);
        tap(message.findViewById(R.id.tv_attestation));
        CertificationActivity cert = next(message, CertificationActivity.class);
        // Submitting the empty form only shows the fill-in-everything toast and leaves the screen
        // open.
        tap(cert.findViewById(R.id.btn_commit));
        assertEquals("请完善相关信息后再提交", ShadowToast.getTextOfLatestToast());
        shadowOf(cert.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(cert.findViewById(R.id.rl_id_card_one));
        tap(shadowOf(cert.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera));
        // With the camera denied, choosing the camera starts the system permission request instead
        // of a capture.
        assertTrue(shadowOf(cert).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        ShadowActivity.PermissionsRequest asked = shadowOf(cert).getLastRequestedPermission();
        shadowOf(cert.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // asked permission is reported as granted.
        cert.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Once the permission is granted, the capture starts without a second tap.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(cert).getNextStartedActivity().getAction());

        // The rejection is set on the server, and a fresh MessageActivity fetches the profile and
        // shows the re-verify icon.
        server.reviewCertification(phone, false);
        final MessageActivity rejected = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil("rejected", () -> stateIcon(rejected, R.mipmap.icon_chongxinrenzheng));
        tap(rejected.findViewById(R.id.tv_attestation));
        CertificationNotPassActivity notPass = next(rejected, CertificationNotPassActivity.class);
        tap(notPass.findViewById(R.id.bn_recertification));
        // Re-verifying closes the not-passed screen and opens the form again.
        assertTrue(notPass.isFinishing());
        next(notPass, CertificationActivity.class);

        server.reviewCertification(phone, true);
        final MessageActivity verified = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Once the server approves, the attestation row is hidden and the verified label is shown
        // instead.
        waitUntil("verified", () -> verified.findViewById(R.id.tv_attestation).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, verified.findViewById(R.id.tv_yirenzheng).getVisibility());
    }
}
